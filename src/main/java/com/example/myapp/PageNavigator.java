/*
 * Lazily created singleton that forwards page queries and navigation to NavigationController,
 * hides the soft keyboard of MainActivity's focused view, and shows toasts through the application
 * context. It also keeps the busy flag and the splash-screen and update-banner values; those
 * setters only store values in fields of this object.
 */
package com.example.myapp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.example.myapp.constants.Identifiers.PageIdentifier;

/**
 * What the pages ask of the main screen besides navigation proper: the current and previous page
 * (kept by NavigationController), the keyboard, short messages, the progress view, the busy state
 * that blocks navigation, and the state of the splash screen and the update banner.
 */
public class PageNavigator {

    private static PageNavigator instance;

    private boolean busy;
    private Toast message;

    private boolean splashVisible;
    private String splashTitle;
    private String splashDescription;
    private int splashState;
    private View splashContent;
    private boolean updateBannerVisible;

    public static synchronized PageNavigator getInstance() {
        if (instance == null) {
            instance = new PageNavigator();
        }
        return instance;
    }

    public PageIdentifier getCurrentPage() {
        return NavigationController.getInstance().getCurrentPage();
    }

    public PageIdentifier getCurrentPageIdentifier() {
        return NavigationController.getInstance().getCurrentPage();
    }

    public PageIdentifier getPreviousPage() {
        return NavigationController.getInstance().getPreviousPage();
    }

    public void prepareNavigation() {
        NavigationController.getInstance().prepareForNavigation(true);
    }

    public boolean isNavigationBlocked() {
        // True from setBusy(true) until setBusy(false); nothing here resets it, so each block
        // needs a matching unblock.
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Leaves the chat page for the page before it. */
    public void closeChat() {
        MainActivity activity = MainActivity.getInstance();
        // Acts only while the chat page is current and the activity is active; otherwise nothing
        // happens.
        if (activity != null && activity.isActive() && getCurrentPage() == PageIdentifier.Page_Chat) {
            activity.onBackPressed();
            // Trace: current Page_Chat and previous X; setCurrentPage(X) stores Page_Chat as
            // previous, leaving current X and previous Page_Chat.
            NavigationController.getInstance().setCurrentPage(getPreviousPage());
        }
    }

    public void goToMainPage(boolean hideKeyboard, boolean animated) {
        if (hideKeyboard) {
            hideKeyboard();
        }
        // PAGE_MAIN has no fragment in createPageFragment, so this only makes it the current page.
        NavigationController.getInstance().navigateTo(PageIdentifier.PAGE_MAIN, null);
    }

    /** Shows the current page again. */
    public void refresh(boolean hideKeyboard, boolean animated) {
        if (hideKeyboard) {
            hideKeyboard();
        }
        NavigationController.getInstance().refresh();
    }

    public void hideKeyboard() {
        MainActivity activity = MainActivity.getInstance();
        // A focused view is needed for its window token; with no focus nothing is hidden.
        if (activity == null || activity.getCurrentFocus() == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** Shows a short message; a message with the same id replaces the one shown before. */
    public void showMessage(int messageId, String text, boolean longDuration) {
        // Only one toast is kept and hideMessage ignores the id, so any new message cancels the
        // current one, e.g. showMessage(1, …) then showMessage(2, …) leaves only the second.
        hideMessage(messageId);
        // Uses the application context, so the toast holds no activity.
        message = Toast.makeText(MyApplication.getAppContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        message.show();
    }

    public void hideMessage(int messageId) {
        if (message != null) {
            message.cancel();
            message = null;
        }
    }

    public void showSplashScreen(String title, boolean visible, boolean animated) {
        splashTitle = title;
        splashVisible = visible;
    }

    public void setSplashDescription(String description, boolean animated) {
        splashDescription = description;
    }

    public void setSplashContent(View content) {
        splashContent = content;
    }

    public void setSplashState(int state, String text, boolean animated) {
        // A null text keeps the earlier description; any other text, even an empty one, replaces
        // it.
        splashState = state;
        if (text != null) {
            splashDescription = text;
        }
    }

    public void setSplashVisible(boolean visible) {
        splashVisible = visible;
    }

    /** Marks that the banner offering the downloaded app update is to be shown. */
    public void showUpdateBanner() {
        // Only sets the flag; nothing here clears it.
        updateBannerVisible = true;
    }
}
