/*
 * Emptiness check where null and an empty collection both count as empty.
 */
package com.bb.corelib.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
