/*
 * Hosts the whole app in one activity: it creates the view manager, the notification manager and
 * the navigation drawer, and every hosted fragment, dialog action and data-service result reports
 * back to it. Data-service results arrive as local broadcasts, which onStart registers and onStop
 * unregisters. Each receiver turns a result into a navigation event for FwViewManager, a dialog
 * through NotificationManager, or a follow-up request to IFlirtDataService. Startup runs onCreate,
 * then onPostCreate, which pings the API when a key is stored, then the ping handler,
 * _handleUserLogin and _bootstrapAfterLogin, whose BootstrapHelper message unlocks the drawer and
 * starts live-stream watching. Picked photos flow through onActivityResult, bitmapLoaded, a crop
 * screen and an upload, with their temporary files tracked in _filesToDelete. Navigation that
 * cannot run yet is queued, either in FwViewManager's event list or in the static nextEvents map.
 */
package de.velvetec.flirtwiese;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import com.android.billing.util.Purchase;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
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
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarkResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.FacebookAccessTokenResponseDto;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.FacebookLoginResponseDto;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ImageResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.InAppPurchaseValidationResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.NotViewedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.PingResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ValidateResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.BalanceReportCreditEntry;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataModel.Gift;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ReportUserReasonIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataModel.Visit;
import de.velvetec.flirtwiese.DataServices.DataModel.VisitMessageDto;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.BasicSetupRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.UserPasswordChangeRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;
import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.DataServices.FlirtDataServices;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.DataServices.InAppPurchaseManager;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.LiveStream.LiveStreamContext;
import de.velvetec.flirtwiese.LiveStream.LiveStreamManager;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.Shared.BootstrapHelper;
import de.velvetec.flirtwiese.Shared.IGoogleApiClient;
import de.velvetec.flirtwiese.Shared.ResultAction;
import de.velvetec.flirtwiese.Social.FacebookManager;
import de.velvetec.flirtwiese.UserInterface.Chat.ChatConversationsAction;
import de.velvetec.flirtwiese.UserInterface.Chat.ChatConversationsArg;
import de.velvetec.flirtwiese.UserInterface.Chat.IChatConversationsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.ContactsFragment;
import de.velvetec.flirtwiese.UserInterface.Contacts.IMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IVisitsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Feed.FeedFragment;
import de.velvetec.flirtwiese.UserInterface.Feed.IFollowerFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarAction;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarArgs;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.FlirtFinderListFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.FlirtFinderListFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.IFlirtFinderListFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Gifts.GiftFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Gifts.GiftFragmentArg;
import de.velvetec.flirtwiese.UserInterface.Gifts.IGiftFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.HotOrNotAction;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.HotOrNotArgs;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.IHotOrNotFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.HotOrNotMatchAction;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.IHotOrNotMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Main.IMainFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Premium.BuyHeartsFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Premium.BuyHeartsFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartsFragment;
import de.velvetec.flirtwiese.UserInterface.Premium.IBuyHeartsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.ReportUser.IReportUserFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.ReportUser.ReportUserAction;
import de.velvetec.flirtwiese.UserInterface.ReportUser.ReportUserArg;
import de.velvetec.flirtwiese.UserInterface.Settings.AppSettingsFragment;
import de.velvetec.flirtwiese.UserInterface.Settings.ISettingsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Settings.SettingsAction;
import de.velvetec.flirtwiese.UserInterface.Settings.SettingsFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupAgeFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupBirthdayFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupGenderFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupHometownFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupNameFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy.GeneralTermsDataPrivacyAction;
import de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy.IGeneralTermsDataPrivacyFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.FacebookLoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.ILoginFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.LoginFragmentAction;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.LoginFragmentArg;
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
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.UserProfileAction;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.UserProfileFragmentArg;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;
import de.velvetec.flirtwiese.Utils.IGooglePlayHelper;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;
import java.io.File;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

import org.springframework.http.HttpStatus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the callback interfaces of the fragments and controllers it hosts. It also takes the
 * Google API client, location, bitmap-loading, notification-action and offer-wall callbacks, so
 * each of these reports to this one object. The fields below are shared between those callbacks
 * and the broadcast receivers. _filesToDelete and _activity are filled in onCreate, and the drawer
 * controller and notification manager in onPostCreate. Many handlers then use them without
 * checking them first.
 */
public class MainActivity extends AppCompatActivity
								  implements LovidooFragmentBase.ILovidooFragmentCallback,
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
									         IBuyHeartsFragmentCallback
{

    private final String TAG = MainActivity.class.getSimpleName();
    // This map is static, so it belongs to the class rather than to one activity instance and
    // outlives re-creation of the activity for as long as the process lives. Each event id holds
    // at most one pending args object, and a second put for the same id replaces the first.
        // Static, so pending events outlive a recreated activity; keyed by event id, so each id
        // holds at most one pending event and a newer one replaces the older.
    /**
     * Navigation events that could not be dispatched right away, keyed by event id. The map is
     * static, so it is shared by every instance of this activity and outlives any single one. It
     * holds at most one pending event per id, so a later put for the same id replaces the earlier
     * arguments.
     */
    // ------------------------------------------------------------------------
    // Member
    // ------------------------------------------------------------------------
    private static HashMap<ViewNavigationController.ViewNavigationEventId, ViewNavigationController.ViewNavigationEventArgs> nextEvents = new HashMap<ViewNavigationController.ViewNavigationEventId, ViewNavigationController.ViewNavigationEventArgs>();
    // Created in onPostCreate. Several receivers call it without a null check, for example to
    // unlock the drawer after an error, so they rely on onPostCreate having run. Lock modes are
    // passed as ints. The logout path passes DrawerLayout.LOCK_MODE_LOCKED_CLOSED by name, and the
    // other call sites pass 0 and 1, the values of LOCK_MODE_UNLOCKED and LOCK_MODE_LOCKED_CLOSED.
    protected NavigationDrawerController _navigationDrawerController;
    // Set only in onDestroy and read only by isDestroyed on API level 16 and below, where the
    // platform method is not available.
    protected boolean _isDestroyed = false;

    // This is the app's own NotificationManager from the Notifications package, not
    // android.app.NotificationManager; importing both would clash on the simple name.
    // Used by every input-failure handler without a null check. Only handleLoginFragmentAction
    // tests it before use, so it must be set before the other handlers can fire.
    /**
     * Every dialog raised by these handlers goes through this manager. It must be set before any
     * callback that shows a notification runs.
     */
    // notification
    private NotificationManager _notificationManager;
    // Set to this in onCreate. The Facebook login receiver uses it as the context of its progress
    // dialog.
    private Activity _activity;

    // Created lazily by whichever runs first: the ping handler, the not-viewed receiver or the
    // bootstrap handler. No code here sets it back to null. onResume, the counter and chat
    // receivers, the back-stack listener and handleTabView check it for null.
    // getNotViewedEntriesByStreamIdentifier, markNotViewedEntriesAsSeen and the vote-change
    // receiver do not check, so they need it to exist already.
    private LiveStreamManager _liveStreamManager;

    /**
     * Paths of temporary image files collected for deletion. This field is not initialized here,
     * so it must be set before bitmapLoaded or onUseCroppedPhotoDesired run, or the add calls
     * throw NullPointerException.
     */
    // Paths of cached image files still waiting to be deleted. An entry is removed only once its
    // file has been deleted.
    protected ArrayList<String> _filesToDelete;
    // Null means no image file URI is held yet.
    // Camera target URI, null until a camera photo is requested.
    protected Uri _imageFileUri=null;
    // Replaced on each _bootstrapAfterLogin call, which disposes the previous helper first. onStop
    // also calls dispose on it, so a load that is still running is released when the activity
    // stops.
    protected BootstrapHelper _bootstrapHelper = null;
    // Starts as Unspecified rather than null, so comparisons against CropIndicator values need no
    // null check.
    // Crop mode for the next picked image; stays Unspecified until an add-image action sets it.
    protected CropIndicator _cropIndicator = CropIndicator.Unspecified;

    // *********************************
    // START LISTEN FOR BROADCASTED NOTIFICATIONS (local + push)
    // *********************************

    private final int _gpsRequestCode = 2;

    // Android unregisters a receiver by instance, so each of these fields must still hold the same
    // object when unregistering that it held when registering. Reassigning a field while its
    // receiver is registered loses the handle to the old one.
    // After a regular login, a user whose profile is not visible is not bootstrapped. The drawer
    // is unlocked, the loading view is dismissed and a general error is shown, so the user stays
    // on the current screen. Visible users are bootstrapped with the Flirtwiese login type.
    protected BroadcastReceiver _handleLoginSuccessFull = new BroadcastReceiver() {
        // The current user is read without a null check, so the login request must have stored a
        // user before this broadcast arrives.
        @Override
        public void onReceive(Context context, Intent intent) {
            FwViewManager viewManager = FwViewManager.getInstance();
            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            UserProfile currentUser = dataService.getCurrentUser();
            // An assert statement runs only when assertions are enabled, and Android leaves them
            // off by default. It records an expectation and does not stop a null viewManager. The
            // explicit null check a few lines down is the real guard, and it only protects
            // dismissLoadingView.
            assert viewManager != null;
            if (currentUser.getIsVisible() != true) {

                // unlock the drawer and show a general error
                _navigationDrawerController.updateLockModeOfDrawerLayout(0);
                if (viewManager != null) viewManager.dismissLoadingView();
                _notificationManager.showGeneralErrorNotification();
                return;
            } else {
                viewManager.showLoadingView();
                _bootstrapAfterLogin(DataServiceGlobals.LoginType.Flirtwiese);
            }
        }
    };

    // Unlike the mail-login receiver, this one bootstraps with the login type already stored in
    // the app settings instead of a fixed one. A confirmed registration therefore continues with
    // whichever type was saved before.
    protected BroadcastReceiver _handleRegistrationConfirmationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            FwViewManager viewManager = FwViewManager.getInstance();
            DataServiceGlobals.LoginType loginType = flirtDataService.getAppSettings().getLoginType();

            assert viewManager != null;
            viewManager.showLoadingView();
            _bootstrapAfterLogin(loginType);
        }
    };

    // Refreshes the drawer header with the new picture first, then shows a one-button confirmation
    // dialog about the changed profile image.
    protected BroadcastReceiver _handleUserProfileImageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _updateUserNameAndImageInNavigationController();

            HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
            notificationArgs.put(NotificationArgs.NotificationTitle, MainActivity.this.getString(R.string.lov_string_notification_action_profile_image_updated_title));
            notificationArgs.put(NotificationArgs.NotificationContent, MainActivity.this.getString(R.string.lov_string_notification_action_profile_image_updated_content));
            notificationArgs.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));
            _notificationManager.handleNotification(NotificationIdentifier.Notification_Profile_Image_Updated, notificationArgs);
        }
    };

    // A profile-details result only refreshes the drawer header name and picture. The details
    // themselves are not used in this receiver.
    protected BroadcastReceiver _handleUserProfileDetailsUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _updateUserNameAndImageInNavigationController();

        }
    };


    // Always closes the report progress dialog. When the intent carries the reported user's slug,
    // it records that slug in the app settings. handleReportSendAction later reads the last report
    // time for a slug from these same settings to decide whether the user may be reported again.
    protected BroadcastReceiver _handleUserReportFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FwViewManager.dismissProgressDialog();
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra")) {
                String reportedSlug = intent.getStringExtra("FLIRTDS_NOTIF_Param_Data_Extra");
                IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                FlirtAppSettings settings = flirtDataService.getAppSettings();
                settings.saveReportedUser(reportedSlug);
            }
        }
    };


    // Unregisters itself before doing anything else, so each registration of this receiver handles
    // at most one search result. On a non-empty result the list view opens with the found profiles
    // and the criteria that produced them.
    protected BroadcastReceiver _handleFlirtfinderResultReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(_handleFlirtfinderResultReceived);
            SearchProfilesResponse searchResult = (SearchProfilesResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            FwViewManager viewManager = FwViewManager.getInstance();
            assert viewManager != null;
            FwViewManager.dismissProgressDialog();
            // A null list and an empty array are treated the same way: the no-results message, and
            // no list view.
            if (searchResult.getProfileList() == null || searchResult.getProfileList().length == 0) {
                _notificationManager.showGeneralErrorNotification(MainActivity.this.getString(R.string.IDS_FLIRTFINDER_MESSAGE_NO_RESULTS));
            } else {
                UserProfile[] resultProfiles = searchResult.getProfileList();
                SearchProfileCriteriaRequestDto originalSearchDto = searchResult.getOriginalSearchCriteria();
                viewManager.showFlirtFinderListView(resultProfiles, originalSearchDto);
            }
        }
    };

    // Sends the user to the login screen with a RegistrationFinished marker as the event key and
    // no value, then shows a dialog asking them to check their e-mail. The view manager and the
    // notification manager are each checked for null, and the step is skipped when its object is
    // missing.
    protected BroadcastReceiver _handleRegistrationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FwViewManager viewManager = FwViewManager.getInstance();
            if (viewManager != null) {
                ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("RegistrationFinished", null);
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.LoginDesired, args);
            }

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_email);
            // mutate() gives this drawable its own state, so changes made to it by the dialog do
            // not carry over to other uses of the same resource.
            drawable.mutate();

            HashMap<NotificationArgs, Object> args = new HashMap<>();
            args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_REGISTER_USER_TITLE));
            args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_LOGIN_PASSWORD_RESET_USER_ADVICE));
            args.put(NotificationArgs.NotificationDrawable, drawable);
            args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_check_email));

            FwViewManager.dismissProgressDialog();

            if (_notificationManager != null) {
                _notificationManager.handleNotification(NotificationIdentifier.Notification_Email_Received, args);
            }
        }
    };

    // A Facebook registration needs no mail confirmation. It shows the loading view and bootstraps
    // at once with the Facebook login type, but only when the view manager exists.
    protected BroadcastReceiver _handleFacebookRegistrationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FwViewManager viewManager = FwViewManager.getInstance();
            if (viewManager != null) {
                viewManager.showLoadingView();
                MainActivity.this._bootstrapAfterLogin(DataServiceGlobals.LoginType.Facebook);
            }
        }
    };

    // Creates the live-stream manager when needed, so a not-viewed result that arrives before
    // bootstrap still has somewhere to go. Only a NotViewedResponse under the data key updates the
    // list and redraws the badges. Any other payload is ignored.
    protected BroadcastReceiver _handleNotViewedRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (MainActivity.this._liveStreamManager == null) {
                MainActivity.this._liveStreamManager = new LiveStreamManager();
            }
            if (intent != null && intent.getExtras().containsKey("FLIRTDS_NOTIF_Param_Data") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof NotViewedResponse) {
                NotViewedResponse response = (NotViewedResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                _liveStreamManager.updateNotViewedList(response.getNotViewedList());
                _showNotViewedSymbolIfNessessary();
            }
        }
    };

    // Updates the new-message and new-match counts only when the live-stream manager already
    // exists. Unlike the not-viewed receiver, this one never creates it, so counters that arrive
    // before it exists are dropped.
    protected BroadcastReceiver _handleCounterRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && intent.getExtras().containsKey("FLIRTDS_NOTIF_Param_Data")) {
                Serializable extraData = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                if (extraData instanceof CounterResponse) {
                    CounterResponse counterResponse = (CounterResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    if (MainActivity.this._liveStreamManager != null) {
                        MainActivity.this._liveStreamManager.updateNewMessages(counterResponse.getNewMessages());
                        MainActivity.this._liveStreamManager.updateNewMatches(counterResponse.getNewMatches());

                        _showNotViewedSymbolIfNessessary();
                    }
                }

            }
        }
    };

    // When the vote result shows that the bookmarked user now has the Match state, it raises the
    // local match dialog and asks the live-stream manager to poll at once. Any other vote state
    // changes nothing here.
    protected BroadcastReceiver _handleHotOrNotRateChangedForUserReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                Serializable extar = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                if (extar instanceof BookmarkResponse) {
                    BookmarkResponse response = (BookmarkResponse) extar;
                    UserProfile bookmarkedUser = response.getBookmarkedUserProfile();
                    if (bookmarkedUser.getVoteState() == VoteIdentifier.Match) {
                        _createAndAddMatchNotification(bookmarkedUser);
                        _liveStreamManager.watchForLiveStreamImmediately();
                    }
                }
            }
        }
    };

    // Builds a VIP visit dialog from the visitor's profile. It has two actions, show visitor and
    // start chat, and the visitor is attached under UserProfileForInteraction for the action
    // handler. It then starts an immediate live-stream check when the manager exists.
    protected BroadcastReceiver _handleUserProfileVisit = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Serializable extraData = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            if (extraData instanceof Visit) {
                Visit visit = (Visit) extraData;
                UserProfile userProfileOfTheVisitor = visit.getVisitor();
                VisitMessageDto visitMessage = new VisitMessageDto();
                visitMessage.setImageUrl(userProfileOfTheVisitor.getImageDescription().getImageSquareMediumURL());
                visitMessage.setVisitorName(userProfileOfTheVisitor.getUsername());


                String notificationTitleText = context.getString(R.string.lov_string_notification_action_vip_live_visit_title);
                String notificationContentText = String.format(context.getString(R.string.lov_string_notification_action_vip_live_visit_content), userProfileOfTheVisitor.getUsername());

                HashMap<NotificationArgs, Object> args = new HashMap<>();
                args.put(NotificationArgs.NotificationTitle, notificationTitleText);
                args.put(NotificationArgs.NotificationContent, notificationContentText);
                args.put(NotificationArgs.UserProfileForInteraction, userProfileOfTheVisitor);
                args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_vip_live_visit_show_visitor));
                args.put(NotificationArgs.NotificationSecondAction, MainActivity.this.getString(R.string.lov_string_notification_action_vip_live_visit_start_chat));

                MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_VIP_ProfileVisit_Received, args);
                if (MainActivity.this._liveStreamManager != null) {
                    MainActivity.this._liveStreamManager.watchForLiveStreamImmediately();
                }
            }
        }
    };

    protected BroadcastReceiver _handleChatMessageSendFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    };

    // Runs after a successful self-deletion requested by deleteDefiniteAccepted. It closes the
    // progress dialog that method opened, then logs out, which clears local data and recreates the
    // activity.
    protected BroadcastReceiver _handleDeleteSelfUserFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            FwViewManager.dismissProgressDialog();
            MainActivity.this._logoutUserAndRestartApp();
        }
    };

    protected BroadcastReceiver _handleConnectionRecovered = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    };

    // Clears the loading view and the progress dialog, then shows the same network-lost dialog
    // that _handleApiError raises for an UnknownHostException cause. The dialog is skipped while
    // the notification manager is missing.
    protected BroadcastReceiver _handleConnectionLost = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            FwViewManager.getInstance().dismissLoadingView();
            FwViewManager.dismissProgressDialog();

            if (MainActivity.this._notificationManager != null) {
                String notificationTitleText = MainActivity.this.getString(R.string.IDS_ERROR_TITLE);
                String notificationContentText = MainActivity.this.getString(R.string.IDS_ERROR_NO_NETWORK);
                int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);

                HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
                notificationArgs.put(NotificationArgs.NotificationTitle, notificationTitleText);
                notificationArgs.put(NotificationArgs.NotificationContent, notificationContentText);
                notificationArgs.put(NotificationArgs.NotificationColor, color);
                notificationArgs.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));

                MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_NetworkConnectionLost, notificationArgs);
            }
        }
    };


    // Registered with the platform, not with LocalBroadcastManager, and only between onResume and
    // onPause. Incoming push broadcasts are therefore swallowed while the activity is in the
    // foreground and delivered to the other receivers as usual otherwise.
    protected final BroadcastReceiver _flirtPushMessageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // stop further delivery of the ordered push broadcast
            abortBroadcast();

        }
    };

    // broadcast receiver

    protected BroadcastReceiver _validationRequestFinishedReceiver = new BroadcastReceiver() {
        // Delegates to _handleValidationRequestFinished, which handles mail/password, username and
        // birthday validation results.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            MainActivity.this._handleValidationRequestFinished(intent);
        }
    };

    // A successful gift send only closes the gift view. Failed sends arrive through
    // _handleApiError under SendGift instead.
    protected BroadcastReceiver _handleConversationSendGiftFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            FwViewManager viewManager = FwViewManager.getInstance();
            viewManager.dismissGiftView();
        }
    };

    // Any result code other than error_insufficient_credits counts as success: the tap is tracked
    // and the current profile's eye catchers are requested again. The insufficient-credits code
    // shows the no-credits dialog with buy and abort actions. HTTP errors for this request (409,
    // 402) are handled separately in _handleApiError under EyecatcherBecomeNow.
    protected BroadcastReceiver _handleBuyEyeCatcherFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                Serializable extar = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                if (extar instanceof GenericResponseBase) {
                    GenericResponseBase response = (GenericResponseBase) extar;
                    if (response != null && !response.getResultCode().contentEquals("error_insufficient_credits")) {
                        // tracking
                        AnalyticsTracker.instance().trackBecomeEyecatcherTapped();
                        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                        flirtDataService.requestEyeCatchersForCurrentProfile();

                    } else {
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_heart);
                        drawable.mutate();

                        String title = MainActivity.this.getString(R.string.lov_string_notification_action_no_credtis_title);
                        String message = MainActivity.this.getString(R.string.IDS_CREDITS_VIEW_FAILURE_NOT_ENOUGH_CREDITS_TO_UNLOCK_USER_PROFILE);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, title);
                        args.put(NotificationArgs.NotificationContent, message);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_no_credtis_buy));
                        args.put(NotificationArgs.NotificationSecondAction, MainActivity.this.getString(R.string.lov_string_notification_action_abort));

                        assert _notificationManager != null;
                        _notificationManager.handleNotification(NotificationIdentifier.Notification_No_Credits, args);
                    }
                }
            }
        }
    };

    // If the user has chosen to unlock without feedback (set through useCredits), the unlocked
    // profile opens right away. Otherwise no navigation happens. Either way the current user's
    // counters, which include the credit balance, are requested again.
    protected BroadcastReceiver _handleUnlockUserProfileFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {

                IFlirtDataService dataServices = HelperFactory.getInstance().getService(IFlirtDataService.class);
                FlirtAppSettings appSettings = dataServices.getAppSettings();

                if (appSettings.getUnlockUserWithoutFeedback()) {
                    UserProfile userProfile = (UserProfile) intent.getExtras().get("FLIRTDS_NOTIF_Param_Data");
                    FwViewManager viewManager = FwViewManager.getInstance();

                    if (userProfile != null && viewManager != null) {
                        int profileId = userProfile.getProfileId();
                        ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
                    }
                }
                UserProfile currentUser = dataServices.getCurrentUser();
                dataServices.requestCounterForUserProfile(currentUser.getProfileId());
            }
        }
    };

    // Delegates to _handlePingRequestFinished, the next startup step after the Ping that
    // onPostCreate sends.
    protected BroadcastReceiver _PingRequestFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            MainActivity.this._handlePingRequestFinished(intent);
        }
    };

    // Every failed request lands here with its request identifier and HTTP status. For any error
    // it first unlocks the drawer and removes the loading view and progress dialog. A 403 is split
    // by login state. Any other status runs through independent checks, one per request
    // identifier, so one intent can raise more than one dialog. Example: a 502 whose exception
    // cause is UnknownHostException shows the general error and then the network dialog.
    protected BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            FwViewManager viewManager = FwViewManager.getInstance();

            // unlock the drawer and hide any loading indicators
            _navigationDrawerController.updateLockModeOfDrawerLayout(0);
            if (viewManager != null) viewManager.dismissLoadingView();
            FwViewManager.dismissProgressDialog();

            // Both extras are expected. A missing status value makes the value() calls below throw
            // NullPointerException.
            HttpStatus requestHeaderState = (HttpStatus) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Error_Code");
            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

            if (requestHeaderState.value() == 403) {
                UserProfile currentLoggedInUser = dataService.getCurrentUser();
                if (currentLoggedInUser != null) {
                    // A 403 for a logged-in user ends the session: logout, data cleared, activity
                    // recreated. No per-request message is shown. Without a user, only LoginUser
                    // and UserRegistrationWithBasicSetup get a message.
                    _logoutUserAndRestartApp();
                } else {
                    // Login
                    if (requestIdentifier == DataServiceGlobals.RequestIdentifier.LoginUser) {
                        _notificationManager.showGeneralErrorNotification(MainActivity.this.getString(R.string.IDS_LOGIN_ERROR));
                    }
                    // Basic Setup
                    if (requestIdentifier == DataServiceGlobals.RequestIdentifier.UserRegistrationWithBasicSetup) {
                        _notificationManager.showGeneralErrorNotification();
                    }
                }

            } else {

                // 502 shows the general error for any request identifier. The request-specific
                // checks below still run for the same intent.
                if (requestHeaderState.value() == 502) {
                    // Bad Gateway
                    _notificationManager.showGeneralErrorNotification();
                }

                // Only the cause of the serialized exception is inspected. The network dialog
                // appears only when that cause is an UnknownHostException.
                if (intent.hasExtra("Exception")) {
                    Exception serializableException = (Exception) intent.getSerializableExtra("Exception");

                    // general connection problems
                    if (serializableException.getCause() instanceof UnknownHostException) {
                        if (MainActivity.this._notificationManager != null) {
                            String notificationTitleText = MainActivity.this.getString(R.string.IDS_ERROR_TITLE);
                            String notificationContentText = MainActivity.this.getString(R.string.IDS_ERROR_NO_NETWORK);
                            int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);

                            HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
                            notificationArgs.put(NotificationArgs.NotificationTitle, notificationTitleText);
                            notificationArgs.put(NotificationArgs.NotificationContent, notificationContentText);
                            notificationArgs.put(NotificationArgs.NotificationColor, color);
                            notificationArgs.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));

                            MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_NetworkConnectionLost, notificationArgs);
                        }
                    }
                }


                // Registration confirmation
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.UserRegistrationConfirm) {
                    // For registration confirmation, 401 shows the already-confirmed text with the
                    // attention icon. Other statuses for this request show nothing specific.
                    if (requestHeaderState.value() == 401) {
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_attention);
                        int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_REGISTER_USER_TITLE));
                        args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_REGISTER_USER_STEP_2_ALREADY_CONFIRMED));
                        args.put(NotificationArgs.NotificationColor, color);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));

                        assert _notificationManager != null;
                        _notificationManager.handleNotification(NotificationIdentifier.Notification_General_Error, args);
                    }
                }


                // A reset-token request gets one text for 401 and a pending-reset text for 400.
                // Other statuses show nothing here.
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.RequestResetUserPassword) {
                    if (requestHeaderState.value() == 401) {
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_attention);
                        int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_PASSWORD_RESET_TITLE));
                        args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_LOGIN_PASSWORD_RESET_ERROR_MESSAGE));
                        args.put(NotificationArgs.NotificationColor, color);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));

                        assert _notificationManager != null;
                        _notificationManager.handleNotification(NotificationIdentifier.Notification_General_Error, args);
                    } else if (requestHeaderState.value() == 400) {
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_attention);
                        int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_PASSWORD_RESET_TITLE));
                        args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_LOGIN_PASSWORD_RESET_ERROR_PENDING));
                        args.put(NotificationArgs.NotificationColor, color);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));

                        assert _notificationManager != null;
                        _notificationManager.handleNotification(NotificationIdentifier.Notification_General_Error, args);
                    }
                }

                // REQUEST: reset user password
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.ResetUserPassword) {
                    // When the new password itself is rejected, 401 maps to the already-done
                    // message.
                    if (requestHeaderState.value() == 401) {
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_attention);
                        int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_PASSWORD_RESET_TITLE));
                        args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_LOGIN_PASSWORD_RESET_ALREADY_DONE_ERROR_MESSAGE));
                        args.put(NotificationArgs.NotificationColor, color);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));

                        assert _notificationManager != null;
                        _notificationManager.handleNotification(NotificationIdentifier.Notification_General_Error, args);
                    }
                }


                // Profile searches show the general error only for 418 and 500. Other failures of
                // a search stay silent here.
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.SearchUserProfiles) {
                    if (requestHeaderState.value() == 418 || requestHeaderState.value() == 500) { // I'm a teapot // Internal Server error
                        _notificationManager.showGeneralErrorNotification();
                    }
                }

                // On a gift, 402 shows the no-credits dialog with buy and abort actions, and 409
                // shows the blocked-user gift error.
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.SendGift) {
                    if (requestHeaderState.value() == 402) {
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_heart);
                        String title = MainActivity.this.getString(R.string.lov_string_notification_action_no_credtis_title);
                        String message = MainActivity.this.getString(R.string.IDS_CREDITS_VIEW_FAILURE_NOT_ENOUGH_CREDITS_TO_SEND_GIFT);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, title);
                        args.put(NotificationArgs.NotificationContent, message);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_no_credtis_buy));
                        args.put(NotificationArgs.NotificationSecondAction, MainActivity.this.getString(R.string.lov_string_notification_action_abort));

                        assert _notificationManager != null;
                        _notificationManager.handleNotification(NotificationIdentifier.Notification_No_Credits, args);
                    } else if (requestHeaderState.value() == 409) {
                        _notificationManager.showGeneralErrorNotification(MainActivity.this.getString(R.string.IDS_CHAT_ERROR_BLOCKEDUSER_GIFT));
                    }
                }
                // REQUEST: BUY A NEW EYE CATCHER SLOT
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.EyecatcherBecomeNow) {
                    // EYECATCHER SLOT ALREADY BOUGHT
                    if (requestHeaderState.value() == 409) {
                        _notificationManager.showGeneralErrorNotification(MainActivity.this.getString(R.string.IDS_USER_ALREADY_EYECATCHER));
                    } else if (requestHeaderState.value() == 402) {
                        // On buying an eye-catcher slot, 402 reuses the no-credits dialog with its
                        // own slot message. 409 is handled above with the already-eye-catcher
                        // text.
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_heart);
                        String title = MainActivity.this.getString(R.string.lov_string_notification_action_no_credtis_title);
                        String message = MainActivity.this.getString(R.string.IDS_CREDITS_VIEW_FAILURE_NOT_ENOUGH_CREDITS_TO_BUY_EYE_CATCHER_SLOT);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, title);
                        args.put(NotificationArgs.NotificationContent, message);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_no_credtis_buy));
                        args.put(NotificationArgs.NotificationSecondAction, MainActivity.this.getString(R.string.lov_string_notification_action_abort));

                        assert _notificationManager != null;
                        _notificationManager.handleNotification(NotificationIdentifier.Notification_No_Credits, args);
                    }
                }

                // CHAT MESSAGE SEND REQUEST:
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.ChatMessageSend) {
                    // For a chat message, 409 shows the blocked-user error. 402 hides the keyboard
                    // and opens buy-hearts with the navigation state the user came from under
                    // FROM_NAVIGATION_STATE. When the intent carries the chat partner's
                    // UserProfile, that profile's id is added as USER_ID.
                    if (requestHeaderState.value() == 409) {
                        String blockUserError = MainActivity.this.getString(R.string.IDS_CHAT_ERROR_BLOCKEDUSER_MESSAGE);
                        // User blocked you when you wrote
                        _notificationManager.showGeneralErrorNotification(blockUserError);
                    } else if (requestHeaderState.value() == 402) {
                        // NO CREDITS LEFT WHEN YOU TRIED TO SEND A MESSAGE
                        FwViewManager.getInstance().hideKeyboard();
                        // go to buy state (with the correct dto)
                        ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("FROM_NAVIGATION_STATE", viewManager.getCurrentNavigationState());
                        if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra")) {
                            Serializable extraData = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");
                            if (extraData instanceof UserProfile) {
                                UserProfile userProfile = (UserProfile) extraData;
                                args.addMoreArgs("USER_ID", userProfile.getProfileId());
                            }
                        }

                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.BuyHeartsDesired, args);
                    }
                }

                // REQUEST: UNLOCK PROFILE
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.UnlockUserProfile) {
                    // On unlocking a profile, 401 shows a general error with a fixed text. 402
                    // opens buy-hearts with the same FROM_NAVIGATION_STATE and optional USER_ID
                    // arguments as the chat 402 case.
                    if (requestHeaderState.value() == 401) {
                        _notificationManager.showGeneralErrorNotification(MainActivity.this.getString(R.string.IDS_USER_ALREADY_EYECATCHER));
                    }
                    if (requestHeaderState.value() == 402) {
                        // go to buy state (with the correct dto)
                        ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("FROM_NAVIGATION_STATE", viewManager.getCurrentNavigationState());
                        if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra")) {
                            Serializable extraData = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");
                            if (extraData instanceof UserProfile) {
                                UserProfile userProfile = (UserProfile) extraData;
                                args.addMoreArgs("USER_ID", userProfile.getProfileId());
                            }
                        }
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.BuyHeartsDesired, args);
                    }
                }

                // For self-deletion, 401 and 404 both show the delete-profile error dialog. Other
                // statuses show nothing here.
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.DeleteSelfUserProfile) {
                    int httpValue = requestHeaderState.value();

                    if (httpValue == 401 || httpValue == 404) {
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_attention);
                        int color = ContextCompat.getColor(context, R.color.lov_color_main_cta);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_TITLE));
                        args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_ERROR));
                        args.put(NotificationArgs.NotificationColor, color);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));

                        assert _notificationManager != null;
                        _notificationManager.handleNotification(NotificationIdentifier.Notification_General_Error, args);
                    }
                }
                // Profile detail requests show the general error only for 500.
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.UserProfileDetails) {
                    int httpValue = requestHeaderState.value();

                    if (httpValue == 500) {
                        _notificationManager.showGeneralErrorNotification();
                    }
                }
            }
        }
    };

    // Only results tagged Uploaded close the progress dialog and delete the temporary files that
    // bitmapLoaded and onUseCroppedPhotoDesired recorded. Other image results, and intents without
    // both extras, are ignored.
    protected BroadcastReceiver _handleUserImagesSuccessFull = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Get extra data included in the Intent
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof ImageResponse) {

                FlirtDataServices.ImageHandlingIdentifier isIntentFromUploadImage = (FlirtDataServices.ImageHandlingIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

                if (isIntentFromUploadImage == FlirtDataServices.ImageHandlingIdentifier.Uploaded) {
                    // the cached image files are no longer needed
                    FwViewManager.dismissProgressDialog();
                    MainActivity.this._deleteCachedImageFiles();
                }
            }
        }
    };

    // Second step of Facebook login. On success, the access token and the Facebook id go to the
    // API through authorizeUserWithFacebookId, and its answer arrives in
    // _handleFlirtDataServiceFacebookAuthenticationFinished. If either value is missing, nothing
    // is sent. On failure, the drawer is unlocked and the error text from the intent is shown.
    protected BroadcastReceiver _handleFacebookManagerLoginFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            FwViewManager viewManager = FwViewManager.getInstance();
            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            if (intent.getBooleanExtra("success", false) == true) {
                // notify server that we have a successful facebook login
                String accessToken = intent.getStringExtra("accessToken");
                String facebookId = intent.getStringExtra("facebookId");
                if (accessToken != null && facebookId != null) {
                    IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                    flirtDataService.authorizeUserWithFacebookId(facebookId, accessToken);

                    // The progress dialog appears only while no user is logged in. A repeated
                    // Facebook login from _handleUserLogin for a user who already exists therefore
                    // shows no dialog.
                    if (dataService.getCurrentUser() == null) {
                        FwViewManager.showProgressDialog(_activity, "", "Verbinde mit Facebook...");
                    }
                }

            } else {

                // unlock the drawer and show the error
                _navigationDrawerController.updateLockModeOfDrawerLayout(0);
                if (viewManager != null) viewManager.dismissLoadingView();

                String message = intent.getStringExtra("error");
                _notificationManager.showGeneralErrorNotification(message);
            }

        }
    };

    // Server answer to a Facebook authorization. The progress dialog always closes, and only a
    // Facebook-connected profile is acted on. An invisible profile gets a general error. One that
    // still needs basic setup is sent there with the Facebook id and token, read from the extra
    // map, in a FacebookAccessTokenResponseDto. A complete profile is bootstrapped with the
    // Facebook login type.
    protected BroadcastReceiver _handleFlirtDataServiceFacebookAuthenticationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            FacebookLoginResponseDto response = (FacebookLoginResponseDto) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            HashMap<String, String> extraData = (HashMap<String, String>) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

            FwViewManager viewManager = FwViewManager.getInstance();
            ViewNavigationController.ViewNavigationEventArgs args;

            FwViewManager.dismissProgressDialog();

            UserProfile userProfile = response.getUserProfile();
            if (userProfile.isFacebookConnected() == true) {
                if (userProfile.getIsVisible() != true) {

                    // unlock the drawer and show a general error
                    _navigationDrawerController.updateLockModeOfDrawerLayout(0);
                    if (viewManager != null) viewManager.dismissLoadingView();
                    _notificationManager.showGeneralErrorNotification();
                    return;

                } else {

                    if (response.userNeedsBasicSetup() == true) {

                        // prepare the request dto for the basic setup view
                        FacebookAccessTokenResponseDto requestDto = new FacebookAccessTokenResponseDto();
                        requestDto.setFacebookId(extraData.get("facebookId"));
                        requestDto.setFacebookAccessToken(extraData.get("accessToken"));

                        // handleBasicSetupAction takes the Facebook registration path when its
                        // args hold both FacebookId and FacebookAccessToken.
                        args = new ViewNavigationController.ViewNavigationEventArgs(FacebookAccessTokenResponseDto.class.getSimpleName(), requestDto);
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.BasicSetupDesired, args);
                        return;
                    } else {
                        viewManager.showLoadingView();
                        MainActivity.this._bootstrapAfterLogin(DataServiceGlobals.LoginType.Facebook);
                    }
                }
            }
        }
    };


    // Recounts unread messages from the conversation manager after a conversation list loads or
    // messages are marked as read, then redraws the badges. _attachBroadcastListeners registers it
    // under both actions.
    protected BroadcastReceiver _handleChatConversationsFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            int unreadMsgCount = flirtDataService.getChatConversationManager().getUnreadMessageCount();
            if (_liveStreamManager != null) {
                _liveStreamManager.updateNewMessages(unreadMsgCount);
            }
            _showNotViewedSymbolIfNessessary();
        }
    };


    // Refreshes the unread count like _handleChatConversationsFinished. It then shows a chat
    // dialog with chat and show-profile actions, but only for a SocketMessageRecievedResponse and
    // only when the chat conversation screen is not displayed. It is registered for both new
    // messages and new conversation routes.
    protected BroadcastReceiver _handleNewChatMessageReceivedFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            int unreadMsgCount = flirtDataService.getChatConversationManager().getUnreadMessageCount();
            if (_liveStreamManager != null) {
                _liveStreamManager.updateNewMessages(unreadMsgCount);
            }

            _showNotViewedSymbolIfNessessary();

            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                if (data instanceof SocketMessageRecievedResponse) {
                    SocketMessageRecievedResponse response = (SocketMessageRecievedResponse) data;
                    FwViewManager viewManager = FwViewManager.getInstance();
                    // no notification if we are already in the conversation view.
                    ViewNavigationController.ViewNavigationState currentState = viewManager.getCurrentNavigationState();
                    // The state check keeps the dialog from covering the conversation that already
                    // shows the message.
                    if (currentState != ViewNavigationController.ViewNavigationState.DisplaysChatConversation) {

                        UserProfile fromUser = response.getConversationMessage().getFromUser();
                        String notificationTitleText = context.getString(R.string.lov_string_notification_action_new_chat_title);
                        String notificationContentText = String.format(context.getString(R.string.lov_string_notification_action_new_chat_content), fromUser.getUsername());
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_chat);

                        HashMap<NotificationArgs, Object> args = new HashMap<>();
                        args.put(NotificationArgs.NotificationTitle, notificationTitleText);
                        args.put(NotificationArgs.NotificationContent, notificationContentText);
                        args.put(NotificationArgs.UserProfileForInteraction, fromUser);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_new_chat_chat));
                        args.put(NotificationArgs.NotificationSecondAction, MainActivity.this.getString(R.string.lov_string_notification_action_new_chat_show_profile));

                        MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_ChatMessage_Received, args);

                    }
                }
            }
        }
    };

    // Purchase flow, step one: a completed store purchase is sent to the API for validation. The
    // answer comes back through _handleInAppPurchaseValidationFinished. A null purchase is
    // ignored.
    protected BroadcastReceiver _handleInAppPurchaseManagerPurchaseFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Purchase purchase = (Purchase) intent.getSerializableExtra("kInAppPurchaseManager_Data");
            if (purchase != null) {
                IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                flirtDataService.requestInAppPurchaseValidation(purchase);
            }
        }
    };

    // validation via service
    protected BroadcastReceiver _handleInAppPurchaseValidationFinished = new BroadcastReceiver() {
        // Step two: a package name containing .abo is tracked as a VIP subscription and never
        // consumed. Every other validated purchase is consumed, and the consume result arrives in
        // _handle_InAppPurchaseManager_Product_Consumed. With a null response, neither branch
        // runs.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            InAppPurchaseValidationResponse purchase = (InAppPurchaseValidationResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            // track vip purchase if subscription
            if ((purchase != null && purchase.getOriginalPurchase() != null && purchase.getOriginalPurchase().getPackageName() != null) && (purchase.getOriginalPurchase().getPackageName().contains(".abo"))) {
                AnalyticsTracker.instance().trackVipUpgradeFinished(purchase.getOriginalPurchase().getPackageName());
            }

            if (purchase != null && !purchase.getOriginalPurchase().getPackageName().contains(".abo")) {
                InAppPurchaseManager.getInstance().consumeProduct(purchase.getOriginalPurchase());

            }
        }
    };

    // consumed for one time use only
    protected BroadcastReceiver _handle_InAppPurchaseManager_Product_Consumed = new BroadcastReceiver() {
        // Step three: a consumed product is tracked as a VIP upgrade when its package name
        // contains vippackage, otherwise as a credits purchase. Subscriptions are never consumed
        // in step two, so only one-time products reach this receiver.
        @Override
        public void onReceive(Context context, Intent intent) {
            Purchase purchase = (Purchase) intent.getSerializableExtra("kInAppPurchaseManager_Data");
            if (purchase.getPackageName().contains("vippackage")) {
                AnalyticsTracker.instance().trackVipUpgradeFinished(purchase.getPackageName());
            } else {
                AnalyticsTracker.instance().trackCreditsPurchaseFinished(purchase.getPackageName());
            }
        }
    };

    // Turns a credit booking pushed over the socket into a dialog. The reference name picks the
    // text, and an unknown name leaves the content empty, so nothing is shown. The amount must be
    // positive too. Example: daily_login with amount 5 gives a title and content formatted with 5,
    // the DailyLogin identifier and an overview action. Amount 0 shows nothing for any name.
    protected BroadcastReceiver _handleBalanceReportCreditsFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                Serializable extraData = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                if (extraData instanceof BalanceReportCreditEntry) {
                    BalanceReportCreditEntry creditEntry = (BalanceReportCreditEntry) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    NotificationIdentifier identifier = NotificationIdentifier.Notification_Credits_Received;

                    HashMap<NotificationArgs, Object> args = new HashMap<>();
                    int receivedCredits = creditEntry.getAmount();
                    String notificationTitleText = getString(R.string.IDS_CREDITS_VIEW_GET_FREE_CREDITS);

                    String notificationContentText = "";
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_heart);
                    String firstActionText = MainActivity.this.getString(R.string.IDS_OK);

                    //Check which type of balance message we received and display the appropriate message:
                    String referenceName = creditEntry.getReferenceName();
                    if (referenceName.contentEquals("daily_login")) {
                        notificationTitleText = String.format(context.getString(R.string.lov_string_notification_action_dayly_login_title), receivedCredits);
                        notificationContentText = String.format(context.getString(R.string.lov_string_notification_action_dayly_login_content), receivedCredits);
                        identifier = NotificationIdentifier.Notification_DailyLogin_Received;
                        firstActionText = MainActivity.this.getString(R.string.lov_string_notification_action_dayly_login_overview);
                    } else if (referenceName.contentEquals("fyber")) { // Credits from Fyber
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_FYBER), receivedCredits);
                    } else if (referenceName.contentEquals("facebook_connect")) { // Facebook connect
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_FACEBOOK_CONNECT), receivedCredits);
                    } else if (referenceName.contentEquals("promotion")) { // Promotion
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_PROMO), receivedCredits);
                    } else if (referenceName.contentEquals("email_verify")) { // E-mail verification
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_MAIL_VERIFY), receivedCredits);
                    } else if (referenceName.contentEquals("profile_verify")) { // Profile verification
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_PROFILE_VERIFY), receivedCredits);
                    } else if (referenceName.contentEquals("vip")) { // VIP status
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_VIP_STATUS), receivedCredits);
                    } else if (referenceName.contentEquals("paypal")) { // Credits from Paypal.
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_PAYPAL), receivedCredits);
                    } else if (referenceName.contentEquals("redeem_eyecatcher")) { // Bought an eye catcher slot
                        // This text takes no amount, but the positive-amount check below still
                        // applies to it.
                        notificationContentText = getString(R.string.IDS_CREDITS_RESPONSE_FOR_EYECATCHER);
                    } else if (referenceName.contentEquals("google_play_store_credits")) {
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_RESPONSE_IAP_SUCCESSFUL), receivedCredits);
                    } else if (referenceName.contentEquals("redeem_gift")) {
                        // Send a gift
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_SEND_GIFT), receivedCredits);
                    }

                    if (notificationContentText.length() > 0 && creditEntry.getAmount() > 0) {

                        args.put(NotificationArgs.NotificationTitle, notificationTitleText);
                        args.put(NotificationArgs.NotificationContent, notificationContentText);
                        args.put(NotificationArgs.NotificationDrawable, drawable);
                        args.put(NotificationArgs.NotificationFirstAction, firstActionText);

                        LogWrapper.d(TAG, notificationContentText);
                        MainActivity.this._notificationManager.handleNotification(identifier, args);
                    }
                }
            }
        }
    };

    // A new follower pushed over the socket. It is ignored while nobody is logged in or when the
    // payload is not a BookmarkResponse. Otherwise it shows a follower dialog pointing to the
    // feed, starts an immediate live-stream check and requests the current user's counters again.
    protected BroadcastReceiver _handleSocketBookmarkReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            UserProfile currentUser = dataService.getCurrentUser();

            if (currentUser != null && intent.getExtras().getSerializable("FLIRTDS_NOTIF_Param_Data") instanceof BookmarkResponse) {

                BookmarkResponse response = (BookmarkResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                UserProfile matchedUserProfile = response.getUserProfile();

                String notificationTitleText = context.getString(R.string.lov_string_notification_action_new_follower_title);
                String notificationContentText = String.format(context.getString(R.string.lov_string_notification_action_new_follower_content), matchedUserProfile.getUsername());
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_user_groups);
                drawable.mutate();

                HashMap<NotificationArgs, Object> args = new HashMap<>();
                args.put(NotificationArgs.NotificationTitle, notificationTitleText);
                args.put(NotificationArgs.NotificationContent, notificationContentText);
                args.put(NotificationArgs.UserProfileForInteraction, matchedUserProfile);
                args.put(NotificationArgs.NotificationDrawable, drawable);
                args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_new_follower_feed));
                MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_Follower_Received, args);
                if (MainActivity.this._liveStreamManager != null) {
                    MainActivity.this._liveStreamManager.watchForLiveStreamImmediately();
                }
                // refresh nr. of followers
                if (currentUser != null) {
                    int selfProfileId = currentUser.getProfileId();
                    dataService.requestCounterForUserProfile(selfProfileId);
                }
            }
        }
    };

    // A new match pushed over the socket. Every extras and payload check must pass before the
    // match dialog with start-chat and later actions appears. After that, the counters are
    // requested again when a user is logged in, and the live-stream manager polls at once.
    protected BroadcastReceiver _handleSocketMatchReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("FLIRTDS_NOTIF_Param_Data") && intent.getExtras().getSerializable("FLIRTDS_NOTIF_Param_Data") instanceof BookmarkResponse) {
                BookmarkResponse response = (BookmarkResponse) intent.getExtras().getSerializable("FLIRTDS_NOTIF_Param_Data");

                if (response != null) {
                    UserProfile matchedUserProfile = response.getUserProfile();
                    String notificationTitleText = context.getString(R.string.lov_string_notification_action_new_match_title);
                    String notificationContentText = String.format(context.getString(R.string.lov_string_notification_action_new_match_content), matchedUserProfile.getUsername());
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_wedding);
                    drawable.mutate();

                    HashMap<NotificationArgs, Object> args = new HashMap<>();
                    args.put(NotificationArgs.NotificationTitle, notificationTitleText);
                    args.put(NotificationArgs.NotificationContent, notificationContentText);
                    args.put(NotificationArgs.UserProfileForInteraction, matchedUserProfile);
                    args.put(NotificationArgs.NotificationDrawable, drawable);
                    args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_HotOrNot_Match_StartChat));
                    args.put(NotificationArgs.NotificationSecondAction, MainActivity.this.getString(R.string.IDS_HotOrNot_Match_Later));

                    MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_Match_Received, args);
                    // refresh nr. of matches

                    IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                    UserProfile currentUser = dataService.getCurrentUser();
                    if (currentUser != null) {
                        int selfProfileId = currentUser.getProfileId();
                        dataService.requestCounterForUserProfile(selfProfileId);
                    }

                    if (MainActivity.this._liveStreamManager != null) {
                        MainActivity.this._liveStreamManager.watchForLiveStreamImmediately();
                    }
                }
            }
        }
    };

    // A VIP state change clears the last sync time and reruns _handleUserLogin. That bootstraps
    // again for a LoginType.Flirtwiese session or repeats the Facebook login. The dialog follows
    // the isVip flag as read right away: a non-VIP user is offered a restore of purchases with a
    // cancel action, and a VIP user sees a success message with OK. Without a current user, no
    // dialog appears.
    protected BroadcastReceiver _handleSocketVipStateInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            flirtDataService.setLastSyncTime(null);
            // refresh current user profile
            _handleUserLogin();

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_vip);
            HashMap<NotificationArgs, Object> args = new HashMap<>();
            NotificationIdentifier identifier = NotificationIdentifier.Unspecified;
            UserProfile selfUserProfile = flirtDataService.getCurrentUser();
            if (selfUserProfile != null) {
                // show restore purchase dialog or show success
                String title, message = "";
                if (!selfUserProfile.isVip()) {
                    title = getString(R.string.IDS_VIP_MEMBER_HEADLINE);
                    message = getString(R.string.IDS_VIP_UPGRADE_EXPIRED);
                    args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_VIP_RESTORE_PURCHASES));
                    args.put(NotificationArgs.NotificationSecondAction, MainActivity.this.getString(R.string.IDS_CANCEL));
                    identifier = NotificationIdentifier.Notification_VIP_Restore;
                } else {
                    title = getString(R.string.IDS_VIP_MEMBER_HEADLINE);
                    message = getString(R.string.IDS_VIP_UPGRADE_SUCCESSFUL);
                    identifier = NotificationIdentifier.Notification_VIP_Success;
                    args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));
                }
                args.put(NotificationArgs.NotificationTitle, title);
                args.put(NotificationArgs.NotificationContent, message);
                args.put(NotificationArgs.NotificationDrawable, drawable);
                MainActivity.this._notificationManager.handleNotification(identifier, args);
            }
        }
    };

    // The reset-token mail was sent: shows the e-mail dialog with a check-mail action. Errors for
    // this request come through _handleApiError under RequestResetUserPassword.
    protected BroadcastReceiver _handleRequestResetPasswordTokenFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_email);
            drawable.mutate();

            HashMap<NotificationArgs, Object> args = new HashMap<>();
            args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_PASSWORD_RESET_TITLE));
            args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_LOGIN_PASSWORD_RESET_USER_ADVICE));
            args.put(NotificationArgs.NotificationDrawable, drawable);
            args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_check_email));

            MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_Email_Received, args);
        }
    };

    // The new password was accepted. It shows a success note with OK, then shows the loading view
    // and bootstraps with the Flirtwiese login type.
    protected BroadcastReceiver _handleRequestResetPasswordFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            FwViewManager viewManager = FwViewManager.getInstance();
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_password);
            drawable.mutate();

            HashMap<NotificationArgs, Object> args = new HashMap<>();
            args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_NOTE));
            args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_LOGIN_PASSWORD_RESET_SUCCESS_MESSAGE));
            args.put(NotificationArgs.NotificationDrawable, drawable);
            args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.IDS_OK));

            MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_Message, args);

            // then log the user in
            assert viewManager != null;
            viewManager.showLoadingView();
            MainActivity.this._bootstrapAfterLogin(DataServiceGlobals.LoginType.Flirtwiese);
        }
    };


    // Counts registration confirmations started by _handleStartupIntent. It allows one per
    // activity start, since onStop resets it to 0, and a recreated activity also begins at 0.
    protected int confirmRegisterCallCount = 0;


    // Stores the activity reference, then runs _internalOnCreate for the SDK, layout and manager
    // setup. View, drawer and navigation setup waits for onPostCreate, when the layout is in
    // place.
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		LogWrapper.i(TAG, "onCreate called");
		super.onCreate(savedInstanceState);

        this._activity = this;
        _internalOnCreate(savedInstanceState);

	}

	// The view manager singleton must exist before the notification manager built on it, and
	// before the main UI bootstrap and the AppStart event. The drawer then starts closed and
	// locked. A stored API key counts as an earlier registration, so the loading view appears and
	// a Ping is sent. _handlePingRequestFinished continues the startup from there.
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

        LogWrapper.i(TAG, "onPostCreate called");
        super.onPostCreate(savedInstanceState);

        FwViewManager viewManager = FwViewManager.CreateInstance(this,this);

        _notificationManager = new NotificationManager(viewManager,this,this);

        //initialize our single page application controller...bootstrap time
        viewManager.bootstrapMainUI();

        //signal the app start to the navigation
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.AppStart,null);

        // The toolbar lookup may return null. In that case no title or support action bar is set,
        // and setupDrawerToggle receives null.
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null) {

            toolbar.setTitle(getString(R.string.lov_string_navigation_menu_main));
            setSupportActionBar(toolbar);
        }

        NavigationView navigationView = (NavigationView)findViewById(R.id.main_navigation_view);
        DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.main_drawer_layout);

        ActionBarDrawerToggle drawerToggle = setupDrawerToggle(this, drawerLayout, toolbar);
        _navigationDrawerController = new NavigationDrawerController(navigationView, drawerLayout,drawerToggle,this, 1);
        // Hidden and locked closed at start. Error handlers and the bootstrap handler later pass 0
        // to unlock it.
        _navigationDrawerController.updateDrawerState(false);//don't show drawerlayout from begin
        _navigationDrawerController.updateLockModeOfDrawerLayout(1);


        //Watch for back stack item count so we can update our action bar controls accordingly
        // and listen for whenever the back stack changes so we can display Back arrow
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs after every back-stack change and chooses between the hamburger and the up arrow.
        // An empty back stack shows the hamburger, unlocks the drawer and redraws the not-viewed
        // badges. With entries, the five top-level states (main, feed, radar, match game,
        // contacts) keep the hamburger and an unlocked drawer. Any other state gets the up arrow
        // and a locked drawer. In every case the highlighted drawer item is then synced to the
        // current state.
        fragmentManager.addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {

                        ActionBar actionBar = getSupportActionBar();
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

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // Only the presence of a stored API key is checked here. Whether the key is still valid is
        // decided by the ping answer in _handlePingRequestFinished.
        boolean isRegistered = flirtDataService.getAppSettings().getApiKey() != null;
        if(isRegistered) {
            viewManager.showLoadingView();
            flirtDataService.Ping();
        }

	}


	// Receivers and the socket are attached here and released in onStop, so results and socket
	// pushes are handled only while the activity is started. Android calls onStart after onCreate
	// and before onRestoreInstanceState and onPostCreate.
	@Override
	protected void onStart() {

        LogWrapper.i(TAG, "onStart called");


        _attachBroadcastListeners();
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.connectSocket();


        super.onStart();
    }

	// Runs on every return to the foreground. It registers the push receiver and handles the
	// current intent again. When Play services are usable, it starts the push identification
	// service and connects the Google API client. It restarts live-stream watching when the
	// manager exists.
	@Override
    protected void onResume() {

		LogWrapper.i(TAG, "onResume called");

		super.onResume();

        Context context = getApplicationContext();
        if(context != null) {

            // The filter takes the push as the manifest's receiver does: its action, with the
            // package name as category. Priority 2 orders this receiver against other receivers
            // of the same ordered broadcast, and higher values run first. It is registered in
            // onResume and unregistered in onPause.
            IntentFilter intentFilter = new IntentFilter("com.google.android.c2dm.intent.RECEIVE");
            intentFilter.addCategory(context.getPackageName());
            intentFilter.setPriority(2);
            registerReceiver(_flirtPushMessageBroadcastReceiver, intentFilter );
        }


        // Links are handled here and not in onCreate, so intents delivered through onNewIntent are
        // handled too. _handleStartupIntent clears the link from getIntent() at its end, so the
        // next resume does not act on it again.
        _handleStartupIntent(getIntent());

        if(_checkGooglePlayServices()) {

            startService(new Intent(this, FlirtPushIdentificationService.class));

            IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);
            if (!googleApiClient.isConnected() || !googleApiClient.isConnecting()) {

                googleApiClient.connect();

            }
        }

        // Restarts the watching that onPause stopped. The extra immediate check picks up changes
        // that happened while the activity was paused.
        if (_liveStreamManager != null)
        {
            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            _liveStreamManager.runLiveStreamWatching(dataService);
            _liveStreamManager.watchForLiveStreamImmediately();
        }

        AnalyticsTracker.instance().resume();

	}

    // Replays a crop event that bitmapLoaded parked. Only bitmapLoaded puts into nextEvents, and
    // always under NeedToCropImage, so a non-empty map means that key is present. The entry is
    // removed after dispatch, so it runs once. runNextEvents does the same from a static context.
    @Override
    protected void onPostResume() {

        LogWrapper.i(TAG, "onPostResume called");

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


    // Wraps the base context with Calligraphy before the activity uses it, so views inflated
    // through this activity can take the library's custom fonts.
    @Override
    protected void attachBaseContext(Context newBase) {

        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));


    }

    // Mirrors onResume: it stops live-stream watching and unregisters the push receiver. The
    // loading view is dismissed only while FwViewManager's static _activityIsDestroyed flag is
    // false. When Play services are usable and the client is connected, location updates are
    // removed and the client disconnects.
    @Override
    protected void onPause() {

        if (_liveStreamManager != null)_liveStreamManager.stopLiveStreamWatching();
        unregisterReceiver(_flirtPushMessageBroadcastReceiver);
        LogWrapper.i(TAG, "onPause called");

        if(!FwViewManager._activityIsDestroyed) {

            //dismiss any loading view still present
            FwViewManager viewManager = FwViewManager.getInstance();
            assert viewManager != null;
            viewManager.dismissLoadingView();
        }

        IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);
        if(_checkGooglePlayServices() && googleApiClient.isConnected()) {

            googleApiClient.removeLocationUpdates(this);
            googleApiClient.disconnect();
        }

        AnalyticsTracker.instance().pause();

        super.onPause();
    }

	// Mirrors onStart: any running bootstrap is disposed and the progress dialog is closed before
	// the receivers are detached and the socket is disconnected.
	@Override
    protected void onStop() {

        if(_bootstrapHelper != null)_bootstrapHelper.dispose();
        FwViewManager.dismissProgressDialog();
		LogWrapper.i(TAG, "onStop called");

        _detachBroadcastListeners();
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.disconnectSocket();

        // Resetting the counter lets the next start confirm a registration link again.
        confirmRegisterCallCount = 0;

        super.onStop();
	}

    // Clears the data service's cache and the image helper's cached data when the system reports
    // low memory.
    @Override
    public void onLowMemory() {

        LogWrapper.i(TAG,"App is running out of memory => onLowMemory was called...but why??? We should not read this ;-)");

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.clearCache();

        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        imageHelper.cleanUp();

        super.onLowMemory();

    }

    // Saves the camera target and its crop mode only while a camera photo is pending. A recreated
    // activity can then still find the file when the result reaches onActivityResult.
    // onRestoreInstanceState reads both keys back.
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


    // setIntent makes the new intent what getIntent returns, so the onResume that follows passes
    // it to _handleStartupIntent.
    @Override
    protected void onNewIntent(Intent intent) {

        LogWrapper.i(TAG, "onNewIntent called");
        setIntent(intent);// update intent

        super.onNewIntent(intent);
    }



	// A drawer item was chosen. Each screen item fires its navigation event only when that screen
	// is not already shown, so choosing the current item sends no event. Logout logs out and
	// restarts. The highlighted item is updated after every action, including Logout and the
	// default case.
	@Override
	public void onNavigationDesired(NavigationDrawerController.NavigationDrawerControllerAction action) {

        FwViewManager viewManager = FwViewManager.getInstance();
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

                case Logout:
                _logoutUserAndRestartApp();
                break;

            default:
                break;


        }

        // update the highlighted navigation item
        _navigationDrawerController.updateNavigationController(action);

    }


	// Every activity result passes through all of these handlers in turn. The GPS settings result
	// (request code _gpsRequestCode, from activateGps) is rebroadcast locally as
	// onActivityResult_GPS. Gallery and camera results are loaded through the image helper with
	// this activity as listener, ending in bitmapLoaded or failedLoadBitmap. Then the in-app
	// purchase and Facebook managers each get the same codes and intent.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {

        if (requestCode == _gpsRequestCode) {

            Intent intent = new Intent("onActivityResult_GPS");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }

        // A request code that ResultAction does not map gives null and skips the image handling.
        ResultAction resultAction = ResultAction.fromInt(requestCode);
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

        if (resultAction != null) {


            switch (resultAction) {

                case UserProfileTakePictureFromGallery:

                    if (returnedIntent != null && resultCode == Activity.RESULT_OK)
                    {
                        Uri selectedImageUri = returnedIntent.getData();
                        if (selectedImageUri != null)
                            imageHelper.handleImageUriWithPicasso(selectedImageUri, this);

                    }
                    break;
                case UserProfileTakePictureFromCamera:

                    // The camera case uses the Uri kept in _imageFileUri, set when the camera was
                    // started, and not the returned intent. A cancelled result or a missing Uri
                    // does nothing.
                    if (resultCode == Activity.RESULT_OK && _imageFileUri != null)
                        imageHelper.handleImageUriWithPicasso(_imageFileUri, this);
                    break;

                default:
                    break;

            }
        }


        // Both managers receive every result, including the image and GPS ones handled above.
        InAppPurchaseManager.getInstance().handleOnActivityResult(requestCode, resultCode, returnedIntent);

        FacebookManager.Instance(this).handleOnActivityResult(requestCode, resultCode, returnedIntent);

        LogWrapper.i(TAG,"onActivityResult called");
        super.onActivityResult(requestCode, resultCode, returnedIntent);

	}

    // On JELLY_BEAN and older the answer comes from _isDestroyed, which onDestroy sets just before
    // super.onDestroy.
    @Override
    public boolean isDestroyed() {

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

        _isDestroyed = true;

        super.onDestroy();
	}

    // Back is handled in order. An open drawer closes. While a notification dialog is showing, or
    // the notification manager is null, back does nothing. A visible modal popover is closed by
    // the view manager. Otherwise, an empty back stack asks whether to close the app, and a
    // non-empty one sends a Back navigation event and syncs the drawer highlight.
    @Override
    public void onBackPressed() {

        if (_navigationDrawerController != null && _navigationDrawerController.isOpen()) {
            //Handle the back action - instantly close the navigation drawer.
            _navigationDrawerController.forceCloseDrawer();

        } else if (_notificationManager != null && _notificationManager.isNotificationShowing() == false) {

            FwViewManager viewManager = FwViewManager.getInstance();
            assert  viewManager != null;

            // if a modal popover is visible close it when the user hits the Back Button
            if(viewManager.handleBackPressedForModalPopOver() == false){


                int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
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


    // Match game callbacks. Values are cast straight from the args map, so each case needs its
    // keys: ProfileIdForVisit, Offset, MatchedUserProfile, and MatchedUserProfileIsHot for votes.
    // ShowMatchView only raises the local match dialog. Sending a vote is the separate
    // RequestForAddVote case.
    @Override
    public void handleHotOrNotAction(HotOrNotAction action, HashMap<HotOrNotArgs,Object> args){

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        FwViewManager viewManager = FwViewManager.getInstance();

        switch (action)
        {

            case UserProfileVisitDesired:

                // Casting the map's Object to int unboxes an Integer. A missing key gives null,
                // and the cast then throws NullPointerException.
                int profileId = (int)args.get(HotOrNotArgs.ProfileIdForVisit);

                ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);
                assert viewManager !=null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired,viewNavigationArgs);

                break;

            case RequestForUserProfils:

                int offset = (int)args.get(HotOrNotArgs.Offset);
                // Sends 30 with the offset from the match game. The resulting list is not handled
                // in this method.
                flirtDataService.requestHotOrNotUserList(30,offset);
                break;

            case ShowMatchView:

                UserProfile matchedUserProfile = (UserProfile)args.get(HotOrNotArgs.MatchedUserProfile);
                _createAndAddMatchNotification(matchedUserProfile);
                break;

            case RequestForAddVote:

                matchedUserProfile = (UserProfile)args.get(HotOrNotArgs.MatchedUserProfile);
                boolean isHot = (boolean) args.get(HotOrNotArgs.MatchedUserProfileIsHot);
                flirtDataService.sendHotOrNotVoteForUser(matchedUserProfile,isHot);
                break;

            case NoResultsForSearchCriteria:
                _notificationManager.showGeneralErrorNotification(getString(R.string.IDS_HotOrNot_NoResult_Message));
                break;
            default: break;
        }
    }

    // AlreadyThere opens login, prefilled with e-mail and password when both are in the map. With
    // a null map it does nothing. NEW_LOGIN_DESIRED does not register yet: it only validates mail
    // and password. _handleValidationRequestFinished moves on to NewLoginDesired only when the
    // mail is free and both values are valid.
    @Override
    public void handleStartFragmentAction(StartFragment.StartFragmentAction action, HashMap<StartFragment.StartFragmentArgs, String> args) {
        FwViewManager viewManager = FwViewManager.getInstance();
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        switch (action) {
            case AlreadyThere:
                assert viewManager != null;
                if (args != null) {
                    if (args.containsKey(StartFragment.StartFragmentArgs.EMAIL) && args.containsKey(StartFragment.StartFragmentArgs.PASSWORD)) {
                        String email = args.get(StartFragment.StartFragmentArgs.EMAIL);
                        String password = args.get(StartFragment.StartFragmentArgs.PASSWORD);
                        ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("START_FILLED_EMAIL", email);
                        viewNavigationEventArgs.addMoreArgs("START_FILLED_PW", password);
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.LoginDesired, viewNavigationEventArgs);
                    } else {
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.LoginDesired, null);
                    }
                }
                break;
            case FacebookLoginDesired:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FacebookLoginDesired, null);
                break;
            case GeneralTermsDesired: {
                // The start option travels as the key of the event args: the ordinal of
                // ShowGeneralTerms as a string, with a null value. DataprivacyDesired does the
                // same with ShowDataPrivacy.
                ViewNavigationController.ViewNavigationEventArgs eventArgs = new ViewNavigationController.ViewNavigationEventArgs(String.valueOf(FwViewManager.GeneralTermsFragmentStartOptions.ShowGeneralTerms.ordinal()), null);
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GeneralTermsDesired, eventArgs);
            }
                break;
            case DataprivacyDesired: {
                ViewNavigationController.ViewNavigationEventArgs eventArgs = new ViewNavigationController.ViewNavigationEventArgs(String.valueOf(FwViewManager.GeneralTermsFragmentStartOptions.ShowDataPrivacy.ordinal()), null);
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GeneralTermsDesired, eventArgs);
            }
                break;
            case NEW_LOGIN_DESIRED:
                if (args != null &&
                        args.containsKey(StartFragment.StartFragmentArgs.EMAIL) &&
                        args.containsKey(StartFragment.StartFragmentArgs.PASSWORD)) {
                    String email = args.get(StartFragment.StartFragmentArgs.EMAIL);
                    String password = args.get(StartFragment.StartFragmentArgs.PASSWORD);

                    ValidateRequestDto dto = new ValidateRequestDto();
                    dto.setValidationIdentifier(ValidateRequestDto.ValidationIdentifier.MailAndPasswordValidation);
                    dto.setMail(email);
                    dto.setPassword(password);
                    dataService.validate(dto);
                }
                break;
        }
    }

    // Builds the invalid-mail dialog from fixed strings: title, content, accent color, mail icon
    // and one OK action. handleLoginFragmentMailInputFailure builds the same layout from text the
    // caller supplies.
    @Override
    public void handleStartFragmentMailInputFailure() {
        String title = getString(R.string.lov_string_notification_action_incorrect_email_title);
        String content = getString(R.string.lov_string_notification_action_incorrect_email_content);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_email);
        int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        HashMap<NotificationArgs, Object> args = new HashMap<>();
        args.put(NotificationArgs.NotificationTitle, title);
        args.put(NotificationArgs.NotificationContent, content);
        args.put(NotificationArgs.NotificationColor, color);
        args.put(NotificationArgs.NotificationDrawable, drawable);
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));

        _notificationManager.handleNotification(NotificationIdentifier.Notification_Email_Validation_Failure, args);
    }

    // The password counterpart of the mail failure above, with the password icon and the
    // Password_Failure identifier.
    @Override
    public void handleStartFragmentPasswordInputFailure() {
        String title = getString(R.string.lov_string_notification_action_incorrect_pw_title);
        String content = getString(R.string.lov_string_notification_action_incorrect_pw_content);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_password);
        int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        HashMap<NotificationArgs, Object> args = new HashMap<>();
        args.put(NotificationArgs.NotificationTitle, title);
        args.put(NotificationArgs.NotificationContent, content);
        args.put(NotificationArgs.NotificationColor, color);
        args.put(NotificationArgs.NotificationDrawable, drawable);
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));

        _notificationManager.handleNotification(NotificationIdentifier.Notification_Password_Failure, args);
    }

    // Starts the Facebook SDK login with read permissions. Its result reaches onActivityResult,
    // which forwards it to FacebookManager, and the outcome is broadcast to
    // _handleFacebookManagerLoginFinished.
    @Override
    public void onFacebookLoginConfirm() {
        FacebookManager.Instance(this).loginWithReadPermissions(this);
        LogWrapper.d(TAG, "FACEBOOKLOGIN");
    }

    // The profile is read before the switch, so every action needs a UserProfile under
    // userProfile. The vote action toggles: a user who already has this user's vote loses it,
    // otherwise a vote is added.
    @Override
    public void handleFlirtFinderListFragmentAction(FlirtFinderListFragmentAction action, HashMap<FlirtFinderListFragmentArgs, Object> args) {
        UserProfile user = (UserProfile) args.get(FlirtFinderListFragmentArgs.userProfile);
        FwViewManager viewManager = FwViewManager.getInstance();
        switch (action) {
            case showUserProfile:
                // By slug: search results are not cached, so the profile screen loads the profile.
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, new ViewNavigationController.ViewNavigationEventArgs("USER_SLUG", user.getSlug()));
                break;
            case sendMessage:
                assert viewManager != null;
                viewManager.showChatMessagesView(user);
                break;
            case vote:
                IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                if(flirtDataService.isUserVoted(user.getProfileId()))
                    flirtDataService.removeVoteForUserProfile(user.getProfileId());
                else
                    flirtDataService.addVoteForUserProfile(user.getProfileId());
                break;
        }
    }

    // StartChat queues a dynamic conversation event instead of dispatching it, as
    // startChatWithUser does. NoteForLater only closes the match view.
    @Override
    public void handleHotOrNotMatchAction(HotOrNotMatchAction action, UserProfile matchedProfile) {
        FwViewManager viewManager = FwViewManager.getInstance();
        if (viewManager != null) {
            switch (action) {
                case StartChat:
                    ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", matchedProfile.getProfileId());
                    viewManager.addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicConversationDesired, args);
                    break;
                case NoteForLater:
                    viewManager.dismissMatchView();
                    break;
            }
        }
    }

    // Login screen actions run only with a network connection. Without one, the network-lost
    // dialog is shown instead, provided the notification manager exists.
    @Override
    public void handleLoginFragmentAction(LoginFragmentAction actionType,
                                          HashMap<LoginFragmentArg, String> args) {
        FwViewManager viewManager = FwViewManager.getInstance();
        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);
        if (contextHelper.isNetworkAvaliable())
            switch (actionType) {
                case LOGIN:
                    // A success arrives in _handleLoginSuccessFull. A 403 arrives in
                    // _handleApiError, which shows the login error while nobody is logged in.
                    String userIdentification = args.get(LoginFragmentArg.EMAIL);
                    String userPassword = args.get(LoginFragmentArg.PASSWORD);
                    IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                    flirtDataService.authorizeUserWithMail(userIdentification, userPassword);
                    LogWrapper.d(TAG, "Perform login with user idenfication and password");
                    break;
                case FACEBOOKLOGIN:
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    // getCurrentAccessToken returns null while the Facebook SDK holds no logged-in
                    // session. In that case the Facebook login screen opens first, and with a
                    // token the login runs directly.
                    if (accessToken == null) {
                        assert viewManager != null;
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FacebookLoginDesired, null);
                    } else {
                        FacebookManager.Instance(this).loginWithReadPermissions(this);
                        LogWrapper.d(TAG, "FACEBOOKLOGIN");
                    }
                    break;
                case REQUEST_PASSWORD:
                    LogWrapper.d(TAG, "REQUEST_PASSWORD");
                    String userEmail = args.get(LoginFragmentArg.EMAIL);
                    IFlirtDataService flirtDataService2 = HelperFactory.getInstance().getService(IFlirtDataService.class);
                    flirtDataService2.requestResetPasswordToken(userEmail);
                    break;
            }
        else if (_notificationManager != null) {
            String notificationTitleText = getString(R.string.IDS_ERROR_TITLE);
            String notificationContentText = getString(R.string.IDS_ERROR_NO_NETWORK);

            int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);
            HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
            notificationArgs.put(NotificationArgs.NotificationTitle, notificationTitleText);
            notificationArgs.put(NotificationArgs.NotificationContent, notificationContentText);
            notificationArgs.put(NotificationArgs.NotificationColor, color);
            notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));
            _notificationManager.handleNotification(NotificationIdentifier.Notification_NetworkConnectionLost, notificationArgs);
        }
    }

    @Override
    public void handleLoginFragmentMailInputFailure(String title, String message) {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_email);
        int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        HashMap<NotificationArgs, Object> args = new HashMap<>();
        args.put(NotificationArgs.NotificationTitle, title);
        args.put(NotificationArgs.NotificationContent, message);
        args.put(NotificationArgs.NotificationColor, color);
        args.put(NotificationArgs.NotificationDrawable, drawable);
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));

        _notificationManager.handleNotification(NotificationIdentifier.Notification_Email_Validation_Failure, args);
    }

    @Override
    public void handleLoginFragmentPasswordInputFailure(String title, String message) {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_password);
        int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        HashMap<NotificationArgs, Object> args = new HashMap<>();
        args.put(NotificationArgs.NotificationTitle, title);
        args.put(NotificationArgs.NotificationContent, message);
        args.put(NotificationArgs.NotificationColor, color);
        args.put(NotificationArgs.NotificationDrawable, drawable);
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));

        _notificationManager.handleNotification(NotificationIdentifier.Notification_Password_Failure, args);
    }

    // SendMail opens a mail chooser with a fixed recipient and subject. The message/rfc822 type
    // limits the choice to apps that handle e-mail. Logout asks for confirmation before closing.
    @Override
    public void handleGeneralTermsAndDataPrivacyAction(GeneralTermsDataPrivacyAction action) {
        switch (action) {
            case SendMail:
                String[] recipients = {"support@app.example"};
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Frage");
                startActivity(Intent.createChooser(intent, "Email versenden"));
                break;
            case Logout:
                _showLogoutNotification();
                break;
        }
    }

    // Gender and age choices need no server check, so each advances at once with a Select event.
    // Birthday and name are validated first, and _handleValidationRequestFinished sends Select
    // only for a valid result while the matching setup screen is still shown. BasicSetupFinished
    // registers the user. With both Facebook keys present it sends a Facebook basic-setup request,
    // otherwise a mail registration with a progress dialog.
    @Override
    public void handleBasicSetupAction(BasicSetupController.BasicSetupAction action, HashMap<BasicSetupController.BasicSetupArg, Object> args) {
        final IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        final ViewNavigationController.ViewNavigationEventArgs eventArgs;
        ValidateRequestDto dto;
        FwViewManager viewManager = FwViewManager.getInstance();

        switch (action) {
            case GenderSelected:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Select, null);
                break;
            case AgeSelected:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Select, null);
                break;
            case BirthdaySelected:
                if (args.containsKey(BasicSetupController.BasicSetupArg.Birthday)) {
                    Date birthday = (Date) args.get(BasicSetupController.BasicSetupArg.Birthday);
                    // Formats in the device's default time zone. For example, a Date of 5 March
                    // 1990 becomes 1990-03-05.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedBirthday = formatter.format(birthday);

                    dto = new ValidateRequestDto();
                    dto.setValidationIdentifier(ValidateRequestDto.ValidationIdentifier.BirthdayValidation);
                    dto.setBirthday(formattedBirthday);

                    dataService.validate(dto);
                }
                break;
            case NameSelected:
                if (args.containsKey(BasicSetupController.BasicSetupArg.Username)) {
                    String username = (String) args.get(BasicSetupController.BasicSetupArg.Username);

                    dto = new ValidateRequestDto();
                    dto.setValidationIdentifier(ValidateRequestDto.ValidationIdentifier.UsernameValidation);
                    dto.setUsername(username);

                    dataService.validate(dto);
                }
                break;
            case GeneralTermsDesired:
                eventArgs = new ViewNavigationController.ViewNavigationEventArgs(String.valueOf(FwViewManager.GeneralTermsFragmentStartOptions.ShowGeneralTerms.ordinal()), null);
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GeneralTermsDesired, eventArgs);
                break;
            case DataPrivacyDesired:
                eventArgs = new ViewNavigationController.ViewNavigationEventArgs(String.valueOf(FwViewManager.GeneralTermsFragmentStartOptions.ShowDataPrivacy.ordinal()), null);
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GeneralTermsDesired, eventArgs);
                break;
            case BasicSetupFinished:
                if (args != null) {
                    IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

                    String email = (String) args.get(BasicSetupController.BasicSetupArg.UserMail);
                    String password = (String) args.get(BasicSetupController.BasicSetupArg.Password);
                    String username = (String) args.get(BasicSetupController.BasicSetupArg.Username);
                    Date dateOfBirthday = (Date) args.get(BasicSetupController.BasicSetupArg.Birthday);
                    GenderIdentifier genderIdentifier = (GenderIdentifier) args.get(BasicSetupController.BasicSetupArg.GenderIdentifier);
                    String country = (String) args.get(BasicSetupController.BasicSetupArg.Country);
                    String zipCode = (String) args.get(BasicSetupController.BasicSetupArg.ZipCode);
                    String hometown = (String) args.get(BasicSetupController.BasicSetupArg.Hometown);

                    RegistrationRequestDto registrationRequestDto = new RegistrationRequestDto(email, password, username, dateOfBirthday, genderIdentifier);
                    registrationRequestDto.setCountry(country);
                    registrationRequestDto.setZipCode(zipCode);
                    registrationRequestDto.setHometown(hometown);

                    // GooglePlaceId is optional and only set when present. The Facebook branch
                    // below repeats the same check for its own DTO.
                    if (args.containsKey(BasicSetupController.BasicSetupArg.GooglePlaceId)) {
                        String googlePlaceId = (String) args.get(BasicSetupController.BasicSetupArg.GooglePlaceId);
                        registrationRequestDto.setGooglePlaceId(googlePlaceId);
                    }

                    // Both Facebook keys must be present. This request carries no mail or password
                    // and always marks the terms as accepted. Its success arrives in
                    // _handleFacebookRegistrationFinished.
                    if (args.containsKey(BasicSetupController.BasicSetupArg.FacebookId) && args.containsKey(BasicSetupController.BasicSetupArg.FacebookAccessToken)) {
                        BasicSetupRequestDto requestDto = new BasicSetupRequestDto();
                        requestDto.setBirthday(dateOfBirthday);
                        requestDto.setCity(hometown);
                        requestDto.setCountry(country);
                        requestDto.setZip(zipCode);
                        requestDto.setGender(genderIdentifier);
                        requestDto.setTermsAccepted(true);
                        requestDto.setUsername(username);

                        if (args.containsKey(BasicSetupController.BasicSetupArg.GooglePlaceId)) {
                            String googlePlaceId = (String) args.get(BasicSetupController.BasicSetupArg.GooglePlaceId);
                            requestDto.setGooglePlaceId(googlePlaceId);
                        }

                        flirtDataService.requestFacebookRegistrationBasicSetup(requestDto);
                    } else {
                        // A success arrives in _handleRegistrationFinished, which closes this
                        // dialog. A 403 arrives in _handleApiError under
                        // UserRegistrationWithBasicSetup, which also closes it.
                        FwViewManager.showProgressDialog(this, "", "Registrierung wird durchgeführt...");
                        flirtDataService.requestRegistrationUserWithBasicSetup(registrationRequestDto);
                    }
                }
                break;
            case FacebookLoginDesired:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FacebookLoginDesired, null);
                break;
        }
    }

    @Override
    public void handleBasicSetupInputFailure(String message) {
        _notificationManager.showGeneralErrorNotification(message);
    }

    // The progress bar belongs to the basic-setup layout. When it is not in the view hierarchy,
    // the call does nothing.
    @Override
    public void setBasicSetupProgress(int progress) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.basicsetup_fragment_progressbar);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    // Returns 0 when the bar is not found, the same value as an empty bar.
    @Override
    public int getBasicSetupProgress() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.basicsetup_fragment_progressbar);
        int progress = 0;

        if (progressBar != null) {
            progress = progressBar.getProgress();
        }

        return progress;
    }

    //region BasicSetupCallbacks
    @Override
    public void setIBasicSetupGenderFragmentCallback(BasicSetupGenderFragment.IBasicSetupGenderFragmentCallback callback) {
        // Each setter looks up its fragment by tag and passes the callback only when the fragment
        // manager finds it. The gender setter also closes any progress dialog that is still open.
        BasicSetupGenderFragment fragment = (BasicSetupGenderFragment) getSupportFragmentManager().findFragmentByTag(BasicSetupGenderFragment.TAG);
        if (fragment != null) {
            fragment.setCallback(callback);
        }
        FwViewManager.dismissProgressDialog();
    }

    @Override
    public void setIBasicSetupAgeFragmentCallback(BasicSetupAgeFragment.IBasicSetupAgeFragmentCallback callback) {
        BasicSetupAgeFragment fragment = (BasicSetupAgeFragment) getSupportFragmentManager().findFragmentByTag(BasicSetupAgeFragment.TAG);
        if (fragment != null) {
            fragment.setCallback(callback);
        }
    }

    @Override
    public void setIBasicSetupBirthdayFragmentCallback(BasicSetupBirthdayFragment.IBasicSetupBirthdayFragmentCallback callback) {
        BasicSetupBirthdayFragment fragment = (BasicSetupBirthdayFragment) getSupportFragmentManager().findFragmentByTag(BasicSetupBirthdayFragment.TAG);
        if (fragment != null) {
            fragment.setCallback(callback);
        }
    }

    @Override
    public void setIBasicSetupNameFragmentCallback(BasicSetupNameFragment.IBasicSetupNameFragmentCallback callback) {
        BasicSetupNameFragment fragment = (BasicSetupNameFragment) getSupportFragmentManager().findFragmentByTag(BasicSetupNameFragment.TAG);
        if (fragment != null) {
            fragment.setCallback(callback);
        }
    }

    @Override
    public void setIBasicSetupHometownFragmentCallback(BasicSetupHometownFragment.IBasicSetupHometownFragmentCallback callback) {
        BasicSetupHometownFragment fragment = (BasicSetupHometownFragment) getSupportFragmentManager().findFragmentByTag(BasicSetupHometownFragment.TAG);
        if (fragment != null) {
            fragment.setCallback(callback);
        }
    }
    //endregion

    //region ResetPassword
    @Override
    public void onResetPassword(String password, String resetToken) {
        // Sends the reset token with the new password. A success arrives in
        // _handleRequestResetPasswordFinished, and a 401 in _handleApiError under
        // ResetUserPassword.
        LogWrapper.d(TAG, "onResetPassword");
        final IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.requestResetPassword(resetToken, password);
    }

    // Same dialog layout as the login password failure, with the title and text the caller
    // supplies.
    @Override
    public void handleResetPasswordInputFailure(String title, String message) {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_password);
        int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);
        HashMap<NotificationArgs, Object> args = new HashMap<>();
        args.put(NotificationArgs.NotificationTitle, title);
        args.put(NotificationArgs.NotificationContent, message);
        args.put(NotificationArgs.NotificationColor, color);
        args.put(NotificationArgs.NotificationDrawable, drawable);
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));

        _notificationManager.handleNotification(NotificationIdentifier.Notification_Password_Failure, args);
    }
    //endregion

    @Override
    public void handleMainFragmentAction(MainFragmentAction action, HashMap<MainFragmentArgs, Object> args)
    {
        // Main screen callbacks. FragmentDisplayed burns down the view manager's queued events,
        // those added through addEventToEventList by deep links and notification actions, then
        // syncs the drawer highlight. GPSRequired has no break and falls through into default,
        // which only breaks.
        LogWrapper.d(TAG, "handleMainFragmentAction" + action.toString());

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        FwViewManager viewManager = FwViewManager.getInstance();

        switch (action)
        {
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
                // Neighborhood search: a 500 km radius, the age range and wanted gender from the
                // Flirtfinder settings, and the radar flag set a few lines below.
                SearchProfileCriteriaRequestDto searSearchProfileCriteriaRequestDto = new SearchProfileCriteriaRequestDto(SearchProfileCriteriaRequestDto.RequestIdentifier.FromRadar);
                searSearchProfileCriteriaRequestDto.setSearchMaxDistanceInKm(500);
                searSearchProfileCriteriaRequestDto.setSearchMinAge(flirtAppSettings.getFlirtFinderLowerAgeValue());
                searSearchProfileCriteriaRequestDto.setSearchMaxAge(flirtAppSettings.getFlirtFinderUpperAgeValue());
                LookingForIdentifier lookingForIdentifier = flirtAppSettings.getFlirtFinderDesiredGenderOfMyOwn();
                searSearchProfileCriteriaRequestDto.setSearchLookingFor(lookingForIdentifier);

                // Take the positions in following order
                // 1. From gps
                // 2. User position from server

                LatLng userLocation = flirtDataService.getCurrentUserLocation();

                // The data service's current location takes priority, then the position stored on
                // the profile. With neither available, no coordinates are set on the DTO.
                if (userLocation != null) {
                    searSearchProfileCriteriaRequestDto.setSearchLatitude(userLocation.latitude);
                    searSearchProfileCriteriaRequestDto.setSearchLongitude(userLocation.longitude);
                } else if (flirtDataService.getCurrentUser() != null) {
                    searSearchProfileCriteriaRequestDto.setSearchLatitude(flirtDataService.getCurrentUser().getLocationLat());
                    searSearchProfileCriteriaRequestDto.setSearchLongitude(flirtDataService.getCurrentUser().getLocationLng());
                }

                searSearchProfileCriteriaRequestDto.setSearchRadar(true);

                // The DTO is always built, but the search runs only when the GPS provider is
                // enabled. Otherwise this method calls itself with GPSRequired and null args to
                // show the activate-GPS dialog.
                LocationManager manager=( LocationManager )this.getSystemService( Context.LOCATION_SERVICE );
                // Ask for gps instead of searching if no gps activated
                if(!(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)))
                {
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
                _updateNavigationDrawer();
                break;
            case SelfUserProfileDesired:
                // Passes the raw map value without a cast, unlike the other profile cases, which
                // unbox it to int.
                if(args != null && args.containsKey(MainFragmentArgs.UserProfileId)) {
                    ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs
                            = new ViewNavigationController.ViewNavigationEventArgs(
                                    "USER_ID",
                                    args.get(MainFragmentArgs.UserProfileId));
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
                }
                break;
            case OtherUserProfileDesired:
                if(args != null && args.containsKey(MainFragmentArgs.UserProfileId)) {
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

    // Profile screen callbacks. The cases that use an id do nothing unless the args hold
    // UserProfileId. Image additions set a rectangular crop before the picker starts, because
    // bitmapLoaded reads _cropIndicator when the image comes back.
    @Override
    public void handleUserProfileFragmentAction(UserProfileAction actionType, HashMap<UserProfileFragmentArg, Object> args) {
        FwViewManager viewManager = FwViewManager.getInstance();
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

        IFlirtDataService flirtDataService
                = HelperFactory.getInstance().getService(IFlirtDataService.class);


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
                _cropIndicator = CropIndicator.RecangleWithAspectRatio;
                // Keeps the camera target Uri for onActivityResult. onSaveInstanceState keeps it
                // across recreation.
                _imageFileUri = imageHelper.getImageUriAndStartIntentForPhotoFromCamera(this);
                break;

            case AddImageFromGallery:
                _cropIndicator = CropIndicator.RecangleWithAspectRatio;
                imageHelper.startIntentForPhotoFromGallery(this);
                break;

            // Toggles the vote, then predicts the vote state using the new value, !isVoted.
            // Example: with no vote yet, isVoted is false, a vote is added and the prediction uses
            // true. If that prediction is Match, the match dialog appears now, without waiting for
            // the server.
            case AddUserToVoteList:
                LogWrapper.d(TAG, "AddUserToVoteList");

                if(args != null && args.containsKey(UserProfileFragmentArg.UserProfile) ) {
                    UserProfile user = (UserProfile) args.get(UserProfileFragmentArg.UserProfile);

                    //vote user
                    boolean isVoted = flirtDataService.isUserVoted(user.getProfileId());
                    if(isVoted) {
                        flirtDataService.removeVoteForUserProfile(user.getProfileId());

                    } else {
                        flirtDataService.addVoteForUserProfile(user.getProfileId());
                    }

                    IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);

                    VoteIdentifier predictedVoteState
                            = userHelper.predictVoteStateForUser(user, !isVoted);

                    if(predictedVoteState == VoteIdentifier.Match) {
                        _createAndAddMatchNotification(user);
                    }

                }
                break;
            case Block:
                // Blocking applies only to users not yet on the blocked list, and unblocking only
                // to users on it, both on behalf of the current user. With no current user,
                // nothing is sent.
                if(args != null && args.containsKey(UserProfileFragmentArg.UserProfileId)) {
                    int userId = (int) args.get(UserProfileFragmentArg.UserProfileId);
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

    // The hometown dialog is passed to the notification manager under DialogToHost with the
    // Dialog_Notification_GPSRequired identifier. handleHometownDialogClosed closes that dialog
    // notification again.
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

    @Override
    public void handleHometownDialogClosed() {
        // Close the dialog notification, if active
        if(_notificationManager.isDialogNotificationActive()) {
            _notificationManager.forceToCloseDialogNotification();
        }
    }

    @Override
    public void handleSloganDialogClosed() {

        // hide the keyboard manually in the UserProfileFragement
        FwViewManager viewManager = FwViewManager.getInstance();
        if(viewManager != null) {
            viewManager.hideKeyboard();
        }

    }

    // Chat list callbacks. ShowChat takes the partner from the conversation route and opens that
    // conversation. UserProfileDesired expects an int under UserProfileId. ShowGiftView opens the
    // gift view for the profile stored under userProfile.
    @Override
    public void handleChatConversationsAction(ChatConversationsAction actionType,
                                              HashMap<ChatConversationsArg, Object> args) {

        FwViewManager viewManager = FwViewManager.getInstance();

        switch (actionType) {
            case ShowChat:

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
            case ShowGiftView:

                viewManager.showGiftView((UserProfile) args.get(ChatConversationsArg.userProfile));
                break;
        }
    }

    // sendGift posts the gift. On success, _handleConversationSendGiftFinished closes the gift
    // view. 402 and 409 are handled in _handleApiError under SendGift.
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
                IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                flirtDataService.postConversationGift(userProfile, gift);
                break;
        }
    }

    // showUserProfile closes the quick view and requests the profile details. This method itself
    // does not navigate.
    @Override
    public void handleUserProfileQuickViewActionCallback(UserProfileQuickViewAction action, HashMap<UserProfileQuickViewArgs, Object> args) {

        FwViewManager viewManager = FwViewManager.getInstance();
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        switch (action)
        {
            case dismissQuickView:
            {
                assert viewManager != null;
                viewManager.dismissUserProfileQuickView();

            }
            break;
            case showUserProfile:
            {
                UserProfile userProfile = (UserProfile) args.get(UserProfileQuickViewArgs.userProfile);

                assert viewManager != null;
                viewManager.dismissUserProfileQuickView();

                flirtDataService.requestProfileDetails(userProfile.getProfileId());

            }

        }

    }

    // Radar callbacks. A radar request takes its position from the Location in the args when
    // present, else from the data service's current location, else from the profile. It asks for
    // 30 results starting at 0. Visiting a profile from the radar needs the PeopleNearBy
    // permission. Without it, the unlock dialog appears with the profile attached.
    @Override
    public void handleFlirtRadarAction(FlirtRadarAction action, HashMap<FlirtRadarArgs, Object> args) {

        FwViewManager viewManager = FwViewManager.getInstance();
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        switch (action) {

            case FlirtRadarRequestDesired:
            {
                // let data service request a list of user profiles
                FlirtAppSettings flirtAppSettings = dataService.getAppSettings();

                LatLng userLocation = dataService.getCurrentUserLocation();

                // A Location passed in the args replaces the cached position for this request
                // only.
                if (args.containsKey(FlirtRadarArgs.Location)) {
                    Location location = (Location) args.get(FlirtRadarArgs.Location);
                    userLocation = new LatLng(location.getLatitude(), location.getLongitude());
                }

                SearchProfileCriteriaRequestDto searSearchProfileCriteriaRequestDto = new SearchProfileCriteriaRequestDto(SearchProfileCriteriaRequestDto.RequestIdentifier.FromRadar);

                int minAge = flirtAppSettings.getFlirtFinderLowerAgeValue();
                int maxAge = flirtAppSettings.getFlirtFinderUpperAgeValue();
                searSearchProfileCriteriaRequestDto.setSearchMinAge(minAge);
                searSearchProfileCriteriaRequestDto.setSearchMaxAge(maxAge);

                LookingForIdentifier lookingForIdentifier = flirtAppSettings.getFlirtFinderDesiredGenderOfMyOwn();
                searSearchProfileCriteriaRequestDto.setSearchLookingFor(lookingForIdentifier);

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
                int profileId = (int) args.get(FlirtRadarArgs.UserProfileId);

                IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);
                IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);

                IUserPermissionController.PermissionContext permissionContext = IUserPermissionController.PermissionContext.PeopleNearBy;
                IUserPermissionController userPermissionController = new UserPermissionController(dataService.getCurrentUser());

                UserProfile ofUserProfile = dataService.getUserProfileById(profileId);
                // UserPermissionController decides for the current user in the PeopleNearBy
                // context. The profile being checked comes from the data service's cache by id.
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

    // Reports are rate-limited per user slug. The last report time saved by
    // _handleUserReportFinished decides, through isReportable, whether a new report is sent.
    // Either way a dialog confirms: the sent message, or one naming the user as already reported.
    @Override
    public void handleReportSendAction(ReportUserAction action, HashMap<ReportUserArg, Object> arg) {

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        ReportUserReasonIdentifier identifier = (ReportUserReasonIdentifier) arg.get(ReportUserArg.Reason);
        String message = (String) arg.get(ReportUserArg.Message);

        UserProfile user = (UserProfile) arg.get(ReportUserArg.UserProfile);

        FlirtAppSettings settings = flirtDataService.getAppSettings();

        String strSlugToReport = user.getSlug();
        String lastReportTimeForUser = settings.getLastReportTimeForUser(strSlugToReport);

        IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);

        boolean isUserReportable = userHelper.isReportable(lastReportTimeForUser);

        HashMap<NotificationArgs, Object> args;

        String reportMessage;
        String reportTitle = getString(R.string.IDS_USER_PROFILE_REPORT_USER);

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

    // Called once the client that _buildGoogleApiClient started is connected. It starts location
    // updates to onLocationChanged and sends the last known location to the data service at once.
    @Override
    public void onConnected(Bundle bundle) {

        IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);

        googleApiClient.requestLocationUpdates(this);

        Location lastLocation = googleApiClient.getLastLocation();


        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        flirtDataService.sendCurrentLocation(lastLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    // Each location update is sent to the data service as it arrives.
    @Override
    public void onLocationChanged(Location location) {

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        flirtDataService.sendCurrentLocation(location);
    }

    // Opens the gallery at a single image, passing both USER_ID and IMAGE_ID.
    @Override
    public void onPhotoSingleViewDesired(int profileId, int imageId) {

        FwViewManager viewManager = FwViewManager.getInstance();

        ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);

        args.addMoreArgs("IMAGE_ID", imageId);

        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GallerySingleImageDesired, args);
    }

    // Same picker start as the profile screen's add-image actions, with a rectangular crop.
    @Override
    public void onCaptureImageDesired(int profileId, IPhotoGalleryFragmentCallback.DesiredCaptureAction action) {

        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

        switch (action) {
            case Camera:
                _cropIndicator = CropIndicator.RecangleWithAspectRatio;
                _imageFileUri = imageHelper.getImageUriAndStartIntentForPhotoFromCamera(this);
                break;
            case Gallery:
                _cropIndicator = CropIndicator.RecangleWithAspectRatio;
                imageHelper.startIntentForPhotoFromGallery(this);
                break;
        }
    }

    // Lifts a block only when the profile is on the blocked list and a user is logged in.
    @Override
    public void onUnBlockUserDesired(int profileId) {

        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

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

    // The id parameter is an image id for DeleteDesired and UseAsProfileImageDesired, and a
    // profile id for the report, block and unblock actions. DeleteDesired only asks for
    // confirmation, passing the image id in the dialog args under ImageId.
    @Override
    public void handlePhotoFragmentActionCallback(PhotoFragment.PhotoFragmentAction action, int id) {

        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        final int imageId = id;

        final FwViewManager viewManager = FwViewManager.getInstance();

        int profileId;

        switch (action) {
            case DeleteDesired:
                int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_delete).mutate();
                drawable.mutate();

                HashMap<NotificationArgs, Object> args = new HashMap<>();
                args.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_delete_image_title));
                args.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action_delete_image_content));
                args.put(NotificationArgs.ImageId, imageId);
                args.put(NotificationArgs.NotificationDrawable, drawable);
                args.put(NotificationArgs.NotificationColor, color);
                args.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_delete_image_delete));
                args.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_delete_image_abort));

                _notificationManager.handleNotification(NotificationIdentifier.Notification_Delete_User_Image, args);

                break;
            case UseAsProfileImageDesired:
                // Switches to a circular crop, then finds the large square URL of the image with
                // this id among the current user's images. It loads that image as a bitmap and
                // stores it to a Uri. It then opens the crop screen with IMAGE_ID next to the Uri
                // and crop mode. _cropIndicator is read when the bitmap arrives.
                _cropIndicator = CropIndicator.CircleWithAspectRatio;
                final IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

                if (dataService.getCurrentUser()!= null) {
                    profileId = dataService.getCurrentUser().getProfileId();

                    ImageDescription[] imageDescriptions = dataService.getImagesForUserProfile(profileId);
                    String strImageUrl = "";
                    // Takes the first image whose id matches. If none matches, the URL keeps its
                    // initial value and is still passed to loadBitmapForUrl.
                    for (ImageDescription imageDescription : imageDescriptions) {
                        if (imageDescription.getImageId() == imageId) {
                            strImageUrl = imageDescription.getImageSquareLargeURL();
                            break;
                        }
                    }

                    imageHelper.loadBitmapForUrl(strImageUrl, new IBitmapLoadedCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {

                            Uri uri = imageHelper.handleBitmapAndGetUri(bitmap);

                            ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("IMAGE_URI", uri);
                            args.addMoreArgs("CROP_SHAPE_MODE", _cropIndicator.name());
                            args.addMoreArgs("IMAGE_ID", imageId);
                            assert viewManager != null;
                            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, args);

                        }
                    });

                }

                break;
            case ReportDesired:
                // Here id is a profile id.
                profileId = id;

                ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ReportDesired, viewNavigationArgs);

                break;
            case BlockDesired:
                profileId = id;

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


    // Uploads a cropped image for the current user. The cropped file goes into _filesToDelete
    // first, and _handleUserImagesSuccessFull deletes the tracked files once the upload reports
    // Uploaded. Without a current user nothing is uploaded, and the file stays tracked for a later
    // deletion.
    public void onUseCroppedPhotoDesired(Uri fileUri) {
        if (fileUri != null) {
            FwViewManager viewManager = FwViewManager.getInstance();

            _filesToDelete.add(fileUri.getPath());

            IFlirtDataService fwDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            if (fwDataService.getCurrentUser() != null) {// Current user profile
                int userProfileId = fwDataService.getCurrentUser().getProfileId();
                fwDataService.uploadImagesForUserProfile(userProfileId, fileUri, false);

                if (viewManager != null) {
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Back, null);
                    FwViewManager.showProgressDialog(this, getString(R.string.app_name), getString(R.string.IDS_USER_PROFILE_IMAGE_UPLOAD_MESSAGE));
                }
            }
        }
    }

    // Sets the profile picture from the asset id of the image chosen in
    // handlePhotoFragmentActionCallback. It then navigates back and shows the upload progress
    // message.
    public void onUseCroppedPhotoAsProfileImageDesired(Uri fileUri, int userAssetId) {
        FwViewManager viewManager = FwViewManager.getInstance();

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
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

    // Called by the image helper after a picked photo has been loaded and stored. Older temporary
    // files are deleted first, then this file is tracked. The crop event normally goes to the view
    // manager at once.
    public void bitmapLoaded(Uri uri) {
        FwViewManager viewManager = FwViewManager.getInstance();

        if (uri != null) {
            // First destroy any non-cropped images
            _deleteCachedImageFiles();

            _filesToDelete.add(uri.getPath());

            ViewNavigationController.ViewNavigationEventArgs evtArgs = new ViewNavigationController.ViewNavigationEventArgs("IMAGE_URI", uri);
            evtArgs.addMoreArgs("CROP_SHAPE_MODE", _cropIndicator.name());

            // On the start screen the crop screen is not opened. The event waits in nextEvents
            // instead.
            if (viewManager.getCurrentNavigationState() ==  ViewNavigationController.ViewNavigationState.DisplaysStart){
                nextEvents.put(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, evtArgs);
            }else {
                try {
                    assert viewManager != null;
                    viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, evtArgs);
                } catch (IllegalStateException e) {
                    // If dispatch throws IllegalStateException, the event is parked rather than
                    // lost, and onPostResume or runNextEvents replays it.
                    nextEvents.put(ViewNavigationController.ViewNavigationEventId.NeedToCropImage, evtArgs);
                }
            }
        }
    }

    // Loading the picked image failed. It shows the general error dialog with OK and a report
    // action.
    public void failedLoadBitmap() {
        // show dialog
        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
        // Create notification
        String title = getString(R.string.lov_string_notification_action_generel_error_title);
        String content = getString(R.string.lov_string_notification_action_generel_error_content);

        Drawable image = ContextCompat.getDrawable(this, R.drawable.ic_menu_attention);
        image.mutate();
        int imageColor = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        notificationArgs.put(NotificationArgs.NotificationTitle, title);
        notificationArgs.put(NotificationArgs.NotificationContent, content);
        notificationArgs.put(NotificationArgs.NotificationColor, imageColor);
        notificationArgs.put(NotificationArgs.NotificationDrawable, image);
        notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK) );
        notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_generel_error_report) );

        _notificationManager.handleNotification(NotificationIdentifier.Notification_Error_WithReportOption, notificationArgs);
    }

    public void startChatWithUser(int userId) {
        FwViewManager fwViewManager = FwViewManager.getInstance();
        assert fwViewManager != null;

        ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", userId);
        // Queued with addEventToEventList rather than dispatched through handleEvent, so the
        // conversation opens when the queued events are processed, not immediately.
        fwViewManager.addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicConversationDesired, viewNavigationArgs);
    }

    // Opens the contacts screen on its visits tab through the event queue, like startChatWithUser,
    // so it runs when the queued events are burned down.
    public void visitUser(int userId) {
        FwViewManager viewManager = FwViewManager.getInstance();

        // show the contacts on internal tab 2
        ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", ContactsFragment.PARAMETER_VALUE_SELECTION_VISITS);
        viewManager.addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicContactsDesired, viewNavigationArgs);
    }

    // The result arrives in _handleUnlockUserProfileFinished. 401 and 402 arrive in
    // _handleApiError under UnlockUserProfile.
    public void unlockUser(int userId) {
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.requestUnlockUserProfile(userId);
    }

    // buyCredits, becomeVip and creditOverviewDesired all open the same premium screen with no
    // arguments.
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

    // Stores whether unlocks skip the confirmation. With true, onProfileVisitDesired unlocks
    // without asking, and _handleUnlockUserProfileFinished opens the unlocked profile.
    public void useCredits(boolean withoutWarning) {
        // deactivate warning dialog
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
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

    // Opens the matched user's profile directly, without a permission check.
    public void showMatch(int userId) {
        FwViewManager fwViewManager = FwViewManager.getInstance();

        assert fwViewManager != null;
        ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", userId);
        fwViewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
    }

    // Opens the current user's own profile. It does nothing while nobody is logged in.
    public void completeProfileDesired() {
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        if (flirtDataService.getCurrentUser() != null) {// Current user profile

            int userId = flirtDataService.getCurrentUser().getProfileId();

            FwViewManager fwViewManager = FwViewManager.getInstance();

            assert fwViewManager != null;
            ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", userId);
            fwViewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
        }
    }

    // Same camera start as the profile screen's AddImageFromCamera: rectangular crop, with the
    // target Uri kept for onActivityResult.
    public void takePhotoWithCameraDesired() {
        IImageHelper iImageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        _cropIndicator = CropIndicator.RecangleWithAspectRatio;
        _imageFileUri = iImageHelper.getImageUriAndStartIntentForPhotoFromCamera(this);
    }

    public void takePhotoFromGalleryDesired() {
        IImageHelper iImageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        _cropIndicator = CropIndicator.RecangleWithAspectRatio;
        iImageHelper.startIntentForPhotoFromGallery(this);
    }

    // Opens a chooser of apps in the APP_EMAIL category.
    public void openMailApp() {
        Intent develop = new Intent(Intent.ACTION_MAIN);
        develop.addCategory(Intent.CATEGORY_APP_EMAIL);
        startActivity(Intent.createChooser(develop, ""));
    }

    public void reportError() {

    }

    // Deletes the image with this id from the current profile and shows the shared upload progress
    // message while the request runs.
    public void deleteImage(int imageId) {
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.deleteUserProfilePictureFromCurrentUserProfile(imageId);
        FwViewManager.showProgressDialog(this, getString(R.string.app_name), getString(R.string.IDS_USER_PROFILE_IMAGE_UPLOAD_MESSAGE));
    }

    // With more than one back-stack entry, it logs out and restarts instead of closing. With one
    // entry, FragmentActivity's onBackPressed pops that entry. With none, it finishes the
    // activity.
    public void closeApp() {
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

    // The result comes back in onActivityResult under _gpsRequestCode, which rebroadcasts it as
    // onActivityResult_GPS.
    public void activateGps() {
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(gpsOptionsIntent, _gpsRequestCode);
    }

    // Second step of profile deletion: the definite confirmation. Cancel is the first action and
    // OK the second, the reverse of onDeleteProfileDesired's order.
    public void deleteAccepted() {
        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
        // Create notification
        String title = getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_TITLE);
        String content = getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_DOUBLE_OPT_OUT);

        Drawable image = ContextCompat.getDrawable(this, R.drawable.ic_menu_attention);
        image.mutate();
        int imageColor = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        notificationArgs.put(NotificationArgs.NotificationIdentifier, NotificationIdentifier.Notification_DeleteDefinite_User_Profile);
        notificationArgs.put(NotificationArgs.NotificationTitle, title);
        notificationArgs.put(NotificationArgs.NotificationContent, content);
        notificationArgs.put(NotificationArgs.NotificationColor, imageColor);
        notificationArgs.put(NotificationArgs.NotificationDrawable, image);
        notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_CANCEL) );
        notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_OK) );

        if (_notificationManager != null){
            _notificationManager.handleNotification(NotificationIdentifier.Notification_DeleteDefinite_User_Profile, notificationArgs);
        }
    }

    // Final step: shows progress and requests the deletion. A success logs out through
    // _handleDeleteSelfUserFinished, and 401 or 404 show an error through _handleApiError.
    public void deleteDefiniteAccepted() {
        FwViewManager.showProgressDialog(this, "", getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_TITLE));
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.requestDeleteUserProfile();
    }

    // Requests pages of 15 visitors starting at startIndex. For example, startIndex 30 asks for
    // entries 31 to 45.
    public void onVisitsDesired(int startIndex) {
        // load the visits of the currently logged in user
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        if (flirtDataService.getCurrentUser() != null) {// Current user profile
            final int CountNeededVisits = 15;
            int requesterId = flirtDataService.getCurrentUser().getProfileId();
            flirtDataService.requestVisitorsForUserProfile(requesterId, CountNeededVisits, startIndex);
        }
    }

    // Return visit from the visits list. Profiles the user may access open directly. Any other
    // profile gets the unlock dialog with the profile attached. The check uses the Visits
    // permission context.
    public void onReturnVisitDesired(int profileId) {
        // visit the profile of the selected visitor named by the profile id
        IUserPermissionController.PermissionContext context = IUserPermissionController.PermissionContext.Visits;

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        IUserPermissionController permissionController = new UserPermissionController(flirtDataService.getCurrentUser());

        // get the profile which is about to be visited
        UserProfile profileToVisit = flirtDataService.getUserProfileById(profileId);
        boolean isAccessGranted = permissionController.canAccessUserProfile(profileToVisit, context);
        // check if profile can be visited
        if (isAccessGranted) {
            FwViewManager viewManager = FwViewManager.getInstance();

            // view profile
            ViewNavigationController.ViewNavigationEventArgs viewNavigationArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileId);

            assert viewManager != null;
            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ProfileDesired, viewNavigationArgs);
        } else {
            // show upgrade window
            HashMap<NotificationArgs, Object> args = new HashMap<>();
            args.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_unlock_title));
            args.put(NotificationArgs.NotificationContent, getString(R.string.lov_string_notification_action_ask_cash_content));
            args.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_unlock));
            args.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_unlock_vip));
            args.put(NotificationArgs.UserProfileForInteraction, profileToVisit);
            
            _notificationManager.handleNotification(NotificationIdentifier.Notification_Unlock_Profile, args);
        }
    }

    // Same flow as onReturnVisitDesired, but checked in the VotesAndMatches context and with the
    // unlock content text.
    public void onVisitUserDesired(int userId) {
        // visit the profile of the selected visitor which is named by the userId profile id

        IUserPermissionController.PermissionContext context = IUserPermissionController.PermissionContext.VotesAndMatches;

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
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

    // Pages of 15 matches from startIndex, like onVisitsDesired.
    public void onMatchesDesired(int startIndex) {
        // load the matches of the currently logged in user
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        if (flirtDataService.getCurrentUser() != null) {// Current user profile

            final int CountNeededMatches = 15;
            int requesterId = flirtDataService.getCurrentUser().getProfileId();
            flirtDataService.requestVotesForUserProfile(requesterId, CountNeededMatches, startIndex);
        }
    }

    // Same as the main fragment's PlayMatchGameDesired case: navigate, then sync the drawer
    // highlight. onRadarDesired does the same for the radar.
    public void onPlayMatchGameDesired() {
        FwViewManager viewManager = FwViewManager.getInstance();
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.MatchGameDesired, null);
        _updateNavigationDrawer();
    }

    public void onRadarDesired() {
        FwViewManager viewManager = FwViewManager.getInstance();
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.RadarDesired, null);
        _updateNavigationDrawer();
    }


    // For votes and matches, the profile is replaced by the matching entry of the cached votes
    // list. Denied access unlocks directly when unlock-without-feedback is set, and otherwise asks
    // first. Example: price 20 with 50 credits leaves 30, so a confirm dialog names 20 and 30.
    // With 10 credits it is -10, and buy-hearts opens. With no cached counters the result is 0,
    // which counts as enough, but no dialog appears.
    @Override
    public void onProfileVisitDesired(IFollowerFragmentCallback.IFollowerIdentifier identifier, int profileId) {
        // first check if we are allowed to access the selected user profile
        // i.e. if the profile is in our list of matches
        IUserPermissionController.PermissionContext permissionContext = IUserPermissionController.PermissionContext.Unspecified;

        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        IUserPermissionController permissionController = new UserPermissionController(dataService.getCurrentUser());

        UserProfile profileToVisit = dataService.getUserProfileById(profileId);

        switch (identifier) {
            case VotesAndMatches:
                UserProfile [] votes = dataService.getVotesForUserProfile();
                for (int i=0; i<votes.length; i++) {
                    if (votes[i].getProfileId() == profileId) {
                        // update profile!
                        profileToVisit = votes[i];
                        break;
                    }
                }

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
            int creditsAfterUnlock = counterResponse != null ? counterResponse.getCredits() - unlockUserPrice : 0;

            boolean userHasEnoughCredits = (creditsAfterUnlock >= 0);

            if (userHasEnoughCredits) {
                if (counterResponse != null) {
                    String message = getString(R.string.lov_string_notification_action_ask_cash_content, unlockUserPrice, creditsAfterUnlock);
                    args.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_ask_cash_title));
                    args.put(NotificationArgs.NotificationContent, message);
                    args.put(NotificationArgs.NotificationFirstAction, getString(R.string.lov_string_notification_action_unlock));
                    args.put(NotificationArgs.NotificationSecondAction, getString(R.string.lov_string_notification_action_abort));
                    args.put(NotificationArgs.UserProfileForInteraction, profileToVisit);

                    _notificationManager.handleNotification(NotificationIdentifier.Notification_Unlock_Profile, args);
                }
            } else {
                // ok, you will be redirected to get hearts!
                FwViewManager viewManager = FwViewManager.getInstance();
                ViewNavigationController.ViewNavigationEventArgs buyHeartsArgs = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", profileToVisit.getProfileId());
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.BuyHeartsDesired, buyHeartsArgs);
            }
        } else {
            // With unlock-without-feedback set, denied access unlocks at once. The unlocked
            // profile then opens in _handleUnlockUserProfileFinished.
            unlockUser(profileToVisit.getProfileId());
        }


    }

    // Loads 15 more entries from the offset. Votes and matches go through
    // requestVotesForUserProfile, bookmarks through requestVotedUsersForUserProfile. Nothing is
    // requested while nobody is logged in.
    @Override
    public void onMoreFollowersDesired(IFollowerFragmentCallback.IFollowerIdentifier identifier, int offset) {
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        UserProfile selfUserProfile = dataService.getCurrentUser();

        if (selfUserProfile != null) {
            int profileId = selfUserProfile.getProfileId();

            switch (identifier) {
                case VotesAndMatches:
                    LogWrapper.d(TAG, "__________ requestVotesForUserProfile for VotesAndMatches ____________");
                    dataService.requestVotesForUserProfile(profileId, 15, offset);
                    break;
                case Bookmarks:
                    LogWrapper.d(TAG, "__________ requestVotedUsersForUserProfile for Bookmarks ____________");
                    dataService.requestVotedUsersForUserProfile(profileId, 15, offset);
                    break;
            }

        }
    }

    // Only the FAQ action is handled. Every other settings action is ignored.
    @Override
    public void handleSettingsFragmentAction(SettingsAction action, HashMap<SettingsFragmentArgs, Object> args) {
        FwViewManager viewManager = FwViewManager.getInstance();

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
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        dataService.requestUpdateSettings(dto);
    }

    @Override
    public void updateUserRequestRequired(UserProfile profileToUpdate) {
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        dataService.updateUserProfile(profileToUpdate);
    }

    @Override
    public void newPasswordRequestRequired(UserPasswordChangeRequestDto dto) {
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        dataService.changeUserPassword(dto);
    }

    // Only password and mail failures get texts. Any other identifier is passed on with an empty
    // args map.
    @Override
    public void handleSettingsInputFailure(NotificationIdentifier identifier) {
        HashMap<NotificationArgs, Object> args = new HashMap<NotificationArgs, Object>();

        switch (identifier) {
            case Notification_Password_Failure:
                String title = getString(R.string.lov_string_notification_action_incorrect_pw_title);
                String content = getString(R.string.lov_string_notification_action_incorrect_pw_content);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_password);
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

        if (_notificationManager != null) {
            _notificationManager.handleNotification(identifier, args);
        }
    }

    // Same GPS prompt as the main screen's GPSRequired, but with the hometown text and no hosted
    // dialog.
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

    // Connecting Facebook from the settings opens the same Facebook login screen as the start
    // screen.
    @Override
    public void onFacebookConnectDesired() {
        FwViewManager viewManager = FwViewManager.getInstance();

        assert viewManager != null;
        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FacebookLoginDesired, null);
    }

    // First of two delete confirmations; deleteAccepted shows the definite one. The identifier is
    // also placed in the args under NotificationIdentifier.
    @Override
    public void onDeleteProfileDesired() {
        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<NotificationArgs, Object>();
        String title = getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE_TITLE);
        String content = getString(R.string.IDS_ACTIONS_DELETE_USER_PROFILE);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_attention);
        drawable.mutate();
        int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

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

    // Requests an offer wall with this activity as the RequestCallback. onAdAvailable starts the
    // intent it receives. onAdNotAvailable and onRequestError only log.
    @Override
    public void onPromoActionsDesired() {
        OfferWallRequester.create(this).request(this);
    }

    // Called for the offer-wall request made in onPromoActionsDesired.
    @Override
    public void onAdAvailable(Intent intent) {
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

    // Maps the visible tab to a live-stream context. Contacts tabs 0, 1 and 2 map to chats,
    // matches and visits, and feed tab 0 maps to votes. Anything else, such as feed tab 1, stays
    // General. The tab badge and the drawer badges are then toggled for that context.
    @Override
    public void handleTabView(View view, int index, String fragmentTag) {
        LiveStreamContext lsc = LiveStreamContext.General;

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
            _liveStreamManager.toogleNotViewedSymbolForTab(view, lsc);
            _liveStreamManager.toogleNotViewedSymbolForDrawerNavigationItems(_navigationDrawerController, this);
        }

    }

    // Needs _liveStreamManager to exist. It is created after a valid ping, by the not-viewed
    // receiver, or at the end of bootstrap.
    @Override
    public ArrayList<Integer> getNotViewedEntriesByStreamIdentifier(StreamIdentifier identifier) {
        return _liveStreamManager.getProfileIdsOfNotViewedUsersForStreamIdentifier(identifier);
    }

    // After the seen ids are handed to the manager, the not-viewed ids for this stream are read
    // again. Only when that list is empty is the stream marked viewed on the data service. A list
    // that still holds one id sends nothing.
    @Override
    public void markNotViewedEntriesAsSeen(StreamIdentifier identifier, ArrayList<Integer> seenIdList) {
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // reduce the sublist!
        _liveStreamManager.handleSeenIdListForStreamIdentifier(identifier, seenIdList);
        ArrayList<Integer> notViewedSubListForStreamIdentifier = _liveStreamManager.getProfileIdsOfNotViewedUsersForStreamIdentifier(identifier);

        if (notViewedSubListForStreamIdentifier.size() == 0) {
            dataService.setLiveStreamViewedByIdentifier(identifier);
        }
    }

    // Opens the premium screen. When the args hold a last seen heart package, it is passed as
    // LAST_SEEN_HEART_PACKAGE; otherwise the event args are null.
    @Override
    public void handleBuyHeartsFragmentAction(BuyHeartsFragmentAction action, HashMap<BuyHeartsFragmentArgs, Object> args) {
        switch (action) {
            case ShowHeartsFragment:
                FwViewManager viewManager = FwViewManager.getInstance();
                ViewNavigationController.ViewNavigationEventArgs eventArgs = null;

                if (args != null) {
                    if (args.containsKey(BuyHeartsFragmentArgs.LastSeenPackage)) {
                        int lastSeenPackage = (Integer) args.get(BuyHeartsFragmentArgs.LastSeenPackage);
                        eventArgs = new ViewNavigationController.ViewNavigationEventArgs("LAST_SEEN_HEART_PACKAGE", lastSeenPackage);
                    }
                }
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.PremiumDesired, eventArgs);
                break;
        }
    }

    // Restores what onSaveInstanceState stored. Both keys are present only when a camera photo was
    // pending. Android calls this after onStart and before onPostCreate.
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogWrapper.i(TAG, "onRestoreInstanceState called");

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("_cropIndicator")) {
                _cropIndicator = (CropIndicator) savedInstanceState.getSerializable("_cropIndicator");
            }

            if (savedInstanceState.containsKey("_imageFileUri")) {
                _imageFileUri = savedInstanceState.getParcelable("_imageFileUri");
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    // Static version of the replay in onPostResume, for callers without an activity reference. It
    // dispatches through FwViewManager.getInstance() and removes the entry after dispatch.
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

    // Setup that needs no views. The Facebook SDK is initialized before anything uses it, and the
    // Google API client starts connecting, with onConnected to follow. The layout is inflated for
    // onPostCreate's lookups. The purchase manager and the analytics singletons are started.
    // _filesToDelete gets its list before any image callback can add to it.
    protected void _internalOnCreate(Bundle savedInstanceState) {
        // init facebook sdk
        FacebookSdk.sdkInitialize(this);

        _buildGoogleApiClient();

        // inflate view
        setContentView(R.layout.activity_main);

        // setup iap manager singleton
        InAppPurchaseManager.init(FlirtAppSettings.getIapKey(), getApplicationContext());
        InAppPurchaseManager.getInstance().enableDebugging(false);
        InAppPurchaseManager.getInstance().setupInAppPurchasement();

        // initialize analytics tracker singleton
        AnalyticsTracker.instance().startUp(getApplication());

        _filesToDelete = new ArrayList<>();

        // push anlytics event
        AnalyticsTracker.instance().pushAppStartEvent(this);
    }

    // Inside the match game the dialog offers chat, profile and later. Anywhere else it offers
    // only chat and later. The drawable is mutated so it has its own state.
    private void _createAndAddMatchNotification(UserProfile matchedUserProfile) {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_wedding_rings_7);
        drawable.mutate();

        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
        notificationArgs.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_new_match_title));
        notificationArgs.put(NotificationArgs.NotificationContent, getString(R.string.IDS_HotOrNot_Match_VoteForYouText, matchedUserProfile.getUsername()));
        notificationArgs.put(NotificationArgs.UserProfileForInteraction, matchedUserProfile);
        notificationArgs.put(NotificationArgs.NotificationDrawable, drawable);

        FwViewManager viewManager = FwViewManager.getInstance();
        ViewNavigationController.ViewNavigationState currentNaviState = viewManager.getCurrentNavigationState();
        if (currentNaviState == ViewNavigationController.ViewNavigationState.DisplaysMatchGame) {
            notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_HotOrNot_Match_StartChat));
            notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_HotOrNot_Match_ShowProfile));
            notificationArgs.put(NotificationArgs.NotificationThirdAction, getString(R.string.IDS_HotOrNot_Match_Later));
        }
        else {
            notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_HotOrNot_Match_StartChat));
            notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_HotOrNot_Match_Later));
        }

         _notificationManager.handleNotification(NotificationIdentifier.Notification_Match_Received, notificationArgs);
    }


    // observer callbacks
    protected void _attachBroadcastListeners() {
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_validationRequestFinishedReceiver, new IntentFilter("NOTIF_Validate_Request_Finsihed"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleNotViewedRequestFinished, new IntentFilter("NOTIF_Get_NotViewed_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleRegistrationFinished, new IntentFilter("NOTIF_Registration_With_Basic_Setup_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleFacebookRegistrationFinished, new IntentFilter("NOTIF_Registration_With_Facebook_Basic_Setup_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleConnectionRecovered, new IntentFilter("NOTIF_Intent_ConnectionRecovered"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleConnectionLost, new IntentFilter("NOTIF_Intent_ConnectionLost"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_PingRequestFinishedReceiver, new IntentFilter("NOTIF_API_Ping_Request_Finsihed"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_Request_Error"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleLoginSuccessFull, new IntentFilter("NOTIF_API_LoginWithEMail_Request_Finsihed"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleRegistrationConfirmationFinished, new IntentFilter("NOTIF_Registration_Confirmation_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleUserImagesSuccessFull, new IntentFilter("NOTIF_API_Images_Request_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleFacebookManagerLoginFinished, new IntentFilter("NOTIF_FacebookManager_Login_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleFlirtDataServiceFacebookAuthenticationFinished, new IntentFilter("NOTIF_API_Facebook_Authentification_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleChatConversationsFinished, new IntentFilter("NOTIF_API_Chat_Conversations_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleChatConversationsFinished, new IntentFilter("NOTIF_API_Chat_Conversation_Messages_Mark_As_Read_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleNewChatMessageReceivedFinished, new IntentFilter("NOTIF_SOCKET_Conversation_Message_Recieved_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleNewChatMessageReceivedFinished, new IntentFilter("NOTIF_SOCKET_New_Conversation_Route_Recieved_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleInAppPurchaseValidationFinished, new IntentFilter("NOTIF_API_InAppPurchase_Validation_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleInAppPurchaseManagerPurchaseFinished, new IntentFilter("kInAppPurchaseManager_Notification_Products_Purchased"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handle_InAppPurchaseManager_Product_Consumed, new IntentFilter("kInAppPurchaseManager_Notification_Products_Consumed"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleDeleteSelfUserFinished, new IntentFilter("NOTIF_Delete_User_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleBalanceReportCreditsFinished, new IntentFilter("NOTIF_SOCKET_Balance_Report_Credits_Recieved_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleSocketVipStateInfo, new IntentFilter("NOTIF_SOCKET_Vip_State_Recieved_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleRequestResetPasswordTokenFinished, new IntentFilter("NOTIF_Request_Reset_Password_Token_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleRequestResetPasswordFinished, new IntentFilter("NOTIF_Request_Reset_Password_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleConversationSendGiftFinished, new IntentFilter("NOTIF_API_Chat_Conversation_Send_Gift_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleBuyEyeCatcherFinished, new IntentFilter("NOTIF_API_Buy_EyeCatcher_Slot_Request_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleUnlockUserProfileFinished, new IntentFilter("NOTIF_Unlock_UserProfile_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleUserProfileVisit, new IntentFilter("NOTIF_SOCKET_User_Profile_Visit_Recieved_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleUserReportFinished, new IntentFilter("NOTIF_Report_User_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleUserProfileImageUpdated, new IntentFilter("NOTIF_API_Update_UserProfile_Image_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleUserProfileDetailsUpdated, new IntentFilter("NOTIF_API_UserProfileDetails_Request_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleSocketBookmarkReceived, new IntentFilter("NOTIF_SOCKET_Bookmarked_Received_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleSocketMatchReceived, new IntentFilter("NOTIF_SOCKET_Matched_Received_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleChatMessageSendFinished, new IntentFilter("NOTIF_API_Chat_Conversation_Send_Message_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleCounterRequestFinished, new IntentFilter("NOTIF_API_Counter_Finished"));
        (LocalBroadcastManager.getInstance(MainActivity.this)).registerReceiver(_handleHotOrNotRateChangedForUserReceived, new IntentFilter("NOTIF_Post_HotOrNotRatingUser_Changed_Finished"));

    }

    // Unregisters in onStop the receivers that _attachBroadcastListeners registers in onStart.
    // LocalBroadcastManager removes every filter of a receiver in a single call.
    // _handleChatConversationsFinished and _handleNewChatMessageReceivedFinished are registered
    // under two actions each, yet each needs only one call here.
    protected void _detachBroadcastListeners() {
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleNotViewedRequestFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleCounterRequestFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleSocketBookmarkReceived);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleSocketMatchReceived);

        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleRegistrationFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleFacebookRegistrationFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_validationRequestFinishedReceiver);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleConnectionRecovered);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleConnectionLost);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_PingRequestFinishedReceiver);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleApiError);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleLoginSuccessFull);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleRegistrationConfirmationFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleUserImagesSuccessFull);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleFacebookManagerLoginFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleFlirtDataServiceFacebookAuthenticationFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleChatConversationsFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleNewChatMessageReceivedFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleInAppPurchaseValidationFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleInAppPurchaseManagerPurchaseFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handle_InAppPurchaseManager_Product_Consumed);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleBalanceReportCreditsFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleSocketVipStateInfo);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleRequestResetPasswordTokenFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleRequestResetPasswordFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleConversationSendGiftFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleBuyEyeCatcherFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleUnlockUserProfileFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleUserProfileVisit);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleDeleteSelfUserFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleUserReportFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleUserProfileImageUpdated);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleUserProfileDetailsUpdated);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleChatMessageSendFinished);
        (LocalBroadcastManager.getInstance(MainActivity.this)).unregisterReceiver(_handleHotOrNotRateChangedForUserReceived);
    }


    protected void _deleteCachedImageFiles() {
        // iterate backwards so removing entries keeps the remaining indices valid
        for (int i = _filesToDelete.size() - 1; i >= 0; i--) {
            File f = new File(_filesToDelete.get(i));
            // delete returns false when the file could not be removed. That path then stays listed
            // and is tried again on the next call.
            boolean deleted = f.delete();
            if (deleted) {
                _filesToDelete.remove(i);
            }
        }
    }

    //region Private life cylce functions

    private void _handleUserLogin(){

       // Repeats the login the user last used. LoginType.Flirtwiese goes straight to
       // _bootstrapAfterLogin. Facebook repeats the SDK login, whose result reaches bootstrap
       // through the two Facebook receivers. Any other stored type only logs.
       IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
       DataServiceGlobals.LoginType loginType = dataService.getAppSettings().getLoginType();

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

    // Uses the full image URL for the drawer header and falls back to the medium square one when
    // the full URL is null.
    private void _updateUserNameAndImageInNavigationController(){
        if(_navigationDrawerController != null){
           IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            if(dataService.getCurrentUser() != null) {
                String imageUrl = dataService.getCurrentUser().getImageDescription().getImageFullUrl();
                if(imageUrl == null)
                    imageUrl = dataService.getCurrentUser().getImageDescription().getImageSquareMediumURL();
                String username = dataService.getCurrentUser().getUsername();
                _navigationDrawerController.updateNavigationControllerWithUserData(imageUrl, username);
            }
        }
    }

    // The toolbar badge is toggled only on feed, contacts, start, match game, radar and main. The
    // drawer item badges are toggled on every call.
    private void _showNotViewedSymbolIfNessessary(){
        if(_liveStreamManager != null){

            FwViewManager viewManager = FwViewManager.getInstance();

            switch (viewManager.getCurrentNavigationState()){

                case DisplaysFeed:
                case DisplaysContacts:
                case DisplaysStart:
                case DisplaysMatchGame:
                case DisplaysRadar:
                case DisplaysMain:
                    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
                    _liveStreamManager.toogleNotViewSymbolForDrawerIcon(toolbar, this);

                    break;
            }

            // Diese Methode updated die navigation items in der navigationbar
            _liveStreamManager.toogleNotViewedSymbolForDrawerNavigationItems(_navigationDrawerController, this);

            // Broadcast after every badge refresh, so other listeners learn that the activity has
            // handled a not-viewed update.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished"));

        }
    }

    // Highlights the drawer item of the current top-level screen. For any other state the
    // highlight stays as it was.
    private void _updateNavigationDrawer(){
        FwViewManager viewManager = FwViewManager.getInstance();

        NavigationDrawerController.NavigationDrawerControllerAction correspondingNavigationDrawerAction = null;

        ViewNavigationController.ViewNavigationState currentNavigationState = viewManager.getCurrentNavigationState();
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

    // Confirms closing the app with yes and no actions. Back with an empty back stack and the
    // terms screen's Logout action both lead here.
    private void _showLogoutNotification() {

        String title = getString(R.string.app_name);
        String message = getString(R.string.IDS_ASK_CLOSE_APP);

        // Notification anzeigen
        HashMap<NotificationArgs, Object> args = new HashMap<NotificationArgs, Object>();
        args.put(NotificationArgs.NotificationTitle, title);
        args.put(NotificationArgs.NotificationContent, message);
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_YES));
        args.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_NO));

        _notificationManager.handleNotification(NotificationIdentifier.Notification_CloseApp, args);
    }

    //endregion

    //region Protected functions

    protected void _showAppRater(){



    }

    // Starts the offer-wall SDK with the app id and key from the settings. When a user is logged
    // in, that user's slug is passed as the user id.
    protected void _startupFyber(){
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        String appId = dataService.getAppSettings().getFyberAppId();
        String apiKey = dataService.getAppSettings().getFyberApiKey();

        String userSlug = "";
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

    // Builds the drawer toggle. When the drawer has closed, it first runs the action picked in it
    // through executeCurrentActionToDo, then records the closed state. The toolbar navigation
    // click goes to onBackPressed, so the up arrow shown while the drawer indicator is disabled
    // acts like back.
    protected ActionBarDrawerToggle setupDrawerToggle(final AppCompatActivity activity, final DrawerLayout drawerLayout, final Toolbar toolbar) {

        final AppCompatActivity finalActivity = activity;

        // Setup drawer view
        ActionBarDrawerToggle drawerToggle =  new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.lov_string_navigation_drawer_open, R.string.lov_string_navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                _navigationDrawerController.executeCurrentActionToDo();
                _navigationDrawerController.updateDrawerState(false);
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                _navigationDrawerController.updateDrawerState(true);

            }

        };

        drawerToggle.setToolbarNavigationClickListener(  new View.OnClickListener() {
            @Override public void onClick(View v) {
                finalActivity.onBackPressed();
            }
        });
        return drawerToggle;
    }

    // Registers this activity for connection callbacks before connecting, so onConnected or
    // onConnectionFailed reaches it. onResume connects again when Play services are usable, and
    // onPause disconnects.
    protected synchronized void _buildGoogleApiClient() {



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

        // A valid API key continues startup: the last login is repeated, and the live-stream
        // manager is created when it does not exist yet. An invalid key only removes the loading
        // view. Payloads that are not a PingResponse are ignored.
        FwViewManager viewManager = FwViewManager.getInstance();

        if(data instanceof PingResponse){

            PingResponse pingResponse = (PingResponse)data;
            if(pingResponse.isApiKeyValid()){
                // Hier nun Facebook oder flirtwiese login aufrufen,
                // je nachdem womit sich der User eingeloggt hat

                _handleUserLogin();

                if(_liveStreamManager == null){
                    _liveStreamManager = new LiveStreamManager();
                    // Hiermit wird das anzeigen eines kreises auf dem
                    // chat und notification icon gesteuert.
                }

            } else {
                viewManager.dismissLoadingView();
            }
        }
    }

    // The request DTO returned in the extra tells which validation this answers. For mail and
    // password, an existing mail, an invalid mail and an invalid password are checked in that
    // order, and only the first problem is shown. If all pass, NewLoginDesired opens with the DTO.
    // For the username: taken, then invalid, else Select. For the birthday: invalid, else Select.
    protected void _handleValidationRequestFinished(Intent intent){

        Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
        Serializable dataExtra = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

        if(dataExtra != null && dataExtra instanceof ValidateRequestDto){

            ValidateRequestDto requestDto = (ValidateRequestDto)dataExtra;

            ValidateRequestDto.ValidationIdentifier identifier = requestDto.getValidationIdentifier();

            switch (identifier){

                case MailAndPasswordValidation:

                    if(data != null && data instanceof ValidateResponse){

                        ValidateResponse validateResponse = (ValidateResponse)data;
                        // isMailNotExisting is false when the mail is already registered.
                        if(!validateResponse.isMailNotExisting()){

                            // Die E-Mail Adresse existiert bereits, es wird also ein Dialog geöffnet
                            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_email);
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

                        // isUsernameNotExisting is false when the name is already taken.
                        if(!validateResponse.isUsernameNotExisting()){
                            // Der Username existiert bereits
                            _notificationManager.showGeneralErrorNotification(getString(R.string.lov_string_error_date_of_username_already_existis));

                        } else {

                            if(!validateResponse.isUserNameIsValid()){

                                _notificationManager.showGeneralErrorNotification(getString(R.string.lov_string_error_date_of_username_already_not_valid));

                            } else {

                                // Hier wird der Username weiterverwendet, falls alles korrekt ist.
                                FwViewManager viewManager = FwViewManager.getInstance();
                                assert (viewManager != null);

                                // Select is sent only while the name screen is still shown, so an
                                // answer that arrives after the user left does not advance another
                                // screen.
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

        // Handles links from the launching intent or from onNewIntent. An ACTION_VIEW link may
        // confirm a registration or open the password reset, but only while nobody is logged in.
        // Deep links are handled for logged-in users as well. A link extra in the bundle is also
        // treated as a deep link.
        LogWrapper.i(TAG, "_handleStartupIntent called");

        if(intent != null){


            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

            Uri data = intent.getData();
            if(data != null) {

                // Der Pfad der Url wird mit den Pfad-Prefixen für Registrierung,
                // Passwort-Reset und Deeplinks verglichen. Das letzte Segment ist der Token.

                String path = data.getPath();

                // The deep-link check further down is also inside this ACTION_VIEW branch, but
                // outside the logged-out check.
                if (intent.getAction() != null && intent.getAction().contentEquals(Intent.ACTION_VIEW)) {

                    // Wenn der user aktuell schon eingeloggt ist, dann wird kein
                    // LoginToken mehr gesetzt.
                    // So wird also kein neuer Account angelegt.


                    if(dataService.getCurrentUser() == null){

                        // Each prefix comes from a string resource and is used as a regex. A path
                        // made of the prefix, a slash and any further text matches, and
                        // getLastPathSegment then gives the token. The prefix alone, without a
                        // trailing slash, does not match.
                        if (path.matches("^" + getString(R.string.IDS_MANIFEST_REGISTER_PATH_PREFIX) + "/.*$")
                                || path.matches("^" + getString(R.string.IDS_MANIFEST_REGISTER_PATH_PREFIX_BETA) + "/.*$")) {


                            // Confirms at most once until onStop resets the counter, because
                            // onResume calls this method again on every return.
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

                            String token = data.getLastPathSegment();
                            // The token is passed as both the key and the value of the event args.
                            ViewNavigationController.ViewNavigationEventArgs eventArgs = new ViewNavigationController.ViewNavigationEventArgs(token, token);
                            FwViewManager viewManager = FwViewManager.getInstance();
                            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.ResetPasswordDesired, eventArgs);

                        }

                    }

                    // Uses startsWith, not a regex, so any path under either deep-link prefix goes
                    // to the deep-link handler.
                    if(path.startsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_PREFIX)) ||
                            path.startsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_PREFIX_BETA))) {

                        _handleUriFromIntentForDeepLinkAction(data);

                    }
            }


            }

            // intent is the parameter. The cleanup below acts on getIntent(), which is the same
            // object when the call comes from onResume.
            if(intent.getExtras() != null)
            {

                Bundle bundle = intent.getExtras();
                if(bundle.containsKey("link")){
                    Uri uriLink = Uri.parse(bundle.getString("link"));
                    _handleUriFromIntentForDeepLinkAction(uriLink);
                }
            }

           // Replaces the data of the activity's own intent with a Uri built from no parts and
           // drops its "link" extra, so a later pass over getIntent() finds no registration, reset
           // or deep link to act on again. The intent passed in as a parameter is left unchanged.
           getIntent().setData(new Uri.Builder().build());
           getIntent().removeExtra("link");

        }
    }


  
    // Logout tears down in order: live-stream polling, any dialog notification, then the view
    // manager's asynchronous cleanUp. Only after cleanUp reports back are the image data and all
    // service data cleared. Then the Google client disconnects, the intent data is emptied, the
    // drawer is closed and locked, and the activity is recreated, so the new instance runs the
    // whole startup again.
    private void _logoutUserAndRestartApp(){


        if(_liveStreamManager != null)
            _liveStreamManager.stopLiveStreamWatching();

        // Needs _notificationManager, which is used here without a null check.
        _notificationManager.forceToCloseDialogNotification();

        FwViewManager.getInstance().cleanUp(new FwViewManager.OnViewManagerCleanedUpListener() {
            @Override
            public void onViewManagerCleanedUp() {

                IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
                imageHelper.cleanUp();

                IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                flirtDataService.clearAll();

                if(_checkGooglePlayServices()) {
                    IGoogleApiClient googleApiClient = HelperFactory.getInstance().getService(IGoogleApiClient.class);
                    googleApiClient.disconnect();
                }

                // drop the deep link so it is not handled again after the restart
                getIntent().setData(new Uri.Builder().build());

                _navigationDrawerController.updateDrawerState(false);
                _navigationDrawerController.updateLockModeOfDrawerLayout(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                // recreate() destroys this instance and builds a new one. nextEvents is static and
                // survives, while instance fields such as confirmRegisterCallCount start fresh.
                recreate();
            }
        });
    }

    // Common end of every login path. It fills the default search genders, starts the offer wall,
    // stores the login type and disposes any earlier BootstrapHelper. Then it fills the drawer
    // header, connects the socket, and starts a new BootstrapHelper with a main-thread Handler.
    // The callers show the loading view before calling this method.
    protected  void _bootstrapAfterLogin(DataServiceGlobals.LoginType loginType){

        _initializeGendersForFlirtfinderAtFirstStart();
        //fire fyber
        _startupFyber();

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // Stored so that _handleUserLogin on a later start, and the registration-confirmation
        // receiver, know which login to repeat.
        flirtDataService.getAppSettings().setLoginType(loginType);


        if (_bootstrapHelper != null){
            _bootstrapHelper.dispose();

        }


        //do after login work

        if(_navigationDrawerController != null){
            UserProfile userProfile = flirtDataService.getCurrentUser();



            if(userProfile != null){

                String pictureUrl = userProfile.getImageDescription().getImageFullUrl();
                String userNickname;

                if(pictureUrl == null){
                    pictureUrl = userProfile.getImageDescription().getImageSquareMediumURL();
                }

                userNickname =   userProfile.getUsername();

                _navigationDrawerController.updateNavigationControllerWithUserData(pictureUrl,userNickname);

            }


        }


        // The socket is also connected in onStart. This call covers logins that finish while the
        // activity is already started.
        flirtDataService.connectSocket();



        /**
         * This Handler is used in BootstrapHelper when everything is loaded
         */
        Handler handler = new Handler(){

            // The no-argument constructor binds the handler to the calling thread's Looper. This
            // method is called from lifecycle code and local broadcasts on the main thread, so
            // handleMessage runs there too. Only a message whose data bundle holds FINISH_LOADING
            // completes the login: drawer unlocked, LoginSuccessful with POP_BACKSTACK false, last
            // location sent, live-stream watching started. Other messages are ignored.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg != null) {
                    Bundle bundle = msg.getData();

                    if (bundle != null && bundle.containsKey("FINISH_LOADING")) {

                        _navigationDrawerController.updateLockModeOfDrawerLayout(0);



                        FwViewManager viewManager = FwViewManager.getInstance();
                        ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("POP_BACKSTACK",false);
                        if (viewManager != null)
                            viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.LoginSuccessful, args);


                        IGoogleApiClient  googleApiClient = (IGoogleApiClient )HelperFactory.getInstance().getService(IGoogleApiClient .class);
                        Location location = googleApiClient.getLastLocation();


                        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                        flirtDataService.sendCurrentLocation(location);

                        _showAppRater();

                        if (_liveStreamManager == null) {
                            _liveStreamManager = new LiveStreamManager();
                        }

                        _liveStreamManager.runLiveStreamWatching(flirtDataService);


                    }
                }
            }
        };


        // The helper receives this activity and the handler. onStop or the next bootstrap disposes
        // it.
        _bootstrapHelper = new BootstrapHelper(this, handler);

        _bootstrapHelper.startLoading();

    }

    // Each check is an independent if, so one path can queue several events. Tab links match by
    // suffix. User and user-chat links must match a regex resource as a whole, and the last path
    // segment is taken as the user slug. Every event is queued with addEventToEventList and runs
    // when handleMainFragmentAction burns the list down.
    private void _handleUriFromIntentForDeepLinkAction(Uri uriLink){

        String deepLinkUrlPath = uriLink.getPath();

        if (deepLinkUrlPath.endsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_ALL_CHATS))) {
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", ContactsFragment.PARAMETER_VALUE_SELECTION_CHATS);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicContactsDesired, viewNavigationEventArgs);
        }

        if (deepLinkUrlPath.endsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_MATCHES))) {
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", ContactsFragment.PARAMETER_VALUE_SELECTION_MATCHES);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicContactsDesired, viewNavigationEventArgs);
        }

        if (deepLinkUrlPath.endsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_VISITS))) {
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", ContactsFragment.PARAMETER_VALUE_SELECTION_VISITS);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicContactsDesired, viewNavigationEventArgs);
        }

        if (deepLinkUrlPath.endsWith(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_FOLLOWER))) {
            ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("SHOW_INTERNAL_TAB", FeedFragment.PARAMETER_VALUE_SELECTION_FOLLOWERS);
            FwViewManager.getInstance().addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicFeedDesired, viewNavigationEventArgs);
        }

        if (deepLinkUrlPath.matches(getString(R.string.IDS_MANIFEST_DEEPLINK_PATH_TO_USER))) {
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

        // Example: a male user with nothing stored gets Her for his own search and Him for others,
        // and any other gender value gets the reverse. Each preference is filled only while it is
        // still NotStated, so choices stored earlier are kept. Without a current user nothing
        // changes.
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        if(flirtDataService.getCurrentUser() != null) {

            GenderIdentifier genderIdentifier = flirtDataService.getCurrentUser().getGenderIdentifier();
            FlirtAppSettings flirtAppSettings = flirtDataService.getAppSettings();


            if (flirtAppSettings.getFlirtFinderDesiredGenderOfMyOwn() == LookingForIdentifier.NotStated) {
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
