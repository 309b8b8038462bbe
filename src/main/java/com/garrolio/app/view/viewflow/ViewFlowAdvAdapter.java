/*
 * Supplies one carousel page per Advertising, showing its name and an image loaded through
 * ImageManager2. The image URL is resolved through HttpConnectionContent and given a 480x480
 * suffix whose extension depends on the URL's ending. Recycled page views reuse the ViewHolder
 * kept in their tag. A tap on an image calls the single callback without a position, leaving the
 * owner to work out which advert was chosen.
 */
package com.garrolio.app.view.viewflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.Advertising;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewFlowAdvAdapter extends BaseAdapter {
	private List<Advertising> lists;
	private Context context;
	
	private selectViewFlowItemInterface selectFlowItemInterface;
	public ViewFlowAdvAdapter(Context context, List<Advertising> list) {
		this.context = context;
		this.lists = list;
	}
	
	/**
	 * Only swaps the list reference; notifyDataSetChanged() is not called here.
	 */
	public void setData(List<Advertising> list){
		this.lists = list;
	}
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Advertising at that position.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	 public View getView(final int position,  View convertView, ViewGroup parent) {
		final Advertising object = lists.get(position);
		// This holder is used only when a new view is inflated; a recycled view replaces it with
		// the holder stored in its tag.
		ViewHolder viewholder = new ViewHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.viewflow_topadv_item, null);
			convertView.setTag(viewholder);
			viewholder.title = (TextView) convertView.findViewById(R.id.tv_item_viewflow_topadv);
			viewholder.iconImageView = (ImageView) convertView.findViewById(R.id.img_item_viewflow_topadv);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.title.setText(object.getName());
		// Checks the last three characters of the resolved URL: "png" appends "_480x480.png", any
		// other ending appends "_480x480.jpg", so ".../a.png" becomes ".../a.png_480x480.png".
		if (HttpConnectionContent.getImageUrlString(object.getImgUrl()).substring(HttpConnectionContent.getImageUrlString(object.getImgUrl()).length()-3, HttpConnectionContent.getImageUrlString(object.getImgUrl()).length()).equals("png")) {
			ImageManager2.from(context).displayImage(viewholder.iconImageView, HttpConnectionContent.getImageUrlString(object.getImgUrl())+"_480x480.png", 0);
		}else {
			ImageManager2.from(context).displayImage(viewholder.iconImageView, HttpConnectionContent.getImageUrlString(object.getImgUrl())+"_480x480.jpg", 0);
		}

		viewholder.iconImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every page shares this one callback, and it is called without a null check.
				selectFlowItemInterface.selectViewFlowItemOnClick();
			}
		});
		return convertView;
	}
	
	private static class ViewHolder {
		private ImageView iconImageView;
		private TextView title;
	}
	
	/**
	 * 轮播控件---------判断传入的字符串是否是数字
	 * @param str
	 * @return
	 */
	public  boolean isNumeric(String str){  
	   // matches() must cover the whole string, so "123" returns true and "12a" returns false.
	   Pattern pattern = Pattern.compile("[0-9]*");  
	   Matcher isNum = pattern.matcher(str);  
	   if( !isNum.matches() ){  
	       return false;  
	   } 
	   return true;  
	}
	
	public void setInterface(selectViewFlowItemInterface selectInterface) {
		this.selectFlowItemInterface = selectInterface;
	}
	
	public interface selectViewFlowItemInterface{
		public void selectViewFlowItemOnClick();
	}
}
