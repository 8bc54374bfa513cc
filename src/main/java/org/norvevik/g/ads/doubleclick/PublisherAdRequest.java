/*
 * Holds an Ad Manager request; the constructor only passes the box to XObject.
 */
package org.norvevik.g.ads.doubleclick;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * An Ad Manager ad request, boxed from the GMS SDK.
 */
public class PublisherAdRequest extends XObject {
    public PublisherAdRequest(XBox box) {
        super(box);
    }
}
