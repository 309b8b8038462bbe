/*
 * Binds each ListCommonObject to a grid cell inflated from aaa_activity_common_one. Each cell
 * holds a title, an optional price label, a remote image loaded through ImageManager2 and a second
 * bottom image. getView reuses cells through a ViewHolder kept in the view tag. It then sizes both
 * image views to itemWidth, using the aspect ratios of two bundled drawables that setItemImage
 * reads. lists must be supplied through the first constructor or setData before the adapter is
 * attached, because getCount and getView read it directly.
 */
package com.garrolio.app.view.liststyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADUtil;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonFirstAdapter extends BaseAdapter {
	private Context context;
	private List<ListCommonObject> lists;
	/**
	 * Target width in pixels for both image views; their heights follow from each drawable's
	 * aspect ratio.
	 */
	private int itemWidth;
	private int i;

	public CommonFirstAdapter(Context context, List<ListCommonObject> lists, int itemWidth) {
		this.context = context;
		this.lists = lists;
		this.itemWidth=itemWidth;	
	}

	public CommonFirstAdapter(Context context,int i,int itemWidth){
		this.context=context;
		this.i=i;
		this.itemWidth=itemWidth;
	}
	public void setData(List<ListCommonObject> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ListCommonObject, so callers index lists to reach
		// the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListCommonObject object = lists.get(position);
		// A fresh holder is filled only when a new cell is inflated; for a recycled cell it is
		// replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.aaa_activity_common_one, parent,
					false);
			// The tag is set before the fields are filled, which works because the tag holds this
			// same holder object.
			convertView.setTag(holder);
			holder.one_image_first = (ImageView) convertView
					.findViewById(R.id.one_image_first);
			holder.one_image_second = (ImageView) convertView
					.findViewById(R.id.one_image_second);
			holder.one_text = (TextView) convertView
					.findViewById(R.id.one_text);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The price view is looked up on every bind because holder.price is only assigned here,
		// and it is hidden when the price is empty so a recycled cell shows no stale price.
		if(!ADUtil.isNull(object.getPrice())){
			holder.price = (TextView) convertView.findViewById(R.id.product_one_price);
			holder.price.setVisibility(View.VISIBLE);
			// Trace: "call" is not numeric and shows 面议; "0" or "0.0" also shows 面议; "12.5" shows
			// "¥12.5".
			if(!isNumeric(object.getPrice())){
				holder.price.setText("面议");
			}else{
		     if(object.getPrice().equals("0.0")||object.getPrice().equals("0")){
				holder.price.setText("面议");
		       }else{
				holder.price.setText("\u00a5" + object.getPrice());
		       }
			}
		}else{
			convertView.findViewById(R.id.product_one_price).setVisibility(View.GONE);
		}
		
			// The suffix follows the URL ending: "a/b.png" becomes getImageUrlString(...) +
			// "_160x160.png", and any other ending gets "_160x160.jpg".
			if (object.getImgUrl().endsWith("png")) {
				ImageManager2.from(context).displayImage(holder.one_image_first,
						HttpConnectionContent.getImageUrlString(object.getImgUrl()) + "_160x160.png", 0);
			} else {
				ImageManager2.from(context).displayImage(holder.one_image_first,
						HttpConnectionContent.getImageUrlString(object.getImgUrl()) + "_160x160.jpg", 0);
			}

		// This drawable is decoded only for its proportions; inSampleSize 10 shrinks each side
		// about tenfold to save memory while keeping the ratio roughly intact.
		InputStream is1 = context.getResources().openRawResource(
				R.drawable.one_gridtop);
		Options opt = new Options();
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = 10;
		Bitmap b = null;
		b = BitmapFactory.decodeStream(is1, null, opt);
		// setItemImage changes only the layout size of the remote image view, not the picture it
		// displays.
		setItemImage(holder.one_image_first, b);
		InputStream is = context.getResources().openRawResource(
				R.drawable.one_gridbottom_second);
		Options opt2 = new Options();
		opt2.inJustDecodeBounds = false;
		opt2.inSampleSize = 10;
		Bitmap b2 = null;
		b2 = BitmapFactory.decodeStream(is, null, opt2);
		setItemImage(holder.one_image_second, b2);
		holder.one_text.setText(object.getTitle());
		return convertView;
	}

	// Sizes the view to the item width, keeping the bitmap's aspect ratio
	protected void setItemImage(ImageView img, Bitmap b) {
		LayoutParams params = img.getLayoutParams();
		params.width = itemWidth;
		// Multiplying before dividing keeps integer precision: itemWidth 300 with a 40x30 bitmap
		// gives 300*30/40 = 225.
		params.height = itemWidth
				* ((int) b.getHeight()) / ((int) b.getWidth());
		img.setLayoutParams(params);
		// The bitmap is used only for its size, so it is freed at once, and callers must not use
		// it afterward.
		if (!b.isRecycled()) {
			b.recycle();
			System.gc();
		}
	}
	/**
	 * Matches the whole string as digits with an optional fraction: "12" and "12.50" pass, while
	 * "-3", "12." and "1,000" fail. str must not be null.
	 */
	public boolean isNumeric(String str){
		   Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?"); 
		   Matcher isNum = pattern.matcher(str);
		   return isNum.matches();
		}

	/**
	 * price is filled on demand in getView, not when the cell is inflated.
	 */
	class ViewHolder {
		ImageView one_image_first;
		ImageView one_image_second;
		TextView one_text;
		TextView price;
	}
}
