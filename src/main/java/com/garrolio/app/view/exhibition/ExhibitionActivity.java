/*
 * Shows a paged list of exhibition entries for one menu, with a series filter bar and an optional
 * banner built from a head list. onActivityCreated restores any results cached in static maps
 * under the menu id, builds the list through CustomListStyleManager, shows a loading dialog and
 * calls loadData. loadData runs on a single-thread executor. It fetches a page over HTTP, or from
 * the local database when offline or when HTTP fails, appends that page to the current list, and
 * posts LOADSUSSECE or LOADFAIL to handler. handler rebuilds the rows and banner on the main
 * thread and caches the results. Pull-down, series changes and child-menu results set postResults
 * to null so the next load starts at offset zero, while pull-up appends.
 */
package com.garrolio.app.view.exhibition;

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
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExhibitionActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
	
	/**
	 * Message codes passed from the loader task to handler.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	
	/**
	 * Series filter passed to ExhibitionModel, where "0" means no filter. It is static, so it
	 * survives fragment recreation and is shared by every instance.
	 */
	private static String selectSeriesId = "0";
	/**
	 * Numeric form of the selected series id, passed to LGproductMenuUtil and to LGProductMenu.
	 * Integer.valueOf throws NumberFormatException if the id is not numeric.
	 */
	public static int parentid = 0;
	/**
	 * Extra keys read by ExhibitionDetailActivity; jumpToDetail sets all three.
	 */
	public static final String MENU_ID = "menuID";
	public static final String TYPENAME = "typename";
	public static final String ITEM_ID = "itemID";
	/**
	 * Must be set through setSelectMenuObject before onActivityCreated, which dereferences it
	 * without a null check.
	 */
	private static MenuObject selectMenuObject;
	private AlertDialog alertDialog;
	
	/**
	 * Pages loaded so far, with null meaning the next loadData starts from offset zero. The loader
	 * thread writes it and handler reads it.
	 */
	private HttpResultObject<List<ExhibitionObject>> postResults;
	private static ExhibitionListAdapter pAdapter;	
	/**
	 * Static caches keyed by menu id, so results survive the fragment's view being recreated.
	 */
	private static Map<String, HttpResultObject<List<ExhibitionObject>>> postMaps;	
    private static List<ExhibitionObject> headList;
    private static Map<String, List<ExhibitionObject>> headMaps;
    
    
    private LGproductMenuUtil lgproductMenuUtil;
    
    private static ListView lvContent;
	public static List<SeriesObject> seriesObjects;
	private ADViewFlowTopAdv loopView;
	/**
	 * A single thread means loads run one at a time in submission order. Only run() of the
	 * submitted Thread object executes, on the executor's thread.
	 */
	private static final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
	

	private View view;
	private PullToRefreshView mPullToRefreshView;
	private CustomListStyleManager manager;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field because initView hands it to the list style manager.
        view = inflater.inflate(R.layout.activity_exhibition, container, false);
        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.e("custom", "!!!onActivityCreated");
		// The constructed object is not kept; only its constructor runs.
		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(),getView());
		// The maps are created lazily and then shared by every later instance.
		if(postMaps == null)
			postMaps = new HashMap<String, HttpResultObject<List<ExhibitionObject>>>(); 
		if(headMaps==null)
			headMaps=new HashMap<String, List<ExhibitionObject>>();
		// Restores the head list and results cached for this menu, or null if there are none.
		headList=headMaps.get(selectMenuObject.getMenu_id());
        postResults = postMaps.get(selectMenuObject.getMenu_id());
        initView();
		// Both paths show a dialog and load. With cached results, restart is false, so loadData
		// asks for the page after the cached items instead of offset zero.
		if(postResults == null)
		{
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}
		else
		{			
			alertDialog = new LoadDialogUtil(getActivity()).showDialog();
			loadData();
		}
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Log.e("custom", "!!!onStart");
	}	
	
	
	/**
	 * Clears this instance's results and the static adapter and list view references.
	 */
	public void reset()
	{  		
		postResults = null;
		pAdapter = null;	
		lvContent = null;
	}
	
	
	private void initView()
	{
		MenuType menuType = new MenuType();
		// The list layout type comes from the menu's style. The manager receives this fragment as
		// both its footer and header refresh listener.
		int type = menuType.getListStyle(selectMenuObject.getStyle());
		manager = new CustomListStyleManager(type,getActivity());
		manager.initView(view, ExhibitionActivity.this, ExhibitionActivity.this);
		manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {
			
			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
				
			}
		});
	}
	
	private void jumpDetail(ListCommonObject object) {
		// The position is the index i that handler stored when it built the rows, so it maps
		// straight back into postResults.
		ExhibitionObject customObject = postResults.getResult(new ArrayList<ExhibitionObject>()).get(object.getPosition());
		jumpToDetail(customObject);
	
	}
	
	private void jumpToDetail(ExhibitionObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(),ExhibitionDetailActivity.class);
		intent.putExtra(MENU_ID,selectMenuObject.getMenu_id());
		intent.putExtra(TYPENAME,selectMenuObject.getStyle());
		intent.putExtra(ITEM_ID,object.getID());
		getActivity().startActivity(intent);
	}
	
	/**
	 * The label list is offset by one. Index 0 is the unfiltered entry, and index k maps to
	 * seriesObjects.get(k - 1). For example, checkId 2 selects seriesObjects[1].
	 */
	private void initNavView()
	{		
		List<String> serieStrings=new ArrayList<String>();
		serieStrings.add("全部");
		for (SeriesObject object : seriesObjects) {
			serieStrings.add(object.getName());
		}
		ADNavView navView=new ADNavView(getActivity());
		navView.initView(serieStrings);
		navView.setSelectOnClick(new ADNavSelectOnClick() {
			
			@Override
			public void select(String title, int checkId) {
				// Becomes false when the series already selected is picked again.
				boolean loadHttp=true;
				if(checkId==0)
				{
					// Picking the unfiltered entry while already unfiltered does nothing.
					if(selectSeriesId.equals("0"))
						return;
					selectSeriesId = "0";
				}else
				{
					if(selectSeriesId.equals(seriesObjects.get(checkId - 1).getID()))
						loadHttp=false;
					// The filter is updated before the child check, so it changes even when the
					// child menu opens instead.
					selectSeriesId = seriesObjects.get(checkId - 1).getID();
					String mainTitle=seriesObjects.get(checkId - 1).getName();
					parentid=Integer.valueOf(selectSeriesId);
					// If the series has child menus, LGProductMenu opens with request 1 and no
					// load happens here. Its result arrives in onActivityResult.
					lgproductMenuUtil=new LGproductMenuUtil(parentid, "show");
					boolean hasChild=false;
					if(lgproductMenuUtil.listAll.size()>0)
						hasChild=true;
					if (hasChild) {
						Intent intentNew=new Intent();
						intentNew.putExtra("parentid", parentid);
						intentNew.setClass(getActivity(), LGProductMenu.class);
						intentNew.putExtra("menutyle", "show");
						intentNew.putExtra("mainTitle",mainTitle);
						startActivityForResult(intentNew, 1);
						return;
					}else if(!loadHttp)
					{
						return;
					}
				}
				// Clears the rows and hides the banner, then reloads from offset zero under the
				// new filter.
				postResults = null;
				manager.refreshView(new ArrayList<ListCommonObject>());
				loopView.hide();
				alertDialog = new LoadDialogUtil(getActivity()).showDialog();
				loadData();
			}
		});
	}
	
	/**
	 * Static, so it sets the menu for every instance; call it before the fragment's activity is
	 * created.
	 */
	public void setSelectMenuObject(MenuObject menuObject)
	{
		ExhibitionActivity.selectMenuObject = menuObject;
	}	
	
	
	private void loadData()
	{
		// Captured on the calling thread at submit time, so a later change to postResults before
		// the task runs cannot turn a restart into an append.
		final boolean restart = postResults == null;
		Thread loadDataThread = new Thread()
		{
			@Override
			public void run()
			{				
				HttpResultObject<List<ExhibitionObject>> current = restart ? null : postResults;
				if(current == null)
				{
					current = new HttpResultObject<List<ExhibitionObject>>();
					current.setResult(new ArrayList<ExhibitionObject>());
				}
				if(CheckNet.checkNetWorkInfo(getActivity()))
				{
					// The offset is the current list size. For example, with 20 items already
					// loaded, the request asks for the page starting at 20 under selectSeriesId.
					ExhibitionModel productModel = new ExhibitionModel(selectMenuObject.getMenu_id(),current.getResult(new ArrayList<ExhibitionObject>()).size(),selectSeriesId);
					HttpResultObject<List<ExhibitionObject>> resultObject = productModel.getResultFromHttp();
					if(resultObject.isConnection())
					{
						// Appends the new page to the existing items, so resultObject then holds
						// the whole list. For example, 20 old items plus 10 new gives 30.
						List<ExhibitionObject> temProductObjects = current.getResult(new ArrayList<ExhibitionObject>());
						temProductObjects.addAll(resultObject.getResult(new ArrayList<ExhibitionObject>()));
						resultObject.setResult(temProductObjects);
						postResults = resultObject;
						// The series list is loaded once and stays in a static field for later
						// menus too.
						if(seriesObjects == null || seriesObjects.size() <= 0)
						{
							SeriesTable seriesTable = new SeriesTable(selectMenuObject.getMenu_id());
							seriesObjects = seriesTable.get();
						}
						headList=productModel.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();	
					}else
					{
						// HTTP failed: fall back to the locally cached data
						HttpResultObject<List<ExhibitionObject>> results = productModel.getResultFormDB();
						List<ExhibitionObject> temProductObjects = current.getResult(new ArrayList<ExhibitionObject>());
						temProductObjects.addAll(results.getResult(new ArrayList<ExhibitionObject>()));
						results.setResult(temProductObjects);
						postResults = results;
						if(seriesObjects == null || seriesObjects.size() <= 0)
						{
							SeriesTable seriesTable = new SeriesTable(selectMenuObject.getMenu_id());
							seriesObjects = seriesTable.get();
						}
						headList=productModel.getHeadList();
						// Success here depends on the database result. The error shown on failure
						// comes from the HTTP result.
						if(results.isConnection())
						{						
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						}else
						{
							handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();							
						}
					}
					
				}else
				{
					// With no network, only the local database is read, using the same offset and
					// append.
					ExhibitionModel productModel = new ExhibitionModel(selectMenuObject.getMenu_id(),current.getResult(new ArrayList<ExhibitionObject>()).size(),selectSeriesId);
					HttpResultObject<List<ExhibitionObject>> results = productModel.getResultFormDB();
					List<ExhibitionObject> temProductObjects = current.getResult(new ArrayList<ExhibitionObject>());
					temProductObjects.addAll(results.getResult(new ArrayList<ExhibitionObject>()));
					results.setResult(temProductObjects);
					postResults = results;
					if(seriesObjects == null || seriesObjects.size() <= 0)
					{
						SeriesTable seriesTable = new SeriesTable(selectMenuObject.getMenu_id());
						seriesObjects = seriesTable.get();
					}
					headList=productModel.getHeadList();
					if(results.isConnection())
					{						
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}else
					{
						handler.obtainMessage(LOADFAIL, results.getErrorInfo()).sendToTarget();							
					}
				}
				
			}
		};
			
		loadExecutor.execute(loadDataThread);
		
		
	}
	
	/**
	 * Created on the main thread, so row and banner updates run there. It returns early once the
	 * fragment is detached.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(getActivity() == null)
				return;
			switch(msg.what)
			{
				case LOADSUSSECE:
				{
					List<ExhibitionObject> results = postResults.getResult(new ArrayList<ExhibitionObject>());
					List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
					for(int i = 0; i < results.size(); i++)
					{
						ListCommonObject commonObject = new ListCommonObject(); 
						ExhibitionObject customObject = results.get(i);
						
						// Null fields become empty strings before joining. For example, start "A",
						// end null and address "B" give "A--      B".
						String start = customObject.getStart_time();
						String end = customObject.getEnd_time();
						String address = customObject.getAddress();
						
						start = ADUtil.isNull(start) ? "" : start;
						end = ADUtil.isNull(end) ? "" : end;
						address = ADUtil.isNull(address) ? "" : address;
						
						String value = start + "--" + end + "      " + address;
						
						// The index i is stored as the row position that jumpDetail uses later.
						commonObject.setObject(customObject.getID(), customObject.getTopic(),value, customObject.getImg(), i);
						commonObjects.add(commonObject);
					}
					
					//初始化
					if(seriesObjects!=null&&loopView == null )
						initNavView();
					// Passes the full accumulated list, not just the newest page.
					manager.refreshView(commonObjects);
					
					//广告
					loopView = new ADViewFlowTopAdv(getActivity(),150);
					// Each successful load builds a new banner and replaces the previous one in
					// the top layout.
					manager.topViewLayout.removeAllViews();
					manager.topViewLayout.addView(loopView.getPageView());
					// The banner and top layout are shown only when the head list has items;
					// otherwise both are hidden.
					if(headList!=null&&headList.size()>0)
					{
						System.out.println("advsList.size() >0");
						loopView.setDataAndShow(new ADLoopPageData()
						{

							@Override
							public List<Advertising> loopPageData()
							{
								
								List<Advertising> advsList = new ArrayList<Advertising>();
								for (ExhibitionObject exhibitionObject : headList) {
									Advertising adv = new Advertising();
									adv.setId(exhibitionObject.getID());
									adv.setImgUrl(HttpConnectionContent.getImageUrlString(exhibitionObject.getImg()));
									adv.setName(exhibitionObject.getTopic());
									advsList.add(adv);
								}
									

								// The banner is made visible from inside the data callback, once
								// ads exist.
								if(advsList.size()>0)
									loopView.show();
								return advsList;
							}
							
						});
						
						loopView.setSelectInterface(new selectAvdOnClcik());
						
						
						manager.topViewLayout.setVisibility(View.VISIBLE);
					}else
					{
						loopView.hide();
						manager.topViewLayout.setVisibility(View.GONE);
					}
				
					// Caches results under the menu id so onActivityCreated can resume from them.
					if(postResults != null)
					{
						postMaps.put(selectMenuObject.getMenu_id(), postResults);
					}
					if (headList!=null) {
						headMaps.put(selectMenuObject.getMenu_id(), headList);
					}
					
					// Builds a second row list from the same accumulated items for refreshMore;
					// its length follows results.size().
					List<ExhibitionObject> resultmores = postResults.getResult(new ArrayList<ExhibitionObject>());
					List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();
					for(int i = 0; i < results.size(); i++)
					{
						ListCommonObject commonObject = new ListCommonObject(); 
						ExhibitionObject customObject = resultmores.get(i);
						
						String start = customObject.getStart_time();
						String end = customObject.getEnd_time();
						String address = customObject.getAddress();
						
						start = ADUtil.isNull(start) ? "" : start;
						end = ADUtil.isNull(end) ? "" : end;
						address = ADUtil.isNull(address) ? "" : address;
						
						String value = start + "--" + end + "      " + address;
						
						commonObject.setObject(customObject.getID(), customObject.getTopic(),value, customObject.getImg(), i);
						commonmoreObjects.add(commonObject);
					}
					manager.refreshMore(commonmoreObjects);
					
					// Stores headList under the menu id even when it is null.
					headMaps.put(selectMenuObject.getMenu_id(), headList);
					LoadDialogUtil.cancel(alertDialog);
					
					
					break;
				
				}case LOADFAIL:
				{
					LoadDialogUtil.cancel(alertDialog);
					// msg.obj carries the error info posted by the loader.
					new ShowErrorDialog(getActivity(),""+msg.obj.toString());
					break;
				}case RESUME:
				{
					// This path rebuilds an adapter directly on lvContent and needs lvContent,
					// headList and postResults to be non-null.
					pAdapter = new ExhibitionListAdapter(getActivity(), postResults.getResult(new ArrayList<ExhibitionObject>()));
					
					
					
					loopView = new ADViewFlowTopAdv(getActivity(),150);
					// Attaches the new banner as the list's header view.
					lvContent.removeHeaderView(loopView.getPageView());
					lvContent.addHeaderView(loopView.getPageView());
					if(headList.size()>0)
					{
						loopView.setDataAndShow(new ADLoopPageData()
						{
							@Override
							public List<Advertising> loopPageData()
							{	
								List<Advertising> advsList = new ArrayList<Advertising>();
								for (ExhibitionObject exhibitionObject : headList) {
									Advertising adv = new Advertising();
									adv.setId(exhibitionObject.getID());
									adv.setImgUrl(HttpConnectionContent.getImageUrlString(exhibitionObject.getImg()));
									adv.setName(exhibitionObject.getTopic());
									advsList.add(adv);
								}
								if(advsList.size()>0)
									loopView.show();
								return advsList;
							}
						});
						
						loopView.setSelectInterface(new selectAvdOnClcik());
					}else
					{
						loopView.hide();
					}
					lvContent.setAdapter(pAdapter);
					// A count that is not a multiple of PAGE_SIZE means the last page came back
					// short, so the load-more footer hides. With PAGE_SIZE 10, 25 items hide it
					// and 30 show it.
					if(postResults.getResult(new ArrayList<ExhibitionObject>()).size() % HttpConnectionContent.PAGE_SIZE != 0)
					{
						mPullToRefreshView.hideFooterView(true);
						mPullToRefreshView.mFooterView.setVisibility(View.GONE);
					}else
					{
						mPullToRefreshView.hideFooterView(false);
						mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
					}
					
					initNavView();
					
					LoadDialogUtil.cancel(alertDialog);
					
					break;
				}
			}
		};
	};
	
	
	/**
	 * Pull-down drops the loaded items so the load restarts at offset zero.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		postResults = null;
		
		loadData();
	}
	
	/**
	 * Pull-up keeps postResults, so the next page is appended after the current items.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 carries a chosen category id in "cid", which becomes the series filter. Result
		// 2 reloads with the current filter. Both restart from offset zero, and any other code is
		// ignored.
		if(resultCode==1)
		{
			selectSeriesId=data.getStringExtra("cid");
			postResults = null;
			loadData();
		}
		if(resultCode==2)
		{
			postResults = null;
			loadData(); 
		}
	}
	
	/**
	 * Expects the adapter item to be an Integer index into postResults; any other item type throws
	 * ClassCastException.
	 */
	class selectProductItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) 
		{
			int postion = (Integer)parent.getAdapter().getItem(position);
			ExhibitionObject customObject = postResults.getResult(new ArrayList<ExhibitionObject>()).get(postion);
			jumpToDetail(customObject);
		}
		
	}
	
	/**
	 * Opens the first head-list entry whose ID equals the clicked banner's id. If none match,
	 * nothing happens.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface{

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			for (ExhibitionObject tObject : headList) {
				if (object.getId().equals(tObject.getID())) {
					jumpToDetail(tObject);
					break;
				}
			}			
		}
		
	}
	
	
}
