/*
 * 替代品：代替第三方库 android-viewflow（org.taptwo.android.widget.ViewFlow），该库没有仓库提供。
 * 只写了应用（view/viewflow/ADViewFlowTopAdv）用到的成员：一次显示适配器的一项，横向滑动切换，
 * 切换后通知监听器和指示器。为本工程自写，不含原库代码。
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

	private Adapter mAdapter;
	private View mCurrentView;	//当前显示的项
	private int mCurrentPosition = -1;
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;

	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;

	/**
	 * 切换到新的一项时的监听
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * 设置适配器，并显示 initialPosition 那一项
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		// No data set observer is registered, so notifyDataSetChanged on the adapter does not
		// refresh this view; only setAdapter or setSelection does. The library's ViewFlow observes
		// its adapter.
		mAdapter = adapter;
		mCurrentView = null;
		mCurrentPosition = -1;
		removeAllViewsInLayout();
		showItem(initialPosition);
	}

	@Override
	public View getSelectedView() {
		return mCurrentView;
	}

	@Override
	public void setSelection(int position) {
		showItem(position);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
		if (mCurrentView != null) {
			mIndicator.onSwitched(mCurrentView, mCurrentPosition);
		}
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	/*
	 * 显示第 position 项，并通知指示器和监听器
	 */
	private void showItem(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		View oldView = mCurrentView;
		// Only the current item exists as a child. Neighbouring items are not created until a
		// switch, and there is no scroll animation between items. The library's ViewFlow keeps
		// buffered views on each side of the current one.
		View child = mAdapter.getView(position, oldView, this);
		if (child != oldView) {
			removeAllViewsInLayout();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, 0, params, true);
		}
		child.setTranslationX(0);
		mCurrentView = child;
		mCurrentPosition = position;
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(child, position);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(child, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (mCurrentView != null) {
			measureChild(mCurrentView, widthMeasureSpec, heightMeasureSpec);
			width = mCurrentView.getMeasuredWidth();
			height = mCurrentView.getMeasuredHeight();
		}
		width = resolveSize(width, widthMeasureSpec);
		height = resolveSize(height, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mCurrentView != null) {	//子项铺满整个控件
			mCurrentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mCurrentView != null) {
			mCurrentView.layout(0, 0, mCurrentView.getMeasuredWidth(), mCurrentView.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(ev);
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCurrentView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			trackTouch(ev);
			checkStartDrag(ev);
			if (mDragging) {
				mCurrentView.setTranslationX(ev.getX() - mDownX);	//跟着手指移动
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackTouch(ev);
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				float deltaX = ev.getX() - mDownX;
				int count = mAdapter.getCount();
				if ((deltaX < -getWidth() / 3 || velocityX < -mMinFlingVelocity) && mCurrentPosition < count - 1) {
					showItem(mCurrentPosition + 1);	//向左滑，下一项
				} else if ((deltaX > getWidth() / 3 || velocityX > mMinFlingVelocity) && mCurrentPosition > 0) {
					showItem(mCurrentPosition - 1);	//向右滑，上一项
				} else {
					mCurrentView.setTranslationX(0);
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mCurrentView.setTranslationX(0);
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
	 * 横向移动超过阈值时开始拖动
	 */
	private void checkStartDrag(MotionEvent ev) {
		if (mDragging || mVelocityTracker == null) {
			return;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
