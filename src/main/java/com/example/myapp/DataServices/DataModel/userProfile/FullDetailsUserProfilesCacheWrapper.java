/*
 * Caches full UserProfile objects by slug in two static maps shared by every instance: one holds
 * the profiles, the other holds the server time at which each was stored. put writes both maps.
 * getFullDetailsUserProfile returns a profile only while its stamp is at most ten minutes old, and
 * drops both entries once it is older. remove and clear empty both maps. Each map has its own
 * lock, and only getFullDetailsUserProfile nests them, timestamp lock first.
 */
package com.example.myapp.DataServices.DataModel.userProfile;

import Log2.Logger;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceClient;

import java.util.HashMap;
import java.util.Locale;

/**
 *  Time-limited cache of full user profiles, keyed by slug
 */
public class FullDetailsUserProfilesCacheWrapper {


    public static final String TAG = "FullDetailsUserProfilesCacheWrapper";


    /**
     * Keys are slugs exactly as profile.getSlug() returns them.
     */
    private static final HashMap<String, UserProfile> _cachedFullDetailsUserProfiles = new HashMap<>();
    private static final HashMap<String, Long> _cachedFullDetailsUserProfilesCachingTimestamp = new HashMap<>();

    public void clear(){
        synchronized(_cachedFullDetailsUserProfiles){
            _cachedFullDetailsUserProfiles.clear();

        }
        synchronized(_cachedFullDetailsUserProfilesCachingTimestamp) {
            _cachedFullDetailsUserProfilesCachingTimestamp.clear();
        }
    }
    /**
     * Tries the slug as given, then in lower case with Locale.US; for example, "Anna" is not
     * stored but "anna" is, so the second key finds it. A null slug is looked up as is, since
     * HashMap allows a null key.
     */
    public UserProfile getFullDetailsUserProfile(String slug) {

        synchronized (_cachedFullDetailsUserProfilesCachingTimestamp) {

            UserProfile result = null;

            Logger.log(TAG,"profilesDebug:" + "    FullDetailsUserProfilesCacheWrapper - getFullDetailsUserProfile()");
            // Make sure how to lookup the indexed key
            if (slug != null && !_cachedFullDetailsUserProfilesCachingTimestamp.containsKey(slug)) {
                slug = slug.toLowerCase(Locale.US);
            }
            if (_cachedFullDetailsUserProfilesCachingTimestamp.containsKey(slug)) {

                Logger.log(TAG,"profilesDebug:" + "    FullDetailsUserProfilesCacheWrapper - getFullDetailsUserProfile() - list contains key");
                // obtain a time stamp from when we cached the value last time, remove the value from the cache if
                // the cached data exceeds a particular age
                Long boxedTimestamp = _cachedFullDetailsUserProfilesCachingTimestamp.get(slug);
                if (boxedTimestamp != null) {
                    Logger.log(TAG,"profilesDebug:" + "    FullDetailsUserProfilesCacheWrapper - getFullDetailsUserProfile() - boxedTimestamp != null");
                    // Uses the same server clock that put stamps with, so age is measured in
                    // server time.
                    long currentTime             = DataServiceClient.getInstance().getServerTime(true);
                    // Example: stored at t and read at t+600000 ms, the difference equals the
                    // limit and the profile is returned; read at t+600001 ms, both entries are
                    // removed and null is returned.
                    long timeOfLastDataOperation = boxedTimestamp;

                    // cached entries expire after 10 minutes
                    if (currentTime - timeOfLastDataOperation <= 1000 * 60 * 10) {

                        Logger.log(TAG,"profilesDebug:" + "    FullDetailsUserProfilesCacheWrapper - getFullDetailsUserProfile() - cached profile is returned");

                        synchronized (_cachedFullDetailsUserProfiles) {
                            result = _cachedFullDetailsUserProfiles.get(slug);
                        }
                    } else {

                        Logger.log(TAG,"profilesDebug:" + "    FullDetailsUserProfilesCacheWrapper - getFullDetailsUserProfile() - cached profile is too old");

                        // A stale profile is never returned; it must be put again before the next
                        // lookup can succeed.
                        _cachedFullDetailsUserProfilesCachingTimestamp.remove(slug);
                        synchronized (_cachedFullDetailsUserProfiles) {
                            _cachedFullDetailsUserProfiles.remove(slug);
                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * Skips a null profile, a null username, or a username starting with '#'; putting a slug again
     * replaces its profile and restarts its ten-minute window.
     */
    public void put(UserProfile profile){
        if(profile != null) {

            if(profile.getUsername() != null) {

                // skip usernames starting with '#'
                if (!profile.getUsername().startsWith("#")) {

                    // cache
                    synchronized (_cachedFullDetailsUserProfilesCachingTimestamp) {
                        _cachedFullDetailsUserProfilesCachingTimestamp.put(profile.getSlug(), DataServiceClient.getInstance().getServerTime(true));
                    }
                    synchronized (_cachedFullDetailsUserProfiles) {
                        _cachedFullDetailsUserProfiles.put(profile.getSlug(), profile);
                    }
                }
            }
        }
    }
    /**
     * Matches the slug exactly, without the lower-case fallback used by the lookup.
     */
    public void remove(String slug) {

        synchronized (_cachedFullDetailsUserProfilesCachingTimestamp) {
            _cachedFullDetailsUserProfilesCachingTimestamp.remove(slug);
        }
        synchronized (_cachedFullDetailsUserProfiles) {
            _cachedFullDetailsUserProfiles.remove(slug);
        }
    }


    /**
     * The profile and its username must be non-null. The entry is replaced only if its slug is
     * already cached, and its timestamp is left untouched, so the update does not extend its
     * expiry.
     */
    public void updateEntry(UserProfile profile){

        synchronized (_cachedFullDetailsUserProfiles) {
            UserProfile oldValue = _cachedFullDetailsUserProfiles.get(profile.getSlug());

            if(oldValue != null) {
                // update this item, keeping the cached username if the new one starts with '#'
                if (profile.getUsername().startsWith("#")) {
                    // Keeps the cached username when the new one starts with '#', in line with
                    // put, which refuses such names.
                    profile.setUsername(oldValue.getUsername());
                }
                _cachedFullDetailsUserProfiles.put(profile.getSlug(), profile);
            }
        }

    }


}
