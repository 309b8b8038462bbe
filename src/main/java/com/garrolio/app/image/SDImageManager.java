/*
 * Runs as a thread that walks a URL list and asks BitmapManager to download each image whose SD
 * card file is missing or empty, using SDCartCache for the path check. Each URL is first passed
 * through HttpConnectionContent.getImageUrlString, and the two getters apply the same conversion
 * before delegating to BitmapManager. With the one-argument constructor, urls stays null and run
 * returns at once.
 */
package com.garrolio.app.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.view.util.ADUtil;

import java.io.File;
import java.util.List;

/**
 *
 * <p>功能概要：SD卡图片管理，start()后在后台把url列表中的图片下载到SD卡</p>
 * 
 */
public class SDImageManager extends Thread {
	private Context context;
	/** 要下载的图片 */
	private List<String> urls;
	private BitmapManager bitmapManager = new BitmapManager();

	public SDImageManager(Context context) {
		this.context = context;
	}

	public SDImageManager(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public void run() {
		if (urls == null) {
			return;
		}
		SDCartCache cache = new SDCartCache();
		for (String url : urls) {
			if (ADUtil.isNull(url)) {
				continue;
			}
			String imageUrl = HttpConnectionContent.getImageUrlString(url);
			// 已下载过的不再下载
			File file = new File(cache.urlToSDCartFilePath(imageUrl));
			// An empty file counts as missing, so it is downloaded again.
			if (file.isFile() && file.length() > 0) {
				continue;
			}
			bitmapManager.downLoadImage(imageUrl);
		}
	}

	/***
	 * 
	 * <p>功能概要：取图片，SD卡中没有则下载，需在子线程中调用</p>
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url) {
		if (ADUtil.isNull(url)) {
			return null;
		}
		return bitmapManager.getBitmap(HttpConnectionContent.getImageUrlString(url));
	}

	/***
	 * 
	 * <p>功能概要：只从SD卡取图片，参数可以是图片名或url，没有返回null</p>
	 * @param name
	 * @return
	 */
	public Bitmap getBitmapFromSDCart(String name) {
		if (ADUtil.isNull(name)) {
			return null;
		}
		return bitmapManager.getBitmapFormSDCart(HttpConnectionContent.getImageUrlString(name));
	}
}
