// Stand-in for AChartEngine (fork) org.achartengine.renderer.XYSeriesRenderer: how one line or bar series looks.
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    /** Read by the chart drawing. */
    public boolean displayChartValues, fillPoints;
    public float chartValuesTextSize = 10, lineWidth = 1, chartValuesSpacing = 5, pointStrokeWidth = 1;
    public int displayChartValuesDistance = 100;
    public PointStyle pointStyle = PointStyle.POINT;
    public Paint.Align chartValuesTextAlign = Paint.Align.CENTER;

    public void setDisplayChartValues(boolean display) { displayChartValues = display; }

    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }

    public void setPointStyle(PointStyle style) { pointStyle = style; }

    public void setLineWidth(float width) { lineWidth = width; }

    public void setFillPoints(boolean fill) { fillPoints = fill; }

    public void setChartValuesSpacing(float spacing) { chartValuesSpacing = spacing; }

    /** The least distance in pixels between two values written on the chart. */
    public void setDisplayChartValuesDistance(int distance) { displayChartValuesDistance = distance; }

    public void setPointStrokeWidth(float width) { pointStrokeWidth = width; }

    public void setChartValuesTextAlign(Paint.Align align) { chartValuesTextAlign = align; }
}
