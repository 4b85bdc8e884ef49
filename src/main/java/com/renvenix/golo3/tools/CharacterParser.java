package com.renvenix.golo3.tools;

import java.text.Collator;
import java.util.Locale;

/**
 * Gives the sort spelling of a name: Latin text as it is, each Chinese character replaced by the
 * Latin initial of its pinyin group (found by collating against the first character of each group).
 */
public class CharacterParser {

	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final String BOUNDS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static CharacterParser instance;
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	public static synchronized CharacterParser getInstance() {
		if (instance == null)
			instance = new CharacterParser();
		return instance;
	}

	public String getSelling(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c >= 0x4E00 && c <= 0x9FA5) {
				String s = String.valueOf(c);
				char initial = INITIALS.charAt(0);
				for (int i = 0; i < BOUNDS.length(); i++)
					if (collator.compare(s, String.valueOf(BOUNDS.charAt(i))) >= 0)
						initial = INITIALS.charAt(i);
				sb.append(initial);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
