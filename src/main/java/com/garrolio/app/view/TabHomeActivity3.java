/*
 * Builds a home screen Fragment with a rotating advertisement strip at the top and a grid or tile
 * menu below it. After the Activity is created, newLoadData fetches a product list on a worker
 * thread and posts LISTSUSSECE or LISTFAILS to the main-thread handler. Either message runs
 * initData, which merges those products with the stored menu entries, lays out the menu, and
 * starts loadAdvData for the advertisement menu if one exists. loadAdvData posts LOADSUSSECE or
 * LOADFAIL, and the handler then fills or hides the top strip. Tapping a tile or an ad opens
 * TabManagerActivity, ProductDetailActivity or CustomDetailActivity.
 */
package com.garrolio.app.view;

import android.content.Context;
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
import com.garrolio.app.view.newproduct.NewProductModel;
import com.garrolio.app.view.newproduct.NewProductObject;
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
import java.util.HashMap;
import java.util.List;

/**
 * 首页模板三
 */
public class TabHomeActivity3 extends Fragment {
	/**
	 * Cached across onCreateView calls, so the layout is inflated only once per Fragment instance.
	 */
	private View rootView;
	/**
	 * Message codes sent to handler. The handler's first case uses the literal 0, which equals
	 * LOADSUSSECE.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int LISTSUSSECE = 3;
	private static final int LISTFAILS = 4;


	private ADViewFlowTopAdv loopView;
	private GridView gvMenu;
	private List<MenuObject> menuObjects;
	/**
	 * Advertisement products. loadAdvData's worker thread assigns this list, and handler and the
	 * ad click listener read it on the main thread after the LOADSUSSECE message.
	 */
	private List<ProductObject> advsList;
    private LinearLayout menuContentView;
    private LinearLayout topLoopView;
    /**
     * Menu id of the advertisement menu. initData sets it and it is sent as "menuID" to both
     * detail screens.
     */
    private String AVDMenuID;
    private ArrayList<HashMap<String, String>> gridList;
    private ConfigSharedPreferences cSP;
    /**
     * Static, so it is shared by every instance of this Fragment. newLoadData creates it with an
     * empty list on first use.
     */
    private static HttpResultObject<List<NewProductObject>> postResults;
    private List<NewProductObject> temNewProductObjects;
    /**
     * Becomes true only on LISTSUSSECE. initData adds product tiles only while it is true and the
     * received list is non-empty.
     */
    private Boolean FAILBOOL=false;
	/**
	 * If a recreated view is requested while rootView is still attached to an old parent, it is
	 * detached first so it can be returned again without an already-has-parent error.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_home, null);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	/**
	 * Initialises the preferences helper and the background. Setup and loading happen only when
	 * both loopView and menuContentView are still null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 cSP = new ConfigSharedPreferences(getActivity());
	        cSP.saveBrandShow("unshow");
	        ADThemeUtil.setLayoutBg(this.getActivity(), this.getView());
	        if(loopView == null && menuContentView == null)
	        {
	        	ADTopBarView adTopBarView =new ADTopBarView(this.getActivity());
	        	// When a logo name is stored, the logo image is loaded from BASE_URL + "img/" and
	        	// the text title is hidden. Otherwise the app name is shown as the title.
	        	if(!ADUtil.isNull(cSP.getLoGo()))
	        	{
	        		adTopBarView.top_logo.setVisibility(View.VISIBLE);
	        		ImageManager2.from(this.getActivity()).displayImage(adTopBarView.top_logo, HttpConnectionContent.getImageUrlString(HttpConnectionContent.BASE_URL + "img/" + cSP.getLoGo()), 0);
	        		adTopBarView.tvTitle.setVisibility(View.GONE);
	        	}
	        	else{
	        		adTopBarView.setTitleText(getActivity().getString(org.taptwo.android.widget.viewflow.R.string.app_name));
	        	}
	        	
	        	adTopBarView.top_imagebt_search.setVisibility(View.VISIBLE);
			// Views are looked up through the Activity, so they must already be in the Activity's
			// hierarchy when this runs.
			gvMenu = (GridView) this.getActivity().findViewById(R.id.gv_home);
			topLoopView = (LinearLayout) this.getActivity().findViewById(R.id.home_top_bar);
			menuContentView = (LinearLayout) this.getActivity().findViewById(R.id.home_content);
			// Starts the product request. Every later step, including initData and the ad loading,
			// follows from the message it posts.
			newLoadData();
	        }
	}
	
	/**
	 * Runs on the main thread and turns the worker threads' messages into UI changes.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                   // Ad height comes from preferences when present. Otherwise it falls back to
                   // 250.
                   if(!ADUtil.isNull(cSP.getAdHeight())){
                        loopView = new ADViewFlowTopAdv(getActivity(),Integer.parseInt(cSP.getAdHeight()));
                    }
                    else{
                        loopView = new ADViewFlowTopAdv(getActivity(), 250);
                    }
                    // Clears the old strip before adding the new one, so a repeated success
                    // message does not stack views.
                    topLoopView.removeAllViews();
                    topLoopView.addView(loopView.getPageView());
                    if (advsList.size() > 0) {
                    	System.out.println("advsList.size() >0");
                        // The callback maps each ad product to an Advertising entry using its id,
                        // image URL and topic. It shows the strip only if at least one entry was
                        // built.
                        loopView.setDataAndShow(new ADLoopPageData() {
                            @Override
                            public List<Advertising> loopPageData() {
                                List<Advertising> advertisings = new ArrayList<Advertising>();
                                for(ProductObject object : advsList)
                                {
                                    Advertising advertising = new Advertising();
                                    advertising.setId(object.getID());
                                    advertising.setImgUrl(HttpConnectionContent.getImageUrlString(object.getImg()));
                                    advertising.setName(object.getTopic());
                                    advertisings.add(advertising);
                                }
                                if(advertisings.size() > 0)
                                {
                                    loopView.show();
                                }
                                return advertisings;
                            }
                        });
                        loopView.setSelectInterface(new selectAvdOnClcik());
                    } else {
                        loopView.hide();
                        topLoopView.setVisibility(View.GONE);
                    }

                    break;

                case RESUME:

                    break;
                // No advertisement menu or no ads leaves the top area hidden.
                case LOADFAIL:
                	topLoopView.setVisibility(View.GONE);

                    break;
                // Stores the fetched products and marks them usable before building the menu.
                case LISTSUSSECE:
                	FAILBOOL=true;
                	temNewProductObjects=(List<NewProductObject>) msg.obj;
                	initData();
                	break;
                // On failure the menu is still built, but without product tiles unless an earlier
                // success set FAILBOOL.
                case LISTFAILS:
                	initData();
                	break;
                default:
                    break;

            }
        }
    };
	/**
	 * Handles taps on the ad strip by finding the product whose id matches the tapped ad.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface
    {

        @Override
        public void selectLoopViewItemOnClick(Advertising object) {
            ProductObject tempObj = null;
            // Every item is checked, so if two products share an id, the last match wins.
            for(ProductObject pObejct :advsList)
            {
                if(object.getId().equals(pObejct.getID()))
                {
                    tempObj = pObejct;
                }
            }
            if(tempObj != null)
            {//关联商品的广告跳转商品详情，否则跳转自定义详情
                // A linked product id that is neither empty nor "0" opens the product screen.
                // Anything else opens the custom detail screen with the same menu and item ids.
                if(!ADUtil.isNull(tempObj.getGl_product_id()) && !tempObj.getGl_product_id().equals("0"))
                {
                    jumpToDetail(tempObj);

                }
                else
                {
                    CustomObject obj = new CustomObject();
                    obj.setTopic(tempObj.getTopic());
                    obj.setID(tempObj.getID());
                    obj.setAddTime(tempObj.getAddTime());
                    obj.setImg(tempObj.getImg());
                    obj.setCid(tempObj.getCid());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),CustomDetailActivity.class);
                    intent.putExtra("menuID",AVDMenuID);
                    intent.putExtra("itemID",obj.getID());
                    getActivity().startActivity(intent);
                }
            }
        }
    }

	/**
	 * Reads the cached menu, builds menuObjects, triggers ad loading, and renders either custom
	 * tiles (style 1) or a GridView.
	 */
	private void initData() {
        
		MenuModel menuModel = new MenuModel();
		HttpResultObject<List<MenuObject>> menuResult = menuModel.getResultFormDB();

		// Column count by app style: 3 gives 2 columns, 4 gives 1, and any other style gives 3.
		if(ProjectConfig.BK_APP_STYLE == 3)
        {
        	gvMenu.setNumColumns(2);
        }
        else if(ProjectConfig.BK_APP_STYLE == 4)
        {
        	gvMenu.setNumColumns(1);
        }
        else{
        	gvMenu.setNumColumns(3);
        }
		menuObjects = new ArrayList<MenuObject>();
		// Product entries come first, tagged "productlist"/"system", followed by the stored menus
		// whose section is "middle".
		if (FAILBOOL&&temNewProductObjects.size() > 0) {
			for (int i = 0; i < temNewProductObjects.size(); i++) {
				MenuObject object = new MenuObject();
				object.setPicUrl(temNewProductObjects.get(i).getTopBarImg());
				object.setMenu_id(temNewProductObjects.get(i).getID());
				object.setTitle(temNewProductObjects.get(i).getName());
				object.setStyle("productlist");
				object.setSection("system");
				menuObjects.add(object);
			}
		}
		MenuObject tempMenuObject = null;
		if (menuResult.isConnection() && menuResult.getResult(new ArrayList<MenuObject>()) != null) {
			for (MenuObject menuObject : menuResult.getResult(new ArrayList<MenuObject>())) {
				// If several menus are of the Advertisement type, the last one in the list is
				// used.
				if (new MenuType().getHomeType(menuObject.getStyle()) == MenuType.BKHomePageType.Advertisement) {
					tempMenuObject = menuObject;
				}
				if (menuObject.getSection().equals("middle")) {
					menuObjects.add(menuObject);
				}
			}
		}
		// Without an advertisement menu, LOADFAIL is posted right away and no ad thread is
		// started.
		if (tempMenuObject != null) {
			AVDMenuID = tempMenuObject.getMenu_id();

			loadAdvData(tempMenuObject);

		} else {
			handler.obtainMessage(LOADFAIL).sendToTarget();
		}
		// Tile sizes derive from half the screen width. For a width of 720, background_width is
		// 360, so wide tiles are 350, narrow ones 170, and the layout height is (360-20)/2 = 170.
		int width = ProjectConfig.SCREEN_WIDTH;
		int height = ProjectConfig.SCREEN_HIGHT/4;
		int background_width = width/2;
        LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(background_width-20)/2);
        lp_btn.setMargins(5, 5, 5, 5);
		// Style 1 builds rows of three buttons by hand instead of using the GridView.
		if(ProjectConfig.BK_APP_STYLE == 1)
        {
        	LinearLayout linear = null;
    		boolean flag = true;
    		int lie = 0;
    		// One ImageView is reused for every item. Only its tag after displayImage is passed on
    		// to MyPic.
    		ImageView imageView = new ImageView(getActivity());


    		LinearLayout line_one_layout = new LinearLayout(getActivity());
    		line_one_layout.setOrientation(LinearLayout.VERTICAL);
    		// lie counts the buttons in the current row, and flag true means the next button
    		// starts a new row.
    		for (int i = 0; i < menuObjects.size(); i++) {
    			if (flag == true) {
    				linear = new LinearLayout(getActivity());
    				lie = 0;
    				linear.setOrientation(LinearLayout.HORIZONTAL);
    			}
    			Button button = new Button(getActivity());
    			// The id equals the list index, so the click listener can look the MenuObject back
    			// up.
    			button.setId(i);
    			ImageManager2.from(getActivity()).displayImage(imageView, menuObjects.get(i).getPicUrl(), 0);
    			MyPic myPic = new MyPic(button, i, lie, background_width, height, "no");
    			myPic.execute(imageView.getTag().toString());
    			// Rows alternate by i/3. In even rows the first button is wide, and in odd rows
    			// the third is wide, giving a staggered pattern.
    			if((i/3)%2==0){
    				if(lie==0){
    					button.setWidth(background_width-10);
    				}else{
    					button.setWidth((background_width-20)/2);
    				}
    			}else{
    				if(lie==2){
    					button.setWidth(background_width-10);
    				}else{
    					button.setWidth((background_width-20)/2);
    				}
    			}
    			button.setHeight(background_width-10);
    			button.setLayoutParams(lp_btn);

    			// Titles show when the mid-status preference is empty or "1". The colour comes
    			// from preferences, with white as the default.
    			if(ADUtil.isNull(cSP.getMidStatus()) ||cSP.getMidStatus().equals("1") ){
    				button.setText(menuObjects.get(i).getTitle());
    				if(!ADUtil.isNull(cSP.getMidColor())){
    					button.setTextColor(Color.parseColor(cSP.getMidColor()));
    				}else{
    					button.setTextColor(Color.WHITE);
    				}
    			}
    			button.setTextSize(10f);
    			button.setEllipsize(TextUtils.TruncateAt.END);
    			button.setSingleLine(true);
    			// BOTTOM and LEFT are separate bits, so adding them equals OR-ing them.
    			button.setGravity(Gravity.BOTTOM+Gravity.LEFT);


    			
    			button.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View arg0) {
    					MenuObject menuObject = menuObjects.get(arg0.getId());
    					//跳转到TabManagerActivity
    					selectItem(menuObject);
    				}
    			});
    			// Hidden "product,0" items still count towards lie, so their row slot stays
    			// reserved.
    			if((menuObjects.get(i).getStyle().equals("product,0"))){
    				button.setVisibility(Button.GONE);
    			}
    			lie++;
    			linear.addView(button);

    			// A full row of three is added. Otherwise, i + 2 > size holds only for the last
    			// index, so a partial final row is still added.
    			if (lie == 3) {
    				flag = true;
    				line_one_layout.addView(linear);
    			} else {
    				flag = false;
    				if ((i + 2) > menuObjects.size()) {
    					flag = true;
    					line_one_layout.addView(linear);
    				}
    			}
    		}
    		menuContentView.addView(line_one_layout);
        }
        else
        {
        	// Non-style-1 layouts use an adapter, and a click position indexes straight into
        	// menuObjects.
        	TabMenuAdapter adapter = new TabMenuAdapter(getActivity(), menuObjects);	
			gvMenu.setAdapter(adapter);
			gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					MenuObject menuObject = menuObjects.get(arg2);
					selectItem(menuObject);
				}
			});
        }
		

	}



	/**
	 * The chosen menu reaches TabManagerActivity through its static field, set before the Activity
	 * starts, not through the intent.
	 */
	private void selectItem(MenuObject menuObject) {
		TabManagerActivity.menuObject = menuObject;
		Intent intent = new Intent();
		intent.setClass(getActivity(), TabManagerActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Loads the ads on a worker thread. Every path ends by posting LOADSUSSECE when the list is
	 * non-empty and LOADFAIL when it is empty.
	 */
	private void loadAdvData(final MenuObject temMenuObject) {
		new Thread() {
			@Override
			public void run() {
				// 999 is passed as the second ProductModel argument together with the menu id.
				ProductModel model = new ProductModel(temMenuObject.getMenu_id(), 999);
				if (CheckNet.checkNetWorkInfo(getActivity())) {

					HttpResultObject<List<ProductObject>> resultObject = model.getResultFromHttp();
					if (resultObject.isConnection()) {

						advsList = resultObject.getResult(new ArrayList<ProductObject>());
						ADLog.i("advs", "  " + advsList.size());
                        // With a connection, the model's head list is appended after the HTTP
                        // results.
                        List<ProductObject> headlist = model.getHeadList();
                        if(headlist.size() >0)
                        {
                            advsList.addAll(headlist);
                        }
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					} else {
						// If the HTTP request does not connect, the locally stored result is used
						// instead, the same as when there is no network at all.
						HttpResultObject<List<ProductObject>> resultObject2 = model.getResultFormDB();
						advsList = resultObject2.getResult(new ArrayList<ProductObject>());
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					}
				} else {
					HttpResultObject<List<ProductObject>> resultObject = model.getResultFormDB();
					advsList = resultObject.getResult(new ArrayList<ProductObject>());
					if (advsList.size() > 0) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL).sendToTarget();
					}
				}

			}
		}.start();
	}

	/**
	 * Opens the product detail screen with the advertisement menu id and the product id.
	 */
	private void jumpToDetail(ProductObject object)
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(),ProductDetailActivity.class);
        intent.putExtra("menuID", AVDMenuID);
        intent.putExtra("itemID", object.getID());
        getActivity().startActivity(intent);
    }
    /**
     * Fetches the product list on a worker thread and hands it to handler as msg.obj with
     * LISTSUSSECE. It posts LISTFAILS when there is no network or no connection.
     */
    private void newLoadData() {
        Thread thread = new Thread() {
            public void run() {
                if (null == postResults) {
                    postResults = new HttpResultObject<List<NewProductObject>>();
                    List<NewProductObject> productObjects = new ArrayList<NewProductObject>();
                    postResults.setResult(productObjects);
                }
                List<NewProductObject> productObjects = new ArrayList<NewProductObject>();


                if (CheckNet.checkNetWorkInfo(getActivity())) {
                    // Sends AVDMenuID as it stands when the thread runs, together with the current
                    // size of the shared postResults list and "0".
                    NewProductModel<NewProductObject> newProductModel = new NewProductModel<NewProductObject>(AVDMenuID, postResults.getResult(new ArrayList<NewProductObject>()).size(),"0");
                    HttpResultObject<List<NewProductObject>> resultObject = newProductModel.getResultFromHttp();
                    if (resultObject.isConnection()) {
                        productObjects = resultObject.getResult(new ArrayList<NewProductObject>());
                        Message msg = new Message();
                        msg.obj = productObjects;
                        msg.what = LISTSUSSECE;
                        handler.sendMessage(msg);
                    } else {
                    	handler.obtainMessage(LISTFAILS).sendToTarget();                    
                    }

                } else {
                	handler.obtainMessage(LISTFAILS).sendToTarget();               }

            }
        };
        thread.start();
    }
    /**
     * Converts dp to pixels and rounds half up. For example, density 1.5 and 15 dp give 22.5 + 0.5
     * = 23.
     */
    public	int dip2px(Context context, float dipValue)   
    {   
    	final float scale = context.getResources().getDisplayMetrics().density;   
    	return (int)(dipValue * scale + 0.5f);   
    }   

}
