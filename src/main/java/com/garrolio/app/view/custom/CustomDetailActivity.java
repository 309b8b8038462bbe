/*
 * Shows one custom content item. It reads menuID and itemID from the launching intent and fetches
 * the item on a background thread, then fetches the item's top image on a second thread. Both
 * threads report to the handler field with one of four message codes. The handler runs on the main
 * thread and fills in the title, subtitle, web content and image. The loading dialog opened in
 * loadData closes only on the image messages or the data failure message, so it stays up across
 * both fetches.
 */
package com.garrolio.app.view.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.DetailWebView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

public class CustomDetailActivity extends Activity {
	private DetailWebView webProductDetail;
	private TextView tvTitle;
	private TextView tvSubTitle;
	private ImageView imgDetailTop;
	private CustomObject object;
	private String menuID;
	private String itemID;
	private String typename;
	private AlertDialog alertDialog;
	
	/**
	 * Message codes sent from the worker threads to handler; the values must stay distinct because
	 * handleMessage switches on them.
	 */
	private final static int LOADSUSSECE =0;
	private final static int LOADFAIL = 1;
	private final static int LOADIMGSUSSECE = 2;
	private final static int LOADIMGFAIL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_detail);
		initView();
	}
	
	private void initView() {
		webProductDetail = (DetailWebView)findViewById(R.id.web_custom_detail);
		tvTitle = (TextView)findViewById(R.id.tv_custom_detail_title);
		tvSubTitle = (TextView)findViewById(R.id.tv_custom_detail_subTitle);
		imgDetailTop = (ImageView)findViewById(R.id.img_custom_detail_top);
		imgDetailTop.setVisibility(android.view.View.GONE);
		tvTitle.setText("");
		tvSubTitle.setText("");
		webProductDetail.initView();
		// Returning true stops the WebView from navigating itself; every link tapped in the
		// content goes to CommonUtils.openUrl instead.
		webProductDetail.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CommonUtils.openUrl(CustomDetailActivity.this, url, "");
				return true;
			}
		});
		//load top bar
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("");
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setOnClickListener(new shareOnClick());
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		// getExtras() is used directly, so the launching intent must carry extras; a missing key
		// leaves the ID null.
		menuID = getIntent().getExtras().getString("menuID");
		itemID = getIntent().getExtras().getString("itemID");
		typename = "custom";
		loadData(menuID, itemID);
	}
	
	public void loadData(final String menuID,final String itemID) {
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread(){
			@Override
			public void run() {
				// Runs off the main thread; object is assigned here before the success message is
				// queued, and handler reads it only after that message arrives.
				object = new ItemDetailModel<CustomObject>(menuID,itemID).get(CustomObject.class);
				if (object!= null) {
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				}else{
					handler.obtainMessage(LOADFAIL,"获取数据失败").sendToTarget();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper and its cases may touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				tvTitle.setText(object.getTopic());
				tvSubTitle.setText(object.getAddTime());
				// The dialog is left open here; it closes when loadTopImage reports success or
				// failure.
				webProductDetail.loadData(object.getContent());
				loadTopImage(object.getImg());
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(CustomDetailActivity.this, ""+msg.obj.toString());
				break;
			case LOADIMGSUSSECE:
				Bitmap mBitmap = (Bitmap)msg.obj;
				int width = mBitmap.getWidth();
				int height = mBitmap.getHeight();
				int displayWidth = ProjectConfig.SCREEN_WIDTH;
				// Scales the image to the full screen width and keeps its aspect ratio: a 400x300
				// bitmap on a screen 1080 wide gets height 300*1080/400 = 810.
				int displayHeight = height*displayWidth/width;
				ViewGroup.LayoutParams params = imgDetailTop.getLayoutParams();
				params.height = displayHeight;
				params.width = displayWidth;
				imgDetailTop.setLayoutParams(params);
				imgDetailTop.setImageBitmap(mBitmap);
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADIMGFAIL:
				LoadDialogUtil.cancel(alertDialog);
				imgDetailTop.setVisibility(android.view.View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	public void loadTopImage(final String urlString){
		Thread thread =new Thread(){
			public void run(){
				SDImageManager sdImageManager = new SDImageManager(CustomDetailActivity.this);
				Bitmap bitmap = sdImageManager.getBitmap(urlString);
				 if (bitmap != null) {
					 handler.obtainMessage(LOADIMGSUSSECE, bitmap).sendToTarget();
				}else{
					handler.obtainMessage(LOADIMGFAIL).sendToTarget();
				}
			}
		};
		thread.start();
	}

	class shareOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (object != null) {
				CommonUtils.shareImage(CustomDetailActivity.this, object.getImg(),object.getTopic(),typename,menuID,itemID);
			}
		}
	}
	
}
