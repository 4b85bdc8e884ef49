/*
 * Shows one month's vehicle expense report as a doughnut chart, with a per-category amount for
 * each category and a highlighted summary sentence, and lets the user pick another month or share
 * the report. onCreate reads the car, month and optional report id from the intent. initview then
 * resolves the month into extime and report_year/report_month and calls getenxpense, whose
 * callback stores the returned list and calls setDoughnut to pick one entity and draw it. When the
 * intent carries a "share" extra, the activity shows another user's month from extras and disables
 * month picking. Sharing runs through showShareMenu, then onClick(int), which fills jsonObject and
 * messageText before any forwarding, and onActivityResult for the group case.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.ExpenseReportEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用报表
 */
public class ExpenseReportActivity extends BaseActivity implements View.OnClickListener, BottomMenu.CallBackListener {
    private LinearLayout layout_car;
    private LinearLayout pie_chart;
    private LinearLayout pie_number;
    private TextView title_car;
    private TextView add_oil;
    private TextView add_road;
    private TextView add_stop;
    private TextView add_maintence;
    private TextView add_insure;
    private TextView add_repair;
    private TextView add_violation;
    private List<ExpenseReportEntity> expenseList;
    private ExpenseReportEntity expenseentity;
    private CarArchivesInterface carArchivesInterface;
    /**
     * Report id from the intent; while non-empty, setDoughnut selects the entity by id instead of
     * by year and month. Picking a month clears it.
     */
    private String rportid;
    private String mine_car_id;
    private String report_year;
    /**
     * Month without a leading zero, except in share mode where it comes straight from the intent;
     * setDoughnut compares it with each entity's getReport_month() by equals, so its form must
     * match the entities'.
     */
    private String report_month;
    private CarCord carcord;
    private TextView remind;//费用计算说明类
    /**
     * Sum of the five filled expense slots of the selected entity; recomputed in setDoughnut and
     * checked by onClick(int) before any share.
     */
    private double total;
    /**
     * Defaults to the logged-in user; in share mode it is replaced by the "userId" extra so
     * another user's report is fetched.
     */
    private String ownId;
    private SimpleDateFormat dateFormat;//时间类
    /**
     * Month string in "yyyy-MM" form, optionally followed by a space and more text that gettimes
     * drops.
     */
    private String mytime;
    private BottomMenu mBottomMenu;
    /**
     * Built by initMessgeParams just before a share and reused by onActivityResult when the group
     * picker returns.
     */
    private JSONObject jsonObject;//分享的json消息
	GraphicalView view;
	DecimalFormat format = new DecimalFormat("#.##");
	DefaultRenderer mRenderer;//饼形统计图
	/**
	 * Eight colors for at most six slices; pieInit adds one series renderer per entry, in this
	 * order.
	 */
	private int[] color = new int[] { 0xfff49f0b, 0xffb0ba08, 0xff6b4644, 0xffea5323,0xff578c91,0xff4665fa,
			0xffd814c8,0xff75cc08};//设置饼形图颜色值
	/**
	 * Index in expenseList of the entity on screen, passed to the detail chart activity.
	 */
	private int currposition = 0;
	/**
	 * Built in setDoughnut from the nickname and the entity's year-month; in share mode
	 * initMessgeParams overwrites it with the "text" extra.
	 */
	String messageText = null;
	private TextView money_unit1;//货币
	private TextView money_unit2;
	private TextView money_unit3;
	private TextView money_unit4;
	private TextView money_unit5;
	private TextView money_unit6;
	/**
	 * Request code for the group picker; onActivityResult matches it to send the report to the
	 * chosen groups.
	 */
	public static final int REQ_SELECT_GROUP = 18;
	private ArrayList<HashMap<String, Object>> itemList;
	/**
	 * Set only when the intent carries "share"; hides the month picker and takes user, year and
	 * month from extras.
	 */
	private boolean isShare = false;
	/**
	 * Year at index 0 and month at index 1, split from mytime by gettimes.
	 */
	private String[] extime ;// 时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Interfaces and the current car are set before initview, which triggers the first fetch.
		carArchivesInterface = new CarArchivesInterface(context);
		carcord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();// 当前车辆
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("time")) {
			mytime = getIntent().getStringExtra("time");
		}
		if (getIntent().hasExtra("rportid")) {
			rportid = getIntent().getStringExtra("rportid");
		}
		ownId = ApplicationConfig.getUserId(); 
        if(getIntent().hasExtra("share")){
        	isShare = true;
        	ownId = getIntent().getStringExtra("userId");
        	report_year = getIntent().getStringExtra("report_year");
        	report_month = getIntent().getStringExtra("report_month");
        }
        // 加载自定义布局 
		initView(R.string.expense_report, R.layout.expense_report_main, new int[] {com.renvenix.golo3.map.R.drawable.titlebar_share_icon});
		initview();
	}
	
	 private void initview(){
		money_unit1 = (TextView) findViewById(R.id.money_unit1);
		money_unit2 = (TextView) findViewById(R.id.money_unit2);
		money_unit3 = (TextView) findViewById(R.id.money_unit3);
		money_unit4 = (TextView) findViewById(R.id.money_unit4);
		money_unit5 = (TextView) findViewById(R.id.money_unit5);
		money_unit6 = (TextView) findViewById(R.id.money_unit6);
		String textmoney = SharePreferenceUtils.getInstance().getString(
				context, "monetary_unit");
		money_unit1.setText(UnitUtils.getCurrencySymbol(textmoney));// 货币
		money_unit2.setText(UnitUtils.getCurrencySymbol(textmoney));
		money_unit3.setText(UnitUtils.getCurrencySymbol(textmoney));
		money_unit4.setText(UnitUtils.getCurrencySymbol(textmoney));
		money_unit5.setText(UnitUtils.getCurrencySymbol(textmoney));
		money_unit6.setText(UnitUtils.getCurrencySymbol(textmoney));
		// The renderer must exist before any response reaches setDoughnut, which passes mRenderer
		// to the chart factory.
		pieInit();  
		layout_car = (LinearLayout) findViewById(com.renvenix.golo3.map.R.id.layout_car);
		layout_car.setVisibility(View.VISIBLE);
		title_car = (TextView) findViewById(com.renvenix.golo3.map.R.id.title_car);
		title_car.setCompoundDrawablePadding(WindowUtils.dip2px(5));
		Drawable nav_right = getResources().getDrawable(R.drawable.pull_down);
		nav_right.setBounds(0, 0, nav_right.getMinimumWidth(),
				nav_right.getMinimumHeight());
		
		if (isShare) {
			this.title_car.setCompoundDrawables(null,
					null, null, null);
			this.title_car.setClickable(false);
		} else {
			this.title_car.setCompoundDrawables(null,
					null, nav_right, null);
			title_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new TimePickerDialog(ExpenseReportActivity.this,
							new TimePickerDialog.OnConfrimListen() {
								@Override
								public void handlerTime(String time) {
									try {
										// The picked month is accepted only if it is no later than
										// the previous month. Both sides are parsed with
										// "yyyy-MM", so only year and month are compared.
										Date settime = dateFormat.parse(time);
										String datetime = dateFormat.format(new Date());
										String temptime = DateUtil.getBeforeMonth(datetime);//取上个月的时间
										Date currenttime =  dateFormat.parse(temptime);
										if (settime.getTime() <= currenttime.getTime()) {
											mytime=time;
											// Clearing the report id makes setDoughnut select by
											// the new year and month rather than by the old id.
											rportid = null;
											gettimes();
											getenxpense(ownId,null, mine_car_id,
													extime[0], extime[1]);
										} else {
											Toast.makeText(ExpenseReportActivity.this,
													getString(R.string.violation_more_than), Toast.LENGTH_LONG).show();
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
							}, title_car.getText().toString(), "day").show();
				}
			});
		}

		     
		titleName.setText(getString(R.string.expense_report));
		pie_chart = (LinearLayout) findViewById(R.id.pie_chart);
		pie_number = (LinearLayout) findViewById(R.id.pie_number);
		pie_number.setOnClickListener(this);
		//图标显示项
		add_oil = (TextView) findViewById(R.id.add_oil);
		add_road = (TextView) findViewById(R.id.add_road);
		add_stop = (TextView) findViewById(R.id.add_stop);
		add_maintence = (TextView) findViewById(R.id.add_maintence);
		add_insure = (TextView) findViewById(R.id.add_insure);
		remind = (TextView) findViewById(R.id.remind);
		add_violation = (TextView) findViewById(R.id.add_violation);
		if (isShare) {
			getenxpense(ownId,null, mine_car_id, report_year, report_month);
			// getmonth pads the month only for the title; report_month keeps its unpadded extra
			// value for matching.
			title_car.setText(title_car_text(report_year, getmonth(report_month)));
		} else {
			// dateFormat is created only on this branch; the month picker, which uses it, is also
			// wired only when not sharing.
			dateFormat = new SimpleDateFormat("yyyy-MM");
			if (CommonUtils.isEmpty(mytime)) {
				String datetime = dateFormat.format(new Date());
				// Without a "time" extra the report defaults to the previous month.
				mytime = DateUtil.getBeforeMonth(datetime);
			} 
			gettimes();
			getenxpense(ownId,null, mine_car_id,extime[0], extime[1]);
		}
		// The body stays hidden until setDoughnut has data to show.
		bodyView.setVisibility(View.GONE);
	  }
	 
	 /**返回月份*/
	 private String getmonth(String month){
		 // Pads a numeric month below 10 with a leading zero, so "3" becomes "03" and "11" is
		 // unchanged. Empty or null input is returned as is.
		 if(!CommonUtils.isEmpty(month)){
			 if(Integer.valueOf(month) < 10){
				 month="0"+month;
			 }
		 }
		 return month;
	 }
	 
	 @Override
	 protected void rightClick(int id) {
			// The only title-bar button added in onCreate is the share icon, so any right click
			// opens the share menu.
			super.rightClick(id);
			showShareMenu();
		}
	
	/**
	 * carid is null at every call site shown; the car is identified by Minecarid. The progress
	 * dialog is dismissed in the callback whatever the result.
	 */
	private void getenxpense(String userid,String carid,String Minecarid, final String year, final String month) {
		GoloProgressDialog.showProgressDialog(ExpenseReportActivity.this, this.getString(com.renvenix.golo3.map.R.string.string_loading));
		carArchivesInterface.GetExpenseReport(userid, carid,Minecarid, year, month, new HttpResponseEntityCallBack<List<ExpenseReportEntity>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<ExpenseReportEntity> result) {
				GoloProgressDialog.dismissProgressDialog(ExpenseReportActivity.this);
				// Only code 0 with a non-empty list reaches setDoughnut; an empty list or any
				// other code hides the body and shows a toast.
				if (code == 0) {
					if (result != null && result.size() > 0) {
						expenseList = result;
						setDoughnut();
					}else{
						bodyView.setVisibility(View.GONE);
						Toast.makeText(context,R.string.car_no_date, Toast.LENGTH_SHORT).show();
					}
					
				} else {
					bodyView.setVisibility(View.GONE);
					Toast.makeText(context, R.string.busi_order_detail_get_data_err, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void gettimes(){
		try {
			// Drops anything after the first space, then splits "yyyy-MM" into year and month.
			String[] dateTimes = this.mytime.split(" ");
			String timestr = this.mytime;
			if (dateTimes.length > 1) {
				timestr = dateTimes[0];
			}
			this.extime = timestr.split("-");
			// The title is set from the still-padded month; the leading zero is stripped only
			// afterwards, so "05" shows as "05" but report_month becomes "5". A single-character
			// month such as "0" is kept.
			title_car.setText(title_car_text(this.extime[0], this.extime[1]));
			if(this.extime[1].length()>1&&"0".equals(this.extime[1].substring(0, 1)))
				this.extime[1]=this.extime[1].substring(1, this.extime[1].length());
			report_year = extime[0];
			report_month = extime[1];
		} catch (Exception e) {
		}
	}
	 
	 
	@Override
	public void onClick(View v) {
		// Registered on pie_number; opens the detail chart with the same car, the selected index
		// and the whole list when it is non-empty.
		super.onClick(v);
		Intent intent = new Intent(this, ExpenseReportCharActivity.class);
		intent.putExtra("mine_car_id", mine_car_id);
		intent.putExtra("currposition", currposition);
		if (expenseList != null && expenseList.size() > 0) {
			intent.putExtra("expenseList", (Serializable) expenseList);
		}
		startActivity(intent);
	}

	private void setDoughnut() {   
		if (expenseList != null&&expenseList.size()>0) {
			// With a year and month known and no report id, the first entity is the default and
			// any entity matching both replaces it; the last match wins. Otherwise the entity is
			// chosen by id, and its year and month also update the title.
			if (!CommonUtils.isEmpty(report_year)&&!CommonUtils.isEmpty(report_month)&&CommonUtils.isEmpty(rportid)) {
				expenseentity = expenseList.get(0);
				currposition = 0;
				for (int i=0;i<expenseList.size();i++) {
					if (expenseList.get(i).getReport_year().equals(report_year)&&expenseList.get(i).getReport_month().equals(report_month)) {
						expenseentity = expenseList.get(i);
						currposition = i;
					}
				}
			}else {
				for (int i=0;i<expenseList.size();i++) {
					if (expenseList.get(i).getId().equals(rportid)) {
						expenseentity = expenseList.get(i);
						currposition = i;
						report_year = expenseentity.getReport_year();
						report_month = expenseentity.getReport_month();
						title_car.setText(title_car_text(report_year, report_month));
					}
				}
			}
			// In the id branch, when nothing matches, expenseentity keeps the entity from an
			// earlier call; only when none was ever chosen is the no-data toast shown.
			if (expenseentity == null) {
				this.bodyView.setVisibility(View.GONE);
				Toast.makeText(context, R.string.expense_report_current_no_data, Toast.LENGTH_SHORT).show();
			} else {
				bodyView.setVisibility(View.VISIBLE);
				messageText = String.format(resources.getString(R.string.expense_report_share_info), 
						Singlton.getInstance(UserInfoManager.class).getNickname(),expenseentity.getReport_year()+"-"+expenseentity.getReport_month());
				
				List<String[]> titles = new ArrayList<String[]>();
				List<double[]> values = new ArrayList<double[]>();
				// Slots hold road-bridge (0), maintenance (1), insurance (2), oil (3) and stop-car
				// (4); slot 5 is never filled and stays 0, so it adds nothing to total.
				double[] simItem = new double[6];//没有维修费
				String[] titlesitem = new String[6];
				total = 0.0;
				if (!CommonUtils.isEmpty(expenseentity.getRoad_bridge())) {
					// Each non-empty amount is parsed as a double and added to total; an empty one
					// counts as 0.
					simItem[0] = Double.valueOf(expenseentity.getRoad_bridge());
					total += simItem[0];
				}else {
					simItem[0] = 0;
				}
				if (!CommonUtils.isEmpty(expenseentity.getMaintenance())) {
					simItem[1] = Double.valueOf(expenseentity.getMaintenance());
					total += simItem[1];
				}else {
					simItem[1] = 0;
				}    
				if (!CommonUtils.isEmpty(expenseentity.getInsurance())) {
					simItem[2] = Double.valueOf(expenseentity.getInsurance());
					total += simItem[2];
				}else {
					simItem[2] = 0;
				}    
				if (!CommonUtils.isEmpty(expenseentity.getOil())) {
					simItem[3] = Double.valueOf(expenseentity.getOil());
					total += simItem[3];
				}else {
					simItem[3] = 0;
				}   
				if (!CommonUtils.isEmpty(expenseentity.getStop_car())) {
					simItem[4] = Double.valueOf(expenseentity.getStop_car());
					total += simItem[4];
				}else {
					simItem[4] = 0;
				}
				
				values.add(simItem);
				// Pattern "0" shows whole numbers, so 12.6 is shown as "13".
				DecimalFormat df1 = new DecimalFormat("0");
				add_oil.setText(df1.format(simItem[3]));
				add_road.setText(df1.format(simItem[0]));
				add_stop.setText(df1.format(simItem[4]));
				add_maintence.setText(df1.format(simItem[1]));
				add_insure.setText(df1.format(simItem[2]));

				double temp = 0.0;
				double temptwo = 0.0;
				for (int i=0;i<simItem.length;i++) {
					// Each slot's share of total becomes its slice label, such as "31.25%" for 25
					// out of 80. A zero total gives "0.00%" for every slot.
					double temitems = Double.valueOf(getPercent(simItem[i], total));
					temp += temitems;
					DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
					titlesitem[i] = getPercent(simItem[i], total)+"%";
					temptwo += temitems;
				}
				titles.add(titlesitem);   
				// 费用提醒
				double max=0,min=simItem[0];
				int maxpos=0,minpos=0;
				for (int i=0;i<simItem.length-1;i++) {  
					if (simItem[i]>max) {
						max = simItem[i];
						maxpos = i;
					}
					if (simItem[i]<=min) {
						min = simItem[i];
						minpos =i;
					}
					
				}
				
				String perOne ="";
				String perTwo ="";
				String perThree ="";
				
				// The rate comes straight from the entity and is shown with a percent sign; when
				// it is empty, "0.00%" is used.
				if (!CommonUtils.isEmpty(expenseentity.getRate())) {
				    perOne = expenseentity.getRate()+"%";
				}else {
					perOne = "0.00%" ;
				}
				
				if (!CommonUtils.isEmpty(titlesitem[maxpos])) {
					perTwo = titlesitem[maxpos];
				}else {
					perTwo = "0.00%" ;
				}
				if (!CommonUtils.isEmpty(titlesitem[minpos])) {
					perThree = titlesitem[minpos];
				}else {
					perThree = "0.00%" ;
				}
                // Indexed by the same slot numbers as simItem, so strname[maxpos] and
                // strname[minpos] name the highest and lowest categories.
                String[] strname = new String[]{ 
						getString(R.string.expense_one),
						getString(R.string.expense_six), 
						getString(R.string.expense_five),
						getString(R.string.expense_four), 
						getString(R.string.expense_three),
						getString(R.string.expense_repair)};
				
				String titlename = getString(R.string.expense_remind)+perOne+getString(R.string.expense_car_owner)+strname[maxpos]+getString(R.string.expense_car_proportion)+perTwo+getString(R.string.expense_car_highest)
				+strname[minpos]+getString(R.string.expense_car_cost)+perThree+getString(R.string.expense_car_least);
				
				SpannableStringBuilder style = new SpannableStringBuilder(titlename);
				// Each highlighted span starts at the length of the text before its percentage.
				// The three prefix expressions must stay identical to how titlename is
				// concatenated, or the colors land on the wrong characters.
				style.setSpan(
						new ForegroundColorSpan(0xff029387),
						getString(R.string.expense_remind).length(),
						getString(R.string.expense_remind).length() + perOne.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int length = (getString(R.string.expense_remind)+perOne+getString(R.string.expense_car_owner)+strname[maxpos]+getString(R.string.expense_car_proportion)).length();
				style.setSpan(
						new ForegroundColorSpan(0xff029387),
						length,
						length + perTwo.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int lengthone = (getString(R.string.expense_remind)+perOne+getString(R.string.expense_car_owner)+strname[maxpos]+getString(R.string.expense_car_proportion)+perTwo+getString(R.string.expense_car_highest)
				+strname[minpos]+getString(R.string.expense_car_cost)).length();
				style.setSpan(
						new ForegroundColorSpan(0xff029387),
						lengthone,
						lengthone + perThree.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				remind.setText(style);
				// Clearing first keeps repeated fetches from stacking several charts in the
				// container.
				pie_chart.removeAllViews();
				/**第一次布局设置*/      
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						WindowUtils.getScreenWidthAndHeight()[1] / 2);
				pie_chart.setLayoutParams(params);
				if (total >0) {
					// values holds one array, so the dataset has one category with six slices,
					// labelled by titlesitem.
					MultipleCategorySeries dataset = buildMultipleCategoryDataset("", titles, values);
					String textmoney = SharePreferenceUtils.getInstance().getString(
							context, "monetary_unit");
					/**饼形图中间统计方法*/
					String[] title = new String[] { df1.format(total),UnitUtils.getCurrencySymbol(textmoney)};
					view = ChartFactory.getDoughnutChartView(context,dataset, mRenderer, title);
					/**设置饼形图的布局*/
					RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							WindowUtils.getScreenWidthAndHeight()[1] / 2);
					paramss.setMargins(WindowUtils.dip2px(42), 0, 0,
							WindowUtils.dip2px(10));
					pie_chart.setLayoutParams(paramss);
					pie_chart.addView(view);
					view.repaint();
					RelativeLayout.LayoutParams numberparams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							WindowUtils.getScreenWidthAndHeight()[1] / 2); 
					numberparams.setMargins(WindowUtils.dip2px(5), 0, 0,WindowUtils.dip2px(10));
					pie_number.setLayoutParams(numberparams);
				}else {
					bodyView.setVisibility(View.GONE);
					Toast.makeText(context, R.string.expense_report_current_no_data, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	
	  /**
     * 计算对应比例
     */
    public String getPercent(double x, double total) {
    	String result = "";
    	// A zero or negative total returns "0.00", which avoids dividing by zero. Otherwise, for
    	// example 1 out of 3 gives 33.333 and then "33.33".
    	if (total <= 0) {
    		result = "0.00";
    	}else {
    		double tempresult = 0;
    		tempresult = x / total * 100;
    		DecimalFormat df1 = new DecimalFormat("0.00");// 格式化小数
    		result = df1.format(tempresult);
    		//小数点为逗号时换成点，例如 0,00
    		try {
    			// Locales with a comma decimal separator would give "33,33"; the dot form lets
    			// setDoughnut parse the result with Double.valueOf.
    			result = result.replace(",", ".");
			} catch (Exception e) {
			}
    	}
        return result;
    }  
    
    
  //饼形统计图  
   /**
    * 设置图表中的数据
    */
   private MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles,
			List<double[]> values) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		int k = 0;
		for (double[] value : values) {
			// Each values array becomes one category whose name is a numeric string counting up
			// from a fixed base, with the matching titles entry as its slice labels.
			series.add(2007 + k + "", titles.get(k), value);
			k++;
		}
		return series;
	}
   
   /**
    * 设置图表样式
    */ 
	void pieInit() {
		mRenderer = new DefaultRenderer();
		// Slice labels carry the percentage strings from setDoughnut; raw values and the legend
		// are hidden because amounts are shown in the text views.
		mRenderer.setShowLabels(true);//是否显示饼图上百分比
		mRenderer.setShowLegend(false);//是否显示图例
		mRenderer.setDisplayValues(false);//是否显示数值
		mRenderer.setPanEnabled(false);    
		mRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		mRenderer.setLabelsTextSize(WindowUtils.sp2px(15));
		mRenderer.setZoomEnabled(false);
		// Zoom and pan are off and in-scroll mode is on, so the chart does not take the screen's
		// scroll gestures.
		mRenderer.setClickEnabled(true);
		mRenderer.setInScroll(true);
		mRenderer.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < color.length; i++) {
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			renderer.setColor(color[i]);
			mRenderer.addSeriesRenderer(renderer);
		}
	}
	
	/**
	 * 显示菜单栏
	 */
	private void showShareMenu(){ 
		// The share SDK is initialized on every menu opening, before any platform share can run.
		ShareSdkManager.getInstance().initSDK(context); // 分享之前初始化sdk   
		mBottomMenu = new BottomMenu(this);  
		itemList = new ArrayList<HashMap<String, Object>>(); 
		String[] menuString = new String[]{
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),//0
				resources.getString(R.string.find_group_golo_text),//1
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),//2
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter)};//3  
		
		int[] menuDrawables = new int[]{
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b};   
		
		for (int i =0;i<menuString.length;i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Item ids are a fixed base plus the item index, and onClick(int) switches on exactly
			// these values; reordering menuString changes which action each id triggers.
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		RelativeLayout title_layout = (RelativeLayout)findViewById(com.renvenix.golo3.map.R.id.title_layout);
		// The menu is anchored to the title bar.
		mBottomMenu.showShareMenu(itemList, title_layout, 3);   
	}
    @Override 
	public void onClick(int id) { 
		mBottomMenu.dismissShareMenu();  
		// Sharing needs a selected entity with a positive total, the same condition under which a
		// chart was drawn; otherwise the no-data toast is shown.
		if (expenseList != null && expenseList.size() >0 && expenseentity != null && total>0) {
			 
		String titlename = getString(R.string.month_report);
		String text = String.format(getString(R.string.share_message),
				Singlton.getInstance(UserInfoManager.class).getNickname(),
				titlename);
		// The screenshot of the chart container is taken for every choice, though only the
		// Facebook and Twitter cases use the path.
		String imagePath = ShareSdkManager.getInstance()
				.captureScreenPicPath(pie_chart);
		
		// Must run before the cases below: the friend case sends jsonObject right away and the
		// group case relies on it in onActivityResult.
		initMessgeParams();
		
		switch (id) {
        case 2130706432: // GOLO好友
        	// The chat message carries the text, the report JSON and the "mon_exp_rep" type, and
        	// is handed to the recent-chat screen for forwarding.
        	ChatMessage message = new ChatMessage(messageText,jsonObject,"mon_exp_rep");
        	Intent iLike = new Intent(context, RecentlyChatActivity.class);
        	iLike.putExtra("forward", message);
			startActivity(iLike);
            break;
        case 2130706432 + 1: // GOLO群组
			Intent intent = new Intent(context, MyCarGroupActivity.class);
			intent.putExtra("flag", 19);
			// The group picker returns its choice through onActivityResult under REQ_SELECT_GROUP.
			startActivityForResult(intent, REQ_SELECT_GROUP);
            break;
        case 2130706432 + 2:// Facebook
    		        	try {
    						// Any exception from the picture share is treated as the Facebook
    						// client being unavailable and reported with a toast.
    						ShareSdkManager.sharePicToFacebook(context, imagePath);
    					} catch (Exception e) {
    						e.printStackTrace();
    						Toast.makeText(
    								context,
    								resources.getString(R.string.facebook_client_inavailable),
    								Toast.LENGTH_SHORT).show();
    					}
            break;
        case 2130706432 + 3: // Twitter
        	Twitter.ShareParams tsp = new Twitter.ShareParams();
            tsp.setText(text);
            tsp.setImagePath(imagePath);
            ShareSdkManager.getInstance().shareToPlatform(
    				context, Twitter.NAME, tsp);
            break;
        default:
            break;
        }
		} else {
			Toast.makeText(this, R.string.expense_report_current_no_data, Toast.LENGTH_SHORT).show();
		}
		
	}  
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful group pick with at least one id sends anything; the message reuses
		// messageText and jsonObject from the last share choice.
		if (resultCode == Activity.RESULT_OK) { 
			switch (requestCode) { 
		   case REQ_SELECT_GROUP:
			   @SuppressWarnings("unchecked")
				List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
				if(groupIds != null && groupIds.size() > 0){
					SendMessageTask sendTask = new SendMessageTask();
					
					try {
						//发送费用报表
						sendTask.sendCustomTextMessage(groupIds,  
								messageText, MessageParameters.Type.group, jsonObject, "mon_exp_rep", callback);
					} catch (Exception e) {
						e.printStackTrace();
					}  
				  }
				  break;
			default:
				break;
			} 
		}
	} 
    
	/**
	 * 发送后的回调
	 */
	SendTask.Callback callback= new SendTask.Callback() {
		 
		public void sendSuccessfully(String newMessageId) {}
		
		@Override
		public void sendSuccessfully() {
			// Posted to the UI thread so the toast shows there whichever thread reports success.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void sendFailed() {
			
		}
	};
	
	
	/**
	 * 分享
	 */
	private void initMessgeParams(){ 
		// In share mode the text received with the report replaces the one built in setDoughnut.
		if(isShare){
			messageText = getIntent().getStringExtra("text");
		}
		jsonObject = new JSONObject();
		try { 
			// mine_car_id, userId, report_year and report_month are the same names onCreate reads
			// as intent extras. expenseentity is non-null here because onClick(int) checks it
			// first.
			jsonObject.put("mine_car_id", mine_car_id);
			jsonObject.put("report_id", expenseentity.getId());
			jsonObject.put("userId", ownId);
			jsonObject.put("report_year", report_year);
			jsonObject.put("report_month", report_month);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private String title_car_text(String report_year,String report_month){
		String str ="";
		    // Styles 0, 1 and any unknown value give month/year, style 2 gives year/month and
		    // style 3 gives year-month.
		    int type = DateUtil.getLanguageStyle();
		   switch (type) {
		case 0:
			str =report_month+"/"+report_year;
			break;
		case 1:
			str=report_month+"/"+report_year;
			break;
		case 2:
			str=report_year+"/"+report_month;
			break;
		case 3:
			str=report_year+"-"+report_month;
			break;
        default:
        	str=report_month+"/"+report_year;
		}
		return str;
	}
}
