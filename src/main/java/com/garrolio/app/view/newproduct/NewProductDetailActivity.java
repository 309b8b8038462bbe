/*
 * Shows one product's detail screen from the menuID and itemID in the launching intent. The
 * product is fetched on a background thread, and the outcome goes to a main-thread Handler that
 * fills the title, date, price, HTML body and an image carousel. Add-to-cart also runs off the
 * main thread. If the server reports no session, the stored session is cleared, login opens and
 * nowAction is set so onResume retries the add. The field object is shared state: the loader
 * thread writes it, and the handler and every click listener read it, each listener doing nothing
 * until it is non-null.
 */
package com.garrolio.app.view.newproduct;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.simple.SimpleSampleActivity;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.cart.CartModel;
import com.garrolio.app.view.collection.CollectionModel;
import com.garrolio.app.view.order.MustBuyOneActivity;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.DetailWebView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewProductDetailActivity extends Activity {
	private ImageButton btnAddCart;
	private Button btnMustPay;
	
	private TextView tvTitle;
	private TextView tvSubTitle;
	private TextView tvPrice;
	private DetailWebView webProductDetail;
	private AlertDialog alertDialog;
	
	/**
	 * Static, so one carousel reference is shared by every instance of this activity, and the
	 * slide provider below reads it through this field.
	 */
	private static ADViewFlowTopAdv loopView;
	
	/**
	 * Values of Message.what sent from worker threads to handler; LOADFAIL and NOLOGIN are also
	 * posted from the add-cart thread.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int ADDSUSSECE = 2;
	private static final int NOLOGIN = 3;
	
	private UserInfoSharedPreferences sharedPreferences;
	private boolean isSubmit = false;
	private String menuID;
	private String itemID;
	private String typename;
	/**
	 * Null until loadData's thread assigns it, which is why each listener returns early while it
	 * is null.
	 */
	private ProductObject object;
	
	private static final int NOWLOADING = 1;
	private static final int NOWLOGIN = 2;
	/**
	 * Set to NOWLOGIN only when login is opened after a no-session result; onResume reads it once
	 * and resets it to 0.
	 */
	private int nowAction = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_detail);
	
		initView();
	}
	
	private void initView(){
		 webProductDetail = (DetailWebView) findViewById(R.id.web_product_detail);
		 tvTitle = (TextView) findViewById(R.id.tv_product_detail_title);
		 tvSubTitle = (TextView) findViewById(R.id.tv_product_detail_subTitle);
		 tvPrice = (TextView) findViewById(R.id.tv_product_detail_price);
		 btnAddCart = (ImageButton) findViewById(R.id.btn_product_detail_add_cart);
		 btnMustPay = (Button) findViewById(R.id.btn_product_detail_must_pay);
		 
		 webProductDetail.initView();
		 webProductDetail.setWebViewClient(new WebViewClient(){
			    
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                //返回true表示拦截网页里的链接，不进行跳转
	                return true;
	            }
		  });
		 
		 btnAddCart.setOnClickListener(new addCartOnClick());
		 btnMustPay.setOnClickListener(new mustPayOnClick());
		 
		 ADTopBarView adTopBarView = new ADTopBarView(this);
		 adTopBarView.setTitleText("");
		 adTopBarView.btnShare.setVisibility(View.VISIBLE);
		 adTopBarView.btnShare.setOnClickListener(new shareOnClick());
		 
		 adTopBarView.btnBack.setVisibility(View.VISIBLE);
		 
		 adTopBarView.cbCollection.setVisibility(View.VISIBLE);
		 adTopBarView.cbCollection.setOnCheckedChangeListener(new collectionOnCheckedChanger());
		 
		 sharedPreferences = new UserInfoSharedPreferences(this);
		 
		 // getExtras() is dereferenced directly, so the launching intent must carry extras holding
		 // both keys.
		 menuID = this.getIntent().getExtras().getString("menuID");
		 itemID = this.getIntent().getExtras().getString("itemID");
		 typename = "home";
		 
		 // Setting the checked state fires collectionOnCheckedChanger, but object is still null
		 // here, so the listener returns without adding or removing anything.
		 adTopBarView.cbCollection.setChecked(new CollectionModel<ProductObject>("product", menuID).isCollection(itemID));
    
		 tvTitle.setText("");
		 tvSubTitle.setText("");
		 tvPrice.setText("  ");
		
		 loadData(menuID,itemID);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Retry only when coming back from login with a session now stored; a plain resume or an
		// abandoned login leaves the cart untouched.
		if (!ADUtil.isNull(sharedPreferences.getSessionId()) && nowAction == NOWLOGIN){
			if (object == null) return;
			addCart();
		}
		// Reset on every resume so a retry happens at most once per login round trip.
		nowAction = 0;
	}
	 

	/**
	 * Shows a loading dialog, then posts ADDSUSSECE or LOADFAIL with the server message, or
	 * NOLOGIN or LOADFAIL with the error info when the request itself did not succeed. The handler
	 * cancels the dialog in every branch.
	 */
	private void addCart() {
		alertDialog = new LoadDialogUtil(this).showDialog();
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				CartModel cartModel = new CartModel();
				HttpResultObject<UserInfoObject> resultObject = cartModel.addCart(object.getID(), sharedPreferences.getSessionId());
				// A connected request can still be refused; isFlg on the parsed body decides
				// between success and failure, and its message is passed on either way.
				if (resultObject.isConnection())
				{
					UserInfoObject object = resultObject.getResult(new UserInfoObject());
					if (object.isFlg())
					{
						handler.obtainMessage(ADDSUSSECE, object.getMsg()).sendToTarget();
					}
					else
					{
						handler.obtainMessage(LOADFAIL, object.getMsg()).sendToTarget();
					}
				}
        		else
        		{
        			// Error code 105 is routed to the login path; any other connection error is
        			// reported as a load failure.
        			if (resultObject.getErrorCode() == 105){
        				handler.obtainMessage(NOLOGIN,resultObject.getErrorInfo()).sendToTarget();
        			}
        			else
        			{
        				handler.obtainMessage(LOADFAIL,resultObject.getErrorInfo()).sendToTarget();
        			}
        		}
				
			}
		};
		thread.start();
		
	}


	/**
	 * The arguments shadow the fields of the same name and are final so the anonymous thread can
	 * capture them.
	 */
	public void loadData(final String menuID, final String itemID){
		
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread(){
			@Override
			public void run() {
				
				// A null result from the model, whatever its cause, is reported as LOADFAIL.
				object = new ItemDetailModel<ProductObject>(menuID,itemID).get(ProductObject.class);
				if (object != null){
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				}else{
					handler.obtainMessage(LOADFAIL).sendToTarget();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Created on the main thread, so every branch runs there and may touch views. The worker
	 * threads communicate only through obtainMessage(...).sendToTarget().
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				
				LoadDialogUtil.cancel(alertDialog);
				tvTitle.setText(object.getTopic());
				tvSubTitle.setText(object.getAddTime());
				// A missing price is stored back as "0", so it shows as ￥0 instead of passing null
				// to isNumeric.
				if (object.getPrice() == null)
				{
					object.setPrice("0");
				}
				// Only plain digits with an optional decimal part get the currency sign. For
				// example, "12.50" shows as ￥12.50, while "-3" or "12." shows the fixed text
				// label.
				if (isNumeric(object.getPrice()) == false){
					tvPrice.setText("面议");
				}else
				{
					tvPrice.setText("￥" + object.getPrice());
				}
				webProductDetail.loadData(object.getContent());
				// Builds the carousel only after object is known to be non-null, since it reads
				// getPics().
				loadTopImageViews();
				
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				
				LoadDialogUtil.cancel(alertDialog);
				// Any text in msg.obj is ignored here; a fixed message is shown.
				new ShowErrorDialog(NewProductDetailActivity.this, "加载失败"); 
				break;
				
			case NOLOGIN:

				LoadDialogUtil.cancel(alertDialog);
				// Marks that login was opened for the cart so onResume can repeat addCart after
				// the user signs in.
				nowAction = NOWLOGIN;
				// The stored session is overwritten with an empty string so later checks with
				// ADUtil.isNull treat the user as logged out.
				sharedPreferences.saveSeeionId("");
				CommonUtils.openADLogin(NewProductDetailActivity.this);
				break;
			
			case ADDSUSSECE:
				
				// msg.obj holds the server's message string from addCart.
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(NewProductDetailActivity.this, msg.obj.toString());
			default:
				break;
			}
		};
	};
	
	class collectionOnCheckedChanger implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if (object == null) return;
			if (isChecked)
			{
				CollectionModel<ProductObject> model = new CollectionModel<ProductObject>("product", menuID);
				boolean isSussece = model.addCollection(object);
				if (isSussece){
					Toast.makeText(NewProductDetailActivity.this, "已添加入收藏夹！", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(NewProductDetailActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
				}
			}else
			{
				CollectionModel<ProductObject> model = new CollectionModel<ProductObject>("product", menuID);
				boolean isSussece = model.removeCollection(object.getID());
				if (isSussece){
					Toast.makeText(NewProductDetailActivity.this, "已从收藏夹中移除！", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(NewProductDetailActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
				}
			}	
		}
	}
	
	class shareOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (object == null) return;
			CommonUtils.shareImage(NewProductDetailActivity.this,object.getImg(),object.getTopic(),typename,menuID,itemID);
		}
	}
	
	class addCartOnClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			if (object == null) return;
			// Without a stored session this goes straight to the NOLOGIN branch with an empty
			// message, so no request is made before login.
			if (ADUtil.isNull(sharedPreferences.getSessionId()))
			{
				handler.obtainMessage(NOLOGIN,"").sendToTarget();
			}else{
				 addCart();
			}
			 
		}
	}
	class mustPayOnClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			if (object == null) return;
			Intent intent = new Intent();
			intent.setClass(NewProductDetailActivity.this, MustBuyOneActivity.class);
			// The product travels to the next screen through this static field rather than the
			// intent, so it must be set before startActivity.
			MustBuyOneActivity.submitProductObject = object;
			NewProductDetailActivity.this.startActivity(intent);
		}
	}

	/**
	 * Each call creates a new carousel, 200 being the value passed to its constructor, and appends
	 * its page view to the detail_loop_view layout.
	 */
	public void loadTopImageViews(){
    	
		loopView = new ADViewFlowTopAdv(this, 200); 
		LinearLayout loopbg = (LinearLayout) findViewById(R.id.detail_loop_view);
		loopbg.addView(loopView.getPageView());
		// With no pictures the carousel is hidden and no click handler is attached.
		if(object.getPics().length >0){
			loopView.setDataAndShow(new ADLoopPageData() {
				
				public List<Advertising> loopPageData() {
					// Each picture string becomes the slide's id and name, and is turned into the
					// image address through HttpConnectionContent.
					List<Advertising> advertisings = new ArrayList<Advertising>();
					String[] picsStrings = object.getPics();
					for (String pic : picsStrings) {
						Advertising advertising = new Advertising();
						advertising.setId(pic);
						advertising.setImgUrl(HttpConnectionContent.getImageUrlString(pic));
						advertising.setName(pic);
						advertisings.add(advertising);
					}
					if(advertisings.size()>0){
						loopView.show();
					}
					return advertisings;
				}
			});
			
			loopView.setSelectInterface(new selectAvdOnClcik());
		}else{
			loopView.hide();
		}
	}
	
	/**
	 * Opens SimpleSampleActivity with the tapped slide's image address under the extra key
	 * "imgurl".
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface{
		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			Intent intent = new Intent();
			intent.setClass(NewProductDetailActivity.this, SimpleSampleActivity.class);
			intent.putExtra("imgurl", object.getImgUrl());
			NewProductDetailActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * The pattern must match the whole string: digits with at most one dot followed by more
	 * digits, and no sign, spaces or exponent. An empty string fails.
	 */
	public boolean isNumeric(String str){		
		Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");		
		Matcher isNum = pattern.matcher(str);		
		return isNum.matches();
	}
}
