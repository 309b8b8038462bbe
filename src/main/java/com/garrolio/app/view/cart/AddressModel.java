/*
 * Builds JSON request bodies and posts them through UserInfoModel.commonPost or HttpClientUtil,
 * returning HttpResultObject results. Several calls recode a failed reply whose message ends with
 * "LOGIN_TIMEOUT" as error 105. AddressActivity treats 105 as a request to log in again.
 * getAllCitys caches region data in a file on external storage. getProvince, getCity and getArea
 * then pick arrays out of that JSON by the keys "0", "0_<p>" and "0_<p>_<c>". The network methods
 * return only when a result is in hand, which is why AddressActivity calls them from worker
 * threads.
 */
package com.garrolio.app.view.cart;

import android.content.Context;
import android.os.Environment;

import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.user.UserInfoModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.util.ADFileUtil;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressModel {
	/**
	 * Built once when the class loads, from the external storage root, ProjectConfig.BK_FILE_PATH
	 * and a fixed file name. getAllCitys uses it as its cache location.
	 */
	private static final String path = Environment.getExternalStorageDirectory().getPath() + ProjectConfig.BK_FILE_PATH + "systemdata.org";

	private Context context;

	public AddressModel(Context mContext)
	{
		this.context = mContext;
	}
	
	public HttpResultObject<UserInfoObject> removeAddress(String sessionId, AddressObject addObject)
	{
		String urlString = HttpConnectionContent.removeAddressUrlString;
		// The delete body holds session_id, tab "user_address" and the address id.
		String jsonString = getJsonString(sessionId,  addObject.getID());
		UserInfoObject infoObject;
		UserInfoModel userInfoModel = new UserInfoModel();
		//包含传递异常信息
		HttpResultObject<UserInfoObject> resultObject = userInfoModel.commonPost(urlString, jsonString);
		infoObject = resultObject.getResult(new UserInfoObject());
		// A refused request whose message ends in "LOGIN_TIMEOUT" is given error 105. Other
		// refusals keep their flag and message for the caller to show.
		if(!infoObject.isFlg() && infoObject.getMsg().endsWith("LOGIN_TIMEOUT"))
		{
			resultObject.setError(105);
		}
		return resultObject;
	}
	
	
	/**
	 * Adding and editing share one URL. The body differs only in whether an "id" is included, as
	 * the overload below shows.
	 */
	public HttpResultObject<UserInfoObject> submitOrModifyAddress(String sessionId, AddressObject addObject)
	{
		String urlString = HttpConnectionContent.addAddressUrlString;
		String jsonString = getJsonString(sessionId, addObject);
		UserInfoObject infoObject;
		UserInfoModel userInfoModel = new UserInfoModel();
		//包含传递异常信息
		HttpResultObject<UserInfoObject> resultObject = userInfoModel.commonPost(urlString, jsonString);
		infoObject = resultObject.getResult(new UserInfoObject());
		if(!infoObject.isFlg() && infoObject.getMsg().endsWith("LOGIN_TIMEOUT"))
		{
			resultObject.setError(105);
		}
		return resultObject;
	}
	
	/**
	 * Posts just the session id and returns commonPost's result as it comes, without the 105
	 * recoding.
	 */
	public HttpResultObject<UserInfoObject> ModifyPrizssSessionId(String sessionid){
		String urlString = HttpConnectionContent.prizeUrlString;
		String jsonString = getJsonString(sessionid);
		UserInfoModel userInfoModel = new UserInfoModel();
		HttpResultObject<UserInfoObject> resultObject = userInfoModel.commonPost(urlString, jsonString);
		UserInfoObject infoObject;
		infoObject = resultObject.getResult(new UserInfoObject());
		return resultObject;
	}
	
	
	/**
	 * Body holds session_id, memberID and t "app_dialog_lg". The result is returned without the
	 * 105 recoding.
	 */
	public HttpResultObject<UserInfoObject> ServiceModify(String sessionid,String memberID){
		String urlString = HttpConnectionContent.Service_URL_SERVICEUSERNAME;
		String jsonString = getServiceJsonStr(sessionid,memberID);
		UserInfoModel userInfoModel = new UserInfoModel();
		HttpResultObject<UserInfoObject> resultObject = userInfoModel.commonPost(urlString, jsonString);
		UserInfoObject infoObject;
		infoObject = resultObject.getResult(new UserInfoObject());
		return resultObject;
		
	}
	
	/**
	 * Sends no session id, only memberID and t "app_user_article_lg".
	 */
	public HttpResultObject<UserInfoObject> FriendChatModify(String memberID){
		String urlString = HttpConnectionContent.FRIEND_URL_SERVICEUSERNAME;
		String jsonString = getFriendJsonStr(memberID);
		UserInfoModel userInfoModel = new UserInfoModel();
		HttpResultObject<UserInfoObject> resultObject = userInfoModel.commonPost(urlString, jsonString);
		UserInfoObject infoObject;
		infoObject = resultObject.getResult(new UserInfoObject());
		return resultObject;
		
	}
	
	public HttpResultObject<UserInfoObject> BrandAdviceModify(String sessionid,String type,String content,String companyId){
		String urlString = HttpConnectionContent.AdviceUrlString;
		String jsonString = getJsonStr(sessionid,type,content,companyId);
		UserInfoObject infoObject;
		UserInfoModel userInfoModel = new UserInfoModel();
		//包含传递异常信息
		HttpResultObject<UserInfoObject> resultObject = userInfoModel.commonPost(urlString, jsonString);
		infoObject = resultObject.getResult(new UserInfoObject());
		if(!infoObject.isFlg() && infoObject.getMsg().endsWith("LOGIN_TIMEOUT"))
		{
			resultObject.setError(105);
		}
		return resultObject;
	}

	/**
	 * The booking fields become a nested "content" object inside the body, alongside session_id
	 * and companyId.
	 */
	public HttpResultObject<UserInfoObject> BrandSubscribModify(String sessionid, String companyId, String username, String company_name, String age, Boolean first, String date, String phone, String beautician, Boolean parkcar, String project, String remark) {
		String urlString = HttpConnectionContent.SubscribUrlString;
		String contentJsonStr = getContentJsonStr(username,company_name,age,first,date,phone,beautician,parkcar,project,remark);
		String jsonString = getSubscribJsonStr(sessionid,contentJsonStr,companyId);
		UserInfoObject infoObject;
		UserInfoModel userInfoModel = new UserInfoModel();
		//包含传递异常信息
		HttpResultObject<UserInfoObject> resultObject = userInfoModel.commonPost(urlString, jsonString);
		infoObject = resultObject.getResult(new UserInfoObject());
		if(!infoObject.isFlg() && infoObject.getMsg().endsWith("LOGIN_TIMEOUT"))
		{
			resultObject.setError(105);
		}
		return resultObject;
	}

	/**
	 * Accepts three reply shapes: a bare JSON array of addresses, an object with a "time" key
	 * whose "address" value holds the array, or anything else, read as an error. An error message
	 * ending in "LOGIN_TIMEOUT" gives 105, and any other gives 102 with the server's message. A
	 * failed connection passes on its error code.
	 */
	public HttpResultObject<List<AddressObject>> getAddress(String sessionId)
	{
		String urlString = HttpConnectionContent.getAddressUrlString;
		String jsonString = getJsonString(sessionId);
		List<AddressObject> productObjects;
		HttpClientUtil clientUtil = new HttpClientUtil();
		HttpResultObject<List<AddressObject>> returnResultObject = new HttpResultObject<List<AddressObject>>();
		
		HttpResultObject<String> resultObject = clientUtil.PostJSONHttp(urlString, jsonString);//POST
		if (resultObject.isConnection()) {
			String resultString = resultObject.getResult("");
			if (ADUtil.isJsonArray(resultString)) {
				productObjects = new JsonToBeanUtil<AddressObject>().getJSONs(resultString, AddressObject.class);
				returnResultObject.setConnectionResult(productObjects);
			} else {
				if (ADUtil.hasJsonKey("time", resultString)) {
					String addressString = ADUtil.getJSONObjectValue("address", resultString);
					productObjects = new JsonToBeanUtil<AddressObject>().getJSONs(addressString, AddressObject.class);
					returnResultObject.setConnectionResult(productObjects);
				}else{
					UserInfoObject tempObject = (UserInfoObject) new JsonToBeanUtil<UserInfoObject>().getJSON(resultString, UserInfoObject.class);
					if(tempObject.getMsg().endsWith("LOGIN_TIMEOUT"))
					{
						returnResultObject.setError(105);
					}
					else
					{
						returnResultObject.setError(102, tempObject.getMsg());			
					}
				}
			}
		} else {
			returnResultObject.setError(resultObject.getErrorCode());
		}
		return returnResultObject;
	}


	
	/**
	 * Overloads differ in use. This body serves getAddress and ModifyPrizssSessionId. The String
	 * pair builds the delete body, and the AddressObject pair builds the add or modify body. On
	 * JSONException each returns "".
	 */
	private String getJsonString(String sessionId)
	{

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}

	private String getJsonString(String sessionId, String addressId)
	{

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", sessionId);
			jsonObject.put("tab", "user_address");
			jsonObject.put("id", addressId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
	private String getJsonString(String sessionId, AddressObject object)
	{

		JSONObject jsonObject = new JSONObject();
		try {
			// The id is left out when empty, which makes the request create a new address instead
			// of updating one.
			if(!ADUtil.isNull(object.getID())){
				jsonObject.put("id", object.getID());
			}
			jsonObject.put("check", "yes");
			jsonObject.put("into", "add");
			jsonObject.put("session_id", sessionId);
			jsonObject.put("name", object.getName());
			jsonObject.put("province", object.getProvince());
			jsonObject.put("city", object.getCity());
			// The object's area value goes out under the key "county", and getAddressLast goes out
			// under "address".
			jsonObject.put("county", object.getArea());
			jsonObject.put("address", object.getAddressLast());
			jsonObject.put("zip", object.getZipCode());
			jsonObject.put("phone", object.getPhone());
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
	
	/**
	 * Uses the cached file when it has content. Otherwise it downloads and caches the reply, but
	 * only after a successful connection with a non-empty body. The first call therefore hits the
	 * network and later calls read the file.
	 */
	public HttpResultObject<String> getAllCitys()
	{	
		String result = new ADFileUtil(context).readStringFromFile(path);
		HttpResultObject<String> resultObject = new HttpResultObject<String>();
		if(ADUtil.isNull(result))
		{
			String urlString = HttpConnectionContent.citysUrlString;
			HttpClientUtil httpClientUtil = new HttpClientUtil();
			resultObject = httpClientUtil.PostHttp(urlString);
			if(resultObject.isConnection() && !ADUtil.isNull(resultObject.getResult("")))
			{
				new ADFileUtil(context).saveStringToFile(path, resultObject.getResult(""));
			}
		}
		else
		{
			// Cached text is wrapped as a successful result, so callers handle both sources the
			// same way.
			resultObject.setConnectionResult(result);
		}
		return resultObject;
	}
	
	/**
	 * 获取所有省份
	 * @param jsonString
	 * @return
	 */
	public String[] getProvince(String jsonString)
	{
		// Stays empty if the JSON or its "0" array cannot be read. If getString fails partway, the
		// array is already sized and only partly filled.
		String[] provinces = new String[0];
		try 
		{
			JSONObject jsonDatas= new JSONObject(jsonString);
			JSONArray jsonProvince = jsonDatas.getJSONArray("0");
			provinces = new String[jsonProvince.length()];
			for (int i = 0; i < jsonProvince.length(); i++) 
			{
				provinces[i] = jsonProvince.getString(i);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}	
		return provinces;
	}
	
	/**
	 * 根据省ID获取此省份的所有城市值
	 * @param pcode
	 * @param jsonString
	 * @return
	 */
	public String[] getCity(String pcode, String jsonString)
	{
		// A missing province code falls back to "0". For example, pcode "12" looks up key "0_12",
		// and null looks up "0_0".
		pcode = ADUtil.isNull(pcode) ? "0" : pcode;
		String testName = "0_" + pcode;
		String[] provinces = new String[0];
		try 
		{
			JSONObject jsonDatas= new JSONObject(jsonString);
			JSONArray jsonProvince = jsonDatas.getJSONArray(testName);
			provinces = new String[jsonProvince.length()];
			for (int i = 0; i < jsonProvince.length(); i++) 
			{
				provinces[i] = jsonProvince.getString(i);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}	
		return provinces;
	}
	
	/**
	 * 获取所有地区
	 * @param pcode
	 * @param ccode
	 * @param jsonString
	 * @return
	 */
	public String[] getArea(String pcode, String ccode, String jsonString)
	{
		pcode = ADUtil.isNull(pcode) ? "0" : pcode;
		ccode = ADUtil.isNull(ccode) ? "0" : ccode;
		// Both codes default to "0" when empty. For example, pcode "12" and ccode "3" give key
		// "0_12_3".
		String testName = "0_" + pcode + "_" + ccode;
		String[] provinces = new String[0];
		try 
		{
			JSONObject jsonDatas= new JSONObject(jsonString);
			JSONArray jsonProvince = jsonDatas.getJSONArray(testName);
			provinces = new String[jsonProvince.length()];
			for (int i = 0; i < jsonProvince.length(); i++) 
			{
				provinces[i] = jsonProvince.getString(i);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}	
		return provinces;
	}
	
	
	private String getJsonStr(String sessionid, String type,String content, String companyId)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", sessionid);
			jsonObject.put("type", type);
			jsonObject.put("content", content);
			jsonObject.put("companyId", companyId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();

	}

	private String getContentJsonStr(String username, String company_name, String age, Boolean first, String date, String phone, String beautician, Boolean parkcar, String project, String remark){
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("username", username);
			jsonObject.put("company_name", company_name);
			jsonObject.put("age", age);
			jsonObject.put("first", first);
			jsonObject.put("date", date);
			jsonObject.put("phone", phone);
			jsonObject.put("beautician", beautician);
			jsonObject.put("parkcar", parkcar);
			jsonObject.put("project", project);
			jsonObject.put("remark", remark);

		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
	private String getSubscribJsonStr(String sessionid,String content, String companyId){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", sessionid);
			// 使content作为嵌套对象而非字符串
			jsonObject.put("content", new JSONObject(content));
			jsonObject.put("companyId", companyId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}


	private String getServiceJsonStr(String sessionid, String memberID)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", sessionid);
			jsonObject.put("t", "app_dialog_lg");
			jsonObject.put("memberID", memberID);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}

	private String getFriendJsonStr(String memberID)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("t", "app_user_article_lg");
			jsonObject.put("memberID", memberID);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}

	/**
	 * Body of memberID, mId and iId, built the same way as the other helpers.
	 */
	private String getMerchantsListJsonStr(String memberID,String mId,String iId)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberID", memberID);
			jsonObject.put("mId", mId);
			jsonObject.put("iId", iId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
}
