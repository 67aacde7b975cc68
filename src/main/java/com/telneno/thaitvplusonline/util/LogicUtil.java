/*
 * Rejects null, empty and literal "null" strings, ignoring case.
 */
package com.telneno.thaitvplusonline.util;

public class LogicUtil {

    public static boolean isValuedString(String content) {
        return content != null && !content.isEmpty() && !content.equalsIgnoreCase("null");
    }
}
