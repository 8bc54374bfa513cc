/*
 * Shows a two-column grid of the matches list, backed by the shared UserListCache, with a teaser
 * overlay for when the list is empty or still loading. onCreateView builds the grid with a
 * placeholder adapter and runs _checkForListUpdate. That method either binds the real adapter to
 * fresh cached data or drops the adapter and requests the first page again. Local broadcasts
 * registered in onResume and removed in onPause re-run that check when the cache changes, and stop
 * the refresh spinner when a request finishes or fails. Scrolling to the bottom requests the next
 * page, using the current item count as the offset, and pull-to-refresh reloads from offset 0.
 */
package com.example.myapp.UserInterface.ChatsAndMatches.Matches;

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

import com.example.myapp.DataServices.DataServiceGlobals;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.ChatsAndMatches.ChatsAndMatchesContainerFragment;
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

import adapters.PlaceholderAdapter;
import adapters.UserListAdapter;

import data.UserDataManager;
import data.UserListCache;


public class MatchesListFragment extends MyFragmentBase {

	public static final String TAG = "MatchesListFragment";

	private MyRecyclerView _matchesRecyclerView;
	private UserListAdapter _usersListAdapter;
	/**
	 * Fixed list type passed to every cache lookup and to the adapter, so this fragment only ever
	 * reads the MATCHES list.
	 */
	private Identifiers.UserListTypeIdentifier _userListTypeIdentifier = Identifiers.UserListTypeIdentifier.MATCHES;
	private SwipeRefreshLayout _refresher;

	/**
	 * Kept so _initTeaserView can find the overlay later; it stays null until onCreateView has
	 * run.
	 */
	private View _rootView = null;


	/**
	 * Fired when the cached list changes; the guard skips work while the activity is finishing or
	 * the fragment is detached or being removed, because _checkForListUpdate touches views and
	 * resources.
	 */
	private BroadcastReceiver _handleCachedMatchesListChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
				_checkForListUpdate();
			}
		}
	};

	/**
	 * Only stops the spinner and notifies NavigationController; the list itself is rebound through
	 * the cache-change receiver.
	 */
	private BroadcastReceiver _handleMatchesListReceived = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
				_refresher.setRefreshing(false);

				NavigationController.getInstance().onMatchesListLoaded();
			}
		}
	};

	private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
				// The failed request is identified by a serializable extra; errors from any other
				// request leave the spinner running.
				DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
				if (requestIdentifier == DataServiceGlobals.RequestIdentifier.MATCHES_PROFILES_LIST) {
					if(_refresher != null)
					{
						_refresher.setRefreshing(false);
					}
				}
			}
		}
	};


	/**
	 * Called from onResume, after onCreateView has set _refresher, which is used here without a
	 * null check; _detachListeners undoes each step in onPause.
	 */
	private void _attachListeners() {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _attachListeners()");
		// add any local broadcast receivers
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCachedMatchesListChanged, new IntentFilter("NOTIF_CACHED_MATCHES_PROFILES_LIST_CHANGED"));
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleMatchesListReceived, new IntentFilter("NOTIF_API_GET_MATCHES_PROFILES_LIST_REQUEST_FINISHED"));
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_REQUEST_ERROR"));

		// Static hook on the container, so only the most recently attached fragment receives it;
		// when the container reports page 1, the grid jumps back to the top.
		ChatsAndMatchesContainerFragment.liveListFragmentListener = (page) -> {
			if (page == 1) {
				if (_matchesRecyclerView != null) {
					_matchesRecyclerView.scrollToPosition(0);
				}
			}
		};

		// Ignored while the placeholder is still bound (the _usersListAdapter null case), so a
		// refresh only happens once real data has been shown.
		_refresher.setOnRefreshListener(()-> {
				if (_usersListAdapter != null) {
					_refresher.setRefreshing(true);
					_requestMatchProfiles(0, false);
				}
		});

	}

	/**
	 * First refreshes an already bound adapter, then decides between binding fresh cached data and
	 * discarding the adapter to reload from offset 0.
	 */
	private void _checkForListUpdate() {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _checkForListUpdate()");
		if(getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
			if (_matchesRecyclerView != null && (_usersListAdapter != null && _matchesRecyclerView.getAdapter() != null && _usersListAdapter == _matchesRecyclerView.getAdapter())) {
				DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _checkForListUpdate() - calling _flirtRadarListAdapter.notifyDataSetChanged()");
				_usersListAdapter.notifyDataSetChanged();
				// pull to refresh only while the list holds at most one page
				_refresher.setEnabled(_usersListAdapter.getItemCount() <= 30);
			}
			// The adapter is bound only while this is the foreground page; an empty but fresh list
			// shows the teaser instead of hiding it.
			if (UserListCache.getInstance().getUserList(_userListTypeIdentifier) != null && !UserListCache.getInstance().needsRefresh(_userListTypeIdentifier)) {
				if (_isFragmentCurrentForegroundPage()) {
					DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _checkForListUpdate() - calling _initListAdapter()");
					_initListAdapter();
					if (!UserListCache.getInstance().getUserList(_userListTypeIdentifier).isEmpty()) {
						_initTeaserView(false);
					} else {
						_initTeaserView(true);
					}
				}
			} else {
				DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _checkForListUpdate() - list is null or must be refreshed()");
				if (_isFragmentCurrentForegroundPage()) {
					_initTeaserView(true);
				}
				// Dropping the adapter forces _initListAdapter to build a new one on the next
				// bind; until then the grid has no adapter at all.
				if (_matchesRecyclerView != null) {
					_matchesRecyclerView.setAdapter(null);
					_usersListAdapter = null;
				}
				// The page size and flag of this first-page request depend on whether the fragment
				// is in the foreground (see _requestMatchProfiles).
				_requestMatchProfiles(0, false);
			}
		}
	}

	private void _detachListeners() {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _detachListeners()");

		// remove the registered local broadcast receivers
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCachedMatchesListChanged);
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleMatchesListReceived);
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleApiError);

		// Clears the shared hook so the container does not call into a paused fragment.
		ChatsAndMatchesContainerFragment.liveListFragmentListener = null;

		if (_refresher != null)
		{
			_refresher.setOnRefreshListener(null);
		}
	}

	/**
	 * Precondition: onCreateView has set _matchesRecyclerView. The adapter is created once and
	 * reused, and it is rebound whenever the grid still shows the placeholder or another adapter.
	 * Item taps open the user's profile.
	 */
	private void _initListAdapter() {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _initListAdapter()");
		if (_usersListAdapter == null) {
			DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _initListAdapter() - _usersListAdapter == null");
			_usersListAdapter = new UserListAdapter(getContext(), _userListTypeIdentifier, ViewUtils::openUserProfile);
		}
		if (_matchesRecyclerView.getAdapter() == null || (_matchesRecyclerView.getAdapter() != _usersListAdapter)) {
			DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _initListAdapter() - _usersListAdapter was not set correctly");
			_matchesRecyclerView.setAdapter(_usersListAdapter);
		}
	}

	/**
	 * Button colours and texts are reapplied on every call. The visible branch fades the buttons
	 * and text in after a 2000 ms delay over 250 ms, and only that branch wires the radar button's
	 * click.
	 */
	private void _initTeaserView(boolean visible) {
		if(getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
			if (_rootView != null) {
				View teaserView = _rootView.findViewById(R.id.matches_list_teaser_overlay);
				if (teaserView != null) {

					// init the play matchgame button
					ColorButton buttonPlayMatchgame = teaserView.findViewById(R.id.teaser_play_matchgame_button);
					buttonPlayMatchgame.setOnClickListener(v -> {
						ViewUtils.openMatchGame();
					});
					int matchGameColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_complementary_two);
					String matchgameText = getString(R.string.inactiveview_button_matchgame);
					buttonPlayMatchgame.setColor(matchGameColor);
					buttonPlayMatchgame.setText(matchgameText);

					// init the Open Radar button
					ColorButton buttonOpenRadar = teaserView.findViewById(R.id.teaser_radar_button);
					int radarColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_main_cta);
					String radarText = getString(R.string.inactiveview_button_radar);
					buttonOpenRadar.setColor(radarColor);
					buttonOpenRadar.setText(radarText);

					if (visible) {
						buttonPlayMatchgame.animate().alpha(1).setDuration(250).setStartDelay(2000);
						buttonOpenRadar.animate().alpha(1).setDuration(250).setStartDelay(2000);
						teaserView.findViewById(R.id.teaser_text).animate().alpha(1).setDuration(250).setStartDelay(2000);
						// Open Radar
						buttonOpenRadar.setOnClickListener(v -> {
							ViewUtils.openRadar();
						});
						// set it visible
						teaserView.setVisibility(View.VISIBLE);
					} else {
						hide_view_animated(teaserView);
					}
				}
			}
		}
	}

	/**
	 * The result depends only on NavigationController's current page, not on this fragment's own
	 * visibility.
	 */
	private boolean _isFragmentCurrentForegroundPage() {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _isFragmentCurrentForegroundPage() - currentFragment = " + NavigationController.getInstance().getCurrentPage().name());
		return NavigationController.getInstance().getCurrentPage() == Identifiers.PageIdentifier.PAGE_CHATS_AND_MATCHES_CONTAINER_MATCHES_LIST;
	}

	/**
	 * Worked cases: onlyMarkAsRead in the foreground gives (0, 0, true); offset 0 in the
	 * foreground gives (30, 0, true); otherwise, for example offset 60, it gives (30, 60, false).
	 * Offsets above 1010 request nothing, which ends paging. A mark-as-read call from the
	 * background with offset 0 falls through to a normal (30, 0, false) request.
	 */
	private void _requestMatchProfiles(int offset, boolean onlyMarkAsRead) {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - _requestMatchProfiles(offset = " + offset + " ; onlyMarkAsRead = " + onlyMarkAsRead + ")");

		UserDataManager userDataManager = UserDataManager.getInstance();
		if (onlyMarkAsRead && _isFragmentCurrentForegroundPage()) {
			userDataManager.requestMatchesProfilesList(0, 0, true);
		} else if (offset == 0 && _isFragmentCurrentForegroundPage()) {
			NavigationController.getInstance().onListRequestStarted(false,false);
			userDataManager.requestMatchesProfilesList(30, offset, true);
		} else if (offset <= 1010) {
			NavigationController.getInstance().onListRequestStarted(false,false);
			userDataManager.requestMatchesProfilesList(30, offset, false);
		}
	}


	/***
	 *           INITIALIZATION OF THE FRAGMENT
	 */



	@Override
	public View onCreateView(@NonNull LayoutInflater aInflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - onCreateView()");
		_rootView = aInflater.inflate(R.layout.fragment_matches_list, container, false);

		_matchesRecyclerView = (MyRecyclerView) _rootView.findViewById(R.id.matches_list_recyclerview);
		MyGridLayoutManager layoutManager = new MyGridLayoutManager(
				getLifecycleActivity(),
				2,
				RecyclerView.VERTICAL, false);
		_matchesRecyclerView.setLayoutManager(layoutManager);
		// Holds the grid until real data arrives; because it is never _usersListAdapter,
		// _initListAdapter always replaces it.
		_matchesRecyclerView.setAdapter(new PlaceholderAdapter());

		_matchesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView aRecyclerView, int dx, int dy) {
				super.onScrolled(aRecyclerView, dx, dy);
				// canScrollVertically(1) is false once the bottom is reached. A stale cache
				// restarts at offset 0; otherwise, with 30 items loaded, the next request starts
				// at offset 30.
				if (!aRecyclerView.canScrollVertically(1)) { // if scrolled to the end (or nearly the end) of the list
					// getMatchesList with the current adapter size as offset
					if (UserListCache.getInstance().needsRefresh(_userListTypeIdentifier)) {
						_requestMatchProfiles(0, false);
					} else if (_usersListAdapter != null) {
						_requestMatchProfiles(_usersListAdapter.getItemCount(), false);
					}
				}
			}
		});

		// Assigned before _checkForListUpdate, which may call setEnabled on it.
		_refresher = (SwipeRefreshLayout) _rootView.findViewById(R.id.matches_list_swipe_to_refresh_widget);

		_checkForListUpdate();
		return _rootView;
	}

	@Override
	public void onPause() {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - onPause()");

		// Receivers are removed before super.onPause so no broadcast reaches the fragment while it
		// is paused.
		_detachListeners();
		super.onPause();
	}

	@Override
	public void onResume() {
		DebugLog.log(TAG, "MatchesListDebug:     MatchesListFragment - onResume()");
		// Registered before the update check, so a cache change sent during the check is still
		// delivered.
		_attachListeners();
		super.onResume();

		// Redraws items from the current cache contents before the freshness check runs.
		if (_usersListAdapter != null) {
			_usersListAdapter.notifyDataSetChanged();
		}
		_checkForListUpdate();

		// A positive new-match count from the user status triggers a mark-as-read request.
		if (UserDataManager.getInstance().getUserStatus() != null && UserDataManager.getInstance().getUserStatus().getNewMatches() > 0) {
			_requestMatchProfiles(0, true);
		}
	}


	/**
	 * Does nothing if the view is not visible. The first hide across the parent's child fragments
	 * slides out over 1000 ms after a 500 ms delay and then sets GONE; later hides, or a parent of
	 * another type, hide at once. Any exception also falls back to an instant GONE.
	 */
	private void hide_view_animated(@NonNull View aView) {
		try {
			if (aView.getVisibility() == View.VISIBLE) {
				if (getParentFragment() != null && getParentFragment() instanceof ChatsAndMatchesContainerFragment && ((ChatsAndMatchesContainerFragment)getParentFragment()).getChildFragmentsTeaserViewWasNeverAnimatedHidden()) {
					Animation animation = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_out_bottom);
					animation.setDuration(1000);
					animation.setStartOffset(500);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							aView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					// The parent's flag is cleared right after the animation starts, not when it
					// ends, so a second call during the slide hides the view instantly.
					aView.startAnimation(animation);
					((ChatsAndMatchesContainerFragment)getParentFragment()).setChildFragmentsTeaserViewWasNeverAnimatedHidden(false);
				} else {
					aView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			aView.setVisibility(View.GONE);
		}
	}


}
