/*
 * Shows one news item's title, time and HTML content, loaded on a worker thread through
 * ItemDetailModel using the menu and item ids from the launching intent, and lets the user
 * favourite or share it. The worker stores the item in object and posts LOADSUSSECE or LOADFAIL,
 * and handler fills the views on the main thread. The favourite and share handlers do nothing
 * until object is set.
 */
package com.garrolio.app.view.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.collection.CollectionModel;
import com.garrolio.app.view.product.ItemDetailModel;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.DetailWebView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

public class NewsDetailActivity extends Activity {

	private String menuID;
	private String itemID;
	/**
	 * Fixed to "article" and passed to the share call.
	 */
	private String typename;
	private NewsObject object;
	// 标题
	private TextView tvTitle;
	//副标签
	private TextView tvSubTitle;
	// 内容
	private DetailWebView webProductDetail;
	private AlertDialog alertDialog;
	private final static int LOADSUSSECE = 0;
	private final static int LOADFAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before this call because Android rejects window
		// features requested once content is set.
		setContentView(R.layout.activity_news_detail);
		initView();
	}

	private void initView() {
		webProductDetail = (DetailWebView) findViewById(R.id.web_news_detail);
		tvTitle = (TextView) findViewById(R.id.tv_news_detail_title);
		tvSubTitle = (TextView) findViewById(R.id.tv_news_detail_subTitle);
		webProductDetail.initView();

		// 拦截页面内的链接跳转
		webProductDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps taps on links inside the content from navigating the view.
				return true;
			}
		});

		tvTitle.setText("");
		tvSubTitle.setText("");
		
		ADTopBarView adTopBarView = new ADTopBarView(this);
		// 设置标题
		adTopBarView.setTitleText("");
		// 添加分享按钮
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setOnClickListener(new shareOnClick());
		// 添加返回按钮
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		// 添加收藏按钮
		adTopBarView.cbCollection.setVisibility(View.VISIBLE);
		adTopBarView.cbCollection
				.setOnCheckedChangeListener(new collectionOnCheckedChanger());

		// 获取传递值
		Bundle bundle = this.getIntent().getExtras();
		// Assumes the launching intent carries extras; NewsActivity sets both ids.
		menuID = bundle.getString(NewsActivity.MENU_ID);
		itemID = bundle.getString(NewsActivity.ITEM_ID);
		typename = "article";
		
		//获取收藏
		CollectionModel<NewsObject> collection = new CollectionModel<NewsObject>("article", menuID);
		// Setting the checkbox here fires its listener, but object is still null then, so nothing
		// is stored.
		adTopBarView.cbCollection.setChecked(collection.isCollection(itemID));
		
		// 加载数据
		loadData(menuID, itemID);
	}

	/**
	 * 拉取请求数据
	 * 
	 * @param menuID
	 * @param itemID
	 */
	public void loadData(final String menuID, final String itemID) {
		// Shown before the thread starts; handler cancels it on either outcome.
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {

			@Override
			public void run() {

				ItemDetailModel<NewsObject> detailModel = new ItemDetailModel<NewsObject>(
						menuID, itemID);
				// Written on the worker thread and read by handler only after the message is
				// posted.
				object = detailModel.get(NewsObject.class);
				if (object != null) {
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL, "获取数据失败")
							.sendToTarget();
				}

			}

		};
		thread.start();

	}

	/**
	 * 收藏
	 * 
	 */
	class collectionOnCheckedChanger implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Toggles before the item has loaded change nothing stored. Favourites are scoped by
			// "article" and the menu id; adding stores the whole item, removing uses its id.
			if (object != null) {
				if (isChecked) {
					CollectionModel<NewsObject> model = new CollectionModel<NewsObject>(
							"article", menuID);
					boolean isSussece = model.addCollection(object);
					if (isSussece) {
						Toast.makeText(NewsDetailActivity.this, "已添加入收藏夹！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(NewsDetailActivity.this, "操作失败！",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					CollectionModel<NewsObject> model = new CollectionModel<NewsObject>(
							"article", menuID);
					boolean isSussece = model.removeCollection(object.getID());
					if (isSussece) {
						Toast.makeText(NewsDetailActivity.this, "已从收藏夹中移除！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(NewsDetailActivity.this, "操作失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

	/**
	 * 分享
	 * 
	 */
	class shareOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Shares the item's image and topic along with its type and ids.
			if (object != null) {
				CommonUtils.shareImage(NewsDetailActivity.this, object.getImg(),
						object.getTopic(), typename, menuID, itemID);
			}
		}

	}

	/**
	 * 处理消息 消息来源同步加载和异步加载
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case LOADSUSSECE:
				// The title gets the topic, the subtitle the add time, and the web view the item's
				// HTML content.
				tvTitle.setText(object.getTopic());
				tvSubTitle.setText(object.getAddTime());
				webProductDetail.loadData(object.getContent());
				LoadDialogUtil.cancel(alertDialog);
				break;

			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(NewsDetailActivity.this, ""
						+ msg.obj.toString());
				break;
			}

		};
	};

}
