/*
 * Shows one exhibition item: it reads menuID and itemID from the launching intent, shows a loading
 * dialog, fetches the item on a worker thread, and posts LOADSUSSECE or LOADFAIL to the handler.
 * The handler fills the text views, builds the image carousel and loads the HTML content on the UI
 * thread. The field object is written by the worker thread and read by the handler and by the map,
 * share and collection listeners. Each listener does nothing while object is still null.
 */
package com.garrolio.app.view.exhibition;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.simple.SimpleSampleActivity;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.collection.CollectionModel;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.util.DetailWebView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionDetailActivity extends Activity {
	private TextView tvTitle;
	private TextView tvSubTitle;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvAddress;
	private Button btnGoMap;
	
	
	
	private AlertDialog alertDialog;
	/**
	 * Static, so it is shared by every instance of this activity; each loadTopImageViews call
	 * replaces it.
	 */
	private static ADViewFlowTopAdv loopView;
	private DetailWebView webProductDetail;
	private ExhibitionObject object;
	private String menuID;
	private String itemID;
	private String typename;
	
	/**
	 * Message codes for handler: success reads the loaded object, failure carries its text in
	 * msg.obj.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exhibition_detail);
		
		initView();
	}

	private void initView() {
		webProductDetail = (DetailWebView) findViewById(R.id.web_exhibition_detail);
		
		tvTitle = (TextView) findViewById(R.id.tv_exhibition_detail_title);
		tvSubTitle = (TextView) findViewById(R.id.tv_exhibition_detail_subTitle);
		tvStartTime = (TextView) findViewById(R.id.tv_exhibition_detail_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_exhibition_detail_end_time);
		tvAddress = (TextView) findViewById(R.id.tv_exhibition_detail_address);
		
		btnGoMap = (Button) findViewById(R.id.btn_exhibition_detail_goaddress);
		
		btnGoMap.setOnClickListener(new goAddressOnClick());
		
		webProductDetail.initView();
		// Returning true consumes every link the content tries to open, so the WebView never
		// navigates away from the loaded detail.
		webProductDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("");
		
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setOnClickListener(new shareOnClick());
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		adTopBarView.cbCollection.setVisibility(View.VISIBLE);
		adTopBarView.cbCollection.setOnCheckedChangeListener(new collectionOnCheckedChanger());
		
		
		// The launching intent must carry extras; getExtras() returns null otherwise and this line
		// would throw.
		menuID = getIntent().getExtras().getString("menuID");
		itemID = getIntent().getExtras().getString("itemID");
		// Category key used for both the collection store and sharing.
		typename = "show";
		// The checked-change listener is already attached, so this can fire it; object is still
		// null at this point, so that callback adds or removes nothing.
		adTopBarView.cbCollection.setChecked(new CollectionModel<ExhibitionObject>(typename,menuID).isCollection(itemID));
		
		// Label prefixes are shown with empty values until the handler fills them.
		tvTitle.setText("");
		tvSubTitle.setText("主办方  ");
		tvStartTime.setText("开始时间  ");
		tvEndTime.setText("结束时间  ");
		tvAddress.setText("");
		
		loadData(menuID, itemID);;
	}
	
	
	/**
	 * The dialog is shown on the calling thread, but the fetch runs on a new thread because
	 * Android forbids network work on the main thread; results return through handler so views are
	 * touched only on the UI thread.
	 */
	public void loadData(final String menuID, final String itemID) {
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			public void run() {
				// Assigned on the worker thread; the handler reads it only after the message is
				// posted.
				object = new ItemDetailModel<ExhibitionObject>(menuID, itemID).get(ExhibitionObject.class);
				if (object != null) {
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL, "获取数据失败").sendToTarget();
				}
			};
		};
		thread.start();
	}
	
	/**
	 * A Handler built without a Looper binds to the creating thread, here the UI thread that
	 * constructs the activity, so handleMessage runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				tvTitle.setText(object.getTopic());
				tvSubTitle.setText("主办方  " + object.getSource());
				tvStartTime.setText("开始时间  " + object.getStart_time());
				tvEndTime.setText("结束时间  " + object.getEnd_time());
				tvAddress.setText(object.getAddress());
				
				// The carousel and web content are set up before the loading dialog is cancelled.
				loadTopImageViews();
				webProductDetail.loadData(object.getContent());
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(ExhibitionDetailActivity.this,"" + msg.obj.toString());
				break;
			}
		};
	};
	
	//viewflow的图片
	public void loadTopImageViews() {
		// Each call adds a fresh carousel view to detail_loop_view. getPics() must be non-null; an
		// empty array hides the carousel instead of filling it.
		loopView = new ADViewFlowTopAdv(this, 200);
		LinearLayout loopbg = (LinearLayout) findViewById(R.id.detail_loop_view);
		loopbg.addView(loopView.getPageView());

		if (object.getPics().length > 0) {
			loopView.setDataAndShow(new ADLoopPageData() {
				@Override
				public List<Advertising> loopPageData() {

					List<Advertising> advertisings = new ArrayList<Advertising>();
					// Each picture string is used as both id and name, and is turned into a full
					// address by getImageUrlString.
					String[]  picsStrings = object.getPics();

					for (String pic : picsStrings) {
						Advertising advertising = new Advertising();
						advertising.setId(pic);
						advertising.setImgUrl(HttpConnectionContent.getImageUrlString(pic));
						advertising.setName(pic);
						advertisings.add(advertising);
					}

					// The carousel is shown only when at least one slide was built.
					if (advertisings.size() > 0) {
						loopView.show();
					}
					return advertisings;
				}
			});
			// Tapping a slide opens the full image screen.
			loopView.setSelectInterface(new selectAvdOnClcik());
		} else {
			loopView.hide();
		}
	}
	
	/**
	 * Passes the item's source, latitude, longitude and address to CommonUtils.openMap; taps
	 * before the item loads are ignored.
	 */
	class goAddressOnClick implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			
			if (object != null) {
				CommonUtils.openMap(ExhibitionDetailActivity.this, object.getSource(), object.getTxtlatitude(), object.getTxtLongitude(), object.getAddress());
			}
		}
		
	}
	
	/**
	 * Shares the item's image and topic along with typename, menuID and itemID; ignored until
	 * loaded.
	 */
	class shareOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if (object != null) {
				CommonUtils.shareImage(ExhibitionDetailActivity.this, object.getImg(),object.getTopic() ,typename, menuID, itemID);
			}
		}
		
	}
	
	/**
	 * Checking adds the loaded object to the collection for typename and menuID; unchecking
	 * removes it by its ID. Either way a toast reports whether CollectionModel succeeded.
	 */
	class collectionOnCheckedChanger implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			if (object != null) {
				if (isChecked) {
					CollectionModel<ExhibitionObject> model =  
							new CollectionModel<ExhibitionObject>(typename, menuID);
					boolean isSussece = model.addCollection(object);
				
					if (isSussece) {
						Toast.makeText(ExhibitionDetailActivity.this, "已添加入收藏夹！", 
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ExhibitionDetailActivity.this, "操作失败！", 
								Toast.LENGTH_SHORT).show();
					}
				}else{
					CollectionModel<ExhibitionObject> model =  
							new CollectionModel<ExhibitionObject>(typename, menuID);
					boolean isSussece = model.removeCollection(object.getID());
				
					if (isSussece) {
						Toast.makeText(ExhibitionDetailActivity.this, "已从收藏夹中移除！", 
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ExhibitionDetailActivity.this, "操作失败！", 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
	}
	
	
	/**
	 * The parameter named object shadows the activity's object field; here it is the tapped slide.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			Intent intent = new Intent();
			intent.setClass(ExhibitionDetailActivity.this, SimpleSampleActivity.class);
			// The image address travels under the "imgurl" extra.
			intent.putExtra("imgurl", object.getImgUrl());
			startActivity(intent);
		}

	}



}
