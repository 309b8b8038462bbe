/*
 * Wraps one SQLite table of CustomObject rows, named custom_ plus the constructor argument. Each
 * instance opens a database connection when it is built, and both get and insert close that
 * connection when they finish. An instance therefore serves one read or one write; after that the
 * connection is null and get returns null.
 */
package com.garrolio.app.view.custom;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class CustomTable {
	public static  String TableName = "custom";
	private static String sort ="sort";
	private static String cid1 ="cid1";
	private static String link_url ="link_url";
	
	public static String ID = "ID";
	public static String topic = "topic";
	public static String cid = "cid";
	public static String addTime = "addTime";
	public static String img = "img";
	public static String commend = "commend";
	public static String uname = "uname";
	public static String status = "status";
	public static String subtitle = "subtitle";
	public static String content = "content";
	
	/**
	 * This column order fixes both the CREATE statement in sql and the value order passed to
	 * BeanInsertToDBUtil, so the two must stay aligned.
	 */
	public static final String[] columnNames = new String[]{
		ID,
		topic,
		cid,
		addTime,
		img,
		commend,
		uname,
		status,
		subtitle,
		content,
		sort,
		cid1,
		link_url
	};
	
	private SQLiteDatabase localSQLiteDatabase = null;
	private String tableName;
	
	/*初始化表的名称*/
	public CustomTable (String tableString) {
		// TableName is static, so it holds the name of whichever instance was built most recently;
		// tableName keeps this instance's own name.
		TableName = "custom_"+tableString;
		tableName = TableName;
		localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	}
	
	/*构建sql语句*/
	public static String sql(String name){
		// For example, sql("custom_5normal") gives create table if not exists custom_5normal(ID
		// VARCHAR(20),topic VARCHAR(200),... link_url VARCHAR(50)).
		String sql = "create table if not exists ";
		sql += name+"(";
		sql += columnNames[0]+" VARCHAR(20),";
		sql += columnNames[1]+" VARCHAR(200),";
		sql += columnNames[2]+" VARCHAR(20),";
		sql += columnNames[3]+" VARCHAR(20),";
		sql += columnNames[4]+" VARCHAR(100),";
		sql += columnNames[5]+" VARCHAR(500),";
		sql += columnNames[6]+" VARCHAR(100),";
		sql += columnNames[7]+" VARCHAR(10),";
		sql += columnNames[8]+" VARCHAR(200),";
		sql += columnNames[9]+" VARCHAR(500),";
		sql += columnNames[10]+" VARCHAR(20),";
		sql += columnNames[11]+" VARCHAR(20),";
		sql += columnNames[12]+" VARCHAR(50))";
		return sql;
	}

	//表不存在时创建
	public void existsTable(SQLiteDatabase localSQLiteDatabase){
		localSQLiteDatabase.execSQL(sql(tableName));
	}
	
	public List<CustomObject> get() {
		List<CustomObject> list = null;
		if (localSQLiteDatabase != null) {
			existsTable(localSQLiteDatabase);
			String sql = "select * from "+tableName;
			Cursor localCursor =localSQLiteDatabase.rawQuery(sql, null);
			list = new DBToBeanList<CustomObject>().getBeans(localCursor,CustomObject.class);
			localCursor.close();
			close();
		}
		return list;
	}
	

	public boolean insert(List<CustomObject> menus){
		boolean z = false;
		if (localSQLiteDatabase != null) {
			try {
				// The table is emptied and refilled in one transaction, so a failing statement
				// rolls back to the previous rows and insert returns false.
				localSQLiteDatabase.beginTransaction();
				this.existsTable(localSQLiteDatabase);
				clear();
				// menus must not be null; a null list throws past the SQLException catch, though
				// the finally block still ends the transaction and closes the connection.
				for (CustomObject menu : menus) {
					BeanInsertToDBUtil<CustomObject> bitd = new BeanInsertToDBUtil<CustomObject>();
					bitd.setColumn(this.columnNames);
					String sqlHead = "insert into "+tableName+" values('";
					bitd.setSql(sqlHead);
					String sql = bitd.inserToDB(menu);
					// Rows for which the helper builds no statement are skipped.
					if (sql!=null) {
						localSQLiteDatabase.execSQL(sql);
					}
				}
				localSQLiteDatabase.setTransactionSuccessful();
				z = true;
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("customTable",e.getMessage());
				Log.e("com.daldeto.app.luwei.model.customTable","insert list err!");
			}finally {
				localSQLiteDatabase.endTransaction();
				this.close();
			}
		}
		return z;
	}
	
    public void clear()
    {
	 if (this.localSQLiteDatabase != null)
	 {
	   String sql = "delete from " + tableName;
	   this.localSQLiteDatabase.execSQL(sql);
	 }
    }
    
    public void close()
    {
   if (this.localSQLiteDatabase != null)
   {
     this.localSQLiteDatabase.close();
     this.localSQLiteDatabase = null;
   }
    }

}
