/*
 * Builds JSON request bodies for login, registration, a privileged registration, password change
 * and a session-based prize request. It posts each body to its endpoint and parses the reply into
 * a UserInfoObject. Every public request method takes its URL from HttpConnectionContent,
 * serializes its arguments with one of the private builders and passes both to commonPost.
 * commonPost wraps either the parsed object or the transport's error code in an HttpResultObject.
 * The class keeps no fields, so its calls may run in any order.
 */
package com.garrolio.app.view.user;

import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.util.ADLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModel {


	/**
	 * Sends the body through HttpClientUtil and parses the reply text only when the connection
	 * succeeded; on failure the returned object carries only the transport's error code.
	 */
	public HttpResultObject<UserInfoObject> commonPost(String urlString,String jsonString){
		HttpResultObject<UserInfoObject> returnResultObject  = new HttpResultObject<UserInfoObject>();
		HttpResultObject<String> resultObject = new HttpClientUtil().PostJSONHttp(urlString,  jsonString);
		if(resultObject.isConnection()){
			UserInfoObject tempObject = null;
			// Whatever getJSON returns, including null, is stored as the connected result.
			tempObject = new JsonToBeanUtil<UserInfoObject>().getJSON(resultObject.getResult(""), UserInfoObject.class);
			returnResultObject.setConnectionResult(tempObject);
		}else{
			returnResultObject.setError(resultObject.getErrorCode());
		}
		return returnResultObject;
	}
	public HttpResultObject<UserInfoObject> login(String userName,String passWord){
		String urlString = HttpConnectionContent.loginUrlString;
		String jsonString = getJsonStr(userName, passWord);
		return commonPost(urlString, jsonString);
	}
	
	public HttpResultObject<UserInfoObject> prize(String session_id ){
		String urlString = HttpConnectionContent.prizeUrlString;
		String jsonString = getPrizeJsonStr(session_id);
		return commonPost(urlString, jsonString);
	}
	public HttpResultObject<UserInfoObject> registration(String email,String uname,String passWord){
		String urlString = HttpConnectionContent.registrationUrlString;
		String jsonString = getJsonStr(email, uname,passWord);
		return commonPost(urlString, jsonString);
	}
	
	public HttpResultObject<UserInfoObject> superRegistration(String name,String pas,String repass,String uname,String email) {
		String urlString = HttpConnectionContent.SurperUrlString;
		String jsonString = getSuperJsonStr(name, pas,repass,uname,email);
		ADLog.e("1111111111",urlString+"--->");
		return commonPost(urlString, jsonString);
	}
	public HttpResultObject<UserInfoObject> modifyPass(String userName,String oldPassWord,String newPassWord,String sessionId){

		// Unlike the other requests, the URL comes from a method call, so it is worked out on each
		// request.
		String urlString = HttpConnectionContent.userInfoUrlString();
		String jsonString = getJsonStr(userName, oldPassWord,newPassWord,sessionId);
		return commonPost(urlString, jsonString);
	}
	/**
	 * Registration body: email goes under username, and the single password fills both userpass
	 * and userpass1, so the confirmation always matches. A JSONException yields an empty body
	 * rather than an exception, as in every builder here.
	 */
	private String getJsonStr(String email,String uname,String passWord){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", email);
			jsonObject.put("userpass",passWord);
			jsonObject.put("userpass1", passWord);
			jsonObject.put("uname", uname);
			jsonObject.put(ProjectConfig.DEFAULT_MEMBER_ID_PRAME_NAME, ProjectConfig.DEFAULT_MEMBER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
	/**
	 * Login body: the credentials plus the member-id pair configured in ProjectConfig.
	 */
	private String getJsonStr(String userName,String passWord){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", userName);
			jsonObject.put("userpass",passWord);
			jsonObject.put(ProjectConfig.DEFAULT_MEMBER_ID_PRAME_NAME, ProjectConfig.DEFAULT_MEMBER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
	/**
	 * Password-change body: the new password is sent twice, as pass1 and pass2, beside the old one
	 * and the session id; unlike the login and registration bodies, it carries no member-id pair.
	 */
	private String getJsonStr(String userName,String oldPassWord,String newPassWord,String sessionId){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", userName);
			jsonObject.put("pass",oldPassWord);
			jsonObject.put("pass1", newPassWord);
			jsonObject.put("pass2", newPassWord);
			jsonObject.put("session_id", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
	private String getPrizeJsonStr(String session_id){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("session_id", session_id);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}
	/**
	 * Unlike the plain registration body, the confirmation password is its own argument, and the
	 * member id is written under the literal key memberID rather than the configured parameter
	 * name.
	 */
	private String getSuperJsonStr(String name,String pas,String repass,String uname,String email){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", name);
			jsonObject.put("userpass",pas);
			jsonObject.put("userpass1", repass);
			jsonObject.put("memberID", ProjectConfig.DEFAULT_MEMBER_ID);
			jsonObject.put("uname", uname);
			jsonObject.put("email",email);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.toString();
	}

}
