/*
 * Stand-in for Play In-App Update (com.google.android.play.core), under the obfuscated names the
 * later-version files use for it (the served app-update library has other names).
 * The state of an update install, as listeners get it. Nothing here installs, so nothing
 * implements it.
 */
package com.google.android.play.core.install;

public abstract class InstallState {
    /** The install status. */
    public abstract int c();

    /** The bytes downloaded so far. */
    public abstract long a();

    /** The bytes to download in all. */
    public abstract long e();
}
