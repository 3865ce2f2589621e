/*
 * Drives four wheel-based picker dialogs inside a Robolectric activity. Each test shows a dialog,
 * turns its wheels by index through turn, clicks confirm or cancel, and compares what the listener
 * recorded in the heard list. The expected strings follow from each dialog's wheel layout. The
 * date-and-time date wheel starts at today, and the date dialog's year wheel starts at the current
 * year. TimeDialog's hours and minutes count up from zero, and the city wheel lists the chosen
 * province's cities.
 */
package com.dorvobex.dateandcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dorvobex.dateandcity.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each picker: the values turned to on its wheels come back through its listener on confirm, and
 * cancel reports cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so heard starts empty in every test.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets a wheel's position by index, without scrolling. Confirm is then expected to report
     * whatever item each wheel is on.
     */
    private static void turn(Dialog dialog, int wheelId, int index) {
        ((WheelView) dialog.findViewById(wheelId)).setCurrentItem(index);
    }

    @Test
    public void dateAndTimeDialogGivesTheChosenDayAndTime() {
        DateAndTimeDialog dialog = new DateAndTimeDialog(activity);
        dialog.setOnDateTimeSelectedListener(new DateAndTimeDialog.OnDateTimeSelectedListener() {
            public void onConfirm(String selectedDateTime) {
                heard.add(selectedDateTime);
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        // Date index 1 is the day after today and hour index 9 gives 09. Minute index 1 gives 05,
        // so this dialog's minutes step by five.
        turn(dialog, R.id.dialog_date_and_time_date, 1);
        turn(dialog, R.id.dialog_date_and_time_hour, 9);
        turn(dialog, R.id.dialog_date_and_time_minute, 1);
        dialog.findViewById(R.id.dialog_date_and_time_confirm).performClick();

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The expected text is tomorrow in DateUtil's date format, a space, then the two-digit
        // hour and minute.
        assertEquals(Arrays.asList(DateUtil.formatDate(tomorrow.getTime()) + " 09:05"), heard);
        // Confirm also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateDialogGivesTheChosenYearMonthAndDay() {
        DateDialog.OnDateSelectedListener listener = new DateDialog.OnDateSelectedListener() {
            public void onConfirm(String year, String month, String day) {
                heard.add(year + "/" + month + "/" + day);
            }

            public void onCancel() {
                heard.add("cancel");
            }
        };
        DateDialog dialog = new DateDialog(activity);
        dialog.setOnDateSelectedListener(listener);
        dialog.show();
        // next year offers all twelve months; February then has at least 28 days
        turn(dialog, R.id.dialog_date_year, 1);
        // Month index 1 is February and day index 27 is the 28th.
        turn(dialog, R.id.dialog_date_month, 1);
        turn(dialog, R.id.dialog_date_day, 27);
        dialog.findViewById(R.id.dialog_date_confirm).performClick();

        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Month and day come back without leading zeros, unlike TimeDialog's "07".
        assertEquals(Arrays.asList(nextYear + "/2/28"), heard);

        // a date given by the caller shows on the wheel as the year that confirm reports
        heard.clear();
        dialog = new DateDialog(activity);
        dialog.setOnDateSelectedListener(listener);
        // The year asked for is two years ahead. The label at the wheel's current item is read
        // rather than a fixed index, so the check does not depend on where the year range starts.
        dialog.setDate(nextYear + 1, 3, 15);
        dialog.show();
        WheelView years = (WheelView) dialog.findViewById(R.id.dialog_date_year);
        String shown = ((TextView) years.getChildAt(years.getCurrentItem())).getText().toString();
        dialog.findViewById(R.id.dialog_date_confirm).performClick();
        assertEquals(Arrays.asList(shown + "/3/15"), heard);
        // This ties the wheel's label, the reported year and the requested year together.
        assertEquals(String.valueOf(nextYear + 1), shown);
    }

    @Test
    public void timeDialogGivesTheChosenTimeAndCancelReportsCancel() {
        TimeDialog dialog = new TimeDialog(activity);
        dialog.setOnTimeSelectedListener(new TimeDialog.OnTimeSelectedListener() {
            public void onConfirm(String hour, String minute) {
                heard.add(hour + ":" + minute);
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        turn(dialog, R.id.dialog_time_hour, 7);
        turn(dialog, R.id.dialog_time_minute, 30);
        dialog.findViewById(R.id.dialog_time_confirm).performClick();
        // The same dialog is shown again to check cancel after a confirm; heard collects both
        // outcomes in order.
        dialog.show();
        dialog.findViewById(R.id.dialog_time_cancel).performClick();

        assertEquals(Arrays.asList("07:30", "cancel"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cityDialogGivesTheChosenProvinceAndOneOfItsCities() {
        CityDialog dialog = new CityDialog(activity);
        dialog.setOnCitySelectedListener(new CityDialog.OnCitySelectedListener() {
            public void onConfirm(String province, String city) {
                heard.add(province + " " + city);
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        // city.txt: 北京, 上海, 广东 (广州, 深圳, 珠海), ...
        turn(dialog, R.id.dialog_city_province, 2);
        // The province is turned first, so the city index counts within the chosen province's
        // list.
        turn(dialog, R.id.dialog_city_city, 1);
        dialog.findViewById(R.id.dialog_city_confirm).performClick();

        assertEquals(Arrays.asList("广东 深圳"), heard);
    }
}
