/*
 * Builds a gallery banner: a Gallery strip of thumbnails, a large ImageSwitcher for the selected
 * item, its title, an optional price line and a row of indicator dots. refreshView loads a list,
 * creates a fresh CustomGalleryAdapter, selects the middle item and rebuilds one dot per item.
 * Each later selection updates the switcher image, title, price and dots from that same list.
 * Tapping the switcher passes the selected ListCommonObject to the listener set through
 * setInterface. refreshView must run before any selection or tap, because the listeners read
 * ImageList, cAdapter and imageViews, which only refreshView sets.
 */
package com.garrolio.app.view.liststyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.view.util.ADUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomGalleryView {
	private ImageSwitcher is;
	private List<ListCommonObject> ImageList;
	private Gallery gallery;
	private TextSwitcher ts;
	private Context context;
	/**
	 * Root of the inflated liststyle_gallery layout; every other view field is found inside it.
	 */
	public View view;
	private CustomGalleryAdapter cAdapter;
	private Bitmap bitmap;
	/**
	 * Index of the last item selected in the Gallery; a tap on the switcher reports the item at
	 * this index.
	 */
	private int OnclickPosition;
	/**
	 * One indicator dot per item, rebuilt on each refreshView.
	 */
	private ImageView[] imageViews;
	private ViewGroup group;
	private TextView tvTitle;
	private TextView price;
	/**
	 * Set true by refreshView when any item has a non-empty price; only then does a selection
	 * rewrite the price text.
	 */
	private boolean SizeFlG;
	

	public CustomGalleryView(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.liststyle_gallery,null);
		bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.test);
		is = (ImageSwitcher) view.findViewById(R.id.liststyle_imageSwitchers);
		// The factory supplies the two child views that ImageSwitcher alternates between, and it
		// must be set before the switcher can show images.
		is.setFactory(new ImageFactory(context));
		is.setOnClickListener(listener);
		gallery = (Gallery) view.findViewById(R.id.liststyle_gallery);
		group = (ViewGroup) view.findViewById(R.id.liststyle_viewGroup);
		tvTitle=(TextView) view.findViewById(R.id.liststyle_select_text);
		price=(TextView) view.findViewById(R.id.gallery_price);
		is.setVisibility(View.GONE);//判断数据默认先是不显示
		tvTitle.setVisibility(View.GONE);
		group.setVisibility(View.GONE);
		gallery.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long idn) {
				OnclickPosition = position;// 选项的要点击的下标值
				// Hides this position's thumbnail in the strip, since the switcher now shows it
				// large.
				cAdapter.setSelectItem(position);
				// The bitmap is fetched by the item's full image URL through
				// ImageManager2.SelectImage.
				Bitmap bit = ImageManager2.from(context).SelectImage(
						HttpConnectionContent.getImageUrlString(ImageList
								.get(position).getImgUrl()));
				Drawable drawable = new BitmapDrawable(context.getResources(),
						bit);
				is.setImageDrawable(drawable);
				if(SizeFlG){
					// Uses the null-safe isNumeric below: a null or "call" price shows 面议, and
					// "0.0" is numeric and shows "¥0.0".
					if(isNumeric(ImageList.get(position).getPrice())){
						price.setText("\u00a5" +ImageList.get(position).getPrice());
					}else{
						price.setText("面议");
					}
				}
				tvTitle.setText(ImageList.get(position).getTitle());
				// Each pass re-marks the selected dot and blurs dot i if it differs. With 4 items
				// and position 2, dot 2 is focused and dots 0, 1 and 3 are blurred. position stays
				// within imageViews because both come from ImageList.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position]
							.setBackgroundResource(R.drawable.banner_dian_focus);
					if (position != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.banner_dian_blur);
					}
				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		}));

	}

	public void setInterface(onItemClickListenerInterface onItemClickListenerInterface) {
		this.onItemClickListenerInterface = onItemClickListenerInterface;
	}

	public void refreshView(List<ListCommonObject> list) {
		
		// The price line starts hidden and is shown again only if some item carries a price.
		price.setVisibility(View.GONE);
		ImageList = list;
		cAdapter = new CustomGalleryAdapter(context, ImageList);
		gallery.setAdapter(cAdapter);
		// Selects the middle item: 5 items give index 2, 4 items give 2, and an empty list gives
		// 0.
		gallery.setSelection(ImageList.size() / 2);
		if (ImageList.size() > 0) {
			is.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			group.setVisibility(View.VISIBLE);
		} else {
			is.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
			group.setVisibility(View.GONE);
		}
	// Every priced item rewrites the label with the middle item's price, so several priced items
	// give the same result as one; a middle item with no numeric price shows 面议.
	for(int i=0;i<ImageList.size();i++){
		if(!ADUtil.isNull(ImageList.get(i).getPrice())){
			SizeFlG=true;
			price.setVisibility(View.VISIBLE);
			if(isNumeric(ImageList.get(ImageList.size()/2).getPrice())){
				price.setText("\u00a5" + ImageList.get(ImageList.size()/2).getPrice());
			}else{
				price.setText("面议");
			}
		}
	}
		imageViews = new ImageView[ImageList.size()];
		// Drops the dots left from the previous refresh before adding the new set.
		group.removeAllViews();
		for (int i = 0; i < ImageList.size(); i++) {
			ImageView img = new ImageView(context);
			// Each dot is 20x20 pixels with 20 pixels of horizontal padding.
			img.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			img.setPadding(20, 0, 20, 0);
			imageViews[i] = img;
			// The first dot starts focused; onItemSelected later moves the focus to the actual
			// selection.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);

			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}
			group.addView(imageViews[i]);
		}

	}
	public boolean isNumeric(String str){
		   // Unlike the adapters' versions, a null price returns false instead of reaching the
		   // matcher.
		   if (str == null) return false;
		   Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?"); 
		   Matcher isNum = pattern.matcher(str);
		   return isNum.matches();
		}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reacts only to taps on the switcher; a listener must have been set through
			// setInterface first.
			if (is == v) {
				onItemClickListenerInterface.onItemClickListener(ImageList.get(OnclickPosition));
			}
		}

	};
	private onItemClickListenerInterface onItemClickListenerInterface;

	public interface onItemClickListenerInterface {
		public void onItemClickListener(ListCommonObject object);
	}

	/**
	 * Creates each switcher child as an ImageView that fills its parent.
	 */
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

}
