/*
 * Loads a list of custom items and a separate head list, either from the network or from a local
 * table cache. getResultFromHttp posts to a URL built in the constructor and splits the JSON reply
 * into its commend and normal arrays. It stores each array in a table named from styleString plus
 * that key. getResultFormDB reads that cache first and falls back to the network only when the
 * normal table is empty.
 */
package com.garrolio.app.view.custom;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.SeriesObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomModel {
	private List<SeriesObject> seriesObjects;
	private String styleString = ""; //样式. menuID 或 hotID
	private String urlString;
	private List<CustomObject> headLists;
	private static final String commend = "commend";
	private static final String normal  = "normal";
	private static final String series  = "series";
	
	/**
	 * 由menuID构建Url与styleString
	 * @param styleID
	 * @param pageSize
	 */
	public CustomModel(String styleID, int pageSize ){
		this.styleString = styleID;
		// Always requests from offset 0.
		this.urlString = HttpConnectionContent.listUrlString(styleID, 0, pageSize);
	}
	
	/**
	 * 由menuID与seriesID构建Url与styleString
	 * @param styleID
	 * @param pageSize
	 */
	public CustomModel(String styleID, int position ,int pageSize,String seriesId ){
		this.styleString = styleID;
		this.urlString = HttpConnectionContent.listUrlString(styleID, seriesId, position, pageSize);
	}
	
	/**
	 * hotID构造
	 * @param hotID
	 * @param position
	 */
	public CustomModel(String hotID, int position, String seriesId){
		this.styleString = hotID;
		// Uses the shared PAGE_SIZE as the page size.
		this.urlString  = HttpConnectionContent.listUrlString(hotID, seriesId, position, HttpConnectionContent.PAGE_SIZE);
	}
	
	/**
	 * 由网络获取列表数据
	 * @return 
	 */
	public HttpResultObject<List<CustomObject>> getResultFromHttp(){
		HttpResultObject<List<CustomObject>> results = new HttpResultObject<List<CustomObject>>();
		HttpResultObject<String> resultObject = new HttpClientUtil().PostHttp(urlString);
		if (resultObject.isConnection()) {
			try {
				JSONObject Object;
				Object = new JSONObject(resultObject.getResult(""));
				String headJsonString = Object.getString(commend);
				String listJsonString = Object.getString(normal);
				List<CustomObject> result = new JsonToBeanUtil<CustomObject>().getJSONs(listJsonString, CustomObject.class);
				headLists = new JsonToBeanUtil<CustomObject>().getJSONs(headJsonString,CustomObject.class);
				// Cache writes are best-effort: any exception here is swallowed, so the parsed
				// list is still returned.
				try {
					new CustomTable(styleString+commend).insert(headLists);
					new CustomTable(styleString+normal).insert(result);
				} catch (Exception  e) {
				}
				results.setConnectionResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			results.setError(resultObject.getErrorCode(), resultObject.getErrorInfo());
		}
		return results;
	}
	
	public List<SeriesObject> getSeriesObjects() {
		return seriesObjects;
	}
	
	public List<CustomObject> getHeadList() {
		// Lazily reads the cached head list when no fetch has filled it yet.
		if (headLists == null) {
			headLists = new CustomTable(styleString+commend).get();
		}
		return headLists;
	}
	
	public HttpResultObject<List<CustomObject>> getResultFormDB() {
		HttpResultObject<List<CustomObject>> results = new HttpResultObject<List<CustomObject>>();
		CustomTable productTable = new CustomTable(styleString+normal);
		List<CustomObject> result = productTable.get();
		// A null or empty cached list, for example before any fetch has succeeded, triggers a
		// network fetch, which also refills both tables.
		if (result != null && result.size() > 0) {
			results.setConnectionResult(result);
			headLists = new CustomTable(styleString+commend).get();
		}else{
			results = getResultFromHttp();
		}
		return results;
	}
	
	

}
