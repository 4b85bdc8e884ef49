/*
 * Offers two server requests to time-zone code. The car archive lookup is passed straight to a
 * CarArchivesInterface built on the same context, and the time-zone list is requested through
 * ActionRequest by zone id or by country and area.
 */
package com.renvenix.golo3.interfaces.car.connector.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.model.TimeZoneInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.List;

/**
 * 时区：时区列表与车辆档案（取车辆所在时区）
 */
public class TimeZonGetInterface extends BaseInterface {

	/**
	 * Created once per instance in the constructor. queryCarArchive hands its arguments and
	 * callback to this object unchanged.
	 */
	private final CarArchivesInterface archives;

	public TimeZonGetInterface(Context context) {
		super(context);
		archives = new CarArchivesInterface(context);
	}

	public void queryCarArchive(String mineCarId, String serialNo, HttpResponseEntityCallBack<List<CarCord>> callBack) {
		archives.queryCarArchive(mineCarId, serialNo, callBack);
	}

	/** 按时区 id，或按国家与地区取时区 */
	public void getTimeZoneList(String timeId, String country, String area, HttpResponseEntityCallBack<List<TimeZoneInfo>> callBack) {
		// All three filters go out together as key/value pairs, whether or not some are null. The
		// false flag and ActionRequest.items(TimeZoneInfo.class) are passed through to
		// ActionRequest.send.
		ActionRequest.send(this, InterfaceConfig.TIMEZONE_LIST, false, ActionRequest.params("time_id", timeId, "country", country, "area", area),
				ActionRequest.items(TimeZoneInfo.class), callBack);
	}
}
