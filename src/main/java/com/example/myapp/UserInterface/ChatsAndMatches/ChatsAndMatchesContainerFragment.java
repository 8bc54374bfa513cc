package com.example.myapp.UserInterface.ChatsAndMatches;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.example.myapp.DataServices.DataAdapter.Responses.CounterLikeNewResponse;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.velvetec.lovidoo.R;

import utils.DebugLog;

import java.lang.ref.WeakReference;

import data.UserDataManager;

/**
 * Hosts the chats and matches lists as two ViewPager2 pages under a TabLayout. Page and tab index
 * 0 is chats and 1 is matches, matching the PARAMETER_VALUE_SELECTION constants.
 */
public class ChatsAndMatchesContainerFragment extends MyFragmentBase
{

    public static final String TAG = "ChatsAndMatchesContainerFragment";

    private View _rootView;

    private TabLayout _chatsAndMatchesTabLayout;
    private ViewPager2 _chatsAndMatchesViewPager;

    public interface LiveListTabListener {
        void onLiveListTabReselected(int index);
    }

    /**
     * Single static slot shared by every instance. Whoever assigned it last receives reselect
     * events, and null means reselects go nowhere.
     */
    public static LiveListTabListener liveListFragmentListener;

    /**
     * Index of the shown page. It defaults to chats and is read by getChildFragmentsTag, so it
     * must follow tab selection.
     */
    private int _shownTab = PARAMETER_VALUE_SELECTION_CHATS;
    public static final int PARAMETER_VALUE_SELECTION_CHATS = 0;
    public static final int PARAMETER_VALUE_SELECTION_MATCHES = 1;

    /**
     * Kept on the container so the teaser hide animation runs at most once for both child pages
     * together, not once per page.
     */
    private boolean _childFragmentsTeaserViewWasNeverAnimatedHidden = true;

    private BroadcastReceiver _handleCounterNewReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG, "CounterDebug:     ChatsAndMatchesContainerFragment - _handleCounterNewReceived() - onReceive()");
            // Only counter broadcasts carrying a CounterLikeNewResponse refresh the badges. The
            // badges then read the copy cached in UserDataManager, not the extra.
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof CounterLikeNewResponse) {
                DebugLog.log(TAG, "CounterDebug:     ChatsAndMatchesContainerFragment - _handleCounterNewReceived() - calling handleTabLayoutBadgesUpdate()");
                handleTabLayoutBadgesUpdate();
            }
        }
    };



    private static class ChatsAndMatchesPagerAdapter extends FragmentStateAdapter {
        public ChatsAndMatchesPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case PARAMETER_VALUE_SELECTION_CHATS:
                    return NavigationController.getInstance().getChatConversationsFragment(null);
                case PARAMETER_VALUE_SELECTION_MATCHES:
                    return NavigationController.getInstance().getMatchesListFragment(null);
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            // Must stay in step with createFragment, the tab titles and the tab count check in
            // handleTabLayoutBadgesUpdate.
            return 2; // Number of tabs
        }
    }


    @Override
    public String getChildFragmentsTag() {
        switch (_shownTab) {
            case PARAMETER_VALUE_SELECTION_CHATS:
                return "ChatConversationsFragment";
            case PARAMETER_VALUE_SELECTION_MATCHES:
                return "MatchesListFragment";
            default:
                return super.getChildFragmentsTag();
        }
    }



    public boolean getChildFragmentsTeaserViewWasNeverAnimatedHidden() {
        return _childFragmentsTeaserViewWasNeverAnimatedHidden;
    }

    public void setChildFragmentsTeaserViewWasNeverAnimatedHidden(boolean childFragmentsTeaserViewWasNeverAnimatedHidden) {
        _childFragmentsTeaserViewWasNeverAnimatedHidden = childFragmentsTeaserViewWasNeverAnimatedHidden;
    }


    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Get and handle all arguments
        Identifiers.ParameterKeysIdentifiers selectionKey = Identifiers.ParameterKeysIdentifiers.param1;
        // args must not be null here. A missing key keeps the current tab.
        if (args.containsKey(selectionKey.name())) {
            _shownTab = args.getInt(selectionKey.name());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {

        setHasOptionsMenu(true);

        _rootView = inflater.inflate(R.layout.fragment_chats_and_matches_container, container, false);

        _chatsAndMatchesTabLayout = _rootView.findViewById(R.id.chats_and_matches_container_fragment_tabLayout);
        _chatsAndMatchesViewPager = _rootView.findViewById(R.id.chats_and_matches_container_fragment_viewPager);

        if (MainActivity.getInstance().isInitialized()) {
            final WeakReference<ChatsAndMatchesContainerFragment> fragmentWeakRef = new WeakReference<>(ChatsAndMatchesContainerFragment.this);
            ChatsAndMatchesPagerAdapter _adapter = new ChatsAndMatchesPagerAdapter(fragmentWeakRef.get());
            _chatsAndMatchesViewPager.setAdapter(_adapter);
        }

        // Default
        _chatsAndMatchesViewPager.setOffscreenPageLimit(2);

        // Jump to the selected tab
        _chatsAndMatchesViewPager.setCurrentItem(_shownTab);

        // Tab titles follow pager positions. setCurrentItem runs before attach so the preselected
        // page from _shownTab is the tab selected on attach.
        new TabLayoutMediator(_chatsAndMatchesTabLayout, _chatsAndMatchesViewPager,
                (tab, position) -> {
                    switch (position) {
                        case PARAMETER_VALUE_SELECTION_CHATS:
                            tab.setText(getString(R.string.chat_tabview_tab_title_chats));
                            break;
                        case PARAMETER_VALUE_SELECTION_MATCHES:
                            tab.setText(getString(R.string.chat_tabview_tab_title_matches));
                            break;
                        default:
                            tab.setText("");
                            break;
                    }
                }).attach();

        return _rootView;
    }


    @Override
    public void onToolbarInitialization()
    {
        super.onToolbarInitialization();
        if(toolbar != null) {
            String toolbarTitle = getString(R.string.chat_tabview_view_title);
            toolbar.setTitle(toolbarTitle);
        }
    }


    /**
     * Badge 0 shows new messages and badge 1 shows new matches. Nothing happens until counter data
     * is cached and both tabs exist, which is only after the mediator has attached.
     */
    public void handleTabLayoutBadgesUpdate() {
        DebugLog.log(TAG, "CounterDebug:     ChatsAndMatchesContainerFragment - handleTabLayoutBadgesUpdate()");

        UserDataManager dm = UserDataManager.getInstance();
        CounterLikeNewResponse counterData = dm.getCounterLikeNewResponse();
        if (counterData == null || _chatsAndMatchesTabLayout == null || _chatsAndMatchesTabLayout.getTabCount() != 2) {
            return;
        }

        // Counter for new chats
        {
            TabLayout.Tab chatsTab = _chatsAndMatchesTabLayout.getTabAt(PARAMETER_VALUE_SELECTION_CHATS);
            if(chatsTab != null) {
                BadgeDrawable badge = chatsTab.getOrCreateBadge();
                // Style the badge
                badge.setBackgroundColor(getResources().getColor(R.color.lov_color_redesign_accent_two, null));
                badge.setBadgeTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_light, null)); // Set text color
                // Three characters cap the label, so 150 new messages show as "99+".
                badge.setMaxCharacterCount(3);
                int counterNumber = counterData.getNewMessages();
                // Zero or negative counts hide the badge and clear its number instead of showing
                // 0.
                if (counterNumber > 0) {
                    badge.setNumber(counterNumber);
                    badge.setVisible(true);
                } else {
                    badge.setVisible(false);
                    badge.clearNumber();
                }
            }
        }

        // Counter for new matches
        {
            TabLayout.Tab matchesTab = _chatsAndMatchesTabLayout.getTabAt(PARAMETER_VALUE_SELECTION_MATCHES);
            if(matchesTab != null) {
                BadgeDrawable badge = matchesTab.getOrCreateBadge();
                // Style the badge
                badge.setBackgroundColor(getResources().getColor(R.color.lov_color_redesign_accent_two, null));
                badge.setBadgeTextColor(getResources().getColor(R.color.lov_color_redesign_normal_text_light, null)); // Set text color
                badge.setMaxCharacterCount(3);
                int counterNumber = counterData.getNewMatches();
                if (counterNumber > 0) {
                    badge.setNumber(counterNumber);
                    badge.setVisible(true);
                } else {
                    badge.setVisible(false);
                    badge.clearNumber();
                }
            }
        }
    }


    /**
     * Active only between onResume and onPause. Reselecting forwards the tab position to
     * liveListFragmentListener; positions other than 0 and 1 are ignored.
     */
    private TabLayout.OnTabSelectedListener _tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            _shownTab = tab.getPosition();
        }
        @Override
        public void onTabUnselected(TabLayout.Tab tab) { }
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            switch (tab.getPosition()) {
                case PARAMETER_VALUE_SELECTION_CHATS:
                    if (liveListFragmentListener != null) {
                        liveListFragmentListener.onLiveListTabReselected(PARAMETER_VALUE_SELECTION_CHATS);
                    }
                    break;
                case PARAMETER_VALUE_SELECTION_MATCHES:
                    if (liveListFragmentListener != null) {
                        liveListFragmentListener.onLiveListTabReselected(PARAMETER_VALUE_SELECTION_MATCHES);
                    }
                    break;
            }
        }
    };



    private void _attachListeners()
    {

        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCounterNewReceived, new IntentFilter("NOTIF_API_GET_COUNTER_NEW_REQUEST_FINISHED"));

        _chatsAndMatchesTabLayout.addOnTabSelectedListener(_tabSelectedListener);

    }




    private void _detachListeners()
    {

        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleCounterNewReceived);

        _chatsAndMatchesTabLayout.removeOnTabSelectedListener(_tabSelectedListener);
    }



    @Override
    public void onResume()
    {
        super.onResume();

        // ChatConversationsFragment compares against this page id to decide whether it is the
        // foreground page.
        NavigationController.getInstance().setCurrentPage(Identifiers.PageIdentifier.PAGE_CHATS_AND_MATCHES_CONTAINER_CONVERSATIONS_LIST);

        _attachListeners();

        // Counter broadcasts are not received while paused, so counts are re-read from the cache
        // on every resume.
        handleTabLayoutBadgesUpdate();
    }



    @Override
    public void onPause()
    {

        // Listeners are removed before super.onPause, mirroring onResume, which adds them after
        // super.onResume.
        _detachListeners();

        super.onPause();
    }



}
