/*
 * Describes one new-product group: a name and header image, plus list, where each product is a map
 * from string keys to string values rather than a typed object.
 */
package com.garrolio.app.view.newproduct;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 新品数据对象
 * 新品栏目分组的实体类，list中为该组的产品
 */
public class NewProductObject {
	private String ID;
	private String name;//分组名称
	private String topBarImg;//分组图片
	private String topic;//标题
	private String price;//价格
	/**
	 * The setter stores the given list itself and the getter returns that same list, so any change
	 * made through either is seen by every holder of it.
	 */
	private ArrayList<HashMap<String, String>> list;//分组下的产品
	
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTopBarImg() {
		return topBarImg;
	}
	public void setTopBarImg(String topBarImg) {
		this.topBarImg = topBarImg;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public ArrayList<HashMap<String, String>> getList() {
		return list;
	}
	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}
}
