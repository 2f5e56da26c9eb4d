/*
 * printLog maps a numeric level to the matching android.util.Log call and silently drops any level
 * outside 2–7. The level constants equal android.util.Log's VERBOSE through ASSERT values, so
 * callers can pass either set.
 */
package cn.garrerix.bluetooth.utils;

import android.util.Log;

public class LogUtil {

    /**
     * Only this level is public, so outside callers can name just verbose here but may still pass
     * the raw numbers 3–7 to printLog.
     */
    public static final int LEVEL_VERBOSE = 2;
    private static final int LEVEL_DEBUG = 3;
    private static final int LEVEL_INFO = 4;
    private static final int LEVEL_WARN = 5;
    private static final int LEVEL_ERROR = 6;
    private static final int LEVEL_ASSERT = 7;
    public static final boolean DEBUG_ENABLED = true;


    public static void init() {
    }

    public static void v(String tag, String formatMsg, Object... args) {
    }

    public static void d(String tag, String formatMsg, Object... args) {
    }

    public static void i(String tag, String formatMsg, Object... args) {
    }

    public static void w(String tag, String formatMsg, Object... args) {
    }

    public static void e(String tag, String formatMsg, Object... args) {
    }

    /**
     * 根据不同的日志等级打印日志
     *
     * @param tag           在Logcat时显示的消息标签
     * @param logLevel      传入日志的类型
     * @param formatMessage 要显示的消息对象
     */
    public static void printLog(final String tag, final int logLevel, final String formatMessage) {

        // Each case breaks, so exactly one Log call runs for a known level.
        switch (logLevel) {
            case LEVEL_VERBOSE:
                Log.v(tag, formatMessage);
                break;

            case LEVEL_DEBUG:
                Log.d(tag, formatMessage);
                break;

            case LEVEL_INFO:
                Log.i(tag, formatMessage);
                break;

            case LEVEL_WARN:
                Log.w(tag, formatMessage);
                break;

            case LEVEL_ERROR:
                Log.e(tag, formatMessage);
                break;

            // Level 7 is reported through Log.wtf.
            case LEVEL_ASSERT:
                Log.wtf(tag, formatMessage);
                break;

            default:
                break;
        }
    }
}
