/*
 * Shows how many days remain until a stored start date and lets the user pick a new one. onCreate
 * loads the layout, and initView wires the widgets and calls judgeTime. judgeTime sets formatter,
 * Systemdate and Systemtime, which the date-picker confirm handler later reuses, so it has to run
 * before any pick is confirmed. A confirmed date that is not in the past is written to the shared
 * preferences and to the alltime table, and both labels are refreshed. The two radio buttons only
 * open the calendar and record screens.
 */
package com.garrolio.app.pt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.adrian.util.calendar.CalenderActivity;
import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.date.util.DatePickWheelDialog;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.pt.util.SqlitUpdata;
import com.garrolio.app.view.util.ADTopBarView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PTMainActivity extends Activity {
	private RadioGroup group;
	private RadioButton radio_calenders;
	private RadioButton radio_records;
	private TextView text_surplu;
	private TextView text_start;
	private Button bt_onclik;
	private Date curDate;
	private SimpleDateFormat formatter;
	/**
	 * Today at midnight: set in judgeTime by formatting the current time as yyyy-MM-dd and parsing
	 * it back, so comparisons ignore the time of day.
	 */
	private Date Systemtime = null;
	private DatePickWheelDialog datePickWheelDialog;
	/**
	 * Last picked date as yyyy-MM-dd text, the same form the preferences and the alltime table
	 * store.
	 */
	private String Date_Str;
	private String Systemdate ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除头部
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ptmain);
		initView();
	}

	public void initView() {
		group = (RadioGroup) this.findViewById(R.id.shouye_groupbtn);
		radio_calenders = (RadioButton) this.findViewById(R.id.radio_calender);
		radio_records = (RadioButton) this.findViewById(R.id.radio_record);
		text_surplu = (TextView) findViewById(R.id.text_surplu);
		text_start = (TextView) findViewById(R.id.text_start);
		bt_onclik = (Button) findViewById(R.id.bt_onclik);
		bt_onclik.setOnClickListener(listener);
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);

		// 计算天数
		judgeTime();

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_calender:
					// The tapped button is unchecked right away, so the group works as a pair of
					// launch buttons rather than holding a selection.
					radio_calenders.setChecked(false);
					Intent intent = new Intent();
					intent.setClass(PTMainActivity.this, CalenderActivity.class);
					startActivity(intent);
					break;
				case R.id.radio_record:
					radio_records.setChecked(false);
					Intent intents = new Intent();
					intents.setClass(PTMainActivity.this, RecordActivity.class);
					startActivity(intents);
					break;

				default:
					break;
				}
			}
		});
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == bt_onclik) {
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						PTMainActivity.this)
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								Calendar c = datePickWheelDialog.getSetCalendar();
								// The picked day goes to text and is parsed again, so it sits at
								// midnight like Systemtime before the two are compared.
								Date_Str = getFormatTime(c);
								Date beginDate = null;
								try {
									beginDate = formatter.parse(Date_Str);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Picking today is accepted, since after() is false for equal
								// times; only earlier days raise the toast.
								if (Systemtime.after(beginDate)) {
									Toast.makeText(PTMainActivity.this,
											"不能为过去时间", Toast.LENGTH_SHORT).show();
								} else {
									DateSharedPreferences dateShare = new DateSharedPreferences(
											PTMainActivity.this);
									dateShare.saveStartTimeInfo(Date_Str);
									
									
									SqlitUpdata sql=new SqlitUpdata(PTMainActivity.this);
									sql.addAlltime(Date_Str);
									long diff = 0;
									// Milliseconds in one day, 86,400,000, which still fits in an
									// int before it is widened to long.
									long nd = 1000 * 24 * 60 * 60;
									try {
										diff = formatter.parse(Date_Str)
												.getTime()
												- formatter.parse(Systemdate)
														.getTime();
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// Integer division: a date three days ahead gives 259,200,000
									// / 86,400,000 = 3; today gives 0.
									long day = diff / nd;// 天
									text_start.setText("预计开始日期为：" + Date_Str);
									text_surplu.setText("还剩 " + day + " 天");

									// Closed only on success; after a rejected past date the
									// dialog stays open so another day can be chosen.
									datePickWheelDialog.dismiss();
								}
							}
						}).setTitle("请选择日期").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();// 显示对话框
			}

		}
	};

	// 格式化时间
	public String getFormatTime(Calendar c) {
		String parten = "00";
		// Pattern "00" pads to two digits, so single-digit months and days match the yyyy-MM-dd
		// formatter.
		DecimalFormat decimal = new DecimalFormat(parten);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, hence the +1: March is 2 and becomes "03", and day 7
		// becomes "07".
		return new StringBuilder().append(year).append("-")
				.append(decimal.format((month + 1))).append("-")
				.append(decimal.format(day))
				.toString();
	}

	// 计算天数
	public void judgeTime() {

		DateSharedPreferences dateShare = new DateSharedPreferences(this);
		formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		curDate = new Date(System.currentTimeMillis());// 获取当前时间
		 Systemdate = formatter.format(curDate);
		try {
			Systemtime = formatter.parse(Systemdate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		long diff = 0;
		long nd = 1000 * 24 * 60 * 60;
		try {
			// When no start date is stored, getSTARTTIME returns "", parse throws, diff stays 0
			// and the count below becomes 0.
			diff = formatter.parse(dateShare.getSTARTTIME()).getTime()
					- formatter.parse(Systemdate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long day = diff / nd;// 天
		// A count of zero or less, meaning the start date is today, in the past, or missing, shows
		// the started text; a positive count shows the countdown and the date.
		if (0 >= day) {

			text_surplu.setText("经期日");
			text_start.setText("已开始");
		} else {
			text_surplu.setText("还剩 " + day + " 天");
			text_start.setText("预计开始日期为：" + dateShare.getSTARTTIME());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, then the default key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
