/*
 * Shows one order's detail screen. The header, address and status fields are filled from the
 * static selectOrderObject, and the product list is fetched in the background by loadData. Each of
 * the three network actions (loadData, checkOrder, confOrder) opens a loading dialog, runs its
 * request on a new thread and posts a message code to the shared handler. The handler then cancels
 * the dialog on the main thread and updates the UI. Pressing pay first runs checkOrder, and only a
 * successful check reaches mustPay. The top-bar button confirms receipt through confOrder.
 */
package com.garrolio.app.view.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.netutil.CheckNet;
import com.garrolio.app.netutil.HttpResultObject;
import com.garrolio.app.util.CommonUtils;
import com.garrolio.app.util.alixpay.ExternalPartner;
import com.garrolio.app.view.product.ProductListAdapter;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;
import com.garrolio.app.view.util.ADTopBarView;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.LoadDialogUtil;
import com.garrolio.app.view.util.ShowErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends Activity {
    /**
     * Message codes that worker threads post and handleMessage dispatches on, so each value must
     * be distinct.
     */
    private static final int LOADSUSSECE = 0;
    private static final int LOADFAIL = 1;
    private static final int NOLOGIN = 2;
    private static final int MODIFYSUSSECE = 3;
    private static final int CHECKSUSSECE = 4;
    private static final int CONFORDERSUSSECE = 5;

    private ListView lvContent;
    /**
     * Written by the loadData worker thread and read by the handler on LOADSUSSECE; the assignment
     * happens before the message is sent, so the handler sees the new list.
     */
    private List<ProductObject> productObjects;
    private ProductListAdapter pAdapter;


    /**
     * Holds the loading dialog of the most recent request. Each request replaces it, so the
     * handler cancels whichever dialog was shown last.
     */
    private AlertDialog alertDialog;

    /**
     * Static and read in initView, so it must be set before this activity is created. When it is
     * null, the header and address fields stay unfilled.
     */
    public static OrderObject selectOrderObject;

    private UserInfoSharedPreferences sharedPreferences;

    private TextView tvOrderNo, tvOrderTime, tvOrderPrice, tvOrderStatus;


    private TextView tvAddressName, tvAddressPhone, tvAddressContent;


    private Button payButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置不显示标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_order_detail);
        // initView must run before loadData, because the loadData thread reads sharedPreferences,
        // which initView creates as its last step.
        initView();
        loadData();
    }

    private void initView() {
        lvContent = (ListView) findViewById(R.id.lv_order_detail_content);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_detail_no);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_detail_time);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_detail_price);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_detail_status);

        tvAddressName = (TextView) findViewById(R.id.tv_order_detail_name);
        tvAddressPhone = (TextView) findViewById(R.id.tv_order_detail_phone);
        tvAddressContent = (TextView) findViewById(R.id.tv_order_detail_content);

        payButton = (Button) findViewById(R.id.btn_order_detail_pay);
        payButton.setOnClickListener(new payOrderOnClick());
        // Hidden by default; the status switch below shows it only for status 1 when hasAlix is
        // true.
        payButton.setVisibility(View.GONE);

        this.getIntent().getExtras().getString("address_id");


        ADTopBarView adTopBarView = new ADTopBarView(this);
        adTopBarView.setTitleText("详细");
        adTopBarView.btnBack.setVisibility(View.VISIBLE);
        // The top bar's share button is reused as the "confirm receipt" action.
        adTopBarView.btnShare.setText("确认收货");
        adTopBarView.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confOrder(selectOrderObject);
            }
        });

        if (selectOrderObject != null) {
            tvOrderNo.setText(selectOrderObject.getOrderNo());
            tvOrderPrice.setText(selectOrderObject.getPay_money());
            // When no pay time is recorded, the formatted add time is shown instead; otherwise the
            // pay time is shown as stored.
            if (ADUtil.isNull(selectOrderObject.getPay_time())) {
                tvOrderTime.setText(ADUtil.getData(selectOrderObject.getAddTime()));
            } else {
                tvOrderTime.setText(selectOrderObject.getPay_time());
            }

            // The status must be a numeric string, or parseInt throws. Values outside 0 to 5 leave
            // the status text empty. For example, "2" shows the awaiting-shipment text and reveals
            // the confirm button.
            int status = Integer.parseInt(selectOrderObject.getStatus());
            String statusStr = "";
            switch (status) {
                case 0:
                    statusStr = "";
                    break;
                case 1:
                    // hasAlix picks the wording: with it, status 1 reads "awaiting payment" and
                    // shows the pay button; without it, status 1 reads "awaiting processing" and
                    // no pay button appears.
                    if (ConfigSharedPreferences.hasAlix(this)) {
                        statusStr = "待付款";
                        payButton.setVisibility(View.VISIBLE);
                    } else {
                        statusStr = "待处理";
                    }

                    break;
                case 2:
                    if (ConfigSharedPreferences.hasAlix(this)) {
                        statusStr = "已付款待发货";
                    } else {
                        statusStr = "已处理待发货";
                    }
                    // Confirming receipt is offered only for status 2.
                    adTopBarView.btnShare.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    statusStr = "已发货";
                    break;
                case 4:
                    statusStr = "已签收";
                    break;
                case 5:
                    statusStr = "已完结";
                    break;
            }
            tvOrderStatus.setText(statusStr);


            tvAddressName.setText(selectOrderObject.getUname());
            tvAddressPhone.setText(selectOrderObject.getPhone());
            tvAddressContent.setText(selectOrderObject.getShipping());

        }

        sharedPreferences = new UserInfoSharedPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reached only from the CHECKSUSSECE message. It passes the order number, the subject, the
     * total price and the subject again to ExternalPartner.pay.
     */
    private void mustPay(OrderObject object) {
        ExternalPartner externalPartner = new ExternalPartner(this);
        externalPartner.pay(object.getOrderNo(), object.getSubject(), object.getTotal_price(), object.getSubject());
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread even
     * though the messages come from worker threads. Each case cancels the loading dialog first.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADSUSSECE:
                    LoadDialogUtil.cancel(alertDialog);
                    pAdapter = new ProductListAdapter(OrderDetailActivity.this, productObjects);
                    lvContent.setAdapter(pAdapter);
                    break;
                case LOADFAIL:
                    LoadDialogUtil.cancel(alertDialog);
                    // For LOADFAIL the message object is the error text from the server or from
                    // the network check.
                    new ShowErrorDialog(OrderDetailActivity.this, msg.obj.toString() + "");
                    break;
                case MODIFYSUSSECE:
                    LoadDialogUtil.cancel(alertDialog);
                    new ShowErrorDialog(OrderDetailActivity.this, msg.obj.toString() + "");
                    break;
                case NOLOGIN:
                    LoadDialogUtil.cancel(alertDialog);
                    // Avoids showing the login prompt over an activity that is already closing.
                    if (isFinishing()) break;
                    AlertDialog.Builder ad = new AlertDialog.Builder(OrderDetailActivity.this);
                    ad.setTitle("温馨提示：");
                    ad.setMessage("登录失败或者超时，请重新登录！");
                    // The negative button opens the login screen; the positive "cancel" button
                    // only dismisses the dialog.
                    ad.setNegativeButton("登录/注册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            CommonUtils.openADLogin(OrderDetailActivity.this);
                        }
                    });
                    ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });
                    ad.show();

                    break;


                // This message carries the OrderObject itself rather than text, hence the cast
                // before starting payment.
                case CHECKSUSSECE:
                    LoadDialogUtil.cancel(alertDialog);
                    mustPay((OrderObject) msg.obj);
                    break;

                case CONFORDERSUSSECE:
                    LoadDialogUtil.cancel(alertDialog);
                    new ShowErrorDialog(OrderDetailActivity.this, msg.obj.toString() + "");
                    break;
            }
        }

    };


    /**
     * Checks an order with the server before payment, sending the session id, order number and pay
     * money. If the response flag is true, the order is handed back via CHECKSUSSECE. If the flag
     * is false, the server message goes out as LOADFAIL. On a connection failure, error code 105
     * means the session is no longer valid and triggers the login prompt; any other code becomes
     * LOADFAIL.
     */
    private void checkOrder(final OrderObject orderObject) {
        alertDialog = new LoadDialogUtil(this).showDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                OrderModel orderModel = new OrderModel();
                HttpResultObject<UserInfoObject> resultObject = orderModel.checkOrder(sharedPreferences.getSessionId(), orderObject.getOrderNo(), orderObject.getPay_money());
                // isConnection separates a failed request from a request that succeeded but was
                // refused, which is reported through isFlg.
                if (resultObject.isConnection()) {
                    UserInfoObject object = resultObject.getResult(new UserInfoObject());
                    if (object.isFlg()) {
                        handler.obtainMessage(CHECKSUSSECE, orderObject).sendToTarget();
                    } else        //失败
                    {
                        handler.obtainMessage(LOADFAIL, object.getMsg()).sendToTarget();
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


    /**
     * Confirms receipt of the order, sending its order number and ID. Success shows the server's
     * message in a dialog. Failures follow the same 105-or-other split as checkOrder.
     */
    private void confOrder(final OrderObject orderObject) {
        alertDialog = new LoadDialogUtil(this).showDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                OrderModel orderModel = new OrderModel();
                HttpResultObject<UserInfoObject> resultObject = orderModel.confOrder(sharedPreferences.getSessionId(), orderObject.getOrderNo(), orderObject.getID());
                if (resultObject.isConnection()) {
                    UserInfoObject object = resultObject.getResult(new UserInfoObject());
                    if (object.isFlg()) {
                        handler.obtainMessage(CONFORDERSUSSECE, object.getMsg()).sendToTarget();
                    } else        //失败
                    {
                        handler.obtainMessage(LOADFAIL, object.getMsg()).sendToTarget();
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

    /**
     * Fetches the order's products using the item id passed in the intent under
     * OrderListActivity.ITEM_ID. Unlike the other two requests, it first checks connectivity and
     * posts the no-network string as LOADFAIL when the device is offline.
     */
    private void loadData() {
        alertDialog = new LoadDialogUtil(this).showDialog();
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (CheckNet.checkNetWorkInfo(OrderDetailActivity.this)) {
                    OrderModel orderModel = new OrderModel();
                    HttpResultObject<List<ProductObject>> resultObject = orderModel.getOrderDetail(sharedPreferences.getSessionId(), getIntent().getStringExtra(OrderListActivity.ITEM_ID));
                    // Here a successful connection alone counts as success; no flag in the result
                    // is checked before the list is shown.
                    if (resultObject.isConnection()) {
                        productObjects = resultObject.getResult(new ArrayList<ProductObject>());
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
            }
        };
        thread.start();
    }


    /**
     * A non-static inner class, so it can call checkOrder. It reads selectOrderObject at click
     * time rather than when the listener is created.
     */
    class payOrderOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            checkOrder(selectOrderObject);
        }

    }
}
