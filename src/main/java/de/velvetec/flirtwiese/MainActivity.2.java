package de.velvetec.flirtwiese;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.android.billing.util.Purchase;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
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
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.BalanceReportCreditEntry;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataModel.Visit;
import de.velvetec.flirtwiese.DataServices.DataModel.VisitMessageDto;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.DataServices.FlirtDataServices;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.DataServices.InAppPurchaseManager;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.LiveStream.LiveStreamManager;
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
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.ICropFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.IPhotoGalleryFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.PhotoFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.IUserProfileQuickViewCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.IUserProfileCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

import org.springframework.http.HttpStatus;

/**
 * Central activity of the app. It implements the callback interfaces of the start, login, profile,
 * chat, contacts, premium and settings fragments. Its BroadcastReceiver fields turn data-service
 * results into navigation and in-app notifications. Data-service broadcasts carry their payload
 * under "FLIRTDS_NOTIF_Param_Data" and a secondary value under "FLIRTDS_NOTIF_Param_Data_Extra".
 * The in-app purchase broadcasts use "kInAppPurchaseManager_Data" instead.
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
    private Activity _activity;
    private final String TAG = MainActivity.class.getSimpleName();

    private LiveStreamManager _liveStreamManager;
    protected NavigationDrawerController _navigationDrawerController;
    private NotificationManager _notificationManager;

    // *********************************
    // START LISTEN FOR BROADCASTED NOTIFICATIONS (local + push)
    // *********************************

    private final int _gpsRequestCode = 2;
    protected int confirmRegisterCallCount = 0;
    // After a regular login, a user whose profile is not visible is not bootstrapped. The drawer
    // is unlocked, the loading view is dismissed and a general error is shown, so the user stays
    // on the current screen. Visible users are bootstrapped with the Flirtwiese login type.
    protected BroadcastReceiver _handleLoginSuccessFull = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FwViewManager viewManager = FwViewManager.getInstance();
            IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
            UserProfile currentUser = dataService.getCurrentUser();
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

    // Registration confirmation can finish for either login type, so the type is read back from
    // the stored app settings. The other login receivers pass a fixed type.
    protected BroadcastReceiver _handleRegistrationConfirmationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
            FwViewManager viewManager = FwViewManager.getInstance();
            DataServiceGlobals.LoginType loginType = flirtDataService.getAppSettings().getLoginType();

            assert viewManager != null;
            viewManager.showLoadingView();
            _bootstrapAfterLogin(loginType);
        }
    };

    // The drawer header is refreshed before the notification is shown, so it already shows the new
    // image.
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

    // Only the drawer header is refreshed; unlike an image update, no notification is shown.
    protected BroadcastReceiver _handleUserProfileDetailsUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _updateUserNameAndImageInNavigationController();

        }
    };


    // A finished report stores the reported user's slug in the app settings, taken from the
    // secondary extra. Without that extra only the progress dialog is dismissed and nothing is
    // stored.
    protected BroadcastReceiver _handleUserReportFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FwViewManager.dismissProgressDialog();
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra")) {
                String reportedSlug = intent.getStringExtra("FLIRTDS_NOTIF_Param_Data_Extra");
                IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
                FlirtAppSettings settings = flirtDataService.getAppSettings();
                settings.saveReportedUser(reportedSlug);
            }
        }
    };


    // One-shot receiver. It unregisters itself on the first result, so it has to be registered
    // again before each search, and any further result broadcast is ignored until then.
    protected BroadcastReceiver _handleFlirtfinderResultReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(_handleFlirtfinderResultReceived);
            SearchProfilesResponse searchResult = (SearchProfilesResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            FwViewManager viewManager = FwViewManager.getInstance();
            assert viewManager != null;
            FwViewManager.dismissProgressDialog();
            // An absent or empty profile list is reported as "no results" instead of opening an
            // empty list view.
            if (searchResult.getProfileList() == null || searchResult.getProfileList().length == 0) {
                _notificationManager.showGeneralErrorNotification(MainActivity.this.getString(R.string.IDS_FLIRTFINDER_MESSAGE_NO_RESULTS));
            } else {
                UserProfile[] resultProfiles = searchResult.getProfileList();
                SearchProfileCriteriaRequestDto originalSearchDto = searchResult.getOriginalSearchCriteria();
                viewManager.showFlirtFinderListView(resultProfiles, originalSearchDto);
            }
        }
    };

    // After an email registration the user is sent back to the login flow (tagged
    // "RegistrationFinished") and asked to check their mail. No login happens here.
    protected BroadcastReceiver _handleRegistrationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FwViewManager viewManager = FwViewManager.getInstance();
            if (viewManager != null) {
                ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("RegistrationFinished", null);
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.LoginDesired, args);
            }

            // mutate() gives this drawable its own state, so changes made to it for the
            // notification do not carry over to other uses of the same resource.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_email);
            drawable.mutate();

            HashMap<NotificationArgs, Object> args = new HashMap<>();
            args.put(NotificationArgs.NotificationTitle, getString(R.string.IDS_REGISTER_USER_TITLE));
            args.put(NotificationArgs.NotificationContent, getString(R.string.IDS_LOGIN_PASSWORD_RESET_USER_ADVICE));
            args.put(NotificationArgs.NotificationDrawable, drawable);
            args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_check_email));

            FwViewManager.dismissProgressDialog();

            // Without a notification manager only the notification is skipped; the navigation and
            // the dialog dismissal above still happen.
            if (_notificationManager != null) {
                _notificationManager.handleNotification(NotificationIdentifier.Notification_Email_Received, args);
            }
        }
    };

    // A Facebook registration ends logged in, so it bootstraps directly. Without a view manager
    // nothing happens, not even the bootstrap.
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

    // This is the only receiver here that creates the LiveStreamManager, and it does so lazily.
    // The counter receiver depends on it having run at least once.
    protected BroadcastReceiver _handleNotViewedRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (MainActivity.this._liveStreamManager == null) {
                MainActivity.this._liveStreamManager = new LiveStreamManager();
            }
            // Only a NotViewedResponse payload updates the not-viewed list; any other payload
            // leaves it as it was.
            if (intent != null && intent.getExtras().containsKey("FLIRTDS_NOTIF_Param_Data") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof NotViewedResponse) {
                NotViewedResponse response = (NotViewedResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                _liveStreamManager.updateNotViewedList(response.getNotViewedList());
                _showNotViewedSymbolIfNessessary();
            }
        }
    };

    // New message and match counts are applied only to an existing LiveStreamManager. Counts that
    // arrive before the first not-viewed result are dropped, and the symbol is not refreshed for
    // them.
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

    // Only a bookmark whose vote state is Match produces a notification and an immediate
    // live-stream check. Other vote outcomes are ignored.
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

    // Live profile visit. The notification carries the visitor's profile for its two actions, and
    // then the live stream is asked for an immediate update. Payloads other than Visit are
    // ignored.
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

    // Deleting the own profile ends the session: the dialog is dismissed, then the user is logged
    // out and the app restarts.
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

    // Both loading indicators are cleared unconditionally, so no screen stays blocked. The warning
    // is only shown when a notification manager exists.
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

    // abortBroadcast() only has an effect on an ordered broadcast, so this receiver has to be
    // registered through the context for the push action, not through LocalBroadcastManager. While
    // it is registered, receivers with a lower priority do not get the push, and the activity does
    // nothing else with it.
    protected final BroadcastReceiver _flirtPushMessageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // stop further delivery of the ordered push broadcast
            abortBroadcast();

        }
    };

    protected BroadcastReceiver _validationRequestFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            MainActivity.this._handleValidationRequestFinished(intent);
        }
    };

    // Success path of sending a gift, where only the gift view is closed. Failures of the same
    // request arrive in _handleApiError as SendGift with 402 or 409.
    protected BroadcastReceiver _handleConversationSendGiftFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            FwViewManager viewManager = FwViewManager.getInstance();
            viewManager.dismissGiftView();
        }
    };

    protected BroadcastReceiver _handleBuyEyeCatcherFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                Serializable extar = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                if (extar instanceof GenericResponseBase) {
                    GenericResponseBase response = (GenericResponseBase) extar;
                    // Any result code other than "error_insufficient_credits" counts as success.
                    // The tap is tracked and the eye catchers of the current profile are requested
                    // again. Only that one code leads to the buy-credits notification.
                    if (response != null && !response.getResultCode().contentEquals("error_insufficient_credits")) {
                        // tracking
                        AnalyticsTracker.instance().trackBecomeEyecatcherTapped();
                        IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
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

    // When the setting to unlock without feedback is on, the unlocked profile from the payload is
    // opened directly.
    protected BroadcastReceiver _handleUnlockUserProfileFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {

                IFlirtDataService dataServices = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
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
                // This runs whether or not the profile was opened, so the current user's counters
                // are refreshed after every unlock.
                UserProfile currentUser = dataServices.getCurrentUser();
                dataServices.requestCounterForUserProfile(currentUser.getProfileId());
            }
        }
    };

    protected BroadcastReceiver _PingRequestFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            MainActivity.this._handlePingRequestFinished(intent);
        }
    };

    // Central handler for failed requests. It always unlocks the drawer and dismisses the loading
    // view and the progress dialog. It then chooses a message from the request identifier
    // ("FLIRTDS_NOTIF_Param_Data_Request_Code") and the HTTP status
    // ("FLIRTDS_NOTIF_Param_Error_Code"). The status extra is required, because its value() is
    // read unconditionally. The same status means different things per request: 402 means missing
    // credits for gifts, eye catchers, chat messages and unlocks, while 409 means a blocked user
    // for gifts and chat but an already bought slot for eye catchers.
    protected BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            FwViewManager viewManager = FwViewManager.getInstance();

            // unlock the drawer and hide any loading indicators
            _navigationDrawerController.updateLockModeOfDrawerLayout(0);
            if (viewManager != null) viewManager.dismissLoadingView();
            FwViewManager.dismissProgressDialog();

            HttpStatus requestHeaderState = (HttpStatus) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Error_Code");
            IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

            // 403 is handled on its own and skips every other check below. With a logged-in user
            // it ends the session and restarts the app. Without one it only explains a failed
            // login or a failed registration with basic setup, and stays silent for all other
            // requests.
            if (requestHeaderState.value() == 403) {
                UserProfile currentLoggedInUser = dataService.getCurrentUser();
                if (currentLoggedInUser != null) {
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

                // The checks in this branch are not exclusive. For example, a 502 whose exception
                // has an UnknownHostException cause shows the general error and then the
                // no-network notification as well.
                if (requestHeaderState.value() == 502) {
                    // Bad Gateway
                    _notificationManager.showGeneralErrorNotification();
                }

                // The exception extra is optional. Without it no network message is shown,
                // whatever the status.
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
                    // 401 on confirming a registration shows the "already confirmed" message.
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


                // Requesting a reset token reacts to 401 and 400 with different messages. Any
                // other status shows nothing here.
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
                    // Performing the reset itself only reacts to 401, with the "already done"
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


                // Searches report only these two statuses; every other failure of a search is
                // silent here.
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.SearchUserProfiles) {
                    if (requestHeaderState.value() == 418 || requestHeaderState.value() == 500) { // I'm a teapot // Internal Server error
                        _notificationManager.showGeneralErrorNotification();
                    }
                }

                // 402 offers the buy-credits notification with buy and abort actions. 409 shows
                // the blocked-user message for gifts.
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
                    if (requestHeaderState.value() == 409) {
                        String blockUserError = MainActivity.this.getString(R.string.IDS_CHAT_ERROR_BLOCKEDUSER_MESSAGE);
                        // User blocked you when you wrote
                        _notificationManager.showGeneralErrorNotification(blockUserError);
                    } else if (requestHeaderState.value() == 402) {
                        // NO CREDITS LEFT WHEN YOU TRIED TO SEND A MESSAGE
                        FwViewManager.getInstance().hideKeyboard();
                        // go to buy state (with the correct dto)
                        ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("FROM_NAVIGATION_STATE", viewManager.getCurrentNavigationState());
                        // The buy screen receives the navigation state the user came from. The
                        // profile id is added only when the secondary extra is a UserProfile, so
                        // the screen can arrive without USER_ID. The keyboard is hidden first
                        // because this failure comes while the message input is in use.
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
                    if (requestHeaderState.value() == 401) {
                        _notificationManager.showGeneralErrorNotification(MainActivity.this.getString(R.string.IDS_USER_ALREADY_EYECATCHER));
                    }
                    // Same buy-hearts navigation as for chat messages, but without hiding the
                    // keyboard. 401 and 402 are checked independently here, not as else branches.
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

                // 401 and 404 share one error message, and the session stays open.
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
                // Profile details only report 500.
                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.UserProfileDetails) {
                    int httpValue = requestHeaderState.value();

                    if (httpValue == 500) {
                        _notificationManager.showGeneralErrorNotification();
                    }
                }
            }
        }
    };

    // Both extras must be present and the payload must be an ImageResponse.
    protected BroadcastReceiver _handleUserImagesSuccessFull = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Get extra data included in the Intent
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof ImageResponse) {

                FlirtDataServices.ImageHandlingIdentifier isIntentFromUploadImage = (FlirtDataServices.ImageHandlingIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

                // Only the Uploaded identifier dismisses the progress dialog and deletes the
                // cached files. Other identifiers leave both in place.
                if (isIntentFromUploadImage == FlirtDataServices.ImageHandlingIdentifier.Uploaded) {
                    // the cached image files are no longer needed
                    FwViewManager.dismissProgressDialog();
                    MainActivity.this._deleteCachedImageFiles();
                }
            }
        }
    };

    // Result of the Facebook SDK login. On success the Facebook id and access token are sent to
    // the server through authorizeUserWithFacebookId.
    protected BroadcastReceiver _handleFacebookManagerLoginFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            FwViewManager viewManager = FwViewManager.getInstance();
            IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
            if (intent.getBooleanExtra("success", false) == true) {
                // notify server that we have a successful facebook login
                String accessToken = intent.getStringExtra("accessToken");
                String facebookId = intent.getStringExtra("facebookId");
                // Without both token and id nothing happens: no request, no error, and any loading
                // view stays.
                if (accessToken != null && facebookId != null) {
                    IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
                    flirtDataService.authorizeUserWithFacebookId(facebookId, accessToken);

                    // The progress dialog is shown only when nobody is logged in yet. With a
                    // logged-in user the authorization runs without it.
                    if (dataService.getCurrentUser() == null) {
                        FwViewManager.showProgressDialog(_activity, "", "Verbinde mit Facebook...");
                    }
                }

            } else {

                // unlock the drawer and show the error
                _navigationDrawerController.updateLockModeOfDrawerLayout(0);
                if (viewManager != null) viewManager.dismissLoadingView();

                // The error text comes from the "error" extra and is shown as is.
                String message = intent.getStringExtra("error");
                _notificationManager.showGeneralErrorNotification(message);
            }

        }
    };

    // Server answer to the Facebook authorization. The secondary extra holds the "facebookId" and
    // "accessToken" that were sent, because basic setup needs them again. A profile that is not
    // Facebook-connected leads to nothing beyond dismissing the progress dialog.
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

                    // A new Facebook user must finish basic setup first. The setup view gets the
                    // id and token in a FacebookAccessTokenResponseDto, keyed by that DTO's simple
                    // class name.
                    if (response.userNeedsBasicSetup() == true) {

                        // prepare the request dto for the basic setup view
                        FacebookAccessTokenResponseDto requestDto = new FacebookAccessTokenResponseDto();
                        requestDto.setFacebookId(extraData.get("facebookId"));
                        requestDto.setFacebookAccessToken(extraData.get("accessToken"));

                        args = new ViewNavigationController.ViewNavigationEventArgs(FacebookAccessTokenResponseDto.class.getSimpleName(), requestDto);
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.BasicSetupDesired, args);
                        return;
                    } else {
                        // Existing Facebook users are bootstrapped directly.
                        viewManager.showLoadingView();
                        MainActivity.this._bootstrapAfterLogin(DataServiceGlobals.LoginType.Facebook);
                    }
                }
            }
        }
    };


    // The unread count is taken from the conversation manager, not from the broadcast payload.
    protected BroadcastReceiver _handleChatConversationsFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
            int unreadMsgCount = flirtDataService.getChatConversationManager().getUnreadMessageCount();
            if (_liveStreamManager != null) {
                _liveStreamManager.updateNewMessages(unreadMsgCount);
            }
            _showNotViewedSymbolIfNessessary();
        }
    };


    // The counts are updated for every incoming message, even while the conversation is open; only
    // the notification depends on the current view.
    protected BroadcastReceiver _handleNewChatMessageReceivedFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
            int unreadMsgCount = flirtDataService.getChatConversationManager().getUnreadMessageCount();
            _liveStreamManager.updateNewMessages(unreadMsgCount);

            _showNotViewedSymbolIfNessessary();

            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                if (data instanceof SocketMessageRecievedResponse) {
                    SocketMessageRecievedResponse response = (SocketMessageRecievedResponse) data;
                    FwViewManager viewManager = FwViewManager.getInstance();
                    // no notification if we are already in the conversation view.
                    ViewNavigationController.ViewNavigationState currentState = viewManager.getCurrentNavigationState();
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

    // A finished store purchase is sent for server validation. A broadcast without a Purchase is
    // ignored.
    protected BroadcastReceiver _handleInAppPurchaseManagerPurchaseFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Purchase purchase = (Purchase) intent.getSerializableExtra("kInAppPurchaseManager_Data");
            if (purchase != null) {
                IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
                flirtDataService.requestInAppPurchaseValidation(purchase);
            }
        }
    };

    // validation via service
    protected BroadcastReceiver _handleInAppPurchaseValidationFinished = new BroadcastReceiver() {
        // Package names containing ".abo" are treated as subscriptions: they are tracked as a VIP
        // upgrade and never consumed. All other purchases are consumed, so the same product can be
        // bought again.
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
        // Tracking after consumption splits on "vippackage" in the package name, not on the ".abo"
        // test used during validation. Consumed VIP packages are tracked as VIP upgrades and
        // everything else as a credit purchase.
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

    // Shows a notification for credited balance entries, with text chosen by the reference name.
    // An unknown name leaves the content empty, and the check below then suppresses the
    // notification.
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
                    // "daily_login" is the only case that also replaces the title, the identifier
                    // and the first action. All others keep the free-credits title and an OK
                    // button.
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
                        notificationContentText = getString(R.string.IDS_CREDITS_RESPONSE_FOR_EYECATCHER);
                    } else if (referenceName.contentEquals("google_play_store_credits")) {
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_RESPONSE_IAP_SUCCESSFUL), receivedCredits);
                    } else if (referenceName.contentEquals("redeem_gift")) {
                        // Send a gift
                        notificationContentText = String.format(context.getString(R.string.IDS_CREDITS_VIEW_ACTION_SEND_GIFT), receivedCredits);
                    }

                    // Both conditions must hold: a known reference name and a positive amount. A
                    // "daily_login" entry of 5 shows a title and content formatted with 5, while
                    // an entry of 0 or below shows nothing. "redeem_eyecatcher" also needs an
                    // amount above 0, although its text does not use the amount.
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

    // New follower via the socket. It is handled only while someone is logged in and the payload
    // is a BookmarkResponse. The user is notified, the live stream is asked for an immediate
    // update, and the own counters are reloaded so the follower count changes.
    protected BroadcastReceiver _handleSocketBookmarkReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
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

    // New match via the socket. The notification carries the matched profile, the own counters are
    // reloaded for the match count, and the live stream is asked for an immediate update. A
    // missing or different payload is ignored.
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
                    args.put(NotificationArgs.NotificationFirstAction, MainActivity.this.getString(R.string.lov_string_notification_action_vip_live_visit_show_visitor));
                    args.put(NotificationArgs.NotificationSecondAction, MainActivity.this.getString(R.string.lov_string_notification_action_vip_live_visit_start_chat));

                    MainActivity.this._notificationManager.handleNotification(NotificationIdentifier.Notification_Match_Received, args);
                    // refresh nr. of matches

                    IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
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

    // VIP state change pushed over the socket. The last sync time is cleared before
    // _handleUserLogin runs. The notification then follows the VIP flag of the current user at
    // this point: a non-VIP user is offered a purchase restore, and a VIP user gets the upgrade
    // confirmation.
    protected BroadcastReceiver _handleSocketVipStateInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
            flirtDataService.setLastSyncTime(null);
            // refresh current user profile
            _handleUserLogin();

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_vip);
            HashMap<NotificationArgs, Object> args = new HashMap<>();
            NotificationIdentifier identifier = NotificationIdentifier.Unspecified;
            UserProfile selfUserProfile = flirtDataService.getCurrentUser();
            // Without a current user nothing is shown, and the identifier stays Unspecified.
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

    // A reset token was requested, so the user is pointed to their mail. No navigation happens
    // here.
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

    // After the password reset the success note is shown, and the user is then logged in right
    // away with the Flirtwiese login type.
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
}
