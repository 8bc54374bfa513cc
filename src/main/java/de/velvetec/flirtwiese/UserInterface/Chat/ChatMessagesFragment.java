/*
 * Shows a chat with one user profile: a bottom-anchored message list, the per-message price, a
 * draft restored from the conversation manager, and a send button that posts the typed text
 * through the data service. Loading is asynchronous. onResume registers local broadcast receivers
 * and requests the profile (by slug), the conversation route or the messages. The receivers reload
 * messages from the conversation manager into the adapter, chain a received route into a messages
 * request, or store a fetched profile and rebuild toolbar and menu. onPause unregisters the
 * receivers, dismisses any progress dialog and saves the draft. Actions the host must carry out,
 * such as opening a profile or the gift view, go through the activity callback set in onAttach.
 */
package de.velvetec.flirtwiese.UserInterface.Chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import de.velvetec.flirtwiese.Adapter.ConversationMessagesListAdapter;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.ChatConversationManager;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.Message;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.Notifications.NotificationManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedCallback;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUtilsHelper;

import java.util.Date;
import java.util.HashMap;

import net.talrelia.helper.HelperFactory;
import net.talrelia.helper.IContextHelper;

public class ChatMessagesFragment extends LovidooFragmentBase {

    // Analytics
    private static String fragmentName = "Chat Screen";

    // fixed parameters
    public static String UserProfileArgumentKey = "userprofile";

    // Interaction
    private IChatConversationsFragmentCallback _callback;

    private ConversationMessagesListAdapter _adapter;
    private View _root;
    /**
     * Latest message array read from the conversation manager; it is replaced when the view is
     * created and on every messages broadcast, and handed to the adapter as a whole.
     */
    private Message _messages[];
    private ChatConversationManager _conversationManager;
    /**
     * Filled from the serializable argument in onCreateView or later from a profile-details
     * response. While it is null, onResume only requests the profile by slug and skips draft
     * restore and conversation loading.
     */
    private UserProfile _userToChatWith = null;



    /**
     * Precondition: the profile must be non-null, since its id is read right away. It is stored
     * twice: whole under UserProfileArgumentKey and as an int under "USER_ID", which toolbar and
     * menu use to fetch the profile again from the data service. No "USER_SLUG" is set here.
     */
    public static ChatMessagesFragment newInstance(UserProfile showChatWithUserProfile)
    {
        // instantiate and repack if needed
        ChatMessagesFragment fragment = new ChatMessagesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ChatMessagesFragment.UserProfileArgumentKey, showChatWithUserProfile);
        args.putInt("USER_ID", showChatWithUserProfile.getProfileId());
        fragment.setArguments(args);
        return fragment;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Fragment Lifecycle
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onToolbarInitialization(){
        // Runs on first setup and again from _userProfileDetailsReceiver once the profile arrives.
        // The subtitle comes from the profile fetched by "USER_ID", for example the last-online
        // string plus " " plus the elapsed-time text. The title comes from _userToChatWith.
        super.onToolbarInitialization();
        toolbar.setVisibility(View.VISIBLE);
        String strAdditionalToolbarTitle = "";
        // Data Service to update viewed profile details
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        IUtilsHelper utilsHelper = HelperFactory.getInstance().getService(IUtilsHelper.class);
        IContextHelper contextHelper = HelperFactory.getInstance().getService(IContextHelper.class);

        Bundle arguments = this.getArguments();
        // set subtitle
        if (arguments != null) {
            if (arguments.containsKey("USER_ID")) {
                // Get user id from arguments
                int userId = arguments.getInt("USER_ID");
                // Get user profile
                UserProfile currentUserProfile = flirtDataService.getUserProfileById(userId);
                if (currentUserProfile!= null) {
                    Date lastOnlineAction = currentUserProfile.getLastOnlineActionAt();
                    if (lastOnlineAction != null && !lastOnlineAction.toString().contentEquals("")) {
                        // The elapsed text comes from the utils helper, given the context helper
                        // and the last online action date.
                        strAdditionalToolbarTitle = getString(R.string.lov_string_last_time_online) + " " + utilsHelper.getElapsedTimeAsString(contextHelper, lastOnlineAction);
                    }
                    else {
                        strAdditionalToolbarTitle = "";
                    }
                }
            }
        }
        // Try to get the infos from UserProfile
        if (_userToChatWith != null) {
            toolbar.setTitle(_userToChatWith.getUsername());
            toolbar.setSubtitle(strAdditionalToolbarTitle);
            toolbar.setSubtitleTextAppearance(getActivity(), R.style.lov_chat_subtitle);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chatconversation, menu);
        // The single menu item shows the chat partner's picture and opens their profile.
        final MenuItem profileItem = menu.findItem(R.id.menu_chat_conversation_profile);
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        UserProfile currentUserProfile = null;
        Bundle arguments = this.getArguments();
        if (_userToChatWith != null) {
            currentUserProfile = _userToChatWith;
        }
        // a profile id from the arguments takes precedence
        if (arguments != null) {
            if (arguments.containsKey("USER_ID")) {
                int userId = arguments.getInt("USER_ID");
                currentUserProfile = dataService.getUserProfileById(userId);
            }
        }
        // If neither source gives a profile, the item keeps its default icon and gets no click
        // listener. After a profile response, invalidateOptionsMenu runs this method again.
        if (currentUserProfile != null) {
            // Final copy so the click listener can capture the id.
            final int userId = currentUserProfile.getProfileId();
            // Load user picture as menu icon
            ImageDescription userProfileImage = currentUserProfile.getImageDescription();
            String string = userProfileImage.getImageSquareMediumURL();
            // The round bitmap arrives later through the callback, so the icon changes after the
            // menu has been shown.
            imageHelper.loadRoundBitmapForUrl(string, new IBitmapLoadedCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // The load can finish after the fragment has been detached. getResources()
                    // would then throw IllegalStateException, so the result is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    profileItem.setIcon(drawable);
                }
            });
            profileItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // _callback is null when the activity does not implement the interface or
                    // after onDetach.
                    if (_callback != null) {
                        HashMap<ChatConversationsArg, Object> args = new HashMap<>();
                        args.put(ChatConversationsArg.UserProfileId, userId);
                        _callback.handleChatConversationsAction(ChatConversationsAction.UserProfileDesired, args);
                    }
                    // The click is consumed even when no callback handles it.
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter is created before the arguments are read, so the list starts out empty.
        _root = inflater.inflate(R.layout.fragment_chatview_messages, container, false);
         // create adapter
        _adapter = new ConversationMessagesListAdapter(inflater, getActivity());

        // get user to chat with and chat conversation
        if (getArguments() != null && getArguments().containsKey(ChatMessagesFragment.UserProfileArgumentKey)) {
            _userToChatWith = (UserProfile)getArguments().get(ChatMessagesFragment.UserProfileArgumentKey);
        }

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // The same conversation manager provides cached messages, saved drafts and route knowledge
        // for all later steps.
        _conversationManager = flirtDataService.getChatConversationManager();

        // Set up message list
        RecyclerView twoWayView = (RecyclerView) _root.findViewById(R.id.chatMessageList);
        // reverseLayout is true, so adapter position 0 sits at the bottom and the list fills
        // upward from the input field.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);

        twoWayView.setLayoutManager(llm);
        twoWayView.setAdapter(_adapter);

        // Calculate cost
        int costPerMessage = flirtDataService.getPriceForIdentifier("send_message");
        TextView sendMessageCostsTextView = (TextView)_root.findViewById(R.id.chat_message_costs);
        sendMessageCostsTextView.setText(getString(R.string.lov_string_chat_costs, costPerMessage));

        // load known chat messages
        if (_userToChatWith != null){
            // Cached messages are shown at once. The network request in onResume later refreshes
            // them through _conversationMessagesReceiver.
            _messages = _conversationManager.getMessagesForConversationWithUserProfile(_userToChatWith);
            _adapter.updateList(_messages);
        }
        return _root;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only activities implementing the interface are stored. Any other activity leaves
        // _callback null, and every use of it checks for null.
        if (activity instanceof IChatConversationsFragmentCallback) {
            try {
                _callback = (IChatConversationsFragmentCallback) activity;
            }
            catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement IChatConversationsFragmentCallback");
            }
        }
    }

    @Override
    public void onDetach(){
        // Cleared so that clicks or menu actions after detaching cannot reach the old activity.
        _callback = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Attach listener
        _attachBroadcastListeners();
        _attachActionListeners();

        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // Slug path: only the profile is requested here. _userProfileDetailsReceiver continues
        // with the conversation once the response arrives.
        if (_userToChatWith == null){
            Bundle args = getArguments();
            if (args.containsKey("USER_SLUG")){
                String mUserSlug = args.getString("USER_SLUG");
                flirtDataService.requestProfileDetails(mUserSlug);
                // This dialog is dismissed by the messages or route receiver, by the error
                // receiver, or by onPause.
                FwViewManager.showProgressDialog(getActivity(), "", "");
            }
        }
        else {
            // restore text
            String savedConversationContent = _conversationManager.getSavedConversationContent(_userToChatWith);
            // The draft is only written back when it is non-null and non-empty, so an empty saved
            // value leaves the field as it is.
            if (savedConversationContent != null && !savedConversationContent.isEmpty()) {
                ((TextView) _root.findViewById(R.id.chatview_fragment_message_edit_textfield)).setText(_conversationManager.getSavedConversationContent(_userToChatWith));
            }

            // Check conversation route to get server info. If its unknown, we need to get the info first
            _requestConversation();
        }

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }

    /**
     * Shows a progress dialog, then follows one of two paths. With a known route the messages are
     * requested directly. Otherwise the route is requested first, and _conversationRouteReceiver
     * requests the messages when it arrives. Either path ends in _conversationMessagesReceiver,
     * which dismisses the dialog.
     */
    private void _requestConversation() {
        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        // request conversation messages
        FwViewManager.showProgressDialog(getActivity(), "", "");

        if (flirtDataService.getChatConversationManager().isConversationRouteKnownForUserProfile(_userToChatWith)) {
            flirtDataService.requestConversationMessages(_userToChatWith);
        } else {
            flirtDataService.requestConversation(_userToChatWith);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // remove listener
        _detachBroadcastListeners();
        _detachActionListeners();

        // The receivers that would dismiss the dialog are already unregistered, so it is closed
        // here.
        FwViewManager.dismissProgressDialog();

        // Persist message content
        EditText newMessageEditText           = ((EditText) _root.findViewById(R.id.chatview_fragment_message_edit_textfield));
        // save conversation input content unless it equals the hint text
        if (!newMessageEditText.getText().toString().contentEquals(getActivity().getResources().getString(R.string.lov_string_chat_hint))) {
            // The draft is stored per profile, and onResume restores it.
            _conversationManager.saveConversationContent(newMessageEditText.getText().toString(), _userToChatWith);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Broadcast reactions
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private BroadcastReceiver _conversationMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i){
            FwViewManager.dismissProgressDialog();
            if (_userToChatWith != null) {
                _messages = _conversationManager.getMessagesForConversationWithUserProfile(_userToChatWith);
                // update adapter
                if (_messages != null) {
                    // mark unread message as read if any exist
                    boolean thereIsOneUnread = false;
                    for (Message message : _messages) {
                        // The sender's id is compared with the current user's id to find messages
                        // from the other side.
                        int profileIdFromUser = message.getFromUser().getProfileId();
                        IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                        int selfUserId = flirtDataService.getCurrentUser().getProfileId();
                        // At most one read request is sent per broadcast, triggered by the first
                        // message from the other user that has no read date. For example, [mine,
                        // theirs unread, theirs unread] gives one
                        // changeConversationMessagesStateToRead call covering the whole
                        // conversation.
                        if (!thereIsOneUnread && profileIdFromUser != selfUserId && message.getReadAt() == null) {
                            thereIsOneUnread = true;
                            // mark unread as read
                            flirtDataService.changeConversationMessagesStateToRead(_userToChatWith);
                        }
                    }
                    // The adapter always gets the full array, not a diff.
                    _adapter.updateList(_messages);
                }
            }
        }
    };

    private BroadcastReceiver _configInformationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i){
            // Rebinds every visible row after a config update, without reloading any messages.
            _adapter.notifyDataSetChanged();
        }
    };

    private BroadcastReceiver _conversationRouteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i){
            ConversationRoute route = (ConversationRoute)i.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            // A missing route ends the loading with nothing more to request. Otherwise the
            // progress dialog stays open until the messages broadcast dismisses it.
            if (route == null) {
                // dismiss progress
                FwViewManager.dismissProgressDialog();
            }
            else {
                // request conversation messages
                IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                flirtDataService.requestConversationMessages(_userToChatWith);
            }
        }
    };

    private BroadcastReceiver _userProfileDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i){
            // Broadcasts that arrive while the fragment is being removed are ignored.
            if (!isRemoving()) {
                // check if notification contains profile object in data
                if (i.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                    ProfilesResponse response = (ProfilesResponse) i.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    // Once the profile is set, the conversation is loaded, the toolbar is rebuilt
                    // and the menu is invalidated. The rebuilt menu uses this profile unless the
                    // arguments also hold a "USER_ID".
                    _userToChatWith = response.getProfile();
                    _requestConversation();
                    onToolbarInitialization();
                    getActivity().invalidateOptionsMenu();
                }
            }
        }
    };

    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i){
            // Every request error comes through one action. The request code decides which
            // failures concern this screen.
            DataServiceGlobals.RequestIdentifier request = (DataServiceGlobals.RequestIdentifier)i.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            if (request == DataServiceGlobals.RequestIdentifier.ChatMessages
                || request == DataServiceGlobals.RequestIdentifier.ChatConversation)
            {
                // A failed messages or route request would otherwise leave the progress dialog
                // spinning.
                FwViewManager.dismissProgressDialog();
            }
            if (request == DataServiceGlobals.RequestIdentifier.UserProfileDetails) {
                // If user profile details request fails, retry it with the user slug from arguments
                if (isVisible()) {
                    if (_userToChatWith == null) {
                        Bundle args = getArguments();
                        if (args.containsKey("USER_SLUG")) {
                            String mUserSlug = args.getString("USER_SLUG");
                            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                            dataService.requestProfileDetails(mUserSlug);
                            FwViewManager.showProgressDialog(getActivity(), "", "");
                        }
                        // if user slug is missing, we have no way to retry loading, so show an error here
                        else {
                            // Without a slug there is nothing to retry with, so a general error
                            // notification is shown instead.
                            NotificationManager notificationManager = new NotificationManager(getActivity());
                            notificationManager.showGeneralErrorNotification();
                        }
                    }
                }
            }
        }
    };




    /**
     * The same messages receiver is registered under four filters, and each action triggers the
     * same reload.
     */
    private void _attachBroadcastListeners()
    {
        // BroadcastReceivers (DataService)
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_conversationMessagesReceiver,
                new IntentFilter("NOTIF_API_Chat_Conversation_Messages_Finished"));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_conversationMessagesReceiver,
                new IntentFilter("NOTIF_SOCKET_Conversation_Message_Recieved_Finished"));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_conversationMessagesReceiver,
                new IntentFilter("NOTIF_SOCKET_Conversation_Message_Marked_As_Read_Recieved_Finished"));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_conversationMessagesReceiver,
                new IntentFilter("NOTIF_SOCKET_New_Conversation_Route_Recieved_Finished"));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_conversationRouteReceiver,
                new IntentFilter("NOTIF_API_Chat_Conversation_Finished"));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_configInformationReceiver,
                new IntentFilter("NOTIF_Config_Finished"));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_userProfileDetailsReceiver,
                new IntentFilter("NOTIF_API_UserProfileDetails_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(_handleApiError,
                new IntentFilter("NOTIF_API_Request_Error"));
    }

    /**
     * unregisterReceiver drops every filter a receiver was registered with, so one call per
     * receiver undoes all of _attachBroadcastListeners.
     */
    private void _detachBroadcastListeners()
    {
        // BroadcastReceivers (DataService)
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_conversationMessagesReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_conversationRouteReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_configInformationReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_userProfileDetailsReceiver);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(_handleApiError);
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////


    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Listener
    /////////////////////////////////////////////////////////////////////////////////////////////////
    private void _attachActionListeners() {
        // Pressing send posts the text unless it equals the default placeholder string. In both
        // cases the field is cleared and the saved draft removed.
        ImageButton imageButton = (ImageButton)_root.findViewById(R.id.chatview_fragment_send_message_button);
        imageButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                EditText newMessageEditText   = ((EditText) _root.findViewById(R.id.chatview_fragment_message_edit_textfield));
                // ignore send action if edit text contains the default message
                if (!newMessageEditText.getText().toString().contentEquals(
                        getActivity().getResources().getString(R.string.IDS_CHAT_DEFAULT_MESSAGE_PLACEHOLDER)
                )) {
                    // send the message
                    IFlirtDataService flirtDataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                    flirtDataService.postConversationMessage(_userToChatWith, newMessageEditText.getText().toString());
                }
                // remove edit text
                newMessageEditText.setText("");
                // remove its message data if any exists
                _conversationManager.removeConversationContent(_userToChatWith);
            }
        });
        // Unlike the profile menu item, this action passes the whole profile object, not its id.
        _root.findViewById(R.id.chatview_fragment_send_gift_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (_callback != null) {
                    HashMap<ChatConversationsArg, Object> args = new HashMap<>();
                    args.put(ChatConversationsArg.userProfile, _userToChatWith);
                    _callback.handleChatConversationsAction(ChatConversationsAction.ShowGiftView, args);
                }
            }
        });
    }

    /**
     * Called from onPause. The views survive while the fragment is paused, so the clicks are cut
     * off here and reattached in onResume.
     */
    private void _detachActionListeners(){
        ImageButton imageButton = (ImageButton)_root.findViewById(R.id.chatview_fragment_send_message_button);
        imageButton.setOnClickListener(null);
        _root.findViewById(R.id.chatview_fragment_send_gift_button).setOnClickListener(null);
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////
}
