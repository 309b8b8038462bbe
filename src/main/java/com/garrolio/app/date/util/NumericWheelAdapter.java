/*
 * Supplies a wheel with consecutive integers from minValue to maxValue inclusive, each followed by
 * the label text.
 */
package com.garrolio.app.date.util;

/**
 * 数字滚轮的数据源：从最小值到最大值的连续整数，后面加上单位（如“年”）
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String label;

	/**
	 * @param minValue
	 *            最小值
	 * @param maxValue
	 *            最大值
	 * @param label
	 *            数字后面的单位
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String label) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		// For example, 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return (minValue + index) + label;
	}

	@Override
	public int getMaximumLength() {
		// The wider bound in characters plus the label, for example 1970 to 2100 with a
		// one-character label gives 5; WheelView.onMeasure uses this for its width.
		return Math.max(String.valueOf(minValue).length(),
				String.valueOf(maxValue).length())
				+ label.length();
	}
}
