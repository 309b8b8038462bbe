/*
 * Loads a page of news for one style, either from the server or from local tables, and keeps the
 * latest headline and series lists for later getters. A constructor fixes the request URL.
 * getResultFromHttp fetches and parses the reply and rewrites the local tables, while
 * getResultFormDB reads those tables first and goes to the network only when the stored normal
 * list is empty or null. getSeriesObjects returns null until one of the two loads has filled it,
 * and getHeadList falls back to the headline table when no load has run.
 */
package com.garrolio.app.view.news;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsModel {

	/**
	 * These keys name both the JSON fields in the reply and the table suffixes, so the commend
	 * list is stored in table newscommend and the normal list in newsnormal.
	 */
	private static final String commend = "commend";
	private static final String normal = "normal";
	private static final String series = "series";

	private List<NewsObject> headLists;
	private List<SeriesObject> seriesObjects;

	private String urlString;
	private String styleString = "";

	/**
	 * Requests the first page, starting at position 0.
	 */
	public NewsModel(String styleID, int pageSize) {
		styleString = styleID;
		this.urlString = HttpConnectionContent.listUrlString(styleID, 0, pageSize);
	}

	public NewsModel(String styleID, int position, int pageSize, String seriesId) {
		styleString = styleID;
		this.urlString = HttpConnectionContent.listUrlString(styleID, seriesId,
				position, pageSize);
	}

	public NewsModel(String styleID, int position,  String seriesId) {
		styleString = styleID;
		this.urlString = HttpConnectionContent.listUrlString(styleID, seriesId,
				position, HttpConnectionContent.PAGE_SIZE);
	}

	public HttpResultObject<List<NewsObject>> getResultFromHttp() {
		HttpResultObject<List<NewsObject>> results = new HttpResultObject<List<NewsObject>>();
		HttpResultObject<String> resultObject = new HttpClientUtil()
				.PostHttp(urlString);
		if (resultObject.isConnection()) {
			try {
				JSONObject jsonObject = new JSONObject(resultObject
						.getResult(""));
				String headJsonString = jsonObject.getString(commend);
				String listJsonString = jsonObject.getString(normal);
				String seriesJsonString = jsonObject.getString(series);
				
				List<NewsObject> result = new JsonToBeanUtil<NewsObject>()
						.getJSONs(listJsonString, NewsObject.class);
				headLists = new JsonToBeanUtil<NewsObject>().getJSONs(
						headJsonString, NewsObject.class);
				seriesObjects = new  JsonToBeanUtil<SeriesObject>().getJSONs(seriesJsonString, SeriesObject.class);

				// Storage failures are ignored so the parsed list still reaches the caller, but
				// any NewsTable or SeriesTable error skips the writes after it.
				try {
					NewsTable headTable = new NewsTable(commend);
					headTable.insert(headLists);

					NewsTable productTable = new NewsTable(normal);
					productTable.insert(result);
					
					SeriesTable seriesTable = new SeriesTable(styleString);
					seriesTable.insert(seriesObjects);
				} catch (Exception e) {

				}
				results.setConnectionResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			results.setError(resultObject.getErrorCode(),
					resultObject.getErrorInfo());
		}
		return results;
	}

	public List<SeriesObject> getSeriesObjects() {
		return seriesObjects;
	}

	public List<NewsObject> getHeadList() {
		if (headLists == null) {
			NewsTable headTable = new NewsTable(commend);
			headLists = headTable.get();
		}
		return headLists;
	}

	public HttpResultObject<List<NewsObject>> getResultFormDB() {
		HttpResultObject<List<NewsObject>> results = new HttpResultObject<List<NewsObject>>();
		NewsTable productTable = new NewsTable(normal);
		List<NewsObject> result = productTable.get();
		if (result != null && result.size() > 0) {
			results.setConnectionResult(result);
			SeriesTable seriesTable = new SeriesTable(styleString);
			seriesObjects = seriesTable.get();
			NewsTable headTable = new NewsTable(commend);
			headLists = headTable.get();
		} else {
			results = getResultFromHttp();
		}
		return results;
	}
}
