// 替代品：代替应用的 PHP 后台（http://<host>/admin_app/…、/appuser/…、/js/area.php、/img/…），那套后台拿不到；为本工程自写，在 JDK 的 com.sun.net.httpserver 上运行。
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端替身：监听 127.0.0.1 的空闲端口，状态在内存中，由旁边的 data.json 播种。
 * 每个回答都由数据和请求算出，格式与键名照应用的解析方式。
 */
public class StubServer {

	/** 数据文件：可用系统属性 stubserver.data 指定，否则从当前目录向上找 stubs/server/data.json */
	private static final String DATA_PROPERTY = "stubserver.data";
	private static final String DATA_PATH = "stubs/server/data.json";

	private final HttpServer server;
	private final ExecutorService executor;
	private final Store store;
	private final ContentApi contentApi;
	private final UserApi userApi;

	private StubServer(JSONObject data) throws IOException {
		store = new Store(data);
		contentApi = new ContentApi(store);
		userApi = new UserApi(store);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stubserver");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** 读入数据文件，在空闲端口上启动 */
	public static StubServer start() {
		try {
			String text = new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8);
			StubServer stub = new StubServer(new JSONObject(text));
			stub.server.start();
			return stub;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("服务端替身启动失败: " + e, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * 内存中的全部数据（data.json 的结构），测试可以读取被提交的内容或改动数据；
	 * 改动时请在 synchronized (getState()) 中进行
	 */
	public JSONObject getState() {
		return store.data;
	}

	public static void main(String[] args) {
		StubServer stub = start();
		System.out.println(stub.getPort());
	}

	private static File dataFile() {
		String path = System.getProperty(DATA_PROPERTY);
		if (path != null) {
			return new File(path);
		}
		File dir = new File("").getAbsoluteFile();
		while (dir != null) {
			File file = new File(dir, DATA_PATH);
			if (file.isFile()) {
				return file;
			}
			dir = dir.getParentFile();
		}
		return new File(DATA_PATH);
	}

	/** 处理一个请求：读完请求体，按路径分派，写回结果 */
	private void handle(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("Host"), readAll(exchange.getRequestBody()));
			Response response;
			synchronized (store.data) {
				response = route(request);
			}
			exchange.getResponseHeaders().set("Content-Type", response.contentType);
			exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response.body);
			out.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] body = ("服务端替身出错: " + e).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		}
	}

	private Response route(Request request) {
		String path = request.path;
		// Any name under /img/ or /uploadfiles/ gets a placeholder PNG, even one the real backend
		// has no file for, where a static file server would answer 404.
		if (path.startsWith("/img/") || path.startsWith("/uploadfiles/")) {
			return Response.png(Png.placeholder(path));
		}
		switch (path) {
		case "/admin_app/test.php":
			return contentApi.test(request);
		case "/admin_app/test_lg.php":
			return contentApi.testLg(request);
		case "/admin_app/test_post_lg.php":
			return userApi.dialogs(request);
		case "/admin_app/submit_lg/test_lg_post_feedback.php":
			return userApi.feedback(request);
		case "/admin_app/submit_lg/test_lg_post_yuyue.php":
			return userApi.booking(request);
		case "/admin_app/submit_lg/test_lg_post_dialog.php":
			return userApi.sendDialog(request);
		case "/admin_app/submit_lg/test_lg_post_article.php":
			return userApi.sendPost(request);
		case "/appuser/submit/login.php":
			return userApi.login(request);
		case "/appuser/submit/reg.php":
			return userApi.register(request);
		case "/appuser/submit/vip_reg.php":
			return userApi.vipRegister(request);
		case "/appuser/submit/user.php":
			return userApi.changePassword(request);
		case "/appuser/cart.php":
			return userApi.cart(request);
		case "/appuser/submit/cart.php":
			return userApi.changeCart(request);
		case "/appuser/submit/del_one.php":
			return userApi.deleteOne(request);
		case "/appuser/cart.address.php":
			return userApi.addresses(request);
		case "/appuser/submit/cart.address.php":
			return userApi.saveAddress(request);
		case "/appuser/submit/order.php":
			return userApi.submitCartOrder(request);
		case "/appuser/submit/buy_one.php":
			return userApi.buyOne(request);
		case "/appuser/order.php":
			return userApi.orders(request);
		case "/appuser/submit/del_order.php":
			return userApi.deleteOrder(request);
		case "/appuser/submit/checkorder.php":
			return userApi.checkOrder(request);
		case "/js/area.php":
			return userApi.areas(request);
		case "/appdemo/lottery/login.php":
			return userApi.lotteryLogin(request);
		case "/appdemo/lottery/index.php":
			return userApi.lotteryPage(request);
		default:
			if (path.endsWith(".html") && path.lastIndexOf('/') == 0) {
				return contentApi.sharePage(path.substring(1, path.length() - 5));
			}
			return Response.notFound(path);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
