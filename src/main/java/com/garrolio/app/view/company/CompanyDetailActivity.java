/*
 * Loads one supply record by the itemID extra on a worker thread and shows its topic and content
 * once handler receives the success message. The collect and share controls act only after that
 * record has loaded: one collects it under the "vip" type and menuID, the other shares its image
 * and topic. A loading dialog is shown before the fetch and cancelled by either result message.
 */
package com.garrolio.app.view.company;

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
import com.garrolio.app.view.supply.SupplyObj;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends Activity  {


	public static final String TITLE = "title";

	private SupplyObj object;

	private String itemID;
	private String menuID;

	private String Vid;

	private TextView supply_detail_topic;
	private TextView supply_detail_time;
	private TextView text_content;

	private ImageView bt_img_collection;
	private TextView text_collection;
	private ImageView bt_img_share;
	private TextView text_share;
	private HttpResultObject<List<SupplyObj>> postResults;

	private RelativeLayout share_relative;
	private RelativeLayout collection_relative;

	/**
	 * Message codes that the load thread sends to handler; RESUME does nothing.
	 */
	private static final int LOADSUSSECE = 0;// 成功加载
	private static final int LOADFAIL = 1;// 没有成功加载
	private static final int RESUME = 2;

	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置activity无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_detail);
		initView();
	}

	// 增加title
	public void initView() {

		Intent intent = getIntent();
		// The keys match CompanyActivity's ITEM_ID and MENU_ID constants; getExtras() returns null
		// when the intent has no extras, so this screen must be opened with them.
		itemID = intent.getExtras().getString("itemID");
		Vid = intent.getExtras().getString("vid");
		menuID = intent.getExtras().getString("menuID");

		ImageView bt_img_center = (ImageView) findViewById(R.id.bt_img_center);
		supply_detail_topic = (TextView) findViewById(R.id.supply_detail_topic);
		supply_detail_time = (TextView) findViewById(R.id.supply_detail_time);

		bt_img_collection = (ImageView) findViewById(R.id.bt_img_collection);
		text_collection = (TextView) findViewById(R.id.text_collection);
		text_share = (TextView) findViewById(R.id.text_share);

		share_relative = (RelativeLayout) findViewById(R.id.share_relative);
		collection_relative = (RelativeLayout) findViewById(R.id.collection_relative);

		// The layout row and its icon share one listener, so tapping either does the same thing.
		share_relative.setOnClickListener(listener);
		collection_relative.setOnClickListener(listener);
		bt_img_collection.setOnClickListener(listener);

		bt_img_share = (ImageView) findViewById(R.id.bt_img_share);
		bt_img_share.setOnClickListener(listener);
		text_content = (TextView) findViewById(R.id.text_content);

		alertDialog = new LoadDialogUtil(CompanyDetailActivity.this)
				.showDialog();

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("供求系统");
		// 0 is the value of View.VISIBLE.
		adTopBarView.btnBack.setVisibility(0);

		// Called last so that every view the handler writes to has already been looked up.
		loadData();

	}

	private void loadData() {
		Thread thread = new Thread() {

			@Override
			public void run() {

				if (postResults == null) {
					postResults = new HttpResultObject<List<SupplyObj>>();
					postResults.setResult(new ArrayList<SupplyObj>());
				}
				if (CheckNet
						.checkNetWorkInfo(CompanyDetailActivity.this)) {

					ItemDetailModel<SupplyObj> productDetailModel = new ItemDetailModel<SupplyObj>(
							itemID);
					// object is written on the worker thread and read by handler and the click
					// listener only after the success message; it stays null if loading fails.
					object = productDetailModel.getDetail(SupplyObj.class);
					if (object != null) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, "").sendToTarget();
					}

				} else {
					handler.obtainMessage(LOADFAIL, "").sendToTarget();
				}

			}

		};
		thread.start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			switch (message.what) {
			case LOADSUSSECE:
				supply_detail_topic.setText(object.getTopic());
				text_content.setText(object.getContent1());
				LoadDialogUtil.cancel(alertDialog);
			
				break;

			case RESUME:
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// On this screen the message text is always empty, since both failure paths send
				// "".
				new ShowErrorDialog(CompanyDetailActivity.this, message.obj
						.toString());
				break;

			}

		}
	};
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == collection_relative || v == bt_img_collection) {
				// Taps before the record has loaded do nothing.
				if (object != null) {
					CollectionModel<SupplyObj> collectionModel = new CollectionModel<SupplyObj>(
							"vip", menuID);
					// addCollection reports success as a boolean, and a short toast shows the
					// outcome either way.
					boolean isSussece = collectionModel.addCollection(object);
					if (isSussece) {
						Toast.makeText(CompanyDetailActivity.this, "已添加入收藏夹！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CompanyDetailActivity.this, "操作失败！",
								Toast.LENGTH_SHORT).show();
					}

				}

			} else if (v == share_relative || v == bt_img_share) {

				if (object != null) {
					// Shares the record's image and topic together with the "vip" type, menuID and
					// itemID.
					CommonUtils.shareImage(CompanyDetailActivity.this,
							object.getImg(), object.getTopic(), "vip", menuID,
							itemID);
				}
			}

		}

	};

}
