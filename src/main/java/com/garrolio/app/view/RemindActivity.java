/*
 * Screen that tracks two dates kept in DateSharedPreferences: an appointment date and a
 * last-finish date. Each date button opens a wheel date picker. An appointment date before today
 * is rejected; otherwise the days-remaining note is updated. The picked appointment is written
 * only in onDestroy, while the finish button stores its date at once and clears the appointment.
 * Systemdate holds today as yyyy-MM-dd and is refreshed by every call to Pasttime or SubTime.
 */
package com.garrolio.app.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.date.util.DatePickWheelDialog;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RemindActivity extends Activity {

	private TextView  note_text_day;//提醒到店文字
	private Button sub_bt_day,remind_bt_day,remind_bt_finish;//提醒到店按钮
	private String Systemdate;//获取系统时间
	private SimpleDateFormat   formatter;//时间格式
	private boolean PsatTime;//判断提醒日期
	private DatePickWheelDialog datePickWheelDialog;//滑轮弹出框
	private DateSharedPreferences share;
	private String remindStr,subStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remind);
		initView();
		
	}

	public void initView(){
		
		TextView remind_text_day = (TextView)findViewById(R.id.remind_text_day);
		TextView sub_text_days = (TextView)findViewById(R.id.sub_text_days);
		sub_bt_day = (Button)findViewById(R.id.sub_bt_day);
		note_text_day = (TextView)findViewById(R.id.note_text_days);
		share = new DateSharedPreferences(this);
		// The result is discarded, but the call sets Systemdate, which the finish button saves
		// when no date was picked. With an empty stored date the parse inside SubTime fails and
		// only Systemdate changes.
		SubTime(share.getSUBTIME());
		
		if (!share.getSUBTIME().equals("")) {
			note_text_day.setText("您还有 " + SubTime(share.getSUBTIME()) + " 天就该到店护理了，赶紧在线预约吧！");
		}
		remind_bt_day = (Button)findViewById(R.id.remind_bt_day);
		remind_bt_finish = (Button)findViewById(R.id.remind_bt_finish);
		if (share.getFINISHTIME().equals("")) {
			remind_bt_day.setText("请选择日期");
		}else {
			remind_bt_day.setText(share.getFINISHTIME());
		}
		if (share.getSUBTIME().equals("")) {
			sub_bt_day.setText("请选择日期");
		}else {
			sub_bt_day.setText(share.getSUBTIME());
		}

		remind_bt_day.setOnClickListener(listener);
		remind_bt_finish.setOnClickListener(listener);
		sub_bt_day.setOnClickListener(listener);
		
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("预约提醒到店");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
	}
	
	 /**
	  * MONTH is zero-based, hence month + 1, and the "00" pattern pads month and day to two
	  * digits, matching the yyyy-MM-dd pattern that Pasttime and SubTime parse.
	  */
	 public  String getFormatTime(Calendar c) {
    	final String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);
		Calendar s1 = c;
		 int year = s1.get(Calendar.YEAR);
		 int month = s1.get(Calendar.MONTH); // Note: zero based!
		 int day = s1.get(Calendar.DAY_OF_MONTH);
		 return year+"-" + decimal.format((month + 1)) + "-" + decimal.format(day);
	    }
	
	OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == remind_bt_day) {
				datePickWheelDialog = new DatePickWheelDialog.Builder(RemindActivity.this).
						setPositiveButton("确定",new OnClickListener() {
							@Override
							public void onClick(View v) {
								Calendar c = datePickWheelDialog.getSetCalendar();
								 remindStr = getFormatTime(c);
								 remind_bt_day.setText(remindStr);
								 datePickWheelDialog.dismiss();
							}
						})
						.setTitle("请选择日期")
						.setNegativeButton("取消",null)
						.create();
				datePickWheelDialog.show();
			}else if (v == sub_bt_day ) {
					datePickWheelDialog = new DatePickWheelDialog.Builder(RemindActivity.this).
							setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Calendar c = datePickWheelDialog.getSetCalendar();
										 // The dialog stays open when the picked date is before
										 // today; today itself is accepted because Pasttime uses a
										 // strict after.
										 if (Pasttime(getFormatTime(c))) {
											subStr = getFormatTime(c);
											sub_bt_day.setText(subStr);
											int substr = SubTime(subStr);
											note_text_day.setText("您还有 " + substr + " 天就该到店护理了，赶紧在线预约吧！");
											datePickWheelDialog.dismiss();
										}
								}
							})
						.setTitle("请选择日期")
						.setNegativeButton("取消",null)
						.create();
				datePickWheelDialog.show();
			}
			else if (v == remind_bt_finish) {
				DateSharedPreferences share = new DateSharedPreferences(RemindActivity.this);
				// Confirming a visit clears the stored appointment at once. The finish date saved
				// is the picked one, or today when none was picked.
				subStr = "";
				share.saveSubTimeInfo(subStr);
				if (remindStr == null) {
					share.saveFinishTimeInfo(Systemdate);
				}else {
					if (remindStr.equals(Systemdate)) {
						share.saveFinishTimeInfo(Systemdate);
					}else {
						share.saveFinishTimeInfo(remindStr);
					}
				}
				
				Toast.makeText(RemindActivity.this, "到店确认成功", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	 //判断是不是过去时间     
	   public Boolean Pasttime(String time){
		  	   // Both strings go through the same pattern, so each compares as midnight of its day
		  	   // and the time of day plays no part.
		  	   formatter = new SimpleDateFormat("yyyy-MM-dd");
			   Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
			   Systemdate = formatter.format(curDate);
			   Date beginDate = null;
			   Date Systemtime = null; 
				try {
					beginDate = formatter.parse(time);
					Systemtime = formatter.parse(Systemdate); 
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
		   if (Systemtime.after( beginDate )) {
			   Toast.makeText(this, "不能为过去时间", Toast.LENGTH_SHORT).show();
			   PsatTime = false;
		   }else{
			   PsatTime = true;
		   }
		return PsatTime;
	   }
	   
	   
	   //预约时间减当前时间得出相差天数
	   public int SubTime(String endtime){
		   int substr = 0;
		   SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		   Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
		   Systemdate = sd.format(curDate);
		   long diff = 0;  
		   // Milliseconds per day, 86,400,000. Both dates parse to midnight, so the division gives
		   // whole days: an appointment three days ahead gives 3, one day past gives -1. If
		   // endtime cannot be parsed, diff stays 0 and the result is 0.
		   long nd = 1000 * 24 * 60 * 60;
		    try {
				diff = sd.parse(endtime).getTime() - sd.parse(Systemdate).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		    long day = diff / nd;
		    substr = (int)day;
		   return substr;
	   }
	   
	   @Override
	protected void onDestroy() {
		super.onDestroy();
		// An appointment picked in this session is saved only here. An empty subStr, which is the
		// start value and what the finish button sets, leaves the stored value as it is.
		if (!subStr.equals("")) {
			share.saveSubTimeInfo(subStr);
		}
	}
	   
}
