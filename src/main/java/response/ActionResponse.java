/*
 * Holds the status, code and message fields of an action reply. Status and code are kept apart and
 * never stand in for each other, unlike the two message getters.
 */
package response;

/**
 * The common reply of the action endpoints. Some send "status"/"msg", others "code"/"message";
 * each getter falls back to the other name when its own is absent.
 */
public class ActionResponse {

	private int status;
	private int code;
	private String msg;
	private String message;

	public int getStatus() {
		return status;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg != null ? msg : message;
	}

	public String getMessage() {
		return message != null ? message : msg;
	}
}
