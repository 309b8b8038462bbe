/*
 * Builds the menu list through MenuModel and binds it, via LeftMenuAdapter, to the ListView found
 * inside the supplied view.
 */
package com.garrolio.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

import java.util.List;

public class LeftMenuView {
	private Activity context;
	private View view;
	public ListView menuListView;
	public List<MenuObject> menuArray;
	public LeftMenuView(Activity contect) {
		this.context = contect;
	}
	
	public LeftMenuView(Activity contect,View view2) {
		this.view = view2;
		this.context = contect;
	}

	private void setMenuArray(List<MenuObject> menuObjectLists) {
		MenuModel menu = new MenuModel();
		menuArray = menu.getMenuList(menuObjectLists);
	}

	/**
	 * Needs the view from the two-argument constructor, because setListView looks up the ListView
	 * inside it and the one-argument constructor leaves it null.
	 */
	public void show(List<MenuObject> menuObjectLists) {
		setMenuArray(menuObjectLists);
		setListView();
	}
	
	private void setListView(){
		menuListView = (ListView) view.findViewById(R.id.sliding_lv_left_menu);
		LeftMenuAdapter lmAdapter = new LeftMenuAdapter(context, menuArray);
		menuListView.setAdapter(lmAdapter);
	}
}
