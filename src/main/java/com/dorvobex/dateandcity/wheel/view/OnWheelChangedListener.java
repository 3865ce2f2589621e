package com.dorvobex.dateandcity.wheel.view;

/**
 * Told when the current item of a wheel changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
