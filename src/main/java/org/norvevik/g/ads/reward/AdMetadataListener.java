/*
 * Bridges a metadata-changed callback between the com.google.android.gms AdMetadataListener and
 * the com.huawei.hms OnMetadataChangedListener, choosing a side with GlobalEnvSetting.isHms().
 * When built from an XBox, it works as a wrapper: onAdMetadataChanged forwards to the wrapped
 * library listener. When built with no arguments, it installs an inner HImpl or GImpl whose
 * library callback routes into onAdMetadataChanged. The wrapper flag then sends that method to the
 * library superclass instead.
 */
package org.norvevik.g.ads.reward;

import com.huawei.hms.ads.reward.OnMetadataChangedListener;

import org.norvevik.g.utils.GlobalEnvSetting;
import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XGettable;
import org.norvevik.g.utils.XObject;
import org.norvevik.g.utils.XmsLog;

public class AdMetadataListener extends XObject {
    // true when wrapping an existing instance, false when created through the no-arg constructor
    private boolean wrapper = true;

    public AdMetadataListener(XBox gInstance) {
        super(gInstance);
        wrapper = true;
    }

    public static org.norvevik.g.ads.reward.AdMetadataListener dynamicCast(Object object) {
        return (org.norvevik.g.ads.reward.AdMetadataListener) object;
    }

    /**
     * Returns false for anything that is not XGettable, including null. Otherwise it tests only
     * the H or the G instance, whichever the current environment selects.
     */
    public static boolean isInstance(Object obj) {
        if (!(obj instanceof XGettable)) {
            return false;
        }

        if (GlobalEnvSetting.isHms()) {
            return ((XGettable) obj).getHInstance() instanceof com.huawei.hms.ads.reward.OnMetadataChangedListener;
        } else {
            return ((XGettable) obj).getGInstance() instanceof com.google.android.gms.ads.reward.AdMetadataListener;
        }
    }

    public void onAdMetadataChanged() {
        if (wrapper) {
            if (GlobalEnvSetting.isHms()) {

                XmsLog.d("XMSRouter", "((com.huawei.hms.ads.reward.OnMetadataChangedListener) this.getHInstance()).onMetadataChanged()");
                ((com.huawei.hms.ads.reward.OnMetadataChangedListener) this.getHInstance()).onMetadataChanged();
            } else {

                XmsLog.d("XMSRouter", "((com.google.android.gms.ads.reward.AdMetadataListener) this.getGInstance()).onAdMetadataChanged()");
                ((com.google.android.gms.ads.reward.AdMetadataListener) this.getGInstance()).onAdMetadataChanged();
            }
        } else {
            // Must call the CallSuper helper, not the instance's own callback, because the inner
            // class's callback calls straight back into this method and would recurse without end.
            if (GlobalEnvSetting.isHms()) {

                XmsLog.d("XMSRouter", "((HImpl) ((com.huawei.hms.ads.reward.OnMetadataChangedListener) this.getHInstance())).onMetadataChangedCallSuper()");
                ((HImpl) (com.huawei.hms.ads.reward.OnMetadataChangedListener) this.getHInstance()).onMetadataChangedCallSuper();
            } else {

                XmsLog.d("XMSRouter", "((GImpl) ((com.google.android.gms.ads.reward.AdMetadataListener) this.getGInstance())).onAdMetadataChangedCallSuper()");
                ((GImpl) (com.google.android.gms.ads.reward.AdMetadataListener) this.getGInstance()).onAdMetadataChangedCallSuper();
            }
        }
    }

    /**
     * Sets only the instance for the current environment, so later calls rely on isHms() giving
     * the same answer as here. The casts in onAdMetadataChanged expect that instance to be the
     * HImpl or GImpl created below.
     */
    public AdMetadataListener() {
        super(null);
        if (GlobalEnvSetting.isHms()) {
            this.setHInstance(new HImpl());
        } else {
            this.setGInstance(new GImpl());
        }

        wrapper = false;
    }

    private class HImpl extends com.huawei.hms.ads.reward.OnMetadataChangedListener {
        public HImpl() {
        }

        @Override
        public void onMetadataChanged() {
            AdMetadataListener.this.onAdMetadataChanged();
        }

        public void onMetadataChangedCallSuper() {
            super.onMetadataChanged();
        }

    }

    private class GImpl extends com.google.android.gms.ads.reward.AdMetadataListener {
        public GImpl() {
        }

        @Override
        public void onAdMetadataChanged() {
            AdMetadataListener.this.onAdMetadataChanged();
        }

        public void onAdMetadataChangedCallSuper() {
            super.onAdMetadataChanged();
        }

    }

}
