// Stand-in for AChartEngine (fork) org.achartengine.renderer.SimpleSeriesRenderer: how one series or slice looks.
package org.achartengine.renderer;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
    /** Read by the chart drawing. */
    public int color = 0xff0000ff;
    public NumberFormat chartValuesFormat;

    public void setColor(int color) { this.color = color; }

    public void setChartValuesFormat(NumberFormat format) { chartValuesFormat = format; }

    /** The value as text: with the series' format, else without a trailing ".0". */
    public String format(double v) {
        if (chartValuesFormat != null) return chartValuesFormat.format(v);
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
    }
}
