/*
 * Static analytics entry points for events, with or without a value, and for screen names; every
 * body is empty, so each call has no effect.
 */
package com.calvotro.jewel.ui.utils;

/**
 * Holds only static methods, so callers use the class directly instead of creating instances.
 */
public class AnalyticsHelper {

    public static void sendEvent(String category, String action, String label) {

    }

    public static void sendEvent(String category, String action, String label, String value) {

    }

    public static void sendScreen(String screenName) {

    }
}
