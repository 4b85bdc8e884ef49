// Stand-in for AChartEngine (fork) org.achartengine.model.XYMultipleSeriesDataset.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    /** Read by the chart drawing. */
    public final List<XYSeries> series = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries s) { series.add(s); }

    public synchronized void clear() { series.clear(); }
}
