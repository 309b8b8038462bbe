/*
 * Activity that hosts one fragment, chosen by the TYPE_STRING intent extra, under a top bar with
 * an empty title and a visible back button. Before launch the caller sets the static menuObject,
 * which getFragmentContent passes to the menu-driven fragments. onCreate adds the fragment through
 * jumpToFragment only on a fresh start, and the back key closes the whole activity.
 */
package com.garrolio.app.view.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.TabHomeActivity;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.cart.CartActivity;
import com.garrolio.app.view.collection.CollectionActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.more.MoreActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.product.ProductActivity;
import com.garrolio.app.view.shop.ShopActivity;
import com.garrolio.app.view.util.ADTopBarView;

/**
 * 这是一个Fragment父布局类，内容有界面函数及有标题栏
 * 
 */
public class ADFragmentManager extends FragmentActivity {

	public static final String TYPE_STRING = "adfragment_type";

	/**
	 * Static and shared by all instances; it must be set before launch because getFragmentContent
	 * reads it.
	 */
	public static MenuObject menuObject;

	private String typeString;
	/**
	 * The hosted fragment; it stays null until setFragment or jumpToFragment supplies one.
	 */
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manager_content);
		typeString = getIntent().getExtras().getString(TYPE_STRING);
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("");

		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		// On recreation the FragmentManager restores the fragment itself, so adding it here again
		// would stack a second copy.
		if (savedInstanceState == null) {
			jumpToFragment(0);
		}
	}

	/**
	 * A fragment set here before jumpToFragment is used in place of one built from typeString.
	 */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 跳转到Fragment界面
	 * 
	 * @param checkId
	 */
	public void jumpToFragment(int checkId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction tranaction = fragmentManager.beginTransaction();
		// The first call builds and adds the fragment. Later calls remove the same instance and
		// add it back in one transaction, and each transaction goes on the back stack.
		if (fragment == null) {
			fragment = getFragmentContent(typeString);

			tranaction.add(R.id.tab_content, fragment);
			tranaction.addToBackStack(null);
		} else {
			tranaction.remove(fragment);
			tranaction.add(R.id.tab_content, fragment);
			tranaction.addToBackStack(null);
		}
		tranaction.commit();
	}

	/**
	 * 获得显示的Fragment内容
	 * 
	 * @param typeString
	 * @return
	 */
	private Fragment getFragmentContent(String typeString) {
		Fragment menuFragment;
		Log.e("type", "-----" + typeString);
		// "home" is checked before MenuType is consulted.
		if (typeString.equals("home")) {
			menuFragment = new TabHomeActivity();
		} else {
			// Product receives menuObject without reset. News, Exhibition, Brand, Shop and Custom
			// are reset first and then receive it. Search, Favorite and Cart get no menu object,
			// and any other type falls back to MoreActivity.
			switch (new MenuType().getHomeType(typeString)) {
			case Product:
				ProductActivity productFragment = new ProductActivity();
				productFragment.setSelectMenuObject(menuObject);
				menuFragment = productFragment;
				break;
			case News:
				NewsActivity newsActivity = new NewsActivity();
				newsActivity.reset();
				newsActivity.setSelectMenuObject(menuObject);
				menuFragment = newsActivity;
				break;
			case Exhibition:
				ExhibitionActivity exhibitionActivity = new ExhibitionActivity();
				exhibitionActivity.reset();
				exhibitionActivity.setSelectMenuObject(menuObject);
				menuFragment = exhibitionActivity;
				break;
			case Brand:
				BrandActivity brandActivity = new BrandActivity();
				brandActivity.reset();
				brandActivity.setSelectMenuObject(menuObject);
				menuFragment = brandActivity;
				break;

			case Shop:
				ShopActivity shopActivity = new ShopActivity();
				shopActivity.reset();
				shopActivity.setSelectMenuObject(menuObject);
				menuFragment = shopActivity;
				break;

			case Custom:
				CustomActivity customFragment = new CustomActivity();
				customFragment.reset();
				customFragment.setSelectMenuObject(menuObject);
				menuFragment = customFragment;
				break;
			case Search:

				SearchActivity searchActivity = new SearchActivity();
				menuFragment = searchActivity;
				break;
			case Favorite:
				CollectionActivity collectionFragment = new CollectionActivity();
				menuFragment = collectionFragment;
				break;
			case Cart:
				CartActivity cartFragment = new CartActivity();
				menuFragment = cartFragment;
				break;
			default:
				MoreActivity moreFragment = new MoreActivity();
				menuFragment = moreFragment;
				break;
			}
		}
		return menuFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity directly, so it never pops the fragment back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ADFragmentManager.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
