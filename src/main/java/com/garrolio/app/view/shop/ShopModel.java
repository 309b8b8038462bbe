/*
 * Loads one page of shop items for a style, either from the server or from the local cache.
 * getResultFromHttp posts to the list URL built by a constructor, splits the JSON reply into the
 * normal list, the commended head list and the series list, and writes all three to their tables.
 * getResultFormDB reads those tables first and falls back to the network when the normal table is
 * empty. The head and series lists are kept in fields, so getHeadList and getSeriesObjects report
 * whatever the last load produced.
 */
package com.garrolio.app.view.shop;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopModel {
	private final static String normal="normal";
	private List<ShopObject> headLists;
	private final static String commend="commend";
	
	private String urlString;
	private String styleString="";
	private List<SeriesObject> seriesObjects;
	private final static String series="series";
	
	/**
	 * Always requests the first page, at position 0.
	 */
	public ShopModel(String styleID,int pageSize){
		this.styleString=styleID;
		urlString=HttpConnectionContent.listUrlString(styleID, 0, pageSize);
	}
	
	public ShopModel(String styleID,int position,int pageSize,String seriesId){
		this.styleString=styleID;
		urlString=HttpConnectionContent.
				listUrlString(styleID, seriesId, position, pageSize);
	}
	
	/**
	 * Same as the four-argument form, using the default page size.
	 */
	public ShopModel(String styleID, int position, String seriesId) {
		this.styleString=styleID;
		urlString=HttpConnectionContent.
				listUrlString(styleID, seriesId, position, HttpConnectionContent.PAGE_SIZE);
		
	}
	
	public HttpResultObject<List<ShopObject>> getResultFromHttp(){
		HttpResultObject<List<ShopObject>> results=new HttpResultObject<List<ShopObject>>();
		HttpResultObject<String> resultObject=new HttpClientUtil().PostHttp(urlString);
		if (resultObject.isConnection()) {
			try {
				// The reply must hold the keys commend, normal and series; if any is missing, a
				// JSONException is thrown and the returned object carries neither a result nor an
				// error.
				JSONObject Object=new JSONObject(resultObject.getResult(""));
				String headJsonString=Object.getString(commend);
				String listJsonString=Object.getString(normal);
				String seriesJsonString=Object.getString(series);
				List<ShopObject> result=new JsonToBeanUtil<ShopObject>().getJSONs(listJsonString, ShopObject.class);
				headLists=new JsonToBeanUtil<ShopObject>().getJSONs(headJsonString, ShopObject.class);
				seriesObjects=new JsonToBeanUtil<SeriesObject>().getJSONs(seriesJsonString, SeriesObject.class);
				// Cache writes are best effort: any failure here is ignored and the freshly parsed
				// list is still returned.
				try{
					new ShopTable(commend).insert(headLists);
					new ShopTable(normal).insert(result);
					new SeriesTable(styleString).insert(seriesObjects);
				}catch (Exception e){
				}
				results.setConnectionResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
			results.setError(resultObject.getErrorCode(), resultObject.getErrorInfo());
		}
		return results;
	}
	
	public List<SeriesObject> getSeriesObjects(){
		return seriesObjects;
	}
	
	public List<ShopObject> getHeadList(){
		// Falls back to the cached commended rows when no load has filled the field yet.
		if(headLists==null)
			headLists=new ShopTable(commend).get();
		return headLists;
	}
	
	public HttpResultObject<List<ShopObject>> getResultFormDB(){
		HttpResultObject<List<ShopObject>> results=new HttpResultObject<List<ShopObject>>();
		ShopTable productTable=new ShopTable(normal);
		List<ShopObject> result=productTable.get();
		// A cache with at least one normal row counts as a hit; the series and head lists then
		// also come from their tables, without a network call.
		if (result!=null && result.size()>0) {
			results.setConnectionResult(result);
			seriesObjects=new SeriesTable(styleString).get();
			headLists=new ShopTable(commend).get();
		}else {
			results=getResultFromHttp();
		}
		return results;
	}

}
