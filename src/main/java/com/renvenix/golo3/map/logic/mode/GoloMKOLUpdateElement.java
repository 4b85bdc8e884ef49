/*
 * Mutable per-city download record; OffLineMap keeps these in its local list and changes status
 * and update on them in place.
 */
package com.renvenix.golo3.map.logic.mode;

import java.io.Serializable;

/**
 * 一个城市离线地图的下载状态
 */
public class GoloMKOLUpdateElement implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 状态：1 下载中，2 等待，3 暂停，4 完成，其他为出错 */
	public static final int DOWNLOADING = 1, WAITING = 2, SUSPENDED = 3, FINISHED = 4;

	public int cityID;
	public String cityName;
	/** 已下载百分比 */
	public int ratio;
	/** 服务端大小（字节） */
	public int serversize;
	public int status;
	/** 是否有更新 */
	public boolean update;
}
