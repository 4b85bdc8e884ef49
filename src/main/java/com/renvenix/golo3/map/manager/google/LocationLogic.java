/*
 * Obtains the device position and hands it to the listener set through setRequestLocationListener,
 * as a LocationResult with a code: 0 for success, 1 for failure, 2 when the network provider is
 * switched off. A request tries Google Play services' LocationClient and falls back to the
 * platform LocationManager's network provider; both paths fill the shared fields mLatLng and
 * mLocationResult, which the getters return. In the seller build a position saved in
 * SharedPreference is served instead of locating. The isLocatedReady flag lets one non-null fix
 * through per request. The listener must be set before requesting, and locationFinish should be
 * called when the owner is destroyed to drop the platform listener.
 */
package com.renvenix.golo3.map.manager.google;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.SharedPreference;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Implements Google's LocationListener and connection callbacks itself, so this one object is
 * passed to LocationClient for all of them; the platform listener is the separate phoneLocation
 * field.
 */
public class LocationLogic extends PropertyObservable implements LocationListener, 
	GooglePlayServicesClient.ConnectionCallbacks,GooglePlayServicesClient.OnConnectionFailedListener{
	
	/**google服务请求更新时间频率*/
	private static final int REQEST_UPDATE_FAST_LOCATION = 1000;
	
	/**google服务请求更新时间频率*/
	private static final int REQUEST_UPDATE_LOCATION = 2000;
	
	/**定位回调结果码*/
	public static final int SUCESS = 0;
	
	/**定位回调结果码*/
	public static final int NO_FOUND = 10001;
	
	/**定位回调结果码*/
	public static final int NO_CONNECTION_GOOGLE_SERVICE = 10002;
	
	/**当前位置对象*/
	private LcLatlng mLatLng;
	
	/**当前位置点对象*/
	private LocationResult mLocationResult;
	
	/**上下文对象*/
	private Context mcontext;
	
	/**标记两个定位方式的回调监听器*/
	private boolean isLocatedReady; 
	
	/**
	 * Receives every result; set it before requesting, since the seller branch of
	 * requestLocation(Context) calls it without a null check.
	 */
	private GoloMapListener.OnGoloMapLocationListener mResultCallBack;
	
	
	/**是否支持google地图和google定位*/
	private boolean isSupport = false;

	public LocationLogic() {
	}
	
	public LocationLogic(Context context, int time) {
	}
	
	public  void requestLocation(Context context) {
		if (context != null) {
			mcontext = context;
			Log.v("LocationLogic","google location logic");
			// Seller build only: try the position saved in preferences before any live location.
			if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				mLocationResult = new LocationResult();
				String tempLatitude = SharedPreference.getInstance().getString(ApplicationConfig.context, "latitude", "-1");
				String tempLongitude = SharedPreference.getInstance().getString(ApplicationConfig.context, "longitude", "-1");
				String address = SharedPreference.getInstance().getString(ApplicationConfig.context, "selleraddress", "no");
				String city = SharedPreference.getInstance().getString(ApplicationConfig.context, "sellercity", "no");
				String cityCode = SharedPreference.getInstance().getString(ApplicationConfig.context, "sellercity_code", "no");
				// The "-1" default marks a missing saved coordinate; both latitude and longitude
				// must be present, or the request falls through to live location.
				if(!tempLatitude.equals("-1") && !tempLongitude.equals("-1")){
					try {
						// A stored value that does not parse as a double lands in the catch and is
						// reported with code 1.
						mLatLng = new LcLatlng(Double.parseDouble(tempLatitude), Double.parseDouble(tempLongitude));
						mLocationResult.setAddress(address);
						mLocationResult.setLclatlng(mLatLng);
						mLocationResult.setCityCode(cityCode);
						mLocationResult.setCityName(city);
						mLocationResult.setCode(SUCESS);
						mResultCallBack.onLocationResult(SUCESS, mLocationResult);
					} catch (Exception e) {
						mLocationResult.setCode(1);
						mResultCallBack.onLocationResult(1,mLocationResult);
					}
				}else{
					requestGoogleLocation(0);
				}
				
			}else{
				requestGoogleLocation(0);
			}
		}
	}
	
	/**
	 * 请求定位
	 * @param context 上下文对象
	 * @param requestflag 请求标记
	 */
	public void requestLocation(Context context,int requestflag){
		// Cleared so that the first fix of this new request reaches the listener.
		isLocatedReady = false;
		if(context != null)
		{ 
			Log.v("LocationLogic","google location logic 111");
			mcontext = context;
			requestGoogleLocation(requestflag);
		}
	}
	
	/**
	 * 设置定位点结果监听器
	 * @param callBack 定位后回调对象
	 */
	public void setRequestLocationListener(GoloMapListener.OnGoloMapLocationListener callBack) {
		mResultCallBack = callBack;
	}
	
	/**
	 * 停止定位
	 */
	public void locationStop(){
		googleLocationStop();
	}

	
	/**关闭服务，请配合onDestory时使用，否则可能会内存泄露*/
	public void locationFinish(){
		googleLocationFinish();
	}
	
	/**
	 * 当前位置点
	 * @return
	 */
	public LcLatlng getMyLocationPoint(){
		// Last coordinate from whichever source reported, or the saved seller position; null
		// before any result.
		return mLatLng;
	}
	
	/**
	 * 获取定位到的位置信息
	 * @return
	 */
	public LocationResult getMyLocationResult(){
		// Null until a result exists; each callback replaces the object instead of updating it.
		if(mLocationResult != null){
			return mLocationResult;
		}
		return null;
	}
	
	
	/*************************google定位**************************/
	
	private void initGoogleConfig(Context context) {
		// Updates every 2000 ms, at most every 1000 ms, at high accuracy; this object serves as
		// the client's connection and failure callbacks.
		mLocationRequest = LocationRequest.create();  
		mLocationRequest.setInterval(REQUEST_UPDATE_LOCATION); 
		mLocationRequest.setFastestInterval(REQEST_UPDATE_FAST_LOCATION);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);  
		mLocationClient = new LocationClient(context, this, this);
	}
	
	private LocationManager mLocationManager;

	private LocationRequest mLocationRequest;
	
	
	private LocationClient mLocationClient;
	
	private void initPhoneConfig(Context context) {
		
		if(context == null)
			return;
		
		mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
		{
			Log.v("initPhoneConfig","initPhoneConfig0000");
			// At most one update per 1000 ms and only after 10 m of movement; phoneLocation stays
			// registered until locationFinish removes it.
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, phoneLocation);  
		}
		else
		{
			// The device has no network provider, so code 1 is reported at once instead of
			// locating.
			mLocationResult = new LocationResult();
			Log.v("initPhoneConfig","initPhoneConfig11111");
			try {
				mLocationResult.setCode(1);
				if(mResultCallBack != null){
					mResultCallBack.onLocationResult(1,mLocationResult);
				}
			} catch (Exception e) {
				if(mResultCallBack != null){
					mResultCallBack.onLocationResult(1,null);
				}
			}

		}
	}
	
	android.location.LocationListener phoneLocation = new android.location.LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			// Code 2 with no result tells the listener that the network provider was switched off.
			if(mResultCallBack != null){
				mResultCallBack.onLocationResult(2,null);
			}
		}
		
		/**
		 * 当位置发生变化时调用
		 * @param location
		 */
		@Override
		public void onLocationChanged(Location location) {
			// A fresh result object per fix, so callers holding an earlier one do not see it
			// change.
			mLocationResult = new LocationResult();
			try {
				if(location == null){
					// A null fix is still sent on, with code 1 inside the result but SUCESS as the
					// callback code.
					mLocationResult.setCode(1);
				}else{
					mLatLng = new LcLatlng(location.getLatitude(), location.getLongitude());
					mLocationResult.setCode(SUCESS);
					mLocationResult.setLclatlng(mLatLng);
					mLocationResult.setRadius(0);
					mLocationResult.setAddress(null);
					mLocationResult.setCityCode(null);
					mLocationResult.setCityName(null);
					mLocationResult.setProvince(null);
					mLocationResult.setDirection(0);
					mLocationResult.setCityCode(null);
					mLocationResult.setDirection(0);
					mLocationResult.setAltitude(location.getAltitude());
					mLocationResult.setSpeed(location.getSpeed());
				}
				Log.v("initPhoneConfig","initPhoneConfig22222");
			  if(mResultCallBack != null){
				  // After one non-null fix has gone out, later ones return here until a new
				  // request clears isLocatedReady; e.g. fixes A, B, C after one request deliver
				  // only A.
				  if(isLocatedReady && location != null){
					  return;
				  }else{
					  isLocatedReady = true;
					  mResultCallBack.onLocationResult(SUCESS,mLocationResult);
				  }
			  }
			  
			} catch (Exception e) {
				Log.v("initPhoneConfig","initPhoneConfig3333");
				if(mResultCallBack != null){
					  mResultCallBack.onLocationResult(1,null);
				 }
			 } 
		}
	};
	
	/**
	 * 判断google地图是否支持并返回标记
	 * @param context 上下文对象
	 * @return
	 */
	public static boolean isGoogleMapSupport(Context context) {
		// True only when Play services report ConnectionResult.SUCCESS for this context.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if(resultCode == ConnectionResult.SUCCESS){
			return true;
		}else{
			return false;
		}	
	}
	
	
	/**
	 * 判断 google地图定位是否支持并返回标记
	 * @return
	 */
	public boolean isGoogleMapLocationSupport() {
		if (mcontext != null) {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mcontext);
			if(resultCode == ConnectionResult.SUCCESS){
				initGoogleConfig(mcontext);
				googleLocationconnect();
				// isSupport is set about two seconds later from the client's connection state, so
				// the value returned below is the one held before this call; on a first call that
				// is false.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							isSupport = mLocationClient.isConnected();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}						
					}
				}).start();
				
			}else{				
				isSupport =  false;
			}
		}else{
			isSupport =  false;
		}
		return isSupport;
	}
	
	private void requestGoogleLocation(int requestflag) {   
		isLocatedReady = false;
		// On the first request the flag above is still false even when Play services are
		// available, so the network provider starts too while the Google client connects and later
		// asks for updates in onConnected.
		if(mLocationClient == null && !isGoogleMapLocationSupport()){
			Log.v("initPhoneConfig","initPhoneConfig8888");
				isSupport = false;
				initPhoneConfig(mcontext); 
			}
			
		else if(mLocationClient != null && isSupport){
			// Later requests reuse the client once the background check saw it connected;
			// reconnecting leads to a new onConnected and with it new updates.
			if(!mLocationClient.isConnected()){
				Log.v("initPhoneConfig","initPhoneConfig9999");
				mLocationClient.connect();
			}else{
				Log.v("initPhoneConfig","initPhoneConfigaaaa");
			} 
			
		}else{
			// A client exists but the check did not find it connected, so the network provider is
			// used.
			Log.v("initPhoneConfig","initPhoneConfigbbbb");
			isSupport = false;
			initPhoneConfig(mcontext); 
		}	
  
	}
	
	private void googleLocationStop(){
		// Acts only on a connected client; updates are removed before disconnecting so no further
		// fixes reach this object.
		if(mLocationClient != null && mLocationClient.isConnected()){  
   		 	mLocationClient.removeLocationUpdates(this); 
   		 	mLocationClient.disconnect(); 
	    }
	}
	
	private void googleLocationconnect(){
		 if(mLocationClient != null && !mLocationClient.isConnected()){
			 try {
         		Log.v("googleLocationconnect","initPhoneConfig5555");
				mLocationClient.connect();
			} catch (Exception e) {
		 		if(mResultCallBack != null){
					mResultCallBack.onLocationResult(1,null);
				}
			} 
   	 	}
	}
	
	private void googleLocationFinish(){
		// When the platform manager was ever created, only its listener is removed; the Google
		// client is disconnected here only in the other case.
		if(mLocationManager != null){
			mLocationManager.removeUpdates(phoneLocation);
		}else if(mLocationClient != null && mLocationClient.isConnected()){  
   		 	googleLocationStop();
   		 	mLocationClient.disconnect(); 
	    }
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// Reported as code 1; the cause in the ConnectionResult is not passed on.
		mLocationResult = new LocationResult();
		try {
			mLocationResult.setCode(1);
			if(mResultCallBack != null){
				  mResultCallBack.onLocationResult(1,mLocationResult);
			}
		} catch (Exception e) {
			if(mResultCallBack != null){
				  mResultCallBack.onLocationResult(1,null);
			}
		}
		
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Updates are asked for only once connected, with the settings built in initGoogleConfig.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
	}

	@Override
	public void onDisconnected() {
		// A dropped connection is reported to the listener as code 1.
		mLocationResult = new LocationResult();
		try {
			mLocationResult.setCode(1);
			if(mResultCallBack != null){
				  mResultCallBack.onLocationResult(1,mLocationResult);
			}
		} catch (Exception e) {
			if(mResultCallBack != null){
				  mResultCallBack.onLocationResult(1,null);
			}
		}
		
	}

	@Override
	public void onLocationChanged(Location location) {
		// Same handling as phoneLocation.onLocationChanged, but for fixes from the Google client.
		mLocationResult = new LocationResult();
		try {
			if(location == null){
				mLocationResult.setCode(1);
			}else{
				mLocationResult.setCode(SUCESS);
				mLatLng = new LcLatlng(location.getLatitude(), location.getLongitude());
				mLocationResult.setLclatlng(mLatLng);
				mLocationResult.setRadius(0);//精度
				mLocationResult.setAddress(null);
				mLocationResult.setCityCode(null);
				mLocationResult.setCityName(null);
				mLocationResult.setProvince(null);
				mLocationResult.setDirection(0);
				mLocationResult.setCityCode(null);
				mLocationResult.setDirection(0);
				mLocationResult.setAltitude(location.getAltitude());//设置当前位置的高度
				mLocationResult.setSpeed(location.getSpeed());//设置当前位置速度
			}
			Log.v("initPhoneConfig","initPhoneConfig6666");
		  if(mResultCallBack != null){
			  if(isLocatedReady && location != null){
				  return;
			  }else{
				  isLocatedReady = true;
				  mResultCallBack.onLocationResult(SUCESS,mLocationResult);
			  }
		  }
		  
		} catch (Exception e) {
			Log.v("initPhoneConfig","initPhoneConfig7777");
			if(mResultCallBack != null){
				  mResultCallBack.onLocationResult(1,null);
			}
		} finally {
			// Runs even after the early return or an exception: each Google fix stops updates and
			// disconnects the client, so another fix needs another request.
			locationStop();
		}
	}
	
}
