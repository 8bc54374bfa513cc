/*
 * Read access to the GMS and HMS instances that a wrapper carries.
 */
package org.norvevik.g.utils;

/**
 * An object that carries an SDK instance for each environment: the GMS one and the HMS one.
 */
public interface XGettable {
    Object getGInstance();

    Object getHInstance();
}
