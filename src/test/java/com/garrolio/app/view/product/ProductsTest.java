/*
 * Robolectric tests that drive the product screens end to end through AppHost. Each test starts
 * the main tab activity and opens the product tab or a home grid entry. It waits until a list
 * holds an exact row count from the server state AppHost exposes, then taps rows and checks the
 * captured Intent extras and the views of activities built from those intents. The setup method
 * clears static caches so each test starts like a fresh process, and the offline test calls it
 * again partway through to simulate a restart.
 */
package com.garrolio.app.view.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.simple.SimpleSampleActivity;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.productlist.ProductListMenuActivity;
import com.garrolio.app.view.productlist.ProductNextActivity;
import com.garrolio.app.view.util.PullToRefreshView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * 产品：产品中心标签的列表（翻页、分类条、多级分类选择）、两栏分类树、扩展产品栏目、产品详情与大图，以及离线时的列表缓存
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/** 每个测试是新启动的应用（进程里的静态变量清空），手机有 SD 卡（数据库放在测试的临时目录里） */
	@Before
	public void newProcess() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These static fields hold loaded lists and series data across activity instances, so
		// stale data left from an earlier test could satisfy or break the exact row-count waits;
		// selectSeriesId goes back to the string "0", not null.
		for (Class<?> cls : new Class<?>[] { ProductActivity.class, ProductListMenuActivity.class }) {
			ReflectionHelpers.setStaticField(cls, "postResults", null);
			ReflectionHelpers.setStaticField(cls, "seriesObjects", null);
			ReflectionHelpers.setStaticField(cls, "selectSeriesId", "0");
		}
	}

	@Test
	public void productTabListToDetailAndLargeImage() {
		TabMainActivity main = AppHost.start();
		// The wait is for exactly 15 rows, so the first page of the unfiltered list has 15 items.
		ListView list = productTab(main, 15);
		assertEquals(View.VISIBLE, main.findViewById(R.id.custom_topview).getVisibility());
		Activity detail = open(ProductDetailActivity.class, tap(main, list, 0));
		TextView title = (TextView) detail.findViewById(R.id.tv_product_detail_title);
		// The title is filled in after an asynchronous load, so it is read only once it is
		// non-empty.
		AppHost.waitFor(() -> title.length() > 0);
		assertEquals("星辰X1智能手机", title.getText().toString());
		assertEquals("2024-05-20", text(detail, R.id.tv_product_detail_subTitle));
		assertEquals("¥1999.00", text(detail, R.id.tv_product_detail_price));
		// The detail body goes through loadDataWithBaseURL, and the check is that the image path
		// was expanded with DEFAULT_SERVICEHOST.
		String html = shadowOf((WebView) detail.findViewById(R.id.web_product_detail)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("http://" + ProjectConfig.DEFAULT_SERVICEHOST + "/uploadfiles/p1001_detail.jpg"));

		detail.findViewById(R.id.btn_share).performClick();
		// The share button starts a chooser, so the real send Intent is read from its
		// EXTRA_INTENT.
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/product-1688-11-1001.html"));

		// The click targets the image inside the loop view, because that image is what starts the
		// large-image screen.
		detail.findViewById(R.id.detail_loop_view).findViewById(R.id.img_item_viewflow_topadv).performClick();
		Intent large = AppHost.nextStarted(detail);
		assertTrue(large.getStringExtra("imgurl").endsWith("/img/p1001a.jpg"));
		Activity sample = open(SimpleSampleActivity.class, large);
		ImageView photo = (ImageView) sample.findViewById(R.id.iv_photo);
		AppHost.waitFor(() -> photo.getDrawable() != null);
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
		// After fit-XY is chosen, each matrix scale times the drawable's intrinsic size must equal
		// the view size within half a pixel. m[0] is the X scale and m[4] the Y scale; for
		// example, a 200-wide drawable in a 400-wide view needs m[0] = 2.
		shadowOf(sample).clickMenuItem(R.id.menu_scale_fit_xy);
		float[] m = new float[9];
		photo.getImageMatrix().getValues(m);
		assertEquals(photo.getWidth(), m[0] * photo.getDrawable().getIntrinsicWidth(), 0.5f);
		assertEquals(photo.getHeight(), m[4] * photo.getDrawable().getIntrinsicHeight(), 0.5f);
	}

	@Test
	public void pullUpLoadsNextPageAtOffsetThenHidesFooter() {
		TabMainActivity main = AppHost.start();
		ListView list = productTab(main, 15);
		PullToRefreshView pull = (PullToRefreshView) list.getParent();
		// The footer shows while the first page is on screen and is expected to be gone once the
		// list stops growing.
		assertEquals(View.VISIBLE, pull.mFooterView.getVisibility());
		pullUp(list);
		// 15 rows plus a second page of 3 gives 18, and position 15 is the first row of that
		// second page, item 1017.
		AppHost.waitFor(() -> list.getAdapter().getCount() == 18);
		assertEquals(View.GONE, pull.mFooterView.getVisibility());
		assertEquals("1017", tap(main, list, 15).getStringExtra("itemID"));
	}

	@Test
	public void categoryStripFiltersListAndSubCategoryChoiceComesBack() {
		TabMainActivity main = AppHost.start();
		ListView list = productTab(main, 15);
		strip(main, "服饰箱包").performClick();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 2);
		Activity detail = open(ProductDetailActivity.class, tap(main, list, 1));
		AppHost.waitFor(() -> text(detail, R.id.tv_product_detail_title).equals("定制真皮公文包"));
		assertEquals("面议", text(detail, R.id.tv_product_detail_price));

		// Unlike the earlier strip entry, this one starts LGProductMenu instead of filtering in
		// place.
		strip(main, "手机数码").performClick();
		Intent choose = AppHost.nextStarted(main);
		assertEquals(LGProductMenu.class.getName(), choose.getComponent().getClassName());
		Activity menu = open(LGProductMenu.class, choose);
		ListView choices = (ListView) menu.findViewById(R.id.lg_alert_listview);
		assertEquals(3, choices.getAdapter().getCount());
		// Row 2 of the three choices returns cid 115 and finishes the menu.
		choices.performItemClick(null, 2, 2);
		assertTrue(menu.isFinishing());
		assertEquals("115", shadowOf(menu).getResultIntent().getStringExtra("cid"));
		// Robolectric does not deliver results on its own, so the result is handed back with the
		// same Intent that started the menu.
		shadowOf(main).receiveResult(choose, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		AppHost.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("1006", tap(main, list, 0).getStringExtra("itemID"));
	}

	/** 分类条只列顶级分类：上级编号以 0 结尾的子分类不上分类条 */
	@Test
	public void stripListsOnlyTopLevelCategories() throws Exception {
		// 120 is added with parent "0" and 124 with parent "120", and the expected strip text
		// includes only 120's name.
		JSONArray series = AppHost.server().getState().optJSONArray("series");
		// Changes to the shared server state are made while holding its monitor, the same object
		// the cleanup below locks.
		synchronized (AppHost.server().getState()) {
			series.put(new JSONObject("{\"ID\":\"120\",\"cid\":\"0\",\"menu\":\"11\",\"name\":\"运动户外\",\"sort\":\"4\"}"));
			series.put(new JSONObject("{\"ID\":\"124\",\"cid\":\"120\",\"menu\":\"11\",\"name\":\"跑鞋\",\"sort\":\"1\"}"));
		}
		try {
			TabMainActivity main = AppHost.start();
			productTab(main, 15);
			assertEquals("全部,手机数码,家用电器,服饰箱包,运动户外,", texts(main.findViewById(R.id.linear_nav_content)));
		} finally {
			synchronized (AppHost.server().getState()) {
				// The two entries appended above are removed from the end, leaving the series list
				// as the other tests expect it.
				series.remove(series.length() - 1);
				series.remove(series.length() - 1);
			}
		}
	}

	@Test
	public void twoPaneTreeReachesLeafItems() {
		TabMainActivity main = AppHost.start();
		Activity host = home(main, "分类商城");
		ListView left = (ListView) host.findViewById(R.id.left_list);
		AppHost.waitFor(() -> left.getAdapter() != null);
		assertEquals("食品饮料,美妆个护,", texts(left, R.id.left_text));
		ListView right = (ListView) host.findViewById(R.id.right_list);
		// Rows are clicked with a null view, and the position doubles as the id.
		left.performItemClick(null, 1, 1);
		// The right pane reloads for each left selection, and switching back to row 0 brings back
		// the first set.
		AppHost.waitFor(() -> texts(right, R.id.right_text).equals("护肤,彩妆,"));
		left.performItemClick(null, 0, 0);
		AppHost.waitFor(() -> texts(right, R.id.right_text).equals("茶叶,零食,"));

		right.performItemClick(null, 0, 0);
		Activity next = open(ProductNextActivity.class, AppHost.nextStarted(host));
		ListView deeper = (ListView) next.findViewById(R.id.product_listlayout);
		AppHost.waitFor(() -> deeper.getAdapter() != null);
		assertEquals("绿茶,红茶,", texts(deeper, R.id.right_text));
		deeper.performItemClick(null, 0, 0);
		Activity leaf = open(TabManagerActivity.class, AppHost.nextStarted(next));
		ListView items = loaded(leaf, 2);
		assertEquals("1102", tap(leaf, items, 1).getStringExtra("itemID"));
		// Back finishes the leaf screen, after which `next` stays usable for the second
		// subcategory.
		leaf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(leaf.isFinishing());
		deeper.performItemClick(null, 1, 1);
		Activity blackTea = open(TabManagerActivity.class, AppHost.nextStarted(next));
		assertEquals("1103", tap(blackTea, loaded(blackTea, 1), 0).getStringExtra("itemID"));
		next.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(next.isFinishing());
	}

	@Test
	public void expandedProductMenusListTheirItems() {
		TabMainActivity main = AppHost.start();
		// Each case gives the home entry title, the expected row count as text, and the title of
		// the first item's detail.
		String[][] cases = { { "服装专区", "4", "纯棉T恤" }, { "新品推荐", "4", "新品蓝牙耳机" }, { "厨房电器", "4", "美厨电饭煲" } };
		for (String[] c : cases) {
			Activity host = home(main, c[0]);
			Activity detail = open(ProductDetailActivity.class, tap(host, loaded(host, Integer.parseInt(c[1])), 0));
			AppHost.waitFor(() -> text(detail, R.id.tv_product_detail_title).equals(c[2]));
		}
	}

	@Test
	public void offlineProductTabShowsCachedList() {
		TabMainActivity online = AppHost.start();
		ListView list = productTab(online, 15);
		strip(online, "服饰箱包").performClick();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 2);
		// The statics are reset to simulate a restart, while the database on the mocked SD card is
		// kept; the active network is then removed.
		newProcess();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TabMainActivity main = AppHost.start();
		// The cached list is the last one shown before the restart, the 2-row filtered list whose
		// first item is 1018.
		ListView cached = productTab(main, 2);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The check passes whether no dialog was created or a dialog exists but is not showing.
		assertTrue(error == null || !error.isShowing());
		assertEquals("1018", tap(main, cached, 0).getStringExtra("itemID"));
		assertEquals("全部,手机数码,家用电器,服饰箱包,", texts(main.findViewById(R.id.linear_nav_content)));
	}

	// ---------------- 帮助 ----------------

	/** 点底部的"产品中心"，等列表出现 count 项 */
	private static ListView productTab(TabMainActivity main, int count) {
		// withText locates, inside the bottom radio group, the view whose text matches the label.
		AppHost.withText(main.findViewById(R.id.tab_radio_gp), "产品中心").performClick();
		return loaded(main, count);
	}

	/** 点主页菜单格子，打开它的栏目页 */
	private static Activity home(TabMainActivity main, String title) {
		AppHost.withText(main.findViewById(R.id.home_content), title).performClick();
		// The activity that the home entry started is built from its captured Intent.
		return open(TabManagerActivity.class, AppHost.nextStarted(main));
	}

	private static View strip(Activity activity, String title) {
		return AppHost.withText(activity.findViewById(R.id.linear_nav_content), title);
	}

	private static ListView loaded(Activity activity, int count) {
		// The list is looked up again on each poll because it may not exist yet, and the count
		// must match exactly.
		AppHost.waitFor(() -> {
			ListView list = (ListView) activity.findViewById(R.id.liststyle_lv_content);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
		});
		return (ListView) activity.findViewById(R.id.liststyle_lv_content);
	}

	/** 点列表的一项，返回打开详情的 Intent */
	private static Intent tap(Activity activity, ListView list, int position) {
		list.performItemClick(null, position, position);
		return AppHost.nextStarted(activity);
	}

	private static Activity open(Class<? extends Activity> cls, Intent intent) {
		// setup runs the create, start and resume steps and makes the activity visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String texts(ListView list, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a fresh row for each position, so the texts come
			// from the adapter alone.
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(',');
		}
		return sb.toString();
	}

	private static String texts(View group) {
		StringBuilder sb = new StringBuilder();
		// Every child of the group is cast to TextView, so a child of any other type throws.
		for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
			sb.append(((TextView) ((ViewGroup) group).getChildAt(i)).getText()).append(',');
		}
		return sb.toString();
	}

	/** 滚到列表底部后手指上拉 */
	private static void pullUp(ListView list) {
		View pull = (View) list.getParent();
		// Selecting the last row places the list at its bottom before the gesture starts.
		list.setSelection(list.getAdapter().getCount() - 1);
		// The view is measured and laid out again at its current size so child positions reflect
		// the new selection.
		pull.measure(View.MeasureSpec.makeMeasureSpec(pull.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(pull.getHeight(), View.MeasureSpec.EXACTLY));
		pull.layout(pull.getLeft(), pull.getTop(), pull.getRight(), pull.getBottom());
		long t = SystemClock.uptimeMillis();
		// From 700 down to 100 in steps of 20 this sends one DOWN event at 700 and 30 MOVE events,
		// a 600-pixel upward drag, all with the same timestamp.
		for (int y = 700; y >= 100; y -= 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 700 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}
}
