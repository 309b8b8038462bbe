// 替代品：代替应用后台 PHP 程序背后的数据库（栏目、分类、信息、会员、用户、购物车、订单等表），为本工程自写；数据放在内存里，由 data.json 播种。
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内存中的数据与常用查询
 */
class Store {

	/** 全部数据（即 data.json 的内容，运行中被修改） */
	final JSONObject data;

	/**
	 * Changes live only in memory. Each start reseeds from data.json, so nothing written here
	 * survives a restart, unlike the database it stands in for.
	 */
	Store(JSONObject data) {
		this.data = data;
	}

	/** 取一张表，没有就建一张空表 */
	JSONArray table(String name) {
		JSONArray array = data.optJSONArray(name);
		if (array == null) {
			array = new JSONArray();
			put(data, name, array);
		}
		return array;
	}

	/** 会话表：session_id -> 用户ID */
	JSONObject sessions() {
		JSONObject object = data.optJSONObject("sessions");
		if (object == null) {
			object = new JSONObject();
			put(data, "sessions", object);
		}
		return object;
	}

	/** 表中按字段值查找一行 */
	JSONObject find(String table, String key, String value) {
		JSONArray array = table(table);
		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.optJSONObject(i);
			if (row != null && row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** 表中全部行 */
	List<JSONObject> rows(String table) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = table(table);
		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.optJSONObject(i);
			if (row != null) {
				list.add(row);
			}
		}
		return list;
	}

	/** 删除表中的一行 */
	void remove(String table, JSONObject row) {
		JSONArray array = table(table);
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) == row) {
				array.remove(i);
				return;
			}
		}
	}

	/** 新行的ID：表中最大的数字ID加一 */
	String nextId(String table, String key) {
		long max = 0;
		for (JSONObject row : rows(table)) {
			max = Math.max(max, toLong(row.optString(key)));
		}
		return String.valueOf(max + 1);
	}

	// ---------------- 栏目与信息 ----------------

	JSONObject menu(String menuId) {
		return find("menus", "menu_id", menuId);
	}

	/** 栏目样式的类型部分（"product,1" -> "product"） */
	static String styleType(JSONObject menu) {
		String style = menu.optString("style");
		int comma = style.indexOf(',');
		return comma > -1 ? style.substring(0, comma) : style;
	}

	/**
	 * 栏目的信息存在哪张表：产品类栏目共用产品表；没有信息的栏目（vip、vippro、cart）返回 null
	 */
	static String kind(JSONObject menu) {
		String type = styleType(menu);
		if (type.equals("product") || type.equals("productlist") || type.equals("newmore")
				|| type.equals("lastmore")) {
			return "product";
		}
		if (type.equals("") || type.equals("ads")) {
			return "ads";
		}
		if (type.equals("article") || type.equals("show") || type.equals("trade") || type.equals("company")) {
			return type;
		}
		if (type.equals("custom") || type.equals("link") || type.equals("single")) {
			return "custom";
		}
		return null;
	}

	/** 某信息所在栏目的表 */
	String kindOfItem(JSONObject item) {
		JSONObject menu = menu(item.optString("menu"));
		return menu == null ? null : kind(menu);
	}

	/** 在某张表（同表的所有栏目）里按ID找信息 */
	JSONObject item(String kind, String id) {
		for (JSONObject item : rows("items")) {
			if (item.optString("ID").equals(id) && kind.equals(kindOfItem(item))) {
				return item;
			}
		}
		return null;
	}

	/** 栏目自己的信息 */
	List<JSONObject> itemsOfMenu(String menuId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject item : rows("items")) {
			if (item.optString("menu").equals(menuId)) {
				list.add(item);
			}
		}
		return list;
	}

	/** 分类（及其各级子分类）下的信息 */
	List<JSONObject> itemsOfCategory(JSONObject category) {
		Set<String> ids = subtree(category.optString("ID"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject item : itemsOfMenu(category.optString("menu"))) {
			if (ids.contains(item.optString("cid"))) {
				list.add(item);
			}
		}
		return list;
	}

	JSONObject category(String id) {
		return find("series", "ID", id);
	}

	/** 分类ID及其全部下级分类的ID */
	Set<String> subtree(String id) {
		Set<String> ids = new HashSet<String>();
		ids.add(id);
		boolean grown = true;
		while (grown) {
			grown = false;
			for (JSONObject row : rows("series")) {
				if (ids.contains(row.optString("cid")) && ids.add(row.optString("ID"))) {
					grown = true;
				}
			}
		}
		return ids;
	}

	/** 分类的层级：顶级为 0 */
	int level(JSONObject category) {
		int level = 0;
		JSONObject parent = category(category.optString("cid"));
		while (parent != null && level < 20) {
			level++;
			parent = category(parent.optString("cid"));
		}
		return level;
	}

	/**
	 * 栏目的分类：按层级、上级、排序、ID 排好，顶级分类在前
	 * （产品页的分类条用"顶级分类的序号"去取整张表的行，所以顶级必须排在前面）
	 */
	List<JSONObject> categoriesOfMenu(String menuId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : rows("series")) {
			if (row.optString("menu").equals(menuId)) {
				list.add(row);
			}
		}
		list.sort((a, b) -> {
			int c = Integer.compare(level(a), level(b));
			if (c == 0) {
				c = Long.compare(toLong(a.optString("cid")), toLong(b.optString("cid")));
			}
			if (c == 0) {
				c = Long.compare(toLong(a.optString("sort")), toLong(b.optString("sort")));
			}
			if (c == 0) {
				c = Long.compare(toLong(a.optString("ID")), toLong(b.optString("ID")));
			}
			return c;
		});
		return list;
	}

	// ---------------- 用户 ----------------

	/** 会话对应的用户，会话无效时返回 null */
	JSONObject userOfSession(String sessionId) {
		if (sessionId == null || sessionId.length() == 0) {
			return null;
		}
		String userId = sessions().optString(sessionId, "");
		return userId.length() == 0 ? null : find("users", "ID", userId);
	}

	/** 某用户在某表中的全部行 */
	List<JSONObject> rowsOfUser(String table, JSONObject user) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (row.optString("user").equals(user.optString("ID"))) {
				list.add(row);
			}
		}
		return list;
	}

	/** 某用户在某表中ID为 id 的行 */
	JSONObject rowOfUser(String table, JSONObject user, String key, String id) {
		for (JSONObject row : rowsOfUser(table, user)) {
			if (row.optString(key).equals(id)) {
				return row;
			}
		}
		return null;
	}

	// ---------------- 工具 ----------------

	static long toLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 取出文本中的金额（"￥ 12.0" -> 12.0），没有数字时返回 -1 */
	static double money(String text) {
		StringBuilder sb = new StringBuilder();
		for (char ch : text.toCharArray()) {
			if ((ch >= '0' && ch <= '9') || ch == '.') {
				sb.append(ch);
			}
		}
		try {
			return Double.parseDouble(sb.toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String format(double money) {
		return String.format(java.util.Locale.US, "%.2f", money);
	}

	/** 日期文本转成可比较的整数 yyyyMMdd（"2024-5-1"、"2024-05-01 10:00" 都可），不是日期时返回 -1 */
	static int day(String text) {
		String[] parts = text.trim().split("[^0-9]+");
		if (parts.length < 3 || parts[0].length() == 0) {
			return -1;
		}
		try {
			return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100
					+ Integer.parseInt(parts[2]);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** put 不抛受检异常 */
	static JSONObject put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object;
	}

	/** 按键名表复制一行，缺的键补 ""（应用按 getString 取值，缺键会出错） */
	static JSONObject pick(JSONObject row, String... keys) {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			put(out, key, row.optString(key, ""));
		}
		return out;
	}
}
