/*
 * Plain data holder for one chat message: speaker name, time text, message text and a direction
 * flag that the chat list adapter reads to pick the left or right row layout.
 */
package com.garrolio.app.service;

/*
 * 聊天消息数据对象
 * 聊天列表每一条消息的实体类
 */
public class ChatMsgEntity {
	private String name;//发言人
	private String date;//时间
	private String text;//内容
	private boolean msgType;//true为对方(客服)的消息
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean getMsgType() {
		return msgType;
	}
	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
