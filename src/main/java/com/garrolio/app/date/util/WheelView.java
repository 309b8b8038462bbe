/*
 * Draws the adapter's items around a centre band and lets the user drag or fling to change
 * currentItem. Touch moves and scroller steps both go through doScroll, which accumulates a pixel
 * offset and moves currentItem by whole item heights, clamped at the ends. When a drag or fling
 * ends, justify animates the leftover offset to the nearest item. scrollRunnable drives both the
 * fling and the justify animation by polling the Scroller every 16 ms. Listeners are told of each
 * currentItem change made through setCurrentItem.
 */
package com.garrolio.app.date.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件
 * <p>
 * 上下拖动或快速滑动来选择数据源中的一项，选中项显示在中间两条线之间
 */
public class WheelView extends View {

	/** 文字大小（sp） */
	public static final int TEXT_SIZE = 20;
	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐到某一项的动画时长（毫秒） */
	private static final int JUSTIFY_DURATION = 300;
	/** 滚动动画的刷新间隔（毫秒） */
	private static final int SCROLL_INTERVAL = 16;

	private WheelAdapter adapter;
	private int currentItem;
	/** 当前项相对中间位置的偏移（像素），向下为正 */
	private int scrollingOffset;
	/**
	 * Twice the text size in pixels; for example, 20 sp at scaledDensity 2 gives 80 px.
	 */
	private int itemHeight;
	/** 是否正在做对齐动画（否则为快速滑动） */
	private boolean isJustifying;

	private Paint textPaint;
	private Paint linePaint;
	private Scroller scroller;
	/**
	 * Last Scroller Y that was read, so each tick applies only the difference.
	 */
	private int lastScrollY;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(TEXT_SIZE * scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		itemHeight = (int) (TEXT_SIZE * scaledDensity * 2);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity();
	}

	/**
	 * 设置数据源，当前项超出新数据的范围时移到最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps without notifying listeners; for example, index 30 with 29 items becomes 28, and
		// an empty adapter gives 0.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置当前项，变化时通知监听者
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range requests land on the first or last item instead of being ignored.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int oldValue = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldValue, currentItem);
			}
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// One character wider than the longest item, as padding.
		int width = (int) (textPaint.getTextSize() * (maxLength + 1));
		int height = itemHeight * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int centerY = getHeight() / 2;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		// half is 3, so seven rows are drawn, one more than is visible on each side, which fills
		// the edges while the offset is partway through a row.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			canvas.drawText(adapter.getItem(index), getWidth() / 2, y + baseline,
					textPaint);
		}
		// 选中区域的上下两条线
		int top = centerY - itemHeight / 2;
		int bottom = centerY + itemHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// Created lazily for each gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling or justify animation that is running.
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				// Advancing by the truncated delta rather than setting lastTouchY to the event's Y
				// keeps the fractional remainder for the next move.
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, compared with the system's minimum fling velocity.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				// 快速滑动，停下后再对齐
				isJustifying = false;
				lastScrollY = 0;
				// The fling is unbounded in Y; doScroll clamps at the first and last item.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE,
						Integer.MAX_VALUE);
				postDelayed(scrollRunnable, SCROLL_INTERVAL);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 滚动delta像素，满一行时改变当前项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int last = adapter.getItemsCount() - 1;
		// Integer division truncates toward zero. For example, with itemHeight 80, currentItem 5
		// and an offset of +170, pos is 3 and the offset drops by 160 to 10, so the offset stays
		// within one item height.
		int pos = currentItem - scrollingOffset / itemHeight;
		pos = Math.max(0, Math.min(pos, last));
		scrollingOffset -= (currentItem - pos) * itemHeight;
		setCurrentItem(pos);
		// 到了第一项或最后一项就不能再往外滚
		if ((pos == 0 && scrollingOffset > 0)
				|| (pos == last && scrollingOffset < 0)) {
			scrollingOffset = 0;
			if (!isJustifying) {
				scroller.forceFinished(true);
			}
		}
		invalidate();
	}

	/**
	 * 把偏移对齐到最近的一项
	 */
	private void justify() {
		int distance;
		// Rounds to the nearest item. For example, an offset of 50 with height 80 gives a distance
		// of 30; doScroll turns the resulting 80 into one item up and an offset of 0.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		} else {
			distance = -scrollingOffset;
		}
		if (distance == 0) {
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		postDelayed(scrollRunnable, SCROLL_INTERVAL);
	}

	private Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// A finished fling hands over to justify, and a finished justify ends scrolling.
			if (!scroller.isFinished()) {
				postDelayed(this, SCROLL_INTERVAL);
			} else if (isJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	private void finishScrolling() {
		isJustifying = false;
		invalidate();
	}
}
