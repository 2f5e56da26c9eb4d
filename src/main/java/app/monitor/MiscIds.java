package app.monitor;

/**
 * Callers copy these compile-time constants at build time, so an edit here needs those callers
 * rebuilt.
 */
public final class MiscIds {
    public static final int miscFirst = 2131624215;
    public static final int miscSecond = 2131624219;
    /** The "no network" string, same as miscSecond. */
    public static final int networkError = miscSecond;
}
