/*
 * Adapter that draws SeriesObject rows in one of two layouts chosen by the flag passed to the
 * constructor. "lastone" shows a title, a price and a thumbnail, while any other flag shows only a
 * title. The flag is fixed for each adapter, so recycled row views always come from the same
 * layout.
 */
package com.garrolio.app.view.productlist;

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

		this.list = lists;

		flString = flg;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the SeriesObject.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		SeriesObject menuObject = list.get(position);
		// A new holder is built on every call and dropped when a recycled view supplies its own
		// through getTag.
		holder = new ViewHolder();
		if (flString.equals("lastone")) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_content_lv_item, null);

				convertView.setTag(holder);

				holder.title = (TextView) convertView
						.findViewById(R.id.prodcut_content_lv_item_tv_title);
				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.prodcut_content_lv_item_img_icon);
				holder.price = (TextView) convertView
						.findViewById(R.id.prodcut_content_lv_item_tv_price);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The price shows only when it is a plain decimal other than "0", for example "12.50".
			// "0" or "12元" shows the fixed placeholder text instead.
			if (isNumeric(menuObject.getPrice())) {
				if (menuObject.getPrice().equals("0") || ADUtil.isNull(menuObject.getPrice())) {
					holder.price.setText("面议");
				} else {
					holder.price.setText(menuObject.getPrice());
				}
			} else {
				holder.price.setText("面议");
			}
			
			holder.title.setText(menuObject.getName());
			ADLog.e("imgPIC", "imgPic" + menuObject.getImg());

			// The suffix is chosen from the last three characters of the resolved URL. "x/a.png"
			// loads "x/a.png_120x120.png", and any other ending gets "_120x120.jpg".
			if (HttpConnectionContent
					.getImageUrlString(menuObject.getImg())
					.substring(
							HttpConnectionContent.getImageUrlString(
									menuObject.getImg()).length() - 3,
							HttpConnectionContent.getImageUrlString(
									menuObject.getImg()).length()).equals("png")) {
				ImageManager2.from(mContext).displayImage(
						holder.iconImageView,
						HttpConnectionContent.getImageUrlString(menuObject
								.getImg())
								+ "_120x120.png", 0);
			} else {
				ImageManager2.from(mContext).displayImage(
						holder.iconImageView,
						HttpConnectionContent.getImageUrlString(menuObject
								.getImg())
								+ "_120x120.jpg", 0);
			}
		} else {

			// In the title-only layout the icon view is looked up but never filled.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.right_list_itme, null);

				convertView.setTag(holder);

				holder.title = (TextView) convertView
						.findViewById(R.id.right_text);
				holder.iconImageView = (ImageView) convertView
						.findViewById(R.id.right_img_list);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			holder.title.setText(menuObject.getName());
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView title;

		private TextView price;

		private ImageView iconImageView;

	}

	/**
	 * 利用正则表达式判断字符串是否是数字
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNumeric(String str) {
		// The whole string must match digits with an optional fraction: "3" and "3.25" give true,
		// while "-3", "3." and "" give false. The pattern is compiled again on each call.
		Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

}
