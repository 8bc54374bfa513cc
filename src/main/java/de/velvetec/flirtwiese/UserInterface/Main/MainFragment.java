/*
 * Runs the main screen, which shows the user's latest matches, the nearest profiles from the last
 * radar search and the newest chats. All data is read from IFlirtDataService and the other
 * helpers, which HelperFactory returns. Each section is rebuilt in onResume and again when a local
 * broadcast arrives: the receivers are registered in onStart and removed in onStop. User choices
 * are not handled here but passed to the host activity as a MainFragmentAction, with an optional
 * map whose MainFragmentArgs.UserProfileId key holds an int profile id. The inflated root view is
 * cached in _rootView and reused until onDestroy, while the neighborhood adapter is replaced each
 * time profiles arrive.
 */
package de.velvetec.flirtwiese.UserInterface.Main;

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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import de.velvetec.flirtwiese.Adapter.ConversationListAdapter;
import de.velvetec.flirtwiese.Adapter.MatchesAdapter;
import de.velvetec.flirtwiese.Adapter.ProfilesInNeighborhoodAdapter;
import de.velvetec.flirtwiese.Controller.IUserPermissionController;
import de.velvetec.flirtwiese.Controller.UserPermissionController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SearchProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Contacts.MatchViewIdentifier;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PreviewItem.IUserPreviewItemCallback;
import de.velvetec.flirtwiese.Utils.IBitmapLoadedCallback;
import de.velvetec.flirtwiese.Utils.IConversationsHelper;
import de.velvetec.flirtwiese.Utils.IImageHelper;
import de.velvetec.flirtwiese.Utils.IUserHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.talrelia.helper.HelperFactory;

public class MainFragment extends LovidooFragmentBase implements
        ConversationListAdapter.IConversationListCallback {

    /**
     * Argument key. When the arguments hold true for it, onCreateView reports FragmentDisplayed to
     * the host, and it does so only on the call that inflates the view.
     */
    public static final String INFORM_CALLBACK_WHEN_DISPLAYED = "INFORM_CALLBACK_WHEN_DISPLAYED";
    /**
     * Screen name sent to AnalyticsTracker as an open-screen event on every onResume.
     */
    private static String fragmentName = "Main Screen";
    /**
     * Inflated once and then returned by each later onCreateView, so the view hierarchy and its
     * state are kept. The votes and chat-conversation receivers rebuild their sections from this
     * field rather than from getView().
     */
    private View _rootView;
    private ProfilesInNeighborhoodAdapter _profilesInNeighborhoodAdapter;
    /**
     * Passed to ConversationListAdapter as the number of conversations the chat list may show.
     */
    private final int MAX_COUNT_OF_NEWEST_CHATS = 4;
    /**
     * Passed to ProfilesInNeighborhoodAdapter as the number of nearby profiles it may show.
     */
    private final int MAX_COUNT_OF_NEIGHBORHOOD_PROFILES = 10;

    /**
     * Fires for socket message notifications and rebuilds the chat list. getView() can return null
     * here, and _updateNewChatsList then does nothing.
     */
    private BroadcastReceiver _conversationsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            View view = getView();
            _updateNewChatsList(view);
        }
    };

    /**
     * The host activity, set in onAttach and set back to null in onDetach. Most click handlers
     * check it for null because clicks and loads can finish after detach.
     */
    private IMainFragmentCallback _callback = null;

    /**
     * Fragments that the framework recreates need a public constructor with no arguments, so this
     * one must stay.
     */
    public MainFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called and the profile icon is not added
        // to the toolbar.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Setup runs only when no view is cached. The adapter, the hidden teaser and the
        // FragmentDisplayed report therefore happen once for each fragment instance, until
        // onDestroy clears _rootView.
        if (_rootView == null) {

            _rootView = inflater.inflate(R.layout.fragment_main, container, false);
            RecyclerView _matchesInNeighborhoodListView = (RecyclerView) _rootView.findViewById(R.id.mainfragment_matches_in_neighborhood_recyclerview);
            // The list gets an empty adapter straight away so it has one before any profiles
            // arrive. _updateUsersInNeighborhood replaces this adapter when profiles are
            // available.
            _profilesInNeighborhoodAdapter = new ProfilesInNeighborhoodAdapter(getActivity());
            _matchesInNeighborhoodListView.setAdapter(_profilesInNeighborhoodAdapter);

            // The teaser starts hidden. _updateNewChatsList shows it only when there are no
            // conversations.
            _rootView.findViewById(R.id.teaser_overlay_root).setVisibility(View.GONE);

            if (getArguments() != null) {
                if (getArguments().containsKey(INFORM_CALLBACK_WHEN_DISPLAYED)) {
                    Boolean informCallback = getArguments().getBoolean(INFORM_CALLBACK_WHEN_DISPLAYED);
                    if (informCallback == true) {
                            // onAttach runs before onCreateView in the fragment lifecycle, so
                            // _callback has been assigned by the time this line runs.
                            _callback.handleMainFragmentAction(MainFragmentAction.FragmentDisplayed, null);
                    }
                }
            }
        }

        return _rootView;

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // If the activity does not implement the interface, the ClassCastException is thrown
            // again with a message that names the activity.
            _callback = (IMainFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IMainFragmentCallback");
        }
    }

    @Override
    public void onDetach() {

        if (_callback != null) {
            _callback = null;
        }

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Drops the cached view and the adapter so they can be collected while the fragment object
        // itself may still be referenced.
        if (_rootView != null) {
            _rootView = null;
        }

        if (_profilesInNeighborhoodAdapter != null) {
            _profilesInNeighborhoodAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        // toolbar is inherited from LovidooFragmentBase. It is made visible and given the
        // main-screen title.
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.lov_string_navigation_menu_main);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        final MenuItem profileItem = (MenuItem) menu.findItem(R.id.menu_main_profile);

        HelperFactory factory = HelperFactory.getInstance();
        final IFlirtDataService dataService = (IFlirtDataService) factory.getService(IFlirtDataService.class);
        final IImageHelper imageHelper = (IImageHelper) factory.getService(IImageHelper.class);
        // If there is no current user, no image is requested and the icon defined in the menu
        // resource stays.
        final UserProfile currentUserProfile = dataService.getCurrentUser();
        if (currentUserProfile != null) {
            final ImageDescription userProfileImage = currentUserProfile.getImageDescription();
            final String string = userProfileImage.getImageSquareMediumURL();
            // The round bitmap loads asynchronously, so the callback can arrive after the fragment
            // has left its activity.
            imageHelper.loadRoundBitmapForUrl(string, new IBitmapLoadedCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // getResources() needs an attached fragment. When the fragment is no longer
                    // added, the bitmap is dropped and the icon is left as it is.
                    if (!MainFragment.this.isAdded()) {
                        return;
                    }
                    Drawable drawable = new BitmapDrawable(MainFragment.this.getResources(), bitmap);
                    profileItem.setIcon(drawable);
                }
            });
        }



        // The current user is looked up again at click time, so the profile id sent is the one
        // valid when the item is tapped, not when the menu was built.
        profileItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (_callback != null) {

                    UserProfile selfUser = dataService.getCurrentUser();
                    if (selfUser != null) {
                        int selfProfileId = selfUser.getProfileId();
                        HashMap<MainFragmentArgs, Object> args = new HashMap<>();
                        args.put(MainFragmentArgs.UserProfileId, selfProfileId);
                        _callback.handleMainFragmentAction(MainFragmentAction.SelfUserProfileDesired, args);
                    }
                }


                // Returning true consumes the click, so the click is not also passed to
                // onOptionsItemSelected.
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and unregistered in onStop by _detachListeners, so broadcasts
        // only reach a visible fragment.
        _attachListeners(getView());
    }

    @Override
    public void onResume() {
        // getView() is null if this fragment created no view. In that case the neighborhood
        // section is skipped, and the two update calls below check for null themselves.
        View view = getView();

        HelperFactory factory = HelperFactory.getInstance();
        IFlirtDataService dataServices = (IFlirtDataService) factory.getService(IFlirtDataService.class);

        if (view != null) {
            // The radar users are copied into an array because _updateUsersInNeighborhood takes an
            // array. An empty list leads there to the progress container being shown.
            ArrayList<UserProfile> radarUsers = dataServices.getLastRadarUsers();
            UserProfile[] profiles = new UserProfile[radarUsers.size()];
            for (int i=0; i<radarUsers.size(); i++) {
            profiles[i] = radarUsers.get(i);
            }
            _updateUsersInNeighborhood(view, profiles);

            RecyclerView _matchesInNeighborhoodListView =
                    (RecyclerView) view.findViewById(R.id.mainfragment_matches_in_neighborhood_recyclerview);


            // With the list and the adapter both present, the host is asked to load the profiles
            // in the neighborhood. New results, once broadcast as a finished search, are applied
            // by _handleUserProfilesSearchReceived.
            if ((_matchesInNeighborhoodListView != null) &&
                    (_profilesInNeighborhoodAdapter !=null)) {
                _callback.handleMainFragmentAction(MainFragmentAction.ProfilesInNeighborhoodDesired, null);
            }
        }

        // Both sections are rebuilt from the data service on every resume, so they reflect changes
        // made while the fragment was hidden.
        _updateNewMatchesList(view);
        _updateNewChatsList(view);

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);

        super.onResume();
    }

    @Override
    public void onStop() {

        View view = getView();

        // Removes the same four receivers that onStart registered, so no broadcast updates a
        // stopped fragment.
        _detachListeners(view);

        super.onStop();
    }


    // region ConversationListAdapter.IConversationListCallback implementation



    @Override
    public void openConversation(final ConversationRoute conversationRoute) {
        // Routes without a partner profile are ignored. Otherwise the partner's profile id is sent
        // with ChatWithUserDesired.
        if (_callback != null) {
            final UserProfile withUserProfile = conversationRoute.getWithUserProfile();
            if (withUserProfile != null) {
                int profileId = withUserProfile.getProfileId();
                HashMap<MainFragmentArgs, Object> args = new HashMap<>();
                args.put(MainFragmentArgs.UserProfileId, profileId);
                _callback.handleMainFragmentAction(MainFragmentAction.ChatWithUserDesired, args);
            }

        }
    }

    // endregion ConversationListAdapter.IConversationListCallback implementation

    // region internal methods

    private void _updateNewMatchesList(final View view) {
        // getActivity() is null after detach, and broadcasts or resumes can still reach this
        // method then. Both the view and the context must be present.
        Context context = getActivity();

        if ((view != null) && (context != null)) {

            HelperFactory factory = HelperFactory.getInstance();
            IFlirtDataService flirtDataService = (IFlirtDataService) factory.getService(IFlirtDataService.class);
            UserProfile[] votes = flirtDataService.getVotesForUserProfile();
            // Matches are derived from the vote profiles of the current user, which are kept in
            // the data service.
            ArrayList<UserProfile> matches = flirtDataService.getMatchesFromUserProfiles(votes);

            RecyclerView newMatchesTwoWayView = (RecyclerView) view.findViewById(R.id.mainfragment_matches_recyclerview);

            if (newMatchesTwoWayView != null) {

                // With at least one match, the empty state is hidden and a new horizontal adapter
                // holds all matches; for example, 3 matches give 3 items. With none, the empty
                // state is shown instead.
                if (matches.size() > 0) {
                    _toogleNoMatchesAndPlayMatchGameView(view, false);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

                    // The permission controller is built from the current user and tells the
                    // adapter what this user may see of each match.
                    IUserPermissionController permissionController = new UserPermissionController(flirtDataService.getCurrentUser());

                    MatchesAdapter adapter = new MatchesAdapter(context, matches, MatchViewIdentifier.OnlyLatestMatchesView, new IUserPreviewItemCallback() {
                        @Override
                        public void onUserProfileClicked(int profileId) {
                            HashMap<MainFragmentArgs, Object> args = new HashMap<>();
                            args.put(MainFragmentArgs.UserProfileId, profileId);
                            if (_callback != null) {
                                _callback.handleMainFragmentAction(MainFragmentAction.OtherUserProfileDesired, args);
                            }
                        }
                    }, permissionController);

                    // Assign adapter to RecyclerView
                    newMatchesTwoWayView.setAdapter(adapter);
                    // A new layout manager is set on each rebuild, together with the new adapter.
                    newMatchesTwoWayView.setLayoutManager(layoutManager);
                } else {
                    // Removing the adapter makes the list stop showing matches from an earlier
                    // rebuild.
                    if (newMatchesTwoWayView.getAdapter() != null) {
                        newMatchesTwoWayView.setAdapter(null);
                    }

                    ImageView imageView = (ImageView) view.findViewById(R.id.mainfragment_play_match_game_background_imageview);
                     UserProfile selfUserProfile = flirtDataService.getCurrentUser();
                    if (selfUserProfile != null) {
                        // The placeholder shows the other gender: Male gets the female image and
                        // Female the male one. For any other gender the image from the layout
                        // stays.
                        if (selfUserProfile.getGenderIdentifier() == GenderIdentifier.Male) {
                            imageView.setImageResource(R.drawable.no_matches_placeholder_female);
                        } else
                        if (selfUserProfile.getGenderIdentifier() == GenderIdentifier.Female) {
                            imageView.setImageResource(R.drawable.no_matches_placeholder_male);
                        }
                    }
                    _toogleNoMatchesAndPlayMatchGameView(view, true);

                }
            }
        }
    }

    /**
     * With activate true, the background and the play-match-game button are shown and the subtitle
     * says there are no matches. With false, both are hidden and the subtitle switches to the
     * new-matches title.
     */
    private void _toogleNoMatchesAndPlayMatchGameView(View view, boolean activate) {
        Context context = getActivity().getApplicationContext();

        if ((context != null) && (view != null)) {
            HorizontalScrollView backgroundContainer = (HorizontalScrollView)view.findViewById(R.id.mainfragment_play_match_game_background_container);
            if (backgroundContainer != null) {

                if (activate == true) {
                    backgroundContainer.setVisibility(View.VISIBLE);
                } else {
                    backgroundContainer.setVisibility(View.GONE);
                }


            }
            ColorButton playMatchGameButton = (ColorButton) view.findViewById(R.id.mainfragment_play_match_game_color_button);
            if (playMatchGameButton != null) {
                if (activate == true) {

                    TextView subTitleTextView = (TextView) view.findViewById(R.id.mainfragment_matches_title_textview);
                    subTitleTextView.setText(getString(R.string.lov_string_main_no_macthes_text));

                    // The button's color and text are set in code each time the empty state is
                    // shown.
                    int color = ContextCompat.getColor(context,R.color.lov_color_complementary_two);
                    String string = getString(R.string.lov_string_main_play_matchgame);

                    playMatchGameButton.setVisibility(View.VISIBLE);
                    playMatchGameButton.setColor(color);
                    playMatchGameButton.setText(string);
                    playMatchGameButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (_callback != null) {
                                _callback.handleMainFragmentAction(MainFragmentAction.PlayMatchGameDesired, null);
                            }
                        }
                    });
                } else {
                    TextView subTitleTextView = (TextView) view.findViewById(R.id.mainfragment_matches_title_textview);
                    subTitleTextView.setText(getString(R.string.lov_string_main_new_matches));
                    playMatchGameButton.setVisibility(View.GONE);
                }


            }
        }
    }

    /**
     * With no conversations, the chat subtitle changes to the no-chats text and the teaser overlay
     * offers the match game and the radar. Otherwise the teaser is hidden and a list shows up to
     * MAX_COUNT_OF_NEWEST_CHATS conversations.
     */
    private void _updateNewChatsList(final View view) {

        Context context = getActivity();

        if ((view != null) && (context != null)) {
            HelperFactory factory = HelperFactory.getInstance();
            IFlirtDataService flirtDataService = (IFlirtDataService) factory.getService(IFlirtDataService.class);

            HashMap<Integer, ConversationRoute> conversations =
                    flirtDataService.getChatConversationManager().getConversations();

            if (conversations.size() == 0) {
                TextView subTitleTextView = (TextView) view.findViewById(R.id.mainfragment_chats_title_textview);
                subTitleTextView.setText(getString(R.string.lov_string_main_no_chats_text));


                // The teaser is looked up inside the given view, so it is only found when that
                // view is the fragment's root.
                View teaserView = view.findViewById(R.id.teaser_overlay_root);
                if (teaserView != null) {
                    teaserView.setVisibility(View.VISIBLE);
                    ColorButton playMatchGameButton = (ColorButton)teaserView.findViewById(R.id.teaser_play_matchgame_button);
                    playMatchGameButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _callback.handleMainFragmentAction(MainFragmentAction.PlayMatchGameDesired, null);
                        }
                    });
                    int color = ContextCompat.getColor(context,R.color.lov_color_complementary_two);
                    String string = getString(R.string.lov_string_main_play_matchgame);
                    playMatchGameButton.setColor(color);
                    playMatchGameButton.setText(string);


                    // The second teaser button leads to the radar and uses the main call-to-action
                    // color instead of the match-game color.
                    ColorButton playRadar = (ColorButton)teaserView.findViewById(R.id.teaser_radar_button);
                    color = ContextCompat.getColor(context,R.color.lov_color_main_cta);
                    string = getString(R.string.lov_string_main_play_radar);
                    playRadar.setColor(color);
                    playRadar.setText(string);
                    playRadar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _callback.handleMainFragmentAction(MainFragmentAction.RadarDesired, null);
                        }
                    });
                }


            } else {
                TextView subTitleTextView = (TextView) view.findViewById(R.id.mainfragment_chats_title_textview);
                subTitleTextView.setText(getString(R.string.lov_string_main_last_chats));

                View teaserView = view.findViewById(R.id.teaser_overlay_root);
                if (teaserView != null) {
                    teaserView.setVisibility(View.GONE);
                }

                // This fragment is passed as the list callback, so tapping a conversation row ends
                // up in openConversation.
                ConversationListAdapter conversationListAdapter = new ConversationListAdapter(LayoutInflater.from(context), this, MAX_COUNT_OF_NEWEST_CHATS);
                IConversationsHelper conversationsHelper = (IConversationsHelper)
                        factory.getService(IConversationsHelper.class);

                // The helper turns the map of conversations, keyed by integer, into the array that
                // updateList takes.
                ConversationRoute[] conversationRoutes =
                        conversationsHelper.convertConversationRouteListToArray(conversations);

                RecyclerView conversationListView =
                        (RecyclerView) view.findViewById(R.id.mainfragment_lastchats_recyclerview);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false);
                conversationListView.setLayoutManager(layoutManager);
                conversationListView.setAdapter(conversationListAdapter);

                // The list is filled only after the adapter has been attached to the RecyclerView
                // with its layout manager.
                conversationListAdapter.updateList(conversationRoutes);
            }
        }
    }

    /**
     * Shows the given profiles sorted by distance from the current user, or shows the progress
     * container when the array is null or empty.
     */
    private void _updateUsersInNeighborhood(final View view, UserProfile [] profileList) {

        Context context = getActivity();

        if ((view != null) && (context != null)) {

            if ((profileList != null) &&
                    (profileList.length > 0)) {

                view.findViewById(R.id.mainfragment_matches_in_neighborhood_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.mainfragment_matches_progress_container).setVisibility(View.GONE);

                HelperFactory factory = HelperFactory.getInstance();
                IFlirtDataService dataService = (IFlirtDataService) factory.getService(IFlirtDataService.class);
                IUserHelper userHelper = (IUserHelper) factory.getService(IUserHelper.class);


                RecyclerView matchesInNeighbourhoodListView =
                        (RecyclerView) view.findViewById(R.id.mainfragment_matches_in_neighborhood_recyclerview);
                // Two spans with horizontal orientation give two rows that scroll sideways,
                // filling each column with two items.
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
                matchesInNeighbourhoodListView.setLayoutManager(layoutManager);


                UserProfile selfUser = dataService.getCurrentUser();
                // Distances are computed relative to the current user, and the profiles are then
                // reordered to follow the sorted distance list.
                List<Map.Entry<Integer, Double>> sortedDistancesValues = userHelper.getSortedDistancesForUserProfiles(selfUser, profileList);
                ArrayList<UserProfile> sortedProfiles = userHelper.sortUserProfilesByDistanceList(profileList, sortedDistancesValues);
                IUserPermissionController permissionController = new UserPermissionController(dataService.getCurrentUser());

                // The field is replaced, not updated, so the adapter check in onResume sees the
                // newest adapter.
                _profilesInNeighborhoodAdapter =
                        new ProfilesInNeighborhoodAdapter(context, sortedProfiles, MAX_COUNT_OF_NEIGHBORHOOD_PROFILES, new ProfilesInNeighborhoodAdapter.IMainViewProfilesInNeighborhoodAdapterCallback() {

                    @Override
                    public void onProfileInNeighborhoodClicked(int profileId)
                    {
                        HashMap<MainFragmentArgs, Object> args = new HashMap<>();
                        args.put(MainFragmentArgs.UserProfileId, profileId);
                        if (_callback != null) {
                            _callback.handleMainFragmentAction(MainFragmentAction.OtherUserProfileDesired, args);
                        }
                    }
                }, permissionController);
                matchesInNeighbourhoodListView.setAdapter(_profilesInNeighborhoodAdapter);

            } else {
                // INVISIBLE keeps the space of the list reserved while the progress container is
                // shown, so the layout does not jump when profiles arrive.
                view.findViewById(R.id.mainfragment_matches_in_neighborhood_container).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.mainfragment_matches_progress_container).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers four receivers with the activity's LocalBroadcastManager, each keyed by an action
     * string. Any receiver added here must also be removed in _detachListeners.
     */
    private void _attachListeners(final View view) {
        Activity activity = getActivity();

        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(_handleVotesReceived,
                    new IntentFilter("NOTIF_API_Votes_Request_Finished"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(_handleChatConversationsFinished,
                    new IntentFilter("NOTIF_API_Chat_Conversations_Finished"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(_handleUserProfilesSearchReceived,
                    new IntentFilter("NOTIF_Search_UserProfiles_Finished"));

            LocalBroadcastManager.getInstance(activity).registerReceiver(_conversationsReceiver,
                    new IntentFilter("NOTIF_SOCKET_Conversation_Message_Recieved_Finished"));
        }

    }

    /**
     * When the votes request finishes, the matches section is rebuilt from the cached root view.
     */
    private BroadcastReceiver _handleVotesReceived = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            _updateNewMatchesList(_rootView);
        }
    };

    /**
     * When the chat conversations request finishes, the chat section is rebuilt from the cached
     * root view.
     */
    private BroadcastReceiver _handleChatConversationsFinished = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            _updateNewChatsList(_rootView);
        }
    };

    private BroadcastReceiver _handleUserProfilesSearchReceived = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The search result arrives as a Serializable extra. When the extra is missing,
            // nothing changes.
            Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            if (data != null) {
                SearchProfilesResponse result = (SearchProfilesResponse) data;

                if (result != null) {
                    UserProfile[] profileList = result.getProfileList();
                    // getView() is used here, and _updateUsersInNeighborhood ignores a null view.
                    _updateUsersInNeighborhood(getView(), profileList);
                }
            }
        }
    };

    /**
     * Unregisters each of the four receivers added in _attachListeners, using the activity's
     * LocalBroadcastManager.
     */
    private void _detachListeners(final View view) {
        Activity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(_handleVotesReceived);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(_handleChatConversationsFinished);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(_handleUserProfilesSearchReceived);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(_conversationsReceiver);
        }
    }

    // endregion internal methods

    private ArrayList<UserProfile> _sortUserProfilesByReferenceList(ArrayList<UserProfile> profilesToSort, List<Map.Entry<Integer, Double>> sortedEntries) {

        // Goes through the entries in order and appends every profile whose id matches the entry
        // key, so profiles without an entry are dropped. For example, keys [7, 3] with profiles
        // with ids 3, 7 and 9 give [7, 3]. A null entry list gives an empty list.
        ArrayList<UserProfile> returnValue = new ArrayList<>();

        if (sortedEntries != null) {

            for(Map.Entry<Integer, Double> entry : sortedEntries) {
                int profileId = entry.getKey();
                for (UserProfile userProfile : profilesToSort) {
                    if (userProfile.getProfileId() == profileId) {
                        returnValue.add(userProfile);
                    }
                }
            }
        }

        return returnValue;
    }

    private List<Map.Entry<Integer, Double>> _getSortedDistances(List<Map.Entry<Integer, Double>> sortedEntries) {
        // Sorts the given list in place by ascending distance and returns that same list. For
        // example, {1: 2.5, 2: 0.8} becomes [2: 0.8, 1: 2.5]. A null distance value would throw a
        // NullPointerException.
        Collections.sort(sortedEntries,
                new Comparator<Map.Entry<Integer,Double>>() {
                    public int compare(Map.Entry<Integer,Double> e1, Map.Entry<Integer,Double> e2) {
                        return e1.getValue().compareTo(e2.getValue());
                    }
                }
        );

        return sortedEntries;
    }
}
