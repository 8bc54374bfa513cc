/*
 * Hosts three list pages (likes received, likes given, visitors) in a ViewPager2 and labels them
 * through a TabLayout, with badges for new likes and new visitors. setArguments can preselect a
 * tab index, and onCreateView uses that index to position the pager. onResume registers a local
 * broadcast receiver and a tab listener, then refreshes the badges; onPause removes both. Badge
 * numbers always come from the counter response held by UserDataManager, and a broadcast only
 * triggers a fresh read. Tapping the selected tab again goes to the static
 * LiveListFragmentListener.
 */
package com.example.myapp.UserInterface.Contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.example.myapp.DataServices.DataAdapter.Responses.CounterLikeNewResponse;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.constants.Identifiers.ParameterKeysIdentifiers;
import com.example.myapp.NavigationController;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import data.UserDataManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class ContactsContainerFragment extends MyFragmentBase
{
    /**
     * Static, so a single listener is shared by every instance and outlives any one fragment until
     * it is reassigned; reselection events are dropped while it is null.
     */
    public static LiveListFragmentListener liveListFragmentListener = null;

    public static final String TAG = "ContactsContainerFragment";

    private View _rootView = null;

    private TabLayout _contactsTabLayout = null;
    private ViewPager2 _contactsViewPager = null;

    /**
     * Selected page index, expected to be 0 to 2 as in the PARAMETER_VALUE constants. It is set
     * from arguments before the view exists and updated on each tab selection. It decides both the
     * pager's start page and the tag returned by getChildFragmentsTag.
     */
    private int _shownTab = 0;

    /**
     * Starts true and changes only through the setter below; no other code in this class reads it.
     */
    private boolean _childFragmentsTeaserViewWasNeverAnimatedHidden = true;
    public boolean getChildFragmentsTeaserViewWasNeverAnimatedHidden()
    {
        return this._childFragmentsTeaserViewWasNeverAnimatedHidden;
    }
    public void setChildFragmentsTeaserViewWasNeverAnimatedHidden(boolean value)
    {
        this._childFragmentsTeaserViewWasNeverAnimatedHidden = value;
    }

    /**
     * Registered in onResume and unregistered in onPause, so badges react to counter broadcasts
     * only while the fragment is resumed. The payload only serves as a type check; the badges
     * re-read the stored response from UserDataManager rather than using the received object.
     */
    private BroadcastReceiver _handleCounterNewReceived = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - _handleCounterNewReceived() - onReceive()");

            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data"))
            {
                Object object = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                // instanceof is also false for a null extra, so a missing or other payload leaves
                // the badges as they are.
                if (object instanceof CounterLikeNewResponse)
                {
                    DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - _handleCounterNewReceived() - calling handleTabLayoutBadgesUpdate()");
                    handleTabLayoutBadgesUpdate();
                }
            }
        }
    };

    /**
     * Selecting a tab records its position so that the pager start page and child tag follow the
     * user; reselecting forwards the index to the shared listener.
     */
    private TabLayout.OnTabSelectedListener _tabSelectedListener = new TabLayout.OnTabSelectedListener()
    {
        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            _shownTab = tab.getPosition();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab){ }

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {
            // Only the three known positions are forwarded, each as its own index; any other
            // position does nothing.
            switch (tab.getPosition())
            {
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE_ME:
                    if (ContactsContainerFragment.liveListFragmentListener != null)
                    {
                        ContactsContainerFragment.liveListFragmentListener.onTabReselected2(ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE_ME);
                    }
                    break;
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE:
                    if (ContactsContainerFragment.liveListFragmentListener != null)
                    {
                        ContactsContainerFragment.liveListFragmentListener.onTabReselected2(ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE);
                    }
                    break;
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_VISITORS:
                    if (ContactsContainerFragment.liveListFragmentListener != null)
                    {
                        ContactsContainerFragment.liveListFragmentListener.onTabReselected2(ContactsContainerFragment.PARAMETER_VALUE_SELECTION_VISITORS);
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing unless a counter response exists, the tab layout has been created and it holds
     * exactly three tabs, which it does once the mediator has built tabs from the three-page
     * adapter. Only the first and third tabs get badges; the middle tab never shows one.
     */
    public void handleTabLayoutBadgesUpdate()
    {
        DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - handleTabLayoutBadgesUpdate()");
        CounterLikeNewResponse counterResponse = UserDataManager.getInstance().getCounterLikeNewResponse();

        if (counterResponse != null && _contactsTabLayout != null && _contactsTabLayout.getTabCount() == 3)
        {
            DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - handleTabLayoutBadgesUpdate() - first conditions fulfilled");
            TabLayout.Tab likeMeTab = _contactsTabLayout.getTabAt(ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE_ME);
            if (likeMeTab != null)
            {
                DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - handleTabLayoutBadgesUpdate() - likeMeTab != null");
                BadgeDrawable badgeDrawable = likeMeTab.getOrCreateBadge();
                badgeDrawable.setBackgroundColor(getResources().getColor(R.color.lov_color_redesign_accent_two, null));
                badgeDrawable.setBadgeTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_light, null));
                // With three characters a badge can show at most 99; a count of 150 is drawn as
                // 99+.
                badgeDrawable.setMaxCharacterCount(3);
                // Example: 5 new likes shows a visible 5. Zero or a negative count hides the badge
                // and clears its number, so an old count cannot reappear when the badge is shown
                // again.
                if (counterResponse.getNewLikes() > 0)
                {
                    DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - handleTabLayoutBadgesUpdate() - counterResponse.getNewLikes() > 0");
                    badgeDrawable.setNumber(counterResponse.getNewLikes());
                    badgeDrawable.setVisible(true);
                }
                else
                {
                    DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - handleTabLayoutBadgesUpdate() - counterResponse.getNewLikes() <= 0");
                    badgeDrawable.setVisible(false);
                    badgeDrawable.clearNumber();
                }
            }

            // Same steps as the first tab, using the visitor count for the third tab.
            TabLayout.Tab visitorsTab = _contactsTabLayout.getTabAt(ContactsContainerFragment.PARAMETER_VALUE_SELECTION_VISITORS);
            if (visitorsTab != null)
            {
                DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - handleTabLayoutBadgesUpdate() - visitorsTab != null");
                BadgeDrawable badgeDrawable = visitorsTab.getOrCreateBadge();
                badgeDrawable.setBackgroundColor(getResources().getColor(R.color.lov_color_redesign_accent_two, null));
                badgeDrawable.setBadgeTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_light, null));
                badgeDrawable.setMaxCharacterCount(3);
                if (counterResponse.getNewVisitors() > 0)
                {
                    DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - handleTabLayoutBadgesUpdate() - counterResponse.getNewVisitors() > 0");
                    badgeDrawable.setNumber(counterResponse.getNewVisitors());
                    badgeDrawable.setVisible(true);
                }
                else
                {
                    DebugLog.debug(TAG, "CounterDebug:     ContactsContainerFragment - handleTabLayoutBadgesUpdate() - counterResponse.getNewVisitors() <= 0");
                    badgeDrawable.setVisible(false);
                    badgeDrawable.clearNumber();
                }
            }
        }
    }

    public ContactsContainerFragment() { }

    @Override
    public void setArguments(Bundle arguments)
    {
        super.setArguments(arguments);

        // Reads the tab index from param1 when the key is present. The value is not range-checked
        // here: ViewPager2 limits setCurrentItem to existing pages, and getChildFragmentsTag falls
        // back to the base tag for unknown values.
        List<String> docKeysList = Arrays.asList(Identifiers.ParameterKeysIdentifiers.param1.name());
        for (String key : docKeysList)
        {
            if (arguments.containsKey(key))
            {
                if (key.equals(Identifiers.ParameterKeysIdentifiers.param1.name()))
                {
                    this._shownTab = arguments.getInt(key);
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);

        _rootView = inflater.inflate(R.layout.fragment_contacts_container, container, false);

        _contactsTabLayout = _rootView.findViewById(R.id.contacts_container_fragment_tabLayout);
        _contactsViewPager = _rootView.findViewById(R.id.contacts_container_fragment_viewPager);

        // The pager gets its adapter only when the main activity reports that it is ready.
        if (MainActivity.getInstance().isReady())
        {
            // get() on a fresh WeakReference returns this fragment, which is still strongly
            // reachable, so the adapter receives a plain reference to it.
            ContactsContainerFragment.ContactsPagerAdapter contactsPagerAdapter = new ContactsContainerFragment.ContactsPagerAdapter(new WeakReference<Fragment>(ContactsContainerFragment.this).get());
            _contactsViewPager.setAdapter(contactsPagerAdapter);
        }

        // A limit of 2 keeps all three pages alive from any position; for example, with page 0
        // shown, pages 1 and 2 stay created, so switching tabs does not rebuild the lists.
        _contactsViewPager.setOffscreenPageLimit(2);
        // Starts on the tab from the arguments, or on the last recorded selection when the view is
        // created again.
        _contactsViewPager.setCurrentItem(this._shownTab);

        // The mediator creates one tab per adapter page and names it by position; an unexpected
        // position gets an empty title.
        new TabLayoutMediator(_contactsTabLayout, _contactsViewPager, (tab, position) ->
        {
            String title = "";

            switch (position)
            {
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE_ME:
                    title = getString(R.string.contacts_tabview_tab_title_like_me);
                    break;
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE:
                    title = getString(R.string.contacts_tabview_tab_title_i_like);
                    break;
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_VISITORS:
                    title = getString(R.string.contacts_tabview_tab_title_visitors);
                    break;
                default:
                    break;
            }

            tab.setText(title);

        }).attach();

        return _rootView;
    }

    @Override
    public void onPause()
    {
        // Listeners are removed before the base pause so that no broadcast or tab callback reaches
        // a paused fragment.
        this._detachListeners();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The like-me page identifier is reported whichever tab is shown.
        NavigationController.getInstance().setCurrentPage(Identifiers.PageIdentifier.PAGE_CONTACTS_CONTAINER_LIKE_ME_LIST);
        this._attachListeners();
        // Runs after the receiver is attached, so counts that changed while paused appear at once
        // instead of waiting for the next broadcast.
        this.handleTabLayoutBadgesUpdate();
    }

    private void _attachListeners()
    {
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(this._handleCounterNewReceived, new IntentFilter("NOTIF_API_GET_COUNTER_NEW_REQUEST_FINISHED"));
        this._contactsTabLayout.addOnTabSelectedListener(_tabSelectedListener);
    }

    private void _detachListeners()
    {
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(this._handleCounterNewReceived);
        this._contactsTabLayout.removeOnTabSelectedListener(_tabSelectedListener);
    }

    @Override
    public String getChildFragmentsTag()
    {
        // Maps the shown tab to the tag of its child list fragment; unknown indexes use the base
        // class tag.
        switch (this._shownTab)
        {
            case PARAMETER_VALUE_SELECTION_LIKE_ME:
                return "LikeMeListFragment";
            case PARAMETER_VALUE_SELECTION_LIKE:
                return "LikeListFragment";
            case PARAMETER_VALUE_SELECTION_VISITORS:
                return "VisitorsListFragment";
            default:
                return super.getChildFragmentsTag();
        }
    }

    // Informs the shown list that its tab was tapped again
    public interface LiveListFragmentListener
    {
        /**
         * Receives the index of the reselected tab, one of the three PARAMETER_VALUE constants.
         */
        void onTabReselected2(int index);
    }

    /**
     * These values serve as both pager positions and tab indexes, so createFragment, the tab
     * titles and the badge lookups all depend on this order.
     */
    public static final int PARAMETER_VALUE_SELECTION_LIKE_ME = 0;
    public static final int PARAMETER_VALUE_SELECTION_LIKE = 1;
    public static final int PARAMETER_VALUE_SELECTION_VISITORS = 2;

    /**
     * Fixed three-page adapter; each page is built by NavigationController with no arguments, and
     * FragmentStateAdapter keeps the pages as children of the host fragment.
     */
    private static class ContactsPagerAdapter extends FragmentStateAdapter
    {
        public ContactsPagerAdapter(@NonNull Fragment hostFragment)
        {
            super(hostFragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position)
        {
            switch (position)
            {
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE_ME:
                    return NavigationController.getInstance().createLikeMeListFragment(null);
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_LIKE:
                    return NavigationController.getInstance().createLikeListFragment(null);
                case ContactsContainerFragment.PARAMETER_VALUE_SELECTION_VISITORS:
                    return NavigationController.getInstance().createVisitorsListFragment(null);
                default:
                    // ViewPager2 asks only for positions below getItemCount, so with three pages
                    // this branch is not reached.
                    return NavigationController.getInstance().createLikeListFragment(null);
            }
        }

        @Override
        public int getItemCount()
        {
            // Must stay 3: the badge update requires exactly three tabs, and the constants cover
            // indexes 0 to 2.
            return 3;
        }
    }

    @Override
    public void onToolbarInitialization()
    {
        super.onToolbarInitialization();

        // The toolbar from the base class may be null; in that case the title is left unset.
        if (toolbar != null)
        {
            String title = this.getString(R.string.contacts_view_title);
            toolbar.setTitle(title);
        }
    }
}
