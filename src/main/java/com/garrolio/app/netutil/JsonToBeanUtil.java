/*
 * Converts JSON text into beans: getJSONs parses an array and builds one bean per element, getJSON
 * parses a single object. Each object's keys and values are copied into a map, a new instance of
 * the given class is made with its no-argument constructor, and both go to ReflectMatch.setValue.
 * Errors are printed and swallowed rather than thrown.
 */
package com.garrolio.app.netutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来将json对象转换为javaBean
 * 
 * @param <Bean>
 */
public class JsonToBeanUtil<Bean>
{
	/**
	 * 将String 转换为Bean集合
	 * 
	 * @param str
	 * @param object
	 *            Bean的Class
	 * @return
	 */
	public List<Bean> getJSONs(String str, Class<?> object)
	{
		List<Bean> lo = new ArrayList<Bean>();
		try
		{
			// A null str becomes the text "null", which fails to parse as an array, so an empty
			// list is returned.
			JSONArray items = new JSONArray("" + str);
			for (int i = 0, ee = items.length(); i < ee; i++)
			{
				// A non-object element throws JSONException, ending the loop; the beans built so
				// far are still returned.
				JSONObject item = items.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				try
				{
					// A failed instantiation skips only this element.
					@SuppressWarnings("unchecked")
					Bean b = (Bean) object.newInstance();
					for (int j = 0, ee1 = item.length(); j < ee1; j++)
						map.put(item.names().get(j).toString(), item.get(item.names().get(j).toString()));
					ReflectMatch rm = new ReflectMatch();
					rm.setValue(b, map);
					lo.add(b);
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return lo;
	}
	
	/**
	 **将String 转换为Bean
	 */
	@SuppressWarnings("unchecked")
	public Bean getJSON(String str, Class<?> object){
		Bean b=null;
			try {
				// A null or malformed str leaves b null.
				JSONObject item = new JSONObject("" + str);
				Map<String, Object> map = new HashMap<String, Object>();
				try
				{
					b = (Bean) object.newInstance();
					for (int j = 0, ee1 = item.length(); j < ee1; j++)
						map.put(item.names().get(j).toString(),
								item.get(item.names().get(j).toString()));
					ReflectMatch rm = new ReflectMatch();
					rm.setValue(b, map);
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
			} catch (JSONException e) { 
				e.printStackTrace();
			}
			return b;
	}
}
