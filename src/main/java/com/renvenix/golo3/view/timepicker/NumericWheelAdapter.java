package com.renvenix.golo3.view.timepicker;

/**
 * Items minValue..maxValue shown with format. With a type ("alarm", "disturb") the items are half-hour
 * minute marks: even items read 00 and odd items 30.
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;
	private final String type;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this(minValue, maxValue, format, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format, String type) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.type = type;
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) return null;
		int value = type != null ? (index % 2) * 30 : minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
