/*
 * Turns a list of SupplyObj entries into list rows, each showing a topic, the first content text,
 * a price label and a thumbnail. A row layout is inflated only when no recycled view is given, and
 * its child views are cached in a holder kept as the view's tag. setData only swaps the list
 * reference that getCount and getView read.
 */
package com.garrolio.app.view.supply;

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

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SupplyAdapter extends BaseAdapter {  
    private List<SupplyObj> list;  
    private Context mContext;  
    public SupplyAdapter(Context context,List<SupplyObj> list) {  
        this.mContext = context;  
        this.list = list;  
    }  
    public void setData(List<SupplyObj> lists){
    	this.list=lists;
    }
    @Override  
    public int getCount() {  
        return list.size();  
    }  

    @Override  
    public Object getItem(int arg0) {  
        return arg0;  
    }  

    @Override  
    public long getItemId(int arg0) {  
        return arg0;  
    }  

    @Override  
    public View getView(int arg0, View convertView, ViewGroup arg2) {  
        View view = convertView;
        SupplyObj object = list.get(arg0);  
        // A new holder is built on every call, but it is only used for a freshly inflated row; a
        // recycled row replaces it with the holder from its tag.
        ViewHolder viewholder = new ViewHolder();  
        if(convertView == null) {  
            view = LayoutInflater.from(mContext).inflate(R.layout.supply_list_itme, null);  
            view.setTag(viewholder);
            viewholder.title = (TextView)view.findViewById(R.id.custom_content_lv_item_tv_title);  
            viewholder.iconImageView = (ImageView)view.findViewById(R.id.custom_content_lv_item_img_icon);  
            viewholder.subTitle = (TextView)view.findViewById(R.id.custom_content_lv_item_tv_subtitle);  
            viewholder.price = (TextView)view.findViewById(R.id.prodcut_price);  
            viewholder.price.setVisibility(View.VISIBLE);
        }else {  
            viewholder = (ViewHolder) convertView.getTag();  
        }  
        viewholder.title.setText(object.getTopic());  
        viewholder.subTitle.setText(object.getContent1());  
        // Non-numeric prices and the exact strings "0" and "0.0" show 面议. "12.5" shows "¥12.5",
        // and "0.00" passes the check but matches neither string, so it shows "¥0.00".
        if(isNumeric(object.getPrice())){
        	if(object.getPrice().equals("0.0")||object.getPrice().equals("0")){
        		viewholder.price.setText("面议");
        	}else{
        		viewholder.price.setText("¥"+object.getPrice());
        	}
        }else{
        	viewholder.price.setText("面议");
        }
        
         
        // The last three characters of the resolved image URL pick the thumbnail suffix. A URL
        // ending in "png" loads the _120x120.png variant under BASE_URL plus img/, and any other
        // URL loads the _120x120.jpg one.
        if(HttpConnectionContent.getImageUrlString(object.getImg()).substring(HttpConnectionContent.getImageUrlString(object.getImg()).length() - 3, HttpConnectionContent.getImageUrlString(object.getImg()).length()).equals("png"))
        {
        	ImageManager2.from(mContext).displayImage(viewholder.iconImageView,
   				 HttpConnectionContent.getImageUrlString(HttpConnectionContent.BASE_URL+"img/"+object.getImg())+"_120x120.png", 0);	
        }
       else 
       {
    	      ImageManager2.from(mContext).displayImage(viewholder.iconImageView,
   				 HttpConnectionContent.getImageUrlString(HttpConnectionContent.BASE_URL+"img/"+object.getImg())+"_120x120.jpg", 0);	           
	    }
     
        return view;  
    }  
    public boolean isNumeric(String str){ 
	   // Must match the whole string, so "12" and "3.50" pass while "-5", ".5" and "12." fail.
	   Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?"); 
	   Matcher isNum = pattern.matcher(str);
	   if(!isNum.matches() ){
	       return false; 
	   } 
	   return true; 
	}  
    private static class ViewHolder {  
        private TextView title;  
        private TextView subTitle;  
        private TextView price;  
        private ImageView iconImageView;  
    }  
}
