/*
 * Stores shop items in SQLite tables named "shop_" plus a suffix, such as "shop_normal" or
 * "shop_commend", with one text column per ShopObject field. Each instance opens a connection in
 * its constructor, and get and insert both close it when done, so an instance serves one read or
 * one write. ShopModel builds a new ShopTable for every read and write. The table is created on
 * demand before each read or write.
 */
package com.garrolio.app.view.shop;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class ShopTable {

	/**
	 * Static and overwritten by every constructor, so the name used by sql, get, insert and clear
	 * is the one set by the most recently constructed ShopTable.
	 */
	public static String TableName="shop";
	public static String ID="ID";
	public static String img="img";
	public static String subtitle="subtitle";
	public static String content="content";
	public static String topic="topic";
	public static String cid="cid";
	public static String pic="pic";
	public static String status="status";
	public static String commend="commend";
	public static String uname="uname";
	public static String addTime="addTime";
	public static String source="source";
	public static String hits="hits";
	public static String gl_company_id="gl_company_id";
	
	/**
	 * This column order sets both the created schema and the value order of the insert statements,
	 * so the two must stay aligned.
	 */
	public final static String[] columnNames= new String[] {ID,topic,subtitle,cid,pic,img,status,commend,uname,addTime,source,content,hits,gl_company_id};
	
	private SQLiteDatabase localSQLiteDatabase=null;
	
	public ShopTable(String tableString){
		TableName="shop_"+tableString;
		localSQLiteDatabase=new DBLogic().getConnect(localSQLiteDatabase);
	}
	
	/**
	 * Builds the create statement with a width for each column, e.g. 20 for ID and 500 for
	 * content; "if not exists" makes repeated calls harmless.
	 */
	public static String sql(){
		String sql="create table if not exists "+TableName+"(";
		sql+=columnNames[0]+" VARCHAR(20),";
		sql+=columnNames[1]+" VARCHAR(200),";
		sql+=columnNames[2]+" VARCHAR(200),";
		sql+=columnNames[3]+" VARCHAR(10),";
		sql+=columnNames[4]+" VARCHAR(200),";
		sql+=columnNames[5]+" VARCHAR(200),";
		sql+=columnNames[6]+" VARCHAR(20),";
		sql+=columnNames[7]+" VARCHAR(200),";
		sql+=columnNames[8]+" VARCHAR(100),";
		sql+=columnNames[9]+" VARCHAR(20),";
		sql+=columnNames[10]+" VARCHAR(20),";
		sql+=columnNames[11]+" VARCHAR(500),";
		sql+=columnNames[12]+" VARCHAR(10),";
		sql+=columnNames[13]+" VARCHAR(20))";
		return sql;
	}
	
	public void existsTable(SQLiteDatabase localSQLiteDatabase){
		localSQLiteDatabase.execSQL(sql());
	}
	
	public List<ShopObject> get(){
		// Stays null when the connection is already closed; otherwise holds the rows mapped to
		// ShopObject.
		List<ShopObject> list=null;
		if (localSQLiteDatabase!=null) {
			existsTable(localSQLiteDatabase);
			String sql="select * from "+TableName;
			Cursor localCursor=localSQLiteDatabase.rawQuery(sql, null);
			DBToBeanList<ShopObject> beansList=new DBToBeanList<ShopObject>();
			list=beansList.getBeans(localCursor, ShopObject.class);
			localCursor.close();
			close();
		}
		return list;
	}
	
	/**
	 * Replaces the table's contents. The delete and all inserts run in one transaction, so if a
	 * SQLException occurs, the transaction ends without being marked successful and the earlier
	 * rows remain. An empty list leaves the table empty and returns true.
	 */
	public boolean insert(List<ShopObject> menus){
		boolean result=false;
		if (localSQLiteDatabase!=null) {
			try {
				localSQLiteDatabase.beginTransaction();
				existsTable(localSQLiteDatabase);
				clear();
				for (ShopObject menu : menus) {
					BeanInsertToDBUtil<ShopObject> bitd=new BeanInsertToDBUtil<ShopObject>();
					bitd.setColumn(columnNames);
					String sqlHead="insert into "+TableName+" values('";
					bitd.setSql(sqlHead);
					String sql=bitd.inserToDB(menu);
					// Rows for which no statement is built are skipped.
					if (sql!=null) {
						localSQLiteDatabase.execSQL(sql);
					}
				}
				localSQLiteDatabase.setTransactionSuccessful();
				result=true;
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("exhibitionTable", e.getMessage());
				Log.e("com.daldeto.app.luwei.model.exhibitionTable", "insert list err!");
			}finally{
				localSQLiteDatabase.endTransaction();
				close();
			}
		}
		return result;
	}
	public void clear(){
		if (localSQLiteDatabase!=null) {
			String sql="delete from "+TableName;
			localSQLiteDatabase.execSQL(sql);
		}
	}
	
	/**
	 * Nulling the field makes later get and insert calls on this instance return null or false
	 * without touching the database.
	 */
	public void close(){
		if (localSQLiteDatabase!=null) {
			localSQLiteDatabase.close();
			localSQLiteDatabase=null;
		}
	}
}
