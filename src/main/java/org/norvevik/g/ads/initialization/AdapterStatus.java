/*
 * Declares a wrapper for an adapter's initialization status: a description, a State, a latency,
 * and three conversion methods. One conversion returns a com.google.android.gms.ads AdapterStatus
 * and two return Object-typed forms. XImpl is built from an XBox handed to XObject. Its three data
 * accessors throw RuntimeException("Not Supported"), while each conversion passes this to
 * AdapterStatusBridge. State extends XEnum in the same way, and its static lookups also throw.
 */
package org.norvevik.g.ads.initialization;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XEnum;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface AdapterStatus extends XInterface {

    String getDescription();

    com.google.android.gms.ads.initialization.AdapterStatus getGInstanceAdapterStatus();

    Object getHInstanceAdapterStatus();
    
    State getInitializationState();
    
    int getLatency();

    Object getZInstanceAdapterStatus();
    
    /**
     * XImpl passes the XBox unchanged to XObject; only the three conversion methods return a
     * value, each by delegating to AdapterStatusBridge with this.
     */
    class XImpl extends XObject implements AdapterStatus {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public String getDescription() {
            throw new RuntimeException("Not Supported");
        }
    
        @Override
        public State getInitializationState() {
            throw new RuntimeException("Not Supported");
        }
    
        @Override
        public int getLatency() {
            throw new RuntimeException("Not Supported");
        }
    
        @Override
        public com.google.android.gms.ads.initialization.AdapterStatus getGInstanceAdapterStatus() {
            return AdapterStatusBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceAdapterStatus() {
            return AdapterStatusBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceAdapterStatus() {
            return AdapterStatusBridge.toZInstance(this);
        }
    }
    
    public static final class State extends XEnum{
        public State(XBox xbox) {
            super(xbox);
        }

        public static boolean isInstance(Object obj) {
            throw new RuntimeException("Not Supported");
        }

        public static State dynamicCast(Object obj) {
            throw new RuntimeException("Not Supported");
        }

        public static State getNOT_READY() {
            throw new RuntimeException("Not Supported");
        }

        public static State getREADY() {
            throw new RuntimeException("Not Supported");
        }

        public static State valueOf(String value) {
            throw new RuntimeException("Not Supported");
        }

        public static State[] values() {
            // The order is NOT_READY first and READY second, and a new array is built on each
            // call; any exception from either getter passes straight out of values().
            return new State[]{getNOT_READY(), getREADY()};
        }
    }
}
