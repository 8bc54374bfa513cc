/*
 * Shows one child fragment for the current radar mode in R.id.flirtradar_fragment_container and
 * lets a toolbar item flip between Radar and List. The mode comes from the fragment arguments and
 * the callback from the hosting activity at attach time; a FlirtRadarController built with the
 * callback picks the child fragment for each mode. onCreateView and onMenuItemClick replace the
 * child with that choice, while onCreateOptionsMenu and onMenuItemClick keep the menu icon matched
 * to the mode. The controller is created lazily and disposed in onDestroy.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.Controller.FlirtRadarController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

public class FlirtRadarFragment extends LovidooFragmentBase implements MenuItem.OnMenuItemClickListener {

    // region Constants
    public static final String TAG = FlirtRadarFragment.class.getSimpleName();
    /**
     * Its value is cast to FlirtRadarMode; without it the mode stays Unspecified.
     */
    public static final String PARAM_FLIRTRADAR_MODI_IDENTIFIER = "FLIRTRADAR_MODI_IDENTIFIER";
    private static String fragmentName = "Flirt Radar Screen";
    // endregion

    // region Fields
    private FlirtRadarMode _mode = FlirtRadarMode.Unspecified;
    private IFlirtRadarCallback _callback;
    private View _rootView;
    private FlirtRadarController _flirtRadarController = null;
    // endregion

    //region LifeCycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onResume() {
        super.onResume();

        // Whichever of onCreateView and onResume runs first creates the controller.
        if (_flirtRadarController == null) {
            _flirtRadarController = new FlirtRadarController(this.getActivity(), _callback);
        }

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement IFlirtRadarCallback, or this cast throws
        // ClassCastException.
        _callback = (IFlirtRadarCallback) activity;
    }

    @Override
    public void onDetach() {
        _callback = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Nulled so a later onCreateView or onResume builds a fresh controller.
        if (_flirtRadarController != null) {
            _flirtRadarController.dispose();
            _flirtRadarController = null;
        }

        super.onDestroy();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            if (args.containsKey(PARAM_FLIRTRADAR_MODI_IDENTIFIER)) {
                _mode = (FlirtRadarMode) args.get(PARAM_FLIRTRADAR_MODI_IDENTIFIER);
            }
        }
    }
    //endregion

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.lov_string_radar_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned again when the view is recreated; attachToRoot
        // is false because the fragment manager attaches it.
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_flirt_radar, container, false);
        }

        if (_flirtRadarController == null) {
            _flirtRadarController = new FlirtRadarController(this.getActivity(), _callback);
        }

        FragmentManager fragmentManager = this.getChildFragmentManager();

        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey(PARAM_FLIRTRADAR_MODI_IDENTIFIER)) {
                // Re-reading resets _mode to the argument value, so a mode picked from the menu is
                // replaced when the view is created again.
                _mode = (FlirtRadarMode) args.get(PARAM_FLIRTRADAR_MODI_IDENTIFIER);
            }
        }

        LovidooFragmentBase fragmentToShow = _flirtRadarController.getFlirtRadarFragmentForFlirtRadarMode(_mode);
        if (fragmentToShow != null) {
            // A null choice leaves the current child fragment in place.
            fragmentManager.beginTransaction().replace(R.id.flirtradar_fragment_container, fragmentToShow).commit();
        }


        return _rootView;
    }

    /**
     * This method is called, whenever the toolbar is created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_flirtradar, menu);

        MenuItem radarItem = menu.findItem(R.id.menu_flirtradar_item);
        Drawable drawable = null;
        Context context = this.getActivity();

        if (context != null) {
            // Each mode shows the same icon that onMenuItemClick sets when switching to it, so
            // both methods must change together.
            switch (_mode) {
                case Unspecified:
                case Radar:
                    // mutate() gives this drawable its own state, so the white filter does not
                    // alter other users of the same resource.
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_insert_table).mutate();
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    break;
                case List:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_compass).mutate();
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    break;
            }

            // The listener and icon are set only while an activity is attached.
            radarItem.setOnMenuItemClickListener(this);
            radarItem.setIcon(drawable);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        Context context = this.getActivity();
        FragmentManager fragmentManager = this.getChildFragmentManager();
        Drawable drawable = null;

        if (context != null) {
            switch (item.getItemId()) {
                case R.id.menu_flirtradar_item:

                    // Unspecified switches to List like Radar does; only List switches back to
                    // Radar.
                    if (_mode == FlirtRadarMode.Radar || _mode == FlirtRadarMode.Unspecified) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_compass).mutate();
                        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                        _mode = FlirtRadarMode.List;
                    } else if (_mode == FlirtRadarMode.List) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_menu_insert_table).mutate();
                        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                        _mode = FlirtRadarMode.Radar;
                    }
                    item.setIcon(drawable);
                    break;
            }

            // The child is replaced after every click while an activity is attached, even when the
            // mode is unchanged.
            LovidooFragmentBase fragmentToShow = _flirtRadarController.getFlirtRadarFragmentForFlirtRadarMode(_mode);
            if (fragmentToShow != null) {
                fragmentManager.beginTransaction().replace(R.id.flirtradar_fragment_container, fragmentToShow).commit();
            }
        }

        // Returning false does not consume the click, so the usual menu handling still runs.
        return false;
    }
}
