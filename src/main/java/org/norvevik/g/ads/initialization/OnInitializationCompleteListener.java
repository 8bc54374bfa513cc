/*
 * Declares a listener that receives an InitializationStatus when initialization completes,
 * alongside conversions to the com.google.android.gms.ads listener type and to two Object-typed
 * forms. XImpl wraps an XBox via XObject and routes each conversion through
 * OnInitializationCompleteListenerBridge with this. Its onInitializationComplete throws
 * RuntimeException, so code that needs a working callback has to override it.
 */
package org.norvevik.g.ads.initialization;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface OnInitializationCompleteListener extends XInterface {

    com.google.android.gms.ads.initialization.OnInitializationCompleteListener getGInstanceOnInitializationCompleteListener();

    Object getHInstanceOnInitializationCompleteListener();

    Object getZInstanceOnInitializationCompleteListener();
    
    void onInitializationComplete(InitializationStatus initializationStatus);


    class XImpl extends XObject implements OnInitializationCompleteListener {

        public XImpl(XBox box) {
            super(box);
        }

        /**
         * A subclass of XImpl that overrides this method keeps the three bridge conversions
         * unchanged while supplying the callback body.
         */
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.initialization.OnInitializationCompleteListener getGInstanceOnInitializationCompleteListener() {
            return OnInitializationCompleteListenerBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceOnInitializationCompleteListener() {
            return OnInitializationCompleteListenerBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceOnInitializationCompleteListener() {
            return OnInitializationCompleteListenerBridge.toZInstance(this);
        }
    }
}
