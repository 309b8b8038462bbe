/*
 * Shows an order confirmation screen for the products in the static productObjects list, fills in
 * the user's first saved address and lets them submit the order with a note. Network work runs on
 * plain threads that post message codes to the main-thread handler, which updates the views,
 * cancels the current loading dialog and reacts to errors. Error code 105 from either request
 * opens a re-login prompt. A successful submit either starts ExternalPartner.pay, when
 * ConfigSharedPreferences.hasAlix is true, or clears productObjects and closes the screen. Callers
 * must set productObjects before starting the activity, because initView reads it.
 */
package com.garrolio.app.view.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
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

/**
 * 提交订单
 * 
 */
public class SubmitOrderActivity extends Activity
{
	/**
	 * Message codes that the worker threads send and handleMessage switches on; LOADFAIL expects
	 * an error string in msg.obj and SUBMITSUSSECE a UserInfoObject.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int NOLOGIN = 2;
	private static final int SUBMITSUSSECE = 3;
	private Button btnModifyAddress;
	private TextView tvAddressName;
	private TextView tvAddressPhone;
	private TextView tvAddressConten;
	private EditText editBody;
	private TextView tvTotalPrice;
	private ImageButton btnSubmit;
	private AddressObject addressObject;
	/**
	 * Static and shared across instances: initView totals it, submitObject sends it, and the
	 * payment path reads its first element's topic, so it must hold at least one item when submit
	 * succeeds.
	 */
	public static List<ProductObject> productObjects;
	private UserInfoSharedPreferences sharedPreferences;
	/**
	 * Holds the latest loading dialog; each loadData or submitObject call replaces it, and every
	 * handled message code except the default cancels it.
	 */
	private AlertDialog alertDialog;

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOADSUSSECE:
				// Stays null when the server returns no addresses, leaving the blank text set in
				// initView.
				if (addressObject != null)
				{
					tvAddressName.setText(addressObject.getName());
					tvAddressPhone.setText(addressObject.getPhone());
					tvAddressConten.setText(addressObject.getContent());
				}

				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(SubmitOrderActivity.this, "" + msg.obj.toString());
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);

				// Avoids building a dialog for an activity that is already being torn down.
				if (isFinishing()) break;
				AlertDialog.Builder ad = new AlertDialog.Builder(
						SubmitOrderActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						CommonUtils.openADLogin(SubmitOrderActivity.this);
					}
				});

				ad.setPositiveButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});

				ad.show();

				break;
			case SUBMITSUSSECE://提交订单成功
				LoadDialogUtil.cancel(alertDialog);
				UserInfoObject temInfoObject = (UserInfoObject) msg.obj;
				// The payment branch neither clears productObjects nor finishes; it passes the
				// order number, the first product's topic plus "..." as both text fields, and the
				// displayed total as the amount.
				if(ConfigSharedPreferences.hasAlix(SubmitOrderActivity.this))
				//支付宝支付
				new ExternalPartner(SubmitOrderActivity.this).pay(temInfoObject.getOrderNo(),productObjects.get(0).getTopic()+"...",tvTotalPrice.getText().toString(),productObjects.get(0).getTopic()+"...");
				else
				{
				// Cleared so a later launch does not reuse the submitted products.
				productObjects = null;
				Toast.makeText(SubmitOrderActivity.this, "" + temInfoObject.getMsg(),
						Toast.LENGTH_SHORT).show();
				finish();// 提交订单成功销毁页面
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be applied.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy);
		// Runs before loadData because the worker thread reads sharedPreferences and the handler
		// writes the views that initView looks up.
		initView();
		loadData();
	}

	/**
	 * 初始化
	 */
	private void initView()
	{
		btnModifyAddress = (Button) findViewById(R.id.btn_buy_address_modify);
		tvAddressName = (TextView) findViewById(R.id.tv_buy_address_name);
		tvAddressPhone = (TextView) findViewById(R.id.tv_buy_address_phone);
		tvAddressConten = (TextView) findViewById(R.id.tv_buy_address_content);
		editBody = (EditText) findViewById(R.id.edit_buy_content);
		tvTotalPrice = (TextView) findViewById(R.id.tv_buy_total_price);
		btnSubmit = (ImageButton) findViewById(R.id.btn_buy_submit);
		btnModifyAddress.setOnClickListener(new modifyAddressOnClick());
		btnSubmit.setOnClickListener(new submitOnClick());
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		sharedPreferences = new UserInfoSharedPreferences(this);
		
		tvAddressName.setText("");
		tvAddressPhone.setText("");
		tvAddressConten.setText("");
		
		// Sums price times quantity with BigDecimal; for prices "12.50" x2 and " 3 " x1 the total
		// is 25.00 + 3 = 28.00, shown as "28.0". A non-integer quantity makes Integer.parseInt
		// throw.
		if(productObjects!=null)
		{
			BigDecimal totalPrice=BigDecimal.ZERO;
			for (ProductObject object:productObjects) {
				totalPrice=totalPrice.add(new BigDecimal(object.getPrice().trim()).multiply(BigDecimal.valueOf(Integer.parseInt(object.getProNum()))));
			}
			
			// This displayed text is also what submitObject sends as the order total and what the
			// payment call uses as the amount.
			tvTotalPrice.setText(totalPrice.doubleValue()+"");
		}
		
	}
	
	

	

	@Override
	protected void onResume()
	{
		super.onResume();
		//从地址选择页面返回时使用所选地址
		if (AddressActivity.isSelect)
		{
			addressObject = AddressActivity.selectObject;
			handler.obtainMessage(LOADSUSSECE).sendToTarget();
		}
	}
	
	

	/**
	 * 加载数据
	 */
	private void loadData()
	{
		alertDialog=new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread()
		{
			public void run()
			{
				if(CheckNet.checkNetWorkInfo(SubmitOrderActivity.this))
				{
					AddressModel addressModel = new AddressModel(SubmitOrderActivity.this);

					HttpResultObject<List<AddressObject>> resultObject = addressModel
							.getAddress(sharedPreferences.getSessionId());

					if (resultObject.isConnection())
					{
						List<AddressObject> addressObjects = resultObject
								.<List<AddressObject>> getResult(new ArrayList<AddressObject>());
						if (addressObjects.size() > 0)
						{
						addressObject = addressObjects.get(0);
						}
						
						handler.obtainMessage(LOADSUSSECE).sendToTarget();

					} else
					{
						// Code 105 is treated as a failed or expired login; any other code is
						// shown as a plain error.
						if (resultObject.getErrorCode() == 105)
						{
							handler.obtainMessage(NOLOGIN,
									resultObject.getErrorInfo()).sendToTarget();
						} else
						{
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo()).sendToTarget();
						}
					}
					
				}else
				{
					handler.obtainMessage(LOADFAIL,getString(R.string.dialog_text_error_no_network)).sendToTarget();
				}
				
				
			};
		};

		thread.start();
	}

	/**
	 * 提交订单到服务器
	 */
	private void submitObject()
	{

		alertDialog=new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread()
		{
			public void run()
			{
				// Reads the note and total from views on this worker thread; subject is always
				// sent empty.
				String body = editBody.getText().toString();
				String subject = "";

				OrderModel orderModel = new OrderModel();

				HttpResultObject<UserInfoObject> resultObject = orderModel
						.submitOrders(productObjects,
								addressObject.getID(), tvTotalPrice.getText()
										.toString(), subject, body,
								sharedPreferences.getSessionId());

				if (resultObject.isConnection())
				{
					UserInfoObject object = resultObject
							.<UserInfoObject> getResult(new UserInfoObject());

					// A connected request can still be rejected; isFlg false sends the server's
					// message as an error.
					if (object.isFlg())
					{
						handler.obtainMessage(SUBMITSUSSECE, object)
								.sendToTarget();
					} else
					{
						handler.obtainMessage(LOADFAIL, object.getMsg())
								.sendToTarget();
					}

				} else
				{
					if (resultObject.getErrorCode() == 105)
					{
						handler.obtainMessage(NOLOGIN,
								resultObject.getErrorInfo()).sendToTarget();
					} else
					{
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
					}
				}

			};
		};

		thread.start();
	}

	// 修改收货地址按钮响应
	class modifyAddressOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// 跳转到地址界面
			Intent intent = new Intent();
			intent.setClass(SubmitOrderActivity.this, AddressActivity.class);
			// The choice comes back through AddressActivity's static isSelect and selectObject,
			// read in onResume, not through an activity result.
			intent.putExtra("address_id", "选择地址");
			SubmitOrderActivity.this.startActivity(intent);
		}
	}

	class submitOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Validation order: an address must exist first, then the note must be non-empty per
			// ADUtil.isNull; only then is the order sent.
			if (addressObject == null)
			{
				Toast.makeText(SubmitOrderActivity.this, "请点击修改添加地址",
						Toast.LENGTH_SHORT).show();
			} else
			{
				if (ADUtil.isNull(editBody.getText().toString()))
				{
					Toast.makeText(SubmitOrderActivity.this, "备注不能为空",
							Toast.LENGTH_SHORT).show();
				} else
				{
					submitObject();
				}
			}

		}
	}
}
