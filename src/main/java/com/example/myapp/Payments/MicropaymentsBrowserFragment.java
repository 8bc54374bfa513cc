/*
 * Shows a payment page in an embedded WebView and turns its navigation into purchase outcomes.
 * setArguments takes the start URL and the bought product before the view exists. onCreateView
 * then loads that URL, and its WebViewClient inspects each navigation: phone links go to the
 * dialer, PDFs to a viewer and plain-http links to https, while URLs that report success or
 * failure call microPaymentSucceed or microPaymentFailed. A static flag shared by all instances
 * marks one purchase as pending. onCreateView sets it, and the first of success, failure or
 * onDestroy clears it, so each purchase reports its outcome at most once.
 */
package com.example.myapp.Payments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.MainActivity;
import com.example.myapp.NavigationController;
import de.velvetec.flirtwiese.Notifications.NotificationArgs;
import com.example.myapp.constants.Identifiers;
import com.example.myapp.constants.Identifiers.NotificationIdentifier;

import de.velvetec.lovidoo.R;

import utils.DebugLog;

import com.example.myapp.Analytics.AnalyticsTracker;
import com.example.myapp.Analytics.ErrorReporter;

import data.UserDataManager;
import data.UserListCache;

import notifications.NotificationCenter;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpException;

public class MicropaymentsBrowserFragment extends Fragment {

    public static final String TAG = "MicropaymentsBrowserFragment";

    /**
     * Bundle key that setArguments reads for the page to open first.
     */
    public static final String UrlToLoadKey = "UrlToLoadKey";

    private View _root;
    private String _urlToLoad = null;

    private boolean firstPageSuccess;
    private boolean successed;

    private boolean canceled;
    private boolean went_to_call = false;

    /**
     * Static, so it spans every instance of this fragment; it is true from the moment a page is
     * set up until the purchase ends or the fragment is destroyed.
     */
    private static final AtomicBoolean microPaymentPurchaseIsPending = new AtomicBoolean(false);

    private ProductListElementGetResponse _dapiProduct = null;
    private ProductListElementGetResponse _convertedCatlopProduct = null;


    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call; if
     * starting the activity throws, the exception is caught and went_to_call stays false.
     */
    private void make_phone_call(String phoneNumber)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
            startActivity(intent);
            went_to_call = true;
        }
        catch (Exception e)
        {
            went_to_call = false;
        }
    }

    /**
     * Zahlung als gescheitert melden.
     *
     * @param pFirstTry  ob zusaetzlich zurueck navigiert werden soll.
     */


    private void microPaymentFailed(boolean pFirstTry)
    {
        // Flag zuruecksetzen, falls vorher noch true!
        if (microPaymentPurchaseIsPending.getAndSet(false))
        {
            // Das Flag war vorher true, es loest daher keine Dupletten von Abbrechermeldungen aus
            try
            {
                // Only the call that finds the flag set gets here. Going back and posting the
                // general error both need a MainActivity instance, and back is only pressed when
                // pFirstTry is true and the activity is not finishing; any exception is reported
                // instead of thrown.
                if (MainActivity.getInstance() != null)
                {
                    // we need to go back
                    if (pFirstTry && getActivity() != null && !getActivity().isFinishing())
                    {
                        DebugLog.debug(TAG, "onBackPressed");
                        getActivity().onBackPressed();
                    }

                    // The general error notification carries default arguments built by the
                    // notification center's factory.
                    HashMap<NotificationArgs, Object> notificationArgs = NotificationCenter.getInstance().getArgsFactory().createGeneralErrorArgs();
                    NotificationCenter.getInstance().postNotification(Identifiers.NotificationIdentifier.Notification_General_Error, notificationArgs);
                }
            }
            catch (Exception ex)
            {
                ErrorReporter.reportException(ex, "MicropaymentsBrowserFragment:  microPaymentFailed");
            }
        }
    }

    /**
     * getAndSet clears the flag before anything else, so a second success URL does nothing. The
     * flag is cleared even when no activity is attached, and in that case tracking, the user
     * refresh and navigation are skipped.
     */
    private void microPaymentSucceed()
    {
        if (microPaymentPurchaseIsPending.getAndSet(false) && getActivity() != null)
        {
            // When both products were passed in, the one under CATLOP_PAYMENT_PROCESS is tracked
            // and the PRODUCT one is ignored. With neither, no purchase event is sent, but user
            // data is still updated and navigation still happens.
            if (_convertedCatlopProduct != null){
                triggerMicropaymentBuyEvent(_convertedCatlopProduct);

            } else if (_dapiProduct != null){
                triggerMicropaymentBuyEvent(_dapiProduct);
            }
            UserDataManager.getInstance().updateAfterPurchase();

            UserDataManager.getInstance().refreshUserState();

            NavigationController.getInstance().navigateAfterPurchase();
        }
    }


    /**
     * Sends the same product twice, once as a micropayment purchase and once as an overall
     * purchase.
     */
    private void triggerMicropaymentBuyEvent(ProductListElementGetResponse product)
    {
        AnalyticsTracker.getInstance().trackEvent("EVENT_ID_PURCHASE_MP", product);
        AnalyticsTracker.getInstance().trackEvent("EVENT_ID_PURCHASE_OVERALL", product);
    }

    /**
     * Keeps only digits, so "tel:0123-456789" becomes "0123456789"; null is returned unchanged.
     */
    String extract_phone_number_from_string(String pPhonenumberString)
    {
        if (pPhonenumberString != null)
        {
            // Kosmetik
            pPhonenumberString = pPhonenumberString.replaceAll("[^0-9]","");
        }
        return pPhonenumberString;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getAndSet(true) lets only one payment page be set up at a time. If another purchase is
        // still pending, nothing is inflated and the current _root is returned, which is null on a
        // new instance.
        if (!microPaymentPurchaseIsPending.getAndSet(true)) {
            _root = inflater.inflate(R.layout.fragment_webbrowser, container, false);
            WebView myWebView = _root.findViewById(R.id.mp_webview);
            myWebView.setFocusableInTouchMode(true);
            myWebView.setFocusable(true);
            myWebView.requestFocus();
            // Enable Javascript
            WebSettings webSettings = myWebView.getSettings();
            // JavaScript stays enabled for every page loaded in this WebView, including redirects;
            // the SuppressLint annotation on this method covers this call.
            webSettings.setJavaScriptEnabled(true);
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        // Only the first finished page hides the loading indicator; later pages in
                        // the flow leave it alone. Exceptions, such as one from a missing
                        // MainActivity, are swallowed so super still runs.
                        if (!firstPageSuccess) {
                            firstPageSuccess = true;

                            if (!MainActivity.getInstance().isFinishing()) {
                                NavigationController.getInstance().hideLoadingIndicator();
                            }

                            DebugLog.debug(TAG, "loaded first page: " + url);
                        }
                    } catch (Exception e) {

                    }

                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Load errors are only logged; they never mark the purchase as failed.
                    DebugLog.debug(TAG, "onReceivedError: " + description + " url: " + failingUrl);
                }

                // This ensures that any further clicks on same page load again instead of opening in browser
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    DebugLog.debug(TAG, "response url! " + url);
                    // The lower-cased copy is used only for the pdf, tel and http checks. The
                    // domain and success/failure checks test the URL as given, so they are
                    // case-sensitive.
                    String lURL = url.toLowerCase(Locale.ENGLISH);

                    // Set when the URL contains one of the listed payment or carrier domains; it
                    // is used only to decide whether a success is reported as unexpected.
                    boolean urlIsWhitelisted = false;

                    if (url.contains("micropayment.de")) {
                        urlIsWhitelisted = true;
                    }
                    if (url.contains("micropayment.ch")) {
                        urlIsWhitelisted = true;
                    }
                    if (url.contains("paypal.com")) {
                        urlIsWhitelisted = true;
                    }
                    if (url.contains("sofort.com")) {
                        urlIsWhitelisted = true;
                    }
                    if (url.contains("klarna.com")) {
                        urlIsWhitelisted = true;
                    }
                    if (url.contains("paysafecard.com")) {
                        urlIsWhitelisted = true;
                    }
                    if (url.contains("ipg-online.com")) {
                        urlIsWhitelisted = true;
                    }

                    if (url.contains("telefonica.de")) {
                        urlIsWhitelisted = true;
                    }

                    if (url.contains("vodafone.de")) {
                        urlIsWhitelisted = true;
                    }

                    // A PDF is opened through an online document viewer inside the same WebView,
                    // and the original load is cancelled.
                    if (lURL.endsWith(".pdf")) {
                        view.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
                        return true;
                    }

                    // tel, success and failure form one else-if chain, so a tel URL is never
                    // checked for success or failure. A number is dialled only if it has 10 to 14
                    // digits after stripping; otherwise handling carries on to the http check
                    // below.
                    if (lURL.startsWith("tel:")) {
                        String number = extract_phone_number_from_string(url);
                        if (number != null && number.length() > 9 && number.length() <= 14) {
                            make_phone_call(number);
                            return true;
                        }
                    } else if (url.contains("success")) {
                        microPaymentSucceed();

                        view.stopLoading();

                        // A success on neither the shop domain nor a listed domain still counts as
                        // a purchase, but it is reported together with the user's slug.
                        if (!url.contains("shop.example") && !urlIsWhitelisted) {
                            ErrorReporter.reportMessage("MicropaymentsBrowserFragment succeeded on an unexpected domain: " + url + " slug: " + UserListCache.getInstance().getOwnProfile().getSlug());
                        }

                    } else if (url.contains("failure")) {
                        microPaymentFailed(true);
                        view.stopLoading();
                    }

                    // Enforce only https content
                    if (lURL.startsWith("http:")) {
                        String msg = "payment url started with http: " + url;
                        HttpException exception = new HttpException();
                        Throwable throwable = new Throwable(msg, exception);
                        ErrorReporter.reportThrowable(throwable);
                        String httpsURL = "https:" + url.substring("http:".length());
                        DebugLog.debug(TAG, "new url: " + httpsURL);
                        view.loadUrl(httpsURL);
                        return true;
                    }

                    // The default returns false, which lets the WebView load the URL itself
                    // instead of handing it to a browser.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                    // Redirect to deprecated method, so you can use it in all SDK versions
                    onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
                }
            });

            DebugLog.debug(TAG, "loading.. " + _urlToLoad);
            // setArguments has already switched an http start URL to https.
            myWebView.loadUrl(_urlToLoad);
            myWebView.setOnKeyListener((view, keyCode, event) -> {
                // Back moves through the WebView's history first. Only when there is no history is
                // false returned, so the activity handles back.
                if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
                    myWebView.goBack();
                    return true;
                }

                return false;
            });
        }
        return _root;
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag in every case, so a page that is left without an outcome never
        // blocks the next purchase.
        microPaymentPurchaseIsPending.set(false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserDataManager.getInstance().refreshOnResume();
        went_to_call = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // Setzen wir den Bottom-Padding also auf unserem Layer auf exact die Hoehe der Android-Navbar
        view.setOnApplyWindowInsetsListener((v, windowInsets) ->
        {
            if ((windowInsets != null) && (v != null))
            {
                // Top padding is set to 0 and bottom padding to the system window's bottom inset,
                // while left and right are kept. The insets are returned unconsumed, so child
                // views still receive them.
                v.setPadding(v.getPaddingLeft(), 0, v.getPaddingRight(), windowInsets.getSystemWindowInsetBottom());
            }
            return windowInsets;
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setArguments(@Nullable Bundle bundle) {
        // The start URL is upgraded here, before any view exists; replace changes every "http:" in
        // the string, not only the scheme.
        if (bundle != null && bundle.containsKey(UrlToLoadKey)) {
            _urlToLoad = bundle.getString(UrlToLoadKey);
            if (_urlToLoad != null && _urlToLoad.startsWith("http:")) {
                _urlToLoad = _urlToLoad.replace("http:", "https:");
            }
        }

        // Both product keys are optional. Their values are read with getSerializable and cast, so
        // each stored value must be a ProductListElementGetResponse.
        if (bundle != null && bundle.containsKey("PRODUCT"))
        {
            _dapiProduct = (ProductListElementGetResponse) bundle.getSerializable("PRODUCT");
        }
        if (bundle != null && bundle.containsKey("CATLOP_PAYMENT_PROCESS"))
        {
            _convertedCatlopProduct = (ProductListElementGetResponse) bundle.getSerializable("CATLOP_PAYMENT_PROCESS");
        }
        // The bundle is passed on unchanged, so getArguments still returns it.
        super.setArguments(bundle);
    }
}
