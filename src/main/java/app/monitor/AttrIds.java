/*
 * Groups three integer identifier constants under one final class.
 */
package app.monitor;

public final class AttrIds {
    public static final int attrFirst = 2130772001;
    public static final int attrSecond = 2130772004;
    public static final int attrThird = 2130772005;
}
