/*
 * Binds products to grid cells with the product image, two further fixed images and the topic
 * text. setItemImage sizes each of the three image views to the column width passed in, keeping
 * each bundled bitmap's aspect ratio. setData replaces the list only, so notifyDataSetChanged must
 * follow, as CommonActivity does.
 */
package com.garrolio.app.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.garrolio.app.view.product.ProductObject;

import java.util.List;

public class CommonSecondAdapter extends BaseAdapter {
	private Context context;
	private List<ProductObject> lists;
	private int itemWidth;
	private int i;

	/**
	 * Keeps a cell's child views so they are looked up only when the cell is first inflated.
	 */
	class ViewHolder {
		ImageView two_image_first;
		ImageView two_image_second;
		ImageView two_image_third;
		TextView two_text;
	}

	public CommonSecondAdapter(Context context, List<ProductObject> lists,  int itemWidth) {
		this.context = context;
		this.lists = lists;
		this.itemWidth = itemWidth;
	}
	
	/**
	 * Leaves lists unset; setData must run before the grid calls getCount, which reads
	 * lists.size().
	 */
	public CommonSecondAdapter(Context context, int i, int itemWidth) {
		this.context = context;
		this.i = i;
		this.itemWidth = itemWidth;
	}


	public void setData(List<ProductObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View v = arg1;
		// Replaced by the tagged holder when arg1 is a recycled cell; the new holder is tagged
		// before its fields are set, which works because the tag keeps the same object.
		ViewHolder holder = new ViewHolder();
		ProductObject product = lists.get(arg0);
		if (arg1 == null) {
			v = LayoutInflater.from(context).inflate(R.layout.aaa_activity_common_two, arg2, false);
			v.setTag(holder);
			holder.two_image_first = (ImageView) v.findViewById(R.id.two_image_first);
			holder.two_image_second = (ImageView) v.findViewById(R.id.two_image_second);
			holder.two_image_third = (ImageView) v.findViewById(R.id.two_image_third);
			holder.two_text = (TextView) v.findViewById(R.id.two_text);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		ImageManager2.from(context).displayImage(holder.two_image_first, HttpConnectionContent.getImageUrlString(product.getImg()),0);
		// Each bundled bitmap is decoded on every getView call and fixes its view's size and
		// background; ImageManager2 is given the product image URL for the first view.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.two_image_first);
		setItemImage(holder.two_image_first, bitmap);
		Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.two_image_second);
		setItemImage(holder.two_image_second, bitmap2);
		Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.two_image_third);
		setItemImage(holder.two_image_third, bitmap3);
		holder.two_text.setText(product.getTopic());
		return v;
	}

	protected void setItemImage(ImageView iv, Bitmap bitmap) {
		ViewGroup.LayoutParams vlp = iv.getLayoutParams();
		
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		vlp.width = itemWidth;
		// Integer math scales height by the bitmap's ratio: a 100x150 bitmap at itemWidth 495
		// gives 150*495/100 = 742.
		vlp.height = (int) (bitmap.getHeight()*itemWidth/bitmap.getWidth());
		iv.setLayoutParams(vlp);
		iv.setBackgroundDrawable(bd);
	}
}
