/*
 * Adapts a list of SuperUserObj records to rows that show only each record's uname, reusing
 * recycled rows through a ViewHolder stored as the row's tag.
 */
package com.garrolio.app.view.company;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {
	private Context mContext;
	private List<SuperUserObj> list;

	public CompanyAdapter(Context context, List<SuperUserObj> list) {
		super();
		mContext = context;
		this.list = list;
	}

	public void setData(List<SuperUserObj> lists) {
		list = lists;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the record; CompanyActivity's item click relies on this to
		// index its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		SuperUserObj object = list.get(position);
		
		
		ViewHolder viewholder = new ViewHolder();
		
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.company_item, null);
			// The holder is tagged on first inflation so that a recycled row can get it back in
			// the else branch without calling findViewById.
			view.setTag(viewholder);

			viewholder.uname = (TextView) view
					.findViewById(R.id.company_tv_uname);
		

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.uname.setText(object.getUname());

		return view;
	}

	private static class ViewHolder {
		private TextView uname;
		private TextView content;
	}


}
