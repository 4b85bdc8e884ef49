package com.renvenix.golo3.business.map.logic;

/** Track results for a car that has a box serial number (RealTimeTrackLogic.hasSerialSnDrive). */
public interface IRealTimeTrackCallBack {

	interface HasSerialSnTrackCallback extends ITrackCallBack {
	}
}
