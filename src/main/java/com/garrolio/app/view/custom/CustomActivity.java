/*
 * A Fragment that shows one menu entry's items in a pull-to-refresh list, loaded page by page on a
 * background thread. loadData starts a worker that asks CustomModel for the next page. The page
 * offset is the number of items already held. The worker gets the page from the network, or from
 * the local database when the request fails or there is no network. It appends the page to
 * postResults, sets headList and posts LOADSUSSECE or LOADFAIL to handler. On the UI thread,
 * handler turns the items into ListCommonObject rows for CustomListStyleManager, builds the top
 * carousel from headList and caches both lists per menu id in static maps. setSelectMenuObject
 * must be called before onActivityCreated, and isRun keeps a second load from starting while one
 * is running.
 */
package com.garrolio.app.view.custom;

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
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.liststyle.CustomListStyleManager;
import com.garrolio.app.view.liststyle.ListCommonObject;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,TestCallBack {

	/**
	 * Message codes sent from the worker thread and read in handler.handleMessage.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;

	private ListView lvContent; // 主体数据listView
	private CustomListAdapter pAdapter;

	private PullToRefreshView mPullToRefreshView;

	private View view;

	/**
	 * Items accumulated over every loaded page; the size of its result list is the offset for the
	 * next request.
	 */
	private HttpResultObject<List<CustomObject>> postResults;
	private List<CustomObject> headList;

	/**
	 * Static, so cached results outlive this instance and are shared by all instances, keyed by
	 * menu id.
	 */
	private static Map<String, HttpResultObject<List<CustomObject>>> postMaps;

	private static Map<String, List<CustomObject>> headMaps;

	private AlertDialog alertDialog;

	/**
	 * Passed as the third argument to every CustomModel this class creates.
	 */
	private static String selectSeriesId = "0";

	private MenuObject selectMenuObject;

	private CustomListStyleManager manager;

	/**
	 * Set by loadData before the worker starts and cleared by handler on success or failure; while
	 * true, new loads are ignored.
	 */
	private boolean isRun = false;

	/**
	 * Static, so a newly created instance can reach a worker started by an earlier instance.
	 */
	private static Thread tempThread;

	/**
	 * Intent extra key; jumpToDetail uses it together with MENU_ID to pass the item to
	 * CustomDetailActivity.
	 */
	public static final String ITEM_ID = "itemID";

	public static final String MENU_ID = "menuID";

	public static final String TYPENAME = "typename";

	private ADViewFlowTopAdv loopView; // 轮播

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_custom, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("custom", "!!!onActivityCreated");

		if (tempThread != null && tempThread.isAlive()) {
			tempThread.interrupt();
			tempThread = null;
		}

		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(),getActivity().findViewById(R.id.custom_bg));
		if (postMaps == null)
			postMaps = new HashMap<String, HttpResultObject<List<CustomObject>>>();

		if (headMaps == null) {
			headMaps = new HashMap<String, List<CustomObject>>();

		}
		// selectMenuObject must already be set, or getMenu_id throws a NullPointerException; a
		// cached result makes the next load append after the cached items.
		headList = headMaps.get(selectMenuObject
				.getMenu_id());
		postResults = postMaps.get(selectMenuObject
				.getMenu_id());

		initView();
		// Both branches show the loading dialog and load; with a cached postResults, the request
		// offset is the cached item count.
		if (postResults == null && headList == null) {
			alertDialog = new LoadDialogUtil(getActivity())
					.showDialog();
			loadData();
		} else {
			alertDialog = new LoadDialogUtil(getActivity())
					.showDialog();
			loadData();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("custom", "!!!onStart");
	}

	/**
	 * Clears instance state so the next load starts again at offset 0; the static caches are left
	 * as they are.
	 */
	public void reset() {
		postResults = null;
		headList = null;
		pAdapter = null;
		lvContent = null;

	}

	/**
	 * The menu style chooses the list style, and this fragment is registered with the manager as
	 * both the header and the footer refresh listener.
	 */
	private void initView() {
		int type = new MenuType().getListStyle(selectMenuObject
				.getStyle());
		manager = new CustomListStyleManager(type, this.getActivity());
		manager.initView(view, this, this);
		manager
				.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {

					@Override
					public void onItemClickListener(ListCommonObject object) {
						jumpDetail(object);
					}

				});
	}

	private void jumpDetail(ListCommonObject object) {

		// getPosition returns the index i given to each row in handleMessage, so it maps straight
		// back into postResults.
		CustomObject cobject = postResults
				.getResult(new ArrayList<CustomObject>()).get(object.getPosition());
		jumpToDetail(cobject);
	}

	/*
	 * 跳转到Deatil页面
	 */
	private void jumpToDetail(CustomObject object) {
		MenuType.BKHomePageType menHomePageType = new MenuType()
				.getHomeType(selectMenuObject.getStyle());
		switch (menHomePageType) {
		case Custom:
			Intent intent = new Intent();
			intent.setClass(getActivity(), CustomDetailActivity.class);
			intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
			intent.putExtra(ITEM_ID, object.getID());
			getActivity().startActivity(intent);
			break;
		case Link:
			if (object.getLink_url().indexOf("http") == -1) {
				object.setLink_url("http://" + object.getLink_url());
			}
			CommonUtils.openUrl(getActivity(), object.getLink_url(), object.getTopic());
			break;
		default:
			break;

		}

	}

	public void setSelectMenuObject(MenuObject selectMenuObject) {

		this.selectMenuObject = selectMenuObject;

	}

	/**
	 * handleMessage runs on the thread whose Looper this Handler was bound to. It returns early
	 * once the fragment is no longer attached, since most cases use getActivity().
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			// Each result becomes a row whose position is its list index, which jumpDetail uses
			// later.
			case LOADSUSSECE:
				isRun = false;
				List<CustomObject> results = postResults
						.getResult(new ArrayList<CustomObject>());
				List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
				for (int i = 0; i < results.size(); i++) {
					ListCommonObject commonObject = new ListCommonObject();
					CustomObject customObject = results.get(i);
					commonObject.setObject(customObject.getID(), customObject
							.getTopic(), customObject.getSubtitle(),
							customObject.getImg(), i);
					commonObjects.add(commonObject);
				}
				manager.refreshView(commonObjects);
				loopView = new ADViewFlowTopAdv(getActivity(), 150);
				// The old carousel view is removed before the new one is added, so the top area
				// holds exactly one carousel.
				manager.topViewLayout.removeAllViews();
				manager.topViewLayout.addView(loopView.getPageView());

				if (headList != null && headList.size() > 0) {
					System.out.println("advsList.size() >0");
					// loopPageData builds one Advertising per head item and resolves each image
					// through getImageUrlString; it calls show only when at least one was built.
					loopView.setDataAndShow(new ADLoopPageData() {
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (CustomObject object : headList) {
								Advertising advertising = new Advertising();
								advertising.setId(object.getID());
								advertising.setImgUrl(HttpConnectionContent
										.getImageUrlString(object.getImg()));
								advertising.setName(object.getTopic());
								advertisings.add(advertising);
							}
							if (advertisings.size() > 0) {
								loopView.show();
							}
							return advertisings;
						}
					});
					loopView
							.setSelectInterface(new selectAvdOnClcik());
					manager.topViewLayout
							.setVisibility(View.VISIBLE);
				} else {
					loopView.hide();
					manager.topViewLayout
					.setVisibility(View.GONE);
				}
				// Caches under the current menu id, so a recreated fragment can start from these
				// results.
				if (postResults != null) {
					postMaps.put(
							selectMenuObject.getMenu_id(),
							postResults);
				}

				if (headList != null) {
					headMaps.put(
							selectMenuObject.getMenu_id(),
							headList);
				}
				// A second row list, built from the same results, is passed to refreshMore.
				List<CustomObject> resultmores = postResults
						.getResult(new ArrayList<CustomObject>());
				List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();
				for (int i = 0; i < results.size(); i++) {
					ListCommonObject commonObject = new ListCommonObject();
					CustomObject customObject = resultmores.get(i);
					commonObject.setObject(customObject.getID(), customObject
							.getTopic(), customObject.getSubtitle(),
							customObject.getImg(), i);
					commonmoreObjects.add(commonObject);
				}
				manager.refreshMore(commonmoreObjects);

				headMaps.put(selectMenuObject.getMenu_id(), headList);

				LoadDialogUtil.cancel(alertDialog);
				break;
			case RESUME:
				pAdapter = new CustomListAdapter(getActivity(),
						postResults.getResult(new ArrayList<CustomObject>()), new MenuType().getHomeType(selectMenuObject.getStyle()));
				if (loopView != null) {
					// Removes any earlier carousel header before adding the new one, so the list
					// shows one header.
					lvContent.removeHeaderView(loopView.getPageView());
				}
				loopView = new ADViewFlowTopAdv(getActivity(), 150);
				lvContent.removeHeaderView(loopView.getPageView());
				lvContent.addHeaderView(loopView.getPageView());
				if (headList.size() > 0) {
					loopView.setDataAndShow(new ADLoopPageData() {
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (CustomObject object : headList) {
								Advertising advertising = new Advertising();
								advertising.setId(object.getID());
								advertising.setImgUrl(HttpConnectionContent
										.getImageUrlString(object.getImg()));
								advertising.setName(object.getTopic());
								advertisings.add(advertising);
							}
							if (advertisings.size() > 0) {
								loopView.show();
							}
							return advertisings;
						}
					});
					loopView
							.setSelectInterface(new selectAvdOnClcik());
				} else {

					loopView.hide();

				}
				lvContent.setAdapter(pAdapter);
				// A count that is not a multiple of PAGE_SIZE means the last page came back
				// partial, so the footer is hidden. For instance, with a PAGE_SIZE of 20, 45 items
				// leave 5 and hide it, while 40 leave 0 and keep it.
				if (postResults.getResult(new ArrayList<CustomObject>())
						.size() % HttpConnectionContent.PAGE_SIZE != 0) {
					mPullToRefreshView.hideFooterView(true);
					mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.hideFooterView(false);
					mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
				}
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				isRun = false;
				LoadDialogUtil.cancel(alertDialog);
				// This fragment is the TestCallBack passed to the error dialog; its execute method
				// shows the loading dialog and calls loadData again.
				new ShowErrorDialog(getActivity(), "加载失败", CustomActivity.this);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs the load off the UI thread; every result is handed back through handler messages, never
	 * by touching views here.
	 */
	private void loadData() {
		if (isRun)
			return;
		isRun = true;
		tempThread = new Thread() {
			public void run() {

				// On a first load or after a header refresh, starts from an empty list so the
				// offset below is 0.
				if (postResults == null) {
					postResults = new HttpResultObject<List<CustomObject>>();
					postResults
							.setResult(new ArrayList<CustomObject>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					// The offset is the number of items already held: after two pages of 10 it is
					// 20, so the next page is requested.
					CustomModel productModel = new CustomModel(
							selectMenuObject.getMenu_id(), postResults
									.getResult(new ArrayList<CustomObject>())
									.size(), selectSeriesId);
					HttpResultObject<List<CustomObject>> resultObject = productModel
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						// The old items are kept and the new page is added after them; the new
						// result object is kept, with its list replaced by the merged one.
						List<CustomObject> temProductObjects = postResults
								.getResult(new ArrayList<CustomObject>());
						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<CustomObject>()));
						postResults = resultObject;
						postResults.setResult(temProductObjects);
						headList = productModel.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();

					} else {
						// Network request failed: fall back to the local database
						HttpResultObject<List<CustomObject>> results = productModel
								.getResultFormDB();
						List<CustomObject> temProductObjects = postResults
								.getResult(new ArrayList<CustomObject>());
						// Only adds database rows when the result holds a list.
						if (results
								.getResult(new ArrayList<CustomObject>()) != null) {
							temProductObjects.addAll(results
									.getResult(new ArrayList<CustomObject>()));
						}
						postResults = results;
						postResults.setResult(temProductObjects);

						headList = productModel.getHeadList();
						// The database result's isConnection flag decides between the success and
						// failure messages.
						if (results.isConnection()) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL,
									results.getErrorInfo()).sendToTarget();
						}
					}
				} else {
					// With no network, the database is queried directly at the same offset.
					CustomModel productModel = new CustomModel(
							selectMenuObject.getMenu_id(), postResults
									.getResult(new ArrayList<CustomObject>())
									.size(), selectSeriesId);
					HttpResultObject<List<CustomObject>> results = productModel
							.getResultFormDB();

					List<CustomObject> temProductObjects = postResults
							.getResult(new ArrayList<CustomObject>());
					temProductObjects.addAll(results
							.getResult(new ArrayList<CustomObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);
					headList = productModel.getHeadList();
					if (results.isConnection()) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, results.getErrorInfo())
								.sendToTarget();
					}

				}

			}
		};
		tempThread.start();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Drops the accumulated items so loadData starts over at offset 0; ignored while a load is
		// running.
		if (isRun)
			return;
		this.postResults = null;
		loadData();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads the next page, which is appended after the items already held; ignored inside
		// loadData while a load is running.
		loadData();

	}

	class selectProductItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter item is cast to an Integer and used as the index into postResults.
			int postion = (Integer) parent.getAdapter().getItem(position);
			CustomObject object = postResults
					.getResult(new ArrayList<CustomObject>()).get(postion);
			jumpToDetail(object);

		}

	}

	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			// Finds the first head item whose ID equals the clicked advertisement's id; with no
			// match, nothing happens.
			for (CustomObject tObject : headList) {
				if (object.getId().equals(tObject.getID())) {
					jumpToDetail(tObject);
					break;
				}

			}

		}
	}

	@Override
	public void execute() {
	 alertDialog = new LoadDialogUtil(getActivity())
	 .showDialog();
	 loadData();
	}

}
