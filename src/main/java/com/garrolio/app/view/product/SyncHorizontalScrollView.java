/*
 * Horizontal scroll view that shows or hides its left and right arrow images as the scroll
 * position changes. setSomeParam must be called first; until then every scroll event returns early
 * and the arrows keep whatever visibility they had.
 */
package com.garrolio.app.view.product;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 *
 * <p>功能概要：栏目导航的横向滚动条，滚动时显示/隐藏左右箭头</p>
 * 
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	/** 导航栏 */
	private View navLayout;
	private ImageView leftImage;
	private ImageView rightImage;
	private Activity activity;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/***
	 * 
	 * <p>功能概要：设置滚动内容和左右箭头</p>
	 * @param navLayout
	 * @param leftImage
	 * @param rightImage
	 * @param activity
	 */
	public void setSomeParam(View navLayout, ImageView leftImage, ImageView rightImage, Activity activity) {
		this.navLayout = navLayout;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.activity = activity;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Also stops once the activity is finishing, so no arrow changes happen during teardown.
		if (activity == null || activity.isFinishing() || navLayout == null || leftImage == null
				|| rightImage == null) {
			return;
		}
		// 滚动内容的宽度（没有子View时用导航栏的宽度）
		View content = getChildCount() > 0 ? getChildAt(0) : navLayout;
		int contentWidth = content.getWidth();
		int visibleWidth = getWidth();
		if (contentWidth <= visibleWidth) {
			// 内容不超过一屏，不需要箭头
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		// 到最左边隐藏左箭头，到最右边隐藏右箭头
		leftImage.setVisibility(l <= 0 ? View.GONE : View.VISIBLE);
		// Example with content 900 wide and a view 300 wide: at l=0 only the right arrow shows, at
		// l=300 both show, and at l=600 the right edge is reached (600+300>=900), so only the left
		// shows.
		rightImage.setVisibility(l + visibleWidth >= contentWidth ? View.GONE : View.VISIBLE);
	}
}
