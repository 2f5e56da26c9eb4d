/*
 * Groups two integer identifier constants under one final class.
 */
package app.monitor;

public final class ColorIds {
    public static final int colorFirst = 2131099810;
    public static final int colorSecond = 2131099818;
}
