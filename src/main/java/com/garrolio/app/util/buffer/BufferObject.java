/*
 * Plain data holder for one cached reply: the request URL, the returned content, a system_id, and
 * the time it was added, kept as a millisecond count in text form.
 */
package com.garrolio.app.util.buffer;

/*
 * 缓存数据对象
 * 接口返回内容缓存的实体类
 */
public class BufferObject {
	private String addtime;//缓存时间(毫秒)
	private String url;//请求地址
	private String content;//返回内容
	private String system_id;
	
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSystem_id() {
		return system_id;
	}
	public void setSystem_id(String system_id) {
		this.system_id = system_id;
	}
}
