package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Animations of the later version, by name.
 */
public final class AnimationIds {

    /** The rotation of the hearts in the remain view. */
    public static final int REMAIN_ANIMATION = R.anim.hearts_reamin_rotation;

    private AnimationIds() {
    }
}
