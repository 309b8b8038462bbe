/*
 * Robolectric tests for favourites and search: ticking the favourite box on detail pages, finding
 * those items under their category in the favourites screen, and searching by keyword, category
 * and date range. The favourites screen and the search screen are both ADFragmentManager, reached
 * from the "更多" tab or the top search button, and the helpers wait for its strip of category
 * buttons before clicking in it. Each helper chains a click, AppHost.nextStarted and a Robolectric
 * build, so it uses up the Intent its own click started. One test reads a favourite back after a
 * second AppHost.start().
 */
package com.garrolio.app.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.adrian.util.calendar.CalenderActivity;
import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.exhibition.ExhibitionDetailActivity;
import com.garrolio.app.view.exhibition.ExhibitionListAdapter;
import com.garrolio.app.view.news.NewsDetailActivity;
import com.garrolio.app.view.news.NewsListAdapter;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 收藏与搜索：详情页的收藏勾选、“更多→收藏夹”、顶栏搜索与“更多→搜索” */
@RunWith(RobolectricTestRunner.class)
public class FavouritesSearchTest {

	@Before
	public void freshProcess() {
		// 有SD卡时数据库在测试的临时目录里，不落到本机的 /data
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 等某个列表有了 cls 类的适配器并且有内容 */
	private static ListView list(Activity activity, int id, Class<?> cls) {
		// The wait needs the view, an adapter of type cls and at least one row; Object.class
		// accepts any adapter, and because an empty list never satisfies the wait, checks for zero
		// rows read the adapter directly.
		AppHost.waitFor(() -> activity.findViewById(id) != null
				&& cls.isInstance(((ListView) activity.findViewById(id)).getAdapter())
				&& ((ListView) activity.findViewById(id)).getAdapter().getCount() > 0);
		return (ListView) activity.findViewById(id);
	}

	/**
	 * The activity is built from whatever Intent from started most recently, so the click that
	 * starts it must come just before.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, AppHost.nextStarted(from)).setup().get();
	}

	/**
	 * Every child is cast to Button, which a RadioButton satisfies; every child whose text matches
	 * is clicked, so two equal labels both get clicked.
	 */
	private static void click(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((Button) group.getChildAt(i)).getText().toString().equals(text)) {
				group.getChildAt(i).performClick();
			}
		}
	}

	/** 底部标签“更多”中的一项，打开 ADFragmentManager 并等分类导航出来 */
	private static ActivityController<ADFragmentManager> more(TabMainActivity main, String title) {
		// The "更多" container is created only after its tab is clicked, so the test waits for it
		// before looking for the item.
		click((RadioGroup) main.findViewById(R.id.tab_radio_gp), "更多");
		AppHost.waitFor(() -> main.findViewById(R.id.sv_more_content) != null);
		click((ViewGroup) main.findViewById(R.id.sv_more_content), title);
		return manager(main);
	}

	private static ActivityController<ADFragmentManager> manager(Activity from) {
		ActivityController<ADFragmentManager> c = Robolectric.buildActivity(ADFragmentManager.class,
				AppHost.nextStarted(from)).setup();
		// The category strip fills in after setup, and the helpers that click in it depend on this
		// wait.
		AppHost.waitFor(() -> tabs(c.get()).getChildCount() > 0);
		return c;
	}

	private static ViewGroup tabs(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.linear_nav_content);
	}

	/** 详情页加载完后点顶栏的收藏勾选，返回勾选后的状态 */
	private static boolean toggle(Activity detail, int titleId) {
		TextView title = (TextView) detail.findViewById(titleId);
		// Waiting on the title makes the click happen only after the detail's data has arrived.
		AppHost.waitFor(() -> title.getText().length() > 0);
		CheckBox box = (CheckBox) detail.findViewById(R.id.collection_checkBox);
		box.performClick();
		// The returned state is true when the click added the item and false when it removed it.
		return box.isChecked();
	}

	/** 底部标签打开栏目列表，点第 position 条，返回它打开的详情页 */
	private static <T extends Activity> T openFromTab(TabMainActivity main, String tab, int position, Class<T> cls) {
		click((RadioGroup) main.findViewById(R.id.tab_radio_gp), tab);
		list(main, R.id.liststyle_lv_content, Object.class).performItemClick(null, position, position);
		return next(main, cls);
	}

	/** 收藏夹中某个分类下的列表 */
	private static ListView favourites(ADFragmentManager fav, String tab, Class<?> adapter) {
		// Product and news favourites share one ListView id, so the adapter class tells which
		// category is showing.
		click(tabs(fav), tab);
		return list(fav, R.id.collection_result_lv_content, adapter);
	}

	@Test
	public void favouritesAreFoundUnderTheirTabs() {
		TabMainActivity main = AppHost.start();
		// The first product and the second news item are both added to favourites.
		assertTrue(toggle(openFromTab(main, "产品中心", 0, ProductDetailActivity.class), R.id.tv_product_detail_title));
		assertEquals("已添加入收藏夹！", ShadowToast.getTextOfLatestToast());
		assertTrue(toggle(openFromTab(main, "新闻资讯", 1, NewsDetailActivity.class), R.id.tv_news_detail_title));

		ADFragmentManager fav = more(main, "收藏夹").get();
		ListView products = favourites(fav, "产品中心", ProductListAdapter.class);
		assertEquals(1, products.getAdapter().getCount());
		View row = products.getAdapter().getView(0, null, products);
		assertEquals("星辰X1智能手机", ((TextView) row.findViewById(R.id.prodcut_content_lv_item_tv_title)).getText().toString());
		// The price in a favourites row has no ¥ sign, unlike the "¥1999.00" shown on the detail
		// page.
		assertEquals("1999.00", ((TextView) row.findViewById(R.id.prodcut_content_lv_item_tv_price)).getText().toString());
		ListView news = favourites(fav, "新闻资讯", NewsListAdapter.class);
		news.performItemClick(null, 0, 0);
		NewsDetailActivity detail = next(fav, NewsDetailActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.tv_news_detail_title);
		AppHost.waitFor(() -> title.getText().toString().equals("公司荣获优秀企业称号"));

		// 再次打开已收藏的产品，取消勾选后收藏夹里没有了
		ProductDetailActivity product = openFromTab(main, "产品中心", 0, ProductDetailActivity.class);
		// Opening the product again shows the box already ticked, read back from the saved
		// favourites.
		assertTrue(((CheckBox) product.findViewById(R.id.collection_checkBox)).isChecked());
		assertTrue(!toggle(product, R.id.tv_product_detail_title));
		assertEquals("已从收藏夹中移除！", ShadowToast.getTextOfLatestToast());
		// The favourites screen is opened again so it reloads the list after the removal.
		fav = more(main, "收藏夹").get();
		ListView lv = (ListView) fav.findViewById(R.id.collection_result_lv_content);
		// The adapter is checked directly because the list helper would never accept an empty
		// list.
		AppHost.waitFor(() -> lv.getAdapter() instanceof ProductListAdapter
				&& lv.getAdapter().getCount() == 0);
	}

	@Test
	public void favouriteSurvivesRestart() {
		TabMainActivity main = AppHost.start();
		for (Button button : AppHost.homeButtons(main)) {
			if (button.getText().toString().equals("展会信息")) {
				button.performClick();
			}
		}
		TabManagerActivity shows = next(main, TabManagerActivity.class);
		list(shows, R.id.liststyle_lv_content, Object.class).performItemClick(null, 0, 0);
		assertTrue(toggle(next(shows, ExhibitionDetailActivity.class), R.id.tv_exhibition_detail_title));

		// Favourites are opened from a second started app, so the exhibition favourite must come
		// from what was saved.
		ADFragmentManager fav = more(AppHost.start(), "收藏夹").get();
		ListView lv = favourites(fav, "展会信息", ExhibitionListAdapter.class);
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** 主页顶栏的搜索按钮打开搜索页 */
	private static ActivityController<ADFragmentManager> search() {
		TabMainActivity main = AppHost.start();
		main.findViewById(R.id.top_imagebt_search).performClick();
		return manager(main);
	}

	/** 填关键字并搜索，返回结果页 */
	private static SearchResultActivity find(Activity search, String key) {
		((TextView) search.findViewById(R.id.search_edit_content)).setText(key);
		search.findViewById(R.id.search_button_enter).performClick();
		return next(search, SearchResultActivity.class);
	}

	private static ListView results(SearchResultActivity result) {
		return (ListView) result.findViewById(R.id.search_result_lv_content);
	}

	/** 点时间按钮，在月历里翻到那个月点那一天，返回搜索页 */
	private static void pick(ActivityController<ADFragmentManager> search, int buttonId, String date) {
		search.get().findViewById(buttonId).performClick();
		CalenderActivity calendar = next(search.get(), CalenderActivity.class);
		// The search page is paused while the calendar is in front and resumed after the calendar
		// finishes, following the lifecycle it would have behind the calendar.
		search.pause();
		String[] ymd = date.split("-");
		// "2024-05-01" becomes "2024年5月"; parseInt drops the leading zero to match the calendar's
		// month label.
		String month = ymd[0] + "年" + Integer.parseInt(ymd[1]) + "月";
		TextView shown = (TextView) calendar.findViewById(R.id.day_message);
		// The loop only steps back one month at a time, so the date must fall in the shown month
		// or an earlier one.
		while (!shown.getText().toString().equals(month)) {
			calendar.findViewById(R.id.left_img).performClick();
		}
		// Day cells are tagged with the full yyyy-MM-dd string, so the date is used directly as
		// the tag.
		calendar.findViewById(R.id.calendar_main).findViewWithTag(date).performClick();
		calendar.findViewById(R.id.btn_topBar_left).performClick();
		assertTrue(calendar.isFinishing());
		search.resume();
	}

	@Test
	public void searchFindsMatchesAndOpensOne() {
		ADFragmentManager search = search().get();
		// The search screen's strip starts with the product category.
		assertEquals("产品中心", ((Button) tabs(search).getChildAt(0)).getText().toString());
		// The keyword "远航" matches two items in the default category.
		ListView lv = results(find(search, "远航"));
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		// The list's context is the result activity, which is the one that started the detail.
		NewsDetailActivity detail = next((Activity) lv.getContext(), NewsDetailActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.tv_news_detail_title);
		AppHost.waitFor(() -> title.getText().toString().equals("远航Pad Pro"));
	}

	@Test
	public void searchWithoutMatchShowsEmptyList() {
		ADFragmentManager search = more(AppHost.start(), "搜索").get();
		assertEquals(0, results(find(search, "没有这个")).getAdapter().getCount());
	}

	@Test
	public void categoryNarrowsTheResult() {
		ADFragmentManager search = search().get();
		Spinner spinner = (Spinner) search.findViewById(R.id.search_spinner_menu);
		// The spinner fills in later; more than one entry means categories were added after "全部".
		AppHost.waitFor(() -> spinner.getCount() > 1);
		assertEquals("全部", spinner.getItemAtPosition(0));
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals("平板电脑")) {
				spinner.setSelection(i);
			}
		}
		AppHost.waitFor(() -> true); // 让下拉框把选中项交给监听器
		SearchResultActivity result = find(search, "远航");
		assertEquals(1, results(result).getAdapter().getCount());
		// The RESULT_CODE extra of the result page carries the search result text, which includes
		// the title of the single match.
		assertTrue(result.getIntent().getStringExtra(SearchResultActivity.RESULT_CODE).contains("远航Pad Pro"));
	}

	@Test
	public void articleSearchUsesDatesPickedInCalendar() {
		ActivityController<ADFragmentManager> search = search();
		// Switching to the news category shows the start and end date fields, which the wait
		// checks.
		click(tabs(search.get()), "新闻资讯");
		AppHost.waitFor(() -> search.get().findViewById(R.id.ll_search_title_start_time).isShown());
		pick(search, R.id.search_button_start_time, "2024-05-01");
		pick(search, R.id.search_button_end_time, "2024-06-30");
		// The picked dates appear on the two buttons in yyyy-MM-dd form.
		assertEquals("2024-05-01", ((Button) search.get().findViewById(R.id.search_button_start_time)).getText().toString());
		assertEquals("2024-06-30", ((Button) search.get().findViewById(R.id.search_button_end_time)).getText().toString());
		SearchResultActivity result = find(search.get(), "公司");
		assertEquals(1, results(result).getAdapter().getCount());
		// Only one news item with "公司" falls between the two picked dates.
		assertTrue(result.getIntent().getStringExtra(SearchResultActivity.RESULT_CODE).contains("公司新品发布会圆满举行"));
	}
}
