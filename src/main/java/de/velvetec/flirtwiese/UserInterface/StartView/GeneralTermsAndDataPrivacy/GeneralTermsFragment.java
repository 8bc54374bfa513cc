/*
 * Uses a WebView built in code as its entire view and loads the general terms address from the
 * build configuration. A new view, and so a new load, is made each time onCreateView runs.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.velvetec.flirtwiese.BuildConfig;
import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

/**
 * General terms page of GeneralTermsAndDataPrivacyFragment: shows BuildConfig.GeneralTermsUrl in a web view.
 */
public class GeneralTermsFragment extends LovidooFragmentBase {

    /**
     * The fragment framework needs this public empty constructor when it recreates the fragment.
     */
    public GeneralTermsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView takes the host activity as its context.
        WebView webView = new WebView(getActivity());
        // links open inside the page instead of in an external browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BuildConfig.GeneralTermsUrl);
        return webView;
    }
}
