/*
 * One-method callback for marker clicks.
 */
package com.renvenix.golo3.map.logic.mode;

/**
 * marker 点击回调：位置号（添加时的 zIndex）、标题与坐标
 */
public interface GoloMarkerClickListener {
	void onMarkerClick(int index, String title, LcLatlng latlng);
}
