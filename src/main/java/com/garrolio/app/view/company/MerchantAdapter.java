/*
 * Binds a list of SupplyObj records to list-view rows, each showing topic, first content line, a
 * price label and a 120x120 thumbnail loaded through ImageManager2. New rows are inflated once and
 * their child views cached in a ViewHolder kept in the row's tag, so recycled rows skip lookup.
 * The adapter holds the caller's list reference, which setData swaps out.
 */
package com.garrolio.app.view.company;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.supply.SupplyObj;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MerchantAdapter extends BaseAdapter {
	private Activity mContext;
	private List<SupplyObj> list;

	public MerchantAdapter(Activity context, List<SupplyObj> list) {
		super();
		mContext = context;
		this.list = list;
	}

	/**
	 * Only replaces the reference; the list view is not refreshed until the adapter is told its
	 * data changed.
	 */
	public void setData(List<SupplyObj> lists) {
		list = lists;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the SupplyObj.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SupplyObj object = list.get(position);
		// Only used for freshly inflated rows; a recycled row replaces it with the holder from its
		// tag.
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.supply_list_itme, null);
			view.setTag(viewholder);

			viewholder.title = (TextView) view
					.findViewById(R.id.custom_content_lv_item_tv_title);
			viewholder.iconImageView = ((ImageView) view
					.findViewById(R.id.custom_content_lv_item_img_icon));
			viewholder.subTitle = (TextView) view
					.findViewById(R.id.custom_content_lv_item_tv_subtitle);
			// 显示价格
			viewholder.price = (TextView) view
					.findViewById(R.id.prodcut_price);
			// Visibility is set only at inflation, so recycled rows keep it.
			viewholder.price.setVisibility(View.VISIBLE);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title.setText(object.getTopic());
		viewholder.subTitle.setText(object.getContent1());
		
		// 非数字或为0时显示面议，否则显示价格
		if (!this.isNumeric(object.getPrice())) {
			viewholder.price.setText("面议");
		} else {
			// Numeric zero written as "0" or "0.0" gets the same label as non-numeric text; "12.5"
			// shows as "¥12.5".
			if (!object.getPrice().equals("0.0")&&!object.getPrice().equals("0")) {
				viewholder.price.setText("\u00a5" + object.getPrice());
			} else {
				viewholder.price.setText("面议");
			}

		}
		// The last three characters of the resolved image URL choose the thumbnail suffix, so
		// "a.png" gets "_120x120.png" and anything else "_120x120.jpg"; a URL shorter than three
		// characters makes substring throw.
		if (HttpConnectionContent.getImageUrlString(object.getImg()).substring(
				HttpConnectionContent.getImageUrlString(object.getImg())
						.length() - 3,
				HttpConnectionContent.getImageUrlString(object.getImg())
						.length()).equals("png")) {
			ImageManager2.from(mContext).displayImage(viewholder.iconImageView,
					HttpConnectionContent.getImageUrlString(
							HttpConnectionContent.BASE_URL + "img/"
									+ object.getImg())
							+ "_120x120.png", 0);
		} else {
			ImageManager2.from(mContext).displayImage(viewholder.iconImageView,
					HttpConnectionContent.getImageUrlString(
							HttpConnectionContent.BASE_URL + "img/"
									+ object.getImg())
							+ "_120x120.jpg", 0);
		}

		return view;
	}

	private static class ViewHolder {
		private TextView title;
		private ImageView iconImageView;
		private TextView subTitle;
		private TextView price;
	}

	// 判断是否为数字
	public boolean isNumeric(String text) {
		// Accepts digits with an optional fraction, so "3" and "3.50" match while "-3", ".5" and
		// "3." do not.
		Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(text);
		return isNum.matches();
	}
}
