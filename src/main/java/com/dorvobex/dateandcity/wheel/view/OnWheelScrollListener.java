package com.dorvobex.dateandcity.wheel.view;

/**
 * Told when a drag on a wheel starts and when it ends.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
