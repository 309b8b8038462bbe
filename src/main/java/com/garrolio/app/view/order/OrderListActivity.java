/*
 * Shows the signed-in user's orders in a pull-to-refresh list filtered by a tab, and lets the user
 * open, pay, confirm or delete an order. Each server call runs on a new background thread that
 * reads the session id from UserInfoSharedPreferences. The thread reports back by posting one
 * message code to handler, which runs on the main thread and updates the list, closes the loading
 * dialog, or shows an error or login prompt. The last fetched list is kept in postResults, and
 * item clicks, deletion and the adapter all index into it. Paying takes two steps: checkOrder must
 * be accepted by the server before mustPay starts the payment.
 */
package com.garrolio.app.view.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.util.alixpay.ExternalPartner;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADNavSelectOnClick;
import com.garrolio.app.view.util.ADNavView;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.PullToRefreshView;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Header pulls reload the list; the footer is kept hidden.
 */
public class OrderListActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	/**
	 * The list view, adapter, cached results and refresh view are static, so they belong to the
	 * class rather than one instance, and each onCreate replaces them.
	 */
	private static ListView lvContent;
	
	private static OrderListAdapter oAdapter;

	/**
	 * Message codes read by handler; each background thread ends by posting exactly one of them,
	 * and the long-click listener posts LONGCHECKLISTENER directly.
	 */
	private static final int LOADSUSSECE = 0;
	private static final int LOADFAIL = 1;
	private static final int RESUME = 2;
	private static final int NOLOGIN = 3;
	private static final int LONGCHECKLISTENER = 6;

	private static final int REMOVERORDERFALSE = 7;
	private static final int REMOVERORDETRUE = 8;
	
	/**
	 * Last result of getOrder; null means nothing is loaded for the current tab, and loadData then
	 * puts an empty placeholder here before fetching.
	 */
	private static HttpResultObject<List<OrderObject>> postResults;
	
	public static PullToRefreshView mPullToRefreshView;
	
	
	public final static String ITEM_ID = "itemID";
	public final static String MENU_ID = "menuID";
	
	/**
	 * Status code sent to getOrder as the filter; the tab callback sets 0 for the first tab and 1
	 * for the second, and only 1 enables long-press deletion.
	 */
	private int selectStatus = 0;
	
	/**
	 * Loading dialog of the latest request; each request overwrites it, so handler cancels only
	 * the newest one.
	 */
	private AlertDialog alertDialog;
	
	private UserInfoSharedPreferences infoSharedPreferences;
	
	private static final int CHECKSUSSECE = 4;
	private static final int CONFORDERSUSSECE = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		initView();
		// First fetch runs with selectStatus 0, the first tab.
		loadData();
	}
	
	private void initView(){
		lvContent = (ListView)findViewById(R.id.lv_order_content);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.hideFooterView(true);
		lvContent.setOnItemClickListener(new selectOrderItemClick());
		lvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
				// Long-press offers deletion only while status 1 is selected; the row index is
				// stored in positions because removeOrder runs later, after confirmation, and
				// needs to know which entry of postResults to delete. Returning true consumes the
				// press, so no normal click follows.
				if(selectStatus == 1){
					positions = position;
					handler.obtainMessage(LONGCHECKLISTENER, "").sendToTarget();
				}
				return true;
			}
		});
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.setTitleText("订单");
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		infoSharedPreferences = new UserInfoSharedPreferences(this);
		initNavView();
		
	}
	
	/**
	 * 跳至订单详情界面	
	 * @param object 数据
	 */
	private void jumpToDetail(final OrderObject object){
		Intent intent = new Intent();
		// The order object goes through a static field of OrderDetailActivity and only its id goes
		// in the ITEM_ID extra, so the field must be set before startActivity.
		OrderDetailActivity.selectOrderObject = object;
		intent.setClass(this, OrderDetailActivity.class);
		intent.putExtra(ITEM_ID, object.getID());
		startActivity(intent);
	}
	
	/**
	 * 初始化单选控件
	 */
	private void initNavView() {
		List<String> serieStrings = new ArrayList<String>();
		serieStrings.add("全部");
		serieStrings.add("待付款");
		ADNavView navView = new ADNavView(this);
		navView.initView(serieStrings);
		// Picking a tab maps its title to a status code, drops the cached result of the previous
		// tab and reloads.
		navView.setSelectOnClick(new ADNavSelectOnClick() {
			
			@Override
			public void select(String title, int checkId) {
				if (title.equals("全部")) {
					selectStatus = 0;
				} else if (title.equals("待付款")) {
					selectStatus = 1;
				} else if(title.equals("已付款"))
					selectStatus = 2;
				else if(title.equals("已完结"))
					selectStatus = 5;
				postResults = null;
				loadData();
			}
		});
	}
	
	private void mustPay(final OrderObject object){
		// Hands the order number, subject and total price to ExternalPartner.pay, passing the
		// subject as both the second and fourth argument.
		ExternalPartner mExternalPartner = new ExternalPartner(OrderListActivity.this);
		mExternalPartner.pay(object.getOrderNo(), object.getSubject(),object.getTotal_price(), object.getSubject());
	}
	
	/**
	 * 在服务器验证订单，然后才执行付款
	 * @param orderObject
	 */
	private void checkOrder(final OrderObject orderObject){
		// Sends session id, order number and pay money. A true flag posts CHECKSUSSECE carrying
		// the same order so handler can start payment. A false flag posts LOADFAIL with the server
		// message. A failed connection posts NOLOGIN for error code 105 and LOADFAIL for any other
		// code.
		alertDialog = new LoadDialogUtil(OrderListActivity.this).showDialog();
		Thread thread = new Thread(){
			@Override
			public void run() {
				OrderModel orderModel = new OrderModel();
				HttpResultObject<UserInfoObject> resultObject = orderModel.checkOrder(infoSharedPreferences.getSessionId(), orderObject.getOrderNo(),orderObject.getPay_money());
				if (resultObject.isConnection()) {
					UserInfoObject loginObject = resultObject.getResult(new UserInfoObject());
					if(loginObject.isFlg()){
						handler.obtainMessage(CHECKSUSSECE,orderObject).sendToTarget();
					}else{
						handler.obtainMessage(LOADFAIL, loginObject.getMsg())
						.sendToTarget();
					}
				} else {
					if (resultObject.getErrorCode() == 105) {
						handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo())
							.sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo())
							.sendToTarget();
					}
				}
			}
		};
		thread.start();
	}
	
	private void confOrder(final OrderObject orderObject){
		// Same pattern as checkOrder, sending order number and id; on success the server message
		// is shown and the list is reloaded.
		alertDialog = new LoadDialogUtil(OrderListActivity.this).showDialog();
		Thread thread = new Thread(){
			@Override
			public void run() {
				OrderModel orderModel = new OrderModel();
				HttpResultObject<UserInfoObject> resultObject = orderModel.confOrder(infoSharedPreferences.getSessionId(), orderObject.getOrderNo(),orderObject.getID());
				if (resultObject.isConnection()) {
					UserInfoObject loginObject = resultObject.getResult(new UserInfoObject());
					if(loginObject.isFlg()){
						handler.obtainMessage(CONFORDERSUSSECE,loginObject.getMsg()).sendToTarget();
					}else{
						handler.obtainMessage(LOADFAIL, loginObject.getMsg())
						.sendToTarget();
					}
				} else {
					if (resultObject.getErrorCode() == 105) {
						handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo())
							.sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo())
							.sendToTarget();
					}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 获取数据
	 */
	private void loadData(){
		alertDialog = new LoadDialogUtil(OrderListActivity.this).showDialog();
		Thread thread = new Thread(){
			@Override
			public void run(){
				// Seeds an empty result only when nothing is cached, so postResults is non-null
				// while the fetch runs.
				if(postResults == null){
					postResults = new HttpResultObject<List<OrderObject>>();
					postResults.setResult(new ArrayList<OrderObject>());
				}
				// Without a network the server is never called and LOADFAIL carries the no-network
				// string.
				if(CheckNet.checkNetWorkInfo(OrderListActivity.this)){
					OrderModel orderModel = new OrderModel();
					HttpResultObject<List<OrderObject>> resultObject = orderModel.getOrder(infoSharedPreferences.getSessionId(),selectStatus);
					if (resultObject.isConnection()) {
						// Only a connected response replaces the cached list; a failed fetch keeps
						// the previous value.
						postResults = resultObject;
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						if (resultObject.getErrorCode() == 105) {
							handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo())
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo())
									.sendToTarget();
						}
					}
				}else handler.obtainMessage(LOADFAIL,getString(R.string.dialog_text_error_no_network)).sendToTarget();
			}
		};
		thread.start();
	}
	
	/**
	 * Index of the long-pressed row, written on the main thread before the confirm dialog and read
	 * on removeOrder's thread.
	 */
	private int positions;
	/**
	 * 删除订单	
	 */
	public void removeOrder(){
		alertDialog = new LoadDialogUtil(OrderListActivity.this).showDialog();
		Thread thread = new Thread(){
			@Override
			public void run(){
				if(CheckNet.checkNetWorkInfo(OrderListActivity.this)){
					OrderModel orderModel = new OrderModel();
					// Takes the order id at positions in postResults, so it relies on the list not
					// having been reloaded since the long-press.
					HttpResultObject<UserInfoObject> resultObject = orderModel.removeOrders(infoSharedPreferences.getSessionId(),postResults.getResult(new ArrayList<OrderObject>()).get(positions).getID());
					if (resultObject.isConnection()) {
						UserInfoObject userObject = resultObject.getResult(new UserInfoObject());
						// A true flag leads to a message plus reload; a false flag only shows the
						// message.
						if(userObject.isFlg()){
							handler.obtainMessage(REMOVERORDETRUE, userObject.getMsg()).sendToTarget();
						}else
							handler.obtainMessage(REMOVERORDERFALSE, userObject.getMsg()).sendToTarget();
					} else {
						if (resultObject.getErrorCode() == 105) {
							handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo())
									.sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo())
									.sendToTarget();
						}
					}
				}else handler.obtainMessage(LOADFAIL,getString(R.string.dialog_text_error_no_network)).sendToTarget();
			}
		};
		thread.start();
	}
	
	
	/**
	 * Created while the activity object is built on the main thread, so its messages run there and
	 * may touch views; background threads only post to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:// 获取数据成功
				// Builds a fresh adapter on each success and attaches mustPayOnClick, so the row
				// buttons reach checkOrder and confOrder.
				oAdapter = new OrderListAdapter(OrderListActivity.this, postResults.getResult(new ArrayList<OrderObject>()));
				oAdapter.setModifyOnClick(new mustPayOnClick());
				lvContent.setAdapter(oAdapter);
				mPullToRefreshView.hideFooterView(true);
				// Ends the header refresh animation whether the load came from a pull or from a
				// plain loadData call.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:// 获取数据失败
				LoadDialogUtil.cancel(alertDialog);
				mPullToRefreshView.onHeaderRefreshComplete();
				// The message object is turned into text with toString before the error dialog
				// shows it.
				new ShowErrorDialog(OrderListActivity.this, ""+msg.obj.toString());
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				mPullToRefreshView.onHeaderRefreshComplete();
				// A dialog cannot be shown on a finishing activity, so the prompt is skipped; the
				// loading dialog and refresh are still closed above.
				if (isFinishing()) break;
				AlertDialog.Builder ad1 = new AlertDialog.Builder(
						OrderListActivity.this);
				ad1.setTitle("温馨提示：");
				ad1.setMessage("登录失败或者超时，请重新登录！");
				ad1.setNegativeButton("登录/注册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								// The negative button opens the login screen through CommonUtils;
								// the positive button only closes the prompt.
								CommonUtils
										.openADLogin(OrderListActivity.this);
							}
						});
				ad1.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
							}
						});
				ad1.show();
				break;	
			case CHECKSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				// The server accepted the check, so payment starts here on the main thread with
				// the order carried in msg.obj.
				mustPay((OrderObject)msg.obj);
				break;
			case CONFORDERSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(OrderListActivity.this, ""+msg.obj.toString());
				loadData();
				break;
			case LONGCHECKLISTENER:
				LoadDialogUtil.cancel(alertDialog);
				AlertDialog.Builder ad2 = new AlertDialog.Builder(
						OrderListActivity.this);
				ad2.setTitle("温馨提示：");
				ad2.setMessage("确定要删除此订单吗？");
				ad2.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming starts deletion of the row stored in positions by the
								// long-press.
								removeOrder();
							}
						});
				ad2.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				ad2.show();
				break;
			case REMOVERORDERFALSE:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(OrderListActivity.this, ""+msg.obj.toString());
				break;
			case REMOVERORDETRUE:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(OrderListActivity.this, ""+msg.obj.toString());
				// Reloads after deletion so later indexes match the refreshed list.
				loadData();
				break;
			}
		}
	};
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}
	
	class selectOrderItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// The adapter's getItem returns an Integer that is used as the index into postResults,
			// rather than the row position itself.
			int postion = (Integer)arg0.getAdapter().getItem(arg2);
			OrderObject object = postResults.getResult(new ArrayList<OrderObject>()).get(postion);
			jumpToDetail(object);
		}
		
	}
	
	/**
	 * Connects the row buttons of OrderListAdapter: pay goes through the server check first,
	 * confirm calls confOrder.
	 */
	class mustPayOnClick implements OrderListAdapter.payOnClickInterface{

		@Override
		public void payOnClick(OrderObject object) {
			checkOrder(object);
		}

		@Override
		public void confOnClick(OrderObject object) {
			confOrder(object);
		}
		
	}
}
