/*
 * Caches new-product lists in a SQLite table named newProduct_ plus the constructor argument, with
 * name, topic and price columns. The constructor opens a connection through DBLogic. Both get and
 * insert create the table if needed, do their work and then close that connection, so each
 * instance serves one call. insert replaces the whole table contents inside a transaction.
 */
package com.garrolio.app.view.newproduct;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class NewProductTable {
	
	/**
	 * Static and overwritten by each constructor, so sql() with no argument uses the name from the
	 * most recently built instance, while each instance keeps its own copy in tableName.
	 */
	public static String TableName = "newProduct";
	public static String name = "name";
	public static String topic = "topic";
	public static String price = "price";
	public static final String[] columnNames = new String[] { name, topic, price};
	
	private SQLiteDatabase localSQLiteDatabase= null;
	private String tableName;
	
	public NewProductTable(String tableString) {
		TableName = "newProduct_" + tableString;
		tableName = TableName;
		localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	} 

	public static String sql() {
		return sql(TableName);
	}

	private static String sql(String table) {
		String sql = "create table if not exists " + table + "(";
		sql += columnNames[0] + " VARCHAR(200),";
		sql += columnNames[1] + " VARCHAR(200),";
		sql += columnNames[2] + " VARCHAR(10))";
		return sql;
	}
	
	public void existsTable(SQLiteDatabase localSQLiteDatabase){
		localSQLiteDatabase.execSQL(sql(tableName));
	}
	
	/**
	 * 获取缓存的新产品列表
	 */
	public List<NewProductObject> get(){
		existsTable(localSQLiteDatabase);
		String sql = "select * from " + tableName;
		Cursor localCursor = localSQLiteDatabase.rawQuery(sql, null);
		// Rows are mapped to beans by DBToBeanList; afterwards the cursor and the connection are
		// closed, which leaves localSQLiteDatabase null.
		List<NewProductObject> menuData = new DBToBeanList<NewProductObject>().getBeans(localCursor, NewProductObject.class);
		localCursor.close();
		close();
		return menuData;
	}

	public boolean insert(List<NewProductObject> menus) {
		try {
			localSQLiteDatabase.beginTransaction();
			existsTable(localSQLiteDatabase);
			// Old rows are deleted before the inserts, so the table holds only the given list; an
			// SQLException skips setTransactionSuccessful, so endTransaction rolls the delete
			// back.
			clear();
			BeanInsertToDBUtil<NewProductObject> bitd;
			for (NewProductObject menu : menus) {
				bitd = new BeanInsertToDBUtil<NewProductObject>();
				bitd.setColumn(columnNames);
				String sqlHead = "insert into " + tableName + " values('";
				bitd.setSql(sqlHead);
				String sql = bitd.inserToDB(menu);
				// A null statement from BeanInsertToDBUtil skips that bean instead of failing the
				// batch.
				if (sql != null){
					localSQLiteDatabase.execSQL(sql);
				}
			}
			localSQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("newProductTable", e.getMessage());
			Log.e("com.daldeto.app.luwei.model.aboutTable", "insert list err!");
			return false;
		} finally {
			localSQLiteDatabase.endTransaction();
			close();
		}
	}

	public void clear() {
		String sql = "delete from " + tableName;
		localSQLiteDatabase.execSQL(sql);
	}
	
	public void close(){
		localSQLiteDatabase.close();
		localSQLiteDatabase = null;
	}
	
}
