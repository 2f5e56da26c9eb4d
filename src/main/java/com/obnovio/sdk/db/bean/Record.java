/*
 * A plain bean with a getter and setter for each column. It is Serializable, so it can travel in
 * an Intent or Bundle. NSTService fills one when a session ends, and RecordListFragment lists
 * them.
 */
package com.obnovio.sdk.db.bean;

import java.io.Serializable;

/**
 * One monitoring session kept on the device (table "record"): its curves as MonitorData JSON,
 * the WAV path, the upload states (0 not uploaded, 1 uploaded) and the server id once uploaded.
 */
public class Record implements Serializable {

	/**
	 * The local key. RecordListFragment stores it as the "UUID" setting, and NSTService takes it
	 * from DeviceIdUtil after a reset.
	 */
	private String localrecordid;
	private String serialNumber;
	/**
	 * The start-time text NSTService receives in its start intent; the list sorts records by it as
	 * text.
	 */
	private String recordStartTime;
	/**
	 * TimeFormatter.format output, such as "孕31周+3天", or "" when the due date is missing or
	 * unparsable.
	 */
	private String gestationalWeeks;
	/**
	 * MonitorData JSON holding the fhr1, fhr2, toco and afm lists.
	 */
	private String recordData;
	private String soundPath;
	private String feelingString;
	private String purposeString;
	/**
	 * "1" or "0", from UserPrefs.isLocationMonitored at save time.
	 */
	private String inside;
	private String userid;
	private int uploadStateTaiyin;
	/**
	 * NSTService saves this as 0.
	 */
	private int uploadStateData;
	/**
	 * Milliseconds, as NSTService counts them: 20 minutes is 1200000.
	 */
	private int duration;
	/**
	 * NSTService does not set feelingId or purposeId, so they stay 0, though it does set the
	 * matching strings.
	 */
	private int feelingId;
	private int purposeId;
	/**
	 * 0 until set.
	 */
	private long cloudRecordId;

	public String getLocalrecordid() {
		return localrecordid;
	}

	public void setLocalrecordid(String localrecordid) {
		this.localrecordid = localrecordid;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getRecordStartTime() {
		return recordStartTime;
	}

	public void setRecordStartTime(String recordStartTime) {
		this.recordStartTime = recordStartTime;
	}

	public String getGestationalWeeks() {
		return gestationalWeeks;
	}

	public void setGestationalWeeks(String gestationalWeeks) {
		this.gestationalWeeks = gestationalWeeks;
	}

	public String getRecordData() {
		return recordData;
	}

	public void setRecordData(String recordData) {
		this.recordData = recordData;
	}

	public String getSoundPath() {
		return soundPath;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public String getFeelingString() {
		return feelingString;
	}

	public void setFeelingString(String feelingString) {
		this.feelingString = feelingString;
	}

	public String getPurposeString() {
		return purposeString;
	}

	public void setPurposeString(String purposeString) {
		this.purposeString = purposeString;
	}

	public String getInside() {
		return inside;
	}

	public void setInside(String inside) {
		this.inside = inside;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getUploadStateTaiyin() {
		return uploadStateTaiyin;
	}

	public void setUploadStateTaiyin(int uploadStateTaiyin) {
		this.uploadStateTaiyin = uploadStateTaiyin;
	}

	public int getUploadStateData() {
		return uploadStateData;
	}

	public void setUploadStateData(int uploadStateData) {
		this.uploadStateData = uploadStateData;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getFeelingId() {
		return feelingId;
	}

	public void setFeelingId(int feelingId) {
		this.feelingId = feelingId;
	}

	public int getPurposeId() {
		return purposeId;
	}

	public void setPurposeId(int purposeId) {
		this.purposeId = purposeId;
	}

	public long getCloudRecordId() {
		return cloudRecordId;
	}

	public void setCloudRecordId(long cloudRecordId) {
		this.cloudRecordId = cloudRecordId;
	}
}
