/*
 * Drives the app's content sections end to end under Robolectric. Each test starts the host
 * through AppHost and opens a section from the main screen. It then waits for the section's list
 * or web content and checks what the detail pages show and which Intents their buttons start. The
 * helpers at the bottom do the shared work: they find and click views by their visible text, wait
 * for lists to settle, read the HTML last handed to a WebView, and recognise the error dialog with
 * its retry button. Some tests change shared state (the server's JSON state, the page size, the
 * service URL) and put it back in finally blocks, so later tests see the original data.
 */
package com.garrolio.app.view.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.simple.SimpleSampleActivity;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.about.AboutActivity;
import com.garrolio.app.view.brand.BrandDetailActivity;
import com.garrolio.app.view.custom.CustomDetailActivity;
import com.garrolio.app.view.exhibition.ExhibitionDetailActivity;
import com.garrolio.app.view.product.LGProductMenu;
import com.garrolio.app.view.shop.ShopDetailActivity;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.util.ADWebView;
import com.garrolio.app.view.util.PullToRefreshView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 文章、展会、商铺、自定义、链接、单页栏目与关于我们
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	@Test
	public void news() {
		// The news list is looked up on main itself, unlike the sections reached through
		// section(), which open their own TabManagerActivity.
		TabMainActivity main = AppHost.start();
		click(main, "新闻资讯");
		ListView list = list(main, 5);
		assertEquals("公司新品发布会圆满举行", title(list, 0));
		assertEquals(1, banner(main).getAdapter().getCount());
		// open() clicks the row and waits until the detail WebView has received HTML, so the text
		// and HTML checks that follow see loaded content.
		NewsDetailActivity detail = open(NewsDetailActivity.class, main, list, 0);
		assertEquals("2024-05-20", text(detail, R.id.tv_news_detail_subTitle));
		assertTrue(html(detail, R.id.web_news_detail).contains("新品发布会"));
		// The started Intent wraps the real share Intent in EXTRA_INTENT, which is why the shared
		// text is read from the inner one.
		detail.findViewById(R.id.btn_share).performClick();
		Intent share = AppHost.nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/article-1688-12-2001.html"));
	}

	@Test
	public void exhibition() {
		Activity page = section("展会信息");
		ExhibitionDetailActivity detail = open(ExhibitionDetailActivity.class, page, list(page, 4), 0);
		assertEquals("主办方  杭州市电子行业协会", text(detail, R.id.tv_exhibition_detail_subTitle));
		assertEquals("开始时间  2024-09-10", text(detail, R.id.tv_exhibition_detail_start_time));
		assertEquals("结束时间  2024-09-13", text(detail, R.id.tv_exhibition_detail_end_time));
		assertEquals("杭州国际博览中心", text(detail, R.id.tv_exhibition_detail_address));
		assertEquals(2, banner(detail).getAdapter().getCount());
		// Tapping the banner image starts a picture viewer that gets the image URL under "imgurl".
		// Building SimpleSampleActivity with that Intent checks that the viewer accepts it.
		detail.findViewById(R.id.img_item_viewflow_topadv).performClick();
		Intent picture = AppHost.nextStarted(detail);
		assertTrue(picture.getStringExtra("imgurl").endsWith("/img/s3001a.jpg"));
		Robolectric.buildActivity(SimpleSampleActivity.class, picture).setup();
		// The map URL is built from the organiser, the coordinates and the address of the
		// exhibition, and it is opened in ADWebView through its URL_STRING extra.
		detail.findViewById(R.id.btn_exhibition_detail_goaddress).performClick();
		assertEquals("http://maps.sample-host.example/map.php?name=杭州市电子行业协会&location=120.2590,30.2350&addr=杭州国际博览中心",
				AppHost.nextStarted(detail).getStringExtra(ADWebView.URL_STRING));
	}

	@Test
	public void shop() {
		Activity page = section("周边商铺");
		ListView list = list(page, 3);
		ShopDetailActivity detail = open(ShopDetailActivity.class, page, list, 0);
		assertEquals("西湖边的安静角落", text(detail, R.id.tv_shop_detail_subTitle));
		assertEquals("2024-05-05", text(detail, R.id.tv_shop_detail_time));
		// The company button leads to the linked brand, and menuID and itemID arrive as strings,
		// not ints.
		detail.findViewById(R.id.btn_shop_detail_gocom).performClick();
		Intent brand = AppHost.nextStarted(detail);
		assertEquals("21", brand.getStringExtra("menuID"));
		assertEquals("5001", brand.getStringExtra("itemID"));
		Robolectric.buildActivity(BrandDetailActivity.class, brand).setup();
		// 没有关联企业的商铺不显示按钮
		ShopDetailActivity plain = open(ShopDetailActivity.class, page, list, 1);
		assertEquals(View.GONE, plain.findViewById(R.id.btn_shop_detail_gocom).getVisibility());
	}

	@Test
	public void custom() {
		Activity page = section("成功案例");
		CustomDetailActivity detail = open(CustomDetailActivity.class, page, list(page, 2), 0);
		assertEquals("某酒店智能家电改造", text(detail, R.id.tv_custom_detail_title));
		WebView web = (WebView) detail.findViewById(R.id.web_custom_detail);
		// Calling the WebViewClient directly simulates a link tap inside the case page. The
		// assertion expects the URL to be handed to a new ADWebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/case/1");
		assertEquals("http://www.example.com/case/1", AppHost.nextStarted(detail).getStringExtra(ADWebView.URL_STRING));
	}

	@Test
	public void link() {
		Activity page = section("友情链接");
		ListView list = list(page, 2);
		// Row 1 is clicked, not row 0, so the title and URL checked are those of the second link.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent web = AppHost.nextStarted(page);
		assertEquals("网上旗舰店", web.getStringExtra("title"));
		ADWebView browser = Robolectric.buildActivity(ADWebView.class, web).setup().get();
		assertEquals("http://www.example.org/shop",
				shadowOf((WebView) browser.findViewById(R.id.ad_webview_content)).getLastLoadedUrl());
	}

	@Test
	public void onepage() {
		Activity page = section("公司简介");
		// The one-page HTML arrives after setup, so the test waits for loadDataWithBaseURL before
		// reading it.
		AppHost.waitFor(() -> html(page, R.id.web_onepage_detail) != null);
		assertTrue(html(page, R.id.web_onepage_detail).contains("拥有员工300余人"));
	}

	@Test
	public void about() {
		TabMainActivity main = AppHost.start();
		click(main, "更多");
		click(main, "关于我们");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, AppHost.nextStarted(main)).setup().get();
		// The about page fills in its views after a load, and the visit button appearing is taken
		// as the sign that loading has finished.
		AppHost.waitFor(() -> find(about.getWindow().getDecorView(), "访问") != null);
		View root = about.getWindow().getDecorView();
		assertTrue(find(root, "华信电子科技有限公司") != null);
		// 简介在 TextView 里显示，是不带标签的纯文字
		assertTrue(find(root, "华信电子科技有限公司成立于2008年，专注于消费电子与家用电器的研发和销售。\n"
				+ "公司秉承“诚信、创新、服务”的理念，为客户提供优质的产品。") != null);
		assertTrue(find(root, "浙江省杭州市西湖区文三路100号") != null);
		assertEquals(3, banner(about).getAdapter().getCount());
		click(about, "访问");
		assertEquals("www.example.com", AppHost.nextStarted(about).getStringExtra(ADWebView.URL_STRING));
		click(about, "拨打");
		// Tapping call first asks for confirmation, and its negative button is the one that starts
		// the Intent with a tel: URI.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("tel:0571-88886666", AppHost.nextStarted(about).getDataString());
		click(about, "到这里去");
		assertTrue(AppHost.nextStarted(about).getStringExtra(ADWebView.URL_STRING).contains("location=120.1551,30.2741"));
	}

	// ---------------- 分支 ----------------

	@Test
	public void categoryFilter() {
		TabMainActivity main = AppHost.start();
		click(main, "新闻资讯");
		// Waiting for all 5 rows first makes sure the unfiltered list has loaded before a category
		// is clicked, so the later counts come from the filter.
		list(main, 5);
		click(main, "公司新闻");
		assertEquals("公司荣获优秀企业称号", title(list(main, 2), 1));
		// This category opens LGProductMenu to pick a subcategory instead of filtering in place.
		click(main, "行业动态");
		Intent request = AppHost.nextStarted(main);
		LGProductMenu menu = Robolectric.buildActivity(LGProductMenu.class, request).setup().get();
		ListView children = (ListView) menu.findViewById(R.id.lg_alert_listview);
		assertEquals("展会报道", title(children, 1));
		children.performItemClick(children.getChildAt(1), 1, 0);
		assertTrue(menu.isFinishing());
		// Robolectric does not deliver the result by itself. receiveResult feeds the menu's result
		// code and Intent back into main, as onActivityResult would receive them.
		shadowOf(main).receiveResult(request, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertEquals("春季电子展现场报道", title(list(main, 1), 0));
		// Choosing the top entry again restores the full list of 5 rows.
		click(main, "全部");
		list(main, 5);
	}

	@Test
	public void refreshAndNextPage() {
		TabMainActivity main = AppHost.start();
		click(main, "新闻资讯");
		// A count of -1 lets list() return once any adapter is present, because the row count
		// depends on PAGE_SIZE, which is changed next.
		ListView list = list(main, -1);
		// With a page size of 3 and 5 articles, the refresh loads 3 rows and the footer shows that
		// more can be fetched. The upward pull then adds the remaining 2, giving 5, and the footer
		// hides because nothing is left. The finally block puts the size back to 15.
		HttpConnectionContent.PAGE_SIZE = 3;
		try {
			// A positive distance pulls down to refresh, and a negative one pulls up for the next
			// page.
			AppHost.pull(list, 800);
			assertEquals(3, list.getAdapter().getCount());
			View footer = ((PullToRefreshView) list.getParent()).mFooterView;
			assertEquals(View.VISIBLE, footer.getVisibility());
			AppHost.pull(list, -800);
			assertEquals(5, list.getAdapter().getCount());
			assertEquals("行业年度报告发布", title(list, 4));
			assertEquals(View.GONE, footer.getVisibility());
		} finally {
			HttpConnectionContent.PAGE_SIZE = 15;
		}
	}

	@Test
	public void cachedList() throws Exception {
		TabMainActivity main = AppHost.start();
		click(main, "新闻资讯");
		ListView list = list(main, -1);
		// This first pull runs online so the list is stored. The later pulls check that the same 5
		// rows come back with no network and then with the server unreachable.
		AppHost.pull(list, 800);
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		AppHost.pull(list, 800);
		assertEquals("公司新品发布会圆满举行", title(list, 0));
		assertEquals(5, list.getAdapter().getCount());
		shadowOf(net).setActiveNetworkInfo(online);
		serverDown(true);
		try {
			AppHost.pull(list, 800);
			assertEquals(5, list.getAdapter().getCount());
		} finally {
			serverDown(false);
		}
	}

	@Test
	public void customFailedLoadRetry() throws Exception {
		// A custom-style menu entry is appended to the server state under its lock, so the main
		// screen gets an extra tile. The finally block removes the last menu again, which relies
		// on this entry still being last.
		JSONObject state = AppHost.server().getState();
		JSONObject menu = new JSONObject("{menu_id:'28',title:'工程案例',style:'custom,3',section:'middle',"
				+ "picUrl:'menu_custom.png',size:'15',pager:'0',isCate:'0'}");
		synchronized (state) {
			state.getJSONArray("menus").put(menu);
		}
		try {
			TabMainActivity main = AppHost.start();
			click(main, "工程案例");
			// The server goes down after the tile is tapped but before TabManagerActivity is
			// built, so the section's first load fails and the error dialog appears.
			serverDown(true);
			Activity page = Robolectric.buildActivity(TabManagerActivity.class, AppHost.nextStarted(main)).setup().get();
			AppHost.waitFor(() -> error() != null);
			serverDown(false);
			retry("加载失败");
			// After a successful retry the new menu's list is expected to be empty and the error
			// dialog gone.
			assertEquals(0, list(page, 0).getAdapter().getCount());
			assertTrue(error() == null);
		} finally {
			serverDown(false);
			synchronized (state) {
				JSONArray menus = state.getJSONArray("menus");
				menus.remove(menus.length() - 1);
			}
		}
	}

	@Test
	public void onepageFailedLoadRetry() throws Exception {
		JSONObject state = AppHost.server().getState();
		JSONArray items = state.getJSONArray("items");
		int index = 0;
		// Finds the one-page entry by its ID and removes it so the section's first load fails. The
		// entry is put back in finally before the retry, so the retry succeeds and shows the
		// company text.
		while (!items.getJSONObject(index).getString("ID").equals("6201")) {
			index++;
		}
		JSONObject page;
		synchronized (state) {
			page = (JSONObject) items.remove(index);
		}
		Activity manager;
		try {
			manager = section("公司简介");
			AppHost.waitFor(() -> error() != null);
		} finally {
			synchronized (state) {
				items.put(page);
			}
		}
		retry("加载失败");
		AppHost.waitFor(() -> html(manager, R.id.web_onepage_detail) != null);
		assertTrue(html(manager, R.id.web_onepage_detail).contains("公司位于杭州"));
	}

	@Test
	public void mapAsksForSession() {
		TabMainActivity main = AppHost.start();
		click(main, "更多");
		click(main, "关于我们");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, AppHost.nextStarted(main)).setup().get();
		AppHost.waitFor(() -> find(about.getWindow().getDecorView(), "到这里去") != null);
		click(about, "到这里去");
		ActivityController<ADWebView> map = Robolectric.buildActivity(ADWebView.class, AppHost.nextStarted(about)).setup();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您尚未登录，请登录后再访问！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		WebView web = (WebView) map.get().findViewById(R.id.ad_webview_content);
		// The map page loads its URL at once while also asking for a login. After logging in, it
		// should move to the page given with uid=1.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://maps.sample-host.example/map.php?name=华信电子科技有限公司"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ADLoginActivity login = Robolectric.buildActivity(ADLoginActivity.class, AppHost.nextStarted(map.get())).setup().get();
		((EditText) login.findViewById(R.id.edit_username)).setText("test");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.btn_login_login).performClick();
		AppHost.waitFor(login::isFinishing);
		// Pausing and resuming the map page lets it pick up the session saved by the login and
		// load the new URL.
		map.pause().resume();
		AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl().endsWith("/appdemo/lottery/index.php?uid=1"));
	}

	// ---------------- 工具 ----------------

	/** 从主页菜单格子打开栏目页 */
	private static Activity section(String title) {
		// Each call starts the host afresh and returns the TabManagerActivity started by the
		// tapped tile, already set up.
		TabMainActivity main = AppHost.start();
		click(main, title);
		return Robolectric.buildActivity(TabManagerActivity.class, AppHost.nextStarted(main)).setup().get();
	}

	/** 服务端不可达（连到没有服务的端口）或恢复 */
	private static void serverDown(boolean down) throws Exception {
		// Overwrites the private static service base URL by reflection. Because it is static,
		// serverDown(false) must run afterwards or later tests keep the unreachable address.
		Field field = HttpConnectionContent.class.getDeclaredField("BASE_URL_SERVICENAME");
		field.setAccessible(true);
		field.set(null, (down ? "http://127.0.0.1:1/" : HttpConnectionContent.BASE_URL) + ProjectConfig.DEFAULT_SERVICENAME + "/");
	}

	/** 显示着的错误提示框（ShowErrorDialog） */
	private static AlertDialog error() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest AlertDialog counts as an error only while it is showing and contains
		// dialog_message. This tells it apart from other dialogs, such as the loading one.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_message) != null ? dialog : null;
	}

	/** 等错误提示框出现，核对文字后点“重试” */
	private static void retry(String message) {
		AppHost.waitFor(() -> error() != null);
		assertEquals(message, ((TextView) error().findViewById(R.id.dialog_message)).getText().toString());
		// left_button is the retry button, and clicking it repeats the failed load.
		error().findViewById(R.id.left_button).performClick();
	}

	/** 列表第 position 行的文字 */
	private static String title(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading ListView children, so rows
		// that are not laid out can still be read.
		return text(list.getAdapter().getView(position, null, list));
	}

	/** 等列表加载完并显示出 count 条（count 为 -1 时不限条数） */
	private static ListView list(Activity activity, int count) {
		AppHost.waitFor(() -> {
			ListView list = (ListView) activity.findViewById(R.id.liststyle_lv_content);
			AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
			// The list is ready once it has an adapter, no latest AlertDialog (such as a loading
			// one) is showing, and the count matches. For example, list(main, 5) waits for exactly
			// 5 rows, and list(page, 0) waits for an empty adapter.
			return list != null && list.getAdapter() != null && (loading == null || !loading.isShowing())
					&& (count < 0 || list.getAdapter().getCount() == count);
		});
		return (ListView) activity.findViewById(R.id.liststyle_lv_content);
	}

	/** 点列表的第 position 条，打开它的详情页并等内容加载 */
	private static <T extends Activity> T open(Class<T> cls, Activity from, ListView list, int position) {
		// performItemClick is given the laid-out child at position, so position must be among the
		// rows currently laid out.
		list.performItemClick(list.getChildAt(position), position, 0);
		T detail = Robolectric.buildActivity(cls, AppHost.nextStarted(from)).setup().get();
		// Waits for this detail's own WebView, chosen by webId(), to receive HTML.
		AppHost.waitFor(() -> html(detail, webId(detail)) != null);
		return detail;
	}

	private static int webId(Activity detail) {
		// Any class not matched earlier falls through to the custom detail WebView.
		return detail instanceof NewsDetailActivity ? R.id.web_news_detail
				: detail instanceof ExhibitionDetailActivity ? R.id.web_exhibition_detail
				: detail instanceof ShopDetailActivity ? R.id.web_shop_detail : R.id.web_custom_detail;
	}

	/** 轮播图 */
	private static AdapterView<?> banner(Activity activity) {
		return (AdapterView<?>) activity.findViewById(R.id.viewflow);
	}

	private static String html(Activity activity, int id) {
		WebView web = (WebView) activity.findViewById(id);
		// Returns null until loadDataWithBaseURL has been called, which is how the waits tell
		// loaded content from content still loading.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 列表行里的第一段文字 */
	private static String text(View view) {
		// Searches depth-first, so the first TextView with non-empty text wins; for a list row
		// this is the text the tests treat as its title.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			return ((TextView) view).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = text(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** 点界面上文字为 text 的控件 */
	private static void click(Activity activity, String text) {
		// Idling the main looper first lets pending layout and posted work finish so the target
		// can be found, and idling afterwards runs what the click posted. If no shown view has the
		// text, find returns null and the click throws.
		shadowOf(Looper.getMainLooper()).idle();
		find(activity.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// Only shown views match, so hidden screens with the same label are skipped.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
