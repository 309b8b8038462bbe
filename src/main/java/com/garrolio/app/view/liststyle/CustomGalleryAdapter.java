/*
 * Supplies the thumbnails for a Gallery. Each position returns an ImageView that loads the item's
 * image URL through ImageManager2, has a fixed size, and is hidden when it is the selected
 * position. setSelectItem records the selection and triggers a rebind, so the chosen thumbnail
 * drops out of the strip. Price text is bound on the inflated gallery_item layout, but only the
 * ImageView is handed back to the Gallery.
 */
package com.garrolio.app.view.liststyle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.UiUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<ListCommonObject> lists;
	/**
	 * Defaults to 0, so the first item's thumbnail is hidden until setSelectItem is called with
	 * another position.
	 */
	private int selectItem;

	public void setData(List<ListCommonObject> lists) {
		this.lists = lists;
	}

	public CustomGalleryAdapter(Context context, List<ListCommonObject> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so neither identifies
		// an item.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectItem(int selectItem) {
		// Skips notifyDataSetChanged when the selection is unchanged, avoiding a needless rebind
		// of every visible thumbnail.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_item, null);
			convertView.setTag(viewholder);
			viewholder.iv = (ImageView) convertView
					.findViewById(R.id.gridview_ivs);
			viewholder.tv = (TextView) convertView.findViewById(R.id.tv);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		if(!ADUtil.isNull(lists.get(position).getPrice())){
			viewholder.price = (TextView) convertView.findViewById(R.id.product_one_price);
			viewholder.price.setVisibility(View.VISIBLE);
			if(!isNumeric(lists.get(position).getPrice())){					
					viewholder.price.setText("面议");	

			}else{
				 // Only the exact string "0.0" maps to 面议 here; "0" is numeric and shows "¥0".
				 if(lists.get(position).getPrice().equals("0.0")){
					 viewholder.price.setText("面议");
				 }else{
					 viewholder.price.setText("\u00a5" + lists.get(position).getPrice());
				 }				
			}
		}

		viewholder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The selected thumbnail is hidden because CustomGalleryView shows that item large in its
		// ImageSwitcher.
		if (selectItem == position) {
			viewholder.iv.setVisibility(View.GONE);
		} else {
			viewholder.iv.setVisibility(View.VISIBLE);
		}
		ImageManager2.from(context).displayImage(viewholder.iv,HttpConnectionContent.getImageUrlString(lists.get(position).getImgUrl()), 0);
		// Gallery.LayoutParams are needed because the returned view becomes a direct child of the
		// Gallery; its size comes from UiUtil.px2dip applied to 400 and 520.
		viewholder.iv.setLayoutParams(new Gallery.LayoutParams(
				UiUtil.px2dip(context, 400), UiUtil.px2dip(context, 520)));
		viewholder.iv.setAdjustViewBounds(true);
		// The ImageView is returned instead of convertView, so the inflated title and price views
		// do not appear in the Gallery.
		return viewholder.iv;
	}
	/**
	 * Same whole-string digits-with-optional-fraction rule; str must not be null.
	 */
	public boolean isNumeric(String str){
		   Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?"); 
		   Matcher isNum = pattern.matcher(str);
		   return isNum.matches();
		}

	private class ImageFactory implements ViewSwitcher.ViewFactory {
		private Context context;

		public ImageFactory(Context context) {
			this.context = context;
		}

		@Override
		public View makeView() {
			ImageView Siv = new ImageView(context);
			Siv.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			return Siv;

		}

	}

	class ViewHolder {
		private ImageView iv;
		private TextView tv;
		private TextView price;
	}

}
