/*
 * Declares a status whose getAdapterStatusMap() returns AdapterStatus wrappers keyed by String,
 * plus conversions to the com.google.android.gms.ads InitializationStatus and to two Object-typed
 * forms. XImpl holds an XBox through XObject. The map accessor throws RuntimeException, and each
 * conversion passes this to InitializationStatusBridge.
 */
package org.norvevik.g.ads.initialization;

import java.util.Map;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface InitializationStatus extends XInterface {

    Map<String, AdapterStatus> getAdapterStatusMap();

    com.google.android.gms.ads.initialization.InitializationStatus getGInstanceInitializationStatus();

    Object getHInstanceInitializationStatus();

    Object getZInstanceInitializationStatus();
    
    /**
     * XImpl is built only from an XBox, and its conversions need no state beyond the instance
     * itself.
     */
    class XImpl extends XObject implements InitializationStatus {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public Map<String, AdapterStatus> getAdapterStatusMap() {
            throw new RuntimeException("Not Supported");
        }
    
        @Override
        public com.google.android.gms.ads.initialization.InitializationStatus getGInstanceInitializationStatus() {
            return InitializationStatusBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceInitializationStatus() {
            return InitializationStatusBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceInitializationStatus() {
            return InitializationStatusBridge.toZInstance(this);
        }
    }
    
}
