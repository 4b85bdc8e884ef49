// Stand-in for AChartEngine (fork) org.achartengine.chart.AbstractChart: a chart drawn with Canvas into a rectangle.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    static void text(Canvas c, String s, float x, float y, float size, int color, Paint.Align align, Paint p) {
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(size);
        p.setColor(color);
        p.setTextAlign(align);
        c.drawText(s, x, y, p);
    }
}
