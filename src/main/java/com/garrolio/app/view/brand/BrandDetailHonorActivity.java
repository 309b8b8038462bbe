/*
 * Shows one detail page: the title and content passed in the launching Intent go into a top bar
 * and a DetailWebView. onCreate sets the window and layout, then initView wires the web view,
 * reads the extras and loads the content.
 */
package com.garrolio.app.view.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.DetailWebView;

public class BrandDetailHonorActivity extends Activity {
	private DetailWebView webProductDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws because the
		// feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_honor);
		initView();
	}
	
	private void initView() {

		webProductDetail = (DetailWebView) findViewById(R.id.web_product_detail);
		webProductDetail.initView();
		// Returning true consumes every navigation request, so tapping a link inside the content
		// leaves the page as it was loaded.
		webProductDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
            }
        }); 
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Both "title" and "content" extras are required: toString is called on whatever get
		// returns, so a missing key fails here.
		String title = extras.get("title").toString();
		String content = extras.get("content").toString();
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText(title);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		webProductDetail.loadData(content);
	}
}
