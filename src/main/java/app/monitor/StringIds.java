/*
 * Groups four integer identifier constants under one final class.
 */
package app.monitor;

public final class StringIds {
    public static final int stringFirst = 2131689675;
    public static final int stringSecond = 2131689676;
    public static final int stringThird = 2131690002;
    public static final int stringFourth = 2131690004;
}
