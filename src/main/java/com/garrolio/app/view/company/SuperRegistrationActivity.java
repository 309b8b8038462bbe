/*
 * Registers a new member. The submit button runs checkRegistrationInfo, which checks the form
 * fields in order and toasts the first problem, and only when every check passes calls
 * registration. That method shows a loading dialog, sends the five values to UserInfoModel on a
 * background thread and reports back through handler messages. On success the activity shows a
 * toast and closes; on any failure it shows an error dialog and stays open for another try.
 */
package com.garrolio.app.view.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.user.UserInfoModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

public class SuperRegistrationActivity extends Activity {
	
	private RelativeLayout relat_submit;
	private EditText edit_super_sure_pass;
	private EditText edit_super_name;
	private EditText edit_super_uname;
	private EditText edit_super_pass;
	private EditText edit_super_email;
	private AlertDialog alertDialog;
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_super_registration);
		initView();
	}
	
	/**
	 * Only wires views and the title bar; nothing is sent until submit is tapped.
	 */
	public void initView(){
		edit_super_sure_pass=(EditText) findViewById(R.id.edit_super_sure_pass);
		edit_super_name=(EditText) findViewById(R.id.edit_super_name);
		edit_super_uname=(EditText) findViewById(R.id.edit_super_uname);
		edit_super_pass=(EditText) findViewById(R.id.edit_super_pass);
		edit_super_email=(EditText) findViewById(R.id.edit_super_email);
		relat_submit=(RelativeLayout) findViewById(R.id.relative_submit);
		relat_submit.setOnClickListener(listener);
		ADTopBarView adTopBarView=new ADTopBarView(this);
		adTopBarView.setTitleText("会员注册");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		
	}
	
	OnClickListener listener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v==relat_submit){
				if(checkRegistrationInfo()){
					// The password field and the confirmation field are passed separately, and the
					// check has already required them to be equal.
					registration(edit_super_name.getText().toString(), edit_super_pass.getText().toString(), edit_super_sure_pass.getText().toString(), edit_super_uname.getText().toString(), edit_super_email.getText().toString());
				};
			}
			
		}
		
	};
	
	/**
	 * Checks login name, password, confirmation, display name and email in that order and stops at
	 * the first failure with a short toast; returns true only when all checks pass.
	 */
	private boolean checkRegistrationInfo() {
		boolean flg=false;
		String nameString = edit_super_name.getText().toString();
		if (ADUtil.isNull(nameString)) {
			Toast.makeText(this, "请输入登录名！", Toast.LENGTH_SHORT).show();
		} else if(!(nameString.length() <= 8&&nameString.length()>=4)){
			Toast.makeText(this, "请输入正确长度的登录名（大于等于4小于等于8个字符）",
					Toast.LENGTH_SHORT).show();
		}else{
			String passWord = edit_super_pass.getText().toString();
			if (ADUtil.isNull(passWord)) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			} else if (passWord.length()<6) {
				Toast.makeText(this, "请输入正确长度的密码（大于等于6个字符）！", Toast.LENGTH_SHORT)
						.show();
			}else{
				String rePassWord = edit_super_sure_pass.getText().toString();
				if (ADUtil.isNull(rePassWord)) {
					Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_SHORT).show();
				} else if (!rePassWord.equals(passWord)) {
					Toast.makeText(this, "密码不一致！", Toast.LENGTH_SHORT).show();
				}else{
					String unameString = edit_super_uname.getText()
							.toString();
					if (ADUtil.isNull(unameString)) {
						Toast.makeText(this, "请输入名称！", Toast.LENGTH_SHORT)
								.show();
					} else if (!(unameString.length() <= 18&&unameString.length()>=5)) {
						Toast.makeText(this, "请输入正确长度的名称（大于等于5小于18个字符）",
								Toast.LENGTH_SHORT).show();
					}else{
						String emailString = edit_super_email.getText()
								.toString();
						if (ADUtil.isNull(emailString)) {
							Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT)
									.show();
						} else if (!ADUtil.isEmail(emailString)) {
							Toast.makeText(this, "邮箱格式不对！", Toast.LENGTH_SHORT)
									.show();
						}else{
							flg=true;
						}								
					}	
				}	
			}		
		}
		return flg;
	}
	
	/**
	 * pas and pass are the password and its confirmation; all five values are captured as finals
	 * for the worker thread.
	 */
	private void registration(final String name,final String pas,final String pass,final String uname,final String email) {
		alertDialog = new LoadDialogUtil(SuperRegistrationActivity.this).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; the outcome goes to handler with the server's message
				// or error text as msg.obj.
				if (CheckNet.checkNetWorkInfo(SuperRegistrationActivity.this)) {
					UserInfoModel model=new UserInfoModel();
					HttpResultObject<UserInfoObject> resultObject=model.superRegistration(name, pas, pass, uname, email);
					if(resultObject.isConnection()){
						UserInfoObject object =resultObject.getResult(new UserInfoObject());
						// A reachable server can still refuse the registration; when isFlg is
						// false, its message is sent as a failure.
						if(object.isFlg()){
							handler.obtainMessage(LOADSUSSECE,"").sendToTarget();
						}else{
							handler.obtainMessage(LOADFAIL,object.getMsg()).sendToTarget();
						}	
					}else{
						handler.obtainMessage(LOADFAIL,resultObject.getErrorInfo()).sendToTarget();
					}
				}else{
					// When offline, the app's no-network string resource is sent.
					handler.obtainMessage(LOADFAIL,getString(R.string.dialog_text_error_no_network)).sendToTarget();
				}
			}
		};
		thread.start();
	}
	/**
	 * Bound to the main looper because it is created during activity construction, so the toast,
	 * dialog and finish run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				Toast.makeText(SuperRegistrationActivity.this, "注册成功", Toast.LENGTH_LONG).show();
				LoadDialogUtil.cancel(alertDialog);
				// finish closes the form and returns to the previous screen.
				finish();
			break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// Shows the same fixed failure text for every cause and leaves the form filled in
				// for a retry.
				new ShowErrorDialog(SuperRegistrationActivity.this, "注册失败");
			break;
			}
		};
	};
}
