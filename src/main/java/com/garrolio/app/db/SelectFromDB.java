/*
 * Opens the database through DBLogic.initDB when constructed and holds the handle in a public
 * field; finish closes it.
 */
package com.garrolio.app.db;

import android.database.sqlite.SQLiteDatabase;

/**
 *
 * <p>功能概要：查询数据</p>
 * 
 */
public class SelectFromDB {
	
	/***数据库对象*/
	public SQLiteDatabase localSQLiteDatabase = null;
	/***
	 * 
	 * <p>功能概要：初始化</p>
	 */
	public SelectFromDB() {
		super();
    	DBLogic dbLogic = new DBLogic();
		localSQLiteDatabase = dbLogic.initDB(localSQLiteDatabase);
	}
	/***
	 * 
	 * <p>功能概要：关闭数据库连接</p>
	 */
	public void finish(){
		localSQLiteDatabase.close();
	}
}
