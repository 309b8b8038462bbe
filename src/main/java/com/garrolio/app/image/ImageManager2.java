/*
 * Loads images for ImageViews from a memory LruCache, then the DiskLruCache, then HTTP. Disk and
 * network work run on one background HandlerThread, and the result is set on the main thread. from
 * returns a shared instance, replacing it when the application context differs. displayImage tags
 * the view with its URL so a late result is applied only if the view still wants that URL.
 * SelectImage reads both caches on the caller's thread without downloading.
 */
package com.garrolio.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * <p>功能概要：异步图片加载（内存缓存 + 磁盘缓存），单例</p>
 * 
 */
public class ImageManager2 {
	/** 磁盘缓存大小 */
	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

	private static ImageManager2 instance;

	/** 创建时的Application */
	private Context appContext;

	/** 内存缓存 */
	private LruCache<String, Bitmap> memoryCache;
	/** 磁盘缓存 */
	private DiskLruCache diskCache;
	/** 后台加载线程 */
	private Handler workHandler;
	/** 主线程 */
	private Handler mainHandler;

	private ImageManager2(Context context) {
		appContext = context;
		// One eighth of the maximum heap in bytes, for example 16 MB for a 128 MB heap; sizeOf
		// also counts bytes, so the units match.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		memoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Row bytes times height is the bitmap's pixel memory.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		File cacheDir = DiskLruCache.getDiskCacheDir(context, "thumbnails");
		// May be null; every disk access checks for this.
		diskCache = DiskLruCache.openCache(context, cacheDir, DISK_CACHE_SIZE);

		// One worker thread, so requests run one at a time in the order they were posted.
		HandlerThread thread = new HandlerThread("ImageManager2");
		thread.start();
		workHandler = new Handler(thread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/***
	 * 
	 * <p>功能概要：获取单例，在UI线程中使用</p>
	 * @param context
	 * @return
	 */
	public static synchronized ImageManager2 from(Context context) {
		Context app = context.getApplicationContext();
		// Comparing with the application context means that calls from different activities share
		// one instance.
		if (instance == null || instance.appContext != app) {
			instance = new ImageManager2(app);
		}
		return instance;
	}

	/***
	 * 
	 * <p>功能概要：显示图片，先用默认图，加载完成后在主线程设置</p>
	 * @param imageView
	 * @param url
	 * @param resId 默认图片，0为不设置
	 */
	public void displayImage(final ImageView imageView, final String url, int resId) {
		if (imageView == null) {
			return;
		}
		// 记下该ImageView最后要显示的url（调用者会读取它）
		imageView.setTag(url);
		if (ADUtil.isNull(url)) {
			if (resId != 0) {
				imageView.setImageResource(resId);
			}
			return;
		}
		// A memory hit is set immediately, with no placeholder and no thread hop.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (resId != 0) {
			imageView.setImageResource(resId);
		}
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = loadBitmap(url);
				// A failed load leaves the placeholder or the previous image in place.
				if (loaded == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 该ImageView已改为显示别的图片时不设置
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/***
	 * 
	 * <p>功能概要：取已加载过的图片（内存或磁盘缓存），没有返回null</p>
	 * @param url
	 * @return
	 */
	public Bitmap SelectImage(String url) {
		if (ADUtil.isNull(url)) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null && diskCache != null) {
			bitmap = diskCache.get(url);
			if (bitmap != null) {
				// A disk hit is copied into memory so the next lookup skips the file decode.
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 后台线程中：内存缓存 -> 磁盘缓存 -> 下载
	 */
	private Bitmap loadBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		if (diskCache != null) {
			bitmap = diskCache.get(url);
		}
		if (bitmap == null) {
			byte[] data = download(url);
			if (data == null) {
				return null;
			}
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decoded are written, so the disk cache holds only decodable images.
			if (bitmap != null && diskCache != null) {
				diskCache.put(url, data);
			}
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * 下载图片的字节，失败返回null
	 */
	private byte[] download(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// Spaces are encoded as %20 before the URL is built; a non-200 response returns null.
			conn = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				ADLog.w("ImageManager2", "Error " + conn.getResponseCode() + " while retrieving bitmap from " + url);
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			ADLog.e("ImageManager2", "download error:" + e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
