// Stand-in for AChartEngine (fork) org.achartengine.renderer.XYMultipleSeriesRenderer: axes, labels and bars of an XY
// chart. Fork additions: setShowSplitLine and setNum(low, high), which draw dashed lines across the chart at those two
// Y values.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    /** Read by the chart drawing; NaN axis ends follow the data. */
    public double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN, barSpacing;
    public final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    public int xLabels = 5, yLabels = 5, marginsColor, xLabelsColor = 0xffcccccc, yLabelsColor = 0xffcccccc;
    public String yTitle = "";
    public float pointSize = 3, barWidth = -1, axisTitleTextSize = 12, yLabelsPadding, xLabelsPadding, xLabelsAngle;
    public Paint.Align yLabelsAlign = Paint.Align.CENTER;
    public boolean panX = true, panY = true, zoomX = true, zoomY = true, showSplitLine;
    public double[] panLimits;
    public int splitLow, splitHigh;

    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

    public void setXAxisMax(double max) { xMax = max; }

    public void setYAxisMax(double max) { yMax = max; }

    /** x min, x max, y min, y max. */
    public void setRange(double[] range) {
        xMin = range[0];
        xMax = range[1];
        yMin = range[2];
        yMax = range[3];
    }

    public void setPanLimits(double[] limits) { panLimits = limits; }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public void setXLabels(int count) { xLabels = count; }

    public void setYLabels(int count) { yLabels = count; }

    public void setYTitle(String title) { yTitle = title; }

    public void setPointSize(float size) { pointSize = size; }

    public void setBarWidth(float width) { barWidth = width; }

    public void setBarSpacing(double spacing) { barSpacing = spacing; }

    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }

    public void setMarginsColor(int color) { marginsColor = color; }

    public void setXLabelsColor(int color) { xLabelsColor = color; }

    /**
     * The scale is ignored, so one colour serves every Y axis, where the library keeps a colour
     * per scale.
     */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }

    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }

    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }

    public void setXLabelsPadding(float padding) { xLabelsPadding = padding; }

    public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }

    public void setShowSplitLine(boolean show) { showSplitLine = show; }

    public void setNum(int low, int high) {
        splitLow = low;
        splitHigh = high;
    }
}
