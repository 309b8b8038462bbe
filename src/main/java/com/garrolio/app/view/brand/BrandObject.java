/*
 * Plain data holder for a brand in lists and detail pages: its ID, topic, category cid, pictures
 * and a large image, contact fields, coordinates, hit count and linked company id. Every field,
 * including flags and counts such as isVip and hits, is a String, so numeric or yes/no use needs
 * parsing by the caller.
 */
package com.garrolio.app.view.brand;

/*
 * 品牌数据对象
 * 品牌列表和详情的实体类
 */
public class BrandObject {
	private String ID;//编号
	private String topic;//标题
	private String address;//地址
	private String cid;//栏目ID
	/**
	 * Several picture paths share one string; split with the escaped pattern \| because a bare |
	 * is a regex alternation in String.split.
	 */
	private String pic;//图片，多张以|分隔
	/**
	 * Kept apart from pic; nothing here links this large image to any of the listed pictures.
	 */
	private String img;//大图
	private String status;//状态
	private String commend;//推荐原因
	private String uname;//发布人
	private String addTime;//发布时间
	private String source;//来源
	private String content;//详细内容
	private String isVip;//是否VIP
	private String mobile;//手机
	private String phone;//电话
	private String linkMan;//联系人
	private String webUrl;//网址
	private String content1;//介绍
	/**
	 * As text, two counts compare by characters, so "9" sorts above "10"; parse before ordering.
	 */
	private String hits;//点击数
	private String gl_company_id;//关联公司
	/**
	 * Double.parseDouble throws NumberFormatException on an empty or malformed value, so check
	 * this text before using it as a coordinate.
	 */
	private String txtlatitude;//纬度
	private String txtLongitude;//经度
	private String qq;//QQ号
	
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCommend() {
		return commend;
	}
	public void setCommend(String commend) {
		this.commend = commend;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIsVip() {
		return isVip;
	}
	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLinkMan() {
		return linkMan;
	}
	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	public String getContent1() {
		return content1;
	}
	public void setContent1(String content1) {
		this.content1 = content1;
	}
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
	public String getGl_company_id() {
		return gl_company_id;
	}
	public void setGl_company_id(String gl_company_id) {
		this.gl_company_id = gl_company_id;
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
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
}
