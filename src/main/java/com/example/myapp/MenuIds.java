/*
 * Static holder of the chat view's menu resource id, for inflating its options menu.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Menus of the later version, by name.
 */
public final class MenuIds {

    public static final int menu_chatview = R.menu.menu_chatview;

    private MenuIds() {
    }
}
