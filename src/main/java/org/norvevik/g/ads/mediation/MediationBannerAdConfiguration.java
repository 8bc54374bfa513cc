/*
 * Holds the configuration of a mediated banner load, with all behaviour coming from XObject.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * The configuration of a mediated banner ad load, boxed from the GMS SDK.
 */
public class MediationBannerAdConfiguration extends XObject {
    public MediationBannerAdConfiguration(XBox box) {
        super(box);
    }
}
