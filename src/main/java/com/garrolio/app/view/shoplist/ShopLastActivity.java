/*
 * Shows a paged list of shop entries for one menu, with a looping banner of head items above it.
 * loadData runs on a background thread and appends the next page onto the static postResults. The
 * page comes from the network, or from the local database when offline or when the request fails.
 * It then posts a message to the handler, which rebuilds the rows and banner on the handler's
 * thread. Most state is static, so it is shared by every instance of this fragment.
 * setSelectMenuObject must be called before loading, because loadData and jumpToDetail read
 * selectMenuObject without a null check.
 */
package com.garrolio.app.view.shoplist;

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
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.liststyle.CustomListStyleManager;
import com.garrolio.app.view.liststyle.ListCommonObject;
import com.garrolio.app.view.product.LGproductMenuUtil;
import com.garrolio.app.view.shop.ShopDetailActivity;
import com.garrolio.app.view.shop.ShopListAdapter;
import com.garrolio.app.view.shop.ShopModel;
import com.garrolio.app.view.shop.ShopObject;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both pull listeners: pulling down clears the list and reloads it, and
 * pulling up appends the next page.
 */
public class ShopLastActivity extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Extra keys that jumpToDetail puts into the detail Intent.
	 */
	public final static String TYPENAME = "typename";
	public final static String ITEM_ID = "itemID";
	public final static String MENU_ID = "menuID";
	/**
	 * Message codes for the handler; loadData posts only LOADSUSSECE and LOADFAIL.
	 */
	private final static int LOADSUSSECE = 0;
	private final static int LOADFAIL = 1;
	private final static int RESUME = 2;
	/**
	 * Filled from SeriesTable the first time a load finds it null or empty, then kept across
	 * reloads.
	 */
	public static List<SeriesObject> seriesObjects;
	public static int parentid = 0; // 大分类id
	/**
	 * Passed as the third ShopModel argument only in the offline branch, and replaced by the "cid"
	 * extra in onActivityResult.
	 */
	private static String selectSeriesId = "0";// 当前选中的小分类
	public static PullToRefreshView mPullToRefreshView;
	private static ListView lvContent;
	private static ADViewFlowTopAdv loopView;
	/**
	 * Banner entries taken from the ShopModel of the latest load.
	 */
	private static List<ShopObject> headList;
	private static ShopListAdapter pAdapter;
	private static MenuObject selectMenuObject;
	private LGproductMenuUtil lgproductMenuUtil;
	/**
	 * Accumulated list of every page loaded so far; its size is the offset for the next request,
	 * and null means start again from zero.
	 */
	private static HttpResultObject<List<ShopObject>> postResults;
	private AlertDialog alertDialog;
	private CustomListStyleManager manager;
	private View view;
	/**
	 * Built without a Looper argument, so messages run on the thread that constructs the fragment,
	 * where touching views is allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each row's position is its index i in postResults; for example, the third row gets
			// 2. jumpDetail uses that index to find the ShopObject again.
			case LOADSUSSECE:
				List<ShopObject> results = postResults
						.getResult(new ArrayList<ShopObject>());
				List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
				int i = 0;
				for (i = 0; i < results.size(); i++) {
					ListCommonObject commonObject = new ListCommonObject();
					ShopObject customObject = results.get(i);
					commonObject
							.setObject(customObject.getID(),
									customObject.getTopic(),
									customObject.getSubtitle(),
									customObject.getImg(), i);
					commonObjects.add(commonObject);
				}
				manager.refreshView(commonObjects);
				// A new banner replaces whatever topViewLayout held, so the banner data comes from
				// the latest headList.
				loopView = new ADViewFlowTopAdv(getActivity(), 150);
				manager.topViewLayout.removeAllViews();
				manager.topViewLayout.addView(loopView.getPageView());
				if (headList != null && headList.size() > 0) {
					System.out.println("advsList.size() >0");

					// loopPageData reads headList when the banner asks for it, not when the
					// callback is created.
					loopView.setDataAndShow(new ADLoopPageData() {
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (ShopObject object : headList) {
								Advertising advertising = new Advertising();
								advertising.setId(object.getID());
								advertising
										.setImgUrl(HttpConnectionContent.getImageUrlString(object
												.getImg()));
								advertising.setName(object.getTopic());
								advertisings.add(advertising);
							}
							if (advertisings.size() > 0) {
								loopView.show();
							}
							return advertisings;
						}
					});
					loopView.setSelectInterface(new selectAvdOnClcik());
					manager.topViewLayout.setVisibility(View.VISIBLE);
				} else {
					loopView.hide();
					manager.topViewLayout.setVisibility(View.GONE);
				}
				// The same rows are built a second time and handed to refreshMore.
				List<ShopObject> resultmores = postResults
						.getResult(new ArrayList<ShopObject>());
				List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();
				for (i = 0; i < results.size(); i++) {
					ListCommonObject commonObject = new ListCommonObject();
					ShopObject customObject = resultmores.get(i);
					commonObject
							.setObject(customObject.getID(),
									customObject.getTopic(),
									customObject.getSubtitle(),
									customObject.getImg(), i);
					commonmoreObjects.add(commonObject);
				}
				manager.refreshMore(commonmoreObjects);
				// Closes the loading dialog only after both the view refresh and the more-refresh.
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj is the error info that loadData attached to LOADFAIL.
				ShowErrorDialog dialog = new ShowErrorDialog(getActivity(), ""
						+ msg.obj.toString());
				break;
			// Binds a ShopListAdapter straight to lvContent and puts the banner in as a list
			// header, instead of going through the style manager.
			case RESUME:
				pAdapter = new ShopListAdapter(getActivity(),
						postResults.getResult(new ArrayList<ShopObject>()));
				loopView = new ADViewFlowTopAdv(getActivity(), 150);
				lvContent.removeHeaderView(loopView.getPageView());
				lvContent.addHeaderView(loopView.getPageView());
				if (headList.size() > 0) {
					loopView.setDataAndShow(new ADLoopPageData() {
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (ShopObject object : headList) {
								Advertising advertising = new Advertising();
								advertising.setId(object.getID());
								advertising
										.setImgUrl(HttpConnectionContent.getImageUrlString(object
												.getImg()));
								advertising.setName(object.getTopic());
								advertisings.add(advertising);
							}
							if (advertisings.size() > 0) {
								loopView.show();
							}
							return advertisings;
						}
					});
					loopView.setSelectInterface(new selectAvdOnClcik());
				} else {
					loopView.hide();
				}
				lvContent.setAdapter(pAdapter);
				// A total that is not a multiple of PAGE_SIZE means the last page came back short,
				// so the footer is hidden. If PAGE_SIZE were 10, 23 items would hide it and 20
				// would keep it.
				if (postResults
						.getResult(new ArrayList<ShopObject>()).size()
						% HttpConnectionContent.PAGE_SIZE != 0) {
					mPullToRefreshView.hideFooterView(true);
					mPullToRefreshView.mFooterView
							.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.hideFooterView(false);
					mPullToRefreshView.mFooterView
							.setVisibility(View.VISIBLE);
				}
				LoadDialogUtil.cancel(alertDialog);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_newproduct_more, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("newproduct", "!!!onActivityCreated");

		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), this.getView());
		initView();
		if (postResults == null) {
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		} else {
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("newproduct", "!!!onStart");
	}

	/**
	 * Clearing postResults makes the next loadData start again at offset zero.
	 */
	public void reset() {
		postResults = null;
		pAdapter = null;
	}

	/**
	 * Reads the saved list style, then lets the manager build its views inside this.view, with
	 * this fragment as both refresh listeners.
	 */
	private void initView() {
		// 获取单页的列表的样式
		DateSharedPreferences dsf = new DateSharedPreferences(getActivity());
		MenuType menuType = new MenuType();
		int type = menuType
				.getListStyle(dsf.getNEWMOREPRODUCTSTYLE()); // 自定义的样式
		manager = new CustomListStyleManager(type, getActivity());
		manager.initView(this.view, this, this);
		// 给listView绑定点击事件
		manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {
			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
			}
		});
	}

	/**
	 * The row position can outlast the data after a refresh, so a null list or an index past its
	 * end does nothing.
	 */
	private void jumpDetail(ListCommonObject object) {
		HttpResultObject<List<ShopObject>> current = postResults;
		if (current == null) {
			return;
		}
		List<ShopObject> currentList = current.getResult(new ArrayList<ShopObject>());
		if (object.getPosition() >= currentList.size()) {
			return;
		}
		ShopObject cobject = currentList.get(
				object.getPosition());
		jumpToDetail(cobject);
	}

	/**
	 * Passes the selected menu's style and id along with the item id to ShopDetailActivity.
	 */
	private void jumpToDetail(ShopObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ShopDetailActivity.class);
		intent.putExtra(TYPENAME, selectMenuObject.getStyle());
		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID, object.getID());
		getActivity().startActivity(intent);
	}

	/**
	 * @param selectMenuObject
	 *            传进来的分类数据
	 */
	public void setSelectMenuObject(MenuObject selectMenuObject) {
		ShopLastActivity.selectMenuObject = selectMenuObject;
	}

	/**
	 * The new page's offset is the current list size. A pull-down refresh clears postResults
	 * first, so it starts at zero; a pull-up keeps the list, so it continues.
	 */
	private void loadData() {
		Thread thread = new Thread() {
			public void run() {
				// After a reset, an empty result is seeded so that size() is 0 and the request
				// starts at the first item.
				if (postResults == null) {
					postResults = new HttpResultObject<List<ShopObject>>();
					List<ShopObject> results = new ArrayList<ShopObject>();
					postResults.setResult(results);
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					// The offset is the number of items already held; with 20 loaded, the request
					// asks for items from 20 onward.
					ShopModel productModel = new ShopModel(
							selectMenuObject.getMenu_id(), postResults
									.getResult(new ArrayList<ShopObject>()).size(),
							selectMenuObject.getSize());// 从当前数据个数开始加载
					HttpResultObject<List<ShopObject>> resultObject = productModel
							.getResultFromHttp();
					// On success, the new page is appended to the old list. The new result object
					// is kept for its metadata, but it gets the combined list.
					if (resultObject.isConnection()) {						
						List<ShopObject> temProductObjects = postResults
								.getResult(new ArrayList<ShopObject>());
						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<ShopObject>()));
						postResults = resultObject;
						postResults.setResult(temProductObjects);
						// Series data is fetched only when nothing is cached yet.
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = new SeriesTable(
									selectMenuObject.getMenu_id()).get();
						}
						headList = productModel.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						// When the network request fails, the database is read at the same offset.
						// LOADFAIL carries the network error info, not the database's.
						HttpResultObject<List<ShopObject>> results = productModel.getResultFormDB();
						List<ShopObject> temProductObjects = postResults
								.getResult(new ArrayList<ShopObject>());
						temProductObjects.addAll(results
								.getResult(new ArrayList<ShopObject>()));
						postResults = results;
						postResults.setResult(temProductObjects);
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = new SeriesTable(
									selectMenuObject.getMenu_id()).get();
						}
						headList = productModel.getHeadList();
						if (results.isConnection()) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
						}						
					}
				} else { // 当没有网络连接时
					// 当前的数据个数
					ShopModel productModel = new ShopModel(
							selectMenuObject.getMenu_id(), postResults
									.getResult(new ArrayList<ShopObject>()).size(),
							selectSeriesId.toString());
					HttpResultObject<List<ShopObject>> results = productModel
							.getResultFormDB();					
					List<ShopObject> temProductObjects = postResults
							.getResult(new ArrayList<ShopObject>());
					temProductObjects.addAll(results
							.getResult(new ArrayList<ShopObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);
					if (seriesObjects == null || seriesObjects.size() <= 0) {
						seriesObjects = new SeriesTable(
								selectMenuObject.getMenu_id()).get();
					}
					headList=productModel.getHeadList();
					// The database result's isConnection flag decides between showing rows and
					// showing the error dialog.
					if (results.isConnection()) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, results.getErrorInfo()).sendToTarget();
					}					
				}				
			}
		};
		thread.start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		postResults = null;
		this.loadData();// 下拉刷新
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		this.loadData(); // 当点击底部的时候
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			selectSeriesId = data.getStringExtra("cid");
			postResults = null;
			this.loadData();
		}
		if (resultCode == 2) {
			postResults = null;
			this.loadData();
		}
	}

	/**
	 * Matches a tapped banner entry to the head item with the same id and opens its detail; only
	 * the first match is used.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {
		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			for (ShopObject tObject : headList) {
				if (object.getId().equals(tObject.getID())) {
					jumpToDetail(tObject);
					break;
				}
			}
		}

	}

	/**
	 * Treats the adapter item as an Integer index into the accumulated postResults list.
	 */
	class selectProductItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView,
				int position, long id) {
			int postion = (Integer) parent.getAdapter().getItem(position);
			ShopObject object = postResults
					.getResult(new ArrayList<ShopObject>()).get(postion);
			jumpToDetail(object);
		}
	}

}
