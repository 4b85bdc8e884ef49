package com.renvenix.golo3.car.bluetooth.activity;

public class DeviceEntity {
}
