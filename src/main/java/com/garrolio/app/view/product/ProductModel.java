/*
 * Fetches product lists for a style from the server and caches them in local tables. Constructors
 * only build the request URL; getResultFromHttp and getResultFormDB then fill headLists and
 * seriesObjects, which getHeadList and getSeriesObjects return afterwards. getResultFormDB prefers
 * the cache and goes to the network only when the cached normal list is empty, while getResultMore
 * parses a plain JSON array for paging.
 */
package com.garrolio.app.view.product;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductModel {
	private String urlString = "";
	private static final String series = "series";
	private static final String commend = "commend";
	private static final String normal = "normal";
	private List<ProductObject> headLists;
	private String styleString = "";
	private List<SeriesObject> seriesObjects;

	public ProductModel(String styleID, int pageSize) {
		styleString = styleID;
		urlString = HttpConnectionContent.listUrlString(styleID, 0, pageSize);
	}

	public ProductModel(String styleID, int position, int pageSize, String seriesId) {
		styleString = styleID;
		urlString = HttpConnectionContent.listUrlString(styleID, seriesId, position, pageSize);
	}

	public ProductModel(String styleID, int position, String seriesId) {
		styleString = styleID;
		urlString = HttpConnectionContent.listUrlString(styleID, seriesId, position, HttpConnectionContent.PAGE_SIZE);
	}

	/**
	 * styleString stays "", so this instance's cache tables are named without a style; it serves
	 * getResultMore.
	 */
	public ProductModel(String id, String pager, String size) {
		urlString = HttpConnectionContent.NewMoreProductUrlString(id, pager,size);
	}

	public HttpResultObject<List<ProductObject>> getResultFromHttp() {
		HttpResultObject<List<ProductObject>> results = new HttpResultObject<List<ProductObject>>();
		HttpClientUtil clientUtil = new HttpClientUtil();

		// The response must be one JSON object whose "commend", "normal" and "series" values are
		// JSON strings; getString throws JSONException if any key is missing.
		HttpResultObject<String> resultObject = clientUtil.PostHttp(urlString);

		if (resultObject.isConnection()) {
			try {
				JSONObject Object = new JSONObject(resultObject.getResult(""));

				String headJsonString = Object.getString(commend);
				String listJsonString = Object.getString(normal);
				String seriesJsonString = Object.getString(series);
				List<ProductObject> result = new JsonToBeanUtil<ProductObject>()
						.getJSONs(listJsonString, ProductObject.class);
				headLists = new JsonToBeanUtil<ProductObject>().getJSONs(
						headJsonString, ProductObject.class);
				seriesObjects = new JsonToBeanUtil<SeriesObject>().getJSONs(
						seriesJsonString, SeriesObject.class);

				// Cached under table names built from the key plus style, e.g. style "7" writes
				// "commend7" and "normal7"; any cache failure is ignored and the fetched list is
				// still returned.
				try {
					new ProductTable(commend + styleString).insert(headLists);
					new ProductTable(normal + styleString).insert(result);
					new SeriesTable(styleString).insert(seriesObjects);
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

	public List<ProductObject> getHeadList() {
		// Lazily falls back to the "commend" cache when no fetch has set headLists yet.
		if (headLists == null) {
			headLists = new ProductTable(commend + styleString).get();
		}
		return headLists;
	}

	public HttpResultObject<List<ProductObject>> getResultFormDB() {

		HttpResultObject<List<ProductObject>> results = new HttpResultObject<List<ProductObject>>();
		ProductTable productTable = new ProductTable(normal + styleString);
		List<ProductObject> result = productTable.get();
		// A non-empty cached list also loads the cached series and head lists, so getSeriesObjects
		// and getHeadList match the cached page.
		if (result != null && result.size() > 0) {
			results.setConnectionResult(result);
			seriesObjects = new SeriesTable(styleString).get();
			headLists = new ProductTable(commend + styleString).get();
		}else {
			results = getResultFromHttp();
		}

		return results;
	}

	public HttpResultObject<List<ProductObject>> getResultMore() {
		HttpResultObject<List<ProductObject>> results = new HttpResultObject<List<ProductObject>>();
		List<ProductObject> result = new ArrayList<ProductObject>();
		HttpClientUtil clientUtil = new HttpClientUtil();
		HttpResultObject<String> resultObject = clientUtil.GetHttp(urlString);

		boolean connection = resultObject.isConnection();
		try {
			if (connection) {
				// Each element must have ID, addTime, content, price, img and topic; any missing
				// key or bad JSON drops the whole page and returns results with no list.
				JSONArray arr = new JSONArray(resultObject.getResult(""));

				for (int i = 0; i < arr.length(); i++) {
					ProductObject newProductObject = new ProductObject();
					JSONObject temp = (JSONObject) arr.get(i);
					newProductObject.setID(temp.getString("ID"));
					newProductObject.setAddTime(temp.getString("addTime"));
					newProductObject.setContent(temp.getString("content"));
					newProductObject.setPrice(temp.getString("price"));
					newProductObject.setImg(temp.getString("img"));
					newProductObject.setTopic(temp.getString("topic"));
					result.add(newProductObject);
				}
				results.setConnectionResult(result);
				return results;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when the connection failed; unlike getResultFromHttp, no error code is
		// copied into results.
		return results;
	}
}
