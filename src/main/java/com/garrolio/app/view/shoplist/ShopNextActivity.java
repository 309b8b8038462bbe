/*
 * Shows a drill-down list of series entries, moving up and down a parent/child tree keyed by id
 * and cid. A caller must call SelectNextLayout before the activity starts, because it fills the
 * static fields that onCreate and select read. onCreate then opens the level under the entry at
 * position. select moves down a level, or, when an entry has no child series, hands off to
 * TabManagerActivity through its static menuObject; back moves up a level or finishes. Each list
 * change is posted to handler, which sets a new ShopRightListMenuAdapter on the list.
 */
package com.garrolio.app.view.shoplist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.shop.ShopObject;
import com.garrolio.app.view.util.ADTopBarView;

import java.util.ArrayList;
import java.util.List;

public class ShopNextActivity extends Activity {
	private final static int LOADSUSSECE=0;
    private final static int LOADFAIL=1;
    private final static int RESUME=2;
    
	public final static String MENU_ID="menuID";
	public final static String ITEM_ID="itemID";
	
    /**
     * Ids of the rows now shown, in row order, so a clicked row index maps to its id. It is the
     * caller's list object itself, so edits here also reach the caller.
     */
    private static List<String> addIDList;
    /**
     * True while addIDList still holds the previous level and must be cleared before the first
     * child id is added.
     */
    private Boolean LISTFLG=true;
    private static List<String> nextList;
    private static List<ShopObject> temProductObjects;
    private ListView product_listlayout;
    private List<SeriesObject>righNext ;
    private Boolean flgBoolean=true;
    /**
     * Holds at most one entry: the cid (parent id) of the rows now shown, which back uses to find
     * the level above.
     */
    private List<String> rturnList;
    public static List<SeriesObject> seriesObjects;
    private static int position;
    private static String Menu_id;
    private Boolean VISEBLEFLG=false;
    private static String VISEBLEStr;
    private Boolean BCAKFLG=false;
    private String titleString;
    private static final int RIGHTLISTSUSSECE=3;
    private static ShopRightListMenuAdapter RightAdapter;
    private static final int RIGHTLASTONE=4;
    
    /**
     * msg.obj must be a List<SeriesObject>; the what code only picks the mode label passed to the
     * adapter.
     */
    Handler handler=new Handler(){   
        public void handleMessage(Message msg){
            switch(msg.what){
            case RIGHTLISTSUSSECE:
            	List<SeriesObject>rightList=(List<SeriesObject>) msg.obj;
            	RightAdapter=new ShopRightListMenuAdapter(ShopNextActivity.this,rightList,"eee");
            	product_listlayout.setAdapter(RightAdapter);
    			break;
            case RIGHTLASTONE:
            	List< SeriesObject>rg=(List< SeriesObject>) msg.obj;
            	RightAdapter=new ShopRightListMenuAdapter(ShopNextActivity.this,rg,"lastone");
            	product_listlayout.setAdapter(RightAdapter);
            	break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_listmenu_next);
		rturnList=new ArrayList<String>();
    	product_listlayout = (ListView) findViewById(R.id.product_listlayout);
		product_listlayout.setOnItemClickListener(new selectRightItemClick());
		// The launching intent must carry extras; this title is also put into any MenuObject that
		// select builds.
		titleString=getIntent().getExtras().getString("title");
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.btnBack.setVisibility(View.GONE);
		adTopBarView.setTitleText(titleString);
		adTopBarView.btn_ListMenu_left.setVisibility(View.VISIBLE);
		adTopBarView.btn_ListMenu_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
				VISEBLEFLG=false;
			}
		});
		// Opens the first level: the children of the entry at the static position set by
		// SelectNextLayout.
		select(position);
		
    }
    private void jumpToDetail(SeriesObject object){
		Intent intent =new Intent();
		intent.setClass(this, ProductDetailActivity.class);
		intent.putExtra(MENU_ID, Menu_id);
		intent.putExtra(ITEM_ID, object.getID());
		startActivity(intent);
	}
    
    
    
    class selectRightItemClick implements AdapterView.OnItemClickListener{
        @Override
        public  void onItemClick(AdapterView<?> arg0, View arg1,
    			int arg2, long arg3) {
        	select(arg2);
        }
    }
    
    /**
     * Example: A(id 1, cid 0), B(id 2, cid 1), C(id 3, cid 1) with addIDList ["1"] and position 0
     * gives cha "1", which matches B and C. addIDList becomes ["2","3"], rturnList becomes ["1"],
     * and B and C are shown.
     */
    public void select(int position){
    	righNext=new ArrayList<SeriesObject>();
    	// position must be a valid index into addIDList.
    	String cha=addIDList.get(position);//点击行相应的数据

    	for(int i=0;i<seriesObjects.size();i++){//有值的时候 
    		if(cha.equals(seriesObjects.get(i).getCid())){
    			// Clear the old level only on the first match, so later matches append to the new
    			// one.
    			if(LISTFLG){
    				addIDList.removeAll(addIDList);
    				LISTFLG=false;
    			}
    			rturnList.removeAll(rturnList);
    			rturnList.add(seriesObjects.get(i).getCid());
    			SeriesObject object=new SeriesObject();
    			object.setName(seriesObjects.get(i).getName());
    			object.setID(seriesObjects.get(i).getID()); 
    			addIDList.add(seriesObjects.get(i).getID());
    			righNext.add(object);
    		}
    	}
    	// No child series, so look for shop items under the same cid instead.
    	if(righNext.size()<=0){
    		// The loop below rewrites both lists even though this screen will not change, so these
    		// copies let them be restored.
    		List<String> shownIDList=new ArrayList<String>(addIDList);
    		List<String> shownReturnList=new ArrayList<String>(rturnList);
    		for(int j=0;j<temProductObjects.size();j++){
    			if(cha.equals(temProductObjects.get(j).getCid())){
    				if(LISTFLG){
    					addIDList.removeAll(addIDList);
    					LISTFLG=false;
    				}
    				rturnList.removeAll(rturnList);
        			rturnList.add(temProductObjects.get(j).getCid());
    				SeriesObject object=new SeriesObject();
    				object.setName(temProductObjects.get(j).getTopic());
    				object.setImg(temProductObjects.get(j).getImg());
    				object.setID(temProductObjects.get(j).getID()); 
    				addIDList.add(temProductObjects.get(j).getID());
    				righNext.add(object);
    			}
    		}		
    		if(righNext.size()>0){
    			LISTFLG=true;
    			addIDList.clear();
    			addIDList.addAll(shownIDList);
    			MenuObject menuObject=new MenuObject();
    			// rturnList.get(0) equals cha here, since every match had a cid equal to cha.
    			menuObject.setMenuObject(Menu_id, "aaa",rturnList.get(0), "aa",titleString, "lastmore", "system");
    			rturnList.clear();
    			rturnList.addAll(shownReturnList);
    			selectItem(menuObject);
    			return;
    		}
    		// Nothing at all is under cha, so open the tab screen for cha itself.
    		MenuObject menuObject=new MenuObject();
    		menuObject.setMenuObject(Menu_id, "aaa",cha, "aa",titleString, "lastmore", "system");
    		selectItem(menuObject);
    		return;
    	}
		// Re-arm LISTFLG so the next select clears this level first.
		LISTFLG=true;
		Message msg= handler.obtainMessage();
		msg.obj=righNext;
		msg.what=RIGHTLISTSUSSECE;
		handler.sendMessage(msg);
    }
    
    private void selectItem(MenuObject menuObject) {
		TabManagerActivity.menuObject=menuObject;
		Intent intent =new Intent();
		intent.setClass(this, TabManagerActivity.class);
		startActivity(intent);
	}
    
    /**
     * Continuing the select example: rturnList ["1"] matches A's id, so every entry with cid "0"
     * (A) is gathered, and rturnList becomes ["0"]. The cid "0" then finishes the activity.
     */
    public void back(){
    	righNext=new ArrayList<SeriesObject>();
    	addIDList.removeAll(addIDList);
    	for(int i=0;i<seriesObjects.size();i++){
    		if(flgBoolean){
				 if(rturnList.size()==0){//rturnList当初是为了储存点击最N项的上级权限，第一个为第N项
					finish();
				}else if(rturnList.get(0).equals(seriesObjects.get(i).getID())){
					for(int j=0;j<seriesObjects.size();j++){
						if(seriesObjects.get(i).getCid().equals(seriesObjects.get(j).getCid())){//当前N项的数据父级权限等于第N项数据的父级权限，显示与第N项所有同等相
							rturnList.removeAll(rturnList);
							rturnList.add(seriesObjects.get(j).getCid());
							SeriesObject object=new SeriesObject();
							object.setName(seriesObjects.get(j).getName());
							object.setID(seriesObjects.get(j).getID()); 
							addIDList.add(seriesObjects.get(j).getID());
							righNext.add(object);
						}
					}
					// Stops after one parent, so only that parent's siblings are gathered.
					flgBoolean=false;
				}
			}
    	}if(rturnList.get(0).equals("0")){//定已返回最后一级并为我们下往上第一个查询所有，所以返回既刷新
    		finish();
    	}else{
    		if(VISEBLEStr.equals(rturnList.get(0))){//返回数据时当前请求上级权限的数据是没有上级权限的，显示全部所以刷新就要刷新全部的数据
    			finish();
			}
    		// Re-arm the search for the next back.
    		flgBoolean=true;
    		Message msg= handler.obtainMessage();
    		msg.obj=righNext;
    		msg.what=RIGHTLISTSUSSECE;
    		handler.sendMessage(msg);
    	}
    }
    
    /**
     * Back moves up one level instead of closing the activity; back() itself finishes at the top
     * level.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	//实现具体的业务需求处理的地方
    	if (keyCode != KeyEvent.KEYCODE_BACK) {
    		return super.onKeyDown(keyCode, event);
    	}
    	back();
    	return false;
    	
    }

	/**
	 * The values land in static fields, so they are shared by every instance and must be set
	 * before onCreate runs.
	 */
	public void SelectNextLayout(List<SeriesObject> seriesObject,List<ShopObject> temProductObject,List<String> addIDLists
			,String Menu_ids,int positions,String VISEBLEStrs) {
		this.seriesObjects=seriesObject;
		this.temProductObjects=temProductObject;
		this.addIDList=addIDLists;
		this.Menu_id=Menu_ids;
		this.position=positions;
		this.VISEBLEStr=VISEBLEStrs;
	}
}
