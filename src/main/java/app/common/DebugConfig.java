/*
 * One global switch, kept in a mutable static field so it can change at run time.
 */
package app.common;

/**
 * Switches for debug output. AppLog.logError stays quiet while silent is true.
 */
public class DebugConfig {

	public static boolean silent = false;
}
