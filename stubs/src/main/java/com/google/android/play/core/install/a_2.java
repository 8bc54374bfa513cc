/*
 * Stand-in for Play In-App Update (com.google.android.play.core), under the obfuscated names the
 * later-version files use for it (the served app-update library has other names).
 * Listener for the install state of an update.
 */
package com.google.android.play.core.install;

public interface a_2 {
    void a(InstallState state);
}
