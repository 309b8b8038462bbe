/*
 * Holds one shop record for the shop list and detail screens as plain strings, with getters and
 * setters only. Unlike ProductObject it has no getPics, so pic is always returned exactly as
 * stored.
 */
package com.garrolio.app.view.shop;

/*
 * 商铺数据对象
 * 商铺列表和详情的实体类
 */
public class ShopObject {
	private String ID;
	private String topic;//标题
	private String subtitle;//副标题
	private String cid;//所属分类
	private String pic;//大图
	/**
	 * img is the thumbnail and pic the large image; they are separate fields and both must be set.
	 */
	private String img;//缩略图
	private String status;//状态
	private String commend;//推荐
	private String uname;//发布人
	private String addTime;//发布时间
	private String source;//来源
	private String content;//详细内容
	private String hits;//点击数
	/**
	 * Id of the linked company, kept as text.
	 */
	private String gl_company_id;//关联公司
	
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
}
