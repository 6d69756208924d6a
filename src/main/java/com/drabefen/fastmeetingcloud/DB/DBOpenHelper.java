package com.drabefen.fastmeetingcloud.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The older generation's own database (DBService): when an update was last put off
 * (updatelog) and when a user was last reminded of the product's end (checkremindlog).
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String NAME = "hstlog.db";
	/**
	 * Raising VERSION runs onUpgrade on existing databases. onCreate runs only when the file is
	 * new.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce varchar lengths, so longer text is stored as given.
		db.execSQL("create table updatelog(id integer primary key autoincrement, laterupdatetime varchar(20))");
		db.execSQL("create table checkremindlog(id integer primary key autoincrement, laterupdatetime varchar(20), username varchar(64))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
