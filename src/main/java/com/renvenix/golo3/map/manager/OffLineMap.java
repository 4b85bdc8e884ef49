/*
 * Singleton that holds the offline-map catalog and the local download records. hotList, allList,
 * localMapList and cityInfoMaps are public and are changed in place, so every caller shares the
 * same lists. Records are found by a linear search on cityID. Each method that changes state ends
 * with a fireEvent, passing either no payload, a city id, or the changed record.
 */
package com.renvenix.golo3.map.manager;

import com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement;
import com.renvenix.golo3.map.logic.mode.OfflineCity;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 离线地图管理：城市目录、已下载列表与下载操作，变化以事件通知
 * （16 本地列表变化，17 城市目录变化，18 某城市状态变化，19 下载失败）。
 * google 地图不提供离线包，所以目录为空，下载请求以失败（19）结束。
 */
public class OffLineMap extends PropertyObservable {

	public static final int EVENT_LOCAL_CHANGED = 16, EVENT_CITY_LIST_CHANGED = 17, EVENT_STATE = 18, EVENT_FAILED = 19;
	private static OffLineMap instance;

	public final List<OfflineCity> hotList = new ArrayList<OfflineCity>();
	public final List<OfflineCity> allList = new ArrayList<OfflineCity>();
	public final List<GoloMKOLUpdateElement> localMapList = new ArrayList<GoloMKOLUpdateElement>();
	/** 城市号 -> 城市名 */
	public final Map<Integer, String> cityInfoMaps = new HashMap<Integer, String>();

	/**
	 * Created on first use; synchronized so two threads cannot make two instances.
	 */
	public static synchronized OffLineMap getInstance() {
		if (instance == null)
			instance = new OffLineMap();
		return instance;
	}

	/** 重新读取目录与本地列表并通知 */
	public void iniOfflineMapListener() {
		// Fires EVENT_LOCAL_CHANGED first, then EVENT_CITY_LIST_CHANGED.
		updateOfflineList();
		fireEvent(EVENT_CITY_LIST_CHANGED);
	}

	public List<GoloMKOLUpdateElement> getLocaloffline() {
		return localMapList;
	}

	/**
	 * Returns the first record with this id, or null if there is none.
	 */
	private GoloMKOLUpdateElement find(int cityId) {
		for (GoloMKOLUpdateElement e : localMapList)
			if (e.cityID == cityId)
				return e;
		return null;
	}

	/**
	 * 城市的离线地图状态：0 没有离线包，1 有更新，4 未下载，6 暂停，7 下载出错
	 */
	public int getSupportOfflineMapStatus(String cityId) {
		int id;
		try {
			// A non-numeric id, such as "abc", gives 0, the same as an unknown city.
			id = Integer.parseInt(cityId);
		} catch (Exception e) {
			return 0;
		}
		if (!cityInfoMaps.containsKey(id))
			return 0;
		GoloMKOLUpdateElement e = find(id);
		if (e == null)
			return 4;
		if (e.update)
			return 1;
		if (e.status == GoloMKOLUpdateElement.SUSPENDED)
			return 6;
		// DOWNLOADING, WAITING and FINISHED also end here as 0. Only status values above 4 give 7.
		return e.status > GoloMKOLUpdateElement.FINISHED ? 7 : 0;
	}

	public void downloadOfflineMap(int cityId) {
		// 目录里没有该城市即没有离线包可下载
		if (!cityInfoMaps.containsKey(cityId)) {
			// The failure event carries the city id, while EVENT_STATE carries the record itself.
			fireEvent(EVENT_FAILED, cityId);
			return;
		}
		GoloMKOLUpdateElement e = find(cityId);
		if (e == null) {
			e = new GoloMKOLUpdateElement();
			e.cityID = cityId;
			e.cityName = cityInfoMaps.get(cityId);
			localMapList.add(e);
		}
		// An existing record, even a FINISHED one, is reset to WAITING.
		e.status = GoloMKOLUpdateElement.WAITING;
		fireEvent(EVENT_STATE, e);
	}

	public void updateOfflineMap(int cityId) {
		GoloMKOLUpdateElement e = find(cityId);
		// The flag is cleared before downloading, so it is gone even when the download then fails.
		if (e != null)
			e.update = false;
		downloadOfflineMap(cityId);
	}

	public void oneKeyUpdateAll() {
		// Loops over a copy, so changes to localMapList during the loop cannot break the
		// iteration.
		for (GoloMKOLUpdateElement e : new ArrayList<GoloMKOLUpdateElement>(localMapList))
			if (e.update)
				updateOfflineMap(e.cityID);
	}

	public void pauseDownload(int cityId) {
		GoloMKOLUpdateElement e = find(cityId);
		// Unknown ids and finished records are ignored, and no event is fired.
		if (e != null && e.status != GoloMKOLUpdateElement.FINISHED) {
			e.status = GoloMKOLUpdateElement.SUSPENDED;
			fireEvent(EVENT_STATE, e);
		}
	}

	public void delOfflineMap(int cityId) {
		delFromList(cityId);
		fireEvent(EVENT_LOCAL_CHANGED);
	}

	public void delFromList(int cityId) {
		// Removes every record with the id, including duplicates; no event is fired here, so
		// delOfflineMap adds one.
		for (Iterator<GoloMKOLUpdateElement> it = localMapList.iterator(); it.hasNext();)
			if (it.next().cityID == cityId)
				it.remove();
	}

	/** 城市下载完成后，把它在目录里的状态换成本地状态 */
	public void updateCityList(int cityId) {
		// If the city has no local record, e is null and the catalog entries are unlinked.
		GoloMKOLUpdateElement e = find(cityId);
		for (OfflineCity city : allList) {
			if (city.getCityId() == cityId)
				city.setMkolUpdateElement(e);
			// Goes one level into each province's cities; hotList below is checked only at its top
			// level.
			if (city.getList() != null)
				for (OfflineCity child : city.getList())
					if (child.getCityId() == cityId)
						child.setMkolUpdateElement(e);
		}
		for (OfflineCity city : hotList)
			if (city.getCityId() == cityId)
				city.setMkolUpdateElement(e);
		fireEvent(EVENT_CITY_LIST_CHANGED);
	}

	public void updateOfflineList() {
		fireEvent(EVENT_LOCAL_CHANGED);
	}

	public boolean isHaveUpdate() {
		for (GoloMKOLUpdateElement e : localMapList)
			if (e.update)
				return true;
		return false;
	}

	/** 小于 1M 以整 K 显示，否则以一位小数的 M 显示 */
	public String formatDataSize(int size) {
		// 524288 gives "512K", 1000 gives "0K" because of integer division, and 1572864 gives
		// "1.5M".
		return size < 1024 * 1024 ? String.format("%dK", size / 1024) : String.format("%.1fM", size / (1024 * 1024.0));
	}
}
