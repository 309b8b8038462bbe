/*
 * Shows a product list for a selected menu with a banner of head items above it. Each page is
 * fetched on a background thread, and the results are passed as messages to a Handler created with
 * the fragment. Loaded rows, banner items, series and the selected series id live in static
 * fields, so they outlast the fragment and are shared by every instance. setSelectMenuObject must
 * be called before the fragment's activity is created, because loading reads the menu id and size
 * from it. Pulling the header or returning a result clears the list and reloads; pulling the
 * footer appends the next load.
 */
package com.garrolio.app.view.productlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
	public  final static String TYPENAME = "typename";
	public final static String MENU_ID="menuID";
	public final static String ITEM_ID="itemID";
	public static List<SeriesObject> seriesObjects;					//保存当前栏目的所有系列
	private static String selectSeriesId = "0";		//保存当前选择的系列
	public static PullToRefreshView mPullToRefreshView;
	private CustomListStyleManager manager;
	/**
	 * Holds the rows of every load so far plus the status of the latest load; null means the next
	 * load starts from an empty list.
	 */
	private static HttpResultObject<List<ProductObject>> postResults;
	/**
	 * Banner items, replaced on every load by the model's head list.
	 */
	private static List<ProductObject> headList;
	private static ListView lvContent;
	public static int parentid=0;
	private static MenuObject selectMenuObject;
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME=2;
	private View view;
	
	private static ProductListAdapter pAdapter;
	private static ADViewFlowTopAdv loopView;
	private AlertDialog alertDialog;
	private LGproductMenuUtil lgproductMenuUtil;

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
		//设置背景色
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		
		initView();
		

		// Both branches show a loading dialog and start a load; the handler cancels the dialog on
		// success or failure.
		if (postResults == null) {
			alertDialog = new LoadDialogUtil(
					getActivity()).showDialog();
			loadData();
		} else {
			alertDialog = new LoadDialogUtil(
					getActivity()).showDialog();
			loadData();
		}

	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e("newproduct", "!!!onStart");
	}
	
	/**
	 * Although written through this, both fields are static, so clearing them affects every
	 * instance and makes the next load start from an empty list.
	 */
	public void reset(){
		this.postResults=null;
		this.pAdapter=null;
	}
	
	private void initView(){
		DateSharedPreferences dsf=new DateSharedPreferences(getActivity());
		// The list layout is chosen from a stored style setting; manager then owns the list, the
		// pull-to-refresh callbacks and the top banner layout.
		int type=new MenuType().getListStyle(dsf.getNEWMOREPRODUCTSTYLE());
		manager = new CustomListStyleManager(type, getActivity());
		manager.initView(view,this,this);
		manager.setInterface(new  CustomListStyleManager.onItemCustomListClickListenerInterface() {
			
			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
			}
		});			
	}
	/*
	 * 跳转到详情
	 */
	private void jumpDetail(ListCommonObject object){
		// The position stored in each list item is its index in postResults, set when the handler
		// builds the list, so it maps straight back to the product.
		ProductObject cobject	=postResults.getResult(new ArrayList<ProductObject>()).get(object.getPosition());
		jumpToDetail(cobject);
	}
	
	private void jumpToDetail(ProductObject object){
		Intent intent = new Intent();
		intent.setClass(getActivity(),ProductDetailActivity.class);
		// Style, menu id and product ID travel as extras under the public key constants declared
		// above.
		intent.putExtra(TYPENAME,selectMenuObject.getStyle());
		intent.putExtra(MENU_ID,selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID,object.getID());
		getActivity().startActivity(intent);
	}
	
	
	
	public	void setSelectMenuObject(MenuObject menuObject){
		selectMenuObject=menuObject;
	}
	/**
	 * Runs the network or database fetch off the UI thread and reports only through handler
	 * messages, so views are only touched in handleMessage.
	 */
	private void loadData(){
		Thread thread=new Thread(){
			@Override
			public void run() {
				// After a header refresh postResults is null, so an empty list is started and the
				// row count handed to the model is 0.
				if(postResults==null){
					postResults=new HttpResultObject<List<ProductObject>>();
					postResults.setResult(new ArrayList<ProductObject>());
				}
				if(CheckNet.checkNetWorkInfo(getActivity())){
					// Passes the number of rows already held (0 on a fresh load) together with the
					// menu's size.
					ProductModel productModel=new ProductModel(selectMenuObject.getMenu_id(), postResults.getResult(new ArrayList<ProductObject>()).size(),selectMenuObject.getSize());
					HttpResultObject<List<ProductObject>>  resultObject=productModel.getResultFromHttp();
					if (resultObject.isConnection()) {
						List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
						// New rows are appended to the old list, then the latest result object
						// replaces postResults and is given the combined list, so status comes
						// from the newest load while rows accumulate.
						temProductObjects.addAll(resultObject.getResult(new ArrayList<ProductObject>()));
						postResults = resultObject;
						postResults.setResult(temProductObjects);
						// Series are read from the local table only while none are held, so later
						// loads keep the first non-empty set.
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = (new SeriesTable(selectMenuObject.getMenu_id())).get();
						}
						headList = productModel.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}else{
						// request failed, fall back to the cached rows
						HttpResultObject<List<ProductObject>>  results=productModel.getResultFormDB();
						List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
						postResults = results;
						postResults.setResult(temProductObjects);
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							seriesObjects = (new SeriesTable(selectMenuObject.getMenu_id())).get();
						}
						headList = productModel.getHeadList();
						// Success here depends on the database result, while the error shown on
						// failure comes from the failed HTTP request.
						if(results.isConnection()){
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						}else{
							handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();	
						}
					}
				}else{
					/**
					 * 网络没连接，去查询数据库
					 */
					ProductModel productModel=new ProductModel(selectMenuObject.getMenu_id(), postResults.getResult(new ArrayList<ProductObject>()).size(),selectSeriesId.toString());
					HttpResultObject<List<ProductObject>>  results=productModel.getResultFormDB();
					List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
					temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);
					if (seriesObjects == null || seriesObjects.size() <= 0) {
						seriesObjects = (new SeriesTable(selectMenuObject.getMenu_id())).get();
					}
					headList = productModel.getHeadList();
					if(results.isConnection()){
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}else{
						// Here the error text comes from the database result, since no HTTP
						// request was made.
						handler.obtainMessage(LOADFAIL, results.getErrorInfo()).sendToTarget();	
					}
					
				}
				
			}
			
		};
		thread.start();
	}
	/**
	 * 初始化数据
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// The message can arrive after the fragment is detached, when getActivity() returns
			// null and no views can be built.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case LOADSUSSECE:
				// Each row becomes a ListCommonObject whose last argument is its index, which
				// jumpDetail later reads back.
				List<ProductObject> results=postResults.getResult(new ArrayList<ProductObject>());
				List<ListCommonObject> commonObjects=new ArrayList<ListCommonObject>();
				for(int i=0;i<results.size();i++){
					ListCommonObject commonObject=new ListCommonObject();
					ProductObject customObject=results.get(i);
					commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(), i);
					commonObject.setPrice(customObject.getPrice());
					commonObjects.add(commonObject);
					
				}
				manager.refreshView(commonObjects);
				
				// A new banner view replaces whatever the top layout held, so repeated loads don't
				// stack banners.
				loopView=new ADViewFlowTopAdv(getActivity(), 150);
				manager.topViewLayout.removeAllViews();
				manager.topViewLayout.addView(loopView.getPageView());
				// The banner area is shown only when head items exist; otherwise it is hidden so
				// no empty space remains.
				if(headList!=null&&headList.size()>0){
					System.out.println("advsList.size() >0"); 
					loopView.setDataAndShow(new ADLoopPageData() {
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (ProductObject object : headList) {
								Advertising  ad=new Advertising();
								ad.setId(object.getID());
								ad.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
								ad.setName(object.getTopic());
								advertisings.add(ad);
							}
							// The banner shows itself only once the data builder has produced at
							// least one item.
							if(advertisings.size()>0){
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
				// The same rows are mapped a second time for refreshMore; both lists read the
				// result of the same postResults.
				List<ProductObject> resultmores=postResults.getResult(new ArrayList<ProductObject>());
				List<ListCommonObject> commonmoreObjects=new ArrayList<ListCommonObject>();
				for(int i=0;i<results.size();i++){
					ListCommonObject commonObject=new ListCommonObject();
					ProductObject customObject=resultmores.get(i);
					commonObject.setObject(customObject.getID(), customObject.getTopic(), customObject.getSubtitle(), customObject.getImg(), i);
					commonObject.setPrice(customObject.getPrice());
					commonmoreObjects.add(commonObject);
					
				}
				manager.refreshMore(commonmoreObjects);
				
				// The loading dialog is closed only after the list and banner are updated.
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj is the error info that loadData attached to the LOADFAIL message.
				new ShowErrorDialog(getActivity(), msg.obj.
						toString() + "");
				break;
			case RESUME:
				// Builds an adapter over all loaded rows and puts a fresh banner into the ListView
				// as a header.
				pAdapter = new ProductListAdapter(getActivity(), postResults.getResult(new ArrayList<ProductObject>()));
				loopView=new ADViewFlowTopAdv(getActivity(), 150);
				lvContent.removeHeaderView(loopView.getPageView());
				lvContent.addHeaderView(loopView.getPageView());
			
				if(headList.size()>0){
					loopView.setDataAndShow(new ADLoopPageData() {
						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (ProductObject object : headList) {
								Advertising  ad=new Advertising();
								ad.setId(object.getID());
								ad.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
								ad.setName(object.getTopic());
								advertisings.add(ad);
							}
							if(advertisings.size()>0){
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

				// A remainder means the last page came back short, so no more rows are expected;
				// e.g. with a page size of 10, 25 rows leave 5 and the footer is hidden, while 30
				// rows leave 0 and it stays.
				if ((postResults.getResult(new ArrayList<ProductObject>()).size()	% HttpConnectionContent.PAGE_SIZE) != 0) {
					mPullToRefreshView.hideFooterView(true);
					mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				} else {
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
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing postResults makes loadData start a new list from row 0 instead of appending.
		postResults=null;
		loadData();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		// Keeps postResults, so the next load is appended to the rows already shown.
		loadData();
	
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 brings a chosen series id in the cid extra and reloads from an empty list,
		// and code 2 only reloads; the series id affects only the offline load path.
		if(resultCode == 1) { 
			selectSeriesId = data.getStringExtra("cid");
			postResults = null;
			loadData();
		} 
		if(resultCode == 2) { 
			postResults = null;
			loadData();
		}
	}

	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			// Finds the clicked banner item's product by ID in headList and opens the first match;
			// if nothing matches, nothing happens.
			for(ProductObject tObject:headList){
				if(object.getId().equals(tObject.getID())){
					jumpToDetail(tObject);
					break;
				}
			}
			
		}
		
	}
	
	class selectProductItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's item at the clicked position is an Integer index into postResults, not
			// the product itself.
			int postion=(Integer) parent.getAdapter().getItem(position);
			ProductObject object=postResults.getResult(new ArrayList<ProductObject>()).get(postion);
			jumpToDetail(object);
		}
		
	}
}
