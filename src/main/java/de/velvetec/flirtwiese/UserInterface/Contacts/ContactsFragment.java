package de.velvetec.flirtwiese.UserInterface.Contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Chat.ChatConversationsFragment;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.Shared.SlidingTabLayout;
import de.velvetec.flirtwiese.UserInterface.Shared.SlidingTabStrip;

public class ContactsFragment extends LovidooFragmentBase {
    public static final String TAG = ContactsFragment.class.getSimpleName();

    private static String fragmentName = "Contacts Screen";

    private View _rootView = null;
    private int _showTab = PARAMETER_VALUE_SELECTION_CHATS;

    public static final int PARAMETER_VALUE_SELECTION_CHATS = 0;
    public static final int PARAMETER_VALUE_SELECTION_MATCHES = 1;
    public static final int PARAMETER_VALUE_SELECTION_VISITS = 2;

    private IHaveNotViewedHelperFunctions _notViewedNoticesHelper;

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);

        if(arguments.containsKey("SHOW_INTERNAL_TAB")) {
            int showTab = arguments.getInt("SHOW_INTERNAL_TAB");
            _showTab = showTab;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            _notViewedNoticesHelper = (IHaveNotViewedHelperFunctions) activity;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    @Override
    public void onDetach() {
        _notViewedNoticesHelper = null;

        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        }

        SlidingTabLayout slidingTabLayout =
                (SlidingTabLayout) _rootView.findViewById(R.id.contacts_fragment_slidingTabLayout);

        ViewPager viewPager = (ViewPager) _rootView.findViewById(R.id.contacts_fragment_viewPager);
        ContactsPagerAdapter adapterViewPager;
        adapterViewPager = new ContactsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapterViewPager);
        int selectedIndicatorColor = ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.lov_color_main_cta);
        slidingTabLayout.setCustomTabView(R.layout.lov_tab_layout, R.id.tabtext);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setSelectedIndicatorColors(selectedIndicatorColor);
        slidingTabLayout.setViewPager(viewPager);

        // 3 tabs
        viewPager.setOffscreenPageLimit(2);

        viewPager.setCurrentItem(_showTab);

        viewPager.addOnPageChangeListener(_pageChangeListener);

        _handleTabLayoutVisualization(slidingTabLayout);

        return _rootView;
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        String title = getString(R.string.lov_string_navigation_menu_contacts);

        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);

        // handle chat message updates NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleNoticeManagerUpdate,
                new IntentFilter("NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished"));

        // handle list view of chat conversation updates
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleNoticeManagerUpdate,
                new IntentFilter("NOTIF_SOCKET_Conversation_Message_Recieved_Finished"));

        // handle marked as read updates
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleNoticeManagerUpdate,
                new IntentFilter("NOTIF_API_Chat_Conversation_Messages_Mark_As_Read_Finished"));
    }

    @Override
    public void onStop() {

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleNoticeManagerUpdate);

        _chatConversationsFragment = null;
        _matchesFragment = null;
        _visitsFragment = null;

        super.onStop();
    }

    public void showTab(int identifier) {
        ViewPager viewPager = (ViewPager) _rootView.findViewById(R.id.contacts_fragment_viewPager);
        viewPager.setCurrentItem(identifier);
    }

    private ChatConversationsFragment _chatConversationsFragment;
    private MatchesFragment _matchesFragment;
    private VisitsFragment _visitsFragment;

    private class ContactsPagerAdapter extends FragmentPagerAdapter {
        public ContactsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            // we have three tabs
            return 3;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {

            Fragment theFragment = null;
            switch (position) {
                case 0:
                    if(_chatConversationsFragment == null) {
                        _chatConversationsFragment = new ChatConversationsFragment();
                    }
                    theFragment = _chatConversationsFragment;
                    break;
                case 1:
                    if(_matchesFragment == null) {
                        _matchesFragment = new MatchesFragment();
                    }
                    theFragment = _matchesFragment;
                    break;
                case 2:
                    if(_visitsFragment == null) {
                        _visitsFragment = new VisitsFragment();
                    }
                    theFragment = _visitsFragment;
                    break;
                default:
                    break;
            }

            return theFragment;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            String thePageTitle = "";
            switch (position) {
                case 0:
                    thePageTitle = getString(R.string.lov_string_contacts_tab_chat);
                    break;
                case 1:
                    thePageTitle = getString(R.string.lov_string_contacts_tab_matches);
                    break;
                case 2:
                    thePageTitle = getString(R.string.lov_string_contacts_tab_visits);
                    break;
                default:
                    break;
            }
            return thePageTitle;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove(getItem(position));
            trans.commit();
        }
    }

    private BroadcastReceiver _handleNoticeManagerUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(_rootView != null) {
                SlidingTabLayout slidingTabLayout =
                        (SlidingTabLayout) _rootView.findViewById(R.id.contacts_fragment_slidingTabLayout);

                _handleTabLayoutVisualization(slidingTabLayout);
            }
        }
    };

    Boolean first = true;
    private ViewPager.OnPageChangeListener _pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(first && positionOffset == 0.0f && positionOffsetPixels == 0) {
                // chat was not hidden -> should be selected though
                onPageSelected(0);

                first = false;
            }
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    if(_chatConversationsFragment != null) {
                        _chatConversationsFragment.onHiddenChanged(false);
                    }
                    break;
                case 1:
                    if(_matchesFragment != null) {
                        _matchesFragment.onHiddenChanged(false);
                    }
                    break;
                case 2:
                    if(_visitsFragment != null) {
                        _visitsFragment.onHiddenChanged(false);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void _handleTabLayoutVisualization(SlidingTabLayout slidingTabLayout) {
        SlidingTabStrip slidingTabStrip = slidingTabLayout.getSlidingTabStrip();
        if (slidingTabStrip != null) {
            View tabInForUnviewedTitles1 = slidingTabStrip.getChildAt(0);
            View tabInForUnviewedTitles2 = slidingTabStrip.getChildAt(1);
            View tabInForUnviewedTitles3 = slidingTabStrip.getChildAt(2);

            if(_notViewedNoticesHelper != null) {
                _notViewedNoticesHelper.handleTabView(tabInForUnviewedTitles1, 0, TAG);
                _notViewedNoticesHelper.handleTabView(tabInForUnviewedTitles2, 1, TAG);
                _notViewedNoticesHelper.handleTabView(tabInForUnviewedTitles3, 2, TAG);
            }
        }
    }
}
