/*
 * Shows the user's saved collections as a list, with one navigation tab per menu returned by
 * MenuModel.getUserMenu(). Menus and list contents are fetched on background threads, which store
 * results in fields and post a message code to the handler. The handler runs on the main thread
 * and binds the matching adapter to lvContent. The menu list and the selected menu are static, so
 * they outlive a single fragment instance; reset() forces the menus to be fetched again. The views
 * must exist before any message arrives, which is why onActivityCreated calls initView before it
 * loads anything.
 */
package com.garrolio.app.view.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.view.MenuModel;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.MenuType.BKHomePageType;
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
import com.garrolio.app.view.supply.SupplyAdapter;
import com.garrolio.app.view.supply.SupplyObj;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends Fragment {

	private ListView lvContent;
	/**
	 * Codes for handler messages: LOADSUSSECE and RESUME both rebuild the navigation bar, each
	 * per-type code binds one list, and LOADFAIL has no case of its own, so it reaches default and
	 * leaves the screen as it is.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int LOADPRODUCTSSUSSECE = 3;// 加载产品订阅列表成功
	private static final int LOADSHOPSSUSSECE = 4;// 加载商铺订阅列表成功
	private static final int LOADNEWSSSUSSECE = 5;// 加载新闻订阅列表成功
	private static final int LOADBRANDSSUSSECE = 6;// 加载品牌订阅列表成功
	private static final int LOADEXHIBITIONSSUSSECE = 7;// 加载展会订阅列表成功
	private static final int LOADVIPSSUSSECE = 8;// 加载vip订阅列表成功
	private static final int LOADVIPPROSSUSSECE = 9;// 加载vippro订阅列表成功

	/**
	 * Each adapter is created on the first successful load of its type and then kept, so switching
	 * tabs reuses it instead of building a new one.
	 */
	private BrandListAdapter brandListAdapter;
	private ProductListAdapter productListAdapter;
	private ShopListAdapter shopListAdapter;
	private NewsListAdapter newsListAdapter;
	private ExhibitionListAdapter exhibitionListAdapter;
	private List<ExhibitionObject> exhibitionObjects;
	/**
	 * Both supply lists feed the single VipproAdapter below, so whichever of the two loads last
	 * decides what that adapter holds.
	 */
	private List<SupplyObj> vipObjects;
	private List<SupplyObj> vipproObjects;
	private SupplyAdapter VipproAdapter;

	/**
	 * Static, so it is shared by every instance of this fragment; null means the menus have not
	 * been fetched yet, or reset() has cleared them.
	 */
	private static List<MenuObject> titles;
	private List<NewsObject> newsObjects;
	private List<ShopObject> shopObjects;
	private List<ProductObject> productObjects;
	private List<BrandObject> brandObjects;
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";
	/**
	 * Static and set only by the navigation callback; loadContent and jumpToDetail both read its
	 * style and menu id, so neither may run before a tab has been chosen.
	 */
	private static MenuObject selectMenuObject;

	/**
	 * Created with no Looper argument, so it handles messages on the thread that builds the
	 * fragment, where the background threads' results can safely touch lvContent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				initNavView();
				break;
			case RESUME:
				initNavView();
				break;
			case LOADPRODUCTSSUSSECE:
				// 加载产品订阅列表成功。
				if (productListAdapter != null) {
					lvContent.setAdapter(productListAdapter);
					productListAdapter.setData(productObjects);
					productListAdapter.notifyDataSetChanged();
				} else {
					productListAdapter = new ProductListAdapter(getActivity(),
							productObjects);
					lvContent.setAdapter(productListAdapter);
				}
				break;
			case LOADSHOPSSUSSECE:
				if (shopListAdapter != null) {
					lvContent.setAdapter(shopListAdapter);
					shopListAdapter.setData(shopObjects);
					shopListAdapter.notifyDataSetChanged();
				} else {
					shopListAdapter = new ShopListAdapter(getActivity(),
							shopObjects);
					lvContent.setAdapter(shopListAdapter);
				}
				break;
			case LOADNEWSSSUSSECE:
				// 加载新闻订阅列表成功
				if (newsListAdapter != null) {
					lvContent.setAdapter(newsListAdapter);
					newsListAdapter.setData(newsObjects);
					newsListAdapter.notifyDataSetChanged();
				} else {
					newsListAdapter = new NewsListAdapter(getActivity(),
							newsObjects);
					lvContent.setAdapter(newsListAdapter);
				}
				break;
			case LOADBRANDSSUSSECE:
				if (brandListAdapter != null) {
					lvContent.setAdapter(brandListAdapter);
					brandListAdapter.setData(brandObjects);
					brandListAdapter.notifyDataSetChanged();
				} else {
					brandListAdapter = new BrandListAdapter(getActivity(),
							brandObjects);
					lvContent.setAdapter(brandListAdapter);
				}
				break;
			case LOADEXHIBITIONSSUSSECE:
				if (exhibitionListAdapter != null) {
					lvContent.setAdapter(exhibitionListAdapter);
					exhibitionListAdapter.setData(exhibitionObjects);
					exhibitionListAdapter.notifyDataSetChanged();
				} else {
					exhibitionListAdapter = new ExhibitionListAdapter(
							getActivity(), exhibitionObjects);
					lvContent.setAdapter(exhibitionListAdapter);
				}
				break;
			case LOADVIPSSUSSECE:
				// Vip and Vippro share this one adapter, so loading either type replaces the data
				// the other left behind.
				if (VipproAdapter != null) {
					lvContent.setAdapter(VipproAdapter);
					VipproAdapter.setData(vipObjects);
					VipproAdapter.notifyDataSetChanged();
				} else {
					VipproAdapter = new SupplyAdapter(getActivity(),
							vipObjects);
					lvContent.setAdapter(VipproAdapter);
				}
				break;
			case LOADVIPPROSSUSSECE:
				if (VipproAdapter != null) {
					lvContent.setAdapter(VipproAdapter);
					VipproAdapter.setData(vipproObjects);
					VipproAdapter.notifyDataSetChanged();
				} else {
					VipproAdapter = new SupplyAdapter(getActivity(),
							vipproObjects);
					lvContent.setAdapter(VipproAdapter);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_collection, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("collection", "!!!onActivityCreated");
		initView();

		// The first instance fetches the menus; a later instance, while the static titles are
		// still set, only rebuilds the navigation bar from them.
		if (titles == null) {
			loadData();
		} else {
			handler.obtainMessage(RESUME).sendToTarget();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("collection", "!!!onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		// selectMenuObject is null until a tab has been picked, so the first resume loads nothing;
		// after that, every resume fetches the current tab again with isRefresh true.
		if (selectMenuObject != null) {
			loadContent(true);
			Log.e("collection", "!!!onResume");
		}
	}

	public void reset() {
		// Only the menus are cleared; selectMenuObject and the content lists keep their values
		// until the next load replaces them.
		titles = null;
	}

	private void initView() {
		lvContent = (ListView) getActivity().findViewById(
				R.id.collection_result_lv_content);
		// The click handler depends on getItem returning an Integer, which jumpToDetail then uses
		// as an index into the list of the selected type.
		lvContent.setOnItemClickListener(new collectionItemOnClick());
	}

	private void jumpToDetail(int position) {
		MenuType type = new MenuType();
		// The tab's style chooses which list the position indexes into, so it must be the same
		// type whose adapter is on screen, or the index may point at a different or shorter list.
		BKHomePageType t = type.getHomeType(selectMenuObject.getStyle());
		Intent intent = new Intent();
		switch (t) {
		case Product:
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra(ITEM_ID, productObjects.get(position).getID());
			break;
		case News:
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra(ITEM_ID, newsObjects.get(position).getID());
			break;
		case Exhibition:
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra(ITEM_ID, exhibitionObjects.get(position).getID());
			break;
		case Brand:
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra(ITEM_ID, brandObjects.get(position).getID());
			break;
		case Shop:
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra(ITEM_ID, shopObjects.get(position).getID());
			break;
		case Vip:
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra(ITEM_ID, vipObjects.get(position).getID());
			break;
		case Vippro:
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra(ITEM_ID, vipproObjects.get(position).getID());
			break;
		default:
			break;
		}
		// The menu id is attached in every case, including default, together with the item id
		// chosen above.
		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		startActivity(intent);
	}

	private void initNavView() {
		ArrayList<String> serieStrings = new ArrayList<String>();
		for (MenuObject object : titles) {
			serieStrings.add(object.getTitle());
		}

		// The bar is rebuilt from titles on each call, with tab labels in the same order as
		// titles, so checkId in the callback can index titles directly.
		ADNavView navView = new ADNavView(getActivity());
		navView.initView(serieStrings);
		navView.setSelectOnClick(new ADNavSelectOnClick() {
			@Override
			public void select(String title, int checkId) {
				// Switching tabs passes false, so a type that already holds a non-empty list is
				// shown again without being fetched.
				selectMenuObject = titles.get(checkId);
				loadContent(false);
			}
		});
		// The first tab is requested as the selection every time the bar is built, after the
		// callback above has been set.
		navView.setSelectIndex(0);
	}

	class collectionItemOnClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the adapter item is the index into the current data list
			int postion = (Integer) parent.getAdapter().getItem(position);
			jumpToDetail(postion);
		}
	}

	private void loadContent(final boolean isRefresh) {
		// The fetch runs off the main thread, and each branch writes its list field before it
		// posts a message, so the handler reads the new list when the message is handled.
		Thread thread = new Thread() {
			@Override
			public void run() {
				MenuType menuType = new MenuType();
				BKHomePageType type = menuType
						.getHomeType(selectMenuObject.getStyle());
				switch (type) {
				case Product:
					// With isRefresh true the list is always fetched again; for example, onResume
					// on the News tab fetches the news list even if it already holds items.
					if (isRefresh) {
						productObjects = new CollectionModel<ProductObject>(
								selectMenuObject.getStyle(), selectMenuObject
										.getMenu_id()).getCollenction();
						handler.obtainMessage(LOADPRODUCTSSUSSECE)
								.sendToTarget();
					} else {
						// An empty or null list is treated as not loaded: zero items leads to a
						// new fetch, while one or more items just posts the message so the cached
						// list is bound again.
						if (productObjects == null || productObjects.size() <= 0) {
							productObjects = new CollectionModel<ProductObject>(
									selectMenuObject.getStyle(),
									selectMenuObject.getMenu_id())
									.getCollenction();
							handler.obtainMessage(LOADPRODUCTSSUSSECE)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADPRODUCTSSUSSECE)
									.sendToTarget();
						}

					}
					break;
				case Exhibition:
					if (isRefresh) {
						exhibitionObjects = new CollectionModel<ExhibitionObject>(
								selectMenuObject.getStyle(), selectMenuObject
										.getMenu_id()).getCollenction();
						handler.obtainMessage(LOADEXHIBITIONSSUSSECE)
								.sendToTarget();
					} else {
						if (exhibitionObjects == null
								|| exhibitionObjects.size() <= 0) {
							exhibitionObjects = new CollectionModel<ExhibitionObject>(
									selectMenuObject.getStyle(),
									selectMenuObject.getMenu_id())
									.getCollenction();
							handler.obtainMessage(LOADEXHIBITIONSSUSSECE)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADEXHIBITIONSSUSSECE)
									.sendToTarget();
						}

					}
					break;
				case News:
					if (isRefresh) {
						newsObjects = new CollectionModel<NewsObject>(
								selectMenuObject.getStyle(), selectMenuObject
										.getMenu_id()).getCollenction();
						handler.obtainMessage(LOADNEWSSSUSSECE).sendToTarget();
					} else {
						if (newsObjects == null || newsObjects.size() <= 0) {
							newsObjects = new CollectionModel<NewsObject>(
									selectMenuObject.getStyle(),
									selectMenuObject.getMenu_id())
									.getCollenction();
							handler.obtainMessage(LOADNEWSSSUSSECE)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADNEWSSSUSSECE)
									.sendToTarget();
						}

					}
					break;
				case Brand:
					if (isRefresh) {
						brandObjects = new CollectionModel<BrandObject>(
								selectMenuObject.getStyle(), selectMenuObject
										.getMenu_id()).getCollenction();
						handler.obtainMessage(LOADBRANDSSUSSECE).sendToTarget();
					} else {
						if (brandObjects == null || brandObjects.size() <= 0) {
							brandObjects = new CollectionModel<BrandObject>(
									selectMenuObject.getStyle(),
									selectMenuObject.getMenu_id())
									.getCollenction();
							handler.obtainMessage(LOADBRANDSSUSSECE)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADBRANDSSUSSECE)
									.sendToTarget();
						}

					}
					break;
				case Shop:
					if (isRefresh) {
						shopObjects = new CollectionModel<ShopObject>(
								selectMenuObject.getStyle(), selectMenuObject
										.getMenu_id()).getCollenction();
						handler.obtainMessage(LOADSHOPSSUSSECE).sendToTarget();
					} else {
						if (shopObjects == null || shopObjects.size() <= 0) {
							shopObjects = new CollectionModel<ShopObject>(
									selectMenuObject.getStyle(),
									selectMenuObject.getMenu_id())
									.getCollenction();
							handler.obtainMessage(LOADSHOPSSUSSECE)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADSHOPSSUSSECE)
									.sendToTarget();
						}

					}
					break;
				case Vip:
					if (isRefresh) {
						vipObjects = new CollectionModel<SupplyObj>(
								selectMenuObject.getStyle(), selectMenuObject
										.getMenu_id()).getCollenction();
						handler.obtainMessage(LOADVIPSSUSSECE).sendToTarget();
					} else {
						if (vipObjects == null || vipObjects.size() <= 0) {
							vipObjects = new CollectionModel<SupplyObj>(
									selectMenuObject.getStyle(),
									selectMenuObject.getMenu_id())
									.getCollenction();
							handler.obtainMessage(LOADVIPSSUSSECE)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADVIPSSUSSECE)
									.sendToTarget();
						}

					}
					break;
				case Vippro:
					if (isRefresh) {
						vipproObjects = new CollectionModel<SupplyObj>(
								selectMenuObject.getStyle(), selectMenuObject
										.getMenu_id()).getCollenction();
						handler.obtainMessage(LOADVIPPROSSUSSECE)
								.sendToTarget();
					} else {
						if (vipproObjects == null || vipproObjects.size() <= 0) {
							vipproObjects = new CollectionModel<SupplyObj>(
									selectMenuObject.getStyle(),
									selectMenuObject.getMenu_id())
									.getCollenction();
							handler.obtainMessage(LOADVIPPROSSUSSECE)
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADVIPPROSSUSSECE)
									.sendToTarget();
						}

					}
					break;
				default:
					break;
				}
			}
		};
		thread.start();
	}

	private void loadData() {
		Thread thread = new Thread() {
			@Override
			public void run() {

				if (titles == null) {
					// This empty list is replaced straight away by the result of getUserMenu(), so
					// after this thread titles holds that result, which may be null.
					titles = new ArrayList<MenuObject>();
				}

				MenuModel menuModel = new MenuModel();

				titles = menuModel.getUserMenu();

				// A null menu list posts LOADFAIL, which leaves titles null, so the next
				// onActivityCreated tries the fetch again.
				if (titles != null) {
					handler.obtainMessage(LOADSUSSECE).sendToTarget();
				} else {
					handler.obtainMessage(LOADFAIL).sendToTarget();
				}
			}
		};
		thread.start();
	}

}
