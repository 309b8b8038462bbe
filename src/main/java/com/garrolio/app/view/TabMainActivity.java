/*
 * Builds the app's main screen: a bottom RadioGroup of tabs made from the menu list that
 * LogoActivity fetched, with one fragment per tab shown in the tab_content container. onCreate
 * calls initView, which filters or extends that list, applies theme images from
 * ConfigSharedPreferences, inflates one radio button per menu whose id equals its list index,
 * starts a thread per tab to fetch its icon and shows tab 0. Icons come back through the
 * main-thread handler, which fits them into a 30dp square. Checking a tab runs selectTabItem and
 * then jumpToFragment with the same index. ShowDialog and SubTime count the days to a stored date
 * and offer to open RemindActivity.
 */
package com.garrolio.app.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.LogoActivity;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.image.SDImageManager;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.util.ExitApplication;
import com.garrolio.app.util.FastClickTime;
import com.garrolio.app.view.MenuType.BKHomePageType;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.cart.CartActivity;
import com.garrolio.app.view.company.CompanyActivity;
import com.garrolio.app.view.custom.CustomActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.more.MoreActivity;
import com.garrolio.app.view.more.MoreActivityForStyle10;
import com.garrolio.app.view.newproduct.NewMoreProduct;
import com.garrolio.app.view.newproduct.NewProductActivity;
import com.garrolio.app.view.newproduct.NewProductFragment;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.onepage.OnepageActivity;
import com.garrolio.app.view.product.ProductActivity;
import com.garrolio.app.view.productlist.ProdcutLastActivity;
import com.garrolio.app.view.productlist.ProductListMenuActivity;
import com.garrolio.app.view.shop.ShopActivity;
import com.garrolio.app.view.supply.SupplyActivity;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *	@ClassName: TabMainActivity 
 *	@Description: app主页fragment 包含底部判断 toast提示 再按一次退出程序提示
 *	
 *
 */
public class TabMainActivity extends FragmentActivity {

	/**
	 * Static so the checkedChange listener can reach it through the class. A button's id and its
	 * child index are both its menu index, so getChildAt(i) and findViewById(i) return the same
	 * button.
	 */
	private static RadioGroup rgBottomBar;
	/**
	 * Set by jumpToFragment before getFragmentContent runs, which hands it to the new fragment.
	 */
	public static MenuObject selectMenuObject;

	/**
	 * Left edge of the last selected tab, used as the start of the tab animation; being static, it
	 * keeps its value for the life of the process.
	 */
	private static int currentIndicatorLeft = 0;

	private HttpResultObject<List<MenuObject>> menus;

	/**
	 * Pixel width of each tab: screen width divided by tab count, e.g. 720 / 4 = 180.
	 */
	private int indicatorWidth;

	private ConfigSharedPreferences cSP;

	private List<MenuObject> menuList;
	/**
	 * Mode flag; only the value "SCB" changes behaviour, in initView, the icon handler and
	 * getFragmentContent.
	 */
	private String SCFLG = "";
	private Boolean BGJOIN = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab_main);
		cSP = new ConfigSharedPreferences(TabMainActivity.this);

		// Must follow setContentView, because initView looks up tab_radio_gp and tab_bg in that
		// layout.
		initView();

		Intent it = getIntent();
		Bundle bd = it.getExtras();
		// The launching intent must carry extras with a "boolean" string; a missing bundle or key
		// throws here.
		String str = bd.getString("boolean");
		if (str.equals("one")) {
		}
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化主页视图
	 */
	private void initView() {
		// 获取底部数据
		menus = LogoActivity.postResults;
		menuList = new ArrayList<MenuObject>();
		// In SCB mode only product, home, cart and more tabs are kept, after addSCBBottomMenu
		// appends the cart and more entries.
		if (SCFLG.equals("SCB")) {// SCB模式只保留产品、主页、购物车和更多
			// 添加 购物车 和 更多
			menus = new MenuModel().addSCBBottomMenu(menus);
			int max = menus.getResult(new ArrayList<MenuObject>()).size();
			for (int i = 0; i < max; i++) {
				MenuObject menuobj = menus.getResult(
						new ArrayList<MenuObject>()).get(i);
				// && binds tighter than ||, so the length check guards only the substring test. A
				// style is kept when it is exactly "product" plus two characters: "product01"
				// gives "product" and passes, while "productX" gives "produc" and fails.
				if (menuobj.getStyle().length() >= 2 && menuobj.getStyle().substring(0,
						menuobj.getStyle().length() - 2).equals("product")
						|| menuobj.getStyle().equals("product")
						|| menuobj.getStyle().equals("home")
						|| menuobj.getStyle().equals("cart")
						|| menuobj.getStyle().equals("more")) {
					menuList.add(menuobj);
				}

			}
		} else {
			menus = new MenuModel().addBottomSystemMenu(menus);
			menuList = menus.getResult(new ArrayList<MenuObject>());
		}
		// Needs at least one menu; an empty list divides by zero here.
		indicatorWidth = ProjectConfig.SCREEN_WIDTH / menuList.size();
		rgBottomBar = (RadioGroup) findViewById(R.id.tab_radio_gp);
		// Style 10 builds a custom top bar that shows the stored logo image if one is set,
		// otherwise the app name, and always shows the search button.
		if (ProjectConfig.BK_APP_STYLE == 10) {
			// 自定义TopBarView 的主页
			ADTopBarView topBarView = new ADTopBarView(this);
			if (!ADUtil.isNull(cSP.getLoGo())) {
				topBarView.top_logo.setVisibility(View.VISIBLE);
				ImageManager2.from(this).displayImage(topBarView.top_logo,
						HttpConnectionContent.getImageUrlString(HttpConnectionContent.BASE_URL + "img/" + cSP.getLoGo()), 0);
				topBarView.tvTitle.setVisibility(View.GONE);
			} else {
				topBarView.setTitleText(getString(org.taptwo.android.widget.viewflow.R.string.app_name));
			}
			topBarView.top_imagebt_search.setVisibility(View.VISIBLE);

		}

		/******** 设置主题 **********/
		// 整体背景设置
		ADThemeUtil
				.setLayoutBgs(
						new SDImageManager(this).getBitmapFromSDCart(cSP
								.getBigBg()), cSP.getBigBg(), this,
						findViewById(R.id.tab_bg));
		// 标题设置
		ADThemeUtil.setHeadBgs(new SDImageManager(this).getBitmapFromSDCart(cSP
				.getHeadBg()), this);
		// 设置底部选中项背景图片
		ADThemeUtil.setCurrents(new SDImageManager(this)
				.getBitmapFromSDCart(cSP.getCurrent()), cSP.getCurrent(), this);
		// 底部背景设置
		ADThemeUtil.setFootBg(new SDImageManager(this).getBitmapFromSDCart(cSP
				.getFootBg()), this, rgBottomBar);

		// 为底部导航添加menu
		for (int i = 0; i < menuList.size(); i++) {
			MenuObject obj = menuList.get(i);
			RadioButton tab_rb = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.nav_radiogrop_item, null);
			// The id equals the index, so the listener's checkedId can be used directly as a
			// menuList index.
			tab_rb.setId(i);
			// 设置字体颜色
			if (!ADUtil.isNull(cSP.getBotColor())) {
				// The stored colour string must be something Color.parseColor accepts, such as
				// "#FFFFFF", or this throws.
				tab_rb.setTextColor(Color.parseColor(cSP.getBotColor()));
			} else {
				tab_rb.setTextColor(getResources().getColor(R.color.white));
			}
			tab_rb.setText(obj.getTitle());
			// 设置底部字号大小
			tab_rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.left_menu_font_size));
			tab_rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The first tab is checked before the listener is attached, so this produces no change
			// event; jumpToFragment(0) below shows its content directly.
			if (i == 0) {

				tab_rb.setChecked(true);
				/** 底部按钮背景 */
				ADThemeUtil.setCurrent(this, cSP.getCurrent(), tab_rb);
			}
			rgBottomBar.addView(tab_rb);
			// 加载图标
			loadImage(i, obj.getPicUrl());
		}
		// Attached only after every button is added, so building the bar never triggers a fragment
		// switch.
		rgBottomBar
				.setOnCheckedChangeListener(new TabMainActivity.checkedChange());
		jumpToFragment(0);

	}

	// 动态加载底部图标
	private void loadImage(final int id, final String stpic) {

		// One thread per tab fetches the icon off the main thread; the result, possibly null, goes
		// to the handler with what = tab id.
		new Thread() {

			@Override
			public void run() {
				RadioButton v = (RadioButton) rgBottomBar.findViewById(id);
				Bitmap bitmap = null;
				// The home tab uses the stored Previmg and the more tab the stored Moreimg, both
				// under BASE_URL + "img/"; if the preference is empty, bitmap stays null and the
				// handler falls back to a bundled icon.
				if (v.getText().toString().endsWith("主页")) {
					if (!ADUtil.isNull(cSP.getPrevimg())) {
						bitmap = new SDImageManager(TabMainActivity.this)
								.getBitmap(HttpConnectionContent.BASE_URL
										+ "img/" + cSP.getPrevimg());
					}

				} else if (v.getText().toString().endsWith("更多")) {
					if (!ADUtil.isNull(cSP.getMoreimg())) {
						bitmap = new SDImageManager(TabMainActivity.this)
								.getBitmap(HttpConnectionContent.BASE_URL
										+ "img/" + cSP.getMoreimg());
					}
				} else {
					bitmap = new SDImageManager(TabMainActivity.this)
							.getBitmap(stpic);
				}
				Message message = handler.obtainMessage(id, bitmap);
				handler.sendMessage(message);

			}
		}.start();

	}

	/**
	 * Clears the background of every tab, then gives only the checked one the "current"
	 * background, so exactly one tab looks selected.
	 */
	public void selectTabItem(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton tab_rb = (RadioButton) rgBottomBar.getChildAt(i);
			tab_rb.setBackgroundDrawable(null);
		}
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(
				TabMainActivity.this);
		/** 底部按钮背景 */
		ADThemeUtil.setCurrent(this, cSP.getCurrent(),
				(RadioButton) rgBottomBar.getChildAt(checkedId));
	}

	/**
	 * Created on the main thread during activity construction, so handleMessage runs there and may
	 * touch the views.
	 */
	Handler handler = new Handler() {// 使用主线程中的handlar来更新UI

		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			RadioButton tab_rb = (RadioButton) rgBottomBar.findViewById(msg.what);
			// Built even when bitmap is null; only the home and more tabs, plus product and cart
			// in SCB mode, swap in a bundled drawable for a null bitmap.
			Drawable d = new BitmapDrawable(null, bitmap);
			if (tab_rb.getText().toString().endsWith("主页")) {
				if (bitmap == null) {

					d = getResources().getDrawable(R.raw.common_icon_home); // 主页的图标
				}
			} else if (tab_rb.getText().toString().endsWith("更多")) {
				if (bitmap == null) {
					d = getResources().getDrawable(R.raw.common_icon_more); // 更多的图标
				}
			}
			if (SCFLG.equals("SCB")) {
				if (tab_rb.getText().toString().endsWith("产品")) {
					if (bitmap == null) {
						d = getResources().getDrawable(R.drawable.common_icon_product); // 产品的图标
					}
				} else if (tab_rb.getText().toString().endsWith("购物车")) {
					if (bitmap == null) {
						d = getResources().getDrawable(R.drawable.common_icon_cart); // 购物车的图标
					}
				}

			}
			// A bottom status of "0" hides the tab labels, leaving icons only; the label is read
			// above before it is cleared.
			if (cSP.getBotStatus().equals("0")) {
				tab_rb.setText("");
			}

			// Icon box is 30dp converted to pixels, e.g. 60px at density 2.0.
			int w = 30;
			w = UiUtil.dip2px(TabMainActivity.this, w);
			// Translucent or transparent drawables get an alpha-capable ARGB_8888 bitmap; opaque
			// ones use the smaller RGB_565.
			Bitmap newbitmap = Bitmap
					.createBitmap(
							w,
							w,
							d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(newbitmap);
			int bitmapWeight = d.getIntrinsicWidth();
			int bitmapHeight = d.getIntrinsicHeight();
			// A drawable with no intrinsic size reports 0 or -1; 0 is raised to 1 so the ratio
			// below never divides by zero.
			if (bitmapWeight == 0)
				bitmapWeight = 1;
			if (bitmapHeight == 0)
				bitmapHeight = 1;
			// Fits the drawable inside the square, keeping its aspect ratio and centring it. A
			// 120x60 source with w = 60 gives h = 30 and marginY = 15, so bounds (0,15,60,45); a
			// 60x120 source gives sw = 30 and bounds (15,0,45,60).
			if (bitmapWeight >= bitmapHeight) {

				int h = w * bitmapHeight / bitmapWeight;
				int marginY = (w - h) / 2;

				d.setBounds(0, marginY, w, h + marginY);
			} else {
				int sw = w * bitmapWeight / bitmapHeight;
				d.setBounds((w - sw) / 2, 0, (w - sw) / 2 + sw, w);
			}

			d.draw(canvas);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(
					null, newbitmap);
			// setCompoundDrawables draws with these bounds: w wide and w-5 tall.
			bitmapDrawable.setBounds(0, 5, w, w);
			// Puts the icon above the label.
			tab_rb.setCompoundDrawables(null, bitmapDrawable, null, null);
		}

	};

	/**
	 * Shows the fragment for tab checkId. A fragment already found under the menu's style tag is
	 * reused; a CustomActivity also gets the new menu and a reset. Otherwise getFragmentContent
	 * builds one, and the transaction is added to the back stack. Either way it replaces
	 * tab_content, tagged with getHomeTypeString(style).
	 */
	public void jumpToFragment(int checkId) {

		// checkId must be a valid menuList index.
		MenuObject menuobj = menuList.get(checkId);
		// Must be set before getFragmentContent, which reads selectMenuObject to configure the new
		// fragment.
		selectMenuObject = menuList.get(checkId);
		Fragment fragement = null;
		Boolean sign = false;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragement = fragmentManager.findFragmentByTag(menuobj.getStyle());
		if (fragement != null) {

			if (fragement.getClass().equals(CustomActivity.class)) {
				((CustomActivity) fragement)
						.setSelectMenuObject(selectMenuObject);
				((CustomActivity) fragement).reset();
			}
			transaction.replace(
					R.id.tab_content,
					fragement,
					new MenuType().getHomeTypeString(menuobj
							.getStyle()));
			sign = true;
		}

		if (!sign) {

			fragement = getFragmentContent(menuobj.getStyle());
			transaction.replace(
					R.id.tab_content,
					fragement,
					new MenuType().getHomeTypeString(menuobj
							.getStyle()));
			transaction.addToBackStack(null);
		} else {
			transaction.replace(
					R.id.tab_content,
					fragement,
					new MenuType().getHomeTypeString(menuobj
							.getStyle()));
		}
		// commit schedules the transaction; the fragment swap runs later on the main thread, not
		// during this call.
		transaction.commit();
	}

	// 判断菜单的类型
	private Fragment getFragmentContent(String stypeString) {
		Fragment fragment = null;
		Log.e("type", "-----" + stypeString);
		BKHomePageType type = new MenuType().getHomeType(stypeString);
		if (stypeString.equals("home")) {
			if (SCFLG.equals("SCB")) {// SCB模式的主页
				fragment = new NewProductActivity();
				((NewProductActivity) fragment)
						.setSelectMenuObject(selectMenuObject);

			} else {
				fragment = new TabHomeActivity();
			}
		} else {
			switch (type) {
			case More:
				if (SCFLG.equals("SCB")) {// SCB模式的更多
					fragment = new MoreActivityForStyle10();
				} else {
					// Outside SCB mode, app style 10 gets its own more screen.
					fragment = ProjectConfig.BK_APP_STYLE == 10 ? new MoreActivityForStyle10()
							: new MoreActivity();
				}
				break;
			case Cart:
				fragment = new CartActivity();
				break;
			case Product:
				// An empty isCate or "0" shows the plain product screen; any other value shows the
				// category menu screen.
				if (ADUtil.isNull(selectMenuObject.getIsCate())
						|| selectMenuObject.getIsCate().equals("0")) {
					fragment = new ProductActivity();
					((ProductActivity) fragment)
							.setSelectMenuObject(selectMenuObject);
				} else {
					fragment = new ProductListMenuActivity();
					((ProductListMenuActivity) fragment)
							.setSelectMenuObject(selectMenuObject);
				}

				break;
			case Exhibition:
				fragment = new ExhibitionActivity();
				((ExhibitionActivity) fragment).reset();
				((ExhibitionActivity) fragment)
						.setSelectMenuObject(selectMenuObject);
				break;
			case Shop:
				fragment = new ShopActivity();
				((ShopActivity) fragment).reset();
				((ShopActivity) fragment).setSelectMenuObject(selectMenuObject);
				break;
			case News:
				fragment = new NewsActivity();
				((NewsActivity) fragment).reset();
				((NewsActivity) fragment).setSelectMenuObject(selectMenuObject);
				break;
			case Brand:
				fragment = new BrandActivity();
				((BrandActivity) fragment).reset();
				((BrandActivity) fragment).setSelectMenuObject(selectMenuObject);
				break;
			// Link and Custom menus share CustomActivity; the menu object passed to it tells the
			// two apart.
			case Link:
			case Custom:
				fragment = new CustomActivity();
				((CustomActivity) fragment).reset();
				((CustomActivity) fragment)
						.setSelectMenuObject(selectMenuObject);
				break;
			case Vip:
				fragment = new CompanyActivity();
				((CompanyActivity) fragment).reset();
				((CompanyActivity) fragment)
						.setSelectMenuObject(selectMenuObject);
				break;
			case Vippro:
				fragment = new SupplyActivity();
				((SupplyActivity) fragment).reset();
				((SupplyActivity) fragment)
						.setSelectMenuObject(selectMenuObject);
				break;
			case Lastmore:
				fragment = new ProdcutLastActivity();
				((ProdcutLastActivity) fragment).reset();
				((ProdcutLastActivity) fragment)
						.setSelectMenuObject(selectMenuObject);
				break;
			case Newmore:
				fragment = new NewMoreProduct();
				((NewMoreProduct) fragment).reset();
				((NewMoreProduct) fragment)
						.setSelectMenuObject(selectMenuObject);
				break;				
			case Onepage:
				fragment = new OnepageActivity();
				((OnepageActivity) fragment).reset();
				((OnepageActivity) fragment)
						.setSelectMenuObject(selectMenuObject);
				break;
			case ProductList:
				fragment = new NewProductFragment();
				((NewProductFragment) fragment).reset();
				((NewProductFragment) fragment)
						.setSelectMenuObject(selectMenuObject);
				break;	
			// Any other type falls back to the more screen.
			default:
				fragment = new MoreActivity();
				break;
			}
		}

		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (FastClickTime.isFastDoubleClick()) {
				new ExitApplication(this);// 退出应用
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * @说明：底部导航RadioGroup点击事件
	 * */
	class checkedChange implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ignores ids with no matching child. Afterwards the tab background is updated, the
			// fragment switched, and the new left edge stored as the next animation start.
			if (TabMainActivity.rgBottomBar.getChildAt(checkedId) != null) {
				TranslateAnimation animation = new TranslateAnimation(
						TabMainActivity.currentIndicatorLeft,
						((RadioButton) TabMainActivity.rgBottomBar
								.getChildAt(checkedId)).getLeft(), 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(100);
				animation.setFillAfter(true);
				// 恢复原有底部按钮资源
				selectTabItem(group, checkedId);
				jumpToFragment(checkedId);
				TabMainActivity.currentIndicatorLeft = ((RadioButton) TabMainActivity.rgBottomBar
						.getChildAt(checkedId)).getLeft();
			}
		}
	}

	/**
	 * Shows a care reminder only when SubTime returns non-zero, so a date in the past, which gives
	 * a negative count, also shows the dialog. The reserve button opens RemindActivity; cancel
	 * only closes it.
	 */
	public void ShowDialog() {

		DateSharedPreferences share = new DateSharedPreferences(
				TabMainActivity.this);
		if (SubTime(share.getSUBTIME()) != 0) {

			AlertDialog.Builder ad = new AlertDialog.Builder(
					TabMainActivity.this);
			ad.setTitle("温馨提示：");
			ad.setMessage("您还有 " + SubTime(share.getSUBTIME())
					+ " 天就该到店护理了，赶紧在线预约吧！");
			ad.setNegativeButton("预约", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it = new Intent();
					it.setClass(TabMainActivity.this, RemindActivity.class);
					startActivity(it);
				}
			});
			ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			ad.show();
		}
	}

	/**
	 * Returns the whole days from today to startime, both parsed as yyyy-MM-dd so the time of day
	 * is ignored: a date three days ahead gives 3, an earlier date a negative number. If parsing
	 * fails, diff stays 0 and the result is 0, so ShowDialog shows nothing.
	 */
	public int SubTime(String startime) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String Systemdate = sd.format(curDate);

		Date d1, d2;

		long diff = 0;
		// Milliseconds per day, 86,400,000.
		long days = 24 * 60 * 60 * 1000;
		try {
			d1 = sd.parse(startime);// 将字符型转化为日期型
			d2 = sd.parse(Systemdate);

			diff = d1.getTime() - d2.getTime();// 获取两个日期的差，毫秒数
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Integer division truncates toward zero.
		int day = (int) (diff / days);
		return day;
	}

}
