/*
 * Only data can be read; status and msg have no getters.
 */
package model;

/**
 * A reply whose data has no fixed shape (e.g. the contact phone as a plain string).
 */
public class ErrorResponse {

	private int status;
	private String msg;
	private Object data;

	public Object getData() {
		return data;
	}
}
