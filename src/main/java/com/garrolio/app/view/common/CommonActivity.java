/*
 * Shows a menu's products in a GridView inside a pull-to-refresh view, fetching pages on a
 * background thread and passing results to a Handler that binds adapters and toggles the footer.
 * postResults collects every loaded page, and each fetch uses its current size as the offset, so a
 * header pull or series change clears it first while a footer pull appends. Static fields hold the
 * selected menu, the selected series and a cached series list shared by every instance.
 * setSelectMenuObject must run before loading starts, since loading and item clicks read the
 * selected menu. A series bar, rebuilt after each successful load, filters by top-level series or
 * opens a submenu screen when the series has children.
 */
package com.garrolio.app.view.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.product.LGProductMenu;
import com.garrolio.app.view.product.LGproductMenuUtil;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.util.ADLoopView;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;
import com.garrolio.app.view.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonActivity extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Extra keys; MENU_ID and ITEM_ID hold the same strings jumpToDetail passes as literals.
	 */
	public static final String MENU_ID = "menuID";
	public static final String ITEM_ID = "itemID";
	public static final String NEWS = "news";
	public static final String TYPENAME = "typename";

	public static PullToRefreshView common_pull_refresh_view;
	private GridView common_gv;

	public static int parentid = 0;
	public static List<SeriesObject> seriesObjects;

	private CommonFirstAdapter adapterFirst;
	private CommonSecondAdapter adapterSecond;
	/**
	 * Every product loaded so far under the current filter, plus the status of the latest
	 * response; null means the next load starts at offset zero.
	 */
	private HttpResultObject<List<ProductObject>> postResults;

	private String type;


	private static ADLoopView loopView;

	private static MenuObject selectMenuObject;
	private static List<ProductObject> headList;
	
	/**
	 * Series filter sent with each request; "0" matches the "全部" (all) entry of the series bar.
	 */
	private static String selectSeriesId = "0";
	private AlertDialog dialog;
	/**
	 * Message codes posted by loadData's thread to handler.
	 */
	private static final int LOADSUSSECE = 0x000;
	private static final int LOADFAIL = 0x001;
	private static final int RESUME = 0x002;

	private int screenWidthPX;
	private int screenWidthDP;
	/**
	 * Layout mode: 1 means three columns with CommonFirstAdapter, 2 means two columns with
	 * CommonSecondAdapter.
	 */
	private int tag = 2;
	/**
	 * Column width in pixels, passed to whichever adapter is built.
	 */
	private int itemWidth;
	private LGproductMenuUtil	lgproductMenuUtil;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.aaa_activity_common, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Picks the three-column layout; the handler and the series callback branch on the same
		// value.
		tag = 1;
		// 获取用户配置信息
		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		// 获取当前屏幕宽度
		WindowManager wm = getActivity().getWindowManager();

		screenWidthPX = wm.getDefaultDisplay().getWidth();
		screenWidthDP = UiUtil.px2dip(getActivity(), screenWidthPX);
		// Views are looked up through the activity, so the fragment's layout must already be
		// attached to it.
		common_gv = (GridView) getActivity().findViewById(R.id.common_gv);
		common_pull_refresh_view = (PullToRefreshView) getActivity().findViewById(R.id.common_pull_refresh_view);

		common_pull_refresh_view.setOnHeaderRefreshListener(this);
		common_pull_refresh_view.setOnFooterRefreshListener(this);
		if (tag == 2) {
			int spacing = UiUtil.dip2px(getActivity(), 10);
			int computeResult = UiUtil.dip2px(getActivity(), 30);
			itemWidth = (screenWidthPX - computeResult) / 2;
			common_gv.setColumnWidth(itemWidth);
			common_gv.setHorizontalSpacing(spacing);
			common_gv.setVerticalSpacing(spacing);
			common_gv.setStretchMode(GridView.NO_STRETCH);
			common_gv.setNumColumns(2);
		}

		// 40 dp of margins and gaps is removed before splitting the width; e.g. if 40 dp is 120 px
		// on a 1080 px screen, each column is (1080 - 120) / 3 = 320 px.
		if (tag == 1) {
			int spacing = UiUtil.dip2px(getActivity(), 10);
			int computeResult = UiUtil.dip2px(getActivity(), 40);
			itemWidth = (screenWidthPX - computeResult) / 3;
			common_gv.setColumnWidth(itemWidth);
			common_gv.setHorizontalSpacing(spacing);
			common_gv.setVerticalSpacing(spacing);
			common_gv.setStretchMode(GridView.NO_STRETCH);
			common_gv.setNumColumns(3);

		}
		// A retained result means the view was recreated, so the stored list is rebound through
		// RESUME instead of fetched again.
		if (postResults == null) {
			LoadDialogUtil loadDialogUtil = new LoadDialogUtil(getActivity());
			dialog = loadDialogUtil.showDialog();
			loadData();
		} else {
			handler.obtainMessage(RESUME).sendToTarget();
		}

		common_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The adapter's getItem returns an Integer index into postResults' list, not the
				// product, so the cast and lookup depend on that.
				int postion = (Integer) arg0.getAdapter().getItem(arg2);
				ProductObject object = postResults.getResult(new ArrayList<ProductObject>()).get(postion);
				jumpToDetail(object);
			}
		});
	}

	/**
	 * Opens the detail screen for one product; selectMenuObject must be set.
	 */
	private void jumpToDetail(ProductObject object) {

			Intent intent = new Intent();
			intent.setClass(getActivity(), ProductDetailActivity.class);
			intent.putExtra("menuID", selectMenuObject.getMenu_id());
			intent.putExtra("itemID", object.getID());
			getActivity().startActivity(intent);
	}

	/**
	 * checkId is 1-based among series whose cid is "0", matching initNavView where 0 is the all
	 * entry; e.g. with cids "0","5","0", checkId 2 returns the third object. Returns null when out
	 * of range.
	 */
	private SeriesObject getNavSeries(int checkId) {
		int index = 0;
		for (SeriesObject object : seriesObjects) {
			if (object.getCid().equals("0") && ++index == checkId) {
				return object;
			}
		}
		return null;
	}

	/**
	 * Labels start with the all entry, then each top-level series in list order, so a label's
	 * position equals the checkId getNavSeries expects.
	 */
	private void initNavView() {
		List<String> serieStrings = new ArrayList<String>();
		serieStrings.add("全部");
		for (SeriesObject object : seriesObjects) {
			if (object.getCid().equals("0")) {
				serieStrings.add(object.getName());
			}
		}
		ADNavView navView = new ADNavView(getActivity());
		navView.initView(serieStrings);
		navView.setSelectOnClick(new ADNavSelectOnClick() {

			@Override
			public void select(String title, int checkId) {
				boolean flag = true;
				// Choosing all while already unfiltered does nothing; otherwise the filter resets
				// and the list reloads.
				if (checkId == 0) {
					if (selectSeriesId.equals("0")) {
						return;
					}
					selectSeriesId = "0";
				} else {
					// flag is false when the same series is tapped again; it must be computed
					// before selectSeriesId is overwritten.
					flag = !selectSeriesId.equals(getNavSeries(checkId).getID());
					selectSeriesId = getNavSeries(checkId).getID();
					String mainTitle = getNavSeries(checkId).getName();
					 // Integer.valueOf throws NumberFormatException if the series ID is not
					 // numeric.
					 parentid=Integer.valueOf(selectSeriesId);
				  	lgproductMenuUtil = new LGproductMenuUtil(parentid,"product");
					boolean hasChild=false;
			    	// Any entries under this parent mean the series has submenus, so a submenu
			    	// screen opens for result with request code 1 and nothing reloads here, though
			    	// selectSeriesId has already changed.
			    	if (lgproductMenuUtil.listAll.size()>0) {
			    		hasChild=true;
					}
					if (hasChild) {
						Intent intentNew = new Intent();
						intentNew.putExtra("parentid", parentid);
						intentNew.setClass(getActivity(), LGProductMenu.class);
						intentNew.putExtra("menutyle","product");
						intentNew.putExtra("mainTitle", mainTitle);
						startActivityForResult(intentNew,1);
						return;
					}else {
						if (!flag) { //如果选择相同的重复请求
							return;
						}
					}
					

				}
				// A new filter starts from offset zero: the list is dropped and the visible
				// adapter emptied before loading. The adapter exists here because the bar is only
				// built after a successful load.
				postResults = null;

				if (tag == 1) {
					adapterFirst.setData(new ArrayList<ProductObject>());
					adapterFirst.notifyDataSetChanged();
					dialog = new LoadDialogUtil(getActivity()).showDialog();
					loadData();
				} else if (tag == 2) {
					adapterSecond.setData(new ArrayList<ProductObject>());
					adapterSecond.notifyDataSetChanged();
					dialog = new LoadDialogUtil(getActivity()).showDialog();
					loadData();
				}

			}

		});
	}
	/**
	 * Bound to the thread that constructs the fragment, so messages run there; loadData's thread
	 * only posts codes and never touches views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				if (tag == 1) {
					// The first result creates and binds the adapter; later results replace its
					// data and end any running header or footer refresh.
					if (adapterFirst == null) {
						adapterFirst = new CommonFirstAdapter(getActivity(),postResults.getResult(new ArrayList<ProductObject>()),
								itemWidth);
						common_gv.setAdapter(adapterFirst);

					} else {
						adapterFirst.setData(postResults.getResult(new ArrayList<ProductObject>()));
						adapterFirst.notifyDataSetChanged();
						common_pull_refresh_view.onHeaderRefreshComplete();
						common_pull_refresh_view.onFooterRefreshComplete();
					}
				} else if (tag == 2) {
					if (adapterSecond == null) {
						adapterSecond = new CommonSecondAdapter(getActivity(),postResults.getResult(new ArrayList<ProductObject>()),
								itemWidth);
						common_gv.setAdapter(adapterSecond);
					} else {
						adapterSecond.setData(postResults.getResult(new ArrayList<ProductObject>()));
						adapterSecond.notifyDataSetChanged();
						common_pull_refresh_view.onHeaderRefreshComplete();
						common_pull_refresh_view.onFooterRefreshComplete();
					}
				}
				System.out.println("!!!!1");
				// A count that is not a multiple of PAGE_SIZE means the last page came back short,
				// so the footer hides; e.g. with a page size of 10, 25 items hide it and 30 keep
				// it. An empty list gives 0 and keeps it shown.
				if (postResults.getResult(new ArrayList<ProductObject>()).size() % HttpConnectionContent.PAGE_SIZE != 0) {
					common_pull_refresh_view.hideFooterView(true);
					common_pull_refresh_view.mFooterView.setVisibility(View.GONE);
				} else {
					common_pull_refresh_view.hideFooterView(false);
					common_pull_refresh_view.mFooterView.setVisibility(View.VISIBLE);
				}
				// The bar is rebuilt on every successful load from the cached seriesObjects.
				initNavView();
				LoadDialogUtil.cancel(dialog);
				break;
			case LOADFAIL:
				// Failure ends the dialog and both refresh animations but keeps items already
				// shown.
				LoadDialogUtil.cancel(dialog);
				common_pull_refresh_view.onHeaderRefreshComplete();
				common_pull_refresh_view.onFooterRefreshComplete();
				new ShowErrorDialog(getActivity(), "" + msg.obj.toString());
				break;
			case RESUME:
				// Rebinds the retained list to a fresh adapter, since the recreated GridView has
				// none.
				if (tag == 1) {
					adapterFirst = new CommonFirstAdapter(getActivity(),  postResults.getResult(new ArrayList<ProductObject>()), itemWidth);
					common_gv.setAdapter(adapterFirst);
				} else if (tag == 2) {
					adapterSecond = new CommonSecondAdapter(getActivity(),postResults.getResult(new ArrayList<ProductObject>()),
							itemWidth);
					common_gv.setAdapter(adapterSecond);
				}
				if (postResults.getResult(new ArrayList<ProductObject>()).size() % HttpConnectionContent.PAGE_SIZE != 0) {
					common_pull_refresh_view.hideFooterView(true);
					common_pull_refresh_view.mFooterView.setVisibility(View.GONE);
				} else {
					common_pull_refresh_view.hideFooterView(false);
					common_pull_refresh_view.mFooterView.setVisibility(View.VISIBLE);
				}
				LoadDialogUtil.cancel(dialog);
				break;
			default:
				break;
			}
		};
	};

	public void setSelectMenuObject(MenuObject selectMenuObject) {
		CommonActivity.selectMenuObject = selectMenuObject;
	}

	/**
	 * 网络线程
	 */
	private void loadData() {
		Thread thread = new Thread() {
			public void run() {
				// The request offset is the count already held; a null postResults gives offset
				// zero.
				if (postResults == null) {
					postResults = new HttpResultObject<List<ProductObject>>();
					postResults.setResult(new ArrayList<ProductObject>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					ProductModel productModel = new ProductModel(selectMenuObject.getMenu_id(),
							postResults.getResult(new ArrayList<ProductObject>()).size(), selectSeriesId);
					HttpResultObject<List<ProductObject>> resultObject = productModel.getResultFromHttp();
					// On success the page is appended to the held list, and the new response
					// object replaces postResults so its status travels with the merged list.
					if (resultObject.isConnection()) {
						List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(resultObject.getResult(new ArrayList<ProductObject>()));
						postResults = resultObject;
						postResults.setResult(temProductObjects);

						// The series list is static and fetched only while empty, so all instances
						// share it and it is not refreshed later.
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							SeriesTable seriesTable = new SeriesTable(selectMenuObject.getMenu_id());
							seriesObjects = seriesTable.get();
						}

						headList = productModel.getHeadList();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						
						// When the HTTP call fails the page comes from the local database; if that
						// also fails, the HTTP error is the one shown.
						HttpResultObject<List<ProductObject>> results = productModel.getResultFormDB();
						List<ProductObject> temProductObjects = postResults.getResult(new ArrayList<ProductObject>());
						temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
						postResults = results;
						postResults.setResult(temProductObjects);
						
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							SeriesTable seriesTable = new SeriesTable(selectMenuObject.getMenu_id());
							seriesObjects = seriesTable.get();
						}

						headList = productModel.getHeadList();
						if (results.isConnection()) {
							handler.obtainMessage(LOADSUSSECE).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
						}

					}
				} else {
					// With no network the database alone supplies the page, and its own error is
					// reported on failure.
					ProductModel productModel = new ProductModel(selectMenuObject.getMenu_id(), postResults.getResult(
							new ArrayList<ProductObject>()).size(), selectSeriesId.toString());
					HttpResultObject<List<ProductObject>> results = productModel.getResultFormDB();

					List<ProductObject> temProductObjects = postResults
							.getResult(new ArrayList<ProductObject>());
					temProductObjects.addAll(results.getResult(new ArrayList<ProductObject>()));
					postResults = results;
					postResults.setResult(temProductObjects);

					if (seriesObjects == null || seriesObjects.size() <= 0) {
						SeriesTable seriesTable = new SeriesTable(selectMenuObject.getMenu_id());
						seriesObjects = seriesTable.get();
					}

					headList = productModel.getHeadList();
					if (results.isConnection()) {
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, results.getErrorInfo()).sendToTarget();
					}

				}
			};
		};
		thread.start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull discards the list so the reload starts at offset zero; old items stay
		// visible until the handler swaps in new data.
		postResults = null;
		loadData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull keeps the list so the next page is appended after the current count.
		loadData();
	}
}
