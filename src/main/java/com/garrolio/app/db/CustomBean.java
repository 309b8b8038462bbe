package com.garrolio.app.db;

/**
 *
 * <p>功能概要：自定义数据库表类，程序运行时配置</p>
 * 
 */
public class CustomBean {
	/***数据表名*/
	public static String tableName = "";
	
	/***数据表字段名数组*/
	public static String[] columnNames = new String[]{};
}
