/*
 * A fragment that lists supply entries for the selected menu. It loads them on worker threads and
 * posts the outcome to a Handler, which updates the ListView. Pulling the footer appends the next
 * page, pulling the header reloads from the first page, and the search button replaces the list
 * with keyword results that are not paged. The adapter, list view, selected menu and result maps
 * are static, so every instance shares them and they outlive a single fragment until reset clears
 * some of them. setSelectMenuObject must be called before onActivityCreated, which reads the menu
 * id.
 */
package com.garrolio.app.view.supply;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.util.ADThemeUtil;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplyActivity extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Holds the latest search response. It is compared by identity with postResults in
	 * onFooterRefresh to tell whether search results are showing.
	 */
	private HttpResultObject<List<SupplyObj>> postResult;
	/**
	 * The list currently shown: either the accumulated pages or the last non-empty search result.
	 * Worker threads assign it and the handler reads it.
	 */
	private HttpResultObject<List<SupplyObj>> postResults;
	// 下拉刷新时从第一页重新加载
	private boolean reloadFromStart;
	/**
	 * Created once and shared by all instances; onActivityCreated looks up the current menu's
	 * results here by menu id.
	 */
	private static Map<String, HttpResultObject<List<SupplyObj>>> postMaps;
	private static Map<String, List<SupplyObj>> headMaps;
	private static SupplyAdapter pAdapter;
	private static ListView lvContent;

	private PullToRefreshView mPullToRefreshView;
	private static MenuObject selectMenuObject;
	private EditText edit_supply_serch;
	private ImageButton img_supply_serch;
	/**
	 * Series id sent with every page request.
	 */
	private static String selectSeriesId = "0";
	public static final String ITEM_ID = "itemID";
	public static final String MENU_ID = "menuID";
	public static final String TYPENAME = "typename";
	public static final String VID = "vid";

	/**
	 * Message codes for the handler: LOADSUSSECE for a finished page load, LOADFAIL for a failure
	 * with the error text in obj, and SERCHLOADSUSSECE for a finished search.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int SERCHLOADSUSSECE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_supply, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("supply", "!!!onActivityCreated");
		new ConfigSharedPreferences(getActivity());
		ADThemeUtil.setLayoutBg(getActivity(), getView());
		if (postMaps == null)
			postMaps = new HashMap<String, HttpResultObject<List<SupplyObj>>>();
		if (headMaps == null)
			headMaps = new HashMap<String, List<SupplyObj>>();

		// Requires selectMenuObject to have been set through setSelectMenuObject, otherwise
		// getMenu_id is called on null.
		postResults = postMaps.get(selectMenuObject.getMenu_id());
		initView();
			// Both branches show the loading dialog and call loadData. When postResults already
			// holds items, the new page is appended after them.
			if (postResults == null) {
				alertDialog = new LoadDialogUtil(getActivity()).showDialog();
				loadData();
			} else {
				alertDialog = new LoadDialogUtil(getActivity()).showDialog();
				loadData();
			}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("supply", "!!!onStart");
	}

	/**
	 * 进入新界面前初始化
	 */
	public void reset() {
		// Clears the shared adapter and list view so the next screen builds them afresh;
		// selectMenuObject and the static maps are kept.
		postResults = null;
		pAdapter = null;
		lvContent = null;
	}

	private void initView() {
		lvContent = (ListView) getActivity().findViewById(R.id.lv_supply_content);

		mPullToRefreshView = (PullToRefreshView) getActivity().findViewById(
				R.id.main_pull_refresh_view);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		edit_supply_serch=(EditText)getActivity().findViewById(R.id.edit_supply_serch);
		img_supply_serch=(ImageButton)getActivity().findViewById(R.id.img_supply_serch);
		img_supply_serch.setOnClickListener(listener);
		lvContent.setOnItemClickListener(new selectProductItemClick());
	}

	View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			if(v==img_supply_serch){
				// An empty search box only shows a toast and sends no request.
				if(ADUtil.isNull(edit_supply_serch.getText().toString())){
					Toast.makeText(getActivity(), "搜索条件不能为空！", 1).show();
				}else{
					loadSerch(edit_supply_serch.getText().toString());
				}
			}
		}
	};

	class selectProductItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// getItem returns the position boxed as an Integer, so this indexes postResults
			// directly. postResults must hold the same list the adapter shows.
			int postion = (Integer) arg0.getAdapter().getItem((int) arg2);
			SupplyObj object = postResults.getResult(
					new ArrayList<SupplyObj>()).get(postion);
			jumpToDetail(object);
		}
	}

	private void jumpToDetail(SupplyObj object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SupplyDetailActivity.class);
		intent.putExtra(SupplyActivity.ITEM_ID, object.getID());
		// The menu id comes from the static selection, not from the clicked item.
		intent.putExtra(SupplyActivity.MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(SupplyActivity.VID, object.getVid());
		getActivity().startActivity(intent);
	}

	public void setSelectMenuObject(MenuObject selectMenuObject) {
		SupplyActivity.selectMenuObject = selectMenuObject;
	}

	/**
	 * Worker threads only post messages here. The adapter, the list, the footer and the dialog
	 * change on the thread whose Looper this Handler was created with.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops messages that arrive after the fragment has been detached from its activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case LOADSUSSECE:
				// A new adapter is set on every successful page load, wrapping the whole
				// accumulated list.
				pAdapter = new SupplyAdapter(getActivity(),postResults.getResult(new ArrayList<SupplyObj>()));
				lvContent.setAdapter(pAdapter);
				// A count that is a whole multiple of the page size means more may follow. With a
				// PAGE_SIZE of 10, 20 items keep the footer visible and 25 hide it. An empty list
				// leaves remainder 0, so the footer stays visible.
				if (postResults.getResult(new ArrayList<SupplyObj>()).size()
						% HttpConnectionContent.PAGE_SIZE != 0) {
					mPullToRefreshView.hideFooterView(true);
					mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.hideFooterView(false);
					mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				LoadDialogUtil.cancel(alertDialog);
				break;
			case SERCHLOADSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				// An empty search result only shows a centred toast and leaves the current list
				// and postResults as they were.
				if (postResult.getResult(new ArrayList<SupplyObj>()).size() == 0) {
					Toast toast = Toast.makeText(getActivity(), "无符合条件的结果！",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// Making postResults the same object as postResult marks the list as search
					// results, which stops footer paging. setData needs a pAdapter from an earlier
					// page load.
					postResults = postResult;
					pAdapter.setData(postResult.getResult(new ArrayList<SupplyObj>()));
					pAdapter.notifyDataSetChanged();
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
				}
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// obj is the error text from the response, or an empty string when there is no
				// network.
				new ShowErrorDialog(getActivity(), "" + msg.obj.toString());
				break;
			default:
				break;
			}

		};
	};
	private AlertDialog alertDialog;

	private void loadData() {
		// Reads and clears the flag on the calling thread before the worker starts, so only this
		// load restarts from the first page and later footer loads append.
		final boolean fromStart = reloadFromStart;
		reloadFromStart = false;
		Thread thread = new Thread() {
			@Override
			public void run() {
				// On a header refresh the old items are ignored. The item count below is then 0,
				// and the response replaces the list instead of extending it.
				HttpResultObject<List<SupplyObj>> current = fromStart ? null : postResults;
				if ((current == null)) {
					current = new HttpResultObject<List<SupplyObj>>();
					current.setResult(new ArrayList<SupplyObj>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					// The number of items already loaded, for example 20 after two pages of ten,
					// is passed to SupplyModle together with the series id.
					SupplyModle productModel = new SupplyModle(current
							.getResult(new ArrayList<SupplyObj>()).size(), selectSeriesId);
					HttpResultObject<List<SupplyObj>> resultObject = productModel
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						// Copies the old items and appends the new page, then stores the merged
						// list in the new response object. postResults thus keeps the latest
						// response's fields along with all the items.
						List<SupplyObj> temProductObjects = new ArrayList<SupplyObj>(current
								.getResult(new ArrayList<SupplyObj>()));

						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<SupplyObj>()));
						postResults = resultObject;
						postResults.setResult(temProductObjects);
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
				} else
					handler.obtainMessage(LOADFAIL, "").sendToTarget();
			}
		};
		thread.start();
	}
	private void loadSerch(final String skey) {
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
				// postResult is created here only when it is null; a successful search replaces it
				// with the new response object.
				if ((postResult == null)) {
					postResult = new HttpResultObject<List<SupplyObj>>();
					postResult.setResult(new ArrayList<SupplyObj>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					SupplyModle productModel = new SupplyModle(skey);
					HttpResultObject<List<SupplyObj>> resultObject = productModel
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						// Search results are not merged with earlier ones; this list holds only
						// this response's items.
						List<SupplyObj> temProductObject = new ArrayList<SupplyObj>();
						temProductObject.addAll(resultObject.getResult(new ArrayList<SupplyObj>()));
						postResult = resultObject;
						postResult.setResult(temProductObject);
						handler.obtainMessage(SERCHLOADSUSSECE).sendToTarget();
					} else
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
				} else
					handler.obtainMessage(LOADFAIL, "").sendToTarget();
			}
		};
		thread.start();
	}
	public void onFooterRefresh(PullToRefreshView view) {
		if (postResults == postResult) {// 搜索结果不分页
			// The footer spinner is still stopped so the view does not stay in its refreshing
			// state.
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}
		loadData();
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// loadData reads this flag before starting its thread, so the reload begins with an item
		// count of 0.
		reloadFromStart = true;
		loadData();
		
	}
}
