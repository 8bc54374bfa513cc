package de.velvetec.flirtwiese;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ReportUserReasonIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
import de.velvetec.flirtwiese.UserInterface.Chat.IChatConversationsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IVisitsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Feed.IFollowerFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarAction;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarArgs;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.IFlirtFinderListFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Gifts.IGiftFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.IHotOrNotFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.IHotOrNotMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Main.IMainFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartsFragment;
import de.velvetec.flirtwiese.UserInterface.Premium.IBuyHeartsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.ReportUser.IReportUserFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.ReportUser.ReportUserAction;
import de.velvetec.flirtwiese.UserInterface.ReportUser.ReportUserArg;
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
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.UserProfileQuickViewAction;
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.UserProfileQuickViewArgs;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.IUserProfileCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;
import java.util.HashMap;
import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

/**
 * Single activity that implements the callback interfaces of its fragments and controllers.
 * Handlers look up services through HelperFactory on each call and route screen changes through
 * FwViewManager and dialogs through _notificationManager.
 */
public class MainActivity extends AppCompatActivity implements

        LovidooFragmentBase.ILovidooFragmentCallback,
        StartFragment.IStartFragmentCallback,
        FacebookLoginFragment.IFacebookLoginFragmentCallback,
        ILoginFragmentCallback, IGeneralTermsDataPrivacyFragmentCallback, BasicSetupController.IHandleBasicSetupActions,
        IMainFragmentCallback, IUserProfileCallback, IChatConversationsFragmentCallback,
        IGiftFragmentCallback, IUserProfileQuickViewCallback, IFlirtFinderListFragmentCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, IHotOrNotFragmentCallback, IHotOrNotMatchFragmentCallback,
        IReportUserFragmentCallback, ResetPasswordFragment.IResetPasswordFragmentCallback, NavigationDrawerController.INavigationDrawerControllerCallback, IFlirtRadarCallback,
        PhotoFragment.IPhotoFragmentCallback, IPhotoGalleryFragmentCallback, ICropFragmentCallback, IBitmapLoadedListener, ICanHandleNotificationActions, IVisitsFragmentCallback, IMatchFragmentCallback,
        IFollowerFragmentCallback, ISettingsFragmentCallback, ISettingsControllerCallback, AppSettingsFragment.IAppSettingCallback,
        HeartsFragment.IHeartsFragmentCallback, RequestCallback, IHaveNotViewedHelperFunctions, IBuyHeartsFragmentCallback {

    /**
     * Every dialog raised by these handlers goes through this manager. It must be set before any
     * callback that shows a notification runs.
     */
    private NotificationManager _notificationManager;

    @Override
    public void handleUserProfileQuickViewActionCallback(UserProfileQuickViewAction action, HashMap<UserProfileQuickViewArgs, Object> args) {

        FwViewManager viewManager = FwViewManager.getInstance();
        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

        switch (action)
        {
            case dismissQuickView:
            {
                // assert only checks when assertions are enabled. Otherwise a null viewManager
                // throws a NullPointerException on the next call.
                assert viewManager != null;
                viewManager.dismissUserProfileQuickView();

            }
            break;
            case showUserProfile:
            {
                // The args map must hold a UserProfile under this key. A missing entry throws when
                // its profile id is read.
                UserProfile userProfile = (UserProfile) args.get(UserProfileQuickViewArgs.userProfile);

                assert viewManager != null;
                viewManager.dismissUserProfileQuickView();

                // The quick view is dismissed before the full profile details are requested.
                flirtDataService.requestProfileDetails(userProfile.getProfileId());

            }

        }

    }

    @Override
    public void handleFlirtRadarAction(FlirtRadarAction action, HashMap<FlirtRadarArgs, Object> args) {

        FwViewManager viewManager = FwViewManager.getInstance();
        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

        switch (action) {

            case FlirtRadarRequestDesired:
            {
                // let data service request a list of user profiles
                FlirtAppSettings flirtAppSettings = dataService.getAppSettings();

                LatLng userLocation = dataService.getCurrentUserLocation();

                // A location passed in the args takes precedence over the one stored by the data
                // service. The key must map to a non-null Location.
                if (args.containsKey(FlirtRadarArgs.Location)) {
                    Location location = (Location) args.get(FlirtRadarArgs.Location);
                    userLocation = new LatLng(location.getLatitude(), location.getLongitude());
                }

                SearchProfileCriteriaRequestDto searSearchProfileCriteriaRequestDto = new SearchProfileCriteriaRequestDto(SearchProfileCriteriaRequestDto.RequestIdentifier.FromRadar);

                // The radar reuses the flirt finder's age range and gender preference, so changing
                // those settings also changes radar results.
                int minAge = flirtAppSettings.getFlirtFinderLowerAgeValue();
                int maxAge = flirtAppSettings.getFlirtFinderUpperAgeValue();
                searSearchProfileCriteriaRequestDto.setSearchMinAge(minAge);
                searSearchProfileCriteriaRequestDto.setSearchMaxAge(maxAge);

                LookingForIdentifier lookingForIdentifier = flirtAppSettings.getFlirtFinderDesiredGenderOfMyOwn();
                searSearchProfileCriteriaRequestDto.setSearchLookingFor(lookingForIdentifier);

                // Fallback order is the passed or stored location, then the current user's profile
                // coordinates. If both are missing, the request goes out without coordinates.
                if (userLocation!= null)
                {
                    searSearchProfileCriteriaRequestDto.setSearchLatitude(userLocation.latitude);
                    searSearchProfileCriteriaRequestDto.setSearchLongitude(userLocation.longitude);
                }
                else if (dataService.getCurrentUser()!= null )
                {
                    searSearchProfileCriteriaRequestDto.setSearchLatitude(dataService.getCurrentUser().getLocationLat());
                    searSearchProfileCriteriaRequestDto.setSearchLongitude(dataService.getCurrentUser().getLocationLng());
                }

                searSearchProfileCriteriaRequestDto.setSearchRadar(true);

                dataService.requestFlirtFinderListByCriteria(searSearchProfileCriteriaRequestDto, 30, 0);

                return;
            }
            case UserProfileVisitDesired:
            {
                // The cast unboxes an Integer. A missing key throws a NullPointerException and a
                // value of another type throws a ClassCastException.
                int profileId = (int) args.get(FlirtRadarArgs.UserProfileId);

                IUtilsHelper utilsHelper = (IUtilsHelper) HelperFactory.getInstance().getService(IUtilsHelper.class);
                IContextHelper contextHelper = (IContextHelper) HelperFactory.getInstance().getService(IContextHelper.class);

                IUserPermissionController.PermissionContext permissionContext = IUserPermissionController.PermissionContext.PeopleNearBy;
                IUserPermissionController userPermissionController = new UserPermissionController(dataService.getCurrentUser());

                UserProfile ofUserProfile = dataService.getUserProfileById(profileId);
                // Access is checked in the PeopleNearBy context. When it is denied, the unlock
                // dialog gets the profile so its actions can act on that user.
                if (userPermissionController.canAccessUserProfile(ofUserProfile, permissionContext)) {
                    int userProfileId = (int) args.get(FlirtRadarArgs.UserProfileId);

                    ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", userProfileId);
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
                } else {

                    HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();

                    notificationArgs.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_unlock_title));
                    notificationArgs.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action_unlock_content));
                    notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_unlock));
                    notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_unlock_vip));
                    notificationArgs.put(NotificationArgs.UserProfileForInteraction, ofUserProfile);

                    _notificationManager.handleNotification(NotificationIdentifier.Notification_Unlock_Profile, notificationArgs);

                }
                return;
            }
            case GPSRequired:
            {
                HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();

                notificationArgs.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_gps_needed));
                notificationArgs.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action__gps_for_radar_search_content));
                notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_activate));
                notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_abort));

                _notificationManager.handleNotification(NotificationIdentifier.Notification_GPSRequired, notificationArgs);

                return;
            }
            default:
                return;
        }
    }

    @Override
    public void handleReportSendAction(ReportUserAction action, HashMap<ReportUserArg, Object> arg) {

        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

        ReportUserReasonIdentifier identifier = (ReportUserReasonIdentifier) arg.get(ReportUserArg.Reason);
        String message = (String) arg.get(ReportUserArg.Message);

        UserProfile user = (UserProfile) arg.get(ReportUserArg.UserProfile);

        FlirtAppSettings settings = flirtDataService.getAppSettings();

        // Reports are throttled per user slug. The last report time stored in the settings decides
        // whether a new report may be sent.
        String strSlugToReport = user.getSlug();
        String lastReportTimeForUser = settings.getLastReportTimeForUser(strSlugToReport);

        IUserHelper userHelper = (IUserHelper) HelperFactory.getInstance().getService(IUserHelper.class);

        boolean isUserReportable = userHelper.isReportable(lastReportTimeForUser);

        HashMap<NotificationArgs, Object> args;

        String reportMessage;
        String reportTitle = getString(R.string.IDS_USER_PROFILE_REPORT_USER);

        // The report request is sent only when the user is reportable. A confirmation dialog is
        // shown in both cases, either the sent message or one naming the already-reported user.
        if (isUserReportable) {

            flirtDataService.requestReportUserByUserId(user.getProfileId(), identifier, message);

            reportMessage = getString(R.string.IDS_REPORT_MESSAGE);

        } else {

            reportMessage = getString(R.string.IDS_REPORT_EXISTS_MESSAGE, user.getUsername());
        }

        args = new HashMap<>();

        args.put(NotificationArgs.NotificationTitle, reportTitle);
        args.put(NotificationArgs.NotificationContent, reportMessage);
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));

        _notificationManager.handleNotification(NotificationIdentifier.Notification_Message, args);
    }

    @Override
    public void onConnected(Bundle bundle) {

        IGoogleApiClient googleApiClient = (IGoogleApiClient) HelperFactory.getInstance().getService(IGoogleApiClient.class);

        // Updates are requested first, so later positions arrive through onLocationChanged. The
        // last known location is then sent right away.
        googleApiClient.requestLocationUpdates(this);

        Location lastLocation = googleApiClient.getLastLocation();


        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

        flirtDataService.sendCurrentLocation(lastLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

        flirtDataService.sendCurrentLocation(location);
    }

    @Override
    public void onPhotoSingleViewDesired(int profileId, int imageId) {

        FwViewManager viewManager = FwViewManager.getInstance();

        ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);

        args.addMoreArgs("IMAGE_ID", imageId);

        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GallerySingleImageDesired, args);
    }

    /**
     * Set only when the camera is used. A gallery pick leaves any earlier value in place.
     */
    protected Uri _imageFileUri = null;

    protected CropIndicator _cropIndicator = CropIndicator.Unspecified;

    @Override
    public void onCaptureImageDesired(int profileId, IPhotoGalleryFragmentCallback.DesiredCaptureAction action) {

        IImageHelper imageHelper = (IImageHelper) HelperFactory.getInstance().getService(IImageHelper.class);

        switch (action) {
            case Camera:
                _cropIndicator = CropIndicator.RecangleWithAspectRatio;
                // The returned URI is kept so the captured image can be found once the camera
                // returns.
                _imageFileUri = imageHelper.getImageUriAndStartIntentForPhotoFromCamera(this);
                break;
            case Gallery:
                _cropIndicator = CropIndicator.RecangleWithAspectRatio;
                imageHelper.startIntentForPhotoFromGallery(this);
                break;
        }
    }

    @Override
    public void onUnBlockUserDesired(int profileId) {

        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

        // The revoke request goes out only when the profile is in the blocked list and a user is
        // logged in.
        UserProfile userProfileIdentifier = dataService.getBlockedUserProfileById(profileId);

        if (userProfileIdentifier != null)
        {
            UserProfile currentUser = dataService.getCurrentUser();

            if (currentUser!= null)
            {
                dataService.requestBlockUserRevokeById(currentUser.getProfileId(), profileId);
            }
        }
    }

    @Override
    public void handlePhotoFragmentActionCallback(PhotoFragment.PhotoFragmentAction action, int id) {

        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        // The anonymous bitmap callback below captures this value, so it has to be final.
        // viewManager is final for the same reason.
        final int imageId = id;

        final FwViewManager viewManager = FwViewManager.getInstance();

        // Declared once at switch scope and assigned separately in each case that needs it. For
        // ReportDesired, BlockDesired and UnblockDesired the incoming id is a profile id. For
        // DeleteDesired and UseAsProfileImageDesired it is an image id.
        int profileId;

        switch (action) {
            case DeleteDesired:
                int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_delete).mutate();
                drawable.mutate();

                HashMap<NotificationArgs, Object> args = new HashMap<>();
                args.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_delete_image_title));
                args.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action_delete_image_content));
                // The image id goes with the dialog so its delete action knows which image to
                // remove.
                args.put(NotificationArgs.ImageId, imageId);
                args.put(NotificationArgs.NotificationDrawable, drawable);
                args.put(NotificationArgs.NotificationColor, color);
                args.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_delete_image_delete));
                args.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_delete_image_abort));

                _notificationManager.handleNotification(NotificationIdentifier.Notification_Delete_User_Image, args);

                break;
            case UseAsProfileImageDesired:
                // Profile images are cropped as a circle, while camera and gallery uploads use a
                // rectangle.
                _cropIndicator = CropIndicator.CircleWithAspectRatio;
                final IImageHelper imageHelper = (IImageHelper) HelperFactory.getInstance().getService(IImageHelper.class);

                if (dataService.getCurrentUser()!= null) {
                    profileId = dataService.getCurrentUser().getProfileId();

                    ImageDescription[] imageDescriptions = dataService.getImagesForUserProfile(profileId);
                    // If no image of the current user has this id, the URL stays empty and is
                    // still passed to loadBitmapForUrl.
                    String strImageUrl = "";
                    for (ImageDescription imageDescription : imageDescriptions) {
                        if (imageDescription.getImageId() == imageId) {
                            strImageUrl = imageDescription.getImageSquareLargeURL();
                            break;
                        }
                    }

                    imageHelper.loadBitmapForUrl(strImageUrl, new IBitmapLoadedCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {

                            // The loaded bitmap is turned into a URI so the crop screen receives
                            // an image reference, not the bitmap itself.
                            Uri uri = imageHelper.handleBitmapAndGetUri(bitmap);

                            ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("IMAGE_URI", uri);
                            // The crop mode travels as the enum constant's name, so renaming a
                            // CropIndicator constant changes the value the receiver sees.
                            // _cropIndicator is a field read when the bitmap has loaded, not when
                            // it was requested. An action that changes it in between decides the
                            // shape used here.
                            args.addMoreArgs("CROP_SHAPE_MODE", _cropIndicator.name());
                            args.addMoreArgs("IMAGE_ID", imageId);
                            assert viewManager != null;
                            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, args);

                        }
                    });

                }

                break;
            case ReportDesired:
                profileId = id;

                ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ReportDesired, viewNavigationArgs);

                break;
            case BlockDesired:
                profileId = id;

                // A block request goes out only when the profile is not yet in the blocked list
                // and a user is logged in, so a repeated tap sends nothing further.
                UserProfile userProfileIdentifier = dataService.getBlockedUserProfileById(profileId);

                if (userProfileIdentifier == null) {
                    UserProfile currentUser = dataService.getCurrentUser();

                    if (currentUser!= null) {

                        dataService.requestBlockUserById(currentUser.getProfileId(), profileId);
                    }
                }
                break;
            case UnblockDesired:
            {

                profileId = id;

                // This reuses the variable declared in the BlockDesired case, which Java allows
                // because both cases share the switch block's scope. Moving or renaming that
                // declaration breaks this line.
                userProfileIdentifier = dataService.getBlockedUserProfileById(profileId);

                if (userProfileIdentifier != null)
                {
                    UserProfile currentUser = dataService.getCurrentUser();

                    if (currentUser!= null)
                    {
                        dataService.requestBlockUserRevokeById(currentUser.getProfileId(), profileId);
                    }

                }
            }
            break;
        }
    }

}
