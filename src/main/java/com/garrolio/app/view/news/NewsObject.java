/*
 * Holds one news article for the list and detail screens. Every column, including sort order, hit
 * count and publish time, is a String. There is no logic beyond getters and setters, so values
 * reach the screens exactly as set, null included.
 */
package com.garrolio.app.view.news;

/*
 * 资讯数据对象
 * 资讯列表和详情的实体类
 */
public class NewsObject {
	private String ID;
	private String topic;//标题
	private String subtitle;//副标题
	private String cid;//所属分类
	private String img;//图片
	/**
	 * Sort order as text; compared as strings, 10 comes before 9, so parse it before ordering.
	 */
	private String sort;//排序
	private String status;//状态
	private String commend;//推荐
	private String uname;//发布人
	private String addTime;//发布时间
	private String source;//来源
	private String content;//详细内容
	/**
	 * Hit count as text; it must be parsed to a number before any counting.
	 */
	private String hits;//点击数
	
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
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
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
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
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
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
}
