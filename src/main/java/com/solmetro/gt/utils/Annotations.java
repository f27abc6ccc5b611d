/*
 * Returns the annotation under a key only when it is of the requested type, so a missing map,
 * missing key or wrongly typed value all read as null.
 */
package com.solmetro.gt.utils;

import java.util.Map;

/** Reads one typed value of an ICC message's annotations. */
final class Annotations {
    private Annotations() {
    }

    /** The value under key if it has the type asked for, else null. */
    static <T> T get(Map<String, Object> annotations, String key, Class<T> type) {
        Object value = annotations == null ? null : annotations.get(key);
        // Class.isInstance is false for null, so an absent key never reaches the cast. A Long
        // stored where Integer is asked for also reads as null, because isInstance checks the
        // exact type and does no numeric widening.
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
