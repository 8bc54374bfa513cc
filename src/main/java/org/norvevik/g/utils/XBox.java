/*
 * Immutable pair of the two SDK instances of one wrapped object; the XObject constructor reads it
 * once to fill its own slots.
 */
package org.norvevik.g.utils;

/**
 * Carries the GMS instance (first slot) and the HMS instance (second slot) of one wrapped object;
 * either may be null.
 */
public class XBox {
    private final Object gInstance;
    private final Object hInstance;

    public XBox(Object gInstance, Object hInstance) {
        this.gInstance = gInstance;
        this.hInstance = hInstance;
    }

    public Object getGInstance() {
        return gInstance;
    }

    public Object getHInstance() {
        return hInstance;
    }
}
