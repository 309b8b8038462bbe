/*
 * Shows pregnancy, period and ovulatory records on three ViewPager pages, kept in step with a
 * radio group, and lets the user pick start and end dates through a date wheel dialog. A start
 * earlier than today is refused. An accepted start is stored in DateSharedPreferences,
 * OnlyStartList rebuilds the predicted rows from it, and message 10 to the handler logs an open
 * history entry and reloads all three lists. An end needs a pending start and a later day; the
 * handler then runs returnList, which logs the closed entry, recomputes the cycle and rebuilds the
 * predictions. Stime, Etime, satrtTimebl, cycle and formatter are shared by all three pages and by
 * the helper methods.
 */
package com.garrolio.app.pt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.date.util.DatePickWheelDialog;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.pt.util.RecordObj;
import com.garrolio.app.pt.util.SqlitUpdata;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordActivity extends Activity {
	private RadioGroup group_rocords;
	private Button bt_pregnancy_start, bt_pregnancy_end, bt_period_start,
			bt_period_end, bt_ovulatory_start, bt_ovulatory_end;
	private Button bt_pregnancy_predict, bt_pregnancy_old, bt_period_predict,
			bt_period_old, bt_ovulatory_predict, bt_ovulatory_old;
	private RadioButton radio_pregnancys, radio_periods, radio_ovulatorys;
	private RadioButton radio_tag;
	private Button back_home;
	private ListView list_pregnancy, list_period, list_ovulatory;
	/**
	 * Flag strings that tag rows in SqlitUpdata. Rows under the first three are predictions and
	 * are deleted and rebuilt. Rows under the _OLD flags form a history log; this code only adds
	 * to it or removes its open entries.
	 */
	private String PREGNANCY = "pregnancy", PERIOD = "period",
			OVULATORY = "ovulatory", PREGNANCY_OLD = "pregnancyoid",
			PERIOD_OLD = "periodold", OVULATORY_OLD = "ovulatoryold";
	/**
	 * Start and end of the current record as yyyy-MM-dd text, shared by all pages. Stime is
	 * restored from DateSharedPreferences in initView.
	 */
	private String Stime = "", Etime = "";
	private DatePickWheelDialog datePickWheelDialog;
	private Boolean bt_chang_flg;
	private ViewPager main_viewpager;
	private LayoutInflater myinflater;
	private List<View> mListViews;
	private View layout_pregnancys;
	private View layout_periods;
	private View layout_ovulatory;
	private TextView text_pregnancy_surplus;
	private TextView text_period_surplus;
	private TextView text_ovulatory_surplus;
	private TextView text_topname;
	/**
	 * These flags gate the reload in onPageSelected: initLayout runs for a page only while its
	 * flag is false.
	 */
	private boolean PY;
	private boolean PD;
	private boolean OY;
	private DateSharedPreferences dsf;
	private MyViewPagerAdapter myViewPageradapter;
	/**
	 * Cycle length in days from the last prediction run. It spaces the ten projected rows and is
	 * saved as the record time shown in the surplus text views.
	 */
	private int cycle;
	/**
	 * True once a start is chosen or restored and not yet closed by a valid end. The end dialogs
	 * refuse a date while it is false.
	 */
	private boolean satrtTimebl;
	private boolean PsatTime;
	/**
	 * Assigned only inside Pasttime, yet OnlyStartList and returnList format with it, so one of
	 * them runs only after a Pasttime call.
	 */
	private SimpleDateFormat formatter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window features once the content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record);
		initView();

	}

	/**
	 * Finds the widgets in the activity layout and in the three inflated page layouts and wires
	 * them to the shared click listener. It restores the pending start and the cycle from
	 * DateSharedPreferences and links the radio group and pager so that each follows the other.
	 */
	public void initView() {
		group_rocords = (RadioGroup) this.findViewById(R.id.group_rocord);
		radio_pregnancys = (RadioButton) this
				.findViewById(R.id.radio_pregnancy);
		radio_periods = (RadioButton) this.findViewById(R.id.radio_period);
		radio_ovulatorys = (RadioButton) this.findViewById(R.id.radio_ovulatory);
		// Pregnancy starts highlighted to match radio_tag and page 0.
		radio_pregnancys.setTextColor(Color.WHITE);
		radio_periods.setTextColor(Color.GRAY);
		radio_ovulatorys.setTextColor(Color.GRAY);

		text_topname = (TextView) findViewById(R.id.text_topname);
		text_topname.setText("记录");
		radio_tag = radio_pregnancys;

		back_home = (Button) this.findViewById(R.id.bt_shouye);
		back_home.setOnClickListener(listener);
		main_viewpager = (ViewPager) this.findViewById(R.id.main_viewpager);

		myinflater = LayoutInflater.from(this);
		mListViews = new ArrayList<View>();
		layout_pregnancys = myinflater.inflate(R.layout.pregnancy_layout, null);
		layout_periods = myinflater.inflate(R.layout.period_layout, null);
		layout_ovulatory = myinflater.inflate(R.layout.ovulatory_layout, null);

		text_pregnancy_surplus = (TextView) layout_pregnancys
				.findViewById(R.id.text_pregnancy_surplus);
		TextView text_pregnancy_average = (TextView) layout_pregnancys
				.findViewById(R.id.text_pregnancy_average);
		bt_pregnancy_start = (Button) layout_pregnancys
				.findViewById(R.id.bt_pregnancy_start);
		bt_pregnancy_end = (Button) layout_pregnancys
				.findViewById(R.id.bt_pregnancy_end);
		bt_pregnancy_start.setOnClickListener(listener);
		bt_pregnancy_end.setOnClickListener(listener);

		bt_pregnancy_predict = (Button) layout_pregnancys
				.findViewById(R.id.bt_pregnancy_predict);
		bt_pregnancy_old = (Button) layout_pregnancys
				.findViewById(R.id.bt_pregnancy_old);
		TextView text_pregnancy_ends = (TextView) layout_pregnancys
				.findViewById(R.id.text_pregnancy_ends);
		TextView text_pregnancy_cycle = (TextView) layout_pregnancys
				.findViewById(R.id.text_pregnancy_cycle);
		TextView text_pregnancy_starts = (TextView) layout_pregnancys
				.findViewById(R.id.text_pregnancy_starts);
		list_pregnancy = (ListView) layout_pregnancys
				.findViewById(R.id.list_pregnancy);
		// The page listener is attached only after setCurrentItem(0), so page 0 gets no
		// onPageSelected call and its list is filled here. The other two lists load when their
		// page is first selected.
		initLayout(0);
		text_period_surplus = (TextView) layout_periods
				.findViewById(R.id.text_period_surplus);
		TextView text_period_average = (TextView) layout_periods
				.findViewById(R.id.text_period_average);
		bt_period_start = (Button) layout_periods
				.findViewById(R.id.bt_period_start);
		bt_period_end = (Button) layout_periods.findViewById(R.id.bt_period_end);
		bt_period_start.setOnClickListener(listener);
		bt_period_end.setOnClickListener(listener);
		bt_pregnancy_predict.setOnClickListener(listener);
		bt_pregnancy_old.setOnClickListener(listener);

		bt_period_predict = (Button) layout_periods
				.findViewById(R.id.bt_period_predict);
		bt_period_old = (Button) layout_periods.findViewById(R.id.bt_period_old);
		TextView text_period_ends = (TextView) layout_periods
				.findViewById(R.id.text_period_ends);
		TextView text_period_cycle = (TextView) layout_periods
				.findViewById(R.id.text_period_cycle);
		TextView text_period_starts = (TextView) layout_periods
				.findViewById(R.id.text_period_starts);
		list_period = (ListView) layout_periods.findViewById(R.id.list_period);
		bt_period_predict.setOnClickListener(listener);
		bt_period_old.setOnClickListener(listener);

		text_ovulatory_surplus = (TextView) layout_ovulatory
				.findViewById(R.id.text_ovulatory_surplus);
		TextView text_ovulatory_average = (TextView) layout_ovulatory
				.findViewById(R.id.text_ovulatory_average);
		bt_ovulatory_start = (Button) layout_ovulatory
				.findViewById(R.id.bt_ovulatory_start);
		bt_ovulatory_end = (Button) layout_ovulatory
				.findViewById(R.id.bt_ovulatory_end);
		bt_ovulatory_start.setOnClickListener(listener);
		bt_ovulatory_end.setOnClickListener(listener);

		bt_ovulatory_predict = (Button) layout_ovulatory
				.findViewById(R.id.bt_ovulatory_predict);
		bt_ovulatory_old = (Button) layout_ovulatory
				.findViewById(R.id.bt_ovulatory_old);
		TextView text_ovulatory_ends = (TextView) layout_ovulatory
				.findViewById(R.id.text_ovulatory_ends);
		TextView text_ovulatory_cycle = (TextView) layout_ovulatory
				.findViewById(R.id.text_ovulatory_cycle);
		TextView text_ovulatory_starts = (TextView) layout_ovulatory
				.findViewById(R.id.text_ovulatory_starts);
		list_ovulatory = (ListView) layout_ovulatory
				.findViewById(R.id.list_ovulatory);
		bt_ovulatory_predict.setOnClickListener(listener);
		bt_ovulatory_old.setOnClickListener(listener);

		// The order here sets the page indices 0, 1 and 2 used by the radio switch, by
		// onPageSelected and by initLayout.
		mListViews.add(layout_pregnancys);
		mListViews.add(layout_periods);
		mListViews.add(layout_ovulatory);

		dsf = new DateSharedPreferences(this);
		// A non-empty stored start means a start was picked but no end yet, since returnList
		// clears it. Restoring it with satrtTimebl lets the user pick the end after reopening the
		// activity.
		if (!dsf.getPREGNANCYS().equals("")) {
			Stime = dsf.getPREGNANCYS();
			satrtTimebl = true;
			bt_pregnancy_start.setText("最近开始\n" + Stime + "\n(点击改变)");
			bt_period_start.setText("最近开始\n" + Stime + "\n(点击改变)");
			bt_ovulatory_start.setText("最近开始\n" + Stime + "\n(点击改变)");
		}
		// Cycle length saved by the last prediction run, shown with the day suffix 天 on all three
		// pages.
		String surplusStr = dsf.getRECORDTIME();
		text_pregnancy_surplus.setText(surplusStr + "天");
		text_period_surplus.setText(surplusStr + "天");
		text_ovulatory_surplus.setText(surplusStr + "天");

		myViewPageradapter = new MyViewPagerAdapter(this, mListViews);
		main_viewpager.setAdapter(myViewPageradapter);
		main_viewpager.setCurrentItem(0);
		myViewPageradapter.notifyDataSetChanged();

		// Tapping a tab moves the pager, and the page listener below checks the matching tab, so
		// either control keeps the other in step.
		group_rocords.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_pregnancy:
					main_viewpager.setCurrentItem(0);
					break;
				case R.id.radio_period:
					main_viewpager.setCurrentItem(1);
					break;
				case R.id.radio_ovulatory:
					main_viewpager.setCurrentItem(2);
					break;
				}
			}

		});
		main_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Checks and recolours the matching tab, then loads that page's list through
			// initLayout while its flag is false.
			public void onPageSelected(int position) {
				myViewPageradapter.notifyDataSetChanged();
				switch (position) {
				case 0:
					radio_pregnancys.setChecked(true);
					changeRadioButtonstate(radio_pregnancys);
					if (!PY) {
						initLayout(position);
					}

					PY = true;
					break;
				case 1:
					radio_periods.setChecked(true);
					changeRadioButtonstate(radio_periods);
					if (!PD) {
						initLayout(position);
					}

					PY = true;
					break;
				case 2:
					radio_ovulatorys.setChecked(true);
					changeRadioButtonstate(radio_ovulatorys);

					if (!OY) {
						initLayout(position);

					}

					PY = true;
					break;
				}
			}
		});

	}

	/**
	 * Reads the predicted rows for page id (0 pregnancy, 1 period, anything else ovulatory)
	 * through a new SqlitUpdata and replaces that page's list adapter.
	 */
	public void initLayout(int id) {
		if (id == 0) {
			SqlitUpdata sql = new SqlitUpdata(RecordActivity.this);
			List<RecordObj> Pregnancylist = sql.SelectRecord(PREGNANCY);
			RecordListAdapter adapter = new RecordListAdapter(
					RecordActivity.this, Pregnancylist);
			list_pregnancy.setAdapter(adapter);

		} else if (id == 1) {
			SqlitUpdata sql = new SqlitUpdata(RecordActivity.this);
			List<RecordObj> periodlist = sql.SelectRecord(PERIOD);
			RecordListAdapter adapter = new RecordListAdapter(
					RecordActivity.this, periodlist);
			list_period.setAdapter(adapter);

		} else {
			SqlitUpdata sql = new SqlitUpdata(RecordActivity.this);
			List<RecordObj> ovulatorylist = sql.SelectRecord(OVULATORY);
			RecordListAdapter adapter = new RecordListAdapter(
					RecordActivity.this, ovulatorylist);
			list_ovulatory.setAdapter(adapter);
		}
	}

	/**
	 * One handler for every page button, told apart by object identity. Start and end buttons open
	 * a date wheel dialog, and its positive button dismisses only after the choice passes its
	 * checks. Predict and history buttons just post messages 4 to 9 to the handler.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == bt_pregnancy_start) {

				datePickWheelDialog = new DatePickWheelDialog.Builder(
						RecordActivity.this)
						.setPositiveButton("确定", new View.OnClickListener() {
							public void onClick(View v) {
								// getFormatTime turns the wheel's chosen day into yyyy-MM-dd text,
								// the form that Pasttime, SubTime and getDate parse.
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								Stime = getFormatTime(c);

								// Pasttime refuses days before today with its own toast and leaves
								// the dialog open.
								if (Pasttime(Stime)) {
									satrtTimebl = true;
									bt_pregnancy_start.setText("最近开始\n" + Stime
											+ "\n(点击改变)");
									datePickWheelDialog.dismiss();
									// OnlyStartList runs before message 10 is posted, so it reads
									// the history before the handler logs this start as an open
									// entry.
									dsf.savePregnancysInfo(Stime);
									try {
										OnlyStartList(Stime, PREGNANCY);
									} catch (ParseException e) {

										e.printStackTrace();
									}

									// Message 10 reloads all three lists, since OnlyStartList
									// rewrote pregnancy, period and ovulatory rows.
									Message msg = handler.obtainMessage();
									msg.what = 10;
									handler.sendMessage(msg);
								}
							}
						}).setTitle("请选择日期").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();

			} else if (v == bt_pregnancy_end) {
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						RecordActivity.this)
						.setPositiveButton("确定", new View.OnClickListener() {
							public void onClick(View v) {
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								Etime = getFormatTime(c);

								if (Pasttime(Etime)) {
									// An end is accepted only while a start is pending.
									// satrtTimebl is cleared below, so a second end without a new
									// start gets the "choose start first" toast.
									if (!satrtTimebl) {

										Toast.makeText(RecordActivity.this,
												"请先选择开始时间", Toast.LENGTH_LONG)
												.show();

									} else {
										// SubTime counts whole days from start to end, so the end
										// must be at least one day after the start; the same day
										// gives 0 and is refused.
										if (SubTime(Stime, Etime) > 0) {
											datePickWheelDialog.dismiss();
											satrtTimebl = false;
											bt_pregnancy_end.setText("最近结束\n"
													+ Etime + "\n(点击改变)");
											Message msg = handler.obtainMessage();
											// Message 1 runs returnList and redisplays the
											// pregnancy list.
											msg.what = 1;
											handler.sendMessage(msg);

										} else {
											Toast.makeText(RecordActivity.this,
													"选择的时间应在开始时间之后",
													Toast.LENGTH_LONG).show();
										}
									}
								}
							}
						}).setTitle("请选择日期").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();

			} else if (v == bt_period_start) {
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						RecordActivity.this)
						.setPositiveButton("确定", new View.OnClickListener() {
							public void onClick(View v) {
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								Stime = getFormatTime(c);

								if (Pasttime(Stime)) {
									satrtTimebl = true;
									bt_period_start.setText("最近开始\n" + Stime
											+ "\n(点击改变)");
									datePickWheelDialog.dismiss();

									// The period start shares the pregnancy start: the same Stime,
									// the same stored value and the PREGNANCY flag. A start chosen
									// on any page therefore rebuilds all three lists.
									dsf.savePregnancysInfo(Stime);
									try {
										OnlyStartList(Stime, PREGNANCY);
									} catch (ParseException e) {
										e.printStackTrace();
									}

									Message msg = handler.obtainMessage();
									msg.what = 10;
									handler.sendMessage(msg);
								}
							}
						}).setTitle("请选择日期").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();

			} else if (v == bt_period_end) {
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						RecordActivity.this)
						.setPositiveButton("确定", new View.OnClickListener() {
							public void onClick(View v) {
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								Etime = getFormatTime(c);

								if (Pasttime(Etime)) {
									if (!satrtTimebl) {

										Toast.makeText(RecordActivity.this,
												"请先选择开始时间", Toast.LENGTH_LONG)
												.show();

									} else {
										if (SubTime(Stime, Etime) > 0) {
											datePickWheelDialog.dismiss();
											bt_period_end.setText("最近结束\n"
													+ Etime + "\n(点击改变)");
											satrtTimebl = false;
											Message msg = handler.obtainMessage();

											// Message 2 runs returnList with the pregnancy flag,
											// then redisplays only the period list.
											msg.what = 2;
											handler.sendMessage(msg);

										} else {
											Toast.makeText(RecordActivity.this,
													"选择的时间应在开始时间之后",
													Toast.LENGTH_LONG).show();

										}
									}
								}
							}
						}).setTitle("请选择日期").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();

			} else if (v == bt_ovulatory_start) {
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						RecordActivity.this)
						.setPositiveButton("确定", new View.OnClickListener() {
							public void onClick(View v) {
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								Stime = getFormatTime(c);

								if (Pasttime(Stime)) {
									satrtTimebl = true;
									bt_ovulatory_start.setText("最近开始\n" + Stime
											+ "\n(点击改变)");
									datePickWheelDialog.dismiss();
									// The ovulatory start likewise stores the shared start and
									// rebuilds through the PREGNANCY flag.
									dsf.savePregnancysInfo(Stime);
									try {
										OnlyStartList(Stime, PREGNANCY);
									} catch (ParseException e) {
										e.printStackTrace();
									}

									Message msg = handler.obtainMessage();
									msg.what = 10;
									handler.sendMessage(msg);
								}
							}
						}).setTitle("请选择日期").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();

			} else if (v == bt_ovulatory_end) {
				datePickWheelDialog = new DatePickWheelDialog.Builder(
						RecordActivity.this)
						.setPositiveButton("确定", new View.OnClickListener() {
							public void onClick(View v) {
								Calendar c = datePickWheelDialog
										.getSetCalendar();
								Etime = getFormatTime(c);

								if (Pasttime(Etime)) {
									if (!satrtTimebl) {

										Toast.makeText(RecordActivity.this,
												"请先选择开始时间", Toast.LENGTH_LONG)
												.show();

									} else {
										if (SubTime(Stime, Etime) > 0) {
											datePickWheelDialog.dismiss();
											bt_ovulatory_end.setText("最近结束\n"
													+ Etime + "\n(点击改变)");
											satrtTimebl = false;
											Message msg = handler.obtainMessage();

											// Message 3 runs returnList and then redisplays the
											// ovulatory list.
											msg.what = 3;
											handler.sendMessage(msg);

										} else {
											Toast.makeText(RecordActivity.this,
													"选择的时间应在开始时间之后",
													Toast.LENGTH_LONG).show();

										}
									}
								}
							}
						}).setTitle("请选择日期").setNegativeButton("取消", null)
						.create();
				datePickWheelDialog.show();

			} else if (v == back_home) {
				finish();

			} else if (v == bt_pregnancy_predict) {
				// Message 4 reloads the predicted pregnancy rows and 5 shows the pregnancy
				// history. 6 and 7, and 8 and 9, do the same for period and ovulatory.
				Message msg = handler.obtainMessage();
				msg.what = 4;
				handler.sendMessage(msg);
			} else if (v == bt_pregnancy_old) {
				Message msg = handler.obtainMessage();
				msg.what = 5;
				handler.sendMessage(msg);
			} else if (v == bt_period_predict) {
				Message msg = handler.obtainMessage();
				msg.what = 6;
				handler.sendMessage(msg);
			} else if (v == bt_period_old) {
				Message msg = handler.obtainMessage();
				msg.what = 7;
				handler.sendMessage(msg);
			} else if (v == bt_ovulatory_predict) {
				Message msg = handler.obtainMessage();
				msg.what = 8;
				handler.sendMessage(msg);
			} else if (v == bt_ovulatory_old) {
				Message msg = handler.obtainMessage();
				msg.what = 9;
				handler.sendMessage(msg);
			}

		}
	};
	/**
	 * Created on the activity's thread, so its messages run on that looper after the posting click
	 * handler returns. Every message opens a new SqlitUpdata and swaps the affected list's adapter
	 * rather than updating it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			SqlitUpdata sql = new SqlitUpdata(RecordActivity.this);
			List<RecordObj> Pregnancylist;
			RecordListAdapter adapter;
			if (what == 1) {
				Pregnancylist = null;
				try {
					// returnList reads Stime and Etime as the dialogs left them. If it throws
					// ParseException, the list stays null and null is handed to the adapter.
					returnList(PREGNANCY, Stime, Etime);
					Pregnancylist = sql.SelectRecord(PREGNANCY);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				adapter = new RecordListAdapter(RecordActivity.this,
						Pregnancylist);
				list_pregnancy.setAdapter(adapter);
			} else if (what == 2) {
				List<RecordObj> periodlist = null;
				try {
					// The period end also goes through returnList with the pregnancy flag, which
					// rebuilds the period and ovulatory rows as well.
					returnList(PREGNANCY, Stime, Etime);
					periodlist = sql.SelectRecord(PERIOD);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				adapter = new RecordListAdapter(RecordActivity.this, periodlist);
				list_period.setAdapter(adapter);
			} else if (what == 3) {
				List<RecordObj> ovulatorylist = null;
				try {
					returnList(PREGNANCY, Stime, Etime);
					ovulatorylist = sql.SelectRecord(OVULATORY);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				adapter = new RecordListAdapter(RecordActivity.this,
						ovulatorylist);
				list_ovulatory.setAdapter(adapter);
			} else if (what == 4) {

				initLayout(0);
			} else if (what == 5) {

				List<RecordObj> periodlist = sql.SelectRecord(PREGNANCY_OLD);
				adapter = new RecordListAdapter(RecordActivity.this, periodlist);
				list_pregnancy.setAdapter(adapter);

			} else if (what == 6) {
				initLayout(1);
			} else if (what == 7) {
				List<RecordObj> periodlist = sql.SelectRecord(PERIOD_OLD);
				adapter = new RecordListAdapter(RecordActivity.this, periodlist);
				list_period.setAdapter(adapter);
			} else if (what == 8) {
				initLayout(2);
			} else if (what == 9) {
				List<RecordObj> periodlist = sql.SelectRecord(OVULATORY_OLD);
				adapter = new RecordListAdapter(RecordActivity.this, periodlist);
				list_ovulatory.setAdapter(adapter);

			} else if (what == 10) {
				// Logs the new start with the open marker 未结束. OnlyStartList then treats it as 3
				// days long, and returnList removes open entries when a real end is logged.
				saveOldtime(PREGNANCY_OLD, Stime, "未结束");
				Pregnancylist = sql.SelectRecord(PREGNANCY);
				adapter = new RecordListAdapter(RecordActivity.this,
						Pregnancylist);
				list_pregnancy.setAdapter(adapter);

				List<RecordObj> PERIODlist = sql.SelectRecord(PERIOD);
				adapter = new RecordListAdapter(RecordActivity.this, PERIODlist);
				list_period.setAdapter(adapter);

				List<RecordObj> Ovlist = sql.SelectRecord(OVULATORY);
				adapter = new RecordListAdapter(RecordActivity.this, Ovlist);
				list_ovulatory.setAdapter(adapter);
			}
		}
	};

	/**
	 * radio_tag remembers the highlighted tab. The old one turns gray and the new one white;
	 * picking the same tab again changes no colour.
	 */
	public void changeRadioButtonstate(RadioButton radioButton) {
		if (radioButton != radio_tag) {
			radio_tag.setTextColor(Color.GRAY);
			radioButton.setTextColor(Color.WHITE);
		}
		radio_tag = radioButton;
	}

	/**
	 * Calendar months count from 0, hence the +1. The "00" pattern pads month and day, so month
	 * index 2 and day 5 give "-03-05". The year is not padded.
	 */
	public String getFormatTime(Calendar c) {
		String parten = "00";
		DecimalFormat decimal = new DecimalFormat(parten);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return (year + "-" + decimal.format(month + 1) + "-" + decimal
				.format(day));

	}

	/**
	 * Adds one row under flgs; the callers here pass the _OLD flags to grow the history log.
	 */
	public void saveOldtime(String flgs, String start, String end) {
		SqlitUpdata sql = new SqlitUpdata(this);
		sql.addRecord(flgs, start, end);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back closes the activity and returns false without passing the key to super. Other keys
		// get the default handling.
		finish();
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	public Date getDate(String dateString, int beforeDays)
			throws ParseException {
		// Parses yyyy-MM-dd and adds beforeDays through DAY_OF_YEAR. The default lenient Calendar
		// carries overflow into the next year, so day 364 plus 3 in a 365-day year lands on day 2
		// of the next year.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date inputDate = (Date) dateFormat.parse(dateString);
		Calendar cal = Calendar.getInstance();
		cal.setTime(inputDate);
		int inputDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		cal.set(Calendar.DAY_OF_YEAR, inputDayOfYear + beforeDays);
		return cal.getTime();
	}

	/**
	 * Whole days from startime to endtime, truncated toward zero: 1.5 days gives 1, and an end
	 * before the start gives a negative count. A parse failure is printed and counts as 0 days.
	 */
	public int SubTime(String startime, String endtime) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		long nd = 1000 * 24 * 60 * 60;
		long diff = 0;
		try {
			diff = sd.parse(endtime).getTime() - sd.parse(startime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long day = diff / nd;
		return (int) day;
	}

	public Boolean Pasttime(String time) {

		// Also sets the shared formatter that OnlyStartList and returnList use.
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Today is formatted and parsed back to get its midnight, so a day equal to today is not
		// after it and passes. Only earlier days are refused.
		Date curDate = new Date(System.currentTimeMillis());
		String Systemdate = formatter.format(curDate);

		Date beginDate = null;
		Date Systemtime = null;
		try {
			beginDate = formatter.parse(time);
			Systemtime = formatter.parse(Systemdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (Systemtime.after(beginDate)) {
			Toast.makeText(this, "不能为过去时间", Toast.LENGTH_SHORT).show();
			PsatTime = false;
		} else
			PsatTime = true;
		return PsatTime;
	}

	/**
	 * Builds predictions from a new start alone. If flgs already has rows, that flag's rows and
	 * all period and ovulatory rows are deleted first. It then adds the current record and ten
	 * projections under flgs, period and ovulatory, and returns the rows now stored under flgs.
	 */
	private List<RecordObj> OnlyStartList(String startTime, String flgs)
			throws ParseException {
		SqlitUpdata sql = new SqlitUpdata(RecordActivity.this);
		List<RecordObj> lists = sql.SelectRecord(flgs);

		if (!lists.isEmpty()) {
			sql.deleteRecord(flgs);
			sql.deleteRecord(PERIOD);
			sql.deleteRecord(OVULATORY);
		}

		int subt;
		List<RecordObj> pregnancyList = sql.SelectRecord(PREGNANCY_OLD);
		// With history, cycle is the number of days from the last history start to this start,
		// e.g. 29 days gives cycle 29. The length is 3 when that entry is still open (未结束),
		// otherwise its recorded length. With no history, cycle is 28 and the length 3.
		if (pregnancyList.size() > 0) {
			cycle = SubTime(pregnancyList.get(pregnancyList.size() - 1)
					.getStarttime(), startTime);
			String lastEnd = pregnancyList.get(pregnancyList.size() - 1)
					.getEndtime();
			subt = lastEnd.equals("未结束") ? 3 : SubTime(pregnancyList.get(
					pregnancyList.size() - 1).getStarttime(), lastEnd);
		} else {
			cycle = 28;
			subt = 3;
		}
		String surplu = String.valueOf(cycle);
		// The cycle is saved as the record time so that initView shows it on the next launch.
		dsf.saveRecordTimeInfo(surplu);
		text_pregnancy_surplus.setText(surplu + "天");
		text_period_surplus.setText(surplu + "天");
		text_ovulatory_surplus.setText(surplu + "天");

		// The current record ends subt days after the start; with the defaults, a start on day 0
		// ends on day 3.
		String endtime = formatter.format(getDate(startTime, subt));
		sql.addRecord(flgs, startTime, endtime);

		// The period begins 3 days after that end and ends 6 days later, so an end on day 3 gives
		// a period from day 6 to day 12. It is also logged as an open period history entry.
		String PsatrtTime = formatter.format(getDate(endtime, 2 + 1));
		String PendTime = formatter.format(getDate(PsatrtTime, 5 + 1));
		sql.addRecord(PERIOD, PsatrtTime, PendTime);
		saveOldtime(PERIOD_OLD, PsatrtTime, "未结束");
		// Ten more periods follow, each start shifted by cycle days from the previous one, so with
		// cycle 28 they start on day 34, then 62, and so on.
		for (int i = 0; i < 10; i++) {
			PsatrtTime = formatter.format(getDate(PsatrtTime, cycle));
			String PendTime1 = formatter.format(getDate(PsatrtTime, 5 + 1));
			sql.addRecord(PERIOD, PsatrtTime, PendTime1);
		}

		// The ovulatory date is 11 days after the start, stored with "/" as its end and logged in
		// history, then repeated ten times at cycle-day steps.
		String OsatrtTime = formatter.format(getDate(startTime, 11));
		sql.addRecord(OVULATORY, OsatrtTime, "/");
		saveOldtime(OVULATORY_OLD, OsatrtTime, "/");
		for (int i = 0; i < 10; i++) {
			OsatrtTime = formatter.format(getDate(OsatrtTime, cycle));
			sql.addRecord(OVULATORY, OsatrtTime, "/");
		}
		// Ten projected records under flgs, each starting cycle days after the previous start and
		// lasting subt days; startTime is reused as the running date.
		for (int i = 0; i < 10; i++) {
			startTime = formatter.format(getDate(startTime, cycle));
			String ends = formatter.format(getDate(startTime, subt));
			sql.addRecord(flgs, startTime, ends);

		}

		List<RecordObj> list = sql.SelectRecord(flgs);
		return list;
	}

	/**
	 * 仅仅最近开始和最近结束
	 * 
	 * @throws ParseException
	 * */
	public void returnList(String flgs, String start, String end)
			throws ParseException {
		// Logs a closed record and rebuilds every prediction from it. For history it reads the
		// fields Stime and Etime, which are the same values the handler passes as start and end.
		SqlitUpdata sql = new SqlitUpdata(this);
		saveOldtime(PREGNANCY_OLD, Stime, Etime);
		// For each history row whose end is the open marker 未结束, deleteStartTime is called with
		// that marker. This clears the open entry that message 10 logged for this start.
		List<RecordObj> pylist = sql.SelectEndTime(PREGNANCY_OLD);
		for (int i = 0; i < pylist.size(); i++) {
			if (pylist.get(i).getEndtime().equals("未结束")) {
				sql.deleteStartTime("未结束", PREGNANCY_OLD);
			}
		}
		int subt;
		List<RecordObj> lists = sql.SelectRecord(flgs);
		// Old predictions are removed only when flgs has rows. The real record is then added under
		// flgs.
		if (!lists.isEmpty()) {
			sql.deleteRecord(flgs);
			sql.deleteRecord(PERIOD);
			sql.deleteRecord(OVULATORY);
		}
		sql.addRecord(flgs, start, end);

		List<RecordObj> pregnancyList = sql.SelectRecord(PREGNANCY_OLD);
		// cycle counts days from the start of the second-to-last history row to this start; a row
		// 30 days earlier gives 30. With one row or none it is 28.
		if (pregnancyList.size() > 1) {
			cycle = SubTime(pregnancyList.get(pregnancyList.size() - 2)
					.getStarttime(), start);
		} else {
			cycle = 28;
		}

		// The real length of this record, used for the projected records at the end.
		subt = SubTime(start, end);
		String surplu = String.valueOf(cycle);
		dsf.saveRecordTimeInfo(surplu);
		text_pregnancy_surplus.setText(surplu + "天");
		text_period_surplus.setText(surplu + "天");
		text_ovulatory_surplus.setText(surplu + "天");

		// Clearing the stored start means initView will not restore a pending start, so a new end
		// needs a new start.
		dsf.savePregnancysInfo("");
		dsf.saveRecordTimeInfo(surplu);
		// As in OnlyStartList, the period starts 3 days after the end and lasts 6 days: an end on
		// day 5 gives days 8 to 14.
		String PsatrtTime = formatter.format(getDate(end, 2 + 1));
		String PendTime = formatter.format(getDate(PsatrtTime, 5 + 1));

		// Open period history entries are cleared before the closed period window is logged.
		List<RecordObj> PeriodList = sql.SelectEndTime(PERIOD_OLD);
		for (int i = 0; i < PeriodList.size(); i++) {
			if (PeriodList.get(i).getEndtime().equals("未结束")) {
				sql.deleteStartTime("未结束", PERIOD_OLD);
			}
		}
		sql.addRecord(PERIOD, PsatrtTime, PendTime);
		saveOldtime(PERIOD_OLD, PsatrtTime, PendTime);
		for (int i = 0; i < 10; i++) {
			PsatrtTime = formatter.format(getDate(PsatrtTime, cycle));
			String PendTime1 = formatter.format(getDate(PsatrtTime, 5 + 1));
			sql.addRecord(PERIOD, PsatrtTime, PendTime1);
		}

		// The ovulatory date is 11 days after the real start, repeated ten times every cycle days
		// and logged once in history.
		String OsatrtTime = formatter.format(getDate(start, 11));
		sql.addRecord(OVULATORY, OsatrtTime, "/");
		saveOldtime(OVULATORY_OLD, OsatrtTime, "/");
		for (int i = 0; i < 10; i++) {
			OsatrtTime = formatter.format(getDate(OsatrtTime, cycle));
			sql.addRecord(OVULATORY, OsatrtTime, "/");
		}
		// Ten projected records, cycle days apart, each as long as the real one.
		for (int i = 0; i < 10; i++) {
			start = formatter.format(getDate(start, cycle));
			String ends = formatter.format(getDate(start, subt));
			sql.addRecord(flgs, start, ends);
		}

	}

}
