/*
 * Shows a two-field form for an emergency contact's name and phone. It starts blank, or is filled
 * from a serialized EmergencyContactEntity when one arrives in the intent. onCreate reads the car
 * id, serial number and optional entity, builds the layout with one confirm title-bar icon, then
 * calls initview to bind and pre-fill the fields, so the extras must be read before initview runs.
 * The confirm icon validates the input and sends it through
 * CarArchivesInterface.SetEmergencyContact. Whether an entity was passed decides the edit-or-add
 * wording of the result toast, and a zero result code closes the screen.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.EmergencyContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;

/**
 * 添加紧急救援联系人
 * 
 */
public class VehicleAddEmergencyContactActivity extends BaseActivity {
	private String mine_car_id;
	private String serial_no;
	private CarArchivesInterface carArchivesInterface;
	private EditText contactName;
	private EditText contactPhone;
	/**
	 * Contact being edited, or null when adding a new one; rightClick uses it to pick both the id
	 * sent and the toast wording.
	 */
	private EmergencyContactEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("mine_car_id"))
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		if (getIntent().hasExtra("serial_no"))
			serial_no = getIntent().getStringExtra("serial_no");
		if (getIntent().hasExtra("contactentity"))
			entity = (EmergencyContactEntity) getIntent().getSerializableExtra(
					"contactentity");
		carArchivesInterface = new CarArchivesInterface(this);
		// Runs before initview, which looks up its EditText views in the layout passed here.
		initView(R.string.add_emergency_contact,
				R.layout.vehilce_add_contact,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initview();

	}

	private void initview() {
		contactName = (EditText) findViewById(R.id.contact_name);
		contactPhone = (EditText) findViewById(R.id.contact_phone);
		if (entity != null) {
			contactName.setText(entity.getPerson_name());
			contactPhone.setText(entity.getTel());
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Checks run in the order name, empty phone, phone format; only the first failing check
		// shows a toast, and nothing is sent.
		String person_name = contactName.getText().toString();
		String phone = contactPhone.getText().toString();
		if (CommonUtils.isEmpty(person_name)) {
			Toast.makeText(VehicleAddEmergencyContactActivity.this,
					R.string.emergency_add_phonename, Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isEmpty(phone)) {
			Toast.makeText(VehicleAddEmergencyContactActivity.this,
					R.string.emergency_add_phone, Toast.LENGTH_SHORT).show();
		} else if (!Utils.isPhoneNO(phone)) {
			Toast.makeText(VehicleAddEmergencyContactActivity.this,
					R.string.phone_number_error, Toast.LENGTH_SHORT).show();
		} else {
			// Stays null when adding a contact; when editing, the passed entity's id is sent
			// instead.
			String id = null;
			if (entity != null)
				id = entity.getId();
			setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_sending);
			carArchivesInterface.SetEmergencyContact(id, mine_car_id,
					person_name, null, phone, serial_no,
					new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// The response can arrive after the user has left, so on a finishing
							// activity the loading view and toasts are skipped.
							if (!isFinishing()) {
								setLoadViewVisibleOrGone(false);
								// Code 0 counts as success and closes the screen; any other code
								// leaves the form open for another attempt.
								if (code == 0) {
									if (entity != null) {
										Toast.makeText(
												VehicleAddEmergencyContactActivity.this,
												R.string.modify_success,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												VehicleAddEmergencyContactActivity.this,
												R.string.add_successful,
												Toast.LENGTH_SHORT).show();
									}
									GoloActivityManager.create().finishActivity(
											VehicleAddEmergencyContactActivity.this);
								} else {
									if (entity != null)
										Toast.makeText(
												VehicleAddEmergencyContactActivity.this,
												R.string.modify_group_failed,
												Toast.LENGTH_SHORT).show();
									else
										Toast.makeText(
												VehicleAddEmergencyContactActivity.this,
												R.string.add_failure,
												Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}
	}
}
