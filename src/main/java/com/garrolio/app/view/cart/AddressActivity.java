/*
 * Shows the signed-in user's address list and lets the user add, edit or delete addresses, or pick
 * one when an address_id extra is given. loadData and removeData make their network calls on
 * worker threads using the stored session id. Results come back to the UI thread as handler
 * messages, and each message cancels the shared loading dialog before it binds the list, shows an
 * error or offers a login. A picked address goes back to the caller through the static
 * selectObject and isSelect fields. Edits made elsewhere trigger a reload in onResume through
 * ModifyAddressActivity.MODIFY.
 */
package com.garrolio.app.view.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 * 
 */
public class AddressActivity extends Activity {
	private ListView lvContent;
	/**
	 * Codes for Message.what in handler; the worker threads send LOADSUSSECE, LOADFAIL and
	 * NOLOGIN, and the failure codes carry their text in msg.obj.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int NOLOGIN = 2;
	private static final int MODIFYSUSSECE = 3;
	private UserInfoSharedPreferences sharedPreferences;
	private AddressListAdapter aListAdapter;
	private List<AddressObject> addressObjects;
	/**
	 * Each loadData or removeData call replaces this field, so the handler cancels whichever
	 * loading dialog was opened last.
	 */
	private AlertDialog alertDialog;
	/**
	 * Static so the screen that opened this one can read it after finish(); only the item-click
	 * listener sets it.
	 */
	public static AddressObject selectObject;// 下订单选取此时

	public static boolean isSelect = false;// 点击后是否此页面做返回类型的值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_address);
		initView();
		loadData();
	}

	@SuppressWarnings("static-access")
	private void initView() {
		lvContent = (ListView) findViewById(R.id.lv_address_content);
		// The starting intent must carry an extras bundle; getString returns null when the key is
		// absent.
		String addressIdString = this.getIntent().getExtras()
				.getString("address_id");
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("地址管理");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setText("添加");

		adTopBarView.btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AddressActivity.this,
						ModifyAddressActivity.class);
				// The add button sends an empty address_id, whereas the edit path sends the item's
				// ID.
				intent.putExtra("address_id", "");
				startActivity(intent);
			}
		});
		sharedPreferences = new UserInfoSharedPreferences(this);
		
		
		lvContent.setOnItemLongClickListener(new removeAddressOnClick());
		// 如果是从下订单进入此页面则可选取地址并显示标题
		if (!ADUtil.isNull(addressIdString)) {
			lvContent.setOnItemClickListener(new selectAddressOnClick());
			// In picking mode the passed address_id string replaces the fixed title.
			adTopBarView.setTitleText(addressIdString);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already loads once, so a reload here happens only when the edit screen raised
		// MODIFY; clearing it afterwards stops later resumes from fetching again.
		if (ModifyAddressActivity.MODIFY) {
			loadData();
		}
		ModifyAddressActivity.MODIFY = false;
	}

	private void removeData(final AddressObject object) {
		alertDialog = new LoadDialogUtil(AddressActivity.this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				AddressModel addressModel = new AddressModel(
						AddressActivity.this);
				HttpResultObject<UserInfoObject> resultObject = addressModel
						.removeAddress(sharedPreferences.getSessionId(), object); // 返回结果
				if (resultObject.isConnection()) {
					UserInfoObject userObject = resultObject
							.getResult(new UserInfoObject());
					if (userObject.isFlg()) {
						// The dialog opened by removeData is cancelled before loadData opens its
						// own dialog, and both steps run on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								LoadDialogUtil.cancel(alertDialog);
								loadData();
							}
						});
					} else {
						handler.obtainMessage(LOADFAIL, userObject.getMsg())
								.sendToTarget();
					}
				} else {
					// Error code 105 leads to the login prompt, and any other connection failure
					// shows the error text.
					if (resultObject.getErrorCode() == 105)
						handler.obtainMessage(NOLOGIN,
								resultObject.getErrorInfo()).sendToTarget();
					else
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
				}
			}
		};
		thread.start();
	}

	private void loadData() {
		alertDialog = new LoadDialogUtil(AddressActivity.this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The list is created here if it is still null, so it is not null once a fetch has
				// run, even a failed one.
				if (addressObjects == null)
					addressObjects = new ArrayList<AddressObject>();
				if (CheckNet.checkNetWorkInfo(AddressActivity.this)) {
					AddressModel addressModel = new AddressModel(
							AddressActivity.this);
					HttpResultObject<List<AddressObject>> resultObject = addressModel
							.getAddress(sharedPreferences.getSessionId()); // 返回结果
					if (resultObject.isConnection()) {
						// The fetched list replaces the old reference, and the LOADSUSSECE case
						// builds a new adapter over it.
						addressObjects = resultObject
								.getResult(new ArrayList<AddressObject>());
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						if (resultObject.getErrorCode() == 105)
							handler.obtainMessage(NOLOGIN,
									resultObject.getErrorInfo()).sendToTarget();
						else
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo())
									.sendToTarget();
					}
				} else {
					// Without a network no request is made, and the no-network string goes out as
					// a LOADFAIL message.
					handler.obtainMessage(LOADFAIL,
							getString(R.string.dialog_text_error_no_network))
							.sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * Created while the activity is being constructed, on the main thread, so handleMessage runs
	 * on the UI thread and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:// 加载成功
				LoadDialogUtil.cancel(alertDialog);
				aListAdapter = new AddressListAdapter(AddressActivity.this,
						addressObjects);
				aListAdapter.setModifyOnClick(new modifyAddressOnClick());
				lvContent.setAdapter(aListAdapter);
				break;
			case LOADFAIL: // 加载失败
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj must be non-null here; every LOADFAIL sender supplies a string.
				new ShowErrorDialog(AddressActivity.this, "" + msg.obj.toString());
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				// No dialog is built while the activity is finishing, because its window is being
				// torn down.
				if (isFinishing()) break;
				AlertDialog.Builder ad = new AlertDialog.Builder(
						AddressActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtils.openADLogin(AddressActivity.this);
							}
						});
				ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				ad.show();
				break;
			case MODIFYSUSSECE:// 修改状态成功
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(AddressActivity.this, "" + msg.obj.toString());
				break;
			}
		}
	};

	class modifyAddressOnClick implements
			AddressListAdapter.modifyAddressOnClickInterface {
		@Override
		public void modifyOnClick(AddressObject object) {
			Intent intent = new Intent();
			intent.setClass(AddressActivity.this,
					ModifyAddressActivity.class);
			// The whole object goes to the edit screen through a static field, and its ID goes as
			// the extra.
			ModifyAddressActivity.addressObject = object;
			intent.putExtra("address_id", object.getID());
			startActivity(intent);
		}
	}

	class selectAddressOnClick implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			isSelect = true;
			// The row position indexes addressObjects directly, since the adapter was built on the
			// same list; tapping the third row gives arg2 = 2.
			selectObject = addressObjects.get(arg2);
			AddressActivity.this.finish();
		}
		
	}

	
	class removeAddressOnClick implements android.widget.AdapterView.OnItemLongClickListener 
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			// Copied into a final local so the dialog's listener can use it later.
			final int position = arg2;
			AlertDialog.Builder ad = new AlertDialog.Builder(
					AddressActivity.this);
			ad.setTitle("温馨提示：");
			ad.setMessage("确认删除这条记录么？删除后将无法恢复！");
			ad.setNegativeButton("删除",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletion starts only after the user confirms with the "删除" button;
							// the other button just closes the dialog.
							removeData(addressObjects.get(position));
						}
					});
			ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			ad.show();
			// Returning true consumes the long press, so the click listener does not also fire and
			// pick the address.
			return true;
		}

	}
}
