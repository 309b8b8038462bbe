/*
 * Posts a JSON object as text to a URL through HttpClientUtil and parses the reply body into a new
 * JSONObject.
 */
package com.garrolio.app.service;

import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以JSON方式向服务器提交数据，并解析服务器返回的JSON
 */
public class JSONParser {

	/**
	 * 把 params 以JSON提交到 url，返回服务器回复的JSON对象；
	 * 提交或解析失败时返回传入的 params 本身（调用者用 == 判断是否失败）
	 */
	public JSONObject getJSONWithPostFromUrl(String url, JSONObject params) {
		HttpResultObject<String> resultObject = new HttpClientUtil().PostJSONHttp(url, params.toString());
		if (resultObject == null || !resultObject.isConnection()) {
			return params;
		}
		try {
			// A reply that is not a JSON object makes this constructor throw JSONException, which
			// also ends in returning params.
			return new JSONObject(resultObject.getResult(""));
		} catch (JSONException e) {
			e.printStackTrace();
			return params;
		}
	}
}
