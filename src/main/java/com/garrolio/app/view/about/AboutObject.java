/*
 * Plain data holder for the about page: intro text, website, phone, title, address, latitude,
 * longitude and pictures. Every field is a String, so the coordinates need parsing before use as
 * numbers.
 */
package com.garrolio.app.view.about;

/*
 * 关于我们数据对象
 * 关于我们页面信息的实体类
 */
public class AboutObject {
	private String content;//介绍
	private String website;//网址
	private String phone;//电话
	private String title;//标题
	private String txtarea;//地址
	private String txtlatitude;//纬度
	private String txtLongitude;//经度
	/**
	 * String.split treats | as a regex alternation, so splitting this field needs the escaped
	 * pattern \|.
	 */
	private String pic;//图片，多张以|分隔
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTxtarea() {
		return txtarea;
	}
	public void setTxtarea(String txtarea) {
		this.txtarea = txtarea;
	}
	public String getTxtlatitude() {
		return txtlatitude;
	}
	public void setTxtlatitude(String txtlatitude) {
		this.txtlatitude = txtlatitude;
	}
	public String getTxtLongitude() {
		return txtLongitude;
	}
	public void setTxtLongitude(String txtLongitude) {
		this.txtLongitude = txtLongitude;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
