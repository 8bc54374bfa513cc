/*
 * Turns each operation of the API interface into one HTTP request object aimed at a single server
 * base URL, then starts it through executeAsync. Every method returns void, so results reach the
 * caller only through the handler object passed in. The base URL, fixed at construction, is the
 * only field. Most methods first build headers with getDefaultHeader, which carry the caller's API
 * key and an android device tag; login, registration, registration confirmation and data
 * validation pass no headers at all. A few methods format the full endpoint path here, while the
 * rest hand the base URL and identifiers to the request object to assemble.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter;

import android.location.Location;

import com.android.billing.util.Purchase;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.BookmarkDeleteAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.BookmarkGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.BookmarkPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.BuyEyeCatcherSlotPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ChangePasswordPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ConfigGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ConversationGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ConversationMessagesGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ConversationMessagesMarkAsReadPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ConversationSendGiftPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ConversationSendMessagePostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ConversationsGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.CounterGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.DeleteUserProfileAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.EyeCatcherGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.FacebookPostAuthentificationAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.HotOrNotGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.HotOrNotPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ImagesGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ImagesPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.InAppPurchaseValidationPostRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.LocationPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.LoginAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.NotViewGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.PingAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ProposalsGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RegisterDeviceAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RegistrationBasicSetupPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RegistrationConfirmationGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RegistrationPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RelationsGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ReportUserPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RequestBlockUserAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RequestBlockedUsersAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RequestResetPasswordPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.RequestResetPasswordTokenGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.SearchProfilesCriteriaGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.SearchProfilesNameGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.SetViewedPutAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.SettingsGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.SettingsPostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.UnlockProfilePostAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.UnregisterDeviceDeleteAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.UserProfileCreditsGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.UserProfileGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.UserProfileImageDeleteAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.UserProfileImagePutAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.UserProfilePutAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.ValidatePostRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.VipStateInfoGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.VisitsGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Requests.VotesGetAsyncRequest;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BalanceReportResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BasicSetupResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockUserResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockedUserListResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarksResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BuyEyeCatcherSlotResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConfigResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesMarkAsReadResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendGiftResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendMessageResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EditVotesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EyeCatcherResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.FacebookResponseHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotProfileListResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotRateProfileResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImageResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImagesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.InAppPurchaseValidationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LocationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LoginResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.NotViewedResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProposalsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RegisterDeviceResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RegistrationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RelationsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ReportUserResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RequestResetPasswordResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RequestResetPasswordTokenResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SetViewedResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SettingsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UnlockProfileResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UnregisterDeviceResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UserProfileImagePutResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ValidateResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VipStateInfoResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VisitsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VotesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.BasicSetupRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ConversationSendGiftRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ConversationSendMessageRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.FacebookLoginRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ImageCreationRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.LocationRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegisterDeviceRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ReportUserRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ResetPasswordRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfilesNameRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserLoginRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserProfileRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;

import org.springframework.http.HttpHeaders;

/**
 * Apart from the final base URL there is no state. Each call creates fresh headers and a fresh
 * request object, so one call never reuses another call's headers or request.
 */
public class FlirtApiClient implements IFlirtApiClient {

    /**
     * Every URL built in this class appends a path that starts with a slash. A base URL ending in
     * a slash would therefore produce a doubled slash, for example a base ending in '/' plus
     * '/v1/ping' gives '//v1/ping'.
     */
    private final String _baseUrl;

    /**
     * The base URL is stored without any check. Because Java string concatenation renders null as
     * the text 'null', a null base would make every URL built here begin with 'null'.
     */
    public FlirtApiClient(String baseUrl) {
        _baseUrl = baseUrl;
    }

    /**
     * Builds the full URL here as base plus '/v1/ping', attaches the API-key headers, and reports
     * the outcome through pingResultHandler.
     */
    @Override
    public void requestPing(String apiKey, PingResultHandler pingResultHandler) {
        HttpHeaders headers = getDefaultHeader(apiKey);

        String url = _baseUrl + "/v1/ping";
        // This constructor takes the handler first, then the URL, then the headers, while the
        // other calls that build their own URL here pass the URL first. Take care with argument
        // order when switching request types.
        PingAsyncRequest request = new PingAsyncRequest(pingResultHandler, url, headers);
        request.executeAsync();
    }

    /**
     * Login attaches no headers, so it does not depend on an existing API key. The request gets
     * only the credentials DTO, the URL base plus '/v1/auth' and the handler.
     */
    @Override
    public void requestUserLogin(UserLoginRequestDto loginRequestDto, LoginResultHandler handler) {
        String url = _baseUrl + "/v1/auth";
        LoginAsyncRequest request = new LoginAsyncRequest(loginRequestDto, url, handler);
        request.executeAsync();
    }

    /**
     * Fetches one profile at '/v1/profiles/{id}'. The isAnUserProfileVisit flag is not encoded in
     * the URL; it is passed to the request object together with the URL, headers and handler.
     */
    @Override
    public void requestUserProfile(String userIdentification, boolean isAnUserProfileVisit, String apiKey, ProfilesResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        // String.format places the identifier into the path unchanged. For example, 'anna' yields
        // '/v1/profiles/anna'.
        String resourceUrl = String.format("/v1/profiles/%s", userIdentification);
        String url = _baseUrl + resourceUrl;
        UserProfileGetAsyncRequest request = new UserProfileGetAsyncRequest(isAnUserProfileVisit, url, headers, handler);
        request.executeAsync();
    }

    /**
     * Follows the same pattern as requestUserProfile with '/proposals' appended to the profile
     * path. Header building and the async start are identical.
     */
    @Override
    public void requestProposalsForUser(String userIdentification, String apiKey, ProposalsResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        String resourceUrl = String.format("/v1/profiles/%s/proposals", userIdentification);
        String url = _baseUrl + resourceUrl;
        ProposalsGetAsyncRequest request = new ProposalsGetAsyncRequest(url, headers, handler);
        request.executeAsync();
    }

    /**
     * This overload sends no limit or offset query parameters, so the page size is left to the
     * server's default rather than chosen here.
     */
    @Override
    public void requestVotesForUser(String userIdentification, String apiKey, VotesResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        String resourceUrl = String.format("/v1/profiles/%s/votes", userIdentification);
        String url = _baseUrl + resourceUrl;
        VotesGetAsyncRequest request = new VotesGetAsyncRequest(url, headers, handler);
        request.executeAsync();
    }

    /**
     * Paged overload of the votes request. Limit and offset are written into the query string as
     * decimal integers through %d.
     */
    @Override
    public void requestVotesForUser(String userIdentification, int limit, int offset, String apiKey, VotesResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        // For id 'anna', limit 20 and offset 40 this gives
        // '/v1/profiles/anna/votes?limit=20&offset=40'. There is no range check here, so zero or
        // negative values are sent exactly as given.
        String resourceUrl = String.format("/v1/profiles/%s/votes?limit=%d&offset=%d", userIdentification, limit, offset);
        String url = _baseUrl + resourceUrl;
        VotesGetAsyncRequest request = new VotesGetAsyncRequest(url, headers, handler);
        request.executeAsync();
    }

    /**
     * Unlike the votes calls, the path is not built here. The base URL, user identifier and paging
     * values go to the request object. In this signature the limit and offset come after the
     * handler, the reverse of the paged votes overload.
     */
    @Override
    public void requestBookmarksForUser(String userIdentification, String apiKey, BookmarksResultHandler handler, int limit, int offset) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        BookmarkGetAsyncRequest request = new BookmarkGetAsyncRequest(_baseUrl, userIdentification, headers, handler, limit, offset);
        request.executeAsync();
    }

    /**
     * Adding a vote is carried by a BookmarkPostAsyncRequest that receives both the acting user's
     * and the voted user's identifiers. The reply goes to an EditVotesResultHandler, the same
     * handler type used by removeVoteForUser.
     */
    @Override
    public void addVoteForUser(String userIdentification, String votedUserIdentification, String apiKey, EditVotesResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        BookmarkPostAsyncRequest request = new BookmarkPostAsyncRequest(_baseUrl, userIdentification, votedUserIdentification, headers, handler);
        request.executeAsync();
    }

    /**
     * Counterpart of addVoteForUser. It uses the delete request type with the same two identifiers
     * in the same order and the same handler type, so one handler can serve both directions.
     */
    @Override
    public void removeVoteForUser(String userIdentification, String votedUserIdentification, String apiKey, EditVotesResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        BookmarkDeleteAsyncRequest request = new BookmarkDeleteAsyncRequest(_baseUrl, userIdentification, votedUserIdentification, headers, handler);
        request.executeAsync();
    }

    /**
     * Paged in the same way as requestBookmarksForUser. Limit and offset are handed to the request
     * object rather than formatted into a URL here, and they again follow the handler in the
     * parameter list.
     */
    @Override
    public void requestVisitsForUser(String userIdentification, String apiKey, VisitsResultHandler handler, int limit, int offset) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        VisitsGetAsyncRequest request = new VisitsGetAsyncRequest(_baseUrl, userIdentification, headers, handler, limit, offset);
        request.executeAsync();
    }

    /**
     * Takes no user identifier. Apart from the fixed path, the only caller-specific data sent is
     * the API key in the headers.
     */
    @Override
    public void requestEyeCatcherForUser(String apiKey, EyeCatcherResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        // String.format without arguments returns its pattern unchanged, so this is simply
        // '/v1/eyecatcher'.
        String resourceUrl = String.format("/v1/eyecatcher");
        String url = _baseUrl + resourceUrl;
        EyeCatcherGetAsyncRequest request = new EyeCatcherGetAsyncRequest(url, headers, handler);
        request.executeAsync();
    }

    /**
     * Only the base URL, the key headers and the handler are passed to the request. No identifier
     * or DTO is sent from this method.
     */
    @Override
    public void requestBuyEyeCatcherSlot(String apiKey, BuyEyeCatcherSlotResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        BuyEyeCatcherSlotPostAsyncRequest request = new BuyEyeCatcherSlotPostAsyncRequest(_baseUrl, headers, handler);
        request.executeAsync();
    }

    /**
     * Sends the edited profile DTO for the given user. The reply goes to a ProfilesResultHandler,
     * the same type used by requestUserProfile and postChangePassword, so one handler type covers
     * reads and writes of a profile.
     */
    @Override
    public void putChangedUserProfile(UserProfileRequestDto dto, String userIdentification, String apiKey, ProfilesResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        UserProfilePutAsyncRequest request = new UserProfilePutAsyncRequest(_baseUrl, userIdentification, dto, headers, handler);
        request.executeAsync();
    }

    /**
     * The request constructor takes the headers before the two identifiers. The reporting user
     * comes first and the reported user second, with the report details in the DTO.
     */
    @Override
    public void requestReportUserOrContent(String apiKey, String userIdentification, String reportUserIdentification, ReportUserRequestDto dto, ReportUserResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        ReportUserPostAsyncRequest request = new ReportUserPostAsyncRequest(_baseUrl, headers, userIdentification, reportUserIdentification, dto, handler);
        request.executeAsync();
    }

    /**
     * The profile to delete is named by slugOfMe. Completion is reported through an
     * EmptyResultHandler, the same type deleteImageFromUserProfile uses.
     */
    @Override
    public void requestDeleteUserProfile(String apiKey, String slugOfMe, EmptyResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        DeleteUserProfileAsyncRequest request = new DeleteUserProfileAsyncRequest(_baseUrl, slugOfMe, headers, handler);
        request.executeAsync();
    }

    /**
     * Builds the paged image path and query here. For example, id 'anna', limit 10 and offset 0
     * give '/v1/profiles/anna/images?limit=10&offset=0'.
     */
    @Override
    public void requestImagesForUserProfile(String userIdentification, int limit, int offset, String apiKey, ImagesResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        String resourceUrl = String.format("/v1/profiles/%s/images?limit=%d&offset=%d", userIdentification, limit, offset);
        String url = _baseUrl + resourceUrl;
        ImagesGetAsyncRequest request = new ImagesGetAsyncRequest(url, headers, handler);
        request.executeAsync();
    }

    /**
     * Sends an image described by the DTO for the given user. The request object receives the base
     * URL and identifier and builds its own path.
     */
    @Override
    public void postImageForUser(String userIdentification, ImageCreationRequestDto dto, String apiKey, ImageResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        ImagesPostAsyncRequest request = new ImagesPostAsyncRequest(_baseUrl, userIdentification, dto, headers, handler);
        request.executeAsync();
    }

    /**
     * Picks an existing image by its numeric id as the profile image. The int id is passed through
     * without any check.
     */
    @Override
    public void putImageAsUserProfileForUser(String userIdentification, int imageId, String apiKey, UserProfileImagePutResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        UserProfileImagePutAsyncRequest request = new UserProfileImagePutAsyncRequest(_baseUrl, userIdentification, imageId, headers, handler);
        request.executeAsync();
    }

    /**
     * Removes an image by its numeric id. The getDefaultHeader call through 'this' invokes the
     * same static method as the unqualified calls elsewhere in the class.
     */
    @Override
    public void deleteImageFromUserProfile(String userIdentification, int imageId, String apiKey, EmptyResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        UserProfileImageDeleteAsyncRequest request = new UserProfileImageDeleteAsyncRequest(_baseUrl, userIdentification, imageId, headers, handler);
        request.executeAsync();
    }

    /**
     * Sends the user identifier with the key headers. The reply is delivered to a
     * RelationsResultHandler.
     */
    @Override
    public void requestContactsForUser(String userIdentification, String apiKey, RelationsResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        RelationsGetAsyncRequest request = new RelationsGetAsyncRequest(_baseUrl, userIdentification, headers, handler);
        request.executeAsync();
    }

    /**
     * Counter lookup for one profile. Like most calls in this class, the request object builds the
     * path from the base URL and the identifier.
     */
    @Override
    public void requestCounterForUserProfile(String userIdentification, String apiKey, CounterResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        CounterGetAsyncRequest request = new CounterGetAsyncRequest(_baseUrl, userIdentification, headers, handler);
        request.executeAsync();
    }

    /**
     * Convenience overload that delegates with a fixed page of 15 entries starting at offset 0.
     * Both overloads therefore share one request path, and the default page size is set only here.
     */
    @Override
    public void requestBalanceReportForUserProfile(String userIdentification, String apiKey, BalanceReportResultHandler handler) {
        this.requestBalanceReportForUserProfile(userIdentification, apiKey, 15, 0, handler);
    }

    /**
     * The UserProfileCreditsGetAsyncRequest constructor takes limit and offset before the headers,
     * an order that differs from the bookmark and visit requests.
     */
    @Override
    public void requestBalanceReportForUserProfile(String userIdentification, String apiKey, int limit, int offset, BalanceReportResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        UserProfileCreditsGetAsyncRequest request = new UserProfileCreditsGetAsyncRequest(_baseUrl, userIdentification, limit, offset, headers, handler);
        request.executeAsync();
    }

    /**
     * The update is sent with a SettingsPostAsyncRequest. It shares SettingsResultHandler with
     * requestSettings, so one handler type processes replies to both reading and writing settings.
     */
    @Override
    public void putSettings(SettingsUpdateRequestDto dto, String apiKey, SettingsResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        SettingsPostAsyncRequest request = new SettingsPostAsyncRequest(_baseUrl, dto, headers, handler);
        request.executeAsync();
    }

    /**
     * Password change is posted with the key headers. The reply arrives as profile data through a
     * ProfilesResultHandler.
     */
    @Override
    public void postChangePassword(UserPasswordChangeRequestDto dto, String apiKey, ProfilesResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        ChangePasswordPostAsyncRequest request = new ChangePasswordPostAsyncRequest(_baseUrl, dto, headers, handler);
        request.executeAsync();
    }

    /**
     * Loads the conversation with one user. This request constructor takes the handler before the
     * headers.
     */
    @Override
    public void requestConversation(String userIdentification, String apiKey, ConversationResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        ConversationGetAsyncRequest request = new ConversationGetAsyncRequest(_baseUrl, userIdentification, handler, headers);
        request.executeAsync();
    }

    /**
     * Fixed default page of 30 conversations from offset 0. The overload below differs only in
     * taking these two numbers from the caller.
     */
    @Override
    public void requestConversations(String apiKey, ConversationsResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        ConversationsGetAsyncRequest request = new ConversationsGetAsyncRequest(_baseUrl, handler, headers, 30, 0);
        request.executeAsync();
    }

    /**
     * Paged conversation list. It passes the caller's limit and offset in the same constructor
     * positions as the default overload above.
     */
    @Override
    public void requestConversations(String apiKey, int limit, int offset, ConversationsResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        ConversationsGetAsyncRequest request = new ConversationsGetAsyncRequest(_baseUrl, handler, headers, limit, offset);
        request.executeAsync();
    }

    /**
     * Message list for the conversation with the given user. No paging values are passed from
     * here.
     */
    @Override
    public void requestConversationMessages(String userIdentification, String apiKey, ConversationMessagesResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        ConversationMessagesGetAsyncRequest request = new ConversationMessagesGetAsyncRequest(_baseUrl, userIdentification, handler, headers);
        request.executeAsync();
    }

    /**
     * Only the partner's identifier is sent, with no message ids, so the call names a whole
     * conversation rather than single messages.
     */
    @Override
    public void postConversationMessagesMarkAsRead(String userIdentification, String apiKey, ConversationMessagesMarkAsReadResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        ConversationMessagesMarkAsReadPostAsyncRequest request = new ConversationMessagesMarkAsReadPostAsyncRequest(_baseUrl, userIdentification, handler, headers);
        request.executeAsync();
    }

    /**
     * The message content travels in the DTO, and the recipient is the identifier. The handler
     * again precedes the headers in this constructor.
     */
    @Override
    public void postConversationSendMessage(String userIdentification, String apiKey, ConversationSendMessageRequestDto dto, ConversationSendMessageResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        ConversationSendMessagePostAsyncRequest request = new ConversationSendMessagePostAsyncRequest(_baseUrl, userIdentification, dto, handler, headers);
        request.executeAsync();
    }

    /**
     * Built exactly like postConversationSendMessage, with a gift DTO and a gift handler in place
     * of the message types.
     */
    @Override
    public void postConversationSendGift(String userIdentification, String apiKey, ConversationSendGiftRequestDto dto, ConversationSendGiftResultHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        ConversationSendGiftPostAsyncRequest request = new ConversationSendGiftPostAsyncRequest(_baseUrl, userIdentification, dto, handler, headers);
        request.executeAsync();
    }

    /**
     * Unlike requestUserLogin, the Facebook login attaches the API-key headers. The Facebook id is
     * passed separately from the DTO.
     */
    @Override
    public void postFacebookAuthentification(String facebookId, FacebookLoginRequestDto dto, String apiKey, FacebookResponseHandler handler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        FacebookPostAuthentificationAsyncRequest request = new FacebookPostAuthentificationAsyncRequest(_baseUrl, facebookId, dto, headers, handler);
        request.executeAsync();
    }

    /**
     * Passes the billing library's Purchase object, together with the user identifier, to the
     * validation request. Here the Purchase is not converted into a DTO first.
     */
    @Override
    public void requestInAppPurchaseValidation(Purchase purchase, String userIdentification, String apiKey, InAppPurchaseValidationResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        InAppPurchaseValidationPostRequest request = new InAppPurchaseValidationPostRequest(_baseUrl, purchase, userIdentification, headers, handler);
        request.executeAsync();
    }

    /**
     * VIP status lookup. It sends only the key headers and base URL, with no user identifier.
     */
    @Override
    public void requestVipStateInformation(String apiKey, VipStateInfoResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        VipStateInfoGetAsyncRequest request = new VipStateInfoGetAsyncRequest(_baseUrl, headers, handler);
        request.executeAsync();
    }

    /**
     * Registration passes only the base URL, the DTO and the handler. No API-key or device-type
     * headers are attached.
     */
    @Override
    public void postRegistration(RegistrationRequestDto dto, RegistrationResultHandler handler) {
        RegistrationPostAsyncRequest request = new RegistrationPostAsyncRequest(_baseUrl, dto, handler);
        request.executeAsync();
    }

    /**
     * Confirms a registration by token, also without headers. The reply goes to a
     * LoginResultHandler, the same type requestUserLogin uses.
     */
    @Override
    public void requestRegistrationConfirmation(String confirmationToken, LoginResultHandler handler) {
        RegistrationConfirmationGetAsyncRequest request = new RegistrationConfirmationGetAsyncRequest(_baseUrl, confirmationToken, handler);
        request.executeAsync();
    }

    /**
     * Unlike postRegistration, this follow-up setup step sends the API-key headers, so it needs a
     * key.
     */
    @Override
    public void postRegistrationBasicSetup(BasicSetupRequestDto dto, String apiKey, BasicSetupResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        RegistrationBasicSetupPostAsyncRequest request = new RegistrationBasicSetupPostAsyncRequest(_baseUrl, dto, headers, handler);
        request.executeAsync();
    }

    /**
     * Requests a reset token for the given email address. The API-key headers are still attached
     * here, unlike login and registration.
     */
    @Override
    public void requestResetPasswordToken(String emailAddress, String apiKey, RequestResetPasswordTokenResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        RequestResetPasswordTokenGetAsyncRequest request = new RequestResetPasswordTokenGetAsyncRequest(_baseUrl, emailAddress, headers, handler);
        request.executeAsync();
    }

    /**
     * Builds the reset DTO here from the single password string and sends it with the token.
     */
    @Override
    public void requestResetPassword(String token, String password, String apiKey, RequestResetPasswordResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        // The same password fills both DTO constructor arguments, so any equality check between
        // the two values always passes. A comparison with a separately typed confirmation has to
        // happen before this method is called.
        ResetPasswordRequestDto dto = new ResetPasswordRequestDto(password, password);
        RequestResetPasswordPostAsyncRequest request = new RequestResetPasswordPostAsyncRequest(_baseUrl, token, dto, headers, handler);
        request.executeAsync();
    }

    /**
     * Configuration fetch that needs only the key headers and the base URL.
     */
    @Override
    public void requestConfig(String apiKey, ConfigResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        ConfigGetAsyncRequest request = new ConfigGetAsyncRequest(_baseUrl, headers, handler);
        request.executeAsync();
    }

    /**
     * Only one page is requested, with a fixed limit of 1000 starting at offset 0. No overload
     * lets the caller page through a longer list.
     */
    @Override
    public void requestBlockedUsersForUser(String userIdentification, String apiKey, BlockedUserListResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        RequestBlockedUsersAsyncRequest request = new RequestBlockedUsersAsyncRequest(_baseUrl, userIdentification, 1000, 0, headers, handler);
        request.executeAsync();
    }

    /**
     * Blocking and unblocking share this one method. The blockUser flag is forwarded to the
     * request object along with both slugs.
     */
    @Override
    public void requestBlockUser(String slugOfMe, String slugOfUserToBlock, String apiKey, boolean blockUser, BlockUserResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        RequestBlockUserAsyncRequest request = new RequestBlockUserAsyncRequest(_baseUrl, slugOfMe, slugOfUserToBlock, blockUser, headers, handler);
        request.executeAsync();
    }

    /**
     * Unregistering uses the same RegisterDeviceRequestDto type as postRegisterDevice, so the same
     * DTO content can be used for both calls.
     */
    @Override
    public void deleteRegisterDevice(String apiKey, RegisterDeviceRequestDto dto, UnregisterDeviceResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        UnregisterDeviceDeleteAsyncRequest request = new UnregisterDeviceDeleteAsyncRequest(_baseUrl, headers, dto, handler);
        request.executeAsync();
    }

    /**
     * Registers the device described by the DTO. This constructor takes the headers before the
     * DTO.
     */
    @Override
    public void postRegisterDevice(String apiKey, RegisterDeviceRequestDto dto, RegisterDeviceResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        RegisterDeviceAsyncRequest request = new RegisterDeviceAsyncRequest(_baseUrl, headers, dto, handler);
        request.executeAsync();
    }

    /**
     * Name search. The DTO holds the query, and the handler comes before the headers with paging
     * values last.
     */
    @Override
    public void requestProfilesSearchByName(String apiKey, SearchProfilesNameRequestDto dto, SearchProfilesResultHandler handler, int limit, int offset) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        SearchProfilesNameGetAsyncRequest request = new SearchProfilesNameGetAsyncRequest(_baseUrl, dto, handler, headers, limit, offset);
        request.executeAsync();
    }

    /**
     * Criteria search. It is built exactly like the name search, and both report to a
     * SearchProfilesResultHandler.
     */
    @Override
    public void requestProfilesSearchByCriteria(String apiKey, SearchProfileCriteriaRequestDto dto, SearchProfilesResultHandler handler, int limit, int offset) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        SearchProfilesCriteriaGetAsyncRequest request = new SearchProfilesCriteriaGetAsyncRequest(_baseUrl, dto, handler, headers, limit, offset);
        request.executeAsync();
    }

    /**
     * The unlocking user comes first and the profile to unlock second, both passed with the key
     * headers.
     */
    @Override
    public void requestUnlockProfileByName(String apiKey, String userIdentification, String unlockUserIdentification, UnlockProfileResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        UnlockProfilePostAsyncRequest request = new UnlockProfilePostAsyncRequest(_baseUrl, userIdentification, unlockUserIdentification, headers, handler);
        request.executeAsync();
    }

    /**
     * Wraps the Android Location in a LocationRequestDto here, so the request object receives a
     * DTO and not the raw Location.
     */
    @Override
    public void postLocation(String apiKey, String userIdentification, Location currentLocation, LocationResultHandler handler) {
        HttpHeaders headers = getDefaultHeader(apiKey);
        LocationRequestDto dto = new LocationRequestDto(currentLocation);
        LocationPostAsyncRequest request = new LocationPostAsyncRequest(_baseUrl, userIdentification, headers, dto, handler);
        request.executeAsync();
    }

    /**
     * Validation attaches no headers. Its constructor order is base URL, handler, then DTO.
     */
    @Override
    public void requestValidateData(ValidateRequestDto dto, ValidateResultHandler handler) {
        ValidatePostRequest request = new ValidatePostRequest(_baseUrl, handler, dto);
        request.executeAsync();
    }

    /**
     * Reads the settings that putSettings writes, reporting through the same SettingsResultHandler
     * type.
     */
    @Override
    public void requestSettings(String apiKey, SettingsResultHandler settingsResultHandler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        SettingsGetAsyncRequest request = new SettingsGetAsyncRequest(_baseUrl, headers, settingsResultHandler);
        request.executeAsync();
    }

    /**
     * Sends only the key headers. No stream or user identifier is passed.
     */
    @Override
    public void requestLiveStreamNotViewed(String apiKey, NotViewedResultHandler resultHandler){
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        NotViewGetAsyncRequest request = new NotViewGetAsyncRequest(_baseUrl, headers, resultHandler);
        request.executeAsync();
    }

    /**
     * Identifies the stream by a StreamIdentifier object rather than a string, and hands it to the
     * PUT request.
     */
    @Override
    public void putLiveStreamViewed(String apiKey, StreamIdentifier streamIdentifier, SetViewedResultHandler resultHandler){
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        SetViewedPutAsyncRequest request = new SetViewedPutAsyncRequest(_baseUrl, streamIdentifier, headers, resultHandler);
        request.executeAsync();
    }

    /**
     * In this request constructor the limit and offset come before the handler, unlike the
     * bookmark and visit requests.
     */
    @Override
    public void requestHotOrNotUserList(String apiKey, int limit, int offset, HotOrNotProfileListResultHandler resultHandler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        HotOrNotGetAsyncRequest request = new HotOrNotGetAsyncRequest(_baseUrl, headers, limit, offset, resultHandler);
        request.executeAsync();
    }

    /**
     * The rated user is given by slug, and the rating is the boolean isHot.
     */
    @Override
    public void postHotOrNotUserRating(String apiKey, String userSlug, boolean isHot, HotOrNotRateProfileResultHandler resultHandler) {
        HttpHeaders headers = this.getDefaultHeader(apiKey);
        HotOrNotPostAsyncRequest request = new HotOrNotPostAsyncRequest(_baseUrl, headers, userSlug, isHot, resultHandler);
        request.executeAsync();
    }

    /**
     * Creates a new HttpHeaders object on every call, so one request's headers are never shared
     * with another's. Because the object starts empty, each header name occurs once. 'X-API-KEY'
     * carries the given key unchanged, with no check for an empty value here, and 'device-type' is
     * always 'android'.
     */
    private static HttpHeaders getDefaultHeader(String apiKey) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("X-API-KEY", apiKey);
        headers.add("device-type", "android");
        return headers;
    }

}
