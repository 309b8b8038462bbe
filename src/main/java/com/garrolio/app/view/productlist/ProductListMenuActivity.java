/*
 * Shows a two-column category browser: the left list holds parent series and the right list holds
 * the children of the chosen parent. onActivityCreated wires both lists, shows a loading dialog
 * and starts a background thread that fetches products over HTTP or from the local database,
 * appends them to a static accumulated result and loads the series table if it is empty. The
 * thread reports through the handler, which fills both adapters on the UI thread. A right-list tap
 * opens ProductNextActivity when the child has children of its own, and otherwise hands a
 * MenuObject to TabManagerActivity. setSelectMenuObject must be called before onActivityCreated,
 * because loading reads that static menu.
 */
package com.garrolio.app.view.productlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class ProductListMenuActivity extends Fragment {

	public final static String MENU_ID = "menuID";
	public final static String ITEM_ID = "itemID";

	public final static String TITLE = "title";

	/**
	 * Message codes sent to the handler; each switch case rebuilds one or both adapters.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int RIGHTLISTSUSSECE = 3;
	private static final int RIGHTLASTONE = 4;

	/**
	 * Holds the accumulated product list from the last load; it is passed to ProductNextActivity.
	 */
	private List<ProductObject> temProductObjects;
	private String defuString;
	private List<SeriesObject> leftList;
	private List<SeriesObject> rightList;
	private List<SeriesObject> righNext;
	private ListView right_list;
	private ListView left_list;
	private Boolean flgBoolean = true;
	/**
	 * IDs of the right-list rows in row order, so a right-list tap position indexes straight into
	 * it.
	 */
	private List<String> addIDList;

	private AlertDialog alertDialog;
	private List<ProductObject> defultObjects;
	private String VISEBLEStr;
	private Boolean VISEBLEFLG = true;

	private Boolean defultFLG = true;
	public static PullToRefreshView mPullToRefreshView;

	/**
	 * Static, so it outlives this fragment; the size of its list is the offset for the next page
	 * request.
	 */
	private static HttpResultObject<List<ProductObject>> postResults;
	private String cha;
	private List<String> rturnList;

	public static int parentid = 0;

	private Boolean nextflg = true;
	private int dxam = 0;
	/**
	 * Flat series table in which cid is the parent ID and "0" marks a top-level series.
	 */
	public static List<SeriesObject> seriesObjects;
	private static LeftListMenuAdapter LeftAdapter;
	private static RightListMenuAdapter RightAdapter;
	private static MenuObject selectMenuObject;
	/**
	 * Series ID passed to ProductModel; it stays "0" until a left tap or an activity result
	 * changes it.
	 */
	private static String selectSeriesId = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_listmenu, container,
				false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		initView();
		this.alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		loadData();

	}

	public void onStart() {
		super.onStart();
		Log.e("ListMenu", "!!!onStart");
	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	 * the fragment; the loader thread posts here to touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				// 判断数组列表是不是一级栏目列表
				if (selectMenuObject.getSection().equals("yiji")) {

					leftList = new ArrayList<SeriesObject>();
					defuString = selectMenuObject.getPager();
					for (int i = 0; i < seriesObjects.size(); i++) {
						if (seriesObjects.get(i).getID().equals(defuString)) {
							SeriesObject obj = (SeriesObject) seriesObjects.get(i);
							leftList.add(obj);
						}
					}

				} else {

					leftList = new ArrayList<SeriesObject>();
					for (int i = 0; i < seriesObjects.size(); i++) {
						if (seriesObjects.get(i).getCid().equals("0")) {
							// The default parent is taken once per fragment instance: the first
							// top-level series found.
							if (defultFLG) {
								defuString = seriesObjects.get(i).getID();
								defultFLG = false;
							}
							SeriesObject obj = (SeriesObject) seriesObjects.get(i);
							leftList.add(obj);
						}
					}
				}
				// Copies only the name and ID of each child of the default parent.
				List<SeriesObject> defaultList = new ArrayList<SeriesObject>();
				for (int j = 0; j < seriesObjects.size(); j++) {
					if (defuString.equals(seriesObjects.get(j)
							.getCid())) {
						SeriesObject object = new SeriesObject();
						object.setName(seriesObjects.get(j)
								.getName());
						object.setID(seriesObjects.get(j).getID());
						if (VISEBLEFLG) {
							VISEBLEStr = seriesObjects.get(j)
									.getCid();
							VISEBLEFLG = false;
						}
						// Appended in the same order as defaultList, so positions line up with
						// right-list rows.
						addIDList.add(seriesObjects.get(j)
								.getID());
						defaultList.add(object);
					}
				}

				LeftAdapter = new LeftListMenuAdapter(getActivity(),
						leftList);
				left_list.setAdapter(LeftAdapter);

				RightAdapter = new RightListMenuAdapter(getActivity(),
						defaultList, "eee");
				right_list.setAdapter(RightAdapter);

				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj carries the error info chosen by loadData.
				ShowErrorDialog dialog = new ShowErrorDialog(getActivity(), ""
						+ msg.obj.toString());
				break;
			case RESUME:
				LeftAdapter = new LeftListMenuAdapter(getActivity(),
						leftList);
				left_list.setAdapter(LeftAdapter);
				LoadDialogUtil.cancel(alertDialog);
				break;
			case RIGHTLISTSUSSECE:
				List<SeriesObject> curList = (List<SeriesObject>) msg.obj;
				RightAdapter = new RightListMenuAdapter(getActivity(),
						curList, "eee");
				right_list.setAdapter(RightAdapter);
				break;
			case RIGHTLASTONE:
				List<SeriesObject> lastList = (List<SeriesObject>) msg.obj;
				RightAdapter = new RightListMenuAdapter(getActivity(),
						lastList, "lastone");
				right_list.setAdapter(RightAdapter);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clearing the static result makes the next loadData request start at offset 0.
	 */
	public void reset() {
		postResults = null;
		LeftAdapter = null;
	}

	private void initView() {

		addIDList = new ArrayList<String>();
		rturnList = new ArrayList<String>();

		this.left_list = (ListView) this.getActivity().findViewById(
				R.id.left_list);
		this.right_list = (ListView) this.getActivity().findViewById(
				R.id.right_list);

		this.left_list
				.setOnItemClickListener(new ProductListMenuActivity.selectLeftItemClick());
		this.right_list
				.setOnItemClickListener(new ProductListMenuActivity.selectRightItemClick());

	}

	class selectLeftItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Re-arms the flag so that the first child of the tapped parent is recorded.
			VISEBLEFLG = true;

			rightList = new ArrayList<SeriesObject>();
			// Emptied so indices restart at 0 and match the new right list.
			addIDList.removeAll(addIDList);

			for (int i = 0; i < seriesObjects.size(); i++) {

				// arg2 is the tapped row position in leftList.
				if (leftList.get(arg2).getID()
						.equals(seriesObjects.get(i).getCid())) {
					SeriesObject object = new SeriesObject();
					object.setName(seriesObjects.get(i).getName());
					object.setID(seriesObjects.get(i).getID());
					if (VISEBLEFLG) {
						// The child's cid equals the tapped parent's ID. If the parent has no
						// children, selectSeriesId and VISEBLEStr keep their earlier values.
						VISEBLEStr = seriesObjects.get(i).getCid();
						// 记录第一个栏目的visibleid用来查询列表
						selectSeriesId = VISEBLEStr;

						VISEBLEFLG = false;
					}

					addIDList.add(seriesObjects.get(i).getID());
					rightList.add(object);

				}

			}

			// The adapter is swapped in a later handler pass, not inside this click callback.
			Message msg = handler.obtainMessage();
			msg.obj = rightList;
			msg.what = RIGHTLISTSUSSECE;
			handler.sendMessage(msg);

		}
	}

	/***************************
	 * 右边监听事件
	 *******************************************************************/

	class selectRightItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Row position maps to a series ID through addIDList.
			cha = (String) addIDList.get(arg2);
			// Scans the whole table; if any series lists cha as its parent (for example cha "25"
			// and some cid "25"), there is a deeper level.
			for (int i = 0; i < seriesObjects.size(); i++) {
				if (cha.equals(seriesObjects.get(i).getCid())) {
					dxam = 1;
				}
			}

			if (dxam == 1) {
				// Reset before branching so the next tap starts from 0.
				dxam = 0;

				ProductNextActivity product = new ProductNextActivity();
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProductNextActivity.class);
				intent.putExtra("title", selectMenuObject.getTitle());
				// Called on a newly built instance that is not the one the intent starts, and
				// before startActivity.
				product.SelectNextLayout(seriesObjects, temProductObjects,
						addIDList, selectMenuObject.getMenu_id(), arg2,
						VISEBLEStr);
				getActivity().startActivity(intent);
			} else {

				// Leaf series: its ID goes in as the third argument, with "lastmore" as the sixth.
				MenuObject menuObject = new MenuObject();
				menuObject.setMenuObject(selectMenuObject.getMenu_id(), "aaa",
						cha, "aa", selectMenuObject.getTitle(), "lastmore",
						"system");
				selectItem(menuObject);

			}
		}
	}

	private void selectItem(MenuObject menuObject) {
		// Static handoff read by TabManagerActivity; it must be set before the activity starts.
		TabManagerActivity.menuObject = menuObject;
		Intent intent = new Intent();
		intent.setClass(getActivity(), TabManagerActivity.class);
		this.getActivity().startActivity(intent);

	}

	/**
	 * Passes the menu and product IDs as extras under MENU_ID and ITEM_ID.
	 */
	private void jumpToDetail(ProductObject object) {
		// 跳转到产品详情
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID, object.getID());

		this.getActivity().startActivity(intent);
	}

	/**
	 * Page offset is the number of products already accumulated: with 20 loaded, the next request
	 * asks from 20 for selectSeriesId.
	 */
	private void loadData() {
		Thread thread = new Thread() {
			public void run() {
				// Null after reset or onActivityResult, so the count restarts from an empty list.
				if (postResults == null) {
					postResults = new HttpResultObject<List<ProductObject>>();
					postResults.setResult(new ArrayList<ProductObject>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					ProductModel productModel = new ProductModel(
							selectMenuObject.getMenu_id(), ((List<ProductObject>) postResults
									.getResult(new ArrayList<ProductObject>()))
									.size(), selectSeriesId);
					HttpResultObject<List<ProductObject>> resultObject = productModel
							.getResultFromHttp();
					// If HTTP returns no connection, the branch below falls back to the database.
					if (resultObject.isConnection()) {
						temProductObjects = (List<ProductObject>) postResults
								.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<ProductObject>()));
						// The newest result object takes over, but its list is set to the combined
						// list, so the next offset counts everything loaded so far.
						postResults = resultObject;
						postResults.setResult(temProductObjects);

						// The series table is read only when it is still empty, so later loads
						// reuse it.
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
						}

						handler.obtainMessage(LOADSUSSECE).sendToTarget();

					} else {
						HttpResultObject<List<ProductObject>> results = productModel
								.getResultFormDB();
						temProductObjects = (List<ProductObject>) postResults
								.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(results
								.getResult(new ArrayList<ProductObject>()));
						postResults = results;
						postResults.setResult(temProductObjects);

						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
						}

						// Success depends on the database result, but failure text comes from the
						// HTTP result's error info.
						if (results.isConnection()) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo()).sendToTarget();
						}
					}
				} else {
					// Without a network only the database is queried.
					ProductModel productModel = new ProductModel(
							selectMenuObject.getMenu_id(), ((List<ProductObject>) postResults
									.getResult(new ArrayList<ProductObject>()))
									.size(), selectSeriesId.toString());
					HttpResultObject<List<ProductObject>> results = productModel
							.getResultFormDB();
					temProductObjects = (List<ProductObject>) postResults
							.getResult(new ArrayList<ProductObject>());
					temProductObjects.addAll(results
							.getResult(new ArrayList<ProductObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);

					if (seriesObjects == null || seriesObjects.size() <= 0) {
						seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
					}

					if (results.isConnection()) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, results.getErrorInfo())
								.sendToTarget();
					}
				}
			}
		};
		thread.start();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void setSelectMenuObject(MenuObject menuObject) {
		ProductListMenuActivity.selectMenuObject = menuObject;
	}

	/**
	 * requestCode is ignored. Result 1 switches to the series in the "cid" extra and reloads from
	 * offset 0, result 2 reloads the same series from offset 0, and other codes do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 1){
			selectSeriesId = data.getStringExtra("cid");
			postResults = null;
			loadData();
		}
		
		if(resultCode == 2){
			postResults = null;
			loadData();
		}
	}
}
