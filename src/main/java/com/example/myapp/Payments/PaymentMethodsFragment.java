/*
 * Builds the payment selection screen for the product passed in the arguments and starts the
 * purchase the user picks. onCreateView picks a country from up to five sources. It adds the
 * product's enabled methods in an order set per country, puts the card at index 0 into a
 * highlighted container and lists the rest in a two-column grid. Taps lead either to
 * BillingManager for the store purchase or to UserDataManager for a generated payment URL, and
 * both paths share one lastClick timestamp. Two local broadcast receivers, added in onResume and
 * removed in onPause, hide the loading overlay on a failed URL request and open the browser page
 * when a URL arrives.
 */
package com.example.myapp.Payments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import imaging.BitmapResizeTransformation;

import com.example.myapp.DataServices.DataAdapter.Responses.OtherPaymentMethodsResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataModel.PaymentCard;
import com.example.myapp.DataServices.DataServiceGlobals;
import com.example.myapp.DataServices.DataTransferObjects.OtherPaymentMethodsRequestDto;
import com.example.myapp.MainActivity;
import com.example.myapp.MyApplication;
import com.example.myapp.NavigationController;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;
import com.example.myapp.UserInterface.Shared.MyGridLayoutManager;
import com.example.myapp.constants.Identifiers;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;
import utils.PurchasePayloadHelper;
import utils.DeviceServiceChecker;
import Log2.ImageLoader;
import utils.DebugLog;

import billing.BillingManager;

import java.util.ArrayList;
import java.util.Locale;

import adapters.PaymentCardAdapter;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;

import data.UserListCache;
import data.UserDataManager;

/**
 * Implements the adapter's item-click callback, so a tap on a grid card reaches onItemClick with
 * its adapter position.
 */
public class PaymentMethodsFragment extends MyFragmentBase implements PaymentCardAdapter.ItemClickListener {

    public static final String TAG = "PaymentMethodsFragment";
    /**
     * Bundle key under which setArguments expects the serialized product. The URL receiver reuses
     * it when it passes a product on to the browser page.
     */
    public static final String DAPI_PRODUCT = "PRODUCT";
    /**
     * Product read from the arguments. onCreateView reads its enabled methods, and the click
     * handlers read its server id and package id, so it must be set before the view is created.
     */
    private ProductListElementGetResponse _product = null;
    /**
     * Method key of the card shown in the highlighted container, taken from card 0 before that
     * card leaves the list.
     */
    private String highlightedPaymentMethod;
    private View highlightedContainer;
    private View _rootView;
    /**
     * Time of the last accepted purchase click, shared by googlePayClick and mpClick. It starts at
     * 0, so the first click always passes.
     */
    private long lastClick;
    private RecyclerView recyclerView;
    private PaymentCardAdapter adapter;
    /**
     * Loading overlay of the highlighted container. The code here only hides it: on pause, on a
     * URL request error and after navigating to the browser page.
     */
    private View highlightedContainerLoadingScreenWrapper;
    /**
     * Construction time, used by onItemClick to ignore grid taps during the first two seconds.
     */
    private long initTime;

    /**
     * Stamps initTime when the instance is created, not when its view appears, so the 2000 ms
     * grace period counts from construction.
     */
    public PaymentMethodsFragment() {
        initTime = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log(TAG, "onConfigurationChanged.");
    }

    /**
     * Fills and returns the inflated layout. When payments are enabled, every membership test
     * dereferences product.getPaymentMethods(), so setArguments must already have supplied the
     * product.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DebugLog.log(TAG, "purchaseDebug:    - PaymentMethodsFragment - onCreateView");

        _rootView = inflater.inflate(R.layout.fragment_dynamic_payment_methods, container, false);
        highlightedContainerLoadingScreenWrapper = _rootView.findViewById(R.id.highlighted_payment_method_loading_screen_wrapper);

        recyclerView = _rootView.findViewById(R.id.mp_recyclerview);

        ProductListElementGetResponse product = _product;

        // Collects cards in display order. The country loop and its fallback only fill it when
        // ViewUtils.isPaymentEnabled() is true; otherwise only the store cards added further down
        // end up in it.
        ArrayList<PaymentCard> cards = new ArrayList<>();

        if (ViewUtils.isPaymentEnabled()) {
            // Seven card templates. Each has a title, a description, no drawable resource (0), an
            // icon URL and the method key that mpClick later sends. A template is added only when
            // the product enables its method.
            PaymentCard mp_creditcard = new PaymentCard(
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_creditcard),
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_creditcard_text),
                    0, "https://www.micropayment.ch/resources/?what=img&group=cc&show=type-j.2", "creditcard");
            PaymentCard mp_paypal = new PaymentCard(
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_paypal),
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_paypal_text),
                    0, "https://www.micropayment.ch/resources/?what=img&group=ppl&show=type-j.2", "paypal");
            PaymentCard mp_sofortueberweisung = new PaymentCard(
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_instantpay),
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_instantpay_text),
                    0, "https://www.micropayment.ch/resources/?what=img&group=sofort&show=type-j.2", "instant");
            PaymentCard mp_call2pay = new PaymentCard(
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_call2pay),
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_call2pay_text),
                    0, "https://www.micropayment.ch/resources/?what=img&group=c2p&show=type-j.2", "call2pay");
            PaymentCard mp_paysafecard = new PaymentCard(
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_paysafecard),
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_paysafecard_text),
                    0, "https://www.micropayment.ch/resources/?what=img&group=psc&show=type-j.2", "paysafecard");
            PaymentCard mp_prepay = new PaymentCard(
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_prepay),
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_prepay_text),
                    0, "https://www.micropayment.ch/resources/?what=img&group=pp&show=type-j.2", "prepay");
            PaymentCard mp_handypay = new PaymentCard(
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_sms),
                    getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_mp_sms_text),
                    0, "https://www.micropayment.ch/resources/?what=img&group=hp&show=type-j.2", "handypay");

            // Set by every branch of the loop below on each pass; null means the pass has no
            // usable source.
            String country;

            if (UserListCache.getInstance().getCurrentUser() != null) {
                DebugLog.log(TAG, "country: " + UserListCache.getInstance().getCurrentUser().getCountry());
            }

            // try the user's country first, then SIM, network, MCC and locale until some methods were added
            for (int i = 0; i < 5; i++) {
                // Pass 0 always reads the user's profile country. Passes 1 to 4 look up their
                // source only while cards is still empty. Once a source yields at least one card,
                // the later passes drop to the final else and leave country null.
                if (i == 0) {
                    if (UserListCache.getInstance().getCurrentUser() != null && UserListCache
                            .getInstance().getCurrentUser().getCountry() != null) {
                        country = UserListCache.getInstance().getCurrentUser().getCountry()
                                .toUpperCase(Locale.US);
                    } else {
                        country = null;
                    }
                } else if (cards.size() == 0 && i == 1) {
                    // The SIM country code is trimmed and upper-cased, so a value such as "at "
                    // becomes "AT" and matches the Austrian group.
                    TelephonyManager tel = (TelephonyManager) MyApplication
                            .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    country = tel.getSimCountryIso();
                    if (country != null) {
                        country = country.trim().toUpperCase(Locale.US);
                    }
                } else if (cards.size() == 0 && i == 2) {
                    // Same normalisation for the network country. It is only consulted when
                    // neither the profile nor the SIM produced a card.
                    TelephonyManager tel = (TelephonyManager) MyApplication
                            .getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    country = tel.getNetworkCountryIso();
                    if (country != null) {
                        country = country.trim().toUpperCase(Locale.US);
                    }
                } else if (cards.size() == 0 && i == 3) {
                    // The configuration reports mcc 0 when it has no mobile country code, so the
                    // helper is only asked when the code is positive.
                    int mcc = MyApplication.getInstance().getResources().getConfiguration().mcc;
                    country = null;
                    if (mcc > 0) {
                        country = ViewUtils.getCountryFromMcc(MyApplication.getInstance(), false);
                    }
                } else if (cards.size() == 0 && i == 4) {
                    // Locale fallback. From API 24 (N) it uses the first entry of the locale list,
                    // and before that the single locale field. Any exception is reported and
                    // leaves country null.
                    country = null;
                    try {
                        Configuration configuration = MyApplication.getInstance()
                                .getResources().getConfiguration();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (configuration != null && configuration.getLocales().size() > 0
                                    && configuration.getLocales().get(0) != null) {
                                country = ViewUtils.getCountryFromLocale(configuration.getLocales().get(0));
                            }
                        } else {
                            if (configuration != null && configuration.locale != null) {
                                country = ViewUtils.getCountryFromLocale(configuration.locale);
                            }
                        }
                    } catch (Exception ex) {
                        ErrorReporter.report(ex);
                    }
                } else {
                    // Reached on passes 1 to 4 once cards is non-empty, so no further source is
                    // consulted.
                    country = null;
                }

                // Needs at least two non-blank characters. Matching compares the whole upper-cased
                // text, so two-letter codes, three-letter codes and several spelled-out names all
                // reach the same group. An unknown name adds nothing. So does a known country
                // whose methods are all disabled, and in both cases the next source is tried.
                // Example: profile "XX" adds nothing, then SIM "at" becomes "AT" and fills cards
                // in the Austrian order.
                if (country != null && country.trim().length() > 1) {
                    // Every group tests the same seven product flags and differs only in the order
                    // it adds them, which becomes the grid order after the highlighted card.
                    // Disabled flags are skipped without leaving gaps.
                    if (country.equals("DE") || country.equals("DEU") || country.equals("GER")
                            || country.equals("DEUTSCHLAND") || country.equals("GERMANY") || country.equals("ALLEMAGNE")) {

                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }

                    } else if (country.equals("AT") || country.equals("AUT") || country.equals("ÖSTERREICH")
                            || country.equals("AUSTRIA") || country.equals("AUTRICHE")) {

                        // The Austrian group starts with the card keyed "instant", ahead of the
                        // other six.
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }

                    } else if (country.equals("CH") || country.equals("CHE") || country.equals("SCHWEIZ")
                            || country.equals("SWITZERLAND") || country.equals("SUISSE") || country.equals("SVIZZERA")) {

                        // The Swiss group puts the handypay card before prepay, unlike the German
                        // order.
                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }

                    } else if (country.equals("UK") || country.equals("GB") || country.equals("GBR")
                            || country.equals("GREAT BRITAIN") || country.equals("UNITED KINGDOM") || country.equals("U.K.")
                            || country.equals("VEREINIGTES KÖNIGREICH") || country.equals("GROßBRITANNIEN") || country.equals("ENGLAND")
                            || country.equals("SCHOTTLAND") || country.equals("SCOTLAND") || country.equals("WALES")
                            || country.equals("NORDIRLAND") || country.equals("NORTH IRELAND")) {

                        // The UK group, and the Ireland/Australia, France/Spain and Nordic/New
                        // Zealand groups below, share one order that starts with the card keyed
                        // "creditcard".
                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }
                    } else if (country.equals("IE") || country.equals("IRL") || country.equals("IRELAND") || country.equals("IRLAND")
                            || country.equals("AU") || country.equals("AUS") || country.equals("AUSTRALIA")) {

                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }

                    } else if (country.equals("FR") || country.equals("FRA") || country.equals("FRANCE")
                            || country.equals("ES") || country.equals("ESP") || country.equals("SPAIN")
                            || country.equals("ESPAÑA") || country.equals("ESPANA")) {

                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }
                    } else if (country.equals("FI") || country.equals("FIN") || country.equals("FINLAND")
                            || country.equals("SUOMI") || country.equals("SE") || country.equals("SWE")
                            || country.equals("SWEDEN") || country.equals("SVERIGE") || country.equals("DK")
                            || country.equals("DNK") || country.equals("DENMARK") || country.equals("DANMARK")
                            || country.equals("NO") || country.equals("NOR") || country.equals("NORWAY")
                            || country.equals("NORGE") || country.equals("NZ") || country.equals("NZL")
                            || country.equals("NEW ZEALAND")) {

                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }

                    } else if (country.equals("CA") || country.equals("CAN") || country.equals("CANADA")
                            || country.equals("IT") || country.equals("ITA") || country.equals("ITALY")
                            || country.equals("ITALIA")) {

                        // The Canada/Italy group puts prepay third, ahead of paysafecard.
                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }
                    } else if (country.equals("NL") || country.equals("NLD") || country.equals("NETHERLANDS")
                            || country.equals("THE NETHERLANDS") || country.equals("NEDERLAND")) {

                        // The Netherlands group puts paysafecard second, before creditcard.
                        if (product.getPaymentMethods().is_paypal()) {
                            cards.add(mp_paypal);
                        }
                        if (product.getPaymentMethods().is_paysafecard()) {
                            cards.add(mp_paysafecard);
                        }
                        if (product.getPaymentMethods().is_creditcard()) {
                            cards.add(mp_creditcard);
                        }
                        if (product.getPaymentMethods().is_sofortueberweisung()) {
                            cards.add(mp_sofortueberweisung);
                        }
                        if (product.getPaymentMethods().is_prepay()) {
                            cards.add(mp_prepay);
                        }
                        if (product.getPaymentMethods().is_handypay()) {
                            cards.add(mp_handypay);
                        }
                        if (product.getPaymentMethods().is_call2pay()) {
                            cards.add(mp_call2pay);
                        }
                    }
                }
            }
            // Fallback when no source produced a card, either because no source named a known
            // country or because the matched group had no enabled method. It adds the default
            // order, and cards can still stay empty if the product enables none of the seven
            // methods.
            if (cards.size() == 0) {
                if (product.getPaymentMethods().is_paypal()) {
                    cards.add(mp_paypal);
                }
                if (product.getPaymentMethods().is_creditcard()) {
                    cards.add(mp_creditcard);
                }
                if (product.getPaymentMethods().is_paysafecard()) {
                    cards.add(mp_paysafecard);
                }
                if (product.getPaymentMethods().is_sofortueberweisung()) {
                    cards.add(mp_sofortueberweisung);
                }
                if (product.getPaymentMethods().is_prepay()) {
                    cards.add(mp_prepay);
                }
                if (product.getPaymentMethods().is_handypay()) {
                    cards.add(mp_handypay);
                }
                if (product.getPaymentMethods().is_call2pay()) {
                    cards.add(mp_call2pay);
                }
            }
        }
        // This check does not depend on ViewUtils.isPaymentEnabled(), so this card can appear even
        // when the country cards were skipped. With an empty list it goes in at index 0.
        if (DeviceServiceChecker.isHuaweiAvailable()) {
            // Inserted before the Google card goes in at 0. After that card is removed again, this
            // entry is the fourth grid item, or the last when fewer cards precede it. For example,
            // [a,b,c,d] becomes [a,b,c,H,d], then [G,a,b,c,H,d], then [a,b,c,H,d].
            cards.add(Math.min(3, cards.size()), new PaymentCard("HUAWEI",
                    "Hol Dir Herzen mit Deinem Huawei-Konto.", R.drawable.icon_btn_huawei, null, "huawei_iap"));
        }
        // The googlepay card always goes to index 0, built with an extra true argument that the
        // other cards lack. It feeds the highlighted container and is then removed, so it is not
        // part of the grid.
        cards.add(0, new PaymentCard(getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_google),
                getLifecycleActivity().getString(R.string.checkout_paymentoptions_provider_google_text),
                R.drawable.icon_play_store, null, "googlepay", true));

        final TextView titleView = _rootView.findViewById(R.id.textView_dynamic_payment_title);
        final TextView descriptionView = _rootView.findViewById(R.id.textView_dynamic_payment_description);
        final ImageView imageView = _rootView.findViewById(R.id.imageView_dynamic_payment_image);

        // Card 0 is read before cards.remove(0), so the key, icon, title and description of the
        // highlighted container all come from the card inserted at index 0.
        highlightedPaymentMethod = cards.get(0).getPaymentMethod();

        final String url = cards.get(0).getIconUrl();

        // Without a URL the card's drawable resource is used, and 0 leaves the image view as
        // inflated. The resource is set first and then replaced by a bitmap decoded through
        // ViewUtils.
        if (url == null) {
            int res = cards.get(0).getImage_resource();
            if (res != 0) {
                imageView.setImageResource(res);
                Bitmap bitmap = ViewUtils.decodeBitmap(MainActivity.getInstance()
                        .getResources(), res);
                imageView.setImageBitmap(bitmap);
            }
        } else {
            // A URL icon gets no horizontal padding and an image slot 60 percent wider (a width of
            // 100 px becomes 160). The description also loses its start margin. These layout
            // params are changed in place before the first layout pass.
            imageView.setPadding(0, imageView.getPaddingTop(), 0, imageView.getPaddingBottom());
            ViewGroup.LayoutParams imgLayoutParams = imageView.getLayoutParams();
            imgLayoutParams.width = (int) (imgLayoutParams.width * 1.6);
            ConstraintLayout.LayoutParams textLayoutParams = (ConstraintLayout.LayoutParams) descriptionView.getLayoutParams();
            textLayoutParams.setMarginStart(0);

            // Cleared so that onBitmapLoaded can tell from a null drawable that nothing has been
            // drawn yet.
            imageView.setImageDrawable(null);

            ImageLoader.getInstance().getPicasso().load(url).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // Only a delivery that finds the view still empty is applied, and only while
                    // the activity is alive. A bitmap under 320 px high is shown at once and then
                    // loaded again through BitmapResizeTransformation straight into the view,
                    // which replaces it.
                    if (imageView.getDrawable() == null) {
                        if (imageView.getContext() != null && MainActivity.getInstance().isAlive()) {
                            imageView.setImageBitmap(bitmap);
                            if (bitmap != null && bitmap.getHeight() < 320) {
                                if (imageView.getContext() != null
                                        && MainActivity.getInstance().isAlive()) {
                                    ImageLoader.getInstance().getPicasso().load(url)
                                            .transform(new BitmapResizeTransformation())
                                            .into(imageView);
                                }
                            }
                        }
                    }
                }

                // On failure or while preparing, the image view keeps whatever it shows, which is
                // nothing after the clear above.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }
        // The description goes through ViewUtils.formatDescription together with the view's text
        // size in pixels.
        titleView.setText(cards.get(0).getTitle());
        descriptionView.setText(ViewUtils.formatDescription(cards.get(0).getDescription(),
                descriptionView.getTextSize()));

        // From here on, cards holds only the grid entries.
        cards.remove(0);

        highlightedContainer = _rootView.findViewById(R.id.clPaymentMethods);
        // Transparent until onViewCreated fades it in. A tap here goes straight to googlePayClick,
        // without the two-second check that onItemClick applies.
        highlightedContainer.setAlpha(0);
        highlightedContainer.setOnClickListener(this::googlePayClick);

        // The grid is shown only when two or more cards remain; with zero or one it is GONE. The
        // fade-in in onViewCreated relies on the alpha of 0 set here.
        if (cards.size() > 1) {
            recyclerView.setAlpha(0);
            RecyclerView.LayoutManager layoutManager =
                    new MyGridLayoutManager(getLifecycleActivity(), 2);
            // set LayoutManager to RecyclerView
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives this trimmed list, and onItemClick resolves its position
            // against it through adapter.getItem.
            adapter = new PaymentCardAdapter(getLifecycleActivity(), cards, false);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            // Requests a scroll back to the first item once the adapter is attached.
            _scrollToTop();
        } else {
            recyclerView.setVisibility(View.GONE);
        }


        return _rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps within 2000 ms of construction are dropped. Example: with initTime 10000, a tap at
        // 11500 is ignored and one at 12001 passes.
        if (System.currentTimeMillis() > initTime + 2000) {
            String paymentMethod = adapter.getItem(position).getPaymentMethod();
            // A googlepay entry in the grid either buys or shows the unavailable dialog, depending
            // on its isEnabled flag.
            if ("googlepay".equals(paymentMethod)) {
                if (adapter.getItem(position).isEnabled()) {
                    googlePayClick(view);
                } else {
                    googlePayNotAvailableClick();
                }
            } else {
                // The card keyed huawei_iap only turns the loading view on, and only when the
                // package named by getGooglePackageId is installed. Every other key goes to
                // mpClick as the method of the URL request.
                if ("huawei_iap".equals(paymentMethod)) {
                    if (DeviceServiceChecker.isPackageAvailable(_product.getPaymentMethods().getGooglePackageId())) {
                        NavigationController.getInstance().setLoadingVisible(true, false);
                    }
                } else {
                    mpClick(view, paymentMethod, false);
                }
            }
        }
    }

    /**
     * Starts the store purchase for _product at most once per 3000 ms. The check uses the shared
     * lastClick, so a recent mpClick also blocks it: an mpClick at t followed by a tap at t+2500
     * is ignored. A null product ignores the tap.
     */
    private void googlePayClick(View view) {
        DebugLog.log(TAG, "purchaseDebug:    - PaymentMethodsFragment - google_pay_button was clicked");
        if (System.currentTimeMillis() - lastClick >= 3000L
                && _product != null) {
            lastClick = System.currentTimeMillis();

            // Shows the loading view, then hands off to BillingManager. It passes the activity, a
            // payload that PurchasePayloadHelper builds from a fixed string, and the package id
            // from the product's payment methods.
            NavigationController.getInstance().setLoadingVisible(true, false);
            BillingManager.getInstance(MainActivity.getInstance()).startPurchase(MainActivity.getInstance(), null, PurchasePayloadHelper.buildPayload("YrjErlNWvudLJkr8GktkNAUDb71bhaLrrPpYomcg2NGm6XHE2stnV+MbBZdhIJ6cZv78orxaegnbB2SVv4mIPKlmW39Z7elqGtPcSE4qmem52FvYFkN5vVn2L/AgSeDFo+TYIPPqubFhe24ddVv8NrRon9xKjyHY/sHbLeVXprbeqSAfyCNyRpwT1XHfHglmCqtvWL0Zuk2Ay1mgU5bvLs105ijxCfR17V8u+poPKYy90P6DGjwVIVJsMsH1ZyR/LEVtkFP+OXb5onu0i3AMzuDJqmbWEnW75WH1+3xv2KX8vorobNHoiO8GloLygTaASdMGqrDdszJDCY/n7gOhpny/vV+bHsW5I98RZuJGKj/V5VYBS8Y7lrwmdTm4jARK+xkLlj1jZvSfgP6TVaNsYiDbq6haaFDXAAyvlkrDtmCQirKliFbn3PRxVxOW50FEPT6wKI2ytkM7BKlcKS0afDZwSUfNZA/VR9/lWFANAPBOTFZZs735A9vPxuUoQmkicqsn5N3a44O94u3jx0sP7TEbX3iWsV0oKm07QLyJBUgvXPWJvUPlB3EPsB26dRZm"), false, _product.getPaymentMethods().getGooglePackageId());
            // Haptic feedback is given only for an accepted click.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    /**
     * Records an analytics event, then shows a one-button dialog saying that store payment is
     * unavailable.
     */
    private void googlePayNotAvailableClick() {
        AnalyticsTracker.getInstance().trackEvent("EVENT_ID_PURCHASE_GOOGLE_UNAVAILABLE");

        // Built on the activity from MainActivity.getInstance() with the platform dialog theme and
        // no title bar. The window background is made transparent, so only the layout's own
        // background shows, with the screen behind dimmed to half.
        final Dialog overlayDialog = new Dialog(MainActivity.getInstance(), android.R.style.Theme_Dialog);
        overlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayDialog.setContentView(R.layout.custom_alert_dialog_layout);
        if (overlayDialog.getWindow() != null) {
            overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            overlayDialog.getWindow().setDimAmount(0.5f);
        }

        // Tapping outside the dialog closes it, just as the OK button does.
        overlayDialog.setCanceledOnTouchOutside(true);
        // get reference to the dialog no button
        final Button btnNO = overlayDialog.findViewById(R.id.btnNOId);
        // hide the no button
        btnNO.setVisibility(View.GONE);
        // get reference to the dialog yes button
        Button btnYES = overlayDialog.findViewById(R.id.btnOKId);
        // let the dialog button wrap its content
        ((LinearLayout.LayoutParams) btnYES.getLayoutParams()).weight = 0.0f;
        ((LinearLayout.LayoutParams) btnYES.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // apply the OK button text
        String buttonLabel = MyApplication.getInstance().getString(R.string.ok);
        btnYES.setText(buttonLabel);
        // The minimum width in ems is the label length plus five; a two-letter label gives 7 ems.
        btnYES.setMinEms(buttonLabel.length() + 5);


        final TextView titleView = overlayDialog.findViewById(R.id.textView_title);
        final TextView descriptionView = overlayDialog.findViewById(R.id.textView_body);

        String title = MainActivity.getInstance().getString(R.string.checkout_paymentoptions_provider_google_not_available_notif_title);
        String body = MainActivity.getInstance().getString(R.string.checkout_paymentoptions_provider_google_not_available_notif_text);

        titleView.setText(title);
        // Body text is formatted the same way as the highlighted description.
        descriptionView.setText(ViewUtils.formatDescription(body, descriptionView.getTextSize()));

        btnYES.setOnClickListener(view -> overlayDialog.dismiss());
        // Keeps the soft keyboard hidden and sizes the window to its content before showing.
        overlayDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overlayDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        overlayDialog.show();
    }

    /**
     * Requests a generated payment URL for one method key, at most once per 4000 ms and only while
     * the activity is alive. The shared lastClick means a googlePayClick at t blocks this until
     * t+4000. The loading view stays on while the receivers registered in onResume wait for the
     * outcome.
     */
    private void mpClick(View view, String paymentMethod, boolean debug) {
        // only if min clicking interval was followed
        if (System.currentTimeMillis() - lastClick >= 4000L && MainActivity.getInstance().isAlive()) {
            lastClick = System.currentTimeMillis();

            NavigationController.getInstance().setLoadingVisible(true, false);

            // The request carries the method key and the product's server id, and the product
            // object itself goes along to requestMicroPayment.
            OtherPaymentMethodsRequestDto cmd = new OtherPaymentMethodsRequestDto(
                    paymentMethod,
                    _product.getServerProductId()
            );
            UserDataManager.getInstance().requestMicroPayment(cmd, _product);
            AnalyticsTracker.getInstance().trackEvent("EVENT_ID_PURCHASE_MP_START");
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    /**
     * Reads the product before delegating, so _product is set as soon as arguments are attached. A
     * null bundle or one without the key leaves the previous value.
     */
    @Override
    public void setArguments(Bundle args) {
        if (args != null) {
            if (args.containsKey(DAPI_PRODUCT)) {
                _product = (ProductListElementGetResponse) args.getSerializable(DAPI_PRODUCT);
            }
        }
        super.setArguments(args);
    }

    /**
     * Two scroll requests, one posted now and one 250 ms later.
     */
    private void _scrollToTop() {
        _scrollToTop(0);
        _scrollToTop(250);
    }

    /**
     * Posts to the root view with the delay, then once more to the recycler's own queue. The null
     * check and the swallowed exception let a late run end quietly.
     */
    private void _scrollToTop(long millis) {
        _rootView.postDelayed(() -> recyclerView.post(() -> {
            try {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            } catch (Exception ignore) {
            }
        }), millis);
    }

    /**
     * Returns the number formed by the trailing digits of productID, or -1 when parsing throws: no
     * trailing digit, a null id, or a value too large for int.
     */
    private int getProductIntIDBasedOnProductIdentifier(String productID) {
        try {
            return last2CharsAsInteger(productID);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Walks back from the last character while it is a digit, inserting each at the front, so all
     * trailing digits are used rather than just two: "pack_120" gives 120 and "a1b2" gives 2.
     * Without a trailing digit, parseInt throws NumberFormatException.
     */
    int last2CharsAsInteger(String x) {
        // build string from the trailing digits of x
        StringBuilder sb = new StringBuilder();

        int i = x.length() - 1;
        while (i >= 0 && Character.isDigit(x.charAt(i))) {
            sb.insert(0, x.charAt(i));
            i--;
        }
        // convert string to int in end
        return Integer.parseInt(sb.toString());
    }

    /**
     * Sets the screen title on the toolbar when the base class has one.
     */
    @Override
    public void onToolbarInitialization() {
        super.onToolbarInitialization();
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.checkout_paymentoptions_view_title));
        }
    }

    /**
     * Fades both views in from alpha 0 over 200 ms after a 200 ms delay, using a hardware layer
     * during the fade. A ViewPropertyAnimator starts by itself without start(). This depends on
     * onCreateView having assigned both fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        highlightedContainer.animate()
                .alpha(1.0f)
                .setStartDelay(200)
                .setDuration(200)
                .withLayer();
        recyclerView.animate()
                .alpha(1.0f)
                .setStartDelay(200)
                .setDuration(200)
                .withLayer();
    }

    /**
     * Removes both receivers added in onResume, so broadcasts reach the fragment only while it is
     * resumed. It also hides the loading overlay.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (highlightedContainerLoadingScreenWrapper != null) {
            highlightedContainerLoadingScreenWrapper.setVisibility(View.GONE);
        }

        if (MyApplication.getInstance() != null) {
            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .unregisterReceiver(this._handleApiError);
            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .unregisterReceiver(this._handleGenerateMicroPaymentUrlResultReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes navigation state each time the screen becomes active.
        NavigationController.getInstance().refresh();

        /** Register the receivers */
        if (MyApplication.getInstance() != null) {
            // The error receiver listens on the general request-error action, and the next one on
            // the URL-finished action. Both are paired with the unregister calls in onPause.
            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .registerReceiver(this._handleApiError,
                            new IntentFilter("NOTIF_API_REQUEST_ERROR"));
            LocalBroadcastManager.getInstance(MyApplication.getInstance())
                    .registerReceiver(this._handleGenerateMicroPaymentUrlResultReceiver,
                            new IntentFilter("NOTIF_API_GET_GENERATED_MICROPAYMENT_URL_REQUEST_FINISHED"));
        }

        // User data is refreshed only when ViewUtils reports that a sync is needed and a user is
        // logged in.
        if (ViewUtils.isSyncNeeded() && MyApplication.getInstance().isLoggedIn()) {
            UserDataManager.getInstance().refreshUserData();
        }

        _scrollToTop();
    }

    /**
     * Reacts only to errors whose request code is GenerateMicroPaymentUrl, by hiding the overlay.
     * Other codes and a null intent are ignored.
     */
    private final BroadcastReceiver _handleApiError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(TAG, "elasticSearchDebug:    MainFragment - _handleApiRadarError(Broadcastreceiver)");
            if (intent != null) {
                DataServiceGlobals.RequestIdentifier requestCode =
                        (DataServiceGlobals.RequestIdentifier)
                                intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Request_Code");

                if (requestCode == DataServiceGlobals.RequestIdentifier.GenerateMicroPaymentUrl) {
                    if (highlightedContainerLoadingScreenWrapper != null) {
                        highlightedContainerLoadingScreenWrapper.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Navigates only while the activity exists and isn't finishing and the fragment isn't being
     * removed. The intent must also carry an OtherPaymentMethodsResponse and a
     * ProductListElementGetResponse under the two extra keys; otherwise it is dropped.
     */
    private final BroadcastReceiver _handleGenerateMicroPaymentUrlResultReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ((getLifecycleActivity() != null && !getLifecycleActivity().isFinishing())
                            && !isRemoving()
                            && intent != null
                            && intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data") instanceof OtherPaymentMethodsResponse) {

                        OtherPaymentMethodsResponse responseData =
                                (OtherPaymentMethodsResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

                        if (intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra") instanceof ProductListElementGetResponse) {
                            ProductListElementGetResponse product =
                                    (ProductListElementGetResponse) intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data_Extra");

                            if (responseData != null && product != null) {
                                // The bundle holds the URL under "UrlToLoadKey" and, under
                                // DAPI_PRODUCT, the product from the broadcast rather than
                                // _product.
                                Bundle bundle = new Bundle();
                                bundle.putString("UrlToLoadKey", responseData.getURL());
                                bundle.putSerializable(DAPI_PRODUCT, product);

                                NavigationController.getInstance().navigateTo(
                                        Identifiers.PageIdentifier.Page_Micropayments_Browser, bundle);
                                // The overlay is hidden only after the navigation call.
                                if (highlightedContainerLoadingScreenWrapper != null) {
                                    highlightedContainerLoadingScreenWrapper.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            };
}
