/*
 * The constructor copies both instances out of an XBox once, so later setter calls change only
 * this object and never the box, whose fields are final. Subclasses read the slots back through
 * XGettable.
 */
package org.norvevik.g.utils;

/**
 * Base of the ads wrappers: holds the GMS and the HMS instance taken from an XBox. A null box
 * leaves both empty; subclasses then set the one for the active environment.
 */
public class XObject implements XGettable {
    private Object gInstance;
    private Object hInstance;

    public XObject(XBox box) {
        if (box != null) {
            gInstance = box.getGInstance();
            hInstance = box.getHInstance();
        }
    }

    @Override
    public Object getGInstance() {
        return gInstance;
    }

    @Override
    public Object getHInstance() {
        return hInstance;
    }

    /**
     * Fills a slot after a null box; any object is accepted, with no type check.
     */
    public void setGInstance(Object gInstance) {
        this.gInstance = gInstance;
    }

    public void setHInstance(Object hInstance) {
        this.hInstance = hInstance;
    }
}
