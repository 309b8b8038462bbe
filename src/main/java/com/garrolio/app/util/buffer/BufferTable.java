/*
 * Keeps cached responses in a SQLite table of four TEXT columns, with one row per URL. Each
 * instance opens a connection in its constructor, and get, insert and clear close it when they
 * finish. An instance therefore serves a single operation, and later calls on it do nothing. get
 * and insert create the table on demand before touching it.
 */
package com.garrolio.app.util.buffer;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.ProjectConfig;

import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class BufferTable{
		
	 /**
	  * Static and shared: the constructor overwrites it with the per-member name, so sql() and
	  * other static users see "news" only until the first instance is built.
	  */
	 public static String TableName="news";	 

	 public static  String addtime = "addtime";
	 public static  String url = "url";	 
	 public static  String content =  "content";
	 public static  String system_id =  "system_id";
	
	 /**
	  * This order matches the table definition in sql(), and the positional values(?,?,?,?) in
	  * insert depends on it.
	  */
	 public static final String[] columnNames = {addtime,url,content,system_id};

	 private SQLiteDatabase localSQLiteDatabase=null;

	 
	 public BufferTable(){
		 TableName = "buffer_"+ProjectConfig.DEFAULT_MEMBER_ID;
		 localSQLiteDatabase = new DBLogic().getConnect(localSQLiteDatabase);
	 }
	 
	 public static String sql() {
	    	String str = "create table if not exists "+TableName+"(";
	    		str += columnNames[0] + " TEXT,";
	    		str += columnNames[1] + " TEXT,";
	    		str += columnNames[2] + " TEXT,";
	    		str += columnNames[3] + " TEXT)";
	    	return str;
	    }
	    
	    public void existsTable(SQLiteDatabase localSQLiteDatabase){
	    	localSQLiteDatabase.execSQL(sql());
	    }
	    
	    public void createIndex(SQLiteDatabase paramSQLiteDatabase)
	    {
	    	// The index name is the table name with "index" appended, and it covers addtime.
	    	String str="create index if not exists "+TableName+"index on "+TableName+"("+columnNames[0]+")";
	    	paramSQLiteDatabase.execSQL(str);
	    }
	  
	    public void close()
	    { 	   
	      if (localSQLiteDatabase != null)
	      {
	    	  localSQLiteDatabase.close();
	    	  localSQLiteDatabase=null;
	      }
	    }
	    
		 public List<BufferObject> get(String url) {
				List<BufferObject> list = null;
				// Returns null, not an empty list, when no connection was opened.
				if (localSQLiteDatabase != null) {
					 existsTable(localSQLiteDatabase);
					 String str="select * from "+TableName+" where "+columnNames[1]+"=?";
					 Cursor localCursor  = this.localSQLiteDatabase.rawQuery(str, new String[] { String.valueOf(url) });
					 DBToBeanList<BufferObject> bcu=new DBToBeanList<BufferObject>();
					 list = bcu.getBeans(localCursor, BufferObject.class);
					 localCursor.close();
					 close();
			}		
				 return list;
			}
		 
		 public boolean insert(BufferObject paramSessionModel)
		     {
		 	if (this.localSQLiteDatabase != null)
		 	{
		 	  try
		 	  {
		 	   this.localSQLiteDatabase.beginTransaction();
		 	   existsTable(localSQLiteDatabase);
		 	   createIndex(localSQLiteDatabase);
		 	   
		 	   // The table has no unique key, so deleting any row with this URL first is what
		 	   // keeps at most one row per URL.
		 	   localSQLiteDatabase.execSQL("delete from " +TableName+ " where " +columnNames[1]+ "=?",
		 	   		new Object[] { paramSessionModel.getUrl() });
		 	   String sql = "replace into " +TableName+ " values(?,?,?,?)";   //replace into
		 	   localSQLiteDatabase.execSQL(sql, new Object[] {
		 	   		paramSessionModel.getAddtime(),
		 	   		paramSessionModel.getUrl(),
		 	   		paramSessionModel.getContent(),
		 	   		paramSessionModel.getSystem_id() });
		 	   Log.e("buffer_",sql);
		 	   // The transaction is marked successful only after both statements ran. On
		 	   // SQLException the catch returns false, and the finally still ends the transaction,
		 	   // rolling it back, and closes the connection.
		 	   this.localSQLiteDatabase.setTransactionSuccessful();
		 	  }
		 	  catch (SQLException localSQLException)
		 	  {
		 	   localSQLException.printStackTrace();
		 	   Log.e("buffer_",localSQLException.getMessage());
		 	   Log.e("com.daldeto.app.luwei.model.buffer_", "insert list err!");
		 	   return false;
		 	  }
		 	  finally
		 	  {
		 	   this.localSQLiteDatabase.endTransaction();
		 	   close();
		 	  }
		 	  return true;
		 	}
		 	return false;
		     }
				 
		 public void clear(){
			 if (localSQLiteDatabase != null) {
				String str="delete from "+TableName;
				localSQLiteDatabase.execSQL(str);
				close();
			 }
		 }
	
}
