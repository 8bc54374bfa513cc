package de.velvetec.flirtwiese;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.LiveStream.LiveStreamManager;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.Shared.BootstrapHelper;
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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragments, controllers, location updates, the Google API client and the Fyber request callback
 * all report back to this one activity, so a change to any of these callback interfaces has to be
 * matched here or the class stops compiling.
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
    private static HashMap<ViewNavigationController.ViewNavigationEventId, ViewNavigationController.ViewNavigationEventArgs> nextEvents = new HashMap<ViewNavigationController.ViewNavigationEventId, ViewNavigationController.ViewNavigationEventArgs>();
    protected NavigationDrawerController _navigationDrawerController;
    protected boolean _isDestroyed = false;

    // This is the app's own NotificationManager from the Notifications package, not
    // android.app.NotificationManager; importing both would clash on the simple name.
    private NotificationManager _notificationManager;
    private Activity _activity;
	private LiveStreamManager _liveStreamManager;

    // Has no initializer, so it stays null until assigned; code that adds to it must assign it
    // first.
    protected ArrayList<String> _filesToDelete;
    // Null means no image file URI is held yet.
    protected Uri _imageFileUri=null;
    protected BootstrapHelper _bootstrapHelper = null;
    // Starts as Unspecified rather than null, so comparisons against CropIndicator values need no
    // null check.
    protected CropIndicator _cropIndicator = CropIndicator.Unspecified;
    // Final with no initializer, so every constructor must assign it exactly once or the class
    // does not compile.
    private final int _gpsRequestCode;

    // Android unregisters a receiver by instance, so each of these fields must still hold the same
    // object when unregistering that it held when registering. Reassigning a field while its
    // receiver is registered loses the handle to the old one.
    protected BroadcastReceiver _handleLoginSuccessFull;
    protected BroadcastReceiver _handleRegistrationConfirmationFinished;
    protected BroadcastReceiver _handleUserProfileImageUpdated;
    protected BroadcastReceiver _handleUserProfileDetailsUpdated;
    protected BroadcastReceiver _handleUserReportFinished;
    protected BroadcastReceiver _handleFlirtfinderResultReceived;
    protected BroadcastReceiver _handleRegistrationFinished;
    protected BroadcastReceiver _handleFacebookRegistrationFinished;
    protected BroadcastReceiver _handleNotViewedRequestFinished;
    protected BroadcastReceiver _handleCounterRequestFinished;
    protected BroadcastReceiver _handleHotOrNotRateChangedForUserReceived;
    protected BroadcastReceiver _handleUserProfileVisit;
    protected BroadcastReceiver _handleChatMessageSendFinished;
    protected BroadcastReceiver _handleDeleteSelfUserFinished;
    protected BroadcastReceiver _handleConnectionRecovered;
    protected BroadcastReceiver _handleConnectionLost;

    // Unlike the receivers around it, this one is final, so it must be assigned in a constructor
    // or initializer and can never be swapped between register and unregister.
    protected final BroadcastReceiver _flirtPushMessageBroadcastReceiver;

    protected BroadcastReceiver _validationRequestFinishedReceiver;
    protected BroadcastReceiver _handleConversationSendGiftFinished;
    protected BroadcastReceiver _handleBuyEyeCatcherFinished;

    protected BroadcastReceiver _handleUnlockUserProfileFinished;
    protected BroadcastReceiver _PingRequestFinishedReceiver;
    protected BroadcastReceiver _handleApiError;
    protected BroadcastReceiver _handleUserImagesSuccessFull;
    protected BroadcastReceiver _handleFacebookManagerLoginFinished;
	protected BroadcastReceiver _handleFlirtDataServiceFacebookAuthenticationFinished;
	protected BroadcastReceiver _handleChatConversationsFinished;
	protected BroadcastReceiver _handleNewChatMessageReceivedFinished;
	protected BroadcastReceiver _handleInAppPurchaseManagerPurchaseFinished;
	protected BroadcastReceiver _handleInAppPurchaseValidationFinished;
    protected BroadcastReceiver _handle_InAppPurchaseManager_Product_Consumed;
	protected BroadcastReceiver _handleBalanceReportCreditsFinished;
	protected BroadcastReceiver _handleSocketBookmarkReceived;
	protected BroadcastReceiver _handleSocketMatchReceived;
    protected BroadcastReceiver _handleSocketVipStateInfo;
    protected BroadcastReceiver _handleRequestResetPasswordTokenFinished;
    protected BroadcastReceiver _handleRequestResetPasswordFinished;


    // An int field with no initializer, so the count starts at 0.
    protected int confirmRegisterCallCount;



}
