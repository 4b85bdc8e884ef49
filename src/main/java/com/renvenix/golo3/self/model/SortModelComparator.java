package com.renvenix.golo3.self.model;

import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.tools.CharacterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Comparator;

/** Orders names by their first pinyin letter, "#" (not a letter) last; also makes the sort models. */
public class SortModelComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	public static int compareLetters(String a, String b) {
		if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
		if (a.equals(b)) return 0;
		if ("@".equals(a) || "#".equals(b)) return -1;
		if ("#".equals(a) || "@".equals(b)) return 1;
		return a.compareTo(b);
	}

	/** One model per name, its sort letter the upper-case first pinyin letter or "#". */
	public List<SortModel> filledData(List<String> names) {
		List<SortModel> list = new ArrayList<SortModel>();
		CharacterParser parser = CharacterParser.getInstance();
		for (String name : names) {
			String pinyin = parser.getSelling(name);
			if (pinyin == null || pinyin.length() == 0) continue;
			SortModel model = new SortModel();
			model.setName(name);
			String letter = pinyin.substring(0, 1).toUpperCase();
			model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			list.add(model);
		}
		return list;
	}
}
