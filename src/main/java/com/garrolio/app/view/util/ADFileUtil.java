/*
 * Reads and writes whole text files by absolute path as UTF-8, turning I/O errors into a log line
 * instead of an exception.
 */
package com.garrolio.app.view.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * <p>功能概要：文本文件的读写（城市列表等）</p>
 * 
 */
public class ADFileUtil {
	private Context context;

	public ADFileUtil(Context context) {
		this.context = context;
	}

	/***
	 * 
	 * <p>功能概要：读取文件内容，文件不存在或读取失败返回null</p>
	 * @param path 绝对路径
	 * @return
	 */
	public String readStringFromFile(String path) {
		File file = new File(path);
		// A missing path or a directory returns null without opening anything.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding happens once after all bytes are collected, so a multi-byte character split
			// across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			ADLog.e("ADFileUtil", "read error:" + e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/***
	 * 
	 * <p>功能概要：保存内容到文件，自动创建目录</p>
	 * @param path 绝对路径
	 * @param content
	 */
	public void saveStringToFile(String path, String content) {
		File file = new File(path);
		// Missing parent directories are created first; a bare file name has no parent and skips
		// this step.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			// Opens without append, so an existing file is replaced. On failure the error is only
			// logged and the caller gets no signal.
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			ADLog.e("ADFileUtil", "save error:" + e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
