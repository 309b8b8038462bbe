/*
 * Lets the user send either feedback or a service complaint about the company whose companyId
 * arrives in the launching Intent. onCreate reads the extras, builds the views and the two-tab
 * selector that sets type, and warns at once if no session id is stored. A submit click copies the
 * text into content, then a worker thread posts session id, type, content and companyId through
 * AddressModel.BrandAdviceModify. The worker reports back only through handler message codes, and
 * handler closes the loading dialog and shows the result on the UI thread.
 */
package com.garrolio.app.view.brand;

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
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class BrandAdviceActivity extends Activity {

	private String companyId, Topic;
	private EditText adviceEt;
	private Button submitBt;
	/**
	 * Sent to the server as "0" for feedback (first tab) or "1" for complaint (any other tab).
	 */
	private String type;
	/**
	 * Written by the worker thread just before it posts PRIZSSLOADSUSSECE, then read by handler
	 * for the toast.
	 */
	private String MsgStr;
	/* 请求成功 */
	private static final int LOADSUSSECE = 0;
	/* 请求失败 */
	private static final int LOADFAIL = 1;
	/* 登陆失败 */
	private static final int NOLOGIN = 2;
	/*提交成功*/
	private static final int PRIZSSLOADSUSSECE = 3;
	/*尚未登录*/
	private static final int PRIZSSNOLOGIN = 4;
	/*sessionId为空，尚未登录*/
	private static final int SESSIONIDISNULL = 5;
	/**
	 * Created in initNavView; loadSessionId reads the session id from it, so initNavView must have
	 * run before any submit.
	 */
	private UserInfoSharedPreferences sharedPreferences;
	/**
	 * Loading dialog shown by loadSessionId; every handled message code cancels it first.
	 */
	private AlertDialog alertDialog;
	private String content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_advice);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The Intent must carry extras, because bundle is used without a null check; Topic becomes
		// the top bar title.
		companyId = bundle.getString("companyId");
		Topic = bundle.getString("Topic");
		// Runs before initNavView because the tab callback sets hints on adviceEt.
		initView();
		initNavView();
	}


	private void initNavView() {
		List<String> serieStrings = new ArrayList<String>();
		serieStrings.add("宝贵意见");
		serieStrings.add("服务投诉");

		// Matches the first tab (index 0), which is selected before any click.
		type = "0";
		ADNavView navView = new ADNavView(this);
		navView.initView(serieStrings);
		navView.setSelectOnClick(new ADNavSelectOnClick() {
			@Override
			public void select(String title, int checkId) {
				if (checkId == 0) {
					adviceEt.setHint("请输入您的宝贵意见");
					type = "0";
				} else {
					adviceEt.setHint("请输入您的投诉内容");
					type = "1";
				}
			}
		});

		sharedPreferences = new UserInfoSharedPreferences(this);
		// With no session id the not-logged-in dialog appears right away, but submitting is still
		// possible.
		if (ADUtil.isNull(sharedPreferences.getSessionId())) {
			handler.obtainMessage(SESSIONIDISNULL,"").sendToTarget();
		}

	}

	public void initView() {
		adviceEt = (EditText) findViewById(R.id.edit_advice);
		submitBt = (Button) findViewById(R.id.bt_mit);
		submitBt.setOnClickListener(listener);

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText(Topic);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Text is captured here on the UI thread so the worker reads a fixed string; empty
			// text is still sent.
			content = adviceEt.getText().toString();
			loadSessionId();
		}
	};

	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views and dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(BrandAdviceActivity.this, "" + msg.obj.toString());
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				// Skips building a dialog for an Activity that is already closing.
				if (isFinishing()) break;
				AlertDialog.Builder ad = new AlertDialog.Builder(
						BrandAdviceActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Login here goes through CommonUtils, while the other two dialogs
								// start ADLoginActivity directly.
								CommonUtils
										.openADLogin(BrandAdviceActivity.this);
							}
						});
				ad.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				ad.show();
				break;
			case SESSIONIDISNULL:
				LoadDialogUtil.cancel(alertDialog);
				ad = new AlertDialog.Builder(
						BrandAdviceActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("您尚未登录！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(BrandAdviceActivity.this,
										ADLoginActivity.class);
								startActivity(intent);
							}
						});
				ad.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				ad.show();
				break;
			case PRIZSSLOADSUSSECE:
				// The server's message is shown, then the screen closes, so a second submit needs
				// reopening it.
				Toast.makeText(BrandAdviceActivity.this, MsgStr, Toast.LENGTH_SHORT).show();
				LoadDialogUtil.cancel(alertDialog);
				finish();
				break;
			case PRIZSSNOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				ad = new AlertDialog.Builder(
						BrandAdviceActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("您尚未登录，请登录后再提交！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(BrandAdviceActivity.this,
										ADLoginActivity.class);
								startActivity(intent);
							}
						});
				ad.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				ad.show();
				break;
			}
		}
	};

	private void loadSessionId() {
		// Shown on the UI thread before the worker starts, so every result path has a dialog to
		// cancel.
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			public void run() {
				// Without network no request is made; LOADFAIL carries the no-network string
				// resource.
				if (CheckNet.checkNetWorkInfo(BrandAdviceActivity.this)) {
					AddressModel addressModel = new AddressModel(
							BrandAdviceActivity.this);
					HttpResultObject<UserInfoObject> resultObject = addressModel
							.BrandAdviceModify(sharedPreferences.getSessionId(),
									type, content,companyId);
					// A completed connection is parsed into UserInfoObject, and isFlg then decides
					// success or LOADFAIL with the server message.
					if (resultObject.isConnection()) {
						UserInfoObject object = resultObject
								.getResult(new UserInfoObject());
						if (object.isFlg()) {
							MsgStr = object.getMsg();
							handler.obtainMessage(PRIZSSLOADSUSSECE,"").sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, object.getMsg())
									.sendToTarget();
						}
					} else {
						// Error code 105 means login failure or timeout and shows the re-login
						// dialog; any other code, e.g. 500, goes to LOADFAIL with its error info.
						if (resultObject.getErrorCode() == 105) {
							handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo())
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL,
									resultObject.getErrorInfo())
									.sendToTarget();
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
	
}
