/*
 * Groups the abstract native ad base with its Image and AdChoicesInfo types. Each nested XImpl,
 * like NativeAd itself, only passes its box to XObject and adds no logic of its own.
 */
package org.norvevik.g.ads.formats;

import org.norvevik.g.utils.XBox;
import org.norvevik.g.utils.XInterface;
import org.norvevik.g.utils.XObject;

/**
 * Native ad of either SDK; holds the wrappers of its image and its ad choices info.
 */
public abstract class NativeAd extends XObject {
    /**
     * This is the only constructor, so every subclass must pass a box up through it.
     */
    public NativeAd(XBox box) {
        super(box);
    }

    /**
     * An image of a native ad: the GMS NativeAd.Image or the HMS Image, boxed.
     */
    public interface Image extends XInterface {
        class XImpl extends XObject implements Image {
            public XImpl(XBox box) {
                super(box);
            }
        }
    }

    /**
     * The ad choices info of a native ad: the GMS AdChoicesInfo or the HMS ChoicesInfo, boxed.
     */
    public interface AdChoicesInfo extends XInterface {
        class XImpl extends XObject implements AdChoicesInfo {
            public XImpl(XBox box) {
                super(box);
            }
        }
    }
}
