/*
 * Static helpers that start other screens and system actions from an Activity or Context: share
 * choosers with a link to this app's pages, the in-app web view for URLs and maps, a login screen,
 * a confirmed phone call and a QR scanner. Share text is built by getShareContent or
 * getMoreShareContent. loadErcod writes a QR code of the share link to a PNG and keeps its path in
 * the static filePath. isFastDoubleClick keeps its own static timestamp for debouncing.
 */
package com.garrolio.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.WriterException;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.SDCartCache;
import com.garrolio.app.util.zxing.CaptureActivity;
import com.garrolio.app.util.zxing.EncodingHandler;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.ADWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.taptwo.android.widget.viewflow.R;

public class CommonUtils {

	/**
	 * Time of the last click that was let through; starts at 0.
	 */
	private static long lastClickTime;
	/**
	 * Path of the QR PNG written by loadErcod, or null if the file could not be opened.
	 */
	private static String filePath;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Within one second of the last accepted click this returns true without updating the
		// time, so the window stays anchored. If a click is accepted at T, a click at T+600 ms
		// gives true, and one at T+1200 ms gives false and is recorded. A zero or negative gap
		// also counts as a new click.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void shareImage(Context mContext, String imageUrl, String subject, String typeName, String menuid, String itemid) {
		// With no image URL the text share is used; otherwise the same text/plain share is built
		// here, with the link in both EXTRA_TEXT and sms_body for SMS apps.
		if (ADUtil.isNull(imageUrl)) {
			shareText(mContext, subject, typeName, menuid, itemid);
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, getShareContent(mContext, subject, typeName, menuid, itemid));
			intent.putExtra("sms_body", getShareContent(mContext, subject, typeName, menuid, itemid));

			mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
		}

	}

	public static void shareSDImage(Context mContext, String imageUrl, String subject) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		File f = new File(imageUrl);
		// Wraps the local path as a file Uri so the receiving app can read the image.
		Uri u = Uri.fromFile(f);
		intent.putExtra(Intent.EXTRA_STREAM, u);
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));

	}

	private static String getShareContent(Context mContext, String subject, String typeName, String menuid, String itemid) {
		// Page link pattern: typeName "news", menuid "3" and itemid "7" give BASE_URL + "news-" +
		// member id + "-3-7.html". Type "error" replaces this with the member's index page.
		String shareURl = HttpConnectionContent.BASE_URL + typeName + "-" + ProjectConfig.DEFAULT_MEMBER_ID + "-" + menuid + "-" + itemid + ".html";
		
		if (typeName.equals("error")) {
			shareURl = HttpConnectionContent.BASE_URL + "index" + "-" + ProjectConfig.DEFAULT_MEMBER_ID + ".html";
		}
		ADLog.e("shareURl=", shareURl);
		return "我在" + mContext.getString(R.string.app_name) + "发现了很多有趣的东西，好东西要分享给大家，软件下载地址是：" + shareURl;
	}

	public static void MoreShareUrl(Context mContext, String imageUrl, String subject) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, getMoreShareContent(mContext, subject));
		intent.putExtra("sms_body", getMoreShareContent(mContext, subject));

		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
	}
	
	private static String getMoreShareContent(Context mContext, String subject) {
		ConfigSharedPreferences configSharedPreferences = new ConfigSharedPreferences(mContext);
		configSharedPreferences.getDownUrl();
		// This link depends only on the default member id, not on subject.
		String shareURl = "http://m.share-host.example/weixinurl-"+ProjectConfig.DEFAULT_MEMBER_ID+".html";
		return "我在" + mContext.getString(R.string.app_name) + "发现了很多有趣的东西，好东西要分享给大家，软件下载地址是：" + shareURl;
	}

	public static void shareText(Context mContext, String subject, String typeName, String menuid, String itemid) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, getShareContent(mContext, subject, typeName, menuid, itemid));
		intent.putExtra("sms_body", getShareContent(mContext, subject, typeName, menuid, itemid));
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
	}

	public static void openUrl(Activity activity, String webUrl, String title) {
		// Nothing opens when ADUtil.isNull reports the URL as empty.
		if (ADUtil.isNull(webUrl)) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(activity, ADWebView.class);
		intent.putExtra("webview_url", webUrl);
		intent.putExtra("flg", "test");
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	public static void openADLogin(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ADLoginActivity.class);
		activity.startActivity(intent);
	}

	public static void callPhone(final Activity activity, final String telphone) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("温馨提示：");
		ad.setMessage("要给" + telphone + "拨打么？");

		// Dialing sits on the negative button and cancel on the positive one; ACTION_CALL dials at
		// once and needs the CALL_PHONE permission.
		ad.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telphone));
				activity.startActivity(intent);
			}
		});

		ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		ad.show();
	}

	public static void openMap(Activity activity, String title, String lat, String lon, String address) {
		Intent intent = new Intent();
		intent.setClass(activity, ADWebView.class);
		// Values are joined into the query as given, and location puts longitude before latitude.
		intent.putExtra("webview_url", "http://maps.sample-host.example/map.php?name=" + title + "&location=" + lon + "," + lat + "&addr=" + address);
		intent.putExtra("flg", "removebottm");
		intent.putExtra("title", activity.getString(R.string.app_name));
		activity.startActivity(intent);
	}

	public static void openQRCode(Activity activity) {
		Intent openCameraIntent = new Intent(activity, CaptureActivity.class);
		// Request code 0; the scan result comes back to the calling activity's onActivityResult.
		activity.startActivityForResult(openCameraIntent, 0);
	}

	public static Bitmap builtQRCode(Context mContext, String qrCode) {
		Bitmap qrCodeBitmap = null;
		// Returns null for an empty code or when encoding fails; 350 is passed as the size to
		// createQRCode.
		if (!qrCode.equals("")) {
			try {
				Bitmap QRCodeBitmap = EncodingHandler.createQRCode(qrCode, 350, mContext);
				qrCodeBitmap = QRCodeBitmap;
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		return qrCodeBitmap;
	}

	public static void loadErcod(Context mContext) {
		String shareURl = "http://m.share-host.example/weixinurl-"+ProjectConfig.DEFAULT_MEMBER_ID+".html";
		Bitmap bitmap = builtQRCode(mContext, shareURl);
		SDCartCache sdcartcache = new SDCartCache();
		// SDCartCache maps the fixed name to a storage path, which is kept in filePath.
		filePath = sdcartcache.urlToSDCartFilePath("qrCodeProjectConfig.DEFAULT_MEMBER_ID.png");
		FileOutputStream fOut = null;
		File f = null;
		f = new File(filePath);

		try {
			// A failure to create is only logged; opening the stream below decides whether the
			// write goes ahead.
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Clears filePath so callers see no QR file, then returns without writing.
			filePath = null;
			return;
		}
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	}
}
