/*
 * Acts as the app's single data layer: it wraps a REST client and a socket client, keeps in-memory
 * caches of profiles, votes, bookmarks, visits, images, blocks and server configuration, and
 * reports results to the UI as LocalBroadcastManager intents. A typical request method first
 * checks connectivity through _requestsOrPostsArePossible, then passes the REST client an
 * anonymous result handler. That handler's onStart sends a "started" broadcast, its
 * onServiceResult updates the caches and then sends the general and the specific "finished"
 * broadcasts, and its onError sends an error broadcast. Socket pushes arrive through the
 * IFlirtSocketEventHandler callbacks and change the same caches. Every login path goes through
 * _handleUserLoginReceived, which persists the account, sets the current user, stores the API key
 * and connects the socket. Profile lookups check the current user first, then the full-detail map,
 * then the partial profiles embedded in the other lists.
 */
package de.velvetec.flirtwiese.DataServices;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.billing.util.Purchase;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.model.LatLng;

import de.velvetec.flirtwiese.DataServices.DataAdapter.FlirtApiClient;
import de.velvetec.flirtwiese.DataServices.DataAdapter.FlirtSocketClient;
import de.velvetec.flirtwiese.DataServices.DataAdapter.IFlirtApiClient;
import de.velvetec.flirtwiese.DataServices.DataAdapter.IFlirtSocketEventHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.ISocketClient;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.AdImagesConfig;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BalanceReportResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BalanceReportResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BasicSetupResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BasicSetupResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockUserResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockUserResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockedUserListResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BlockedUserListResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarkResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarksResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarksResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BuyEyeCatcherSlotResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConfigResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConfigResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesMarkAsReadResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesMarkAsReadResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationMessagesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendGiftResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendMessageResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationSendMessageResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ConversationsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EditVotesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EmptyResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EyeCatcherResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.EyeCatcherResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.FacebookLoginResponseDto;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.FacebookResponseHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HeartPackageDefinition;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotProfileListResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotProfileListResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotRateProfileResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImageResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImageResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImagesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImagesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.InAppPurchaseValidationResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.InAppPurchaseValidationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LocationResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LocationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LoginResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.LoginResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.NotViewedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.NotViewedResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProposalsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProposalsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RegisterDeviceResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RegisterDeviceResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RegistrationResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ReportUserResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RequestResetPasswordResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.RequestResetPasswordTokenResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResetPasswordResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SetViewedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SetViewedResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SettingsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SettingsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketConversationRouteCreatedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketCreditEntryReceivedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageReadRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketProfileBookmarkedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketProfileMatchedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketUserProfileVisitResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketVipStateResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UnlockProfileResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UnregisterDeviceResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UnregisterDeviceResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.UserProfileImagePutResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ValidateResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ValidateResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VipStateInfoResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VipStateInfoResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VisitsResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VisitsResultHandler;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VoteResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VotesResultHandler;
import de.velvetec.flirtwiese.DataServices.DataModel.BasicSetupUserProfile;
import de.velvetec.flirtwiese.DataServices.DataModel.BlockedUser;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Message;
import de.velvetec.flirtwiese.DataServices.DataModel.EyeCatcher;
import de.velvetec.flirtwiese.DataServices.DataModel.Gift;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ReportUserReasonIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.Proposal;
import de.velvetec.flirtwiese.DataServices.DataModel.Relation;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataModel.Visit;
import de.velvetec.flirtwiese.DataServices.DataModel.Vote;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals.LoginType;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals.RequestIdentifier;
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
import de.velvetec.flirtwiese.BuildConfig;
import de.velvetec.flirtwiese.FWApplication;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

/**
 * Implements both the UI-facing service interface and the socket event handler interface. The
 * socket client created in _setup is given this instance, so socket pushes and REST results change
 * the same caches and send the same kind of broadcasts.
 */
public class FlirtDataServices implements IFlirtDataService, IFlirtSocketEventHandler {

    /**
     * Holds conversations and messages. REST conversation results and socket chat events feed it,
     * and clearAll empties it when the user changes.
     */
    protected ChatConversationManager _chatManager;

    /**
     * Application context used for every LocalBroadcastManager call. It also gates the network
     * check: while it is null, _requestsOrPostsArePossible skips the check and treats requests as
     * possible.
     */
    protected Context _context;
    /**
     * REST client that every request goes through. Nearly every call passes the API key read from
     * _flirtAppSettings at the moment the call is made.
     */
    protected IFlirtApiClient _client;
    /**
     * Persistent settings (API key, device token, login type, search preferences). They are built
     * on a private SharedPreferences file and outlive clearCache; only clearAll wipes them.
     */
    protected FlirtAppSettings _flirtAppSettings;
    /**
     * Result of the most recent successful Ping. It stays null until the first one succeeds and is
     * replaced on each later success.
     */
    protected PingResponse _pingResponse;
    /**
     * Socket connection for live events. connectSocket and _handleApiKeyReceived connect it with
     * the stored API key, and clearAll and disconnectSocket drop it.
     */
    protected ISocketClient _socketClient;
    // ** Datastore
    protected UserProfile _currentUser;
    /**
     * Location of the current user as doubles. getCurrentUserLocation builds it lazily from the
     * profile's stored coordinates, and sendCurrentLocation overwrites it.
     */
    protected LatLng _currentUserLocation;
    // ** Values for syncing data
    public Date lastSyncTime;
    /**
     * Freshness window for cached full profiles. _isUpdateForUserProfileNeeded refetches a profile
     * only when its last update is more than this many whole minutes old.
     */
    public final long MAX_TIME_FOR_SYNC_IN_MINUTES = 10;
    /**
     * Full-detail profiles keyed by profile id, including the current user. Its monitor guards
     * getUserProfileById, getUserProfileBySlug and the caching helpers, so concurrent readers and
     * writers of this map take the same lock.
     */
    protected HashMap<Integer, UserProfile> _userProfiles;
    /**
     * Conversation partners keyed by profile id. Entries are added only when absent, so the first
     * profile seen for an id is kept and later ones are ignored.
     */
    protected HashMap<Integer, UserProfile>  _cachedConversationUserProfiles;
    /**
     * Profiles from hot-or-not lists keyed by profile id. As with conversation partners, the first
     * copy seen for an id is kept.
     */
    protected HashMap<Integer, UserProfile> _cachedHotOrNotUserProfiles;
    /**
     * Votes other users gave the current user. _cacheProfileVotesForMe keeps at most one entry per
     * voter and keeps the list sorted newest first.
     */
    protected ArrayList<Vote> _cachedProfilesVotesForMe;
    /**
     * Eye-catcher entries, merged by the embedded profile's id. New ones are appended and none are
     * removed apart from clearCache.
     */
    protected ArrayList<EyeCatcher> _eyeCatcherList;
    /**
     * Contacts keyed by the related profile's id; _cacheContacts is the only method that fills it.
     */
    protected HashMap<Integer, Relation> _contacts;
    /**
     * Proposals keyed by proposal id. Results are merged into it and old entries stay until
     * clearCache.
     */
    protected HashMap<Integer, Proposal> _proposals;
    /**
     * Visitor profiles in display order. A socket visit moves its visitor to the front.
     */
    protected ArrayList<UserProfile> _visitProfilesList;
    /**
     * Visit records, one per visitor after REST merges. A socket visit moves the matching entry to
     * the front.
     */
    protected ArrayList<Visit> _visitsList;
    /**
     * Blocked users keyed by the blocked profile's id. A block-list request replaces it wholesale,
     * and single block or unblock results add or remove one entry.
     */
    protected HashMap<Integer, BlockedUser> _blockedUsersList;
    /**
     * Bookmarks (votes) the current user made. Newer entries are inserted at index 0, and several
     * methods look up the target profile through getBookmarkedUserProfile.
     */
    protected ArrayList<BookmarkResponse> _cachedProfilesVotedByMe;
    /**
     * Image descriptions per profile id. _updateImageListCache merges into it by image id.
     */
    protected HashMap<Integer, ArrayList<ImageDescription>> _imageLists;
    /**
     * Gifts keyed by gift id, rebuilt from scratch by each configuration response.
     */
    protected HashMap<String, Gift> _giftList;
    /**
     * Earned-credits configuration, replaced wholesale by each configuration response.
     */
    protected HashMap<String, Integer> _earnedCreditsConfig;
    /**
     * Prices keyed by identifier. getPriceForIdentifier reads it and returns -1 for a missing key.
     */
    protected HashMap<String, Integer> _pricesConfig;
    /**
     * Online-status configuration, replaced wholesale by each configuration response.
     */
    protected HashMap<String, Integer> _onlineStatusConfig;
    /**
     * Ad image configuration. It is null until the configuration is loaded and again after
     * clearCache.
     */
    protected AdImagesConfig _adImagesConfig;
    /**
     * Whether the current user holds an eye-catcher slot. It is set from the eye-catcher list
     * response and after a slot purchase, and reset by clearAll.
     */
    protected boolean _currentUserIsEyeCatcher;
    /**
     * Last counter response. Besides being returned to callers, it caps the page size in
     * requestVotedUsersForUserProfile. It stays null until requestCounterForUserProfile succeeds.
     */
    protected CounterResponse _cachedCounterResponse;
    /**
     * Purchasable heart packages from the configuration. getHeartPackageByGooglePlayIdentifier
     * searches this list.
     */
    protected ArrayList<HeartPackageDefinition> _heartPackages;
    /**
     * Profiles from radar searches, in arrival order with duplicates replaced in place.
     * getLastRadarUsers returns this same list object.
     */
    protected ArrayList<UserProfile> _radarUserCache;

    // *** Constructor
    public FlirtDataServices() {
        // Collaborators (REST client, chat manager, socket client, context, settings) are created
        // before the caches. The method is protected so a subclass can supply different
        // collaborators.
        this._setup();

        // Init datastore -> for syncing data
        this._userProfiles = new HashMap<Integer, UserProfile>();
        // Every cache starts as an empty, non-null collection. The lookup loops and the clear
        // calls read them without creating them first.
        this._cachedConversationUserProfiles = new HashMap<Integer, UserProfile>();
        this._cachedHotOrNotUserProfiles = new HashMap<Integer, UserProfile>();
        this._cachedProfilesVotesForMe = new ArrayList<Vote>();
        this._eyeCatcherList = new ArrayList<EyeCatcher>();
        this._contacts = new HashMap<Integer, Relation>();
        this._proposals = new HashMap<Integer, Proposal>();
        this._visitProfilesList = new ArrayList<UserProfile>();
        this._visitsList = new ArrayList<Visit>();
        this._blockedUsersList = new HashMap<Integer, BlockedUser>();
        this._cachedProfilesVotedByMe = new ArrayList<BookmarkResponse>();
        this._imageLists = new HashMap<Integer, ArrayList<ImageDescription>>();
        this._giftList = new HashMap<String, Gift>();
        this._earnedCreditsConfig = new HashMap<String, Integer>();
        this._pricesConfig = new HashMap<String, Integer>();
        this._onlineStatusConfig = new HashMap<String, Integer>();
        // The eye-catcher flag starts false and the counter starts null, so code reading them
        // before the first response sees "no slot" and "no counts".
        this._currentUserIsEyeCatcher = false;
        this._cachedCounterResponse = null;
        this._heartPackages = new ArrayList<HeartPackageDefinition>();
        this._radarUserCache = new ArrayList<UserProfile>();
    }

    // *** Internals
    protected void _setup() {
        // Create client
        this._client = new FlirtApiClient(BuildConfig.ServerBaseUrl);

        //Create the chat manager
        this._chatManager = new ChatConversationManager();

        // Create socket client
        this._socketClient = new FlirtSocketClient(BuildConfig.ServerSocketBaseUrl, this);

        // Retrieve the Context
        this._context = FWApplication.getApplication().getApplicationContext();

        // Get settings
        SharedPreferences preferences = FWApplication.getApplication().getSharedPreferences("flirtwiese", Context.MODE_PRIVATE);
        // The settings object combines the app-private preferences with the application context.
        // Both come from the application singleton rather than from a caller, so the service can
        // be built without arguments.
        this._flirtAppSettings = new FlirtAppSettings(preferences, FWApplication.getApplication().getApplicationContext());
    }


    //region IFlirtDataService Overrides
    @Override
    public CounterResponse getCachedCounterResponse() { return this._cachedCounterResponse; }

    @Override
    public FlirtAppSettings getAppSettings() {
        return this._flirtAppSettings;
    }

    /**
     * Returns null until a Ping succeeds.
     */
    @Override
    public PingResponse getPingResponse() { return this._pingResponse; }

    /**
     * Returns null before login and after clearAll. Many request methods read fields of this
     * profile, so they expect a logged-in user.
     */
    @Override
    public UserProfile getCurrentUser() { return this._currentUser; }

    /**
     * Builds the location once from the profile's stored latitude and longitude and keeps it until
     * sendCurrentLocation replaces it. It returns null while there is neither a cached location
     * nor a current user.
     */
    @Override
    public LatLng getCurrentUserLocation() {
        // The location is derived only when nothing is cached yet, so a profile refreshed later
        // does not overwrite an existing value.
        if(this._currentUserLocation == null && this._currentUser != null) {
            this._currentUserLocation = new LatLng(this._currentUser.getCurrentLocationLat(), this._currentUser.getCurrentLocationLng());
        }

        return this._currentUserLocation;
    }

    /**
     * Resolves the profile through getUserProfileById, so any cache holding the user works. It
     * returns null when no cache has the id, and callers then pass that null slug on to the API.
     */
    @Override
    public String getSlugFromUserId(int profileId) {
        String slug = null;
        UserProfile profile = this.getUserProfileById(profileId);

        if(profile != null) {
            slug = profile.getSlug();
        }
        return slug;
    }

    /**
     * Lookup order is the current user first, then _getUserProfileUserId over the full cache and
     * the partial lists. It holds the same lock as the caching helpers, so it does not read the
     * map while another thread replaces an entry.
     */
    @Override
    public UserProfile getUserProfileById(int profileId) {
        synchronized (this._userProfiles) {
            UserProfile profile = null;
            if (_currentUser != null && _currentUser.getProfileId() == profileId) {
                profile = this._currentUser;
            } else {
                profile = this._getUserProfileUserId(profileId);
            }
            return profile;
        }
    }

    /**
     * Same lookup order as getUserProfileById, but matched by slug. The current user's slug is
     * compared with equals, so a logged-in user is expected to have a slug.
     */
    @Override
    public UserProfile getUserProfileBySlug(String slug) {
        synchronized (this._userProfiles) {
            UserProfile profile = null;
            if (_currentUser != null && _currentUser.getSlug().equals(slug)) {
                profile = this._currentUser;
            } else {
                profile = this._getUserProfileBySlugFromAllCachedLists(slug);
            }
            return profile;
        }
    }

    /**
     * Returns the live cache list rather than a copy, so later radar searches change what callers
     * already hold.
     */
    @Override
    public ArrayList<UserProfile> getLastRadarUsers() {
        return this._radarUserCache;
    }

    /**
     * Returns the profile stored inside the block entry, or null when the id is not blocked.
     */
    @Override
    public UserProfile getBlockedUserProfileById(int profileId) {
        UserProfile blockedUser = null;
        if(this._blockedUsersList.containsKey(profileId)) {
            blockedUser = this._blockedUsersList.get(profileId).getUserProfile();
        }
        return blockedUser;
    }

    /**
     * Answers from the block cache alone, so the result reflects the last block-list response plus
     * local block and unblock results.
     */
    @Override
    public boolean isUserBlocked(int profileId) {
        return this._blockedUsersList.containsKey(profileId);
    }

    /**
     * Linear scan of the bookmarks the current user made. It is true as soon as one bookmark's
     * target profile has the id, and entries without a target profile are skipped.
     */
    @Override
    public boolean isUserVoted(int profileId) {
        boolean tmp = false;

        for(BookmarkResponse response : this._cachedProfilesVotedByMe) {
            UserProfile userProfileOfResponse = response.getBookmarkedUserProfile();
            if(userProfileOfResponse != null && userProfileOfResponse.getProfileId()==profileId) {
                tmp = true;
                break;
            }
        }

        return tmp;
    }

    /**
     * Copies the voters' profiles into an array in cache order, which is newest first.
     */
    @Override
    public UserProfile[] getVotesForUserProfile() {
        UserProfile[] votes = new UserProfile[_cachedProfilesVotesForMe.size()];
        for(int i = 0; i < _cachedProfilesVotesForMe.size(); i++) {
            votes[i] = _cachedProfilesVotesForMe.get(i).getUserProfile();
        }

        return votes;
    }

    /**
     * Returns the live list, so callers see later merges and sorting.
     */
    @Override
    public ArrayList<Vote> getVoteListForCurrentUser() {
        return this._cachedProfilesVotesForMe;
    }

    /**
     * Converts each of the current user's bookmarks into a fresh Vote with the same bookmark id
     * and date. For the profile it prefers getUserProfile and falls back to
     * getBookmarkedUserProfile. For example, a bookmark holding only a bookmarked profile yields a
     * Vote carrying that profile, and one holding neither yields a Vote without a profile.
     */
    @Override
    public ArrayList<Vote> getMyVoteListForCurrentUser() {
        ArrayList<Vote> returnValue = new ArrayList<Vote>();

        for (BookmarkResponse bookmark : this._cachedProfilesVotedByMe) {
            Vote myVote = new Vote();
            myVote.setBookmarkId(bookmark.getBookmarkId());
            myVote.setDateCreatedAt(bookmark.getDateCreatedAt());
            if(bookmark.getUserProfile() != null)
                myVote.setUserProfile(bookmark.getUserProfile());
            if(bookmark.getUserProfile() == null && bookmark.getBookmarkedUserProfile() != null)
                myVote.setUserProfile(bookmark.getBookmarkedUserProfile());

            returnValue.add(myVote);
        }

        return  returnValue;
    }
    /**
     * Filters the given profiles down to those whose vote state is Match. It skips null elements
     * and returns an empty list for a null array.
     */
    @Override
    public ArrayList<UserProfile> getMatchesFromUserProfiles(UserProfile[] userProfiles) {
        ArrayList<UserProfile> returnValue = new ArrayList<UserProfile>();

        if(userProfiles != null) {
            for (int i = 0; i < userProfiles.length; i++) {
                if (userProfiles[i] != null && userProfiles[i].getVoteState() == VoteIdentifier.Match) {
                    returnValue.add(userProfiles[i]);
                }
            }
        }

        return returnValue;
    }

    /**
     * The match date is whichever of the two votes happened later. The first loop takes the date
     * of the other user's vote for the current user and its age in minutes, as reported by
     * utilsHelper. The second loop replaces it with the current user's own vote date when that
     * vote is at most as old. Example: a vote for me 30 minutes old and my vote 5 minutes old
     * gives 5 <= 30, so my vote's date is returned.
     */
    @Override
    public Date getMatchDateForUserProfileId(IUtilsHelper utilsHelper, int profileId) {
        Date returnValue = null;

        int voteForMeMinutesAgo = 0;
        // The loop does not stop at the first hit, so when several votes share the profile id the
        // last one in the list decides.
        for(int i = 0; i < _cachedProfilesVotesForMe.size(); i++) {
            UserProfile userProfile = _cachedProfilesVotesForMe.get(i).getUserProfile();

            if(userProfile.getProfileId()==profileId) {
                Vote vote = _cachedProfilesVotesForMe.get(i);
                Date votesForMeDate = vote.getDateCreatedAt();

                if(votesForMeDate != null) {
                    voteForMeMinutesAgo = utilsHelper.getElapsedMinutesForGivenDate(votesForMeDate);
                    returnValue = votesForMeDate;
                }
            }
        }

        // Without a vote for me the threshold stays 0, so my own vote's date is taken only when
        // its reported age is 0 minutes or less. Otherwise the result stays null.
        if(_cachedProfilesVotedByMe != null) {
            for (int i = 0; i < _cachedProfilesVotedByMe.size(); i++) {
                UserProfile bookmarkedUser = _cachedProfilesVotedByMe.get(i).getBookmarkedUserProfile();

                if (bookmarkedUser != null && bookmarkedUser.getProfileId() == profileId) {
                    Date myVoteDate = _cachedProfilesVotedByMe.get(i).getDateCreatedAt();
                    int myVoteMinutesAgo = utilsHelper.getElapsedMinutesForGivenDate(myVoteDate);
                    if (myVoteMinutesAgo <= voteForMeMinutesAgo) {
                        returnValue = myVoteDate;
                    }
                }
            }
        }

        return  returnValue;
    }

    /**
     * Array order follows HashMap iteration over proposal ids, so it is not a defined order.
     */
    @Override
    public UserProfile[] getProposalsOfCurrentUser() {
        UserProfile[] proposals = new UserProfile[_proposals.size()];

        int i = 0;
        for(Map.Entry<Integer, Proposal> kvp : this._proposals.entrySet()) {
            proposals[i] = kvp.getValue().getUserProfile();

            i++;
        }

        return proposals;
    }

    /**
     * Copies the visits into an array in list order, newest first after socket updates.
     */
    @Override
    public Visit[] getVisitsOfCurrentUser() {
        Visit[] visits = new Visit[this._visitsList.size()];

        int index = 0;
        for(Visit visit : this._visitsList) {
            visits[index] = visit;
            index++;
        }

        return visits;
    }

    /**
     * Copies the visitor profiles into an array in list order. It is parallel in intent to
     * getVisitsOfCurrentUser, but the two lists are maintained separately.
     */
    @Override
    public UserProfile[] getVisitProfilesOfCurrentUser() {
        UserProfile[] visits = new UserProfile[this._visitProfilesList.size()];

        int index = 0;
        for(UserProfile userProfile : this._visitProfilesList) {
            visits[index] = userProfile;
            index++;
        }

        return visits;
    }

    /**
     * Works on a shallow clone of the cached list, so a later merge into the cache does not change
     * the array being filled. A profile without cached images yields an empty array, never null.
     */
    @Override
    public ImageDescription[] getImagesForUserProfile(int profileId) {
        ImageDescription[] images = null;

        if(this._imageLists.containsKey(profileId)) {
            ArrayList<ImageDescription> list = (ArrayList<ImageDescription>)this._imageLists.get(profileId).clone();
            images = new ImageDescription[list.size()];

            int index = 0;
            for(ImageDescription desc : list) {
                images[index] = desc;
                index++;
            }
        }
        else {
            images = new ImageDescription[0];
        }

        return images;
    }

    /**
     * Array order follows HashMap iteration over gift ids.
     */
    @Override
    public Gift[] getGiftArray() {
        return this._giftList.values().toArray(new Gift[0]);
    }

    /**
     * Returns null for an id that is not in the last configuration.
     */
    @Override
    public Gift getGiftById(String giftId) {
        return this._giftList.get(giftId);
    }

    /**
     * -1 marks an identifier the last configuration did not contain, and also the time before any
     * configuration has loaded.
     */
    @Override
    public int getPriceForIdentifier(String identifier) {
        int price = -1;

        if(this._pricesConfig.containsKey(identifier)) {
            price = this._pricesConfig.get(identifier);
        }

        return price;
    }

    /**
     * Empties every cache collection, resets lastSyncTime and the ad configuration, and logs out
     * of the Facebook SDK. It leaves the current user, the chat manager, the counter, the
     * eye-catcher flag, the heart packages, the location and the persisted settings alone;
     * clearAll handles the user-bound ones.
     */
    @Override
    public void clearCache() {
        // Init datastore -> for syncing data
        if(this._userProfiles != null) {
            this._userProfiles.clear();
        }

        if(this._cachedProfilesVotesForMe != null)
            this._cachedProfilesVotesForMe.clear();

        if(this._contacts != null)
            this._contacts.clear();

        if(this._proposals != null)
            this._proposals.clear();

        if (this._imageLists != null)
            this._imageLists.clear();

        if(this._eyeCatcherList != null)
            this._eyeCatcherList.clear();

        if(this._giftList != null)
            this._giftList.clear();

        if(this._earnedCreditsConfig != null)
            this._earnedCreditsConfig.clear();

        if(this._pricesConfig != null)
            this._pricesConfig.clear();

        if(this._onlineStatusConfig != null)
            this._onlineStatusConfig.clear();

        if(this._blockedUsersList != null)
            this._blockedUsersList.clear();

        if(this._visitProfilesList != null)
            this._visitProfilesList.clear();

        if(this._visitsList != null)
            this._visitsList.clear();

        if(this._cachedProfilesVotedByMe != null)
            this._cachedProfilesVotedByMe.clear();

        if(this._radarUserCache != null)
            this._radarUserCache.clear();

        if(this._cachedConversationUserProfiles != null)
            this._cachedConversationUserProfiles.clear();

        if(this._cachedHotOrNotUserProfiles != null)
            this._cachedHotOrNotUserProfiles.clear();

        this.lastSyncTime = null;
        this._adImagesConfig = null;

        // The Facebook SDK logout happens on every cache clear, including cleanUp, not only on a
        // full sign-out.
        LoginManager.getInstance().logOut();
    }

    /**
     * Signs the user out in a fixed order. The socket is dropped first, so no push lands in
     * half-cleared caches. The device token is unregistered while the API key still exists in the
     * settings. Then the chat, the user and the caches are cleared, and the persisted settings are
     * wiped last.
     */
    @Override
    public void clearAll() {
        FlirtAppSettings sharedSettings =  this.getAppSettings();

        // Disconnect socket
        this._socketClient.disconnect();

        // unregister device token
        String deviceToken = sharedSettings.getGoogleGcmToken();
        // unregisterDeviceToken reads the API key when it builds its request, so it has to run
        // before clearAllSettings removes that key.
        this.unregisterDeviceToken(deviceToken);
        // Clear all data of the last user
        this._chatManager.clearAll();
        this._currentUser = null;
        this._currentUserIsEyeCatcher = false;
        this.clearCache();
        // Wiping the settings last removes the API key, the device token and the login type. Later
        // requests then run without a key until the next login.
        sharedSettings.clearAllSettings();
    }
    //endregion

    //region IFlirtDataService Overrides -> Controlling sync times
    @Override
    public Date getLastSyncTime() {
        // Set by callers through setLastSyncTime; this class itself only resets it, in clearCache.
        return this.lastSyncTime;
    }

    @Override
    public void setLastSyncTime(Date lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * Returns null until a configuration response has been cached.
     */
    @Override
    public AdImagesConfig getAdImages() { return this._adImagesConfig; }

    /**
     * Same as clearCache, including the Facebook SDK logout.
     */
    @Override
    public void cleanUp() {
        this.clearCache();
    }

    /**
     * Exposes the same threshold that _isUpdateForUserProfileNeeded uses for profiles.
     */
    @Override
    public long getMaxTimeForSyncInMinutes() {
        return this.MAX_TIME_FOR_SYNC_IN_MINUTES;
    }
    //endregion

    //region IFlirtDataService Overrides -> Ping
    @Override
    public void Ping() {
        // Get the stored api key
        String apiKey = this._flirtAppSettings.getApiKey();

        // Sends the stored API key to the server. When the response says the key is valid, the
        // returned profile becomes the current user and the socket is connected again with the
        // same key. The finished broadcast is sent whether or not the key is valid, so listeners
        // read isApiKeyValid from the data.
        if (this._requestsOrPostsArePossible()) {
            PingResultHandler apiHandler = new PingResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(RequestIdentifier.Ping);
                }

                @Override
                protected void onServiceResult(PingResponse result) {
                    super.onServiceResult(result);
                    // The response is stored before any broadcast, so listeners can read it back
                    // through getPingResponse.
                    _pingResponse = result;
                    // Save user the ApiKey and account
                    if(result.isApiKeyValid()) {
                        // The stored key is passed again, so _handleUserLoginReceived persists the
                        // account and reconnects the socket on each successful ping with a valid
                        // key.
                        _handleUserLoginReceived(result.getUserProfile(), apiKey);
                    }

                    _fireApiRequestFinishedNotification(RequestIdentifier.Ping, "NOTIF_API_Ping_Request_Finsihed", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(RequestIdentifier.Ping, ex);
                }
            };

            this._client.requestPing(apiKey, apiHandler);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> Validate
    @Override
    public void validate(final ValidateRequestDto requestDto) {
        // Sends the data to be validated and echoes the request as extra data in the finished
        // broadcast, so a listener can tell which input the answer belongs to.
        if (this._requestsOrPostsArePossible()) {
            // Callback
            ValidateResultHandler validateResultHandler = new ValidateResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(RequestIdentifier.Validate);
                }

                @Override
                protected void onServiceResult(ValidateResponse result) {
                    super.onServiceResult(result);

                    // Fire notification if validation was successful
                    if (result != null) {
                        // A null result sends no finished broadcast, so listeners waiting for it
                        // get nothing in that case.
                        _fireApiRequestFinishedNotification(RequestIdentifier.Validate, "NOTIF_Validate_Request_Finsihed", result, requestDto);
                    }
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(RequestIdentifier.Validate, ex);
                }

            };

            this._client.requestValidateData(requestDto, validateResultHandler);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> LiveStream Not Viewed (Notifications)
    @Override
    public void requestLiveStreamNotViewed() {
        // Fetches the not-viewed notification state and passes the response to listeners
        // unchanged; nothing is cached.
        if (this._requestsOrPostsArePossible()) {
            // Prepare data
            String apiKey = this._flirtAppSettings.getApiKey();

            // Callback
            NotViewedResultHandler callback = new NotViewedResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(RequestIdentifier.LiveStreamGetNotViewed);
                }

                @Override
                protected void onServiceResult(NotViewedResponse result) {
                    super.onServiceResult(result);

                    _fireApiRequestFinishedNotification(RequestIdentifier.LiveStreamGetNotViewed, "NOTIF_Get_NotViewed_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(RequestIdentifier.LiveStreamGetNotViewed, ex);
                }
            };

            this._client.requestLiveStreamNotViewed(apiKey, callback);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> LiveStream Set Viewed (Notifications)
    @Override
    public void setLiveStreamViewedByIdentifier(final StreamIdentifier identifier) {
        // Marks one stream as viewed. The identifier is echoed as extra data, and on success the
        // not-viewed state is reloaded, so listeners receive a second, updated broadcast.
        if (this._requestsOrPostsArePossible()) {
            // Prepare data
            String apiKey = this._flirtAppSettings.getApiKey();

            // Callback
            SetViewedResultHandler callback = new SetViewedResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(RequestIdentifier.LiveStreamSetViewed);
                }

                @Override
                protected void onServiceResult(SetViewedResponse result) {
                    // The viewed broadcast is sent before the reload starts, so listeners get the
                    // acknowledgement first and the refreshed counts later.
                    _fireApiRequestFinishedNotification(RequestIdentifier.LiveStreamSetViewed, "NOTIF_Put_SetViewed_Finished", result, identifier);
                    // Reload the not viewed notifications
                    FlirtDataServices.this.requestLiveStreamNotViewed();
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(RequestIdentifier.LiveStreamSetViewed, ex);
                }

            };

            this._client.putLiveStreamViewed(apiKey, identifier, callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Authorizing User
    @Override
    public void authorizeUserWithMail(String userIdentification, String password) {
        // Create request
        UserLoginRequestDto dto = new UserLoginRequestDto();
        // The credentials are packed before the network check. On success the profile and API key
        // go through _handleUserLoginReceived, and only then are the login type and the finished
        // broadcast set. Listeners therefore see a stored user, a stored key and a connecting
        // socket.
        dto.setUserIdentification(userIdentification);
        dto.setPassword(password);

        if (this._requestsOrPostsArePossible()) {
            // Callback
            LoginResultHandler callback = new LoginResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(RequestIdentifier.LoginUser);
                }

                @Override
                protected void onServiceResult(LoginResponse result) {
                    super.onServiceResult(result);

                    // Actual informations about user account and other user
                    _handleUserLoginReceived(result.getUserProfile(), result.getApiKey());

                    // Set login type
                    _flirtAppSettings.setLoginType(LoginType.Flirtwiese);
                    _fireApiRequestFinishedNotification(RequestIdentifier.LoginUser, "NOTIF_API_LoginWithEMail_Request_Finsihed", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(RequestIdentifier.LoginUser, ex);
                }
            };

            this._client.requestUserLogin(dto, callback);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> UserProfile

    @Override
    public void requestProfileDetails(final int userId) {
        // Check for cached version first. Without a cached profile there is no slug to ask for.
        final UserProfile profile = this.getUserProfileById(userId);
        // The profile must already be cached, because its slug is the request key. Without a
        // cached profile the method returns and sends no broadcast at all. A cached profile newer
        // than MAX_TIME_FOR_SYNC_IN_MINUTES, or one requested while offline, is returned from the
        // cache under the same notification name.
        if (profile == null) {
            return;
        }
        // The visit flag is false only when the profile is the current user's own, so viewing
        // one's own profile does not count as a visit. It reads _currentUser, so a logged-in user
        // is required.
        boolean sendVisit = true;

        if (_currentUser.getProfileId() != profile.getProfileId()) {
            sendVisit = true;
        } else {
            sendVisit = false;
        }


        final RequestIdentifier identifier = RequestIdentifier.UserProfileDetails;
        final String slug = profile.getSlug();

        boolean requestPossible = this._requestsOrPostsArePossible();
        // The network check runs here even when the cache later wins, so going offline still sends
        // the connection-lost broadcast before the cached profile is returned.
        boolean updateNeeded = this._isUpdateForUserProfileNeeded(profile, this.MAX_TIME_FOR_SYNC_IN_MINUTES);

        // Check if we need to update
        if (requestPossible && updateNeeded) {

            // Callback
            ProfilesResultHandler callback = new ProfilesResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ProfilesResponse result) {
                    super.onServiceResult(result);
                    UserProfile returnedProfile = result.getProfile();
                    // Stamping the local update time starts the freshness window, so calls within
                    // the next MAX_TIME_FOR_SYNC_IN_MINUTES minutes are answered from the cache.
                    returnedProfile.setInternDateOfLastUpdate(new Date());


                    // The current user's profile replaces _currentUser (and its entry in the full
                    // cache); other profiles go through _cacheFullDetailsUserProfile, which also
                    // swaps them into matching votes-for-me entries.
                    if(_isCurrentUserProfile(returnedProfile))
                        _setCurrentUserProfile(returnedProfile);
                    else
                        _cacheFullDetailsUserProfile(returnedProfile);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_UserProfileDetails_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Call API
            String apiKey = this._flirtAppSettings.getApiKey();

            this._client.requestUserProfile(slug, sendVisit, apiKey, callback);
        } else {
            // The fallback response wraps the cached profile. Listeners cannot tell it from a
            // fresh server response.
            ProfilesResponse result = new ProfilesResponse();
            result.setProfile(profile);
            _fireApiRequestFinishedNotification(identifier, "NOTIF_API_UserProfileDetails_Request_Finished", result, null);
        }

    }

    /**
     * Same flow as the id variant, keyed by slug. Here an uncached profile is not an early exit:
     * sendVisit stays true and _isUpdateForUserProfileNeeded returns true for null, so the request
     * goes out for any non-null slug.
     */
    @Override
    public void requestProfileDetails(String userSlug) {
        // Check for cached version first
        UserProfile profile = this.getUserProfileBySlug(userSlug);
        boolean sendVisit = true;
        if(profile != null) {
            // When a cached profile is found, the comparison with _currentUser needs a logged-in
            // user.
            if (_currentUser.getProfileId() != profile.getProfileId()) {
                sendVisit = true;
            } else {
                sendVisit = false;
            }
        }

        final RequestIdentifier identifier = RequestIdentifier.UserProfileDetails;
        boolean requestPossible = this._requestsOrPostsArePossible();
        // For a null slug, an offline device or a fresh cache the else branch runs. With an
        // uncached profile it broadcasts a response whose profile is null.
        boolean updateNeeded = this._isUpdateForUserProfileNeeded(profile, this.MAX_TIME_FOR_SYNC_IN_MINUTES);

        // Check if we need to update
        if (requestPossible && updateNeeded && userSlug != null) {
            // Callback
            ProfilesResultHandler callback = new ProfilesResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ProfilesResponse result) {
                    super.onServiceResult(result);
                    UserProfile returnedProfile = result.getProfile();
                    // The freshly fetched profile gets the current time as its last update,
                    // restarting the freshness window for later slug or id lookups.
                    returnedProfile.setInternDateOfLastUpdate(new Date());

                    if(_isCurrentUserProfile(returnedProfile))
                        _setCurrentUserProfile(returnedProfile);
                    else
                        _cacheFullDetailsUserProfile(returnedProfile);
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_UserProfileDetails_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Call API
            String apiKey = this._flirtAppSettings.getApiKey();

            this._client.requestUserProfile(userSlug, sendVisit, apiKey, callback);
        } else {
            // The same notification name is used for cached and fetched profiles, so listeners
            // handle both the same way.
            ProfilesResponse result = new ProfilesResponse();
            result.setProfile(profile);
            _fireApiRequestFinishedNotification(identifier, "NOTIF_API_UserProfileDetails_Request_Finished", result, null);
        }
    }

    /**
     * Returns the minimal cached user profile of various lists
     */
    private UserProfile _getUserProfileUserId(int userId) {
        // The full-detail cache wins. Otherwise the partial lists are searched in a fixed order:
        // own bookmarks, conversation partners, votes for me, hot-or-not, visits, radar, visitor
        // profiles, blocked users, proposals. The first hit is returned. Example: a user present
        // both in the bookmarks and in the radar cache resolves to the bookmark's embedded
        // profile.
        UserProfile userProfile = null;

        if(!this._userProfiles.containsKey(userId)) {
            for(BookmarkResponse profileVotedByMe : this._cachedProfilesVotedByMe) {
                UserProfile tmpUserProfile = profileVotedByMe.getBookmarkedUserProfile();

                if(tmpUserProfile!=null && tmpUserProfile.getProfileId()==userId) {
                    userProfile = tmpUserProfile;
                    break;
                }
            }

            if(userProfile == null) {
                if( this._cachedConversationUserProfiles.containsKey(userId)) {
                    userProfile = this._cachedConversationUserProfiles.get(userId);
                }
            }

            if(userProfile == null) {
                for(Vote profileVotedForMe : this._cachedProfilesVotesForMe) {
                    UserProfile tmpUserProfile = profileVotedForMe.getUserProfile();

                    if(tmpUserProfile != null && tmpUserProfile.getProfileId()==userId) {
                        userProfile = tmpUserProfile;
                        break;
                    }
                }
            }

            if(userProfile == null) {
                if( this._cachedHotOrNotUserProfiles.containsKey(userId) ) {
                    userProfile = this._cachedHotOrNotUserProfiles.get(userId);
                }
            }

            if(userProfile == null) {
                for(Visit visit : this._visitsList) {
                    UserProfile tmpUserProfile = visit.getVisitor();

                    if(tmpUserProfile != null && tmpUserProfile.getProfileId()==userId) {
                        userProfile = tmpUserProfile;
                        break;
                    }
                }
            }

            if(userProfile == null) {
                for(UserProfile cachedRadarUserProfile : this._radarUserCache) {
                    if(cachedRadarUserProfile != null && cachedRadarUserProfile.getProfileId()==userId) {
                        userProfile = cachedRadarUserProfile;
                        break;
                    }
                }
            }

            if(userProfile == null) {
                for(UserProfile cachedVisitUserProfile : this._visitProfilesList) {
                    if(cachedVisitUserProfile != null && cachedVisitUserProfile.getProfileId()==userId) {
                        userProfile = cachedVisitUserProfile;
                        break;
                    }
                }
            }

            if(userProfile == null) {
                if( this._blockedUsersList.containsKey(userId)) {
                    BlockedUser blockedUser = this._blockedUsersList.get(userId);
                    userProfile = blockedUser.getUserProfile();
                }
            }

            if(userProfile == null) {
                if(this._proposals.containsKey(userId)) {
                    Proposal proposal = this._proposals.get(userId);
                    userProfile = proposal.getUserProfile();
                }
            }
        }
        else {
            userProfile = this._userProfiles.get(userId);
        }

        return userProfile;
    }

    /**
     * Mirrors the id search, but matched by slug, so it scans values linearly instead of using map
     * keys. The full-detail cache is scanned first and is expected to hold profiles with non-null
     * slugs, because equals is called on them.
     */
    private UserProfile _getUserProfileBySlugFromAllCachedLists(String slug) {
        UserProfile userProfile = null;

        for(UserProfile completeProfile : this._userProfiles.values()) {
            if(completeProfile.getSlug().equals(slug)) {
                userProfile = completeProfile;
                break;
            }
        }

        if(userProfile == null) {
            for (BookmarkResponse profileVotedByMe : this._cachedProfilesVotedByMe) {
                UserProfile tmpUserProfile = profileVotedByMe.getBookmarkedUserProfile();

                if(tmpUserProfile != null && tmpUserProfile.getSlug().equals(slug)) {
                    userProfile = tmpUserProfile;
                    break;
                }
            }
        }

        if(userProfile == null) {
            for (UserProfile userCachedProfile : this._cachedConversationUserProfiles.values()) {
                if(userCachedProfile.getSlug().equals(slug)) {
                    userProfile = userCachedProfile;
                    break;
                }
            }
        }

        if(userProfile == null) {
            for (Vote profileVotedForMe : this._cachedProfilesVotesForMe) {
                UserProfile tmpUserProfile = profileVotedForMe.getUserProfile();

                if(tmpUserProfile != null && tmpUserProfile.getSlug().equals(slug)) {
                    userProfile = tmpUserProfile;
                    break;
                }
            }
        }

        if(userProfile == null) {
            for(UserProfile cachedHotOrNotUserProfile : this._cachedHotOrNotUserProfiles.values()) {
                if(cachedHotOrNotUserProfile.getSlug().equals(slug)) {
                    userProfile = cachedHotOrNotUserProfile;
                    break;
                }
            }
        }

        if(userProfile == null) {
            for (Visit visit : this._visitsList) {
                UserProfile tmpUserProfile = visit.getVisitor();
                if(tmpUserProfile != null && tmpUserProfile.getSlug().equals(slug)) {
                    userProfile = tmpUserProfile;
                    break;
                }
            }
        }

        if(userProfile == null) {
            for(UserProfile cachedRadarUserProfile : this._radarUserCache) {
                if(cachedRadarUserProfile != null && cachedRadarUserProfile.getSlug().equals(slug)) {
                    userProfile = cachedRadarUserProfile;
                    break;
                }
            }
        }

        if(userProfile == null) {
            for(UserProfile cachedVisitUserProfile : this._visitProfilesList) {
                if(cachedVisitUserProfile != null && cachedVisitUserProfile.getSlug().equals(slug)) {
                    userProfile = cachedVisitUserProfile;
                    break;
                }
            }
        }

        if(userProfile == null) {
            for (BlockedUser blockedUserProfile : this._blockedUsersList.values()) {
                UserProfile tmpUserProfile = blockedUserProfile.getUserProfile();
                if(tmpUserProfile != null && tmpUserProfile.getSlug().equals(slug)) {
                    userProfile = tmpUserProfile;
                    break;
                }
            }
        }

        if(userProfile == null) {
            for (Proposal proposal : this._proposals.values()) {
                UserProfile tmpUserProfile = proposal.getUserProfile();
                if(tmpUserProfile != null && tmpUserProfile.getSlug().equals(slug)) {
                    userProfile = tmpUserProfile;
                    break;
                }
            }
        }

        return userProfile;
    }

    /**
     * Refetches a profile without the freshness check. It is used after deleting the current
     * profile image, when the cached copy is known to be stale. The profile must be resolvable
     * through the caches, and when it has no slug its username is sent in its place.
     */
    private void _internalForceRequestForProfileDetails(int userId, boolean sendVisit) {
        // Check for cached version first
        final UserProfile profile = this.getUserProfileById(userId);

        final RequestIdentifier identifier = RequestIdentifier.UserProfileDetails;
        // The username fallback keeps the request addressable for profiles whose cached copy has
        // no slug.
        final String slug = profile.getSlug() != null ? profile.getSlug() : profile.getUsername();

        boolean requestPossible = this._requestsOrPostsArePossible();

        // Always request, no update check
        if (requestPossible) {

            // Callback
            ProfilesResultHandler callback = new ProfilesResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ProfilesResponse result) {
                    super.onServiceResult(result);
                    UserProfile returnedProfile = result.getProfile();
                    // Both branches stamp the update time. The current user's copy goes to
                    // _setCurrentUserProfile and others to the full cache.
                    if(_isCurrentUserProfile(returnedProfile)) {
                        returnedProfile.setInternDateOfLastUpdate(new Date());
                        _setCurrentUserProfile(returnedProfile);
                    } else {
                        returnedProfile.setInternDateOfLastUpdate(new Date());
                        _cacheFullDetailsUserProfile(returnedProfile);
                    }

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_UserProfileDetails_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Call API
            String apiKey = this._flirtAppSettings.getApiKey();

            this._client.requestUserProfile(slug, sendVisit, apiKey, callback);
        } else {
            // Offline, the cached profile is broadcast as if freshly fetched, so listeners still
            // receive a finished event.
            ProfilesResponse result = new ProfilesResponse();
            result.setProfile(profile);
            _fireApiRequestFinishedNotification(identifier, "NOTIF_API_UserProfileDetails_Request_Finished", result, null);
        }

    }

    @Override
    public void requestDeleteUserProfile() {
        // The slug is read from the current user before the network check, so a logged-in user is
        // required. On success only a broadcast is sent; local caches and settings are left as
        // they are.
        final UserProfile mySelfUserProfileToDelete = this.getCurrentUser();
        String slug = mySelfUserProfileToDelete.getSlug();
        final RequestIdentifier identifier = RequestIdentifier.DeleteSelfUserProfile;

        if(this._requestsOrPostsArePossible()) {

            // Callback
            EmptyResultHandler callback = new EmptyResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(EmptyResponse result) {
                    super.onServiceResult(result);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Delete_User_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Request
            String apiKey = this._flirtAppSettings.getApiKey();
            this._client.requestDeleteUserProfile(apiKey, slug, callback);
        }
    }

    //endregion

    //region IFlirtDataService Overrides > Proposal
    @Override
    public void requestProposalsForUser() {
        // Get current users slug
        UserProfile current = this.getCurrentUser();

        // Reads the current user's slug when the request is made, so it requires a logged-in user.
        final RequestIdentifier identifier = RequestIdentifier.ProposalsList;

        if(this._requestsOrPostsArePossible()) {
            ProposalsResultHandler callback = new ProposalsResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ProposalsResponse result) {
                    super.onServiceResult(result);
                    // Proposals are merged by proposal id before the broadcast, so listeners
                    // reading getProposalsOfCurrentUser see the new entries. Proposals missing
                    // from the response stay cached.
                    _cacheProposals(result.getProposals());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Proposals_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            String apiKey = this._flirtAppSettings.getApiKey();

            this._client.requestProposalsForUser(current.getSlug(), apiKey , callback);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> Votes for Me
    @Override
    public void requestVotesForUserProfile(int userId) {
        // Empties the votes-for-me cache before loading the first page of 30, so a refresh
        // rebuilds the list instead of merging into it. The clear happens even when the device is
        // offline and no request follows.
        _cachedProfilesVotesForMe.clear();
        requestVotesForUserProfile(userId, 30, 0);
    }
    /**
     * The paged variant does not clear anything; each page is merged by voter id and the list is
     * sorted again. The profile for userId must be resolvable, because its slug addresses the
     * request.
     */
    @Override
    public void requestVotesForUserProfile(int userId, int limit, int offset) {
        // Get current user
        UserProfile profile = this.getUserProfileById(userId);

        final RequestIdentifier identifier = RequestIdentifier.VotesList;

        if(this._requestsOrPostsArePossible()) {
            // Debug log of the requested page, useful when tracing paging.
            Log.d("FLIRTDATASERVICE", "RequestVotes with limit:"+String.valueOf(limit)+" and offset: "+String.valueOf(offset));
            VotesResultHandler callback = new VotesResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(VoteResponse result) {
                    super.onServiceResult(result);

                    // Merging happens before the broadcast, so listeners can read the updated list
                    // through getVoteListForCurrentUser.
                    _cacheProfileVotesForMe(result.getVotes());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Votes_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            String apiKey = this._flirtAppSettings.getApiKey();
            this._client.requestVotesForUser(profile.getSlug(), limit, offset, apiKey , callback);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> Votes by Me
    @Override
    public void requestVotedUsersForUserProfile(int userId, int limit, final int offset) {
        // Bookmarks are requested for the current user's slug, whatever profile id is passed, and
        // the result replaces or extends _cachedProfilesVotedByMe depending on the offset.
        final RequestIdentifier identifier = RequestIdentifier.UsersVotedByMe;

        if(this._requestsOrPostsArePossible()) {
            int limitValue = limit;
            // When the counter says the user has active votes, the page size becomes min(30,
            // activeVotes) instead of the caller's limit. Example: 12 active votes gives 12, 50
            // gives 30, and no counter or 0 votes keeps the caller's limit.
            if(this._cachedCounterResponse != null && this._cachedCounterResponse.getActiveVotes() > 0) {
                limitValue = Math.min(30,this._cachedCounterResponse.getActiveVotes());
            }

            Log.d("FLIRTDATASERVICE", "RequestVotedUsers with limit:"+String.valueOf(limitValue)+" and offset: "+String.valueOf(offset));
            String apiKey = this._flirtAppSettings.getApiKey();
            this._client.requestBookmarksForUser(this._currentUser.getSlug(), apiKey, new BookmarksResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BookmarksResponse result) {
                    super.onServiceResult(result);

                    UserProfile[] profiles = new UserProfile[result.getBookMarks().length];
                    BookmarkResponse[] bookmarkResponses = result.getBookMarks();

                    for(int bookmarkIndex = 0; bookmarkIndex < result.getBookMarks().length; bookmarkIndex++) {
                        profiles[bookmarkIndex] = bookmarkResponses[bookmarkIndex].getBookmarkedUserProfile();
                    }

                    // Offset 0 marks the first page, so the cache is reset before appending. Later
                    // pages are appended after the existing entries.
                    if(offset==0) {
                        _cachedProfilesVotedByMe.clear();
                    }

                    for(BookmarkResponse response : bookmarkResponses) {
                        UserProfile bookmarkedUserProfile = response.getBookmarkedUserProfile();

                        // Bookmarks that point at the current user's own profile are left out of
                        // the cache.
                        if(!_isCurrentUserProfile(bookmarkedUserProfile))
                            _cachedProfilesVotedByMe.add(response);
                    }


                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Bookmarks_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            }, limitValue, offset);
        }

    }

    @Override
    @Deprecated
    public void addVoteForUserProfile(int userId) {
        // Applies a predicted vote state to the cached profile before the request, so the UI
        // updates at once. The server's bookmark then replaces the prediction. Nothing happens
        // without a network connection, a current user and a resolvable target profile.
        final UserProfile votedProfile = this.getUserProfileById(userId);
        final RequestIdentifier identifier = RequestIdentifier.VoteAction;

        if(this._requestsOrPostsArePossible() && this._currentUser != null && votedProfile != null) {

            // Predict the state the backend should return
            IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
            // The prediction comes from IUserHelper, given the target profile and true for adding
            // a vote.
            VoteIdentifier predictedVoteState = userHelper.predictVoteStateForUser(votedProfile, true);
            _updateVoteStateInFullCachedUserProfile(votedProfile, predictedVoteState);

            String apiKey = this._flirtAppSettings.getApiKey();
            this._client.addVoteForUser(_currentUser.getSlug(), votedProfile.getSlug(), apiKey, new EditVotesResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BookmarkResponse result) {
                    super.onServiceResult(result);
                    UserProfile votedUserProfile = result.getBookmarkedUserProfile();

                    // Remove old vote (if available) and add new vote
                    for(int i = 0; i < _cachedProfilesVotedByMe.size(); i++) {
                        // Earlier bookmarks for the same target are taken out before the new one
                        // is inserted at index 0, so the newest bookmark leads the list.
                        BookmarkResponse cachedBookmarkResponse = _cachedProfilesVotedByMe.get(i);
                        if(cachedBookmarkResponse.getBookmarkedUserProfile().getProfileId() == result.getBookmarkedUserProfile().getProfileId()) {
                            _cachedProfilesVotedByMe.remove(i);
                        }
                    }
                    _cachedProfilesVotedByMe.add(0, result);

                    /**
                     * Check regarding matches from profiles cache
                     */
                    if(votedUserProfile.getVoteState() == VoteIdentifier.Match) {
                        // A Match state means the other user voted too, so the profile is also
                        // recorded as a vote for the current user.
                        _cacheProfileVotesForMe(votedUserProfile);
                    }

                    // The server's state overwrites the earlier prediction in the cached profile.
                    _updateVoteStateInFullCachedUserProfile(votedUserProfile, votedUserProfile.getVoteState());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Vote_Add_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            });
        }
    }

    @Override
    public void removeVoteForUserProfile(int userId) {
        // The predicted state is applied before the network check, so the local state changes even
        // when the request is not sent. The profile must be resolvable through the caches, because
        // its slug is used.
        final UserProfile votedProfile = this.getUserProfileById(userId);
        // Predict the state the backend should return
        IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
        VoteIdentifier predictedVoteState = userHelper.predictVoteStateForUser(votedProfile, false);
        _updateVoteStateInFullCachedUserProfile(votedProfile, predictedVoteState);

        // When the prediction is NoVote, the bookmark leaves the cache immediately rather than
        // after the server answers.
        if(predictedVoteState == VoteIdentifier.NoVote) {
            this._removeProfileFromBookmarkCache(votedProfile);
        }

        final RequestIdentifier identifier = RequestIdentifier.VoteAction;

        if(this._requestsOrPostsArePossible()) {
            String apiKey = this._flirtAppSettings.getApiKey();
            this._client.removeVoteForUser(_currentUser.getSlug(), votedProfile.getSlug(), apiKey, new EditVotesResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BookmarkResponse result) {
                    super.onServiceResult(result);

                    // Removing again on success covers predictions other than NoVote, so the
                    // bookmark is gone once the server confirms.
                    _removeProfileFromBookmarkCache(votedProfile);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Vote_Remove_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            });
        }
    }


    //endregion

    //region IFlirtDataService Overrides -> My Visitors (List)
    @Override
    public void requestVisitorsForUserProfile(int profileId, int limit, int offset) {
        // Get current user
        UserProfile profile = this.getUserProfileById(profileId);

        // Fetches one page of visits for the profile's slug and merges it into both visit caches.
        // The profile must be resolvable, because its slug is used.
        final RequestIdentifier identifier = RequestIdentifier.VisitorsList;

        if(this._requestsOrPostsArePossible()) {
            String apiKey = this._flirtAppSettings.getApiKey();
            this._client.requestVisitsForUser(profile.getSlug(), apiKey, new VisitsResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(VisitsResponse result) {
                    super.onServiceResult(result);

                    UserProfile[] resultList = new UserProfile[result.getVisits().length];
                    Visit[] visits = result.getVisits();

                    for (int i = 0; i < visits.length; i++)
                    {
                        // The local resultList mirrors the page's visitors, but the broadcast
                        // below sends the visits array.
                        UserProfile visitor = visits[i].getVisitor();
                        resultList[i] = visitor;
                        boolean alreadyAdded = false;
                        // A visit by an already listed visitor replaces the old record at the same
                        // index, so the list keeps its order but holds the latest visit.
                        for(int j = 0; j < _visitsList.size(); j++) {
                            if(_visitsList.get(j).getVisitor().getProfileId() == visits[i].getVisitor().getProfileId()) {
                                // Replace with the same visit so we ensure to get the last one
                                _visitsList.remove(j);
                                _visitsList.add(j, visits[i]);
                                alreadyAdded = true;
                            }
                        }

                        if(!alreadyAdded)
                            _visitsList.add(visits[i]);

                        // contains relies on UserProfile.equals to skip visitors already in the
                        // profile list.
                        if(!_visitProfilesList.contains(visitor))
                            _visitProfilesList.add(visitor);
                    }

                    // Only this page's visits are broadcast, not the merged cache.
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Visits_Request_Finished", visits, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            }, limit, offset);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> EyeCatcher

    @Override
    public void requestEyeCatchersForCurrentProfile() {
        // Fetches the eye-catcher list and whether the current user holds a slot. Entries are
        // merged by profile id before the broadcast.
        final RequestIdentifier identifier = RequestIdentifier.Eyecatcher;

        if(this._requestsOrPostsArePossible()) {
            String apikey = this._flirtAppSettings.getApiKey();
            this._client.requestEyeCatcherForUser(apikey, new EyeCatcherResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(EyeCatcherResponse response) {
                    super.onServiceResult(response);

                    _currentUserIsEyeCatcher = response.getIsEyeCatcher();
                    EyeCatcher[] eyeCatcherList = response.getEyeCatcherList();

                    _cacheEyeCatcherList(eyeCatcherList);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_EyeCatcher_Request_Finished", response, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            });
        }
    }

    @Override
    public void requestBuyEyeCatcherSlotForCurrentLoggedUser() {
        // Buys an eye-catcher slot. The flag is set unless the server reports insufficient
        // credits, and the raw result is broadcast so the UI can show the outcome.
        final RequestIdentifier identifier = RequestIdentifier.EyecatcherBecomeNow;

        if(this._requestsOrPostsArePossible()) {

            String apiKey = this._flirtAppSettings.getApiKey();

            this._client.requestBuyEyeCatcherSlot(apiKey, new BuyEyeCatcherSlotResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(GenericResponseBase result) {
                    super.onServiceResult(result);

                    // Prevent null exceptions
                    if(result == null) {
                        // A null result is replaced by an empty response, so the code check below
                        // and the broadcast have an object to work on.
                        result = new GenericResponseBase();
                    }

                    // Unless the credits are insufficient, the user is now an eyecatcher
                    if(!result.getResultCode().contentEquals("error_insufficient_credits")) {
                        _currentUserIsEyeCatcher = true;
                    }

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Buy_EyeCatcher_Slot_Request_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            });
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> UserImages (API)
    @Override
    public void requestImagesForUserProfile(final int userId, final int limit, final int offset) {
        // Get current user
        final UserProfile profile = this.getUserProfileById(userId);

        // Nothing happens, and no broadcast is sent, when the profile cannot be resolved from the
        // caches.
        final RequestIdentifier identifier = RequestIdentifier.UserImagesList;

        if (profile != null) {

            final int profileId = profile.getProfileId();

            // Get already loaded images
            ImageDescription[] imageDescriptions = this.getImagesForUserProfile(profileId);

            // Do we have already loaded images?
            if (offset == 0 && imageDescriptions.length != 0) {
                // A first-page request is answered from the cache whenever any images are cached,
                // and it is labeled as "more possible" so the UI can page further. Later pages and
                // empty caches go to the API.
                ImageHandlingIdentifier imageHandlingIdentifier = ImageHandlingIdentifier.RequestedAndMoreImagesPossible;

                // Build result
                ImagesResponse result = new ImagesResponse();
                result.setImagesDescriptions(imageDescriptions);

                _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Images_Request_Finished", result, imageHandlingIdentifier);
            }

            // Do the call to API
            else {

                if (this._requestsOrPostsArePossible()) {
                    ImagesResultHandler callback = new ImagesResultHandler() {
                        @Override
                        protected void onStart() {
                            super.onStart();

                            _fireApiRequestStartedNotification(identifier);
                        }

                        @Override
                        protected void onServiceResult(ImagesResponse result) {
                            super.onServiceResult(result);

                            // If we got new ones, update cache
                            _updateImageListCache(result.getImagesDescriptions(), userId);

                            // Set right information on identifier
                            ImageHandlingIdentifier imageHandlingIdentifier = ImageHandlingIdentifier.RequestedAndNoMoreImagesPossible;
                            // An empty page signals the end of the list. Example: offset 20
                            // returning 0 images yields RequestedAndNoMoreImagesPossible.
                            if (result.getImagesDescriptions().length > 0) {
                                imageHandlingIdentifier = ImageHandlingIdentifier.RequestedAndMoreImagesPossible;
                            }

                            _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Images_Request_Finished", result, imageHandlingIdentifier);
                        }

                        @Override
                        protected void onError(Exception ex) {
                            super.onError(ex);
                            _fireApiRequestErrorNotification(identifier, ex);
                        }
                    };

                    String apiKey = this._flirtAppSettings.getApiKey();

                    this._client.requestImagesForUserProfile(profile.getSlug(), limit, offset, apiKey, callback);
                }
            }
        }
    }

    @Override
    public void uploadImagesForUserProfile(final int userId, final Uri localImagePath, final boolean isProfileImage) {
        if (this._requestsOrPostsArePossible()) {

            // The target profile is resolved for its slug and must be cached. The upload
            // identifier reuses UserImagesList, so image-list listeners receive uploads too.
            final UserProfile profile = this.getUserProfileById(userId);
            final RequestIdentifier identifier = RequestIdentifier.UserImagesList;

            ImageCreationRequestDto dto = new ImageCreationRequestDto();
            dto.setLocalImagePath(localImagePath);
            dto.setprofileId(userId);
            dto.setUseForProfile(isProfileImage);

            // Callback
            ImageResultHandler callback = new ImageResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ImageResponse result) {
                    super.onServiceResult(result);

                    // Update local cache with new image
                    ImageDescription[] imageDescriptions = {result.getImageDescription()};
                    // The single new image is merged into the cached list before listeners are
                    // told.
                    _updateImageListCache(imageDescriptions, userId);

                    // Fire notification for new image
                    ImageHandlingIdentifier imageHandlingIdentifier = ImageHandlingIdentifier.Uploaded;

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Images_Request_Finished", result, imageHandlingIdentifier);

                    // Set upload image as current users profile image
                    if (isProfileImage) {
                        // A profile image upload sends two broadcasts: the image-list one marked
                        // Uploaded, and a profile-image update after the current user's media
                        // entity is set.
                        FlirtDataServices.this.getCurrentUser().setMediaEntity(result.getImageDescription());

                        _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Update_UserProfile_Image_Finished", result, null);
                    }
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Request
            this._client.postImageForUser(profile.getSlug(), dto, this._flirtAppSettings.getApiKey(), callback);
        }
    }

    @Override
    public void setUserProfilePictureForCurrentUserProfile(final int imageId) {
        if (this._requestsOrPostsArePossible()) {
            // Reads the current user's slug, so it requires a logged-in user. On success the
            // returned image becomes the current user's media entity before the broadcast.
            final UserProfile profile = this.getCurrentUser();
            final RequestIdentifier identifier = RequestIdentifier.ChangeImageState;

            // Callback
            UserProfileImagePutResultHandler callback = new UserProfileImagePutResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ImageResponse result) {
                    super.onServiceResult(result);

                    // Update local users profile image
                    FlirtDataServices.this.getCurrentUser().setMediaEntity(result.getImageDescription());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Update_UserProfile_Image_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.putImageAsUserProfileForUser(profile.getSlug(), imageId, this._flirtAppSettings.getApiKey(), callback);
        }
    }

    @Override
    public void deleteUserProfilePictureFromCurrentUserProfile(final int imageId) {
        if (this._requestsOrPostsArePossible()) {
            final UserProfile profile = this.getCurrentUser();
            final RequestIdentifier identifier = RequestIdentifier.DeleteImage;

            // Callback
            EmptyResultHandler callback = new EmptyResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(EmptyResponse result) {
                    super.onServiceResult(result);

                    // When the deleted image was the current profile image, the own profile is
                    // fetched again (without a visit) so its image field reflects the server's
                    // state.
                    if(FlirtDataServices.this.getCurrentUser().getImageDescription() != null && FlirtDataServices.this.getCurrentUser().getImageDescription().getImageId() == imageId) {
                        int profileId = FlirtDataServices.this.getCurrentUser().getProfileId();

                        // We need a request for the current userprofile because of the user profile image has been deleted.
                        FlirtDataServices.this._internalForceRequestForProfileDetails(profileId, false);
                    }

                    // Remove image from local cache
                    ImageDescription imageToDelete = null;
                    // Removes the deleted image from the current user's cached image list by image
                    // id before the broadcast.
                    ArrayList<ImageDescription> images = _imageLists.get(FlirtDataServices.this.getCurrentUser().getProfileId());
                    for(ImageDescription image : images) {
                        if(image.getImageId()==imageId) {
                            imageToDelete = image;
                        }
                    }
                    if(imageToDelete != null)
                        _imageLists.get(FlirtDataServices.this.getCurrentUser().getProfileId()).remove(imageToDelete);

                    // The delete broadcast may come before the forced profile refetch finishes, so
                    // listeners get two separate events.
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Delete_UserProfile_Image_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.deleteImageFromUserProfile(profile.getSlug(), imageId, this._flirtAppSettings.getApiKey(), callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> UserProfile Update for Current User
    @Override
    public void updateUserProfile(UserProfile profile) {

        // Sends the profile only when it is flagged as changed by the user; otherwise there is no
        // request and no broadcast. On success the server's copy becomes the current user.
        if (this._requestsOrPostsArePossible() && profile.isChangedByUser()) {
            UserProfileRequestDto dto = new UserProfileRequestDto(profile);
            final RequestIdentifier identifier = RequestIdentifier.UpdateUserProfile;

            // Callback
            ProfilesResultHandler callback = new ProfilesResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ProfilesResponse result) {
                    super.onServiceResult(result);

                    // The returned profile replaces the caller's object as _currentUser, so later
                    // reads see the server's values.
                    _setCurrentUserProfile(result.getProfile());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Update_UserProfile_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.putChangedUserProfile(dto, profile.getSlug(), this._flirtAppSettings.getApiKey(), callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Counter
    @Override
    public void requestCounterForUserProfile(int userId) {
        // The profile must be resolvable for its slug. On success the response is cached before
        // the broadcast, and requestVotedUsersForUserProfile then uses it to cap its page size.
        if(this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.Counter;

            // Find profile to request information
            UserProfile profile = this.getUserProfileById(userId);

            CounterResultHandler callback = new CounterResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(CounterResponse result) {
                    super.onServiceResult(result);

                    _cachedCounterResponse = result;

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Counter_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestCounterForUserProfile(profile.getSlug(), this._flirtAppSettings.getApiKey(), callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Credits
    @Override
    public void requestBalanceReportForUserProfile(int userId) {
        // Fetches the balance report for the profile's slug. Only the credits part of the response
        // is broadcast and nothing is cached.
        if(this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.Credits;

            // Find profile to request information
            UserProfile profile = this.getUserProfileById(userId);

            BalanceReportResultHandler callback = new BalanceReportResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BalanceReportResponse result) {
                    super.onServiceResult(result);

                    // Only the credits are passed on
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Credits_Finished", result.getCredits(), null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestBalanceReportForUserProfile(profile.getSlug(), this._flirtAppSettings.getApiKey(), callback);
        }
    }

    /**
     * Paged variant of the balance report with the same broadcast. Limit and offset are passed to
     * the client unchanged.
     */
    @Override
    public void requestBalanceReportForUserProfile(int userId, int limit, int offset) {
        if(this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.Credits;

            // Find profile to request information
            UserProfile profile = this.getUserProfileById(userId);

            BalanceReportResultHandler callback = new BalanceReportResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BalanceReportResponse result) {
                    super.onServiceResult(result);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Credits_Finished", result.getCredits(), null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestBalanceReportForUserProfile(profile.getSlug(), this._flirtAppSettings.getApiKey(), limit, offset, callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Report User/Content
    @Override
    public void requestReportUserByUserId(int userId, ReportUserReasonIdentifier reasonIdentifier, String textmessage) {

        // The reason id is the enum ordinal plus one, so the first reason constant is sent as 1
        // and the third as 3. Reordering the enum changes what the server receives.
        if(this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.ReportUserOrContent;
            int reasonId = reasonIdentifier.ordinal() + 1;

            // Build request
            ReportUserRequestDto dto = new ReportUserRequestDto();
            dto.setReasonId(reasonId);
            dto.setTextMessage(textmessage);

            // Fetch relevant slugs
            final String slugOfMe = _currentUser.getSlug();
            // The reported user's slug comes from the caches and is null when the user is not
            // cached. It is also echoed as extra data in the finished broadcast.
            final String slugOfUserToReport = this.getSlugFromUserId(userId);

            // Callback
            ReportUserResultHandler callback = new ReportUserResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(EmptyResponse result) {
                    super.onServiceResult(result);
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Report_User_Finished", result, slugOfUserToReport);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Perform request
            this._client.requestReportUserOrContent(this._flirtAppSettings.getApiKey(), slugOfMe, slugOfUserToReport, dto, callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Register and Unregister Device for Push Messages (GCM)
    @Override
    public void registerDeviceToken(final String token) {
        // Keeps the stored device token in step before registering it. With no stored token the
        // new one is saved. A different stored token is unregistered first and then replaced. An
        // equal token leaves the settings alone. The registration request is sent in all three
        // cases.
        if (this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.RegisterDeviceToken;

            // Check if there is an old token which need to be deleted
            String oldToken = this._flirtAppSettings.getGoogleGcmToken();

            HttpHeaders headers = new HttpHeaders();
            String apiKey = this._flirtAppSettings.getApiKey();
            headers.add("X-API-KEY", apiKey);

            // Do we have an old token?
            if (oldToken == null) {
                // No we haven't
                this._flirtAppSettings.setGoogleGcmToken(token);
            } else {
                // contentEquals compares the text, so the same token string does not trigger an
                // unregister.
                if (!oldToken.contentEquals(token)) {
                    // Unregister old one
                    this.unregisterDeviceToken(oldToken);

                    // Set new one
                    this._flirtAppSettings.setGoogleGcmToken(token);
                }
            }

            // Build request
            RegisterDeviceRequestDto dto = new RegisterDeviceRequestDto();
            dto.setToken(token);

            // Callback
            RegisterDeviceResultHandler callback = new RegisterDeviceResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(RegisterDeviceResponse result) {
                    // A null result is replaced by an empty response, so listeners always receive
                    // a data object.
                    super.onServiceResult(result);

                    // Check for nulls
                    if (result == null)
                        result = new RegisterDeviceResponse();

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Register_Device_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Execute request
            this._client.postRegisterDevice(this._flirtAppSettings.getApiKey(), dto, callback);
        }
    }

    @Override
    public void unregisterDeviceToken(String token) {
        // Sends the token for removal. clearAll and registerDeviceToken call it, and both rely on
        // the API key still being stored when the request is built.
        if (this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.UnregisterDeviceToken;

            // Build request
            RegisterDeviceRequestDto dto = new RegisterDeviceRequestDto();
            dto.setToken(token);

            final UnregisterDeviceResultHandler callback = new UnregisterDeviceResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(UnregisterDeviceResponse result) {
                    super.onServiceResult(result);
                    if (result == null)
                        result = new UnregisterDeviceResponse();

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Unregister_Device_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };


            // Execute
            this._client.deleteRegisterDevice(this._flirtAppSettings.getApiKey(), dto, callback);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> Chat and Conversations
    @Override
    public ChatConversationManager getChatConversationManager() {
        // Returns the shared manager, which outlives clearCache and is emptied only by clearAll.
        return this._chatManager;
    }

    /**
     * Default first page of 30 conversations.
     */
    @Override
    public void requestConversations() {
        this.requestConversations(30, 0);
    }
    /**
     * This handler has no onStart or onError override here, so this class sends no started or
     * error broadcast for conversation lists.
     */
    @Override
    public void requestConversations(int limit, int offset) {
        final RequestIdentifier requestIdentifier = RequestIdentifier.ChatConversations;

        if(this._requestsOrPostsArePossible()) {
            ConversationsResultHandler callback = new ConversationsResultHandler() {
                @Override
                protected void onServiceResult(ConversationsResponse result) {
                    super.onServiceResult(result);

                    // The manager receives the whole response before partner profiles are cached
                    // and listeners are told.
                    _chatManager.setConversations(result);

                    //cache users data
                    for(ConversationRoute route : result.getConversationRoutes()) {
                        // Partner profiles are added only when absent, so an already cached
                        // partner keeps its older profile object.
                        UserProfile userProfile = route.getWithUserProfile();
                        int userProfileId = userProfile.getProfileId();
                        if (!_cachedConversationUserProfiles.containsKey(userProfileId))
                            _cachedConversationUserProfiles.put(userProfileId, userProfile);
                    }

                    _fireApiRequestFinishedNotification(requestIdentifier, "NOTIF_API_Chat_Conversations_Finished", result.getConversationRoutes(), null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(requestIdentifier, ex);
                }
            };

            this._client.requestConversations(this._flirtAppSettings.getApiKey(), limit, offset, callback);
        }
    }

    @Override
    public void requestConversation(UserProfile user) {
        // Loads a single conversation with the given user and adds it to the chat manager. The
        // handler only overrides onServiceResult, so no started or error broadcast comes from this
        // class.
        if (this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.ChatConversation;

            ConversationResultHandler callback = new ConversationResultHandler() {
                @Override
                protected void onServiceResult(ConversationResponse result) {
                    super.onServiceResult(result);

                    _chatManager.addConversation(result.getConversationRoute());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Chat_Conversation_Finished", result.getConversationRoute(), null);
                }
            };

            this._client.requestConversation(user.getSlug(), this._flirtAppSettings.getApiKey(), callback);
        }
    }

    @Override
    public void requestConversationMessages(final ConversationRoute conversation) {
        if (this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.ChatMessages;

            ConversationMessagesResultHandler callback = new ConversationMessagesResultHandler() {

                @Override
                protected void onServiceResult(ConversationMessagesResponse result) {
                    super.onServiceResult(result);

                    // Messages are stored under the conversation partner's profile, the same key
                    // used by the profile-based overload.
                    _chatManager.setMessages(conversation.getWithUserProfile(), result);

                    Message[] messages = null;
                    // A null response leads to a broadcast with null messages rather than none.
                    if (result != null) {
                        messages = result.getConversationMessages();
                    }

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Chat_Conversation_Messages_Finished", messages, null);
                }
            };

            this._client.requestConversationMessages(conversation.getWithUserProfile().getSlug(), _flirtAppSettings.getApiKey(), callback);
        }
    }

    /**
     * Same as the route-based overload, keyed directly by the partner profile.
     */
    @Override
    public void requestConversationMessages(final UserProfile userProfile) {
        final RequestIdentifier identifier = RequestIdentifier.ChatMessages;

        if (this._requestsOrPostsArePossible()) {

            ConversationMessagesResultHandler callback = new ConversationMessagesResultHandler() {
                @Override
                protected void onServiceResult(ConversationMessagesResponse result) {
                    super.onServiceResult(result);

                    _chatManager.setMessages(userProfile, result);

                    Message[] messages = null;
                    if (result != null) {
                        messages = result.getConversationMessages();
                    }

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Chat_Conversation_Messages_Finished", messages, null);
                }
            };

            this._client.requestConversationMessages(userProfile.getSlug(), _flirtAppSettings.getApiKey(), callback);
        }
    }

    @Override
    public void changeConversationMessagesStateToRead(final UserProfile userProfile) {
        final RequestIdentifier identifier = RequestIdentifier.ChatMessageMarkAsRead;

        if (this._requestsOrPostsArePossible()) {

            ConversationMessagesMarkAsReadResultHandler callback = new ConversationMessagesMarkAsReadResultHandler() {
                @Override
                protected void onServiceResult(ConversationMessagesMarkAsReadResponse result) {
                    super.onServiceResult(result);
                    // After the chat manager marks the messages as read, the counter for the
                    // current user is requested again so unread counts refresh. That counter
                    // result arrives as a separate broadcast.
                    _chatManager.markMessagesAsRead(result);

                    // update the counter
                    UserProfile currentUser = FlirtDataServices.this.getCurrentUser();
                    FlirtDataServices.this.requestCounterForUserProfile(currentUser.getProfileId());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Chat_Conversation_Messages_Mark_As_Read_Finished", result, null);
                }
            };

            this._client.postConversationMessagesMarkAsRead(userProfile.getSlug(), _flirtAppSettings.getApiKey(), callback);
        }
    }

    @Override
    public void postConversationMessage(final UserProfile userProfile, String message) {
        if (this._requestsOrPostsArePossible()) {
            // Sends a text message. On failure the error broadcast carries the recipient's profile
            // as extra data, so the UI can tell which conversation failed. The success path only
            // broadcasts.
            final RequestIdentifier identifier = RequestIdentifier.ChatMessageSend;

            ConversationSendMessageRequestDto dto = new ConversationSendMessageRequestDto();
            dto.setMessage(message);

            ConversationSendMessageResultHandler callback = new ConversationSendMessageResultHandler() {
                @Override
                protected void onServiceResult(ConversationSendMessageResponse result) {
                    super.onServiceResult(result);
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Chat_Conversation_Send_Message_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex, userProfile);
                }
            };

            this._client.postConversationSendMessage(userProfile.getSlug(), _flirtAppSettings.getApiKey(), dto, callback);
        }
    }

    @Override
    public void postConversationGift(final UserProfile userProfile, Gift gift) {
        if (this._requestsOrPostsArePossible()) {
            // Sends a gift into the conversation; the response type is the same as for text
            // messages.
            final RequestIdentifier identifier = RequestIdentifier.SendGift;

            ConversationSendGiftRequestDto dto = new ConversationSendGiftRequestDto();
            dto.setGift(gift);

            ConversationSendGiftResultHandler callback = new ConversationSendGiftResultHandler() {

                @Override
                protected void onServiceResult(ConversationSendMessageResponse result) {
                    super.onServiceResult(result);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Chat_Conversation_Send_Gift_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.postConversationSendGift(userProfile.getSlug(), _flirtAppSettings.getApiKey(), dto, callback);
        }
    }

    //endregion

    //region IFlirtDataService Overrides -> Update Settings
    @Override
    // Update or set new settings on server
    public void requestUpdateSettings(SettingsUpdateRequestDto dto) {
        // On success the server's echo of the settings is written into the local app settings
        // before the broadcast, so the local search and visibility preferences match the server.
        if (this._requestsOrPostsArePossible()) {
            // Prepare callback
            final RequestIdentifier identifier = RequestIdentifier.SettingsUpdate;
            SettingsResultHandler callback = new SettingsResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(SettingsResponse result) {
                    super.onServiceResult(result);

                    // Set local settings
                    FlirtAppSettings appSettings = getAppSettings();

                    // The settings object is checked for null here, unlike in
                    // requestSettingsForCurrentUser.
                    if (appSettings != null) {
                        appSettings.setFlirtFinderUpperAgeValue(result.getAgeTo());
                        appSettings.setFlirtFinderLowerAgeValue(result.getAgeFrom());
                        appSettings.setUnlockUserWithoutFeedback(result.isAutoUnlockImages());
                        appSettings.setVipPeekModeValue(result.isVipPeekMode());
                        appSettings.setFlirtFinderDesiredGenderOfMyOwn(result.getLookingForIdentifier());
                        appSettings.setVisibileOnRadarValue(result.isRadar());
                    }

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Update_Settings_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Do the call
            this._client.putSettings(dto, this._flirtAppSettings.getApiKey(), callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Change User Password
    @Override
    // Change the user password on server
    public void changeUserPassword(UserPasswordChangeRequestDto dto) {
        // The server answers a password change with the full profile, which replaces the current
        // user.
        if (this._requestsOrPostsArePossible()) {
            // Prepare callback
            final RequestIdentifier identifier = RequestIdentifier.ChangeUserPassword;
            ProfilesResultHandler callback = new ProfilesResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ProfilesResponse result) {
                    super.onServiceResult(result);

                    // Set all user data
                    _setCurrentUserProfile(result.getProfile());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Change_Password_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }

            };

            // Do the call
            this._client.postChangePassword(dto, this._flirtAppSettings.getApiKey(), callback);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> Login with Facebook
    @Override
    public void authorizeUserWithFacebookId(String facebookId, String accessToken) {
        // Logs in with a Facebook id and access token, following the same login path as e-mail
        // login but with the Facebook login type. The id and token are returned to listeners as
        // extra data.
        if (this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.LoginUser;
            FacebookLoginRequestDto dto = new FacebookLoginRequestDto(accessToken, facebookId);

            // Callback
            FacebookResponseHandler callback = new FacebookResponseHandler() {
                @Override
                protected void onStart() {
                    super.onStart();

                    // Fire request started
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(FacebookLoginResponseDto result) {
                    super.onServiceResult(result);

                    // Cache user details
                    _handleUserLoginReceived(result.getUserProfile(), result.getApiKey());

                    // Set login type
                    _flirtAppSettings.setLoginType(LoginType.Facebook);

                    // Pass the facebook credentials as extra data
                    HashMap<String, String> extraData = new HashMap<String, String>();
                    // A HashMap is used because it is Serializable and fits the broadcast's extra
                    // slot.
                    extraData.put("facebookId", facebookId);
                    extraData.put("accessToken", accessToken);

                    // Fire notification
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Facebook_Authentification_Finished", result, extraData);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    // Fire notification
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Do the call
            this._client.postFacebookAuthentification(facebookId, dto, this._flirtAppSettings.getApiKey(), callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> InApp Purchase
    @Override
    public void requestInAppPurchaseValidation(Purchase purchase) {

        // Sends a store purchase for server validation under the current user's slug, so a
        // logged-in user is required. The outcome is only broadcast.
        if (this._requestsOrPostsArePossible()) {
            final RequestIdentifier identifier = RequestIdentifier.IAPValidation;

            // Callback
            InAppPurchaseValidationResultHandler callback = new InAppPurchaseValidationResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();

                    // Fire request started
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(InAppPurchaseValidationResponse result) {
                    super.onServiceResult(result);

                    // Fire notification
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_InAppPurchase_Validation_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    // Fire notification
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Do the call
            this._client.requestInAppPurchaseValidation(purchase, _currentUser.getSlug(), this._flirtAppSettings.getApiKey(), callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Vip State Information

    @Override
    public void requestVipStateInformation() {
        if (this._requestsOrPostsArePossible()) {
            // Reports under the IAPValidation request code, so listeners filtering by that code
            // receive both purchase validations and VIP state answers.
            final RequestIdentifier identifier = RequestIdentifier.IAPValidation;

            // Callback
            VipStateInfoResultHandler callback = new VipStateInfoResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();

                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(VipStateInfoResponse result) {
                    super.onServiceResult(result);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_VipStateInformation_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            // Do the call
            this._client.requestVipStateInformation(this._flirtAppSettings.getApiKey(), callback);
        }
    }

    //endregion

    //region IFlirtDataService Overrides -> Registration
    @Override
    public void requestRegistrationUserWithBasicSetup(RegistrationRequestDto registrationRequestDto) {
        // A null request is ignored without a broadcast. Success returns no profile and logs
        // nobody in; it records the registration start with the analytics tracker and broadcasts.
        final RequestIdentifier identifier = RequestIdentifier.UserRegistrationWithBasicSetup;

        if (this._requestsOrPostsArePossible()) {

            if (registrationRequestDto != null) {

                // Callback
                final RegistrationResultHandler callback = new RegistrationResultHandler() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                        _fireApiRequestStartedNotification(identifier);
                    }

                    @Override
                    protected void onServiceResult(EmptyResponse result) {
                        super.onServiceResult(result);
                        AnalyticsTracker.instance().trackRegisterStarted();

                        _fireApiRequestFinishedNotification(identifier, "NOTIF_Registration_With_Basic_Setup_Finished", result, null);
                    }

                    @Override
                    protected void onError(Exception ex) {
                        super.onError(ex);

                        _fireApiRequestErrorNotification(identifier, ex);
                    }
                };

                // Do the call
                this._client.postRegistration(registrationRequestDto, callback);
            }
        }
    }


    /**
     * Registration through the Facebook basic setup. Unlike e-mail registration, the response
     * carries a profile with an API key, and the user is logged in at once.
     */
    @Override
    public void requestFacebookRegistrationBasicSetup(BasicSetupRequestDto registrationRequestDto) {
        final RequestIdentifier identifier = RequestIdentifier.UserRegistrationWithBasicSetup;

        if (this._requestsOrPostsArePossible()) {

            if (registrationRequestDto != null) {

                // Callback
                final BasicSetupResultHandler callback = new BasicSetupResultHandler() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                        _fireApiRequestStartedNotification(identifier);
                    }

                    @Override
                    protected void onServiceResult(BasicSetupResponse result) {
                        super.onServiceResult(result);

                        AnalyticsTracker.instance().trackRegisterStarted();

                        BasicSetupUserProfile userProfile = result.getBasicSetupUserProfile();

                        // cache user profile
                        _setCurrentUserProfile(userProfile);

                        // store the api key and connect the socket
                        _handleUserLoginReceived(userProfile, userProfile.getApiKey());

                        _fireApiRequestFinishedNotification(identifier, "NOTIF_Registration_With_Facebook_Basic_Setup_Finished", result, null);
                    }

                    @Override
                    protected void onError(Exception ex) {
                        super.onError(ex);

                        _fireApiRequestErrorNotification(identifier, ex);
                    }
                };

                // Do the call
                this._client.postRegistrationBasicSetup(registrationRequestDto, this._flirtAppSettings.getApiKey(), callback);
            }
        }
    }

    /**
     * Confirming the registration token returns a login, which is handled like an e-mail login:
     * user and key are stored, the socket connects and the login type is set.
     */
    @Override
    public void requestConfirmationRegistrationWithToken(String token) {
        final RequestIdentifier identifier = RequestIdentifier.UserRegistrationConfirm;

        if (this._requestsOrPostsArePossible()) {

            // Callback
            LoginResultHandler callback = new LoginResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(LoginResponse result) {
                    super.onServiceResult(result);

                    _handleUserLoginReceived(result.getUserProfile(), result.getApiKey());

                    // Set login type
                    _flirtAppSettings.setLoginType(LoginType.Flirtwiese);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Registration_Confirmation_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestRegistrationConfirmation(token, callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Reset Password
    @Override
    public void requestResetPasswordToken(String emailAddress) {
        // Asks the server to send a reset token for the address. Only a broadcast follows.
        final RequestIdentifier identifier = RequestIdentifier.RequestResetUserPassword;

        if (this._requestsOrPostsArePossible()) {

            // Callback
            RequestResetPasswordTokenResultHandler callback = new RequestResetPasswordTokenResultHandler() {

                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(EmptyResponse result) {
                    super.onServiceResult(result);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Request_Reset_Password_Token_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestResetPasswordToken(emailAddress, _flirtAppSettings.getApiKey(), callback);
        }

    }

    @Override
    public void requestResetPassword(String token, String password) {
        // Completing a reset logs the user in with the API key carried inside the returned
        // profile. The broadcast data is that profile rather than the whole response.
        final RequestIdentifier identifier = RequestIdentifier.ResetUserPassword;

        if (this._requestsOrPostsArePossible()) {

            // Callback
            RequestResetPasswordResultHandler callback = new RequestResetPasswordResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ResetPasswordResponse result) {
                    super.onServiceResult(result);

                    _handleUserLoginReceived(result.getResetPasswordUserProfile(), result.getResetPasswordUserProfile().getApiKey());

                    // Set login type
                    _flirtAppSettings.setLoginType(LoginType.Flirtwiese);

                    // have to be user profile in the end
                    UserProfile userProfile = result.getResetPasswordUserProfile();

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Request_Reset_Password_Finished", userProfile, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestResetPassword(token, password, _flirtAppSettings.getApiKey(), callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Configuration Information
    @Override
    public void requestConfigurationInformation() {
        // Loads the server configuration and replaces gifts, credit rules, prices, online-status
        // rules, ad images and heart packages before the broadcast. Listeners can therefore read
        // any of them as soon as the notification arrives.
        final RequestIdentifier identifier = RequestIdentifier.LoadConfiguration;

        if (this._requestsOrPostsArePossible()) {

            // Callback
            ConfigResultHandler callback = new ConfigResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ConfigResponse result) {
                    super.onServiceResult(result);

                    // The gift list and heart package helpers expect non-null arrays, and the
                    // credit and online-status helpers expect non-null maps; prices and ad images
                    // accept null.
                    _cacheGiftList(result.getGifts());
                    _cacheEarnedCreditConfiguration(result.getCredits());
                    _cachePricesConfiguration(result.getPrices());
                    _cacheOnlineStatusConfiguration(result.getOnlineStatus());
                    _cacheAdImagesConfiguration(result.getAdImages());
                    _cacheHeartPackageConfiguration(result.getPackages());


                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Config_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestConfig(_flirtAppSettings.getApiKey(), callback);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> User Blocking
    @Override
    public void requestBlockedUsersForUser(int userId) {
        // The slug is resolved from the caches for the given id. The response replaces the whole
        // block cache, so unblocks made elsewhere disappear locally.
        String slug = this.getSlugFromUserId(userId);
        final RequestIdentifier identifier = RequestIdentifier.BlocksBlockedUserList;

        if (this._requestsOrPostsArePossible()) {

            // Callback
            BlockedUserListResultHandler callback = new BlockedUserListResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BlockedUserListResponse result) {
                    super.onServiceResult(result);
                    // Preserve the results for later use
                    _cacheBlockedUser(result.getBlockedUsers());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Block_Blocked_Userlist_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestBlockedUsersForUser(slug, this._flirtAppSettings.getApiKey(), callback);
        }

    }

    @Override
    public void requestBlockUserById(int currentUserId, final int blockUserId) {
        // Both slugs come from the caches before the request is sent. Block and unblock share the
        // same request code and notification name, and the extra data (true here) tells them
        // apart.
        String slugOfMe = this.getSlugFromUserId(currentUserId);
        String slugOfUserToBlock = this.getSlugFromUserId(blockUserId);
        final RequestIdentifier identifier = RequestIdentifier.BlocksBlockUser;

        if (this._requestsOrPostsArePossible()) {

            // Callback
            BlockUserResultHandler callback = new BlockUserResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BlockUserResponse result) {
                    super.onServiceResult(result);

                    // Preserve the results for later use
                    BlockedUser blockedUser = new BlockedUser();
                    blockedUser.setUserProfile(result.getBlockedUser());
                    // The block id is set to the blocked profile's id, and that id is also the
                    // cache key.
                    blockedUser.setBlockId(result.getBlockedUser().getProfileId());

                    _blockedUsersList.put(blockedUser.getUserProfile().getProfileId(), blockedUser);

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Bock_Block_User_Finished", result, true);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestBlockUser(slugOfMe, slugOfUserToBlock, this._flirtAppSettings.getApiKey(), true, callback);
        }

    }

    @Override
    public void requestBlockUserRevokeById(int currentUserId, final int blockedUserId) {
        if (this._requestsOrPostsArePossible()) {

            String slugOfMe = this.getSlugFromUserId(currentUserId);
            String slugOfUserToUnblock = this.getSlugFromUserId(blockedUserId);
            // Uses the same request code and notification as blocking; the extra value false marks
            // an unblock. The cache entry for the id is removed on success.
            final RequestIdentifier identifier = RequestIdentifier.BlocksBlockUser;

            // Callback
            BlockUserResultHandler callback = new BlockUserResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BlockUserResponse result) {
                    super.onServiceResult(result);

                    // Remove the user from the blocked cache
                    if (_blockedUsersList.containsKey(blockedUserId)) {
                        _blockedUsersList.remove(blockedUserId);
                    }

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Bock_Block_User_Finished", result, false);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestBlockUser(slugOfMe, slugOfUserToUnblock, this._flirtAppSettings.getApiKey(), false, callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Search User Profiles
    @Override
    public void requestFlirtFinderListByCriteria(SearchProfileCriteriaRequestDto dto, final int limit, final int offset) {
        // The callback is built before the network check, so it is ready but unused when offline.
        // Radar searches are flagged in the criteria and add their results to the radar cache. The
        // criteria object is echoed as extra data so listeners can match pages to searches.
        final RequestIdentifier identifier = RequestIdentifier.SearchUserProfiles;

        // Necessary for onServiceResult
        final SearchProfileCriteriaRequestDto dtoForReturn = dto;

        SearchProfilesResultHandler callback = new SearchProfilesResultHandler() {
            @Override
            protected void onStart() {
                super.onStart();

                _fireApiRequestStartedNotification(identifier);
            }

            @Override
            protected void onServiceResult(SearchProfilesResponse result) {
                super.onServiceResult(result);

                // The radar flag is read per profile, but it comes from the same criteria object
                // for the whole page.
                for (UserProfile profile : result.getProfileList()) {
                    if(dtoForReturn.isSearchRadar())
                        _cacheRadarUser(profile);
                }

                //Wrap up the result and send back to the controller
                _fireApiRequestFinishedNotification(identifier, "NOTIF_Search_UserProfiles_Finished", result, dtoForReturn);
            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);

                _fireApiRequestErrorNotification(identifier, ex);
            }
        };

        if (this._requestsOrPostsArePossible()) {
            this._client.requestProfilesSearchByCriteria(this._flirtAppSettings.getApiKey(), dto, callback, limit, offset);
        }
    }

    /**
     * Replaces a cached profile with the same id at its position, or appends a new one, so radar
     * order follows first appearance. It returns true on every path, including for a null profile.
     */
    private boolean _cacheRadarUser(UserProfile profile) {

        // Replace an already cached profile, otherwise append it
        if(this._radarUserCache != null && profile != null) {
            for(int i = 0; i < this._radarUserCache.size(); i++) {
                UserProfile cachedUser = this._radarUserCache.get(i);
                if(cachedUser.getProfileId()==profile.getProfileId()) {
                    this._radarUserCache.remove(i);
                    this._radarUserCache.add(i, profile);
                    return true;
                }
            }

            this._radarUserCache.add(profile);
            return true;
        }

        return true;
    }

    @Override
    public void requestFlirtFinderListBySearchTerm(String searchTerm, final int limit, final int offset) {
        // Name search: results are broadcast but not added to any cache, so profiles found here
        // are not resolvable by id afterwards unless cached elsewhere.
        final RequestIdentifier identifier = RequestIdentifier.SearchUserProfiles;

        // Build request DTO
        SearchProfilesNameRequestDto dto = new SearchProfilesNameRequestDto();
        dto.setSearchTerm(searchTerm);


        SearchProfilesResultHandler callback = new SearchProfilesResultHandler() {
            @Override
            protected void onStart() {
                super.onStart();

                _fireApiRequestStartedNotification(identifier);
            }

            @Override
            protected void onServiceResult(SearchProfilesResponse result) {
                super.onServiceResult(result);

                for (UserProfile profile : result.getProfileList()) {
                }

                //Wrap up the result and send back to the controller
                _fireApiRequestFinishedNotification(identifier, "NOTIF_Search_UserProfiles_Finished", result, null);
            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);

                _fireApiRequestErrorNotification(identifier, ex);
            }
        };

        if (this._requestsOrPostsArePossible()) {
            this._client.requestProfilesSearchByName(this._flirtAppSettings.getApiKey(), dto, callback, limit, offset);
        }
    }
    //endregion

    //region --- Unlock profile ---

    @Override
    public void requestUnlockUserProfile(final int userProfileId) {
        // The target profile must be resolvable, because its slug is sent. On success the unlocked
        // profile replaces the first matching entry in the bookmarks, the votes for me, the
        // visitor profiles and the visits. The full-detail cache is not touched here.
        final RequestIdentifier identifier = RequestIdentifier.UnlockUserProfile;

        if(this._requestsOrPostsArePossible()) {

            final UserProfile userToUnlock = this.getUserProfileById(userProfileId);

            UnlockProfileResultHandler callback = new UnlockProfileResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(ProfilesResponse result) {
                    super.onServiceResult(result);

                    //Wrap up the result and send back to the controller
                    UserProfile unlockedProfile = result.getProfile();
                    int i = 0;

                    // Replace local vote
                    for(i = 0; i < _cachedProfilesVotedByMe.size(); i++) {
                        UserProfile bookmarkedUserProfile = _cachedProfilesVotedByMe.get(i).getBookmarkedUserProfile();
                        if(bookmarkedUserProfile!=null) {
                            if (bookmarkedUserProfile.getProfileId() == unlockedProfile.getProfileId()) {
                                _cachedProfilesVotedByMe.get(i).setBookmarkedUserProfile(unlockedProfile);
                                break;
                            }
                        }
                    }

                    // Replace local votes for me
                    for(i = 0; i < _cachedProfilesVotesForMe.size(); i++) {
                        Vote voteForMe = _cachedProfilesVotesForMe.get(i);
                        if(voteForMe.getUserProfile()!=null && voteForMe.getUserProfile().getProfileId()==unlockedProfile.getProfileId()) {
                            voteForMe.setUserProfile(unlockedProfile);
                            break;
                        }
                    }

                    // Replace local visitor profiles
                    for(i = 0; i < _visitProfilesList.size(); i++) {
                        if(_visitProfilesList.get(i).getProfileId()==unlockedProfile.getProfileId()) {
                            _visitProfilesList.set(i, unlockedProfile);
                            break;
                        }
                    }

                    // Replace local visits
                    for(i = 0; i < _visitsList.size(); i++) {
                        if(_visitsList.get(i).getVisitor().getProfileId()==unlockedProfile.getProfileId()) {
                            _visitsList.get(i).setVisitor(unlockedProfile);
                            break;
                        }
                    }

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Unlock_UserProfile_Finished", result.getProfile(), null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    // The failure broadcast carries the profile that was to be unlocked, so the UI
                    // knows which unlock failed.
                    _fireApiRequestErrorNotification(identifier, ex, userToUnlock);
                }
            };

            this._client.requestUnlockProfileByName(this._flirtAppSettings.getApiKey(), this._currentUser.getSlug(), userToUnlock.getSlug(), callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Get Settings for current User
    @Override
    public void requestSettingsForCurrentUser() {
        // Unlike the update path, onStart sends no started broadcast. The returned values are
        // written into the local settings without a null check on the settings object.
        final RequestIdentifier identifier = RequestIdentifier.Settings;


        if(this._requestsOrPostsArePossible()) {

            SettingsResultHandler callback = new SettingsResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                protected void onServiceResult(SettingsResponse result) {
                    super.onServiceResult(result);

                    FlirtAppSettings appSettings = getAppSettings();
                    int minAge = result.getAgeFrom();
                    int maxAge = result.getAgeTo();
                    // These are the same six fields that requestUpdateSettings writes, so fetching
                    // and updating leave the local settings in the same shape.
                    appSettings.setFlirtFinderLowerAgeValue(minAge);
                    appSettings.setFlirtFinderUpperAgeValue(maxAge);
                    appSettings.setFlirtFinderDesiredGenderOfMyOwn(result.getLookingForIdentifier());
                    appSettings.setVisibileOnRadarValue(result.isRadar());
                    appSettings.setVipPeekModeValue(result.isVipPeekMode());
                    appSettings.setUnlockUserWithoutFeedback(result.isAutoUnlockImages());

                    _fireApiRequestFinishedNotification(identifier, "NOTIF_API_Settings_Finished", result, null);
                }

                @Override
                protected void onErrorResult(SettingsResponse error) {
                    super.onErrorResult(error);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.requestSettings(this._flirtAppSettings.getApiKey(), callback);
        }

    }
    //endregion

    //region IFlirtDataService Overrides -> Update Location
    @Override
    public void sendCurrentLocation(Location location) {
        // Skips the connectivity gate, so no connection-lost broadcast is sent from here. Without
        // a current user or a location nothing is cached or sent.
        final RequestIdentifier identifier = RequestIdentifier.UpdateLocation;

        // Cache
        if(_currentUser != null && location != null) {
            // The cached LatLng keeps double precision, while the profile's copy below is narrowed
            // to float, so the two can differ in the last digits.
            this._currentUserLocation = new LatLng(location.getLatitude(), location.getLongitude());

            this._currentUser.setCurrentLocationLat((float) location.getLatitude());
            this._currentUser.setCurrentLocationLng((float) location.getLongitude());
        }

        if(_currentUser != null && location != null) {

            final String apiKey = this._flirtAppSettings.getApiKey();
            final String slug = _currentUser.getSlug();

            LocationResultHandler callback = new LocationResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(LocationResponse result) {
                    super.onServiceResult(result);
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Update_Location_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);

                    _fireApiRequestErrorNotification(identifier, ex);
                }
            };

            this._client.postLocation(apiKey, slug, location, callback);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> ProfileList for HotOrNot Finder
    @Override
    public void requestHotOrNotUserList(int limit, int offset) {
        // Skips the connectivity gate and always issues the request. Returned profiles are cached
        // only when their id is new, so the first copy seen is kept.
        final RequestIdentifier identifier = RequestIdentifier.HotOrNotUserList;

        HotOrNotProfileListResultHandler callback = new HotOrNotProfileListResultHandler() {
            @Override
            protected void onStart() {
                super.onStart();

                _fireApiRequestStartedNotification(identifier);
            }

            @Override
            protected void onServiceResult(HotOrNotProfileListResponse result) {
                super.onServiceResult(result);

                for(UserProfile profile : result.getProfiles()) {
                    if(!_cachedHotOrNotUserProfiles.containsKey(profile.getProfileId()))
                        _cachedHotOrNotUserProfiles.put(profile.getProfileId(), profile);
                }

                //Wrap up the result and send back to the controller
                _fireApiRequestFinishedNotification(identifier, "NOTIF_Get_HotOrNotUserList_Finished", result, null);
            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);

                _fireApiRequestErrorNotification(identifier, ex);
            }
        };

        this._client.requestHotOrNotUserList(this._flirtAppSettings.getApiKey(), limit, offset, callback);
    }
    //endregion

    //region IFlirtDataService Overrides -> Hot Or Not Vote by User
    @Override
    public void sendHotOrNotVoteForUser(final UserProfile user, boolean isHot) {
        // Applies the predicted vote state before the request. A predicted Match also inserts a
        // placeholder bookmark at the front, so the match shows at once. The server's bookmarks
        // then replace the placeholder and may send a separate "changed" broadcast when the server
        // state differs from the cached one.
        final RequestIdentifier identifier = RequestIdentifier.HotOrNotUserRating;
        if(this._requestsOrPostsArePossible() && user != null) {

            IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
            VoteIdentifier predictedVoteState = userHelper.predictVoteStateForUser(user, isHot);
            // The placeholder bookmark holds only the profile, with its state forced to Match;
            // other fields stay at their defaults until the server result replaces it.
            if(predictedVoteState == VoteIdentifier.Match) {
                BookmarkResponse tmpResponse = new BookmarkResponse();
                tmpResponse.setBookmarkedUserProfile(user);
                user.setVoteState(VoteIdentifier.Match);
                _cachedProfilesVotedByMe.add(0, tmpResponse);
            }
            _updateVoteStateInFullCachedUserProfile(user, predictedVoteState);

            this._client.postHotOrNotUserRating(this._flirtAppSettings.getApiKey(), user.getSlug(), isHot, new HotOrNotRateProfileResultHandler() {
                @Override
                protected void onStart() {
                    super.onStart();
                    _fireApiRequestStartedNotification(identifier);
                }

                @Override
                protected void onServiceResult(BookmarksResponse result) {
                    super.onServiceResult(result);

                    // Exactly one bookmark means the vote exists on the server. Any other count is
                    // treated as no vote, and the user's bookmarks are removed.
                    if(result.getBookMarks().length == 1) {
                        BookmarkResponse bookmark = result.getBookMarks()[0];
                        UserProfile votedUserProfile = bookmark.getBookmarkedUserProfile();

                        for(int index = 0; index < _cachedProfilesVotedByMe.size(); index++) {

                            // Replace local vote
                            BookmarkResponse cachedBookmarkResponse = _cachedProfilesVotedByMe.get(index);
                            UserProfile cachedBookmarkedUserProfile = cachedBookmarkResponse.getBookmarkedUserProfile();

                            UserProfile currentBookmarkedUserProfile = bookmark.getBookmarkedUserProfile();
                            if(cachedBookmarkedUserProfile.getProfileId() == currentBookmarkedUserProfile.getProfileId()) {
                               // When the server state differs from the cached one, the "changed"
                               // broadcast goes out before the general finished broadcast, and the
                               // cached full profile takes the server's state.
                               if(cachedBookmarkedUserProfile.getVoteState() !=  currentBookmarkedUserProfile.getVoteState()) {
                                   _fireApiRequestFinishedNotification(identifier, "NOTIF_Post_HotOrNotRatingUser_Changed_Finished", bookmark, null);
                                   _updateVoteStateInFullCachedUserProfile(user, votedUserProfile.getVoteState());
                               }
                                _cachedProfilesVotedByMe.remove(index);
                            }
                        }

                        VoteIdentifier voteState = votedUserProfile.getVoteState();
                        // The bookmark is kept only for the states that mean the current user
                        // voted: voted or matched.
                        if(voteState == VoteIdentifier.IHaveVotedThisProfile || voteState == VoteIdentifier.Match) {
                            // Add vote to list
                            _cachedProfilesVotedByMe.add(0, bookmark);
                        }

                        if(votedUserProfile.getVoteState() == VoteIdentifier.Match) {
                            _cacheProfileVotesForMe(votedUserProfile);
                        }
                    }
                    else {
                        _removeProfileFromBookmarkCache(user);
                    }

                    //Wrap up the result and send back to the controller
                    _fireApiRequestFinishedNotification(identifier, "NOTIF_Post_HotOrNotRatingUser_Finished", result, null);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    _fireApiRequestErrorNotification(identifier, ex);
                }
            });
        }
    }

    /**
     * Drops bookmarks whose target profile has the given id; entries without a target profile are
     * skipped.
     */
    private void _removeProfileFromBookmarkCache(UserProfile user) {
        for(int index = 0; index < _cachedProfilesVotedByMe.size(); index++) {
            // Remove cached vote of this user
            BookmarkResponse cachedBookmarkResponse = _cachedProfilesVotedByMe.get(index);
            UserProfile cachedBookmarkedUserProfile = cachedBookmarkResponse.getBookmarkedUserProfile();

            if(cachedBookmarkedUserProfile!=null && cachedBookmarkedUserProfile.getProfileId()==user.getProfileId()) {
                _cachedProfilesVotedByMe.remove(index);
            }
        }
    }

    /**
     * Resolves the profile through every cache, so the state lands on whatever object is cached
     * for that id, which may be shared with a list. _cacheUserProfile then stores that object in
     * the full-detail map, so a partial profile found in a list becomes the full-cache entry.
     */
    private void _updateVoteStateInFullCachedUserProfile(UserProfile user, VoteIdentifier predictedVoteState) {
        // Now update userState for userProfile
        UserProfile cachedFullUserProfile = this.getUserProfileById(user.getProfileId());
        if(cachedFullUserProfile != null) {
            cachedFullUserProfile.setVoteState(predictedVoteState);
            _cacheUserProfile(cachedFullUserProfile);
        }
    }
    //endregion

    //region IFlirtDataService Overrides -> Socket Layer Functionalities
    @Override
    public void connectSocket() {
        // Connects only when an API key is stored, so calling it before login does nothing.
        if(this._flirtAppSettings.getApiKey() != null) {
            this._socketClient.connect(this._flirtAppSettings.getApiKey());
        }
    }

    @Override
    public void disconnectSocket() {
        this._socketClient.disconnect();
    }
    //endregion

    // *************************************************************************************************************
    // **** Socket Events
    // *************************************************************************************************************

    //region IFlirtDataService Overrides -> Socket Callbacks
    @Override
    public void onChatMessageReceived(SocketMessageRecievedResponse response) {
        // We have to care regarding conversation users cache
        UserProfile chatPartner = response.getConversationMessage().getFromUser();
        // The sender is cached as a conversation partner if not yet known, so id and slug lookups
        // find them before the conversation list is reloaded. The chat manager handles the message
        // itself.
        if(!this._cachedConversationUserProfiles.containsKey(chatPartner.getProfileId())) {
            this._cachedConversationUserProfiles.put(chatPartner.getProfileId(), chatPartner);
        }

        // Deliver data to chat manager and it will do the rest of work
        this._chatManager.addNewMessage(response);
    }

    /**
     * A new conversation created by the server is handed to the chat manager unchanged.
     */
    @Override
    public void onChatNewConversationRouteCreatedMessageReceived(SocketConversationRouteCreatedResponse response) {
        // Deliver data to chat manager and it will do the rest of the work
        this._chatManager.addNewConversationRoute(response);
    }

    /**
     * Read receipts go to the chat manager, which updates the message states.
     */
    @Override
    public void onChatMessageReadReceived(SocketMessageReadRecievedResponse response) {
        // Deliver data to chat manager and it will do the rest of the work
        this._chatManager.setChatMessagesReadState(response);
    }

    /**
     * Moves the pushed visit to the front of both visit caches. A cached profile for the visitor,
     * and the visitor of a cached visit with the same visit id, replace the pushed objects.
     * Example: profiles [A, B, C] and a visit from B become [B, A, C].
     */
    @Override
    public void onUserProfileVisitReceived(SocketUserProfileVisitResponse response) {
        RequestIdentifier identifier = RequestIdentifier.Visit;
        UserProfile visitor = response.getVisit().getVisitor();
        Visit visit = response.getVisit();

        int userProfileIdOfVisit = visitor.getProfileId();
        int visitId = visit.getVisitId();

        // Take cached details if there are any
        ArrayList<UserProfile> tmpVisitProfileList = new ArrayList<UserProfile>();
        ArrayList<Visit> tmpVisitList = new ArrayList<Visit>();
        // The loops walk over shallow clones, so the originals can have entries removed inside the
        // loops.
        tmpVisitProfileList = (ArrayList<UserProfile>)this._visitProfilesList.clone();
        tmpVisitList = (ArrayList<Visit>)this._visitsList.clone();

        // When the visitor is already cached, that cached object is used and its old position is
        // removed.
        for(UserProfile userProfile : tmpVisitProfileList) {
            if(userProfile.getProfileId() == userProfileIdOfVisit) {
                visitor = userProfile;
                // Remove data from array
                this._visitProfilesList.remove(userProfile);
            }
        }

        // A cached visit with the same visit id gives its visitor object to the pushed visit and
        // is removed from its old position.
        for(Visit cachedVisitor : tmpVisitList) {
            if(cachedVisitor.getVisitId()==visitId) {
                visit.setVisitor(cachedVisitor.getVisitor());

                // Remove data from array
                this._visitsList.remove(cachedVisitor);
            }
        }

        // Cache at the beginning of list, everything else as it was
        ArrayList<Visit> newVisitList = new ArrayList<Visit>();
        // The new lists are rebuilt with the pushed entry first and the remaining cached entries
        // after it in their previous order.
        newVisitList.add(0, visit);

        for(Visit cachedVisit : this._visitsList) {
            newVisitList.add(cachedVisit);
        }

        this._visitsList.clear();
        this._visitsList = newVisitList;

        // Now the userprofiles
        ArrayList<UserProfile> newVisitProfileList = new ArrayList<UserProfile>();
        newVisitProfileList.add(0, visitor);

        for(UserProfile cachedVisitProfile : this._visitProfilesList) {
            newVisitProfileList.add(cachedVisitProfile);
        }

        this._visitProfilesList.clear();
        this._visitProfilesList = newVisitProfileList;

        // The broadcast carries the pushed visit object, which now may hold the cached visitor.
        _fireApiRequestFinishedNotification(identifier, "NOTIF_SOCKET_User_Profile_Visit_Recieved_Finished", response.getVisit(), null);
    }

    @Override
    public void onBalanceReportCreditEntryReceived(SocketCreditEntryReceivedResponse response) {
        // Credit entries pushed over the socket are only forwarded, under the Credits request code
        // that REST balance reports also use.
        RequestIdentifier identifier = RequestIdentifier.Credits;

        _fireApiRequestFinishedNotification(identifier, "NOTIF_SOCKET_Balance_Report_Credits_Recieved_Finished", response.getCreditEntry(), null);
    }

    @Override
    public void onVipStateReceived(SocketVipStateResponse response) {

        // Reset first, then take the state from the subscription
        _currentUser.setIsVip(false);

        // The VIP flag is reset first, so a missing subscription or profile leaves the current
        // user as non-VIP. It requires a current user.
        if(response.getSubscription()!= null) {
            if(response.getSubscription().getProfile() != null) {
                _currentUser.setIsVip(response.getSubscription().getProfile().isVip());
            }
        }

        RequestIdentifier identifier = RequestIdentifier.VipStatus;
        _fireApiRequestFinishedNotification(identifier, "NOTIF_SOCKET_Vip_State_Recieved_Finished", response.getSubscription(), null);
    }

    @Override
    public void onBookmarkedReceived(SocketProfileBookmarkedResponse response) {
        // Someone voted for the current user. Any earlier vote by the same user is removed, then
        // the new one is cached through the helper, which also carries over unlock state from the
        // other caches.
        if(response != null) {
            if(response.getBookmarkResponse()!=null) {
                UserProfile userVotedForMe = response.getBookmarkResponse().getUserProfile();
                BookmarkResponse bookmarkResponse = response.getBookmarkResponse();

                // Remove old entry when there is one
                for(int i = 0; i<this._cachedProfilesVotesForMe.size(); i++) {
                    // Cached votes are compared by their voter's id.
                    Vote cachedVote = this._cachedProfilesVotesForMe.get(i);
                    if(userVotedForMe.getProfileId()==cachedVote.getUserProfile().getProfileId()) {
                        this._cachedProfilesVotesForMe.remove(i);
                    }
                }

                // Add new one
                _cacheVotesForMeWithBookmarkResponse(bookmarkResponse);

                RequestIdentifier identifier = RequestIdentifier.Bookmarked;
                this._fireApiRequestFinishedNotification(identifier, "NOTIF_SOCKET_Bookmarked_Received_Finished", bookmarkResponse, null);
            }

        }
        // data will be delivered as bookmark response as a bookmark response contains a userprofile
    }

    @Override
    public void onMatchReceived(SocketProfileMatchedResponse response) {
        if(response != null) {
            if(response.getBookmarkResponse()!=null) {
                // Remove the local entries of this bookmark

                for(int i = 0; i < _cachedProfilesVotedByMe.size(); i++) {
                    // Matches are compared by bookmark id here, unlike most other places, which
                    // compare by profile id.
                    BookmarkResponse cachedBookmarkResponse = _cachedProfilesVotedByMe.get(i);

                    if(cachedBookmarkResponse.getBookmarkId()==response.getBookmarkResponse().getBookmarkId()) {
                        _cachedProfilesVotedByMe.remove(i);
                    }
                }

                // The matched bookmark goes to the front of the user's own bookmarks and is also
                // cached as a vote for the current user, since a match means both users voted.
                _cachedProfilesVotedByMe.add(0, response.getBookmarkResponse());

                // Also cache the match as vote for me
                _cacheVotesForMeWithBookmarkResponse(response.getBookmarkResponse());

                RequestIdentifier identifier = RequestIdentifier.Matched;
                this._fireApiRequestFinishedNotification(identifier, "NOTIF_SOCKET_Matched_Received_Finished", response.getBookmarkResponse(), null);
            }

        }
    }

    //endregion

    //region IFlirtDataService Overrides -> HeartPackages
    @Override
    public HeartPackageDefinition getHeartPackageByGooglePlayIdentifier(String googlePlayIdentifier) {
        // Searches the configured packages by store identifier. When several match, the last one
        // wins, and null is returned when none matches or before the configuration is loaded.
        HeartPackageDefinition searchedHeartPackage = null;

        for (HeartPackageDefinition response : _heartPackages) {
            if(response.getPlayStoreId().equals(googlePlayIdentifier)) {
                searchedHeartPackage = response;
            }
        }

        return  searchedHeartPackage;
    }
    //endregion

    //region Protected Helpers -> Public Interface Helpers
    protected boolean _isUpdateForUserProfileNeeded(UserProfile userProfile, long maxBoundOfSyncTimeInMinutes) {
        // Decides whether a cached profile is too old. It is true for a null profile and when more
        // than the given number of whole minutes have passed since the local update stamp.
        // Example: 10 minutes 59 seconds gives toMinutes 10, which is not above 10, so no refetch;
        // 11 minutes gives a refetch. The stamp must be non-null.
        boolean returnValue = false;

        if(userProfile != null) {
            // Check time since last update
            long currentTime = new Date().getTime();
            long profileTime = userProfile.getInternDateOfLastUpdate().getTime();
            long differenceTime = currentTime - profileTime;

            // Convert time to minutes and check for threshold
            long minutes = TimeUnit.MILLISECONDS.toMinutes(differenceTime);
            // The check is strictly greater than, so a profile exactly at the bound still counts
            // as fresh.
            if (minutes > maxBoundOfSyncTimeInMinutes) {
                returnValue = true;
            }
            // A profile that was never updated needs a sync
            else if(profileTime == new Date(0).getTime())
                returnValue = true;
        }
        else {
            // If we have no cached profile, we need to update
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Returns true unless a context is set and the context helper reports no network. In that case
     * a connection-lost broadcast is sent and false is returned. Callers then return without an
     * error broadcast, so the connection-lost intent is the only signal.
     */
    protected boolean _requestsOrPostsArePossible() {
        boolean returnValue = true;

        if (this._context != null) {
            // Check if internet is available
            IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);

            if(!contextHelper.isNetworkAvaliable()) {
                // Return false if not available
                returnValue = false;

                // Fire a request that no internet connection exists
                Intent connectionLostIntent = new Intent("NOTIF_Intent_ConnectionLost");
                LocalBroadcastManager.getInstance(_context).sendBroadcast(connectionLostIntent);
            }
        }

        return returnValue;
    }
    //endregion

    //region Protected Helpers -> Notification Center
    protected void _fireApiRequestStartedNotification(RequestIdentifier requestIdentifier) {
        // Started broadcasts carry only the request code, under the same key string as
        // FLIRTDS_NOTIF_PARAM_DATA_REQUEST_CODE.
        Intent intent = new Intent("NOTIF_API_Request_Started");
        intent.putExtra("FLIRTDS_NOTIF_Param_Data_Request_Code", requestIdentifier);
        LocalBroadcastManager.getInstance(this._context).sendBroadcast(intent);
    }

    /**
     * Generic finished broadcast sent before each specific one, so one receiver can track request
     * completion for every request code.
     */
    protected void _fireApiRequestFinishedGeneralNotification(RequestIdentifier requestIdentifier) {
        Intent intent = new Intent("NOTIF_API_Request_Finshed");
        intent.putExtra("FLIRTDS_NOTIF_Param_Data_Request_Code", requestIdentifier);
        LocalBroadcastManager.getInstance(this._context).sendBroadcast(intent);
    }

    /**
     * Sends the generic finished broadcast first, then the specific notification with data,
     * request code and optional extra. LocalBroadcastManager delivers in queue order, so the
     * generic event arrives first. Data and extra must be Serializable to fit into the intent.
     */
    protected void _fireApiRequestFinishedNotification(RequestIdentifier requestIdentifier, String notificationName, Serializable data, Serializable extraData) {
        // Common finished notification
        this._fireApiRequestFinishedGeneralNotification(requestIdentifier);

        // Specific finished notification
        Intent intent = new Intent(notificationName);
        intent.putExtra(FLIRTDS_NOTIF_PARAM_DATA, data);
        intent.putExtra(FLIRTDS_NOTIF_PARAM_DATA_REQUEST_CODE, requestIdentifier);

        if(extraData != null)
            intent.putExtra(FLIRTDS_NOTIF_PARAM_DATAEXTRA, extraData);

        LocalBroadcastManager.getInstance(this._context).sendBroadcast(intent);
    }

    /**
     * Convenience overload without extra data.
     */
    protected void _fireApiRequestErrorNotification(RequestIdentifier requestIdentifier, Exception ex) {
        this._fireApiRequestErrorNotification(requestIdentifier, ex, null);
    }

    /**
     * Builds one error intent for every failure. An HttpClientErrorException supplies its
     * localized message and real status code; any other exception keeps its plain message and
     * I_AM_A_TEAPOT (418) as the fallback code. The exception itself is attached too, so receivers
     * can inspect it.
     */
    protected void _fireApiRequestErrorNotification(RequestIdentifier requestIdentifier, Exception ex, Serializable extraData) {
        String message = ex.getMessage();
        HttpStatus errorCode = HttpStatus.I_AM_A_TEAPOT;

        if (ex instanceof HttpClientErrorException) {
            HttpClientErrorException httpEx = (HttpClientErrorException) ex;
            message = httpEx.getLocalizedMessage();

            errorCode = httpEx.getStatusCode();
        }

        Intent intent = new Intent("NOTIF_API_Request_Error");
        intent.putExtra(FLIRTDS_NOTIF_PARAM_DATA, message);

        // Extra data is attached only when given, so receivers must treat it as optional.
        if (extraData != null)
            intent.putExtra(FLIRTDS_NOTIF_PARAM_DATAEXTRA, extraData);

        intent.putExtra(FLIRTDS_NOTIF_PARAM_ERROR_CODE, errorCode);
        intent.putExtra(FLIRTDS_NOTIF_PARAM_DATA_REQUEST_CODE, requestIdentifier);
        intent.putExtra("Exception", ex);
        LocalBroadcastManager.getInstance(this._context).sendBroadcast(intent);
    }
    //endregion

    //region Protected Helpers -> Combined Functionality Helpers
    // Store apikey at local side and connect socket with key
    protected void _handleApiKeyReceived(String apiKey) {
        // Store key
        this._flirtAppSettings.setApiKey(apiKey);

        // Connect
        this._socketClient.connect(apiKey);
    }

    /**
     * Shared end of every login path. The account and e-mail are persisted, the profile becomes
     * the current user, and, when a key is present, the key is stored and the socket connects with
     * it. A null key leaves the stored key and socket as they are.
     */
    protected void _handleUserLoginReceived(UserProfile profile, String apiKey) {
        // Persist account
        this._flirtAppSettings.saveUserAccount(profile, apiKey);

        // Set special values for user
        this._flirtAppSettings.setUserMail(profile.getEmail());

        // Store user
        this._setCurrentUserProfile(profile);

        // Handle ApiKey
        if (apiKey != null)
            this._handleApiKeyReceived(apiKey);
    }
    //endregion

    //region Protected Helpers -> Caching Helpers
    protected synchronized void _setCurrentUserProfile(UserProfile currentUser) {
        // The profile is flagged as the user's own, then stored both as _currentUser and in the
        // full-detail cache. It locks this instance and then _userProfiles inside
        // _cacheUserProfile, which fixes the lock order.
        currentUser.setIsMySelf(true);
        this._currentUser = currentUser;

        this._cacheUserProfile(currentUser);
    }

    /**
     * Compares by profile id, so a different object for the same user counts. It is false when
     * either profile is null.
     */
    protected synchronized boolean _isCurrentUserProfile(UserProfile userProfile) {
        boolean isCurrentUser = false;

        if( userProfile != null && _currentUser != null) {
           if (userProfile.getProfileId() == _currentUser.getProfileId())
               isCurrentUser = true;
        }

        return isCurrentUser;
    }

    /**
     * Unlike _cacheUserProfile, this always replaces the cached entry, even an unlocked one, and
     * does not unescape the slogan. It then swaps the new object into every vote-for-me entry with
     * the same voter id, so the votes list shows the full profile.
     */
    protected void _cacheFullDetailsUserProfile(UserProfile profile) {
        synchronized(this._userProfiles) {
            int profileId = profile.getProfileId();

            // Cache it
            if (this._userProfiles.containsKey(profileId)) {
                this._userProfiles.remove(profile.getProfileId());
            }

            // Cache again
            this._userProfiles.put(profile.getProfileId(), profile);


            // Exchange profile information also in VoteList
            if(_cachedProfilesVotesForMe != null) {
                for(int i = 0; i < this._cachedProfilesVotesForMe.size(); i++) {
                    Vote vote = this._cachedProfilesVotesForMe.get(i);

                    if(vote.getUserProfile()!=null && vote.getUserProfile().getProfileId()==profileId) {
                        vote.setUserProfile(profile);
                    }
                }
            }
        }
    }

    /**
     * Unescapes HTML entities in the slogan through commons-lang (for example "&amp;" becomes "&")
     * and then caches the profile. An existing unlocked entry is kept and the new profile is
     * dropped. Example: cached id 7 unlocked plus incoming id 7 locked keeps the cached one.
     */
    protected void _cacheUserProfile(UserProfile profile) {
        synchronized(this._userProfiles) {
            // Unescape html entities in the slogan text
            int profileId = profile.getProfileId();
            String slogan = StringEscapeUtils.unescapeHtml(profile.getSlogan());
            profile.setSlogan(slogan);

            // Cache it, an unlocked cached profile is kept
            if (this._userProfiles.containsKey(profileId)) {
                UserProfile cachedProfile = this._userProfiles.get(profileId);
                if(!cachedProfile.isUnlocked()) {
                    this._userProfiles.remove(profile.getProfileId());
                    this._userProfiles.put(profile.getProfileId(), profile);
                }
            } else {
                this._userProfiles.put(profile.getProfileId(), profile);
            }
        }
    }

    /**
     * Adds or overwrites proposals by proposal id; a null array is ignored.
     */
    protected void _cacheProposals(Proposal[] proposals) {
        if (proposals != null) {
            // Cache single proposals
            for (Proposal p : proposals) {
                this._proposals.put(p.getProposalId(), p);
            }
        }
    }

    /**
     * Adds or replaces contacts by the related profile's id; a null array is ignored.
     */
    protected void _cacheContacts(Relation[] relations) {
        if (relations != null) {
            // Cache single contacts
            for(Relation relation : relations) {
                if(this._contacts.containsKey(relation.getProfile().getProfileId()))
                    this._contacts.remove(relation.getProfile().getProfileId());

                this._contacts.put(relation.getProfile().getProfileId(), relation);
            }
        }
    }

    /**
     * Merges votes into the votes-for-me cache. Votes without a voter profile, or from the current
     * user, are skipped. A voter already cached has their entry replaced in place, and new voters
     * are appended. The list is then sorted newest first.
     */
    protected void _cacheProfileVotesForMe(Vote[] votes) {
        if (votes != null) {
            // Cache single votes
            for(Vote vote : votes) {
                UserProfile incomingVoteUserProfile = vote.getUserProfile();
                if(incomingVoteUserProfile != null && !_isCurrentUserProfile(vote.getUserProfile())) {
                    boolean foundIt = false;

                    for(int i = 0; i < this._cachedProfilesVotesForMe.size(); i++) {
                        Vote cachedVote = this._cachedProfilesVotesForMe.get(i);
                        UserProfile cachedVoteUserProfile = cachedVote.getUserProfile();

                        // Every cached entry with the voter's id is replaced, since the loop does
                        // not stop at the first hit.
                        if(cachedVoteUserProfile.getProfileId() == incomingVoteUserProfile.getProfileId()) {
                            this._cachedProfilesVotesForMe.set(i, vote);
                            foundIt = true;
                        }
                    }

                    if(!foundIt && !_isCurrentUserProfile(vote.getUserProfile())) {
                        this._cachedProfilesVotesForMe.add(vote);
                    }
                }
            }

            // Sort list to descending order by date
            Collections.sort(this._cachedProfilesVotesForMe, new Comparator<Vote>() {
                @Override
                public int compare(Vote lhs, Vote rhs) {
                    Date rhsDateCreatedAt = rhs.getDateCreatedAt();
                    Date lhsDateCreatedAt = lhs.getDateCreatedAt();

                    // The comparator reverses the date order to get newest first, and treats a
                    // pair with a missing date as equal. Example: times 100 and 300 sort as 300,
                    // 100. Collections.sort is stable, so equal pairs keep their existing order.
                    return (rhsDateCreatedAt != null && lhsDateCreatedAt != null ? lhsDateCreatedAt.compareTo(rhsDateCreatedAt)*-1 : 0);
                }
            });
        }
    }

    /**
     * Turns a pushed bookmark into a vote for the current user. Unlock state comes from the full
     * cache when that copy is unlocked. Then, from any own bookmark with the same profile id, the
     * unlock state, username and image are copied. The vote is finally merged through the array
     * overload, which deduplicates and sorts.
     */
    protected void _cacheVotesForMeWithBookmarkResponse(BookmarkResponse bookmarkResponse) {
        if(bookmarkResponse != null) {
            UserProfile userFromBookmarkResponse = bookmarkResponse.getUserProfile();
            int profileId = bookmarkResponse.getUserProfile().getProfileId();

            // Complete unlocked state, username and image of the bookmark's profile from the cached data
            if(_userProfiles.containsKey(profileId)) {
                // The unlock flag is only ever raised here, so a cached unlocked profile is never
                // shown as locked again.
                UserProfile cachedProfile = _userProfiles.get(profileId);

                if(cachedProfile.isUnlocked() && !userFromBookmarkResponse.isUnlocked()) {
                    bookmarkResponse.getUserProfile().setIsUnlocked(cachedProfile.isUnlocked());
                }
            }

            // These bookmarks are matched through getUserProfile, not getBookmarkedUserProfile, so
            // only bookmark entries that carry that field take part.
            for(BookmarkResponse cachedProfileVotedByMe : this._cachedProfilesVotedByMe) {
                if(cachedProfileVotedByMe.getUserProfile() != null) {
                    if (cachedProfileVotedByMe.getUserProfile().getProfileId() == profileId) {
                        userFromBookmarkResponse.setIsUnlocked(cachedProfileVotedByMe.getUserProfile().isUnlocked());
                        userFromBookmarkResponse.setUsername(cachedProfileVotedByMe.getUserProfile().getUsername());
                        userFromBookmarkResponse.setMediaEntity(cachedProfileVotedByMe.getUserProfile().getImageDescription());
                    }
                }
            }

            Vote vote = new Vote();
            vote.setUserProfile(bookmarkResponse.getUserProfile());
            vote.setBookmarkId(bookmarkResponse.getBookmarkId());
            vote.setDateCreatedAt(bookmarkResponse.getDateCreatedAt());


            Vote[] votes = new Vote[1];
            votes[0] = vote;

            this._cacheProfileVotesForMe(votes);
        }
    }

    /**
     * Wraps a profile into a vote, reusing the bookmark id and date of a cached vote from the same
     * user, so re-caching a match keeps its original ordering date. For an uncached voter the date
     * stays unset, and the sort treats it as equal to every other entry.
     */
    protected void _cacheProfileVotesForMe(UserProfile userprofile) {
        if(userprofile != null) {
            // Take bookmark id and date from the cached vote if there is one
            Vote vote = new Vote();

            for(int i = 0; i < this._cachedProfilesVotesForMe.size(); i++) {
                Vote voteInCache = this._cachedProfilesVotesForMe.get(i);
                UserProfile userProfileFromVoteInCache = voteInCache.getUserProfile();

                if(userprofile.getProfileId()==userProfileFromVoteInCache.getProfileId()) {
                    vote.setBookmarkId(voteInCache.getBookmarkId());
                    vote.setDateCreatedAt(voteInCache.getDateCreatedAt());
                }
            }

            vote.setUserProfile(userprofile);

            Vote[] votes = new Vote[1];
            votes[0] = vote;

            this._cacheProfileVotesForMe(votes);
        }
    }

    /**
     * Merges eye-catchers by profile id: matching entries are replaced in place and new ones
     * appended. A null array is ignored.
     */
    protected void _cacheEyeCatcherList(EyeCatcher[] eyeCatcherList) {
        if(eyeCatcherList != null) {
            for(EyeCatcher eyeCatcher : eyeCatcherList) {
                boolean foundIt = false;

                for(int i = 0; i<this._eyeCatcherList.size(); i++) {
                    if(this._eyeCatcherList.get(i).getUserProfile().getProfileId() == eyeCatcher.getUserProfile().getProfileId()) {
                        this._eyeCatcherList.set(i, eyeCatcher);
                        foundIt = true;
                    }
                }

                if(!foundIt) {
                    this._eyeCatcherList.add(eyeCatcher);
                }
            }
        }
    }

    /**
     * Clears the gift map first so gifts dropped by the server disappear. It expects a non-null
     * array.
     */
    protected void _cacheGiftList(Gift[] giftList) {
        this._giftList.clear();

        for(Gift gift : giftList) {
            this._giftList.put(gift.getId(), gift);
        }
    }

    /**
     * Replaces the credit rules wholesale and expects a non-null map.
     */
    protected void _cacheEarnedCreditConfiguration(HashMap<String, Integer> creditConfig) {
        this._earnedCreditsConfig.clear();
        this._earnedCreditsConfig.putAll(creditConfig);
    }

    /**
     * Replaces the prices. A null map leaves them empty, so getPriceForIdentifier returns -1 for
     * everything.
     */
    protected void _cachePricesConfiguration(HashMap<String, Integer> pricesConfig) {
        this._pricesConfig.clear();
        if(pricesConfig != null)
            this._pricesConfig.putAll(pricesConfig);
    }

    /**
     * Replaces the online-status rules wholesale and expects a non-null map.
     */
    protected void _cacheOnlineStatusConfiguration(HashMap<String, Integer> onlineStatusConfig) {
        this._onlineStatusConfig.clear();
        this._onlineStatusConfig.putAll(onlineStatusConfig);
    }

    protected void _cacheAdImagesConfiguration(AdImagesConfig adImages) {
        this._adImagesConfig = adImages;
    }

    /**
     * Builds a new list from the array on every configuration load and expects a non-null array.
     */
    protected void _cacheHeartPackageConfiguration(HeartPackageDefinition[] packageResponses) {
        this._heartPackages = new ArrayList<HeartPackageDefinition>(Arrays.asList(packageResponses));
    }

    /**
     * Replaces the block cache wholesale. A null array leaves it empty; otherwise entries are
     * keyed by the blocked profile's id.
     */
    protected void _cacheBlockedUser(BlockedUser[] blockedUsers) {
        this._blockedUsersList.clear();
        if(blockedUsers != null) {
            for (BlockedUser block : blockedUsers) {
                this._blockedUsersList.put(block.getUserProfile().getProfileId(), block);
            }
        }
    }

    /**
     * Merges images into the per-profile list by image id, appending only unknown ids. Example:
     * cached [1, 2] plus incoming [2, 3] gives [1, 2, 3]. A profile with no list yet gets a new
     * list copied from the array, and a null array creates nothing.
     */
    protected void _updateImageListCache(ImageDescription[] imagesDescriptions, int userId) {
        // Get local cache if there will be any
        if(this._imageLists.containsKey(userId)) {
            // Check if we have all images saved locally
            for(ImageDescription imageDescription : imagesDescriptions) {

                // A linear scan per incoming image keeps the merge simple for the short lists an
                // image page contains.
                boolean alreadyExits = false;
                for(int i = 0; i < this._imageLists.get(userId).size(); i++) {
                    if(this._imageLists.get(userId).get(i).getImageId() == imageDescription.getImageId()) {
                        alreadyExits = true;
                        break;
                    }
                }

                if (!alreadyExits)
                    this._imageLists.get(userId).add(imageDescription);
            }
        } else {
            if(imagesDescriptions != null) {
                ArrayList<ImageDescription> cacheList = new ArrayList<ImageDescription>(imagesDescriptions.length);
                Collections.addAll(cacheList, imagesDescriptions);

                this._imageLists.put(userId, cacheList);
            }
        }
    }
    //endregion

    //region Enums

    public enum ImageHandlingIdentifier implements Serializable {Unspecified, Uploaded, RequestedAndMoreImagesPossible, RequestedAndNoMoreImagesPossible, Count};
    //endregion

    //region Constants
    protected final static String FLIRTDS_NOTIF_PARAM_DATA = "FLIRTDS_NOTIF_Param_Data";
    /**
     * The value matches the literal used in _fireApiRequestStartedNotification and
     * _fireApiRequestFinishedGeneralNotification, so every broadcast puts the request code under
     * this one key.
     */
    protected final static String FLIRTDS_NOTIF_PARAM_DATA_REQUEST_CODE = "FLIRTDS_NOTIF_Param_Data_Request_Code";
    protected final static String FLIRTDS_NOTIF_PARAM_DATAEXTRA = "FLIRTDS_NOTIF_Param_Data_Extra";
    /**
     * The error code is stored as an HttpStatus value, so receivers read it back as that enum.
     */
    protected final static String FLIRTDS_NOTIF_PARAM_ERROR_CODE = "FLIRTDS_NOTIF_Param_Error_Code";
    //endregion
}
