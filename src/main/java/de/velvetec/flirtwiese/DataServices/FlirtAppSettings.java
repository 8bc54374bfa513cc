/*
 * Stores and reads the app's persisted settings across two backing stores: user data on an account
 * reached through an AccountManager, which holds the login token, mail and login type, and a
 * SharedPreferences object given to the constructor, which holds search filters, radar and VIP
 * flags, the push token, reported-user timestamps and the last seen app version. Enum-valued
 * settings are saved as ordinal ints, and the wants list as a JSON array of ordinals, so getters
 * rebuild them through values()[ordinal]. Preference setters use apply(), while clearAllSettings
 * clears the account and uses commit().
 */
package de.velvetec.flirtwiese.DataServices;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.DreamTypeIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HairColorIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WantsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.FWApplication;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IUserHelper;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.talrelia.account.AccountManager;
import net.talrelia.crypto.BasicCryptoFunctionality;
import net.talrelia.helper.HelperFactory;

import org.json.JSONArray;

/**
 * Thin typed wrapper whose getters turn a missing stored value into a fixed default and whose
 * setters write each value under its own key.
 */
public class FlirtAppSettings {
    /**
     * Preference store behind every non-account setting; all reads and writes below go through it.
     */
    private SharedPreferences _delegateObject = null;
    /**
     * Context used to build AccountManager instances, to load string resources and to decrypt the
     * fallback token.
     */
    private Context _context = null;

    /**
     * Used both as an account user-data key (enum name as text) and as a preference key (ordinal
     * int) in getLoginType.
     */
    private final String APPSETTINGS_KEY_USER_LOGIN_TYPE = "useUserLoginType";
    private final String APPSETTINGS_KEY_USER_TOKEN = "userToken";
    private final String APPSETTINGS_KEY_USER_MAIL = "userMail";
    /**
     * Only read here, with a default of 300; no method in this class writes it.
     */
    private final String APPSETTINGS_KEY_OFFLINE_TIME_SPAN = "offlineStateTime";

    private final String APPSETTINGS_KEY_FLIRT_FINDER_DESIRED_GENDER_OF_ME = "ffdesiredgenderofuser";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_DESIRED_GENDER_OF_OTHERS = "ffdesiredgenderofothers";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_LOWER_AGE = "ffageSelectionLowerBound";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_UPPER_AGE = "ffageSelectionUpperBound";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_LOWER_AGE_VALUE = "ffageSelectionLowerValue";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_UPPER_AGE_VALUE = "ffageSelectionUpperValue";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_LOWER_DISTANCE = "ffdistanceLowerBound";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_UPPER_DISTANCE = "ffdistanceUpperBound";

    private final String APPSETTINGS_KEY_FLIRT_FINDER_DISTANCE_VALUE = "ffdistanceValue";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_BODY_VALUE    = "ffBodyValue";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_HAIRCOLOR_VALUE = "ffHairValue";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_WANTS_VALUE    = "ffWantsValue";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_DREAM_TYPE_VALUE = "ffDreamTypeValue";
    private final String APPSETTINGS_KEY_FLIRT_FINDER_WHY_I_AM_HERE_VALUE = "ffWhyIAmHereValue";


    private final String APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_NEW = "usersnew";
    private final String APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_ONLINE = "usersonline";
    private final String APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_PHOTO = "usersprofilefoto";
    private final String APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_VERIFIED = "usersverified";
    private final String APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_PREMIUM = "userspremium";

    private final String APPSETTINGS_KEY_FLIRT_RADAR_RADIUS_VALUE = "frRadiusValue";
    private final String APPSETTINGS_KEY_FLIRT_RADAR_VISIBILE_ON_RADAR_VALUE = "visibleOnRadarValue";

    private final String APPSETTINGS_KEY_FLIRT_VIP_PEEK_MODE_VALUE = "vipPeekModeValue";
    private final String APPSETTINGS_KEY_ONBOARDING_VALUE_RADAR_ADVICE = "radarLocationAdvice";
    private final String APPSETTINGS_KEY_VIP_STATE_PENDING = "vipStatePending";
    private final String APPSETTINGS_KEY_GOOGLE_GCM_TOKEN = "gcmToken";
    private final String APPSETTINGS_KEY_UNLOCK_USER_WITHOUT_FEEDBACK = "unlockUserWithoutFeedback";
    private final String APPSETTINGS_KEY_BECOME_EYECATER_WITHOUT_FEEDBACK = "becomeEyecatcherWithoutFeedback";
    private final String APPSETTINGS_KEY_REPORTED_USER = "reportedUsers";


    /**
     * Distance returned by getFlirtFinderDistanceValue when no value has been stored yet.
     */
    private static final int ffdistanceValue = 10;

    private final String APPSETTINGS_KEY_APP_VERSION = "ffAppVersion";


    /**
     * Keeps both references before anything else runs, then calls the runtime-initialisation hook,
     * whose body is empty.
     */
    public FlirtAppSettings(SharedPreferences delegateObject, Context context) {
        _context = context;
        _delegateObject = delegateObject;
        _initializeRuntimeSettings();
    }

    /**
     * Formats the IDS_SETTINGS_VERSION resource with the package's versionName and versionCode; if
     * the package lookup fails, the stack trace is printed and the initial empty string is
     * returned.
     */
    public String getApplicationVersion() {
        String versionInfo = "";

        try {
            // get application context
            Context context = FWApplication.getApplication().getApplicationContext();

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo thePackageInfo = packageManager.getPackageInfo(packageName, 0);
            // Package data comes from the application-wide context, but the format string is
            // loaded through the context passed to the constructor.
            versionInfo = String.format(_context.getString(R.string.IDS_SETTINGS_VERSION), thePackageInfo.versionName, thePackageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionInfo;
    }

    /**
     * Returns true when the current version string differs from the stored one and saves the new
     * string in that case. On first run nothing is stored, so the stored value is null and the
     * result is true. apply() updates the in-memory preferences at once, so a second call right
     * after returns false.
     */
    public boolean isApplicationVersionChanged() {
        String currentAppVersion = getApplicationVersion();
        String appVersion = _delegateObject.getString(APPSETTINGS_KEY_APP_VERSION, null);
        boolean equal = !currentAppVersion.equals(appVersion);
        if(equal) {
            _delegateObject.edit().putString(APPSETTINGS_KEY_APP_VERSION, currentAppVersion).apply();
        }

        return equal;
    }

    /**
     * Looks in the account user data first and falls back to an encrypted copy in preferences only
     * when no account exists or it holds no token. The fallback is decrypted with the context
     * before it is returned, and the result is null if neither store has a value.
     */
    public String getApiKey() {
        AccountManager accountManager = new AccountManager(_context);
        Account account = accountManager.getAccount("de.velvetec.flirtwiese");
        String apiKey = null;
        if(account != null) {
            apiKey = accountManager.getValueFromUserDataForKeyIdentifier(account, APPSETTINGS_KEY_USER_TOKEN);
        }
        if(apiKey == null) {
            String encryptedToken = _delegateObject.getString(APPSETTINGS_KEY_USER_TOKEN, null);
            if(encryptedToken != null) {
                apiKey = BasicCryptoFunctionality.decrypt(encryptedToken, _context);
            }
        }

        return apiKey;
    }

    /**
     * Writes only to the account user data and does nothing when no account exists; the preference
     * copy read by getApiKey is never written here.
     */
    public void setApiKey(String key) {
        AccountManager accountManager = new AccountManager(_context);
        Account account = accountManager.getAccount("de.velvetec.flirtwiese");
        if(account != null) {
            accountManager.setUserDataValueForKeyIdentifier(account, APPSETTINGS_KEY_USER_TOKEN, key);
        }
    }

    /**
     * Fixed page address with a device query parameter; the next three getters follow the same
     * pattern.
     */
    public String getImprintURL() {
        String keyString = "https://www.app.example/static/impressum.html?device=android";
        return keyString;
    }

    public String getLegalNoticeURL() {
        String keyString = "https://www.app.example/static/datenschutz.html?device=android";
        return keyString;
    }

    public String getGeneralTermsURL() {
        String keyString = "https://www.app.example/static/agb.html?device=android";
        return keyString;
    }

    public String getFAQURL() {
        String keyString = "https://www.app.example/static/faq.html?device=android";
        return keyString;
    }

    /**
     * Decodes an inline byte array through _getStringFromByteArray; the three getters that follow
     * and getIapKey work the same way.
     */
    public String getFyberApiKey() {
        String keyString = _getStringFromByteArray(new byte[] {});
        return keyString;
    }

    public String getFyberAppId() {
        String keyString = _getStringFromByteArray(new byte[] {});
        return keyString;
    }

    public String getAdjustAppId() {
        String keyString = _getStringFromByteArray(new byte[] {});
        return keyString;
    }

    public String getGoogleGcmAppId() {
        String keyString = _getStringFromByteArray((new byte[] {}));
        return keyString;
    }

    /**
     * Null until setGoogleGcmToken has stored a value.
     */
    public String getGoogleGcmToken() {
        return _delegateObject.getString(APPSETTINGS_KEY_GOOGLE_GCM_TOKEN, null);
    }

    public void setGoogleGcmToken(String token) {
        _delegateObject.edit().putString(APPSETTINGS_KEY_GOOGLE_GCM_TOKEN, token).apply();
    }

    public int getElapsedTimeForOfflineState() {
        return _delegateObject.getInt(APPSETTINGS_KEY_OFFLINE_TIME_SPAN, 300);
    }

    /**
     * A login-type name stored on the account wins and is parsed with valueOf, which throws for a
     * name that is not a constant. Without one, the preference ordinal is used, defaulting to 1,
     * so values()[1] is returned when nothing is stored at all. An ordinal outside the enum's
     * range throws ArrayIndexOutOfBoundsException.
     */
    public DataServiceGlobals.LoginType getLoginType() {
        AccountManager accountManager = new AccountManager(_context);
        Account account = accountManager.getAccount("de.velvetec.flirtwiese");
        String stringValue = accountManager.getValueFromUserDataForKeyIdentifier(account, APPSETTINGS_KEY_USER_LOGIN_TYPE);

        // Initial value is overwritten on both branches below.
        DataServiceGlobals.LoginType returnValue = DataServiceGlobals.LoginType.Flirtwiese;
        if(stringValue == null) {
            int ordinalValue = _delegateObject.getInt(APPSETTINGS_KEY_USER_LOGIN_TYPE, 1);
            returnValue = DataServiceGlobals.LoginType.values()[ordinalValue];
        }
        else {
            returnValue = DataServiceGlobals.LoginType.valueOf(stringValue);
        }

        return returnValue;
    }

    /**
     * Saves the constant's name, which getLoginType reads back with valueOf. A
     * NullPointerException raised inside is only printed, so the caller gets no sign that nothing
     * was saved.
     */
    public void setLoginType(DataServiceGlobals.LoginType value) {
        try {
            AccountManager accountManager = new AccountManager(_context);
            Account account = accountManager.getAccount("de.velvetec.flirtwiese");
            accountManager.setUserDataValueForKeyIdentifier(account, APPSETTINGS_KEY_USER_LOGIN_TYPE, value.toString());
        }
        catch(NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the mail from account user data only; there is no preference fallback as in getApiKey.
     */
    public String getUserMail() {
        AccountManager accountManager = new AccountManager(_context);
        Account account = accountManager.getAccount("de.velvetec.flirtwiese");
        return accountManager.getValueFromUserDataForKeyIdentifier(account, APPSETTINGS_KEY_USER_MAIL);
    }

    public void setUserMail(String value) {
        AccountManager accountManager = new AccountManager(_context);
        Account account = accountManager.getAccount("de.velvetec.flirtwiese");
        accountManager.setUserDataValueForKeyIdentifier(account, APPSETTINGS_KEY_USER_MAIL, value);
    }

    /**
     * Creates the account named after the profile's username when none exists, then stores the
     * token and the profile's mail on it. A null apiKey leaves any existing token untouched, while
     * the mail is always overwritten.
     */
    public void saveUserAccount(UserProfile userProfile, String apiKey) {
        AccountManager accountManager = new AccountManager(_context);
        Account account = accountManager.getAccount("de.velvetec.flirtwiese");

        if(account == null) {
            String username = userProfile.getUsername();
            account = accountManager.createAccount("de.velvetec.flirtwiese", username, "", null);
        }

        if (apiKey != null) {
            accountManager.setUserDataValueForKeyIdentifier(account, APPSETTINGS_KEY_USER_TOKEN, apiKey);
        }

        accountManager.setUserDataValueForKeyIdentifier(account, APPSETTINGS_KEY_USER_MAIL, userProfile.getEmail());
    }

    /**
     * Static, unlike the other key getters, so it can be called without an instance.
     */
    public static String getIapKey() {
        String keyString = _getStringFromByteArray(new byte[]{});
        return keyString;
    }


    /**
     * A stored ordinal of 0, also the default, maps to the enum's first constant.
     */
    public LookingForIdentifier getFlirtFinderDesiredGenderOfMyOwn() {
        int ordinal = _delegateObject.getInt(APPSETTINGS_KEY_FLIRT_FINDER_DESIRED_GENDER_OF_ME, 0);
        return LookingForIdentifier.values()[ordinal];
    }

    /**
     * NotStated is ignored, so the previously saved choice stays in place instead of being
     * replaced.
     */
    public void setFlirtFinderDesiredGenderOfMyOwn(LookingForIdentifier value) {
        if(value != LookingForIdentifier.NotStated) {
            int ordinalToSave = value.ordinal();
            _delegateObject.edit().putInt(APPSETTINGS_KEY_FLIRT_FINDER_DESIRED_GENDER_OF_ME, ordinalToSave).apply();
        }
    }

    public LookingForIdentifier getFlirtFinderDesiredGenderOfOthers() {
        int ordinal = _delegateObject.getInt(APPSETTINGS_KEY_FLIRT_FINDER_DESIRED_GENDER_OF_OTHERS, 0);
        return LookingForIdentifier.values()[ordinal];
    }

    /**
     * Unlike the setter for the user's own gender, any value is stored here, including NotStated.
     */
    public void setFlirtFinderDesiredGenderOfOthers(LookingForIdentifier value) {
            int ordinalToSave = value.ordinal();
            _delegateObject.edit().putInt(APPSETTINGS_KEY_FLIRT_FINDER_DESIRED_GENDER_OF_OTHERS, ordinalToSave).apply();
    }


    public int getFlirtFinderDistanceValue() {
        return _delegateObject.getInt(APPSETTINGS_KEY_FLIRT_FINDER_DISTANCE_VALUE, ffdistanceValue);
    }

    public void setFlirtFinderDistanceValue(int value) {
        _delegateObject.edit().putInt(APPSETTINGS_KEY_FLIRT_FINDER_DISTANCE_VALUE, value).apply();
    }



    /**
     * Defaults to 18, the lowest value the setter accepts.
     */
    public int getFlirtFinderLowerAgeValue() {
        return _delegateObject.getInt(APPSETTINGS_KEY_FLIRT_FINDER_LOWER_AGE_VALUE, 18);
    }

    /**
     * Accepts 18 to 99 inclusive and silently drops anything else, e.g. 17 or 100 leaves the old
     * value. Lower and upper are checked separately, so nothing stops lower from exceeding upper.
     */
    public void setFlirtFinderLowerAgeValue(int value) {
        if(value >= 18 && value <= 99) {
            _delegateObject.edit().putInt(APPSETTINGS_KEY_FLIRT_FINDER_LOWER_AGE_VALUE, value).apply();
        }
    }

    /**
     * Defaults to 99, the highest value the setter accepts.
     */
    public int getFlirtFinderUpperAgeValue() {
        return _delegateObject.getInt(APPSETTINGS_KEY_FLIRT_FINDER_UPPER_AGE_VALUE, 99);
    }

    public void setFlirtFinderUpperAgeValue(int value) {
        if(value >= 18 && value <= 99) {
            _delegateObject.edit().putInt(APPSETTINGS_KEY_FLIRT_FINDER_UPPER_AGE_VALUE, value).apply();
        }
    }

    /**
     * Defaults to true, so the user counts as visible until this is switched off.
     */
    public boolean getVisibleOnRadarValue() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_FLIRT_RADAR_VISIBILE_ON_RADAR_VALUE, true);
    }

    public void setVisibileOnRadarValue(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_FLIRT_RADAR_VISIBILE_ON_RADAR_VALUE, value).apply();
    }

    /**
     * Off unless explicitly enabled.
     */
    public boolean getVipPeekModeValue() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_FLIRT_VIP_PEEK_MODE_VALUE, false);
    }

    public void setVipPeekModeValue(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_FLIRT_VIP_PEEK_MODE_VALUE, value).apply();
    }


    /**
     * Same ordinal scheme as the gender getters; default 0 is the first constant.
     */
    public BodyIdentifier getFlirtFinderBodyValue() {
        int ordinal = _delegateObject.getInt(APPSETTINGS_KEY_FLIRT_FINDER_BODY_VALUE, 0);
        return BodyIdentifier.values()[ordinal];
    }

    public void setFlirtFinderBodyValue(BodyIdentifier value) {
            int ordinalToSave = value.ordinal();
        _delegateObject.edit().putInt(APPSETTINGS_KEY_FLIRT_FINDER_BODY_VALUE, ordinalToSave).apply();
    }



    public HairColorIdentifier getFlirtFinderHairValue() {
        int ordinal = _delegateObject.getInt(APPSETTINGS_KEY_FLIRT_FINDER_HAIRCOLOR_VALUE, 0);
        return HairColorIdentifier.values()[ordinal];
    }

    public void setFlirtFinderHairValue(HairColorIdentifier value) {
        int ordinalToSave = value.ordinal();
        _delegateObject.edit().putInt(APPSETTINGS_KEY_FLIRT_FINDER_HAIRCOLOR_VALUE, ordinalToSave).apply();
    }


    /**
     * Parses the stored JSON text (default "[]") and maps each int through
     * WantsIdentifier.values(), e.g. "[0,2]" gives the constants at ordinals 0 and 2. Any
     * exception, such as malformed JSON or an out-of-range ordinal, is printed, and the constants
     * parsed before it are returned.
     */
    public ArrayList<WantsIdentifier> getFlirtFinderWants() {
        ArrayList<WantsIdentifier> returnValue = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(_delegateObject.getString(APPSETTINGS_KEY_FLIRT_FINDER_WANTS_VALUE, "[]"));
            for(int i = 0; i < jsonArray.length(); i++) {
                int theWantsIdentifierIntValue = jsonArray.getInt(i);
                WantsIdentifier theWantsIdentifier = WantsIdentifier.values()[theWantsIdentifierIntValue];
                returnValue.add(theWantsIdentifier);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * A null list is ignored and keeps the stored selection; an empty list stores "[]", which
     * reads back as no wants.
     */
    public void setFlirtFinderWants(ArrayList<WantsIdentifier> values) {
        if(values != null) {
            JSONArray jsonArray = new JSONArray();
            for(int i = 0; i < values.size(); i++) {
                WantsIdentifier theWantsIdentifier = values.get(i);
                jsonArray.put(theWantsIdentifier.ordinal());
            }

            _delegateObject.edit().putString(APPSETTINGS_KEY_FLIRT_FINDER_WANTS_VALUE, jsonArray.toString()).apply();
        }
    }

    /**
     * Same ordinal scheme; default 0 maps to the first constant.
     */
    public DreamTypeIdentifier getFlirtFinderDreamType() {
        int ordinal = _delegateObject.getInt(APPSETTINGS_KEY_FLIRT_FINDER_DREAM_TYPE_VALUE, 0);
        return DreamTypeIdentifier.values()[ordinal];
    }

    public void setFlirtFinderDreamType(DreamTypeIdentifier value) {
        int ordinalToSave = value.ordinal();
        _delegateObject.edit().putInt(APPSETTINGS_KEY_FLIRT_FINDER_DREAM_TYPE_VALUE, ordinalToSave).apply();
    }


    /**
     * This and the four option flags below all default to false when nothing is stored.
     */
    public boolean getFlirtFinderUsersNew() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_NEW, false);
    }

    public void setFlirtFinderUsersNew(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_NEW, value).apply();
    }

    public boolean getFlirtFinderUsersOnline() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_ONLINE, false);
    }

    public void setFlirtFinderUsersOnline(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_ONLINE, value).apply();
    }

    public boolean getFlirtFinderUsersProfileFoto() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_PHOTO, false);
    }

    public void setFlirtFinderUsersProfileFoto(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_PHOTO, value).apply();
    }

    public boolean getFlirtFinderUsersVerified() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_VERIFIED, false);
    }

    public void setFlirtFinderUsersVerified(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_VERIFIED, value).apply();
    }

    public boolean getFlirtFinderUsersPremium() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_PREMIUM, false);
    }

    public void setFlirtFinderUsersPremium(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_FLIRT_ADDITIONAL_OPTIONS_USER_PREMIUM, value).apply();
    }


    /**
     * Defaults to 500 when no radius has been stored.
     */
    public float getFlirtRadarRadiusValue() {
        return _delegateObject.getFloat(APPSETTINGS_KEY_FLIRT_RADAR_RADIUS_VALUE, 500f);
    }

    public void setFlirtRadarRadiusValue(float value) {
        _delegateObject.edit().putFloat(APPSETTINGS_KEY_FLIRT_RADAR_RADIUS_VALUE, value).apply();
    }


    /**
     * Defaults to false until the setter records otherwise.
     */
    public boolean getOnboardingRadarLocationAdvice() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_ONBOARDING_VALUE_RADAR_ADVICE, false);
    }

    public void setOnboardingRadarLocationAdvice(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_ONBOARDING_VALUE_RADAR_ADVICE, value).apply();
    }

    /**
     * Defaults to false; only setVipStatePending changes it.
     */
    public boolean isVipStatePending() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_VIP_STATE_PENDING, false);
    }

    public void setVipStatePending(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_VIP_STATE_PENDING, value).apply();
    }

    /**
     * This flag and the unlock flag below both default to false.
     */
    public boolean getBecomeEyecaterWithoutFeedback() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_BECOME_EYECATER_WITHOUT_FEEDBACK, false);
    }

    public void setBecomeEyecaterWithoutFeedback(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_BECOME_EYECATER_WITHOUT_FEEDBACK, value).apply();
    }

    public boolean getUnlockUserWithoutFeedback() {
        return _delegateObject.getBoolean(APPSETTINGS_KEY_UNLOCK_USER_WITHOUT_FEEDBACK, false);
    }

    public void setUnlockUserWithoutFeedback(boolean value) {
        _delegateObject.edit().putBoolean(APPSETTINGS_KEY_UNLOCK_USER_WITHOUT_FEEDBACK, value).apply();
    }


    /**
     * Each reported user gets their own key, the prefix plus the slug, holding the last report
     * time as text ("" if never reported). The user helper decides from that text whether a new
     * report is allowed. If not, false is returned with nothing written. Otherwise the current
     * time, formatted with the device's default DateFormat, replaces the stored text, and true is
     * returned.
     */
    public boolean saveReportedUser(String slug) {
        String strDate = _delegateObject.getString(APPSETTINGS_KEY_REPORTED_USER + slug, "");

        IUserHelper userHelper = HelperFactory.getInstance().getService(IUserHelper.class);

        boolean returnValue = userHelper.isReportable(strDate);

        if(!returnValue) {
            return returnValue;
        }

        Date savetime = new Date();
        // This formatted text is what isReportable receives on the next call for the same slug.
        String strSavetime = DateFormat.getInstance().format(savetime);

        _delegateObject.edit().putString(APPSETTINGS_KEY_REPORTED_USER + slug, strSavetime).apply();

        returnValue = true;
        return returnValue;
    }

    /**
     * Reads the same prefix-plus-slug key that saveReportedUser writes.
     */
    public String getLastReportTimeForUser(String slug) {
        return _delegateObject.getString(APPSETTINGS_KEY_REPORTED_USER + slug, "");
    }


    /**
     * Removes the account's data and every preference key, including filters, tokens and report
     * timestamps.
     */
    public void clearAllSettings() {
        AccountManager accountManager = new AccountManager(_context);
        Account account = accountManager.getAccount("de.velvetec.flirtwiese");
        accountManager.clearAccount(account);

        // alle Einstellungen auf den default zurücksetzen
        _delegateObject.edit().clear().commit();
    }


    /**
     * Called once from the constructor.
     */
    private void _initializeRuntimeSettings() {
        // Es gibt noch keine Settings, die zur Laufzeit im FlirtApp Appsettings gehalten werden.
    }


    /**
     * Decodes the bytes as UTF-8. If the charset is rejected, String.valueOf(byte[]) returns the
     * array's type-and-hash text, not its contents.
     */
    private static String _getStringFromByteArray(byte[] bytes) {
        String appIdString;
        try {
            appIdString = new String(bytes, "UTF8");
        } catch (UnsupportedEncodingException e) {
            appIdString = String.valueOf(bytes);
        }

        return appIdString;
    }
}
