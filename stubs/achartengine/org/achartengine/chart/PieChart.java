// Stand-in for AChartEngine (fork) org.achartengine.chart.PieChart, also drawing the fork's doughnut: one ring per
// category, with lines of text in the hole.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends AbstractChart {
    private final CategorySeries pie;
    private final MultipleCategorySeries doughnut;
    private final DefaultRenderer renderer;
    private final String[] centre;

    public PieChart(CategorySeries series, DefaultRenderer renderer) { this(series, null, renderer, null); }

    public PieChart(MultipleCategorySeries series, DefaultRenderer renderer, String[] centre) {
        this(null, series, renderer, centre);
    }

    private PieChart(CategorySeries pie, MultipleCategorySeries doughnut, DefaultRenderer renderer, String[] centre) {
        this.pie = pie;
        this.doughnut = doughnut;
        this.renderer = renderer;
        this.centre = centre;
    }

    /**
     * Only slices, labels and the hole text are drawn here; AChartEngine's PieChart also draws a
     * legend and title and starts its slices at the renderer's start angle, not always at 0
     * degrees.
     */
    @Override
    public void draw(Canvas c, int x, int y, int width, int height, Paint p) {
        DefaultRenderer r = renderer;
        int[] m = r.margins;
        float cx = x + m[1] + (width - m[1] - m[3]) / 2f, cy = y + m[0] + (height - m[0] - m[2]) / 2f;
        float radius = Math.min(width - m[1] - m[3], height - m[0] - m[2]) * 0.4f;
        if (radius <= 0 || r.renderers.isEmpty()) return;
        p.setAntiAlias(true);
        if (r.applyBackgroundColor) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(r.backgroundColor);
            c.drawRect(x, y, x + width, y + height, p);
        }
        List<double[]> rings = new ArrayList<double[]>();
        if (pie != null) synchronized (pie) {
            double[] v = new double[pie.values.size()];
            for (int i = 0; i < v.length; i++) v[i] = pie.values.get(i);
            rings.add(v);
        } else synchronized (doughnut) {
            rings.addAll(doughnut.values);
        }
        float hole = pie != null ? 0 : radius * 0.45f, ring = (radius - hole) / Math.max(1, rings.size());
        for (int k = 0; k < rings.size(); k++) {
            double[] v = rings.get(k);
            double total = 0;
            for (double d : v) total += d;
            if (total <= 0) continue;
            float outer = radius - k * ring, inner = outer - ring, start = 0;
            RectF oval = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
            for (int i = 0; i < v.length; i++) {
                SimpleSeriesRenderer sr = r.renderers.get(i % r.renderers.size());
                float sweep = (float) (v[i] / total * 360);
                p.setStyle(Paint.Style.FILL);
                p.setColor(sr.color);
                c.drawArc(oval, start, sweep, true, p);
                // Labels here are the value and/or a rounded percentage in white inside the slice;
                // AChartEngine's PieChart writes the category name, with the value when values are
                // displayed, outside the pie.
                String label = (r.displayValues ? sr.format(v[i]) : "")
                        + (r.showLabels ? (r.displayValues ? " " : "") + Math.round(v[i] / total * 100) + "%" : "");
                double mid = Math.toRadians(start + sweep / 2);
                float at = inner > 0 ? (outer + inner) / 2 : outer * 0.65f;
                if (label.length() > 0 && sweep > 0)
                    text(c, label, cx + (float) Math.cos(mid) * at, cy + (float) Math.sin(mid) * at + r.labelsTextSize / 3,
                            r.labelsTextSize, 0xffffffff, Paint.Align.CENTER, p);
                start += sweep;
            }
        }
        if (hole > 0) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(r.backgroundColor == 0 ? 0xffffffff : r.backgroundColor);
            c.drawCircle(cx, cy, hole, p);
            int n = centre == null ? 0 : centre.length;
            for (int i = 0; i < n; i++)
                text(c, centre[i], cx, cy + (i - (n - 1) / 2f) * r.labelsTextSize * 1.3f + r.labelsTextSize / 3,
                        r.labelsTextSize, r.labelsColor, Paint.Align.CENTER, p);
        }
    }
}
