/*
 * Wrapper of an enum value; all its state and access come from XObject.
 */
package org.norvevik.g.utils;

/**
 * Base of the wrappers of SDK enum values: the boxed GMS or HMS constant.
 */
public class XEnum extends XObject {
    public XEnum(XBox box) {
        super(box);
    }
}
