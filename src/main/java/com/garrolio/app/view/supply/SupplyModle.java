/*
 * Fetches supply records over HTTP and turns them into SupplyObj lists. Each constructor overload
 * fixes one request URL, chosen by argument count and types: a paged category list, a search, an
 * item detail, or a merchant's supplies. Both fetch methods POST to that stored URL, parse the
 * body as a JSON array of objects with six keys, and wrap the list or the transport error in an
 * HttpResultObject.
 */
package com.garrolio.app.view.supply;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyModle {
	/**
	 * Set once in the constructor; every later fetch on the instance posts to this same URL.
	 */
	private String urlString;
	public SupplyModle(int page,String kindId) {
		urlString =HttpConnectionContent.SupplyListURLString(page, kindId);
	}
	public SupplyModle(String skey) {
		urlString =HttpConnectionContent.SerchSupplyUserURL(skey);
	}
	/**
	 * date is never read; the two-String signature only selects the detail URL for kindId.
	 */
	public SupplyModle(String kindId,String date) {
		urlString =HttpConnectionContent.DetailURL(kindId);
	}public SupplyModle(String kindId,String date,String date1) {
		urlString =HttpConnectionContent.MerchantSupplyURL(kindId);
	}
	
	public  HttpResultObject<List<SupplyObj>> getResultFromHttp(){
		HttpResultObject<List<SupplyObj>> results = new HttpResultObject<List<SupplyObj>>();
		HttpClientUtil httpClientUtil=new HttpClientUtil();
		HttpResultObject<String> resultObject=new HttpResultObject<String>();
		resultObject =httpClientUtil.PostHttp(urlString);
		if(resultObject.isConnection()) {
			try {
				// The body must be a JSON array; an empty or non-array body throws JSONException
				// before any element is read.
				JSONArray arr = new JSONArray(resultObject.getResult(""));
				List<SupplyObj> result = new ArrayList<SupplyObj>();
				SupplyObj newProductObject;
				for (int i = 0; i < arr.length(); i++) {
					newProductObject = new SupplyObj();
					JSONObject temp = (JSONObject) arr.get(i);
					// Each element must hold all six keys, because org.json getString throws
					// JSONException for a missing key and the whole list is then dropped.
					newProductObject.setID(temp.getString("ID"));
					newProductObject.setTopic(temp.getString("topic"));
					newProductObject.setVid(temp.getString("vid"));
					newProductObject.setContent1(temp.getString("content1"));
					newProductObject.setPrice(temp.getString("price"));
					newProductObject.setImg(temp.getString("img"));
					result.add(newProductObject);
				}
				results.setConnectionResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}  else{
			// A transport failure passes the HTTP layer's code and message through unchanged.
			results.setError(resultObject.getErrorCode(), resultObject.getErrorInfo());
		}
		return results;
	}
	
	/**
	 * Parses exactly as getResultFromHttp; the only difference in what it fetches comes from the
	 * constructor that set urlString.
	 */
	public  HttpResultObject<List<SupplyObj>> getDetailResultFromHttp(){
		HttpResultObject<List<SupplyObj>> results = new HttpResultObject<List<SupplyObj>>();
		HttpClientUtil httpClientUtil=new HttpClientUtil();
		HttpResultObject<String> resultObject=new HttpResultObject<String>();
		resultObject =httpClientUtil.PostHttp(urlString);
		
		if(resultObject.isConnection()) {
			try {
				JSONArray arr = new JSONArray(resultObject.getResult(""));
				List<SupplyObj> result = new ArrayList<SupplyObj>();
				SupplyObj newProductObject;
				for (int i = 0; i < arr.length(); i++) {
					newProductObject = new SupplyObj();
					JSONObject temp = (JSONObject) arr.get(i);
					newProductObject.setID(temp.getString("ID"));
					newProductObject.setTopic(temp.getString("topic"));
					newProductObject.setVid(temp.getString("vid"));
					newProductObject.setContent1(temp.getString("content1"));
					newProductObject.setPrice(temp.getString("price"));
					newProductObject.setImg(temp.getString("img"));
					result.add(newProductObject);
				}
				results.setConnectionResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}  else{
			results.setError(resultObject.getErrorCode(), resultObject.getErrorInfo());
		}
		return results;
	}
}
