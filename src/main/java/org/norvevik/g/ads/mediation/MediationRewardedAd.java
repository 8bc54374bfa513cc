package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XInterface;

/**
 * A mediated rewarded ad, handed to MediationAdLoadCallback.onSuccess.
 */
public interface MediationRewardedAd extends XInterface {
}
