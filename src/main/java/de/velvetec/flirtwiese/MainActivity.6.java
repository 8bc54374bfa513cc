package de.velvetec.flirtwiese;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataModel.Gift;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.UserInterface.Chat.ChatConversationsAction;
import de.velvetec.flirtwiese.UserInterface.Chat.ChatConversationsArg;
import de.velvetec.flirtwiese.UserInterface.Chat.IChatConversationsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IVisitsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Feed.IFollowerFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.IFlirtFinderListFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Gifts.GiftFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Gifts.GiftFragmentArg;
import de.velvetec.flirtwiese.UserInterface.Gifts.IGiftFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.IHotOrNotFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.IHotOrNotMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Main.IMainFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartsFragment;
import de.velvetec.flirtwiese.UserInterface.Premium.IBuyHeartsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.ReportUser.IReportUserFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Settings.AppSettingsFragment;
import de.velvetec.flirtwiese.UserInterface.Settings.ISettingsFragmentCallback;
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
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.UserProfileAction;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.UserProfileFragmentArg;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

/**
 * Central callback target: every fragment, controller, Google Play services connection, location
 * update and Fyber request shown in the interface list reports back to this activity, which turns
 * the reports into view manager events or data service requests.
 */
public class MainActivity extends AppCompatActivity implements
        // a base fragment to get back context from the fragment
        LovidooFragmentBase.ILovidooFragmentCallback,
        // Fragments
        StartFragment.IStartFragmentCallback,
        FacebookLoginFragment.IFacebookLoginFragmentCallback,
        ILoginFragmentCallback,
        IGeneralTermsDataPrivacyFragmentCallback,
        // basic setup actions
        BasicSetupController.IHandleBasicSetupActions,
        IMainFragmentCallback,
        // user profile
        IUserProfileCallback,
        // Chat conversations
        IChatConversationsFragmentCallback,
        // Gift fragment
        IGiftFragmentCallback,
        // Profile preview
        IUserProfileQuickViewCallback,
        // Flirt finder list fragment
        IFlirtFinderListFragmentCallback,
        // GooglePlayConnectionCallback interface
        GoogleApiClient.ConnectionCallbacks,
        // GooglePlayConnectionCallback interface
        GoogleApiClient.OnConnectionFailedListener,
        // Location listener callback
        LocationListener,
        // HotOrNotFragmentCallback
        IHotOrNotFragmentCallback,
        // HotOrNotMatchCallback
        IHotOrNotMatchFragmentCallback,
        // Handle Report user callback
        IReportUserFragmentCallback,
        // Handle Reset password callback
        ResetPasswordFragment.IResetPasswordFragmentCallback,
        // Navigation drawer
        NavigationDrawerController.INavigationDrawerControllerCallback,
        // Flirt radar
        IFlirtRadarCallback,
        // Photo Fragment
        PhotoFragment.IPhotoFragmentCallback,
        // photo gallery
        IPhotoGalleryFragmentCallback,
        // crop Callback
        ICropFragmentCallback,
        // Callback of bitmap loading
        IBitmapLoadedListener,
        // Notification
        ICanHandleNotificationActions,
        // visits
        IVisitsFragmentCallback,
        // matches
        IMatchFragmentCallback,
        // follower
        IFollowerFragmentCallback,
        // settings
        ISettingsFragmentCallback,
        // ISettingsController
        ISettingsControllerCallback,
        // IAppSettingCallback
        AppSettingsFragment.IAppSettingCallback,
        // Hearts callback
        HeartsFragment.IHeartsFragmentCallback,
        // Fyber
        RequestCallback,
        // IHaveNotViewedHelperFunctions
        IHaveNotViewedHelperFunctions,
        // IBuyHeartsFragment
        IBuyHeartsFragmentCallback
{
    private NotificationManager _notificationManager;

    private final String TAG = MainActivity.class.getSimpleName();
    // Camera target URI, null until a camera photo is requested.
    protected Uri _imageFileUri = null;
    // Crop mode for the next picked image; stays Unspecified until an add-image action sets it.
    protected CropIndicator _cropIndicator = CropIndicator.Unspecified;

    // Dispatches main fragment actions. The action must not be null, since both the log line and
    // the switch dereference it; args may be null, and cases that need a profile id then do
    // nothing.
    @Override
    public void handleMainFragmentAction(MainFragmentAction action, HashMap<MainFragmentArgs, Object> args)
    {
        LogWrapper.d(TAG, "handleMainFragmentAction" + action.toString());

        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        FwViewManager viewManager = FwViewManager.getInstance();

        switch (action)
        {
            // The drawer is refreshed only after the queued view manager events have been
            // processed, so it reflects the view that results from them.
            case FragmentDisplayed:
                // burn down the view manager event list
                viewManager.burnDownEventList(new FwViewManager.OnViewManagerEventListBurnedDownListener()
                {
                    @Override
                    public void onViewManagerEventListBurnedDown()
                    {
                        _updateNavigationDrawer();
                    }
                });
                break;
            case NewMatchesDesired:
                // Votes are only requested for a logged-in user; without a current user the action
                // is ignored.
                UserProfile currentUser = flirtDataService.getCurrentUser();
                if(currentUser != null)
                {
                    int userId = currentUser.getProfileId();
                    flirtDataService.requestVotesForUserProfile(userId);
                }
                break;
            case ProfilesInNeighborhoodDesired:
                // Fill in the search criteria
                FlirtAppSettings flirtAppSettings = flirtDataService.getAppSettings();
                // The FromRadar identifier and the radar flag set below mark this request as a
                // neighborhood radar search.
                SearchProfileCriteriaRequestDto searSearchProfileCriteriaRequestDto = new SearchProfileCriteriaRequestDto(SearchProfileCriteriaRequestDto.RequestIdentifier.FromRadar);
                // The radius is fixed at 500 km, while age range and desired gender come from the
                // flirt finder settings.
                searSearchProfileCriteriaRequestDto.setSearchMaxDistanceInKm(500);
                searSearchProfileCriteriaRequestDto.setSearchMinAge(flirtAppSettings.getFlirtFinderLowerAgeValue());
                searSearchProfileCriteriaRequestDto.setSearchMaxAge(flirtAppSettings.getFlirtFinderUpperAgeValue());
                LookingForIdentifier lookingForIdentifier = flirtAppSettings.getFlirtFinderDesiredGenderOfMyOwn();
                searSearchProfileCriteriaRequestDto.setSearchLookingFor(lookingForIdentifier);

                // Take the positions in following order
                // 1. From gps
                // 2. User position from server

                LatLng userLocation = flirtDataService.getCurrentUserLocation();

                // Position priority: the device location from the data service first, then the
                // position stored on the current user. If both are missing, latitude and longitude
                // are never set on the request.
                if (userLocation != null) {
                    searSearchProfileCriteriaRequestDto.setSearchLatitude(userLocation.latitude);
                    searSearchProfileCriteriaRequestDto.setSearchLongitude(userLocation.longitude);
                } else if (flirtDataService.getCurrentUser() != null) {
                    searSearchProfileCriteriaRequestDto.setSearchLatitude(flirtDataService.getCurrentUser().getLocationLat());
                    searSearchProfileCriteriaRequestDto.setSearchLongitude(flirtDataService.getCurrentUser().getLocationLng());
                }

                searSearchProfileCriteriaRequestDto.setSearchRadar(true);

                // The GPS check runs only after the criteria are filled, so a disabled provider
                // shows the GPS notification instead of searching, even when a server-side
                // position was available.
                LocationManager manager=( LocationManager )this.getSystemService( Context.LOCATION_SERVICE );
                // Ask for gps instead of searching if no gps activated
                if(!(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)))
                {
                    // Re-enters this method with null args, which is fine because the GPSRequired
                    // case reads no args. The criteria built above are then dropped and no search
                    // is sent.
                    handleMainFragmentAction(MainFragmentAction.GPSRequired, null);
                }
                else
                // Call service
                {
                    flirtDataService.requestFlirtFinderListByCriteria(searSearchProfileCriteriaRequestDto, 10, 0);
                }
                break;
            case PlayMatchGameDesired:
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.MatchGameDesired, null);
                // Refreshed after the navigation event so the drawer matches the newly selected
                // view.
                _updateNavigationDrawer();
                break;
            case SelfUserProfileDesired:
                // Unlike the other profile cases, the stored id is passed on as it is, without an
                // int cast.
                if(args != null && args.containsKey(MainFragmentArgs.UserProfileId)) {
                    ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs
                            = new ViewNavigationController.ViewNavigationEventArgs(
                                    "USER_ID",
                                    args.get(MainFragmentArgs.UserProfileId));
                    // Java assertions are normally disabled at runtime on Android, so this line
                    // does not stop a null view manager in a release build.
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
                }
                break;
            case OtherUserProfileDesired:
                if(args != null && args.containsKey(MainFragmentArgs.UserProfileId)) {
                    // Unboxes the stored value, so it must be an Integer; another type throws
                    // ClassCastException and a null value throws NullPointerException.
                    int userId = (int) args.get(MainFragmentArgs.UserProfileId);
                    ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs
                            = new ViewNavigationController.ViewNavigationEventArgs(
                            "USER_ID",
                            userId);
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
                }
                break;
            case ChatWithUserDesired:
                if(args != null && args.containsKey(MainFragmentArgs.UserProfileId)) {
                    int userId = (int) args.get(MainFragmentArgs.UserProfileId);
                    ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs
                            = new ViewNavigationController.ViewNavigationEventArgs(
                            "USER_ID",
                            userId);
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ConversationDesired, viewNavigationArgs);
                }
                break;
            case RadarDesired:

                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.RadarDesired, null);
                _updateNavigationDrawer();
                break;

            case GPSRequired:
                // The title, content and two action labels are the keys this GPS notification is
                // built from; the first action activates, the second aborts.
                HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
                notificationArgs.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_gps_needed));
                notificationArgs.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action__gps_for_neighborhood_search_content));
                notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_activate));
                notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_abort));

                _notificationManager.handleNotification(NotificationIdentifier.Notification_GPSRequired, notificationArgs);

            default:
                break;
        }
    }

    // Dispatches user profile fragment actions. Cases that need an id or a profile do nothing when
    // args is null or lacks the key.
    @Override
    public void handleUserProfileFragmentAction(UserProfileAction actionType, HashMap<UserProfileFragmentArg, Object> args) {
        FwViewManager viewManager = FwViewManager.getInstance();
        IImageHelper imageHelper = (IImageHelper) HelperFactory.getInstance().getService(IImageHelper.class);

        IFlirtDataService flirtDataService
                = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);


        switch (actionType)
        {
            case VipDesired:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.PremiumDesired, null);
                break;
            case SettingsDesired:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.SettingsDesired, null);
                break;
            case ChatDesired:

                if(args != null && args.containsKey(UserProfileFragmentArg.UserProfileId)) {
                    int userId = (int) args.get(UserProfileFragmentArg.UserProfileId);
                    ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs
                            = new ViewNavigationController.ViewNavigationEventArgs(
                            "USER_ID",
                            userId);
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ConversationDesired, viewNavigationArgs);
                }
                break;
            case ReportDesired:

                if(args != null && args.containsKey(UserProfileFragmentArg.UserProfileId)) {
                    int userId = (int) args.get(UserProfileFragmentArg.UserProfileId);
                    ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs
                            = new ViewNavigationController.ViewNavigationEventArgs(
                            "USER_ID",
                            userId);
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ReportDesired, viewNavigationArgs);
                }
                break;

            case ShowImageDesired:
                if(args != null && args.containsKey(UserProfileFragmentArg.UserProfileId)) {
                    int userId = (int) args.get(UserProfileFragmentArg.UserProfileId);
                    ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs
                            = new ViewNavigationController.ViewNavigationEventArgs(
                            "USER_ID",
                            userId);
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GalleryDesired, viewNavigationArgs);
                }

                LogWrapper.d(TAG, "ShowImageDesired");
                break;

            case AddImageFromCamera:
                // The crop mode is set before the camera intent starts, so it is already in place
                // whenever the picked image is processed later.
                _cropIndicator = CropIndicator.RecangleWithAspectRatio;
                // The returned URI is kept in a field because the photo is handled after this call
                // returns, not here.
                _imageFileUri = imageHelper.getImageUriAndStartIntentForPhotoFromCamera(this);
                break;

            case AddImageFromGallery:
                _cropIndicator = CropIndicator.RecangleWithAspectRatio;
                imageHelper.startIntentForPhotoFromGallery(this);
                break;

            case AddUserToVoteList:
                LogWrapper.d(TAG, "AddUserToVoteList");

                // The key may map to null, and user is dereferenced right away, so callers must
                // put a real profile here.
                if(args != null && args.containsKey(UserProfileFragmentArg.UserProfile) ) {
                    UserProfile user = (UserProfile) args.get(UserProfileFragmentArg.UserProfile);

                    //vote user
                    boolean isVoted = flirtDataService.isUserVoted(user.getProfileId());
                    if(isVoted) {
                        flirtDataService.removeVoteForUserProfile(user.getProfileId());

                    } else {
                        flirtDataService.addVoteForUserProfile(user.getProfileId());
                    }

                    IUserHelper userHelper = (IUserHelper) HelperFactory.getInstance().getService(IUserHelper.class);

                    // Predicts with the new state (!isVoted): a match notification is raised only
                    // when this toggle adds a vote that the prediction turns into a match.
                    // Removing a vote passes false.
                    VoteIdentifier predictedVoteState
                            = userHelper.predictVoteStateForUser(user, !isVoted);

                    if(predictedVoteState == VoteIdentifier.Match) {
                        _createAndAddMatchNotification(user);
                    }

                }
                break;
            case Block:
                if(args != null && args.containsKey(UserProfileFragmentArg.UserProfileId)) {
                    int userId = (int) args.get(UserProfileFragmentArg.UserProfileId);
                    // Sends a block request only when the user is not already in the blocked list,
                    // so repeating the action sends no duplicate request.
                    if(flirtDataService.getBlockedUserProfileById(userId) == null) {
                        UserProfile currentUser = flirtDataService.getCurrentUser();
                        if(currentUser != null) {
                            flirtDataService.requestBlockUserById(currentUser.getProfileId(), userId);
                        }
                    }
                }
                break;
            case Unblock:
                if(args != null && args.containsKey(UserProfileFragmentArg.UserProfileId)) {
                    int userId = (int) args.get(UserProfileFragmentArg.UserProfileId);
                    // Mirror of Block: a revoke is only requested for a user currently in the
                    // blocked list, and only with a logged-in user.
                    if(flirtDataService.getBlockedUserProfileById(userId) != null) {
                        UserProfile currentUser = flirtDataService.getCurrentUser();
                        if(currentUser != null) {
                            flirtDataService.requestBlockUserRevokeById(currentUser.getProfileId(), userId);
                        }
                    }
                }

                break;
        }
    }

    // Same GPS notification texts as the neighborhood case, but with hometown content, hosted
    // inside the given dialog. Nothing is shown while no notification manager exists.
    @Override
    public void handleGpsRequiredInUserProfileFragment(Dialog dialog) {

        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
        notificationArgs.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_gps_needed));
        notificationArgs.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action__gps_for_hometown_content));
        notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_activate));
        notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_abort));
        notificationArgs.put(NotificationArgs.DialogToHost, dialog);

        if (_notificationManager != null) {
            _notificationManager.handleNotification(NotificationIdentifier.Dialog_Notification_GPSRequired, notificationArgs);
        }
    }

    // Closes a dialog notification left open by the hometown dialog; when none is active, nothing
    // happens.
    @Override
    public void handleHometownDialogClosed() {
        // Close the dialog notification, if active
        if(_notificationManager.isDialogNotificationActive()) {
            _notificationManager.forceToCloseDialogNotification();
        }
    }

    // The keyboard is hidden explicitly when the slogan dialog closes.
    @Override
    public void handleSloganDialogClosed() {

        // hide the keyboard manually in the UserProfileFragement
        FwViewManager viewManager = FwViewManager.getInstance();
        if(viewManager != null) {
            viewManager.hideKeyboard();
        }

    }

    // Dispatches chat conversation actions. ShowChat and UserProfileDesired do not guard args, so
    // it must be non-null and hold the key each case reads.
    @Override
    public void handleChatConversationsAction(ChatConversationsAction actionType,
                                              HashMap<ChatConversationsArg, Object> args) {

        FwViewManager viewManager = FwViewManager.getInstance();

        switch (actionType) {
            case ShowChat:

                // The route and its with-user profile must both be present; either being null
                // throws before any navigation happens.
                ConversationRoute conversationRoute = (ConversationRoute) args.get(
                        ChatConversationsArg.conversationRoute);

                UserProfile user = conversationRoute.getWithUserProfile();
                int userId = user.getProfileId();
                ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs
                        = new ViewNavigationController.ViewNavigationEventArgs(
                        "USER_ID",
                        userId);

                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ConversationDesired, viewNavigationArgs);

                break;
            case UserProfileDesired:
                // Unboxed without a presence check; a missing key or a non-Integer value throws.
                int userProfileId = (int) args.get(ChatConversationsArg.UserProfileId);
                ViewNavigationController.ViewNavigationEventArgs viewMainArgs
                        = new ViewNavigationController.ViewNavigationEventArgs(
                        "USER_ID",
                        userProfileId);

                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewMainArgs);


                break;
            case RadarDesired:

                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.RadarDesired, null);
                _updateNavigationDrawer();

                break;
            case PlayMatchGameDesired:

                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.MatchGameDesired, null);
                _updateNavigationDrawer();
                break;
        }
    }

    // Hides the gift view or posts a gift. For sendGift, arg must be non-null; profile and gift
    // are handed to the data service as they are, possibly null.
    @Override
    public void handleGiftFragmentCallback(GiftFragmentAction action, HashMap<GiftFragmentArg, Object> arg) {
        FwViewManager viewManager = FwViewManager.getInstance();

        switch (action) {
            case hideFragment:
                assert viewManager != null;
                viewManager.dismissGiftView();
                break;
            case sendGift:
                UserProfile userProfile = (UserProfile) arg.get(GiftFragmentArg.userProfile);
                Gift gift = (Gift) arg.get(GiftFragmentArg.gift);
                IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
                flirtDataService.postConversationGift(userProfile, gift);
                break;
        }
    }

}
