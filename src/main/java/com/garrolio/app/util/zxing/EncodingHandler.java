/*
 * Turns a string into a square black-and-white QR code bitmap with ZXing's QRCodeWriter, copying
 * each module of the bit matrix into an ARGB pixel array.
 */
package com.garrolio.app.util.zxing;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class EncodingHandler {

	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	/**
	 * 把文字生成二维码图片
	 * 
	 * @param content
	 *            二维码内容（可含中文，按utf-8编码）
	 * @param size
	 *            图片边长（像素）
	 * @param context
	 *            调用者的上下文（生成图片时不需要）
	 * @return 黑白二维码图片
	 * @throws WriterException
	 *             内容无法编码时
	 */
	public static Bitmap createQRCode(String content, int size, Context context)
			throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Without this hint the writer's default character set cannot carry Chinese text.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new QRCodeWriter().encode(content,
				BarcodeFormat.QR_CODE, size, size, hints);
		// The matrix can be larger than requested when size is too small for the code, so the
		// bitmap takes the matrix's own dimensions.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major: pixel (x, y) sits at y * width + x, the layout setPixels reads with
				// stride width.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
