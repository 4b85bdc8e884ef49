/*
 * Plain record that SuggestionSearch fills from one geocoding result.
 */
package com.renvenix.golo3.map.Business.suggestion.model;

/**
 * 一条输入建议：名称、城市、坐标
 */
public class SuggestionInfo {
	/**
	 * Filled from the result's formatted_address; empty when that field is absent.
	 */
	public String key;
	public String city;
	public double lat;
	public double lng;
}
