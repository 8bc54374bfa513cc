/*
 * Typed wrapper that passes a boxed banner size to the XObject constructor and has no logic of its
 * own.
 */
package org.norvevik.g.ads;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * The size of a banner ad, boxed from the SDK.
 */
public class AdSize extends XObject {
    public AdSize(XBox box) {
        super(box);
    }
}
