/*
 * Fetches new-product data over HTTP and turns the JSON array in the reply into lists of
 * NewProductObject or NewMoreObject. The constructor chosen decides which HttpConnectionContent
 * URL builder fills urlString, and getResultFromHttp and getResultMore both request that same URL.
 * Each getter builds a fresh HttpResultObject and sets the parsed list only when the connection
 * succeeded and the whole array parsed. Otherwise the object is returned as created, with no list
 * set.
 */
package com.garrolio.app.view.newproduct;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.util.ADUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取新产品数据源
 */
public class NewProductModel<T>{
	/**
	 * Built once by a constructor and read by both getters; which getter suits the reply depends
	 * on the constructor used.
	 */
	private String urlString;
	public NewProductModel(String styleID,int size,String pager) {
		urlString = HttpConnectionContent.NEWPRODUCTURLUrlString(styleID, size, pager);
	}
	
	public NewProductModel(String id,String pager,String size) {
		urlString = HttpConnectionContent.NewMoreProductUrlString(id, pager, size);
	}
	
	public HttpResultObject<List<NewProductObject>> getResultFromHttp(){
		HttpResultObject<List<NewProductObject>> results = new HttpResultObject<List<NewProductObject>>();
		List<NewProductObject> result = new ArrayList<NewProductObject>();
		HttpResultObject<String> resultObject = new HttpClientUtil().GetHttp(urlString);
		boolean connection = resultObject.isConnection();
		try{
			if(connection){
				JSONArray arr = new JSONArray(resultObject.getResult(""));
				for (int i = 0; i < arr.length(); i++) {
					NewProductObject newProductObject = new NewProductObject();
					// Each product gets its own list of per-item maps keyed by topic, price, pic,
					// ID and img.
					newProductObject.setList(new ArrayList<HashMap<String,String>>());
					JSONObject temp = (JSONObject) arr.get(i);
					newProductObject.setName(temp.getString("name"));
					newProductObject.setID(temp.getString("ID"));
					newProductObject.setTopBarImg(temp.getString("img"));
					JSONArray listArray = temp.getJSONArray("list");
					for (int j = 0; j < listArray.length(); j++) {
						HashMap<String,String> listItemMap = new HashMap<String, String>();
						JSONObject listObject = (JSONObject) listArray.get(j);
						listItemMap.put("topic", listObject.getString("topic"));
						float priceF = 0;
						String price = listObject.getString("price");
						// A value that ADUtil.isNull accepts becomes "0"; anything else is parsed
						// and turned back into a float string, so "12" becomes "12.0" and an
						// unparsable "abc" becomes "0.0".
						if (ADUtil.isNull(price)) {
							price = "0";
						}else {
							try{
								priceF = Float.parseFloat(price);
							}catch (Exception e) {
								priceF = 0;
							}
							price = priceF+"";
						}
						listItemMap.put("price",price);
						listItemMap.put("pic",listObject.getString("pic"));
						listItemMap.put("ID",listObject.getString("ID"));
						listItemMap.put("img", listObject.getString("img"));
						newProductObject.getList().add(listItemMap);
					}
					result.add(newProductObject);
				}
				// Set only after every element has parsed; a getString or cast failure on any item
				// jumps to the catch and drops the items already built.
				results.setConnectionResult(result);
				return results;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	
	public HttpResultObject<List<NewMoreObject>> getResultMore(){
		HttpResultObject<List<NewMoreObject>> results = new HttpResultObject<List<NewMoreObject>>();
		List<NewMoreObject> result = new ArrayList<NewMoreObject>();
		HttpResultObject<String> resultObject = new HttpClientUtil().GetHttp(urlString);
		boolean connection = resultObject.isConnection();
		try{
			if(connection){
				JSONArray arr = new JSONArray(resultObject.getResult(""));
				for (int i = 0; i < arr.length(); i++) {
					NewMoreObject newProductObject = new NewMoreObject();
					JSONObject temp = (JSONObject) arr.get(i);
					newProductObject.setID(temp.getString("ID"));
					newProductObject.setAddTime(temp.getString("addTime"));
					newProductObject.setContent(temp.getString("content"));
					// Unlike getResultFromHttp, the price is kept as the raw string with no
					// numeric normalisation.
					newProductObject.setPrice(temp.getString("price"));
					newProductObject.setImg(temp.getString("img"));
					newProductObject.setTopic(temp.getString("topic"));
					result.add(newProductObject);
				}
				results.setConnectionResult(result);
				return results;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
}
