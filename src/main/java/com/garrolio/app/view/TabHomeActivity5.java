/*
 * Builds the home tab: it reads menu entries from a local store, lays out the "middle" section
 * entries as a grid (or, for app style 1, as rows of three buttons), and uses the last
 * Advertisement-style entry to drive a top carousel. Ad products load on a background thread, from
 * HTTP when the network is up and otherwise from the local store, and the outcome is posted to the
 * handler, which builds the carousel on its thread or hides the top area. Menu taps hand the entry
 * to TabManagerActivity through a static field. Carousel taps open a custom or product detail
 * screen depending on the product's gl id.
 */
package com.garrolio.app.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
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
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页页面模块
 */

public class TabHomeActivity5 extends Fragment {
	/**
	 * Message codes for the handler: LOADSUSSECE builds the carousel, LOADFAIL hides the top area,
	 * and RESUME does nothing.
	 */
	private static final int LOADSUSSECE=0;
	private static final int LOADFAIL=1;
	private static final int RESUME=2;
	/**
	 * Holds only "middle" section entries, in store order; a button id or grid position indexes
	 * into it.
	 */
	private List<MenuObject> menuObjects ;
	/**
	 * Written on the loading thread before a message is posted, then read by the handler and by
	 * carousel clicks.
	 */
	private List<ProductObject> advsList;
	private  LinearLayout menuContentView;
	private  LinearLayout topLoopView;
	private ADViewFlowTopAdv loopView;
	private GridView gvMenu;
	/**
	 * Menu id of the ad entry, sent as the "menuID" extra to either detail screen.
	 */
	private String AVDMenuID;
	private ConfigSharedPreferences cSP;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is recreated, so the views
		// and data built earlier survive.
		if(rootView==null){
		rootView=inflater.inflate(R.layout.activity_home, null);
		}
		// A cached view may still sit in its old parent, and Android refuses to add a view that
		// already has a parent, so it is detached first.
		ViewGroup group=(ViewGroup)rootView.getParent();
		if(null!=group){
			group.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cSP=new ConfigSharedPreferences(getActivity());
			cSP.saveBrandShow("unshow");
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		// menuContentView is set during the first pass, so later calls skip the rebuild and the
		// menus and ads load only once per fragment instance.
		if(loopView==null&&menuContentView==null){
			ADTopBarView topbar=new ADTopBarView(getActivity());		
			// The logo is fetched from BASE_URL plus "img/" plus the stored name, and it replaces
			// the title text.
			if(!ADUtil.isNull(cSP.getLoGo())){
				topbar.top_logo.setVisibility(View.VISIBLE);
				ImageManager2.from(getActivity()).displayImage(topbar.top_logo, HttpConnectionContent.getImageUrlString(HttpConnectionContent.BASE_URL+"img/"+cSP.getLoGo()), 0);//applogo
				topbar.tvTitle.setVisibility(View.GONE);
			}else{
				topbar.setTitleText(getActivity().getString(org.taptwo.android.widget.viewflow.R.string.app_name));				
			}
			topbar.top_imagebt_search.setVisibility(View.VISIBLE);
					// These views are looked up through the activity rather than rootView, so they
					// are found only once the fragment view is attached.
					gvMenu = (GridView)getActivity().findViewById(R.id.gv_home);
					topLoopView = (LinearLayout)getActivity().findViewById(R.id.home_top_bar);
					menuContentView = (LinearLayout)getActivity().findViewById(R.id.home_content);
					initData();
		}
	}
	/**
	 * 加载数据
	 */
	private void initData() {
		MenuModel model = new MenuModel();
		HttpResultObject<List<MenuObject>> resultObject = model.getResultFormDB();
			// Column count per style: 3 gives 2 columns, 4 gives 1, and any other style gives 3;
			// style 1 builds its own rows further down.
			if(ProjectConfig.BK_APP_STYLE == 3)
			gvMenu.setNumColumns(2);
		else if(ProjectConfig.BK_APP_STYLE == 4)
			gvMenu.setNumColumns(1);
		else
			gvMenu.setNumColumns(3);
		menuObjects = new ArrayList<MenuObject>();
		MenuObject temMenuObject=null;
		if(resultObject.isConnection()){
			// The result is fetched again for each check and for the loop.
			if(resultObject.getResult(new ArrayList<MenuObject>())!=null&&resultObject.getResult(new ArrayList<MenuObject>()).size()>0){
				for(MenuObject menuObj: resultObject.getResult(new ArrayList<MenuObject>())){
					// The variable is overwritten on each match, so the last Advertisement entry
					// wins; that entry is also added to the menus if its section is "middle".
					if(new MenuType().getHomeType(menuObj.getStyle())==MenuType.BKHomePageType.Advertisement){
						 temMenuObject=menuObj;
					}
					if(menuObj.getSection().equals("middle")){
						menuObjects.add(menuObj);
					}
				}
			}
		}
		// With no ad entry, LOADFAIL is posted straight away and the top carousel area is hidden.
		if(temMenuObject!=null){
			AVDMenuID=temMenuObject.getMenu_id();
			loadAdvData(temMenuObject);//获得广告中的产品数据
		}else{
			handler.obtainMessage(LOADFAIL).sendToTarget();
		}


		// Example: on a 720x1280 screen, w = 240 is each button's width and its layout height, and
		// sh = 320 goes to setHeight and to MyPic.
		int sw = ProjectConfig.SCREEN_WIDTH;
		int sh = ProjectConfig.SCREEN_HIGHT/4;
		int w = sw/3;
		LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, w);
		if(ProjectConfig.BK_APP_STYLE == 1){
			LinearLayout linearOut = null;
			LinearLayout linear = null;
			// runID counts the buttons in the current row, and next says whether the next button
			// starts a new row.
			int runID = 0;
			boolean next = true;
			// A single helper ImageView serves every button; after displayImage, its tag is read
			// and passed to MyPic as the image source.
			ImageView imageView=new ImageView(getActivity());//辅助加载图片的ImageView
			 linearOut = new LinearLayout(getActivity());
			linearOut.setOrientation(LinearLayout.VERTICAL);
			for(int i=0;i<menuObjects.size();i++){
				if(next==true){
					linear = new LinearLayout(getActivity());
					runID = 0;
					linear.setOrientation(LinearLayout.HORIZONTAL);
				}

				Button button = new Button(getActivity());
				// The id is the index into menuObjects, which the click listener uses to find the
				// entry.
				button.setId(i);
				ImageManager2.from(getActivity()).displayImage(imageView,menuObjects.get(i).getPicUrl(),0);
				MyPic myPic=new MyPic(button, i, runID, w, sh,"neat");
				myPic.execute(imageView.getTag().toString());
				button.setWidth(w);
				button.setLayoutParams(lp_btn);
				// Titles show when the middle status is unset or "1", in the stored colour or in
				// white.
				if(ADUtil.isNull(cSP.getMidStatus())||cSP.getMidStatus().equals("1")){
					button.setText(menuObjects.get(i).getTitle());
					if(ADUtil.isNull(cSP.getMidColor())){
					    button.setTextColor(Color.WHITE);
					}else{
						button.setTextColor(Color.parseColor(cSP.getMidColor()));
					}
				}
				button.setHeight(sh);
				button.setTextSize(10);
				button.setEllipsize(TextUtils.TruncateAt.END);
				button.setSingleLine(true);
				button.setGravity(Gravity.LEFT|Gravity.BOTTOM);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MenuObject object = menuObjects.get(arg0.getId());
						selectItem(object);
					}
				});
				runID++;
				linear.addView(button);
				
				// A full row of three is added here, and continue skips the tail check so the row
				// is not added twice.
				if(runID == 3){
					next = true;
					linearOut.addView(linear);
					
					continue;
				}else {
					next = false;
				}
				
				// True only at the last index. With 5 items, the row of 0–2 is added at i=2; at
				// i=4, 6>5 adds the partial row of 3–4. With exactly 3 items, the continue at i=2
				// prevents a double add.
				if(i+2>menuObjects.size()){
					next = true;
					linearOut.addView(linear);
				}
			}	
			menuContentView.addView(linearOut);
		}else{

			// For the other styles, the grid's item position is the index into menuObjects.
			TabMenuAdapter adapter = new TabMenuAdapter(getActivity(), menuObjects);
			gvMenu.setAdapter(adapter);
			gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override  
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					MenuObject object = menuObjects.get(arg2);
					selectItem(object);
				}
			});
			
		}
		
	}
	private void selectItem(MenuObject object) {
		// The selection is passed through a static field, which must be set before the activity
		// starts.
		TabManagerActivity.menuObject =object;
		Intent intent = new Intent();
		intent.setClass(getActivity(), TabManagerActivity.class);
		getActivity().startActivity(intent);
	}
	/**加载广告数据
	 * @param temMenuObject 
	 */
	private void loadAdvData(final MenuObject temMenuObject) {
		Thread thread=new Thread(){
			@Override
			public void run() {
			  final ProductModel model=new ProductModel(temMenuObject.getMenu_id(),999);
			// Three paths: online with a connected result uses HTTP plus the head list; online
			// with a failed connection uses the local store; offline uses the local store. Each
			// path posts LOADFAIL when the list is empty.
			if(CheckNet.checkNetWorkInfo(getActivity())){
				HttpResultObject<List<ProductObject>> resultObject = model.getResultFromHttp();
				if(resultObject.isConnection()){
				    advsList = resultObject.getResult(new ArrayList<ProductObject>());
                    ADLog.i("advs", "  "+advsList.size());
                    List<ProductObject >headlist=model.getHeadList();
                    if(headlist.size()>0){
                    	// Head items are appended after the fetched products, so they appear last
                    	// in the carousel.
                    	advsList.addAll(headlist);
                    }
					if(advsList.size()>0){
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}else{
						handler.obtainMessage(LOADFAIL).sendToTarget();
					}
				}else{
				    HttpResultObject<List<ProductObject>> resultObject0 = model.getResultFormDB();
				    advsList = resultObject0.getResult(new ArrayList<ProductObject>());
					if(advsList.size()>0){
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}else{
						handler.obtainMessage(LOADFAIL).sendToTarget();
					}
				}
			}else{
				HttpResultObject<List<ProductObject>> resultObject = model.getResultFormDB();
				advsList = resultObject.getResult(new ArrayList<ProductObject>());
				if(advsList.size()>0){
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				}else{
					handler.obtainMessage(LOADFAIL).sendToTarget();
				}				
			}}};
			thread.start();
			
		
	}/**
	 * 跳转到详细页面
	 */
	private void jumpToDetail(ProductObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		intent.putExtra("menuID", AVDMenuID);
		intent.putExtra("itemID", object.getID());
		getActivity().startActivity(intent);
	}
    
	/**
	 * The handler is bound to the looper of the thread that creates the fragment, so view work
	 * posted from the loading thread runs there.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
			// The carousel height comes from the stored ad height parsed as an int, or 250 when
			// that is unset.
			if(!ADUtil.isNull(cSP.getAdHeight())){
				loopView = new ADViewFlowTopAdv(getActivity(),Integer.parseInt(cSP.getAdHeight()));
			}else{
				loopView = new ADViewFlowTopAdv(getActivity(),250);			
			}
			// Any earlier carousel is removed before the new page view is added.
			topLoopView.removeAllViews();
			topLoopView.addView(loopView.getPageView());
			if(advsList.size()>0){
				System.out.println("advsList.size() >0" );					
				// Each product becomes an Advertising with its id, image URL and topic, and the
				// loop is shown only if at least one was made.
				loopView.setDataAndShow(new ADLoopPageData() {
					@Override
					public List<Advertising> loopPageData() {
						List<Advertising> advertisings=new ArrayList<Advertising>();
						for(ProductObject object:advsList){
							Advertising temAdvertising=new Advertising();
							temAdvertising.setId(object.getID());
							temAdvertising.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
							temAdvertising.setName(object.getTopic());
							advertisings.add(temAdvertising);
						}
						if(advertisings.size()>0){
						  loopView.show();
						}
						return advertisings;
					}
				});
				loopView.setSelectInterface(new selectAvdOnClcik());
			}else{
				// An empty list hides both the loop and its container.
				loopView.hide();
				topLoopView.setVisibility(View.GONE);
			}
				break;
				case LOADFAIL:
					topLoopView.setVisibility(View.GONE);
					break;
			case RESUME:
			break;
			}
		}
	};
	/**
	 * Matches the tapped ad to a product by id; if several match, the last one is used.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface{
		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			ProductObject tempObj=null;
			for(ProductObject pObejct:advsList){
				if((object.getId()).equals(pObejct.getID())){
                	tempObj=pObejct;
                }
			}
			if(tempObj!=null){
				// A missing gl product id, or "0", opens the custom template screen with the
				// product's id; any other value opens the product detail screen.
				if(ADUtil.isNull(tempObj.getGl_product_id())||tempObj.getGl_product_id().equals("0")){
					//自定义模板
					CustomObject obj = new CustomObject();
					obj.setTopic(tempObj.getTopic());
			        obj.setID(tempObj.getID());
			        obj.setAddTime(tempObj.getAddTime());
			        obj.setImg(tempObj.getImg());
			        obj.setCid(tempObj.getCid());
					Intent intent = new Intent();
					intent.setClass(getActivity(), CustomDetailActivity.class);
					intent.putExtra("menuID", AVDMenuID);
					intent.putExtra("itemID", obj.getID());
					getActivity().startActivity(intent);

				}else{
					jumpToDetail(tempObj);
				}
		
			}
		}}

}
