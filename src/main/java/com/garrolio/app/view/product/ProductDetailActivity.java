/*
 * Shows one product's details, fetched off the main thread by menu and item ID, and lets the user
 * add it to the cart, buy it directly, share it or toggle it as a favourite. Worker threads post
 * what-codes to the handler, which updates the views on the UI thread. Adding to the cart needs a
 * session ID. Without one, a login screen opens and onResume retries the add once the user comes
 * back logged in. The loaded product is kept in a field that every click handler checks for null,
 * so the buttons do nothing until loading succeeds.
 */
package com.garrolio.app.view.product;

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

public class ProductDetailActivity extends Activity {
	private DetailWebView webProductDetail;
	private ProductObject object;
	/**
	 * Message codes sent from the loading and cart threads to the handler; they share one integer
	 * space with each other but not with the nowAction codes below.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int ADDSUSSECE = 2;
	private static final int NOLOGIN = 3;
	private static ADViewFlowTopAdv loopView;
	private AlertDialog alertDialog;
	private TextView tvTitle, tvSubTitle, tvPrice;
	private ImageButton btnAddCart;
	private Button btnMustPay;
	private boolean isSubmit = false;
	private UserInfoSharedPreferences sharedPreferences;
	private static final int NOWLOADING = 1;
	private static final int NOWLOGIN = 2;
	/**
	 * Set to NOWLOGIN when a login screen is opened for the cart. onResume reads it to decide
	 * whether to retry addCart.
	 */
	private int nowAction = 0;
	private String menuID;
	private String itemID;
	/**
	 * Built as a field initializer while the activity is created, so it binds to the main looper
	 * and every case below runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				tvTitle.setText(object.getTopic());
				tvSubTitle.setText(object.getAddTime());
				// Price text such as "12.5" passes isNumeric and shows as "¥12.5". Non-numeric
				// text, "0" or "0.0" shows the fixed label instead.
				if (!isNumeric(object.getPrice())) {
					tvPrice.setText("面议");
				} else {
					if (object.getPrice().equals("0.0")
							|| object.getPrice().equals("0")) {
						tvPrice.setText("面议");
					} else {
						tvPrice.setText("¥" + object.getPrice());
					}
				}
				// The gallery is built only after the object has been set by the loading thread,
				// because it reads the picture list from it.
				webProductDetail.loadData(object.getContent());
				loadTopImageViews();
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// Shown for both a failed detail load and a failed cart add; the message object is
				// not read, so the server text is not shown.
				ShowErrorDialog showErrorDialog = new ShowErrorDialog(
						ProductDetailActivity.this, "加载失败");
				break;
			case ADDSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				// Here msg.obj carries the server's message from a successful cart add.
				ShowErrorDialog showErrorDialog2 = new ShowErrorDialog(
						ProductDetailActivity.this, msg.obj.toString());
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				nowAction = NOWLOGIN;
				// Clearing the stored session ID makes later checks treat the user as logged out
				// until the login flow saves a new one.
				sharedPreferences.saveSeeionId("");
				CommonUtils.openADLogin(ProductDetailActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_detail);
		initView();
	}
	

	private void initView() {
		webProductDetail = (DetailWebView) findViewById(R.id.web_product_detail);
		tvTitle = (TextView) findViewById(R.id.tv_product_detail_title);
		tvSubTitle = (TextView) findViewById(R.id.tv_product_detail_subTitle);
		tvPrice = (TextView) findViewById(R.id.tv_product_detail_price);
		btnAddCart = (ImageButton) findViewById(R.id.btn_product_detail_add_cart);
		btnMustPay = (Button) findViewById(R.id.btn_product_detail_must_pay);
		webProductDetail.initView();
		// Returning true keeps link clicks in the description from navigating the web view away
		// from the loaded content.
		webProductDetail.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		btnAddCart.setOnClickListener(new addCartOnClick());
		btnMustPay.setOnClickListener(new mustPayOnClick());
		ADTopBarView adTopBarView = new ADTopBarView(ProductDetailActivity.this);
		adTopBarView.setTitleText("");
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setOnClickListener(new shareOnClick());
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		adTopBarView.cbCollection.setVisibility(View.VISIBLE);
		adTopBarView.cbCollection.setOnCheckedChangeListener(new collectionOnCheckedChanger());
		sharedPreferences = new UserInfoSharedPreferences(this);
		// The launching intent must carry both extras; getExtras() returns null if the intent has
		// no extras at all.
		menuID = getIntent().getExtras().getString("menuID");
		itemID = getIntent().getExtras().getString("itemID");
		// The checkbox listener is already set, so this may fire it, but object is still null at
		// this point, so nothing is added or removed.
		adTopBarView.cbCollection.setChecked(new CollectionModel<ProductObject>("product", menuID).isCollection(itemID));
		tvTitle.setText("");
		tvSubTitle.setText("");
		tvPrice.setText("  ");
		loadData(menuID, itemID);
	}

	class shareOnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (object != null) {
				CommonUtils.shareImage(ProductDetailActivity.this, object.getImg(), object.getTopic(), "product", menuID, itemID);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After returning from the login screen with a session now stored, the pending cart add is
		// retried. If the product never loaded, the early return leaves nowAction as NOWLOGIN.
		if (!ADUtil.isNull(sharedPreferences.getSessionId())) {
			if (nowAction == NOWLOGIN) {
				if (object == null) {
					return;
				}
				addCart();
			}
		}
		nowAction = 0;
	}

	/**
	 * Shows a loading dialog, then asks the cart model on a worker thread to add the product ID
	 * under the current session. The outcome is reported to the handler, which closes the dialog.
	 */
	private void addCart() {
		alertDialog = new LoadDialogUtil(ProductDetailActivity.this)
				.showDialog();
		Thread thread = new Thread() {
			public void run() {
				CartModel cartModel = new CartModel();
				HttpResultObject<UserInfoObject> resultObject = cartModel
						.addCart(object.getID(),
								sharedPreferences.getSessionId());
				if (resultObject.isConnection()) {
					UserInfoObject object = resultObject
							.getResult(new UserInfoObject());
					// A connected call can still be refused; the flag decides success, and in
					// either case the server message is passed along.
					if (object.isFlg()) {
						handler.obtainMessage(ADDSUSSECE, object.getMsg())
								.sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, object.getMsg())
								.sendToTarget();
					}
				} else {
					// 105: the session is no longer logged in
					if (resultObject.getErrorCode() == 105) {
						handler.obtainMessage(NOLOGIN,
								resultObject.getErrorInfo()).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Replaces the field object with the fetched product. A null result means the load failed and
	 * sends LOADFAIL.
	 */
	public void loadData(final String menuID, final String itemID) {

		alertDialog = new LoadDialogUtil(
				ProductDetailActivity.this).showDialog();
		Thread thread = new Thread() {
			public void run() {
				ItemDetailModel<ProductObject> itemDetailModel = new ItemDetailModel<ProductObject>(
						menuID, itemID);
				object = itemDetailModel.get(ProductObject.class);
				if (object != null) {
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL).sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * Adds a new gallery view to the layout on each call. With no pictures the gallery is hidden,
	 * and no click handler is set.
	 */
	public void loadTopImageViews() {
		loopView = new ADViewFlowTopAdv(ProductDetailActivity.this, 200);
		LinearLayout loopbg = (LinearLayout) findViewById(R.id.detail_loop_view);
		loopbg.addView(loopView.getPageView());
		if(object.getPics().length>0){
			loopView.setDataAndShow(new ADLoopPageData() {
				List<Advertising> lists;

				@Override
				public List<Advertising> loopPageData() {
					lists = new ArrayList<Advertising>();
					// Each picture string serves as the entry's ID and name, and is also turned
					// into a full image URL.
					String[] picsStrings=object.getPics();
					for (String string : picsStrings) {
						Advertising advertising = new Advertising();
						advertising.setId(string);
						advertising.setImgUrl(HttpConnectionContent.getImageUrlString(string));
						advertising.setName(string);
						lists.add(advertising);
					}
					if (lists.size() > 0) {
						loopView.show();
					}
					return lists;
				}
			});

			loopView.setSelectInterface(new selectAvdOnClcik());
		}else{
			loopView.hide();
		}

	}

	/**
	 * Accepts digits with an optional fractional part: "12" and "12.50" match, while "-3", ".5"
	 * and "" do not.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * With no session, this takes the same NOLOGIN path as an expired session, so the add is
	 * retried after login.
	 */
	class addCartOnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (object != null) {
				if (ADUtil.isNull(sharedPreferences.getSessionId())) {
					handler.obtainMessage(NOLOGIN, "").sendToTarget();
				} else {
					addCart();
				}
			}

		}

	}
	

	class mustPayOnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (object != null) {
				Intent intent = new Intent();
				intent.setClass(ProductDetailActivity.this,
						MustBuyOneActivity.class);
				// The product is handed over through a static field on the target activity rather
				// than as an intent extra.
				MustBuyOneActivity.submitProductObject = object;
				ProductDetailActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * Opens the tapped gallery image in a separate screen, passing its full URL under "imgurl".
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			Intent intent = new Intent();
			intent.setClass(ProductDetailActivity.this,
					SimpleSampleActivity.class);
			intent.putExtra("imgurl", object.getImgUrl());
			ProductDetailActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Checking saves the whole product to the "product" collection for this menu; unchecking
	 * removes it by product ID. Each result is shown in a short toast.
	 */
	class collectionOnCheckedChanger implements android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (object != null) {
				if (isChecked) {
					CollectionModel<ProductObject> collectionModel = new CollectionModel<ProductObject>("product", menuID);
					boolean isSussece = collectionModel.addCollection(object);
					if (isSussece) {
						Toast.makeText(ProductDetailActivity.this, "已添加入收藏夹！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ProductDetailActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
					}
				} else {
					CollectionModel<ProductObject> collectionModel = new CollectionModel<ProductObject>("product", menuID);
					boolean isSussece = collectionModel.removeCollection(object.getID());
					if (isSussece) {
						Toast.makeText(ProductDetailActivity.this, "已从收藏夹中移除！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ProductDetailActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
