package com.garrolio.app.date.util;

/**
 * Wheel scrolling listener
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling finished.
	 */
	void onScrollingFinished(WheelView wheel);
}
