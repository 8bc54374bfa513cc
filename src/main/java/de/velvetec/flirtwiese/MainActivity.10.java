package de.velvetec.flirtwiese;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import com.facebook.FacebookSdk;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.FlirtAppSettings;
import de.velvetec.flirtwiese.DataServices.InAppPurchaseManager;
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
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.ICropFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.IPhotoGalleryFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.PhotoFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.IUserProfileQuickViewCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.IUserProfileCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The single activity that acts as the callback target for the start, login, profile, chat,
 * purchase and notification fragments and controllers. It also receives Google API client
 * connection events and location updates, and it handles app-wide events delivered as local
 * broadcasts.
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

    // broadcast receiver
    protected BroadcastReceiver _validationRequestFinishedReceiver;
    protected BroadcastReceiver _PingRequestFinishedReceiver;
    protected BroadcastReceiver _handleApiError;
    protected BroadcastReceiver _handleLoginSuccessFull;
    protected BroadcastReceiver _handleRegistrationFinished;
    protected BroadcastReceiver _handleFacebookRegistrationFinished;
    protected BroadcastReceiver _handleRegistrationConfirmationFinished;
    protected BroadcastReceiver _handleConnectionRecovered;
    protected BroadcastReceiver _handleConnectionLost;
    protected BroadcastReceiver _handleUserImagesSuccessFull;
    protected BroadcastReceiver _handleFacebookManagerLoginFinished;
    protected BroadcastReceiver _handleFlirtDataServiceFacebookAuthenticationFinished;
    protected BroadcastReceiver _handleChatConversationsFinished;
    protected BroadcastReceiver _handleNewChatMessageReceivedFinished;
    protected BroadcastReceiver _handleInAppPurchaseValidationFinished;
    protected BroadcastReceiver _handleInAppPurchaseManagerPurchaseFinished;
    protected BroadcastReceiver _handle_InAppPurchaseManager_Product_Consumed;
    protected BroadcastReceiver _handleCounterRequestFinished;
    protected BroadcastReceiver _handleDeleteSelfUserFinished;
    protected BroadcastReceiver _handleBalanceReportCreditsFinished;
    protected BroadcastReceiver _handleSocketVipStateInfo;
    protected BroadcastReceiver _handleRequestResetPasswordTokenFinished;
    protected BroadcastReceiver _handleRequestResetPasswordFinished;
    protected BroadcastReceiver _handleConversationSendGiftFinished;
    protected BroadcastReceiver _handleBuyEyeCatcherFinished;
    protected BroadcastReceiver _handleUnlockUserProfileFinished;
    protected BroadcastReceiver _handleUserProfileVisit;
    protected BroadcastReceiver _handleUserReportFinished;
    protected BroadcastReceiver _handleUserProfileImageUpdated;
    protected BroadcastReceiver _handleUserProfileDetailsUpdated;
    protected BroadcastReceiver _handleSocketBookmarkReceived;
    protected BroadcastReceiver _handleSocketMatchReceived;
    protected BroadcastReceiver _handleChatMessageSendFinished;
    protected BroadcastReceiver _handleNotViewedRequestFinished;
    protected BroadcastReceiver _handleHotOrNotRateChangedForUserReceived;



    // Paths of cached image files still waiting to be deleted. An entry is removed only once its
    // file has been deleted.
    protected ArrayList<String> _filesToDelete;

    // notification
    private NotificationManager _notificationManager;

    // Setup order matters here. The Facebook SDK is initialized before any Facebook class is used.
    // InAppPurchaseManager.init must run before getInstance() is called on the following lines.
    // The analytics tracker must be started before the app start event is pushed.
    protected void _internalOnCreate(Bundle savedInstanceState) {
        // init facebook sdk
        FacebookSdk.sdkInitialize(this);

        _buildGoogleApiClient();

        // inflate view
        setContentView(R.layout.activity_main);

        // setup iap manager singleton
        InAppPurchaseManager.init(FlirtAppSettings.getIapKey(), getApplicationContext());
        InAppPurchaseManager.getInstance().enableDebugging(false);
        // Purchase setup runs after debugging is configured, so the setting already applies during
        // setup.
        InAppPurchaseManager.getInstance().setupInAppPurchasement();

        // initialize analytics tracker singleton
        AnalyticsTracker.instance().startUp(getApplication());

        // Created here rather than at declaration. _deleteCachedImageFiles relies on it being
        // non-null, so it is only usable after this method has run.
        _filesToDelete = new ArrayList<>();

        // push anlytics event
        AnalyticsTracker.instance().pushAppStartEvent(this);
    }

    // Builds the argument map for a match notification and passes it to _notificationManager under
    // Notification_Match_Received. The matched user's profile travels in the map so the chosen
    // action can refer to that user.
    private void _createAndAddMatchNotification(UserProfile matchedUserProfile) {
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_wedding_rings_7);
        // mutate() gives this drawable its own state. Tinting or alpha changes made for the
        // notification then do not leak into other drawables loaded from the same resource.
        drawable.mutate();

        HashMap<NotificationArgs, Object> notificationArgs = new HashMap<>();
        notificationArgs.put(NotificationArgs.NotificationTitle, getString(R.string.lov_string_notification_action_new_match_title));
        // The username is substituted into the formatted string resource as its format argument.
        notificationArgs.put(NotificationArgs.NotificationContent, getString(R.string.IDS_HotOrNot_Match_VoteForYouText, matchedUserProfile.getUsername()));
        notificationArgs.put(NotificationArgs.UserProfileForInteraction, matchedUserProfile);
        notificationArgs.put(NotificationArgs.NotificationDrawable, drawable);

        // The view manager is a process-wide singleton, so this reflects whatever screen is
        // current in the app.
        FwViewManager viewManager = FwViewManager.getInstance();
        ViewNavigationController.ViewNavigationState currentNaviState = viewManager.getCurrentNavigationState();
        // The action slots mean different things in the two branches. While the match game is
        // shown there are three actions, and "later" is the third. Otherwise there are two, and
        // "later" is the second. Code that reacts to an action by its position has to take this
        // into account. The navigation state is read when the notification is built, not when it
        // is acted on.
        if (currentNaviState == ViewNavigationController.ViewNavigationState.DisplaysMatchGame) {
            notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_HotOrNot_Match_StartChat));
            notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_HotOrNot_Match_ShowProfile));
            notificationArgs.put(NotificationArgs.NotificationThirdAction, getString(R.string.IDS_HotOrNot_Match_Later));
        }
        else {
            notificationArgs.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_HotOrNot_Match_StartChat));
            notificationArgs.put(NotificationArgs.NotificationSecondAction, getString(R.string.IDS_HotOrNot_Match_Later));
        }

         // Which of the first, second and third action entries are present depends on the branch
         // above.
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

    // Must stay in step with _attachBroadcastListeners, with one unregister for each distinct
    // receiver. LocalBroadcastManager.unregisterReceiver removes a receiver from every filter it
    // was registered with. So _handleChatConversationsFinished and
    // _handleNewChatMessageReceivedFinished each need only one call, even though each listens to
    // two actions. The order of the calls does not matter.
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


    // Tries to delete every queued cached image file. Paths whose delete fails stay in
    // _filesToDelete, so a later call retries them. An empty list does nothing. The list is
    // created in _internalOnCreate, so this must not run before that.
    protected void _deleteCachedImageFiles() {
        // iterate backwards so removing entries keeps the remaining indices valid
        for (int i = _filesToDelete.size() - 1; i >= 0; i--) {
            File f = new File(_filesToDelete.get(i));
            boolean deleted = f.delete();
            // File.delete returns false both when the file is already gone and when deletion
            // fails. In either case the path is kept and retried.
            if (deleted) {
                // i is an int, so this calls remove(int) and drops the entry at that index. Boxing
                // it to an Object would call remove(Object) and look for a matching element
                // instead.
                _filesToDelete.remove(i);
            }
        }
    }
}
