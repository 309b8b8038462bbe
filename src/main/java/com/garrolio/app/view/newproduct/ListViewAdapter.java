/*
 * Builds each row of a vertical product list: a header image, a title, and a one-row GridView that
 * shows the row's products through a nested GridViewAdapter. getView sizes the grid so all of its
 * cells sit in one row of fixed-width columns. For a recycled row it reuses the nested adapter via
 * setData and notifyDataSetChanged, and it rebinds both click listeners on every call. A cell
 * click opens ProductDetailActivity with the product id, while a header click stores a MenuObject
 * in a static field of TabManagerActivity and then starts that activity.
 */
package com.garrolio.app.view.newproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.exhibition.ExhibitionObject;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.util.ADUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class ListViewAdapter extends BaseAdapter {

	public static final String SIZE = "size";
	public static final String PAGER = "pager";

	public static final String ID = "id";

	/**
	 * Intent extra keys: MENU_ID carries the stored new-product menu id, and ITEM_ID carries the
	 * clicked entry's "ID" value.
	 */
	public static final String MENU_ID = "menuID";

	public static final String TITLE = "title";

	public static final String ITEM_ID = "itemID";

	private Context mContext;
	private int cWidth = 120;
	/**
	 * Pixel gap between grid columns; it feeds both setHorizontalSpacing and the grid width
	 * formula, so the column spacing and the computed width only agree while both use this field.
	 */
	private int hSpacing = 5;
	private int screenWidthPX;
	private int screenWidthDP;
	private Boolean FLG = true;
	private List<String> serieStrings;
	private String Menu_id;
	private ArrayList<HashMap<String, Integer>> mList;

	private ArrayList<HashMap<String, Integer>> mGist;


	private List<ExhibitionObject> headList;

	private List<NewProductObject> temNewProductObjects;


	public static class ViewHolder {
		ImageView mall_item_top;
		GridView gv;
		GridViewAdapter ga;
		TextView tv_mall_item_top;
	}


	public ListViewAdapter(Context context,
			List<NewProductObject> mlist, int screenWidthPX, int screenWidthDP,
			String Mennid) {
		this.temNewProductObjects = mlist;
		this.mContext = context;
		this.screenWidthDP = screenWidthDP;
		this.screenWidthPX = screenWidthPX;
		this.Menu_id = Mennid;
	}

	@Override
	public int getCount() {
		return temNewProductObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return temNewProductObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but for a recycled row the tagged holder replaces
		// it, together with that holder's nested adapter.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.aaa_list_item, null);
			holder.mall_item_top = (ImageView) convertView
					.findViewById(R.id.mall_item_top);
			holder.gv = (GridView) convertView.findViewById(R.id.gridviews);
			holder.tv_mall_item_top = (TextView) convertView
					.findViewById(R.id.tv_mall_item_top);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_mall_item_top.setText(temNewProductObjects.get(position).getName());
		final ArrayList<HashMap<String, String>> list = temNewProductObjects.get(position).getList();
		
		// When ADUtil.isNull reports no top-bar image, the bundled drawable is decoded and scaled
		// to the screen width; otherwise the image loads from BASE_URL + "img/" + the name.
		if (ADUtil
				.isNull(temNewProductObjects.get(position).getTopBarImg()))
		{
			Bitmap bitmap;
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.mall_item_top);
			setMallListViewBar(holder.mall_item_top, bitmap, screenWidthPX);
		} else {
			ImageManager2.from(mContext).displayImage(holder.mall_item_top,
					new HttpConnectionContent().BASE_URL +"img/"+ temNewProductObjects.get(position)
							.getTopBarImg(), 0);
		}

		// Cell width uses the same formula as GridViewAdapter.setMallItemImage: a quarter of the
		// screen width after a 10 dp margin and 15 px.
		int w = dip2px(mContext, 10);
		final int itemWidth = (screenWidthPX - w - 15) / 4;


		// ga is null only in a holder made for a newly inflated row. The grid width is n cells
		// plus n - 1 gaps: with itemWidth 258 and 6 products, (258 + 5) * 6 - 5 = 1573 px, and
		// setNumColumns(6) keeps every cell in one row.
		if (holder.ga == null) {
			holder.ga = new GridViewAdapter(mContext, list);
			int gridCount = holder.ga.getCount();
			int gridWidth;

			gridWidth = ((screenWidthPX - w - 15) / 4 + hSpacing) * gridCount
					- hSpacing;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.gv.setLayoutParams(params);
			holder.gv.setColumnWidth(itemWidth);
			holder.gv.setHorizontalSpacing(hSpacing);
			holder.gv.setStretchMode(GridView.NO_STRETCH);
			holder.gv.setNumColumns(gridCount);

			holder.gv.setAdapter(holder.ga);
		} else {
			// A recycled row keeps the column width, spacing and stretch mode from its first
			// setup; only the data, total width and column count change before
			// notifyDataSetChanged redraws the cells.
			holder.ga.setData(mContext, list, screenWidthPX);
			int gridCount = holder.ga.getCount();
			holder.gv.setLayoutParams(new LinearLayout.LayoutParams(
					(itemWidth + hSpacing) * gridCount - hSpacing,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.gv.setNumColumns(gridCount);
			holder.ga.notifyDataSetChanged();
		}

		// Both listeners are replaced on every bind so they capture this call's list and position;
		// otherwise a recycled row would still open the previous row's products. Inside, position
		// is the grid cell index and shadows the row position.
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				DateSharedPreferences dsf = new DateSharedPreferences(mContext);

				intent.setClass(mContext, ProductDetailActivity.class);

				intent.putExtra(MENU_ID, dsf.getNEWPRODUCTMENUID());
				intent.putExtra(ITEM_ID, (String) list.get(position).get("ID"));
				mContext.startActivity(intent);
			}
		});
		holder.mall_item_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuObject menuObject = new MenuObject();
				// Fills the MenuObject with the row's id, its position and product count as
				// strings, an empty value, its name, and the fixed values "newmore" and "system".
				menuObject
						.setMenuObject(
								temNewProductObjects.get(position).getID(),
								String.valueOf(position),
								String.valueOf(temNewProductObjects
										.get(position).getList().size()), "",
								temNewProductObjects.get(position).getName(),
								"newmore", "system");

				selectItem(menuObject);

			}

		});
		return convertView;

	}

	private void selectItem(MenuObject menuObject) {
		// The static field is assigned before startActivity, so the value is already set when the
		// activity is launched.
		TabManagerActivity.menuObject = menuObject;
		Intent intent = new Intent();
		intent.setClass(mContext, 
				TabManagerActivity.class);
		
		mContext.startActivity(intent);  
	}

	private void setMallListViewBar(ImageView imageView, Bitmap bitmap,
			int screenWidth) {
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		// Height keeps the bitmap's aspect ratio at full screen width and is computed in float: a
		// 640 x 100 bitmap on a 1080 px screen gives 100 * 1080 / 640 = 168.75, which truncates to
		// 168.
		lp.height = (int) ((float) bitmap.getHeight() * screenWidth / bitmap.getWidth());
		lp.width = screenWidth;

		imageView.setLayoutParams(lp);
		imageView.setBackgroundDrawable(bd);
	}

	/**
	 * Inverse of dip2px, with the same rounding on positive values: 45 px at density 3 is 15, plus
	 * 0.5 is 15.5, which truncates to 15.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
