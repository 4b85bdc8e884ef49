/*
 * Holds the drawing settings for one track on the map: the route points, line color (blue by
 * default) and width (8 by default), icon ids for the start point and for the car online or
 * offline, anchor pairs for the car and start icons, and flags for stop markers, redrawing, a
 * stopped car and zooming at start. It extends MarkerOption, so the marker settings there travel
 * with these. Each field is read and written only through plain accessors, and clone returns a
 * copy typed as RouteOption.
 */
package com.renvenix.golo3.map.manager;

import android.graphics.Color;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

import java.util.List;

/**
 * 地图创建lu坐标点参数
 * 
 */
public class RouteOption extends MarkerOption implements Cloneable {
	
	/**
	 * @Fields carOnLineIcon : 　车辆在线的小车的图片资源id
	 */ 
	private int carOnLineIcon;
	/**
	 * @Fields carOffLineIcon : 车辆离线的小车的图片资源id
	 */ 
	private int carOffLineIcon;
	
	/**
	 * Icon for the start point, stored as an int id like the car icons above; its anchor is set
	 * with setStartAnchor.
	 */
	private int startIcon;
	
	/**
	 * Stored and returned as given; nothing in this class limits its range.
	 */
	private int carIconPos;
	
	/**
	 * Anchor of the car icon, set only together with carAnchorY through setCarAnchor; both are 0
	 * until set.
	 */
	private float carAnchorX;
	
	private float carAnchorY;
	
	/**
	 * Anchor of the start icon, set only together with startAnchorY through setStartAnchor; both
	 * are 0 until set.
	 */
	private float startAnchorX;
	
	private float startAnchorY;
	
	/**是否画停车的点*/
	private boolean isShowStopIcon;
	
	/**
	 * 轨迹的点
	 */
	private List<LcLatlng> routeData;
    //轨迹的颜色
    private int color = Color.BLUE;
    //轨迹的宽度
    private int width = 8;
    
    /**
     * Free text with no check here; null until setOnlineState is called.
     */
    private String onlineState;
    
    /**是否重绘放置小车和停车的点*/
    private boolean isRedrawPoin;
    
    private boolean isCarStop;
    
    /**
     * Written through setIsStartSetMapZoom and read through isStartSetMapZoom; false until set.
     */
    private boolean isStartSetMapZoom;

	public int getStartIcon() {
		return startIcon;
	}

	public void setStartIcon(int startIcon) {
		this.startIcon = startIcon;
	}

	public int getCarOnLineIcon() {
		return carOnLineIcon;
	}

	public void setCarOnLineIcon(int carOnLineIcon) {
		this.carOnLineIcon = carOnLineIcon;
	}

	public int getCarOffLineIcon() {
		return carOffLineIcon;
	}

	public void setCarOffLineIcon(int carOffLineIcon) {
		this.carOffLineIcon = carOffLineIcon;
	}

	public List<LcLatlng> getRouteData() {
		return routeData;
	}

	/**
	 * The list is kept by reference, so later changes by the caller show through getRouteData.
	 */
	public void setRouteData(List<LcLatlng> routeData) {
		this.routeData = routeData;
	}

	public float getCarAnchorX() {
		return carAnchorX;
	}

	public float getCarAnchorY() {
		return carAnchorY;
	}

	public void setCarAnchor(float carAnchorX, float carAnchorY) {
		this.carAnchorX = carAnchorX;
		this.carAnchorY = carAnchorY;
	}

	public float getStartAnchorX() {
		return startAnchorX;
	}

	public float getStartAnchorY() {
		return startAnchorY;
	}

	public void setStartAnchor(float startAnchorX, float startAnchorY) {
		this.startAnchorX = startAnchorX;
		this.startAnchorY = startAnchorY;
	}

	public String getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(String onlineState) {
		this.onlineState = onlineState;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getCarIconPos() {
		return carIconPos;
	}

	public void setCarIconPos(int carIconPos) {
		this.carIconPos = carIconPos;
	}

	public boolean isRedrawPoin() {
		return isRedrawPoin;
	}

	public void setRedrawPoin(boolean isRedrawPoin) {
		this.isRedrawPoin = isRedrawPoin;
	}

	
	public boolean isCarStop() {
		return isCarStop;
	}

	public void setCarStop(boolean isCarStop) {
		this.isCarStop = isCarStop;
	}

	public boolean isShowStopIcon() {
		return isShowStopIcon;
	}

	public void setShowStopIcon(boolean isShowStopIcon) {
		this.isShowStopIcon = isShowStopIcon;
	}

	public boolean isStartSetMapZoom() {
		return isStartSetMapZoom;
	}

	public void setIsStartSetMapZoom(boolean isStartSetMapZoom) {
		this.isStartSetMapZoom = isStartSetMapZoom;
	}

	@Override
	public Object clone() {
		// Relies on MarkerOption's clone returning an object of this runtime class; otherwise the
		// cast throws ClassCastException.
		RouteOption routeOpt = (RouteOption) super.clone();
		return routeOpt;
	}
}
