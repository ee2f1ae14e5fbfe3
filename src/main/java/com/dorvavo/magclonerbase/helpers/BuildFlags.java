/*
 * Holds a compile-time DEBUG constant, fixed to false here.
 */
package com.dorvavo.magclonerbase.helpers;

public class BuildFlags {

    public static final boolean DEBUG = false;

}
