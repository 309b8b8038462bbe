/*
 * Shows a looping banner of adverts in a ViewPager, downloading each page's image on a background
 * thread and posting it to the main thread for display. initLoopPage builds the advert list and a
 * view list with one extra page at each end: view 0 repeats the last advert and the final view
 * repeats the first, so view index p otherwise maps to advert p-1. When an end page is selected,
 * the listener jumps without animation to its real twin, so swiping appears endless. loadImage and
 * the handler share the bitmaps map and the positionsValue flags and lock the activity around
 * them, and the cache is trimmed to adverts near the one being loaded.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.image.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoopPageViewDemo extends Activity implements View.OnClickListener{

	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static ViewPager loopPager;
	private static PointWidget loopPage_ponit;
	private ArrayList<View> advViews;
	private int currrentItem = 0;
	private HashMap<String,Bitmap> bitmaps = null;
	
	/**
	 * Indexed by view position, not advert position, so it has two more entries than adverts.
	 */
	private boolean[] positionsValue; //判断图片索引是否下载过
	private ArrayList<Advertising> adverts;
	
	private TextView titleTextView;
	
	public List<String> urls;
	/**
	 * Created on the main thread with the activity, so image views are only touched here; msg.obj
	 * is the view index boxed by obtainMessage.
	 */
	Handler handler = new Handler(){        
		public void handleMessage(Message msg) {
			
			if(msg.what == LOADSUSSECE){
				Bitmap bitmap = null;
				int position = Integer.parseInt(msg.obj.toString());
				synchronized (LoopPageViewDemo.this) {
				// Rechecked under the lock because a later download may have evicted this page's
				// bitmap after the message was posted.
				if(positionsValue[position]){
					ImageView imageView = (ImageView)advViews.get(position).findViewById(R.id.adv_item_img);
					String url;
					// View-to-advert mapping: with 14 adverts there are 16 views, so view 0 shows
					// advert 13, view 15 shows advert 0 and view 5 shows advert 4.
					if(position == 0){
						url = ((Advertising)adverts.get(adverts.size() -1)).getImgUrl();
						bitmap = bitmaps.get(url);
						imageView.setImageBitmap(bitmap);
					}else if(position == positionsValue.length -1){
						url = ((Advertising)adverts.get(0)).getImgUrl();
						bitmap =  bitmaps.get(url);
						imageView.setImageBitmap(bitmap);
					}else {
						url = ((Advertising)adverts.get(position-1)).getImgUrl();
						bitmap =  bitmaps.get(url);
						imageView.setImageBitmap(bitmap);
					}
				}
				}
			}
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loop_viewpage);
		initLoopPage();
	}
	/**
	 * 广告数据初始化
	 */
	void initLoopPage(){
		loopPager = (ViewPager) findViewById(R.id.advertPage);
		loopPage_ponit = (PointWidget) findViewById(R.id.home_adv_ponit);
		titleTextView = (TextView)findViewById(R.id.tv_viewPagetitle);
		advViews = new ArrayList<View>();
		adverts = new ArrayList<Advertising>();
		
		//模拟数据
		Advertising adv = new Advertising();
		adv.setImgUrl("http://f11.topit.me/l/201009/16/12845672546160.jpg");
		adv.setName("众里寻他千百度");
		adverts.add(adv);
		for (int i = 0; i < 5; i++) {
			Advertising adverts1 = new Advertising();
			adverts1.setImgUrl(Images.imageUrls[i]);
			adverts1.setName("相见时难别亦难"+i);
			adverts.add(adverts1);	
		}
		Advertising adv1 = new Advertising();
		adv1.setImgUrl("http://f12.topit.me/l166/101665601956b260eb.jpg");
		adv1.setName("蓦然回首");
		adverts.add(adv1);
		Advertising adv2 = new Advertising();
		adv2.setImgUrl("http://i6.topit.me/6/15/50/1147943393d6950156l.jpg");
		adv2.setName("那人却在灯火燃烧处");
		adverts.add(adv2);
		Advertising adv3 = new Advertising();
		adv3.setImgUrl("http://i6.topit.me/6/15/50/1147943393d6950156l.jpg");
		adv3.setName("相见时难别亦难");
		adverts.add(adv3);
		for (int i = 0; i < 5; i++) {
			Advertising adverts1 = new Advertising();
			adverts1.setImgUrl(Images.imageUrls[i]);
			adverts1.setName("相见时难别亦难"+i);
			adverts.add(adverts1);	
		}
		
		// Adds the last advert's copy before advert 0 and the first advert's copy after the last,
		// so 14 adverts give 16 views.
		for (int i = 0; i <adverts.size(); i++) {
			if( i == 0){
				advViews.add(getAdvImageView(adverts.size()-1));
			}
			advViews.add(getAdvImageView(i));
			if(i == adverts.size()-1){
				advViews.add(getAdvImageView(0));
			}
		}	
		loopPage_ponit.setPointSize(ProjectConfig.SCREEN_WIDTH, 10);
		// One point per real advert; the two end copies get no point.
		if(loopPage_ponit.getPointLenth()!= advViews.size()-2){
			loopPage_ponit.setPointCount(advViews.size()-2);
		}
		if( advViews.size()>0 ){
			loopPager.setAdapter(new MyPagerAdapter(advViews));
			positionsValue = new boolean[advViews.size()];
			for (int i = 0; i <advViews.size(); i++) {
				positionsValue[i] = false;
			}
			
			// Starts on view 1, the first real advert, so a swipe back reaches the copy at view 0.
			loopPager.setCurrentItem(1);
		}
		currrentItem = 1;
		loopPager.setOnPageChangeListener(new MyOnPageChangeListener());
		loopPager.setOnClickListener(this);
	
		// Subtracts one to turn the view index into an advert index.
		titleTextView.setText(adverts.get(currrentItem -1).getName());
	}
	
	/**
	 * Inflates adv_item and returns its image view tagged with the image url; this image view is
	 * what the pager holds and what later findViewById calls run on.
	 */
	private	View getAdvImageView(final int i){
		Advertising advert = (Advertising) adverts.get(i);
		View itemView = LayoutInflater.from(this).inflate(R.layout.adv_item, null);
		ImageView imageView = (ImageView)itemView.findViewById(R.id.adv_item_img);
		imageView.setTag(advert.getImgUrl());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			
			}
		});
		return imageView;
	}
	// 页面选中时调用
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			//控制指示点的移动
			loopPage_ponit.setPoint(position -1);
			currrentItem =  position;
			System.out.println("第"+currrentItem+":个");
			// Landing on an end copy jumps to the real page showing the same advert: view 0 goes
			// to size-2 and the last view goes to view 1.
			if(position == 0){
				loopPager.setCurrentItem(advViews.size()-2, false);
			}else if(position == advViews.size() -1){
				loopPager.setCurrentItem(1, false);
			}
			titleTextView.setText(adverts.get(currrentItem -1).getName());
			ADLog.i("postion", "currentItem"+ String.valueOf(currrentItem));
			// Loads the current page and both neighbours, so a swipe either way finds its image
			// already requested.
			loadImage(currrentItem);
			
			if(currrentItem>0 ){
				loadImage(currrentItem-1);
			}
			if(currrentItem <advViews.size()-1 ){
				loadImage(currrentItem+1);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	// 循环广告页的适配器
	public class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;
		private int mCount = 0;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
			mCount = mListViews.size();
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
		public Object instantiateItem(View container, int position) {
			// 超出范围的位置折回到已有的页面上
			if (position >= mListViews.size()) {
				// Wraps positions past the end by modulo, e.g. 17 with 16 views becomes 1; a
				// negative position is made positive.
				int newPosition = position % mListViews.size();
				position = newPosition;
				mCount++;
			}
			if (position < 0) {
				position = -position;
				mCount--;
			}
			// A view can have only one parent, so it is detached from any previous one before
			// being added.
			if (mListViews.get(position).getParent() == null) {
				((ViewPager) container).addView(mListViews.get(position), 0);
			} else {
				((ViewGroup) mListViews.get(position).getParent()).removeView(mListViews.get(position));
				((ViewPager) container).addView(mListViews.get(position), 0);
			}
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Clears the bitmap from the image view as the page leaves; the bitmap stays in
			// bitmaps and its flag stays set.
			int positionInt = position % mListViews.size();
			((ImageView)advViews.get(positionInt).findViewById(R.id.adv_item_img)).setImageBitmap(null);
			((ViewPager) container).removeView(advViews.get(positionInt));
		}

		@Override//加载当前页的图片
		public void setPrimaryItem(View container, int position, Object object) {
			// Called by the pager for the shown page; each call starts a thread, but once the flag
			// is set it only re-posts the cached bitmap.
			int itemPositon = position % mListViews.size();
			
			loadImage(itemPositon);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}
	@Override
	public void onClick(View arg0) {
		
	}
	/**
	 * Starts a new thread per call and always ends by posting LOADSUSSECE for the given view
	 * index, whether the image was cached, copied or downloaded.
	 */
	public void loadImage(final int position){
		new Thread(){
			public void run() {
				Bitmap bitmap;
				String url ;
				if(!positionsValue[position]){
					int positon = 0;
					// End copies share a url with their real twin, so if the twin is loaded the
					// bitmap is already in bitmaps and only the flag is set.
					if(position ==0&&positionsValue[positionsValue.length -2]){
						//复制那张已经下载的图片
						synchronized (LoopPageViewDemo.this) { positionsValue[position] = true; }
						handler.obtainMessage(LOADSUSSECE,position).sendToTarget();
					} else if(position == positionsValue.length -1 && positionsValue[1]){
						synchronized (LoopPageViewDemo.this) { positionsValue[position] = true; }
						handler.obtainMessage(LOADSUSSECE,position).sendToTarget();
					}else {
						Advertising advert; 
						// positon keeps the advert index, used below as the centre for eviction
						// distances.
						if(position == 0){
							advert = (Advertising)adverts.get(adverts.size() -1);
							positon = adverts.size() -1;
						}else if(position == positionsValue.length -1){
							advert = (Advertising)adverts.get(0);
							positon = 0;
						}else {
							advert = (Advertising)adverts.get(position-1);
							positon = position -1;
						}
						url = advert.getImgUrl();
						// Downloads outside the lock so the handler is not blocked while the
						// network call runs.
						bitmap = new BitmapManager().getBitmap(url);
						synchronized (LoopPageViewDemo.this) {
						if(bitmaps == null){
							bitmaps = new HashMap<String,Bitmap>();
						}
						bitmaps.put(url, bitmap);
						positionsValue[position] = true;
						 //缓存的图片超过3张 卸载不在前后2张范围内的图片
						if(bitmaps.size()>3){
							for (int i = 0; i < adverts.size(); i++) {
								int dis =Math.abs(( positon - i));
								if(dis >2  && dis< adverts.size() -1 && i < bitmaps.size() ){
									bitmaps.remove(((Advertising)adverts.get(i)).getImgUrl());
									// Advert i sits at view i+1; advert 0 is also at the last view
									// and the last advert at view 0, so those copies are unflagged
									// too.
									positionsValue[i + 1] = false;
									if(i == 0){
										positionsValue[positionsValue.length -1] = false;
									}
									if(i == adverts.size() -1){
										positionsValue[0] = false;
									}
								}
							}
						}
						}
						
						handler.obtainMessage(LOADSUSSECE,position).sendToTarget();
					}
				}else {
					handler.obtainMessage(LOADSUSSECE,position).sendToTarget();
				}
			};
		}.start();
	}

}
