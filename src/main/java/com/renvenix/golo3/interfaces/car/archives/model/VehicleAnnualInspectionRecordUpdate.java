/*
 * An empty serializable class with no fields or methods; it carries only its type.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class VehicleAnnualInspectionRecordUpdate implements Serializable {
}
