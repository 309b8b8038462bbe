/*
 * Declares an empty setBg method; calling it changes nothing.
 */
package com.garrolio.app.theme;

public class ThemeUtil {
	public  void setBg() {
	}
}
