/*
 * Turns every row of a query cursor into a new bean of the given class. Each row is packed into a
 * map from column name to string value, and ReflectMatch.setValue fills the bean from that map.
 * The cursor is closed before the list is returned.
 */
package com.garrolio.app.db;

import android.database.Cursor;
import android.util.Log;

import com.garrolio.app.netutil.ReflectMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * <p>功能概要 将根据数据库的查询结果，封装成list</p>
 * 
 */
public class DBToBeanList<Bean>{
	
	
	/***
	 * 
	 * <p>功能概要：返回一个bean列表，根据查询结果</p>
	 * @param cursor
	 * @param beanClass
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Bean> getBeans(Cursor cursor,Class<?> beanClass){
		List<Bean> beans = new ArrayList<Bean>();
		Object bean;
		
		// A null or empty cursor yields an empty list.
		if(cursor != null && cursor.getCount() > 0){
			while(cursor.moveToNext()){
				try {
					// newInstance needs an accessible no-argument constructor; if it fails, the
					// row is logged and skipped.
					bean = beanClass.newInstance();
					Map<String, Object> map = new HashMap<String, Object>();

					int len = cursor.getColumnCount();

					for (int j = 0; j < len; j++) {
						
						// Every column is read with getString, so the beans get string values
						// whatever the column type.
						map.put(cursor.getColumnName(j), cursor.getString(cursor
								.getColumnIndex(cursor.getColumnName(j))));
						Log.v("namesss:", "---" + cursor.getColumnName(j));
						Log.v("Values", "---" + cursor.getString(cursor.getColumnIndex(cursor.getColumnName(j))));
					}
					
					new ReflectMatch().setValue(bean, map);
					
					beans.add((Bean) bean);
					
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(cursor != null){
			// The cursor is closed here, so callers must not use it after this call.
			cursor.close();
		}
		return beans;
	}
}
