// Stand-in for AChartEngine (fork) org.achartengine.model.MultipleCategorySeries: one ring of a doughnut per category.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
    public final String title;
    /** Read by the chart drawing: per category, its name, slice titles and values. */
    public final List<String> categories = new ArrayList<String>();
    public final List<String[]> titles = new ArrayList<String[]>();
    public final List<double[]> values = new ArrayList<double[]>();

    public MultipleCategorySeries(String title) { this.title = title; }

    public synchronized void add(String category, String[] titles, double[] values) {
        categories.add(category);
        this.titles.add(titles);
        this.values.add(values);
    }
}
