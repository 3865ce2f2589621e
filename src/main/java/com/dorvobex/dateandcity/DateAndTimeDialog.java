/*
 * Shows a three-wheel picker for a day (today plus the next 30), an hour and a 5-minute step, and
 * keeps a title line showing the current choice. initSelection fills the label lists once and
 * preselects the next 5-minute step after the current time. Each wheel's change listener stores
 * that wheel's index, re-highlights the item and rebuilds the title. Selections are kept as
 * indices into the label lists, and updateTitle turns them into a date value plus HH:mm, which
 * confirm hands to the listener.
 */
package com.dorvobex.dateandcity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvobex.dateandcity.wheel.adapters.AbstractWheelTextAdapter;
import com.dorvobex.dateandcity.wheel.view.OnWheelChangedListener;
import com.dorvobex.dateandcity.wheel.view.OnWheelScrollListener;
import com.dorvobex.dateandcity.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期时间选择器
 */
public class DateAndTimeDialog extends Dialog {

	private Context context;

	/**
	 * Lets initSelection run only once, so the label lists, which are only ever appended to, are
	 * not filled twice if onCreate runs again.
	 */
	private boolean initialized = false;

	private TextView titleView;
	private View confirmView;
	private View cancelView;

	private WheelView dateWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	private ItemListAdapter dateAdapter;
	private ItemListAdapter hourAdapter;
	private ItemListAdapter minuteAdapter;

	// 数据集合
	private ArrayList<String> dateLabels;
	/**
	 * dateLabels holds what the wheel shows and dateValues holds the plain date for the same
	 * index. Both have 31 entries and are read with the same selectedDate.
	 */
	private ArrayList<String> dateValues;
	private ArrayList<String> hourLabels;
	private ArrayList<String> minuteLabels;
	/**
	 * Indices, not clock values: selectedMinute 8 stands for 40 minutes.
	 */
	private int selectedDate;
	private int selectedHour;
	private int selectedMinute;

	private OnDateTimeSelectedListener listener;

	public DateAndTimeDialog(Context context) {
		super(context, R.style.Default_dialog);
		this.context = context;

		dateLabels = new ArrayList<String>();
		dateValues = new ArrayList<String>();
		hourLabels = new ArrayList<String>();
		minuteLabels = new ArrayList<String>();

		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_and_time);

		titleView = (TextView) findViewById(R.id.dialog_date_and_time_title);
		confirmView = findViewById(R.id.dialog_date_and_time_confirm);
		cancelView = findViewById(R.id.dialog_date_and_time_cancel);
		dateWheel = (WheelView) findViewById(R.id.dialog_date_and_time_date);
		hourWheel = (WheelView) findViewById(R.id.dialog_date_and_time_hour);
		minuteWheel = (WheelView) findViewById(R.id.dialog_date_and_time_minute);

		confirmView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);

		// 初始化日期和时间
		if (!initialized) {
			// This must come after titleView is found, because initSelection ends by calling
			// updateTitle.
			initSelection();
			initialized = true;
		}

		// 初始化日期,默认选中今天
		dateAdapter = new ItemListAdapter(context, dateLabels, selectedDate,
				20, 14);
		dateWheel.setVisibleItems(7);
		dateWheel.setViewAdapter(dateAdapter);
		dateWheel.setCurrentItem(selectedDate);
		dateWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Using the wheel's current item keeps selectedDate within dateValues for
				// updateTitle's lookup.
				selectedDate = wheel.getCurrentItem();
				String selectText = (String) dateAdapter
						.getItemText(selectedDate);
				highlightItem(selectText, dateAdapter);
				updateTitle();
			}
		});
		dateWheel.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				String selectText = (String) dateAdapter
						.getItemText(wheel.getCurrentItem());
				highlightItem(selectText, dateAdapter);
			}
		});

		// 初始化时,默认选中当前时间的小时数
		hourAdapter = new ItemListAdapter(context, hourLabels, selectedHour,
				20, 14);
		hourWheel.setVisibleItems(7);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCurrentItem(selectedHour);
		hourWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedHour = wheel.getCurrentItem();
				String selectText = (String) hourAdapter
						.getItemText(selectedHour);
				highlightItem(selectText, hourAdapter);
				updateTitle();
			}
		});
		hourWheel.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				String selectText = (String) hourAdapter
						.getItemText(wheel.getCurrentItem());
				highlightItem(selectText, hourAdapter);
			}
		});

		// 初始化分钟数,默认选中当前分钟数计算出来的值
		minuteAdapter = new ItemListAdapter(context, minuteLabels,
				selectedMinute, 20, 14);
		minuteWheel.setVisibleItems(7);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCurrentItem(selectedMinute);
		minuteWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedMinute = wheel.getCurrentItem();
				String selectText = (String) minuteAdapter
						.getItemText(selectedMinute);
				highlightItem(selectText, minuteAdapter);
				updateTitle();
			}
		});
		minuteWheel.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				String selectText = (String) minuteAdapter
						.getItemText(wheel.getCurrentItem());
				highlightItem(selectText, minuteAdapter);
			}
		});

	}

	/**
	 * The three fill calls must precede the rollover checks below, which compare against the list
	 * sizes.
	 */
	private void initSelection() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		// fill data
		fillHours();
		fillMinutes();
		fillDates();

		// set selected value
		selectedDate = 0;
		selectedHour = hour;
		// Picks the next 5-minute step after now. For example, 14:37 gives 37/5+1 = 8, which shows
		// "40". From :55 to :59 the index 12 is past the 12 entries, so it rolls over to minute 0
		// of the next hour. At 23 the hour then wraps to 0 of the next day.
		selectedMinute = minute / 5 + 1;
		if (selectedMinute >= minuteLabels.size()) {
			selectedHour++;
			selectedMinute = 0;
		}
		if (selectedHour >= hourLabels.size()) {
			selectedHour = 0;
			selectedDate++;
		}

		updateTitle();
	}

	private void fillDates() {
		Calendar cal = Calendar.getInstance();
		// set today
		String today = context.getString(R.string.today);
		// Today's label is the today string, while each later day shows its formatted date
		// followed by its week name.
		String todayDate = DateUtil.formatDate(cal.getTime());
		dateLabels.add(today);
		dateValues.add(todayDate);

		// set 30 days from today
		for (int i = 1; i <= 30; i++) {
			// cal moves one day per pass, covering today plus 1 through 30.
			cal.add(Calendar.DATE, 1);
			String dateStr = DateUtil.formatDate(cal.getTime());
			dateValues.add(dateStr);

			int day = cal.get(Calendar.DAY_OF_WEEK);
			String dayStr = DateUtil.getWeekName(context, day);
			dateLabels.add(dateStr + dayStr);
		}

	}

	private void fillHours() {
		for (int i = 0; i < 24; i++) {
			// Index equals hour, 0 to 23, so updateTitle uses selectedHour directly as the hour.
			String text = String.valueOf(i) + context.getString(R.string.hour);
			hourLabels.add(text);
		}
	}

	private void fillMinutes() {
		// Twelve labels, 0 to 55 in steps of 5; index i stands for minute i*5.
		for (int i = 0; i < 60; i += 5) {
			String text = String.valueOf(i)
					+ context.getString(R.string.minute);
			minuteLabels.add(text);
		}
	}

	/**
	 * Matches by text, not position: the item view whose text equals currentItemText gets size 20
	 * and the others get 14.
	 */
	private void highlightItem(String currentItemText, ItemListAdapter adapter) {
		ArrayList<View> arrayList = adapter.getItemViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView tv = (TextView) arrayList.get(i);
			String currentText = tv.getText().toString();
			if (currentItemText.equals(currentText)) {
				tv.setTextSize(20);
			} else {
				tv.setTextSize(14);
			}
		}
	}

	/**
	 * For example, selectedHour 9 and selectedMinute 1 give "09:05". The test selectedMinute < 2
	 * covers minutes 0 and 5, the only one-digit values, so 0 becomes "00".
	 */
	private void updateTitle() {
		String date = dateValues.get(selectedDate);
		String hour = String.valueOf(selectedHour);
		if (selectedHour < 10) {
			hour = "0" + hour;
		}
		String minute = String.valueOf(selectedMinute * 5);
		if (selectedMinute < 2) {
			minute = "0" + minute;
		}

		String text = date + " " + hour + ":" + minute;
		titleView.setText(text);
	}

	public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener l) {
		this.listener = l;
	}

	private class ItemListAdapter extends AbstractWheelTextAdapter {
		private ArrayList<String> items;

		protected ItemListAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize,
					minsize);
			items = list;
			setItemTextResource(R.id.tempValue);
		}

		protected CharSequence getItemText(int index) {
			return items.get(index);
		}

		public int getItemsCount() {
			return items.size();
		}
	}

	/**
	 * Any click other than confirm is reported as cancel, and the dialog is dismissed either way.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				if (v == confirmView) {
					// Confirm passes the title text, the date value followed by " HH:mm", so it
					// reflects the last updateTitle call.
					listener.onConfirm(titleView.getText().toString());
				} else {
					listener.onCancel();
				}
			}
			dismiss();
		}
	};

	public interface OnDateTimeSelectedListener {

		public void onConfirm(String selectedDateTime);

		public void onCancel();
	}

}
