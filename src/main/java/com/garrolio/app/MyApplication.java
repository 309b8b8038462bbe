/*
 * Keeps the application Context in a static field set in onCreate, so getContext returns null
 * until the Application has been created.
 */
package com.garrolio.app;

import android.app.Application;
import android.content.Context;

/**
 *
 * <p>功能概要：应用程序对象，保存全局Context</p>
 * 
 */
public class MyApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
