/*
 * Hosts one content fragment picked from the static menuObject, under a top bar titled with that
 * menu's title. onCreate finishes at once if menuObject is null; otherwise it builds the layout
 * and, on first creation only, calls jumpToFragment. jumpToFragment asks getFragmentContent for a
 * fragment matching the menu's style string and adds it into tab_content. The back key closes the
 * whole activity. Callers must assign menuObject before starting this activity.
 */
package com.garrolio.app.view;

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
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.cart.CartActivity;
import com.garrolio.app.view.company.CompanyActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.more.MoreActivity;
import com.garrolio.app.view.newproduct.NewMoreProduct;
import com.garrolio.app.view.newproduct.NewProductFragment;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.onepage.OnepageActivity;
import com.garrolio.app.view.product.ProductActivity;
import com.garrolio.app.view.productlist.ProdcutLastActivity;
import com.garrolio.app.view.productlist.ProductListMenuActivity;
import com.garrolio.app.view.shop.ShopActivity;
import com.garrolio.app.view.supply.SupplyActivity;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;

public class TabManagerActivity extends FragmentActivity {

	/**
	 * Static and shared by every instance; onCreate reads its title, and getFragmentContent reads
	 * its style and isCate and hands it to the chosen fragment.
	 */
	public static MenuObject menuObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (menuObject == null) {	//进程被回收后恢复，所选菜单已不在
			finish();
			return;
		}
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manager_content);
		// The bar is built on this activity's content view, so it must come after setContentView.
		ADTopBarView topBarView=new ADTopBarView(this);
		topBarView.setTitleText(menuObject.getTitle());
		topBarView.btnBack.setVisibility(View.VISIBLE);
		// On recreation the FragmentManager restores the fragment added earlier, so adding it
		// again here would stack a duplicate over it.
		if (savedInstanceState == null) {
			jumpToFragment(0);
		}
	}

	/**
	 * Builds one transaction that adds the fragment for menuObject's style into tab_content and
	 * records that add on the back stack.
	 */
	public void jumpToFragment(int currentIndex) {
		FragmentManager fmanager = getSupportFragmentManager();
		FragmentTransaction transaction = fmanager.beginTransaction();
		boolean isInStack = false;
		if (isInStack) {
		} else {
			Fragment fragment = getFragmentContent(menuObject.getStyle());
			transaction.add(R.id.tab_content, fragment);
			transaction.addToBackStack(null);
		}
		// commit only schedules the transaction, so the fragment is attached after this method
		// returns.
		transaction.commit();
	}
	
	/**
	 * Maps a style string to a new fragment. "home" gives TabHomeActivity; any other value goes
	 * through MenuType.getHomeType, and the resulting constant is switched on. Most branches call
	 * reset and then setSelectMenuObject(menuObject). type must not be null, since equals is
	 * called on it.
	 */
	private Fragment getFragmentContent(String type) {
		Log.e("type", "-----" + type);
		Fragment newFragment = null;
		if(type.equals("home")){
			newFragment =new TabHomeActivity();
		}else{
			MenuType menuType = new MenuType();
			switch (menuType.getHomeType(type)) {
			case Product:
				// A Product menu whose isCate is reported empty by ADUtil.isNull, or equals "0",
				// gets the plain ProductActivity. Any other value, for example "1", gets
				// ProductListMenuActivity.
				if (ADUtil.isNull(menuObject.getIsCate())||menuObject.getIsCate().equals("0")) {
					ProductActivity productActivity2 = new ProductActivity();
					productActivity2.setSelectMenuObject(menuObject);
					newFragment = productActivity2;
				}else {
					ProductListMenuActivity mProductActivity=new ProductListMenuActivity();
					mProductActivity.setSelectMenuObject(menuObject);
					newFragment=mProductActivity;
				}
				break;
			case Vip:
				CompanyActivity newlistActivity = new CompanyActivity();
				newlistActivity.reset();
				newlistActivity.setSelectMenuObject(menuObject);
				newFragment = newlistActivity;
				break;
			case Vippro:
				SupplyActivity supplylistActivity=new SupplyActivity();
				supplylistActivity.reset();
				supplylistActivity.setSelectMenuObject(menuObject);
				newFragment=supplylistActivity;
				break;
			case ProductList:
				NewProductFragment newProductFragment=new NewProductFragment();
				newProductFragment.reset();
				newProductFragment.setSelectMenuObject(menuObject);
				newFragment=newProductFragment;
				break;
			case Newmore:
				NewMoreProduct newMoreProduct=new NewMoreProduct();
				newMoreProduct.reset();
				newMoreProduct.setSelectMenuObject(menuObject);
				newFragment=newMoreProduct;
				break; 
			case Lastmore:
				ProdcutLastActivity prodcutLastActivity=new ProdcutLastActivity();
				prodcutLastActivity.reset();
				prodcutLastActivity.setSelectMenuObject(menuObject);
				newFragment=prodcutLastActivity;
				break; 
			case Onepage:
				OnepageActivity onepageActivity=new OnepageActivity();
				onepageActivity.reset();
				onepageActivity.setSelectMenuObject(menuObject);
				newFragment = onepageActivity;
				break;
			// Link falls through to Custom, so both get a CustomActivity set up the same way.
			case Link:
			case Custom:
				CustomActivity mCustomFragment = new CustomActivity();
				mCustomFragment.reset();
				mCustomFragment.setSelectMenuObject(menuObject);
				newFragment = mCustomFragment;
				break;
			case News:
				NewsActivity newsCetegory = new NewsActivity();
				newsCetegory.reset();
				newsCetegory.setSelectMenuObject(menuObject);
				newFragment = newsCetegory;
				break;
			case Exhibition:
				ExhibitionActivity exhibitionFragment = new ExhibitionActivity();
				exhibitionFragment.reset();
				exhibitionFragment.setSelectMenuObject(menuObject);
				newFragment = exhibitionFragment;
				break;
			case Brand:
				BrandActivity brandFragment = new BrandActivity();
				brandFragment.reset();
				brandFragment.setSelectMenuObject(menuObject);
				newFragment = brandFragment;
				break;
			case Shop:
				ShopActivity shopActivity = new ShopActivity();
				shopActivity.reset();
				shopActivity.setSelectMenuObject(menuObject);
				newFragment = shopActivity;
				break;
			case Cart:
				// Unlike the other branches, Cart gets neither reset nor the menu object.
				CartActivity cartActivity = new CartActivity();
				newFragment = cartActivity;
				break;
			// Advertisement also uses CustomActivity, with the same reset and menu setup as
			// Custom.
			case Advertisement:
				CustomActivity customfragment = new CustomActivity();
				customfragment.reset();
				customfragment.setSelectMenuObject(menuObject);
				newFragment = customfragment;
				break;
			default:
				// Any constant not listed above yields a MoreActivity with no menu object
				// attached.
				newFragment = new MoreActivity();
				break;
			}
		}
		return newFragment;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity outright instead of popping the back-stack entry added in
		// jumpToFragment. Returning true marks the event consumed, so the default handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
