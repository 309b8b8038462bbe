/*
 * Builds a quoted key=value order string from the configured partner and seller ids and the
 * caller's order fields, hands it to SecurePayService.pay on a new thread, and posts the result
 * string back through mHandler, which shows a dialog saying whether the order was paid. mHandler
 * is bound to the thread running the field initializers, so the object must be built on the main
 * thread for the dialog to show there.
 */
package com.garrolio.app.util.alixpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.SecurePayService;
import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.ConfigSharedPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝安全支付
 * 用配置里的合作者ID、卖家ID和订单信息组成订单，交给安全支付服务，并告诉用户是否支付成功
 */
public class ExternalPartner {

	private static final int RQF_PAY = 1;

	private Activity mActivity;

	public ExternalPartner(Activity activity) {
		this.mActivity = activity;
	}

	// 支付结果回到主线程提示用户
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				String result = (String) msg.obj;
				String info;
				if (SecurePayService.RESULT_PAID.equals(result)) {
					info = "支付成功";
				} else if (SecurePayService.RESULT_ORDER_ERROR.equals(result)) {
					info = "订单信息有误，支付失败";
				} else {
					info = "订单未支付";
				}
				if (mActivity.isFinishing()) {
					break;
				}
				new AlertDialog.Builder(mActivity)
						.setTitle(R.string.confirm_title)
						.setMessage(info)
						.setPositiveButton(R.string.ensure, null)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 支付
	 * @param outTradeNo 订单号
	 * @param subject 商品名称
	 * @param totalFee 金额，可能是显示用的文字，如"￥ 12"
	 * @param body 商品描述
	 */
	public void pay(String outTradeNo, String subject, String totalFee, String body) {
		final String orderInfo = getOrderInfo(outTradeNo, subject, totalFee, body);
		new Thread() {
			public void run() {
				String result = SecurePayService.pay(orderInfo);
				Message msg = mHandler.obtainMessage(RQF_PAY, result);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/*
	 * 组织订单信息
	 */
	private String getOrderInfo(String outTradeNo, String subject, String totalFee, String body) {
		ConfigSharedPreferences cSP = new ConfigSharedPreferences(mActivity);
		StringBuilder sb = new StringBuilder();
		// Each field is written as key="value" joined by &, in this fixed order; the closing quote
		// after total_fee is appended two lines below.
		sb.append("partner=\"").append(value(cSP.getAliPId()));
		sb.append("\"&seller=\"").append(value(cSP.getSellerId()));
		sb.append("\"&out_trade_no=\"").append(value(outTradeNo));
		sb.append("\"&subject=\"").append(value(subject));
		sb.append("\"&body=\"").append(value(body));
		sb.append("\"&total_fee=\"").append(getPrice(totalFee));
		sb.append("\"");
		return sb.toString();
	}

	/*
	 * 订单的值里不能有双引号
	 */
	private String value(String str) {
		// Null fields become empty values, so the order never holds the text null.
		return str == null ? "" : str.replace("\"", "");
	}

	/*
	 * 金额只取其中的数字，如"￥ 12"取"12"；没有数字（如"面议"）时为空
	 */
	private String getPrice(String totalFee) {
		if (totalFee == null) {
			return "";
		}
		// Commas are dropped first so thousands separators stay inside the number: "￥ 1,280.50"
		// gives "1280.50". Only the first match is taken, so "12 to 20" gives "12".
		Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(totalFee.replace(",", ""));
		return matcher.find() ? matcher.group() : "";
	}
}
