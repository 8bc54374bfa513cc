/*
 * Typed wrapper that passes a boxed SDK ad request to the XObject constructor and adds no
 * behaviour.
 */
package org.norvevik.g.ads;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * An ad request: the GMS AdRequest or the HMS AdParam, boxed.
 */
public class AdRequest extends XObject {
    public AdRequest(XBox box) {
        super(box);
    }
}
