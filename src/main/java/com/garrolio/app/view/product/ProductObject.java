/*
 * Product record shared by the list, detail, cart and order screens, so one object carries
 * catalogue data, the user's collection flag and cart fields together. All values are strings.
 * getPics is the only derived accessor; it turns the pipe-joined pic field into an array of image
 * names.
 */
package com.garrolio.app.view.product;

/*
 * 产品数据对象
 * 产品列表、详情、购物车和订单共用的实体类
 */
public class ProductObject {
	private String ID;
	private String topic;//标题
	private String price;//价格
	private String cid;//所属分类
	private String source;//来源
	private String addTime;//发布时间
	private String video;//视频
	private String pic;//大图(轮播)，多张以|分隔
	private String img;//缩略图
	private String commend;//推荐
	private String uname;//发布人
	private String hits;//点击数
	private String status;//状态
	private String subtitle;//副标题
	private String content;//详细内容
	/**
	 * Collection flag kept as text, so callers compare the string rather than a boolean.
	 */
	private String isCollection;//是否收藏
	/**
	 * Quantity as text; parse it before multiplying it by price.
	 */
	private String proNum;//购买数量
	private String gl_product_id;//关联产品
	/**
	 * cartId names the cart entry, while ID names the product, so the same product can appear with
	 * different cartId values.
	 */
	private String cartId;//购物车编号
	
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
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
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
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
	public String getIsCollection() {
		return isCollection;
	}
	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}
	public String getProNum() {
		return proNum;
	}
	public void setProNum(String proNum) {
		this.proNum = proNum;
	}
	public String getGl_product_id() {
		return gl_product_id;
	}
	public void setGl_product_id(String gl_product_id) {
		this.gl_product_id = gl_product_id;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	/*
	 * 大图列表，多张图片以|分隔，没有图片时返回空数组
	 */
	public String[] getPics() {
		// A null or empty pic gives a zero-length array rather than null, so callers can iterate
		// at once.
		if (pic == null || pic.length() == 0) {
			return new String[0];
		}
		// The pipe is escaped because split treats its argument as a regular expression. Example:
		// 1.jpg|2.jpg|3.jpg gives three names; a trailing | adds nothing, since split drops
		// trailing empty strings.
		return pic.split("\\|");
	}
}
