/*
 * Shows a paged product list for the selected menu. Data loads on a background thread and is
 * merged into a static accumulator. The thread then posts a message to a handler on the UI side,
 * which rebuilds the list, the series navigation bar and the top carousel. Results, carousel
 * items, series and the current filter are static, so they outlive one fragment instance.
 * setSelectMenuObject must be called before the fragment is created, because loadData always reads
 * the selected menu.
 */
package com.garrolio.app.view.product;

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
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener ,PullToRefreshView.OnHeaderRefreshListener{

	/**
	 * Message codes read by handler: LOADSUSSECE (0), LOADFAIL (1) and RESUME (2).
	 */
	private static final int LOADSUSSECE = 0;

	private static final int LOADFAIL = 1;

	public static final String TYPENAME = "typename";
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";
	private static ListView lvContent;
	private static ProductListAdapter pAdapter;
	/**
	 * Products accumulated across pages. When this is null, the next loadData starts again at
	 * offset zero with an empty list.
	 */
	private static HttpResultObject<List<ProductObject>> postResults;

	private View view;
	/**
	 * Products shown in the top carousel, taken from the latest ProductModel.
	 */
	private static List<ProductObject> headList;
	private static ADViewFlowTopAdv loopView;
	/**
	 * Set from the numeric ID of the chosen series and passed to LGproductMenuUtil and
	 * LGProductMenu as the parent.
	 */
	public static int parentid = 0;
	private  AlertDialog alertDialog;
private ConfigSharedPreferences cSP;
	// 列表样式对象
	private CustomListStyleManager manager;

	public static List<SeriesObject> seriesObjects;
	/**
	 * Series filter sent to ProductModel. "0" is the first navigation entry, which selects every
	 * series.
	 */
	private static String selectSeriesId = "0";

	private static MenuObject selectMenuObject;
	public static PullToRefreshView mPullToRefreshView;
	 private LGproductMenuUtil lgproductMenuUtil;
	private static final int RESUME = 2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so that initView can hand the inflated layout to the list style manager.
		view = inflater.inflate(R.layout.activity_product, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		Log.e("product", "!!!onActivityCreated");
		cSP = new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		this.initView();
		// Both branches show the dialog and load. Because postResults is static and not cleared
		// here, results left by an earlier instance make this load append the next page rather
		// than start again.
		if (postResults == null) {
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}else{
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}
		
	}

	@Override
	public void onStart(){
		super.onStart();
		Log.e("product", "!!!onStart");
	}
	/**
	 * Clears the static accumulator so that the next load starts from offset zero.
	 */
	public void reset(){
		postResults = null;
		pAdapter = null;
	}
	private void initView() {
		DateSharedPreferences dsf = new DateSharedPreferences(getActivity());
		// 品牌隐藏时使用本地保存的列表样式，否则使用菜单的样式
		int type = 0;
		if(cSP.getBRANDSHOW().equals("unshow"))
			type = new MenuType().getListStyle(dsf.getNEWMOREPRODUCTSTYLE());
		else
			type = new MenuType().getListStyle(selectMenuObject.getStyle());
		
		manager = new CustomListStyleManager(type, getActivity());
		// This fragment is passed as both the footer and the header refresh listener.
		manager.initView(view, this,this);
		manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {

			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
			}
		});
	}

	/**
	 * getPosition is the index i given to each row in handler. It indexes straight into the
	 * accumulated list, so that list must still match what is displayed.
	 */
	private void jumpDetail(ListCommonObject object) {
		ProductObject cobject = postResults.getResult(
				new ArrayList<ProductObject>()).get(object.getPosition());
		jumpToDetail(cobject);
	}

	/**
	 * The detail screen receives the menu style, the menu ID and the product ID under the public
	 * key constants.
	 */
	private void jumpToDetail(ProductObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(),
				ProductDetailActivity.class);
		intent.putExtra(TYPENAME, selectMenuObject.getStyle());
		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID, object.getID());
		
		getActivity().startActivity(intent);
	}
	// 初始化导航菜单
		private void initNavView() {
			// Entry 0 is the fixed first label. Only series whose cid is "0" get an entry, so nav
			// index n maps to navSeries.get(n - 1).
			List<String> serieStrings = new ArrayList<String>();
			serieStrings.add("全部");
			final List<SeriesObject> navSeries = new ArrayList<SeriesObject>();
			for (SeriesObject object : seriesObjects) {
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
					
					// flag becomes false when the series being tapped is already the selected one.
					boolean flag = true;
					if (checkId == 0) {
						if(selectSeriesId.equals("0")){
							return;
						}
						selectSeriesId = "0";
					} else {
						// Example: with checkId 2, the series is navSeries.get(1), and its ID
						// becomes the new filter.
						if(selectSeriesId.equals(navSeries.get(checkId - 1).getID()))
						{
							flag = false;
						}
						selectSeriesId = navSeries.get(checkId - 1).getID();
						String mainTitle = navSeries.get(checkId - 1).getName();
						// Integer.valueOf throws NumberFormatException if the series ID is not
						// numeric.
						parentid = Integer.valueOf(selectSeriesId);
						lgproductMenuUtil = new LGproductMenuUtil(parentid, "product");
						// If the series has sub-menus, LGProductMenu opens with request code 1 and
						// this method returns without reloading. onActivityResult performs the
						// reload when the sub-menu returns.
						boolean hasChild = lgproductMenuUtil.listAll.size()>0?true:false;
						if(hasChild){
							Intent intentNew = new Intent();
							intentNew.putExtra("parentid", parentid);
							intentNew.setClass(getActivity(), LGProductMenu.class);
							intentNew.putExtra("menutyle", "product");
							intentNew.putExtra("mainTitle", mainTitle);
							startActivityForResult(intentNew, 1);
							return;	
						}
						else if(flag == false){
							return;
						}
						
					}
					// A new filter restarts from offset zero. The list is emptied and the carousel
					// hidden until the handler redraws them.
					postResults = null;
					manager.refreshView(new ArrayList<ListCommonObject>());
					loopView.hide();
					alertDialog = new LoadDialogUtil(getActivity()).showDialog();
					loadData();
				}
			});

		}

		public void setSelectMenuObject(MenuObject selectMenuObject) {
			ProductActivity.selectMenuObject = selectMenuObject;
		}
	
		
		/**
		 * Each call starts a new thread. The page offset is the current accumulated size: with 20
		 * products held, ProductModel is asked for items from offset 20. When online, HTTP is
		 * tried first and the database is the fallback; when offline, only the database is used.
		 */
		private void loadData(){
			Thread thread = new Thread() {

				@Override
				public void run() {
					if (postResults == null) { 
						postResults = new HttpResultObject<List<ProductObject>>();
						postResults.setResult(new ArrayList<ProductObject>());
					}
					if (CheckNet.checkNetWorkInfo(getActivity())) {
						ProductModel productModel = new ProductModel(
								selectMenuObject.getMenu_id(),
								postResults.getResult(
										new ArrayList<ProductObject>()).size(),
								selectSeriesId);
						HttpResultObject<List<ProductObject>> resultObject = productModel
								.getResultFromHttp();
						if (resultObject.isConnection()) {
							List<ProductObject> temProductObjects = postResults
									.getResult(new ArrayList<ProductObject>());
							temProductObjects.addAll(resultObject
									.getResult(new ArrayList<ProductObject>()));
							// Takes the newest result object but keeps the merged list in it. Any
							// other fields therefore come from the latest response.
							postResults = resultObject;
							postResults.setResult(temProductObjects);
							
							// The series table is fetched only while the static list is null or
							// empty, so later pages reuse it.
							if (seriesObjects == null || seriesObjects.size() <= 0)
								seriesObjects = new SeriesTable(
										selectMenuObject.getMenu_id()).get();
							headList = productModel.getHeadList();
							handler.obtainMessage(LOADSUSSECE)
									.sendToTarget();
						} else {
							HttpResultObject<List<ProductObject>> results = productModel
									.getResultFormDB();
							List<ProductObject> temProductObjects = postResults
									.getResult(new ArrayList<ProductObject>());
							temProductObjects.addAll(results
									.getResult(new ArrayList<ProductObject>()));
							postResults = results;
							postResults.setResult(temProductObjects);
							
							if (seriesObjects == null || seriesObjects.size() <= 0)
								seriesObjects = new SeriesTable(
										selectMenuObject.getMenu_id()).get();
							headList = productModel.getHeadList();
							// Success is judged by the database result. On failure, the error text
							// sent is the one from the HTTP attempt, not from the database.
							if (results.isConnection()) {
								handler.obtainMessage(LOADSUSSECE).sendToTarget();
							} else {
								handler.obtainMessage(LOADFAIL,
										resultObject.getErrorInfo()).sendToTarget();
							}
						}
					} else {
						ProductModel productModel = new ProductModel(
								selectMenuObject.getMenu_id(),
								postResults.getResult(
										new ArrayList<ProductObject>()).size(),
										selectSeriesId.toString());
						HttpResultObject<List<ProductObject>> results = productModel
								.getResultFormDB();
						List<ProductObject> temProductObjects = postResults
								.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(results
								.getResult(new ArrayList<ProductObject>()));
						postResults = results;
						postResults.setResult(temProductObjects);							
						// In the offline path the error info comes from the database result
						// itself.
						if (seriesObjects == null || seriesObjects.size() <= 0)
							seriesObjects = new SeriesTable(
									 selectMenuObject.getMenu_id()).get();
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
			thread.start();
			}
		
		
		
		/**
		 * Uses the no-argument Handler constructor, so messages run on the looper of the thread
		 * that creates the fragment.
		 */
		Handler handler = new Handler() {
		
			
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after the fragment is detached are dropped.
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				case LOADFAIL:
					LoadDialogUtil.cancel(alertDialog);
					new ShowErrorDialog(getActivity(),""+msg.obj.toString());
					break;
					
				case LOADSUSSECE:
					List<ProductObject> results = postResults.getResult(new ArrayList<ProductObject>());
					List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
					// Each product becomes a row carrying its list index. jumpDetail relies on
					// that index to find the product again.
					for (int i = 0; i < results.size(); i++) {
						ListCommonObject commonObject = new ListCommonObject();
						
						ProductObject customObject = results.get(i);
						commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(), i);
						commonObject.setPrice(customObject.getPrice());
						commonObjects.add(commonObject);
					}
					
						// The navigation bar is rebuilt after every successful load because series
						// may have been fetched for the first time.
						initNavView();
					
					
					manager.refreshView(commonObjects);
					
					loopView = new ADViewFlowTopAdv(getActivity(), 150);
					
					// The carousel container is emptied before the new carousel is added, so
					// repeated loads do not stack copies.
					manager.topViewLayout.removeAllViews();
					manager.topViewLayout.addView(loopView.getPageView());
					
			// The carousel and its container are shown only when head items exist; otherwise both
			// are hidden.
			if(headList != null && headList.size() > 0){
				System.out.println("advsList.size() >0");
				loopView.setDataAndShow(new ADLoopPageData() {
								
								@Override
								public List<Advertising> loopPageData() {								
									List<Advertising> advertisings = new ArrayList<Advertising>();
									
									for (ProductObject productObject : headList) {
										Advertising advertising = new Advertising();
										advertising.setId(productObject.getID());
										advertising.setImgUrl(HttpConnectionContent.getImageUrlString(productObject.getImg()));
										advertising.setName(productObject.getTopic());
										advertisings.add(advertising);
									}
									if(advertisings.size() >0){
										loopView.show();
									}
									return advertisings;
								}
							});
							loopView.setSelectInterface(new selectAvdOnClcik());
							manager.topViewLayout.setVisibility(View.VISIBLE);
						}else{
							loopView.hide();
							manager.topViewLayout.setVisibility(View.GONE);
						}
																
						List<ProductObject> resultmores = postResults.getResult(new ArrayList<ProductObject>());
						List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();
						// Builds a second row list from the same accumulated products, with the
						// same indexes, and hands it to refreshMore.
						for (int i = 0; i < results.size(); i++) {
							ListCommonObject commonObject = new ListCommonObject();
							
							ProductObject customObject = resultmores.get(i);
							commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(), i);
							commonObject.setPrice(customObject.getPrice());
							commonmoreObjects.add(commonObject);
						}
						manager.refreshMore(commonmoreObjects);
						LoadDialogUtil.cancel(alertDialog);
						break;	
						
				// Rebuilds the list through a ProductListAdapter on lvContent instead of the style
				// manager. The carousel is attached as a list header after removing any earlier
				// copy.
				case RESUME:
					pAdapter = new ProductListAdapter(getActivity(),
							postResults.getResult(new ArrayList<ProductObject>()));
					loopView = new ADViewFlowTopAdv(getActivity(), 150);
					lvContent.removeHeaderView(loopView.getPageView());
					lvContent.addHeaderView(loopView.getPageView());
					// headList is dereferenced here without the null check used in the success
					// case.
					if(headList.size() > 0){
						loopView.setDataAndShow(new ADLoopPageData() {
							
							@Override
							public List<Advertising> loopPageData() {
								List<Advertising> advertisings = new ArrayList<Advertising>();
								
								for (ProductObject productObject : headList) {
									Advertising advertising = new Advertising();
									advertising.setId(productObject.getID());
									advertising.setImgUrl(HttpConnectionContent.getImageUrlString(productObject.getImg()));
									advertising.setName(productObject.getTopic());
									advertisings.add(advertising);
								}
								if(advertisings.size() >0){
									loopView.show();
								}
								return advertisings;
							}
						});
						loopView.setSelectInterface(new selectAvdOnClcik());
					}else{
						loopView.hide();
					}															
					
					lvContent.setAdapter(pAdapter);
					// The footer stays available only when the count is an exact multiple of the
					// page size. With a page size of 10, 30 items keep "load more" visible, while
					// 25 hide it because the last page was partial.
					if (postResults.getResult(
							new ArrayList<ProductObject>()).size()
							% HttpConnectionContent.PAGE_SIZE != 0) {
						mPullToRefreshView.hideFooterView(true);
						mPullToRefreshView.mFooterView.setVisibility(View.GONE);		
					} else{
						mPullToRefreshView.hideFooterView(false);
						mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
					}
					initNavView();
					LoadDialogUtil.cancel(alertDialog);
					break;
				
				}
			}
		};
		


	/**
	 * Pull-down drops all accumulated results and reloads from offset zero. Unlike a series
	 * change, it shows no loading dialog.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		postResults = null;
		loadData();
		
	}

	/**
	 * Pull-up keeps postResults, so the next page is appended.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		loadData();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 comes back with the chosen "cid", which becomes the series filter; data
		// must be non-null in that case. Result code 2 reloads with the current filter. Both
		// restart from offset zero.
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

	/**
	 * A carousel tap finds the first head product with the same ID and opens its detail. It does
	 * nothing if no ID matches.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface{

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			for (ProductObject tObject : headList) {
				if(object.getId().equals(tObject.getID())){
					jumpToDetail(tObject);
					break;
				}
			}
		}
		
	}
	class selectProductItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The adapter item is expected to be an Integer position into the accumulated list.
			// Any other item type throws ClassCastException.
			int postion = (Integer)arg0.getAdapter().getItem(arg2);
			ProductObject object = postResults.getResult(new ArrayList<ProductObject>()).get(postion);
			jumpToDetail(object);
		}
		
	}
}
