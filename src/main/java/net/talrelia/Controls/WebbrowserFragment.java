/*
 * Support-library fragment whose view is a single WebView built in code. newInstance stores the
 * bundle as the arguments, and onCreateView loads the URL found under the key, so the page loads
 * again each time the view is recreated.
 */
package net.talrelia.Controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one page in a web view. The address is read from the arguments under "url_to_load";
 * without it the view stays empty.
 */
public class WebbrowserFragment extends Fragment {

    private static final String UrlToLoadKey = "url_to_load";

    /**
     * The bundle becomes the fragment's arguments unchanged and may be null.
     */
    public static WebbrowserFragment newInstance(Bundle args) {
        WebbrowserFragment fragment = new WebbrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is the WebView's context, so the fragment must be attached when the view is
        // built.
        WebView webView = new WebView(getActivity());
        // links open inside this view instead of in an external browser
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        // Checking the string as well as the bundle avoids loadUrl(null) when the key is absent.
        if (args != null && args.getString(UrlToLoadKey) != null) {
            webView.loadUrl(args.getString(UrlToLoadKey));
        }
        return webView;
    }
}
