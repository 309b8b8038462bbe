/*
 * Binds the top-bar widgets of the host activity's layout by id, wires the search and back
 * buttons, applies the themed header background, and then hides every optional control so each
 * caller turns on only the ones it needs. It must be built after the activity's setContentView;
 * otherwise findViewById returns null and the first setOnClickListener call throws.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.view.search.ADFragmentManager;

/**
 * 顶部控件包装类
 */
public class ADTopBarView {

	public Button btnBack;//返回按钮
	public Button btnShare;//分享按钮
	public Button btn_ListMenu_left;//左侧列表菜单按钮
	public TextView tvTitle;//标题
	/**
	 * Activity that owns the layout; it is also the context for starting the search screen and the
	 * target of finish().
	 */
	private Activity tContent;
	public CheckBox cbCollection;
	public RelativeLayout topBg;
	public ImageView top_logo;
	public ImageButton top_imagebt_search;
	/**
	 * 构造函数
	 * @param content
	 */
	public ADTopBarView(Activity content){
		this.tContent = content;
		initView();
	}
	
	private void initView() {
		
		btnBack = (Button) tContent.findViewById(R.id.btn_topBar_left);
		btn_ListMenu_left = (Button) tContent.findViewById(R.id.btn_ListMenu_left);
		btnShare = (Button) tContent.findViewById(R.id.btn_share);
		tvTitle= (TextView) tContent.findViewById(R.id.tv_topBar_titles);
		cbCollection = (CheckBox) tContent.findViewById(R.id.collection_checkBox);
		topBg = (RelativeLayout) tContent.findViewById(R.id.top_bar_bg);
		top_logo = (ImageView) tContent.findViewById(R.id.img_top_logo);
		top_imagebt_search = (ImageButton) tContent.findViewById(R.id.top_imagebt_search);
		// The search button opens ADFragmentManager with the extra "adfragment_type" set to
		// "search".
		top_imagebt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(tContent, ADFragmentManager.class);
				intent.putExtra("adfragment_type", "search");
				tContent.startActivity(intent);
			}
		});
		
		// Created only for its constructor; the instance is not kept.
		new ConfigSharedPreferences(tContent);
		ADThemeUtil.setHeadBg(tContent,topBg);
		
		// Finishing the host activity returns to whatever activity lies beneath it in the task.
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tContent.finish();
				
			}
		});
		
		// Back and search are hidden even though their listeners are set above, so a caller must
		// set them VISIBLE to use them; ADWebView does this for btnBack. The title stays visible.
		btn_ListMenu_left.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		btnShare.setVisibility(View.GONE);
		cbCollection.setVisibility(View.GONE);
		top_logo.setVisibility(View.GONE);
		top_imagebt_search.setVisibility(View.GONE);
	
	}

	/**
	 * 提供外部活动类设置标题栏显示内容的公开函数
	 * @param title 文本标题
	 */
	public void setTitleText(String title) {
		tvTitle.setText(title);
	}


}
