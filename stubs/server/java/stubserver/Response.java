// 替代品：代替 PHP 后台的输出（JSON 文本、HTML 页面、图片），为本工程自写。
package stubserver;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 一个回答：状态码、类型和内容
 */
class Response {

	final int status;
	final String contentType;
	final byte[] body;

	private Response(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** JSON 文本（对象、数组或 null），像 PHP 一样以 text/html 发出 */
	static Response json(Object value) {
		String text = value == null ? "null" : value.toString();
		return new Response(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** 结果对象 {"flg":…,"msg":…} */
	static Response result(boolean flg, String msg) {
		return json(resultObject(flg, msg));
	}

	static JSONObject resultObject(boolean flg, String msg) {
		JSONObject object = new JSONObject();
		Store.put(object, "flg", flg);
		Store.put(object, "msg", msg);
		return object;
	}

	/** 会话无效：msg 以 LOGIN_TIMEOUT 结尾，应用据此要求重新登录 */
	static Response loginTimeout() {
		return result(false, "LOGIN_TIMEOUT");
	}

	static Response html(String html) {
		return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Response png(byte[] png) {
		return new Response(200, "image/png", png);
	}

	static Response notFound(String path) {
		return new Response(404, "text/html; charset=utf-8",
				("<html><body>404 Not Found: " + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
