/*
 * Describes a mediation entry by its format and a server-parameter Bundle, and Adapter.initialize
 * receives these entries as a list. It is built from an XBox, and the getters and the static
 * dynamicCast and isInstance throw RuntimeException.
 */
package org.norvevik.g.ads.mediation;

import android.os.Bundle;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

public class MediationConfiguration extends XObject {

    public MediationConfiguration(XBox box) {
        super(box);
    }

    public MediationConfiguration(Object format, Bundle bundle) {
        super(null);
    }

    public Object getFormat() {
        throw new RuntimeException("Not Supported");
    }

    public Bundle getServerParameters() {
        throw new RuntimeException("Not Supported");
    }

    public static MediationConfiguration dynamicCast(Object obj) {
        throw new RuntimeException("Not Supported");
    }

    public static boolean isInstance(Object obj) {
        throw new RuntimeException("Not Supported");
    }

}
