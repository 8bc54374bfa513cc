/*
 * Holds the configuration of a mediated interstitial load, with all behaviour coming from XObject.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * The configuration of a mediated interstitial ad load, boxed from the GMS SDK.
 */
public class MediationInterstitialAdConfiguration extends XObject {
    public MediationInterstitialAdConfiguration(XBox box) {
        super(box);
    }
}
