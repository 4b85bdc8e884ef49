/*
 * Holds one package's values in public fields with no accessors. The prices are strings, while the
 * rebate is an int.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FlowPackageInfo implements Serializable {
	public String packageId;
	public String packageName;
	public String packagePrice;
	public String packageOldPrice;
	public int packageRebate;
	public String rebate_limit;
	public String packageValidity;
	public String packageImgurl;
}
