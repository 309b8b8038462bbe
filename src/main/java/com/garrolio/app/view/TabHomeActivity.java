/*
 * Builds the home tab: a fragment whose top strip shows rotating advertisements and whose body
 * shows the menu entries from the "middle" section. It shows them either as rows of image buttons
 * it builds itself (style 1) or through a GridView adapter. On first creation, onActivityCreated
 * sets up the top bar and calls initData, which reads menus from the local store, picks the
 * advertisement menu and starts loadAdvData on a background thread. That thread fills advsList and
 * posts LOADSUSSECE or LOADFAIL to handler, which builds or hides the strip on the main thread.
 * Menu taps go through selectItem and ad taps through selectAvdOnClcik, and both start other
 * activities.
 */
package com.garrolio.app.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.custom.CustomDetailActivity;
import com.garrolio.app.view.custom.CustomObject;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADLoopPageData;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.Advertising;
import com.garrolio.app.view.viewflow.ADViewFlowTopAdv;

import java.util.ArrayList;
import java.util.List;

public class TabHomeActivity extends Fragment {

	private GridView gvMenu;
	private LinearLayout topLoopView;
	private LinearLayout menuContentView;// 展示数据
	private List<MenuObject> menuObjects;
	/**
	 * Written by the loadAdvData thread, then read by handler and selectAvdOnClcik; the posted
	 * message is what makes the list ready before those readers use it.
	 */
	private List<ProductObject> advsList;
	private ConfigSharedPreferences cSP;
	private String AVDMenuID;// 首页滚动广告取出文章ID
	private ADViewFlowTopAdv loopView;
	/**
	 * Message codes for handler; RESUME is accepted but does nothing.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	/**
	 * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
	 */
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_home, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cSP = new ConfigSharedPreferences(getActivity());
		// Stores "unshow" as the brand-show setting every time the home tab is created.
		cSP.saveBrandShow("unshow");
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		// menuContentView is set below, so this block and initData run only once per fragment
		// instance; a second run would add another copy of the button rows to menuContentView.
		if (loopView == null && menuContentView == null) {
			ADTopBarView adTopBarView = new ADTopBarView(getActivity());
			// If a logo is configured, the logo image replaces the text title; otherwise the title
			// shows the app name.
			if (!ADUtil.isNull(cSP.getLoGo())) {
				adTopBarView.top_logo.setVisibility(View.VISIBLE);
				ImageManager2.from(getActivity()).displayImage(
						adTopBarView.top_logo,
						HttpConnectionContent.getImageUrlString(
								HttpConnectionContent.BASE_URL + "img/"
										+ cSP.getLoGo()), 0);
				adTopBarView.tvTitle.setVisibility(View.GONE);
			} else {
				adTopBarView.setTitleText(getActivity().getString(
						org.taptwo.android.widget.viewflow.R.string.app_name));
			}
			adTopBarView.top_imagebt_search.setVisibility(View.VISIBLE);
			// Looked up through the activity rather than rootView, so the fragment's view must
			// already be attached to the activity's hierarchy.
			gvMenu = (GridView) getActivity().findViewById(R.id.gv_home);
			topLoopView = (LinearLayout) getActivity().findViewById(
					R.id.home_top_bar);
			menuContentView = (LinearLayout) getActivity().findViewById(
					R.id.home_content);

			initData();
		}
		
	}

	private void initData() {
		MenuModel menuModel = new MenuModel();
		HttpResultObject<List<MenuObject>> menuResult = menuModel
				.getResultFormDB();
		// Column count by style: 3 gives 2 columns, 4 gives 1, and any other style gives 3.
		if (ProjectConfig.BK_APP_STYLE == 3) {
			gvMenu.setNumColumns(2);
		} else if (ProjectConfig.BK_APP_STYLE == 4) {
			gvMenu.setNumColumns(1);
		} else {
			gvMenu.setNumColumns(3);
		}
		menuObjects = new ArrayList<MenuObject>();
		MenuObject tempMenuObject = null;
		// Every later menu of Advertisement type overwrites tempMenuObject, so the last one in the
		// list is used; only "middle" section entries become menu items.
		if (menuResult.isConnection()
				&& menuResult.getResult(new ArrayList<MenuObject>()) != null) {
			for (MenuObject menuObject : menuResult.getResult(new ArrayList<MenuObject>())) {
				if (new MenuType().getHomeType(menuObject.getStyle()) == MenuType.BKHomePageType.Advertisement) {
					tempMenuObject = menuObject;
				}
				if (menuObject.getSection().equals("middle")) {
					menuObjects.add(menuObject);
				}
			}
		}
		// Without an advertisement menu, LOADFAIL makes handler hide the top strip.
		if (tempMenuObject != null) {
			AVDMenuID = tempMenuObject.getMenu_id();
			loadAdvData(tempMenuObject);
		} else {
			handler.obtainMessage(LOADFAIL).sendToTarget();
		}

		// Example for a 720x1280 screen: buttonHeight 320, buttonWidth 360, and the layout height
		// (360-20)/2 = 170.
		final int screenWeight = ProjectConfig.SCREEN_WIDTH;
		final int buttonHeight = ProjectConfig.SCREEN_HIGHT / 4;
		final int buttonWidth = screenWeight / 2;
		LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (buttonWidth - 20) / 2);
		lp_btn.setMargins(5, 5, 5, 5);
		if (ProjectConfig.BK_APP_STYLE == 1) {
			boolean flag = true;
			LinearLayout linear = null;
			int columns = 0;
			// One ImageView is reused for every item; after displayImage, its tag is converted to
			// a string and passed to that item's MyPic task.
			ImageView imageView = new ImageView(getActivity());
			LinearLayout linearOut = new LinearLayout(getActivity());
			linearOut.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < menuObjects.size(); i++) {

				// flag is true when the previous row was closed, so a new horizontal row starts
				// with columns reset to 0.
				if (flag) {
					linear = new LinearLayout(getActivity());
					columns = 0;
					linear.setOrientation(LinearLayout.HORIZONTAL);
				}
				Button button = new Button(getActivity());
				button.setId(i);
				ImageManager2.from(getActivity()).displayImage(imageView,
						menuObjects.get(i).getPicUrl(), 0);
				MyPic myPic = new MyPic(button, i, columns, buttonWidth,
						buttonHeight, "no");
				myPic.execute(imageView.getTag().toString());
				// Rows alternate: in even rows (0, 2, ...) the first button is wide
				// (buttonWidth-10) and in odd rows the third one is. Example with width 360: i=5
				// gives row 1, column 2, so width 350; i=4 gives column 1, so width 170.
				int rows = i / 3;
				if (rows % 2 == 0) {
					if (columns == 0) {
						button.setWidth(buttonWidth - 10);
					} else {
						button.setWidth((buttonWidth - 20) / 2);
					}
				} else {
					if (columns == 2) {
						button.setWidth(buttonWidth - 10);
					} else {
						button.setWidth((buttonWidth - 20) / 2);
					}
				}
				button.setLayoutParams(lp_btn);

				// The title is shown when no mid status is set or when it equals "1", using the
				// configured mid color or white; any other status leaves the button without text.
				if (ADUtil.isNull(cSP.getMidStatus())) {
					button.setText(menuObjects.get(i).getTitle());
					if (!ADUtil.isNull(cSP.getMidColor())) {
						button.setTextColor(Color.parseColor(cSP.getMidColor()));
					} else {
						button.setTextColor(Color.WHITE);
					}
				} else {
					if (cSP.getMidStatus().equals("1")) {
						button.setText(menuObjects.get(i).getTitle());
						if (!ADUtil.isNull(cSP.getMidColor())) {
							button.setTextColor(Color.parseColor(cSP
									.getMidColor()));
						} else {
							button.setTextColor(Color.WHITE);
						}
					}
				}

				button.setHeight(buttonHeight);
				button.setTextSize(10f);
				button.setEllipsize(TextUtils.TruncateAt.END);
				button.setSingleLine(true);
				button.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The button's id was set to its index, so getId() maps the tap back to
						// menuObjects.
						MenuObject menuObject = menuObjects.get(arg0.getId());
						selectItem(menuObject);

					}
				});
				columns++;
				linear.addView(button);

				// A row is added to linearOut after three buttons, or at the last item, where i+2
				// > size. Example with 7 items: rows of 3, 3 and 1.
				if (columns == 3) {
					flag = true;
					linearOut.addView(linear);
				} else {
					flag = false;
					if (i + 2 > menuObjects.size()) {
						flag = true;
						linearOut.addView(linear);
					}
				}
			}
			menuContentView.addView(linearOut);
		} else {
			// Other styles use TabMenuAdapter, and the click position arg2 indexes menuObjects
			// directly.
			TabMenuAdapter adapter = new TabMenuAdapter(getActivity(),
					menuObjects);
			gvMenu.setAdapter(adapter);
			gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					MenuObject menuObject;
					menuObject = menuObjects.get(arg2);
					selectItem(menuObject);
				}
			});
		}
	}

	private void selectItem(MenuObject menuObject) {
		// The chosen menu reaches TabManagerActivity through its static field, so it must be
		// assigned before the activity starts.
		TabManagerActivity.menuObject = menuObject;
		Intent intent = new Intent();
		intent.setClass(getActivity(), TabManagerActivity.class);
		getActivity().startActivity(intent);
	}

	private void loadAdvData(final MenuObject temMenuObject) {
		// Network and database reads run off the main thread; the only path back to the UI is the
		// message posted to handler.
		new Thread() {
			public void run() {
				ProductModel model = new ProductModel(
						temMenuObject.getMenu_id(), 999);
				// With a network, results come from HTTP, and the model's head list is appended
				// after them. If the HTTP connection fails, or there is no network at all, the
				// locally stored list is used instead.
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					HttpResultObject<List<ProductObject>> resultObject = model
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						advsList = resultObject
								.getResult(new ArrayList<ProductObject>());
						ADLog.i("advs", "  " + advsList.size());
						List<ProductObject> headlist = model.getHeadList();
						if (headlist.size() > 0) {// 头条非空的话就将头条放入到advsList头条中进去
							advsList.addAll(headlist);
						}
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					} else {
						HttpResultObject<List<ProductObject>> resultObject2 = model
								.getResultFormDB();
						advsList = resultObject2
								.getResult(new ArrayList<ProductObject>());
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL).sendToTarget();
						}
					}
				} else {

						HttpResultObject<List<ProductObject>> resultObject = model
								.getResultFormDB();
						advsList = resultObject
								.getResult(new ArrayList<ProductObject>());
						if (advsList.size() > 0) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL).sendToTarget();
					}
				}
			}
		}.start();
	}

	/**
	 * Created together with the fragment, so its messages are handled on that thread, where the
	 * views can be changed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOADSUSSECE:
					// The strip height comes from the stored ad height, parsed as an int, with 250
					// as the default.
					if (!ADUtil.isNull(cSP.getAdHeight())) {
						loopView = new ADViewFlowTopAdv(getActivity(),
								Integer.parseInt(cSP.getAdHeight()));
					} else {
						loopView = new ADViewFlowTopAdv(getActivity(), 250);
					}
					// Clearing first keeps a repeated LOADSUSSECE from stacking a second page view
					// in the strip.
					topLoopView.removeAllViews();
					topLoopView.addView(loopView.getPageView());
					if (advsList.size() > 0) {
						System.out.println("advsList.size() >0");
						// Each ProductObject becomes an Advertising with its ID, full image URL
						// and topic as name; the strip is shown only if at least one was made.
						loopView.setDataAndShow(new ADLoopPageData() {

							@Override
							public List<Advertising> loopPageData() {
								List<Advertising> advertisings = new ArrayList<Advertising>();
								for (ProductObject object : advsList) {
									Advertising advertising = new Advertising();
									advertising.setId(object.getID());
									advertising.setImgUrl(HttpConnectionContent
											.getImageUrlString(object.getImg()));
									advertising.setName(object.getTopic());
									advertisings.add(advertising);
								}
								if (advertisings.size() > 0) {
									loopView.show();
								}
								return advertisings;
							}
						});
						loopView.setSelectInterface(new selectAvdOnClcik());
					} else {
						loopView.hide();
						topLoopView.setVisibility(View.GONE);
					}

					break;
				case LOADFAIL:
					topLoopView.setVisibility(View.GONE);
					break;
				case RESUME:
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Finds the tapped ad in advsList by ID, and if several match, the last one is used. A product
	 * with a gl_product_id that is not empty and not "0" opens the product detail. Otherwise it
	 * opens CustomDetailActivity with the ad menu ID and the item ID.
	 */
	class selectAvdOnClcik implements ADViewFlowTopAdv.selectLoopViewItemInterface {

		@Override
		public void selectLoopViewItemOnClick(Advertising object) {
			ProductObject tempObj = null;
			for (ProductObject pObejct : advsList) {
				if (object.getId().equals(pObejct.getID())) {
					tempObj = pObejct;
				}
			}
			if (tempObj != null) {
				if (!ADUtil.isNull(tempObj.getGl_product_id()) // 有gl_product_id
						&& !tempObj.getGl_product_id().equals("0")) {// 不等于0进入
					jumpToDetail(tempObj);
				} else {// 没有gl_product_id进入
					// Of this CustomObject, only the ID is passed on in the intent.
					CustomObject obj = new CustomObject();
					obj.setTopic(tempObj.getTopic());
					obj.setID(tempObj.getID());
					obj.setAddTime(tempObj.getAddTime());
					obj.setImg(tempObj.getImg());
					obj.setCid(tempObj.getCid());
					Intent intent = new Intent();
					intent.setClass(getActivity(), CustomDetailActivity.class);
					intent.putExtra("menuID", AVDMenuID);
					intent.putExtra("itemID", obj.getID());
					getActivity().startActivity(intent);
				}
			}
		}

	}

	/**
	 * Opens the product detail, using the ad menu ID and the product's ID as the "menuID" and
	 * "itemID" extras.
	 */
	private void jumpToDetail(ProductObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ProductDetailActivity.class);
		intent.putExtra("menuID", AVDMenuID);
		intent.putExtra("itemID", object.getID());
		getActivity().startActivity(intent);
	}
}
