package de.velvetec.flirtwiese;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.LiveStream.LiveStreamManager;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.Shared.BootstrapHelper;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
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
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.ICropFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.IPhotoGalleryFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.PhotoFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.IUserProfileQuickViewCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.IUserProfileCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import net.talrelia.helper.HelperFactory;

/**
 * The activity is the single receiver for the fragment and controller callbacks, the Google API
 * client connection events and location updates listed below, so each of those reaches this one
 * instance.
 */
public class MainActivity extends AppCompatActivity  implements NavigationDrawerController.INavigationDrawerControllerCallback,
                    LovidooFragmentBase.ILovidooFragmentCallback, StartFragment.IStartFragmentCallback, FacebookLoginFragment.IFacebookLoginFragmentCallback,
                    ILoginFragmentCallback, IGeneralTermsDataPrivacyFragmentCallback, BasicSetupController.IHandleBasicSetupActions,
                    IMainFragmentCallback, IUserProfileCallback, IChatConversationsFragmentCallback, IGiftFragmentCallback,
                    IUserProfileQuickViewCallback, IFlirtFinderListFragmentCallback, GoogleApiClient.ConnectionCallbacks,
                    GoogleApiClient.OnConnectionFailedListener, LocationListener, IHotOrNotFragmentCallback,
                    IHotOrNotMatchFragmentCallback, IReportUserFragmentCallback, ResetPasswordFragment.IResetPasswordFragmentCallback,
                    IFlirtRadarCallback,PhotoFragment.IPhotoFragmentCallback,IPhotoGalleryFragmentCallback,
                    ICropFragmentCallback,IBitmapLoadedListener,ICanHandleNotificationActions, IVisitsFragmentCallback,
                    IMatchFragmentCallback, IFollowerFragmentCallback, ISettingsFragmentCallback,ISettingsControllerCallback,
                    AppSettingsFragment.IAppSettingCallback, HeartsFragment.IHeartsFragmentCallback, RequestCallback, IHaveNotViewedHelperFunctions,
                    IBuyHeartsFragmentCallback{

    private LiveStreamManager _liveStreamManager;

    protected NavigationDrawerController _navigationDrawerController;

    private NotificationManager _notificationManager;

    protected BootstrapHelper _bootstrapHelper = null;


  
    private void _logoutUserAndRestartApp(){


        if(_liveStreamManager != null)
            _liveStreamManager.stopLiveStreamWatching();

        // _notificationManager is dereferenced without a null check, unlike _liveStreamManager, so
        // it must exist before logout can run.
        _notificationManager.forceToCloseDialogNotification();

        // The cleanup is asynchronous. Image, data and client teardown and recreate() wait in the
        // listener so no view still in use sees its data cleared.
        FwViewManager.getInstance().cleanUp(new FwViewManager.OnViewManagerCleanedUpListener() {
            @Override
            public void onViewManagerCleanedUp() {

                IImageHelper imageHelper = (IImageHelper) HelperFactory.getInstance().getService(IImageHelper.class);
                imageHelper.cleanUp();

                IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);
                flirtDataService.clearAll();

                // The shared client is only disconnected when _checkGooglePlayServices() returns
                // true.
                if(_checkGooglePlayServices()) {
                    IGoogleApiClient googleApiClient = (IGoogleApiClient)HelperFactory.getInstance().getService(IGoogleApiClient.class);
                    googleApiClient.disconnect();
                }

                // drop the deep link so it is not handled again after the restart
                getIntent().setData(new Uri.Builder().build());

                // The drawer is closed and locked shut before recreate(). _bootstrapAfterLogin
                // unlocks it again once loading finishes.
                _navigationDrawerController.updateDrawerState(false);
                _navigationDrawerController.updateLockModeOfDrawerLayout(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                // Runs last, so the new activity instance starts with cleared caches, a cleared
                // data service and no deep link.
                recreate();
            }
        });
    }

    /**
     * The order matters here. Gender defaults and the login type are stored, any previous loader
     * is disposed, drawer user data is set, and the socket is connected. Only then does a new
     * BootstrapHelper start loading.
     */
    protected  void _bootstrapAfterLogin(DataServiceGlobals.LoginType loginType){

        _initializeGendersForFlirtfinderAtFirstStart();
        //fire fyber
        _startupFyber();

        IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);

        flirtDataService.getAppSettings().setLoginType(loginType);


        // _bootstrapHelper is overwritten below, so an earlier loader is disposed first rather
        // than left running with its own handler.
        if (_bootstrapHelper != null){
            _bootstrapHelper.dispose();

        }


        //do after login work

        if(_navigationDrawerController != null){
            UserProfile userProfile = flirtDataService.getCurrentUser();



            if(userProfile != null){

                String pictureUrl = userProfile.getImageDescription().getImageFullUrl();
                String userNickname;

                // If the full-size URL is missing, the square medium image is used instead. That
                // can still be null, and it is passed on as is.
                if(pictureUrl == null){
                    pictureUrl = userProfile.getImageDescription().getImageSquareMediumURL();
                }

                userNickname =   userProfile.getUsername();

                _navigationDrawerController.updateNavigationControllerWithUserData(pictureUrl,userNickname);

            }


        }


        flirtDataService.connectSocket();



        /**
         * This Handler is used in BootstrapHelper when everything is loaded
         */
        Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg != null) {
                    Bundle bundle = msg.getData();

                    if (bundle != null && bundle.containsKey("FINISH_LOADING")) {

                        // 0 is DrawerLayout.LOCK_MODE_UNLOCKED. It releases the
                        // LOCK_MODE_LOCKED_CLOSED set on logout.
                        _navigationDrawerController.updateLockModeOfDrawerLayout(0);



                        FwViewManager viewManager = FwViewManager.getInstance();
                        ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("POP_BACKSTACK",false);
                        // If there is no view manager, the LoginSuccessful event is skipped, but
                        // the location, rater and live stream steps still run.
                        if (viewManager != null)
                            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.LoginSuccessful, args);


                        IGoogleApiClient  googleApiClient = (IGoogleApiClient )HelperFactory.getInstance().getService(IGoogleApiClient .class);
                        Location location = googleApiClient.getLastLocation();


                        IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);
                        flirtDataService.sendCurrentLocation(location);

                        _showAppRater();

                        // The manager is created once and reused across later logins. Logout only
                        // stops its watching.
                        if (_liveStreamManager == null) {
                            _liveStreamManager = new LiveStreamManager();
                        }

                        _liveStreamManager.runLiveStreamWatching(flirtDataService);


                    }
                }
            }
        };


        _bootstrapHelper = new BootstrapHelper(this, handler);

        _bootstrapHelper.startLoading();

    }

    /**
     * Every check is independent, not else-if, so a path that fits several patterns queues several
     * events. Events are added to the view manager's list rather than handled immediately.
     */
    private void _handleUriFromIntentForDeepLinkAction(Uri uriLink){

        String deepLinkUrlPath = uriLink.getPath();

        // Tab indices within the contacts screen are 0 for all chats, 1 for matches and 2 for
        // visits.
        if (deepLinkUrlPath.endsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_ALL_CHATS))) {
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", 0);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicContactsDesired, viewNavigationEventArgs);
        }

        if (deepLinkUrlPath.endsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_MATCHES))) {
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", 1);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicContactsDesired, viewNavigationEventArgs);
        }

        if (deepLinkUrlPath.endsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_VISITS))) {
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", 2);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicContactsDesired, viewNavigationEventArgs);
        }

        // Followers open tab 0 of the feed screen, not of the contacts screen.
        if (deepLinkUrlPath.endsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_FOLLOWER))) {
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", 0);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicFeedDesired, viewNavigationEventArgs);
        }

        // matches() treats the resource string as a regular expression and must fit the whole
        // path, unlike the endsWith() checks above.
        if (deepLinkUrlPath.matches(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_USER))) {
            // The last path segment is passed on as the user slug. For example, a path ending in
            // /abc gives "abc".
            String userId = uriLink.getLastPathSegment();
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_SLUG", userId);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicProfileDesired, viewNavigationEventArgs);
        }

        if (deepLinkUrlPath.matches(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_USER_CHAT))) {
            String userId = uriLink.getLastPathSegment();
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_SLUG", userId);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicConversationDesired, viewNavigationEventArgs);
        }

    }

    /**
     * Sets default Flirtfinder gender preferences from the current user's gender
     * as long as no preference has been stored yet.
     */
    protected void _initializeGendersForFlirtfinderAtFirstStart(){

        IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);
        // Without a current user, neither preference is touched.
        if(flirtDataService.getCurrentUser() != null) {

            GenderIdentifier genderIdentifier = flirtDataService.getCurrentUser().getGenderIdentifier();
            FlirtAppSettings flirtAppSettings = flirtDataService.getAppSettings();


            // Only NotStated is overwritten, so a choice the user already made survives later
            // logins.
            if (flirtAppSettings.getFlirtFinderDesiredGenderOfMyOwn() == LookingForIdentifier.NotStated) {
                // Male users default to looking for Her, and every other gender value defaults to
                // Him. The preference for others below is the mirror image: Him for male users,
                // Her otherwise.
                LookingForIdentifier desiredGenderOfMyOwn = genderIdentifier == GenderIdentifier.Male ? LookingForIdentifier.Her : LookingForIdentifier.Him;
                flirtAppSettings.setFlirtFinderDesiredGenderOfMyOwn(desiredGenderOfMyOwn);
            }

            if (flirtDataService.getAppSettings().getFlirtFinderDesiredGenderOfOthers() == LookingForIdentifier.NotStated) {
                LookingForIdentifier desiredGenderOfOthers = genderIdentifier == GenderIdentifier.Male ? LookingForIdentifier.Him : LookingForIdentifier.Her;
                flirtAppSettings.setFlirtFinderDesiredGenderOfOthers(desiredGenderOfOthers);

            }

        }

    }

}
