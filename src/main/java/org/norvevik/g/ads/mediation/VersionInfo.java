/*
 * Wraps a version value, and the constructor only hands its box to XObject.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * The version of an adapter or of its SDK, boxed from the GMS SDK.
 */
public class VersionInfo extends XObject {
    public VersionInfo(XBox box) {
        super(box);
    }
}
