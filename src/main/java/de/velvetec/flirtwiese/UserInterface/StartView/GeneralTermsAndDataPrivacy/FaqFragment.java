/*
 * Builds a fresh WebView in code as its only view and points it at the FAQ address from the build
 * configuration. The page reloads whenever the view is recreated.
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
 * FAQ page of GeneralTermsAndDataPrivacyFragment: shows BuildConfig.FAQUrl in a web view.
 */
public class FaqFragment extends LovidooFragmentBase {

    /**
     * The framework needs this no-argument constructor to recreate the fragment after a restore.
     */
    public FaqFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as the WebView's context.
        WebView webView = new WebView(getActivity());
        // links open inside the page instead of in an external browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BuildConfig.FAQUrl);
        return webView;
    }
}
