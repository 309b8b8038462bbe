/*
 * Lets the logged-in user change their password. The button handler checks the three fields, and
 * modifyPass then runs the server call on a worker thread. The outcome comes back to handler on
 * the main thread as one of three message codes: success, failure or expired login. The new
 * password waits in newPassWord between request and reply, so the success case can write it into
 * the saved login when the user chose to remember it.
 */
package com.garrolio.app.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

/**
 * 修改密码
 */
public class ModifyUserPassActivity extends Activity {

	/* 修改成功 */
	private static final int LOADSUSSECE = 0;
	/* 修改失败 */
	private static final int LOADFAIL = 1;
	/* 登录失败或超时 */
	private static final int NOLOGIN = 2;

	private EditText editOldPass;
	private EditText editNewPass;
	private EditText editReNewPass;
	/**
	 * Set by modifyPass before the worker starts and read in handler's success case. It holds only
	 * the most recent attempt.
	 */
	private String newPassWord;
	/**
	 * The loading dialog opened by modifyPass. handler cancels it first on every reply, whatever
	 * the outcome.
	 */
	private AlertDialog alertDialog;
	private UserInfoSharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_userinfo);
		initView();
	}

	private void initView() {
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("修改密码");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);

		sharedPreferences = new UserInfoSharedPreferences(this);
		TextView tvUserName = (TextView) findViewById(R.id.tv_modify_pass_username);
		tvUserName.setText(sharedPreferences.getUserName());
		editOldPass = (EditText) findViewById(R.id.edit_modify_old_pass);
		editNewPass = (EditText) findViewById(R.id.edit_modify_new_pass);
		editReNewPass = (EditText) findViewById(R.id.edit_modify_re_new_pass);
		Button btnModify = (Button) findViewById(R.id.btn_modify_pass);
		btnModify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPass = editOldPass.getText().toString();
				String newPass = editNewPass.getText().toString();
				String reNewPass = editReNewPass.getText().toString();
				// The checks run in order and stop at the first failure, so an empty old password
				// is reported even when the new ones also mismatch. A request goes out only when
				// all three checks pass.
				if (ADUtil.isNull(oldPass)) {
					Toast.makeText(ModifyUserPassActivity.this, "请输入原密码！",
							Toast.LENGTH_SHORT).show();
				} else if (ADUtil.isNull(newPass)) {
					Toast.makeText(ModifyUserPassActivity.this, "请输入新密码！",
							Toast.LENGTH_SHORT).show();
				} else if (!newPass.equals(reNewPass)) {
					Toast.makeText(ModifyUserPassActivity.this, "两次输入的新密码不一致！",
							Toast.LENGTH_SHORT).show();
				} else {
					modifyPass(oldPass, newPass);
				}
			}
		});
	}

	private void modifyPass(final String oldPass, final String newPass) {
		newPassWord = newPass;
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// With no network the server call is skipped, and a failure message carrying the
				// no-network string is sent instead.
				if (CheckNet.checkNetWorkInfo(ModifyUserPassActivity.this)) {
					HttpResultObject<UserInfoObject> resultObject = new UserInfoModel()
							.modifyPass(sharedPreferences.getUserName(), oldPass,
									newPass, sharedPreferences.getSessionId());
					if (resultObject.isConnection()) {
						UserInfoObject object = resultObject
								.getResult(new UserInfoObject());
						// A reply that reached the server is sorted three ways. flg true is
						// success, a msg ending in the no-login marker means the session is gone,
						// and anything else is a failure that shows msg.
						if (object.isFlg()) {
							handler.obtainMessage(LOADSUSSECE, object.getMsg())
									.sendToTarget();
						} else if (object.getMsg().endsWith(
								HttpResultObject.NO_LOGIN_STR)) {
							handler.obtainMessage(NOLOGIN).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, object.getMsg())
									.sendToTarget();
						}
					} else if (resultObject.getErrorCode() == HttpResultObject.NO_LOGIN) {
						// A connection-level error with the no-login code also leads to the login
						// prompt rather than the error dialog.
						handler.obtainMessage(NOLOGIN).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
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
	 * Built on the main thread while the activity is constructed, so messages sent from the worker
	 * thread are handled on that thread, where views and dialogs may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadDialogUtil.cancel(alertDialog);
			switch (msg.what) {
			case LOADSUSSECE:
				// 记住了密码时同时更新保存的密码
				if (sharedPreferences.isRemember()) {
					// Only the password changes; the stored user name and session id are written
					// back unchanged, with the remember flag kept true.
					sharedPreferences.saveUserInfo(sharedPreferences.getUserName(),
							newPassWord, sharedPreferences.getSessionId(), true);
				}
				Toast.makeText(ModifyUserPassActivity.this,
						ADUtil.isNull("" + msg.obj) ? "密码修改成功" : msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case LOADFAIL:
				new ShowErrorDialog(ModifyUserPassActivity.this, ADUtil.isNull(""
						+ msg.obj) ? "密码修改失败" : msg.obj.toString());
				break;
			case NOLOGIN:
				// A reply can arrive after the user has left the screen, and then no prompt is
				// built.
				if (isFinishing()) break;
				AlertDialog.Builder ad = new AlertDialog.Builder(
						ModifyUserPassActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtils.openADLogin(ModifyUserPassActivity.this);
							}
						});
				// Cancel has no listener, so it only closes the prompt and the user stays on this
				// screen.
				ad.setPositiveButton("取消", null);
				ad.show();
				break;
			}
		}
	};
}
