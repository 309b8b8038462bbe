/*
 * Stores image bytes as files named by the MD5 hex of their key in one directory, tracks their
 * total size, and deletes the least recently used files once the total exceeds maxByteSize.
 * openCache creates the directory and builds the cache only if it is a writable directory. The
 * constructor rebuilds the index from existing prefixed files, ordered by modification time. put
 * writes to a temporary file and renames it into place, and get decodes the file into a Bitmap;
 * both update the access-ordered map that trimToSize walks from its oldest end. Public operations
 * are synchronized on the instance.
 */
package com.garrolio.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * <p>功能概要：图片的磁盘缓存，超过容量时删除最久未使用的文件</p>
 * 
 */
public class DiskLruCache {
	/** 缓存文件名前缀 */
	private static final String FILE_PREFIX = "cache_";

	private final File cacheDir;
	private final long maxByteSize;
	private long byteSize = 0;
	/** key -> 缓存文件，按访问顺序排列 */
	private final LinkedHashMap<String, File> entries = new LinkedHashMap<String, File>(32, 0.75f, true);

	private DiskLruCache(File cacheDir, long maxByteSize) {
		this.cacheDir = cacheDir;
		this.maxByteSize = maxByteSize;
		// 载入目录中已有的缓存文件，旧的在前
		File[] files = cacheDir.listFiles();
		if (files != null) {
			// Oldest first, so loaded files enter the map at its least recently used end.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.valueOf(a.lastModified()).compareTo(Long.valueOf(b.lastModified()));
				}
			});
			for (File file : files) {
				if (file.isFile() && file.getName().startsWith(FILE_PREFIX)) {
					// The map key is the name without the prefix, which is the hash form that put
					// and get look up.
					entries.put(file.getName().substring(FILE_PREFIX.length()), file);
					byteSize += file.length();
				}
			}
		}
	}

	/***
	 * 
	 * <p>功能概要：缓存目录，有SD卡时用外部缓存目录，否则用内部缓存目录</p>
	 * @param context
	 * @param uniqueName 子目录名
	 * @return
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = null;
		// The external cache dir is used only when media is mounted; if it still comes back null,
		// the internal cache dir is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, uniqueName);
	}

	/***
	 * 
	 * <p>功能概要：打开缓存，目录不可写时返回null</p>
	 * @param context
	 * @param cacheDir
	 * @param maxByteSize 最大字节数
	 * @return
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// A null return means there is no disk cache, and callers must check for it.
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir, maxByteSize);
		}
		return null;
	}

	/***
	 * 
	 * <p>功能概要：保存图片数据</p>
	 * @param key
	 * @param data 图片文件的字节
	 */
	public synchronized void put(String key, byte[] data) {
		String name = hashKey(key);
		File file = new File(cacheDir, FILE_PREFIX + name);
		// The temporary file lacks the prefix, so a half-written file is never loaded by the
		// constructor.
		File temp = new File(cacheDir, "tmp_" + name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			out.write(data);
			out.close();
			out = null;
			// The old size is subtracted first so byteSize stays the sum of the indexed files.
			File old = entries.remove(name);
			if (old != null) {
				byteSize -= old.length();
			}
			if (file.exists()) {
				file.delete();
			}
			// If the rename fails, the old entry and file are already gone, so the key ends up
			// absent from the cache.
			if (!temp.renameTo(file)) {
				temp.delete();
				return;
			}
			entries.put(name, file);
			byteSize += file.length();
			trimToSize();
		} catch (IOException e) {
			temp.delete();
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/***
	 * 
	 * <p>功能概要：读取缓存的图片，没有则返回null</p>
	 * @param key
	 * @return
	 */
	public synchronized Bitmap get(String key) {
		String name = hashKey(key);
		File file = entries.get(name);
		if (file == null) {
			return null;
		}
		// Only the index entry is dropped here; byteSize is left unchanged.
		if (!file.exists()) {
			// 已被别处清除
			entries.remove(name);
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public synchronized boolean containsKey(String key) {
		File file = entries.get(hashKey(key));
		return file != null && file.exists();
	}

	/***
	 * 
	 * <p>功能概要：清空缓存目录</p>
	 */
	public synchronized void clearCache() {
		// Deletes every file in the directory, including temporary and unprefixed ones.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
		entries.clear();
		byteSize = 0;
	}

	/**
	 * 超出容量时删除最久未使用的文件
	 */
	private void trimToSize() {
		Iterator<Map.Entry<String, File>> it = entries.entrySet().iterator();
		// Stops once the total is within the limit or the map is empty.
		while (byteSize > maxByteSize && it.hasNext()) {
			File file = it.next().getValue();
			byteSize -= file.length();
			file.delete();
			it.remove();
		}
	}

	/**
	 * key的MD5，作为文件名
	 */
	static String hashKey(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Gives 32 lowercase hex characters. If MD5 or UTF-8 is unavailable
			// (UnsupportedEncodingException is an IOException), the decimal hashCode of the key is
			// used instead.
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		} catch (IOException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
