/*
 * Keeps all of MoreActivity's behaviour and only changes the layout that onCreateView inflates,
 * activity_more_style10.
 */
package com.garrolio.app.view.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

/**
 * 风格10（及SCB模式）的更多页面
 * <p>
 * 功能与MoreActivity相同，只是使用activity_more_style10布局
 */
public class MoreActivityForStyle10 extends MoreActivity {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is added to container by the framework,
		// not here.
		return inflater.inflate(R.layout.activity_more_style10, container, false);
	}
}
