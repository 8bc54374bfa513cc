package org.norvevik.g.utils;

/**
 * Marks the common interfaces of the ads wrappers; their XImpl classes hold the SDK instances.
 */
public interface XInterface {
}
