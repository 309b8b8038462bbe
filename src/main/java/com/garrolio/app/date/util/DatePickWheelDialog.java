/*
 * Shows a dialog with year, month and day WheelViews and reports the chosen date through
 * getSetCalendar. Builder collects the title, button texts and listeners; create constructs the
 * dialog and runs initView, which sets the wheels to today and wires the buttons. Wheel indexes
 * map to values as follows: year index plus 1970, month index as the 0-based Calendar month, and
 * day index plus one. Any change of year or month rebuilds the day wheel so its length matches
 * that month.
 */
package com.garrolio.app.date.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

import java.util.Calendar;

/**
 * 滚轮日期选择对话框
 * <p>
 * 年、月、日三个滚轮，用Builder创建；确定按钮的监听由调用者处理（需要时自己dismiss），
 * 取消按钮执行监听后关闭对话框
 */
public class DatePickWheelDialog extends Dialog {

	/**
	 * Years 1970 to 2100 inclusive give 131 year items; a current year outside this range is
	 * clamped by setCurrentItem.
	 */
	private static final int START_YEAR = 1970;
	private static final int END_YEAR = 2100;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	private DatePickWheelDialog(Context context) {
		super(context);
	}

	/**
	 * 取得滚轮上选中的日期
	 */
	public Calendar getSetCalendar() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time fields, so the result is midnight with only year, month and day
		// set.
		calendar.clear();
		calendar.set(START_YEAR + yearWheel.getCurrentItem(),
				monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
		return calendar;
	}

	private void initView(final Builder builder) {
		setContentView(R.layout.time_layout);
		setTitle(builder.title);
		yearWheel = (WheelView) findViewById(R.id.year);
		monthWheel = (WheelView) findViewById(R.id.month);
		dayWheel = (WheelView) findViewById(R.id.day);

		// 默认选中今天
		Calendar today = Calendar.getInstance();
		yearWheel.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "年"));
		yearWheel.setCurrentItem(today.get(Calendar.YEAR) - START_YEAR);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "月"));
		monthWheel.setCurrentItem(today.get(Calendar.MONTH));
		// Must run before the day is selected; with no adapter yet, setCurrentItem on the day
		// wheel returns without doing anything.
		updateDays();
		dayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);

		// 年或月变化时，日的范围跟着变
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Listeners are added after the initial positioning, so setting today does not trigger
		// them; updateDays was already called explicitly.
		yearWheel.addChangingListener(changedListener);
		monthWheel.addChangingListener(changedListener);

		Button btnSure = (Button) findViewById(R.id.btn_datetime_sure);
		Button btnCancel = (Button) findViewById(R.id.btn_datetime_cancel);
		btnSure.setText(builder.positiveText);
		btnCancel.setText(builder.negativeText);
		// The positive listener is attached directly and the dialog is not dismissed here, so the
		// caller must dismiss it.
		btnSure.setOnClickListener(builder.positiveListener);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (builder.negativeListener != null) {
					builder.negativeListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * 按选中的年、月设置日滚轮的天数
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, START_YEAR + yearWheel.getCurrentItem());
		calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
		// For example, February 2024 gives 29 items; if the day wheel was on index 30 (the 31st),
		// setAdapter moves it to index 28.
		dayWheel.setAdapter(new NumericWheelAdapter(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
	}

	/**
	 * 对话框构造器
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String positiveText;
		private View.OnClickListener positiveListener;
		private String negativeText;
		private View.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text,
				View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public DatePickWheelDialog create() {
			DatePickWheelDialog dialog = new DatePickWheelDialog(context);
			dialog.initView(this);
			return dialog;
		}
	}
}
