/*
 * Opens the camera when the preview surface exists and sends preview frames to one-off worker
 * threads that run ZXing's QR reader on the frame's luminance plane. Workers report through
 * handler, which shows decoded text and clears decoding; while it is set, onPreviewFrame drops
 * frames, so only one decode runs at a time. The camera is released in surfaceDestroyed.
 */
package com.garrolio.app.util.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.util.ADTopBarView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描
 * <p>
 * 摄像头的每一帧预览画面在工作线程中解码，解出的文字显示在txtResult中；
 * 没有二维码的帧丢弃，继续等下一帧
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private TextView txtResult;
	/** 是否正在解码（解码期间到来的帧直接丢弃） */
	private boolean decoding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcode);
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("二维码扫描");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);

		txtResult = (TextView) findViewById(R.id.txtResult);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		// 2.x系统的摄像头预览需要此类型
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open returns null when there is no back-facing camera and throws when the
			// camera is busy or not permitted; both end at the message below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
		if (camera == null) {
			txtResult.setText("无法打开摄像头");
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the on-screen preview rotates; frames given to onPreviewFrame keep the sensor's
		// orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// 预览使用摄像头默认的尺寸，画面大小变化时不需要处理
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// Set before the thread starts and cleared only in handler after either message, so a
		// frame without a code lets the next frame through.
		decoding = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				String text = decode(data, width, height);
				if (text != null) {
					handler.obtainMessage(R.id.decode_succeeded, text)
							.sendToTarget();
				} else {
					handler.obtainMessage(R.id.decode_failed).sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * 解码一帧NV21格式的预览画面
	 * 
	 * @return 二维码中的文字，没有二维码时返回null
	 */
	private String decode(byte[] data, int width, int height) {
		// NV21 starts with a full width by height luminance plane; a shorter array cannot hold it.
		// Worked: a 640 by 480 preview needs at least 307200 bytes.
		if (data.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				txtResult.setText(msg.obj.toString());
			}
			// 解码结束（没有识别到二维码时等下一帧）
			decoding = false;
		}
	};
}
