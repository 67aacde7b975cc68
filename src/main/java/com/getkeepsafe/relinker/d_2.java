/*
 * Reports true when a character sequence is null or has zero length.
 */
package com.getkeepsafe.relinker;

public abstract class d_2 {
    public static boolean a(final CharSequence val) {
        return val == null || val.length() == 0;
    }
}
