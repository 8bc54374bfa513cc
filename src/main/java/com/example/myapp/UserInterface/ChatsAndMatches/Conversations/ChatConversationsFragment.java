/*
 * Shows the user's chat conversations in a RecyclerView with pull-to-refresh and paging on scroll,
 * reading its data from the UserListCache singleton. onCreateView builds the list with a
 * placeholder adapter and runs _checkForListUpdate. onResume registers the local-broadcast
 * receivers and the tab-reselect listener and then checks again, and onPause removes them. Each
 * check either redraws the attached adapter or, when the cache is missing or stale, drops the
 * adapter and requests the first page. A teaser overlay with match-game and radar buttons covers
 * the list while it is empty or loading and is hidden once data is present.
 */
package com.example.myapp.UserInterface.ChatsAndMatches.Conversations;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myapp.DataServices.DataServiceGlobals;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.ChatsAndMatches.ChatsAndMatchesContainerFragment;
import com.example.myapp.UserInterface.Shared.ColorButton;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.MyLinearLayoutManager;
import com.example.myapp.UserInterface.Shared.MyRecyclerView;
import com.example.myapp.constants.Identifiers;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;
import utils.DebugLog;

import adapters.ChatConversationsAdapter;
import adapters.PlaceholderAdapter;

import data.UserListCache;
import data.UserDataManager;

public class ChatConversationsFragment extends MyFragmentBase {

    public static final String TAG = "ChatConversationsFragment";

    /**
     * Inflated layout, kept so _initTeaserView can look up the overlay; it is null until
     * onCreateView runs, and _initTeaserView returns early in that case.
     */
    private View _rootView = null;

    private MyRecyclerView _conversationsRecyclerView;
    private SwipeRefreshLayout _refresher;
    /**
     * Created lazily by _initListAdapter and reset to null by _checkForListUpdate when the cache
     * needs reloading; the refresh and scroll listeners test it for null to tell whether a real
     * list is shown.
     */
    private ChatConversationsAdapter _conversationListAdapter;

    /**
     * Runs on the cache-changed broadcast and re-runs the full update check, so redraw, teaser and
     * reload decisions all stay in _checkForListUpdate; the lifecycle guard keeps UI work away
     * from a finishing activity or a detached or removing fragment.
     */
    private BroadcastReceiver _handleCachedChatConversationsListChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _conversationsMarkAsReadReceiver()");
            // checking lifecycle
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
                return;
            }
            DebugLog.log(TAG, "messagesMarkAsReadDebug:     ChatConversationsFragment - _conversationsMarkAsReadReceiver() - calling _checkForListUpdate()");
            _checkForListUpdate();
        }
    };


    /**
     * Stops the pull-to-refresh spinner once the conversations request finishes and passes the
     * event on to the NavigationController singleton.
     */
    private BroadcastReceiver _handleConversationListReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _handleConversationListReceived()");
            // checking lifecycle
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
                return;
            }

            // API call finished, stop the refresh indicator
            _refresher.setRefreshing(false);
            NavigationController.getInstance().onChatConversationsListReceived();
        }
    };

    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _handleApiError()");
            // checking lifecycle
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
                return;
            }

            // If the extra is missing, requestCode is null, the comparison below fails and the
            // spinner keeps running; errors from any other request type are ignored here as well.
            DataServiceGlobals.RequestIdentifier requestCode = (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            if(requestCode == DataServiceGlobals.RequestIdentifier.ChatConversations && _refresher != null) {
                // API call failed, stop the refresh indicator
                _refresher.setRefreshing(false);
            }

        }
    };


    /**
     * Each registration here must stay paired with _detachListeners, which onPause calls, so the
     * receivers are only live between onResume and onPause; _refresher must already be set by
     * onCreateView because it is used without a null check.
     */
    private void _attachListeners()
    {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCachedChatConversationsListChanged, new IntentFilter("NOTIF_CACHED_CHAT_CONVERSATIONS_LIST_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleConversationListReceived, new IntentFilter("NOTIF_API_GET_CHAT_CONVERSATIONS_LIST_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_REQUEST_ERROR"));

        // get notified if user clicks on the already selected tab, so we can scroll to top
        ChatsAndMatchesContainerFragment.liveListFragmentListener = new ChatsAndMatchesContainerFragment.LiveListTabListener() {
            @Override
            public void onLiveListTabReselected(int index) {
                // The container keeps this listener in a static field, so only the most recently
                // resumed fragment receives reselections; the matches index is a no-op for this
                // fragment.
                switch (index) {
                    case ChatsAndMatchesContainerFragment.PARAMETER_VALUE_SELECTION_CHATS:
                        if (_conversationsRecyclerView != null) {
                            _conversationsRecyclerView.scrollToPosition(0);
                        }
                        break;
                    case ChatsAndMatchesContainerFragment.PARAMETER_VALUE_SELECTION_MATCHES:
                        break;
                }
            }
        };

        // A swipe does nothing while no adapter is attached (for example while the first load is
        // pending), and otherwise it restarts paging from offset 0; the finished and error
        // receivers turn the spinner off again.
        _refresher.setOnRefreshListener(() -> {
            if(_conversationListAdapter != null) {
                _refresher.setRefreshing(true);
                // get api data
                _requestConversations(0);
            }

        });

    }

    /**
     * - Refreshes the list adapter if it is attached
     * - Shows the teaser or hides it if the list is not null and not empty
     * - Requests the list if it is missing or must be refreshed
     *
     */
    private void _checkForListUpdate() {

        DebugLog.log(TAG, "messagesMarkAsReadDebug:     ChatConversationsFragment - _checkForListUpdate()");

        // checking lifecycle
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
            return;
        }

        // The identity check skips redrawing while the recycler still shows the PlaceholderAdapter
        // from onCreateView or no adapter at all; for example, after the first page of 30 rows the
        // swipe stays enabled, and after a second page (31 or more rows) it is switched off.
        if (_conversationsRecyclerView != null && _conversationListAdapter != null &&
            _conversationsRecyclerView.getAdapter() != null && _conversationListAdapter == _conversationsRecyclerView.getAdapter()) {
            _conversationsRecyclerView.getAdapter().notifyDataSetChanged();
            // pull to refresh is disabled once more than 30 entries are loaded
            _refresher.setEnabled(_conversationListAdapter.getItemCount() <= 30);
        }

        // A missing or stale cache empties the recycler and asks for page one; the teaser is only
        // shown when this page is in front, while the request is sent either way.
        if (UserListCache.getInstance().getChatConversations() == null || UserListCache.getInstance().needsRefresh()) {
            DebugLog.log(TAG, "messagesMarkAsReadDebug:     ChatConversationsFragment - _checkForListUpdate() - list is null or must be refreshed()");
            if (_isFragmentCurrentForegroundPage()) {
                _initTeaserView(true);
            }
            // empty and requesting new list
            if (_conversationsRecyclerView != null) {
                // After this, getAdapter() returns null, so later checks skip the notify step
                // until _initListAdapter attaches a new adapter.
                _conversationsRecyclerView.setAdapter(null);
                _conversationListAdapter = null;
            }
            _requestConversations(0);
        } else if (_isFragmentCurrentForegroundPage()) {
            DebugLog.log(TAG, "messagesMarkAsReadDebug:     ChatConversationsFragment - _checkForListUpdate() - list is not null and must not be refreshed()");
            _initListAdapter();
            // An empty but valid list keeps the teaser visible; any rows hide it.
            if(! UserListCache.getInstance().getChatConversations().isEmpty()) {
                _initTeaserView(false);
            } else {
                _initTeaserView(true);
            }
        }
    }

    /**
     * Reverses _attachListeners; clearing the static listener and the refresh callback stops them
     * from reaching this fragment after it pauses.
     */
    private void _detachListeners()
    {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleCachedChatConversationsListChanged);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleConversationListReceived);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleApiError);
        ChatsAndMatchesContainerFragment.liveListFragmentListener = null;

        if (_refresher != null) {
            _refresher.setOnRefreshListener(null);
        }
    }


    /**
     * Reuses an existing adapter, or creates one with the current context, and replaces whatever
     * adapter the recycler holds, placeholder included; this assumes onCreateView has already set
     * _conversationsRecyclerView.
     */
    private void _initListAdapter() {
        DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _initListAdapter()");

        if (_conversationListAdapter == null) {
            DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _initListAdapter() - _conversationListAdapter == null");
            _conversationListAdapter = new ChatConversationsAdapter(getContext());
        }

        if (_conversationsRecyclerView.getAdapter() == null || _conversationsRecyclerView.getAdapter() != _conversationListAdapter) {
                DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _initListAdapter() - _conversationsRecyclerView.getAdapter() == null");
                _conversationsRecyclerView.setAdapter(_conversationListAdapter);
        }
    }

    /**
     * Both buttons are always given their color and text and fade in over 250 ms after a 2 s
     * delay, and the match-game click is always wired; the radar click and the text fade-in are
     * only set up when showTeaser is true, while false hides the overlay through
     * _hideViewAnimated.
     */
    private void _initTeaserView(boolean showTeaser) {
        DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _initTeaserView()");

        // checking lifecycle
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving()) {
            return;
        }
        if(_rootView == null) {
            return;
        }

        View overlayView = _rootView.findViewById(R.id.chat_conversations_list_teaser_overlay);
        if(overlayView == null) {
            // not found
            return;
        }

        // SETTING UP THE BUTTONS - bottom button
        {
            ColorButton button = overlayView.findViewById(R.id.teaser_play_matchgame_button);

            // click listener
            button.setOnClickListener(view -> {
                ViewUtils.openMatchGame();
            });

            // color
            int buttonColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_complementary_two);
            button.setColor(buttonColor);

            // text
            String buttonText = getString(R.string.inactiveview_button_matchgame);
            button.setText(buttonText);

            // remove hidden values
            button.animate()
                    .alpha(1)
                    .setDuration(250)
                    .setStartDelay(2000);
        }


        // top button
        {
            ColorButton button = overlayView.findViewById(R.id.teaser_radar_button);

            // color
            int buttonColor = ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_main_cta);
            button.setColor(buttonColor);

            // text
            String buttonText = getString(R.string.inactiveview_button_radar);
            button.setText(buttonText);

            // remove hidden values
            button.animate()
                    .alpha(1)
                    .setDuration(250)
                    .setStartDelay(2000);
        }

        if(showTeaser) {
            // displaying the teaser
            {
                {
                    ColorButton button = overlayView.findViewById(R.id.teaser_radar_button);
                    // click listener
                    button.setOnClickListener(view -> {
                        ViewUtils.openRadar();
                    });
                }

                {
                    View textView = overlayView.findViewById(R.id.teaser_text);
                    textView.animate()
                            .alpha(1)
                            .setDuration(250)
                            .setStartDelay(2000);
                }

                // show it completely
                overlayView.setVisibility(View.VISIBLE);

            }
        } else {
            // hide teaser
            _hideViewAnimated(overlayView);
        }
    }

    /**
     * Compares the NavigationController's current page with the conversations-list identifier;
     * name() is called on the result for the log, so a null current page would throw here.
     */
    private boolean _isFragmentCurrentForegroundPage() {
        Identifiers.PageIdentifier currentFragment = NavigationController.getInstance().getCurrentPage();
        DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _isFragmentCurrentForegroundPage() - currentFragment = " + currentFragment.name());
        return currentFragment == Identifiers.PageIdentifier.PAGE_CHATS_AND_MATCHES_CONTAINER_CONVERSATIONS_LIST;
    }


    /**
     * Requests a page of 30 rows starting at offsetIndex; offsets above 1010 are dropped silently,
     * so with 990 rows loaded rows 990–1019 are fetched, but with 1020 rows loaded scrolling to
     * the end requests nothing more.
     */
    private void _requestConversations(int offsetIndex) {
        DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _requestConversations(offset = " +offsetIndex+ ")");

        if(offsetIndex <= 1010) {
            UserDataManager dataManager = UserDataManager.getInstance();
            NavigationController.getInstance().prepareDataRequest(false, false);
            dataManager.requestChatConversations(30, offsetIndex);
        }

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - onCreateView()");

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        _rootView = inflater.inflate(R.layout.fragment_chat_conversations_list, container, false);

        _conversationsRecyclerView = _rootView.findViewById(R.id.chat_conversations_list_recyclerview);

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.VERTICAL, false);

        _conversationsRecyclerView.setLayoutManager(layoutManager);
        // The placeholder gives the recycler an adapter before data arrives; because it is not
        // _conversationListAdapter, _checkForListUpdate does not treat it as the real list.
        _conversationsRecyclerView.setAdapter(new PlaceholderAdapter());

        _conversationsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int xPosition, int yPosition) {
                super.onScrolled(recyclerView, xPosition, yPosition);

                // checking if scrolled completely down and loading new entries if possible
                if (!recyclerView.canScrollVertically(1)) {
                    // request next chat conversations list
                    if (UserListCache.getInstance().needsRefresh()) {
                        // requesting new list from start
                        _requestConversations(0);
                    } else if (_conversationListAdapter != null) {
                        // requesting additional user entries to existing list
                        _requestConversations(_conversationListAdapter.getItemCount());
                    }
                }
            }
        });

        // Assigned before _checkForListUpdate and before onResume, because the update check and
        // _attachListeners use _refresher.
        _refresher = _rootView.findViewById(R.id.chat_conversations_list_swipe_to_refresh_widget);

        _checkForListUpdate();

        return _rootView;
    }



    @Override
    public void onPause() {
        DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - onPause()");
        // Removing the receivers first means no cache or API broadcast touches the views while the
        // fragment is paused.
        _detachListeners();
        super.onPause();
    }


    @Override
    public void onResume() {
        DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - onResume()");
        // Receivers are registered before the check so no broadcast is lost in between, and the
        // check after super.onResume picks up cache changes missed while paused.
        _attachListeners();

        super.onResume();

        _checkForListUpdate();
    }

    /**
     * Returns at once if the overlay is already not visible, and hides it instantly when the
     * parent is not a ChatsAndMatchesContainerFragment or the container flag says a teaser has
     * already been animated away. Otherwise it plays slide_out_bottom for 1000 ms after a 500 ms
     * offset and sets GONE when the animation ends.
     */
    void _hideViewAnimated(View overlayView) {
        DebugLog.log(TAG, "ConversationsDebug:     ChatConversationsFragment - _hideViewAnimated()");

        try {
            if (overlayView.getVisibility() != View.VISIBLE) {
                return;
            }
            else if(getParentFragment() == null || !(getParentFragment() instanceof ChatsAndMatchesContainerFragment)) {
                overlayView.setVisibility(View.GONE);
                return;
            }

            // only animate the first time a teaser is hidden within the container
            if(((ChatsAndMatchesContainerFragment)getParentFragment()).getChildFragmentsTeaserViewWasNeverAnimatedHidden() == false) {
                overlayView.setVisibility(View.GONE);
                return;
            }

            Animation fadeOut = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.slide_out_bottom);
            fadeOut.setDuration(1000);
            fadeOut.setStartOffset(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation) {
                    overlayView.setVisibility(View.GONE);
                }
            });
            overlayView.startAnimation(fadeOut);

            ((ChatsAndMatchesContainerFragment)getParentFragment()).setChildFragmentsTeaserViewWasNeverAnimatedHidden(false);
        } catch (Exception ex) {
            // on any error hide it without animation
            overlayView.setVisibility(View.GONE);
        }
    }

}
