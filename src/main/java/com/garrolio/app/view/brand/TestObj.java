/*
 * Holds one brand's franchise record as plain strings. commend and list carry raw JSON text, one
 * object and one array, which callers must parse themselves because the getters return the text
 * unchanged.
 */
package com.garrolio.app.view.brand;

/*
 * 品牌加盟数据对象
 * 品牌详情中加盟信息的实体类
 */
public class TestObj {
	private String id;//编号
	private String topic;//标题
	private String content;//内容
	private String commend;//加盟信息(json)
	private String list;//加盟列表(json数组)
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCommend() {
		return commend;
	}
	public void setCommend(String commend) {
		this.commend = commend;
	}
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}
}
