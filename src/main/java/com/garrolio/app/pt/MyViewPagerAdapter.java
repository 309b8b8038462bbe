/*
 * Pages a fixed list of prebuilt views in a ViewPager: the view at each index is the page, and
 * that same view object is the page key, so isViewFromObject is an identity check.
 */
package com.garrolio.app.pt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 记录页面（怀孕、经期、排卵）左右滑动的适配器
 */
public class MyViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> mListViews;

	public MyViewPagerAdapter(Context context, List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// The view may still sit in a container from an earlier page instance, and adding a child
		// that already has a parent throws, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
