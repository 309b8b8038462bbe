/*
 * Feeds a grid of home-menu cells, one per MenuObject, each with a title and an icon. getView
 * inflates one of two cell layouts chosen by ProjectConfig.BK_APP_STYLE. It applies the title
 * colour and visibility from ConfigSharedPreferences only when a cell is first inflated, then
 * sizes the icon from SCREEN_WIDTH according to the style. Three pager values get bundled
 * drawables; every other item loads its picture URL through ImageManager2. setData only swaps the
 * list, so the caller has to call notifyDataSetChanged to redraw.
 */
package com.garrolio.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;

public class TabMenuAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Must be non-null: getCount and getView use it directly.
     */
    private List<MenuObject> lists;
    
    public TabMenuAdapter(Activity context, List<MenuObject> lists){
        this.context = context;
        this.lists = lists;
    }

    public void setData(List<MenuObject> lists){
    	this.lists = lists;
    }
   
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the MenuObject at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(int position, View view, ViewGroup parent) {
        // This fresh holder is used only when a cell is inflated; a recycled view replaces it with
        // the holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        MenuObject menuObject = lists.get(position);
        ConfigSharedPreferences configSharedPreferences = new ConfigSharedPreferences(
				context);
        
        if (view == null) {
        	// Styles 1, 3 and 4 share the v1 cell layout; any other style uses gv_home_menu_item.
        	if (ProjectConfig.BK_APP_STYLE == 1 || ProjectConfig.BK_APP_STYLE == 3|| ProjectConfig.BK_APP_STYLE == 4) {
        		view = LayoutInflater.from(context).inflate(R.layout.gv_home_menu_v1_item, null);
			}else {
                view = LayoutInflater.from(context).inflate(R.layout.gv_home_menu_item, null);
			}
            view.setTag(holder);
            holder.userName = (TextView) view.findViewById(R.id.tv_home_menu_itme_title);
            // Colour and visibility are applied only at inflation, so recycled cells keep what
            // they got then. Color.parseColor throws IllegalArgumentException on a string it
            // cannot parse.
            if (!ADUtil.isNull(configSharedPreferences.getMidColor())) {
				holder.userName.setTextColor(Color.parseColor(configSharedPreferences.getMidColor()));
			}
            // The title is hidden only when a mid status is present and differs from "1"; a null
            // or empty status leaves it visible.
            if (!ADUtil.isNull(configSharedPreferences.getMidStatus())&&!configSharedPreferences.getMidStatus().equals("1")) {
            	holder.userName.setVisibility(View.GONE);
			}
            holder.iconImageView = (ImageView) view.findViewById(R.id.img_home_item_img);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        
		// Both start as a square a third of the screen wide, e.g. 240×240 on a 720 px screen; only
		// style 4 uses layoutParams2. Styles other than 1, 3 and 4 leave the icon's layout params
		// untouched.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ProjectConfig.SCREEN_WIDTH/3,ProjectConfig.SCREEN_WIDTH/3);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ProjectConfig.SCREEN_WIDTH/3,ProjectConfig.SCREEN_WIDTH/3);
		if (ProjectConfig.BK_APP_STYLE == 1) {			
			// Style 1 repeats in groups of five: positions 2, 3, 7, 8 and so on get a wide 360×180
			// icon on a 720 px screen, and all others a 180×180 square.
			if (position%5==2||position%5==3) {
				layoutParams.width=ProjectConfig.SCREEN_WIDTH/2;
				layoutParams.height=ProjectConfig.SCREEN_WIDTH/4;
				holder.iconImageView.setLayoutParams(layoutParams);
			}else {
				layoutParams.width=ProjectConfig.SCREEN_WIDTH/4;
				layoutParams.height=ProjectConfig.SCREEN_WIDTH/4;
				holder.iconImageView.setLayoutParams(layoutParams);
				
			}
		}else if (ProjectConfig.BK_APP_STYLE == 3) {
			layoutParams.width=ProjectConfig.SCREEN_WIDTH/2;
			layoutParams.height=ProjectConfig.SCREEN_WIDTH/3;
			holder.iconImageView.setLayoutParams(layoutParams);
			textParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textParams.leftMargin = ProjectConfig.SCREEN_WIDTH/4;
			holder.userName.setLayoutParams(textParams);
		}else if (ProjectConfig.BK_APP_STYLE == 4) {
			layoutParams2.width=ProjectConfig.SCREEN_WIDTH;
			layoutParams2.height=ProjectConfig.SCREEN_WIDTH/3;
			holder.iconImageView.setLayoutParams(layoutParams2);
			textParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textParams.leftMargin = ProjectConfig.SCREEN_WIDTH/2;
			holder.userName.setLayoutParams(textParams);
		}	

        // getPager must be non-null. The title is set in every branch; only the icon source
        // differs.
        if(menuObject.getPager().equals("1697")){
        	holder.userName.setText(menuObject.getTitle());
        	holder.iconImageView.setImageResource(R.drawable.anfang_minyong);
        }else if(menuObject.getPager().equals("581")){
        	holder.userName.setText(menuObject.getTitle());
        	holder.iconImageView.setImageResource(R.drawable.anfang_qiche);
        }
        else if(menuObject.getPager().equals("1734")){
        	holder.userName.setText(menuObject.getTitle());
        	holder.iconImageView.setImageResource(R.drawable.anfang_gongyong);
        }
        else{
        holder.userName.setText(menuObject.getTitle());
        
        ImageManager2.from(context).displayImage(holder.iconImageView, menuObject.getPicUrl(), 0);

        }
        return view;
    }

    private static class ViewHolder {
        private ImageView iconImageView;
        private TextView userName;

    }

}
