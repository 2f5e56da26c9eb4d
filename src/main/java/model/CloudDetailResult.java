/*
 * A Gson-mapped reply; status is the reply's own code and msg has no getter, so callers can read
 * only status and data.state.
 */
package model;

/**
 * The reply of the AI-hospital check (isOpenAiHospital): data.state 0 means the hospital's
 * doctors answer (ask may still be refused by can_ask), anything else that the AI reads records.
 */
public class CloudDetailResult {

	private int status;
	private String msg;
	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int state;

		public int getState() {
			return state;
		}
	}
}
