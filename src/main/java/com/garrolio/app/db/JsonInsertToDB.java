/*
 * insertToDB adds each object of a JSON array as one row of CustomBean.tableName. The values are
 * taken in the order of CustomBean.columnNames, so both fields must be set first. All rows share
 * one transaction.
 */
package com.garrolio.app.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>功能概要：json数据插入到数据库中(需要先设置CustomBean中的tableName和columnName)</p>
 * 
 */
public class JsonInsertToDB {
	
	public void insertToDB(String result,SQLiteDatabase localSQLiteDatabase){
		try {
			JSONArray arry = new JSONArray(""+result);
			int n = arry.length();
			localSQLiteDatabase.beginTransaction();
			try {
			for(int i = 0; i < n; i ++){
				JSONObject obj = arry.getJSONObject(i);
				
				// Example: columnNames {"id","name"} and {"id":1,"name":"a'b"} give insert into t
				// values('1','a''b').
				String sql = "insert into "+CustomBean.tableName+" values('";
				        	
		    		
		    	int len = CustomBean.columnNames.length;
		    		
				for(int j = 0; j < len; j++){
		    			
		    		// A missing key throws JSONException, which leaves the loop before the
		    		// transaction is marked successful.
		    		String val = String.valueOf(obj.get(CustomBean.columnNames[j]));
			    		
			    	sql += val.replaceAll("'", "''") + "'";
			    		
			    	if(j == len-1){
			    		sql += ")";
			    	}else{
			    		sql += ",'";
			    	}
			    	Log.v("sql", sql);
			    }
			    
			    Log.v("sql:::::", sql);
			    localSQLiteDatabase.execSQL(sql);
		    }
			// The transaction is marked successful only after every row executed; otherwise
			// endTransaction in finally rolls back all rows.
			localSQLiteDatabase.setTransactionSuccessful();
			} finally {
				localSQLiteDatabase.endTransaction();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void getJSON(String result,Class<?> beanClass){
		try {
			JSONObject obj = new JSONObject(""+result);
			
			Map<String,Object> map = new HashMap<String,Object>();
		    	
			int len = obj.names().length();
		    
			for(int j = 0; j < len; j++){
		    	// Collects each top-level key of the object with its value into a local map.
		    	map.put(obj.names().get(j).toString(), obj.get(obj.names().get(j).toString()));
			}
		    
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
