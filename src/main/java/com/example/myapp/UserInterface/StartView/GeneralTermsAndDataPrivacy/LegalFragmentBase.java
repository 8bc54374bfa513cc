/*
 * Shows one legal page in a WebView and picks its URL from the concrete subclass each time the
 * fragment resumes. onCreateView configures the WebView and hides it with alpha 0. onResume then
 * either reuses the loaded page, retries after a network error, or loads the URL plus an optional
 * anchor. The static LegalWebViewClient fades the page in, records the loaded URL with ViewUtils
 * and reports main-page failures to MyApplication. It also sends mailto and most http links to
 * outside apps. The WebView's tag is the state shared between the client and onResume.
 */
package com.example.myapp.UserInterface.StartView.GeneralTermsAndDataPrivacy;

import common.WebViewTouchHandler;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.example.myapp.MyApplication;
import com.example.myapp.UserInterface.Shared.MyFragmentBase;

import de.velvetec.lovidoo.R;

import utils.ViewUtils;
import utils.DebugLog;

import java.util.Locale;

import com.example.myapp.Analytics.ErrorReporter;

public class LegalFragmentBase extends MyFragmentBase
{
    public static final String TAG = "LegalFragmentBase";

    private WebView webView;
    /**
     * Set in onResume from the subclass; stays null for a plain LegalFragmentBase.
     */
    private String url;
    /**
     * Appended as-is to the URL on a fresh load; null means no anchor.
     */
    private String anchor;

    public LegalFragmentBase(String anchor)
    {
        super();
        this.anchor = anchor;
    }

    public LegalFragmentBase()
    {
        super();
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_legal, container, false);
        webView = view.findViewById(R.id.legal_fragment_webview);
        WebSettings webSettings = webView.getSettings();
        // Turns on JavaScript; a text zoom of 80 draws the text at 80% of normal size.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(80);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setOnTouchListener(new WebViewTouchHandler());
        webView.setWebViewClient(new LegalWebViewClient());
        // Starts invisible; onResume or LegalWebViewClient fades it in once content is ready.
        webView.setAlpha(0);
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause means onResume's fade-in always starts from invisible.
        webView.setAlpha(0);
    }

    @Override
    public void onResume()
    {
        if(this instanceof GeneralTermsFragment)
        {
            url = ViewUtils.getGeneralTermsUrl();
        }
        else if(this instanceof DataPrivacyFragment)
        {
            url = ViewUtils.getDataPrivacyUrl();
        }
        else if(this instanceof ImprintFragment)
        {
            url = ViewUtils.getImprintUrl();
        }

        // Treats the page as already loaded when the WebView has a URL and either side is null or
        // the target URL starts with the current one. Example: target ".../terms" and current
        // ".../terms" → reuse without reloading.
        if (!TextUtils.isEmpty(webView.getUrl()) && (url == null || webView.getUrl() == null || url.startsWith(webView.getUrl())))
        {
            // A network error occurred during the last load.
            if("netword_error_tag".equals(webView.getTag())) {
                // The retry stays hidden and loads only when ViewUtils reports a network;
                // otherwise the page stays invisible until the next resume.
                webView.setAlpha(0);
                if (ViewUtils.isNetworkAvailable()) {
                    webView.loadUrl(url);
                }
            } else {
                // The loaded page had no error, so it fades in after 50 ms over 200 ms.
                webView.animate().alpha(1.0f).setStartDelay(50).setDuration(200);
            }
        }
        else
        {
            // Fresh load: stays hidden until LegalWebViewClient fades it in.
            webView.setAlpha(0);
            if(anchor != null)
                webView.loadUrl(url + this.anchor);
            else
                webView.loadUrl(url);
        }
        super.onResume();
    }

    /**
     * Being a static nested class, it holds no reference to the fragment; its state is its own
     * fields plus the WebView tag.
     */
    private static class LegalWebViewClient extends WebViewClient
    {
        /**
         * Set by a host lookup failure on the main frame and cleared by the next onPageFinished.
         */
        private boolean hasError;
        private String currentUrl;
        /**
         * Last finished or allowed URL; a repeat navigation to it is ignored.
         */
        private String lastUrl;
        /**
         * Fixed when the client is created, not per page, so later pages measure from creation and
         * usually get the slowest fade.
         */
        private final long loadStartTime =  System.currentTimeMillis();

        private static void fadeIn(@NonNull WebView view, long dur) {
            view.animate().alpha(1.0f).setDuration(dur);
        }

        @Override
        public void onPageFinished(@NonNull WebView view, String url)
        {
            lastUrl = url;
            ViewUtils.setLoadedLegalUrl(url);
            if (hasError) {
                // The tag tells the next onResume to reload instead of fading in a failed page.
                view.setTag("netword_error_tag");
            } else {
                view.setTag(null);
            }

            // Elapsed time since loadStartTime picks the fade: over 200 ms → 50 ms delay and 200
            // ms fade; 21–200 ms → 50 ms fade at once; 20 ms or less → shown at once. Example: 120
            // ms gives dur 50, t 0.
            long t = 0;
            long dur = 0;
            // if a network error has occurred, don't show the contents when it is finished
            long now = System.currentTimeMillis();
            if (hasError) {
                view.setAlpha(0.0f);
                dur = 0;
                t = 0;
            } else if (now - loadStartTime > 200) {
                t = 50;
                dur = 200; // the page took more than 200ms to load
            } else if (now - loadStartTime > 20) {
                t = 0;
                dur = 50; // the page took more than 20ms to load
            } else {
                // no animation, just show it
                view.setAlpha(1.0f);
            }

            hasError = false;

            // Only an animated case posts a fade, delayed by t; the error case stays at alpha 0.
            if (dur > 0) {
                long duration = dur;
                view.postDelayed(() -> fadeIn(view, duration), t);
            }
            DebugLog.log(TAG, "onPageFinished: " + url + " dur: " + dur);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Handles only negative codes, which are WebViewClient's ERROR_ constants, and only
            // with a known request URL and a page in progress.
            if (error != null && error.getErrorCode() < 0 && request != null && request.getUrl() != null && currentUrl != null) {
                // Only a DNS failure on the main frame hides the page and marks the error; other
                // errors are just logged.
                if (error.getErrorCode() == ERROR_HOST_LOOKUP && request.isForMainFrame()) {
                    hasError = true;
                    view.setAlpha(0.0f);
                }
                DebugLog.log(TAG, "onReceivedError: " + error.getDescription() + " code: " + error.getErrorCode() + " url: " + currentUrl);

                // Sets the global failure flag, which blocks accepting in LegalContainerFragment,
                // only when the failing request is the page that was started.
                if (currentUrl.equals(request.getUrl().toString())) {
                    MyApplication.getInstance().setLegalsLoadFailed(true);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url)
        {
            // mailto links open an email app through ACTION_SENDTO, with the address put in
            // EXTRA_EMAIL minus the "mailto:" prefix. The WebView never navigates to them.
            if (url.toLowerCase(Locale.ENGLISH).startsWith("mailto:")) {
                try {
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than an Activity.
                    mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mailIntent.setData(Uri.parse("mailto:"));

                    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ url.replace("mailto:", "") });

                    // When no app can handle the intent, it is reported instead of started.
                    if (mailIntent.resolveActivity(MyApplication.getInstance().getPackageManager()) != null) {
                        MyApplication.getInstance().startActivity(mailIntent);
                    } else {
                        ErrorReporter.report(new ActivityNotFoundException());
                    }
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }
                return true;
            } else if (url.toLowerCase(Locale.ENGLISH).startsWith("http") && !url.toLowerCase(Locale.ENGLISH).startsWith("https://pcdn.")) {
                try {
                    Intent phoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (phoneIntent.resolveActivity(MyApplication.getInstance().getPackageManager()) != null) {
                        MyApplication.getInstance().startActivity(phoneIntent);
                    } else {
                        ErrorReporter.report(new ActivityNotFoundException());
                    }
                } catch (Throwable t) {
                    ErrorReporter.report(t);
                }
                return true;
            } else if (url.equals(lastUrl)) {
                return true;
            }
            // Remembers the URL and fades the WebView out over 50 ms. Returning false lets the
            // WebView load it, and onPageFinished fades it back in.
            lastUrl = url;
            view.animate().alpha(0f).setDuration(50).start();
            DebugLog.log(TAG, "shouldOverrideUrlLoading: " + lastUrl + " dur: " + 50);
            return false;
        }
    }
}
