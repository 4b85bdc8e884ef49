/*
 * Holds display settings as plain fields with no checks; every field starts at null or 0.
 * BitmapProcess reads only the width and height, and it downsamples only when both are above 0.
 * With the defaults of 0, the image is decoded at full size.
 */
package com.renvenix.golo3.afinal.core;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * 图片显示配置：加载中/加载失败时的图、目标尺寸、显示动画
 */
public class BitmapDisplayConfig {

	private Drawable loadingDrawable;
	private Drawable loadfailDrawable;
	/**
	 * The value is a lower bound in pixels for downsampling. BitmapProcess halves the decode while
	 * both sides stay at or above width and height, and a value of 0 here turns that off.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private Animation animation;
	private int animationType;

	public Drawable getLoadingDrawable() { return loadingDrawable; }
	public void setLoadingDrawable(Drawable loadingDrawable) { this.loadingDrawable = loadingDrawable; }
	public Drawable getLoadfailDrawable() { return loadfailDrawable; }
	public void setLoadfailDrawable(Drawable loadfailDrawable) { this.loadfailDrawable = loadfailDrawable; }
	public int getBitmapWidth() { return bitmapWidth; }
	public void setBitmapWidth(int bitmapWidth) { this.bitmapWidth = bitmapWidth; }
	public int getBitmapHeight() { return bitmapHeight; }
	public void setBitmapHeight(int bitmapHeight) { this.bitmapHeight = bitmapHeight; }
	public Animation getAnimation() { return animation; }
	public void setAnimation(Animation animation) { this.animation = animation; }
	/** 1 为渐显，其它值用 setAnimation 给的动画 */
	public int getAnimationType() { return animationType; }
	public void setAnimationType(int animationType) { this.animationType = animationType; }
}
