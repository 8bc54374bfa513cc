/*
 * Wraps a native ad mapper, and the constructor only hands its box to XObject.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * Maps a mediated network's native ad to the SDK's native ad, boxed from the GMS SDK.
 */
public class NativeAdMapper extends XObject {
    public NativeAdMapper(XBox box) {
        super(box);
    }
}
