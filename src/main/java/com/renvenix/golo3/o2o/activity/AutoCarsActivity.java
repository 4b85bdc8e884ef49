/*
 * Shows a pick list of car series built from a JSON string passed in the launching intent, grouped
 * by first letter in an expandable list with an alphabet side bar. onCreate only stores the
 * "dataJson" extra and starts LoadCars. parserAutoCar turns the JSON into CarSeries parents with
 * child lists. filledData then gives each one a sort key. The layout is set only in onPostExecute,
 * after loading succeeds; when nothing was parsed, the screen instead shows a toast and closes.
 */
package com.renvenix.golo3.o2o.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.async.AsyncTask;
import com.renvenix.golo3.car.vehicle.adapter.VehicleCarBrandAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoCarsActivity extends BaseActivity {
	/**
	 * Raw JSON array text from the "dataJson" intent extra; null or empty text leads to no data
	 * and the activity closing.
	 */
	private String dataJson = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataJson = getIntent().getStringExtra("dataJson");
		new LoadCars().execute();
	}

	private class LoadCars extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled by doInBackground and read by onPostExecute; stays null when the JSON is missing,
		 * empty or fails before the list is created.
		 */
		List<CarSeries> data = null;

		@Override
		protected void onPreExecute() {
			GoloProgressDialog.showProgressDialog(context, getString(R.string.string_loading));
		}

		@Override
		protected void onPostExecute(Void result) {
			GoloProgressDialog.dismissProgressDialog(context);
			// Null and empty results both take the else branch, so an empty list also closes the
			// screen.
			if (data != null && data.size() > 0) {
				initView(com.renvenix.golo.mobilediag.R.string.o2o_order_apply_models,
						com.renvenix.golo.mobilediag.R.layout.car_brand_main);
				SideBar sideBar = (SideBar) findViewById(com.renvenix.golo.mobilediag.R.id.sidrbar);
				TextView dialogTxt = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.dialog);
				final ExpandableListView list = (ExpandableListView) findViewById(com.renvenix.golo.mobilediag.R.id.expandlistview);
				// The adapter receives the list only after filledData has set sort keys and pinyin
				// on every entry.
				final VehicleCarBrandAdapter adapter = new VehicleCarBrandAdapter(context, filledData(data), sideBar, 0, 0);
				list.setAdapter(adapter);
				sideBar.setTextView(dialogTxt);
				sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// The first character of the touched letter is looked up as a section; -1
						// means no group starts with it, so the list is left where it is.
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							list.setSelection(position);
						}
					}
				});
			} else {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(context, getString(com.renvenix.golo.mobilediag.R.string.load_data_null), 0).show();
				GoloActivityManager.create().finishActivity(AutoCarsActivity.this);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			data = parserAutoCar();
			return null;
		}

		/**
		 * Sets each series' sort key to the uppercased first letter of the pinyin of its name, or
		 * "#" if that letter is not A to Z. For example, pinyin "aodi" gives key "A" and pinyin
		 * "AODI", while pinyin beginning with "3" gives "#". The same objects are modified and
		 * returned in their original order.
		 */
		private List<CarSeries> filledData(List<CarSeries> data) {
			List<CarSeries> mSortList = new ArrayList<CarSeries>();

			for (CarSeries c : data) {
				String pinyin = StringUtils.getPingYin(c.getCarSeriesName());
				// Remaps these two pinyin results so the matching names sort under C instead of Z.
				if (pinyin.equals("zhangan")) {
					pinyin = "changan";
				}

				if (pinyin.equals("zhangcheng")) {
					pinyin = "changcheng";
				}

				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					c.setSortKey(sortString.toUpperCase());
				} else {
					c.setSortKey("#");
				}

				c.setPinying(pinyin.toUpperCase());
				mSortList.add(c);
			}

			return mSortList;
		}
	}

	/**
	 * Expects an array of objects, each with a "name" string and a "child" array of strings. Each
	 * child string becomes a CarSeries holding only a name, attached as the parent's sub list.
	 * Parents without "child", or with an empty one, are skipped. For example,
	 * [{"name":"X","child":["X1","X2"]},{"name":"Y"}] yields one parent X with two children. An
	 * empty array returns null.
	 */
	private List<CarSeries> parserAutoCar() {
		List<CarSeries> data = null;
		// Null or empty input skips parsing and returns null.
		if (!StringUtils.isEmpty(dataJson)) {
			data = new ArrayList<CarSeries>();
			JSONArray jArray = null;
			try {
				jArray = new JSONArray(dataJson);
				if (jArray != null) {
					int len = jArray.length();
					if (len > 0) {
						for (int i = 0; i < len; i++) {
							CarSeries parentCar = new CarSeries();
							JSONObject jobj = jArray.getJSONObject(i);
							String name = jobj.getString("name");
							parentCar.setCarSeriesName(name);

							if (jobj.has("child")) {
								JSONArray children = jobj.getJSONArray("child");
								if (children != null) {
									int childLen = children.length();
									if (childLen > 0) {
										ArrayList<CarSeries> childrenArray = new ArrayList<CarSeries>();
										for (int j = 0; j < childLen; j++) {
											String nameStr = children.getString(j);
											CarSeries childCar = new CarSeries();
											childCar.setCarSeriesName(nameStr);
											childrenArray.add(childCar);
										}
										parentCar.setSubList(childrenArray);
										data.add(parentCar);
									}
								}
							}
						}
					} else {
						data = null;
					}
				} else {
					data = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

}
