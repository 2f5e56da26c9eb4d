/*
 * Holds the detail reply. Detail reuses the list-entry fields of CloudListResp.DataBean and adds
 * two text fields.
 */
package app.model;

import com.obnovio.sdk.model.CloudListResp;

/**
 * The reply of the record detail: the list fields of the record, the question asked and the
 * stored curve JSON ([{"y","t","a","o"}...]) in data.data.
 */
public class DetailModel {

	private Detail data;

	public Detail getData() {
		return data;
	}

	public static class Detail extends CloudListResp.DataBean {
		public String question;
		/**
		 * Kept as text, so the caller must parse the curve points as JSON a second time.
		 */
		public String data;

		public String getQuestion() {
			return question;
		}

		public String getData() {
			return data;
		}
	}
}
