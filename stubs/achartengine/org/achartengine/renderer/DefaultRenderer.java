// Stand-in for AChartEngine (fork) org.achartengine.renderer.DefaultRenderer: how a chart looks. The charts here are
// drawn still, so the pan, zoom, click and scroll settings are kept but change nothing.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    /** Read by the chart drawing. margins: top, left, bottom, right. */
    public final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    /**
     * No chart here draws a legend, so showLegend, legendTextSize and fitLegend change nothing,
     * unlike AChartEngine, which draws one when showLegend is set.
     */
    public boolean showLabels = true, showLegend = true, displayValues, applyBackgroundColor, showGrid, showCustomTextGrid;
    public boolean panEnabled = true, zoomEnabled = true, inScroll, clickEnabled, fitLegend;
    public int[] margins = { 20, 30, 10, 20 };
    public float labelsTextSize = 10, legendTextSize = 12;
    public int backgroundColor, axesColor = 0xffcccccc, labelsColor = 0xffcccccc, gridColor = 0x75c8c8c8;

    public void addSeriesRenderer(SimpleSeriesRenderer r) { renderers.add(r); }

    public void removeAllRenderers() { renderers.clear(); }

    public int getSeriesRendererCount() { return renderers.size(); }

    public void setShowLabels(boolean show) { showLabels = show; }

    public void setShowLegend(boolean show) { showLegend = show; }

    public void setDisplayValues(boolean display) { displayValues = display; }

    public void setPanEnabled(boolean enabled) { panEnabled = enabled; }

    public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }

    public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }

    public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }

    public void setFitLegend(boolean fit) { fitLegend = fit; }

    public void setMargins(int[] margins) { this.margins = margins; }

    public void setLabelsTextSize(float size) { labelsTextSize = size; }

    public void setLegendTextSize(float size) { legendTextSize = size; }

    public void setBackgroundColor(int color) { backgroundColor = color; }

    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }

    public void setAxesColor(int color) { axesColor = color; }

    public void setLabelsColor(int color) { labelsColor = color; }

    public void setShowGrid(boolean show) { showGrid = show; }

    public void setShowCustomTextGrid(boolean show) { showCustomTextGrid = show; }

    public void setGridColor(int color) { gridColor = color; }
}
