/*
 * A Fragment that shows a paged list of news items for the selected menu, with a series filter bar
 * and a looping banner of head items above the list. onActivityCreated restores cached results for
 * the menu id from static maps, builds the list through CustomListStyleManager, shows a loading
 * dialog and calls loadData. loadData runs a background thread that fetches the next page from the
 * network, or from the local database when needed, and appends it to postResults. It then posts a
 * message to handler, which on the main thread rebuilds the rows, banner and nav bar, caches the
 * results and closes the dialog. isRun is set in loadData and cleared in handleMessage, so only
 * one load runs at a time, and setSelectMenuObject must be called before the fragment's activity
 * is created.
 */
package com.garrolio.app.view.news;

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
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Head items for the current menu. The field is static so it outlives the fragment instance,
	 * and it is read by the banner callbacks and selectAvdOnClcik.
	 */
	private static List<NewsObject> headList;
	/**
	 * Accumulated list results keyed by menu id, stored on each successful load and read back in
	 * onActivityCreated.
	 */
	private static Map<String, HttpResultObject<List<NewsObject>>> postMaps ;
	/**
	 * Head lists keyed by menu id, kept alongside postMaps.
	 */
	private static Map<String, List<NewsObject>> headMaps ;
	
	/**
	 * Every page loaded so far for the current filter. Its size is the offset passed to NewsModel,
	 * so setting it to null makes the next load start from the first page.
	 */
	private HttpResultObject<List<NewsObject>> postResults ;
	/**
	 * Set by loadData and cleared only when handler receives a message, and each path through the
	 * load thread posts one.
	 */
	private boolean isRun = false;	//后台加载进行中
	/**
	 * Values of Message.what posted from the load thread and switched on in handler.
	 */
	private final static int LOADSUSSECE = 0;
	private final static int LOADFAIL = 1;
	private final static int RESUME = 2;
	
	/**
	 * Static and dereferenced in onActivityCreated, initView and loadData, so it must be set
	 * through setSelectMenuObject first.
	 */
	private static MenuObject selectMenuObject = null;
	// 加载类别列表
	private static ListView lvContent;
	private AlertDialog alertDialog;
	private static NewsListAdapter pAdapter ;
	private ADViewFlowTopAdv loopView;
	/**
	 * Built when a series is tapped, only to check whether that series has child menus.
	 */
	private LGproductMenuUtil lgproductMenuUtil;



	/**
	 * Extra keys that jumpToDetail puts on the detail Intent.
	 */
	public final static String MENU_ID = "menuID";
	public final static String TYPENAME = "typename";
	public final static String ITEM_ID = "itemID";
	/**
	 * Series of the current menu, loaded once from SeriesTable when null or empty. Nav index
	 * checkId maps to element checkId-1, because entry 0 is the "全部" item.
	 */
	public static List<SeriesObject> seriesObjects ;
	/**
	 * Numeric form of the tapped series ID, passed to LGproductMenuUtil and LGProductMenu.
	 */
	public static int parentid = 0;
	
	//模块切换View 
	private View view ;
	
	//当前选中的子菜单ID，"0"表示全部
	private static String selectSeriesId = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Kept so initView can hand the inflated layout to the list style manager.
		 view = inflater.inflate(R.layout.activity_news, container, false);
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("custom", "!!!onActivityCreated");

		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(),getView());
		if(postMaps == null){
			postMaps = new HashMap<String, HttpResultObject<List<NewsObject>>>();
		}
		if(headMaps == null){
			headMaps = new HashMap<String, List<NewsObject>>();
		}
		
		//滚动条数据
		headList = headMaps.get(selectMenuObject.getMenu_id());
		postResults = postMaps.get(selectMenuObject.getMenu_id());

		initView();
		
		if (postResults == null) {
			// The dialog stays up until handler cancels it after the load finishes.
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}else{
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}

	}
	
	public void onStart(){
		super.onStart();
		Log.e("custom", "!!!onStart");
	}
	

	/**
	 * 重新加载时候清空缓存数据
	 */
	public void reset(){
		// With postResults null, the next loadData starts again from offset 0.
		postResults = null;
		pAdapter = null;
		 lvContent = null;
		
	}

private  CustomListStyleManager manager;
	private PullToRefreshView mPullToRefreshView;
	private void initView(){

		// The menu's style picks the list style type, which decides the layout the manager builds.
		int type = new MenuType().getListStyle(selectMenuObject.getStyle());
		
		manager = new CustomListStyleManager(type,getActivity());
		// This fragment serves as both the footer and the header refresh listener.
		manager.initView(view, this, this);
		manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {
			
			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
			}
		});

	}
	
	/*
	 * 分流跳转详细
	 */
	private void jumpDetail(ListCommonObject object){
				// The row position indexes postResults directly. This holds because handler gives
				// each row its loop index i as its position.
				NewsObject cobject = postResults.getResult(new ArrayList<NewsObject>(0)).get(object.getPosition());
				jumpToDetail(cobject);

	}

	/**
	 * 调整详细界面
	 * @param object
	 */
	private void jumpToDetail(NewsObject object){
				
		Intent intent = new Intent();
		intent.setClass(getActivity(), NewsDetailActivity.class);
		// The detail screen receives the menu id, the style and the tapped item's ID.
		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(TYPENAME, selectMenuObject.getStyle());
		intent.putExtra(ITEM_ID, object.getID());
		getActivity().startActivity(intent);

	}
	
	/**
	 * 初始化气泡菜单
	 */
	private void initNavView(){

		List<String> serieStrings = new ArrayList<String>();
		// Entry 0 stands for all series (selectSeriesId "0"). For example, checkId 2 selects
		// seriesObjects.get(1).
		serieStrings.add("全部");
		for (SeriesObject object : seriesObjects) {
			serieStrings.add(object.getName());
		}
		
		//获取实例
		final ADNavView navView = new ADNavView(getActivity());
		
		if(serieStrings.size() != 0){
			navView.initView(serieStrings);
		}
		//设置点击事件
		navView.setSelectOnClick(new ADNavSelectOnClick() {
			
			@Override
			public void select(String title,int checkId) {
				// Taps are ignored while a load runs, because loadData would drop the request
				// after the list had already been cleared.
				if (isRun) {
					return;
				}
				boolean flag = true;
				// Tapping "全部" while already unfiltered does nothing; otherwise the filter
				// switches back to "0".
				if(checkId == 0){
					if(selectSeriesId.equals("0")){
						return;
					}
					selectSeriesId = "0";
					
				}else{
					// flag becomes false when the same series is tapped again, and the reload is
					// then skipped unless the series has children.
					if(selectSeriesId.equals(seriesObjects.get(checkId-1).getID())){
						flag = false;
					}
					selectSeriesId = seriesObjects.get(checkId-1).getID();
					String mainTitle = seriesObjects.get(checkId-1).getName();
					
					// The series ID must be numeric, or Integer.valueOf throws
					// NumberFormatException.
					parentid = Integer.valueOf(selectSeriesId);
					lgproductMenuUtil = new LGproductMenuUtil(parentid,"article");
					boolean hasChild = true;
					if(lgproductMenuUtil.listAll.size()<=0){
						hasChild=false;
					}
					// A series with child menus opens LGProductMenu with request code 1 instead of
					// loading. The choice comes back through onActivityResult.
					if(hasChild){
						Intent intentNew = new Intent();
						intentNew.putExtra("parentid", parentid);
						intentNew.setClass(getActivity(),LGProductMenu.class);
						intentNew.putExtra("mainTitle", mainTitle);
						intentNew.putExtra("menutyle", "article");
						startActivityForResult(intentNew, 1);
						return;
					}else{
						if(!flag){
							return;
						}
					}
					
				}
				// Clear the accumulated results so the new filter loads from offset 0, and blank
				// the list and banner while it loads.
				postResults = null;
				// 重新显示下拉listView
				manager.refreshView(new ArrayList<ListCommonObject>());

				loopView.hide();
				alertDialog = new LoadDialogUtil(getActivity()).showDialog();
				// 获取数据
				loadData();
				
			}
		});
	}
	
	/**
	 * 设置菜单
	 * @param selectMenuObject
	 */
	public void setSelectMenuObject(MenuObject selectMenuObject) {
		NewsActivity.selectMenuObject = selectMenuObject;
	}
	
	/**
	 * loadData
	 */
	private void loadData() {
		// Only one load at a time; calls made while one is running are dropped without queuing.
		if (isRun) {
			return;
		}
		isRun = true;
		Thread thread = new Thread() {

			@Override
			public void run() {

				// On a first or reset load, start from an empty list so the page offset is 0.
				if (postResults == null) {
					postResults = new HttpResultObject<List<NewsObject>>();
					postResults.setResult(new ArrayList<NewsObject>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {

					
					// The offset is the count already loaded, so each call asks for the next page.
					// For example, after 20 items the request starts at 20.
					NewsModel productModel = new NewsModel(
							selectMenuObject.getMenu_id(), postResults.getResult(new ArrayList<NewsObject>(0)).size(),selectSeriesId);

					// 请求网络数据
					HttpResultObject<List<NewsObject>> resultObject = productModel
							.getResultFromHttp();


					if (resultObject.isConnection()) {

						// Append the new page to the items already held, then adopt resultObject's
						// status but keep the merged list.
						List<NewsObject> temProductObjects = postResults
								.getResult(new ArrayList<NewsObject>(0));
						temProductObjects.addAll(resultObject.getResult(new ArrayList<NewsObject>(0)));
						postResults = resultObject;
						postResults.setResult(temProductObjects);
						
						
						// Series are fetched only once, while none are loaded.
						if(seriesObjects == null ||	seriesObjects.size() <= 0){
							seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
						}
						headList = productModel.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();

					} else {
						
						// The network request failed, so fall back to the database. The DB
						// result's connection flag decides success, but a failure reports the
						// network error info.
						HttpResultObject<List<NewsObject>> results = productModel.getResultFormDB();

						// 获取数据 成功后直接调用父类方法开启界面 失败提示内容
						List<NewsObject> temProductObjects = postResults.getResult(new ArrayList<NewsObject>(0));
						temProductObjects.addAll(results.getResult(new ArrayList<NewsObject>(0)));
						postResults = results;
						postResults.setResult(temProductObjects);			
						if(seriesObjects == null ||	seriesObjects.size() <= 0){
							seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
						}
						headList = productModel.getHeadList();
						if (results.isConnection()) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo()).sendToTarget();
						}
						
						
					}

				} else {
					// No network: use only the database, and report its own error info on failure.
					NewsModel productModel = new NewsModel(
							selectMenuObject.getMenu_id(), postResults.getResult(new ArrayList<NewsObject>(0)).size(),selectSeriesId);
					// 首先获取本地数据库数据
					HttpResultObject<List<NewsObject>> results = productModel.getResultFormDB();

					// 获取数据 成功后直接调用父类方法开启界面 失败提示内容
					List<NewsObject> temProductObjects = postResults.getResult(new ArrayList<NewsObject>(0));
					temProductObjects.addAll(results.getResult(new ArrayList<NewsObject>(0)));
					postResults = results;
					postResults.setResult(temProductObjects);
					if(seriesObjects == null ||	seriesObjects.size() <= 0){
						seriesObjects = new SeriesTable(selectMenuObject.getMenu_id()).get();
					}
					headList = productModel.getHeadList();

					if (results.isConnection()) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL,
								results.getErrorInfo()).sendToTarget();
					}
				}

			}
		};
		thread.start();
	}

	
	
	/**
	 * 处理消息 消息来源同步加载和异步加载
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared before the detach check, so a later load can still start after the fragment
			// was detached.
			isRun = false;
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case LOADSUSSECE:

				// Turn each result into a display row whose position is its index, which
				// jumpDetail later uses to find the item.
				List<NewsObject> results = postResults.getResult(new ArrayList<NewsObject>(0));
				
					List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
					for(int i=0;i<results.size();i++){
						ListCommonObject commonObject = new ListCommonObject();
						NewsObject customObject = results.get(i);
						commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(), i);
						commonObjects.add(commonObject);
					}


					// loopView is assigned further down in this branch, so the nav bar is built
					// only on the first successful load of this fragment instance.
					if(seriesObjects != null){
						if(loopView == null){
							initNavView();
						}
					}
				
				// 显示下拉listView
				
					manager.refreshView(commonObjects);

				
					
						// Each successful load replaces the top area's contents with a new banner
						// view.
						loopView= new ADViewFlowTopAdv(getActivity(),150);
						manager.topViewLayout.removeAllViews();
						manager.topViewLayout.addView(loopView.getPageView());
					
					
					// 添加滚动条图片
					if (headList != null && headList.size() > 0) {
						System.out.println("advsList.size() >0");

						// The data callback also calls show once it has produced at least one
						// page.
						loopView.setDataAndShow(new ADLoopPageData() {

							@Override
							public List<Advertising> loopPageData() {

								List<Advertising> advertisings = new ArrayList<Advertising>();

								for (NewsObject headObject : headList) {
									Advertising advertising = new Advertising();
									advertising.setId(headObject.getID());
									advertising.setImgUrl(HttpConnectionContent
											.getImageUrlString(headObject
													.getImg()));
									advertising.setName(headObject.getTopic());
									advertisings.add(advertising);
								}
								if (advertisings.size() > 0) {
									loopView.show();
								}
								return advertisings;
							}

						});

						// 设置点击事件
						loopView.setSelectInterface(new selectAvdOnClcik());
						manager.topViewLayout.setVisibility(View.VISIBLE);

					} else {
						loopView.hide();
						manager.topViewLayout.setVisibility(View.GONE);
					}
					
					//如果为空不做保存
					if(postResults!=null){
						postMaps.put(selectMenuObject.getMenu_id(), postResults);
					}
					
					if(headList!=null){
						headMaps.put(selectMenuObject.getMenu_id(), headList);
					}
					// A second set of rows is built from the same results for the manager's
					// refreshMore.
					List<NewsObject> resultmores = postResults
							.getResult(new ArrayList<NewsObject>(0));
					List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();
					for(int i=0;i<results.size();i++){
						ListCommonObject commonObject = new ListCommonObject();
						NewsObject customObject = resultmores.get(i);
						commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(), i);
						commonmoreObjects.add(commonObject);
					}
					manager.refreshMore(commonmoreObjects);

					headMaps.put(selectMenuObject.getMenu_id(), headList);

					// Dismisses the dialog that was shown before loadData was called.
					LoadDialogUtil.cancel(alertDialog);

					break;

			// 加载失败
			case LOADFAIL:
				// Close the loading dialog and show the error info carried in msg.obj.
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(getActivity(), ""
						+ msg.obj.toString());
				break;

			case RESUME:

					pAdapter = new NewsListAdapter(getActivity(),
							postResults
									.getResult(new ArrayList<NewsObject>(0)));

					loopView= new ADViewFlowTopAdv(getActivity(),150);
						lvContent.removeHeaderView(loopView.getPageView());
						lvContent.addHeaderView(loopView.getPageView());
					
					if (headList.size() > 0) {
						loopView.setDataAndShow(new ADLoopPageData() {

							@Override
							public List<Advertising> loopPageData() {
								List<Advertising> advertisings = new ArrayList<Advertising>();
								for (NewsObject headObject : headList) {
									Advertising advertising = new Advertising();
									advertising.setId(headObject.getID());
									advertising.setImgUrl(HttpConnectionContent
											.getImageUrlString(headObject
													.getImg()));
									advertising.setName(headObject.getTopic());
									advertisings.add(advertising);
								}
								if (advertisings.size() > 0) {
									loopView.show();
								}
								return advertisings;
							}
						});

						// 设置点击事件
						loopView.setSelectInterface(new selectAvdOnClcik());

					}else{
						loopView.hide();
					}

					lvContent.setAdapter(pAdapter);
					// A total that is not a multiple of PAGE_SIZE means the last page came back
					// partial, so the load-more footer is hidden. With a PAGE_SIZE of 10, for
					// example, 25 items hide it and 30 show it.
					if ((postResults.getResult(new ArrayList<NewsObject>(0))
							.size() % HttpConnectionContent.PAGE_SIZE) != 0) {
						//关闭刷新
						mPullToRefreshView.hideFooterView(true);
						mPullToRefreshView.mFooterView.setVisibility(View.GONE);
					} else {
						//开启刷新
						mPullToRefreshView.hideFooterView(false);
						mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
					}
					
					initNavView();
					LoadDialogUtil.cancel(alertDialog);
				break;
			}

		};
	};
	
	/**
	 * 点击滚动图片事件
	 * 
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			// 获取选择的轮询记录id
			for (NewsObject tObject : headList) {
				// Match the tapped banner page to a head item by ID and open the first match.
				if (object.getId().equals(tObject.getID())) {
					jumpToDetail(tObject);
					break;
				}
			}
		}
	}
	
	
	/*
	 * 列表项点击事件处理
	 */
	class selectProductItemClick implements AdapterView.OnItemClickListener {


		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The adapter's item is cast to Integer and used as an index into postResults.
			int postion = (Integer) arg0.getAdapter().getItem(arg2);

			NewsObject object = postResults
					.getResult(new ArrayList<NewsObject>(0)).get(postion);
			
			jumpToDetail(object);
		}

	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down clears the results and reloads from the first page. It is skipped during a
		// load so the results are not cleared mid-load.
		if (isRun) {
			return;
		}
		postResults = null;
		loadData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling up loads the next page, appended after the items already held.
		loadData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 carries the child category chosen in LGProductMenu as "cid", which becomes the
		// filter. Result 2 reloads with the current filter, and both start from the first page.
		if(resultCode==1){
			String newSelect = data.getStringExtra("cid");
			
			String selectCid =newSelect;
			selectSeriesId = selectCid;
			
			postResults = null;
			loadData();
		}
		if(resultCode==2){
			postResults = null;
			loadData();
		}
		
		
	}
	
	
}
