package de.velvetec.flirtwiese;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.DataServices.InAppPurchaseManager;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.LiveStream.LiveStreamManager;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.Shared.BootstrapHelper;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
import de.velvetec.flirtwiese.Shared.ResultAction;
import de.velvetec.flirtwiese.Social.FacebookManager;
import de.velvetec.flirtwiese.UserInterface.Chat.IChatConversationsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IVisitsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Feed.IFollowerFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.IFlirtFinderListFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Gifts.IGiftFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.HotOrNotAction;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.HotOrNotArgs;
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
import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main activity of the app which hosts the fragments.
 */
public class MainActivity extends AppCompatActivity implements
        LovidooFragmentBase.ILovidooFragmentCallback,
        StartFragment.IStartFragmentCallback,
        FacebookLoginFragment.IFacebookLoginFragmentCallback,
        ILoginFragmentCallback,
        IGeneralTermsDataPrivacyFragmentCallback,
        BasicSetupController.IHandleBasicSetupActions,
        IMainFragmentCallback,
        IUserProfileCallback,
        IChatConversationsFragmentCallback,
        IGiftFragmentCallback,
        IUserProfileQuickViewCallback,
        IFlirtFinderListFragmentCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        IHotOrNotFragmentCallback,
        IHotOrNotMatchFragmentCallback,
        IReportUserFragmentCallback,
        ResetPasswordFragment.IResetPasswordFragmentCallback,
        NavigationDrawerController.INavigationDrawerControllerCallback,
        IFlirtRadarCallback,
        PhotoFragment.IPhotoFragmentCallback,
        IPhotoGalleryFragmentCallback,
        ICropFragmentCallback,
        IBitmapLoadedListener,
        ICanHandleNotificationActions,
        IVisitsFragmentCallback,
        IMatchFragmentCallback,
        IFollowerFragmentCallback,
        ISettingsFragmentCallback,
        ISettingsControllerCallback,
        AppSettingsFragment.IAppSettingCallback,
        HeartsFragment.IHeartsFragmentCallback,
        RequestCallback,
        IHaveNotViewedHelperFunctions,
        IBuyHeartsFragmentCallback {

        // Static, so pending events outlive a recreated activity; keyed by event id, so each id
        // holds at most one pending event and a newer one replaces the older.
        private static HashMap<ViewNavigationController.ViewNavigationEventId,ViewNavigationController.ViewNavigationEventArgs> nextEvents = new HashMap<>();
	    private final String TAG = MainActivity.class.getSimpleName();
        private Activity _activity;
        private LiveStreamManager _liveStreamManager;

    protected boolean _isDestroyed = false;
    protected Uri _imageFileUri = null;

    protected BootstrapHelper _bootstrapHelper = null;
    protected CropIndicator _cropIndicator = CropIndicator.Unspecified;

    protected NavigationDrawerController _navigationDrawerController;
    private NotificationManager _notificationManager;

    protected int confirmRegisterCallCount;
    protected final BroadcastReceiver _flirtPushMessageBroadcastReceiver;

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		LogWrapper.i(TAG, "onCreate called");
		super.onCreate(savedInstanceState);

        this._activity = this;
        _internalOnCreate(savedInstanceState);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

        LogWrapper.i(TAG, "onPostCreate called");
        super.onPostCreate(savedInstanceState);

        // The view manager is created here, after onCreate, so every FwViewManager.getInstance()
        // call in later callbacks relies on this having run first.
        FwViewManager viewManager = FwViewManager.CreateInstance(this,this);

        // The notification manager only exists from onPostCreate on; back handling and the
        // hot-or-not "no result" notification use it after this point.
        _notificationManager = new NotificationManager(viewManager,this,this);

        //initialize our single page application controller...bootstrap time
        viewManager.bootstrapMainUI();

        //signal the app start to the navigation
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.AppStart,null);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null) {

            toolbar.setTitle(getString(R.string.lov_string_navigation_menu_main));
            setSupportActionBar(toolbar);
        }

        NavigationView navigationView = (NavigationView)findViewById(R.id.main_navigation_view);
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.main_drawer_layout);

        ActionBarDrawerToggle drawerToggle = setupDrawerToggle(this, drawerLayout, toolbar);
        // The drawer starts hidden and with lock mode 1, the same mode used below whenever the Up
        // arrow replaces the drawer indicator.
        _navigationDrawerController = new NavigationDrawerController(navigationView, drawerLayout,drawerToggle,this, 1);
        _navigationDrawerController.updateDrawerState(false);//don't show drawerlayout from begin
        _navigationDrawerController.updateLockModeOfDrawerLayout(1);


        //Watch for back stack item count so we can update our action bar controls accordingly
        // and listen for whenever the back stack changes so we can display Back arrow
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {

                        ActionBar actionBar = getSupportActionBar();
                        // An empty back stack means a top-level view: no Up arrow, drawer unlocked
                        // (mode 0) and drawer indicator shown.
                        if(fragmentManager.getBackStackEntryCount() == 0) {

                            if(actionBar!=null)actionBar.setDisplayHomeAsUpEnabled(false);
                            _navigationDrawerController.updateLockModeOfDrawerLayout(0);
                            drawerToggle.setDrawerIndicatorEnabled(true);

                            if (_liveStreamManager != null)
                            {
                                _liveStreamManager.toogleNotViewSymbolForDrawerIcon(toolbar,MainActivity.this);
                                _liveStreamManager.toogleNotViewedSymbolForDrawerNavigationItems(_navigationDrawerController,MainActivity.this);
                            }


                        } else {

                            if(actionBar != null) {



                                FwViewManager viewManager = FwViewManager.getInstance();
                                // These five states are top-level views even with entries on the
                                // back stack, so they keep the drawer instead of an Up arrow.
                                switch (viewManager.getCurrentNavigationState())
                                {
                                    case DisplaysMain:
                                    case DisplaysFeed:
                                    case DisplaysRadar:
                                    case DisplaysMatchGame:
                                    case DisplaysContacts:

                                        actionBar.setDisplayHomeAsUpEnabled(false);
                                        drawerToggle.setDrawerIndicatorEnabled(true);
                                        _navigationDrawerController.updateLockModeOfDrawerLayout(0);
                                        break;

                                    default:
                                        drawerToggle.setDrawerIndicatorEnabled(false);
                                        _navigationDrawerController.updateLockModeOfDrawerLayout(1);
                                        actionBar.setDisplayHomeAsUpEnabled(true);
                                        break;
                                }


                            }
                        }


                        _updateNavigationDrawer();
                    }
                }

        );

        IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);

        // A stored API key is taken as a registered user; only then are the loading view shown and
        // the server pinged.
        boolean isRegistered = flirtDataService.getAppSettings().getApiKey() != null;
        if(isRegistered) {
            viewManager.showLoadingView();
            flirtDataService.Ping();
        }

	}


	@Override
	protected void onStart() {

        LogWrapper.i(TAG, "onStart called");


        // Broadcast listeners and the socket are set up here and torn down in onStop, so they stay
        // active while the activity is visible.
        _attachBroadcastListeners();
        IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.connectSocket();


        super.onStart();
    }

	@Override
    protected void onResume() {

		LogWrapper.i(TAG, "onResume called");

		super.onResume();

        Context context = getApplicationContext();
        if(context != null) {

            // The filter's action is the package name. Priority 2 orders this receiver against
            // other receivers of the same ordered broadcast, and higher values run first. It is
            // registered in onResume and unregistered in onPause.
            IntentFilter intentFilter = new IntentFilter(context.getPackageName());
            intentFilter.setPriority(2);
            registerReceiver(_flirtPushMessageBroadcastReceiver, intentFilter );
        }


        // getIntent() returns the latest intent because onNewIntent calls setIntent before
        // onResume runs.
        _handleStartupIntent(getIntent());

        if(_checkGooglePlayServices()) {

            // The push identification service is only started when the Play Services check passes.
            startService(new Intent(this, FlirtPushIdentificationService.class));

            IGoogleApiClient googleApiClient = (IGoogleApiClient) HelperFactory.getInstance().getService(IGoogleApiClient.class);
            if (!googleApiClient.isConnected() || !googleApiClient.isConnecting()) {

                googleApiClient.connect();

            }
        }

        // Live stream watching starts here and stops in onPause and onDestroy.
        if (_liveStreamManager != null)
        {
            IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
            _liveStreamManager.runLiveStreamWatching(dataService);
            _liveStreamManager.watchForLiveStreamImmediately();
        }

        AnalyticsTracker.instance().resume();

	}

    @Override
    protected void onPostResume() {

        LogWrapper.i(TAG, "onPostResume called");

        // Only the NeedToCropImage entry is replayed and then removed. This runs after onResume
        // and onResumeFragments, so the view manager acts on resumed fragments.
        if(nextEvents.size() > 0){

            //replay a pending crop image event
            FwViewManager viewManager = FwViewManager.getInstance();
            assert viewManager!=null;
            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, nextEvents.get(ViewNavigationController.ViewNavigationEventId.NeedToCropImage));
            nextEvents.remove(ViewNavigationController.ViewNavigationEventId.NeedToCropImage);
        }
        super.onPostResume();
    }

    @Override
    protected void onResumeFragments() {

        LogWrapper.i(TAG, "onResumeFragments called");
        super.onResumeFragments();
    }


    @Override
    protected void attachBaseContext(Context newBase) {

        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));


    }

    @Override
    protected void onPause() {

        // Mirrors onResume: live stream watching stops and the push receiver is unregistered.
        if (_liveStreamManager != null)_liveStreamManager.stopLiveStreamWatching();
        unregisterReceiver(_flirtPushMessageBroadcastReceiver);
        LogWrapper.i(TAG, "onPause called");

        // getInstance() is only used while the flag says the activity is not destroyed.
        if(!FwViewManager._activityIsDestroyed) {

            //dismiss any loading view still present
            FwViewManager viewManager = FwViewManager.getInstance();
            assert viewManager != null;
            viewManager.dismissLoadingView();
        }

        IGoogleApiClient googleApiClient = (IGoogleApiClient)HelperFactory.getInstance().getService(IGoogleApiClient.class);
        // Location updates are removed before the client disconnects, and only when it is
        // connected.
        if(_checkGooglePlayServices() && googleApiClient.isConnected()) {

            googleApiClient.removeLocationUpdates(this);
            googleApiClient.disconnect();
        }

        AnalyticsTracker.instance().pause();

        super.onPause();
    }

	@Override
    protected void onStop() {

        // The bootstrap helper is disposed on every stop, not only on destroy.
        if(_bootstrapHelper != null)_bootstrapHelper.dispose();
        FwViewManager.dismissProgressDialog();
		LogWrapper.i(TAG, "onStop called");

        _detachBroadcastListeners();
        IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.disconnectSocket();

        // The confirm-register counter starts again at zero after each stop.
        confirmRegisterCallCount = 0;

        super.onStop();
	}

    @Override
    public void onLowMemory() {

        LogWrapper.i(TAG,"App is running out of memory => onLowMemory was called...but why??? We should not read this ;-)");

        IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.clearCache();

        IImageHelper imageHelper = (IImageHelper)HelperFactory.getInstance().getService(IImageHelper.class);
        imageHelper.cleanUp();

        super.onLowMemory();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        LogWrapper.i(TAG, "onSaveInstanceState called");

        // keep the pending image and its crop mode
        if(_imageFileUri != null)
        {
            outState.putParcelable("_imageFileUri",_imageFileUri);
            outState.putSerializable("_cropIndicator",_cropIndicator);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onNewIntent(Intent intent) {

        LogWrapper.i(TAG, "onNewIntent called");
        // The stored intent is replaced so that _handleStartupIntent in the following onResume
        // sees this intent rather than the launching one.
        setIntent(intent);// update intent

        super.onNewIntent(intent);
    }



	@Override
	public void onNavigationDesired(NavigationDrawerController.NavigationDrawerControllerAction action) {

        FwViewManager viewManager = FwViewManager.getInstance();
        // Each case below fires its event only when that view is not already displayed, so a
        // reselected drawer item does not navigate again.
        ViewNavigationController.ViewNavigationState currentSate = viewManager.getCurrentNavigationState();

        switch (action)
        {

            case Main:
                assert viewManager != null;

                if (currentSate != ViewNavigationController.ViewNavigationState.DisplaysMain)
                {
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.MainDesired, null);
                }
                break;

            case Contacts:
                assert viewManager != null;

                if (currentSate != ViewNavigationController.ViewNavigationState.DisplaysContacts)
                {
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ContactsDesired, null);
                }
                break;

            case Feed:

                assert viewManager != null;
                if (currentSate != ViewNavigationController.ViewNavigationState.DisplaysFeed)
                {
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FeedDesired, null);
                }
                break;


                case MatchGame:
                assert viewManager != null;

                if (currentSate != ViewNavigationController.ViewNavigationState.DisplaysMatchGame)
                {
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.MatchGameDesired, null);
                }
                break;

                case Radar:
                assert viewManager != null;

                if (currentSate != ViewNavigationController.ViewNavigationState.DisplaysRadar)
                {
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.RadarDesired, null);
                }
                break;

                // Logout is not compared against the current state. The drawer highlight below is
                // still updated for it.
                case Logout:
                _logoutUserAndRestartApp();
                break;

            default:
                break;


        }

        // update the highlighted navigation item
        _navigationDrawerController.updateNavigationController(action);

    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {

        // Results for request code 2 are forwarded as a local broadcast. They still go through the
        // ResultAction mapping and the managers below.
        if (requestCode == 2) {

            Intent intent = new Intent("onActivityResult_GPS");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }

        // fromInt may return null for codes without a matching action. In that case only the
        // purchase and Facebook managers see the result.
        ResultAction resultAction = ResultAction.fromInt(requestCode);
        IImageHelper imageHelper = (IImageHelper)HelperFactory.getInstance().getService(IImageHelper.class);

        if (resultAction != null) {


            switch (resultAction) {

                case UserProfileTakePictureFromGallery:

                    // A gallery pick delivers its image URI in the returned intent. Nothing
                    // happens if the result is cancelled or the intent or its data is null.
                    if (returnedIntent != null && resultCode == Activity.RESULT_OK)
                    {
                        Uri selectedImageUri = returnedIntent.getData();
                        if (selectedImageUri != null)
                            imageHelper.handleImageUriWithPicasso(selectedImageUri, this);

                    }
                    break;
                case UserProfileTakePictureFromCamera:

                    // A camera capture returns no data; the image goes to _imageFileUri, set
                    // before the capture and kept across recreation by onSaveInstanceState.
                    if (resultCode == Activity.RESULT_OK && _imageFileUri != null)
                        imageHelper.handleImageUriWithPicasso(_imageFileUri, this);
                    break;

                default:
                    break;

            }
        }


        // Every result reaches both managers whatever its request code, so each must ignore codes
        // it did not issue.
        InAppPurchaseManager.getInstance().handleOnActivityResult(requestCode, resultCode, returnedIntent);

        FacebookManager.Instance(this).handleOnActivityResult(requestCode, resultCode, returnedIntent);

        LogWrapper.i(TAG,"onActivityResult called");
        super.onActivityResult(requestCode, resultCode, returnedIntent);

	}

    @Override
    public boolean isDestroyed() {

        // Activity.isDestroyed() exists from API 17, and JELLY_BEAN is API 16. Up to API 16 the
        // flag set in onDestroy stands in.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){

            return _isDestroyed;//Activity.isDestroyed() is only available since Android API 17 (4.2)

        }else {

            return super.isDestroyed();

        }
    }

    @Override
	protected void onDestroy() {

		LogWrapper.i(TAG, "onDestroy called");

        if (_liveStreamManager != null)_liveStreamManager.stopLiveStreamWatching();

        // Set before super.onDestroy so that isDestroyed() already reports true during the rest of
        // teardown on older APIs.
        _isDestroyed = true;

        super.onDestroy();
	}

    @Override
    public void onBackPressed() {

        // Back is handled in this order: close an open drawer, then do nothing while a
        // notification shows, then close a modal popover, then pop navigation. Only if all of
        // these do nothing does the logout prompt appear.
        if (_navigationDrawerController != null && _navigationDrawerController.isOpen()) {
            //Handle the back action - instantly close the navigation drawer.
            _navigationDrawerController.forceCloseDrawer();

        } else if (_notificationManager != null && _notificationManager.isNotificationShowing() == false) {

            FwViewManager viewManager = FwViewManager.getInstance();
            assert  viewManager != null;

            // if a modal popover is visible close it when the user hits the Back Button
            if(viewManager.handleBackPressedForModalPopOver() == false){


                int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
                // On an empty back stack, Back asks about logging out instead of leaving the
                // activity.
                if (backStackEntryCount == 0) {
                    _showLogoutNotification();
                } else {
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Back, null);
                    _updateNavigationDrawer();
                }
            }
        }

    }

    @Override
    public void onProgressDesired(boolean showIt, String title, String message){

        //handle progress desired callback
        if(showIt)
            FwViewManager.showProgressDialog(this,title,message);
        else
            FwViewManager.dismissProgressDialog();
    }


    @Override
    public void handleHotOrNotAction(HotOrNotAction action, HashMap<HotOrNotArgs,Object> args){

        IFlirtDataService flirtDataService = (IFlirtDataService)HelperFactory.getInstance().getService(IFlirtDataService.class);
        FwViewManager viewManager = FwViewManager.getInstance();

        switch (action)
        {

            case UserProfileVisitDesired:

                // Casting to int unboxes the value, so args must contain ProfileIdForVisit as an
                // Integer. A missing entry throws a NullPointerException.
                int profileId = (int)args.get(HotOrNotArgs.ProfileIdForVisit);

                ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);
                assert viewManager !=null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired,viewNavigationArgs);

                break;

            case RequestForUserProfils:

                int offset = (int)args.get(HotOrNotArgs.Offset);
                // Requests a page of 30 profiles starting at the offset passed in args; args must
                // contain Offset.
                flirtDataService.requestHotOrNotUserList(30,offset);
                break;

            case ShowMatchView:

                UserProfile matchedUserProfile = (UserProfile)args.get(HotOrNotArgs.MatchedUserProfile);
                _createAndAddMatchNotification(matchedUserProfile);
                break;

            case RequestForAddVote:

                // Reuses the variable declared in the ShowMatchView case, because all cases share
                // one switch scope. args must contain MatchedUserProfileIsHot as a Boolean.
                matchedUserProfile = (UserProfile)args.get(HotOrNotArgs.MatchedUserProfile);
                boolean isHot = (boolean) args.get(HotOrNotArgs.MatchedUserProfileIsHot);
                flirtDataService.sendHotOrNotVoteForUser(matchedUserProfile,isHot);
                break;

            case NoResultsForSearchCriteria:
                // Depends on _notificationManager, which is set in onPostCreate.
                _notificationManager.showGeneralErrorNotification(getString(R.string.IDS_HotOrNot_NoResult_Message));
                break;
            default: break;
        }
    }
}
