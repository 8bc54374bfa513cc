package com.example.myapp.UserInterface.UserProfile.ShowProfile;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.DataServices.DataAdapter.Responses.CounterLikeAllResponse;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.HousingIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.IntentionIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.KidsIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.MediaUploadTypeIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.ProfessionIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.PropertyKeyIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.RelationshipIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.SearchGenderIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.SportIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.UserCharacteristicsIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.example.myapp.DataServices.DataServiceGlobals;
import com.example.myapp.DataServices.DataTransferObjects.AddressDetailsDto;
import com.example.myapp.DataServices.DataTransferObjects.LookingForAgeSettingsDto;
import com.example.myapp.DataServices.DataTransferObjects.SettingsUpdateRequestDto;
import com.example.myapp.DataServices.DataTransferObjects.UserProfileUpdateRequestDto;
import com.example.myapp.DataServices.DataTransferObjects.ValidateRegistrationRequestDto;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.Notifications.NotificationArgs;
import com.example.myapp.OtherUserMenuBottomSheetDialog;
import com.example.myapp.RegistrationAddressValidator;
import com.example.myapp.ImageCropper;
import de.velvetec.flirtwiese.Shared.ResultAction;
import com.example.myapp.UserInterface.Hearts.Overlays.SliderLayoutManager;
import com.example.myapp.UserInterface.Shared.ColorButton;
import com.example.myapp.UserInterface.Shared.HometownDialogFragment;
import com.example.myapp.UserInterface.Shared.LookingForAgeSettingsDialogFragment;
import com.example.myapp.UserInterface.Shared.MyCircleImageView;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.SloganEditDialogFragment;
import com.example.myapp.UserInterface.UserProfile.PhotoGallery.CropIndicator;
import com.example.myapp.constants.Identifiers;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import de.velvetec.lovidoo.R;

import Log2.ImageLoader;
import utils.DebugLog;
import utils.ViewUtils;

import java.util.HashMap;

import adapters.CharacteristicsAdapter;
import adapters.PhotoGalleryAdapter;

import com.example.myapp.Analytics.ErrorReporter;

import data.UserListCache;
import data.UserDataManager;

import notifications.NotificationCenter;

import net.egsltd.lib.NetworkUtils;

/**
 * Profile page for either the own user or another user, chosen by the slug in the arguments. The
 * own profile offers slogan editing, characteristics, photo upload and counters. Another user's
 * profile offers voting, chat, block and report. Updates arrive as local broadcasts.
 */
public class UserProfileFragment extends MyFragmentBase implements SloganEditDialogFragment.SloganEditCallback,
        HometownDialogFragment.HometownDialogCallback,
        LookingForAgeSettingsDialogFragment.SettingsSaveCallback,
        CharacteristicsItemCallback {

    public static final String TAG = "UserProfileFragment";

    /**
     * The options menu item shown for other users' profiles.
     */
    private MenuItem _optionsMenuForOtherUserItem;

    /**
     * The inflated root view of this fragment.
     */
    private View _rootView;

    /**
     * Whether the displayed user is blocked.
     */
    private boolean _userIsBlocked;

    /**
     * The temporary media file URI for taking a photo with the camera.
     */
    private Uri _imageFileUri = null;

    /**
     * The username provided by the parameters bundle.
     */
    private String _userName;

    /**
     * The slug of the displayed user provided by the parameters bundle.
     */
    private String _userSlug;

    /**
     * The currently displayed UserProfile.
     */
    private UserProfile _loadedUser = null;

    private final boolean cameFromBlockedList;
    /**
     * True while the slogan is typed directly into the field instead of chosen in the dialog.
     */
    private boolean chooseSelfmadeSlogan;
    /**
     * Set by the first layout pass after the list height is applied.
     */
    private boolean loadComplete;
    private EditText _sloganEditText;

    /**
     * Time of the last opened age dialog, used for the 500 ms debounce.
     */
    private long lookingForDialogStarted;

    /**
     * The matches count.
     */
    private int _matchesCount = 0;

    /**
     * The UserProfile bookmarks count.
     */
    private int _bookmarksCount = 0;

    /**
     * The UserProfile followers count.
     */
    private int _followersCount = 0;
    /**
     * Last scroll offset, restored by later layout passes.
     */
    private int lastScrollY = 0;

    /**
     * The boolean if "add contact" voting is enabled.
     */
    private boolean votingEnabled = true;

    /**
     * Whether loading the profile should count as a visit.
     */
    private boolean _shouldTriggerVisitEvent = true;

    /**
     * Whether the slogan dialog is currently being opened.
     */
    private boolean _sloganDialogIsLoading = false;

    public UserProfileFragment() {
        cameFromBlockedList = false;
    }

    /**
     * Whether the slogan EditText was focused when the fragment was paused.
     */
    private boolean refocusSloganEditText;


    /**
     * Handles the Intent to know when the network connection is back after being lost.
     */
    private final BroadcastReceiver _handleInternetConnectionRecovered = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // guard
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()
                    || isRemoving() || intent == null) {
                return;
            }

            intent.getExtras();
        }
    };

    /**
     * Handles the Intent to know when a request has been started describing by the event information (the
     * type of request and some other request details).
     */
    private final BroadcastReceiver _handleRequestStarted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // guard
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()
                    || isRemoving() || intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("FLIRTDS_NOTIF_Param_Data_Request_Code")) {
                return;
            }

            DataServiceGlobals.RequestIdentifier requestIdentifier = (DataServiceGlobals.RequestIdentifier) intent.getExtras().get("FLIRTDS_NOTIF_Param_Data_Request_Code");
            // Only the two profile request kinds clear the profile loading flag. Other request
            // starts are ignored.
            if (requestIdentifier == DataServiceGlobals.RequestIdentifier.UserProfileDetails || requestIdentifier == DataServiceGlobals.RequestIdentifier.UserProfileUsingApiKey) {
                NavigationController.getInstance().setProfileLoading(false);
            }

        }
    };


    /**
     * Handles the Intent to know that the block request for this UserProfileFragment's UserProfile is finished.
     */

    private final BroadcastReceiver _handleBlockRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // guard
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()
                    || isRemoving()) {
                return;
            }

            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String) {
                String slug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                // Only a result for the shown slug changes block mode. The extra tells whether the
                // user is now blocked; without the extra, nothing changes.
                if (_userSlug != null && _userSlug.equals(slug)) {
                    if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra")) {
                        boolean wasBlocked = intent.getBooleanExtra("FLIRTDS_NOTIF_Param_Data_Extra", false);
                        if (wasBlocked) {
                            _appearBlockUserMode();
                        } else {
                            _disappearBlockUserMode();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles the Intent to know that the requesting the counters for matches, followers and bookmarks
     * is finished.
     */
    private final BroadcastReceiver _handleCounterAllRequestFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // guard
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()
                    || isRemoving() || intent == null) {
                return;
            }

            // get the updated LikeCountAll
            CounterLikeAllResponse likeCountAll = (CounterLikeAllResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

            // update the counter views
            if (_rootView != null && likeCountAll != null) {

                // stores the count variables in temporary local variables
                int allLikeMe = likeCountAll.getCounterAllLikeMe();
                int allMatches = likeCountAll.getCounterAllMatches();
                int allLikes = likeCountAll.getCounterAllLike();

                // refresh followers count
                final TextView followersView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_followers_textview);
                // Each counter animates from the value this fragment last stored to the new one,
                // so the first broadcast animates from 0.
                _startCountAnimation(followersView, _followersCount, allLikeMe);
                followersView.setOnClickListener(v -> openLikeMeList(v));

                // refresh matches count
                final TextView matchesView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_matches_textview);
                _startCountAnimation(matchesView, _matchesCount, allMatches);
                matchesView.setOnClickListener(v -> openMatchesList(v));

                // refresh bookmarks count
                final TextView selfFollowsView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_self_follows_textview);
                _startCountAnimation(selfFollowsView, _bookmarksCount, allLikes);
                selfFollowsView.setOnClickListener(v -> openLikeList(v));

                // refresh instance values
                _matchesCount = allMatches;
                _followersCount = allLikeMe;
                _bookmarksCount = allLikes;
            }

            // reload the current navigation page
            NavigationController.getInstance().reloadCurrentPage();
        }

        /**
         * Open the list of users the current user likes.
         *
         * @param view The View instance which has been clicked.
         */
        private void openLikeList(View view) {
            NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_CONTACTS_CONTAINER_LIKE_LIST, null);
        }

        /**
         * Open the MatchesList in the ChatsAndMatchesContainerFragment.
         *
         * @param view The View instance which has been clicked.
         */
        private void openMatchesList(View view) {
            NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_CHATS_AND_MATCHES_CONTAINER_MATCHES_LIST, null);
        }

        /**
         * Open the list of users who like the current user.
         *
         * @param view The View instance which has been clicked.
         */
        private void openLikeMeList(View view) {
            NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_CONTACTS_CONTAINER_LIKE_ME_LIST, null);
        }
    };

    /**
     * Handles the Intent to know when the request for updating own UserProfile details has been finished.
     */
    private final BroadcastReceiver _handleOwnUserDetailsUpdateFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DebugLog.log(TAG, "facebookDebug:    UserProfileFragment - _handleOwnUserDetailsUpdateFinished - onReceive()");

            // guard
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()
                    || isRemoving()) {
                return;
            }

            DebugLog.log(TAG, "facebookDebug:    UserProfileFragment - _handleOwnUserDetailsUpdateFinished - is not shutting down");

            if (_rootView == null) {
                return;
            }

            DebugLog.log(TAG, "facebookDebug:    UserProfileFragment - _handleOwnUserDetailsUpdateFinished - _rootView != null");

            // without a slug or on the own profile page, show the own user
            if (_userSlug == null || (UserListCache.getInstance().getOwnUser() != null && UserListCache.getInstance().isOwnUser(_userSlug))) {

                DebugLog.log(TAG, "facebookDebug:    UserProfileFragment - _handleOwnUserDetailsUpdateFinished - is own profile Page");

                _loadedUser = UserListCache.getInstance().getOwnUser();

                if (_loadedUser != null) {
                    _userSlug = _loadedUser.getSlug();
                    _userName = _loadedUser.getUsername();
                }
            }

            // fill views
            _fillViewsWithLoadedUsersData(true);
        }
    };

    /**
     * Handles the Intent to know when data of the currently being displayed UserProfile (_userSlug)
     * has changed.
     */
    private final BroadcastReceiver _handleUserProfileChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The fade-in runs before the guard, so a view hidden in onResume is revealed even
            // when the update itself is dropped.
            if (MainActivity.getInstance().isActive() && _rootView != null) {
                _rootView.animate().alpha(1f).setDuration(250);
            }

            DebugLog.log(TAG, "voteDebug:    UserProfileFragment - _handleUserProfileChanged - onReceive");

            // guard
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()
                    || isRemoving() || _rootView == null) {
                return;
            }

            // retrieve the passed slug if provided (or null if not contained in Intent)
            String slug = null;
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String) {
                slug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            }

            // is this the UserProfileFragment UserProfile to update?
            if (_userSlug != null && (slug == null || _userSlug.equals(slug))) {

                // get the cached UserProfile for this UserProfileFragment
                UserProfile cachedUser = UserListCache.getInstance().getCachedUser(_userSlug);

                // process the update IF a cached user exists
                if (cachedUser != null) {

                    DebugLog.log(TAG, "voteDebug:    UserProfileFragment - _handleUserProfileChanged - valid update received");

                    // store the updated UserProfile locally
                    _loadedUser = cachedUser;

                    // update name
                    _userName = _loadedUser.getUsername();

                    // refresh display and force refreshing the options menu
                    _fillViewsWithLoadedUsersData(true);

                    // if voting is disabled, enable voting after 2000ms
                    if (!votingEnabled) {
                        // Voting is re-enabled two seconds after the updated relationship arrives,
                        // so a second vote can't follow right after the first.
                        new Handler(Looper.getMainLooper()).postDelayed(this::resetVotingEnabled, 2000);
                    }
                } else {

                    // trigger loading
                    UserDataManager.getInstance().requestUserProfile(_userSlug, false);

                }
            }
        }

        /**
         * Reset the boolean which is tested for double voting.
         */
        private void resetVotingEnabled() {
            votingEnabled = true;
        }
    };

    /**
     * Handles the Intent to know when an API request has failed.
     */
    private final BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DataServiceGlobals.RequestIdentifier identifier = (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");

            // A failed profile request reloads the current page. Other failed requests are ignored
            // here.
            if (identifier == DataServiceGlobals.RequestIdentifier.UserProfileDetails || identifier == DataServiceGlobals.RequestIdentifier.UserProfileUsingApiKey) {
                NavigationController.getInstance().reloadCurrentPage();
            }
        }
    };

    /**
     * Attach all needed listeners to this fragment.
     */
    private void _attachListeners() {
        DebugLog.log(TAG, "sloganDebug:    UserProfileFragment - _attachListeners()");

        if (_rootView != null) {

            // Find the action menu variable
            FloatingActionsMenu actionMenu = (FloatingActionsMenu) _rootView.findViewById(R.id.user_profile_fragment_action_Menu);

            // Button - Add List Contact
            _initClickActionsForFloatingActionMenu(actionMenu);

            if (_sloganEditText != null) {
                _sloganEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // The field is not focusable unless a self-made slogan was chosen. A tap then
                // reaches the click listener below and opens the slogan dialog instead of the
                // keyboard.
                if (!chooseSelfmadeSlogan) {
                    _sloganEditText.setFocusable(false);
                    _sloganEditText.setFocusableInTouchMode(false);
                }

                // Button - Edit/save slogan
                if (isCurrentLoggedInUser(_userSlug)) {
                    // Click listener of the edit text
                    _sloganEditText.setOnClickListener(v -> {
                        // _sloganDialogIsLoading stops repeated opening until
                        // onSloganDialogDismissed clears it. A focusable field means the user is
                        // typing, so no dialog opens then.
                        if (MainActivity.getInstance().isActive() && !_sloganEditText.isFocusable() && !_sloganDialogIsLoading) {

                            _sloganDialogIsLoading = true;

                            FragmentManager supportFragmentManager = null;
                            if (getLifecycleActivity() != null) {
                                supportFragmentManager = getLifecycleActivity().getSupportFragmentManager();
                            }

                            Bundle arguments = new Bundle();
                            DialogFragment dialog = NavigationController.getInstance().createSloganEditDialog(UserProfileFragment.this, arguments);

                            // present the dialog
                            if (supportFragmentManager != null && !dialog.isVisible() && !dialog.isAdded()) {
                                dialog.show(supportFragmentManager, "SloganEditDialogFragment");
                            }

                            // perform haptic feedback
                            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        }
                    });

                    // set a listener to react if the user hits the "done" button on his keyboard while editing his slogan
                    _sloganEditText.setOnEditorActionListener((v, actionId, event) -> {

                        // if the done action has been called
                        if (_sloganEditText != null && _sloganEditText.getText() != null && actionId == EditorInfo.IME_ACTION_DONE) {
                            // disable selfmade slogan option
                            chooseSelfmadeSlogan = false;

                            // remove focus
                            _sloganEditText.setFocusable(false);
                            _sloganEditText.setFocusableInTouchMode(false);

                            // perform the save action
                            onSaveSloganDesired(_sloganEditText.getText().toString());

                            // hide the keyboard
                            ViewUtils.hideKeyboard();
                        }
                        // Returning false lets the IME action continue with its default handling.
                        return false;
                    });
                }
            }
        }

        // INITIALIZE BROADCAST RECEIVER
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleInternetConnectionRecovered,
                new IntentFilter("NOTIF_Intent_ConnectionRecovered"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleRequestStarted,
                new IntentFilter("NOTIF_API_Request_Started"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleOwnUserDetailsUpdateFinished,
                new IntentFilter("NOTIF_API_POST_OWN_USER_PROFILE_DETAILS_UPDATE_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleUserProfileChanged,
                new IntentFilter("NOTIF_CACHED_FULL_DETAILS_USER_PROFILE_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleBlockRequestFinished,
                new IntentFilter("NOTIF_API_Block_Or_Unblock_User_Finished"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCounterAllRequestFinished,
                new IntentFilter("NOTIF_API_COUNTER_LIKE_ALL_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleApiError,
                new IntentFilter("NOTIF_API_REQUEST_ERROR"));
    }

    /**
     * Disable the applied click actions for the FloatingActionsMenu in {@link #_attachListeners()}.
     */
    private void _detachListeners() {

        // Disable the listeners from the FloatingActionsMenu items
        if (_rootView != null) {
            ((FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_camera)).setOnClickListener(null);
            ((FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_gallery)).setOnClickListener(null);
            ((FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_chat)).setOnClickListener(null);
            ((FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_add_contact)).setOnClickListener(null);
            if (_sloganEditText != null) {
                _sloganEditText.setOnClickListener(null);
            }
        }

        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleInternetConnectionRecovered);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleRequestStarted);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleOwnUserDetailsUpdateFinished);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleUserProfileChanged);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleBlockRequestFinished);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleCounterAllRequestFinished);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleApiError);
    }

    private void _appearBlockUserMode() {
        // The flag is set before the guard, so onCreateOptionsMenu and _initUserActions respect
        // the block even when the views aren't ready.
        _userIsBlocked = true;

        // guard
        if (_rootView == null || getLifecycleActivity() == null) {
            return;
        }

        // enable the UI block here
        RelativeLayout blockContainerBackground = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
        blockContainerBackground.setVisibility(View.VISIBLE);
        // An empty click listener makes the overlay consume taps, so the controls beneath it can't
        // be reached.
        blockContainerBackground.setOnClickListener(view -> { });
        RelativeLayout blockContainer = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
        blockContainer.setVisibility(View.VISIBLE);

        // disable scrolling
        ScrollView mainScrollView = _rootView.findViewById(R.id.user_profile_fragment_scroll_container);
        // The view scrolls to the top before touches are swallowed, because scrolling isn't
        // possible afterwards.
        mainScrollView.scrollTo(0, 0);
        // Returning true consumes every touch, which keeps the ScrollView from scrolling.
        mainScrollView.setOnTouchListener((v, event) -> true);

        // hide the container (block Container will be shown instead)
        LinearLayout mainUserActionContainer = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_container);
        mainUserActionContainer.setVisibility(View.GONE);

        // adjust the unblock button
        FloatingActionButton unblock = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_unblock);
        Drawable menuDrawable = ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.ic_menu_password);
        // mutate() keeps the white tint from changing other users of the same drawable resource.
        menuDrawable = menuDrawable.mutate();
        menuDrawable.setColorFilter(ContextCompat.getColor(getLifecycleActivity(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        unblock.setIconDrawable(menuDrawable);

        // adjust onClick listener
        unblock.setOnClickListener(view -> unBlockUser(_userSlug));

        // hide the options menu item
        if (_optionsMenuForOtherUserItem != null) {
            _optionsMenuForOtherUserItem.setVisible(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void _disappearBlockUserMode() {
        _userIsBlocked = false;

        // guard
        if (_rootView == null) {
            return;
        }

        // disable the UI block here
        RelativeLayout blockContainerBackground = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_background_container);
        blockContainerBackground.setVisibility(View.GONE);
        blockContainerBackground.setOnClickListener(null);
        RelativeLayout blockContainer = (RelativeLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_blocked_container);
        blockContainer.setVisibility(View.GONE);

        // enable scrolling
        ScrollView mainScrollView = _rootView.findViewById(R.id.user_profile_fragment_scroll_container);
        mainScrollView.setOnTouchListener(null);

        // show the container (now without the block Container)
        LinearLayout mainUserActionContainer = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_other_user_action_container);
        mainUserActionContainer.setVisibility(View.VISIBLE);
        // The action buttons are rebuilt for the current relationship, because block mode had
        // hidden their container.
        _initUserActions();

        // show the options menu item again
        if (_optionsMenuForOtherUserItem != null) {
            _optionsMenuForOtherUserItem.setVisible(true);
        }
    }

    /**
     * Execution of UI updates after {@link #_loadedUser} has been successfully loaded.
     */
    private void _fillViewsWithLoadedUsersData(boolean reloadNavigationPage) {
        DebugLog.log(TAG, "voteDebug:    UserProfileFragment - _fillViewsWithLoadedUsersData");

        // guard
        if (_loadedUser == null) {
            return;
        }

        DebugLog.log(TAG, "voteDebug:    UserProfileFragment - _fillViewsWithLoadedUsersData - _loadedUser = " + _loadedUser.getUsername());

        // init UI for the current loaded user
        _initUserInformation();
        _setUserSlogan();
        _initUserCharacteristics();
        _initUserActions();
        _prepareCounterViews();
        updateToolbarTitles();

        // refresh the options menu
        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {
            getLifecycleActivity().invalidateOptionsMenu();
        }

        // reload the current navigation page if desired
        if (reloadNavigationPage) {
            NavigationController.getInstance().reloadCurrentPage();
        }

        // initialize image Gallery for current loaded UserProfile
        _initUserProfileImages();

        // handle the blocked status of this user
        _handleBlockedStatus();
    }

    /**
     * Enables the block mode if this {@link UserProfileFragment}'s {@link UserProfile}
     * belongs to a blocked UserProfile.
     */
    private void _handleBlockedStatus() {
        DebugLog.log(TAG, "userProfileDebug:    UserProfileFragment - _handleBlockedStatus");

        // handle block status of current user
        if (UserListCache.getInstance().getOwnUser() != null && !UserListCache.getInstance().isOwnUser(_userSlug) && UserListCache.getInstance().isBlocked(_userSlug)) {
            DebugLog.log(TAG, "userProfileDebug:    UserProfileFragment - _handleBlockedStatus - calling _appearBlockUserMode");
            _appearBlockUserMode();
        }
    }

    /**
     * Define the clickable areas (Floating Action Buttons) of the user profile action menu.
     *
     * @param actionMenu The FloatingActionsMenu instance which is being used in the layout of this {@link UserProfileFragment}.
     */
    private void _initClickActionsForFloatingActionMenu(FloatingActionsMenu actionMenu) {

        // abort if Menu is null
        if (actionMenu == null) {
            return;
        }

        // Check the UserProfile to load is an own Profile or not
        // Own Profile
        if (isCurrentLoggedInUser(_userSlug)) {

            // show the camera icon
            View cameraCircle = _rootView.findViewById(R.id.user_profile_camera_imageView);
            ImageView cameraContent = (ImageView) _rootView.findViewById(R.id.user_profile_camera_imageView_content);
            if (cameraCircle != null) {
                cameraCircle.setVisibility(View.VISIBLE);
                cameraContent.setVisibility(View.VISIBLE);
            }

            // make it clickable
            if (cameraCircle != null) {
                cameraCircle.setOnClickListener(view -> {
                    if (UserListCache.getInstance().getOwnUser() != null) {
                        // check the gallery count first
                        if (_loadedUser.getGallery() == null || _loadedUser.getGallery().length < 11) {
                            // each time you add a picture you use the pickingPhotoMethod
                            choosePickingPhotoMethod(_userSlug, true);
                        } else {
                            you_can_upload_no_more_photos_notification();
                        }
                    }
                });
            }
        } else {  // foreign profile

            // make circle and icon invisible
            View cameraCircle = _rootView.findViewById(R.id.user_profile_camera_imageView);
            ImageView cameraContent = (ImageView) _rootView.findViewById(R.id.user_profile_camera_imageView_content);
            if (cameraCircle != null) {
                cameraCircle.setVisibility(View.GONE);
                cameraContent.setVisibility(View.GONE);
            }

            // Chat
            FloatingActionButton chat = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_chat);
            if (chat != null) {
                chat.setOnClickListener(view -> {
                    if (_loadedUser != null) {
                        ViewUtils.openChat(_loadedUser.getSlug(), _loadedUser.getUsername());
                    }
                });
            }

            // Add List Contact
            FloatingActionButton addListContact = (FloatingActionButton) _rootView.findViewById(R.id.user_profile_fragment_action_button_add_contact);
            if (addListContact != null) {
                addListContact.setOnClickListener(view -> voteUser(_userSlug));
            }
        }
    }

    /**
     * Init the user characteristics area.
     */
    private void _initUserCharacteristics() {
        // guard
        if (this._userSlug == null) {
            return;
        }

        FragmentActivity context = getLifecycleActivity();

        // provide the ListView with the characteristics of the current loaded User
        ListView userCharacteristics = (ListView) _rootView.findViewById(R.id.user_profile_fragment_characteristics_list);
        CharacteristicsItemCallback callback = getCharacteristicsItemCallback();
        CharacteristicsAdapter adapter = new CharacteristicsAdapter(context, callback, _loadedUser);
        userCharacteristics.setAdapter(adapter);
        _setListViewHeightBasedOnItems(userCharacteristics);
    }

    /**
     * Init the actions a user can perform regarding user interaction information related to his
     * relationship to the UserProfile.
     *
     */
    private void _initUserActions() {
        // initialize the view based on previous loaded User relationship
        if (_loadedUser != null) {
            _initUserActions(_loadedUser.getRelationship());
        }
    }

    /**
     * Init user information such as the username, age, location...
     */
    private void _initUserInformation() {
        // guard
        if (_rootView == null || _loadedUser == null) {
            return;
        }

        // init images
        ImageView ivBirthdayShadow = _rootView.findViewById(R.id.iv_ic_birthday_shadow);
        ImageLoader.getInstance().loadResource(ivBirthdayShadow, R.drawable.ic_birthday_cake);

        ImageView ivLocationShadow = _rootView.findViewById(R.id.iv_ic_location_shadow);
        ImageLoader.getInstance().loadResource(ivLocationShadow, R.drawable.ic_geo_fence);

        // init the username textview
        TextView name = (TextView) _rootView.findViewById(R.id.user_profile_fragment_name_textview);
        name.setText(_loadedUser.getUsername());

        // init the age
        TextView age = (TextView) _rootView.findViewById(R.id.user_profile_fragment_birthday_textview);
        age.setText(getString(R.string.age_in_years, _loadedUser.getAge()));

        // init the city
        TextView city = (TextView) _rootView.findViewById(R.id.user_profile_fragment_hometown_textview);
        String cityText = _loadedUser.getCity();
        if (cityText != null && !cityText.contentEquals("")) {
            city.setText(cityText);
        } else {
            city.setText(R.string.profile_details_nodetails);
        }

        // handle instances which must be handled only for logged in user
        if (isCurrentLoggedInUser(_userSlug)) {
            // show the second information - Background
            LinearLayout informationSecondBackground = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_sub_information_background_container);
            informationSecondBackground.setVisibility(View.VISIBLE);
            // show the second information
            LinearLayout informationSecond = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_sub_information_container);
            informationSecond.setVisibility(View.VISIBLE);
        }
        // OTHER USER PROFILE
        else {
            // hide the second information - Background
            LinearLayout informationSecondBackground = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_sub_information_background_container);
            informationSecondBackground.setVisibility(View.INVISIBLE);
            // hide the second information
            LinearLayout informationSecond = (LinearLayout) _rootView.findViewById(R.id.user_profile_fragment_sub_information_container);
            informationSecond.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Init the user profile images above the names of the UserProfile with the right images
     * loaded from the currently loaded user.
     */
    private void _initUserProfileImages() {
        // guard
        if (_userSlug == null || _loadedUser == null || _rootView == null || _loadedUser.getProfileImage() == null) {
            return;

        } else {
            // init views
            MyCircleImageView profileCircle = (MyCircleImageView) _rootView.findViewById(R.id.user_profile_fragment_profile_circle_imageview);
            ImageView profile = (ImageView) _rootView.findViewById(R.id.user_profile_fragment_profile_imageview);
            UserProfileImage profileImage = _loadedUser.getProfileImage();

            if (profileImage != null) {
                String profileImageUrl = profileImage.getUrl();
                final int imageWidthIdentifier = ImageLoader.getInstance().getImageWidth(Identifiers.ImageWidthIdentifier.FULL_DISPLAY_WIDTH);
                DebugLog.log(TAG, "imgGalleryDebug:    UserProfileFragment - _initUserProfileImages() - has avatar: " + profileImageUrl);
                ImageLoader.getInstance().loadCircleImage(profileImageUrl, imageWidthIdentifier, true, profileCircle);
                // The same image is loaded blurred as the background, with 25 passed as the blur
                // amount.
                ImageLoader.getInstance().loadBlurredImage(profileImageUrl, imageWidthIdentifier, false, profile, 25);

                // handle the click of an avatar (for no avatar open a camera!)
                profileCircle.setOnClickListener(v -> {
                    // With an avatar, a tap opens the image detail. Without one, only the own user
                    // gets the photo picker, with a circle crop.
                    if (UserProfileFragment.this._loadedUser != null && UserProfileFragment.this._loadedUser.getGallery() != null && UserProfileFragment.this.has_profile_image(_loadedUser)) {
                        ViewUtils.openImageDetail(_userSlug, profileImage.getImageId());
                    } else if (isCurrentLoggedInUser(_userSlug)) {
                        choosePickingPhotoMethod(_userSlug, true);
                    }
                });
            }

            final RecyclerView imageSlider = _rootView.findViewById(R.id.user_profile_fragment_foto_list);
            final ColorButton addProfilePicButton = _rootView.findViewById(R.id.user_profile_fragment_foto_starting_add_button);

            addProfilePicButton.setColor(ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_complementary_two));
            addProfilePicButton.setText(getString(R.string.myprofile_details_add_gallery_picture_button));
            // More than one gallery entry shows the slider for anyone. For the own user, at least
            // one entry and no avatar also shows it. The own user with exactly one entry that is
            // the avatar gets the add button instead.
            if (_loadedUser.getGallery() != null && _loadedUser.getGallery().length > 1) {
                DebugLog.log(TAG, "imgGalleryDebug:    UserProfileFragment - _initUserProfileImages() - first case - galleryLength = " + _loadedUser.getGallery().length);

                // enable the gallery loop and set the adapter
                final PhotoGalleryAdapter mAdapter = new PhotoGalleryAdapter(getLifecycleActivity(), _loadedUser, _loadedUser.getGallery(), new PhotoGalleryAdapter.GalleryCallback() {
                    @Override
                    public void onAddPhotoClicked() {
                        if (UserListCache.getInstance().getOwnUser() != null && _loadedUser.getGallery() != null) {
                            // The add tile in the slider starts picking while the gallery has
                            // fewer than 10 entries.
                            if (_loadedUser.getGallery().length < 10) {
                                choosePickingPhotoMethod(_userSlug, false);
                            } else {
                                you_can_upload_no_more_photos_notification();
                            }
                        }
                    }

                    @Override
                    public void onImageClicked(int imageId, int position) {
                        ViewUtils.openImageDetail(_userSlug, imageId);
                    }
                });
                SliderLayoutManager sliderLayoutManager = new SliderLayoutManager(MainActivity.getInstance(), LinearLayout.HORIZONTAL, false, false, 100f, 2);
                imageSlider.setLayoutManager(sliderLayoutManager);
                imageSlider.setVisibility(View.VISIBLE);
                imageSlider.setAdapter(mAdapter);
                addProfilePicButton.setVisibility(View.GONE);
            } else if (_loadedUser.getGallery() != null && _loadedUser.getGallery().length > 0 && isCurrentLoggedInUser(_userSlug) && !has_profile_image(_loadedUser)) {
                DebugLog.log(TAG, "imgGalleryDebug:    UserProfileFragment - _initUserProfileImages() - second case - galleryLength = " + _loadedUser.getGallery().length);

                final PhotoGalleryAdapter mAdapter = new PhotoGalleryAdapter(getLifecycleActivity(), _loadedUser, _loadedUser.getGallery(), new PhotoGalleryAdapter.GalleryCallback() {
                    @Override
                    public void onAddPhotoClicked() {
                        if (UserListCache.getInstance().getOwnUser() != null) {
                            if (_loadedUser.getGallery() == null || _loadedUser.getGallery().length < 10) {
                                choosePickingPhotoMethod(_userSlug, false);
                            } else {
                                you_can_upload_no_more_photos_notification();
                            }
                        }
                    }

                    @Override
                    public void onImageClicked(int imageId, int position) {
                        ViewUtils.openImageDetail(_userSlug, imageId);
                    }
                });
                SliderLayoutManager sliderLayoutManager = new SliderLayoutManager(MainActivity.getInstance(), LinearLayout.HORIZONTAL, false, false, 100f, 2);
                imageSlider.setLayoutManager(sliderLayoutManager);
                imageSlider.setVisibility(View.VISIBLE);
                imageSlider.setAdapter(mAdapter);
                addProfilePicButton.setVisibility(View.GONE);
            } else if (_loadedUser.getGallery() != null && _loadedUser.getGallery().length == 1 && isCurrentLoggedInUser(_userSlug) && has_profile_image(_loadedUser)) {
                DebugLog.log(TAG, "imgGalleryDebug:    UserProfileFragment - _initUserProfileImages() - third case - has_profile_image ? " + has_profile_image(_loadedUser));

                addProfilePicButton.setVisibility(View.VISIBLE);
                imageSlider.setVisibility(View.GONE);
                addProfilePicButton.setOnClickListener(v -> {
                    if (UserListCache.getInstance().getOwnUser() != null) {
                        choosePickingPhotoMethod(_userSlug, false);
                    }
                });
            } else if (_loadedUser.getGallery() != null && (_loadedUser.getGallery() == null || _loadedUser.getGallery().length != 0)) {
                // there was a gallery received from the server
                imageSlider.setVisibility(View.GONE);
            } else {
                // gallery array is null or is of 0 length
                DebugLog.log(TAG, "imgGalleryDebug:    UserProfileFragment - _initUserProfileImages() - fourth case - has_profile_image ? " + has_profile_image(_loadedUser));
                imageSlider.setAdapter(null);
                addProfilePicButton.setOnClickListener(null);
                imageSlider.setVisibility(View.GONE);
                addProfilePicButton.setVisibility(View.GONE);
            }

            // init online indicator
            boolean isOnline = ViewUtils.isOnline(_loadedUser.getLastActionDate());
            showOnlineIndicator(isOnline);
        }
    }

    /**
     * Fill the counter labels with the last known counter values.
     */
    private void _prepareCounterViews() {

        // stop if the activity is not active
        if (!MainActivity.getInstance().isActive() || _rootView == null) {
            return;
        }

        // find the counter labels
        final TextView followersView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_followers_textview);
        final TextView matchesView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_matches_textview);
        final TextView selfFollowsView = (TextView) _rootView.findViewById(R.id.user_profile_fragment_sub_information_self_follows_textview);

        CounterLikeAllResponse counterLikeAllResponse = UserDataManager.getInstance().getCounters();

        // Without cached counters, the labels keep their current text.
        if (counterLikeAllResponse != null && followersView != null && matchesView != null && selfFollowsView != null) {
            // Follower list
            followersView.setText(String.valueOf(counterLikeAllResponse.getCounterAllLikeMe()));

            // Matches list
            matchesView.setText(String.valueOf(counterLikeAllResponse.getCounterAllMatches()));

            // Self follow list
            selfFollowsView.setText(String.valueOf(counterLikeAllResponse.getCounterAllLike()));
        }
    }

    /**
     * Update the current list view's height seen from its adapter.
     *
     * @param listView The ListView instance whose height has to be changed.
     */
    private void _setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();

        // guard
        if (listAdapter == null) {
            return;
        }

        // get total height of all items
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < listAdapter.getCount(); itemPos++) {

            // Each row is built without a convertView only so it can be measured. The views are
            // not kept.
            View item = listAdapter.getView(itemPos, null, listView);

            // skip items which the adapter has hidden
            if(item.getVisibility() == View.GONE){

                continue;
            }

            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height whatever the list's width is.
            item.measure(0, 0);
            totalItemsHeight += item.getMeasuredHeight();
        }

        // SCROLLVIEW LOGIC
        final ScrollView mainScrollView = _rootView.findViewById(R.id.user_profile_fragment_scroll_container);

        // detect the layout pass to restore the scroll position
        _rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // prevent being called multiple times
                _rootView.removeOnLayoutChangeListener(this);

                // DEBUGGING
                DebugLog.log(TAG, "scrollview height: " + bottom);

                // loadComplete is false only until this fragment instance's first layout pass.
                // That pass jumps to the top; later passes restore lastScrollY, which the scroll
                // listener keeps up to date.
                if (loadComplete) {

                    // revert scrolling after returning from fragment
                    mainScrollView.scrollTo(0, lastScrollY);

                } else {
                    loadComplete = true;

                    // always get to the top on first load
                    mainScrollView.scrollTo(0, 0);
                }

                // observe scrolling to keep the last scroll position ready
                mainScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> saveLastScrollY(mainScrollView));
            }

            /**
             * Keep the last scroll position ready.
             * @param mainScrollView The ScrollView whose scrolling position is to save.
             */
            private void saveLastScrollY(ScrollView mainScrollView) {
                lastScrollY = mainScrollView.getScrollY();
            }
        });

        // change the ListView dimensions and set the height of the ListView for scrolling
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The ListView sits inside the ScrollView and gets a fixed height that covers all of its
        // rows. Hidden rows are left out of the sum, but the divider count uses every adapter
        // item. For example, three visible rows of 100 px among four items with a 2 px divider
        // give 300 + 2 × 3 = 306 px.
        params.height = totalItemsHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

        // request layout of the ListView
        listView.requestLayout();

        // redraw the root view
        _rootView.invalidate();
    }

    /**
     * Set the slogan title and assign the slogan text depending which user is being displayed.
     */
    private void _setUserSlogan() {
        // guard
        if (_rootView == null || _loadedUser == null) {
            return;
        }

        TextView sloganTitle = (TextView) _rootView.findViewById(R.id.user_profile_fragment_slogan_title_textview);
        TextView detailsTitle = (TextView) _rootView.findViewById(R.id.user_profile_fragment_details_title_textview);
        String slogan = _loadedUser.getSlogan();

        // use the other user's name in the titles
        if (!isCurrentLoggedInUser(_userSlug)) {
            sloganTitle.setText(getString(R.string.profile_details_about_label, _loadedUser.getUsername()));
            detailsTitle.setText(getString(R.string.profile_details_profile_label, _loadedUser.getUsername()));
        }

        if (_sloganEditText != null) {
            if (slogan != null && slogan.length() > 0) {
                _sloganEditText.setText(slogan);
            } else if (!isCurrentLoggedInUser(_userSlug)) {
                _sloganEditText.setText(getString(R.string.profile_details_about_input_placeholder, _userName));
            }
        }
    }

    /**
     * Animate a counter label from its current value to a new value.
     *
     * @param target      The TextView instance whose value has to be animated.
     * @param currentSize The value the animation starts from.
     * @param newValue    The value the animation ends at.
     */
    private void _startCountAnimation(final TextView target, int currentSize, int newValue) {

        // guard
        if (target == null) {
            return;
        }

        // stop any running animation
        target.clearAnimation();

        // animate the current value to the new value
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(currentSize, newValue);
        // Each counter change takes 500 ms; for example, 3 to 8 passes through the values in
        // between within half a second.
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> target.setText(animation.getAnimatedValue() + ""));

        // start the animation
        valueAnimator.start();
    }

    /**
     * Checks whether a given user has an avatar or not.
     *
     * @param user the user which should be checked
     * @return true if the user has an avatar
     */
    private boolean has_profile_image(UserProfile user) {
        return user.getProfileImage() != null && user.getProfileImage().isAvatar();

    }

    /**
     * Block the other user which this profile page is showing to the current logged in user.
     *
     * @param userSlug the slug of the currently shown user.
     */
    public void blockUser(final String userSlug) {
        UserDataManager.getInstance().blockUser(userSlug);
    }

    /**
     * Capture a new photo with the camera.
     *
     * @return the URI of the file the photo is written to, or null on failure
     */
    public Uri capturePhotoFromCamera(boolean isCircle) {
        return ImageLoader.getInstance().captureFromCamera(this, isCircle);
    }

    /**
     * Pick a photo from the gallery.
     *
     * @return true on success
     */
    public boolean capturePhotoFromGallery(boolean isCircle) {
        return ImageLoader.getInstance().pickFromGallery(this, isCircle);
    }

    /**
     * Open the menu with the actions for the other user.
     */
    public void chooseMenuActionForOtherUser() {
        OtherUserMenuBottomSheetDialog.UserMenuCallback callback = new OtherUserMenuBottomSheetDialog.UserMenuCallback() {
            @Override
            public void onReportUser() {
                reportUser(_userSlug);
            }

            @Override
            public void onBlockUser() {
                blockUser(_userSlug);
            }
        };

        if (_loadedUser != null) {
            OtherUserMenuBottomSheetDialog bottomSheet = OtherUserMenuBottomSheetDialog.newInstance(callback, _loadedUser.getUsername());
            bottomSheet.show(getLifecycleActivity().getSupportFragmentManager(), bottomSheet.getTag());
        }
    }

    /**
     * Show a menu to let the user choose between taking a photo with the camera and picking one
     * from the gallery.
     */

    public void choosePickingPhotoMethod(final String userSlug, final boolean isCircle) {

        // guard
        if (MainActivity.getInstance() == null || !MainActivity.getInstance().isActive()
                || getLifecycleActivity() == null || getLifecycleActivity().isFinishing()
                || isRemoving() || isDetached()) {
            return;
        }

        // Each of the three menu outcomes releases the click blockers set below. Without that, the
        // activity would keep ignoring clicks.
        Runnable onCancelListener = () -> {
            if (MainActivity.getInstance().isActive()) {
                // release the click blockers of the Activity
                MainActivity.getInstance().primaryBlocker.setBlockClicks(false);
                MainActivity.getInstance().secondaryBlocker.setBlockClicks(false);
            }
        };

        Runnable onGalleryListener = () -> {

            // open the photo gallery app and dismiss the notification if this failed
            if (!capturePhotoFromGallery(isCircle)) {
                NotificationCenter.getInstance().dismiss();
            }

            if (MainActivity.getInstance().isActive()) {
                // release the click blockers of the Activity
                MainActivity.getInstance().primaryBlocker.setBlockClicks(false);
                MainActivity.getInstance().secondaryBlocker.setBlockClicks(false);
            }
        };

        Runnable onCameraListener = () -> {

            // open camera and dismiss the notification if the camera could not be opened
            Uri cameraImageUri = capturePhotoFromCamera(isCircle);
            if (cameraImageUri != null) {
                // Kept for onActivityResult, where the camera result is cropped from this URI.
                _imageFileUri = cameraImageUri;
            } else {
                NotificationCenter.getInstance().dismiss();
            }

            if (MainActivity.getInstance().isActive()) {
                // release the click blockers of the Activity
                MainActivity.getInstance().primaryBlocker.setBlockClicks(false);
                MainActivity.getInstance().secondaryBlocker.setBlockClicks(false);
            }
        };

        // block clicks on the Activity while the menu is shown
        MainActivity.getInstance().primaryBlocker.setBlockClicks(true);
        MainActivity.getInstance().secondaryBlocker.setBlockClicks(true);

        HashMap<NotificationArgs, Object> photoPickingMenuArgs = NotificationCenter.getInstance().getFactory().createPhotoPickerMenu(onCancelListener,
                onGalleryListener, onCameraListener);

        // show the menu
        NotificationCenter.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, photoPickingMenuArgs);
    }

    @Override
    public void handleSaveHometownDesired(HashMap<HometownDialogFragment.HomeTownDialogArgs, String> params) {

        // gather data
        if (params != null) {
            String regLatLon = null;
            if (params.containsKey(HometownDialogFragment.HomeTownDialogArgs.RegLatLon)) {
                regLatLon = params.get(HometownDialogFragment.HomeTownDialogArgs.RegLatLon);
            }
            String googlePlacesId = null;
            if (params.containsKey(HometownDialogFragment.HomeTownDialogArgs.GooglePlaceID)) {
                googlePlacesId = params.get(HometownDialogFragment.HomeTownDialogArgs.GooglePlaceID);
            }
            String country = null;
            if (params.containsKey(HometownDialogFragment.HomeTownDialogArgs.CountryCode)) {
                country = params.get(HometownDialogFragment.HomeTownDialogArgs.CountryCode);
            }
            String zipCode = null;
            if (params.containsKey(HometownDialogFragment.HomeTownDialogArgs.ZipCode)) {
                zipCode = params.get(HometownDialogFragment.HomeTownDialogArgs.ZipCode);
            }
            String hometown = null;
            if (params.containsKey(HometownDialogFragment.HomeTownDialogArgs.Hometown)) {
                hometown = params.get(HometownDialogFragment.HomeTownDialogArgs.Hometown);
            }

            // check if all data has been found for update
            if (regLatLon == null || regLatLon.isEmpty() || googlePlacesId == null || googlePlacesId.isEmpty()
                    || country == null || country.isEmpty() || hometown == null || hometown.isEmpty()
                    || UserListCache.getInstance().getOwnUser() == null) {
                return;
            }

            // prepare data to send to the DataService
            UserProfileUpdateRequestDto updateInformation = new UserProfileUpdateRequestDto();
            updateInformation.setGooglePlaceID(googlePlacesId);
            updateInformation.setRegLatLon(regLatLon);
            updateInformation.setCountry(country);
            updateInformation.setCity(hometown);
            // The zip code is optional and sent as an empty string when missing. The other four
            // values must be non-empty and an own user must be cached, otherwise nothing is sent.
            if (zipCode == null) {
                zipCode = "";
            }
            updateInformation.setZipCode(zipCode);

            // send data to DataService
            UserDataManager.getInstance().updateUserProfile(updateInformation);
        }
    }

    /**
     * Handle the results of a specific activity request.
     *
     * @param requestCode descriptor to identify the result after data was processed
     * @param resultCode  the status of the result
     * @param data        the data of the Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult()");
        // ignore if user canceled imagepicker
        if ((requestCode == 1 || requestCode == 0) && resultCode == Activity.RESULT_CANCELED && data == null) {
            return;
        }

        ResultAction action = ResultAction.fromInt(requestCode);

        if (action != null) {

            // upload the image once it has been cropped
            ImageCropper.CropCallback cropCallback = new ImageCropper.CropCallback() {
                @Override
                public void onImageCropped(Uri resultUri) {
                    DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult() - onImageCropped");
                    // The single cropped image is uploaded as the profile image. The last flag is
                    // true when the crop shape was oval.
                    UserDataManager.getInstance().uploadImages(MediaUploadTypeIdentifier.profile_image, new Uri[]{resultUri}, false,
                            ImageCropper.cropIndicator == CropIndicator.OVAL);
                }

                @Override
                public void onImageCropFailed(@Nullable String message) {
                    DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult() - onImageCropFailed");

                }
            };

            // get the image URI of the given request and crop it
            switch (action) {

                case UserProfileTakePictureFromGallery:
                    DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult() - UserProfileTakePictureFromGallery");
                    if (data != null) {
                        DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult() - data != null");
                    }

                    // guard
                    if (resultCode != Activity.RESULT_OK || data.getData() == null) {
                        // 96 is the crop error result code
                        if (resultCode == 96) {
                            ImageCropper.getInstance().handleCropResult(data);
                        }
                        break;
                    }

                    // crop the given image
                    DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult() - resultCode == Activity.RESULT_OK");
                    ImageCropper.getInstance().crop(data.getData(), ImageCropper.cropIndicator, cropCallback);
                    break;

                case UserProfileTakePictureFromCamera:
                    DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult() - UserProfileTakePictureFromCamera");
                    if (_imageFileUri != null) {
                        DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult() - _imageFileUri != null");
                    }

                    // guard
                    if (resultCode != Activity.RESULT_OK) {
                        // 96 is the crop error result code
                        if (resultCode == 96) {
                            ImageCropper.getInstance().handleCropResult(data);
                        }
                        break;
                    }

                    // crop the taken image and use the local URI to crop
                    DebugLog.log(TAG, "imgUploadDebug:    UserProfileFragment - onActivityResult() - resultCode == Activity.RESULT_OK");
                    // The file at _imageFileUri, stored when the camera was opened, is cropped.
                    // The result intent is not used for the image.
                    ImageCropper.getInstance().crop(_imageFileUri, ImageCropper.cropIndicator, cropCallback);
                    break;

                default:
                    break;
            }
        }

        // Every result that passes the first check reaches the base class, whether or not it was
        // handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback from {@link CharacteristicsAdapter} after one of the interactive options has been clicked.
     *
     * @param characteristicsIdentifier The enum identifying which preference has been clicked.
     * @param currentValue              The selected value.
     */
    @Override
    public void onCharacteristicChangeDesired(UserCharacteristicsIdentifier characteristicsIdentifier, long currentValue) {

        String slug = null;
        Bundle passedArguments = getArguments();
        UserProfile ownUserProfile = UserListCache.getInstance().getOwnUser();
        PropertyKeyIdentifier propertyKeyIdentifier = null;

        if (passedArguments != null && passedArguments.containsKey(Identifiers.ParameterKeysIdentifiers.param1.name())) {
            slug = passedArguments.getString(Identifiers.ParameterKeysIdentifiers.param1.name());
        }

        // only the own profile can be changed
        if (ownUserProfile == null || slug == null || !isCurrentLoggedInUser(slug)) {
            return;
        }

        try {
            FragmentManager supportFragmentManager = MainActivity.getInstance().getSupportFragmentManager();
            // The change is applied to a clone, so the cached own user stays untouched. The clone
            // is used only to compare the new value with the old one and to read the value to
            // send.
            UserProfile editedProfile = (UserProfile) ownUserProfile.clone();
            boolean isPropertyChange = true;
            boolean isSettingsChange = false;

            switch (characteristicsIdentifier) {
                case Relationship:
                    RelationshipIdentifier relationshipIdentifier = RelationshipIdentifier.fromInt((int) currentValue);
                    isPropertyChange = editedProfile.getProperties().getRelationshipIdentifier() != relationshipIdentifier;
                    propertyKeyIdentifier = PropertyKeyIdentifier.relationship;
                    editedProfile.getProperties().setRelationshipIdentifier(relationshipIdentifier);
                    break;
                case Intention:
                    IntentionIdentifier intentionIdentifier = IntentionIdentifier.fromInt((int) currentValue);
                    // Intention belongs to the settings, not the properties, so no property key is
                    // set. With propertyKeyIdentifier left null, the update goes through the
                    // settings branch below, which stores the enum ordinal.
                    isPropertyChange = editedProfile.getSettings().getIntention() != intentionIdentifier.ordinal();
                    isSettingsChange = isPropertyChange;
                    editedProfile.getSettings().setIntention(intentionIdentifier.ordinal());
                    break;
                case Figure:
                    BodyIdentifier bodyIdentifier = BodyIdentifier.fromInt((int) currentValue);
                    isPropertyChange = editedProfile.getProperties().getBodyIdentifier() != bodyIdentifier;
                    propertyKeyIdentifier = PropertyKeyIdentifier.body;
                    editedProfile.getProperties().setBodyIdentifier(bodyIdentifier);
                    break;
                case Size:
                    // the value is an offset to the minimum size
                    int checkerValue = (int) (currentValue + 138L);
                    isPropertyChange = editedProfile.getProperties().getSize() != checkerValue;
                    propertyKeyIdentifier = PropertyKeyIdentifier.size;
                    editedProfile.getProperties().setSize(checkerValue);
                    break;
                case ChildCount:
                    KidsIdentifier kidsIdentifier = KidsIdentifier.fromInt((int) currentValue);
                    isPropertyChange = editedProfile.getProperties().getKidsIdentifier() != kidsIdentifier;
                    propertyKeyIdentifier = PropertyKeyIdentifier.kids;
                    editedProfile.getProperties().setKidsIdentifier(kidsIdentifier);
                    break;
                case LivingSituation:
                    HousingIdentifier housingIdentifier = HousingIdentifier.fromInt((int) currentValue);
                    isPropertyChange = editedProfile.getProperties().getHousingIdentifier() != housingIdentifier;
                    propertyKeyIdentifier = PropertyKeyIdentifier.housing;
                    editedProfile.getProperties().setHousingIdentifier(housingIdentifier);
                    break;
                case Profession:
                    ProfessionIdentifier professionIdentifier = ProfessionIdentifier.fromInt((int) currentValue);
                    isPropertyChange = editedProfile.getProperties().getProfessionIdentifier() != professionIdentifier;
                    editedProfile.getProperties().setProfessionIdentifier(professionIdentifier);
                    propertyKeyIdentifier = PropertyKeyIdentifier.profession;
                    break;
                case SportActivity:
                    SportIdentifier sportIdentifier = SportIdentifier.fromInt((int) currentValue);
                    isPropertyChange = editedProfile.getProperties().getSportIdentifier() != sportIdentifier;
                    propertyKeyIdentifier = PropertyKeyIdentifier.sport;
                    editedProfile.getProperties().setSportIdentifier(sportIdentifier);
                    break;
                case Hometown:
                    // Only a validation callback is installed on the address validator. The
                    // validator then drives validation and saving, and a successful validation
                    // reloads the current page.
                    if (MainActivity.getInstance().isActive()) {
                        RegistrationAddressValidator.ValidationCallback validationCallback = new RegistrationAddressValidator.ValidationCallback() {
                            @Override
                            public void onValidationSucceeded(ValidateRegistrationRequestDto validationRequest) {
                                NavigationController.getInstance().reloadCurrentPage();
                            }

                            @Override
                            public void onValidationRequired(ValidateRegistrationRequestDto validationRequest) {
                                MainActivity.getInstance().getAddressValidator().validate(validationRequest);
                            }

                            @Override
                            public void onAddressResolved(AddressDetailsDto combinedAddressDto) {
                                if (combinedAddressDto != null) {
                                    NavigationController.getInstance().setLoading(false, false);
                                    MainActivity.getInstance().getAddressValidator().saveAddress(combinedAddressDto, true);
                                }
                            }
                        };
                        MainActivity.getInstance().getAddressValidator().setValidationCallback(validationCallback);
                    }
                    // Hometown changes are sent by the validator flow, not from this method.
                    isPropertyChange = false;

                    break;
                case LookingForTargetAge:
                    // Open search settings dialog
                    if (MainActivity.getInstance().isActive()) {

                        // ignore repeated calls within 500ms
                        long timeStamp = System.currentTimeMillis();
                        // Calls within 500 ms of the last opened dialog are ignored.
                        // lookingForDialogStarted starts at 0, so the first call always passes.
                        if (timeStamp - lookingForDialogStarted > 500L) {
                            lookingForDialogStarted = timeStamp;
                            int fromValue = UserDataManager.getInstance().getLookingForSettings().getSearch_age_from();
                            int toValue = UserDataManager.getInstance().getLookingForSettings().getSearch_age_to();
                            // CREATE & SET BUNDLE INFO
                            Bundle arguments = new Bundle();
                            arguments.putSerializable("LOOKING_FOR_DATA_IDENTIFIER", new LookingForAgeSettingsDto(fromValue, toValue));

                            DialogFragment lookingForAgeSettingsDialogFragment = NavigationController.getInstance().createLookingForAgeDialog(this, arguments);

                            // present the dialog
                            if (!lookingForAgeSettingsDialogFragment.isVisible() && !lookingForAgeSettingsDialogFragment.isAdded()) {
                                lookingForAgeSettingsDialogFragment.show(supportFragmentManager, "LookingForAgeSettingsDialogFragment");
                            }
                        }
                    }
                    // The age dialog saves through onSaveDesiredForLookingForSettings, so nothing
                    // is sent from here.
                    isPropertyChange = false;

                    break;
                default:
                    isPropertyChange = false;
                    break;
            }
            UserDataManager dataManager = UserDataManager.getInstance();

            // update the changed user property OR the settings if the intention has changed
            if (isPropertyChange && propertyKeyIdentifier != null) {
                int changedValue = 0;
                switch (propertyKeyIdentifier) {
                    case size:
                        changedValue = editedProfile.getProperties().getSize();
                        break;
                    case relationship:
                        changedValue = editedProfile.getProperties().getRelationship();
                        break;
                    case profession:
                        changedValue = editedProfile.getProperties().getProfession();
                        break;
                    case body:
                        changedValue = editedProfile.getProperties().getBody();
                        break;
                    case sport:
                        changedValue = editedProfile.getProperties().getSport();
                        break;
                    case kids:
                        changedValue = editedProfile.getProperties().getKids();
                        break;
                    case housing:
                        changedValue = editedProfile.getProperties().getHousing();
                        break;
                    default:
                        break;
                }
                dataManager.updatePropertyValue(propertyKeyIdentifier.name(), changedValue);
            } else if (isSettingsChange && dataManager.getLookingForSettings() != null) {

                boolean search_radar = dataManager.getLookingForSettings().isSearch_radar();
                boolean auto_unlock = dataManager.getLookingForSettings().isAuto_unlock_images();

                SettingsUpdateRequestDto settingsUpdateRequestDto = new SettingsUpdateRequestDto();

                // Select age
                settingsUpdateRequestDto.setSearchAgeFrom(dataManager.getLookingForSettings().getSearch_age_from());
                settingsUpdateRequestDto.setSearchAgeTo(dataManager.getLookingForSettings().getSearch_age_to());

                // Other settings
                settingsUpdateRequestDto.setAutoUnlockImages(auto_unlock);
                settingsUpdateRequestDto.setSearchRadar(search_radar);

                settingsUpdateRequestDto.setSearchIntention(editedProfile.getSettings().getIntention());

                final boolean email_bookmark = dataManager.getLookingForSettings().isNotification_email_bookmark();
                final boolean email_visit = dataManager.getLookingForSettings().isNotification_email_visit();
                final boolean email_message = dataManager.getLookingForSettings().isNotification_email_message();
                final boolean email_daily = dataManager.getLookingForSettings().isNotification_email_daily();

                settingsUpdateRequestDto.setNotificationEmailVisit(email_visit);
                settingsUpdateRequestDto.setNotificationEmailDaily(email_daily);
                settingsUpdateRequestDto.setNotificationEmailMessage(email_message);
                settingsUpdateRequestDto.setNotificationEmailBookmark(email_bookmark);

                dataManager.updateSettings(settingsUpdateRequestDto);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(TAG, "userProfileDebug:    UserProfileFragment - onCreate");

        // get the passed arguments
        if (getArguments() != null) {
            // get userSlug
            if (getArguments().containsKey(Identifiers.ParameterKeysIdentifiers.param1.name())) {
                // Same keys as in setArguments, read again so the values match the final
                // arguments.
                _userSlug = getArguments().getString(Identifiers.ParameterKeysIdentifiers.param1.name());
            }

            // get userName
            if (getArguments().containsKey(Identifiers.ParameterKeysIdentifiers.param2.name())) {
                _userName = getArguments().getString(Identifiers.ParameterKeysIdentifiers.param2.name());
            }
        }

        // indicate that this Fragment has its own options menu which has to be added
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        FragmentActivity context = getLifecycleActivity();

        if (context != null) {
            int filterColor = ContextCompat.getColor(context, android.R.color.white);

            // This fixed slug gets no options menu.
            if (_userSlug.equals("yoomee-help")) {
                setHasOptionsMenu(false);
            } else if (isCurrentLoggedInUser(this._userSlug)) {
                // MENU for UserProfile of the current user itself
                inflater.inflate(R.menu.menu_userprofile_self, menu);
                MenuItem vipImageView = menu.findItem(R.id.menu_profile_self_vip);
                MenuItem settingsView = menu.findItem(R.id.menu_profile_self_settings);

                vipImageView.getIcon()
                        .mutate()
                        .setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
                settingsView.getIcon()
                        .mutate()
                        .setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                // MENU for UserProfile of another user
                inflater.inflate(R.menu.menu_userprofile_other, menu);
                // The item is kept in a field so block mode can hide and show it later. It is also
                // hidden here when the block was applied before the menu existed.
                _optionsMenuForOtherUserItem = menu.findItem(R.id.menu_profile_menu);
                _optionsMenuForOtherUserItem.getIcon()
                        .mutate()
                        .setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

                // handle block
                if (_userIsBlocked) {
                    _optionsMenuForOtherUserItem.setVisible(false);
                }

                // initialize click listener
                if (_userSlug != null) {
                    _optionsMenuForOtherUserItem.setOnMenuItemClickListener(item -> {
                        // Both runnables read _userSlug when they run, not when the menu is
                        // created.
                        Runnable blockUserRun = () -> blockUser(_userSlug);
                        Runnable reportUserRun = () -> reportUser(_userSlug);
                        HashMap<NotificationArgs, Object> otherUserMenuArgs = NotificationCenter.getInstance().getFactory().createOtherUserMenu(blockUserRun, reportUserRun, _userName);
                        NotificationCenter.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, otherUserMenuArgs);
                        return true;
                    });
                }
            }
        }

        // inform the base class that the options menu has been created
        onCreateOptionsMenuFinished(menu);
    }

    public static boolean isCurrentLoggedInUser(String _userSlug) {
        // Returns false while no own user is cached. Once one is cached, the slug must not be
        // null, because equals is called on it.
        return UserListCache.getInstance().getOwnUser() != null && _userSlug.equals(UserListCache.getInstance().getOwnUser().getSlug());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        _rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        _sloganEditText = _rootView.findViewById(R.id.user_profile_fragment_slogan_et);
        return _rootView;
    }

    @Override
    public void onDeleteSlogan() {

        // clear the slogan
        UserProfileUpdateRequestDto updateInformation = new UserProfileUpdateRequestDto();
        // A single space is sent to clear the slogan. It goes straight to updateUserProfile, so
        // the whitespace-only check in onSaveSloganDesired does not apply.
        updateInformation.setSlogan(" ");

        //send the request
        UserDataManager.getInstance().updateUserProfile(updateInformation);
        if (_sloganEditText != null) {
            _sloganEditText.setText("");
        }
    }

    @Override
    public void onDialogDismissed() {
        // ignore
    }

    /**
     * Called by activity when keyboard closes.
     */
    @Override
    public void onKeyboardClosed() {
        onKeyboardClosed(true);
        super.onKeyboardClosed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // react to all selectable menu entries
        if (item.getItemId() == R.id.menu_profile_self_vip) {

            ViewUtils.openVipPage();
        } else if (item.getItemId() == R.id.menu_profile_self_settings) {

            ViewUtils.openSettingsPage();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        DebugLog.log(TAG, "backstackDebug/userProfileDebug/startDebug:    UserProfileFragment - onPause()");

        // reload the current navigation page
        NavigationController.getInstance().reloadCurrentPage();

        _detachListeners();
        MainActivity.getInstance().getAddressValidator().pause();
        // Read by onResume to restore slogan editing and by onStop to hide the keyboard.
        refocusSloganEditText = _sloganEditText.isFocused();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.log(TAG, "backstackDebug/userProfileDebug/startDebug/sloganDebug:    UserProfileFragment - onResume() - refocusSloganEditText? " + refocusSloganEditText);

        UserDataManager dataManager = UserDataManager.getInstance();
        // guard
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() ||isRemoving() || UserListCache.getInstance().getOwnUser() == null || _rootView == null) {
            return;
        }

        // attach all needed listeners
        _attachListeners();
        MainActivity.getInstance().getAddressValidator().resume();


        // work with a copy of the own user details
        UserProfile cloned;
        try {
            // The views are filled from a copy of the own user. If cloning isn't supported, the
            // cached instance itself is used.
            cloned = (UserProfile) UserListCache.getInstance().getOwnUser().clone();
        } catch (CloneNotSupportedException e) {
            cloned = UserListCache.getInstance().getOwnUser();
        }

        // ------------------------------------------------------------------------------------------------------------
        // is this UserProfileFragment about my own profile?

        if (cloned != null && UserListCache.getInstance().isOwnUser(_userSlug)) {
            DebugLog.log(TAG, "userProfileDebug:    UserProfileFragment - onResume - isOwnUserProfile");
            // refresh the counters
            dataManager.refreshCounters();

            _loadedUser = cloned;
            _fillViewsWithLoadedUsersData(false);
        }
        // ------------------------------------------------------------------------------------------------------------
        // the user profile has not been loaded yet
        else if (_userSlug != null && _loadedUser == null) {
            DebugLog.log(TAG, "userProfileDebug:    UserProfileFragment - onResume - _userSlug != null && _loadedUser == null");

            // clear the slogan hint
            EditText slogan = _rootView.findViewById(R.id.user_profile_fragment_slogan_et);
            slogan.setHint("");

            // check whether loading this page should not count as a visit
            if (NavigationController.getInstance().skipVisitTrigger) {
                _shouldTriggerVisitEvent = false;
            }

            // see if we have this user in our cache
            UserProfile tempUser = UserListCache.getInstance().getCachedUser(_userSlug);

            // A visit is counted only on the first resume of this fragment, and only when the
            // navigation controller didn't ask to skip it. If there is no cached copy, the profile
            // is always requested. Otherwise the cached copy is shown without a request.
            if (_shouldTriggerVisitEvent || tempUser == null) {
                DebugLog.log(TAG, "userProfileDebug:    UserProfileFragment - onResume - _shouldTriggerVisitEvent || tempUser == null");

                // hide the display since information will be shown delayed after the API has responded
                _rootView.setAlpha(0);

                // request the user profile for the given userSlug
                dataManager.requestUserProfile(_userSlug, _shouldTriggerVisitEvent);

                // make sure the rootView is shown even if the request fails
                _rootView.postDelayed(() -> {
                    if (MainActivity.getInstance().isActive() && _rootView != null) {
                        if (_rootView.getAlpha() <= 0) {
                            _rootView.animate().alpha(1f).setDuration(250);
                        }
                    }
                }, 5000);

            } else { // just show the data we have in our cache

                DebugLog.log(TAG, "userProfileDebug:    UserProfileFragment - onResume - !(_shouldTriggerVisitEvent || tempUser == null)");

                _loadedUser = tempUser;
                _fillViewsWithLoadedUsersData(false);
            }

            updateToolbarTitles();

            // reset the skip flag
            NavigationController.getInstance().skipVisitTrigger = false;
            // reset the visitTrigger, always after it's check
            _shouldTriggerVisitEvent = false;
        }
        // this userprofile already got the needed user information
        else {
            DebugLog.log(TAG, "userProfileDebug:    UserProfileFragment - onResume - _userSlug = " + _userSlug + "_loadedUser == null ? " + (_loadedUser == null));


            // clear the slogan hint
            EditText slogan = _rootView.findViewById(R.id.user_profile_fragment_slogan_et);
            slogan.setHint("");

            updateToolbarTitles();

            _fillViewsWithLoadedUsersData(false);
        }



        // Editing of the slogan resumes if the field was focused when the fragment paused.
        if (refocusSloganEditText) {
            refocusSloganEditText = false;
            onSelfmadeSloganDesired();
        }
    }

    @Override
    public void onSaveDesiredForLookingForSettings(LookingForAgeSettingsDto settingsDto) {
        if (settingsDto == null || UserListCache.getInstance().getOwnUser() == null) {
            return;
        }

        final int minAge = settingsDto.getMinAge();
        final int maxAge = settingsDto.getMaxAge();
        final SearchGenderIdentifier searchGenderIdentifier = settingsDto.getSearchGenderIdentifier();

        // store the new age settings locally
        UserDataManager.getInstance().getLookingForSettings().setSearch_age_from(minAge);
        UserDataManager.getInstance().getLookingForSettings().setSearch_age_to(maxAge);

        // refresh the characteristics list
        View contextView = getView();
        if (contextView != null) {
            ListView characteristicsListView = (ListView) contextView.findViewById(R.id.user_profile_fragment_characteristics_list);
            if (characteristicsListView != null) {
                try {
                    CharacteristicsAdapter adapter = (CharacteristicsAdapter) characteristicsListView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e, "UserProfileFragment:  onSaveDesiredForLookingForSettings");
                }
            }
        }

        // construct DTO objects
        final boolean searchRadar = UserDataManager.getInstance().getLookingForSettings().isSearch_radar();
        final boolean autoUnlock = UserDataManager.getInstance().getLookingForSettings().isAuto_unlock_images();

        // prepare data
        SettingsUpdateRequestDto data = new SettingsUpdateRequestDto();
        data.setSearchAgeFrom(minAge);
        data.setSearchAgeTo(maxAge);

        // Search gender is sent as the enum ordinal, and only when the dialog provided one.
        if (searchGenderIdentifier != null) {
            data.setSearchGender(searchGenderIdentifier.ordinal());
        }

        data.setAutoUnlockImages(autoUnlock);
        data.setSearchRadar(searchRadar);
        // Intention is taken from the cached own user, so this save never changes it.
        data.setSearchIntention(UserListCache.getInstance().getOwnUser().getSettings().getIntention());

        final boolean email_bookmark = UserDataManager.getInstance().getLookingForSettings().isNotification_email_bookmark();
        final boolean email_visit = UserDataManager.getInstance().getLookingForSettings().isNotification_email_visit();
        final boolean email_message = UserDataManager.getInstance().getLookingForSettings().isNotification_email_message();
        final boolean email_daily = UserDataManager.getInstance().getLookingForSettings().isNotification_email_daily();

        data.setNotificationEmailVisit(email_visit);
        data.setNotificationEmailDaily(email_daily);
        data.setNotificationEmailMessage(email_message);
        data.setNotificationEmailBookmark(email_bookmark);

        // send it to the DataService
        UserDataManager.getInstance().updateSettings(data);
    }

    @Override
    public void onSaveSloganDesired(String sloganValue) {
        DebugLog.log(TAG, "sloganDebug:    UserProfileFragment - onSaveSloganDesired()");
        if (sloganValue == null) {
            return;
        }

        // only save slogan if something is there (not only whitespace)
        String withoutWhitespaces = sloganValue.replaceAll("\\s+", "");
        if (withoutWhitespaces.isEmpty()) {
            if (_sloganEditText != null && _loadedUser != null) {
                // restore old value
                _sloganEditText.setText(_loadedUser.getSlogan());
            }
        } else {

            // set the new slogan
            UserProfileUpdateRequestDto updateInformation = new UserProfileUpdateRequestDto();
            updateInformation.setSlogan(sloganValue);

            //send the request
            UserDataManager.getInstance().updateUserProfile(updateInformation);
            if (_sloganEditText != null) {
                _sloganEditText.setText(sloganValue);
            }
        }

    }

    @Override
    public void onSelfmadeSloganDesired() {
        chooseSelfmadeSlogan = true;
        DebugLog.log(TAG, "sloganDebug:    UserProfileFragment - onSelfmadeSloganDesired()");

        // make the slogan focused
        if (_sloganEditText != null) {

            // make the slogan focusable to be able to set the focus
            _sloganEditText.setFocusableInTouchMode(true);
            _sloganEditText.setFocusable(true);
            _sloganEditText.requestFocus();

            // open the keyboard after a small delay
            _sloganEditText.postDelayed(() -> {

                // guard
                if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isRemoving()) {

                    // open the keyboard for the EditText
                    DebugLog.log(TAG, "sloganDebug:    UserProfileFragment - onSelfmadeSloganDesired() - showSoftInput");
                    InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(_sloganEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        }
    }

    @Override
    public void onSloganDialogDismissed() {
        _sloganDialogIsLoading = false;
    }

    @Override
    public void onStop() {

        DebugLog.log(TAG, "backstackDebug/userProfileDebug/startDebug:    UserProfileFragment - onStop()");

        // hide the keyboard
        if (refocusSloganEditText) {
            // The slogan is saved without removing focusability, so onResume can restore editing.
            onKeyboardClosed(false);
            ViewUtils.hideKeyboard();
        }
        refocusSloganEditText = false;

        super.onStop();
    }

    /**
     * Open the report page for the other user which this profile page is showing.
     *
     * @param userSlug the slug of the currently shown user.
     */
    public void reportUser(String userSlug) {

        // Prepare the bundle to send to the report page
        Bundle bundle = new Bundle();
        bundle.putString(Identifiers.ParameterKeysIdentifiers.param1.name(), userSlug);

        // open the page
        NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.Page_ReportUser, bundle);
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);

        // get the user slug from the passed arguments if available
        if (arguments.containsKey(Identifiers.ParameterKeysIdentifiers.param1.name())) {
            _userSlug = arguments.getString(Identifiers.ParameterKeysIdentifiers.param1.name());
        }

        // get username from the passed arguments if available
        if (arguments.containsKey(Identifiers.ParameterKeysIdentifiers.param2.name())) {
            _userName = arguments.getString(Identifiers.ParameterKeysIdentifiers.param2.name());
        }
    }

    /**
     * Show or hide the online indicator.
     *
     * @param show to show the indicator set to <code>true</code>.
     */

    public void showOnlineIndicator(boolean show) {
        if (_rootView != null) {

            // guard
            final ImageView ivOnlineStatusIndicator = _rootView.findViewById(R.id.userprofile_preview_item_detail_online_indicator);
            if (ivOnlineStatusIndicator == null) {
                return;
            }

            if (show) {
                ivOnlineStatusIndicator.setVisibility(View.VISIBLE);
            } else {
                ivOnlineStatusIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unblock the other user which this profile page is showing to the current logged in user.
     *
     * @param userSlug the slug of the currently shown user.
     */
    public void unBlockUser(final String userSlug) {
        UserDataManager.getInstance().unblockUser(userSlug);
    }

    /**
     * Returns this fragment, so the adapter sends characteristic changes back here.
     */
    public CharacteristicsItemCallback getCharacteristicsItemCallback() {
        return this;
    }

    /**
     * Like or unlike the displayed user.
     *
     * @param userSlug the user who has been voted by the current user
     */
    public void voteUser(String userSlug) {

        DebugLog.log(TAG, "voteDebug:    UserProfileFragment - voteUser() - userSlug = " + userSlug + " - votingEnabled = " + votingEnabled);

        // when no _loadedUser is set, try the cache
        if (_loadedUser == null) {
            _loadedUser = UserListCache.getInstance().getCachedUser(userSlug);
        }
        // Without a profile the vote is not sent. Instead the profile is requested without
        // counting a visit, and the user has to tap again once it arrives.
        if (_loadedUser == null) {
            UserDataManager.getInstance().requestUserProfile(_userSlug, false);
            return;
        }

        // prevent multiple votes at once (e.g. when double click on "+" button happens)...
        if (!votingEnabled) {
            return;
        }

        // check if connected
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An offline tap returns before votingEnabled is cleared, so it doesn't lock voting.
        if (!NetworkUtils.isConnected(cm)) {
            return;
        }

        // In this class, votingEnabled becomes true again only in resetVotingEnabled, two seconds
        // after a profile-changed broadcast for this user. Until then, further votes are ignored.
        votingEnabled = false;

        // UPDATE UI - let the FAB immediately indicate the action
        if (_loadedUser != null) {
            String voteString = _loadedUser.getRelationship();

            // react based on content
            if (voteString.equals(VoteIdentifier.getStringValueOf(VoteIdentifier.NO_VOTE))) {
                _initUserActions(VoteIdentifier.getStringValueOf(VoteIdentifier.LIKE));
            } else if (_loadedUser.getRelationship().equals(VoteIdentifier.getStringValueOf(VoteIdentifier.LIKE))) {
                _initUserActions(VoteIdentifier.getStringValueOf(VoteIdentifier.NO_VOTE));

            } else if (_loadedUser.getRelationship().equals(VoteIdentifier.getStringValueOf(VoteIdentifier.MATCH))) {
                _initUserActions(VoteIdentifier.getStringValueOf(VoteIdentifier.LIKE_ME));
            } else if (_loadedUser.getRelationship().equals(VoteIdentifier.getStringValueOf(VoteIdentifier.LIKE_ME))) {
                _initUserActions(VoteIdentifier.getStringValueOf(VoteIdentifier.MATCH));
            }
        }

        // toggle a like or unlike!
        final UserDataManager dataManager = UserDataManager.getInstance();

        // Like and match mean the current user already likes this user, so the vote becomes an
        // unlike. Every other result of fromRelationshipString becomes a like.
        if (VoteIdentifier.fromRelationshipString(_loadedUser.getRelationship()) == VoteIdentifier.LIKE
                || VoteIdentifier.fromRelationshipString(_loadedUser.getRelationship()) == VoteIdentifier.MATCH) {
            dataManager.unlikeUser(userSlug);

        } else {
            dataManager.likeUser(userSlug);
        }
    }

    /**
     * @param relationship string value of {@link VoteIdentifier}
     */
    private void _initUserActions(String relationship) {
        DebugLog.log(TAG, "voteDebug:    UserProfileFragment - _initUserActions()");

        // guard
        if (_rootView == null || _userSlug == null || getLifecycleActivity() == null) {
            return;
        }

        RelativeLayout ownUserActionContainer = _rootView.findViewById(R.id.user_profile_fragment_action_container);
        // The own user sees the own action container and no floating menu. Other users see the
        // vote and chat buttons.
        ownUserActionContainer.setVisibility(View.GONE);
        LinearLayout otherUserActionContainer = _rootView.findViewById(R.id.user_profile_fragment_other_user_action_container);

        // SELF PROFILE
        if (isCurrentLoggedInUser(_userSlug)) {
            // show the fab buttons for the own user
            ownUserActionContainer.setVisibility(View.VISIBLE);
            otherUserActionContainer.setVisibility(View.GONE);

            // hide the floating fam menu
            FloatingActionsMenu action_menu = _rootView.findViewById(R.id.user_profile_fragment_action_Menu);
            action_menu.setVisibility(View.GONE);

        } else {
            // hide main actions
            ownUserActionContainer.setVisibility(View.GONE);

            // adjust color and icon for the add contact button
            FloatingActionButton fabAddContact = _rootView.findViewById(R.id.user_profile_fragment_action_button_add_contact);
            if (_loadedUser != null) {
                VoteIdentifier voteIdentifier = VoteIdentifier.fromRelationshipString(relationship);

                // No vote button is shown for this fixed slug or for a relationship string without
                // a VoteIdentifier.
                if (voteIdentifier != null && !"yoomee-help".equals(_loadedUser.getSlug())) {
                    Drawable fabIcon;

                    // Like or match shows the remove icon and the main colour. Every other known
                    // state shows the add icon.
                    if (voteIdentifier == VoteIdentifier.MATCH || voteIdentifier == VoteIdentifier.LIKE) {
                        // User is a contact, you want to NOT like them anymore
                        fabAddContact.setVisibility(View.VISIBLE);
                        fabIcon = ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.ic_user_remove);
                        fabIcon = fabIcon.mutate();

                        fabAddContact.setColorNormal(ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_main_cta));
                        fabAddContact.setColorPressed(fabAddContact.getColorPressed());
                        fabAddContact.setIconDrawable(fabIcon);
                        fabIcon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        // User is not a contact, you want to make them a contact
                        fabAddContact.setVisibility(View.VISIBLE);
                        fabAddContact.setColorNormal(ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_complementary_two));
                        fabAddContact.setColorPressed(fabAddContact.getColorPressed());
                        fabIcon = ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.ic_user_add);
                        fabIcon = fabIcon.mutate();

                        fabAddContact.setIconDrawable(fabIcon);
                        fabIcon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
                    }
                    // don't let the user vote the help user
                } else {
                    fabAddContact.setVisibility(View.GONE);
                }
            }

            // CHAT
            Drawable bubbleChat = ContextCompat.getDrawable(getLifecycleActivity(), R.drawable.ic_navbar_chat_on_redesign_0620);
            bubbleChat = bubbleChat.mutate();
            bubbleChat.setColorFilter(ContextCompat.getColor(getLifecycleActivity(), R.color.lov_color_appbar_gray), PorterDuff.Mode.SRC_ATOP);
            FloatingActionButton chat = _rootView.findViewById(R.id.user_profile_fragment_action_button_chat);
            chat.setIconDrawable(bubbleChat);

            // show the lower button area except when a userprofile is blocked
            if(!_userIsBlocked){
                otherUserActionContainer.setVisibility(View.VISIBLE);
            }

            // redraw the chat button
            chat.invalidate();
        }
    }

    /**
     * Save the slogan when the keyboard has been closed while editing it.
     *
     * @param blurbEditText whether to also remove the focusability of the slogan EditText
     */
    public void onKeyboardClosed(boolean blurbEditText) {
        // Only a focusable field is being edited, so only then is the text saved. With
        // blurbEditText false, the field stays editable.
        if (_sloganEditText != null && _sloganEditText.isFocusable()) {

            // save the current EditText value
            if (_sloganEditText.getText() != null) {
                onSaveSloganDesired(_sloganEditText.getText().toString());
            }

            if (blurbEditText && chooseSelfmadeSlogan) {
                // reset optionValue
                chooseSelfmadeSlogan = false;
                // remove focus
                _sloganEditText.setFocusableInTouchMode(false);
                _sloganEditText.setFocusable(false);
            }
        }
        // display toolbar
        toolbar.setVisibility(View.VISIBLE);
    }

    private void updateToolbarTitles() {
        DebugLog.log(TAG, "toolbarSubtitlesDebug:     slug: " + _userSlug + " username: " + _userName);

        String debugSubTitle = null;
        if (toolbar != null && _userSlug != null) {
            if (isCurrentLoggedInUser(_userSlug)) {
                toolbar.setTitle(UserListCache.getInstance().getOwnUser().getUsername());
                DebugLog.log(TAG, "toolbarSubtitlesDebug:     UserProfileFragment - updateToolbarTitles() - setTitle to own Username");
            } else if (_loadedUser != null && _loadedUser.getUsername() != null && !_loadedUser.getUsername().isEmpty()) {
                toolbar.setTitle(_loadedUser.getUsername());
                // This fixed slug gets a title but no online or last-seen subtitle.
                if (!_loadedUser.getSlug().equals("yoomee-help")) {
                    DebugLog.log(TAG, "toolbarSubtitlesDebug:     UserProfileFragment - updateToolbarTitles() - setTitle to " + _loadedUser.getUsername());

                    // show "online" or the time of the last action
                    if (ViewUtils.isOnline(_loadedUser.getLastActionDate())) {
                        DebugLog.log(TAG, "toolbarSubtitlesDebug:     UserProfileFragment - updateToolbarTitles() - user is online");
                        debugSubTitle = getString(R.string.status_online);
                    } else if (_loadedUser.getLastActionDate() != null && !_loadedUser.getLastActionDate().toString().isEmpty()) {
                        DebugLog.log(TAG, "toolbarSubtitlesDebug:     UserProfileFragment - updateToolbarTitles() - last action was " + _loadedUser.getLastActionDate().toString());
                        debugSubTitle = getString(R.string.last_online_text, ViewUtils.formatLastAction(MainActivity.getInstance(), _loadedUser.getLastActionDate()));
                    }
                    toolbar.setStatusSubtitle(debugSubTitle, true);

                    DebugLog.log(TAG, "toolbarSubtitlesDebug:     UserProfileFragment - updateToolbarTitles() - setSubTitle to " + debugSubTitle);
                }
            } else {
                // A blank subtitle replaces the last-seen line that a previously shown profile may
                // have left.
                toolbar.setSubtitle(" ");

                // fall back to the passed username
                if (_userName != null) {
                    toolbar.setTitle(_userName);
                    DebugLog.log(TAG, "toolbarSubtitlesDebug:     UserProfileFragment - updateToolbarTitles() - setTitle to " + _userName);
                }
            }
        }
    }

    private void you_can_upload_no_more_photos_notification() {

        // SHOW THE NOTIFICATION
        HashMap<NotificationArgs, Object> limitReachedArgs = NotificationCenter.getInstance().getFactory().createLimitReachedNotification();
        NotificationCenter.getInstance().show(Identifiers.NotificationIdentifier.Unspecified, limitReachedArgs);
    }
}
