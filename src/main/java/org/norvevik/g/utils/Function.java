/*
 * A one-method mapping from one value to another, used by Utils.mapCollection.
 */
package org.norvevik.g.utils;

/**
 * Maps one SDK object to its wrapper.
 */
public interface Function<T, R> {
    R apply(T t);
}
