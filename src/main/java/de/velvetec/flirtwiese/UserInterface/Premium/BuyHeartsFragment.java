package de.velvetec.flirtwiese.UserInterface.Premium;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.Controller.ViewNavigationController;
import de.velvetec.flirtwiese.DataServices.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HeartPackageDefinition;
import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.IFlirtDataService;
import de.velvetec.flirtwiese.DataServices.InAppPurchaseManager;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageFragment.SupportHeartPackageFragment;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.talrelia.helper.HelperFactory;

/**
 * Shows up to three heart packages as animated cards. The product list and card colors depend on
 * the user's gender and, for non-female users, on an alternating counter. The cards are drawn once
 * the purchase manager broadcasts that products were loaded or failed.
 */
public class BuyHeartsFragment extends LovidooFragmentBase implements IHeartsPackageCallback {

    private static String fragmentName = "Buy Hearts Screen";
    private View _rootView;
    private int _userId; // the user id is relevant for buy hearts while engaging in chat with that user
    private ViewNavigationController.ViewNavigationState _lastState;
    private IBuyHeartsFragmentCallback _callback;
    /**
     * Static, so it is shared by every instance in the process and is never reset. It is
     * incremented once per view creation for non-female users: count 1 picks the Men1 list, 2
     * picks Men2, 3 picks Men1 again.
     */
    private static int _internalCount = 0;
    /**
     * Set in onCreateView before loadProducts. _updateCreditsPackages reads it to look up the
     * cached products, so both must see the same list.
     */
    List<String> _productListPackage = null;

    // definition of key names for passing arguments to the fragment
    public static final String USER_ID = "BuyHeartsFragmentUserId";
    public static final String LAST_STATE = "BuyHeartsFragmentLastState";

    private int normalBackGroundColorTop;
    private int normalBackGroundColorBottom;
    private int specialBackGroundColorTop;
    private int specialBackGroundColorBottom;
    private int specialStrokePriceColor;
    private int badgeImageResource;

    public BuyHeartsFragment() {
    }


    /**
     * Absent keys keep the defaults. A _userId of 0 means there is no partner profile. LAST_STATE
     * must be supplied, because onCreateView calls equals on _lastState.
     */
    @Override
    public void setArguments(Bundle args) {
        // init parameters
        super.setArguments(args);

        if (args.containsKey(USER_ID))
            _userId = args.getInt(USER_ID);

        if (args.containsKey(LAST_STATE))
            _lastState = (ViewNavigationController.ViewNavigationState) args.getSerializable(LAST_STATE);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Registered here and removed in onPause, so product broadcasts sent while the fragment is
     * paused are not handled.
     */
    @Override
    public void onResume() {
        super.onResume();
        // attach listener for credit package data received
        _attachBroadcastListener();

        AnalyticsTracker.instance().pushOpenScreenEvent(fragmentName);
    }


    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        toolbar.setTitle("Herzen auffüllen");

    }

    /**
     * The host activity must implement IBuyHeartsFragmentCallback, otherwise the
     * ClassCastException propagates out of onAttach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // this makes sure that the container activity has implemented the callback interface. If not, it throws an exception
            _callback = (IBuyHeartsFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built only once per instance and then reused. The package choice, the
        // counter increment and the loadProducts call are therefore not repeated when the view is
        // recreated.
        if (_rootView == null) {

            IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);


            UserProfile currentUser = dataService.getCurrentUser();

            // default layout is the general one
            int layoutResource = R.layout.fragment_buy_hearts_1;

            // inflate the correct layout depending on target of desire to buy hearts
            // if the last state is chat and we have a user id for a user in chat, we inflate the chat layout
            if (_lastState.equals(ViewNavigationController.ViewNavigationState.DisplaysChatConversation)
                    && _userId > 0) {
                layoutResource = R.layout.fragment_buy_hearts_2;

            }

            // The color and badge fields set in these branches are read later by
            // _updateCreditsPackages, so each branch must set them together with its product list.
            _productListPackage = null;
            if (currentUser.getGenderIdentifier() == GenderIdentifier.Female) {

                // a female user always sees heartPackage1
                _productListPackage = Constants._productListPackageWomen1;

                _setColorsAndBadgeToMainRed();
            } else {
                _internalCount++;
                if (_internalCount % 2 == 1) {

                    // male user sometimes see heartPackage1
                    _productListPackage = Constants._productListPackageMen1;

                    _setColorsAndBadgeToMainRed();
                } else {

                    // male user sometimes see heartPackage2
                    _productListPackage = Constants._productListPackageMen2;

                    _setColorsAndBadgeToMainGreen();
                }
            }

            // now we can load the list of products when needed, after changes due to gender have been processed
            InAppPurchaseManager.getInstance().loadProducts(_productListPackage);

            // inflate the xml ui definition into a view object
            _rootView = inflater.inflate(layoutResource, container, false);

            // in addition to adjusting the resource file, styling needs to be done in java

            // adjust info text for chat case
            if (_lastState.equals(ViewNavigationController.ViewNavigationState.DisplaysChatConversation)
                    && _userId > 0) {

                UserProfile currentChatProfile = dataService.getUserProfileById(_userId);

                // set image of the chat profile photo
                CircleImageView imageView = (CircleImageView) _rootView.findViewById(R.id.buy_hearts_l2_image);
                IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);

                imageHelper.displayImageInImageView(currentChatProfile.getImageDescription().getImageSquareLargeURL(), imageView);

                // adjust text with the chat partner's name
                String infoText = getString(R.string.lov_string_buy_hearts_to_chat_with_user, currentChatProfile.getUsername());
                TextView textView = (TextView) _rootView.findViewById(R.id.buy_hearts_l2_first_text);
                textView.setText(infoText);
            }

            // adjust info text for unlock profile case
            // in that case _lastState is ViewNavigationState.DisplaysFeed
            else if (_lastState.equals(ViewNavigationController.ViewNavigationState.DisplaysFeed)) {

                // default image is one for men
                int imageBuyFlirt;
                imageBuyFlirt = R.drawable.buy_hearts_men_unblur;

                // With a known profile, the image follows that profile's gender. Without one, a
                // male current user sees the women image and every other user keeps the men image.
                if (_userId > 0) {
                    UserProfile currentChatProfile = dataService.getUserProfileById(_userId);
                    if (currentChatProfile.getGenderIdentifier() == GenderIdentifier.Female) {
                        // show the woman
                        imageBuyFlirt = R.drawable.buy_hearts_women_unblur;
                    }
                }
                else{
                    UserProfile user = dataService.getCurrentUser();
                    if (user.getGenderIdentifier() == GenderIdentifier.Male) {
                        // show the woman
                        imageBuyFlirt = R.drawable.buy_hearts_women_unblur;
                    }
                }

                // adjust text to unlock profile
                String infoText = getString(R.string.lov_string_buy_hearts_overview_v1_text_2_to_unlock);
                TextView textView = (TextView) _rootView.findViewById(R.id.buy_hearts_l1_second_text);
                textView.setText(infoText);

                ImageView imageView = (ImageView)_rootView.findViewById(R.id.buy_hearts_l1_image);
                imageView.setImageResource(imageBuyFlirt);
            }

            // hidden until the cards are animated in
            View leftCardView = _rootView.findViewById(R.id.buy_hearts_package_left_container);
            // Each card becomes visible only in its own onAnimationStart, so cards that never get
            // a package stay hidden.
            leftCardView.setVisibility(View.INVISIBLE);

            View specialCardView = _rootView.findViewById(R.id.buy_hearts_package_special_container);
            specialCardView.setVisibility(View.INVISIBLE);

            View rightCardView = _rootView.findViewById(R.id.buy_hearts_package_right_container);
            rightCardView.setVisibility(View.INVISIBLE);


            // prevent screen from being clicked (prior screen is visible during animation)
            _rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });

            View moreOptionView = _rootView.findViewById(R.id.buy_hearts_more_options);
            moreOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show heart packages option
                    IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

                    UserProfile currentUser = dataService.getCurrentUser();
                    // take into account the lastSeenPackage preselections when seeing the package overview page
                    HashMap<BuyHeartsFragmentArgs, Object> args = new HashMap<BuyHeartsFragmentArgs, Object>();
                    if (currentUser.getGenderIdentifier() == GenderIdentifier.Male) {
                        int lastSeenPackage;
                        // Must mirror the parity rule in onCreateView: odd means the Men1 list was
                        // shown (1), even means Men2 (2). Female users get no LastSeenPackage
                        // entry.
                        if (_internalCount % 2 == 1)
                        {lastSeenPackage = Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_1;
                        }
                        else
                        {
                            lastSeenPackage = Constants.LAST_SEEN_HEARTS_PACKAGE_MEN_2;
                        }
                        args.put(BuyHeartsFragmentArgs.LastSeenPackage, lastSeenPackage);
                    }
                    _callback.handleBuyHeartsFragmentAction(BuyHeartsFragmentAction.ShowHeartsFragment, args);
                }
            });

            ImageView badgeImageView = (ImageView) _rootView.findViewById(R.id.buy_hearts_badge);
            // Hidden until the middle card's animation ends. Its image is set in
            // _updateCreditsPackages.
            badgeImageView.setVisibility(View.INVISIBLE);

        }
        return _rootView;
    }

    @Override
    public void onPause() {
        // release all references to broadcast listener
        super.onPause();

        _detachBroadcastListener();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Both the success and the failure broadcast run the same handler. On failure it draws nothing
     * unless three cached products are still returned.
     */
    private void _attachBroadcastListener() {

        // listen for both successful and failed product loading
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleCreditPackagesLoaded, new IntentFilter("kInAppPurchaseManager_Notification_Products_Received"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(_handleCreditPackagesLoaded, new IntentFilter("kInAppPurchaseManager_Notification_Products_Failed"));
    }

    private void _detachBroadcastListener() {

        // A single unregister call removes the receiver from both filters.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(_handleCreditPackagesLoaded);
    }

    private BroadcastReceiver _handleCreditPackagesLoaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // transform the product id list into a heartPackage list.

            _updateCreditsPackages();

        }
    };

    /**
     * Builds the display items, orders them by price with the featured one in the middle, then
     * places each into its card slot with a staggered animation.
     */
    private void _updateCreditsPackages() {
        // derive the data of the products (inclusive prices) from IABPM
        List<InAppPurchaseDataItem> inAppPurchaseDataItemList = InAppPurchaseManager.getInstance().getCachedProducts(_productListPackage);

        FragmentManager fragmentManager = getChildFragmentManager();
        IFlirtDataService dataService = HelperFactory.getInstance().getService(IFlirtDataService.class);

        // only proceed when all three products are available
        if (inAppPurchaseDataItemList.size() == 3) {

            // create a list of heart packages that binds the definition form the API with fetched definition from Google Play Service
            ArrayList<HeartPackageDTO> heartPackageList = new ArrayList<HeartPackageDTO>();
            for (InAppPurchaseDataItem purchaseDataItem : inAppPurchaseDataItemList) {

                // get definitions for meta informations
                HeartPackageDefinition heartPackage = dataService.getHeartPackageByGooglePlayIdentifier(purchaseDataItem.getProductIdentifier());

                if (heartPackage != null) {

                    // merge data from google play and dto and create display dto
                    HeartPackageDTO display = new HeartPackageDTO();
                    display.heartPackageDefinition = heartPackage;
                    display.inAppPurchaseDataItem = purchaseDataItem;

                    // Only featured packages get a stroke color. For the others strokeLineColor
                    // stays 0. The color fields hold resource ids, which are resolved to color
                    // values here.
                    if (heartPackage.isFeatured()) {
                        display.strokeLineColor = getResources().getColor(specialStrokePriceColor); // opposite color
                        display.backGroundColor = getResources().getColor(specialBackGroundColorTop);
                        display.bottomPriceBackGroundColor = getResources().getColor(specialBackGroundColorBottom);
                    } else {

                        display.backGroundColor = getResources().getColor(normalBackGroundColorTop);
                        display.bottomPriceBackGroundColor = getResources().getColor(normalBackGroundColorBottom);
                    }

                    heartPackageList.add(display);
                }

            }

            // sort packages by price
            Collections.sort(heartPackageList, new Comparator<HeartPackageDTO>() {
                public int compare(HeartPackageDTO lhs, HeartPackageDTO rhs) {
                    float diff = lhs.heartPackageDefinition.getPrice() - rhs.heartPackageDefinition.getPrice();
                    if (diff < 0) {
                        return -1;
                    } else if (diff > 0) {
                        return 1;
                    } else
                        return 0;
                }
            });

            // move the featured item always to index 1 so it is displayed special in the middle
            for (int i = 0; i < heartPackageList.size(); i++) {
                if (heartPackageList.get(i).heartPackageDefinition.isFeatured()) {
                    if (i != 1) {
                        Collections.swap(heartPackageList, i, 1);
                    }
                }
            }

            // show all heart packages on cards
            if (heartPackageList.size() >= 1) {

                HeartPackageDTO packageLeft = heartPackageList.get(0);

                // display the left package with animation
                SupportHeartPackageFragment fragment = new SupportHeartPackageFragment();
                fragment.setHeartPackage(packageLeft);
                fragment.setIHeartsPackageCallback(this);

                // then replace to the fragment in view
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.buy_hearts_package_left, fragment);
                transaction.commit();


                // bring the cell to view

                final CardView leftCardView = (CardView) _rootView.findViewById(R.id.buy_hearts_package_left_container);
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.hearts_package_in);
                // The start offsets of 200, 400 and 600 ms make the cards enter left, middle, then
                // right.
                anim.setStartOffset(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        leftCardView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // remove animation layer in order to have the shadow
                        leftCardView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // change the layer type temporary to hardware
                leftCardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                leftCardView.startAnimation(anim);
            }

            if (heartPackageList.size() >= 2) {
                HeartPackageDTO packageSpecial = heartPackageList.get(1);

                // display the second package with animation
                SupportHeartPackageFragment fragment2 = new SupportHeartPackageFragment();
                fragment2.setHeartPackage(packageSpecial);
                fragment2.setIHeartsPackageCallback(this);

                // then replace to the fragment in view
                FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                transaction2.replace(R.id.buy_hearts_package_special, fragment2);
                transaction2.commit();

                final CardView specialCardView = (CardView) _rootView.findViewById(R.id.buy_hearts_package_special_container);
                Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.hearts_package_in);
                anim2.setStartOffset(400);
                anim2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        specialCardView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // remove animation layer in order to have the shadow
                        // show badge after second card is in place

                        ImageView badge = (ImageView) _rootView.findViewById(R.id.buy_hearts_badge);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.hearts_badge_in);
                        badge.setVisibility(View.VISIBLE);
                        badge.startAnimation(anim);
                        specialCardView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // change the layer type temporary to hardware
                specialCardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                specialCardView.startAnimation(anim2);
            }

            if (heartPackageList.size() == 3) {
                HeartPackageDTO packageRight = heartPackageList.get(2);

                // display the right card with animation
                SupportHeartPackageFragment fragment3 = new SupportHeartPackageFragment();
                fragment3.setHeartPackage(packageRight);
                fragment3.setIHeartsPackageCallback(this);

                // then replace to the fragment in view
                FragmentTransaction transaction3 = fragmentManager.beginTransaction();
                transaction3.replace(R.id.buy_hearts_package_right, fragment3);
                transaction3.commit();

                final CardView rightCardView = (CardView) _rootView.findViewById(R.id.buy_hearts_package_right_container);
                Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.hearts_package_in);
                anim3.setStartOffset(600);
                anim3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        rightCardView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // remove animation layer in order to have the shadow
                        rightCardView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // change the layer type temporary to hardware
                rightCardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                rightCardView.startAnimation(anim3);

            }

            ImageView badgeImageView = (ImageView) _rootView.findViewById(R.id.buy_hearts_badge);
            // The image comes from whichever red or green set onCreateView chose.
            badgeImageView.setImageResource(badgeImageResource);


        }
    }


    /**
     * Used for women and for odd counter values. The featured stroke uses the green tone for
     * contrast.
     */
    private void _setColorsAndBadgeToMainRed() {

        normalBackGroundColorTop = R.color.lov_heart_cell_top_red;
        normalBackGroundColorBottom = R.color.lov_heart_cell_bottom_red;
        specialBackGroundColorTop = R.color.lov_heart_cell_top_red_special;
        specialBackGroundColorBottom = R.color.lov_heart_cell_bottom_red_special;
        specialStrokePriceColor = R.color.lov_heart_cell_top_green; // opposite color
        badgeImageResource = R.drawable.buy_hearts_badge_most_choosen;
    }

    /**
     * Used for even counter values. The featured stroke uses the red tone for contrast.
     */
    private void _setColorsAndBadgeToMainGreen() {
        normalBackGroundColorTop = R.color.lov_heart_cell_top_green;
        normalBackGroundColorBottom = R.color.lov_heart_cell_bottom_green;
        specialBackGroundColorTop = R.color.lov_heart_cell_top_green_special;
        specialBackGroundColorBottom = R.color.lov_heart_cell_bottom_green_special;
        specialStrokePriceColor = R.color.lov_heart_cell_top_red; // opposite color
        badgeImageResource = R.drawable.buy_hearts_badge_top_seller;
    }

    /**
     * Called by a package card when the user taps it.
     */
    @Override
    public void onBuyHeartsPackageDesired(InAppPurchaseDataItem packageDataItem) {
        // start buy process
        InAppPurchaseManager.getInstance().buyProduct(getActivity(), packageDataItem);
    }


}
