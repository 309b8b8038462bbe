/*
 * 替代品：代替第三方库 android-viewflow 的 org.taptwo.android.widget.CircleFlowIndicator，该库没有仓库提供。
 * 每一项画一个圆圈，当前项为实心圆，其余为空心圆。为本工程自写，不含原库代码。
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow mViewFlow;
	private int mCurrentPosition = 0;
	private final float mRadius;	//圆圈半径
	private final float mSpacing;	//圆圈之间的间距
	private final Paint mActivePaint;
	private final Paint mInactivePaint;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Radius, spacing and colours are fixed, and attrs is never read. The library's indicator
		// takes them from XML attributes such as activeColor and radius.
		mRadius = 4 * density;
		mSpacing = 6 * density;
		mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(density);
		mInactivePaint.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// The filled circle jumps to the new position only when a switch happens. The library also
		// moves it while the user is scrolling.
		mCurrentPosition = position;
		invalidate();
	}

	/*
	 * 圆圈个数 = 适配器项数
	 */
	private int getCount() {
		if (mViewFlow == null || mViewFlow.getAdapter() == null) {
			return 0;
		}
		return mViewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		float circlesWidth = count > 0 ? count * 2 * mRadius + (count - 1) * mSpacing : 0;
		int width = (int) Math.ceil(circlesWidth + mInactivePaint.getStrokeWidth()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius + mInactivePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float circlesWidth = count * 2 * mRadius + (count - 1) * mSpacing;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft() + (contentWidth - circlesWidth) / 2;	//居中
		float cy = getPaddingTop() + contentHeight / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPosition ? mActivePaint : mInactivePaint);
		}
	}
}
