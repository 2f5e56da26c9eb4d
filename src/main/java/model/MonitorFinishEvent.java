/*
 * Holds only a final int code, given when the event is posted.
 */
package model;

/** Posted when a finished or interrupted session is closed. */
public class MonitorFinishEvent {
    public final int code;

    public MonitorFinishEvent(int code) {
        this.code = code;
    }
}
