/*
 * Shows a trip smoothness report: average speed comes from the launching intent, and the rest
 * comes from two data-stream requests whose replies go to separate smoothCallBack instances.
 * onCreate must bind the views and build the shared renderer and dataset before sending the
 * requests, because the callbacks write into them. A reply whose cmd equals 0x30B draws a speed
 * line chart, counts idle stops and shows the top speed. Any other successful reply is treated as
 * braking data and counted. In experience mode the requests send no serial number or time window.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordSingle;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 顺畅报告
 */
public class RecordSmoothActivity extends BaseActivity {
    private TextView park_num1, braking_num1, highest_speed, avg_speed;
    private TextView braking_unit;
    
    private TextView idle;

    private XYMultipleSeriesRenderer renderer;
    private XYMultipleSeriesDataset dataset;
   
    private LinearLayout line;
    private String serialNo;
    private String driveTime;
    private String sTime;
    private String eTime;
    
    private LinearLayout sache_layout;
    
    RecordIntefaces interfaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // 15 dp converted to pixels for the chart's right margin; at a display density of 2.0 this
        // gives 30.
        int a = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        renderer = LineLogic.getSingleLineChart(200);
        // achartengine reads margins as {top, left, bottom, right}, so this means 35 px on top, 25
        // dp on the left, 10 px at the bottom and `a` on the right.
        renderer.setMargins(new int[] { 35, WindowUtils.dip2px(25), 10, a });
        dataset = new XYMultipleSeriesDataset();
        String avg = getIntent().getStringExtra("speed");
        Intent intent = getIntent();
        driveTime = intent.getStringExtra("dT");
        sTime = intent.getStringExtra("sT");
        eTime = intent.getStringExtra("eT");
        serialNo = intent.getStringExtra("serialNo");
       
        avg_speed.setText(UnitUtils.speedVolumeConversion(avg));
        // Both requests below go out at once; their replies may arrive in either order.
        interfaces = new RecordIntefaces(this);
        GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
        // Experience mode asks for the two streams by id only, with no serial number or start and
        // end times.
        if(ApplicationConfig.isEXPERIENCE()){
            interfaces.getDataStream("0000030B", new smoothCallBack());
            interfaces.getDataStream("00000015", new smoothCallBack());
           
        }else{
            interfaces.getDataStream(serialNo, sTime, eTime, "0000030B", new smoothCallBack());
            interfaces.getDataStream(serialNo, sTime, eTime, "00000015", new smoothCallBack());
            
        }
        
    }

    /**
     * The base initView(title, layout) sets the content view, so it must run before any
     * findViewById below.
     */
    void initView() {
        initView(com.renvenix.golo.mobilediag.R.string.single_smooth, com.renvenix.golo.mobilediag.R.layout.map_route_smooth);
        line = (LinearLayout) findViewById(com.renvenix.golo.mobilediag.R.id.line);
       
        park_num1 = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.park_num1);
        braking_num1 = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.braking_num1);
        highest_speed = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.highest_speed);
        avg_speed = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.avg_speed);

        braking_unit = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.braking_unit);

         sache_layout =
         (LinearLayout)findViewById(com.renvenix.golo.mobilediag.R.id.sache_layout);

        ((TextView) findViewById(com.renvenix.golo.mobilediag.R.id.map_route_smooth_speed_unit)).setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.speed));
        ((TextView) findViewById(com.renvenix.golo.mobilediag.R.id.mile_unit)).setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.speed));
        // 更新单位
        UnitUtils.setUnitText(braking_unit, com.renvenix.golo.mobilediag.R.string.single_speed, UnitManager.UnitEnum.speed);
    }

    /**
     * 怠速
     */
 public int[] idleSpeed(List<RecordSingle> singleRecordlist) {
        
        // Counts runs of zero-speed samples and adds up the time between consecutive zero samples
        // inside each run. With values [5,0,0,0,3,0] at times [0,10,20,30,40,50], the result is
        // count 2 and time 20 (10+10); the final lone zero adds a stop but no time. An empty list
        // gives {0,0}.
        boolean isFindSpeedZero = false;
        int count=0;
        int time=0;
        int stopTime=0;
    for (int i = 0; i < singleRecordlist.size(); i++) {
        
            RecordSingle x = singleRecordlist.get(i);
            int dataSpeed = x.getValue();
            int dataTime = x.getTime();
            if(dataSpeed ==0){
                if(!isFindSpeedZero){
                    isFindSpeedZero =true;
                    count++;
                    stopTime=dataTime;
                }else{
                    time+=dataTime-stopTime;
                    stopTime=dataTime;
                }
            }else{
                // Any nonzero speed ends the current stop, so the next zero starts a new one.
                isFindSpeedZero =false;
            }
        }
        
        return new int [] { count, time };
        
       
    }
    /**
     * 紧急刹车
     */
    public int getBrakNum(List<RecordSingle> singleRecordlist) {
        // Counts runs of consecutive samples whose value is exactly 1, so each run counts once:
        // [0,1,1,0,1] gives 2. Any other value, not only 0, ends a run.
        boolean isFindZero =false;
        int num=0;
        for (int i = 0; i < singleRecordlist.size(); i++) {
        if(singleRecordlist.get(i).getValue() ==1){
            if(!isFindZero){
                isFindZero =true;
                num+=1;
            }
        }else{
            isFindZero =false;
        }
    }
    return num;
    }

    /**
     * 急刹车回调，怠速
     */
    class smoothCallBack implements HttpResponseEntityCallBack<List<RecordSingle>> {

        @Override
        public void onResponse(int state, int cmd, int code, String object, List<RecordSingle> t) {
            // Each reply dismisses the dialog, so it closes when the first of the two replies
            // arrives.
            GoloProgressDialog.dismissProgressDialog(context);
            switch (state) {
            // Only state 4 is handled; every other state leaves the screen as it is.
            case 4:
                // The same hex id used in the request, parsed to 779, tells the speed stream apart
                // from the other one.
                if (cmd == Integer.parseInt("0000030B", 16)) {
                    if (t == null || t.size() == 0){
                      // isFinishing guards against changing views while the activity is closing.
                      if(!isFinishing()){
                        braking_unit.setVisibility(View.GONE);
                      }
                    }else {
                        
                        // Fills the renderer and dataset created in onCreate, then adds a new
                        // chart view to `line`.
                        LineLogic.setSingleDataLineSouce(renderer, dataset, "", t);
                        GraphicalView view = ChartFactory.getCubeLineChartView(RecordSmoothActivity.this, dataset,
                                renderer, (float)0.33);
                        line.addView(view);
                        view.repaint();
                        // Only the stop count, array[0], is shown; the summed idle time is not
                        // displayed.
                        int[] array = idleSpeed(t);
                        DecimalFormat numFormat1 = RecordLogic.numFormat1;
                        park_num1.setText(array[0]+"");
                        // The maximum value is formatted with RecordLogic.numFormat1 and then
                        // converted to the user's speed unit.
                        highest_speed.setText(UnitUtils.speedVolumeConversion(numFormat1.format(LineLogic.getMAX(t))));
                    }
                } else {
                    // Every cmd other than 0x30B lands here as the braking stream.
                    if (t == null || t.size() == 0){
                        if(!isFinishing()){
                              sache_layout.setVisibility(View.GONE);
                         }
                    }
                    else {

                        DecimalFormat numbk = new DecimalFormat("0");
                        int brakNum = getBrakNum(t);
                        // A zero count leaves braking_num1 with its layout text.
                        if (brakNum != 0) {
                            braking_num1.setText("" + brakNum);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

}
