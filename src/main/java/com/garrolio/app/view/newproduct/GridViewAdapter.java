/*
 * Binds a list of string maps to a grid of product cells, each showing a 120x120 thumbnail, a
 * topic and a price. The list is held by reference, so `getCount`, `getItem` and `getView` read
 * whatever it holds at call time. `getView` recycles cells through a `ViewHolder` tag, picks the
 * thumbnail URL from the image name, and formats the price after checking it with `isNumeric`.
 * `setMallItemImage` sizes an image to a quarter-width cell using `dip2px`.
 */
package com.garrolio.app.view.newproduct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GridViewAdapter extends BaseAdapter {
	 private Context mContext;
	 private int screenWidthPX;
	 private ArrayList<HashMap<String, String>> gridList;
	 
	  public GridViewAdapter(Context context, ArrayList<HashMap<String, String>> gridList) {
	        this.mContext = context;
	        this.gridList = gridList;   
	    }
	  
	  public void setData(Context context, ArrayList<HashMap<String, String>> gridList, int screenWidthPX) {
		        this.mContext = context;
		        this.gridList = gridList;
		    }	

	    @Override
	    public int getCount() {
	        return gridList.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return gridList.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Caches a cell's child views so `findViewById` runs only when a cell is first inflated.
	     */
	    public static class ViewHolder {
	        ImageView giv;
	        TextView topic;
	        TextView price;
	    }

	    @Override
	    public View getView(int position, View itemView, ViewGroup parent) {
	        ViewHolder viewHolder = null;
	        // Background alpha is set only on fresh cells because recycled cells keep it; 50 out
	        // of 255 makes the label backgrounds mostly see-through.
	        if (itemView == null) {
	            viewHolder = new ViewHolder();
	            itemView = LayoutInflater.from(mContext).inflate(R.layout.aaa_gridview_item, null , false);
	            viewHolder.giv = (ImageView) itemView.findViewById(R.id.gridview_iv);
	            viewHolder.price = (TextView) itemView.findViewById(R.id.price);
	            viewHolder.topic = (TextView) itemView.findViewById(R.id.topic);
	            viewHolder.topic.getBackground().setAlpha(50);
	            
	            viewHolder.price.getBackground().setAlpha(50);
	            itemView.setTag(viewHolder);
	        } else {
	            viewHolder = (ViewHolder) itemView.getTag();
	        }
	        
        	// The "img" suffix picks the thumbnail variant: "a.png" requests the resolved URL plus
        	// "_120x120.png", and any other name gets "_120x120.jpg".
        	if(gridList.get(position).get("img").endsWith("png")){
        		ImageManager2.from(mContext).displayImage(viewHolder.giv, HttpConnectionContent.getImageUrlString(gridList.get(position).get("img"))
    	            	+ "_120x120.png", 0);
        	}else{
        		ImageManager2.from(mContext).displayImage(viewHolder.giv, HttpConnectionContent.getImageUrlString(gridList.get(position).get("img"))
    	            	+ "_120x120.jpg", 0);	
        	}	
        	
	         viewHolder.topic.setText(gridList.get(position).get("topic"));
	         // "12.5" shows "¥12.5", while "0", "0.0" and non-numeric text such as "-3" show the
	         // fixed label. "0.00" is numeric but matches neither zero form, so it shows "¥0.00".
	         if(isNumeric(gridList.get(position).get("price"))){
	        	 if(gridList.get(position).get("price").equals("0.0")||gridList.get(position).get("price").equals("0")){
	        		 viewHolder.price.setText("面议");
	        	 }else{
	        		 viewHolder.price.setText("\u00a5" + gridList.get(position).get("price"));   
	        	 }	 	        	 
				}else{
					viewHolder.price.setText("面议");
				}	
	        
	        
	        
	        return itemView;
	    }
	    
	    public boolean isNumeric(String str){  
	        // Requires the whole string to be digits with an optional dot-and-digits fraction, so
	        // "3." and ".5" fail.
	        Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");  
	        Matcher isNum = pattern.matcher(str);  
	       if( !isNum.matches() ){  
	           return false;   
	       }   
	       return true;   
	    } 
		
		protected void setMallItemImage(ImageView imageView, Bitmap bitmap, int screenWidth) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			int w = dip2px(mContext,10);
			// Example: a 1080 px screen at density 3 gives w=30, so (1080-30-15)/4 = 258 px wide
			// and 258/1.3 gives 198 px high.
			int itemWidth = (screenWidth - w - 15)/4;
			
			
			lp.width = itemWidth;
			lp.height = (int) (itemWidth/1.3);
			System.out.println("width="+lp.width);
			System.out.println("height="+lp.height);
			imageView.setLayoutParams(lp);
			imageView.setBackgroundDrawable(bd);
		}
		
		public static int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to nearest, e.g. 10 dp at density 1.5 gives
			// 15.5, which becomes 15.
			return (int) (dpValue * scale + 0.5f);
		}

}
