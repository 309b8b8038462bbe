/*
 * Shows a two-level category menu for a shop tab. A background thread loads shop items (from the
 * network, or from the local database when offline or when the request fails) and the category
 * tree, then posts to a main-thread Handler. The Handler fills the left list with top-level
 * categories and the right list with the children of the first one. Clicking a left row rebuilds
 * the right list from the shared seriesObjects; clicking a right row either opens ShopNextActivity
 * to go deeper or opens TabManagerActivity for that category. Much state is static, so loaded
 * items, the category tree and the selected menu outlive one fragment instance;
 * setSelectMenuObject must run before the fragment is created, because loadData reads it.
 */
package com.garrolio.app.view.shoplist;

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
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.shop.ShopModel;
import com.garrolio.app.view.shop.ShopObject;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品Tab分类页面类
 */
public class ShopListMenuActivity extends Fragment{
	/**
	 * Message codes (msg.what) understood by handler; RIGHTLISTSUSSECE and RIGHTLASTONE below
	 * differ only in the mode string given to ShopRightListMenuAdapter.
	 */
	private final static int LOADSUSSECE=0;
    private final static int LOADFAIL=1;
    private final static int RESUME=2;
    private static ShopLeftListMenuAdapter LeftAdapter;
	private List<SeriesObject> leftList;
	private List<SeriesObject> rightList;
	private ListView left_list;
	private ListView right_list;
	/**
	 * Static menu set through setSelectMenuObject; it supplies the menu id for loading and the
	 * title passed on to the next screens.
	 */
	private static MenuObject selectMenuObject;
	/**
	 * Flat category tree shared with the click listeners and ShopNextActivity; each entry's
	 * getCid() is its parent id, with "0" marking a top-level category. Read from SeriesTable only
	 * while null or empty.
	 */
	public  static List<SeriesObject> seriesObjects;
	public final static String MENU_ID="menuID";
	public final static String ITEM_ID="itemID";
	public final static String TITLE="title";
	private List<ShopObject> defultObjects;
	private Boolean flgBoolean=true;
	private Boolean VISEBLEFLG=true;
	/**
	 * Ids of the rows currently in the right list, in row order, so a click position maps to a
	 * category id.
	 */
	private List<String> addIDList;
	/**
	 * One-shot flag so defuString keeps the id of the first top-level category seen.
	 */
	private Boolean defultFLG=true;
	private String defuString;
	private List<ShopObject> temProductObjects;
	/**
	 * Parent id of the rows in the right list; handed to ShopNextActivity so its back navigation
	 * knows when it has climbed back to this screen's level.
	 */
	private String VISEBLEStr;
	private List<SeriesObject>righNext ;
	
	private String cha;
	private int dxam=0;
	private List<String> rturnList;
    /**
     * Static category id sent to ShopModel with each load; set by left clicks and by
     * onActivityResult.
     */
    private static String selectSeriesId="0";
    /**
     * Static accumulation of loaded shop items; the size of its result list is the offset of the
     * next request, so setting it to null restarts loading from zero.
     */
    private static HttpResultObject<List<ShopObject>> postResults;
    private AlertDialog alertDialog;
    public static PullToRefreshView mPullToRefreshView;
	private Boolean nextflg=true;
	private static final int RIGHTLISTSUSSECE=3;
	private static ShopRightListMenuAdapter RightAdapter;
	private static final int RIGHTLASTONE=4;
	public static int parentid=0;

    /**
     * Created on the main thread, so messages are handled there; adapters are set only in this
     * Handler, while the loader thread and the click listeners post messages to it.
     */
    Handler handler=new Handler(){   
        public void handleMessage(Message msg){
            switch(msg.what){
            case RESUME:
                LeftAdapter = new ShopLeftListMenuAdapter(getActivity(),leftList);
    			left_list.setAdapter(LeftAdapter);
    			LoadDialogUtil.cancel(alertDialog);
                break;
            case LOADSUSSECE:
            	// leftList keeps the categories whose parent is "0", in seriesObjects order.
            	// Example: entries A(id 1, cid 0), B(id 2, cid 1) and E(id 5, cid 0) give left
            	// rows A and E, defuString "1", and a default right list holding only B.
            	leftList = new ArrayList<SeriesObject>();
    			for(int i=0;i<seriesObjects.size();i++){
    				
    				if(seriesObjects.get(i).getCid().equals("0")){
    					if(defultFLG){
							defuString=seriesObjects.get(i).getID();
							defultFLG= false;
						}
    					SeriesObject obj=seriesObjects.get(i);
						leftList.add(obj);
					}
				}
    			List<SeriesObject>defaultList=new ArrayList<SeriesObject>();
    			for(int i=0;i<seriesObjects.size();i++){
    				// The right list starts with the children of the first top-level category, and
    				// addIDList gets their ids in row order.
    				if(defuString.equals(seriesObjects.get(i).getCid())){
    					SeriesObject object=new SeriesObject();
						object.setName(seriesObjects.get(i).getName());
						object.setID(seriesObjects.get(i).getID()); 
						if(VISEBLEFLG){
							VISEBLEStr=seriesObjects.get(i).getCid();
							VISEBLEFLG= false;
						}
						addIDList.add(seriesObjects.get(i).getID());
					defaultList.add(object);
					}
    			}
    			LeftAdapter = new ShopLeftListMenuAdapter(getActivity(),leftList);
    			left_list.setAdapter(LeftAdapter);
    			RightAdapter = new ShopRightListMenuAdapter(getActivity(),defaultList,"eee");
    			right_list.setAdapter(RightAdapter);
    			LoadDialogUtil.cancel(alertDialog);
                break;
            case RIGHTLISTSUSSECE:
            	List<SeriesObject>rightList=(List<SeriesObject>) msg.obj;
            	RightAdapter=new ShopRightListMenuAdapter(getActivity(),rightList,"eee");
    			right_list.setAdapter(RightAdapter);
    			break;
            case RIGHTLASTONE:
            	List<SeriesObject>rg=(List<SeriesObject>) msg.obj;
            	RightAdapter=new ShopRightListMenuAdapter(getActivity(),rg,"lastone");
    			right_list.setAdapter(RightAdapter);
            	break;
            case LOADFAIL:
            	LoadDialogUtil.cancel(alertDialog);
            	new ShowErrorDialog(getActivity(), msg.obj.toString());
                break;
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_list_shop, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading dialog is shown before loadData starts, so the handler's success or failure
		// branch can dismiss it.
		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		initView();
		alertDialog=new LoadDialogUtil(getActivity()).showDialog();
		loadData();
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e("ListMenu","!!!onStart");
	}

	/**
	 * Setting postResults to null makes the next loadData request from offset 0; the static
	 * LeftAdapter of the previous instance is discarded.
	 */
	public void reset(){
		postResults=null;
		LeftAdapter = null;
	}

    private void initView() {
    	addIDList=new ArrayList<String>();
    	rturnList=new ArrayList<String>();
    	left_list = (ListView) getActivity().findViewById(R.id.left_list);
    	right_list = (ListView) getActivity().findViewById(R.id.right_list);
		left_list.setOnItemClickListener(new selectLeftItemClick());
		right_list.setOnItemClickListener(new selectRightItemClick());
    }
    class selectLeftItemClick implements AdapterView.OnItemClickListener{
    @Override
    public  void onItemClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
    	// Re-arms the one-shot flag so VISEBLEStr and selectSeriesId take the clicked category's
    	// id, read from its first child's cid.
    	VISEBLEFLG=true;
    	rightList=new ArrayList<SeriesObject>();
    	// Emptied before refilling so positions in addIDList match the new right rows.
    	addIDList.removeAll(addIDList);
    	for(int i=0;i<seriesObjects.size();i++){
    			if(leftList.get(arg2).getID().equals(seriesObjects.get(i).getCid())){
    				SeriesObject object=new SeriesObject();
    				object.setName(seriesObjects.get(i).getName());
    				object.setID(seriesObjects.get(i).getID()); 
    				if(VISEBLEFLG){
						VISEBLEStr=seriesObjects.get(i).getCid();
						selectSeriesId=VISEBLEStr;
						VISEBLEFLG= false;
					}
    				addIDList.add(seriesObjects.get(i).getID());
    				rightList.add(object);
    			}
			}
    		// The new rows go through handler, the same path as every other adapter update.
    		Message msg=handler.obtainMessage();
			msg.obj=rightList;
			msg.what=RIGHTLISTSUSSECE;
			handler.sendMessage(msg);
    		
		}
    }
    
    class selectRightItemClick implements AdapterView.OnItemClickListener{
        @Override
        public  void onItemClick(AdapterView<?> arg0, View arg1,
    			int arg2, long arg3) {
        	 // addIDList parallels the right rows, so arg2 gives the clicked category id.
        	 cha=addIDList.get(arg2);//点击行相应的数据
        	// The clicked category has subcategories when any entry names it as parent; dxam is a
        	// field and is reset only in the drill-down branch.
        	for(int i=0;i<seriesObjects.size();i++){
        		if(cha.equals(seriesObjects.get(i).getCid())){//点击右侧列表某项，查询下面是否有数据
        			 dxam=1;
        		}
        	}
        	if(dxam==1){//有数据跳转下一列表页面
        		dxam=0;
        		// SelectNextLayout stores its arguments in ShopNextActivity's static fields, so
        		// the values reach the instance the system creates from the intent even though
        		// product itself is never shown. A copy of addIDList is passed because
        		// ShopNextActivity empties and refills its list.
        		ShopNextActivity product = new ShopNextActivity();
        		Intent intent =new Intent();
        	intent.setClass(getActivity(), ShopNextActivity.class);
        	intent.putExtra("title", selectMenuObject.getTitle());
        	product.SelectNextLayout(seriesObjects, temProductObjects, new ArrayList<String>(addIDList), selectMenuObject.getMenu_id(),arg2,VISEBLEStr);
       	    getActivity().startActivity(intent);
        	}else{//没有数据直接跳转显示图文列表等文章
        		// A category without subcategories becomes a MenuObject of type "lastmore" for
        		// TabManagerActivity.
        		MenuObject menuObject=new MenuObject();
        		menuObject.setMenuObject(selectMenuObject.getMenu_id(), "aaa", cha, "aa",selectMenuObject.getTitle(), "lastmore", "system");
        		selectItem(menuObject);
        	}
        }
    }
    
	private void selectItem(MenuObject menuObject) {
		// TabManagerActivity gets the menu through its static field, not through the intent.
		TabManagerActivity.menuObject=menuObject;
		Intent intent =new Intent();
		intent.setClass(getActivity(), TabManagerActivity.class);
		getActivity().startActivity(intent);
	}
	
	private void jumpToDetail(ProductObject object){
		Intent intent =new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID, object.getID());
		getActivity().startActivity(intent);
	}
	 private void loadData(){
	    	// Runs off the main thread and reports back only through handler messages.
	    	Thread thread=new Thread(){
	    		public void run() {
	    			// Creates an empty accumulator on the first load or after a reset, so the
	    			// offset computed below is 0.
	    			if(postResults==null){
	    				postResults=new HttpResultObject<List<ShopObject>>();
	                	postResults.setResult( new ArrayList<ShopObject>());
	                }
	    			if(CheckNet.checkNetWorkInfo(getActivity())){
    					// The offset is the number of items already loaded, so each call asks for
    					// the next page for the current menu and selectSeriesId.
    					ShopModel productModel=new ShopModel(selectMenuObject.getMenu_id(), postResults.getResult(new ArrayList<ShopObject>()).size(),selectSeriesId);
    					HttpResultObject<List<ShopObject>> resultObject=productModel.getResultFromHttp();
    					
			    		if(resultObject.isConnection()){
    		    			// New items are appended to the old list, then the new result object
    		    			// takes over, carrying the merged list.
    		    			temProductObjects=postResults.getResult(new ArrayList<ShopObject>());
    		    	    	temProductObjects.addAll(resultObject.getResult(new ArrayList<ShopObject>()));
    		    	    	postResults=resultObject;
    		    	    	postResults.setResult(temProductObjects);
    	    				if(seriesObjects==null||seriesObjects.size()<=0){
    		    				SeriesTable seriesTable=new SeriesTable(selectMenuObject.getMenu_id());
    		    				seriesObjects= seriesTable.get();
    		    			}
    	    				handler.obtainMessage(LOADSUSSECE).sendToTarget();
    					}else{
    						// 网络请求失败时改用本地数据
    						HttpResultObject<List<ShopObject>> results=productModel.getResultFormDB();

    						temProductObjects=postResults.getResult(new ArrayList<ShopObject>());
							temProductObjects.addAll(results.getResult(new ArrayList<ShopObject>()));
							postResults=results;
							postResults.setResult(temProductObjects);
    						if(seriesObjects==null||seriesObjects.size()<=0){
	    						SeriesTable seriesTable=new SeriesTable(selectMenuObject.getMenu_id());
	    						seriesObjects= seriesTable.get();
	    					}
    						// Success here depends on the database result, but the failure message
    						// carries the error of the failed network request.
    						if(results.isConnection()){
    							handler.obtainMessage(LOADSUSSECE).sendToTarget();
    						}else{
	    						handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
    						}
						}
	    			}else{
	    				// With no network the database is read directly, with the same merge, and
	    				// the database result's own error is reported on failure.
	    				ShopModel productModel=new ShopModel(selectMenuObject.getMenu_id(), postResults.getResult(new ArrayList<ShopObject>()).size(),selectSeriesId.toString());
						HttpResultObject<List<ShopObject>> results=productModel.getResultFormDB();
						
						temProductObjects=postResults.getResult(new ArrayList<ShopObject>());
    					temProductObjects.addAll(results.getResult(new ArrayList<ShopObject>()));
    					postResults=results;
    					postResults.setResult(temProductObjects);
	    				
	    				if(seriesObjects==null||seriesObjects.size()<=0){
		    				SeriesTable seriesTable=new SeriesTable(selectMenuObject.getMenu_id());
		    				seriesObjects= seriesTable.get();
		    			}
	    				
	    				if(results.isConnection()){
	    					handler.obtainMessage(LOADSUSSECE).sendToTarget();
	    				}else{
	    					handler.obtainMessage(LOADFAIL, results.getErrorInfo()).sendToTarget();
	    				}
	    				
	    			}
					}
	    	};
	    	thread.start();
	    }

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void setSelectMenuObject(MenuObject selectMenuObject) {
		ShopListMenuActivity.selectMenuObject = selectMenuObject;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==1){
			// resultCode 1 switches to the category id in the "cid" extra and reloads from offset
			// 0; resultCode 2 reloads the same category from offset 0.
			selectSeriesId=data.getStringExtra("cid");
			postResults=null;
			loadData();
		}
		if(resultCode==2){
			postResults=null;
			loadData();
		}
		
	}
	
}
