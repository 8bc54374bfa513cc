/*
 * Stand-in for Play In-App Update (com.google.android.play.core), under the obfuscated names the
 * later-version files use for it (the served app-update library has other names).
 * The options of an update flow: its type (0 flexible, 1 immediate).
 */
package com.google.android.play.core.appupdate;

public class d_2 {
    private final int appUpdateType;

    private d_2(int appUpdateType) {
        this.appUpdateType = appUpdateType;
    }

    public static Builder d(int appUpdateType) {
        return new Builder(appUpdateType);
    }

    public static class Builder {
        private final int appUpdateType;

        Builder(int appUpdateType) {
            this.appUpdateType = appUpdateType;
        }

        public d_2 a() {
            return new d_2(appUpdateType);
        }
    }
}
