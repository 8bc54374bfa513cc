/*
 * Holds the configuration of a mediated native load, with all behaviour coming from XObject.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * The configuration of a mediated native ad load, boxed from the GMS SDK.
 */
public class MediationNativeAdConfiguration extends XObject {
    public MediationNativeAdConfiguration(XBox box) {
        super(box);
    }
}
