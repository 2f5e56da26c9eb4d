/*
 * Offers a tagged logging API with debug, info and error levels, passing the Android priorities 3,
 * 4 and 6. log discards everything, so these calls have no effect.
 */
package app.common;

public class Logger
{
    public static void log(String tag, int priority, String message, Object... args)
    {
        // Output is disabled.
    }

    public static void debug(String tag, String message, Object... args)
    {
        log(tag, 3, message, args);
    }

    public static void info(String tag, String message, Object... args)
    {
        log(tag, 4, message, args);
    }

    public static void error(String tag, String message, Object... args)
    {
        log(tag, 6, message, args);
    }
}
