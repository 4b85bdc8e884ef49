/*
 * An empty serializable class; it holds no fields and serves only as a type.
 */
package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;

public class CarVinIsMustData implements Serializable {
}
