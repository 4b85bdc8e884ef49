/*
 * Three constants; their declaration order fixes ordinal() and values() order.
 */
package com.renvenix.golo3.car.vehicle.activity;

/**
 * 可选的诊断系统：动力、安全、车身
 */
public enum DianoseType {
	POWER, SAFE, BODY
}
