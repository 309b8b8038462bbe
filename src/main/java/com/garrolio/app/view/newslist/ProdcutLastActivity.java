/*
 * Shows a paged product list inside a fragment, with a rotating banner of head products above it.
 * loadData runs on a background thread. It fetches the next page from the server, or from the
 * local database when the request fails or there is no network, appends that page to the static
 * postResults, and posts a message to handler. The handler then rebuilds the list rows and the
 * banner on the main thread. A header pull or an activity result sets resetRequested so the next
 * load starts from an empty list, while a footer pull appends another page. Item and banner clicks
 * open ProductDetailActivity, and both loading and navigation read selectMenuObject, so
 * setSelectMenuObject must be called first.
 */
package com.garrolio.app.view.newslist;

import android.annotation.SuppressLint;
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
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductListAdapter;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

public class ProdcutLastActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

    /**
     * Read by the RESUME branch of handler to show or hide the load-more footer according to
     * whether the last page was full.
     */
    public static PullToRefreshView mPullToRefreshView;
	
	public static int parentid = 0;
	
	/**
	 * Message codes for handler: LOADSUSSECE rebuilds rows and banner, LOADFAIL shows an error
	 * dialog, RESUME attaches a ProductListAdapter and banner header directly to lvContent.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	
	/**
	 * Filled from SeriesTable by the loader thread only while null or empty, so after the first
	 * load it is kept for the life of the process.
	 */
	public static List<SeriesObject> seriesObjects;
	
	private static ListView lvContent;
	private static List<ProductObject> headList;
	private static ADViewFlowTopAdv loopView;
 	
	public static final String TYPENAME = "typename";
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID="itemID";
	
	/**
	 * Series id passed to ProductModel on the no-network path; it is replaced by the "cid" extra
	 * when onActivityResult receives result code 1.
	 */
	private static String selectSeriesId = "0";
	
	private CustomListStyleManager manager;
	private View view;
	
	private LGproductMenuUtil lgproductMenuUtil;
		
	private static ProductListAdapter pAdapter;
		
	/**
	 * Holds every product loaded so far across pages; its size is the offset for the next request,
	 * and row positions index into it. Being static, it outlives a recreated fragment.
	 */
	private static HttpResultObject<List<ProductObject>> postResults ;

	/**
	 * Written on the main thread and read by the loader thread, so volatile makes the write
	 * visible. LOAD_LOCK serialises loads so that two pulls cannot interleave their appends to
	 * postResults.
	 */
	private static volatile boolean resetRequested = false;
	private static final Object LOAD_LOCK = new Object();

	private static MenuObject selectMenuObject;
	private AlertDialog alertDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		view = inflater.inflate(R.layout.activity_newproduct_more, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("newproduct","!!!onActivityCreated");
		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		initView();
		// Both branches show a loading dialog and start a load; handler cancels the dialog on
		// success or failure.
		if(postResults==null){
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}else{
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.e("newproduct","!!!onStart");
	}

	/**
	 * Makes the next load discard the accumulated list and start again from offset zero.
	 */
	public void reset(){
		resetRequested = true;
		pAdapter = null;
	}

	/**
	 * Picks the list style from the stored preference, lets the manager build the views with this
	 * fragment as header and footer refresh listener, and routes row clicks to jumpDetail.
	 */
	private void initView(){
		DateSharedPreferences dsf = new DateSharedPreferences(getActivity());
		int type = new MenuType().getListStyle(dsf.getNEWMOREPRODUCTSTYLE());
		manager = new CustomListStyleManager(type, getActivity());
		manager.initView(view, this, this);
		manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {
			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
			}
		});
	}
	
	private void jumpDetail(ListCommonObject object) {
		// The position is the index i given to the row when handler built it, so it maps straight
		// back into postResults.
		ProductObject cobject=postResults.getResult(new ArrayList<ProductObject>()).get(object.getPosition());
		jumpToDetail(cobject);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				    //更新列表样式
				List<ProductObject> results = postResults.getResult(new ArrayList<ProductObject>());
				List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
				// Each row carries its index as position, so a click can find its ProductObject;
				// price is set separately from the other fields.
				for (int i = 0;i<results.size();i++) {
					ListCommonObject  commonObject = new ListCommonObject();
					ProductObject customObject = results.get(i);
					commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(), i);
					commonObject.setPrice(customObject.getPrice());
					commonObjects.add(commonObject);
				}
				manager.refreshView(commonObjects);
				
					//更新轮播图
				loopView = new ADViewFlowTopAdv(getActivity(),150);
				// Clearing the top layout before adding the new banner keeps exactly one banner
				// after repeated loads.
				manager.topViewLayout.removeAllViews();
				manager.topViewLayout.addView(loopView.getPageView());
				// The banner is shown only when the head list has items; otherwise it is hidden
				// and its layout collapsed with GONE.
				if(headList!=null&&headList.size()>0){
					System.out.println("advsList.size() >0");
					// Converts each head product into an Advertising with the same id, a full
					// image URL and the topic as its name.
					loopView.setDataAndShow(new ADLoopPageData(){
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (ProductObject object : headList) {
								Advertising advertising = new Advertising();
								advertising.setId(object.getID());
								advertising.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
								advertising.setName(object.getTopic());
								advertisings.add(advertising);
							}
							if (advertisings.size() > 0) {
								loopView.show();

							}
							return advertisings;
						}
					});
					// Banner clicks are matched back to head products by id in selectAvdOnClcik.
					loopView.setSelectInterface(new selectAvdOnClcik());
					manager.topViewLayout.setVisibility(View.VISIBLE);
				}else{
					loopView.hide();
					manager.topViewLayout.setVisibility(View.GONE);
				}
				
				
  				//更新更多
				List<ProductObject> resultmores = postResults.getResult(new ArrayList<ProductObject>());
				// A second row list is built from the same results and handed to
				// manager.refreshMore.
				List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();
				for (int i = 0;i<results.size();i++) {
					ListCommonObject  commonObject = new ListCommonObject();
					ProductObject customObject = resultmores.get(i);
					commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(), i);
					commonObject.setPrice(customObject.getPrice());
					commonmoreObjects.add(commonObject);
				}
				manager.refreshMore(commonmoreObjects);
				
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(getActivity(),msg.obj.toString()+"");
				break;
			// Builds a ProductListAdapter over the full result list and puts a fresh banner in the
			// list header.
			case RESUME:
				//当更多样式为列表时
					pAdapter = new ProductListAdapter(getActivity(), postResults.getResult(new ArrayList<ProductObject>()));
					loopView = new ADViewFlowTopAdv(getActivity(),150);
					// The header is removed before it is added, so it is not attached twice.
					lvContent.removeHeaderView(loopView.getPageView());
					lvContent.addHeaderView(loopView.getPageView());
					
					
					if(headList.size() >0){
						loopView.setDataAndShow(new ADLoopPageData(){
							@Override
							public List<Advertising> loopPageData() {
								// 初始化顶部广告
								List<Advertising> advertisings = new ArrayList<Advertising>();
								for (ProductObject object : headList) {
									Advertising advertising = new Advertising();
									advertising.setId(object.getID());
									advertising.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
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
					}else{
						loopView.hide();
					}
					lvContent.setAdapter(pAdapter);
					
					
					// A count that is not a multiple of PAGE_SIZE means the last page was short.
					// If PAGE_SIZE were 10, 25 items give remainder 5 and the footer is hidden,
					// while 30 give 0 and it stays.
					if(postResults.getResult(new ArrayList<ProductObject>()).size()%HttpConnectionContent.PAGE_SIZE!=0){
						//隐藏
						mPullToRefreshView.hideFooterView(true);
						mPullToRefreshView.mFooterView.setVisibility(View.GONE);
					}else{
						mPullToRefreshView.hideFooterView(false);
						mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
					}
					LoadDialogUtil.cancel(alertDialog);
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * 点击跳转到详细页面
	 * @param object
	 */
	private void jumpToDetail(ProductObject object) {
		// Passes the menu style, the menu id and the product id as extras; selectMenuObject must
		// be non-null here.
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		intent.putExtra(TYPENAME, selectMenuObject.getStyle());
		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID, object.getID());
		getActivity().startActivity(intent);
	}
	
	
	/**
	 * Writes a static field, so the value is shared by every instance of this fragment.
	 */
	public void setSelectMenuObject(MenuObject selectMenuObject) {
		this.selectMenuObject = selectMenuObject;
	}
	/**
	 * 在后台线程加载产品数据
	 */
	private void loadData(){
		// Each call starts a new thread, and the lock below makes concurrent calls run one after
		// another.
		Thread thread = new Thread(){
			@Override
			public void run() {
				synchronized (LOAD_LOCK) {
				// Resetting swaps in an empty result, so the request offset becomes zero and no
				// earlier items are kept.
				if (postResults == null || resetRequested) {
					resetRequested = false;
					postResults = new HttpResultObject<List<ProductObject>>();
					postResults.setResult(new ArrayList<ProductObject>());
				}
				// Online, the request uses the menu's own size; offline, selectSeriesId is passed
				// instead.
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					//有网络时
					ProductModel productModel = new ProductModel(selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<ProductObject>()).size(),selectMenuObject.getSize());
					//http请求获取数据
					HttpResultObject<List<ProductObject>> resultObject = productModel.getResultFromHttp();
						// 判断是否连接成功
					if (resultObject.isConnection()) {
						// Copies the items already held, appends the new page, and then adopts the
						// response object so its status reflects the latest request. For example,
						// 20 held plus 10 fetched give a list of 30.
						List<ProductObject> temProductObjects =new ArrayList<ProductObject>(postResults.getResult(new ArrayList<ProductObject>())); ;
							temProductObjects.addAll(resultObject.getResult(new ArrayList<ProductObject>()));
							postResults = resultObject;
							postResults.setResult(temProductObjects);
						//获取对应的子菜单列表
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = new SeriesTable(
									selectMenuObject.getMenu_id()).get();
						}
						//当前类型的列表
						headList = productModel.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						//因为服务器没有连接成功所以取得本地数据
						HttpResultObject<List<ProductObject>> results = productModel.getResultFormDB();
						// When the server call fails, the page comes from the database instead and
						// is merged the same way.
						List<ProductObject> temProductObjects =new ArrayList<ProductObject>(postResults.getResult(new ArrayList<ProductObject>())); 
						temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
						postResults = results;
						postResults.setResult(temProductObjects);
						//获取对应的子菜单列表
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = new SeriesTable(
									selectMenuObject.getMenu_id()).get();
						}
						//当前类型的列表
						headList = productModel.getHeadList();
						
						// The database result's own connection flag decides whether the list
						// refreshes or an error is shown.
						if(results.isConnection()){
							//刷新列表
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						}else{
							handler.obtainMessage(LOADFAIL,resultObject.getErrorInfo()).sendToTarget();
						}
					}
				} else {
					//这里是本地数据加载与上面刷新刷新样式可能有点不同。需要注意
					ProductModel productModel = new ProductModel(selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<ProductObject>()).size(),
							selectSeriesId.toString());
					//本地当前所有的数据
					HttpResultObject<List<ProductObject>> results = productModel.getResultFormDB();
					// Same merge as the online path: existing items first, then the database page.
					List<ProductObject> temProductObjects =new ArrayList<ProductObject>(postResults.getResult(new ArrayList<ProductObject>())); ;
					temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);
					//获取对应的子菜单列表
					if (seriesObjects == null || seriesObjects.size() <= 0) {
						seriesObjects = new SeriesTable(
								selectMenuObject.getMenu_id()).get();
					}
					//当前类型的列表
					headList = productModel.getHeadList();
					// A success flag on the database result triggers a normal refresh; otherwise
					// its error info goes to the error dialog.
					if(results.isConnection()){
						//刷新列表
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}else{
						handler.obtainMessage(LOADFAIL,results.getErrorInfo()).sendToTarget();
					}

				}
							
				
				
			}
			}
		};
		thread.start();
	}
	

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull reloads from scratch, while a footer pull keeps the list and fetches the
		// next offset.
		resetRequested = true;
		loadData();		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadData();
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result code 1 also selects a new series from the "cid" extra; codes 1 and 2 both reload
		// from an empty list.
		if(resultCode==1){
			selectSeriesId = data.getStringExtra("cid");
			resetRequested = true;
			loadData();
		}
		
		if(resultCode==2){
			resetRequested = true;
			loadData();
		}
	}
	
	/**
	 * Reads the adapter item at the clicked row as an Integer and uses it as an index into
	 * postResults.
	 */
	class selectProductItemClick implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			int postion = (Integer) arg0.getAdapter().getItem(arg2);
			ProductObject object = postResults.getResult(new ArrayList<ProductObject>()).get(postion);
			jumpToDetail(object);		
		}	
	}
	
	
	/**
	 * Opens the first head product whose id equals the banner item's id; if none matches, nothing
	 * happens.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface{
		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			for(ProductObject tObject:headList){
				if(object.getId().equals(tObject.getID())){
					jumpToDetail(tObject);
					break;
				}
			}
		}
	}
}
