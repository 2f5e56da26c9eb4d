/*
 * Exposes the status and time read from the reply; time stays an unparsed string.
 */
package response;

/**
 * The server time reply: status 1 with time in epoch seconds.
 */
public class TimeResponse {

	private int status;
	private String time;

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}
