/*
 * Wraps one list or scroll view vertically between a header inflated in init and a footer added
 * after inflation. A single value, the header's top margin, moves everything. It rests at minus
 * the header height, rises toward 0 to reveal the header on a pull down, and falls toward minus
 * header plus footer height to reveal the footer on a pull up. Touch handling picks the direction
 * in checkPull and moves the margin by half the finger travel. On release it either starts a
 * refresh and calls the listener, or snaps back. The host must call onHeaderRefreshComplete or
 * onFooterRefreshComplete, because no new pull starts while either side is refreshing.
 */
package com.garrolio.app.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

/**
 *
 * <p>功能概要：下拉刷新、上拉加载更多的布局，包住一个ListView/GridView/ScrollView</p>
 * <p>头部和底部加在子View的上下，通过改变头部的topMargin拉出头部或底部</p>
 * 
 */
public class PullToRefreshView extends LinearLayout {
	/** 拉动中，还没到刷新的距离 */
	private static final int STATE_PULL = 0;
	/** 已到刷新的距离，松开即刷新 */
	private static final int STATE_RELEASE = 1;
	/** 刷新中 */
	private static final int STATE_REFRESHING = 2;

	/** 拉动方向 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	/** 底部“加载更多”，列表界面根据数据控制显示 */
	public View mFooterView;
	private ImageView mHeaderImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	private ImageView mFooterImageView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterTextView;

	/** 被包住的列表或滚动视图 */
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	/**
	 * Measured once at creation; every pull threshold compares the margin against these two
	 * heights.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mHeaderState = STATE_PULL;
	private int mFooterState = STATE_PULL;
	/**
	 * Direction fixed for the current gesture by checkPull and cleared on each ACTION_DOWN and
	 * release.
	 */
	private int mPullState = PULL_NONE;
	/**
	 * Screen Y of the last handled point. It is not advanced until a direction is chosen, so the
	 * slop test measures the whole travel since the finger went down.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	/** 是否禁用上拉加载 */
	private boolean mFooterHidden = false;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 加入头部（隐藏在上方）
	 */
	private void init() {
		setOrientation(VERTICAL);
		// Minimum travel before a move counts as a pull, so taps and small jitters still reach the
		// child.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		// Measured by hand because the header is not laid out yet. A negative top margin of the
		// same height hides it above the top edge.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	/**
	 * 布局中的子View加入后，在最下面加入底部，并找到列表
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterViewHeight = measureHeight(mFooterView);
		// Added after the XML children, so it sits below the wrapped view; onFinishInflate runs
		// once the layout's own children exist.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));

		// Scans every child, header and footer included; if several list or scroll views are
		// present, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
			} else if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
			}
		}
	}

	private int measureHeight(View view) {
		// An unspecified spec lets the view report its natural height with no limit from a parent.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Screen coordinates do not shift when a margin change moves the views under the finger.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表到顶下拉或到底上拉时由本View处理
			if (checkPull(y - mLastMotionY)) {
				// Taking the gesture makes the remaining moves arrive at onTouchEvent with
				// mPullState already set.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = PULL_NONE;
			// Claiming ACTION_DOWN keeps the later events of a gesture that no child consumed
			// coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Until a direction is chosen, the move is swallowed and mLastMotionY stays at the
			// start point.
			if (mPullState == PULL_NONE && !checkPull(deltaY)) {
				return true;
			}
			if (mPullState == PULL_DOWN) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP) {
				footerPrepareToRefresh(deltaY);
			}
			// Advanced only after the margin moved, so the next deltaY is measured from this
			// point.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				// Releasing at or past the point where the header is fully shown starts a refresh;
				// otherwise the header is hidden again.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP) {
				// Example: with a 100 px header and an 80 px footer the margin must reach -180 or
				// lower, about 160 px of upward finger travel at the half rate.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * 判断这次滑动能否下拉刷新或上拉加载，能则记下方向
	 */
	private boolean checkPull(int deltaY) {
		// No new pull starts while a refresh or load is running, until the matching complete call
		// resets the state.
		if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
			return false;
		}
		if (Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// Pulling down needs a header listener and the wrapped view at its top; pulling up needs
		// the footer enabled and the view at its end.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && isAtTop()) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && isFooterEnabled() && isAtBottom()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean isFooterEnabled() {
		// The footer side works only with a listener, when not hidden by hideFooterView, and while
		// the footer view itself is visible.
		return !mFooterHidden && mOnFooterRefreshListener != null && mFooterView != null
				&& mFooterView.getVisibility() == View.VISIBLE;
	}

	/** 列表是否在最顶部 */
	private boolean isAtTop() {
		if (mAdapterView != null) {
			View first = mAdapterView.getChildAt(0);
			// A list with no rows counts as at the top, so pulling down can still refresh it.
			if (first == null) {
				return true;
			}
			// The first row must be item 0 and not scrolled above the top padding.
			return mAdapterView.getFirstVisiblePosition() == 0 && first.getTop() >= mAdapterView.getPaddingTop();
		}
		if (mScrollView != null) {
			return mScrollView.getScrollY() <= 0;
		}
		return true;
	}

	/** 列表是否已到最底部 */
	private boolean isAtBottom() {
		if (mAdapterView != null) {
			int count = mAdapterView.getChildCount();
			// A list with no rows or no adapter never counts as at the bottom, so loading more
			// cannot start on it.
			if (count == 0 || mAdapterView.getAdapter() == null) {
				return false;
			}
			View last = mAdapterView.getChildAt(count - 1);
			// The last adapter item must be visible and its bottom inside the bottom padding.
			return mAdapterView.getLastVisiblePosition() == mAdapterView.getAdapter().getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// The content is at its end when its height fits within the visible height plus the
			// scroll offset.
			return child != null && child.getHeight() <= mScrollView.getHeight() + mScrollView.getScrollY();
		}
		return false;
	}

	/**
	 * 下拉中：移动头部，到刷新距离时提示松开刷新
	 */
	private void headerPrepareToRefresh(int deltaY) {
		int topMargin = changeHeaderTopMargin(deltaY);
		// The state changes only when the margin crosses 0, so text and arrow are not reset on
		// every move.
		if (topMargin >= 0 && mHeaderState != STATE_RELEASE) {
			mHeaderTextView.setText(R.string.pull_header_refresh_finish);
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mHeaderState = STATE_RELEASE;
		} else if (topMargin < 0 && mHeaderState != STATE_PULL) {
			mHeaderTextView.setText(R.string.pull_header_refresh_start);
			mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mHeaderState = STATE_PULL;
		}
	}

	/**
	 * 上拉中：整体上移露出底部，完全露出时箭头反向
	 */
	private void footerPrepareToRefresh(int deltaY) {
		int topMargin = changeHeaderTopMargin(deltaY);
		// Same crossing test for the footer, against the margin at which the footer is fully
		// exposed.
		if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != STATE_RELEASE) {
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			mFooterState = STATE_RELEASE;
		} else if (Math.abs(topMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != STATE_PULL) {
			mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			mFooterState = STATE_PULL;
		}
	}

	/**
	 * 按手指移动距离的一半改变头部的topMargin，返回新的topMargin
	 */
	private int changeHeaderTopMargin(int deltaY) {
		// Half of the finger travel is applied, and integer division drops the odd pixel: a 7 px
		// move shifts 3 px.
		int topMargin = getHeaderTopMargin() + deltaY / 2;
		// The clamps keep the margin on the pull's own side of the resting value, so reversing a
		// pull stops at rest instead of exposing the other end.
		if (mPullState == PULL_DOWN && topMargin < -mHeaderViewHeight) {
			// 下拉时不能推到头部隐藏的位置之上
			topMargin = -mHeaderViewHeight;
		} else if (mPullState == PULL_UP && topMargin > -mHeaderViewHeight) {
			// 上拉时不能拉出头部
			topMargin = -mHeaderViewHeight;
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, so the children move.
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	/**
	 * 开始下拉刷新
	 */
	private void headerRefreshing() {
		mHeaderState = STATE_REFRESHING;
		// Holds the header fully shown while the listener works.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_header_refresh_loading);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 开始上拉加载
	 */
	private void footerRefreshing() {
		mFooterState = STATE_REFRESHING;
		// Holds the footer fully shown, at the same margin the release check uses as its
		// threshold.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_footview_refresh_loading);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onHeaderRefreshComplete() {
		// Returning the margin to minus the header height hides the header; resetting the state
		// lets new pulls start.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_header_refresh_start);
		mHeaderState = STATE_PULL;
	}

	/**
	 * 加载更多完成，收起底部
	 */
	public void onFooterRefreshComplete() {
		// The same resting margin as for the header, which also hides the footer below the
		// content.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_footview_refresh_start);
		mFooterState = STATE_PULL;
	}

	/***
	 * 
	 * <p>功能概要：是否禁用上拉加载更多（最后一页时禁用）</p>
	 * @param hide
	 */
	public void hideFooterView(boolean hide) {
		// Only blocks new pull-ups; the footer view's visibility is not changed here.
		mFooterHidden = hide;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 下拉刷新的监听
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多的监听
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
