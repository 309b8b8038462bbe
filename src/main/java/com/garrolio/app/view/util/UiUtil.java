/*
 * Converts between dp and px using the display density, and reads the screen size in pixels from
 * an activity's default display.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 *
 * <p>功能概要：界面尺寸工具</p>
 * 
 */
public class UiUtil {

	/***
	 * 
	 * <p>功能概要：dp转px</p>
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10.3 dp at
		// density 2.0 gives 20.6 + 0.5 = 21.1, hence 21 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/***
	 * 
	 * <p>功能概要：px转dp</p>
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/***
	 * 
	 * <p>功能概要：屏幕宽度(px)</p>
	 * @param activity
	 * @return
	 */
	public static int getDisplayWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	/***
	 * 
	 * <p>功能概要：屏幕高度(px)</p>
	 * @param activity
	 * @return
	 */
	public static int getDisplayHight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		// Filled in from the default display of the activity's window manager, so width and height
		// come back in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
