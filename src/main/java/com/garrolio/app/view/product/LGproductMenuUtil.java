/*
 * Flattens part of a category tree. Starting from one parent id, getAllChild walks the static
 * seriesObjects list chosen by the tag and appends every descendant to listAll. That list must
 * already be filled before construction, because the walk runs only once, inside the constructor.
 */
package com.garrolio.app.view.product;

import com.garrolio.app.view.SeriesObject;
import com.garrolio.app.view.brand.BrandActivity;
import com.garrolio.app.view.exhibition.ExhibitionActivity;
import com.garrolio.app.view.news.NewsActivity;
import com.garrolio.app.view.shop.ShopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分类工具
 * 
 */
public class LGproductMenuUtil {
	public static int cid;
	/**
	 * Entries are in pre-order: each entry is followed by all of its own descendants before its
	 * next sibling.
	 */
	public List<LGProdeuctMenuModel> listAll = new ArrayList<LGProdeuctMenuModel>();

	/**
	 * 通过cid获取所有子类，递归
	 * */

	public LGproductMenuUtil(int cid_receive, String tag) {
		listAll.clear();
		getAllChild(cid_receive, true, tag);
	}

	/**
	 * Each object whose cid equals cid_receive is added, and then its id becomes the next
	 * cid_receive. Example: with objects (7, cid 5), (9, cid 5) and (11, cid 7) in that order and
	 * cid_receive 5, listAll ends as 7, 11, 9. The parent links must not form a cycle, or the
	 * recursion never ends. An unknown tag adds nothing.
	 */
	protected void getAllChild(int cid_receive, boolean isFirst, String tag) {
		if (tag.equals("product")) {

			for (SeriesObject object : ProductActivity.seriesObjects) {
				// Integer.valueOf is unboxed to compare with an int, so this compares values, not
				// references.
				if (Integer.valueOf(object.getCid()) == cid_receive) {
					listAll.add(new LGProdeuctMenuModel(Integer.valueOf(object
							.getID()), object.getName(), Integer.valueOf(object
							.getCid())));
					getAllChild(Integer.valueOf(object.getID()), false, tag);
				}
			}
		} else if (tag.equals("trade")) {
			for (SeriesObject object : ShopActivity.seriesObjects) {
				if (Integer.valueOf(object.getCid()) == cid_receive) {
					listAll.add(new LGProdeuctMenuModel(Integer.valueOf(object
							.getID()), object.getName(), Integer.valueOf(object
							.getCid())));
					getAllChild(Integer.valueOf(object.getID()), false, tag);
				}
			}
		} else if (tag.equals("article")) {
			for (SeriesObject object : NewsActivity.seriesObjects) {
				if (Integer.valueOf(object.getCid()) == cid_receive) {
					listAll.add(new LGProdeuctMenuModel(Integer.valueOf(object
							.getID()), object.getName(), Integer.valueOf(object
							.getCid())));
					getAllChild(Integer.valueOf(object.getID()), false, tag);
				}
			}
		} else if (tag.equals("company")) {
			for (SeriesObject object : BrandActivity.seriesObjects) {
				if (Integer.valueOf(object.getCid()) == cid_receive) {
					listAll.add(new LGProdeuctMenuModel(Integer.valueOf(object
							.getID()), object.getName(), Integer.valueOf(object
							.getCid())));
					getAllChild(Integer.valueOf(object.getID()), false, tag);
				}
			}
		}else if (tag.equals("show")) {
			for (SeriesObject object : ExhibitionActivity.seriesObjects) {
				if (Integer.valueOf(object.getCid()) == cid_receive) {
					listAll.add(new LGProdeuctMenuModel(Integer.valueOf(object
							.getID()), object.getName(), Integer.valueOf(object
							.getCid())));
					getAllChild(Integer.valueOf(object.getID()), false, tag);
				}
			}
		}
		

	}
}
