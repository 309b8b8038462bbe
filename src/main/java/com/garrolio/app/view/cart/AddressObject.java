/*
 * Plain mutable holder for one delivery address, shared by the address list and the edit screen.
 * Every field is a String with no checks, so null or empty values pass through unchanged and
 * callers must handle them.
 */
package com.garrolio.app.view.cart;

/*
 * 收货地址数据对象
 * 收货地址列表和编辑的实体类
 */
public class AddressObject {
	private String ID;
	private String name;//收货人
	private String phone;//电话
	/**
	 * content holds the whole address as one string, apart from province, city, area and
	 * addressLast. Nothing here joins the parts into it, so when editing, content and the parts
	 * must each be set.
	 */
	private String content;//完整地址
	private String province;//省
	private String city;//市
	private String area;//区县
	private String addressLast;//详细地址
	private String zipCode;//邮编
	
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddressLast() {
		return addressLast;
	}
	public void setAddressLast(String addressLast) {
		this.addressLast = addressLast;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
