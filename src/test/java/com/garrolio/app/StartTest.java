/*
 * Robolectric tests of app start-up against the test server kept by AppHost. The menus and config
 * the server sends must show as bottom tabs and home grid buttons and be saved to the database and
 * preferences. Tabs and grid buttons must open their screens, and start-up must cope with no
 * network and with upgrade notices. Most expected values are built from the server's JSON state
 * rather than hard-coded.
 */
package com.garrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.db.DBLogic;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabHomeActivity;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.cart.CartActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.more.MoreActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.product.ProductActivity;
import com.garrolio.app.view.search.ADFragmentManager;
import com.garrolio.app.view.search.SearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动与切换界面：闪屏到底部菜单主界面、标签切换、主页菜单格子与搜索，以及无网络、升级提示等分支
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsServerMenusAndSavesConfig() throws Exception {
		// Expected tab order is the fixed home tab, then each server menu whose section is bottom
		// in server order, then the fixed more tab. Middle menus become the home grid.
		TabMainActivity main = AppHost.start();
		List<String> tabs = new ArrayList<String>();
		List<String> grid = new ArrayList<String>();
		List<String> all = new ArrayList<String>();
		tabs.add("主页");
		JSONArray menus = AppHost.server().getState().getJSONArray("menus");
		for (int i = 0; i < menus.length(); i++) {
			JSONObject menu = menus.getJSONObject(i);
			all.add(menu.getString("title"));
			if (menu.getString("section").equals("bottom")) {
				tabs.add(menu.getString("title"));
			} else if (menu.getString("section").equals("middle")) {
				grid.add(menu.getString("title"));
			}
		}
		tabs.add("更多");
		assertEquals(tabs, tabTitles(main));
		assertEquals(grid, titles(AppHost.homeButtons(main)));

		// The database keeps every server menu in server order, followed by these five built-in
		// entries.
		all.addAll(Arrays.asList("搜索", "购物车", "收藏", "关于", "更多"));
		List<String> saved = new ArrayList<String>();
		for (MenuObject menu : new MenuModel().getResultFormDB().getResult(new ArrayList<MenuObject>())) {
			saved.add(menu.getTitle());
		}
		assertEquals(all, saved);
		JSONObject conf = AppHost.server().getState().getJSONObject("conf");
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(main);
		// Each saved preference must equal the conf field it came from.
		assertEquals(conf.getString("appver"), cSP.getAppVer());
		assertEquals(conf.getString("headbg"), cSP.getHeadBg());
		assertEquals(conf.getString("android_url"), cSP.getDownUrl());
	}

	@Test
	public void homeGridSurvivesRecreate() {
		AppHost.server();
		// The main screen is built from the intent the splash screen started, as on a real launch.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class,
				AppHost.nextStarted(logo)).setup();
		List<String> grid = titles(AppHost.homeButtons(main.get()));
		assertFalse(grid.isEmpty());
		// Recreating must rebuild the grid with the same titles in the same order.
		main.recreate();
		AppHost.waitFor(() -> true);
		assertEquals(grid, titles(AppHost.homeButtons(main.get())));
	}

	@Test
	public void tabsAndHomeButtonsOpenTheirScreens() {
		TabMainActivity main = AppHost.start();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		// screens[i] is what tab child i+1 opens, and the index wraps, so children 1 to 4 give
		// product, news, cart and more, and child 0 (home) is clicked last. Starting away from the
		// already checked first tab means every click changes the checked button.
		Class<?>[] screens = { ProductActivity.class, NewsActivity.class, CartActivity.class, MoreActivity.class,
				TabHomeActivity.class };
		for (int i = 0; i < screens.length; i++) {
			((RadioButton) tabs.getChildAt((i + 1) % screens.length)).performClick();
			AppHost.waitFor(() -> true);
			assertEquals(screens[i], shown(main).getClass());
		}

		for (Button button : AppHost.homeButtons(main)) {
			// Only the grid button titled 展会信息 is clicked. It must start TabManagerActivity, which
			// shows that title and an exhibition fragment.
			if (button.getText().toString().equals("展会信息")) {
				button.performClick();
			}
		}
		Intent intent = AppHost.nextStarted(main);
		assertEquals(TabManagerActivity.class.getName(), intent.getComponent().getClassName());
		TabManagerActivity manager = Robolectric.buildActivity(TabManagerActivity.class, intent).setup().get();
		assertEquals("展会信息", ((TextView) manager.findViewById(R.id.tv_topBar_titles)).getText().toString());
		assertTrue(shown(manager) instanceof ExhibitionActivity);
		// 进程被回收后由系统恢复：所选菜单已不在，界面关闭而不崩溃
		TabManagerActivity.menuObject = null;
		// Passing a Bundle makes create run as a restore; with the static menu cleared, the screen
		// must finish at once.
		assertTrue(Robolectric.buildActivity(TabManagerActivity.class, intent).create(new Bundle()).get().isFinishing());

		// The top-bar search button starts ADFragmentManager, whose content fragment must be the
		// search screen.
		main.findViewById(R.id.top_imagebt_search).performClick();
		intent = AppHost.nextStarted(main);
		ADFragmentManager search = Robolectric.buildActivity(ADFragmentManager.class, intent).setup().get();
		assertTrue(shown(search) instanceof SearchActivity);
	}

	@Test
	public void offlineStartUsesCachedMenus() {
		List<String> online = tabTitles(AppHost.start());
		// The first start fills the cache, so with no active network the second start must show
		// the same tabs from it.
		network(null);
		TabMainActivity main = AppHost.start();
		assertEquals(online, tabTitles(main));
	}

	@Test
	public void offlineWithNothingCachedAsksToRetry() {
		AppHost.server();
		// Deleting the database removes the cached menus, leaving nothing to fall back on offline.
		new DBLogic().deleteDB();
		// The previous network info is kept so it can be put back before retrying.
		NetworkInfo online = network(null);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AlertDialog dialog = waitForDialog();
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		network(online);
		// With the network back, the retry button must carry on to the main screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent main = AppHost.nextStarted(logo);
		assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void newerOrRequiredVersionShowsUpgradeDialog() throws Exception {
		// Each case is {appver, low_ver, expected message}: 9.0/1.0 offers an upgrade, 9.0/9.0
		// gives the stopped-use notice, and 1.0/9.0 gives the unusable notice.
		String[][] cases = { { "9.0", "1.0", "有新的版本，请升级至新版本" }, { "9.0", "9.0", "此版本已停止使用，请及时升级至新版本" },
				{ "1.0", "9.0", "此版本已不可用，请升级至新版本" } };
		JSONObject conf = AppHost.server().getState().getJSONObject("conf");
		String appver = conf.getString("appver");
		String lowVer = conf.getString("low_ver");
		// The original versions are restored in finally, so later tests get the normal config even
		// if a case fails.
		try {
			for (String[] c : cases) {
				// Both fields change while the state object's lock is held, so code locking the
				// same object sees them change together.
				synchronized (AppHost.server().getState()) {
					conf.put("appver", c[0]);
					conf.put("low_ver", c[1]);
				}
				// Clears the last dialog, so waitForDialog waits for this case's dialog and not
				// the previous one.
				ShadowAlertDialog.reset();
				LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
				AlertDialog dialog = waitForDialog();
				assertEquals(c[2], shadowOf(dialog).getMessage().toString());
				// Reference comparison picks out the second case, where the negative button
				// continues into the app. In the other two cases the positive button must open
				// android_url in a browser.
				if (c == cases[1]) {
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
					assertEquals(TabMainActivity.class.getName(), AppHost.nextStarted(logo).getComponent().getClassName());
				} else {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					Intent browse = AppHost.nextStarted(logo);
					assertEquals(Intent.ACTION_VIEW, browse.getAction());
					assertEquals(conf.getString("android_url"), browse.getData().toString());
				}
			}
		} finally {
			synchronized (AppHost.server().getState()) {
				conf.put("appver", appver);
				conf.put("low_ver", lowVer);
			}
		}
	}

	/**
	 * Titles of the radio buttons in the tab group, in child order.
	 */
	private static List<String> tabTitles(TabMainActivity main) {
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	private static List<String> titles(List<Button> buttons) {
		List<String> titles = new ArrayList<String>();
		for (Button button : buttons) {
			titles.add(button.getText().toString());
		}
		return titles;
	}

	/**
	 * The fragment currently held in the given activity's tab_content container.
	 */
	private static Fragment shown(android.support.v4.app.FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	/** 设置当前网络，返回原来的 */
	private static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo old = cm.getActiveNetworkInfo();
		// Passing null makes the app see no active network.
		shadowOf(cm).setActiveNetworkInfo(info);
		return old;
	}

	private static AlertDialog waitForDialog() {
		// Polls through AppHost.waitFor until some alert dialog has been shown, then returns the
		// latest one.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
