package com.calvotro.jewel.ui.utils;

/**
 * Both methods have empty bodies, so calls log nothing.
 */
public class LogHelper1 {

    public static void d(String tag, String title) {
    }

    public static void stamp(String message) {
    }
}
