/*
 * Shows a user profile screen for either the signed-in user or another user, with the mode picked
 * in onCreate by comparing the requested id against the current user. On resume it registers local
 * broadcast receivers and asks the data service for profile details, by id or by slug. When the
 * matching broadcasts arrive, the header, slogan, characteristics list, photo gallery, counters
 * and action buttons are drawn again from the profiles the service holds. Edits to the own profile
 * (characteristics, slogan, hometown, looking-for settings) clone the current user, change the
 * copy and pass it to updateUserProfile. Chat, report, block, vote and image picking are handed to
 * the hosting activity through IUserProfileCallback. The fields _userID, _mode, _isRequesting,
 * _imageHandlingIdentifier and _userIsBlocked are shared by the lifecycle methods, the receivers
 * and the gallery scroll listener, and the receivers are attached in onResume and detached in
 * onPause.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.Adapter.CharacteristicsAdapter;
import de.velvetec.flirtwiese.Adapter.PhotoGalleryAdapter;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ProfilesResponse;
import de.velvetec.flirtwiese.DataServices.DataModel.ImageDescription;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.EducationIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HousingIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.KidsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ProfessionIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.RelationshipIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.SportIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.UserCharacteristicsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WantsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataServiceGlobals;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.LookingForSettingsDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import de.velvetec.flirtwiese.DataServices.FlirtDataServices;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.FwViewManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Shared.HometownDialogFragment;
import de.velvetec.flirtwiese.UserInterface.Shared.LookingForSettingsDialogFragment;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.UserInterface.Shared.SloganEditDialogFragment;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.HashMap;

import net.talrelia.helper.HelperFactory;

/**
 * Implements the characteristics row callback and three dialog callbacks, so the fragment both
 * opens the edit dialogs and receives their results, applying each result to a clone of the
 * current user or to the app settings.
 */
public class UserProfileFragment
        extends LovidooFragmentBase
        implements ICharacteristicsItemCallback, LookingForSettingsDialogFragment.ILookingForSettingsDialogCallback,
        SloganEditDialogFragment.ISloganEditDialogCallback, HometownDialogFragment.IHometownDialogFragmentCallback {

    // region const and members

    public static final String TAG = UserProfileFragment.class.getSimpleName();
    /**
     * Bundle key for the numeric profile id; when a bundle holds it, setArguments uses it and
     * ignores any slug.
     */
    public static final String PARAM_USER_ID = "USER_ID";
    /**
     * Bundle key for a profile slug; it is used only when no id is present, and the id is then
     * filled in from the first profile details response.
     */
    public static final String PARAM_USER_SLUG = "USER_SLUG";
    /**
     * Screen name that onResume sends to the analytics tracker on every resume.
     */
    private static String fragmentName = "User Profile Screen";

    /**
     * Stays Unspecified when onCreate finds no current user; then no options menu is inflated and
     * neither set of floating buttons gets click listeners.
     */
    private UserProfileMode _mode = UserProfileMode.Unspecified;
    /**
     * Null while the profile was opened by slug and the details response has not yet arrived; the
     * _init methods and _prepareView do nothing while it is null.
     */
    private Integer _userID;
    /**
     * Inflated once and returned again by later onCreateView calls, so every method here works on
     * the same view tree for the fragment's lifetime.
     */
    private View _rootView;
    private IUserProfileCallback _callback = null;
    /**
     * Last image paging state reported by the images broadcast; the gallery scroll listener sends
     * no more page requests once it is RequestedAndNoMoreImagesPossible or Uploaded.
     */
    private FlirtDataServices.ImageHandlingIdentifier _imageHandlingIdentifier = FlirtDataServices.ImageHandlingIdentifier.Unspecified;
    /**
     * Keeps image page requests from overlapping; it is set right before
     * requestImagesForUserProfile and cleared by the images broadcast receiver.
     */
    private boolean _isRequesting = false;
    /**
     * The three counters keep the values last shown on screen, so the next counter response
     * animates from them instead of from zero.
     */
    private int _matchesCount = 0;
    private int _bookmarksCount = 0;
    private int _followersCount = 0;
    /**
     * Captured in onCreateOptionsMenu so the block mode methods can hide or show it later without
     * rebuilding the menu.
     */
    private MenuItem _optionsMenueForOtherUserItem; // only available if mode == Other
    /**
     * Written only by the block mode methods; read when the other-user menu is built and before
     * the other-user action container is shown.
     */
    private boolean _userIsBlocked;

    private BroadcastReceiver _handleRequestStarted = new BroadcastReceiver() {
        // This is the Request Start Handler
        // Shows the progress dialog when the profile details request has started
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras or without a request code are ignored, so only the start
            // of a profile details request opens the progress dialog.
            if (intent != null && intent.getExtras() != null) {
                if (intent.getExtras().containsKey("FLIRTDS_NOTIF_Param_Data_Request_Code")) {
                    Object o = intent.getExtras().get("FLIRTDS_NOTIF_Param_Data_Request_Code");
                    // The cast expects the extra to be a RequestIdentifier; the progress dialog
                    // opened here is closed by the details-finished receiver or by onPause.
                    DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier) o;
                    if (requestIdentifier == DataServiceGlobals.RequestIdentifier.UserProfileDetails) {
                        FwViewManager.showProgressDialog(getActivity(), "", "");
                    }

                }
            }
        }
    };
    /**
     * Redraws the header images and gallery when a profile image update finishes; with no view yet
     * there is nothing to redraw.
     */
    private BroadcastReceiver _handleUserProfileImageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (_rootView != null)
            {
                _initUserProfileImages();
            }
        }
    };

    /**
     * Fills the three counter text views of the own profile from a CounterResponse, animating each
     * from its last shown value to the new one.
     */
    private BroadcastReceiver _handleCounterRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                CounterResponse counterResponse = (CounterResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                if (_rootView != null && counterResponse != null) {
                    // Followers come from the passive votes and bookmarks from the active votes of
                    // the response.
                    int followers = counterResponse.get_passiveVotes();
                    int matches = counterResponse.getMatches();
                    int bookmarks = counterResponse.getActiveVotes();

                    TextView followersTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_followers_textview);
                    // Example: if _followersCount is 3 and the response reports 5, the followers
                    // text counts from 3 up to 5 over 500 ms.
                    _startCountAnimation(followersTextView, _followersCount, followers);


                    TextView matchesTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_matches_textview);
                    _startCountAnimation(matchesTextView, _matchesCount, matches);

                    TextView bookmarkTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_self_follows_textview);
                    _startCountAnimation(bookmarkTextView, _bookmarksCount, bookmarks);

                    // Stored only after the animations are started, because each animation must
                    // begin at the old value; the next response then starts from these.
                    _matchesCount = matches;
                    _followersCount = followers;
                    _bookmarksCount = bookmarks;
                }
            }
        }
    };
    private BroadcastReceiver _handleUserDetailsRequestFinished = new BroadcastReceiver() {
        // This is the Request Finish Handler for the ProfilesRequest
        // If the fragment was opened by slug, the user id is taken from the response; then the view is refreshed

        @Override
        public void onReceive(Context context, Intent intent) {
            FwViewManager.getInstance();
            // The broadcast is ignored while the fragment is being removed or has no view, since
            // every step below touches views or the activity.
            if (!UserProfileFragment.this.isRemoving() && _rootView != null) {
                // Only the first details response after opening by slug sets _userID; _prepareView
                // then runs the block check, counter request and first image page request that
                // onResume skipped for the slug case.
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data") && _userID == null) {
                    ProfilesResponse response = (ProfilesResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    // The cast expects a ProfilesResponse carrying a profile; its id becomes the
                    // id used by every later request from this fragment.
                    _userID = response.getProfile().getProfileId();
                    _prepareView();
                }
                // Every section is read again from the data service after the details request has
                // finished.
                _initUserCharacteristics();
                _initUserInformations();
                _initUserProfileImages();
                _setUserSlogan();
                _initUserActions();
                // The title and menu are rebuilt because in other-profile mode both use the
                // username and slug of a profile that may not have been available when they were
                // first built.
                onToolbarInitialization();
                getActivity().invalidateOptionsMenu();

                // Closes the dialog opened by the slug branch of onResume or by the
                // request-started receiver.
                FwViewManager.dismissProgressDialog();
            }
        }
    };
    private BroadcastReceiver _handleBlockRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is unboxed as a boolean: true turns block mode on, false turns it off.
            boolean blockAction = (boolean) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");
            if (blockAction) {
                _appearBlockUserMode();
            } else {
                _disappearBlockUserMode();
            }
        }
    };
    /**
     * Registered for both the vote add and vote remove broadcasts, so the add or remove contact
     * button is redrawn from the vote state after either request.
     */
    private BroadcastReceiver _handleVoteRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _initUserActions();
        }
    };
    /**
     * Handles a finished image page: the gallery gets the images the service now holds for this
     * profile, and the paging state and request flag are updated.
     */
    private BroadcastReceiver _handleUserImagesRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (_rootView != null) {
                IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
                // The paging state is read from the extra before the images are fetched, so the
                // scroll listener sees the new state even if no images or no gallery view are
                // found.
                _imageHandlingIdentifier = (FlirtDataServices.ImageHandlingIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");
                // Reads the full image array the data service holds for this profile after the
                // page has arrived.
                ImageDescription[] imageDescriptions = s.getImagesForUserProfile(_userID);
                if (imageDescriptions != null) {
                    RecyclerView photoListView = (RecyclerView) _rootView.findViewById(R.id.user_profile_fragment_foto_list);
                    if (photoListView != null) {
                        // An existing adapter is updated in place; building a new one through
                        // _initUserProfileImages would also add another scroll listener, which
                        // that method does on every call.
                        PhotoGalleryAdapter adapter = (PhotoGalleryAdapter) photoListView.getAdapter();
                        if (adapter != null) {
                            adapter.updateImages(imageDescriptions);
                            photoListView.requestLayout();
                        } else {
                            // No adapter means the gallery was hidden because it had no images, so
                            // it is built from scratch now that images exist.
                            _initUserProfileImages();
                        }
                    }
                }
            }

            // The paging state is read again with a type check, which also runs when the fragment
            // has no view, so the next scroll event sees the latest state.
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra") &&
                    intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra") instanceof FlirtDataServices.ImageHandlingIdentifier) {
                _imageHandlingIdentifier = (FlirtDataServices.ImageHandlingIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");
            }

            // Cleared in every case, with or without a view, so that the next scroll can request
            // another page.
            _isRequesting = false;
        }
    };


    /**
     * A failed profile details request leaves the screen by pressing back on the activity; errors
     * for other request codes are ignored here.
     */
    private BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast expects the request code extra to be a RequestIdentifier.
            DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            if (requestIdentifier == DataServiceGlobals.RequestIdentifier.UserProfileDetails) {
                getActivity().onBackPressed();
            }

        }
    };

    // endregion


    // region static constructor

    public static UserProfileFragment newInstance(Bundle bundle) {
        // The id or slug is read from the bundle by the setArguments override below.
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // endregion

    // region override setArguments

    @Override
    public void setArguments(Bundle bundle) {
        // With an id key the value must be an Integer, since it is unboxed with a cast; a slug key
        // resets the id to null; a bundle with neither key leaves _userID as it was. A null bundle
        // goes straight to super.
        if (bundle != null) {
            if (bundle.containsKey(PARAM_USER_ID)) {
                _userID = (int) bundle.get(PARAM_USER_ID);
            } else if (bundle.containsKey(PARAM_USER_SLUG)) {
                _userID = null;
            }
        }

        super.setArguments(bundle);
    }

    // endregion

    // region override Fragment Overrides

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The mode is fixed once here from the id set by setArguments; a slug-opened fragment has
        // a null id at this point and therefore gets ShowOtherProfile.
        super.onCreate(savedInstanceState);

        IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
        UserProfile up = s.getCurrentUser();
        if (up != null) {
            // Equal ids mean the requested profile is the signed-in user's own, which enables
            // editing, the counters and the camera and gallery buttons.
            if (_userID != null && _userID == up.getProfileId()) {
                _mode = UserProfileMode.ShowOwnProfile;
            } else {
                _mode = UserProfileMode.ShowOtherProfile;
            }
        }

        // Needed for the framework to call onCreateOptionsMenu, which inflates the menu that
        // matches the mode.
        setHasOptionsMenu(true);
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls return the same view, together
        // with the adapters, listeners and block overlay state already set on it.
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        }

        return _rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement IUserProfileCallback; otherwise the cast error is
        // logged and _callback stays null, and the callers that check for null then do nothing.
        try {
            _callback = (IUserProfileCallback) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    @Override
    public void onDetach() {
        // Clearing the callback keeps later clicks and dialog results from reaching an activity
        // the fragment is no longer attached to.
        if (_callback != null) {
            _callback = null;
        }
        super.onDetach();
    }

    @Override
    public void onToolbarInitialization() {

        // In other-profile mode the title stays empty until the profile is in the service; the
        // details-finished receiver calls this method again to fill it in.
        String title = "";
        if (_mode == UserProfileMode.ShowOwnProfile) {
            title = getString(R.string.lov_string_userprofile_self_title);
        } else {

            if (_userID != null) {
                IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
                UserProfile up = s.getUserProfileById(_userID);
                if (up != null) {
                    title = up.getUsername();
                }
            }
        }

        // toolbar is inherited from the base fragment; the title is set before the base class runs
        // its own toolbar setup.
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(title);

        super.onToolbarInitialization();
    }

    @Override
    public void onResume() {
        // Receivers are registered before any request is sent, so the started and finished
        // broadcasts of the requests below are caught.
        _attachListeners();

        IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // With a known id the cached profile is drawn at once, _prepareView runs, and the details
        // are then refreshed; by slug nothing can be drawn, so only the request is sent and a
        // progress dialog shown until the details-finished receiver runs.
        if (_userID != null) {
            _initUserProfileImages();
            _initUserInformations();
            _setUserSlogan();
            _initUserCharacteristics();
            _initUserActions();
            _prepareView();
            s.requestProfileDetails(_userID);
        } else {
            // This branch requires arguments holding the slug, since getArguments is used without
            // a null check.
            String slug = getArguments().getString(PARAM_USER_SLUG);
            s.requestProfileDetails(slug);

            FwViewManager.showProgressDialog(getActivity(), "", "");
        }


        // Sends the screen-open event on every resume, not only the first one.
        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes any open progress dialog and removes the receivers and click listeners that
        // onResume added, so broadcasts are not handled while the fragment is paused.
        FwViewManager.dismissProgressDialog();
        _detachListeners();
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Context context = getActivity();
        if (context != null) {
            // White is used to tint every icon of both menus.
            int colorAccent = ContextCompat.getColor(context, android.R.color.white);
            switch (_mode) {
                // The own-profile menu has VIP and settings items; both icons are tinted.
                case ShowOwnProfile:
                    inflater.inflate(R.menu.menu_userprofile_self, menu);

                    MenuItem vipMenueItem = menu.findItem(R.id.menu_profile_self_vip);
                    MenuItem settingsMenueItem = menu.findItem(R.id.menu_profile_self_settings);

                    // mutate gives this menu item its own drawable, so the color filter does not
                    // change other places that use the same icon resource.
                    Drawable drawable = vipMenueItem.getIcon().mutate();
                    drawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
                    drawable = settingsMenueItem.getIcon().mutate();
                    drawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
                    break;
                case ShowOtherProfile:
                    // The other-profile menu holds a single overflow item whose submenu contains
                    // block and report.
                    inflater.inflate(R.menu.menu_userprofile_other, menu);

                    // Kept in a field so the block mode methods can hide or show it later.
                    _optionsMenueForOtherUserItem = menu.findItem(R.id.menu_profile_menu);
                    drawable = _optionsMenueForOtherUserItem.getIcon().mutate();
                    drawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);

                    // Block and report titles are formatted with the other user's slug; while the
                    // profile is not yet in the service, the titles from the menu resource stay.
                    if (_userID != null) {
                        IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
                        UserProfile user = s.getUserProfileById(_userID);
                        if (user != null) {
                            MenuItem blockMenuItem = menu.findItem(R.id.menu_profile_block);
                            String tmpTitle = getString(R.string.lov_string_userprofile_menu_block_user, user.getSlug());
                            blockMenuItem.setTitle(tmpTitle);

                            MenuItem reportMenueItem = menu.findItem(R.id.menu_profile_report);
                            tmpTitle = getString(R.string.lov_string_userprofile_menu_report_user, user.getSlug());
                            reportMenueItem.setTitle(tmpTitle);
                        }
                    }

                    // The menu is rebuilt on every invalidateOptionsMenu, so the blocked flag is
                    // checked again here to keep the item hidden while blocked.
                    if (_userIsBlocked) {
                        _optionsMenueForOtherUserItem.setVisible(false);
                    }

                    break;
                // Without a known mode no menu is added.
                case Unspecified:
                default:
                    break;
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Report and block pass the profile id to the host; VIP and settings pass no arguments.
        // Each action is dropped when no callback is attached.
        switch (item.getItemId()) {
            case R.id.menu_profile_report:
                if (_callback != null) {
                    HashMap<UserProfileFragmentArg, Object> args = new HashMap<>();
                    args.put(UserProfileFragmentArg.UserProfileId, _userID);

                    _callback.handleUserProfileFragmentAction(UserProfileAction.ReportDesired, args);
                }
                break;
            case R.id.menu_profile_block:
                if (_callback != null) {
                    HashMap<UserProfileFragmentArg, Object> args = new HashMap<>();
                    args.put(UserProfileFragmentArg.UserProfileId, _userID);

                    _callback.handleUserProfileFragmentAction(UserProfileAction.Block, args);
                }
                break;
            case R.id.menu_profile_self_vip:
                if (_callback != null) {
                    _callback.handleUserProfileFragmentAction(UserProfileAction.VipDesired, null);
                }
                break;
            case R.id.menu_profile_self_settings:
                if (_callback != null) {
                    _callback.handleUserProfileFragmentAction(UserProfileAction.SettingsDesired, null);
                }
                break;
        }

        // The return value always comes from the base class, whichever item was chosen.
        return super.onOptionsItemSelected(item);
    }

    // endregion

    // region Implementation ICharacteristicsItemCallback
    @Override
    public void onCharacteristicChangeDesired(UserCharacteristicsIdentifier identifier, long itemId) {
        // Edits are only possible on the own profile; row taps in other-profile mode do nothing.
        if (_mode == UserProfileMode.ShowOwnProfile) {

            IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
            FragmentManager fm = getFragmentManager();


            // Works on a clone of the current user, so the profile held by the service changes
            // only through updateUserProfile.
            try {
                // get data of self profile and edit the desired attribute
                UserProfile originUserProfile = s.getCurrentUser();
                if (originUserProfile != null) {
                    UserProfile up = (UserProfile) originUserProfile.clone();
                    boolean changed = false;

                    // List cases convert the chosen itemId with fromInt and mark a change only
                    // when the new value differs; Hometown and LookingFor open dialogs instead,
                    // leaving changed false so nothing is sent from here.
                    switch (identifier) {
                        case Relationship:
                            RelationshipIdentifier newRelationshipIdentifier = RelationshipIdentifier.fromInt((int) itemId);
                            if (up.getRelationshipIdentifier() != newRelationshipIdentifier) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setRelationshipIdentifier(newRelationshipIdentifier);
                            break;
                        case Intention:
                            WantsIdentifier newWantsIdentifier = WantsIdentifier.fromInt((int) itemId);
                            if (up.getWantsIdentifier() != newWantsIdentifier) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setWantsIdentifier(newWantsIdentifier);
                            break;
                        case Figure:
                            BodyIdentifier newBodyIdentifier = BodyIdentifier.fromInt((int) itemId);
                            if (up.getBodyIdentifier() != newBodyIdentifier) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setBodyIdentifier(newBodyIdentifier);
                            break;
                        case Size:
                            // Example: itemId 0 becomes size 138 and itemId 42 becomes 180.
                            int newSize = (int) (138 + itemId); // list position to size, starting at 138
                            if (up.getSize() != newSize) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setSize(newSize);
                            break;
                        case ChildCount:
                            KidsIdentifier newKidsIdentifier = KidsIdentifier.fromInt((int) itemId);
                            if (up.getKidsIdentifier() != newKidsIdentifier) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setKidsIdentifier(newKidsIdentifier);
                            break;
                        case LivingSituation:
                            HousingIdentifier newHousingIdentifier = HousingIdentifier.fromInt((int) itemId);
                            if (up.getHousingIdentifier() != newHousingIdentifier) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setHousingIdentifier(newHousingIdentifier);
                            break;
                        case Education:
                            EducationIdentifier newEducationIdentifier = EducationIdentifier.fromInt((int) itemId);
                            if (up.getEducationIdentifier() != newEducationIdentifier) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setEducationIdentifier(newEducationIdentifier);
                            break;
                        case Profession:
                            ProfessionIdentifier newProfessionIdentifier = ProfessionIdentifier.fromInt((int) itemId);
                            if (up.getProfessionIdentifier() != newProfessionIdentifier) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setProfessionIdentifier(newProfessionIdentifier);
                            break;
                        case SportActivity:
                            SportIdentifier newSportIdentifier = SportIdentifier.fromInt((int) itemId);
                            if (up.getSportIdentifier() != newSportIdentifier) {
                                changed = true;
                            } else {
                                changed = false;
                            }
                            up.setSportIdentifier(newSportIdentifier);
                            break;
                        case Hometown:
                            HometownDialogFragment hometownDialogFragment = new HometownDialogFragment();
                            Bundle b = new Bundle();
                            // Only non-null zip, hometown and country values are put in the
                            // bundle; missing ones are simply absent for the dialog.
                            if (up.getZip() != null) {
                                String strZipCode = up.getZip();
                                b.putString("ZIP_CODE_IDENTIFIER", strZipCode);
                            }
                            if (up.getHometown() != null) {
                                String strHometown = up.getHometown();
                                b.putString("HOMETOWN_IDENTIFIER", strHometown);
                            }

                            if (up.getCountry() != null) {
                                String strCountry = up.getCountry();
                                b.putString("COUNTRY_IDENTIFIER", strCountry);
                            }
                            hometownDialogFragment.setArguments(b);
                            // With this fragment as callback, saving in the dialog leads to
                            // handleSaveHometownDesired and closing it to onDialogDismissed.
                            hometownDialogFragment.setCallback(this);
                            hometownDialogFragment.show(fm, HometownDialogFragment.TAG);
                            break;
                        case LookingFor:

                            LookingForSettingsDialogFragment f = new LookingForSettingsDialogFragment();
                            // The looking-for values come from the app settings, not from the
                            // profile; the dialog result goes to
                            // onSaveDesiredForLookingForSettings.
                            int minAge = s.getAppSettings().getFlirtFinderLowerAgeValue();
                            int maxAge = s.getAppSettings().getFlirtFinderUpperAgeValue();
                            LookingForIdentifier lfgi = s.getAppSettings().getFlirtFinderDesiredGenderOfMyOwn();
                            Bundle args = new Bundle();
                            LookingForSettingsDto dto = new LookingForSettingsDto();
                            dto.setMinAge(minAge);
                            dto.setMaxAge(maxAge);
                            dto.setLookingForGender(lfgi);
                            args.putSerializable("LOOKING_FOR_DATA_IDENTIFIER", dto);
                            f.setArguments(args);
                            f.setCallback(this);
                            f.show(fm, LookingForSettingsDialogFragment.TAG);
                            break;

                        default:
                            break;
                    }

                    // The flag is set on the clone in every case, but updateUserProfile is only
                    // called when a value actually changed, so choosing the current value sends
                    // nothing.
                    up.setIsChangedByUser(changed);
                    if (changed) {
                        s.updateUserProfile(up);
                    }
                }
            } catch (CloneNotSupportedException e) {
                // If cloning fails, the stack trace is printed and nothing is updated.
                e.printStackTrace();
            }

        }
    }
    // endregion

    // region Implementation ILookingForSettingsDialogCallback

    @Override
    public void onSaveDesiredForLookingForSettings(LookingForSettingsDto dto) {
        // A null result from the dialog is ignored.
        if (dto != null) {
            IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);

            int minAge = dto.getMinAge();
            int maxAge = dto.getMaxAge();
            LookingForIdentifier lookingForGender = dto.getLookingForGender();

            // The new values are stored in the app settings first, so the characteristics list
            // refreshed just below shows them before the server request is sent.
            s.getAppSettings().setFlirtFinderLowerAgeValue(minAge);
            s.getAppSettings().setFlirtFinderUpperAgeValue(maxAge);
            s.getAppSettings().setFlirtFinderDesiredGenderOfMyOwn(lookingForGender);

            View v = getView();
            if (v != null) {
                // notifyDataSetChanged redraws the rows but does not recompute the list height set
                // by _setListViewHeightBasedOnItems.
                ListView characteristicsListView = (ListView) v.findViewById(R.id.user_profile_fragment_characteristics_list);
                if (characteristicsListView != null) {
                    CharacteristicsAdapter adapter = (CharacteristicsAdapter) characteristicsListView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // The other three settings are read back unchanged, so the update request carries the
            // full set of settings, not just the looking-for values.
            boolean visibilityOnRadarFinder = s.getAppSettings().getVisibleOnRadarValue();
            boolean vip = s.getAppSettings().getVipPeekModeValue();
            boolean noPush = s.getAppSettings().getUnlockUserWithoutFeedback();

            // The gender is sent as its enum ordinal, so changing the order of
            // LookingForIdentifier constants changes the number sent.
            SettingsUpdateRequestDto settingsUpdateRequestDto = new SettingsUpdateRequestDto(minAge, maxAge, lookingForGender.ordinal(),
                    visibilityOnRadarFinder, vip, noPush);

            s.requestUpdateSettings(settingsUpdateRequestDto);
        }
    }


    // endregion

    // region Implementation ISloganEditDialogCallback
    @Override
    public void onSaveSloganDesired(String newSlogan) {
        // The slogan is saved on a clone of the current user, marked as changed by the user and
        // passed to updateUserProfile.
        IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
        try {
            //Get the profile of the user itself
            UserProfile up = (UserProfile) s.getCurrentUser().clone();
            up.setSlogan(newSlogan);
            up.setIsChangedByUser(true);

            //Update the new slogan
            s.updateUserProfile(up);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }


        // The slogan text view is set directly, without waiting for a broadcast.
        View v = getView();
        if (v != null) {
            TextView t = (TextView) v.findViewById(R.id.user_profile_fragment_slogan_textview);
            t.setText(newSlogan);
        }
    }

    @Override
    public void onSloganDialogDismissed() {
        // Tells the host that the slogan dialog was closed.
        _callback.handleSloganDialogClosed();
    }
    // endregion


    // region Implementation IHometownDialogFragmentCallback

    @Override
    public void handleSaveHometownDesired(HashMap<HometownDialogFragment.HomeTownDialogArgs, String> homeTownHashMap) {
        // A null map is ignored; any non-null map, even an empty one, leads to a profile update
        // with the changed flag set.
        IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
        if (homeTownHashMap != null) {
            try {
                //Get the profile of the user itself
                UserProfile up = (UserProfile) s.getCurrentUser().clone();
                up.setIsChangedByUser(true);
                View v = getView();

                //Overwrite hometown data
                if (homeTownHashMap.containsKey(HometownDialogFragment.HomeTownDialogArgs.Hometown)) {
                    String newHomeTown = homeTownHashMap.get(HometownDialogFragment.HomeTownDialogArgs.Hometown);
                    up.setHometown(newHomeTown);

                    //Update hometown UI
                    if (v != null) {
                        TextView hometownTextView = (TextView) v.findViewById(R.id.user_profile_fragment_hometown_textview);
                        hometownTextView.setText(newHomeTown);
                    }
                }
                if (homeTownHashMap.containsKey(HometownDialogFragment.HomeTownDialogArgs.ZipCode)) {
                    String newZipCode = homeTownHashMap.get(HometownDialogFragment.HomeTownDialogArgs.ZipCode);
                    up.setZip(newZipCode);
                }
                if (homeTownHashMap.containsKey(HometownDialogFragment.HomeTownDialogArgs.Country)) {
                    String newCountry = homeTownHashMap.get(HometownDialogFragment.HomeTownDialogArgs.Country);
                    up.setCountry(newCountry);
                }
                // The places id is stored on the profile with setGooglePlacesId.
                if (homeTownHashMap.containsKey(HometownDialogFragment.HomeTownDialogArgs.PlacesId)) {
                    String newPlacesId = homeTownHashMap.get(HometownDialogFragment.HomeTownDialogArgs.PlacesId);
                    up.setGooglePlacesId(newPlacesId);
                }

                //Update the profile
                s.updateUserProfile(up);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is handed to the host when the hometown dialog needs GPS.
     */
    @Override
    public void gpsRequiredInDialogFragment(Dialog alertDialog) {
        if (_callback != null) {
            _callback.handleGpsRequiredInUserProfileFragment(alertDialog);
        }
    }

    /**
     * Tells the host that the hometown dialog was closed.
     */
    @Override
    public void onDialogDismissed() {
        if (_callback != null) {
            _callback.handleHometownDialogClosed();
        }
    }
    // endregion

    // region private

    private void _attachListeners() {

        // Click listeners need the view, but the receivers below are registered whether or not a
        // view exists.
        if (_rootView != null) {
            final IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);

            FloatingActionsMenu actionsMenu = (FloatingActionsMenu) _rootView.findViewById(R.id.user_profile_fragment_action_button);
            _initClickActionsForFloatingActionMenu(actionsMenu);

            TextView sloganTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_slogan_textview);

            // The slogan opens the edit dialog only in own-profile mode.
            if (_mode == UserProfileMode.ShowOwnProfile) {
                sloganTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getFragmentManager();

                        // The current slogan is read when the click happens, so the dialog starts
                        // with the latest stored value; without a current user the dialog gets no
                        // arguments.
                        UserProfile up = s.getCurrentUser();
                        SloganEditDialogFragment f = new SloganEditDialogFragment();
                        f.setCallback(UserProfileFragment.this);
                        if (up != null) {
                            Bundle b = new Bundle();
                            b.putString("SLOGAN_IDENTIFIER", up.getSlogan());
                            f.setArguments(b);
                        }
                        f.show(fm, SloganEditDialogFragment.TAG);
                    }
                });
            }

        }

        // Each receiver is bound to one broadcast action, except the vote receiver, which gets
        // both the add and remove actions; all of them are removed again in _detachListeners.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleRequestStarted, new IntentFilter("NOTIF_API_Request_Started"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleUserDetailsRequestFinished, new IntentFilter("NOTIF_API_UserProfileDetails_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleUserImagesRequestFinished, new IntentFilter("NOTIF_API_Images_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleVoteRequestFinished, new IntentFilter("NOTIF_API_Vote_Add_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleVoteRequestFinished, new IntentFilter("NOTIF_API_Vote_Remove_Request_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleBlockRequestFinished, new IntentFilter("NOTIF_Bock_Block_User_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleUserProfileImageUpdated, new IntentFilter("NOTIF_API_Update_UserProfile_Image_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleCounterRequestFinished, new IntentFilter("NOTIF_API_Counter_Finished"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleApiError, new IntentFilter("NOTIF_API_Request_Error"));
    }


    /**
     * Own profile gets camera and gallery buttons that forward to the host and collapse the menu;
     * other profiles get chat and vote buttons. With Unspecified mode no listener is set.
     */
    private void _initClickActionsForFloatingActionMenu(final FloatingActionsMenu actionsMenu) {
        if (actionsMenu != null) {
            if (_mode == UserProfileMode.ShowOwnProfile) {
                FloatingActionButton fabCamera = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_camera);
                if (fabCamera != null) {
                    fabCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (_callback != null)
                                _callback.handleUserProfileFragmentAction(UserProfileAction.AddImageFromCamera, null);

                            actionsMenu.collapse();
                        }
                    });
                }

                FloatingActionButton fabGallery = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_gallery);
                if (fabGallery != null) {
                    fabGallery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (_callback != null)
                                _callback.handleUserProfileFragmentAction(UserProfileAction.AddImageFromGallery, null);

                            actionsMenu.collapse();
                        }
                    });
                }

            } else if (_mode == UserProfileMode.ShowOtherProfile) {

                FloatingActionButton fabChat = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_chat);
                if (fabChat != null) {
                    fabChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Chat passes the other user's id to the host.
                            HashMap<UserProfileFragmentArg, Object> args = new HashMap<>();
                            args.put(UserProfileFragmentArg.UserProfileId, _userID);
                            _callback.handleUserProfileFragmentAction(UserProfileAction.ChatDesired, args);
                        }
                    });
                }

                FloatingActionButton fabVote = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_add_contact);
                if (fabVote != null) {
                    fabVote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
                            // The vote action passes the whole profile held by the service, not
                            // just its id, to the host.
                            UserProfile up = s.getUserProfileById(_userID);

                            HashMap<UserProfileFragmentArg, Object> args = new HashMap<>();
                            args.put(UserProfileFragmentArg.UserProfile, up);
                            _callback.handleUserProfileFragmentAction(UserProfileAction.AddUserToVoteList, args);
                            // The button is redrawn right away from the stored vote state; the
                            // vote broadcasts redraw it again when the request finishes.
                            _initUserActions();
                        }
                    });
                }

            }
        }

    }

    /**
     * Removes the click listeners set in _attachListeners and
     * _initClickActionsForFloatingActionMenu, then unregisters every receiver.
     */
    private void _detachListeners() {
        if (_rootView != null) {
            FloatingActionButton fabCamera = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_camera);
            fabCamera.setOnClickListener(null);
            FloatingActionButton fabGallery = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_camera);
            fabGallery.setOnClickListener(null);

            FloatingActionButton fabChat = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_chat);
            fabChat.setOnClickListener(null);
            FloatingActionButton fabVote = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_add_contact);
            fabVote.setOnClickListener(null);

            TextView sloganTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_slogan_textview);
            sloganTextView.setOnClickListener(null);
        }

        // Unregistering the vote receiver once removes it from both the add and remove actions it
        // was registered for.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleRequestStarted);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleUserDetailsRequestFinished);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleUserImagesRequestFinished);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleVoteRequestFinished);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleBlockRequestFinished);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleUserProfileImageUpdated);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleCounterRequestFinished);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleApiError);
    }

    /**
     * Draws the profile image, its blurred background and the horizontal photo gallery, and sets
     * up paging of further gallery images on scroll.
     */
    private void _initUserProfileImages() {
        if (_userID != null) {
            IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
            IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
            ImageDescription[] imageDescriptions = s.getImagesForUserProfile(_userID);
            UserProfile up = s.getUserProfileById(_userID);
            // Needs both a view and the profile held by the service; without the profile nothing
            // is drawn, not even the gallery.
            if (_rootView != null && up != null) {
                CircleImageView userProfileImageView = (CircleImageView) _rootView.findViewById(R.id.user_profile_fragment_profile_circle_imageview);
                ImageView userProfileBackgroundImageView = (ImageView) _rootView.findViewById(R.id.user_profile_fragment_profile_imageview);

                ImageDescription imageDescription = up.getImageDescription();
                if (imageDescription != null) {

                    // The large square image is preferred; a null or empty large URL falls back to
                    // the medium one.
                    String imageURL = imageDescription.getImageSquareLargeURL();

                    // Without a large image URL, use the medium size image instead
                    if (imageURL == null || imageURL.length() == 0) {
                        imageURL = imageDescription.getImageSquareMediumURL();
                    }

                    imageHelper.displayImageInImageView(imageURL, userProfileImageView);
                    // The same URL is drawn blurred into the background image view, with 25 passed
                    // as the blur argument.
                    imageHelper.displayImageBlurredInImageView(imageURL, userProfileBackgroundImageView, 25);
                }


                // Profile Image Gallery
                final RecyclerView photoListView = (RecyclerView) _rootView.findViewById(R.id.user_profile_fragment_foto_list);
                // The gallery is only shown when there is at least one image; otherwise the
                // adapter is removed and the list hidden, and the images receiver builds it once
                // images arrive.
                if (imageDescriptions.length > 0) {
                    // A tap on a photo sends the profile id and that image's id to the host.
                    PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(getActivity(), imageDescriptions, new PhotoGalleryAdapter.IPhotoGalleryCallback() {
                        @Override
                        public void onPhotoGalleryClicked(int imageId) {
                            HashMap<UserProfileFragmentArg, Object> args = new HashMap<>();
                            args.put(UserProfileFragmentArg.UserProfileId, _userID);
                            args.put(UserProfileFragmentArg.ImageId, imageId);

                            if (_callback != null)
                                _callback.handleUserProfileFragmentAction(UserProfileAction.ShowImageDesired, args);
                        }
                    });

                    // A new listener is added on each call; the shared _isRequesting flag keeps
                    // all of them to one outstanding request at a time.
                    photoListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Request the next page of images unless all are loaded, an upload happened or a request is running
                            if (_imageHandlingIdentifier != FlirtDataServices.ImageHandlingIdentifier.RequestedAndNoMoreImagesPossible &&
                                    _imageHandlingIdentifier != FlirtDataServices.ImageHandlingIdentifier.Uploaded &&
                                    !_isRequesting) {

                                // The offset is the number of images already shown; example: after
                                // a first page of 15, the next request asks for 15 images starting
                                // at 15.
                                int offset = photoListView.getAdapter().getItemCount();
                                Log.d(TAG, "requestImagesForUserProfile: " + offset);

                                // Set before the request is sent, so further scroll events during
                                // the request send no duplicates; the images receiver clears it.
                                _isRequesting = true;
                                IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
                                s.requestImagesForUserProfile(_userID, 15, offset);
                            }
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                        }
                    });

                    // The gallery scrolls horizontally.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    photoListView.setLayoutManager(layoutManager);

                    photoListView.setVisibility(View.VISIBLE);
                    photoListView.setAdapter(adapter);
                } else {
                    photoListView.setAdapter(null);
                    photoListView.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Fills name, age and hometown, and shows the counter rows only for the own profile.
     */
    private void _initUserInformations() {
        if (_userID != null) {
            IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
            UserProfile up = s.getUserProfileById(_userID);
            if (_rootView != null && up != null) {

                TextView nameTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_name_textview);
                String strUsername = up.getUsername();
                nameTextView.setText(strUsername);

                TextView ageTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_birthday_textview);
                // The age is put into the lov_string_years format string.
                String strAge = String.format(getString(R.string.lov_string_years), up.getAge());
                ageTextView.setText(strAge);

                TextView hometownTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_hometown_textview);
                String strHometown = up.getHometown();
                // A null hometown shows a placeholder text; an empty string is shown as it is.
                if (strHometown != null) {
                    hometownTextView.setText(strHometown);
                } else {
                    hometownTextView.setText(R.string.IDS_USER_PROFILE_OVERVIEW_NO_HOMETOWN);
                }

                // The counter containers are visible only in own-profile mode, which matches
                // _prepareView requesting counters only for the own profile.
                if (_mode == UserProfileMode.ShowOwnProfile) {
                    LinearLayout lailoungSubBackgroundInformationsLayout = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_sub_information_background_container);
                    lailoungSubBackgroundInformationsLayout.setVisibility(View.VISIBLE);

                    LinearLayout lailoungSubInformationsLayout = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_sub_information_container);
                    lailoungSubInformationsLayout.setVisibility(View.VISIBLE);

                } else {
                    LinearLayout lailoungSubBackgroundInformationsLayout = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_sub_information_background_container);
                    lailoungSubBackgroundInformationsLayout.setVisibility(View.GONE);


                    LinearLayout lailoungSubInformationsLayout = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_sub_information_container);
                    lailoungSubInformationsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null text view is skipped; otherwise the displayed number moves from actualValue to
     * toValue over 500 ms.
     */
    private void _startCountAnimation(final TextView textView, int actualValue, int toValue) {
        if (textView != null) {

            ValueAnimator animator = new ValueAnimator();
            // The animated values are Integers and are cast back to int on each update; example:
            // from 0 to 12 the text steps through whole numbers up to 12.
            animator.setObjectValues(actualValue, toValue);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    textView.setText("" + ((int) animation.getAnimatedValue()));
                }
            });
            animator.start();
        }
    }

    /**
     * Shows or hides the slogan section depending on whether a slogan exists and on the mode.
     */
    private void _setUserSlogan() {
        if (_userID != null) {
            IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
            UserProfile up = s.getUserProfileById(_userID);
            if (_rootView != null && up != null) {

                TextView sloganDescriptionTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_slogan_textview);
                TextView sloganTitleTextView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_slogan_title_textview);

                String strSlogan = up.getSlogan();
                // With a slogan both views are shown; in other-profile mode the title becomes a
                // fixed prefix followed by the username, while the own profile keeps the title
                // from the layout.
                if (strSlogan != null && strSlogan.length() > 0) {
                    sloganTitleTextView.setVisibility(View.VISIBLE);

                    if (_mode == UserProfileMode.ShowOtherProfile) {
                        String title = "Über " + up.getUsername();
                        sloganTitleTextView.setText(title);
                    }

                    sloganDescriptionTextView.setVisibility(View.VISIBLE);
                    sloganDescriptionTextView.setText(strSlogan);
                } else {
                    // Without a slogan only other profiles hide the section; on the own profile
                    // both views stay as they are, and the slogan text view keeps the click
                    // listener that opens the edit dialog.
                    if (_mode == UserProfileMode.ShowOtherProfile) {
                        sloganTitleTextView.setVisibility(View.GONE);
                        sloganDescriptionTextView.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * A new adapter is built on each call with this fragment as row callback, so row taps reach
     * onCharacteristicChangeDesired; the list height is then fixed to fit all rows.
     */
    private void _initUserCharacteristics() {
        if (_userID != null) {
            Context context = getActivity();
            ListView characteristicsListView = (ListView) _rootView.findViewById(R.id.user_profile_fragment_characteristics_list);
            CharacteristicsAdapter characteristicsAdapter = new CharacteristicsAdapter(context, this, _userID);
            characteristicsListView.setAdapter(characteristicsAdapter);
            _setListViewHeightBasedOnItems(characteristicsListView);
        }
    }

    /**
     * Own profile shows the self action container and hides the other-user one; other profiles get
     * the vote button and chat icon set up from the stored profile.
     */
    private void _initUserActions() {
        if (_rootView != null && _userID != null) {
            IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);

            RelativeLayout selfActionContaint = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_action_container);
            LinearLayout otherUserActionContainer = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_container);

            if (_mode == UserProfileMode.ShowOwnProfile) {
                selfActionContaint.setVisibility(View.VISIBLE);
                otherUserActionContainer.setVisibility(View.GONE);
            } else if (_mode == UserProfileMode.ShowOtherProfile) {
                selfActionContaint.setVisibility(View.GONE);

                UserProfile up = s.getUserProfileById(_userID);

                FloatingActionButton addContactFab = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_add_contact);
                if (up != null) {

                    VoteIdentifier voteState = up.getVoteState();
                    // Without a vote state the add or remove contact button is hidden.
                    if (voteState == null) {
                        addContactFab.setVisibility(View.GONE);
                    } else {
                        // Match or IHaveVotedThisProfile shows a remove icon on the main
                        // call-to-action color; any other vote state shows an add icon on the
                        // complementary color. Both send AddUserToVoteList when tapped.
                        if (voteState == VoteIdentifier.Match || voteState == VoteIdentifier.IHaveVotedThisProfile) {
                            addContactFab.setVisibility(View.VISIBLE);
                            Drawable drawableminus = ContextCompat.getDrawable(getActivity(), R.drawable.ic_remove_user).mutate();
                            addContactFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.lov_color_main_cta));
                            addContactFab.setIconDrawable(drawableminus);
                            // The filter is applied to the same mutated drawable passed to the
                            // button, so the white tint shows on the button.
                            drawableminus.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
                        } else {
                            addContactFab.setVisibility(View.VISIBLE);
                            addContactFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.lov_color_complementary_two));

                            Drawable drawableplus = ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_add_user_male).mutate();
                            addContactFab.setIconDrawable(drawableplus);
                            drawableplus.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }

                // The chat icon is tinted light gray on every call.
                Drawable drawableChat = ContextCompat.getDrawable(getActivity(), R.drawable.ic_chat).mutate();
                int color = ContextCompat.getColor(getActivity(), R.color.lov_color_light_gray);
                drawableChat.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                FloatingActionButton chatFab = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_chat);
                chatFab.setIconDrawable(drawableChat);


                // The other-user container is only shown here while not blocked; hiding it while
                // blocked is done by _appearBlockUserMode.
                if (!_userIsBlocked) {
                    otherUserActionContainer.setVisibility(View.VISIBLE);
                }

                chatFab.invalidate();
            }
        }
    }


    /**
     * Gives the list a fixed height equal to all its rows plus dividers, so the list shows every
     * row at full height and does not need to scroll on its own.
     */
    private void _setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row is built fresh, with a null convertView, and measured with unspecified
                // size so it reports its natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            // After the height change the scroll container is moved back to the top.
            _rootView.invalidate();

            ScrollView scrollView = (ScrollView) _rootView.findViewById(R.id.user_profile_fragment_scroll_container);
            scrollView.scrollTo(0, 0);
        }
    }


    /**
     * The blocked flag is set first, so the menu and _initUserActions respect it even when no view
     * exists yet.
     */
    private void _appearBlockUserMode() {
        _userIsBlocked = true;
        if (_rootView != null) {

            RelativeLayout grayLayout = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
            grayLayout.setVisibility(View.VISIBLE);

            // The gray overlay takes clicks itself, so they do not reach the views beneath it.
            grayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore click
                }
            });


            RelativeLayout unblockLayout = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
            unblockLayout.setVisibility(View.VISIBLE);

            ScrollView scrollView = (ScrollView) _rootView.findViewById(R.id.user_profile_fragment_scroll_container);
            // Scrolled to the top first, then every touch is consumed so the blocked profile stays
            // at the top.
            scrollView.scrollTo(0, 0);
            // consume all touches so the blocked profile can't be scrolled
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return true;
                }
            });

            LinearLayout tmpOtherUserActionContainer = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_container);
            tmpOtherUserActionContainer.setVisibility(View.GONE);

            final FloatingActionButton unblockFab = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_unblock);
            // The unblock button gets a white-tinted icon on its own mutated drawable.
            Drawable userDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_password).mutate();
            userDrawable.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            unblockFab.setIconDrawable(userDrawable);
            unblockFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<UserProfileFragmentArg, Object> args = new HashMap<>();
                    args.put(UserProfileFragmentArg.UserProfileId, _userID);

                    // Unblocking sends the profile id to the host; the block broadcast with false
                    // then calls _disappearBlockUserMode.
                    _callback.handleUserProfileFragmentAction(UserProfileAction.Unblock, args);
                }
            });

            // The item is null until the menu has been built; in that case onCreateOptionsMenu
            // hides it using _userIsBlocked.
            if (_optionsMenueForOtherUserItem != null) {
                _optionsMenueForOtherUserItem.setVisible(false);
            }
        }
    }

    /**
     * Reverses block mode: overlay and unblock layout hidden, scrolling restored, action container
     * and menu item shown again.
     */
    private void _disappearBlockUserMode() {
        _userIsBlocked = false;

        if (_rootView != null) {

            RelativeLayout grayLayout = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
            grayLayout.setVisibility(View.GONE);
            grayLayout.setOnClickListener(null);


            RelativeLayout unblockLayout = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
            unblockLayout.setVisibility(View.GONE);

            ScrollView scrollView = (ScrollView) _rootView.findViewById(R.id.user_profile_fragment_scroll_container);
            // A listener that returns false lets the scroll view handle touches again.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                }
            });

            LinearLayout tmpOtherUserActionContainer = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_container);
            tmpOtherUserActionContainer.setVisibility(View.VISIBLE);

            // ReInitialize the voting state
            _initUserActions();

            if (_optionsMenueForOtherUserItem != null) {
                _optionsMenueForOtherUserItem.setVisible(true);
            }
        }
    }

    /**
     * For another user, turns on block mode when the profile is in the blocked list; for the own
     * profile, requests the counters. In both cases it asks for the first image page if none is
     * stored.
     */
    private void _prepareView() {
        if (_userID != null) {
            IFlirtDataService s = HelperFactory.getInstance().getService(IFlirtDataService.class);
            UserProfile userProfile = s.getUserProfileById(_userID);
            if (s.getCurrentUser() != null && userProfile != null) {
                if (s.getCurrentUser().getProfileId() != userProfile.getProfileId()) {
                    UserProfile blockedUserProfile = s.getBlockedUserProfileById(_userID);
                    if (blockedUserProfile != null) {
                        // Block mode is only turned on when the stored blocked profile has exactly
                        // the requested id.
                        if (blockedUserProfile.getProfileId() == _userID) {
                            _appearBlockUserMode();
                        }
                    }
                } else {
                    s.requestCounterForUserProfile(_userID);
                }
            }
            ImageDescription[] imageDescriptions = s.getImagesForUserProfile(_userID);
            // Only when no images are stored and no request is running is the first page
            // requested: 15 images from offset 0.
            if (imageDescriptions.length == 0 && !_isRequesting) {
                s.requestImagesForUserProfile(_userID, 15, 0);
                _isRequesting = true;
            }
            // A second blocked check through isUserBlocked; calling _appearBlockUserMode again
            // only applies the same block state again.
            if (s.isUserBlocked(_userID))
                _appearBlockUserMode();
        }
    }


    // endregion

}
