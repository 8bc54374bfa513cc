package de.velvetec.flirtwiese;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.UserInterface.Chat.IChatConversationsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IVisitsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Feed.IFollowerFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.IFlirtFinderListFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Gifts.IGiftFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.IHotOrNotFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.IHotOrNotMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Main.IMainFragmentCallback;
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
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import java.util.ArrayList;
import java.util.HashMap;
import net.talrelia.helper.HelperFactory;

/**
 * this is the main class for "flirtwiese" :-)
 */
public class MainActivity
        extends AppCompatActivity
        implements LovidooFragmentBase.ILovidooFragmentCallback, StartFragment.IStartFragmentCallback, FacebookLoginFragment.IFacebookLoginFragmentCallback, ILoginFragmentCallback, IGeneralTermsDataPrivacyFragmentCallback, BasicSetupController.IHandleBasicSetupActions, IMainFragmentCallback, IUserProfileCallback, IChatConversationsFragmentCallback, IGiftFragmentCallback, IUserProfileQuickViewCallback, IFlirtFinderListFragmentCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, IHotOrNotFragmentCallback, IHotOrNotMatchFragmentCallback, IReportUserFragmentCallback, ResetPasswordFragment.IResetPasswordFragmentCallback, NavigationDrawerController.INavigationDrawerControllerCallback, IFlirtRadarCallback, PhotoFragment.IPhotoFragmentCallback, IPhotoGalleryFragmentCallback, ICropFragmentCallback, IBitmapLoadedListener, ICanHandleNotificationActions, IVisitsFragmentCallback, IMatchFragmentCallback, IFollowerFragmentCallback, ISettingsFragmentCallback, ISettingsControllerCallback, AppSettingsFragment.IAppSettingCallback, HeartsFragment.IHeartsFragmentCallback, RequestCallback, IHaveNotViewedHelperFunctions, IBuyHeartsFragmentCallback {


    /**
     * Uploads a cropped image to the current user's profile, returns from the crop view and shows
     * the upload progress dialog.
     */
    public void onUseCroppedPhotoDesired(Uri fileUri) {
        if (fileUri != null) {
            FwViewManager viewManager = FwViewManager.getInstance();

            // The cropped file is recorded for deletion even when no user is logged in and nothing
            // gets uploaded.
            _filesToDelete.add(fileUri.getPath());

            IFlirtDataService fwDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
            // Without a current user the method does nothing beyond recording the file: no upload,
            // no navigation, no dialog.
            if (fwDataService.getCurrentUser() != null) {// Current user profile
                int userProfileId = fwDataService.getCurrentUser().getProfileId();
                fwDataService.uploadImagesForUserProfile(userProfileId, fileUri, false);

                // The progress dialog is shown only when a view manager exists, and only after the
                // Back navigation has been issued.
                if (viewManager != null) {
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Back, null);
                    FwViewManager.showProgressDialog(this, getString(R.string.app_name), getString(R.string.IDS_USER_PROFILE_IMAGE_UPLOAD_MESSAGE));
                }
            }
        }
    }

    /**
     * Makes an existing asset, identified by userAssetId, the profile picture. fileUri is not read
     * here.
     */
    public void onUseCroppedPhotoAsProfileImageDesired(Uri fileUri, int userAssetId) {
        FwViewManager viewManager = FwViewManager.getInstance();

        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.getCurrentUser().getProfileId();
        flirtDataService.setUserProfilePictureForCurrentUserProfile(userAssetId);
        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Back, null);
        FwViewManager.showProgressDialog(this, getString(R.string.app_name), getString(R.string.IDS_USER_PROFILE_IMAGE_UPLOAD_MESSAGE));
    }

    public void onAbortDesired() {
        FwViewManager viewManager = FwViewManager.getInstance();
        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Back, null);
    }

    /**
     * Navigation events that could not be dispatched right away, keyed by event id. The map is
     * static, so it is shared by every instance of this activity and outlives any single one. It
     * holds at most one pending event per id, so a later put for the same id replaces the earlier
     * arguments.
     */
    private static HashMap<ViewNavigationController.ViewNavigationEventId,ViewNavigationController.ViewNavigationEventArgs> nextEvents = new HashMap<ViewNavigationController.ViewNavigationEventId, ViewNavigationController.ViewNavigationEventArgs>();

    public void bitmapLoaded(Uri uri) {
        FwViewManager viewManager = FwViewManager.getInstance();

        if (uri != null) {
            // First destroy any non-cropped images
            _deleteCachedImageFiles();

            // The loaded image's path is registered only after the cleanup call above has run.
            _filesToDelete.add(uri.getPath());

            ViewNavigationController.ViewNavigationEventArgs evtArgs = new ViewNavigationController.ViewNavigationEventArgs("IMAGE_URI", uri);
            // The crop shape travels as the enum constant's name string. It is whatever the last
            // photo-source call set, or Unspecified if neither camera nor gallery was chosen
            // before the bitmap arrived.
            evtArgs.addMoreArgs("CROP_SHAPE_MODE", _cropIndicator.name());

            // While the start view is displayed, the crop request is stored in nextEvents instead
            // of being dispatched. It is also stored when dispatching throws
            // IllegalStateException. In both cases the loaded image is kept for a later attempt
            // and not dropped.
            if (viewManager.getCurrentNavigationState() ==  ViewNavigationController.ViewNavigationState.DisplaysStart){
                nextEvents.put(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, evtArgs);
            }else {
                try {
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, evtArgs);
                } catch (IllegalStateException e) {
                    nextEvents.put(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, evtArgs);
                }
            }
        }
    }

    public void failedLoadBitmap() {
        // show dialog
        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
        // Create notification
        String title = getString(R.string.lov_string_notification_action_generel_error_title);
        String content = getString(R.string.lov_string_notification_action_generel_error_content);

        // mutate() gives this drawable its own state, so changes made for the notification do not
        // affect other drawables loaded from the same resource.
        Drawable image = ContextCompat.getDrawable(this, R.drawable.ic_menu_attention);
        image.mutate();
        int imageColor = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        notificationArgs.put(NotificationArgs.NotificationTitle, title);
        notificationArgs.put(NotificationArgs.NotificationContent, content);
        notificationArgs.put(NotificationArgs.NotificationColor, imageColor);
        notificationArgs.put(NotificationArgs.NotificationDrawable, image);
        notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK) );
        notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_generel_error_report) );

        // Unlike deleteAccepted, the identifier is passed only as the parameter and not also
        // stored in the args map.
        _notificationManager.handleNotification(NotificationIdentifier.Notification_Error_WithReportOption, notificationArgs);
    }

    public void startChatWithUser(int userId) {
        FwViewManager fwViewManager = FwViewManager.getInstance();
        assert fwViewManager != null;

        ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", userId);
        // Queued with addEventToEventList rather than dispatched through handleEvent, so the
        // profile opens when the queued events are processed, not immediately.
        fwViewManager.addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicProfileDesired, viewNavigationArgs);
    }

    public void visitUser(int userId) {
        FwViewManager viewManager = FwViewManager.getInstance();

        // show the contacts on internal tab 2
        ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", 2);
        // Queued like startChatWithUser. The index 2 selects the internal tab inside the contacts
        // view.
        viewManager.addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicContactsDesired, viewNavigationArgs);
    }

    public void unlockUser(int userId) {
        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.requestUnlockUserProfile(userId);
    }

    /**
     * buyCredits, becomeVip and creditOverviewDesired all open the same premium view.
     */
    public void buyCredits() {
        // show premium view
        FwViewManager viewManager = FwViewManager.getInstance();

        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.PremiumDesired, null);
    }

    public void becomeVip() {
        // show premium view
        FwViewManager viewManager = FwViewManager.getInstance();

        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.PremiumDesired, null);
    }

    public void useCredits(boolean withoutWarning) {
        // deactivate warning dialog
        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        // This is persisted in the app settings. When true, unlocking a profile no longer shows
        // the feedback dialog.
        flirtDataService.getAppSettings().setUnlockUserWithoutFeedback(withoutWarning);
    }

    public void showFeed() {
        FwViewManager viewManager = FwViewManager.getInstance();

        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FeedDesired, null);
    }

    public void creditOverviewDesired() {
        FwViewManager viewManager = FwViewManager.getInstance();

        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.PremiumDesired, null);
    }

    public void showMatch(int userId) {
        FwViewManager fwViewManager = FwViewManager.getInstance();

        assert fwViewManager != null;
        ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", userId);
        fwViewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
    }

    public void completeProfileDesired() {
        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        if (flirtDataService.getCurrentUser() != null) {// Current user profile

            int userId = flirtDataService.getCurrentUser().getProfileId();

            FwViewManager fwViewManager = FwViewManager.getInstance();

            assert fwViewManager != null;
            ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", userId);
            fwViewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
        }
    }

    public void takePhotoWithCameraDesired() {
        IImageHelper iImageHelper = (IImageHelper) HelperFactory.getInstance().getService(IImageHelper.class);
        // The crop shape is set before the picker starts, because bitmapLoaded reads it later when
        // the image comes back.
        _cropIndicator = CropIndicator.RecangleWithAspectRatio;
        // Only the camera path keeps a URI here. For the gallery the image location arrives later
        // through bitmapLoaded.
        _imageFileUri = iImageHelper.getImageUriAndStartIntentForPhotoFromCamera(this);
    }

    public void takePhotoFromGalleryDesired() {
        IImageHelper iImageHelper = (IImageHelper) HelperFactory.getInstance().getService(IImageHelper.class);
        _cropIndicator = CropIndicator.RecangleWithAspectRatio;
        iImageHelper.startIntentForPhotoFromGallery(this);
    }

    public void openMailApp() {
        Intent develop = new Intent(Intent.ACTION_MAIN);
        develop.addCategory(Intent.CATEGORY_APP_EMAIL);
        startActivity(Intent.createChooser(develop, ""));
    }

    public void reportError() {

    }

    public void deleteImage(int imageId) {
        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.deleteUserProfilePictureFromCurrentUserProfile(imageId);
        FwViewManager.showProgressDialog(this, getString(R.string.app_name), getString(R.string.IDS_USER_PROFILE_IMAGE_UPLOAD_MESSAGE));
    }

    public void closeApp() {
        // With more than one back stack entry, the view manager gets the Logout event first and
        // then the app restarts. Otherwise default back handling applies.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            FwViewManager viewManager = FwViewManager.getInstance();
            // logout
            assert viewManager != null;
            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Logout, null);

            _logoutUserAndRestartApp();
        } else {
            super.onBackPressed();
        }
    }

    public void activateGps() {
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 2 is the value onActivityResult receives when the user returns from the
        // location settings.
        startActivityForResult(gpsOptionsIntent, 2);
    }

    public void deleteAccepted() {
        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
        // Create notification
        String title = getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_TITLE);
        String content = getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_DOUBLE_OPT_OUT);

        Drawable image = ContextCompat.getDrawable(this, R.drawable.ic_menu_attention);
        image.mutate();
        int imageColor = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        // The identifier is stored in the args as well as passed as the parameter of
        // handleNotification below.
        notificationArgs.put(NotificationArgs.NotificationIdentifier, NotificationIdentifier.Notification_DeleteDefinite_User_Profile);
        notificationArgs.put(NotificationArgs.NotificationTitle, title);
        notificationArgs.put(NotificationArgs.NotificationContent, content);
        notificationArgs.put(NotificationArgs.NotificationColor, imageColor);
        notificationArgs.put(NotificationArgs.NotificationDrawable, image);
        // Here Cancel is the first action and OK the second. failedLoadBitmap uses the opposite
        // order, with OK first.
        notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_CANCEL) );
        notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_OK) );

        // If no notification manager is set, the final confirmation is not shown and nothing else
        // happens.
        if (_notificationManager != null){
            _notificationManager.handleNotification(NotificationIdentifier.Notification_DeleteDefinite_User_Profile, notificationArgs);
        }
    }

    /**
     * Second confirmation step: the progress dialog is shown first so it is visible while the
     * delete request runs.
     */
    public void deleteDefiniteAccepted() {
        FwViewManager.showProgressDialog(this, "", getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_TITLE));
        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.requestDeleteUserProfile();
    }

    /**
     * Requests one page of visitors for the logged-in user. Nothing is requested without a current
     * user.
     */
    public void onVisitsDesired(int startIndex) {
        // load the visits of the currently logged in user
        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        if (flirtDataService.getCurrentUser() != null) {// Current user profile
            // Page size for visitors: 15 entries per request, starting at startIndex.
            final int CountNeededVisits = 15;
            int requesterId = flirtDataService.getCurrentUser().getProfileId();
            flirtDataService.requestVisitorsForUserProfile(requesterId, CountNeededVisits, startIndex);
        }
    }

    /**
     * Opens a visitor's profile if permission allows it in the Visits context, otherwise offers
     * unlocking. onVisitUserDesired differs only in using the VotesAndMatches context and a
     * different content text.
     */
    public void onReturnVisitDesired(int visitId) {
        // visit the profile of the selected visitor named by the visitId id
        IUserPermissionController.PermissionContext context = IUserPermissionController.PermissionContext.Visits;

        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        // The permission controller is built fresh on each call from the current user, so it
        // always reflects that user's present state.
        IUserPermissionController permissionController = new UserPermissionController(flirtDataService.getCurrentUser());

        // get the profile which is about to be visited
        UserProfile profileToVisit = flirtDataService.getUserProfileById(visitId);
        boolean isAccessGranted = permissionController.canAccessUserProfile(profileToVisit, context);
        // check if profile can be visited
        if (isAccessGranted) {
            FwViewManager viewManager = FwViewManager.getInstance();

            // view profile
            ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", visitId);

            assert viewManager != null;
            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
        } else {
            // show upgrade window
            HashMap<NotificationArgs, Object> args = new HashMap<>();
            args.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_unlock_title));
            args.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action_ask_cash_content));
            args.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_unlock));
            args.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_unlock_vip));
            // The profile goes with the notification so its unlock actions act on this specific
            // user.
            args.put(NotificationArgs.UserProfileForInteraction, profileToVisit);
            
            _notificationManager.handleNotification(NotificationIdentifier.Notification_Unlock_Profile, args);
        }
    }

    public void onVisitUserDesired(int userId) {
        // visit the profile of the selected visitor which is named by the userId profile id

        IUserPermissionController.PermissionContext context = IUserPermissionController.PermissionContext.VotesAndMatches;

        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        IUserPermissionController permissionController = new UserPermissionController(flirtDataService.getCurrentUser());

        // get the profile which is about to be visited
        UserProfile profileToVisit = flirtDataService.getUserProfileById(userId);

        boolean isAccessGranted = permissionController.canAccessUserProfile(profileToVisit, context);
        // check if profile can be visited
        if (isAccessGranted) {
            FwViewManager viewManager = FwViewManager.getInstance();

            // view profile
            ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", userId);

            assert viewManager != null;
            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
        } else {
            // show upgrade window
            HashMap<NotificationArgs, Object> args = new HashMap<>();
            args.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_unlock_title));
            args.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action_unlock_content));
            args.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_unlock));
            args.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_unlock_vip));
            args.put(NotificationArgs.UserProfileForInteraction, profileToVisit);

            _notificationManager.handleNotification(NotificationIdentifier.Notification_Unlock_Profile, args);
        }
    }

    /**
     * Matches are loaded through the votes request, 15 per page starting at startIndex. Nothing is
     * requested without a current user.
     */
    public void onMatchesDesired(int startIndex) {
        // load the matches of the currently logged in user
        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        if (flirtDataService.getCurrentUser() != null) {// Current user profile

            final int CountNeededMatches = 15;
            int requesterId = flirtDataService.getCurrentUser().getProfileId();
            flirtDataService.requestVotesForUserProfile(requesterId, CountNeededMatches, startIndex);
        }
    }

    public void onPlayMatchGameDesired() {
        FwViewManager viewManager = FwViewManager.getInstance();
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.MatchGameDesired, null);
        // The drawer is refreshed after navigating so it matches the newly shown view.
        // onRadarDesired does the same.
        _updateNavigationDrawer();
    }

    public void onRadarDesired() {
        FwViewManager viewManager = FwViewManager.getInstance();
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.RadarDesired, null);
        _updateNavigationDrawer();
    }

    /**
     * Paths of temporary image files collected for deletion. This field is not initialized here,
     * so it must be set before bitmapLoaded or onUseCroppedPhotoDesired run, or the add calls
     * throw NullPointerException.
     */
    protected ArrayList<String> _filesToDelete;
    private NotificationManager _notificationManager;
    protected Uri _imageFileUri = null;
    /**
     * Stays Unspecified until a camera or gallery request sets a shape.
     */
    protected CropIndicator _cropIndicator = CropIndicator.Unspecified;
}
