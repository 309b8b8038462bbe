/*
 * Lists products under a title given by the launching Intent and opens NewsDetailActivity for a
 * tapped item. initView sets up the top bar and the list, then loaData parses an embedded JSON
 * array of two products into ProductObjects and binds them through ProductListAdapter. A tap turns
 * the row into an index in productObjects and starts the detail screen with that product's ID.
 */
package com.garrolio.app.view.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.news.NewsDetailActivity;
import com.garrolio.app.view.product.ProductListAdapter;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADTopBarView;

import java.util.List;

public class BrandProductDetailActivity extends Activity {
	private ListView lvContent;
	private List<ProductObject> productObjects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getString returns null for a missing "title" instead of failing here, but a missing
		// extras bundle still fails on this call.
		String title = extras.getString("title");
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText(title);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		lvContent = (ListView) findViewById(R.id.search_result_lv_content);
		lvContent.setOnItemClickListener(new selectProductItemClick());
		
		// Must run after lvContent is found, since loaData sets its adapter.
		loaData();
	}

	private void jumpToDetail(int position) {
		Intent intent = new Intent();
		// 跳转到指定Activity的方法
		intent.setClass(this, NewsDetailActivity.class);
		// position indexes productObjects directly, so it must be a row of the list bound in
		// loaData.
		intent.putExtra("itemID", productObjects.get(position).getID());
		intent.putExtra("menuID", "423");
		startActivity(intent);
	}
	
	public void loaData() {
		// Two product records in the shape JsonToBeanUtil maps onto ProductObject; each call
		// parses them again and replaces productObjects.
		String str = "[{\"ID\": \"657\",\"topic\": \"aa\",\"cid\": \"313\",\"source\": \"aa\",\"price\": \"500\",\"content1\": \"\",\"addTime\": \"2014-04-17 17:35:45\",\"img\": \"aa\", \"commend\": \"0\",\"is_ad\": \"0\",\"uname\": \"admin\",\"hits\": \"1\",\"status\": \"1\",\"subtitle\": null,\"pic\": \"a\", \"memberID\": \"1\",\"sort\": \"1\"},{\"ID\": \"658\",\"topic\": \"222栏目产品\",\"cid\": \"307\",\"source\": \"222栏目产品\",\"price\": \"2000\",\"content1\": \"\",\"addTime\": \"2014-03-26 10:06:04\",\"img\": \"222栏目产品\",\"commend\": \"0\",\"is_ad\": \"0\",\"uname\": \"admin\",\"hits\": \"1\",\"status\": \"1\",\"subtitle\": null,\"pic\": \"222栏目\",\"memberID\": \"1\",\"sort\": \"1\"}]";
		
		productObjects = new JsonToBeanUtil<ProductObject>()
				.getJSONs(str, ProductObject.class);
		ProductListAdapter adapter = new ProductListAdapter(this, productObjects);
		lvContent.setAdapter(adapter);
	}
	
	class selectProductItemClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Casts the adapter's getItem result to Integer, so this works only while the adapter
			// returns the row index as its item; any other item type throws ClassCastException.
			int postion = (Integer) ((Adapter) parent.getAdapter()) .getItem(position);
			jumpToDetail(postion);
		}
	}
}
