package com.garrolio.app.util.buffer;

import com.garrolio.app.netutil.CheckNet;

/**
 * Decides whether a cached entry is stale, allowing it two hours on wifi and four hours otherwise.
 */
public class BufferUtill {

	/**
	 * wifi的刷新时间
	 */
	public static final int WifiRefreshTime = 1000 * 60 * 60 * 2;
	/**
	 * gprs的刷新时间
	 */
	public static final int GPRSRefreshTime = 1000 * 60 * 60 * 4;

	/**
	 * 根据网络来决定刷新时间,如果大于刷新时间,返回TRUE,否则FALSE
	 * 
	 * @param previousTime
	 */
	public static boolean hasOutRefreshTime(long previousTime) {
		long nowTime = System.currentTimeMillis();
		// Example: on wifi, an entry stored 5,400,000 ms ago is below 7,200,000, so it stays
		// fresh.
		if (nowTime - previousTime >= (CheckNet.isWifi ? WifiRefreshTime
				: GPRSRefreshTime)) {
			return true;
		}
		return false;
	}
}
