/*
 * Shows the current user's profile visits in a two-column grid, or a teaser overlay with
 * match-game and radar buttons when there are none. On resume it registers four local broadcast
 * receivers, fills the list from the data service's cached visits and asks the host activity,
 * through IVisitsFragmentCallback, for visits from offset 0. Pages arrive later as a broadcast and
 * are appended to the adapter. Further pages are asked for by swipe-to-refresh or when the adapter
 * reports the end of the list, gated by _moreVisitsPossible, which an empty page clears and
 * onPause resets. Once scrolling settles or the fragment is shown again, fully visible not-viewed
 * entries are reported to the host as seen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.Adapter.BaseAutoLoadAdapter;
import de.velvetec.flirtwiese.Adapter.VisitsAdapter;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataModel.Visit;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.LiveStream.IHaveNotViewedHelperFunctions;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.IUserPreviewItemCallback;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

public class VisitsFragment extends LovidooFragmentBase {
    public static final String TAG = VisitsFragment.class.getSimpleName();
    /**
     * Screen name sent to AnalyticsTracker on every onResume.
     */
    private static String fragmentName = "Visits Screen";

    /**
     * Inflated once and then reused by later onCreateView calls, so the same view tree, and the
     * adapter bound to it, survive view recreation.
     */
    private View _rootView = null;

    /**
     * Created once, on the first non-empty visit list; later lists never replace it, they only add
     * to it through the receivers.
     */
    private VisitsAdapter _adapter;

    /**
     * The host activity; cleared in onDetach so the null-checked request paths stop forwarding
     * once the fragment is detached.
     */
    private IVisitsFragmentCallback _callback;

    /**
     * The same host activity seen as the not-viewed helper; unlike _callback it is not cleared on
     * detach.
     */
    private IHaveNotViewedHelperFunctions _notViewedNoticesHelper;

    private SwipeRefreshLayout _refresher;

    // needed for getting more data => must be set back to "true" anytime when list of contacts is visible again
    private boolean _moreVisitsPossible = true;

    /**
     * Both casts run on the same activity, so the host must implement both interfaces; if either
     * is missing the ClassCastException is rethrown unchanged and attaching fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            _callback = (IVisitsFragmentCallback) activity;
            _notViewedNoticesHelper = (IHaveNotViewedHelperFunctions) activity;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    @Override
    public void onDetach() {
        _callback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (_rootView == null) {
            // Passing false lets the fragment manager add the view to the container itself.
            _rootView = inflater.inflate(R.layout.fragment_visits, container, false);
        }

        // Listeners are set again on every onCreateView, rebinding the refresher field to the
        // reused view.
        _refresher = (SwipeRefreshLayout) _rootView.findViewById(R.id.visits_swipe_to_refresh_widget);
        _refresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until _handleVisitsReceived switches it off, which it does
                // for any visits broadcast, whatever it carries.
                _refresher.setRefreshing(true);
                // Request further visits after the ones already shown
                _tryToGetMoreVisits(_adapter != null ? _adapter.getItemCount() : 0);
            }
        });

        RecyclerView visitsRecyclerView = (RecyclerView) _rootView.findViewById(R.id.visits_recyclerview);
        visitsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Marking runs only once a scroll has come to rest, and only after the delay
                // inside _visualizeNotViewedContentToViewed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    _visualizeNotViewedContentToViewed(_rootView);
                }
            }
        });

        return _rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Show/hide transactions do not call onResume, so seen-marking for a re-shown fragment
        // happens here.
        if (!hidden && _rootView != null) {
            _visualizeNotViewedContentToViewed(_rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Receivers are registered here and removed in onPause. Broadcasts arriving while the
        // fragment is paused are not seen.
        _attachListeners();

        // Cached visits are shown at once; _updateVisitList then also asks the host for a fresh
        // first page.
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        Visit[] visitsOfCurrentUser = dataService.getVisitsOfCurrentUser();
        _updateVisitList(_rootView, visitsOfCurrentUser);

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onPause() {
        _detachListeners();
        // Resetting here keeps the field's rule that paging must be possible again whenever the
        // list becomes visible.
        _moreVisitsPossible = true;

        super.onPause();
    }

    /**
     * Does nothing while detached; otherwise the host decides how the request is made, and results
     * come back as the "NOTIF_API_Visits_Request_Finished" broadcast.
     */
    private void _tryToGetMoreVisits(int offset) {
        if (_callback != null) {
            _callback.onVisitsDesired(offset);
        }
    }

    private void _attachListeners() {
        // The action strings must match the ones the senders broadcast, or the receivers never
        // fire.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleNoticeManagerUpdate,
                new IntentFilter("NOTIF_Handle_Get_NotViewed_Finished_In_Main_Activity_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleSocketVisitReceived,
                new IntentFilter("NOTIF_SOCKET_User_Profile_Visit_Recieved_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleVisitsReceived,
                new IntentFilter("NOTIF_API_Visits_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleUnlockUserProfileFinished,
                new IntentFilter("NOTIF_Unlock_UserProfile_Finished"));
    }

    private void _detachListeners() {
        // Unregistering uses the same receiver instances that _attachListeners registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleNoticeManagerUpdate);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleSocketVisitReceived);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleVisitsReceived);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleUnlockUserProfileFinished);
    }

    /**
     * Expects a non-null array, since its length is read directly. Without a view or an attached
     * activity nothing happens, not even the page request at the end.
     */
    private void _updateVisitList(View view, Visit[] visitsOfCurrentUser) {
        Context context = getActivity();

        if (view != null && context != null) {
            final RecyclerView visitsRecyclerView = (RecyclerView) view.findViewById(R.id.visits_recyclerview);

            if (visitsRecyclerView != null) {
                // A non-empty list hides the teaser; the adapter keeps its earlier data if it
                // already exists, and only the not-viewed markers are refreshed.
                if (visitsOfCurrentUser.length > 0) {
                    _initTeaserView(view, false);
                    if (_adapter == null) {
                        // Two columns, vertical scrolling, not reversed.
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

                        // Initialize list of visits from current user by using a common list adapter
                        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                        // Permissions are taken from the current user as it is when the adapter is
                        // first built.
                        IUserPermissionController permissionController = new UserPermissionController(dataService.getCurrentUser());

                        _adapter = new VisitsAdapter(
                                context,
                                visitsOfCurrentUser,
                                new IUserPreviewItemCallback() {
                                    @Override
                                    public void onUserProfileClicked(int profileId) {
                                        if (_callback != null) {
                                            _callback.onReturnVisitDesired(profileId);
                                        }
                                    }
                                },
                                permissionController);

                        // request the next page when the end of the list is reached
                        _adapter.setEndOfListReachedListener(new BaseAutoLoadAdapter.EndOfListReachedListener() {
                            @Override
                            public void endOfListReached() {
                                // After an empty page has arrived, reaching the end stops asking
                                // for more until a non-empty page arrives or onPause resets the
                                // flag.
                                if (_moreVisitsPossible) {
                                    // Example: with 20 items in the adapter the next request uses
                                    // offset 20.
                                    _tryToGetMoreVisits(_adapter.getItemCount());
                                }
                            }
                        });

                        // bind to recyclerview
                        visitsRecyclerView.setAdapter(_adapter);
                        visitsRecyclerView.setLayoutManager(layoutManager);
                    }

                    if (_notViewedNoticesHelper != null) {
                        ArrayList<Integer> notViewedIds = _notViewedNoticesHelper
                                .getNotViewedEntriesByStreamIdentifier(StreamIdentifier.Visits);
                        if (_rootView != null && notViewedIds != null) {
                            // The cast holds because the adapter bound to this RecyclerView is the
                            // VisitsAdapter created above, either in this call or an earlier one.
                            VisitsAdapter adapter = (VisitsAdapter) visitsRecyclerView.getAdapter();
                            adapter.updateNotViewedElements(notViewedIds);
                        }
                    }
                } else {
                    // An empty list shows the teaser, but an adapter bound earlier stays attached
                    // underneath it.
                    _initTeaserView(view, true);
                }
            }

            // each time the list is updated, request visits from the start
            _tryToGetMoreVisits(0);
        }
    }

    /**
     * Waits 1.5 s on a Handler of the calling thread so the list can settle, then reads the last
     * fully visible position and passes it to the adapter, which returns the profile IDs to report
     * as seen. The view is looked up inside the delayed run, so it must still be the fragment's
     * root view then.
     */
    private void _visualizeNotViewedContentToViewed(final View view) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView visitsRecyclerView = (RecyclerView) view.findViewById(R.id.visits_recyclerview);
                if (visitsRecyclerView != null
                        && visitsRecyclerView.getVisibility() == View.VISIBLE && visitsRecyclerView.getLayoutManager() != null) {
                    // The GridLayoutManager set in _updateVisitList is a LinearLayoutManager
                    // subclass, so this cast holds for it.
                    LinearLayoutManager mLayoutManager =
                            (LinearLayoutManager) visitsRecyclerView.getLayoutManager();
                    // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible; the
                    // value is passed on as is.
                    int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();

                    if (_adapter != null) {
                        ArrayList<Integer> seenProfileIdsOfNotViewedProfiles = _adapter
                                .getProfileIdsOfNotViewedProfiles(lastVisibleItemPosition);
                        // Only a non-empty list is reported, so the helper is not called when
                        // nothing new was seen.
                        if (_notViewedNoticesHelper != null && seenProfileIdsOfNotViewedProfiles != null && seenProfileIdsOfNotViewedProfiles.size() > 0) {
                            _notViewedNoticesHelper.markNotViewedEntriesAsSeen(StreamIdentifier.Visits, seenProfileIdsOfNotViewedProfiles);
                        }
                    }
                }
            }
        }, 1500);
    }

    /**
     * With showIt true, both teaser buttons get their colour, text and click handler before the
     * overlay is made visible; with false the overlay is only hidden.
     */
    private void _initTeaserView(View view, boolean showIt) {
        View teaserView = view.findViewById(R.id.teaser_overlay_root);
        if (teaserView != null) {
            if (showIt) {
                ColorButton playMatchGameButton = (ColorButton) teaserView.findViewById(R.id.teaser_play_matchgame_button);
                playMatchGameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks go straight to the host activity.
                        _callback.onPlayMatchGameDesired();
                    }
                });
                // Colours and strings are resolved again each time the teaser is shown, using the
                // attached activity.
                int buttonColor = ContextCompat.getColor(getActivity(),R.color.lov_color_complementary_two);
                String resString = getString(R.string.lov_string_main_play_matchgame);
                playMatchGameButton.setColor(buttonColor);
                playMatchGameButton.setText(resString);

                ColorButton radar = (ColorButton) teaserView
                        .findViewById(R.id.teaser_radar_button);
                buttonColor = ContextCompat.getColor(getActivity(),R.color.lov_color_main_cta);
                resString = getString(R.string.lov_string_main_play_radar);
                radar.setColor(buttonColor);
                radar.setText(resString);
                radar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _callback.onRadarDesired();
                    }
                });

                teaserView.setVisibility(View.VISIBLE);
            } else {
                teaserView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces a visitor's profile in the list with the unlocked version carried in the broadcast.
     */
    private BroadcastReceiver _handleUnlockUserProfileFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                    IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

                    // The three data receivers all read their payload from this same extra key,
                    // each casting it to its own type.
                    UserProfile unlockedProfile = (UserProfile) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                    // Assumes the view exists when this broadcast arrives. Skipped while no
                    // VisitsAdapter is bound.
                    RecyclerView visitsRecyclerView = (RecyclerView) _rootView.findViewById(R.id.visits_recyclerview);
                    VisitsAdapter adapter = (VisitsAdapter) visitsRecyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.updateProfileInVisitList(unlockedProfile);
                    }
                }
            }
        }
    };

    private BroadcastReceiver _handleSocketVisitReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                    // One visit pushed over the socket; it is added only when an adapter exists,
                    // so while the teaser shows it does not create the list.
                    Visit receivedVisit = (Visit) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                    if (receivedVisit != null && _rootView != null) {
                        RecyclerView visitsRecyclerView = (RecyclerView) _rootView.findViewById(R.id.visits_recyclerview);
                        VisitsAdapter adapter = (VisitsAdapter) visitsRecyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.addOneMoreVisit(receivedVisit);
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver _handleVisitsReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                    // The payload is one page of visits, answering a request made through
                    // _tryToGetMoreVisits.
                    Visit[] receivedVisits = (Visit[]) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                    if (receivedVisits != null) {
                        // An empty page marks the end; e.g. a request at offset 40 that returns no
                        // visits stops end-of-list paging.
                        if (receivedVisits.length == 0) {
                            _moreVisitsPossible = false;
                        } else {
                            _moreVisitsPossible = true;

                            if (_rootView != null) {
                                RecyclerView visitsRecyclerView = (RecyclerView) _rootView.findViewById(R.id.visits_recyclerview);
                                VisitsAdapter adapter = (VisitsAdapter) visitsRecyclerView.getAdapter();
                                if (adapter != null) {
                                    adapter.addMoreVisits(receivedVisits);
                                } else {
                                    // the first visits came after the list was shown without any
                                    _updateVisitList(_rootView, receivedVisits);
                                }
                            }
                        }
                    }
                }
            }
            // Runs for every broadcast of this kind, even one without the extra, so a pending
            // pull-to-refresh always ends here.
            _refresher.setRefreshing(false);
        }
    };

    /**
     * Re-reads the not-viewed IDs of the Visits stream when the host reports they changed, so
     * highlighted entries follow the host's state.
     */
    private BroadcastReceiver _handleNoticeManagerUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (_notViewedNoticesHelper != null) {
                ArrayList<Integer> notViewedIds = _notViewedNoticesHelper.getNotViewedEntriesByStreamIdentifier(StreamIdentifier.Visits);
                if (_rootView != null && notViewedIds != null) {
                    RecyclerView visitsRecyclerView = (RecyclerView) _rootView.findViewById(R.id.visits_recyclerview);
                    // The instanceof check keeps the cast from failing if another adapter type is
                    // bound.
                    if (visitsRecyclerView.getAdapter() != null && visitsRecyclerView.getAdapter() instanceof VisitsAdapter) {
                        VisitsAdapter adapter = (VisitsAdapter) visitsRecyclerView.getAdapter();
                        adapter.updateNotViewedElements(notViewedIds);
                    }
                }
            }
        }
    };
}
