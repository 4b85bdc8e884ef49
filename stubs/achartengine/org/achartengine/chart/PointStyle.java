// Stand-in for AChartEngine (fork) org.achartengine.chart.PointStyle.
package org.achartengine.chart;

public enum PointStyle { POINT, CIRCLE }
