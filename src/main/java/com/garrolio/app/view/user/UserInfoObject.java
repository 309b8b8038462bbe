/*
 * Holds one server reply as plain fields with getters and setters. flg tells whether the call
 * succeeded, and msg carries the reason or notice. The login and password screens hand getResult a
 * fresh instance to fill. After a successful login they read session_id from it, and registration
 * success is taken from flg alone.
 */
package com.garrolio.app.view.user;

/*
 * 服务器返回结果数据对象
 * 登录、注册、购物车、订单、地址和聊天等接口的返回信息实体类
 */
public class UserInfoObject {
	private boolean flg;//是否成功
	private String msg;//返回信息
	private String orderNo;//订单号
	private String commend;//聊天记录(json数组)
	private String name;//发言人
	private String addDate;//发言时间
	private String content;//发言内容
	private String session_id;//登录成功时返回的session_id
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public boolean isFlg() {
		return flg;
	}
	public void setFlg(boolean flg) {
		this.flg = flg;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getCommend() {
		return commend;
	}
	public void setCommend(String commend) {
		this.commend = commend;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
}
