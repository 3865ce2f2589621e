/*
 * The adapter builds and reuses the child views, and layoutItems picks a window of at most
 * visibleItems indexes around currentItem, rebinding existing children in place. setCurrentItem
 * clamps the index, lays out again, then tells the changing listeners. onTouchEvent turns a
 * vertical drag into whole-item steps and tells the scrolling listeners when it starts and ends.
 * setViewAdapter must come before setCurrentItem, which reads the adapter without a null check.
 */
package com.dorvobex.dateandcity.wheel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvobex.dateandcity.R;
import com.dorvobex.dateandcity.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * A column of up to visibleItems item views from the adapter, around the current item, which sits
 * on the wheel_val background. Dragging up or down by one item's height moves the current item by
 * one.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private float lastY;
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		layoutItems();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		layoutItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps to 0..count-1: 12 with 10 items becomes 9. An unchanged index fires no listener.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			layoutItems();
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void layoutItems() {
		if (adapter == null) {
			return;
		}
		int count = Math.min(visibleItems, adapter.getItemsCount());
		// Centres the window on the current item but keeps it inside the list. With 5 visible and
		// 10 items, current 1 gives first 0, current 5 gives 3, and current 9 gives 5.
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, adapter.getItemsCount() - count));
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = 0; i < count; i++) {
			View old = getChildAt(i);
			View item = adapter.getItem(first + i, old, this);
			item.setBackgroundResource(first + i == currentItem ? R.drawable.wheel_val : 0);
			if (old == null) {
				addView(item);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return true;
		}
		int itemHeight = getChildAt(0).getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag upward gives positive steps, toward later items. With itemHeight 40, lastY
			// 100 and y 15, 85/40 is 2 steps and lastY becomes 20. The leftover 5 pixels count
			// toward the next step.
			int steps = itemHeight > 0 ? (int) ((lastY - event.getY()) / itemHeight) : 0;
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
