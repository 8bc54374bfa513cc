/*
 * Drives the dashboard screen, a scrolling column of cards for newest chats, nearby profiles,
 * newest matches, a match-game entry, a strip of credit packages, a bonus game tile and a
 * time-limited promo tile. Lifecycle callbacks own the flow. onCreateView finds the views and sets
 * their first visibility, onStart registers local-broadcast receivers and onStop removes them, and
 * onResume refreshes every card from the shared caches and requests stale data. Receivers react to
 * cache, location, billing and casino broadcasts by re-running the same check-and-bind methods.
 * Instance flags such as being_animated, hearts_list_expanded and allow_cards_animation coordinate
 * the strip's expand and collapse animations, and static flags outlive a single fragment instance.
 */
package com.example.myapp.UserInterface.Main;

import a0.FeatureFlags;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataModel.CatlopProduct;
import com.example.myapp.DataServices.DataModel.PromoTileEvent;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceGlobals;
import com.example.myapp.HandlerProvider;
import com.example.myapp.HeartsPackageCard;
import com.example.myapp.CardGradientHelper;
import com.example.myapp.SessionCache;
import com.example.myapp.AccountStore;
import com.example.myapp.NavigationController;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.Shared.EmptyRecyclerView;
import com.example.myapp.Shared.SlotMachine.SlotMachineFragment;
import com.example.myapp.UserInterface.Hearts.Cart.CreditsOperationsFragment;
import com.example.myapp.UserInterface.Hearts.Overlays.DiagonalStrokeTextView;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.MyGridLayoutManager;
import com.example.myapp.UserInterface.Shared.MyLinearLayoutManager;
import com.example.myapp.UserInterface.Shared.MyRecyclerView;
import com.example.myapp.UserInterface.Shared.FullRegCardController;
import com.example.myapp.constants.Identifiers;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;
import utils.DebugLog;

import billing.PurchaseManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import adapters.ChatConversationsAdapter;
import adapters.UserListAdapter;
import adapters.PlaceholderAdapter;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;

import w.LocationPermissions;
import data.UserDataManager;
import data.UserListCache;

/**
 * Holds every view reference as a field filled in onCreateView, so methods that use them assume
 * the view exists. Most methods check _rootView first. expand_buy_preview,
 * toggleBonusCreditGameCard and toggleUsersInNeighborhoodLoadingSymbol use it directly, so they
 * may only run after onCreateView.
 */
public class MainFragment extends MyFragmentBase {
    public static final String TAG = "MainFragment";

    /**
     * Given to the ChatConversationsAdapter constructor in _updateNewestChatsList. The
     * conversations request itself asks for 15 entries.
     */
    private static final int MAX_COUNT_OF_NEWEST_CHATS = 3;
    /**
     * Static, so it outlives one fragment instance. It stays true only until the first intro
     * animation finishes or any instance is destroyed. onResume uses it to choose between the
     * delayed intro sequence and calling _initViews at once.
     */
    private static boolean is_session_first_run = true;
    /**
     * While true, _controlPaymentExpandableWindow sets the package strip to GONE and replays the
     * expand animation. The end of that animation sets it false, so later balance updates just
     * show the strip without animating again.
     */
    private boolean animateBuyHeartsContainer = true;

    /**
     * Root of the inflated layout. Receivers and onResume fall back to getView() when it is still
     * null.
     */
    private View _rootView;
    /**
     * Latest requested state of the nearby progress bar. The delayed runnable in
     * toggleUsersInNeighborhoodLoadingSymbol reads it when it runs, so the last call within its
     * one-second delay decides.
     */
    private boolean showUsersInNeighborhoodProgressBar;
    private View _usersInNeighborhoodProgressBar;
    private EmptyRecyclerView _newestConversationsRecyclerview;
    private ChatConversationsAdapter _newestConversationsAdapter;
    private MyRecyclerView _profilesInNeighborhoodRecyclerView;
    private UserListAdapter _profilesInNeighborhoodAdapter;
    private MyRecyclerView _newestMatchesRecyclerView;
    private UserListAdapter _newestMatchesAdapter;
    /**
     * Strip that holds the three package cards. Its height is animated by HeightAnimation when it
     * expands and collapses.
     */
    private View _buyCreditsContainer;
    private View _promoTileContainer;
    private NestedScrollView _mainScrollView;
    /**
     * The buy card itself. It is shown while the balance check wants the strip and hidden
     * otherwise.
     */
    private View _buyCreditsTile;
    private View _promoTile;
    private TextView _promoTitle;
    /**
     * Controls the registration card. onCreateView hides it, onResume attaches it to the scroll
     * view only when the promo tile is not shown, and it is dismissed when the keyboard opens.
     */
    private FullRegCardController fullRegCard;
    private View _bonusCreditGameTile;
    private View _bonusCreditGameButton;
    private View _bonusCreditGameCounter;
    private TextView _bonusCreditGameDesc;

    private TextView match_game_title, match_game_description;
    private Button to_match_game;

    /**
     * Non-null while a promo countdown runs. togglePromoTile starts one only when this is null and
     * cancels it in the not-joined state. onFinish clears it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Static flag. The collapse path of expand_buy_preview and onDestroy both reset it.
     */
    private static boolean expanded_by_user = false;
    /**
     * being_animated makes expand_buy_preview ignore calls while an animation runs. scrolledToTop
     * limits the automatic scroll-to-top to once per instance. hasShownCasinoNotification limits
     * the automatic bonus-game redirect to once per instance.
     */
    private boolean hearts_list_expanded, being_animated, scrolledToTop, hasShownCasinoNotification;
    /**
     * Set just before _initViews runs after the intro animation. Until then, expand and collapse
     * show or hide the three package cards without their scale animations.
     */
    private boolean allow_cards_animation;

    /**
     * Lets the promo-viewed analytics event fire at most once per start of the fragment. onStop
     * resets it.
     */
    private boolean promoTileViewed;
    /**
     * Set by _controlPaymentExpandableWindow each time it decides. onCreateView reads it, so a
     * recreated view starts with the strip VISIBLE instead of GONE.
     */
    private boolean showBuyHeartsContainerDirectly;
    private int promoTileHorizontalMargin = -1;
    /**
     * Location rationale dialog, built once and reused. It is also checked so the system
     * permission prompt is not requested while it is on screen.
     */
    private AlertDialog adLocation;
    /**
     * Read once per instance from ViewUtils. It picks hardware or software layers for the package
     * cards and the promo card during animation.
     */
    private boolean isHardwareLayerStableOnThisDevice = ViewUtils.isHardwareLayerStable();

    /**
     * Each credit balance result re-runs the decision whether the package strip appears.
     */
    private final BroadcastReceiver _handleCounterBalanceResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _controlPaymentExpandableWindow();
        }
    };

    /**
     * Radar cache changes and connection recovery rebind or re-request the nearby list without
     * permission dialogs, since false is passed. When the intent carries the data extra, the error
     * banner is also cleared.
     */
    private final BroadcastReceiver _handleCachedRadarUsersListChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            _checkForUsersInNeighborhoodListUpdate(false);

            if (intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") != null) {
                showProfilesInNeighborhoodErrorMessage(null);
            }

        }
    };

    /**
     * Matches cache changes and connection recovery rebind or re-request the matches card.
     */
    private final BroadcastReceiver _handleCachedMatchesListChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            _checkForNewestMatchesListUpdate();
        }
    };

    /**
     * Chat cache changes and connection recovery rebind or re-request the newest conversations.
     */
    private final BroadcastReceiver _handleCachedChatConversationsListChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG,"intentDebug:    MainFragment - _handleCachedChatConversationsListChanged() - intent = " + intent.getAction());

            _checkForNewChatsListUpdate();
        }
    };


    /**
     * Reacts only to radar request errors, whose request code extra equals RADAR_PROFILES_LIST. It
     * hides the global loader and shows the backend error if a view exists. It then rebinds
     * whatever radar list is cached, which also stops the nearby spinner.
     */
    private final BroadcastReceiver _handleApiRadarError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG,"elasticSearchDebug:    MainFragment - _handleApiRadarError(Broadcastreceiver)");

            if (intent != null && (DataServiceGlobals.RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code") == DataServiceGlobals.RequestIdentifier.RADAR_PROFILES_LIST) {
                DebugLog.log(TAG,"elasticSearchDebug:    MainFragment - _handleApiRadarError(Broadcastreceiver) - hideLoadingSymbol");
                NavigationController.getInstance().hideLoading();
                // The broadcast can arrive before _rootView was stored, so the fragment's current
                // view is used instead.
                if (_rootView ==  null) {
                    _rootView = getView();
                }
                if (_rootView !=  null) {
                    DebugLog.log(TAG,"elasticSearchDebug:    MainFragment - _handleApiRadarError(Broadcastreceiver) - showErrorMessage");
                    showProfilesInNeighborhoodErrorMessage(Identifiers.RadarErrorMessageType.BACKEND_ERROR);
                }
                _updateUsersInNeighborhoodList();
            }

        }
    };


    /**
     * The location manager's cancel broadcast shows the permission-denied banner and stops the
     * nearby spinner.
     */
    private final BroadcastReceiver _handleLocationPermissionWasDenied = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showProfilesInNeighborhoodErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_PERMISSION_DENIED);
            toggleUsersInNeighborhoodLoadingSymbol(false);
        }
    };

    /**
     * A granted permission clears the banner and shows the spinner. The spinner stays until
     * _updateUsersInNeighborhoodList hides it.
     */
    private final BroadcastReceiver _handleLocationPermissionIsGranted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showProfilesInNeighborhoodErrorMessage(null);
            toggleUsersInNeighborhoodLoadingSymbol(true);
        }
    };


    private final BroadcastReceiver _handleInAppPurchaseValidationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Each product list that arrives rebinds the three package cards.
     */
    private final BroadcastReceiver _handleCreditPackagesLoaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            _updateCreditsPackages();
        }
    };

    /**
     * Casino status arrivals may schedule the automatic bonus-game redirect and update the
     * free-game counter on the tile. They also pass the event on to the activity.
     */
    private final BroadcastReceiver _handleBonusGameStatusLoaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            handleIfToGoToCasinoGame();
            handleBonusCreditGameCounter();
            MainActivity.getInstance().onCasinoStatusLoaded();
        }
    };

    /**
     * Refreshes the bonus tile text after voucher validation, but only if ViewUtils still wants
     * the bonus card shown.
     */
    private final BroadcastReceiver _handleVoucherValidationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            toggleBonusCreditGameCardDesc(UserDataManager.getInstance());
        }
    };

    /**
     * Cleared after the first call of _controlPaymentExpandableWindow.
     */
    boolean firstTime_in_controlPaymentExpandableWindow = true;

    /**
     * Re-requests the nearby list, without dialogs, whenever location services report enabled.
     */
    private final BroadcastReceiver _handleLocationProviderStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (MainActivity.getInstance().getLocationManager().isLocationEnabled()) {
                _requestUserProfilesInNeighborhoodList(false);
            }
        }
    };

    /**
     * Decides whether the package strip appears, one second later (1.2 s on slow devices) and only
     * if the activity is still active. The balance is sampled now, but packages and profile are
     * read again inside the delayed block. The strip shows when the balance is short, at least one
     * credit package is loaded and the profile is missing or its e-mail is not anonymous. Example:
     * balance 15, three packages, normal e-mail: the tile becomes visible, and on the first
     * expansion the strip is set GONE and expand_buy_preview(true, true) plays.
     */
    private void _controlPaymentExpandableWindow() {


        UserDataManager userDataManager = UserDataManager.getInstance();

        // A missing profile or a balance of -1 or lower counts as not enough, as does anything
        // from 0 to 19. Only 20 or more hides the strip.
        boolean hasEnoughCredits = UserListCache.getInstance().getMyProfile() != null && (userDataManager.getCreditBalance() > -1) && userDataManager.getCreditBalance() >= 20;

        // Posted on the root view, so it runs on the main thread after the pending layout. The
        // activity check keeps it from touching views of a page that is gone.
        _rootView.postDelayed(() -> {
            if (MainActivity.getInstance() != null && MainActivity.getInstance().isActive()) {
                if (!hasEnoughCredits && userDataManager.getCreditPackages() != null && userDataManager.getCreditPackages().size() > 0 && (UserListCache.getInstance().getMyProfile() == null || !UserListCache.getInstance().getMyProfile().isEmailAnonymous())) {
                    showBuyHeartsContainerDirectly = true;
                    _buyCreditsTile.setVisibility(View.VISIBLE);
                    // After the first expansion has finished, the strip is just made visible,
                    // unless another animation still holds being_animated.
                    if (!animateBuyHeartsContainer) {
                        if (!being_animated) {
                            _buyCreditsContainer.setVisibility(View.VISIBLE);
                        }
                    } else if (!hearts_list_expanded && !being_animated) {
                        // Set to GONE
                        _buyCreditsContainer.setVisibility(View.GONE);
                        // The strip must be GONE first, because the expand branch of
                        // expand_buy_preview only starts from GONE.
                        expand_buy_preview(true, true);
                    }
                } else {
                    showBuyHeartsContainerDirectly = false;
                    _buyCreditsTile.setVisibility(View.GONE);
                    _buyCreditsContainer.setVisibility(View.GONE);
                }
                // Coming back from the system settings screen skips the one-time scroll-to-top and
                // clears the returning flag instead, so the scroll position is kept.
                if (!MainActivity.getInstance().isReturningFromSettings()) {
                    if (!scrolledToTop) {
                        scrolledToTop = true;
                        NestedScrollView scrollView = _rootView.findViewById(R.id.mainfragment_scrollview);
                        // A further 50 ms delay lets the visibility changes above lay out before
                        // scrolling to the top.
                        scrollView.postDelayed(() -> {
                            if (MainActivity.getInstance() != null && MainActivity.getInstance().isActive()) {
                                scrollView.smoothScrollTo(scrollView.getScrollX(), 0);
                            }
                        }, 50);
                    }

                } else {
                    MainActivity.getInstance().setReturningFromSettings(false);
                }
            }
        }, MyApplication.getInstance().isSlowDevice() ? 1200 : 1000);
        firstTime_in_controlPaymentExpandableWindow = false;
    }

    /**
     * Called from onStart. Every receiver registered here is removed by _detachListeners from
     * onStop. Three receivers also listen to the connection-recovered action besides their own
     * cache action, so one recovery refreshes chats, radar and matches. Nothing is registered if
     * the application instance is null.
     */
    private void _attachListeners() {
        if (MyApplication.getInstance() != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCachedChatConversationsListChanged, new IntentFilter("NOTIF_Intent_ConnectionRecovered"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCachedChatConversationsListChanged, new IntentFilter("NOTIF_CACHED_CHAT_CONVERSATIONS_LIST_CHANGED"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCachedRadarUsersListChanged, new IntentFilter("NOTIF_Intent_ConnectionRecovered"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCachedRadarUsersListChanged, new IntentFilter("NOTIF_CACHED_RADAR_PROFILES_LIST_CHANGED"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleLocationProviderStateChanged, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PROVIDER_STATE_CHANGED"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleLocationPermissionWasDenied, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_CANCELED"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleLocationPermissionIsGranted, new IntentFilter("DEVICE_LOCATION_MANAGER_LOCATION_PERMISSION_IS_GRANTED"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleApiRadarError, new IntentFilter("NOTIF_API_Request_Error_Radar"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCachedMatchesListChanged, new IntentFilter("NOTIF_Intent_ConnectionRecovered"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCachedMatchesListChanged, new IntentFilter("NOTIF_CACHED_MATCHES_PROFILES_LIST_CHANGED"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCreditPackagesLoaded, new IntentFilter("kInAppPurchaseManager_Notification_Products_Received"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleInAppPurchaseValidationFinished, new IntentFilter("NOTIF_API_InAppPurchase_Validation_Finished"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCounterBalanceResultReceiver, new IntentFilter("API_API_COUNTER_CREDIT_BALANCE_REQUEST_FINISHED"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleBonusGameStatusLoaded, new IntentFilter("NOTIF_API_GET_CASINO_STATUS_REQUEST_FINISHED"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleVoucherValidationFinished, new IntentFilter("NOTIF_API_Coupon_Code_Validate_Request_Finished"));
        }
    }

    /**
     * Binds the cached conversations when they exist and have not expired. Otherwise it refreshes
     * whatever adapter is attached (the placeholder at first) and requests the first 15
     * conversations. The result comes back through the chat-list broadcast, which calls this
     * method again.
     */
    private void _checkForNewChatsListUpdate() {

        DebugLog.log(TAG,"intentDebug:    MainFragment - _checkForNewChatsListUpdate() - DataCachingManager.g().getCachedConversationResponsesList() != null = " + (UserListCache.getInstance().getConversations() != null));

        if (UserListCache.getInstance().getConversations() != null && !UserListCache.getInstance().isConversationsExpired()) {

            DebugLog.log(TAG,"intentDebug:    MainFragment - _checkForNewChatsListUpdate() - calling _updateNewestChatsList" + UserListCache.getInstance().getConversations().size());

            _updateNewestChatsList();

        } else {

            if (_newestConversationsRecyclerview != null && _newestConversationsRecyclerview.getAdapter() != null) {
                _newestConversationsRecyclerview.getAdapter().notifyDataSetChanged();
            }

            DebugLog.log(TAG,"intentDebug:    MainFragment - _checkForNewChatsListUpdate() - calling DataServices.getInstance().requestConversations(15, 0)");
            UserDataManager.getInstance().requestConversations(15, 0);
        }
    }

    /**
     * Same cache-or-request pattern for matches, with a request for 30 matches from offset 0 when
     * the list is missing or stale.
     */
    private void _checkForNewestMatchesListUpdate() {

        if (UserListCache.getInstance().getUserList(Identifiers.UserListTypeIdentifier.MATCHES) != null && !UserListCache.getInstance().isListStale(Identifiers.UserListTypeIdentifier.MATCHES)) {
            _updateNewestMatchesList();

        } else {
            if (_newestMatchesRecyclerView != null && _newestMatchesRecyclerView.getAdapter() != null) {
                _newestMatchesRecyclerView.getAdapter().notifyDataSetChanged();
            }

            UserDataManager.getInstance().requestMatches(30, 0, false);
        }
    }

    /**
     * A fresh radar cache is bound directly; otherwise a request is made. showDialogBoolean
     * decides whether a permission prompt or the rationale dialog may appear. onResume passes true
     * and the broadcast receivers pass false.
     */
    private void _checkForUsersInNeighborhoodListUpdate(boolean showDialogBoolean) {

        if (UserListCache.getInstance().getUserList(Identifiers.UserListTypeIdentifier.RADAR) != null && !UserListCache.getInstance().isListStale(Identifiers.UserListTypeIdentifier.RADAR)){

            _updateUsersInNeighborhoodList();

        } else {

            if (_profilesInNeighborhoodRecyclerView != null && _profilesInNeighborhoodRecyclerView.getAdapter() != null) {
                _profilesInNeighborhoodRecyclerView.getAdapter().notifyDataSetChanged();
                DebugLog.log(TAG,"RadarListDebug:     MainFragment - _checkForUsersInNeighborhoodListUpdate() notifyDataSetChanged");
            }
            _requestUserProfilesInNeighborhoodList(showDialogBoolean);
        }
    }

    /**
     * One unregister call removes a receiver for every filter it was registered with, so the
     * receivers registered twice need only one call each.
     */
    private void _detachListeners() {
        if (MyApplication.getInstance() != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCachedChatConversationsListChanged);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCachedRadarUsersListChanged);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleLocationProviderStateChanged);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleLocationPermissionWasDenied);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleLocationPermissionIsGranted);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleApiRadarError);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCachedMatchesListChanged);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCreditPackagesLoaded);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleInAppPurchaseValidationFinished);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCounterBalanceResultReceiver);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleBonusGameStatusLoaded);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleVoucherValidationFinished);
        }
    }

    /**
     * Runs after the intro animation, or straight from onResume on later visits. It hides the
     * global loader, sets fonts and click handlers on the chat, buy, neighborhood and match-game
     * cards, then binds the credit packages. It does nothing if the activity is gone or finishing
     * or the view is missing. Running it again just replaces the listeners.
     */
    private void _initViews() {

        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing()) {

            NavigationController.getInstance().hideLoading();

            if (_rootView != null) {

                /**
                 * Chats card: the footer button leads to the chats list.
                 */

                TextView chatsTitle                        = _rootView.findViewById(R.id.mainfragment_chats_title_textview);
                TextView chatsTitleDescription             = _rootView.findViewById(R.id.mainfragment_chats_title_textview_description);
                Button buttonToChatsListBottom             = _rootView.findViewById(R.id.mainfragment_chats_footer_button_to_chats);

                ViewUtils.setFont(chatsTitle, R.font.source_sans_pro_semibold);
                ViewUtils.setFont(chatsTitleDescription, R.font.source_sans_pro);
                ViewUtils.setFont(buttonToChatsListBottom, R.font.source_sans_pro_semibold);

                // Haptic feedback comes first, then navigation to the conversations list inside
                // the chats-and-matches container.
                buttonToChatsListBottom.setOnClickListener((view1) -> {

                    view1.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.PAGE_CHATS_AND_MATCHES_CONTAINER_CONVERSATIONS_LIST, null);
                });

                /**
                 * Buy card: the footer button leads to the offers page.
                 */

                TextView buyCreditsTitle                    = _rootView.findViewById(R.id.mainfragment_buy_title_textview);
                TextView buyCreditsTitleDescription         = _rootView.findViewById(R.id.mainfragment_buy_title_textview_description);
                Button buttonToOffersBottom                 = _rootView.findViewById(R.id.mainfragment_buy_footer_button_to_offer);

                ViewUtils.setFont(buyCreditsTitle, R.font.source_sans_pro_semibold);
                ViewUtils.setFont(buyCreditsTitleDescription, R.font.source_sans_pro);
                ViewUtils.setFont(buttonToOffersBottom, R.font.source_sans_pro_semibold);

                // Opens the offers page through ViewUtils after haptic feedback.
                buttonToOffersBottom.setOnClickListener( (view1) -> {

                    view1.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    ViewUtils.openOffers();
                });


                /**
                 * Neighborhood card: the footer button shows the full list.
                 */

                TextView CloseNearbyPersonsTitle                     = _rootView.findViewById(R.id.mainfragment_in_neighborhood_title_textview);
                TextView CloseNearbyPersonsTitleDescription          = _rootView.findViewById(R.id.mainfragment_in_neighborhood_title_description);
                Button CloseNearbyPersonsButtonLinkToList            = _rootView.findViewById(R.id.mainfragment_in_neighborhood_footer_button_show_all);

                ViewUtils.setFont(CloseNearbyPersonsTitle, R.font.source_sans_pro_semibold);
                ViewUtils.setFont(CloseNearbyPersonsTitleDescription, R.font.source_sans_pro);
                ViewUtils.setFont(CloseNearbyPersonsButtonLinkToList, R.font.source_sans_pro_semibold);

                // Opens the full neighborhood list through ViewUtils.
                CloseNearbyPersonsButtonLinkToList.setOnClickListener( (view) -> {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    ViewUtils.openNeighborhoodList();
                });


                /**
                 * "Match game" view
                 */

                to_match_game.setOnClickListener(v -> {
                    // to_match_game is found in onCreateView. _toggleNoMatchesAndPlayMatchGameView
                    // sets this same listener again when there are no matches.
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    ViewUtils.openMatchGame();
                });


                // Binding the packages here can in turn call _controlPaymentExpandableWindow once
                // three cards are available.
                _updateCreditsPackages();
            }

        }

    }

    /**
     * Plays a quick settle, a rotation around Y from 2.5 degrees to 0, on the buy, chat, nearby,
     * matches, bonus and promo cards, plus the registration card when it has a view. All of them
     * start together. Only the matches animator has a listener. When it ends it removes itself
     * and, 50 ms later on the UI handler, enables card animations and runs _initViews. A cancel
     * removes the listener without running _initViews.
     */
    private void _make_intro_animation_for_CardViews_then_initViews() {


        View rootView = _rootView.findViewById(R.id.mainfragment_buy_root_container);
        CardView card_view_chat = _rootView.findViewById(R.id.mainfragment_cv_chat);
        CardView view_card_nearby = _rootView.findViewById(R.id.mainfragment_cv_in_neighborhood);
        CardView card_view_matches = _rootView.findViewById(R.id.mainfragment_cv_matches);

        ObjectAnimator animator_buy = init_FlippingAnimation(_buyCreditsTile);
        ObjectAnimator animator_chat = init_FlippingAnimation(card_view_chat);
        ObjectAnimator animator_nearby = init_FlippingAnimation(view_card_nearby);
        ObjectAnimator animator_matchs = init_FlippingAnimation(card_view_matches);
        ObjectAnimator animator_casino = init_FlippingAnimation(_bonusCreditGameTile);
        ObjectAnimator animator_promotiletitle = init_FlippingAnimation(_promoTile);

        animator_matchs.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator_matchs.removeListener(this);
                HandlerProvider.getInstance().getHandler(HandlerProvider.getInstance().HANDLER_UI).postDelayed(() -> {
                    initViewsAfterAnimation();
                }, 50);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animator_matchs.removeListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // Exceptions from _initViews are caught and dropped here, so a failure leaves cards
            // without handlers but does not crash the posted runnable.
            private void initViewsAfterAnimation() {
                try {
                    // Set before _initViews, so any expand_buy_preview it triggers already
                    // animates the package cards.
                    allow_cards_animation = true;
                    _initViews();
                } catch (Exception e) {
                }
            }
        });

        // The registration card gets the same settle only when its controller has a view.
        if (fullRegCard != null && fullRegCard.getView() != null) {
            ObjectAnimator animator_fullreg = init_FlippingAnimation(fullRegCard.getView());
            animator_fullreg.start();
        }

        animator_buy.start();
        animator_chat.start();
        animator_nearby.start();
        animator_matchs.start();
        animator_casino.start();
        animator_promotiletitle.start();
    }

    /**
     * Chooses between an error banner, a permission prompt and fetching nearby profiles. With
     * location services off, the LOCATION_SERVICES_DISABLED banner shows. With the permission
     * granted, the stored permission flags are reset, the banner is cleared, and either 48 radar
     * profiles are requested for the last submitted location or location updates are started. With
     * the permission missing, the rationale dialog, the system prompt or the denied banner
     * appears, depending on the rationale state; dialogs appear only when showDialogBoolean is
     * true.
     */
    private void _requestUserProfilesInNeighborhoodList(boolean showDialogBoolean) {

        DebugLog.log(TAG,"RadarListDebug:     MainFragment - _requestUserProfilesInNeighborhood()");

        if (MainActivity.getInstance().getLocationManager().isLocationEnabled()) {

            if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // The system prompt path is taken when Android needs no rationale or the rationale
                // was already shown. Otherwise the custom rationale dialog is used.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) || LocationPermissions.getInstance().wasRationaleShown()) {

                    // A first ask that is not marked denied goes to the system prompt. After a
                    // shown rationale or a permanent denial, only the denied banner appears, and
                    // its button offers further steps.
                    if (!LocationPermissions.getInstance().wasRationaleShown() && !LocationPermissions.getInstance().isPermanentlyDenied()) {

                        // The prompt is skipped while the rationale dialog is on screen, and
                        // whenever a broadcast called with showDialogBoolean false.
                        if (showDialogBoolean && (adLocation == null || !adLocation.isShowing())) {

                            MainActivity.getInstance().requestLocationPermission();
                        }
                    } else {

                        DebugLog.log(TAG,"RadarListDebug:    MainFragment - _requestUserProfilesInNeighborhood - user has denied permission permanently");
                        showProfilesInNeighborhoodErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_PERMISSION_DENIED);
                    }
                } else {
                    if (this.getContext() != null && showDialogBoolean) {
                        // Built once and kept. It cannot be cancelled, so the user must pick. OK
                        // requests the permission; Not now shows the denied banner and records the
                        // denial.
                        if (this.adLocation == null) {

                            adLocation = new AlertDialog.Builder(this.getContext())
                                    .setTitle(R.string.allow_location_services_prompt_header)
                                    .setMessage(R.string.permission_location_rationale)
                                    .setPositiveButton(R.string.ok, (dialog, which) -> MainActivity.getInstance().requestLocationPermission())
                                    .setNegativeButton(R.string.not_now, (dialog, which) -> {
                                        showProfilesInNeighborhoodErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_PERMISSION_DENIED);
                                        LocationPermissions.getInstance().setDenied(true);
                                    })
                                    .setCancelable(false)
                                    .create();
                        }
                        if (!adLocation.isShowing()) {
                            adLocation.show();
                        }
                    }
                }

            } else {
                DebugLog.log(TAG,"RadarListDebug:    MainFragment - _requestUserProfilesInNeighborhood() - locationmanager is null or has location permission");

                // With the permission present, the stored ask, rationale and denial flags are
                // reset, so a later revocation starts the dialog sequence from the beginning.
                LocationPermissions.getInstance().setFirstAsk(false);
                LocationPermissions.getInstance().setRationaleShown(false);
                LocationPermissions.getInstance().setDenied(false);

                showProfilesInNeighborhoodErrorMessage(null);

                // A known last location allows an immediate radar request for 48 profiles. The
                // spinner shows until the radar list arrives or the request fails.
                if (UserDataManager.getInstance().getLastSubmittedLocation() != null) {
                    DebugLog.log(TAG,"RadarListDebug:    MainFragment - _requestUserProfilesInNeighborhood() - lastSubmittedLocation is != null");

                    UserDataManager.getInstance().requestRadarProfiles(48, 0);

                    showProfilesInNeighborhoodErrorMessage(null);

                    toggleUsersInNeighborhoodLoadingSymbol(true);

                } else {
                    // Without a location, updates are requested first. The spinner shows only when
                    // that call returns true.
                    if (MainActivity.getInstance().getLocationManager().requestLocationUpdates(true, false)) {

                        toggleUsersInNeighborhoodLoadingSymbol(true);

                    }
                }

            }
        } else {
            DebugLog.log(TAG,"RadarListDebug:    MainFragment - _requestUserProfilesInNeighborhood - location-services are disabled");
            showProfilesInNeighborhoodErrorMessage(Identifiers.RadarErrorMessageType.LOCATION_SERVICES_DISABLED);
        }

    }

    /**
     * Switches the matches card between two states. Empty: background image visible, inactive
     * text, and the title pushed down by a vertical bias of 1. Filled: image gone, normal text,
     * and the title at the top with bias 0. Does nothing if the activity is inactive or no view is
     * given.
     */
    private void _toggleNoMatchesAndPlayMatchGameView(View rootView, boolean no_matches) {
        if (MainActivity.getInstance().isActive() && rootView != null) {

            View _noMatchesTextView = rootView.findViewById(R.id.mainfragment_play_match_game_background_imageview);
            if (_noMatchesTextView != null) {
                if (no_matches) {
                    _noMatchesTextView.setVisibility(View.VISIBLE);
                } else {
                    _noMatchesTextView.setVisibility(View.GONE);
                }
            }

            if (no_matches) {
                if (match_game_description != null) {
                    match_game_description.setText(getString(R.string.dash_match_tile_inactive_text));
                }
                if (to_match_game != null) {
                    to_match_game.setOnClickListener(v -> {
                        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        ViewUtils.openMatchGame();
                    });
                }
                if (match_game_title != null && match_game_title.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) match_game_title.getLayoutParams()).verticalBias = 1f;
                }

            } else {
                if (match_game_description != null) {
                    match_game_description.setText(getString(R.string.dash_match_tile_text));
                }
                if (match_game_title != null && match_game_title.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) match_game_title.getLayoutParams()).verticalBias = 0f;
                }
            }
        }
    }

    /**
     * Builds the three-card package preview from the cached products. The cards are sorted by
     * server product id and up to three are picked: the first special card with its neighbours,
     * wrapping around the ends, or else the first three cards. A special card ends up in the
     * middle, and the outer card with the higher parsed price moves to slot 0. Example: ids 1 to 5
     * with id 1 special gives [5,1,2], and if 2 costs more than 5 the result is [2,1,5]. With
     * fewer than three picks nothing is bound.
     */
    private void _updateCreditsPackages() {
        if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && _rootView != null) {

            ArrayList<HeartsPackageCard> cards = CreditsOperationsFragment.load_cached_products_as_cards();
            if (cards != null && cards.size() > 0) {
                // Sorting a new list leaves the order of the list returned by
                // load_cached_products_as_cards as it was.
                ArrayList<HeartsPackageCard> cards_copy = new ArrayList<>(cards);
                // Subtracting ids sorts them in ascending order. Any exception, such as a missing
                // product, makes the pair compare as equal.
                Collections.sort(cards_copy, (h, h2) -> {
                    try {
                        return h.getProduct().getServerProductId() - h2.getProduct().getServerProductId();
                    } catch (Exception e) {
                        return 0;
                    }
                });

                ArrayList<HeartsPackageCard> packages_to_show = new ArrayList<>();

                // Stops at the first special card. When the loop reaches the last index without
                // finding one, it takes the first three cards, or fewer if there are fewer. A
                // single special card in a list of one fills all three picks, because both
                // neighbour lookups wrap around to it.
                for (int i = 0 ; i < cards_copy.size() ; i++) {
                    if (cards_copy.get(i) != null && cards_copy.get(i).isSpecial()) {
                        int pos_l = i-1;
                        if (pos_l >= 0) {
                            packages_to_show.add(cards_copy.get(pos_l));
                        } else {
                            packages_to_show.add(cards_copy.get(cards_copy.size() - 1));
                        }
                        packages_to_show.add(cards_copy.get(i));
                        int pos_r = i+1;
                        if (pos_r < cards_copy.size()) {
                            packages_to_show.add(cards_copy.get(pos_r));
                        } else {
                            packages_to_show.add(cards_copy.get(0));
                        }
                        break;
                    } else {
                        if (i == cards_copy.size() - 1) {
                            for (int j = 0; j < 3 && j < cards_copy.size(); j++) {
                                packages_to_show.add(cards_copy.get(j));
                            }
                            break;
                        }
                    }
                }

                // Moves any special card that is not at index size/2 (1 for three picks) into the
                // middle. With two special cards, the later one ends up there.
                for (int i = 0 ; i < packages_to_show.size() ; i++) {
                    if (packages_to_show.get(i).isSpecial() && i != (packages_to_show.size()) / 2) {
                        Collections.swap(packages_to_show, i, packages_to_show.size() / 2);
                    }
                }
                // put the higher-priced outer package into the first (right) slot
                if (packages_to_show.size() >= 3 && ViewUtils.parsePrice(packages_to_show.get(2).getPrice()) > ViewUtils.parsePrice(packages_to_show.get(0).getPrice())) {
                    Collections.swap(packages_to_show, 0, 2);
                }
                // Slot mapping: pick 0 goes to the right card, pick 1 to the special middle card
                // and pick 2 to the left card. Tapping a card opens the payment methods page for
                // its product and tracks an add-to-cart event.
                if (packages_to_show.size() >= 3 && _rootView != null) {
                    for (int i = 0 ; i < 3 ;i++) {
                        int identifier;
                        if (i == 1) {
                            identifier = R.id.buy_hearts_package_special;
                        } else if (i == 2) {
                            identifier = R.id.buy_hearts_package_left;
                        } else {
                            identifier = R.id.buy_hearts_package_right;
                        }
                        HeartsPackageCard card = packages_to_show.get(i);
                        View child = _rootView.findViewById(identifier);
                        if (child != null) {
                            prepare_a_card_view(child, card);
                            child.setOnClickListener(v -> {
                                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                onBuyHeartsPackageDesired(card.getProduct(), card.getCatlopProduct());
                                AnalyticsTracker.getInstance().trackEvent("EVENT_ID_VIEW_ADD_TO_CART");
                            });
                        }
                    }

                    // The layout is refreshed, and the strip's visibility decided again, only
                    // after all three cards are bound.
                    _rootView.invalidate();
                    _rootView.requestLayout();

                    _controlPaymentExpandableWindow();
                }

            }

        }


    }

    /**
     * Replaces the placeholder adapter with the conversations adapter once the cache holds at
     * least one conversation, creating that adapter on first use. It acts only while the main page
     * is the current page. The caller has already checked the list for null.
     */
    private void _updateNewestChatsList() {

        if (_rootView != null && NavigationController.getInstance().getCurrentPage() == Identifiers.PageIdentifier.PAGE_MAIN) {

            if (UserListCache.getInstance().getConversations().size() > 0) {

                if (_newestConversationsAdapter == null) {
                    DebugLog.log(TAG,"ConversationsDebug:     ChatConversationsFragment - _initListAdapter() - _conversationListAdapter == null");
                    _newestConversationsAdapter = new ChatConversationsAdapter(getContext(), MAX_COUNT_OF_NEWEST_CHATS);
                }

                // Comparing with the stored adapter avoids setting the adapter, and so rebuilding
                // the list, on every update.
                if (_newestConversationsRecyclerview.getAdapter() == null || _newestConversationsRecyclerview.getAdapter() != _newestConversationsAdapter) {

                    DebugLog.log(TAG,"ConversationsDebug:     ChatConversationsFragment - _initListAdapter() - _conversationsRecyclerView.getAdapter() == null");

                    _newestConversationsRecyclerview.setAdapter(_newestConversationsAdapter);

                }

            }

            if (_newestConversationsRecyclerview != null && _newestConversationsRecyclerview.getAdapter() != null) {
                _newestConversationsRecyclerview.getAdapter().notifyDataSetChanged();
            }
        }

    }


    /**
     * Binds the matches list when its first entry is not null. The adapter is set up once, with
     * the general card margin and without titles. A missing or empty list switches the card to its
     * empty match-game state. In both cases the attached adapter is notified.
     */
    private void _updateNewestMatchesList() {

        if (_rootView != null) {

            if (UserListCache.getInstance().getUserList(Identifiers.UserListTypeIdentifier.MATCHES) != null
                    && UserListCache.getInstance().getUserList(Identifiers.UserListTypeIdentifier.MATCHES).size() > 0
                    && UserListCache.getInstance().getUserList(Identifiers.UserListTypeIdentifier.MATCHES).get(0) != null) {

                //set adapter
                if (_newestMatchesAdapter == null) {
                    DebugLog.log(TAG,"_updateNewestMatchesList - _newestMatchesAdapter == null");
                    _newestMatchesAdapter = new UserListAdapter(getContext(), Identifiers.UserListTypeIdentifier.MATCHES, ViewUtils::getCardImage);
                    _newestMatchesAdapter.setCardMargin(MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.main_fragment_cards_margin_general));
                    _newestMatchesAdapter.configure(true, 1, true);
                    _newestMatchesAdapter.setShowTitles(false);
                }

                if (_newestMatchesRecyclerView.getAdapter() == null || _newestMatchesRecyclerView.getAdapter() != _newestMatchesAdapter) {
                    DebugLog.log(TAG,"_updateNewestMatchesList - _newestMatchesRecyclerView.getAdapter() == null");
                    _newestMatchesRecyclerView.setAdapter(_newestMatchesAdapter);
                }

                _toggleNoMatchesAndPlayMatchGameView(_rootView, false);
            } else {
                _toggleNoMatchesAndPlayMatchGameView(_rootView, true);
            }

            if (_newestMatchesRecyclerView != null && _newestMatchesRecyclerView.getAdapter() != null) {
                _newestMatchesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides the nearby spinner, then binds the radar list and shows the profiles container when
     * the list has entries. Otherwise the container becomes INVISIBLE, so the card keeps its size.
     */
    private void _updateUsersInNeighborhoodList() {

        if (_rootView != null) {

            toggleUsersInNeighborhoodLoadingSymbol(false);

            View describtionContainer                                  = _rootView.findViewById(R.id.mainfragment_in_neighborhood_profiles_container);


            // Step 1. configure adapter
            ArrayList<UserProfile> cachedUserArrayList = UserListCache.getInstance().getUserList(Identifiers.UserListTypeIdentifier.RADAR);
            if (cachedUserArrayList != null && cachedUserArrayList.size() > 0) {

                final int spanCount = 2;

                RecyclerView.LayoutManager layoutManager;

                // The layout manager is rebuilt on each call to fit the count. One profile gives a
                // single horizontal row, two give two columns scrolling vertically, and three or
                // more give two rows scrolling horizontally.
                switch (cachedUserArrayList.size()) {
                    case 1 : layoutManager = new MyGridLayoutManager(getLifecycleActivity(), 1, RecyclerView.HORIZONTAL, false); break;
                    case 2 : layoutManager = new MyGridLayoutManager(getLifecycleActivity(), spanCount, RecyclerView.VERTICAL, false); break;
                    default: layoutManager = new MyGridLayoutManager(getLifecycleActivity(), spanCount, RecyclerView.HORIZONTAL, false); break;
                }

                _profilesInNeighborhoodRecyclerView.setLayoutManager(layoutManager);

                if (_profilesInNeighborhoodAdapter == null) {
                    _profilesInNeighborhoodAdapter = new UserListAdapter(getContext(), Identifiers.UserListTypeIdentifier.RADAR, ViewUtils::getCardImage);
                    _profilesInNeighborhoodAdapter.setCardMargin(MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.main_fragment_cards_margin_general));
                    // Set up once, when the adapter is first created; later calls reuse it.
                    _profilesInNeighborhoodAdapter.configure(true, 4, false);
                }

                if (_profilesInNeighborhoodRecyclerView.getAdapter() == null || _profilesInNeighborhoodRecyclerView.getAdapter() != _profilesInNeighborhoodAdapter) {
                    _profilesInNeighborhoodRecyclerView.setAdapter(_profilesInNeighborhoodAdapter);
                }

                if (describtionContainer != null) {
                    describtionContainer.setVisibility(View.VISIBLE);
                }

            } else {

                if (describtionContainer != null) {
                    describtionContainer.setVisibility(View.INVISIBLE);
                }
            }

            if (_profilesInNeighborhoodRecyclerView != null && _profilesInNeighborhoodRecyclerView.getAdapter() != null) {
                _profilesInNeighborhoodRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * Acts only when withAnimation is true. It collapses the activity's top banner to zero height,
     * then after 200 ms (300 on slow devices) opens the special event page if the activity is
     * still active.
     */
    private void animatePromoTile(int start, int end, boolean withAnimation, View view) {
        if (withAnimation) {
            if (MainActivity.getInstance().topBannerView != null) {
                MainActivity.getInstance().topBannerView.getLayoutParams().height = 0;
                if (MainActivity.getInstance().topBannerContainer != null) {
                    MainActivity.getInstance().topBannerContainer.requestLayout();
                }
            }
            view.postDelayed(() -> {
                if (MainActivity.getInstance().isActive()) {
                    NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.Page_Special_Event, null);
                }
            }, MyApplication.getInstance().isSlowDevice() ? 300 : 200);
        }
    }

    /**
     * Expands (start_buy true) or collapses (false) the strip of three package cards under the buy
     * tile. The whole call is ignored while being_animated is set, and each branch clears that
     * flag when its animations end or when it cannot start. Expansion starts only from a GONE
     * strip and collapse only from a VISIBLE one. The height changes through HeightAnimation over
     * 200 ms, and the cards pop in only once allow_cards_animation is true.
     */
    private void expand_buy_preview(boolean start_buy, boolean with_animation) {
        DebugLog.log(TAG,"DECO expand_buy_preview()");

        if (!being_animated) {

            being_animated = true;
            ImageView expansionArrow = (ImageView) _rootView.findViewById(R.id.imageView_expansion_arrow);
            RelativeLayout left = (RelativeLayout) _rootView.findViewById(R.id.buy_hearts_package_left_container);
            RelativeLayout mid = (RelativeLayout) _rootView.findViewById(R.id.buy_hearts_package_special_container_layout);
            RelativeLayout right = (RelativeLayout) _rootView.findViewById(R.id.buy_hearts_package_right_container);

            // Before expanding, the cards are made almost transparent rather than hidden. They get
            // a hardware layer where ViewUtils reports it stable, software otherwise, and the end
            // of the expansion removes a hardware layer again.
            if (start_buy) {
                mid.setAlpha(0.01f);
                right.setAlpha(0.01f);
                left.setAlpha(0.01f);
                if (isHardwareLayerStableOnThisDevice) {
                    mid.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    right.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    left.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    mid.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    right.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    left.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                // The arrow turns to 0 degrees when the strip expands and to 180 when it
                // collapses, matching the 180 set in onStart.
                expansionArrow.animate().rotation(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            } else {
                expansionArrow.animate().rotation(180).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
            }

            if (!start_buy) {
                if (_buyCreditsContainer.getVisibility() == View.VISIBLE) {
                    // The target height is measured from the strip's own layout params before it
                    // shrinks to zero.
                    _buyCreditsContainer.measure(_buyCreditsContainer.getLayoutParams().width, _buyCreditsContainer.getLayoutParams().height);
                    int targetHeight = _buyCreditsContainer.getMeasuredHeight();
                    Animation anim = null;
                    // Arguments are the end height, then the start height, so this shrinks from
                    // targetHeight to 0, after a 100 ms start offset.
                    anim = new HeightAnimation(_buyCreditsContainer, 0, targetHeight);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());
                    anim.setStartOffset(100);
                    anim.setDuration(200);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            being_animated = true;
                            if (with_animation) {
                                _buyCreditsContainer.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            _buyCreditsContainer.setVisibility(View.GONE);
                            being_animated = false;
                            hearts_list_expanded = false;
                            expanded_by_user = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                    });

                    // Without animation the strip is hidden at once, and the flags that the
                    // animation's end would reset are reset here.
                    if (with_animation) {
                        _buyCreditsContainer.setAnimation(anim);
                    } else {
                        _buyCreditsContainer.setVisibility(View.GONE);
                        being_animated = false;
                        hearts_list_expanded = false;
                        expanded_by_user = false;
                    }

                    // Each card shrinks to zero scale over 210 ms, staggered by 0, 30 and 60 ms
                    // for left, middle and right. Visible decorations fade out and badges shrink
                    // at the same time.
                    if (allow_cards_animation) {
                        for (int index = 0; index < 3; index++) {
                            final long delay = (long) (index * 30f);
                            RelativeLayout card;
                            if (index == 0) {
                                card = left;
                            } else if (index == 1) {
                                card = mid;
                            } else {
                                card = right;
                            }
                            final ImageView badge = card.findViewById(R.id.buy_hearts_badge);
                            final ImageView deco = card.findViewById(R.id.buy_hearts_deco);

                            card.animate().setStartDelay(delay).setDuration(210).setInterpolator(new AccelerateDecelerateInterpolator()).scaleX(0).scaleY(0).setListener(null);
                            card.setScaleX(1);
                            card.setScaleY(1);
                            card.setVisibility(View.VISIBLE);

                            if (deco.getVisibility() == View.VISIBLE) {
                                deco.animate().withLayer().alpha(0).setStartDelay(delay).setDuration(210).setInterpolator(new AccelerateDecelerateInterpolator());
                            }

                            if (badge != null) {
                                badge.animate().withLayer().scaleX(0).scaleY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(delay).setDuration(210).setListener(null);
                                badge.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                } else {
                    DebugLog.logError(TAG,"overview heart package not starting hide animation");
                    // A collapse asked for while the strip is already hidden has nothing to
                    // animate, so the guard is released.
                    being_animated = false;
                }
            } else {
                // Decorations are hidden before the strip appears, so they can fade in after the
                // cards pop in.
                if (_buyCreditsContainer.getVisibility() == View.GONE) {

                    left.findViewById(R.id.buy_hearts_deco).setVisibility(View.INVISIBLE);
                    mid.findViewById(R.id.buy_hearts_deco).setVisibility(View.INVISIBLE);
                    right.findViewById(R.id.buy_hearts_deco).setVisibility(View.INVISIBLE);

                    // The strip is made VISIBLE only long enough to measure it, then set back to
                    // GONE; the start listener shows it again.
                    _buyCreditsContainer.setVisibility(View.VISIBLE);
                    _buyCreditsContainer.measure(_buyCreditsContainer.getLayoutParams().width, _buyCreditsContainer.getLayoutParams().height);
                    int targetHeight = _buyCreditsContainer.getMeasuredHeight();
                    _buyCreditsContainer.setVisibility(View.GONE);
                    Animation anim = null;
                    // Arguments are the end height, then the start height, so this grows from 0 to
                    // targetHeight.
                    anim = new HeightAnimation(_buyCreditsContainer, targetHeight, 0);
                    anim.setInterpolator(new AccelerateDecelerateInterpolator());;
                    anim.setDuration(200);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (_rootView != null) {
                                _buyCreditsContainer.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Marking the strip as expanded and clearing animateBuyHeartsContainer
                            // makes later calls of _controlPaymentExpandableWindow show it without
                            // animating.
                            hearts_list_expanded = true;
                            animateBuyHeartsContainer = false;
                            if (_rootView != null) {
                                if (allow_cards_animation) {
                                    for (int index = 0; index < 3; index++) {
                                        // Delays are 200, 100 and 0 ms for left, middle and right,
                                        // so the right card pops first and the left card last.
                                        final long delay = (2 - index) * 100;
                                        RelativeLayout card;
                                        if (index == 0) {
                                            card = left;
                                        } else if (index == 1) {
                                            card = mid;
                                        } else {
                                            card = right;
                                        }

                                        // on narrow screens give both outer cards the same number of sub info lines
                                        if (index == 0 && getResources().getDisplayMetrics().widthPixels < 720) {
                                            // Runs only on the first pass and on screens narrower
                                            // than 720 px. When the left text has at least as many
                                            // lines as the right, the right text's minimum lines
                                            // is set to its current count; otherwise the left
                                            // text's is.
                                            TextView info_left = left.findViewById(R.id.hearts_package_subinfo_textview);
                                            TextView info_right = right.findViewById(R.id.hearts_package_subinfo_textview);
                                            if (info_left != null && info_right != null) {
                                                if (info_left.getLineCount() >= info_right.getLineCount()) {
                                                    info_right.setMinLines(info_right.getLineCount());
                                                } else if (info_right.getLineCount() >= info_left.getLineCount()) {
                                                    info_left.setMinLines(info_left.getLineCount());
                                                }
                                            }
                                        }

                                        final ImageView badge = card.findViewById(R.id.buy_hearts_badge);
                                        if (badge != null) {
                                            badge.setVisibility(View.GONE);
                                        }
                                        final ImageView deco = card.findViewById(R.id.buy_hearts_deco);

                                        // Each decoration fades in over 600 ms, starting 200 ms
                                        // after its card's pop delay.
                                        deco.setAlpha(0);
                                        deco.setVisibility(View.VISIBLE);

                                        if (isHardwareLayerStableOnThisDevice) {
                                            if (card.getLayerType() != View.LAYER_TYPE_NONE) {
                                                card.setLayerType(View.LAYER_TYPE_NONE, null);
                                            }
                                        }

                                        deco.animate().withLayer().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(200 + delay).setDuration(600);
                                        card.setScaleX(0);
                                        card.setScaleY(0);
                                        RelativeLayout finalCard = card;
                                        // Each card scales from 0 to 1 over 300 ms with a strong
                                        // overshoot. At the end, if a special card was bound
                                        // (badge_visible), the card's badge pops in over 240 ms
                                        // and being_animated clears when that finishes; otherwise
                                        // it clears right away.
                                        card.animate().scaleX(1).scaleY(1).setDuration(300).setStartDelay(delay).setInterpolator(new OvershootInterpolator(3.0f)).setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationCancel(Animator animation) {
                                                being_animated = false;
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if (_rootView != null) {
                                                    if (badge_visible && badge != null) {
                                                        badge.setScaleX(0);
                                                        badge.setScaleY(0);
                                                        badge.setVisibility(View.VISIBLE);
                                                        badge.animate().withLayer().scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator(3.0f)).setDuration(240).setListener(new Animator.AnimatorListener() {
                                                            @Override
                                                            public void onAnimationStart(Animator animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                being_animated = false;
                                                            }

                                                            @Override
                                                            public void onAnimationCancel(Animator animation) {
                                                                being_animated = false;
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animator animation) {

                                                            }
                                                        });
                                                    } else {
                                                        being_animated = false;
                                                    }
                                                } else {
                                                    being_animated = false;
                                                }
                                            }

                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                being_animated = true;
                                                if (_rootView != null) {
                                                    finalCard.setAlpha(1);
                                                    finalCard.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });


                                    }
                                } else {
                                    // Without card animations, the three cards are simply shown at
                                    // full opacity.
                                    right.setVisibility(View.VISIBLE);
                                    left.setVisibility(View.VISIBLE);
                                    mid.setVisibility(View.VISIBLE);
                                    right.setAlpha(1);
                                    left.setAlpha(1);
                                    mid.setAlpha(1);
                                    being_animated = false;
                                }
                                // The parent is redrawn and laid out again so the final height
                                // takes effect.
                                if (_buyCreditsContainer.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) _buyCreditsContainer.getParent()).invalidate();
                                    ((ViewGroup) _buyCreditsContainer.getParent()).requestLayout();
                                }
                            } else {
                                being_animated = false;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    _buyCreditsContainer.setAnimation(anim);
                } else {

                    DebugLog.logError(TAG,"overview heart package not starting show animation");
                }
            }

            // The parent is redrawn and laid out again after either branch, so the height change
            // is applied.
            if (_buyCreditsContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) _buyCreditsContainer.getParent()).invalidate();
                ((ViewGroup) _buyCreditsContainer.getParent()).requestLayout();
            }
        }
    }

    /**
     * Logs a Base64-encoded SHA digest of each signing signature of the given context's package.
     * Lookup and digest failures are ignored and log nothing.
     */
    public static void generatekeyhash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                DebugLog.log("MainFragment","facebookDebug:    Utils - postLoginWithFacebook() - generatekeyhash - KeyHash = " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {}

    }

    /**
     * Sets the bonus game button's padding and counter for the free-game state. Without a casino
     * status or a free game, the counter is INVISIBLE and the left padding is set equal to the
     * right padding. With a free game, the left padding becomes the right padding minus a
     * dimension and the counter is shown. Example: right padding 48 px with a 32 px dimension
     * gives a left padding of 16 px.
     */
    private void handleBonusCreditGameCounter() {
        UserDataManager userDataManager = UserDataManager.getInstance();
        if (userDataManager.getCasinoStatus() == null || !userDataManager.getCasinoStatus().isFree_game()) {
            // no free game available
            _bonusCreditGameCounter.setVisibility(View.INVISIBLE);

            _bonusCreditGameButton.setPadding(_bonusCreditGameButton.getPaddingRight(), _bonusCreditGameButton.getPaddingTop(), _bonusCreditGameButton.getPaddingRight(), _bonusCreditGameButton.getPaddingBottom());

            _bonusCreditGameButton.requestLayout();

        } else {
            int widthOfCroppedScrollingDownText = MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.lov_dimens_reg_flow_button_height_smaller);
            _bonusCreditGameButton.setPadding(_bonusCreditGameButton.getPaddingRight() - widthOfCroppedScrollingDownText, _bonusCreditGameButton.getPaddingTop(), _bonusCreditGameButton.getPaddingRight(), _bonusCreditGameButton.getPaddingBottom());
            _bonusCreditGameCounter.setVisibility(View.VISIBLE);

            _bonusCreditGameButton.requestLayout();
        }
    }

    /**
     * When SlotMachineFragment says the casino page must be shown, schedules one redirect per
     * fragment instance to the bonus credits page after 8 s and marks it as auto-redirected. The
     * redirect is dropped if by then the activity is no longer active or in the foreground.
     */
    private void handleIfToGoToCasinoGame() {

        if (SlotMachineFragment.hasToShowCasinoPage()) {
            if (!hasShownCasinoNotification) {
                hasShownCasinoNotification = true;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (MainActivity.getInstance().isActive() && MainActivity.getInstance().isInForeground()) {
                        SlotMachineFragment.is_auto_redirected_from_main_fragment_to_play_free = true;
                        NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.Page_BonusCredits, null);
                    }
                }, 8000);
            }



        }

    }

    /**
     * Builds, without starting it, a 100 ms rotation around Y from 2.5 to 0 degrees for the given
     * view, played once.
     */
    private ObjectAnimator init_FlippingAnimation(View video_view_transition) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(video_view_transition, "rotationY", 2.5f, 0f);
        animator.setDuration(100);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Returns true only when the view lies strictly inside the scroll view's drawing rectangle,
     * using the view's Y position and height. A view that touches or crosses an edge counts as not
     * visible.
     */
    private boolean isViewVisible(ScrollView scrollview, View view) {
        Rect scrollBounds = new Rect();
        scrollview.getDrawingRect(scrollBounds);
        float top = view.getY();
        float bottom = top + view.getHeight();
        if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the bonus game tile and sets its handlers when ViewUtils.shouldShowBonusCard allows
     * it, otherwise hides the tile. Tapping the tile navigates after 300 ms and collapses the
     * activity's top banner; tapping its button navigates at once.
     */
    private void toggleBonusCreditGameCard(UserDataManager userDataManager) {
        if (ViewUtils.shouldShowBonusCard(userDataManager)) {

            ImageView casinoBackground = _rootView.findViewById(R.id.mainfragment_iv_casino_background_image);
            casinoBackground.setClipToOutline(true);
            // Passing null skips the shouldShowBonusCard check in the called method, since it was
            // just made here.
            toggleBonusCreditGameCardDesc(null);

            _bonusCreditGameTile.setOnClickListener(v -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                v.postDelayed(() -> {
                    if (MainActivity.getInstance().isActive()) {
                        NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.Page_BonusCredits, null);
                        if (MainActivity.getInstance().topBannerView != null) {
                            MainActivity.getInstance().topBannerView.getLayoutParams().height = 0;
                            if (MainActivity.getInstance().topBannerContainer != null) {
                                MainActivity.getInstance().topBannerContainer.requestLayout();
                            }
                        }
                    }
                }, 300);
            });

            _bonusCreditGameTile.setVisibility(View.VISIBLE);

            _bonusCreditGameButton.setOnClickListener(v -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                if (MainActivity.getInstance().isActive()) {
                    NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.Page_BonusCredits, null);
                }
            });

        } else {

            _bonusCreditGameTile.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bonus tile's description and asks for a casino status refresh each time. A null
     * argument skips the shouldShowBonusCard check.
     */
    private void toggleBonusCreditGameCardDesc(UserDataManager userDataManager) {
        if (userDataManager == null || ViewUtils.shouldShowBonusCard(userDataManager)) {


            String message = MyApplication.getInstance().getString(R.string.dash_freecredits_tile_text);

            UserDataManager.getInstance().refreshCasinoStatus();
            _bonusCreditGameDesc.setText(message);

        }
    }

    /*
    Shows the promo tile while its event is running; returns whether the tile is shown.
    */
    private boolean togglePromoTile() {

        // The tile shows only while the current time is strictly between the parsed start and end
        // dates. A missing event, missing tile or unreadable date hides it. When shown, it starts
        // tracking the viewed event, fills the tile for the joined or not-joined state, and sets
        // layer types.
        PromoTileEvent promoTileEvent = UserListCache.getInstance().getPromoTileEvent();

        if (_promoTile != null && promoTileEvent != null) {

            Date startDate = ViewUtils.parseDate(promoTileEvent.getEventStartDateString());
            Date endDate = ViewUtils.parseDate(promoTileEvent.getEventEndDateString());
            Date currentTime = new Date();
            if (startDate != null && endDate != null) {

                DebugLog.log(TAG,"promoTileDebug:    MainFragment - promoTileEvent starts at " + startDate.toLocaleString());
                DebugLog.log(TAG,"promoTileDebug:    MainFragment - promoTileEvent ends at " + endDate.toLocaleString());
                DebugLog.log(TAG,"promoTileDebug:    MainFragment - now it is " + currentTime.toLocaleString());

                if (currentTime.after(startDate) && currentTime.before(endDate)) {

                    // After 50 ms the tile's position is checked once. If it is not yet in view, a
                    // scroll listener keeps checking until trackTilePromoViewed records the view
                    // and removes the listener.
                    _mainScrollView.postDelayed(() -> {
                        if (!trackTilePromoViewed(_mainScrollView.getScrollY())) {
                            _mainScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> trackTilePromoViewed(scrollY));
                        }
                    }, 50);

                    View _promoTileAttentionIcon  = _promoTile.findViewById(R.id.promo_tile_fullscreen_fragment_attention_icon);
                    TextView _promoTileHeader             = _promoTile.findViewById(R.id.promo_tile_fullscreen_fragment_tv_header);
                    View _promoTileCheckmark      = _promoTile.findViewById(R.id.promo_tile_fullscreen_fragment_checkmark);
                    TextView _promoTileSubtitle         = _promoTile.findViewById(R.id.promo_tile_fullscreen_fragment_tv_subtitle);
                    _promoTitle                           = _promoTile.findViewById(R.id.promo_tile_fullscreen_fragment_tv_title);
                    TextView _promoTileDescription      = _promoTile.findViewById(R.id.promo_tile_fullscreen_fragment_tv_description_teaser);

                    // Daily e-mail notifications switched off force the shared joinedPromotion
                    // flag to false, which selects the not-joined state below.
                    if (UserDataManager.getInstance().getNotificationSettings() != null && !UserDataManager.getInstance().getNotificationSettings().isNotification_email_daily()) {
                        // daily e-mail notifications are switched off
                        FeatureFlags.getInstance().joinedPromotion = false;
                    }

                    if (FeatureFlags.getInstance().joinedPromotion) {

                        _promoTileAttentionIcon.setVisibility(View.GONE);
                        _promoTileCheckmark.setVisibility(View.VISIBLE);

                        _promoTileHeader.setGravity(Gravity.START);
                        _promoTileSubtitle.setText(MyApplication.getInstance().getString(R.string.promo_tile_joined_promotion_subheader));
                        _promoTileDescription.setText(MyApplication.getInstance().getString(R.string.promo_tile_joined_promotion_text));

                        // Only one countdown runs at a time. diff is the time left until the
                        // event's end, and the title updates every second.
                        if (countDownTimer == null) {
                            final long diff = endDate.getTime() - System.currentTimeMillis();
                            countDownTimer = new CountDownTimer(diff, 1000) {
                                @Override
                                @SuppressLint("SetTextI18n")
                                public void onTick(long millisUntilFinished) {

                                    // Splits the remaining milliseconds into days, hours, minutes
                                    // and seconds, formatted as d:hh:mm.ss. Example: 90,061,000 ms
                                    // gives 1 day, 1 h, 1 min and 1 s, shown as "1:01:01.01".
                                    long days,hours,minutes,seconds;

                                    days    = millisUntilFinished / (1000 * 60 * 60 * 24);
                                    hours = millisUntilFinished - days * (1000 * 3600 * 24);
                                    hours = hours   / (1000*60*60);
                                    minutes = millisUntilFinished - days * (1000*60*60*24)
                                            - hours * (1000*60*60);
                                    minutes = minutes / (1000*60);
                                    seconds = millisUntilFinished - days * (1000 * 3600 * 24)
                                            - hours * (1000 *3600)
                                            - minutes * (1000*60);
                                    seconds = seconds / 1000;

                                    String time = days                          + ":" +
                                            (hours >= 10 ? hours : "0" + hours)         + ":" +
                                            (minutes >= 10 ? minutes : "0" + minutes)   + "." +
                                            (seconds >= 10 ? seconds : "0" + seconds);


                                    // Ticks that arrive after the fragment has left its activity
                                    // or is being removed leave the title alone.
                                    if (getLifecycleActivity() != null && !getLifecycleActivity().isFinishing() && !isDetached() && !isRemoving()) {
                                        _promoTitle.setText(time);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    countDownTimer = null;
                                }

                            }.start();
                        }

                    } else {

                        // Not joined: any running countdown is stopped, so it cannot overwrite the
                        // fixed title set below.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }

                        _promoTileAttentionIcon.setVisibility(View.VISIBLE);
                        _promoTileCheckmark.setVisibility(View.GONE);

                        _promoTileHeader.setGravity(Gravity.END);
                        _promoTileSubtitle.setText(MyApplication.getInstance().getString(R.string.promo_tile_subheader));
                        _promoTitle.setText(MyApplication.getInstance().getString(R.string.promo_tile_header));
                        _promoTileDescription.setText(MyApplication.getInstance().getString(R.string.promo_tile_collapsed_text));

                        // Cast to FrameLayout params, so the tile's parent must be a FrameLayout.
                        final FrameLayout.LayoutParams promoParams = (FrameLayout.LayoutParams) _promoTile.getLayoutParams();


                        // Taps go through a zero-delay post and are ignored while navigation is
                        // busy or the activity is inactive. Each accepted tap also tracks a
                        // tile-tapped event.
                        _promoTile.setOnClickListener(v -> {
                            DebugLog.log(TAG,"specialEventDebug:    MainFragment - specialEventCard was clicked");
                            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                            v.postDelayed(() -> {
                                if (MainActivity.getInstance().isActive() && !NavigationController.getInstance().isBusy) {
                                    animatePromoTile(promoParams.getMarginStart(), 0, true, _promoTile);
                                    AnalyticsTracker.getInstance().trackEvent("EVENT_ID_TILE_PROMO_TAPPED");
                                }
                            },0);
                        });

                    }

                    // The special event card gets a hardware layer only on Android N or later, and
                    // only where hardware layers are stable. Otherwise the tile and the card both
                    // use software layers.
                    if (isHardwareLayerStableOnThisDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        _rootView.findViewById(R.id.mainfragment_cv_special_event).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    } else {
                        _promoTile.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        _rootView.findViewById(R.id.mainfragment_cv_special_event).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    _promoTile.setVisibility(View.VISIBLE);
                    return true;

                } else {
                    // Outside the event window the tile is hidden; it is changed only if it is
                    // currently visible.
                    if (_promoTile.getVisibility() == View.VISIBLE) {
                        _promoTile.setVisibility(View.GONE);
                    }
                }
            } else {
                if (_promoTile.getVisibility() == View.VISIBLE) {
                    _promoTile.setVisibility(View.GONE);
                }
            }

        } else {
            if (_promoTile.getVisibility() == View.VISIBLE) {
                _promoTile.setVisibility(View.GONE);
            }
        }

        return false;
    }

    /**
     * Stores the wanted state and applies it one second later. The first call looks up the
     * progress bar, which needs _rootView.
     */
    private void toggleUsersInNeighborhoodLoadingSymbol(boolean shouldShowLoadingSymbol) {
        this.showUsersInNeighborhoodProgressBar = shouldShowLoadingSymbol;

        if (_usersInNeighborhoodProgressBar == null) {
            _usersInNeighborhoodProgressBar = _rootView.findViewById(R.id.mainfragment_in_neighborhood_progressbar);
        }

        _usersInNeighborhoodProgressBar.postDelayed(() -> {
            if (_usersInNeighborhoodProgressBar != null) {
                if (showUsersInNeighborhoodProgressBar) {
                    _usersInNeighborhoodProgressBar.setVisibility(View.VISIBLE);
                } else {
                    _usersInNeighborhoodProgressBar.setVisibility(View.GONE);
                }
                DebugLog.log(TAG,"showUsersInNeighborhoodProgressBar? " + showUsersInNeighborhoodProgressBar);
            }
        }, 1000);
    }

    /**
     * Fires the promo-viewed event once, when the scroll offset passes the tile container's
     * vertical midpoint minus the scroll view's height, which is when that midpoint reaches the
     * bottom of the viewport. Example: container top 1200, bottom 1600, viewport 1000 gives a
     * threshold of 400, so scrollY 401 counts. Returns whether it fired on this call.
     */
    private boolean trackTilePromoViewed(int scrollY) {
        int scrollViewHeight = _mainScrollView.getHeight();
        int viewIntersectsScrollViewLocation = (_promoTileContainer.getTop() + _promoTileContainer.getBottom()) / 2 - scrollViewHeight;
        if (!promoTileViewed && scrollY > viewIntersectsScrollViewLocation) {
            promoTileViewed = true;
            _mainScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            AnalyticsTracker.getInstance().trackEvent("EVENT_ID_TILE_PROMO_VIEWED");
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DebugLog.log(TAG,"onActivityCreated.");
    }

    /**
     * Opens the payment methods page with the product stored as the serializable PRODUCT extra.
     */
    public void onBuyHeartsPackageDesired(ProductListElementGetResponse product, CatlopProduct catlop_product) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("PRODUCT", product);
        NavigationController.getInstance().navigateTo(Identifiers.PageIdentifier.Page_Payment_Methods, bundle);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DebugLog.log(TAG,"onConfigurationChanged.");
    }

    /**
     * Hides the activity's startup overlay. When billing is enabled and the activity is active and
     * in the foreground, it starts the purchase manager setup.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        DebugLog.log(TAG,"startDebug:    MainFragment - onCreate()");
        DebugLog.log(TAG,"intentStartDebug:    MainFragment - onCreate()");

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (MainActivity.getInstance().isActive() && MainActivity.getInstance().startupOverlayView != null) {
            MainActivity.getInstance().startupOverlayView.setVisibility(View.GONE);
        }
        if (MyApplication.getInstance().isBillingEnabled()) {
            if (MainActivity.getInstance().isActive() && MainActivity.getInstance().isInForeground()) {
                DebugLog.log(TAG,"purchaseDebug:    startSetup");
                PurchaseManager.startSetup(MainActivity.getInstance());
            }
        }
    }

    /**
     * Inflates the layout and keeps view references for the rest of the class. The three lists
     * start with placeholder adapters, which are replaced once real data is bound. The promo,
     * registration and bonus tiles start GONE until onResume decides.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity prepares its main page before the layout is inflated.
        MainActivity.getInstance().prepareMainPage();
        // Inflate the layout for this fragment
        _rootView = inflater.inflate(R.layout.fragment_main, container, false);
        _mainScrollView = (NestedScrollView) _rootView.findViewById(R.id.mainfragment_scrollview);
        _buyCreditsContainer                      = _rootView.findViewById(R.id.mainfragment_buy_root_container);
        TextView buyCreditsTitle = (TextView) _rootView.findViewById(R.id.mainfragment_buy_title_textview);
        buyCreditsTitle.setText(ViewUtils.fitText(getString(R.string.dash_checkout_tile_header), buyCreditsTitle.getTextSize()));

        _newestConversationsRecyclerview          = (EmptyRecyclerView) _rootView.findViewById(R.id.mainfragment_lastchats_recyclerview);
        _newestConversationsRecyclerview.setLayoutManager(new MyLinearLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false));
        _newestConversationsRecyclerview.setAdapter(new PlaceholderAdapter());

        TextView emptyView = _rootView.findViewById(R.id.empty_textview);
        _newestConversationsRecyclerview.setEmptyView(emptyView);

        _profilesInNeighborhoodRecyclerView       = (MyRecyclerView) _rootView.findViewById(R.id.mainfragment_in_neighborhood_recyclerview);
        _profilesInNeighborhoodRecyclerView.setLayoutManager(new MyGridLayoutManager(getLifecycleActivity(), 1, RecyclerView.HORIZONTAL, false));
        _profilesInNeighborhoodRecyclerView.setAdapter(new PlaceholderAdapter());

        _newestMatchesRecyclerView                = (MyRecyclerView) _rootView.findViewById(R.id.mainfragment_matches_recyclerview);
        _newestMatchesRecyclerView.setLayoutManager(new MyLinearLayoutManager(getLifecycleActivity(), RecyclerView.HORIZONTAL, false));
        _newestMatchesRecyclerView.setAdapter(new PlaceholderAdapter());

        DebugLog.log(TAG, "onCreateView.");

        _promoTileContainer = _rootView.findViewById(R.id.mainfragment_cv_special_event_container);
        _buyCreditsTile = _rootView.findViewById(R.id.mainfragment_cv_buy);
        _promoTile = _rootView.findViewById(R.id.mainfragment_cv_special_event_padding);
        fullRegCard = new FullRegCardController(_rootView.findViewById(R.id.cv_full_reg), true, false);
        _bonusCreditGameTile = _rootView.findViewById(R.id.mainfragment_cv_casino);

        // Here a missing profile or a balance of -1 hides the buy tile. Only a known balance from
        // 0 to 19 with a profile whose e-mail is not anonymous shows it.
        boolean hasLowBalance = UserListCache.getInstance().getMyProfile() != null && (UserDataManager.getInstance().getCreditBalance() > -1) && UserDataManager.getInstance().getCreditBalance() < 20;
        if (hasLowBalance && (UserListCache.getInstance().getMyProfile() == null || !UserListCache.getInstance().getMyProfile().isEmailAnonymous())) {
            _buyCreditsTile.setVisibility(View.VISIBLE);
        } else {
            _buyCreditsTile.setVisibility(View.GONE);
        }

        hearts_list_expanded = false;
        // The strip's visibility carries over from the last decision of
        // _controlPaymentExpandableWindow.
        if (showBuyHeartsContainerDirectly) {
            _buyCreditsContainer.setVisibility(View.VISIBLE);
        } else {
            _buyCreditsContainer.setVisibility(View.GONE);
        }

        _promoTile.setVisibility(View.GONE);
        fullRegCard.getView().setVisibility(View.GONE);
        _bonusCreditGameTile.setVisibility(View.GONE);

        _bonusCreditGameDesc = _rootView.findViewById(R.id.mainfragment_tv_casino_description);
        _bonusCreditGameButton = _rootView.findViewById(R.id.mainfragment_tv_casino_button);
        _bonusCreditGameCounter = _bonusCreditGameTile.findViewById(R.id.mainfragment_tv_casino_counter);
        _bonusCreditGameCounter.setVisibility(View.INVISIBLE);

        match_game_title = _rootView.findViewById(R.id.mainfragment_matches_title_textview);
        match_game_description = _rootView.findViewById(R.id.mainfragment_matches_title_description);
        to_match_game = _rootView.findViewById(R.id.mainfragment_matches_footer_button_match_game);

        return _rootView;
    }

    /**
     * Ends the first-run state for the process, so later instances skip the intro. It also clears
     * the static expanded_by_user and drops the nearby adapter.
     */
    @Override
    public void onDestroy() {
        DebugLog.log(TAG,"startDebug:    MainFragment - onDestroy()");

        is_session_first_run = false;
        expanded_by_user = false;
        if (_profilesInNeighborhoodAdapter != null) {
            _profilesInNeighborhoodAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onKeyboardOpen() {
        if (fullRegCard != null &&
                fullRegCard.getView() != null &&
                fullRegCard.getView().getVisibility() == View.VISIBLE
        ) {
            fullRegCard.dismiss();
        }

        super.onKeyboardOpen();
    }

    /**
     * Cancels everything pending on the shared handlers, including the delayed startup and intro
     * posts from onResume. It then saves the account store and switches the soft keyboard back to
     * resize mode.
     */
    @Override
    public void onPause() {
        DebugLog.log(TAG,"startDebug:    MainFragment - onPause()");

        HandlerProvider.getInstance().cancelAll();

        AccountStore.getInstance().persist();

        if (getLifecycleActivity() != null) {
            getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onPause();
    }

    /**
     * Marks the main page as current and refreshes any adapters already bound. With a view and a
     * profile, it refreshes every card and requests stale data. On the process's first run it
     * waits 2 s, then either handles a pending startup intent or plays the intro, which ends in
     * _initViews. Later resumes call _initViews at once.
     */
    @Override
    public void onResume() {

        super.onResume();

        NavigationController.getInstance().setCurrentPage(Identifiers.PageIdentifier.PAGE_MAIN);
        DebugLog.log(TAG,"intentStartDebug:    MainFragment - onResume() being_animated? " + being_animated);

        // Reset so that an animation interrupted while paused cannot keep blocking
        // expand_buy_preview.
        being_animated = false;

        if (_profilesInNeighborhoodAdapter != null) {
            _profilesInNeighborhoodAdapter.notifyDataSetChanged();
        }

        if (_newestMatchesAdapter != null) {
            _newestMatchesAdapter.notifyDataSetChanged();
        }

        if (_newestConversationsAdapter != null) {
            _newestConversationsAdapter.notifyDataSetChanged();
        }
        if (_rootView == null) {
            _rootView = getView();
        }

        UserDataManager userDataManager = UserDataManager.getInstance();
        UserProfile myProfile = UserListCache.getInstance().getMyProfile();

        if (_rootView != null && myProfile != null) {

            // The promo tile is checked first, because the registration card is attached only when
            // the promo tile stays hidden.
            boolean promoTileHidden = !togglePromoTile();


            if (fullRegCard != null && promoTileHidden) {
                fullRegCard.attach(_mainScrollView, false);
            }

            toggleBonusCreditGameCard(userDataManager);

            handleBonusCreditGameCounter();

            _checkForNewChatsListUpdate();

            _checkForUsersInNeighborhoodListUpdate(true);

            _checkForNewestMatchesListUpdate();

            // Ten match-game profiles are requested when none are cached or the list is stale.
            if (UserListCache.getInstance().getUserList(Identifiers.UserListTypeIdentifier.MATCH_GAME) == null ||
                    UserListCache.getInstance().isListStale(Identifiers.UserListTypeIdentifier.MATCH_GAME)) {
                // fetch match game profiles
                userDataManager.requestMatchGameProfiles(10, 0);
            }

            // make sure the credit packages are loaded
            if (UserDataManager.getInstance().getCreditPackages() == null || UserDataManager.getInstance().getCreditPackages().size() <= 0) {
                // Requested only while no credit packages are loaded; their arrival rebinds the
                // cards through the products broadcast.
                userDataManager.requestCreditPackages();
            }

            // The casino status is requested while the session's cached products are empty. Full
            // casino details are requested while no status is known.
            if (SessionCache.getInstance().getCachedProducts() == null || SessionCache.getInstance().getCachedProducts().size() <= 0) {
                userDataManager.requestCasinoStatus(false);
            }

            if (userDataManager.getCasinoStatus() == null) {
                userDataManager.requestCasinoDetails();
            }
        }

        // In the startup-intent branch neither the intro nor _initViews runs from here.
        // is_session_first_run stays true, so the next resume repeats this delayed check.
        if (is_session_first_run) {

            HandlerProvider.getInstance().getHandler(HandlerProvider.getInstance().HANDLER_STARTUP).postDelayed(() -> {

                if (MainActivity.getInstance().tempStartupIntent != null) {

                    DebugLog.log(TAG,"intentStartDebug:    MainFragment - onResume() - handle tempStartupIntent");

                    MainActivity.getInstance().handleStartupIntent(MainActivity.getInstance().tempStartupIntent);

                } else {

                    HandlerProvider.getInstance().getHandler(HandlerProvider.getInstance().HANDLER_INTRO).postDelayed(() -> {
                        try {
                            _make_intro_animation_for_CardViews_then_initViews();
                            is_session_first_run = false;
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }, 50);

                }
            }, 2000);

        } else {

            _initViews();
        }

        if (getLifecycleActivity() != null) {
            // Pan mode while the dashboard is shown; onPause switches back to resize mode.
            getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        testInitOnViewReachedByScroll();
    }

    void testInitOnViewReachedByScroll() {
    }

    /**
     * Turns the arrow to the collapsed 180-degree rotation and registers the receivers. It needs
     * the view created in onCreateView.
     */
    @Override
    public void onStart() {

        _rootView.findViewById(R.id.imageView_expansion_arrow).setRotation(180);

        _attachListeners();

        super.onStart();
    }

    /**
     * Unregisters the receivers, removes the promo scroll listener and resets promoTileViewed, so
     * the next start can track a new view.
     */
    @Override
    public void onStop() {

        DebugLog.log(TAG,"intentStartDebug:    MainFragment - onStop()");

        _detachListeners();
        _mainScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        promoTileViewed = false;
        super.onStop();
    }

    /**
     * Sets the dashboard title once the base class has set up the toolbar.
     */
    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        if (toolbar != null) {
            toolbar.setTitle(R.string.dash_view_title);
        }
    }

    /**
     * Fills one heart package card with the data of the given package.
     * @param view card view
     * @param product package data
     */
    void prepare_a_card_view(View view, HeartsPackageCard product) {

        // The stroke value starts hidden and is shown further down only for non-empty stroke text.
        ImageView deco_view = (ImageView) view.findViewById(R.id.buy_hearts_deco);

        TextView heart_package_value                                   = view.findViewById(R.id.hearts_package_value_text_view);
        heart_package_value.setVisibility(View.VISIBLE);
        DiagonalStrokeTextView heart_package_stroke_value              = view.findViewById(R.id.hearts_package_value_stroke_text_view);
        heart_package_stroke_value.setVisibility(View.GONE);
        TextView heart_package_subinfo                                 = view.findViewById(R.id.hearts_package_subinfo_textview);

        TextView heart_package_price_txt                               = view.findViewById(R.id.hearts_package_price_user_currency_textview);
        TextView heart_package_base_price_txt                          = view.findViewById(R.id.hearts_package_price_base_currency_textview);

        heart_package_stroke_value.setDiagonalStrokeColor(MainActivity.getInstance().getResources().getColor(R.color.lov_heart_cell_top_green));

        ViewUtils.setFont(heart_package_value, R.font.source_sans_pro_semibold);
        ViewUtils.setFont(heart_package_stroke_value, R.font.source_sans_pro_semibold);
        ViewUtils.setFont(heart_package_subinfo, R.font.source_sans_pro_light);

        Drawable deco_drawable = null;
        // A null product leaves the texts as they are, clears the decoration and hides the badge.
        if (product != null) {

            // Special cards get larger text and heart image, scaled by float factors read from
            // dimension resources. On tablets the amount also gets a scaled minimum width.
            if (product.isSpecial()) {

                float mainScaleFactor = 1.0f;
                float subScaleFactor = 1.0f;
                float heartScaleFactor = 1.0f;

                TypedValue typeValue = new TypedValue();

                getResources().getValue(R.dimen.package_main_scale, typeValue, true );
                mainScaleFactor = typeValue.getFloat();

                getResources().getValue(R.dimen.package_sub_scale, typeValue, true );
                subScaleFactor = typeValue.getFloat();

                getResources().getValue(R.dimen.package_heart_scale, typeValue, true );
                heartScaleFactor = typeValue.getFloat();

                heart_package_value.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimension(R.dimen.lov_heart_package_amount_text_size) * mainScaleFactor);
                if (getResources().getBoolean(R.bool.isTablet)) {
                    heart_package_value.setMinWidth((int) ((getResources().getDimension(R.dimen.lov_heart_special_width)) * mainScaleFactor));
                }

                heart_package_price_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimension(R.dimen.lov_heart_package_price_text_size) * subScaleFactor);
                heart_package_base_price_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimension(R.dimen.lov_heart_package_base_price_text_size) * subScaleFactor);
                heart_package_subinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimension(R.dimen.lov_heart_package_description_text_size) * subScaleFactor);

                TextView textView = view.findViewById(R.id.hearts_package_hearts_text_view);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimension(R.dimen.lov_heart_package_hearts_text_size) * subScaleFactor);

                ImageView imageView = view.findViewById(R.id.hearts_package_heart_image);
                imageView.getLayoutParams().width = (int) (getResources().getDimension(R.dimen.lov_heart_image_size) * heartScaleFactor);
                imageView.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.lov_heart_image_size) * heartScaleFactor);

            }

            // The amount text only decides whether a value is set; what is shown is the numeric
            // amount.
            if (product.getAmountText() != null) {
                heart_package_value.setText(String.valueOf(product.getAmount()));
            }

            if (product.getStrokeText() != null) {
                heart_package_stroke_value.setText(product.getStrokeText().trim());
            }

            // getSubinfo is trimmed with no null check, so every product must have subinfo.
            heart_package_subinfo.setText(product.getSubinfo().trim());

            if (product.getPrice() != null && !product.getPrice().isEmpty()) {
                String strPrice;
                String userCurrencySymbol;

                // The base price gets a euro suffix. When both a user currency price and a base
                // currency are set, an EUR base shows only the user price, and any other base
                // shows the user price with "(price €)" below it. Otherwise the main text gets the
                // symbol for the currency code, if there is one, with "(price €)" below. Example:
                // price "9.99", base "USD", user price "$10.99" gives "$10.99" and "(9.99 €)".
                strPrice = product.getPrice() + " €";
                // set when the user currency price is shown next to the base price
                userCurrencySymbol = null;
                if (product.getUserCurrencyPrice() != null && !product.getUserCurrencyPrice().isEmpty() && product.getBaseCurrency() != null && !product.getBaseCurrency().isEmpty()) {
                    if (product.getBaseCurrency().equals("EUR")) {
                        // only the user currency price is shown
                        strPrice = product.getUserCurrencyPrice();
                    } else {
                        // [strPrice] is shown as the second price
                        userCurrencySymbol = product.getUserCurrencyPrice();
                    }
                } else {
                    userCurrencySymbol = ViewUtils.getCurrencySymbol(product.getCurrencyCode());
                }

                if (userCurrencySymbol != null && !userCurrencySymbol.isEmpty()) {
                    String strPriceBaseCurrency = "(" + strPrice + ")";
                    heart_package_price_txt.setText(userCurrencySymbol);
                    heart_package_base_price_txt.setText(strPriceBaseCurrency);
                    heart_package_base_price_txt.setVisibility(View.VISIBLE);
                } else {
                    heart_package_price_txt.setText(strPrice);
                    heart_package_base_price_txt.setVisibility(View.GONE);
                }

            }

            int top_color, bottom_color;

            // Special cards use the red colour pair and set badge_visible, which
            // expand_buy_preview reads to pop badges; the others use green. The bottom price area
            // gets the bottom colour, the gradient spans both, and gradient failures are ignored.
            if (product.isSpecial()) {
                //this product.isSpecial(), also set best offer badge visible
                badge_visible = true;
                top_color = view.getResources().getColor(R.color.lov_heart_cell_top_red);
                bottom_color = view.getResources().getColor(R.color.lov_heart_cell_bottom_red);
            } else {
                top_color = view.getResources().getColor(R.color.lov_heart_cell_top_green);
                bottom_color = view.getResources().getColor(R.color.lov_heart_cell_bottom_green);
            }

            view.setBackgroundColor(top_color);
            view.findViewById(R.id.hearts_package_bottom_price_container).setBackgroundColor(bottom_color);

            // apply the card's gradient
            try {
                CardGradientHelper.applyGradient(view, true, top_color, bottom_color);
            } catch (Exception ignored) { } // just in case

            // Empty stroke text hides the stroke view, just as missing stroke text does.
            if (product.getStrokeText() != null) {
                if (product.getStrokeText().isEmpty() || product.getStrokeText().equals("")) {
                    heart_package_stroke_value.setVisibility(View.GONE);
                } else {
                    heart_package_stroke_value.setVisibility(View.VISIBLE);
                }
            } else {
                heart_package_stroke_value.setVisibility(View.GONE);
            }

            // The decoration drawable is loaded by the product's file name. If that fails and the
            // name contains "_with_badge", the name without that part is tried.
            if (product.getProduct() != null && product.getProduct().getDecoFileName() != null) {
                String deco_image_file_name = product.getProduct().getDecoFileName();
                DebugLog.log(TAG,"DECO not null: " + deco_image_file_name);
                deco_drawable = ViewUtils.loadDrawable(deco_view.getContext(), deco_image_file_name);

                if (deco_drawable == null && deco_image_file_name != null && deco_image_file_name.contains("_with_badge")) {
                    // fall back to the name without the "_with_badge" suffix
                    deco_image_file_name = deco_image_file_name.replace("_with_badge", "");
                    deco_drawable = ViewUtils.loadDrawable(deco_view.getContext(), deco_image_file_name);
                }
            } else {
                DebugLog.log(TAG,"DECO product null? " + (product.getProduct() == null));
            }
        }

        // Called once per card, so the last bound card decides the strip's background. With a
        // decoration it uses the drawable named by the casino background name, falling back to
        // buy_bg; without one it uses buy_bg.
        ImageView buy_image = _rootView.findViewById(R.id.mainfragment_buy_background);

        if (deco_drawable != null) {

            DebugLog.log(TAG,"DECO decoDrawable != null");

            deco_view.setImageDrawable(deco_drawable);
            deco_view.setVisibility(View.VISIBLE);


            DebugLog.log(TAG,"DECO product null? " + (product.getProduct() == null));

            String background_full_name = UserDataManager.getInstance().getCasinoBackgroundName();
            Drawable background_full_drawable = ViewUtils.loadDrawable(deco_view.getContext(), background_full_name);
            if (background_full_drawable != null) {
                buy_image.setImageDrawable(background_full_drawable);
            } else {
                buy_image.setImageResource(R.drawable.buy_bg);
            }
        } else {
            DebugLog.log(TAG,"DECO decoDrawable == null");
            deco_view.setImageDrawable(null);
            buy_image.setImageResource(R.drawable.buy_bg);
        }

        // The badge is looked up in the card's parent, so the card must already sit in a
        // ViewGroup.
        ImageView badge = ((ViewGroup)(view.getParent())).findViewById(R.id.buy_hearts_badge);

        if (badge != null) {
            // Only a special card with no decoration gets the most-chosen badge, sized at 1.3
            // times the badge dimension (for example 40 px becomes 52 px). Every other card clears
            // and hides its badge.
            if (product != null && product.isSpecial() && (product.getProduct() == null || product.getProduct().getDecoFileName() == null) && deco_drawable == null) {
                float mBadMostChoicenOriginIconDim =  getResources().getDimension(R.dimen.lov_heart_badge_size);
                float mBadgeScaleFactor = 1.3f;
                int mBadgeDimension = (int) (mBadMostChoicenOriginIconDim * mBadgeScaleFactor);
                badge.getLayoutParams().width = mBadgeDimension;
                badge.getLayoutParams().height = mBadgeDimension;
                Bitmap bitmap = ViewUtils.decodeBitmap(badge.getResources(), R.drawable.buy_hearts_badge_most_choosen);
                badge.setImageBitmap(bitmap);
                badge.setVisibility(View.VISIBLE);
                DebugLog.log(TAG,"DECO set badge visible.");
            } else {
                badge.setImageDrawable(null);
                badge.setVisibility(View.GONE);
                DebugLog.log(TAG,"DECO set badge to view gone.");
            }
        } else {
            DebugLog.log(TAG,"DECO no badge in MainFragment.");
        }
    }

    /**
     * Set true when a special card is bound, and read at the end of each card's pop-in.
     */
    boolean badge_visible = false;
    boolean animated_nearPersonsList = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        DebugLog.log(TAG,"setUserVisibleHint# called with value: " + String.valueOf(isVisibleToUser));

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the nearby card's error banner for the given type, or hides it for null. A backend
     * error shows text only. Disabled location services get a button that opens the location
     * settings. A denied permission gets a button that asks again or opens the app's settings.
     * Hidden banners are INVISIBLE, not GONE, so the card keeps its height. All three banner views
     * must exist.
     */
    public void showProfilesInNeighborhoodErrorMessage(Identifiers.RadarErrorMessageType errorMessageType) {

        if (_rootView != null) {

            View _nearPersonErrorWrapper  = _rootView.findViewById(R.id.mainfragment_in_neighborhood_error_message_wrapper);
            TextView _nearPersonErrorText       = _rootView.findViewById(R.id.mainfragment_in_neighborhood_error_message_textview);
            TextView _nearPersonActionButton    = _rootView.findViewById(R.id.mainfragment_in_neighborhood_error_message_button_textview);

            if (_nearPersonErrorWrapper != null && _nearPersonErrorText != null && _nearPersonActionButton != null) {

                if (errorMessageType != null) {

                    switch (errorMessageType) {

                        case BACKEND_ERROR:

                            _nearPersonActionButton.setVisibility(View.GONE);
                            _nearPersonErrorText.setText(getString(R.string.radar_inactive_server_error_text));
                            _nearPersonErrorWrapper.setVisibility(View.VISIBLE);
                            break;

                        case LOCATION_SERVICES_DISABLED:

                            _nearPersonActionButton.setVisibility(View.VISIBLE);
                            // Marks the return from settings, so _controlPaymentExpandableWindow
                            // skips its scroll-to-top, then opens the location settings with
                            // request code 334.
                            _nearPersonActionButton.setOnClickListener((view) -> {
                                MainActivity.getInstance().setReturningFromSettings(true);
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                MainActivity.getInstance().startActivityForResult(intent, 334);
                            });
                            _nearPersonErrorText.setText(getString(R.string.permission_location_rationale));
                            _nearPersonErrorWrapper.setVisibility(View.VISIBLE);
                            break;

                        case LOCATION_PERMISSION_DENIED:

                            _nearPersonActionButton.setVisibility(View.VISIBLE);
                            _nearPersonActionButton.setOnClickListener((view) -> {
                                MainActivity.getInstance().setReturningFromSettings(true);
                                // Also marks the return from settings first. With the permission
                                // still missing, Android allowing a rationale and the denial not
                                // permanent, it asks through both the navigation controller and
                                // the activity. Otherwise it asks through the location manager if
                                // that can still ask, and failing that opens the app's system
                                // settings page.
                                if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION) && !LocationPermissions.getInstance().isPermanentlyDenied()) {

                                    NavigationController.getInstance().requestLocationPermission();
                                    MainActivity.getInstance().requestLocationPermission();

                                } else if (MainActivity.getInstance().getLocationManager().canRequestPermission()) {

                                    MainActivity.getInstance().getLocationManager().requestPermission();

                                } else {

                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", MyApplication.getInstance().getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MyApplication.getInstance().startActivity(intent);
                                }


                            });
                            _nearPersonErrorText.setText(getString(R.string.permission_location_rationale));
                            _nearPersonErrorWrapper.setVisibility(View.VISIBLE);
                            break;

                        default:

                            _nearPersonErrorWrapper.setVisibility(View.INVISIBLE);
                            break;
                    }

                } else {

                    _nearPersonErrorText.setText("");
                    _nearPersonErrorWrapper.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Animates a view's layout height between two values. The constructor takes the end height
     * first, then the start height.
     */
    public static class HeightAnimation extends Animation {
        final int endHeight;
        final int startHeight;
        View targetView;

        public HeightAnimation(View targetView, int endHeight, int startHeight) {
            this.targetView = targetView;
            this.endHeight = endHeight;
            this.startHeight = startHeight;
        }

        @Override
        protected void applyTransformation(float delta, Transformation transformation) {
            // Linear in the interpolated fraction: start 0, end 300 and fraction 0.5 give 150 px.
            // Each frame requests a new layout, which is why willChangeBounds returns true.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * delta);
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }


}
