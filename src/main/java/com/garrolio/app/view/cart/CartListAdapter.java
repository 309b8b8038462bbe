/*
 * List adapter that shows one cart row per ProductObject with title, price, quantity and image,
 * and forwards taps on a row's modify button to a listener the owner sets. Rows are recycled
 * through a ViewHolder kept in the view's tag. Prices are shown with a currency sign or as
 * negotiable text.
 */
package com.garrolio.app.view.cart;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CartListAdapter extends BaseAdapter {
	private Activity context;
	private List<ProductObject> lists;

	/**
	 * Must be set before any modify button is tapped, since the click handler calls it without a
	 * null check.
	 */
	protected modifyNumOnClickInterface modifyInterface;

	public CartListAdapter(Activity context, List<ProductObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	public List<ProductObject> getData() {

		return lists;
	}

	public void setModifyOnClick(modifyNumOnClickInterface modifyInterface) {
		this.modifyInterface = modifyInterface;
	}

	public void setData(List<ProductObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the product; callers reach products through getData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ProductObject object = lists.get(position);
		// A new ViewHolder is made on every call but kept only for a freshly inflated view; a
		// recycled view brings back the holder stored in its tag.
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cart_list_item, null);
			convertView.setTag(viewholder);
			viewholder.title = (TextView) convertView.findViewById(R.id.tv_cart_list_item_title);
			viewholder.iconImageView = (ImageView) convertView.findViewById(R.id.cart_list_item_img_info);
			viewholder.price = (TextView) convertView.findViewById(R.id.tv_cart_list_item_price);
			viewholder.number = (TextView) convertView.findViewById(R.id.tv_cart_list_item_number);
			viewholder.modifyNum = (Button) convertView.findViewById(R.id.btn_cart_list_item_modifyNum);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title.setText(object.getTopic());

		viewholder.title.setText(object.getTopic());

		// A price that ADUtil.isNull flags leaves the price text as it was. Numeric prices show
		// with ¥ except exactly "0.0", and that case and non-numeric prices show 面议. Example:
		// "12.5" gives ¥12.5, "0.0" and "abc" give 面议, while "0" passes and gives ¥0.
		if (!ADUtil.isNull(object.getPrice())) {
			if (isNumeric(object.getPrice())) {
				if (object.getPrice().equals("0.0")) {
					viewholder.price.setText("面议");
				} else {
					viewholder.price.setText("¥" + object.getPrice());
				}
			} else {
				viewholder.price.setText("面议");
			}
		}

		ImageManager2.from(context).displayImage(viewholder.iconImageView,
				HttpConnectionContent.getImageUrlString(object.getImg()), 0);

		viewholder.number.setText(object.getProNum());

		// Each bind replaces the listener, so a recycled view reports the product it now shows.
		viewholder.modifyNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyInterface.modifyNumOnClick(object);
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		private TextView title;
		private ImageView iconImageView;
		private TextView price;
		private TextView number;
		private Button modifyNum;
	}

	/**
	 * Accepts one or more digits with an optional fraction after a dot: "3" and "3.25" pass, while
	 * "-3", "3." and ".5" fail.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	public interface modifyNumOnClickInterface {
		void modifyNumOnClick(ProductObject object);
	}
}
