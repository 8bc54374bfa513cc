/*
 * Posted 550 ms after the Facebook click handler sends the main motion layout to its end state; it
 * shows loading and ignores the stored fragment.
 */
package com.example.myapp.UserInterface.StartView;

import com.example.myapp.PageManager;

class TransitionEndRunnable implements Runnable {
    final InitialAppStartFragment fragment;

    TransitionEndRunnable(InitialAppStartFragment initialAppStartFragment) {
        this.fragment = initialAppStartFragment;
    }

    public void run() {
        // After the transition, show the loading state
        PageManager.getInstance().showLoading();
    }
}
