/*
 * Shows a horizontal, centered row of ImageView dots for a carousel, one per page. Selecting a dot
 * switches its point_selector drawable. Size and margin settings are kept in dp and turned into
 * pixels whenever layout params are built, so changing them also refits the dots already present.
 */
package com.garrolio.app.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

/**
 *
 * <p>功能概要：轮播图下面的小圆点，当前页的点高亮</p>
 * 
 */
public class PointWidget extends LinearLayout {
	/** 点的大小(dp) */
	private int pointWidth = 7;
	private int pointHeight = 7;
	/** 点的间距(dp) */
	private int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

	public PointWidget(Context context) {
		super(context);
		init();
	}

	public PointWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/***
	 * 
	 * <p>功能概要：设置点的大小(dp)</p>
	 * @param wDp
	 * @param hDp
	 */
	public void setPointSize(int wDp, int hDp) {
		pointWidth = wDp;
		pointHeight = hDp;
		// Existing dots are refitted right away; dots created later pick up the new size through
		// createParams.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLayoutParams(createParams());
		}
	}

	/***
	 * 
	 * <p>功能概要：设置点的间距(dp)</p>
	 */
	public void setPointPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLayoutParams(createParams());
		}
	}

	/***
	 * 
	 * <p>功能概要：点的个数</p>
	 * @return
	 */
	public int getPointLenth() {
		return getChildCount();
	}

	/***
	 * 
	 * <p>功能概要：重新生成count个点，第一个高亮</p>
	 * @param count
	 */
	public void setPointCount(int count) {
		// Old dots are removed first, so calling this again with a smaller count leaves no extra
		// dots.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			point.setImageResource(R.drawable.point_selector);
			point.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(point, createParams());
		}
		// With count 0 nothing is added and setPoint returns at once.
		setPoint(0);
	}

	/***
	 * 
	 * <p>功能概要：高亮第index个点（循环轮播时-1为最后一个，个数为第一个）</p>
	 * @param index
	 */
	public void setPoint(int index) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Wraps any index into range. With 5 dots, -1 gives (-1+5)%5 = 4 and 5 gives (0+5)%5 = 0,
		// which suits a looping carousel.
		index = (index % count + count) % count;
		for (int i = 0; i < count; i++) {
			// Exactly one dot ends up selected and all others are cleared.
			getChildAt(i).setSelected(i == index);
		}
	}

	private LayoutParams createParams() {
		LayoutParams params = new LayoutParams(UiUtil.dip2px(getContext(), pointWidth),
				UiUtil.dip2px(getContext(), pointHeight));
		// The dp padding values become margins, so they space the dots apart rather than padding
		// inside each image.
		params.setMargins(UiUtil.dip2px(getContext(), paddingLeft), UiUtil.dip2px(getContext(), paddingTop),
				UiUtil.dip2px(getContext(), paddingRight), UiUtil.dip2px(getContext(), paddingBottom));
		return params;
	}
}
