/*
 * Caches SupplyObj records in a local SQLite table. The constructor writes "vippro_" plus the
 * given id into the static TableName, so the last instance constructed decides which table every
 * instance and the static sql() use. get creates the table if needed and reads all rows, while
 * insert replaces the table's rows inside one transaction. Both close the connection when done, so
 * an instance serves one such call.
 */
package com.garrolio.app.view.supply;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class VipproTable {
	/**
	 * Static and mutable: "vip" until the first constructor runs, then overwritten by every new
	 * instance.
	 */
	public static String TableName ="vip";
	public static String ID		   ="ID";
	public static String name 	   = "topic";
	public static String cid 	   = "cid";
	public static String source    = "source";
	public static String vid 	   = "vid";
	public static String imgUrl    = "img";
	public static String price 	   = "price";
	public static String commend   = "commend";
	public static String uname     = "uname";
	public static String addTime   = "addTime";
	public static String content   = "content";
	public static String hits      = "hits";
	public static String is_ad	   ="is_ad";
	public static String mobile    = "mobile";
	public static String status    = "status";
	public static String subtitle  = "subtitle";
	public static String content1  ="content1";
	public static String pic 	   = "pic";
	public static String memberID  ="memberID";
	public static String sort	   	="sort";
	/**
	 * This order fixes the column order of the CREATE TABLE statement and is handed to the
	 * positional insert builder, so the two must stay in step. The name field maps to "topic" and
	 * imgUrl to "img".
	 */
	public static final String[] columnNames = { ID, name, vid, cid, imgUrl, 
		price, commend, uname, addTime, source, content,mobile,
		memberID,status,content1,hits,sort,is_ad,pic,subtitle};

	private SQLiteDatabase localSQLiteDatabase = null;
	public VipproTable(String id){
		super();
		TableName="vippro_"+id;
		// Every method checks this connection for null before use, since close() also resets it to
		// null.
		localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	}

	/**
	 * Built from the current TableName. ID is the primary key, so a repeated ID in one insert list
	 * fails with an SQLException and rolls back the whole batch.
	 */
	public static String sql(){
		String sql = "create table if not exists " + TableName + "(";
		sql += columnNames[0] + " VARCHAR(20) PRIMARY KEY,";
		sql += columnNames[1] + " VARCHAR(200),";
		sql += columnNames[2] + " VARCHAR(500),";
		sql += columnNames[3] + " VARCHAR(100),";
		sql += columnNames[4] + " VARCHAR(200),";
		sql += columnNames[5] + " VARCHAR(200),";
		sql += columnNames[6] + " VARCHAR(200),";
		sql += columnNames[7] + " VARCHAR(200),";
		sql += columnNames[8] + " VARCHAR(100),";
		sql += columnNames[9] + " VARCHAR(200),";
		sql += columnNames[10] + " VARCHAR(200),";
		sql += columnNames[11] + " VARCHAR(500),";
		sql += columnNames[12] + " VARCHAR(100),";
		sql += columnNames[13] + " VARCHAR(200),";
		sql += columnNames[14] + " VARCHAR(200),";
		sql += columnNames[15] + " VARCHAR(200),";
		sql += columnNames[16] + " VARCHAR(100),";
		sql += columnNames[17] + " VARCHAR(500),";
		sql += columnNames[18] + " VARCHAR(100),";
		sql += columnNames[19] + " VARCHAR(100))";
		return sql;
	}

	public void existsTable(SQLiteDatabase localSQLiteDatabase) {
		localSQLiteDatabase.execSQL(sql());
	}

	public List<SupplyObj> get(){
		List<SupplyObj> list = null;
		if (localSQLiteDatabase != null) {
			// Creating the table first means a new id yields an empty list rather than a "no such
			// table" error.
			existsTable(localSQLiteDatabase);
			String sql = "select * from " + TableName;
			Cursor localCursor = localSQLiteDatabase.rawQuery(sql, null);
			list=new DBToBeanList<SupplyObj>().getBeans(localCursor, SupplyObj.class);
			localCursor.close();
			// Closes and nulls the connection, so a second get on the same instance skips the
			// block and returns null.
			close();
		}
		// null when there was no connection, as distinct from an empty list for an empty table.
		return list;
	}

	public boolean insert(List<SupplyObj> menus) {
		if (localSQLiteDatabase != null) {
			try {
				localSQLiteDatabase.beginTransaction();
				existsTable(localSQLiteDatabase);
				// The delete runs inside the transaction, so the old rows come back if any insert
				// fails.
				clear();
				for (SupplyObj menu : menus) {
					BeanInsertToDBUtil<SupplyObj> bitd = new BeanInsertToDBUtil<SupplyObj>();
					bitd.setColumn(columnNames);
					String sqlHead = "insert into "+TableName+" values('";
					bitd.setSql(sqlHead);
					String sql = bitd.inserToDB(menu);
					// Rows for which the builder returns null are skipped without failing the
					// batch.
					if(sql!=null)
						localSQLiteDatabase.execSQL(sql);
				}
				// Marked successful only after every row has been executed; the finally block's
				// endTransaction then commits, and otherwise rolls back.
				localSQLiteDatabase.setTransactionSuccessful();
				// The finally block still runs after this return, so the transaction ends and the
				// connection closes before true reaches the caller.
				return true;
			}catch( SQLException e){
				e.printStackTrace();
				Log.e("exhibitionTable", e.getMessage());
				Log.e("com.daldeto.app.luwei.model.exhibitionTable", "insert list err!");
			}finally {
				localSQLiteDatabase.endTransaction();
				close();
			}
		}
		return false;
	}

	/**
	 * Unlike get and insert, clear leaves the connection open; insert relies on this when it calls
	 * clear mid-transaction.
	 */
	public void clear(){
		if(localSQLiteDatabase!=null){
			String sql="delete from "+TableName;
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
