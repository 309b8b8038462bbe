package com.garrolio.app.date.util;

/**
 * Interface for the adapter that is used as a data source
 * for the wheel view.
 */
public interface WheelAdapter {
	
	/** 
	 * Gets items count of the adapter
	 * @return the items count
	 */
	int getItemsCount();
	
	
	/**
	 * Gets the item at specified position
	 * @param index the item position
	 * @return the string value for view item
	 */
	String getItem(int index);
	
	/**
	 * Gets the maximum length for this adapter to avoid the frequently view size recalculations.
	 * Return -1 to have the default behavior.
	 * @return the biggest string probable to show up in the view
	 */
	int getMaximumLength();
}
