/*
 * Wraps the ptdb.db tables with insert, delete and select methods. Each call opens the database
 * through SqlitTable and runs one statement with bound arguments. Most calls close the handle
 * before returning, and the sd field only holds the handle opened by the latest call. The select
 * methods copy matching rows into a new list each time.
 */
package com.garrolio.app.pt.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqlitUpdata {
	private Context context;
	private SqlitTable yy;
	private SQLiteDatabase sd;

	public SqlitUpdata(Context context) {
		this.context = context;
		yy = new SqlitTable(context);
	}

	public void addRecord(String id, String starttime, String endtime) {
		// getReadableDatabase usually returns the same writable handle as getWritableDatabase,
		// which is what lets these inserts succeed.
		sd = yy.getReadableDatabase();
		String sql = "insert into record(id,starttime, endtime) values (?,?,?)";
		// Values are bound to the ? placeholders rather than spliced into the SQL text.
		sd.execSQL(sql, new Object[] { id, starttime, endtime });
		sd.close();
	}

	public void addCalender(String time, String mood, String symptom,
			String note) {
		sd = yy.getReadableDatabase();
		String sql = "insert into calender(time,mood,symptom,note) values (?,?,?,?)";
		sd.execSQL(sql, new Object[] { time, mood, symptom, note });
		sd.close();
	}
	public void deleteRecord(String id) {
		sd = yy.getReadableDatabase();
		String sql = "delete  from record where id=?";
		// String.valueOf on a null String gives "null", so a null id matches only the literal text
		// "null".
		sd.execSQL(sql, new Object[] { String.valueOf(id) });
	}
	public void deleteStartTime(String endtime,String id) {
		sd = yy.getReadableDatabase();
		String sql = "delete  from record where endtime=?  and id=?";
		sd.execSQL(sql, new Object[] { String.valueOf(endtime), String.valueOf(id) });
	}

	public List<RecordObj> SelectRecord(String id) {
		sd = yy.getReadableDatabase();
		// No ORDER BY, so rows come back in whatever order SQLite returns them.
		String sql = "select  *  from  record where id=? ";
		Cursor cursor = sd.rawQuery(sql, new String[] { String.valueOf(id) });
		List<RecordObj> list = new ArrayList<RecordObj>();
		while (cursor.moveToNext()) {
			String starttime = cursor.getString(cursor
					.getColumnIndex("starttime"));
			String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
			RecordObj p = new RecordObj(id, starttime, endtime);
			list.add(p);
		}
		sd.close();
		return list;
	}
	public List<RecordObj> SelectEndTime(String id) {
		sd = yy.getReadableDatabase();
		String sql = "select  endtime  from  record where  id=?";
		
		Cursor cursor = sd.rawQuery(sql, new String[] { String.valueOf(id) });
		List<RecordObj> list = new ArrayList<RecordObj>();
		while (cursor.moveToNext()) {
			// Only the endtime column is selected, so the other RecordObj fields keep what the
			// no-argument constructor sets.
			RecordObj p = new RecordObj();
			
			String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
			
			p.setEndtime(endtime);
			
			list.add(p);
		}
		sd.close();
		return list;
	}

	
	public List<CalenderObj> SelectCalender(String time) {
		sd = yy.getReadableDatabase();
		String sql = "select  *  from  calender where time=?";
		Cursor cursor = sd.rawQuery(sql, new String[] { String.valueOf(time) });
		List<CalenderObj> list = new ArrayList<CalenderObj>();
		while (cursor.moveToNext()) {
			String times = cursor.getString(cursor.getColumnIndex("time"));
			String mood = cursor.getString(cursor.getColumnIndex("mood"));
			String symptom = cursor.getString(cursor.getColumnIndex("symptom"));
			String note = cursor.getString(cursor.getColumnIndex("note"));
			CalenderObj p = new CalenderObj(times, mood, symptom, note);
			list.add(p);
		}
		sd.close();
		return list;
	}
	public void addAlltime(String time) {
		sd = yy.getReadableDatabase();
		String sql = "insert into alltime(alltimes) values (?)";
		sd.execSQL(sql, new Object[] { time });
		sd.close();
	}
	public List<CalenderObj> SelectAlltiem() {
		sd = yy.getReadableDatabase();
		// Every row is returned, one per addAlltime call including repeated dates; each
		// CalenderObj carries only its alltime value.
		String sql = "select  *  from  alltime ";
		Cursor cursor = sd.rawQuery(sql, null);
		List<CalenderObj> list = new ArrayList<CalenderObj>();
		while (cursor.moveToNext()) {
			CalenderObj p = new CalenderObj();
			String times = cursor.getString(cursor.getColumnIndex("alltimes"));
			p.setAlltime(times);
			list.add(p);
		}
		sd.close();
		return list;
	}
}
