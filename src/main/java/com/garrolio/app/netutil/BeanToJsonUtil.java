package com.garrolio.app.netutil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来将javaBean对象转换为JsonArray和JsonObject
 * 
 * @param <Bean>
 */
public class BeanToJsonUtil<Bean> {

	/**
	 * 将List<Bean>转换为JsonArray
	 * 
	 * @param list
	 *            泛型<Bean>集合对象
	 * @return JsonArray对象
	 */
	public JSONArray getJsons(List<Bean> list) {

		JSONArray mJsons = new JSONArray();
		// A bean whose conversion throws is logged and left out, so the array can be shorter than
		// the list. A bean with no readable fields yields a null entry.
		for (int i = 0; i < list.size(); i++) {
			try {
				mJsons.put(getJsonStringFromBean(list.get(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mJsons;
	}

	/**
	 * 将一个 JavaBean 对象转化为一个 JSONObject 对象
	 * 
	 * @param bean
	 *            要转化的类型为 JavaBean 的对象
	 * @return 转化出来的 JSONObject 对象，没有字段时为 null
	 * @throws Exception
	 *             如果转化出现的异常
	 */
	public static JSONObject getJsonStringFromBean(Object bean) throws Exception {
		JSONObject json = new JSONObject();
		Class<? extends Object> bc = bean.getClass();// 获取 bean 对象的
														// Class 对象
		if (bc != null) {
			Field[] fields = bc.getDeclaredFields();// 获取 bean 的所有字段
			for (Field f : fields) {
				String fieldName = f.getName();// 获取bean的字段名
				// 获取字段的 get 方法名和方法对象
				Method getterMethod;
				try {
					// Only a no-argument method named get plus the capitalized field name,
					// declared on this class itself, counts. Fields without one are skipped, so
					// isX getters and inherited getters are never used.
					getterMethod = bc.getDeclaredMethod(getGetterMethodName(fieldName));
				} catch (NoSuchMethodException e) {
					continue;
				}
				// 获取字段的 get 方法的返回值
				Object value = getterMethod.invoke(bean);
				if (value != null) {
					// 获取字段的 get 方法的返回值的类型的 Class 对象
					Class<? extends Object> rc = (Class<? extends Object>) getterMethod.getReturnType();
					if (rc.isPrimitive()) {
						// 如果是基本类型，直接存入
						json.put(fieldName, value);

					} else {
						// 如果不是基本类型，则先将其转化为相对应的类型，在存入
						json.put(fieldName, rc.cast(value));
					}
				} else { // 如果没有返回值，则设置值为空
					// A null getter result is written as an empty string, not as JSON null, so the
					// key is always present.
					json.put(fieldName, "");
				}
			}
			bc.getSuperclass();
		}
		// An object with no readable fields comes back as null, so callers must check before using
		// it.
		if (json.length() == 0)
			json = null;

		return json;
	}

	/**
	 * 获取方法名
	 * <p>
	 * 为根据bean的字段名获取相应的get方法名
	 * 
	 * @param fieldName
	 *            字段名
	 * @return get获取该字段的方法名
	 */
	private static String getGetterMethodName(String fieldName) {
		StringBuffer sb = new StringBuffer();
		sb.append("get");
		// Capitalizes only the first character, e.g. "userName" becomes "getUserName".
		sb.append(Character.toUpperCase(fieldName.charAt(0)));
		sb.append(fieldName.substring(1));
		return sb.toString();
	}

}
