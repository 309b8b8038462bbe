/*
 * Adapter with a single row whose content is one GridView of menu entries laid out as a single
 * horizontal row; tapping an entry stores it in TabManagerActivity.menuObject and starts that
 * activity. Each column is a quarter of the screen width minus margins, so the grid can extend
 * past the screen when there are more than four entries. px2dip and dip2px convert between pixels
 * and density-independent pixels with rounding.
 */
package com.garrolio.app.view.newproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.TabManagerActivity;
import com.garrolio.app.view.exhibition.ExhibitionObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewProductMenuAdapter extends BaseAdapter {

	public static final String MENU_ID = "menuID";
	public static final String ID = "id";
	public static final String ITEM_ID = "itemID";

	private Context mContext;
	private ArrayList<HashMap<String, Integer>> mList;
	private ArrayList<HashMap<String, Integer>> mGist;
	private int screenWidthPX;
	private int screenWidthDP;
	private List<String> serieStrings;
	private List<ExhibitionObject> headList;

	private List<MenuObject> temNewProductObjects;
	private String Menu_id;

	/**
	 * 每个Item的宽度
	 */
	private int cWidth = 120;
	/**
	 * 间隔
	 */
	private int hSpacing = 5;

	/**
	 * The menu list is kept as given and backs both the grid and the click handling; screenWidthPX
	 * sets the column widths.
	 */
	public NewProductMenuAdapter(Context context,List<MenuObject> temNewProductObjects,int screenWidthPX, int screenWidthDP,String Menunid) {

		this.temNewProductObjects = temNewProductObjects;
		this.mContext = context;
		this.screenWidthDP = screenWidthDP;
		this.screenWidthPX = screenWidthPX;
		this.Menu_id = Menunid;
		}

   
	/**
	 * Always one row; every menu entry lives inside the grid of that row.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return temNewProductObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class ViewHolder {
		GridView gv;
		MenuGridViewAdapter ga;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder caches the GridView, so a recycled row skips inflation and findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.aaa_menu_list_item, parent, false);
			holder.gv = (GridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int gridwidth = 0;// 表格宽度
		int px10dp = dip2px(mContext, 10);
		// A new grid adapter is built on every getView call, including for recycled rows.
		holder.ga = new MenuGridViewAdapter(mContext, temNewProductObjects,screenWidthPX);	
		
		// Four columns fit across the screen after removing 10dp and 15px of margins; at 1080px
		// wide and density 3 this is (1080-30-15)/4 = 258px per column.
		gridwidth = (screenWidthPX - px10dp  - 15)/ 4; //(这里 10,15 是左 右边距)
		
		int count = holder.ga.getCount();// 节点总数
		// Width is count columns plus count-1 gaps of hSpacing; six entries at 258px give 6*263-5
		// = 1573px, wider than the screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(gridwidth+hSpacing)*count -hSpacing, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// 设置GirdView布局参数,横向布局的关键
		holder.gv.setLayoutParams(params);
		holder.gv.setColumnWidth(gridwidth);// 列表项宽
		holder.gv.setHorizontalSpacing(5); // 列表项水平间距
		holder.gv.setStretchMode(GridView.NO_STRETCH); // 如果有多余空间，不拉伸
		// 设置列数为count
		holder.gv.setNumColumns(count);
		holder.gv.setAdapter(holder.ga);
		holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is used directly as an index into temNewProductObjects.
				MenuObject menuObject = temNewProductObjects.get(position);
				selectItem(menuObject);
			}
		});
		return convertView;
	}

	private void selectItem(MenuObject menuObject) {
		// TabManagerActivity reads the chosen menu from this static field, so it is set before the
		// activity is started.
		TabManagerActivity.menuObject = menuObject;
	
			Intent intent = new Intent();
			intent.setClass(mContext, TabManagerActivity.class);
			mContext.startActivity(intent);
	
	}


	/**
	 * 设置顶部图片
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	private void setMallListViewBar(ImageView imageView, Bitmap bitmap,
			int scrWidth) {

		// Scales the bitmap to the given width while keeping its aspect ratio: a 400x200 bitmap at
		// width 1080 gets height 200*1080/400 = 540.
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		int width = scrWidth;
		ViewGroup.LayoutParams ImageitemParam = null;
		ImageitemParam = imageView.getLayoutParams();
		ImageitemParam.height = (int) ((float) bitmap.getHeight() * width / bitmap
				.getWidth());
		ImageitemParam.width = width;
		imageView.setLayoutParams(ImageitemParam);
		imageView.setBackgroundDrawable(bd);
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest whole number instead of truncating.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * At density 2.75, 10dp gives 27.5 + 0.5 = 28px, where plain truncation would give 27.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
