/*
 * Shows menu entries as grid cells with an image and an optional title, recycling each cell
 * through a ViewHolder stored in the view tag. Each getView reads ConfigSharedPreferences for the
 * title color and visibility, so a changed setting shows on the next bind. It also loads a 120x120
 * image variant chosen by the extension of the picture URL. isNumeric, setMallItemImage and dip2px
 * repeat the helpers of GridViewAdapter.
 */
package com.garrolio.app.view.newproduct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int screenWidthPX;
	private List<MenuObject> gridList;

	public MenuGridViewAdapter(Context context, List<MenuObject> menuobjects,
			int screenWidthPX) {
		this.mContext = context;
		this.screenWidthPX = screenWidthPX;
		this.gridList = menuobjects;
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

	public static class ViewHolder {
		ImageView giv;
		TextView topic;
		TextView price;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// Created on every bind, so the color and status are read again for each cell.
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(mContext);
		ViewHolder viewHolder = null;
		if (itemView == null) {
			viewHolder = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.menu_list_item, null, false);
			viewHolder.giv = (ImageView) itemView.findViewById(R.id.iv);
			viewHolder.topic = (TextView) itemView
					.findViewById(R.id.list_topics);
			viewHolder.topic.getBackground().setAlpha(50);
			// Hidden at inflation; the status check below sets the final visibility on every bind,
			// so a recycled cell takes the current setting.
			viewHolder.topic.setVisibility(View.GONE);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}

		viewHolder.topic.setText(gridList.get(position).getTitle());
		
		// Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names, and throws
		// IllegalArgumentException for any other string.
		if(!ADUtil.isNull(cSP.getMidColor()))
		{
			viewHolder.topic.setTextColor(Color
					.parseColor(cSP.getMidColor()));
		}
		// The title shows when the status is "1" or when ADUtil.isNull reports it absent; any
		// other value, such as "0", hides it.
		if ((!ADUtil.isNull(cSP.getMidStatus()) && cSP.getMidStatus()
				.equals("1"))
				|| ADUtil.isNull(cSP.getMidStatus()) ) {
			viewHolder.topic.setVisibility(View.VISIBLE);
		} else {
			viewHolder.topic.setVisibility(View.GONE);
		}
		
		
		
		// A picture URL ending in "png" gets "_120x120.png" appended after getImageUrlString, and
		// any other URL gets "_120x120.jpg".
		if (gridList
				.get(position)
				.getPicUrl()
				.endsWith("png")) {
			ImageManager2.from(mContext).displayImage(
					viewHolder.giv,
					HttpConnectionContent.getImageUrlString(gridList.get(
							position).getPicUrl())
							+ "_120x120.png", 0);
		} else {
			ImageManager2.from(mContext).displayImage(
					viewHolder.giv,
					HttpConnectionContent.getImageUrlString(gridList.get(
							position).getPicUrl())
							+ "_120x120.jpg", 0);
		}

		return itemView;
	}

	/**
	 * True for "" and for digit-only strings such as "42", false for "4.2".
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Width is a quarter of the screen after a 10 dp margin and 15 px, and height is width / 1.3.
	 */
	protected void setMallItemImage(ImageView imageView, Bitmap bitmap,
			int screenWidth) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		int w = dip2px(mContext, 10);
		int itemWidth = (screenWidth - w - 15) / 4;

		lp.width = itemWidth;
		lp.height = (int) (itemWidth / 1.3);
		System.out.println("width=" + lp.width);
		System.out.println("height=" + lp.height);
		imageView.setLayoutParams(lp);
		imageView.setBackgroundDrawable(bd);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
