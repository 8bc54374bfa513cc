/*
 * Walks a new user through the basic setup steps of gender, age, birthday, name and hometown,
 * collecting each answer in one HashMap that is handed to the view controller after every step.
 * The map starts with the mail and password from the constructor. Age is kept only as a birth year
 * in a field, which the birthday step needs to build the full date, so age must be chosen before
 * birthday. When a step's view shows, the controller registers itself as that fragment's callback
 * and sets the progress. The finish step adds country, zip code, hometown and any stored place id,
 * and reports BasicSetupFinished only once every required key is present.
 */
package de.velvetec.flirtwiese.Controller;

import android.support.annotation.Nullable;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupAgeFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupBirthdayFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupGenderFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupHometownFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupNameFragment;
import de.velvetec.flirtwiese.Utils.IUserHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

public class BasicSetupController implements IBasicSetupController,
        BasicSetupGenderFragment.IBasicSetupGenderFragmentCallback,
        BasicSetupAgeFragment.IBasicSetupAgeFragmentCallback,
        BasicSetupBirthdayFragment.IBasicSetupBirthdayFragmentCallback,
        BasicSetupNameFragment.IBasicSetupNameFragmentCallback,
        BasicSetupHometownFragment.IBasicSetupHometownFragmentCallback {

    //region enums

    public enum BasicSetupArg {
        /**
         * Keys of the shared setup map; GenderIdentifier maps to a GenderIdentifier value,
         * Birthday to a Date, and the other keys to Strings.
         */
        UserMail,
        Password,
        GenderIdentifier,
        Birthday,
        Username,
        Country,
        ZipCode,
        GooglePlaceId,
        Hometown,
        FacebookId,
        FacebookAccessToken
    }

    /**
     * Events reported to the view controller; each report passes the shared setup map along with
     * it.
     */
    public enum BasicSetupAction {
        GenderSelected,
        AgeSelected,
        BirthdaySelected,
        NameSelected,
        BasicSetupFinished,
        FacebookLoginDesired,
        GeneralTermsDesired,
        DataPrivacyDesired
    }

    //endregion

    //region callbacks

    public interface IHandleBasicSetupActions {
        /**
         * Each call receives the controller's own map instance, not a copy, so the receiver sees
         * later additions and its own changes reach the controller.
         */
        void handleBasicSetupAction(BasicSetupAction action, HashMap<BasicSetupArg, Object> args);

        void setIBasicSetupGenderFragmentCallback(BasicSetupGenderFragment.IBasicSetupGenderFragmentCallback basicSetupGenderFragementCallback);

        void setIBasicSetupAgeFragmentCallback(BasicSetupAgeFragment.IBasicSetupAgeFragmentCallback callback);

        void setIBasicSetupBirthdayFragmentCallback(BasicSetupBirthdayFragment.IBasicSetupBirthdayFragmentCallback basicSetupBirthdayFragmentCallback);

        void setIBasicSetupNameFragmentCallback(BasicSetupNameFragment.IBasicSetupNameFragmentCallback basicSetupNameFragmentCallback);

        void setIBasicSetupHometownFragmentCallback(BasicSetupHometownFragment.IBasicSetupHometownFragmentCallback basicSetupHometownFragmentCallback);

        /**
         * Set in steps of 20 percent by onBasicSetupViewIsShowing.
         */
        void setBasicSetupProgress(int progressInPercent);

        int getBasicSetupProgress();

        void handleBasicSetupInputFailure(String message);

        void locationAccessInSettingsRequired();
    }

    //endregion

    //region local variables

    private IHandleBasicSetupActions _callback = null;
    /**
     * Created in the private constructor, which the public one runs first, and never reassigned,
     * so it is not null after construction.
     */
    private HashMap<BasicSetupArg, Object> _basicSetupHashMap = null;

    //Birthday
    private int _tmpYearOfBirthday = 0;
    /**
     * Set by handleGooglePlacesIdAction and copied into the map only at finish, and only when not
     * null.
     */
    private String _tmpGooglePlaceId = null;

    //endregion


    //region constructor

    private BasicSetupController() {
        this._basicSetupHashMap = new HashMap<BasicSetupArg, Object>();
    }

    /**
     * Seeds the map with mail and password, two of the six keys _isBasicSetupComplete requires; a
     * null value here still counts as present.
     */
    public BasicSetupController(IHandleBasicSetupActions viewController, String usermail, String password) {
        this();
        this._basicSetupHashMap.put(BasicSetupArg.UserMail, usermail);
        this._basicSetupHashMap.put(BasicSetupArg.Password, password);
        this._callback = viewController;
    }

    //endregion

    @Override
    public void setFacebookInformation(String facebookId, String facebookAccessToken) {
        // The Facebook values go into the map but are not required for completion; a later call
        // overwrites them.
        _basicSetupHashMap.put(BasicSetupArg.FacebookId, facebookId);
        _basicSetupHashMap.put(BasicSetupArg.FacebookAccessToken, facebookAccessToken);
    }

    //region public interface implementation

    @Override
    public void onBasicSetupViewIsShowing(BasicSetupControllerViewIdentifier viewIdentifier) {
        // Each step's view registers this controller as its fragment callback and sets progress to
        // a fixed share, from 20 for gender up to 100 for hometown. BACK subtracts 20 only when at
        // least 20 remain, so 60 becomes 40 and 10 stays 10.
        switch (viewIdentifier) {
            case GENDER:
                this._callback.setIBasicSetupGenderFragmentCallback(this);
                _callback.setBasicSetupProgress(20);
                break;
            case AGE:
                this._callback.setIBasicSetupAgeFragmentCallback(this);
                _callback.setBasicSetupProgress(40);
                break;
            case BIRTHDAY:
                this._callback.setIBasicSetupBirthdayFragmentCallback(this);
                _callback.setBasicSetupProgress(60);
                break;
            case NAME:
                this._callback.setIBasicSetupNameFragmentCallback(this);
                _callback.setBasicSetupProgress(80);
                break;
            case HOMETOWN:
                this._callback.setIBasicSetupHometownFragmentCallback(this);
                _callback.setBasicSetupProgress(100);
                break;
            case BACK:
                int progress = _callback.getBasicSetupProgress();
                if (progress >= 20) {
                    _callback.setBasicSetupProgress(progress - 20);
                }
                break;
        }
    }


    //Gender
    @Override
    public void handleBasicSetupGenderAction(BasicSetupGenderFragment.BasicSetupGenderFragmentAction action, @Nullable GenderIdentifier genderIdentifier) {
        // Both choices store the identifier the fragment passes, which may be null, and report
        // GenderSelected; other actions are ignored.
        switch (action) {
            case FEMALE_CHOOSED:
                this._basicSetupHashMap.put(BasicSetupArg.GenderIdentifier, genderIdentifier);
                this._callback.handleBasicSetupAction(BasicSetupAction.GenderSelected, this._basicSetupHashMap);
                break;
            case MALE_CHOOSED:
                this._basicSetupHashMap.put(BasicSetupArg.GenderIdentifier, genderIdentifier);
                this._callback.handleBasicSetupAction(BasicSetupAction.GenderSelected, this._basicSetupHashMap);
                break;
        }
    }

    //Age
    @Override
    public void handleBasicSetupAgeAction(BasicSetupAgeFragment.BasicSetupAgeFragmentAction action, int age) {

        // The age itself is not stored; only the birth year the helper derives from it is kept for
        // the birthday step, and the map is reported unchanged.
        switch (action) {
            case AGE_CHOOSED:
                //analyse age and calculate year of birthday
                IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
                this._tmpYearOfBirthday = userHelper.getBirthdayYearForAge(age);

                this._callback.handleBasicSetupAction(BasicSetupAction.AgeSelected, this._basicSetupHashMap);
                break;
        }
    }

    //Birthday
    @Override
    public void handleBirthdaySelected(int month, int day) {

        int tmpDayOfBirthday = day;
        int tmpMonthOfBirthday = month;

        //creating birthday date
        IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
        // Month and day are passed on unchanged to the helper. A birthday still to come this year
        // lies one year before the year of the age step.
        int yearOfBirthday = userHelper.createBirthdayDate(Calendar.getInstance().get(Calendar.YEAR), tmpMonthOfBirthday, tmpDayOfBirthday).after(new Date())
                ? this._tmpYearOfBirthday - 1 : this._tmpYearOfBirthday;
        // A new selection overwrites the earlier Birthday entry; if the age step has not run, the
        // year field is still 0 and the date is built from it.
        Date birthdayDate = userHelper.createBirthdayDate(yearOfBirthday, tmpMonthOfBirthday, tmpDayOfBirthday);

        if (this._basicSetupHashMap != null) {
            this._basicSetupHashMap.put(BasicSetupArg.Birthday, birthdayDate);
        }
        // With no callback the date is stored but nothing is reported.
        if(this._callback != null) {
            this._callback.handleBasicSetupAction(BasicSetupAction.BirthdaySelected, this._basicSetupHashMap);
        }

    }

    @Override
    public int handleSelectionAndGetDaysOfMonth(int month) {
        IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);
        // Uses the year stored by the age step, or 0 if that step has not run.
        return userHelper.getDaysOfMonthForBirthdayYear(this._tmpYearOfBirthday, month);
    }

    //Username
    @Override
    public void handleBasicSetupNameAction(BasicSetupNameFragment.BasicSetupNameFragmentAction action, HashMap<BasicSetupNameFragment.BasicSetupNameArgs, String> args) {

        // Null args are ignored; otherwise the username is stored as given, even when null, and
        // NameSelected is reported.
        if (args != null) {
            switch (action) {
                case NAME_CHOOSED:
                    String chosenUsername = args.get(BasicSetupNameFragment.BasicSetupNameArgs.USERNAME);
                    if (this._basicSetupHashMap != null) {
                        this._basicSetupHashMap.put(BasicSetupArg.Username, chosenUsername);
                        this._callback.handleBasicSetupAction(BasicSetupAction.NameSelected, this._basicSetupHashMap);
                    }
                    break;
            }

        }
    }

    @Override
    public void handleBasicSetupNameInputFailure(String message) {

        if (_callback != null) {
            _callback.handleBasicSetupInputFailure(message);
        }
    }

    //Hometown, Country and Zipcode
    @Override
    public void handleBasicSetupHometownFragmentAction(BasicSetupHometownFragment.BasicSetupHometownFragmentAction action, HashMap<BasicSetupHometownFragment.BasicSetupHometownArgs, String> args) {
        // Terms and privacy requests only forward the map. The finish request stores the three
        // location values, overwriting earlier ones, and reports BasicSetupFinished only if
        // _isBasicSetupComplete passes; otherwise the values stay in the map and nothing is
        // reported.
        switch (action) {
            case GeneralTermsDesired:
                if (this._callback != null) {
                    this._callback.handleBasicSetupAction(BasicSetupAction.GeneralTermsDesired, this._basicSetupHashMap);

                }
                break;

            case DataPrivacyDesired:
                if (this._callback != null) {
                    this._callback.handleBasicSetupAction(BasicSetupAction.DataPrivacyDesired, this._basicSetupHashMap);
                }
                break;

            case BasicSetupFinished:
                if (args != null) {
                    //get results and add them to the map, then pass the complete map to the callback
                    String country = args.get(BasicSetupHometownFragment.BasicSetupHometownArgs.Country);
                    String zipCode = args.get(BasicSetupHometownFragment.BasicSetupHometownArgs.ZipCode);
                    String hometown = args.get(BasicSetupHometownFragment.BasicSetupHometownArgs.Hometown);

                    this._basicSetupHashMap.put(BasicSetupArg.Country, country);
                    this._basicSetupHashMap.put(BasicSetupArg.ZipCode, zipCode);
                    this._basicSetupHashMap.put(BasicSetupArg.Hometown, hometown);
                    // The place id is optional and is not checked by the completion test.
                    if (_tmpGooglePlaceId != null) {
                        this._basicSetupHashMap.put(BasicSetupArg.GooglePlaceId, _tmpGooglePlaceId);
                    }

                    if (this._callback != null) {
                        if (this._isBasicSetupComplete() == true) {
                            this._callback.handleBasicSetupAction(BasicSetupAction.BasicSetupFinished, this._basicSetupHashMap);

                        }
                    }

                }
                break;
            case GPSRequired:
                //location access has to be granted in the app settings
                _callback.locationAccessInSettingsRequired();
                break;
        }
    }

    @Override
    public void handleBasicSetupHometownFragmentInputFailure(String message) {
        if (_callback != null) {
            _callback.handleBasicSetupInputFailure(message);
        }
    }

    /**
     * Only stored; a later id replaces an earlier one and reaches the map at the next finish
     * request.
     */
    @Override
    public void handleGooglePlacesIdAction(String id) {
        _tmpGooglePlaceId = id;
    }
    //endregion


    //region private methods

    private boolean _isBasicSetupComplete() {
        // Requires gender, birthday, username, hometown, mail and password, while country, zip
        // code, place id and Facebook data are optional. containsKey tests only whether a key is
        // present, so a key stored with a null value counts.
        boolean returnValue = false;

        if (this._basicSetupHashMap != null) {
            if (this._basicSetupHashMap.containsKey(BasicSetupArg.GenderIdentifier) == true &&
                    this._basicSetupHashMap.containsKey(BasicSetupArg.Birthday) == true &&
                    this._basicSetupHashMap.containsKey(BasicSetupArg.Username) == true &&
                    this._basicSetupHashMap.containsKey(BasicSetupArg.Hometown) == true &&
                    this._basicSetupHashMap.containsKey(BasicSetupArg.UserMail) == true &&
                    this._basicSetupHashMap.containsKey(BasicSetupArg.Password) == true) {

                returnValue = true;
            }
        }
        return returnValue;
    }

    //endregion
}
