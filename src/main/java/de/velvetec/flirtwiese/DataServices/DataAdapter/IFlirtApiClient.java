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
 * Every call returns void, so results arrive only through the handler passed in. Many calls take
 * the session token beside other String ids, so swapped String arguments still compile.
 */
public interface IFlirtApiClient
{

	/**
	 * Ping, registration confirmation, login, password reset, config, validation and registration
	 * take no session token parameter.
	 */
	void requestPing(String ip, PingResultHandler handler);
	void requestRegistrationConfirmation(String confirmationToken, LoginResultHandler handler);

	void requestUserLogin(UserLoginRequestDto request, LoginResultHandler handler);
	void requestResetPassword(String email, String locale, String ip, RequestResetPasswordResultHandler handler);
	void requestResetPasswordToken(String password, String token, RequestResetPasswordTokenResultHandler handler);
	void requestVipStateInformation(String token, VipStateInfoResultHandler handler);
	void requestConfig(String currency, ConfigResultHandler handler);
	void postFacebookAuthentification(String facebookToken, FacebookLoginRequestDto request, String user_id, FacebookResponseHandler handler);
	/**
	 * isLiked is a boolean but isTeaser is a String, so callers pass the teaser value as text.
	 */
	void requestUserProfile(String token, boolean isLiked, String isTeaser, ProfilesResultHandler handler);
	void requestSettings(String token, SettingsResultHandler handler);
	void requestValidateData(ValidateRequestDto request, ValidateResultHandler handler);
	void requestProposalsForUser(String token, String userId, ProposalsResultHandler handler);
	/**
	 * In the search, visits and bookmarks calls, page and perPage come after the handler. In the
	 * balance, image, votes and hot-or-not calls they come before it. Both are ints, so a swap
	 * compiles silently.
	 */
	void requestProfilesSearchByName(String token, SearchProfilesNameRequestDto request, SearchProfilesResultHandler handler, int page, int perPage);
	void requestProfilesSearchByCriteria(String token, SearchProfileCriteriaRequestDto request, SearchProfilesResultHandler handler, int page, int perPage);
	void requestContactsForUser(String token, String userId, RelationsResultHandler handler);
	void requestLiveStreamNotViewed(String token, NotViewedResultHandler handler);
	/**
	 * The parameter is named userId but is typed StreamIdentifier, not a String like the other
	 * ids.
	 */
	void putLiveStreamViewed(String token, StreamIdentifier userId, SetViewedResultHandler handler);
	/**
	 * Takes the billing Purchase, a user signature and a region, with no session token.
	 */
	void requestInAppPurchaseValidation(Purchase purchase, String userSignature, String region, InAppPurchaseValidationResultHandler handler);
	void requestBalanceReportForUserProfile(String token, String userId, int page, int perPage, BalanceReportResultHandler handler);
	/**
	 * This overload has no page or perPage. requestVotesForUser and requestConversations also come
	 * in paged and unpaged forms.
	 */
	void requestBalanceReportForUserProfile(String token, String userId, BalanceReportResultHandler handler);
	void requestCounterForUserProfile(String token, String userId, CounterResultHandler handler);
	/**
	 * Paging comes before userId here and in the paged requestVotesForUser, but after userId in
	 * the balance report.
	 */
	void requestImagesForUserProfile(String token, int page, int perPage, String userId, ImagesResultHandler handler);
	void requestEyeCatcherForUser(String token, EyeCatcherResultHandler handler);
	void requestVisitsForUser(String token, String userId, VisitsResultHandler handler, int page, int perPage);
	void requestBookmarksForUser(String token, String userId, BookmarksResultHandler handler, int page, int perPage);
	void requestHotOrNotUserList(String token, int page, int perPage, HotOrNotProfileListResultHandler handler);
	void postHotOrNotUserRating(String token, String userId, boolean isLike, HotOrNotRateProfileResultHandler handler);
	void postLocation(String token, String userId, Location location, LocationResultHandler handler);

	/**
	 * userId comes before token here. The same holds in requestUnlockProfileByName,
	 * putChangedUserProfile and requestReportUserOrContent, which is the reverse of most calls.
	 * Both are Strings, so mixing them up still compiles.
	 */
	void requestDeleteUserProfile(String userId, String token, EmptyResultHandler handler);
	void postChangePassword(UserPasswordChangeRequestDto request, String userId, ProfilesResultHandler handler);

	void putSettings(SettingsUpdateRequestDto request, String token, SettingsResultHandler handler);
	void requestUnlockProfileByName(String name, String userId, String token, UnlockProfileResultHandler handler);

	/**
	 * Registration is keyed by deviceId. deleteRegisterDevice takes a userId in that position with
	 * the same request type.
	 */
	void postRegisterDevice(String deviceId, RegisterDeviceRequestDto request, RegisterDeviceResultHandler handler);
	void deleteRegisterDevice(String userId, RegisterDeviceRequestDto request, UnregisterDeviceResultHandler handler);
	void postRegistration(RegistrationRequestDto request, RegistrationResultHandler handler);
	void putChangedUserProfile(UserProfileRequestDto request, String userId, String token, ProfilesResultHandler handler);
	void postRegistrationBasicSetup(BasicSetupRequestDto request, String token, BasicSetupResultHandler handler);
	void requestVotesForUser(String token, int page, int perPage, String userId, VotesResultHandler handler);
	/**
	 * The first String here is named data, and no token parameter is declared.
	 */
	void postImageForUser(String data, ImageCreationRequestDto request, String userId, ImageResultHandler handler);
	void putImageAsUserProfileForUser(String token, int imageId, String userId, UserProfileImagePutResultHandler handler);
	void deleteImageFromUserProfile(String token, int imageId, String userId, EmptyResultHandler handler);

	void requestVotesForUser(String token, String userId, VotesResultHandler handler);
	/**
	 * nusearId is a separate String from userId, so keep their order when calling add or remove.
	 */
	void addVoteForUser(String token, String userId, String nusearId, EditVotesResultHandler handler);
	void removeVoteForUser(String token, String userId, String nusearId, EditVotesResultHandler handler);



	/**
	 * Conversation calls name their token auth_token and take currentUserName. Only
	 * postConversationSendGift below takes a conversationId.
	 */
	void postConversationSendMessage(String auth_token, String currentUserName, ConversationSendMessageRequestDto request, ConversationSendMessageResultHandler handler);
	void requestConversationMessages(String auth_token, String currentUserName, ConversationMessagesResultHandler handler);
	void requestConversation(String auth_token, String currentUserName, ConversationResultHandler handler);
	void postConversationMessagesMarkAsRead(String auth_token, String currentUserName, ConversationMessagesMarkAsReadResultHandler handler);
	void requestConversations(String auth_token, int page, int perPage,
			ConversationsResultHandler handler);
	void requestConversations(String auth_token,
			ConversationsResultHandler handler);
	void requestBuyEyeCatcherSlot(String auth_token,
			BuyEyeCatcherSlotResultHandler handler);
	void requestReportUserOrContent(String userId, String token, String reportedUserId, ReportUserRequestDto request, ReportUserResultHandler handler);
	void requestBlockedUsersForUser(String token, String userId, BlockedUserListResultHandler handler);
	/**
	 * One method covers both values of block, and reportUserId names the other user.
	 */
	void requestBlockUser(String token, String userId, String reportUserId, boolean block, BlockUserResultHandler handler);
	void postConversationSendGift(String conversationId, String token,
			ConversationSendGiftRequestDto request,
			ConversationSendGiftResultHandler handler);



}
