/*
 * Adds a main-looper Handler and a paused flag to MyFragmentBase. The flag is true from onPause
 * until the next onResume, so posted steps can check it before touching the screen.
 */
package com.example.myapp.UserInterface.Shared;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Base of the start screen: adds to MyFragmentBase a main thread handler for delayed steps, the
 * paused flag those steps check and the splash view hook.
 */
public class BaseFragment extends MyFragmentBase {

    /**
     * Runnables posted here run on the main thread, after their delay if they have one.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected boolean paused;

    /**
     * The view that covers this screen while it starts, or null; screens that have one override
     * this.
     */
    protected View getSplashView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared only after super.onResume has run.
        paused = false;
    }

    @Override
    public void onPause() {
        // Set before super.onPause, so the flag is already true while the base class pauses.
        paused = true;
        super.onPause();
    }
}
