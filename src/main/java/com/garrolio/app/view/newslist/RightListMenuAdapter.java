/*
 * Draws SeriesObject rows in one of two styles chosen by the constructor flag. "lastone" gives
 * product rows with title, price and thumbnail, and any other value gives a plain title row. Each
 * row view keeps a ViewHolder in its tag, so recycled views skip findViewById.
 */
package com.garrolio.app.view.newslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RightListMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<SeriesObject> list;
	private String flString;

	public RightListMenuAdapter(Context context, List<SeriesObject> lists,
			String flg) {

		mContext = context;
		list = lists;
		flString = flg;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the SeriesObject.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SeriesObject object = list.get(position);
		// This fresh holder is used only when a new view is inflated; a recycled view replaces it
		// with its tag.
		ViewHolder viewholder = new ViewHolder();

		if (flString.equals("lastone")) {
			if (convertView == null) {

				view = LayoutInflater.from(mContext).inflate(
						R.layout.product_content_lv_item, null);
				view.setTag(viewholder);

				viewholder.title = (TextView) view
						.findViewById(R.id.prodcut_content_lv_item_tv_title);
				viewholder.iconImageView = (ImageView) view
						.findViewById(R.id.prodcut_content_lv_item_img_icon);
				viewholder.price = (TextView) view
						.findViewById(R.id.prodcut_content_lv_item_tv_price);

			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Non-numeric prices and "0" show a fixed placeholder text instead of a number; a
			// price such as "12.5" is shown as is.
			if (isNumeric(object.getPrice())) {
				if (object.getPrice().equals("0")
						|| ADUtil.isNull(object.getPrice())) {

					viewholder.price.setText("面议");
				} else {
					viewholder.price.setText(object.getPrice());
				}
			} else {
				viewholder.price.setText("面议");
			}

			viewholder.title.setText(object.getName());
			ADLog.e("imgPIC", "imgPic" + object.getImg());
			// The thumbnail suffix is chosen by the last three characters of the resolved image
			// URL: ".../a.png" loads ".../a.png_120x120.png", and anything else gets
			// "_120x120.jpg".
			if (HttpConnectionContent.getImageUrlString(object.getImg())
					.substring(HttpConnectionContent.getImageUrlString(object.getImg()).length()-3,
							HttpConnectionContent.getImageUrlString(object.getImg()).length())
					.equals("png")) {
				ImageManager2.from(mContext).displayImage(
						viewholder.iconImageView,
						HttpConnectionContent.getImageUrlString(object.getImg())
								+ "_120x120.png", 0);

			} else {
				ImageManager2.from(mContext).displayImage(
						viewholder.iconImageView,
						HttpConnectionContent.getImageUrlString(object.getImg())
								+ "_120x120.jpg", 0);
			}

		} else {
			if (convertView == null) {

				view = LayoutInflater.from(mContext).inflate(
						R.layout.right_list_itme, null);
				view.setTag(viewholder);

				viewholder.title = (TextView) view
						.findViewById(R.id.right_text);
				viewholder.iconImageView = (ImageView) view
						.findViewById(R.id.right_img_list);

			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.title.setText(object.getName());

		}

		return view;
	}

	private static class ViewHolder {
		private TextView title, price;
		private ImageView iconImageView;

	}

	/**
	 * Accepts digits with an optional fractional part, so "12", "12.5" and ".5" match but "12."
	 * and "1e3" do not; the empty string also matches.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
