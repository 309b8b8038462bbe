/*
 * Debounces clicks with one timestamp shared by both methods, using 2000 ms and 500 ms windows; a
 * fast click resets it to 0, so the next call passes.
 */
package com.garrolio.app.util;

public class FastClickTime {
	
	private static long lastClickTime;
	
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();
	    if ( time - lastClickTime < 2000) {
	    	lastClickTime = 0;
	        return true;
	    }else{
	    	lastClickTime = time; 
	        return false;
	    }
	    
	}
	
	public static boolean isFastClick() {
	    long time = System.currentTimeMillis();
	    if ( time - lastClickTime < 500) {
	    	lastClickTime = 0;
	        return true;
	    }else{
	    	lastClickTime = time; 
	        return false;
	    }
	    
	}
}
