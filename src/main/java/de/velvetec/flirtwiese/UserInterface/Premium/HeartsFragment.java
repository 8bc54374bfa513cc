/*
 * Shows the user's heart balance, the heart packages on sale and a history of balance entries,
 * using an outer fragment whose flip container holds either a front fragment (balance, packages,
 * short history) or a back fragment (paged history), swapped with a flip transition. The front
 * asks the data service for the balance report and the counter and asks the purchase manager for
 * products. It then rebuilds the package cards whenever a products or config broadcast arrives.
 * Tapping a history item on the front flips to the back, which loads 15 entries per request, and
 * tapping an item or pressing back flips again. The outer class and both inner classes share the
 * static fragment references, the last received entries and the back-handling flag, which the
 * outer onCreate sets up and the outer onDestroy clears.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.desarrollodroide.libraryfragmenttransactionextended.FragmentTransactionExtended;

import de.velvetec.flirtwiese.Adapter.BaseAutoLoadAdapter;
import de.velvetec.flirtwiese.Adapter.HeartsHistoryAdapter;
import de.velvetec.flirtwiese.Controller.HeartsHistoryController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.CounterResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HeartPackageDefinition;
import de.velvetec.flirtwiese.DataServices.DataModel.BalanceReportCreditEntry;
import de.velvetec.flirtwiese.DataServices.DataModel.Counter;
import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.DataServices.InAppPurchaseManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageFragment.HeartPackageFragment;
import de.velvetec.flirtwiese.UserInterface.Shared.ColorButton;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.talrelia.helper.HelperFactory;

/**
 * A fragment with two other fragments for the flipping animation
 * - one is the front fragment, showing the items to choose from
 * - the other is the back fragment, showing status etc.
 */
public class HeartsFragment extends LovidooFragmentBase {
//region Statics + Constants

    public static final String TAG = HeartsFragment.class.getSimpleName();
    /**
     * Last balance report entries received by the front fragment; the back fragment seeds its
     * adapter from this when its view is first built. It is null until a report arrives and again
     * after the outer onDestroy.
     */
    private static BalanceReportCreditEntry[] _entries;

    /**
     * Argument key; only when it is present and true does onToolbarInitialization set the toolbar
     * title.
     */
    public static final String PARAM_HAS_OWN_TOOLBARTITLE = "HAS_OWN_TOOLBARTITLE";
    /**
     * Argument key read in setArguments and forwarded to the front fragment, which then shows the
     * other men's package (see its initial selection).
     */
    public static final String PARAM_LAST_SEEN_HEARTS_PACKAGE = "LAST_SEEN_HEARTS_PACKAGE";

    /**
     * internal value
     * a special value for the last seen hearts package, which signals us that is not set
     */
    private final int LAST_SEEN_HEARTS_PACKAGE_NOT_SET = -1;


    /**
     * Static so that the static inner classes can pass both instances to the flip transaction from
     * either side. Set in onCreate, the front is replaced again in onCreateView, and both are
     * nulled in onDestroy.
     */
    private static HeartsFragmentFront _frontFragment;
    private static HeartsFragmentBack _backFragment;
    /**
     * Cached root view: inflation and the front fragment transaction happen only the first time
     * onCreateView runs on this instance, and later calls return the same view.
     */
    private View _rootView;

    /**
     * last seen package, handed on to the front fragment
     */
    private int _lastSeenHeartsPackage = LAST_SEEN_HEARTS_PACKAGE_NOT_SET;

    //endregion

    //region Back handling overrides

    private static boolean isBackHandlingNeeded = false;
    /**
     * True only while the back fragment is showing; the front's history item click sets it, and
     * both flip-back paths in the back fragment clear it.
     */
    public boolean isBackHandlingNeeded() { return isBackHandlingNeeded; }
    /**
     * Depends on onCreate having run and onDestroy not yet, because it dereferences the static
     * _backFragment.
     */
    public void handleBackPressed() {

        // The back fragment runs the same flip-to-front transaction as its item click and clears
        // the flag.
        _backFragment.handleBackPressed();
    }

    //endregion

    //region Fragment Lifecycle

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState)
    {
        // Both children are created before any view exists, so _backFragment is ready before a
        // history click can flip to it.
        super.onCreate(savedInstanceState);

        // This front instance is replaced in onCreateView by a fresh one that may carry the
        // last-seen argument.
        _frontFragment = new HeartsFragmentFront();
        _backFragment = new HeartsFragmentBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Guard so a repeated onCreateView, e.g. after returning from the back stack, does not
        // inflate again or re-add the front fragment.
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_hearts, container, false);

            // create fragments
            _frontFragment = new HeartsFragmentFront();

            // Arguments are handed on only when a value was passed in; otherwise the front falls
            // back to its own default (men's package 1 for male users).
            if (_lastSeenHeartsPackage != LAST_SEEN_HEARTS_PACKAGE_NOT_SET) {
                // if we have a last seen package, hand in this value
                Bundle frontFragmentArgs = new Bundle();
                // The front's private key constant is reachable here because both classes are
                // nested in the same outer class.
                frontFragmentArgs.putInt(HeartsFragmentFront.DATA_KEY_LAST_SEEN_HEARTS_PACKAGE, _lastSeenHeartsPackage);
                _frontFragment.setArguments(frontFragmentArgs);
            }

            // The transaction goes through the activity's fragment manager, and commit is
            // asynchronous, so the flip container inside the freshly inflated layout is attached
            // by the time it runs.
            FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            // Tagged with the class's simple name.
            transaction.replace(R.id.hearts_fragment_hearts_history_flip_container, _frontFragment, HeartsFragmentFront.class.getSimpleName()).commit();

        }
        return _rootView;
    }

    @Override
    public void onToolbarInitialization (){
        // The base class sets up the toolbar first; the title below only overrides it.
        super.onToolbarInitialization();
        final Bundle bundle = getArguments();
        // With no arguments, or without the key, the base toolbar title is kept.
        if (bundle != null) {
            // b.) check for the parameter having given when navigating to this page
            if(bundle.containsKey(PARAM_HAS_OWN_TOOLBARTITLE)){

                if (bundle.getBoolean(PARAM_HAS_OWN_TOOLBARTITLE)) {
                    // show title for page (which is the depending fragment at that point)
                    toolbar.setTitle("Herzen");
                }
            }
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        // Runs on every resume, so returning to this screen counts as another view.
        AnalyticsTracker.instance().trackCreditsOpenView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Clearing the statics stops a later instance from picking up fragments, entries or
        // back-handling state from this one.
        _frontFragment = null;
        _backFragment = null;
        _entries = null;
        // Reset so a new instance does not start out believing the back side is showing.
        isBackHandlingNeeded = false;
        super.onDestroy();
    }

    @Override
    public void setArguments(Bundle args) {
        // args must be non-null, because containsKey is called on it.
        super.setArguments(args);

        // Only a present key overwrites the field, so the not-set marker (-1) otherwise survives.
        if(args.containsKey(PARAM_LAST_SEEN_HEARTS_PACKAGE)) {
            _lastSeenHeartsPackage = args.getInt(PARAM_LAST_SEEN_HEARTS_PACKAGE);
        }
    }

    //endregion

    //region Inner Class: Back Fragment
    public static class HeartsFragmentBack extends android.app.Fragment {
        /**
         * Cached so the list and its listeners are built once per instance, even when the view is
         * recreated on later flips.
         */
        private View _rootView;
        /**
         * Screen name sent to analytics on each resume.
         */
        private static String fragmentName = "Hearts History Screen";

        /**
         * Offset of the next page to request, shared by end-of-list loading and onResume. Example:
         * with 15 entries shown, reaching the end sets it to 15 and requests entries 15 to 29. A
         * later resume then asks again from 15.
         */
        int _currentOffset = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (_rootView == null) {
                _rootView = inflater.inflate(R.layout.fragment_hearts_back, container, false);

                // Paged history list of the back side.
                RecyclerView heartsHistory = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_back_hearts_history_recyclerlistview);

                // Set layout manager to position the items
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL,
                        false);
                // Vertical, not reversed, so the newest page is appended visually at the bottom of
                // the list.
                heartsHistory.setLayoutManager(layoutManager);

                // Create and set the adapter
                HeartsHistoryController heartsHistoryController = new HeartsHistoryController(getActivity());
                // Seeded with the front's last entries, which can be null if no report has arrived
                // yet.
                final HeartsHistoryAdapter adapter = new HeartsHistoryAdapter(getActivity(), _entries, heartsHistoryController);
                heartsHistory.setAdapter(adapter);

                // Threshold handed to the auto-load adapter, which decides from it when
                // endOfListReached fires.
                adapter.setThreshold(10);

                // request the next page of entries once the end of the list is reached
                adapter.setEndOfListReachedListener(new BaseAutoLoadAdapter.EndOfListReachedListener() {
                    // Each call asks for 15 more entries, starting at the number already held, and
                    // the reply comes back through _handleBalanceReportLoaded.
                    @Override
                    public void endOfListReached() {

                        // The data service is looked up on each call instead of being kept in a
                        // field.
                        final IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

                        // Without a logged-in user nothing is requested and the offset stays as it
                        // was.
                        if (dataService.getCurrentUser() != null) {
                                // getCurrentUser is called again instead of reusing the checked
                                // value.
                                int userId = dataService.getCurrentUser().getProfileId();
                            // Offset taken from the adapter's current count, so it keeps up with
                            // entries added by earlier pages.
                            _currentOffset = adapter.getItemCount();
                            // 15 is the page size, the same one used in onResume.
                            dataService.requestBalanceReportForUserProfile(userId, 15, _currentOffset);
                        }
                    }
                });
                // Any history item tap on the back side flips back to the front.
                adapter.setCallback(new HeartsHistoryAdapter.IHeartsHistoryItemCallback() {
                    // Back and front swap roles compared with the front's forward flip, and the
                    // same transition code 4 is used in both directions.
                    @Override
                    public void onItemClicked() {
                        // Built from this fragment's own manager, which belongs to the activity
                        // that hosts the flip container.
                        FragmentTransaction ft =  HeartsFragmentBack.this.getFragmentManager().beginTransaction();

                        FragmentTransactionExtended fragmentTransactionExtended =
                                new FragmentTransactionExtended(HeartsFragmentBack.this.getActivity(), ft, _backFragment, _frontFragment, R.id.hearts_fragment_hearts_history_flip_container);
                        // Same transition code as the front's forward flip and as
                        // handleBackPressed.
                        fragmentTransactionExtended.addTransition(4);
                        fragmentTransactionExtended.commit();
                        // Cleared so the host's back handling no longer routes to this fragment.
                        isBackHandlingNeeded = false;
                    }
                });

                // Consumes taps on empty areas so they do not fall through to views under the flip
                // container.
                _rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // do nothing here, just to enable "eat-up" click mechanic of this "main" view which should not trigger any actions
                        return;
                    }
                });
            }

            return _rootView;
        }

        /**
         * Same flip as the item click; the outer fragment calls it while isBackHandlingNeeded is
         * true.
         */
        public void handleBackPressed()
        {
            // HeartsFragmentBack.this is this instance, so the manager and activity are the same
            // as in the item callback.
            FragmentTransaction ft =  HeartsFragmentBack.this.getFragmentManager().beginTransaction();
            FragmentTransactionExtended fragmentTransactionExtended =
                new FragmentTransactionExtended(HeartsFragmentBack.this.getActivity(), ft, _backFragment, _frontFragment, R.id.hearts_fragment_hearts_history_flip_container);
            // Transition code 4, as in every flip in this file.
            fragmentTransactionExtended.addTransition(4);
            fragmentTransactionExtended.commit();
            // After this the outer isBackHandlingNeeded reports false until the front flips
            // forward again.
            isBackHandlingNeeded = false;
        }

        /**
         * Receives each page of balance entries requested with limit and offset and hands it to
         * the adapter, which decides how the entries are merged.
         */
        private BroadcastReceiver _handleBalanceReportLoaded = new BroadcastReceiver()
        {
            // Registered only between onResume and onStop, so _rootView and its adapter exist when
            // this runs.
            @Override
            public void onReceive(Context context, Intent intent) {

                // Broadcasts without the data extra are ignored.
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {

                    // The extra is read as a serialized entry array; a null array is skipped
                    // below.
                    BalanceReportCreditEntry[] entries =  (BalanceReportCreditEntry[])intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    if (entries != null) {

                        // The view is looked up again on each broadcast instead of being kept in a
                        // field.
                        RecyclerView heartsHistory = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_back_hearts_history_recyclerlistview);
                        // The cast holds because onCreateView always sets a HeartsHistoryAdapter
                        // on this list.
                        HeartsHistoryAdapter adapter = (HeartsHistoryAdapter)heartsHistory.getAdapter();
                        adapter.updateItems(entries);
                    }
                }
            }
        };

        @Override
        public void onResume() {
            // The base class resumes first; registering and requesting follow.
            super.onResume();

            // b.) register of notifications
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleBalanceReportLoaded);
            // Unregistering first keeps one registration even if onResume runs twice without an
            // onStop between them.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleBalanceReportLoaded, new IntentFilter("NOTIF_API_Credits_Finished"));

            // Service lookup happens on every resume, as in the end-of-list listener.
            final IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

            // Only a logged-in user triggers the refresh request.
            if (dataService.getCurrentUser() != null) {
                int userId = dataService.getCurrentUser().getProfileId();
                // Re-requests the page at the current offset, which is 0 on first show.
                dataService.requestBalanceReportForUserProfile(userId, 15, _currentOffset);
            }
            // Reported on every resume of the back side.
            AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
        }


        @Override
        public void onStop() {
            // a.) unregister of all events.
            // Very Important! This removes yourself as Observer from messenger.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleBalanceReportLoaded);
            // The base class stops after the receiver is removed.
            super.onStop();
        }
    }
    //endregion

    //region Inner Class: Front Fragment
    public static class HeartsFragmentFront extends android.app.Fragment implements IHeartsPackageCallback
    {
        /**
         * Screen name sent to analytics on each resume.
         */
        private static String fragmentName = "Hearts Screen";

        /**
         * data intent key for fragment args
         */
        private static String DATA_KEY_LAST_SEEN_HEARTS_PACKAGE = "LAST_SEEN_HEARTS_PACKAGE";

        /**
         * marks the last seen hearts package as not set
         */
        private final int LAST_SEEN_HEARTS_PACKAGE_UNDEFINED = -1;

        /**
         * Cached root view; the whole setup below runs only on the first onCreateView of this
         * instance.
         */
        private View _rootView;

        /**
         * package is remembered for user, switched if he click on the "more options" button
         */
        private int _lastSeenHeartsPackage = LAST_SEEN_HEARTS_PACKAGE_UNDEFINED;

        /**
         * These five fields hold color resource ids, not color values; _updateCreditsPackages
         * resolves them when building the cards.
         */
        private int normalBackGroundColorTop;
        /**
         * Bottom color resource id for cards that are not featured.
         */
        private int normalBackGroundColorBottom;
        /**
         * Top color resource id for the featured card.
         */
        private int specialBackGroundColorTop;
        /**
         * Bottom color resource id for the featured card.
         */
        private int specialBackGroundColorBottom;
        /**
         * Stroke color resource id, applied only to the featured card.
         */
        private int specialStrokePriceColor;

        /**
         * Drawable id set on the badge image after the cards are built.
         */
        private int badgeImageResource;

        /**
         * Product list of the selected package, used both to load products and to read them back
         * from the cache. It stays null until a package is chosen.
         */
        List<String> _productListPackage = null;

        @Override
        public void setArguments(Bundle args) {
            // The base class stores the bundle first; the field below only reads from it.
            super.setArguments(args);

            // args must be non-null; without the key the undefined marker (-1) stays.
            if(args.containsKey(DATA_KEY_LAST_SEEN_HEARTS_PACKAGE)) {
                // Value chosen by the outer fragment, read before onCreateView picks the initial
                // package.
                _lastSeenHeartsPackage = args.getInt(DATA_KEY_LAST_SEEN_HEARTS_PACKAGE);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // One-time build of the front view; later calls return the cached view.
            if (_rootView == null) {
                _rootView = inflater.inflate(R.layout.fragment_hearts_front, container, false);

                // prepare hidden card views to fade in once view is loaded & data is presented
                View innerContainer = _rootView.findViewById(R.id.buy_hearts_package_left_container);
                // The three cards start invisible; each becomes visible only when its fade-in
                // animation starts in _updateCreditsPackages.
                innerContainer.setVisibility(View.INVISIBLE);
                innerContainer = _rootView.findViewById(R.id.buy_hearts_package_special_container);
                innerContainer.setVisibility(View.INVISIBLE);
                innerContainer = _rootView.findViewById(R.id.buy_hearts_package_right_container);
                innerContainer.setVisibility(View.INVISIBLE);

                // Counter display whose text field shows the current number of hearts.
                RemainView remainView = (RemainView)_rootView.findViewById(R.id.hearts_fragment_remrain_hearts_view);
                // Kept final so the initial count animation can update it.
                final TextView textView = (TextView)remainView.findViewById(R.id.remain_value_text_view);

                // Both requests below answer through broadcasts, which onResume registers.
                final IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);
                UserProfile user = dataService.getCurrentUser();
                // Without a user no requests are made, no package is chosen, and the more options
                // button keeps its layout state.
                if (user != null) {
                    final int userId = user.getProfileId();
                    // Called without limit and offset, unlike the back fragment's paged requests.
                    dataService.requestBalanceReportForUserProfile(userId);

                    // The counter reply is handled by _handleCounterLoaded.
                    dataService.requestCounterForUserProfile(userId);

                    // Toggle between the two men's packages; it is hidden for female users below.
                    final ColorButton moreOptionsColorButton = (ColorButton)_rootView.findViewById(R.id.hearts_fragment_hearts_more_options_button);

                    // Initial color and label; each click flips both between this pair and the
                    // main call-to-action pair.
                    final int color = ContextCompat.getColor(getActivity(), R.color.lov_color_complementary_two);
                    moreOptionsColorButton.setColor(color);
                    moreOptionsColorButton.setText(getString(R.string.lov_string_hearts_more_options));

                    // Each click switches the shown men's package, reloads its products and flips
                    // the button label.
                    moreOptionsColorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // switch hearts package
                            switch (_lastSeenHeartsPackage) {
                                // The field holds the package currently shown, so the next click
                                // moves to the other one.
                                case Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_1: {
                                    // switch to 2 as next package
                                    _lastSeenHeartsPackage = Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_2;
                                    _productListPackage = Constants._productListPackageMen2;

                                    // Green scheme for package 2; the colors only reach the cards
                                    // when _updateCreditsPackages rebuilds them.
                                    _setColorsAndBadgeToMainGreen();
                                    break;
                                }
                                case Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_2: {
                                    // switch to 1 as next package
                                    _lastSeenHeartsPackage = Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_1;
                                    _productListPackage = Constants._productListPackageMen1;

                                    // Red scheme for package 1.
                                    _setColorsAndBadgeToMainRed();
                                    break;
                                }
                            }
                            // request product (list)
                            InAppPurchaseManager.getInstance().loadProducts(_productListPackage);

                            // Redraws the root view.
                            _rootView.invalidate();

                            ImageView badge = (ImageView) _rootView.findViewById(R.id.buy_hearts_badge);
                            // Hidden until the middle card's fade-in ends and shows it again.
                            badge.setVisibility(View.INVISIBLE);

                            // The label, not the package, decides the new text and color. Both
                            // toggle once per click, so they stay in step.
                            if (moreOptionsColorButton.getText().equals(getString(R.string.lov_string_hearts_more_options))){
                                moreOptionsColorButton.setText(getString(R.string.lov_string_hearts_more_options_back));

                                // The back-label state uses the main call-to-action color.
                                int strokeColor = ContextCompat.getColor(getActivity(), R.color.lov_color_main_cta);
                                moreOptionsColorButton.setColor(strokeColor);
                            }
                            else{
                                // Returns to the initial label and color.
                                moreOptionsColorButton.setText(getString(R.string.lov_string_hearts_more_options));
                                int strokeColor = ContextCompat.getColor(getActivity(), R.color.lov_color_complementary_two);
                                moreOptionsColorButton.setColor(strokeColor);
                            }

                        }
                    });

                    // select init package
                    if (user.getGenderIdentifier() == GenderIdentifier.Female) {
                        // Female users always get the Women1 list with the red scheme, and their
                        // last-seen value is left unchanged.
                        _productListPackage = Constants._productListPackageWomen1;
                        _setColorsAndBadgeToMainRed();
                        // never show this option for female users
                        moreOptionsColorButton.setVisibility(View.GONE);
                    }
                    else {
                        // male
                        if (_lastSeenHeartsPackage == LAST_SEEN_HEARTS_PACKAGE_UNDEFINED) {
                            // Default for male users when nothing was passed in; the switch below
                            // then turns it into package 2.
                            _lastSeenHeartsPackage = Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_1;
                        }

                        // The initial choice is the opposite of the last-seen package. Example: a
                        // passed MEN_1 selects MEN_2 with the green scheme. A passed MEN_2 selects
                        // MEN_1 with red, and an undefined value ends at MEN_2 via the default
                        // above.
                        switch (_lastSeenHeartsPackage) {
                            case Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_1: {
                                // switch to 2 as next package
                                _lastSeenHeartsPackage = Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_2;
                                _productListPackage = Constants._productListPackageMen2;

                                _setColorsAndBadgeToMainGreen();
                                break;
                            }
                            case Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_2: {
                                // switch to 1 as next package
                                _lastSeenHeartsPackage = Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_1;
                                _productListPackage = Constants._productListPackageMen1;

                                _setColorsAndBadgeToMainRed();
                                break;
                            }
                        }
                        // show the "more options" button (only for male users allowed to have two variants)
                        moreOptionsColorButton.setVisibility(View.VISIBLE);
                    }
                    // request product (list)
                    if (_productListPackage!=null) {
                        // The guard covers a last-seen value matching neither men's package, which
                        // leaves the list null.
                        InAppPurchaseManager.getInstance().loadProducts(_productListPackage);
                    }
                }

                // Both defaults hold when no cached ping counter exists: the count stays at 0 with
                // no animation, and the history is shown.
                int creditsCount = 0;
                boolean userHaveCredits = true;
                if(dataService.getPingResponse() != null && dataService.getPingResponse().getCounter() != null) {
                    // Counter taken from the cached ping response, which exists before the counter
                    // request above is answered.
                    creditsCount = dataService.getPingResponse().getCounter().getCredits();
                    // Counts up from 0 over 1500 ms; _handleCounterLoaded later sets the exact
                    // value without animation.
                    _startCountAnimation(textView,0, creditsCount, 1500);
                    // Any count of 0 or below counts as no credits here.
                    userHaveCredits = creditsCount > 0;
                }

                RecyclerView heartsHistory = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_hearts_history_recyclerlistview);
                RelativeLayout heartsHistoryContainer = (RelativeLayout) _rootView.findViewById(R.id.hearts_fragment_hearts_history_container);

                // Users without credits see no history container and get no adapter.
                if(!userHaveCredits){
                    heartsHistoryContainer.setVisibility(View.GONE);
                }
                else{
                    heartsHistoryContainer.setVisibility(View.VISIBLE);
                    // The adapter is attached only once; _handleCounterLoaded checks the same
                    // condition.
                    if(heartsHistory.getAdapter() == null) {
                        _setAdapterToHeartsHistoryView(heartsHistory);
                    }
                }

                // set up the promo action button
                final ColorButton colorButton = (ColorButton)_rootView.findViewById(R.id.hearts_fragment_hearts_promoaction_color_button);
                final int color = ContextCompat.getColor(getActivity(), R.color.lov_color_complementary_two);
                // The promo button's click listener is attached in onResume and removed in onStop,
                // not here.
                colorButton.setColor(color);
                colorButton.setText(getString(R.string.lov_string_hearts_for_promoactions));

                // Consumes taps on empty areas so they do not reach views under the flip
                // container.
                _rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                });

                // hide the badge (teaser / most seller)  animation
                ImageView badge = (ImageView) _rootView.findViewById(R.id.buy_hearts_badge);
                // The badge stays hidden until the middle card's animation ends.
                badge.setVisibility(View.INVISIBLE);
            }
            return _rootView;
        }

        /**
         *
         *  START recyclerview credits table
         */
        private void _setAdapterToHeartsHistoryView(RecyclerView heartsHistory) {
            // The null check lets callers pass the result of findViewById directly.
            if (heartsHistory != null) {
                // Vertical, not reversed, matching the back fragment's list.
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                heartsHistory.setLayoutManager(layoutManager2);

                HeartsHistoryController heartsHistoryController = new HeartsHistoryController(getActivity());
                // Unlike the back list, no entries are passed in here; _handleBalanceReportLoaded
                // feeds the entries after the adapter exists.
                final HeartsHistoryAdapter adapter = new HeartsHistoryAdapter(getActivity(), 5, heartsHistoryController);
                // Any item tap flips to the full history on the back side.
                adapter.setCallback(new HeartsHistoryAdapter.IHeartsHistoryItemCallback() {
                    @Override
                    public void onItemClicked() {
                        // No transaction without a fragment manager, though the flag below is
                        // still set.
                        if (getFragmentManager() != null) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();

                            FragmentTransactionExtended fragmentTransactionExtended =
                                    new FragmentTransactionExtended(getActivity(), ft, _frontFragment, _backFragment, R.id.hearts_fragment_hearts_history_flip_container);
                            // Same transition code 4 as the flip back.
                            fragmentTransactionExtended.addTransition(4);
                            fragmentTransactionExtended.commit();
                        }
                        // Tells the outer fragment that back presses should now go to the back
                        // side.
                        isBackHandlingNeeded = true;
                    }
                });

                // Setting the adapter makes the list non-null in later getAdapter checks, so it is
                // never rebuilt.
                heartsHistory.setAdapter(adapter);
            }
        }
        /**
         *
         *  END recyclerview credits table
         */

        //region Products List BroadcastReceiver

        private void _updateCreditsPackages()
        {
            // Reads what the purchase manager holds for the current list; this runs on both the
            // products and the config broadcast.
            List<InAppPurchaseDataItem> products = InAppPurchaseManager.getInstance().getCachedProducts(_productListPackage);

            // Package card fragments are placed through this fragment's own manager.
            FragmentManager fragmentManager = getFragmentManager();

            final IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

            // Only runs when exactly three products are cached; otherwise nothing changes and the
            // cards stay as they are.
            if (products.size() == 3) {
                ArrayList<HeartPackageDTO> heartPackageList = new ArrayList<HeartPackageDTO>();

                for (InAppPurchaseDataItem product : products) {
                    // adapt basic data format to app-specific one, incl. static layout data
                    HeartPackageDefinition productDefinition = dataService.getHeartPackageByGooglePlayIdentifier(product.getProductIdentifier());
                    if (productDefinition != null) {
                        HeartPackageDTO dto = new HeartPackageDTO();
                        dto.heartPackageDefinition = productDefinition;
                        dto.inAppPurchaseDataItem = product;

                        // The featured package gets the special colors plus a stroke; others leave
                        // strokeLineColor unset.
                        if (productDefinition.isFeatured()) {
                            // getColor turns the stored resource ids into color values.
                            dto.strokeLineColor = getResources().getColor(specialStrokePriceColor);
                            dto.backGroundColor = getResources().getColor(specialBackGroundColorTop);
                            dto.bottomPriceBackGroundColor = getResources().getColor(specialBackGroundColorBottom);
                        }
                        else {
                            dto.backGroundColor = getResources().getColor(normalBackGroundColorTop);
                            dto.bottomPriceBackGroundColor = getResources().getColor(normalBackGroundColorBottom);
                        }

                        // Only products with a definition are added.
                        heartPackageList.add(dto);
                    }
                }

                // Ascending by package price. Example: prices 9.99, 4.99, 19.99 sort to 4.99,
                // 9.99, 19.99.
                Collections.sort(heartPackageList, new Comparator<HeartPackageDTO>(){

                    @Override
                    public int compare(HeartPackageDTO input1, HeartPackageDTO input2)  {

                        float price1 = input1.heartPackageDefinition.getPrice();
                        float price2 = input2.heartPackageDefinition.getPrice();
                        float diff = price1 - price2;
                        // Comparing the float difference by sign avoids casting it to int, where a
                        // gap such as 0.5 would truncate to 0.
                        return diff < 0 ? -1 : diff > 0 ? 1 : 0;
                    }
                });

                // re-sort, to ensure the special entry is shown in the middle (if there is one)
                for (int i=0;i<heartPackageList.size();i++) {
                    if (heartPackageList.get(i).heartPackageDefinition.isFeatured()) {
                        if (i!=1) {
                            // Only swapped when the featured entry is not already at index 1.
                            Collections.swap(heartPackageList, i, 1);
                        }
                    }
                }

                //region LEFT hearts package

                if (heartPackageList.size() >= 1) {
                    // Replace first (left) heart-packages with Fragment
                    final HeartPackageDTO item1 = heartPackageList.get(0);
                    // A new card fragment replaces whatever card was in the left slot, so
                    // rebuilding on each broadcast does not stack cards.
                    HeartPackageFragment heartPackageFragment = new HeartPackageFragment();
                    heartPackageFragment.setHeartPackage(item1);
                    // Card taps come back through onBuyHeartsPackageDesired.
                    heartPackageFragment.setIHeartsPackageCallback(this);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.buy_hearts_package_left, heartPackageFragment);
                    // Each slot is committed in its own transaction.
                    transaction.commit();

                    // animate heart package into view
                    final CardView outerHolderView = (CardView)_rootView.findViewById(R.id.buy_hearts_package_left_container);

                    // Start offsets of 200, 400 and 600 ms make the cards appear left to right.
                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hearts_package_in);
                    myFadeInAnimation.setStartOffset(200);
                    myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        // The container was made invisible in onCreateView, so it becomes visible
                        // only as the fade starts.
                        public void onAnimationStart(Animation animation) {
                            // start
                            outerHolderView.setVisibility(View.VISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // end
                            outerHolderView.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                    // A hardware layer during the fade; it is removed again in onAnimationEnd.
                    outerHolderView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    outerHolderView.startAnimation(myFadeInAnimation);
                }
                //endregion

                //region MIDDLE highlight hearts package

                if (heartPackageList.size() >= 2) {
                    // Replace second (middle) heart-packages with Fragment
                    final HeartPackageDTO item2 = heartPackageList.get(1);
                    // Middle slot, where the re-sort places the featured package.
                    HeartPackageFragment heartPackageFragment = new HeartPackageFragment();
                    heartPackageFragment.setHeartPackage(item2);
                    heartPackageFragment.setIHeartsPackageCallback(this);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Replaces the previous middle card, as in the left slot.
                    transaction.replace(R.id.buy_hearts_package_special, heartPackageFragment);
                    transaction.commit();

                    // animate heart package into view
                    final CardView outerHolderView = (CardView)_rootView.findViewById(R.id.buy_hearts_package_special_container);

                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hearts_package_in);
                    // Starts after the left card, at 400 ms.
                    myFadeInAnimation.setStartOffset(400);
                    myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            // start
                            outerHolderView.setVisibility(View.VISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        // The badge fades in only after the middle card finishes, so it appears on
                        // top of a visible featured card.
                        public void onAnimationEnd(Animation animation) {
                            // end
                            // animate badge into view
                            ImageView badge = (ImageView) _rootView.findViewById(R.id.buy_hearts_badge);
                            // A separate animation for the badge, loaded when the middle card
                            // ends.
                            Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hearts_badge_in);
                            badge.setVisibility(View.VISIBLE);
                            badge.startAnimation(myFadeInAnimation);

                            // Layer reset after the badge animation has started.
                            outerHolderView.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                    outerHolderView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    outerHolderView.startAnimation(myFadeInAnimation);
                }
                // end special package

                //endregion

                //region RIGHT hearts package

                if (heartPackageList.size() == 3) {
                    // Replace third (right) heart-packages with Fragment
                    final HeartPackageDTO item3 = heartPackageList.get(2);
                    // Right slot, only filled when all three products had definitions.
                    HeartPackageFragment heartPackageFragment = new HeartPackageFragment();
                    heartPackageFragment.setHeartPackage(item3);
                    heartPackageFragment.setIHeartsPackageCallback(this);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Replaces the previous right card.
                    transaction.replace(R.id.buy_hearts_package_right, heartPackageFragment);
                    transaction.commit();

                    // animate heart package into view
                    final CardView outerHolderView = (CardView)_rootView.findViewById(R.id.buy_hearts_package_right_container);

                    Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.hearts_package_in);
                    // Starts last, at 600 ms.
                    myFadeInAnimation.setStartOffset(600);
                    myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            // start
                            outerHolderView.setVisibility(View.VISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            // end
                            outerHolderView.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                    outerHolderView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    outerHolderView.startAnimation(myFadeInAnimation);
                }
                //endregion

                ImageView badge = (ImageView) _rootView.findViewById(R.id.buy_hearts_badge);
                // Image chosen by the current color scheme; visibility is left to the middle
                // card's animation.
                badge.setImageResource(badgeImageResource);
            }
        }

        //endregion Products List BroadcastReceiver

        //region IHeartsPackageCallback implementation

        @Override
        public void onBuyHeartsPackageDesired(InAppPurchaseDataItem dataItem)
        {
            // The outcome arrives as purchased or failed-purchase broadcasts, handled by the
            // receivers registered in onResume.
            InAppPurchaseManager.getInstance().buyProduct(getActivity(), dataItem);
        }

        //endregion IHeartsPackageCallback implementation


        //region Callback Listener

        private IHeartsFragmentCallback _callback;

        @Override
        public void onAttach(Activity activity)
        {
            // The base class attaches first; the callback cast follows.
            super.onAttach(activity);

            // This makes sure that the container activity has implemented
            // the callback interfaces. If not, it throws an exception
            try {
                // The hosting activity must implement IHeartsFragmentCallback; otherwise the
                // ClassCastException is rethrown and attaching fails.
                _callback = (IHeartsFragmentCallback)activity;
            }
            catch (ClassCastException ex){
                throw ex;
            }
        }
        @Override
        public void onDetach () {
            // Cleared before detaching, and the promo click checks for null.
            _callback = null;

            super.onDetach();
        }

        //endregion Callback Listener

        //region Fragment Lifecycle

        @Override
        public void onResume()
        {
            // The base class resumes first; receivers and the click listener follow.
            super.onResume();

            // b.) register of notifications
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleBalanceReportLoaded, new IntentFilter("NOTIF_API_Credits_Finished"));
            // The counter reply updates the number and the history visibility.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleCounterLoaded, new IntentFilter("NOTIF_API_Counter_Finished"));

            // A products broadcast rebuilds the package cards from the cached product list. So does
            // the configuration, which holds the packages' definitions and may answer later.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleCreditPackagesLoaded, new IntentFilter("kInAppPurchaseManager_Notification_Products_Received"));
            // The same receiver is registered under a second filter.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleCreditPackagesLoaded, new IntentFilter("NOTIF_Config_Finished"));
            // After a completed purchase the balance and counter are requested again.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleBuyCreditsFinished, new IntentFilter("kInAppPurchaseManager_Notification_Products_Purchased"));
            // Credits pushed over the socket are added to the displayed count.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleSocketBalanceReportCreditsFinished, new IntentFilter("NOTIF_SOCKET_Balance_Report_Credits_Recieved_Finished"));
            // A failed or canceled purchase is only tracked.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handle_InAppPurchaseManager_Purchase_Canceled, new IntentFilter("kInAppPurchaseManager_Notification_Products_Failed_Purchase"));

            // get click event for color button
            final ColorButton colorButton = (ColorButton)_rootView.findViewById(R.id.hearts_fragment_hearts_promoaction_color_button);
            // Set on every resume and removed in onStop, so taps work only while the fragment is
            // started.
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The callback is null once the fragment is detached.
                    if (_callback != null){
                        _callback.onPromoActionsDesired();
                    }
                }
            });
            // Reported on every resume of the front side.
            AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
        }

        @Override
        public void onStop() {
            final ColorButton colorButton = (ColorButton)_rootView.findViewById(R.id.hearts_fragment_hearts_promoaction_color_button);
            // Removes the listener set in onResume.
            colorButton.setOnClickListener(null);

            // a.) unregister of all events.
            // Very Important! This removes yourself as Observer from messenger.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleBuyCreditsFinished);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleSocketBalanceReportCreditsFinished);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handle_InAppPurchaseManager_Purchase_Canceled);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleCounterLoaded);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleBalanceReportLoaded);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleCreditPackagesLoaded);

            // The base class stops after all receivers are removed.
            super.onStop();
        }

        //endregion Fragment Lifecycle

        private BroadcastReceiver _handleBuyCreditsFinished = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Refreshes both balance report and counter after a purchase; their receivers
                // update the list and the number.
                final IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

                // Null service or missing user means no refresh.
                if (dataService != null) {
                    if (dataService.getCurrentUser() != null) {
                        // Same unpaged requests as in onCreateView.
                        final int userId = dataService.getCurrentUser().getProfileId();
                        dataService.requestBalanceReportForUserProfile(userId);
                        dataService.requestCounterForUserProfile(userId);
                    }
                }
            }
        };

        private BroadcastReceiver _handleSocketBalanceReportCreditsFinished = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A single entry pushed over the socket is handled here without waiting for a new
                // report.
                if (intent != null && intent.getExtras().containsKey("FLIRTDS_NOTIF_Param_Data")) {
                    // Read as one serialized entry, not an array as in the report receivers.
                    final BalanceReportCreditEntry entry = (BalanceReportCreditEntry)intent.getExtras().getSerializable("FLIRTDS_NOTIF_Param_Data");
                    if (entry != null) {

                        // The entry's amount is added to whatever the counter text shows.
                        int receivedCredits = entry.getAmount();
                        // The view may not exist yet, in which case the entry is ignored.
                        if (_rootView != null){
                            TextView textView = (TextView) _rootView.findViewById(R.id.remain_value_text_view);
                            int oldValue = 0;
                            try{
                                // The displayed text is parsed back into a number; text that is
                                // not an integer leaves oldValue at 0.
                                oldValue = Integer.valueOf(textView.getText().toString());
                            }
                            catch (NumberFormatException e){
                                e.printStackTrace();
                            }

                            // Example: the display shows 12 and the entry amount is 5, so the
                            // count animates from 12 to 17 over 500 ms.
                            _startCountAnimation(textView, oldValue, oldValue + receivedCredits, 500);
                        }
                    }
                }
            }
        };

        private BroadcastReceiver _handle_InAppPurchaseManager_Purchase_Canceled = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only tracks the cancellation; the view is not changed.
                AnalyticsTracker.instance().trackCreditsPurchaseCanceled("");
            }
        };

        /**
         * counts the remaining hearts value up from valueFrom to valueTo
         */
        private void _startCountAnimation(final TextView textView, int valueFrom, int valueTo, int duration) {
            // A null text view means nothing is animated.
            if (textView != null) {
                ValueAnimator animator = new ValueAnimator();
                // Boxed Integer values, so each animated value is an Integer. Example: from 0 to
                // 40 over 1500 ms the text steps through the values in between.
                animator.setObjectValues(valueFrom, valueTo);
                animator.setDuration(duration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // String concatenation turns the animated integer into the text shown on
                        // each frame.
                        textView.setText("" + ((Integer) animation.getAnimatedValue()).intValue());
                    }
                });
                // No reference is kept, so a running animation is not cancelled in onStop.
                animator.start();
            }
        }

        private BroadcastReceiver _handleCounterLoaded = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The counter response is read from the same data extra key used by the report
                // receivers.
                CounterResponse counterResponse = (CounterResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                // A null counter below leaves text and visibility unchanged.
                final Counter counter = counterResponse.getCounter();

                // Same view path as in onCreateView.
                RemainView remainView = (RemainView) _rootView.findViewById(R.id.hearts_fragment_remrain_hearts_view);
                final TextView textView = (TextView) remainView.findViewById(R.id.remain_value_text_view);

                boolean userHaveCredits = true;
                if (counter != null) {
                    int creditsCount = counter.getCredits();

                    String strCounterHearts = String.valueOf(creditsCount);
                    // Sets the exact count without animation, overriding the animated value from
                    // onCreateView.
                    textView.setText(strCounterHearts);

                    // Only exactly zero hides the history here, while onCreateView also hides it
                    // for negative counts.
                    userHaveCredits = creditsCount!=0;

                    RelativeLayout heartsHistoryContainer = (RelativeLayout) _rootView.findViewById(R.id.hearts_fragment_hearts_history_container);
                    RecyclerView heartsHistory = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_hearts_history_recyclerlistview);

                    if(!userHaveCredits){
                        heartsHistoryContainer.setVisibility(View.GONE);
                    }
                    else{
                        // Credits appearing later show the history and create the adapter once.
                        heartsHistoryContainer.setVisibility(View.VISIBLE);
                        if(heartsHistory.getAdapter() == null) {
                            _setAdapterToHeartsHistoryView(heartsHistory);
                        }
                    }
                }
            }
        };

        private BroadcastReceiver _handleCreditPackagesLoaded = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rebuilds the cards for the current product list on both products and config
                // broadcasts.
                _updateCreditsPackages();
            }
        };

        /**
         * Receives the balance report entries, stores them for the back side and passes them to
         * the front list.
         */
        private BroadcastReceiver _handleBalanceReportLoaded = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {

                // Broadcasts without the data extra are ignored.
                if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {

                    BalanceReportCreditEntry[] entries = (BalanceReportCreditEntry[])intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                    if (entries != null) {
                        // Kept in the outer static field so a back fragment built later starts
                        // with these entries.
                        _entries = entries;

                        RecyclerView heartsHistory = (RecyclerView) _rootView.findViewById(R.id.hearts_fragment_hearts_history_recyclerlistview);

                        // The adapter exists only if the history was shown, i.e. the user had
                        // credits.
                        HeartsHistoryAdapter adapter = (HeartsHistoryAdapter) heartsHistory.getAdapter();
                        // When there is no adapter the entries are still stored above.
                        if (adapter != null) {
                            adapter.updateItems(entries);
                        }

                    }
                }
            }
        };

        /**
         * Red scheme for the Women1 and Men1 packages: red cell colors, a green stroke on the
         * featured card and the buy_hearts_badge_most_choosen drawable.
         */
        private void _setColorsAndBadgeToMainRed()
        {
            // Only resource ids are stored; they take effect on the next _updateCreditsPackages.
            normalBackGroundColorTop = R.color.lov_heart_cell_top_red;
            normalBackGroundColorBottom = R.color.lov_heart_cell_bottom_red;

            specialBackGroundColorTop = R.color.lov_heart_cell_top_red_special;
            specialBackGroundColorBottom = R.color.lov_heart_cell_bottom_red_special;

            // The featured card's stroke uses the other scheme's color.
            specialStrokePriceColor = R.color.lov_heart_cell_top_green;
            badgeImageResource = R.drawable.buy_hearts_badge_most_choosen;
        }

        /**
         * Green scheme for the Men2 package: green cell colors, a red stroke on the featured card
         * and the buy_hearts_badge_top_seller drawable.
         */
        private void _setColorsAndBadgeToMainGreen()
        {
            // As in the red scheme, only ids are stored until the cards are rebuilt.
            normalBackGroundColorTop = R.color.lov_heart_cell_top_green;
            normalBackGroundColorBottom = R.color.lov_heart_cell_bottom_green;

            specialBackGroundColorTop = R.color.lov_heart_cell_top_green_special;
            specialBackGroundColorBottom = R.color.lov_heart_cell_bottom_green_special;

            // Stroke color taken from the red cell colors.
            specialStrokePriceColor = R.color.lov_heart_cell_top_red;

            badgeImageResource = R.drawable.buy_hearts_badge_top_seller;
        }
    }
    //endregion

    //region Callback Listener Interface

    /**
     * Hand in this callback to get noticed which page to show
     */
    public interface IHeartsFragmentCallback {

        /**
         * Called by the front fragment when the promo button is tapped while it is attached.
         */
        void onPromoActionsDesired();
    }

    //endregion Callback Listener Interface
}
