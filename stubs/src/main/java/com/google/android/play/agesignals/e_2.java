/*
 * Stand-in for Play Age Signals (com.google.android.play.agesignals), under the obfuscated names
 * the later-version files use for it (the served age-signals library has other names).
 * The user's age signals: here none, so the status and both ends of the age range are null.
 */
package com.google.android.play.agesignals;

public class e_2 {
    /** The verification status. */
    public Integer g() {
        return null;
    }

    /** The lower end of the age range. */
    public Integer a() {
        return null;
    }

    /** The upper end of the age range. */
    public Integer c() {
        return null;
    }
}
