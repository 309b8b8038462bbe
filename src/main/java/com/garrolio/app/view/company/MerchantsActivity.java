/*
 * Shows one merchant's details and, on request, its supply listings, switching a single screen
 * between a web view and a list. initView reads the item and menu IDs from the launching intent
 * and starts loadData, which fetches the detail on a background thread into the object field.
 * Tapping the supply tab runs loadSupplyData, which stores its results in postResults. Both
 * workers report only through handler messages, so view changes happen on the main thread, and the
 * abstract tab redisplays the cached detail without refetching. Tapping a list row opens
 * CompanyDetailActivity for that entry.
 */
package com.garrolio.app.view.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.supply.SupplyModle;
import com.garrolio.app.view.supply.SupplyObj;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class MerchantsActivity extends Activity{
	
	private WebView web_merchant_content;
	private ImageView img_merchant_arrow;
	private ImageView img_merchant_arrow_right;
	private ListView list_merchant_content;
	private RelativeLayout relative_merchant_dial;
	private TextView text_merchant_dial;
	private TextView text_merchant_access;
	private TextView text_merchant_conversation;
	private TextView text_merchant_navigation;
	private TextView text_merchant_detail_topic;
	private TextView text_merchant_supply;
	private TextView text_merchant_abstract;
	private RelativeLayout merchant_supply;
	private RelativeLayout merchant_abstract;
	/**
	 * Merchant ID from the "itemID" extra; both the detail and the supply requests are built from
	 * it.
	 */
	private String itemID;
	/**
	 * Menu ID from the "menuID" extra, forwarded unchanged to CompanyDetailActivity.
	 */
	private String MENU_ID;
	private SupplyObj supplyobject;
	/**
	 * Latest supply results, written by the loadSupplyData worker and read on the main thread by
	 * the handler and by row clicks.
	 */
	private HttpResultObject<List<SupplyObj>> postResults;
	/**
	 * Merchant detail set by the loadData worker; null until that load succeeds, then reused
	 * whenever the abstract tab is tapped.
	 */
	private SupplyObj object;
	/**
	 * Loading dialog of the most recent request; each load replaces it, and the handler cancels
	 * whichever one is current.
	 */
	private AlertDialog alertDialog;
	/**
	 * Null until the first LOADSUSSECE message sets it to true; the dial row that reads it stays
	 * hidden until that same message can show it.
	 */
	private Boolean flg;
	/**
	 * Message codes the worker threads send to handler.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int SUPPLYLOADSUSSECE = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_merchants);
		initView();
	}
	
	public void initView(){
		text_merchant_detail_topic=(TextView) findViewById(R.id.text_merchant_detail_topic);
		ImageView btImgMerchantDial = (ImageView) findViewById(R.id.bt_img_merchant_dial);
		ImageView marchantTopImg = (ImageView) findViewById(R.id.marchant_top_img);
		img_merchant_arrow=(ImageView) findViewById(R.id.img_merchant_arrow);
		img_merchant_arrow_right=(ImageView) findViewById(R.id.img_merchant_arrow_right);
		text_merchant_supply=(TextView) findViewById(R.id.text_merchant_supply);
		// The right arrow and the dial row start hidden; the handler shows them depending on which
		// tab loaded and whether a phone number exists.
		img_merchant_arrow_right.setVisibility(View.GONE);
		relative_merchant_dial=(RelativeLayout) findViewById(R.id.merchant_dial);
		relative_merchant_dial.setVisibility(View.GONE);
		relative_merchant_dial.setOnClickListener(listener);
		merchant_supply=(RelativeLayout) findViewById(R.id.merchant_supply);
		merchant_supply.setOnClickListener(listener);
		merchant_abstract=(RelativeLayout) findViewById(R.id.merchant_abstract);
		merchant_abstract.setOnClickListener(listener);
		text_merchant_abstract=(TextView) findViewById(R.id.text_merchant_abstract);
		list_merchant_content=(ListView) findViewById(R.id.list_merchant_content);
		list_merchant_content.setOnItemClickListener(new selectProductItemClick());
		web_merchant_content=(WebView) findViewById(R.id.web_merchant_content);
		// The launching intent must carry extras; a missing key leaves the ID null.
		itemID=getIntent().getExtras().getString("itemID");
		MENU_ID=getIntent().getExtras().getString("menuID");
		ADTopBarView adTopBarView=new ADTopBarView(this);
		adTopBarView.setTitleText("供求系统");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		// Detail loading starts here, so the detail view is what appears first.
		loadData();
	}
	
	
	OnClickListener listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v==relative_merchant_dial){
				// Dials only after a detail load has set both flg and object.
				if(flg){//拨打电话
					CommonUtils.callPhone(MerchantsActivity.this, object.getMobile());
				}
			}
			else if(v==merchant_supply){
				text_merchant_abstract.setBackgroundResource(R.drawable.company_aaaa_bai);
				text_merchant_supply.setBackgroundResource(R.drawable.company_aaaa);
			    // Tab backgrounds switch at once, before the list arrives.
			    loadSupplyData();
			}
			else if(v==merchant_abstract){
				text_merchant_abstract.setBackgroundResource(R.drawable.company_aaaa);
				text_merchant_supply.setBackgroundResource(R.drawable.company_aaaa_bai);
                // Redisplays the detail already loaded instead of fetching it again; if the first
                // load failed, nothing changes.
                if (object != null) {
                    handler.obtainMessage(LOADSUSSECE).sendToTarget();
                }
			}
		}
		
	};
	
	/**
	 * Opens CompanyDetailActivity with the menu ID and the tapped entry's ID, under the same extra
	 * keys this activity reads.
	 */
	private void jumpToDetail(SupplyObj object) {

		// 跳转到详情
		Intent intent = new Intent();
		intent.setClass(this, CompanyDetailActivity.class);
		intent.putExtra("menuID", MENU_ID);
		intent.putExtra("itemID", object.getID());
		startActivity(intent);
	}
	
	
	
	private void loadData() {
		// The dialog is shown on the calling thread before the worker starts, so the handler has
		// one to cancel whatever the outcome.
		alertDialog = new LoadDialogUtil(MerchantsActivity.this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; results reach the UI only through handler messages.
				if (CheckNet.checkNetWorkInfo(MerchantsActivity.this)) {
					// The one-argument constructor chooses the merchant detail URL; any null
					// result from getDetail, such as after a failed connection, is reported as
					// LOADFAIL.
					MerchantsModel<SupplyObj> shopsModel = new MerchantsModel<SupplyObj>(itemID);
					object = shopsModel.getDetail(SupplyObj.class);
					if (object != null) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}
					else {
						handler.obtainMessage(LOADFAIL, "获取失败").sendToTarget();
					}

				}else{
					// When offline, LOADFAIL is sent with an empty text.
					handler.obtainMessage(LOADFAIL, "").sendToTarget();
				}
			}
		};

		thread.start();
	}
	
	private void loadSupplyData() {
		alertDialog = new LoadDialogUtil(MerchantsActivity.this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Seeds postResults with an empty list on the first supply load, before any
				// network result exists.
				if (postResults == null) {
					postResults = new HttpResultObject<List<SupplyObj>>();
					postResults.setResult(new ArrayList<SupplyObj>());
				}
				if (CheckNet.checkNetWorkInfo(MerchantsActivity.this)) {
					SupplyModle productModel = new SupplyModle(itemID, "aaa", "aaa");
					HttpResultObject<List<SupplyObj>> resultObject = productModel.getDetailResultFromHttp();
					if (resultObject.isConnection()) {
						List<SupplyObj> temProductObjects = new ArrayList<SupplyObj>();
						// Copies the returned list into a fresh ArrayList before it replaces
						// postResults.
						temProductObjects.addAll(resultObject.getResult(new ArrayList<SupplyObj>()));
						// postResults is replaced only on success; a failed request leaves the
						// previous list in place.
						postResults = resultObject;
						postResults.setResult(temProductObjects);
						handler.obtainMessage(SUPPLYLOADSUSSECE).sendToTarget();
					}else{
						handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
					}
				}else{
					handler.obtainMessage(LOADFAIL, "").sendToTarget();
				}
			}
		};
		
		thread.start();
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * the main looper and its switch runs the UI updates there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				// Also reached from the abstract tab, which resends this code to redisplay the
				// cached detail.
				flg=true;
				// The dial row is shown only when the detail has a mobile number.
				if(!ADUtil.isNull(object.getMobile())){
					relative_merchant_dial.setVisibility(View.VISIBLE);
				}
				img_merchant_arrow_right.setVisibility(View.GONE);
				img_merchant_arrow.setVisibility(View.VISIBLE);
				list_merchant_content.setVisibility(View.GONE);
				web_merchant_content.setVisibility(View.VISIBLE);
				// Renders the detail's HTML content with no base URL.
				web_merchant_content.loadDataWithBaseURL(null, object.getContent(), "text/html", "utf-8",null);
				text_merchant_detail_topic.setText(object.getUname());
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj holds the failure text the worker sent with LOADFAIL.
				new ShowErrorDialog(MerchantsActivity.this, ""+msg.obj.toString());
			break;
			case SUPPLYLOADSUSSECE:
			    img_merchant_arrow_right.setVisibility(View.VISIBLE);
				img_merchant_arrow.setVisibility(View.GONE);
				web_merchant_content.setVisibility(View.GONE);
				list_merchant_content.setVisibility(View.VISIBLE);
				// A new adapter is built over the current postResults list each time a supply load
				// succeeds.
				MerchantAdapter adapter=new MerchantAdapter(MerchantsActivity.this, postResults.getResult(new ArrayList<SupplyObj>()));
				list_merchant_content.setAdapter(adapter);
				LoadDialogUtil.cancel(alertDialog);
			break;
			}
		};
	};
	/**
	 * Maps a tapped row back to its SupplyObj and opens that entry's detail.
	 */
	class selectProductItemClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The cast requires the adapter's getItem to return an Integer; that value, not arg2
			// itself, is used as the index into postResults' list.
			int postion = (Integer) ((Adapter) arg0.getAdapter())
					.getItem(arg2);
			// Reads the same list the adapter was built from, so the index lines up as long as
			// postResults has not been replaced.
			SupplyObj object = postResults.getResult(new ArrayList<SupplyObj>()).get(postion);
			jumpToDetail(object);
		}

	}
}
