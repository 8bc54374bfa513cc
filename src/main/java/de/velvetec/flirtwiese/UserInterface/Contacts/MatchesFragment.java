/*
 * Shows the user's matches in a two-column grid, fetches them page by page through the host
 * activity, and marks matches the user has not yet viewed as seen. The host activity must
 * implement both IMatchFragmentCallback and IHaveNotViewedHelperFunctions. Page requests go out
 * through onMatchesDesired, and results come back as local broadcasts, which are received only
 * between onStart and onStop. The list is built from the votes stored in IFlirtDataService,
 * filtered to matches; when there are none, a teaser overlay offers the match game and the radar
 * instead. The flags _isRequesting and _moreMatchesPossible control when a new page may be
 * requested.
 */
package de.velvetec.flirtwiese.UserInterface.Contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.Adapter.BaseAutoLoadAdapter;
import de.velvetec.flirtwiese.Adapter.MatchesAdapter;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VoteResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.IUserPreviewItemCallback;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

import org.springframework.http.HttpStatus;

public class MatchesFragment extends LovidooFragmentBase {

    public final static String TAG = MatchesFragment.class.getSimpleName();

    /**
     * Screen name sent to AnalyticsTracker on every onResume.
     */
    private static String fragmentName = "Matches Screen";

    /**
     * Root view of the fragment, null until the first onCreateView; onHiddenChanged and
     * _updateMatchList check it for null before using it.
     */
    private View _rootView = null;
    private IMatchFragmentCallback _callback;
    private SwipeRefreshLayout _refresher;
    /**
     * True from the moment a page request is handed to the activity until a votes result, a
     * VotesList error or onStop; while it is true, _tryToGetMoreMatches sends nothing.
     */
    private boolean _isRequesting = false;
    /**
     * Becomes false when a votes response carries an empty array; after that only offset-0
     * requests go out until a non-empty response or a socket match sets it back to true.
     */
    private boolean _moreMatchesPossible = true;
    private IHaveNotViewedHelperFunctions _notViewedNoticesHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Each cast throws ClassCastException if the activity lacks that interface, so
            // attaching fails unless the activity implements both.
            _callback = (IMatchFragmentCallback) activity;
            _notViewedNoticesHelper = (IHaveNotViewedHelperFunctions) activity;
        } catch (final ClassCastException e) {
            throw e;
        }
    }

    @Override
    public void onDetach() {
        // _tryToGetMoreMatches and the profile click handler check _callback for null, so after
        // detach they send nothing to the old activity.
        _callback = null;
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Marking runs only when the fragment becomes visible again and only after the view has
        // been created.
        if (hidden == false && _rootView != null) {
            _visualizeNotViewedContentToViewed(_rootView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first inflated view is reused, so the list, its adapter and the scroll listener
        // survive later onCreateView calls, and listeners are never added twice.
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_matches, container, false);
            _refresher = (SwipeRefreshLayout) _rootView.findViewById(R.id.matches_swipe_to_refresh_widget);
            _refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull asks for the next page. The spinner is stopped by the votes or error
                    // receiver, or immediately in _tryToGetMoreMatches when no request is sent.
                    _refresher.setRefreshing(true);
                    _loadMoreMatches();
                }
            });
            RecyclerView rv = (RecyclerView) _rootView.findViewById(R.id.matches_recyclerview);
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Marking happens only after scrolling stops, not on every scroll step, and is
                    // then delayed again inside _visualizeNotViewedContentToViewed.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        _visualizeNotViewedContentToViewed(_rootView);
                    }
                }
            });
        }

        return _rootView;
    }

    /**
     * The offset is the count of all stored votes, not of matches: with 40 votes of which 6 are
     * matches, the next request uses offset 40. If no votes are stored (null), nothing is
     * requested.
     */
    private void _loadMoreMatches() {
        IFlirtDataService service = HelperFactory.getInstance().getService(IFlirtDataService.class);
        UserProfile[] votes = service.getVotesForUserProfile();
        if (votes != null) {
            _tryToGetMoreMatches(votes.length);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with _detachListeners in onStop, so broadcasts reach this fragment only while it
        // is started.
        _attachListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        IFlirtDataService service = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // Refreshes from stored data on every resume and, through _updateMatchList, asks for the
        // first page again.
        _updateMatchList(_rootView, service);
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onStop() {
        _detachListeners();
        // The result of a running request is no longer received, so a new one may start later.
        _isRequesting = false;
        super.onStop();
    }

    private void _attachListeners() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleNoticeManagerUpdate, new IntentFilter("NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleSocketMatchReceived, new IntentFilter("NOTIF_SOCKET_Matched_Received_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleVotesReceived, new IntentFilter("NOTIF_API_Votes_Request_Finished"));
        // Every receiver registered here must be unregistered in _detachListeners with the same
        // manager.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_Request_Error"));
    }

    private void _detachListeners() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleNoticeManagerUpdate);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleVotesReceived);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleSocketMatchReceived);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_handleApiError);
    }

    private BroadcastReceiver _handleSocketMatchReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new match pushed over the socket reopens paging and asks for the first page, even
            // if the end of the list was reached earlier.
            _moreMatchesPossible = true;
            _tryToGetMoreMatches(0);
        }
    };

    private BroadcastReceiver _handleVotesReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The adapter is filled from all votes held by the service, filtered to matches. The
            // response's own array only decides whether more pages may exist.
            if (intent != null && intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                VoteResponse vr = (VoteResponse)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                if (vr != null) {
                    IFlirtDataService service = HelperFactory.getInstance().getService(IFlirtDataService.class);

                    if (vr.getVotes() != null) {
                        UserProfile[] allVotes = service.getVotesForUserProfile();
                        ArrayList<UserProfile> matches = service.getMatchesFromUserProfiles(allVotes);

                        // An empty page marks the end: if a request at offset 40 returns 0 votes,
                        // later requests with a non-zero offset are blocked.
                        if (vr.getVotes().length == 0) {
                            _moreMatchesPossible = false;
                        } else {
                            _moreMatchesPossible = true;
                        }

                        // Update adapter...
                        if (_rootView != null) {
                            RecyclerView rv = (RecyclerView)_rootView.findViewById(R.id.matches_recyclerview);
                            MatchesAdapter adapter = (MatchesAdapter)rv.getAdapter();

                            if (adapter != null) {
                                adapter.updateMatches(matches);
                            } else if (matches.size() > 0) {
                                // the first matches came after the list was shown without any
                                _updateMatchList(_rootView, service);
                            }
                        }
                    }
                }
            }

            // Reached for every votes broadcast, so a result without data still ends the running
            // request and stops the spinner.
            _isRequesting = false;
            _refresher.setRefreshing(false);
        }
    };

    private BroadcastReceiver _handleNoticeManagerUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends the current not-viewed ids of the match stream to the adapter. The instanceof
            // check skips this when the list holds no MatchesAdapter.
            if (_notViewedNoticesHelper != null) {
                ArrayList<Integer> ids = _notViewedNoticesHelper.getNotViewedEntriesByStreamIdentifier(StreamIdentifier.Match);

                if (_rootView != null) {
                    if (ids != null) {
                        RecyclerView rv = (RecyclerView)_rootView.findViewById(R.id.matches_recyclerview);

                        if (rv.getAdapter() != null && (rv.getAdapter() instanceof MatchesAdapter)) {
                            MatchesAdapter adapter = (MatchesAdapter)rv.getAdapter();
                            adapter.updateNotViewedElements(ids);
                        }
                    }
                }
            }
        }
    };

    /**
     * Does nothing without a view or an attached activity. With no matches it shows the teaser;
     * otherwise it hides the teaser and creates the adapter only once. An existing adapter is not
     * given the new list here, because new items reach it through the votes receiver.
     */
    private void _updateMatchList(View v, IFlirtDataService service) {

        // getActivity returns null while the fragment is not attached, and this whole update is
        // then skipped.
        final Context context = getActivity();

        if (v != null && context != null) {

            UserProfile[] allVotes = service.getVotesForUserProfile();
            ArrayList<UserProfile> matches = service.getMatchesFromUserProfiles(allVotes);

            RecyclerView rv = (RecyclerView)v.findViewById(R.id.matches_recyclerview);
            if (rv != null) {
                if (matches.size() > 0) {

                    _initTeaserView(v, false);

                    // if we don't already have an adapter, we need to setup everything, ...
                    if (rv.getAdapter() == null) {

                        // Gridview mit 2 Spalten
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

                        // The permission controller is built from the user who is current when the
                        // adapter is created, and the adapter keeps it.
                        IUserPermissionController iupc = new UserPermissionController(service.getCurrentUser());
                        MatchesAdapter adapter = new MatchesAdapter(context, matches, MatchViewIdentifier.AllMacthesView, new IUserPreviewItemCallback() {
                            @Override
                            public void onUserProfileClicked(final int profileId) {
                                if (_callback != null) {
                                    _callback.onVisitUserDesired(profileId);
                                }
                            }
                        }, iupc);

                        // Reaching the end of the list asks for the next page;
                        // _tryToGetMoreMatches drops the call while a request is running or after
                        // the end was reached.
                        adapter.setEndOfListReachedListener(new BaseAutoLoadAdapter.EndOfListReachedListener() {
                            @Override
                            public void endOfListReached() {
                                // Trigger loading of more matches
                                _loadMoreMatches();
                            }
                        });
                        rv.setAdapter(adapter);
                        rv.setLayoutManager(layoutManager);
                    }

                    // Runs for a new adapter and for an existing one alike, so not-viewed markers
                    // are refreshed on every call.
                    if (_notViewedNoticesHelper != null) {
                        ArrayList<Integer> ids = _notViewedNoticesHelper.getNotViewedEntriesByStreamIdentifier(StreamIdentifier.Match);

                        if (_rootView != null) {
                            if (ids != null) {
                                MatchesAdapter adapter = (MatchesAdapter)rv.getAdapter();
                                adapter.updateNotViewedElements(ids);
                            }
                        }
                    }
                } else {
                    // With no matches only the overlay changes; the RecyclerView and any adapter
                    // are left as they are.
                    _initTeaserView(v, true);
                }

                // Offset 0 bypasses _moreMatchesPossible, so the first page is requested on each
                // call unless a request is already running.
                _tryToGetMoreMatches(0);
            }
        }
    }

    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            HttpStatus state = (HttpStatus)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Error_Code");

            // A failed votes request is finished as well, so a later page may be requested again.
            if (requestIdentifier == DataServiceGlobals.RequestIdentifier.VotesList) {
                _isRequesting = false;
                _refresher.setRefreshing(false);
            }

            // For any error except 403 (Forbidden), the teaser appears only when a
            // ChatConversations request failed and the adapter exists but holds no items.
            if (state.value() != 403) {
                RecyclerView rv = (RecyclerView)_rootView.findViewById(R.id.matches_recyclerview);
                MatchesAdapter adapter = (MatchesAdapter)rv.getAdapter();

                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.ChatConversations && adapter != null && adapter.getItemCount() == 0) {
                    _initTeaserView(_rootView, true);
                }
            }
        }
    };

    private void _initTeaserView(View parentView, boolean visible) {
        // If the layout has no teaser overlay, nothing happens.
        final View teaserLayout = parentView.findViewById(R.id.teaser_overlay_root);
        if (teaserLayout != null) {
            if (visible) {
                // Listeners, colors and texts are set again each time the teaser is shown,
                // replacing the earlier listeners.
                ColorButton button = (ColorButton)teaserLayout.findViewById(R.id.teaser_play_matchgame_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _callback.onPlayMatchGameDesired();
                    }
                });

                int color = ContextCompat.getColor(getActivity(), R.color.lov_color_complementary_two);
                String text = getString(R.string.lov_string_main_play_matchgame);
                button.setColor(color);
                button.setText(text);

                button = (ColorButton)teaserLayout.findViewById(R.id.teaser_radar_button);
                color = ContextCompat.getColor(getActivity(), R.color.lov_color_main_cta);
                text = getString(R.string.lov_string_main_play_radar);
                button.setColor(color);
                button.setText(text);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _callback.onRadarDesired();
                    }
                });
                teaserLayout.setVisibility(View.VISIBLE);
            } else {
                // GONE also frees the overlay's space in the layout, not just its visibility.
                teaserLayout.setVisibility(View.GONE);
            }
        }
    }

    private void _visualizeNotViewedContentToViewed(final View parentView) {
        // Handler() binds to the looper of the calling thread; here it is called from UI
        // callbacks. The state is read after 1500 ms, so only entries still completely visible by
        // then are marked.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView rv = (RecyclerView)parentView.findViewById(R.id.matches_recyclerview);
                if (rv != null && rv.getVisibility() == View.VISIBLE && rv.getLayoutManager() != null) {
                    // GridLayoutManager extends LinearLayoutManager, so this cast holds for the
                    // grid set in _updateMatchList. The position is RecyclerView.NO_POSITION (-1)
                    // when no item is completely visible.
                    int lastVisiblePosition = ((LinearLayoutManager)rv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    MatchesAdapter adapter = (MatchesAdapter) rv.getAdapter();
                    if (adapter != null) {
                        ArrayList<Integer> ids = adapter.getProfileIdsOfNotViewedProfiles(lastVisiblePosition);
                        // Only a non-empty id list is sent to the helper.
                        if (_notViewedNoticesHelper != null && ids != null && ids.size() > 0) {
                            _notViewedNoticesHelper.markNotViewedEntriesAsSeen(StreamIdentifier.Match, ids);
                        }
                    }
                }
            }
        }, 1500l);
    }

    /**
     * For example, with _moreMatchesPossible false, a call with offset 0 still sends a request,
     * while a call with offset 40 is dropped.
     */
    private void _tryToGetMoreMatches(int fetchOffset) {

        // A page is requested only while a host activity is attached, no request is running and,
        // for later pages, more matches are possible. _isRequesting is set only when the request
        // was actually passed on.
        if (_callback != null && !_isRequesting && (_moreMatchesPossible || fetchOffset == 0)) {
            Log.d(TAG, "_tryToGetMoreMatches with offset: " + String.valueOf(fetchOffset));
            _callback.onMatchesDesired(fetchOffset);
            _isRequesting = true;
        } else if (!_isRequesting && _refresher != null) {
            _refresher.setRefreshing(false);
        }
    }
}
