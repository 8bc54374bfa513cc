/*
 * Static holder of the hearts animation's raw resource id.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Raw resources of the later version (animations), by name.
 */
public final class RawResources {

    public static final int heartsAnimation = R.raw.hearts_animation;

    private RawResources() {
    }
}
