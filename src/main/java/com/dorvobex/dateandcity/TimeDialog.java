/*
 * Shows a two-wheel hour and minute picker built over shared static lists of zero-padded strings,
 * "00" to "23" and "00" to "59", where each index equals the value shown. setTime, or the current
 * time if setTime did not run before onCreate, sets both the selected strings and the starting
 * indexes. onCreate builds one adapter per wheel and adds listeners that keep selectedHour,
 * selectedMinute and those indexes in step with the wheels. Confirm passes the two strings to the
 * OnTimeSelectedListener, cancel calls onCancel, and either click dismisses the dialog.
 */
package com.dorvobex.dateandcity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvobex.dateandcity.wheel.adapters.AbstractWheelTextAdapter;
import com.dorvobex.dateandcity.wheel.view.OnWheelChangedListener;
import com.dorvobex.dateandcity.wheel.view.OnWheelScrollListener;
import com.dorvobex.dateandcity.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeDialog extends Dialog {
	private OnTimeSelectedListener listener;
	private Context context;

	private WheelView hourWheel;
	private WheelView minuteWheel;

	private View confirmButton;
	private View cancelButton;

	/**
	 * These are wheel indexes and also the hour and minute values themselves, since HOURS.get(7)
	 * is "07".
	 */
	private int initHour;
	private int initMinute;

	private TimeWheelAdapter hourAdapter;
	private TimeWheelAdapter minuteAdapter;

	private String selectedHour;
	private String selectedMinute;

	private int maxTextSize = 24;
	private int minTextSize = 14;

	/**
	 * Set by setTime so that onCreate does not overwrite a caller's time with the current time.
	 */
	private boolean timeSet = false;

	public TimeDialog(Context context) {
		super(context, R.style.Default_dialog);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a listener a click only closes the dialog; any view other than the confirm
			// button counts as cancel.
			if (listener != null) {
				if (v == confirmButton)
					listener.onConfirm(selectedHour, selectedMinute);
				else
					listener.onCancel();
			}
			dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time);

		hourWheel = (WheelView) findViewById(R.id.dialog_time_hour);
		minuteWheel = (WheelView) findViewById(R.id.dialog_time_minute);
		confirmButton = findViewById(R.id.dialog_time_confirm);
		cancelButton = findViewById(R.id.dialog_time_cancel);

		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		if (!timeSet) {
			setTime(currentHour(), currentMinute());
		}

		// initHour is used directly as the list index, which works because HOURS holds every hour
		// in order from 0.
		hourAdapter = new TimeWheelAdapter(context, HOURS, initHour, maxTextSize, minTextSize);
		hourWheel.setVisibleItems(5);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCurrentItem(initHour);

		minuteAdapter = new TimeWheelAdapter(context, MINUTES, initMinute, maxTextSize, minTextSize);
		minuteWheel.setVisibleItems(5);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCurrentItem(initMinute);

		hourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				selectedHour = currentText;
				highlightSelected(currentText, hourAdapter);
				// Keeps initHour at the wheel's current index, in step with selectedHour.
				initHour = wheel.getCurrentItem();
			}
		});

		hourWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) hourAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, hourAdapter);
			}
		});

		minuteWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
				selectedMinute = currentText;
				highlightSelected(currentText, minuteAdapter);
				initMinute = wheel.getCurrentItem();
			}
		});

		minuteWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, minuteAdapter);
			}
		});
	}

	/**
	 * Built once when the class loads and shared by every dialog; the adapters only read them.
	 */
	private static final ArrayList<String> HOURS;
	private static final ArrayList<String> MINUTES;

	static {
		HOURS = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			// Single digits get a leading zero, so 5 becomes "05", matching the padding setTime
			// applies.
			if (i < 10) {
				HOURS.add("0" + i);
			} else {
				HOURS.add(String.valueOf(i));
			}
		}

		MINUTES = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				MINUTES.add("0" + i);
			} else {
				MINUTES.add(String.valueOf(i));
			}
		}
	}

	/**
	 * Expects hour 0..23 and minute 0..59 because they become indexes into HOURS and MINUTES. The
	 * padding makes the selected strings equal the wheel text, so (9, 5) gives "09" and "05". It
	 * must run before onCreate to set where the wheels start.
	 */
	public void setTime(int hour, int minute) {
		if (hour < 10) {
			selectedHour = "0" + hour;
		} else {
			selectedHour = String.valueOf(hour);
		}

		if (minute < 10) {
			selectedMinute = "0" + minute;
		} else {
			selectedMinute = String.valueOf(minute);
		}

		initHour = hour;
		initMinute = minute;
		timeSet = true;
	}

	private int currentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	private int currentMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	private class TimeWheelAdapter extends AbstractWheelTextAdapter {
		private ArrayList<String> items;

		protected TimeWheelAdapter(Context context, ArrayList<String> items, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
			this.items = items;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * A view whose text matches the selected value gets maxTextSize, and every other view from the
	 * adapter gets minTextSize.
	 */
	private void highlightSelected(String currentItemText, TimeWheelAdapter adapter) {
		ArrayList<View> arrayList = adapter.getItemViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView tv = (TextView) arrayList.get(i);
			String currentText = tv.getText().toString();
			if (currentItemText.equals(currentText)) {
				tv.setTextSize(maxTextSize);
			} else {
				tv.setTextSize(minTextSize);
			}
		}
	}

	public void setOnTimeSelectedListener(OnTimeSelectedListener l) {
		this.listener = l;
	}

	public interface OnTimeSelectedListener {
		void onConfirm(String hour, String minute);

		void onCancel();
	}
}
