/*
 * Holds one enterprise member row as three strings, ID, user name and email, with plain accessors
 * and no checks on format or null.
 */
package com.garrolio.app.view.company;

/*
 * 企业会员数据对象
 * 企业会员列表的实体类
 */
public class SuperUserObj {
	private String ID;
	private String uname;//用户名
	private String email;//邮箱
	
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
