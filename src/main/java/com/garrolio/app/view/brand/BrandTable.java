/*
 * Stores BrandObject beans in a local SQLite table whose column names and positional order come
 * from columnNames. Constructing an instance sets the shared static TableName to brand_ plus the
 * given suffix and opens a connection through DBLogic. sql() builds the create statement from
 * whatever TableName currently holds. get and insert each create the table if needed, do their
 * work and then close the connection. After that the instance holds no database, so later calls on
 * it return null or false.
 */
package com.garrolio.app.view.brand;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

/**
 *品牌表,与数据库匹配
 */
public class BrandTable {
	/**
	 * Static and overwritten by every constructor call, so sql(), get, insert and clear on all
	 * instances use the most recently set name.
	 */
	public static String TableName = "shop";                                       

	public static String ID = "ID";																	//编号          VARCHAR(20)
	public static String name = "topic";															//标题          VARCHAR(200)
	public static String address = "address";														//            VARCHAR(500)
	public static String cid  = "cid";																//栏目ID        VARCHAR(10)
	public static String picUrl  = "pic";															//缩略图        VARCHAR(200)
	public static String imgUrl  = "img";															//大图    		VARCHAR(200)
	public static String status  = "status";														//状态        	VARCHAR(20)
	public static String commend  = "commend";														//推荐原因      VARCHAR(200)
	public static String uname  = "uname";															//发布人        VARCHAR(100)
	public static String addTime  = "addTime";														//发布时间      VARCHAR(20)
	public static String source  = "source";														//来源          VARCHAR(20)
	public static String content  = "content";														//详细内容      VARCHAR(500)
	public static String isVip  = "isVip";															//是否VIP     	VARCHAR(10)
	public static String mobile  = "mobile";														//手机				VARCHAR(20)
	public static String phone  = "phone";															//电话				VARCHAR(20)
	public static String linkMan  = "linkMan";														//联系人			VARCHAR(20)
	public static String webUrl  = "webUrl";														//网址			VARCHAR(50)
	public static String content1  = "content1";													//介绍			VARCHAR(500)
	public static String hits  = "hits";														//			VARCHAR(10)
	public static String gl_company_id  = "gl_company_id";											//			VARCHAR(10)
	public static String txtlatitude  = "txtlatitude";												//			VARCHAR(20)
	public static String txtLongitude  = "txtLongitude";											//			VARCHAR(20)

	

	/**
	 * Order matters here: sql() assigns types by index, and insert emits values positionally in
	 * this order, so a column must sit at the same place in both.
	 */
	public static final String[] columnNames = { ID, name, address, cid ,picUrl,imgUrl,status,commend,uname,addTime,
													source,content,isVip,mobile,phone,linkMan,webUrl,content1,hits,gl_company_id,txtlatitude,txtLongitude};
	private SQLiteDatabase localSQLiteDatabase = null;
	public BrandTable(String tableString) {
		TableName="brand_"+tableString;
		localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	}

	public static String sql() {
		String sql = "create table if not exists " + TableName + "(";
		// ID is the primary key, so two beans with the same ID in one insert call make execSQL
		// throw. The whole batch, including the clear, then rolls back.
		sql = sql + columnNames[0] + " VARCHAR(20) PRIMARY KEY,";
		sql = sql + columnNames[1] + " VARCHAR(200),";
		sql = sql + columnNames[2] + " VARCHAR(500),";
		sql = sql + columnNames[3] + " VARCHAR(10),";
		sql = sql + columnNames[4] + " VARCHAR(200),";
		sql = sql + columnNames[5] + " VARCHAR(200),";
		sql = sql + columnNames[6] + " VARCHAR(20),";
		sql = sql + columnNames[7] + " VARCHAR(200),";
		sql = sql + columnNames[8] + " VARCHAR(100),";
		sql = sql + columnNames[9] + " VARCHAR(20),";
		sql = sql + columnNames[10] + " VARCHAR(20),";
		sql = sql + columnNames[11] + " VARCHAR(500),";
		sql = sql + columnNames[12] + " VARCHAR(10),";
		sql = sql + columnNames[13] + " VARCHAR(20),";
		sql = sql + columnNames[14] + " VARCHAR(20),";
		sql = sql + columnNames[15] + " VARCHAR(20),";
		sql = sql + columnNames[16] + " VARCHAR(50),";
		sql = sql + columnNames[17] + " VARCHAR(500),";
		sql = sql + columnNames[18] + " VARCHAR(10),";
		sql = sql + columnNames[19] + " VARCHAR(10),";
		sql = sql + columnNames[20] + " VARCHAR(20),";
		sql = sql + columnNames[21] + " VARCHAR(20))";
		return sql;
	}

	public void existsTable(SQLiteDatabase localSQLiteDatabase) {
		localSQLiteDatabase.execSQL(sql());
	}

	/**
	 * Returns every row mapped to BrandObject, or null when this instance's connection is already
	 * closed.
	 */
	public List<BrandObject> get( ) {
		List<BrandObject> menus = null;
		if (localSQLiteDatabase != null) {
			existsTable(localSQLiteDatabase);
			String sql = "select * from " + TableName;
			Cursor localCursor = localSQLiteDatabase.rawQuery(sql, null);
			menus = new DBToBeanList<BrandObject>().getBeans(localCursor,
					BrandObject.class);
			// The connection is closed here too, so each instance supports a single get or insert.
			localCursor.close();
			close();
		}
		return menus;
	}

	/**
	 * Replaces the table's contents with the given list: an empty list leaves the table empty, and
	 * any SQLException leaves the old rows and returns false.
	 */
	public boolean insert(List<BrandObject> menus) {
		boolean z = false;
		if (localSQLiteDatabase != null) {
			try {
				localSQLiteDatabase.beginTransaction();
				existsTable(localSQLiteDatabase);
				// The clear runs inside the transaction, so the old rows come back if a later
				// insert fails.
				clear();
				for (BrandObject menu : menus) {
					BeanInsertToDBUtil<BrandObject> bitd = new BeanInsertToDBUtil<BrandObject>();
					bitd.setColumn(columnNames);
					String sqlHead = "insert into " + TableName + " values('";
					bitd.setSql(sqlHead);
					// A null statement from BeanInsertToDBUtil skips that bean without failing the
					// batch.
					String sql = bitd.inserToDB(menu);
					if (sql != null)
						localSQLiteDatabase.execSQL(sql);

				}
				localSQLiteDatabase.setTransactionSuccessful();
				// The return inside try still runs finally, which commits through endTransaction
				// and then closes the database.
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("exhibitionTable", e.getMessage());
				Log.e("com.daldeto.app.luwei.model.exhibitionTable", "insert list err!");
			} finally {
				localSQLiteDatabase.endTransaction();
				close();
			}
		}
		// Reached after an SQLException or when the connection was already null; z is never set to
		// true.
		return z;
	}

	/**
	 * Deletes all rows of the current TableName. Called from insert, it joins that method's open
	 * transaction.
	 */
	public void clear() {
		if (this.localSQLiteDatabase != null) {
			String sql = "delete from " + TableName;
			this.localSQLiteDatabase.execSQL(sql);
		}
	}

	/**
	 * Nulling the reference after closing makes later get, insert, clear and close calls on this
	 * instance no-ops.
	 */
	public void close() {
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
			localSQLiteDatabase = null;
		}
	}

}
