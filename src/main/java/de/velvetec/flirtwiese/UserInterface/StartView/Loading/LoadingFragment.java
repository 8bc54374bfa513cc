/*
 * Inflates the loading layout and, when arguments are present, writes the LOADING_TEXT string into
 * the layout's text view. Without arguments, the layout's own text stays.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.Loading;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

/**
 * Loading overlay that FwViewManager shows in its own container above the screens: a progress
 * indicator with the text passed as argument LOADING_TEXT. It swallows touches while shown.
 */
public class LoadingFragment extends Fragment {

    /**
     * This is the argument key, and whoever creates the fragment must put the text under this same
     * key.
     */
    private static final String PARAM_LOADING_TEXT = "LOADING_TEXT";

    /**
     * The framework needs this empty constructor, and the text comes through arguments, so it
     * survives recreation.
     */
    public LoadingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loading, container, false);
        Bundle args = getArguments();
        // When the Bundle lacks the key, getString returns null, and setText then shows empty
        // text.
        if (args != null) {
            TextView textView = (TextView) rootView.findViewById(R.id.loading_fragment_text);
            textView.setText(args.getString(PARAM_LOADING_TEXT));
        }
        return rootView;
    }
}
