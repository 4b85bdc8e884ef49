/*
 * Groups plate prefixes under areas, using public fields with no accessors.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class CarPlatePrefix implements Serializable {
	/**
	 * Non-static inner classes, so each instance needs an enclosing CarPlatePrefix to be created.
	 */
	public class PlatePrefix implements Serializable {
		public String area_id;
		public String area_name;
		public List<CarPlatePrefix.PrefixInfo> prefixInfo;
	}

	public class PrefixInfo implements Serializable {
		public String prefix_id;
		public String area_id;
		public String prefix_name;
		public String present_city;
	}
}
