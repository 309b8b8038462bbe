/*
 * Shows a merchant page for the id passed in as "itemID". A worker thread loads a SupplyObj
 * through MerchantsModel. The main-thread handler then renders its HTML content in a WebView, sets
 * the heading from the "title" extra, and reveals the dial row only when a mobile number is
 * present. flg records that a load succeeded and gates the call action on object. A second loader,
 * loadSupplyData, fetches the merchant's supply list through SupplyModle and merges it into
 * postResults.
 */
package com.garrolio.app.view.supply;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.company.MerchantsModel;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class SupplyMerchantActivity extends Activity {
	private WebView web_supllymer_content;
	private ListView list_supllymer_content;
	private RelativeLayout supllymer_dial;
	private TextView text_supllymer_detail_topic;

	private TextView text_supllymer_dial;
	
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int SUPPLYLOADSUSSECE = 3;
	private AlertDialog alertDialog;


	private String itemID;
	private String title;
	private TextView text_supllymer_abstract;
	private TextView text_supllymer_conversation;
	private TextView text_supllymer_supply;
	private TextView text_supllymer_navigation;
	private TextView text_supllymer_access;
	private SupplyObj object;
	private HttpResultObject<List<SupplyObj>>  postResults;
	
	/**
	 * Set to true only on the main thread when LOADSUSSECE is handled; while it is true, object is
	 * non-null.
	 */
	private Boolean flg=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_supllymerchants);	
		initView();
	}
	
	public void initView(){
		
		text_supllymer_detail_topic=(TextView) findViewById(R.id.text_supllymer_detail_topic);
		ImageView bt_img_supllymer_dial=(ImageView) findViewById(R.id.bt_img_supllymer_dial);
		ImageView img_supllymer_arrow=(ImageView) findViewById(R.id.img_supllymer_arrow);
		ImageView suplly_top_img=(ImageView) findViewById(R.id.suplly_top_img);
		text_supllymer_dial=(TextView) findViewById(R.id.text_supllymer_dial);
		supllymer_dial=(RelativeLayout) findViewById(R.id.supllymer_dial);
		// The dial row stays hidden until a loaded record proves that a mobile number exists.
		supllymer_dial.setVisibility(View.GONE);
		supllymer_dial.setOnClickListener(listener);
		
		text_supllymer_abstract=(TextView) findViewById(R.id.text_supllymer_abstract);
		text_supllymer_abstract.setOnClickListener(listener);
		web_supllymer_content=(WebView) findViewById(R.id.web_supllymer_content);
		
		// Same extras contract as the detail screen: getExtras() must be non-null. Here itemID is
		// the merchant id, and title is the topic of the item that linked here.
		itemID=getIntent().getExtras().getString("itemID");
		title=getIntent().getExtras().getString("title");
		ADTopBarView topbar = new ADTopBarView(this);
		topbar.setTitleText("供求系统");
		topbar.btnBack.setVisibility(View.VISIBLE);
		loadData();
	}
	
	View.OnClickListener listener= new  View.OnClickListener() {
		
		public void onClick(View v) {
			if(v==supllymer_dial){
				// Checking flg rather than object keeps the call unreachable until the handler has
				// processed a successful load.
				if(flg){
					CommonUtils.callPhone(SupplyMerchantActivity.this, object.getMobile());
				}
			}
		}
	};
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				flg=true;
				// The row is revealed only when ADUtil.isNull rejects the mobile value; otherwise
				// it stays GONE and no call can be started.
				if(!ADUtil.isNull(object.getMobile())){
					supllymer_dial.setVisibility(View.VISIBLE);
				}
				// The null base URL makes the WebView treat the content as a standalone HTML
				// document decoded as UTF-8.
				web_supllymer_content.loadDataWithBaseURL(null, object.getContent(), "text/html", "utf-8",null); 
				text_supllymer_detail_topic.setText(title );
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(SupplyMerchantActivity.this, ""+msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	private void loadData(){
		// Each call shows a fresh dialog and overwrites alertDialog, so the handler dismisses only
		// the most recent one.
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread =new Thread(){
			@Override
			public void run() {
				if(CheckNet.checkNetWorkInfo(SupplyMerchantActivity.this)){
					MerchantsModel<SupplyObj> model = new  MerchantsModel<SupplyObj>(itemID);
					object = model.getDetail(SupplyObj.class);
					if (object != null) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					}else {
						handler.obtainMessage(LOADFAIL,"获取失败").sendToTarget();
					}
				}else {
					// With no network, the failure message is an empty string, so the error dialog
					// gets blank text.
					handler.obtainMessage(LOADFAIL,"").sendToTarget();
				}
			}
		};
		thread.start();
	}
	
	private void loadSupplyData(){
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread =new Thread(){
			@Override
			public void run() {
				if(postResults==null){
					postResults=new HttpResultObject<List<SupplyObj>>();
					postResults.setResult(new ArrayList<SupplyObj>());
				}
				if(CheckNet.checkNetWorkInfo(SupplyMerchantActivity.this)){
					// The four-argument constructor selects the merchant-supply URL; the two "aaa"
					// arguments only pick that overload and are never read.
					SupplyModle productModel = new SupplyModle(itemID,"aaa","aaa");
					HttpResultObject<List<SupplyObj>> resultObject=productModel.getDetailResultFromHttp();
					if(resultObject.isConnection()){
						// Merge step. Earlier rows are taken first, then new rows are appended,
						// and the new result object is adopted with the combined list. Example: 3
						// held plus 5 fetched leaves postResults with 8.
						List<SupplyObj> temProductObjects=postResults.getResult(new ArrayList<SupplyObj>());
						temProductObjects.addAll(resultObject.getResult(new ArrayList<SupplyObj>()));
						postResults=resultObject;
						postResults.setResult(temProductObjects);
						handler.obtainMessage(SUPPLYLOADSUSSECE).sendToTarget();
					}else {
						// The error text comes from the HTTP layer and is shown by the LOADFAIL
						// branch.
						handler.obtainMessage(LOADFAIL,resultObject.getErrorInfo()).sendToTarget();
					}
				}else {
					handler.obtainMessage(LOADFAIL,"").sendToTarget();
				}
			}
		};
		thread.start();
	}
}
