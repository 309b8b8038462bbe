/*
 * Holds the app's settings as mutable static fields that start with built-in defaults, several of
 * which are replaced from a JSON resource bundled with the app. getConfigStr reads that resource,
 * copies its id, file_path, baiduKey and app_style values into these fields and BaiduApi.API_KEY,
 * and records the real display size. Code that reads these fields sees the defaults until it has
 * run. getMemberID reads the same resource but only returns its id.
 */
package com.garrolio.app;

import android.app.Activity;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.util.baidumap.BaiduApi;
import com.garrolio.app.view.util.UiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectConfig {
	/**
	 * 服务器对应的url:主机名
	 */
	public static String DEFAULT_SERVICEHOST = "service-host.example";
	
	public static  boolean hasCheckNetWork=true;
	
	
	/**
	 * 增加app访问的service的项目名
	 */
	public static String DEFAULT_SERVICENAME = "admin_app";
	/**
	 * 增加app访问的user的项目名
	 */
	public static String dEFAULT_SERVICEUSERNAME="appuser";
	/**
	 * 增加默认的member_id
	 */
	public static String DEFAULT_MEMBER_ID="";
	/**
	 * 增加默认的member_id_name 
	 */
	public static String DEFAULT_MEMBER_ID_PRAME_NAME="memberID";
	
	/**
	 * member_id 的请求参数: 名=值
	 */
	public static String DEFAULT_MEMBER_PRAME=DEFAULT_MEMBER_ID_PRAME_NAME+"="+DEFAULT_MEMBER_ID;
	
	public static String BK_BG_IMG_NAME="";
	
	public static String BK_FILE_PATH = "/vendor/data/";
	
	public  static int SCREEN_WIDTH = 640;
	public  static int SCREEN_HIGHT = 960;
	
	public static int BK_APP_STYLE = 1;
 
    /**
     * Returns true only when every key was read. A missing key or a non-integer app_style throws
     * JSONException, so fields assigned before that point keep their new values and the rest keep
     * their old ones.
     */
    public static boolean getConfigStr(Activity mActivity)
    {
    	InputStream is = mActivity.getResources().openRawResource(R.raw.yunduconfig); 
    	BufferedReader bs = new BufferedReader(new InputStreamReader(is)); 
    	StringBuilder sb =new StringBuilder();
    	boolean isok = false;
    	try {
			String line = bs.readLine();
			while(line!=null)
			{
				sb.append(line);
				line = bs.readLine();
			}
			
			line = sb.toString();
			// Lines are joined with no separator, which JSON accepts because line breaks between
			// tokens are only whitespace.
			JSONObject json = new JSONObject(line);
			DEFAULT_MEMBER_ID = json.get("id").toString();
			// Must be rebuilt here: the field initializer joined the name with the empty default
			// id once, giving "memberID=", and nothing else refreshes it.
			DEFAULT_MEMBER_PRAME=DEFAULT_MEMBER_ID_PRAME_NAME+"="+DEFAULT_MEMBER_ID;
			BK_FILE_PATH = json.get("file_path").toString();
			BaiduApi.API_KEY = json.get("baiduKey").toString();
			BK_APP_STYLE = json.getInt("app_style");
			SCREEN_WIDTH = UiUtil.getDisplayWidth(mActivity);
			SCREEN_HIGHT = UiUtil.getDisplayHight(mActivity);
        	isok = true;
        	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isok;
    }
    /**
     * Reads only the id key and changes no static field; returns null if the resource can't be
     * read or parsed or has no id.
     */
    public String getMemberID(Activity mActivity)
    {
    	InputStream is = mActivity.getResources().openRawResource(R.raw.yunduconfig); 
    	BufferedReader bs = new BufferedReader(new InputStreamReader(is)); 
    	StringBuilder sb =new StringBuilder();
    	String memberID = null;
    	try {
			String line = bs.readLine();
			while(line!=null)
			{
				sb.append(line);
				line = bs.readLine();
			}
			line = sb.toString();
			JSONObject json = new JSONObject(line);
			memberID = json.get("id").toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return memberID;
    }
}
