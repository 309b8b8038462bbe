/*
 * Feeds the left sliding menu's list, turning each MenuObject into a row with its title and an
 * icon. Rows are recycled through a ViewHolder kept as the view's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.garrolio.app.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.image.ImageManager2;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {
	private Activity context;
	private List<MenuObject> lists;

	public LeftMenuAdapter(Activity context, List<MenuObject> objectLists) {
		this.context = context;
		this.lists = objectLists;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the ListView to redraw.
	 */
	public void setData(List<MenuObject> datas) {
		this.lists = datas;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MenuObject.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MenuObject user = lists.get(position);
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.sliding_menu_left_lv_item, null); // 为view设置布局

			view.setTag(viewholder);
			viewholder.userName = (TextView) view.findViewById(R.id.sliding_left_menu_lv_item_tv_title); // 从布局中获得TextView
			viewholder.iconImageView = (ImageView) view.findViewById(R.id.sliding_left_menu_lv_item_img_icon); // 从布局中获得ImageView
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.userName.setText(user.getTitle());
		// Items in the "system" section use the bundled launcher icon. All others load their
		// picture URL through ImageManager2, with the launcher drawable also passed in.
		if (user.getSection().equals("system")) {
			viewholder.iconImageView.setImageResource(R.drawable.ic_launcher);
		}
		else {

			ImageManager2.from(context).displayImage(viewholder.iconImageView, user.getPicUrl(),
					R.drawable.ic_launcher);

		}
		return view;
	}

	private static class ViewHolder {
		private TextView userName;
		private ImageView iconImageView;
	}
}
