/*
 * Finds the host activity's toolbar in onResume and then calls onToolbarInitialization, so each
 * screen restyles the shared toolbar every time it comes back to the front. The lookup result is
 * kept in the field, so a found toolbar is looked up only once per instance.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import de.velvetec.flirtwiese.R;

/**
 * Base of all screens. It hands the activity's shared toolbar to the subclass and lets it set
 * title and visibility in onToolbarInitialization, which runs on every resume.
 */
public class LovidooFragmentBase extends Fragment {

    /**
     * The activity's toolbar (R.id.toolbar). Set on resume, so it is null before the first
     * onResume and in activities without a toolbar.
     */
    protected Toolbar toolbar;

    public LovidooFragmentBase() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lookup is retried on every resume while it finds nothing, so a toolbar that appears
        // later is still picked up.
        if (toolbar == null && getActivity() != null) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        }
        if (toolbar != null) {
            // The hook is skipped when there is no toolbar, so overrides called from here always
            // see a non-null toolbar.
            onToolbarInitialization();
        }
    }

    /**
     * Subclasses set title and visibility here. The base only clears a subtitle that a previous
     * screen may have left behind.
     */
    public void onToolbarInitialization() {
        if (toolbar != null) {
            toolbar.setSubtitle(null);
        }
    }

    /**
     * Implemented by the host activity.
     */
    public interface ILovidooFragmentCallback {
        /**
         * Asks the host to show or hide a progress display with the given title and message.
         */
        void onProgressDesired(boolean showIt, String title, String message);
    }
}
