/*
 * Binds a list of ProductObject to list rows showing title, price and a thumbnail. getView
 * recycles row views, keeping the looked-up child views in a ViewHolder stored as the view tag,
 * and picks a 120x120 image variant from the image URL's ending.
 */
package com.garrolio.app.view.product;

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
import com.garrolio.app.view.util.ADLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductListAdapter extends BaseAdapter {

	private Activity context;
	private List<ProductObject> lists;

	public ProductListAdapter(Activity context,List<ProductObject> lists){
		this.context=context;
		this.lists=lists;
	}

	/**
	 * Only swaps the list reference; the list view redraws after notifyDataSetChanged is called on
	 * the adapter.
	 */
	public void setData(List<ProductObject> lists){
		this.lists=lists;
	}

	@Override
	public int getCount() {
		return lists.size();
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
		View view = convertView;
		ProductObject object = lists.get(position);
		ViewHolder viewholder = new ViewHolder(); 

		// A new row stores its holder as the tag before filling it; a recycled row reads the
		// holder back from its tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.product_content_lv_item, null);
			view.setTag(viewholder); 

			viewholder.title = (TextView) view.findViewById(R.id.prodcut_content_lv_item_tv_title);
			viewholder.iconImageView = (ImageView) view.findViewById(R.id.prodcut_content_lv_item_img_icon);
			viewholder.price = (TextView) view.findViewById(R.id.prodcut_content_lv_item_tv_price);
		}else {
			viewholder = (ViewHolder) convertView.getTag();  
		}
		// Prices like "12" or "12.50" are shown as given, without a currency sign; "0.0" and
		// non-numeric text show 面议, while "0" still shows "0".
		if (isNumeric(object.getPrice()) && !object.getPrice().equals("0.0")) {
			viewholder.price.setText(object.getPrice()+"");
		} else {
			viewholder.price.setText("面议");
		}

		viewholder.title.setText(object.getTopic());

		ADLog.e("imgPIC", "imgPic"+object.getImg());
		// The last three characters of the image URL decide the suffix, e.g. ".../a.png" loads
		// ".../a.png_120x120.png" and ".../a.jpeg" loads ".../a.jpeg_120x120.jpg"; a URL shorter
		// than three characters makes substring throw.
		if(HttpConnectionContent.getImageUrlString(object.getImg()).substring(HttpConnectionContent.getImageUrlString(object.getImg()).length()-3, HttpConnectionContent.getImageUrlString(object.getImg()).length()).equals("png")){
			ImageManager2.from(context).displayImage(viewholder.iconImageView,HttpConnectionContent.getImageUrlString(object.getImg())+"_120x120.png",0);
		}else {
			ImageManager2.from(context).displayImage(viewholder.iconImageView,HttpConnectionContent.getImageUrlString(object.getImg())+"_120x120.jpg",0);
		}

		return view;
	}
	private static class ViewHolder { 		
		private TextView title;
		private ImageView iconImageView;
		private TextView price;
	}
	public boolean isNumeric(String str) {
		// Accepts digits with an optional dot and fractional part, e.g. "12" and "12.50", but not
		// "12." or ".5".
		Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
