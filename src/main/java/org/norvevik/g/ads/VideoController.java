/*
 * Wraps an ad's video controls for both SDKs, and all of its behaviour comes from XObject.
 */
package org.norvevik.g.ads;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XObject;

/**
 * The video controls of an ad: the GMS VideoController or the HMS VideoOperator, boxed.
 */
public class VideoController extends XObject {
    public VideoController(XBox box) {
        super(box);
    }
}
