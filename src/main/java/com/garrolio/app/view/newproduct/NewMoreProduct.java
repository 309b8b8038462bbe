/*
 * Shows a list of products for one menu. loadData fetches the items on a worker thread, stores
 * them in temProductObjects and the static postResults, and posts a message; the handler turns
 * that message into ListCommonObject rows for the CustomListStyleManager. setSelectMenuObject must
 * be called before the activity is created, because the worker reads selectMenuObject's menu id
 * and size. postResults, seriesObjects and the pull-to-refresh view are static, so every instance
 * shares them. A tapped row's position indexes back into temProductObjects to open
 * ProductDetailActivity.
 */
package com.garrolio.app.view.newproduct;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.pt.util.DateSharedPreferences;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.SeriesTable;
import com.garrolio.app.view.liststyle.CustomListStyleManager;
import com.garrolio.app.view.liststyle.ListCommonObject;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class NewMoreProduct extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	
	private AlertDialog alertDialog;
	/**
	 * Latest fetched items; each row's position is its index in this list.
	 */
	private List<NewMoreObject> temProductObjects ;
	public static final String ITEM_ID = "itemID";
	public static final String ID = "id";
	public static final String MENU_ID = "menuID";
	private String menuid;  //菜单id
	public static PullToRefreshView mPullToRefreshView; //刷新控件
	/**
	 * Static, so it outlives the fragment. Null means nothing is cached; header refresh, reset and
	 * a RESUME result all set it back to null.
	 */
	private static HttpResultObject<List<NewMoreObject>> postResults;
	private final static int LOADSUSSECE = 0;
	private final static int LOADFAIL = 1;
	private final static int RESUME = 2;  //从详情返回
	private static ListView lvContent;
	private CustomListStyleManager manager;
	private MenuObject selectMenuObject;
	public static List<SeriesObject> seriesObjects;
	public static int parentid=0;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,Bundle savedInstanceState) {
		// Kept in a field because initView hands it to the list style manager.
		view = inflater.inflate(R.layout.activity_newmore, container,false);	
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("newproduct", "!!!onActivityCreated");
		ConfigSharedPreferences sp = new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		initView();
		LoadDialogUtil ld = null;
		// Both branches show the load dialog and call loadData, so a cached postResults never
		// skips the fetch.
		if (postResults == null) {
			ld = new LoadDialogUtil(getActivity());
			alertDialog = ld.showDialog();
			loadData();
		} else {

			ld = new LoadDialogUtil(getActivity());
			alertDialog = ld.showDialog();
			loadData();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e("newproduct", "!!!onStart");
	}
	
	public void reset () {
		postResults = null;
	}


	private void initView() {
		DateSharedPreferences dsf = new DateSharedPreferences(getActivity());
		MenuType type = new MenuType();
		// The stored style setting picks which list layout the manager builds.
		int typenum = type.getListStyle(dsf.getNEWMOREPRODUCTSTYLE());
		manager = new CustomListStyleManager(typenum, getActivity());
		// The fragment is passed twice, once as footer refresh listener and once as header refresh
		// listener.
		manager.initView(view, this, this);
		manager.setInterface(new CustomListStyleManager.onItemCustomListClickListenerInterface() {
			
			@Override
			public void onItemClickListener(ListCommonObject object) {
				jumpDetail(object);
			}
		});
	}

	private void jumpDetail(ListCommonObject object) {
		// getPosition() returns the index i set in the handler, so it matches temProductObjects
		// only while that list is unchanged since the rows were built.
		NewMoreObject cobject = temProductObjects.get(
				object.getPosition());
		jumpToDetail(cobject);
	}
	
	private void jumpToDetail(NewMoreObject object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(),
				ProductDetailActivity.class);
		DateSharedPreferences dsd = new DateSharedPreferences(
				getActivity());
		// The menu id comes from preferences, not from selectMenuObject.
		intent.putExtra(MENU_ID, dsd.getNEWPRODUCTMENUID());
		intent.putExtra(ITEM_ID, object.getID());
		startActivity(intent);
	}

	/**
	 * 异步加载数据
	 */
	private void loadData(){
		Thread thread = new Thread(){		
			public void run(){
				// Seeds an empty result so postResults is non-null even if the network check
				// fails.
				if (postResults == null) {
					postResults = new HttpResultObject<List<NewMoreObject>>();
					postResults.setResult(new ArrayList<NewMoreObject>());
				}

				if (CheckNet.checkNetWorkInfo(getActivity())) {
					// Builds the request from the selected menu's id and size, with "0" as the
					// second argument.
					HttpResultObject<List<NewMoreObject>> resultObject = new NewProductModel<NewMoreObject>(
							selectMenuObject.getMenu_id(), "0",
							selectMenuObject.getSize()).getResultMore();

					if (resultObject.isConnection()) { // 网络正常
						temProductObjects = resultObject
								.getResult(new ArrayList<NewMoreObject>());
						// Replaces the cached result object and stores the extracted list in it.
						postResults = resultObject;
						postResults.setResult(temProductObjects);
						// The static series list is filled only while it is null or empty, so it
						// is fetched once and then reused.
						if (seriesObjects == null || seriesObjects.size() <= 0) {
							SeriesTable table = new SeriesTable(menuid);
							seriesObjects = table.get();
						}
						// The success message carries no data; the handler reads temProductObjects
						// directly.
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						// Both failure paths attach the same text, which the handler shows in an
						// error dialog.
						handler.obtainMessage(LOADFAIL, "网络连接失败").sendToTarget();
					}
				} else {
					handler.obtainMessage(LOADFAIL, "网络连接失败").sendToTarget();
				}
			}
		};
		thread.start();
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops messages that arrive after the fragment has lost its activity, when there is
			// nothing to draw into.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case LOADSUSSECE:
				{
					// Each item becomes a row whose position is its index; for example, the third
					// item gets position 2, which jumpDetail later uses.
					List<NewMoreObject> results = temProductObjects;
					List<ListCommonObject> commonObjects = new ArrayList<ListCommonObject>();
					for (int i = 0; i < results.size(); i++) {
						ListCommonObject commonObject = new ListCommonObject();
						NewMoreObject customObject = results.get(i);
						commonObject.setObject(customObject.getID(),
								customObject.getTopic(),
								customObject.getSubtitle(), customObject.getImg(),
								i);
						// An empty price is shown as a fixed label instead.
						if (!ADUtil.isNull(customObject.getPrice())) {
							commonObject.setPrice(customObject.getPrice());
						} else {
							commonObject.setPrice("面议");
						}
						commonObjects.add(commonObject);
					}
					manager.refreshView(commonObjects);
					
					// A second row list is built from the same items for refreshMore.
					List<NewMoreObject> resultmores = temProductObjects;
					List<ListCommonObject> commonmoreObjects = new ArrayList<ListCommonObject>();
					for (int i = 0; i < results.size(); i++) {
						ListCommonObject commonObject = new ListCommonObject();
						NewMoreObject customObject = resultmores.get(i);
						commonObject.setObject(customObject.getID(),
								customObject.getTopic(),
								customObject.getSubtitle(), customObject.getImg(),
								i);
						if (!ADUtil.isNull(customObject.getPrice())) {
							commonObject.setPrice(customObject.getPrice());
						} else {
							commonObject.setPrice("面议");
						}
						commonmoreObjects.add(commonObject);
					}
					manager.refreshMore(commonmoreObjects);
					
					// The dialog closes only after both refreshes.
					LoadDialogUtil.cancel(alertDialog);
				}
			break;
			case LOADFAIL:
				// Every LOADFAIL sender in loadData attaches a text in msg.obj.
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(getActivity(), ""
						+ msg.obj.toString());
				break;
			}

		};
	};

	class selectProductItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int arg2,
				long arg3) {
			// The adapter item at the clicked index is cast to Integer and used as an index into
			// postResults' list.
			int postion = (Integer) ((Adapter) adapterView.getAdapter())
					.getItem(arg2);
			NewMoreObject object = postResults
					.getResult(new ArrayList<NewMoreObject>()).get(postion);
			jumpToDetail(object);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clearing the cache makes loadData start from a fresh empty result.
		postResults=null;
		loadData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Keeps postResults and fetches again.
		loadData();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the RESUME result code, returned from the detail screen, triggers a full reload.
		if(resultCode == RESUME){
			postResults = null;
			loadData();
		}
	}


	/**
	 * Must be set before onActivityCreated runs loadData.
	 */
	public void setSelectMenuObject(MenuObject selectMenuObject) {
		this.selectMenuObject = selectMenuObject;
	}

}
