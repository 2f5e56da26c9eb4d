/*
 * Opens the local record database and creates its table the first time the file is made.
 */
package com.obnovio.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local record database: one table, created from RecordDao's own statement.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// The database is at version 1; raising the number runs onUpgrade on existing installs.
		super(context, "obnovio_record.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(RecordDao.DB_USER_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade drops the table, so every stored record is lost before the table is
		// recreated.
		db.execSQL("drop table if exists " + RecordDao.Table_tbName);
		onCreate(db);
	}
}
