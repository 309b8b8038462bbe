/*
 * Caches a list of SupplyObj records in a per-user SQLite table whose name comes from the uid
 * passed to the constructor. Each instance opens one connection when it is built. get() and
 * insert() create the table if it is missing and close that connection when they finish, so an
 * instance serves a single read or write. insert() replaces all existing rows, and get() reads
 * them back through DBToBeanList.
 */
package com.garrolio.app.view.company;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;
import com.garrolio.app.view.supply.SupplyObj;

import java.util.List;

public class VipTable {
	/**
	 * Static and rewritten by every constructor, so sql(), get(), insert() and clear() all use the
	 * table of the most recently constructed instance.
	 */
	static public String TableName = "vip";
	static public String ID = "ID";
	static public String name = "topic";
	static public String cid = "cid";
	static public String source = "source";
	static public String vid = "vid";
	static public String imgUrl = "img";
	static public String price = "price";
	static public String commend = "commend";
	static public String uname = "uname";
	static public String addTime = "addTime";
	static public String content = "content";
	static public String hits = "hits";
	static public String is_ad = "is_ad";
	static public String mobile = "mobile";
	static public String status = "status";
	static public String subtitle = "subtitle";
	static public String content1 = "content1";
	static public String pic = "pic";
	static public String memberID = "memberID";
	static public String sort = "sort";

	/**
	 * The order here sets the column order in sql(). The insert statement lists no column names,
	 * so values from BeanInsertToDBUtil land by position and must follow this same order.
	 */
	static public final String[] columnNames = { ID, name, vid, cid, imgUrl,price,commend,
			uname, addTime,source,content,mobile,memberID,status,content1,hits,sort,is_ad,pic,subtitle };

	private SQLiteDatabase localSQLiteDatabase = null;

	public VipTable(String uid) {
		// For example, a uid of "42" gives the table name "vip_42".
		VipTable.TableName = "vip_" + uid;
		localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	}

	public static String sql() {
		String sql = "create table if not exists " + TableName + "(";
		// ID is the primary key, so two objects with the same ID in one insert() raise
		// SQLException and roll back the whole batch.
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

	public void existsTable(SQLiteDatabase db) {
		db.execSQL(this.sql());
	}

	/**
	 * 查询数据库，一条或多条数据
	 * 
	 * @return
	 */
	public List<SupplyObj> get() {
		List<SupplyObj> list = null;
		if (localSQLiteDatabase != null) {
			this.existsTable(localSQLiteDatabase);
			String sql = "select * from " + TableName ;

			Cursor cur = localSQLiteDatabase.rawQuery(sql, null);
			DBToBeanList<SupplyObj> db_bl = new DBToBeanList<SupplyObj>();
			// 创建对象
			list = db_bl.getBeans(cur, SupplyObj.class);
			cur.close();
			// The connection is released here and the field becomes null, so any further get() on
			// this instance returns null.
			close();
		}
		return list;
	}

	/**
	 * 插入数组
	 * 
	 * @param menus
	 * @return
	 */
	public boolean insert(List<SupplyObj> menus) {
		boolean bool = false;
		if (localSQLiteDatabase != null) {
			String sql;
			try {
				localSQLiteDatabase.beginTransaction();
				this.existsTable(localSQLiteDatabase);
				// The delete runs inside the transaction, so if a later insert fails, the old rows
				// come back on rollback.
				this.clear();
				for (SupplyObj menu : menus) {
					BeanInsertToDBUtil<SupplyObj> bitd = new BeanInsertToDBUtil<SupplyObj>();
					bitd.setColumn(VipTable.columnNames);
					sql = "insert into " + TableName + " values('" ;
					bitd.setSql(sql);
					sql = bitd.inserToDB(menu);
					// A null statement is skipped, and the rest of the batch continues.
					if (sql != null) {
						localSQLiteDatabase.execSQL(sql);
					}
				}
				localSQLiteDatabase.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
				bool = true;
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("exhibitionTable", e.getMessage());
				Log.e("com.daldeto.app.luwei.model.exhibitionTable",
						"insert list err!");
			} finally {
				// This commits only if setTransactionSuccessful was reached; otherwise it undoes
				// the delete and every insert.
				localSQLiteDatabase.endTransaction();
				close();
			}
		}
		return bool;
	}

	/**
	 * 清空表中的数据
	 */
	public void clear() {
		if (localSQLiteDatabase != null) {
			String sql = "delete from " + TableName ;
			localSQLiteDatabase.execSQL(sql);
		}
	}

	/**
	 * Once this runs, insert() returns false and get() returns null, because both check that the
	 * field is not null.
	 */
	public void close() {
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
			localSQLiteDatabase=null;
		}
	}
}
