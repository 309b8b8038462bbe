/*
 * Binds each order to a list row showing its number, amount, time and a status label, plus one
 * action button. The button is shown for orders awaiting payment when
 * ConfigSharedPreferences.hasAlix is true, and for orders awaiting delivery confirmation. Button
 * taps are passed to the payOnClickInterface given through setModifyOnClick, which
 * OrderListActivity implements with server calls.
 */
package com.garrolio.app.view.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter{

	private Activity context;
	private List<OrderObject> lists;
	
	public OrderListAdapter(Activity context,List<OrderObject> lists){
		this.context = context;
		this.lists = lists;
	}	
	
	public List<OrderObject> getData() {
		return lists;
	}
	protected payOnClickInterface payInterface;
	
	public void setModifyOnClick(payOnClickInterface payInterface) {
		this.payInterface = payInterface;
	}
	
	public void setData(List<OrderObject> lists) {
		this.lists = lists;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Returns the position rather than the order. OrderListActivity casts this to Integer and uses
	 * it to index its own copy of the list.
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final OrderObject object = (OrderObject)lists.get(position);
		// A fresh holder is created on every call. When a row is recycled, it is replaced by the
		// holder stored in the view's tag.
		ViewHolder viewholder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.order_lv_item, null);
			convertView.setTag(viewholder);
			viewholder.no = (TextView)convertView.findViewById(R.id.tv_order_lv_item_no);
			viewholder.time = (TextView)convertView.findViewById(R.id.tv_order_lv_item_time);
			viewholder.status =(TextView)convertView.findViewById(R.id.tv_order_lv_item_status);
			viewholder.price =(TextView)convertView.findViewById(R.id.tv_order_lv_item_price);
			viewholder.btnPay = (Button) convertView.findViewById(R.id.btn_order_lv_item_pay);
		}else viewholder = (ViewHolder)convertView.getTag();
		viewholder.no.setText(object.getOrderNo());
		viewholder.price.setText(object.getPay_money());
		// Shows the pay time when one is set. Otherwise it shows the add time passed through
		// ADUtil.getData.
		if(ADUtil.isNull(object.getPay_time())){
			viewholder.time.setText(ADUtil.getData(object.getAddTime()));
		}else viewholder.time.setText(object.getPay_time());
		
		// Integer.parseInt throws NumberFormatException if the status is not an integer string.
		// For example, status "1" with hasAlix true gives the label 待付款 and a "立即支付" button, while
		// with hasAlix false it gives 待处理 and no button.
		int status = Integer.parseInt(object.getStatus());
		String statusStr = "";
		switch (status) {
		case 0:
			statusStr = "";
			viewholder.btnPay.setVisibility(View.GONE);
			break;
		case 1:
			if (ConfigSharedPreferences.hasAlix(context)) {
				statusStr = "待付款";
				viewholder.btnPay.setVisibility(View.VISIBLE);
				viewholder.btnPay.setText("立即支付");
			} else {
				statusStr = "待处理";
				viewholder.btnPay.setVisibility(View.GONE);
			}
			break;
		case 2:
			if (ConfigSharedPreferences.hasAlix(context)) {
				statusStr = "已付款待发货";
			} else {
				statusStr = "已处理待发货";
			}
			// Status 2 always shows the "确认收货" (confirm receipt) button, whatever hasAlix returns.
			viewholder.btnPay.setVisibility(View.VISIBLE);
			viewholder.btnPay.setText("确认收货");
			break;
		case 3:
			statusStr = "已发货";
			viewholder.btnPay.setVisibility(View.GONE);
			break;
		case 4:
			statusStr = "已签收";
			viewholder.btnPay.setVisibility(View.GONE);
			break;
		case 5:
			statusStr = "已完结";
			viewholder.btnPay.setVisibility(View.GONE);
			break;
		default:
			viewholder.btnPay.setVisibility(View.GONE);
			break;
		}
		// The label is captured for the click listener, and the label, not the numeric status,
		// decides what a tap does.
		final String tempStatusStr = statusStr;
		viewholder.status.setText(statusStr);
		viewholder.btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap on 待付款 calls payOnClick, and a tap on either awaiting-delivery label calls
				// confOnClick. Any other label does nothing. payInterface must have been set
				// first, as OrderListActivity does right after creating the adapter.
				if (tempStatusStr.equals("待付款")) {
					payInterface.payOnClick(object);
				} else if (tempStatusStr.equals("已付款待发货")
						|| tempStatusStr.equals("已处理待发货")) {
					payInterface.confOnClick(object);
				}
			}
		});
		return convertView;
	}
	
	private static class ViewHolder{
		private TextView no;
		private TextView time;
		private TextView status;
		private TextView price;
		private Button btnPay;
	}
	
	/**
	 * Receives the two row-button actions: starting payment and confirming receipt.
	 */
	public interface payOnClickInterface{
		public void payOnClick(OrderObject object);
		public void confOnClick(OrderObject object);
	}
	
}
