/*
 * Holds a maintenance set's image, name, oil capacity, brand and filter, price, currency, params,
 * picture text and rebate, all as strings, plus the Goods it refers to. Every member is a getter,
 * so the class itself never changes these values.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class MaintSetDeatail implements Serializable {
	private String imgUr;
	private String setName;
	private String oilCapcity;
	private String setPricre;
	private String currency;
	private String oilBrand;
	private String oilFilter;
	private String params;
	private String txtPic;
	private String rebate;
	private Goods goods;

	public String getImgUr() {
		return imgUr;
	}

	public String getSetName() {
		return setName;
	}

	public String getOilCapcity() {
		return oilCapcity;
	}

	public String getSetPricre() {
		return setPricre;
	}

	public String getCurrency() {
		return currency;
	}

	public String getOilBrand() {
		return oilBrand;
	}

	public String getOilFilter() {
		return oilFilter;
	}

	public String getParams() {
		return params;
	}

	public String getTxtPic() {
		return txtPic;
	}

	public String getRebate() {
		return rebate;
	}

	public Goods getGoods() {
		return goods;
	}
}
