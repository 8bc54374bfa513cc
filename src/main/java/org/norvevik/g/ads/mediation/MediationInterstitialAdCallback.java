package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XInterface;

/**
 * The callback a mediated interstitial ad reports its events to.
 */
public interface MediationInterstitialAdCallback extends XInterface {
}
