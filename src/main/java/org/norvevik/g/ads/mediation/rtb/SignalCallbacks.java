/*
 * Declares the two outcome callbacks of a signal request, onSuccess and onFailure, each carrying
 * one String, plus G, H and Z getters. XImpl holds an XBox through XObject and throws
 * RuntimeException from both callbacks. It passes itself to SignalCallbacksAccessor to build each
 * view.
 */
package org.norvevik.g.ads.mediation.rtb;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface SignalCallbacks extends XInterface {
    void onFailure(String s);

    void onSuccess(String s);

    com.google.android.gms.ads.mediation.rtb.SignalCallbacks getGInstanceSignalCallbacks();

    Object getHInstanceSignalCallbacks();

    Object getZInstanceSignalCallbacks();

    class XImpl extends XObject implements SignalCallbacks {
        public XImpl(XBox xBox) {
            super(xBox);
        }

        @Override
        public void onFailure(String s) {
            throw new RuntimeException("Not Supported");
        }


        @Override
        public void onSuccess(String s) {
            throw new RuntimeException("Not Supported");
        }


        @Override
        public com.google.android.gms.ads.mediation.rtb.SignalCallbacks getGInstanceSignalCallbacks() {
            return org.norvevik.g.ads.mediation.rtb.SignalCallbacksAccessor.asGSignalCallbacks(this);
        }

        @Override
        public Object getHInstanceSignalCallbacks() {
            return org.norvevik.g.ads.mediation.rtb.SignalCallbacksAccessor.asHSignalCallbacks(this);
        }

        @Override
        public Object getZInstanceSignalCallbacks() {
            // The Z getter names no type of its own;
            // SignalCallbacksAccessor.selectSignalCallbacksInstance decides which view it returns.
            return org.norvevik.g.ads.mediation.rtb.SignalCallbacksAccessor.selectSignalCallbacksInstance(this);
        }
    }

}
