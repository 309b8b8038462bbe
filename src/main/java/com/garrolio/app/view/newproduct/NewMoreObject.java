/*
 * Holds one product from the new-arrivals list as plain strings. Price and addTime are text, so
 * any formatting or arithmetic needs parsing by the caller, and null fields pass through
 * unchanged.
 */
package com.garrolio.app.view.newproduct;

/*
 * 更多新品数据对象
 * 新品更多列表的实体类
 */
public class NewMoreObject {
	private String ID;
	private String topic;//标题
	/**
	 * Price stays a string, so a value such as 12.50 keeps exactly the form it was set with.
	 */
	private String price;//价格
	private String img;//图片
	private String addTime;//发布时间
	private String content;//详细内容
	private String subtitle;//副标题
	
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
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
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
