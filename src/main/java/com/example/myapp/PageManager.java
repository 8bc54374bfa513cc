/*
 * Lazily created singleton with no state of its own: every page read, navigation and loading
 * change goes to NavigationController's singleton, so both always report the same page.
 */
package com.example.myapp;

import android.os.Bundle;

import com.example.myapp.constants.Identifiers.PageIdentifier;

/**
 * The page state as the start screen and the server status check see it. Pages and loading view
 * are those of NavigationController.
 */
public class PageManager {

    private static PageManager instance;

    public static synchronized PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
        }
        return instance;
    }

    public PageIdentifier getCurrentPage() {
        return NavigationController.getInstance().getCurrentPage();
    }

    /** The number of the current page (its position in PageIdentifier), -1 when there is none. */
    public int getCurrentPageId() {
        // The ordinal changes if PageIdentifier constants are reordered, so these numbers are only
        // comparable within one build.
        PageIdentifier page = getCurrentPage();
        return page == null ? -1 : page.ordinal();
    }

    /** Whether a page is shown and the main screen is in front. */
    public boolean isPageOpen() {
        // Needs a current page, an existing MainActivity and isAppVisible true; the activity is
        // fetched again for the visibility check.
        return getCurrentPage() != null && MainActivity.getInstance() != null && MainActivity.getInstance().isAppVisible();
    }

    public void navigateTo(PageIdentifier page, Bundle args) {
        NavigationController.getInstance().navigateTo(page, args);
    }

    public void showLoading() {
        setLoading(true);
    }

    public void hideLoading() {
        setLoading(false);
    }

    public void setLoading(boolean loading) {
        // Never animated; like every loading change, it is dropped without an active MainActivity.
        NavigationController.getInstance().setLoadingVisible(loading, false);
    }
}
