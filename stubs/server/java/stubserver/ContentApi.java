// 替代品：代替后台的内容接口 /admin_app/test.php（c=conf、list、view、submenu、pro_expand、vip、vip_pro）、/admin_app/test_lg.php 和分享页，为本工程自写。
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内容接口：栏目、分类、信息列表与详情、搜索、会员与供求
 */
class ContentApi {

	/** 列表默认条数 */
	private static final int PAGE_SIZE = 15;

	/** 各表发给应用的键（照应用的实体类字段名） */
	private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();
	static {
		KEYS.put("product", new String[] { "ID", "cid", "topic", "subtitle", "price", "img", "pic", "addTime",
				"content", "commend" });
		KEYS.put("ads", new String[] { "ID", "cid", "topic", "subtitle", "price", "img", "pic", "addTime",
				"content", "commend", "gl_product_id", "link_url" });
		KEYS.put("article", new String[] { "ID", "cid", "topic", "subtitle", "img", "addTime", "content",
				"commend", "source" });
		KEYS.put("show", new String[] { "ID", "cid", "topic", "img", "pic", "addTime", "start_time", "end_time",
				"address", "province", "source", "content", "commend", "txtlatitude", "txtLongitude" });
		KEYS.put("trade", new String[] { "ID", "cid", "topic", "subtitle", "img", "pic", "addTime", "content",
				"commend", "gl_company_id" });
		KEYS.put("company", new String[] { "ID", "cid", "topic", "img", "pic", "addTime", "content", "address",
				"phone", "mobile", "linkMan", "webUrl", "qq", "txtlatitude", "txtLongitude", "commend" });
		KEYS.put("custom", new String[] { "ID", "cid", "topic", "subtitle", "img", "addTime", "content",
				"commend", "link_url" });
	}
	private static final String[] MENU_KEYS = { "menu_id", "picUrl", "title", "style", "section", "size", "pager",
			"isCate" };
	private static final String[] ABOUT_KEYS = { "title", "content", "txtarea", "txtlatitude", "txtLongitude",
			"phone", "website", "pic" };
	private static final String[] SERIES_KEYS = { "ID", "cid", "name", "img", "sort" };

	private final Store store;

	ContentApi(Store store) {
		this.store = store;
	}

	/** /admin_app/test.php：按 c 分派 */
	Response test(Request request) {
		switch (request.param("c")) {
		case "conf":
			return conf(request);
		case "menu":
			return Response.json(menus());
		case "about":
			return Response.json(Store.pick(store.data.optJSONObject("about"), ABOUT_KEYS));
		case "list":
			return list(request);
		case "view":
			return view(request);
		case "submenu":
			return Response.json(series(request.param("id")));
		case "pro_expand":
			return proExpand(request);
		case "vip":
			return vip(request);
		case "vip_pro":
			return vipPro(request);
		default:
			return Response.result(false, "未知的请求: c=" + request.param("c"));
		}
	}

	// ---------------- c=conf ----------------

	/** 启动配置：栏目、配置、关于我们，只给本会员 */
	private Response conf(Request request) {
		if (!request.param("memberID").equals(store.data.optString("memberID"))) {
			return Response.result(false, "会员不存在");
		}
		JSONObject conf = new JSONObject();
		JSONObject stored = store.data.optJSONObject("conf");
		JSONArray names = stored.names();
		for (int i = 0; names != null && i < names.length(); i++) {
			String key = names.optString(i);
			Store.put(conf, key, stored.optString(key));
		}
		JSONObject result = new JSONObject();
		Store.put(result, "menu", menus());
		Store.put(result, "conf", conf);
		Store.put(result, "about", Store.pick(store.data.optJSONObject("about"), ABOUT_KEYS));
		return Response.json(result);
	}

	private JSONArray menus() {
		JSONArray array = new JSONArray();
		for (JSONObject menu : store.rows("menus")) {
			array.put(Store.pick(menu, MENU_KEYS));
		}
		return array;
	}

	private JSONArray series(String menuId) {
		JSONArray array = new JSONArray();
		for (JSONObject category : store.categoriesOfMenu(menuId)) {
			array.put(Store.pick(category, SERIES_KEYS));
		}
		return array;
	}

	// ---------------- c=list ----------------

	/**
	 * 列表与搜索：commend 为推荐信息，normal 为从 page（已取条数）起的 pageSize 条，series 为栏目分类；
	 * 带 skey 时在标题中找关键字，可再按 startTime/endTime 限定日期
	 */
	private Response list(Request request) {
		JSONObject result = new JSONObject();
		JSONArray commend = new JSONArray();
		JSONArray normal = new JSONArray();
		Store.put(result, "commend", commend);
		Store.put(result, "normal", normal);
		Store.put(result, "series", series(request.param("id")));
		JSONObject menu = store.menu(request.param("id"));
		String kind = menu == null ? null : Store.kind(menu);
		if (kind == null) {
			return Response.json(result);
		}
		List<JSONObject> items = itemsOf(menu, request.param("cid"));
		for (JSONObject item : items) {
			if (item.optString("commend").equals("1")) {
				commend.put(out(kind, item));
			}
		}
		if (request.has("skey")) {
			items = search(items, kind, request.param("skey"), request.param("startTime"), request.param("endTime"));
		}
		for (JSONObject item : page(items, request.param("page"), request.param("pageSize"))) {
			normal.put(out(kind, item));
		}
		return Response.json(result);
	}

	/** 栏目的信息；cid 不为 0 时是该分类（含下级分类）的信息 */
	private List<JSONObject> itemsOf(JSONObject menu, String cid) {
		if (cid.length() == 0 || cid.equals("0")) {
			return store.itemsOfMenu(menu.optString("menu_id"));
		}
		JSONObject category = store.category(cid);
		return category == null ? new ArrayList<JSONObject>() : store.itemsOfCategory(category);
	}

	private List<JSONObject> search(List<JSONObject> items, String kind, String key, String start, String end) {
		String lowerKey = key.toLowerCase(Locale.ROOT);
		int from = Store.day(start);
		int to = Store.day(end);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			if (!item.optString("topic").toLowerCase(Locale.ROOT).contains(lowerKey)) {
				continue;
			}
			// 展会按展期与所选时段是否重叠，其他按发布日期
			int first = Store.day(item.optString(kind.equals("show") ? "start_time" : "addTime"));
			int last = Store.day(item.optString(kind.equals("show") ? "end_time" : "addTime"));
			if (from > 0 && last < from) {
				continue;
			}
			if (to > 0 && first > to) {
				continue;
			}
			found.add(item);
		}
		return found;
	}

	/** 从第 offset 条起取 size 条（size 缺省或为 0 时取 15 条） */
	private static List<JSONObject> page(List<JSONObject> items, String offset, String size) {
		int from = (int) Math.max(0, Store.toLong(offset));
		int count = (int) Store.toLong(size);
		if (count <= 0) {
			count = PAGE_SIZE;
		}
		if (from >= items.size()) {
			return new ArrayList<JSONObject>();
		}
		return items.subList(from, Math.min(items.size(), from + count));
	}

	private static JSONObject out(String kind, JSONObject item) {
		return Store.pick(item, KEYS.get(kind));
	}

	// ---------------- c=view ----------------

	/**
	 * 一条信息：在栏目所属的表里按 pid 找；单页栏目取栏目自己的那一页；
	 * 广告关联了产品（gl_product_id）时给出该产品；找不到时输出 null
	 */
	private Response view(Request request) {
		JSONObject menu = store.menu(request.param("id"));
		String kind = menu == null ? null : Store.kind(menu);
		if (kind == null) {
			return Response.json(null);
		}
		String pid = request.param("pid");
		if (Store.styleType(menu).equals("single")) {
			List<JSONObject> pages = store.itemsOfMenu(menu.optString("menu_id"));
			return Response.json(pages.isEmpty() ? null : out(kind, pages.get(0)));
		}
		JSONObject item = store.item(kind, pid);
		if (item == null) {
			return Response.json(null);
		}
		if (kind.equals("ads")) {
			String productId = item.optString("gl_product_id");
			JSONObject product = store.item("product", productId);
			if (!productId.equals("") && !productId.equals("0") && product != null) {
				return Response.json(out("product", product));
			}
		}
		return Response.json(out(kind, item));
	}

	// ---------------- c=pro_expand ----------------

	/**
	 * 扩展产品（应用用 GET 取）：
	 * 带 mId 为企业某条加盟信息的内容；带 id 为该栏目的产品数组（page 是分类ID时按分类，否则为已取条数）；
	 * 都没有时为按顶级分类分组的产品
	 */
	private Response proExpand(Request request) {
		if (request.has("mId")) {
			JSONObject entry = entry(request.param("iId"), request.param("id"));
			if (entry == null) {
				return Response.json(null);
			}
			JSONObject result = new JSONObject();
			Store.put(result, "commend", Store.pick(entry, "id", "topic", "content").toString());
			return Response.json(result);
		}
		if (request.has("id")) {
			JSONObject menu = store.menu(request.param("id"));
			JSONArray array = new JSONArray();
			if (menu == null || !"product".equals(Store.kind(menu))) {
				return Response.json(array);
			}
			String page = request.param("page");
			JSONObject category = store.category(page);
			List<JSONObject> items;
			if (category != null && category.optString("menu").equals(menu.optString("menu_id"))) {
				items = page(store.itemsOfCategory(category), "0", request.param("pageSize"));
			} else {
				items = page(store.itemsOfMenu(menu.optString("menu_id")), page, request.param("pageSize"));
			}
			for (JSONObject item : items) {
				array.put(Store.pick(item, "ID", "topic", "subtitle", "price", "img", "pic", "addTime", "content",
						"cid"));
			}
			return Response.json(array);
		}
		return Response.json(productGroups(request.param("page"), request.param("pageSize")));
	}

	/** 分组：各产品栏目的顶级分类（page 是分类ID时为它的下级分类），每组最多 pageSize 个产品 */
	private JSONArray productGroups(String page, String pageSize) {
		List<JSONObject> groups = new ArrayList<JSONObject>();
		JSONObject parent = store.category(page);
		for (JSONObject category : store.rows("series")) {
			JSONObject menu = store.menu(category.optString("menu"));
			if (menu == null || !Store.styleType(menu).equals("product")) {
				continue;
			}
			String cid = category.optString("cid");
			if (parent == null ? cid.equals("0") : cid.equals(parent.optString("ID"))) {
				groups.add(category);
			}
		}
		if (groups.isEmpty() && parent != null) {
			groups.add(parent);
		}
		JSONArray array = new JSONArray();
		for (JSONObject category : groups) {
			JSONArray list = new JSONArray();
			for (JSONObject item : page(store.itemsOfCategory(category), "0", pageSize)) {
				list.put(Store.pick(item, "ID", "topic", "price", "pic", "img"));
			}
			JSONObject group = Store.pick(category, "ID", "name", "img");
			Store.put(group, "list", list);
			array.put(group);
		}
		return array;
	}

	/** 企业的某条加盟信息 */
	private JSONObject entry(String companyId, String entryId) {
		JSONObject company = store.item("company", companyId);
		JSONArray entries = company == null ? null : company.optJSONArray("entries");
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject entry = entries.optJSONObject(i);
			if (entry != null && entry.optString("id").equals(entryId)) {
				return entry;
			}
		}
		return null;
	}

	// ---------------- c=vip / c=vip_pro ----------------

	/** 会员：id 为详情；skey 按名称查；否则分页列表 */
	private Response vip(Request request) {
		if (request.has("id")) {
			JSONObject vip = store.find("vips", "ID", request.param("id"));
			return Response.json(vip == null ? null
					: Store.pick(vip, "ID", "uname", "email", "mobile", "content"));
		}
		List<JSONObject> vips = store.rows("vips");
		if (request.has("skey")) {
			vips = matching(vips, "uname", request.param("skey"));
		} else {
			vips = page(vips, request.param("page"), request.param("pageSize"));
		}
		JSONArray array = new JSONArray();
		for (JSONObject vip : vips) {
			array.put(Store.pick(vip, "ID", "uname", "email"));
		}
		return Response.json(array);
	}

	/** 供求：id 为详情；vid 为某会员的供求；skey 按标题查；否则分页列表 */
	private Response vipPro(Request request) {
		String[] keys = { "ID", "topic", "vid", "content1", "price", "img", "addTime" };
		if (request.has("id")) {
			JSONObject supply = store.find("supplies", "ID", request.param("id"));
			return Response.json(supply == null ? null : Store.pick(supply, keys));
		}
		List<JSONObject> supplies = store.rows("supplies");
		if (request.has("vid")) {
			supplies = equalTo(supplies, "vid", request.param("vid"));
		} else if (request.has("skey")) {
			supplies = matching(supplies, "topic", request.param("skey"));
		} else {
			supplies = page(supplies, request.param("page"), request.param("pageSize"));
		}
		JSONArray array = new JSONArray();
		for (JSONObject supply : supplies) {
			array.put(Store.pick(supply, keys));
		}
		return Response.json(array);
	}

	/** 字段中含关键字的行 */
	private static List<JSONObject> matching(List<JSONObject> rows, String key, String word) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String lower = word.toLowerCase(Locale.ROOT);
		for (JSONObject row : rows) {
			if (row.optString(key).toLowerCase(Locale.ROOT).contains(lower)) {
				list.add(row);
			}
		}
		return list;
	}

	/** 字段等于某值的行 */
	private static List<JSONObject> equalTo(List<JSONObject> rows, String key, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optString(key).equals(value)) {
				list.add(row);
			}
		}
		return list;
	}

	// ---------------- /admin_app/test_lg.php ----------------

	/** t=app_company：企业的加盟信息列表；t=app_user_article_lg：会员圈的帖子 */
	Response testLg(Request request) {
		String t = request.any("t");
		JSONObject result = new JSONObject();
		if (t.equals("app_user_article_lg")) {
			JSONArray posts = new JSONArray();
			List<JSONObject> rows = store.rows("posts");
			// 按发表先后排列：应用只把比上次多出的尾部几条追加到列表末尾
			for (JSONObject row : rows) {
				posts.put(Store.pick(row, "name", "content", "addDate"));
			}
			Store.put(result, "commend", posts.toString());
			return Response.json(result);
		}
		if (t.equals("app_company")) {
			JSONArray commend = new JSONArray();
			JSONObject company = store.item("company", request.param("iId"));
			if (company != null) {
				JSONArray list = new JSONArray();
				JSONArray entries = company.optJSONArray("entries");
				for (int i = 0; entries != null && i < entries.length(); i++) {
					list.put(Store.pick(entries.optJSONObject(i), "id", "topic"));
				}
				JSONObject first = new JSONObject();
				Store.put(first, "list", list.toString());
				commend.put(first);
			}
			Store.put(result, "commend", commend.toString());
			return Response.json(result);
		}
		return Response.result(false, "未知的请求: t=" + t);
	}

	// ---------------- 分享页 ----------------

	/**
	 * /{类型}-{会员}-{栏目}-{信息}.html 与 /index-{会员}.html；
	 * 信息不存在时像原后台那样以 "Error SQL" 结尾（应用据此换另一种分享地址）
	 */
	Response sharePage(String name) {
		String[] parts = name.split("-");
		String member = store.data.optString("memberID");
		if (parts.length == 2 && parts[0].equals("index") && parts[1].equals(member)) {
			StringBuilder html = new StringBuilder("<html><body><h3>")
					.append(store.data.optJSONObject("about").optString("title")).append("</h3><ul>");
			for (JSONObject menu : store.rows("menus")) {
				html.append("<li>").append(menu.optString("title")).append("</li>");
			}
			return Response.html(html.append("</ul></body></html>").toString());
		}
		JSONObject item = null;
		if (parts.length == 4 && parts[1].equals(member)) {
			JSONObject menu = store.menu(parts[2]);
			if (parts[0].equals("vip")) {
				item = store.find("vips", "ID", parts[3]);
			} else if (parts[0].equals("vippro")) {
				item = store.find("supplies", "ID", parts[3]);
			} else if (menu != null && Store.styleType(menu).equals(parts[0]) && Store.kind(menu) != null) {
				item = store.item(Store.kind(menu), parts[3]);
			}
		}
		if (item == null) {
			return Response.html("<html><body><p>Error SQL</p>");
		}
		String title = item.optString("topic", item.optString("uname"));
		return Response.html("<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ item.optString("content", item.optString("content1")) + "</body></html>");
	}
}
