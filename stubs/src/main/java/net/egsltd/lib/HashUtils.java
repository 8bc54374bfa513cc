/*
 * Stand-in for the net.egsltd.lib helper library, which no registry serves: a stable 64-bit hash of
 * a text (FNV-1a over its UTF-8 bytes).
 */
package net.egsltd.lib;

import java.nio.charset.StandardCharsets;

public class HashUtils {

    public static long hash(String text) {
        long h = 0xcbf29ce484222325L;
        for (byte b : String.valueOf(text).getBytes(StandardCharsets.UTF_8)) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return h;
    }

    /** The text as a long number, e.g. a seed: its hash. */
    public static long toLong(String text) {
        return hash(text);
    }
}
