/*
 * Pads an int to two digits: 7 gives "07", while 123 stays "123".
 */
package com.app.adrian.util.calendar;

import java.text.DecimalFormat;

/**
 * Toolkit: Support for numerical processing
 */
public class NumberHelper {
	
	public static String LeftPad_Tow_Zero(int str) {
		DecimalFormat format = new DecimalFormat("00");
		return format.format(str);
	}
}
