package de.velvetec.flirtwiese;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import com.fyber.Fyber;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ValidateResponse;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.LiveStream.LiveStreamManager;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
import de.velvetec.flirtwiese.Social.FacebookManager;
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
import de.velvetec.flirtwiese.Utils.IGooglePlayHelper;
import java.io.Serializable;
import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

public class MainActivity extends AppCompatActivity
        implements LovidooFragmentBase.ILovidooFragmentCallback
        , StartFragment.IStartFragmentCallback
        , FacebookLoginFragment.IFacebookLoginFragmentCallback
        , ILoginFragmentCallback
        , IGeneralTermsDataPrivacyFragmentCallback
        , BasicSetupController.IHandleBasicSetupActions
        , IMainFragmentCallback
        , IUserProfileCallback
        , IChatConversationsFragmentCallback
        , IGiftFragmentCallback
        , IUserProfileQuickViewCallback
        , IFlirtFinderListFragmentCallback
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
        , IHotOrNotFragmentCallback
        , IHotOrNotMatchFragmentCallback
        , IReportUserFragmentCallback
        , ResetPasswordFragment.IResetPasswordFragmentCallback
        , NavigationDrawerController.INavigationDrawerControllerCallback
        , IFlirtRadarCallback
        , PhotoFragment.IPhotoFragmentCallback
        , IPhotoGalleryFragmentCallback
        , ICropFragmentCallback
        , IBitmapLoadedListener
        , ICanHandleNotificationActions
        , IVisitsFragmentCallback
        , IMatchFragmentCallback
        , IFollowerFragmentCallback
        , ISettingsFragmentCallback
        , ISettingsControllerCallback
        , AppSettingsFragment.IAppSettingCallback
        , HeartsFragment.IHeartsFragmentCallback
        , RequestCallback
        , IHaveNotViewedHelperFunctions
        , IBuyHeartsFragmentCallback
{

    private final String TAG = MainActivity.class.getSimpleName();
    protected NavigationDrawerController _navigationDrawerController;

    private LiveStreamManager _liveStreamManager;
    private NotificationManager _notificationManager;

    // Counts registration confirmations started by this instance. Zero means none has been sent
    // yet.
    protected int confirmRegisterCallCount;

    //region Private life cylce functions

    private void _handleUserLogin(){

       IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
       DataServiceGlobals.LoginType loginType = dataService.getAppSettings().getLoginType();

        // Flirtwiese logins bootstrap directly. Facebook logins go through FacebookManager first.
        // Any other login type only logs, and nothing is bootstrapped.
        switch(loginType){
            case Flirtwiese:
                _bootstrapAfterLogin(loginType);
                break;
            case Facebook:
                FacebookManager.Instance(this).loginWithReadPermissions(this);
                break;
            default:
                LogWrapper.v("nerver logged in", "Never loggt in");
                break;
        }
    }

    private void _updateUserNameAndImageInNavigationController(){
        // This does nothing until the drawer controller exists and a user is logged in.
        if(_navigationDrawerController != null){
           IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            if(dataService.getCurrentUser() != null) {
                String imageUrl = dataService.getCurrentUser().getImageDescription().getImageFullUrl();
                // Falls back to the square medium image when there is no full-size URL.
                if(imageUrl == null)
                    imageUrl = dataService.getCurrentUser().getImageDescription().getImageSquareMediumURL();
                String username = dataService.getCurrentUser().getUsername();
                _navigationDrawerController.updateNavigationControllerWithUserData(imageUrl, username);
            }
        }
    }

    private void _showNotViewedSymbolIfNessessary(){
        // Symbols are updated only once the live stream manager exists, that is, after the first
        // valid ping.
        if(_liveStreamManager != null){

            FwViewManager viewManager = FwViewManager.getInstance();

            switch (viewManager.getCurrentNavigationState()){

                case DisplaysFeed:
                case DisplaysContacts:
                case DisplaysStart:
                case DisplaysMatchGame:
                case DisplaysRadar:
                case DisplaysMain:
                    // The toolbar drawer icon is updated only in these top-level states. Other
                    // states keep the toolbar as it is, but the drawer items below are always
                    // updated.
                    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
                    _liveStreamManager.toogleNotViewSymbolForDrawerIcon(toolbar, this);

                    break;
            }

            // Diese Methode updated die navigation items in der navigationbar
            _liveStreamManager.toogleNotViewedSymbolForDrawerNavigationItems(_navigationDrawerController, this);

            // Receivers must listen for exactly this action string to learn that the not-viewed
            // update has finished.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished"));

        }
    }

    private void _updateNavigationDrawer(){
        FwViewManager viewManager = FwViewManager.getInstance();

        NavigationDrawerController.NavigationDrawerControllerAction correspondingNavigationDrawerAction = null;

        ViewNavigationController.ViewNavigationState currentNavigationState = viewManager.getCurrentNavigationState();
        // States with no matching drawer entry leave the drawer selection unchanged. This method
        // needs _navigationDrawerController to be set.
        switch (currentNavigationState){

            case DisplaysMatchGame:
                correspondingNavigationDrawerAction = NavigationDrawerController.NavigationDrawerControllerAction.MatchGame;
                break;

            case DisplaysRadar:
                correspondingNavigationDrawerAction = NavigationDrawerController.NavigationDrawerControllerAction.Radar;
                break;

            case DisplaysFeed:
                correspondingNavigationDrawerAction = NavigationDrawerController.NavigationDrawerControllerAction.Feed;
                break;

            case DisplaysContacts:
                correspondingNavigationDrawerAction = NavigationDrawerController.NavigationDrawerControllerAction.Contacts;
                break;

            case DisplaysMain:
                correspondingNavigationDrawerAction = NavigationDrawerController.NavigationDrawerControllerAction.Main;
                break;

        }

        if(correspondingNavigationDrawerAction != null){
            _navigationDrawerController.updateNavigationController(correspondingNavigationDrawerAction);
        }
    }

    private void _showLogoutNotification() {

        String title = getString(R.string.app_name);
        String message = getString(R.string.IDS_ASK_CLOSE_APP);

        // Notification anzeigen
        HashMap<NotificationArgs, Object> args = new HashMap<NotificationArgs, Object>();
        args.put(NotificationArgs.NotificationTitle, title);
        args.put(NotificationArgs.NotificationContent, message);
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_YES));
        args.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_NO));

        // This needs _notificationManager to be set, unlike the validation handlers, which check
        // it for null.
        _notificationManager.handleNotification(NotificationIdentifier.Notification_CloseApp, args);
    }

    //endregion

    //region Protected functions

    protected void _showAppRater(){



    }

    protected void _startupFyber(){
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        String appId = dataService.getAppSettings().getFyberAppId();
        String apiKey = dataService.getAppSettings().getFyberApiKey();

        String userSlug = "";
        // Without a logged-in user, Fyber is started with an empty user id.
        if (dataService.getCurrentUser() != null)
            userSlug = dataService.getCurrentUser().getSlug(); //assign current logged in user's id

        Fyber.with(appId, this)
            .withSecurityToken(apiKey)
            .withUserId(userSlug) //assign current logged in user's id
            .start()
            .closeOfferWallOnRedirect(true); //close the OfferWall after the user clicks an offer


    }

    protected boolean _checkGooglePlayServices() {
        IGooglePlayHelper googlePlayHelper = HelperFactory.getInstance().getService(IGooglePlayHelper.class);
        return googlePlayHelper.checkPlayServices(this);
    }

    protected ActionBarDrawerToggle setupDrawerToggle(final AppCompatActivity activity, final DrawerLayout drawerLayout, final Toolbar toolbar) {

        final AppCompatActivity finalActivity = activity;

        // Setup drawer view
        ActionBarDrawerToggle drawerToggle =  new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.lov_string_navigation_drawer_open, R.string.lov_string_navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // The pending drawer action runs only after the drawer has fully closed, and only
                // then is the drawer state set to closed.
                _navigationDrawerController.executeCurrentActionToDo();
                _navigationDrawerController.updateDrawerState(false);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The state is marked open only once the drawer has fully settled.
                _navigationDrawerController.updateDrawerState(true);

            }

        };

        // ActionBarDrawerToggle uses this listener when the toolbar shows the up indicator instead
        // of the drawer icon, so the click acts as back navigation.
        drawerToggle.setToolbarNavigationClickListener(  new View.OnClickListener() {
            @Override public void onClick(View v) {
                finalActivity.onBackPressed();
            }
        });
        return drawerToggle;
    }

    // Synchronized so two callers cannot register callbacks and connect at the same time on this
    // activity.
    protected synchronized void _buildGoogleApiClient() {



        // Callbacks are registered before connect() so that the connection result always reaches
        // this activity.
        IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);
        googleApiClient.setConnectionCallbacks(this);
        googleApiClient.setOnConnectionFailedListener(this);
        googleApiClient.connect();



    }


    //endregion



    //region Notification handlers

    protected void _handlePingRequestFinished(Intent intent){

        // Grab the data from the request
        Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

        FwViewManager viewManager = FwViewManager.getInstance();

        // Only a PingResponse is acted on. Any other payload, including none, leaves the loading
        // view as it is.
        if(data instanceof PingResponse){

            PingResponse pingResponse = (PingResponse)data;
            if(pingResponse.isApiKeyValid()){
                // Hier nun Facebook oder flirtwiese login aufrufen,
                // je nachdem womit sich der User eingeloggt hat

                _handleUserLogin();

                // Created only on the first valid ping, so later pings reuse the same manager and
                // its not-viewed state.
                if(_liveStreamManager == null){
                    _liveStreamManager = new LiveStreamManager();
                    // Hiermit wird das anzeigen eines kreises auf dem
                    // chat und notification icon gesteuert.
                }

            } else {
                // With an invalid API key no login is attempted, so the loading view is dismissed
                // here.
                viewManager.dismissLoadingView();
            }
        }
    }

    protected void _handleValidationRequestFinished(Intent intent){

        Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
        Serializable dataExtra = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

        // The extra carries the request DTO whose identifier tells which validation this response
        // belongs to. Without it, the response in "data" is ignored.
        if(dataExtra != null && dataExtra instanceof ValidateRequestDto){

            ValidateRequestDto requestDto = (ValidateRequestDto)dataExtra;

            ValidateRequestDto.ValidationIdentifier identifier = requestDto.getValidationIdentifier();

            switch (identifier){

                case MailAndPasswordValidation:

                    if(data != null && data instanceof ValidateResponse){

                        ValidateResponse validateResponse = (ValidateResponse)data;
                        // The checks run in a fixed order: mail exists, then mail valid, then
                        // password valid. Only the first failure is shown, and navigation happens
                        // only when all pass.
                        if(!validateResponse.isMailNotExisting()){

                            // Die E-Mail Adresse existiert bereits, es wird also ein Dialog geöffnet
                            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_email);
                            // mutate() gives this drawable its own state, so changes the
                            // notification makes to it do not affect other drawables loaded from
                            // the same resource.
                            drawable.mutate();

                            String notificationTitleText = getString(R.string.lov_string_notification_action_incorrect_email_title)
                                , notificationContentText = getString(R.string.lov_string_error_mail_already_exists);

                            // Notification anzeigen
                            HashMap<NotificationArgs, Object> args = new HashMap<NotificationArgs, Object>();
                            args.put(NotificationArgs.NotificationTitle, notificationTitleText);
                            args.put(NotificationArgs.NotificationContent, notificationContentText);
                            args.put(NotificationArgs.NotificationDrawable, drawable);
                            args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));


                            if(_notificationManager != null){
                                _notificationManager.handleNotification(NotificationIdentifier.Notification_Email_Validation_Failure, args);
                            }

                        } else {

                            // Die E-Mail Adresse existiert also nicht,
                            // jetzt muss geschaut werden ob sie gültig ist
                            if(!validateResponse.isMailValid()){
                                // Wenn nicht kommt ein entsprechender Dialog
                                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_email);
                                drawable.mutate();

                                String notificationTitleText = getString(R.string.lov_string_notification_action_incorrect_email_title)
                                        , notificationContentText = getString(R.string.lov_string_error_mail_not_valid);

                                // Notification anzeigen
                                HashMap<NotificationArgs, Object> args = new HashMap<NotificationArgs, Object>();
                                args.put(NotificationArgs.NotificationTitle, notificationTitleText);
                                args.put(NotificationArgs.NotificationContent, notificationContentText);
                                args.put(NotificationArgs.NotificationDrawable, drawable);
                                args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));


                                if(_notificationManager != null){
                                    _notificationManager.handleNotification(NotificationIdentifier.Notification_Email_Validation_Failure, args);
                                }

                            } else if(!validateResponse.isPasswordValid()){

                                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_password);
                                drawable.mutate();

                                String notificationTitleText = getString(R.string.lov_string_notification_action_incorrect_pw_title)
                                        , notificationContentText = getString(R.string.lov_string_error_password_not_valid);

                                // Notification anzeigen
                                HashMap<NotificationArgs, Object> args = new HashMap<NotificationArgs, Object>();
                                args.put(NotificationArgs.NotificationTitle, notificationTitleText);
                                args.put(NotificationArgs.NotificationContent, notificationContentText);
                                args.put(NotificationArgs.NotificationDrawable, drawable);
                                args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));

                                if(_notificationManager != null){
                                    _notificationManager.handleNotification(NotificationIdentifier.Notification_Password_Failure, args);
                                }

                            } else {


                                // Die Validierung war erfolgreich
                                ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs(ValidateRequestDto.class.getSimpleName(), requestDto);

                                // Jetzt kann die Registrierung vorgenommen werden.
                                FwViewManager viewManager = FwViewManager.getInstance();

                                if(viewManager != null){
                                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.NewLoginDesired, args);
                                }

                            }
                        }

                    }
                    break;

                case UsernameValidation:

                    if(data != null && data instanceof ValidateResponse){

                        ValidateResponse validateResponse = (ValidateResponse)data;

                        if(!validateResponse.isUsernameNotExisting()){
                            // Der Username existiert bereits
                            _notificationManager.showGeneralErrorNotification(getString(R.string.lov_string_error_date_of_username_already_existis));

                        } else {

                            if(!validateResponse.isUserNameIsValid()){

                                _notificationManager.showGeneralErrorNotification(getString(R.string.lov_string_error_date_of_username_already_not_valid));

                            } else {

                                // Hier wird der Username weiterverwendet, falls alles korrekt ist.
                                FwViewManager viewManager = FwViewManager.getInstance();
                                // Java assertions run only when they are enabled, so by default
                                // this does not stop a null viewManager at runtime.
                                assert (viewManager != null);

                                // Select is sent only while the name step is still displayed. A
                                // response that arrives after the user has left that step changes
                                // nothing.
                                if(viewManager.getCurrentNavigationState() == ViewNavigationController.ViewNavigationState.DisplaysBasicSetupName){

                                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Select, null);

                                }

                            }
                        }

                    }
                    break;

                case BirthdayValidation:

                    if(data != null && data instanceof ValidateResponse){

                        ValidateResponse validateResponse = (ValidateResponse)data;

                        if(!validateResponse.isDateOfBirthValid()){

                            _notificationManager.showGeneralErrorNotification(getString(R.string.lov_string_error_date_of_birthday_not_valid));

                        } else {


                            // Hier wird das Datum weiterverwendet, falls alles korrekt ist.
                            FwViewManager viewManager = FwViewManager.getInstance();
                            assert (viewManager != null);

                            // Same rule as for the username: the birthday result only advances the
                            // flow while the birthday step is displayed.
                            if(viewManager.getCurrentNavigationState() == ViewNavigationController.ViewNavigationState.DisplaysBasicSetupBirthday){

                                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Select, null);

                            }

                        }


                    }
                    break;

            }

        }

    }

    //endregion

    private void _handleStartupIntent(Intent intent){

        LogWrapper.i(TAG, "_handleStartupIntent called");

        if(intent != null){


            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

            Uri data = intent.getData();
            if(data != null) {

                // Der Pfad der Url wird mit den Pfad-Prefixen für Registrierung,
                // Passwort-Reset und Deeplinks verglichen. Das letzte Segment ist der Token.

                String path = data.getPath();

                if (intent.getAction() != null && intent.getAction().contentEquals(Intent.ACTION_VIEW)) {

                    // Wenn der user aktuell schon eingeloggt ist, dann wird kein
                    // LoginToken mehr gesetzt.
                    // So wird also kein neuer Account angelegt.


                    if(dataService.getCurrentUser() == null){

                        // The prefix from the string resource is used as a regular expression, so
                        // characters such as '.' in it match any character. The path must continue
                        // with '/' after the prefix. For a prefix "/register", "/register/abc"
                        // matches but "/register" alone does not.
                        if (path.matches("^" + getString(R.string.IDS_MANIFEST_REGISTER_PATH_PREFIX) + "/.*$")
                                || path.matches("^" + getString(R.string.IDS_MANIFEST_REGISTER_PATH_PREFIX_BETA) + "/.*$")) {


                            // The counter lives on this activity instance, so only the first
                            // registration link seen by this instance is confirmed. Later links
                            // with other tokens are ignored until a new instance starts at zero.
                            if(confirmRegisterCallCount == 0) {


                                confirmRegisterCallCount++;
                                // Damit wird sichergestellt dass die Registrierungsbestätigung
                                // nur einmal gemacht wird.

                                String token = data.getLastPathSegment();

                                // Die Registrierung wird mit dem Token aus dem Link bestätigt.
                                dataService.requestConfirmationRegistrationWithToken(token);
                            }

                        }

                        if (path.matches("^" + getString(R.string.IDS_MANIFEST_RESET_PASSWORD_PATH_PREFIX) + "/.*$")
                                || path.matches("^" + getString(R.string.IDS_MANIFEST_RESET_PASSWORD_PATH_PREFIX_BETA) + "/.*$")) {

                            // The token is the last path segment. For "/prefix/abc123" that is
                            // "abc123".
                            String token = data.getLastPathSegment();
                            // The token is passed as both arguments of the event args.
                            ViewNavigationController.ViewNavigationEventArgs eventArgs = new ViewNavigationController.ViewNavigationEventArgs(token, token);
                            FwViewManager viewManager = FwViewManager.getInstance();
                            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ResetPasswordDesired, eventArgs);

                        }

                    }

                    // Unlike the checks above, this is a plain prefix test with no trailing '/'
                    // required, so any path that begins with the prefix counts as a deep link.
                    if(path.startsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_PREFIX)) ||
                            path.startsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_PREFIX_BETA))) {

                        _handleUriFromIntentForDeepLinkAction(data);

                    }
            }


            }

            if(intent.getExtras() != null)
            {

                Bundle bundle = intent.getExtras();
                // A "link" extra is handled as a deep link in addition to any Uri in the intent
                // data, so one intent can trigger both paths.
                if(bundle.containsKey("link")){
                    Uri uriLink = Uri.parse(bundle.getString("link"));
                    _handleUriFromIntentForDeepLinkAction(uriLink);
                }
            }

           // Replaces the data of the activity's own intent with a Uri built from no parts, so a
           // later pass over getIntent() finds no registration, reset or deep link path to act on
           // again. The intent passed in as a parameter is left unchanged.
           getIntent().setData(new Uri.Builder().build());

        }
    }

}
