/*
 * Caches exhibition lists in SQLite: the table name is "exhibition" plus a suffix, and the columns
 * follow columnNames. get reads every row into beans, and insert replaces all rows in one
 * transaction. Each instance opens its connection in the constructor and closes it at the end of
 * get or insert, so one instance serves one such call.
 */
package com.garrolio.app.view.exhibition;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class ExhibitionTable {
	/**
	 * Static: every constructor overwrites it, and sql, get, insert and clear all use the last
	 * value set by any instance, e.g. new ExhibitionTable("normal") makes it "exhibitionnormal".
	 */
	public static String TableName = "exhibition";
	public static String ID = "ID"; //信息Id
	public static String topic = "topic"; //信息标题
	public static String cid = "cid"; //所属类别
	public static String source = "source"; //主办方
	public static String addTime = "addtime"; //添加时间
	public static String start_time = "start_time"; //展示开始时间
	public static String end_time = "end_time"; //展示结束时间
	public static String province = "province"; //所属省份
	public static String img = "img"; //图片
	public  static String commend = "commend"; //普通列表|推荐列表
	public static String uname = "uname"; //用户名
	public static String hits = "hits"; //点击数
	public static String status = "status"; //状态
	public static String address = "address"; //展示地
	public static String pic = "pic"; //大图(轮播)
	public static String listPic = "listPic"; //列表页图片
	public static String content = "content"; //内容
	public static String txtlatitude = "txtlatitude"; //纬度
	public static String txtLongitude = "txtLongitude"; //经度
	
	private SQLiteDatabase localSQLiteDatabase = null;
	/**
	 * Order matters: sql() creates columns in this order and inserts list values positionally
	 * without column names.
	 */
	public static final String[] columnNames = new String[] { ID, topic, cid, source, addTime, 
		start_time, end_time, province, img, commend, uname, hits, status, address, pic, listPic, content, txtlatitude, txtLongitude };
	
	
	public ExhibitionTable(String tableString) {
		TableName = "exhibition" + tableString;
		localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	}
	
	public static String sql() {
		// "if not exists" leaves an existing table's schema unchanged.
		String sql = "create table if not exists " + TableName + "(";

		sql += columnNames[0] + " VARCHAR(20),";
		sql += columnNames[1] + " VARCHAR(200),";
		sql += columnNames[2] + " VARCHAR(10),";
		sql += columnNames[3] + " VARCHAR(10),";
		sql += columnNames[4] + " VARCHAR(20),";
		sql += columnNames[5] + " VARCHAR(20),";
		sql += columnNames[6] + " VARCHAR(20),";
		sql += columnNames[7] + " VARCHAR(20),";
		sql += columnNames[8] + " VARCHAR(100),";
		sql += columnNames[9] + " VARCHAR(20),";
		sql += columnNames[10] + " VARCHAR(20),";
		sql += columnNames[11] + " VARCHAR(10),";
		sql += columnNames[12] + " VARCHAR(10),";
		sql += columnNames[13] + " VARCHAR(200),";
		sql += columnNames[14] + " VARCHAR(500),";
		sql += columnNames[15] + " VARCHAR(500),";
		sql += columnNames[16] + " VARCHAR(500),";
		sql += columnNames[17] + " VARCHAR(200),";
		sql += columnNames[18] + " VARCHAR(200)";

		sql += ")";

		return sql;
	}
	
	public void existsTable(SQLiteDatabase localSQLiteDatabase) {
		localSQLiteDatabase.execSQL(sql());
	}
	
	public List<ExhibitionObject> get() {
		// Creating the table first keeps the select from failing on a fresh database.
		existsTable(localSQLiteDatabase);

		String sql = "select * from " + TableName;
		Cursor localCursor = localSQLiteDatabase.rawQuery(sql, null);
		 List<ExhibitionObject> menuData = new DBToBeanList<ExhibitionObject>().getBeans(
				localCursor, ExhibitionObject.class);
		// After this the connection field is null, so this instance cannot run another query.
		localCursor.close();
		close();

		return menuData;
	}
	
	public boolean insert(List<ExhibitionObject> menus) {
		// Any SQLException means setTransactionSuccessful is skipped, so endTransaction rolls back
		// the delete and inserts, the old rows remain, and false is returned.
		boolean result = true;
		try {
			localSQLiteDatabase.beginTransaction();
			existsTable(localSQLiteDatabase);
			clear();
			for (ExhibitionObject menu : menus) {
				
				BeanInsertToDBUtil<ExhibitionObject> bitd = new BeanInsertToDBUtil<ExhibitionObject>();
				bitd.setColumn(columnNames);
				// Only the statement head; BeanInsertToDBUtil appends the row's values.
				String sqlHead = "insert into " + TableName + " values('";
				bitd.setSql(sqlHead);
				String sql = bitd.inserToDB(menu);
				
				// Rows for which the builder returns null are skipped.
				if (sql != null) {
					localSQLiteDatabase.execSQL(sql);
				}
			}
			localSQLiteDatabase.setTransactionSuccessful();
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
			Log.e("exhibitionTable", localSQLException.getMessage());
			Log.e("com.daldeto.app.luwei.model.exhibitionTable", "insert list err!");
			result = false;
		} finally {
			// Runs on success and failure alike, so the connection is always closed.
			localSQLiteDatabase.endTransaction();
			close();
		}
		return result;
	}
	
	public void clear() {
		String sqlString = "delete from " + TableName;
		localSQLiteDatabase.execSQL(sqlString);
	}

	public void close() {
		localSQLiteDatabase.close();
		localSQLiteDatabase = null;
	}
	
}
