/*
 * Declares the contract the app uses for every call to its remote API. Each method returns void
 * and takes a result handler typed for that call, so outcomes reach the caller through the handler
 * and not through a return value. Arguments are plain Strings (user identification, slug, apiKey,
 * token or auth_token), request DTOs from the DataTransferObjects package, a few ints and flags,
 * and an Android Location or a billing Purchase. List calls add limit and offset ints, and some
 * lists come as paged and unpaged overloads of one name.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter;

import android.location.Location;

import com.android.billing.util.Purchase;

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
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegisterDeviceRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ReportUserRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfilesNameRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserLoginRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserProfileRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;

/**
 * Credentials appear under three parameter names, apiKey, token and auth_token, and their position
 * shifts from call to call. Match each argument against this declaration rather than a
 * neighbouring method.
 */
public interface IFlirtApiClient
{

	/**
	 * Registration confirmation, login, validation and registration take no session token.
	 */
	void requestPing(String apiKey, PingResultHandler handler);
	/**
	 * Answers with the same LoginResultHandler type as requestUserLogin, so one handler
	 * implementation can serve both the confirmation path and a normal login.
	 */
	void requestRegistrationConfirmation(String confirmationToken, LoginResultHandler handler);

	/**
	 * The only argument besides the handler is the DTO, so everything the login needs has to be
	 * set on UserLoginRequestDto before the call.
	 */
	void requestUserLogin(UserLoginRequestDto request, LoginResultHandler handler);
	/**
	 * Three Strings in a row, token, password and apiKey, so the compiler cannot catch a swapped
	 * argument here.
	 */
	void requestResetPassword(String token, String password, String apiKey, RequestResetPasswordResultHandler handler);
	/**
	 * The email address comes first and the token second, the reverse of the token-first order in
	 * requestResetPassword just above.
	 */
	void requestResetPasswordToken(String emailAddress, String token, RequestResetPasswordTokenResultHandler handler);
	void requestVipStateInformation(String token, VipStateInfoResultHandler handler);
	void requestConfig(String apiKey, ConfigResultHandler handler);
	/**
	 * The facebookId is passed on its own beside the FacebookLoginRequestDto and the apiKey, so
	 * the caller supplies it separately from the DTO.
	 */
	void postFacebookAuthentification(String facebookId, FacebookLoginRequestDto request, String apiKey, FacebookResponseHandler handler);
	/**
	 * The boolean sits between two Strings. Its response type, ProfilesResultHandler, is shared
	 * with postChangePassword and putChangedUserProfile, so one handler type receives all three
	 * results.
	 */
	void requestUserProfile(String userIdentification, boolean isAnUserProfileVisit, String apiKey, ProfilesResultHandler handler);
	/**
	 * Reads settings with only the token. The write counterpart, putSettings, answers with the
	 * same SettingsResultHandler type.
	 */
	void requestSettings(String token, SettingsResultHandler handler);
	void requestValidateData(ValidateRequestDto request, ValidateResultHandler handler);
	/**
	 * Takes the user identification before the apiKey, the order most per-user read calls below
	 * follow.
	 */
	void requestProposalsForUser(String userIdentification, String apiKey, ProposalsResultHandler handler);
	/**
	 * In the search, visits and bookmarks calls, limit and offset come after the handler. In the
	 * balance, image, votes and hot-or-not calls they come before it. Both are ints, so a swap
	 * compiles silently.
	 */
	void requestProfilesSearchByName(String token, SearchProfilesNameRequestDto request, SearchProfilesResultHandler handler, int limit, int offset);
	/**
	 * Shares SearchProfilesResultHandler with the name search, so one handler can render results
	 * from either; the criteria travel in the DTO.
	 */
	void requestProfilesSearchByCriteria(String token, SearchProfileCriteriaRequestDto request, SearchProfilesResultHandler handler, int limit, int offset);
	void requestContactsForUser(String userIdentification, String apiKey, RelationsResultHandler handler);
	/**
	 * Reads not-viewed live streams with only a token. putLiveStreamViewed below reports a single
	 * stream as viewed.
	 */
	void requestLiveStreamNotViewed(String token, NotViewedResultHandler handler);
	/**
	 * The stream is named by a typed StreamIdentifier rather than a String, unlike the user
	 * arguments elsewhere in this interface.
	 */
	void putLiveStreamViewed(String token, StreamIdentifier streamIdentifier, SetViewedResultHandler handler);
	/**
	 * Takes the billing Purchase, the user's identification and the session token.
	 */
	void requestInAppPurchaseValidation(Purchase purchase, String userIdentification, String apiKey, InAppPurchaseValidationResultHandler handler);
	/**
	 * Paged form: the two ints follow the apiKey and precede the handler.
	 */
	void requestBalanceReportForUserProfile(String userIdentification, String apiKey, int limit, int offset, BalanceReportResultHandler handler);
	/**
	 * This overload has no limit or offset. requestVotesForUser and requestConversations also come
	 * in paged and unpaged forms.
	 */
	void requestBalanceReportForUserProfile(String userIdentification, String apiKey, BalanceReportResultHandler handler);
	/**
	 * Same identification, apiKey, handler shape as the unpaged balance report, with its own
	 * CounterResultHandler type.
	 */
	void requestCounterForUserProfile(String userIdentification, String apiKey, CounterResultHandler handler);
	/**
	 * Paging comes before apiKey here and in the paged requestVotesForUser, but after apiKey in
	 * the balance report.
	 */
	void requestImagesForUserProfile(String userIdentification, int limit, int offset, String apiKey, ImagesResultHandler handler);
	/**
	 * Reads the eye catcher with a token alone. requestBuyEyeCatcherSlot is the matching purchase
	 * call.
	 */
	void requestEyeCatcherForUser(String token, EyeCatcherResultHandler handler);
	/**
	 * Visits and bookmarks share the same argument shape, differing only in their handler type.
	 */
	void requestVisitsForUser(String userIdentification, String apiKey, VisitsResultHandler handler, int limit, int offset);
	void requestBookmarksForUser(String userIdentification, String apiKey, BookmarksResultHandler handler, int limit, int offset);
	/**
	 * Here limit and offset sit between the token and the handler.
	 */
	void requestHotOrNotUserList(String token, int limit, int offset, HotOrNotProfileListResultHandler handler);
	/**
	 * The rated user is named by userSlug, and the verdict is a boolean, so hot and not-hot
	 * ratings go through this one method.
	 */
	void postHotOrNotUserRating(String token, String userSlug, boolean isHot, HotOrNotRateProfileResultHandler handler);
	/**
	 * Sends an android.location.Location object rather than separate coordinate values, together
	 * with both a token and a user identification.
	 */
	void postLocation(String token, String userIdentification, Location location, LocationResultHandler handler);

	/**
	 * The session token comes before the user here. The same holds in requestUnlockProfileByName
	 * and requestReportUserOrContent, which is the reverse of most calls. Both are Strings, so
	 * mixing them up still compiles.
	 */
	void requestDeleteUserProfile(String apiKey, String slugOfMe, EmptyResultHandler handler);
	/**
	 * The DTO leads and the apiKey follows, with no separate user identification argument.
	 */
	void postChangePassword(UserPasswordChangeRequestDto request, String apiKey, ProfilesResultHandler handler);

	/**
	 * The DTO comes before the token, so argument order differs from requestSettings, which takes
	 * only the token.
	 */
	void putSettings(SettingsUpdateRequestDto request, String token, SettingsResultHandler handler);
	/**
	 * The third String names the profile to unlock, after the apiKey and the caller's own
	 * identification.
	 */
	void requestUnlockProfileByName(String apiKey, String userIdentification, String unlockUserIdentification, UnlockProfileResultHandler handler);

	/**
	 * Registering and deleting a device both take the session token and the same request type.
	 */
	void postRegisterDevice(String apiKey, RegisterDeviceRequestDto request, RegisterDeviceResultHandler handler);
	/**
	 * Mirrors postRegisterDevice argument for argument but answers with the distinct
	 * UnregisterDeviceResultHandler type.
	 */
	void deleteRegisterDevice(String apiKey, RegisterDeviceRequestDto request, UnregisterDeviceResultHandler handler);
	/**
	 * Takes only the registration DTO and the handler.
	 */
	void postRegistration(RegistrationRequestDto request, RegistrationResultHandler handler);
	/**
	 * Order is DTO, then user identification, then token.
	 */
	void putChangedUserProfile(UserProfileRequestDto request, String userIdentification, String token, ProfilesResultHandler handler);
	/**
	 * The basic-setup DTO comes before the token, as in putSettings.
	 */
	void postRegistrationBasicSetup(BasicSetupRequestDto request, String token, BasicSetupResultHandler handler);
	/**
	 * Paged overload. The ints come before the apiKey, so the two requestVotesForUser forms differ
	 * in more than the added ints.
	 */
	void requestVotesForUser(String userIdentification, int limit, int offset, String apiKey, VotesResultHandler handler);
	/**
	 * The image payload travels in ImageCreationRequestDto between the user identification and the
	 * apiKey.
	 */
	void postImageForUser(String userIdentification, ImageCreationRequestDto request, String apiKey, ImageResultHandler handler);
	/**
	 * Images are addressed by an int imageId, not by a String identifier.
	 */
	void putImageAsUserProfileForUser(String userIdentification, int imageId, String apiKey, UserProfileImagePutResultHandler handler);
	/**
	 * Uses EmptyResultHandler, the same type as requestDeleteUserProfile.
	 */
	void deleteImageFromUserProfile(String userIdentification, int imageId, String apiKey, EmptyResultHandler handler);

	/**
	 * Unpaged overload: identification, apiKey and handler only.
	 */
	void requestVotesForUser(String userIdentification, String apiKey, VotesResultHandler handler);
	/**
	 * The voted user comes after the own user, so keep their order when calling add or remove.
	 */
	void addVoteForUser(String userIdentification, String votedUserIdentification, String apiKey, EditVotesResultHandler handler);
	/**
	 * Same signature and handler type as addVoteForUser, so only the method name decides whether a
	 * vote is added or removed.
	 */
	void removeVoteForUser(String userIdentification, String votedUserIdentification, String apiKey, EditVotesResultHandler handler);



	/**
	 * Conversation calls take the conversation partner's identification before the session token.
	 */
	void postConversationSendMessage(String userIdentification, String apiKey, ConversationSendMessageRequestDto request, ConversationSendMessageResultHandler handler);
	/**
	 * The messages of one conversation are named by the partner's identification.
	 */
	void requestConversationMessages(String userIdentification, String apiKey, ConversationMessagesResultHandler handler);
	/**
	 * Same argument shape as requestConversationMessages, with its own ConversationResultHandler
	 * type.
	 */
	void requestConversation(String userIdentification, String apiKey, ConversationResultHandler handler);
	/**
	 * Marks the messages as read with no request body, only the partner's identification and the
	 * apiKey.
	 */
	void postConversationMessagesMarkAsRead(String userIdentification, String apiKey, ConversationMessagesMarkAsReadResultHandler handler);
	/**
	 * Paged list of conversations, keyed by auth_token, with the ints before the handler.
	 */
	void requestConversations(String auth_token, int limit, int offset,
			ConversationsResultHandler handler);
	/**
	 * Unpaged overload of the conversation list.
	 */
	void requestConversations(String auth_token,
			ConversationsResultHandler handler);
	/**
	 * Takes only the auth_token, with no slot or DTO argument.
	 */
	void requestBuyEyeCatcherSlot(String auth_token,
			BuyEyeCatcherSlotResultHandler handler);
	/**
	 * The fourth argument, the DTO, carries the report details beside the reported user's id.
	 */
	void requestReportUserOrContent(String apiKey, String userIdentification, String reportedUserId, ReportUserRequestDto request, ReportUserResultHandler handler);
	/**
	 * Lists blocked users. requestBlockUser below changes a single block state.
	 */
	void requestBlockedUsersForUser(String userIdentification, String apiKey, BlockedUserListResultHandler handler);
	/**
	 * One method covers both values of block.
	 */
	void requestBlockUser(String slugOfMe, String slugOfUserToBlock, String apiKey, boolean block, BlockUserResultHandler handler);
	/**
	 * The gift call mirrors postConversationSendMessage, but its credential parameter is named
	 * token and not apiKey.
	 */
	void postConversationSendGift(String userIdentification, String token,
			ConversationSendGiftRequestDto request,
			ConversationSendGiftResultHandler handler);



}
