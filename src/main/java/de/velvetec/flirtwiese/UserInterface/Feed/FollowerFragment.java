/*
 * Shows the current user's received votes in a two-column grid and pages more in. It asks the host
 * activity for more through its callback, and on error retries the data service directly. onAttach
 * takes the callback and the not-viewed helper from the activity. onCreateView inflates the layout
 * once and keeps it. onStart registers five local broadcast receivers and onStop removes them.
 * Each receiver re-reads the data service's cached vote list and pushes it to the adapter, showing
 * a teaser overlay when the list is empty. The flags _moreFollowersPossible and _isRequesting are
 * shared between these receivers and the reload done in onResume.
 */
package de.velvetec.flirtwiese.UserInterface.Feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.Adapter.BaseAutoLoadAdapter;
import de.velvetec.flirtwiese.Adapter.FollowerAdapter;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.VoteResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataModel.Vote;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.IUserPreviewItemCallback;

import java.io.Serializable;
import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

import org.springframework.http.HttpStatus;

public class FollowerFragment extends LovidooFragmentBase {

    /**
     * Set from the host activity in onAttach. It is queried and updated only for the
     * StreamIdentifier.Bookmarks stream.
     */
    private IHaveNotViewedHelperFunctions _notViewedNoticesHelper;
    /**
     * Inflated on the first onCreateView and kept afterwards, so later onCreateView calls return
     * the same view with its listeners already attached.
     */
    private View _rootView;
    private SwipeRefreshLayout _refresher;
    /**
     * Cleared in onDetach, so the null-guarded calls to it are skipped while the fragment is
     * detached.
     */
    private IFollowerFragmentCallback _callback;
    /**
     * Written by _handleVotesReceived: true after a response with at least one vote, false after
     * an empty one. While false, _updateFollowerList stops asking for more on resume; refresh and
     * end-of-list loading do not read it.
     */
    private boolean _moreFollowersPossible = true;
    /**
     * Set when the error receiver issues a retry request and cleared when a votes broadcast
     * arrives, so at most one retry is pending at a time.
     */
    private boolean _isRequesting = false;
    /**
     * Screen name sent to analytics each time onResume runs.
     */
    private static String fragmentName = "Follower Screen";

    //region public methods
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement both IFollowerFragmentCallback and
        // IHaveNotViewedHelperFunctions. Otherwise the cast's ClassCastException is rethrown and
        // attaching fails at once.
        try {
            this._callback = (IFollowerFragmentCallback) activity;
            this._notViewedNoticesHelper = (IHaveNotViewedHelperFunctions) activity;

        } catch (ClassCastException ex) {

            throw ex;
        }
    }

        @Override
    public void onDetach() {

        // Dropping the reference keeps receivers, clicks and the refresh gesture from calling into
        // an activity the fragment no longer belongs to.
        this._callback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and listener setup run only once, so the refresh and scroll listeners are
        // never added twice when the view is recreated.
        if (this._rootView == null) {

            this._rootView = inflater.inflate(R.layout.fragment_follower, container, false);

            this._refresher = (SwipeRefreshLayout) this._rootView.findViewById(R.id.followers_swipe_to_refresh_widget);

            this._refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // The spinner stays on until _handleVotesReceived switches it off when the
                    // answer arrives.
                    _refresher.setRefreshing(true);

                    // A refresh asks for votes from offset 0 and then empties the adapter. The
                    // list is refilled when the votes broadcast comes back. Before the first votes
                    // arrive there is no adapter, so there is nothing to clear.
                    if (FollowerFragment.this._callback != null) {

                        // initiate refresh to offset 0
                        FollowerFragment.this._callback.onMoreFollowersDesired(IFollowerFragmentCallback.IFollowerIdentifier.VotesAndMatches, 0);

                        // get followers recyclerview
                        RecyclerView followerRecyclerView = (RecyclerView) _rootView.findViewById(R.id.followers_recyclerview);
                        FollowerAdapter followerAdapter = ((FollowerAdapter) followerRecyclerView.getAdapter());

                        if (followerAdapter != null) {

                            // clear existing items from list
                            followerAdapter.clearList();
                        }
                    }
                }
            });

            // add scroll listener
            RecyclerView followerRecyclerView = (RecyclerView) this._rootView.findViewById(R.id.followers_recyclerview);

            followerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Only a stop in scrolling triggers marking, not every drag or fling frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        FollowerFragment.this._visualizeNotViewedContentToViewed(_rootView);
                    }
                }
            });
        }

        return this._rootView;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Receivers are registered before the reload in onResume requests more votes, so the
        // answering broadcast reaches _handleVotesReceived.
        this._attachListeners();
    }

    @Override
    public void onResume() {

        // By now onStart has registered the receivers, so the answer to the request made in
        // _updateFollowerList can be handled.
        super.onResume();

        // get data service
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // (re)load existing follower
        this._updateFollowerList(this._rootView, dataService);

        // push screen to analytics
        AnalyticsTracker.instance().pushOpenScreenEvent(FollowerFragment.this.fragmentName);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        // The root view is null before the first onCreateView, so there is nothing to check then.
        // When the fragment is shown again, visible items are marked after the usual delay.
        if (!hidden && this._rootView != null) {

            this._visualizeNotViewedContentToViewed(this._rootView);
        }
    }

    @Override
    public void onStop() {

        // Pairs with the registration in onStart; every receiver registered there must be
        // unregistered here.
        this._detachListeners();

        super.onStop();
    }

    //endregion

    //region private methods

    private BroadcastReceiver _handleBookmarkReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The intent is not read. The adapter is refreshed from the data service's cached vote
            // list instead.
            if (FollowerFragment.this._rootView != null) {

                // get data service
                IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

                // check if follower recyclerview rdy and filled
                RecyclerView followerRecyclerView = (RecyclerView) FollowerFragment.this._rootView.findViewById(R.id.followers_recyclerview);

                // The list is replaced only when an adapter exists. The first adapter is built by
                // _handleVotesReceived or _updateFollowerList.
                if (followerRecyclerView != null && followerRecyclerView.getAdapter() != null) {

                    FollowerAdapter adapter = (FollowerAdapter) followerRecyclerView.getAdapter();
                    ArrayList<Vote> voteListForCurrentUser = dataService.getVoteListForCurrentUser();
                    adapter.updateFollowers(voteListForCurrentUser);
                }
            }
        }
    };

    private BroadcastReceiver _handleUnlockedUserReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a UserProfile under the data key is handled. Any other payload or a missing one
            // is ignored.
            Serializable serializableData = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            if (serializableData instanceof UserProfile) {

                UserProfile userProfile = (UserProfile) serializableData;

                RecyclerView followerRecyclerView = (RecyclerView) FollowerFragment.this._rootView.findViewById(R.id.followers_recyclerview);
                FollowerAdapter adapter = (FollowerAdapter) followerRecyclerView.getAdapter();
                if (adapter != null) {
                    // The adapter swaps the unlocked profile into the row that shows it.
                    adapter.updateProfileInFollowerList(userProfile);
                }
            }
        }
    };

    private BroadcastReceiver _handleVotesReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The page size of the response decides whether more can be loaded. For example, 3
            // votes gives true and 0 votes gives false. A missing or null payload leaves the flag
            // unchanged.
            if (intent != null && intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {

                VoteResponse receivedVotes = (VoteResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                if (receivedVotes != null) {

                    if (receivedVotes.getVotes().length > 0) {

                        FollowerFragment.this._moreFollowersPossible = true;

                    } else {

                        FollowerFragment.this._moreFollowersPossible = false;
                    }
                }
            }

            // The adapter is always filled from the full cached list, not from the single page in
            // the response.
            if (FollowerFragment.this._rootView != null) {

                IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                RecyclerView followerRecyclerView = (RecyclerView) FollowerFragment.this._rootView.findViewById(R.id.followers_recyclerview);

                if (followerRecyclerView != null && followerRecyclerView.getAdapter() != null) {

                    FollowerAdapter adapter = (FollowerAdapter) followerRecyclerView.getAdapter();
                    ArrayList<Vote> votesForUserProfile = dataService.getVoteListForCurrentUser();
                    adapter.updateFollowers(votesForUserProfile);
                    // While the cached list is empty even though an adapter exists, the teaser
                    // overlay replaces the empty grid.
                    _initTeaserView(FollowerFragment.this._rootView, votesForUserProfile.size() == 0);

                } else if (followerRecyclerView != null && followerRecyclerView.getAdapter() == null){ // if recyclerview has no adapter

                    // No adapter yet: the teaser is decided first, and then the adapter is created
                    // from the cached list, even when that list is empty.
                    ArrayList<Vote> votesForUserProfile = dataService.getVoteListForCurrentUser();

                    _initTeaserView(FollowerFragment.this._rootView, votesForUserProfile.size() == 0);

                    _initFollowerAdapter(followerRecyclerView, votesForUserProfile);
                }
            }

            // Clearing the flag lets the error receiver retry again. The refresher is set in
            // onCreateView, which runs before onStart registers this receiver.
            FollowerFragment.this._isRequesting = false;
            // switch off potentially existing refresher
            FollowerFragment.this._refresher.setRefreshing(false);
        }
    };

    private BroadcastReceiver _handleNoticeManagerUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The not-viewed bookmark ids are passed to the adapter so it can highlight those
            // rows. Nothing happens when the helper, the root view or the id list is missing.
            if (FollowerFragment.this._notViewedNoticesHelper != null) {

                ArrayList<Integer> notViewedIds = FollowerFragment.this._notViewedNoticesHelper.getNotViewedEntriesByStreamIdentifier(StreamIdentifier.Bookmarks);

                if (FollowerFragment.this._rootView != null && notViewedIds != null) {

                    RecyclerView followerRecyclerView = (RecyclerView) FollowerFragment.this._rootView.findViewById(R.id.followers_recyclerview);

                    // The instanceof check lets another adapter type pass without a
                    // ClassCastException.
                    if (followerRecyclerView.getAdapter() != null &&
                            followerRecyclerView.getAdapter() instanceof FollowerAdapter) {

                        FollowerAdapter adapter = (FollowerAdapter) followerRecyclerView.getAdapter();
                        adapter.updateNotViewedElements(notViewedIds);
                    }
                }
            }
        }
    };

    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            RecyclerView followerRecyclerView = (RecyclerView) FollowerFragment.this._rootView.findViewById(R.id.followers_recyclerview);
            FollowerAdapter adapter = (FollowerAdapter) followerRecyclerView.getAdapter();
            HttpStatus requestHeaderState = (HttpStatus) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Error_Code");

            // Only failed VotesList requests with a known status other than 403 Forbidden are
            // handled; a null status or 403 is ignored. An empty list shows the teaser, and the
            // same request is retried for the next page, but not again while that retry is pending.
            if (requestIdentifier == DataServiceGlobals.RequestIdentifier.VotesList && requestHeaderState != null && requestHeaderState.value() != 403) {

                // The teaser appears only when an adapter exists but holds zero rows. With no
                // adapter at all, the teaser is left as it is.
                if (adapter != null && requestIdentifier == DataServiceGlobals.RequestIdentifier.VotesList  && adapter.getItemCount() == 0) {

                    // no user bookmarks -> init teaser
                    FollowerFragment.this._initTeaserView(FollowerFragment.this._rootView, true);
                }

                if (requestIdentifier == DataServiceGlobals.RequestIdentifier.VotesList && !_isRequesting) {

                    _isRequesting = true;
                    // The offset is the number of rows already shown, e.g. 12 items gives a
                    // request for 15 votes from offset 12; with no adapter yet it starts at 0.
                    int offset = adapter != null ? adapter.getItemCount() : 0;

                    IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                    UserProfile currentUser = dataService.getCurrentUser();
                    // The retry goes straight to the data service for the current user's profile
                    // id, with a page size of 15, instead of through the host callback.
                    dataService.requestVotesForUserProfile(currentUser.getProfileId(), 15, offset);
                }
            }
        }
    };

    /**
     * Five receivers are registered on the activity's LocalBroadcastManager, each paired with its
     * own action string. Any receiver added here must also be removed in _detachListeners.
     */
    private void _attachListeners() {

        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(_handleNoticeManagerUpdate, new IntentFilter("NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished"));
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(_handleBookmarkReceived, new IntentFilter("NOTIF_SOCKET_Bookmarked_Received_Finished"));
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(_handleVotesReceived, new IntentFilter("NOTIF_API_Votes_Request_Finished"));
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(_handleUnlockedUserReceived, new IntentFilter("NOTIF_Unlock_UserProfile_Finished"));
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_Request_Error"));
    }

    /**
     * Removes the same five receiver instances that _attachListeners registered.
     */
    private void _detachListeners() {

        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(_handleNoticeManagerUpdate);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(_handleBookmarkReceived);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(_handleVotesReceived);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(_handleUnlockedUserReceived);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(_handleApiError);
    }

    /**
     * Returns early when the view or the activity is missing. A non-empty cached list hides the
     * teaser, creates the adapter if needed, and applies the not-viewed ids. A null or empty list
     * shows the teaser and counts as 0. Afterwards, if more followers are possible, the callback
     * is asked for votes starting at that count. For example, 8 cached votes leads to
     * onMoreFollowersDesired(VotesAndMatches, 8).
     */
    private void _updateFollowerList(View view, IFlirtDataService dataService) {

        // check fragment state
        Context context = this.getActivity();
        if (view == null || context == null) {

            return;
        }

        // get votes for current user
        ArrayList<Vote> votesForUserProfile = dataService.getVoteListForCurrentUser();
        // Reads from _rootView rather than the view parameter. onResume passes that same object.
        RecyclerView followerRecyclerView = (RecyclerView) this._rootView.findViewById(R.id.followers_recyclerview);

        if (followerRecyclerView != null) {

            int itemsCurrentlyInTheList = 0;

            if (votesForUserProfile != null && votesForUserProfile.size() > 0) {

                // init teaser visibility
                _initTeaserView(view, false);

                // An existing adapter is not given the list here. The broadcast receivers keep it
                // up to date.
                if (followerRecyclerView.getAdapter() == null) {

                    _initFollowerAdapter(followerRecyclerView, votesForUserProfile);
                }

                itemsCurrentlyInTheList = votesForUserProfile.size();

                if (this._notViewedNoticesHelper != null) {

                    ArrayList<Integer> notViewedIds = this._notViewedNoticesHelper.getNotViewedEntriesByStreamIdentifier(StreamIdentifier.Bookmarks);

                    if (this._rootView != null && notViewedIds != null) {

                        // The adapter exists at this point, because it was created above when
                        // missing.
                        FollowerAdapter adapter = (FollowerAdapter) followerRecyclerView.getAdapter();
                        adapter.updateNotViewedElements(notViewedIds);
                    }
                }

            } else {

                // init teaser visibility
                _initTeaserView(view, true);
            }

            // after the list is shown, ask for more votes
            if (this._callback != null && this._moreFollowersPossible) {

                this._callback.onMoreFollowersDesired(IFollowerFragmentCallback.IFollowerIdentifier.VotesAndMatches, itemsCurrentlyInTheList);
            }
        }
    }

    /**
     * Builds a two-column vertical grid. The permission controller is made for the current user.
     * Row clicks are forwarded to the host with the profile id. Reaching the end of the list asks
     * the host for the page after the cached votes.
     */
    private void _initFollowerAdapter(RecyclerView followerRecyclerView, ArrayList<Vote> votesForUserProfile) {

        // get data service
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // gridview
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2, GridLayoutManager.VERTICAL, false);

        // create user permission controller
        IUserPermissionController permissionController = new UserPermissionController(dataService.getCurrentUser());

        // create adapter
        FollowerAdapter followerAdapter = new FollowerAdapter(this.getActivity(),
                FollowerAdapter.FollowerIdentifier.FollowerOfMe,
                votesForUserProfile,
                new IUserPreviewItemCallback() {
                    @Override
                    public void onUserProfileClicked(int profileId) {

                        if (FollowerFragment.this._callback != null) {

                            FollowerFragment.this._callback.onProfileVisitDesired(IFollowerFragmentCallback.IFollowerIdentifier.VotesAndMatches, profileId);
                        }
                    }
                },
                permissionController);

        // add autoloading
        followerAdapter.setEndOfListReachedListener(new BaseAutoLoadAdapter.EndOfListReachedListener() {

            @Override
            public void endOfListReached() {

                // get data service
                IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

                // get current followers count
                ArrayList<Vote> votesForUserProfile = dataService.getVoteListForCurrentUser();

                // The offset is the cached list size; for example, 30 cached votes asks from
                // offset 30. Unlike _updateFollowerList, this path does not read
                // _moreFollowersPossible.
                if (votesForUserProfile != null) {

                    if (FollowerFragment.this._callback != null) {

                        FollowerFragment.this._callback.onMoreFollowersDesired(IFollowerFragmentCallback.IFollowerIdentifier.VotesAndMatches, votesForUserProfile.size());
                    }
                }
            }
        });

        // attach adapter
        followerRecyclerView.setAdapter(followerAdapter);
        // The layout manager is set right after the adapter, so the list lays out as a grid.
        // _visualizeNotViewedContentToViewed skips the list while it has no layout manager.
        followerRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Waits 1500 ms so the layout can settle, then marks the not-viewed profiles up to the last
     * fully visible position as seen. The Handler is created on the calling thread, which is the
     * UI thread for the lifecycle and scroll callbacks that use it.
     */
    private void _visualizeNotViewedContentToViewed(final View view) {

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                RecyclerView followerRecyclerView = (RecyclerView) view.findViewById(R.id.followers_recyclerview);
                // A hidden list or one without a layout manager is skipped, so nothing off screen
                // is marked as seen.
                if (followerRecyclerView != null &&
                        followerRecyclerView.getVisibility() == View.VISIBLE &&
                        followerRecyclerView.getLayoutManager() != null) {

                    // The cast works for the GridLayoutManager set in _initFollowerAdapter,
                    // because it extends LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) followerRecyclerView.getLayoutManager();
                    // This is RecyclerView.NO_POSITION (-1) when no item is fully visible. The
                    // adapter is handed that value as it is.
                    int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

                    FollowerAdapter adapter = (FollowerAdapter) followerRecyclerView.getAdapter();
                    if (adapter != null) {

                        ArrayList<Integer> seenProfileIdsOfNotViewedProfiles = adapter.getProfileIdsOfNotViewedProfiles(lastVisiblePosition);

                        if (FollowerFragment.this._notViewedNoticesHelper != null &&
                                seenProfileIdsOfNotViewedProfiles != null &&
                                seenProfileIdsOfNotViewedProfiles.size() > 0) {

                            // The helper is called only when at least one not-viewed profile came
                            // into view.
                            FollowerFragment.this._notViewedNoticesHelper.markNotViewedEntriesAsSeen(StreamIdentifier.Bookmarks, seenProfileIdsOfNotViewedProfiles);
                        }
                    }
                }
            }
        }, 1500);
    }

    /**
     * If the layout has no teaser overlay, this does nothing. When shown, both buttons get their
     * listeners, colour and text again on every call. When hidden, the overlay is set to GONE and
     * so takes no space.
     */
    private void _initTeaserView(View view, boolean visible) {

        View teaserOverlay = view.findViewById(R.id.follower_teaser_overlay);

        if (teaserOverlay != null) {

            if (visible) {

                ColorButton playMatchGameButton = (ColorButton) teaserOverlay.findViewById(R.id.teaser_play_matchgame_button);
                playMatchGameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Asks the host activity to open the match game.
                        FollowerFragment.this._callback.onPlayMatchGameDesired();
                    }
                });

                int color = ContextCompat.getColor(this.getActivity(), R.color.lov_color_complementary_two);
                String content = this.getString(R.string.lov_string_main_play_matchgame);
                playMatchGameButton.setColor(color);
                playMatchGameButton.setText(content);

                // init radar button
                ColorButton radar = (ColorButton) teaserOverlay.findViewById(R.id.teaser_radar_button);
                color = ContextCompat.getColor(this.getActivity(), R.color.lov_color_main_cta);
                content = getString(R.string.lov_string_main_play_radar);
                radar.setColor(color);
                radar.setText(content);

                radar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Asks the host activity to open the radar.
                        FollowerFragment.this._callback.onRadarDesired();
                    }
                });

                teaserOverlay.setVisibility(View.VISIBLE);

            } else {
                teaserOverlay.setVisibility(View.GONE);
            }
        }
    }

    //endregion
}
