package com.dorvobex.dateandcity.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Makes the item views of a WheelView from a layout whose text view shows getItemText. The item
 * at currentIndex is drawn at maxTextSize and the others at minTextSize; every text view made is
 * kept, so a dialog can resize them through getItemViews.
 */
public abstract class AbstractWheelTextAdapter {

	private LayoutInflater inflater;
	private int itemResource;
	private int itemTextResource;
	private int currentIndex;
	private int maxTextSize;
	private int minTextSize;
	private ArrayList<View> itemViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentIndex, int maxTextSize, int minTextSize) {
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public ArrayList<View> getItemViews() {
		return itemViews;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemResource, parent, false);
			itemViews.add(convertView.findViewById(itemTextResource));
		}
		TextView textView = (TextView) convertView.findViewById(itemTextResource);
		textView.setText(getItemText(index));
		textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
		return convertView;
	}

	protected abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();
}
