/*
 * Tests the QR screens reached from the last tab's list: the app's own code image with its share
 * and save buttons, the camera scanner, and the share-app chooser. Images are checked by decoding
 * them with ZXing. The scanner is fed synthetic NV21 preview frames through Robolectric's shadow
 * camera once its preview surface has been created by hand.
 */
package com.garrolio.app.util.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.more.ButilQRCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 二维码：软件二维码的显示、分享与保存，扫描，分享本软件（都从“更多”页打开） */
@RunWith(RobolectricTestRunner.class)
public class QrTest {

	/** 从“更多”页点某一项，返回它打开的 Intent */
	private static Intent more(String title) {
		TabMainActivity main = AppHost.start();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		// The last tab is taken to be 更多; its item list exists only after that tab's fragment is
		// shown.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		AppHost.waitFor(() -> main.findViewById(R.id.sv_more_content) != null);
		ViewGroup items = (ViewGroup) main.findViewById(R.id.sv_more_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Every child of sv_more_content is cast to Button, and each one whose text equals
			// title is clicked.
			if (((Button) items.getChildAt(i)).getText().equals(title)) {
				items.getChildAt(i).performClick();
			}
		}
		return AppHost.nextStarted(main);
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Row-major ARGB values, with the bitmap width as the stride.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static String decode(Bitmap bitmap) throws Exception {
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels(bitmap));
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** 摄像头预览尺寸的 NV21 帧，二维码（可为 null）画在中间 */
	private static byte[] frame(Camera camera, Bitmap code) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a w × h luma plane followed by w × h / 2 bytes of interleaved chroma, so a
		// 640 × 480 preview takes 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// Every byte starts at 255, so the luma plane reads as white.
		Arrays.fill(data, (byte) 255);
		if (code != null) {
			int[] pixels = pixels(code);
			// The code is centred and must fit inside the preview. A 200-pixel code in a 640 × 480
			// preview starts at left 220, top 140, and its pixel i = 201 (row 1, column 1) lands
			// at byte 141 × 640 + 221 = 90461.
			int left = (size.width - code.getWidth()) / 2;
			int top = (size.height - code.getHeight()) / 2;
			for (int i = 0; i < pixels.length; i++) {
				// Only the luma plane is written, from the low (blue) byte of each ARGB pixel,
				// which equals the grey level for black and white pixels.
				data[(top + i / code.getWidth()) * size.width + left + i % code.getWidth()] = (byte) (pixels[i] & 0xff);
			}
		}
		return data;
	}

	/** 打开扫描页，让预览面建好（摄像头由影子摄像头代替），返回它打开的摄像头 */
	private static Camera camera(CaptureActivity capture) {
		SurfaceView view = (SurfaceView) capture.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			// Firing surfaceCreated on the fake holder's callbacks makes the activity open its
			// camera, which is then read from its private camera field.
			callback.surfaceCreated(view.getHolder());
		}
		return ReflectionHelpers.getField(capture, "camera");
	}

	private static Bitmap code(String text) throws Exception {
		return EncodingHandler.createQRCode(text, 200, null);
	}

	@Test
	public void appQrCodeIsShownSharedAndSaved() throws Exception {
		ButilQRCodeActivity qr = Robolectric.buildActivity(ButilQRCodeActivity.class, more("软件二维码")).setup().get();
		ImageView image = (ImageView) qr.findViewById(R.id.img_butil_qrcode);
		AppHost.waitFor(() -> image.getDrawable() != null);
		// The displayed image must decode to the URL built from ProjectConfig.DEFAULT_MEMBER_ID.
		assertEquals("http://m.vendor.example/weixinurl-" + ProjectConfig.DEFAULT_MEMBER_ID + ".html",
				decode(((BitmapDrawable) image.getDrawable()).getBitmap()));

		qr.findViewById(R.id.btn_butil_qrcode_share).performClick();
		// Share starts a chooser whose inner intent must carry an image type and a non-empty file
		// as its stream.
		Intent send = AppHost.nextStarted(qr).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		qr.findViewById(R.id.btn_butil_qrcode_save).performClick();
		AppHost.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Save must show 保存成功 and insert into MediaStore's external images table.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(qr.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	@Test
	public void scannerShowsTheDecodedText() throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, more("二维码扫描")).setup().get();
		Camera camera = camera(capture);
		TextView text = (TextView) capture.findViewById(R.id.txtResult);
		// A single frame with the code drawn in must end with its text shown in txtResult.
		shadowOf(camera).invokePreviewCallback(frame(camera, code("http://example.com/扫码")));
		AppHost.waitFor(() -> text.getText().toString().equals("http://example.com/扫码"));
	}

	@Test
	public void frameWithoutCodeLeavesScannerWaiting() throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, more("二维码扫描")).setup().get();
		Camera camera = camera(capture);
		TextView text = (TextView) capture.findViewById(R.id.txtResult);
		String prompt = text.getText().toString();
		byte[] code = frame(camera, code("第二帧"));
		// A frame with no code must leave the prompt unchanged.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		// 空白帧之后的帧照常解码，其间文字不变
		AppHost.waitFor(() -> {
			// On each poll the text must still be the prompt or the decoded text, and the coded
			// frame is offered again until that text appears.
			assertTrue(text.getText().toString().equals(prompt) || text.getText().toString().equals("第二帧"));
			shadowOf(camera).invokePreviewCallback(code);
			return text.getText().toString().equals("第二帧");
		});
	}

	@Test
	public void shareAppSendsShareText() {
		Intent chooser = more("分享本软件");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must end with the share-host URL for DEFAULT_MEMBER_ID.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("http://m.share-host.example/weixinurl-" + ProjectConfig.DEFAULT_MEMBER_ID + ".html"));
	}
}
