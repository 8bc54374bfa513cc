/*
 * Exposes one bool resource id as a constant; the switch's value must still be read from the
 * resources, and the field only names it.
 */
package com.example.myapp;

import de.velvetec.lovidoo.R;

/**
 * Boolean switches of the later version, by name: each field is the id of the bool resource of the same name.
 */
public final class BooleanResources {

    public static final int disableAutoDownScale = R.bool.disableAutoDownScale;

    private BooleanResources() {
    }
}
