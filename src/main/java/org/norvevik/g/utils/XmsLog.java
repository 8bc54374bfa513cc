/*
 * Writes each message through android.util.Log at DEBUG priority, under the tag the caller passes.
 */
package org.norvevik.g.utils;

import android.util.Log;

/**
 * Debug log of the ads wrappers: each routed SDK call is logged under its tag.
 */
public class XmsLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
