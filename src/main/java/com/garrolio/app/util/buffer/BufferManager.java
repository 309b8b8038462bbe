/*
 * Returns the response for a URL from the network or from the copy cached through BufferModel,
 * chosen by POST_TYPE. Only checkRefresh fills obj, so it must run before getResult for the cached
 * branches to be reachable. While obj is still null, getResult switches postType to MustRefresh,
 * and it stays there until setPostType changes it.
 */
package com.garrolio.app.util.buffer;

import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.netutil.HttpResultObject;

public class BufferManager {
	public BufferObject obj;
	private POST_TYPE postType = POST_TYPE.CheckRefresh;

	/**
	 * 根据网络来决定刷新时间,如果大于刷新时间,返回TRUE,否则FALSE
	 */
	public boolean checkRefresh(String url) {
		obj = new BufferModel().getResult(url);
		if (obj != null) {
			// addtime is the insert time as a decimal millisecond string written by
			// BufferModel.insertObj, so parseLong recovers the timestamp.
			return BufferUtill.hasOutRefreshTime(Long.parseLong(obj.getAddtime()));
		}
		return false;
	}

	/**
	 * 获取刷新提示字符串
	 */
	public String getTimeStr() {
		if (obj != null) {
			obj.getAddtime();
		}
		return "你还没有刷新过";
	}

	/**
	 * 设置POST网络类型，强制刷新，检测刷新，缓存结果
	 * 
	 * @param type
	 */
	public void setPostType(POST_TYPE type) {
		this.postType = type;
	}

	public HttpResultObject<String> getResult(String url) {
		HttpResultObject<String> postResults = null;
		if (obj == null) {
			this.postType = POST_TYPE.MustRefresh;
		}

		switch (postType) {
		case MustRefresh:
			postResults = new HttpClientUtil().PostHttp(url);
			if (postResults.isConnection()) {
				new BufferModel().insertObj(postResults.getResult(""), url);
			}
			break;
		case CheckRefresh:
			if (checkRefresh(url) || obj == null) {
				postResults = new HttpClientUtil().PostHttp(url);
				if (postResults.isConnection()) {
					new BufferModel().insertObj(postResults.getResult(""), url);
				}
			} else {
				postResults = new HttpResultObject<String>();
				postResults.setConnectionResult(obj.getContent());
			}
			break;
		case DBRefresh:
			postResults = new HttpResultObject<String>();
			postResults.setConnectionResult(obj.getContent());
			break;
		default:
			break;
		}
		return postResults;
	}

	public enum POST_TYPE {
		MustRefresh, CheckRefresh, DBRefresh
	}
}
