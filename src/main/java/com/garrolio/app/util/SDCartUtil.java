/*
 * Reports whether external storage is mounted for reading and writing; read-only or removed
 * storage gives false.
 */
package com.garrolio.app.util;

import android.os.Environment;

/**
 *
 * <p>功能概要：SD卡工具</p>
 * 
 */
public class SDCartUtil {

	/***
	 * 
	 * <p>功能概要：SD卡是否存在（已挂载）</p>
	 * @return
	 */
	public boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
