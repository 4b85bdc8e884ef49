// Stand-in for AChartEngine (fork) org.achartengine.ChartFactory: views drawing each kind of chart the code asks for.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    /**
     * This stub does no check here, unlike AChartEngine, which throws IllegalArgumentException
     * when the dataset or renderer is null or their series counts differ.
     */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, new LineChart(dataset, renderer, 0));
    }

    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context, new LineChart(dataset, renderer, smoothness));
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
        return new GraphicalView(context, new PieChart(series, renderer));
    }

    /** The fork's doughnut: centre holds the lines of text written in the hole. */
    public static GraphicalView getDoughnutChartView(Context context, MultipleCategorySeries series,
            DefaultRenderer renderer, String[] centre) {
        return new GraphicalView(context, new PieChart(series, renderer, centre));
    }
}
