/*
 * Plain data holder for one period record: an id and start and end dates, all kept as unparsed
 * Strings.
 */
package com.garrolio.app.pt.util;

/*
 * 经期记录数据对象
 * record表的实体类
 */
public class RecordObj {
	private String id;//编号
	private String starttime;//开始日期
	private String endtime;//结束日期
	
	public RecordObj() {
	}

	/**
	 * No check ties the two dates together, so endtime may be null or earlier than starttime.
	 */
	public RecordObj(String id, String starttime, String endtime) {
		this.id = id;
		this.starttime = starttime;
		this.endtime = endtime;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
