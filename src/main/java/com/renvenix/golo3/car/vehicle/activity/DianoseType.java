package com.renvenix.golo3.car.vehicle.activity;

/** The car systems a full check can cover. */
public enum DianoseType {
	POWER, SAFE, BODY
}
