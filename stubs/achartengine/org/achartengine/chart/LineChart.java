// Stand-in for AChartEngine (fork) org.achartengine.chart.LineChart; with a smoothness above 0 it draws the cubic
// (smoothed) line of CubicLineChart.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

public class LineChart extends XYChart {
    private final float smoothness;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
        super(dataset, renderer);
        this.smoothness = smoothness;
    }

    @Override
    protected void drawSeries(Canvas c, Paint p) {
        for (int s = 0; s < dataset.series.size(); s++) {
            List<double[]> pts = dataset.series.get(s).points;
            XYSeriesRenderer r = seriesRenderer(s);
            int n = pts.size();
            if (n == 0) continue;
            float[] xs = new float[n], ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = px(pts.get(i)[0]);
                ys[i] = py(pts.get(i)[1]);
            }
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < n; i++) {
                if (smoothness <= 0) {
                    path.lineTo(xs[i], ys[i]);
                    continue;
                }
                int a = Math.max(0, i - 2), d = Math.min(n - 1, i + 1);
                path.cubicTo(xs[i - 1] + (xs[i] - xs[a]) * smoothness, ys[i - 1] + (ys[i] - ys[a]) * smoothness,
                        xs[i] - (xs[d] - xs[i - 1]) * smoothness, ys[i] - (ys[d] - ys[i - 1]) * smoothness, xs[i], ys[i]);
            }
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(r.lineWidth);
            p.setColor(r.color);
            c.drawPath(path, p);
            // The point stroke width is reset to 1 here, and pointStrokeWidth is never read, while
            // AChartEngine strokes unfilled points with it.
            p.setStrokeWidth(1);
            float lastValueX = -Float.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                // Only CIRCLE marks points here, and POINT draws nothing, whereas AChartEngine
                // draws a dot for POINT.
                if (r.pointStyle == PointStyle.CIRCLE) {
                    p.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    c.drawCircle(xs[i], ys[i], renderer.pointSize, p);
                }
                if (r.displayChartValues && xs[i] - lastValueX >= r.displayChartValuesDistance) {
                    text(c, r.format(pts.get(i)[1]), xs[i], ys[i] - r.chartValuesSpacing, r.chartValuesTextSize, r.color,
                            r.chartValuesTextAlign, p);
                    lastValueX = xs[i];
                }
            }
        }
    }
}
