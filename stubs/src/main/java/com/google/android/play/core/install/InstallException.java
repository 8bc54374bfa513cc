/*
 * Stand-in for Play In-App Update (com.google.android.play.core), under the obfuscated names the
 * later-version files use for it (the served app-update library has other names).
 * A failed update check or install, with the SDK's error code.
 */
package com.google.android.play.core.install;

public class InstallException extends Exception {
    private final int errorCode;

    public InstallException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
