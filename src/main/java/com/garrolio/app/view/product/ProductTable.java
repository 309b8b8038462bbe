/*
 * Caches product rows for one menu in a local SQLite table named product_ plus the menu id, and
 * opens its connection in the constructor. get() reads every row into ProductObject beans, and
 * insert() replaces the whole table inside a transaction. Both create the table first if needed
 * and close the connection when done; after that the field is null and further calls do nothing.
 * The table name is static, so the most recently constructed instance decides which table every
 * instance and sql() use.
 */
package com.garrolio.app.view.product;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.BeanInsertToDBUtil;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class ProductTable {
	/**
	 * Static yet assigned by the constructor, so it holds the name from the latest ProductTable
	 * created; e.g. new ProductTable("7") sets it to product_7 for all instances.
	 */
	public static String TableName="product";
	public static String ID="ID";
	public static String topic="topic";
	public static String price="price";
	public static String cid="cid";
	public static String source="source";
	public static String addTime="addTime";
	public static String video="video";
	public static String pic="pic";
	public static String img="img";
	public static String commend="commend";
	public static String uname="uname";
	public static String hits="hits";
	public static String status="status";
	public static String subtitle="subtitle";
	public static String content="content";
	public static String isCollection="isCollection";
	public static String proNum="proNum";  
	public static String gl_product_id="gl_product_id";
	public static String cartId="cartId";
	
	/**
	 * The order here must match the column order built in sql(), since it is also handed to
	 * BeanInsertToDBUtil for positional inserts; adding a column means changing both.
	 */
	public final static String[] columnNames = {
		ID, 
		topic, 
		price, 
		cid, 
		source, 
		addTime, 
		video, 
		pic, 
		img, 
		commend,
		uname, 
		hits, 
		status, 
		subtitle, 
		content, 
		isCollection, 
		proNum, 
		gl_product_id, 
		cartId
	};
	/**
	 * Set to null by close(), and every method checks for null first, so one instance serves a
	 * single get() or insert().
	 */
	private SQLiteDatabase localSQLiteDatabase = null;
	public ProductTable(String menu_id){
		this.TableName="product_"+menu_id;
		localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	}
	

	/**
	 * Builds the DDL from columnNames by index, and every column is VARCHAR, including ID, price
	 * and hits; "if not exists" makes repeated calls harmless.
	 */
	public static String sql() {
		String str = "";
		str = "create table if not exists " + TableName + "(";
		str += columnNames[0] + " VARCHAR(20),";
		str += columnNames[1] + " VARCHAR(200),";
		str += columnNames[2] + " VARCHAR(10),";
		str += columnNames[3] + " VARCHAR(10),";
		str += columnNames[4] + " VARCHAR(100),";
		str += columnNames[5] + " VARCHAR(20),";
		str += columnNames[6] + " VARCHAR(100),";
		str += columnNames[7] + " VARCHAR(100),";
		str += columnNames[8] + " VARCHAR(100),";
		str += columnNames[9] + " VARCHAR(50),";
		str += columnNames[10] + " VARCHAR(200),";
		str += columnNames[11] + " VARCHAR(10),";
		str += columnNames[12] + " VARCHAR(10),";
		str += columnNames[13] + " VARCHAR(200),";
		str += columnNames[14] + " VARCHAR(500),";
		str += columnNames[15] + " VARCHAR(10),";
		str += columnNames[16] + " VARCHAR(10),";
		str += columnNames[17] + " VARCHAR(20),";
		str += columnNames[18] + " VARCHAR(20))";
	
		return str;
	}
	public void existsTable(SQLiteDatabase localSQLiteDatabase){
		
		localSQLiteDatabase.execSQL(sql());
		
	}
	/**
	 * Returns null when the connection is missing, e.g. on a second call after close(); otherwise
	 * it maps every row of the table to a ProductObject.
	 */
	public List<ProductObject> get(){
		List<ProductObject> menuList=null;
		if (localSQLiteDatabase != null) {
			
			existsTable(localSQLiteDatabase);
			String sql = "select * from "+TableName;
			Cursor localCursor = localSQLiteDatabase.rawQuery(sql, null);
			DBToBeanList<ProductObject> dbtobean=new DBToBeanList<ProductObject>();
			menuList=dbtobean.getBeans(localCursor,ProductObject.class);
			localCursor.close();
			close();
		}
		return menuList;
	}
	/**
	 * Replaces the table contents by deleting all rows and writing each item, all in one
	 * transaction, so an SQLException rolls back the delete too and false is returned.
	 */
	public boolean insert(List<ProductObject> menus) {
		boolean flag = false;
		if (localSQLiteDatabase != null) {
			try {
				localSQLiteDatabase.beginTransaction();
				existsTable(localSQLiteDatabase);
				clear();
				for (ProductObject menu : menus) {
					BeanInsertToDBUtil<ProductObject> bitd=new BeanInsertToDBUtil<ProductObject>();
					bitd.setColumn(columnNames);
					String headsql="insert into "+TableName+" values('";
					bitd.setSql(headsql);
					String sql = bitd.inserToDB(menu);
				
					// Items for which the helper builds no statement are skipped rather than
					// failing the batch.
					if (sql != null) {
						localSQLiteDatabase.execSQL(sql);
					}
				}
				localSQLiteDatabase.setTransactionSuccessful();
				flag = true;
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e("productTable", e.getMessage());
				Log.e("com.daldeto.app.luwei.model.aboutTable", "insert list err!");
			} finally {
				// Unless setTransactionSuccessful has run, ending the transaction rolls back the
				// clear and any inserts; the connection is closed either way.
				localSQLiteDatabase.endTransaction();
				close();
			}
		}
		return flag;

	}

	/**
	 * Has no transaction of its own, so when insert() calls it the delete belongs to insert's
	 * transaction.
	 */
	public void clear() {
		if (localSQLiteDatabase != null) {
			String sql = "delete from " + TableName;
			localSQLiteDatabase.execSQL(sql);

		}

	}

	public void close(){
		if (localSQLiteDatabase != null) {
			localSQLiteDatabase.close();
			localSQLiteDatabase=null;
		}

	}
}
