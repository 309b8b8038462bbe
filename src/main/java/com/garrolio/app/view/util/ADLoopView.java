/*
 * Builds a looping image carousel: a ViewPager of advert images with an indicator-dot widget and a
 * title line, with its height scaled from the screen width. setDataAndShow pads the list with a
 * copy of the last advert in front and of the first advert behind, so page p shows advert p-1.
 * When either copy page is reached, the pager jumps to the real page without animation, which
 * makes scrolling endless. Each loadImage call fetches a bitmap on its own thread, caches it by
 * URL, marks the page in positionsValue and drops bitmaps far from the current advert. It then
 * posts to the handler, which sets the bitmap on the page's ImageView.
 */
package com.garrolio.app.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.MyApplication;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片滚动PageView
 */
public class ADLoopView {

	private Context mContext;
	private int customHeight;
	private final int customWeight = 320 ;		//图片的固定宽
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private TextView titleTextView;
	private List<Advertising> adverts; // Adverting 对象集合
	public List<String> urls;           //图片地址的集合 

	private ViewPager loopPager; // 滚动PageView 控件
	public View pageView;  //加载的 view 
	private ArrayList<View> advViews; //图片 view 集合
	private PointWidget loopPage_ponit; // 点视图
	/**
	 * One flag per padded page: true means that page's bitmap is cached or being posted. loadImage
	 * sets and clears the flags, and the handler reads them.
	 */
	private boolean[] positionsValue;//用来控制图片的显示 和 隐藏
	/**
	 * Index into the padded page list, so the advert shown is currrentItem - 1.
	 */
	private int currrentItem = 0;
	private HashMap<String, Bitmap> bitmaps = null;
	/**
	 * loadLock lets one load thread run at a time; bitmapLock guards the bitmap map and flags that
	 * the handler also reads.
	 */
	private final Object loadLock = new Object();
	private final Object bitmapLock = new Object();

	/**
	 * A null context falls back to the application context; initView needs a context to inflate
	 * the layout, so it runs last.
	 */
	public ADLoopView(Context context, int cusHeight) {
		mContext = context;
		customHeight = cusHeight;
		if (context == null) {
			mContext = MyApplication.getContext();
		}
		initView();
	}

	/**
	 * Example with adverts A,B,C: advViews becomes [C,A,B,C,A], the flags are sized to five and
	 * reset, the pager opens on page 1 (A), and the title shows A. A single advert X gives
	 * [X,X,X]. An empty list gives no pages, no adapter and no title change.
	 */
	public void setDataAndShow(ADLoopPageData adLoopPageData) {

		adverts = adLoopPageData.loopPageData();

		advViews = new ArrayList<View>();
		for (int i = 0; i < adverts.size(); i++) {
			if (i == 0) {
				advViews.add(getAdvImageView(adverts.size() - 1));
			}

			advViews.add(getAdvImageView(i));

			if (i == adverts.size() - 1) {
				advViews.add(getAdvImageView(0));
			}
		}
		// 点视图 加载
		loopPage_ponit.setPointSize(7, 7);
		// The dots are rebuilt only when their count differs from the advert count.
		if (loopPage_ponit.getPointLenth() != adverts.size())
			loopPage_ponit.setPointCount(adverts.size());

		if (advViews.size() > 0) {
			loopPager.setAdapter(new MyPagerAdapter(advViews));
			positionsValue = new boolean[advViews.size()];
			for (int i = 0; i < advViews.size(); i++) {
				positionsValue[i] = false;
			}
			loopPager.setCurrentItem(1);
		}
		currrentItem = 1;
		loopPager.setOnPageChangeListener(new MyOnPageChangeListener());

		if (!adverts.isEmpty())
			titleTextView.setText(adverts.get(currrentItem - 1).getName());
	}

	/**
	 * 单击事件监听
	 */
	public interface selectLoopViewItemInterface {
		public void selectLoopViewItemOnClick(Advertising adv);
	}

	protected selectLoopViewItemInterface selectLoopViewItemInterface;

	/**
	 * The click listeners from getAdvImageView call this listener directly, so set it before
	 * images can be tapped.
	 */
	public void setSelectInterface(
			selectLoopViewItemInterface selectLoopViewItemInterface) {
		this.selectLoopViewItemInterface = selectLoopViewItemInterface;
	}
	
	/**
	 * Hides the page view, the indicator background and the pager one by one; show reverses all
	 * three.
	 */
	public void hide() {
		pageView.setVisibility(View.GONE);
		pageView.findViewById(R.id.lyt_pointbg).setVisibility(View.GONE);
		loopPager.setVisibility(View.GONE);
	}
	public void show() {
		pageView.setVisibility(View.VISIBLE);
		pageView.findViewById(R.id.lyt_pointbg).setVisibility(View.VISIBLE);
		loopPager.setVisibility(View.VISIBLE);
	}

	private void initView() {
		pageView = LayoutInflater.from(mContext).inflate(
				R.layout.loop_viewpager, null);
		loopPager = (ViewPager) pageView.findViewById(R.id.loopViewPager);
		ViewGroup.LayoutParams params = loopPager.getLayoutParams();
		int sceenWidth = ProjectConfig.SCREEN_WIDTH;
		// Example: a 720-pixel-wide screen with customHeight 160 gives 720*160/320 = 360. The
		// multiplication comes first, so integer division does not cut the ratio to zero.
		int height = (sceenWidth * customHeight / customWeight);
		params.height =  height;
		loopPager.setLayoutParams(params);

		loopPage_ponit = (PointWidget) pageView
				.findViewById(R.id.pointWidget_loopViewPage);
		titleTextView = (TextView) pageView
				.findViewById(R.id.tv_loopViewPage_title);

		loopPage_ponit.setPointPadding(1, 0, 0, 0);
		loopPage_ponit.setPointSize(10, 10);
	}

	public View getPageView() {
		return pageView;
	}

	private View getAdvImageView(final int i) {
		Advertising advert = adverts.get(i);
		ImageView v = (ImageView) LayoutInflater.from(mContext).inflate(
				R.layout.adv_item, null).findViewById(R.id.adv_item_img);
		v.setTag(advert.getImgUrl());
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the advert of the currently selected page, not advert i.
				selectLoopViewItemInterface
						.selectLoopViewItemOnClick(adverts.get(currrentItem - 1));
			}
		});
		return v;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			loopPage_ponit.setPoint(position - 1);
			currrentItem = position;
			System.out.println("第" + currrentItem + ":个");
			if (position == 0) {
				loopPager.setCurrentItem(advViews.size() - 2, false);
			} else if (position == advViews.size() - 1) {
				loopPager.setCurrentItem(1, false);
			}

			titleTextView.setText(adverts.get(currrentItem - 1).getName());

			// 加载

			ADLog.i("postion", "currentItem" + currrentItem);
			loadImage(currrentItem);
			// These guards keep neighbour loads inside the padded list's index range.
			if (currrentItem > 0) {

				loadImage(currrentItem - 1);
			}
			if (currrentItem < advViews.size() - 1) {
				loadImage(currrentItem + 1);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Uses the looper of the thread that created this view. For a flagged page, it picks the
	 * advert that page shows and sets its cached bitmap: the last advert for page 0, the first
	 * advert for the final page, advert position-1 otherwise. A page whose flag has since been
	 * cleared is skipped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == LOADSUSSECE) {
				synchronized (bitmapLock) {

				// The page index arrives boxed in msg.obj.
				int position = Integer.parseInt(msg.obj.toString());
				if (positionsValue[position]) {

					Bitmap maBitmap;
					ImageView imageView = (ImageView) advViews.get(position)
							.findViewById(R.id.adv_item_img);
					if (position == 0) {
						maBitmap = bitmaps.get(adverts.get(adverts.size() - 1)
								.getImgUrl());
						imageView.setImageBitmap(maBitmap);
					} else if (position == positionsValue.length - 1) {

						maBitmap = bitmaps.get(adverts.get(0).getImgUrl());
						imageView.setImageBitmap(maBitmap);
					} else {

						maBitmap = bitmaps.get(adverts.get(position - 1)
								.getImgUrl());
						imageView.setImageBitmap(maBitmap);
					}

				}
				}
			}
		};
	};

	/**
	 * Each call starts its own thread, serialized by loadLock. A page that is already flagged is
	 * just re-posted. A copy page reuses its real twin's bitmap when that twin is flagged (page 0
	 * mirrors page length-2, the last page mirrors page 1), with no download.
	 */
	public void loadImage(final int position) {
		new Thread() {
			public void run() {
				synchronized (loadLock) {
				if (!positionsValue[position]) {
					if (position == 0 && positionsValue[positionsValue.length - 2]) {

						positionsValue[position] = true;
						handler.obtainMessage(LOADSUSSECE, position)
								.sendToTarget();

					} else if (position == positionsValue.length - 1
							&& positionsValue[1]) {

						positionsValue[position] = true;
						handler.obtainMessage(LOADSUSSECE, position)
								.sendToTarget();
					} else {

						String urlString;
						Advertising advert;
						int advIndex;

						// With one advert, every page shows it.
						if (adverts.size() == 1) {
							advert = adverts.get(0);
							advIndex = 0;
						} else {

							if (position == 0) {
								advert = adverts.get(adverts.size() - 1);
								advIndex = adverts.size() - 1;

							} else if (position == positionsValue.length - 1) {
								advert = adverts.get(0);
								advIndex = 0;
							} else {
								advert = adverts.get(position - 1);
								advIndex = position - 1;
							}
						}

						urlString = advert.getImgUrl();

						if (bitmaps == null) {
							bitmaps = new HashMap<String, Bitmap>();
						}

						// The download runs outside bitmapLock, so the handler is not blocked
						// while it waits.
						Bitmap bitmap = new BitmapManager()
								.getBitmap(urlString);
						synchronized (bitmapLock) {
						bitmaps.put(urlString, bitmap);
						positionsValue[position] = true;

						// Once more than three bitmaps are cached, adverts more than 2 away from
						// advIndex are evicted, except those exactly size-1 away, which are
						// wrap-around neighbours. Eviction applies only while i is below the map's
						// current size. Example with 6 adverts and advIndex 0: i=3 and i=4 are
						// dropped, and i=5 is kept.
						if (bitmaps.size() > 3) {
							for (int i = 0; i < adverts.size(); i++) {
								int index = Math.abs(advIndex - i);
								if (index > 2 && index < adverts.size() - 1) {
									if (i < bitmaps.size()) {
										bitmaps.remove(adverts.get(i)
												.getImgUrl());
										// Advert i appears on page i+1, advert 0 also on the last
										// page, and the last advert also on page 0, so each of
										// those pages is unflagged.
										positionsValue[i + 1] = false;
										if (i == 0)
											positionsValue[positionsValue.length - 1] = false;
										if (i == adverts.size() - 1)
											positionsValue[0] = false;
									}
								}
							}
						}
						}
						handler.obtainMessage(LOADSUSSECE, position)
								.sendToTarget();
					}
				} else {
					handler.obtainMessage(LOADSUSSECE, position).sendToTarget();
				}
				}
			};
		}.start();
	}

	/**
	 * Adapter over the fixed padded view list; mCount starts at the list size.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private int mCount = 0;

		// 界面列表
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
			mCount = mListViews.size();
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Out-of-range positions are folded back into the list, with mCount adjusted. A view can
		 * have only one parent, so it is detached from any old parent before being added.
		 */
		@Override
		public Object instantiateItem(View v, int position) {
			if (position >= mListViews.size()) {
				int newPosition = position % mListViews.size();
				position = newPosition;
				mCount++;
			}
			if (position < 0) {
				position = -position;
				mCount--;
			}
			if (mListViews.get(position).getParent() == null) {
				((ViewPager) v).addView(mListViews.get(position), 0);
			} else {
				((ViewGroup) mListViews.get(position).getParent())
						.removeView(mListViews.get(position));
				((ViewPager) v).addView(mListViews.get(position), 0);
			}

			return mListViews.get(position);
		}

		@Override
		public void destroyItem(View v, int position, Object object) {
			// Clears the page's bitmap before removing it. Its flag stays set, so a later
			// loadImage re-posts the cached bitmap.
			int positionInt = position % mListViews.size();
			((ImageView) advViews.get(positionInt).findViewById(
					R.id.adv_item_img)).setImageBitmap(null);
			((ViewPager) v).removeView(advViews.get(positionInt));

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves and restores no adapter state.
			return null;
		}

		@Override
		public void setPrimaryItem(View arg0, int arg1, Object arg2) {
			// The pager calls this repeatedly for the shown page, and each call starts a loadImage
			// thread; for a page already flagged, that thread only re-posts the cached bitmap.
			int itemPositon = arg1 % mListViews.size();
			loadImage(itemPositon);

		}
	}

}
