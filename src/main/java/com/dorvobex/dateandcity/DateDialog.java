/*
 * Shows a three-wheel year, month and day picker: the year wheel lists five years from the
 * starting year, the month wheel stops at the current month in the current year, and the day wheel
 * stops at today in the current month. setDate, or today's date if setDate was never called, seeds
 * the selection fields that onCreate reads to build the wheels. Each wheel's change listener
 * stores its selected string. For the year and month wheels, the listener also recomputes
 * monthCount or dayCount, refills the months or days list and rebuilds the next wheel from its
 * first entry. Confirm hands the three selected strings to the OnDateSelectedListener, and both
 * buttons dismiss the dialog.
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

public class DateDialog extends Dialog {
	private OnDateSelectedListener listener;
	private Context context;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	private View confirmButton;
	private View cancelButton;

	private ArrayList<String> years;
	private ArrayList<String> months;
	private ArrayList<String> days;

	private int startYear;
	/**
	 * initMonth and initDay are 1-based, so 1 is January and the first day, matching
	 * currentMonth's +1 on Calendar.MONTH.
	 */
	private int initMonth = 1;
	private int initDay = 1;

	private DateWheelAdapter yearAdapter;
	private DateWheelAdapter monthAdapter;
	private DateWheelAdapter dayAdapter;

	/**
	 * Entry counts for the day and month wheels; setDate, getYearIndex, getMonthIndex and
	 * updateDayCount write them, and fillMonths and fillDays read them.
	 */
	private int dayCount;
	private int monthCount;

	/**
	 * Plain unpadded numbers such as "7", exactly as onConfirm reports them.
	 */
	private String selectedYear;
	private String selectedMonth;
	private String selectedDay;

	private int maxTextSize = 24;
	private int minTextSize = 14;

	/**
	 * Set by setDate so that onCreate keeps the caller's date instead of replacing it with
	 * today's.
	 */
	private boolean dateSet = false;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a listener a click only closes the dialog; any view other than the confirm
			// button counts as cancel.
			if (listener != null) {
				if (v == confirmButton)
					listener.onConfirm(selectedYear, selectedMonth, selectedDay);
				else
					listener.onCancel();
			}
			dismiss();
		}
	};

	public DateDialog(Context context) {
		super(context, R.style.Default_dialog);
		this.context = context;
		years = new ArrayList<String>();
		months = new ArrayList<String>();
		days = new ArrayList<String>();
		startYear = currentYear();
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date);

		yearWheel = (WheelView) findViewById(R.id.dialog_date_year);
		monthWheel = (WheelView) findViewById(R.id.dialog_date_month);
		dayWheel = (WheelView) findViewById(R.id.dialog_date_day);
		confirmButton = findViewById(R.id.dialog_date_confirm);
		cancelButton = findViewById(R.id.dialog_date_cancel);

		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		// The wheels are built only here from the fields setDate fills, so a setDate call after
		// onCreate changes the reported strings but not the wheels.
		if (!dateSet) {
			setDate(currentYear(), currentMonth(), currentDay());
		}

		// The years are startYear through startYear+4, so getYearIndex(startYear) below returns 0.
		fillYears();
		// getYearIndex counts from the first entry of years, and it also resets monthCount.
		yearAdapter = new DateWheelAdapter(context, years, getYearIndex(startYear), maxTextSize, minTextSize);
		yearWheel.setVisibleItems(5);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.setCurrentItem(getYearIndex(startYear));

		fillMonths(monthCount);
		// getMonthIndex also recomputes dayCount for initMonth, so it must stay before fillDays.
		monthAdapter = new DateWheelAdapter(context, months, getMonthIndex(initMonth), maxTextSize, minTextSize);
		monthWheel.setVisibleItems(5);
		monthWheel.setViewAdapter(monthAdapter);
		// For example, with monthCount 12 and initMonth 5, getMonthIndex returns 4.
		monthWheel.setCurrentItem(getMonthIndex(initMonth));

		fillDays(dayCount);
		// initDay - 1 turns the 1-based day into a wheel index; it relies on initDay not exceeding
		// dayCount.
		dayAdapter = new DateWheelAdapter(context, days, initDay - 1, maxTextSize, minTextSize);
		dayWheel.setVisibleItems(5);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(initDay - 1);

		yearWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
				selectedYear = currentText;
				highlightSelected(currentText, yearAdapter);
				// The chosen year becomes startYear, so that later getMonthIndex and
				// updateDayCount calls apply the leap-year rule and the current-month limit to it.
				startYear = Integer.parseInt(currentText);
				getYearIndex(startYear);
				fillMonths(monthCount);
				monthAdapter = new DateWheelAdapter(context, months, 0, maxTextSize, minTextSize);
				monthWheel.setVisibleItems(5);
				monthWheel.setViewAdapter(monthAdapter);
				monthWheel.setCurrentItem(0);
			}
		});

		yearWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, yearAdapter);
			}
		});

		monthWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
				selectedMonth = currentText;
				highlightSelected(currentText, monthAdapter);
				// Called for its side effect of recomputing dayCount for startYear and the chosen
				// month; the returned index is not used.
				getMonthIndex(Integer.parseInt(currentText));
				fillDays(dayCount);
				dayAdapter = new DateWheelAdapter(context, days, 0, maxTextSize, minTextSize);
				dayWheel.setVisibleItems(5);
				dayWheel.setViewAdapter(dayAdapter);
				dayWheel.setCurrentItem(0);
			}
		});

		monthWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, monthAdapter);
			}
		});

		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, dayAdapter);
				selectedDay = currentText;
			}
		});

		dayWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) dayAdapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, dayAdapter);
			}
		});
	}

	private void fillYears() {
		for (int i = 0; i < 5; i++) {
			years.add(startYear + i + "");
		}
	}

	private void fillMonths(int monthCount) {
		// Cleared and refilled in place because the adapters hold this same list object, not a
		// copy.
		months.clear();
		for (int i = 1; i <= monthCount; i++) {
			months.add(i + "");
		}
	}

	private void fillDays(int dayCount) {
		days.clear();
		for (int i = 1; i <= dayCount; i++) {
			days.add(i + "");
		}
	}

	private int currentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	private int currentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	private int currentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public void setDate(int year, int month, int day) {
		selectedYear = year + "";
		selectedMonth = month + "";
		selectedDay = day + "";
		dateSet = true;
		startYear = year;
		initMonth = month;
		initDay = day;

		if (year == currentYear()) {
			monthCount = currentMonth();
		} else {
			monthCount = 12;
		}
		updateDayCount(year, month);
	}

	// Also limits the month count to the current month when the current year is chosen.
	private int getYearIndex(int year) {
		int index = 0;

		if (year != currentYear()) {
			monthCount = 12;
		} else {
			monthCount = currentMonth();
		}

		// year must be one of the five listed years; the result is its offset from years.get(0),
		// so with a first entry Y, the year Y+2 gives 2.
		int firstYear = Integer.parseInt(years.get(0));
		for (int i = firstYear; i < firstYear + 5; i++) {
			if (i == year) {
				break;
			}

			index++;
		}

		return index;
	}

	private int getMonthIndex(int month) {
		int index = 0;

		updateDayCount(startYear, month);

		// The loop stops before monthCount, giving month - 1 capped at monthCount - 1; with
		// monthCount 3 and month 5 the result is 2.
		for (int i = 1; i < monthCount; i++) {
			if (month == i) {
				break;
			}

			index++;
		}

		return index;
	}

	private void updateDayCount(int year, int month) {
		boolean leapYear = false;
		// Gregorian rule: 2000 is a leap year (divisible by 400), while 1900 is not (divisible by
		// 100 but not 400).
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
			leapYear = true;

		for (int i = 1; i <= 12; i++) {
			// A month outside 1..12 matches no case and leaves dayCount at its previous value.
			switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				dayCount = 31;
				break;

			case 4:
			case 6:
			case 9:
			case 11:
				dayCount = 30;
				break;

			case 2:
				if (leapYear) {
					dayCount = 29;
				} else {
					dayCount = 28;
				}
				break;
			}
		}

		// In the current month only the days up to today are offered.
		if (year == currentYear() && month == currentMonth()) {
			dayCount = currentDay();
		}
	}

	private void highlightSelected(String currentItemText, DateWheelAdapter adapter) {
		// The views come from the base adapter and are cast to TextView. A view showing the
		// selected text gets maxTextSize, and every other view gets minTextSize, in the sp units
		// of TextView.setTextSize(float).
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

	public void setOnDateSelectedListener(OnDateSelectedListener l) {
		this.listener = l;
	}

	public interface OnDateSelectedListener {
		void onConfirm(String year, String month, String day);

		void onCancel();
	}

	/**
	 * Reads items by index straight from the list it was given, so refills of months or days show
	 * up through it.
	 */
	private class DateWheelAdapter extends AbstractWheelTextAdapter {
		private ArrayList<String> items;

		protected DateWheelAdapter(Context context, ArrayList<String> items, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
			this.items = items;
			// Each item's text goes into the view with id tempValue inside the item_birth_year
			// layout.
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
}
