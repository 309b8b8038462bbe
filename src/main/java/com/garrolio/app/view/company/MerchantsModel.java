/*
 * Fetches one merchant record by posting to a URL chosen by the constructor and parsing the JSON
 * reply into a bean, or returns null when the connection fails.
 */
package com.garrolio.app.view.company;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;

public class MerchantsModel<T> {
	private String urlString;
	public MerchantsModel(String id) {
		urlString = HttpConnectionContent.MerchantDetailURL(id);
	}
	/**
	 * The two-argument form targets the supply URL for the same id.
	 */
	public MerchantsModel(String id,String aaa) {
		urlString = HttpConnectionContent.MerchantSupplyURL(id);
	}
	
	/**
	 * The class argument, not T, decides the parsed type, so callers must pass a class that
	 * matches T.
	 */
	public T getDetail(Class<?> object) {
		
		HttpResultObject<String> resultObject = new HttpClientUtil().PostHttp(urlString);
		if (resultObject.isConnection()) {
			return new JsonToBeanUtil<T>().getJSON(resultObject.getResult(""), object);
		}
		return null;
	}
}
