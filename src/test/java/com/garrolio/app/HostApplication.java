package com.garrolio.app;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * 测试宿主中的应用对象（robolectric.properties 指定）：像手机一样挂载 SD 卡，
 * 否则 DBLogic 把数据库写到本机的 /data/userData.db，被所有测试进程共用。
 */
public class HostApplication extends MyApplication {

	@Override
	public void onCreate() {
		// The card is mounted before super.onCreate(), so everything started there already sees it
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
