/*
 * Treats null and empty collections or maps alike, so callers check both with one call.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe collection checks.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        // The || short-circuits, so isEmpty is never called on null.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
