/*
 * Holds style resource ids for the toolbar texts as named constants. They are passed where a style
 * id is expected, such as TextView.setTextAppearance, and the private constructor keeps the class
 * from being instantiated.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Text and view styles of the later version, by name: each field is the id of the style resource of the same name.
 */
public final class StyleResources {

    public static final int toolbarHearts = R.style.toolbarHearts;
    public static final int toolbarProfileTitle = R.style.toolbarProfileTitle;
    public static final int toolbarSecondary = R.style.toolbarSecondary;
    public static final int toolbarSubtitle = R.style.toolbarSubtitle;
    public static final int toolbarTertiary = R.style.toolbarTertiary;
    public static final int toolbarTitle = R.style.toolbarTitle;

    private StyleResources() {
    }
}
