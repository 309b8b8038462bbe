/*
 * Plain data holder for one day's record: date, mood, symptom and note, plus a separate alltime
 * field. Every field is an unparsed String with a getter and setter.
 */
package com.garrolio.app.pt.util;

/*
 * 日历记录数据对象
 * calender表和alltime表的实体类
 */
public class CalenderObj {
	private String time;//日期
	private String mood;//心情
	private String symptom;//症状
	private String note;//备注
	private String alltime;//有记录的日期
	
	public CalenderObj() {
	}

	/**
	 * The four-argument constructor leaves alltime null; it is set only through setAlltime.
	 */
	public CalenderObj(String time, String mood, String symptom, String note) {
		this.time = time;
		this.mood = mood;
		this.symptom = symptom;
		this.note = note;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMood() {
		return mood;
	}
	public void setMood(String mood) {
		this.mood = mood;
	}
	public String getSymptom() {
		return symptom;
	}
	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getAlltime() {
		return alltime;
	}
	public void setAlltime(String alltime) {
		this.alltime = alltime;
	}
}
