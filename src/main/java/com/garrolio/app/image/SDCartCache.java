/*
 * Maps image URLs or bare file names to files in an image folder, and share file names to a share
 * folder, both under the external storage root plus ProjectConfig.BK_FILE_PATH. The folder is
 * created on each path lookup. get decodes the mapped file only when it exists and is non-empty.
 */
package com.garrolio.app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.garrolio.app.ProjectConfig;
import com.garrolio.app.view.util.ADUtil;

import java.io.File;

/**
 *
 * <p>功能概要：SD卡图片缓存，url对应SD卡上的文件</p>
 * 
 */
public class SDCartCache {

	/** 图片缓存目录 */
	private static final String IMAGE_DIR = "image/";
	/** 分享文件目录 */
	private static final String SHARE_DIR = "share/";

	/***
	 * 
	 * <p>功能概要：从SD卡读取url对应的图片，没有则返回null</p>
	 * @param url
	 * @return
	 */
	public Bitmap get(String url) {
		if (ADUtil.isNull(url)) {
			return null;
		}
		File file = new File(urlToSDCartFilePath(url));
		if (!file.isFile() || file.length() == 0) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/***
	 * 
	 * <p>功能概要：url（或文件名）对应的SD卡文件路径，并创建所在目录</p>
	 * @param url
	 * @return
	 */
	public String urlToSDCartFilePath(String url) {
		String name;
		// A string with a slash or colon is treated as a URL and hashed with its spaces removed;
		// anything else, such as a.png, is used as the file name as is.
		if (url.indexOf('/') > -1 || url.indexOf(':') > -1) {
			// 网址用MD5作文件名
			name = DiskLruCache.hashKey(url.replaceAll(" ", ""));
		} else {
			name = url;
		}
		return makeDir(IMAGE_DIR) + name;
	}

	/***
	 * 
	 * <p>功能概要：要分享的文件的路径，并创建所在目录</p>
	 * @param fileName
	 * @return
	 */
	public String urlshareFilePath(String fileName) {
		return makeDir(SHARE_DIR) + fileName;
	}

	private String makeDir(String sub) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ ProjectConfig.BK_FILE_PATH + sub);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing separator lets callers append the file name directly.
		return dir.getPath() + File.separator;
	}
}
