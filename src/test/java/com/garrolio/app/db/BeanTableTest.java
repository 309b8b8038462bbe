/*
 * Checks that product and exhibition beans parsed from server-style JSON come back unchanged from
 * their tables and from the favourites copy. Each column gets a distinct non-null value. The bean
 * is written through the table's insert, read back, and compared getter by getter.
 */
package com.garrolio.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrolio.app.netutil.JsonToBeanUtil;
import com.garrolio.app.view.collection.CollectionModel;
import com.garrolio.app.view.exhibition.ExhibitionObject;
import com.garrolio.app.view.exhibition.ExhibitionTable;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.product.ProductTable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * bean 的往返：服务器 JSON → bean → 它的表（含收藏的副本）→ bean，每一列都不丢
 */
@RunWith(RobolectricTestRunner.class)
public class BeanTableTest {

	@Test
	public void beansSurviveTheirTables() throws Exception {
		// A key unique to this run, so the get() calls see only the one row inserted here.
		String menu = "rt" + System.nanoTime();
		ProductObject product = fromServer(ProductTable.columnNames, ProductObject.class, "addTime");
		new ProductTable(menu).insert(Arrays.asList(product));
		assertSameColumns(ProductTable.columnNames, product, new ProductTable(menu).get());

		ExhibitionObject show = fromServer(ExhibitionTable.columnNames, ExhibitionObject.class, "addTime");
		new ExhibitionTable(menu).insert(Arrays.asList(show));
		assertSameColumns(ExhibitionTable.columnNames, show, new ExhibitionTable(menu).get());

		// The favourites copy must also keep every exhibition column.
		CollectionModel<ExhibitionObject> favourites = new CollectionModel<ExhibitionObject>("show,1", menu);
		assertTrue(favourites.addCollection(show));
		assertTrue(favourites.isCollection(show.getID()));
		assertSameColumns(ExhibitionTable.columnNames, show, favourites.getCollenction());
	}

	/** 服务器给出每一列都有值的 JSON（值里带单引号），addTime 照服务器的拼写 */
	private static <T> T fromServer(String[] columns, Class<T> type, String serverKey) throws Exception {
		JSONObject json = new JSONObject();
		for (String column : columns) {
			// The column that matches serverKey, ignoring case, is sent under serverKey's
			// spelling. Each value is the column name plus a quote and a suffix, so no two columns
			// share a value.
			json.put(column.equalsIgnoreCase(serverKey) ? serverKey : column, column + "'值");
		}
		return new JsonToBeanUtil<T>().getJSONs("[" + json + "]", type).get(0);
	}

	private static void assertSameColumns(String[] columns, Object sent, List<?> back) throws Exception {
		assertEquals(1, back.size());
		for (String column : columns) {
			// Only the first letter is capitalised: column title gives getTitle.
			String getter = "get" + Character.toUpperCase(column.charAt(0)) + column.substring(1);
			Object value = sent.getClass().getMethod(getter).invoke(sent);
			// A null sent value would let the comparison pass without testing anything, so it
			// fails here first.
			assertNotNull(column, value);
			assertEquals(column, value, back.get(0).getClass().getMethod(getter).invoke(back.get(0)));
		}
	}
}
