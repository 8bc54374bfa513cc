/*
 * Declares the app's data-service contract: login and registration, profile, vote, visit and image
 * requests, blocking and reporting, location, chat, gifts, purchase validation and sync
 * bookkeeping. Most operations are void request methods, so whatever they produce cannot come back
 * through the call and has to be read later by some other means. The getters and is-checks return
 * values directly, such as the current user, votes, visits, blocked profiles or the ping response.
 * Several requests come as paged overloads that take a limit and an offset, next to a form without
 * them.
 */
package de.velvetec.flirtwiese.DataServices;

import android.location.Location;
import android.net.Uri;

import com.android.billing.util.Purchase;
import com.google.android.gms.maps.model.LatLng;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.AdImagesConfig;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HeartPackageDefinition;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataModel.Gift;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ReportUserReasonIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataModel.Visit;
import de.velvetec.flirtwiese.DataServices.DataModel.Vote;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.BasicSetupRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.ArrayList;
import java.util.Date;

import net.talrelia.helper.IInterfaceImplementation;

/**
 * Implementations also carry whatever IInterfaceImplementation declares, since this interface
 * extends it.
 */
public interface IFlirtDataService extends IInterfaceImplementation {

    /**
     * Login takes the e-mail and password as plain strings; the Facebook variant below takes an id
     * and an access token instead.
     */
    void authorizeUserWithMail(String aUser, String aPw);

    void authorizeUserWithFacebookId(String facebookId, String accessToken);

    /**
     * The report names only the reported user's id, a reason identifier and a free message; unlike
     * the block calls, no id of the current user is passed.
     */
    void requestReportUserByUserId(int reportedUserId, ReportUserReasonIdentifier reason, String message);

    /**
     * Takes the current user's id and the id of the user to block; the revoke call below takes the
     * same pair.
     */
    void requestBlockUserById(int currentUserId, int blockedUserId);

    void requestBlockUserRevokeById(int currentUserId, int blockedUserId);

    void requestBlockedUsersForUser(int aCurrentId);

    /**
     * Returns its answer directly as a boolean, unlike the void block and unblock requests above
     * it.
     */
    boolean isUserBlocked(int blockedUserId);

    void requestConfigurationInformation();

    void validate(final ValidateRequestDto aRequestDto);

    void requestRegistrationUserWithBasicSetup(RegistrationRequestDto aRequestDto);

    void requestFacebookRegistrationBasicSetup(BasicSetupRequestDto aRequestDto);

    /**
     * Takes one string with the confirmation data; this signature does not fix the shape of that
     * string.
     */
    void requestConfirmationRegistrationWithToken(String confirmationInfo);

    /**
     * A password reset has two calls: this one takes only the e-mail address, and
     * requestResetPassword takes a token together with the new password.
     */
    void requestResetPasswordToken(String eMail);

    void requestResetPassword(String token, String password);

    /**
     * Takes the billing library's Purchase object as it is, the same type InAppPurchaseManager
     * puts into its purchase broadcasts.
     */
    void requestInAppPurchaseValidation(Purchase inAppPurchaseData);

    void requestVipStateInformation();

    void requestSettingsForCurrentUser();

    void requestDeleteUserProfile();

    void requestUpdateSettings(SettingsUpdateRequestDto requestDto);

    void changeUserPassword(UserPasswordChangeRequestDto request);

    void requestEyeCatchersForCurrentProfile();

    void requestProposalsForUser();

    /**
     * Paged by limit and offset next to the name to search for.
     */
    void requestFlirtFinderListBySearchTerm(String searchTerm, int limit, int offset);

    void requestFlirtFinderListByCriteria(SearchProfileCriteriaRequestDto criteria, int limit, int offset);

    void requestHotOrNotUserList(int limit, int offset);

    /**
     * Profile details can be requested by numeric id or by slug; getSlugFromUserId and
     * getUserProfileBySlug further down link the two keys.
     */
    void requestProfileDetails(int userId);

    void requestProfileDetails(String userSlug);

    void updateUserProfile(UserProfile aUserProfile);

    void requestVisitorsForUserProfile(int currentUserId, int limit, int offset);

    /**
     * Returns nothing itself; getPingResponse is the getter that hands back a PingResponse.
     */
    void Ping();

    void requestVotesForUserProfile(int currentUserId, int limit, int offset);

    /**
     * Overload without limit and offset.
     */
    void requestVotesForUserProfile(int currentUserId);

    void requestVotedUsersForUserProfile(int currentUserId, int limit, int offset);

    void requestImagesForUserProfile(int userId, int limit, int offset);

    /**
     * The image comes as a Uri plus a flag that says whether it is to be the profile image.
     */
    void uploadImagesForUserProfile(int userId, Uri localImagePath, boolean isProfileImage);

    void addVoteForUserProfile(int aUserProfileId);

    void removeVoteForUserProfile(int aUserProfileId);

    /**
     * Returns a boolean for one profile id, next to the void add and remove vote requests.
     */
    boolean isUserVoted(int aUserProfileId);

    void setUserProfilePictureForCurrentUserProfile(int imageId);

    void deleteUserProfilePictureFromCurrentUserProfile(int imageId);

    void registerDeviceToken(String token);

    void unregisterDeviceToken(String token);

    void requestUnlockUserProfile(int userId);


    FlirtAppSettings getAppSettings();

    UserProfile getCurrentUser();

    CounterResponse getCachedCounterResponse();

    ArrayList<Vote> getMyVoteListForCurrentUser();

    ArrayList<Vote> getVoteListForCurrentUser();


    /**
     * Sync bookkeeping: the last sync time is both read and written through this interface, next
     * to a maximum interval given in minutes as a long.
     */
    public long getMaxTimeForSyncInMinutes();

    public ArrayList<UserProfile> getLastRadarUsers();

    public Date getLastSyncTime();

    public void setLastSyncTime(Date updatedSyncDate);

    ImageDescription[] getImagesForUserProfile(int aUserProfileId);

    // Location Services
    public void sendCurrentLocation(Location location);

    /**
     * Location goes in as an Android Location, but comes back as a Maps LatLng, so the two sides
     * use different coordinate types.
     */
    public LatLng getCurrentUserLocation();

    void clearCache();


    UserProfile[] getVotesForUserProfile();

    PingResponse getPingResponse();

    // Hot or Not
    public void sendHotOrNotVoteForUser(UserProfile profile, boolean isHot);

    /**
     * Needs an IUtilsHelper passed in by the caller and returns a Date for one user id.
     */
    public Date getMatchDateForUserProfileId(IUtilsHelper helper, int userId);

    /**
     * Takes an array and returns an ArrayList holding the profiles that count as matches.
     */
    public ArrayList<UserProfile> getMatchesFromUserProfiles(UserProfile[] profiles);

    void clearAll();

    void requestCounterForUserProfile(int currentUserId);

    UserProfile[] getVisitProfilesOfCurrentUser();

    Visit[] getVisitsOfCurrentUser();

    UserProfile[] getProposalsOfCurrentUser();

    UserProfile getBlockedUserProfileById(int userId);

    UserProfile getUserProfileById(int userId);

    String getSlugFromUserId(int userId);

    public UserProfile getUserProfileBySlug(String slug);

    AdImagesConfig getAdImages();

    //Chat
    public ChatConversationManager getChatConversationManager();

    /**
     * Connect and disconnect form a pair for the chat socket used by the conversation calls below.
     */
    void connectSocket();

    void disconnectSocket();

    void requestConversations();

    /**
     * Paged overload; the plain requestConversations takes no limit and offset.
     */
    void requestConversations(int limit, int offset);

    /**
     * Conversation calls are keyed by a UserProfile; requestConversationMessages also has an
     * overload keyed by a ConversationRoute.
     */
    void requestConversation(UserProfile anUserProfile);

    void postConversationMessage(UserProfile aUserProfile, String messageText);

    void requestConversationMessages(ConversationRoute route);

    void requestConversationMessages(UserProfile anUserProfile);

    void changeConversationMessagesStateToRead(UserProfile aUserProfile);

    void requestLiveStreamNotViewed();

    void setLiveStreamViewedByIdentifier(StreamIdentifier streamIdentifier);

    void requestBalanceReportForUserProfile(int currentUserId, int limit, int offset);

    /**
     * Overload without limit and offset.
     */
    void requestBalanceReportForUserProfile(int currentUserId);

    Gift[] getGiftArray();

    /**
     * Gifts are looked up by a String id, while profiles use int ids.
     */
    Gift getGiftById(String aGiftId);

    void postConversationGift(UserProfile retrievedUser, Gift selectedGift);

    void requestBuyEyeCatcherSlotForCurrentLoggedUser();

    /**
     * Both lookups take the Google Play product identifier string, the same key
     * InAppPurchaseManager uses for its products; the price comes back as an int.
     */
    HeartPackageDefinition getHeartPackageByGooglePlayIdentifier(String googlePlayIdentifier);

    int getPriceForIdentifier(String googlePlayIdentifier);
}
