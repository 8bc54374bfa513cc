package de.velvetec.flirtwiese;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.LiveStream.LiveStreamContext;
import de.velvetec.flirtwiese.LiveStream.LiveStreamManager;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.UserInterface.Chat.IChatConversationsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.ContactsFragment;
import de.velvetec.flirtwiese.UserInterface.Contacts.IMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IVisitsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Feed.FeedFragment;
import de.velvetec.flirtwiese.UserInterface.Feed.IFollowerFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.IFlirtFinderListFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Gifts.IGiftFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.IHotOrNotFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.IHotOrNotMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Main.IMainFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Premium.BuyHeartsFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Premium.BuyHeartsFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartsFragment;
import de.velvetec.flirtwiese.UserInterface.Premium.IBuyHeartsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.ReportUser.IReportUserFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Settings.AppSettingsFragment;
import de.velvetec.flirtwiese.UserInterface.Settings.ISettingsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Settings.SettingsAction;
import de.velvetec.flirtwiese.UserInterface.Settings.SettingsFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy.IGeneralTermsDataPrivacyFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.FacebookLoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.ILoginFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.ResetPasswordFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.StartFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.CropIndicator;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.ICropFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.IPhotoGalleryFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.PhotoFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.IUserProfileQuickViewCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.IUserProfileCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;
import java.util.ArrayList;
import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

public class MainActivity extends AppCompatActivity implements
        LovidooFragmentBase.ILovidooFragmentCallback, StartFragment.IStartFragmentCallback, FacebookLoginFragment.IFacebookLoginFragmentCallback,
        ILoginFragmentCallback, IGeneralTermsDataPrivacyFragmentCallback,
        BasicSetupController.IHandleBasicSetupActions, IMainFragmentCallback, IUserProfileCallback,
        IChatConversationsFragmentCallback, IGiftFragmentCallback, IUserProfileQuickViewCallback, IFlirtFinderListFragmentCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, IHotOrNotFragmentCallback, IHotOrNotMatchFragmentCallback,
        IReportUserFragmentCallback, ResetPasswordFragment.IResetPasswordFragmentCallback,
        NavigationDrawerController.INavigationDrawerControllerCallback, IFlirtRadarCallback,
        PhotoFragment.IPhotoFragmentCallback, IPhotoGalleryFragmentCallback, ICropFragmentCallback,
        IBitmapLoadedListener, ICanHandleNotificationActions, IVisitsFragmentCallback, IMatchFragmentCallback,
        IFollowerFragmentCallback, ISettingsFragmentCallback, ISettingsControllerCallback,
        AppSettingsFragment.IAppSettingCallback, HeartsFragment.IHeartsFragmentCallback, RequestCallback,
        IHaveNotViewedHelperFunctions, IBuyHeartsFragmentCallback {

    // ------------------------------------------------------------------------
    // Member
    // ------------------------------------------------------------------------

    private static HashMap<ViewNavigationController.ViewNavigationEventId,
            ViewNavigationController.ViewNavigationEventArgs> nextEvents = new HashMap<>();
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Restored in onRestoreInstanceState under the key "_imageFileUri".
     */
    protected Uri _imageFileUri = null;
    /**
     * Starts as Unspecified and is restored under the key "_cropIndicator".
     */
    protected CropIndicator _cropIndicator = CropIndicator.Unspecified;
    protected NavigationDrawerController _navigationDrawerController;
    private LiveStreamManager _liveStreamManager;
    private NotificationManager _notificationManager;


    /**
     * Decides how to open another user's profile: navigate directly if access is already granted;
     * otherwise either unlock it right away or, when the app settings require feedback first, ask
     * for confirmation or send the user to buy hearts.
     */
    @Override
    public void onProfileVisitDesired(IFollowerFragmentCallback.IFollowerIdentifier identifier, int profileId) {
        // first check if we are allowed to access the selected user profile
        // i.e. if the profile is in our list of matches
        IUserPermissionController.PermissionContext permissionContext = IUserPermissionController.PermissionContext.Unspecified;

        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        IUserPermissionController permissionController = new UserPermissionController(dataService.getCurrentUser());

        UserProfile profileToVisit = dataService.getUserProfileById(profileId);

        switch (identifier) {
            case VotesAndMatches:
                // For votes and matches, the entry from the votes list replaces the profile looked
                // up by id, so the permission check and any unlock use that entry. If no vote
                // matches, the looked-up profile stays in use.
                UserProfile [] votes = dataService.getVotesForUserProfile();
                for (int i=0; i<votes.length; i++) {
                    if (votes[i].getProfileId() == profileId) {
                        // update profile!
                        profileToVisit = votes[i];
                        break;
                    }
                }

                // Identifiers not handled by this switch leave the context at Unspecified.
                permissionContext = IUserPermissionController.PermissionContext.VotesAndMatches;
                break;
            case Bookmarks:
                permissionContext = IUserPermissionController.PermissionContext.Bookmarks;
                break;
        }

        boolean accessGranted = permissionController.canAccessUserProfile(profileToVisit, permissionContext);

        if (accessGranted) {
            FwViewManager viewManager = FwViewManager.getInstance();
            ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);

            assert viewManager != null;
            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
        } else if (!dataService.getAppSettings().getUnlockUserWithoutFeedback()) {
            HashMap<NotificationArgs, Object> args = new HashMap<NotificationArgs, Object>();

            int unlockUserPrice = dataService.getPriceForIdentifier("profile_image_unlock");
            CounterResponse counterResponse = dataService.getCachedCounterResponse();
            // The remaining balance is shown in the confirmation text. For example, 50 credits and
            // a price of 30 leave 20.
            int creditsAfterUnlock = counterResponse.getCredits() - unlockUserPrice;

            // A balance of exactly zero after the unlock still counts as enough, so the user can
            // spend every last credit.
            boolean userHasEnoughCredits = (creditsAfterUnlock >= 0);

            if (userHasEnoughCredits) {
                if (counterResponse != null) {
                    String message = getString(R.string.lov_string_notification_action_ask_cash_content, unlockUserPrice, creditsAfterUnlock);
                    args.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_ask_cash_title));
                    args.put(NotificationArgs.NotificationContent, message);
                    args.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_unlock));
                    args.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_abort));
                    // The profile travels with the notification so its unlock action knows which
                    // user to unlock.
                    args.put(NotificationArgs.UserProfileForInteraction, profileToVisit);

                    _notificationManager.handleNotification(NotificationIdentifier.Notification_Unlock_Profile, args);
                }
            } else {
                // ok, you will be redirected to get hearts!
                FwViewManager viewManager = FwViewManager.getInstance();
                // The profile id is passed along so the buy-hearts flow stays tied to the profile
                // that triggered it.
                ViewNavigationController.ViewNavigationEventArgs buyHeartsArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileToVisit.getProfileId());
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.BuyHeartsDesired, buyHeartsArgs);
            }
        } else {
            // Reached only when access is denied and the settings allow unlocking without
            // feedback, so no confirmation is shown.
            unlockUser(profileToVisit.getProfileId());
        }


    }

    @Override
    public void onMoreFollowersDesired(IFollowerFragmentCallback.IFollowerIdentifier identifier, int offset) {
        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        UserProfile selfUserProfile = dataService.getCurrentUser();

        if (selfUserProfile != null) {
            int profileId = selfUserProfile.getProfileId();

            switch (identifier) {
                case VotesAndMatches:
                    LogWrapper.d(TAG, "__________ requestVotesForUserProfile for VotesAndMatches ____________");
                    // Followers are paged 15 at a time, starting at the caller's offset. The other
                    // branch uses the same page size.
                    dataService.requestVotesForUserProfile(profileId, 15, offset);
                    break;
                case Bookmarks:
                    LogWrapper.d(TAG, "__________ requestVotedUsersForUserProfile for Bookmarks ____________");
                    dataService.requestVotedUsersForUserProfile(profileId, 15, offset);
                    break;
            }

        }
    }

    @Override
    public void handleSettingsFragmentAction(SettingsAction action, HashMap<SettingsFragmentArgs, Object> args) {
        FwViewManager viewManager = FwViewManager.getInstance();

        // Only FAQDesired leads anywhere. Every other settings action is ignored here.
        switch (action) {
            case FAQDesired:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FAQDesired, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateSettingsRequestRequired(SettingsUpdateRequestDto dto) {
        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        dataService.requestUpdateSettings(dto);
    }

    @Override
    public void updateUserRequestRequired(UserProfile profileToUpdate) {
        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        dataService.updateUserProfile(profileToUpdate);
    }

    @Override
    public void newPasswordRequestRequired(UserPasswordChangeRequestDto dto) {
        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        dataService.changeUserPassword(dto);
    }

    @Override
    public void handleSettingsInputFailure(NotificationIdentifier identifier) {
        HashMap<NotificationArgs, Object> args = new HashMap<NotificationArgs, Object>();

        // Identifiers other than these two leave args empty, and the notification manager still
        // receives the identifier.
        switch (identifier) {
            case Notification_Password_Failure:
                String title = getString(R.string.lov_string_notification_action_incorrect_pw_title);
                String content = getString(R.string.lov_string_notification_action_incorrect_pw_content);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_password);
                // mutate() gives this drawable its own state, so later changes to it do not affect
                // other drawables loaded from the same resource.
                drawable.mutate();
                int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

                args.put(NotificationArgs.NotificationTitle, title);
                args.put(NotificationArgs.NotificationContent, content);
                args.put(NotificationArgs.NotificationColor, color);
                args.put(NotificationArgs.NotificationDrawable, drawable);
                args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));
                break;
            case Notification_Email_Validation_Failure:
                title = getString(R.string.lov_string_notification_action_incorrect_email_title);
                content = getString(R.string.lov_string_notification_action_incorrect_email_content);
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_email);
                drawable.mutate();
                color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

                args.put(NotificationArgs.NotificationTitle, title);
                args.put(NotificationArgs.NotificationContent, content);
                args.put(NotificationArgs.NotificationColor, color);
                args.put(NotificationArgs.NotificationDrawable, drawable);
                args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));
                break;
        }

        // Without a notification manager the failure is dropped silently and nothing is shown.
        if (_notificationManager != null) {
            _notificationManager.handleNotification(identifier, args);
        }
    }

    @Override
    public void locationAccessInSettingsRequired() {
        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<NotificationArgs, Object>();
        notificationArgs.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_gps_needed));
        notificationArgs.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action__gps_for_hometown_content));
        notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_activate));
        notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_abort));

        if (_notificationManager != null) {
            _notificationManager.handleNotification(NotificationIdentifier.Notification_GPSRequired, notificationArgs);
        }
    }

    @Override
    public void onFacebookConnectDesired() {
        FwViewManager viewManager = FwViewManager.getInstance();

        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FacebookLoginDesired, null);
    }

    @Override
    public void onDeleteProfileDesired() {
        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<NotificationArgs, Object>();
        String title = getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_TITLE);
        String content = getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_attention);
        drawable.mutate();
        int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        // Unlike the other notifications here, this one also carries its identifier inside the
        // args.
        notificationArgs.put(NotificationArgs.NotificationIdentifier, NotificationIdentifier.Notification_Delete_User_Profile);
        notificationArgs.put(NotificationArgs.NotificationTitle, title);
        notificationArgs.put(NotificationArgs.NotificationContent, content);
        notificationArgs.put(NotificationArgs.NotificationColor, color);
        notificationArgs.put(NotificationArgs.NotificationDrawable, drawable);
        notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));
        notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_CANCEL));

        if (_notificationManager != null) {
            _notificationManager.handleNotification(NotificationIdentifier.Notification_Delete_User_Profile, notificationArgs);
        }
    }

    @Override
    public void onPromoActionsDesired() {
        // The result comes back through this activity's RequestCallback methods: onAdAvailable,
        // onAdNotAvailable or onRequestError.
        OfferWallRequester.create(this).request(this);
    }

    @Override
    public void onAdAvailable(Intent intent) {
        // The intent comes from the offer wall requester and is launched as is.
        LogWrapper.d(TAG, "Fyber::onAdAvailable so fire up the offerwall");
        // display OfferWall in an activity
        startActivity(intent);
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        LogWrapper.d(TAG, "Fyber::onAdNotAvailable => " + adFormat);
    }

    @Override
    public void onRequestError(RequestError requestError) {
        LogWrapper.d(TAG, "Fyber::onRequestError => " + requestError.getDescription());
    }

    @Override
    public void handleTabView(View view, int index, String fragmentTag) {
        // Any tab that is not mapped below keeps the General context.
        LiveStreamContext lsc = LiveStreamContext.General;

        // Tab indices map in order to chat messages, matches and visits. Any other index keeps
        // General.
        if (fragmentTag.contentEquals(ContactsFragment.TAG)) {
            switch (index) {
                case 0:
                    lsc = LiveStreamContext.NewChatMessage;
                    break;
                case 1:
                    lsc = LiveStreamContext.NewMatch;
                    break;
                case 2:
                    lsc = LiveStreamContext.NewVisit;
                    break;
                default:
                    break;
            }
        } else if (fragmentTag.contentEquals(FeedFragment.TAG)) {
            // In the feed, only the first tab has its own context, which is votes.
            switch (index) {
                case 0:
                    lsc = LiveStreamContext.NewVote;
                    break;
                default:
                    break;
            }
        }

        // show if needed or dismiss if not
        if (_liveStreamManager != null) {
            // The tab symbol and the drawer items are refreshed together, so their not-viewed
            // markers stay consistent.
            _liveStreamManager.toogleNotViewedSymbolForTab(view, lsc);
            _liveStreamManager.toogleNotViewedSymbolForDrawerNavigationItems(_navigationDrawerController, this);
        }

    }

    @Override
    public ArrayList<Integer> getNotViewedEntriesByStreamIdentifier(StreamIdentifier identifier) {
        ArrayList<Integer> notViewedSubListForStreamIdentifier = _liveStreamManager.getProfileIdsOfNotViewedUsersForStreamIdentifier(identifier);
        return notViewedSubListForStreamIdentifier;
    }

    @Override
    public void markNotViewedEntriesAsSeen(StreamIdentifier identifier, ArrayList<Integer> seenIdList) {
        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

        // reduce the sublist!
        _liveStreamManager.handleSeenIdListForStreamIdentifier(identifier, seenIdList);
        // The list is read again after the seen ids are removed, so the emptiness check reflects
        // the reduced state.
        ArrayList<Integer> notViewedSubListForStreamIdentifier = _liveStreamManager.getProfileIdsOfNotViewedUsersForStreamIdentifier(identifier);

        // The whole stream is marked viewed on the data service only once no unviewed entries
        // remain for it.
        if (notViewedSubListForStreamIdentifier.size() == 0) {
            dataService.setLiveStreamViewedByIdentifier(identifier);
        }
    }

    @Override
    public void handleBuyHeartsFragmentAction(BuyHeartsFragmentAction action, HashMap<BuyHeartsFragmentArgs, Object> args) {
        switch (action) {
            case ShowHeartsFragment:
                FwViewManager viewManager = FwViewManager.getInstance();
                // Stays null when no last-seen package is supplied, and the premium view then
                // opens without that hint.
                ViewNavigationController.ViewNavigationEventArgs eventArgs = null;

                if (args != null) {
                    if (args.containsKey(BuyHeartsFragmentArgs.LastSeenPackage)) {
                        // The value is expected to be an Integer. Unboxing a null stored under
                        // this key would throw.
                        int lastSeenPackage = (Integer) args.get(BuyHeartsFragmentArgs.LastSeenPackage);
                        eventArgs = new ViewNavigationController.ViewNavigationEventArgs("LAST_SEEN_HEART_PACKAGE", lastSeenPackage);
                    }
                }
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.PremiumDesired, eventArgs);
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogWrapper.i(TAG, "onRestoreInstanceState called");

        if (savedInstanceState != null) {
            // Each field is restored only when its key is present, so a missing key keeps the
            // current value.
            if (savedInstanceState.containsKey("_cropIndicator")) {
                _cropIndicator = (CropIndicator) savedInstanceState.getSerializable("_cropIndicator");
            }

            if (savedInstanceState.containsKey("_imageFileUri")) {
                _imageFileUri = savedInstanceState.getParcelable("_imageFileUri");
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * When anything is queued, this dispatches the entry stored under NeedToCropImage and then
     * removes it, so the same request is not replayed on a later call.
     */
    public static void runNextEvents() {
        if (nextEvents != null) {
            if (nextEvents.size() > 0) {
                FwViewManager viewManager = FwViewManager.getInstance();
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, nextEvents.get
                        (ViewNavigationController.ViewNavigationEventId.NeedToCropImage));
                nextEvents.remove(ViewNavigationController.ViewNavigationEventId.NeedToCropImage);
            }
        }
    }
}
