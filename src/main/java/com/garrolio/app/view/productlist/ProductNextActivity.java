/*
 * Shows one level of a category tree as a list, lets the user step down into child series or out
 * to a product menu, and walks back up on the back key or the top bar's left button.
 * SelectNextLayout must run before the activity is created, because it fills the static series
 * list, product list, row-to-ID list, menu ID, start row and exit ID. onCreate then drills into
 * the start row. select and back rebuild the rows and post them through the handler, which
 * installs a new RightListMenuAdapter. rturnList keeps the parent ID of the rows on screen, and
 * addIDList keeps the ID behind each row position.
 */
package com.garrolio.app.view.productlist;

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

/**
 * 下一级连接的系列
 * 
 * @ClassName: ProductNextActivity
 */
public class ProductNextActivity extends Activity {
	private ListView product_listlayout;
	/**
	 * Static, so it outlives the activity instance and is replaced on every handler refresh.
	 */
	private static RightListMenuAdapter RightAdapter;
	/**
	 * Holds every series node; a node's Cid names its parent's ID.
	 */
	public static List<SeriesObject> seriesObjects;
	private static List<ProductObject> temProductObjects;
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int RIGHTLISTSUSSECE = 3;
	private static final int RIGHTLASTONE = 4;
	public static final String ITEM_ID = "itemID";
	public static final String MENU_ID = "menuID";
	private static String Menu_id;
	/**
	 * Holds at most one entry: the Cid shared by the rows on screen, which is the ID of their
	 * parent.
	 */
	private List<String> rturnList;
	private static List<String> nextList;
	private List<SeriesObject> righNext;
	/**
	 * Row position to ID map, kept in the same order as the adapter's rows, so a click position
	 * indexes it directly.
	 */
	private static List<String> addIDList;
	/**
	 * Ensures select clears addIDList only on the first match of a pass, so the matching children
	 * accumulate.
	 */
	private Boolean LISTFLG = true;
	/**
	 * Lets back act on only the first series whose ID equals the current parent.
	 */
	private Boolean flgBoolean = true;
	private Boolean VISEBLEFLG = false;
	private static String VISEBLEStr;
	private Boolean BCAKFLG = false;
	private static int position;
	private String titleString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_listmenu_next);
		rturnList = new ArrayList<String>();
		product_listlayout = (ListView) findViewById(R.id.product_listlayout);
		product_listlayout
				.setOnItemClickListener(new selectRightItemClick());
		titleString = getIntent().getExtras().getString("title");
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.btnBack.setVisibility(View.GONE);
		adTopBarView.setTitleText(titleString);
		adTopBarView.btn_ListMenu_left.setVisibility(View.VISIBLE);
		adTopBarView.btn_ListMenu_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
				VISEBLEFLG = false;

			}
		});
		// Opens the child level of the row chosen before launch, so addIDList must already hold
		// that position.
		select(position);
	}

	/**
	 * 跳转详情界面
	 * 
	 * @param o
	 */
	private void jumpToDetail(SeriesObject o) {
		Intent intent = new Intent();
		intent.setClass(this, ProductDetailActivity.class);
		intent.putExtra(MENU_ID, Menu_id);
		intent.putExtra(ITEM_ID, o.getID());
		startActivity(intent);

	}

	/**
	 * 选择定位下一级布局
	 * 
	 * @param position
	 */
	public void select(int position) {
		righNext = new ArrayList<SeriesObject>();
		// This is the ID of the tapped row. The loop collects the series whose Cid equals it,
		// which are its direct children.
		String cha = addIDList.get(position);
		for (int i = 0; i < seriesObjects.size(); i++) {
			if (cha.equals(seriesObjects.get(i).getCid())) {
				if (LISTFLG) {
					// removeAll with the list itself empties it, so that the children's IDs can
					// replace the old row IDs.
					addIDList.removeAll(addIDList);
					LISTFLG = false;
				}
				rturnList.removeAll(rturnList);
				rturnList.add(seriesObjects.get(i).getCid());
				SeriesObject rightObject = new SeriesObject();
				rightObject.setName(seriesObjects.get(i).getName());
				rightObject.setID(seriesObjects.get(i).getID());
				addIDList.add(seriesObjects.get(i).getID());
				righNext.add(rightObject);
			}
		}
		// Handles a leaf series. Both lists are snapshotted first, because the product scan below
		// overwrites them even though the list on screen does not change.
		if (righNext.size() <= 0) {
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
					SeriesObject rightObject = new SeriesObject();
					rightObject.setName(temProductObjects.get(j).getTopic());
					rightObject.setPrice(temProductObjects.get(j).getPrice());
					rightObject.setImg(temProductObjects.get(j).getImg());
					rightObject.setID(temProductObjects.get(j).getID());
					addIDList.add(temProductObjects.get(j).getID());
					righNext.add(rightObject);
				}
			}
			if (righNext.size() > 0) {

				// The rows are not replaced here, so the saved IDs and parent are put back and a
				// later click or back still matches the visible list.
				LISTFLG = true;
				addIDList.clear();
				addIDList.addAll(shownIDList);
				MenuObject menuObject = new MenuObject();
				// At this point rturnList holds the matching products' Cid, which equals cha.
				menuObject.setMenuObject(Menu_id, "aaa", rturnList.get(0),
						"aa", titleString, "lastmore", "system");
				rturnList.clear();
				rturnList.addAll(shownReturnList);
				selectItem(menuObject);
			} else {
				// Neither a series nor a product lists cha as its parent, so the menu is still
				// opened for cha itself.
				MenuObject menuObject = new MenuObject();
				menuObject.setMenuObject(Menu_id, "aaa", cha, "aa", titleString,
						"lastmore", "system");
				selectItem(menuObject);
			}
		} else {
			LISTFLG = true;
			Message msg = handler.obtainMessage();
			msg.obj = righNext;
			// 3 is RIGHTLISTSUSSECE, which makes the handler show righNext as a normal list.
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 打开菜单对应的内容界面
	 * 
	 * @param menuObject
	 */
	private void selectItem(MenuObject menuObject) {
		// Passed through a static field instead of the intent, so it must be set before
		// startActivity.
		TabManagerActivity.menuObject = menuObject;
		Intent intent = new Intent();
		intent.setClass(this, TabManagerActivity.class);
		startActivity(intent);
	}

	/**
	 * 返回上一级
	 */
	public void back() {
		righNext = new ArrayList<SeriesObject>();
		addIDList.removeAll(addIDList);
		// Example: A(ID 1, Cid 0), B(ID 2, Cid 0), C(ID 3, Cid 1), with C on screen and rturnList
		// [1]. A matches ID 1, so its siblings A and B become the rows, addIDList becomes [1, 2],
		// and rturnList becomes [0].
		for (int i = 0; i < seriesObjects.size(); i++) {
			if (flgBoolean) {
				if (rturnList.size() == 0) {
					this.finish();
				} else {
					if (rturnList.get(0).equals(seriesObjects.get(i).getID())) {
						for (int j = 0; j < seriesObjects.size(); j++) {
							if (seriesObjects.get(i).getCid()
									.equals(seriesObjects.get(j).getCid())) {
								rturnList.removeAll(rturnList);
								rturnList
										.add(seriesObjects.get(j).getCid());
								SeriesObject rightObject = new SeriesObject();
								rightObject.setName(seriesObjects.get(j)
										.getName());
								rightObject.setID(seriesObjects.get(j).getID());
								addIDList.add(seriesObjects.get(j).getID());
								righNext.add(rightObject);
							}
						}
						flgBoolean = false;
					}
				}
			}
		}
		// nothing to go back to
		if (rturnList.isEmpty()) {
			this.finish();
			return;
		}
		// "0" is taken as the root's parent, so reaching it finishes the activity.
		if (rturnList.get(0).equals("0")) {
			this.finish();
		} else {
			// Climbing to the ID passed in as VISEBLEStrs also ends the activity. The list is
			// still posted, but it lands on a finishing activity.
			if (VISEBLEStr.equals(rturnList.get(0))) {
				this.finish();
			}
			// Reset so the next back press searches again.
			flgBoolean = true;
			Message msg = handler.obtainMessage();
			msg.obj = righNext;
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 处理器
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RIGHTLISTSUSSECE:
				List<SeriesObject> rightList = (List<SeriesObject>) msg.obj;
				// The third argument sets the adapter's mode: "eee" for code 3 and "lastone" for
				// code 4.
				RightAdapter = new RightListMenuAdapter(
						ProductNextActivity.this, rightList, "eee");
				product_listlayout.setAdapter(RightAdapter);
				break;
			case RIGHTLASTONE:
				List<SeriesObject> lastList = (List<SeriesObject>) msg.obj;
				RightAdapter = new RightListMenuAdapter(
						ProductNextActivity.this, lastList, "lastone");
				product_listlayout.setAdapter(RightAdapter);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 菜单的点击事件
	 * 
	 */
	class selectRightItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			select(arg2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The back key never reaches super.onKeyDown, so going up a level or finishing is left
		// entirely to back().
		back();
		return false;
	}

	/**
	 * 创建三级布局界面传过来的数据
	 * 
	 * @param seriesObject
	 * @param temProductObject
	 * @param addIDLists
	 * @param Menu_ids
	 * @param positions
	 * @param VISEBLEStrs
	 */
	public void SelectNextLayout(List<SeriesObject> seriesObject,
			List<ProductObject> temProductObject, List<String> addIDLists,
			String Menu_ids, int positions, String VISEBLEStrs) {
		// Every value lands in a static field, so it is shared by all instances and has to be set
		// before onCreate reads it.
		seriesObjects = seriesObject;
		temProductObjects = temProductObject;
		addIDList = addIDLists;
		Menu_id = Menu_ids;
		position = positions;
		VISEBLEStr = VISEBLEStrs;
	}

}
