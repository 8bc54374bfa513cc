/*
 * Stand-in for Play Age Signals (com.google.android.play.agesignals), under the obfuscated names
 * the later-version files use for it (the served age-signals library has other names).
 * A request for the user's age signals.
 */
package com.google.android.play.agesignals;

public class d_2 {
    private d_2() {
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public d_2 a() {
            return new d_2();
        }
    }
}
