/*
 * Runs one network request and maps the JSON reply. A constructor builds a URL with
 * HttpConnectionContent. get, getDetail and getJoinIns then POST to that URL through
 * HttpClientUtil and pass the response text and the requested class to JsonToBeanUtil. Each call
 * sends a new request, and nothing is kept between calls. getLists and getChat parse a string the
 * caller already holds.
 */
package com.garrolio.app.view.product;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.util.ADLog;

import java.util.List;

public class ItemDetailModel<T> {
	/**
	 * Only the constructors set this. The no-argument constructor leaves it null; getLists,
	 * getChat and getFriendContent do not read it.
	 */
	private String urlString;

	public ItemDetailModel() {
	}

	public ItemDetailModel(String menuId, String itemID) {
		urlString = HttpConnectionContent.listDetailUrlString(menuId, itemID);
	}

	public T get(Class<?> object) {
		HttpResultObject<String> resultObject = (new HttpClientUtil()).PostHttp(urlString);

		ADLog.e("1111111111", urlString);
		// When isConnection reports false, the result is null and nothing is parsed, so callers
		// must check for null.
		return resultObject.isConnection() ? (new JsonToBeanUtil<T>()).getJSON(
				resultObject.getResult(""), object) : null;
	}

	public ItemDetailModel(String mId, String iId, String id) {
		urlString = HttpConnectionContent.MerchantsDetailUrlString(mId, iId, id);
	}

	public ItemDetailModel(String mId, String iId,String uselse,String usels) {
		urlString = HttpConnectionContent.MerchantslistUrlString(mId, iId);
	}

    public ItemDetailModel(String id) {
        urlString = HttpConnectionContent.DetailURL(id);
    }

	public List<T> getLists(String listStr, Class<?> object) {
		List<T> t = new JsonToBeanUtil<T>().getJSONs(listStr, object);
		return t;
	}

	public T getDetail(Class<?> object) {
		HttpResultObject<String> resultObject = (new HttpClientUtil()).PostHttp(urlString);

		return resultObject.isConnection() ? new JsonToBeanUtil<T>().getJSON(
				resultObject.getResult(""), object) : null;
	}

	public List<T> getChat(String listStr, Class<?> object) {
		List<T> t = new JsonToBeanUtil<T>().getJSONs(listStr, object);
		return t;
	}

	/**
	 * Same request-and-parse path as get, but it posts to the url given here instead of urlString.
	 */
	public T getFriendContent(Class<?> object, String url) {
		HttpResultObject<String> resultObject = (new HttpClientUtil()).PostHttp(url);

		return resultObject.isConnection() ? (new JsonToBeanUtil<T>()).getJSON(
				resultObject.getResult(""), object) : null;
	}

	public T getJoinIns(Class<?> object) {
		HttpResultObject<String> resultObject = (new HttpClientUtil()).PostHttp(urlString);
		return resultObject.isConnection() ? (new JsonToBeanUtil<T>()).getJSON(
				resultObject.getResult(""), object) : null;
	}

}
