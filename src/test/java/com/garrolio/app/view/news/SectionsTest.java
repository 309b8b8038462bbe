package com.garrolio.app.view.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.about.AboutActivity;
import com.garrolio.app.view.custom.CustomDetailActivity;
import com.garrolio.app.view.exhibition.ExhibitionDetailActivity;
import com.garrolio.app.view.shop.ShopDetailActivity;
import com.garrolio.app.view.util.ADWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 文章、展会、商铺、自定义、链接、单页栏目与关于我们
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	@Test
	public void news() {
		TabMainActivity main = AppHost.start();
		click(main, "新闻资讯");
		ListView list = list(main, 5);
		assertEquals("公司新品发布会圆满举行", text(list.getChildAt(0)));
		NewsDetailActivity detail = open(NewsDetailActivity.class, main, list, 0);
		assertEquals("2024-05-20", ((TextView) detail.findViewById(R.id.tv_news_detail_subTitle)).getText().toString());
		assertTrue(html(detail, R.id.web_news_detail).contains("新品发布会"));
	}

	@Test
	public void exhibition() {
		Activity page = section("展会信息");
		ExhibitionDetailActivity detail = open(ExhibitionDetailActivity.class, page, list(page, 4), 0);
		assertEquals("主办方  杭州市电子行业协会", text(detail, R.id.tv_exhibition_detail_subTitle));
		assertEquals("开始时间  2024-09-10", text(detail, R.id.tv_exhibition_detail_start_time));
		assertEquals("结束时间  2024-09-13", text(detail, R.id.tv_exhibition_detail_end_time));
		assertEquals("杭州国际博览中心", text(detail, R.id.tv_exhibition_detail_address));
		detail.findViewById(R.id.img_item_viewflow_topadv).performClick();
		assertTrue(AppHost.nextStarted(detail).getStringExtra("imgurl").endsWith("/img/s3001a.jpg"));
		detail.findViewById(R.id.btn_exhibition_detail_goaddress).performClick();
		assertEquals("http://maps.sample-host.example/map.php?name=杭州市电子行业协会&location=120.2590,30.2350&addr=杭州国际博览中心",
				AppHost.nextStarted(detail).getStringExtra(ADWebView.URL_STRING));
	}

	@Test
	public void shop() {
		Activity page = section("周边商铺");
		ShopDetailActivity detail = open(ShopDetailActivity.class, page, list(page, 3), 0);
		assertEquals("西湖边的安静角落", text(detail, R.id.tv_shop_detail_subTitle));
		assertEquals("2024-05-05", text(detail, R.id.tv_shop_detail_time));
		detail.findViewById(R.id.btn_shop_detail_gocom).performClick();
		Intent brand = AppHost.nextStarted(detail);
		assertEquals("21", brand.getStringExtra("menuID"));
		assertEquals("5001", brand.getStringExtra("itemID"));
	}

	@Test
	public void custom() {
		Activity page = section("成功案例");
		CustomDetailActivity detail = open(CustomDetailActivity.class, page, list(page, 2), 0);
		assertEquals("某酒店智能家电改造", text(detail, R.id.tv_custom_detail_title));
		WebView web = (WebView) detail.findViewById(R.id.web_custom_detail);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/case/1");
		assertEquals("http://www.example.com/case/1", AppHost.nextStarted(detail).getStringExtra(ADWebView.URL_STRING));
	}

	@Test
	public void link() {
		Activity page = section("友情链接");
		ListView list = list(page, 2);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent web = AppHost.nextStarted(page);
		assertEquals("http://www.example.org/shop", web.getStringExtra(ADWebView.URL_STRING));
		assertEquals("网上旗舰店", web.getStringExtra("title"));
	}

	@Test
	public void onepage() {
		Activity page = section("公司简介");
		AppHost.waitFor(() -> shadowOf((WebView) page.findViewById(R.id.web_onepage_detail)).getLastLoadDataWithBaseURL() != null);
		assertTrue(html(page, R.id.web_onepage_detail).contains("拥有员工300余人"));
	}

	@Test
	public void about() {
		TabMainActivity main = AppHost.start();
		click(main, "更多");
		click(main, "关于我们");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, AppHost.nextStarted(main)).setup().get();
		AppHost.waitFor(() -> find(about.getWindow().getDecorView(), "访问") != null);
		View root = about.getWindow().getDecorView();
		assertTrue(find(root, "华信电子科技有限公司") != null);
		assertTrue(find(root, "浙江省杭州市西湖区文三路100号") != null);
		assertEquals(3, ((ViewGroup) about.findViewById(R.id.viewflow)).getChildCount() + 2);
		click(about, "访问");
		assertEquals("www.example.com", AppHost.nextStarted(about).getStringExtra(ADWebView.URL_STRING));
		click(about, "拨打");
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("tel:0571-88886666", AppHost.nextStarted(about).getDataString());
		click(about, "到这里去");
		assertTrue(AppHost.nextStarted(about).getStringExtra(ADWebView.URL_STRING).contains("location=120.1551,30.2741"));
	}

	// ---------------- 工具 ----------------

	/** 从主页菜单格子打开栏目页 */
	private static Activity section(String title) {
		TabMainActivity main = AppHost.start();
		click(main, title);
		return Robolectric.buildActivity(TabManagerActivity.class, AppHost.nextStarted(main)).setup().get();
	}

	/** 等列表显示出 count 条 */
	private static ListView list(Activity activity, int count) {
		AppHost.waitFor(() -> {
			ListView list = (ListView) activity.findViewById(R.id.liststyle_lv_content);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count
					&& list.getChildCount() > 0;
		});
		return (ListView) activity.findViewById(R.id.liststyle_lv_content);
	}

	/** 点列表的第 position 条，打开它的详情页并等内容加载 */
	private static <T extends Activity> T open(Class<T> cls, Activity from, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		T detail = Robolectric.buildActivity(cls, AppHost.nextStarted(from)).setup().get();
		AppHost.waitFor(() -> html(detail, webId(detail)) != null);
		return detail;
	}

	private static int webId(Activity detail) {
		return detail instanceof NewsDetailActivity ? R.id.web_news_detail
				: detail instanceof ExhibitionDetailActivity ? R.id.web_exhibition_detail
				: detail instanceof ShopDetailActivity ? R.id.web_shop_detail : R.id.web_custom_detail;
	}

	private static String html(Activity activity, int id) {
		WebView web = (WebView) activity.findViewById(id);
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 列表行里的第一段文字 */
	private static String text(View view) {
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
		shadowOf(android.os.Looper.getMainLooper()).idle();
		find(activity.getWindow().getDecorView(), text).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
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
