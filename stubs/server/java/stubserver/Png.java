// 替代品：代替后台 /img/ 与 /uploadfiles/ 下的图片文件，回一张单色的 PNG 占位图，为本工程自写。
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 单色占位图：名字带 _WxH 后缀（缩略图）时就是 W×H 大小，否则 64×64。
 * 主题图按用途取色（标题栏蓝、底栏深灰、选中标签亮蓝、页面浅色、标志橙色），
 * 其余图片按第一次被要的先后轮流取几种颜色中的一种（相邻的图片分得开），同一张图和它的缩略图颜色相同
 */
class Png {

	private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.[A-Za-z]+$");
	private static final int DEFAULT_SIZE = 64;
	private static final int MAX_SIZE = 1024;
	/** 浅一些的颜色，压在上面的深色文字看得清 */
	private static final int[] COLORS = { 0xEF9A9A, 0x90CAF9, 0xA5D6A7, 0xFFCC80, 0xCE93D8, 0x80CBC4, 0xF48FB1,
			0xBCAAA4, 0x9FA8DA, 0xC5E1A5 };
	/** 已经取过颜色的图片名 → 颜色的序号 */
	private static final Map<String, Integer> GIVEN = new HashMap<String, Integer>();

	static byte[] placeholder(String name) {
		int width = DEFAULT_SIZE;
		int height = DEFAULT_SIZE;
		Matcher matcher = SIZE.matcher(name);
		if (matcher.find()) {
			width = Math.max(1, Math.min(MAX_SIZE, Integer.parseInt(matcher.group(1))));
			height = Math.max(1, Math.min(MAX_SIZE, Integer.parseInt(matcher.group(2))));
		}
		return encode(width, height, color(name.substring(name.lastIndexOf('/') + 1).replaceAll("((_\\d+x\\d+)?\\.[A-Za-z]+)+$", "")));
	}

	private static int color(String name) {
		switch (name) {
		case "headbg":
			return 0x2A8AD6;
		case "footbg":
			return 0x333333;
		case "current":
			return 0x1E6FB0;
		case "bigbg":
			return 0xF7F3EA;
		case "logo":
			return 0xFF8A00;
		default:
			synchronized (GIVEN) {
				Integer index = GIVEN.get(name);
				if (index == null) {
					index = GIVEN.size() % COLORS.length;
					GIVEN.put(name, index);
				}
				return COLORS[index];
			}
		}
	}

	/** 8 位真彩色、不透明、单色的 PNG */
	private static byte[] encode(int width, int height, int color) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
			byte[] row = new byte[width * 3 + 1];
			for (int x = 0; x < width; x++) {
				row[x * 3 + 1] = (byte) (color >> 16);
				row[x * 3 + 2] = (byte) (color >> 8);
				row[x * 3 + 3] = (byte) color;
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
			ihdr.writeByte(2);	// 真彩色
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
