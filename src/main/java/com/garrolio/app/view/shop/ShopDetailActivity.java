/*
 * Shows one shop item's detail. onCreate sets up the views and the top bar, then loadData fetches
 * the item on a worker thread using the menuID and itemID intent extras. The outcome goes to
 * handler, which fills the texts and the web view on the main thread. The fetched item is kept in
 * the shared field object, which the share, favourite and company-button listeners all read, so
 * each of them does nothing until a load has succeeded.
 */
package com.garrolio.app.view.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.brand.BrandDetailActivity;
import com.garrolio.app.view.collection.CollectionModel;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.DetailWebView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

public class ShopDetailActivity extends Activity {

	private static final int LOADSUSSECE=0;
	private static final int LOADFAIL=1;
	
	private TextView tvTitle,tvSubTitle,tvAddTime;
	private DetailWebView webProductDetail;
	private AlertDialog alertDialog;
	/**
	 * Written by the loading thread and read by handler and the UI listeners; stays null until the
	 * fetch returns an item.
	 */
	private ShopObject object;
	
	private Button btnGoCom;
	
	private String menuID;
	private String itemID;
	
	/**
	 * Menu id of the brand section, used as the target menuID when opening the company page; stays
	 * null when MenuModel has no brand entry.
	 */
	private String brandMenuId;
	private String typename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_detail);
		initView();
	}
	
	private void initView(){
		webProductDetail=(DetailWebView)findViewById(R.id.web_shop_detail);
		
		tvTitle=(TextView)findViewById(R.id.tv_shop_detail_title);
		tvSubTitle=(TextView)findViewById(R.id.tv_shop_detail_subTitle);
		tvAddTime=(TextView)findViewById(R.id.tv_shop_detail_time);
		
		btnGoCom=(Button)findViewById(R.id.btn_shop_detail_gocom);
		
		// Texts are blanked and the company button hidden until handler reports a loaded item.
		btnGoCom.setVisibility(View.GONE);
		tvTitle.setText("");
		tvSubTitle.setText("");
		tvAddTime.setText("");
		webProductDetail.initView();
	    webProductDetail.setWebViewClient(new WebViewClient(){
	    	// Links inside the detail content are not followed
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        return true;
	    	}
	    });
		
	    ADTopBarView adTopBarView=new ADTopBarView(this);
		adTopBarView.setTitleText("");
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setOnClickListener(new shareOnClick());
		
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		
		adTopBarView.cbCollection.setVisibility(View.VISIBLE);
		adTopBarView.cbCollection.setOnCheckedChangeListener(new collectionOnCheckedChanger());
		
		// Both extras are read without checks, so the activity must be started with an intent
		// carrying them.
		menuID=this.getIntent().getExtras().getString("menuID");
		itemID=this.getIntent().getExtras().getString("itemID");
		
		typename = "trade";
		// The favourite state is restored before the item is loaded. setChecked fires the listener
		// registered above, but object is still null here, so the listener makes no change to the
		// collection.
		CollectionModel<ShopObject> collectionModel=new CollectionModel<ShopObject>(typename, menuID);
		if(collectionModel.isCollection(itemID))
			adTopBarView.cbCollection.setChecked(true);
		else
			adTopBarView.cbCollection.setChecked(false);
		
		// The company button is already hidden at this point; these branches only decide whether
		// brandMenuId gets a value.
		if(new MenuModel().getBrandID()==null){
			btnGoCom.setVisibility(View.GONE);
		}else{			
			brandMenuId=new MenuModel().getBrandID().getMenu_id();
			if(ADUtil.isNull(brandMenuId))
				btnGoCom.setVisibility(View.GONE);
		}
		
		if(ADUtil.isNull(brandMenuId)){
			btnGoCom.setVisibility(View.GONE);
		}
		
		btnGoCom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Needs both a loaded item and a brand menu id; the item's company id becomes the
				// itemID extra of BrandDetailActivity.
				if(object!=null&&!ADUtil.isNull(brandMenuId)){
					Intent brandDetailIntent=new Intent();
					brandDetailIntent.setClass(ShopDetailActivity.this, BrandDetailActivity.class);
					brandDetailIntent.putExtra("menuID", brandMenuId);
					brandDetailIntent.putExtra("itemID",object.getGl_company_id());
					startActivity(brandDetailIntent);
				}
			}
		});
		
		loadData(menuID,itemID);
	}
	
	/**
	 * Shows the loading dialog, then runs the fetch off the main thread; the result reaches the UI
	 * only through handler, because views may be touched only on the main thread.
	 */
	public void loadData(String menuID,String itemID){
		alertDialog=new LoadDialogUtil(this).showDialog();
		Thread thread=new Thread(){
			@Override
			public void run() {
				ItemDetailModel<ShopObject> itemDetailModel=new ItemDetailModel<ShopObject>(menuID,itemID);
				// Assigning the field here is what makes the item visible to handler and the
				// listeners.
				object=(ShopObject) itemDetailModel.get(ShopObject.class);
				if(object!=null){
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				}else{
					// On failure the message text travels in msg.obj and is shown by the LOADFAIL
					// case.
					handler.obtainMessage(LOADFAIL, "加载数据失败").sendToTarget();
				}
			}
		};
		thread.start();
		
	}
	
	/**
	 * Created with the no-argument constructor while the activity is being constructed, so it is
	 * bound to the main thread's looper and handleMessage runs there.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				tvTitle.setText(object.getTopic());
				tvSubTitle.setText(object.getSubtitle());
				tvAddTime.setText(object.getAddTime());
				webProductDetail.loadData(object.getContent());
				LoadDialogUtil.cancel(alertDialog);
				// The company button appears only when the item has a company id and a brand menu
				// entry exists; for example, an item with an empty gl_company_id keeps it hidden.
				if(object!=null){
					if(ADUtil.isNull(object.getGl_company_id())){
						btnGoCom.setVisibility(View.GONE);
					}else{
						if(new MenuModel().getBrandID()==null){
							btnGoCom.setVisibility(View.GONE);
						}else{							
							btnGoCom.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(ShopDetailActivity.this, ""+msg.obj.toString());
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * When the top-bar checkbox flips, adds the loaded item to the "trade" collection of this
	 * menu, or removes it by its ID, and reports the outcome in a toast.
	 */
	class collectionOnCheckedChanger implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(object!=null){
				if(isChecked){
					System.out.println("isChecked=true");
					CollectionModel<ShopObject> collectionModel=
							new CollectionModel<ShopObject>("trade", menuID);
					boolean isSussece=collectionModel.addCollection(object);
					if(isSussece)
						Toast.makeText(ShopDetailActivity.this, "已添加入收藏夹！", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(ShopDetailActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
				}else{
					CollectionModel<ShopObject> collectionModel=
							new CollectionModel<ShopObject>("trade", menuID);
					boolean isSussece=collectionModel.removeCollection(object.getID());
					if(isSussece)
						Toast.makeText(ShopDetailActivity.this, "已从收藏夹中移除！", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(ShopDetailActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	/**
	 * Shares the loaded item's image and topic together with the type name and the identifiers
	 * that locate this detail page.
	 */
	class shareOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if(object!=null){
				CommonUtils.shareImage(ShopDetailActivity.this, object.getImg(), 
						object.getTopic(), typename, menuID, itemID);
			}
		}
		
	}
	
}
