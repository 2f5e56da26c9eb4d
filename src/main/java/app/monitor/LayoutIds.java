/*
 * Holds a single integer identifier constant in a final class.
 */
package app.monitor;

public final class LayoutIds {
    public static final int layoutMain = 2131558400;
}
