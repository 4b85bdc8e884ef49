/*
 * Holds one vehicle insurance id as a long, which is read and written through its getter and
 * setter.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

/**
 * Describe: 车辆保险实体类
 */
public class SaveVehicleInsurance {
	private long mine_car_insuranceId;
	public long getMine_car_insuranceId() {
		return mine_car_insuranceId;
	}
	public void setMine_car_insuranceId(int mine_car_insuranceId) {
		this.mine_car_insuranceId = mine_car_insuranceId;
	}
}
