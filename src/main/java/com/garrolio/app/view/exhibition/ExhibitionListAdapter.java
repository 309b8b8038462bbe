/*
 * Renders exhibitions in a list: each row shows the topic, a "start--end" line followed by the
 * address, and a 120x120 thumbnail. setData swaps the backing list without notifying, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.garrolio.app.view.exhibition;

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
import com.garrolio.app.view.util.ADUtil;

import java.util.List;

public class ExhibitionListAdapter extends BaseAdapter {
	private Activity context;
	private List<ExhibitionObject> lists;

	public ExhibitionListAdapter(Activity context, List<ExhibitionObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	public void setData(List<ExhibitionObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ExhibitionObject.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ExhibitionObject object = lists.get(position);
		// This new holder is used only on first inflation; a recycled row reuses the holder stored
		// in its tag.
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.exhibition_content_lv_item, null);
			view.setTag(viewholder);
			viewholder.title = (TextView) view.findViewById(R.id.exhibition_content_lv_item_tv_title);
			viewholder.iconImageView = (ImageView) view.findViewById(R.id.exhibition_content_lv_item_img_icon);
			viewholder.subTitle = (TextView) view.findViewById(R.id.exhibition_content_lv_item_tv_subtitle);
			
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title.setText(object.getTopic());
		String start = object.getStart_time();
		String end = object.getEnd_time();
		String address = object.getAddress();
		// Missing parts become empty strings, e.g. start "A", no end, address "Hall" gives "A--
		// Hall".
		if (ADUtil.isNull(start)) {
			start = "";
		}
		if (ADUtil.isNull(end)) {
			end = "";
		}
		if (ADUtil.isNull(address)) {
			address = "";
		}
		String value = (start + "--" + end) + "      " + address;
		viewholder.subTitle.setText(value);
		
		// The last three characters of the image address pick the thumbnail suffix: an address
		// ending "png" gets "_120x120.png", anything else gets "_120x120.jpg". The address must be
		// at least three characters long.
		if(HttpConnectionContent.getImageUrlString(object.getImg()).substring(HttpConnectionContent.getImageUrlString(object.getImg()).length()-3, HttpConnectionContent.getImageUrlString(object.getImg()).length()).equals("png")){
			ImageManager2.from(context).displayImage(viewholder.iconImageView,
					HttpConnectionContent.getImageUrlString(object.getImg()) + "_120x120.png", 0);
			
		}else{
			ImageManager2.from(context).displayImage(viewholder.iconImageView,
					HttpConnectionContent.getImageUrlString(object.getImg()) + "_120x120.jpg", 0);
			
		}
		return view;
	}

	private static class ViewHolder {
		private TextView title;
		private ImageView iconImageView;
		private TextView subTitle;
	}



}
