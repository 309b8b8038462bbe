/*
 * Loads an exhibition category list. Each constructor builds the request address;
 * getResultFromHttp posts it, parses the "commend", "normal" and "series" arrays, and caches all
 * three in local tables. getResultFormDB reads the cache first and falls back to the network when
 * the normal list is empty. The head and series lists are kept in fields for the getters
 * afterwards.
 */
package com.garrolio.app.view.exhibition;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionModel {
	private String urlString;
	/**
	 * Suffix for the series cache table, so series are cached per category.
	 */
	private String styleString = "";
	private List<ExhibitionObject> headLists;
	private List<SeriesObject> seriesObjects;
	
	private static final String commend = "commend";
	private static final String normal = "normal";
	private static final String series = "series";
	 /**
	  * 根据分类id 获取列表 
	 * @param styleID
	 * @param pageSize
	 */
	public ExhibitionModel(String styleID,int pageSize) {
		styleString = styleID;
		// Always requests the first page, starting at position 0.
		urlString = HttpConnectionContent.listUrlString(styleID, 0, pageSize);
	}
	
	
	 /**
	 * @param styleID
	 * @param position
	 * @param pageSize
	 * @param seriesId
	 */
	public ExhibitionModel(String styleID, int position, int pageSize, String seriesId){
		styleString = styleID;
		urlString = HttpConnectionContent.listUrlString(styleID, seriesId, position,  pageSize);
	}
	
	
	 /**
	 * @param styleID
	 * @param position
	 * @param seriesId
	 */
	public ExhibitionModel(String styleID, int position, String seriesId){
		styleString = styleID;
		urlString = HttpConnectionContent.listUrlString(styleID, seriesId, position,  HttpConnectionContent.PAGE_SIZE);
	}
	
	/**
	 * 通过HttpClientUtil 执行网络连接获得数据
	 * @return
	 */
	public HttpResultObject<List<ExhibitionObject>> getResultFromHttp() {
		HttpResultObject<List<ExhibitionObject>>results = new HttpResultObject<List<ExhibitionObject>>();
		
		HttpResultObject<String> resultObject = new HttpClientUtil().PostHttp(urlString);
		// On a failed connection only the error code and text are copied; the result stays unset.
		if (resultObject.isConnection()) {
			try {
				// getString throws if any of the three keys is missing, so the whole parse is
				// abandoned and results carry neither data nor an error.
				JSONObject Object = new JSONObject(resultObject.getResult(""));
				String headJsonString = Object.getString(commend);//banner
                String listJsonString = Object.getString(normal);//普通列表
                String seriesJsonString = Object.getString(series);//系列
                JsonToBeanUtil<ExhibitionObject> toBeanUtil = new  JsonToBeanUtil<ExhibitionObject>();
                List<ExhibitionObject> result = toBeanUtil.getJSONs(listJsonString,ExhibitionObject.class);
                headLists = new  JsonToBeanUtil<ExhibitionObject>().getJSONs(headJsonString,ExhibitionObject.class);
                seriesObjects = new  JsonToBeanUtil<SeriesObject>().getJSONs(seriesJsonString,SeriesObject.class);
                // The cache writes have their own try, so a write failure still returns the parsed
                // list. Each insert replaces that table's rows; the commend and normal tables are
                // shared by all categories.
                try {
                	new ExhibitionTable(commend).insert(headLists);
    				new ExhibitionTable(normal).insert(result);
    				new SeriesTable(styleString).insert(seriesObjects);
				} catch (Exception e) {
					// 缓存写入失败时忽略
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
	

	/**
	 * Null until getResultFromHttp or getResultFormDB has run.
	 */
	public List<SeriesObject> getSeriesObjects(){
		return seriesObjects;
	}
	
	public List<ExhibitionObject> getHeadList(){
		// Falls back to the cached head list when no load has set it.
		if (headLists == null) {
			headLists = new ExhibitionTable(commend).get();
		}
		return headLists;
	}
	
	
	/**
	 * 从数据库中获取数据
	 * @return
	 */
	public HttpResultObject<List<ExhibitionObject>> getResultFormDB() {
		HttpResultObject<List<ExhibitionObject>> results = new HttpResultObject<List<ExhibitionObject>>();
		
		List<ExhibitionObject> result = new ExhibitionTable(normal).get();
		// A non-empty cached list wins; a null or empty one triggers a network load, which also
		// refills the cache.
		if (result != null && result.size() > 0) {
			results.setConnectionResult(result);
			
			seriesObjects = new SeriesTable(styleString).get();
			headLists = new ExhibitionTable(commend).get();
		}else {
			results = getResultFromHttp();
		}
		return results;
	}


}
