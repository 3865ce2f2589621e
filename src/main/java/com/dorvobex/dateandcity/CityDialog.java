/*
 * Shows a two-wheel province and city picker whose data comes from the JSON asset city.txt, which
 * onCreate reads and parses into an array of province names and a map from each province to its
 * city names. The province wheel drives the city wheel: a province change refills the shared city
 * list and swaps in a new city adapter starting at index 0. The wheel listeners write the current
 * text into selectedProvince and selectedCity. Those fields start at string-resource defaults, and
 * confirm reports them to the OnCitySelectedListener. Both buttons dismiss the dialog after
 * notifying the listener, if one is set.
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

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityDialog extends Dialog {

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private View confirmView;
	private View cancelView;

	private Context context;
	private JSONObject cityJson;
	/**
	 * Start at the default_province and default_city strings. The find methods reset them to these
	 * strings when the name is not in the current list. updateCityList moves selectedCity to the
	 * first city when the old one is not in the new list.
	 */
	private String selectedProvince;
	private String selectedCity;
	/**
	 * Text sizes passed to each adapter and reused by highlightItem: the selected item gets 24,
	 * the rest 14.
	 */
	private int selectedTextSize = 24;
	private int normalTextSize = 14;
	private OnCitySelectedListener listener;
	private ItemListAdapter cityAdapter;
	private ItemListAdapter provinceAdapter;
	/**
	 * Filled by parseCityData with an empty array for a province lacking "c"; a lookup by a name
	 * not in the map returns null.
	 */
	private Map<String, String[]> provinceCities;
	private ArrayList<String> provinceList;
	/**
	 * Held by reference by the city adapter, so updateCityList's clear-and-refill changes what
	 * that adapter reads.
	 */
	private ArrayList<String> cityList;
	private String[] provinceNames;

	public CityDialog(Context context) {
		super(context, R.style.Default_dialog);
		this.context = context;

		provinceCities = new HashMap<String, String[]>();
		provinceList = new ArrayList<String>();
		cityList = new ArrayList<String>();

		selectedProvince = context.getString(R.string.default_province);
		selectedCity = context.getString(R.string.default_city);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_city);

		provinceWheel = (WheelView) findViewById(R.id.dialog_city_province);
		cityWheel = (WheelView) findViewById(R.id.dialog_city_city);
		confirmView = findViewById(R.id.dialog_city_confirm);
		cancelView = findViewById(R.id.dialog_city_cancel);

		confirmView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);

		// These steps must run in this order and before the adapters are built: the province
		// adapter and findProvinceIndex read provinceList, which fillProvinces copies from the
		// names parseCityData extracts.
		loadCityJson();
		parseCityData();
		fillProvinces();

		// findProvinceIndex runs before the map lookup below, so an unknown selectedProvince is
		// already reset to the default when provinceCities.get runs.
		provinceAdapter = new ItemListAdapter(context, provinceList,
				findProvinceIndex(selectedProvince), selectedTextSize,
				normalTextSize);
		provinceWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(findProvinceIndex(selectedProvince));

		// updateCityList may replace selectedCity with this province's first city, so
		// findCityIndex then finds it. With an empty city list, findCityIndex returns 0 and
		// restores the default city name.
		updateCityList(provinceCities.get(selectedProvince));
		cityAdapter = new ItemListAdapter(context, cityList,
				findCityIndex(selectedCity), selectedTextSize, normalTextSize);
		cityWheel.setVisibleItems(5);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(findCityIndex(selectedCity));

		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The province name is read back through the adapter from the wheel's current item
				// rather than from newValue.
				String currentText = (String) provinceAdapter.getItemText(wheel
						.getCurrentItem());
				selectedProvince = currentText;
				highlightItem(currentText, provinceAdapter);
				String[] cities = provinceCities.get(currentText);
				updateCityList(cities);

				// A fresh adapter over the same cityList, starting at index 0, replaces the old
				// one because the city count changes with the province.
				cityAdapter = new ItemListAdapter(context, cityList, 0,
						selectedTextSize, normalTextSize);
				cityWheel.setVisibleItems(5);
				cityWheel.setViewAdapter(cityAdapter);
				cityWheel.setCurrentItem(0);
			}
		});
		provinceWheel.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			// Re-applies the size highlight to the item the wheel settled on.
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) provinceAdapter.getItemText(wheel
						.getCurrentItem());
				highlightItem(currentText, provinceAdapter);
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) cityAdapter.getItemText(wheel
						.getCurrentItem());
				selectedCity = currentText;
				highlightItem(currentText, cityAdapter);
			}
		});
		cityWheel.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) cityAdapter.getItemText(wheel
						.getCurrentItem());
				highlightItem(currentText, cityAdapter);
			}
		});
	}

	/**
	 * Matches by text, not position. Every item view whose text equals currentItemText gets
	 * selectedTextSize and all others get normalTextSize, so two items with equal text would both
	 * be enlarged. Each view is cast to TextView.
	 */
	public void highlightItem(String currentItemText, ItemListAdapter adapter) {
		ArrayList<View> arrayList = adapter.getItemViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			String currentText = textView.getText().toString();
			if (currentItemText.equals(currentText)) {
				textView.setTextSize(selectedTextSize);
			} else {
				textView.setTextSize(normalTextSize);
			}
		}
	}

	/**
	 * Wheel adapter over a list it holds by reference; item text and count come straight from that
	 * list, so later changes to it show up here.
	 */
	private class ItemListAdapter extends AbstractWheelTextAdapter {
		private ArrayList<String> items;

		protected ItemListAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem, maxsize,
					minsize);
			items = list;
			setItemTextResource(R.id.tempValue);
		}

		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		protected CharSequence getItemText(int index) {
			return items.get(index);
		}

		public int getItemsCount() {
			return items.size();
		}
	}

	/**
	 * Reads the whole asset as UTF-8 in 1024-char chunks. If reading or parsing fails, the
	 * exception is printed and cityJson keeps its earlier value.
	 */
	private void loadCityJson() {
		try {
			StringBuffer sb = new StringBuffer();
			InputStreamReader is = new InputStreamReader(context.getAssets().open("city.txt"), "utf-8");
			int len = -1;
			char[] buf = new char[1024];
			while ((len = is.read(buf)) != -1) {
				// Appends only len chars, so a short final read adds just the chars actually read.
				sb.append(buf, 0, len);
			}
			is.close();
			cityJson = new JSONObject(sb.toString());

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expected shape: {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":area}]}]}]}. A province
	 * without "c" keeps its name in provinceNames and gets no cities in provinceCities. A city
	 * without "a" is still recorded.
	 */
	private void parseCityData() {
		try {
			JSONArray jsonArray = cityJson.getJSONArray("citylist");

			// provinceNames keeps the asset's order, which becomes the province wheel's order.
			provinceNames = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
				String province = jsonP.getString("p");// 省名字

				provinceNames[i] = province;

				JSONArray jsonCs = null;
				try {
					jsonCs = jsonP.getJSONArray("c");
				} catch (Exception e1) {
					provinceCities.put(province, new String[0]);
					continue;
				}
				String[] cities = new String[jsonCs.length()];
				for (int j = 0; j < jsonCs.length(); j++) {
					JSONObject jsonCity = jsonCs.getJSONObject(j);
					String city = jsonCity.getString("n");// 市名字
					cities[j] = city;
					JSONArray jsonAreas = null;
					try {
						jsonAreas = jsonCity.getJSONArray("a");
					} catch (Exception e) {
						continue;
					}
					String[] areas = new String[jsonAreas.length()];// 当前市的所有区
					for (int k = 0; k < jsonAreas.length(); k++) {
						String area = jsonAreas.getJSONObject(k).getString("s");// 区域的名称
						areas[k] = area;
					}
				}
				// A later province with the same name overwrites the earlier map entry, while both
				// names stay in provinceNames.
				provinceCities.put(province, cities);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Drops the parsed tree once names are extracted; afterwards the dialog reads only the map
		// and the arrays.
		cityJson = null;

	}

	private void fillProvinces() {
		int length = provinceNames.length;
		for (int i = 0; i < length; i++) {
			provinceList.add(provinceNames[i]);
		}

	}

	/**
	 * For example, if selectedCity is not among {"A","B"}, it becomes "A". With an empty array,
	 * cityList ends up empty and selectedCity is left unchanged.
	 */
	public void updateCityList(String[] cities) {
		cityList.clear();
		int length = cities.length;
		for (int i = 0; i < length; i++) {
			cityList.add(cities[i]);
		}
		if (cityList.size() > 0) {
			if (!cityList.contains(selectedCity)) {
				selectedCity = cityList.get(0);
			}
		}
	}

	/**
	 * Linear search where index tracks i. On a miss it returns 0 and also resets selectedProvince
	 * to the default_province string, whether or not that name is in the list.
	 */
	private int findProvinceIndex(String province) {
		int index = 0;
		boolean noprovince = true;
		int size = provinceList.size();
		for (int i = 0; i < size; i++) {
			if (province.equals(provinceList.get(i))) {
				noprovince = false;
				return index;
			} else {
				index++;
			}
		}
		if (noprovince) {
			index = 0;
			selectedProvince = context.getString(R.string.default_province);
		}
		return index;
	}

	/**
	 * Same search over cityList; on a miss it returns 0 and resets selectedCity to default_city.
	 */
	private int findCityIndex(String city) {
		int index = 0;
		boolean nocity = true;
		int size = cityList.size();
		for (int i = 0; i < size; i++) {
			if (city.equals(cityList.get(i))) {
				nocity = false;
				return index;
			} else {
				index++;
			}
		}
		if (nocity) {
			index = 0;
			selectedCity = context.getString(R.string.default_city);
		}
		return index;
	}

	public void setOnCitySelectedListener(OnCitySelectedListener l) {
		this.listener = l;
	}

	public interface OnCitySelectedListener {

		public void onConfirm(String province, String city);

		public void onCancel();
	}

	/**
	 * Any click other than on confirmView is reported as cancel, and the dialog is dismissed
	 * whether or not a listener is set.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				if (v == confirmView) {
					listener.onConfirm(selectedProvince, selectedCity);
				} else {
					listener.onCancel();
				}
			}
			dismiss();
		}
	};

}
