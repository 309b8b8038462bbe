/*
 * Binds a list of AddressObject to address_lv_item rows showing name, phone and content, plus a
 * modify button. The button hands the row's object to the modifyAddressOnClickInterface set
 * through setModifyOnClick. Inflated rows keep a ViewHolder in their tag, so recycled rows skip
 * findViewById. The list is held by reference, so changes the caller makes to it appear on the
 * next redraw.
 */
package com.garrolio.app.view.cart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter
{

	private Activity context;
	private List<AddressObject> lists;
	/**
	 * Must be set before any modify button is tapped, because the button's listener calls it
	 * without a null check.
	 */
	protected modifyAddressOnClickInterface modifyInterface;

	public AddressListAdapter(Activity context,
			List<AddressObject> lists)
	{
		this.context = context;
		this.lists = lists;
	}

	public List<AddressObject> getData()
	{
		return lists;
	}
	
	public interface modifyAddressOnClickInterface
	{
		public void modifyOnClick(AddressObject object);
	}
	public void setModifyOnClick(modifyAddressOnClickInterface modifyInterface)
	{
		this.modifyInterface = modifyInterface;
	}

	/**
	 * Only swaps the reference. Refreshing the list view is up to the caller.
	 */
	public void setData(List<AddressObject> lists)
	{
		this.lists = lists;
	}

	@Override
	public int getCount()
	{
		// lists must be non-null, or this and getView throw.
		return lists.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position boxed as an Integer, not the AddressObject. Callers read the object
		// from their own list by position.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final AddressObject object = lists
				.get(position);
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.address_lv_item, null);
			// The tag is set before the holder's fields are filled. It is the same object, so the
			// later assignments still reach it.
			convertView.setTag(viewholder);
			viewholder.name = (TextView) convertView
					.findViewById(R.id.tv_address_lv_item_name);
			viewholder.phone = (TextView) convertView
					.findViewById(R.id.tv_address_lv_item_phone);
			viewholder.content = (TextView) convertView
					.findViewById(R.id.tv_address_lv_item_content);
			viewholder.btnModify = (Button) convertView
					.findViewById(R.id.btn_address_lv_item_modify);
		} else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		viewholder.name.setText(object.getName());
		viewholder.phone.setText(object.getPhone());
		viewholder.content.setText(object.getContent());
		// A new listener on every bind, so a recycled row's button always points at the object now
		// shown in it.
		viewholder.btnModify.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				modifyInterface.modifyOnClick(object);
			}
		});
		return convertView;
	}

	private static class ViewHolder
	{
		private TextView name;
		private TextView phone;
		private TextView content;
		private Button btnModify;
	}
}
