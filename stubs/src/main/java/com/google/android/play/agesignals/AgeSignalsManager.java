/*
 * Stand-in for Play Age Signals (com.google.android.play.agesignals), under the obfuscated names
 * the later-version files use for it (the served age-signals library has other names).
 * Asks for the user's age signals. There is no Play Store behind it: the answer has no age range
 * and no status.
 */
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AgeSignalsManager {
    public Task<e_2> a(d_2 request) {
        return Tasks.forResult(new e_2());
    }
}
