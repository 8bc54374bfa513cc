/*
 * Declares the lifecycle of a mediation adapter (onPause, onResume, onDestroy) on top of
 * MediationExtrasReceiver, so an implementation converts itself both as a MediationAdapter and as
 * an extras receiver. XImpl wraps an XBox, and its lifecycle methods throw RuntimeException. Its
 * MediationAdapter conversions go through MediationAdapterBridge. The receiver conversions call
 * the static toGInstance, toHInstance and toZInstance on MediationExtrasReceiver, just as Adapter
 * does.
 */
package org.norvevik.g.ads.mediation;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface MediationAdapter extends XInterface, MediationExtrasReceiver {

    com.google.android.gms.ads.mediation.MediationAdapter getGInstanceMediationAdapter();

    Object getHInstanceMediationAdapter();

    Object getZInstanceMediationAdapter();

    void onDestroy();

    void onPause();

    void onResume();

    class XImpl extends XObject implements MediationAdapter {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public void onDestroy() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onPause() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public void onResume() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationAdapter getGInstanceMediationAdapter() {
            return MediationAdapterBridge.toGInstance(this);
        }

        /**
         * Both conversion families are required because the interface inherits the receiver's
         * three getters; without them the concrete XImpl would not compile.
         */
        @Override
        public com.google.android.gms.ads.mediation.MediationExtrasReceiver getGInstanceMediationExtrasReceiver() {
            return MediationExtrasReceiver.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationAdapter() {
            return MediationAdapterBridge.toHInstance(this);
        }

        @Override
        public Object getHInstanceMediationExtrasReceiver() {
            return MediationExtrasReceiver.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationAdapter() {
            return MediationAdapterBridge.toZInstance(this);
        }

        @Override
        public Object getZInstanceMediationExtrasReceiver() {
            return MediationExtrasReceiver.toZInstance(this);
        }
    }
}
