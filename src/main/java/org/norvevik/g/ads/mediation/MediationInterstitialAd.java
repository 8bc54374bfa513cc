package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XInterface;

/**
 * A mediated interstitial ad, handed to MediationAdLoadCallback.onSuccess.
 */
public interface MediationInterstitialAd extends XInterface {
}
