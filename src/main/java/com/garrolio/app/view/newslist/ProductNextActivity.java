/*
 * Lets the user step down and back up through a tree of series, where each series points at its
 * parent through its cid. SelectNextLayout fills the static lists, and onCreate then shows the
 * children of the row at the stored position. A row click calls select, which lists the next
 * level, or opens TabManagerActivity when there are no sub-series. The back key and the top-bar
 * button call back, which climbs one level or finishes. Both paths post the new rows through the
 * handler, and addIDList keeps the IDs of the shown rows in list order.
 */
package com.garrolio.app.view.newslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADTopBarView;

import java.util.ArrayList;
import java.util.List;

public class ProductNextActivity extends Activity {
	private List<SeriesObject> righNext;
	private List<String> rturnList;
	private String titleString;
	private ListView product_listlayout;
	private Boolean LISTFLG = true;
	private Boolean flgBoolean = true;
	private Boolean VISEBLEFLG = false;
	private Boolean BCAKFLG = false;
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	public static List<SeriesObject> seriesObjects;// 当前menuid下的目录列表
	/**
	 * These static fields are shared by every instance and are only assigned in SelectNextLayout,
	 * which must run before onCreate because select reads addIDList and seriesObjects.
	 */
	private static List<ProductObject> temProductObjects;
	private static List<String> nextList, addIDList;
	private static String Menu_id, VISEBLEStr;
	private static int position;
	private static RightListMenuAdapter RightAdapter; // 右侧栏目listAdapter
	private static final int RIGHTLISTSUSSECE = 3;// 右侧栏目加载成功
	private static final int RIGHTLASTONE = 4;// 右侧栏目加载成功最后一个图文列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listmenu_next);
		rturnList = new ArrayList<String>();
		product_listlayout = (ListView) findViewById(R.id.product_listlayout);
		product_listlayout.setOnItemClickListener(new selectRightItemClick());
		titleString = this.getIntent().getExtras().getString("title");
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.btnBack.setVisibility(View.GONE);
		adTopBarView.setTitleText(titleString);
		adTopBarView.btn_ListMenu_left.setVisibility(View.VISIBLE);
		adTopBarView.btn_ListMenu_left
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						back();
						VISEBLEFLG = false;
					}
				});

		// Opens on the children of the row the caller chose, indexed into the caller's addIDList.
		select(position);
	}

	private void jumpToDetail(SeriesObject object) {
		Intent intent = new Intent();
		intent.setClass(this, ProductDetailActivity.class);
		intent.putExtra(MENU_ID, Menu_id);
		intent.putExtra(ITEM_ID, object.getID());

		startActivity(intent);
	}

	public void select(int position) {

		righNext = new ArrayList<SeriesObject>();
		// A list position maps to an ID because addIDList holds the shown rows' IDs in the same
		// order.
		String cha = addIDList.get(position);
		for (int i = 0; i < seriesObjects.size(); i++) {

			if (cha.equals(seriesObjects.get(i).getCid())) {
				// LISTFLG clears addIDList only at the first match, so the list then holds just
				// the new children's IDs. Example: with A(ID 1, cid 0), B(ID 2, cid 0), C(ID 3,
				// cid 1) and D(ID 4, cid 1), choosing A turns [1,2] into [3,4] and sets rturnList
				// to ["1"].
				if (LISTFLG) {
					addIDList.removeAll(addIDList);
					LISTFLG = false;
				}
				rturnList.removeAll(rturnList);

				rturnList.add(seriesObjects.get(i).getCid());
				SeriesObject object = new SeriesObject();
				object.setName(seriesObjects.get(i).getName());
				object.setID(seriesObjects.get(i).getID());
				addIDList.add(seriesObjects.get(i).getID());
				righNext.add(object);
			}
		}
		if (righNext.size() <= 0) {
			// These copies let the shown level be restored when the products open another screen
			// instead of a new list.
			List<String> shownIDList = new ArrayList<String>(addIDList);
			List<String> shownReturnList = new ArrayList<String>(rturnList);
			for (int j = 0; j < temProductObjects.size(); j++) {
				if (cha.equals(temProductObjects.get(j).getCid())) {
					if (LISTFLG) {
						addIDList.removeAll(addIDList);
						LISTFLG = false;
					}
					rturnList.removeAll(rturnList);

					rturnList.add(temProductObjects.get(j).getCid());
					SeriesObject object = new SeriesObject();
					object.setName(temProductObjects.get(j).getTopic());
					object.setPrice(temProductObjects.get(j).getPrice());
					object.setImg(temProductObjects.get(j).getImg());
					object.setID(temProductObjects.get(j).getID());
					addIDList.add(temProductObjects.get(j).getID());
					righNext.add(object);
				}
			}
			// Products exist under this ID, so the ID and return lists are restored to the level
			// still on screen before TabManagerActivity opens.
			if (righNext.size() > 0) {
				LISTFLG = true;
				addIDList.clear();
				addIDList.addAll(shownIDList);
				MenuObject menuObject = new MenuObject();
				menuObject.setMenuObject(Menu_id, "aaa", rturnList.get(0),
						"aa", titleString, "lastmore", "system");
				rturnList.clear();
				rturnList.addAll(shownReturnList);
				selectItem(menuObject);
				return;
			} else {
				// Neither series nor products match, so the menu object carries the chosen ID
				// itself.
				MenuObject menuObject = new MenuObject();
				menuObject.setMenuObject(Menu_id, "aaa", cha, "aa", titleString,
						"lastmore", "system");
				selectItem(menuObject);
				return;
			}

		}
		// Re-arms the one-time clearing for the next select call.
		LISTFLG = true;
		Message msg = handler.obtainMessage();
		msg.obj = righNext;
		msg.what = RIGHTLISTSUSSECE;
		handler.sendMessage(msg);

	};

	/**
	 * 转向itemlist 列表
	 */
	private void selectItem(MenuObject menuObject) {

		// Passed through a static field instead of the intent.
		TabManagerActivity.menuObject = menuObject;
		Intent intent = new Intent();
		intent.setClass(this, TabManagerActivity.class);
		startActivity(intent);

	}

	/**
	 * Finds the series whose ID is the current parent in rturnList[0], then rebuilds the level
	 * holding that series from all entries that share its cid. In the example, "1" matches A,
	 * which brings back A and B, and rturnList becomes ["0"].
	 */
	public void back() {
		righNext = new ArrayList<SeriesObject>();
		addIDList.removeAll(addIDList);

		for (int i = 0; i < seriesObjects.size(); i++) {
			// flgBoolean limits the rebuild to the first matching series.
			if (flgBoolean) {
				if (rturnList.size() == 0) {

					finish();
				} else if (rturnList.get(0).equals(
						seriesObjects.get(i).getID())) {
					for (int j = 0; j < seriesObjects.size(); j++) {
						if (seriesObjects.get(i).getCid()
								.equals(seriesObjects.get(j).getCid())) {
							rturnList.removeAll(rturnList);
							rturnList.add(seriesObjects.get(j).getCid());
							SeriesObject object = new SeriesObject();
							object.setName(seriesObjects.get(j).getName());
							object.setID(seriesObjects.get(j).getID());
							addIDList.add(seriesObjects.get(j).getID());
							righNext.add(object);
						}
					}

					flgBoolean = false;
				}

			}
		}
		// An empty return list, or a parent ID of "0", means the top of the tree, so the screen
		// closes.
		if (rturnList.size() == 0 || rturnList.get(0).equals("0")) {
			finish();
		} else {
			// Reaching the level given as VISEBLEStr also finishes, but the rows are still posted.
			if (VISEBLEStr.equals(rturnList.get(0))) {

				finish();

			}
			flgBoolean = true;

			Message msg = handler.obtainMessage();
			msg.obj = righNext;
			msg.what = RIGHTLISTSUSSECE;
			handler.sendMessage(msg);

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is redirected. super is not called for it, so back() alone decides
		// whether the screen closes.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		back();
		return false;
	}

	/**
	 * Created on the UI thread, so each posted row list is shown after the current call returns.
	 * The two cases differ only in the style string given to the adapter.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<SeriesObject> rightList;

			switch (msg.what) {
			case ProductNextActivity.RIGHTLISTSUSSECE:

				rightList = (List<SeriesObject>) msg.obj;

				RightAdapter = new RightListMenuAdapter(
						ProductNextActivity.this, rightList, "eee");
				product_listlayout.setAdapter(RightAdapter);

				break;
			case ProductNextActivity.RIGHTLASTONE:

				rightList = (List<SeriesObject>) msg.obj;

				RightAdapter = new RightListMenuAdapter(
						ProductNextActivity.this, rightList, "lastone");
				product_listlayout.setAdapter(RightAdapter);

				break;
			case ProductNextActivity.RESUME:

				break;
			}

		}

	};

	/**
	 * Stores the caller's lists themselves, so select and back change the caller's addIDList in
	 * place.
	 */
	public void SelectNextLayout(List<SeriesObject> seriesObject,
			List<ProductObject> temProductObject, List<String> addIDLists,
			String Menu_ids, int positions, String VISEBLEStrs) {

		seriesObjects = seriesObject;
		temProductObjects = temProductObject;
		addIDList = addIDLists;
		Menu_id = Menu_ids;
		position = positions;
		VISEBLEStr = VISEBLEStrs;

	}

	class selectRightItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The row position indexes addIDList.
			select(arg2);

		}

	}

}
