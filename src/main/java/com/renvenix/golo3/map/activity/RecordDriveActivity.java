/*
 * Shows a grid of driving-behaviour counts received as a RecordDriverList extra, one coloured cell
 * per behaviour with its title, explanation and count. onCreate sets ColorAdapter on the grid only
 * when the extra is present, and hides the grid container when the adapter reports no rows.
 * ColorAdapter reads data on every call, takes each cell colour from colors by position and each
 * cell's texts from getDriveName. driverAction is a response callback that draws a cube line chart
 * from a list of doubles into newly_line, or hides that chart view when the list is null or empty.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordDriver;
import com.renvenix.golo3.interfaces.map.model.RecordDriverList;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyAmountGridView;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RecordDriveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.map_trip_drive_action, R.layout.map_record_drive_sys);
        // If the extra is missing, no adapter is set and the grid container stays visible.
        data = (RecordDriverList) getIntent().getSerializableExtra("data");
        serialNo = getIntent().getStringExtra("serialNo");
        gridView = (MyAmountGridView) findViewById(R.id.gridView);
        if (data != null) {
            gridView.setAdapter(new ColorAdapter());
            // A null or empty driver list gives a count of zero, which hides the whole grid
            // container.
            if (gridView.getCount() == 0) {
                findViewById(R.id.gridContent).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter over data's driver list; getItem returns null, so the rows are read straight from
     * data.
     */
    class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null driver list counts as zero rows.
            return data.getDriver() != null ? data.getDriver().size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup arg2) {
            // Rows are inflated only when no view is recycled; the lookups below run on every
            // call.
            if (convertView == null) {
                // 获取布局加载器
                LayoutInflater inflater = getLayoutInflater();
                // 生成相应的页面
                convertView = inflater.inflate(R.layout.map_color_item, null);
            }
            RecordDriver driver = (RecordDriver) data.getDriver().get(postion);
            TextView color = (TextView) convertView.findViewById(R.id.color_item);
            TextView flag = (TextView) convertView.findViewById(R.id.flag);
            TextView num = (TextView) convertView.findViewById(com.renvenix.golo3.map.R.id.num);
            TextView toast = (TextView) convertView.findViewById(R.id.toast);
            // The colour comes from the colors table by position, not by behaviour name, so the
            // same behaviour can get another colour when the list order changes.
            color.setBackgroundColor(colors[postion]);
            // Index 0 is the title and index 1 the explanation; an unknown name leaves both null.
            String[] text = getDriveName(driver.getName());
            flag.setText(text[0]);
            toast.setText(text[1]);

            // The count is followed by the localised times suffix.
            num.setText(driver.getNum() + getString(R.string.ci));
            return convertView;
        }
    }

    /**
     * 根据驾驶行为名称返回其标题和说明
     * 
     * @param name
     * @return
     */
    public String[] getDriveName(String name) {
        // Maps each of the fifteen known counter keys to a title and explanation string pair; any
        // other key returns an array of two nulls.
        String[] name2 = new String[2];
        if (name.equals("emergency_gear_count")) {
            name2[0] = getString(R.string.map_drive_text_01);
            name2[1] = getString(R.string.map_drive_text_02);
        } else if (name.equals("idle_time_count")) {
            name2[0] = getString(R.string.map_drive_text_03);
            name2[1] = getString(R.string.map_drive_text_04);
        } else if (name.equals("driver_fatigue_count")) {
            name2[0] = getString(R.string.map_drive_text_05);
            name2[1] = getString(R.string.map_drive_text_06);
        } else if (name.equals("fuel_door_count")) {
            name2[0] = getString(R.string.map_drive_text_07);
            name2[1] = getString(R.string.map_drive_text_08);
        } else if (name.equals("preheat_count")) {
            name2[0] = getString(R.string.map_drive_text_09);
            name2[1] = getString(R.string.map_drive_text_10);
        } else if (name.equals("cold_car_driving_count")) {
            name2[0] = getString(R.string.map_drive_text_11);
            name2[1] = getString(R.string.map_drive_text_12);
        } else if (name.equals("low_oil_with_count")) {
            name2[0] = getString(R.string.map_drive_text_13);
            name2[1] = getString(R.string.map_drive_text_14);
        } else if (name.equals("driving_lights_count")) {
            name2[0] = getString(R.string.map_drive_text_15);
            name2[1] = getString(R.string.map_drive_text_16);
        } else if (name.equals("handbrake_unsolved_count")) {
            name2[0] = getString(R.string.map_drive_text_17);
            name2[1] = getString(R.string.map_drive_text_18);
        } else if (name.equals("neutral_slide_count")) {
            name2[0] = getString(R.string.map_drive_text_19);
            name2[1] = getString(R.string.map_drive_text_20);
        } else if (name.equals("nupnfile_count")) {
            name2[0] = getString(R.string.map_drive_text_21);
            name2[1] = getString(R.string.map_drive_text_22);
        } else if (name.equals("speeding_count")) {
            name2[0] = getString(R.string.map_drive_text_23);
            name2[1] = getString(R.string.map_drive_text_24);
        } else if (name.equals("unseatbelt_count")) {
            name2[0] = getString(R.string.map_drive_text_25);
            name2[1] = getString(R.string.map_drive_text_26);
        } else if (name.equals("undoor_count")) {
            name2[0] = getString(R.string.map_drive_text_27);
            name2[1] = getString(R.string.map_drive_text_28);
        } else if (name.equals("untrunk_count")) {
            name2[0] = getString(R.string.map_drive_text_29);
            name2[1] = getString(R.string.map_drive_text_30);
        }
        return name2;
    }

    /**
     * Fifteen ARGB colours, one per grid position, the same count as the keys getDriveName
     * recognises.
     */
    int[] colors = { 0xffff6c60, 0xffe15623, 0xff58c9f3, 0xffed66cf, 0xffb984dc, 0xff00a8b3, 0xff23d28a, 0xff64ba25, 0xffa3d467, 0xfffbb323, 0xff8640b3,
            0xffbdc401, 0xff7f5956, 0xff486c8d, 0xff38765c };
    String serialNo;
    /**
     * Set once in onCreate and read by ColorAdapter on every call.
     */
    RecordDriverList data;
    GraphicalView view;
    TextView current_drive, myDrive, national_drive;
    DefaultRenderer mRenderer;
    CategorySeries series;
    LinearLayout line, newly_line;
    RecordIntefaces interfaces;
    MyAmountGridView gridView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the progress dialog first. A non-empty list builds a single-line renderer via
     * LineLogic with 200, fills the dataset through setThirtyDataSouce and adds a cube line chart
     * with smoothness 0.33 to newly_line.
     */
    class driverAction implements HttpResponseEntityCallBack<ArrayList<Double>> {

        @Override
        public void onResponse(int stateCode, int headCode, int responseCode, String info, ArrayList<Double> result) {
            GoloProgressDialog.dismissProgressDialog(context);
            if (result != null && result.size() > 0) {
                XYMultipleSeriesRenderer mYXMRenderer = LineLogic.getSingleLineChart(200);
                XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
                LineLogic.setThirtyDataSouce(mYXMRenderer, dataset, "", result);
                GraphicalView view = ChartFactory.getCubeLineChartView(RecordDriveActivity.this, dataset, mYXMRenderer, 0.33f);
                newly_line.addView(view);
                view.repaint();
            } else {
                // A null or empty result hides the chart view instead of drawing an empty chart.
                findViewById(R.id.newly_oil_view).setVisibility(View.GONE);
            }
        }
    }
}
