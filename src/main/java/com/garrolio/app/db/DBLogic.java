/*
 * Opens or creates the SQLite file userData.db and returns the handle. initDB always uses the
 * directory under external storage plus ProjectConfig.BK_FILE_PATH. getConnect and deleteDB pick
 * between that directory and the data directory, using SDCartUtil.ExistSDCard. Both opening
 * methods hand back a non-null argument unchanged and return null if opening fails.
 */
package com.garrolio.app.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garrolio.app.ProjectConfig;
import com.garrolio.app.util.SDCartUtil;

import java.io.File;

/**
 *
 * <p>功能概要：数据库操作</p>
 * 
 */
public class DBLogic {
	/***数据库名*/
	public static final String DBNAME = "userData";
	   
	/***数据库存放路径*/
	private static final String path = Environment.getExternalStorageDirectory().getPath()
			+ ProjectConfig.BK_FILE_PATH;

	/***
	 * 
	 * <p>功能概要：创建/获取数据库</p>
	 * @param localSQLiteDatabase
	 * @return
	 */
	public SQLiteDatabase initDB(SQLiteDatabase localSQLiteDatabase) {
		File dbPath = new File(path + DBLogic.DBNAME + ".db");
		if (!dbPath.getParentFile().exists()) {
			// Parent folders are created first, because openOrCreateDatabase cannot create missing
			// directories.
			dbPath.getParentFile().mkdirs();
		}
		if (localSQLiteDatabase == null) {
			try {
				localSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
						dbPath, null);
			} catch (Exception localException) {
				// Any open failure is reported to the caller only as a null return.
				localSQLiteDatabase = null;
			}
		}
		return localSQLiteDatabase;
	}


	/***
	 * 
	 * <p>功能概要：创建/获取数据库连接</p>
	 * @param localSQLiteDatabase
	 * @return
	 */
	synchronized public SQLiteDatabase getConnect(
			SQLiteDatabase localSQLiteDatabase) {
		File dbPath = null;
		SDCartUtil sd = new SDCartUtil();
		
		// The same card check decides the path here and in deleteDB, so both act on the same file.
		if(sd.ExistSDCard()){
			dbPath = new File(path + DBLogic.DBNAME + ".db");
		}else{
			dbPath = new File(Environment.getDataDirectory() + "/"
					+ DBLogic.DBNAME + ".db");
		}
		
		
		if (!dbPath.getParentFile().exists()) {
			dbPath.getParentFile().mkdirs();
		}
		if (localSQLiteDatabase == null) {
			try {
				localSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
						dbPath, null);
			} catch (Exception localException) {
				localSQLiteDatabase = null;
			}
		}
		return localSQLiteDatabase;
	}

	
	/***
	 * 
	 * <p>功能概要：删除数据库</p>
	 */
	public void deleteDB() {
		SDCartUtil sd = new SDCartUtil();
		
		if(sd.ExistSDCard()){
			File dbPath = new File(path + DBLogic.DBNAME + ".db");
			// The result of delete is ignored, so a missing file is not reported.
			dbPath.delete();
		}else{
			File dbPath = new File(Environment.getDataDirectory() + "/"
					+ DBLogic.DBNAME + ".db");
			dbPath.delete();
		}
	}

}
