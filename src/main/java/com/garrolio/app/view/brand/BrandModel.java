/*
 * Loads a brand list for one style from the server or from local tables. A constructor builds the
 * list URL from the style id, page offset and size, and optionally a series id. getResultFromHttp
 * parses the response's commend, normal and series arrays, caches them into BrandTable and
 * SeriesTable, and returns the normal list. getResultFormDB prefers the cached normal list and
 * falls back to the network when it is empty. A successful load fills headLists and seriesObjects
 * for the getters.
 */
package com.garrolio.app.view.brand;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandModel {
	private static final String commend = "commend";
	private static final String normal = "normal";
	private static final String series = "series";
	private String urlString;
	/**
	 * Used as the SeriesTable name, so series are cached per style.
	 */
	private String styleString = "";
	private List<SeriesObject> seriesObjects;
	private List<BrandObject> headLists;

	public BrandModel(String styleID, int pageSize) {
		styleString = styleID;
		// Always requests the first page, passing 0 as the position.
		urlString = HttpConnectionContent.listUrlString(styleID, 0, pageSize);
	}

	public BrandModel(String styleID, int position, int pageSize, String seriesID) {
		styleString = styleID;
		urlString = HttpConnectionContent.listUrlString(styleID, seriesID, position, pageSize);
	}
	
	public BrandModel(String styleID, int position, String seriesID) {
		styleString = styleID;
		// Same as the four-argument form, with HttpConnectionContent.PAGE_SIZE as the page size.
		urlString = HttpConnectionContent.listUrlString(styleID, seriesID, position, HttpConnectionContent.PAGE_SIZE);
	}

	public HttpResultObject<List<BrandObject>> getResultFromHttp() {
		HttpResultObject<List<BrandObject>> results = new HttpResultObject<List<BrandObject>>();
		HttpClientUtil client = new HttpClientUtil();
		
		HttpResultObject<String> resultObject = client.PostHttp(urlString);
		
		if (resultObject.isConnection()) {
			JSONObject Object;
			try {
				Object = new JSONObject(resultObject.getResult(""));
				// getString throws JSONException if any of the three keys is absent, which skips
				// both parsing and caching.
				String headJsonString = Object.getString(commend);
				String listJsonString = Object.getString(normal);
				String seriesJsonString = Object.getString(series);
				List<BrandObject> result = new JsonToBeanUtil<BrandObject>()
						.getJSONs(listJsonString, BrandObject.class);
				headLists = new JsonToBeanUtil<BrandObject>()
						.getJSONs(headJsonString, BrandObject.class);
				seriesObjects = new JsonToBeanUtil<SeriesObject>()
						.getJSONs(seriesJsonString, SeriesObject.class);
				// Cache writes are wrapped on their own so a database failure still returns the
				// freshly parsed list.
				try {
					new BrandTable(commend).insert(headLists);
					new BrandTable(normal).insert(result);
					new SeriesTable(styleString).insert(seriesObjects);
				} catch (Exception e) {
					// caching failures are ignored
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
	
	/**
	 * Null until one of the load methods has succeeded.
	 */
	public List<SeriesObject> getSeriesObjects(){
		return seriesObjects;
	}
	
	public List<BrandObject> getHeadList(){
		// Falls back to the cached commend table when no load has filled the list yet.
		if (headLists == null) {
			headLists = new BrandTable(commend).<BrandObject> get();
		}
		return headLists;
	}

	public HttpResultObject<List<BrandObject>> getResultFormDB() {
		HttpResultObject<List<BrandObject>> results = new HttpResultObject<List<BrandObject>>();
		BrandTable productTable = new BrandTable(normal);
		List<BrandObject> result = productTable.<BrandObject> get();
		// A cache hit needs at least one row; a null or empty normal table triggers a network
		// fetch, which also refreshes the cache.
		if (result != null && result.size() > 0) {
			results.setConnectionResult(result);
			seriesObjects = new SeriesTable(styleString).<SeriesObject>get();
			headLists = new BrandTable(commend).<BrandObject> get();
		} else {
			results = getResultFromHttp();
		}
		return results;
	}
}
