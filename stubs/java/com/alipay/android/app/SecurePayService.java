/*
 * 替代品：代替支付宝"安全支付"服务（MSP 安全支付插件）。那是收费的支付服务，这里只是普通的替身：
 * 不连任何服务器、不扣款。它接收 ExternalPartner 交来的订单串，检查订单必需的字段，
 * 回答"未支付"；只有测试自己调用 setPaid(true) 之后才回答"已支付"。为本工程自写。
 */
package com.alipay.android.app;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurePayService {

	/** 已支付 */
	public static final String RESULT_PAID = "9000";
	/** 未支付（用户取消或没有完成） */
	public static final String RESULT_UNPAID = "6001";
	/** 订单信息有误 */
	public static final String RESULT_ORDER_ERROR = "4000";

	private static volatile boolean paid = false;
	private static volatile String lastOrder;

	/**
	 * 只给测试用：让之后的支付回答"已支付"
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * 只给测试用：最近一次收到的订单串
	 */
	public static String getLastOrder() {
		return lastOrder;
	}

	/**
	 * 支付一个订单，返回结果码。订单串形如 partner="…"&seller="…"&out_trade_no="…"&total_fee="…"。
	 * 在工作线程里调用。
	 */
	public static String pay(String orderInfo) {
		lastOrder = orderInfo;
		Map<String, String> fields = new HashMap<String, String>();
		Matcher matcher = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo == null ? "" : orderInfo);
		while (matcher.find()) {
			fields.put(matcher.group(1), matcher.group(2));
		}
		if (isEmpty(fields.get("partner")) || isEmpty(fields.get("seller"))
				|| isEmpty(fields.get("out_trade_no")) || !isAmount(fields.get("total_fee"))) {
			return RESULT_ORDER_ERROR;
		}
		return paid ? RESULT_PAID : RESULT_UNPAID;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/*
	 * 金额必须是大于0的数字
	 */
	private static boolean isAmount(String value) {
		try {
			return value != null && Double.parseDouble(value) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
