/*
 * Wraps one inflated common_list_item row. The constructor inflates it and finds the title, value
 * and right-button views. setContent fills the two texts and picks the button's label and
 * visibility by a type code, and getView hands the row to a container. rightButton is public, so
 * callers attach their own click listener after setContent.
 */
package com.garrolio.app.view.about;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

/**
 * 单条信息
 */
public class AboutItemView {
	private Activity mContext;
	private LayoutInflater inflater;
	private View view;
	private TextView titleTextView;
	private TextView valueTextView;
	/**
	 * Inflation happens in the constructor, so every view field is set before setContent can be
	 * called.
	 */
	public AboutItemView(Activity context) {
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		inflater = LayoutInflater.from(mContext);
		// Inflated with no parent, so the row is attached only when a caller adds getView() to a
		// container.
		view =  inflater.inflate(R.layout.common_list_item, null);
		titleTextView = (TextView) view.findViewById(R.id.common_list_item_tv_title);
		valueTextView = (TextView) view.findViewById(R.id.common_list_item_tv_value);
		rightButton = (Button) view.findViewById(R.id.common_list_item_button_right);
	}
	/**
	 * 
	 * @param title
	 * @param content
	 * @param valueType 详情信息类别：0公司信息、1公司地址、2邮箱、3电话、4网址、5咨询、6抽奖7意见、8预约、9详情
	 */
	public void setContent(String title,String content,int valueType){
		
		titleTextView.setText(title);
		valueTextView.setText(content);
		// The type code affects only the button: company and product hide it, codes 1 to 9 show it
		// with a label, and any other value leaves it as inflated.
		switch (valueType) {
		case company:
			rightButton.setVisibility(View.GONE);
			break;
		case address:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("到这里去");
			break;
		case email:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("邮件");
			break;
		case phone:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("拨打");
			break;
		case web:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("访问");
			break;
		case consult:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("咨询");
			break;
		case prize:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("抽奖");
			break;
		case advice:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("意见/投诉");
			break;
		case subscribe:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("预约");
			break;
		case details:
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("详情");
			break;
		case product:
			// The label is still set, although it is seen only if a caller later makes the button
			// visible.
			rightButton.setVisibility(View.GONE);
			rightButton.setText("产品详情");
			break;
		default:
			break;
		}
	}
	
	public View getView() {
		return view;
	}
	/**
	 * Public so that callers such as AboutActivity can set click listeners directly.
	 */
	public Button rightButton;
	/**
	 * Type codes for setContent, numbered 0 to 10.
	 */
	public static final int company = 0;
	public static final int address = 1;
	public static final int email = 2;
	public static final int phone = 3;
	public static final int web = 4;
	public static final int consult = 5;
	public static final int prize = 6;
	public static final int advice = 7;
	public static final int subscribe = 8;
	public static final int details = 9;
	public static final int product = 10;
}
