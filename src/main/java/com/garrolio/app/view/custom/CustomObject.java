/*
 * Plain data holder for one custom column entry, used by the custom list and detail screens. Every
 * field is a String, including the publish time, sort order and status, so any parsing is up to
 * callers. CustomListAdapter reads topic, img, and either subtitle or link_url when it draws a
 * row.
 */
package com.garrolio.app.view.custom;

/*
 * 自定义栏目数据对象
 * 自定义列表和详情的实体类
 */
public class CustomObject {
	private String ID;
	private String topic;//标题
	private String cid;//所属分类
	/**
	 * Publish time is kept as raw text; no format is enforced here.
	 */
	private String addTime;//发布时间
	private String img;//图片
	private String commend;//推荐
	private String uname;//发布人
	private String status;//状态
	private String subtitle;//副标题
	private String content;//详细内容
	private String sort;//排序
	private String cid1;
	/**
	 * Shown in the row's subtitle slot in place of subtitle when the adapter is built for a Link
	 * column.
	 */
	private String link_url;//外部链接
	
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
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	/**
	 * Image name only; CustomListAdapter turns it into a URL with
	 * HttpConnectionContent.getImageUrlString and then adds a 120x120 size suffix.
	 */
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getCid1() {
		return cid1;
	}
	public void setCid1(String cid1) {
		this.cid1 = cid1;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
