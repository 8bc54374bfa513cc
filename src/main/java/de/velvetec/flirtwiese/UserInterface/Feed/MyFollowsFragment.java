/*
 * Shows the current user's own votes (bookmarks) in a two-column grid, or a teaser overlay with
 * match-game and radar buttons when there are none. On resume it reads the vote list already
 * cached in the data service and builds the adapter once. It then asks the host activity, held
 * since onAttach, to load more from the current count. Results arrive as local broadcasts that
 * refresh the adapter or build it the first time. An API error on the votes request triggers one
 * pending retry, guarded by _isRequesting, and pull-to-refresh asks the host to reload from offset
 * 0.
 */
package de.velvetec.flirtwiese.UserInterface.Feed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.Adapter.BaseAutoLoadAdapter;
import de.velvetec.flirtwiese.Adapter.FollowerAdapter;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataModel.Vote;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.IUserPreviewItemCallback;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

import org.springframework.http.HttpStatus;

public class MyFollowsFragment extends LovidooFragmentBase {

    /**
     * Screen name sent with the open-screen analytics event on each resume.
     */
    private static String fragmentName = "My Follows Screen";

    private SwipeRefreshLayout _refresher;
    /**
     * Host activity, set in onAttach and cleared in onDetach; refresh, item clicks and list
     * updates check it for null before use.
     */
    private IFollowerFragmentCallback _callback = null;

    private View _rootView = null;

    /**
     * True while a retry sent by the error receiver is outstanding, and cleared when the next
     * votes broadcast arrives, so at most one retry is pending at a time.
     */
    private boolean _isRequesting = false;
    private boolean _moreVotesPossible = true;




    /**
     * The cast makes attaching fail with a ClassCastException when the activity does not implement
     * IFollowerFragmentCallback; the catch rethrows it unchanged.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            _callback = (IFollowerFragmentCallback) activity;
        }
        catch (ClassCastException ex)
        {
            throw ex;
        }
    }

    @Override
    public void onDetach()
    {
        // Cleared before the base call, so the null-checked refresh, click and update paths stop
        // reaching the activity once detached.
        _callback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreations, so the layout and refresh listener
        // are set up once per fragment instance and later calls return the same view.
        if (_rootView == null)
        {
            _rootView = inflater.inflate(R.layout.fragment_my_follows, container, false);
            _refresher = (SwipeRefreshLayout)_rootView.findViewById(R.id.myfollows_swipe_to_refresh_widget);

            _refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Offset 0 asks the host to reload from the start; the spinner stops when the
                    // votes broadcast arrives.
                    _refresher.setRefreshing(true);
                    if(_callback != null) {
                        _callback.onMoreFollowersDesired(IFollowerFragmentCallback.IFollowerIdentifier.Bookmarks, 0);
                    }
                }
            });
        }
        return _rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Receivers are registered in onStart and removed in onStop, so broadcasts between onPause
        // and onStop still arrive.
        IFlirtDataService data = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // Shows whatever is cached right away and asks the host for more, so the list updates
        // again when that request finishes.
        this._updateFollowerList(_rootView, data);

        // tracking
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration must pair with onStop, which unregisters the same receiver objects.
        _attachListeners();
    }

    @Override
    public void onStop()
    {
        _detachListeners();
        super.onStop();
    }



    private void _attachListeners()
    {
        // Votes are observed through the bookmarks-finished broadcast, and errors through the
        // shared API-error broadcast that any request may send.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleVotesReceived, new IntentFilter("NOTIF_API_Bookmarks_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_Request_Error"));
    }

    private void _detachListeners()
    {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleVotesReceived);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleApiError);
    }


    /**
     * Chooses grid or teaser by whether the cached vote list is empty, creates the adapter on the
     * first non-empty data, then requests more from the host starting at the cached count. With 30
     * cached votes the teaser is hidden and offset 30 is requested; with none the teaser is shown
     * and offset 0 is requested. Nothing happens before the view exists or once the fragment has
     * no activity.
     */
    private void _updateFollowerList(View currentView, IFlirtDataService data)
    {
        Context context = getActivity();
        if (currentView == null || context == null)
        {
            return;
        }

        // 1. get follower data
        ArrayList<Vote> myVoteList = data.getMyVoteListForCurrentUser();

        // Looks up the list in _rootView rather than currentView; every caller here passes
        // _rootView, so both are the same view.
        RecyclerView followerRecyclerView = (RecyclerView) _rootView.findViewById(R.id.myfollows_recyclerview);
        if (followerRecyclerView != null)
        {
            // 2. update adapter
            int currentCount = 0;
            if (myVoteList.size() > 0)
            {
                currentCount = myVoteList.size();
                this._initTeaserView(currentView, false);

                // The adapter is built only once; later calls keep it, and the votes receiver
                // replaces its contents instead.
                if (followerRecyclerView.getAdapter() == null)
                {
                    GridLayoutManager layoutManager = new GridLayoutManager( getActivity(), 2 , GridLayoutManager.VERTICAL, false);

                    IUserPermissionController permissionController = new UserPermissionController(data.getCurrentUser());
                    FollowerAdapter adapter = new FollowerAdapter(getActivity(), FollowerAdapter.FollowerIdentifier.MyFollows, myVoteList, new IUserPreviewItemCallback() {
                        @Override
                        public void onUserProfileClicked(int profileID) {
                            if (_callback != null) {
                                _callback.onProfileVisitDesired(IFollowerFragmentCallback.IFollowerIdentifier.Bookmarks, profileID);
                            }
                        }
                    },permissionController);
                    // Reaching the end of the list re-runs this method, which requests the next
                    // page from the current cached count.
                    adapter.setEndOfListReachedListener(new BaseAutoLoadAdapter.EndOfListReachedListener() {
                        @Override
                        public void endOfListReached() {
                            _updateFollowerList(_rootView, data);
                        }
                    });

                    followerRecyclerView.setAdapter(adapter);
                    followerRecyclerView.setLayoutManager(layoutManager);
                }
            }
            else
            {
                // match game teaser screen
                this._initTeaserView(currentView, true);
            }
            // 3. call delegate
            if (_callback != null)
            {
                // Only reached when the list view exists; currentCount serves as the offset of the
                // next page.
                _callback.onMoreFollowersDesired(IFollowerFragmentCallback.IFollowerIdentifier.Bookmarks, currentCount);
            }
        }
    }

    /**
     * Shows the teaser with its two buttons wired to the host's match-game and radar actions, or
     * hides it; the buttons are re-wired, recoloured and relabelled each time it is shown.
     */
    private void _initTeaserView(View rootView, boolean showIt)
    {
        View teaserView = rootView.findViewById(R.id.follower_teaser_overlay);
        if (teaserView == null)
        {
            return;
        }

        if (showIt)
        {
            ColorButton playMatchGame = (ColorButton)teaserView.findViewById(R.id.teaser_play_matchgame_button);
            playMatchGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public
                void onClick(View v) {
                    _callback.onPlayMatchGameDesired();
                }
            });

            int playButtonColor = ContextCompat.getColor(getActivity(), R.color.lov_color_complementary_two);
            String playButtonText = this.getString(R.string.lov_string_main_play_matchgame);

            playMatchGame.setColor(playButtonColor);
            playMatchGame.setText(playButtonText);

            ColorButton radarButton = (ColorButton)teaserView.findViewById(R.id.teaser_radar_button);
            int radarButtonColor = ContextCompat.getColor(getActivity(), R.color.lov_color_main_cta);
            String radarButtonText = this.getString(R.string.lov_string_main_play_radar);

            radarButton.setColor(radarButtonColor);
            radarButton.setText(radarButtonText);
            radarButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    _callback.onRadarDesired();
                }
            });
            teaserView.setVisibility(View.VISIBLE);
        }
        else
        {
            teaserView.setVisibility(View.GONE);
        }
    }


    /**
     * Handles a finished bookmarks request. With an adapter present it replaces the adapter's data
     * with the freshly cached list and hides the teaser if that list is non-empty. Without an
     * adapter it builds everything through _updateFollowerList once data exists. Afterwards it
     * clears the retry flag and stops the spinner.
     */
    private BroadcastReceiver _handleVotesReceived = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (_rootView != null)
            {
                RecyclerView followerRecyclerView = (RecyclerView) _rootView.findViewById(R.id.myfollows_recyclerview);
                if (followerRecyclerView != null && followerRecyclerView.getAdapter() != null)
                {
                    IFlirtDataService data = HelperFactory.getInstance().getService(IFlirtDataService.class);
                    FollowerAdapter adapter = (FollowerAdapter) followerRecyclerView.getAdapter();

                    ArrayList<Vote> tmp = data.getMyVoteListForCurrentUser();
                    adapter.updateFollowers(tmp);
                    if (!tmp.isEmpty())
                    {
                        _initTeaserView(_rootView, false);
                    }
                }
                else if (followerRecyclerView != null)
                {
                    IFlirtDataService data = HelperFactory.getInstance().getService(IFlirtDataService.class);
                    if (!data.getMyVoteListForCurrentUser().isEmpty())
                    {
                        // This path also sends another more-followers request, with the new count
                        // as offset.
                        _updateFollowerList(_rootView, data);
                    }
                }
            }
            _isRequesting = false;
            _refresher.setRefreshing(false);
        }
    };


    /**
     * Receives errors from any API request but acts only on the votes-by-me request. An empty
     * adapter makes the teaser visible, and then one retry is sent unless one is already pending.
     */
    private BroadcastReceiver _handleApiError = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DataServiceGlobals.RequestIdentifier requestId = (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");

            RecyclerView followerRecyclerView = (RecyclerView) _rootView.findViewById(R.id.myfollows_recyclerview);
            FollowerAdapter adapter = (FollowerAdapter)followerRecyclerView.getAdapter();

            HttpStatus status = (HttpStatus)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Error_Code");
            // An error without a status, or with 403, neither shows the teaser nor retries.
            if (status == null || status.value() == 403)
            {
                return;
            }

            if (requestId == DataServiceGlobals.RequestIdentifier.UsersVotedByMe && adapter != null && adapter.getItemCount() == 0)
            {
                _initTeaserView(_rootView, true);
            }

            // trying again
            if (requestId == DataServiceGlobals.RequestIdentifier.UsersVotedByMe && !_isRequesting)
            {
                _isRequesting = true;
                IFlirtDataService data = HelperFactory.getInstance().getService(IFlirtDataService.class);
                UserProfile currentUserProfile = data.getCurrentUser();
                int offset = adapter != null ? adapter.getItemCount() : 0;
                // Retries in pages of 15 from the number already shown, e.g. 45 items request
                // offset 45. A further error while this retry is pending is not retried again.
                data.requestVotedUsersForUserProfile(currentUserProfile.getProfileId(), 15, offset);
            }
        }
    };


}
