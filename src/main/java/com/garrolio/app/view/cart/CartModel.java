/*
 * Wraps the cart endpoints for adding, removing, fetching and changing the quantity, each with a
 * JSON body that holds the session id. The three write calls post through UserInfoModel.commonPost
 * and read a reply with a flag and a message; the fetch posts through HttpClientUtil and accepts
 * either a product array or an error object. In each call, a server message ending in
 * LOGIN_TIMEOUT becomes error code 105, which callers treat as an expired login.
 */
package com.garrolio.app.view.cart;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.user.UserInfoModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartModel {

	/**
	 * 添加购物车
	 * 
	 * @param cartId
	 * @param sessionId
	 */
	public HttpResultObject<UserInfoObject> addCart(String cartId, String sessionId) {
		// The body has check "add", built by the two-argument getJsonStr.
		String urlString = HttpConnectionContent.addCartUrlString;
		String json = getJsonStr(cartId, sessionId);
		HttpResultObject<UserInfoObject> resultHttpResultObject = new UserInfoModel().commonPost(urlString, json);
		UserInfoObject tempObject = resultHttpResultObject.getResult(new UserInfoObject());
		// Only a failed reply is checked for a timeout; otherwise the result is returned
		// unchanged, and the caller still checks isConnection and isFlg.
		if (!tempObject.isFlg()&&tempObject.getMsg().endsWith("LOGIN_TIMEOUT")) {
			resultHttpResultObject.setError(105);
		}
		return resultHttpResultObject;
	}

	/**
	 * 删除购物车
	 * 
	 * @param sessionId
	 * @param ids
	 */
	public HttpResultObject<UserInfoObject> removeCart(String sessionId, List<String> ids) {
		String urlString = HttpConnectionContent.removeCartUrlString;
		// The ids become a single comma-joined string in the body.
		String json = getJsonStr(sessionId, ids);
		HttpResultObject<UserInfoObject> resultHttpResultObject = new UserInfoModel().commonPost(urlString, json);
		UserInfoObject tempObject = resultHttpResultObject.getResult(new UserInfoObject());
		if (!tempObject.isFlg()&&tempObject.getMsg().endsWith("LOGIN_TIMEOUT")) {
			resultHttpResultObject.setError(105);
		}
		return resultHttpResultObject;
	}

	/**
	 * 得到所有的购物车列表
	 * 
	 * @param sessionId
	 */
	public HttpResultObject<List<ProductObject>> getCarts(String sessionId) {
		String urlString = HttpConnectionContent.getCartUrlString;
		String json = getJsonStr(sessionId);
		HttpResultObject<List<ProductObject>> returnResultObject = new HttpResultObject<List<ProductObject>>();
		HttpResultObject<String> responseStringResultObject = new HttpClientUtil().PostJSONHttp(urlString, json);
		if (responseStringResultObject.isConnection()) {
			String resultString = responseStringResultObject.getResult("");
			// A JSON array is read as the product list; anything else is read as an error object
			// with a message.
			if (ADUtil.isJsonArray(resultString)) {
				List<ProductObject> productObjects = new JsonToBeanUtil<ProductObject>().getJSONs(resultString,
						ProductObject.class);
				returnResultObject.setConnectionResult(productObjects);
			} else {
				UserInfoObject tempObject = new JsonToBeanUtil<UserInfoObject>().getJSON(resultString,
						UserInfoObject.class);
				if (tempObject.getMsg().endsWith("LOGIN_TIMEOUT")) {
					returnResultObject.setError(105);
				} else {
					// Code 102 carries the server's message as the error info.
					returnResultObject.setError(102, tempObject.getMsg());
				}
			}
		} else {
			// On a transport failure the HTTP layer's error code is kept.
			returnResultObject.setError(responseStringResultObject.getErrorCode());
		}
		return returnResultObject;
	}

	/**
	 * 修改购物车数量
	 * 
	 * @param cartId
	 * @param num
	 * @param sessionId
	 */
	public HttpResultObject<UserInfoObject> modifyCart(String cartId, String num, String sessionId) {
		// Posts to the same URL as addCart; the body's check value "update", built by the
		// three-argument getJsonStr, marks the request as a quantity change rather than an add.
		String urlString = HttpConnectionContent.addCartUrlString;
		String json = getJsonStr(cartId, num, sessionId);
		HttpResultObject<UserInfoObject> resultHttpResultObject = new UserInfoModel().commonPost(urlString, json);
		UserInfoObject tempObject = resultHttpResultObject.getResult(new UserInfoObject());
		if (!tempObject.isFlg()&&tempObject.getMsg().endsWith("LOGIN_TIMEOUT")) {
			resultHttpResultObject.setError(105);
		}
		return resultHttpResultObject;
	}

	/**
	 * 得到json字符串
	 */
	private String getJsonStr(String sessionId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException the body is an empty string.
			return "";
		}
		return jsonObject.toString();
	}

	private String getJsonStr(String cartId, String num, String sessionId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("check", "update");
			jsonObject.put("id", cartId);
			jsonObject.put("number", num);
			jsonObject.put("session_id", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}

	/**
	 * Example: ids "7" and "9" with session s give {"tab":"user_cart","id":"7,9","session_id":s}.
	 */
	private String getJsonStr(String sessionId, List<String> ids) {
		String idsString = "";
		// 获取要删除商品的id
		for (String string : ids) {
			// The first id starts the string, and each later id is appended after a comma.
			if (ADUtil.isNull(idsString)) {
				idsString = string;
			} else {
				idsString = idsString + "," + string;
			}
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("tab", "user_cart");
			jsonObject.put("id", idsString);
			jsonObject.put("session_id", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}

	private String getJsonStr(String cartId, String sessionId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("check", "add");
			jsonObject.put("id", cartId);
			jsonObject.put("session_id", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
}
