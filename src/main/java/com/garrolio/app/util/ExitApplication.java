/*
 * Constructing it closes the calling activity and the activities below it sharing its affinity,
 * then kills the app's own process.
 */
package com.garrolio.app.util;

import android.app.Activity;
import android.os.Process;

/**
 *
 * <p>功能概要：退出应用，关闭当前任务的所有界面并结束进程</p>
 * 
 */
public class ExitApplication {

	public ExitApplication(Activity activity) {
		activity.finishAffinity();
		Process.killProcess(Process.myPid());
	}
}
