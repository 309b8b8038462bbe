/*
 * Covers the account flow on the 更多 tab and that tab's own menu items. openMore() starts the app
 * through LogoActivity and switches TabMainActivity to the 更多 tab. It keeps that screen's
 * controller in main, so loggedIn() can pause and resume it after logging in. Login, registration
 * and password change are driven through the real screens, and the results are checked on screen
 * and against the server's sessions in AppHost.server().getState(). Error text from the custom
 * error dialog is read through errorMessage(), and toasts through ShadowToast.
 */
package com.garrolio.app.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.LogoActivity;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.DiskLruCache;
import com.garrolio.app.util.zxing.CaptureActivity;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.about.AboutActivity;
import com.garrolio.app.view.cart.AddressActivity;
import com.garrolio.app.view.order.OrderListActivity;
import com.garrolio.app.view.search.ADFragmentManager;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.ModifyUserPassActivity;
import com.garrolio.app.view.user.UserInfoSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * 第 10 步：从“更多”标签登录、注册、注销、修改密码，以及更多页面自己的菜单项
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Controller of the main screen opened by openMore(); pausing and resuming it makes the 更多
	 * page show the current login state.
	 */
	private ActivityController<TabMainActivity> main;

	@Test
	public void loginFromMorePageShowsUserName() {
		TabMainActivity tab = openMore();
		assertEquals("您还没有登录", text(tab, R.id.tv_more_login_info));
		tab.findViewById(R.id.btn_more_login).performClick();
		// The login screen is built from the intent that the login button started.
		login(AppHost.nextStarted(tab), "test", "123456");
		main.pause().resume();
		assertEquals("欢迎您，test", text(tab, R.id.tv_more_login_info));
		assertEquals("注销", text(tab, R.id.tv_more_login_btn_text));
		// 保存的 session_id 正是服务端为该用户记下的会话
		JSONObject sessions = AppHost.server().getState().optJSONObject("sessions");
		// The server's sessions object maps the saved session id to "1"; an id the server never
		// issued would give "" from optString.
		assertEquals("1", sessions.optString(new UserInfoSharedPreferences(tab).getSessionId()));
	}

	@Test
	public void logoutAfterConfirmationForgetsSession() {
		TabMainActivity tab = loggedIn("test", "123456");
		// Once logged in, the same button logs out after a confirmation.
		tab.findViewById(R.id.btn_more_login).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出?", shadowOf(confirm).getMessage());
		// The positive button confirms logout here.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks queued by the click before the stored state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", new UserInfoSharedPreferences(tab).getSessionId());
		assertEquals("您还没有登录", text(tab, R.id.tv_more_login_info));
		item(tab, "我的订单").performClick();
		assertEquals("你还没有登录，登录后才能访问", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void registerThenLogIn() {
		// nanoTime makes the email unique, so registration does not run into an existing account.
		String email = "reg" + System.nanoTime() + "@example.com";
		ADLoginActivity login = register(email, "pw1");
		// After registering, the login form is prefilled with the registered email.
		assertEquals(email, text(login, R.id.edit_username));
		((TextView) login.findViewById(R.id.edit_password)).setText("pw1");
		login.findViewById(R.id.btn_login_login).performClick();
		AppHost.waitFor(login::isFinishing);
		assertEquals(email, new UserInfoSharedPreferences(login).getUserName());
	}

	@Test
	public void changePasswordOldCheckedByServerThenNewOneWorks() {
		String email = "pass" + System.nanoTime() + "@example.com";
		register(email, "old1");
		TabMainActivity tab = loggedIn(email, "old1");
		item(tab, "修改密码").performClick();
		ModifyUserPassActivity modify = Robolectric
				.buildActivity(ModifyUserPassActivity.class, AppHost.nextStarted(tab)).setup().get();
		// A wrong old password is refused by the server and shown in the error dialog, not as a
		// toast.
		modifyPass(modify, "wrong", "new2");
		AppHost.waitFor(() -> "原密码错误".equals(errorMessage()));
		modifyPass(modify, "old1", "new2");
		AppHost.waitFor(modify::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The old password stops working after the change.
		assertEquals("用户名或密码错误", loginFails(email, "old1"));
		// Logging in with the new password must finish the login screen.
		login(new Intent(), email, "new2");
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		assertEquals("用户名或密码错误", loginFails("test", "nope"));
	}

	@Test
	public void emptyFieldRefusedBeforeAnyCall() {
		ADLoginActivity login = Robolectric.buildActivity(ADLoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.edit_username)).setText("test");
		login.findViewById(R.id.btn_login_login).performClick();
		// With a user name but no password, the password check reports first.
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		((TextView) login.findViewById(R.id.edit_username)).setText(" ");
		((TextView) login.findViewById(R.id.edit_password)).setText("123456");
		// A user name of a single space counts as empty.
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
		// 没有发出请求：没有出现加载框
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());
	}

	@Test
	public void sessionRejectedByServerLeadsToLoginPrompt() {
		TabMainActivity tab = loggedIn("test", "123456");
		// Removing this session from the server state, under its lock, makes the stored session id
		// unknown to the server.
		synchronized (AppHost.server().getState()) {
			AppHost.server().getState().optJSONObject("sessions").remove(new UserInfoSharedPreferences(tab).getSessionId());
		}
		item(tab, "修改密码").performClick();
		ModifyUserPassActivity modify = Robolectric
				.buildActivity(ModifyUserPassActivity.class, AppHost.nextStarted(tab)).setup().get();
		// Old and new password are the same; the request is still sent and is rejected because of
		// its session.
		modifyPass(modify, "123456", "123456");
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "登录失败或者超时，请重新登录！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The negative button leads on to the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(ADLoginActivity.class.getName(), AppHost.nextStarted(modify).getComponent().getClassName());
	}

	@Test
	public void loggedOutGuardOnMorePageItems() {
		TabMainActivity tab = openMore();
		// Each of these items must be blocked in the same way while logged out.
		for (String title : new String[] { "修改密码", "地址管理", "我的订单", "购物车" }) {
			item(tab, title).performClick();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("你还没有登录，登录后才能访问", shadowOf(prompt).getMessage());
			// The item itself started no screen before the prompt was answered.
			assertNull(shadowOf(tab).getNextStartedActivity());
			prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals(ADLoginActivity.class.getName(), AppHost.nextStarted(tab).getComponent().getClassName());
		}
	}

	@Test
	public void itemsOpenTheirScreens() {
		TabMainActivity tab = loggedIn("test", "123456");
		// Pairs each item title with the activity it must start; 购物车, 收藏夹 and 搜索 all open
		// ADFragmentManager.
		Object[][] items = { { "地址管理", AddressActivity.class }, { "我的订单", OrderListActivity.class },
				{ "购物车", ADFragmentManager.class }, { "收藏夹", ADFragmentManager.class },
				{ "搜索", ADFragmentManager.class }, { "关于我们", AboutActivity.class },
				{ "二维码扫描", CaptureActivity.class }, { "软件二维码", ButilQRCodeActivity.class } };
		for (Object[] item : items) {
			item(tab, (String) item[0]).performClick();
			Intent intent = AppHost.nextStarted(tab);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) item[1];
			// The title is the assertion message, so a failure names the item.
			assertEquals(item[0].toString(), screen.getName(), intent.getComponent().getClassName());
			// Building each screen from its intent checks that it opens and stays open while
			// logged in.
			assertFalse(item[0].toString(), Robolectric.buildActivity(screen, intent).setup().get().isFinishing());
		}
	}

	@Test
	public void clearCacheEmptiesImageDiskCache() {
		TabMainActivity tab = openMore();
		File dir = DiskLruCache.getDiskCacheDir(tab, "thumbnails");
		// A three-byte entry under a sample key makes sure the cache directory holds at least one
		// file before clearing.
		DiskLruCache.openCache(tab, dir, 1024 * 1024).put("http://x/img/a.png", new byte[] { 1, 2, 3 });
		// The file names are taken before clearing, so each one can be checked afterwards.
		String[] cached = dir.list();
		assertTrue(cached.length > 0);
		item(tab, "清除缓存").performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清理缓存？", shadowOf(confirm).getMessage());
		// The negative button confirms the clearing here.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The toast is waited for before the files are checked.
		AppHost.waitFor(() -> "已清理缓存".equals(ShadowToast.getTextOfLatestToast()));
		for (String name : cached) {
			assertFalse(name, new File(dir, name).exists());
		}
	}

	@Test
	public void shareSendsShareText() {
		TabMainActivity tab = openMore();
		item(tab, "分享本软件").performClick();
		Intent chooser = AppHost.nextStarted(tab);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text ends with a download address built from ProjectConfig.DEFAULT_MEMBER_ID.
		assertEquals("我在企业应用发现了很多有趣的东西，好东西要分享给大家，软件下载地址是：http://m.share-host.example/weixinurl-"
				+ ProjectConfig.DEFAULT_MEMBER_ID + ".html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void style10ShowsItsOwnMorePageThatWorksTheSame() {
		// Style 10 makes the tab show MoreActivityForStyle10, and finally sets the style back to 1
		// even if an assertion fails.
		ProjectConfig.BK_APP_STYLE = 10;
		try {
			TabMainActivity tab = loggedIn("test", "123456");
			assertEquals(MoreActivityForStyle10.class,
					tab.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass());
			assertEquals("欢迎您，test", text(tab, R.id.tv_more_login_info));
			// Once logged in, this page's items open their screens directly, with no login prompt.
			item(tab, "我的订单").performClick();
			assertEquals(OrderListActivity.class.getName(), AppHost.nextStarted(tab).getComponent().getClassName());
		} finally {
			ProjectConfig.BK_APP_STYLE = 1;
		}
	}

	/** 启动应用并切到“更多”标签（风格保持测试设定的 app_style） */
	private TabMainActivity openMore() {
		AppHost.server();
		// The splash screen can change the style, so the test's value is remembered here and
		// written back before the main screen is built.
		int style = ProjectConfig.BK_APP_STYLE;
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The splash screen's started intent becomes the main screen's intent.
		Intent next = AppHost.nextStarted(logo);
		ProjectConfig.BK_APP_STYLE = style;
		main = Robolectric.buildActivity(TabMainActivity.class, next).setup();
		RadioGroup tabs = (RadioGroup) main.get().findViewById(R.id.tab_radio_gp);
		// The tab is found by its text 更多 rather than by position.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((RadioButton) tabs.getChildAt(i)).getText().toString().equals("更多")) {
				tabs.getChildAt(i).performClick();
			}
		}
		// The 更多 page appears after the click, so the test waits for its login info view.
		AppHost.waitFor(() -> main.get().findViewById(R.id.tv_more_login_info) != null);
		return main.get();
	}

	/** 从更多页面的登录按钮登录，回到更多页面 */
	private TabMainActivity loggedIn(String name, String pass) {
		TabMainActivity tab = openMore();
		tab.findViewById(R.id.btn_more_login).performClick();
		login(AppHost.nextStarted(tab), name, pass);
		main.pause().resume();
		return tab;
	}

	/** 在登录界面登录，等到成功后界面关闭 */
	private static void login(Intent intent, String name, String pass) {
		// Callers pass either the intent the login button started or an empty one for a direct
		// login.
		ADLoginActivity login = Robolectric.buildActivity(ADLoginActivity.class, intent).setup().get();
		((TextView) login.findViewById(R.id.edit_username)).setText(name);
		((TextView) login.findViewById(R.id.edit_password)).setText(pass);
		login.findViewById(R.id.btn_login_login).performClick();
		AppHost.waitFor(login::isFinishing);
	}

	/** 登录失败时错误框中的文字 */
	private static String loginFails(String name, String pass) {
		ADLoginActivity login = Robolectric.buildActivity(ADLoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.edit_username)).setText(name);
		((TextView) login.findViewById(R.id.edit_password)).setText(pass);
		login.findViewById(R.id.btn_login_login).performClick();
		// A failed login keeps the screen open and shows the error dialog.
		AppHost.waitFor(() -> errorMessage() != null);
		assertFalse(login.isFinishing());
		return errorMessage();
	}

	/** 在登录界面的注册表单注册，回到登录表单 */
	private static ADLoginActivity register(String email, String pass) {
		ADLoginActivity login = Robolectric.buildActivity(ADLoginActivity.class).setup().get();
		// The registration button switches the screen to its registration form.
		login.findViewById(R.id.btn_login_registration).performClick();
		((TextView) login.findViewById(R.id.edit_registration_email)).setText(email);
		((TextView) login.findViewById(R.id.edit_registration_uname)).setText("新用户");
		((TextView) login.findViewById(R.id.edit_registration_password)).setText(pass);
		((TextView) login.findViewById(R.id.edit_registration_re_password)).setText(pass);
		login.findViewById(R.id.btn_registration).performClick();
		// The login button becomes findable again once the screen returns to the login form.
		AppHost.waitFor(() -> login.findViewById(R.id.btn_login_login) != null);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		return login;
	}

	private static void modifyPass(ModifyUserPassActivity modify, String oldPass, String newPass) {
		((TextView) modify.findViewById(R.id.edit_modify_old_pass)).setText(oldPass);
		((TextView) modify.findViewById(R.id.edit_modify_new_pass)).setText(newPass);
		((TextView) modify.findViewById(R.id.edit_modify_re_new_pass)).setText(newPass);
		// The new password goes into both new-password fields with the same value.
		modify.findViewById(R.id.btn_modify_pass).performClick();
	}

	/** 正在显示的错误框（ShowErrorDialog）中的文字 */
	private static String errorMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing counts, so a dismissed error from an earlier attempt
		// is not read again.
		TextView message = dialog == null || !dialog.isShowing() ? null
				: (TextView) dialog.findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}

	private static Button item(Activity activity, String title) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.sv_more_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Every child of sv_more_content is cast to Button, so that container must hold only
			// buttons.
			if (((Button) content.getChildAt(i)).getText().toString().equals(title)) {
				return (Button) content.getChildAt(i);
			}
		}
		// Names the missing item in the failure.
		throw new AssertionError("没有菜单项 " + title);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
