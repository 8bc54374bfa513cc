/*
 * Wraps one private SharedPreferences file in a lazily created singleton. Getters read a key with
 * a fixed default (null, false or 0), and setters write through edit().apply(), which updates the
 * in-memory values at once and writes to disk asynchronously. Scheduled notification ids are kept
 * as one comma-separated string, and per-message flags use keys built from a prefix plus the id.
 * The static getPreferences and hasPendingInAppMessage go to the application context directly,
 * without the singleton.
 */
package com.example.myapp.DataServices;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.myapp.DataServices.DataAdapter.Responses.IpInfoResponse;
import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.AppCurrentLoginStatus;
import com.example.myapp.MyApplication;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings and states, kept in the shared preferences "AppPreferences". Each
 * value is stored under the name of its property.
 */
public class AppPreferences {

    private static final String PREFERENCES_NAME = "AppPreferences";

    /** The version of the stored registration data; saved data of another version is not resumed. */
    public static final int REGISTRATION_VERSION = 1;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferences _instance;

    private SharedPreferences _preferences;

    private AppPreferences() {
        reload();
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot build two instances.
     */
    public static synchronized AppPreferences getInstance() {
        if (_instance == null) {
            _instance = new AppPreferences();
        }
        return _instance;
    }

    public static SharedPreferences getPreferences() {
        // Relies on MyApplication.getInstance() returning the application context; MODE_PRIVATE
        // keeps the file to this app.
        return MyApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Reads the preferences again, e.g. after another process changed them. */
    public void reload() {
        _preferences = getPreferences();
    }

    /** Stores the API key and slug of the logged-in profile. */
    public void setLogin(String apiKey, String slug) {
        // Both keys go into one editor, so they are stored together in one apply.
        _preferences.edit().putString("apiKey", apiKey).putString("slug", slug).apply();
    }

    public String getApiKey() {
        return _preferences.getString("apiKey", null);
    }

    /** The API key restored from the preferences at start, as the background workers read it. */
    public String getRestoredApiKey() {
        return getApiKey();
    }

    public String getSlug() {
        return _preferences.getString("slug", null);
    }

    public String getLoginToken() {
        return _preferences.getString("loginToken", null);
    }

    /** The stored location information (JSON of an IpInfoResponse), or null. */
    public IpInfoResponse getLocationInfo() {
        // No stored value gives null; otherwise the JSON is parsed with a new ObjectMapper on each
        // call.
        String json = _preferences.getString("locationInfo", null);
        if (json == null) {
            return null;
        }
        try {
            return new ObjectMapper().readValue(json, IpInfoResponse.class);
        } catch (IOException e) {
            // Malformed or incompatible JSON also gives null, so callers cannot tell it apart from
            // no stored value.
            return null;
        }
    }

    public String getStoreCountry() {
        return _preferences.getString("storeCountry", null);
    }

    public String getStoreCurrencyCode() {
        return _preferences.getString("storeCurrencyCode", null);
    }

    public boolean isStoreBillingApiAvailable() {
        return _preferences.getBoolean("storeBillingApiAvailable", false);
    }

    public long getLastUpdateCheck() {
        return _preferences.getLong("lastUpdateCheck", 0L);
    }

    /** Remembers that the update notice was shown now. */
    public void markUpdateShown() {
        // Stores the wall-clock time in milliseconds; getLastUpdateCheck returns 0 until this has
        // run once.
        _preferences.edit().putLong("lastUpdateCheck", System.currentTimeMillis()).apply();
    }

    public void setUpdateReady(boolean updateReady) {
        _preferences.edit().putBoolean("updateReady", updateReady).apply();
    }

    public void setRefreshRequired(boolean refreshRequired) {
        _preferences.edit().putBoolean("refreshRequired", refreshRequired).apply();
    }

    public void setCheckoutBackground(String checkoutBackground) {
        _preferences.edit().putString("checkoutBackground", checkoutBackground).apply();
    }

    public void setMineBackground(String mineBackground) {
        _preferences.edit().putString("mineBackground", mineBackground).apply();
    }

    public int[] getScheduledNotificationIds() {
        // Example: a stored "3,7" gives {3, 7}, and nothing stored gives an empty array.
        List<Integer> ids = readIds("scheduledNotificationIds");
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public void addScheduledNotificationId(int id) {
        List<Integer> ids = readIds("scheduledNotificationIds");
        // Duplicates are skipped, so each id appears once, and nothing is written when the id is
        // already present.
        if (!ids.contains(id)) {
            ids.add(id);
            writeIds("scheduledNotificationIds", ids);
        }
    }

    public void removeScheduledNotificationId(int id) {
        List<Integer> ids = readIds("scheduledNotificationIds");
        // Integer.valueOf makes this List.remove(Object), which removes by value; remove(int)
        // would remove by position. Removing an absent id writes back the same list.
        ids.remove(Integer.valueOf(id));
        writeIds("scheduledNotificationIds", ids);
    }

    /** Forgets when the notification with this id was scheduled. */
    public void removeNotificationTime(int id) {
        _preferences.edit().remove("notificationTime_" + id).apply();
    }

    public void markMarketingMessageShown(int messageId) {
        // The key must match what wasMarketingMessageShown builds from content.getMessageId(), so
        // both sides must use the same message id.
        _preferences.edit().putBoolean("marketingMessageShown_" + messageId, true).apply();
    }

    public boolean wasMarketingMessageShown(MarketingMessageContent content) {
        return _preferences.getBoolean("marketingMessageShown_" + content.getMessageId(), false);
    }

    public boolean wasInAppMessageShown(int messageId) {
        return _preferences.getBoolean("inAppMessageShown_" + messageId, false);
    }

    public boolean wasPushNotificationShown(int visualId) {
        return _preferences.getBoolean("pushNotificationShown_" + visualId, false);
    }

    public void setResumeOnboarding(boolean resumeOnboarding) {
        _preferences.edit().putBoolean("resumeOnboarding", resumeOnboarding).apply();
    }

    /** Whether an in-app message is waiting to be shown. */
    public static boolean hasPendingInAppMessage() {
        // Static and gets a fresh preferences handle, so it works without the singleton.
        return getPreferences().getBoolean("pendingInAppMessage", false);
    }

    public boolean hasSavedRegistration() {
        return _preferences.getBoolean("savedRegistration", false);
    }

    public boolean isRegistrationStarted() {
        return _preferences.getBoolean("registrationStarted", false);
    }

    public String getSavedUsername() {
        return _preferences.getString("savedUsername", null);
    }

    public String getSavedGender() {
        return _preferences.getString("savedGender", null);
    }

    public String getSavedBirthDate() {
        return _preferences.getString("savedBirthDate", null);
    }

    public String getSavedLocation() {
        return _preferences.getString("savedLocation", null);
    }

    public int getRegistrationVersion() {
        return _preferences.getInt("registrationVersion", 0);
    }

    public void setRegistrationVersion(int registrationVersion) {
        _preferences.edit().putInt("registrationVersion", registrationVersion).apply();
    }

    /** Stores the login status and the name of the screen that set it. */
    public void setLoginStatus(AppCurrentLoginStatus loginStatus, String source) {
        // loginStatus must not be null because name() is called on it; the status is stored as the
        // enum constant's name.
        _preferences.edit().putString("loginStatus", loginStatus.name()).putString("loginStatusSource", source).apply();
    }

    private List<Integer> readIds(String key) {
        List<Integer> ids = new ArrayList<>();
        // The default "" splits into one empty part, which the isEmpty check skips, so nothing
        // stored gives no ids; a non-numeric part makes parseInt throw NumberFormatException.
        String stored = _preferences.getString(key, "");
        for (String part : stored.split(",")) {
            if (!part.isEmpty()) {
                ids.add(Integer.parseInt(part));
            }
        }
        return ids;
    }

    private void writeIds(String key, List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            // Commas go only between entries, e.g. {3, 7} becomes "3,7"; an empty list stores "",
            // which readIds reads back as empty.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        _preferences.edit().putString(key, sb.toString()).apply();
    }
}
