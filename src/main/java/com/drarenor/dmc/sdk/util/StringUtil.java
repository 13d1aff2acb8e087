/*
 * Treats null and zero-length strings alike as empty; a string of spaces counts as content.
 */
package com.drarenor.dmc.sdk.util;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
