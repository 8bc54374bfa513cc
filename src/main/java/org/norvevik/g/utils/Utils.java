/*
 * Turns a collection of SDK objects into a list of wrappers by applying a Function to each
 * element.
 */
package org.norvevik.g.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers of the ads wrappers.
 */
public class Utils {
    /**
     * Maps each element in order; a null collection gives null.
     */
    public static <T, R> List<R> mapCollection(Collection<T> collection, Function<T, R> function) {
        if (collection == null) {
            return null;
        }
        // A fresh list on each call, with the input's size and iteration order; whatever the
        // function returns goes in, including null.
        List<R> result = new ArrayList<>();
        for (T element : collection) {
            result.add(function.apply(element));
        }
        return result;
    }
}
