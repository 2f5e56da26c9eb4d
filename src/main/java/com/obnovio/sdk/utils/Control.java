/*
 * Holds two static switches that Urls reads when it first loads, so a change made after that does
 * not move hosts already built from them.
 */
package com.obnovio.sdk.utils;

/**
 * Server selection, read once when Urls is first loaded. isTrue picks the production host set
 * (true) or the vendor-test set (false). testHost, when set, points every server base at that
 * one host instead: the system property "taixin.testHost", else the backend stand-in at
 * "http://127.0.0.1:18080".
 */
public class Control {

    public static boolean isTrue = true;

    public static String testHost = System.getProperty("taixin.testHost", "http://127.0.0.1:18080");
}
