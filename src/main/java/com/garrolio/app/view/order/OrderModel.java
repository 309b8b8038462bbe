/*
 * Builds JSON request bodies for order operations, posts them to server endpoints and turns the
 * replies into HttpResultObject values that callers check for connection state, result and error
 * code. The submit, delete, check and receive calls post through UserInfoModel.commonPost, then
 * mark a refused reply whose message ends in LOGIN_TIMEOUT with error code 105. The two list calls
 * post through HttpClientUtil and parse the raw reply text themselves. Each public method first
 * writes the endpoint into the shared urlString field and then uses it for its own post. Each
 * request shape has its own private builder, which returns an empty string if building the JSON
 * throws.
 */
package com.garrolio.app.view.order;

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

public class OrderModel
{
	/**
	 * Endpoint of the current request, written at the start of each public method and read by the
	 * post that follows in the same method.
	 */
	private String urlString;

	/**** 订单提交成功，等待付款 ****/
	public static final int BKOrderState_WaitToPay=1;
	/**** 已付款 ****/
	public static final int BKOrderState_HasPay = 2;
	/**** 已发货 ****/
	public static final int BKOrderState_HasConsignment = 3;
	/**** 已收货 ****/
	public static final int BKOrderState_HasReceiving = 4;
	/**** 订单完成 ****/
	public static final int BKOrderState_HasFinish = 5;
	/**
	 * Order states run 1 to 5 from waiting for payment to finished, and 0 lies outside that
	 * sequence; this class reads none of these constants, and getOrder takes the status as a plain
	 * int.
	 */
	public static final int BKOrderState_Define = 0;

	/**
	 * 提交订单 --立即购买
	 * 
	 * @param pObject
	 *            产品
	 * @param price
	 *            产品价格
	 * @param addressId
	 *            地址ID
	 * @param subject
	 *            标题
	 * @param body
	 *            内容
	 * @param sessionId
	 *            用户SessionId
	 * @return 系统返回的对象
	 */
	public HttpResultObject<UserInfoObject> submitOrder(ProductObject pObject,
			String price, String addressId, String subject, String body,
			String sessionId)
	{
		// Single-product purchase: the body carries the product id with check=add, and the price
		// twice, as money and cart_total_money.
		urlString = HttpConnectionContent.submitProductToOrderUrlString;
		String jsonString = getJsonStr(pObject, price, addressId, subject,
				body, sessionId);
		HttpResultObject<UserInfoObject> resultObject = new UserInfoModel()
				.commonPost(urlString, jsonString);
		UserInfoObject object = resultObject
				.<UserInfoObject> getResult(new UserInfoObject());

		// A refused reply whose message ends with LOGIN_TIMEOUT gets error 105, which
		// SubmitOrderActivity turns into a re-login prompt; any other refusal is returned as
		// commonPost left it.
		if (!object.isFlg())
		{
			if (object.getMsg().endsWith("LOGIN_TIMEOUT"))
			{
				resultObject.setError(105);
			}
		}

		return resultObject;
	}

	/**
	 * 提交订单
	 * 
	 * @param pObjects
	 *            产品对象
	 * @param addressId
	 *            地址ID
	 * @param sumPrice
	 *            订单总价
	 * @param subject
	 *            标题
	 * @param body
	 *            产品内容
	 * @param sessionId
	 *            用户SessionId
	 * @return 系统返回信息
	 */
	public HttpResultObject<UserInfoObject> submitOrders(
			List<ProductObject> pObjects, String addressId, String sumPrice,
			String subject, String body, String sessionId)
	{
		// Cart checkout: unlike submitOrder, the body sends a comma-joined list of cart ids rather
		// than one product id.
		urlString = HttpConnectionContent.submitOrderUrlString;

		String jsonString = getJsonStr(pObjects, addressId, sumPrice, subject,
				body, sessionId);
		HttpResultObject<UserInfoObject> resultObject = new UserInfoModel()
				.commonPost(urlString, jsonString);
		UserInfoObject object = resultObject
				.<UserInfoObject> getResult(new UserInfoObject());

		if (!object.isFlg())
		{
			if (object.getMsg().endsWith("LOGIN_TIMEOUT"))
			{
				resultObject.setError(105);
			}
		}

		return resultObject;
	}

	/**
	 * 获取 某个订单的详细信息
	 * 
	 * @param sessionId
	 *            用户SessionId
	 * @param id
	 *            订单ID
	 * @return 系统返回信息
	 */
	public HttpResultObject<List<ProductObject>> getOrderDetail(
			String sessionId, String id)
	{
		urlString = HttpConnectionContent.getOrderUrlString;
		String jsonString = getJsonStr(sessionId, id);

		// New result handed back to the caller; the branches below fill it with either a product
		// list or an error.
		HttpResultObject<List<ProductObject>> returnResultObject = new HttpResultObject<List<ProductObject>>();

		HttpResultObject<String> resultObject = new HttpClientUtil()
				.PostJSONHttp(urlString, jsonString);

		if (resultObject.isConnection())
		{
			String resultString = resultObject.getResult("");
			// The reply comes in one of three shapes: a bare JSON array of products, an object
			// whose "normal" key holds that array, or an error object read as UserInfoObject.
			if (ADUtil.isJsonArray(resultString))
			{
				List<ProductObject> productObjects = new JsonToBeanUtil<ProductObject>()
						.getJSONs(resultString, ProductObject.class);
				returnResultObject.setConnectionResult(productObjects);
			} else if (ADUtil.hasJsonKey("normal", resultString))
			{
				try
				{
					// The "normal" value is taken as a string and parsed a second time into
					// products.
					String listJsonString = new JSONObject(resultObject.getResult("")).getString("normal");

					List<ProductObject> productObjects = new JsonToBeanUtil<ProductObject>()
							.getJSONs(listJsonString, ProductObject.class);
					returnResultObject.setConnectionResult(productObjects);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			} else
			{
				UserInfoObject tempObject = (UserInfoObject) new JsonToBeanUtil<UserInfoObject>()
						.getJSON(resultString, UserInfoObject.class);

				// LOGIN_TIMEOUT maps to 105 with no text; any other message becomes error 102
				// carrying the server's message.
				if (tempObject.getMsg().endsWith("LOGIN_TIMEOUT"))
				{
					returnResultObject
							.setError(105);
				} else
				{
					returnResultObject.setError(102,
							tempObject.getMsg());
				}
			}

		} else
		{
			// Connection failure: the HTTP layer's error code is passed on unchanged.
			returnResultObject.setError(resultObject.getErrorCode());
		}

		return returnResultObject;
	}

	/**
	 * 得到订单列表
	 * 
	 * @param sessionId
	 *            用户SessionId
	 * @param status
	 *            订单状态
	 * @return 系统返回信息
	 */
	public HttpResultObject<List<OrderObject>> getOrder(String sessionId,
			int status)
	{
		// Same endpoint as getOrderDetail; only the body differs, here a session id plus a numeric
		// status filter.
		urlString = HttpConnectionContent.getOrderUrlString;
		String jsonString = getJsonStr(sessionId, status);

		HttpResultObject<List<OrderObject>> returnResultObject = new HttpResultObject<List<OrderObject>>();

		HttpResultObject<String> resultObject = new HttpClientUtil()
				.PostJSONHttp(urlString, jsonString);

		if (resultObject.isConnection())
		{
			String resultString = resultObject.getResult("");
			// There is no "normal" wrapper case here, so any reply that is not a JSON array is
			// read as an error object.
			if (ADUtil.isJsonArray(resultString))
			{
				List<OrderObject> productObjects = new JsonToBeanUtil<OrderObject>()
						.getJSONs(resultString, OrderObject.class);
				returnResultObject.setConnectionResult(productObjects);
			} else
			{
				UserInfoObject tempObject = (UserInfoObject) new JsonToBeanUtil<UserInfoObject>()
						.getJSON(resultString, UserInfoObject.class);

				if (tempObject.getMsg().endsWith("LOGIN_TIMEOUT"))
				{
					returnResultObject
							.setError(105);
				} else
				{
					returnResultObject.setError(102,
							tempObject.getMsg());
				}
			}

		} else
		{
			returnResultObject.setError(resultObject.getErrorCode());
		}

		return returnResultObject;
	}

	/**
	 * 删除订单（未完成的订单）
	 * 
	 * @param sessionId
	 *            用户SessionId
	 * @param oId
	 *            订单ID
	 * @return 系统返回信息
	 */
	public HttpResultObject<UserInfoObject> removeOrders(String sessionId,
			String oId)
	{
		// Body is the session id plus the order id, built by the same two-string builder that
		// getOrderDetail uses.
		urlString = HttpConnectionContent.deleteWaitPayOrderUrlString;
		String jsonString = getJsonStr(sessionId, oId);
		HttpResultObject<UserInfoObject> resultObject = new UserInfoModel()
				.commonPost(urlString, jsonString);
		UserInfoObject object = resultObject
				.<UserInfoObject> getResult(new UserInfoObject());

		if (!object.isFlg())
		{
			if (object.getMsg().endsWith("LOGIN_TIMEOUT"))
			{
				resultObject.setError(105);
			}
		}
		return resultObject;
	}

	/**
	 * 确定订单信息
	 * 
	 * @param sessionId
	 *            用户SessionId
	 * @param oNo
	 *            客户订单号
	 * @param totalPrice
	 *            订单总金额
	 * @return 系统返回信息
	 */
	public HttpResultObject<UserInfoObject> checkOrder(String sessionId,
			String oNo, String totalPrice)
	{
		// Body carries session_id, orderNo and cart_total_money, so the server receives the order
		// number together with its total.
		urlString = HttpConnectionContent.checkOrderUrlString;
		String jsonString = getJsonStr(sessionId, oNo, totalPrice);
		HttpResultObject<UserInfoObject> resultObject = new UserInfoModel()
				.commonPost(urlString, jsonString);
		UserInfoObject object = resultObject
				.<UserInfoObject> getResult(new UserInfoObject());

		if (!object.isFlg())
		{
			if (object.getMsg().endsWith("LOGIN_TIMEOUT"))
			{
				resultObject.setError(105);
			}
		}
		return resultObject;
	}

	/**
	 * 确认收货
	 * 
	 * @param sessionId
	 *            用户SessionId
	 * @param oNo
	 *            客户订单号
	 * @param id
	 *            订单ID
	 * @return 系统返回信息
	 */
	public HttpResultObject<UserInfoObject> confOrder(String sessionId,
			String oNo, String id)
	{
		// Receipt confirmation posts orderNo and id to the order endpoint, and its reply goes
		// through the same LOGIN_TIMEOUT check as the other commonPost calls.
		urlString = HttpConnectionContent.getOrderUrlString;
		String jsonString = getConfJsonStr(sessionId, oNo, id);
		HttpResultObject<UserInfoObject> resultObject = new UserInfoModel()
				.commonPost(urlString, jsonString);
		UserInfoObject object = resultObject
				.<UserInfoObject> getResult(new UserInfoObject());

		if (!object.isFlg())
		{
			if (object.getMsg().endsWith("LOGIN_TIMEOUT"))
			{
				resultObject.setError(105);
			}
		}
		return resultObject;
	}

	/**
	 * 获取字符串－即时购买
	 * 
	 * @param pObject
	 *            订单产品对象
	 * @param price
	 *            总价
	 * @param addressId
	 *            地址ID
	 * @param subject
	 *            标题
	 * @param body
	 *            备注
	 * @param sessionId
	 *            用户SessionId
	 * @return Json字符串
	 */
	private String getJsonStr(ProductObject pObject, String price,
			String addressId, String subject, String body, String sessionId)
	{
		JSONObject jsonObject = new JSONObject();

		try
		{

			jsonObject.put("session_id", sessionId);
			// check=add marks a direct purchase; the cart builder sends check=yes with into=topay
			// instead.
			jsonObject.put("check", "add");
			jsonObject.put("id", pObject.getID());
			jsonObject.put("money", price);
			jsonObject.put("cart_total_money", price);
			jsonObject.put("addrId", addressId);
			jsonObject.put("subject", subject);
			jsonObject.put("body", body);

		} catch (JSONException e)
		{
			e.printStackTrace();
			// On failure the empty string goes back to the caller, which posts it unchanged.
			return "";
		}

		return jsonObject.toString();
	}

	/**
	 * 获取字符串-购物车购买
	 * 
	 * @param pObjects
	 *            订单产品对象
	 * @param addressId
	 *            地址ID
	 * @param cartPrice
	 *            总价
	 * @param subject
	 *            标题
	 * @param body
	 *            备注
	 * @param sessionId
	 *            用户SessionId
	 * @return json字符串
	 */
	private String getJsonStr(List<ProductObject> pObjects, String addressId,
			String cartPrice, String subject, String body, String sessionId)
	{

		JSONObject jsonObject = new JSONObject();

		try
		{
			// Builds the comma-separated cart id list: while idStrings is still judged empty by
			// ADUtil.isNull it takes the id as is, and each later id is appended after a comma.
			String idStrings = "";
			for (ProductObject productObject : pObjects)
			{
				if (ADUtil.isNull(idStrings))
				{
					idStrings = productObject.getCartId();
				} else
				{
					idStrings += "," + productObject.getCartId();
				}
			}

			jsonObject.put("session_id", sessionId);
			// check=yes with into=topay marks a cart checkout, and money and cart_total_money both
			// carry the cart total.
			jsonObject.put("check", "yes");
			jsonObject.put("into", "topay");
			jsonObject.put("id", idStrings);
			jsonObject.put("money", cartPrice);
			jsonObject.put("cart_total_money", cartPrice);
			jsonObject.put("addrId", addressId);
			jsonObject.put("subject", subject);
			jsonObject.put("body", body);

		} catch (JSONException e)
		{
			e.printStackTrace();
			return "";
		}

		return jsonObject.toString();
	}

	private String getJsonStr(String sessionId, int status)
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("session_id", sessionId);
			// status is put as a JSON number, not as a string.
			jsonObject.put("status", status);
		} catch (JSONException e)
		{
			e.printStackTrace();
			return "";
		}

		return jsonObject.toString();
	}

	private String getJsonStr(String sessionId, String oNo, String totalPrice)
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("session_id", sessionId);
			jsonObject.put("orderNo", oNo);
			jsonObject.put("cart_total_money", totalPrice);
		} catch (JSONException e)
		{
			e.printStackTrace();
			return "";
		}

		return jsonObject.toString();
	}

	private String getConfJsonStr(String sessionId, String oNo, String id)
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("session_id", sessionId);
			jsonObject.put("orderNo", oNo);
			jsonObject.put("id", id);
		} catch (JSONException e)
		{
			e.printStackTrace();
			return "";
		}

		return jsonObject.toString();
	}

	/**
	 * Used by both getOrderDetail and removeOrders: session id plus one id value.
	 */
	private String getJsonStr(String sessionId, String oId)
	{
		JSONObject jsonObject = new JSONObject();

		try
		{
			jsonObject.put("session_id", sessionId);
			jsonObject.put("id", oId);
		} catch (JSONException e)
		{
			e.printStackTrace();
			return "";
		}

		return jsonObject.toString();
	}

}
