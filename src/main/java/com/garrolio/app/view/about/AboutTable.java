/*
 * Maps the about record to a SQLite table of eight text columns. Each instance opens a connection
 * through DBLogic in its constructor, and get and insert close it when they finish, so one
 * instance serves one such call and a new AboutTable is needed for the next, as AboutModel does.
 * Both calls first create the table if it is absent, and insert replaces all rows inside one
 * transaction.
 */
package com.garrolio.app.view.about;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrolio.app.db.DBLogic;
import com.garrolio.app.db.DBToBeanList;

import java.util.List;

public class AboutTable {
/**
 * 关于
 */
 private SQLiteDatabase localSQLiteDatabase = null;
 /**
  * Column names, also used as ContentValues keys; sql() reads columnNames by position, so their
  * order fixes each column's declared size.
  */
 public static final String content ="content";
 public static final String website = "website";
 public static final String phone = "phone";
 public static final String title = "title";
 public static final String txtarea = "txtarea";
 public static final String txtlatitude = "txtlatitude";
 public static final String txtLongitude = "txtLongitude";
 public static final String pic = "pic";
 public static final String TableName = "about";
 public static final String[] columnNames = { 
   content,
   website,
   phone,
   title,
   txtarea,
   txtlatitude, 
   txtLongitude,
   pic
   };

 /**
  * Builds "create table if not exists about(content VARCHAR(500),website VARCHAR(100),...,pic
  * VARCHAR(500))", with no comma after the last column.
  */
 public static String sql()
 {
   String tmpSQL = "create table if not exists about(";
   tmpSQL = tmpSQL + columnNames[0] + " VARCHAR(500)," ;
   tmpSQL = tmpSQL + columnNames[1] + " VARCHAR(100)," ;
   tmpSQL = tmpSQL + columnNames[2] + " VARCHAR(20)," ;
   tmpSQL = tmpSQL + columnNames[3] + " VARCHAR(50)," ;
   tmpSQL = tmpSQL + columnNames[4] + " VARCHAR(200)," ;
   tmpSQL = tmpSQL + columnNames[5] + " VARCHAR(20)," ;
   tmpSQL = tmpSQL + columnNames[6] + " VARCHAR(20)," ;
   tmpSQL = tmpSQL + columnNames[7] + " VARCHAR(500)" ;
   tmpSQL = tmpSQL + ")";
   return tmpSQL;
 }

 /**
  * Safe to repeat because of "if not exists", so both get and insert call it on every use.
  */
 public void existsTable(SQLiteDatabase paramSQLiteDatabase)
 {
   paramSQLiteDatabase.execSQL(sql());
 }

 public AboutTable()
 {
   DBLogic paramDBLogic = new DBLogic();
   // The connection may come back null, in which case get returns null and insert returns false.
   this.localSQLiteDatabase = paramDBLogic.getConnect(this.localSQLiteDatabase);
 }

 /**
  * Setting the field to null makes any later get or insert on this instance skip the database.
  */
 public void close()
 {
   if (this.localSQLiteDatabase != null) {
     this.localSQLiteDatabase.close();
     this.localSQLiteDatabase = null;
   }
 }
 
 public List<AboutObject> get()
 {

   List aboutList = null;

   if (this.localSQLiteDatabase != null) {
     existsTable(this.localSQLiteDatabase);

     String sql = "select * from about";
     Cursor cursor = this.localSQLiteDatabase.rawQuery(sql, null);
     DBToBeanList dtb = new DBToBeanList();
     // Each cursor row is turned into an AboutObject by DBToBeanList.
     aboutList = (List)dtb.getBeans(cursor, AboutObject.class);
     cursor.close();
     // Closes the connection, so this instance can serve no further call.
     close();
   }
   return aboutList;
 }

 public boolean insert(List<AboutObject> beans)
 {
   boolean result = false;
   if (this.localSQLiteDatabase != null) {
     try {
       // The delete and all the inserts commit together; on SQLException the transaction ends
       // without being marked successful, so the old rows remain.
       this.localSQLiteDatabase.beginTransaction();

       existsTable(this.localSQLiteDatabase);
       // Removes every row first, so the table then holds only the given beans.
       clear();
       for (AboutObject object : beans) {
         if (object == null) {
           continue;
         }
         ContentValues values = new ContentValues();
         values.put(content, object.getContent());
         values.put(website, object.getWebsite());
         values.put(phone, object.getPhone());
         values.put(title, object.getTitle());
         values.put(txtarea, object.getTxtarea());
         values.put(txtlatitude, object.getTxtlatitude());
         values.put(txtLongitude, object.getTxtLongitude());
         values.put(pic, object.getPic());
         // insertOrThrow raises SQLException on failure, which jumps to the catch and skips the
         // commit.
         this.localSQLiteDatabase.insertOrThrow(TableName, null, values);
       }
       this.localSQLiteDatabase.setTransactionSuccessful();
       result = true;
     } catch (SQLException e) {
       e.printStackTrace();
       Log.e("com.daldeto.app.luwei.model.aboutTable", "insert list err!" + e.toString());
     } finally {
         // endTransaction commits only if setTransactionSuccessful ran; close then releases the
         // connection in both outcomes.
         this.localSQLiteDatabase.endTransaction();
         close();
     }
   }

   return result;
 }
 /**
  * Runs no transaction of its own and does not close the connection; within insert it relies on
  * the transaction already begun.
  */
 public void clear()
 {
   if (this.localSQLiteDatabase != null) {
     String str = "delete from about";
     this.localSQLiteDatabase.execSQL(str);
   }
 }
}
