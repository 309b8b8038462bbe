/*
 * Shows a product list with pull-to-refresh, an optional looping banner of featured products above
 * it, and series tabs that filter the list. Loading runs on a background thread in loadData, which
 * stores products, banner items and series in static fields and then posts a message to the
 * handler, which builds the list rows and the banner. Because the results, the selected series and
 * the menu object are static, they are shared by every instance. Setting postResults to null
 * before loadData forces a fresh list, while leaving it set lets the offline path append to it.
 * setSelectMenuObject must be called before any load or detail jump, since both dereference
 * selectMenuObject.
 */
package com.garrolio.app.view.newproduct;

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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.liststyle.CustomListStyleManager;
import com.garrolio.app.view.liststyle.ListCommonObject;
import com.garrolio.app.view.product.LGProductMenu;
import com.garrolio.app.view.product.LGproductMenuUtil;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductListAdapter;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

public class NewProductFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	/**
	 * Intent extra keys used when opening ProductDetailActivity: the menu style, the menu id and
	 * the product id.
	 */
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";
	public static final String TYPENAME = "typename";

	/**
	 * What codes for handler messages: LOADSUSSECE after a successful fetch, LOADFAIL with the
	 * error info in obj, and RESUME to rebuild the ListView adapter from the cached results.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;

	/**
	 * Featured products returned by the last load; they feed the top banner and are searched when
	 * a banner item is clicked.
	 */
	private static List<ProductObject> headList;

	/**
	 * 产品的结果
	 */
	private static HttpResultObject<List<ProductObject>> postResults;
	/**
	 * Holds the same list instance that the list rows were built from, so a row's position indexes
	 * it directly.
	 */
	private List<ProductObject> shownObjects;// 列表当前显示的商品
	private static ProductListAdapter pAdapter;
	private static ADViewFlowTopAdv loopView;
	private static ListView lvContent;
	public static PullToRefreshView mPullToRefreshView;
	private static MenuObject selectMenuObject;

	private LGproductMenuUtil lgproductMenuUtil;

	/**
	 * Numeric id of the last series picked in the tabs, used to look up its child menus; a
	 * selectSeriesId of "0" means all series.
	 */
	public static int parentid = 0;
	private static String selectSeriesId = "0";

	private AlertDialog alertDialog;
	private CustomListStyleManager manager;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_product_list, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("productlist", "!!!onActivityCreated");
		// Built only for its constructor's effects; the instance is not kept.
		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		initView();
		// Both branches show a loading dialog and call loadData. postResults is not cleared here,
		// so a static result list left by an earlier instance becomes the starting point.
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
		Log.e("productlist", "!!!onStart");
	}

	/**
	 * Clears the shared results and adapter so the next loadData begins from an empty list instead
	 * of appending.
	 */
	public void reset() {
		postResults = null;
		pAdapter = null;
	}

	private void initView() {
		manager = new CustomListStyleManager(1,getActivity());
		// The fragment is passed as both refresh listeners, so pulls reach onHeaderRefresh and
		// onFooterRefresh.
		manager.initView(view, this, this);

		manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {

			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
			}
		});

	}


	private void jumpDetail(ListCommonObject object) {
		// The row's position is the index i set in the handler while building rows from the list
		// now held in shownObjects, so it maps back to the same product.
		ProductObject cobject = shownObjects.get(object.getPosition());
		jumpToDetail(cobject);
	}
	

	/**
	 * 跳转
	 * 
	 * @param object
	 */
	private void jumpToDetail(ProductObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		// selectMenuObject must already be set; the menu id extra comes from stored preferences
		// rather than from it.
		intent.putExtra(TYPENAME, selectMenuObject.getStyle());
		intent.putExtra(MENU_ID,
				new DateSharedPreferences(getActivity())
						.getNEWPRODUCTMENUID());
		intent.putExtra(ITEM_ID, object.getID());
		getActivity().startActivity(intent);
	}


	private void initNavView() {
		// Tab 0 is the fixed all-series entry, and navSeries holds only top-level series (cid "0")
		// in tab order, so tab k maps to navSeries.get(k - 1). For example, series A (cid 0), B
		// (cid 5) and C (cid 0) give tabs [all, A, C], and tab 2 selects C.
		List<String> serieStrings = new ArrayList<String>();
		serieStrings.add("全部");
		final List<SeriesObject> navSeries = new ArrayList<SeriesObject>();
		for(SeriesObject object:seriesObjects){
			if(object.getCid().equals("0")){
				serieStrings.add(object.getName());
				navSeries.add(object);
			}
		}
		ADNavView navView = new ADNavView(getActivity());
		navView.initView(serieStrings);
		navView.setSelectOnClick(new ADNavSelectOnClick() {
			@Override
			public void select(String title, int checkId) {
				boolean flag = true;
				// Choosing all when it is already active does nothing; otherwise the filter is
				// reset and the list reloads below.
				if (checkId == 0) {
					if(selectSeriesId.equals("0")){
						return ;
					}
					selectSeriesId = "0";
				} else {
					// flag records that the same series was tapped again, which skips the reload
					// unless the series has child menus.
					if(selectSeriesId.equals(navSeries.get(checkId-1).getID())){
						flag = false;
					}
					selectSeriesId = navSeries.get(checkId-1).getID();
					String mainTitle = navSeries.get(checkId-1).getName();
				
					// Integer.valueOf throws NumberFormatException if the series id is not
					// numeric.
					parentid = Integer.valueOf(selectSeriesId);

					lgproductMenuUtil = new LGproductMenuUtil(parentid,"product");
					boolean hasChild = lgproductMenuUtil.listAll.size() > 0 ? true
							: false;

					// A series with child menus opens LGProductMenu instead of reloading; the
					// chosen child comes back through onActivityResult.
					if (hasChild) {
						Intent intentNew = new Intent();
						intentNew.putExtra("parentid", parentid);
						intentNew.setClass(getActivity(), LGProductMenu.class);
						intentNew.putExtra("menutyle", "product");
						intentNew.putExtra("mainTitle", mainTitle);
						startActivityForResult(intentNew, 1);
						return;
					}
					if(!flag){
						return ;
					}
				}
				// Clearing postResults makes loadData fetch a fresh list; the rows and banner are
				// emptied first so stale products don't show during loading.
				postResults = null;
				manager.refreshView(new ArrayList<ListCommonObject>());
				loopView.hide();
				alertDialog = new LoadDialogUtil(getActivity()).showDialog();
				loadData();
			}
		});
	}

	/**
	 * Runs on the looper of the thread that created the fragment and turns the static results
	 * written by loadData's thread into views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The fragment may be detached by the time the background load finishes, and without
			// an activity the views and dialogs cannot be built.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {

			case LOADSUSSECE:
				List<ProductObject> results = (List<ProductObject>) postResults
						.getResult(new ArrayList<ProductObject>());
				shownObjects = results;
				List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
				for (int i = 0; i < results.size(); i++) {
					ListCommonObject commonObject = new ListCommonObject();
					ProductObject customObject = results.get(i);
					commonObject.setObject(customObject.getID(),
							customObject.getTopic(),
							customObject.getSubtitle(),
							customObject.getImg(), i);
					// Products without a price get the fixed label 面议 instead.
					if (!ADUtil.isNull(customObject.getPrice())) {
						commonObject.setPrice(customObject.getPrice());
					} else {
						commonObject.setPrice("面议");
					}
					commonObjects.add(commonObject);
				}
			
				manager.refreshView(commonObjects);
				// A new banner view replaces whatever was in the top layout, so repeated loads
				// don't stack banners.
				loopView = new ADViewFlowTopAdv(getActivity(), 150);
				manager.topViewLayout.removeAllViews();
				manager.topViewLayout.addView(loopView.getPageView());
				// The banner and its layout are shown only when the last load returned featured
				// products; otherwise both are hidden.
				if (headList != null && headList.size() > 0) {
					System.out.println("advsList.size() >0");
					loopView.setDataAndShow(new ADLoopPageData() {

						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();

							for (ProductObject object : headList) {
								Advertising advertising = new Advertising();
								advertising.setId(object.getID());
								advertising.setImgUrl(HttpConnectionContent
										.getImageUrlString(object.getImg()));
								advertising.setName(object.getTopic());
								advertisings.add(advertising);
							}

							// The banner is made visible only once at least one advertising item
							// has been built.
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
				/**
				 * 加载更多
				 */
				List<ProductObject> resultmores = (List<ProductObject>) postResults
						.getResult(new ArrayList<ProductObject>());
				// A second row list is built the same way from postResults and passed to
				// refreshMore after refreshView.
				List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();

				for (int i = 0; i < results.size(); i++) {
					ListCommonObject commonObject = new ListCommonObject();
					ProductObject customObject = resultmores.get(i);
					commonObject.setObject(customObject.getID(),
							customObject.getTopic(),
							customObject.getSubtitle(),
							customObject.getImg(), i);
					if (!ADUtil.isNull(customObject.getPrice())) {
						commonObject.setPrice(customObject.getPrice());
					} else {
						commonObject.setPrice("面议");
					}
					commonmoreObjects.add(commonObject);
				}

				manager.refreshMore(commonmoreObjects);

				LoadDialogUtil.cancel(alertDialog);

				break;

			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// obj carries the error info attached by loadData.
				new ShowErrorDialog(getActivity(), "" + msg.obj.toString());
				break;
			case RESUME:
				// Rebuilds the ListView adapter and header banner from the cached static results
				// without fetching.
				pAdapter = new ProductListAdapter(getActivity(),
						postResults
								.getResult(new ArrayList<ProductObject>()));

				loopView = new ADViewFlowTopAdv(getActivity(), 150);

				// Removing the header before adding it keeps the banner view from being added to
				// the list twice.
				lvContent.removeHeaderView(loopView.getPageView());
				lvContent.addHeaderView(loopView.getPageView());

				if (headList.size() > 0) {
					loopView.setDataAndShow(new ADLoopPageData() {
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (ProductObject object : headList) {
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
					loopView.setSelectInterface(new selectAvdOnClcik());
				} else {
					loopView.hide();
				}
				lvContent.setAdapter(pAdapter);
				// A count that is not a multiple of PAGE_SIZE means the last page came back short,
				// so the footer loader is hidden. With a page size of 10, 25 items leave remainder
				// 5 and hide it, while 30 leave 0 and keep it.
				if ((postResults.getResult(new ArrayList<ProductObject>()).size()) % HttpConnectionContent.PAGE_SIZE != 0) {
					mPullToRefreshView.hideFooterView(true);
					mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.hideFooterView(false);
					mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
				}
				LoadDialogUtil.cancel(alertDialog);
				break;
			}

		}
	};

	public void setSelectMenuObject(MenuObject selectMenuObject) {
		NewProductFragment.selectMenuObject = selectMenuObject;
	}
	public static List<SeriesObject> seriesObjects;
	/**
	 * Fetches on a new thread and reports through handler. With network it passes "999" as the
	 * product count for the selected series and replaces the list on success; without network it
	 * passes the current item count and appends.
	 */
	private void loadData() {
		Thread thread = new Thread() {
			public void run() {
				// A null postResults means start over, so an empty list is created for the append
				// paths to build on.
				if (postResults == null) {
					postResults = new HttpResultObject<List<ProductObject>>();
					postResults.setResult(new ArrayList<ProductObject>());
				}

				//如果有网络就从服务器获取数据
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					ProductModel productModel = new ProductModel(
							selectMenuObject.getMenu_id(),
							selectSeriesId,//商品种类
							"999"); 					//商品数量

					HttpResultObject<List<ProductObject>> resultObject = productModel
							.getResultMore();

					// On success the fetched items are copied into a new list, which replaces the
					// old results entirely.
					if (resultObject.isConnection()) {
						List<ProductObject> temProductObjects = new ArrayList<ProductObject>();
						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<ProductObject>()));
						postResults = resultObject;
						postResults.setResult(temProductObjects);
                       
						
						
						// Series are fetched only while the static list is null or empty, then
						// reused by the tabs.
						if(seriesObjects == null || seriesObjects.size()<=0){
							seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
						}

						headList = productModel.getHeadList();
						
						handler.obtainMessage(LOADSUSSECE).sendToTarget();

					} else {
						// The request is repeated once. If the retry connects, the list starts
						// fresh; otherwise its items are appended to the existing results.
						HttpResultObject<List<ProductObject>> results = productModel
								.getResultMore();
						List<ProductObject> temProductObjects = results.isConnection() ? new ArrayList<ProductObject>()
								: postResults.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(results
								.getResult(new ArrayList<ProductObject>()));
						postResults = results;
						postResults.setResult(temProductObjects);
						
						if(seriesObjects == null || seriesObjects.size()<=0){
							seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
						}

						headList = productModel.getHeadList();

						// A failure reports the error info of the first attempt, not of the retry.
						if (results.isConnection()) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo()).sendToTarget();
					}
				} else {
					// Without network the model gets the current item count, so its results are
					// appended after the items already held.
					ProductModel productModel = new ProductModel(
							 selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<ProductObject>()).size(),
							selectSeriesId.toString());
					HttpResultObject<List<ProductObject>> results = productModel
							.getResultMore();
					List<ProductObject> temProductObjects = postResults
							.getResult(new ArrayList<ProductObject>());
					temProductObjects.addAll(results
							.getResult(new ArrayList<ProductObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);
					
					if(seriesObjects == null || seriesObjects.size()<=0){
						seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
					}

					headList = productModel.getHeadList();

					if (results.isConnection()) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else
						handler.obtainMessage(LOADFAIL,
								results.getErrorInfo()).sendToTarget();
				}

			}
		};
		thread.start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down starts from an empty list.
		postResults = null;
		loadData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling up keeps postResults, so the offline path appends to it.
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode 1 carries a chosen child series in the cid extra, which becomes the filter;
		// resultCode 2 reloads the current series. The request code is not checked, and no loading
		// dialog is shown.
		if (resultCode == 1) {
			selectSeriesId = data.getStringExtra("cid");
			postResults = null;
			loadData();
		}

		if (resultCode == 2) {
			postResults = null;
			loadData();
		}
	}

	/**
	 * 头部选中
	 * 
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			// Matches the clicked banner item back to its featured product by id; the first match
			// opens the detail screen, and no match does nothing.
			for (ProductObject tObject : headList) {
				if (object.getId().equals(tObject.getID())) {
					jumpToDetail(tObject);
					break;
				}
			}
		}
	}

	class selectProductItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter item at the clicked position must be an Integer index into the current
			// result list; any other type fails the cast.
			int postion = (Integer) ((Adapter) parent.getAdapter())
					.getItem(position);

			ProductObject object = postResults.getResult(
					new ArrayList<ProductObject>()).get(postion);
			jumpToDetail(object);
		}
	}
}
