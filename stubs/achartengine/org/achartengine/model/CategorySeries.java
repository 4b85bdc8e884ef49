// Stand-in for AChartEngine (fork) org.achartengine.model.CategorySeries: the slices of a pie.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    public final String title;
    /** Read by the chart drawing. */
    public final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) { this.title = title; }

    public synchronized void add(double value) { values.add(value); }

    public synchronized void clear() { values.clear(); }
}
