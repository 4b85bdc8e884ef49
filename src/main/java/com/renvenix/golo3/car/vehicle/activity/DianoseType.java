package com.renvenix.golo3.car.vehicle.activity;

public class DianoseType {
}
