/*
 * Loads and applies theme backgrounds from image files in a fixed directory on external storage,
 * using file names kept in ConfigSharedPreferences. The readers decode the file with a sample size
 * and fall back to SDImageManager, and to bundled raw images where the stored name is empty.
 * Header and footer backgrounds are redrawn into a bitmap of screen width and 40 dp height, so the
 * image is stretched to the bar. saveCURbitmap writes PNGs into the same directory, and the set*s
 * methods use it to save bitmaps for later reads.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.SDImageManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 
 * 背景换肤工具类
 *
 */
public class ADThemeUtil {
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	private final static String dir = Environment.getExternalStorageDirectory().getPath()+"/daldeto1/";
	/***
	 * 设置页面内容背景
	 * @param activity
	 * @param layout
	 */
	public static void setLayoutBg(Activity activity, View layout) {
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(activity);
		Drawable bitmapDrawable = null;
		// With no stored name, the bundled raw image is used.
		if (ADUtil.isNull(cSP.getBigBg())) {
			bitmapDrawable = activity.getResources().getDrawable(R.raw.app_bg);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// A sample size of 4 divides width and height by 4; for example, 2000×1200 decodes as
			// 500×300.
			options.inSampleSize = 4;// 很重要，否则加载图片太大
			
			File file = new File(dir + cSP.getBigBg());
			Uri url = Uri.fromFile(file);
			Bitmap resizedBitmap = null;
			try {
				// A missing file is printed and leaves the bitmap null, which triggers the
				// SDImageManager fallback.
				resizedBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(url), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}  
			if (resizedBitmap==null) {
				resizedBitmap = new SDImageManager(activity).getBitmapFromSDCart(cSP.getBigBg());
			}
			bitmapDrawable = new BitmapDrawable(null, resizedBitmap);
		}
		layout.setBackgroundDrawable(bitmapDrawable);
	}
	/***
	 * 设置页面内容背景
	 * @param activity
	 * @param layout
	 */
	public static void setLayoutBgs(Bitmap bitmap,String url,Activity activity, View layout) {
		// A non-null bitmap is also saved under url for later reads; a null one falls back to the
		// bundled image.
		if (bitmap!=null) {
			saveCURbitmap(bitmap,url);
		}
		Drawable bitmapDrawable = new BitmapDrawable(null, bitmap);
		if (bitmap == null) {
			bitmapDrawable = activity.getResources().getDrawable(R.raw.app_bg);
		}
		layout.setBackgroundDrawable(bitmapDrawable);
	}

	/***
	 * 
	 * 设置ACTIONBAR背景
	 * @param activity
	 * @param actionBar
	 */
	public static void setHeadBg(Activity activity, View actionBar) {

		ConfigSharedPreferences cSP = new ConfigSharedPreferences(activity);
		Drawable bitmapDrawable = null;
		if (ADUtil.isNull(cSP.getHeadBg())) {
			bitmapDrawable = activity.getResources().getDrawable(
					R.raw.app_top_bar_bg);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// A sample size of 2 halves each dimension, so the header image keeps more detail than
			// the page background.
			options.inSampleSize = 2;// 很重要，否则加载图片太大
			
			File file = new File(dir + cSP.getHeadBg());
			Uri url = Uri.fromFile(file);
			Bitmap resizedBitmap = null;
			try {
				resizedBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(url), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}  
			
			if (resizedBitmap==null) {
				resizedBitmap = new SDImageManager(activity).getBitmapFromSDCart(cSP.getHeadBg());
			}
			bitmapDrawable = new BitmapDrawable(null, resizedBitmap);
			// If both decode paths give nothing, the bundled header image is used instead.
			if (resizedBitmap == null) {
				bitmapDrawable = activity.getResources().getDrawable(
						R.raw.app_top_bar_bg);
			}

		}
		// A non-opaque drawable needs the alpha channel of ARGB_8888; an opaque one uses RGB_565
		// at 2 bytes per pixel.
		Bitmap drawBitmap = Bitmap.createBitmap(ProjectConfig.SCREEN_WIDTH, UiUtil.dip2px(activity, 40),
				bitmapDrawable.getOpacity() != PixelFormat.OPAQUE ?
						Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(drawBitmap);
		int bWeight = ProjectConfig.SCREEN_WIDTH;
		int bHeight = UiUtil.dip2px(activity, 40);
		// Stretches the drawable over the whole bar area before it is drawn into the bitmap.
		bitmapDrawable.setBounds(0, 0, bWeight, bHeight);
		bitmapDrawable.draw(canvas);
		bitmapDrawable = new BitmapDrawable(null, drawBitmap);
		
		bitmapDrawable.setBounds(0, 0, ProjectConfig.SCREEN_WIDTH, UiUtil.dip2px(activity, 40));
		
		actionBar.setBackgroundDrawable(bitmapDrawable);
	}
    
    /**
     * Saves the given bitmap under the stored header name. With no bitmap and a stored name, it
     * rewrites the copy read through SDImageManager under that name.
     */
    public static void setHeadBgs(Bitmap bitmap,Activity activity) {
    	ConfigSharedPreferences cSP = new ConfigSharedPreferences(activity);
		if (bitmap!=null) {
			saveCURbitmap(bitmap, cSP.getHeadBg());
		} else if (!ADUtil.isNull(cSP.getHeadBg())) {
			saveCURbitmap(new SDImageManager(activity).getBitmapFromSDCart(cSP.getHeadBg()), cSP.getHeadBg());
		}
    }
    
	/***
	 * 设置页面底部导航
	 * @param curBitmap
	 * @param activity
	 * @param mTabWidget
	 */
	public static void setFootBg(Bitmap curBitmap, Activity activity, View mTabWidget) {
		// Uses the supplied bitmap directly, with no file read, and falls back to the bundled
		// footer image when it is null.
		Drawable bitmapDrawable = new BitmapDrawable(null, curBitmap);
		if (curBitmap == null) {
			bitmapDrawable = activity.getResources().getDrawable(
					R.raw.app_bottom_bar_bg);
		}
		
		Bitmap drawBitmap = Bitmap.createBitmap(ProjectConfig.SCREEN_WIDTH, UiUtil.dip2px(activity, 40),
				bitmapDrawable.getOpacity() != PixelFormat.OPAQUE ?
						Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(drawBitmap);
		int bWeight = ProjectConfig.SCREEN_WIDTH;
		int bHeight = UiUtil.dip2px(activity, 40);
		bitmapDrawable.setBounds(0, 0, bWeight, bHeight);
		bitmapDrawable.draw(canvas);
		
		bitmapDrawable = new BitmapDrawable(null, drawBitmap);
		
		bitmapDrawable.setBounds(0, 0, ProjectConfig.SCREEN_WIDTH, UiUtil.dip2px(activity, 40));
		
		mTabWidget.setBackgroundDrawable(bitmapDrawable);
	}
	
	/**
	 * Saves the given bitmap under url. When none is given, it rewrites the stored current image
	 * under its own name.
	 */
	public static void setCurrents(Bitmap bitmap,String url,Activity activity) {
    	ConfigSharedPreferences cSP = new ConfigSharedPreferences(activity);
		if (bitmap!=null) {
			saveCURbitmap(bitmap, url);
		} else if (!ADUtil.isNull(cSP.getCurrent())) {
			saveCURbitmap(new SDImageManager(activity).getBitmapFromSDCart(cSP.getCurrent()), cSP.getCurrent());
		}
    }
	
	/**
	 * 设置当前频道的背景
	 * @param activity
	 * @param url
	 * @param currentLayout
	 */
	public static void setCurrent(Activity activity,String url,View currentLayout) {
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(activity);
		// An empty url gives a black background at alpha 10 out of 255.
		if (ADUtil.isNull(url)) {
			currentLayout.setBackgroundColor(activity.getResources().getColor(
					R.color.black));
			currentLayout.getBackground().setAlpha(10);// opacity
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 4;// 很重要，否则加载图片太大
			
			File file = new File(dir + url);
			Uri mUri = Uri.fromFile(file);
			Bitmap imageBitmap = null;
			try {
				imageBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(mUri), null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}  
			if (imageBitmap==null) {
				// This fallback reads the stored current name, not the url parameter.
				imageBitmap = new SDImageManager(activity).getBitmapFromSDCart(cSP.getCurrent());
			}
			Drawable bitmapDrawable = new BitmapDrawable(null, imageBitmap);
			currentLayout.setBackgroundDrawable(bitmapDrawable);
		}
	}
	
	/**
	 * Writes the bitmap as a PNG to dir + url. mkdir creates only the last directory level.
	 */
	public static void saveCURbitmap(Bitmap bitmap,String url) {
		// 判断这个目录是否存在，不存在则创建目录
		File dirStart = new File(dir);
		if (!dirStart.exists())
			dirStart.mkdir();
		
		File myCaptureFile = new File(dir + url);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Nothing is written when the bitmap is null or the stream could not be opened.
		if (bitmap!=null && bos!=null) {
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} else {
			return;
		}
		// Flush and close are tried separately, so a failed flush still lets the stream close.
		try {
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
