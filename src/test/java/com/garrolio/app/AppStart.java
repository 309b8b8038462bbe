/*
 * Follows the same AppHost.start() path as the tests, so what it prints is what a test sees after
 * startup. Tab labels are read from the RadioGroup's children in order, and grid labels come from
 * AppHost.homeButtons.
 */
package com.garrolio.app;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动命令（不属于测试集）：启动服务端替身，从 LogoActivity 运行应用直到 TabMainActivity 出现，
 * 打印底部标签和主页菜单格子。
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		TabMainActivity main = AppHost.start();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		System.out.println("底部标签:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Each child of tab_radio_gp is cast to RadioButton.
			System.out.println("  " + ((RadioButton) tabs.getChildAt(i)).getText());
		}
		System.out.println("主页菜单:");
		for (Button button : AppHost.homeButtons(main)) {
			System.out.println("  " + button.getText());
		}
	}
}
