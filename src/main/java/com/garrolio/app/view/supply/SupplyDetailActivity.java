/*
 * Shows the detail of one supply item. It reads itemID, vid and menuID from the launching Intent,
 * shows a loading dialog, and fetches the item on a worker thread through ItemDetailModel. The
 * worker stores the item in the shared field object and posts a code to a main-thread Handler,
 * which fills the topic and content views or shows an error, and in both cases dismisses the
 * dialog. The click listener reads the same field: collecting, sharing and opening the merchant
 * page do nothing until a load has succeeded.
 */
package com.garrolio.app.view.supply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.collection.CollectionModel;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class SupplyDetailActivity extends Activity {
	
	private String itemID;
	private String menuID;
	/**
	 * Merchant id taken from the "vid" extra; it is only used as the "itemID" extra when opening
	 * SupplyMerchantActivity.
	 */
	private String Vid;
	
	/**
	 * Written by the loader thread before it posts LOADSUSSECE, and read by the handler and the
	 * click listener; null until a fetch succeeds.
	 */
	private SupplyObj object;
	private TextView supply_detail_time;
	private TextView supply_detail_topic;
	private TextView text_company;
	private ImageView bt_img_collection;
	private ImageView bt_img_share;
	private TextView text_share;
	private TextView text_collection;
	private RelativeLayout collection_relative;
	private RelativeLayout share_relative;
	private TextView text_content;
	
	public static final String TITLE = "title";
	/**
	 * Handler message codes: LOADSUSSECE carries no payload, while LOADFAIL carries the error text
	 * in msg.obj.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private HttpResultObject<List<SupplyObj>>  postResults;
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws when content
		// has already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_supply_detail);		
		initView();
	}
	
	public void initView(){
		Intent intent=getIntent();
		// Precondition: the launching Intent must carry extras, because getExtras() is
		// dereferenced directly; a missing key just leaves the field null.
		itemID=intent.getExtras().getString("itemID");
		Vid=intent.getExtras().getString("vid");
		menuID=intent.getExtras().getString("menuID");
		ImageView bt_img_back =(ImageView) findViewById(R.id.bt_img_center);
		ImageView supply_looking=(ImageView) findViewById(R.id.supply_looking);
		supply_detail_topic=(TextView) findViewById(R.id.supply_detail_topic);
		supply_detail_time=(TextView) findViewById(R.id.supply_detail_time);
		
		bt_img_collection=(ImageView) findViewById(R.id.bt_img_collection);
		text_collection=(TextView) findViewById(R.id.text_collection);
		
		text_share=(TextView) findViewById(R.id.text_share);
		share_relative=(RelativeLayout) findViewById(R.id.share_relative);
		collection_relative=(RelativeLayout) findViewById(R.id.collection_relative);
		share_relative.setOnClickListener(listener);
		collection_relative.setOnClickListener(listener);
		bt_img_collection.setOnClickListener(listener);
		
		bt_img_share=(ImageView) findViewById(R.id.bt_img_share);
		bt_img_share.setOnClickListener(listener);
		text_company=(TextView) findViewById(R.id.text_company);
		text_company.setText("查看企业");
		text_company.setOnClickListener(listener);
		text_content=(TextView) findViewById(R.id.text_content);
		// The dialog is shown before loadData starts, so whichever message the handler receives
		// can dismiss it.
		alertDialog=new LoadDialogUtil(SupplyDetailActivity.this).showDialog();
		ADTopBarView topbar = new ADTopBarView(this);
		topbar.setTitleText("供求系统");
		topbar.btnBack.setVisibility(View.VISIBLE);
		loadData();
	}
	
	View.OnClickListener listener= new  View.OnClickListener() {
		public void onClick(View v) {
			// Every branch checks object, because the user can tap before the background load has
			// finished or after it has failed.
			if(v==collection_relative || v==bt_img_collection){
				if(object!=null){
					// Collections are grouped by the "vippro" kind and the menu id; addCollection
					// reports success as a boolean, which picks the toast.
					CollectionModel<SupplyObj> model = new CollectionModel<SupplyObj>("vippro",menuID);
					boolean isSussece=model.addCollection(object);
					if(isSussece){
						Toast.makeText(SupplyDetailActivity.this, "已添加入收藏夹！", 0).show();
					}else{
						Toast.makeText(SupplyDetailActivity.this, "操作失败！", 0).show();
					}				
				}
			}else if(v==share_relative || v==bt_img_share){

				if(object!=null){
					// Shares the item image and topic, tagged with the same "vippro" kind, menu id
					// and item id, so the shared entry points back to this item.
					CommonUtils.shareImage(SupplyDetailActivity.this, object.getImg(),object.getTopic(),"vippro",menuID,itemID);
				}
				
			}else if(v==text_company){
				if(object!=null){
					Intent intent =new Intent();
					intent.setClass(SupplyDetailActivity.this, SupplyMerchantActivity.class);
					// SupplyMerchantActivity reads its own id from "itemID", so the merchant id
					// goes under that key, and the item topic becomes that screen's heading.
					intent.putExtra("itemID", Vid);
					intent.putExtra("title",object.getTopic());
					startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * Created by a field initializer while the Activity is constructed on the main thread, so
	 * messages from the worker run on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				supply_detail_topic.setText(object.getTopic());
				text_content.setText(object.getContent1());
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj is always one of the two strings that loadData posts with LOADFAIL.
				new ShowErrorDialog(SupplyDetailActivity.this, ""+msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	private void loadData(){
		Thread thread =new Thread(){
			@Override
			public void run() {
				// Lazily gives postResults an empty list on the first run.
				if(postResults==null){
					postResults=new HttpResultObject<List<SupplyObj>>();
		    		postResults.setResult(new ArrayList<SupplyObj>());
				}
		        // Without connectivity no request is made and the "network unavailable" text goes
		        // straight to LOADFAIL.
		        if(CheckNet.checkNetWorkInfo(SupplyDetailActivity.this)){
		        	ItemDetailModel<SupplyObj> model = new  ItemDetailModel<SupplyObj>(itemID);
					// The field is assigned before the message is sent, so the handler reads the
					// fetched item and not null.
					object = model.getDetail(SupplyObj.class);
					if (object != null) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}else {
						handler.obtainMessage(LOADFAIL,"获取失败").sendToTarget();
					}
				}else{
					handler.obtainMessage(LOADFAIL,"网络不可用").sendToTarget();
				}
			}
		};
		thread.start();
	}
}
