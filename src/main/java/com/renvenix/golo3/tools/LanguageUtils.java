package com.renvenix.golo3.tools;

import java.util.Locale;

/**
 * The language code the server expects: "zh" (mainland), "zh_tw" (other Chinese), or the
 * two-letter code of one of the supported languages; anything else is "en".
 */
public class LanguageUtils {

	private static final String SUPPORTED = ",it,en,de,ja,ru,fr,es,pt,pl,tr,nl,el,hu,ar,da,ko,fa,ro,sr,fi,sv,cs,";

	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage().toLowerCase(Locale.US);
		if (language.startsWith("zh"))
			return "cn".equalsIgnoreCase(locale.getCountry()) ? "zh" : "zh_tw";
		return language.length() > 0 && SUPPORTED.contains("," + language + ",") ? language : "en";
	}
}
