/*
 * Category menu node that can't be changed once built: the constructor sets it, and cid links it
 * to the id of its parent category, forming a multi-level tree.
 */
package com.garrolio.app.view.product;

/*
 * 产品分类菜单数据对象
 * 产品多级分类弹出菜单的实体类
 */
public class LGProdeuctMenuModel {
	private int iID;//分类ID
	private String name;//分类名称
	private int cid;//上级分类ID
	
	public LGProdeuctMenuModel(int iID, String name, int cid) {
		this.iID = iID;
		this.name = name;
		this.cid = cid;
	}

	public int getiID() {
		return iID;
	}
	public String getName() {
		return name;
	}
	public int getCid() {
		return cid;
	}
}
