// 替代品：代替 PHP 的 $_GET 与 php://input（请求参数、JSON 请求体），为本工程自写。
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个请求：路径里的 "//" 合并成 "/"；同名参数以最后一个为准（同 PHP）；
 * 参数值按 UTF-8 解码，百分号编码和原样的 UTF-8 都可以
 */
class Request {

	final String path;
	final String host;
	/** 查询串参数 */
	final Map<String, String> query = new HashMap<String, String>();
	/** 请求体：JSON 对象；不是 JSON 时按表单解析；空请求体为空对象 */
	final JSONObject body;

	Request(String rawPath, String rawQuery, String host, byte[] bodyBytes) {
		this.path = decode(rawPath == null ? "/" : rawPath, false).replaceAll("/{2,}", "/");
		this.host = host == null ? "127.0.0.1" : host;
		parseForm(rawQuery, query);
		this.body = parseBody(new String(bodyBytes, StandardCharsets.UTF_8).trim());
	}

	/** 查询串参数，没有时为 "" */
	String param(String name) {
		String value = query.get(name);
		return value == null ? "" : value;
	}

	boolean has(String name) {
		return query.containsKey(name);
	}

	/** 请求体中的值（数字、布尔也转成文本），没有时为 "" */
	String field(String name) {
		Object value = body.opt(name);
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	/** 先取查询串，没有再取请求体 */
	String any(String name) {
		return has(name) ? param(name) : field(name);
	}

	private static JSONObject parseBody(String text) {
		if (text.startsWith("{")) {
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				return new JSONObject();
			}
		}
		JSONObject object = new JSONObject();
		if (text.contains("=")) {
			Map<String, String> form = new HashMap<String, String>();
			parseForm(text, form);
			for (Map.Entry<String, String> entry : form.entrySet()) {
				Store.put(object, entry.getKey(), entry.getValue());
			}
		}
		return object;
	}

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.length() == 0) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq), true);
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
			// PHP's $_GET turns dots and spaces in parameter names into underscores and gathers
			// names ending in "[]" into arrays; this stub keeps every name exactly as decoded and
			// stores a plain string value under it.
			into.put(name, value);
		}
	}

	/** 百分号解码成 UTF-8；非 ASCII 的原样字符（按 ISO-8859-1 读进来的字节）也还原成 UTF-8 */
	private static String decode(String text, boolean plusIsSpace) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '%' && isHex(text, i + 1) && isHex(text, i + 2)) {
				bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (ch == '+' && plusIsSpace) {
				bytes.write(' ');
			} else if (ch < 256) {
				bytes.write(ch);
			} else {
				byte[] utf8 = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
				bytes.write(utf8, 0, utf8.length);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(String text, int index) {
		return index < text.length() && Character.digit(text.charAt(index), 16) >= 0;
	}
}
