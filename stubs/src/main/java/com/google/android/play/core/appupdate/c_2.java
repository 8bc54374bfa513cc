/*
 * Stand-in for Play In-App Update (com.google.android.play.core), under the obfuscated names the
 * later-version files use for it (the served app-update library has other names): creates the update manager.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class c_2 {
    public static b_2 a(Context context) {
        return new b_2();
    }
}
