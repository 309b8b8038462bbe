/*
 * Reads the installed package's versionName through PackageManager and returns the string "0" when
 * that name is null or the lookup throws NameNotFoundException.
 */
package com.garrolio.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 *
 * <p>功能概要：系统信息</p>
 * 
 */
public class SystemConfig {

	/***
	 * 
	 * <p>功能概要：当前应用的版本名（如 1.0）</p>
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName != null) {
				return versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "0";
	}
}
