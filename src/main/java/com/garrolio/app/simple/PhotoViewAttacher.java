/*
 * Adds pinch zoom, double-tap zoom and drag panning to an ImageView by switching it to matrix
 * scaling. mBaseMatrix fits the drawable into the padded view by mScaleType, and mSuppMatrix holds
 * the user's zoom and pan. checkAndDisplayMatrix first corrects mSuppMatrix to keep the image in
 * bounds, then gives the view base followed by supp. Layout callbacks rebuild the base fit
 * whenever the drawable or view size changes, which also discards the user's zoom.
 */
package com.garrolio.app.simple;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 图片缩放查看
 * 给 ImageView 加上双指缩放、双击缩放和放大后拖动，通过 ImageView 的矩阵（ScaleType.MATRIX）显示图片；
 * 单击图片时回调 selectImageSimpletemOnClick(0)
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;
	private static final long ZOOM_DURATION = 200;	//双击缩放动画时长

	private ImageView mImageView;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private boolean mZoomEnabled = true;

	private final Matrix mBaseMatrix = new Matrix();	//按 ScaleType 把图片放进控件
	private final Matrix mSuppMatrix = new Matrix();	//用户的缩放和拖动
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private final RectF mDisplayRect = new RectF();

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private selectImageSimpleItemInterface mSelectInterface;

	//上次布局时的图片和控件大小，变了就重新计算
	private Drawable mLastDrawable;
	private int mLastWidth;
	private int mLastHeight;

	/**
	 * 单击图片的回调
	 */
	public interface selectImageSimpleItemInterface {
		public void selectImageSimpletemOnClick(int position);
	}

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// The ImageView uses setImageMatrix only under the MATRIX scale type.
		mImageView.setScaleType(ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		// The first fit comes from this listener: at construction the view may not be measured, so
		// updateBaseMatrix would see a zero size and keep the identity.
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		Context context = imageView.getContext();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// 缩放倍数限制在最小和最大之间
				float factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});
		mScaleDetector.setQuickScaleEnabled(false);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mSelectInterface != null) {
					mSelectInterface.selectImageSimpletemOnClick(0);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!mZoomEnabled) {
					return false;
				}
				// 双击：1倍 -> 2倍 -> 3倍 -> 1倍
				float scale = getScale();
				if (scale < MID_SCALE) {
					zoomTo(MID_SCALE, e.getX(), e.getY());
				} else if (scale < MAX_SCALE) {
					zoomTo(MAX_SCALE, e.getX(), e.getY());
				} else {
					zoomTo(MIN_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mZoomEnabled || mScaleDetector.isInProgress()) {
					return false;
				}
				// 放大后拖动图片
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				return true;
			}
		});
	}

	public void setSelectInterface(selectImageSimpleItemInterface sInterface) {
		this.mSelectInterface = sInterface;
	}

	public boolean canZoom() {
		return mZoomEnabled;
	}

	/**
	 * 是否允许缩放；改变时图片恢复原始大小
	 */
	public void setZoomable(boolean zoomable) {
		mZoomEnabled = zoomable;
		update();
	}

	/**
	 * 图片在控件里的摆放方式（同 ImageView 的 ScaleType）
	 */
	public void setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
		update();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mZoomEnabled) {
			mScaleDetector.onTouchEvent(ev);
		}
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		Drawable drawable = mImageView.getDrawable();
		int width = mImageView.getWidth();
		int height = mImageView.getHeight();
		// Layout passes where nothing changed are skipped, since each update throws away the
		// user's zoom and pan.
		if (drawable != mLastDrawable || width != mLastWidth || height != mLastHeight) {
			mLastDrawable = drawable;
			mLastWidth = width;
			mLastHeight = height;
			update();
		}
	}

	/*
	 * 当前缩放倍数（相对于 ScaleType 摆放好的大小）
	 */
	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Only MSCALE_X is read; every scale posted to mSuppMatrix uses the same factor on both
		// axes.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/*
	 * 以 (focusX, focusY) 为中心，动画缩放到 targetScale 倍
	 */
	private void zoomTo(final float targetScale, final float focusX, final float focusY) {
		final float startScale = getScale();
		final long startTime = AnimationUtils.currentAnimationTimeMillis();
		SDK16.postOnAnimation(mImageView, new Runnable() {
			@Override
			public void run() {
				float t = Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - startTime) / (float) ZOOM_DURATION);
				float scale = startScale + (targetScale - startScale) * t;
				// The step is a ratio against the current scale because postScale multiplies onto
				// earlier frames: zooming 1 to 2, a frame at t 0.5 wants 1.5, and if the last
				// frame left 1.2 the step is 1.25.
				float factor = scale / getScale();
				mSuppMatrix.postScale(factor, factor, focusX, focusY);
				checkAndDisplayMatrix();
				if (t < 1f) {
					SDK16.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	/*
	 * 重新按 ScaleType 摆放图片，并清除用户的缩放
	 */
	private void update() {
		updateBaseMatrix(mImageView.getDrawable());
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}

	private void updateBaseMatrix(Drawable drawable) {
		mBaseMatrix.reset();
		if (drawable == null) {
			return;
		}
		float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		// Leaves the identity base when the view is not laid out yet or the drawable reports no
		// intrinsic size.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;
		float scale;
		switch (mScaleType) {
		case CENTER:
			mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
			break;
		case CENTER_CROP:
			// Worked: a 400 by 200 image in a 300 by 300 view gives width scale 0.75 and height
			// scale 1.5; crop takes 1.5, so the image is 600 by 300 and shifts left by 150 to
			// center.
			scale = Math.max(widthScale, heightScale);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
			break;
		case CENTER_INSIDE:
			scale = Math.min(1.0f, Math.min(widthScale, heightScale));
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
			break;
		default:
			RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			Matrix.ScaleToFit fit = mScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
					: mScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
					: mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
					: Matrix.ScaleToFit.CENTER;
			mBaseMatrix.setRectToRect(src, dst, fit);
			break;
		}
	}

	private void checkAndDisplayMatrix() {
		// Bounds are corrected first because checkMatrixBounds adds a translation to mSuppMatrix
		// that must be part of the matrix sent to the view.
		checkMatrixBounds();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/*
	 * 图片比控件小时按 ScaleType 摆放，比控件大时不让边缘留白
	 */
	private void checkMatrixBounds() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDrawMatrix.mapRect(mDisplayRect);

		float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		float deltaX = getDelta(mDisplayRect.left, mDisplayRect.right, viewWidth);
		float deltaY = getDelta(mDisplayRect.top, mDisplayRect.bottom, viewHeight);
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	/*
	 * 一个方向上需要移动的距离
	 */
	private float getDelta(float start, float end, float viewSize) {
		float size = end - start;
		// An image that fits along this axis is placed by the scale type. Worked for centering:
		// view 300, image from 20 to 220 is 200 wide, so delta is 50 - 20 = 30 and it moves to
		// 50..250.
		if (size <= viewSize) {
			switch (mScaleType) {
			case FIT_START:
				return -start;
			case FIT_END:
				return viewSize - end;
			default:
				return (viewSize - size) / 2 - start;
			}
		}
		// A larger image may not show a gap: a start edge inside the view is pulled back to 0, an
		// end edge inside is pushed out to viewSize, and otherwise it already covers the view.
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}
}
