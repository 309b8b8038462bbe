/*
 * Hosts a left sliding menu and a content area (R.id.content2) whose fragment is chosen from the
 * style string of the selected MenuObject. onCreate builds the menu first, because initLeftMenu
 * loads the menu list into the menus field that initTab then reads to show the first entry. Menu
 * clicks and jumpToFragment both go through getFragmentContent, which maps a style to a new
 * fragment and hands it the current selection. The static selectMenuObject is shared state: each
 * caller sets it before calling getFragmentContent, which reads it to configure the fragment it
 * builds.
 */
package com.garrolio.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.slidingmenu.lib.SlidingMenu;
import com.garrolio.app.LogoActivity;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.ExitApplication;
import com.garrolio.app.util.FastClickTime;
import com.garrolio.app.view.about.AboutActivity;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.cart.CartActivity;
import com.garrolio.app.view.collection.CollectionActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.more.MoreActivity;
import com.garrolio.app.view.newproduct.NewProductActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.product.ProductActivity;
import com.garrolio.app.view.search.SearchActivity;
import com.garrolio.app.view.shop.ShopActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 程序主活动窗体，主要功能：左菜单跳转
 */
public class MainActivity extends FragmentActivity {
	
	/**
	 * Created in initMenu and kept so the list click handler can close the menu after switching
	 * content.
	 */
	private SlidingMenu menu = null;
	/**
	 * Static, so it is shared across instances; getFragmentContent reads it, so each caller sets
	 * it before building a fragment.
	 */
	public static MenuObject selectMenuObject;
	/**
	 * Assigned in initLeftMenu from LogoActivity.postResults, with system entries appended when
	 * that result was not connected.
	 */
	private HttpResultObject<List<MenuObject>> menus;

	/**
	 * 创建主活动窗体，完成两个主要功能：1)左菜单，2）跳转窗体逻辑
	 * @param savedInstanceState  存储
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_tab_home_content);
		// initMenu must run before initTab: it reaches initLeftMenu, which assigns menus, and
		// initTab dereferences menus right away.
		initMenu();
		initTab();
	}
	
	/*
	 * 初始化左活动菜单 
	 */
	private void initMenu() {
		// Inflated without a parent and handed to the sliding menu by setMenu; the same view is
		// then filled with entries by initLeftMenu.
		View v = LayoutInflater.from(this).inflate(R.layout.sliding_menu_left, null);
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setBehindWidth(300);
        menu.setFadeDegree(0.35f);
        // SLIDING_CONTENT attaches the menu so that sliding moves the activity's content view.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(v);
        menu.setMode(SlidingMenu.LEFT);
        menu.setShadowDrawable(R.drawable.shadow);
        initLeftMenu(v);	//初始化左侧菜单
	}
	
	/*
	 * 初始化首次显示的界面 
	 */
	private void initTab() {
		//初始化首次显示的界面
		selectMenuObject = this.menus.getResult(new ArrayList<MenuObject>()).get(0);
		
		// When the activity is recreated, the fragment manager has already restored the content
		// fragment, so adding another here would put a second one into content2. The selection
		// above is still set because it is read before this check.
		if (getSupportFragmentManager().findFragmentById(R.id.content2) != null) {
			return;	//已由保存的状态恢复
		}
		
		// Builds the fragment for the first menu entry; getFragmentContent reads selectMenuObject,
		// which was just set to that same entry.
		Fragment txtFragment = getFragmentContent(selectMenuObject.getStyle());
		
		FragmentTransaction tf=(FragmentTransaction)getSupportFragmentManager().beginTransaction();
		tf.add(R.id.content2,txtFragment);	//加入到相对于的窗体布局中
		tf.commit();
	}
	
	/*
	 * 进行布局显示
	 */
	public void jumpToFragment(int pos) {		
		// pos indexes the menu list; the fragment tag comes from the entry's style through
		// MenuType, so entries that map to the same tag reuse one fragment.
		MenuObject menus2 = this.menus.getResult(new ArrayList<MenuObject>()).get(pos);
		selectMenuObject = this.menus.getResult(new ArrayList<MenuObject>()).get(pos);
		
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment f = fm.findFragmentByTag(new MenuType().getHomeTypeString(menus2.getStyle()));
		if (f != null) {
			// Only a reused CustomActivity is given the new selection and reset; other reused
			// fragments keep the selection they were created with.
			if (f.getClass().equals(CustomActivity.class)) {	//以前显示过，则隐藏之。
				((CustomActivity)f).setSelectMenuObject(selectMenuObject);	//set Select Catagray
				((CustomActivity)f).reset();
			}
			// An existing fragment is detached here and attached again later in the same
			// transaction instead of being rebuilt.
			transaction.detach(f);	//detach the item
		}
		
        if (f == null) {	//else create the fragment
        	f = getFragmentContent(menus2.getStyle());	//Create sub fragment
        	
        	// A new fragment is added under its style tag so that later calls find it with
        	// findFragmentByTag, and the add is put on the back stack.
        	transaction.add(R.id.content2, f, new MenuType().getHomeTypeString(menus2.getStyle()));
            transaction.addToBackStack(null);
        } else {	//if exist, attach the fragment
          transaction.attach(f);
        }

        transaction.commit();
	}
	
	/*
	 * 当使用返回键时候，进行退出提示
	 *(non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back is consumed whether or not the app exits: returning true skips the superclass's
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	
        	//防止连续短时间内两次点击退出
        	//利用两次差值时间来判断是否快速点击了两次
            if (FastClickTime.isFastDoubleClick()) {
            	// FastClickTime decides whether this press came soon after the previous one; only
            	// then is an ExitApplication created, otherwise the toast asks for a second press.
            	new ExitApplication(this);
            } else {
            	Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
        	}
        	
			return true;  
        }
        
        return super.onKeyDown(keyCode, event);  
    }  
	
	//添加新的Fragment时，特别注意，此处不需要申明新的Fragment,直接升变就可以了，就不必，提前将所有Fragment申明
	//不必将所有的Fragment都事先申明，可以在需要时，再申明不适用的Fragment次数就不会增加了。
	private Fragment getFragmentContent(String typeString) {
		Fragment content;
	    
		Log.e("type", "-----" + typeString);
		
		// The style "home" is matched by its exact string before MenuType is consulted, so it
		// never reaches the switch.
		if (typeString.equals("home")) {
			content = new NewProductActivity();
			((NewProductActivity) content).setSelectMenuObject(selectMenuObject);
		} else {
			//类型匹配未全部完成，一直默认显示更多
			MenuType types = new MenuType();
			MenuType.BKHomePageType pageType = types.getHomeType(typeString);
			
			// Advertisement and Product both build a ProductActivity, Custom and Link share
			// CustomActivity, and More and any unmatched type build MoreActivity. Search,
			// Favorite, More and Cart fragments are not given the selection.
			switch (pageType) {	//the garrolio defined
			case Advertisement:
				ProductActivity adActivity = new ProductActivity();
				adActivity.setSelectMenuObject(selectMenuObject);
				content = adActivity;
				break;
			case Product:
				ProductActivity productActivity = new ProductActivity();
				productActivity.setSelectMenuObject(selectMenuObject);
				content = productActivity;
				break;
			case News:
				NewsActivity newsActivity = new NewsActivity();
				newsActivity.reset();	//重新加载所有数据
				newsActivity.setSelectMenuObject(selectMenuObject);
				content = newsActivity;
				break;
			case Exhibition:
				ExhibitionActivity exhibitionActivity = new ExhibitionActivity();
				exhibitionActivity.reset();
				exhibitionActivity.setSelectMenuObject(selectMenuObject);
				content = exhibitionActivity;
				break;
			case Brand:
				BrandActivity brandActivity = new BrandActivity();
				brandActivity.reset();
				brandActivity.setSelectMenuObject(selectMenuObject);
				content = brandActivity;
				break;
				
				
			case Shop:
				ShopActivity shopActivity = new ShopActivity();
				shopActivity.reset();
				shopActivity.setSelectMenuObject(selectMenuObject);
				content = shopActivity;
				break;
			case Custom:
			case Link:
				CustomActivity customActivity = new CustomActivity();
				customActivity.reset();
				customActivity.setSelectMenuObject(selectMenuObject);
				content = customActivity;
				break;
			case Search:
				SearchActivity searchActivity = new SearchActivity();
				content = searchActivity;
				break;
			case Favorite:
				CollectionActivity collectionActivity = new CollectionActivity();
				content = collectionActivity;
				break;
			case More:
				default:
				MoreActivity moreActivity = new MoreActivity();
				content = moreActivity;
				break;
			case Cart:
				CartActivity cartActivity = new CartActivity();
				content = cartActivity;
			}
		}
		
		return content;
	}

	/*
	 * 根据实物对象添加到控件
	 */
	private void initLeftMenu(View v) {
		//如果网络没有读取到，就填入一些系统按钮对象
		this.menus = LogoActivity.postResults;
		// When the result from LogoActivity was not connected, MenuModel.addSystemMenu appends
		// five system entries (search, cart, favorite, about, more), so the list shown then has at
		// least those five.
		if (!this.menus.isConnection()) {
			this.menus = new MenuModel().addSystemMenu(this.menus);
		}
		
		LeftMenuView leftView = new LeftMenuView(this, v);
		leftView.show(menus.getResult(new ArrayList<MenuObject>()));
		// Click positions index leftView.menuArray, the list the view built, rather than the menus
		// field, so the selection follows the order LeftMenuView shows.
		final List<MenuObject> menuObjects = leftView.menuArray;
		
		leftView.menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position , long id){
            	selectMenuObject = menuObjects.get(position);
            	
            	String tab = (String)arg0.getTag();
            	
            	// The "about" entry opens a separate activity and leaves the content area and the
            	// sliding menu as they are.
            	if ("about".equals(selectMenuObject.getStyle())) {
            		Intent intent = new Intent();   
            		intent.setClass(MainActivity.this, AboutActivity.class);   
            		startActivity(intent); 
            	} else {
            		Fragment newContent = getFragmentContent(selectMenuObject.getStyle());
            		
            		FragmentTransaction tf=(FragmentTransaction)getSupportFragmentManager().beginTransaction();
            		// Unlike jumpToFragment, a click always builds a new untagged fragment and
            		// replaces whatever is in content2, with the replace recorded on the back
            		// stack.
            		tf.replace(R.id.content2,newContent);
            		tf.addToBackStack(null);
            		tf.commit();
            		
            		// Closes the sliding menu so the new content is visible.
            		menu.showContent();
            	}
            } 
		});
	}
}
