/*
 * Common base for route search results: an error code plus the list of routes.
 */
package com.renvenix.golo3.map.Business.routeplan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线检索结果：错误码与路线
 */
public class SearchResult {

	public enum ERRORNO { NO_ERROR, ERROR, AMBIGUOUS_ROURE_ADDR }

	/**
	 * Starts as ERROR, so a result whose error is never set reads as a failure.
	 */
	public ERRORNO error = ERRORNO.ERROR;
	/**
	 * Starts empty rather than null, but setRoutes can still store null.
	 */
	private List<RouteLine> routes = new ArrayList<RouteLine>();

	public void setError(ERRORNO error) { this.error = error; }

	public void setRoutes(List<RouteLine> routes) { this.routes = routes; }

	public List<RouteLine> getRouteLines() { return routes; }

}
