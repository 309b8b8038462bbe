/*
 * Keeps a per-menu favourites list for one kind of content, chosen once from a type string, and
 * answers membership, add, remove and list requests against it. Every method switches on the same
 * stored type to pick a table class and opens it under the name menuId followed by "_collection",
 * so one instance only ever touches one table. Writes follow a read-modify-write pattern: the
 * whole list is read with get(), changed in memory, and then the full list is passed to insert()
 * on a new table object. Nothing is cached between calls, so each call reads the table again.
 */
package com.garrolio.app.view.collection;

import com.garrolio.app.view.MenuType;
import com.garrolio.app.view.brand.BrandObject;
import com.garrolio.app.view.brand.BrandTable;
import com.garrolio.app.view.company.VipTable;
import com.garrolio.app.view.exhibition.ExhibitionObject;
import com.garrolio.app.view.exhibition.ExhibitionTable;
import com.garrolio.app.view.news.NewsObject;
import com.garrolio.app.view.news.NewsTable;
import com.garrolio.app.view.product.ProductObject;
import com.garrolio.app.view.product.ProductTable;
import com.garrolio.app.view.shop.ShopObject;
import com.garrolio.app.view.shop.ShopTable;
import com.garrolio.app.view.supply.SupplyObj;
import com.garrolio.app.view.supply.VipproTable;

import java.util.List;

/**
 * T is expected to match the element class of the table picked by type; the methods cast to and
 * from T unchecked, so a mismatch shows up only at runtime.
 */
public class CollectionModel<T> {

	/**
	 * Prefix of the table name; together with TableName it keeps the favourites of different menus
	 * in separate tables.
	 */
	private String menuId;
	/**
	 * Fixed at construction and read by every method's switch; it alone decides which table class
	 * and element class are used.
	 */
	private MenuType.BKHomePageType type;


	/**
	 * Appended to menuId, so a menuId of "12" gives the table name "12_collection".
	 */
	private static final String TableName = "_collection";

	/**
	 * The typeString argument is resolved once here through MenuType.getHomeType; later calls
	 * never look at the string again.
	 */
	public CollectionModel(String typeString,String menuid)
	{
		this.menuId=menuid;
		type = new MenuType().getHomeType(typeString);
	}

	/**
	 * 是否已收藏
	 */
	public boolean isCollection(String id) {

		// For a type not listed in the cases below, no table is read and the method falls through
		// to return false.
		switch (type) {
			case Product:
				ProductTable productTable = new ProductTable(menuId+TableName);
				List<ProductObject> results = productTable.get();
				ProductObject productObject = null;
				// The loop does not stop at the first match and keeps the last matching entry, but
				// for this check any match gives true.
				for (ProductObject object : results) {
					// equals is called on the stored ID, so a null id argument simply never
					// matches.
					if (object.getID().equals(id)) {
						productObject = object;
					}
				}
				if (productObject != null) {
					return true;
				}
				break;
			case News:
				NewsTable productTable1 = new NewsTable(menuId+TableName);
				List<NewsObject> results1 = productTable1.get();
				NewsObject productObject1 = null;
				for (NewsObject object : results1) {
					if (object.getID().equals( id)) {
						productObject1 = object;
					}
				}
				if (productObject1 != null) {
					return true;
				}
				break;
			case Exhibition:
				ExhibitionTable productTable2 = new ExhibitionTable(menuId+TableName);
				List<ExhibitionObject> results2 = productTable2.get();
				ExhibitionObject productObject2 = null;
				for (ExhibitionObject object : results2) {
					if (object.getID().equals( id)) {
						productObject2 = object;
					}
				}
				if (productObject2 != null) {
					return true;
				}
				break;
			case Brand:
				BrandTable productTable4 = new BrandTable(menuId+TableName);
				List<BrandObject> results4 = productTable4.get();
				BrandObject productObject4 = null;
				for (BrandObject object : results4) {
					if (object.getID().equals(id)) {
						productObject4 = object;
					}
				}
				if (productObject4 != null) {
					return true;
				}
				break;
			case Shop:
				ShopTable productTable5 = new ShopTable(menuId+TableName);
				List<ShopObject> results5 = productTable5.get();
				ShopObject productObject5 = null;
				for (ShopObject object : results5) {
					if (object.getID().equals(id)) {
						productObject5 = object;
					}
				}
				if (productObject5 != null) {
					return true;
				}
				break;
			case Vip:
				VipTable productTable6 = new VipTable(menuId+TableName);
				List<SupplyObj> results6 = productTable6.get();
				SupplyObj productObject6 = null;
				for (SupplyObj object : results6) {
					if (object.getID().equals(id)) {
						productObject6 = object;
					}
				}
				if (productObject6 != null) {
					return true;
				}
				break;
			// Vippro is the last case, so leaving out break here still ends the switch.
			case Vippro:
				VipproTable productTable7 = new VipproTable(menuId+TableName);
				List<SupplyObj> results7 = productTable7.get();
				SupplyObj productObject7 = null;
				for (SupplyObj object : results7) {
					if (object.getID().equals(id)) {
						productObject7 = object;
					}
				}
				if (productObject7 != null) {
					return true;
				}
		}
		// Reached when no entry had a matching ID, including when the table returned an empty
		// list.
		return  false;
	}

	/**
	 * 添加收藏
	 */
	public boolean addCollection(T item) {
		// Stays false for any type without a case, so the caller gets false and nothing is
		// written.
		boolean r=false;
		switch (type) {
			case Product:
				ProductTable productTable = new ProductTable(menuId+TableName);
				List<ProductObject> results = productTable.get();
				// The cast throws ClassCastException if item is not the element class of the
				// current type; the list read above is not written in that case.
				ProductObject productObject = (ProductObject)item;
				// The item is appended without first calling isCollection, so adding the same item
				// twice leaves two entries with the same ID.
				results.add(productObject);
				ProductTable pro = new ProductTable(menuId+TableName);
				// The whole list, old entries plus the new one, is passed to insert, and its
				// boolean result becomes the method's return value.
				r = pro.insert(results);
				break;
			case News:
				NewsTable productTable1 = new NewsTable(menuId+TableName);
				List<NewsObject> results1 = productTable1.get();
				NewsObject productObject1 = (NewsObject)item;
				results1.add(productObject1);
				NewsTable neww = new NewsTable(menuId+TableName);
				r = neww.insert(results1);
				break;
			case Exhibition:
				ExhibitionTable productTable2 = new ExhibitionTable(menuId+TableName);
				List<ExhibitionObject> results2 = productTable2.get();
				
				ExhibitionObject productObject2 = (ExhibitionObject)item;
				results2.add(productObject2);
				ExhibitionTable exhibition = new ExhibitionTable(menuId+TableName);
				r = exhibition.insert(results2);
				break;
			case Brand:
				BrandTable productTable4 = new BrandTable(menuId+TableName);
				List<BrandObject> results4 = productTable4.get();
				BrandObject productObject4 = (BrandObject)item;
				results4.add(productObject4);
				BrandTable brand = new BrandTable(menuId+TableName);
				r = brand.insert(results4);
				break;
			case Shop:
				ShopTable productTable5 = new ShopTable(menuId+TableName);
				List<ShopObject> results5 = productTable5.get();
				ShopObject productObject5 = (ShopObject)item;
				results5.add(productObject5);
				ShopTable shop = new ShopTable(menuId+TableName);
				r = shop.insert(results5);
				break;
			case Vip:
				VipTable productTable6 = new VipTable(menuId+TableName);
				List<SupplyObj> results6 = productTable6.get();
				SupplyObj productObject6 = (SupplyObj)item;
				results6.add(productObject6);
				VipTable vipTable = new VipTable(menuId+TableName);
				r = vipTable.insert(results6);
				break;
			case Vippro:
				VipproTable productTable7 = new VipproTable(menuId+TableName);
				List<SupplyObj> results7 = productTable7.get();
				SupplyObj productObject7 = (SupplyObj)item;
				results7.add(productObject7);
				VipproTable vippro = new VipproTable(menuId+TableName);
				r = vippro.insert(results7);
				break;
		}
		return r;
	}

	/**
	 * 删除收藏
	 */
	public boolean removeCollection(String id) {
		// Stays false for a type with no case below; otherwise it takes the result of insert.
		boolean r = false;
		switch (type) {
			case Product:
				ProductTable productTable = new ProductTable(menuId+TableName);
				List<ProductObject> results = productTable.get();
				ProductObject productObject = null;
				// As in isCollection, the scan keeps the last entry whose ID matches, so if the
				// list holds duplicates only that last one is taken out.
				for (ProductObject object : results) {
					if (object.getID().equals(id)) {
						productObject = object;
					}
				}
				// remove takes the object found in the loop, not an index, so it removes the first
				// element that list equality treats as equal to that object.
				if (productObject != null) {
					results.remove(productObject);
				}
				// The list is written back even when no ID matched, so the return value reflects
				// the insert call and not whether anything was removed.
				ProductTable pro = new ProductTable(menuId+TableName);
				r = pro.insert(results);
				break;
			case News:
				NewsTable productTable1 = new NewsTable(menuId+TableName);
				List<NewsObject> results1 = productTable1.get();
				NewsObject productObject1 = null;
				for (NewsObject object : results1) {
					if (object.getID().equals(id)) {
						productObject1 = object;
					}
				}
				if (productObject1 != null) {
					results1.remove(productObject1);
				}
				NewsTable neww = new NewsTable(menuId+TableName);
				r = neww.insert(results1);
				break;
			case Exhibition:
				ExhibitionTable productTable2 = new ExhibitionTable(menuId+TableName);
				List<ExhibitionObject> results2 = productTable2.get();
				ExhibitionObject productObject2 = null;
				for (ExhibitionObject object : results2) {
					if (object.getID().equals(id)) {
						productObject2 = object;
					}
				}
				if (productObject2 != null) {
					results2.remove(productObject2);
				}
				ExhibitionTable exhibitionTable = new ExhibitionTable(menuId+TableName);
				r = exhibitionTable.insert(results2);
				break;
			case Brand:
				BrandTable productTable4 = new BrandTable(menuId+TableName);
				List<BrandObject> results4 = productTable4.get();
				BrandObject productObject4 = null;
				for (BrandObject object : results4) {
					if (object.getID().equals(id)) {
						productObject4 = object;
					}
				}
				if (productObject4 != null) {
					results4.remove(productObject4);
				}
				BrandTable brandTable = new BrandTable(menuId+TableName);
				r = brandTable.insert(results4);
				break;
			case Shop:
				ShopTable productTable5 = new ShopTable(menuId+TableName);
				List<ShopObject> results5 = productTable5.get();
				ShopObject productObject5 = null;
				for (ShopObject object : results5) {
					if (object.getID().equals(id)) {
						productObject5 = object;
					}
				}
				if (productObject5 != null) {
					results5.remove(productObject5);
				}
				ShopTable shopTable = new ShopTable(menuId+TableName);
				r = shopTable.insert(results5);
				break;
			case Vip:
				VipTable productTable6 = new VipTable(menuId+TableName);
				List<SupplyObj> results6 = productTable6.get();
				SupplyObj productObject6 = null;
				for (SupplyObj object : results6) {
					if (object.getID().equals(id)) {
						productObject6 = object;
					}
				}
				if (productObject6 != null) {
					results6.remove(productObject6);
				}
				VipTable vipTable = new VipTable(menuId+TableName);
				r = vipTable.insert(results6);
				break;
			case Vippro:
				VipproTable productTable7 = new VipproTable(menuId+TableName);
				List<SupplyObj> results7 = productTable7.get();
				SupplyObj productObject7 = null;
				for (SupplyObj object : results7) {
					if (object.getID().equals(id)) {
						productObject7 = object;
					}
				}
				if (productObject7 != null) {
					results7.remove(productObject7);
				}
				VipproTable vippro = new VipproTable(menuId+TableName);
				r = vippro.insert(results7);
				break;
		}
		return r;
	}

	/**
	 * 获取收藏列表
	 */
	@SuppressWarnings("unchecked")
	public List<T> getCollenction() {

		// Stays null for any type without a case, so callers get null rather than an empty list.
		List<T> list = null;
		switch (type) {
			case Product:
				ProductTable productTable = new ProductTable(menuId+TableName);
				List<ProductObject> results = productTable.get();
				// An unchecked cast of the same list object the table returned; nothing is copied
				// or converted, and a mismatched T fails only when an element is used.
				list = (List<T>) results;
				break;
			case News:
				NewsTable productTable1 = new NewsTable(menuId+TableName);
				List<NewsObject> results1 = productTable1.get();
				list = (List<T>) results1;
				break;
			case Exhibition:
				ExhibitionTable productTable2 = new ExhibitionTable(menuId+TableName);
				List<ExhibitionObject> results2 = productTable2.get();
				list = (List<T>) results2;
				break;
			case Brand:
				BrandTable productTable4 = new BrandTable(menuId+TableName);
				List<BrandObject> results4 = productTable4.get();
				list = (List<T>) results4;
				break;
			case Shop:
				ShopTable productTable5 = new ShopTable(menuId+TableName);
				List<ShopObject> results5 = productTable5.get();
				list = (List<T>) results5;
				break;
			case Vip:
				VipTable productTable6 = new VipTable(menuId+TableName);
				List<SupplyObj> results6 = productTable6.get();
				list = (List<T>) results6;
				break;
			case Vippro:
				VipproTable productTable7 = new VipproTable(menuId+TableName);
				List<SupplyObj> results7 = productTable7.get();
				list = (List<T>) results7;
				break;
		}
		// For a known type this is whatever get returned, so an empty table gives whatever get
		// returns for it.
		return list;
	}
}
