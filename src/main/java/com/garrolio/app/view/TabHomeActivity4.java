/*
 * Builds a home screen fragment whose menu tiles, product series and advertisement banner are
 * loaded in the background and applied on the main thread. On first creation it shows a loading
 * dialog and starts newLoadData, which pages products from HTTP or the local database, loads the
 * series table and posts LISTSUSSECE. The handler keeps the top-level series, then initData merges
 * them with the "middle" menu items from the database and lays them out as hand-built button rows
 * or a grid. If an advertisement-style menu exists, loadAdvData fetches its items on another
 * thread and the handler fills the looping banner. Static fields (postResults, seriesObjects,
 * seriesList, menuObject) carry state across fragment instances and into TabManagerActivity.
 */
package com.garrolio.app.view;

import android.app.AlertDialog;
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
import com.garrolio.app.pt.util.DateSharedPreferences;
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
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

public class TabHomeActivity4 extends Fragment 
{
	/**
	 * Banner container; it is filled on LOADSUSSECE and hidden on LOADFAIL.
	 */
	private LinearLayout topLoopView;
	
	/**
	 * Rebuilt on every LOADSUSSECE; onActivityCreated checks it together with menuContentView to
	 * decide whether first-time setup has already run.
	 */
	private ADViewFlowTopAdv loopView;

	private GridView gvMenu;

	/**
	 * Menu id of the advertisement menu, sent as the "menuID" extra when a banner item is clicked.
	 */
	private String AVDMenuID;

	private DateSharedPreferences dsf;

	/**
	 * Written by the advertisement thread, then read by the handler and by the banner click
	 * listener.
	 */
	private List<ProductObject> advsList;
	
	private ConfigSharedPreferences cSP;
	
	/**
	 * Indexes here match the button ids and grid positions that the click listeners use to find
	 * the clicked menu.
	 */
	private List<MenuObject> menuObjects;

	public static MenuObject menuObject;

	private LinearLayout menuContentView;
	
	/**
	 * 加载成功
	 */
	private static final int LOADSUSSECE = 0;
	/**
	 * 加载失败
	 */
	private static final int LOADFAIL = 1;
	/**
	 * 恢复重新绘制
	 */
	private static final int RESUME = 2;
	
	/**
	 * Every branch of newLoadData posts this code; any error text rides along in msg.obj.
	 */
	private static final int LISTSUSSECE = 3;
	private static final int LISTFAILS = 4;
	
	private String ProductMenuID;
	
	private AlertDialog alertDialog;
	
	/**
	 * Static, so products gathered so far outlive the fragment; the size of its list is the offset
	 * for the next page request.
	 */
	private static HttpResultObject<List<ProductObject>> postResults;
	/**
	 * Series filter passed to every ProductModel request made by newLoadData.
	 */
	private static String selectSeriesId="0";
	/**
	 * Top-level series (cid "0"), rebuilt from seriesObjects on each LISTSUSSECE.
	 */
	public static List<SeriesObject> seriesList;
	
	/**
	 * Filled from SeriesTable only while null or empty, then reused.
	 */
	public static List<SeriesObject> seriesObjects;
	
	/**
	 * Set true on LISTSUSSECE so initData adds one tile per top-level series.
	 */
	private Boolean FAILBOOL = false;
	/**
	 * Cached so later onCreateView calls return the same view tree and its loaded content.
	 */
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	    // Inflates only once per fragment instance.
	    if (rootView == null) {
	        rootView = inflater.inflate(R.layout.activity_home, null);
	    }
	    // 缓存的rootView需要判断是否已经被加过parent，
	    // 如果有parent需要从parent删除，
	    // 要不然会发生这个rootview已经有parent的错误。
	    ViewGroup parent = (ViewGroup) rootView.getParent();
	    // A cached view may still be attached to the previous container, and adding a view that
	    // has a parent throws, so it is detached first.
	    if (parent != null) {
	        parent.removeView(rootView);
	    }
	    return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		cSP = new ConfigSharedPreferences(getActivity());
		
		dsf = new DateSharedPreferences(getActivity());
		
		// This menu id drives both the product page request and the SeriesTable lookup.
		ProductMenuID = dsf.getNEWPRODUCTMENUID();
		
		cSP.saveBrandShow("unshow");
		
		ADThemeUtil.setLayoutBg(getActivity(), this.getView());
		
		// menuContentView is assigned inside this block, so a later onActivityCreated skips
		// reloading and re-adding the menu.
		if(loopView==null && menuContentView==null)
		{
			ADTopBarView adTopBarView = new ADTopBarView(getActivity());
			// A stored logo name replaces the title text; its URL is the base URL plus "img/" plus
			// that name.
			if(!ADUtil.isNull(cSP.getLoGo())){
				adTopBarView.top_logo.setVisibility(View.VISIBLE);
				ImageManager2.from(getActivity()).displayImage(adTopBarView.top_logo, HttpConnectionContent.getImageUrlString(HttpConnectionContent.BASE_URL+"img/"+cSP.getLoGo()), 0);
				adTopBarView.tvTitle.setVisibility(View.GONE);
			}else{
				adTopBarView.setTitleText(getActivity().getString(org.taptwo.android.widget.viewflow.R.string.app_name));
			}
			adTopBarView.top_imagebt_search.setVisibility(View.VISIBLE);
			// These views are found through the activity rather than rootView.
			gvMenu = (GridView) getActivity().findViewById(R.id.gv_home);
			topLoopView = (LinearLayout) getActivity().findViewById(R.id.home_top_bar);
			menuContentView = (LinearLayout) getActivity().findViewById(R.id.home_content);
			
			// The handler closes this dialog on LISTSUSSECE or LISTFAILS.
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			
			newLoadData();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initData() 
	{
		MenuModel menuModel = new MenuModel();
		HttpResultObject<List<MenuObject>> menuResult = menuModel.getResultFormDB();
		
		// Column count by style: 3 gives 2 columns, 4 gives 1, any other gives 3. The grid is used
		// only when the style is not 1.
		if (ProjectConfig.BK_APP_STYLE == 3) 
		{
			gvMenu.setNumColumns(2);
		} 
		else if(ProjectConfig.BK_APP_STYLE==4) 
		{
			gvMenu.setNumColumns(1);
		}
		else {
			gvMenu.setNumColumns(3);
		}
		
		menuObjects = new ArrayList<MenuObject>();
		
		MenuObject tempMenuObject = null;
	
		// Series tiles go in first, so they come before the database menu entries.
		if(FAILBOOL && seriesList.size()>0)
		{
			for(int i=0;i<seriesList.size();i++)
			{
				MenuObject object = new MenuObject();
				object.setPicUrl(seriesList.get(i).getImg());
				// Each series tile points at the new-product menu, carries the series ID in pager,
				// and gets section "yiji".
				object.setMenu_id(dsf.getNEWPRODUCTMENUID());		
				object.setPager(seriesList.get(i).getID());
				ADLog.e("11111111", seriesList.get(i).getID());
				object.setTitle(seriesList.get(i).getName());
				object.setStyle(dsf.getNEWMOREPRODUCTSTYLE());
				object.setSection("yiji");
				menuObjects.add(object);
			}
		}
		
		// When several items have the Advertisement home type, the last one wins; only "middle"
		// section items become tiles.
		if(menuResult.isConnection() && menuResult.getResult(new ArrayList<MenuObject>())!=null)
		{
			for(MenuObject menuObject : menuResult.getResult(new ArrayList<MenuObject>()))
			{
				if(new MenuType().getHomeType(menuObject.getStyle())==MenuType.BKHomePageType.Advertisement)
				{
					tempMenuObject = menuObject;
				}
				if(menuObject.getSection().equals("middle"))
				{
					menuObjects.add(menuObject);
				}
			}
		}
		
		// With no advertisement menu the banner is hidden through LOADFAIL.
		if(tempMenuObject!=null)
		{
			AVDMenuID = tempMenuObject.getMenu_id();
			loadAdvData(tempMenuObject);
		}
		else 
		{
			handler.obtainMessage(LOADFAIL).sendToTarget();
		}
		// Example: screen width 720 gives buttonWidth 360, so lp_btn height is (360-20)/2 = 170
		// px.
		int screenWeight = ProjectConfig.SCREEN_WIDTH;
		int buttonHeight = (ProjectConfig.SCREEN_HIGHT)/4;
		int buttonWidth = screenWeight/2;
		LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(buttonWidth-20)/2);
		lp_btn.setMargins(5, 5, 5, 5);
		// Style 1 builds rows of three buttons by hand inside one vertical layout.
		if(ProjectConfig.BK_APP_STYLE==1)
		{
			int i = 0;
			boolean flag = true;
			int rows = 0;
			int columns = 0;
			Button button = null;
			LinearLayout linear = null;
			
			ImageView imageView = new ImageView(getActivity());
			LinearLayout linearOut = new LinearLayout(getActivity());
			linearOut.setOrientation(LinearLayout.VERTICAL);
			for(;i<menuObjects.size();i++)
			{
				// flag marks that the previous row was closed, so a fresh horizontal row starts
				// with column 0.
				if(flag)
				{
					linear = new LinearLayout(getActivity());
					columns = 0;
					linear.setOrientation(LinearLayout.HORIZONTAL);
				}
				
				button = new Button(getActivity());
				// The id equals the index into menuObjects, which the click listener reads back.
				button.setId(i);
				ImageManager2.from(getActivity()).displayImage(imageView, menuObjects.get(i).getPicUrl(), 0);
				MyPic myPic = new MyPic(button, i,columns,buttonWidth,
						buttonHeight,"no");

				myPic.execute(imageView.getTag().toString());
				// Rows alternate the wide tile: even rows widen column 0, odd rows widen column 2.
				// With buttonWidth 360, i=4 is row 1, column 1, so it is narrow at 170; i=5 is
				// column 2, so it is wide at 350.
				rows = i/3;
				if(rows%2==0)
				{
					if(columns==0)
					{
						button.setWidth(buttonWidth-10);
					}
					else 
					{
						button.setWidth((buttonWidth-20)/2);
					}
				} 
				else 
				{
					if(columns==2)
					{
						button.setWidth(buttonWidth-10);
					}
					else 
					{
						button.setWidth((buttonWidth-20)/2);
					}
				}
				button.setHeight(buttonWidth-10);

				button.setLayoutParams(lp_btn);
				// Titles show when the mid status is empty or "1"; text color comes from config,
				// or white when none is set.
				if(ADUtil.isNull(cSP.getMidStatus())||cSP.getMidStatus().equals("1")){
					button.setText(menuObjects.get(i).getTitle());
					if(!ADUtil.isNull(cSP.getMidColor())){
						button.setTextColor(Color.parseColor(cSP.getMidColor()));
					}else{
						button.setTextColor(Color.WHITE);
					}
				}
				
				button.setTextSize(10);
				
				button.setEllipsize(TextUtils.TruncateAt.END);
				button.setSingleLine(true);
				button.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						MenuObject menuObject = menuObjects.get(arg0.getId());
						selectItem(menuObject);
					}
				});
				// The hidden tile still takes up a column slot, so the row layout does not shift.
				if(menuObjects.get(i).getTitle().equals("产品"))
				{
					button.setVisibility(View.GONE);
				}
				
				columns++;
				
				linear.addView(button);
				
				// A row is added after three buttons or at the last item: (i+2)>size only when i
				// is size-1. For example, with 5 items, i=4 closes a two-button row.
				if(columns == 3)
				{
					flag = true;
					linearOut.addView(linear);
				}
				else 
				{
					flag = false;
					
					if((i+2)>menuObjects.size())
					{
						flag = true;
						linearOut.addView(linear);
					}
				}
			}
			menuContentView.addView(linearOut);
		}
		else 
		{
			// Other styles hand the same list to the grid adapter, so a clicked position indexes
			// menuObjects directly.
			TabMenuAdapter adapter = new TabMenuAdapter(getActivity(), menuObjects);

			gvMenu.setAdapter(adapter);
			
			gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3)
				{
					MenuObject menuObject = menuObjects.get(arg2);
					
					selectItem(menuObject);
				}
			});			
		}
	}
	
	/**
	 * TabManagerActivity reads the chosen menu from its static field, so the field must be set
	 * before the activity starts.
	 */
	private void selectItem(MenuObject menuObject)
	{
		TabManagerActivity.menuObject = menuObject;
		
		Intent intent = new Intent();
		
		intent.setClass(getActivity(), TabManagerActivity.class);
		
		getActivity().startActivity(intent);
	}
	
	/**
	 * 加载广告
	 */
	private void loadAdvData(final MenuObject temMenuObject) 
	{
		// Network and database work runs off the main thread, and results come back only as
		// handler messages.
		new Thread()
		{
			@Override
			public void run() 
			{
				ProductModel model = new ProductModel(temMenuObject.getMenu_id(), 999);
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					HttpResultObject<List<ProductObject>> resultObject = model
							.getResultFromHttp();

					// If the HTTP call connects, the head list is appended to its items;
					// otherwise, or with no network, the database copy is used.
					if (resultObject.isConnection()) 
					{
						advsList = resultObject
								.getResult(new ArrayList<ProductObject>());
						
						ADLog.i("advs", "  "+advsList.size());
						
						List<ProductObject> headlist = model.getHeadList();
						if(headlist.size()>0){
							advsList.addAll(headlist);
						}
						// A non-empty list shows the banner; an empty one hides it.
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else{
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					} 
					else
					{
						HttpResultObject<List<ProductObject>> resultObject2 = model
								.getResultFormDB();

						advsList = resultObject2
								.getResult(new ArrayList<ProductObject>());
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else{
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					}
				} 
				else 
				{
					HttpResultObject<List<ProductObject>> resultObject = model
							.getResultFormDB();

					advsList = resultObject
							.getResult(new ArrayList<ProductObject>());
					if (advsList.size() > 0) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else{
						handler.obtainMessage(LOADFAIL).sendToTarget();
					}
				}
			}
		}.start();		
	}
	
	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				// Banner height comes from the config string parsed as an integer, or 250 when it
				// is empty.
				if(!ADUtil.isNull(cSP.getAdHeight())){
					loopView = new ADViewFlowTopAdv(getActivity(),Integer.parseInt(cSP.getAdHeight()));
				}else{
					loopView = new ADViewFlowTopAdv(getActivity(),250);
				}
				// Clears any earlier banner so repeated loads do not stack pages.
				topLoopView.removeAllViews();
				topLoopView.addView(loopView.getPageView());
				if(advsList.size()>0){
					System.out.println("advsList.size() >0");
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
							if(advertisings.size()>0){
								loopView.show();
							}
							return advertisings;
						}
					});
					loopView
					.setSelectInterface(new selectAvdOnClcik());
				}else{
					loopView.hide();
					topLoopView.setVisibility(View.GONE);
				}
				break;
			case LOADFAIL:

				topLoopView.setVisibility(View.GONE);

				break;
			case LISTSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				// FAILBOOL must be set and seriesList rebuilt before initData, which reads both.
				FAILBOOL = true;
				seriesList = new ArrayList<SeriesObject>();
				for(int i=0;i<seriesObjects.size();i++)
				{
					// Only series whose cid is "0" become tiles.
					if(seriesObjects.get(i).getCid().equals("0"))
					{
						SeriesObject obj = seriesObjects.get(i);
						seriesList.add(obj);
					}
				}
				initData();
				break;
			// Builds the menu from database items alone, without series tiles.
			case LISTFAILS:
				LoadDialogUtil.cancel(alertDialog);
				initData();
			default:
				break;
			}
		}
	};
	/**
	 * 广告点击事件
	 *
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {

			// Finds the product by id with a linear scan; if ids repeat, the last match is used.
			ProductObject tempObj = null;
			
			for(ProductObject pObejct : advsList)
			{
				if(object.getId().equals(pObejct.getID()))
				{
					tempObj = pObejct;
				}
			}
			
			if(tempObj!=null)
			{
				// A linked product id that is non-empty and not "0" opens the product detail; any
				// other opens the custom detail with the advertisement menu id and the item id.
				if(!ADUtil.isNull(tempObj.getGl_product_id())&&!tempObj.getGl_product_id().equals("0")){
					jumpToDetail(tempObj);
				}else{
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
				}
			}
		}

	}
	
	/**
	 * Opens the product detail under the advertisement menu id, not the product menu id.
	 */
	private void jumpToDetail(ProductObject object)
	{
		Intent intent = new Intent();
		
		intent.setClass(getActivity(), ProductDetailActivity.class);
		
		intent.putExtra("menuID", AVDMenuID);
		
		intent.putExtra("itemID", object.getID());
		
		getActivity().startActivity(intent);
	}
	
	/**
	 * Offset paging: the request offset is the accumulated count, the new page is appended to that
	 * list, and postResults is then replaced by the new result object carrying the combined list.
	 * Example: with 20 held and 10 returned, the next call asks from offset 20 and ends holding
	 * 30.
	 */
	private void newLoadData()
	{
		Thread thread = new Thread()
		{
			@Override
			public void run() 
			{
				if(postResults==null)
				{
					postResults = new HttpResultObject<List<ProductObject>>();

					postResults.setResult(new ArrayList<ProductObject>());
				}
				// With network, HTTP is tried first and the database is the fallback; without
				// network, only the database is read.
				if (CheckNet.checkNetWorkInfo(getActivity())) 
				{
					ProductModel productModel = new ProductModel(ProductMenuID,
							postResults.getResult(new ArrayList<ProductObject>()).size(),selectSeriesId);
	
					HttpResultObject<List<ProductObject>> resultObject = productModel
							.getResultFromHttp();
					
					if(resultObject.isConnection())
					{
						List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
						
						temProductObjects.addAll(resultObject.getResult(new ArrayList<ProductObject>()));
	
						postResults = resultObject;
						
						postResults.setResult(temProductObjects);
						// The series table is read only when nothing is cached yet.
						if(seriesObjects==null || seriesObjects.size()<=0)
						{
							seriesObjects = new SeriesTable(ProductMenuID).get();
						}
						handler.obtainMessage(LISTSUSSECE).sendToTarget();
					} 
					else
					{
						HttpResultObject<List<ProductObject>> results = productModel.getResultFormDB();
						
						List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
						
						temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
	
						postResults = results;
						
						postResults.setResult(temProductObjects);
						if(seriesObjects==null || seriesObjects.size()<=0)
						{
							seriesObjects = new SeriesTable(ProductMenuID).get();
						}
						// Both outcomes post LISTSUSSECE; a failed one also attaches error info in
						// msg.obj.
						if(results.isConnection()){
							handler.obtainMessage(LISTSUSSECE).sendToTarget();
						}else{
							handler.obtainMessage(LISTSUSSECE,resultObject.getErrorInfo()).sendToTarget();
						}
					}
				} 
				else 
				{
					ProductModel productModel = new ProductModel(ProductMenuID,
							postResults.getResult(new ArrayList<ProductObject>()).size(),selectSeriesId.toString());

					HttpResultObject<List<ProductObject>> results = productModel.getResultFormDB();
					
					List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
					
					temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));

					postResults = results;
					
					postResults.setResult(temProductObjects);
					if(seriesObjects==null || seriesObjects.size()<=0)
					{
						seriesObjects = new SeriesTable(ProductMenuID).get();
					}
					// As in the network branch, success is always posted, with the database error
					// info attached when not connected.
					if(results.isConnection()){
						handler.obtainMessage(LISTSUSSECE).sendToTarget();
					}else{
						handler.obtainMessage(LISTSUSSECE,results.getErrorInfo()).sendToTarget();
					}
				}
			}
		};
		
		thread.start();
	}
	
	/**
	 * Rounds to the nearest pixel: density 1.5 and 11 dip give 16.5 + 0.5 = 17.
	 */
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
