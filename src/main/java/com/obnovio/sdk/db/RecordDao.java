/*
 * Data access for the local record table. Each method opens the database through DBHelper, runs
 * one insert, delete, update or query, and closes the database before returning. Rows are keyed by
 * localrecordid for delete, queryRecord and most updates, while the sound lookups and
 * updateStatusTaiyin match on cloudRecordId. Column names are shared constants, so the create
 * statement, the ContentValues keys and the query projections stay in step. Every column but _id
 * has text affinity, so numbers are read back as strings and parsed.
 */
package com.obnovio.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnovio.sdk.db.bean.Record;
import app.common.AppLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RecordDao {
	/**
	 * Column-name constants; each one appears in DB_USER_CREATE and in the projections of the
	 * query methods.
	 */
	public static final String SERIAL_NUMBER = "serialNumber";
	public static final String LOCALRECORD_ID = "localrecordid";
	public static final String UPLOAD_STATE_TAIYIN = "uploadStateTaiyin";
	public static final String UPLOAD_STATE_DATA = "uploadStateData";
	public static final String RECORD_START_TIME = "recordStartTime";
	public static final String GESTATIONAL_WEEKS = "gestationalWeeks";
	public static final String DURATION = "duration";
	public static final String RECORD_DATA = "recordData";
	public static final String SOUND_PATH = "soundPath";
	public static final String FEELING_ID = "feelingId";
	public static final String FEELING_STRING = "feelingString";
	public static final String PURPOSE_ID = "purposeId";
	public static final String PURPOSE_STRING = "purposeString";
	public static final String CLOUD_RECORD_ID = "cloudRecordId";
	public static final String ISINNERHOSPITAL = "isInnerHospital";
	public static final String LOCALRECORD_USERID = "userid";
	/**
	 * SQLite does not enforce the length of 40, and a type name containing CHAR gives the column
	 * text affinity.
	 */
	public static final String typevarchar = " varchar(40)";
	/**
	 * Appended after recordData, this yields the column type "longContext text", which contains
	 * TEXT and so also gets text affinity.
	 */
	public static final String typevarchar_text = " longContext text";
	/**
	 * Builds, for example, create table record(_id integer primary key autoincrement,localrecordid
	 * varchar(40),...,userid varchar(40)). Its column order matches the projection index order
	 * used by queryRecord and queryNoUpload.
	 */
	public static String DB_USER_CREATE =
			"create table record("
					+ "_id integer primary key autoincrement,"
					+LOCALRECORD_ID+typevarchar+","
					+SERIAL_NUMBER+typevarchar+","
					+UPLOAD_STATE_TAIYIN+typevarchar+","
					+UPLOAD_STATE_DATA+typevarchar+","
					+RECORD_START_TIME+typevarchar+","
					+GESTATIONAL_WEEKS+typevarchar+","
					+DURATION+typevarchar+","
					+RECORD_DATA+typevarchar_text+","
					+SOUND_PATH+typevarchar+","
					+FEELING_ID+typevarchar+","
					+FEELING_STRING+typevarchar+","
					+PURPOSE_ID+typevarchar+","
					+PURPOSE_STRING+typevarchar+","
					+CLOUD_RECORD_ID+typevarchar+","
					+ISINNERHOSPITAL+typevarchar+","
					+LOCALRECORD_USERID+typevarchar
					+ ")";
	public static final String Table_tbName = "record";
	/**
	 * Each method below requests a database from this helper and closes it itself.
	 */
	public DBHelper mMyDBHelper;

	/**
	 * 构造函数
	 */
	public RecordDao(Context context) {

		mMyDBHelper = new DBHelper(context);

	}

	/**
	 * 添加一个记录
	 *
	 * @param currentRecord
	 */
	public Observable<Long> addData(final Context context, Record currentRecord) {
		// 只操作数据库,不需要游标
		SQLiteDatabase db = mMyDBHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(LOCALRECORD_ID, currentRecord.getLocalrecordid());
		cv.put(SERIAL_NUMBER, currentRecord.getSerialNumber());
		cv.put(UPLOAD_STATE_TAIYIN, currentRecord.getUploadStateTaiyin());
		cv.put(UPLOAD_STATE_DATA, currentRecord.getUploadStateData());
		cv.put(RECORD_START_TIME, currentRecord.getRecordStartTime());
		cv.put(GESTATIONAL_WEEKS, currentRecord.getGestationalWeeks());
		cv.put(DURATION, currentRecord.getDuration());
		cv.put(RECORD_DATA, currentRecord.getRecordData());
		cv.put(SOUND_PATH, currentRecord.getSoundPath());
		// Zero and null count as unset. A record with feelingId 0 is stored with 3, and a null
		// feelingString with a fixed default label; purposeId 0 becomes 1 in the same way.
		cv.put(FEELING_ID, currentRecord.getFeelingId() == 0 ? 3 : currentRecord.getFeelingId());
		cv.put(FEELING_STRING, currentRecord.getFeelingString() == null ? "一般" : currentRecord.getFeelingString());
		cv.put(PURPOSE_ID, currentRecord.getPurposeId() == 0 ? 1 : currentRecord.getPurposeId());
		cv.put(PURPOSE_STRING, currentRecord.getPurposeString() == null ? "日常监护" : currentRecord.getPurposeString());
		cv.put(CLOUD_RECORD_ID, currentRecord.getCloudRecordId());
		cv.put(ISINNERHOSPITAL, currentRecord.getInside());
		cv.put(LOCALRECORD_USERID, currentRecord.getUserid());

		// The insert runs at once when addData is called, before anyone subscribes; insert returns
		// the new row id, or -1 if the insert fails.
		final long rowid = db.insert(Table_tbName, null, cv);
		AppLog.logError("rowid="+String.valueOf(rowid));
		db.close();

		// Each subscriber receives the row id already computed, through onNext; subscribing again
		// does not insert again.
		return Observable.create(new Observable.OnSubscribe<Long>() {
			@Override
			public void call(Subscriber<? super Long> subscriber) {
				try {
					subscriber.onNext(rowid);
				}catch (Exception e){
					AppLog.logError("Error reading from the database" + e.getMessage());
				}

			}
		});

	}

	/**
	 * 根据当前条件删除记录
	 *
	 * @param id
	 *            需要删除的记录ID
	 */
	public int deleteData(String id) {
		// 只操作数据库,不需要游标
		SQLiteDatabase db = mMyDBHelper.getWritableDatabase();
		// 根据id删除
		int result = db.delete(Table_tbName, LOCALRECORD_ID+"=?", new String[] { id });
		db.close();
		// result is the number of rows deleted, 0 when no row has that localrecordid.
		return result;
	}

	public String queryData(String id) {
		SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
		// 根据feelingId查询
		Cursor cursor = db.query(Table_tbName, new String[]{FEELING_STRING}, FEELING_ID+"=?", new String[] { id },null,null,null);
		String feelingString = null;
		// Only the first matching row is read, so when several records share a feeling id, the row
		// SQLite returns first supplies the label; null when none match.
		if (cursor.moveToNext()) {
			feelingString =  cursor.getString(0);
		}
		cursor.close();
		db.close();
		return feelingString ;
	}

	public String queryLocalSound(String id) {
		SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
		// 根据cloudRecordId查询
		Cursor cursor = db.query(Table_tbName, new String[]{SOUND_PATH}, CLOUD_RECORD_ID+"=?", new String[] { id },null,null,null);
		String soundPath = null;
		// Returns the sound path of the first row whose cloudRecordId equals id, or null if no row
		// matches or the column is NULL.
		if (cursor.moveToNext()) {
			soundPath =  cursor.getString(0);
		}
		cursor.close();
		db.close();
		return soundPath ;
	}

	/**
	 * Same lookup as queryLocalSound: the first soundPath for the given cloudRecordId, else null.
	 */
	public String querySound(String id) {
		SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
		// 根据cloudRecordId查询
		Cursor cursor = db.query(Table_tbName, new String[]{SOUND_PATH}, CLOUD_RECORD_ID+"=?", new String[] { id },null,null,null);
		String soundPath = null;
		if (cursor.moveToNext()) {
			soundPath =  cursor.getString(0);
		}
		cursor.close();
		db.close();
		return soundPath ;
	}

	/**
	 * 根据条件修改某条记录
	 *
	 */
	public int updateData(String id, int feelingId, String feelingString, int purposeId, String purposeString) {
		// 只操作数据库,不需要游标
		SQLiteDatabase db = mMyDBHelper.getWritableDatabase();

		// All four columns are overwritten, including any that addData filled with defaults.
		ContentValues cv = new ContentValues();
		cv.put(FEELING_ID, feelingId);
		cv.put(FEELING_STRING, feelingString);
		cv.put(PURPOSE_ID, purposeId);
		cv.put(PURPOSE_STRING, purposeString);
		// Keyed on localrecordid and returns the number of rows changed. A null feelingString or
		// purposeString is written as SQL NULL, with no defaults as in addData.
		int result = db.update(Table_tbName, cv, "localrecordid=?", new String[] { id });// 这里执行了修改的动作

		db.close();
		return result;
	}

	/**
	 * Called with the local record id; writes the data upload state together with the sound path
	 * and cloud record id, and returns the count of rows changed.
	 */
	public int updateStatusData(String id, String uploadStateData, String soundPath, String cloudRecordId) {
		// 只操作数据库,不需要游标
		SQLiteDatabase db = mMyDBHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(UPLOAD_STATE_DATA, uploadStateData);
		cv.put(SOUND_PATH, soundPath);
		cv.put(CLOUD_RECORD_ID, cloudRecordId);
		int result = db.update(Table_tbName, cv, "localrecordid=?", new String[] { id });// 这里执行了修改的动作

		db.close();
		return result;
	}

	public int updateStatusTaiyin(String id, String uploadStateTaiyin) {
		// 只操作数据库,不需要游标
		SQLiteDatabase db = mMyDBHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(UPLOAD_STATE_TAIYIN, uploadStateTaiyin);
		// Unlike the other updates, this one selects rows by cloudRecordId, so id here is a cloud
		// id, not a local one.
		int result = db.update(Table_tbName, cv, "cloudRecordId=?", new String[] { id });// 这里执行了修改的动作

		db.close();
		return result;
	}

	/**
	 * 根据id选择记录
	 *
	 */
	public List<Record> queryRecord(String id) {
		// Index 0 is _id and is never read; indices 1 to 16 map, in order, to the setters below.
		String []q = new String[]{"_id", LOCALRECORD_ID,
				SERIAL_NUMBER,
				UPLOAD_STATE_TAIYIN,
				UPLOAD_STATE_DATA,
				RECORD_START_TIME,
				GESTATIONAL_WEEKS,
				DURATION,
				RECORD_DATA,
				SOUND_PATH,
				FEELING_ID,
				FEELING_STRING,
				PURPOSE_ID,
				PURPOSE_STRING,
				CLOUD_RECORD_ID,
				ISINNERHOSPITAL,
				LOCALRECORD_USERID};// 要检索的列
		List<Record> list = new ArrayList<>();
		SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
		// All columns hold text, so the match compares id as a string.
		Cursor cur = db.query(Table_tbName, q, LOCALRECORD_ID+"=?",new String[] { id }, null, null, null);

		try {
		if (cur != null) {
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					Record oneRecord = new Record();
					oneRecord.setLocalrecordid(cur.getString(1));
					oneRecord.setSerialNumber(cur.getString(2));
					// Integer.valueOf and Long.valueOf parse the stored text; a NULL or
					// non-numeric value in any of these columns throws NumberFormatException.
					oneRecord.setUploadStateTaiyin(Integer.valueOf(cur.getString(3)));
					oneRecord.setUploadStateData(Integer.valueOf(cur.getString(4)));
					oneRecord.setRecordStartTime(cur.getString(5));
					oneRecord.setGestationalWeeks(cur.getString(6));
					oneRecord.setDuration(Integer.valueOf(cur.getString(7)));
					oneRecord.setRecordData(cur.getString(8));
					oneRecord.setSoundPath(cur.getString(9));
					oneRecord.setFeelingId(Integer.valueOf(cur.getString(10)));
					oneRecord.setFeelingString(cur.getString(11));
					oneRecord.setPurposeId(Integer.valueOf(cur.getString(12)));
					oneRecord.setPurposeString(cur.getString(13));
					// For example, a row whose cloudRecordId is NULL makes Long.valueOf throw, so
					// the whole call fails rather than skipping that row.
					oneRecord.setCloudRecordId(Long.valueOf(cur.getString(14)));
					oneRecord.setInside(cur.getString(15));
					oneRecord.setUserid(cur.getString(16));
					list.add(oneRecord);
				}
			}
		}
		} finally {
			// The close calls here also run when parsing throws, so neither handle stays open.
			cur.close();
			db.close();
		}
		return list;
	}

	/**
	 * 根据条件选择没有传到服务器的记录
	 *
	 * @return List<Record>
	 */
	public List<Record> queryNoUpload(String uploadStateData, String userid) {
		String []q = new String[]{"_id", LOCALRECORD_ID,
				SERIAL_NUMBER,
				UPLOAD_STATE_TAIYIN,
				UPLOAD_STATE_DATA,
				RECORD_START_TIME,
				GESTATIONAL_WEEKS,
				DURATION,
				RECORD_DATA,
				SOUND_PATH,
				FEELING_ID,
				FEELING_STRING,
				PURPOSE_ID,
				PURPOSE_STRING,
				CLOUD_RECORD_ID,
				ISINNERHOSPITAL,
				LOCALRECORD_USERID};// 要检索的列
		List<Record> list = new ArrayList<>();
		SQLiteDatabase db = mMyDBHelper.getReadableDatabase();
		// Both values are compared as text. For example, uploadStateData "0" with userid "42"
		// returns that user's rows whose data upload state is 0, and an empty list when none
		// match.
		Cursor cur = db.query(Table_tbName, q, UPLOAD_STATE_DATA+"=? and userid=?", new String[] { uploadStateData, userid },null, null, null);

		try {
		if (cur != null) {
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					// Each row is built exactly as in queryRecord, with the same parsing and the
					// same exceptions on NULL numeric columns.
					Record oneRecord = new Record();
					oneRecord.setLocalrecordid(cur.getString(1));
					oneRecord.setSerialNumber(cur.getString(2));
					oneRecord.setUploadStateTaiyin(Integer.valueOf(cur.getString(3)));
					oneRecord.setUploadStateData(Integer.valueOf(cur.getString(4)));
					oneRecord.setRecordStartTime(cur.getString(5));
					oneRecord.setGestationalWeeks(cur.getString(6));
					oneRecord.setDuration(Integer.valueOf(cur.getString(7)));
					oneRecord.setRecordData(cur.getString(8));
					oneRecord.setSoundPath(cur.getString(9));
					oneRecord.setFeelingId(Integer.valueOf(cur.getString(10)));
					oneRecord.setFeelingString(cur.getString(11));
					oneRecord.setPurposeId(Integer.valueOf(cur.getString(12)));
					oneRecord.setPurposeString(cur.getString(13));
					oneRecord.setCloudRecordId(Long.valueOf(cur.getString(14)));
					oneRecord.setInside(cur.getString(15));
					oneRecord.setUserid(cur.getString(16));
					list.add(oneRecord);
				}
			}
		}
		} finally {
			cur.close();
			db.close();
		}
		return list;
	}
}
