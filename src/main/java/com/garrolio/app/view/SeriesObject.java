/*
 * Plain data holder for one category menu entry: its ID, the parent category's cid, an image, a
 * name, a sort key and a price shown in the right-hand list, all kept as Strings.
 */
package com.garrolio.app.view;

/*
 * 分类数据对象
 * 各栏目左右分类菜单的实体类
 */
public class SeriesObject {
	private String ID;
	private String cid;//上级分类ID
	private String img;//图片
	private String name;//名称
	private String sort;//排序
	private String price;//价格(右侧列表显示用)
	
	public String getID() {
		return ID;
	}
	public void setID(String ID) {
		this.ID = ID;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
