/*
 * Flattens different record types into one display model shared by the list, grid and gallery
 * styles. It holds an id, title, subtitle, image name, price and the record's index in its source
 * list, with setObject filling most of them in one call.
 */
package com.garrolio.app.view.liststyle;

/*
 * 通用列表数据对象
 * 列表、宫格和画廊样式共用的显示模型
 */
public class ListCommonObject {
	private String id;//编号
	private String title;//标题
	private String subTitle;//副标题
	private String imgUrl;//图片名
	private String price;//价格
	private int position;//在原数据列表中的位置
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	/*
	 * 设置通用列表对象
	 */
	public void setObject(String id, String title, String subTitle, String imgUrl, int position) {
		// setObject sets every field except price, which keeps its earlier value, null on a new
		// object. Where a price is shown it must be set separately.
		this.id = id;
		this.title = title;
		this.subTitle = subTitle;
		this.imgUrl = imgUrl;
		this.position = position;
	}
}
