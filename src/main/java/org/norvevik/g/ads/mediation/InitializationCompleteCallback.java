/*
 * Declares the callback that adapter initialization reports to: onInitializationSucceeded()
 * carries no data, and onInitializationFailed carries a String error. Its conversions yield the
 * com.google.android.gms.ads callback type or two Object-typed forms. XImpl wraps an XBox, passes
 * this to InitializationCompleteCallbackBridge for each conversion, and throws RuntimeException
 * from both outcome methods.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface InitializationCompleteCallback extends XInterface {

    com.google.android.gms.ads.mediation.InitializationCompleteCallback getGInstanceInitializationCompleteCallback();

    Object getHInstanceInitializationCompleteCallback();

    Object getZInstanceInitializationCompleteCallback();

    /**
     * Failure carries only a message String with no numeric code, unlike
     * MediationBannerListener.onAdFailedToLoad, which takes an int.
     */
    void onInitializationFailed(String error);

    void onInitializationSucceeded();

    class XImpl extends XObject implements InitializationCompleteCallback {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public void onInitializationFailed(String error) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onInitializationSucceeded() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.InitializationCompleteCallback getGInstanceInitializationCompleteCallback() {
            return InitializationCompleteCallbackBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceInitializationCompleteCallback() {
            return InitializationCompleteCallbackBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceInitializationCompleteCallback() {
            return InitializationCompleteCallbackBridge.toZInstance(this);
        }
    }
}
