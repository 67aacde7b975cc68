/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.getkeepsafe.relinker;

public abstract class a_2 {
}
