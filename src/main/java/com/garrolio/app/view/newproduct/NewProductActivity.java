/*
 * Builds a home-style page with a looping advertisement banner, a product list and a side menu
 * list. initData reads menus from the local database and keeps the "middle" section menus for the
 * menu list. It also takes the last Advertisement-style menu as the banner source, which
 * loadAdvData fetches on a worker thread, from the network or else from the database. newLoadData
 * separately fetches the product list for the static selectMenuObject and selectSeriesId. Both
 * workers report through one handler, which builds the banner or the adapters. Tapping a banner
 * item opens a custom detail page or a product detail page, depending on its linked product id.
 */
package com.garrolio.app.view.newproduct;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.custom.CustomDetailActivity;
import com.garrolio.app.view.custom.CustomObject;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.UiUtil;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewProductActivity extends Fragment{
	private ListView mListView;
	private ArrayList<HashMap<String, Integer>> mList=new ArrayList<HashMap<String, Integer>>();
	private ArrayList<HashMap<String, Integer>> mGist=new ArrayList<HashMap<String, Integer>>();
	private AlertDialog alertDialog;
	private final static int LOADSUSSECE = 0;
	private final static int LOADFAIL = 1;
	private final static int RESUME = 2;//从详情返回
	/**
	 * Message code for the product list; unlike the other codes, it carries its list in msg.obj.
	 */
	private static final int LISTSUSSECE = 3;
	private List<ProductObject> advsList;
	public static final String TYPENAME = "typename";
	private static ListView lvContent;
	/**
	 * Only seeded empty by newLoadData; the displayed list comes from the message instead.
	 */
	private static HttpResultObject<List<NewProductObject>> postResults;
	/**
	 * Series id sent with the product request; it is static and starts at "0".
	 */
	private static String selectSeriesId = "0";
	/**
	 * Static, so setSelectMenuObject on any instance sets it for all; both newLoadData and the
	 * handler read it.
	 */
	private static MenuObject selectMenuObject;
	private static ADViewFlowTopAdv loopView;// 广告
	private LinearLayout topLoopView;
	/**
	 * Menu id of the advertisement menu, passed as menuID to both detail screens.
	 */
	private String AVDMenuID;
	private LinearLayout menuContentView;
	private List<MenuObject> menuObjects;
	private int screenWidthPX; // 屏幕宽
	private int screenWidthDP; // 屏幕宽
	private ListView menu_listview;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.aaa_activity_newproduct, container,
				false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		WindowManager wm = getActivity().getWindowManager();
		// The pixel and dp widths are handed to both list adapters.
		screenWidthPX = wm.getDefaultDisplay().getWidth();
		screenWidthDP = UiUtil.px2dip(getActivity(), screenWidthPX);
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(
				getActivity());
		cSP.saveBrandShow("unshow"); //不显示品牌
		ADThemeUtil.setLayoutBg(getActivity(), getView());// 设置主题
		ADTopBarView adTopBarView = new ADTopBarView(getActivity());// 布局头控件
		
		
		// A stored logo replaces the title text in the top bar; without one, the app name is
		// shown.
		if (!ADUtil.isNull(cSP.getLoGo())) {
			adTopBarView.top_logo.setVisibility(View.VISIBLE);
			ImageManager2.from(getActivity()).displayImage(
					adTopBarView.top_logo,
					HttpConnectionContent.getImageUrlString(HttpConnectionContent.BASE_URL+"img/"+cSP.getLoGo()),
					0);
			adTopBarView.tvTitle.setVisibility(View.GONE);
		} else {
			adTopBarView.setTitleText(getActivity().getString(
					org.taptwo.android.widget.viewflow.R.string.app_name));
		}
		
		adTopBarView.top_imagebt_search.setVisibility(View.VISIBLE);
		
		// These views are looked up through the activity, not the fragment's root view.
		topLoopView =  (LinearLayout)getActivity().findViewById(R.id.home_top_bar);
		menuContentView = (LinearLayout)getActivity().findViewById(R.id.home_content);
		// The handler closes this dialog on LOADSUSSECE or LOADFAIL.
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		
		initData();
		newLoadData();
		
		mListView = (ListView) getActivity().findViewById(R.id.listview);
		
		menu_listview = (ListView) getActivity().findViewById(R.id.menu_listview);
		
		
	}
	private void initData() {
		MenuModel menuModel = new MenuModel();
		// Menus come from the local database. If that result reports no connection, no menus are
		// kept and the banner path ends in LOADFAIL.
		HttpResultObject<List<MenuObject>> menuResult = menuModel
				.getResultFormDB();
		menuObjects = new ArrayList<MenuObject>();
		// 获取图片广告数据，加载滑动图片控件
		MenuObject tempMenuObject = null;
		if (menuResult.isConnection()) {
			List<MenuObject> objects = menuResult
					.getResult(new ArrayList<MenuObject>());

			if (objects != null) {
				for (MenuObject menuObject : objects) {
					MenuType type = new MenuType();
					// If several menus have the Advertisement style, the last one wins.
					if (type.getHomeType(menuObject.getStyle()) == MenuType.BKHomePageType.Advertisement) {
						tempMenuObject = menuObject;
					}
					// Menus whose section is "middle" feed the side menu list.
					if(menuObject.getSection().equals("middle")){
						menuObjects.add(menuObject);
					}
				}
			}
		}

		if (tempMenuObject != null) {
			AVDMenuID = tempMenuObject.getMenu_id();
			loadAdvData(tempMenuObject);
		} else {
			// With no advertisement menu, LOADFAIL hides the banner area.
			handler.obtainMessage(LOADFAIL).sendToTarget();
		}
	}

	private void loadAdvData(final MenuObject temMenuObject) {
		new Thread() {
			public void run() {

				ProductModel model = new ProductModel(
						temMenuObject.getMenu_id(), 999);
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					HttpResultObject<List<ProductObject>> resultObject = model
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						advsList = resultObject
								.getResult(new ArrayList<ProductObject>());
						ADLog.i("advs", "  " + advsList.size());

						List<ProductObject> headlist = model.getHeadList();
						if (headlist.size() > 0) {
							advsList.addAll(headlist);
						}

						// An empty banner list from either source is reported as LOADFAIL, so the
						// banner area is hidden.
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					} else {
						// When the request reports no connection, or the device is offline, cached
						// banner items are read from the database instead.
						HttpResultObject<List<ProductObject>> resultObject1 = model
								.getResultFormDB();
						advsList = resultObject1
								.getResult(new ArrayList<ProductObject>());
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					}
				} else {
					HttpResultObject<List<ProductObject>> resultObject1 = model
							.getResultFormDB();
					advsList = resultObject1
							.getResult(new ArrayList<ProductObject>());
					if (advsList.size() > 0) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL).sendToTarget();
					}
				}
			}
		}.start();
	}
	
	private void newLoadData(){
		Thread thread = new Thread(){		
			public void run(){
				// postResults is only seeded here; the list itself travels in the message.
				if (postResults == null) {
					postResults = new HttpResultObject<List<NewProductObject>>();
					postResults.setResult(new ArrayList<NewProductObject>());
				}

				if (CheckNet.checkNetWorkInfo(getActivity())) {
					NewProductModel<NewProductObject> newProductModel = new NewProductModel<NewProductObject>(
							selectMenuObject.getMenu_id(), 0, selectSeriesId);
					HttpResultObject<List<NewProductObject>> resultObject = newProductModel
							.getResultFromHttp();

					// No message is sent when offline or when the request fails, so the list
					// simply stays empty.
					if (resultObject.isConnection()) { // 网络正常
						List<NewProductObject> temNewProductObjects = resultObject
								.getResult(new ArrayList<NewProductObject>());
						Message msg = new Message();
						msg.obj = temNewProductObjects;
						msg.what = LISTSUSSECE;
						handler.sendMessage(msg);
						
					}
				}
			}
		};
		thread.start();
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				ConfigSharedPreferences cSP = new ConfigSharedPreferences(
						getActivity());
				// A stored ad height is parsed as an integer; without one, the banner is built
				// with 250.
				if (!ADUtil.isNull(cSP.getAdHeight())) {
					loopView = new ADViewFlowTopAdv(
							getActivity(), Integer.parseInt(cSP.getAdHeight()));
				} else {
					loopView = new ADViewFlowTopAdv(
							getActivity(), 250);
				}

				// Clears any earlier banner before adding the new page view, so repeated loads
				// don't stack banners.
				topLoopView.removeAllViews();
				topLoopView.addView(loopView.getPageView());

				if (advsList.size() > 0) {
					System.out.println("advsList.size() > 0");
					loopView.setDataAndShow(new ADLoopPageData() {

						@Override
						public List<Advertising> loopPageData() {
							List<Advertising> advertisings = new ArrayList<Advertising>();
							for (ProductObject object : advsList) {
								Advertising advertising = new Advertising();
								advertising.setId(object.getID());
								advertising
										.setImgUrl(HttpConnectionContent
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

					// Clicks go to selectAvdOnClcik, which finds the product by id.
					loopView.setSelectInterface(new selectAvdOnClcik());

				} else {
					loopView.hide();
					topLoopView.setVisibility(View.GONE);
				}

				LoadDialogUtil.cancel(alertDialog);
				break;
				
			case LISTSUSSECE:
				// Both adapters get the screen widths and the selected menu id; the menu adapter
				// also gets the menuObjects kept by initData.
				List<NewProductObject> temNewProductObjects=(List<NewProductObject>) msg.obj;
				ListViewAdapter adapter = new ListViewAdapter(getActivity(),temNewProductObjects,screenWidthPX,screenWidthDP,selectMenuObject.getMenu_id());
				mListView.setAdapter(adapter);
				
				NewProductMenuAdapter ada = new NewProductMenuAdapter(getActivity(), menuObjects,screenWidthPX,screenWidthDP,selectMenuObject.getMenu_id());
				menu_listview.setAdapter(ada);
				break;	

			case LOADFAIL:
				// Hides the banner area and closes the dialog.
				topLoopView.setVisibility(View.GONE);
				LoadDialogUtil.cancel(alertDialog);
				break;
			}
		};
	};
	

	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {

			ProductObject tempObj = null;
			// Linear search by id; with duplicate ids, the last match is used.
			for (ProductObject pObejct : advsList) {
				if (object.getId().equals(pObejct.getID())) {
					tempObj = pObejct;
				}
			}

			if (tempObj != null) {
				// An empty or "0" linked product id opens the custom detail page with the banner
				// item's own id; any other value opens the product detail page.
				if (ADUtil.isNull(tempObj.getGl_product_id())
						|| tempObj.getGl_product_id().equals("0")) {
					// Of this object, only its id is put into the intent.
					CustomObject obj = new CustomObject();
					obj.setTopic(tempObj.getTopic());
					obj.setID(tempObj.getID());
					obj.setAddTime(tempObj.getAddTime());
					obj.setImg(tempObj.getImg());
					obj.setCid(tempObj.getCid());
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							CustomDetailActivity.class);
					intent.putExtra("menuID", AVDMenuID);
					intent.putExtra("itemID", obj.getID());
					getActivity().startActivity(intent);
				} else {
					jumpToDetail(tempObj);
				}

			}

		}

	}
	
	private void jumpToDetail(ProductObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		// Uses the advertisement menu id, not the selected menu's id.
		intent.putExtra("menuID", AVDMenuID);
		intent.putExtra("itemID", object.getID());
		getActivity().startActivity(intent);

	}
	/**
	 * Writes the static field, which every instance shares.
	 */
	public void setSelectMenuObject(MenuObject selectMenuObject) {
		NewProductActivity.selectMenuObject = selectMenuObject;
	}
}
