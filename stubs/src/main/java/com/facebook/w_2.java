/*
 * Stand-in for the later version's Facebook SDK settings under the obfuscated name com.facebook.w_2
 * (the served Facebook SDK has no class of that name). It keeps the settings it is given.
 */
package com.facebook;

public final class w_2 {
    private static boolean _z;
    private static boolean _a0;
    private static boolean _w;

    private w_2() {
    }

    public static void Z(boolean value) {
        _z = value;
    }

    public static void a0(boolean value) {
        _a0 = value;
    }

    public static boolean k() {
        return _w;
    }

    public static void W(boolean value) {
        _w = value;
    }
}
