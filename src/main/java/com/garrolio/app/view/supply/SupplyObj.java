/*
 * Holds one supply-and-demand entry, a member's product, as strings with plain getters and
 * setters. It carries two text fields, content and content1, along with memberID, mobile and an
 * is_ad flag. No field is checked or derived, so null and empty values reach callers unchanged.
 */
package com.garrolio.app.view.supply;

/*
 * 供求(会员产品)数据对象
 * 对应vip、vippro表的实体类
 */
public class SupplyObj {
	private String ID;
	private String topic;//标题
	private String vid;
	private String cid;//所属分类
	private String img;//图片
	/**
	 * Price as text, shown exactly as set; convert it before any sums.
	 */
	private String price;//价格
	private String commend;//推荐
	private String uname;//发布人
	private String addTime;//发布时间
	private String source;//来源
	private String content;//详细内容
	private String mobile;//手机
	/**
	 * memberID and uname are stored separately, and nothing keeps the two in step.
	 */
	private String memberID;//会员ID
	private String status;//状态
	/**
	 * content1 is a second text field next to content; the two are set and read independently.
	 */
	private String content1;//介绍
	private String hits;//点击数
	private String sort;//排序
	/**
	 * Ad flag as text; callers compare the string value.
	 */
	private String is_ad;//是否广告
	/**
	 * Unlike ProductObject and ExhibitionObject, no accessor here splits pic into separate images.
	 */
	private String pic;//大图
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
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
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
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMemberID() {
		return memberID;
	}
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getIs_ad() {
		return is_ad;
	}
	public void setIs_ad(String is_ad) {
		this.is_ad = is_ad;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
