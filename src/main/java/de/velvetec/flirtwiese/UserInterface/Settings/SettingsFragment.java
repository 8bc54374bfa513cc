/*
 * Hosts the settings pages in a ViewPager and adds a help item to the toolbar menu. onCreateView
 * builds the pager once, with SettingPagerAdapter handing out cached AppSettingsFragment and
 * NotificationSettingsFragment instances. COUNT_OF_SETTINGS_PAGES limits the pager to the app
 * settings page, and the tab strip is hidden. A tap on the help item is forwarded to the activity
 * as SettingsAction.FAQDesired through ISettingsFragmentCallback, which onAttach requires the
 * activity to implement.
 */
package de.velvetec.flirtwiese.UserInterface.Settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.IHandleBackPressed;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.Shared.SlidingTabLayout;

/**
 * Fragment to hold the two different setting pages (AppSettings and NotificationSettings)
 */
public class SettingsFragment extends LovidooFragmentBase implements IHandleBackPressed {

    //count of pages to display in pager view
    private static final int COUNT_OF_SETTINGS_PAGES = 1;

    /**
     * Pager positions: 0 is app settings and 1 notification settings, matching the cases in
     * getItem and getPageTitle.
     */
    public static final int PARAMETER_VALUE_SELECTION_APP = 0;
    public static final int PARAMETER_VALUE_SELECTION_NOTIFICATIONS = 1;
    private static String fragmentName = "Settings Screen";
    public static String TAG = SettingsFragment.class.getSimpleName();

    private ISettingsFragmentCallback _callback;
    private View _rootView;
    /**
     * Created lazily by getItem and then reused, so the pager gets the same instance each time it
     * asks for that page.
     */
    private AppSettingsFragment _appSettingsFragment;
    private NotificationSettingsFragment _notificationSettingsFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws ClassCastException when the host activity does not implement
            // ISettingsFragmentCallback, so every host must implement it.
            _callback = (ISettingsFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    /**
     * Create menu with a help button
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        Context context = getActivity();
        // Without an attached activity no menu items are inflated.
        if(context != null) {
            final int whiteColor = ContextCompat.getColor(context, android.R.color.white);

            // Inflate the menu items for use in the action bar
            inflater.inflate(R.menu.menu_settings, menu);

            MenuItem helpItem = menu.findItem(R.id.menu_settings_help);
            // mutate gives this icon its own drawable state, so the white tint does not spread to
            // other uses of the same icon resource.
            Drawable drawable = helpItem.getIcon().mutate();
            drawable.setColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handle menu selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Only the help item is handled, sending FAQDesired with null args; the return value is
        // always the superclass result, so the click is not marked as consumed here.
        switch (id) {
            case R.id.menu_settings_help:
                if(_callback != null)
                    _callback.handleSettingsFragmentAction(SettingsAction.FAQDesired, null);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        toolbar.setTitle(getString(R.string.lov_string_settings_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics each time it becomes active.
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once per fragment instance; later calls return the kept view.
        if(_rootView == null){
            _rootView = inflater.inflate(R.layout.fragment_settings, container, false);

            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) _rootView.findViewById(R.id.settings_fragment_slidingTabLayout);
            ViewPager viewPager = (ViewPager) _rootView.findViewById(R.id.settings_fragment_viewPager);

            // Uses the child fragment manager, so the page fragments belong to this fragment.
            SettingPagerAdapter adapterViewPager = new SettingPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapterViewPager);

            int selectedIndicatorColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.lov_color_main_cta);

            //distribute the tabs evenly in the layout
            slidingTabLayout.setDistributeEvenly(true);

            //connect the tabs with the ViewPager
            slidingTabLayout.setSelectedIndicatorColors(selectedIndicatorColor);
            slidingTabLayout.setViewPager(viewPager);
            slidingTabLayout.setVisibility(View.GONE); //only one page for now, no need to display the tabs

            //set the viewpager to keep COUNT_OF_SETTINGS_PAGES pages loaded besides the current one
            viewPager.setOffscreenPageLimit(COUNT_OF_SETTINGS_PAGES);

            //whatever the user selected in advance we need to ensure that the first navigation starts at 0
            viewPager.setCurrentItem(0);
        }

        return _rootView;
    }

    @Override
    public boolean handleBackPressed() {
        // handle hardware back press
        return false;
    }

    /**
     * Adapter for pager view
     */
    private class SettingPagerAdapter extends FragmentPagerAdapter {

        public SettingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {

            Bundle args = new Bundle();
            LovidooFragmentBase result = null;
            // With COUNT_OF_SETTINGS_PAGES at 1 the pager asks only for position 0; positions past
            // 1 return null.
            switch (pos) {
                case 0:
                    if(_appSettingsFragment == null) {
                        _appSettingsFragment = new AppSettingsFragment();
                    }
                    result = _appSettingsFragment;
                    break;
                case 1:
                    if(_notificationSettingsFragment == null) {
                        _notificationSettingsFragment = new NotificationSettingsFragment();
                    }
                    result = _notificationSettingsFragment;
                    break;

            }

            return result;
        }

        /**
         * Bounds the positions the pager requests; at 1 only the app settings page appears.
         */
        @Override
        public int getCount() { return COUNT_OF_SETTINGS_PAGES; }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions without a case get an empty title.
            String pagetitle = "";

            switch(position) {
                case 0:
                    pagetitle = getString(R.string.lov_string_app_settings_title);
                    break;
                case 1:
                    pagetitle = getString(R.string.lov_string_notification_settings_title);
                    break;

            }

            return pagetitle;
        }
    }


}
