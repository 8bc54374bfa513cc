/*
 * Gives one mute reason to both ad SDKs. The interface declares one typed getter per SDK. XImpl
 * answers each getter by casting the object that its XObject base returns from getGInstance or
 * getHInstance.
 */
package org.norvevik.g.ads;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

/**
 * A reason to mute a native ad: the GMS MuteThisAdReason or the HMS DislikeAdReason.
 */
public interface MuteThisAdReason extends XInterface {
    com.google.android.gms.ads.MuteThisAdReason getGInstanceMuteThisAdReason();

    com.huawei.hms.ads.nativead.DislikeAdReason getHInstanceMuteThisAdReason();

    /**
     * Box-backed implementation; each getter returns the boxed reason of its SDK.
     */
    class XImpl extends XObject implements MuteThisAdReason {
        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public com.google.android.gms.ads.MuteThisAdReason getGInstanceMuteThisAdReason() {
            // The cast is checked at run time, so a G object of any other type throws
            // ClassCastException here, and a null G object comes back as null.
            return (com.google.android.gms.ads.MuteThisAdReason) getGInstance();
        }

        @Override
        public com.huawei.hms.ads.nativead.DislikeAdReason getHInstanceMuteThisAdReason() {
            // The same rule holds for the H side: the object must be an HMS DislikeAdReason or
            // null.
            return (com.huawei.hms.ads.nativead.DislikeAdReason) getHInstance();
        }
    }
}
