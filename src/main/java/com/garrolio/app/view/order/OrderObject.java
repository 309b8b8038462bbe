/*
 * Holds one order for the order list and detail screens. Money amounts, times and status are all
 * strings, so the class does no arithmetic and no status checks.
 */
package com.garrolio.app.view.order;

/*
 * 订单数据对象
 * 订单列表和详情的实体类
 */
public class OrderObject {
	private String ID;
	/**
	 * orderNo is kept apart from ID; both are stored exactly as given.
	 */
	private String orderNo;//订单号
	/**
	 * pay_money and total_price are separate fields, and nothing here keeps them equal. A screen
	 * must read the one it means.
	 */
	private String pay_money;//支付金额
	private String pay_time;//支付时间
	private String addTime;//下单时间
	private String status;//订单状态
	private String uname;//收货人
	private String phone;//电话
	private String shipping;//收货地址
	private String subject;//商品名称
	private String total_price;//订单总价
	
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getPay_money() {
		return pay_money;
	}
	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}
	public String getPay_time() {
		return pay_time;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getShipping() {
		return shipping;
	}
	public void setShipping(String shipping) {
		this.shipping = shipping;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getTotal_price() {
		return total_price;
	}
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
}
