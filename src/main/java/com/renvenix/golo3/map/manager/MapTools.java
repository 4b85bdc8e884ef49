/*
 * Static map helpers: an index letter for sorting place names, two ways to get the distance in
 * metres between LcLatlng points, and degree/radian conversions. They add to BaseMapTools and keep
 * no state.
 */
package com.renvenix.golo3.map.manager;

import android.annotation.SuppressLint;
import android.location.Location;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.google.BaseMapTools;
import com.renvenix.golo3.tools.CharacterParser;

public class MapTools extends BaseMapTools{
	/**
	 * Earth radius in metres (the WGS 84 equatorial value), used by getDistance.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	
	@SuppressLint("DefaultLocale") public static String getSortKey(String sortKeyString) {  
	    // First character of CharacterParser's getSelling result for the name, upper-cased; the
	    // checks below decide whether it is used.
	    String key = CharacterParser.getInstance().getSelling(sortKeyString).substring(0, 1).toUpperCase();  
	    String key_ret = "#";
	    // These two literal names are settled before the letter test: the exact first name gets C,
	    // and names with the second prefix go to #.
	    if(sortKeyString.equals("重庆市")){
	    	key_ret = "C";
	    }else if(sortKeyString.startsWith("全国概略地图包")){
	    	key_ret = "#";
	    }else{
		    if (key.matches("[A-Z]")) {  
		    	key_ret = key.toUpperCase();  
		    }else{
		    	key_ret = "#";
		    }
	    }
	    return key_ret;  
	}
	
	/**
	 * 计算两个GPS坐标点间距离(米)
	 * @param StPoint
	 * @param enPoint
	 * @return
	 */
	public static double twoGpsDistance(LcLatlng StPoint,LcLatlng enPoint){
		float[] dis = new float[1];
		// distanceBetween writes the distance in metres into dis[0]; the float is widened to
		// double on return.
		Location.distanceBetween(StPoint.latitude, StPoint.longitude, enPoint.latitude, enPoint.longitude, dis);
		return dis[0];
	}
	
	public static double getDistance(LcLatlng StPoint,LcLatlng enPoint) {
		
		// A null on either end yields 0 instead of an exception.
		if(StPoint == null || enPoint == null){
			return 0;
		}
		double radLat1 = rad(StPoint.getLatitude());
		double radLat2 = rad(enPoint.getLatitude());
		double cs = radLat1 - radLat2;
		double ds = rad(StPoint.getLongitude()) - rad(enPoint.getLongitude());
		// Haversine formula on a sphere of EARTH_RADIUS, giving the central angle in radians.
		double s = 2 * Math
				.asin(Math.sqrt(Math.pow(Math.sin(cs / 2), 2)
						+ Math.cos(radLat1) * Math.cos(radLat2)
						* Math.pow(Math.sin(ds / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to 4 decimal places of a metre, e.g. 123.456789 becomes 1234567.89, rounds to
		// 1234568, and returns 123.4568.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
	
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 角度转化弧度
	 * 
	 * @param d
	 * @return
	 */
	public static double deg2rad(double d) {
		return d / 180.0 * Math.PI;
	}

	/**
	 * 弧度转化角度
	 * 
	 * @param d
	 * @return
	 */
	public static double rad2deg(double d) {
		return d * 180.0 / Math.PI;
	}
}
