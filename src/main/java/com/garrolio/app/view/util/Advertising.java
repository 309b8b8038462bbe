/*
 * Plain data holder for one carousel item: its id, the address of its image and a display name.
 */
package com.garrolio.app.view.util;

/*
 * 广告（轮播图）数据对象
 */
public class Advertising {
	private String id;
	private String imgUrl;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
