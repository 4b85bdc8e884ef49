/*
 * Screen for entering or editing one refuel record: total amount, unit oil price, fuel grade, date
 * and remark. onCreate reads the intent extras before initUI runs, because initUI picks the date
 * text from flag and prefills fields from oilinfo. rightClick checks both amounts and sends them
 * through CarArchivesInterface.SetOil. A response code of 0 returns the unit price as the activity
 * result and finishes. onClick opens the date picker, capped at today or at record_time, and
 * toggles the grade list; onItemClick writes the chosen grade back.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.adapter.AddOilAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.OilHistoryInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 加油记录
 */
public class AddVehicleRefuelRecordActivity extends BaseActivity implements  AdapterView.OnItemClickListener {

	private EditText price_content, remark,gasoline_money;
	private TextView oil_plants, timeTxt;
	private ImageView plantsImage;
	private RelativeLayout layout_date ;
	private RelativeLayout select_gasoline;
	private ListView addOilListview;
	private AddOilAdapter Oiladapter;
	/**
	 * The same array feeds the list adapter and onItemClick, so a list position indexes straight
	 * into it; changing its order changes both the rows and the text written.
	 */
	private String[] plants = {"89#","90#","92#","93#","95#","97#","98#","0#","-10#","-20#"};
	/**
	 * Index 3 shows "93#" as the default grade before any prefill from oilinfo.
	 */
	private int positionindex = 3;
	public static final int OILLIST=0;
	public static final int RECORDPRICE=1;
	private SimpleDateFormat dateFormat;
    private CarArchivesInterface carArchivesInterface;
	private String mine_car_id;
	/**
	 * Empty for a new record; set from oilinfo.getId() when editing, and passed as the first
	 * SetOil argument.
	 */
	private String recorid = "";
	private OilHistoryInfo oilinfo;

	//标志位，标志已添加，flag:1
	private int flag = 0;
	
	private String recordtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.add_refuel_record, R.layout.oil_record,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		Intent intent=getIntent();
		// Defaults to 0 when the extra is absent, so a plain launch behaves as a normal add.
		flag=intent.getIntExtra("flag", 0);
		if(flag==1){//换成加油记录过来的日期
			recordtime=intent.getStringExtra("record_time");
		}
		if(intent.hasExtra("mine_car_id")){
			mine_car_id=intent.getStringExtra("mine_car_id");
		}
		if(intent.hasExtra("oilinfo")){
			oilinfo=(OilHistoryInfo) intent.getSerializableExtra("oilinfo");
		}
		// Date-only pattern; record_time and picker results must match it, because handlerTime
		// parses both with this format.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		carArchivesInterface=new CarArchivesInterface(this);
		initUI();
	}

	private void initUI() {
		layout_date = (RelativeLayout) findViewById(R.id.layout_date);
		layout_date.setOnClickListener(this);
		select_gasoline = (RelativeLayout) findViewById(R.id.select_gasoline);
		select_gasoline.setOnClickListener(this);
		price_content = (EditText) findViewById(R.id.price_content);
		gasoline_money = (EditText) findViewById(R.id.gasoline_money);
		remark = (EditText) findViewById(R.id.car_remark);
		addOilListview = (ListView) findViewById(R.id.listview_oil);
		timeTxt = (TextView) findViewById(R.id.date);
		if(flag==0){
			timeTxt.setText(dateFormat.format(new Date()));
		}else{
			timeTxt.setText(recordtime);
		}
		oil_plants = (TextView) findViewById(R.id.oil_plants);
		oil_plants.setText(plants[positionindex]);
		plantsImage = (ImageView) findViewById(R.id.oil_plants_image);
		plantsImage.setBackgroundResource(R.drawable.close);
		Oiladapter = new AddOilAdapter(this, plants); 
		addOilListview.setAdapter(Oiladapter);
		addOilListview.setVisibility(View.GONE);
		addOilListview.setOnItemClickListener(this);
		// Non-empty oilinfo values override the date and grade set above; empty ones leave those
		// defaults in place.
		if(oilinfo!=null){
			if(!CommonUtils.isEmpty(oilinfo.getAdd_date())){
				timeTxt.setText(oilinfo.getAdd_date());
			}
			if(!CommonUtils.isEmpty(oilinfo.getOil_number())){
				oil_plants.setText(oilinfo.getOil_number());
			}
			
			if(!CommonUtils.isEmpty(oilinfo.getTotal_price())){
				price_content.setText(oilinfo.getTotal_price());
			}
			if(!CommonUtils.isEmpty(oilinfo.getOil_price())){
				gasoline_money.setText(oilinfo.getOil_price());
			}
			if(!CommonUtils.isEmpty(oilinfo.getRemark())){
				remark.setText(oilinfo.getRemark());
			}
			recorid=oilinfo.getId();
		}
	}

	@Override
	protected void rightClick(int index) {
		String price = price_content.getText().toString();

		// A leading dot is stripped only for this check: ".5" becomes "5" and passes, while "."
		// becomes "" and shows add_oil_zero. SetOil still receives the unstripped field text.
		if(!CommonUtils.isEmpty(price) && ".".equals(price.substring(0, 1))){
			price = price.substring(1, price.length());
			if (CommonUtils.isEmpty(price) || price.length()<= 0||Double.parseDouble(price) <= 0) {
				Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.add_oil_zero), 1).show();
				return;
			} 
		}else{
			if (CommonUtils.isEmpty(price) || Double.parseDouble(price) <= 0) {
				Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.add_oil_zero), 1).show();
				return;
			} 
		}
		
		
		if (!CommonUtils.isEmpty(price_content.getText().toString())) {
			String gasolinemoney = gasoline_money.getText().toString();
			// The unit price follows the same leading-dot rule; an empty value or one at or below
			// zero shows oil_price_zero and stops the save.
			if(!CommonUtils.isEmpty(gasolinemoney) && ".".equals(gasolinemoney.substring(0, 1))){
				gasolinemoney = gasolinemoney.substring(1, gasolinemoney.length());
				if (!CommonUtils.isEmpty(gasolinemoney)&& Double.parseDouble(gasolinemoney) <= 0) {
					Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.oil_price_zero), 1).show();
					return;
				} else if(CommonUtils.isEmpty(gasolinemoney)){
					Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.oil_price_zero), 1).show();
					return;
				}
			}else{
				if (!CommonUtils.isEmpty(gasolinemoney)&& Double.parseDouble(gasolinemoney) <= 0) {
					Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.oil_price_zero), 1).show();
					return;
				} else if(CommonUtils.isEmpty(gasolinemoney)){
					Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.oil_price_zero), 1).show();
					return;
				}
			}

			if (!CommonUtils.isEmpty(gasoline_money.getText().toString())) {
				// The dialog stays up until the callback dismisses it, whatever code comes back.
				GoloProgressDialog.showProgressDialog(AddVehicleRefuelRecordActivity.this, getString(com.renvenix.golo3.map.R.string.string_sending));
				// Argument order: record id, car id, unit price, date text, grade text, total
				// amount, remark.
				carArchivesInterface.SetOil(recorid, mine_car_id, gasoline_money.getText().toString(), timeTxt.getText().toString(), oil_plants.getText().toString(), price_content.getText().toString(), remark.getText().toString(), new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						GoloProgressDialog.dismissProgressDialog(AddVehicleRefuelRecordActivity.this);
						if(code==0){//返回0时，表示添加成功
							Intent intent = new Intent();
	                        // The raw text is parsed again here; Double.valueOf accepts ".5" as
	                        // 0.5. This read must come before the fields are cleared below.
	                        intent.putExtra("oil_price", Double.valueOf(gasoline_money.getText().toString()));
	                        AddVehicleRefuelRecordActivity.this.setResult(RESULT_OK, intent);
							price_content.setText("");
							gasoline_money.setText("");
							GoloActivityManager.create().finishActivity();
						}else{
							Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.car_add_fail), 0).show();
						}
					}
				});
			} else {
				Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.pl_input_oil_price), 0).show();
			}
		} else {
			Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.pl_input_add_price), 0).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_date:// 加油时间
			TimePickerDialog.OnConfrimListen onConfrimListen=new TimePickerDialog.OnConfrimListen() {
				@Override
				public void handlerTime(String time) {//判断所选的时间是否超出允许的最晚时间
					try {
						Date settime=dateFormat.parse(time);
						if(flag==0){//正常的添加页面，选择的时间不能大于当前的时间
							Date currenttime=new Date();
							if(settime.getTime()<=currenttime.getTime()){//如果选择的时间不大于当前的时间，就取当前选择的时间
								timeTxt.setText(time);
							}else{Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.oil_more_than), Toast.LENGTH_LONG).show();}
						}else if(flag==1){//从加油记录按钮过来的，选择的时间不能大于最后一次加油记录的时间
							Date recordDate=dateFormat.parse(recordtime);
							if(settime.getTime()<=recordDate.getTime()){//如果选择的时间不大于记录的时间，就取当前选择的时间
								timeTxt.setText(time);
							}else{Toast.makeText(AddVehicleRefuelRecordActivity.this, getString(R.string.record_more_than), Toast.LENGTH_LONG).show();}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			};
			if(flag==0){
				new TimePickerDialog(AddVehicleRefuelRecordActivity.this, onConfrimListen).show();
			}else if(flag==1){
				// In flag 1 mode the picker also receives recordtime.
				new TimePickerDialog(AddVehicleRefuelRecordActivity.this, onConfrimListen, recordtime).show();
			}
			break;
		case R.id.select_gasoline:
			// The arrow image tracks the list: open while it is shown, close while it is hidden.
			if (addOilListview.getVisibility() == View.VISIBLE) {
				addOilListview.setVisibility(View.GONE);
				plantsImage.setBackgroundResource(R.drawable.close);
			} else {
				addOilListview.setVisibility(View.VISIBLE);
				plantsImage.setBackgroundResource(R.drawable.open);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// positionindex is only read by initUI, so updating it here does not change anything
		// already on screen.
		oil_plants.setText(plants[position]);
		positionindex = position;
		Oiladapter.notifyDataSetChanged();
		addOilListview.setVisibility(View.GONE);
	}


}
