/*
 * Stand-in for Play Age Signals (com.google.android.play.agesignals), under the obfuscated names
 * the later-version files use for it (the served age-signals library has other names): creates the age signals manager.
 */
package com.google.android.play.agesignals;

import android.content.Context;

public class c_2 {
    public static AgeSignalsManager a(Context context) {
        return new AgeSignalsManager();
    }
}
