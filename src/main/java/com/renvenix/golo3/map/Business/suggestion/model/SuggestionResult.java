/*
 * Wraps the suggestion list; SuggestionSearch always passes a non-null list here.
 */
package com.renvenix.golo3.map.Business.suggestion.model;

import java.util.List;

/**
 * 输入建议检索结果
 */
public class SuggestionResult {
	private final List<SuggestionInfo> suggestions;

	public SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
