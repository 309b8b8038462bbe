/*
 * 替代品：代替第三方库 SlidingMenu（com.slidingmenu.lib.SlidingMenu），该库没有仓库提供。
 * 只写了应用（view/MainActivity）用到的成员：attachToActivity 把 Activity 的内容放进来，
 * 菜单在内容下面；滑动内容打开或关闭菜单（向右快速滑动、或点内容的左边缘打开菜单）。
 * 为本工程自写，不含原库代码。
 */
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 内容任意位置都可以滑动打开菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 滑动的是 Activity 的内容（标题栏以下） */
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_DURATION = 250;

	private final FrameLayout mMenuFrame;	//下层：菜单
	private final FrameLayout mContentFrame;	//上层：内容
	private int mMode = LEFT;
	private int mTouchModeAbove = 0;	//默认只在边缘滑动
	private int mBehindWidth;	//菜单宽度，即内容滑开的距离
	private final int mEdgeWidth;	//内容左边缘的宽度
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private float mFadeDegree = 0;
	private final Paint mFadePaint = new Paint();
	private boolean mMenuShowing = false;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;

	public SlidingMenu(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mEdgeWidth = (int) (20 * density);
		mBehindWidth = getResources().getDisplayMetrics().widthPixels - (int) (60 * density);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mFadePaint.setColor(Color.BLACK);

		mMenuFrame = new FrameLayout(context);
		mMenuFrame.setVisibility(View.INVISIBLE);	//菜单关闭时不接收点击
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(mMenuFrame, menuParams);

		mContentFrame = new FrameLayout(context);
		mContentFrame.setClickable(true);	//内容层挡住下面的菜单
		addView(mContentFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 把 Activity 的内容视图取出来放进内容层，再把自己放到 android.R.id.content 里
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is never read: the content is always moved out of android.R.id.content. The
		// library's SlidingMenu also accepts SLIDING_WINDOW, which slides the whole window
		// including the title bar.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			mContentFrame.addView(child, child.getLayoutParams());
		}
		//内容层用窗口背景，免得透出下面的菜单
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		if (background != 0) {
			mContentFrame.setBackgroundResource(background);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 菜单在哪一边；内容向另一边滑开
	 */
	public void setMode(int mode) {
		// Any value other than LEFT puts the menu on the right. The library also defines RIGHT and
		// LEFT_RIGHT; this stub has only one menu frame, so it cannot show menus on both sides.
		mMode = mode;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMenuFrame.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mode == LEFT ? RelativeLayout.TRUE : 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mode == LEFT ? 0 : RelativeLayout.TRUE);
		mMenuFrame.setLayoutParams(params);
	}

	public void setTouchModeAbove(int mode) {
		// Only TOUCHMODE_FULLSCREEN is checked. Every other value acts like the library's margin
		// mode, where dragging starts only at the edge. The library's TOUCHMODE_NONE, which turns
		// off dragging to open the menu, has no effect here.
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/**
	 * 菜单打开时内容还露出的宽度（菜单宽度 = 屏幕宽度 - 这个宽度）
	 */
	public void setBehindOffsetRes(int resId) {
		int offset = getResources().getDimensionPixelSize(resId);
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - offset);
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		ViewGroup.LayoutParams params = mMenuFrame.getLayoutParams();
		params.width = width;
		mMenuFrame.setLayoutParams(params);
		if (mMenuShowing) {
			mContentFrame.setTranslationX(openOffset());
		}
	}

	/**
	 * 菜单被内容盖住时变暗的程度（0～1）
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	/**
	 * 关闭菜单，显示内容
	 */
	public void showContent() {
		mMenuShowing = false;
		slideContentTo(0);
	}

	/**
	 * 打开菜单
	 */
	public void showMenu() {
		mMenuShowing = true;
		slideContentTo(openOffset());
	}

	/*
	 * 菜单打开时内容的位移
	 */
	private float openOffset() {
		return mMode == LEFT ? mBehindWidth : -mBehindWidth;
	}

	private void slideContentTo(float x) {
		mMenuFrame.setVisibility(View.VISIBLE);
		mContentFrame.animate().cancel();
		ViewPropertyAnimator animator = mContentFrame.animate().translationX(x).setDuration(ANIMATION_DURATION)
				.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						invalidate();	//重画阴影和变暗
					}
				});
		if (x == 0) {
			animator.withEndAction(new Runnable() {
				@Override
				public void run() {
					mMenuFrame.setVisibility(View.INVISIBLE);	//完全关上后菜单不再接收点击
				}
			});
		}
		animator.start();
	}

	/*
	 * 内容当前可见部分的左、右边
	 */
	private boolean isOnContent(float x) {
		float left = mContentFrame.getLeft() + mContentFrame.getTranslationX();
		return x >= left && x <= left + mContentFrame.getWidth();
	}

	/*
	 * 是否在内容靠菜单一侧的边缘
	 */
	private boolean isOnEdge(float x) {
		return mMode == LEFT ? x <= mEdgeWidth : x >= getWidth() - mEdgeWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			//菜单打开时点内容、或菜单关闭时点边缘，都由自己处理
			return mMenuShowing ? isOnContent(ev.getX()) : isOnEdge(ev.getX());
		case MotionEvent.ACTION_MOVE:
			trackTouch(ev);
			checkStartDrag(ev);
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			trackTouch(ev);
			checkStartDrag(ev);
			if (mDragging) {	//内容跟着手指移动
				float start = mMenuShowing ? openOffset() : 0;
				float x = start + ev.getX() - mDownX;
				float min = Math.min(0, openOffset());
				float max = Math.max(0, openOffset());
				mContentFrame.animate().cancel();
				mContentFrame.setTranslationX(Math.max(min, Math.min(max, x)));
				mMenuFrame.setVisibility(View.VISIBLE);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackTouch(ev);
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity() * Math.signum(openOffset());
				float opened = mContentFrame.getTranslationX() / openOffset();
				if (velocity > mMinFlingVelocity) {
					showMenu();
				} else if (velocity < -mMinFlingVelocity) {
					showContent();
				} else if (opened > 0.5f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && isOnContent(ev.getX())) {
				showContent();	//点内容关闭菜单
			} else if (!mMenuShowing && isOnEdge(ev.getX())) {
				showMenu();	//点左边缘打开菜单
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (mMenuShowing) {
					showMenu();
				} else {
					showContent();
				}
			}
			endTouch();
			return true;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
	}

	private void trackTouch(MotionEvent ev) {
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
	}

	/*
	 * 横向移动超过阈值、且方向能打开/关闭菜单时开始拖动
	 */
	private void checkStartDrag(MotionEvent ev) {
		if (mDragging || mVelocityTracker == null) {
			return;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return;
		}
		float toMenu = dx * Math.signum(openOffset());	//大于0表示朝打开菜单的方向
		if (mMenuShowing) {
			mDragging = toMenu < 0;
		} else {
			mDragging = toMenu > 0 && (mTouchModeAbove == TOUCHMODE_FULLSCREEN || isOnEdge(mDownX));
		}
		if (mDragging) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		float opened = mBehindWidth == 0 ? 0 : Math.abs(mContentFrame.getTranslationX()) / mBehindWidth;
		if (child == mMenuFrame && mFadeDegree > 0 && opened < 1) {
			//菜单越被盖住越暗
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - opened)));
			canvas.drawRect(mMenuFrame.getLeft(), mMenuFrame.getTop(), mMenuFrame.getRight(), mMenuFrame.getBottom(), mFadePaint);
		} else if (child == mContentFrame && mShadowDrawable != null && mShadowWidth > 0 && opened > 0) {
			//内容靠菜单一侧画阴影
			int edge = (int) (mMode == LEFT ? mContentFrame.getLeft() + mContentFrame.getTranslationX()
					: mContentFrame.getRight() + mContentFrame.getTranslationX());
			if (mMode == LEFT) {
				mShadowDrawable.setBounds(edge - mShadowWidth, mContentFrame.getTop(), edge, mContentFrame.getBottom());
			} else {
				mShadowDrawable.setBounds(edge, mContentFrame.getTop(), edge + mShadowWidth, mContentFrame.getBottom());
			}
			mShadowDrawable.draw(canvas);
		}
		return result;
	}
}
