/*
 * Builds a pull-to-refresh grid with row columns, derives the column width from the screen width
 * and fills the grid with CommonFirstAdapter. refreshView creates the adapter once; later calls
 * swap the data and end the refresh indicators. refreshLoadMore shows or hides the footer based on
 * the size of the loaded list. Taps are forwarded to the callback set by setInterface, which must
 * be set before the first tap.
 */
package com.garrolio.app.view.liststyle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.UiUtil;

import java.util.List;

public class CustomGirdView {
	public static final int TYPE_TWO=2;
	public static final int TYPE_TH=3;
	private Activity context;//可改为Context
	private List<ListCommonObject> commonObjects;
	public GridView gvContent;
	private onItemGirdClickListenerInterface onItemClickListenerInterface;
	public PullToRefreshView pullToRefreshView;
	private CommonFirstAdapter adapterFirst;
	private int screenWidthPX;
	private int screenWidthDP;
	private int row=2;
	private int itemWidth;

	public CustomGirdView(Activity context,int row){
		this.context=context;
		this.row=row;
		initView();
	}
	
	private void initView() {
		pullToRefreshView=(PullToRefreshView) LayoutInflater.from(context).inflate(R.layout.liststyle_gridview, null);
		gvContent=(GridView) pullToRefreshView.findViewById(R.id.liststyle_gv_content);
		
		 WindowManager wm = (WindowManager) context.getWindowManager();
	     screenWidthPX=wm.getDefaultDisplay().getWidth();
	     screenWidthDP=UiUtil.px2dip(context, screenWidthPX);
		 int space=UiUtil.dip2px(context, 10);
		 // Reserves (row+1)*10 dp of horizontal room. With row 2 on a 720-pixel screen at density
		 // 2 this is 60 pixels, giving an item width of (720-60)/2 = 330.
		 int stretch=UiUtil.dip2px(context, row*10+10);
		  itemWidth=(screenWidthPX-stretch)/row;
		 gvContent.setColumnWidth(itemWidth);
		 gvContent.setHorizontalSpacing(space);
		 gvContent.setVerticalSpacing(space);
		 // NO_STRETCH keeps each column at exactly itemWidth, the same width CommonFirstAdapter
		 // uses to size its images.
		 gvContent.setStretchMode(GridView.NO_STRETCH);
		 gvContent.setNumColumns(row);
		 
		 gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	
					onItemClickListenerInterface.onItemClickListener(commonObjects.get(position));
				}
		 });
		
	}
	
	
	public void refreshView(List<ListCommonObject> list) {
		commonObjects=list;
		// The first call only creates the adapter; later calls reuse it and also end the header
		// and footer refresh animations.
		if(adapterFirst==null){
			adapterFirst=new CommonFirstAdapter(context, list,itemWidth);
			gvContent.setAdapter(adapterFirst);
		}else{
			adapterFirst.setData(list);
			adapterFirst.notifyDataSetChanged();
			
			pullToRefreshView.onHeaderRefreshComplete();
	        pullToRefreshView.onFooterRefreshComplete();
		}
	}
	public void refreshLoadMore(List<ListCommonObject> list,PullToRefreshView mPullToRefreshView) {
		// A size that is not a multiple of PAGE_SIZE means the last page has arrived, so the
		// footer is hidden; with exactly 2*PAGE_SIZE items the footer stays, and one item more
		// hides it.
		if (list.size() % HttpConnectionContent.PAGE_SIZE != 0) {
			mPullToRefreshView.hideFooterView(true);
			mPullToRefreshView.mFooterView.setVisibility(View.GONE);
			
		}else{
			mPullToRefreshView.hideFooterView(false);
			mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
		}
		// An empty list is also a multiple of PAGE_SIZE, so it is handled separately to hide the
		// footer.
		if(list.size()<=0){
			mPullToRefreshView.hideFooterView(true);
			mPullToRefreshView.mFooterView.setVisibility(View.GONE);
		}
		
		
	}
	
	
	public void setInterface(onItemGirdClickListenerInterface onItemClickListenerInterface) {
		this.onItemClickListenerInterface = onItemClickListenerInterface;
	}

	public interface onItemGirdClickListenerInterface{
		public void onItemClickListener(ListCommonObject commonObject);
	}
}
