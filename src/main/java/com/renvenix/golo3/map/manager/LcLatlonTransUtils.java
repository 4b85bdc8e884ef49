/*
 * Hands a point back through a callback right away, on the calling thread.
 */
package com.renvenix.golo3.map.manager;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

/**
 * 把地图上的点换成服务端保存的坐标。google 地图（类型 1）显示的就是服务端坐标，原样返回一份拷贝
 */
public class LcLatlonTransUtils {

	public interface OnTransResult {
		/** position 为调用时给的序号，转换失败时 latlng 为 null */
		void OnResult(int position, LcLatlng latlng);
	}

	public static void transLatlng(int mapType, int position, LcLatlng point, OnTransResult result) {
		// With no callback there is no one to tell, so the call does nothing.
		if (result == null)
			return;
		// Only latitude and longitude are copied; type, description, time and speed are dropped.
		// mapType is not used here.
		result.OnResult(position, point == null ? null : new LcLatlng(point.latitude, point.longitude));
	}
}
