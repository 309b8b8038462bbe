/*
 * Builds an endlessly looping image carousel in the activity's ViewPager, with a point indicator
 * and a title line. setDataAndShow wraps the ad list with a copy of the last ad at the front and a
 * copy of the first ad at the end, installs the adapter and starts on index 1. The page listener
 * jumps from either copy to the matching real page without animation, so swiping appears to loop
 * forever. Images load lazily: each view stores its URL as a tag, and setPrimaryItem or
 * onPageSelected reads that tag when the page is shown. The inner classes share advViews, adverts
 * and isPositionList with the outer object.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.image.ImageManager2;

import java.util.ArrayList;
import java.util.List;

/***
 * 循环图片ADViewPager
 */
public class ADLoopViewPager {
	private ViewPager loopPager;
	private List<View> advViews;
	/**
	 * One flag per entry in advViews, set to true once setPrimaryItem has started loading that
	 * page's image.
	 */
	private List<Boolean> isPositionList;

	private PointWidget loopPage_ponit;
	private TextView titleTextView;

	private Activity aContent;
	/**
	 * Pager index, one more than the matching index in adverts because of the leading copy.
	 */
	private int currrentItem = 0;// 当前图片的索引号
	private List<Advertising> adverts;
	public List<String> urls;

	/**
	 * Must run after the activity's content view is set, because initView looks up the pager,
	 * point widget and title there.
	 */
	public ADLoopViewPager(Activity content) {
		this.aContent = content;
		initView();
	}

	/***
	 * 设置显示图片的数据
	 * 
	 * @param data
	 */
	public void setDataAndShow(ADLoopPageData data) {
		// An empty list returns at once and leaves any previous adapter and listener in place.
		List<Advertising> loaded = data.loopPageData();
		if (loaded.isEmpty())
			return;
		adverts = loaded;
		advViews = new ArrayList<View>();
		// Example: ads A, B, C give views C, A, B, C, A, so advViews.size() is adverts.size() + 2.
		for (int i = 0; i < adverts.size(); i++) {
			if (i == 0)// 添加最后一个图片
				advViews.add(getAdvImageView(adverts.size() - 1));
			advViews.add(getAdvImageView(i));
			if (i == adverts.size() - 1)// 添加第一张图片
				advViews.add(getAdvImageView(0));
		}

		if (advViews.size() > 0) {
			// All flags start false, so each page's image is requested the first time it becomes
			// the primary item.
			isPositionList = new ArrayList<Boolean>();
			for (int i = 0; i < advViews.size(); i++) {
				isPositionList.add(false);
			}
			loopPager.setAdapter(new MyPagerAdapter(advViews));
			// Index 1 is the first real ad, not the leading copy of the last one.
			loopPager.setCurrentItem(1);
		}
		// The dot count is the number of real ads, with the two wrap copies left out, and it is
		// only reset when it differs.
		if (loopPage_ponit.getPointLenth() != advViews.size() - 2) {
			loopPage_ponit.setPointCount(advViews.size() - 2);
		}

		currrentItem = 1;
		loopPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The title index is the pager index minus 1 because of the leading copy.
		titleTextView.setText(adverts.get(currrentItem - 1).getName());
	}

	/***
	 * 获取一个显示图片的viewImage
	 * 
	 * @param i
	 * @return
	 */
	private View getAdvImageView(int i) {
		Advertising advert = adverts.get(i);
		View loadView = LayoutInflater.from(aContent).inflate(
				R.layout.adv_item, null);
		ImageView advImageView = (ImageView) loadView
				.findViewById(R.id.adv_item_img);

		// Only the URL is stored here; the image is fetched later from this tag.
		advImageView.setTag(advert.getImgUrl());
		advImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// Returns the ImageView itself, not the inflated root, so later
		// findViewById(R.id.adv_item_img) calls on it match the view's own id.
		return advImageView;
	}

	private void initView() {
		loopPager = (ViewPager) aContent.findViewById(R.id.loopViewPager);
		loopPage_ponit = (PointWidget) aContent
				.findViewById(R.id.pointWidget_loopViewPage);
		titleTextView = (TextView) aContent
				.findViewById(R.id.tv_loopViewPage_title);

		loopPage_ponit.setPointPadding(1, 0, 0, 0);
		loopPage_ponit.setPointSize(10, 10);
	}

	public class MyPagerAdapter extends PagerAdapter {
		private int mCount = 0;
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
			mCount = mListViews.size();
		}

		@Override
		public int getCount() {
			// With more than one view this reports one extra page. For example, 5 views report 6,
			// and instantiateItem maps the extra position back into the list.
			return (mListViews.size() > 1) ? mListViews.size() + 1 : mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (position >= mListViews.size()) {
				// Example: with 5 views, position 5 becomes 0.
				int newPosition = position % mListViews.size();
				position = newPosition;
				mCount++;
			}

			if (position < 0) {
				position = -position;
				mCount--;
			}

			// A view can only join the pager without a parent; the ImageView still belongs to its
			// inflated item layout or a previous container, so it is detached first.
			if (mListViews.get(position).getParent() == null) {
				((ViewPager) container).addView(mListViews.get(position), 0);
			} else {
				((ViewGroup) mListViews.get(position).getParent())
						.removeView(mListViews.get(position));
				((ViewPager) container).addView(mListViews.get(position), 0);
			}
			return mListViews.get(position);
		}

		/**
		 * Uses the same modulo mapping as instantiateItem. advViews is the list that was passed in
		 * as mListViews.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {// 删除图片
			((ViewPager) container).removeView(advViews.get(position
					% mListViews.size()));
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no adapter state is kept across saves.
			return null;
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// The image is requested at most once per position, because the flag is set straight
			// after the request.
			int itemPositon = position % mListViews.size();
			if (!isPositionList.get(itemPositon)) {
				ImageView advImageView = (ImageView) advViews.get(itemPositon)
						.findViewById(R.id.adv_item_img);
				ImageManager2.from(aContent).displayImage(advImageView,
						advImageView.getTag().toString(), 0);
				ADLog.i("primary:",
						itemPositon + ":"
								+ advImageView.getTag().toString());
				isPositionList.set(itemPositon, true);
			}
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// The dot index is the pager index minus 1, the same offset used for the title.
			loopPage_ponit.setPoint(position - 1);
			currrentItem = position;
			System.out.println("第" + currrentItem + ":个");
			// 无限轮播ViewPager切换
			if (position == 0) {// 前一个
				ImageView advImageView1 = (ImageView) advViews.get(1)
						.findViewById(R.id.adv_item_img);

				// On the leading copy (index 0), jump silently to the real last ad. For example, 5
				// views jump to index 3. setCurrentItem dispatches onPageSelected for the new
				// index, so currrentItem is set again before the title lookup below.
				loopPager.setCurrentItem(advViews.size() - 2, false);
			} else if (position == advViews.size() - 1) {// 后一个
				ImageView advImageView1 = (ImageView) advViews.get(0)
						.findViewById(R.id.adv_item_img);

				// On the trailing copy, jump silently back to index 1, the real first ad.
				loopPager.setCurrentItem(1, false);
			}
			titleTextView.setText(adverts.get(currrentItem - 1).getName());
		
			// 无限滚动换图片
			ImageView advImageView = (ImageView) advViews.get(position)
					.findViewById(R.id.adv_item_img);
			ADLog.i("urlImage", "selectUrl:"
					+ adverts.get(currrentItem - 1).getImgUrl());
			ImageManager2.from(aContent).displayImage(advImageView,
					advImageView.getTag().toString(), 0);
		}

	}

}
