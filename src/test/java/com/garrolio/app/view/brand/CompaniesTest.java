/*
 * Drives the company directory, VIP member, supply and offline-cache screens end to end under
 * Robolectric, starting at the home menu of a TabMainActivity. Each click's started Intent is
 * captured with AppHost and used to build the next activity. Submissions are checked against the
 * in-process server's JSON state tables, such as feedback and vips, read while holding that state
 * object's lock. The main field is shared by the helpers: menu starts the app on first use, and
 * newProcess clears it together with the static list caches so that each test, or a simulated
 * restart, begins without them.
 */
package com.garrolio.app.view.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.company.CompanyDetailActivity;
import com.garrolio.app.view.company.MerchantsActivity;
import com.garrolio.app.view.company.SuperRegistrationActivity;
import com.garrolio.app.view.shop.ShopActivity;
import com.garrolio.app.view.supply.SupplyDetailActivity;
import com.garrolio.app.view.supply.SupplyMerchantActivity;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.util.ADWebView;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 企业名录（详情、加盟信息、意见与投诉）、VIP 会员（搜索、会员页、注册）、供求信息，以及离线时的列表缓存
 */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

	/**
	 * Created lazily by menu(); null means the next menu() call starts a new app instance through
	 * AppHost.start().
	 */
	private TabMainActivity main;

	/**
	 * 每个测试是新启动的应用：应用退出时结束进程，进程里的静态变量（主页菜单、列表的内存缓存）随之没有；
	 * 手机有 SD 卡，缓存数据库放在 SD 卡（测试的临时目录）上，不用机器上的 /data
	 */
	@Before
	public void newProcess() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clearing the static postMaps fields drops the in-memory list caches, so after newProcess
		// the offline test must get its rows from the cache database rather than from memory.
		ReflectionHelpers.setStaticField(BrandActivity.class, "postMaps", null);
		ReflectionHelpers.setStaticField(ShopActivity.class, "postMaps", null);
		// Resetting main forces menu() to start the app again;
		// shopAndCompanyListsComeBackFromCacheOffline depends on this when it calls newProcess
		// partway through.
		main = null;
	}

	@Test
	public void companyDetailWithEntriesAndFeedback() {
		Activity detail = company("华信电子科技有限公司", "企业资质");
		View content = detail.findViewById(R.id.brand_content);
		row(content, "电话").performClick();
		assertEquals("要给0571-88886666拨打么？", dialogMessage());
		// On this dial prompt the negative button is the one that confirms, and the Intent it
		// starts carries a tel: URI built from the number shown in the message.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("tel:0571-88886666", AppHost.nextStarted(detail).getDataString());
		row(content, "企业资质").performClick();
		Intent honor = AppHost.nextStarted(detail);
		assertEquals("<p>ISO9001质量管理体系认证。</p>", honor.getStringExtra("content"));
		// The qualifications page is built from the captured Intent only to check that it can
		// render the HTML extra; no assertion follows.
		Robolectric.buildActivity(BrandDetailHonorActivity.class, honor).setup();

		row(content, "宝贵意见").performClick();
		// With no session, the advice screen shows the not-logged-in prompt as soon as it is set
		// up, before anything is typed.
		Activity advice = open(BrandAdviceActivity.class, AppHost.nextStarted(detail));
		// 没有登录：提示框里的“登录/注册”打开登录页
		assertEquals("您尚未登录！", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		logIn(open(ADLoginActivity.class, AppHost.nextStarted(advice)));

		AppHost.withText(advice.getWindow().getDecorView(), "服务投诉").performClick();
		// The nanoTime suffix makes the text unique, so last("feedback") can only match the row
		// written by this run.
		String complaint = "客服回复太慢 " + System.nanoTime();
		((EditText) advice.findViewById(R.id.edit_advice)).setText(complaint);
		advice.findViewById(R.id.bt_mit).performClick();
		AppHost.waitFor(advice::isFinishing);
		assertEquals("投诉已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		JSONObject stored = last("feedback");
		// The expected "content|1|5001" means the complaint option is sent as type 1, together
		// with the id this company has in the server state.
		assertEquals(complaint + "|1|5001", stored.optString("content") + "|" + stored.optString("type") + "|"
				+ stored.optString("companyId"));
	}

	@Test
	public void companyLinksOpenMapWebsiteAndConsultation() {
		Activity detail = company("绿源食品有限公司", "加盟政策");
		View content = detail.findViewById(R.id.brand_content);
		row(content, "地址").performClick();
		assertTrue(web(detail).contains("location=119.6810,30.6380"));
		row(content, "网址").performClick();
		assertEquals("www.example.org", web(detail));
		row(content, "在线咨询").performClick();
		assertEquals("http://wpa.qq.com/msgrd?v=3&uin=123456789&site=qq&menu=yes", web(detail));
	}

	@Test
	public void feedbackRefusedWithoutContentOrSession() {
		// The count is taken before either attempt, so the final equality proves that neither
		// refused submission added a feedback row.
		int before = rows("feedback");
		Activity detail = company("速达物流服务公司", "宝贵意见");
		row(detail.findViewById(R.id.brand_content), "宝贵意见").performClick();
		Activity left = open(BrandAdviceActivity.class, AppHost.nextStarted(detail));
		left.findViewById(R.id.bt_mit).performClick();
		// The loading dialog is captured before the screen is finished; once it hides, the latest
		// dialog must still be that same one, which shows that a reply arriving after the user
		// left opens no new dialog.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		left.finish();
		AppHost.waitFor(() -> !loading.isShowing());
		assertSame("离开后才到的答复不再弹框", loading, ShadowAlertDialog.getLatestAlertDialog());
		row(detail.findViewById(R.id.brand_content), "宝贵意见").performClick();
		Activity advice = open(BrandAdviceActivity.class, AppHost.nextStarted(detail));
		advice.findViewById(R.id.bt_mit).performClick();
		// A submission with no session gets the server's re-login message instead of a stored row.
		AppHost.waitFor(() -> "登录失败或者超时，请重新登录！".equals(dialogMessage()));
		// The login screen is built on its own rather than from the advice prompt; the same advice
		// screen is then reused, so its next submission is refused only for the empty text.
		logIn(Robolectric.buildActivity(ADLoginActivity.class).setup().get());
		advice.findViewById(R.id.bt_mit).performClick();
		// This refusal comes through the ShowErrorDialog layout, so it is read with errorMessage
		// rather than dialogMessage.
		AppHost.waitFor(() -> "内容不能为空".equals(errorMessage()));
		assertEquals(before, rows("feedback"));
	}

	@Test
	public void vipMemberFoundByKeywordWithItsSupply() {
		Activity vip = menu("VIP会员");
		ListView members = list(vip, R.id.lv_company_content);
		((EditText) vip.findViewById(R.id.edit_company_serch)).setText("绿源");
		vip.findViewById(R.id.img_company_serch).performClick();
		// Waiting for exactly one row, rather than just any content, confirms that the keyword
		// search replaced the unfiltered member list.
		AppHost.waitFor(() -> members.getAdapter().getCount() == 1);
		Activity member = open(MerchantsActivity.class, click(members, "绿源食品有限公司"));
		TextView topic = (TextView) member.findViewById(R.id.text_merchant_detail_topic);
		AppHost.waitFor(() -> topic.getText().length() > 0);
		assertEquals("绿源食品有限公司", topic.getText().toString());
		member.findViewById(R.id.merchant_supply).performClick();
		ListView supply = list(member, R.id.list_merchant_content);
		// list() has already waited for rows, so the first tap on the supply tab shows the
		// merchant's two items together with their ¥-prefixed prices.
		assertEquals(2, supply.getAdapter().getCount());
		assertEquals("¥320", ((TextView) supply.getAdapter().getView(0, null, supply).findViewById(R.id.prodcut_price))
				.getText().toString());
		// The adapter's identity is kept so the second tap can be shown to install a new adapter,
		// reloading the items rather than keeping the old list, while still holding the same two.
		Object shown = supply.getAdapter();
		member.findViewById(R.id.merchant_supply).performClick();
		AppHost.waitFor(() -> supply.getAdapter() != shown);
		assertEquals(2, supply.getAdapter().getCount());
		Activity item = open(CompanyDetailActivity.class, click(supply, "求购茶叶包装盒"));
		TextView text = (TextView) item.findViewById(R.id.text_content);
		AppHost.waitFor(() -> text.getText().length() > 0);
		assertEquals("需要礼盒包装2000个", text.getText().toString());
		item.findViewById(R.id.bt_img_collection).performClick();
		assertEquals("已添加入收藏夹！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyKeywordRefused() {
		Activity vip = menu("VIP会员");
		list(vip, R.id.lv_company_content);
		vip.findViewById(R.id.img_company_serch).performClick();
		assertEquals("搜索条件不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vipRegistrationRulesAndTakenName() {
		Activity vip = menu("VIP会员");
		vip.findViewById(R.id.img_jion).performClick();
		Activity reg = open(SuperRegistrationActivity.class, AppHost.nextStarted(vip));
		// nanoTime % 10000000 is below 10^7, so the name is "v" plus at most seven digits, at most
		// 8 characters; for example, 1234567 gives "v1234567".
		String name = "v" + (System.nanoTime() % 10000000);
		// Each of these five calls breaks exactly one form rule and returns its toast: a
		// 3-character login name, a 5-character password, passwords that differ, a 3-character
		// company name, and an email with no dot after the @.
		assertEquals("请输入正确长度的登录名（大于等于4小于等于8个字符）", register(reg, "abc", "123456", "123456", "新会员公司", "a@b.cn"));
		assertEquals("请输入正确长度的密码（大于等于6个字符）！", register(reg, name, "12345", "12345", "新会员公司", "a@b.cn"));
		assertEquals("密码不一致！", register(reg, name, "123456", "123457", "新会员公司", "a@b.cn"));
		assertEquals("请输入正确长度的名称（大于等于5小于18个字符）", register(reg, name, "123456", "123456", "新会员", "a@b.cn"));
		assertEquals("邮箱格式不对！", register(reg, name, "123456", "123456", "新会员公司", "a@b"));
		int before = rows("vips");
		// "huaxin" is a login name already in the server state, so registration fails with an
		// error dialog and the vips table keeps its size.
		register(reg, "huaxin", "123456", "123456", "新会员公司", "a@b.cn");
		AppHost.waitFor(() -> "注册失败".equals(errorMessage()));
		assertEquals(before, rows("vips"));
		register(reg, name, "123456", "123456", "新会员公司", "a@b.cn");
		AppHost.waitFor(reg::isFinishing);
		assertEquals(name, last("vips").optString("username"));
	}

	@Test
	public void supplyItemsCompany() {
		Activity supply = menu("供求信息");
		ListView items = list(supply, R.id.lv_supply_content);
		((EditText) supply.findViewById(R.id.edit_supply_serch)).setText("龙井");
		supply.findViewById(R.id.img_supply_serch).performClick();
		AppHost.waitFor(() -> items.getAdapter().getCount() == 1);
		assertEquals("¥320", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.prodcut_price))
				.getText().toString());
		Activity item = open(SupplyDetailActivity.class, click(items, "供应明前龙井"));
		TextView text = (TextView) item.findViewById(R.id.text_content);
		AppHost.waitFor(() -> text.getText().length() > 0);
		assertEquals("产地直供，500克起售", text.getText().toString());
		item.findViewById(R.id.text_company).performClick();
		Activity company = open(SupplyMerchantActivity.class, AppHost.nextStarted(item));
		// The dial button turns visible only once the merchant data is bound, which is why it is
		// used as the signal before the web view content is checked.
		AppHost.waitFor(() -> company.findViewById(R.id.supllymer_dial).getVisibility() == View.VISIBLE);
		assertEquals("<p>绿源食品，茶叶与休闲食品批发。</p>",
				shadowOf((WebView) company.findViewById(R.id.web_supllymer_content)).getLastLoadDataWithBaseURL().data);
	}

	/** 每页一条：VIP 会员与供求信息都能上拉到第三页，之后下拉重新从第一页加载 */
	@Test
	public void vipAndSupplyListsPageOnThenReload() {
		// The app is started here, before the sizes change; menu() then reuses this instance.
		main = AppHost.start();
		// Setting both page sizes to 1 makes every load return one row; two upward pulls therefore
		// give 1 + 1 + 1 = 3 rows, and a downward pull reloads page one, leaving 1 row.
		HttpConnectionContent.PAGE_SIZE = 1;
		HttpConnectionContent.COMPANY_SIZE = "1";
		try {
			for (Object[] screen : new Object[][] { { "VIP会员", R.id.lv_company_content },
					{ "供求信息", R.id.lv_supply_content } }) {
				ListView list = list(menu((String) screen[0]), (Integer) screen[1]);
				AppHost.pull(list, -800);
				AppHost.pull(list, -800);
				assertEquals(3, list.getAdapter().getCount());
				AppHost.pull(list, 800);
				assertEquals(1, list.getAdapter().getCount());
			}
		} finally {
			// These are static fields, so they are put back to 15 even when an assertion fails,
			// which keeps the page size from leaking into later tests.
			HttpConnectionContent.PAGE_SIZE = 15;
			HttpConnectionContent.COMPANY_SIZE = "15";
		}
	}

	@Test
	public void shopAndCompanyListsComeBackFromCacheOffline() {
		// Opening both lists while online fills the cache database that the offline half reads.
		list(menu("周边商铺"), R.id.liststyle_lv_content);
		list(menu("企业名录"), R.id.liststyle_lv_content);
		// A null active network makes the app see no connection when the lists are opened again.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// newProcess clears the memory caches and main, so the next menu() starts a new app that
		// can only show the lists from the database.
		newProcess();
		assertEquals("湖畔咖啡馆", title(list(menu("周边商铺"), R.id.liststyle_lv_content)));
		assertEquals("华信电子科技有限公司", title(list(menu("企业名录"), R.id.liststyle_lv_content)));
	}

	// ---------------- 帮助 ----------------

	/** 点主页菜单格子，打开它的栏目页 */
	private Activity menu(String title) {
		if (main == null) {
			main = AppHost.start();
		}
		AppHost.withText(main.findViewById(R.id.home_content), title).performClick();
		// A menu cell opens a TabManagerActivity, which is built from the Intent captured from
		// main.
		return open(TabManagerActivity.class, AppHost.nextStarted(main));
	}

	/** 从企业名录打开一家企业的详情，等到标题为 line 的一行出现 */
	private Activity company(String name, String line) {
		// The directory list is waited on before the company row is looked up, because click()
		// scans only rows that are already in the adapter.
		Activity detail = open(BrandDetailActivity.class, click(list(menu("企业名录"), R.id.liststyle_lv_content), name));
		AppHost.waitFor(() -> row(detail.findViewById(R.id.brand_content), line) != null);
		return detail;
	}

	private static Activity open(Class<? extends Activity> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 等列表有内容 */
	private static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// A list whose adapter is set but empty does not count as loaded.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** 点列表中标题为 text 的一行，返回打开的界面 */
	private static Intent click(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a fresh row just so its texts can be
			// searched; the real click is then made through the shadow at that position.
			View item = list.getAdapter().getView(i, null, list);
			if (AppHost.withText(item, text) != null) {
				shadowOf(list).performItemClick(i);
				return AppHost.nextStarted((Activity) list.getContext());
			}
		}
		// Reaching this point means no row carried the text, so the test fails with the missing
		// title.
		throw new AssertionError("列表中没有 " + text);
	}

	private static String title(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.custom_content_lv_item_tv_title)).getText().toString();
	}

	/** 详情页中标题为 title 的一行的右侧按钮 */
	private static View row(View content, String title) {
		View label = AppHost.withText(content, title);
		// The label's grandparent is the row layout that holds the right-hand button; returning
		// null while the label is absent lets company() poll with it.
		return label == null ? null : ((View) label.getParent().getParent()).findViewById(R.id.common_list_item_button_right);
	}

	/** 点了一个链接后打开的网页地址 */
	private static String web(Activity activity) {
		Intent intent = AppHost.nextStarted(activity);
		assertEquals(ADWebView.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("webview_url");
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into "null" instead of throwing.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** ShowErrorDialog 的提示 */
	private static String errorMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when the latest dialog is not the ShowErrorDialog layout, which lets
		// waitFor keep polling.
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}

	private static void logIn(Activity login) {
		((EditText) login.findViewById(R.id.edit_username)).setText("test");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.btn_login_login).performClick();
		AppHost.waitFor(login::isFinishing);
	}

	/** 填写 VIP 注册表单并提交，返回提示 */
	private static String register(Activity reg, String name, String pass, String pass2, String uname, String email) {
		int[] ids = { R.id.edit_super_name, R.id.edit_super_pass, R.id.edit_super_sure_pass, R.id.edit_super_uname,
				R.id.edit_super_email };
		String[] values = { name, pass, pass2, uname, email };
		for (int i = 0; i < ids.length; i++) {
			((EditText) reg.findViewById(ids[i])).setText(values[i]);
		}
		// Clearing earlier toasts means a submission that shows no toast returns null rather than
		// a stale message; the taken-name and successful calls depend on this.
		ShadowToast.reset();
		reg.findViewById(R.id.relative_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static int rows(String table) {
		// The read holds the state object's lock, the same lock that tests take when they edit the
		// state, so the table is not read halfway through a write.
		synchronized (AppHost.server().getState()) {
			return AppHost.server().getState().optJSONArray(table).length();
		}
	}

	private static JSONObject last(String table) {
		synchronized (AppHost.server().getState()) {
			JSONArray rows = AppHost.server().getState().optJSONArray(table);
			// On an empty table the index is -1, and optJSONObject returns null.
			return rows.optJSONObject(rows.length() - 1);
		}
	}
}
