/*
 * Binds a list of LGProdeuctMenuModel entries to rows that show only each entry's name. Row views
 * are reused through a holder kept in the view tag. The list reference is stored, not copied, so
 * the owner can change its contents in place and then call notifyDataSetChanged.
 */
package com.garrolio.app.view.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

import java.util.List;

public class LGProdeuctMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LGProdeuctMenuModel> lgAlerts;
	private int resource;

	public LGProdeuctMenuAdapter(Context context, List<LGProdeuctMenuModel> lgAlerts, int resource) {
		this.lgAlerts = lgAlerts;
		this.resource = resource;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * This only swaps the reference. The caller must still call notifyDataSetChanged for the
	 * ListView to redraw.
	 */
	public void setData(List<LGProdeuctMenuModel> lgAlertList) {
		this.lgAlerts = lgAlertList;
	}

	@Override
	public int getCount() {
		return lgAlerts.size();
	}

	@Override
	public Object getItem(int position) {
		return lgAlerts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final class ViewCache_LGAlerts {
		public TextView lgAlertName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TextView lg_alert_item_name_View;
		// A new row is inflated and its TextView is stored in the tag. A recycled row reads it
		// back from the tag, which avoids a findViewById call on every bind.
		if (convertView == null) {
			view = inflater.inflate(resource, null);
			lg_alert_item_name_View = (TextView) view.findViewById(R.id.lg_prodcut_menu_item_name);
			ViewCache_LGAlerts cache = new ViewCache_LGAlerts();
			cache.lgAlertName = lg_alert_item_name_View;
			view.setTag(cache);
		} else {
			view = convertView;

			ViewCache_LGAlerts cache = (ViewCache_LGAlerts) view.getTag();
			lg_alert_item_name_View = cache.lgAlertName;
		}

		LGProdeuctMenuModel alerts = lgAlerts.get(position);
		lg_alert_item_name_View.setText(alerts.getName().toString());

		return view;
	}

}
