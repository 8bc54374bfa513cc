/*
 * Shows a full-screen prompt for a user who lacks credits. The top holds the other user's picture
 * and a message chosen by the last attempted operation; below are three credit package cards built
 * from cached products, and each card opens the payment page when tapped. setArguments supplies
 * the user slug and the operation. onResume fills the user views from the cache or requests the
 * profile, attaches local broadcast receivers and binds the cards; onPause detaches the receivers.
 * Binding a special card sets badge_visible, which the two animation listeners read while
 * animate_cards chains the card and badge fly-ins.
 */
package com.example.myapp.UserInterface.Hearts.Overlays;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataModel.CatlopProduct;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.DataServiceGlobals.RequestIdentifier;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.UserInterface.Hearts.Cart.CreditsOperationsFragment;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.ImageWidthIdentifier;
import com.example.myapp.constants.Identifiers.PageIdentifier;
import com.example.myapp.HeartsPackageCard;
import com.example.myapp.CardGradientHelper;
import com.example.myapp.NavigationController;

import data.UserListCache;
import data.UserDataManager;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;
import Log2.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoCreditsFullsizePromptFragment extends MyFragmentBase
{
    List<String> _productListPackage = null;
    public static final String TAG = "NoCreditsFullsizePromptFragment";
    /**
     * Set to true only by prepare_a_card_view when it binds a special card, and set to false only
     * in the constructor; the animation listeners read it to decide whether the badge is shown.
     */
    boolean badge_visible;
    /**
     * Set in onCreateView. The receivers and CardAnimationListener check it for null before
     * touching views, while onResume and the card binding use it directly.
     */
    View _rootView;

    /**
     * Profile shown at the top, taken from the cache in onResume or by the profile-changed
     * receiver.
     */
    private UserProfile _userToInteractWith;
    /**
     * Comes from the first argument and serves as the cache key and as the match for
     * profile-changed broadcasts.
     */
    private String _userSlug;

    // we receive the operation from outside and store it here - just to be able to show the correct message
    private RequestIdentifier _lastTriedCreditOperation = null;

    public NoCreditsFullsizePromptFragment()
    {
        badge_visible = false;
    }


    /**
     * Registered for both the products-received and the products-failed action, so a failed load
     * also rebinds the cards from whatever the cache holds.
     */
    private BroadcastReceiver _handleCreditPackagesLoaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            _updateCreditsPackages();
        }
    };

    private BroadcastReceiver _handleUserProfileChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs before the lifecycle checks below and for any user's profile change: it fades
            // the root view to full opacity whenever the main content is visible.
            if (MainActivity.getInstance().isContentVisible() && _rootView != null) {
                _rootView.animate().alpha(1.0f).setDuration(250);
            }
            // Stops once the activity is gone or finishing, the fragment is being removed, or no
            // view exists, since the update below touches views.
            if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || isRemoving() || _rootView == null) {
                return;
            }

            Serializable data;

            if (intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {

                data = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");
                // The changed user's slug arrives as a Serializable extra; any other type is
                // ignored.
                if (data instanceof String) {

                    String userSlug = (String) data;

                    // Only a change for this prompt's user counts; on a cache miss the profile is
                    // requested again instead of updating the views.
                    if (_userSlug != null && !_userSlug.isEmpty() && _userSlug.equals(userSlug)) {
                        UserProfile profile = UserListCache.getInstance().getUserProfile(_userSlug);
                        if (profile == null) {
                            UserDataManager.getInstance().requestUserProfile(_userSlug, false);
                        } else {
                            _userToInteractWith = profile;
                            updateUserToInteractViews();
                        }
                    }
                }
            }
        }
    };


    /**
     * All three registrations go through LocalBroadcastManager on the application context; the
     * credit receiver is registered twice, once per action.
     */
    private void _attachBroadcastListener() {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleUserProfileChanged, new IntentFilter("NOTIF_CACHED_FULL_DETAILS_USER_PROFILE_CHANGED"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCreditPackagesLoaded, new IntentFilter("kInAppPurchaseManager_Notification_Products_Received"));
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).registerReceiver(_handleCreditPackagesLoaded, new IntentFilter("kInAppPurchaseManager_Notification_Products_Failed"));
    }

    /**
     * Unregistering a receiver drops every filter it was registered with, so one call covers both
     * credit actions.
     */
    private void _detachBroadcastListener() {
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleUserProfileChanged);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).unregisterReceiver(_handleCreditPackagesLoaded);
    }



    /**
     * Rebuilds the visible cards from the cached products. It sorts them by server product id and
     * picks three around the first special card, wrapping at the ends. It then puts a special card
     * in the middle and the pricier side card at index 0, and binds index 0 to the right view, 1
     * to the middle and 2 to the left.
     */
    private void _updateCreditsPackages() {
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()) {
            return;
        }

        // With a null or empty cache nothing is bound and the card views keep their current
        // content.
        final ArrayList<HeartsPackageCard> cached_cards = CreditsOperationsFragment.load_cached_products_as_cards();
        if (cached_cards == null || cached_cards.size() <= 0) {
            return;
        }
        // Sorting a new list leaves the list returned by the cache in its own order.
        final ArrayList<HeartsPackageCard> sorted_chached_cards = new ArrayList<>(cached_cards);

        Collections.sort(sorted_chached_cards, new Comparator<HeartsPackageCard>() {
            public int compare(HeartsPackageCard obj1, HeartsPackageCard obj2) {
                int compare_result = 0;

                try {
                    int obj1_sort_number = obj1.getProduct().getServerProductId();
                    int obj2_sort_number = obj2.getProduct().getServerProductId();

                    // Ascending by server product id: ids 12 and 7 give 5, so the card with id 7
                    // comes first.
                    compare_result = obj1_sort_number - obj2_sort_number;
                } catch (Exception e) {
                    // cards without product keep their order
                }

                return compare_result;
            }
        });


        ArrayList<HeartsPackageCard> correctly_ordered_cards = new ArrayList<HeartsPackageCard>();

        for (int index = 0; index < sorted_chached_cards.size(); ++index) {

            // Takes the first special card and its two neighbours, wrapping around. Sorted A B S
            // gives B S A, and S B C D gives D S B. With fewer than three cards the same card can
            // appear twice, e.g. A S gives A S A.
            if (sorted_chached_cards.get(index) != null && sorted_chached_cards.get(index).isSpecial()) {
                if ((index - 1) >= 0) {
                    // add the one before - at start
                    correctly_ordered_cards.add(sorted_chached_cards.get(index - 1));
                } else {
                    // add the last one at start
                    correctly_ordered_cards.add(sorted_chached_cards.get(sorted_chached_cards.size() - 1));
                }

                // now add the special one
                correctly_ordered_cards.add(sorted_chached_cards.get(index));

                if ((index + 1) < sorted_chached_cards.size()) {
                    // add the one following - at end
                    correctly_ordered_cards.add(sorted_chached_cards.get(index + 1));
                } else {
                    // add the first one at end
                    correctly_ordered_cards.add(sorted_chached_cards.get(0));
                }

                break;
            } else {
                // Reached only on the last index when no card was special; then up to the first
                // three sorted cards are taken, so a list of one or two cards stays too short for
                // the binding below.
                if (index == (sorted_chached_cards.size() - 1)) {
                    // latest loop ran and we never had in the before iterates a special
                    // in this case we add the first three cards directly
                    // to the correctly ordered list

                    for (int first_iterator = 0; first_iterator < 3 && first_iterator < sorted_chached_cards.size(); ++first_iterator) {
                        correctly_ordered_cards.add(sorted_chached_cards.get(first_iterator));
                    }
                    break;
                }
            }
        }


        // move a special card to the middle position
        for (int index = 0; index < correctly_ordered_cards.size(); ++index) {
            // The middle index is size / 2, which is 1 for three cards. The window above already
            // places its special card there, so a swap happens only when a neighbour is special as
            // well.
            if (correctly_ordered_cards.get(index).isSpecial()
                    && index != (correctly_ordered_cards.size() / 2)) {
                Collections.swap(correctly_ordered_cards, index, correctly_ordered_cards.size() / 2);
            }
        }

        // the card with the higher price goes to the first (right) position
        if (correctly_ordered_cards.size() >= 3
                && ViewUtils.parsePrice(correctly_ordered_cards.get(2).getBasePrice()) > ViewUtils.parsePrice(correctly_ordered_cards.get(0).getBasePrice())) {
            // For example, a base price of 4.99 at index 2 against 2.99 at index 0 swaps the two
            // side cards.
            Collections.swap(correctly_ordered_cards, 0, 2);
        }

        // bind the first three cards: right, special (middle), left
        if (correctly_ordered_cards.size() >= 3) {
            for (int index = 0; index < 3; ++index) {

                RelativeLayout targetView;
                // Index 0 keeps this default id.
                int targetId = R.id.buy_hearts_package_right;

                if (index == 1) {
                    targetId = R.id.buy_hearts_package_special;
                } else if (index == 2) {
                    targetId = R.id.buy_hearts_package_left;
                }

                final HeartsPackageCard current_card_obj = correctly_ordered_cards.get(index);

                targetView = (RelativeLayout) _rootView.findViewById(targetId);

                // A card view missing from the layout is skipped without binding or a click
                // handler.
                if (targetView != null) {
                    prepare_a_card_view(targetView, current_card_obj);

                    // The lambda captures this card, so each view buys its own package; rebinding
                    // replaces the earlier listener.
                    targetView.setOnClickListener((View clickedHeartsPackageView) -> {
                        onBuyHeartsPackageDesired(current_card_obj.getProduct(), current_card_obj.getCatlopProduct());
                    });
                }
            }
        }
    }


    /**
     * Plays the staggered fly-in of the three cards. The side containers animate directly; the
     * middle one is the special container, whose CardAnimationListener starts the badge animation
     * after it. The badge is hidden and its animation cleared first, so only those listeners show
     * it again.
     */
    private void animate_cards() {
        final ImageView badge_view = (ImageView) _rootView.findViewById(R.id.buy_hearts_badge);
        final RelativeLayout badge_overlayed_container_layout = _rootView.findViewById(R.id.buy_hearts_package_special_container_layout);

        badge_view.setVisibility(View.GONE);
        badge_view.clearAnimation();

        for (int index = 0; index < 3; ++index) {
            Animation shop_in;
            // Index 1 keeps id 0; the container looked up with it is not used, because that branch
            // animates the special container instead.
            int target_layout_id = 0;
            if (index == 1) {
                // middle card: its container layout is animated instead
                target_layout_id = 0;
            } else if (index == 2) {
                // left
                target_layout_id = R.id.buy_hearts_package_left_container;
            } else {
                target_layout_id = R.id.buy_hearts_package_right_container;
            }

            final LinearLayout cardcontainer = _rootView.findViewById(target_layout_id);
            shop_in = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.hearts_package_in);
            // Offsets fall with the index: 300 ms for the right card, 200 ms for the middle and
            // 100 ms for the left, and each then runs for 300 ms.
            shop_in.setStartOffset((3 - index) * 100);
            shop_in.setDuration(300);

            if (index != 1) {


                // Shows the side container as its animation starts and removes the temporary layer
                // when it ends.
                shop_in.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        cardcontainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (cardcontainer != null) {
                            cardcontainer.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                });

                // A hardware layer, or a software one where hardware acceleration is unsupported,
                // stays set only until onAnimationEnd clears it.
                if (ViewUtils.isHardwareAccelerationSupported()) {
                    cardcontainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    cardcontainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }


                cardcontainer.startAnimation(shop_in);

            } else {

                badge_view.clearAnimation();
                // The listener gets the special container and the badge, and starts the badge's
                // own fly-in once this animation ends.
                shop_in.setAnimationListener(new CardAnimationListener(this, badge_overlayed_container_layout, badge_view));
                if (ViewUtils.isHardwareAccelerationSupported()) {
                    badge_overlayed_container_layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    badge_overlayed_container_layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                badge_overlayed_container_layout.startAnimation(shop_in);
            }
        }
    }

    /*
     * Sets the deco background of the current design and switches the texts to white, if such a background exists.
     */
    private void setDecoBackground() {
        String deco_background_name = UserDataManager.getInstance().getDecoBackgroundName();
        DebugLog.log(TAG, "DECO onCreateView. backgroundName: " + deco_background_name);
        Drawable back_drawable = ViewUtils.getDrawableByName(getContext(), deco_background_name);
        // Without a resolvable drawable, the white background from onCreateView and the text
        // colors stay unchanged.
        if (back_drawable != null) {
            _rootView.setBackground(back_drawable);
            int color = getResources().getColor(R.color.flirt_wiese_ci_text_color_default_white);
            ((TextView) _rootView.findViewById(R.id.no_credits_fullsize_prompt_reason_tv)).setTextColor(color);
            ((TextView) _rootView.findViewById(R.id.no_credits_fullsize_prompt_more_offers_tv)).setTextColor(color);
            ((TextView) _rootView.findViewById(R.id.no_credits_fullsize_prompt_cross_platform_note)).setTextColor(color);
        }
    }

    /*
     * Extract logic to method, so that onResume cann also call it, in order to be ready after cache refresh with broadcast
     */
    private void updateUserToInteractViews() {
        // not null => show user
        if (_userToInteractWith != null) {
            // Needs _rootView, so it only runs after onCreateView.
            TextView userInfoTextView = (TextView) _rootView.findViewById(R.id.no_credits_fullsize_prompt_reason_tv);
            CircleImageView userImage = (CircleImageView) _rootView.findViewById(R.id.no_credits_fullsize_prompt_userimage_iv);

            final String currentUserDisplayName;
            // username
            // if _userToInteractWith has non-empty UserName then get them, else empty string as User-Name
            if (_userToInteractWith.getUsername() != null && !_userToInteractWith.getUsername().isEmpty()) {
                // An empty name still fills the message format below, with the name part left
                // blank.
                currentUserDisplayName = _userToInteractWith.getUsername();
            } else {
                currentUserDisplayName = "";
            }

            // userImage
            // load the profile image from its url with a male/female placeholder, if an url is set
            if (_userToInteractWith.getProfileImageUrl() != null && !_userToInteractWith.getProfileImageUrl().isEmpty()) {

                // Loads at half-display width; the gender picks a male or female blurred
                // placeholder, and the profile's unlocked state is passed to the loader.
                int usersDpi = ImageLoader.getInstance().getImageWidth(ImageWidthIdentifier.HALF_DISPLAY_WIDTH);
                ImageLoader.getInstance().loadImage(_userToInteractWith.getProfileImageUrl(), usersDpi, true, _userToInteractWith.isUnlocked(), userImage, (_userToInteractWith.getGenderIdentifier() == GenderIdentifier.Male) ? R.drawable.placeholder_male_blurred : R.drawable.placeholder_female_blurred);
            }

            // optional if _lastTriedCreditOperation is set by fragment creation - adapt output text ontop
            if (_lastTriedCreditOperation != null) {
                // With no operation stored, or any other operation, the message and image
                // visibility stay as the layout set them.
                switch (_lastTriedCreditOperation) {
                    case UnlockUserProfile:
                    {
                        userImage.setVisibility(View.VISIBLE);
                        userInfoTextView.setText(getString(R.string.no_credits_prompt_text));
                    }
                    break;
                    case ChatMessageSend:
                    case SendSticker:
                    {
                        userImage.setVisibility(View.VISIBLE);
                        // The display name fills the format argument of the message string.
                        String text = getString(R.string.no_credits_fullsize_prompt_send_message_text, currentUserDisplayName);
                        userInfoTextView.setText(text);
                    }
                    break;
                    case BuySticker:
                    {
                        // The sticker-pack text takes no user name, and the user image is hidden
                        // for it.
                        userImage.setVisibility(View.GONE);
                        String text = getString(R.string.no_credits_fullsize_prompt_purchase_sticker_pack_text);
                        userInfoTextView.setText(text);

                    }
                    break;
                    default:
                    {
                        // do nothing on default on given _lastTriedCreditOpration
                    }
                    break;
                }
            }
        }
    }


    //------------------------------DELEGATE METHODS HEART PACKAGES------------------------------------




    public void onBuyHeartsPackageDesired(ProductListElementGetResponse desired_package_response, CatlopProduct product) {

        Bundle args = new Bundle();

        // The payment-methods page receives the product response under the PRODUCT key.
        args.putSerializable("PRODUCT", desired_package_response);
        NavigationController.getInstance()
                .showPage(PageIdentifier.Page_Payment_Methods, args);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        _rootView = inflater.inflate(R.layout.fragment_no_credits_fullsize_prompt, container, false);
        // White is the starting background; setDecoBackground replaces it once a card's deco
        // resolves.
        _rootView.setBackgroundColor(Color.WHITE);

        TextView crossPlatformNoteLabel = _rootView.findViewById(R.id.no_credits_fullsize_prompt_cross_platform_note);
        // The note is either hidden or shown with its text formatted for the label's current text
        // size.
        if (ViewUtils.shouldHideCrossPlatformNote()) {
            crossPlatformNoteLabel.setVisibility(View.GONE);
        } else {
            String crossPlatformNoteLabelText = getResources().getString(R.string.checkout_list_text);
            crossPlatformNoteLabel.setText(ViewUtils.formatText(crossPlatformNoteLabelText, crossPlatformNoteLabel.getTextSize()));
        }

        return _rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matches the attach in onResume, so broadcasts are only handled while the fragment is
        // resumed.
        _detachBroadcastListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // load the user to interact with from the cache or request it
        if (_userToInteractWith == null) {
            // A profile already set is reused; otherwise the cache is checked, and on a miss the
            // profile is requested and the view update is left to the profile-changed receiver.
            _userToInteractWith = UserListCache.getInstance().getUserProfile(_userSlug);
            if (_userToInteractWith == null) {
                UserDataManager.getInstance().requestUserProfile(_userSlug, false);
            } else {
                updateUserToInteractViews();
            }
        } else {
            updateUserToInteractViews();
        }

        TextView moreCreditsOptionsTextView = _rootView.findViewById(R.id.no_credits_fullsize_prompt_more_offers_tv);
        DebugLog.log("NoCreditsFullsizePromptFragment", "paymentDebug:    NoCreditsFullsizePromptFragment - onResume() - setup OnClick");
        moreCreditsOptionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("NoCreditsFullsizePromptFragment", "paymentDebug:    NoCreditsFullsizePromptFragment - onResume() - moreOptionsOnClick");
                // Passes -1, which showHeartsCartFragment puts into the page arguments, since it
                // leaves out only 0.
                showHeartsCartFragment(-1);
            }
        });

        // Receivers are attached before the cached cards are bound, so a products broadcast
        // arriving after this rebinds the cards.
        _attachBroadcastListener();

        // load card according to cache
        _updateCreditsPackages();
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();

        // toolbar comes from the base class and may be null; the title is formatted to fit the
        // standard toolbar title size.
        if (toolbar != null) {
            final String title = getString(R.string.no_credits_fullsize_prompt_header);
            float sizeToFit = getResources().getDimensionPixelSize(androidx.appcompat.R.dimen.abc_text_size_title_material_toolbar);

            //set title
            toolbar.setTitle(ViewUtils.formatText(title, sizeToFit));
        }
    }

    /**
     * Fills one card view from its data: scaled text for the special card, then amount, extended
     * info, description, prices, red or green colors with a gradient, the deco image and the badge
     * found in the card's parent. A null card only clears the deco image and hides the badge.
     * Binding a special card sets badge_visible, and a resolved deco also restyles the whole
     * fragment.
     */
    void prepare_a_card_view(RelativeLayout card_view, HeartsPackageCard carddata) {

        final ImageView deco_backdrop_imageview = card_view.findViewById(R.id.buy_hearts_deco);
        final TextView animalx_hearts_textview = (TextView) card_view.findViewById(R.id.hearts_package_value_text_view);
        // Each bind resets the amount to visible and the stroked extended info to gone; the latter
        // is shown again below only when the info has text.
        animalx_hearts_textview.setVisibility(View.VISIBLE);
        final DiagonalStrokeTextView heartsextendedinfo_textview = (DiagonalStrokeTextView) card_view.findViewById(R.id.hearts_package_value_stroke_text_view);
        heartsextendedinfo_textview.setVisibility(View.GONE);
        final TextView description_textview = (TextView) card_view.findViewById(R.id.hearts_package_subinfo_textview);
        final TextView price_usercurrency_textview = (TextView) card_view.findViewById(R.id.hearts_package_price_user_currency_textview);
        final TextView base_price_textview = (TextView) card_view.findViewById(R.id.hearts_package_price_base_currency_textview);
        Drawable deco_drawable;

        MainActivity MainActivity_instance = MainActivity.getInstance();
        heartsextendedinfo_textview.setDiagonalStrokeColor(MainActivity_instance.getResources().getColor(R.color.lov_heart_cell_top_green));
        // load correct fonts for the card
        ViewUtils.setFont(animalx_hearts_textview, R.font.source_sans_pro_semibold);
        ViewUtils.setFont(heartsextendedinfo_textview, R.font.source_sans_pro_semibold);
        ViewUtils.setFont(description_textview, R.font.source_sans_pro_light);

        int bottom_price_label_background_color;
        int cell_background_color;

        if (carddata != null) {

            if (carddata.isSpecial()) {
                // the special card is scaled up

                // load scale factors from dimen xml
                TypedValue tv = new TypedValue();
                // All three scale factors are float dimen resources read through one reused
                // TypedValue. Sizes are then set in pixels because getDimension already returns
                // px: a 20px base and a main scale of 1.5 give 30px.
                getResources().getValue(R.dimen.package_main_scale, tv, true);
                final float main_scale = tv.getFloat();
                getResources().getValue(R.dimen.package_sub_scale, tv, true);
                final float sub_scale = tv.getFloat();
                getResources().getValue(R.dimen.package_heart_scale, tv, true);
                final float heart_scale = tv.getFloat();

                // big amount
                animalx_hearts_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lov_heart_package_amount_text_size) * main_scale);

                if (getResources().getBoolean(R.bool.isTablet)) {// disabled on Phones.
                    animalx_hearts_textview.setMinWidth((int) (getResources().getDimension(R.dimen.lov_heart_special_width) * main_scale));
                }

                // 1st smaller
                price_usercurrency_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lov_heart_package_price_text_size) * sub_scale);
                base_price_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lov_heart_package_base_price_text_size) * sub_scale);
                description_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lov_heart_package_description_text_size) * sub_scale);
                ((TextView) card_view.findViewById(R.id.hearts_package_hearts_text_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lov_heart_package_hearts_text_size) * sub_scale);

                // heart image edit size
                ImageView heart_image_view = (ImageView) card_view.findViewById(R.id.hearts_package_heart_image);
                // The same scaled size is used for width and height, keeping the heart image
                // square.
                int heart_size = (int) (getResources().getDimension(R.dimen.lov_heart_image_size) * heart_scale);
                heart_image_view.getLayoutParams().width = heart_size;
                heart_image_view.getLayoutParams().height = heart_size;
            }

            // get the data and set it
            if (carddata.getHeartsAmount() != null) {
                // The count is shown only when an amount object exists; otherwise the layout's
                // text remains.
                animalx_hearts_textview.setText(String.valueOf(carddata.getHeartsCount()));
            }

            if (carddata.getExtendedInfo() != null) {
                heartsextendedinfo_textview.setText(carddata.getExtendedInfo().trim());
            }

            description_textview.setText(carddata.getDescription().trim());

            // Without a base price, both price labels keep whatever they already showed.
            if (carddata.getBasePrice() != null && !carddata.getBasePrice().isEmpty()) {

                String price_user_currency = null;
                // The default label is the base price with a euro sign, e.g. "4.99 €".
                String base_price = carddata.getBasePrice() + " \u20ac";

                // actual price in user currency
                if (carddata.getLocalizedPrice() != null && !carddata.getLocalizedPrice().isEmpty()
                        && carddata.getCurrencyCode() != null && !carddata.getCurrencyCode().isEmpty()) {

                    // For EUR the localized string replaces the base label and no second price is
                    // set; any other code, e.g. USD, makes the localized string the main price.
                    if (carddata.getCurrencyCode().equals("EUR")) {
                        base_price = carddata.getLocalizedPrice();
                    } else {
                        price_user_currency = carddata.getLocalizedPrice();
                    }
                } else {
                    // Without a localized price and currency code, the formatted raw price takes
                    // the main slot.
                    price_user_currency = ViewUtils.formatPrice(carddata.getPrice());
                }

                // One price shows alone in the main label with the base label hidden; two prices
                // show the user-currency price above and the base price below in parentheses, e.g.
                // "$5.49" over "(4.99 €)".
                if (price_user_currency == null || price_user_currency.isEmpty()) {
                    price_usercurrency_textview.setText(base_price);
                    base_price_textview.setVisibility(View.GONE);
                } else {
                    base_price = "(" + base_price + ")";

                    price_usercurrency_textview.setText(price_user_currency);
                    base_price_textview.setText(base_price);
                    base_price_textview.setVisibility(View.VISIBLE);
                }
            }

            // see if its a special hearts package, if so, than set its background to red
            // else green
            if (carddata.isSpecial()) {
                // The flag is not cleared when a later bind uses a non-special card.
                badge_visible = true;

                cell_background_color = card_view.getResources().getColor(R.color.lov_heart_cell_top_red);
                bottom_price_label_background_color = card_view.getResources().getColor(R.color.lov_heart_cell_bottom_red);

            } else {
                cell_background_color = card_view.getResources().getColor(R.color.lov_heart_cell_top_green);
                bottom_price_label_background_color = card_view.getResources().getColor(R.color.lov_heart_cell_bottom_green);

            }
            // Flat colors are set first, so the card keeps its red or green when the gradient
            // helper throws and the exception is swallowed.
            card_view.setBackgroundColor(cell_background_color);
            card_view.findViewById(R.id.hearts_package_bottom_price_container).setBackgroundColor(bottom_price_label_background_color);


            try {
                CardGradientHelper.applyGradient(card_view, true, cell_background_color, bottom_price_label_background_color);
            } catch (Exception e) {
                // nothing to do
            }


            // Shown only for extended info that is non-null and non-empty.
            if (carddata.getExtendedInfo() != null && (carddata.getExtendedInfo() != null && !carddata.getExtendedInfo().isEmpty() && !carddata.getExtendedInfo().equals(""))) {
                heartsextendedinfo_textview.setVisibility(View.VISIBLE);
            } else {
                heartsextendedinfo_textview.setVisibility(View.GONE);
            }


            if (carddata != null && carddata.getProduct() != null && carddata.getProduct().getDecoFileName() != null) {
                final String deco_name = carddata.getProduct().getDecoFileName();
                DebugLog.log(TAG, "DECO not null: " + deco_name);
                // The deco file name is resolved as a drawable resource name.
                deco_drawable = ViewUtils.getDrawableByName(deco_backdrop_imageview.getContext(), deco_name);

                // fall back to the deco without badge
                if (deco_drawable == null && deco_name != null && deco_name.contains("_with_badge")) {
                    // Retries with the marker removed, e.g. "x_with_badge" becomes "x".
                    String temp_deco_name = deco_name.replace("_with_badge", "");
                    deco_drawable = ViewUtils.getDrawableByName(deco_backdrop_imageview.getContext(), temp_deco_name);
                }
            } else {
                deco_drawable = null;
                DebugLog.log(TAG, "DECO product null? " + (carddata != null && carddata.getProduct() == null));
            }

        } else {
            // carddata = null
            deco_drawable = null;
        }

        if (deco_drawable != null) {
            deco_backdrop_imageview.setImageDrawable(deco_drawable);
            // Every card whose deco resolves calls setDecoBackground again for the whole fragment.
            setDecoBackground();
        } else {
            // Clearing the image keeps a reused view from still showing the previous card's deco.
            deco_backdrop_imageview.setImageDrawable(null);
        }


        // setup badge
        ViewGroup corewrapper = ((ViewGroup) card_view.getParent());

        // the badge may be missing in the layout, therefore check null
        final ImageView badge_view = (ImageView) corewrapper.findViewById(R.id.buy_hearts_badge);
        // The badge is looked up in the card's parent group rather than in the card itself.
        if (badge_view != null) {

            boolean add_fallback_badge = false;
            // A fallback badge is drawn only for a special card with no deco file name and no
            // resolved deco. Every other case clears and hides the badge, including a non-special
            // card whose parent holds one.
            if (carddata != null && carddata.isSpecial()
                    && (carddata.getProduct() == null || carddata.getProduct().getDecoFileName() == null)
                    && deco_drawable == null) {

                add_fallback_badge = true;
            }

            if (add_fallback_badge) {
                // Square at 1.3 times the badge dimension: 40px becomes 52px after the int cast.
                int badge_width = (int) (getResources().getDimension(R.dimen.lov_heart_badge_size) * 1.3f);
                badge_view.getLayoutParams().width = badge_width;
                badge_view.getLayoutParams().height = badge_width;
                badge_view.setImageBitmap(ViewUtils.decodeBitmap(badge_view.getResources(), R.drawable.buy_hearts_badge_most_choosen));
                badge_view.setVisibility(View.VISIBLE);
                DebugLog.log(TAG, "DECO set badge visible.");
            } else {
                badge_view.setImageDrawable(null);
                badge_view.setVisibility(View.GONE);
                DebugLog.log(TAG, "DECO set badge to view gone.");
            }

        } else {
            DebugLog.log(TAG, "DECO no badge in MainFragment.");
        }
    }


    //------------------------------END DELEGATE METHODS HEART PACKAGES-------------------------------------------------------------------

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        Identifiers.ParameterKeysIdentifiers key_1 = Identifiers.ParameterKeysIdentifiers.param1;
        // The first parameter key carries the user slug.
        if (args.containsKey(key_1.name())) {
            _userSlug = args.getString(key_1.name());
        }
        Identifiers.ParameterKeysIdentifiers key_2 = Identifiers.ParameterKeysIdentifiers.param2;
        if (args.containsKey(key_2.name())) {
            // The operation arrives as an int ordinal into RequestIdentifier.values(), so sender
            // and receiver rely on the same enum order; getInt yields 0 when the stored value is
            // not an int.
            _lastTriedCreditOperation = RequestIdentifier.values()[args.getInt(key_2.name(), 0)];
        }
    }


    public void showHeartsCartFragment(int status) {
        DebugLog.log("NoCreditsFullsizePromptFragment", "paymentDebug:    NoCreditsFullsizePromptFragment - onResume() - showHeartsCartFragment()");

        Bundle args = new Bundle();
        // A status of 0 is left out, so the cart page gets no param1; any other value, such as -1
        // from the more-offers link, is passed through.
        if (status != 0) {
            args.putInt(Identifiers.ParameterKeysIdentifiers.param1.name(), status);
        }

        NavigationController.getInstance().showPage(PageIdentifier.Page_BuyCredits, args);
    }

}
