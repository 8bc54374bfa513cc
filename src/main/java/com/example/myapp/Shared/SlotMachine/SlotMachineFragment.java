/*
 * Runs a three-reel slot game screen: onResume shows a progress view and, after a short delay,
 * asks UserDataManager for the casino status, and the status broadcast then builds the buttons,
 * the eight digit counter wheels and the three reels and fades the cards in. A spin tap checks the
 * credit balance and requests a start play; the start-play broadcast stores the three stop
 * positions and spins the reels with random delays. When every reel has stopped, initM sends a
 * play confirmation, and the confirmation broadcast picks a result sound and posts a win message.
 * The game values live in static fields that onPause resets to "not loaded", and several
 * single-thread executors poll until the counters and reels have finished so that the button and
 * the animations can continue.
 */
package com.example.myapp.Shared.SlotMachine;

import a0.FeatureFlags;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataAdapter.Responses.CasinoGetStatusResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.CasinoPostConfirmPlayResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.CasinoPostStartPlayResponse;
import com.example.myapp.HandlerProvider;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import com.example.myapp.UserInterface.Shared.ColorButton;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.SlotMachineMedia;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.example.myapp.Analytics.ErrorReporter;

import data.UserDataManager;
import w.LocationPermissions;

import notifications.NotificationCenter;

public class SlotMachineFragment extends MyFragmentBase  {
    /**
     * Tag used for every DebugLog line written by this class.
     */
    public static final String TAG = "SlotMachineFragment";
    private View _rootView;
    /**
     * The three left counter wheels show the digits of the maximum win, from the array built in
     * _update_counter_cells with length 3.
     */
    private CounterWheelView wheelCounterView_left_1;
    private CounterWheelView wheelCounterView_left_2;
    private CounterWheelView wheelCounterView_left_3;
    /**
     * The five right counter wheels show the digits of the credit balance, from the array built in
     * _update_counter_cells with length 5.
     */
    private CounterWheelView wheelCounterView_right_1;
    private CounterWheelView wheelCounterView_right_2;
    private CounterWheelView wheelCounterView_right_3;
    private CounterWheelView wheelCounterView_right_4;
    private CounterWheelView wheelCounterView_right_5;
    /**
     * The three game reels, rebuilt each time _init_game_recycler_views runs and stopped at the
     * stop_position_wheel values.
     */
    private ReelWheelView wheelView_left;
    private ReelWheelView wheelView_middle;
    private ReelWheelView wheelView_right;
    /**
     * Looked up again in set_play_mode, so the label can be set before _initButtons has attached
     * the click listener.
     */
    private ColorButton spinButton;
    /**
     * Kept in a field so that _stopStartCountersAnimationWhenGameRollingIsFinished and onPause can
     * shut the poller down.
     */
    private ScheduledExecutorService sesCountersAnimationWhenGameRollingIsFinished;
    /**
     * Guard so that a call to _enable_spinButton_when_rolling_is_finished while a poller is marked
     * as running returns at once.
     */
    private boolean _enable_spinButton_when_rolling_is_finished_running;
    /**
     * Poller started by _animate_game when the counters were busy; kept so that the stop method
     * and onPause can shut it down.
     */
    private ScheduledExecutorService sesAnimationWhenCountersAreFinished;
    /**
     * Source of the random jitter in the reel and counter start delays.
     */
    private Random random;
    /**
     * Reel size in pixels, written by _adjust_views_measurements from the display size.
     */
    public static int wheelHeight;
    public static int wheelWidth;
    /**
     * True until a start-play response arrives; onPause uses it together with a_game_started to
     * confirm a play that was started but never confirmed.
     */
    private boolean last_game_confirmed = true;
    private boolean a_game_started = false;
    private TextView introVoucherText;

    private int showIntroVoucherDesc = 4;

    private SlotSoundManager slotMachineSoundManager;
    /**
     * Speaker icons, decoded once on a background thread in init_sounds and then reused by the
     * toggle.
     */
    private Bitmap bmpVolumeOn;
    private Bitmap bmpVolumeOff;
    /**
     * Picks between the "from_start" and "from_menu" event ids; onPause resets it to false.
     */
    public static boolean is_auto_redirected_from_main_fragment_to_play_free=false;
    /**
     * Positions the reels scroll to in init_game_cells; onPause resets them to 0.
     */
    private static int init_stop_position_wheel_1=0;
    private static int init_stop_position_wheel_2=0;
    private static int init_stop_position_wheel_3=0;
    /**
     * Reel results from the start-play response, -1 until one arrives; checkForWin compares them
     * with 0 to 4.
     */
    private static int stop_position_wheel_1=-1;
    private static int stop_position_wheel_2=-1;
    private static int stop_position_wheel_3=-1;
    /**
     * The value -1 marks "not loaded yet"; _update_counter_cells reacts to a negative balance or a
     * maximum of 0 or less by requesting the counters again.
     */
    private static int  _price_hearts_to_play=-1;
    private static int _balance_hearts_count=-1;
    private static int _max_hearts_to_win=-1;
    /**
     * Set only through set_play_mode; when true, the spin click skips the credit check.
     */
    private static boolean _game_play_mode_free=false;
    /**
     * Reel labels from the status response, handed to each ReelWheelView.
     */
    private static int[] slotItemHeartNumbers = null;

    /**
     * One "finished" flag per counter wheel, indexes 0 to 2 for the left wheels and 3 to 7 for the
     * right ones; each wheel's index callback sets its own entry to true.
     */
    private boolean[] counter_finishes={true,true,true,true,true,true,true,true};
    /**
     * Set at the end of _init_counter_recycler_views; _update_counter_cells moves no digits until
     * it is true.
     */
    private boolean counters_initialised = false;

    // Casino
    public static final String[] adjust_casino_action_events = {
            "ID_Casino_free_game_from_start",
            "ID_Casino_pay_game_from_start",
            "ID_Casino_free_game_from_menu",
            "ID_Casino_pay_game_from_menu",
            "ID_Casino_not_show_on_start"
    };
    // Casino
    public static final String[] adjust_casino_view_events = {
            "ID_Casino_show_from_menu",
            "ID_Casino_show_from_start",
    };


    /**
     * Fired when the credit balance request finishes, including the requests that
     * _update_counter_cells sends for a missing balance or maximum.
     */
    private BroadcastReceiver _handleCounterBalanceLoaded = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            _update_counter_cells();
        }
    };

    /**
     * Main setup path: runs when the casino status request started in onResume finishes, and
     * builds the whole game from the response.
     */
    private BroadcastReceiver _handleCasinoStatusLoaded = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every receiver here reads its response from the same extra key.
            Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

            // The instanceof test also rejects null, so any other payload type leaves the screen
            // unchanged.
            if(data != null && data instanceof CasinoGetStatusResponse) {
                CasinoGetStatusResponse commonResponse = (CasinoGetStatusResponse)data;

                _price_hearts_to_play=commonResponse.getPrice();
                _max_hearts_to_win=commonResponse.getMax_win();
                slotItemHeartNumbers=commonResponse.getLabels();
                // Called before _initButtons, which works because set_play_mode looks the spin
                // button up by itself.
                set_play_mode(commonResponse.isFree_game());

                // The order matters: the reels and counters must exist before
                // _adjust_views_measurements reads their layout params, and before init_game_cells
                // and _update_counter_cells scroll them.
                _initButtons();
                _init_counter_recycler_views();
                _init_game_recycler_views(slotItemHeartNumbers);
                _adjust_views_measurements();
                init_game_cells();
                _update_counter_cells();
                _init_all();

                // The view event is sent only when the user reached the screen without the
                // automatic redirect.
                if (!is_auto_redirected_from_main_fragment_to_play_free) {
                    triggerAdjustEventsForCasinoGame(adjust_casino_view_events[0],false);
                }
                LinearLayout linearLayoutSlotReels = _rootView.findViewById(R.id.slotReelsCard);
                View slotTerms = _rootView.findViewById(R.id.slotTerms);
                ColorButton textViewSlotMachineDoNotShow=(ColorButton)_rootView.findViewById(R.id.textView_slot_machine_do_not_show);

                // The progress view starts fading out 50 ms later and the cards fade in 200 ms
                // after that, so the reveal begins about 250 ms after the response.
                linearLayoutSlotReels.postDelayed(() -> hideProgressThenFadeIn(linearLayoutSlotReels, slotTerms, textViewSlotMachineDoNotShow), 50);
            }
        }

        // Hides the progress view first so that it does not overlap the cards while they fade in.
        private void hideProgressThenFadeIn(LinearLayout linearLayoutSlotReels, View slotTerms, ColorButton textViewSlotMachineDoNotShow) {
            _displayProgress(false);

            _rootView.postDelayed(() -> fadeInCasinoViews(linearLayoutSlotReels, slotTerms, textViewSlotMachineDoNotShow), 200);
        }

        // All three views fade from alpha 0 to 1 together, undoing the alpha 0 set in onResume.
        private void fadeInCasinoViews(LinearLayout linearLayoutSlotReels, View slotTerms, ColorButton textViewSlotMachineDoNotShow) {
            fade_View(linearLayoutSlotReels, true);
            fade_View(slotTerms, true);
            fade_View(textViewSlotMachineDoNotShow, true);
        }

    };

    /**
     * Handles the start-play response: marks the game as started but unconfirmed, stores the three
     * stop positions and the cost, refreshes the counters and then spins the reels.
     */
    private BroadcastReceiver _handleCasinoPostStartPlayLoaded = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            if(data != null && data instanceof CasinoPostStartPlayResponse) {
                CasinoPostStartPlayResponse commonResponse = (CasinoPostStartPlayResponse)data;
                SlotMachineFragment.this.last_game_confirmed = false;
                SlotMachineFragment.this.a_game_started = true;
                stop_position_wheel_1=commonResponse.getResult().getCoil_one();
                stop_position_wheel_2=commonResponse.getResult().getCoil_two();
                stop_position_wheel_3=commonResponse.getResult().getCoil_three();
                _price_hearts_to_play=commonResponse.getCost();
                // Reloads the balance from UserDataManager so that the right counters show the
                // value after the play was charged.
                _update_counter_cells();

                // Posted through a keyed handler, so HandlerProvider.removeAllCallbacks in onPause
                // cancels the spin if the user leaves within the 300 ms.
                HandlerProvider.getInstance().getHandler(HandlerProvider.getInstance().casinoStartPlayKey).postDelayed(
                        () -> startGameAnimation(), 300
                );
            }
        }
        private void startGameAnimation() {
            _animate_game();
        }
    };

    /**
     * Handles the confirmation that initM sends once all reels have stopped; only then is the
     * result sound played and the win message posted.
     */
    private BroadcastReceiver _handleCasinoPostConfirmPlayLoaded = new BroadcastReceiver () {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
            if(data != null && data instanceof CasinoPostConfirmPlayResponse) {
                SlotMachineFragment.this.last_game_confirmed = true;
                UserDataManager userDataManager = UserDataManager.getInstance();
                // Without a cached play result no sound and no win message are produced, but the
                // price and the play mode are still refreshed.
                if (userDataManager.getCasinoPlayResult()!=null)
                    checkForWin(userDataManager.getCasinoPlayResult().getProfit());
                // The next price comes from the cached status, so the button label shows the cost
                // of the following paid game.
                _price_hearts_to_play=userDataManager.getCasinoStatus().getPrice();
                set_play_mode(false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds only the static parts here; the game views are built later, in the status
        // receiver or in the layout callback below.
        _rootView = inflater.inflate(R.layout.fragment_slot_machine, container, false);

        //displaying progress animation
        _displayProgress(true);

        introVoucherText = _rootView.findViewById(R.id.textView_slot_machine_intro_voucher);

        // Defers the heavy sound and counter setup until the first layout pass, so that the views
        // have sizes and the first frame is not held up.
        _rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the listener so this runs only once
                _rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Waits 50 ms on a background thread, loads the media and sounds, and schedules
                // the counter setup 300 ms later on the same executor.
                ScheduledExecutorService sesInit = Executors.newSingleThreadScheduledExecutor();
                sesInit.schedule(() -> initSoundsAfterLayout(sesInit), 50, TimeUnit.MILLISECONDS);
            }

            private void initSoundsAfterLayout(ScheduledExecutorService sesInit) {
                try {
                    // Lowest priority, so that the preload does not compete with the UI thread for
                    // the CPU.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                    SlotMachineMedia.MediaPreloader.preload();

                    slotMachineSoundManager = new SlotSoundManager();
                    slotMachineSoundManager.loadSounds();

                    sesInit.schedule(() -> initCounterWheels(), 300, TimeUnit.MILLISECONDS);
                } catch (Throwable handledException) {
                    ErrorReporter.report(handledException);
                }
            }

            private void initCounterWheels() {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                    // Checked before posting and again inside the post, because the fragment can
                    // be removed between the two.
                    if (!isDetached() && !isRemoving()) {
                        _rootView.post(() -> {
                            if (!isDetached() && !isRemoving())
                                _init_counter_recycler_views();
                        });
                    }
                } catch (Throwable handledException) {
                    ErrorReporter.report(handledException);
                }
            }
        });

        // Opens the casino terms, and the tap gives haptic feedback.
        _rootView.findViewById(R.id.slotTerms).setOnClickListener(v -> {
            ViewUtils.openCasinoTerms(true);
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        });

        LinearLayout linearLayoutSlotReels = _rootView.findViewById(R.id.slotReelsCard);
        ViewUtils.applyCardStyle(linearLayoutSlotReels,false);

        random = new Random();

        // Each counter is built only while its field is null, so clearing the fields here makes
        // the next setup build new counters on this newly inflated root view.
        wheelCounterView_left_1=null;
        wheelCounterView_left_2=null;
        wheelCounterView_left_3=null;

        wheelCounterView_right_1=null;
        wheelCounterView_right_2=null;
        wheelCounterView_right_3=null;
        wheelCounterView_right_4=null;
        wheelCounterView_right_5=null;

        return _rootView;
    }

    /**
     * Colours the spin button and attaches the click logic; it is called from the status receiver
     * once the status values are known.
     */
    private void _initButtons(){
        // spin button
        Context context = getLifecycleActivity().getApplicationContext();
        int colorIdSpin;
        if (context != null) {
            // The grey fallback is used only when no context is available.
            colorIdSpin = ContextCompat.getColor(context, R.color.lov_color_complementary_two);
        } else {
            colorIdSpin = Color.GRAY; // fallback color
        }

        spinButton = (ColorButton) _rootView.findViewById(R.id.smalColorButton_spin);

        // Each tap either shows a credit warning or requests a start play; the outcome arrives
        // later through _handleCasinoStartPlayLoaded.
        spinButton.setOnClickListener(v -> {
            // prevent double click
            if (spinButton != null && spinButton.isEnabled() == false)
                return;

            // Taps are also ignored while any reel is rolling or any counter is still flagged as
            // unfinished.
            if (!_check_if_game_rollers_finished() || !_check_if_counters_finished())
                return;

            UserDataManager userDataManager =UserDataManager.getInstance();
            // Example: with a balance of 5, a price of 10 and paid mode, the credit warning is
            // shown and no request is sent.
            if (userDataManager.getCreditBalance() < _price_hearts_to_play && !_game_play_mode_free){
                _make_credits_warning_message();
                updateIntroVoucherText(false);
            }
            else {
                // The event index follows the entry path and the mode: index 0 or 1 after the
                // redirect, index 2 or 3 from the menu, the even index being the free game.
                if (is_auto_redirected_from_main_fragment_to_play_free) {
                    if (_game_play_mode_free)
                        triggerAdjustEventsForCasinoGame(adjust_casino_action_events[0],true);
                    else
                        triggerAdjustEventsForCasinoGame(adjust_casino_action_events[1],true);
                }
                else {
                    if (_game_play_mode_free)
                        triggerAdjustEventsForCasinoGame(adjust_casino_action_events[2],true);
                    else
                        triggerAdjustEventsForCasinoGame(adjust_casino_action_events[3],true);
                }
                // to prevent double click
                _set_SpinButton_Enabled(false);
                userDataManager.requestCasinoStartPlay();
            }

            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        });
        spinButton.setColor(colorIdSpin);
    }

    @Deprecated
    public static void triggerAdjustEventsForCasinoGame(String adjust_casino_action_event, boolean with_Price_hearts_to_play_as_parameter) {

    }

    private void _make_credits_warning_message() {
        // The warning carries an action that opens the buy-credits page.
        HashMap<NotificationArgs, Object> param = NotificationCenter.getInstance().getMessageFactory().createCreditsWarning(
                () -> NavigationController.getInstance().navigateTo(PageIdentifier.Page_BuyCredits, null));
        NotificationCenter.getInstance().postNotification(NotificationIdentifier.Unspecified, param);
    }

    private void _make_notification_message(int profit) {
        // Posted after every confirmed play, including a play with no match, and carries the
        // profit from the cached play result.
        HashMap<NotificationArgs, Object> param = NotificationCenter.getInstance().getMessageFactory().createWinMessage(profit);
        NotificationCenter.getInstance().postNotification(NotificationIdentifier.Unspecified, param);
    }

    /**
     * The order of the tests matters: three zeros come before two, two before one, and the triples
     * of 1 to 4 are reached only when no reel shows 0. For example, (0,3,0) plays the two-zeros
     * sound, (2,2,2) the three-twos sound and (1,2,3) the no-match sound.
     */
    private void checkForWin(int profit) {
        if (stop_position_wheel_1 == 0 && stop_position_wheel_2 == 0 && stop_position_wheel_3 == 0) {
            if (slotMachineSoundManager!=null)
                slotMachineSoundManager.playThreeZerosSound();
        }
        else if ((stop_position_wheel_1 == 0 && stop_position_wheel_2 == 0)
                || (stop_position_wheel_1 == 0 && stop_position_wheel_3 == 0)
                || (stop_position_wheel_2 == 0 && stop_position_wheel_3 == 0)) {
            // two of the three wheels stopped at 0
            if (slotMachineSoundManager!=null)
                slotMachineSoundManager.playTwoZerosSound();
        }
        else if (stop_position_wheel_1 == 0 || stop_position_wheel_2 == 0 || stop_position_wheel_3 == 0) {
            // exactly one wheel stopped at 0
            if (slotMachineSoundManager!=null)
                slotMachineSoundManager.playOneZeroSound();
        }
        else if (stop_position_wheel_1 == 1 && stop_position_wheel_3 == 1 && stop_position_wheel_2 == 1) {
            if (slotMachineSoundManager!=null)
                slotMachineSoundManager.playThreeOnesSound();
        }
        else if (stop_position_wheel_1 == 2 && stop_position_wheel_3 == 2 && stop_position_wheel_2 == 2) {
            if (slotMachineSoundManager!=null)
                slotMachineSoundManager.playThreeTwosSound();
        }
        else if (stop_position_wheel_1 == 3 && stop_position_wheel_3 == 3 && stop_position_wheel_2 == 3) {
            if (slotMachineSoundManager!=null)
                slotMachineSoundManager.playThreeThreesSound();
        }
        else if (stop_position_wheel_1 == 4 && stop_position_wheel_3 == 4 && stop_position_wheel_2 == 4) {
            if (slotMachineSoundManager!=null)
                slotMachineSoundManager.playThreeFoursSound();
        }
        else {
            if (slotMachineSoundManager!=null)
                slotMachineSoundManager.playNoMatchSound();
        }

        // After a play the mode is always paid, so the label switches to the play-again text with
        // the price.
        set_play_mode(false);
        _make_notification_message(profit);
        updateIntroVoucherText(false);
    }

    /**
     * Static, so it outlives the instance; set when redirecting to the buy-credits page and
     * cleared in onDestroy.
     */
    private static boolean fragment_is_waiting_to_buy = false;

    private void _redirect_to_buy_hearts_overlay() {
        fragment_is_waiting_to_buy = true;
        NavigationController navigationController =NavigationController.getInstance();
        navigationController.navigateTo(PageIdentifier.Page_BuyCredits, null);
    }

    /**
     * Does nothing when the button does not exist yet or the fragment has no activity; otherwise a
     * disabled button turns grey and an enabled one takes the accent colour.
     */
    private void _set_SpinButton_Enabled(boolean isEnabled){
        if (spinButton!=null&&getLifecycleActivity() != null) {
            spinButton.setEnabled(isEnabled);
            if (!isEnabled) {
                int disabledColor = ContextCompat.getColor(MainActivity.getInstance(), R.color.btn_notActive_gray);
                spinButton.setColor(disabledColor);
            }
            else {
                int colorIdSpin = ContextCompat.getColor(MainActivity.getInstance(), R.color.lov_color_redesign_accent_two);
                spinButton.setColor(colorIdSpin);
            }
        }
    }

    /**
     * Sets up the button that turns showing this screen at start-up on or off, with a label that
     * always matches the stored setting.
     */
    private void init_do_not_show_again_text_button() {
        ColorButton textViewSlotMachineDoNotShow=(ColorButton)_rootView.findViewById(R.id.textView_slot_machine_do_not_show);

        // [ ] Nicht mehr anzeigen
        textViewSlotMachineDoNotShow.setTextColor(ContextCompat.getColor(MainActivity.getInstance(),R.color.lov_color_complementary_two));
        textViewSlotMachineDoNotShow.setColor(Color.WHITE);

        SharedPreferences prefs = LocationPermissions.getPreferences();
        if (prefs != null) {
            Boolean auto_show_casino = prefs.getBoolean("auto_show_casino", true);
            // Re-storing the current value with update_date true stamps today's date and the
            // current api key, which hasToShowCasinoPage then reads to skip showing the screen
            // again soon.
            SlotMachineFragment.store_casino_settings(MainActivity.getInstance(), true, auto_show_casino);

            if(auto_show_casino) textViewSlotMachineDoNotShow.setText(getString(R.string.freecredits_dontshowstart_button));
            else textViewSlotMachineDoNotShow.setText(getString(R.string.freecredits_showatstart_button));
        }

        textViewSlotMachineDoNotShow.setOnClickListener(v -> {
            ColorButton colorButton = (ColorButton) v;
            // The current state is taken from the label text, not from the preferences, so the
            // label must stay in step with what was stored.
            boolean is_show_now = colorButton.getText().toString().contains(getString(R.string.freecredits_dontshowstart_button));
            if (is_show_now) {
                // Turning the display off stores false without touching the date; turning it back
                // on stores true.
                SlotMachineFragment.store_casino_settings(MainActivity.getInstance(), false, false);
                colorButton.setText(getString(R.string.freecredits_showatstart_button));
                triggerAdjustEventsForCasinoGame(adjust_casino_action_events[4],false);
            }
            else {
                SlotMachineFragment.store_casino_settings(MainActivity.getInstance(), false, true);
                colorButton.setText(getString(R.string.freecredits_dontshowstart_button));
            }

            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        });
    }

    /**
     * Puts the reels back at their start positions; the 550, 600 and 650 ms delays make them
     * settle one after another from left to right.
     */
    private void init_game_cells() {
        if (slotMachineSoundManager!=null)
           slotMachineSoundManager.setGameFinished(false);

        // Resets every reel through one static call before the scrolls below are posted.
        ReelWheelView.resetAll();

        wheelView_left.getRecyclerView().postDelayed(
                () -> wheelView_left.scrollToPosition(init_stop_position_wheel_1,1),
                550
        );
        wheelView_middle.getRecyclerView().postDelayed(
                () -> wheelView_middle.scrollToPosition(init_stop_position_wheel_2,1),
                600
        );
        wheelView_right.getRecyclerView().postDelayed(
                () -> wheelView_right.scrollToPosition(init_stop_position_wheel_3,1),
                650
        );
    }

    /**
     * Applies the stored sound setting and wires the speaker toggle and the close button.
     */
    private void init_sounds() {
        SharedPreferences prefs = LocationPermissions.getPreferences();
        // With no preferences or no sound manager yet, the manager keeps its own default.
        if (prefs!=null&&slotMachineSoundManager!=null)
            slotMachineSoundManager.setSoundEnabled(prefs.getBoolean("sound_on", true));

        final ImageView viewSpeaker = _rootView.findViewById(R.id.imageView_speaker);

        viewSpeaker.setOnClickListener(v -> {
            if (slotMachineSoundManager!=null) {
                // The toggle stores the new value right away, so the next visit starts with the
                // same sound state.
                if (slotMachineSoundManager.isSoundEnabled()) {
                    ((ImageView) v).setImageBitmap(bmpVolumeOff);
                    store_casino_settings(MainActivity.getInstance(), false);
                    slotMachineSoundManager.setSoundEnabled(false);
                }
                else {
                    ((ImageView) v).setImageBitmap(bmpVolumeOn);
                    store_casino_settings(MainActivity.getInstance(), true);
                    slotMachineSoundManager.setSoundEnabled(true);
                }
            }
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        });

        View viewCloseCasino = _rootView.findViewById(R.id.imageView_close_casino);
        // Leaving goes through the activity's back handling, which runs onPause and so confirms
        // any unconfirmed play.
        viewCloseCasino.setOnClickListener(v -> {
            // jump back to the previous view
            if (MainActivity.getInstance().isActivityRunning()) {
                MainActivity.getInstance().onBackPressed();
            }
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        });

        // Decodes the icons off the UI thread and only posts the final setImageBitmap back to it.
        ScheduledExecutorService sesInit = Executors.newSingleThreadScheduledExecutor();
        sesInit.schedule(() -> {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

                // The bitmaps are decoded once and kept for later calls.
                if (bmpVolumeOn==null)
                    bmpVolumeOn = ViewUtils.decodeBitmap(getResources(), R.drawable.ic_volume_on);
                if (bmpVolumeOff==null)
                    bmpVolumeOff = ViewUtils.decodeBitmap(getResources(), R.drawable.ic_volume_off);

                if (slotMachineSoundManager!=null) {
                    boolean isOn = slotMachineSoundManager.isSoundEnabled();
                    slotMachineSoundManager.setSoundEnabled(isOn);

                    viewSpeaker.post(() -> {
                        if (isOn) {
                            viewSpeaker.setImageBitmap(bmpVolumeOn);
                        }
                        else {
                            viewSpeaker.setImageBitmap(bmpVolumeOff);
                        }
                    });
                }
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }

        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Writes the text only while MainActivity reports that it is running.
     */
    private void setIntroVoucherText(String line) {

        if (MainActivity.getInstance().isActivityRunning()) {
            introVoucherText.setText(line);
        }
    }

    /**
     * Whatever the argument, the text view ends up GONE.
     */
    private void updateIntroVoucherText(boolean initOrShowNextIntroText) {
        UserDataManager.getInstance().getIntroVoucher();

        // the intro voucher text is not displayed
        introVoucherText.setVisibility(View.GONE);
    }

    /**
     * Writes nothing when no user is logged in; otherwise it stores the auto_show_casino flag and
     * the api key, plus today's date as yyyy-MM-dd when update_date is true, and commits the
     * changes at once.
     */
    public static void store_casino_settings(Context context, boolean update_date, boolean show_now_false_show_later) {
        if (UserDataManager.getInstance().getLoginData()!=null) {
            String lastApiKey = UserDataManager.getInstance().getLoginData().getApiKey();
            String currentDate = ViewUtils.formatDate(new Date(), "yyyy-MM-dd");
            SharedPreferences prefs = LocationPermissions.getPreferences();
            SharedPreferences.Editor edit = prefs.edit();
            if (update_date) edit.putString("last_date", currentDate);
            edit.putBoolean("auto_show_casino", show_now_false_show_later);
            edit.putString("api_key", lastApiKey);
            edit.commit();
        }
    }

    /**
     * Same login guard as the method above; stores sound_on together with the current api key.
     */
    public static void store_casino_settings(Context context, boolean sound_on) {
        if (UserDataManager.getInstance().getLoginData()!=null) {
            String lastApiKey = UserDataManager.getInstance().getLoginData().getApiKey();
            SharedPreferences prefs = LocationPermissions.getPreferences();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("sound_on", sound_on);
            edit.putString("api_key", lastApiKey);
            edit.commit();
        }
    }

    /**
     * Returns true only when both answers are true: userAnswer is the stored auto_show_casino
     * flag, and technicalAnswer becomes false when the same user was shown the screen within about
     * a day, when the bonus game is enabled but its level is 0 or less, or when there is no status
     * or it offers no free game.
     */
    public static boolean hasToShowCasinoPage () {
        boolean result=true;
        UserDataManager userDataManager = UserDataManager.getInstance();

        boolean technicalAnswer=true;
        // Starts as false, so when no preferences exist the screen is not shown.
        boolean userAnswer=false;

        if (userDataManager!=null) {
            // load last date from prefs
            SharedPreferences prefs = LocationPermissions.getPreferences();
            if (prefs!=null) {
                String last_date = prefs.getString("last_date", null);
                // The default "null" never matches a real api key, so a missing key skips the date
                // check.
                String last_apiKey = prefs.getString("api_key", "null");
                boolean auto_show_casino = prefs.getBoolean("auto_show_casino", true);

                userAnswer = auto_show_casino;

                if (userDataManager.getLoginData() != null) {
                    String currentApiKey = userDataManager.getLoginData().getApiKey();

                    // The date check applies only to the user whose api key was stored together
                    // with that date.
                    if (last_date != null && !last_date.equals("null") && last_apiKey.equals(currentApiKey)) {
                        Date lastdate = ViewUtils.parseDate(last_date, "yyyy-MM-dd");
                        if (lastdate != null) {
                            // Both calendars use the same time zone; the second one is then set
                            // from the parsed date.
                            Calendar currentcaldate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
                            Calendar lastcaldate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
                            lastcaldate.setTimeInMillis(lastdate.getTime());

                            // Compares day-of-year values only. Example: a date stored on day 100
                            // and a check on day 101 gives a difference of 1, so the screen is not
                            // shown; on day 102 the difference is 2 and it is shown.
                            if (Math.abs(currentcaldate.get(Calendar.DAY_OF_YEAR) - lastcaldate.get(Calendar.DAY_OF_YEAR)) <= 1) {
                                // casino is called on the same day or the next
                                DebugLog.log(TAG, "hasToShowCasinoPage false - already forwarded");

                                technicalAnswer = false;
                            }
                        }
                    }
                }
            }

            if (FeatureFlags.isBonusGameEnabled() && userDataManager.getBonusGameLevel() <= 0) {
                DebugLog.log(TAG, "hasToShowCasinoPage false - bonus game not unlocked");
                technicalAnswer = false;
            }

            if (userDataManager.getCasinoStatus()==null || !userDataManager.getCasinoStatus().isFree_game()) {
                DebugLog.log(TAG, "hasToShowCasinoPage false - isFree_game false or null");
                technicalAnswer = false;
            }
        }

        DebugLog.log(TAG, "hasToShowCasinoPage technicalAnswer: " + technicalAnswer + " userAnswer: " + userAnswer);

        // Either answer being false gives false.
        if(!technicalAnswer || !userAnswer) {
            result = false;
        }

        return result;
    }

    /**
     * True only when all eight counter flags are set.
     */
    boolean _check_if_counters_finished(){
        if (counter_finishes[0]&&counter_finishes[1]&&counter_finishes[2]&&
                counter_finishes[3]&&counter_finishes[4]&&counter_finishes[5]&&
                counter_finishes[6]&&counter_finishes[7]) {
            return true;
        }
        return false;
    }

    /**
     * The spin button starts disabled, and the poller turns it on once the counters and reels are
     * idle; this runs after the status response has built those views.
     */
    void _init_all(){
        // spin button
        if (spinButton!=null) {
            _set_SpinButton_Enabled(false);
            _enable_spinButton_when_rolling_is_finished();
        }

        init_do_not_show_again_text_button();
        init_sounds();
    }

    /**
     * Builds each counter wheel that is still null; the last argument steps by 20 from 0 to 140
     * across the eight wheels.
     */
    void _init_counter_recycler_views() {
        if (wheelCounterView_left_1==null) {
            // Each callback sets the flag for its own wheel and redraws that wheel.
            WheelCallbacks.IndexCallback idxListener_1 = (pos) -> {
                counter_finishes[0] = true;
                if (wheelCounterView_left_1 != null && wheelCounterView_left_1.getRecyclerView() != null)
                    wheelCounterView_left_1.getRecyclerView().invalidate();
            };
            wheelCounterView_left_1 = new CounterWheelView(_rootView, idxListener_1, R.id.left_counter_wheel1, 0);
        }

        if (wheelCounterView_left_2==null) {
            WheelCallbacks.IndexCallback idxListener_2 = (pos) -> {
                counter_finishes[1] = true;
                if (wheelCounterView_left_2 != null && wheelCounterView_left_2.getRecyclerView() != null)
                    wheelCounterView_left_2.getRecyclerView().invalidate();
            };
            wheelCounterView_left_2 = new CounterWheelView(_rootView, idxListener_2, R.id.left_counter_wheel2, 20);
        }

        if (wheelCounterView_left_3==null) {
            WheelCallbacks.IndexCallback idxListener_3 = (pos) -> {
                counter_finishes[2] = true;
                if (wheelCounterView_left_3 != null && wheelCounterView_left_3.getRecyclerView() != null)
                    wheelCounterView_left_3.getRecyclerView().invalidate();
            };
            wheelCounterView_left_3 = new CounterWheelView(_rootView, idxListener_3, R.id.left_counter_wheel3, 40);
        }

        if (wheelCounterView_right_1==null) {
            WheelCallbacks.IndexCallback idxListener_4 = (pos) -> {
                counter_finishes[3] = true;
                if (wheelCounterView_right_1 != null && wheelCounterView_right_1.getRecyclerView() != null)
                    wheelCounterView_right_1.getRecyclerView().invalidate();
            };
            wheelCounterView_right_1 = new CounterWheelView(_rootView, idxListener_4, R.id.right_counter_wheel1, 60);
        }

        if (wheelCounterView_right_2==null) {
            WheelCallbacks.IndexCallback idxListener_5 = (pos) -> {
                counter_finishes[4] = true;
                if (wheelCounterView_right_2 != null && wheelCounterView_right_2.getRecyclerView() != null)
                    wheelCounterView_right_2.getRecyclerView().invalidate();
            };
            wheelCounterView_right_2 = new CounterWheelView(_rootView, idxListener_5, R.id.right_counter_wheel2, 80);
        }

        if (wheelCounterView_right_3==null) {
            WheelCallbacks.IndexCallback idxListener_6 = (pos) -> {
                counter_finishes[5] = true;
                if (wheelCounterView_right_3 != null && wheelCounterView_right_3.getRecyclerView() != null)
                    wheelCounterView_right_3.getRecyclerView().invalidate();
            };
            wheelCounterView_right_3 = new CounterWheelView(_rootView, idxListener_6, R.id.right_counter_wheel3, 100);
        }

        if (wheelCounterView_right_4==null) {
            WheelCallbacks.IndexCallback idxListener_7 = (pos) -> {
                counter_finishes[6] = true;
                if (wheelCounterView_right_4 != null && wheelCounterView_right_4.getRecyclerView() != null)
                    wheelCounterView_right_4.getRecyclerView().invalidate();
            };
            wheelCounterView_right_4 = new CounterWheelView(_rootView, idxListener_7, R.id.right_counter_wheel4, 120);
        }

        if (wheelCounterView_right_5==null) {
            WheelCallbacks.IndexCallback idxListener_8 = (pos) -> {
                counter_finishes[7] = true;
                if (wheelCounterView_right_5 != null && wheelCounterView_right_5.getRecyclerView() != null)
                    wheelCounterView_right_5.getRecyclerView().invalidate();
            };
            wheelCounterView_right_5 = new CounterWheelView(_rootView, idxListener_8, R.id.right_counter_wheel5, 140);
        }

        // Set only after all eight wheels exist, because _update_counter_cells dereferences each
        // of them.
        counters_initialised = true;
    }

    /**
     * Creates a new set of three reels on each call, each with a callback that passes its reel
     * index to initM.
     */
    void _init_game_recycler_views(int[] slotItemHeartNumbers){
        // initM(0) plays all three stop sounds and runs the finish check as soon as the reels are
        // built.
        initM(0);

        WheelCallbacks.IndexCallback idxListener1= (pos) -> {
            initM(1);
        };
        wheelView_left = new ReelWheelView(_rootView, idxListener1, R.id.wheel1 ,
                slotItemHeartNumbers);

        WheelCallbacks.IndexCallback idxListener2= (pos) -> {
            initM(2);
        };
        wheelView_middle = new ReelWheelView(_rootView, idxListener2, R.id.wheel2 ,
                slotItemHeartNumbers);

        WheelCallbacks.IndexCallback idxListener3= (pos) -> {
            initM(3);
        };
        wheelView_right = new ReelWheelView(_rootView, idxListener3, R.id.wheel3 ,
                slotItemHeartNumbers);
    }

    /**
     * Sizes the reels from the screen. Example: 1080 by 1920 px at density 3 gives a gap of
     * (int)(15.5) = 15 px; 90% of the width is 972, so each reel is (972-15-15)/3 = 314 px wide
     * and 1920*25/100 = 480 px high.
     */
    private void _adjust_views_measurements(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int pixel =  (int) (5 * getResources().getDisplayMetrics().density + 0.5f); // 5dp in pixels
        int width_reduced_10_percent= width*90/100;
        int  height_math = height*25/100;

        wheelHeight=height_math;
        wheelWidth=(width_reduced_10_percent-pixel-pixel)/3;

        RelativeLayout.LayoutParams cv1Layoutparams = (RelativeLayout.LayoutParams)
                wheelView_left.getRecyclerView().getLayoutParams();
        cv1Layoutparams.width=wheelWidth;
        cv1Layoutparams.height=wheelHeight;

        RelativeLayout.LayoutParams cv2Layoutparams = (RelativeLayout.LayoutParams)
                wheelView_middle.getRecyclerView().getLayoutParams();
        cv2Layoutparams.width=wheelWidth;
        cv2Layoutparams.height=wheelHeight;
        // The middle and right reels get the gap as a left margin, so the three reels and the two
        // gaps fill about 90% of the width.
        cv2Layoutparams.leftMargin=pixel;

        RelativeLayout.LayoutParams cv3Layoutparams = (RelativeLayout.LayoutParams)
                wheelView_right.getRecyclerView().getLayoutParams();
        cv3Layoutparams.width=wheelWidth;
        cv3Layoutparams.height=wheelHeight;
        cv3Layoutparams.leftMargin=pixel;

        // Posted so that the right counter has been laid out; before layout getWidth returns 0 and
        // the right margin would be lost.
        wheelCounterView_right_1.getRecyclerView().post(() -> {
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
                return;
            LinearLayout layoutParamsCounter = _rootView.findViewById(R.id.ll_right_counter_block);

            LinearLayout.LayoutParams cv6Layoutparams = (LinearLayout.LayoutParams) layoutParamsCounter.getLayoutParams();
            cv6Layoutparams.rightMargin = wheelCounterView_right_1.getRecyclerView().getWidth();

            TextView tView = _rootView.findViewById(R.id.tv_right_counter_block_title);

            String title = MyApplication.getInstance().getResources().getString(R.string.freecredits_tile_current_balance);
            tView.setText(ViewUtils.formatText(title, tView.getTextSize()));
        });
    }

    /**
     * Sets the title font and text, then hides the intro voucher text.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textViewSlotMachineTitle=(TextView)_rootView.findViewById(R.id.textView_slot_machine_title);
        ViewUtils.setFont(textViewSlotMachineTitle, R.font.source_sans_pro_bold);

        String text = getResources().getString(R.string.freecredits_tile_header);
        textViewSlotMachineTitle.setText(ViewUtils.formatText(text, textViewSlotMachineTitle.getTextSize()));

        updateIntroVoucherText(true);
    }

    @Override
    public void onDestroy() {
        // Clears the static buy flag so that a later instance does not start out waiting for a
        // purchase.
        fragment_is_waiting_to_buy = false;

        if (slotMachineSoundManager!=null)
            slotMachineSoundManager.release();
        super.onDestroy();
    }

    /**
     * Stops the sounds and pollers, cancels every pending keyed post (reel spins, the delayed
     * start and the button enable), confirms an unconfirmed play, unregisters the receivers and
     * resets the static game state.
     */
    @Override
    public void onPause(){
        if (slotMachineSoundManager!=null)
            slotMachineSoundManager.release();
        _stopStartAnimationWhenCountersAreFinished();
        _stopStartCountersAnimationWhenGameRollingIsFinished();
        HandlerProvider.getInstance().removeAllCallbacks();
        // A play that was started but whose confirmation was never sent, for example because the
        // user left mid-spin, is confirmed here so that its result is still reported.
        if (!last_game_confirmed&&a_game_started){
            UserDataManager userDataManager =UserDataManager.getInstance();
            if (userDataManager.getCasinoPlayResult()!=null)
                userDataManager.requestCasinoPlayConfirmation(userDataManager.getCasinoPlayResult().getId());
        }
        super.onPause();

        // Unregister to receive messages.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCounterBalanceLoaded);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCasinoStatusLoaded);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCasinoPostStartPlayLoaded);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCasinoPostConfirmPlayLoaded);

        // Resetting the statics makes the next visit start from "not loaded", so
        // _update_counter_cells requests fresh values instead of showing old ones.
        is_auto_redirected_from_main_fragment_to_play_free=false;
        init_stop_position_wheel_1 = 0;
        init_stop_position_wheel_2 = 0;
        init_stop_position_wheel_3 = 0;
        stop_position_wheel_1=-1;
        stop_position_wheel_2=-1;
        stop_position_wheel_3=-1;
        _price_hearts_to_play=-1;
        _balance_hearts_count=-1;
        _max_hearts_to_win=-1;
        _game_play_mode_free=false;
        slotItemHeartNumbers=null;
    }

    /**
     * Fading in sets alpha 0, makes the view visible and animates it to 1 over 700 ms after a 30
     * ms delay; fading out takes 170 ms with acceleration and then makes the view GONE.
     */
    void fade_View(View view, boolean incoming){
        if (incoming) {
            view.setAlpha(0.0f);
            // Make the view visible.
            view.setVisibility(View.VISIBLE);
            // Start the animation.
            view.animate().alpha(1f).setDuration(700).setStartDelay(30);
        }
        else {
            view.animate()
                    .alpha(0f)
                    .setDuration(170)
                    .setStartDelay(0)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The view is made GONE only while the activity is running and the
                            // fragment still has a context.
                            if (MainActivity.getInstance().isActivityRunning() && SlotMachineFragment.this.getContext() != null) {
                                view.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancelled fade-out still hides the view, as if it had finished.
                            onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    /**
     * Splits a number into its decimal digits and adds zeros at the front up to digits_length.
     * Example: (42, 5) gives the digits [4,2], then three zeros are inserted at indexes 0, 1 and
     * 2, which yields [0,0,0,4,2]. Callers keep num between 0 and 10^digits_length - 1.
     */
    int[] convert_int_to_single_digits(int num, int digits_length){
        int[] digits = null;
        final char[] numInChars = Integer.toString(num).toCharArray();
        digits = new int[numInChars.length];
        for (int i = 0; i < numInChars.length; ++i) {
            digits[i] = Character.digit(numInChars[i], 10);
        }
        ArrayList<Integer> mylist = new ArrayList<Integer>();
        for(int i=0;i<digits.length;i++){
            mylist.add(digits[i]);
        }
        int how_many_0_to_add = digits_length-mylist.size();
        for (int i = 0; i < Math.abs(how_many_0_to_add); i++) {
            // Inserting at index i on each pass keeps all the zeros ahead of the digits.
            mylist.add(i, 0);
        }

        int[] int_array = new int[mylist.size()];
        for(int i=0;i<mylist.size();i++){
            int_array[i]=mylist.get(i);
        }
        return int_array;
    }

    void initM(int index){
        // plays the reel stop sound and confirms the play once all reels have stopped
        _rootView.post(() -> {
            if (slotMachineSoundManager!=null) {
                if (index == 0) {
                    slotMachineSoundManager.playReelStopSoundLeft();
                    slotMachineSoundManager.playReelStopSoundMiddle();
                    slotMachineSoundManager.playReelStopSoundRight();
                } else if (index == 1)
                    slotMachineSoundManager.playReelStopSoundLeft();
                else if (index == 2)
                    slotMachineSoundManager.playReelStopSoundMiddle();
                else if (index == 3)
                    slotMachineSoundManager.playReelStopSoundRight();

                // Resets the playback rate that the reel spins had set to 3.33, 6.66 or 9.99.
                slotMachineSoundManager.setPlaybackRate(6.66F);
                slotMachineSoundManager.bindView(_rootView);

                // Only the callback of the last reel to stop finds all three idle, so the
                // confirmation is sent once per game while the manager still reports the game as
                // running.
                if (_check_if_game_rollers_finished()) {
                    if (this.slotMachineSoundManager.isGameRunning()) {
                        UserDataManager userDataManager = UserDataManager.getInstance();
                        int playResultId = -1;
                        // Confirmation is sent only when the play result id is above 0, and it
                        // stays -1 when no result is cached.
                        if (userDataManager.getCasinoPlayResult() != null) playResultId = userDataManager.getCasinoPlayResult().getId();

                        if (playResultId > 0) {
                            userDataManager.requestCasinoPlayConfirmation(playResultId); //confirm play
                            DebugLog.log(TAG, "bandit/conf " + playResultId);
                        }
                    }

                    // Marking the game finished keeps later callbacks from confirming the same
                    // play again.
                    slotMachineSoundManager.stopSpinSound();
                    slotMachineSoundManager.setGameFinished(true);
                }
            }
        });
    }

    /**
     * False while any reel is missing or still rolling.
     */
    boolean _check_if_game_rollers_finished(){
        if (wheelView_left!=null&&!wheelView_left.isRolling()&&wheelView_middle!=null&&!wheelView_middle.isRolling()&&wheelView_right!=null&&!wheelView_right.isRolling())
            return true;
        return false;
    }

    /**
     * Starts the spin sound and the button-enable poller, then starts each reel on its own keyed
     * handler after a random delay; when the counters report busy, the spin is handed to the
     * counters poller instead.
     */
    private void _animate_game(){
        if (_check_if_counters_finished()) {
            if (slotMachineSoundManager!=null) {
                slotMachineSoundManager.resetSounds();
                slotMachineSoundManager.playSpinSound();
            }
            _enable_spinButton_when_rolling_is_finished();

            // nextInt(70)+30 gives a delay of 30 to 99 ms for the left reel; the middle reel gets
            // 300 to 699 ms and the right reel 500 to 1299 ms, so the reels usually start from
            // left to right.
            int delay=random.nextInt(100-30)+30;
            {
                HandlerProvider.getInstance().getHandler(HandlerProvider.getInstance().leftWheelKey).postDelayed(
                        () -> {
                            if (wheelView_left != null) {
                                if (!MainActivity.getInstance().isFinishing()) {
                                    // Each reel sets its own playback rate just before it starts:
                                    // 3.33, 6.66 and 9.99 from left to right.
                                    slotMachineSoundManager.setPlaybackRate(3.33f);
                                    // Spins from the current position to the stop position
                                    // received in the start-play response.
                                    wheelView_left.spinTo(stop_position_wheel_1, wheelView_left.getCurrentPosition(), true);

                                }
                            }
                        }, delay
                );
            }

            delay=random.nextInt(700-300)+300;
            {
                HandlerProvider.getInstance().getHandler(HandlerProvider.getInstance().middleWheelKey).postDelayed(
                        () -> {
                            if (wheelView_middle != null) {
                                if (!MainActivity.getInstance().isFinishing()) {
                                    slotMachineSoundManager.setPlaybackRate(6.66f);
                                    wheelView_middle.spinTo(stop_position_wheel_2, wheelView_middle.getCurrentPosition(), true);
                                }
                            }
                        }, delay
                );
            }

            delay=random.nextInt(1300-500)+500;
            {
                HandlerProvider.getInstance().getHandler(HandlerProvider.getInstance().rightWheelKey).postDelayed(
                        () -> {
                            if (wheelView_right != null) {
                                if (!MainActivity.getInstance().isFinishing()) {
                                    slotMachineSoundManager.setPlaybackRate(9.99f);
                                    wheelView_right.spinTo(stop_position_wheel_3, wheelView_right.getCurrentPosition(), true);
                                }
                            }
                        }, delay
                );
            }
        }
        else
            _startAnimationWhenCountersAreFinished();
    }

    /**
     * Showing only sets the alpha back to 1; hiding fades the container out and makes it GONE, so
     * it stays GONE until something makes it visible again.
     */
    private void _displayProgress(boolean show) {
        if (show) {
            _rootView.findViewById(R.id.slotMachine_matches_progress_container).setAlpha(1f);
            return;
        }

        fade_View(_rootView.findViewById(R.id.slotMachine_matches_progress_container), false);
    }

    /**
     * Polls once a second on a background thread; once the counters and reels are idle it stops
     * the other pollers, enables the button after 1600 ms through a keyed handler that onPause
     * cancels, and shuts itself down.
     */
    private void _enable_spinButton_when_rolling_is_finished(){
        if (_enable_spinButton_when_rolling_is_finished_running)
            return;

        _enable_spinButton_when_rolling_is_finished_running =true;
        ScheduledExecutorService runnerForEnablingSpinButton = Executors.newSingleThreadScheduledExecutor();
        runnerForEnablingSpinButton.scheduleAtFixedRate(() -> {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                if (_check_if_counters_finished() && _check_if_game_rollers_finished())
                    MainActivity.getInstance().runOnUiThread(() -> {
                        _stopStartCountersAnimationWhenGameRollingIsFinished();
                        _stopStartAnimationWhenCountersAreFinished();
                        HandlerProvider.getInstance().getHandler(HandlerProvider.getInstance().spinButtonKey).postDelayed(
                                () -> {
                                    _set_SpinButton_Enabled(true);
                                }, 1600);

                        try {
                            if (!runnerForEnablingSpinButton.isShutdown()) {
                                runnerForEnablingSpinButton.shutdown();
                            }
                        } catch (Throwable handledException) {
                            ErrorReporter.report(handledException);
                        }
                    });
            } catch (Throwable handledException) {
                ErrorReporter.report(handledException);
            }
            // Cleared at the end of each tick.
            _enable_spinButton_when_rolling_is_finished_running = false;
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * The default call reloads the balance from UserDataManager first.
     */
    private void _update_counter_cells() {
        _update_counter_cells(true);
    }

    /**
     * Updates the counter digits only when the balance is between 0 and 99999, the maximum win is
     * between 1 and 999, the counters are idle and already built; otherwise the first matching
     * else-if fixes the value or waits. If only the build is missing, no branch runs and a later
     * call has to retry.
     */
    private void _update_counter_cells(boolean init_balance_hearts) {
        UserDataManager userDataManager = UserDataManager.getInstance();

        if (init_balance_hearts) _balance_hearts_count = userDataManager.getCreditBalance();

        if (_balance_hearts_count<=99999&&_max_hearts_to_win<=999&&_balance_hearts_count>=0 && _max_hearts_to_win > 0 && _check_if_counters_finished() && counters_initialised) {
            // Example: a balance of 1234 and a maximum of 50 give [0,1,2,3,4] for the right wheels
            // and [0,5,0] for the left wheels.
            int[] balanceCount_value = convert_int_to_single_digits(_balance_hearts_count, 5);
            int[] maxHearts_value = convert_int_to_single_digits(_max_hearts_to_win, 3);


            if(wheelCounterView_left_1 == null || !counters_initialised) {
                _init_counter_recycler_views();
            }

            // Each wheel starts after a random 30 to 399 ms plus its own start delay, so the
            // digits settle at slightly different times.
            wheelCounterView_left_1.getRecyclerView().post(() -> {
                int delay = random.nextInt(400-30)+30;
                wheelCounterView_left_1.getRecyclerView().postDelayed(
                        () -> {
                            if (wheelCounterView_left_1 != null)
                                wheelCounterView_left_1.scrollTo(maxHearts_value[0], wheelCounterView_left_1.getCurrentPosition(), true);
                        }, delay + wheelCounterView_left_1.getStartDelay()
                );

            });

            wheelCounterView_left_2.getRecyclerView().post(() -> {
                int delay = random.nextInt(400-30)+30;
                wheelCounterView_left_2.getRecyclerView().postDelayed(
                        () -> {
                            if (wheelCounterView_left_2 != null)
                                wheelCounterView_left_2.scrollTo(maxHearts_value[1], wheelCounterView_left_2.getCurrentPosition(), true);
                        }, delay + wheelCounterView_left_2.getStartDelay()
                );
            });

            wheelCounterView_left_3.getRecyclerView().post(() -> {
                int delay = random.nextInt(400-30)+30;
                wheelCounterView_left_3.getRecyclerView().postDelayed(
                        () -> {
                            if (wheelCounterView_left_3 != null)
                                wheelCounterView_left_3.scrollTo(maxHearts_value[2], wheelCounterView_left_3.getCurrentPosition(), true);
                        }, delay + wheelCounterView_left_3.getStartDelay()
                );
            });

            wheelCounterView_right_1.getRecyclerView().post(() -> {
                int delay = random.nextInt(400-30)+30;
                wheelCounterView_right_1.getRecyclerView().postDelayed(
                        () -> {
                            if (wheelCounterView_right_1 != null)
                                wheelCounterView_right_1.scrollTo(balanceCount_value[0], wheelCounterView_right_1.getCurrentPosition(), true);
                        }, delay + wheelCounterView_right_1.getStartDelay()
                );
            });

            wheelCounterView_right_2.getRecyclerView().post(() -> {
                int delay = random.nextInt(400-30)+30;
                wheelCounterView_right_2.getRecyclerView().postDelayed(
                        () -> {
                            if (wheelCounterView_right_2 != null)
                                wheelCounterView_right_2.scrollTo(balanceCount_value[1], wheelCounterView_right_2.getCurrentPosition(), true);
                        }, delay + wheelCounterView_right_2.getStartDelay()
                );
            });

            wheelCounterView_right_3.getRecyclerView().post(() -> {
                int delay = random.nextInt(400-30)+30;
                wheelCounterView_right_3.getRecyclerView().postDelayed(
                        () -> {
                            if (wheelCounterView_right_3 != null)
                                wheelCounterView_right_3.scrollTo(balanceCount_value[2], wheelCounterView_right_3.getCurrentPosition(), true);
                        }, delay + wheelCounterView_right_3.getStartDelay()
                );
            });

            wheelCounterView_right_4.getRecyclerView().post(() -> {
                int delay = random.nextInt(400-30)+30;
                wheelCounterView_right_4.getRecyclerView().postDelayed(
                        () -> {
                            if (wheelCounterView_right_4 != null)
                                wheelCounterView_right_4.scrollTo(balanceCount_value[3], wheelCounterView_right_4.getCurrentPosition(), true);
                        }, delay + wheelCounterView_right_4.getStartDelay()
                );
            });

            wheelCounterView_right_5.getRecyclerView().post(() -> {
                int delay = random.nextInt(400-30)+30;
                wheelCounterView_right_5.getRecyclerView().postDelayed(
                        () -> {
                            if (wheelCounterView_right_5 != null)
                                wheelCounterView_right_5.scrollTo(balanceCount_value[4], wheelCounterView_right_5.getCurrentPosition(), true);
                        }, delay + wheelCounterView_right_5.getStartDelay()
                );
            });
        }
        else if (_balance_hearts_count<0) {
            // Cleared to 0 while the counters are requested; the balance broadcast then calls this
            // method again.
            _balance_hearts_count =0;

            DebugLog.log(TAG, "ApiDebug:    SlotMachineFragment - _update_counter_cells(_balance_hearts_count < 0) - requestCounterAllForUserProfile");
            userDataManager.requestCounterAllForUserProfile();
        }
        else if (_max_hearts_to_win <= 0) {
            _max_hearts_to_win=0;

            DebugLog.log(TAG, "ApiDebug:    SlotMachineFragment - _update_counter_cells(_max_hearts_to_win <= 0) - requestCounterAllForUserProfile");
            userDataManager.requestCounterAllForUserProfile();
        }
        else if (_balance_hearts_count>99999) {
            // Recursing with false keeps the clamped 99999 instead of reloading the balance that
            // was too large.
            _balance_hearts_count=99999;
            _update_counter_cells(false);
        }
        else if (_max_hearts_to_win>999){
            // Keeps the last three digits, for example 1250 becomes 250, which then passes the
            // range check in the recursive call.
            _max_hearts_to_win=_max_hearts_to_win%1000;
            _update_counter_cells(false);
        }
        else if (!(_check_if_counters_finished())) {
            // Polls every 50 ms until the counters are idle, then runs the update once on the UI
            // thread and stops.
            ScheduledExecutorService runnerForUpdatingCells = Executors.newSingleThreadScheduledExecutor();
            runnerForUpdatingCells.scheduleAtFixedRate(() -> {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                    if (_check_if_counters_finished())
                        MainActivity.getInstance().runOnUiThread(() -> {
                            _update_counter_cells();
                            if (!runnerForUpdatingCells.isShutdown()) {
                                runnerForUpdatingCells.shutdown();
                            }
                        });
                } catch (Throwable handledException) {
                    ErrorReporter.report(handledException);
                }
            }, 50, 50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Checks every 200 ms, after a first wait of 200 ms; when _check_if_counters_finished reports
     * false, it updates the counters on the UI thread and shuts itself down.
     */
    private void _startCountersAnimationWhenGameRollingIsFinished(){
        sesCountersAnimationWhenGameRollingIsFinished = Executors.newSingleThreadScheduledExecutor();
        sesCountersAnimationWhenGameRollingIsFinished.scheduleAtFixedRate(() -> {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                if (!_check_if_counters_finished()) {
                    MainActivity.getInstance().runOnUiThread(() -> {
                        _update_counter_cells();
                        _stopStartCountersAnimationWhenGameRollingIsFinished();
                    });
                }
            } catch (Throwable handledException) {
                ErrorReporter.report(handledException);
            }
        }, 200, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Checks every 200 ms, after a first wait of 200 ms; when _check_if_counters_finished reports
     * false, it runs _animate_game on the UI thread and shuts itself down.
     */
    private void _startAnimationWhenCountersAreFinished(){
        sesAnimationWhenCountersAreFinished = Executors.newSingleThreadScheduledExecutor();
        sesAnimationWhenCountersAreFinished.scheduleAtFixedRate(() -> {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                if (!_check_if_counters_finished())
                    MainActivity.getInstance().runOnUiThread(() -> {
                        _animate_game();
                        _stopStartAnimationWhenCountersAreFinished();
                    });
            } catch (Throwable handledException) {
                ErrorReporter.report(handledException);
            }
        }, 200, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Safe to call when the poller was never started; shutdown lets a tick that is already running
     * finish.
     */
    private void _stopStartCountersAnimationWhenGameRollingIsFinished(){
        if (sesCountersAnimationWhenGameRollingIsFinished != null)
            try {
                if (!sesCountersAnimationWhenGameRollingIsFinished.isShutdown()) {
                    sesCountersAnimationWhenGameRollingIsFinished.shutdown();
                }
            } catch (Throwable handledException) {
                ErrorReporter.report(handledException);
            }
    }

    /**
     * Safe to call when the poller was never started; shutdown lets a tick that is already running
     * finish.
     */
    private void _stopStartAnimationWhenCountersAreFinished(){
        if (sesAnimationWhenCountersAreFinished != null) {
            try {
                if (!sesAnimationWhenCountersAreFinished.isShutdown()) {
                    sesAnimationWhenCountersAreFinished.shutdown();
                }
            } catch (Throwable handledException) {
                ErrorReporter.report(handledException);
            }
        }
    }

    /**
     * A paid mode with a non-zero price shows the play-again label with the price; free mode, or a
     * price of 0, shows the free-try label.
     */
    void set_play_mode(boolean play_mode_free) {
        _game_play_mode_free=play_mode_free;
        spinButton = (ColorButton) _rootView.findViewById(R.id.smalColorButton_spin);
        if (!play_mode_free&&_price_hearts_to_play!=0) {
            String text = String.format(MainActivity.getInstance().getString(R.string.freecredits_tile_button_playagain), _price_hearts_to_play);
            spinButton.setText(ViewUtils.formatText(text, spinButton.getTextSize()));
        } else {
            String str = getString(R.string.freecredits_tile_button_freetry);
            spinButton.setText(str);
        }

        // The label length changes between the two texts, so the button is laid out again.
        spinButton.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips all setup when the fragment has no activity or is being removed, so no receivers
        // are registered in that case.
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isDetached() || isRemoving())
            return;

        // A manager from an earlier visit was released in onPause or onStop, so a new one is loaded.
        if (slotMachineSoundManager!=null) {
            slotMachineSoundManager = new SlotSoundManager();
            slotMachineSoundManager.loadSounds();
        }

        // Register to receive messages.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCounterBalanceLoaded, new IntentFilter("API_API_COUNTER_CREDIT_BALANCE_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCasinoStatusLoaded, new IntentFilter("NOTIF_API_GET_CASINO_STATUS_REQUEST_FINISHED"));

        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCasinoPostStartPlayLoaded, new IntentFilter("NOTIF_API_POST_CASINO_START_PLAY_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCasinoPostConfirmPlayLoaded, new IntentFilter("NOTIF_API_POST_CASINO_PLAY_CONFIRMATION_REQUEST_FINISHED"));


        UserDataManager userDataManager = UserDataManager.getInstance();

        // Runs while the statics are still -1, so it usually goes into a branch that requests the
        // counters.
        _update_counter_cells();

        LinearLayout linearLayoutSlotReels = _rootView.findViewById(R.id.slotReelsCard);
        // The cards stay invisible until the status receiver fades them in.
        linearLayoutSlotReels.setAlpha(0f);

        View slotTerms = _rootView.findViewById(R.id.slotTerms);
        slotTerms.setAlpha(0f);

        ColorButton textViewSlotMachineDoNotShow=(ColorButton)_rootView.findViewById(R.id.textView_slot_machine_do_not_show);
        textViewSlotMachineDoNotShow.setAlpha(0f);

        // Starts out in paid mode; the status response switches to free mode when a free game is
        // offered.
        set_play_mode(false);

        // The status request waits 400 ms on slow devices and 300 ms otherwise, and its broadcast
        // drives the rest of the setup.
        _rootView.postDelayed(() -> userDataManager.requestCasinoStatus(), MyApplication.getInstance().isSlowDevice()?400: 300);

        NavigationController navigationController=NavigationController.getInstance();
        navigationController.updateNavigationState();

        _displayProgress(true);
    }

    @Override
    public void onStop() {
        // Releases the sound manager again in case onPause did not run first.
        if (slotMachineSoundManager!=null) {
            slotMachineSoundManager.release();
        }
        super.onStop();
    }

    interface GameEventListener {
    }

    interface GameStateListener {
    }
}
