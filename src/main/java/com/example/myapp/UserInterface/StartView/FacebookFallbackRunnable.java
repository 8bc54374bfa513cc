/*
 * Runs once the app has been alive for 7 seconds, posted by the start fragment's Facebook click
 * handler, which schedules it only when the Facebook SDK was already initialized. If the SDK is
 * still initialized and the main activity is active, it starts the Facebook login for the stored
 * fragment. Otherwise it clears loading, returns the main motion layout to its start state after
 * 700 ms while still on the start page, and clears the analytics not-initialized flag.
 */
package com.example.myapp.UserInterface.StartView;

import Log2.DateTextFormatter;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.PageManager;
import com.example.myapp.MainActivity;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.facebook.FacebookSdk;

class FacebookFallbackRunnable implements Runnable {
    /**
     * Only used to hand the fragment to startFacebookLogin.
     */
    final InitialAppStartFragment fragment;

    FacebookFallbackRunnable(InitialAppStartFragment initialAppStartFragment) {
        this.fragment = initialAppStartFragment;
    }

    public void run() {
        if (FacebookSdk.isInitialized()) {
            if (MainActivity.getInstance().isActive()) {
                DateTextFormatter.startFacebookLogin(fragment, true);
            }
        } else {
            PageManager.getInstance().setLoading(false);

            if (PageManager.getInstance().getCurrentPage() == Identifiers.PageIdentifier.PAGE_INITIAL_APP_START) {
                // return the main motion layout to its start state
                MainActivity.getInstance().mainMotionLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.getInstance().mainMotionLayout.transitionToStart();
                    }
                }, 700);
            }

            AnalyticsTracker.getInstance().setFacebookNotInitialized(false);
        }
    }
}
