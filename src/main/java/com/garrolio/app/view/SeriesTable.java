/*
 * Stores category rows for one style in an SQLite table and reads them back as SeriesObject beans,
 * replacing them as a batch. TableName is static and every constructor call overwrites it, so the
 * newest instance sets the table that sql(), get, insert and clear use on all instances. Each
 * method checks the connection for null, and get and insert close it, so an instance serves one
 * read or one write.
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
 * 分类表
 *
 */
public class SeriesTable {
	
	
	//表名
	
	/**
	 * 分类表
	 */
	public static String TableName 						= "series";
	
	/**
	 * id
	 */
	public static final String ID						= "ID";
	
	public static final String cid						= "cid";
	
	/**
	 * 图片
	 */
	public static final String img						= "img";
	
	/**
	 * 名称
	 */
	public static final String name						= "name";
	
	/**
	 * 排序
	 */
	public static final String sort						= "sort";
	public static final String[] columnNames			=	{
		ID,cid,img,name,sort
	};
	private SQLiteDatabase localSQLiteDatabase			= null;
	
	/**
	 * 分类表
	 * @param styleID
	 */
	public SeriesTable(String styleID){
		// Example: styleID "7" points TableName at series_7 for every instance from here on.
		TableName										= "series_" + styleID;
		localSQLiteDatabase								= new DBLogic().getConnect(localSQLiteDatabase);
	}
	
	/**
	 * 分类表字段
	 * @return
	 */
	public static String sql(){
		String sql = "create table if not exists " + TableName + "(";
		sql += columnNames[0] + " VARCHAR(50) PRIMARY KEY," ;
		sql += columnNames[1] + " VARCHAR(50),";
		sql += columnNames[2] + " VARCHAR(100),";
		sql += columnNames[3] + " VARCHAR(50),";
		sql += columnNames[4] + " VARCHAR(20))";
		return sql;
	}
	
	public void existsTable(SQLiteDatabase localSQLiteDatabase) {
		localSQLiteDatabase.execSQL(sql());
    }
	
	/**
	 * 获取分类
	 * @return
	 */
	public List<SeriesObject> get(){
		List<SeriesObject> menuData = null;
		// A null connection makes get return null rather than a list.
		if (localSQLiteDatabase != null) {
			existsTable(localSQLiteDatabase);
			String sql = "select * from " + TableName;
			 
			Cursor localCursor = localSQLiteDatabase.rawQuery(sql, null);
			DBToBeanList<SeriesObject> bl = new DBToBeanList<SeriesObject>();
			menuData = bl.getBeans(localCursor, SeriesObject.class); 
			localCursor.close();
			close();
		}
		
		return menuData;
	}
	
	
	/**
	 * 添加批量的数据
	 * @param menus
	 * @return
	 */
	public boolean insert(List<SeriesObject> menus){
		boolean result = false;
		if (localSQLiteDatabase != null) {
			try {
				// The table is created and emptied before beginTransaction. If an insert then
				// throws SQLException, the old rows are already gone, only the new inserts are
				// rolled back, and the method returns false.
				existsTable(localSQLiteDatabase);
				clear();
				localSQLiteDatabase.beginTransaction();
				for (SeriesObject bkmenu : menus) {
					BeanInsertToDBUtil<SeriesObject> bitd = new BeanInsertToDBUtil<SeriesObject>();
					bitd.setColumn(columnNames);
					String sqlHead = "insert into " + TableName + " values('";
					bitd.setSql(sqlHead);
					String sql = bitd.inserToDB(bkmenu);
					if(sql != null){
						localSQLiteDatabase.execSQL(sql);
					}
				}
				localSQLiteDatabase.setTransactionSuccessful();
				// result stays false and is returned only when the connection is null or an
				// SQLException was caught; the finally block still ends the transaction and closes
				// first.
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("com.daldeto.app.luwei.model.seriesTable", "insert list err!");
			}finally {
				localSQLiteDatabase.endTransaction();
				close();
			}
		}
		
		return result;
	}
	
	
	/**
	 * 清除分类
	 */
	public void clear(){
		if (localSQLiteDatabase != null) {
			String sql = "delete from " + TableName;
			localSQLiteDatabase.execSQL(sql);
		}
	}
	
	/**
	 * 关闭数据
	 */
	public void close() {
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
			localSQLiteDatabase = null;
		}
	}
	
	
}
