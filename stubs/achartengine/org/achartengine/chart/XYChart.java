// Stand-in for AChartEngine (fork) org.achartengine.chart.XYChart: axes, grid, labels, Y title and the fork's split
// lines; subclasses draw the series inside the plot area.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public abstract class XYChart extends AbstractChart {
    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;
    float left, top, right, bottom;
    double minX, maxX, minY, maxY;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    float px(double x) { return (float) (left + (x - minX) * (right - left) / (maxX - minX)); }

    float py(double y) { return (float) (bottom - (y - minY) * (bottom - top) / (maxY - minY)); }

    XYSeriesRenderer seriesRenderer(int i) {
        int n = renderer.renderers.size();
        SimpleSeriesRenderer r = n == 0 ? null : renderer.renderers.get(i % n);
        return r instanceof XYSeriesRenderer ? (XYSeriesRenderer) r : new XYSeriesRenderer();
    }

    @Override
    public void draw(Canvas c, int x, int y, int width, int height, Paint p) {
        XYMultipleSeriesRenderer r = renderer;
        int[] m = r.margins;
        left = x + m[1];
        top = y + m[0];
        right = x + width - m[3];
        bottom = y + height - m[2] - r.labelsTextSize - r.xLabelsPadding;
        if (right <= left || bottom <= top) return;
        p.setAntiAlias(true);
        if (r.applyBackgroundColor) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(r.marginsColor);
            c.drawRect(x, y, x + width, y + height, p);
            p.setColor(r.backgroundColor);
            c.drawRect(left, top, right, bottom, p);
        }
        minX = minY = Double.MAX_VALUE;
        maxX = maxY = -Double.MAX_VALUE;
        synchronized (dataset) {
            for (XYSeries s : dataset.series) for (double[] pt : s.points) {
                minX = Math.min(minX, pt[0]);
                maxX = Math.max(maxX, pt[0]);
                minY = Math.min(minY, pt[1]);
                maxY = Math.max(maxY, pt[1]);
            }
        }
        if (minX > maxX) minX = maxX = minY = maxY = 0;
        if (!Double.isNaN(r.xMin)) minX = r.xMin;
        if (!Double.isNaN(r.xMax)) maxX = r.xMax;
        minY = Double.isNaN(r.yMin) ? Math.min(minY, 0) : r.yMin;
        if (!Double.isNaN(r.yMax)) maxY = r.yMax;
        if (maxX <= minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;

        p.setStrokeWidth(1);
        for (int i = 0; i <= r.yLabels && r.yLabels > 0; i++) {
            // Labels fall at even steps from minY to maxY, not at the rounded values the library
            // picks for its labels.
            double v = minY + i * (maxY - minY) / r.yLabels;
            float yy = py(v);
            if (r.showGrid) line(c, left, yy, right, yy, r.gridColor, p);
            float tx = r.yLabelsAlign == Paint.Align.RIGHT ? left - r.yLabelsPadding
                    : r.yLabelsAlign == Paint.Align.LEFT ? x + r.yLabelsPadding : (x + left) / 2;
            text(c, label(v), tx, yy + r.labelsTextSize / 3, r.labelsTextSize, r.yLabelsColor, r.yLabelsAlign, p);
        }
        float labelY = bottom + r.labelsTextSize + r.xLabelsPadding;
        for (int i = 0; i <= r.xLabels && r.xLabels > 0; i++) {
            double v = minX + i * (maxX - minX) / r.xLabels;
            if (r.showGrid) line(c, px(v), top, px(v), bottom, r.gridColor, p);
            xLabel(c, label(v), px(v), labelY, p);
        }
        for (Map.Entry<Double, String> e : r.xTextLabels.entrySet()) {
            if (e.getKey() < minX || e.getKey() > maxX) continue;
            float xx = px(e.getKey());
            if (r.showCustomTextGrid) line(c, xx, top, xx, bottom, r.gridColor, p);
            xLabel(c, e.getValue(), xx, labelY, p);
        }
        if (r.showSplitLine) {
            p.setPathEffect(new DashPathEffect(new float[] { 10, 6 }, 0));
            for (int v : new int[] { r.splitLow, r.splitHigh })
                if (v > minY && v <= maxY) line(c, left, py(v), right, py(v), r.axesColor, p);
            p.setPathEffect(null);
        }
        line(c, left, bottom, right, bottom, r.axesColor, p);
        line(c, left, top, left, bottom, r.axesColor, p);
        if (r.yTitle != null && r.yTitle.length() > 0) {
            c.save();
            c.rotate(-90, x + r.axisTitleTextSize, (top + bottom) / 2);
            text(c, r.yTitle, x + r.axisTitleTextSize, (top + bottom) / 2, r.axisTitleTextSize, r.labelsColor, Paint.Align.CENTER, p);
            c.restore();
        }
        c.save();
        c.clipRect(left, top - r.pointSize - 1, right + r.pointSize + 1, bottom);
        synchronized (dataset) {
            drawSeries(c, p);
        }
        c.restore();
    }

    protected abstract void drawSeries(Canvas c, Paint p);

    private void xLabel(Canvas c, String s, float x, float y, Paint p) {
        c.save();
        c.rotate(renderer.xLabelsAngle, x, y);
        text(c, s, x, y, renderer.labelsTextSize, renderer.xLabelsColor, Paint.Align.CENTER, p);
        c.restore();
    }

    static void line(Canvas c, float x0, float y0, float x1, float y1, int color, Paint p) {
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        c.drawLine(x0, y0, x1, y1, p);
    }

    static String label(double v) {
        // Non-whole values are rounded to two decimals here, where the library writes them in
        // full.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }
}
