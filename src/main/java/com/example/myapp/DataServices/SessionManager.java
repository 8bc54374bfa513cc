/*
 * Holds session state in memory through one lazily created instance: setCurrentUser sets the own
 * profile and also caches it among the received profiles by slug, and the several own-profile
 * getters all read that one field. Other fields keep last action dates per slug, statuses per
 * code, payment processes by id, the letters limit and the marketing messages. Every method that
 * reads or changes state is synchronized on the instance, directly or through the method it
 * delegates to, so threads see consistent values; nothing is persisted.
 */
package com.example.myapp.DataServices;

import com.example.myapp.DataServices.DataModel.CatlopPaymentProcess;
import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.DataServices.DataModel.UserProfile;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of the current session, in memory: the own profile, the profiles received, the
 * last action dates, and the marketing messages.
 */
public class SessionManager {

    private static SessionManager _instance;

    private UserProfile _currentUser;
    private int _lettersLimit;
    private MarketingMessageContent[] _marketingMessages;
    private long _marketingMessagesCachedAt;

    private final Map<String, UserProfile> _userProfiles = new HashMap<>();
    private final Map<String, Date> _lastActionDates = new HashMap<>();
    private final Map<String, Integer> _codeStatus = new HashMap<>();
    private final Map<Integer, CatlopPaymentProcess> _paymentProcesses = new HashMap<>();
    private final Set<String> _usedDeepLinks = new HashSet<>();

    public static synchronized SessionManager getInstance() {
        if (_instance == null) {
            _instance = new SessionManager();
        }
        return _instance;
    }

    // own profile

    public synchronized void setCurrentUser(UserProfile currentUser) {
        _currentUser = currentUser;
        // Null clears the own profile but leaves its cached copy in the profiles map.
        if (currentUser != null) {
            cacheUserProfile(currentUser);
        }
    }

    public synchronized UserProfile getCurrentUser() {
        return _currentUser;
    }

    public UserProfile getCurrentProfile() {
        return getCurrentUser();
    }

    public UserProfile getOwnProfile() {
        return getCurrentUser();
    }

    /** The own profile as the sender ("master") of chat messages. */
    public UserProfile getMasterUser() {
        return getCurrentUser();
    }

    /** The session: the own profile while logged in, otherwise null. */
    public UserProfile getSession() {
        return getCurrentUser();
    }

    public boolean isSessionActive() {
        return getCurrentUser() != null;
    }

    // profiles

    public synchronized void cacheUserProfile(UserProfile profile) {
        // Keyed by slug: a later profile with the same slug replaces the earlier one.
        _userProfiles.put(profile.getSlug(), profile);
    }

    public synchronized boolean isStored(String slug) {
        return _userProfiles.containsKey(slug);
    }

    // last action dates

    /** The later of the stored and the given last action date of the profile; it is stored. */
    public synchronized Date getLatestActionDate(String slug, Date date) {
        Date stored = _lastActionDates.get(slug);
        // Example with times: stored 100 and given 200 stores 200; given 50 or null keeps 100;
        // with nothing stored the given value is taken, even null.
        Date latest = stored == null || (date != null && date.after(stored)) ? date : stored;
        _lastActionDates.put(slug, latest);
        return latest;
    }

    public Date resolveLastActionDate(String slug, Date date) {
        return getLatestActionDate(slug, date);
    }

    // chat messages

    /** Number of characters one chat message may hold. */
    public synchronized int getLettersLimit() {
        // 0 until setLettersLimit is called.
        return _lettersLimit;
    }

    public synchronized void setLettersLimit(int lettersLimit) {
        _lettersLimit = lettersLimit;
    }

    public int getMessageLength() {
        return getLettersLimit();
    }

    // marketing messages, deep links, codes, payments

    public synchronized List<MarketingMessageContent> getMarketingMessages() {
        // Arrays.asList gives a fixed-size view backed by the array, so adding or removing throws;
        // null when the messages were never set.
        return _marketingMessages == null ? null : Arrays.asList(_marketingMessages);
    }

    public synchronized void setMarketingMessages(MarketingMessageContent[] marketingMessages) {
        _marketingMessages = marketingMessages;
    }

    /** Notes the time the marketing messages were cached. */
    public synchronized void onMarketingMessagesCached() {
        _marketingMessagesCachedAt = System.currentTimeMillis();
    }

    public synchronized boolean isDeepLinkUsed(String deepLink) {
        return _usedDeepLinks.contains(deepLink);
    }

    /** Stores the server's status for a (coupon) code. */
    public synchronized void setStatus(String code, int status) {
        _codeStatus.put(code, status);
    }

    public synchronized void cachePaymentProcess(CatlopPaymentProcess paymentProcess) {
        // A process with the same payment id replaces the earlier one.
        _paymentProcesses.put(paymentProcess.getPaymentID(), paymentProcess);
    }
}
