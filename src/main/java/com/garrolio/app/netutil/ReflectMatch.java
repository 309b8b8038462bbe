/*
 * Fills a bean from a map by matching each key, ignoring case, to a field name and calling that
 * field's one-argument public setter with the value converted to the setter's parameter type.
 * getSetters builds the table from lowercase names to setters by walking the class and its
 * superclasses, and convert does the type coercion. Null keys, null or JSONObject.NULL values,
 * unknown names and values that cannot be converted are skipped. An exception from one setter is
 * printed and the loop continues.
 */
package com.garrolio.app.netutil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用反射把Map中的值按字段名(不区分大小写)通过set方法填入javaBean
 */
public class ReflectMatch {

	/**
	 * 将map中的值设置到bean中
	 * 
	 * @param bean
	 *            要填充的javaBean
	 * @param values
	 *            key为字段名(不区分大小写)，value为json的值或数据库中的字符串
	 */
	public void setValue(Object bean, Map<String, Object> values) {
		if (bean == null || values == null) {
			return;
		}
		// 小写字段名 -> set方法
		Map<String, Method> setters = getSetters(bean.getClass());
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			if (entry.getKey() == null || value == null || value == JSONObject.NULL) {
				continue;
			}
			Method setter = setters.get(entry.getKey().toLowerCase());
			if (setter == null) {
				continue;
			}
			try {
				Object arg = convert(value, setter.getParameterTypes()[0]);
				if (arg != null) {
					setter.invoke(bean, arg);
				}
			} catch (Exception e) {
				// 单个值出错不影响其他值
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取得bean中各字段对应的public set方法
	 */
	private Map<String, Method> getSetters(Class<?> beanClass) {
		Map<String, Method> setters = new HashMap<String, Method>();
		// getMethods returns public methods, including inherited ones.
		Method[] methods = beanClass.getMethods();
		// The subclass is walked first, so its field wins over a same-named superclass field
		// through the containsKey check.
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				String fieldName = field.getName();
				String key = fieldName.toLowerCase();
				if (setters.containsKey(key)) {
					continue;
				}
				// 优先 set + 首字母大写的字段名，其次不区分大小写
				String setterName = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
				Method found = null;
				for (Method method : methods) {
					if (method.getParameterTypes().length != 1
							|| !method.getName().equalsIgnoreCase(setterName)) {
						continue;
					}
					// An exact name wins; otherwise the first match ignoring case is kept. For
					// example, for field userId, setUserId is preferred over setUserid.
					if (found == null || method.getName().equals(setterName)) {
						found = method;
					}
				}
				if (found != null) {
					setters.put(key, found);
				}
			}
		}
		return setters;
	}

	/**
	 * 按set方法的参数类型转换值，不能转换时返回null
	 */
	private Object convert(Object value, Class<?> type) {
		// A value already of the parameter type is passed through unchanged.
		if (type.isInstance(value)) {
			return value;
		}
		String text = value.toString().trim();
		// String targets get the value's text, for example 12 becomes "12".
		if (type == String.class || type == CharSequence.class) {
			// 数字转文本，嵌套的JSONArray/JSONObject转为json文本
			return value.toString();
		}
		if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Number) {
				return ((Number) value).intValue() != 0;
			}
			// "true" or "1" gives TRUE and "false" or "0" gives FALSE; any nonzero Number is true;
			// other text returns null, so the setter is skipped.
			if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
				return Boolean.TRUE;
			}
			if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
				return Boolean.FALSE;
			}
			return null;
		}
		// Blank text gives null for numeric types.
		if (text.length() == 0) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			try {
				return Integer.valueOf(text);
			} catch (NumberFormatException e) {
				// For example, "3.7" fails Integer.valueOf and falls back to a truncated 3.
				return (int) Double.parseDouble(text);
			}
		}
		if (type == long.class || type == Long.class) {
			if (value instanceof Number) {
				return ((Number) value).longValue();
			}
			try {
				return Long.valueOf(text);
			} catch (NumberFormatException e) {
				return (long) Double.parseDouble(text);
			}
		}
		if (type == double.class || type == Double.class) {
			// Unparsable text throws here, and setValue catches it per entry.
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
		}
		if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
		}
		// Any other parameter type returns null, so that setter is never called.
		return null;
	}
}
