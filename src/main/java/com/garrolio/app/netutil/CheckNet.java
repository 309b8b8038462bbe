/*
 * Reports whether a network is usable through HttpClientUtil.checkNetWorkEnable and records in the
 * static isWifi whether the active network is Wi-Fi.
 */
package com.garrolio.app.netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 *
 * <p>功能概要：网络状态检查</p>
 * 
 */
public class CheckNet {

	/**
	 * 当前连接是否为wifi（决定缓存的刷新时间）
	 */
	public static boolean isWifi = false;

	/***
	 * 
	 * <p>功能概要：判断网络是否连接，同时记录是否为wifi</p>
	 * @param context
	 * @return
	 */
	public static boolean checkNetWorkInfo(Context context) {
		if (context == null) {
			return false;
		}
		boolean connected = HttpClientUtil.checkNetWorkEnable(context);
		// Reset before checking, so isWifi is false whenever there is no connection or no active
		// network info.
		isWifi = false;
		if (connected) {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			isWifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
		}
		return connected;
	}
}
