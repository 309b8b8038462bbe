/*
 * Collects and submits a subscription form for the company whose companyId and Topic arrive in the
 * launching intent's extras. On start, a loading dialog is shown, and the stored session id is
 * checked; a login prompt appears when it is empty. Clicking the date button opens a wheel picker
 * that rejects days before today. The submit button copies every text field into the string fields
 * and starts loadSessionId. That method sends the form on a worker thread and reports back through
 * handler message codes. The handler runs on the main thread, dismisses the loading dialog, and
 * then shows a result toast, an error dialog or a login prompt.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.date.util.DatePickWheelDialog;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BrandSubscribActivity extends Activity{
	/**
	 * Both stay null until the matching radio button is first checked, and they are sent to the
	 * server as they are, so an unanswered question goes out as null.
	 */
	private Boolean frist_radio_Str,car_radio_Str;
	/**
	 * These are filled on the UI thread just before the worker thread starts, and the worker reads
	 * them from there. Date_Str stays null until a date that passes the past-date check is picked.
	 */
	private String edit_topic_Str,edit_name_Str,edit_old_Str,edit_phone_Str,edit_project_Str,edit_remark_Str,edit_sub_Str,Date_Str;
	private RadioButton frist_radio_yes,frist_radio_no,car_radio_yes,car_radio_no;
	private EditText edit_topic,edit_name,edit_old,edit_phone,edit_project,edit_remark,edit_sub;
	private Button but_day,but_submit;
	private String companyId,Topic;
	private UserInfoSharedPreferences  sharedPreferences;
	private AlertDialog alertDialog;
	private DatePickWheelDialog datePickWheelDialog;
	/**
	 * Values of msg.what that the handler dispatches on. Each is posted with obtainMessage and
	 * handled on the main thread.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int NOLOGIN = 2;
	private static final int PRIZSSLOADSUSSECE = 3;
	private static final int PRIZSSNOLOGIN = 4;
	private static final int SESSIONIDISNULL = 5;
	/**
	 * Written by the worker thread on success just before PRIZSSLOADSUSSECE is posted. The handler
	 * reads it for the toast.
	 */
	private String MsgStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_subscribe);
		// The loading dialog shown here is closed by initView when a session exists, or by the
		// SESSIONIDISNULL branch of the handler.
		alertDialog = new LoadDialogUtil(this).showDialog();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// getExtras must return a bundle holding both keys. companyId goes into the submission,
		// and Topic becomes the top bar title.
		companyId=bundle.getString("companyId");
		Topic=bundle.getString("Topic");
		initView();
	}
	/**
	 * 加载组件
	 */
	public void initView() {
		TextView text_hint=(TextView)findViewById(R.id.text_hint);
		TextView text_topic=(TextView)findViewById(R.id.text_topic);
		TextView text_name=(TextView)findViewById(R.id.text_name);
		TextView text_old=(TextView)findViewById(R.id.text_old);
		TextView text_frist=(TextView)findViewById(R.id.text_frist);
		TextView text_day=(TextView)findViewById(R.id.text_day);
		TextView text_phone=(TextView)findViewById(R.id.text_phone);
		TextView text_sub=(TextView)findViewById(R.id.text_sub);
		TextView text_car=(TextView)findViewById(R.id.text_car);
		TextView text_project=(TextView)findViewById(R.id.text_project);
		TextView text_remark=(TextView)findViewById(R.id.text_remark);
		TextView text_frist_yes=(TextView)findViewById(R.id.text_frist_yes);
		TextView text_frist_no=(TextView)findViewById(R.id.text_frist_no);
		
		frist_radio_yes=(RadioButton)findViewById(R.id.frist_radio_yes);
		frist_radio_no=(RadioButton)findViewById(R.id.frist_radio_no);
		car_radio_yes=(RadioButton)findViewById(R.id.car_radio_yes);
		car_radio_no=(RadioButton)findViewById(R.id.car_radio_no);
		
		// All four radio buttons share one listener, which tells them apart by object identity.
		frist_radio_yes.setOnCheckedChangeListener(changelistener);
		frist_radio_no.setOnCheckedChangeListener(changelistener);
		car_radio_yes.setOnCheckedChangeListener(changelistener);
		car_radio_no.setOnCheckedChangeListener(changelistener);
		
		edit_topic=(EditText)findViewById(R.id.edit_topic);
		edit_name=(EditText)findViewById(R.id.edit_name);
		edit_old=(EditText)findViewById(R.id.edit_old);
		edit_phone=(EditText)findViewById(R.id.edit_phone);
		edit_project=(EditText)findViewById(R.id.edit_project);
		edit_remark=(EditText)findViewById(R.id.edit_remark);
		edit_sub=(EditText)findViewById(R.id.edit_sub);
		
		
		but_day=(Button)findViewById(R.id.but_day);
		but_day.setOnClickListener(listener);
		but_submit=(Button)findViewById(R.id.but_submit);
		but_submit.setOnClickListener(listener);
		
		
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText(Topic);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		sharedPreferences = new UserInfoSharedPreferences(this);
		// This check only warns. The form can still be submitted later, and the request then
		// carries whatever session id is stored, letting the server reply with error 105.
		if (ADUtil.isNull(sharedPreferences.getSessionId())) {
			handler.obtainMessage(SESSIONIDISNULL, "").sendToTarget();
		} else {
			LoadDialogUtil.cancel(alertDialog);
		}
	}
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==but_day){
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						BrandSubscribActivity.this)
						.setPositiveButton(
								"确定",
								new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The picked calendar and today are both formatted to
										// yyyy-MM-dd and parsed back, so the time of day is
										// dropped and only whole days are compared.
										Calendar c = datePickWheelDialog
												.getSetCalendar();
										
										SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
									    Date curDate  =   new   Date(System.currentTimeMillis());//获取当前时间     
									    String   Systemdate   =   formatter.format(curDate);	
										Date beginDate = null;
										Date Systemtime = null;
										try {
											beginDate = formatter.parse(getFormatTime(c));
											Systemtime = formatter.parse(Systemdate);
										} catch (ParseException e) {
											e.printStackTrace();
										}
										// For example, if today is the 10th, picking the 9th makes
										// Systemtime after beginDate and shows the toast. Picking
										// the 10th gives equal dates, so it is accepted. On
										// rejection the picker stays open.
										if(Systemtime.after(beginDate)){
											Toast.makeText(BrandSubscribActivity.this, "不能为过去时间", Toast.LENGTH_SHORT).show();
										}else{
											// The same formatted string is kept for the request
											// and shown on the button.
											Date_Str=getFormatTime(c);
											but_day.setText(Date_Str);
											datePickWheelDialog.dismiss();
										}
										
									
									}
								}).setTitle("请选择日期")
						.setNegativeButton("取消", null).create();
				datePickWheelDialog.show();
			}else if(v==but_submit){
				// The text is read here on the UI thread because the worker only sees these string
				// fields, not the views.
				edit_topic_Str=edit_topic.getText().toString();
				edit_name_Str=edit_name.getText().toString();
				edit_old_Str=edit_old.getText().toString();
				edit_phone_Str=edit_phone.getText().toString();
				edit_project_Str=edit_project.getText().toString();
				edit_remark_Str=edit_remark.getText().toString();
				edit_sub_Str=edit_sub.getText().toString();
				loadSessionId();
			}
		}
	}; 
	/**
	 * Only events where isChecked is true are recorded. When one button in a pair unchecks the
	 * other, that event arrives with isChecked false and is ignored, so the field holds the last
	 * choice.
	 */
	CompoundButton.OnCheckedChangeListener changelistener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView==frist_radio_yes){
				if(isChecked){
					frist_radio_Str=true;
				}
			}else if(buttonView==frist_radio_no){
				if(isChecked){
					frist_radio_Str=false;
				}
			}else if(buttonView==car_radio_yes){
				if(isChecked){
					car_radio_Str=true;
				}
			}else if(buttonView==car_radio_no){
				if(isChecked){
					car_radio_Str=false;
				}
			}			
		}
	};

	/**
	 * Created as a field, so it is bound to the thread that builds the activity. Messages from the
	 * worker thread are therefore handled on the main thread, where dialogs and toasts may be
	 * shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				break;
			// On success the server's message is shown and the activity closes.
			case PRIZSSLOADSUSSECE:
				Toast.makeText(BrandSubscribActivity.this, MsgStr, Toast.LENGTH_SHORT).show();
				LoadDialogUtil.cancel(alertDialog);
				finish();
				break;
			case PRIZSSNOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				AlertDialog.Builder ad4 = new AlertDialog.Builder(BrandSubscribActivity.this);
				ad4.setTitle("温馨提示：");
				ad4.setMessage("您尚未登录，请登录后再提交！");
				ad4.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent=new Intent();
								intent.setClass(BrandSubscribActivity.this,
										ADLoginActivity.class);
								startActivity(intent);
							}
						});
				ad4.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				ad4.show();
				break;
			case SESSIONIDISNULL:
				LoadDialogUtil.cancel(alertDialog);
				AlertDialog.Builder ad3 = new AlertDialog.Builder(BrandSubscribActivity.this);
				ad3.setTitle("温馨提示：");
				ad3.setMessage("您尚未登录！");
				ad3.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent=new Intent();
								intent.setClass(BrandSubscribActivity.this,
										ADLoginActivity.class);
								startActivity(intent);
							}
						});
				ad3.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				ad3.show();
				break;
			case LOADFAIL:
				// 失败
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj is the server's message or the connection error info, both set by
				// loadSessionId.
				new ShowErrorDialog(BrandSubscribActivity.this, "" + msg.obj.toString());
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				// After the dialog is cancelled, a new prompt is not shown if the activity is
				// already finishing, since a dialog needs a live window.
				if (isFinishing()) break;
				AlertDialog.Builder ad = new AlertDialog.Builder(BrandSubscribActivity.this);
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// This branch opens login through CommonUtils, while the other
								// login prompts start ADLoginActivity directly.
								CommonUtils.openADLogin(BrandSubscribActivity.this);
							}
						});
				ad.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				ad.show();
				break;
			}
		}
	};

	/**
	 * Calendar.MONTH is zero-based, so one is added. The "00" pattern pads the month and day to
	 * two digits, so month index 2 and day 5 give "-03-05" after the year.
	 */
	public String getFormatTime(Calendar c) {
		 String parten =  "00";
		 DecimalFormat decimal = new DecimalFormat(parten);
		 int year = c.get(Calendar.YEAR);
		 int month = c.get(Calendar.MONTH);
		 int day = c.get(Calendar.DAY_OF_MONTH);
		 return new StringBuilder().append(year).append("-").append(decimal.format(month + 1)).append("-").append(decimal.format(day)).toString();
	}
	/**
	 * Submits the form, despite its name. A fresh loading dialog is shown, replacing the reference
	 * in alertDialog so the handler cancels this one. The network call then runs off the main
	 * thread.
	 */
	private void loadSessionId() {
		alertDialog = new LoadDialogUtil(this).showDialog();
		Thread thread = new Thread() {
			public void run() {
				// Without a network connection, no request is made and LOADFAIL is posted with the
				// no-network text.
				if (CheckNet.checkNetWorkInfo(BrandSubscribActivity.this)) {
					AddressModel addressModel = new AddressModel(
							BrandSubscribActivity.this);
					HttpResultObject<UserInfoObject> resultObject = addressModel
							.BrandSubscribModify(sharedPreferences.getSessionId(),
									 companyId, edit_name_Str, edit_topic_Str,
									 edit_old_Str,frist_radio_Str, Date_Str, edit_phone_Str, edit_sub_Str, car_radio_Str,
									 edit_project_Str, edit_remark_Str);
					// A failed connection is split by error code: 105, marked as session expired,
					// leads to the re-login prompt, and any other code shows the error info.
					if (resultObject.isConnection()) {
						UserInfoObject object = resultObject
								.getResult(new UserInfoObject());
						// A connected reply can still be refused. isFlg decides between the
						// success path and an error dialog carrying the server's message.
						if (object.isFlg()) {
							MsgStr=object.getMsg();
							// MsgStr is set before the message is posted, so the handler already
							// sees it when it shows the toast.
							handler.obtainMessage(PRIZSSLOADSUSSECE, "").sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, object.getMsg())
									.sendToTarget();
						}
					} else {
						// 105: 会话失效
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
}
