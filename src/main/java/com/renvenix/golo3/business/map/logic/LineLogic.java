/*
 * Builds AChartEngine bar and line chart views of per-record vehicle statistics, plus a per-member
 * bar chart for a group. The metric is picked by an index used throughout: 0 trip count, 1
 * mileage, 2 drive time divided by 60, 3 oil, 4 average fuel and 5 average speed. The public
 * builders that return lists call a private view builder once per index, in that order, so list
 * position matches the index. Each view builder gets a styled renderer from getRenderer and a bar
 * or line helper. It extracts values with getSix, getSixLine or getGroupTripData, finds the Y
 * maximum with getMAX, fills the dataset with setBarDataSouce or setDataLineSouce, and hands both
 * to ChartFactory. Renderer and dataset are built fresh per view, and the class keeps no mutable
 * state.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineLogic
{

    /**
     * Builds a stacked bar chart with one bar per record, each labelled with the record's month.
     * The bar count comes from the series renderers that getBarRenderer creates, one per title,
     * and setBarDataSouce adds one single-point series per renderer. getDateTitle and getSix both
     * walk the list from its end, so each month label sits over that record's value. Only the
     * maximum of the first getSix result is used, to scale the Y axis.
     */
    private static final GraphicalView getSixChartView(Context context, ArrayList<RecordInfo> data,
                                                       String util, int key)
    {
        XYMultipleSeriesRenderer renderer = getBarRenderer(getDateTitle(data));
        // 创建单独部分，即分类部分的大小，顺序为top, left, bottom, right
        renderer.setMargins(new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(40),
                WindowUtils.dip2px(10), WindowUtils.dip2px(10) });
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        double max[] = getSix(data, key);
        setBarDataSouce(renderer, dataset, getSix(data, key), util, getMAX(max)[0]);
        // Each bar is its own series at its own x position, so STACKED never piles values on each
        // other; it just places one coloured bar per slot.
        return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.STACKED);
    }

    /**
     * Same construction as getSixChartView but with a 28 dp left margin and a 2 dp bottom margin;
     * getSixMonthChartViews uses this one for each metric index.
     */
    private static final GraphicalView getSixMonthChartView(Context context, ArrayList<RecordInfo> data,
                                                            String util, int key)
    {
        XYMultipleSeriesRenderer renderer = getBarRenderer(getDateTitle(data));
        // 创建单独部分，即分类部分的大小，顺序为top, left, bottom, right
        renderer.setMargins(new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                WindowUtils.dip2px(2), WindowUtils.dip2px(10) });
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        double max[] = getSix(data, key);
        setBarDataSouce(renderer, dataset, getSix(data, key), util, getMAX(max)[0]);
        return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.STACKED);
    }

    /**
     * Builds a bar chart of one bar per day that has a nonzero, non-NaN value, labelled with the
     * day-of-month number. With null or empty data it returns an empty chart on the base renderer
     * with the given margins. Bar colours come from a new Random each call, so colours differ
     * every time the view is rebuilt. The passed margins are applied last and replace the pixel
     * margins set in getRenderer.
     */
    private static final GraphicalView getOneBarChartView(Context context, ArrayList<RecordInfo> data,
                                                          String util, int key, String pickDate, int[] Margins)
    {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = LineLogic.getRenderer();
        if (data != null && data.size() > 0)
        {
            // The map is keyed by day-of-month strings in the order records were visited, from the
            // end of the list to the start; that order becomes the left-to-right bar order. The
            // null return of getSixLine cannot happen here because empty input is filtered above.
            LinkedHashMap<String, Double> mapdata = getSixLine(data, key);
            // The map overload of getMAX starts from 0, so max is never negative and an
            // all-negative map still yields a 0 baseline.
            double max = getMAX(mapdata)[0];
            dataset.clear();
            renderer.setYTitle(util);
            renderer.setXLabels(0);
            renderer.setYLabels(X_AXIS_COUNT);
            renderer.setBarWidth(WindowUtils.dip2px(15));
            // Adds headroom above the tallest bar before the final 5.5: a maximum of 1200 gives
            // 1405.5, 150 gives 205.5, and 80 gives 85.5.
            if (max > 1000)
                max = max + 200;
            else if (max > 100)
                max = max + 50;
            renderer.setYAxisMax(max + 5.5);
            // Bars sit at x = 1..n, so n + 0.5 leaves half a unit after the last bar; for 5 days
            // the axis ends at 5.5.
            renderer.setXAxisMax(mapdata.size() + 0.5);
            int i = 0;
            Random rnd = new Random();
            // Each entry gets its own series renderer and its own single-point series, added in
            // the same step. AChartEngine pairs series i with renderer i, so the two counts must
            // stay equal, and this gives each bar its own colour.
            for (Iterator<Map.Entry<String, Double>> iter = mapdata.entrySet().iterator(); iter
                    .hasNext();)
            {
                XYSeriesRenderer r = new XYSeriesRenderer();
                // 不显示柱上的数值
                r.setDisplayChartValues(false);
                r.setColor(Color
                        .argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)));
                r.setChartValuesTextSize(WindowUtils.sp2px(15));
                r.setChartValuesFormat(new DecimalFormat("#.#"));
                renderer.addSeriesRenderer(r);
                Map.Entry<String, Double> entry = iter.next();
                String key1 = entry.getKey();
                double value = entry.getValue();
                renderer.addXTextLabel(i + 1, key1);
                XYSeries series = new XYSeries("");
                series.add(i + 1, value);
                dataset.addSeries(series);
                i++;
            }
        }
        renderer.setMargins(Margins);
        return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.STACKED);

    }

    /**
     * Builds a bar chart comparing group members, one bar per member with a nonzero value,
     * labelled with the member's map key. It uses the same headroom rule as the per-day bar chart.
     * Unlike that chart, it enables horizontal panning and zoom and tilts the labels by 10
     * degrees. With null or empty data it returns an empty chart with fixed dp margins.
     */
    public static GraphicalView getOneBarGroupChartView(Context context, List<CarGroupShareEntity> data,
                                                        String util, int rb_which, int key)
    {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = LineLogic.getRenderer();
        if (data != null && data.size() > 0)
        {
            // rb_which selects which per-member count array is read and key selects the element;
            // see getGroupTripData.
            LinkedHashMap<String, Double> mapdata = getGroupTripData(data, key, rb_which);
            double max = getMAX(mapdata)[0];
            dataset.clear();
            renderer.setYTitle(util);
            renderer.setXLabels(0);
            renderer.setYLabels(X_AXIS_COUNT);
            renderer.setPanEnabled(true, false);
            renderer.setZoomEnabled(true, true);
            renderer.setXLabelsAngle(10f);
            // Panning is limited to x between 0 and three units past the last bar, so with 10
            // members the view can scroll to 13.
            renderer.setPanLimits(new double[] { 0, mapdata.size() + 3, 0, 0 });
            renderer.setBarWidth(WindowUtils.dip2px(20));
            renderer.setXLabelsPadding(8);
            if (max > 1000)
                max = max + 200;
            else if (max > 100)
                max = max + 50;
            renderer.setYAxisMax(max + 5.5);
            // Shows at most the first six bars at once (positions 1..6 plus half a unit); members
            // beyond six are reached by panning.
            renderer.setXAxisMax(6.5);
            int i = 0;
            Random rnd = new Random();
            for (Iterator<Map.Entry<String, Double>> iter = mapdata.entrySet().iterator(); iter
                    .hasNext();)
            {
                XYSeriesRenderer r = new XYSeriesRenderer();
                r.setDisplayChartValues(false);
                r.setColor(Color
                        .argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)));
                r.setChartValuesTextSize(WindowUtils.sp2px(15));
                r.setChartValuesFormat(new DecimalFormat("#.#"));
                renderer.addSeriesRenderer(r);
                Map.Entry<String, Double> entry = iter.next();
                String key1 = entry.getKey();
                double value = entry.getValue();
                renderer.addXTextLabel(i + 1, key1);
                XYSeries series = new XYSeries("");
                series.add(i + 1, value);
                dataset.addSeries(series);
                i++;
            }
        }
        renderer.setMargins(new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(33),
                WindowUtils.dip2px(2), WindowUtils.dip2px(10) });
        return ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.STACKED);
    }

    /**
     * Returns six bar charts in metric order 0 to 5, each with its unit label from UnitManager;
     * index 0 is the trip count and gets an empty Y title.
     */
    public static ArrayList<GraphicalView> getSixMonthChartViews(Context context,
                                                                 ArrayList<RecordInfo> datas, String time)
    {
        ArrayList<GraphicalView> view = new ArrayList<GraphicalView>();
        view.add(getSixMonthChartView(context, datas, "", 0));
        view.add(getSixMonthChartView(context, datas,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.mile), 1));
        view.add(getSixMonthChartView(context, datas,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.hour), 2));
        view.add(getSixMonthChartView(context, datas,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.oil), 3));
        view.add(getSixMonthChartView(context, datas,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.consume), 4));
        view.add(getSixMonthChartView(context, datas,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.speed), 5));
        return view;
    }

    /**
     * Returns six per-day bar charts in metric order 0 to 5. Every chart gets a separate but
     * identical dp margin array.
     */
    public static ArrayList<GraphicalView> getSixChartViews(Context context,
                                                            ArrayList<RecordInfo> data, String time)
    {
        ArrayList<GraphicalView> views = new ArrayList<GraphicalView>();
        views.add(getOneBarChartView(context, data, "", 0, time, new int[] {
                WindowUtils.dip2px(25), WindowUtils.dip2px(28), WindowUtils.dip2px(2),
                WindowUtils.dip2px(10) }));
        views.add(getOneBarChartView(context, data,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.mile), 1, time,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        views.add(getOneBarChartView(context, data,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.hour), 2, time,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        views.add(getOneBarChartView(context, data,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.oil), 3, time,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        views.add(getOneBarChartView(context, data,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.consume), 4, time,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        views.add(getOneBarChartView(context, data,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.speed), 5, time,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        return views;
    }

    /**
     * Returns six per-day line charts in metric order 0 to 5 for the month described by time,
     * which DateUtil.getMonthDay turns into the number of X positions.
     */
    public static ArrayList<GraphicalView> getOneMonthLine(Context context, String time,
                                                           ArrayList<RecordInfo> datas)
    {
        ArrayList<GraphicalView> view = new ArrayList<GraphicalView>();
        view.add(getLineChartView(context, datas, time, "", 0, new int[] {
                WindowUtils.dip2px(25), WindowUtils.dip2px(28), WindowUtils.dip2px(2),
                WindowUtils.dip2px(10) }));
        view.add(getLineChartView(context, datas, time,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.mile), 1,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        view.add(getLineChartView(context, datas, time,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.hour), 2,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        view.add(getLineChartView(context, datas, time,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.oil), 3, new int[] {
                        WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        view.add(getLineChartView(context, datas, time,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.consume), 4,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        view.add(getLineChartView(context, datas, time,
                UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.speed), 5,
                new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                        WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        return view;
    }

    /**
     * Returns six month-labelled line charts in metric order 0 to 5; the Y titles are fixed
     * literal unit strings rather than UnitManager lookups.
     */
    public static ArrayList<GraphicalView> getSixMonthLine(Context context, String time,
                                                           ArrayList<RecordInfo> datas)
    {
        ArrayList<GraphicalView> view = new ArrayList<GraphicalView>();
        view.add(getSixMonthChartLine(context, datas, time, "", 0));
        view.add(getSixMonthChartLine(context, datas, time, "km", 1));
        view.add(getSixMonthChartLine(context, datas, time, "h", 2));
        view.add(getSixMonthChartLine(context, datas, time, "L", 3));
        view.add(getSixMonthChartLine(context, datas, time, "100km/L", 4));
        view.add(getSixMonthChartLine(context, datas, time, "km/h", 5));
        return view;
    }

    /**
     * Builds a line chart labelled with record months. setDataLineSouce adds one point per array
     * element and getSix returns six slots, so the line has six points; with fewer than six
     * records the trailing points are 0. The margins set here replace the pixel margins from
     * getMonthLineChart.
     */
    public static GraphicalView getSixMonthChartLine(Context context,
                                                     ArrayList<RecordInfo> data, String time, String util, int key)
    {

        XYMultipleSeriesRenderer renderer = getMonthLineChart(getDateTitle(data));
        // 创建单独部分，即分类部分的大小，顺序为top, left, bottom, right
        renderer.setMargins(new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                WindowUtils.dip2px(2), WindowUtils.dip2px(10) });
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        double max[] = getSix(data, key);
        setDataLineSouce(renderer, dataset, getSix(data, key), util, getMAX(max)[0]);
        return ChartFactory.getLineChartView(context, dataset, renderer);

    }

    /**
     * Returns three charts in the order drive time (index 2), mileage (index 1), average speed
     * (index 5): line charts when type is 0, per-day bar charts for any other value. In both
     * branches the mileage chart uses a 40 dp left margin instead of 28.
     */
    public static ArrayList<GraphicalView> getGroupOneMonthLine(int type, Context context,
                                                                String time, ArrayList<RecordInfo> data)
    {
        ArrayList<GraphicalView> view = new ArrayList<GraphicalView>();
        if (type == 0)
        {
            view.add(getLineChartView(context, data, time,
                    UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.hour), 2,
                    new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                            WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
            view.add(getLineChartView(context, data, time,
                    UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.mile), 1,
                    new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(40),
                            WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
            view.add(getLineChartView(context, data, time,
                    UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.speed), 5,
                    new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                            WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        } else
        {
            view.add(getOneBarChartView(context, data,
                    UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.hour), 2, time,
                    new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                            WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
            view.add(getOneBarChartView(context, data,
                    UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.mile), 1, time,
                    new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(40),
                            WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
            view.add(getOneBarChartView(context, data,
                    UnitManager.getInstance().getUnitStrRe(UnitManager.UnitEnum.speed), 5, time,
                    new int[] { WindowUtils.dip2px(25), WindowUtils.dip2px(28),
                            WindowUtils.dip2px(2), WindowUtils.dip2px(10) }));
        }
        return view;
    }

    /**
     * Builds a per-day line chart. DateUtil.getMonthDay(pickTile) gives a day count that sizes
     * both the X axis labels and the value array. Each record's value lands at its day-of-month
     * position, and days without a record plot as 0. The Margins argument is applied after
     * getLineChart, so it overrides that method's pixel margins.
     */
    private static final GraphicalView getLineChartView(Context context,
                                                        ArrayList<RecordInfo> data, String pickTile, String util, int key, int[] Margins)
    {
        XYMultipleSeriesRenderer renderer = getLineChart(null, DateUtil.getMonthDay(pickTile));
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        renderer.setMargins(Margins);
        double max[] = getSixLine(data, key, DateUtil.getMonthDay(pickTile));
        // The array named max holds every day's value; getMAX reduces it to the largest, which
        // sets the Y axis top.
        setDataLineSouce(renderer, dataset, max, util, getMAX(max)[0]);
        return ChartFactory.getLineChartView(context, dataset, renderer);

    }

    /**
     * Same layout as getLineChartView, but the values come from a list of numeric strings, one per
     * day in list order, instead of from records.
     */
    public static final GraphicalView getOneMounthReportChartView(Context context,
                                                                  ArrayList<String> data, String pickTile, String util, int[] Margins)
    {
        XYMultipleSeriesRenderer renderer = getLineChart(null, DateUtil.getMonthDay(pickTile));
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        renderer.setMargins(Margins);
        double max[] = getOneMonthReportDate(data, DateUtil.getMonthDay(pickTile));
        setDataLineSouce(renderer, dataset, max, util, getMAX(max)[0]);
        return ChartFactory.getLineChartView(context, dataset, renderer);

    }

    /**
     * Fills a day-count array by position: the string at index k becomes the value for day k + 1.
     * Iterating backwards does not change the result because each string keeps its own index. Null
     * or empty input returns all zeros. A string that is not a number makes Double.parseDouble
     * throw NumberFormatException.
     */
    public static double[] getOneMonthReportDate(ArrayList<String> scores,
                                                 int dayOfMonth)
    {
        double[] result = new double[dayOfMonth];
        if (scores == null || scores.size() == 0)
            return result;
        for (int k = scores.size() - 1; k >= 0; k--)
        {
            String score = scores.get(k);
            result[k] = Double.parseDouble(score);
        }
        return result;
    }

    /**
     * Shared base styling for every chart: white background and margins, grey axes, black labels,
     * right-aligned Y labels, no legend, and pan and zoom off. setInScroll lets the chart sit
     * inside a scrolling layout. Callers then add series renderers, labels and axis limits.
     */
    private static XYMultipleSeriesRenderer getRenderer()
    {
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        // Replaced below by the sp-scaled axis title size, because the later call wins.
        mRenderer.setAxisTitleTextSize(25);
        mRenderer.setApplyBackgroundColor(true);// 设置是否显示背景色
        mRenderer.setBackgroundColor(Color.WHITE);// 设置显示的背景色
        mRenderer.setMarginsColor(Color.WHITE);// 设置显示的背景色
        mRenderer.setAxesColor(Color.parseColor("#959595"));// 设置x轴 y轴的颜色
        mRenderer.setAxisTitleTextSize(WindowUtils.sp2px(14));
        mRenderer.setLabelsColor(Color.BLACK); // 设置标签颜色
        mRenderer.setXLabelsColor(Color.BLACK); // 设置 x轴标签颜色
        mRenderer.setYLabelsColor(0, Color.BLACK);
        mRenderer.setFitLegend(false);
        mRenderer.setLabelsTextSize(WindowUtils.sp2px(13));// 设置标签栏文字的大小
        // Raw pixel margins used as a fallback; every view builder in this class sets its own
        // margins afterwards.
        mRenderer.setMargins(new int[] { 60, 80, 100, 20 });// 设置 label的上 左 下 右的位置，且数据填充栏的上下左右会自动填充与之对应的位置
        // Range order is xMin, xMax, yMin, yMax. Callers reset the X maximum and Y maximum for
        // their data.
        mRenderer.setRange(new double[] { 0, 7, 0, 999 });
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// 设置 y 轴各项数据备注的对齐方式
        mRenderer.setLegendTextSize(55);// 设置底部备注文本字体卡大小

        mRenderer.setYLabelsPadding(5f);// 设置Y轴标签与轴的间距

        mRenderer.setInScroll(true);// 设置在第三方布局中进行滚动

        mRenderer.setPanEnabled(false, false);// 左右拖动

        mRenderer.setZoomEnabled(false, false);// 左右缩放

        mRenderer.setShowLegend(false);// 是否显示底部布局

        return mRenderer;
    }

    /**
     * Passed to setYLabels in every use, so it sets the approximate number of Y-axis labels, not X
     * labels.
     */
    private static final int X_AXIS_COUNT = 10;

    /**
     * Bar renderer for month-titled charts. setXLabels(0) hides generated numbers so only the
     * custom labels at x = 1..n appear. Each title gets one series renderer with a colour from the
     * six-entry palette by position, and bar values are shown with at most one decimal (#.#
     * format). The number of renderers created here decides how many series setBarDataSouce later
     * adds.
     */
    private static XYMultipleSeriesRenderer getBarRenderer(ArrayList<String> title)
    {
        int colors[] = { 0xff57caf2, 0xffff6d60, 0xff00a9b3, 0xffb885dc, 0xffa2d567, 0xfffbb323 };
        XYMultipleSeriesRenderer rendererBar = getRenderer();
        rendererBar.setXLabels(0);
        rendererBar.setYLabels(X_AXIS_COUNT);
        int size_title = title.size();
        for (int i = 0; i < size_title; i++)
        {
            rendererBar.addXTextLabel(i + 1, title.get(i));
        }
        int length = colors.length;
        for (int i = 0; i < size_title; i++)
        {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setDisplayChartValues(true);
            r.setColor(colors[i]);
            r.setChartValuesTextSize(WindowUtils.sp2px(15));
            r.setChartValuesFormat(new DecimalFormat("#.#"));
            rendererBar.addSeriesRenderer(r);
        }
        return rendererBar;
    }

    /**
     * Variant for a given bar count: labels are the numbers 1..n, every bar uses the first palette
     * colour, bar values are hidden, and the X axis ends half a unit after the last bar.
     */
    private static XYMultipleSeriesRenderer getBarRenderer(int size_title)
    {
        int colors[] = { 0xff57caf2, 0xffff6d60, 0xff00a9b3, 0xffb885dc, 0xffa2d567, 0xfffbb323 };
        XYMultipleSeriesRenderer rendererBar = getRenderer();
        rendererBar.setXLabels(0);
        rendererBar.setYLabels(X_AXIS_COUNT);
        rendererBar.setXAxisMax(size_title + 0.5D);
        for (int i = 0; i < size_title; i++)
        {
            rendererBar.addXTextLabel(i + 1, i + 1 + "");
        }
        int length = colors.length;
        for (int i = 0; i < size_title; i++)
        {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setDisplayChartValues(false);
            r.setColor(colors[0]);
            r.setChartValuesTextSize(WindowUtils.sp2px(15));
            r.setChartValuesFormat(new DecimalFormat("#.#"));
            rendererBar.addSeriesRenderer(r);
        }
        return rendererBar;
    }

    /**
     * Fills a bar dataset from an array of values, after clearing any earlier series. The loop
     * runs once per series renderer already on the renderer, so the renderer must be built first
     * and max must have at least that many entries. Each value becomes its own one-point series at
     * x = i + 1, which pairs it with renderer i and its colour.
     */
    private static void setBarDataSouce(XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset,
            double max[], String util, double Y_MAX)
    {
        double maxvalue = Y_MAX;
        if (renderer == null && dataset == null)
            return;
        dataset.clear();
        renderer.setYTitle(util);
        // Headroom before the 5.5 offset: a maximum of 2000 gives 2205.5, 300 gives 355.5, and 40
        // gives 45.5.
        if (maxvalue > 1000)
            maxvalue = maxvalue + 200;
        else if (maxvalue > 100)
            maxvalue = maxvalue + 50;
        renderer.setYAxisMax(maxvalue + 5.5);
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++)
        {
            XYSeries series = new XYSeries("");
            series.add(i + 1, max[i]);
            dataset.addSeries(series);
        }
    }

    /**
     * Line renderer for a span of date days: grid on, one filled blue circle-point line, and
     * labels "1".."date" at x = 1..date. For a 30-day span that means 30 labels and an X axis
     * ending at 30.5. Of the str argument, only its size is read. The range call sets the initial
     * Y range to -0.5..900; the following X maximum replaces 31.5, and setDataLineSouce later
     * replaces the Y maximum.
     */
    private static XYMultipleSeriesRenderer getLineChart(ArrayList<String> str, int date)
    {
        XYMultipleSeriesRenderer rendererLine = getRenderer();
        rendererLine.setYLabels(X_AXIS_COUNT);
        rendererLine.setPointSize(5.5f);
        rendererLine.setShowGrid(true);
        rendererLine.setShowCustomTextGrid(true);
        rendererLine.setRange(new double[] { 0.5, 31.5, -0.5, 900 });
        rendererLine.setXAxisMax(date + 0.5D);
        rendererLine.setXLabels(0); // 不显示自动生成的X轴标签
        if (str != null)
        {
            int size_title = str.size();
        }
        rendererLine.setXAxisMax(date + 0.5D);
        for (int i = 0; i < date; i++)
        {
            rendererLine.addXTextLabel(i + 1, i + 1 + "");
        }
        rendererLine.setGridColor(0xff959595);// 设置x轴 y轴的网格的颜色为灰色
        rendererLine.setMargins(new int[] { 30, 70, 10, 25 });
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setDisplayChartValues(false); // 设置不显示数值
        r.setColor(0xff5bcaf3); // 设置线条颜色
        r.setPointStyle(PointStyle.CIRCLE); // 设置点的样式为圆形
        r.setLineWidth(5); // 设置线的粗细
        r.setFillPoints(true); // 设置点为实点
        r.setChartValuesTextSize(35);
        r.setChartValuesSpacing(10);
        r.setDisplayChartValuesDistance(1);
        r.setPointStrokeWidth(22);
        rendererLine.addSeriesRenderer(r); // 加入该线条的样式
        return rendererLine;
    }

    /**
     * Same line styling as getLineChart, but the X labels come from str (month titles from
     * getDateTitle), one per position. str must not be null, because its size is read directly;
     * getDateTitle returns an empty list rather than null.
     */
    private static XYMultipleSeriesRenderer getMonthLineChart(ArrayList<String> str)
    {
        XYMultipleSeriesRenderer rendererLine = getRenderer();
        rendererLine.setYLabels(X_AXIS_COUNT);
        rendererLine.setPointSize(5.5f);
        rendererLine.setShowGrid(true);
        rendererLine.setShowCustomTextGrid(true);
        rendererLine.setRange(new double[] { 0.5, 31.5, -0.5, 900 });
        rendererLine.setXAxisMax(str.size() + 0.5D);
        rendererLine.setXLabels(0); // 不显示自动生成的X轴标签
        int size_title = str.size();
        for (int i = 0; i < size_title; i++)
        {
            rendererLine.addXTextLabel(i + 1, str.get(i));
        }
        rendererLine.setGridColor(0xff959595);// 设置x轴 y轴的网格的颜色为灰色
        rendererLine.setMargins(new int[] { 30, 70, 10, 25 });
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setDisplayChartValues(false); // 设置不显示数值
        r.setColor(0xff5bcaf3); // 设置线条颜色
        r.setPointStyle(PointStyle.CIRCLE); // 设置点的样式为圆形
        r.setLineWidth(5); // 设置线的粗细
        r.setFillPoints(true); // 设置点为实点
        r.setChartValuesTextSize(35);
        r.setChartValuesSpacing(10);
        r.setDisplayChartValuesDistance(1);
        r.setPointStrokeWidth(22);
        rendererLine.addSeriesRenderer(r); // 加入该线条的样式
        return rendererLine;
    }

    /**
     * Replaces the dataset content with one line series that has a point at x = i + 1 for each
     * array element. Unlike the bar version, headroom is added only above 1000: a maximum of 1500
     * gives 1705.5, while 500 gives 505.5.
     */
    public static void setDataLineSouce(XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset,
            double max[], String util, double Y_MAX)
    {
        double maxvalue = Y_MAX;
        if (renderer == null && dataset == null)
            return;
        dataset.clear();
        renderer.setYTitle(util);
        if (maxvalue > 1000)
            maxvalue = maxvalue + 200;
        renderer.setYAxisMax(maxvalue + 5.5);
        XYSeries series = new XYSeries("");
        for (int i = 0; i < max.length; i++)
        {
            series.add(i + 1, max[i]);

        }
        dataset.addSeries(series);
    }

    /**
     * Renderer for a single time-series line: blue axes, grey grid, horizontal panning allowed,
     * plain points without circles. It has no data limits of its own; setSingleDataLineSouce sets
     * the axes when data is loaded.
     */
    public static XYMultipleSeriesRenderer getSingleLineChart(int Ymax)
    {
        XYMultipleSeriesRenderer rendererLine = getRenderer();
        rendererLine.setPointSize(5.5f);
        rendererLine.setAxesColor(Color.parseColor("#1dbafb"));// 设置x轴 y轴的颜色
        rendererLine.setGridColor(0xff959595);// 设置x轴 y轴的网格的颜色为灰色
        rendererLine.setMargins(new int[] { 30, 70, 0, 25 });
        rendererLine.setPanEnabled(true, false);
        rendererLine.setYLabelsPadding(5f);// 设置Y轴标签与轴的间距
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setDisplayChartValues(false); // 设置不显示数值
        r.setDisplayChartValuesDistance(200);
        r.setChartValuesTextAlign(Paint.Align.LEFT);
        r.setColor(0xff5bcaf3); // 设置线条颜色
        r.setPointStyle(PointStyle.POINT); // 设置点的样式
        r.setLineWidth(5); // 设置线的粗细
        r.setFillPoints(true); // 设置点为实点
        r.setChartValuesTextSize(35);
        r.setChartValuesSpacing(10);
        r.setPointStrokeWidth(22);
        rendererLine.addSeriesRenderer(r); // 加入该线条的样式
        return rendererLine;
    }

    /**
     * Loads time-stamped samples as one line, point i at x = i + 1. Sets HH:mm labels in the time
     * zone held by the TimeZoneLogic singleton. Sets the Y maximum 5 above the largest sample.
     * data must not be null, because its size is read before any check.
     */
    public static void setSingleDataLineSouce(XYMultipleSeriesRenderer renderer,
                                              XYMultipleSeriesDataset dataset, String util, List<RecordSingle> data)
    {
        if (renderer == null && dataset == null)
            return;
        dataset.clear();
        renderer.setXAxisMax(200D);
        renderer.setYTitle(util);
        renderer.setXLabels(0); // 不显示自动生成的X轴标签
        renderer.setPanLimits(new double[] { 0, data.size() + 3, 0, 0 });
        int count = 0;
        // The label step is 50 for 200 or more samples; otherwise it is a quarter of the count.
        // For 200 or more samples the X axis keeps its 200-unit window and the rest is reached by
        // panning up to size + 3. For 120 samples the step is 30, giving labels at indexes 0, 30,
        // 60 and 90.
        if (data.size() >= 200)
            count = count + 50;
        else if (data.size() < 200)
        {
            count += data.size() / 4;
            renderer.setXAxisMax(data.size() + 3);
        }
        // 数据少于4条时步长至少为1
        if (count < 1)
            count = 1;
        // Labels are placed at x = i + 1 to line up with the points added below at the same
        // offset.
        for (int i = 0; i < data.size(); i += count)
        {
            renderer.addXTextLabel(i + 1,
                                   DateUtil.getTimeByTimeStampMillisForOverSea(data.get(i)
                                                                                 .getTime(), "HH:mm", Singlton.getInstance(
                                            TimeZoneLogic.class).getTimeZone()));
        }
        XYSeries series = new XYSeries("");
        for (int i = 0; i < data.size(); i++)
        {
            series.add(i + 1, data.get(i).getValue());

        }
        renderer.setYLabels(X_AXIS_COUNT);
        renderer.setYAxisMax(series.getMaxY() + 5.0D);
        dataset.addSeries(series);
    }

    // 设置30天
    public static void setThirtyDataSouce(XYMultipleSeriesRenderer renderer,
                                          XYMultipleSeriesDataset dataset, String util, ArrayList<Double> data)
    {
        // Loads a list of values as one non-panning line with points at x = 0..n-1 (zero-based,
        // unlike the other loaders). The Y axis ends 5 above the largest value; data must not be
        // null.
        if (renderer == null && dataset == null)
            return;
        dataset.clear();
        renderer.setPanEnabled(false, false);
        renderer.setXAxisMax(30);
        renderer.setYTitle(util);
        renderer.setXLabels(0); // 不显示自动生成的X轴标签
        // Replaces the fixed 30 set just above with the actual count; 30 values at x 0..29 give an
        // axis ending at 30.
        renderer.setXAxisMax(data.size());
        renderer.setPanLimits(new double[] { 0, data.size() + 3, 0, 0 });
        XYSeries series = new XYSeries("");
        for (int i = 0; i < data.size(); i++)
            series.add(i, data.get(i));
        renderer.setYLabels(X_AXIS_COUNT);
        renderer.setYAxisMax(series.getMaxY() + 5.0D);
        dataset.addSeries(series);
    }

    /**
     * Returns {max, min} of the array, seeded from the first element, so negatives are handled
     * correctly. An empty array throws ArrayIndexOutOfBoundsException at value[0]; the callers
     * pass six-slot or day-count arrays.
     */
    public static double[] getMAX(double[] value)
    {
        int length = value.length;
        double min = value[0];
        double max = min;
        for (int i = 0; i < length; i++)
        {
            min = Math.min(min, value[i]);
            max = Math.max(max, value[i]);
        }

        return new double[] { max, min };
    }

    /**
     * Returns {max, min} of the map values, but both start at 0. Max is therefore at least 0 and
     * min at most 0, and an empty map gives {0, 0}. A null map throws NullPointerException, which
     * is why callers check the data before calling getSixLine and this.
     */
    public static double[] getMAX(LinkedHashMap<String, Double> maps)
    {
        double min = 0;
        double max = 0;
        for (Iterator<Map.Entry<String, Double>> iter = maps.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry<String, Double> entry = iter.next();
            String key = entry.getKey();
            double value = entry.getValue();
            min = Math.min(min, value);
            max = Math.max(max, value);

        }
        return new double[] { max, min };
    }

    /**
     * Returns only the largest sample value. It is seeded from the first element, so an empty list
     * throws IndexOutOfBoundsException.
     */
    public static double getMAX(List<RecordSingle> list)
    {
        int length = list.size();
        double min = list.get(0).getValue();
        double max = min;
        for (int i = 0; i < length; i++)
        {
            min = Math.min(min, list.get(i).getValue());
            max = Math.max(max, list.get(i).getValue());
        }
        return max;
    }

    /**
     * Fills six slots from the records in reverse: the last record goes to slot 0, the one before
     * it to slot 1, and so on. getDateTitle uses the same reverse order, so labels and values line
     * up. NaN metrics become 0, an unknown key leaves the slot at 0, and null input returns six
     * zeros. Index 0 parses a trip-count string and throws NumberFormatException if it is not
     * numeric.
     */
    public static double[] getSix(ArrayList<RecordInfo> recordinfo, int key)
    {
        double result[] = new double[6];
        if (recordinfo != null)
        {
            int k = 0;
            for (int i = recordinfo.size() - 1; i >= 0; i--)
            {
                RecordInfo info1 = recordinfo.get(i);
                switch (key)
                {
                    case 0:
                        result[k] = Double.parseDouble(info1.getTripCount());
                        break;
                    case 1:
                        if (!Double.valueOf(info1.getMileResult()).isNaN())
                        {
                            result[k] = info1.getMileResult();
                            break;
                        } else
                        {
                            result[k] = 0;
                            break;
                        }
                    case 2:
                        if (!Double.valueOf(info1.getDrivetime()).isNaN())
                        {
                            // Drive time is divided by 60 before plotting (120 gives 2) so it
                            // matches the hour unit used for index 2.
                            double drivetime = info1.getDrivetime() / 60;
                            result[k] = drivetime;
                            break;
                        } else
                        {
                            result[k] = 0;
                            break;
                        }
                    case 3:
                        if (!Double.valueOf(info1.getOilResult()).isNaN())
                        {
                            result[k] = info1.getOilResult();
                            break;
                        } else
                        {
                            result[k] = 0;
                            break;
                        }
                    case 4:
                        if (!Double.valueOf(info1.getAvgFuel()).isNaN())
                        {
                            result[k] = info1.getAvgFuel();
                            break;
                        } else
                        {
                            result[k] = 0;
                            break;
                        }
                    case 5:
                        if (!Double.valueOf(info1.getAvgSpeed()).isNaN())
                        {
                            result[k] = info1.getAvgSpeed();
                            break;
                        } else
                        {
                            result[k] = 0;
                            break;
                        }
                }
                k++;
            }

        }

        return result;
    }

    /**
     * Places each record's value by day of month: the record date is read as yyyy-MM-dd and
     * reduced to its day number, so a record on the 7th goes to slot 6. Days with no record stay
     * 0. If two records share a day, the one nearer the start of the list is written last and
     * wins. Null or empty input returns an all-zero array of dayOfMonth slots.
     */
    public static double[] getSixLine(ArrayList<RecordInfo> recordinfo, int key, int dayOfMonth)
    {
        double result[] = new double[dayOfMonth];
        if (recordinfo == null || recordinfo.size() == 0)
            return result;
        int k = 0;
        for (int i = recordinfo.size() - 1; i >= 0; i--)
        {
            RecordInfo info1 = recordinfo.get(i);
            int date = Integer.parseInt(DateUtil.contverStringToString(info1.getDate(), "yyyy-MM-dd", "d"));
            switch (key)
            {
                case 0:
                    result[date - 1] = Double.parseDouble(info1.getTripCount());
                    break;
                case 1:
                    if (!Double.valueOf(info1.getMileResult()).isNaN())
                    {
                        result[date - 1] = info1.getMileResult();
                        break;
                    } else
                    {
                        result[date - 1] = 0;
                        break;
                    }
                case 2:
                    if (!Double.valueOf(info1.getDrivetime()).isNaN())
                    {
                        double drivetime = info1.getDrivetime() / 60;
                        result[date - 1] = drivetime;
                        break;
                    } else
                    {
                        result[date - 1] = 0;
                        break;
                    }
                case 3:
                    if (!Double.valueOf(info1.getOilResult()).isNaN())
                    {
                        result[date - 1] = info1.getOilResult();
                        break;
                    } else
                    {
                        result[date - 1] = 0;
                        break;
                    }
                case 4:
                    if (!Double.valueOf(info1.getAvgFuel()).isNaN())
                    {
                        result[date - 1] = info1.getAvgFuel();
                        break;
                    } else
                    {
                        result[date - 1] = 0;
                        break;
                    }
                case 5:
                    if (!Double.valueOf(info1.getAvgSpeed()).isNaN())
                    {
                        result[date - 1] = info1.getAvgSpeed();
                        break;
                    } else
                    {
                        result[date - 1] = 0;
                        break;
                    }
            }
            k++;
        }

        return result;
    }

    /**
     * Day-keyed map of nonzero, non-NaN values, in the order records are visited from the end of
     * the list to the start; that order becomes the bar order. Null or empty input returns null
     * rather than an empty map. A repeated day replaces the earlier value but keeps its first
     * position, as LinkedHashMap does on put.
     */
    public static LinkedHashMap<String, Double> getSixLine(ArrayList<RecordInfo> recordinfo, int key)
    {
        LinkedHashMap<String, Double> result = new LinkedHashMap<String, Double>();
        if (recordinfo == null || recordinfo.size() == 0)
            return null;
        int k = 0;
        for (int i = recordinfo.size() - 1; i >= 0; i--)
        {
            RecordInfo info1 = recordinfo.get(i);
            int date = Integer.parseInt(DateUtil.contverStringToString(info1.getDate(), "yyyy-MM-dd", "d"));
            switch (key)
            {
                case 0:
                {
                    double trip = Double.parseDouble(info1.getTripCount());
                    if (trip != 0)
                        result.put(date + "", trip);
                    break;
                }
                case 1:
                    if (!Double.valueOf(info1.getMileResult()).isNaN()
                            && (info1.getMileResult() != 0))
                    {
                        result.put(date + "", info1.getMileResult());
                    }
                    break;
                case 2:
                    if (!Double.valueOf(info1.getDrivetime()).isNaN())
                    {
                        double drivetime = info1.getDrivetime() / 60;
                        if (drivetime != 0)
                            result.put(date + "", drivetime);
                    }
                    break;
                case 3:
                    if (!Double.valueOf(info1.getOilResult()).isNaN()
                            && info1.getOilResult() != 0)
                    {
                        result.put(date + "", info1.getOilResult());
                    }
                    break;
                case 4:
                    if (!Double.valueOf(info1.getAvgFuel()).isNaN() && info1.getAvgFuel() != 0)
                    {
                        result.put(date + "", info1.getAvgFuel());
                    }
                    break;
                case 5:
                    if (!Double.valueOf(info1.getAvgSpeed()).isNaN() && info1.getAvgSpeed() != 0)
                    {
                        result.put(date + "", info1.getAvgSpeed());
                    }
                    break;
            }
            k++;
        }
        return result;
    }

    /**
     * Maps each group member's nickname to one element of a per-member count array. rb_which 5
     * reads the trip array, 3 the report array, and anything else the remind array. key 0..4 picks
     * the element, and key 5 or above adds nothing. Only null and the exact string "0" are
     * skipped, so "0.0" is kept. Drive time (key 2) is divided by 60 only for the trip array.
     * Members with the same nickname overwrite each other, keeping the first position.
     */
    public static LinkedHashMap<String, Double> getGroupTripData(List<CarGroupShareEntity> datas,
                                                                 int key, int rb_which)
    {
        LinkedHashMap<String, Double> result = new LinkedHashMap<String, Double>();
        // datas must not be null, and each selected array needs at least key + 1 elements.
        for (CarGroupShareEntity da : datas)
        {
            String carnum = "";
            String[] data;
            if (rb_which == 5)
                data = da.getTripOneMonthCountInfo();
            else if (rb_which == 3)
                data = da.getReportOnMonthCountInfo();
            else
                data = da.getRemindOneMonthCountInfo();
            switch (key)
            {
                case 0:
                    if (data[0] != null && !data[0].equals("0"))
                        result.put(da.getNickName() + carnum, Double.parseDouble(data[0]));
                    break;
                case 1:
                    if (data[1] != null && !data[1].equals("0"))
                        result.put(da.getNickName() + carnum, Double.parseDouble(data[1]));
                    break;
                case 2:
                    if (data[2] != null && !data[2].equals("0"))
                    {
                        if (rb_which == 5)
                            result.put(da.getNickName() + carnum,
                                       Double.parseDouble(data[2]) / 60);
                        else
                            result.put(da.getNickName() + carnum, Double.parseDouble(data[2]));
                    }
                    break;
                case 3:
                    if (data[3] != null && !data[3].equals("0"))
                        result.put(da.getNickName() + carnum, Double.parseDouble(data[3]));
                    break;
                case 4:
                    if (data[4] != null && !data[4].equals("0"))
                        result.put(da.getNickName() + carnum, Double.parseDouble(data[4]));
                    break;
            }
        }
        return result;
    }

    /**
     * Turns each record date, read as yyyy-MM, into a two-digit month label. It walks the list
     * from the end so the labels line up with the reversed values from getSix; null or empty input
     * gives an empty list.
     */
    public static ArrayList<String> getDateTitle(List<RecordInfo> recordinfo)
    {
        ArrayList<String> datetitle = new ArrayList<String>();
        if (recordinfo == null || recordinfo.size() == 0)
            return datetitle;
        for (int i = recordinfo.size() - 1; i >= 0; i--)
        {
            RecordInfo info = recordinfo.get(i);
            datetitle.add(DateUtil.contverStringToString(info.getDate(), "yyyy-MM", "MM"));
        }
        return datetitle;
    }

    /**
     * Collects member nicknames from the last member to the first; null or empty input gives an
     * empty list.
     */
    public static ArrayList<String> getDateTitle4Line(List<CarGroupShareEntity> entities)
    {
        ArrayList<String> datetitle = new ArrayList<String>();
        if (entities == null || entities.size() == 0)
            return datetitle;
        for (int i = entities.size() - 1; i >= 0; i--)
        {
            CarGroupShareEntity recordinfo = entities.get(i);
            datetitle.add(recordinfo.getNickName());
        }
        return datetitle;
    }

    /**
     * Starts from DateUtil.GMT8 and, when VehicleLogic has a current car, replaces it with that
     * car's zone from TimeZoneLogic, looked up by the car's id.
     */
    private String getTimeZone()
    {
        String timezon = DateUtil.GMT8;
        CarCord mCarCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        if (mCarCord != null)
        {
            TimeZoneLogic mLogic = TimeZoneLogic.getInstance(ApplicationConfig.context);
            timezon = mLogic.getTimeZone(mCarCord.getMine_car_id());
        }
        return timezon;
    }

}
