/*
 * Runs the chat screen for one conversation, identified by chatSlug. The screen has a reversed
 * message list that lazily loads older pages, a profile header, and an input area whose bottom
 * panels (text field, options bar, sticker bar, sticker or media preview, fullscreen media) are
 * switched by a MotionLayout. That MotionLayout is driven from currentLayoutState and
 * desiredLayoutState. Request results arrive as local broadcasts: the send, page-list, error and
 * block receivers live from onViewCreated to onDestroyView, while the cache, socket, profile and
 * sticker receivers and most view listeners are attached in onResume and detached in onPause. A
 * send passes block and credit checks, dims the input, and waits for a finished or error broadcast
 * that calls resetAfterSend.
 */
package com.example.myapp.UserInterface.ChatsAndMatches.Conversations.Messages;

import Log2.ImageLoader;
import Log2.Logger;

import logging.HeaderAdapter;
import logging.MessagesAdapter;
import logging.StickerGroupsAdapter;
import logging.StickerGridAdapter;
import logging.StickersPagerAdapter;

import listeners.HeaderListener;
import notifications.InAppMessageQueue;
import transformations.SmallImageTransformation;
import utils.StringUtils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.myapp.UiHandlerProvider;
import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.Analytics.PermissionPromptTracker;
import com.example.myapp.CircularCounterView;
import com.example.myapp.DataServices.DataAdapter.Responses.ConversationMessagesResponse;
import com.example.myapp.DataServices.DataModel.Chat.ConversationResponse;
import com.example.myapp.DataServices.DataModel.Chat.MessageStructure;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceGlobals$RequestIdentifier;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.DataServices.AppPreferences;
import com.example.myapp.PageNavigator;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.AppColors;
import com.example.myapp.Shared.CenteredTitleToolbar;
import com.example.myapp.Shared.CustomBackgroundConstraintLayout;
import com.example.myapp.Shared.CustomBackgroundImageButton;
import com.example.myapp.Shared.FeatureSettings;
import de.velvetec.flirtwiese.Shared.ResultAction;
import com.example.myapp.Shared.FirebaseSharedState;
import com.example.myapp.DimenIds;
import com.example.myapp.UserInterface.Shared.MyLinearLayoutManager;
import com.example.myapp.UserInterface.Shared.MyRecyclerView;
import com.example.myapp.UserInterface.Shared.BaseFragment;
import com.example.myapp.ViewIds;
import com.example.myapp.LayoutIds;
import com.example.myapp.StringResources;
import com.example.myapp.SessionRefresher;
import com.example.myapp.MenuIds;
import com.example.myapp.ShadowStyles;
import com.example.myapp.Sticker;
import com.example.myapp.StickerGroup;
import com.example.myapp.DeviceFlags;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.ImageWidthIdentifier;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.constants.Identifiers.ParameterKeysIdentifiers;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.egsltd.lib.NetworkHelper;

import org.springframework.http.HttpStatus;

/**
 * Members used here without a declaration, such as toolbar, isKeyboardOpen,
 * currentKeyboardInsetBottom, setPreviewMode and styleMenu, are inherited from BaseFragment or its
 * ancestors.
 */
public class ChatviewRedesignedFragment extends BaseFragment {

    /* -------------------------------------- */
    /* statics				            	   */
    /* -------------------------------------- */
    public static String pendingMessageText = "";
    /**
     * Chat slug paired with pendingMessageText; a send result clears the input only when it
     * matches the chat now shown.
     */
    public static String pendingMessageSlug = "";
    /**
     * Gate for resetAfterSend: finished or error broadcasts are ignored unless this is true, and
     * the first one handled sets it back to false, so each result is processed at most once per
     * pending send.
     */
    public static boolean messageSendPending = false;
    /**
     * While true, send clicks return early, sendTextMessage and sendStickerMessage dispatch
     * nothing, and refreshSendButton keeps the button disabled.
     */
    public static boolean sendSpamProtectionActive = false;

    /**
     * Set by initStickerViews2 when a sticker source exists but the first group has no stickers;
     * the next sticker-loaded broadcast then rebuilds the sticker views.
     */
    public static boolean stickerDataMissing = false;
    /**
     * True from a confirmed sticker-pack purchase until a BuySticker result or BuySticker error
     * arrives; taps in the sticker grid are ignored meanwhile.
     */
    public static boolean buyStickerInProgress = false;


    /* -------------------------------------- */
    /* variables			               	  */
    /* -------------------------------------- */
    private final boolean isInitialized = false;

    /**
     * Inflated in onCreateView and set to null in onDestroyView; receivers and delayed runnables
     * check it to skip work once the view is gone.
     */
    private View rootView;
    private MotionLayout rootMotionLayout;

    private MyRecyclerView headerRecycler;
    private HeaderAdapter headerAdapter;

    /**
     * Created lazily by initListAdapter and kept across list refreshes; onDestroyView sets it to
     * null, so the next view gets a new adapter.
     */
    MessagesAdapter messagesAdapter;
    private MyRecyclerView messagesRecycler;
    /**
     * Uses reverse layout (set in onCreateView), so adapter position 0 is the newest message at
     * the bottom and higher positions go back in time.
     */
    private MyLinearLayoutManager messagesLayoutManager;

    /**
     * Shown when a partner message arrives while the user is scrolled away from the newest
     * message; messagesScrollListener hides it once position 0 is first visible again.
     */
    private TextView newMessageBadge;
    private CustomBackgroundConstraintLayout toolbarContainer;

    private ImageView stickerPreviewView;
    MyRecyclerView stickerGroupsRecycler;
    StickerGroupsAdapter stickerGroupsAdapter;

    private ViewPager stickersViewPager;
    private StickersPagerAdapter stickersPagerAdapter;
    private CustomBackgroundConstraintLayout messageOptionsLayout;
    private ImageView messageOptionsIcon;
    private CustomBackgroundImageButton cameraButton;
    private CustomBackgroundImageButton galleryButton;
    private CustomBackgroundImageButton stickersButton;
    private EditText messageEditText;
    private CircularCounterView charCounterView;

    private CustomBackgroundConstraintLayout spamProtectionLayout;
    private TextView charCountText;
    private CustomBackgroundImageButton sendMessageButton;

    /**
     * Moved upward by fadeOverlay when the lazy-load variant of the overlay starts.
     */
    private ProgressBar topProgressBar;
    private PhotoView fullscreenImageView;
    private ProgressBar imageLoadingProgress;
    /**
     * Overlay whose alpha fadeOverlay animates while older messages load; fadeTargetView is shown
     * or hidden together with it.
     */
    private View fadeView;
    private View fadeTargetView;

    /**
     * True while a request for another page is outstanding; the scroll listener requests nothing
     * while it is set. It is cleared on a request error, on a response for another chat or with
     * bad data, and 500 ms after a response that carries an offset extra.
     */
    private boolean lazyLoadBlocked = false;
    /**
     * Set while this chat has a pending message from the last minute; it disables the input and
     * the send button and makes localClickListener ignore every click.
     */
    private boolean pendingMessageBlocksInput = false;
    /**
     * Records that this chat's block state changed while the app was in the background; onResume
     * shows the notification and clears the flag.
     */
    private boolean blockStatusChanged;
    /**
     * False until the list has been scrolled to its newest message once. Lazy loading stays off
     * until then, so a first page cannot immediately trigger loading an older one.
     */
    private boolean messagesScrolledToEnd = false;

    /**
     * Created on the first onResume that has a slug and cleared in onDestroyView; it carries the
     * delayed conversation refresh.
     */
    private Handler delayedActionHandler;
    /**
     * Holds at most one pending subtitle refresh, because updateToolbarValues2 removes earlier
     * callbacks before posting and detachListeners clears it.
     */
    private Handler subtitleRefreshHandler;


    /**
     * Menu item for the partner's avatar. It starts hidden and disabled, and
     * updateRightProfileIcon treats the disabled state as its marker that the action view has not
     * been built yet.
     */
    private MenuItem rightProfileMenuItem;
    /**
     * startLayoutTransition does nothing while this is false, so transitions requested before
     * onResume or after onPause take effect only once listeners are attached again.
     */
    private boolean listenersAttached = false;

    /**
     * Height of the message list at its last handled layout change. The negative start value can
     * never equal a measured height, so the first change is always processed.
     */
    private int lastMessagesHeight = -3;
    /**
     * Sticker group of the sticker being sent. After a successful sticker send the pager returns
     * to this group 700 ms later and the value resets to -1.
     */
    private int pendingStickerGroup = -1;
    /**
     * Offset timestamp of the last page response. A value of 0 marks the newest page and triggers
     * scrolling to the end; the scroll listener skips a request while it equals the adapter's last
     * date, so the same page is not requested twice.
     */
    private long lastOffsetTimestamp;
    /**
     * Non-null while an image is staged for sending; it enables the send button and is charged as
     * one full message in updateCharCounter.
     */
    Uri selectedMediaUri = null;
    UserProfile chatUserProfile;
    /**
     * Records whether resendPendingSticker already ran once for the current pending sticker; the
     * following run clears the pending indices.
     */
    private boolean stickerRetryAttempted = false;

    private String chatTitle;
    /**
     * Read from argument param1 in setArguments, onCreateOptionsMenu or onResume; every receiver
     * matches incoming broadcasts against it.
     */
    String chatSlug;

    /**
     * Pair of group index and sticker index, where -1 means none. A sticker index other than -1
     * enables the send button and adds the group's character count to the cost.
     */
    int[] lastSelectedStickerPosition = {-1, -1};
    /**
     * Group and sticker currently shown in the preview; the send button sends this sticker, and
     * onPause saves its identifier as the chat's draft sticker.
     */
    private final int[] previewStickerPosition = {-1, -1};
    /**
     * Group and sticker stored when a purchase was confirmed; buyStickerFinishedReceiver and
     * resendPendingSticker replay them once the pack is bought.
     */
    private final int[] pendingStickerPosition = {-1, -1};
    /**
     * Position at which the lazy-load check last ran; the check runs again only after the visible
     * position has moved more than 5 items away from it.
     */
    private int lastScrollPosition = 0;


    /**
     * Set when MotionLayout starts a transition and cleared on completion and in onPause. Clicks,
     * back presses and new transitions are ignored while it is set.
     */
    private final AtomicBoolean transitionInProgressFlag = new AtomicBoolean(false);
    /**
     * URI of the image being prepared: either the camera output location returned by takePhoto or
     * the gallery result. resizeImageForUpload2 reads it.
     */
    private Uri tempMediaUri = null;
    /**
     * Whether the staged image came from the gallery. It decides which picker the image-too-small
     * retry opens and whether sendMedia receives a thumbnail array.
     */
    private boolean lastPickedFromGallery = true;

    /**
     * Each constant names one constraint set of the root MotionLayout; getConstraintId maps a
     * state to its set id and fromId maps an id back.
     */
    enum LayoutStateIdentifier {
        MESSAGE_EDITTEXT_IS_EXPANDED, // default state
        MESSAGE_EDITTEXT_IS_EXPANDED_WITH_GALLERY,
        OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED,
        OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED,
        STICKERS_BAR_IS_EXPANDED,
        STICKER_PREVIEW_IS_EXPANDED,
        STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD,
        MEDIA_PREVIEW_IS_EXPANDED,
        MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD,
        MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED;

        /**
         * Any id that is not listed, including edittext_expanded itself, falls back to
         * MESSAGE_EDITTEXT_IS_EXPANDED.
         */
        static LayoutStateIdentifier fromId(int layoutResId) {
            if (layoutResId == ViewIds.edittext_expanded_with_gallery) return MESSAGE_EDITTEXT_IS_EXPANDED_WITH_GALLERY;

            if (layoutResId == ViewIds.options_expanded) return OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED;
            if (layoutResId == ViewIds.options_expanded_with_media) return OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED;

            if (layoutResId == ViewIds.stickers_expanded) return STICKERS_BAR_IS_EXPANDED;
            if (layoutResId == ViewIds.sticker_preview_expanded) return STICKER_PREVIEW_IS_EXPANDED;
            if (layoutResId == ViewIds.sticker_preview_expanded_with_keyboard) return STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD;

            if (layoutResId == ViewIds.media_preview_expanded) return MEDIA_PREVIEW_IS_EXPANDED;
            if (layoutResId == ViewIds.media_preview_expanded_with_keyboard) return MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD;

            if (layoutResId == ViewIds.media_fullscreen_expanded) return MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED;

            return MESSAGE_EDITTEXT_IS_EXPANDED;
        }

        /**
         * A switch expression over an enum must be exhaustive, so adding a constant without a case
         * here stops compilation instead of failing at run time.
         */
        static int getConstraintId(LayoutStateIdentifier state) {
            return switch (state) {
                case MESSAGE_EDITTEXT_IS_EXPANDED -> ViewIds.edittext_expanded;
                case MESSAGE_EDITTEXT_IS_EXPANDED_WITH_GALLERY -> ViewIds.edittext_expanded_with_gallery;
                case OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED -> ViewIds.options_expanded;
                case OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED -> ViewIds.options_expanded_with_media;
                case STICKERS_BAR_IS_EXPANDED -> ViewIds.stickers_expanded;
                case STICKER_PREVIEW_IS_EXPANDED -> ViewIds.sticker_preview_expanded;
                case STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD -> ViewIds.sticker_preview_expanded_with_keyboard;
                case MEDIA_PREVIEW_IS_EXPANDED -> ViewIds.media_preview_expanded;
                case MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD -> ViewIds.media_preview_expanded_with_keyboard;
                case MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED -> ViewIds.media_fullscreen_expanded;
            };
        }
    }

    /**
     * State that the MotionLayout last reported as completed; only onCreateView and the transition
     * listener change it.
     */
    private LayoutStateIdentifier currentLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
    /**
     * Target state. Code sets it and calls startLayoutTransition, which moves from
     * currentLayoutState to it when no transition is running. Equal values mean the layout is
     * settled, which several click handlers require before acting.
     */
    private LayoutStateIdentifier desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
    /**
     * Set to currentLayoutState just before the completion handler overwrites that field, so it
     * holds the state the last finished transition left.
     */
    private LayoutStateIdentifier lastCompletedLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
    /**
     * True when the message list was measured shorter than both the root and its parent;
     * onTransitionStarted then switches the list height to WRAP_CONTENT.
     */
    private boolean messagesListShrinkable;

    /* -------------------------------------- */
    /* receivers						      */
    /* -------------------------------------- */

    private final BroadcastReceiver cachedMessagesChangedReceiver = new BroadcastReceiver() {

        // Registered for two actions in attachListeners. A String slug extra limits the refresh to
        // this chat; a missing or non-String extra means the whole cache changed, and the list is
        // refreshed regardless of chat.
        @Override
        public void onReceive(Context context, Intent intent) {
            //do not do anything if this Fragment is destroyed or about to be killed
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached() && !isRemoving()) {
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String) {
                    final String changedConversationSlug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - _handleCachedConversationMessagesListChanged() - changed Conversation with slug " + changedConversationSlug);
                    if (changedConversationSlug != null && !changedConversationSlug.isEmpty() && changedConversationSlug.equals(chatSlug)) {
                        checkIfChatIsBlockedByPendingMessages2();
                        checkForListUpdate();
                    }
                } else {
                    Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - _handleCachedConversationMessagesListChanged() - cachedListWasCompletelyCleared");
                    checkIfChatIsBlockedByPendingMessages2();
                    checkForListUpdate();
                }
            }
        }
    };

    /**
     * Handled by NewMessageReceiver, which is given this fragment.
     */
    private final BroadcastReceiver messageReceivedReceiver = new NewMessageReceiver( this);

    private final BroadcastReceiver profileWritingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached() && !isRemoving()) {
                Logger.debug("ChatviewRedesignedFragment", "writingAnimationDebug:      - _handleSocketProfileWritingReceived()");
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String) {
                    final String writingProfilesSlug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    Logger.debug("ChatviewRedesignedFragment", "hidingNewestMessageDebug:      - _handleSocketProfileWritingReceived() - writingProfilesSlug = " + writingProfilesSlug);

                    // Typing events for other chats are ignored; for this chat the adapter's list
                    // is refreshed.
                    if (writingProfilesSlug != null && !writingProfilesSlug.isEmpty() && writingProfilesSlug.equals(chatSlug)) {

                            if (messagesAdapter != null) {
                                Logger.debug("ChatviewRedesignedFragment", "newMessageAdapterLoopDebug:      - _handleSocketProfileWritingReceived() | calling updateListAndNotify(false)");
                                messagesAdapter.updateListAndNotify( false);
                            }
                    }
                }
            }
        }
    };

    /**
     * Registered in onViewCreated and removed only in onDestroyView, so a send result that arrives
     * while the fragment is paused still restores the input.
     */
    private final BroadcastReceiver sendMessageFinishedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            resetAfterSend(true, false);
        }
    };

    /**
     * Same as the text receiver, but passing true for is_sticker also resets the sticker selection
     * and restores the sent sticker's group.
     */
    private final BroadcastReceiver sendStickerFinishedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            resetAfterSend(true, true);
        }
    };

    /**
     * Handles a page of conversation messages. Every path that does not schedule the delayed
     * unblock leaves lazyLoadBlocked false, and the final check then fades the overlay out at
     * once.
     */
    private final BroadcastReceiver messagesListReceivedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the fragment is finishing or detached, the only effect is lifting the lazy-load
            // block.
            if (getActivity() == null || getActivity().isFinishing() || isDetached() || isRemoving()) {
                lazyLoadBlocked = false;
            } else {

                Logger.debug("ChatviewRedesignedFragment", "messagesScrollDebug:      - _handleConversationMessagesListReceived()");
                Logger.debug("ChatviewRedesignedFragment", "ConversationMessagesDebug:      - _handleConversationMessagesListReceived()");

                if (intent == null || !intent.hasExtra("FLIRTDS_NOTIF_Param_Data") || !(intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof ConversationMessagesResponse)) {
                    lazyLoadBlocked = false;
                } else {
                    Logger.debug("ChatviewRedesignedFragment", "messagesScrollDebug:      - _handleConversationMessagesListReceived() - has extra");
                    final ConversationMessagesResponse response = (ConversationMessagesResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    // Pages for another chat, or without a partner profile, only lift the
                    // lazy-load block.
                    if (response.getSlaveProfile() == null || !chatSlug.equals(response.getSlaveProfile().getSlug())) {
                        lazyLoadBlocked = false;
                    } else{
                        Logger.debug("ChatviewRedesignedFragment", "messagesScrollDebug:      - _handleConversationMessagesListReceived() - is same profile");
                        PageNavigator.getInstance().hideProgress();
                        // The extra carries the offset timestamp used for the request. When it is
                        // present, lazy loading stays blocked for 500 ms more, after which the
                        // overlay fades out; when it is absent, lazy loading is unblocked at once.
                        if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra")) {
                            lastOffsetTimestamp = intent.getLongExtra("FLIRTDS_NOTIF_Param_Data_Extra", 0);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lazyLoadBlocked = false;
                                    fadeOverlay(false, false);
                                }
                            }, 500);
                            Logger.debug("ChatviewRedesignedFragment", "lazyLoadingDebug3:     _handleConversationMessagesListReceived() - _lastUsedOffsetTimestamp = " + lastOffsetTimestamp);
                            // An offset of 0 means the newest page arrived, so the list scrolls to
                            // the newest message 10 ms later on the list handler.
                            if (lastOffsetTimestamp == 0) {
                                UiHandlerProvider.getInstance().getHandler(UiHandlerProvider.getInstance().listHandlerId).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On the very first page the scroll always happens. After
                                        // that, it is skipped while the app is in the background,
                                        // or while a media preview or the media-enabled options
                                        // bar is current, desired or the state last left.
                                        if (messagesScrolledToEnd) {
                                            // if current Messenger will not resume -> return
                                            if (!MainActivity.getInstance().isInForeground())
                                                return;

                                            // scrolling the message recycler is blocked during MEDIA_PREVIEW_IS_EXPANDED
                                            if (lastCompletedLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED)
                                                return;
                                            if (lastCompletedLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD)
                                                return;

                                            if (currentLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED)
                                                return;
                                            if (currentLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED)
                                                return;
                                            if (currentLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD)
                                                return;
                                            if (desiredLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED)
                                                return;
                                            if (desiredLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD)
                                                return;
                                        }
                                        Logger.debug("ChatviewRedesignedFragment", "messagesScrollDebug:    Runnable scrollToEndOfMessages()" + lastCompletedLayoutState);
                                        scrollToEndOfMessages2(false);
                                        messagesScrolledToEnd = true;
                                    }
                                }, 10L);
                            }
                        } else {
                            lazyLoadBlocked = false;
                        }

                        Logger.debug("ChatviewRedesignedFragment", "messagesMarkAsReadDebug:      - _handleConversationMessagesListReceived() - calling _handleMarkingConversationAsReadByMe()");
                        // Every page received for this chat also marks its unread messages as
                        // read.
                        markConversationAsRead();
                    }
                }
            }
            // When the 500 ms runnable was scheduled, lazyLoadBlocked is still true here, and that
            // runnable fades the overlay instead.
            if (!lazyLoadBlocked) {
                fadeOverlay(false, false);
            }
        }
    };


    /**
     * Handled by UserProfileReceiver, which is given this fragment.
     */
    private final BroadcastReceiver userProfileChangedReceiver = new UserProfileReceiver(this);

    /**
     * Refreshes title and subtitle when the partner's last-action time changes; the view must
     * still exist because the toolbar is updated.
     */
    private final BroadcastReceiver lastActionChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("ChatviewRedesignedFragment", "voteDebug:    _handleUserProfileChanged - onReceive");
            if (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached() || rootView == null) {
                return;
            }
            String slug = null;
            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data") && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String) {
                slug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            }

            //only do something when cached profile matches this one
            if (chatSlug == null || !chatSlug.equals(slug)) {
                return;
            }
            updateToolbarValues2();
        }
    };

    /**
     * called when buying a sticker pack has finished
     */
    private final BroadcastReceiver buyStickerFinishedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // If rebuilding the sticker views throws, the not-found notice is shown and the
                // error logged. Afterwards the pager jumps to the purchased group, and the views
                // are rebuilt once more before the blocking progress is hidden.
                initStickerViews2();
            } catch (Exception ex) {
                Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - _handleBuyStickerPackFinished - calling makeStickersNotFoundNotification()");
                showStickersNotFoundNotification();
                ErrorReporter.logException(ex);
            }
            if (stickerGroupsAdapter != null) {
                stickerGroupsAdapter.refreshSelection();
            }
            if (pendingStickerPosition[0] != -1) {
                stickersViewPager.setCurrentItem(pendingStickerPosition[0]);
            }
            initStickerViews2();
            PageNavigator.getInstance().hideProgress();
        }
    };

    private final BroadcastReceiver getStickerFinishedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The request-code extra says which request finished. Sticker views are rebuilt only
            // when the last build found no stickers, and a finished purchase ends the
            // buyStickerInProgress lock.
            final DataServiceGlobals$RequestIdentifier requestIdentifier = (DataServiceGlobals$RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");

            if (stickerDataMissing) {
                initStickerViews2();
            }
            if (requestIdentifier == DataServiceGlobals$RequestIdentifier.BuySticker) {
                buyStickerInProgress = false;
            }
        }
    };

    private final BroadcastReceiver requestErrorReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to a failed request by request code and HTTP status. Without a request-code
            // extra both values are null, and none of the branches below match.
            final DataServiceGlobals$RequestIdentifier requestIdentifier = (DataServiceGlobals$RequestIdentifier) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");
            final HttpStatus errorCode = (HttpStatus) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Error_Code");

            // A failed page or conversation request releases lazy loading and removes the overlay,
            // so further scrolling can start a new attempt.
            if (requestIdentifier == DataServiceGlobals$RequestIdentifier.ChatMessages || (requestIdentifier == DataServiceGlobals$RequestIdentifier.ChatConversation)){
                PageNavigator.getInstance().hideProgress();
                lazyLoadBlocked = false;
                fadeOverlay(false, false);
            }

            if (requestIdentifier == DataServiceGlobals$RequestIdentifier.BuySticker) {
                buyStickerInProgress = false;
            }
            // A FORBIDDEN answer to a text or sticker send is treated as a block. The alert for an
            // active block or the notice for a passive block is shown, then the chat is left with
            // one back press, or two when the profile page was opened on top of the chat.
            if ((requestIdentifier == DataServiceGlobals$RequestIdentifier.CHAT_SEND_TEXT_MESSAGE || requestIdentifier == DataServiceGlobals$RequestIdentifier.CHAT_SEND_STICKER_MESSAGE) && chatUserProfile != null && errorCode == HttpStatus.FORBIDDEN) {
                PageNavigator.getInstance().hideKeyboard();
                if (SessionManager.getInstance().isUserBlockedActive(chatSlug)) {
                    InAppMessageQueue.getInstance().showAlert(MainActivity.getInstance().getString(StringResources.user_blocked_title), MainActivity.getInstance().getString(StringResources.user_blocked_message), null);
                } else if (SessionManager.getInstance().isUserBlockedPassive( chatSlug)) {
                    final HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createBlockedPassiveNotification(chatUserProfile);
                    InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
                }

                if (PageNavigator.getInstance().getCurrentPage() == Identifiers.PageIdentifier.Page_Chat) {
                    MainActivity.getInstance().onBackPressed();
                } else if (PageNavigator.getInstance().getCurrentPage() == Identifiers.PageIdentifier.Page_Profile && PageNavigator.getInstance().getPreviousPage() == Identifiers.PageIdentifier.Page_Chat) {
                    MainActivity.getInstance().onBackPressed();
                    MainActivity.getInstance().onBackPressed();
                }
            } else if (errorCode != HttpStatus.PAYMENT_REQUIRED && (requestIdentifier == DataServiceGlobals$RequestIdentifier.CHAT_SEND_TEXT_MESSAGE || requestIdentifier == DataServiceGlobals$RequestIdentifier.CHAT_SEND_STICKER_MESSAGE || requestIdentifier == DataServiceGlobals$RequestIdentifier.BuySticker || requestIdentifier == DataServiceGlobals$RequestIdentifier.GetStickers || (requestIdentifier == DataServiceGlobals$RequestIdentifier.CREATE_GALLERY_REQUEST && errorCode != HttpStatus.CONFLICT) || (requestIdentifier == DataServiceGlobals$RequestIdentifier.RESPOND_TO_GALLERY_REQUEST && errorCode != HttpStatus.NOT_FOUND) || requestIdentifier == DataServiceGlobals$RequestIdentifier.ChatMessages ||  (requestIdentifier == DataServiceGlobals$RequestIdentifier.UserProfileDetails && chatUserProfile == null))) {
                Logger.debug("ChatviewRedesignedFragment", "ChatErrorDebug:      - _handleApiError - showGeneralErrorNotification() - requestIdentifier = " + requestIdentifier.name());
                InAppMessageQueue.getInstance().showGeneralErrorNotification();
            }

            // A failed send restores the input; resetAfterSend only acts if a send is still marked
            // pending.
            if (requestIdentifier == DataServiceGlobals$RequestIdentifier.CHAT_SEND_STICKER_MESSAGE) {
                resetAfterSend(false, true);
            } else if (requestIdentifier == DataServiceGlobals$RequestIdentifier.CHAT_SEND_TEXT_MESSAGE) {
                resetAfterSend(false, false);
            }
        }
    };

    private final BroadcastReceiver blockUnblockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()) {
                return;
            }

            if (!intent.hasExtra("FLIRTDS_NOTIF_Param_Data") || !(intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof String)) {
                return;
            }

            String profileSlug = (String) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

            // Only this chat's slug counts. The flag is stored for onResume; nothing happens when
            // the app is in the foreground or the boolean extra is false.
            if (chatSlug != null && chatSlug.equals(profileSlug)) {
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data_Extra") && intent.getBooleanExtra("FLIRTDS_NOTIF_Param_Data_Extra", false) && !PageNavigator.getInstance().isAppInForeground()) {
                    // we can't overlay the page with the alertDialog at this moment, it only must be shown after onResume()
                    blockStatusChanged = true;
                }
            }
        }
    };

    /* -------------------------------------- */
    /* Methode: private			      		   */
    /* -------------------------------------- */
    private void fillStickerPager() {
        // Builds one ViewPager page per sticker group, each a four-column RecyclerView grid inside
        // a FrameLayout, all sharing one tap listener. stickersPagerAdapter must already be set,
        // which initStickerViews2 does right before calling this.
        Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - fillViewPagerWithStickerGroups()");
        List<StickerGroup> stickerGroups = SessionRefresher.getInstance().getStickerGroups();
        // A tap on a bought pack opens the preview, and a tap on an unbought pack offers the
        // purchase. Taps during a purchase, or with a -1 index, do nothing.
        StickerGridAdapter.Listener stickerGridAdapterListener = (groupId, stickerId) -> {
            if (!buyStickerInProgress) {
                if ((groupId == -1) || (stickerId == -1))
                    return;
                boolean stickerPackBought = SessionRefresher.getInstance().isStickerGroupBought(groupId);
                if (stickerPackBought) {
                    showStickerInPreview2(groupId, stickerId);
                } else {
                    requestBuySticker(groupId, stickerId);
                }
            }
        };
        for (int i = 0; i < stickerGroups.size(); i++) {
            StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(SessionRefresher.getInstance(), stickerGridAdapterListener, i);
            FrameLayout stickerPageContainer = new FrameLayout(MainActivity.getInstance());
            RecyclerView stickerPageRecyclerView = new RecyclerView(MainActivity.getInstance());
            stickerPageRecyclerView.setAdapter(stickerGridAdapter);
            stickerPageRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            stickerPageContainer.addView(stickerPageRecyclerView);
            // Page 0 is set in place and the pager jumps to it without animation; further pages
            // are appended, with the adapter notified after each one.
            if (i == 0) {
                stickersPagerAdapter.setPage(stickerPageContainer, i);
                stickersPagerAdapter.notifyDataSetChanged();
                stickersViewPager.setCurrentItem(0, false);
            } else {
                stickersPagerAdapter.addPage(stickerPageContainer);
                stickersPagerAdapter.notifyDataSetChanged();
            }
        }

        Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - fillViewPagerWithStickerGroups() - last selected stickergroup = " + lastSelectedStickerPosition[0] + " - _stickersViewPagerAdapter.getCount() = " + stickersPagerAdapter.getCount());
        // Restores the group picked last if it is still in range. With 5 groups, a saved index of
        // 3 selects page 3; a saved 7 or -1 leaves page 0.
        if (lastSelectedStickerPosition[0] > -1 && lastSelectedStickerPosition[0] < stickersPagerAdapter.getCount()) {
            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - fillViewPagerWithStickerGroups() - set selected stickergroup = " + lastSelectedStickerPosition[0]);
            stickersViewPager.setCurrentItem(lastSelectedStickerPosition[0]);
        }
    }

    /**
     * Fades the loading overlay in or out; resset selects the lazy-load variant, which first hides
     * fadeTargetView and lifts the progress bar by 42 percent of the overlay height. Durations
     * scale with the alpha still to cover. From alpha 0.25, fading in takes 600 ms with reset or
     * 300 ms without, both after 100 ms. Fading out takes 100 ms with reset and a fixed 200 ms
     * without. Nothing runs when the activity is not running or the target alpha is already
     * reached.
     */
    private void fadeOverlay(boolean in, boolean resset) {
        if (!MainActivity.getInstance().isRunning())
            return;
        if (resset) {
            fadeTargetView.setAlpha(0F);
            topProgressBar.setTranslationY(fadeView.getHeight() * -0.42F);
        }

        float curAlpha = fadeView.getAlpha();
        if (in) {
            // Outside the lazy-load variant the target is shown at full alpha at once; in that
            // variant it stays at alpha 0 while the overlay fades in.
            if (!resset) {
                fadeTargetView.setAlpha(1F);
            }

            if (curAlpha != 1) {
                float inverseAlpha = 1 - curAlpha; // amount to animate

                if (resset) {
                    fadeView.animate()
                            .alpha(1F)
                            .setStartDelay(100)
                            .setDuration((long) (inverseAlpha * 800))
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                } else {
                    fadeView.animate()
                            .alpha(1F)
                            .setStartDelay(100)
                            .setDuration((long) (inverseAlpha * 400))
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                }
            }
        } else {
            if (curAlpha != 0) {
                if (resset) {
                    fadeView.animate()
                            .alpha(0F)
                            .setStartDelay(0)
                            .setDuration((long) (curAlpha * 400))
                            .setInterpolator(new LinearInterpolator())
                            .start();
                } else {
                    fadeView.animate()
                            .alpha(0F)
                            .setStartDelay(0)
                            .setDuration((long) (200))
                            .setInterpolator(new LinearInterpolator())
                            .start();
                }
            }
        }
    }


    /**
     * Returns false and queues a not-enough-credits notice when the credit cost from
     * updateCharCounter exceeds the balance; updating the counter views is a side effect. Example:
     * 250 characters at 100 per message make 3 messages, at 2 credits each that is 6 credits, so a
     * balance of 5 fails. chatUserProfile must be set on that path, because its display name goes
     * into the notice.
     */
    private boolean isWithinCharacterLimit() {
        if (updateCharCounter() > ChatDataManager.getInstance().getCreditBalance()) {
            Runnable onSynched = () -> {
                Log2.DateTextFormatter.openPaymentPage(false);
            };
            HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createNotEnoughCreditsNotification(onSynched, chatUserProfile.getDisplayName());
            InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
            return false;
        }
        return true;
    }

    /**
     * Picasso keeps only a weak reference to a Target, so the instance is also stored as the tag
     * of fullscreenImageView, which keeps it alive until the image arrives.
     */
    private Target createImageTarget() {
        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    getTarget()");
        ImageUploadTarget imageTarget = new ImageUploadTarget(this);
        fullscreenImageView.setTag(imageTarget);
        return imageTarget;
    }

    /**
     * Hides the options toggle and its icon once the draft is longer than 30 characters and the
     * default layout is current. In every other state, or with 30 characters or fewer, both are
     * made visible; a 31-character draft in the sticker preview still shows them. Visibility is
     * only written when it differs.
     */
    private void updateMessageOptionsVisibility() {
        if ((messageEditText !=  null) && (messageEditText.getText() != null) && (messageEditText.getText().toString() != null) && (messageOptionsLayout != null) && (messageOptionsIcon != null)) {
            if ((messageEditText.getText().toString().length() > 30) && (currentLayoutState == LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED)) {
                if (messageOptionsLayout.getVisibility() != View.GONE) {
                    messageOptionsLayout.setVisibility(View.GONE);
                }
                if (messageOptionsIcon.getVisibility() != View.GONE) {
                    messageOptionsIcon.setVisibility(View.GONE);
                }
            } else {
                if (messageOptionsLayout.getVisibility() != View.VISIBLE) {
                    messageOptionsLayout.setVisibility(View.VISIBLE);
                }
                if (messageOptionsIcon.getVisibility() != View.VISIBLE) {
                    messageOptionsIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Prepares the picked image for upload. It reads the EXIF rotation and the image size, rejects
     * unusable images, scales the rest into the allowed range, and loads the result through
     * Picasso into createImageTarget. Images without EXIF data, images under 200 pixels on a side,
     * and GIFs detected by name or MIME type get the image-too-small notice instead.
     */
    private void resizeImageForUpload2() {
        final ExifInterface exif = Log2.DateTextFormatter.readExif(tempMediaUri);
        int desiredOrientation = 0;

        if (exif != null) {
            final int imgOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (imgOrientation) {
                // Only the three rotation tags are mapped to degrees; mirrored and other
                // orientations keep 0.
                case ExifInterface.ORIENTATION_ROTATE_180 -> desiredOrientation = 180;
                case ExifInterface.ORIENTATION_ROTATE_90 -> desiredOrientation = 90;
                case ExifInterface.ORIENTATION_ROTATE_270 -> desiredOrientation = 270;
            }
        }

        final ConnectivityManager connManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        // The 2160 px limit requires Wi-Fi, a device not flagged low-end, a screen at least 1080
        // px wide, no low-memory state and no image override; otherwise the limit is 1080 px.
        final boolean useHigherQuality = NetworkHelper.isWifiConnected(mWifi)
                && !DeviceFlags.lowEndDevice
                && MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels >= 1080
                && !MyApplication.getInstance().hasLowMemory()
                && Log2.DateTextFormatter.resolveImageOverride(null) == null;
        final int maxImageSize = useHigherQuality ? 2160 : 1080;

        final int[] imageDimensions = Log2.DateTextFormatter.getImageDimensions(tempMediaUri);
        int originalImageWidth = imageDimensions[0];
        int originalImageHeight = imageDimensions[1];

        //swap values if width and height are flipped
        if ((desiredOrientation == 90) || (desiredOrientation == 270)) {
            int tempWidth = originalImageWidth;

            originalImageWidth = originalImageHeight;
            originalImageHeight = tempWidth;
        }

        final String imagesMimeType = MyApplication.getInstance().getContentResolver().getType(tempMediaUri);
        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - loaded image from " + tempMediaUri.getPath() + " | toString = " + tempMediaUri.toString() + " | originalImageWidth = " + originalImageWidth + " | originalImageHeight = " + originalImageHeight + " | originalDimensionRatio = " + ((float) originalImageWidth / (float) originalImageHeight) + " | mimeType = " + imagesMimeType);

        if (exif != null && (originalImageWidth >= 200) && (originalImageHeight >= 200) && !tempMediaUri.toString().toLowerCase(Locale.US).contains(".gif") && !"image/gif".equals(imagesMimeType)) {
            // the image itself needs to fit some constraints: minWidth = minHeight = 400 && maxWidth = maxHeight = maxImageSize
            float resizeScaleFactor = 1;
            int DESIRED_MINIMUM_IMAGE_SIZE = 400;
            // Too-small images use the larger factor so both sides reach 400: 300 by 600 gives
            // factors 1.33 and 0.67, so 1.33 and 400 by 800. Too-large images use the smaller
            // factor so both sides fit the limit: 4000 by 3000 at 1080 gives 0.27 and 0.36, so
            // 0.27 and 1080 by 810.
            if ((originalImageWidth < 400) || (originalImageHeight < 400)) {
                // upscale the image
                Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - image is too small and must be upscaled");
                float resizeScaleFactorWidth = (float) DESIRED_MINIMUM_IMAGE_SIZE / (float) originalImageWidth;
                float resizeScaleFactorHeight = (float) DESIRED_MINIMUM_IMAGE_SIZE / (float) originalImageHeight;
                resizeScaleFactor = Math.max(resizeScaleFactorWidth, resizeScaleFactorHeight);
            } else {
                if ((originalImageWidth > maxImageSize) || (originalImageHeight > maxImageSize)) {
                    Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - image is too large and must be downscaled");

                    float resizeScaleFactorWidth = (float) maxImageSize / (float) originalImageWidth;
                    float resizeScaleFactorHeight = (float) maxImageSize / (float) originalImageHeight;
                    resizeScaleFactor = Math.min(resizeScaleFactorWidth, resizeScaleFactorHeight);
                }
            }
            Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - resizeScaleFactor = " + resizeScaleFactor);

            RequestCreator picasso = ImageLoader.getInstance().getPicasso().load(tempMediaUri).o(desiredOrientation);
            if ((originalImageWidth > maxImageSize) || (originalImageHeight > maxImageSize)) {
                Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - images dimension-rate is not fitting -> image has to be cropped");
                picasso = picasso.a();
            }

            if (resizeScaleFactor != 1) {
                // After scaling, each side is clamped to between 400 and the limit, which can
                // change the aspect ratio. For example, 4000 by 1000 at 1080 scales to 1080 by
                // 270, and the height is raised to 400.
                int finalImageWidth = Math.max(DESIRED_MINIMUM_IMAGE_SIZE, Math.min(maxImageSize, Math.round((float) originalImageWidth * resizeScaleFactor)));
                int finalImageHeight = Math.max(DESIRED_MINIMUM_IMAGE_SIZE, Math.min(maxImageSize, Math.round((float) originalImageHeight * resizeScaleFactor)));
                Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - finalImageWidth = " + finalImageWidth + " | finalImageHeight = " + finalImageHeight);

                // On Android 9 or later with the 2160 px limit, small images (one side under 400
                // and the other at most 800, such as 300 by 700) go through
                // SmallImageTransformation instead of a fixed resize.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && useHigherQuality && ((originalImageWidth < 400) && (originalImageHeight <= 800) || ((originalImageWidth <= 800) && (originalImageHeight < 400)))) {
                    picasso = picasso.transform(new SmallImageTransformation());
                } else
                    picasso = picasso.resize(finalImageWidth, finalImageHeight);
            }

            picasso.into(createImageTarget());
        } else {
            Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - image is too small");
            // The retry reopens the source used last time; a camera retry also replaces
            // tempMediaUri with the new output location.
            Runnable onPictureOptionSelected = () -> {
                if (lastPickedFromGallery) {
                    ImageLoader.getInstance().pickFromGallery(ChatviewRedesignedFragment.this, false);
                    Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - retrying picking a gallery image");
                } else {
                    tempMediaUri = ImageLoader.getInstance().takePhoto(ChatviewRedesignedFragment.this, false);
                    Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    resizeImageForUpload() - retrying picking a camera image");
                }
            };
            HashMap<String, Object> hashMap = InAppMessageQueue.getInstance().getFactory().createImageTooSmallNotification(onPictureOptionSelected);
            // if the image is too small, the user can select another picture
            InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Notification_General_Error, hashMap);
        }
    }

    /**
     * handles the newMessageBadge visibility, which is kind of a helper function
     * @param isFromMaster Boolean to check if the newMessage was written by the master user
     */
    final void handleScrollForNewMessage2(boolean isFromMaster) {
        // Called when a message is added to the list. Own messages jump to the newest entry. For
        // partner messages nothing happens while the adapter hides the newest message for the
        // typing animation or the badge is already shown. Otherwise the badge appears when the
        // first visible position is above 1, and the list jumps to the newest entry when that
        // position is 0 or 1.
        Logger.debug("ChatviewRedesignedFragment", "newMessageBadgeDebug:    handleScrollForNewMessage()");
        if (getActivity() == null || getActivity().isFinishing() || isDetached() || isRemoving())
            return;

        if ((messagesRecycler != null) && (messagesLayoutManager != null))  {
            if (isFromMaster) {
                messagesRecycler.scrollToPosition(0);
            } else {
                int currentFirstVisiblePosition = messagesLayoutManager.findFirstVisibleItemPosition();

                if (messagesAdapter != null) {
                    boolean isHidingNewestMessageForFinishingWritingAnimation = messagesAdapter.isHidingNewestMessageForFinishingWritingAnimation();
                    Logger.debug("ChatviewRedesignedFragment", "newMessageBadgeDebug:    handleScrollForNewMessage() - currentFirstVisiblePosition = " + currentFirstVisiblePosition + " - isHidingNewestMessageForFinishingWritingAnimation = " + isHidingNewestMessageForFinishingWritingAnimation);
                    if (!isHidingNewestMessageForFinishingWritingAnimation && (newMessageBadge.getVisibility() != View.VISIBLE)) {
                        if (currentFirstVisiblePosition > 1) {
                            newMessageBadge.setVisibility(View.VISIBLE);
                        } else {
                            messagesRecycler.scrollToPosition(0);
                        }
                    }
                }
            }
        }

        // A second pass shows the badge whenever the first visible position is not 0, under the
        // same typing-animation and badge conditions; it also runs for own messages.
        if ((messagesRecycler != null) && (messagesLayoutManager != null))  {
            int currentFirstVisiblePosition = messagesLayoutManager.findFirstVisibleItemPosition();

            if (messagesAdapter != null) {
                Logger.debug("ChatviewRedesignedFragment", "newMessageBadgeDebug:    handleScrollForNewMessage() - currentFirstVisiblePosition = " + currentFirstVisiblePosition + " - isHidingNewestMessageForFinishingWritingAnimation = " + messagesAdapter.isHidingNewestMessageForFinishingWritingAnimation());
                if (!messagesAdapter.isHidingNewestMessageForFinishingWritingAnimation() && (currentFirstVisiblePosition != 0) && (newMessageBadge.getVisibility() != View.VISIBLE)) {
                    newMessageBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the sticker picker from scratch: a new pager adapter, a single page listener, a new
     * group strip adapter, and then the pages themselves. It needs the first sticker group to hold
     * stickers. Otherwise it sets stickerDataMissing, or shows the not-found notice when no
     * SessionRefresher instance exists.
     */
    private void initStickerViews2() {
        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - initStickerViews()");
        if (rootView == null)
            return;
        stickersPagerAdapter = new StickersPagerAdapter();
        stickersViewPager.setAdapter(stickersPagerAdapter);
        if (stickersViewPager.getAdapter() != null) {
            stickersViewPager.getAdapter().notifyDataSetChanged();
        }
        // Page listeners are cleared before one is added, so repeated rebuilds do not stack
        // listeners.
        stickersViewPager.clearOnPageChangeListeners();

        stickersViewPager.addOnPageChangeListener(new PageChangeListener(this));

        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Tapping a group in the strip records it as the last selected group and moves the pager
        // to it.
        StickerGroupsAdapter.Listener stickerGroupsAdapterListener = selectedItem -> {
            lastSelectedStickerPosition[0] = selectedItem;
            if (selectedItem != -1)
                stickersViewPager.setCurrentItem(selectedItem);
        };
        if ((SessionRefresher.getInstance() != null) && (SessionRefresher.getInstance().getStickerGroups() != null) && (SessionRefresher.getInstance().getStickerGroups().size() > 0) && (SessionRefresher.getInstance().getStickerGroups().get(0).getStickers() != null) && (SessionRefresher.getInstance().getStickerGroups().get(0).getStickers().size() > 0)) {
            stickerDataMissing = false;
            stickerGroupsAdapter = new StickerGroupsAdapter(SessionRefresher.getInstance(), stickerGroupsAdapterListener);
            stickerGroupsRecycler.setLayoutManager(horizontalLayoutManagaer);
            stickerGroupsRecycler.setAdapter(stickerGroupsAdapter);
            fillStickerPager();

            try {
                // Copies the character count of the last selected group into the shared sticker
                // count that updateCharCounter adds; an out-of-range index throws and is only
                // logged.
                if ((lastSelectedStickerPosition[0] != -1) && (SessionRefresher.getInstance() != null) && (SessionRefresher.getInstance().getStickerGroups() != null)) {
                    StickerGroup stickerGroup = SessionRefresher.getInstance().getStickerGroups().get(lastSelectedStickerPosition[0]);
                    if (stickerGroup != null) {
                        FirebaseSharedState.stickerCharacterCount = stickerGroup.getCharacterCount();
                    }
                }
            } catch (Exception ex) {
                ErrorReporter.logExceptionWithContext(ex, "ChatMessageFragment initStickerViews()");
            }
        } else {
            if (SessionRefresher.getInstance() == null) {
                Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - initStickerViews - calling makeStickersNotFoundNotification()");
                showStickersNotFoundNotification();
            } else
                stickerDataMissing = true;
        }
    }

    /**
     * Pushes the cached messages to the adapter. While the list is still invisible (alpha 0 from
     * onCreateView), a cache with a first message is revealed through revealMessagesRunnable; an
     * empty or missing cache only notifies. The first call after the list exists also jumps to the
     * newest message.
     */
    private void refreshMessagesList() {
        if ((messagesRecycler != null) && (messagesRecycler.getAdapter() != null)) {
            if ((messagesAdapter != null) && messagesRecycler.getAdapter() == messagesAdapter) {
                Logger.debug("ChatviewRedesignedFragment", "newMessageAdapterLoopDebug:      - _checkForListUpdate() | calling updateListAndNotify(false)");
                if (messagesRecycler.getAlpha() == 0F) {

                    ConversationMessagesResponse currentList = SessionManager.getInstance().getConversationMessages(chatSlug);
                    if (currentList != null) {
                        ArrayList<MessageStructure> messagesList = currentList.getMessagesList();
                        if ((messagesList == null) || (messagesList.isEmpty()) || (messagesList.get(0) == null)) {
                            messagesAdapter.updateListAndNotify(false);
                        } else {
                            messagesAdapter.updateListAndReveal(false, revealMessagesRunnable);
                        }
                    } else {
                        messagesAdapter.updateListAndNotify(false);
                    }
                } else {
                    messagesAdapter.updateListAndNotify(false);
                }
            }

            if (!messagesScrolledToEnd) {
                scrollToEndOfMessages2(false);
                messagesScrolledToEnd = true;
            }
        }
    }

    private void resetMediaPreview() {
        // handle Uri reset and reset of layout changes in the Fragment
        if (fullscreenImageView != null) {
            // The fullscreenImageView check serves as a test that the view still exists. Clearing
            // selectedMediaUri drops the one-message media charge from the counter and stops it
            // from enabling the send button.
            lastPickedFromGallery = true;
            selectedMediaUri = null;
            updateCharCounter();
            refreshSendButton();
            updateMessageOptionsVisibility();
        }
    }

    private void resetMediaFullscreen() {
        // handle reset of layout changes in the Fragment
        if (fullscreenImageView != null) {
            // Same refresh as resetMediaPreview but keeps selectedMediaUri, because the fullscreen
            // view shows media tapped in the list, not a staged upload.
            updateCharCounter();
            refreshSendButton();
            updateMessageOptionsVisibility();
        }
    }

    private void resetStickerPreview(boolean clearFullReset) {
        if (stickerPreviewView != null) {
            // handle selectedIndices reset and reset of layout changes in the Fragment
            if (clearFullReset) {
                lastSelectedStickerPosition[0] = -1;
                pendingStickerPosition[0] = -1;
                previewStickerPosition[0] = -1;
            }
            // With index 1 at -1, updateCharCounter stops adding the sticker's character count and
            // refreshSendButton no longer counts a sticker as content.
            lastSelectedStickerPosition[1] = -1;
            pendingStickerPosition[1] = -1;
            previewStickerPosition[1] = -1;
            // updateCharCounter() Method needs to come after the variable reset
            updateCharCounter();

            if (stickerGroupsAdapter != null)
                stickerGroupsAdapter.refreshSelection();
            refreshSendButton();
            updateMessageOptionsVisibility();
        }
    }

    private void restoreChatState() {
        // Called from onResume before listeners attach. It starts a sticker load when none is
        // running and no stickers are cached, then restores this chat's saved draft text and saved
        // sticker.
        Logger.debug("ChatviewRedesignedFragment", "transitionDebug:     resumeConsideringUserProfileLoaded()");
        if (!SessionRefresher.getInstance().isLoadingStickers())
            if ((SessionRefresher.getInstance().getStickerGroups() == null) || (SessionRefresher.getInstance().getStickerGroups().size() == 0) || (SessionRefresher.getInstance().getStickerGroups().get(0) == null) || (SessionRefresher.getInstance().getStickerGroups().get(0).getStickers().size() == 0))
                SessionRefresher.getInstance().loadStickers();


        //restore Message
        String restoredMessage = null;

        try {
            if (chatSlug != null) {
                Logger.debug("ChatviewRedesignedFragment", "saveMessageDebug:     resumeConsideringUserProfileLoaded() - _userToChatWithSlug != null");
                restoredMessage = SessionManager.getInstance().getSavedMessage(chatSlug);
            }

            // Only a non-empty saved draft replaces the field, so an empty one leaves any text
            // already there.
            if ((restoredMessage != null) && !restoredMessage.isEmpty()) {
                Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:     resumeConsideringUserProfileLoaded() - this message was restored: " + restoredMessage);
                messageEditText.setText(null);
                messageEditText.append(restoredMessage);
            }
        } catch (Exception ex) {
            Logger.debug("ChatviewRedesignedFragment", "saveMessageDebug:     resumeConsideringUserProfileLoaded() - this exception was triggered:" + ex.getMessage());
            ErrorReporter.logExceptionWithContext(ex, "Crashlytics: #1397");
        }

        String restoredSticker = null;
        if (chatSlug != null)
            restoredSticker = SessionManager.getInstance().getSavedSticker(chatSlug);

        // Searches every group for the saved sticker identifier and previews a match. The break
        // leaves only the inner loop, so later groups are still scanned.
        if ((restoredSticker != null) && !restoredSticker.isEmpty() && (SessionRefresher.getInstance().getStickerGroups() != null)) {
            int stickerGroupsIndex = 0;
            for (StickerGroup stickerGroup : SessionRefresher.getInstance().getStickerGroups()) {
                int stickerIndex = 0;
                for (Sticker currentSticker : stickerGroup.getStickers()) {
                    if (currentSticker.getIdentifier().equals(restoredSticker)) {
                        lastSelectedStickerPosition = new int[2];
                        lastSelectedStickerPosition[0] = stickerGroupsIndex;
                        lastSelectedStickerPosition[1] = stickerIndex;
                        showStickerInPreview2(stickerGroupsIndex, stickerIndex);
                        break;
                    }
                    stickerIndex++;
                }
                stickerGroupsIndex++;
            }
        }
    }

    private void scrollToEndOfMessages2(boolean withAnimation) {
        // Scrolls to position 0, the newest message in the reversed list. It does nothing while
        // the list is empty, the app is in the background, or the RecyclerView is detached, smooth
        // scrolling or laying out; any exception is swallowed.
        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - scrollToEndOfMessages()");

        try {
            if ((messagesRecycler != null) && (messagesRecycler.getAdapter() != null) && (messagesRecycler.getAdapter().getItemCount() > 0) && MainActivity.getInstance().isRunning() && MainActivity.getInstance().isInForeground() && getContext() != null && messagesRecycler.getLayoutManager() != null && messagesRecycler.getLayoutManager().isAttachedToWindow() && !messagesRecycler.getLayoutManager().isSmoothScrolling() && !messagesRecycler.isInLayout() && !messagesRecycler.isComputingLayout()) {
                if (withAnimation) {
                    if (messagesRecycler.getLayoutManager() != null) {
                        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(MainActivity.getInstance()) {
                            @Override
                            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                // Scales the default time per pixel: long lists scroll faster
                                // (over 200 messages use 0.3 of the default time, over 50 use
                                // 0.8), and short or unknown lists scroll slower at 1.5.
                                float speed;
                                if (StringUtils.isNotEmpty(chatSlug) && SessionManager.getInstance().getConversationMessages(chatSlug) != null) {
                                    ArrayList<MessageStructure> messages = SessionManager.getInstance().getConversationMessages(chatSlug).getMessagesList();
                                    if (messages != null) {
                                        int listSize = messages.size();
                                        if (listSize > 200) {
                                            speed = 0.3F;
                                        } else if (listSize > 50) {
                                            speed = 0.8F;
                                        } else {
                                            speed = 1.5F;
                                        }
                                    } else {
                                        speed = 1.5F;
                                    }
                                } else {
                                    speed = 1.5F;
                                }

                                Logger.debug("ChatviewRedesignedFragment", "calculateSpeedPerPixel: " + speed);

                                return super.calculateSpeedPerPixel(displayMetrics) * speed;
                            }
                        };
                        smoothScroller.setTargetPosition(0);
                        messagesRecycler.getLayoutManager().startSmoothScroll(smoothScroller);
                    } else {
                        messagesRecycler.smoothScrollToPosition(0);
                    }
                } else {
                    messagesRecycler.scrollToPosition(0);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void scrollToEndDelayed(boolean withAnimation, long delayDuration) {
        // A positive delay posts the scroll on the main looper; a delay of 0 or less scrolls at
        // once.
        if (delayDuration > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToEndOfMessages2(withAnimation);
                }
            }, delayDuration);
        } else {
            scrollToEndOfMessages2(withAnimation);
        }
    }

    private boolean sendMedia(Uri[] mediaUris, UserProfile userToChatWith, String text, Uri[] thumbnailUri) {
        // Sends a staged image. Blocked chats get the matching notification instead. When credit
        // suffices, a placeholder message is cached as pending, the pending-message check runs,
        // the upload starts under the same id, and the preview is reset. Returns true only when
        // the upload was started; an empty array or too little credit returns false.
        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - sendMedia");
        PageNavigator currentPageNavigator = PageNavigator.getInstance();
        if (SessionManager.getInstance().isUserBlockedActive(userToChatWith.getSlug())) {
            if (currentPageNavigator != null) {
                currentPageNavigator.hideKeyboard();
            }
            HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createBlockedActiveNotification(userToChatWith);
            InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
        } else if (SessionManager.getInstance().isUserBlockedPassive(userToChatWith.getSlug())) {
            if (currentPageNavigator != null) {
                currentPageNavigator.hideKeyboard();
            }
            final HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createBlockedPassiveNotification(userToChatWith);
            InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
        } else {
            if ((mediaUris.length > 0) && isWithinCharacterLimit()) {
                // The placeholder is dated 900000 ms (15 minutes) after server time, and its id is
                // built from a fixed prefix, the partner's slug and that same timestamp.
                long convertedTimestamp = DataServiceClient.getInstance().getServerTimeMillis(true) + 900000L;
                String messageId = "pendingDispatchMessage-" + userToChatWith.getSlug() + "-" + convertedTimestamp;

                Date dateCreatedAt = new Date(convertedTimestamp);
                // creates a message-entity and updates the cache to show the pending-messages
                MessageStructure ownMsg = new MessageStructure(messageId, dateCreatedAt, null, mediaUris[0].toString());
                // The placeholder enters the cache before checkIfChatIsBlockedByPendingMessages2
                // runs, so that check sees the updated cache.
                SessionManager.getInstance().addPendingMessage(userToChatWith, ownMsg);
                checkIfChatIsBlockedByPendingMessages2();
                ChatDataManager.getInstance().sendMediaMessage(mediaUris, userToChatWith, null, messageId);
                resetMediaPreview();
                // Low-memory devices wait 500 ms instead of 300 ms before the animated scroll.
                scrollToEndDelayed(true, MyApplication.getInstance().hasLowMemory() ? 500 : 300);

                return true;
            }
        }
        return false;
    }

    private boolean sendTextMessage(UserProfile userToChatWith, String text) {
        // Sends text after the block and credit checks. Returns false when the chat is blocked,
        // the message is too expensive, or the spam lock is active.
        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - sendMessage");
        PageNavigator currentPageNavigator = PageNavigator.getInstance();

        if (SessionManager.getInstance().isUserBlockedActive(userToChatWith.getSlug())) {
            if (currentPageNavigator != null) {
                currentPageNavigator.hideKeyboard();
            }
            final HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createBlockedActiveNotification(userToChatWith);
            InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
        } else if (SessionManager.getInstance().isUserBlockedPassive(userToChatWith.getSlug())) {
            if (currentPageNavigator != null) {
                currentPageNavigator.hideKeyboard();
            }
            final HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createBlockedPassiveNotification(userToChatWith);
            InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
        } else if (isWithinCharacterLimit()) {
            if (!sendSpamProtectionActive) {
                if (currentPageNavigator != null) {
                    currentPageNavigator.hideKeyboard();
                }
                // The field is dimmed to 0.3 alpha and made unclickable and unfocusable;
                // resetAfterSend undoes each of these steps when the result arrives.
                Log2.DateTextFormatter.setViewAlpha(messageEditText, 0.3F);
                messageEditText.setClickable(false);
                messageEditText.setFocusableInTouchMode(false);
                messageEditText.setFocusable(false);
                ChatDataManager.getInstance().sendTextMessage(userToChatWith, text);
                return true;
            }
        }
        return false;
    }

    private boolean sendStickerMessage(UserProfile userToChatWith, int groupId, int stickerId, String text) {
        // Same flow as sendTextMessage for a sticker. groupId and stickerId must be valid indices,
        // because the sticker is looked up before the credit check and a bad index throws.
        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - sendSticker");
        PageNavigator currentPageNavigator = PageNavigator.getInstance();
        if (SessionManager.getInstance().isUserBlockedActive(userToChatWith.getSlug())) {
            if (currentPageNavigator != null) {
                currentPageNavigator.hideKeyboard();
            }
            final HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createBlockedActiveNotification(userToChatWith);
            InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
        } else if (SessionManager.getInstance().isUserBlockedPassive(userToChatWith.getSlug())) {
            if (currentPageNavigator != null) {
                currentPageNavigator.hideKeyboard();
            }
            final HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createBlockedPassiveNotification(userToChatWith);
            InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
        } else {
            Sticker currentSticker = SessionRefresher.getInstance().getStickerGroups().get(groupId).getStickers().get(stickerId);

            if (isWithinCharacterLimit()) {
                if (!sendSpamProtectionActive) {
                    if (currentPageNavigator != null) {
                        currentPageNavigator.hideKeyboard();
                    }
                    Log2.DateTextFormatter.setViewAlpha(messageEditText, 0.3F);
                    messageEditText.setClickable(false);
                    messageEditText.setFocusableInTouchMode(false);
                    messageEditText.setFocusable(false);
                    ChatDataManager.getInstance().sendStickerMessage(userToChatWith.getSlug(), currentSticker.getIdentifier(), text, userToChatWith.getDisplayName());
                    return true;
                }
            }
        }
        return false;
    }

    private void setSendButtonEnabled(boolean enabled) {
        // Restyles and enables or disables the send button. The spam protection area follows the
        // button, visible when enabled and invisible but still taking space when disabled. In the
        // dedicated help chat the area is hidden entirely; with no profile loaded it still follows
        // the button.
        final boolean setSpamProtectionVisible = (chatUserProfile == null) || (!chatUserProfile.getSlug().equals("yoomee-help"));
        Logger.debug("ChatviewRedesignedFragment", "setSendButtonEnabled "+enabled+" IS_SEND_BUTTON_SPAM_PROTECTION_ACTIVE? "+sendSpamProtectionActive);
        final int buttonDisabledBackground = android.R.color.transparent;

        if (!setSpamProtectionVisible && (spamProtectionLayout != null) && (spamProtectionLayout.getVisibility() != View.GONE)) {
            spamProtectionLayout.setVisibility(View.GONE);
        }

        if (sendMessageButton != null) {
            if (enabled) {
                sendMessageButton.a(AppColors.sendButtonEnabled, DimenIds.sendButtonCornerRadius, 0, ShadowStyles.defaultShadow, AppColors.sendButtonEnabled, 0, 0);
                sendMessageButton.setEnabled(true);
                if (setSpamProtectionVisible) {
                    spamProtectionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                sendMessageButton.a(buttonDisabledBackground, DimenIds.sendButtonCornerRadius, 0, ShadowStyles.defaultShadow, AppColors.sendButtonDisabled, android.R.color.white, DimenIds.sendButtonBorderWidth);
                sendMessageButton.setEnabled(false);
                if (setSpamProtectionVisible) {
                    spamProtectionLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void requestBuySticker(final int groupId, final int stickerId) {
        // Offers the pack of the tapped sticker, using the lower-cased group name as its slug.
        // With enough credits a buy confirmation is queued. Its action stores the sticker as
        // pending, shows blocking progress only when the chat page is current, and starts the
        // purchase. Otherwise a not-affordable notice links to the payment page.
        final ChatDataManager chatDataManager = ChatDataManager.getInstance();
        final StickerGroup stickerGroup = SessionRefresher.getInstance().getStickerGroups().get(groupId);
        final String stickerName = stickerGroup.getName();
        final String stickerSlug = stickerName.toLowerCase(Locale.US);
        final int stickersPrice = stickerGroup.getPrice();
        final String stickersPaymentOptions = stickerGroup.getPaymentOptions();

        HashMap<String, Object> hm;

        //only if the user has enough credits, the buy stickers option is offered
        if ((chatDataManager.getCreditBalance() >= stickersPrice)) {
            Runnable onBuyConfirmed = () -> {
                pendingStickerPosition[0] = groupId;
                pendingStickerPosition[1] = stickerId;
                if (PageNavigator.getInstance().getCurrentPage() == Identifiers.PageIdentifier.Page_Chat) {
                    PageNavigator.getInstance().showBlockingProgress(false, true);
                }

                buyStickerInProgress = true;
                chatDataManager.buyStickerPack(stickerSlug, chatSlug);
            };
            hm = InAppMessageQueue.getInstance().getFactory().createBuyStickerNotification(onBuyConfirmed, stickerSlug, stickersPrice, stickersPaymentOptions);
        } else {
            Runnable onSynched = () -> {
                Log2.DateTextFormatter.openPaymentPage(false);
            };
            hm = InAppMessageQueue.getInstance().getFactory().createStickerNotAffordableNotification(onSynched, stickersPaymentOptions);
        }
        InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
    }

    final void showMediaInPreview2(Bitmap croppedSelectedImage) {
        // Shows a staged image in the preview panel and moves to MEDIA_PREVIEW_IS_EXPANDED; it
        // requires selectedMediaUri and the bitmap. A bitmap wider than the screen plus 360 px, or
        // taller than the screen plus 640 px, is reloaded from the URI at screen width. On a 1080
        // by 1920 screen, a 1500 by 1000 bitmap exceeds 1440 and is reloaded.
        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:      - showMediaInPreview() - tempMediaUri = " + tempMediaUri);
        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:      - showMediaInPreview() - currentlySelectedMediaUriForUpload = " + selectedMediaUri);

        if ((selectedMediaUri == null) || (croppedSelectedImage == null) || (imageLoadingProgress == null) || (fullscreenImageView == null)) {
            return;
        }

        if ((croppedSelectedImage.getWidth() > MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels + 360) || (croppedSelectedImage.getHeight() > MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels + 640)) {
            final int maxImageWidth = MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
            imageLoadingProgress.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(selectedMediaUri.toString(), maxImageWidth, false, true, false, 0, fullscreenImageView, 0, null, imageLoadingProgress, null, null);
        } else {
            imageLoadingProgress.setVisibility(View.GONE);
            fullscreenImageView.setImageBitmap(croppedSelectedImage);
        }

        desiredLayoutState = LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED;
        refreshSendButton();
        updateMessageOptionsVisibility();
        // The transition starts 100 ms later through the toolbar's message queue.
        toolbar.postDelayed(() -> startLayoutTransition(true), 100);
    }

    private void showMediaOfMessageFullscreen(String clickedMediaUri, String clickedMediaUrl) {
        // Opens a tapped message image fullscreen; only paths ending in a known image extension
        // count. A valid local URI is loaded first, and if a valid URL also exists, the URL
        // replaces it. It uses the shown image as placeholder, or loads the URL directly after a
        // failure. With only a valid URL, that URL is loaded; with neither, nothing changes.
        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:      - showMediaOfChatMessageInFullscreen() - clickedMediaUri = " + clickedMediaUri + " - clickedMediaUrl = " + clickedMediaUrl);

        boolean needsToPreview = false;

        final int maxImageWidth = ImageLoader.getInstance().getImageWidth(Identifiers.ImageWidthIdentifier.EXTRA_FULL_DISPLAY_WIDTH);
        boolean urlIsValid = false;
        boolean uriIsValid = false;

        if (clickedMediaUri != null) {
            final String urlLowerCase = clickedMediaUri.toLowerCase(Locale.US);

            uriIsValid = (urlLowerCase.endsWith(".jpg") || (urlLowerCase.endsWith(".jpeg")) || (urlLowerCase.endsWith(".gif")) || (urlLowerCase.endsWith(".png")) || (urlLowerCase.endsWith(".bmp")) || (urlLowerCase.endsWith(".webp")));
        }

        if (clickedMediaUrl != null) {
            final String urlLowerCase = clickedMediaUrl.toLowerCase(Locale.US);

            urlIsValid = (urlLowerCase.endsWith(".jpg") || (urlLowerCase.endsWith(".jpeg")) || (urlLowerCase.endsWith(".gif")) || (urlLowerCase.endsWith(".png")) || (urlLowerCase.endsWith(".bmp")) || (urlLowerCase.endsWith(".webp")));
        }

        if (clickedMediaUri != null && !clickedMediaUri.isEmpty() && uriIsValid) {
            imageLoadingProgress.setVisibility(View.VISIBLE);
            needsToPreview = true;

            if (urlIsValid) {
                Logger.debug("ChatviewRedesignedFragment", "imgUriCachingDebug:      - first loading existing Uri, afterwards Url");

                // load the fullscreen image from the message's Uri first, then from its URL
                ImageLoader.getInstance().loadImage(clickedMediaUri, maxImageWidth, false, true, false, 0, fullscreenImageView, 0, null, imageLoadingProgress, new ImageLoader.Callback() {
                    @Override
                    public void onLoaded() {
                        Logger.debug("ChatviewRedesignedFragment", "imgUriCachingDebug:      - loaded existing Uri in first step, now starting to load Url");

                        ImageLoader.getInstance().loadImage(clickedMediaUrl, maxImageWidth, false, false, false, 0, fullscreenImageView, 0, fullscreenImageView.getDrawable(), imageLoadingProgress, null, null);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        Logger.debug("ChatviewRedesignedFragment", "imgUriCachingDebug:      - loading of existing Uri failed, now starting to load Url");

                        ImageLoader.getInstance().loadImage(clickedMediaUrl, maxImageWidth, false, false, false, 0, fullscreenImageView, 0, null, imageLoadingProgress, null, null);
                    }
                }, null);
            } else {
                Logger.debug("ChatviewRedesignedFragment", "imgUriCachingDebug:      - only loading existing Uri");
                ImageLoader.getInstance().loadImage(clickedMediaUri, maxImageWidth, false, true, false, 0, fullscreenImageView, 0, null, imageLoadingProgress, null, null);
            }
        }
        if (!needsToPreview && (clickedMediaUrl != null) && !clickedMediaUrl.isEmpty() && urlIsValid) {
            Logger.debug("ChatviewRedesignedFragment", "imgUriCachingDebug:      - only loading Url");
            imageLoadingProgress.setVisibility(View.VISIBLE);
            needsToPreview = true;

            ImageLoader.getInstance().loadImage(clickedMediaUrl, maxImageWidth, false, false, false, 0, fullscreenImageView, 0, null, imageLoadingProgress, null, null);
        }

        if (!needsToPreview) {
            return;
        }

        desiredLayoutState = LayoutStateIdentifier.MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED;
        refreshSendButton();
        updateMessageOptionsVisibility();
        new Handler(Looper.getMainLooper()).postDelayed(() -> startLayoutTransition(true), 100);

        // The cache lookup only feeds the log and changes nothing on screen.
        final String baseCacheUri = uriIsValid ? clickedMediaUri : clickedMediaUrl;
        final String rawCacheItem = Log2.DateTextFormatter.buildImageCacheKey(maxImageWidth, 0, 0, baseCacheUri);

        final boolean isCached = ImageLoader.getInstance().isCached(rawCacheItem);

        if (isCached) {
            Logger.debug("ChatviewRedesignedFragment", "imgUriCachingDebug:      - is cached");
        } else {
            Logger.debug("ChatviewRedesignedFragment", "imgUriCachingDebug:      - is not cached");
        }
    }

    private void showStickerInPreview2(int groupId, int stickerId) {
        // Loads the sticker image into the preview, records it as both previewed and last
        // selected, and starts the move to STICKER_PREVIEW_IS_EXPANDED at once.
        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - showStickerInPreview()");
        previewStickerPosition[0] = groupId;
        previewStickerPosition[1] = stickerId;

        String imageUrl = SessionRefresher.getInstance().getStickerImageUrl(groupId, stickerId);
        ImageLoader.getInstance().getPicasso().load(imageUrl).into(stickerPreviewView);
        lastSelectedStickerPosition[1] = stickerId;
        lastSelectedStickerPosition[0] = groupId;
        desiredLayoutState = LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED;
        refreshSendButton();
        updateMessageOptionsVisibility();
        startLayoutTransition(true);
    }

    private void startLayoutTransition(boolean animated) {
        // Starts a MotionLayout transition from currentLayoutState to desiredLayoutState. It is a
        // no-op before listeners attach, during another transition, or when both states already
        // match.
        if (listenersAttached) {
            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - startLayoutTransition - _currentLayoutState = " + currentLayoutState + " ; _desiredLayoutState = " + desiredLayoutState);
            // An open keyboard is closed first and the call ends; onKeyboardClosed then sees the
            // states differ and calls this again. The keyboard variants are exempt because they
            // keep the keyboard open.
            if (BaseFragment.isKeyboardOpen
                    && (desiredLayoutState != LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD)
                    && (desiredLayoutState != LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD)) {
                PageNavigator.getInstance().hideKeyboard();
                Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - startLayoutTransition - hiding keyboard and leave");
                return;
            }

            // Without animation, the keyboard variants fall back to their plain preview states.
            if (!animated) {
                if (desiredLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD) {
                    desiredLayoutState = LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED;
                } else if (desiredLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD) {
                    desiredLayoutState = LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED;
                }
            }

            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - startLayoutTransition - _rootMotionLayout != null ? " + (rootMotionLayout != null) + " ; _transitionInProgress ? " + transitionInProgressFlag.get());
            if (rootMotionLayout != null && !transitionInProgressFlag.get() && (currentLayoutState != desiredLayoutState)) {
                // Every preview or fullscreen target turns preview mode on; every other target
                // turns it off.
                if (desiredLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED
                        || desiredLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD
                        || desiredLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED
                        || desiredLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD
                        || desiredLayoutState == LayoutStateIdentifier.MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED) {
                    setPreviewMode(true);
                } else {
                    setPreviewMode(false);
                }

                int currentStateId = LayoutStateIdentifier.getConstraintId(currentLayoutState);
                int desiredStateId = LayoutStateIdentifier.getConstraintId(desiredLayoutState);

                rootMotionLayout.setTransition(currentStateId, desiredStateId);

                // Jumping to 0.99 before transitionToEnd makes the non-animated case finish almost
                // at once, while the completion callback that updates currentLayoutState still
                // runs.
                if (!animated) {
                    rootMotionLayout.setProgress(0.99F);
                }
                rootMotionLayout.transitionToEnd();

                Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - startLayoutTransition - transition should have been started");
            }
        }
    }

    private void resetAfterSend(boolean successful, boolean is_sticker) {
        // Restores the input after a send result. It runs only while a send is marked pending and
        // the fragment is alive, and it handles each result once. The draft is cleared only for a
        // success whose text and chat still match the pending values.
        if ((getActivity() == null) || getActivity().isFinishing() || isDetached() || isRemoving() || !messageSendPending)
            return;
        messageSendPending = false;
        if (messageEditText != null) {
            if (successful && messageEditText.getText().toString().equals(pendingMessageText) && chatSlug.equals(pendingMessageSlug)) {
                messageEditText.getText().clear();
            }
            Log2.DateTextFormatter.setViewAlpha(messageEditText, 1F);
            messageEditText.setClickable(true);
            messageEditText.setFocusableInTouchMode(true);
            messageEditText.setFocusable(true);
            messageEditText.requestFocus();
        }
        pendingMessageText = "";
        pendingMessageSlug = "";

        // After a successful sticker send the sticker selection is fully reset, and 700 ms later
        // the pager returns to the sent sticker's group. Other results only refresh the send
        // button.
        if (successful && is_sticker) {
            // restore the selected sticker group after the sticker was sent
            UiHandlerProvider.getInstance().getHandler(UiHandlerProvider.getInstance().defaultHandlerId).postDelayed(() -> {
                try {
                    if (pendingStickerGroup != -1) {
                        stickersViewPager.setCurrentItem(pendingStickerGroup);
                    }

                    lastSelectedStickerPosition[0] = pendingStickerGroup;
                    pendingStickerGroup = -1;
                } catch (Exception ignored) {
                }
            }, 700);

            resetStickerPreview(true);
        } else {
            refreshSendButton();
        }

        if (successful) {
            // On success the list scrolls to the new message. On Android 13 or later, the
            // notification permission is requested once if not granted, and the stored flag
            // prevents asking again from here.
            scrollToEndDelayed(true, MyApplication.getInstance().hasLowMemory() ? 500 : 300);

            //request permission to send notifications, if it was not requested yet
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if ((ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) && (!AppPreferences.getInstance().isNotificationPermissionRequested())) {
                    MainActivity.getInstance().requestNotificationPermission(PermissionPromptTracker.Trigger.AFTER_MESSAGE_SENT);
                    AppPreferences.getInstance().setNotificationPermissionRequested(true);
                }
            }
        }
    }

    final void updateRightProfileIcon(boolean showNow) {
        // Builds the avatar action view for the menu item and loads the partner's avatar into it.
        // It runs only while the item is disabled, and enabling it first makes later calls no-ops
        // until the menu is recreated. chatUserProfile must be set.
        if ((getActivity() != null) && !getActivity().isFinishing() && !isRemoving() && !isDetached() && (toolbar != null) && (rightProfileMenuItem != null) && !rightProfileMenuItem.isEnabled()) {
            rightProfileMenuItem.setEnabled(true);
            Logger.debug("ChatviewRedesignedFragment", "updateRightProfileIcon");

            FrameLayout rightProfileIconContainer = (FrameLayout) getLayoutInflater().inflate(LayoutIds.toolbar_profile_icon, null);
            ImageView imageView = rightProfileIconContainer.findViewById(ViewIds.profile_icon_image);
            ImageView secundaryBackground = rightProfileIconContainer.findViewById(ViewIds.profile_icon_progress);
            View rightProfileIconWrapper = rightProfileIconContainer.findViewById(ViewIds.profile_icon_wrapper);
            // An item with a custom action view does not dispatch its clicks through the menu, so
            // the wrapper calls onOptionsItemSelected directly.
            rightProfileIconWrapper.setOnClickListener(clicked -> onOptionsItemSelected(rightProfileMenuItem));

            rightProfileMenuItem.setActionView(rightProfileIconContainer);
            rightProfileMenuItem.setVisible(true);

            final int maxImageWidth = ImageLoader.getInstance().getImageWidth(Identifiers.ImageWidthIdentifier.EIGHTH_DISPLAY_WIDTH);
            ImageLoader.getInstance().loadImage(chatUserProfile.getAvatarImageUrl(), maxImageWidth, true, false, false, 0, imageView, 0, null, secundaryBackground, null, null);
        }
    }

    final void updateToolbarValues2() {
        // Sets the toolbar title and the online-state subtitle, then schedules its own next run.
        // Without a usable profile it shows the stored title and a blank subtitle.
        Logger.debug("ChatviewRedesignedFragment", "toolbarSubtitlesDebug:      - updateToolbarValues()");
        if ((getActivity() == null) || getActivity().isFinishing() || isRemoving() || isDetached() || (toolbar == null)) {
            return;
        }
        if ((chatUserProfile == null) || (chatUserProfile.getDisplayName() == null) || (chatUserProfile.getSlug() == null)) {
            toolbar.setTitle((chatTitle == null) ? "" : chatTitle);
            toolbar.setSubtitle(" ");
            return;
        }
        // The help chat skips the last-action lookup, so it always shows the online text.
        boolean showLastAction = !chatUserProfile.getSlug().equals("yoomee-help");
        long callbackMs = -1;
        int lastTimeSpan = 0;

        Date lastActionDate = SessionManager.getInstance().getLastActionDate(chatUserProfile.getSlug(), chatUserProfile.getLastActionDate());

        if (showLastAction) {
            lastTimeSpan = Log2.DateTextFormatter.getLastActionTimeSpan(lastActionDate);
            callbackMs = Log2.DateTextFormatter.getMillisUntilNextUpdate(lastActionDate);
        }

        toolbar.applyTitle(chatUserProfile.getDisplayName(), true, lastTimeSpan);
        Logger.debug("ChatviewRedesignedFragment", "toolbarSubtitlesDebug:      - updateToolbarValues() - setTitle to " + chatUserProfile.getDisplayName());

        String subtitle = null;
        // A time span of 0 shows the online text and 1 the just-left text. Any other span shows a
        // relative date when the date exists; otherwise the subtitle stays null.
        if (!showLastAction || lastTimeSpan == 0) {
            Logger.debug("ChatviewRedesignedFragment", "toolbarSubtitlesDebug:      - updateToolbarValues() - user is online");
            subtitle = MainActivity.getInstance().getString(StringResources.user_online);
        } else if (lastTimeSpan == 1) {
            Logger.debug("ChatviewRedesignedFragment", "toolbarSubtitlesDebug:      - updateToolbarValues() - user just left");
            subtitle = MainActivity.getInstance().getString(StringResources.user_just_left);
        } else if ((lastActionDate != null) && !lastActionDate.toString().isEmpty()) {
            Logger.debug("ChatviewRedesignedFragment", "toolbarSubtitlesDebug:      - updateToolbarValues() - last action was " + lastActionDate);
            String relativeOldDateTime = Log2.DateTextFormatter.formatRelativeDate(MainActivity.getInstance(), lastActionDate);
            subtitle = MainActivity.getInstance().getString(StringResources.last_action_at, relativeOldDateTime);
        }

        // A non-negative delay replaces any pending refresh with one at that delay; the refresh
        // checks that the view is still alive before running.
        if (callbackMs >= 0) {
            subtitleRefreshHandler.removeCallbacksAndMessages( null);
            subtitleRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached() || rootView == null) {
                        return;
                    }
                    updateToolbarValues2();
                }
            }, callbackMs);
        }

        toolbar.setSubtitleText(subtitle, true);
        Logger.debug("ChatviewRedesignedFragment", "toolbarSubtitlesDebug:      - updateToolbarValues() - setSubTitle to " + subtitle);
    }

    //attach listeners
    private void attachListeners() {
        // Called from onResume and undone by detachListeners in onPause. The same receiver is
        // registered for two actions; unregistering a receiver from LocalBroadcastManager removes
        // it for every action, so one unregister covers both.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(cachedMessagesChangedReceiver, new IntentFilter("NOTIF_CACHED_CHAT_CONVERSATIONS_MESSAGES_LIST_CHANGED"));
        // messages marked as read also trigger a list update
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(cachedMessagesChangedReceiver, new IntentFilter("NOTIF_SOCKET_CHAT_CONVERSATION_MESSAGE_MARKED_AS_READ_RECEIVED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(messageReceivedReceiver, new IntentFilter("NOTIF_SOCKET_CHAT_CONVERSATION_MESSAGE_RECEIVED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(profileWritingReceiver, new IntentFilter("NOTIF_SOCKET_PROFILE_WRITING_RECEIVED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(userProfileChangedReceiver, new IntentFilter("NOTIF_CACHED_FULL_DETAILS_USER_PROFILE_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(lastActionChangedReceiver, new IntentFilter("NOTIF_CACHED_USERS_LAST_ACTION_AT_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(buyStickerFinishedReceiver, new IntentFilter("NOTIF_API_Chat_Conversation_Buy_Sticker_Finished"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(getStickerFinishedReceiver, new IntentFilter("NOTIF_API_Chat_Conversation_Get_Sticker_Finished"));

        if (toolbar != null) {
            toolbar.setTitleAreaOnClickListener(view -> {
                MainActivity.getInstance().navigationController.prepareForNavigation(true);
                if ((chatUserProfile != null) && MainActivity.getInstance().isRunning() && (chatUserProfile.getSlug() != null)) {
                    Log2.DateTextFormatter.openUserProfile(chatUserProfile.getSlug(), chatUserProfile.getDisplayName(), true);
                }
            });
        }

        if (messagesRecycler != null) {
            // dragging below the list closes the keyboard or the stickers bar
            messagesRecycler.setOnTouchListener((view1, motionEvent) -> {
                // A drag below the list bottom by more than a third of the options bar height
                // closes the keyboard, or returns to the text field when the sticker bar is open.
                // With a 150 px bar the threshold is 50 px. Returning false lets the list still
                // handle the touch.
                final int afterThisScrollToCancel = getResources().getDimensionPixelSize(DimenIds.messageOptionsBarHeight) / 3;

                if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) && (motionEvent.getY() >= afterThisScrollToCancel + messagesRecycler.getHeight())) {

                    if (BaseFragment.isKeyboardOpen) {
                        PageNavigator.getInstance().hideKeyboard();
                    } else if (currentLayoutState == LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED) {
                        desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                        startLayoutTransition(true);
                    }
                }
                return false;
            });

            messagesRecycler.addOnScrollListener(messagesScrollListener);
        }

        //add a textWatcher to update the send button and set maxlines accordingly
        if (messageEditText != null) {
            messageEditText.addTextChangedListener(messageTextWatcher);
        }

        if (rootMotionLayout != null) {
            rootMotionLayout.setTransitionListener(localTransitionListener);
        }

        if (newMessageBadge != null)
            newMessageBadge.setOnClickListener(localClickListener);
        if (messageOptionsLayout != null)
            messageOptionsLayout.setOnClickListener(localClickListener);
        if (cameraButton != null)
            cameraButton.setOnClickListener(localClickListener);
        if (galleryButton != null)
            galleryButton.setOnClickListener(localClickListener);
        if (stickersButton != null)
            stickersButton.setOnClickListener(localClickListener);
        if (charCounterView != null)
            charCounterView.setOnClickListener(localClickListener);
        if (sendMessageButton != null)
            sendMessageButton.setOnClickListener(localClickListener);

        // Set last, so startLayoutTransition only works once every listener, including the
        // transition listener, is in place.
        listenersAttached = true;

        Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _attachListeners() finished");
    }

    //detach listeners
    private void detachListeners() {
        // Undoes attachListeners and also cancels any pending subtitle refresh; the receivers
        // registered in onViewCreated stay registered.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(cachedMessagesChangedReceiver);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(messageReceivedReceiver);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(profileWritingReceiver);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(userProfileChangedReceiver);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(lastActionChangedReceiver);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(buyStickerFinishedReceiver);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(getStickerFinishedReceiver);

        if (toolbar != null) {
            toolbar.setTitleAreaOnClickListener(null);
        }

        if (messagesRecycler != null) {
            messagesRecycler.setOnTouchListener(null);
            messagesRecycler.removeOnScrollListener(messagesScrollListener);
        }

        if (messageEditText != null) {
            if (messageTextWatcher != null) {
                messageEditText.removeTextChangedListener(messageTextWatcher);
            }
            messageEditText.setOnEditorActionListener(null);
        }

        if (rootMotionLayout != null) {
            rootMotionLayout.setTransitionListener(null);
        }

        if (newMessageBadge != null)
            newMessageBadge.setOnClickListener(null);
        if (messageOptionsLayout != null)
            messageOptionsLayout.setOnClickListener(null);
        if (cameraButton != null)
            cameraButton.setOnClickListener(null);
        if (galleryButton != null)
            galleryButton.setOnClickListener(null);
        if (stickersButton != null)
            stickersButton.setOnClickListener(null);
        if (charCounterView != null)
            charCounterView.setOnClickListener(null);
        if (sendMessageButton != null)
            sendMessageButton.setOnClickListener(null);
        if (toolbar != null)
            toolbar.setOnClickListener(null);

        if (subtitleRefreshHandler != null) {
            subtitleRefreshHandler.removeCallbacksAndMessages(null);
        }

        listenersAttached = false;

        Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _detachListeners() finished");
    }

    private void checkForListUpdate() {
        // Makes sure the list adapter exists, then either shows the cached messages or requests
        // the newest page. Passively blocked chats stop after the adapter setup. The message count
        // used is the larger of the cached total and the conversation's count.
        Logger.debug("ChatviewRedesignedFragment", "hidingNewestMessageDebug/chatMessagesCachingDebug:      - _checkForListUpdate()");
        if ((getActivity() == null) || getActivity().isFinishing() || isDetached() || isRemoving()) {
            return;
        }
        initListAdapter();

        if (SessionManager.getInstance().isUserBlockedPassive(chatSlug)) {
            Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - isUserBlockedPassive: " + chatSlug);
            return;
        }

        final ConversationMessagesResponse currentList = SessionManager.getInstance().getConversationMessages(chatSlug);
        int messageCount = 0;
        boolean isPendingDispatchConversation = false;
        long firstMessageTime = 0;

        if (currentList != null) {
            messageCount = currentList.getTotal();
            isPendingDispatchConversation = currentList.getIsPendingDispatchConversation();

            if ((currentList.getMessagesList() != null) && !currentList.getMessagesList().isEmpty() && (currentList.getMessagesList().get(0) != null)) {
                final MessageStructure firstMessage = currentList.getMessagesList().get(0);
                if (!isPendingDispatchConversation) {
                    isPendingDispatchConversation = (firstMessage.getPendingDispatchMessageId() != null) && !firstMessage.getPendingDispatchMessageId().isEmpty();
                }
                if (firstMessage.getDateCreatedAt() != null) {
                    firstMessageTime = firstMessage.getDateCreatedAt().getTime();
                }
                Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug LOADTEST total " + currentList.getTotal() + " msg size: " + currentList.getMessagesList().size() + " msgid0: " + firstMessage.getMessageId() + " of cid " + currentList.getId() + ". isPendingMsg? " + isPendingDispatchConversation);
            } else {
                Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug LOADTEST msg list is null or empty of cid " + currentList.getId() + ". isPendingMsg? " + isPendingDispatchConversation);
            }
        }

        final ConversationResponse conversation = SessionManager.getInstance().getConversation(chatSlug);
        boolean isFirstMessageOlderThanConversationMessage = false;
        boolean lastMessageIdMatchesConversationId = false;
        boolean conversationAndLastMessageIdsAreZero = false;

        if (conversation != null) {
            if (conversation.getMessagesCount() > messageCount) {
                messageCount = conversation.getMessagesCount();
            }
            if (conversation.getLastMessage() != null) {
                if (conversation.getLastMessage().getDateCreatedAt() != null) {
                    isFirstMessageOlderThanConversationMessage = firstMessageTime < conversation.getLastMessage().getDateCreatedAt().getTime();
                    Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug LOADTEST firstDate = " + firstMessageTime + " last msg date = " + conversation.getLastMessage().getDateCreatedAt().getTime());
                }
                lastMessageIdMatchesConversationId = conversation.getConversationId() == conversation.getLastMessage().getMessageId();
                conversationAndLastMessageIdsAreZero = (conversation.getConversationId() == 0) && (conversation.getLastMessage().getMessageId() == 0);
                Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug LOADTEST msg count " + conversation.getMessagesCount() + " cid: " + conversation.getConversationId() + " id: " + conversation.getId() + " last mid: " + conversation.getLastMessage().getMessageId() + " last cid: " + conversation.getLastMessage().getConversationId() + " isFirstMessageOlderThanConversationMessage? " + isFirstMessageOlderThanConversationMessage + " _currentLayoutState: " + currentLayoutState + " _desiredLayoutState: " + desiredLayoutState);
            }
        }

        final int messagesPageSize = Log2.DateTextFormatter.getMessagesPageSize();
        // A request is needed when there is no cached list (except in media preview). For a
        // conversation without pending messages it is also needed when the newest cached message
        // is older than the conversation's last message. It is needed too when one message is
        // cached while the last message id equals the conversation id, more than 2 exist, or
        // exactly 2 exist with both ids 0. Finally, fewer than a page cached with more than a page
        // existing needs one: page 20, 5 cached, 40 total.
        if (((currentLayoutState != LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED) && ((currentList == null) || (currentList.getMessagesList() == null)))
                || (!isPendingDispatchConversation && (currentList != null) && (currentList.getMessagesList() != null)
                && ((!currentList.getMessagesList().isEmpty() && (firstMessageTime > 0) && isFirstMessageOlderThanConversationMessage)
                || ((currentList.getMessagesList().size() == 1) && (lastMessageIdMatchesConversationId || (messageCount > 2) || ((messageCount == 2) && conversationAndLastMessageIdsAreZero)))
                || ((currentList.getMessagesList().size() < messagesPageSize) && (messageCount > Log2.DateTextFormatter.getMessagesPageSize()))))) {
            Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - _checkForListUpdate() - list is null or must be refreshed() - messageCount = " + messageCount + " - msg size = " + (((currentList != null) && (currentList.getMessagesList() != null)) ? currentList.getMessagesList().size() : 0));
            // Pending or outdated caches are pushed to the adapter before the request; the
            // request's result becomes lazyLoadBlocked.
            if (isPendingDispatchConversation || isFirstMessageOlderThanConversationMessage) {
                refreshMessagesList();
            }
            lazyLoadBlocked = requestConversationMessages(false);
            return;
        }

        Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:     _checkForListUpdate() - list is not null and must not be refreshed() - messageCount = " + messageCount + " - msg size = " + (((currentList != null) && (currentList.getMessagesList() != null)) ? currentList.getMessagesList().size() : 0));
        refreshMessagesList();
        fadeOverlay(false, false);
    }

    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Logger.debug("ChatviewRedesignedFragment", "backPressedDebug:    ChatviewRedesignedFragment - onBackPressedCallback");
            if (!MainActivity.getInstance().isRunning() || transitionInProgressFlag.get()) {
                return;
            }
            if (BaseFragment.isKeyboardOpen) {
                PageNavigator.getInstance().hideKeyboard();
                return;
            }

            if (currentLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED) {
                desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                startLayoutTransition(true);
            } else if (currentLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED) {
                desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                startLayoutTransition(true);
            } else if (currentLayoutState == LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED) {
                if (FeatureSettings.getInstance().isImageMessagingEnabled()) {
                    desiredLayoutState = LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED;
                } else {
                    desiredLayoutState = LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED;
                }
                resetStickerPreview(true);
                startLayoutTransition(true);
            } else if (currentLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED) {
                desiredLayoutState = LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED;
                resetStickerPreview(false);
                startLayoutTransition(true);
            } else if (currentLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD) {
                desiredLayoutState = LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED;
                startLayoutTransition(true);
            } else if (currentLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED) {
                desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                resetMediaPreview();
                startLayoutTransition(true);
            } else if (currentLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD) {
                desiredLayoutState = LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED;
                startLayoutTransition(true);
            } else if (currentLayoutState == LayoutStateIdentifier.MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED) {
                desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                resetMediaFullscreen();
                startLayoutTransition(true);
            } else {
                // In the default state the callback disables itself and re-dispatches, so the next
                // handler, or the activity's default, handles this and every later press.
                if (getActivity() != null) {
                    // Disable this callback and invoke the original behavior
                    setEnabled(false);
                    getActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        }
    };

    @Override
    public void onKeyboardOpen() {
        // When the keyboard opens with the layout settled in a preview, the target becomes that
        // preview's keyboard variant; a transition then starts for any mismatch between current
        // and desired state.
        if (rootView != null) {
            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - onKeyboardOpen - currentRootHeight = "+rootView.getHeight()+" ; currentKeyboardInsetBottom = "+currentKeyboardInsetBottom);
        }
        if (BaseFragment.isKeyboardOpen) {
            if (currentLayoutState == desiredLayoutState) {
                if (currentLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED) {
                    desiredLayoutState = LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD;
                } else if (currentLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED) {
                    desiredLayoutState = LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD;
                }
            }
        }

        if (currentLayoutState != desiredLayoutState) {
            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - onKeyboardOpen - starting transition");
            startLayoutTransition(true);
        }
    }

    @Override
    public void onKeyboardClosed() {
        // Mirror of onKeyboardOpen: keyboard variants fall back to their plain previews. It also
        // starts a transition that startLayoutTransition deferred while it closed the keyboard.
        if (rootView != null) {
            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - onKeyboardClosed - currentRootHeight = "+rootView.getHeight()+" ; currentKeyboardInsetBottom = "+currentKeyboardInsetBottom);
        }
        if (!BaseFragment.isKeyboardOpen) {
            if (currentLayoutState == desiredLayoutState) {
                if (currentLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD) {
                    desiredLayoutState = LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED;
                } else if (currentLayoutState == LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD) {
                    desiredLayoutState = LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED;
                }
            }
        }
        if (currentLayoutState != desiredLayoutState) {
            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - onKeyboardClosed - starting transition");
            startLayoutTransition(true);
        }
    }

    final void markConversationAsRead() {
        // Sends read receipts for the partner's unread messages; blocked chats are skipped and any
        // error is only logged. With no cached messages it falls back to the conversation's last
        // message. The number of calls that marked something then drives the notification
        // permission prompt.
        try {
            if ((chatSlug != null) && !chatSlug.isEmpty() && (!SessionManager.getInstance().isUserBlockedActive(chatSlug)) && (!SessionManager.getInstance().isUserBlockedPassive(chatSlug))) {
                Logger.debug("ChatviewRedesignedFragment", "messagesMarkAsReadDebug:      - _handleMarkingConversationAsReadByMe() - calling markConversationMessagesAsRead(" + chatSlug + ")");
                boolean conversationIsWithHelp = "yoomee-help".equals(chatSlug);
                final int helpMax = 3;
                int unreadCount = 0;
                int helpUnreadCount = 0;
                int helpMessageCount = 0;
                ArrayList<Integer> unreadMessageIds = new ArrayList<>();

                ConversationMessagesResponse currentList = SessionManager.getInstance().getConversationMessages(chatSlug);
                ArrayList<MessageStructure> messagesList = null;

                if (currentList != null)
                    messagesList = currentList.getMessagesList();

                if ((messagesList == null) || (messagesList.isEmpty()) || (messagesList.get(0) == null)) {
                    final ConversationResponse conversation = SessionManager.getInstance().getConversation(chatSlug);
                    if ((conversation == null) || (conversation.getLastMessage() == null)) {
                        Logger.debug("ChatviewRedesignedFragment", "messagesMarkAsReadDebug:      _handleMarkingConversationAsReadByMe() - conversation or last message is null or empty");
                    } else {
                        if (messagesList == null) {
                            messagesList = new ArrayList<>();
                        } else {
                            messagesList.clear();
                        }
                        messagesList.add(conversation.getLastMessage());
                    }
                } else {
                    Logger.debug("ChatviewRedesignedFragment", "messagesMarkAsReadDebug:      _handleMarkingConversationAsReadByMe() - messages are null or empty");
                    messagesList.sort(MessageStructure.COMPARATOR_MESSAGE_DATE);
                }
                if ((messagesList != null) && !messagesList.isEmpty() && (messagesList.get(0) != null)) {
                    // Walks the messages in comparator order and stops after 30 unread ones or at
                    // the 30th entry. In the help chat, the first 3 partner messages are also
                    // counted separately when unread.
                    for (int i = 0; i < messagesList.size(); i++) {
                        if (conversationIsWithHelp && !messagesList.get(i).isMaster()) {
                            if (++helpMessageCount <= helpMax) {
                                if  (!messagesList.get(i).isRead()) {
                                    helpUnreadCount++;
                                }
                            }
                        }

                        if (!messagesList.get(i).isMaster() && !messagesList.get(i).isRead()) {
                            unreadCount++;
                            unreadMessageIds.add(messagesList.get(i).getMessageId());
                        }

                        if ((unreadCount == 30) || i == 29) {
                            if (unreadCount > 0) {
                                Logger.debug("ChatviewRedesignedFragment", "messagesMarkAsReadDebug:      _handleMarkingConversationAsReadByMe() - stopped at unreadCount == " + unreadCount + " and loop index == " + i);
                            }
                            break;
                        }
                    }
                }

                // Each call that marks something increments a stored counter. On Android 13 or
                // later without permission, the prompt appears when that counter reaches exactly
                // 3. The reshow counter grows while the permission was asked 1 or 2 times and
                // reshown fewer than 3 times.
                if ((unreadCount > 0) || (helpUnreadCount > 0  )) {
                    ChatDataManager.getInstance().markConversationMessagesAsRead( chatSlug, unreadCount, helpUnreadCount, unreadMessageIds);
                    final int responseTriggerNr = 3;
                    int markedAsReadCount = AppPreferences.getInstance().getMarkedAsReadCount() + 1;
                    AppPreferences.getInstance().setMarkedAsReadCount(markedAsReadCount);

                    // check if user might not yet have allowed notifications (if not, and further conditions apply -> reprompt)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        final int maxRenotify = 3;
                        if ((ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {
                            final int nowAskedCounter = AppPreferences.getInstance().getNotificationPermissionAskedCount();
                            final int reshowCount = AppPreferences.getInstance().getNotificationPermissionReshowCount();

                            if ((nowAskedCounter > 0) && (nowAskedCounter < maxRenotify) && (reshowCount < maxRenotify)) {
                                AppPreferences.getInstance().setNotificationPermissionReshowCount(reshowCount + 1);
                            }
                            if (markedAsReadCount == responseTriggerNr) {
                                MainActivity.getInstance().requestNotificationPermission(PermissionPromptTracker.Trigger.AFTER_MESSAGES_READ);
                            }
                        }
                    }
                } else {
                    Logger.debug("ChatviewRedesignedFragment", "messagesMarkAsReadDebug:      _handleMarkingConversationAsReadByMe() - everything is read");
                }
            }
        } catch (Throwable tr) {
            ErrorReporter.logException(tr);
        }
    }

    final void updateHeaderAdapter() {
        // Creates the header adapter once and afterwards only swaps its profile. setHasStableIds
        // throws once observers are registered, hence the check; the click handler reads
        // chatUserProfile at click time.
        if (headerAdapter == null) {
            HeaderListener headerListener = new HeaderListener() {
                @Override
                public void onItemClicked(int profileId, boolean viaGift) {
                    Log2.DateTextFormatter.openProfileMedia(chatUserProfile.getSlug(), profileId);
                }
            };
            headerAdapter = new HeaderAdapter(chatUserProfile, headerListener);
            if (!headerAdapter.hasObservers())
                headerAdapter.setHasStableIds(true);
        } else {
            headerAdapter.setUserProfile(chatUserProfile);
        }
        if ((headerRecycler.getAdapter() == null) || (headerRecycler.getAdapter() != headerAdapter)) {
            headerRecycler.setAdapter(headerAdapter);
        }
    }

    private void initListAdapter() {
        // Creates the message adapter once per view, with a listener for new messages, media taps
        // and typing animations, and fills it from cache if messages already exist. It then
        // attaches the adapter to the list unless it is already attached.
        Logger.debug("ChatviewRedesignedFragment", "hidingNewestMessageDebug:      - _initListAdapter()");
        Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - _initListAdapter()");
        final Runnable revealMessages = revealMessagesRunnable;

        if (messagesAdapter == null) {
            String avatarUrl = null;
            if ((chatUserProfile != null) && (chatUserProfile.getAvatarImage() != null))
                avatarUrl = chatUserProfile.getAvatarImage().getUrl();
            MessagesListener listener = new MessagesListener() {
                @Override
                public void onNewMessageAddedToList(boolean withAnimation) {
                    Logger.debug("ChatviewRedesignedFragment", "writingAnimDebug:      - onNewMessageAddedToList(newMessageIsMaster = "+withAnimation+")");
                    handleScrollForNewMessage2(withAnimation);
                }
                @Override
                public void onMediaTapped(String tappedMediaUri, String tappedMediaUrl) {
                    showMediaOfMessageFullscreen(tappedMediaUri, tappedMediaUrl);
                }
                @Override
                public void onWritingAnimationAddedToList() {
                    Logger.debug("ChatviewRedesignedFragment", "writingAnimDebug:      - onWritingAnimationAddedToList");
                    // A typing animation keeps the list at the newest entry only while the user is
                    // at position 0 or 1.
                    if ((messagesLayoutManager.findFirstVisibleItemPosition() <= 1) && (messagesRecycler != null)) {
                        messagesRecycler.scrollToPosition(0);
                    }
                }
            };
            messagesAdapter = new MessagesAdapter(getActivity(), chatSlug, chatTitle, avatarUrl, listener);
            if (!messagesAdapter.hasObservers()) {
                messagesAdapter.setHasStableIds(true);
            }
            // for messages being loaded, but not placed in the recycler view
            ConversationMessagesResponse currentList = SessionManager.getInstance().getConversationMessages(chatSlug);
            if ((currentList != null) && (currentList.getMessagesList() != null) && !currentList.getMessagesList().isEmpty()) {
                messagesAdapter.updateListAndReveal( false, revealMessages);
            }
        }

        if (((messagesRecycler.getAdapter() == null) || (messagesRecycler.getAdapter() != messagesAdapter))) {
            messagesRecycler.setAdapter(messagesAdapter);
        }
    }

    private boolean requestConversationMessages(boolean useLastTimestamp) {
        // Requests a page of messages of the configured size. An offset of 0 asks for the newest
        // page; with useLastTimestamp and a non-empty adapter, the cache's last date is the offset
        // of the next older page. Returns false without a slug, or without a cache when loading
        // older pages; otherwise it returns the data manager's result, which callers store in
        // lazyLoadBlocked.
        Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - _requestConversationMessages() - useOffsetTimestamp = " + useLastTimestamp);
        if (chatSlug != null) {
            PageNavigator.getInstance().showProgress(false);
            // offset for loading older messages
            long offsetFromUnixTime = 0;

            if (useLastTimestamp) {

                ConversationMessagesResponse currentList = SessionManager.getInstance().getConversationMessages(chatSlug);
                if (currentList == null)
                    return false;

                if ((messagesAdapter != null) && (messagesAdapter.getMessagesCount() > 0)) {
                    offsetFromUnixTime = currentList.getLastdate();
                }
            }
            Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - _requestConversationMessages() - offsetFromUnixTime = " + offsetFromUnixTime + " ; _userToChatWithSlug = " + chatSlug);

            return ChatDataManager.getInstance().requestConversationMessages(chatSlug, Log2.DateTextFormatter.getMessagesPageSize(), offsetFromUnixTime);
        }
        return false;
    }

    private void checkIfChatIsBlockedByPendingMessages2() {
        // Blocks the input while this chat has a pending message within the last 60000 ms. The
        // current draft is saved, the field is cleared and disabled with a pending hint, and the
        // check repeats every 60 s. Once nothing is pending, a disabled field gets the normal hint
        // and the saved draft back and is enabled. The send button is refreshed either way.
        Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - checkIfChatIsBlockedByPendingMessages()");

        if (messageEditText == null) {
            return;
        }

        if ((chatSlug != null) && (!chatSlug.isEmpty()) && SessionManager.getInstance().hasPendingMessage(chatSlug, 60000L)) {
            pendingMessageBlocksInput = true;

            if ((messageEditText.getText() != null) && (!messageEditText.getText().toString().isEmpty())) {
                String messageInProgress = messageEditText.getText().toString();
                // saves the actual userinput into the MemoryCache
                SessionManager.getInstance().saveMessage(messageInProgress, chatSlug, null);
            }

            messageEditText.setHint(StringResources.message_hint_pending);
            messageEditText.setText(null);
            messageEditText.setEnabled(false);
            messageOptionsLayout.setEnabled(false);
            toolbar.postDelayed(() -> checkIfChatIsBlockedByPendingMessages2(), 60000L);
        } else {
            // Only a disabled field is restored, so repeated calls in the normal state change
            // nothing.
            if (!messageEditText.isEnabled()) {
                pendingMessageBlocksInput = false;

                messageEditText.setHint(StringResources.message_hint);

                if ((messageEditText.getText() == null) || messageEditText.getText().toString().isEmpty()) {
                    if ((chatSlug != null) && (!chatSlug.isEmpty())) {
                        messageEditText.setText(SessionManager.getInstance().getSavedMessage(chatSlug));
                    }
                }

                messageOptionsLayout.setEnabled(true);
                messageEditText.setEnabled(true);
            }
        }

        Logger.debug("ChatviewRedesignedFragment", "chatMessagesCachingDebug:      - checkIfChatIsBlockedByPendingMessages() - _pendingMessageIsBlockingInput = " + pendingMessageBlocksInput);
        refreshSendButton();
    }

    private void refreshSendButton() {
        // Disabled while a pending message blocks input, the spam lock is active, or fullscreen
        // media is the target; otherwise it is enabled when there is non-blank text, a selected
        // sticker or staged media.
        if (pendingMessageBlocksInput || sendSpamProtectionActive || (desiredLayoutState == LayoutStateIdentifier.MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED)) {
            setSendButtonEnabled( false);
        } else {
            if (((messageEditText != null) && StringUtils.hasText(messageEditText.getText().toString())) || (lastSelectedStickerPosition[1] != -1) || (selectedMediaUri != null)) {
                setSendButtonEnabled( true);
            } else {
                setSendButtonEnabled( false);
            }
        }
    }

    private void resendPendingSticker() {
        // Runs 2 s after onResume to finish a sticker whose purchase was confirmed. A bought pack
        // is previewed; otherwise the purchase is requested again and checked 2 s later. The first
        // call marks a retry, and the next one clears the pending indices. The credit check uses
        // the first group's required credits, whatever group is pending.
        if ((pendingStickerPosition[0] != -1) && (pendingStickerPosition[1] != -1)) {
            // after buying a sticker it takes a while until it is ready to be shown in the preview
            final int requiredCredits = SessionRefresher.getInstance().getStickerGroups().get(0).getRequiredCredits();
            if (ChatDataManager.getInstance().getCreditBalance() >= requiredCredits) {
                try {
                    if ((SessionRefresher.getInstance() != null) && SessionRefresher.getInstance().isStickerGroupBought(pendingStickerPosition[0])) {
                        showStickerInPreview2(pendingStickerPosition[0], pendingStickerPosition[1]);
                        stickerRetryAttempted = false;
                    } else {
                        final StickerGroup stickerGroup = SessionRefresher.getInstance().getStickerGroups().get(pendingStickerPosition[0]);
                        final String slug = stickerGroup.getName().toLowerCase();
                        ChatDataManager.getInstance().buyStickerPack(slug, chatSlug);

                        UiHandlerProvider.getInstance().getHandler(UiHandlerProvider.getInstance().delayedHandlerId).postDelayed(() -> {
                            try {
                                if ((SessionRefresher.getInstance() != null) && SessionRefresher.getInstance().isStickerGroupBought(pendingStickerPosition[0])) {
                                    showStickerInPreview2(pendingStickerPosition[0], pendingStickerPosition[1]);
                                    // defines the pendingIndices as the lastSelectedIndices, to keep the correct selection in the StickerPicker
                                    lastSelectedStickerPosition[1] = pendingStickerPosition[1];
                                    lastSelectedStickerPosition[0] = pendingStickerPosition[0];
                                    // after a second try to resend the sticker, the pendingIndices are reset
                                    pendingStickerPosition[1] = -1;
                                    pendingStickerPosition[0] = -1;
                                }
                            } catch (Exception ignored) {
                            }
                        }, 2000);
                    }

                    if (stickerRetryAttempted) {
                        pendingStickerPosition[1] = -1;
                        pendingStickerPosition[0] = -1;
                    } else {
                        stickerRetryAttempted = true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    private int updateCharCounter() {
        // Returns the credit cost of the current message and updates the counter views. Staged
        // media counts as one full message of characters; a selected sticker adds its group's
        // count to the trimmed text length. Cost is messages rounded up times credits per message:
        // 230 characters at 100 per message give 3 messages, so 6 credits at 2 each. The help chat
        // and a non-positive characters-per-message value return 0 without touching the views,
        // avoiding division by zero.
        if (messageEditText != null) {
            int charCount = messageEditText.getText().toString().trim().length();
            if (selectedMediaUri != null) {
                charCount = SessionManager.getInstance().getCharactersPerMessage();
            } else if (lastSelectedStickerPosition[1] != -1) {
                charCount += FirebaseSharedState.stickerCharacterCount;
            }

            if (((chatUserProfile != null) && chatUserProfile.getSlug().equals("yoomee-help")) || SessionManager.getInstance().getCharactersPerMessage() <= 0)
                return 0;

            int messageAmount = charCount / SessionManager.getInstance().getCharactersPerMessage();

            if ((charCount % SessionManager.getInstance().getCharactersPerMessage()) > 0)
                messageAmount++;

            charCounterView.setLettersCount(charCount);

            final int messageCredits = messageAmount * DataServiceClient.getInstance().getCreditsPerMessage();
            charCountText.setText(String.valueOf(messageCredits));
            return messageCredits;
        }
        return 0;
    }

    /* -------------------------------------- */
    /* Methode: interface			       	   */
    /* -------------------------------------- */

    void showStickersNotFoundNotification() {
        // Shown when the sticker views cannot be built.
        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - makeStickersNotFoundNotification()");
        final Context context = MainActivity.getInstance();
        final String msgSubject = context.getString(StringResources.stickers_not_found_title);
        final String notificationMessage = context.getString(StringResources.stickers_not_found_message);
        final int backgroundColor = ContextCompat.getColor(MainActivity.getInstance(), AppColors.stickersNotFoundBackground);

        InAppMessageQueue.getInstance().showNotification(msgSubject, notificationMessage, backgroundColor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    onActivityResult()");
        // Skips only results with request code 0 or 1 that were cancelled without data; in that
        // case super is not called either. Gallery results need RESULT_OK and a data URI. Camera
        // results need RESULT_OK and rely on tempMediaUri from when the camera was launched. Both
        // go on to resizeImageForUpload2.
        if (((requestCode != 1) && (requestCode != 0)) || (resultCode != 0) || (data != null)) {
            ResultAction resultAction = ResultAction.fromInt(requestCode);

            if (resultAction != null) {
                switch (resultAction) {
                    case UserProfileTakePictureFromGallery:
                        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    onActivityResult() - UserProfileTakePictureFromGallery");

                        if (data != null) {
                            Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    onActivityResult() - data != null");

                            if (resultCode == Activity.RESULT_OK && (data.getData() != null)) {
                                Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    onActivityResult() - resultCode == Activity.RESULT_OK");
                                lastPickedFromGallery = true;
                                tempMediaUri = data.getData();
                                resizeImageForUpload2();
                            }
                        }
                        break;
                    case UserProfileTakePictureFromCamera:
                        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    onActivityResult() - UserProfileTakePictureFromCamera");

                        if ((resultCode == Activity.RESULT_OK) && (tempMediaUri != null)) {
                            Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    onActivityResult() - resultCode == Activity.RESULT_OK && last_selected_media_uri = " + tempMediaUri);
                            resizeImageForUpload2();
                        }
                        break;
                    default:
                        break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding the callback to this fragment as lifecycle owner makes it active only while the
        // fragment is started and removes it when the fragment is destroyed.
        super.onCreate(savedInstanceState);
        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - onCreate - _rootMotionLayout != null ? " + (rootMotionLayout != null));
        setHasOptionsMenu(true);

        // handle the hardware back press in this Fragment
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the chat menu with the avatar item hidden and disabled until
        // updateRightProfileIcon builds it. It falls back to the arguments for slug and title,
        // then uses the cached profile or requests it.
        super.onCreateOptionsMenu(menu, inflater);
        Logger.debug("ChatviewRedesignedFragment", "badgesDebug:    ChatviewRedesignedFragment - onCreateOptionsMenu - _userToChatWithSlug = " + chatSlug + " - _userToChatWith == null ? " + (chatUserProfile == null));
        inflater.inflate(MenuIds.menu_chatview, menu);
        rightProfileMenuItem = menu.findItem(ViewIds.menu_profile_icon);
        rightProfileMenuItem.setIcon(null);
        rightProfileMenuItem.setVisible(false); // is being set visible after loading the icon
        rightProfileMenuItem.setEnabled(false); // is being enabled again in updateRightProfileIcon

        if ((chatSlug == null) || (chatTitle == null)) {
            final Bundle receivedArgumentsBundle = getArguments();

            if ((receivedArgumentsBundle != null) && receivedArgumentsBundle.containsKey(Identifiers.ParameterKeysIdentifiers.param1.name())) {
                chatSlug = receivedArgumentsBundle.getString(Identifiers.ParameterKeysIdentifiers.param1.name());

                if (receivedArgumentsBundle.containsKey(Identifiers.ParameterKeysIdentifiers.param2.name())) {
                    chatTitle = receivedArgumentsBundle.getString(Identifiers.ParameterKeysIdentifiers.param2.name());
                }
            }
        }

        if (chatUserProfile == null) {
            chatUserProfile = SessionManager.getInstance().getUserProfile(chatSlug);
        }

        if (chatUserProfile == null) {
            ChatDataManager.getInstance().requestUserProfile(chatSlug, false);
        } else {
            updateRightProfileIcon(false);
        }

        styleMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // currentLayoutState returns to the default with every new view while desiredLayoutState
        // is kept, so onResume moves back to the previous panel without animation.
        currentLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
        Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - onCreateView - _currentLayoutState = " + currentLayoutState + " ; _desiredLayoutState = " + desiredLayoutState + " imageMessagesEnabled? " + FeatureSettings.getInstance().isImageMessagingEnabled());

        rootView = inflater.inflate(LayoutIds.fragment_chatview_redesigned, container, false);
        rootMotionLayout = rootView.findViewById(ViewIds.root_motion_layout);

        // ----------- header -----------
        headerRecycler = rootView.findViewById(ViewIds.header_recycler_view);
        LinearLayoutManager horizontalLayoutManagaer = new MyLinearLayoutManager(getActivity());
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecycler.setItemAnimator(null);
        headerRecycler.setLayoutManager(horizontalLayoutManagaer);
        // ----------- end of header -----------

        messagesRecycler = rootView.findViewById(ViewIds.messages_recycler_view);
        // The list starts invisible and 1 px high; revealMessagesRunnable fades it in and
        // onViewCreated switches it to WRAP_CONTENT.
        messagesRecycler.setAlpha(0F);
        messagesRecycler.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        messagesRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Tracks the list height to decide whether it may shrink. A height of 800 in a
                // root of 1600 and a parent of 1400 marks it shrinkable, and 1600 against both
                // marks it not. Measuring is skipped with the keyboard open, during a transition,
                // or while the sticker bar is current or desired.
                int newHeight = bottom-top;
                // do nothing, if nothing changed or rootView is not available
                if ((lastMessagesHeight == newHeight) || (!(v instanceof View))) {
                    return;
                }

                final ViewParent messagesRecyclerViewParent = ((View) v).getParent();

                // do nothing, if the messagesRecyclerView does not have a parent, which is of type view/could be rendered
                if (!(messagesRecyclerViewParent instanceof View)) {
                    return;
                }

                lastMessagesHeight = newHeight;
                final int rootViewsHeight = rootView.getHeight();
                final int parentHeight = ((View) messagesRecyclerViewParent).getHeight();

                Logger.debug("ChatviewRedesignedFragment", "_messagesListRecyclerView - onLayoutChange. top: " + top + " bottom: "+bottom+" oldTop: "+oldTop+" oldBottom: "+oldBottom+" rootViews height: "+rootViewsHeight+" parentHeight: "+parentHeight+" isKeyboardOpen? "+BaseFragment.isKeyboardOpen+" newHeight: "+newHeight+ " _transitionInProgress? "+transitionInProgressFlag.get());

                // calculation only possible while the keyboard is closed
                if (!BaseFragment.isKeyboardOpen && !transitionInProgressFlag.get() && (rootViewsHeight > 0) && (parentHeight > 0)) {
                    if ((currentLayoutState == LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED) || (desiredLayoutState == LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED)) {
                        // do nothing while the parent is the stickers_bar, because the stickersBarHeight would be used to calculate the messagesRecyclerHeight
                    } else {
                        //check if LayoutType has to be adjusted
                        if ((newHeight < rootViewsHeight) && (newHeight < parentHeight)) {
                            messagesListShrinkable = true;
                        } else if ((newHeight >= rootViewsHeight) && (newHeight >= parentHeight)) {
                            messagesListShrinkable = false;
                        }
                    }
                }

                // When the list shrank but still fills the root or the parent, it is set to
                // MATCH_PARENT unless the keyboard, a transition or the media preview is involved,
                // and over-scroll stays on. In every other case over-scroll is turned off.
                if ((rootViewsHeight > 0) && (oldBottom > bottom) && (newHeight >= rootViewsHeight || newHeight >= parentHeight)) {
                    if (!BaseFragment.isKeyboardOpen && !transitionInProgressFlag.get() && ((currentLayoutState != LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED) && (desiredLayoutState != LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED))) {
                        messagesRecycler.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                     }
                    messagesRecycler.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                } else {
                    messagesRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
            }
        });

        messagesLayoutManager = new MyLinearLayoutManager(getActivity());
        messagesLayoutManager.setAutoMeasureEnabled(true);
        messagesLayoutManager.setOrientation(RecyclerView.VERTICAL);
        messagesLayoutManager.setReverseLayout(true); // very important to display it in the first place this way
        messagesRecycler.setItemAnimator(null);
        messagesRecycler.setHasFixedSize(true);
        messagesRecycler.setLayoutManager(messagesLayoutManager);

        messagesRecycler.getLayoutParams().height = 1;
        messagesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite its name, this holds the last visible position, which in the reversed
                // list is the oldest message on screen.
                int currentFirstVisibleItem = messagesLayoutManager.findLastVisibleItemPosition();
                final int itemCount = messagesAdapter != null? messagesAdapter.getItemCount() : 0;

                // With a page size of 20 the threshold is 13 items while the list holds at most
                // one page, and 10 items after that.
                int loadingOffset = (int)((itemCount <= Log2.DateTextFormatter.getMessagesPageSize())? Math.round(Log2.DateTextFormatter.getMessagesPageSize() * 0.67d) :Math.round(Log2.DateTextFormatter.getMessagesPageSize() * 0.5d));

                // we should only request a new page, if it is more then 5 entries away
                if (Math.max(lastScrollPosition, currentFirstVisibleItem) - Math.min(lastScrollPosition, currentFirstVisibleItem) > 5) {
                    lastScrollPosition = currentFirstVisibleItem;

                    int topVisiblePositionOfLayoutManager = messagesLayoutManager.findFirstVisibleItemPosition();
                    final long lastDate = messagesAdapter.getLastDate();

                    // An older page is requested only when no request is running, the list is not
                    // at its newest entry, the first scroll to the end has happened, and the last
                    // offset differs from the adapter's last date. The oldest visible item must
                    // also be within the threshold of the end: with 40 items and threshold 10,
                    // position 30 or more qualifies. A request that fails to start clears the
                    // block again.
                    if (!lazyLoadBlocked && (topVisiblePositionOfLayoutManager > 0) && messagesScrolledToEnd && (lastOffsetTimestamp != lastDate) && (lastScrollPosition >= itemCount - loadingOffset)) {
                        lazyLoadBlocked = true;
                        Logger.debug("ChatviewRedesignedFragment", "lazyLoadingDebug3:     onScrolled() - lastSavedLastVisibleItemPosition " + lastScrollPosition + " with itemsCount = " + itemCount + " | loadingThreshold = " + loadingOffset + " | _lastUsedOffsetTimestamp = " + lastOffsetTimestamp + " | isLazyLoadBlocked = " + lazyLoadBlocked + " | lastDate = " + lastDate + " | " + new Date(lastDate * 1000));
                        if (requestConversationMessages(true)) {
                            fadeOverlay(true, true);
                        } else {
                            lazyLoadBlocked = false;
                        }
                    } else {
                        Logger.debug("ChatviewRedesignedFragment", "lazyLoadingDebug3:     onScrolled() - not requesting. lastSavedLastVisibleItemPosition " + lastScrollPosition + " with itemsCount = " + itemCount + " | loadingThreshold = " + loadingOffset + " | _lastUsedOffsetTimestamp = " + lastOffsetTimestamp + " | isLazyLoadBlocked = " + lazyLoadBlocked + " | lastDate = " + lastDate + " | " + new Date(lastDate * 1000));
                    }
                }
            }
        });

        newMessageBadge = rootView.findViewById(ViewIds.new_message_badge);

        toolbarContainer = rootView.findViewById(ViewIds.toolbar_container);

        stickerPreviewView = rootView.findViewById(ViewIds.sticker_preview);
        stickerGroupsRecycler = rootView.findViewById(ViewIds.sticker_groups_recycler_view);
        stickersViewPager = rootView.findViewById(ViewIds.stickers_view_pager);

        messageOptionsLayout = rootView.findViewById(ViewIds.toggle_message_options_button);
        messageOptionsIcon = rootView.findViewById(ViewIds.message_options_icon);
        cameraButton = rootView.findViewById(ViewIds.img_from_camera_btn);
        galleryButton = rootView.findViewById(ViewIds.img_from_gallery_btn);
        stickersButton = rootView.findViewById(ViewIds.show_stickers_btn);
        messageEditText = rootView.findViewById(ViewIds.message_edit_text);
        charCounterView = rootView.findViewById(ViewIds.circular_char_counter);
        spamProtectionLayout = rootView.findViewById(ViewIds.spam_protection_layout);
        spamProtectionLayout.setVisibility(View.GONE);
        charCountText = rootView.findViewById(ViewIds.char_count_text);
        sendMessageButton = rootView.findViewById(ViewIds.send_message_btn);

        final Drawable previousDrawable;

        // The image held by the previous view's fullscreenImageView is carried into the new view,
        // so an open image survives view recreation.
        if ((fullscreenImageView != null) && (fullscreenImageView.getDrawable() != null)) {
            previousDrawable = fullscreenImageView.getDrawable();
        } else {
            previousDrawable = null;
        }

        fullscreenImageView = rootView.findViewById(ViewIds.fullscreen_image_view);
        imageLoadingProgress = rootView.findViewById(ViewIds.image_loading_progress);
        fadeView = rootView.findViewById(ViewIds.fade_view);
        fadeTargetView = rootView.findViewById(ViewIds.fade_target_view);
        topProgressBar = rootView.findViewById(ViewIds.top_progress_bar);
        fullscreenImageView.setImageDrawable(previousDrawable);

        if (stickerGroupsRecycler.getItemAnimator() != null) {
            stickerGroupsRecycler.getItemAnimator().setChangeDuration(200);
        }
        subtitleRefreshHandler = new Handler(Looper.getMainLooper());

        return rootView;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        rightProfileMenuItem = null;
    }

    @Override
    public void onDestroyView() {
        // Releases views, adapters and handlers and unregisters the receivers registered in
        // onViewCreated. An error is logged rather than thrown, and it stops the remaining steps.
        super.onDestroyView();
        // lowering the number of references in memory
        try {
            rootView = null;
            rootMotionLayout = null;
            headerRecycler.setAdapter(null);
            headerRecycler = null;
            messagesRecycler.clearOnScrollListeners();
            messagesRecycler.setAdapter(null);
            messagesRecycler = null;
            newMessageBadge = null;
            toolbarContainer = null;
            stickerPreviewView = null;
            stickerGroupsRecycler.setAdapter(null);
            stickerGroupsRecycler = null;
            messageOptionsLayout = null;
            messageOptionsIcon = null;
            cameraButton = null;
            galleryButton = null;
            stickersButton = null;
            messageEditText = null;
            charCounterView = null;
            spamProtectionLayout = null;
            charCountText = null;
            sendMessageButton = null;
            fullscreenImageView = null;
            imageLoadingProgress = null;

            if (stickersViewPager != null) {
                // Removes pages one at a time from position 0, as many times as there were pages,
                // releasing a grid adapter when the page is a RecyclerView; an error on one page
                // is logged and the loop continues.
                int iterableCount = stickersPagerAdapter.getCount();
                for (int i = 0; i < iterableCount; i++) {
                    try {
                        if (stickersPagerAdapter.getCount() > 0) {
                            final View viewAtPosition_0 = stickersPagerAdapter.getPage(0);
                            if ((viewAtPosition_0 instanceof RecyclerView) && ((RecyclerView)viewAtPosition_0).getAdapter() instanceof StickerGridAdapter) {
                                ((StickerGridAdapter)(((RecyclerView)viewAtPosition_0).getAdapter())).release();
                            }
                            stickersPagerAdapter.removePage(stickersViewPager, 0);
                        }
                    } catch (final Throwable t) {
                        ErrorReporter.logException(t);
                    }
                }
                stickersViewPager.setAdapter(null);
            }
            stickersPagerAdapter = null;
            stickersViewPager = null;
            headerAdapter = null;
            messagesAdapter = null;
            if (stickerGroupsAdapter != null) {
                stickerGroupsAdapter.release();
                stickerGroupsAdapter = null;
            }
            chatUserProfile = null;

            if (delayedActionHandler != null) {
                delayedActionHandler.removeCallbacksAndMessages(null);
                delayedActionHandler = null;
            }

            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(blockUnblockReceiver);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(sendMessageFinishedReceiver);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(sendStickerFinishedReceiver);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(messagesListReceivedReceiver);
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(requestErrorReceiver);
        } catch (final Throwable t) {
            ErrorReporter.logException(t);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle presses on the action bar items
        if (item.getItemId() == ViewIds.menu_profile_icon) {
            if ((chatUserProfile != null) && StringUtils.hasText(chatUserProfile.getSlug()) && StringUtils.hasText(chatUserProfile.getDisplayName())) {
                Log2.DateTextFormatter.openUserProfile(chatUserProfile.getSlug(), chatUserProfile.getDisplayName(), true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Detaches listeners and saves the draft. The transition flag is cleared here because the
        // transition listener is removed and could not clear it later. The previewed sticker's
        // identifier is saved only with a draft; an invalid index is logged and the sticker is
        // dropped.
        super.onPause();
        toolbar.resetInnerLeftIcon2();
        transitionInProgressFlag.set(false);

        detachListeners();

        //save Message
        String messageToSave = null;
        String stickerIdentToSave = null;

        if ((chatSlug != null) && (!chatSlug.isEmpty()) && (messageEditText != null) && (messageEditText.getText() != null))
            messageToSave = messageEditText.getText().toString();

        if (messageToSave != null) {
            try {
                if ((previewStickerPosition[0] != -1) && (previewStickerPosition[1] != -1)) {
                    stickerIdentToSave = SessionRefresher.getInstance().getStickerGroups().get(previewStickerPosition[0]).getStickers().get(previewStickerPosition[1]).getIdentifier();
                }
            } catch (Exception ex) {
                ErrorReporter.logException(ex);
            }
        }
        Logger.debug("ChatviewRedesignedFragment", "saveMessageDebug:      - onPause() - messageToSave = " + messageToSave);

        SessionManager.getInstance().saveMessage(messageToSave, chatSlug, stickerIdentToSave);
    }

    @Override
    public void onResume() {
        // Restores state, attaches listeners, then loads profile, list and stickers. A stored
        // block change ends the method early and skips all of that loading for this resume.
        super.onResume();
        // set softInputMode for keyboard events here
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Logger.debug("ChatviewRedesignedFragment", "doubleMessageDebug:      - onResume - IS_SEND_BUTTON_SPAM_PROTECTION_ACTIVE = " + sendSpamProtectionActive);
        Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - onResume - _currentLayoutState = " + currentLayoutState + " ; _desiredLayoutState = " + desiredLayoutState);
        // The draft and sticker restore runs while listeners are still detached, so a restored
        // sticker preview starts moving only with the non-animated transition triggered further
        // down.
        restoreChatState();
        attachListeners();

        if (blockStatusChanged) {
            blockStatusChanged = false;
            // The notification needs the profile; without one the flag is still consumed.
            if (PageNavigator.getInstance().isAppInForeground() && (chatUserProfile != null)) {
                final HashMap<String, Object> hm = InAppMessageQueue.getInstance().getFactory().createBlockStatusChangedNotification(chatUserProfile);
                InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, hm);
            }
            return;
        }

        // Any panel change requested while paused, or reset in onCreateView, is applied without
        // animation.
        if (currentLayoutState != desiredLayoutState) {
            startLayoutTransition(false);
        }

        if ((chatSlug == null) || (chatTitle == null)) {
            final Bundle receivedArgumentsBundle = getArguments();

            if ((receivedArgumentsBundle != null) && receivedArgumentsBundle.containsKey(Identifiers.ParameterKeysIdentifiers.param1.name())) {
                chatSlug = receivedArgumentsBundle.getString(Identifiers.ParameterKeysIdentifiers.param1.name());

                if (receivedArgumentsBundle.containsKey(Identifiers.ParameterKeysIdentifiers.param2.name())) {
                    chatTitle = receivedArgumentsBundle.getString(Identifiers.ParameterKeysIdentifiers.param2.name());
                }
            }
        }

        if (chatUserProfile == null) {
            chatUserProfile = SessionManager.getInstance().getUserProfile(chatSlug);

            if (chatUserProfile == null) {
                ChatDataManager.getInstance().requestUserProfile(chatSlug, false);
            } else {
                updateToolbarValues2();
                updateHeaderAdapter();
                ChatDataManager.getInstance().refreshUserProfile(chatUserProfile, false);
                updateRightProfileIcon(false);
            }
        } else {
            updateToolbarValues2();
            updateHeaderAdapter();
            ChatDataManager.getInstance().refreshUserProfile(chatUserProfile, false);
        }

        if ((chatSlug != null) && (!chatSlug.isEmpty())) {
            // The slug is copied so the delayed refresh runs only if, 5 s later, the chat page is
            // current and the loaded profile still belongs to the same chat.
            final String slugCopy = chatSlug;
            if (delayedActionHandler == null)
                delayedActionHandler = new Handler(Looper.getMainLooper());


            delayedActionHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //make sure conditions are fitting, otherwise do not request chat conversation anymore
                    if (MainActivity.getInstance().isInForeground() && (PageNavigator.getInstance().getCurrentPage() == Identifiers.PageIdentifier.Page_Chat) && (chatUserProfile != null) && slugCopy.equals(chatUserProfile.getSlug())) {
                        ChatDataManager.getInstance().requestConversation(chatSlug);
                    }
                }
            }, 5000);
        }

        checkForListUpdate();
        checkIfChatIsBlockedByPendingMessages2();

        Logger.debug("ChatviewRedesignedFragment", "messagesMarkAsReadDebug:      - onResume() - calling _handleMarkingConversationAsReadByMe()");
        markConversationAsRead();

        // A failure while building the sticker views shows the not-found notice, and the focus
        // settings after it are skipped.
        try {
            initStickerViews2();
            messageEditText.setClickable(true);
            messageEditText.setFocusableInTouchMode(true);
            messageEditText.setFocusable(true);
        } catch (Exception ex) {
            Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - onResume - calling makeStickersNotFoundNotification()");
            showStickersNotFoundNotification();
        }

        // there is an unique case, of a sticker failing to send on the first try.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // safety checks for in case onDestroyView has been called or onResume has not been called in meanwhile (example: bottom navigation)
                if (isDetached() || isRemoving() || !isVisible()) {
                    return;
                }
                resendPendingSticker();

                refreshSendButton();
                updateMessageOptionsVisibility();
                updateCharCounter();
                PageNavigator.getInstance().hideProgress();
            } catch (Throwable ignored) {
            }
        }, 2000);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Switches the list to WRAP_CONTENT, removes its top padding, and registers the receivers
        // that must outlive onPause; onDestroyView unregisters them.
        super.onViewCreated(view, savedInstanceState);
        messagesRecycler.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        messagesRecycler.setPadding(messagesRecycler.getPaddingLeft(), 0, messagesRecycler.getPaddingRight(), messagesRecycler.getPaddingBottom());
        // set inputType, to improve keyboard events here
        if (messageEditText != null)
            messageEditText.setRawInputType(704592);

        // register listeners here to make sure they are registered at the first start up and after pressing the notification to restart the Fragment
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(blockUnblockReceiver, new IntentFilter("NOTIF_API_Block_Or_Unblock_User_Finished"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(sendMessageFinishedReceiver, new IntentFilter("NOTIF_API_POST_SEND_MESSAGE_CHAT_CONVERSATION_MESSAGES_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(sendStickerFinishedReceiver, new IntentFilter("NOTIF_API_POST_SEND_STICKER_CHAT_CONVERSATION_MESSAGES_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(messagesListReceivedReceiver, new IntentFilter("NOTIF_API_GET_CHAT_CONVERSATION_MESSAGES_LIST_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(requestErrorReceiver, new IntentFilter("NOTIF_API_REQUEST_ERROR"));
    }

    @Override
    public void setArguments(Bundle args) {
        // Captures slug and title as soon as arguments are set, so they are known before any
        // lifecycle callback runs.
        super.setArguments(args);

        if (args != null) {
            if (args.containsKey(Identifiers.ParameterKeysIdentifiers.param1.name())) {
                chatSlug = args.getString(Identifiers.ParameterKeysIdentifiers.param1.name());
            }
            if (args.containsKey(Identifiers.ParameterKeysIdentifiers.param2.name())) {
                chatTitle = args.getString(Identifiers.ParameterKeysIdentifiers.param2.name());
            }
        }
    }

    /* -------------------------------------- */
    /* Local Listener					 	   */
    /* -------------------------------------- */

    private final Runnable revealMessagesRunnable = new Runnable() {
        @Override
        public void run() {
            // Fades the invisible list in over 400 ms after 200 ms, or after 300 ms on low memory,
            // and jumps to the newest message. It does nothing once the list is visible or the
            // activity is not running.
            long revealAnimationDelay = MyApplication.getInstance().hasLowMemory() ? 300 : 200;

            if ((messagesRecycler != null) && (messagesRecycler.getAlpha() == 0F) && MainActivity.getInstance().isRunning()) {
                messagesRecycler.animate().alpha(1F).setStartDelay(revealAnimationDelay).setDuration(400).start();
                messagesLayoutManager.scrollToPosition(0);
            }
        }
    };


    /**
     * Assigned in the instance initializer below, which Java runs together with the field
     * initializers in textual order.
     */
    private final View.OnClickListener localClickListener;
    private final RecyclerView.OnScrollListener messagesScrollListener;

    private final MotionLayout.TransitionListener localTransitionListener;

    {
        // The alias makes the lambdas and anonymous classes refer to this fragment's fields
        // explicitly.
        final ChatviewRedesignedFragment fragment = this;

        localClickListener = view -> {
            // Clicks are ignored while the fragment is going away or a transition runs, and also
            // while a pending message blocks input, which includes badge taps.
            if ((fragment.getActivity() == null) || fragment.getActivity().isFinishing() || fragment.isDetached() || fragment.isRemoving() || fragment.transitionInProgressFlag.get())
                return;
            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localOnClickListener - _currentLayoutState = " + fragment.currentLayoutState + " ; _desiredLayoutState = " + fragment.desiredLayoutState);

            if (fragment.pendingMessageBlocksInput)
                return;

            if (view.getId() == ViewIds.new_message_badge) {
                fragment.messagesRecycler.scrollToPosition(0);
            } else if (view.getId() == ViewIds.toggle_message_options_button) {
                Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localOnClickListener - toggle_message_options_button triggered");
                // The options toggle acts only on a settled layout. It closes whichever panel is
                // open, resetting sticker or media state, or otherwise opens the options bar, with
                // media buttons when image messaging is enabled.
                if (fragment.currentLayoutState != fragment.desiredLayoutState)
                    return;
                switch (fragment.currentLayoutState) {
                    case OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED:
                    case OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED:
                        fragment.desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                        break;
                    case STICKERS_BAR_IS_EXPANDED:
                        fragment.desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                        fragment.resetStickerPreview(true);
                        break;
                    case STICKER_PREVIEW_IS_EXPANDED:
                    case STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD:
                        fragment.desiredLayoutState = LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED;
                        fragment.resetStickerPreview(false);
                        break;
                    case MEDIA_PREVIEW_IS_EXPANDED:
                    case MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD:
                        fragment.desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                        fragment.resetMediaPreview();
                        break;
                    case MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED:
                        fragment.desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                        fragment.resetMediaFullscreen();
                        break;
                    default:
                        if (FeatureSettings.getInstance().isImageMessagingEnabled()) {
                            fragment.desiredLayoutState = LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED;
                        } else {
                            fragment.desiredLayoutState = LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED;
                        }
                }
                fragment.startLayoutTransition(true);
            } else if (view.getId() == ViewIds.img_from_camera_btn) {
                if (!FeatureSettings.getInstance().isImageMessagingEnabled())
                    return;
                // The URI returned by takePhoto is where onActivityResult later expects the photo.
                fragment.lastPickedFromGallery = false;
                fragment.tempMediaUri = ImageLoader.getInstance().takePhoto(fragment, false);
                Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - _localOnClickListener - img_from_camera_btn triggered");
            } else if (view.getId() == ViewIds.img_from_gallery_btn) {
                if (!FeatureSettings.getInstance().isImageMessagingEnabled())
                    return;
                ImageLoader.getInstance().pickFromGallery(fragment, false);
                Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - _localOnClickListener - img_from_gallery_btn triggered");
            } else if (view.getId() == ViewIds.show_stickers_btn) {
                Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - _localOnClickListener - show_stickers_btn triggered");
                if (fragment.currentLayoutState != fragment.desiredLayoutState)
                    return;
                // Stickers open only from the options bar; both the sticker button and the
                // character counter need a settled layout.
                if ((fragment.currentLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED) || (fragment.currentLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED)) {
                    fragment.desiredLayoutState = LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED;
                    fragment.startLayoutTransition(true);
                }
            } else if (view.getId() == ViewIds.circular_char_counter) {
                Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - _localOnClickListener - circular_char_counter triggered");
                if (fragment.currentLayoutState != fragment.desiredLayoutState)
                    return;
                if ((fragment.currentLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED) || (fragment.currentLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED)) {
                    fragment.desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                    fragment.startLayoutTransition(true);
                }
            } else if (view.getId() == ViewIds.send_message_btn) {
                Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - _localOnClickListener - send_message_btn triggered");
                // Sending needs no spam lock, a settled layout and a loaded profile. Staged media
                // wins over a previewed sticker, which wins over text. A gallery image is sent
                // without a thumbnail array, while a camera image passes its own URI as thumbnail.
                if (sendSpamProtectionActive)
                    return;
                if (fragment.currentLayoutState != fragment.desiredLayoutState)
                    return;
                if (fragment.chatUserProfile == null)
                    return;
                final String text = fragment.messageEditText.getText().toString();

                boolean sendMessageSuccessful = false;

                if (fragment.selectedMediaUri != null && FeatureSettings.getInstance().isImageMessagingEnabled()) {
                    final Uri[] mediaUris = new Uri[1];
                    mediaUris[0] = fragment.selectedMediaUri;

                    if (fragment.lastPickedFromGallery) {
                        sendMessageSuccessful = fragment.sendMedia(mediaUris, fragment.chatUserProfile, text, null);
                    } else {
                        sendMessageSuccessful = fragment.sendMedia(mediaUris, fragment.chatUserProfile, text, mediaUris);
                    }
                } else if (fragment.previewStickerPosition[0] != -1 && fragment.previewStickerPosition[1] != -1) {
                    final StickerGroup selectedStickerGroup = SessionRefresher.getInstance().getStickerGroups().get(fragment.previewStickerPosition[0]);

                    // An unusable sticker group ends the click silently. The group is stored for
                    // resetAfterSend even when the send did not start.
                    if (selectedStickerGroup.isUsable()) {
                        sendMessageSuccessful = fragment.sendStickerMessage(fragment.chatUserProfile, fragment.previewStickerPosition[0], fragment.previewStickerPosition[1], text);
                        fragment.pendingStickerGroup = fragment.previewStickerPosition[0];
                    } else
                        return;
                } else {
                    sendMessageSuccessful = fragment.sendTextMessage(fragment.chatUserProfile, text);
                }

                // A started send collapses the panels back to the text field.
                if (sendMessageSuccessful) {
                    fragment.refreshSendButton();
                    fragment.desiredLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                    fragment.startLayoutTransition(true);
                }
            }
        };
        messagesScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the new-message badge as soon as the newest entry is first visible.
                if ((messagesLayoutManager != null) && (messagesLayoutManager.findFirstVisibleItemPosition() == 0) && (newMessageBadge.getVisibility() != View.GONE)) {
                    newMessageBadge.setVisibility(View.GONE);
                }
            }
        };
        localTransitionListener = new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                Logger.debug("ChatviewRedesignedFragment", "transitionDebugChange:      - _localTransitionListener - onTransitionChange");
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentStateId) {
                Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted");

                // Keeps the state being left; the page-list receiver checks it before scrolling to
                // the newest message.
                fragment.lastCompletedLayoutState = fragment.currentLayoutState;

                if (currentStateId == ViewIds.edittext_expanded) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = edittext_expanded");
                    fragment.currentLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED;
                } else if (currentStateId == ViewIds.edittext_expanded_with_gallery) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = edittext_expanded_with_gallery");
                    fragment.currentLayoutState = LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED_WITH_GALLERY;
                } else if (currentStateId == ViewIds.options_expanded) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = options_expanded");
                    fragment.currentLayoutState = LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED;
                } else if (currentStateId == ViewIds.options_expanded_with_media) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = options_expanded");
                    fragment.currentLayoutState = LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED;
                } else if (currentStateId == ViewIds.stickers_expanded) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = stickers_expanded");
                    fragment.currentLayoutState = LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED;
                } else if (currentStateId == ViewIds.sticker_preview_expanded) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = sticker_preview_expanded");
                    fragment.currentLayoutState = LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED;
                } else if (currentStateId == ViewIds.sticker_preview_expanded_with_keyboard) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = sticker_preview_expanded_with_keyboard");
                    fragment.currentLayoutState = LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD;
                } else if (currentStateId == ViewIds.media_preview_expanded) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = media_preview_expanded");
                    fragment.currentLayoutState = LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED;
                    // The media preview states refresh the counter on arrival, so the one-message
                    // media charge is shown.
                    fragment.updateCharCounter();
                } else if (currentStateId == ViewIds.media_preview_expanded_with_keyboard) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = media_preview_expanded_with_keyboard");
                    fragment.currentLayoutState = LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED_WITH_KEYBOARD;
                    fragment.updateCharCounter();
                } else if (currentStateId == ViewIds.media_fullscreen_expanded) {
                    Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionCompleted - currentStateId = media_preview_expanded_with_keyboard");
                    fragment.currentLayoutState = LayoutStateIdentifier.MEDIA_MESSAGE_FULLSCREEN_VIEW_IS_EXPANDED;
                }
                // An end id not listed above keeps the previous state but still clears the flag,
                // so clicks and new transitions are accepted again.
                fragment.transitionInProgressFlag.set(false);
                fragment.updateMessageOptionsVisibility();
                // request focus at the end of the transition, if there is still text in the input-field
                if ((fragment.messageEditText != null) && (fragment.messageEditText.getVisibility() == View.VISIBLE) && (fragment.messageEditText.getText() != null) && ((fragment.messageEditText.getText().toString() != null))) {
                    fragment.updateCharCounter();

                    if (!fragment.messageEditText.getText().toString().isEmpty()) {
                        fragment.messageEditText.requestFocus();
                    }
                }
            }

            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionStarted. _currentLayoutState = " + fragment.currentLayoutState + " ; _desiredLayoutState = " + fragment.desiredLayoutState);
                fragment.transitionInProgressFlag.set(true);

                // for these target states (except when leaving the MediaPreview) the fixed height of the messages list is reset at the start of the transition
                if ((fragment.currentLayoutState != LayoutStateIdentifier.MEDIA_PREVIEW_IS_EXPANDED) && (fragment.desiredLayoutState == LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED) ||
                        (fragment.desiredLayoutState == LayoutStateIdentifier.MESSAGE_EDITTEXT_IS_EXPANDED_WITH_GALLERY) ||
                        (fragment.desiredLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED) ||
                        (fragment.desiredLayoutState == LayoutStateIdentifier.STICKER_PREVIEW_IS_EXPANDED_WITH_KEYBOARD) ||
                        ((fragment.currentLayoutState == LayoutStateIdentifier.STICKERS_BAR_IS_EXPANDED) && ((fragment.desiredLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_ACTIVATED) || (fragment.desiredLayoutState == LayoutStateIdentifier.OPTIONS_BAR_IS_EXPANDED_MEDIA_MESSAGES_DEACTIVATED)))) {
                    if (fragment.messagesRecycler != null) {
                        // Only a list already measured as shrinkable gets WRAP_CONTENT at the
                        // start of the transition.
                        if (fragment.messagesListShrinkable) {
                            Logger.debug("ChatviewRedesignedFragment", "transitionDebug:      - _localTransitionListener - onTransitionStarted. height set");
                            fragment.messagesRecycler.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    }
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
            }
        };
    }

    private final TextWatcher messageTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button check doubles as a test that the view exists. A typing event goes out
            // only when characters were inserted, not on deletions.
            if (sendMessageButton != null) {
                refreshSendButton();
                updateMessageOptionsVisibility();

                // signal that the user is writing
                if ((chatSlug != null) && !chatSlug.isEmpty() && (count > 0)) {
                    ChatDataManager.getInstance().sendWritingEvent(chatSlug);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field allows one line and any text up to five, so the field grows with the
            // draft.
            final boolean noMessageGiven = messageEditText.getText().toString().length() <= 0;
            Logger.debug("ChatviewRedesignedFragment", "fontScaleDebug:      - afterTextChanged - usedFontScale = "+getResources().getConfiguration().fontScale);
            messageEditText.setMaxLines((noMessageGiven ? 1 : 5));
            updateCharCounter();
        }
    };
}
