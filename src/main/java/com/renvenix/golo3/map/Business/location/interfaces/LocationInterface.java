/*
 * Resolves a coordinate pair into a readable address and city name in one of two ways, then hands
 * a LocationResult to a LocationSearch listener. One path asks the device Geocoder and builds the
 * address text from its fields. The other sends a GET request to the Google Geocoding web service
 * and reads the JSON reply. Both paths start work on a pool thread from ThreadPoolManager and post
 * results back through ApplicationConfig.handler via notifyDataChange, except the web path's HTTP
 * failure, which calls the listener directly with null.
 */
package com.renvenix.golo3.map.Business.location.interfaces;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.google.android.gms.maps.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationInterface extends BaseInterface {

	private Context context;
	/**
	 * Base endpoint that already ends in "?"; converByLatlng appends "&" and the encoded query
	 * after it.
	 */
	private static String URL_API ="https://maps.googleapis.com/maps/api/geocode/json?";
	public LocationInterface(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Device-geocoder path: looks up the point off the calling thread, formats one place string
	 * from the first match and delivers coordinates, locality and that string together.
	 */
	public void getAddress(final LatLng latlng,final com.renvenix.golo3.map.Business.location.LocationSearch.OnGetLocationResultListener listener){
		ThreadPoolManager.getInstance(LocationInterface.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				// A task interrupted before it starts does no lookup and notifies nobody.
				if(Thread.currentThread().isInterrupted()){
					 return;
				 }
				Address address = getAddressbyLcLatlng(latlng);
				if(address!=null){
					String place = "";
					// 无 FeatureName 时使用第一行地址，否则拼接 AdminArea、Locality、Thoroughfare（未包含在 FeatureName 中时）与 FeatureName
					if(address.getFeatureName()== null||address.getFeatureName().equals("")){
						place = address.getAddressLine(0);
					}else{
						// The parts are joined with no separator; the thoroughfare is left out
						// when the feature name already contains it, so it does not appear twice.
						if(!StringUtils.isEmpty(address.getThoroughfare())&&!address.getFeatureName().contains(address.getThoroughfare())){
							place = String.format("%s%s%s%s",address.getAdminArea(),address.getLocality(),address.getThoroughfare(),address.getFeatureName());
						}else{
							place = String.format("%s%s%s",address.getAdminArea(),address.getLocality(),address.getFeatureName());
						}
					}
					LocationResult addressResult = new LocationResult();
					addressResult.setLclatlng(new LcLatlng(latlng.latitude,latlng.longitude));
					addressResult.setCityName(address.getLocality());
					addressResult.setAddress(place);
					notifyDataChange(listener, addressResult);
				}
			}
		});
	}
	/**
	 * Returns the first Geocoder match, or null when latlng is null, nothing matches or the lookup
	 * throws (any exception is caught and printed).
	 */
	private Address getAddressbyLcLatlng(LatLng latlng){
		Address address = null;
		try {
			if(latlng!=null){
				Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
				List<Address> addresses = geoCoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
				if(addresses.size()>0){
					address = addresses.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}

	/**
	 * Web-service path: same listener contract as the Geocoder path, but the address and city come
	 * from the Geocoding JSON reply.
	 */
	public void getAddress(final double lat,final double lng,final String language ,final com.renvenix.golo3.map.Business.location.LocationSearch.OnGetLocationResultListener listener) {
		ThreadPoolManager.getInstance(LocationInterface.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				 if(Thread.currentThread().isInterrupted()){
					 return;
				 }
				 converByLatlng(lat, lng,language,listener);
			}
		});
	}
	private void converByLatlng(final double lat, final double lng,
			final String language, final com.renvenix.golo3.map.Business.location.LocationSearch.OnGetLocationResultListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// Produces "lat,lng" from the doubles' default string form, for example 22.5 and 114.1
		// give "22.5,114.1".
		params.put("latlng", String.format("%s%s%s", lat,",",lng));
		if (language != null) {
			String country = Locale.getDefault().getCountry();
			// The language tag is the caller's language plus the default locale's country, e.g.
			// "zh" and "CN" give "zh-CN"; a country string already holding "-" is sent alone.
			params.put("language",country.contains("-")?country:language+"-"+country);
		}
		params.put("sensor", String.valueOf(false));
		// Yields a URL of the form "...json?&latlng=...&language=...&sensor=false", with parameter
		// order left to HttpParamsUtils.
		String reqUrl = String.format("%s%s%s", URL_API,"&", HttpParamsUtils.getParamsByMap(params).trim());
		http.send(context, HttpRequest.HttpMethod.GET, reqUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The coordinates are set first and the finally block always notifies, so the
				// listener gets a result even for a non-OK status or malformed JSON, with address
				// and city then possibly unset.
				LocationResult mResult = new LocationResult();
				mResult.setLclatlng(new LcLatlng(lat, lng));
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					if ("OK".equals(status)) {
						JSONArray jsonArr = obj.getJSONArray("results");
						if(jsonArr!=null&&jsonArr.length()>0){
							JSONObject jsonObj = jsonArr.getJSONObject(0);
							if(jsonObj.has("formatted_address")){
								mResult.setAddress(jsonObj.getString("formatted_address"));
							}
							// With two or more results the city comes from the second result
							// untrimmed; with exactly one it comes from that result with the
							// suffix trimmed.
							if(jsonArr.length()>1){
								JSONObject jsonAddObj = jsonArr.getJSONObject(1);
								getCityName(mResult, jsonAddObj,false);
							}else{
								getCityName(mResult, jsonObj,true);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					notifyDataChange(listener, mResult);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Unlike the success path, this call is not posted through the handler and passes
				// null instead of a LocationResult.
				listener.onGetLocationResult(null);
			}
		});
	}
	
	/**
	 * Sets the city to the long_name of the first address component whose first type is
	 * "locality", then stops; if no component matches, the city is left as it was. isSub turns on
	 * suffix trimming.
	 */
	private void getCityName(LocationResult mResult,
			JSONObject jsonObj,boolean isSub) throws JSONException {
		if (jsonObj.has("address_components")) {
			JSONArray address_components = jsonObj.getJSONArray("address_components");
			if (address_components != null
					&& address_components.length() > 0) {
				for (int i = 0; i < address_components.length(); i++) {
					JSONObject addressJsonObject = address_components.getJSONObject(i);
					if (addressJsonObject.has("types")
							&& addressJsonObject.getJSONArray("types") != null
							&& addressJsonObject.getJSONArray("types")
									.length() > 0
							&& "locality".equals(addressJsonObject
									.getJSONArray("types").get(0))
							&& addressJsonObject.has("long_name")) {
						String cityName = addressJsonObject.getString("long_name");
						if(isSub){
							// Trimming cuts at the last occurrence, so "X市" becomes "X"; the "shi"
							// check then runs on the already trimmed name.
							if (cityName.contains("市")){
								cityName = cityName.substring(0, cityName.lastIndexOf("市"));
							}
							if (cityName.contains("shi")){
								cityName = cityName.substring(0, cityName.lastIndexOf("shi"));
							}
						}
						mResult.setCityName(cityName);
						break;
					}
				}
			}
		}
	}
	/**
	 * Posting to the shared handler moves the callback off the worker thread onto the thread that
	 * handler belongs to.
	 */
	private void notifyDataChange(final com.renvenix.golo3.map.Business.location.LocationSearch.OnGetLocationResultListener listener,final LocationResult result){
		ApplicationConfig.handler.post(new Runnable(){

			@Override
			public void run() {
				listener.onGetLocationResult(result);
			}});
	}
}
