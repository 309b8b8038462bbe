/*
 * Builds a top advertising carousel: it inflates a layout holding a ViewFlow and a circle page
 * indicator, and sizes the ViewFlow's height from the screen width. setDataAndShow binds a
 * ViewFlowAdvAdapter over the advert list. A switch listener stores the current page index in
 * selectItemPosition. When an image is tapped, the adapter's callback looks up the advert at that
 * index and passes it to the listener set through setSelectInterface, so that listener should be
 * set before any tap.
 */
package com.garrolio.app.view.viewflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.MyApplication;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.Advertising;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class ADViewFlowTopAdv {
	
	private List<Advertising> adverts;
	private Context mContext;
	private ViewFlow viewFlow;
	private CircleFlowIndicator circleFlowIndicator;
	public View advView;
	protected selectLoopViewItemInterface selectLoopViewItemInterface;
	private TextView tv_viewflow_title;
	private final int customWeight = 320;
	private int customHeight = 250;
	private int selectItemPosition = 0;

	public ADViewFlowTopAdv(Context context,int height) {
		mContext = context;
		customHeight = height;
		// A null context falls back to the application context, so the inflation in initView still
		// has one.
		if (context == null) {
			mContext = MyApplication.getContext();
		}
		initView();
	}

	private void initView() {
		advView = LayoutInflater.from(mContext).inflate(R.layout.viewflow_topadv, null);
		viewFlow = (ViewFlow) advView.findViewById(R.id.viewflow);
		circleFlowIndicator = (CircleFlowIndicator) advView.findViewById(R.id.viewflowindic);
		
		ViewGroup.LayoutParams params =  viewFlow.getLayoutParams();
		int sceenWidth = ProjectConfig.SCREEN_WIDTH;
		// Scales the design height against a 320-unit baseline width, multiplying before dividing
		// to keep integer precision: 250 on a 720-pixel screen gives 250*720/320 = 562.
		int height = customHeight * sceenWidth / 320;
		params.height = height;
		viewFlow.setLayoutParams(params);
	}
	
	public void setDataAndShow(ADLoopPageData data) {
		adverts = data.loopPageData();
		// An empty list leaves the ViewFlow with no adapter, indicator or listeners, so nothing is
		// shown and no taps are handled.
		if (adverts.size() > 0) {
			final ViewFlowAdvAdapter viewFlowAdvAdapter = new ViewFlowAdvAdapter(mContext, adverts);
			viewFlow.setAdapter(viewFlowAdvAdapter, 0);
			viewFlow.setFlowIndicator(circleFlowIndicator);
			
			//监听接口返回出来
			viewFlowAdvAdapter.setInterface(new ViewFlowAdvAdapter.selectViewFlowItemInterface() {
				
				@Override
				public void selectViewFlowItemOnClick() {
					// The adapter's callback carries no position, so the index comes from
					// onSwitched; it starts at 0, matching the initial page passed to setAdapter.
					Advertising object = adverts.get(selectItemPosition);
					ADViewFlowTopAdv.this.selectLoopViewItemInterface.selectLoopViewItemOnClick(object);
				}
			});
			
			viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

	            @Override
	            public void onSwitched(View view, int position) {
	            	selectItemPosition = position;
	            }
	        });
		}
	}
	
	public void setSelectInterface(selectLoopViewItemInterface sInterface) {
		this.selectLoopViewItemInterface = sInterface;
	}
	
	/**
	 * Hides the container and both children, and show() makes all three visible again.
	 */
	public void hide() {
		advView.setVisibility(View.GONE);
		viewFlow.setVisibility(View.GONE);
		circleFlowIndicator.setVisibility(View.GONE);
	}

	public void show() {
		advView.setVisibility(View.VISIBLE);
		viewFlow.setVisibility(View.VISIBLE);
		circleFlowIndicator.setVisibility(View.VISIBLE);
	}
	
	public View getPageView() {
		return advView;
	}
	
	/**
	 * 选择轮播图item接口
	 */
	public interface selectLoopViewItemInterface {
		public void selectLoopViewItemOnClick(Advertising selectAdv);
	}
}
