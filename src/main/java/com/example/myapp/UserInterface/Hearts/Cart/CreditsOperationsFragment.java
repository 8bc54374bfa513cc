/*
 * Shows the credits purchase screen: an animated counter of the user's credits, a horizontal
 * carousel of credit packages, and a payment-method list that setFlow keeps hidden. onCreateView
 * inflates and binds the views, and onResume registers local broadcast receivers, refreshes the
 * counter and builds the carousel from the cached store products; onPause and onStop unregister
 * those receivers again. Tapping a package either redeems the pending welcome coupon or opens the
 * payment methods page with that product. Choosing a payment method rebuilds the package adapter
 * from the product catalog, filtered by the user's country and gender. The shared createTime
 * timestamp debounces taps: clicks within 1500 ms of creation, or of the last accepted package
 * tap, are ignored.
 */
package com.example.myapp.UserInterface.Hearts.Cart;

import static com.example.myapp.constants.Identifiers.PageIdentifier.Page_CreditDetailsHistory;
import static com.example.myapp.constants.Identifiers.PageIdentifier.Page_Payment_Methods;
import static com.example.myapp.constants.Identifiers.PageIdentifier.Page_RedeemCoupon;

import a0.FeatureFlags;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapp.DataServices.DataAdapter.Responses.CouponCodeResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataModel.CatlopProduct;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.DataModel.PaymentCard;
import com.example.myapp.HandlerProvider;
import com.example.myapp.HeartsPackageCard;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Hearts.Overlays.SliderLayoutManager;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import de.velvetec.flirtwiese.UserInterface.Premium.RemainView;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestError;

import de.velvetec.lovidoo.R;

import utils.DebugLog;
import utils.ViewUtils;

import j1.OfferwallListener;
import j1.OfferwallLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import l5.StringChecks;

import u.PackageListAdapter;
import adapters.PaymentCardAdapter;

import w.ProductCatalogManager;
import data.UserListCache;
import data.UserDataManager;

/**
 * Also acts as the listener for offerwall callbacks and for clicks on payment-method cards, so
 * both arrive on the main fragment instance.
 */
public class CreditsOperationsFragment extends MyFragmentBase implements OfferwallListener, PaymentCardAdapter.ItemClickListener {

    /**
     * Set to true by the count animation's update listener once the shown value reaches the
     * target; nothing in this class resets it to false.
     */
    private boolean animation_ended = false;

    /**
     * Counts a TextView from start to stop over duration milliseconds. Because the object values
     * are Integers, the animator interpolates integers, so the cast of getAnimatedValue to int
     * holds. For example, start 0, stop 120 and duration 1500 show 0, then rising whole numbers,
     * ending on exactly 120 on the last frame. A null view makes this a no-op.
     */
    private void _startCountAnimation(final TextView view, final int start, final int stop, final int duration) {
        if (null != view) {
            ValueAnimator animator = new ValueAnimator();
            animator.setObjectValues(start, stop);
            animator.setDuration(duration);

            animator.addUpdateListener(animation -> {
                view.setText(String.valueOf(animation.getAnimatedValue()));

                if ((int) animation.getAnimatedValue() == stop) {
                    animation_ended = true;
                }
            });

            animator.start();
        }
    }

    /**
     * Builds the package carousel from the cached store products: it loads the cards once, sets
     * the vertical offset, attaches the adapter if none is present, and adds the tap listener. It
     * runs on every onResume, which is why the listener is removed in onPause.
     */
    private void _updateCreditsPackages() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getInstance());
        rvPackages.setLayoutManager(layoutManager);

        // The cards are loaded only while the field is null, so later resumes reuse the first
        // list. It stays null, and the rest of the method is skipped, until UserDataManager has
        // cached products.
        if(googleProductCards == null) {
            googleProductCards = load_cached_products_as_cards();
        }

        //set credits packages
        if (googleProductCards != null) {
            // Set when any card has a deco file name, either on its catalog product or on its
            // store response.
            boolean somePackageHasDeco = false;

            for (int i = 0; i < googleProductCards.size(); i++) {
                if ((googleProductCards.get(i).getProduct() != null && googleProductCards.get(i).getProduct().getDecoFileName() != null) || (googleProductCards.get(i).getResponse() != null && googleProductCards.get(i).getResponse().getDecoFileName() != null)) {
                    somePackageHasDeco = true;
                }
            }

            // With a deco the carousel keeps its layout position. Without one, both the carousel
            // and the cross-platform note move down by the same dimension so they stay aligned.
            if (somePackageHasDeco) {
                rvPackages.setTranslationY(0);
                ((RelativeLayout.LayoutParams) crossPlatformNote.getLayoutParams()).topMargin = 0;
            } else {
                int yTranslation = getResources().getDimensionPixelSize(R.dimen.lov_heart_buy_hearts_container_top_margin_without_deco);
                rvPackages.setTranslationY(yTranslation);
                ((RelativeLayout.LayoutParams) crossPlatformNote.getLayoutParams()).topMargin = yTranslation;
            }

            rvPackages.setLayoutManager(new SliderLayoutManager(MainActivity.getInstance(), RecyclerView.HORIZONTAL, false, true, 250f, 3, 0f));

            // Created once for the "google_pay" method. onItemClick replaces this field and the
            // RecyclerView adapter when the user chooses another method.
            if(packageAdapter == null){
                packageAdapter = new PackageListAdapter(googleProductCards, "google_pay");
            }

            // Attaches only when the RecyclerView has no adapter yet, so an adapter that
            // onItemClick set for another payment method is kept across resumes.
            if(rvPackages.getAdapter() == null) {
                rvPackages.setAdapter(packageAdapter);
            }

            // Built once and kept in a field so that onPause can remove the same instance that is
            // added below.
            if(onItemTouchListener == null) {
                onItemTouchListener = new RecyclerView.OnItemTouchListener() {
                    // onSingleTapUp returns true only for a completed tap, so scrolls and flings
                    // across the carousel do not count as a selection.
                    final GestureDetector gestureDetector = new GestureDetector(MainActivity.getInstance(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    });

                    @Override
                    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                        // Only watches the touch stream. Every path returns false, so the
                        // RecyclerView still gets the events and keeps scrolling normally.
                        if (googleProductCards != null) {
                            long timeSinceCreate = System.currentTimeMillis() - createTime;

                            // This ignores taps in the first 1500 ms after the fragment was
                            // created or after the last accepted package tap.
                            if (timeSinceCreate <= 1500)
                                return false;

                            View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                            if (childView != null && gestureDetector.onTouchEvent(motionEvent)) {
                                // Restarting the timer means a second tap within 1500 ms is
                                // ignored, which keeps a double tap from opening two payment
                                // pages.
                                createTime = System.currentTimeMillis();

                                // Get the pressed item
                                int pressedItemIndex = recyclerView.getChildAdapterPosition(childView);
                                // A child that is being removed or animated has no adapter
                                // position, and using it would index outside the item list.
                                if (pressedItemIndex == RecyclerView.NO_POSITION)
                                    return false;
                                // Only the store response is used for the decision. A card without
                                // a response gets only the haptic feedback below.
                                ProductListElementGetResponse adapterProductResp = packageAdapter.getItems().get(pressedItemIndex).getResponse();
                                packageAdapter.getItems().get(pressedItemIndex).getProduct();

                                // If clicked cart is welcome voucher and there is a pending coupon - redeem it
                                if (adapterProductResp != null && adapterProductResp.getPaymentMethods() != null && adapterProductResp.getPaymentMethods().is_welcome_voucher()) {
                                    if (UserDataManager.getInstance().getPendingCoupon() != null) {
                                        String pendingCouponCode = FeatureFlags.getInstance().getCouponCode();

                                        if (StringChecks.hasText(pendingCouponCode)) {
                                            UserDataManager.getInstance().redeemCoupon(pendingCouponCode);
                                        }
                                    }
                                }
                                // Redirect to payment page with selected product
                                else if (adapterProductResp != null) {
                                    onBuyHeartsPackageDesired(adapterProductResp, null);
                                }

                                // Vibrate
                                recyclerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                                DebugLog.log(TAG, "onInterceptTouchEvent");
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {}

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean b) {}
                };
            }

            rvPackages.addOnItemTouchListener(onItemTouchListener);
            scrollToFeaturedPackage(true);
        }
    }

    /**
     * Copies the response's id, featured flag, texts, price, credits, Google package id and
     * decoTime into a card. The caller must make sure prod and its payment methods are not null;
     * load_cached_products_as_cards checks both before calling.
     */
    public static HeartsPackageCard create_card_from_product(ProductListElementGetResponse prod) {
        HeartsPackageCard card = new HeartsPackageCard(prod.getServerProductId(), prod.isFeatured(),
                prod.getCaption(), prod.getName(), prod.getDescription(),
                prod.getPrice(), prod.getCredits(), prod.getPaymentMethods().getGooglePackageId(),
                prod.decoTime);
        return card;
    }

    /**
     * Returns null when there is no UserDataManager or no product cache. Returns an empty list
     * when the cache is empty or no product has a Google package id, and otherwise one card per
     * qualifying product, in cache order. The cache is copied into a new list before it is
     * iterated.
     */
    public static ArrayList<HeartsPackageCard> load_cached_products_as_cards() {
        ArrayList<HeartsPackageCard> designedPackages = new ArrayList<>();
        List<ProductListElementGetResponse> responses;
        UserDataManager um = UserDataManager.getInstance();

        if(um == null || um.getCachedProducts() == null) {
            return null;
        }

        responses = new ArrayList<>(um.getCachedProducts());

        if (responses.size() > 0) {
            UserDataManager.getInstance().getPendingCoupon();

            for (ProductListElementGetResponse prod : responses) {
                // Only products with a non-empty Google package id become cards; products
                // without payment methods or an id are skipped.
                if (prod.getPaymentMethods() != null && prod.getPaymentMethods().getGooglePackageId() != null && !prod.getPaymentMethods().getGooglePackageId().isEmpty()) {
                    HeartsPackageCard card = create_card_from_product(prod);
                    // The card keeps its response so that tap handling and scrollToFeaturedPackage
                    // can read the payment methods and the welcome-voucher flag.
                    card.setResponse(prod);

                    designedPackages.add(card);
                }
            }
        }

        return designedPackages;
    }

    /**
     * Returns the default display's size in pixels, read through MainActivity's WindowManager, so
     * a MainActivity instance must exist.
     */
    Point get_screen_dims() {
        WindowManager wm = MainActivity.getInstance().getWindowManager();
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /**
     * Scrolls the carousel to the adapter's scroll position, but only when cards are loaded and
     * UserDataManager reports at most one product. It also returns without scrolling when the
     * activity is gone or finishing, or when the RecyclerView is not yet bound.
     */
    private void scrollToFeaturedPackage(boolean notifyDataChange) {
        if(googleProductCards == null || UserDataManager.getInstance().getProductCount() > 1) {
            return;
        }

        // _updateCreditsPackages passes true to refresh the existing adapter. onItemClick passes
        // false because it has just attached a fresh adapter.
        if(notifyDataChange)
            packageAdapter.notifyDataSetChanged();

        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing() || rvPackages == null) {
            return;
        }

        // Posting runs the scroll after the pending layout pass, when the items have been laid out
        // and can be scrolled to.
        rvPackages.post(new Runnable() {
            @Override
            public void run() {
                rvPackages.smoothScrollToPosition(packageAdapter.getScrollPosition());

                // When the first card is a welcome voucher, the list is scrolled back to it after
                // the scroll to the scroll position settles, so the voucher stays in view.
                boolean holdWelcomeCoupon = false;

                // If the first package is a welcome voucher, scroll back to it once scrolling settles
                if (googleProductCards != null && packageAdapter.getItems().size() > 0 && packageAdapter.getItems().get(0) != null) {
                    ProductListElementGetResponse packageRes = packageAdapter.getItems().get(0).getResponse();
                    if (packageRes != null && packageRes.getPaymentMethods() != null && packageRes.getPaymentMethods().is_welcome_voucher()) {
                        holdWelcomeCoupon = true;
                    }
                }

                if(holdWelcomeCoupon) {
                    rvPackages.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        // The listener removes itself before scrolling to 0. Otherwise the idle
                        // state at the end of that scroll would trigger it again and repeat
                        // without end.
                        private void removeAndScrollToTop(RecyclerView.OnScrollListener listener) {
                            rvPackages.removeOnScrollListener(listener);
                            rvPackages.smoothScrollToPosition(0);
                        }

                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // Waits 500 ms after scrolling goes idle before returning to the
                                // first card.
                                rvPackages.postDelayed(() -> removeAndScrollToTop(this), 500);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds horizontal space only outside the first and last carousel items, so the ends line up
     * with the screen edges while inner items keep their own spacing.
     */
    private class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public EdgeSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With a single item both checks match, and the second one wins, so the result is left
            // = spacing and right = 0. Middle items keep the offsets they were given.
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                outRect.right = spacing;
                outRect.left = 0;
            }

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = spacing;
                outRect.right = 0;
            }
        }
    }

    /**
     * Replays the counter animation from 0 when the credit balance request finishes. It is
     * registered in onResume and unregistered only in onStop, so it also fires while the fragment
     * is paused.
     */
    private final BroadcastReceiver _handleCounterBalanceLoaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update_counter();
        }
    };

    /**
     * After an in-app purchase is validated, this resets the layout and shows the new balance at
     * once, without animation. It only does so while the activity is in the foreground and the
     * fragment is neither detached nor being removed.
     */
    private final BroadcastReceiver _handleInAppPurchaseValidationFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(MainActivity.getInstance().isInForeground() && !isDetached() && !isRemoving()) {
                setFlow();
                if (textView != null) {
                    textView.setText(String.valueOf(UserDataManager.getInstance().getCredits()));
                }
            }
        }
    };

    /**
     * Redraws the carousel when the pending welcome coupon was redeemed successfully. All of these
     * must hold: the first card is a welcome voucher, the intent carries a CouponCodeResponse, a
     * cached user exists, the code is not "400", the current time lies strictly between the
     * valid-from and valid-to dates, the amount is positive, and the code equals the pending code.
     */
    private final BroadcastReceiver _handleVoucherRedemptionFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pendingCouponCode = FeatureFlags.getInstance().getCouponCode();

            if (pendingCouponCode != null && googleProductCards != null && googleProductCards.size() > 0 && googleProductCards.get(0) != null) {
                ProductListElementGetResponse firstProduct = googleProductCards.get(0).getResponse();
                if (firstProduct != null && firstProduct.getPaymentMethods() != null && firstProduct.getPaymentMethods().is_welcome_voucher() && intent.hasExtra("FLIRTDS_NOTIF_Param_Data")) {
                    Serializable serializable = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                    if (serializable instanceof CouponCodeResponse && UserListCache.getInstance().getUser() != null) {
                        CouponCodeResponse response = (CouponCodeResponse) serializable;

                        if (!response.getCode().equals("400") &&
                                response.getValidFromDate() != null &&
                                response.getValidToDate() != null &&
                                response.getValidFromDate().getTime() < System.currentTimeMillis() &&
                                response.getValidToDate().getTime() > System.currentTimeMillis() &&
                                response.getAmount() > 0) {

                            if (pendingCouponCode.equals(response.getCode()) && rvPackages != null && rvPackages.getAdapter() != null) {
                                rvPackages.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    };

    private ViewGroup packageContainerWrapper;
    private CardView packageContainer;
    private TextView packageTitle;
    private View packageDiv;
    /**
     * The adapter currently shown in rvPackages. The tap listener reads its items, so it must
     * match the adapter actually attached.
     */
    private PackageListAdapter packageAdapter;
    /**
     * Cards built from the cached store products for "google_pay". It is filled lazily by
     * _updateCreditsPackages and stays null until a product cache exists.
     */
    private ArrayList<HeartsPackageCard> googleProductCards;
    private RecyclerView rvPackages, rvMethods;
    private RemainView remainView;
    public static final String TAG = "CreditsOperationsFragment";
    private View _rootView;
    private TextView textView;
    private TextView crossPlatformNote;
    private View methodsContainer;
    private PaymentCardAdapter methodsAdapter;
    private TextView methodTitle;
    private View descriptionContainer;
    /**
     * Kept so that the same instance can be removed in onPause and added again in onResume without
     * stacking duplicates.
     */
    private RecyclerView.OnItemTouchListener onItemTouchListener;

    /**
     * A shared debounce timestamp. It is set when the fragment is constructed and reset on each
     * accepted package tap, and it is checked by the package taps, the history button, the promo
     * button and the payment-method clicks.
     */
    private long createTime = System.currentTimeMillis();

    public CreditsOperationsFragment() {
    }


    /**
     * Does nothing before onCreateView has set the root view. Otherwise it counts up from 0 to the
     * current credits over 1500 ms; for example, 250 credits count up over 1.5 seconds.
     */
    private void update_counter() {

        UserDataManager um = UserDataManager.getInstance();

        if (_rootView != null) {

            int newCredits = um.getCredits();

            int duration = 1500;

            _startCountAnimation(textView, 0, newCredits, duration);
        }
    }

    /**
     * Inflates the layout and binds the views. All views read by setFlow are looked up before it
     * is called. rvPackages is bound last and is first filled in onResume by
     * _updateCreditsPackages.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        _rootView = inflater.inflate(R.layout.fragment_hearts_front_new_design, container, false);


        crossPlatformNote = _rootView.findViewById(R.id.hearts_fragment_cross_platform_note);
        String crossNoteText = getResources().getString(R.string.checkout_list_text);
        crossPlatformNote.setText(ViewUtils.styleText(crossNoteText, crossPlatformNote.getTextSize()));

        descriptionContainer = _rootView.findViewById(R.id.description_container);
        remainView = _rootView.findViewById(R.id.hearts_fragment_remrain_hearts_view);
        textView = remainView.findViewById(R.id.remain_value_text_view);

        methodsContainer = _rootView.findViewById(R.id.hearts_fragment_payment_methods_card);
        methodTitle = methodsContainer.findViewById(R.id.textView_payment_methods_title);
        // The "1. " and "2. " prefixes are added to the text of the freshly inflated views, so
        // they appear once per inflation and do not pile up.
        methodTitle.setText("1. " + methodTitle.getText());

        packageContainerWrapper = _rootView.findViewById(R.id.hearts_fragment_buy_hearts_container);
        packageContainer = packageContainerWrapper.findViewById(R.id.cardView_package_container);
        packageDiv = packageContainerWrapper.findViewById(R.id.textView_package_container_title_div);
        packageTitle = packageContainerWrapper.findViewById(R.id.textView_package_container_title);
        packageTitle.setText("2. " + packageTitle.getText());

        setFlow();

        UserDataManager um = UserDataManager.getInstance();

        // The history button gets a listener only when a cached user exists; otherwise tapping it
        // does nothing.
        if(UserListCache.getInstance().getUser() != null) {
            View button_show_finance_history = _rootView.findViewById(R.id.hearts_fragment_hearts_to_history_overview_button);

            button_show_finance_history.setOnClickListener(view -> {

                long timeSinceCreate = System.currentTimeMillis() - createTime;

                if (timeSinceCreate > 1500)
                    showHeartsHistory();
            });
        }

        setDecoBackground();

        int initialCredits = um.getCredits();
        int duration = 500;

        // A short 500 ms count from 0 on first display. onResume then sets the value and replays
        // the 1500 ms animation.
        _startCountAnimation(textView, 0, initialCredits, duration);

        View heartspromoaction_container = _rootView.findViewById(R.id.hearts_fragment_hearts_promoaction_color_button);
        heartspromoaction_container.setOnClickListener(view -> {

            long timeSinceCreate = System.currentTimeMillis() - createTime;
            if (timeSinceCreate <= 1500)
                return;

            NavigationController.getInstance().navigateTo(Page_RedeemCoupon, null);
        });

        // Consumes clicks on the background
        _rootView.setOnClickListener(view -> {
        });

        rvPackages = _rootView.findViewById(R.id.recyclerview_hearts_container);
        // The edge spacing is half of the color-button left margin; for example, a 24 px margin
        // gives 12 px of spacing.
        int spacingInPixels = (int) (getResources().getDimension(R.dimen.lov_dimens_color_btn_margin_left) * 0.5f);
        rvPackages.addItemDecoration(new EdgeSpacingDecoration(spacingInPixels));

        return _rootView;
    }

    /**
     * Loads the background drawable whose name UserDataManager provides. If no drawable is found
     * under that name, the image from the layout stays in place.
     */
    private void setDecoBackground() {
        //DECORATION
        UserDataManager mng = UserDataManager.getInstance();

        String nameDeco = mng.getBackgroundName();

        DebugLog.log(TAG, "DECO onCreateView. backgroundName: "+nameDeco);

        Drawable resource = ViewUtils.loadDrawable(getContext(), nameDeco);

        ImageView hearts_layer = _rootView.findViewById(R.id.hearts_fragment_background);

        if (resource != null) {
            hearts_layer.setImageDrawable(resource);
        }
    }


    /**
     * Builds the payment-method cards. "google_pay" always comes first and is marked chosen. Each
     * other method follows in a fixed order, and only when the first product of its catalog array
     * has a positive id and a non-empty price and currency. Elements after the first are not
     * checked.
     */
    private void setPaymentMethodsAdapter() {
        ArrayList<PaymentCard> paymentCards = new ArrayList<>();

        paymentCards.add(new PaymentCard(MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_google),
                MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_google_text),
                R.drawable.icon_play_store,
                null, "google_pay", true));

        paymentCards.get(0).setChosen(true);

        if (ProductCatalogManager.getInstance().getCatalog() != null && ProductCatalogManager.getInstance().getCatalog().getPaypalProducts() != null &&
                ProductCatalogManager.getInstance().getCatalog().getPaypalProducts().length > 0 && ProductCatalogManager.getInstance().getCatalog().getPaypalProducts()[0] != null &&
                ProductCatalogManager.getInstance().getCatalog().getPaypalProducts()[0].getProductId() > 0 &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getPaypalProducts()[0].getPrice()) &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getPaypalProducts()[0].getCurrency())) {

            paymentCards.add(new PaymentCard(MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_paypal),
                    MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_paypal_text),
                    0,
                    "https://www.micropayment.ch/resources/?what=img&group=ppl&show=type-j.2", "paypal"));

        }

        if (ProductCatalogManager.getInstance().getCatalog() != null && ProductCatalogManager.getInstance().getCatalog().getSofortProducts() != null &&
                ProductCatalogManager.getInstance().getCatalog().getSofortProducts().length > 0 && ProductCatalogManager.getInstance().getCatalog().getSofortProducts()[0] != null &&
                ProductCatalogManager.getInstance().getCatalog().getSofortProducts()[0].getProductId() > 0 &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getSofortProducts()[0].getPrice()) &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getSofortProducts()[0].getCurrency())) {

            paymentCards.add(new PaymentCard(MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_instantpay),
                    MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_instantpay_text),
                    0,
                    "https://www.micropayment.ch/resources/?what=img&group=sofort&show=type-j.2", "sofort"));

        }

        if (ProductCatalogManager.getInstance().getCatalog() != null && ProductCatalogManager.getInstance().getCatalog().getCreditcardProducts() != null &&
                ProductCatalogManager.getInstance().getCatalog().getCreditcardProducts().length > 0 && ProductCatalogManager.getInstance().getCatalog().getCreditcardProducts()[0] != null &&
                ProductCatalogManager.getInstance().getCatalog().getCreditcardProducts()[0].getProductId() > 0 &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getCreditcardProducts()[0].getPrice()) &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getCreditcardProducts()[0].getCurrency())) {

            paymentCards.add(new PaymentCard(MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_creditcard),
                    MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_creditcard_text),
                    0,
                    "https://www.micropayment.ch/resources/?what=img&group=cc&show=type-j.2", "creditcard"));

        }

        if (ProductCatalogManager.getInstance().getCatalog() != null && ProductCatalogManager.getInstance().getCatalog().getPaysafecardProducts() != null &&
                ProductCatalogManager.getInstance().getCatalog().getPaysafecardProducts().length > 0 && ProductCatalogManager.getInstance().getCatalog().getPaysafecardProducts()[0] != null &&
                ProductCatalogManager.getInstance().getCatalog().getPaysafecardProducts()[0].getProductId() > 0 &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getPaysafecardProducts()[0].getPrice()) &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getPaysafecardProducts()[0].getCurrency())) {

            paymentCards.add(new PaymentCard(MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_paysafecard),
                    MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_paysafecard_text),
                    0,
                    "https://www.micropayment.ch/resources/?what=img&group=psc&show=type-j.2", "paysafecard"));

        }

        if (ProductCatalogManager.getInstance().getCatalog() != null && ProductCatalogManager.getInstance().getCatalog().getHandypayProducts() != null &&
                ProductCatalogManager.getInstance().getCatalog().getHandypayProducts().length > 0 && ProductCatalogManager.getInstance().getCatalog().getHandypayProducts()[0] != null &&
                ProductCatalogManager.getInstance().getCatalog().getHandypayProducts()[0].getProductId() > 0 &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getHandypayProducts()[0].getPrice()) &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getHandypayProducts()[0].getCurrency())) {

            paymentCards.add(new PaymentCard(MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_handypay),
                    MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_handypay_text),
                    0,
                    "https://www.micropayment.ch/resources/?what=img&group=hp&show=type-j.2", "handypay"));

        }

        if (ProductCatalogManager.getInstance().getCatalog() != null && ProductCatalogManager.getInstance().getCatalog().getPrepayProducts() != null &&
                ProductCatalogManager.getInstance().getCatalog().getPrepayProducts().length > 0 && ProductCatalogManager.getInstance().getCatalog().getPrepayProducts()[0] != null &&
                ProductCatalogManager.getInstance().getCatalog().getPrepayProducts()[0].getProductId() > 0 &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getPrepayProducts()[0].getPrice()) &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getPrepayProducts()[0].getCurrency())) {

            paymentCards.add(new PaymentCard(MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_prepay),
                    MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_prepay_text),
                    0,
                    "https://www.micropayment.ch/resources/?what=img&group=pp&show=type-j.2", "prepay"));

        }

        if (ProductCatalogManager.getInstance().getCatalog() != null && ProductCatalogManager.getInstance().getCatalog().getCall2payProducts() != null &&
                ProductCatalogManager.getInstance().getCatalog().getCall2payProducts().length > 0 && ProductCatalogManager.getInstance().getCatalog().getCall2payProducts()[0] != null &&
                ProductCatalogManager.getInstance().getCatalog().getCall2payProducts()[0].getProductId() > 0 &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getCall2payProducts()[0].getPrice()) &&
                StringChecks.hasText(ProductCatalogManager.getInstance().getCatalog().getCall2payProducts()[0].getCurrency())) {

            paymentCards.add(new PaymentCard(MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_call2pay),
                    MyApplication.getInstance().getString(R.string.checkout_paymentoptions_provider_mp_call2pay_text),
                    0,
                    "https://www.micropayment.ch/resources/?what=img&group=c2p&show=type-j.2", "call2pay"));

        }

        // Only the card at index 1 shows the special-offer divider. For example, with "google_pay"
        // and "paypal" present, only the "paypal" card shows it; with just "google_pay", no card
        // does.
        for(int i = 0; i < paymentCards.size(); i++) {
            if(i == 1)
                paymentCards.get(i).setSpecialOfferdividerVisibility(View.VISIBLE);
            else
                paymentCards.get(i).setSpecialOfferdividerVisibility(View.INVISIBLE);
        }


        // The adapter is created only once, so a later call attaches the first adapter with its
        // original list, not the list built above.
        if (methodsAdapter == null) {
            methodsAdapter = new PaymentCardAdapter(getLifecycleActivity(), paymentCards, true);
        }

        methodsAdapter.setItemClickListener(this);
        methodsAdapter.setShowDividers(true);
        rvMethods.setAdapter(methodsAdapter);
    }


    public void showHeartsHistory() {
        NavigationController.getInstance().navigateTo(Page_CreditDetailsHistory, null);
    }


    /**
     * Only the balance receiver is unregistered here; the other two receivers are unregistered in
     * onPause.
     */
    @Override
    public void onStop() {

        // Unregister to receive messages.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleCounterBalanceLoaded);

        super.onStop();
    }

    /**
     * Removing the touch listener here matters because onResume adds it again on every resume, and
     * without removal each tap would be handled several times.
     */
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleInAppPurchaseValidationFinished);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(_handleVoucherRedemptionFinished);

        HandlerProvider.getInstance().release();

        if(onItemTouchListener != null && rvPackages != null) {
            rvPackages.removeOnItemTouchListener(onItemTouchListener);
        }

        super.onPause();
    }

    /**
     * Shows the balance immediately, then replays the count animation and registers the three
     * receivers. It also shows or hides the promo title, requests a fresh balance when possible,
     * rebuilds the carousel and resets the layout.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(textView != null) {
            String credits = String.valueOf(UserDataManager.getInstance().getCredits());
            textView.setText(credits);
        }
        update_counter();

        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleCounterBalanceLoaded, new IntentFilter("API_API_COUNTER_CREDIT_BALANCE_REQUEST_FINISHED"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleInAppPurchaseValidationFinished, new IntentFilter("NOTIF_API_InAppPurchase_Validation_Finished"));
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(_handleVoucherRedemptionFinished, new IntentFilter("NOTIF_API_Coupon_Code_Redeem_Request_Finished"));

        View promoactionTitle = _rootView.findViewById(R.id.hearts_fragment_hearts_promoaction_title);
        // The promo title stays clickable only when both the application flag and the feature flag
        // are on; otherwise it is hidden.
        boolean isPromoActive = MyApplication.getInstance().promoEnabled && FeatureFlags.getInstance().isPromoActive();

        if(isPromoActive) {
            promoactionTitle.setOnClickListener(view -> onShowPromoActions());
        }
        else {
            promoactionTitle.setVisibility(View.GONE);
        }

        // The reloaded balance arrives through the balance broadcast registered above, which runs
        // update_counter again.
        if(ViewUtils.isOfferwallEnabled() && MyApplication.getInstance().isOnline()) {
            UserDataManager.getInstance().reloadBalance();
        }

        _updateCreditsPackages();
        setFlow();
    }

    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        if(toolbar != null) {
            String title = getString(R.string.checkout_view_title);
            float textSize = getResources().getDimensionPixelSize(androidx.appcompat.R.dimen.abc_text_size_title_material_toolbar);
            // The title is styled at the material toolbar title size, in pixels, so it matches the
            // default toolbar text.
            toolbar.setTitle(ViewUtils.styleText(title, textSize));
        }
    }

    /**
     * The offerwall intent is started from the application context, which has no task, so
     * FLAG_ACTIVITY_NEW_TASK is required to start the activity.
     */
    @Override
    public void onAdAvailable(Intent intent) {
        DebugLog.log(TAG, "Fyber::onAdAvailable so fire up the offerwall");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }

    /**
     * Starts the offerwall only while MainActivity is in the foreground; the result comes back
     * through onAdAvailable, onAdNotAvailable or onRequestError.
     */
    public void onShowPromoActions() {
        if(MainActivity.getInstance().isInForeground()) {
            OfferwallLauncher.forFragment(this).start(MyApplication.getInstance());
        }
    }

    /**
     * Only logs; nothing is shown when no offer is available.
     */
    public void onAdNotAvailable(AdFormat adFormat) {
        DebugLog.log(TAG, "Fyber::onAdNotAvailable => " + adFormat);

    }

    @Override
    public void onRequestError(RequestError requestError) {
        DebugLog.log(TAG, "Fyber::onRequestError => " + requestError.getDescription());
    }

    /**
     * Applies the single-step layout: the counter, description and note are shown, the
     * payment-method card is hidden, the package card is made flat and transparent, and the
     * numbered package title and divider are hidden.
     */
    private void setFlow(){
        remainView.setVisibility(View.VISIBLE);
        descriptionContainer.setVisibility(View.VISIBLE);
        crossPlatformNote.setVisibility(View.VISIBLE);
        methodsContainer.setVisibility(View.GONE);
        packageContainer.setCardBackgroundColor(Color.TRANSPARENT);
        packageContainer.setCardElevation(0f);
        packageTitle.setVisibility(View.GONE);
        packageDiv.setVisibility(View.GONE);
    }

    /**
     * Only the store response is passed on, under the "PRODUCT" key, to the payment methods page.
     */
    public void onBuyHeartsPackageDesired(ProductListElementGetResponse product, CatlopProduct catalogProduct) {
        Bundle bun = new Bundle();

        bun.putSerializable("PRODUCT", product);

        NavigationController.getInstance().navigateTo(Page_Payment_Methods, bun);
    }

    /**
     * Handles a click on a payment-method card. Within 1500 ms of createTime the click is ignored.
     * When the chosen method differs from the one shown, the package adapter is rebuilt, and then
     * the chosen flags are moved to the clicked card.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onItemClick(View view, int position) {
        long timeSinceCreate = System.currentTimeMillis() - createTime;

        if (timeSinceCreate <= 1500)
            return;

        String selectedMethod = methodsAdapter.getItem(position).getPaymentMethod();

        // A null method gets past this check but matches no branch below, so the package list
        // stays as it is.
        if(packageAdapter == null || selectedMethod == null || !StringChecks.matches(selectedMethod, packageAdapter.getSelectedMethod())) {
            if ("google_pay".equals(selectedMethod)) {
                packageAdapter = new PackageListAdapter(googleProductCards, selectedMethod);
                rvPackages.setAdapter(packageAdapter);

                scrollToFeaturedPackage(false);
            } else {
                List<HeartsPackageCard> cards = null;
                CatlopProduct[] products = null;

                if (ProductCatalogManager.getInstance().getCatalog() != null) {
                    if ("paypal".equals(selectedMethod)) {
                        products = ProductCatalogManager.getInstance().getCatalog().getPaypalProducts();
                    }
                    else if ("paysafecard".equals(selectedMethod)) {
                        products = ProductCatalogManager.getInstance().getCatalog().getPaysafecardProducts();
                    }
                    else if ("sofort".equals(selectedMethod)) {
                        products = ProductCatalogManager.getInstance().getCatalog().getSofortProducts();
                    }
                    else if ("call2pay".equals(selectedMethod)) {
                        products = ProductCatalogManager.getInstance().getCatalog().getCall2payProducts();
                    }
                    else if ("creditcard".equals(selectedMethod)) {
                        products = ProductCatalogManager.getInstance().getCatalog().getCreditcardProducts();
                    }
                    else if ("handypay".equals(selectedMethod)) {
                        products = ProductCatalogManager.getInstance().getCatalog().getHandypayProducts();
                    }
                    else if ("prepay".equals(selectedMethod)) {
                        products = ProductCatalogManager.getInstance().getCatalog().getPrepayProducts();
                    }
                }


                // The catalog list is used only when its first product is valid. If it is not, the
                // previous package adapter remains in place.
                if (products != null && products.length > 0 && products[0] != null && StringChecks.hasText(products[0].getCurrency()) && StringChecks.hasText(products[0].getPrice()) && products[0].getProductId() > 0) {
                    String userCountry = null;
                    GenderIdentifier userGender = null;

                    if (UserListCache.getInstance().getUser() != null) {
                        if (StringChecks.hasText(UserListCache.getInstance().getUser().getCountry())) {
                            userCountry = UserListCache.getInstance().getUser().getCountry().toUpperCase(Locale.US);
                        }

                        userGender = UserListCache.getInstance().getUser().getGenderIdentifier();
                    }

                    boolean userCountryPackageAvailable = false;
                    cards = new ArrayList<>();

                    // Filters the products by country and gender. For example, a user in "DE" with
                    // products A (no country), B ("DE"), C (no country) and D ("DE") ends with [B,
                    // D]: A is added, B clears the list, C is skipped, and D is added. A user in
                    // "FR" ends with [A, C]. A product for another country is not added.
                    for (CatlopProduct prod : products) {
                        if (prod != null) {
                            GenderIdentifier productGender = prod.getGenderIdentifier();
                            String productCountry = null;

                            if (StringChecks.hasText(prod.getCountry())) {
                                productCountry = prod.getCountry().toUpperCase(Locale.US);
                            }

                            boolean isFeatured = prod.isFeatured();

                            HeartsPackageCard heartsPackageCard = new HeartsPackageCard(prod.getProductId(), isFeatured,
                                    null, "", prod.getDescription(),
                                    prod.getPrice(), prod.getContingent(),
                                    null, 0);
                            heartsPackageCard.setProduct(prod);

                            DebugLog.log(TAG, "PaymentDebug user country: " + userCountry + " productCountry: " + productCountry + " userGender: " + userGender + " productGender: " + productGender + " isFeatured? " + isFeatured);

                            // A product or user without a gender matches any gender; otherwise the
                            // enum ordinals must be equal.
                            if (productGender == null || userGender == null || productGender.ordinal() == userGender.ordinal()) {
                                if (userCountry != null && userCountry.equals(productCountry)) {
                                    if (!userCountryPackageAvailable) {
                                        // The first product for the user's own country drops the
                                        // country-less products collected so far, and from then on
                                        // only own-country products are added.
                                        cards.clear();
                                        userCountryPackageAvailable = true;
                                    }

                                    cards.add(heartsPackageCard);

                                } else if (productCountry == null && !userCountryPackageAvailable) {
                                    cards.add(heartsPackageCard);
                                }
                            }
                        }
                    }
                    DebugLog.log(TAG, "PaymentDebug card size: " + cards.size());
                    packageAdapter = new PackageListAdapter(cards, selectedMethod);
                    rvPackages.setAdapter(packageAdapter);

                    scrollToFeaturedPackage(false);
                }
            }
        }

        boolean listUpdated = false;

        // Updates the chosen flag on every card to match the clicked position, and records whether
        // any flag actually changed.
        for (int i = 0; i < methodsAdapter.getItemCount(); i++) {
            if (methodsAdapter.getItemCount() > i) {
                if (position == i) {
                    if (!methodsAdapter.getItem(i).isChosen()) {
                        methodsAdapter.getItem(i).setChosen(true);
                        listUpdated = true;
                    }
                } else {
                    if (methodsAdapter.getItem(i).isChosen()) {
                        methodsAdapter.getItem(i).setChosen(false);
                        listUpdated = true;
                    }
                }
            }
        }

        if(listUpdated) {
            // Refreshes the method list 150 ms later, and only if it is not laying out or smooth
            // scrolling and the fragment is still attached and in the foreground. If the refresh
            // is skipped, the flags are already set and show up on the next bind.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (rvMethods != null && !rvMethods.isComputingLayout() && !rvMethods.isInLayout() && rvMethods.getLayoutManager() != null && rvMethods.getLayoutManager().isAttachedToWindow() &&
                        !rvMethods.getLayoutManager().isSmoothScrolling() && methodsAdapter != null && MainActivity.getInstance().isInForeground() && !isDetached() && !isRemoving()) {
                    methodsAdapter.notifyDataSetChanged();
                }
            }, 150);
        }
    }
}
