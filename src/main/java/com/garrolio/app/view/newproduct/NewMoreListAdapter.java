/*
 * Shows NewMoreObject entries as list rows with an icon, a title and a price label. getView reuses
 * the ViewHolder kept in the view tag and picks the price text with a decimal-aware isNumeric. It
 * loads the icon by appending the object's image name to a fixed server image path. getItem
 * returns the position itself, not the object.
 */
package com.garrolio.app.view.newproduct;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewMoreListAdapter extends BaseAdapter{
	private Activity context;
	private List<NewMoreObject> lists;
	public NewMoreListAdapter(Activity context,List<NewMoreObject> lists){
		this.context=context;
		this.lists=lists;
	}
	public void setData(List<NewMoreObject> lists){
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
		final NewMoreObject object=lists.get(position);
		ViewHolder viewholder=new ViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.product_content_lv_item, null);
			// The holder is tagged before its fields are set; this works because the tag holds the
			// same object reference, which the next lines fill in.
			convertView.setTag(viewholder);
			
			viewholder.title=(TextView) convertView.findViewById(R.id.prodcut_content_lv_item_tv_title);
			viewholder.iconImageView=(ImageView) convertView.findViewById(R.id.prodcut_content_lv_item_img_icon);
			viewholder.price=(TextView) convertView.findViewById(R.id.prodcut_content_lv_item_tv_price);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// A price of digits with an optional fraction is shown as it is, with no currency sign,
		// unless it is exactly "0". So "0" shows 面议, "0.0" shows 0.0, and "abc" or "" shows 面议.
		if(isNumeric(object.getPrice())){
			if(object.getPrice().equals("")||object.getPrice().equals("0")){
				viewholder.price.setText("面议");
			}else{
				viewholder.price.setText(object.getPrice());
			}
		}else{
			viewholder.price.setText("面议");
		}
		
		viewholder.title.setText(object.getTopic());
		ADLog.e("imgPIC", "imgPic"+object.getImg());
		ImageManager2.from(context).displayImage(viewholder.iconImageView, "http://203.0.113.10:88/img/"
						+object.getImg(), 0);
		return convertView;
	}
	public boolean isNumeric(String str){  
        // Needs digits, then optionally a dot followed by more digits, so "12" and "12.50" pass
        // while "", ".5" and "12." fail.
        Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");  
        Matcher isNum = pattern.matcher(str);  
       if( !isNum.matches() ){  
           return false;   
       }   
       return true;   
    }
	static private class ViewHolder{
		private ImageView iconImageView;
		
		private TextView price;
		private TextView title;
		
	}
	
	
}
