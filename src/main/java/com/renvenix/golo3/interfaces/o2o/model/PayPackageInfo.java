/*
 * Serializable type with no fields or methods; instances carry no data.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

public class PayPackageInfo implements Serializable {
}
