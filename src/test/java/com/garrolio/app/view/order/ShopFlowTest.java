/*
 * Walks the shopping flow through the app's own screens: the cart, checkout and buy-now, the order
 * list and order detail, and address management, logged in as a user registered fresh in setUp.
 * Helpers such as loginSaved, saveAddress, cart and order call the models directly to put data on
 * the server before the screens are opened. setStatus edits the server's JSON order table while
 * holding its lock, to make orders paid or shipped. Screens are reached by clicking tabs or
 * More-page items and building the Intent that was started. Dialogs are found through the shadow
 * dialog list and read by message(). Static state on AddressActivity, ModifyAddressActivity and
 * SecurePayService is reset around each test.
 */
package com.garrolio.app.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.android.app.SecurePayService;
import com.daldeto.EnterpriseApplicationTabForzgdybh.R;
import com.garrolio.app.AppHost;
import com.garrolio.app.view.TabMainActivity;
import com.garrolio.app.view.cart.AddressActivity;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.cart.AddressObject;
import com.garrolio.app.view.cart.CartModel;
import com.garrolio.app.view.cart.ModifyAddressActivity;
import com.garrolio.app.view.product.ProductDetailActivity;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.search.ADFragmentManager;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.UserInfoModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.user.UserInfoSharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车、下单与付款、我的订单、收货地址：以自己注册的用户登录，从应用自己的界面走完各项工作
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFlowTest {

	/**
	 * The one password used for registration, for every login, and for the saved session.
	 */
	private static final String PASS = "123456";
	private TabMainActivity main;
	/**
	 * Built from nanoTime in setUp, so each test registers and uses its own account and starts
	 * with an empty cart and no orders or addresses.
	 */
	private String user;

	@Before
	public void setUp() {
		main = AppHost.start();
		user = "shop" + System.nanoTime() + "@t.example";
		UserInfoObject reg = new UserInfoModel().registration(user, "买家", PASS).getResult(new UserInfoObject());
		// Registration must succeed; if it does not, the server's message becomes the failure
		// text.
		assertTrue(reg.getMsg(), reg.isFlg());
		// 新进程：上一个测试留下的静态选择不算
		AddressActivity.isSelect = false;
		ModifyAddressActivity.addressObject = null;
		ModifyAddressActivity.MODIFY = false;
	}

	@After
	public void tearDown() {
		// Clears the paid flag set by myOrdersPayIsCheckedByServerThenPaid, so later payments come
		// back unpaid again.
		SecurePayService.setPaid(false);
	}

	@Test
	public void cartAddsTwoProductsChangesQuantityDeletesAndClears() {
		ActivityController<ProductDetailActivity> detail = openProduct("¥1999.00", "星辰X1智能手机");
		detail.get().findViewById(R.id.btn_product_detail_add_cart).performClick();
		// Adding to the cart with no session opens the login screen instead of adding the product.
		ADLoginActivity login = build(ADLoginActivity.class, AppHost.nextStarted(detail.get())).get();
		((EditText) login.findViewById(R.id.edit_username)).setText(user);
		((EditText) login.findViewById(R.id.edit_password)).setText(PASS);
		login.findViewById(R.id.btn_login_login).performClick();
		AppHost.waitFor(login::isFinishing);
		// Pausing and resuming stands in for returning from the login screen; the add-to-cart
		// confirmation is expected only after that.
		detail.pause().resume();
		assertEquals("已加入购物车", waitMessage());
		ProductDetailActivity pro = openProduct("¥2999", "星辰X1 Pro手机").get();
		assertEquals("¥2999", text(pro, R.id.tv_product_detail_price));
		pro.findViewById(R.id.btn_product_detail_add_cart).performClick();
		waitMessage();

		ListView lines = openCart();
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("¥2999", text(row(lines, 1), R.id.tv_cart_list_item_price));
		// Two lines at 1999 and 2999 total 4998, which is shown with the full-width sign, a space
		// and one decimal.
		assertEquals("￥ 4998.0", text(main, R.id.tv_cart_total_price));
		row(lines, 0).findViewById(R.id.btn_cart_list_item_modifyNum).performClick();
		Dialog modify = ShadowDialog.getLatestDialog();
		modify.findViewById(R.id.btn_cart_modify_num_add).performClick();
		// One tap on add raises the first line from 1 to 2, and the dialog shows unit price X
		// quantity: 1999.0 × 2 = 3998.0.
		assertEquals("1999.0X2=3998.0", text(modify, R.id.tv_cart_modify_num_price));
		modify.findViewById(R.id.btn_cart_modify_num_enter).performClick();
		// The new total is 3998 + 2999 = 6997.
		AppHost.waitFor(() -> text(main, R.id.tv_cart_total_price).equals("￥ 6997.0"));
		assertEquals("2", text(row(lines, 0), R.id.tv_cart_list_item_number));

		longPress(lines, 1);
		assertEquals("确认删除这条记录么？删除后将无法恢复！", confirm());
		// Deleting row 1, the 2999 line, leaves 6997 − 2999 = 3998.
		AppHost.waitFor(() -> text(main, R.id.tv_cart_total_price).equals("￥ 3998.0"));
		main.findViewById(R.id.btn_cart_removeall).performClick();
		AppHost.waitFor(() -> lines.getAdapter().getCount() == 0);
		assertEquals("￥ 0.0", text(main, R.id.tv_cart_total_price));
	}

	@Test
	public void cartSubmittedAsOrderWithChosenAddressShowsUnderMyOrders() {
		loginSaved();
		saveAddress("张三", "13800138000");
		saveAddress("李四", "13900139000");
		// Product 1009 is added twice; the order detail later lists two product rows, so the
		// repeated id ends up as one line.
		cart("1009", "1009", "1014");
		openCart();
		main.findViewById(R.id.btn_cart_submit).performClick();
		ActivityController<SubmitOrderActivity> submit = build(SubmitOrderActivity.class, AppHost.nextStarted(main));
		assertEquals("997.0", text(submit.get(), R.id.tv_buy_total_price));
		// With no address picked yet, the first saved address fills in by default.
		AppHost.waitFor(() -> text(submit.get(), R.id.tv_buy_address_name).equals("张三"));
		submit.get().findViewById(R.id.btn_buy_address_modify).performClick();
		AddressActivity pick = build(AddressActivity.class, AppHost.nextStarted(submit.get())).get();
		ListView addresses = (ListView) pick.findViewById(R.id.lv_address_content);
		AppHost.waitFor(() -> addresses.getAdapter() != null);
		// Picking row 1 selects the second saved address, and the picker finishes itself at once.
		addresses.performItemClick(row(addresses, 1), 1, 1);
		assertTrue(pick.isFinishing());
		// The chosen address appears on the submit screen only after it resumes, just as it would
		// on returning from the picker.
		submit.pause().resume();
		AppHost.waitFor(() -> text(submit.get(), R.id.tv_buy_address_name).equals("李四"));
		((EditText) submit.get().findViewById(R.id.edit_buy_content)).setText("请尽快发货");
		submit.get().findViewById(R.id.btn_buy_submit).performClick();
		assertEquals("订单未支付", waitMessage());
		ADFragmentManager cart = build(ADFragmentManager.class, moreItem("购物车")).get();
		ListView left = (ListView) cart.findViewById(R.id.cart_result_lv_content);
		AppHost.waitFor(() -> left.getAdapter() != null);
		// After the order is placed, the cart tab shows no lines.
		assertEquals(0, left.getAdapter().getCount());

		OrderListActivity orders = build(OrderListActivity.class, moreItem("我的订单")).get();
		ListView list = (ListView) orders.findViewById(R.id.lv_order_content);
		AppHost.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("997.00", text(row(list, 0), R.id.tv_order_lv_item_price));
		assertEquals("待付款", text(row(list, 0), R.id.tv_order_lv_item_status));
		list.performItemClick(row(list, 0), 0, 0);
		Intent open = AppHost.nextStarted(orders);
		OrderDetailActivity detail = build(OrderDetailActivity.class, open).get();
		assertEquals(text(row(list, 0), R.id.tv_order_lv_item_no), text(detail, R.id.tv_order_detail_no));
		assertEquals("997.00", text(detail, R.id.tv_order_detail_price));
		// The order time is shown as yyyy-MM-dd HH:mm:ss.
		assertTrue(text(detail, R.id.tv_order_detail_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertEquals("待付款", text(detail, R.id.tv_order_detail_status));
		assertEquals("李四", text(detail, R.id.tv_order_detail_name));
		assertEquals("浙江省杭州市西湖区文三路1号", text(detail, R.id.tv_order_detail_content));
		ListView products = (ListView) detail.findViewById(R.id.lv_order_detail_content);
		AppHost.waitFor(() -> products.getAdapter() != null);
		assertEquals(2, products.getAdapter().getCount());
		// 进程被回收后恢复：所选订单已不在，明细仍按打开时的编号载入
		OrderDetailActivity.selectOrderObject = null;
		ListView restored = (ListView) build(OrderDetailActivity.class, open).get().findViewById(R.id.lv_order_detail_content);
		AppHost.waitFor(() -> restored.getAdapter() != null);
		assertEquals(2, restored.getAdapter().getCount());
	}

	@Test
	public void buyNowOrdersOneProductWithItsQuantity() {
		loginSaved();
		saveAddress("张三", "13800138000");
		MustBuyOneActivity buy = openBuyNow();
		assertEquals("1999.0", text(buy, R.id.tv_buy_one_total_price));
		buy.findViewById(R.id.btn_buy_one_add).performClick();
		buy.findViewById(R.id.btn_buy_one_add).performClick();
		buy.findViewById(R.id.btn_buy_one_reg).performClick();
		// Two adds and one reduce take the quantity from 1 to 3 and back to 2, so the total is 2 ×
		// 1999 = 3998.0.
		assertEquals("3998.0", text(buy, R.id.tv_buy_one_total_price));
		((EditText) buy.findViewById(R.id.edit_buy_one_content)).setText("送货前电话联系");
		buy.findViewById(R.id.btn_buy_one_submit).performClick();
		assertEquals("订单未支付", waitMessage());
		// The payment request's total_fee carries the total after the quantity change, not the
		// unit price.
		assertTrue(SecurePayService.getLastOrder().contains("total_fee=\"3998.0\""));
		OrderListActivity orders = build(OrderListActivity.class, moreItem("我的订单")).get();
		ListView list = (ListView) orders.findViewById(R.id.lv_order_content);
		AppHost.waitFor(() -> list.getAdapter() != null);
		// The order list shows the amount with two decimals.
		assertEquals("3998.00", text(row(list, 0), R.id.tv_order_lv_item_price));
	}

	@Test
	public void orderNeedsRemarkBeforeItIsSent() {
		loginSaved();
		saveAddress("张三", "13800138000");
		MustBuyOneActivity buy = openBuyNow();
		buy.findViewById(R.id.btn_buy_one_submit).performClick();
		// An empty remark is refused with a toast, and orders() still finds nothing on the server.
		assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders().size());
	}

	@Test
	public void myOrdersPayIsCheckedByServerThenPaid() throws Exception {
		loginSaved();
		saveAddress("张三", "13800138000");
		String first = order("1014");
		String second = order("1017");
		OrderListActivity orders = build(OrderListActivity.class, moreItem("我的订单")).get();
		ListView list = (ListView) orders.findViewById(R.id.lv_order_content);
		AppHost.waitFor(() -> list.getAdapter() != null);
		// The list shows the newest order first, so the first order sits at row 1. Its status is
		// changed only on the server and the list is not refreshed, so the refusal proves that the
		// pay button asks the server first.
		setStatus(first, "2");
		row(list, 1).findViewById(R.id.btn_order_lv_item_pay).performClick();
		assertEquals("该订单不是待付款订单", waitMessage());
		// With the paid flag set, the payment service reports success; the order paid is the
		// second one, at row 0, and its number appears as out_trade_no.
		SecurePayService.setPaid(true);
		row(list, 0).findViewById(R.id.btn_order_lv_item_pay).performClick();
		assertEquals("支付成功", waitMessage());
		assertTrue(SecurePayService.getLastOrder().contains("out_trade_no=\"" + second + "\""));
	}

	@Test
	public void myOrdersRefreshConfirmReceiptAndDeleteUnpaid() throws Exception {
		loginSaved();
		saveAddress("张三", "13800138000");
		String first = order("1014");
		String second = order("1017");
		order("1011");
		OrderListActivity orders = build(OrderListActivity.class, moreItem("我的订单")).get();
		ListView list = (ListView) orders.findViewById(R.id.lv_order_content);
		AppHost.waitFor(() -> list.getAdapter() != null);
		// With three orders, the first is at row 2; status "2" shows after a pull-refresh as paid
		// and awaiting shipment, and the same row button then confirms receipt.
		setStatus(first, "2");
		pull(orders.findViewById(R.id.main_pull_refresh_view));
		AppHost.waitFor(() -> text(row(list, 2), R.id.tv_order_lv_item_status).equals("已付款待发货"));
		row(list, 2).findViewById(R.id.btn_order_lv_item_pay).performClick();
		assertEquals("已确认收货", waitMessage());
		AppHost.waitFor(() -> text(row(list, 2), R.id.tv_order_lv_item_status).equals("已签收"));
		// Status "3" on the second order, at row 1, shows as shipped after the next refresh.
		setStatus(second, "3");
		pull(orders.findViewById(R.id.main_pull_refresh_view));
		AppHost.waitFor(() -> text(row(list, 1), R.id.tv_order_lv_item_status).equals("已发货"));

		((ViewGroup) orders.findViewById(R.id.linear_nav_content)).getChildAt(1).performClick();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
		longPress(list, 0);
		assertEquals("确定要删除此订单吗？", confirm());
		assertEquals("订单已删除", waitMessage());
		AppHost.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(2, orders().size());
	}

	@Test
	public void sessionRejectedByServerAsksToLogInAgain() {
		// A session id the server does not know makes the cart tab show the re-login prompt, whose
		// negative button opens the login screen.
		new UserInfoSharedPreferences(main).saveUserInfo(user, PASS, "expired", true);
		tab("购物车");
		assertEquals("登录失败或者超时，请重新登录！", confirm());
		assertEquals(ADLoginActivity.class.getName(), AppHost.nextStarted(main).getComponent().getClassName());
		ProductDetailActivity detail = openProduct("¥1999.00", "星辰X1智能手机").get();
		detail.findViewById(R.id.btn_product_detail_add_cart).performClick();
		assertEquals(ADLoginActivity.class.getName(), AppHost.nextStarted(detail).getComponent().getClassName());
		// After the rejection the saved session id is cleared, and adding to the cart goes
		// straight to login.
		assertEquals("", new UserInfoSharedPreferences(main).getSessionId());
	}

	@Test
	public void addressesAddEditAnotherAndDelete() {
		loginSaved();
		ActivityController<AddressActivity> list = build(AddressActivity.class, moreItem("地址管理"));
		ListView rows = (ListView) list.get().findViewById(R.id.lv_address_content);
		AppHost.waitFor(() -> rows.getAdapter() != null);
		ModifyAddressActivity form = openForm(list.get(), null);
		// Province and city item 1 are chosen while the area is left as loaded, so the saved text
		// joins province, city, the default area and the street.
		choose(form, R.id.btn_address_province, 1);
		choose(form, R.id.btn_address_city, 1);
		fill(form, "王五", "13912345678", "518000", "科技园1号");
		submitForm(form, list);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("广东省深圳市南山区科技园1号", text(row(rows, 0), R.id.tv_address_lv_item_content));

		form = openForm(list.get(), row(rows, 0));
		assertEquals("13912345678", ((EditText) form.findViewById(R.id.edit_address_phone)).getText().toString());
		((EditText) form.findViewById(R.id.edit_address_name)).setText("王五一");
		submitForm(form, list);
		AppHost.waitFor(() -> text(row(rows, 0), R.id.tv_address_lv_item_name).equals("王五一"));
		// Changing only the name keeps the full address text unchanged.
		assertEquals("广东省深圳市南山区科技园1号", text(row(rows, 0), R.id.tv_address_lv_item_content));

		form = openForm(list.get(), null);
		fill(form, "赵六", "13700137000", "310000", "文一路2号");
		submitForm(form, list);
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 2);
		// Adding a second address leaves the first at row 0.
		assertEquals("王五一", text(row(rows, 0), R.id.tv_address_lv_item_name));

		longPress(rows, 0);
		confirm();
		AppHost.waitFor(() -> rows.getAdapter().getCount() == 1);
		// The second address kept every default, so its text uses the first province, city and
		// area in the tables.
		assertEquals("浙江省杭州市西湖区文一路2号", text(row(rows, 0), R.id.tv_address_lv_item_content));
		// No dialog, whether the confirmation or a loading dialog, is left showing after the
		// delete.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		form = openForm(list.get(), row(rows, 0));
		choose(form, R.id.btn_address_area, 1);
		submitForm(form, list);
		AppHost.waitFor(() -> text(row(rows, 0), R.id.tv_address_lv_item_content).equals("浙江省杭州市上城区文一路2号"));
		form = openForm(list.get(), row(rows, 0));
		// Reopening the form shows the area saved by the edit, not the default one.
		assertEquals("上城区", text(form, R.id.btn_address_area));
	}

	@Test
	public void addressFormShowsFieldErrorsAndServerRefusesWrongPhoneOrZip() throws Exception {
		loginSaved();
		ActivityController<AddressActivity> list = build(AddressActivity.class, moreItem("地址管理"));
		ModifyAddressActivity form = openForm(list.get(), null);
		int shown = ShadowDialog.getShownDialogs().size();
		form.findViewById(R.id.btn_address_submit).performClick();
		// A blank form opens no dialog, so nothing is sent, and all four field errors are shown
		// instead.
		assertEquals("空白的地址不提交", shown, ShadowDialog.getShownDialogs().size());
		for (int id : new int[] { R.id.edit_address_name_error, R.id.edit_address_phone_error,
				R.id.edit_address_codezip_error, R.id.edit_address_content_error }) {
			assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
		}
		assertEquals("请填写联系电话", text(form, R.id.edit_address_phone_error));
		fill(form, "王五", "1391234", "518000", "科技园1号");
		// Typing into the phone field hides its error.
		assertEquals(View.GONE, form.findViewById(R.id.edit_address_phone_error).getVisibility());
		form.findViewById(R.id.btn_address_submit).performClick();
		// A 7-digit phone gets past the form's own checks but is refused by the server.
		assertEquals("手机号码格式不正确", waitMessage());
		fill(form, "王五", "13912345678", "5180", "科技园1号");
		form.findViewById(R.id.btn_address_submit).performClick();
		// A 4-digit zip is likewise refused by the server, and the form stays open.
		assertEquals("邮政编码格式不正确", waitMessage());
		assertTrue(!form.isFinishing());

		// 省市区表只取一次，之后从城市列表文件读
		JSONObject state = AppHost.server().getState();
		JSONArray areas = state.getJSONArray("areas");
		synchronized (state) {
			areas.put(new JSONObject().put("name", "江苏省"));
		}
		try {
			openForm(list.get(), null).findViewById(R.id.btn_address_province).performClick();
			// The picker still lists 2 provinces, the two already used at index 0 and index 1, not
			// 3; the added entry is removed in the finally block so that other tests see the
			// original table.
			assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		} finally {
			synchronized (state) {
				areas.remove(areas.length() - 1);
			}
		}
	}

	// ---------------- 小工具 ----------------

	private void loginSaved() {
		UserInfoObject result = new UserInfoModel().login(user, PASS).getResult(new UserInfoObject());
		// Saving the session id in preferences makes the screens start out logged in, without
		// going through the login screen.
		new UserInfoSharedPreferences(main).saveUserInfo(user, PASS, result.getSession_id(), true);
	}

	private String session() {
		return new UserInfoSharedPreferences(main).getSessionId();
	}

	private void saveAddress(String name, String phone) {
		AddressObject address = new AddressObject();
		address.setName(name);
		address.setPhone(phone);
		address.setProvince("浙江省");
		address.setCity("杭州市");
		address.setArea("西湖区");
		address.setAddressLast("文三路1号");
		address.setZipCode("310000");
		// Every saved address uses the same region, street and zip; only the name and phone
		// differ.
		assertTrue(new AddressModel(main).submitOrModifyAddress(session(), address).getResult(new UserInfoObject()).isFlg());
	}

	private void cart(String... productIds) {
		for (String id : productIds) {
			assertTrue(new CartModel().addCart(id, session()).getResult(new UserInfoObject()).isFlg());
		}
	}

	/** 经购物车下一张单，返回订单号 */
	private String order(String productId) {
		cart(productId);
		List<ProductObject> lines = new CartModel().getCarts(session()).getResult(new ArrayList<ProductObject>());
		String addrId = new AddressModel(main).getAddress(session()).getResult(new ArrayList<AddressObject>()).get(0).getID();
		// The total passed is the first cart line's price, which is the right amount only while
		// the cart holds just this one product; the remark is non-empty so the order is accepted.
		return new OrderModel().submitOrders(lines, addrId, lines.get(0).getPrice(), "", "备注", session())
				.getResult(new UserInfoObject()).getOrderNo();
	}

	private List<OrderObject> orders() {
		// Only page 0 of the user's orders is read.
		return new OrderModel().getOrder(session(), 0).getResult(new ArrayList<OrderObject>());
	}

	/** 服务端替身里改订单状态（代替支付宝的到账通知和商家发货） */
	private static void setStatus(String orderNo, String status) throws Exception {
		JSONObject state = AppHost.server().getState();
		synchronized (state) {
			JSONArray orders = state.optJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				// Every order with this number is updated; the loop does not stop at the first
				// match.
				if (orders.optJSONObject(i).optString("orderNo").equals(orderNo)) {
					orders.optJSONObject(i).put("status", status);
				}
			}
		}
	}

	private static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views are ready to
		// use.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private void tab(String title) {
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton button = (RadioButton) tabs.getChildAt(i);
			if (button.getText().toString().equals(title)) {
				button.performClick();
			}
		}
		// Idling the main looper runs the work posted by the tab switch before the caller looks
		// for the tab's views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 产品中心标签里点开标价为 price 的产品，等详情载入 */
	private ActivityController<ProductDetailActivity> openProduct(String price, String topic) {
		tab("产品中心");
		ListView list = (ListView) main.findViewById(R.id.liststyle_lv_content);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int index = 0;
		// Rows are scanned in order until one shows the price text, and the first match is opened.
		while (AppHost.withText(row(list, index), price) == null) {
			index++;
		}
		list.performItemClick(row(list, index), index, index);
		ActivityController<ProductDetailActivity> detail = build(ProductDetailActivity.class, AppHost.nextStarted(main));
		// Waiting for the title ensures that the detail data, not only the layout, has loaded.
		AppHost.waitFor(() -> text(detail.get(), R.id.tv_product_detail_title).equals(topic));
		return detail;
	}

	private static View row(AdapterView<?> list, int index) {
		return list.getAdapter().getView(index, null, list);
	}

	private MustBuyOneActivity openBuyNow() {
		ProductDetailActivity detail = openProduct("¥1999.00", "星辰X1智能手机").get();
		detail.findViewById(R.id.btn_product_detail_must_pay).performClick();
		MustBuyOneActivity buy = build(MustBuyOneActivity.class, AppHost.nextStarted(detail)).get();
		// The buy-now screen is ready once the default address, saved beforehand by the calling
		// test, is shown.
		AppHost.waitFor(() -> text(buy, R.id.tv_buy_one_address_name).equals("张三"));
		return buy;
	}

	/** 更多页里点一项，返回它打开的界面的 Intent */
	private Intent moreItem(String title) {
		tab("更多");
		AppHost.withText(main.findViewById(R.id.tab_content), title).performClick();
		return AppHost.nextStarted(main);
	}

	/** 地址管理里点“添加”（row 为空）或某行的修改，等省市区载入 */
	private static ModifyAddressActivity openForm(AddressActivity list, View row) {
		(row == null ? list.findViewById(R.id.btn_share) : row.findViewById(R.id.btn_address_lv_item_modify)).performClick();
		ModifyAddressActivity form = build(ModifyAddressActivity.class, AppHost.nextStarted(list)).get();
		// The form is ready when the area text is set and the latest dialog, the loading dialog,
		// exists but is no longer showing.
		AppHost.waitFor(() -> text(form, R.id.btn_address_area).length() > 0 && ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		return form;
	}

	private static void choose(ModifyAddressActivity form, int button, int index) {
		form.findViewById(button).performClick();
		// Picks the item at index on the list dialog that the button opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	private static void fill(ModifyAddressActivity form, String name, String phone, String zip, String street) {
		((EditText) form.findViewById(R.id.edit_address_name)).setText(name);
		((EditText) form.findViewById(R.id.edit_address_phone)).setText(phone);
		((EditText) form.findViewById(R.id.edit_address_codezip)).setText(zip);
		((EditText) form.findViewById(R.id.edit_address_content)).setText(street);
	}

	private static void submitForm(ModifyAddressActivity form, ActivityController<AddressActivity> list) {
		form.findViewById(R.id.btn_address_submit).performClick();
		AppHost.waitFor(form::isFinishing);
		// Pausing and resuming the address list makes it show the saved change.
		list.pause().resume();
	}

	private static void longPress(ListView list, int index) {
		// The long-click listener is called directly with a freshly inflated row, because
		// Robolectric performs no real long press.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, index), index, index);
	}

	/** 下拉列表刷新 */
	private static void pull(View view) {
		// The drag goes from y=0 down to 900 at x=10, far enough to trigger the refresh; each
		// event is recycled once it has been dispatched.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } };
		for (int[] move : moves) {
			MotionEvent event = MotionEvent.obtain(0, 0, move[0], 10, move[1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** 等确认框出现，点它的删除/确定/登录（都是 negative 按钮），返回它的问话 */
	private static String confirm() {
		// Waits until a message dialog is an AlertDialog whose negative button is visible, since
		// that is the button that confirms here.
		AppHost.waitFor(() -> shownMessage() instanceof AlertDialog && ((AlertDialog) shownMessage())
				.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
		AlertDialog dialog = (AlertDialog) shownMessage();
		String message = message(dialog);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return message;
	}

	private ListView openCart() {
		tab("购物车");
		ListView lines = (ListView) main.findViewById(R.id.cart_result_lv_content);
		AppHost.waitFor(() -> lines.getAdapter() != null);
		return lines;
	}

	private static String text(Object holder, int id) {
		// Accepts an Activity, a Dialog or a View as the place to look up the id.
		View view = holder instanceof Activity ? ((Activity) holder).findViewById(id)
				: holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((View) holder).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** 等一个提示框（ShowErrorDialog 或带文字的 AlertDialog）出现，关掉它，返回文字 */
	private static String waitMessage() {
		AppHost.waitFor(() -> shownMessage() != null);
		Dialog dialog = shownMessage();
		String message = message(dialog);
		// Dismissing the dialog keeps the next waitMessage from finding the same message again.
		dialog.dismiss();
		return message;
	}

	private static Dialog shownMessage() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Scans from the newest shown dialog back and returns the first one still showing a
		// message.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (message(dialogs.get(i)) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private static String message(Dialog dialog) {
		// Hidden or dismissed dialogs count as having no message, so they are skipped.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		// The ShowErrorDialog layout's text is tried first, then the AlertDialog message; an empty
		// message returns null, so a loading dialog with no text is never mistaken for a result.
		View view = dialog.findViewById(R.id.dialog_message);
		if (view != null) {
			return ((TextView) view).getText().toString();
		}
		CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
		return message == null || message.length() == 0 ? null : message.toString();
	}
}
