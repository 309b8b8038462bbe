/*
 * Shows one product held in the static submitProductObject, lets the user pick a quantity and a
 * delivery address, and submits a single order. The quantity buttons, text watcher and focus
 * listener each recompute the total from the product price string. loadData and submitObject do
 * their network work on plain threads and report back by posting LOADSUSSECE, LOADFAIL, NOLOGIN or
 * SUBMITSUSSECE to the handler, which updates views and closes the loading dialog. Address choice
 * comes back from AddressActivity through its static isSelect and selectObject fields, read in
 * onResume.
 */
package com.garrolio.app.view.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.util.alixpay.ExternalPartner;
import com.garrolio.app.view.cart.AddressActivity;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.cart.AddressObject;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MustBuyOneActivity extends Activity {
	private ImageView imgProdct;
	private TextView tvProductTitle, tvPrice;
	private Button btnRegNum, btnAddNum, btnModifyAddress;
	private EditText editNum;
	private TextView tvAddressName, tvAddressPhone, tvAddressConten;
	private EditText editBody;
	private TextView tvTotalPrice;
	private ImageButton btnSubmit;
	/**
	 * Shared across screens; initView fills the product views only when it is non-null, and it is
	 * cleared after a submit that does not go to payment.
	 */
	public static ProductObject submitProductObject = null;
	/**
	 * Set from the first server address or from AddressActivity's selection; submitOnClick refuses
	 * to submit while it is null.
	 */
	private AddressObject addressObject;
	/**
	 * Holds the most recent loading dialog; each handler branch cancels it, so a new loadData or
	 * submitObject replaces the reference.
	 */
	private AlertDialog alertDialog;
	private UserInfoSharedPreferences sharedPreferences;
	/**
	 * Message codes posted by worker threads and dispatched in the handler's switch.
	 */
	private static final int LOADSUSSECE = 0; // 加载成功
	private static final int LOADFAIL = 1; // 加载失败
	private static final int NOLOGIN = 2; // 没有登陆
	private static final int SUBMITSUSSECE = 3; // 提交成功
	/**
	 * The layout must be set before initView looks up views, and loadData runs after initView
	 * because its result is written into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_one);
		initView();
		loadData();
	}

	private void initView() {
		imgProdct = (ImageView) findViewById(R.id.img_buy_one);
		tvProductTitle = (TextView) findViewById(R.id.tv_buy_one_product_title);
		tvPrice = (TextView) findViewById(R.id.tv_buy_one_product_price);
		btnRegNum = (Button) findViewById(R.id.btn_buy_one_reg);
		editNum = (EditText) findViewById(R.id.edit_buy_one_num);
		btnAddNum = (Button) findViewById(R.id.btn_buy_one_add);
		btnModifyAddress = (Button) findViewById(R.id.btn_buy_one_address_modify);
		tvAddressName = (TextView) findViewById(R.id.tv_buy_one_address_name);
		tvAddressPhone = (TextView) findViewById(R.id.tv_buy_one_address_phone);
		tvAddressConten = (TextView) findViewById(R.id.tv_buy_one_address_content);
		editBody = (EditText) findViewById(R.id.edit_buy_one_content);
		tvTotalPrice = (TextView) findViewById(R.id.tv_buy_one_total_price);
		btnSubmit = (ImageButton) findViewById(R.id.btn_buy_one_submit);
		btnAddNum.setOnClickListener(new addNumOnClick());
		btnRegNum.setOnClickListener(new regNumOnClick());
		btnModifyAddress.setOnClickListener(new modifyAddressOnClick());
		btnSubmit.setOnClickListener(new submitOnClick());
		editNum.addTextChangedListener(new numChangeOnClick());
		editNum.setOnFocusChangeListener(new onNumFoucusChange());
		// 顶部标题栏
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		sharedPreferences = new UserInfoSharedPreferences(this);
		if (submitProductObject != null) {
			ImageManager2.from(this).displayImage(imgProdct,
					submitProductObject.getImg(), 0);
			tvProductTitle.setText(submitProductObject.getTopic());
			
			
			// A price string of exactly "0" or "0.0" shows 面议 for both price and total; any other
			// string is shown with a ￥ prefix.
			if (submitProductObject.getPrice().equals("0")
					|| submitProductObject.getPrice().equals("0.0")) {
				
				tvPrice.setText("面议");
				tvTotalPrice.setText("面议");
				
			} else {
				
				tvPrice.setText("￥ " + submitProductObject.getPrice());
				tvTotalPrice.setText("￥ " + submitProductObject.getPrice());
				
			}
			// The text watcher is already attached, so this immediately recomputes the total; for
			// price "12.5" the total becomes "12.5" without the ￥ prefix.
			editNum.setText("1");
			tvAddressName.setText("");
			tvAddressPhone.setText("");
			tvAddressConten.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first; when AddressActivity reports a selection, the
		// chosen address replaces the loaded one and the views are refreshed.
		if (AddressActivity.isSelect) {
			addressObject = AddressActivity.selectObject;
			handler.obtainMessage(LOADSUSSECE).sendToTarget();
		}
	}
	
	//价格处理
	public  Double roundPrice(Double price) {
	//  价格 保留两位小数，四舍五入
		  double  f  =  new  BigDecimal(price).setScale( 2 , BigDecimal.ROUND_HALF_UP).doubleValue();
		  // The BigDecimal is built from the exact binary double, so 2.675 is slightly below 2.675
		  // and rounds to 2.67; a whole result like 60 comes back as 60.0 and prints with one
		  // decimal.
		  return f;
	}

	/**
	 * Shows the loading dialog, then on a worker thread fetches the user's addresses with the
	 * stored session id; the first address becomes the default.
	 */
	private void loadData() {
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(MustBuyOneActivity.this)) {
					AddressModel addressModel = new AddressModel(
							MustBuyOneActivity.this);
					HttpResultObject<List<AddressObject>> resultObject = addressModel
							.getAddress(sharedPreferences.getSessionId());
					if (resultObject.isConnection()) {
						List<AddressObject> addressObjects = resultObject
								.getResult(new ArrayList<AddressObject>());
						// With an empty list the previous addressObject stays, possibly null, and
						// success is still posted.
						if (addressObjects.size() > 0) {
							addressObject = addressObjects.get(0);
						}
						handler.obtainMessage(LOADSUSSECE).sendToTarget();

					} else {
						// Error code 105 is the login-timeout case (see submitObject) and leads to
						// the re-login dialog; other errors show the server's error text.
						if (resultObject.getErrorCode() == 105) {
							handler.obtainMessage(NOLOGIN,
									resultObject.getErrorInfo()).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo()).sendToTarget();
						}
					}
				} else {
					handler.obtainMessage(LOADFAIL,
							getString(R.string.dialog_text_error_no_network))
							.sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * Reads the remark and the total's display text on the worker thread and sends them with the
	 * address ID, the product topic and the session id. The total text may be a plain number or
	 * 面议. A result whose flag is false is reported as a failure with its message.
	 */
	private void submitObject() {
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				String body = editBody.getText().toString();
				OrderModel orderModel = new OrderModel();
				HttpResultObject<UserInfoObject> resultObject = orderModel
						.submitOrder(submitProductObject,
								tvTotalPrice.getText().toString(),
								addressObject.getID(),
								submitProductObject.getTopic(), body,
								sharedPreferences.getSessionId());
				if (resultObject.isConnection()) {
					UserInfoObject object = resultObject
							.getResult(new UserInfoObject());
					if (object.isFlg()) {
						handler.obtainMessage(SUBMITSUSSECE, object)
								.sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, object.getMsg())
								.sendToTarget();
					}
				} else {
					if (resultObject.getErrorCode() == 105) { // 登录超时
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
	 * Checks run in order: no product does nothing, no address or an empty remark shows a toast,
	 * otherwise the order is submitted.
	 */
	class submitOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (submitProductObject != null) {
				if (addressObject == null) {
					Toast.makeText(MustBuyOneActivity.this, "请点击修改添加地址",
							Toast.LENGTH_SHORT).show();
				} else if (ADUtil.isNull(editBody.getText().toString())) {
					Toast.makeText(MustBuyOneActivity.this, "备注不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					submitObject();
				}

			}
		}

	}

	/**
	 * When the quantity field loses focus, empty text is reset to "1". A value below 1 is counted
	 * as 1 for the total but left in the field; for example "0" with price 10 gives a total of
	 * 10.0.
	 */
	class onNumFoucusChange implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				int num;
				if (ADUtil.isNull(editNum.getText().toString())) {
					num = 1;
					editNum.setText(num + "");
				} else {
					num = Integer.parseInt(editNum.getText().toString());
				}

				if (num < 1) {
					num = 1;
				}
				
				if (submitProductObject.getPrice().equals("0")
						|| submitProductObject.getPrice().equals("0.0")) {
					
					tvTotalPrice.setText("面议");
					
				} else {
					
					tvTotalPrice.setText(""
							+ roundPrice(Double.parseDouble(submitProductObject.getPrice())
									* num));
					
				}
				
			}
		}

	}

	/**
	 * Fires after every change, including setText from initView and the buttons, so each button
	 * press computes the total twice. Example: price "8.5" and text "3" give 25.5.
	 */
	class numChangeOnClick implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			int num;
			if (ADUtil.isNull(editNum.getText().toString())) {
				num = 1;
			} else {
				num = Integer.parseInt(editNum.getText().toString());
			}

			if (num < 1) {
				num = 1;
			}
			
			if (submitProductObject.getPrice().equals("0")
					|| submitProductObject.getPrice().equals("0.0")) {
				
				tvTotalPrice.setText("面议");
				
			} else {
				
				tvTotalPrice.setText(""
						+ roundPrice(Double.parseDouble(submitProductObject.getPrice())
								* num));
				
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Opens the address list in selection mode; the pick is read back in onResume, not through an
	 * activity result.
	 */
	class modifyAddressOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MustBuyOneActivity.this, AddressActivity.class);
			intent.putExtra("address_id", "选择地址");
			startActivity(intent);
		}

	}

	/**
	 * Does nothing on empty text; only a value of exactly 1 blocks the decrement.
	 */
	class regNumOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!ADUtil.isNull(editNum.getText().toString())) {

				int num = Integer.parseInt(editNum.getText().toString());
				if (num != 1) {
					num = num - 1;
					editNum.setText(num + "");
					
					
					if (submitProductObject.getPrice().equals("0")
							|| submitProductObject.getPrice().equals("0.0")) {
						
						tvTotalPrice.setText("面议");
						
					} else {
						
						tvTotalPrice.setText(""
								+ roundPrice(Double.parseDouble(submitProductObject.getPrice())
										* num));
						
					}
					
					
				}

			}

		}

	}

	/**
	 * Does nothing on empty text; the setText call also triggers the watcher's recomputation.
	 */
	class addNumOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!ADUtil.isNull(editNum.getText().toString())) {
				int num = Integer.parseInt(editNum.getText().toString());
				num = num + 1;
				editNum.setText(num + "");
				
				
				
				if (submitProductObject.getPrice().equals("0")
						|| submitProductObject.getPrice().equals("0.0")) {
					
					tvTotalPrice.setText("面议");
					
				} else {
					
					tvTotalPrice.setText(""
							+ roundPrice(Double.parseDouble(submitProductObject.getPrice())
									* num));
					
				}
				
			}

		}

	}
	/**
	 * matches() must cover the whole string, so only runs of ASCII digits pass, with no sign or
	 * decimal point.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main looper and all view updates from the worker threads happen here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				// The null check is needed because loadData posts success even when the user has
				// no saved address.
				if (addressObject != null) {
					tvAddressName.setText(addressObject.getName());
					tvAddressPhone.setText(addressObject.getPhone());
					tvAddressConten.setText(addressObject.getContent());
				}
				LoadDialogUtil.cancel(alertDialog);
				break;
			case NOLOGIN: // 没有登陆
				LoadDialogUtil.cancel(alertDialog);
				// The loading dialog is still cancelled, but the login prompt is skipped if the
				// activity is already closing.
				if (isFinishing()) break;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MustBuyOneActivity.this);
				builder.setTitle("温馨提示：");
				builder.setMessage("登录失败或者超时，请重新登录！");
				builder.setNegativeButton(
						"登录/注册",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the login screen; the cancel button has no action beyond
								// the dialog's default dismissal.
								CommonUtils.openADLogin(MustBuyOneActivity.this);
							}
						});
				builder.setPositiveButton(
						"取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.show();
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj carries the error text; each LOADFAIL sender passes a string.
				new ShowErrorDialog(MustBuyOneActivity.this, msg.obj.toString());
				break;
			case SUBMITSUSSECE: 
				LoadDialogUtil.cancel(alertDialog);
				UserInfoObject temInfoObject = (UserInfoObject) msg.obj;
				// With payment configured, the order number, the topic as subject and body, and
				// the total text are handed to payment, and this screen stays open with the
				// product kept. Otherwise the product is cleared, the server message is shown, and
				// the screen closes.
				if (ConfigSharedPreferences.hasAlix(MustBuyOneActivity.this)) {
					new ExternalPartner(MustBuyOneActivity.this).pay(
							temInfoObject.getOrderNo(),
							submitProductObject.getTopic(),
							tvTotalPrice.getText().toString(),
							submitProductObject.getTopic());
				} else {
					submitProductObject = null;
					Toast.makeText(MustBuyOneActivity.this,
							"" + temInfoObject.getMsg(), Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			}
		}
	};
}
