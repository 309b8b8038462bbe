/*
 * Robolectric tests of how beans are filled. JsonToBeanUtil fills them from JSON text and
 * DBToBeanList from a database cursor. The cart, address and order models must sort a server reply
 * into a list or an error code. The model test runs against AppHost's test server with a freshly
 * registered account.
 */
package com.garrolio.app.netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.garrolio.app.AppHost;
import com.garrolio.app.db.DBToBeanList;
import com.garrolio.app.view.MenuObject;
import com.garrolio.app.view.cart.AddressModel;
import com.garrolio.app.view.cart.AddressObject;
import com.garrolio.app.view.cart.CartModel;
import com.garrolio.app.view.order.OrderModel;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.user.UserInfoModel;
import com.garrolio.app.view.user.UserInfoObject;
import com.garrolio.app.view.util.ADUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 与数据库游标填充 bean，以及地址、购物车、订单接口靠 JSON 判断区分列表和错误
 */
@RunWith(RobolectricTestRunner.class)
public class JsonBeanTest {

	@Test
	public void jsonFillsMenuObject() {
		// Field names match regardless of case (MENU_ID fills menu_id), and numbers become their
		// text. A nested array is kept as raw JSON text, an unknown key such as other is ignored,
		// and fields left out stay null.
		List<MenuObject> menus = new JsonToBeanUtil<MenuObject>().getJSONs("[{\"MENU_ID\":11,\"title\":null,"
				+ "\"style\":\"product,1\",\"size\":15,\"pager\":0.5,\"isCate\":[1,[2,\"a\"]],\"other\":{\"x\":1}},"
				+ "{\"menu_id\":\"12\",\"section\":\"bottom\"}]", MenuObject.class);
		assertEquals(2, menus.size());
		MenuObject menu = menus.get(0);
		assertEquals("11", menu.getMenu_id());
		assertNull(menu.getTitle());
		assertEquals("product,1", menu.getStyle());
		assertEquals("15", menu.getSize());
		assertEquals("0.5", menu.getPager());
		assertEquals("[1,[2,\"a\"]]", menu.getIsCate());
		assertEquals("12", menus.get(1).getMenu_id());
		assertEquals("bottom", menus.get(1).getSection());
		assertNull(menus.get(1).getStyle());

		JsonToBeanUtil<UserInfoObject> util = new JsonToBeanUtil<UserInfoObject>();
		assertTrue(util.getJSON("{\"flg\":true,\"msg\":\"ok\"}", UserInfoObject.class).isFlg());
		// flg reads true from true or "1". Other text such as maybe gives false, while msg is
		// still filled.
		assertTrue(util.getJSON("{\"flg\":\"1\"}", UserInfoObject.class).isFlg());
		UserInfoObject bad = util.getJSON("{\"flg\":\"maybe\",\"msg\":\"LOGIN_TIMEOUT\"}", UserInfoObject.class);
		assertFalse(bad.isFlg());
		assertEquals("LOGIN_TIMEOUT", bad.getMsg());
		assertNull(util.getJSON("{}", UserInfoObject.class).getMsg());
		// An empty object still produces a bean, so [{}] gives a list of one.
		assertEquals(1, util.getJSONs("[{}]", UserInfoObject.class).size());
	}

	@Test
	public void cursorFillsMenuObject() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "menu_id", "PICURL", "title", "style", "section" });
		cursor.addRow(new Object[] { "11", "a.png", null, "product,1", "bottom" });
		cursor.addRow(new Object[] { 12, null, "新闻", "article,1", "middle" });
		List<MenuObject> menus = new DBToBeanList<MenuObject>().getBeans(cursor, MenuObject.class);
		// getBeans must close the cursor it was handed.
		assertTrue(cursor.isClosed());
		assertEquals(2, menus.size());
		assertEquals("11", menus.get(0).getMenu_id());
		// A picture file name gets a path prefix ending in /img/, and the integer 12 comes out as
		// the text 12.
		assertTrue(menus.get(0).getPicUrl().endsWith("/img/a.png"));
		assertNull(menus.get(0).getTitle());
		assertEquals("bottom", menus.get(0).getSection());
		assertEquals("12", menus.get(1).getMenu_id());
		assertEquals("新闻", menus.get(1).getTitle());
	}

	@Test
	public void modelsTellListsFromErrors() {
		AppHost.server();
		// A new address each run, so registration cannot clash with an account left by an earlier
		// run.
		String name = "json" + System.nanoTime() + "@example.com";
		UserInfoModel users = new UserInfoModel();
		assertTrue(users.registration(name, "json", "123456").getResult(null).isFlg());
		String session = users.login(name, "123456").getResult(null).getSession_id();

		AddressModel addresses = new AddressModel(RuntimeEnvironment.getApplication());
		HttpResultObject<List<ProductObject>> cart = new CartModel().getCarts(session);
		assertTrue(cart.isConnection());
		// An empty cart is a successful empty list, not an error.
		assertTrue(cart.getResult(null).isEmpty());
		assertTrue(addresses.getAddress(session).isConnection());
		assertTrue(new OrderModel().getOrder(session, 0).isConnection());

		// An unknown session gives the no-login code. A bad order id with a good session is
		// instead a user-level error with isConnection false.
		assertEquals(HttpResultObject.NO_LOGIN, new CartModel().getCarts("none").getErrorCode());
		assertEquals(HttpResultObject.NO_LOGIN, addresses.getAddress("none").getErrorCode());
		HttpResultObject<List<ProductObject>> detail = new OrderModel().getOrderDetail(session, "none");
		assertFalse(detail.isConnection());
		assertEquals(HttpResultObject.CONNECTION_USER, detail.getErrorCode());

		// 地址接口的另一种回答 {"time",…,"address":[…]}，订单明细的 {"normal":[…]}：按模型的判断取出列表
		String timed = "{\"time\":\"1\",\"address\":[{\"ID\":\"5\",\"name\":\"张三\"}]}";
		// These are the checks a model can use to tell the alternate replies apart. An object is
		// not an array, the time key marks the timed address form, and the address array inside it
		// is fed to getJSONs.
		assertFalse(ADUtil.isJsonArray(timed));
		assertTrue(ADUtil.hasJsonKey("time", timed));
		List<AddressObject> list = new JsonToBeanUtil<AddressObject>().getJSONs(
				ADUtil.getJSONObjectValue("address", timed), AddressObject.class);
		assertEquals("张三", list.get(0).getName());
		assertFalse(ADUtil.hasJsonKey("normal", "{\"flg\":false,\"msg\":\"订单不存在\"}"));
		// A null address value comes back as "". Leading spaces do not stop text counting as an
		// array, but broken text is not one.
		assertEquals("", ADUtil.getJSONObjectValue("address", "{\"address\":null}"));
		assertTrue(ADUtil.isJsonArray(" []"));
		assertFalse(ADUtil.isJsonArray("[oops"));
	}
}
