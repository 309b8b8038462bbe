/*
 * Fragment that loads the signed-in user's shopping cart from the server and lists it with a total
 * price. From it the user can change quantities, delete one or all items, or go on to order
 * submission. Each server call (loadData, modifyNumLoad, loadRemoveAll) shows a loading dialog,
 * runs on a new worker thread and reports back through handler with one of the message codes, so
 * all view updates happen on the handler's thread. Successful edits and deletions lead to loadData
 * again, which replaces cartObjects, recomputes totalPrice and rebuilds the adapter. Server error
 * code 105 is treated as an expired login and prompts the user to log in.
 */
package com.garrolio.app.view.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.view.order.SubmitOrderActivity;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends Fragment {

	// listview
	private ListView lvContent;

	// 底部按钮
	// 删除所有
	private ImageButton btnRemoveAll;
	// 提交
	private ImageButton btnSubmit;

	// 显示总价格
	private TextView tvTotalPrice;

	// 返回的列表
	private List<ProductObject> cartObjects;

	/**
	 * Rebuilt on every successful load around the current cartObjects list; getCartIds reads the
	 * ids from it, so remove-all sends the rows last shown.
	 */
	private CartListAdapter cListAdapter;

	// 总价格
	private float totalPrice = 0;

	/**
	 * Message codes for handler: worker threads post one of these and handleMessage picks the UI
	 * step, with LOADMODIFY and REMOVECARTS both ending in a fresh loadData.
	 */
	private final static int LOADSUSSECE = 0;
	private final static int LOADFAIL = 1;
	private final static int NOLOGIN = 2;
	private final static int MODIFYSUSSECE = 3;
	private final static int LOADMODIFY = 4;
	private final static int REMOVECARTS = 5;

	/**
	 * Supplies the session id sent with every cart request.
	 */
	private UserInfoSharedPreferences sharedPreferences;

	/**
	 * Holds the loading dialog of the latest request; each request overwrites it and the handler
	 * cases cancel it.
	 */
	private AlertDialog alertDialog;

	/**
	 * Set before leaving for order submission or login; nothing here sets it back to false, so
	 * once set every later onResume reloads the cart.
	 */
	private boolean isJump = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_cart, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("cart", "!!!onActivityCreated");
		// initView finds views through the activity, which works once the fragment's view is
		// attached, and it must run before loadData because the handler writes to tvTotalPrice and
		// lvContent.
		initView();
		loadData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first load already happens in onActivityCreated, so a resume only reloads after
		// leaving for another screen.
		if (isJump) {
			loadData();
		}
	}

	private void initView() {
		// listview
		lvContent = (ListView) getActivity().findViewById(R.id.cart_result_lv_content);
		lvContent.setOnItemClickListener(new collectionItemOnClick());
		lvContent.setOnItemLongClickListener(new itemLongClick());

		// text
		tvTotalPrice = (TextView) getActivity().findViewById(R.id.tv_cart_total_price);
		// button
		btnRemoveAll = (ImageButton) getActivity().findViewById(R.id.btn_cart_removeall);
		btnSubmit = (ImageButton) getActivity().findViewById(R.id.btn_cart_submit);

		// Shows the initial 0 until the first load finishes.
		tvTotalPrice.setText("￥ " + totalPrice);

		// 点击事件
		btnRemoveAll.setOnClickListener(new removeAllOnClick());
		btnSubmit.setOnClickListener(new submitOnClick());

		sharedPreferences = new UserInfoSharedPreferences(getActivity());
	}

	class collectionItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, final int position, final long index) {
			// The adapter's getItem returns the row position itself, so this cast yields the same
			// value as position.
			final int selectPosition = ((Integer) (((Adapter) adapter.getAdapter()).getItem(position))).intValue();
		}
	}

	class itemLongClick implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {
			// Asks for confirmation, then deletes only the long-pressed row by passing its cart id
			// to loadRemoveAll; returning true consumes the long press.
			final int position = index;
			AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
			ad.setTitle("温馨提示：");
			ad.setMessage("确认删除这条记录么？删除后将无法恢复！");
			// Delete sits on the negative button and cancel on the positive one, and cancel does
			// nothing.
			ad.setNegativeButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 开始删除
					loadRemoveAll(cartObjects.get(position).getCartId());
				}
			});
			ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			ad.show();
			return true;
		}
	}

	/**
	 * 修改
	 */
	class modifyNumClick implements CartListAdapter.modifyNumOnClickInterface {

		@Override
		public void modifyNumOnClick(final ProductObject object) {
			final ShowCartModifyNum showCartModifyNum = new ShowCartModifyNum(getActivity());
			showCartModifyNum.showDialog();
			showCartModifyNum.setObject(object);
			showCartModifyNum.setInterface(new ShowCartModifyNum.changeNumOnClickInterface() {

				@Override
				public void onChangeNumClick(ProductObject object, String number) {
					modifyNumLoad(object.getCartId(), number);
					showCartModifyNum.dimisAlertDialog();
				}
			});
		}

	}

	class removeAllOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Passing null makes loadRemoveAll collect every cart id from the adapter; an empty or
			// not yet loaded cart only shows an error message through handler.
			if (cartObjects != null && cartObjects.size() > 0) {
				loadRemoveAll(null);
			} else {
				handler.obtainMessage(LOADFAIL, "你的购物车是空的哦").sendToTarget();
			}
		}

	}

	class submitOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Hands the cart list to the order screen through a static field rather than the
			// intent, and sets isJump so the cart reloads on return; with an empty cart the tap
			// does nothing.
			if (cartObjects != null && cartObjects.size() > 0) {
				isJump = true;
				Intent intent = new Intent();
				intent.setClass(getActivity(), SubmitOrderActivity.class);
				SubmitOrderActivity.productObjects = cartObjects;
				startActivity(intent);
			}
		}
	}

	/**
	 * Sums price times quantity for each item with BigDecimal and stores the result as a float in
	 * totalPrice, counting a price that ADUtil.isNull flags as 0. Example: items at 12.50 x 2 and
	 * 3 x 1 give 28.00, shown as ￥ 28.0. Runs on the loadData worker thread before LOADSUSSECE is
	 * posted.
	 */
	private void getTotalPrice() {
		BigDecimal total = BigDecimal.ZERO;
		for (ProductObject productObject : cartObjects) {
			String price = productObject.getPrice();
			if (ADUtil.isNull(price)) {
				price = "0";
			}
			total = total.add(new BigDecimal(price).multiply(new BigDecimal(productObject.getProNum())));
		}
		totalPrice = total.floatValue();
	}

	/**
	 * Reads ids from the adapter's list, which is the cartObjects list it was built with; called
	 * from the remove-all worker thread.
	 */
	private List<String> getCartIds() {
		List<String> idsList = new ArrayList<String>();
		List<ProductObject> products = cListAdapter.getData();
		for (ProductObject object : products) {
			idsList.add(object.getCartId());
		}
		return idsList;
	}

	/**
	 * Built with the default constructor, so handleMessage runs on the looper of the thread that
	 * creates the fragment; the workers only post here and never touch views themselves.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSUSSECE:
				// Builds a new adapter each time instead of updating the old one, so the list
				// always shows the latest cartObjects.
				tvTotalPrice.setText("￥ " + totalPrice);
				cListAdapter = new CartListAdapter(getActivity(), cartObjects);
				cListAdapter.setModifyOnClick(new modifyNumClick());
				lvContent.setAdapter(cListAdapter);
				LoadDialogUtil.cancel(alertDialog);
				break;
			case LOADFAIL:
				LoadDialogUtil.cancel(alertDialog);
				// msg.obj carries the error text posted by the worker.
				new ShowErrorDialog(getActivity(), (msg.obj.toString() + ""));
				break;
			case NOLOGIN:
				LoadDialogUtil.cancel(alertDialog);
				// The fragment may be detached by the time the message arrives, and without an
				// activity no dialog can be built.
				if (getActivity() == null) break;
				AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
				ad.setTitle("温馨提示：");
				ad.setMessage("登录失败或者超时，请重新登录！");
				ad.setNegativeButton("登录/注册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Marks the jump so onResume reloads the cart after login.
						isJump = true;
						CommonUtils.openADLogin(getActivity());
					}
				});
				ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				ad.show();
				break;
			case MODIFYSUSSECE:
				LoadDialogUtil.cancel(alertDialog);
				new ShowErrorDialog(getActivity(), (msg.obj.toString() + ""));
				break;
			// A quantity change or deletion is not applied locally; the cart and total are fetched
			// again.
			case LOADMODIFY:
				LoadDialogUtil.cancel(alertDialog);
				loadData();
				break;
			case REMOVECARTS:
				LoadDialogUtil.cancel(alertDialog);
				loadData();
				break;
			default:
				break;
			}
		}
	};

	// id 为空时删除购物车中的全部商品
	private void loadRemoveAll(final String id) {
		// The loading dialog is shown on the calling thread before the worker starts, and the
		// handler cancels it on every outcome.
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		Thread thread = new Thread() {

			public void run() {
				List<String> idsList = new ArrayList<String>();
				// With no id, every cart id in the adapter is sent in one request.
				if (ADUtil.isNull(id)) {
					idsList = getCartIds();
				} else {
					idsList.add(id);
				}
				CartModel cartModel = new CartModel();
				HttpResultObject<UserInfoObject> resultObject = cartModel.removeCart(sharedPreferences.getSessionId(),
						idsList);
				// Outcome routing shared by the workers: a connected response with flg set means
				// success, a false flg sends the server's msg as an error, error code 105 means
				// the session expired, and anything else is shown as an error.
				if (resultObject.isConnection()) {
					UserInfoObject tempObject = resultObject.getResult(new UserInfoObject());
					if (tempObject.isFlg()) {
						handler.obtainMessage(REMOVECARTS).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, tempObject.getMsg()).sendToTarget();
					}
				} else {
					if (resultObject.getErrorCode() == 105) {
						handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo()).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
					}
				}
			}
		};
		thread.start();
	}

	private void modifyNumLoad(final String cartId, final String num) {
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		Thread thread = new Thread() {

			public void run() {
				CartModel cartModel = new CartModel();
				// Takes cartId, num and then the session id, unlike removeCart and getCarts, which
				// take the session id first.
				HttpResultObject<UserInfoObject> resultObject = cartModel.modifyCart(cartId, num,
						sharedPreferences.getSessionId());
				if (resultObject.isConnection()) {
					UserInfoObject tempObject = resultObject.getResult(new UserInfoObject());
					if (tempObject.isFlg()) {
						handler.obtainMessage(LOADMODIFY).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, tempObject.getMsg()).sendToTarget();
					}
				} else {
					if (resultObject.getErrorCode() == 105) {
						handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo()).sendToTarget();
					} else {
						handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
					}
				}
			}
		};
		thread.start();
	}

	private void loadData() {
		alertDialog = new LoadDialogUtil(getActivity()).showDialog();
		Thread thread = new Thread() {
			public void run() {
				// Makes sure later code sees an empty list rather than null even when the request
				// fails.
				if (cartObjects == null) {
					cartObjects = new ArrayList<ProductObject>();
				}
				// Without network no request is made and the no-network string resource is shown
				// instead.
				if (CheckNet.checkNetWorkInfo(getActivity())) {
					CartModel cartModel = new CartModel();
					HttpResultObject<List<ProductObject>> resultObject = cartModel.getCarts(sharedPreferences
							.getSessionId());
					if (resultObject.isConnection()) {
						// Replaces the whole list with the server's, and the total is computed
						// from it before the UI is told.
						cartObjects = resultObject.getResult(new ArrayList<ProductObject>());
						getTotalPrice();
						handler.obtainMessage(LOADSUSSECE).sendToTarget();
					} else {
						if (resultObject.getErrorCode() == 105) {
							handler.obtainMessage(NOLOGIN, resultObject.getErrorInfo()).sendToTarget();
						} else {
							handler.obtainMessage(LOADFAIL, resultObject.getErrorInfo()).sendToTarget();
						}
					}
				} else {
					handler.obtainMessage(LOADFAIL, getString(R.string.dialog_text_error_no_network)).sendToTarget();
				}
			};
		};
		thread.start();
	}

}
