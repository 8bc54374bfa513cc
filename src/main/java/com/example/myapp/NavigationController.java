/*
 * Lazily created singleton that moves between PageIdentifier pages. navigateTo builds the page's
 * fragment through createPageFragment, hands it to MainActivity.showFragment when the activity is
 * active, and records the page as current, keeping the last different page as previous. The
 * loading view is toggled through MainActivity's main_loading_view, and the toolbar is redrawn on
 * request. PageManager and PageNavigator read their pages from this singleton, so they always see
 * the same state; no field is guarded by a lock.
 */
package com.example.myapp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.myapp.Payments.CouponsRedeemFragment;
import com.example.myapp.Payments.MicropaymentsBrowserFragment;
import com.example.myapp.Payments.PaymentMethodsFragment;
import com.example.myapp.Shared.SlotMachine.SlotMachineFragment;
import com.example.myapp.UserInterface.ChatsAndMatches.ChatsAndMatchesContainerFragment;
import com.example.myapp.UserInterface.ChatsAndMatches.Conversations.ChatConversationsFragment;
import com.example.myapp.UserInterface.ChatsAndMatches.Matches.MatchesListFragment;
import com.example.myapp.UserInterface.Hearts.Cart.CreditsOperationsFragment;
import com.example.myapp.UserInterface.StartView.BasicSetup.LegalConsent.SixthRegistrationStepLegalConsentFragment;
import com.example.myapp.UserInterface.StartView.GeneralTermsAndDataPrivacy.DataPrivacyFragment;
import com.example.myapp.UserInterface.StartView.GeneralTermsAndDataPrivacy.GeneralTermsFragment;
import com.example.myapp.UserInterface.StartView.GeneralTermsAndDataPrivacy.ImprintFragment;
import com.example.myapp.UserInterface.StartView.InitialAppStartFragment;
import com.example.myapp.constants.Identifiers.PageIdentifier;

import de.velvetec.lovidoo.R;

/**
 * Page navigation of the later version: it keeps the current and the target page and shows a
 * page by putting its fragment into MainActivity's content container. Pages without a screen in
 * this build only become the current page.
 */
public class NavigationController {

    private static NavigationController instance;

    private PageIdentifier currentPage;
    /**
     * Changed only by setCurrentPage, and only when the page actually changes.
     */
    private PageIdentifier previousPage;
    private PageIdentifier targetPage;
    /**
     * Arguments of the last navigateTo, reused by refresh.
     */
    private Bundle currentArgs;
    /**
     * Set when a fragment is handed to MainActivity; cleared by prepareForNavigation,
     * onFragmentStopped and resetViews.
     */
    private boolean transitionRunning;

    public static synchronized NavigationController getInstance() {
        if (instance == null) {
            instance = new NavigationController();
        }
        return instance;
    }

    public PageIdentifier getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(PageIdentifier page) {
        // Navigating to the page already shown keeps previousPage, so a refresh never makes a page
        // its own previous page.
        if (page != currentPage) {
            previousPage = currentPage;
        }
        currentPage = page;
    }

    /** The page shown before the current one. */
    PageIdentifier getPreviousPage() {
        return previousPage;
    }

    /** The page that the running navigation leads to, or null when none runs. */
    public PageIdentifier getTargetPage() {
        return targetPage;
    }

    /**
     * Shows the page: it becomes the current page, and its fragment (with args) replaces the
     * content of MainActivity.
     */
    public void navigateTo(PageIdentifier page, Bundle args) {
        // A null page is ignored and no state changes.
        if (page == null) return;
        targetPage = page;
        currentArgs = args;
        // Null for pages without a screen; such a page still becomes current below.
        Fragment fragment = createPageFragment(page, args);
        MainActivity activity = MainActivity.getInstance();
        // Without an active activity no fragment is shown, yet the page still becomes current, so
        // state and screen can differ until the next navigation.
        if (fragment != null && activity != null && activity.isActive()) {
            transitionRunning = true;
            // The page's enum name serves as the fragment tag.
            activity.showFragment(fragment, page.name());
        }
        setCurrentPage(page);
        // targetPage is non-null only during this call.
        targetPage = null;
    }

    public void showPage(PageIdentifier page, Bundle args) {
        navigateTo(page, args);
    }

    /** Shows the current page again. */
    public void refresh() {
        if (currentPage != null) {
            // Builds a new fragment with the stored arguments; the page is unchanged, so
            // previousPage stays.
            navigateTo(currentPage, currentArgs);
        }
    }

    /** After a purchase in the payment browser, the page that bought hearts is shown again. */
    public void navigateAfterPurchase() {
        // Null arguments, so the rebuilt CreditsOperationsFragment gets none.
        navigateTo(PageIdentifier.Page_BuyCredits, null);
    }

    /** Prepares a new navigation: the keyboard closes and a running transition ends. */
    public void prepareForNavigation(boolean hideKeyboard) {
        if (hideKeyboard) {
            // PageNavigator returns early when MainActivity or its focused view is missing.
            PageNavigator.getInstance().hideKeyboard();
        }
        transitionRunning = false;
    }

    public void setTransitionRunning(boolean running) {
        transitionRunning = running;
    }

    public void onFragmentStopped() {
        transitionRunning = false;
    }

    /** The toolbar follows the current page. */
    public void updateNavigationState() {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null && activity.isActive() && activity.toolbar != null) {
            // Only requests a redraw; nothing happens when the activity is missing, inactive or
            // has no toolbar.
            activity.toolbar.invalidate();
        }
    }

    /** Loading indicator and busy state go back to their idle look. */
    public void resetViews() {
        transitionRunning = false;
        setLoadingVisible(false, false);
    }

    public void showLoadingIndicator(boolean visible, boolean animated) {
        setLoadingVisible(visible, animated);
    }

    public void hideLoadingIndicator() {
        setLoadingVisible(false, false);
    }

    /** Shows or hides MainActivity's loading view. */
    public void setLoadingVisible(boolean visible, boolean animated) {
        MainActivity activity = MainActivity.getInstance();
        // Without an active MainActivity the call is dropped, not deferred.
        if (activity == null || !activity.isActive()) return;
        View loadingView = activity.findViewById(R.id.main_loading_view);
        if (loadingView != null) {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** A list request starts: the loading view shows as asked (visible, animated). */
    public void onListRequestStarted(boolean loadingVisible, boolean animated) {
        setLoadingVisible(loadingVisible, animated);
    }

    public void prepareDataRequest(boolean loadingVisible, boolean animated) {
        setLoadingVisible(loadingVisible, animated);
    }

    public void onMatchesListLoaded() {
        hideLoadingIndicator();
    }

    public void onChatConversationsListReceived() {
        hideLoadingIndicator();
    }

    /**
     * These build list fragments without navigating or changing the current page.
     */
    public Fragment getChatConversationsFragment(Bundle args) {
        return withArgs(new ChatConversationsFragment(), args);
    }

    public Fragment getMatchesListFragment(Bundle args) {
        return withArgs(new MatchesListFragment(), args);
    }

    /**
     * Null arguments leave the fragment's arguments unset rather than setting an empty Bundle.
     */
    private static Fragment withArgs(Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /** The screen of a page, or null for a page that has no screen in this build. */
    private Fragment createPageFragment(PageIdentifier page, Bundle args) {
        Fragment fragment;
        // Two page ids map to each list fragment, so the container tab and the standalone list get
        // the same screen class.
        switch (page) {
            case PAGE_INITIAL_APP_START:
                fragment = new InitialAppStartFragment();
                break;
            case PAGE_REGISTRATION_LEGAL_CONSENT:
                fragment = new SixthRegistrationStepLegalConsentFragment();
                break;
            case PAGE_CHATS_AND_MATCHES_CONTAINER:
                fragment = new ChatsAndMatchesContainerFragment();
                break;
            case PAGE_CHATS_AND_MATCHES_CONTAINER_CONVERSATIONS_LIST:
            case PAGE_CONVERSATIONS_LIST:
                fragment = new ChatConversationsFragment();
                break;
            case PAGE_CHATS_AND_MATCHES_CONTAINER_MATCHES_LIST:
            case PAGE_MATCHES_LIST:
                fragment = new MatchesListFragment();
                break;
            case Page_BonusCredits:
                fragment = new SlotMachineFragment();
                break;
            case Page_BuyCredits:
                fragment = new CreditsOperationsFragment();
                break;
            case Page_Payment_Methods:
                fragment = new PaymentMethodsFragment();
                break;
            case Page_Micropayments_Browser:
                fragment = new MicropaymentsBrowserFragment();
                break;
            case Page_RedeemCoupon:
                fragment = new CouponsRedeemFragment();
                break;
            case Page_Legal_GeneralTerms:
                fragment = new GeneralTermsFragment();
                break;
            case Page_Legal_DataPrivacy:
                fragment = new DataPrivacyFragment();
                break;
            case Page_Legal_Imprint:
                fragment = new ImprintFragment();
                break;
            // Every page not listed, PAGE_MAIN and Page_Chat among them, yields null and is only
            // recorded as current.
            default:
                return null;
        }
        return withArgs(fragment, args);
    }
}
