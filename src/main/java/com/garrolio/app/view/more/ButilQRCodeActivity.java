/*
 * Builds a QR code image for a fixed member URL, writes it to a PNG file for sharing and offers to
 * save it to the device gallery. onCreate sets up the views and then calls loadQRCode, which
 * creates the bitmap, writes the file, keeps the bitmap for saving and posts it to the handler for
 * display. The share button acts only if the file path survived the write, and the save button
 * only if a bitmap exists. Saving runs on a worker thread and reports back to the handler, which
 * closes the loading dialog and shows a toast.
 */
package com.garrolio.app.view.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.SDCartCache;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码分享。<br>
 */
public class ButilQRCodeActivity extends Activity {

	private ImageView qrCodeImageView; // 二维码
	private Button btnShare;
	private Button btnSave;
	private String urlString; // 二维码对应的URL地址
	private String filePath; // 存放二维码的地址。
	private ConfigSharedPreferences configSharedPreferences; // 配置文件的读取。
	private AlertDialog alertDialog; // 保存时显示的加载dialog
	/**
	 * Set by loadQRCode; saveQRCode does nothing while it is null.
	 */
	private Bitmap saveBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_butil_qrcode);
		init(); // 控件初始化。
		loadQRCode();// 加载图像。
	}

	/**
	 * 控件初始化以及数据初始化。<br>
	 */
	private void init() {
		qrCodeImageView = (ImageView) findViewById(R.id.img_butil_qrcode);
		btnShare = (Button) findViewById(R.id.btn_butil_qrcode_share);
		btnSave = (Button) findViewById(R.id.btn_butil_qrcode_save);

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("二维码分享");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		configSharedPreferences = new ConfigSharedPreferences(this);
		// 以下是二维码实现的内容。
		urlString = "http://m.vendor.example/weixinurl-" + ProjectConfig.DEFAULT_MEMBER_ID + ".html";
		if (ADUtil.isNull(urlString)) {
			urlString = "http://vendor.example";
		}
		// 以上是二维码实现的内容。

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// filePath is null when the output file could not be opened, so sharing is skipped
				// in that case.
				if (!ADUtil.isNull(filePath)) {
					CommonUtils.shareSDImage(ButilQRCodeActivity.this,
							filePath, "这个软件");
				}
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveQRCode();
			}
		});
	}

	protected void saveQRCode() {
		if (saveBitmap != null) {
			// The dialog is kept in a field so the handler can close it when message 1 arrives.
			alertDialog = new LoadDialogUtil(this).showDialog();
			Thread thread = new Thread() {
				public void run() {
					super.run();
					// 此方法实现将自己的图片保存到相册
					MediaStore.Images.Media.insertImage(getContentResolver(),
							saveBitmap, "qrCode", null);

					// Sent after the media store call returns, so the dialog closes only once the
					// insert has finished.
					handler.obtainMessage(1).sendToTarget();
				}
			};
			thread.start();
		}
	}

	/**
	 * 生成二维码的Bitmap并保存到文件。 <br>
	 */
	public void loadQRCode() {
		Bitmap bitmap = null;
		// 以下是二维码实现的内容。
		bitmap = CommonUtils.builtQRCode(this, urlString);
		
		filePath = new SDCartCache().urlshareFilePath("qrCode.png");
		File f = new File(filePath);
		try {
			// A failure here is only logged; opening the stream below decides whether anything is
			// written.
			f.createNewFile();// 创建文件
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Clearing the path turns off sharing for an image that was never written.
			filePath = null;
		}

		if (fOut != null) {
			// The quality argument has no effect on lossless PNG output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		handler.obtainMessage(0, bitmap).sendToTarget();
		saveBitmap = bitmap;
	}

	/**
	 * Created while the activity is constructed on the main thread, so both messages, including
	 * the one from the save thread, are handled where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				qrCodeImageView.setImageBitmap((Bitmap) msg.obj);
				break;
			case 1:
				LoadDialogUtil.cancel(alertDialog);
				Toast.makeText(ButilQRCodeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
