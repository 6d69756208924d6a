/*
 * Keeps "last update time" date strings in SQLite: one record set in updatelog, and per-username
 * records in checkremindlog. A single lazily created instance wraps one DBOpenHelper. Each method
 * opens a database, runs one statement and closes it again. Writes stamp the value from
 * DateUtils.getCurrDate(). Callers choose between save, which inserts a new row on every call, and
 * update, which only rewrites existing rows and does nothing when none exist.
 */
package com.drabefen.fastmeetingcloud.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabefen.fastmeetingcloud.util.DateUtils;

/**
 * @类描述：数据库操作
 */
public class DBService{
	private static DBService instance;
	private DBOpenHelper openHelper;

	private DBService(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	//获取DBService的实例
	public static DBService getinstance(Context context) {
		// Only the first call's context builds the helper; context arguments on later calls are
		// ignored.
		if (instance == null) {
			instance = new DBService(context);
		}
		return instance;
	}

	//删除方法
	public void delete() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from updatelog");
		db.close();
	}
	//获取方法
	public String getData() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select laterupdatetime from updatelog", null);
		String laterupdatetime = null;
		// Walks every row and keeps the last one the cursor returns, so extra rows left by
		// repeated save calls are overwritten; with no rows the result stays null.
		while (cursor.moveToNext()) {
			laterupdatetime = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return laterupdatetime;
	}
	//获取记录检测更新检测的时间
	public String getRemindData(String username){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select laterupdatetime from checkremindlog where username = ?",new String[]{username});
		String laterupdatetime = null;
		while(cursor.moveToNext()){
			laterupdatetime = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return laterupdatetime;
	}
	//保存方法
	public void save() {
		String date = DateUtils.getCurrDate();
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Each call adds another row rather than replacing one, so delete or update is needed
			// to keep a single value.
			db.execSQL("insert into updatelog(laterupdatetime) values(?)", new Object[] { date });
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
		}
		db.close();
	}
	//保存记录检测更新检测的时间的方法
	public void saveRemindData(String username){
		String date = DateUtils.getCurrDate();
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try{
			db.execSQL("insert into checkremindlog(laterupdatetime,username) values(?,?)", new Object[]{ date,username });
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
		}
		db.close();
	}
	//更新方法
	public void update() {
		String date = DateUtils.getCurrDate();
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// With no WHERE clause every row gets the current date; on an empty table nothing changes,
		// so save must have run first.
		db.execSQL("update updatelog set laterupdatetime=?", new Object[] {date });
		db.close();
	}
	//更新记录检测更新时间的方法
	public void updateRemindData(String username){
		String date = DateUtils.getCurrDate();
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// Only rows for this username change; an unknown username updates nothing and needs
		// saveRemindData instead.
		db.execSQL("update checkremindlog set laterupdatetime=? where username = ?",new Object[]{date,username});
		db.close();
	}
	
}
