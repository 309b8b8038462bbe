/*
 * Binds a list of ListCommonObject items to list rows, using one of three row layouts chosen by
 * the style code given at construction. getView inflates the matching layout only when no recycled
 * row is passed in, and keeps the row's views in a ViewHolder stored as the row's tag. It then
 * fills the row in three passes, each switched on the same style: price, then text, then image.
 * isNumeric decides whether a price is shown as "¥" plus the amount or as 面议, and images are
 * loaded through ImageManager2 from URLs built by HttpConnectionContent.
 */
package com.garrolio.app.view.liststyle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义样式列表的适配器
 */
public class CustomStyleListAdapter extends BaseAdapter {

	private List<ListCommonObject> lists;
	private Activity context;
	/**
	 * 1, 2 and 3 each select their own row layout, view ids and binding rules in getView.
	 */
	private int menuType;// 样式的标志
	private int screenWidth;// 屏幕宽度

	public CustomStyleListAdapter(Activity context, List<ListCommonObject> lists, int aType) {
		this.context = context;
		this.lists = lists;
		this.menuType = aType;
		WindowManager wm = context.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Replaces the backing list without notifying the list view, so the change shows only when the
	 * list view next queries the adapter.
	 */
	public void setData(List<ListCommonObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Boolean ABC = false;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListCommonObject object = lists.get(position);
		ViewHolder viewholder = new ViewHolder();

		if (convertView == null) {
			switch (menuType) {
			
			case 1:
				view = LayoutInflater.from(context).inflate(R.layout.custom_content_lv_item, null);
				// The tag holds a reference to the holder, so the view lookups assigned just below
				// are still visible through getTag when the row is recycled.
				view.setTag(viewholder);
				viewholder.title = (TextView) view.findViewById(R.id.custom_content_lv_item_tv_title);
				viewholder.iconImageView = (ImageView) view.findViewById(R.id.custom_content_lv_item_img_icon);
				viewholder.subTitle = (TextView) view.findViewById(R.id.custom_content_lv_item_tv_subtitle);
				break;
			case 2: 
				view = LayoutInflater.from(context).inflate(R.layout.custom_content_lv_item_b, null);
				view.setTag(viewholder);
				viewholder.title = (TextView) view.findViewById(R.id.customb_content_lv_item_tv_title);
				viewholder.iconImageView = (ImageView) view.findViewById(R.id.customb_content_lv_item_img_icon);
				viewholder.subTitle = (TextView) view.findViewById(R.id.customb_content_lv_item_tv_subtitle);
				break;
			case 3:
				view = LayoutInflater.from(context).inflate(R.layout.custom_content_lv_item_c, null);
				view.setTag(viewholder);
				viewholder.title = (TextView) view.findViewById(R.id.customc_content_lv_item_tv_title);
				viewholder.iconImageView = (ImageView) view.findViewById(R.id.customc_content_lv_item_img_icon);
				viewholder.subTitle = (TextView) view.findViewById(R.id.customc_content_lv_item_tv_subtitle);
				break;
			}
		} else {
			// A recycled row already has its views looked up, so the holder is taken from the tag
			// instead.
			viewholder = (ViewHolder) convertView.getTag();
		}
		switch (menuType) {
		
		case 1:
			// The price view is hidden first so that a recycled row whose item has no price does
			// not keep showing the previous item's price.
			view.findViewById(R.id.prodcut_price).setVisibility(View.GONE);
			if (!ADUtil.isNull(object.getPrice())) {
				viewholder.price = (TextView) view.findViewById(R.id.prodcut_price);
				viewholder.price.setVisibility(View.VISIBLE);
				
				// For example, "0" or "0.0" shows 面议, "12.5" shows "¥12.5", and a non-numeric
				// value such as "abc" also shows 面议.
				if (isNumeric(object.getPrice())) {
					if (object.getPrice().equals("0.0") || object.getPrice().equals("0")) {
						viewholder.price.setText("面议");
					}
					else viewholder.price.setText("¥"+object.getPrice());
				} else {
					viewholder.price.setText("面议");
				}
			}
			break;
		case 2: 
			// Same price rule as style 1, but using style 2's price view id.
			view.findViewById(R.id.prodcut_b_price).setVisibility(View.GONE);
			if (!ADUtil.isNull(object.getPrice())) {
				viewholder.price = (TextView) view.findViewById(R.id.prodcut_b_price);
				viewholder.price.setVisibility(View.VISIBLE);
				
				if (isNumeric(object.getPrice())) {
					if (object.getPrice().equals("0.0") || object.getPrice().equals("0")) {
						viewholder.price.setText("面议");
					}
					else viewholder.price.setText("¥"+object.getPrice());
				} else {
					viewholder.price.setText("面议");
				}
			}
			break;
		case 3:
			// Same price rule as style 1, but using style 3's price view id.
			view.findViewById(R.id.prodcut_c_price).setVisibility(View.GONE);
			if (!ADUtil.isNull(object.getPrice())) {
				viewholder.price = (TextView) view.findViewById(R.id.prodcut_c_price);
				viewholder.price.setVisibility(View.VISIBLE);
				
				if (isNumeric(object.getPrice())) {
					if (object.getPrice().equals("0.0") || object.getPrice().equals("0")) {
						viewholder.price.setText("面议");
					}
				else viewholder.price.setText("¥"+object.getPrice());
				} else {
					viewholder.price.setText("面议");
				}
			}
			break;
		}
		
		switch (menuType) {
		
		case 1:
			if (!ADUtil.isNull(object.getTitle())) {
				viewholder.title.setText(object.getTitle());
			} 
			if (!ADUtil.isNull(object.getSubTitle())) {
				viewholder.subTitle.setText(object.getSubTitle());
			} 
			break;
		// Style 2 sets neither title nor subtitle, so its layout keeps whatever text it already
		// holds.
		case 2: 
			break;
		case 3:
			if (!ADUtil.isNull(object.getTitle())) {
				viewholder.title.setText(object.getTitle());
			}
			break;
		}
		
		switch (menuType) { 
		
		case 1:
			// The last three characters of the full image URL choose the thumbnail suffix: for
			// example, ".../a.png" becomes ".../a.png_120x120.png", while ".../a.jpg" becomes
			// ".../a.jpg_120x120.jpg".
			if (HttpConnectionContent.getImageUrlString(object.getImgUrl()).substring(HttpConnectionContent.getImageUrlString(object.getImgUrl()).length() - 3, HttpConnectionContent.getImageUrlString(object.getImgUrl()).length()).equals("png")) {
			ImageManager2.from(context).displayImage(viewholder.iconImageView, new StringBuilder(HttpConnectionContent.getImageUrlString(object.getImgUrl())).append("_120x120.png").toString(), 0);
			} else {
			ImageManager2.from(context).displayImage(viewholder.iconImageView, new StringBuilder(HttpConnectionContent.getImageUrlString(object.getImgUrl())).append("_120x120.jpg").toString(), 0);
			}
			break; 
		case 2: 
		// Styles 2 and 3 load the full URL with no thumbnail suffix.
		case 3:
			ImageManager2.from(context).displayImage(viewholder.iconImageView, HttpConnectionContent.getImageUrlString(object.getImgUrl()), 0);
			break;
		}

		return view;
	}
	
	public boolean isNumeric(String str){   
		   // Accepts one or more digits, optionally followed by a dot and more digits, and
		   // matches() requires the whole string to fit. So "12" and "12.50" pass, while "12.",
		   // ".5", "-3" and "" fail.
		   Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");   
		   Matcher isNum = pattern.matcher(str);   
		   if(isNum.matches())   
		   {  
		    return true;   
		   } else {  
		    return false;   
		   }   
		}

	/**
	 * Caches a row's view lookups. The price view is assigned during binding, not at inflation.
	 */
	private static class ViewHolder {
		private TextView title;
		private TextView price;
		private TextView subTitle;
		private ImageView iconImageView;
	}
}
