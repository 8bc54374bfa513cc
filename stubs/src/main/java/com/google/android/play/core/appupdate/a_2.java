/*
 * Stand-in for Play In-App Update (com.google.android.play.core), under the obfuscated names the
 * later-version files use for it (the served app-update library has other names).
 * The answer to an update check: no update available.
 */
package com.google.android.play.core.appupdate;

public class a_2 {
    /** The SDK's update availability "no update available". */
    private static final int UPDATE_NOT_AVAILABLE = 1;
    /** The SDK's install status "unknown". */
    private static final int INSTALL_STATUS_UNKNOWN = 0;

    /** The update availability. */
    public int f() {
        return UPDATE_NOT_AVAILABLE;
    }

    /** Whether an update of the type (0 flexible, 1 immediate) is allowed. */
    public boolean d(int appUpdateType) {
        return false;
    }

    /** The days since the available version came out; null when there is none. */
    public Integer b() {
        return null;
    }

    /** The version code of the available version; 0 when there is none. */
    public int a() {
        return 0;
    }

    /** The priority of the available update. */
    public int g() {
        return 0;
    }

    /** The install status. */
    public int c() {
        return INSTALL_STATUS_UNKNOWN;
    }
}
