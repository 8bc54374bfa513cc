/*
 * Drives the app's screen navigation. handleEvent looks up the inherited state table by the
 * current state and the incoming event, then runs the mapped action, which is usually a fragment
 * swapped into the root container under a tag. It then hides the keyboard, removes the loading
 * overlay and passes the event to the base class. One static instance, tied to one
 * AppCompatActivity, is reused until that activity is finishing or destroyed. Events that arrive
 * during the bootstrap, start, login, terms or basic-setup screens are queued, and
 * burnDownEventList replays them later, one per back-stack change. The class also owns the
 * notification view flippers, a shared progress dialog, the loading overlay and the logout cleanup
 * that empties the back stack.
 */
package de.velvetec.flirtwiese;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import de.velvetec.flirtwiese.Controller.BasicSetupController;
import de.velvetec.flirtwiese.Controller.IBasicSetupController;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.FacebookAccessTokenResponseDto;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.ValidateRequestDto;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.Notifications.ICanShowNotifications;
import de.velvetec.flirtwiese.UserInterface.Chat.ChatMessagesFragment;
import de.velvetec.flirtwiese.UserInterface.Contacts.ContactsFragment;
import de.velvetec.flirtwiese.UserInterface.Feed.FeedFragment;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarFragment;
import de.velvetec.flirtwiese.UserInterface.FlirtRadar.FlirtRadarMode;
import de.velvetec.flirtwiese.UserInterface.Flirtfinder.List.FlirtFinderListFragment;
import de.velvetec.flirtwiese.UserInterface.Gifts.GiftFragment;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.HotOrNotFragment;
import de.velvetec.flirtwiese.UserInterface.HotOrNot.Match.HotOrNotMatchFragment;
import de.velvetec.flirtwiese.UserInterface.Main.MainFragment;
import de.velvetec.flirtwiese.UserInterface.Premium.BuyHeartsFragment;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartsFragment;
import de.velvetec.flirtwiese.UserInterface.Premium.PremiumFragment;
import de.velvetec.flirtwiese.UserInterface.ReportUser.ReportUserFragment;
import de.velvetec.flirtwiese.UserInterface.Settings.SettingsFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupAgeFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupBirthdayFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupGenderFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupHometownFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup.BasicSetupNameFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy.GeneralTermsAndDataPrivacyFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Loading.LoadingFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.FacebookLoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.LoginFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.ResetPasswordFragment;
import de.velvetec.flirtwiese.UserInterface.StartView.Login.StartFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.CropFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.PhotoFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.PhotoGallery.PhotoGalleryFragment;
import de.velvetec.flirtwiese.UserInterface.UserProfile.QuickView.UserProfileQuickView;
import de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile.UserProfileFragment;

import java.util.ArrayList;

import net.talrelia.LogWrapper;
import net.talrelia.helper.HelperFactory;

/**
 * Builds on ViewNavigationController, which supplies stateTable(), getCurrentNavigationState() and
 * the base handleEvent. The ICanShowNotifications methods flip view flippers that bootstrapMainUI
 * and showDialogNotification set up.
 */
public class FwViewManager extends ViewNavigationController implements ICanShowNotifications {

    /**
     * Optional argList keys for a ShowLogin event. Either key alone is enough to open the
     * prefilled login view, and the missing one arrives as null.
     */
    public static final String PARAM_OPTIONAL_START_FILLED_EMAIL = "START_FILLED_EMAIL";
    public static final String PARAM_OPTIONAL_START_FILLED_PW = "START_FILLED_PW";

    /**
     * Shared instance, returned by getInstance and replaced by CreateInstance once its activity is
     * gone.
     */
    private static FwViewManager _instance;

    private AppCompatActivity _activity;
    private FragmentManager _fragmentManager;
    /**
     * The fragment most recently shown through _showFragmentWithTag. dismissModalPopover,
     * handleBackPressedForModalPopOver and the tab switching in _popEventFromEventList all read
     * it, so it normally holds the visible navigation screen and not only popovers.
     */
    private Fragment _currentFragment;
    private int _rootViewContainerID = R.id.fragment_container;
    private int _loadingOverlayContainerId = R.id.loading_overlay_container;
    /**
     * Static, so at most one progress dialog exists across all instances; null means none was
     * created or the last one was dismissed while showing.
     */
    private static ProgressDialog _progressDialog;
    /**
     * Assigned only in bootstrapMainUI; showNotification and dismissNotification dereference it,
     * so bootstrapMainUI must run first.
     */
    private ViewFlipper _viewFlipperMessageContainer;
    /**
     * Reassigned on every showDialogNotification call so that dismissDialogNotification flips back
     * the flipper of the dialog shown last.
     */
    private ViewFlipper _viewFlipperDialogMessageContainer;
    /**
     * Removed and nulled by cleanUp once the back stack is empty, if it was set.
     */
    private RootUIFragment _rootUIFragment;
    /**
     * Public and static so that it outlives one instance: cleanUp sets it when teardown completes,
     * the constructor clears it, and CreateInstance treats it as a reason to build a new instance.
     */
    public static boolean _activityIsDestroyed = false;
    /**
     * Created when the gender step starts (ShowBasicSetupGender) and reused by the later setup
     * steps, whose onPostExecute calls it. It stays null until a gender event carries a
     * credentials or Facebook DTO.
     */
    private IBasicSetupController _basicSetupController;
    private BasicSetupController.IHandleBasicSetupActions _basicSetupActionsHandler;
    /**
     * FIFO queue of deferred navigation events. Index 0 is always the next to replay, and it is
     * removed only after its handleEvent call returns.
     */
    private ArrayList<EventItem> _eventList;
    private static String TAG = "ViewManager";

    /**
     * Takes the fragment manager from the activity once. Every transaction in this class goes
     * through it until cleanUp nulls it. It also clears the static destroyed flag for the fresh
     * instance.
     */
    protected FwViewManager(AppCompatActivity activity, BasicSetupController.IHandleBasicSetupActions basicSetupActionsHandler) {
        _currentFragment = null;

        _activity = activity;
        _basicSetupActionsHandler = basicSetupActionsHandler;
        _fragmentManager = _activity.getSupportFragmentManager();

        _activityIsDestroyed = false;
        _eventList = new ArrayList<EventItem>();

    }

    /**
     * Returns the existing instance unless it is missing, its activity is finishing, or its
     * activity is destroyed. The destroyed check on the activity itself only runs on API 17 and
     * later; the static flag covers any API level. When the old instance is kept, the activity and
     * handler passed here are ignored. For example, a second call with the same live activity
     * returns the first instance unchanged.
     */
    public static FwViewManager CreateInstance(AppCompatActivity activity, BasicSetupController.IHandleBasicSetupActions basicSetupActionsHandler) {
        boolean isDestroyed = false;
        if (_instance != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && _instance._activity.isDestroyed()) {
                isDestroyed = true;
            }
        }
        // Set when cleanUp has finished, so a logged-out instance is always rebuilt even if its
        // activity still reports itself alive.
        if (FwViewManager._activityIsDestroyed) {
            isDestroyed = true;
        }
        if (_instance == null || _instance._activity.isFinishing() || isDestroyed || _activityIsDestroyed) {
            _instance = new FwViewManager(activity, basicSetupActionsHandler);
        }
        return _instance;
    }

    /**
     * Yields null until CreateInstance has run once.
     */
    public static FwViewManager getInstance() {
        return _instance != null ? _instance : null;
    }

    /**
     * Row = current state ordinal, column = event ordinal. For example, in the state with ordinal
     * 3 an event with ordinal 5 reads stateTable()[3][5]. The entry's action picks the branch
     * below. Several branches start AsyncTasks, so their fragment may not be committed yet when
     * the base handleEvent runs at the end.
     */
    @Override
    public void handleEvent(ViewNavigationController.ViewNavigationEventId eventId, ViewNavigationController.ViewNavigationEventArgs incomingArgs) {
        // get current state table entry
        ViewNavigationController.StateTableEntry theStateTableEntry = stateTable()[getCurrentNavigationState().ordinal()][eventId.ordinal()];
        // get the decoded action mapped in the state table
        ViewNavigationController.ViewNavigationAction actionTodoNow = theStateTableEntry.actionToTrigger;

        LogWrapper.d(TAG, "From: " + getCurrentNavigationState().name() + " with action:" + actionTodoNow.name());


        LogWrapper.d(TAG, "To: " + theStateTableEntry.nextState.name());

        // Used only by the ShowConversation branch, to turn a user id into a profile.
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
        switch (actionTodoNow) {
            // Pops one back-stack entry (asynchronous pop) and, during basic setup, tells the
            // controller that the user went BACK.
            case ChangeStateOnly:
                _fragmentManager.popBackStack();
                if (_basicSetupController != null) {
                    _basicSetupController.onBasicSetupViewIsShowing(IBasicSetupController.BasicSetupControllerViewIdentifier.BACK);
                }
                break;
            case ShowStart:
                showStartView();
                break;
            case ShowMain:
                // Defaults to a back-stack entry. With context "POP_BACKSTACK" and a Boolean
                // workload of false, the whole back stack is cleared first and the main view is
                // shown without an entry, which also gives MainFragment its
                // INFORM_CALLBACK_WHEN_DISPLAYED argument. A true workload changes nothing. A
                // non-null args object must carry a non-null contextIdentifier here.
                boolean addToBackStack = true;
                if (incomingArgs != null && incomingArgs.contextIdentifier.contentEquals("POP_BACKSTACK")) {
                    if (incomingArgs.workload != null && incomingArgs.workload instanceof Boolean) {
                        boolean workloadAddToBackStack = (boolean)incomingArgs.workload;

                        if (workloadAddToBackStack == false) {
                            while (_fragmentManager.popBackStackImmediate());
                        }
                        // Reached for both Boolean values. The empty while loop above repeats
                        // popBackStackImmediate until it reports that nothing was left to pop.
                        addToBackStack = workloadAddToBackStack;
                    }
                }
                _showMainView(addToBackStack);
                break;
            // "RegistrationFinished" empties the back stack synchronously and queues the start
            // view. Execution then falls through, so the login view is still shown on top. Both
            // are default AsyncTasks, which execute() runs one after another, so the start view's
            // transaction is posted first.
            case ShowLogin:
                if (incomingArgs != null) {
                    if (incomingArgs.contextIdentifier.contentEquals("RegistrationFinished")) {
                        while (_fragmentManager.popBackStackImmediate());
                        showStartView();
                    }
                    if (incomingArgs.argList != null) {

                        if (incomingArgs.argList.containsKey(PARAM_OPTIONAL_START_FILLED_EMAIL) || incomingArgs.argList.containsKey(PARAM_OPTIONAL_START_FILLED_PW)) {
                            String filledMail = (String) incomingArgs.argList.get(PARAM_OPTIONAL_START_FILLED_EMAIL);
                            String filledPw = (String) incomingArgs.argList.get(PARAM_OPTIONAL_START_FILLED_PW);

                            // The break leaves the switch here, so the plain login view below is
                            // skipped for prefilled logins.
                            _showLoginView(filledMail, filledPw);
                            break;
                        }
                    }
                }
                _showLoginView();
                break;
            case ShowFacebookLogin:
                showFacebookLoginView();
                break;
            case ShowGeneralTerms:
                // The context identifier is parsed as the start tab. For example, "1" becomes
                // SELECTION_IDENTIFIER 1, a non-numeric string throws NumberFormatException, and
                // no args means 0. Terms reached this way get neither FAQ nor logout option.
                int startPositionForFragment = 0;
                if (incomingArgs != null) {
                    startPositionForFragment = Integer.parseInt(incomingArgs.contextIdentifier);
                }
                _showGeneralTerms(startPositionForFragment, false, false );
                break;
            // The workload's string form becomes the reset token; the workload must be non-null
            // when args are given. Without args nothing is shown, though the keyboard, overlay and
            // base handling below still run.
            case ShowPasswordReset:
                if (incomingArgs != null) {
                    String token = incomingArgs.workload.toString();
                    showResetPasswordView(token);
                }
                break;
            // A fresh controller is built per gender event: from a ValidateRequestDto with mail
            // and password, or from a Facebook DTO with null credentials plus Facebook id and
            // token. Any other workload keeps the previous controller, and one must exist because
            // the gender view's onPostExecute calls it.
            case ShowBasicSetupGender:
                if (incomingArgs != null) {
                    if (incomingArgs.workload instanceof ValidateRequestDto) {
                        ValidateRequestDto dto = ((ValidateRequestDto) incomingArgs.workload);
                        String usermail = dto.getMail();
                        String password = dto.getPassword();
                        _basicSetupController = new BasicSetupController(_basicSetupActionsHandler, usermail, password);
                    } else if (incomingArgs.workload instanceof FacebookAccessTokenResponseDto) {
                        FacebookAccessTokenResponseDto dto = (FacebookAccessTokenResponseDto) incomingArgs.workload;
                        // init controller
                        _basicSetupController = new BasicSetupController(_basicSetupActionsHandler, null, null);
                        // set facebook information
                        _basicSetupController.setFacebookInformation(dto.getFacebookId(),dto.getFacebookAccessToken());
                    }
                }
                _showBasicSetupGender();
                break;
            // Age, birthday, name and hometown reuse the controller created at the gender step.
            case ShowBasicSetupAge:
                _showBasicSetupAge();
                break;
            case ShowBasicSetupBirthday:
                _showBasicSetupBirthday();
                break;
            case ShowBasicSetupName:
                _showBasicSetupName();
                break;
            case ShowBasicSetupHometown:
                _showBasicSetupHometown();
                break;

            case ShowMatchGame:
                _showMatchGame();
                break;
            case ShowRadar:
                _showFlirtRadar();
                break;
            case ShowContacts:
                _showContactsView(incomingArgs);
                break;
            case ShowFeed:
                _showFeedView(incomingArgs);
                break;
            // "USER_ID" expects an Integer workload (unboxed), "USER_SLUG" a String. Any other
            // identifier, or missing args, shows nothing.
            case ShowProfile:
                if (incomingArgs != null) {
                    if (incomingArgs.contextIdentifier.contentEquals("USER_ID")) {
                        int id = (int) incomingArgs.workload;
                        _showProfileView(id);
                    } else if (incomingArgs.contextIdentifier.contentEquals("USER_SLUG")) {
                        String slug = (String) incomingArgs.workload;
                        _showProfileView(slug);
                    }
                }
                break;
            // Only the "USER_ID" form is handled; the workload must be an Integer.
            case ShowReportUser:
                if (incomingArgs != null) {
                    if (incomingArgs.contextIdentifier.contentEquals("USER_ID")) {
                        int id = (int) incomingArgs.workload;
                        _showReportUserView(id);
                    }
                }
                break;
            case ShowUserGallery:
                if (incomingArgs != null) {
                    if (incomingArgs.contextIdentifier.contentEquals("USER_ID")) {
                        int id = (int) incomingArgs.workload;
                        _showGallery(id);
                    }
                }
                break;
            // IMAGE_ID must be present in argList, because unboxing a missing value throws.
            case ShowUserGallerySingleImage:
                if (incomingArgs != null) {
                    if (incomingArgs.contextIdentifier.contentEquals("USER_ID")) {
                        int id = (int) incomingArgs.workload;
                        int imageId = (int) incomingArgs.argList.get("IMAGE_ID");
                        _showGalleryWithSingleImage(id, imageId);
                    }
                }
                break;
            // This branch reads incomingArgs without a null check, so crop events must carry args.
            // The bundle maps CROP_SHAPE_MODE to SHAPE_MODI, passes the Uri, and adds IMAGE_ID
            // only when the caller supplied one.
            case ShowCropView:
                if (incomingArgs.contextIdentifier.contentEquals("IMAGE_URI")) {
                    Uri imageUri = (Uri) incomingArgs.workload;
                    String strShapeMode = (String) incomingArgs.argList.get("CROP_SHAPE_MODE");

                    Bundle bundle = new Bundle();
                    bundle.putString("SHAPE_MODI", strShapeMode);
                    bundle.putParcelable("IMAGE_URI", imageUri);

                    if (incomingArgs.argList.containsKey("IMAGE_ID")) {
                        int imageId = (int)incomingArgs.argList.get("IMAGE_ID");
                        bundle.putInt("IMAGE_ID", imageId);
                    }

                    _showCropView(bundle);
                }
                break;
            // By id, the profile comes from the data service and a null result shows nothing. By
            // slug, the fragment gets only the slug.
            case ShowConversation:
                if (incomingArgs != null) {
                    if (incomingArgs.contextIdentifier.contentEquals("USER_ID")) {
                        int id = (int) incomingArgs.workload;
                        UserProfile userProfile = dataService.getUserProfileById(id);
                        if (userProfile != null)
                            showChatMessagesView(userProfile);
                    } else if (incomingArgs.contextIdentifier.contentEquals("USER_SLUG")) {
                        String slug = (String) incomingArgs.workload;
                        showChatMessagesView(slug);
                    }

                }
                break;
            // An application-wide flag picks the premium screen when VIP in-app is active and the
            // hearts screen otherwise; only the hearts screen receives the event args.
            case ShowPremium:
                if (FWApplication.isVipInAppActive)
                    _showPremiumView();
                else
                    _showHeatsView(incomingArgs);
                break;
            case ShowSettings:
                _showSettingsView();
                break;
            // Same terms fragment as ShowGeneralTerms, always opened at position 0, with FAQ and
            // logout enabled.
            case ShowFAQ:
                int startPositionOfFragment = 0;
                _showGeneralTerms(startPositionOfFragment, true, true);
                break;
            case ShowBuyHearts:
                // -1 is passed on to the fragment when argList has no "USER_ID".
                int userId = -1;
                if (incomingArgs != null && incomingArgs.argList != null && incomingArgs.argList.containsKey("USER_ID")) {
                    userId = (int)incomingArgs.argList.get("USER_ID");
                }
                _showBuyHeartsFragment(userId);
                break;
            default:
                break;
        }

        // Runs for every event, including actions that showed nothing and the default branch.
        hideKeyboard();

        // check after new fragment was added to dismiss the loading view (only if it was shown)
        dismissLoadingView();

        // The base handling runs last, after every branch above has done its fragment work or
        // queued its task.
        super.handleEvent(eventId, incomingArgs);
    }

    /**
     * Looks the flipper up inside the given dialog, so that dialog's layout must contain
     * dialog_viewFlipperMessageContainer. Animations are set on each call. If the container view
     * is missing, the flipper field is still replaced but nothing is shown.
     */
    @Override
    public void showDialogNotification(android.view.View notificationView, Dialog dialog) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(_activity, R.anim.slide_in_top);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(_activity, R.anim.slide_out_top);

        // get the dialog's message container and set animations
        _viewFlipperDialogMessageContainer = (ViewFlipper)dialog.findViewById(R.id.dialog_viewFlipperMessageContainer);
        _viewFlipperDialogMessageContainer.setInAnimation(fadeInAnimation);
        _viewFlipperDialogMessageContainer.setOutAnimation(fadeOutAnimation);

        RelativeLayout notificationViewContainer = (RelativeLayout)dialog.findViewById(R.id.dialog_notification_view_container);
        if (notificationViewContainer != null) {
            notificationViewContainer.removeAllViews();
            notificationViewContainer.addView(notificationView);
            _viewFlipperDialogMessageContainer.showNext();
        }
    }

    /**
     * Posted to the UI thread, so callers may use any thread. The callback runs after the flip
     * back and only if the activity is non-null. It relies on showDialogNotification having set
     * the flipper.
     */
    @Override
    public void dismissDialogNotification(@Nullable final Runnable runnable) {
        if (_activity != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _viewFlipperDialogMessageContainer.showPrevious();
                    Log.d("NotificationManager", "runOnUiThread showPrevious");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * The container holds one notification at a time: old children are removed before the new view
     * is added and the flipper advances.
     */
    @Override
    public void showNotification(android.view.View notificationView) {
        RelativeLayout notificationViewContainer = (RelativeLayout)_activity.findViewById(R.id.notifcation_view_container);
        if (notificationViewContainer != null) {
            notificationViewContainer.removeAllViews();
            notificationViewContainer.addView(notificationView);
            _viewFlipperMessageContainer.showNext();
        }
    }

    /**
     * Like dismissDialogNotification, but for the activity-level flipper set in bootstrapMainUI;
     * the runnable is optional and null-checked.
     */
    @Override
    public void dismissNotification(final Runnable runnable) {
        if (_activity != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _viewFlipperMessageContainer.showPrevious();
                    Log.d("NotificationManager", "runOnUiThread showPrevious");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Always queues the event. In the bootstrap, start, login, password-reset, Facebook-login,
     * terms and basic-setup states listed below it only waits. In any other state the queue is
     * drained at once without a completion callback. For example, a conversation request while
     * DisplaysLogin stays queued until burnDownEventList runs later.
     */
    public void addEventToEventList( ViewNavigationController.ViewNavigationEventId event, ViewNavigationController.ViewNavigationEventArgs incomingArgs) {
        EventItem item = new FwViewManager.EventItem();
        item.event = event;
        item.incomingArgs = incomingArgs;
        _eventList.add(item);
        Log.d(TAG, "added to PostLoginList: " + event.name());
        switch (getCurrentNavigationState()) {
            case Bootstrapping:
            case DisplaysStart:
            case DisplaysLogin:
            case DisplaysPasswordReset:
            case DisplaysFacebookLoginFromStart:
            case DisplaysFacebookLoginFromLogin:
            case DisplaysFacebookLoginFromBasicSetupGender:
            case DisplaysFacebookLoginFromBasicSetupAge:
            case DisplaysGeneralTermsFromStart:
            case DisplaysGeneralTermsFromBasicSetup:
            case DisplaysBasicSetupGender:
            case DisplaysBasicSetupAge:
            case DisplaysBasicSetupBirthday:
            case DisplaysBasicSetupName:
            case DisplaysBasicSetupHomeTown:
            case DisplaysBasicSetupFinished:
                break;
            default:
                burnDownEventList(null);
                break;
        }
    }

    /**
     * Called once by burnDownEventList's back-stack listener when it finds the queue empty.
     */
    public interface OnViewManagerEventListBurnedDownListener {
        void onViewManagerEventListBurnedDown();
    }

    /**
     * Handles the head item now, then one more item per back-stack change. Each replayed event
     * normally commits a fragment with a back-stack entry, which triggers the next step. For queue
     * [A, B]: A runs now and is removed; A's commit fires the listener, which runs B; B's commit
     * fires it again, finds the queue empty, calls the listener and unregisters. If the queue is
     * empty on entry, that final step waits for the next back-stack change.
     */
    public void burnDownEventList(final FwViewManager.OnViewManagerEventListBurnedDownListener listener) {
        FragmentManager.OnBackStackChangedListener tmpBackStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (_eventList.size() > 0) {
                    EventItem item = _eventList.get(0);
                    if (item != null) {
                        _popEventFromEventList(item);
                    } else {
                        // A null head item stops the drain: the listener unregisters without
                        // calling back and the item stays queued.
                        _fragmentManager.removeOnBackStackChangedListener(this);
                    }
                } else {
                    if (listener != null) {
                        listener.onViewManagerEventListBurnedDown();
                    }
                    _fragmentManager.removeOnBackStackChangedListener(this);
                }
            }
        };

        // The listener is added before the first item is handled, so it is already registered when
        // the first commit changes the back stack.
        if (_fragmentManager != null) {
            _fragmentManager.addOnBackStackChangedListener(tmpBackStackListener);
        }

        if (_eventList.size() > 0) {
            EventItem item = _eventList.get(0);
            _popEventFromEventList(item);
        }
    }

    /**
     * Three cases. If the requested contacts or feed screen is already current, it only switches
     * tab. Otherwise, a dynamic event rewrites the shared state table entry for (current state,
     * event) so it leads to the wanted screen. handleEvent then runs in every case.
     */
    private void _popEventFromEventList(EventItem item) {
        if (item != null) {
            Log.d(TAG, "removed from PostLoginList: " + item.event.name());

            ViewNavigationState currentState = getCurrentNavigationState();

            // The workload must be an Integer tab index. Note that handleEvent below still runs
            // with whatever the table holds for this event in the current state.
            if (item.event == ViewNavigationEventId.DynamicContactsDesired && currentState == ViewNavigationState.DisplaysContacts && (_currentFragment instanceof ContactsFragment)) {
                ContactsFragment tmpContactsFragment = (ContactsFragment)_currentFragment;
                tmpContactsFragment.showTab((int)item.incomingArgs.workload);
            } else if (item.event == ViewNavigationEventId.DynamicFeedDesired && currentState == ViewNavigationState.DisplaysFeed && (_currentFragment instanceof FeedFragment)) {
                FeedFragment tmpFeedFragment = (FeedFragment)_currentFragment;
                tmpFeedFragment.showTab((int)item.incomingArgs.workload);
            } else {

                // Maps each dynamic event to its target state and show action; any other event
                // leaves both null and keeps the table as it is.
                ViewNavigationEventId event = null;
                ViewNavigationState nextState = null;
                ViewNavigationAction actionToTrigger = null;
                event = item.event;
                switch (item.event) {
                    case DynamicContactsDesired:
                        nextState = ViewNavigationState.DisplaysContacts;
                        actionToTrigger = ViewNavigationAction.ShowContacts;
                        break;
                    case DynamicConversationDesired:
                        nextState = ViewNavigationState.DisplaysChatConversation;
                        actionToTrigger = ViewNavigationAction.ShowConversation;
                        break;
                    case DynamicFeedDesired:
                        nextState = ViewNavigationState.DisplaysFeed;
                        actionToTrigger = ViewNavigationAction.ShowFeed;
                        break;
                    case DynamicProfileDesired:
                        nextState = ViewNavigationState.DisplaysProfile;
                        actionToTrigger = ViewNavigationAction.ShowProfile;
                        break;
                }
                if (nextState != null && actionToTrigger != null) {
                    // The write is permanent: later events with this id from this state follow the
                    // new entry. For example, DynamicFeedDesired while DisplaysContacts makes
                    // [DisplaysContacts][DynamicFeedDesired] point to DisplaysFeed / ShowFeed.
                    stateTable()[currentState.ordinal()][event.ordinal()].nextState = nextState;
                    stateTable()[currentState.ordinal()][event.ordinal()].actionToTrigger = actionToTrigger;
                }
            }
            handleEvent(item.event, item.incomingArgs);
            // The head is removed only after handleEvent, so the item stays at index 0 while its
            // event is processed.
            if (_eventList.size() > 0) {
                _eventList.remove(0);
            }
        }
    }

    /**
     * Pairs a deferred event with the args it arrived with, for replay through handleEvent.
     */
    private class EventItem {
        public ViewNavigationEventId event;
        public ViewNavigationEventArgs incomingArgs;
    }

    /**
     * Ignored for a null or finishing activity, and ignored while a dialog already exists, so a
     * second call does not change title or message. The dialog cannot be cancelled by the user.
     * The platform's title divider is looked up by resource name at runtime and tinted only if
     * found.
     */
    public static void showProgressDialog(Activity activity, String title, String message) {
        if (activity != null && !activity.isFinishing()) {
            if (_progressDialog == null) {
                _progressDialog = new ProgressDialog(activity);
                _progressDialog.setTitle(title);
                _progressDialog.setMessage(message);
                _progressDialog.setIndeterminate(true);
                Drawable drawable = ContextCompat.getDrawable(activity.getApplicationContext(), (R.drawable.progress));
                _progressDialog.setIndeterminateDrawable(drawable);
                _progressDialog.setCanceledOnTouchOutside(false);
                _progressDialog.setCancelable(false);
                _progressDialog.show();

                int titleDividerId = activity.getResources().getIdentifier("titleDivider", "id", "android");
                View titleDivider = _progressDialog.findViewById(titleDividerId);
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(activity.getResources().getColor(R.color.flirt_wiese_ci_color_green));
                }
            }
        }
    }

    /**
     * Clearing the field after dismiss lets the next showProgressDialog build a new dialog for the
     * then-current activity.
     */
    public static void dismissProgressDialog() {
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
    }

    /**
     * Must run before showNotification or dismissNotification, because it caches the activity's
     * message flipper they use. It also installs the toolbar as the support action bar with a
     * fixed title.
     */
    public void bootstrapMainUI() {
        // set toolbar
        Toolbar _toolbar = (Toolbar) _activity.findViewById(R.id.toolbar);
        _toolbar.setTitle("Meins");
        _activity.setSupportActionBar(_toolbar);

        if (_activity != null) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(_activity, R.anim.slide_in_top);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(_activity, R.anim.slide_out_top);

            // get the message container and set animations
            _viewFlipperMessageContainer = (ViewFlipper)_activity.findViewById(R.id.viewFlipperMessageContainer);
            assert _viewFlipperMessageContainer != null;
            _viewFlipperMessageContainer.setInAnimation(fadeInAnimation);
            _viewFlipperMessageContainer.setOutAnimation(fadeOutAnimation);
        }
    }

    /**
     * Lays the gift selection for the given recipient over the current screen, tagged with its
     * full class name so that dismissGiftView finds it.
     */
    public void showGiftView(UserProfile userProfile) {
        GiftFragment giftFragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putSerializable("userProfile", userProfile);
        giftFragment.setArguments(args);
        // add keeps the screen underneath in the same container, no back-stack entry is created,
        // and _currentFragment is left unchanged.
        _fragmentManager.beginTransaction().add(_rootViewContainerID, giftFragment, GiftFragment.class.getName()).commit();
    }

    /**
     * The tag lookup covers the usual case where the gift view was added by showGiftView and is
     * not _currentFragment. A missing fragment is skipped.
     */
    public void dismissGiftView() {
        hideKeyboard();
        if (_currentFragment instanceof GiftFragment) {
            dismissModalPopover();
        } else {
            Fragment fragment = _fragmentManager.findFragmentByTag(GiftFragment.class.getName());
            if (fragment != null) {
                _removeFragmentFromManager(fragment);
            }
        }
    }

    /**
     * Same pattern as dismissGiftView, using the full class name as tag; a null lookup result is
     * tolerated by _removeFragmentFromManager.
     */
    public void dismissMatchView() {
        hideKeyboard();
        if (_currentFragment instanceof HotOrNotMatchFragment) {
            dismissModalPopover();
        } else {
            Fragment fragment = _fragmentManager.findFragmentByTag(HotOrNotMatchFragment.class.getName());
            _removeFragmentFromManager(fragment);
        }
    }

    /**
     * Removes the quick view either as the tracked current fragment or by its full-class-name tag.
     */
    public void dismissUserProfileQuickView() {
        hideKeyboard();
        if (_currentFragment instanceof UserProfileQuickView) {
            dismissModalPopover();
        } else {
            Fragment fragment = _fragmentManager.findFragmentByTag(UserProfileQuickView.class.getName());
            _removeFragmentFromManager(fragment);
        }
    }

    /**
     * doInBackground only posts the transaction to the UI thread. onPostExecute is posted after
     * it, so MainActivity.runNextEvents runs once the main fragment is committed. A new
     * MainFragment is built on every call.
     */
    private void _showMainView(final boolean addToBackStack) {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                String desiredFragmentName = MainFragment.class.getSimpleName();
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_FADE;
                /* get or create fragment */
                Fragment fragmentToShow = new MainFragment();
                if (addToBackStack == false) {
                    Bundle args = new Bundle();
                    args.putBoolean("INFORM_CALLBACK_WHEN_DISPLAYED", true);
                    fragmentToShow.setArguments(args);
                }
                /* show fragment and put it on backstack */
                _showFragmentWithTag(addToBackStack, fragmentToShow, desiredFragmentName, desiredFragmentTransition);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                MainActivity.runNextEvents();
            }
        };
        asyncTask.execute();
    }

    /**
     * An existing radar fragment is reused as it is, keeping its original arguments; only a new
     * one gets Radar mode.
     */
    private void _showFlirtRadar() {
        String desiredFragmentName = FlirtRadarFragment.TAG;

        /* use existing fragment if available */
        Fragment fragmentToShow = _fragmentManager.findFragmentByTag(desiredFragmentName);
        if (fragmentToShow == null) {
            /* else create instance */
            fragmentToShow = new FlirtRadarFragment();
            /* and set arguments */
            Bundle bundle = new Bundle();
            bundle.putSerializable("FLIRTRADAR_MODI_IDENTIFIER", FlirtRadarMode.Radar);
            fragmentToShow.setArguments(bundle);
        }
        /* show fragment and put it on backstack */
        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * Always a new instance, so each visit starts the match game fresh.
     */
    private void _showMatchGame() {
         /* define unique fragment tags */
        String desiredFragmentName = HotOrNotFragment.class.getSimpleName();

        Fragment fragmentToShow = new HotOrNotFragment();
        /* show fragment and put it on backstack */
        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * A missing or non-Integer workload falls back to tab 0. For example, workload 2 is passed as
     * SHOW_INTERNAL_TAB 2 and opens the feed on that tab.
     */
    private void _showFeedView(ViewNavigationEventArgs incomingArgs) {
        // if we have more than one tab we will check which one should be shown
        int showCurrentTab = 0;
        if (incomingArgs != null) {
            if ((incomingArgs.workload != null) && (incomingArgs.workload instanceof Integer)) {
                showCurrentTab = (Integer)incomingArgs.workload;
            }
        }
         /* define unique fragment tags */
        String desiredFragmentName = FeedFragment.class.getSimpleName();


        // send proper arguments to the feed fragment
        Bundle args = new Bundle();
        args.putInt("SHOW_INTERNAL_TAB", showCurrentTab);
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(args);

        /* show fragment and put it on backstack */
        _showFragmentWithTagAndAddToBackStack(fragment, desiredFragmentName);
    }

    /**
     * Same tab rule as the feed: an Integer workload selects SHOW_INTERNAL_TAB, otherwise 0.
     */
    private void _showContactsView(ViewNavigationEventArgs incomingArgs) {
        // if we have more than one tab we will check which one should be shown
        int showCurrentTab = 0;
        if (incomingArgs != null) {
            if ((incomingArgs.workload != null) && (incomingArgs.workload instanceof Integer)) {
                showCurrentTab = (Integer)incomingArgs.workload;
            }
        }
         /* define unique fragment tags */
        String desiredFragmentName = ContactsFragment.class.getSimpleName();
        Bundle args = new Bundle();
        args.putInt("SHOW_INTERNAL_TAB", showCurrentTab);

        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(args);
        /* show fragment and put it on backstack */
        _showFragmentWithTagAndAddToBackStack(fragment, desiredFragmentName);
    }

    /**
     * Id and slug overloads share the tag, so both profile forms are the same back-stack entry
     * type.
     */
    private void _showProfileView(int userId) {
        String desiredFragmentName = UserProfileFragment.TAG;


        Bundle bundle = new Bundle();
        bundle.putInt("USER_ID", userId);

        Fragment fragmentToShow = UserProfileFragment.newInstance(bundle);

        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    private void _showProfileView(String userSlug) {
        String desiredFragmentName = UserProfileFragment.TAG;

        Bundle bundle = new Bundle();
        bundle.putString("USER_SLUG", userSlug);

        Fragment fragmentToShow = UserProfileFragment.newInstance(bundle);

        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * New instance each time, carrying the reported user's id.
     */
    private void _showReportUserView(int id) {
        String desiredFragmentName = ReportUserFragment.TAG;
        Fragment fragmentToShow = new ReportUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("USER_ID", id);
        fragmentToShow.setArguments(bundle);
        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * Reuses a fragment found by tag but replaces its arguments with the new user id on each call.
     */
    private void _showGallery(int id) {
        String desiredFragmentName = PhotoGalleryFragment.TAG;
        Fragment fragmentToShow = _fragmentManager.findFragmentByTag(desiredFragmentName);

        if (fragmentToShow == null) {
            fragmentToShow = new PhotoGalleryFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("USER_ID", id);

        fragmentToShow.setArguments(bundle);

        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * Always new, so each image view gets its own back-stack entry.
     */
    private void _showGalleryWithSingleImage(int id, int imageId) {
        String desiredFragmentName = PhotoFragment.TAG;
        Fragment fragmentToShow = new PhotoFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("USER_ID", id);
        bundle.putInt("IMAGE_ID", imageId);

        fragmentToShow.setArguments(bundle);

        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * A reused crop fragment keeps its old arguments when the bundle is null.
     */
    private void _showCropView(Bundle bundle) {
        String desiredFragmentName = CropFragment.TAG;
        Fragment fragmentToShow = _fragmentManager.findFragmentByTag(desiredFragmentName);

        if (fragmentToShow == null) {
            fragmentToShow = new CropFragment();
        }

        if (bundle != null) {
            fragmentToShow.setArguments(bundle);
        }

        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * Reuses a tagged premium fragment if one is found, otherwise creates it.
     */
    private void _showPremiumView() {
        String desiredFragmentName = PremiumFragment.TAG;
        Fragment fragmentToShow = _fragmentManager.findFragmentByTag(desiredFragmentName);
        if (fragmentToShow == null) {
            fragmentToShow = new PremiumFragment();
        }
        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * The fragment gets HAS_OWN_TOOLBARTITLE. With context "LAST_SEEN_HEART_PACKAGE" the workload
     * is unboxed as an int and passed as LAST_SEEN_HEARTS_PACKAGE; that context identifier must be
     * non-null when args are given.
     */
    private void _showHeatsView(ViewNavigationEventArgs args) {
        String desiredFragmentName = HeartsFragment.TAG;
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_OWN_TOOLBARTITLE", true);
        if (args != null && args.contextIdentifier.equals("LAST_SEEN_HEART_PACKAGE")) {
            int lastSeenHeartPackage =(int)args.workload;
            bundle.putInt("LAST_SEEN_HEARTS_PACKAGE", lastSeenHeartPackage);
        }

        Fragment fragmentToShow = new HeartsFragment();
        fragmentToShow.setArguments(bundle);

        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * Reuses a tagged settings fragment if one is found.
     */
    private void _showSettingsView() {
        String desiredFragmentName = SettingsFragment.TAG;
        Fragment fragmentToShow = _fragmentManager.findFragmentByTag(desiredFragmentName);
        if (fragmentToShow == null) {
            fragmentToShow = new SettingsFragment();
        }
        _showFragmentWithTagAndAddToBackStack(fragmentToShow, desiredFragmentName);
    }

    /**
     * Public, so chats can be opened directly as well as through ShowConversation; both overloads
     * use the same tag.
     */
    public void showChatMessagesView(UserProfile user) {
        ChatMessagesFragment fragmentToShow = ChatMessagesFragment.newInstance(user);
        _showFragmentWithTagAndAddToBackStack(fragmentToShow, ChatMessagesFragment.class.getSimpleName());
    }

    public void showChatMessagesView(String slug) {
        ChatMessagesFragment fragmentToShow = new ChatMessagesFragment();
        Bundle args = new Bundle();
        args.putString("USER_SLUG", slug);
        fragmentToShow.setArguments(args);
        _showFragmentWithTagAndAddToBackStack(fragmentToShow, ChatMessagesFragment.class.getSimpleName());
    }


    /**
     * Shows the logout overlay, then empties the back stack. The listener completes the cleanup
     * only when a back-stack change leaves zero entries. It then removes the root UI fragment,
     * calls the callback, nulls the fragment manager and sets the static destroyed flag. If the
     * back stack is already empty, no change fires, so the listener is run directly. The callback
     * argument must be non-null.
     */
    public void cleanUp(final OnViewManagerCleanedUpListener onViewManagerCleanedUpListener) {
        if (_fragmentManager != null) {
            // Any tracked fragment is removed before the back stack is emptied.
            dismissModalPopover();

            // Cleared by the listener's first dismissLoadingView call.
            showLoadingView(R.string.IDS_LOGOUT);

            FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Runs on every back-stack change while cleanup is pending, but teardown only
                    // happens at zero entries.
                    dismissLoadingView();
                    if (_fragmentManager.getBackStackEntryCount() == 0) {
                        if (_rootUIFragment != null) {
                            _fragmentManager.beginTransaction().remove(_rootUIFragment).commit();
                        }
                        onViewManagerCleanedUpListener.onViewManagerCleanedUp();
                        _fragmentManager.removeOnBackStackChangedListener(this);
                        // we may set the fragmanger to null
                        _fragmentManager = null;
                        _rootUIFragment = null;
                        _activityIsDestroyed = true;
                    }
                }
            };
            _fragmentManager.addOnBackStackChangedListener(backStackChangedListener);

            // Popping entry 0 inclusive removes the whole stack in one call. The listener runs
            // during that call and may null the manager, which is why the loop re-checks it.
            while (_fragmentManager != null && _fragmentManager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry first = _fragmentManager.getBackStackEntryAt(0);
                _fragmentManager.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if (_fragmentManager != null) {
                backStackChangedListener.onBackStackChanged();
            }

        }
    }

    /**
     * Empties the back stack, removes any stale list fragment by its full class name (the tag
     * _internShowNavigationFragment uses), then adds a new one with a back-stack entry. A null dto
     * throws IllegalStateException only after the back stack was cleared.
     */
    public void showFlirtFinderListView(UserProfile[] searchResult, SearchProfileCriteriaRequestDto dto){
        // pop everything
        while (_fragmentManager.popBackStackImmediate());
        //clean up list fragment
        FlirtFinderListFragment fragment = (FlirtFinderListFragment) _fragmentManager.findFragmentByTag(FlirtFinderListFragment.class.getName());
        if (fragment != null) {
            FragmentTransaction transaction = _fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        FlirtFinderListFragment flirtFinderListFragment = new FlirtFinderListFragment();
        Bundle args = new Bundle();
        if (dto != null) {
            args.putSerializable("FlirtFinderListFragmentArgDto", dto);
        } else
            throw new IllegalStateException("You have to set dto OR searchTerm to show FlirtFinderListView.");
        args.putSerializable("FlirtFinderListFragmenArgInitialSearchResult", searchResult);

        flirtFinderListFragment.setArguments(args);

        _showFlirtFinderListView(flirtFinderListFragment);
    }

    // region BuyHearts View
    private void _showBuyHeartsFragment(final int userId) {
        // create unique fragment id
        String desiredFragmentName = BuyHeartsFragment.class.getSimpleName();

        // The fragment receives the buyer's user id (-1 if none) and the navigation state it was
        // opened from.
        ViewNavigationState currentState = getCurrentNavigationState();
        Bundle bundle = new Bundle();
        bundle.putInt("BuyHeartsFragmentUserId", userId);
        bundle.putSerializable("BuyHeartsFragmentLastState", currentState);

        Fragment fragment = new BuyHeartsFragment();
        fragment.setArguments(bundle);

        // show it
        _showFragmentWithTagAndAddToBackStack(fragment, desiredFragmentName);
    }
    // endregion

    public void hideKeyboard() {
        // Uses the focused view's window token; with no focused view nothing is hidden.
        android.view.View view = _activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // region LoadingOverlayView
    public void showLoadingView(int messageResourceId) {
        // Does nothing once cleanUp has nulled the manager. A loading fragment that is already
        // present is reused with its old text. It lives in its own overlay container without a
        // back-stack entry, so it does not fire the back-stack listeners of burnDownEventList or
        // cleanUp.
        if (_fragmentManager != null) {
            Fragment fragment = _fragmentManager.findFragmentByTag(LoadingFragment.class.getName());
            if (fragment == null) {
                fragment = new LoadingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("LOADING_TEXT", _activity.getString(messageResourceId));
                fragment.setArguments(bundle);
            }
            FragmentTransaction transaction = _fragmentManager.beginTransaction();
            transaction.replace(_loadingOverlayContainerId, fragment, LoadingFragment.class.getName() );
            transaction.commit();
            hideKeyboard();
        }
    }

    public void showLoadingView() {
        showLoadingView(R.string.IDS_LOAD);
    }

    public void dismissLoadingView() {
        // The keyboard is hidden even when the manager is null; with no loading fragment present,
        // nothing is removed.
        hideKeyboard();
        if (_fragmentManager != null) {
            Fragment fragment = _fragmentManager.findFragmentByTag(LoadingFragment.class.getName());
            _removeFragmentFromManager(fragment);
        }
    }

    public enum GeneralTermsFragmentStartOptions {
        ShowGeneralTerms,
        ShowDataPrivacy,
    }

    /**
     * doInBackground only posts the fade transaction to the UI thread; the login screen gets a
     * back-stack entry.
     */
    private void _showLoginView() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Fragment loginFragment = new LoginFragment();
                _showFragmentWithTagAndAddToBackStack(loginFragment, LoginFragment.class.getSimpleName());
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * Either value may be null; the fragment receives both under FILLED_EMAIL and FILLED_PW.
     */
    private void _showLoginView(String filledMail, String filledPW) {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Fragment loginFragment = new LoginFragment();
                Bundle args = new Bundle();
                args.putString("FILLED_EMAIL", filledMail);
                args.putString("FILLED_PW", filledPW);
                loginFragment.setArguments(args);
                _showFragmentWithTagAndAddToBackStack(loginFragment, LoginFragment.class.getSimpleName());
                return null;
            }
        };

        asyncTask.execute();
    }

    /**
     * Public so screens can open Facebook login directly; it is shown like the plain login, with a
     * back-stack entry.
     */
    public void showFacebookLoginView() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Fragment facebookLoginFragment = new FacebookLoginFragment();
                _showFragmentWithTagAndAddToBackStack(facebookLoginFragment, FacebookLoginFragment.class.getSimpleName());
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * The start screen replaces the root content without a back-stack entry, so back cannot return
     * to what was shown before it.
     */
    public void showStartView() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
                Fragment startFragment = new StartFragment();
                _showFragmentWithTag(false, startFragment, StartFragment.class.getSimpleName(), desiredFragmentTransition);
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * The token reaches the fragment under the key "token"; the screen is put on the back stack
     * with the open transition.
     */
    private void showResetPasswordView(final String token) {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

                Fragment resetPasswordFragment = new ResetPasswordFragment();
                Bundle bundle = new Bundle();
                bundle.putString("token", token);
                resetPasswordFragment.setArguments(bundle);
                _showFragmentWithTag(true, resetPasswordFragment, ResetPasswordFragment.class.getSimpleName(), desiredFragmentTransition);
                return null;
            }
        };
        asyncTask.execute();
    }

    /**
     * The three flags go into the bundle; the open transition is used and the screen is added to
     * the back stack.
     */
    private void _showGeneralTerms(final int startPositionOfFragment, final boolean withFaq, final boolean optionToLogout) {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

                GeneralTermsAndDataPrivacyFragment fragment = new GeneralTermsAndDataPrivacyFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("HAS_FAQ_IDENTIFIER", withFaq);
                bundle.putBoolean("HAS_LOGOUT_OPTION", optionToLogout);
                bundle.putInt("SELECTION_IDENTIFIER", startPositionOfFragment);
                fragment.setArguments(bundle);
                _showFragmentWithTag(true, fragment, GeneralTermsAndDataPrivacyFragment.class.getSimpleName(), desiredFragmentTransition);
                return null;
            }
        };
        asyncTask.execute();

    }

    /**
     * onPostExecute runs after the posted transaction (see _showFragmentWithTag), so the
     * controller hears GENDER once the fragment is committed. It dereferences
     * _basicSetupController without a check.
     */
    private void _showBasicSetupGender() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
                Fragment fragment = new BasicSetupGenderFragment();
                _showFragmentWithTag(true, fragment, BasicSetupGenderFragment.TAG, desiredFragmentTransition);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // let the controller know that the gender view is showing
                _basicSetupController.onBasicSetupViewIsShowing(IBasicSetupController.BasicSetupControllerViewIdentifier.GENDER);
            }
        };
        asyncTask.execute();
    }

    /**
     * Same sequence as the gender step, reporting AGE.
     */
    private void _showBasicSetupAge() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
                Fragment fragment = new BasicSetupAgeFragment();
                _showFragmentWithTag(true, fragment, BasicSetupAgeFragment.TAG, desiredFragmentTransition);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                _basicSetupController.onBasicSetupViewIsShowing(IBasicSetupController.BasicSetupControllerViewIdentifier.AGE);
            }
        };
        asyncTask.execute();
    }

    /**
     * Same sequence, reporting NAME.
     */
    private void _showBasicSetupName() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
                Fragment fragment = new BasicSetupNameFragment();
                _showFragmentWithTag(true, fragment, BasicSetupNameFragment.TAG, desiredFragmentTransition);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                _basicSetupController.onBasicSetupViewIsShowing(IBasicSetupController.BasicSetupControllerViewIdentifier.NAME);
            }
        };
        asyncTask.execute();
    }

    /**
     * Same sequence, reporting BIRTHDAY.
     */
    private void _showBasicSetupBirthday() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
                Fragment fragment = new BasicSetupBirthdayFragment();
                _showFragmentWithTag(true, fragment, BasicSetupBirthdayFragment.TAG, desiredFragmentTransition);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                _basicSetupController.onBasicSetupViewIsShowing(IBasicSetupController.BasicSetupControllerViewIdentifier.BIRTHDAY);
            }
        };
        asyncTask.execute();
    }

    /**
     * Same sequence, reporting HOMETOWN.
     */
    private void _showBasicSetupHometown() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int desiredFragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
                Fragment fragment = new BasicSetupHometownFragment();
                _showFragmentWithTag(true, fragment, BasicSetupHometownFragment.TAG, desiredFragmentTransition);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                _basicSetupController.onBasicSetupViewIsShowing(IBasicSetupController.BasicSetupControllerViewIdentifier.HOMETOWN);
            }
        };
        asyncTask.execute();
    }

    // region internal dispatcher
    private void _removeFragmentFromManager(Fragment fragmentToRemove) {
        // A null fragment is ignored, but the manager itself must be non-null, since it is used
        // unchecked.
        if (fragmentToRemove != null) {
            FragmentTransaction transaction = _fragmentManager.beginTransaction();
            transaction.remove(fragmentToRemove);
            transaction.commit();
        }
    }

    /**
     * add keeps earlier fragments in the container. The full class name serves as both tag and
     * back-stack name, which showFlirtFinderListView relies on to find stale instances.
     * _currentFragment is not updated.
     */
    private void _internShowNavigationFragment(Fragment fragment) {
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        transaction.add(_rootViewContainerID, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    private void _showFlirtFinderListView(FlirtFinderListFragment fragment) {
        _internShowNavigationFragment(fragment);
    }

    private void _internShowModalPopover(Fragment fragmentToShow, Class theFragmentClass) {
        if (_currentFragment != null) {
            // we hide the "old" contentView
            dismissModalPopover();
        }
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        transaction.replace(_rootViewContainerID, fragmentToShow, theFragmentClass.getName());
        transaction.commit();
        _currentFragment = fragmentToShow;

    }

    /**
     * Asks the tracked fragment first; false means it did not consume back, including when it
     * lacks IHandleBackPressed or nothing is tracked.
     */
    public boolean handleBackPressedForModalPopOver() {
        boolean handled = false;
        if (_currentFragment != null) {
            if (_currentFragment instanceof IHandleBackPressed) {
                handled = ((IHandleBackPressed) _currentFragment).handleBackPressed();
            }
        }
        return handled;
    }

    public void dismissModalPopover() {
        // Removes whatever _currentFragment holds, which may be the current navigation screen; the
        // field itself is not cleared here.
        if (_currentFragment != null) {
            _removeFragmentFromManager(_currentFragment);
        }
    }

    // endregion

    private void _showFragmentWithTagAndAddToBackStack(Fragment fragment, String tag) {
        // Every caller gets a back-stack entry and the fade transition.
        _showFragmentWithTag(true, fragment, tag, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    }

    private void _showFragmentWithTag(final boolean addToBackStack, final Fragment fragment, final String tag, final int fragmentTransition) {
        // From an AsyncTask's worker the transaction is executed right away on the main thread, so
        // it is done before the task's onPostExecute, which looks the fragment up.
        final boolean fromWorkerThread = Looper.myLooper() != Looper.getMainLooper();
        // On the main thread runOnUiThread runs the block inline; from an AsyncTask worker it is
        // posted. A null manager (after cleanUp) skips the transaction and leaves _currentFragment
        // as it was.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_fragmentManager != null) {
                    FragmentTransaction transaction = _fragmentManager.beginTransaction();
                    // Order is enter, exit, pop-enter, pop-exit: new screens slide in from the
                    // right, and a popped screen slides out to the right.
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_top, R.anim.slide_out_right);
                    transaction.replace(_rootViewContainerID, fragment, tag);
                    transaction.setTransition(fragmentTransition);
                    if (addToBackStack) {
                        transaction.addToBackStack(tag);
                    }
                    transaction.commit();
                    if (fromWorkerThread) {
                        _fragmentManager.executePendingTransactions();
                    }
                    // On the main thread commit is asynchronous, so the field can point to the new
                    // fragment before it is attached.
                    _currentFragment = fragment;
                }
            }
        });
    }


    // region Callbacks
    public interface OnViewManagerCleanedUpListener {
        /**
         * Called once by cleanUp when the back stack reaches zero, just before the manager is
         * nulled and the destroyed flag is set.
         */
        public void onViewManagerCleanedUp();
    }
    // endregion
}
