/*
 * Shows a month grid of day cells, lets the user step between months, and loads or saves a mood,
 * symptom and note record for one day through SqlitUpdata. initView builds the top bar and views,
 * points showMonth at the first of the current month and selects today. showCalendar rebuilds the
 * whole grid from showMonth and selectDay on every call, and showNote fills the three edit fields
 * for selectDay. Tapping a day updates selectDay and the static dataString, then redraws and
 * reloads; the save button writes the current field text under selectDay. Dates are matched as
 * strings produced by formatDate.
 */
package com.app.adrian.util.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.pt.util.CalenderObj;
import com.garrolio.app.pt.util.SqlitUpdata;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.UiUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 月历
 * <p>
 * 点击某一天时把日期（yyyy-MM-dd）放入dataString（搜索页返回时读取），
 * 并显示这一天记录的心情、症状和小记；标题栏的保存按钮保存这一天的记录
 */
public class CalenderActivity extends Activity {

	/** 点击选中的日期，格式yyyy-MM-dd */
	public static String dataString;

	/**
	 * Header order starts with Sunday, matching firstWeek in showCalendar, which counts from
	 * Calendar.SUNDAY.
	 */
	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	private LinearLayout calendarLayout;
	private TextView tvMonth;
	private EditText editMood;
	private EditText editSymptom;
	private EditText editNote;
	private Calendar showMonth;// 显示的月份（该月1日）
	private String selectDay;// 选中的日期
	private String today;// 今天

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_main);
		// 本次打开还没有选日期
		dataString = null;
		initView();
	}

	private void initView() {
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("日历");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setText("保存");
		adTopBarView.btnShare.setVisibility(View.VISIBLE);
		adTopBarView.btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveNote();
			}
		});

		calendarLayout = (LinearLayout) findViewById(R.id.calendar_main);
		tvMonth = (TextView) findViewById(R.id.day_message);
		editMood = (EditText) findViewById(R.id.text_mood);
		editSymptom = (EditText) findViewById(R.id.text_symptom);
		editNote = (EditText) findViewById(R.id.edit_note);
		ImageView leftImg = (ImageView) findViewById(R.id.left_img);
		ImageView rightImg = (ImageView) findViewById(R.id.right_img);
		leftImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// showMonth always sits on the 1st, so adding or subtracting a month never clips
				// the day, and DAY_OF_WEEK in showCalendar stays the weekday of the 1st.
				showMonth.add(Calendar.MONTH, -1);
				showCalendar();
			}
		});
		rightImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMonth.add(Calendar.MONTH, 1);
				showCalendar();
			}
		});

		showMonth = Calendar.getInstance();
		// today is read before the day is moved to 1; swapping these two steps would make today
		// always the 1st.
		today = formatDate(showMonth.get(Calendar.YEAR),
				showMonth.get(Calendar.MONTH),
				showMonth.get(Calendar.DAY_OF_MONTH));
		showMonth.set(Calendar.DAY_OF_MONTH, 1);
		selectDay = today;
		showCalendar();
		showNote();
	}

	/**
	 * 日期格式化为yyyy-MM-dd
	 * 
	 * @param month
	 *            从0开始的月份
	 */
	private static String formatDate(int year, int month, int day) {
		// Calendar months are 0-based, hence month + 1. showCalendar and showNote compare and look
		// up dates by string equality, so every date must pass through this one formatter.
		return year + "-" + NumberHelper.LeftPad_Tow_Zero(month + 1) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(day);
	}

	/**
	 * 显示showMonth这个月的日历：一行星期，下面每行7天
	 */
	private void showCalendar() {
		int year = showMonth.get(Calendar.YEAR);
		int month = showMonth.get(Calendar.MONTH);
		tvMonth.setText(year + "年" + (month + 1) + "月");
		// Clearing first keeps repeated calls, after month changes or taps, from stacking grids.
		calendarLayout.removeAllViews();
		LinearLayout row = addRow();
		for (String week : WEEKS) {
			addCell(row, week);
		}
		// 1日是星期几（星期日为0）
		int firstWeek = showMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int maxDay = showMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounds the blank lead-in plus the days up to whole weeks; for example, a month whose 1st
		// is a Wednesday (firstWeek 3) with 31 days gives (3 + 31 + 6) / 7 * 7 = 35 cells, or five
		// rows.
		int cells = (firstWeek + maxDay + 6) / 7 * 7;
		for (int i = 0; i < cells; i++) {
			if (i % 7 == 0) {
				row = addRow();
			}
			// With firstWeek 3, cells 0 to 2 get day values of 0 or less and stay blank, and cell
			// 3 becomes day 1.
			int day = i - firstWeek + 1;
			if (day < 1 || day > maxDay) {
				addCell(row, "");
				continue;
			}
			String date = formatDate(year, month, day);
			TextView cell = addCell(row, String.valueOf(day));
			// dayOnClick reads the date back from this tag.
			cell.setTag(date);
			cell.setOnClickListener(dayOnClick);
			if (date.equals(selectDay)) {
				cell.setBackgroundColor(getResources().getColor(
						R.color.calendar_zhe_day));
			}
			if (date.equals(today)) {
				cell.setTextColor(getResources().getColor(R.color.ToDayText));
			}
		}
	}

	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		calendarLayout.addView(row, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.dip2px(this, 40)));
		return row;
	}

	private TextView addCell(LinearLayout row, String text) {
		TextView cell = new TextView(this);
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 makes the seven cells share the row width equally.
		row.addView(cell, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return cell;
	}

	OnClickListener dayOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// dataString changes only on a tap, so it stays null if the user never picks a day.
			selectDay = (String) v.getTag();
			dataString = selectDay;
			showCalendar();
			showNote();
		}
	};

	/**
	 * 显示选中这一天的记录
	 */
	private void showNote() {
		List<CalenderObj> list = new SqlitUpdata(this).SelectCalender(selectDay);
		// An empty result clears the fields so the previous day's text does not remain on screen.
		if (list.isEmpty()) {
			editMood.setText("");
			editSymptom.setText("");
			editNote.setText("");
		} else {
			// 同一天保存过多次时显示最后一次
			CalenderObj calenderObj = list.get(list.size() - 1);
			editMood.setText(calenderObj.getMood());
			editSymptom.setText(calenderObj.getSymptom());
			editNote.setText(calenderObj.getNote());
		}
	}

	/**
	 * 保存选中这一天的记录
	 */
	private void saveNote() {
		// Saves whatever the fields hold under selectDay, which is today until a day is tapped.
		new SqlitUpdata(this).addCalender(selectDay, editMood.getText()
				.toString(), editSymptom.getText().toString(), editNote
				.getText().toString());
		Toast.makeText(this, selectDay + " 的记录已保存", Toast.LENGTH_SHORT).show();
	}
}
