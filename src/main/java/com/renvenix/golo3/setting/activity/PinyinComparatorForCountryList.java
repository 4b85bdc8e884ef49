/*
 * Delegates to SortModelComparator.compareLetters: "@" sorts first, "#" after other letters, null
 * letters last, and the rest by String.compareTo.
 */
package com.renvenix.golo3.setting.activity;

import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.self.model.SortModelComparator;

import java.util.Comparator;

/** Orders countries by sort letter, "#" last. */
public class PinyinComparatorForCountryList implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		return SortModelComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
