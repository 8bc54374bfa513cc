/*
 * XInterface with one getter per ad SDK, returning the Google MuteThisAdListener or the Huawei
 * DislikeAdListener object.
 */
package org.norvevik.g.ads;

import org.norvevik.g.utils.XInterface;

/**
 * Listener for a muted native ad: hands over the GMS MuteThisAdListener or the HMS
 * DislikeAdListener.
 */
public interface MuteThisAdListener extends XInterface {
    com.google.android.gms.ads.MuteThisAdListener getGInstanceMuteThisAdListener();

    com.huawei.hms.ads.nativead.DislikeAdListener getHInstanceMuteThisAdListener();
}
