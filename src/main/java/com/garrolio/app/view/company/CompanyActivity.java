/*
 * Shows a paged, pull-to-refresh list of user records for the menu set through
 * setSelectMenuObject, plus a keyword search and a button that opens registration. Each page load
 * and each search runs on a new worker thread that calls CompanyModel and posts a message code to
 * handler, which rebuilds or refills the list. postResults holds whatever list is on screen, and
 * both item clicks and the page-size check read it; postResult holds the last search.
 * selectMenuObject must be set before onActivityCreated, which reads its menu id.
 */
package com.garrolio.app.view.company;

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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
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

public class CompanyActivity extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Message codes that the worker threads post and handler switches on; RESUME is handled as a
	 * no-op.
	 */
	private static final int RESUME = 2;
	private static final int LOADFAIL = 1;// 没有成功加载
	private static final int LOADSUSSECE = 0;// 成功加载
	private static final int SERCHLOADSUSSECE = 3;// 成功加载搜索

	/**
	 * Static, so it outlives fragment instances; it is keyed by menu id and looked up in
	 * onActivityCreated.
	 */
	private static Map<String, HttpResultObject<List<SuperUserObj>>> postMaps;
	private static Map<String, List<SuperUserObj>> headMaps;

	/**
	 * Latest search result, written by the loadSerch thread; when a search finds records,
	 * postResults is set to this same object, and onFooterRefresh detects that by identity.
	 */
	private HttpResultObject<List<SuperUserObj>> postResult;

	/**
	 * The list currently on screen; loadData appends pages to it, and item clicks index into it by
	 * position.
	 */
	private HttpResultObject<List<SuperUserObj>> postResults;

	// 下拉刷新时从第一页重新加载
	private boolean reloadFromStart;




	/**
	 * The static adapter and list view are shared by every instance of this fragment; reset clears
	 * them together with postResults.
	 */
	private static CompanyAdapter pAdapter;

	// 选择的菜单
	private static MenuObject selectMenuObject;

	/**
	 * Passed as the second argument to CompanyModel for every page request.
	 */
	private static String selectSeriesId = "0";



	private static ListView lvContent;


	private TextView img_jion;

	private EditText edit_company_serch;
	private ImageButton img_company_serch;

	private AlertDialog alertDialog;

	public static final String TYPENAME = "typename";
	public static final String ITEM_ID = "itemID";
	public static final String MENU_ID = "menuID";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_company, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("company_super", "!!!onActivityCreated");
		new ConfigSharedPreferences(this.getActivity());
		ADThemeUtil.setLayoutBg(getActivity(),this.getView());

		// Both maps are static, so each is created only once per process.
		if (postMaps == null) {
			postMaps = new HashMap<String, HttpResultObject<List<SuperUserObj>>>();
		}
		if (headMaps == null) {
			headMaps = new HashMap<String, List<SuperUserObj>>();
		}
		// selectMenuObject must already be set here; a null one throws when its menu id is read.
		postResults = postMaps.get(selectMenuObject.getMenu_id());


		// initView runs before loading so that lvContent and mPullToRefreshView exist by the time
		// handler receives a result.
		initView();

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
		Log.e("vip_vip", "!!!onStart");
	}

	public void reset() {
		postResults = null;
		pAdapter = null;
		lvContent = null;
	}

	/********************************** 按钮的初始化 *****************************************/

	private PullToRefreshView mPullToRefreshView;

	private void initView() {
		// Views are looked up through the activity, so the fragment's layout must already be
		// attached, which holds by onActivityCreated.
		lvContent = (ListView) getActivity().findViewById(
				R.id.lv_company_content);
		mPullToRefreshView = (PullToRefreshView) getActivity().findViewById(
				R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		img_jion = (TextView) getActivity().findViewById(R.id.img_jion);
		img_jion.setOnClickListener(listener);
		
		edit_company_serch = (EditText) getActivity().findViewById(
				R.id.edit_company_serch);
		img_company_serch = (ImageButton) getActivity().findViewById(
				R.id.img_company_serch);
		img_company_serch.setOnClickListener(listener);
		// 添加展示listView的点击事件
		lvContent.setOnItemClickListener(new selectProductItemClick());

	}

	// 按钮的监听器
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {


			if (view == img_company_serch) {
				// When ADUtil.isNull reports the search text, only a toast is shown and no request
				// is made.
				if (ADUtil.isNull(edit_company_serch.getText().toString())) {
					Toast.makeText(CompanyActivity.this.getActivity(),
							"搜索条件不能为空！", Toast.LENGTH_LONG).show();
				} else {
					loadSerch(edit_company_serch.getText().toString());
				}

			}else if(view ==img_jion){
			    // Reuses the host activity's own intent, retargeted, so any extras it carries are
			    // passed on to the registration screen.
			    Intent	register = getActivity().getIntent();
			    register.setClass(getActivity(),
								SuperRegistrationActivity.class);
				getActivity().startActivity(register);
				
			}

		}

	};



	/**
	 * Opens the detail screen with the menu id and the record's ID under the MENU_ID and ITEM_ID
	 * keys.
	 */
	private void jumpToDetail(SuperUserObj object) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MerchantsActivity.class);

		intent.putExtra(MENU_ID, selectMenuObject.getMenu_id());
		intent.putExtra(ITEM_ID, object.getID());
		startActivity(intent);
	}

	public void setSelectMenuObject(MenuObject selectMenuObject) {
		// Assigns the static field, so the choice applies to every instance of this fragment.
		this.selectMenuObject = selectMenuObject;
	}

	private void loadData() {
		// The flag is read and cleared before the thread starts, so only this one load starts from
		// offset 0 and a later footer load appends again.
		final boolean fromStart = reloadFromStart;
		reloadFromStart = false;
		Thread thread = new Thread() {

			@Override
			public void run() {

				// The offset sent to the server is the size of the list kept so far. With 20
				// records on screen, CompanyModel(20, "0") asks for what follows, and the new
				// records go after the 20. A header refresh starts from an empty list instead, so
				// the offset is 0 and the result replaces everything, search results included.
				HttpResultObject<List<SuperUserObj>> current = fromStart ? null : postResults;
				if (current == null) {
					current = new HttpResultObject<List<SuperUserObj>>();
					current.setResult(new ArrayList<SuperUserObj>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					CompanyModel productModel = new CompanyModel(
							current.getResult(new ArrayList<SuperUserObj>()).size(),
							selectSeriesId);
					HttpResultObject<List<SuperUserObj>> resultObject = productModel
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						List<SuperUserObj> temProductObjects = new ArrayList<SuperUserObj>(current
								.getResult(new ArrayList<SuperUserObj>()));

						temProductObjects.addAll(resultObject
								.getResult(new ArrayList<SuperUserObj>()));

						// The fresh result object carries the connection state; its list is
						// swapped for the merged one before handler reads it.
						postResults = resultObject;
						postResults.setResult(temProductObjects);

						handler.obtainMessage(LOADSUSSECE).sendToTarget();

					} else {
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
					}
				} else {
					// With no network the message text is empty, and LOADFAIL still passes it to
					// ShowErrorDialog.
					handler.obtainMessage(LOADFAIL, "").sendToTarget();
				}

			}

		};
		thread.start();

	}

	/**
	 * A Handler made without a looper binds to the creating thread's looper, so these view updates
	 * run there rather than on the worker threads.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			// Drops results that arrive after the fragment has been detached from its activity.
			if (getActivity() == null) {
				return;
			}

			switch (message.what) {

			case LOADSUSSECE:
				// A new adapter is built on each page load, so pAdapter always wraps the current
				// list in postResults.
				pAdapter = new CompanyAdapter(getActivity(),
						(List<SuperUserObj>) postResults
								.getResult(new ArrayList<SuperUserObj>()));
				lvContent.setAdapter(pAdapter);
				
				// A size that is not a multiple of PAGE_SIZE means the last page came back short,
				// so the footer is hidden. With a page size of 10, 25 records hide it and 30 keep
				// it. An empty list counts as a multiple, so the footer stays shown.
				if (postResults.getResult(new ArrayList<SuperUserObj>()).size() % HttpConnectionContent.PAGE_SIZE != 0) {
					mPullToRefreshView.hideFooterView(true);
					mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				}else{
					mPullToRefreshView.hideFooterView(false);
					mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				LoadDialogUtil.cancel(alertDialog);
				break;
			case SERCHLOADSUSSECE:

				LoadDialogUtil.cancel(alertDialog);
				// A search with no matches keeps the current list and only shows a centred toast.
				if (postResult.getResult(new ArrayList<SuperUserObj>()).size() == 0) {
					Toast toast = Toast.makeText(CompanyActivity.this.getActivity(),
							"无符合条件的结果！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else {
					// Pointing postResults at the search result makes item clicks index the search
					// list and makes onFooterRefresh skip paging.
					postResults = postResult;
					pAdapter.setData((List<SuperUserObj>) postResult
							.getResult(new ArrayList<SuperUserObj>()));
					pAdapter.notifyDataSetChanged();
					// 下拉刷新头部刷新完毕
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();

				}

				break;
			case RESUME:
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// message.obj is either the server's error info or the empty string from the
				// offline path.
				new ShowErrorDialog(CompanyActivity.this.getActivity(), message.obj
						.toString());
				break;

			}
		}
	};

	private void loadSerch(final String skey) {

		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		Thread thread = new Thread() {

			@Override
			public void run() {

				// Unlike loadData, a search replaces rather than appends: the previous postResult
				// is not merged into the new list.
				if (postResult == null) {
					postResult = new HttpResultObject<List<SuperUserObj>>();
					postResult.setResult(new ArrayList<SuperUserObj>());
				}
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					// The one-argument constructor builds the search URL for skey instead of a
					// page URL.
					CompanyModel productModel = new CompanyModel(
							skey);
					HttpResultObject<List<SuperUserObj>> resultObject = productModel
							.getResultFromHttp();
					if (resultObject.isConnection()) {
						List<SuperUserObj> temProductObject = new ArrayList<SuperUserObj>();

						temProductObject.addAll(resultObject
								.getResult(new ArrayList<SuperUserObj>()));

						postResult = resultObject;
						postResult.setResult(temProductObject);
						handler.obtainMessage(SERCHLOADSUSSECE).sendToTarget();

					} else {
						handler.obtainMessage(LOADFAIL,
								resultObject.getErrorInfo()).sendToTarget();
					}
				} else {
					handler.obtainMessage(LOADFAIL, "").sendToTarget();
				}

			}

		};
		thread.start();

	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// loadData consumes this flag and then fetches from offset 0.
		reloadFromStart = true;
		loadData();
	}

	// 上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Identity check that is true only after a successful search has put postResult on screen;
		// search results are not paged.
		if (postResults == postResult) {// 搜索结果不分页
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}
		loadData();
	}

	/********************************** 添加事件 *****************************************/
	class selectProductItemClick implements AdapterView.OnItemClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// CompanyAdapter.getItem returns the position itself, so this index equals position
			// and is applied to postResults, which backs the adapter.
			int postion = (Integer) ((Adapter) parent.getAdapter())
					.getItem(position);

			SuperUserObj object = postResults.getResult(new ArrayList<SuperUserObj>()).get(
					postion);
			jumpToDetail(object);

		}
	}

}
