/*
 * Hosts the settings screen in one of two modes, chosen from the page that is current when it
 * opens. From most pages it shows a tab bar bound to a ViewPager2 whose adapter builds settings
 * fragments on demand and keeps them in fields, plus a menu item that opens the legal imprint
 * page; from the match game and radar pages it hides the tabs and places a single app settings
 * fragment in a plain container, with no menu. In both modes the child fragments get the same
 * action handler created in onCreate. While resumed, a local broadcast receiver passes finished
 * settings, profile, password and birth date requests on to the app settings fragment's handler.
 */
package com.example.myapp.UserInterface.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Settings.AppSettings.AppSettingsFragment;
import com.example.myapp.UserInterface.Settings.AppSettings.DefaultSettingsActionHandler;
import com.example.myapp.UserInterface.Settings.AppSettings.SettingsActionHandler;
import com.example.myapp.UserInterface.Settings.NotificationSettings.NotificationSettingsFragment;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.constants.Identifiers.ParameterKeysIdentifiers;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.velvetec.lovidoo.R;

import java.lang.ref.WeakReference;

import com.example.myapp.Analytics.ErrorReporter;

public class SettingsContainerFragment extends MyFragmentBase
{
    public static final String  TAG                                         = "SettingsContainerFragment";
    public static final int     PARAMETER_VALUE_SELECTION_APP               = 0;
    public static final int     PARAMETER_VALUE_SELECTION_NOTIFICATIONS     = 1;

    /**
     * Number of pages the adapter reports to ViewPager2; with a count of 1 the pager asks only for
     * position 0, the app settings page.
     */
    private static final int COUNT_OF_SETTINGS_PAGES = 1;

    private View                                _rootView;
    private TabLayout                           _settingsContainerTabLayout;
    private ViewPager2                          _settingsContainerViewPager;

    /**
     * Child fragments are kept here so each is built once and so the receiver can reach the app
     * settings page.
     */
    private AppSettingsFragment                 _appSettingsFragment;
    private NotificationSettingsFragment        _notificationSettingsFragment;

    /**
     * Shared action handler given to each child settings fragment; it exists before any view or
     * page is created.
     */
    SettingsActionHandler settingsHandler;
    /**
     * Reset to false on each resume.
     */
    boolean settings_saved = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The mode is checked again in onCreateOptionsMenu and onCreateView, each time against the
        // page current at that moment.
        if (calledFullSettingsMode())
            setHasOptionsMenu(true);

        settingsHandler = new DefaultSettingsActionHandler();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Only full mode gets the legal menu item.
        if( calledFullSettingsMode() )
        {
            FragmentActivity activity = getLifecycleActivity();
            if(activity != null)
            {
                try
                {
                    inflater.inflate(R.menu.menu_settings, menu);
                }
                catch (Exception e) { }                     // a failed inflation leaves the menu without the legal item

                MenuItem legal = menu.findItem(R.id.menu_settings_legal);
                // Tints the legal icon white on its own mutated drawable; a missing item or icon
                // is skipped.
                if(legal != null && legal.getIcon() != null)
                {
                    legal.getIcon().mutate().setColorFilter(ContextCompat.getColor(activity, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        onCreateOptionsMenuFinished(menu);
    }

    /**
     * Asks the app settings fragment for its handler on each broadcast; before that fragment
     * exists the broadcast is ignored.
     */
    private BroadcastReceiver _handleSettingsUpdated = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(_appSettingsFragment != null)
            {
                SettingsActionHandler handler = _appSettingsFragment.getSettingsActionHandler();
                if(handler != null) handler.onSettingsUpdated();
            }
        }
    };

    /**
     * Builds pages lazily: a page fragment is created on the first request for its position, given
     * the shared handler, and returned again on later requests; any other position yields null.
     */
    private class SettingsPagerAdapter extends FragmentStateAdapter
    {
        public SettingsPagerAdapter(@NonNull Fragment fragment) { super(fragment); }

        @Override
        public Fragment createFragment(int position)
        {
            Fragment fragment;

            switch (position)
            {
                case 0:
                    if(_appSettingsFragment == null)
                    {
                        // The pager path passes no arguments, while the compact path below passes
                        // param1 set to false.
                        _appSettingsFragment = (AppSettingsFragment) NavigationController.getInstance().createAppSettingsFragment(null);
                        _appSettingsFragment.setParentFragmentActionHandler(settingsHandler);
                    }

                    fragment = _appSettingsFragment;
                    break;


                case 1:
                    if(_notificationSettingsFragment == null)
                    {
                        _notificationSettingsFragment = (NotificationSettingsFragment) NavigationController.getInstance().createNotificationSettingsFragment(null);
                        _notificationSettingsFragment.setParentFragmentActionHandler(settingsHandler);
                    }

                    fragment = _notificationSettingsFragment;
                    break;

                default:
                    fragment = null;
            }

            return fragment;
        }

        @Override
        public int getItemCount() { return COUNT_OF_SETTINGS_PAGES; }
    }

    /**
     * One receiver is registered under four filters; a single unregister call in _detachListeners
     * removes it from all of them.
     */
    private void _attachListeners()
    {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleSettingsUpdated, new IntentFilter("NOTIF_API_Update_Settings_Finished"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleSettingsUpdated, new IntentFilter("NOTIF_API_POST_OWN_USER_PROFILE_DETAILS_UPDATE_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleSettingsUpdated, new IntentFilter("NOTIF_API_Change_Password_Finished"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleSettingsUpdated, new IntentFilter("NOTIF_API_Change_BirthDate_Finished"));
    }

    private void _detachListeners()
    {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleSettingsUpdated);
    }

    /**
     * Returns false only when the current page is the match game or either radar page; an
     * exception is reported and leaves full mode.
     */
    private boolean calledFullSettingsMode()
    {
        boolean fullSettingsMode = true;

        // match game and radar pages only show the app settings without tabs
        try
        {
            Identifiers.PageIdentifier pageIdentifier = NavigationController.getInstance().getCurrentPage();
            if( pageIdentifier == Identifiers.PageIdentifier.Page_MatchGame       ||
                pageIdentifier == Identifiers.PageIdentifier.Page_Radar_Circular  ||
                pageIdentifier == Identifiers.PageIdentifier.Page_Radar_List    )
            fullSettingsMode = false;
        }
        catch (Exception e) { ErrorReporter.report(e); }

        return fullSettingsMode;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _rootView = inflater.inflate(R.layout.fragment_settings_container, container, false);
        if( calledFullSettingsMode() )
        {
            _settingsContainerTabLayout = (TabLayout) _rootView.findViewById(R.id.settings_container_fragment_tabLayout);
            _settingsContainerViewPager = (ViewPager2) _rootView.findViewById(R.id.settings_container_fragment_viewPager);


            // The adapter is set only while the main layout is visible; otherwise the pager stays
            // empty and the tab mediator below is skipped, since it needs an adapter.
            if(MainActivity.getInstance().isMainLayoutVisible())
            {
                WeakReference<MyFragmentBase> thisFragmentReference = new WeakReference<>(this);
                SettingsPagerAdapter  adapter = new SettingsPagerAdapter(thisFragmentReference.get());
                _settingsContainerViewPager.setAdapter(adapter);
            }

            // Keeps one page alive on each side of the visible one and starts on the app settings
            // page.
            _settingsContainerViewPager.setOffscreenPageLimit(1);
            _settingsContainerViewPager.setCurrentItem(0);

            // Tab titles follow position: 0 is app, 1 is notifications, anything else blank.
            if(_settingsContainerViewPager.getAdapter() != null)
            new TabLayoutMediator(_settingsContainerTabLayout,
                                  _settingsContainerViewPager,
                                 (tab, position) ->
                                 {
                                     switch (position)
                                     {
                                         case 0 :  tab.setText(getString(R.string.settings_tabview_tab_title_app));            break;
                                         case 1 :  tab.setText(getString(R.string.settings_tabview_tab_title_notifications));  break;
                                         default : tab.setText("");
                                     }
                                 }
                                ).attach();
        }
        else
        {
            // Compact mode hides both tab views and shows the custom container instead.
            _rootView.findViewById(R.id.settings_container_fragment_tabLayout).setVisibility(View.GONE);
            _rootView.findViewById(R.id.settings_container_fragment_viewPager).setVisibility(View.GONE);

            _rootView.findViewById(R.id.settings_container_fragment_custom_layout_container).setVisibility(View.VISIBLE);

            FragmentManager fm = getChildFragmentManager();

            Bundle params = new Bundle();
            params.putBoolean(Identifiers.ParameterKeysIdentifiers.param1.name(), false);

            // A new app settings fragment is created on every call of onCreateView in this mode.
            _appSettingsFragment = (AppSettingsFragment) NavigationController.getInstance().createAppSettingsFragment(params);
            _appSettingsFragment.setParentFragmentActionHandler(settingsHandler);

            // replace swaps out any fragment already in the container; the transaction is skipped
            // while the main layout is hidden.
            if(_appSettingsFragment != null && !_appSettingsFragment.isAdded() && MainActivity.getInstance().isMainLayoutVisible())
                fm.beginTransaction().replace(R.id.settings_container_fragment_custom_layout_container, _appSettingsFragment).commit();

        }

        return _rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The legal item opens the imprint page; the base class still receives the event.
        if(item.getItemId() == R.id.menu_settings_legal)
            NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.Page_Legal_Imprint, null);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Broadcasts stop before super.onPause, and resize mode is restored for other screens.
        _detachListeners();

        FragmentActivity activity = getLifecycleActivity();
        if(activity != null) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        settings_saved = false;

        _attachListeners();
        // Tells the navigation controller the container is active again after the receiver is
        // registered.
        NavigationController.getInstance().onSettingsContainerResumed();

        FragmentActivity activity = getLifecycleActivity();
        // Pan mode holds only while this screen is resumed, since onPause sets resize back.
        if(activity != null) activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onToolbarInitialization()
    {
        super.onToolbarInitialization();

        // The title is set only if the base class created a toolbar.
        if(toolbar != null)
        {
            toolbar.setTitle(getString(R.string.settings_tabview_view_title));
        }
    }

}
