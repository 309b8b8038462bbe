/*
 * Stores news items in a SQLite table named news plus a suffix, with every column kept as text.
 * Each instance opens its own connection in the constructor, and get and insert close it when
 * done, so an instance serves one read or one write. Later calls on that instance find no
 * connection and return null or false.
 */
package com.garrolio.app.view.news;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class NewsTable {

	public static String TableName= "news";
	public static String ID= "ID";
	public static String topic = "topic";
	public static String subtitle = "subtitle";
	public static String cid = "cid";
	public static String img = "img";
	public static String sort = "sort";
	public static String status = "status";
	public static String commend = "commend";
	public static String uname = "uname";
	public static String addTime = "addTime";
	public static String source = "source";
	public static String content = "content";
	public static String hits = "hits";
	
	/**
	 * TableName is static, so each new instance renames the table for all instances. sql, get,
	 * insert and clear use the suffix from the most recent constructor, so new NewsTable("normal")
	 * points them at newsnormal.
	 */
	public NewsTable(String ext){
		TableName = "news"+ext;
		localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	}
	
	private SQLiteDatabase localSQLiteDatabase=null;
	public static final String[] columnNames={ID,topic,subtitle,cid,img,sort,status,commend,uname,addTime,source,content,hits};
	
	/**
	 * Columns are created in columnNames order, and insert writes values without a column list, so
	 * the table columns line up with that same order.
	 */
	public static String sql(){
		String sql ="create table if not exists "+TableName+"(";
		sql+=columnNames[0]+" VARCHAR(20),";
		sql+=columnNames[1]+" VARCHAR(200),";
		sql+=columnNames[2]+" VARCHAR(200),";
		sql+=columnNames[3]+" VARCHAR(10),";
		sql+=columnNames[4]+" VARCHAR(200),";
		sql+=columnNames[5]+" VARCHAR(20),";
		sql+=columnNames[6]+" VARCHAR(20),";
		sql+=columnNames[7]+" VARCHAR(200),";
		sql+=columnNames[8]+" VARCHAR(50),";
		sql+=columnNames[9]+" VARCHAR(20),";
		sql+=columnNames[10]+" VARCHAR(20),";
		sql+=columnNames[11]+" VARCHAR(500),";
		sql+=columnNames[12]+" VARCHAR(10))";
		return sql;
	}
	
	public void existsTable(SQLiteDatabase localSQLiteDatabase) {
		localSQLiteDatabase.execSQL(sql());
	}
	
	
	public List<NewsObject> get() {
		List<NewsObject> exhibitionList = null;
		if (localSQLiteDatabase != null) {
			existsTable(localSQLiteDatabase);
			String sql = "select * from " + TableName;
			Cursor localCursor = localSQLiteDatabase.rawQuery(sql, null);
			exhibitionList = new DBToBeanList<NewsObject>().getBeans(localCursor,
					NewsObject.class);
			localCursor.close();
			close();
		}
		return exhibitionList;
	}

	/**
	 * Replaces the whole table in one transaction: it creates the table if needed, deletes every
	 * row, then inserts each item. An SQLException rolls back to the old rows and returns false,
	 * and the connection is closed either way.
	 */
	public boolean insert(List<NewsObject> exhibitions) {
		if (localSQLiteDatabase != null) {
			try {
				localSQLiteDatabase.beginTransaction();
				existsTable(localSQLiteDatabase);
				clear();
				for (NewsObject exhibition : exhibitions) {
					BeanInsertToDBUtil<NewsObject> bitd = new BeanInsertToDBUtil<NewsObject>();
					bitd.setColumn(columnNames);
					String sqlHead = "insert into " + TableName + " values('";
					bitd.setSql(sqlHead);
					String sql = bitd.inserToDB(exhibition);
					// Items for which BeanInsertToDBUtil builds no statement are skipped.
					if (sql != null) {
						localSQLiteDatabase.execSQL(sql);
					}
					Log.e("exhibitionTable",sql);
				}
				localSQLiteDatabase.setTransactionSuccessful();
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("exhibitionTable",e.getMessage());
				Log.e("com.daldeto.app.luwei.model.exhibitionTable", "insert list err!");
			} finally {
				localSQLiteDatabase.endTransaction();
				close();
			}
		}
		return false;
	}

	public void clear() {
		if (localSQLiteDatabase != null) {
			String sql = "delete from " + TableName;
			localSQLiteDatabase.execSQL(sql);
		}
	}

	public void close() {
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
			localSQLiteDatabase = null;
		}
	}

}
