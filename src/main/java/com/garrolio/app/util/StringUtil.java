/*
 * Returns true for "", "null" or null; for null the first equals call throws, and the catch
 * returns true.
 */
package com.garrolio.app.util;

public class StringUtil {
	
	public static boolean isNull(String str) {
		
		boolean blnResult = false;
		
		try {
			
			if (str.equals("") ||
				str.equals(null) ||
				str == null   ||
				str == "" || 
				str == "null" || 
				str.equals("null")) {
				
				blnResult = true;				
			}			
		} catch (Exception e) {
			blnResult = true;
		
		}
		return blnResult;
	}
}
