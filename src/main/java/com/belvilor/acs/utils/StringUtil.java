/*
 * Null and the zero-length string both count as empty; whitespace does not.
 */
package com.belvilor.acs.utils;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return null == str || str.isEmpty();
    }
}
