// Stand-in for AChartEngine (fork) org.achartengine.model.XYSeries: (x, y) points in the order added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    public final String title;
    /** Read by the chart drawing: each point is {x, y}. */
    public final List<double[]> points = new ArrayList<double[]>();
    private double maxY = -Double.MAX_VALUE;

    public XYSeries(String title) { this.title = title; }

    public synchronized void add(double x, double y) {
        points.add(new double[] { x, y });
        maxY = Math.max(maxY, y);
    }

    public double getMaxY() { return maxY; }
}
