/*
 * Carries one int code, set at construction and never changed.
 */
package event;

/** Posted when the monitor screen closes during a session; NSTService stops on it. */
public class StopEvent {
    public final int code;

    public StopEvent(int code) {
        this.code = code;
    }
}
