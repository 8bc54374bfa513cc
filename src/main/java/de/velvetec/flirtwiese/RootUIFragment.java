package de.velvetec.flirtwiese;

import android.support.v4.app.Fragment;

/**
 * Root fragment of the main UI. FwViewManager keeps a reference to it and removes it from the
 * fragment manager when it cleans up on logout.
 */
public class RootUIFragment extends Fragment {
}
