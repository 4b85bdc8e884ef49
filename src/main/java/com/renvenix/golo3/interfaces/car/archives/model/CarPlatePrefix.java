package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarPlatePrefix implements Serializable {
	public static class PlatePrefix implements Serializable {

	}

	public static class PrefixInfo implements Serializable {

	}
}
