/*
 * Builds and filters the lists of MenuObject entries used for the app's menus, reading stored
 * entries through MenuTable and wrapping them in HttpResultObject. The reading methods load the
 * table and then select entries by MenuType (brand, user sections) or by section string. The
 * add*Menu methods take a result, build a list that places fixed system entries around the loaded
 * ones, and store it back into the same result object they return. The only instance state is the
 * SCBBOOL flag used by addSCBBottomMenu.
 */
package com.garrolio.app.view;

import com.garrolio.app.ProjectConfig;
import com.garrolio.app.netutil.HttpResultObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单对象操作的Model对象
 *
 */
public class MenuModel {
	
	/**
	 * Starts true and is only ever set to false, inside addSCBBottomMenu, so a later call on the
	 * same instance keeps the false left by an earlier call even when its own list has no bottom
	 * product entry.
	 */
	private Boolean  SCBBOOL=true;
	
	/*
	 * 菜单列表对象转换为对像数组
	 */
	public HttpResultObject<List<MenuObject>> getResultFormDB() {
		HttpResultObject<List<MenuObject>> results = new HttpResultObject<List<MenuObject>>();
					
		List<MenuObject> result;
		
		MenuTable menuTable = new MenuTable();
		result = menuTable.get();
		
		// An empty table leaves the result object as constructed, with no connection result set.
		if (result.size() > 0) {
			results.setConnectionResult(result);
		}
		
		return results;
	}
	
	
	//锁定某个品牌
	//当品牌版块(brand)存在时，返回最后一个品牌版块，没有时返回null
	public MenuObject getBrandID(){
		List<MenuObject> resultlList=null;
		HttpResultObject<List<MenuObject>> results=getResultFormDB();
		
		resultlList=results.getResult(new ArrayList<MenuObject> ());
		if(resultlList.size() > 0){			
			MenuObject resultl = null;
	    	// Every entry is visited and each Brand match overwrites the previous one, so the last
	    	// Brand in table order wins: styles [brand A, news, brand B] return B. A non-empty
	    	// list with no Brand also returns null.
	    	for (MenuObject result1 : resultlList) {
	    		MenuType types = new MenuType();
	    		MenuType.BKHomePageType pageType = types.getHomeType(result1.getStyle());
				if(pageType == MenuType.BKHomePageType.Brand){
					resultl=result1;	    				
				}
	    	}	    								
	    	return resultl;
		}else{
			return null;
		}
	}

	//插入到数据库
	public HttpResultObject<List<MenuObject>> insert(HttpResultObject<List<MenuObject>> results) {
		//先判断是否连接，如果连接就执行插入操作
		if (results.isConnection()) {
			MenuTable menuTable = new MenuTable();
			// A failing insert is swallowed and the same results object is returned, so callers
			// carry on with the network data whether or not it was stored.
			try {
				menuTable.insert(results.getResult(new ArrayList<MenuObject>()));
			} catch (Exception e) {
				//插入失败时忽略
			}
		}
	
		return results;
	}
	
	public List<MenuObject> getUserMenu(){
		List<MenuObject> resultlList=null;
		HttpResultObject<List<MenuObject>> results=getResultFormDB();
		
		resultlList=results.getResult(new ArrayList<MenuObject> ());
		if(resultlList.size() > 0){
			List<MenuObject> resultlLists=new ArrayList<MenuObject>();
	    	// Keeps News, Product, Exhibition, Shop and Brand entries in table order and drops all
	    	// others; an empty table gives null, while a table with none of these types gives an
	    	// empty list.
	    	for (MenuObject result1 : resultlList) {
	    		MenuType types = new MenuType();
	    		MenuType.BKHomePageType pageType = types.getHomeType(result1.getStyle());
				if(pageType == MenuType.BKHomePageType.News){
	    			resultlLists.add(result1);
				}else if(pageType == MenuType.BKHomePageType.Product){
					resultlLists.add(result1);
				}
				else if(pageType == MenuType.BKHomePageType.Exhibition){
					resultlLists.add(result1);
				}
				else if(pageType == MenuType.BKHomePageType.Shop){
					resultlLists.add(result1);
				}
				else if(pageType == MenuType.BKHomePageType.Brand){
					resultlLists.add(result1);
				}
	    	}
	    	return resultlLists;
		}else{
			return null;
		}
		
	}
	
	/*
	 * 添加系统按钮对象到结果中
	 */
	public HttpResultObject<List<MenuObject>> addSystemMenu(HttpResultObject<List<MenuObject>> resutls) {
		// The system entries are appended after any loaded ones, and the list is stored back with
		// setResult.
		List<MenuObject> sysObjects = resutls.getResult(new ArrayList<MenuObject>());
		
		if (sysObjects == null) {
			sysObjects = new ArrayList<MenuObject>();
		}
		
		//添加搜索项目到列表中
		MenuObject tempObject = new MenuObject();
		// Each system entry has section "system", which getMenuList places in the bottom group;
		// MainActivity opens AboutActivity for the style "about" instead of building a fragment.
		tempObject.setMenuObject("1", "01_menu_button_search.png", "搜索", "search", "system");
		sysObjects.add(tempObject);
		
		//添加购物车到列表中
		tempObject = new MenuObject();
		tempObject.setMenuObject("2", "01_menu_button_cart.png", "购物车", "cart", "system");
		sysObjects.add(tempObject);
		
		//添加收藏到列表中
		tempObject = new MenuObject();
		tempObject.setMenuObject("3", "01_menu_button_collection.png", "收藏", "favorite", "system");
		sysObjects.add(tempObject);
		
		//添加关于到列表中
		tempObject = new MenuObject();
		tempObject.setMenuObject("4", "01_menu_button_about.png", "关于", "about", "system");
		sysObjects.add(tempObject);
		
		//添加更多到列表中
		tempObject = new MenuObject();
		tempObject.setMenuObject("5", "01_menu_button_more.png", "更多", "more", "system");
		sysObjects.add(tempObject);
		
		resutls.setResult(sysObjects);
		
		return resutls;
	}
	
	/*
	 * 添加系统按钮对象到结果中 应用于fragmentTabActivity 模式
	 */
	public HttpResultObject<List<MenuObject>> addBottomSystemMenu(HttpResultObject<List<MenuObject>> resutls) {
		// A fresh list is built, so loaded entries whose section is neither "bottom" nor "index"
		// are left out of the result.
		List<MenuObject> bottomSysObjects = new ArrayList<MenuObject>();
		List<MenuObject> sysObjects = resutls.getResult(new ArrayList<MenuObject>());
		
		if (sysObjects == null) {
			sysObjects = new ArrayList<MenuObject>();
		}
		
		//添加"主页"到列表中, 如果APP风格为10类，其中主页在二级菜单中，否则在一级菜单
		if (ProjectConfig.BK_APP_STYLE != 10) {	
			MenuObject tempObject = new MenuObject();
			tempObject.setMenuObject("1", "01_menu_button_search.png", "主页", "home", "system");
			bottomSysObjects.add(tempObject);
		}
		
		for (MenuObject menuObject : sysObjects) {
			if (menuObject.getSection().equals("bottom")) {
				bottomSysObjects.add(menuObject);
			} else if (menuObject.getSection().equals("index")) {
				// Inserting each index entry at position 0 reverses their order and puts them
				// ahead of everything else, so index entries A then B give [B, A, bottom
				// entries..., more].
				if (ProjectConfig.BK_APP_STYLE == 10) {	//10类时，取最新主页（版块中可能会有多个主页版块，可以多选择）
					bottomSysObjects.add(0, menuObject);					
				} else {	//如果不是10类，就直接追加到相应的版块中(此时，只一个主页)
					bottomSysObjects.add(menuObject);
				}
			}
		}
		
		//添加更多到列表中
		MenuObject tempObject = new MenuObject();
		tempObject.setMenuObject("2", "01_menu_button_more.png", "更多", "more", "system");
		bottomSysObjects.add(tempObject);
		
		resutls.setResult(bottomSysObjects);
		
		return resutls;
	}
	
	/*
	 * 添加系统按钮对象到结果中 应用于fragmentTabActivity 模式
	 * 产品中心版块
	 */
	public HttpResultObject<List<MenuObject>> addSCBBottomMenu(HttpResultObject<List<MenuObject>> resutls) {
		List<MenuObject> bottomSysObjects = new ArrayList<MenuObject>();
		List<MenuObject> sysObjects = resutls.getResult(new ArrayList<MenuObject>());
		
		if (sysObjects == null) {
			sysObjects = new ArrayList<MenuObject>();
		}
		
		//添加"主页"到列表中, 如果APP风格为10类，其中主页在二级菜单中，否则在一级菜单
		if (ProjectConfig.BK_APP_STYLE != 10) {	
			MenuObject tempObject = new MenuObject();
			tempObject.setMenuObject("1", "01_menu_button_search.png", "主页", "home", "system");
			bottomSysObjects.add(tempObject);
		}
		
		for (MenuObject menuObject : sysObjects) {
			if (menuObject.getSection().equals("bottom")) {
				bottomSysObjects.add(menuObject);
			} else if (menuObject.getSection().equals("index")) {
				if (ProjectConfig.BK_APP_STYLE == 10) {	//10类时，取最新主页（版块中可能会有多个主页版块，可以多选择）
					bottomSysObjects.add(0, menuObject);					
				} else {	//如果不是10类，就直接追加到相应的版块中(此时，只一个主页)
					bottomSysObjects.add(menuObject);
				}
			}
		}
		
		
		// Scans the loaded list, not the built one: a bottom entry whose style is exactly
		// "product" or begins with "product," clears the flag, so the default product entry is
		// added only when no such entry exists.
		for (int i1 = 0; i1 < sysObjects.size(); i1++) {
			if (((sysObjects.get(i1).getStyle().startsWith("product,")) || 
				(sysObjects.get(i1).getStyle().equals("product")))&&
				(sysObjects.get(i1).getSection().equals("bottom"))) {
				SCBBOOL = false;
			}
		}
		
		if (SCBBOOL) {
			//底部菜单中没有产品版块时，添加"产品"
			MenuObject	menuObject1 = new MenuObject();
			// The default product entry uses the style "product,0", the same comma form the check
			// above recognizes.
			menuObject1.setMenuObject("4482", "NoPic.jpg", "产品", "product,0", "system");
			bottomSysObjects.add(menuObject1);
		}
		
		//添加"购物车"
		MenuObject	menuObject1 = new MenuObject();
		menuObject1.setMenuObject("2", "01_menu_button_cart.png", "购物车", "cart", "system");
		bottomSysObjects.add(menuObject1);
		
		
		//添加更多到列表中
		MenuObject tempObject = new MenuObject();
		tempObject.setMenuObject("2", "01_menu_button_more.png", "更多", "more", "system");
		bottomSysObjects.add(tempObject);
		
		resutls.setResult(bottomSysObjects);
		
		return resutls;
	}
	
	/*
	 * 过滤掉除middle之外的对象，middle等同于top
	 * 主要用于新闻的区分，版块区分
	 */
	public List<MenuObject> getMidMenuList(List<MenuObject> menus) {
		List<MenuObject> midMenus = new ArrayList<MenuObject>();
		
		// Entries keep their original order; "middle" and "top" entries are not grouped apart, so
		// [middle A, top B] stays [A, B].
		for (MenuObject menuObject : menus) {
			if (menuObject.getSection().equals("middle")) {	//middle等同于top，都设置为最顶层版块
				midMenus.add(menuObject);			
			} else if (menuObject.getSection().equals("top")) {
				midMenus.add(menuObject);
			}
		}
		
		return midMenus;
	}
	
	/*
	 * 得到列表
	 */
	public List<MenuObject> getMenuList(List<MenuObject> menus) {
		List<MenuObject> tempMenus = new ArrayList<MenuObject>();

		//临时存储区域对像
		List<MenuObject> topMenus = new ArrayList<MenuObject>();
		List<MenuObject> midMenus = new ArrayList<MenuObject>();
		List<MenuObject> botMenus = new ArrayList<MenuObject>();
		
		// Groups entries by section while keeping their order within each group, then joins top,
		// middle and bottom; "system" entries join the bottom group in their original order among
		// bottom entries, and any other section is dropped. Example: [bottom A, top B, system C,
		// middle D] becomes [B, D, A, C].
		for (MenuObject menuObject : menus) {
			if (menuObject.getSection().equals("top")) {
				topMenus.add(menuObject);			
			} else if (menuObject.getSection().equals("middle")) {
				midMenus.add(menuObject);			
			} else if (menuObject.getSection().equals("bottom")) {
				botMenus.add(menuObject);					
			} else if (menuObject.getSection().equals("system")) {
				botMenus.add(menuObject);					
			}
		}

		if (topMenus.size() > 0) {
			tempMenus.addAll(topMenus);
		}
		if (midMenus.size() > 0) {
			tempMenus.addAll(midMenus);
		}
		if (botMenus.size() > 0) {
			tempMenus.addAll(botMenus);
		}
		
		return tempMenus;
	}
}
