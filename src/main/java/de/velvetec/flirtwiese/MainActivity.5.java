package de.velvetec.flirtwiese;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import com.fyber.requesters.RequestCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.ISettingsControllerCallback;
import de.velvetec.flirtwiese.Controller.NavigationDrawerController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.BasicSetupRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.RegistrationRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;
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
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupAgeFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupBirthdayFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupGenderFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupHometownFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupNameFragment;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

/**
 * Hub activity that every fragment and controller reports back to. It turns their callbacks into
 * view navigation events on FwViewManager or requests on the IFlirtDataService from HelperFactory,
 * so one instance carries all the listed callback roles.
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

    private NotificationManager _notificationManager;
    private final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void handleBasicSetupAction(BasicSetupController.BasicSetupAction action, HashMap<BasicSetupController.BasicSetupArg, Object> args) {
        final IFlirtDataService dataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        final ViewNavigationController.ViewNavigationEventArgs eventArgs;
        ValidateRequestDto dto;
        FwViewManager viewManager = FwViewManager.getInstance();

        switch (action) {
            case GenderSelected:
                // Assertions are not enabled on Android by default, so this does not stop a null
                // manager from reaching handleEvent below.
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Select, null);
                break;
            case AgeSelected:
                assert viewManager != null;
                viewManager.handleEvent(ViewNavigationController.ViewNavigationEventId.Select, null);
                break;
            case BirthdaySelected:
                // If the key is absent, no validation request is sent and the step ends silently.
                if (args.containsKey(BasicSetupController.BasicSetupArg.Birthday)) {
                    Date birthday = (Date) args.get(BasicSetupController.BasicSetupArg.Birthday);
                    // Sends the date as year-month-day with zero padding, for example 7 March 1990
                    // becomes "1990-03-07". It is formatted in the device's default time zone. A
                    // new formatter is made per call, so no SimpleDateFormat instance is shared.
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
                // The start option travels as the enum ordinal rendered as a string. Reordering
                // GeneralTermsFragmentStartOptions changes which page the receiver opens.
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
                // A null map sends nothing. A key missing from a non-null map yields a null field
                // rather than an error. A value of the wrong type throws ClassCastException at its
                // cast.
                if (args != null) {
                    IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);

                    String email = (String) args.get(BasicSetupController.BasicSetupArg.UserMail);
                    String password = (String) args.get(BasicSetupController.BasicSetupArg.Password);
                    String username = (String) args.get(BasicSetupController.BasicSetupArg.Username);
                    Date dateOfBirthday = (Date) args.get(BasicSetupController.BasicSetupArg.Birthday);
                    GenderIdentifier genderIdentifier = (GenderIdentifier) args.get(BasicSetupController.BasicSetupArg.GenderIdentifier);
                    String country = (String) args.get(BasicSetupController.BasicSetupArg.Country);
                    String zipCode = (String) args.get(BasicSetupController.BasicSetupArg.ZipCode);
                    String hometown = (String) args.get(BasicSetupController.BasicSetupArg.Hometown);

                    // Built for both paths but sent only on the email registration path below.
                    RegistrationRequestDto registrationRequestDto = new RegistrationRequestDto(email, password, username, dateOfBirthday, genderIdentifier);
                    registrationRequestDto.setCountry(country);
                    registrationRequestDto.setZipCode(zipCode);
                    registrationRequestDto.setHometown(hometown);

                    if (args.containsKey(BasicSetupController.BasicSetupArg.GooglePlaceId)) {
                        String googlePlaceId = (String) args.get(BasicSetupController.BasicSetupArg.GooglePlaceId);
                        registrationRequestDto.setGooglePlaceId(googlePlaceId);
                    }

                    // The Facebook path is taken only when both the id and the access token keys
                    // are present. Neither value, nor the e-mail or password, is copied into this
                    // request.
                    if (args.containsKey(BasicSetupController.BasicSetupArg.FacebookId) && args.containsKey(BasicSetupController.BasicSetupArg.FacebookAccessToken)) {
                        BasicSetupRequestDto requestDto = new BasicSetupRequestDto();
                        requestDto.setBirthday(dateOfBirthday);
                        requestDto.setCity(hometown);
                        requestDto.setCountry(country);
                        requestDto.setZip(zipCode);
                        requestDto.setGender(genderIdentifier);
                        // Terms are sent as accepted unconditionally. Reaching BasicSetupFinished
                        // is treated as acceptance.
                        requestDto.setTermsAccepted(true);
                        requestDto.setUsername(username);

                        // The place id is copied into each request separately because the two DTO
                        // types share no setter.
                        if (args.containsKey(BasicSetupController.BasicSetupArg.GooglePlaceId)) {
                            String googlePlaceId = (String) args.get(BasicSetupController.BasicSetupArg.GooglePlaceId);
                            requestDto.setGooglePlaceId(googlePlaceId);
                        }

                        flirtDataService.requestFacebookRegistrationBasicSetup(requestDto);
                    } else {
                        // Only the e-mail path shows the blocking progress dialog. The Facebook
                        // request above runs without one.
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

    @Override
    public void setBasicSetupProgress(int progress) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.basicsetup_fragment_progressbar);
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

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
        BasicSetupGenderFragment fragment = (BasicSetupGenderFragment) getSupportFragmentManager().findFragmentByTag(BasicSetupGenderFragment.TAG);
        if (fragment != null) {
            fragment.setCallback(callback);
        }
        // Among these setters, only the gender one dismisses the progress dialog, and it does so
        // even when the fragment was not found.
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
        LogWrapper.d(TAG, "onResetPassword");
        final IFlirtDataService flirtDataService = (IFlirtDataService) HelperFactory.getInstance().getService(IFlirtDataService.class);
        flirtDataService.requestResetPassword(resetToken, password);
    }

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

}
