/*
 * Options for one marker. Anchor defaults to (0.5, 1.0), which puts the bottom centre of the icon
 * on the point. clone is shallow, so a copy shares the same LcLatlng and View objects.
 */
package com.renvenix.golo3.map.manager;

import android.view.View;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

/**
 * marker 参数：位置、图标（资源 id 或视图）、锚点、旋转角、层级与标题
 */
public class MarkerOption implements Cloneable {

	private LcLatlng markerPoint;
	/**
	 * A resource id; it stays 0 when a View is set instead.
	 */
	private int markerIcon;
	private View view;
	private float anchorX = 0.5f;
	private float anchorY = 1.0f;
	private float rotateAngle;
	/**
	 * GoloMarkerClickListener hands this value back as the click index.
	 */
	private int zIndex;
	private String title;
	/** 坐标是否需要纠偏 */
	private boolean isNeedcorrect;

	public LcLatlng getMarkerPoint() { return markerPoint; }

	public void setMarkerPoint(LcLatlng markerPoint) { this.markerPoint = markerPoint; }

	public int getMarkerIcon() { return markerIcon; }

	public void setMarkerIcon(int markerIcon) { this.markerIcon = markerIcon; }

	public View getView() { return view; }

	public void setView(View view) { this.view = view; }

	public float getAnchorX() { return anchorX; }

	public void setAnchorX(float anchorX) { this.anchorX = anchorX; }

	public float getAnchorY() { return anchorY; }

	public void setAnchorY(float anchorY) { this.anchorY = anchorY; }

	public float getRotateAngle() { return rotateAngle; }

	public void setRotateAngle(float rotateAngle) { this.rotateAngle = rotateAngle; }

	public int getzIndex() { return zIndex; }

	public void setzIndex(int zIndex) { this.zIndex = zIndex; }

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public boolean isNeedcorrect() { return isNeedcorrect; }

	public void setNeedcorrect(boolean isNeedcorrect) { this.isNeedcorrect = isNeedcorrect; }

	@Override
	public Object clone() {
		try {
			// The class implements Cloneable, so the AssertionError below is not reached.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
