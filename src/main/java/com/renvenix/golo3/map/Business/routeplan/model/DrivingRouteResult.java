package com.renvenix.golo3.map.Business.routeplan.model;

/**
 * 驾车路线检索结果
 */
public class DrivingRouteResult extends SearchResult {
}
