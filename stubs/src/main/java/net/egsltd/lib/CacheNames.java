/*
 * Stand-in for the net.egsltd.lib helper library, which no registry serves: a cache file name for a
 * URL (every character that is not a letter, digit, '.', '_' or '-' becomes '_').
 */
package net.egsltd.lib;

public class CacheNames {

    public static String toFileName(String url) {
        return String.valueOf(url).replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
