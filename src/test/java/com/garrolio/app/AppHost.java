/*
 * Test helpers that run the app under Robolectric against a single stub server per process.
 * start() and the view helpers all rest on waitFor(), the loop that lets background threads hand
 * results to the main looper. The tree helpers walk views depth first in child order, and pull()
 * drags a list and then waits for its data to change.
 */
package com.garrolio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

import com.garrolio.app.view.TabMainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * 测试用：启动服务端替身并让应用连到它（在 HttpConnectionContent 加载之前设置主机），
 * 从 LogoActivity 启动应用，等待后台线程把结果交回主线程。
 */
public class AppHost {

	/**
	 * Null until the first server() call, then shared by every test in the process.
	 */
	private static StubServer server;

	/** 服务端替身（整个测试进程只起一个，端口不变） */
	public static StubServer server() {
		if (server == null) {
			server = StubServer.start();
			ProjectConfig.DEFAULT_SERVICEHOST = "127.0.0.1:" + server.getPort();
		}
		return server;
	}

	/** 一边让主线程处理消息，一边等到条件成立（最多 15 秒） */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The main looper is drained before each check, so even waitFor(() -> true) runs every
			// message already posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 等到 activity 打开下一个界面，返回它的 Intent */
	public static Intent nextStarted(final Activity activity) {
		// peek leaves the intent queued and the get below removes it, so the next call waits for a
		// newer one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** 主页（app_style 1）中间区域的菜单按钮 */
	public static List<Button> homeButtons(Activity main) {
		List<Button> buttons = new ArrayList<Button>();
		collect(main.findViewById(R.id.home_content), buttons);
		return buttons;
	}

	private static void collect(View view, List<Button> buttons) {
		// A Button is collected without searching inside it, and other groups are searched in
		// child order, so the list follows layout order.
		if (view instanceof Button) {
			buttons.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), buttons);
			}
		}
	}

	/** view 之下显示 text 的第一个控件 */
	public static View withText(View view, String text) {
		// Buttons match too, since Button is a TextView; the search is pre-order and returns null
		// when nothing matches.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 在列表上拖动（dy>0 下拉刷新，dy<0 上拉加载下一页），等列表内容变化或换了新的 Adapter */
	public static void pull(ListView list, int dy) {
		int[] changes = { 0 };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		};
		ListAdapter adapter = list.getAdapter();
		adapter.registerDataSetObserver(observer);
		View view = (View) list.getParent();
		if (dy < 0) {
			// Selecting the last item first puts the list at its end before the upward drag.
			list.setSelection(adapter.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// 像真实的网络一样，服务端的回答比界面下一次布局慢（有的列表在后台线程里直接往 Adapter 的数据里加下一页）
		synchronized (server().getState()) {
			// Until this block ends, any code that synchronizes on the same state object waits for
			// the gesture and a 50 ms idle to finish.
			long time = SystemClock.uptimeMillis();
			// The gesture goes to the list's parent: DOWN at y = 1000, four MOVEs in quarter
			// steps, then UP at 1000 + dy; dy = 400 gives 1100, 1200, 1300, 1400.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 1000, 0));
			for (int i = 1; i <= 4; i++) {
				view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 1000 + dy * i / 4, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1000 + dy, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// A replaced adapter also counts as done, because the observer on the old adapter would
		// not see the new data.
		waitFor(() -> changes[0] > 0 || list.getAdapter() != adapter);
		adapter.unregisterDataSetObserver(observer);
	}

	/** 像用户一样启动应用：闪屏页加载配置后进入底部菜单主界面 */
	public static TabMainActivity start() {
		server();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Intent main = nextStarted(logo);
		return Robolectric.buildActivity(TabMainActivity.class, main).setup().get();
	}
}
