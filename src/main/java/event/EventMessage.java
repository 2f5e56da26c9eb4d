/*
 * Carries only an int code, fixed at construction.
 */
package event;

/**
 * Posted on the event bus when an ask has been accepted (code 2).
 */
public class EventMessage {
	public final int code;

	public EventMessage(int code) {
		this.code = code;
	}
}
