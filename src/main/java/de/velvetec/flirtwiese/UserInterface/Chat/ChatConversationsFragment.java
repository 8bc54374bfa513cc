/*
 * Shows the chat conversation list and forwards user choices to the hosting activity. The list is
 * filled from the conversation manager's cached map when the fragment resumes, and again whenever
 * a conversations, mark-as-read or socket message broadcast arrives. Fetching from the web service
 * starts only in onCreateView and when the adapter reports the end of the list. Broadcast
 * receivers are attached only between onResume and onPause. A teaser overlay with match game and
 * radar buttons fades in when the list turns out empty, or when the conversations request fails
 * with nothing shown, and fades out once conversations exist.
 */
package de.velvetec.flirtwiese.UserInterface.Chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import de.velvetec.flirtwiese.Adapter.BaseAutoLoadAdapter;
import de.velvetec.flirtwiese.Adapter.ConversationListAdapter;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.Utils.IConversationsHelper;

import java.util.HashMap;
import java.util.Map;

import net.talrelia.helper.HelperFactory;

import org.springframework.http.HttpStatus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChatConversationsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChatConversationsFragment extends Fragment implements ConversationListAdapter.IConversationListCallback {
    /**
     * The host activity, set in onAttach; every user action goes through its
     * handleChatConversationsAction.
     */
    private IChatConversationsFragmentCallback _mListener;
    private ConversationListAdapter _adapter;
    /**
     * Screen name sent to analytics on each resume.
     */
    private static String fragmentName = "Chats Overview Screen";
    /**
     * Latest map from the conversation manager, replaced on resume and on each list broadcast; the
     * adapter always receives an array built from it.
     */
    private HashMap<Integer, ConversationRoute> _conversations;

    // Teaser view shown when there are no conversations
    private View _teaserOverlay;
    private View _root;

    public ChatConversationsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChatConversationsFragment.
     */
    public static ChatConversationsFragment newInstance() {
        return new ChatConversationsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for a host that does not implement the callback interface; the
            // rethrow names the activity in its message.
            _mListener = (IChatConversationsFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IChatConversationsFragmentCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _root = inflater.inflate(R.layout.fragment_chatview, null);
        _teaserOverlay = _root.findViewById(R.id.teaser_overlay_root);
        // Starts hidden. The GONE state matters because the conversations receiver only fades the
        // teaser in when it finds it GONE, and the hide animation ends GONE as well.
        _teaserOverlay.setVisibility(View.GONE);
        fadeOut(_teaserOverlay, true);

        // Init Teaser View now
        _initTeaserView();

        RecyclerView listView = (RecyclerView) _root.findViewById(R.id.chatList);
        _adapter = new ConversationListAdapter(inflater, this);
        listView.setAdapter(_adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        // Loads more when the adapter reports the end of the list, passing 15 and the current row
        // count; with 30 rows shown, for example, the call is requestConversations(15, 30).
        _adapter.setEndOfListReachedListener(new BaseAutoLoadAdapter.EndOfListReachedListener() {
            @Override
            public void endOfListReached() {
                IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                dataService.requestConversations(15, _adapter.getItemCount());
            }
        });

        // Request conversations
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // Starts the first load. The result arrives as a broadcast, which reaches this fragment
        // only after onResume has attached the receivers.
        dataService.requestConversations();

        return _root;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register broadcast receivers
        _attachBroadcastListeners();

        // Show view, but attention, data will be loaded asnychronously from
        // web service
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // Shows whatever the conversation manager already holds, which may be empty, so the list
        // is filled from cache while the request runs.
        _conversations = dataService.getChatConversationManager().getConversations();

        IConversationsHelper conversationsHelper = HelperFactory.getInstance().getService(IConversationsHelper.class);
        ConversationRoute [] convArray = conversationsHelper.convertConversationRouteListToArray(_conversations);

        _adapter.updateList(convArray);

        // Analytics push
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPause() {
        // Receivers are detached here to pair with the attach in onResume. A broadcast sent while
        // paused is missed; onResume re-reads the cached map to catch up.
        super.onPause();

        // Dismiss progress dialog
        FwViewManager.dismissProgressDialog();

        // Detach broadcast listeners
        _detachBroadcastListeners();
    }


    @Override
    public void openConversation(ConversationRoute conversationRoute) {
        // Adapter callback for a tapped row: wraps the route under the conversationRoute key and
        // asks the host for ShowChat.
        HashMap<ChatConversationsArg, Object> args = new HashMap<>();
        args.put(ChatConversationsArg.conversationRoute, conversationRoute);
        _mListener.handleChatConversationsAction(ChatConversationsAction.ShowChat, args);
    }

    // ------------------------------------ Teaser view-----------------------------------------
    private void _initTeaserView() {
        // Calling this again, as the error handler does, just sets the same listeners, colors and
        // titles anew.
        ColorButton playMatchGameButton = (ColorButton) _teaserOverlay.findViewById(R.id.teaser_play_matchgame_button);
        playMatchGameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No argument map is sent with PlayMatchGameDesired or RadarDesired, so the host
                // receives null.
                _mListener.handleChatConversationsAction(ChatConversationsAction.PlayMatchGameDesired, null );
            }

        });

        int matchGameButtonColor = ContextCompat.getColor(getActivity(), R.color.lov_color_complementary_two);
        String matchGameButtonTitle = getString(R.string.lov_string_main_play_matchgame);

        playMatchGameButton.setColor(matchGameButtonColor);
        playMatchGameButton.setText(matchGameButtonTitle);

        ColorButton playRadarButton = (ColorButton) _teaserOverlay.findViewById(R.id.teaser_radar_button);

        int radarButtonColor = ContextCompat.getColor(getActivity(), R.color.lov_color_main_cta);
        String radarButtonTitle = getString(R.string.lov_string_main_play_radar);

        playRadarButton.setColor(radarButtonColor);
        playRadarButton.setText(radarButtonTitle);

        playRadarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Open RadarView
                _mListener.handleChatConversationsAction(ChatConversationsAction.RadarDesired, null);
            }

        });
    }


    /**
     * hide true fades the view from opaque to transparent and ends GONE. hide false makes it
     * visible first, fades it in from transparent and ends VISIBLE. Both take 250 ms.
     */
    private void fadeOut(final View v, final boolean hide)
    {
        // The view is made visible before a fade-in so the animation can be seen. A fade-out
        // leaves it VISIBLE for the 250 ms until the end listener runs.
        if(!hide)
            v.setVisibility(View.VISIBLE);

        float alt = (hide) ? 1.f : 0.f;
        float neu = (!hide) ? 1.f : 0.f;

        AlphaAnimation an = new AlphaAnimation(alt, neu);
        an.setDuration(250);

        an.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                // AlphaAnimation only changes drawing, and the view returns to full alpha when it
                // ends, so the final visibility set here is what keeps a faded-out view hidden.
                int endVisibility = (hide) ? View.GONE : View.VISIBLE;
                v.setVisibility(endVisibility);
            }
        });

        v.startAnimation(an);
    }

    // -------------------------------------------------------------------------------------------
    // -------------------------------------  BROADCAST HANDLING -------------------------------
    // -------------------------------------------------------------------------------------------

    // ------------------------------------- BROADCAST HANDLER --------------------------------------------------
    private BroadcastReceiver _conversationsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered for both the conversations-finished and the socket message broadcasts; it
            // rebuilds the list from the manager's map, not from the intent.
            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            _conversations = dataService.getChatConversationManager().getConversations();

            // Copies the values in the map's own iteration order, and the adapter shows them in
            // that order.
            ConversationRoute [] tmplist = new ConversationRoute[_conversations.size()];
            int i = 0;
            for(Map.Entry<Integer, ConversationRoute> mapEntry : _conversations.entrySet())
            {
                tmplist[i] = mapEntry.getValue();
                ++i;
            }

            _adapter.updateList(tmplist);

            // The teaser shows when the list is empty and hides when it is not. The visibility
            // checks keep a repeated broadcast from starting a fade toward a state already
            // reached.
            if (_conversations.isEmpty() && _teaserOverlay.getVisibility() == View.GONE)
                fadeOut(_teaserOverlay, false);

            if (!_conversations.isEmpty() && _teaserOverlay.getVisibility() == View.VISIBLE)
                fadeOut(_teaserOverlay, true);

            // Closes any progress dialog once a list update arrives.
            FwViewManager.dismissProgressDialog();
        }
    };

    private BroadcastReceiver _conversationsMarkAsReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes rows after conversations were marked read, using the helper's conversion
            // instead of the loop above; the teaser is left as it is.
            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
            _conversations = dataService.getChatConversationManager().getConversations();
            IConversationsHelper conversationsHelper = HelperFactory.getInstance().getService(IConversationsHelper.class);
            ConversationRoute [] arrayConv = conversationsHelper.convertConversationRouteListToArray(_conversations);
            _adapter.updateList(arrayConv);
        }
    };

    BroadcastReceiver _configInformationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Config updates only redraw the existing rows; nothing is fetched.
            _adapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // extract our message from intent
            DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier)intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            HttpStatus status = (HttpStatus) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Error_Code");

            // A 403 is ignored. Any other error shows the teaser only when the failed request was
            // the conversations list and no row is displayed, for example a failed first load with
            // an empty adapter.
            if (status.value() == 403) // Forbidden
            {
                // Nothing to do here
            }
            else if (requestIdentifier == DataServiceGlobals.RequestIdentifier.ChatConversations && _adapter.getItemCount() == 0)
            {
                // Use teaser view
                _initTeaserView();
                fadeOut(_teaserOverlay, false);
            }
        }
    };

    /**
     * Called from onResume; each receiver registered here needs its unregister in
     * _detachBroadcastListeners, which onPause calls.
     */
    private void _attachBroadcastListeners() {
        // Conversations
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_conversationsReceiver,
                new IntentFilter("NOTIF_API_Chat_Conversations_Finished"));

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_conversationsMarkAsReadReceiver,
                new IntentFilter("NOTIF_API_Chat_Conversation_Messages_Mark_As_Read_Finished"));

        // The same receiver handles incoming socket messages, so a new message rebuilds the list
        // and may hide the teaser.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_conversationsReceiver,
                new IntentFilter("NOTIF_SOCKET_Conversation_Message_Recieved_Finished"));

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_configInformationReceiver,
                new IntentFilter("NOTIF_Config_Finished"));

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_handleApiError,
                new IntentFilter("NOTIF_API_Request_Error"));
    }

    private void _detachBroadcastListeners() {

        // Conversatins
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_conversationsReceiver);
        // One unregister removes a receiver from every filter it was registered with, so
        // _conversationsReceiver needs only the single call above.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_conversationsMarkAsReadReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_configInformationReceiver);

        // Error
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_handleApiError);

    }

}
