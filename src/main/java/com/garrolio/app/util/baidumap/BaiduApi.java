/*
 * Holds a single public static key field that any code in the process can read or reassign.
 */
package com.garrolio.app.util.baidumap;

/**
 *
 * <p>功能概要：百度地图配置，API_KEY由yunduconfig中的baiduKey设置</p>
 * 
 */
public class BaiduApi {
	public static String API_KEY = "";
}
