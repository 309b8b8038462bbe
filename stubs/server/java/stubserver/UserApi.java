// 替代品：代替后台的用户接口 /appuser/…（登录、注册、改密码、购物车、地址、订单、VIP 注册）、/js/area.php、抽奖页、反馈、预约、客服对话与会员圈，为本工程自写。
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户接口：请求体为 JSON，回答为结果对象 {"flg","msg",…} 或数组；
 * 需要登录的接口按请求体中的 session_id 找用户，找不到时 msg 为 LOGIN_TIMEOUT
 */
class UserApi {

	/** 订单状态：等待付款 */
	private static final String WAIT_PAY = "1";
	private static final String HAS_PAY = "2";
	private static final String HAS_CONSIGNMENT = "3";
	private static final String HAS_RECEIVING = "4";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private final Store store;

	UserApi(Store store) {
		this.store = store;
	}

	private JSONObject user(Request request) {
		return store.userOfSession(request.field("session_id"));
	}

	// ---------------- 账号 ----------------

	/** 登录：成功时给出新的 session_id */
	Response login(Request request) {
		String name = request.field("username");
		String pass = request.field("userpass");
		if (name.length() == 0 || pass.length() == 0) {
			return Response.result(false, "用户名和密码不能为空");
		}
		JSONObject user = store.find("users", "username", name);
		if (user == null || !user.optString("userpass").equals(pass)) {
			return Response.result(false, "用户名或密码错误");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		Store.put(store.sessions(), sessionId, user.optString("ID"));
		JSONObject result = Response.resultObject(true, "登录成功");
		Store.put(result, "session_id", sessionId);
		Store.put(result, "uname", user.optString("uname"));
		return Response.json(result);
	}

	/** 注册：账号（邮箱）不能重复 */
	Response register(Request request) {
		String name = request.field("username");
		String pass = request.field("userpass");
		if (name.length() == 0 || pass.length() == 0) {
			return Response.result(false, "账号和密码不能为空");
		}
		if (!pass.equals(request.field("userpass1"))) {
			return Response.result(false, "两次输入的密码不一致");
		}
		if (store.find("users", "username", name) != null) {
			return Response.result(false, "该账号已被注册");
		}
		String uname = request.field("uname");
		JSONObject user = new JSONObject();
		Store.put(user, "ID", store.nextId("users", "ID"));
		Store.put(user, "username", name);
		Store.put(user, "userpass", pass);
		Store.put(user, "uname", uname.length() == 0 ? name : uname);
		store.table("users").put(user);
		return Response.result(true, "注册成功");
	}

	/** 修改密码：先核对原密码 */
	Response changePassword(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		String name = request.field("username");
		if (name.length() > 0 && !name.equals(user.optString("username"))) {
			return Response.result(false, "用户名与登录用户不符");
		}
		if (!request.field("pass").equals(user.optString("userpass"))) {
			return Response.result(false, "原密码错误");
		}
		String pass = request.field("pass1");
		if (pass.length() == 0) {
			return Response.result(false, "新密码不能为空");
		}
		if (!pass.equals(request.field("pass2"))) {
			return Response.result(false, "两次输入的新密码不一致");
		}
		Store.put(user, "userpass", pass);
		return Response.result(true, "密码修改成功");
	}

	/** 注册 VIP 会员：登录名不能重复，注册后出现在会员列表中 */
	Response vipRegister(Request request) {
		String name = request.field("username");
		String pass = request.field("userpass");
		String uname = request.field("uname");
		String email = request.field("email");
		if (name.length() == 0 || pass.length() == 0 || uname.length() == 0 || email.length() == 0) {
			return Response.result(false, "请填写完整的注册信息");
		}
		if (!pass.equals(request.field("userpass1"))) {
			return Response.result(false, "两次输入的密码不一致");
		}
		if (store.find("vips", "username", name) != null) {
			return Response.result(false, "登录名已被使用");
		}
		JSONObject vip = new JSONObject();
		Store.put(vip, "ID", store.nextId("vips", "ID"));
		Store.put(vip, "username", name);
		Store.put(vip, "userpass", pass);
		Store.put(vip, "uname", uname);
		Store.put(vip, "email", email);
		Store.put(vip, "mobile", "");
		Store.put(vip, "content", "");
		store.table("vips").put(vip);
		return Response.result(true, "注册成功");
	}

	// ---------------- 购物车 ----------------

	/** 购物车：数组 [{cartId,ID,topic,img,price,proNum}]（没有价格的商品价格记为 0.0） */
	Response cart(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		JSONArray array = new JSONArray();
		for (JSONObject line : store.rowsOfUser("carts", user)) {
			JSONObject product = store.item("product", line.optString("pid"));
			if (product == null) {
				continue;
			}
			JSONObject out = Store.pick(product, "ID", "topic", "img");
			Store.put(out, "cartId", line.optString("cartId"));
			Store.put(out, "price", price(product));
			Store.put(out, "proNum", line.optString("num"));
			array.put(out);
		}
		return Response.json(array);
	}

	/** 加入购物车（check=add，id 为产品ID，已有则数量加一）或改数量（check=update，id 为购物车ID） */
	Response changeCart(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		String id = request.field("id");
		if (request.field("check").equals("add")) {
			if (store.item("product", id) == null) {
				return Response.result(false, "商品不存在");
			}
			JSONObject line = store.rowOfUser("carts", user, "pid", id);
			if (line != null) {
				Store.put(line, "num", String.valueOf(Store.toLong(line.optString("num")) + 1));
			} else {
				line = new JSONObject();
				Store.put(line, "cartId", store.nextId("carts", "cartId"));
				Store.put(line, "user", user.optString("ID"));
				Store.put(line, "pid", id);
				Store.put(line, "num", "1");
				store.table("carts").put(line);
			}
			return Response.result(true, "已加入购物车");
		}
		if (request.field("check").equals("update")) {
			JSONObject line = store.rowOfUser("carts", user, "cartId", id);
			if (line == null) {
				return Response.result(false, "购物车中没有该商品");
			}
			long number = Store.toLong(request.field("number"));
			if (number < 1) {
				return Response.result(false, "数量不正确");
			}
			Store.put(line, "num", String.valueOf(number));
			return Response.result(true, "数量已修改");
		}
		return Response.result(false, "未知的操作");
	}

	/** 删除：tab=user_cart 时 id 为逗号分隔的购物车ID；tab=user_address 时为地址ID */
	Response deleteOne(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		String table;
		String key;
		if (request.field("tab").equals("user_cart")) {
			table = "carts";
			key = "cartId";
		} else if (request.field("tab").equals("user_address")) {
			table = "addresses";
			key = "ID";
		} else {
			return Response.result(false, "未知的操作");
		}
		int removed = 0;
		for (String id : request.field("id").split(",")) {
			JSONObject row = store.rowOfUser(table, user, key, id.trim());
			if (row != null) {
				store.remove(table, row);
				removed++;
			}
		}
		if (removed == 0) {
			return Response.result(false, "没有可删除的记录");
		}
		return Response.result(true, "删除成功");
	}

	/** 商品单价文本；没有价格时为 0.0 */
	private static String price(JSONObject product) {
		double price = Store.money(product.optString("price"));
		return price < 0 ? "0.0" : product.optString("price");
	}

	// ---------------- 收货地址 ----------------

	Response addresses(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		JSONArray array = new JSONArray();
		for (JSONObject address : store.rowsOfUser("addresses", user)) {
			JSONObject out = Store.pick(address, "ID", "name", "phone", "province", "city");
			Store.put(out, "area", address.optString("county"));
			Store.put(out, "addressLast", address.optString("address"));
			Store.put(out, "zipCode", address.optString("zip"));
			Store.put(out, "content", fullAddress(address));
			array.put(out);
		}
		return Response.json(array);
	}

	/** 新增地址，或带 id 时修改该地址 */
	Response saveAddress(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		String[] fields = { "name", "phone", "province", "city", "county", "address", "zip" };
		if (request.field("name").length() == 0 || request.field("phone").length() == 0
				|| request.field("province").length() == 0 || request.field("address").length() == 0
				|| request.field("zip").length() == 0) {
			return Response.result(false, "请填写完整的收货地址");
		}
		// 手机号 11 位，或带区号的固定电话
		if (!request.field("phone").matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
			return Response.result(false, "手机号码格式不正确");
		}
		if (!request.field("zip").matches("\\d{6}")) {
			return Response.result(false, "邮政编码格式不正确");
		}
		String id = request.field("id");
		JSONObject address;
		if (id.length() > 0) {
			address = store.rowOfUser("addresses", user, "ID", id);
			if (address == null) {
				return Response.result(false, "地址不存在");
			}
		} else {
			address = new JSONObject();
			Store.put(address, "ID", store.nextId("addresses", "ID"));
			Store.put(address, "user", user.optString("ID"));
			store.table("addresses").put(address);
		}
		for (String field : fields) {
			Store.put(address, field, request.field(field));
		}
		return Response.result(true, id.length() > 0 ? "地址修改成功" : "地址添加成功");
	}

	private static String fullAddress(JSONObject address) {
		return address.optString("province") + address.optString("city") + address.optString("county")
				+ address.optString("address");
	}

	/** 省、市、区：{"0":[省…],"0_省序号":[市…],"0_省序号_市序号":[区…]} */
	Response areas(Request request) {
		JSONObject result = new JSONObject();
		JSONArray provinces = new JSONArray();
		Store.put(result, "0", provinces);
		List<JSONObject> rows = store.rows("areas");
		for (int p = 0; p < rows.size(); p++) {
			provinces.put(rows.get(p).optString("name"));
			JSONArray cities = new JSONArray();
			Store.put(result, "0_" + p, cities);
			JSONArray cityRows = rows.get(p).optJSONArray("cities");
			for (int c = 0; cityRows != null && c < cityRows.length(); c++) {
				JSONObject city = cityRows.optJSONObject(c);
				cities.put(city.optString("name"));
				JSONArray areas = city.optJSONArray("areas");
				Store.put(result, "0_" + p + "_" + c, areas == null ? new JSONArray() : areas);
			}
		}
		return Response.json(result);
	}

	// ---------------- 订单 ----------------

	/** 购物车结算：取出所列的购物车行，按单价×数量算总价，生成待付款订单，并从购物车中去掉这些行 */
	Response submitCartOrder(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		List<JSONObject> cartLines = new ArrayList<JSONObject>();
		for (String id : request.field("id").split(",")) {
			JSONObject line = store.rowOfUser("carts", user, "cartId", id.trim());
			if (line == null || store.item("product", line.optString("pid")) == null) {
				return Response.result(false, "购物车中没有所选的商品");
			}
			cartLines.add(line);
		}
		JSONObject address = store.rowOfUser("addresses", user, "ID", request.field("addrId"));
		if (address == null) {
			return Response.result(false, "请选择收货地址");
		}
		JSONArray lines = new JSONArray();
		for (JSONObject line : cartLines) {
			lines.put(orderLine(store.item("product", line.optString("pid")), Store.toLong(line.optString("num"))));
		}
		JSONObject order = createOrder(user, address, lines, request.field("subject"), request.field("body"));
		for (JSONObject line : cartLines) {
			store.remove("carts", line);
		}
		JSONObject result = Response.resultObject(true, "订单提交成功");
		Store.put(result, "orderNo", order.optString("orderNo"));
		return Response.json(result);
	}

	/** 立即购买：应用不发数量，由金额 money 与单价推出数量（至少一件） */
	Response buyOne(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		JSONObject product = store.item("product", request.field("id"));
		if (product == null) {
			return Response.result(false, "商品不存在");
		}
		JSONObject address = store.rowOfUser("addresses", user, "ID", request.field("addrId"));
		if (address == null) {
			return Response.result(false, "请选择收货地址");
		}
		double price = Math.max(0, Store.money(product.optString("price")));
		double paid = Store.money(request.field("money"));
		long number = price > 0 && paid > 0 ? Math.max(1, Math.round(paid / price)) : 1;
		JSONArray lines = new JSONArray();
		lines.put(orderLine(product, number));
		JSONObject order = createOrder(user, address, lines, request.field("subject"), request.field("body"));
		JSONObject result = Response.resultObject(true, "订单提交成功");
		Store.put(result, "orderNo", order.optString("orderNo"));
		return Response.json(result);
	}

	private static JSONObject orderLine(JSONObject product, long number) {
		JSONObject line = Store.pick(product, "ID", "topic", "img");
		Store.put(line, "price", price(product));
		Store.put(line, "proNum", String.valueOf(number));
		return line;
	}

	/** 生成订单：总价为各行单价×数量之和；订单号为下单时间加订单ID */
	private JSONObject createOrder(JSONObject user, JSONObject address, JSONArray lines, String subject,
			String body) {
		double total = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.optJSONObject(i);
			total += Math.max(0, Store.money(line.optString("price"))) * Store.toLong(line.optString("proNum"));
		}
		if (subject.length() == 0) {
			subject = lines.optJSONObject(0).optString("topic");
			if (lines.length() > 1) {
				subject += "等" + lines.length() + "件商品";
			}
		}
		String id = store.nextId("orders", "ID");
		JSONObject order = new JSONObject();
		Store.put(order, "ID", id);
		Store.put(order, "user", user.optString("ID"));
		Store.put(order, "orderNo", Store.now("yyyyMMddHHmmss") + String.format("%04d", Store.toLong(id)));
		Store.put(order, "status", WAIT_PAY);
		Store.put(order, "pay_money", Store.format(total));
		Store.put(order, "total_price", Store.format(total));
		Store.put(order, "pay_time", "");
		Store.put(order, "addTime", String.valueOf(System.currentTimeMillis() / 1000));
		Store.put(order, "subject", subject);
		Store.put(order, "body", body);
		Store.put(order, "uname", address.optString("name"));
		Store.put(order, "phone", address.optString("phone"));
		Store.put(order, "shipping", fullAddress(address));
		Store.put(order, "lines", lines);
		store.table("orders").put(order);
		return order;
	}

	/** 订单：请求体带 status 为列表（0 为全部），带 orderNo 为确认收货，只带 id 为订单的商品 */
	Response orders(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		if (request.body.has("status")) {
			String status = request.field("status");
			JSONArray array = new JSONArray();
			List<JSONObject> rows = store.rowsOfUser("orders", user);
			for (int i = rows.size() - 1; i >= 0; i--) {
				JSONObject order = rows.get(i);
				if (status.equals("0") || status.length() == 0 || order.optString("status").equals(status)) {
					array.put(Store.pick(order, "ID", "orderNo", "status", "pay_money", "total_price", "pay_time",
							"addTime", "subject", "uname", "phone", "shipping"));
				}
			}
			return Response.json(array);
		}
		JSONObject order = store.rowOfUser("orders", user, "ID", request.field("id"));
		if (request.body.has("orderNo")) {
			if (order == null || !order.optString("orderNo").equals(request.field("orderNo"))) {
				return Response.result(false, "订单不存在");
			}
			String status = order.optString("status");
			if (!status.equals(HAS_PAY) && !status.equals(HAS_CONSIGNMENT)) {
				return Response.result(false, "订单当前状态不能确认收货");
			}
			Store.put(order, "status", HAS_RECEIVING);
			return Response.result(true, "已确认收货");
		}
		if (order == null) {
			return Response.result(false, "订单不存在");
		}
		JSONArray lines = order.optJSONArray("lines");
		return Response.json(lines == null ? new JSONArray() : lines);
	}

	/** 删除订单：只能删除待付款的 */
	Response deleteOrder(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		JSONObject order = store.rowOfUser("orders", user, "ID", request.field("id"));
		if (order == null) {
			return Response.result(false, "订单不存在");
		}
		if (!order.optString("status").equals(WAIT_PAY)) {
			return Response.result(false, "只能删除待付款的订单");
		}
		store.remove("orders", order);
		return Response.result(true, "订单已删除");
	}

	/** 付款前核对订单：须是待付款的订单，金额与订单相符 */
	Response checkOrder(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		JSONObject order = store.rowOfUser("orders", user, "orderNo", request.field("orderNo"));
		if (order == null) {
			return Response.result(false, "订单不存在");
		}
		if (!order.optString("status").equals(WAIT_PAY)) {
			return Response.result(false, "该订单不是待付款订单");
		}
		double money = Store.money(request.field("cart_total_money"));
		if (Math.abs(money - Store.money(order.optString("pay_money"))) > 0.005) {
			return Response.result(false, "订单金额不符");
		}
		return Response.result(true, "订单核对无误，请付款");
	}

	// ---------------- 抽奖页 ----------------

	/** 抽奖登录：已登录用户得到自己的抽奖页地址（应用随即打开它） */
	Response lotteryLogin(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		return Response.result(true,
				"http://" + request.host + "/appdemo/lottery/index.php?uid=" + user.optString("ID"));
	}

	Response lotteryPage(Request request) {
		JSONObject user = store.find("users", "ID", request.param("uid"));
		if (user == null) {
			return Response.notFound(request.path);
		}
		return Response.html("<html><body><h3>" + user.optString("uname") + "，欢迎参加抽奖</h3><p>您已下单 "
				+ store.rowsOfUser("orders", user).size() + " 笔。</p></body></html>");
	}

	// ---------------- 反馈、预约 ----------------

	/** 对企业的意见（type 0）或投诉（type 1） */
	Response feedback(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		String content = request.field("content").trim();
		if (content.length() == 0) {
			return Response.result(false, "内容不能为空");
		}
		if (store.item("company", request.field("companyId")) == null) {
			return Response.result(false, "企业不存在");
		}
		JSONObject row = new JSONObject();
		Store.put(row, "ID", store.nextId("feedback", "ID"));
		Store.put(row, "user", user.optString("ID"));
		Store.put(row, "companyId", request.field("companyId"));
		Store.put(row, "type", request.field("type"));
		Store.put(row, "content", content);
		Store.put(row, "addTime", Store.now(DATE_TIME));
		store.table("feedback").put(row);
		return Response.result(true, request.field("type").equals("1") ? "投诉已提交，我们会尽快处理" : "感谢您的宝贵意见");
	}

	/** 在线预约：content 为预约表单（对象），日期不能早于今天 */
	Response booking(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		JSONObject form = request.body.optJSONObject("content");
		if (form == null) {
			try {
				form = new JSONObject(request.field("content"));
			} catch (JSONException e) {
				return Response.result(false, "预约信息不完整");
			}
		}
		if (form.optString("username").length() == 0 || form.optString("phone").length() == 0
				|| Store.day(form.optString("date")) < 0) {
			return Response.result(false, "预约信息不完整");
		}
		if (Store.day(form.optString("date")) < Store.day(Store.now("yyyy-MM-dd"))) {
			return Response.result(false, "预约日期不能早于今天");
		}
		if (store.item("company", request.field("companyId")) == null) {
			return Response.result(false, "企业不存在");
		}
		JSONObject row = new JSONObject();
		Store.put(row, "ID", store.nextId("bookings", "ID"));
		Store.put(row, "user", user.optString("ID"));
		Store.put(row, "companyId", request.field("companyId"));
		Store.put(row, "content", form);
		Store.put(row, "addTime", Store.now(DATE_TIME));
		store.table("bookings").put(row);
		return Response.result(true, "预约成功");
	}

	// ---------------- 客服对话、会员圈 ----------------

	/** 客服对话记录：commend 为该用户的对话（JSON 文本） */
	Response dialogs(Request request) {
		JSONObject user = user(request);
		JSONObject result;
		JSONArray list = new JSONArray();
		if (user == null) {
			result = Response.resultObject(false, "LOGIN_TIMEOUT");
		} else {
			result = Response.resultObject(true, "");
			for (JSONObject row : store.rowsOfUser("dialogs", user)) {
				list.put(Store.pick(row, "name", "content", "addDate"));
			}
		}
		Store.put(result, "commend", list.toString());
		return Response.json(result);
	}

	/** 发给客服的一句话，以用户的登录名记入对话 */
	Response sendDialog(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		String content = request.field("content").trim();
		if (content.length() == 0) {
			return Response.result(false, "内容不能为空");
		}
		JSONObject row = new JSONObject();
		Store.put(row, "user", user.optString("ID"));
		Store.put(row, "name", user.optString("username"));
		Store.put(row, "content", content);
		Store.put(row, "addDate", Store.now(DATE_TIME));
		store.table("dialogs").put(row);
		return Response.result(true, "发送成功");
	}

	/** 会员圈发帖，以用户的昵称署名 */
	Response sendPost(Request request) {
		JSONObject user = user(request);
		if (user == null) {
			return Response.loginTimeout();
		}
		String content = request.field("content").trim();
		if (content.length() == 0) {
			return Response.result(false, "内容不能为空");
		}
		JSONObject row = new JSONObject();
		Store.put(row, "ID", store.nextId("posts", "ID"));
		Store.put(row, "user", user.optString("ID"));
		Store.put(row, "name", user.optString("uname"));
		Store.put(row, "topic", request.field("topic"));
		Store.put(row, "content", content);
		Store.put(row, "addDate", Store.now(DATE_TIME));
		store.table("posts").put(row);
		return Response.result(true, "发布成功");
	}
}
