/*
 * Stand-in for Play In-App Update (com.google.android.play.core), under the obfuscated names the
 * later-version files use for it (the served app-update library has other names).
 * The update manager. There is no Play Store behind it: a check answers that no update is
 * available, so no update flow starts and no install state changes.
 */
package com.google.android.play.core.appupdate;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    /** The listeners that get the install state. */
    private final List<com.google.android.play.core.install.a_2> listeners = new ArrayList<>();

    /** Checks for an update. */
    public Task<a_2> c() {
        return Tasks.forResult(new a_2());
    }

    /** Starts the update flow for an available update. */
    public void a(a_2 appUpdateInfo, View view, d_2 options) {
    }

    /** Completes a downloaded flexible update. */
    public void b() {
    }

    /** Registers a listener for the install state. */
    public void d(com.google.android.play.core.install.a_2 listener) {
        // Listeners are only stored; nothing here ever calls them.
        listeners.add(listener);
    }

    /** Unregisters a listener for the install state. */
    public void e(com.google.android.play.core.install.a_2 listener) {
        listeners.remove(listener);
    }
}
