/*
 * Stores a list of menu rows in one SQLite table and reads it back as MenuObject beans. insert
 * replaces the whole table with a new list inside one transaction. get and insert both close the
 * connection and set it to null, so each instance serves one read or one write and a new instance
 * is needed for the next.
 */
package com.garrolio.app.view;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

/**
 * 菜单表
 *
 */
public class MenuTable {
	
	//表名
	/**
	 * 菜单
	 */
	public static final String TableName				= "menutest";
	
	//字段

	/**
	 * 菜单id
	 */
	public static final String menu_id					= "menu_id";
	
	/**
	 * 图片
	 */
	public static final String picUrl					= "picUrl";
	
	/**
	 * 标题
	 */
	 public static final String title					= "title";
	
	/**
	 * 类型
	 */
	 public static final String style					= "style";
	 
	 /**
	  * 标识
	  */
	 public static final String section					= "section";
	 
	/**
	 * 字段名
	 */
	public static final String[] columnNames		=	{
			menu_id,
			picUrl,
			title,
			style,
			section,
			"size",
			"pager",
			"isCate"
	};
	
	private SQLiteDatabase localSQLiteDatabase			= null;
	
	public MenuTable(){
		localSQLiteDatabase									= new DBLogic().getConnect(localSQLiteDatabase);
	}
	
	/**
	 * 菜单表字段
	 * @return
	 */
	public static String sql(){
		// Column order here matches columnNames, which insert also passes to the row builder;
		// menu_id is the primary key.
		String sql = "create table if not exists " + TableName + "(";
		sql += columnNames[0] + " VARCHAR(50) PRIMARY KEY," ;
		sql += columnNames[1] + " VARCHAR(150),";
		sql += columnNames[2] + " VARCHAR(100),";
		sql += columnNames[3] + " VARCHAR(50),";
		sql += columnNames[4] + " VARCHAR(50),";
		sql += "size VARCHAR(10),pager VARCHAR(10),isCate VARCHAR(10))";
		return sql;
	}
	
	

	public void existsTable(SQLiteDatabase localSQLiteDatabase) {
        localSQLiteDatabase.execSQL(sql());
    }
	
	/**
	 * 获取菜单
	 * @return
	 */
	public List<MenuObject> get(){
		// The create-if-missing statement lets a read on a fresh database run without failing on a
		// missing table.
		existsTable(localSQLiteDatabase);
		String sql = "select * from " + TableName;
		Cursor localCursor = localSQLiteDatabase.rawQuery(sql, null);
		DBToBeanList<MenuObject> bl = new DBToBeanList<MenuObject>();
		List<MenuObject> menuData = bl.getBeans(localCursor, MenuObject.class);
		localCursor.close();
		close();
		return menuData;
	}
	
	/**
	 * 添加批量的数据
	 * @param menus
	 * @return
	 */
	public boolean insert(List<MenuObject> menus){
		
		try {
			// The table is created and emptied inside the transaction. If any insert throws
			// SQLException, for example a repeated menu_id hitting the primary key, endTransaction
			// rolls back and the previous rows stay.
			localSQLiteDatabase.beginTransaction();
			existsTable(localSQLiteDatabase);
			clear();
			for (MenuObject bkmenu : menus) {
				BeanInsertToDBUtil<MenuObject> bitd = new BeanInsertToDBUtil<MenuObject>();
				bitd.setColumn(columnNames);
				// The header ends with an opening quote; the statement run is whatever inserToDB
				// returns for the bean, and a null result skips that bean.
				String sqlHead = "insert into " + TableName + " values('";
				bitd.setSql(sqlHead);
				String sql = bitd.inserToDB(bkmenu);
				Log.e("menuSQL1:", "---:" + sql);
				if(sql != null){
					localSQLiteDatabase.execSQL(sql);
				}
			}
			// Marks the work for commit; true is returned only after the finally block has ended
			// the transaction and closed the connection.
			localSQLiteDatabase.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("com.daldeto.app.luwei.model.menuTable", "insert list err!" + e.toString());
		}finally {
			localSQLiteDatabase.endTransaction();
			close();
		}
		return false;
	}

	
	
	/**
	 * 清除菜单
	 */
	public void clear(){
		String sql = "delete from " + TableName;
		localSQLiteDatabase.execSQL(sql);
	}
	
	/**
	 * 关闭数据
	 */
	public void close() {
		// After this the field is null, so a later clear, get or insert on the same instance
		// throws NullPointerException.
		localSQLiteDatabase.close();
		localSQLiteDatabase = null;
	}
	
}
