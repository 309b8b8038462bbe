/*
 * Declares a single callback method that takes nothing and returns nothing.
 */
package com.garrolio.app.view.custom;

public interface TestCallBack {
	public void execute();
}
