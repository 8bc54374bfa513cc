/*
 * Static table of layout resource ids named after their layout files, for inflating the chat,
 * initial start and toolbar profile-icon views.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Layouts of the later version, by name.
 */
public final class LayoutIds {

    public static final int fragment_chatview_redesigned = R.layout.fragment_chatview_redesigned;
    public static final int fragment_initial_app_start = R.layout.fragment_initial_app_start;
    public static final int toolbar_profile_icon = R.layout.toolbar_profile_icon;

    private LayoutIds() {
    }
}
