package de.velvetec.flirtwiese;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import com.facebook.AccessToken;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.Notifications.ICanHandleNotificationActions;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import de.velvetec.flirtwiese.Notifications.NotificationIdentifier;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.Social.FacebookManager;
import de.velvetec.flirtwiese.UserInterface.Chat.IChatConversationsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Contacts.IVisitsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Feed.IFollowerFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.IFlirtRadarCallback;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.FlirtFinderListFragmentAction;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.FlirtFinderListFragmentArgs;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.IFlirtFinderListFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Gifts.IGiftFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.IHotOrNotFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.HotOrNotMatchAction;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.IHotOrNotMatchFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Main.IMainFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartsFragment;
import de.velvetec.flirtwiese.UserInterface.Premium.IBuyHeartsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.ReportUser.IReportUserFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Settings.AppSettingsFragment;
import de.velvetec.flirtwiese.UserInterface.Settings.ISettingsFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy.GeneralTermsDataPrivacyAction;
import de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy.IGeneralTermsDataPrivacyFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.FacebookLoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.ILoginFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.LoginFragmentAction;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.LoginFragmentArg;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.ResetPasswordFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.StartFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.ICropFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.IPhotoGalleryFragmentCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.PhotoFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.IUserProfileQuickViewCallback;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.IUserProfileCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;
import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

/**
 * Central callback hub: fragments and controllers report user actions here, and this activity
 * routes them to FwViewManager for navigation, to IFlirtDataService for server calls, and to the
 * notification manager for dialogs.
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

    // Used by every input-failure handler without a null check. Only handleLoginFragmentAction
    // tests it before use, so it must be set before the other handlers can fire.
    private NotificationManager _notificationManager;
    private final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void handleStartFragmentAction(StartFragment.StartFragmentAction action, HashMap<StartFragment.StartFragmentArgs, String> args) {
        FwViewManager viewManager = FwViewManager.getInstance();
        // Looked up for every action but used only by NEW_LOGIN_DESIRED.
        IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        switch (action) {
            case AlreadyThere:
                assert viewManager != null;
                // With null args no event is sent at all, so the login view is not opened.
                if (args != null) {
                    if (args.containsKey(StartFragment.StartFragmentArgs.EMAIL) && args.containsKey(StartFragment.StartFragmentArgs.PASSWORD)) {
                        String email = args.get(StartFragment.StartFragmentArgs.EMAIL);
                        String password = args.get(StartFragment.StartFragmentArgs.PASSWORD);
                        // The email goes in as the primary argument and the password as an extra
                        // argument, each under its own string key. Both are present only when the
                        // start fragment supplied both fields.
                        ViewNavigationController.ViewNavigationEventArgs viewNavigationEventArgs = new ViewNavigationController.ViewNavigationEventArgs("START_FILLED_EMAIL", email);
                        viewNavigationEventArgs.addMoreArgs("START_FILLED_PW", password);
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.LoginDesired, viewNavigationEventArgs);
                    } else {
                        // Args exist but lack either credential, so the login view opens with no
                        // prefilled values.
                        viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.LoginDesired, null);
                    }
                }
                break;
            case FacebookLoginDesired:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.FacebookLoginDesired, null);
                break;
            case GeneralTermsDesired: {
                // The start option travels as the string form of the enum ordinal, for example "0"
                // for the first constant. Reordering GeneralTermsFragmentStartOptions therefore
                // changes which page opens.
                ViewNavigationController.ViewNavigationEventArgs eventArgs = new ViewNavigationController.ViewNavigationEventArgs(String.valueOf(FwViewManager.GeneralTermsFragmentStartOptions.ShowGeneralTerms.ordinal()), null);
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GeneralTermsDesired, eventArgs);
            }
                break;
            case DataprivacyDesired: {
                // Same event as GeneralTermsDesired; only the ordinal passed distinguishes the
                // privacy page.
                ViewNavigationController.ViewNavigationEventArgs eventArgs = new ViewNavigationController.ViewNavigationEventArgs(String.valueOf(FwViewManager.GeneralTermsFragmentStartOptions.ShowDataPrivacy.ordinal()), null);
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.GeneralTermsDesired, eventArgs);
            }
                break;
            case NEW_LOGIN_DESIRED:
                // Both keys are required; otherwise the action is ignored. The outcome of
                // validate() is not handled in this method.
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

    @Override
    public void handleStartFragmentMailInputFailure() {
        // Fixed title and text from resources, unlike the login-fragment variant, which receives
        // them from the caller.
        String title = getString(R.string.lov_string_notification_action_incorrect_email_title);
        String content = getString(R.string.lov_string_notification_action_incorrect_email_content);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_email);
        int color = ContextCompat.getColor(this, R.color.lov_color_main_cta);

        HashMap<NotificationArgs, Object> args = new HashMap<>();
        args.put(NotificationArgs.NotificationTitle, title);
        args.put(NotificationArgs.NotificationContent, content);
        args.put(NotificationArgs.NotificationColor, color);
        args.put(NotificationArgs.NotificationDrawable, drawable);
        // A single OK button is the only action offered.
        args.put(NotificationArgs.NotificationFirstAction, getString(R.string.IDS_OK));

        // The identifier selects how the notification manager presents this dialog; the password
        // variant uses Notification_Password_Failure.
        _notificationManager.handleNotification(NotificationIdentifier.Notification_Email_Validation_Failure, args);
    }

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

    @Override
    public void onFacebookLoginConfirm() {
        // Same call as the token-present branch of FACEBOOKLOGIN in handleLoginFragmentAction.
        FacebookManager.Instance(this).loginWithReadPermissions(this);
        LogWrapper.d(TAG, "FACEBOOKLOGIN");
    }

    @Override
    public void handleFlirtFinderListFragmentAction(FlirtFinderListFragmentAction action, HashMap<FlirtFinderListFragmentArgs, Object> args) {
        // Read before the switch, so args must be non-null for every action, and it must hold a
        // userProfile for the vote branch.
        UserProfile user = (UserProfile) args.get(FlirtFinderListFragmentArgs.userProfile);
        FwViewManager viewManager = FwViewManager.getInstance();
        switch (action) {
            case sendMessage:
                assert viewManager != null;
                viewManager.showChatMessagesView(user);
                break;
            case vote:
                IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
                // Voting toggles. An existing vote for this profile is removed, and otherwise a
                // new one is added.
                if(flirtDataService.isUserVoted(user.getProfileId()))
                    flirtDataService.removeVoteForUserProfile(user.getProfileId());
                else
                    flirtDataService.addVoteForUserProfile(user.getProfileId());
                break;
        }
    }

    @Override
    public void handleHotOrNotMatchAction(HotOrNotMatchAction action, UserProfile matchedProfile) {
        FwViewManager viewManager = FwViewManager.getInstance();
        // With no view manager, both actions are dropped silently.
        if (viewManager != null) {
            switch (action) {
                case StartChat:
                    // Queued with addEventToEventList rather than handled at once. The matched
                    // profile id is passed under "USER_ID".
                    ViewNavigationController.ViewNavigationEventArgs args = new ViewNavigationController.ViewNavigationEventArgs("USER_ID", matchedProfile.getProfileId());
                    viewManager.addEventToEventList(ViewNavigationController.ViewNavigationEventId.DynamicConversationDesired, args);
                    break;
                case NoteForLater:
                    // NoteForLater only closes the match view; nothing is stored here.
                    viewManager.dismissMatchView();
                    break;
            }
        }
    }

    @Override
    public void handleLoginFragmentAction(LoginFragmentAction actionType,
                                          HashMap<LoginFragmentArg, String> args) {
        FwViewManager viewManager = FwViewManager.getInstance();
        IContextHelper contextHelper = (IContextHelper) HelperFactory.getInstance().getService(IContextHelper.class);
        // Every login action requires a network connection. Without one, an error dialog is shown
        // instead, but only if the notification manager exists. Otherwise the call does nothing.
        if (contextHelper.isNetworkAvaliable())
            switch (actionType) {
                case LOGIN:
                    // LOGIN and REQUEST_PASSWORD both read from args, so it must be non-null for
                    // them.
                    String userIdentification = args.get(LoginFragmentArg.EMAIL);
                    String userPassword = args.get(LoginFragmentArg.PASSWORD);
                    IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
                    flirtDataService.authorizeUserWithMail(userIdentification, userPassword);
                    LogWrapper.d(TAG, "Perform login with user idenfication and password");
                    break;
                case FACEBOOKLOGIN:
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    // With no current Facebook token the user is sent to the Facebook login view.
                    // With a token, login proceeds directly with read permissions.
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
                    IFlirtDataService flirtDataService2 = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
                    // Only the email is needed to request the reset token. The password entry in
                    // args is not read for this action.
                    flirtDataService2.requestResetPasswordToken(userEmail);
                    break;
            }
        else if (_notificationManager != null) {
            String notificationTitleText = getString(R.string.IDS_ERROR_TITLE);
            String notificationContentText = getString(R.string.IDS_ERROR_NO_NETWORK);

            // No drawable is added here, unlike the input-failure dialogs.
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
        // Title and message come from the caller; only the icon, color and OK button are fixed
        // here.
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
        // Mirrors handleLoginFragmentMailInputFailure, apart from the password icon and
        // identifier.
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

    @Override
    public void handleGeneralTermsAndDataPrivacyAction(GeneralTermsDataPrivacyAction action) {
        switch (action) {
            case SendMail:
                String[] recipients = {"support@app.example"};
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The "message/rfc822" type narrows the chooser to apps that handle email.
                intent.setType("message/rfc822");
                // EXTRA_EMAIL expects a String array, even for a single recipient.
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Frage");
                // A chooser is always shown, even if only one mail app matches.
                startActivity(Intent.createChooser(intent, "Email versenden"));
                break;
            case Logout:
                // The logout action is handed entirely to _showLogoutNotification; nothing else
                // happens in this method.
                _showLogoutNotification();
                break;
        }
    }
}
