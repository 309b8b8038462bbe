/*
 * Shows a list of search results passed in through the launching Intent and opens a detail screen
 * when a row is tapped. initView reads the menu id, the raw JSON result string and the menu type
 * from the extras. goToResult then resolves the menu type, parses the JSON into the matching bean
 * list and installs the matching list adapter. The resolved type and the one list it filled stay
 * in fields, so the click handler can later look up the tapped item's ID.
 */
package com.garrolio.app.view.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.brand.BrandListAdapter;
import com.garrolio.app.view.brand.BrandObject;
import com.garrolio.app.view.exhibition.ExhibitionListAdapter;
import com.garrolio.app.view.exhibition.ExhibitionObject;
import com.garrolio.app.view.news.NewsDetailActivity;
import com.garrolio.app.view.news.NewsListAdapter;
import com.garrolio.app.view.news.NewsObject;
import com.garrolio.app.view.product.ProductListAdapter;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.shop.ShopListAdapter;
import com.garrolio.app.view.shop.ShopObject;
import com.garrolio.app.view.util.ADTopBarView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends Activity {
	public static final String POST_KEY = "searchResult";
	private ListView lvContent;
	/**
	 * Intent extra keys that initView reads; the sender must use these exact keys for the screen
	 * to find its data.
	 */
	public static String MENU_ID = "menuID";
	public static String RESULT_CODE = "resultCode";
	public static String MENU_TYPE="menuType";
	private String menuId = "";
	/**
	 * Set once in goToResult; jumpToDetail switches on it, so it must agree with which of the
	 * lists below was filled.
	 */
	private MenuType.BKHomePageType type;

	/**
	 * Only the list that matches type is assigned; the other four stay null.
	 */
	private List<ProductObject> productObjects;
	private List<NewsObject> newsObjects;
	private List<ExhibitionObject> exhibitionObjects;
	private List<BrandObject> brandObjects;
	private List<ShopObject> shopObjects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);
		initView();
	}

	private void initView() {
		// getExtras() is used without a null check, so the activity must be started with a Bundle
		// holding all three extras.
		menuId = getIntent().getExtras().getString(MENU_ID);
		// This literal has the same value as RESULT_CODE.
		String resultStr = getIntent().getExtras().getString("resultCode");
		String menuType=getIntent().getExtras().getString(MENU_TYPE);
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		lvContent = (ListView) findViewById(R.id.search_result_lv_content);
		// The listener is attached before any adapter exists; taps can only arrive after
		// goToResult sets one.
		lvContent.setOnItemClickListener(new selectProductItemClick());
		goToResult(resultStr,menuType);
	}

	class selectProductItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The adapter's getItem value is unboxed and used as the index into the parsed list,
			// so an item value of 3 selects the fourth object.
			int postion = (Integer) arg0.getAdapter().getItem(arg2);
			jumpToDetail(postion);
		}
	}

	private void jumpToDetail(int position) {
		Intent intent = new Intent();
		// Each branch reads only the list that goToResult filled for the same type, so both
		// switches must cover the same cases.
		switch (type) {
		case Product:
			intent.setClass(this, NewsDetailActivity.class);
			intent.putExtra("itemID", productObjects.get(position).getID());
			break;
		case News:
			intent.setClass(this, NewsDetailActivity.class);
			intent.putExtra("itemID", newsObjects.get(position).getID());
			break;
		case Exhibition:
			intent.setClass(this, NewsDetailActivity.class);
			intent.putExtra("itemID", exhibitionObjects.get(position).getID());
			break;
		case Brand:
			intent.setClass(this, NewsDetailActivity.class);
			intent.putExtra("itemID", brandObjects.get(position).getID());
			break;
		case Shop:
			intent.setClass(this, NewsDetailActivity.class);
			intent.putExtra("itemID", shopObjects.get(position).getID());
			break;
		}
		// Passes on the menu id this screen received, so the detail screen gets the same menu
		// context.
		intent.putExtra("menuID", menuId);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	private void goToResult(String resultStr,String styleString) {
		// The type is stored before parsing so that later clicks take the same branch as the
		// adapter chosen here.
		type = new MenuType().getHomeType(styleString);
		switch (type) {
		case Product:
			productObjects = new JsonToBeanUtil<ProductObject>().getJSONs(resultStr,ProductObject.class);
			ProductListAdapter productAdapter = new ProductListAdapter(this,productObjects);
			lvContent.setAdapter(productAdapter);
			break;
		case News:
			newsObjects = new JsonToBeanUtil<NewsObject>().getJSONs(resultStr,NewsObject.class);
			NewsListAdapter newsAdapter = new NewsListAdapter(this,newsObjects);
			lvContent.setAdapter(newsAdapter);
			break;
		case Exhibition:
			exhibitionObjects = new JsonToBeanUtil<ExhibitionObject>().getJSONs(resultStr,ExhibitionObject.class);
			ExhibitionListAdapter exhibitionAdapter = new ExhibitionListAdapter(this,exhibitionObjects);
			lvContent.setAdapter(exhibitionAdapter);
			break;
		case Brand:
			brandObjects = new JsonToBeanUtil<BrandObject>().getJSONs(resultStr,BrandObject.class);
			BrandListAdapter brandAdapter = new BrandListAdapter(this,brandObjects);
			lvContent.setAdapter(brandAdapter);
			break;
		case Shop:
			shopObjects = new JsonToBeanUtil<ShopObject>().getJSONs(resultStr,ShopObject.class);
			ShopListAdapter shopAdapter = new ShopListAdapter(this,shopObjects);
			lvContent.setAdapter(shopAdapter);
			break;
		// Any other type leaves the list view without an adapter, so it shows nothing and no click
		// reaches jumpToDetail.
		default:
			break;
		}
	}
}
