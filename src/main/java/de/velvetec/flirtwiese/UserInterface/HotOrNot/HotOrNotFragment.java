/*
 * Runs a swipe-card voting game. It asks the hosting activity for pages of user profiles by
 * passing a starting offset through handleHotOrNotAction, then receives each page as a local
 * broadcast and feeds it to the card adapter. Each left or right fling is reported back to the
 * host as a vote. The _state field keeps only one page request pending at a time. _offset counts
 * the profiles received so far and becomes the start of the next page. The host activity must
 * implement both callback interfaces. The receiver is registered only between onResume and
 * onPause, so onPause turns a pending request back into IsRunning and onResume asks again.
 */
package de.velvetec.flirtwiese.UserInterface.HotOrNot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import de.velvetec.flirtwiese.Adapter.HotOrNotAdapter;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HotOrNotProfileListResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.talrelia.LogWrapper;

public class HotOrNotFragment extends LovidooFragmentBase implements View.OnClickListener, HotOrNotAdapter.IHotOrNotCardCallback {

    private static String fragmentName = "HorOrNot Screen";

    /**
     * Resets the list, the offset and the state to FirstStart, so the first onResume shows the
     * loading progress and starts the first request.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _userProfils = new ArrayList<UserProfile>();
        _offset = 0;
        _state = HotOrNotState.FirstStart;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement both callback interfaces. A failing cast is
            // rethrown as a ClassCastException with a message.
            _callback = (IHotOrNotFragmentCallback) activity;
            _baseCallback = (LovidooFragmentBase.ILovidooFragmentCallback) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IHotOrNotFragmentCallback");
        }
    }

    public void onDetach() {
        _callback = null;
        super.onDetach();
    }

    private static String TAG = HotOrNotFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across view recreation, so inflation and listener setup happen
        // only once and the same view is returned again later.
        if (_rootView == null) {
            //-- attach to current layout
            _rootView = inflater.inflate(R.layout.fragment_hot_or_not, container, false);
            _hotOrNotAdapterView = (SwipeFlingAdapterView) _rootView.findViewById(R.id.swipeAdapterView_matching_card);
            _hotOrNotAdapterView.setFlingListener(_flingListener);
            _hotOrNotAdapterView.setClipChildren(false);
            _hotOrNotAdapterView.setClipToPadding(false);
            _imgButtonVoteDismiss = (ImageButton) _rootView.findViewById(R.id.imgBtn_vote_dismiss);
            _imgButtonVoteCheck = (ImageButton) _rootView.findViewById(R.id.imgBtn_vote_check);

            // The vote buttons stay hidden and unclickable until the receiver gets the first
            // non-empty page.
            _deactivateDecisionButtons();
            // These are card-stack limits handed to the swipe library.
            _hotOrNotAdapterView.setMaxVisible(5);
            _hotOrNotAdapterView.setMinStackInAdapter(8);
        }

        return _rootView;
    }

    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        String title = getString(R.string.lov_string_navigation_menu_match_game);
        toolbar.setTitle(title);
    }

    public void onResume() {
        super.onResume();
        _attachBroadCastReceiver();

        LogWrapper.d(TAG, "onResume");

        if (_hotOrNotAdapterView != null && _userProfils != null) {
            // A fresh adapter is built over the retained profile list because onStop detaches the
            // previous one.
            _adapter = new HotOrNotAdapter(getActivity(), _userProfils, this);
            _hotOrNotAdapterView.setAdapter(_adapter);
            _hotOrNotAdapterView.requestLayout();
        }

        // This runs on the first resume only. It moves the state to IsRunning and shows the German
        // "loading card game" progress text.
        if (_offset == 0 && _state == HotOrNotState.FirstStart) {
            _state = HotOrNotState.IsRunning;
            _moreUsersToShow = true;
            _baseCallback.onProgressDesired(true, "", "Lade Kartenspiel...");
        }

        // Requests the next page unless the game is over or a request is pending. For example, if
        // two pages of 10 profiles were received, _offset is 20 and the request starts at 20.
        // Because onPause turns IsRequesting into IsRunning, an interrupted request is issued
        // again here.
        if (_state != HotOrNotState.IsOver && _state != HotOrNotState.IsRequesting) {
            _buildArgumentsAndRequestForUserProfile(_offset);
        }

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    public void onPause() {
        _detachBroadCastReceiver();
        // The receiver is detached above, so a pending response would be missed. Resetting the
        // state lets onResume request the page again.
        if (_state == HotOrNotState.IsRequesting) {
            _state = HotOrNotState.IsRunning;
        }
        _baseCallback.onProgressDesired(false, "", "");
        super.onPause();
    }

    public void onStop() {
        // Detaching the adapter here is why onResume always builds a new one.
        _hotOrNotAdapterView.setAdapter(null);
        _hotOrNotAdapterView.setEmptyView(null);
        super.onStop();
    }

    public void onDestroy() {
        _userProfils = null;
        _adapter = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // The two vote buttons fling the top card in code, so their votes arrive through
        // onLeftCardExit and onRightCardExit just like a manual swipe.
        switch (v.getId()) {
            case R.id.imgBtn_vote_dismiss:
                if (_hotOrNotAdapterView != null && _hotOrNotAdapterView.getTopCardListener() != null) {
                    _hotOrNotAdapterView.getTopCardListener().selectLeft();
                }
                break;

            case R.id.imgBtn_vote_check:
                if (_hotOrNotAdapterView != null && _hotOrNotAdapterView.getTopCardListener() != null) {
                    _hotOrNotAdapterView.getTopCardListener().selectRight();
                }
                break;

            case R.id.btn_hotOrNot_startGame:
                _baseCallback.onProgressDesired(true, "", "");
                // The start-game button restarts paging from the first profile.
                _offset = 0;
                _buildArgumentsAndRequestForUserProfile(_offset);
                break;
        }
    }

    @Override
    public void onUserInformationsClicked(int profileId) {
        // A profile visit is forwarded to the host only while the view state is DefaultNormal.
        if (_viewstate == FragmentViewState.DefaultNormal) {
            HashMap<HotOrNotArgs, Object> args = new HashMap<HotOrNotArgs, Object>();
            args.put(HotOrNotArgs.ProfileIdForVisit, profileId);
            _callback.handleHotOrNotAction(HotOrNotAction.UserProfileVisitDesired, args);
        }
    }

    //region Handle SwipeFlingAdapterView
    private HotOrNotAdapter _adapter;
    /**
     * Set to false once an empty page arrives, which stops the RequestForMore branch from
     * requesting again.
     */
    private boolean _moreUsersToShow = true;
    /**
     * The number of profiles received so far, used as the offset of the next page request.
     */
    private int _offset;

    private enum HotOrNotState {
        Unspecified,
        FirstStart,
        IsRunning,
        IsOver,
        RequestForMore,
        IsRequesting
    }

    private HotOrNotState _state = HotOrNotState.Unspecified;

    private enum FragmentViewState {
        DefaultNormal,
        Fullscreen,
        Count
    }

    private FragmentViewState _viewstate = FragmentViewState.DefaultNormal;

    private View _rootView;
    private ImageButton _imgButtonVoteDismiss;
    private ImageButton _imgButtonVoteCheck;
    private ArrayList<UserProfile> _userProfils;
    private SwipeFlingAdapterView _hotOrNotAdapterView;
    private ILovidooFragmentCallback _baseCallback;
    private IHotOrNotFragmentCallback _callback;

    private void _attachListenerToHotOrNotAdapterView() {
        _hotOrNotAdapterView.setFlingListener(_flingListener);
    }

    SwipeFlingAdapterView.onFlingListener _flingListener = new SwipeFlingAdapterView.onFlingListener() {
        @Override
        public void removeFirstObjectInAdapter() {
            // After a fling, the top card's profile is removed from the adapter data.
            _adapter.removeCardFromStack(0);
        }

        @Override
        public void onLeftCardExit(Object dataObject) {
            UserProfile user = (UserProfile) dataObject;
            _sendRateInformation(user, false);
        }

        @Override
        public void onRightCardExit(Object dataObject) {
            UserProfile user = (UserProfile) dataObject;
            _sendRateInformation(user, true);
        }

        @Override
        public void onAdapterAboutToEmpty(int itemsInAdapter) {

            // When 1 to 3 cards remain and no request is pending and the game is not over, the
            // state becomes RequestForMore. For example, with 3 cards left in IsRunning, the
            // branch below requests more only if _moreUsersToShow is true. A count of 0 never
            // triggers this.
            if (_state != HotOrNotState.IsRequesting && _state != HotOrNotState.IsOver &&
                    itemsInAdapter > 0 && itemsInAdapter < 4) {
                _state = HotOrNotState.RequestForMore;
            }

            // Ask for more data here
            Log.d("HotOrNotFragment", String.format("itemsInAdapter: %d", itemsInAdapter));
            switch (_state) {
                case IsRunning:
                    // In IsRunning, any count below 15 requests the next page. The request sets
                    // IsRequesting, so later calls skip this branch until the receiver resets the
                    // state.
                    if (itemsInAdapter < 15) {
                        _state = HotOrNotState.IsRequesting;
                        _buildArgumentsAndRequestForUserProfile(_offset);
                    }
                    break;

                case IsOver:
                    // Once the game is over and the stack is empty, the vote buttons are hidden.
                    if (itemsInAdapter == 0) {
                        _deactivateDecisionButtons();
                    }
                    break;

                case RequestForMore:
                    if (_moreUsersToShow) {
                        _state = HotOrNotState.IsRequesting;
                        _buildArgumentsAndRequestForUserProfile(_offset);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(float scrollProgress) {
            View view = _hotOrNotAdapterView.getSelectedView();
            if (view != null) {
                // A negative scrollProgress means a drag to the left, a positive one a drag to the
                // right. The matching indicator gets the magnitude as its alpha and the other gets
                // 0. For example, -0.4 gives the left indicator 0.4 and the right indicator 0.
                view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgress < 0 ? -scrollProgress : 0);
                view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgress > 0 ? scrollProgress : 0);
            }
        }
    };

    private void _sendRateInformation(UserProfile userProfile, boolean isHot) {
        HashMap<HotOrNotArgs, Object> args = new HashMap<HotOrNotArgs, Object>();
        args.put(HotOrNotArgs.MatchedUserProfile, userProfile);
        args.put(HotOrNotArgs.MatchedUserProfileIsHot, isHot);

        // When the profile has already voted for the current user and this swipe is a right one,
        // the host is first asked to show the match view. The same args map is then sent with the
        // vote, which is sent in every case.
        if (userProfile.getVoteState() == VoteIdentifier.ProfileHasVotedMe && isHot) {
            _callback.handleHotOrNotAction(HotOrNotAction.ShowMatchView, args);
        }

        _callback.handleHotOrNotAction(HotOrNotAction.RequestForAddVote, args);
        // After the game is over, each vote checks whether the stack is now empty so the buttons
        // can be hidden.
        if (_hotOrNotAdapterView != null && _state == HotOrNotState.IsOver) {
            showEmptyView(_hotOrNotAdapterView);
        }
    }

    //endregion

    //region BroadCastReceiver
    private void _attachBroadCastReceiver() {
        // Page results arrive as a local broadcast under this action name.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleHotOrNotUserListReceived,
                new IntentFilter("NOTIF_Get_HotOrNotUserList_Finished"));
    }

    private void _detachBroadCastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleHotOrNotUserListReceived);
    }

    private BroadcastReceiver _handleHotOrNotUserListReceived = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Extract data included in the Intent
            Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

            // The payload is expected to be a HotOrNotProfileListResponse carrying the profile
            // array.
            HotOrNotProfileListResponse result = (HotOrNotProfileListResponse) data;

            UserProfile[] resultList = result.getProfiles();

            ArrayList<UserProfile> userProfiles = new ArrayList<UserProfile>();

            // An empty first page while no cards exist at all tells the host that the search
            // criteria matched nobody. The host receives an empty args map.
            if (resultList.length == 0 && _offset == 0 && _userProfils.size() == 0) {
                HashMap<HotOrNotArgs, Object> args = new HashMap<HotOrNotArgs, Object>();

                _baseCallback.onProgressDesired(false, "", "");
                _callback.handleHotOrNotAction(HotOrNotAction.NoResultsForSearchCriteria, args);
            }

            if (resultList.length > 0) {
                for (UserProfile userProfile : resultList) {
                    userProfiles.add(userProfile);
                    // Each received profile advances the offset by one. For example, an offset of
                    // 0 plus 12 profiles gives 12, so the next page starts after the last card
                    // received.
                    _offset++;
                }

                _adapter.updateUserProfiles(userProfiles);
                _activateDecisionButtons();
                _moreUsersToShow = true;
                LogWrapper.d(TAG, "Start requesting users");
                _state = HotOrNotState.IsRunning;
                _hotOrNotAdapterView.setEmptyView(null);
            } else {
                // An empty page ends the game and blocks any further requests for more.
                _moreUsersToShow = false;
                _state = HotOrNotState.IsOver;
                LogWrapper.d(TAG, "finished requesting users");
            }

            // The progress indicator is hidden after every response, whether it had profiles or
            // not.
            _baseCallback.onProgressDesired(false, "", "");
        }
    };


    private void _buildArgumentsAndRequestForUserProfile(int offset) {
        HashMap<HotOrNotArgs, Object> args = new HashMap<HotOrNotArgs, Object>();
        args.put(HotOrNotArgs.Offset, offset);
        // The requested offset is stored before the host is asked. The state becomes IsRequesting
        // so other triggers skip until the receiver answers.
        _offset = offset;
        _callback.handleHotOrNotAction(HotOrNotAction.RequestForUserProfils, args);
        _state = HotOrNotState.IsRequesting;
    }

    //region Button Controls
    private void _activateDecisionButtons() {
        _imgButtonVoteDismiss.setVisibility(View.VISIBLE);
        _imgButtonVoteCheck.setVisibility(View.VISIBLE);
        _imgButtonVoteDismiss.setOnClickListener(this);
        _imgButtonVoteCheck.setOnClickListener(this);
    }

    private void _deactivateDecisionButtons() {
        // INVISIBLE keeps the buttons' layout space, and removing the listeners makes them
        // unclickable as well.
        _imgButtonVoteDismiss.setVisibility(View.INVISIBLE);
        _imgButtonVoteCheck.setVisibility(View.INVISIBLE);
        _imgButtonVoteDismiss.setOnClickListener(null);
        _imgButtonVoteCheck.setOnClickListener(null);
    }

    private void showEmptyView(SwipeFlingAdapterView hotOrNotAdapterView) {
        // The buttons are hidden only when an adapter is attached and it holds no cards.
        if (hotOrNotAdapterView.getAdapter() != null && hotOrNotAdapterView.getAdapter().isEmpty()) {
            _deactivateDecisionButtons();
        }
    }

    private void hideEmptyView(SwipeFlingAdapterView hotOrNotAdapterView) {
        if (hotOrNotAdapterView.getAdapter() != null && !hotOrNotAdapterView.getAdapter().isEmpty()) {
            _activateDecisionButtons();
        }
    }

    //endregion
}
