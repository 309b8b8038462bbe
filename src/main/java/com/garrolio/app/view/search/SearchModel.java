/*
 * Turns a menu id and search text, plus an optional series id and date range, into a search URL,
 * each constructor using the matching HttpConnectionContent.searchUrlString overload, and then
 * runs that search.
 */
package com.garrolio.app.view.search;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel {

    private String urlString;
	private static final String normal = "normal";

	public SearchModel(String MenuId, String SeriesId,
			String startTime, String endTime, String searchStr) {
		urlString = HttpConnectionContent.searchUrlString(MenuId, searchStr,
				SeriesId,startTime, endTime);
	}
	
	public SearchModel(String MenuId, String SeriesId, String searchStr) {
		urlString = HttpConnectionContent.searchUrlString(MenuId, searchStr,
				SeriesId);
	}
	
	public SearchModel(String MenuId, String startTime, String endTime, String searchStr) {
		urlString = HttpConnectionContent.searchUrlString(MenuId, searchStr,
				startTime, endTime);
	}
	
	public SearchModel(String MenuId, String searchStr) {
		urlString = HttpConnectionContent.searchUrlString(MenuId, searchStr);
	}

	
	/**
	 * Posts to the built URL and returns the string under the "normal" key of the JSON reply; it
	 * returns null when the connection fails or the reply cannot be read as JSON holding that key.
	 */
	public String startSearch()
	{
		String result = null;
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		HttpResultObject<String> resultObject = httpClientUtil.PostHttp(urlString);
		if(resultObject.isConnection())
		{
			try {
				JSONObject jsonObject = new JSONObject(resultObject.getResult(""));
				result = jsonObject.getString(normal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
