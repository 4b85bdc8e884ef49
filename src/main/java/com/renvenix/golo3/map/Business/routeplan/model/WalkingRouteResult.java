package com.renvenix.golo3.map.Business.routeplan.model;

/**
 * 步行路线检索结果
 */
public class WalkingRouteResult extends SearchResult {
}
