/*
 * Compares two car series by their sort keys only.
 */
package com.renvenix.golo3.car.vehicle.activity;

import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;

import com.renvenix.golo3.self.model.SortModelComparator;

import java.util.Comparator;

/** Orders car series by sort letter, "#" last. */
public class PinyinComparator implements Comparator<CarSeries> {

	@Override
	public int compare(CarSeries o1, CarSeries o2) {
		// The letter ordering lives in SortModelComparator.compareLetters.
		return SortModelComparator.compareLetters(o1.getSortKey(), o2.getSortKey());
	}
}
