package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XInterface;

/**
 * The callback a mediated native ad reports its events to.
 */
public interface MediationNativeAdCallback extends XInterface {
}
