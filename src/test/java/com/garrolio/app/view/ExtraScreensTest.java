/*
 * Robolectric tests for screens the tabbed main screen does not open but the host can start:
 * online booking, customer-service chat, the member circle, the period helper and its calendar,
 * the care reminder, and the sliding-menu main screen. Tests start the app through AppHost and log
 * in through the real login screen when needed. Results are checked on screen and in the test
 * server's JSON state. Dates are entered through pickDate, which spins the wheel dialog to a day
 * relative to today, and day formats that same day for comparison.
 */
package com.garrolio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adrian.util.calendar.CalenderActivity;
import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.date.util.WheelView;
import com.garrolio.app.pt.PTMainActivity;
import com.garrolio.app.pt.RecordActivity;
import com.garrolio.app.service.BKCustomerServiceChatActivity;
import com.garrolio.app.service.FriendChatActivity;
import com.garrolio.app.service.FriendsEditextActivity;
import com.garrolio.app.view.about.AboutActivity;
import com.garrolio.app.view.brand.BrandDetailActivity;
import com.garrolio.app.view.brand.BrandSubscribActivity;
import com.garrolio.app.view.newproduct.NewProductActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.UserInfoSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 主界面不打开、宿主可以启动的界面：预约、客服对话、会员圈、经期助手、到店提醒、侧滑菜单主界面
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraScreensTest {

	@Test
	public void bookingSentLoggedInAndStored() throws Exception {
		BrandSubscribActivity form = openBooking();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// openBooking does not log in, so the form asks first. Its negative button starts the
		// login screen, and login runs from the intent it started.
		assertEquals("您尚未登录！", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		login(AppHost.nextStarted(form));
		String name = "预约" + System.nanoTime();
		((EditText) form.findViewById(R.id.edit_name)).setText(name);
		((EditText) form.findViewById(R.id.edit_phone)).setText("13900000000");
		form.findViewById(R.id.frist_radio_yes).performClick();
		form.findViewById(R.id.car_radio_no).performClick();
		Button date = (Button) form.findViewById(R.id.but_day);
		pickDate(date, 3);
		assertEquals(day(3), date.getText().toString());
		// 过去的日期不接受：对话框不关，按钮和提交的日期仍是之前选的
		Dialog picker = pickDate(date, -1);
		assertEquals("不能为过去时间", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isShowing());
		assertEquals(day(3), date.getText().toString());
		form.findViewById(R.id.but_submit).performClick();
		AppHost.waitFor(form::isFinishing);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// The last booking the server stored is this one. companyId comes from the itemID extra
		// openBooking put on the detail screen, and the two radio choices arrive as first true and
		// parkcar false.
		JSONArray bookings = AppHost.server().getState().getJSONArray("bookings");
		JSONObject booking = bookings.getJSONObject(bookings.length() - 1);
		JSONObject content = booking.getJSONObject("content");
		assertEquals("5001", booking.getString("companyId"));
		assertEquals(name, content.getString("username"));
		assertEquals(day(3), content.getString("date"));
		assertTrue(content.getBoolean("first"));
		assertFalse(content.getBoolean("parkcar"));
	}

	@Test
	public void bookingWithRejectedSessionAsksToLogInAgain() {
		BrandSubscribActivity form = openBooking();
		// There is no login here; a made-up session id is saved so the request goes out and the
		// server turns it down.
		new UserInfoSharedPreferences(form).saveSeeionId("expired");
		((EditText) form.findViewById(R.id.edit_name)).setText("张三");
		((EditText) form.findViewById(R.id.edit_phone)).setText("13900000000");
		pickDate(form.findViewById(R.id.but_day), 1);
		form.findViewById(R.id.but_submit).performClick();
		AppHost.waitFor(() -> "登录失败或者超时，请重新登录！".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
		// Unlike a successful booking, a rejected session leaves the form open.
		assertFalse(form.isFinishing());
	}

	@Test
	public void chatMessageSentAppearsInHistory() {
		AppHost.start();
		login(null);
		ActivityController<BKCustomerServiceChatActivity> controller = Robolectric
				.buildActivity(BKCustomerServiceChatActivity.class).setup();
		ListView history = (ListView) controller.get().findViewById(R.id.activity_customerserivce_chat_chatListview);
		// Waits until the history has loaded into the list before sending.
		AppHost.waitFor(() -> history.getAdapter() != null);
		String text = "请问营业时间" + System.nanoTime();
		((EditText) controller.get().findViewById(R.id.et_sendmessage)).setText(text);
		controller.get().findViewById(R.id.btn_send).performClick();
		AppHost.waitFor(() -> rowText(history, -1, R.id.tv_chatcontent).equals(text));
		// The new row, last in the list, shows the logged-in name, while the first row is from 客服.
		assertEquals("test", rowText(history, -1, R.id.tv_username));
		assertEquals("客服", rowText(history, 0, R.id.tv_username));
		String url = HttpConnectionContent.BKCHAT_URL;
		// Pointing the static chat URL at a page that does not exist forces a failed send. finally
		// restores it, because every later test shares the field.
		HttpConnectionContent.BKCHAT_URL = HttpConnectionContent.BASE_URL + "missing.php";
		try {
			((EditText) controller.get().findViewById(R.id.et_sendmessage)).setText("发不出去");
			controller.get().findViewById(R.id.btn_send).performClick();
			AppHost.waitFor(() -> "发送失败，请检查网络链接".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			HttpConnectionContent.BKCHAT_URL = url;
		}
		controller.pause().stop().destroy();
	}

	@Test
	public void chatWithoutLoginAsksToLogIn() {
		AppHost.start();
		ActivityController<BKCustomerServiceChatActivity> controller = Robolectric
				.buildActivity(BKCustomerServiceChatActivity.class).setup();
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录失败或者超时，请重新登录！", message(prompt));
		// Here the positive button closes the chat screen.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(controller.get()::isFinishing);
		controller.pause().stop().destroy();
	}

	@Test
	public void memberPostsShownWhenNetworkComesBack() {
		AppHost.start();
		login(null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the circle shows the no-network toast on start. After the network
		// is restored, pause then resume must load the posts.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<FriendChatActivity> controller = Robolectric.buildActivity(FriendChatActivity.class)
				.setup();
		assertEquals("网络不给力，请检查网络链接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		controller.pause().resume();
		ListView posts = (ListView) controller.get().findViewById(R.id.activity_friends_chat_chatListview);
		AppHost.waitFor(() -> posts.getAdapter() != null);
		controller.pause().stop().destroy();
	}

	@Test
	public void memberPostWrittenAndListed() {
		AppHost.start();
		login(null);
		ActivityController<FriendChatActivity> controller = Robolectric.buildActivity(FriendChatActivity.class)
				.setup();
		FriendChatActivity circle = controller.get();
		ListView posts = (ListView) circle.findViewById(R.id.activity_friends_chat_chatListview);
		AppHost.waitFor(() -> posts.getAdapter() != null);
		// Share opens the editor. An empty post is refused with a toast and the editor stays open,
		// while a written one closes it.
		circle.findViewById(R.id.btn_share).performClick();
		FriendsEditextActivity editor = Robolectric
				.buildActivity(FriendsEditextActivity.class, AppHost.nextStarted(circle)).setup().get();
		editor.findViewById(R.id.friend_bt).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		String text = "新的分享" + System.nanoTime();
		((EditText) editor.findViewById(R.id.friend_edit)).setText(text);
		editor.findViewById(R.id.friend_bt).performClick();
		assertTrue(editor.isFinishing());
		// Resuming the circle must show the new post last, under 测试用户.
		controller.pause().resume();
		AppHost.waitFor(() -> rowText(posts, -1, R.id.tv_chatcontent).equals(text));
		assertEquals("测试用户", rowText(posts, -1, R.id.tv_username));
		controller.pause().stop().destroy();
	}

	@Test
	public void periodStartRecordedAndNextStartComputed() {
		AppHost.start();
		PTMainActivity home = Robolectric.buildActivity(PTMainActivity.class).setup().get();
		// Picking a start five days ahead shows that date and five days left. A date three days
		// back is refused, and a fresh activity still shows five days, so the first choice was
		// stored.
		pickDate(home.findViewById(R.id.bt_onclik), 5);
		assertEquals("预计开始日期为：" + day(5), text(home, R.id.text_start));
		assertEquals("还剩 5 天", text(home, R.id.text_surplu));
		pickDate(home.findViewById(R.id.bt_onclik), -3);
		assertEquals("不能为过去时间", ShadowToast.getTextOfLatestToast());
		home = Robolectric.buildActivity(PTMainActivity.class).setup().get();
		assertEquals("还剩 5 天", text(home, R.id.text_surplu));

		home.findViewById(R.id.radio_record).performClick();
		RecordActivity record = Robolectric.buildActivity(RecordActivity.class, AppHost.nextStarted(home)).setup()
				.get();
		// A start two days ahead lists that day with a 28-day cycle, then a predicted next start
		// at day 2 + 28 = 30, and the remaining count reads 28天.
		pickDate(record.findViewById(R.id.bt_period_start), 2);
		ListView starts = (ListView) record.findViewById(R.id.list_pregnancy);
		assertEquals(day(2), rowText(starts, 0, R.id.text_starts));
		assertEquals("28", rowText(starts, 0, R.id.text_cycle));
		assertEquals(day(2 + 28), rowText(starts, 1, R.id.text_starts));
		assertEquals("28天", text(record, R.id.text_period_surplus));
		// The period tab switches the pager to page 1, whose list holds 11 rows.
		record.findViewById(R.id.radio_period).performClick();
		assertEquals(1, ((ViewPager) record.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals(11, ((ListView) record.findViewById(R.id.list_period)).getAdapter().getCount());
		// An end one day ahead falls before the start two days ahead, so it is refused.
		pickDate(record.findViewById(R.id.bt_period_end), 1);
		assertEquals("选择的时间应在开始时间之后", ShadowToast.getTextOfLatestToast());

		// 再打开：记录从数据库读出
		record = Robolectric.buildActivity(RecordActivity.class).setup().get();
		starts = (ListView) record.findViewById(R.id.list_pregnancy);
		assertEquals(day(2 + 28), rowText(starts, 1, R.id.text_starts));

		// 结束后再记一次经期：周期是两次开始之间的天数
		pickDate(record.findViewById(R.id.bt_period_end), 6);
		pickDate(record.findViewById(R.id.bt_period_start), 10);
		pickDate(record.findViewById(R.id.bt_period_end), 13);
		// Starts at day 2 and day 10 give 10 − 2 = 8, shown as 8天. The second period row must then
		// start at day 13 + 3 + 8 = 24.
		assertEquals("8天", text(record, R.id.text_period_surplus));
		ListView periods = (ListView) record.findViewById(R.id.list_period);
		assertEquals(day(13 + 3 + 8), rowText(periods, 1, R.id.text_starts));
	}

	@Test
	public void calendarKeepsADaysNote() {
		AppHost.start();
		PTMainActivity home = Robolectric.buildActivity(PTMainActivity.class).setup().get();
		home.findViewById(R.id.radio_calender).performClick();
		CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, AppHost.nextStarted(home))
				.setup().get();
		View root = calendar.getWindow().getDecorView();
		// Day cells carry a tag in the same yyyy-MM-dd form that day() produces, so day(0) finds
		// today's cell.
		root.findViewWithTag(day(0)).performClick();
		((EditText) calendar.findViewById(R.id.edit_note)).setText("多喝热水");
		calendar.findViewById(R.id.btn_share).performClick();
		assertEquals(day(0) + " 的记录已保存", ShadowToast.getTextOfLatestToast());
		// A fresh calendar must show the saved note again.
		calendar = Robolectric.buildActivity(CalenderActivity.class).setup().get();
		assertEquals("多喝热水", text(calendar, R.id.edit_note));
	}

	@Test
	public void reminderShowsDaysLeft() {
		AppHost.start();
		ActivityController<RemindActivity> controller = Robolectric.buildActivity(RemindActivity.class).setup();
		// Seven days ahead gives the seven-day message; four days back is refused and leaves the
		// earlier choice.
		pickDate(controller.get().findViewById(R.id.sub_bt_day), 7);
		assertEquals("您还有 7 天就该到店护理了，赶紧在线预约吧！", text(controller.get(), R.id.note_text_days));
		pickDate(controller.get().findViewById(R.id.sub_bt_day), -4);
		assertEquals("不能为过去时间", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
		// After a full teardown, a new activity shows the same day and message, so the reminder
		// was stored.
		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
		assertEquals(day(7), text(remind, R.id.sub_bt_day));
		assertEquals("您还有 7 天就该到店护理了，赶紧在线预约吧！", text(remind, R.id.note_text_days));
	}

	@Test
	public void slidingMenuSwitchesScreens() {
		AppHost.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content2) instanceof NewProductActivity);
		ListView groups = (ListView) main.findViewById(R.id.listview);
		// Waits for the group list's first row to read 手机数码, then checks that the menu list and
		// the top bar were filled.
		AppHost.waitFor(() -> rowText(groups, 0, R.id.tv_mall_item_top).equals("手机数码"));
		assertTrue(((ListView) main.findViewById(R.id.menu_listview)).getAdapter().getCount() > 0);
		AppHost.waitFor(() -> ((ViewGroup) main.findViewById(R.id.home_top_bar)).getChildCount() > 0);

		ListView menu = (ListView) main.findViewById(R.id.sliding_lv_left_menu);
		// Items are clicked at positions looked up by title, so the test does not depend on menu
		// order.
		menu.performItemClick(null, position(menu, "新闻资讯"), 0);
		AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content2) instanceof NewsActivity);
		menu.performItemClick(null, position(menu, "更多"), 0);
		// The more screen shows its buttons only later, so the test waits for 关于我们 before clicking
		// it.
		AppHost.waitFor(() -> button(main.getWindow().getDecorView(), "关于我们") != null);
		button(main.getWindow().getDecorView(), "关于我们").performClick();
		assertEquals(AboutActivity.class.getName(), AppHost.nextStarted(main).getComponent().getClassName());
	}

	// ---------------- 辅助 ----------------

	/** 主页加载后（预约只在 brandshow 为 show 时出现），从企业详情的“在线预约”打开预约表单 */
	private BrandSubscribActivity openBooking() {
		AppHost.start();
		// itemID 5001 is the value that later turns up as the booking's companyId.
		Intent intent = new Intent().putExtra("menuID", "21").putExtra("itemID", "5001");
		// Must be set before the detail screen is built.
		new ConfigSharedPreferences(RuntimeEnvironment.getApplication()).saveBrandShow("show");
		BrandDetailActivity detail = Robolectric.buildActivity(BrandDetailActivity.class, intent).setup().get();
		View root = detail.getWindow().getDecorView();
		AppHost.waitFor(() -> button(root, "预约") != null);
		button(root, "预约").performClick();
		return Robolectric.buildActivity(BrandSubscribActivity.class, AppHost.nextStarted(detail)).setup().get();
	}

	/** 在登录页输入 test/123456 登录（intent 为空时直接打开登录页） */
	private static void login(Intent intent) {
		ADLoginActivity login = Robolectric
				.buildActivity(ADLoginActivity.class, intent == null ? new Intent() : intent).setup().get();
		((EditText) login.findViewById(R.id.edit_username)).setText("test");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.btn_login_login).performClick();
		// Returns only once the login screen has finished.
		AppHost.waitFor(login::isFinishing);
	}

	/** 点开日期按钮，在滚轮上选今天之后 days 天（负数为之前），按确定；返回对话框 */
	private static Dialog pickDate(View opener, int days) {
		opener.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The wheels are zero-based. The year item is year − 1970, the month item is
		// Calendar.MONTH (0 for January), and the day item is day − 1. For 15 March 2030 these are
		// 60, 2 and 14.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 1970);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
		// Runs work the confirm click posted to the main thread before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Applies the same day offset as pickDate, so the two can be compared as text.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String message(AlertDialog dialog) {
		// Null-safe, so it works inside waitFor before any dialog exists.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** 列表第 position 行（负数从末尾数）里 id 的文字，没有这一行时为空 */
	private static String rowText(ListView list, int position, int id) {
		int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		// For example, with 5 rows, position -1 becomes row 4, and position 5 is out of range and
		// gives "".
		int row = position < 0 ? count + position : position;
		// getView builds the row from the adapter, so rows that are not on screen can still be
		// read.
		return row < 0 || row >= count ? "" : text(list.getAdapter().getView(row, null, list), id);
	}

	/** 侧滑菜单中标题为 title 的位置 */
	private static int position(ListView menu, String title) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(rowText(menu, i, R.id.sliding_left_menu_lv_item_tv_title))) {
				return i;
			}
		}
		// Failing here names the missing title instead of clicking a wrong row.
		throw new AssertionError("菜单中没有 " + title);
	}

	/** view 之下文字为 text 的按钮 */
	private static Button button(View view, String text) {
		// Searches depth-first, the view itself and then each child in order. The first match
		// wins, and null means none was found.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
