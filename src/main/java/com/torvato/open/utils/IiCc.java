/*
 * ee is the identity: ee(null) is null, ee("x") is "x".
 */
package com.torvato.open.utils;

/** Hides the program's own strings: a string passes through it unchanged. */
public class IiCc {

    public static String ee(String s) {
        return s;
    }
}
