/*
 * Runs one screen that switches between a login form and a registration form by calling
 * setContentView again, rebinding the view fields each time and tracking which form is shown in
 * isRegistration. Each submit checks its input on the main thread. A worker thread then checks the
 * network, calls UserInfoModel and posts one result code to handler, which closes the loading
 * dialog and acts on the main thread. A successful login stores the name, password, session id and
 * remember choice, then closes the activity. A successful registration returns to the login form
 * with the registered email filled in.
 */
package com.garrolio.app.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

/**
 * 用户登录
 * <p>
 * 登录成功后保存用户名、密码和session_id并关闭本页；
 * 点击注册切换到注册表单，注册成功后回到登录表单并填好用户名
 */
public class ADLoginActivity extends Activity {

	/* 登录成功 */
	private static final int LOGINSUSSECE = 0;
	/* 注册成功 */
	private static final int REGISTRATIONSUSSECE = 1;
	/* 登录失败 */
	private static final int LOGINFAIL = 2;
	/* 注册失败 */
	private static final int REGISTRATIONFAIL = 3;

	/********登录视图************/
	private EditText editUserName;
	private EditText editPassWord;
	private CheckBox cbRemember;
	/********注册视图************/
	private EditText editEmail;
	private EditText editUname;
	private EditText editRegPassWord;
	private EditText editRegRePassWord;
	private TextView tvEmailError;
	private TextView tvUnameError;
	private TextView tvPassWordError;

	private boolean isRegistration;// 当前是否显示注册表单
	private String loginName;// 正在登录的用户名
	private String loginPass;// 正在登录的密码
	private boolean loginRemember;// 是否记住密码
	/**
	 * The latest loading dialog from login or registration; handler cancels it before handling any
	 * result code.
	 */
	private AlertDialog alertDialog;
	/**
	 * Source of the saved user name, password and remember flag; read whenever a form is built and
	 * written after a successful login.
	 */
	private UserInfoSharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the first setContentView, which showLoginView makes next; Android
		// rejects window features requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sharedPreferences = new UserInfoSharedPreferences(this);
		// Starts on the login form, prefilled with the last saved user name.
		showLoginView(sharedPreferences.getUserName());
	}

	/**
	 * 显示登录表单
	 * 
	 * @param userName
	 *            填入的用户名
	 */
	private void showLoginView(String userName) {
		// Cleared before inflating, so the back key again closes the activity instead of switching
		// forms.
		isRegistration = false;
		// Replacing the content discards the registration views. The fields below are rebound to
		// the new login views, while the registration fields keep pointing at detached views until
		// that form is shown again.
		setContentView(R.layout.activity_login);
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("用户登录");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);

		editUserName = (EditText) findViewById(R.id.edit_username);
		editPassWord = (EditText) findViewById(R.id.edit_password);
		cbRemember = (CheckBox) findViewById(R.id.cb_login_remember);
		Button btnLogin = (Button) findViewById(R.id.btn_login_login);
		Button btnRegistration = (Button) findViewById(R.id.btn_login_registration);

		editUserName.setText(userName);
		// 记住了密码的用户直接填入密码
		if (sharedPreferences.isRemember()
				&& userName.equals(sharedPreferences.getUserName())) {
			editPassWord.setText(sharedPreferences.getPassWord());
		}
		// The checkbox mirrors the saved remember flag whatever user name was passed in.
		cbRemember.setChecked(sharedPreferences.isRemember());

		// Validation of the login fields happens in loginOnClick before any network call.
		btnLogin.setOnClickListener(new loginOnClick());
		btnRegistration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showRegistrationView();
			}
		});
	}

	/**
	 * 显示注册表单
	 */
	private void showRegistrationView() {
		// Set first so that onKeyDown sends the back key to the login form while this form is
		// showing.
		isRegistration = true;
		setContentView(R.layout.activity_registration);
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("用户注册");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		// 注册表单的返回回到登录表单
		adTopBarView.btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refills the saved user name, not anything typed on the registration form.
				showLoginView(sharedPreferences.getUserName());
			}
		});

		editEmail = (EditText) findViewById(R.id.edit_registration_email);
		editUname = (EditText) findViewById(R.id.edit_registration_uname);
		editRegPassWord = (EditText) findViewById(R.id.edit_registration_password);
		editRegRePassWord = (EditText) findViewById(R.id.edit_registration_re_password);
		tvEmailError = (TextView) findViewById(R.id.tv_registration_email_error_info);
		tvUnameError = (TextView) findViewById(R.id.tv_registration_uname_error_info);
		tvPassWordError = (TextView) findViewById(R.id.tv_registration_password_error_info);
		Button btnRegistration = (Button) findViewById(R.id.btn_registration);
		btnRegistration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server is called only when every field passes. Email and nickname are
				// trimmed and the password is sent as typed, which matches how
				// checkRegistrationInfo reads them.
				if (checkRegistrationInfo()) {
					registration(editEmail.getText().toString().trim(),
							editUname.getText().toString().trim(),
							editRegPassWord.getText().toString());
				}
			}
		});
	}

	/**
	 * Reads the login form at click time. The name is trimmed but the password is not, so spaces
	 * in a password are kept. An empty field is reported by a toast and stops the login.
	 */
	class loginOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			String userName = editUserName.getText().toString().trim();
			String passWord = editPassWord.getText().toString();
			if (ADUtil.isNull(userName)) {
				Toast.makeText(ADLoginActivity.this, "请输入用户名！",
						Toast.LENGTH_SHORT).show();
			} else if (ADUtil.isNull(passWord)) {
				Toast.makeText(ADLoginActivity.this, "请输入密码！",
						Toast.LENGTH_SHORT).show();
			} else {
				login(userName, passWord, cbRemember.isChecked());
			}
		}
	}

	/**
	 * 检查注册信息，出错时在对应位置显示并提示
	 */
	private boolean checkRegistrationInfo() {
		// Old messages are cleared first, so only the current first error stays on screen.
		tvEmailError.setText("");
		tvUnameError.setText("");
		tvPassWordError.setText("");
		String email = editEmail.getText().toString().trim();
		String uname = editUname.getText().toString().trim();
		String passWord = editRegPassWord.getText().toString();
		String rePassWord = editRegRePassWord.getText().toString();
		// Checks run in field order and stop at the first failure, so one error is shown per tap.
		// For example, a malformed email with empty passwords reports only the email format.
		if (ADUtil.isNull(email)) {
			return showError(tvEmailError, "请输入邮箱！");
		} else if (!ADUtil.isEmail(email)) {
			return showError(tvEmailError, "邮箱格式不对！");
		} else if (ADUtil.isNull(uname)) {
			return showError(tvUnameError, "请输入昵称！");
		} else if (ADUtil.isNull(passWord)) {
			return showError(tvPassWordError, "请输入密码！");
		} else if (ADUtil.isNull(rePassWord)) {
			return showError(tvPassWordError, "请输入确认密码！");
		} else if (!rePassWord.equals(passWord)) {
			return showError(tvPassWordError, "两次输入的密码不一致！");
		}
		return true;
	}

	/**
	 * Shows the message beside the field and as a toast. It always returns false, so callers can
	 * return its result directly as the check outcome.
	 */
	private boolean showError(TextView errorView, String info) {
		errorView.setText(info);
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
		return false;
	}

	private void login(final String userName, final String passWord,
			boolean isRemember) {
		// Kept in fields because handler runs later on the main thread and needs them to save the
		// credentials after success.
		loginName = userName;
		loginPass = passWord;
		loginRemember = isRemember;
		// The dialog is shown before the worker starts. Every path in run posts exactly one
		// message, and handler cancels the dialog for each one.
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Without a network, the failure text from resources is posted and no request is
				// made.
				if (CheckNet.checkNetWorkInfo(ADLoginActivity.this)) {
					HttpResultObject<UserInfoObject> resultObject = new UserInfoModel()
							.login(userName, passWord);
					// When isConnection is false the request itself failed, so the transport error
					// text is shown instead of a server message.
					if (resultObject.isConnection()) {
						UserInfoObject object = resultObject
								.getResult(new UserInfoObject());
						// The server's flag decides success. On success the whole object is passed
						// on, so handler can read the session id.
						if (object.isFlg()) {
							handler.obtainMessage(LOGINSUSSECE, object)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOGINFAIL, object.getMsg())
									.sendToTarget();
						}
					} else {
						handler.obtainMessage(LOGINFAIL,
								resultObject.getErrorInfo()).sendToTarget();
					}
				} else {
					handler.obtainMessage(LOGINFAIL,
							getString(R.string.dialog_text_error_no_network))
							.sendToTarget();
				}
			}
		};
		thread.start();
	}

	private void registration(final String email, final String uname,
			final String passWord) {
		// Unlike login, nothing is kept in fields here; the email travels inside the success
		// message instead.
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(ADLoginActivity.this)) {
					HttpResultObject<UserInfoObject> resultObject = new UserInfoModel()
							.registration(email, uname, passWord);
					if (resultObject.isConnection()) {
						UserInfoObject object = resultObject
								.getResult(new UserInfoObject());
						if (object.isFlg()) {
							// 注册的邮箱即登录用户名
							handler.obtainMessage(REGISTRATIONSUSSECE, email)
									.sendToTarget();
						} else {
							handler.obtainMessage(REGISTRATIONFAIL,
									object.getMsg()).sendToTarget();
						}
					} else {
						handler.obtainMessage(REGISTRATIONFAIL,
								resultObject.getErrorInfo()).sendToTarget();
					}
				} else {
					handler.obtainMessage(REGISTRATIONFAIL,
							getString(R.string.dialog_text_error_no_network))
							.sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views even though the messages come from worker threads.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every code, so the loading dialog never stays up after a reply.
			LoadDialogUtil.cancel(alertDialog);
			switch (msg.what) {
			case LOGINSUSSECE:
				UserInfoObject object = (UserInfoObject) msg.obj;
				// Saves the name and password captured in login, together with the session id the
				// server returned.
				sharedPreferences.saveUserInfo(loginName, loginPass,
						object.getSession_id(), loginRemember);
				Toast.makeText(ADLoginActivity.this, "登录成功",
						Toast.LENGTH_SHORT).show();
				// Closes the screen only after the credentials are saved.
				finish();
				break;
			case REGISTRATIONSUSSECE:
				Toast.makeText(ADLoginActivity.this, "注册成功，请登录",
						Toast.LENGTH_SHORT).show();
				// msg.obj is the registered email, used as the user name on the new login form.
				showLoginView(msg.obj.toString());
				break;
			case LOGINFAIL:
				// Prefixing "" turns a null obj into the text "null", so isNull is never handed
				// null. An empty reason falls back to a generic failure text.
				new ShowErrorDialog(ADLoginActivity.this, ADUtil.isNull(""
						+ msg.obj) ? "登录失败" : msg.obj.toString());
				break;
			case REGISTRATIONFAIL:
				new ShowErrorDialog(ADLoginActivity.this, ADUtil.isNull(""
						+ msg.obj) ? "注册失败" : msg.obj.toString());
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 注册表单按返回键回到登录表单
		if (keyCode == KeyEvent.KEYCODE_BACK && isRegistration) {
			// Consumed here, so the activity stays open and only the form changes.
			showLoginView(sharedPreferences.getUserName());
			return true;
		}
		// On the login form the back key keeps its default behavior.
		return super.onKeyDown(keyCode, event);
	}
}
