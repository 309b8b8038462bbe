/*
 * Maps the comma-separated type strings of home-page menu entries to a BKHomePageType and to a
 * list-style number from 1 to 6. Only the first comma segment decides the type. The last segment,
 * when there is one, is read as an integer and renumbered per type. The ListA to ListF constants
 * name the style numbers 1 to 6 that getListStyle returns.
 */
package com.garrolio.app.view;

import java.util.Map;

/**
 * 菜单类型
 */
public class MenuType {
	
	public enum BKHomePageType{
		Advertisement,	//广告
		Product,		//产品
		News,			//文章
		Exhibition,		//展会
		Brand,			//品牌
		Shop,			//店铺
		Custom,			//自定义
		Link,			//链接
		Search,			//搜索
		Favorite,		//收藏
		About,			//关于我们
		More,			//更多
		Cart,			//购物车
		Onepage,
		Period,
		ProductList, // 产品列表
		Newmore,
		Vip,
		Vippro,
		Lastmore
	}
	
	/**
	 * 默认类型
	 */
	public static String BKHOMETYPE								= "";
	/**
	 * 产品
	 */
	public static final String product							= "product";
	/**
	 * 文章
	 */
	public static final String news								= "article";
	/**
	 * 展会
	 */
	public static final String exhibition						= "show";
	/**
	 * 品牌
	 */
	public static final String brand							= "company";
	/**
	 * 店铺
	 */
	public static final String shop								= "trade";
	/**
	 * 自定义
	 */
	public static final String custom							= "custom";
	/**
	 * 链接
	 */
	public static final String link								= "link";
	/**
	 * 搜索
	 */
	public static final String search							= "search";
	/**
	 * 收藏
	 */
	public static final String favorite							= "favorite";
	/**
	 * 关于我们
	 */
	public static final String about							= "about";
	/**
	 * 更多
	 */
	public static final String more								= "more";
	/**
	 * 购物车
	 */
	public static final String cart								= "cart";
	/**
	 * 广告
	 */
	public static final String ads								= "ads";
	/**
	 * 单页
	 */
	public static final String onepage							= "single";
	/**
	 * 产品列表
	 */
	public static final String productlist						= "productlist";
	public static final String newmore							= "newmore";
	/**
	 * 会员
	 */
	public static final String vip								= "vip";
	public static final String vippro							= "vippro";
	public static final String lastmore							= "lastmore";
	
	public static Map<String, BKHomePageType> homePageTypeStr;
	
	/**
	 * Returns the text before the first comma, or the input unchanged when it has none; typeString
	 * must not be null. split drops trailing empty strings, so "," gives an empty array and the
	 * length check leaves the input as ",".
	 */
	public String getHomeTypeString(String typeString){
		if (typeString.indexOf(",") > -1) {
			String []aStrings  = typeString.split(",");
			if (aStrings.length > 0) {
				typeString = aStrings[0];
			}
		}
		return typeString;
	}
	
	/**
	 * 获取类型
	 * @param typeString
	 * @return
	 */
	public BKHomePageType getHomeType(String typeString){
		// A null or empty argument falls back to the static BKHOMETYPE default; Advertisement is
		// returned here only when that default is empty too.
		if (typeString == null || typeString.equals("")) {
			typeString = BKHOMETYPE;
		}
		if (typeString.equals("")) {
			return BKHomePageType.Advertisement;
		}else {
			if (typeString.indexOf(",") > -1) {
				String []aStrings  = typeString.split(",");
				if (aStrings.length > 0) {
					typeString = aStrings[0];
					String lastString = aStrings[aStrings.length - 1];
				}
			}
		}
		// Compares the first segment against each string constant in turn. Anything unmatched
		// yields About, including the empty first segment of input such as ",ads". Example:
		// "article,3" becomes "article" and maps to News.
		return typeString.equals(product)		? BKHomePageType.Product
			: typeString.equals(news)			? BKHomePageType.News
			: typeString.equals(exhibition)		? BKHomePageType.Exhibition
			: typeString.equals(brand)			? BKHomePageType.Brand
			: typeString.equals(shop)			? BKHomePageType.Shop
			: typeString.equals(custom)			? BKHomePageType.Custom
			: typeString.equals(link)			? BKHomePageType.Link
			: typeString.equals(search)			? BKHomePageType.Search
			: typeString.equals(favorite)		? BKHomePageType.Favorite
			: typeString.equals(about)			? BKHomePageType.About
			: typeString.equals(more)			? BKHomePageType.More
			: typeString.equals(cart)			? BKHomePageType.Cart
			: typeString.equals(ads)			? BKHomePageType.Advertisement
			: typeString.equals(onepage)		? BKHomePageType.Onepage
			: typeString.equals(productlist)	? BKHomePageType.ProductList
			: typeString.equals(newmore)		? BKHomePageType.Newmore
			: typeString.equals(vip)			? BKHomePageType.Vip
			: typeString.equals(vippro)			? BKHomePageType.Vippro	
			: typeString.equals(lastmore)		? BKHomePageType.Lastmore
		 	                                    : BKHomePageType.About;
	}
	
	/**
	 * 列表样式 
	 * @param typeString
	 * @return
	 */
	public int getListStyle(String typeString)
	{
		// Null or empty input, and input without a comma, give style 1 because lastString stays
		// empty.
		if(typeString == null || typeString.equals(""))
		{
			return 1 ;
		}
		int type = 1 ;
		String lastString = "";
		if(typeString.indexOf(",") > -1)
		{
			String[] aStrings = typeString.split(",") ;
			if(aStrings.length>0)
			{
				typeString = aStrings[0] ;
				lastString = aStrings[aStrings.length-1] ;
			}
		}
		
		if (lastString.equals("")) {
			return type ;
		}
		// The last segment must be an integer or parseInt throws NumberFormatException. With a
		// trailing comma such as "custom," split returns only "custom", which then is also the
		// last segment.
		type = Integer.parseInt(lastString) ;
			// custom and link renumber their styles, and every unlisted number falls back to 1.
			// For example "custom,3" gives 1, "link,7" gives 2, and "custom,9" or "link,9" gives
			// 6.
			if (typeString.equals(custom)) {
				switch (type) {
				case 1:
					type = 4 ;
					break ;
				case 2:
					type = 5 ;
					break ;
				case 3:
					type = 1 ;
					break ;
				case 4:
					type = 2 ;
					break ;
				case 5:
					type = 3 ;
					break ;
				case 9:
					type = 6;
					break;
				default:
					type = 1 ;
					break ;
				}
		} else if (typeString.equals(link)) {
			switch (type) {
				case 1:
					type = 4 ;
					break ;
				case 2:
					type = 5 ;
					break ;
				case 6:
					type = 1 ;
					break ;
				case 7:
					type = 2 ;
					break ;
				case 8:
					type = 3 ;
					break ;
				case 9:
					type = 6;
					break;
				default:
					type = 1 ;
					break ;
			}
		} else {
			// Other types keep 1 to 6 as they are, so "product,4" gives 4, while 0 or 9 falls back
			// to 1.
			switch (type) {
			case 1:
				type = 1 ;
				break ;
			case 2:
				type = 2 ;
				break ;
			case 3:
				type = 3 ;
				break ;
			case 4:
				type = 4 ;
				break ;
			case 5:
				type = 5 ;
				break ;
			case 6:
				type = 6 ;
				break ;
			default:
				type = 1 ;
				break ;
			}
		}
		return type ;
	}
	
	public static final int ListA				= 1 ;
	public static final int ListB				= 2 ;
	public static final int ListC				= 3 ;
	public static final int ListD				= 4 ;
	public static final int ListE				= 5 ;
	public static final int ListF				= 6 ;

}
