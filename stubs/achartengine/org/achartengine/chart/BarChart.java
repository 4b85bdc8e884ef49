// Stand-in for AChartEngine (fork) org.achartengine.chart.BarChart: bars from the X axis; STACKED puts the series'
// bars over one another at each x, DEFAULT side by side.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart extends XYChart {
    public enum Type { DEFAULT, STACKED }

    private final Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        this.type = type;
    }

    @Override
    protected void drawSeries(Canvas c, Paint p) {
        int k = dataset.series.size();
        float unit = (float) ((right - left) / (maxX - minX));
        float width = renderer.barWidth > 0 ? renderer.barWidth
                : unit / (float) (1 + renderer.barSpacing) / (type == Type.STACKED ? 1 : Math.max(1, k));
        float base = py(Math.max(minY, Math.min(0, maxY)));
        for (int s = 0; s < k; s++) {
            XYSeriesRenderer r = seriesRenderer(s);
            float shift = type == Type.STACKED ? 0 : (s - (k - 1) / 2f) * width;
            for (double[] pt : dataset.series.get(s).points) {
                float cx = px(pt[0]) + shift, top = py(pt[1]);
                p.setStyle(Paint.Style.FILL);
                p.setColor(r.color);
                c.drawRect(cx - width / 2, Math.min(top, base), cx + width / 2, Math.max(top, base), p);
                if (r.displayChartValues)
                    text(c, r.format(pt[1]), cx, Math.min(top, base) - r.chartValuesSpacing, r.chartValuesTextSize, r.color,
                            Paint.Align.CENTER, p);
            }
        }
    }
}
