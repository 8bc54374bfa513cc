/*
 * Static table of toolbar dimension resource ids; callers resolve them through Resources before
 * using them as sizes.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Dimensions of the later version, by name: each field is the id of the dimension resource of the same name.
 */
public final class DimenResources {

    public static final int toolbarSideMargin = R.dimen.toolbarSideMargin;
    public static final int toolbarTitleTextSize = R.dimen.toolbarTitleTextSize;

    private DimenResources() {
    }
}
