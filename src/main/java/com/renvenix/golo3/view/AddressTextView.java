/*
 * Shows the street address of a latitude and longitude as text, for either the start or the end of
 * a trip record. The view's tag picks the side: the tag "end" means the destination, and any other
 * tag means the departure. On each layout pass the view shows the address already stored in the
 * RecordInfo. If none is stored yet, it resolves the geocoding URL from the action table and sends
 * a GET request. It then writes the first street or route address it finds back into the record,
 * so later layouts reuse it instead of asking again.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.widget.LcTextView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据经纬度查询地址
 * 
 */
public class AddressTextView extends LcTextView {
	private HttpUtils http = new HttpUtils();
	private HttpHandler<String> handler;
	private RecordIntefaces interfaces;
	/**
	 * Coordinates and the record to look up; setAddressLoad must set them before the first layout,
	 * because loadGoogleAddress reads recordInfo without checking for null.
	 */
	private double lat, lon;
	private RecordInfo recordInfo;

	public AddressTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressTextView(Context context) {
		super(context);
	}

	public void setAddressLoad(double lat, double lon, RecordInfo recordInfo) {
		this.lat = lat;
		this.lon = lon;
		this.recordInfo = recordInfo;
	}

	/**
	 * Triggers the lookup on every layout; once an address is stored in recordInfo, later passes
	 * only set the text.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadGoogleAddress();
	}

	/**
	 * Chooses the destination or departure field by whether the tag equals "end", and only goes to
	 * the network when that field is still null.
	 */
	private void loadGoogleAddress() {
		/**调用谷歌服务器，查询经纬度对应地址*/
		if ((TextUtils.equals((String) getTag(), "end") && recordInfo.getDestination() != null)
				|| (!TextUtils.equals((String) getTag(), "end") && recordInfo.getDeparture() != null)) {
			if (TextUtils.equals((String) getTag(), "end")) {
				setText(recordInfo.getDestination());
			} else {
				setText(recordInfo.getDeparture());
			}
		} else {
			// Clears the text first, so an old address does not stay visible while the request is
			// pending.
			setText("");
			final Map<String, String> map = new HashMap<String, String>();
			map.put("latlng", lat + "," + lon);
			map.put("sensor", Boolean.FALSE.toString());
			String country = Locale.getDefault().getCountry();
			// Builds a language tag from the language and the country when the country has no
			// dash, for example language "zh" and country "CN" give "zh-CN".
			if (!country.contains("-"))
				country = LanguageUtils.getLanguage() + "-" + country;
			map.put("language", country);
			// GOOGLE_GEOCODING names an action: its address comes from the action table.
			new InterfaceDao().requetConfigUrl(InterfaceConfig.GOOGLE_GEOCODING, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String geocoding) {
			// Appends the latlng, sensor and language parameters to the resolved base address as a
			// query string.
			String url = geocoding + "?" + HttpParamsUtils.getParamsByMap(map);
			handler = http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						String adressfina = "";
						JSONObject response = new JSONObject(responseInfo.result);
						String status = response.getString("status");
						// Only a response whose status is "OK" is read; any other status leaves
						// the cleared text in place.
						if (status.trim().equals("OK")) {
							JSONArray results = response.getJSONArray("results");
							int count = results.length();
							boolean isHasStreetAddress = false;
							// Walks the results in order and stops at the first one whose types
							// include "street_address" or "route", so less precise areas such as
							// cities are skipped.
							for (int n = 0; n < count; n++) {
								JSONObject resultObject = results.getJSONObject(n);
								if (resultObject.has("types")) {
									JSONArray types = resultObject.getJSONArray("types");
									int count1 = types.length();
									for (int i = 0; i < count1; i++) {
										if (types.get(i).toString().equalsIgnoreCase("street_address") || types.get(i).toString().equalsIgnoreCase("route")) {
											isHasStreetAddress = true;
											break;
										}
									}
								}
								if (isHasStreetAddress) {
									String adress = resultObject.getString("formatted_address");
									// An empty formatted address at the matching result still ends
									// the search, leaving the text blank.
									if (!TextUtils.isEmpty(adress)) {
										adressfina = adress;
										if (TextUtils.equals((String) getTag(), "end")) {
											recordInfo.setDestination(adressfina);
										} else {
											recordInfo.setDeparture(adressfina);
										}
										setText(adressfina);
									}
									break;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						setText("");
					}
					handler.cancel();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					setText("");
				};
			});
			}

			@Override
			public void searchActionFaile() {
			}
			});
		}
	}

	/**
	 * Cancels the pending geocoding request when the view leaves the window, so its callback does
	 * not update a detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (interfaces != null) {
			interfaces.http.cancelRequests(getContext(), true);
		}
		if (handler != null) {
			handler.cancel();
		}
	}

}
