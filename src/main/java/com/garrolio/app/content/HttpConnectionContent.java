/*
 * Builds the server URLs the app requests, all over http on ProjectConfig.DEFAULT_SERVICEHOST,
 * with a service project path and a user project path as second levels. Fixed endpoints are static
 * strings joined once, when the class is initialized. The methods assemble query strings at call
 * time from their arguments and the current ProjectConfig.DEFAULT_MEMBER_PRAME. Argument values
 * are inserted as given, without URL encoding, so callers must pass query-safe text.
 */
package com.garrolio.app.content;

import com.garrolio.app.ProjectConfig;

public class HttpConnectionContent {

	// 第一级http://IP:PORT/
	public static String BASE_URL = "http://" + ProjectConfig.DEFAULT_SERVICEHOST + "/";
	// 第二级:service 项目路径
	private static String BASE_URL_SERVICENAME = BASE_URL + ProjectConfig.DEFAULT_SERVICENAME + "/";;
	// 第二级:user 项目路径
	private static String BASE_URL_SERVICEUSERNAME = BASE_URL + ProjectConfig.dEFAULT_SERVICEUSERNAME + "/";
	
	public static String FRIEND_URL_SERVICEUSERNAME = BASE_URL_SERVICENAME+"test_lg.php";
	
	public static String Service_URL_SERVICEUSERNAME = BASE_URL_SERVICENAME+"test_post_lg.php";
	
	public static String prizeUrlString = BASE_URL + "appdemo/lottery/login.php";

		//请求反馈信息的 url
	public static String AdviceUrlString = BASE_URL_SERVICENAME +    "submit_lg/test_lg_post_feedback.php";
		//请求预约信息的 url
	public static String SubscribUrlString = BASE_URL_SERVICENAME +    "submit_lg/test_lg_post_yuyue.php";
	
	
	//请求聊天的 url
	public static String BKCHAT_URL = BASE_URL_SERVICENAME +    "submit_lg/test_lg_post_dialog.php";
	

	//请求友圈发布的 url
	public static String FRIENDCHAT_URL = BASE_URL_SERVICENAME +    "submit_lg/test_lg_post_article.php";
	
	public static String MerchantsListUrlString= BASE_URL_SERVICENAME + "test_lg.php?t=app_company";
	public static String MerchantsDetailUrlString= BASE_URL_SERVICENAME + "test_lg.php?t=app_company";
	public static String NewMoreProductUrl = BASE_URL_SERVICENAME + "test.php?c=pro_expand&type=0";
	public static String FRIENDGETUrlString= BASE_URL_SERVICENAME + "test_lg.php?t=app_company";
	/**
	 * Unlike the methods, this string takes DEFAULT_MEMBER_PRAME when the class is initialized; if
	 * that happens before ProjectConfig.getConfigStr runs, it keeps "memberID=" with an empty id.
	 */
	public static String NEWPRODUCTURL= BASE_URL_SERVICENAME + "test.php?c=pro_expand&type=0"+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
	
	/**
	 * PAGE_SIZE backs the methods that take an int page size and COMPANY_SIZE those that take it
	 * as a String; both replace a requested size of 0.
	 */
	public static int PAGE_SIZE = 15;
	public static String COMPANY_SIZE = "15";
	
	public static String menuUrlString = BASE_URL_SERVICENAME + "test.php?c=menu";
	public static String aboutUrlString = BASE_URL_SERVICENAME + "test.php?c=about";

	public static String loginUrlString = BASE_URL_SERVICEUSERNAME + "/submit/login.php";

	// 注册
	public static String registrationUrlString = BASE_URL_SERVICEUSERNAME + "/submit/reg.php";
	//注册成为超级会员
	public static String SurperUrlString = BASE_URL_SERVICEUSERNAME + "submit/vip_reg.php";

	public static String getCartUrlString = BASE_URL_SERVICEUSERNAME + "cart.php";
	public static String addCartUrlString = BASE_URL_SERVICEUSERNAME + "submit/cart.php";
	public static String removeCartUrlString = BASE_URL_SERVICEUSERNAME + "submit/del_one.php";
	
	public static String getAddressUrlString = BASE_URL_SERVICEUSERNAME + "cart.address.php";
	public static String addAddressUrlString = BASE_URL_SERVICEUSERNAME + "submit/cart.address.php";
	public static String removeAddressUrlString = BASE_URL_SERVICEUSERNAME + "submit/del_one.php";
	
	public static String citysUrlString = BASE_URL+"js/area.php";
	public static String submitOrderUrlString = BASE_URL_SERVICEUSERNAME + "submit/order.php";
	public static String getOrderUrlString = BASE_URL_SERVICEUSERNAME + "order.php";
	public static String submitProductToOrderUrlString = BASE_URL_SERVICEUSERNAME + "submit/buy_one.php";
	public static String deleteWaitPayOrderUrlString = BASE_URL_SERVICEUSERNAME + "submit/del_order.php";
	public static String checkOrderUrlString = BASE_URL_SERVICEUSERNAME + "submit/checkorder.php";
	/**
	 * Also fixes the member parameter at class initialization, as NEWPRODUCTURL does.
	 */
	public static String configInfoUrlString = BASE_URL_SERVICENAME + "test.php?c=conf&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
	/*
	 * 电商
	 */
	/**
	 * 返回一个图片加载的URlString
	 * @param imgName
	 * @return
	 */
	public static String getImageUrlString(String imgName){
		if(imgName.indexOf("http://")>-1||imgName.indexOf("https://")>-1||
				imgName.indexOf("HTTP://")>-1||imgName.indexOf("HTTPS://")>-1||
				imgName.indexOf("Http://")>-1||imgName.indexOf("Https://")>-1){
			return imgName;
		} else {
			if(imgName.indexOf("http://"+ProjectConfig.DEFAULT_SERVICEHOST+"/img/")>-1){
				return imgName;
			} else {
				return "http://"+ProjectConfig.DEFAULT_SERVICEHOST+"/img/"+imgName;
			}
		}
	};
	
	/**
	 * The base string already carries ?t=app_company, so each added parameter starts with &; ids
	 * "7" and "2" append "&memberID=<id>&mId=7&iId=2".
	 */
	public static String MerchantslistUrlString(String companyID,String Styled)
	{
		String urlString=MerchantsListUrlString+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME+
				"&mId=" + companyID+"&iId="+Styled;
		return urlString;
	}
	/**
	 * A pageSize of "0" becomes "15" from COMPANY_SIZE; position is sent as page and companyID as
	 * id.
	 */
	public static String NewMoreProductUrlString(String companyID,String position,String pageSize)
	{
		String pageSizeint=pageSize;
		if(pageSizeint.equals("0")){
			pageSizeint=COMPANY_SIZE;
		}
		String urlString=NewMoreProductUrl+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME+
				"&id=" + companyID+"&page="+position+"&pageSize="+pageSizeint;
		return urlString;
	}
	/**
	 * NEWPRODUCTURL already holds the member parameter, so only page and pageSize are added, with
	 * a pageSize of 0 becoming PAGE_SIZE, 15.
	 */
	public static String NEWPRODUCTURLUrlString(String styleID, int pageSize,String page)
	{	int pageSizeint=pageSize;
		if(pageSizeint==0){
			pageSizeint=PAGE_SIZE;
		}
		String urlString=NEWPRODUCTURL+"&page="+page+"&pageSize="+pageSizeint;
		return urlString;
	}
	
	/**
	 * Built on NEWPRODUCTURL rather than the company URL; it appends the current member parameter
	 * and then mId, iId and id from the three arguments in order.
	 */
	public static String MerchantsDetailUrlString(String companyID,String iId,String pId)
	{
		
		String urlString=NEWPRODUCTURL+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME+
				"&mId=" + companyID+"&iId="+iId+"&id="+pId;
		return urlString;
	}
	
	/**
	 * Adds the current member parameter and t=app_user_article_lg after the t=app_company already
	 * in the base string.
	 */
	public static String FriendUrlString()
	{
		String urlString=FRIENDGETUrlString+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME+"&t=app_user_article_lg";
		return urlString;
	}
	public static String seriesUrlString(String styleID) {
		
		// Requests the submenu of a style, with type always sent as 0.
		String urlString = BASE_URL_SERVICENAME + "test.php?c=submenu&id=" + styleID+"&type="+"0"+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		
		return urlString;
	}

	/**
	 * position is sent as page and a pageSize of 0 becomes PAGE_SIZE, so ("3", 1, 0) yields
	 * ...test.php?c=list&id=3&page=1&pageSize=15&memberID=<id>.
	 */
	public static String listUrlString(String styleID, int position,
			int pageSize) {
		if (pageSize == 0) {
			pageSize = PAGE_SIZE;
		}
		String urlString = BASE_URL_SERVICENAME + "test.php?c=list&id=" + styleID + "&page="
				+ position + "&pageSize=" + pageSize+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		return urlString;
		
	}
	
	/**
	 * Pages through the c=vip listing. A pageSize of "0" becomes "15", and a null pageSize throws
	 * NullPointerException from equals.
	 */
	public static String companyListURLString(int pager,String pageSize) {
		if (pageSize.equals("0")) {
			pageSize = COMPANY_SIZE;
		}
		String urlString = BASE_URL_SERVICENAME + "test.php?c=vip&"
		+ ProjectConfig.DEFAULT_MEMBER_PRAME +"&page="+pager
				+ "&pageSize=" + pageSize;
		return urlString;
	}
	
	/**
	 * Searches the same c=vip listing by skey, with no paging parameters.
	 */
	public static String SerchSurperUserURL(String serchString) {
		
		String urlString = BASE_URL_SERVICENAME + "test.php?c=vip&"
	      + ProjectConfig.DEFAULT_MEMBER_PRAME +"&skey="+serchString;
		return urlString;
	}
	/**
	 * Same paging as companyListURLString, but for the c=vip_pro listing.
	 */
	public static String SupplyListURLString(int pager,String pageSize) {
		if (pageSize.equals("0")) {
			pageSize = COMPANY_SIZE;
		}
		String urlString = BASE_URL_SERVICENAME + "test.php?c=vip_pro&"
		+ ProjectConfig.DEFAULT_MEMBER_PRAME +"&page="+pager
				+ "&pageSize=" + pageSize;
		return urlString;
	}
	public static String SerchSupplyUserURL(String serchString) {
		
		String urlString = BASE_URL_SERVICENAME + "test.php?c=vip_pro&"
	      + ProjectConfig.DEFAULT_MEMBER_PRAME +"&skey="+serchString;
		return urlString;
	}
	/**
	 * Fetches one c=vip_pro entry by id. MerchantDetailURL does the same on c=vip, and
	 * MerchantSupplyURL lists c=vip_pro entries by vid.
	 */
	public static String DetailURL(String serchString) {
		
		String urlString = BASE_URL_SERVICENAME + "test.php?c=vip_pro&"
	      + ProjectConfig.DEFAULT_MEMBER_PRAME +"&id="+serchString;
		return urlString;
	}
	public static String MerchantDetailURL(String serchString) {
		
		String urlString = BASE_URL_SERVICENAME + "test.php?c=vip&"
	      + ProjectConfig.DEFAULT_MEMBER_PRAME +"&id="+serchString;
		return urlString;
	}
	public static String MerchantSupplyURL(String serchString) {
		
		String urlString = BASE_URL_SERVICENAME + "test.php?c=vip_pro&"
	      + ProjectConfig.DEFAULT_MEMBER_PRAME +"&vid="+serchString;
		return urlString;
	}
	/**
	 * Same as the three-argument listUrlString, with the series added as cid; it also prints a
	 * trace line to standard output on each call.
	 */
	public static String listUrlString(String styleID,String seriesId, int position,
			int pageSize) {
		if (pageSize == 0) {
			pageSize = PAGE_SIZE;
		}
		System.out.println("listUrlString");
		String urlString = BASE_URL_SERVICENAME + "test.php?c=list&id=" + styleID + "&cid=" + seriesId + "&page="
				+ position + "&pageSize=" + pageSize+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		return urlString;
	}

	/**
	 * Requests a single product view, with styleID as id and pID as pid.
	 */
	public static String listDetailUrlString(String styleID,String pID) {

		String urlString = BASE_URL_SERVICENAME + "test.php?c=view&id=" + styleID+ "&pid="  +pID +"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		return urlString;
	}

	/**
	 * All four searchUrlString overloads query c=list with id and skey, optionally add cid and a
	 * price range, and end with the member parameter. minPrice and maxPrice are sent under the
	 * names startTime and endTime.
	 */
	public static String searchUrlString(String styleID,String searchKey) {
		String urlString = BASE_URL_SERVICENAME + "test.php?c=list&id=" + styleID+"&skey="+searchKey+"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		return urlString;
	}

	public static String searchUrlString(String styleID, String searchKey,
			String seriesId) {

		
		String urlString = BASE_URL_SERVICENAME + "test.php?c=list&id=" + styleID + "&skey=" + searchKey + "&cid=" + seriesId +"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		return urlString;
	}

	public static String searchUrlString(String styleID, String searchKey,
			String seriesId, String minPrice, String maxPrice) {
		
		
		
		String urlString = BASE_URL_SERVICENAME + "test.php?c=list&id=" + styleID + "&skey=" + searchKey 
				+ "&cid=" + seriesId + "&startTime=" + minPrice + "&endTime="
				+ maxPrice +"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		
		
		return urlString;
	}

	public static String searchUrlString(String styleID, String searchKey,
			String minPrice, String maxPrice) {
		String urlString = BASE_URL_SERVICENAME + "test.php?c=list&id=" + styleID + "&skey=" + searchKey +
				"&startTime=" + minPrice	+ "&endTime=" + maxPrice +"&"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		return urlString;
	}

	/*
	 * 个人中心
	 */
	public static String userInfoUrlString() {
		
		// The user path has no query yet, so the member parameter follows ? here rather than &.
		String urlString = BASE_URL_SERVICEUSERNAME + "submit/user.php?"+ProjectConfig.DEFAULT_MEMBER_PRAME;
		return urlString;
	}
	/**
	 * Username and password go into the query as username and userpass, and this URL carries no
	 * member parameter.
	 */
	public static String alixPayInfoUrlString(String username,String password){
		String urlString = BASE_URL_SERVICENAME + "test.php?c=alipay&username="+username+"&userpass="+password;
		return urlString;
	}
}
