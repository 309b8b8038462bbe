package com.garrolio.app.view.shoplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.SeriesObject;

import java.util.List;

/**
 * 左侧一级栏目列表的适配器
 */
public class ShopLeftListMenuAdapter extends BaseAdapter {

	private Context mContext;

	private List<SeriesObject> list;

	public ShopLeftListMenuAdapter(Context context, List<SeriesObject> lists) {
		mContext = context;

		this.list = lists;

	}

	@Override
	public int getCount() {
		return list.size();
	}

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
		ViewHolder holder = null;
		SeriesObject menuObject = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.left_list_itme, null);

			convertView.setTag(holder);

			holder.title = (TextView) convertView
					.findViewById(R.id.left_text);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.title.setText(menuObject.getName());

		return convertView;
	}

	private static class ViewHolder {
		private TextView title;

	}

}
