/*
 * Creates the SQLite file ptdb.db at schema version 1 with three tables whose columns are all
 * text: record, calender and alltime. onCreate runs only when the file does not yet exist, so
 * editing these statements has no effect on an installed database unless the version number rises.
 */
package com.garrolio.app.pt.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlitTable extends SQLiteOpenHelper {
	static private String ss = "ptdb.db";

	public SqlitTable(Context context) {
		// 第一步创建数据库
		super(context, ss, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * 第二步创建表 id为选中的日期 starttime为经期开始时间 endtime 为经期结束时间
		 */
		db.execSQL("create table record(id varchar(99),starttime varchar(99),endtime varchar(99))");
		
		/*
		 * time为选中的日期 mood为心情 symptom为症状 note为小记
		 */
		db.execSQL("create table calender(time varchar(99),mood varchar(99),symptom varchar(99),note varchar(99))");
		/*时间表  保存选择的开始日期*/
		db.execSQL("create table alltime(alltimes varchar(99))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
