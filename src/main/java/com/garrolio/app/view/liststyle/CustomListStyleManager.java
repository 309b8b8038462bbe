/*
 * Chooses one of three presentations for a list of ListCommonObject items based on the style
 * number and hosts it in contentViewLayout. Styles 1 to 3 use a CustomListView, style 4 a
 * CustomGalleryView, and styles 5 and 6 a CustomGirdView with 2 or 3 columns. initView builds the
 * chosen view, and refreshView and refreshMore are routed to it through the same style switch.
 * Item taps from every view are passed to the callback set through setInterface, which is read
 * only at tap time, so it can be set after initView but must be set before the first tap.
 */
package com.garrolio.app.view.liststyle;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.util.PullToRefreshView;

import java.util.List;

public class CustomListStyleManager {
	private int style=1;// 风格的型号：1，2，3 列表，4 画廊，5，6 宫格
	private Activity context;
	public LinearLayout topViewLayout, contentViewLayout;
	private CustomListView listView;
	private CustomGalleryView galleryView;
	private CustomGirdView girdView;
	private onItemCustomListClickListenerInterface onItemCustomClickListenerInterface;

	public PullToRefreshView mPullToRefreshView;

	public CustomListStyleManager(int style, Activity context) {
		this.style = style;
		this.context = context;
	}

	/**
	 * Must run before refreshView or refreshMore, which use the view it creates; a style outside 1
	 * to 6 builds nothing.
	 */
	public void initView(View mainView, PullToRefreshView.OnHeaderRefreshListener onHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener onFooterRefreshListener) {
		topViewLayout = (LinearLayout) mainView.findViewById(R.id.custom_topview);
		contentViewLayout = (LinearLayout) mainView.findViewById(R.id.custom_content);
		switch (style) {
		case 1:
		case 2:
		case 3:
			LoadList(style, onHeaderRefreshListener, onFooterRefreshListener);
			break;
		case 4:
			LoadGallery();
			break;
		case 5:
		case 6:
			LoadGird(style, onHeaderRefreshListener, onFooterRefreshListener);
			break;
		}
	}
	//列表
	private void LoadList(int style, PullToRefreshView.OnHeaderRefreshListener onHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener onFooterRefreshListener) {
		listView = new CustomListView(context, style);
		mPullToRefreshView = listView.pullToRefreshView;
		// Clearing first leaves only the chosen view in the content area.
		contentViewLayout.removeAllViews();
		contentViewLayout.addView(mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(onHeaderRefreshListener);
		mPullToRefreshView.setOnFooterRefreshListener(onFooterRefreshListener);
		// The footer starts hidden; refreshMore decides later whether it shows.
		mPullToRefreshView.mFooterView.setVisibility(View.GONE);
		listView.setInterface(new CustomListView.onItemListClickListenerInterface() {

			@Override
			public void onItemClickListener(ListCommonObject commonObject) {
				onItemCustomClickListenerInterface.onItemClickListener(commonObject);
			}
		});
	}
   //九宫格
	private void LoadGird(int style, PullToRefreshView.OnHeaderRefreshListener onHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener onFooterRefreshListener) {
		// Style 5 gives a 2-column grid and style 6 a 3-column grid.
		girdView = new CustomGirdView(context, style - 3);
		mPullToRefreshView = girdView.pullToRefreshView;
		contentViewLayout.removeAllViews();
		contentViewLayout.addView(mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(onHeaderRefreshListener);
		mPullToRefreshView.setOnFooterRefreshListener(onFooterRefreshListener);
		mPullToRefreshView.mFooterView.setVisibility(View.GONE);
		girdView.setInterface(new CustomGirdView.onItemGirdClickListenerInterface() {
			
			@Override
			public void onItemClickListener(ListCommonObject commonObject) {
				onItemCustomClickListenerInterface.onItemClickListener(commonObject);
			}
		});
	}
    //画廊
	private void LoadGallery() {
		// The gallery has no pull-to-refresh view, so mPullToRefreshView stays unset for style 4.
		galleryView = new CustomGalleryView(context);
		contentViewLayout.removeAllViews();
		contentViewLayout.addView(galleryView.view);

		galleryView.setInterface(new CustomGalleryView.onItemClickListenerInterface() {

			@Override
			public void onItemClickListener(ListCommonObject commonObject) {

				onItemCustomClickListenerInterface.onItemClickListener(commonObject);

			}
		});

	}
    //刷新
	public void refreshView(List<ListCommonObject> list) {
		switch (style) {
		case 1:
		case 2:
		case 3:
			listView.refreshView(list);
			break;
		case 4:
			galleryView.refreshView(list);
			break;
		case 5:
		case 6:
			girdView.refreshView(list);
			break;

		}
	}
    
	public void refreshMore(List<ListCommonObject> list){
		// Style 4 is left out because the gallery has no footer to load more into.
		switch (style) {
		case 1:
		case 2:
		case 3:
			listView.refreshLoadMore(list, mPullToRefreshView);
			break;
		case 5:
		case 6:
			girdView.refreshLoadMore(list, mPullToRefreshView);
			break;
		}
		
		
		
	}
	public void setInterface(
			onItemCustomListClickListenerInterface onItemCustomClickListenerInterface) {
		this.onItemCustomClickListenerInterface = onItemCustomClickListenerInterface;
	}

	public interface onItemCustomListClickListenerInterface {
		public void onItemClickListener(ListCommonObject commonObject);
	}

}
