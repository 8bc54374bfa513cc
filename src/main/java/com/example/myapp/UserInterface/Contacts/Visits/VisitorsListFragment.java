package com.example.myapp.UserInterface.Contacts.Visits;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceGlobals$RequestIdentifier;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Contacts.ContactsContainerFragment;
import com.example.myapp.UserInterface.Shared.ColorButton;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.MyGridLayoutManager;
import com.example.myapp.UserInterface.Shared.MyRecyclerView;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.constants.Identifiers.UserListTypeIdentifier;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;

import adapters.UserListAdapter;

import data.UserDataManager;
import data.UserListCache;

/**
 * Grid of visitor profiles in the contacts container. It is filled from UserListCache and reloaded
 * through UserDataManager, with a teaser overlay while loading or when empty.
 */
public class VisitorsListFragment extends MyFragmentBase {
    public static final String TAG = "VisitorsListFragment";

    /////////////////////////////////////////////
    // Properties
    /////////////////////////////////////////////
    private Identifiers.UserListTypeIdentifier _userListTypeIdentifier = Identifiers.UserListTypeIdentifier.VISITORS;

    /**
     * Set in onCreateView; the methods that use it check for null first.
     */
    private MyRecyclerView _visitorsRecyclerView;
    /**
     * Created lazily by _initListAdapter and set to null whenever the cache needs a reload.
     */
    private UserListAdapter _usersListAdapter;
    private SwipeRefreshLayout _refresher;

    // Remember root view to access references of elements everywhere
    private View _rootView = null;

    /////////////////////////////////////////////
    // Listeners
    /////////////////////////////////////////////

    private void _attachListeners() {
        // Listen for Cached User Profile List changes. This event will fire when cached list for current fragment type changes (independent from page wich is shown)
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(
                _handleCachedVisitorsProfileListChanged,
                new IntentFilter("NOTIF_CACHED_VISITORS_PROFILES_LIST_CHANGED"));

        // Listen for API call to load visitors profile list has finished.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(
                _handleVisitorsProfileListReceived,
                new IntentFilter("NOTIF_API_GET_VISITORS_PROFILES_LIST_REQUEST_FINISHED"));

        // Listen for API call to unlock profile has finished.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(
                _handleUnlockedUserReceived,
                new IntentFilter("NOTIF_API_POST_UNLOCK_USER_PROFILE_REQUEST_FINISHED"));

        // Listen for API REQUEST ERROR that might occur
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(
                _handleApiError,
                new IntentFilter("NOTIF_API_REQUEST_ERROR"));

        // Set event listener for reselection of current tab
        ContactsContainerFragment.liveListFragmentListener = new ContactsContainerFragment.LiveListFragmentListener() {
            @Override
            public void onTabReselected2(int tabIndex) {
                // Only tab index 2 scrolls this list; other indices are ignored.
                if (tabIndex == 2 && _visitorsRecyclerView != null) {
                    // Jump back to top / visible first row on tab double click
                    _visitorsRecyclerView.scrollToPosition(0);
                }
            }
        };

        // Set event for pull to refresh
        if (_refresher != null) {
            // Set event listener
            _refresher.setOnRefreshListener(() -> {
                // Request visitor profiles with offset position 0
                if (_usersListAdapter != null) {
                    // Refresh always restarts at offset 0.
                    _refresher.setRefreshing(true);
                    _requestVisitorProfiles(0, false);
                }
            });
        }
    }

    /**
     * Fires when the visitors cache list changes, even while another page is shown.
     */
    private BroadcastReceiver _handleCachedVisitorsProfileListChanged = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
                // Stop processing here as view does not exist anymore
                return;
            }

            // Check data and update display
            _checkForListUpdate();
        }
    };

    /**
     * Refreshes the shown list from the cache, or requests a reload when the cache list is missing
     * or marked for refresh.
     */
    private void _checkForListUpdate() {
        DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - _checkForListUpdate()");

        // Returns early when the fragment is leaving or has no activity. The receivers and
        // _initTeaserView repeat this guard.
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
            // Stop processing here as view does not exist anymore
            return;
        }

        if (_visitorsRecyclerView != null) {
            // Only update if recyclerview and its adapter already exist
            if (_usersListAdapter != null && _visitorsRecyclerView.getAdapter() != null && _usersListAdapter == _visitorsRecyclerView.getAdapter()) {
                // refresh data in UI list
                _usersListAdapter.notifyDataSetChanged();

                // Only enable swipe to refresh when there are at most 30 users in list
                _refresher.setEnabled(_usersListAdapter.getItemCount() <= 30);
            }
        }

        // A missing list or one marked for refresh always drops the shown list and reloads from
        // offset 0. Otherwise the cached list is shown.
        if (UserListCache.getInstance().getList(_userListTypeIdentifier) == null || UserListCache.getInstance().isMarkedForRefresh(_userListTypeIdentifier)) {
            // - On initalozation the list is not available => Request profiles from API
            // - __OR__ If the list exists but it is marked to be refreshed then it should be ensured that the newest info has been requested.
            DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - _checkForListUpdate() - list is null or must be refreshed()");

            // The teaser only appears while this page is in the foreground. A background reload
            // leaves the view as it is.
            if (_isFragmentCurrentForegroundPage()) {
                // Show the teaser instead of the list during loading
                _initTeaserView(true);
            }

            if (_visitorsRecyclerView != null) {
                // Remove any content from the list that was attached to listview
                _visitorsRecyclerView.setAdapter(null);
                // Clearing the adapter makes _initListAdapter build a new one later. It also makes
                // pull to refresh do nothing until the list is shown again, because that listener
                // requires a non-null adapter.
                _usersListAdapter = null;
            }

            // Request visitors from API
            _requestVisitorProfiles(0, false);
        } else {
            // Only initialize the list data when the visitors fragment is currently shown on screen
            if (_isFragmentCurrentForegroundPage()) {
                DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - _checkForListUpdate() - list is not null and must not be refreshed()");
                // Reuses the existing adapter and only attaches it if the recycler view holds a
                // different one.
                _initListAdapter(); // make the listview and its adapter ready
                // getList is non-null here, because the other branch handles null.
                if (!UserListCache.getInstance().getList(_userListTypeIdentifier).isEmpty()) {
                    // Hide teaser
                    _initTeaserView(false);
                } else {
                    // Initialize teaser with animation
                    _initTeaserView(true);
                }
            }
        }
    }

    /**
     * Fires when a visitors list request finishes and stops both progress indicators.
     */
    private BroadcastReceiver _handleVisitorsProfileListReceived = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
                // Stop processing here as view does not exist anymore
                return;
            }
            // Stop refreshing indicator for swipe to refresh
            _refresher.setRefreshing(false);

            // Hides the loading view that _requestVisitorProfiles shows for initial and paged
            // loads.
            NavigationController.getInstance().hideLoadingView();
        }
    };

    private BroadcastReceiver _handleUnlockedUserReceived = new BroadcastReceiver() {
        // Unlike the other receivers, this one has no lifecycle guard. The loading view is hidden
        // whether or not the payload is a UserProfile.
        @Override public void onReceive(Context context, Intent intent) {
            // Check param. This message contains the unlocked UserProfile so the UI can be updated
            if (intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof UserProfile && _usersListAdapter != null) {
                // Notify adapter for changed profile
                _usersListAdapter.refreshProfiles();
            }

            NavigationController.getInstance().hideLoadingView();
        }
    };

    /**
     * Fires for any API error; only visitors list errors are acted on.
     */
    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
                // Stop processing here as view does not exist anymore
                return;
            }

            // Get request code that caused the error.
            DataServiceGlobals$RequestIdentifier requestCode = (DataServiceGlobals$RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            // Only errors from the visitors list request stop the refresh spinner. The loading
            // view is not hidden here.
            if (requestCode == DataServiceGlobals$RequestIdentifier.VISITORS_PROFILES_LIST) {
                // Stop refreshing indicator for swipe to refresh
                if (_refresher != null) {
                    _refresher.setRefreshing(false);
                }
            }
        }
    };

    /**
     * Called from onPause, so broadcasts sent while paused are never seen. onResume re-attaches
     * the listeners and re-checks the cache to catch up.
     */
    private void _detachListeners() {
        // Remove listeners
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleCachedVisitorsProfileListChanged);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleVisitorsProfileListReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleUnlockedUserReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleApiError);

        // Remove event listener for reselection of current tab
        ContactsContainerFragment.liveListFragmentListener = null;

        // Remove event for pull to refresh
        if (_refresher != null) {
            // Remove event listener
            _refresher.setOnRefreshListener(null);
        }
    }

    /////////////////////////////////////////////
    // Main Implementation Tasks
    /////////////////////////////////////////////

    private void _initListAdapter() {
        if (_usersListAdapter == null) {
            // Initialize the adapter with the list data for the Users adapter list
            _usersListAdapter = new UserListAdapter(getContext(), _userListTypeIdentifier, ViewUtils::openUserProfile);
        }

        // Set adapter to listview if not already set
        if (_visitorsRecyclerView.getAdapter() == null || _visitorsRecyclerView.getAdapter() != _usersListAdapter) {
            // Replaces whatever adapter is attached, including none.
            _visitorsRecyclerView.setAdapter(_usersListAdapter);
        }
    }

    /**
     * true shows the teaser with a delayed fade-in; false hides it, animated only the first time.
     */
    private void _initTeaserView(boolean animated) {
        // Fragment not attached anymore??
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
            return;
        }

        // Prepare teasers alpha if animated
        if (_rootView != null) {
            // Nothing happens if the overlay is not part of the inflated layout.
            View teaserView = _rootView.findViewById(R.id.visitors_list_teaser_overlay);
            if (teaserView != null) {
                // ====== Game Button ======
                ColorButton fullColoredButton1 = teaserView.findViewById(R.id.teaser_play_matchgame_button);
                fullColoredButton1.setOnClickListener(v -> {
                    // Open match game
                    ViewUtils.openMatchGame();
                });

                // Colours are read from the activity, which the guard above ensures is present.
                int toolbarColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_complementary_two);
                String buttonWording = getString(R.string.inactiveview_button_matchgame);
                fullColoredButton1.setColor(toolbarColor);
                fullColoredButton1.setText(buttonWording);

                // ====== Radar Button ======
                ColorButton outlineColoredButton2 = teaserView.findViewById(R.id.teaser_radar_button);
                int textColor2 = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_main_cta);
                String buttonWording2 = getString(R.string.inactiveview_button_radar);
                outlineColoredButton2.setColor(textColor2);
                outlineColoredButton2.setText(buttonWording2);

                // Buttons and text fade to alpha 1 over 250 ms after a 2000 ms delay. The radar
                // click listener is only set in this branch.
                if (animated) {
                    long animDurationMS = 250;
                    long startDelayMS = 2000;
                    fullColoredButton1.animate().alpha(1).setDuration(animDurationMS).setStartDelay(startDelayMS);
                    outlineColoredButton2.animate().alpha(1).setDuration(animDurationMS).setStartDelay(startDelayMS);
                    View teaserTextView = teaserView.findViewById(R.id.teaser_text);
                    teaserTextView.animate().alpha(1).setDuration(animDurationMS).setStartDelay(startDelayMS);

                    outlineColoredButton2.setOnClickListener(v -> {
                        // Open radar
                        ViewUtils.openRadar();
                    });

                    // Made visible only after the fade-in has been scheduled.
                    teaserView.setVisibility(View.VISIBLE);
                } else {
                    // Hide teaser
                    _hideViewAnimated(teaserView);
                }
            }

        }
    }

    private void _hideViewAnimated(View view) {
        // Any exception in the animated path falls back to hiding the view at once.
        try {
            // A teaser that is not VISIBLE is left as it is.
            if (view.getVisibility() == View.VISIBLE) {

                // Only animate hide when the teaser view has never been animated hidden before
                if (getParentFragment() != null
                        && getParentFragment() instanceof ContactsContainerFragment
                        && ((ContactsContainerFragment)getParentFragment()).getChildFragmentsTeaserViewWasNeverAnimatedHidden()
                ) {
                    // The slide-out starts after 500 ms and lasts 1000 ms, so the teaser is gone
                    // about 1.5 s after this call. The flag lives on the parent, so only the first
                    // hide across its child fragments is animated.
                    Animation animation = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_out_bottom);
                    animation.setDuration(1000);
                    animation.setStartOffset(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The animation does not change visibility, so GONE is set only when
                            // it ends.
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                    });
                    view.startAnimation(animation);

                    // Remember to not animate hide the next time
                    ((ContactsContainerFragment) getParentFragment()).setChildFragmentsTeaserViewWasNeverAnimatedHidden(false);
                }
                else {
                    view.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e) {
            // just hide immediately
            view.setVisibility(View.GONE);
        }
    }

    // Check for current page
    private boolean _isFragmentCurrentForegroundPage() {
        DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - _isFragmentCurrentForegroundPage() - currentFragment = " + NavigationController.getInstance().getCurrentPage().name());

        // Compares against the navigation controller's current page, not this fragment's own
        // state.
        return NavigationController.getInstance().getCurrentPage() == Identifiers.PageIdentifier.PAGE_CONTACTS_CONTAINER_VISITORS_LIST;
    }

    // Main task - request visitor profiles from API including paging and also just marking as read
    private void _requestVisitorProfiles(int offset, boolean onlyMarkAsRead) {
        DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - _requestVisitorProfiles(offset = " + offset + " ; onlyMarkAsRead = " + onlyMarkAsRead + ")");

        // Request profiles from UserDataManager/API
        UserDataManager userDataManager = UserDataManager.getInstance();

        // When the page is not in the foreground, an offset-0 or mark-as-read call skips both
        // branches above and falls through here, loading a full page of 30 at offset 0 with false
        // as the last argument. A mark-as-read call only asks for 1 profile at offset 0.
        if (onlyMarkAsRead && _isFragmentCurrentForegroundPage()) {
            // Only mark visitors as read
            userDataManager.requestVisitorProfiles(1, 0, true);
        } else if (offset == 0 && _isFragmentCurrentForegroundPage()) {
            // Initial loading
            NavigationController.getInstance().showLoadingView(false, false);
            // Initial load of the first 30 profiles, with true as the last argument, as for
            // mark-as-read.
            userDataManager.requestVisitorProfiles(30, offset, true);
        }
        else if (offset <= 1010) {
            // Protect API from requests with a very large offset
            // Load more profiles
            NavigationController.getInstance().showLoadingView(false, false);
            // Offsets above 1010 send no request and show no loading view. For example, offset
            // 1020 is silently ignored, while 990 loads profiles 990 to 1019.
            userDataManager.requestVisitorProfiles(30, offset, false);
        }
    }

    /////////////////////////////////////////////
    // Frament Overrides
    /////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - onCreateView()");

        // Inflate the layout for this fragment
        _rootView = inflater.inflate(R.layout.fragment_visitors_list, container, false);
        // _refresher is looked up further below but must be set before _checkForListUpdate runs,
        // because that method enables or disables it.
        _visitorsRecyclerView = _rootView.findViewById(R.id.visitors_list_recyclerview);

        // Apply the layout manager to the recycler view
        // Reduce the GridView to two columns
        int spans = 2;
        // Two columns, vertical, not reversed.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getLifecycleActivity(), spans, RecyclerView.VERTICAL, false);
        _visitorsRecyclerView.setLayoutManager(layoutManager);

        // Add onScrollListener to automatically load more profiles (when we reach the end / last item) when scrolling gown the list
        _visitorsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot scroll further down. Every
                // scroll event reported at the bottom triggers a request.
                if (!recyclerView.canScrollVertically(1)) {
                    // We reached the end of the list => Request more data
                    if (UserListCache.getInstance().isMarkedForRefresh(_userListTypeIdentifier)) {
                        // If list is marked as to be refreshed completely then we need to start with zero offset
                        _requestVisitorProfiles(0, false);
                    } else {
                        // If list must merely be extended then we start at the end
                        _requestVisitorProfiles(_usersListAdapter.getItemCount(), false);
                    }
                }
            }
        });


        // Get references to other view immediately and usually based on rootView (once and remember them)
        _refresher = _rootView.findViewById(R.id.visitors_list_swipe_to_refresh_widget);

        // Check if we can display list from cache
        _checkForListUpdate();

        return _rootView;
    }

    @Override
    public void onPause() {
        DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - onPause()");

        // Remove listeners
        _detachListeners();

        // Listeners are removed before super.onPause.
        super.onPause();
    }

    @Override
    public void onResume() {
        DebugLog.log(TAG, "ContactsDebug:     VisitorsListFragment - onResume()");
        // Add listeners
        _attachListeners();

        // Listeners are attached before super.onResume and before the cache check, so updates
        // fired during the check are received.
        super.onResume();

        // Update data in UI list
        if (_usersListAdapter != null) {
            _usersListAdapter.notifyDataSetChanged();
        }

        // Re-runs the cache check, since cache change broadcasts were ignored while paused.
        _checkForListUpdate();

        // Mark visitors as read when there are new visitors
        if (UserDataManager.getInstance().getOwnUserProfile() != null && UserDataManager.getInstance().getOwnUserProfile().getNewVisitors() > 0) {
            // Only sent when the own profile reports more than 0 new visitors.
            _requestVisitorProfiles(0, true);
        }
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        // Set Title for toolbar inside of current fragment
        if (toolbar != null) {
            // Same title as the contacts container.
            String viewTitle = getString(R.string.contacts_view_title);
            toolbar.setTitle(viewTitle);
        }
    }
}
