/*
 * Collects one vehicle maintenance record and submits it through MaintenanceInterface, as a new
 * record or as an edit of one sub-record passed in the intent. The record holds a date, a
 * maintenance mileage, an odometer reading, a price, the selected items, a remark and up to three
 * photos. onCreate reads the intent extras, builds the form in initUI, then prefills it in
 * updateUI from the chosen sub-record. The title-bar confirm (rightClick) validates the form, then
 * either saves at once or first uploads local photos through VehicleLogic. vehicleLogicListener
 * counts the upload results against imgcount and calls savemaintenane after the last one, sharing
 * paths, imageUrl, imgindex and imgcount with rightClick.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.UploadCarImageEntity;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryTwo;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新增保养记录
 *
 */
public class AddVehicleMaintenanceRecordActivity extends BaseActivity {

	/** 当前时间 **/
	private TextView mCurrentTime;
	/** 公里数 **/
	private EditText edtMainMileage;
	/** 当前里程数 **/
	private EditText edtMeterMileage;
	/** 摘要 **/
	private EditText car_remark;
	/**
	 * 项目(选择的)
	 */
	private TextView project;

	/**
	 * Items returned by MaintenanceProjectActivity under request code 1; their child ids are
	 * joined by seletItem, and the first name is shown in the project field.
	 */
	private ArrayList<MaintenanceCycleChild> selectItem = new ArrayList<MaintenanceCycleChild>();

	// 时间日期格式化
	private SimpleDateFormat dateFormat;

	private RelativeLayout layDate;
	private RelativeLayout layProject;

	// 保养价格
	private EditText edtPrice;
	private MaintenanceInterface maintenanceInterface;

	/**
	 * 车辆id
	 */
	private String mine_car_id;
	/*
	 * 是否修改数据
	 */
	private boolean isUpdata;
	/*
	 * 传递过来的待修改的数据
	 */
	private MaintenanceRepairQueryTwo modifyRepairQueryTwo;

	/**
	 * Odometer value actually sent on save; in the seller app it can be null when an existing
	 * record is edited.
	 */
	private String meterMileaage;
	/**
	 * Comma-joined item ids sent on save; seeded from the edited record and replaced only when a
	 * new selection is non-empty.
	 */
	private String itemids;
	/**
	 * Id sent with the save: null creates a new record, record_id targets the one being edited.
	 */
	private String recordid;
	private String record_id;
	private String seller_user_id;
	private String seller_total_mile;
	private LinearLayout lay_pic;
	/**
	 * Photos shown and submitted; an entry starting with "http" is already a remote URL, anything
	 * else is treated as a local file to upload.
	 */
	private List<String> paths;
	private FinalBitmap aFinal;
	private BitmapDisplayConfig config;
	private final static int GET_PIC = 7;
	private VehicleLogic vehicleLogic;
	private int childPosition;
	private String isEdiet;
	/**
	 * Remote URLs for the current submit, gathered from existing http entries and from upload
	 * results, then comma-joined for the save.
	 */
	private List<String> imageUrl = new ArrayList<String>();
	/**
	 * Number of upload results received so far in the current submit.
	 */
	private int imgindex = 0;
	/**
	 * Number of local photos sent for upload in the current submit; the save waits until imgindex
	 * reaches this.
	 */
	private int imgcount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Registers only for command code 8, which the listener handles as a photo upload result.
		vehicleLogic.addEventListener(vehicleLogicListener,
				new int[]{8});
		Intent intent = getIntent();
		if (intent.hasExtra("modifyRepairQueryTwo")) {
			modifyRepairQueryTwo = (MaintenanceRepairQueryTwo) intent
					.getSerializableExtra("modifyRepairQueryTwo");
		}
		if (intent.hasExtra("seller_user_id")){
			seller_user_id = intent.getStringExtra("seller_user_id");
		}
		if (intent.hasExtra("seller_total_mile")){
			seller_total_mile = intent.getStringExtra("seller_total_mile");
		}
		if (intent.hasExtra("isEdiet")){
			isEdiet = intent.getStringExtra("isEdiet");
		}
		if (intent.hasExtra("mine_car_id")) {
			mine_car_id = intent.getStringExtra("mine_car_id");
		}
		if (intent.hasExtra("isUpdata")) {
			isUpdata = intent.getBooleanExtra("isUpdata", false);
		}
		String title = getString(R.string.add_maintenance_record);
		if (isUpdata) {
			title = getString(R.string.modify_maintenance_record);
		}
		// Index into modifyRepairQueryTwo's sublist of the entry being edited; defaults to 0.
		if (getIntent().hasExtra("childPosition")) {
			childPosition = getIntent().getIntExtra("childPosition", 0);
		}
		// The layout must be inflated here before initUI looks up its views.
		initView(title, R.layout.maintenance_record, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		// Created before initUI because initUI formats today's date with it.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		maintenanceInterface = new MaintenanceInterface(this);
		initUI();
		updateUI();
		// Reloads the record's existing photo URLs, split on commas; setSelectImage keeps at most
		// three, so "a,b,c,d" shows only a, b and c.
		if (isUpdata && modifyRepairQueryTwo != null) {
			List<MaintenanceRepairQueryInfo> maintenanceRepairQueryInfos = modifyRepairQueryTwo.getSublist();
			MaintenanceRepairQueryInfo repairQueryInfo = maintenanceRepairQueryInfos.get(childPosition);
			if (!CommonUtils.isEmpty(repairQueryInfo.getImg_urls())) {
				String[] picurl = repairQueryInfo.getImg_urls().split(",");
				if (paths == null) {
					paths = new ArrayList<String>();
				}
				for (int i = 0; i < picurl.length; i++) {
					paths.add(picurl[i]);
				}
				setSelectImage(paths);
			}
		}
	}

	private void initUI() {
		aFinal = new FinalBitmap(this);
		config = new BitmapDisplayConfig();
		config.setLoadfailDrawable(resources
				.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		config.setLoadingDrawable(resources
				.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		// The date defaults to today; updateUI may overwrite it when editing.
		mCurrentTime = (TextView) findViewById(R.id.date);
		mCurrentTime.setText(dateFormat.format(new Date()));
		edtMainMileage = (EditText) findViewById(R.id.edt_mileage);
		edtMeterMileage = (EditText) findViewById(R.id.edt_current);
		car_remark = (EditText) findViewById(R.id.car_remark);
		edtPrice = (EditText) findViewById(R.id.edt_price);
		layProject = (RelativeLayout) findViewById(R.id.layout_project);
		layProject.setOnClickListener(this);
		/**
		 * 照片选择
		 */
		lay_pic = (LinearLayout) findViewById(R.id.lay_pic);
		// With no photos, only the add button is shown.
		setSelectImage(null);
		layDate = (RelativeLayout) findViewById(R.id.layout_date);
		layDate.setOnClickListener(this);
		project = (TextView) findViewById(R.id.project);
		// selectItem is still the empty initial list here, so this normally clears the project
		// text.
		if (selectItem != null && selectItem.size() > 0) {
			project.setText(selectItem.get(0).getmChildName() + "...");
		} else {
			project.setText("");
		}
		// When focus leaves the maintenance mileage, its value is copied into the odometer field,
		// but only if that field is empty.
		edtMainMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (CommonUtils.isEmpty(edtMeterMileage.getText()
							.toString())) {
						edtMeterMileage.setText(edtMainMileage.getText()
								.toString());
					}
				}
			}
		});
		edtMainMileage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps the input at 10 characters with a toast. The setText re-enters this
				// watcher, but the text then has length 10, so it stops.
				if (edtMainMileage.getText().toString().trim().length() > 10) {
					Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
							getResources().getString(R.string.toast_input_max_10_bit_number),
							Toast.LENGTH_SHORT).show();
					edtMainMileage.setText(edtMainMileage.getText().subSequence(
							0, 10));
				}
			}

		});
		edtMeterMileage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same 10-character cap as the maintenance mileage field.
				if (edtMeterMileage.getText().toString().trim().length() > 10) {
					Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
							getResources().getString(R.string.toast_input_max_10_bit_number),
							Toast.LENGTH_SHORT).show();
					edtMeterMileage.setText(edtMeterMileage.getText().subSequence(
							0, 10));
				}
			}

		});

		// The seller app shows the currency and km labels and pads the edits on the right so the
		// text does not run under them.
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
			findViewById(R.id.rmb).setVisibility(View.VISIBLE);
			findViewById(R.id.km_1).setVisibility(View.VISIBLE);
			findViewById(R.id.km_2).setVisibility(View.VISIBLE);
			int right = WindowUtils.dip2px(30);
			edtPrice.setPadding(0, 0, WindowUtils.dip2px(25), 0);
			edtMainMileage.setPadding(0, 0, right, 0);
			edtMeterMileage.setPadding(0, 0, right, 0);
		}
	}

	/**
	 * Prefills the form from the selected sub-record when editing; each empty field falls back to
	 * blank, and the date falls back to today.
	 */
	private void updateUI() {
		if (isUpdata && modifyRepairQueryTwo != null) {
			List<MaintenanceRepairQueryInfo> maintenanceRepairQueryInfos = modifyRepairQueryTwo.getSublist();
			MaintenanceRepairQueryInfo repairQueryInfo = maintenanceRepairQueryInfos.get(childPosition);
			if (!CommonUtils.isEmpty(repairQueryInfo.getMileage())) {
				edtMainMileage.setText(repairQueryInfo.getMileage());
			} else {
				edtMainMileage.setText("");
			}
			if (!CommonUtils.isEmpty(modifyRepairQueryTwo
					.getMaintenance_date())) {
				mCurrentTime.setText(modifyRepairQueryTwo
						.getMaintenance_date());
			} else {
				mCurrentTime.setText(dateFormat.format(new Date()));
			}
			if (!CommonUtils.isEmpty(repairQueryInfo.getPrice())) {
				edtPrice.setText(repairQueryInfo.getPrice());
			} else {
				edtPrice.setText("");
			}
			if (!CommonUtils.isEmpty(repairQueryInfo.getCurrent_mileage())) {
				edtMeterMileage.setText(repairQueryInfo.getCurrent_mileage());
			} else {
				edtMeterMileage.setText("");
			}
			if (!CommonUtils.isEmpty(repairQueryInfo.getRemark())) {
				car_remark.setText(repairQueryInfo.getRemark());
			} else {
				car_remark.setText("");
			}
			// Shows the first stored item name with "...", e.g. "Oil,Filter" gives "Oil...". That
			// non-empty text also passes the project check in rightClick without a new selection.
			if (!CommonUtils.isEmpty(repairQueryInfo.getItems())
					&& repairQueryInfo.getItems().length() > 0) {
				String[] items = repairQueryInfo.getItems().split(",");
				project.setText(items[0] + "...");
			} else {
				project.setText("");
			}
			isUpdata = true;

			// Kept so that rightClick can send it as recordid.
			record_id = repairQueryInfo.getId();
			if (!CommonUtils.isEmpty(repairQueryInfo.getItemids())) {
				itemids = repairQueryInfo.getItemids();
			}
		}
		// Seller app: the odometer is editable only for a new record with isEdiet "1". It is then
		// overwritten with seller_total_mile unless that is empty or "-", in which case it is
		// cleared and made editable.
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
			if ("1".equals(isEdiet) && !isUpdata) {
				edtMeterMileage.setEnabled(true);
			} else {
				edtMeterMileage.setEnabled(false);
			}
			if (!StringUtils.isEmpty(seller_total_mile) && !"-".equals(seller_total_mile)){
				edtMeterMileage.setText(seller_total_mile);
			} else {
				edtMeterMileage.setText("");
				edtMeterMileage.setEnabled(true);
			}
		}
	}

	/**
	 * Joins the selected child ids with commas and drops the trailing comma, e.g. ids 3 and 5 give
	 * "3,5"; no selection gives "".
	 */
	public String seletItem() {
		StringBuffer buff = new StringBuffer();
		if (selectItem != null && selectItem.size() > 0) {
			for (int n = 0; n < selectItem.size(); n++) {
				MaintenanceCycleChild entiy = selectItem.get(n);
				buff.append(entiy.getmChildId()).append(",");
			}
		}
		if (buff.length() == 0) {
			return "";
		} else {
			buff.deleteCharAt(buff.length() - 1);
			return buff.toString();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				//选择项目
				case 1:
					// A result without "SelectItem" keeps the previous selection.
					if (data.hasExtra("SelectItem")) {
						selectItem = (ArrayList<MaintenanceCycleChild>) data
								.getSerializableExtra("SelectItem");
					}
					if (selectItem != null && selectItem.size() > 0) {
						project.setText(selectItem.get(0).getmChildName() + "...");
					} else {
						project.setText("");
					}
					break;
				// Photo picker result. With existing photos, fewer than 6 picks are appended and
				// more replace the list; setSelectImage then trims it to three, e.g. 2 kept plus 2
				// picked shows the first 3.
				case GET_PIC://照片选择返回
					if (resultCode == RESULT_OK) {
						@SuppressWarnings("unchecked")
						ArrayList<ImgThumbBean> picList = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
						//本地已选择img
						if (paths != null) {
							//两次选择累加
							if (picList != null && picList.size() < 6) {
								List<String> temp = new ArrayList<String>();
								for (int i = 0; i < picList.size(); i++) {
									temp.add(picList.get(i).getImg());
								}
								paths.addAll(temp);
							} else {
								List<String> temp = new ArrayList<String>();
								for (int i = 0; i < picList.size(); i++) {
									temp.add(picList.get(i).getImg());
								}
								paths = temp;
							}
							setSelectImage(paths);
							break;
						}
						//第一次选择图片
						List<String> temp = new ArrayList<String>();
						for (int i = 0; i < picList.size(); i++) {
							temp.add(picList.get(i).getImg());
						}
						paths = temp;
						setSelectImage(paths);
					}
					break;
				default:
					break;
			}
		}

	}

	@Override
	protected void rightClick(int index) {
		// Resets the upload counters and collected URLs so one submit's results do not mix with
		// another's.
		imgcount = 0;
		imgindex = 0;
		if (imageUrl != null && imageUrl.size() > 0) {
			imageUrl.clear();

		}
		String MainMileage = edtMainMileage.getText().toString();
		// A leading "." is stripped only for this emptiness check: "." fails with a toast, ".5"
		// becomes "5" and passes. The raw field text is what gets submitted.
		if (!CommonUtils.isEmpty(MainMileage) && ".".equals(MainMileage.substring(0, 1))) {
			MainMileage = MainMileage.substring(1, MainMileage.length());
			if (CommonUtils.isEmpty(MainMileage) || MainMileage.length() <= 0) {
				Toast.makeText(this, getString(R.string.pl_greater_than_zero), Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (CommonUtils.isEmpty(MainMileage)) {
			Toast.makeText(this, getString(R.string.input_maintain_mileage),
					Toast.LENGTH_LONG).show();
			return;
		}
		String MeterMileage = edtMeterMileage.getText().toString();
		if (!CommonUtils.isEmpty(MeterMileage) && ".".equals(MeterMileage.substring(0, 1))) {
			MeterMileage = MeterMileage.substring(1, MeterMileage.length());
			if (CommonUtils.isEmpty(MeterMileage) || MeterMileage.length() <= 0) {
				Toast.makeText(this, getString(R.string.meter_greater_than_zero), Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (CommonUtils.isEmpty(MeterMileage)) {
			Toast.makeText(this, getString(R.string.input_current_mileage),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The maintenance mileage may not exceed the odometer reading; both are parsed as floats
		// from the raw field text.
		if (!(Float.valueOf(edtMainMileage.getText().toString()) <= Float
				.valueOf(edtMeterMileage.getText().toString()))) {
			Toast.makeText(this,
					getString(R.string.maintanance_mileage_current),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The project text stands in for "at least one item chosen", whether it was prefilled or
		// selected.
		if (CommonUtils.isEmpty(project.getText().toString())) {
			Toast.makeText(this,
					getString(R.string.maintenance_record_content),
					Toast.LENGTH_LONG).show();
			return;
		}
		String price = edtPrice.getText().toString();
		if (!CommonUtils.isEmpty(price) && ".".equals(price.substring(0, 1))) {
			price = price.substring(1, price.length());
			if (CommonUtils.isEmpty(price) || price.length() <= 0) {
				Toast.makeText(this, getString(R.string.price_greater_than_zero), Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (CommonUtils.isEmpty(price)) {
			Toast.makeText(this,
					getString(R.string.pl_current_maintenance_price),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog is dismissed in the save callback or, for uploads, in vehicleLogicListener.
		GoloProgressDialog.showProgressDialog(this,
				getString(com.renvenix.golo3.map.R.string.string_sending));
		recordid = null;
		if (isUpdata) {
			recordid = record_id;
		}else {
			recordid = null;
		}
		// When nothing new is selected, itemids keeps the value loaded from the edited record.
		if (!CommonUtils.isEmpty(seletItem())) {
			itemids = seletItem();
		}
		meterMileaage = edtMeterMileage.getText().toString();
		// Seller app: an edit sends a null odometer, unless seller_total_mile is empty, in which
		// case the field text is sent.
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)){
			if (isUpdata){
				meterMileaage = null;
			}
			if (StringUtils.isEmpty(seller_total_mile)){
				meterMileaage = edtMeterMileage.getText().toString();
			}
		}
		//先上传图片返回路径后再上传
		if (paths != null && paths.size() > 0) {
			//上传图片
			for (int i = 0; i < paths.size(); i++) {
				//过滤已有照片
				if (!"http".equals(paths.get(i).substring(
						0, 4))) {
					imgcount++;

				}
			}
			if (imgcount == 0) {
				String str = "";
				if (paths != null && paths.size() > 0) {
					//多图URL拼接后提交
					for (int i = 0; i < paths.size(); i++) {
						str = str + paths.get(i) + ",";
					}
					if (str != null && str.length() > 0) {
						str = str.substring(0, str
								.length() - 1);
					}
				}
				savemaintenane(str);

			} else {
				// Remote URLs go straight into imageUrl, and each local file is uploaded. The save
				// then happens in vehicleLogicListener once imgcount results have arrived.
				for (int i = 0; i < paths.size(); i++) {
					//过滤已有照片
					if ("http".equals(paths.get(i).substring(
							0, 4))) {
						imageUrl.add(paths.get(i));
					} else {
						vehicleLogic.uploadCarImage(paths
								.get(i));
					}
				}

			}
		} else {
			// No photos, so the save sends a null image list.
			savemaintenane(null);
		}

	}

	/**
	 * Sends the form fields with the resolved odometer, item ids, record id and image URLs; the
	 * seller user id is passed last.
	 */
	private void savemaintenane(String image_url) {
		maintenanceInterface.updateMaintenanceSubItemRecord(mine_car_id,
				edtMainMileage.getText().toString(), mCurrentTime.getText()
						.toString(), edtPrice.getText().toString(),
				meterMileaage, itemids, "", recordid, image_url,
				car_remark.getText().toString(), new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
										   int code, String msg) {
						GoloProgressDialog
								.dismissProgressDialog(AddVehicleMaintenanceRecordActivity.this);
						// A code of 0 counts as success: the fields and selection are cleared, a
						// create or modify toast is shown, and the screen is closed.
						if (code == 0) {
							edtMainMileage.setText("");
							edtMeterMileage.setText("");
							project.setText("");
							edtPrice.setText("");
							if (selectItem != null && selectItem.size() > 0) {
								selectItem.clear();
							}
							// 保存成功，修改状态
							if (isUpdata) {
								// Editing mode is left only on success.
								isUpdata = false;
								Toast.makeText(
										AddVehicleMaintenanceRecordActivity.this,
										getString(R.string.modify_success),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										AddVehicleMaintenanceRecordActivity.this,
										getString(R.string.matain_entry_success),
										Toast.LENGTH_LONG).show();
							}
							GoloActivityManager.create().finishActivity(
									AddVehicleMaintenanceRecordActivity.this);
						} else {
							// 编辑失败
							if (isUpdata) {
								// A failed edit keeps update mode, so the next submit sends the
								// same record id.
								Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
										getString(R.string.modify_group_failed),
										Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
										getString(R.string.matain_entry_failure),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}, seller_user_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_date:
				// The picked date is kept only if it is not after now; an unparsable time just
				// prints the stack trace and leaves the date unchanged.
				new TimePickerDialog(this,
						new TimePickerDialog.OnConfrimListen() {

							@Override
							public void handlerTime(String time) {
								try {
									Date settime = dateFormat.parse(time);
									Date currenttime = new Date();
									if (settime.getTime() <= currenttime
											.getTime()) {
										mCurrentTime.setText(time);
									} else {
										Toast.makeText(
												AddVehicleMaintenanceRecordActivity.this,
												getString(R.string.matain_more_than),
												Toast.LENGTH_LONG).show();
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}).show();
				break;
			case R.id.layout_project://项目
				// Opens the item picker with the current selection; the result comes back in
				// onActivityResult as request code 1.
				Intent currentproject = new Intent(
						AddVehicleMaintenanceRecordActivity.this,
						MaintenanceProjectActivity.class);
				currentproject.putExtra("mine_car_id", mine_car_id);
				currentproject.putExtra("SelectItem", selectItem);
				startActivityForResult(currentproject, 1);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * 照片选择
	 */
	private void setSelectImage(List<String> paths) {
		// Rebuilds the thumbnail row from scratch and stores the shown list in this.paths. Three
		// or more photos show only the first three, with no add button; fewer show the thumbnails
		// plus an add button.
		lay_pic.removeAllViews();
		if (paths != null && paths.size() > 0) {
			if (paths.size() >= 3) {
				// From here on, only the first three entries are kept and displayed.
				paths = paths.subList(0, 3);
				this.paths = paths;
				for (int i = 0; i < paths.size(); i++) {
					final List<String> subList = paths;
					RelativeLayout layout = new RelativeLayout(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
					if (i != 0) {
						params.leftMargin = WindowUtils.dip2px(10);
					}
					RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
							WindowUtils.dip2px(40), WindowUtils.dip2px(40));
					ImageView pic = new ImageView(context);
					pic.setLayoutParams(picParams);
					pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Ids start at 1 so the delete icon can align right to its picture.
					pic.setId(i + 1);

					ImageView delete = new ImageView(context);
					RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
					deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
					delete.setLayoutParams(deleteParams);
					delete.setImageResource(R.drawable.img_delete);
					delete.setTag(i);
					// Removes the tapped index from the shown list and rebuilds the row, which
					// brings the add button back when fewer than three remain.
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							subList.remove(index);
							AddVehicleMaintenanceRecordActivity.this.paths = subList;
							lay_pic.removeAllViews();
							setSelectImage(subList);
						}
					});

					// Loads the local file or URL, using the default head image while loading and
					// on failure.
					aFinal.display(pic, paths.get(i), config);
					layout.addView(pic);
					layout.addView(delete);
					layout.setLayoutParams(params);
					lay_pic.addView(layout);

				}
			} else {
				int count = paths.size();
				// The delete handlers below edit this same list object, which is also stored in
				// this.paths.
				final List<String> subList = paths;
				this.paths = paths;
				for (int i = 0; i < count; i++) {
					RelativeLayout layout = new RelativeLayout(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
					if (i != 0) {
						params.leftMargin = WindowUtils.dip2px(10);
					}
					RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
							WindowUtils.dip2px(40), WindowUtils.dip2px(40));
					ImageView pic = new ImageView(context);
					pic.setLayoutParams(picParams);
					pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					pic.setId(i + 1);

					ImageView delete = new ImageView(context);
					RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
					deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
					delete.setLayoutParams(deleteParams);
					delete.setImageResource(R.drawable.img_delete);
					delete.setTag(i);
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							subList.remove(index);
							AddVehicleMaintenanceRecordActivity.this.paths = subList;
							lay_pic.removeAllViews();
							setSelectImage(subList);
						}
					});
					aFinal.display(pic, paths.get(i), config);
					layout.addView(pic);
					layout.addView(delete);
					layout.setLayoutParams(params);
					lay_pic.addView(layout);

				}
				// The add button follows the thumbnails with the same 10dp gap.
				LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(
						WindowUtils.dip2px(40), WindowUtils.dip2px(40));
				ImageView add = new ImageView(context);
				addParams.leftMargin = WindowUtils.dip2px(10);
				add.setLayoutParams(addParams);
				add.setScaleType(ImageView.ScaleType.CENTER_CROP);
				add.setImageResource(R.drawable.carmode_select_more);
				add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens the image selector; its result returns to onActivityResult under
						// GET_PIC.
						GoloIntentManager.startSelectImageView(
								AddVehicleMaintenanceRecordActivity.this,
								GET_PIC, 2, 3);
					}
				});
				lay_pic.addView(add);
			}
		} else {
			// No photos: only the add button is shown.
			RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
					WindowUtils.dip2px(40), WindowUtils.dip2px(40));
			ImageView add = new ImageView(context);
			add.setLayoutParams(addParams);
			add.setScaleType(ImageView.ScaleType.CENTER_CROP);
			add.setImageResource(R.drawable.carmode_select_more);
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoloIntentManager.startSelectImageView(
							AddVehicleMaintenanceRecordActivity.this, GET_PIC,
							2, 3);
				}
			});
			lay_pic.addView(add);
		}
	}

	/**
	 * Handles photo upload results for rightClick. Every status advances imgindex, and the step
	 * that reaches imgcount ends the batch.
	 */
	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			// 图片上传结果
			if (event.getCmdCode() == 8) {
				// This check runs before the current event's increment.
				if (paths != null
						&& imgindex == imgcount) {//所有项目都提交结束
					GoloProgressDialog
							.dismissProgressDialog(AddVehicleMaintenanceRecordActivity.this);
				}
				switch (event.getStatusCode()) {
					// Status 1 is a completed upload: its URL is collected, and when this is the
					// last result all collected URLs are joined and saved, even if some earlier
					// uploads failed.
					case 1:
						imgindex++;
						UploadCarImageEntity result = new UploadCarImageEntity();
						result = (UploadCarImageEntity) event.getResult();
						if (result != null && !CommonUtils.isEmpty(result.getFull_image_url())) {
							imageUrl.add(result.getFull_image_url());
						}
						String str = "";
						if (paths != null
								&& imgindex == imgcount) {
							if (imageUrl != null && imageUrl.size() > 0) {
								for (int i = 0; i < imageUrl.size(); i++) {
									str = str + imageUrl.get(i) + ",";
								}
								if (str != null && str.length() > 0) {
									str = str.substring(0, str
											.length() - 1);
								}
							}
							savemaintenane(str);
						}
						break;
					// Statuses 0, 2 and 3 are failures: when the last result is a failure, a
					// failure toast is shown and no save is made.
					case 0:
						imgindex++;
						if (paths != null
								&& imgindex == imgcount) {
							GoloProgressDialog
									.dismissProgressDialog(AddVehicleMaintenanceRecordActivity.this);
							Toast.makeText(
									AddVehicleMaintenanceRecordActivity.this,
									R.string.event_save_fail, Toast.LENGTH_LONG)
									.show();
						}
						break;
					case 2:
						imgindex++;
						if (paths != null
								&& imgindex == imgcount) {
							GoloProgressDialog
									.dismissProgressDialog(AddVehicleMaintenanceRecordActivity.this);
							Toast.makeText(
									AddVehicleMaintenanceRecordActivity.this,
									R.string.event_save_fail, Toast.LENGTH_LONG)
									.show();
						}
						break;
					case 3:
						imgindex++;
						if (paths != null
								&& imgindex == imgcount) {
							GoloProgressDialog
									.dismissProgressDialog(AddVehicleMaintenanceRecordActivity.this);
							Toast.makeText(
									AddVehicleMaintenanceRecordActivity.this,
									R.string.event_save_fail, Toast.LENGTH_LONG)
									.show();
						}
						break;
					default:
						break;
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the singleton VehicleLogic so that later upload events are no longer
		// delivered to this closed screen.
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}
}
