/*
 * Builds cache rows and reads the row stored for a URL through BufferTable. Each call makes a new
 * BufferTable, which opens its own connection and closes it after one operation.
 */
package com.garrolio.app.util.buffer;

import com.garrolio.app.ProjectConfig;

import java.util.List;

public class BufferModel {
	
	/**
	 * 插入新的缓存数据
	 * @param bufferObject
	 */
	public boolean updateObj(BufferObject bufferObject){
		BufferTable bufferTable = new BufferTable();
		return bufferTable.insert(bufferObject);
	}
	
	/**
	 * 清理缓存表
	 */
	public void clear(){
		BufferTable bufferTable = new BufferTable();
		bufferTable.clear();
	}
	
	/**
	 * 查询单条缓存
	 * if ----null:不存在
	 * @param url
	 */
	public BufferObject getResult(String url){
		BufferTable bufferTable = new BufferTable();
		List<BufferObject> list =  bufferTable.get(url);
		if (list.size()>0) {
			return list.get(0);
		}	
		return null;
	}
	
	/**
	 * 插入一条缓存
	 * @param content
	 * @param url
	 */
	public boolean insertObj(String content,String url) {
		BufferObject obj = new BufferObject();
		obj.setContent(content);
		obj.setUrl(url);
		obj.setSystem_id(ProjectConfig.DEFAULT_MEMBER_ID);
		// Stored as a millisecond string; BufferManager parses it back with Long.parseLong to
		// judge staleness.
		obj.setAddtime("" + System.currentTimeMillis());
		return updateObj(obj);
	}
}
