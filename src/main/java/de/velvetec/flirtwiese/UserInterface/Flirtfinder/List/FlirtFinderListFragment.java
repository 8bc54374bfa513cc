/*
 * Shows flirt-finder search results as a paged list of user profiles and passes user actions to
 * the host activity. setArguments supplies a criteria DTO (or a default one), and the arguments
 * may also carry a first page of profiles. onCreateView fills the adapter from that page or shows
 * a progress bar instead. Tapping the footer asks the data service for the next 20 profiles. The
 * answer comes back as a local broadcast, and receivers registered only between onResume and
 * onPause append it to the adapter. Row taps and adapter callbacks become an action plus an
 * argument map for IFlirtFinderListFragmentCallback, which the host activity must implement.
 */
package de.velvetec.flirtwiese.UserInterface.Flirtfinder.List;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import de.velvetec.flirtwiese.Adapter.FlirtFinderUserProfileListAdapter;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.BookmarkResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.R;

import java.io.Serializable;
import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

public class FlirtFinderListFragment extends Fragment implements FlirtFinderUserProfileListAdapter.IFlirtFinderUserProfileListAdapterCallback {

    /*
    ================================================================================================
    Constants
    ================================================================================================
     */
    public final static String ARG_DTO = "FlirtFinderListFragmentArgDto";
    /**
     * Key for a serializable UserProfile[] with the first page of results; onCreateView reads it
     * only when no profiles are cached yet.
     */
    public final static String ARG_SEARCH_RESULT = "FlirtFinderListFragmenArgInitialSearchResult";

    /*
    ================================================================================================
    Local variables
    ================================================================================================
     */
    private FlirtFinderUserProfileListAdapter _adapter;
    /**
     * Set in onAttach; every action this fragment produces goes through it.
     */
    private IFlirtFinderListFragmentCallback _callback;
    /**
     * Set in setArguments and reused for every page request, where it decides between criteria
     * search and name search.
     */
    private SearchProfileCriteriaRequestDto _requestDto;
    private View _root;
    /**
     * Footer view; its button container is hidden once a page shorter than 20 arrives.
     */
    private View _lastListElement;

    /**
     * Profiles kept across view recreation, filled from the arguments or from the adapter in
     * onPause; when non-null, onCreateView shows them instead of the progress bar.
     */
    private UserProfile[] _userProfiles;

    /**
     * Screen name sent to analytics on every resume.
     */
    private static String fragmentName = "Flirtfinder Result Screen";

    /*
    ================================================================================================
    Events
    ================================================================================================
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Without ARG_DTO a fresh DTO tagged FromFlirtFinder is used, so _requestDto is set
        // whenever setArguments has run.
        if (args.containsKey(ARG_DTO))
            _requestDto = (SearchProfileCriteriaRequestDto) args.get(ARG_DTO);
        else
            _requestDto = new SearchProfileCriteriaRequestDto(SearchProfileCriteriaRequestDto.RequestIdentifier.FromFlirtFinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _root = inflater.inflate(R.layout.fragment_flirtfinder_list, container, false);

        ListView itemListView = (ListView) _root.findViewById(R.id.flirtFinderListView);
        itemListView.setSelector(R.drawable.fw_list_selector_white);

        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showUserProfile((UserProfile) _adapter.getItem(position));
            }
        });

        // The adapter starts with no profiles (null) and calls back into this fragment for
        // profile, vote and message actions.
        _adapter = new FlirtFinderUserProfileListAdapter(getActivity(), null, this);

        final View lastListElement = inflater.inflate(R.layout.fragment_flirtfinder_list_last_item, itemListView, false);
        _lastListElement = lastListElement;

        lastListElement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _endOfListReached();
            }
        });

        // The footer is added before setAdapter, as ListView on older Android versions only
        // accepts footers added before the adapter is set.
        itemListView.addFooterView(lastListElement);
        itemListView.setAdapter(_adapter);

        //check if there was an intial search result
        if (getArguments().containsKey(ARG_SEARCH_RESULT) && _userProfiles == null) {
            _userProfiles = (UserProfile[]) getArguments().getSerializable(ARG_SEARCH_RESULT);
        }

        if (_userProfiles != null) {
            // A page of fewer than 20 means there are no more results: 12 profiles hide the
            // load-more button, while 20 keep it.
            if (_userProfiles.length < 20)
                _hideRequestForMoreButton(_root);
            _adapter.attachUserProfiles(_userProfiles);
            _hideProgressBar();
        } else {
            // With no profiles yet, the list stays hidden behind the progress bar until the first
            // search broadcast arrives.
            _showProgressBar();
        }

        return _root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callback interface fails here with a
            // ClassCastException naming the activity.
            _callback = (IFlirtFinderListFragmentCallback) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IFlirtFinderListFragmentCallback");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers exist only while resumed, so result broadcasts sent while paused do not reach
        // this fragment.
        _attachBroadCastReceiver();

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onPause() {
        _detachBroadCastReceiver();

        // Copying the adapter's profiles before the view is torn down lets onCreateView restore
        // every loaded page, including pages appended later.
        _userProfiles = _adapter.getUserProfiles();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the criteria DTO goes into the bundle; loaded profiles are not saved here.
        outState.putSerializable(ARG_DTO, _requestDto);
    }

    @Override
    public void showUserProfile(UserProfile userProfile) {
        // showUserProfile, voteUser and sendMessageToUser each build a new map holding the profile
        // under userProfile and differ only in the action they pass.
        HashMap<FlirtFinderListFragmentArgs, Object> args = new HashMap<FlirtFinderListFragmentArgs, Object>();
        args.put(FlirtFinderListFragmentArgs.userProfile, userProfile);
        _callback.handleFlirtFinderListFragmentAction(FlirtFinderListFragmentAction.showUserProfile, args);

    }

    @Override
    public void voteUser(UserProfile userProfile) {
        HashMap<FlirtFinderListFragmentArgs, Object> args = new HashMap<FlirtFinderListFragmentArgs, Object>();
        args.put(FlirtFinderListFragmentArgs.userProfile, userProfile);
        _callback.handleFlirtFinderListFragmentAction(FlirtFinderListFragmentAction.vote, args);
    }

    @Override
    public void sendMessageToUser(UserProfile userProfile) {
        HashMap<FlirtFinderListFragmentArgs, Object> args = new HashMap<FlirtFinderListFragmentArgs, Object>();
        args.put(FlirtFinderListFragmentArgs.userProfile, userProfile);
        _callback.handleFlirtFinderListFragmentAction(FlirtFinderListFragmentAction.sendMessage, args);
    }

    /*
    ================================================================================================
    Implementation
    ================================================================================================
     */

    private void _endOfListReached() {
        // This dialog is dismissed by the list-received receiver once a result broadcast arrives.
        FwViewManager.showProgressDialog(getActivity(), getString(R.string.IDS_LOAD), getString(R.string.IDS_FLIRTFINDER_LOADING_MESSAGE));

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        if (!_requestDto.isNamedSearch()) {
            // Page size is 20 and the offset is the adapter's count, so with 40 profiles loaded
            // the next request asks for 20 starting at 40; a named search sends only the search
            // term.
            flirtDataService.requestFlirtFinderListByCriteria(_requestDto, 20, _adapter.getCount());
        } else {
            flirtDataService.requestFlirtFinderListBySearchTerm(_requestDto.getNameSearchTerm(), 20, _adapter.getCount());
        }
    }

    private BroadcastReceiver _handleFlirtFinderListReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The response arrives as a serializable extra under this key and is cast to
            // SearchProfilesResponse.
            Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            SearchProfilesResponse result = (SearchProfilesResponse) data;

            // Runs before the new page is attached and hides the progress bar when the adapter
            // holds at most one item: a count of 0 gives -1 and a count of 1 gives 0, so both hide
            // it, while a count of 5 gives 4 and leaves visibility unchanged.
            if (_adapter.getCount() - 1 <= 0)
                _hideProgressBar();

            UserProfile[] userProfiles = result.getProfileList();
            // A null profile list leaves the adapter and footer unchanged, but the progress dialog
            // is still dismissed below.
            if (userProfiles != null) {
                if (userProfiles.length < 20)
                    _hideRequestForMoreButton(_root);
                _adapter.attachUserProfiles(userProfiles);
            }
            FwViewManager.dismissProgressDialog();
        }
    };

    private BroadcastReceiver _handleAddVoteFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BookmarkResponse response = (BookmarkResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            if (response.getBookmarkedUserProfile().getVoteState() == VoteIdentifier.Match) {
            }
            // Redraws the rows from the adapter's current data so the changed vote state shows.
            _adapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver _handleRemoveVoteFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the rows after a vote removal, the same as after adding a vote.
            _adapter.notifyDataSetChanged();
        }
    };

    private void _attachBroadCastReceiver() {
        // These action strings must match the ones the data service broadcasts, or the fragment
        // never hears the results.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleFlirtFinderListReceived, new IntentFilter("NOTIF_Search_UserProfiles_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleAddVoteFinished, new IntentFilter("NOTIF_API_Vote_Add_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleRemoveVoteFinished, new IntentFilter("NOTIF_API_Vote_Remove_Request_Finished"));
    }

    private void _detachBroadCastReceiver() {
        // Must unregister exactly the three receivers registered in _attachBroadCastReceiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleFlirtFinderListReceived);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleAddVoteFinished);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleRemoveVoteFinished);
    }

    private void _showProgressBar() {
        // The progress bar and the list are switched as a pair, so only one of them is visible at
        // a time.
        _root.findViewById(R.id.flirtFinderProgressBar).setVisibility(View.VISIBLE);
        _root.findViewById(R.id.flirtFinderListView).setVisibility(View.GONE);
    }

    private void _hideProgressBar() {
        _root.findViewById(R.id.flirtFinderProgressBar).setVisibility(View.GONE);
        _root.findViewById(R.id.flirtFinderListView).setVisibility(View.VISIBLE);
    }

    private void _hideRequestForMoreButton(View rootView) {
        if (rootView != null) {
            // The container is looked up in the footer view, not in rootView; rootView serves only
            // as the null guard.
            RelativeLayout buttonContainer = (RelativeLayout) _lastListElement.findViewById(R.id.flirtFinderLastElementContainer);
            buttonContainer.setVisibility(View.GONE);
        }
    }
}
