package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XInterface;

/**
 * The callback a mediated rewarded ad reports its events to.
 */
public interface MediationRewardedAdCallback extends XInterface {
}
