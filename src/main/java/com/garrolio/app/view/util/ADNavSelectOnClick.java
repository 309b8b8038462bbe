/*
 * Callback that ADNavView calls with the chosen tab's title and index, both on a tap and from
 * setSelectIndex.
 */
package com.garrolio.app.view.util;

/***
 * 推动导航菜单点击事件
 *
 */
public interface ADNavSelectOnClick {

	void select(String title, int index);
}
