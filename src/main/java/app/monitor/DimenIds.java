/*
 * Groups three integer identifier constants under one final class.
 */
package app.monitor;

public final class DimenIds {
    public static final int dimenFirst = 2131165269;
    public static final int dimenSecond = 2131165299;
    public static final int dimenThird = 2131165315;
}
