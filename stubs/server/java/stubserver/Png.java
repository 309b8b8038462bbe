// 替代品：代替后台 /img/ 与 /uploadfiles/ 下的图片文件，一律回一张空白的 PNG 占位图，为本工程自写。
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 空白占位图：名字带 _WxH 后缀（缩略图）时就是 W×H 大小，否则 64×64
 */
class Png {

	private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.[A-Za-z]+$");
	private static final int DEFAULT_SIZE = 64;
	private static final int MAX_SIZE = 1024;
	/** 浅灰色 */
	private static final int GRAY = 0xEE;

	static byte[] placeholder(String name) {
		int width = DEFAULT_SIZE;
		int height = DEFAULT_SIZE;
		Matcher matcher = SIZE.matcher(name);
		if (matcher.find()) {
			width = Math.max(1, Math.min(MAX_SIZE, Integer.parseInt(matcher.group(1))));
			height = Math.max(1, Math.min(MAX_SIZE, Integer.parseInt(matcher.group(2))));
		}
		return encode(width, height);
	}

	/** 8 位灰度、不透明、单色的 PNG */
	private static byte[] encode(int width, int height) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
			byte[] row = new byte[width + 1];
			for (int x = 1; x <= width; x++) {
				row[x] = (byte) GRAY;
			}
			for (int y = 0; y < height; y++) {
				deflater.write(row);
			}
			deflater.close();

			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(width);
			ihdr.writeInt(height);
			ihdr.writeByte(8);	// 位深
			ihdr.writeByte(0);	// 灰度
			ihdr.writeByte(0);
			ihdr.writeByte(0);
			ihdr.writeByte(0);

			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
