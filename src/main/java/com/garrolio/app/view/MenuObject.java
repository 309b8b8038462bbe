/*
 * Holds one menu entry: its id, image path, title, style string, section, paging values and a
 * sub-category flag, filled either by setters or by one of two setMenuObject overloads. The style
 * decides which screen is built for the entry, and the section decides where it is listed.
 */
package com.garrolio.app.view;

import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.view.util.ADUtil;

/*
 * 菜单内容数据对象
 * 获取菜单内容信息的实体类
 */
public class MenuObject {
	private String menu_id;
	private String picUrl;
	private String title;
	private String style;
	private String section;
	private String size;
	private String pager;
	private String isCate;//是否有子分类
	
	public String getIsCate() {
		return isCate;
	}
	public void setIsCate(String isCate) {
		this.isCate = isCate;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getPager() {
		// Returns "0" whenever ADUtil.isNull reports the stored pager, so callers get a page value
		// even when none was set.
		return ADUtil.isNull(pager) ? "0":pager;
	}
	public void setPager(String pager) {
		this.pager = pager;
	}
	public String getMenu_id() {
		return menu_id;
	}
	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}
	public String getPicUrl() {
        // The stored path is passed through HttpConnectionContent.getImageUrlString on every read;
        // the field itself keeps only what was set.
        String imageUrl= HttpConnectionContent.getImageUrlString(picUrl);
		return imageUrl;
	}
	public void setPicUrl(String picUrl) {
		// Only this setter maps a value that ADUtil.isNull reports to an empty string; both
		// setMenuObject overloads store picUrl as given.
		if (ADUtil.isNull(picUrl)) {
			this.picUrl = "";
		} else {
			this.picUrl = picUrl;
		}
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}

	/*
	 * 设置菜单对象
	 */
	public void setMenuObject(String menu_id, String picUrl, String title, String style, String section) {
		this.menu_id = menu_id;
		this.picUrl = picUrl;
		this.title = title;
		this.style = style;
		this.section = section;
	}
	
	/*
	 * 设置菜单对象，含一页显示数、当前页码
	 */
	public void setMenuObject(String menu_id, String pager, String size, String picUrl, String title, String style, String section) {
		this.menu_id = menu_id;
		this.picUrl = picUrl;
		this.title = title;
		this.style = style;
		this.section = section;
		this.pager = pager;
		this.size = size;
	}
}
