/*
 * Declares the targeting and flag data of a mediation ad request: birthday, gender code, keyword
 * set, location, family and testing flags, and an int child-directed tag. It also converts to the
 * com.google.android.gms.ads request and to two Object-typed forms. XImpl wraps an XBox, and every
 * data accessor throws RuntimeException. The conversions pass this to MediationAdRequestBridge.
 */
package org.norvevik.g.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

public interface MediationAdRequest extends XInterface {
    Date getBirthday();

    com.google.android.gms.ads.mediation.MediationAdRequest getGInstanceMediationAdRequest();

    /**
     * Gender is returned as an int rather than a typed value, and this interface defines no
     * meaning for the codes.
     */
    int getGender();

    Object getHInstanceMediationAdRequest();

    /**
     * Keywords come back as a Set, so duplicates cannot appear, and the iteration order depends on
     * the Set implementation returned.
     */
    Set<String> getKeywords();

    Location getLocation();

    Object getZInstanceMediationAdRequest();

    boolean isDesignedForFamilies();

    boolean isTesting();

    /**
     * Unlike the two boolean flags beside it, this returns an int, so it can express more than two
     * states.
     */
    int taggedForChildDirectedTreatment();


    class XImpl extends XObject implements MediationAdRequest {

        public XImpl(XBox box) {
            super(box);
        }

        @Override
        public Date getBirthday() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public int getGender() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public Set<String> getKeywords() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public Location getLocation() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public boolean isDesignedForFamilies() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public boolean isTesting() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public int taggedForChildDirectedTreatment() {
            throw new RuntimeException("Not Supported");
        }

        @Override
        public com.google.android.gms.ads.mediation.MediationAdRequest getGInstanceMediationAdRequest() {
            return MediationAdRequestBridge.toGInstance(this);
        }

        @Override
        public Object getHInstanceMediationAdRequest() {
            return MediationAdRequestBridge.toHInstance(this);
        }

        @Override
        public Object getZInstanceMediationAdRequest() {
            return MediationAdRequestBridge.toZInstance(this);
        }
    }
}
