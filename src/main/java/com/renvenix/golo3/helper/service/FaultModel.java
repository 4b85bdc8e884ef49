package com.renvenix.golo3.helper.service;

public class FaultModel {
}
