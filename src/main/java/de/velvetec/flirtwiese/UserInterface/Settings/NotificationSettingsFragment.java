/*
 * Uses a bare FrameLayout as its whole view, so the page shows nothing but still gets the toolbar
 * handling from LovidooFragmentBase.
 */
package de.velvetec.flirtwiese.UserInterface.Settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

/**
 * Second page of SettingsFragment for the notification settings. SettingsFragment shows only its
 * first page (COUNT_OF_SETTINGS_PAGES is 1) and the app keeps no notification settings yet, so
 * this page is empty.
 */
public class NotificationSettingsFragment extends LovidooFragmentBase {

    /**
     * The fragment framework uses this public no-argument constructor to recreate the fragment.
     */
    public NotificationSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
