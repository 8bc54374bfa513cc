/*
 * Shows the list of profiles that liked the user as a two-column grid, with a teaser overlay when
 * the list is empty or still loading. Data comes from UserListCache and UserDataManager, and local
 * broadcasts report when a request finishes, fails or changes the cache. Receivers are registered
 * in onResume and unregistered in onPause. _checkForListUpdate is the central step: it either
 * binds the cached list to the adapter or drops the adapter and requests the first page again.
 */
package com.example.myapp.UserInterface.Contacts.Follower;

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

import utils.ViewUtils;
import utils.DebugLog;

import adapters.UserListAdapter;

import data.UserListCache;
import data.UserDataManager;

public class LikeMeListFragment extends MyFragmentBase {

    public static final String TAG = "LikeMeListFragment";

    /**
     * Key used both to read the cached list from UserListCache and to configure the adapter, so
     * every cache lookup here refers to the like-me list.
     */
    private Identifiers.UserListTypeIdentifier _userListTypeIdentifier = Identifiers.UserListTypeIdentifier.LIKE_ME;

    private MyRecyclerView _likeMeRecyclerView;
    private UserListAdapter _usersListAdapter;
    /**
     * Stays null until onCreateView inflates the layout; _initTeaserView does nothing while it is
     * null.
     */
    private View _rootView = null;
    public SwipeRefreshLayout _refresher;

    /**
     * Fired when the cached like-me list changes; the lifecycle guard keeps a detached or
     * finishing fragment from touching its views.
     */
    private BroadcastReceiver _handleCachedLikeMeProfilesListChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
                _checkForListUpdate();
            }
        }
    };

    /**
     * Ends the refresh spinner once the list request finishes and tells the navigation controller
     * that contact data changed.
     */
    private BroadcastReceiver _handleLikeMeListReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
                _refresher.setRefreshing(false);
                NavigationController.getInstance().onContactsDataChanged();
            }
        }
    };

    /**
     * Notifies the adapter only when the payload is a UserProfile and an adapter exists. The
     * navigation controller is told of the change in every case, with no lifecycle check.
     */
    private BroadcastReceiver _handleUnlockedUserReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof UserProfile) {
                if (_usersListAdapter != null) {
                    _usersListAdapter.onUserProfileUnlocked();
                }
            }
            NavigationController.getInstance().onContactsDataChanged();

        }
    };

    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
                // The failing request is named by a serializable extra; only errors for the
                // like-me list request stop the spinner, so errors from other requests leave it
                // running.
                DataServiceGlobals$RequestIdentifier dsRequestIdentifier = (DataServiceGlobals$RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
                if (dsRequestIdentifier  == DataServiceGlobals$RequestIdentifier.LIKE_ME_PROFILES_LIST) {
                    if (_refresher != null) {
                        _refresher.setRefreshing(false);
                    }
                }
            }
        }
    };

    /**
     * Called from onResume and undone by _detachListeners in onPause, so broadcasts reach this
     * fragment only while it is resumed.
     */
    private void _attachListeners() {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCachedLikeMeProfilesListChanged, new IntentFilter("NOTIF_CACHED_LIKE_ME_PROFILES_LIST_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleLikeMeListReceived, new IntentFilter("NOTIF_API_GET_LIKE_ME_PROFILES_LIST_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleUnlockedUserReceived, new IntentFilter("NOTIF_API_POST_UNLOCK_USER_PROFILE_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_REQUEST_ERROR"));

        // The listener is a single static field on the container, so assigning it replaces any
        // listener set earlier; reselecting tab 0 scrolls this grid back to the top.
        ContactsContainerFragment.liveListFragmentListener = new ContactsContainerFragment.LiveListFragmentListener() {
            @Override
            public void onTabReselected2(int tabposition) {
                if (tabposition == 0) {
                    if (_likeMeRecyclerView != null) {
                        _likeMeRecyclerView.scrollToPosition(0);
                    }
                }
            }
        };

        /* Swipe Listener: */
        if (_refresher != null) {
            // A swipe does nothing unless an adapter exists; otherwise it shows the spinner and
            // asks again for the list from offset 0.
            _refresher.setOnRefreshListener(() -> {
                if (_usersListAdapter != null) {
                    _refresher.setRefreshing(true);
                    _requestLikeMeProfiles(0, false);
                }
            });
        }
    }

    private void _detachListeners() {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleCachedLikeMeProfilesListChanged);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleLikeMeListReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleUnlockedUserReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleApiError);

        ContactsContainerFragment.liveListFragmentListener = null;

        if (_refresher != null) {
            _refresher.setOnRefreshListener(null);
        }
    }

    /**
     * Needs onCreateView to have set both _likeMeRecyclerView and _refresher, because the
     * refresher is used without a null check once the adapter is bound.
     */
    private void _checkForListUpdate() {

        DebugLog.debug(TAG, "ContactsDebug:     LikeMeListFragment - _checkForListUpdate()");

        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {

            if (_likeMeRecyclerView != null) {
                // The adapter is only refreshed when it is the one currently attached to the grid,
                // so a detached adapter is never redrawn.
                if (_usersListAdapter != null && _likeMeRecyclerView.getAdapter() != null && _usersListAdapter == _likeMeRecyclerView.getAdapter()) {
                    _usersListAdapter.notifyDataSetChanged();
                    // Swipe-to-refresh stays enabled up to 30 items; with 31 items the check is
                    // true and the refresher is disabled.
                    boolean endOfListReached = _usersListAdapter.getItemCount() > 30;
                    _refresher.setEnabled(!endOfListReached);
                }
            }

            // A missing cached list or one marked for refresh both lead down the same path: show
            // the teaser if visible, drop the adapter, and load from offset 0.
            if (UserListCache.getInstance().getList(_userListTypeIdentifier) == null || UserListCache.getInstance().isRefreshRequired(_userListTypeIdentifier)) {

                DebugLog.debug(TAG, "ContactsDebug:     LikeMeListFragment - _checkForListUpdate() - list is null or must be refreshed()");

                if (_isFragmentCurrentForegroundPage()) {
                    _initTeaserView(true);
                }

                if (_likeMeRecyclerView != null) {
                    // Detaching and nulling the adapter makes _initListAdapter build a fresh one
                    // on the next pass instead of showing stale rows.
                    _likeMeRecyclerView.setAdapter(null);
                    _usersListAdapter = null;
                }

                _requestLikeMeProfiles(0, false);
            } else if (_isFragmentCurrentForegroundPage()) {

                DebugLog.debug(TAG, "ContactsDebug:     LikeMeListFragment - _checkForListUpdate() - list is not null and must not be refreshed()");

                _initListAdapter();

                // An empty cached list shows the teaser overlay; any entries hide it.
                if (UserListCache.getInstance().getList(_userListTypeIdentifier).isEmpty()) {
                    _initTeaserView(true);
                } else {
                    _initTeaserView(false);
                }
            }
        }
    }

    /**
     * Picks one of three requests. Marking as read only happens on the foreground page and sends
     * 0, 0, true. Offset 0 on the foreground page sends 30, 0, true. Any other offset up to 1010
     * sends 30 and the offset with false. For example, offset 60 takes the last branch, offset
     * 1040 sends nothing, and a mark-as-read call while another page is in front falls through to
     * the last branch as 30, 0, false.
     */
    private void _requestLikeMeProfiles(int startIndex, boolean onlyMarkAsRead) {

        DebugLog.debug(TAG, "ContactsDebug:     LikeMeListFragment - _requestLikeMeProfiles(offset = " + startIndex + " ; onlyMarkAsRead = " + onlyMarkAsRead + ")");

        UserDataManager userDataManager = UserDataManager.getInstance();

        if (onlyMarkAsRead && _isFragmentCurrentForegroundPage()) {
            userDataManager.requestLikeMeProfilesList(0, 0, true);
        } else if (startIndex == 0 && _isFragmentCurrentForegroundPage()) {
            NavigationController.getInstance().prepareListRequest(false, false);
            userDataManager.requestLikeMeProfilesList(30, startIndex, true);
        } else if ((startIndex <= 1010)) {
            NavigationController.getInstance().prepareListRequest(false, false);
            userDataManager.requestLikeMeProfilesList(30, startIndex, false);
        }
    }

    /**
     * Creates the adapter once and reuses it; tapping a row opens that profile through
     * ViewUtils.showUserProfile.
     */
    private void _initListAdapter() {
        if (_usersListAdapter == null) {
            _usersListAdapter = new UserListAdapter(getContext(), _userListTypeIdentifier, ViewUtils::showUserProfile);
        }

        // Setting the adapter only when it differs avoids resetting the grid on repeated calls.
        if (_likeMeRecyclerView.getAdapter() == null || _likeMeRecyclerView.getAdapter() != _usersListAdapter) {
            _likeMeRecyclerView.setAdapter(_usersListAdapter);
        }
    }

    /**
     * Both buttons get their colour and text on every call, visible or not.
     */
    private void _initTeaserView(boolean setVisible) {

        // Reading colours and strings needs an attached, live activity, so the method returns
        // early otherwise.
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
            return;
        }

        if (_rootView != null) {
            View teaserblockHolder = _rootView.findViewById(R.id.like_me_list_teaser_overlay);
            if (teaserblockHolder != null) {
                ColorButton teaserPlayMatchgameButton = teaserblockHolder.findViewById(R.id.teaser_play_matchgame_button);
                teaserPlayMatchgameButton.setOnClickListener(v -> ViewUtils.openMatchGame());
                int matchgameButtonColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_complementary_two);
                String matchgameButtonText = getString(R.string.inactiveview_button_matchgame);
                teaserPlayMatchgameButton.setColor(matchgameButtonColor);
                teaserPlayMatchgameButton.setText(matchgameButtonText);

                ColorButton teaserRadarButton = teaserblockHolder.findViewById(R.id.teaser_radar_button);
                int radarButtonColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_main_cta);
                String radarButtonText = getString(R.string.inactiveview_button_radar);
                teaserRadarButton.setColor(radarButtonColor);
                teaserRadarButton.setText(radarButtonText);

                if (setVisible) {
                    // The buttons and teaser text fade to full opacity over 250 ms after a 2000 ms
                    // delay.
                    teaserPlayMatchgameButton.animate().alpha(1.0f).setDuration(250).setStartDelay(2000);
                    teaserRadarButton.animate().alpha(1.0f).setDuration(250).setStartDelay(2000);
                    teaserblockHolder.findViewById(R.id.teaser_text).animate().alpha(1.0f).setDuration(250).setStartDelay(2000);

                    // The radar button gets its click handler only on the visible path; the
                    // match-game button gets one on every call.
                    teaserRadarButton.setOnClickListener(v -> ViewUtils.openRadar());

                    teaserblockHolder.setVisibility(View.VISIBLE);
                } else {
                    hide_view_animated(teaserblockHolder);
                }
            }
        }
    }

    /**
     * True only when the navigation controller's current page is the like-me list inside the
     * contacts container; this gates foreground-only loading and teaser display.
     */
    private boolean _isFragmentCurrentForegroundPage() {
        DebugLog.debug(TAG, "ContactsDebug:     VisitorsListFragment - _isFragmentCurrentForegroundPage() - currentFragment = " + NavigationController.getInstance().getCurrentPage().name());
        return NavigationController.getInstance().getCurrentPage() == Identifiers.PageIdentifier.PAGE_CONTACTS_CONTAINER_LIKE_ME_LIST;
    }

    /**
     * Only acts on a visible view. The slide-out is played only if the parent container says no
     * child teaser has been hidden with animation yet; that flag is then cleared, so later hides
     * in any child just set GONE at once.
     */
    void hide_view_animated(View animview) {

        try {
            if (animview.getVisibility() == View.VISIBLE) {

                /* Only the first hide inside the contacts container is animated */
                if (getParentFragment() != null && getParentFragment() instanceof ContactsContainerFragment && ((ContactsContainerFragment) getParentFragment()).getChildFragmentsTeaserViewWasNeverAnimatedHidden()) {
                    // Slide-out runs for 1000 ms after a 500 ms offset, and the view becomes GONE
                    // when the animation ends.
                    Animation animation = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_out_bottom);
                    animation.setDuration(1000);
                    animation.setStartOffset(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animview.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    animview.startAnimation(animation);
                    ((ContactsContainerFragment) getParentFragment()).setChildFragmentsTeaserViewWasNeverAnimatedHidden(false);
                } else {
                    animview.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception while loading or starting the animation still hides the view, so the
            // teaser never stays stuck on screen.
            animview.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLog.debug(TAG, "ContactsDebug:     LikeMeListFragment - onCreateView()");

        _rootView = inflater.inflate(R.layout.fragment_like_me_list, container, false);

        _likeMeRecyclerView = _rootView.findViewById(R.id.like_me_list_recyclerview);

        // Two columns, vertical, not reversed.
        MyGridLayoutManager mLayoutManager = new MyGridLayoutManager(getLifecycleActivity(), 2, RecyclerView.VERTICAL, false);

        _likeMeRecyclerView.setLayoutManager(mLayoutManager);
        _likeMeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the grid cannot scroll further down, so
                // this is true at the bottom of the list.
                boolean isPullToRefresh = !recyclerView.canScrollVertically(1);
                if (isPullToRefresh) {
                    // At the bottom, a stale cache restarts from offset 0; otherwise the next page
                    // starts at the current item count, for example offset 30 after the first 30
                    // rows.
                    if (UserListCache.getInstance().isRefreshRequired(_userListTypeIdentifier)) { //cached list must be refreshed
                        _requestLikeMeProfiles(0, false);
                    } else {
                        _requestLikeMeProfiles(_usersListAdapter.getItemCount(), false);
                    }
                }
            }
        });

        // The refresher has to be found before _checkForListUpdate runs, because that method may
        // call setEnabled on it.
        _refresher = _rootView.findViewById(R.id.like_me_list_swipe_to_refresh_widget);

        _checkForListUpdate();

        return _rootView;
    }

    @Override
    public void onPause() {

        DebugLog.debug(TAG, "ContactsDebug:     LikeMeListFragment - onPause()");

        // Listeners are removed before the superclass pause so no broadcast is handled by a paused
        // fragment.
        _detachListeners();
        super.onPause();
    }

    @Override
    public void onResume() {

        DebugLog.debug(TAG, "ContactsDebug:     LikeMeListFragment - onResume()");

        // Listeners are attached before the list check so that broadcasts caused by the request
        // made below are received.
        _attachListeners();
        super.onResume();

        if (_usersListAdapter != null) {
            _usersListAdapter.notifyDataSetChanged();
        }

        // Resuming may change the foreground page or the cache state, so the list is checked again
        // here and not only in onCreateView.
        _checkForListUpdate();

        /* if required mark all items as read: */
        if (UserDataManager.getInstance().getUserStatistics() != null && UserDataManager.getInstance().getUserStatistics().getNewLikes() > 0) {
            _requestLikeMeProfiles(0,true);
        }

    }

    @Override
    public void onToolbarInitialization() {

        super.onToolbarInitialization();

        // The toolbar comes from the base class and may be null, in which case no title is set.
        if (toolbar != null) {
            String toolbarTitle = getString(R.string.contacts_view_title);
            toolbar.setTitle(toolbarTitle);
        }

    }
}
