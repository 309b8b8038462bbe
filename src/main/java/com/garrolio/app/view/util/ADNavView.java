/*
 * Builds a horizontal tab bar of Buttons from a list of titles inside a SyncHorizontalScrollView,
 * with a sliding indicator image under the selected tab. Selections go through ADNavSelectOnClick,
 * so setSelectOnClick has to be called before any tap or any setSelectIndex call. initView lays
 * out the tabs. If the text widths together exceed the screen width, the tabs keep their wrapped
 * width and the indicator follows each tab's text width. Otherwise the tabs share the screen
 * equally, and so does the indicator.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.view.product.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/***
 * 导航菜单
 */
public class ADNavView {
	
	public RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;

	private ImageView iv_nav_left;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_right;
	private RadioGroup rg_nav_content;
	private LinearLayout linearLayout;

	private Activity content;
	private LayoutInflater mInflater;
	/** 滚动条宽度 */
	private int indicatorWidth;
	/**
	 * At most this many tabs share the screen width when the first indicator width is computed.
	 */
	private static final int TABCOUNT = 5;
	// tab标题
	private List<String> tabTitles;
	/**
	 * Left edge of the last selected button; the next indicator animation starts here.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * True when the measured tab text is wider than the screen; setIndicatorWeight sizes the
	 * indicator by this flag.
	 */
	private boolean isOutWeight = false;
	
	
	// 点击监听器
	protected ADNavSelectOnClick mAdNavSelectOnClick;

	public ADNavView(Activity mContent) {
		super();
		this.content = mContent;
	}
	
	
	
	/**
	 * Copies the titles, so later changes to the caller's list do not affect the bar. Nothing
	 * happens when content is null.
	 */
	public void initView(List<String> mTabTitles) {
		if (content != null) {
			this.tabTitles = new ArrayList<String>();
			this.tabTitles.addAll(mTabTitles);
			mInflater = LayoutInflater.from(content);
			
			rl_nav = (RelativeLayout)content.findViewById(R.id.rl_nav);
			mHsv = (SyncHorizontalScrollView) content.findViewById(R.id.mHsv);
			linearLayout = (LinearLayout) content.findViewById(R.id.linear_nav_content);
			// The indicator is only looked up while unset, so a repeated initView keeps the view
			// it already holds.
			if (iv_nav_indicator==null) {
				iv_nav_indicator = (ImageView) content.findViewById(R.id.iv_nav_indicator);
			}
			iv_nav_left = (ImageView) content.findViewById(R.id.iv_nav_left);
			iv_nav_right = (ImageView) content.findViewById(R.id.iv_nav_right);
			// Example: a screen width of 1080 with 3 titles gives 360; with 8 titles the 5-tab cap
			// gives 216.
			indicatorWidth = ProjectConfig.SCREEN_WIDTH
					/ (this.tabTitles.size()>=5?TABCOUNT:this.tabTitles.size());

			// Sizing, scroll view wiring and tab creation all depend on the indicator view being
			// found.
			if (iv_nav_indicator != null) {
				ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
				cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
				iv_nav_indicator.setLayoutParams(cursor_Params);
				mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, content);
				initNavigationHSV();
			}
		}
	}
	

	/** 设置点击的监听器 */
	public void setSelectOnClick(ADNavSelectOnClick adNavSelectOnClick) {
		this.mAdNavSelectOnClick = adNavSelectOnClick;
	}
	
	/**
	 * Does the same work as a tap, but without the null check on the child button.
	 */
	public void setSelectIndex(int index){
		
		setIndicatorWeight((Button) linearLayout.getChildAt(index));
		TranslateAnimation animation = new TranslateAnimation(
				currentIndicatorLeft,
				((Button)linearLayout.getChildAt(index)).getLeft(), 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// fillAfter keeps the indicator at the end position, since the animation does not move its
		// layout.
		animation.setFillAfter(true);
		iv_nav_indicator.startAnimation(animation);
		mAdNavSelectOnClick.select(tabTitles.get(index), index);
		currentIndicatorLeft = ((Button)linearLayout.getChildAt(index)).getLeft();
		if (tabTitles.size() > 2) {
			// Scrolls so the selected tab sits near the third tab's place. Example: with lefts 0,
			// 200, 400 and 600, index 3 scrolls to 200. A negative target is clamped by the scroll
			// view.
			mHsv.smoothScrollTo((index > 0 ? ((Button)linearLayout.getChildAt(index)).getLeft() : 0) - ((Button)linearLayout.getChildAt(2)).getLeft(), 0);
		}
	}

	/**
	 * 初始化栏目列表
	 */
	private void initNavigationHSV() {

		// Clears old buttons so a repeated initView does not duplicate tabs.
		linearLayout.removeAllViews();
		float countWeight = 0f;

		for (int i = 0; i < tabTitles.size(); i++) {
			final Button rb = (Button) mInflater.inflate(
							R.layout.nav_button_item , null);
			// The id equals the title index, so btnonClick can find the button again with
			// getChildAt.
			rb.setId(i);
			rb.setText(tabTitles.get(i));
			rb.setPadding(10, 0, 10, 0);
			rb.setTextSize(14);
			rb.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.MATCH_PARENT));

			
			if (i==0) {
				// At this point isOutWeight still holds the previous result, false on the first
				// build.
				setIndicatorWeight(rb);
			}
			rb.setOnClickListener(new btnonClick(rb.getId()));
			
			linearLayout.addView(rb);
			
			Paint paint = new Paint();
			paint.setTextSize(rb.getTextSize());
			// Estimates each tab's width as its text width plus the 10 px left and right padding,
			// then adds it to the total.
			float text_width = (float) (paint.measureText(rb.getText()
					.toString()) + 10 + 10);

			countWeight +=text_width;
			
		}
		// The summed text width decides between a scrolling bar and equal-width tabs.
		if (countWeight > ProjectConfig.SCREEN_WIDTH) {
			iv_nav_right.setVisibility(View.VISIBLE);
			isOutWeight = true;
		}else {
			iv_nav_right.setVisibility(View.GONE);
			isOutWeight = false;
			
			// Replaces the earlier width with an equal split; for example, 1080 over 4 tabs gives
			// 270 per tab.
			indicatorWidth = ProjectConfig.SCREEN_WIDTH
			/ tabTitles.size();
			for (int i = 0; i < tabTitles.size(); i++) {
				Button rButton = (Button) linearLayout.getChildAt(i);
				ViewGroup.LayoutParams cursor_Params = rButton.getLayoutParams();
				cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
				rButton.setLayoutParams(cursor_Params);
				
				setIndicatorWeight(rButton);
			}
		}
	}

	/**
	 * Sizes the indicator to the given button's text width plus padding when the tabs overflow,
	 * otherwise to the shared tab width.
	 */
	private void setIndicatorWeight(Button rb) {
		if (isOutWeight) {
			Paint paint = new Paint();
			paint.setTextSize(rb.getTextSize());
			float text_width = (float) (paint.measureText(rb.getText().toString()) + 10 + 10);
			ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
			cursor_Params.width = (int) text_width;
			iv_nav_indicator.setLayoutParams(cursor_Params);
		}else {
			ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);
			
		}
	}
	
	/**
	 * Holds the button index, so each click selects its own tab.
	 */
	class btnonClick implements View.OnClickListener {
		 int btnId;
		 
		 
		    public btnonClick(int ID) {
		        this.btnId = ID;
		    }
		 
		    public void onClick(View v) {
				// Ids with no child button are ignored.
				if (linearLayout.getChildAt(btnId)!=null) {
					setIndicatorWeight((Button) linearLayout.getChildAt(btnId));
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((Button)linearLayout.getChildAt(btnId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mAdNavSelectOnClick.select(tabTitles.get(btnId), btnId);
					currentIndicatorLeft = ((Button)linearLayout.getChildAt(btnId)).getLeft();
					if (tabTitles.size() > 2) {
						mHsv.smoothScrollTo((btnId > 0 ? ((Button)linearLayout.getChildAt(btnId)).getLeft() : 0) - ((Button)linearLayout.getChildAt(2)).getLeft(), 0);
					}
				}
		    }
	}

}
