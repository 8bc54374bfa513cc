/*
 * Holds the configuration of a mediated rewarded load, with all behaviour coming from XObject.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * The configuration of a mediated rewarded ad load, boxed from the GMS SDK.
 */
public class MediationRewardedAdConfiguration extends XObject {
    public MediationRewardedAdConfiguration(XBox box) {
        super(box);
    }
}
