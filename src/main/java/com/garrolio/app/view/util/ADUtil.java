/*
 * Static helpers for the screens. Emptiness checks are delegated to StringUtil, and the JSON
 * probes answer false or "" instead of throwing. It also matches email format and turns epoch
 * numbers into readable time text.
 */
package com.garrolio.app.view.util;

import com.garrolio.app.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>功能概要：常用的字符串、json判断工具</p>
 * 
 */
public final class ADUtil {

	/** 邮箱格式 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private ADUtil() {
	}

	/***
	 * 
	 * <p>功能概要：判断字符串是否为空，null、""、"null"都算空</p>
	 * @param str
	 * @return
	 */
	public static boolean isNull(String str) {
		return StringUtil.isNull(str);
	}

	/***
	 * 
	 * <p>功能概要：判断字符串是否为json数组</p>
	 * @param json
	 * @return
	 */
	public static boolean isJsonArray(String json) {
		// The quick "[" test rejects objects and plain text before a full parse is attempted.
		if (isNull(json) || !json.trim().startsWith("[")) {
			return false;
		}
		try {
			new JSONArray(json);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/***
	 * 
	 * <p>功能概要：判断json对象中是否包含key</p>
	 * @param key
	 * @param json
	 * @return
	 */
	public static boolean hasJsonKey(String key, String json) {
		if (isNull(json)) {
			return false;
		}
		try {
			return new JSONObject(json).has(key);
		} catch (JSONException e) {
			return false;
		}
	}

	/***
	 * 
	 * <p>功能概要：取json对象中key对应的值（数组、对象返回其json文本），取不到返回""</p>
	 * @param key
	 * @param json
	 * @return
	 */
	public static String getJSONObjectValue(String key, String json) {
		if (isNull(json)) {
			return "";
		}
		try {
			JSONObject object = new JSONObject(json);
			// True for both an absent key and a JSON null, so callers get "" in either case.
			if (object.isNull(key)) {
				return "";
			}
			// Nested arrays and objects come back as their JSON text through toString.
			return object.get(key).toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/***
	 * 
	 * <p>功能概要：判断是否为邮箱地址</p>
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		if (isNull(email)) {
			return false;
		}
		// Leading or trailing spaces do not cause a mismatch.
		return EMAIL.matcher(email.trim()).matches();
	}

	/***
	 * 
	 * <p>功能概要：将时间戳（秒或毫秒）转换为日期文本，不是时间戳时原样返回</p>
	 * @param time
	 * @return
	 */
	public static String getData(String time) {
		if (isNull(time)) {
			return "";
		}
		long value;
		try {
			value = Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return time;
		}
		// 10位左右的为秒
		if (value < 100000000000L) {
			// Values below 100000000000 are taken as seconds, so 1500000000 becomes 1500000000000
			// ms. A 13-digit millisecond value is used unchanged.
			value = value * 1000;
		}
		// Formatted in the device's default time zone. A new formatter is built on each call, so
		// no formatter is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value));
	}
}
