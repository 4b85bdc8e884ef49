package com.renvenix.golo3.map.Business.routeplan.model;

/**
 * 公交路线检索结果
 */
public class TransitRouteResult extends SearchResult {
}
