package com.renvenix.technician.golo3.business.model;

public class SoftUpdateInfo {
}
