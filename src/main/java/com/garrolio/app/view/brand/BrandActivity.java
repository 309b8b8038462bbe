/*
 * Shows a paged list of brand items for one selected menu, with a series navigation bar and a
 * rotating banner above the list. loadData fetches the next page on a background thread through
 * BrandModel, from the network or else from the local database, and appends it to postResults. The
 * thread then posts a message to the handler, which builds the list rows and the banner on the
 * main thread and caches both per menu id in static maps. setSelectMenuObject must be called
 * before onActivityCreated, and the static fields are shared by every instance of this fragment.
 */
package com.garrolio.app.view.brand;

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
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.liststyle.CustomListStyleManager;
import com.garrolio.app.view.liststyle.ListCommonObject;
import com.garrolio.app.view.product.LGProductMenu;
import com.garrolio.app.view.product.LGproductMenuUtil;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both refresh listeners for the pull-to-refresh list. A header refresh reloads from
 * offset zero, and a footer refresh appends the next page.
 */
public class BrandActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener 
{

	/**
	 * Intent extra keys read by BrandDetailActivity; jumpToDetail fills them with the menu id and
	 * the clicked item id.
	 */
	public final static String MENU_ID="menuID";
	public final static String ITEM_ID="itemID";
     public static final String TYPENAME = "typename";
	private PullToRefreshView mPullToRefreshView;
	private AlertDialog alertDialog;

	/**
	 * Message codes sent from the load thread to handler, which switches on them.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	/**
	 * Only reset and the RESUME branch of handler touch these two static fields.
	 */
	private static ListView lvContent;
	private static BrandListAdapter pAdapter;

	// 通用的内容数据，表示需要在列表显示的内容，具体内容又广告和列表组成
	private static Map<String, HttpResultObject<List<BrandObject>>> postMaps;
	// 表示当前的列表数据
	private HttpResultObject<List<BrandObject>> postResults;
	// 广告需要的数据,如果有数据就显示否则就隐藏
	private static Map<String, List<BrandObject>> headMaps;
	// 系列数据
	public static List<SeriesObject> seriesObjects;
	/**
	 * Banner items from the last load, replaced on every load by BrandModel.getHeadList.
	 */
	private static List<BrandObject> headList;
	/**
	 * The numeric form of the chosen series id, passed to LGproductMenuUtil and to LGProductMenu.
	 */
	public static int parentid = 0;
	/**
	 * Static, so it outlives the instance; its menu id is the key for both caches and for every
	 * BrandModel query.
	 */
	private static MenuObject selectMenuObject;
	/**
	 * "0" stands for all series and is the value the nav bar's first entry selects; it is sent to
	 * BrandModel with each page request.
	 */
	private static String selectSeriesId = "0";
	private CustomListStyleManager manager;
	/**
	 * Stays null until the first successful load in this instance, and handler uses that null to
	 * build the nav bar only once.
	 */
	private ADViewFlowTopAdv loopView;// 设置广告
	private View view = null;
	/**
	 * Makes load threads run one at a time, so each thread reads the item count left by the thread
	 * before it as its page offset.
	 */
	private final Object loadLock = new Object();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Kept in a field because initView passes it to the list style manager.
		 view = inflater.inflate(R.layout.activity_brand, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		Log.e("custom", "!!!onActivityCreated");
		new ConfigSharedPreferences(getActivity());
		// 为当前的list加载背景以及其他
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		// The caches are static, so they are created once and survive fragment recreation.
		if(postMaps ==null){
			postMaps = new HashMap<String, HttpResultObject<List<BrandObject>>>();
		}
		if(headMaps ==null){
			headMaps = new HashMap<String, List<BrandObject>>();
		}
		// Throws if setSelectMenuObject was never called, since selectMenuObject is dereferenced
		// here.
		headList = headMaps.get(selectMenuObject.getMenu_id());
		postResults = postMaps.get(selectMenuObject.getMenu_id());
			initView();
			// With cached results the fetch offset is the cached item count, so the next page is
			// appended to the cached items.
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
		Log.e("custom", "!!!onStart");
	
	}

	/**
	 * After this call the next load starts at offset zero.
	 */
	public void reset(){
		postResults = null;
		pAdapter = null;
		lvContent = null;
	}

	/*
	 * 按菜单样式初始化列表视图
	 */
	private void initView() {
		// The menu's style picks the list layout, and the manager sends pull-to-refresh callbacks
		// back to this fragment.
		int type = new MenuType().getListStyle(selectMenuObject.getStyle());
		manager = new CustomListStyleManager(type, getActivity());
		manager.initView(view, this, this);
		manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {

			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
			}
		});
	}

	/**
	 * 跳转到详细页面
	 * 
	 * @param object
	 */
	private void jumpDetail(ListCommonObject object) {
		// Row positions equal indexes in postResults, because handler gives each row its loop
		// index i as its position.
		BrandObject cobject = postResults.getResult(new ArrayList<BrandObject>()).get(object.getPosition());
		jumpToDetail(cobject);
	}

	private void jumpToDetail(BrandObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BrandDetailActivity.class);
		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID, object.getID());
		getActivity().startActivity(intent);
	}

	/**
	 * 创建一个可以滑动的导航菜单View
	 */
	private void initNavView() {
		// Index 0 of the nav bar is the fixed all-series entry, and index i maps to
		// seriesObjects.get(i-1). For example, checkId 2 selects seriesObjects.get(1). handler
		// calls this only when seriesObjects is non-null.
		List<String> serieStrings = new ArrayList<String>();
		// 将第一个初始化为全部
		serieStrings.add("全部");
		// 再将真实的数据放入array中
		for(SeriesObject object:seriesObjects){
			serieStrings.add(object.getName());		
		}
		ADNavView navView = new ADNavView(getActivity());
		navView.initView(serieStrings);
		navView.setSelectOnClick(new ADNavSelectOnClick() {
			@Override
			public void select(String title, int checkId) {
				boolean hasChild = false;
				boolean flag = true;
				// Tapping the all entry while all series are already shown does nothing; otherwise
				// the series resets to "0" and the list reloads.
				if(checkId==0){
					if(selectSeriesId.equals("0")){
						return;
					}else{
						selectSeriesId = "0";
					}					
				}else{
					// A false flag means the same series was tapped again, so there is no reload
					// unless the series opens a submenu.
					if(selectSeriesId.equals(seriesObjects.get(checkId-1).getID())){
						flag = false;
					}
					//系列ID
					selectSeriesId = seriesObjects.get(checkId-1).getID();
					String mainTitle = seriesObjects.get(checkId-1).getName();
					//重置子菜单的ID
					parentid =Integer.valueOf(selectSeriesId);
					lgproductMenuUtil = new LGproductMenuUtil(parentid,"company");
					if(lgproductMenuUtil.listAll.size()>0){
						hasChild = true;
					}else{
						hasChild = false;
					}
					// A series with child menus opens LGProductMenu for a result under request
					// code 1 and returns without a reload; onActivityResult reloads once a choice
					// comes back.
					if(hasChild){
					  Intent intentNew = new Intent();
				      intentNew.putExtra("parentid",parentid);
				      intentNew.setClass(getActivity(),LGProductMenu.class);
				      intentNew.putExtra("menutyle", "company");
				      intentNew.putExtra("mainTitle", mainTitle);
				      //fragment中使用的start与activity中的不一样
                      startActivityForResult(intentNew, 1);
                      return;
					}else{
						if(!flag){
							return;
						}
					}
				}
				// A null postResults makes loadData start from offset zero; the list is emptied
				// and the banner hidden while the dialog is shown.
				postResults =null;
				manager.refreshView(new ArrayList<ListCommonObject>());
				loopView.hide();
				alertDialog = new LoadDialogUtil(getActivity()).showDialog();
				
				loadData();
				
			}
		});
	}

	//在当前activity中设置菜单
		private LGproductMenuUtil lgproductMenuUtil;
		
		public void setSelectMenuObject(MenuObject selectMenuObject) {
			BrandActivity.selectMenuObject = selectMenuObject;
		}
	
	/**
	 * Runs on the thread that created the fragment, which is the main thread. Messages that arrive
	 * after the fragment has left its activity are dropped.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case LOADSUSSECE:
				
				
				// Each row carries the item id, the topic as both of its text fields, the image
				// and the list index as position.
				if (postResults == null) {
					break;
				}
				List<BrandObject> results = postResults.getResult(new ArrayList<BrandObject>());
				List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
				for(int i=0; i<results.size();i++){
					ListCommonObject commonObject = new ListCommonObject();
					BrandObject customObject = results.get(i);
					commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getTopic(),customObject.getImg(),  i);
					commonObjects.add(commonObject);
				}
				
				//每次返回都需要添加菜单
				if((seriesObjects!=null)&&(loopView ==null)){
					initNavView();
				}
				manager.refreshView(commonObjects);
			
				// 加载完数据之后需要重新设置loopview
				loopView = new ADViewFlowTopAdv(getActivity(),150);
				
				manager.topViewLayout.removeAllViews();
				manager.topViewLayout.addView(loopView.getPageView());
				if (headList != null && headList.size() > 0) {
					System.out.println("advsList.size() >0");
					// Banner entries are built from headList when the banner asks for them, with
					// image URLs resolved through HttpConnectionContent.getImageUrlString.
					loopView.setDataAndShow(new ADLoopPageData() {

						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (BrandObject object : headList) {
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
					// 为广告设置点击事件
					loopView.setSelectInterface(new selectAvdOnClcik());
					manager.topViewLayout.setVisibility(View.VISIBLE);
				}else{
					loopView.hide();
					manager.topViewLayout.setVisibility(View.GONE);
				}
				// The cache lets a recreated fragment for the same menu find its earlier items and
				// banner.
				if (postResults != null) {
					postMaps.put(selectMenuObject.getMenu_id(), postResults);
				}

				if(headList!=null){
					headMaps.put(selectMenuObject.getMenu_id(), headList);
				}
				
				//刷新底部列表点击跟多
				List<BrandObject> resultmores = postResults.getResult(new ArrayList<BrandObject>());
				List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();
				for(int i=0; i<results.size();i++){
					ListCommonObject commonObject = new ListCommonObject();
					BrandObject customObject = resultmores.get(i);
					commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getTopic(),customObject.getImg(),  i);
					commonmoreObjects.add(commonObject);
				}
				manager.refreshMore(commonmoreObjects);				 
				headMaps.put(selectMenuObject.getMenu_id(), headList);
				// Dismisses the dialog that was opened before loadData was called.
				LoadDialogUtil.cancel(alertDialog);
				break;
			// On failure only the dialog is dismissed, and the list keeps what it showed before.
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				break;
			
			case RESUME:
				// Builds a plain ListView adapter over the full result list and puts the banner in
				// as the list's header view.
				pAdapter = new BrandListAdapter(
						getActivity(),
						postResults.getResult(new ArrayList<BrandObject>()));

				loopView = new ADViewFlowTopAdv(getActivity(),150);
				lvContent.removeHeaderView(loopView.getPageView());
				lvContent.addHeaderView(loopView.getPageView());
				if (headList.size() > 0) {
					loopView.setDataAndShow(new ADLoopPageData() {

						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (BrandObject object : headList) {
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
					// 为广告设置点击事件
					loopView.setSelectInterface(new selectAvdOnClcik());
				}else{
					loopView.hide();
				}		
				lvContent.setAdapter(pAdapter);
				//当获取到的数据刚好满页的时候，显示下拉列表
				if(postResults.getResult(new ArrayList<BrandObject>()).size()%HttpConnectionContent.PAGE_SIZE!=0){
					mPullToRefreshView.hideFooterView(true);
					mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				}else{
					mPullToRefreshView.hideFooterView(false);
					mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
				}
				//每次返回都需要添加菜单
				initNavView();
				LoadDialogUtil.cancel(alertDialog);
				break;
                
			default:
				
				break;
			}
		};
	};

	/**
	 * 从网络或者本地数据库获取数据然后显示到列表上
	 */
	private void loadData() {
		// Runs the fetch off the main thread and reports back only through handler messages.
		Thread thread = new Thread() {
			public void run() {
				
				synchronized (loadLock) {
				// A snapshot of postResults; when it is null, a fresh empty result gives an offset
				// of zero.
				HttpResultObject<List<BrandObject>> current = postResults;
				if (current == null) {
					current = new HttpResultObject<List<BrandObject>>();
					current
							.setResult(new ArrayList<BrandObject>());
					postResults = current;
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					// BrandModel is given the menu id, the number of items already loaded as
					// offset, and the series id.
					BrandModel productModel = new BrandModel(
							selectMenuObject.getMenu_id(),
							current.getResult(
									new ArrayList<BrandObject>()).size(), selectSeriesId);
					HttpResultObject<List<BrandObject>> resultObject = productModel
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						List<BrandObject> temProductObjects = current
								.getResult(new ArrayList<BrandObject>());
						// The new page is appended to the items already held, and the combined
						// list is stored in the returned result.
						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<BrandObject>()));
						resultObject.setResult(temProductObjects);
						// If postResults changed during the fetch, as a header refresh or a series
						// change does, this result is stale and is dropped without a message.
						if (postResults != current) {
							return;
						}
						postResults = resultObject;
						// 获取系列数据
						if((seriesObjects==null) || (seriesObjects.size()<=0)){
						   seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
						}
						headList = productModel
								.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						// When the HTTP request fails, the same page is read from the database
						// instead. It counts as success only if that result reports a connection.
						HttpResultObject<List<BrandObject>> results = productModel
								.getResultFormDB();
						List<BrandObject> temProductObjects = current
								.getResult(new ArrayList<BrandObject>());
						temProductObjects.addAll(results
								.getResult(new ArrayList<BrandObject>()));
						results.setResult(temProductObjects);
						if (postResults != current) {
							return;
						}
						postResults = results;
						// 获取系列数据
						if((seriesObjects==null) || (seriesObjects.size()<=0)){
							   seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
						}
						headList = productModel
								.getHeadList();
						if (results.isConnection()) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
						
						
						
					}
				
				} else {
					// With no network, only the database is read, and the same stale-result check
					// applies.
					BrandModel productModel = new BrandModel(
							selectMenuObject.getMenu_id(),
							current.getResult(
									new ArrayList<BrandObject>()).size(), selectSeriesId);
					HttpResultObject<List<BrandObject>> results = productModel
							.getResultFormDB();
					List<BrandObject> temProductObjects = current
							.getResult(new ArrayList<BrandObject>());
					temProductObjects.addAll(results
							.getResult(new ArrayList<BrandObject>()));
					results.setResult(temProductObjects);
					if (postResults != current) {
						return;
					}
					postResults = results;
					// 获取系列数据
					if((seriesObjects==null) || (seriesObjects.size()<=0)){
					   seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
					}
					headList = productModel
							.getHeadList();
					if (results.isConnection()) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL).sendToTarget();
						
					}
										
				}
				}
			}
		};
		thread.start();
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing the results makes the reload replace the list from offset zero.
		postResults = null;
		loadData();
	}

	/*
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The results are kept, so the offset is the current item count and the next page is
		// appended.
		loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. Result code 1 carries the chosen series id under "cid"
        // and result code 2 reloads the current series, both from offset zero.
        if (resultCode == 1){
        //根据分类和系列的查询
      	  selectSeriesId = data.getStringExtra("cid");
      	  postResults = null;
      	  loadData();
        }
        if(resultCode == 2){
        	postResults = null;
        	loadData();
        }
	}
	// 点击广告事件
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			for (BrandObject tObject : headList) {
				if (object.getId().equals(tObject.getID())) {
					jumpToDetail(tObject);
					break;
				}
			}
		}

	}

	
	
	/**
	 * Expects the adapter's getItem to return an Integer, which is used as an index into
	 * postResults; any other type throws ClassCastException.
	 */
	class selectProductItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			int postion = (Integer) arg0.getAdapter().getItem(arg2);
			BrandObject object = postResults
					.getResult(new ArrayList<BrandObject>()).get(postion);
			jumpToDetail(object);
	
		}
	}

}
