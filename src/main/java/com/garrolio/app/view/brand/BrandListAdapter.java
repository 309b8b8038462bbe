/*
 * Feeds a ListView with BrandObject rows, each showing the topic text and a 120x120 thumbnail
 * loaded through ImageManager2. The list given to the constructor or setData is read directly on
 * every getCount and getView call. Row views are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.garrolio.app.view.brand;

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

import java.util.List;

public class BrandListAdapter extends BaseAdapter {
	private Activity context;
	private List<BrandObject> lists;

	public BrandListAdapter(Activity context, List<BrandObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	/**
	 * Only swaps the reference; the ListView shows the new rows once it is notified of the change.
	 */
	public void setData(List<BrandObject> list) {
		this.lists = list;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the BrandObject; click handlers that
	 * cast getItem to Integer rely on this.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandObject content = lists.get(position);
		// A fresh holder is made on each call but is replaced by the tagged one when a recycled
		// view is passed in.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// 取得布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.brand_content_lv_item, null);
			// The tag is set before the fields are filled; since it is the same object, the later
			// assignments are still seen through the tag.
			convertView.setTag(holder);

			holder.title = (TextView) convertView
					.findViewById(R.id.brand_content_lv_item_tv_title);
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.brand_content_lv_item_img_icon);
			holder.subTitle = (TextView) convertView
					.findViewById(R.id.brand_content_lv_item_tv_subtitle);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(content.getTopic());
		holder.subTitle.setText(content.getTopic());
		
		// thumbnail suffix keeps the original image extension
			if(HttpConnectionContent
						.getImageUrlString(content.getImg()).substring(
								HttpConnectionContent
										.getImageUrlString(content.getImg())
										.length() - 3,
								HttpConnectionContent
										.getImageUrlString(content.getImg())
										.length()).equals("png")){
				ImageManager2.from(context).displayImage(holder.iconImageView, 
						HttpConnectionContent
						.getImageUrlString(content.getImg())+"_120x120.png", 0);
			} else {
				ImageManager2.from(context).displayImage(holder.iconImageView, 
						HttpConnectionContent
						.getImageUrlString(content.getImg())+"_120x120.jpg", 0);
			}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iconImageView;
		private TextView title;
		private TextView subTitle;
	}

}
