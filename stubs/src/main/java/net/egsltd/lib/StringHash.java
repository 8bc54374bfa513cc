/*
 * Stand-in for the net.egsltd.lib helper library, which no registry serves: a stable 64-bit hash of
 * a text.
 */
package net.egsltd.lib;

public class StringHash {

    public static long hash(String text) {
        return HashUtils.hash(text);
    }
}
