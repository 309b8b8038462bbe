/*
 * Adds nothing to LeftListMenuAdapter, so the shop screen gets the same one-line rows that show
 * each SeriesObject's name.
 */
package com.garrolio.app.view.shoplist;

import android.content.Context;

import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.productlist.LeftListMenuAdapter;

import java.util.List;

/**
 * 左侧一级栏目列表的适配器（与产品的左侧栏目列表相同）
 */
public class ShopLeftListMenuAdapter extends LeftListMenuAdapter {

	public ShopLeftListMenuAdapter(Context context, List<SeriesObject> lists) {
		super(context, lists);
	}

}
