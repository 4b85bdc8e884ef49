/*
 * Shows one text field and, when the title's sure icon is tapped, sends its trimmed text with the
 * group id from the intent as a leave-message request through GroupInterface. The response
 * callback either closes with RESULT_OK or shows a failure toast. api is created in onCreate and
 * destroyed in onDestroy.
 */
package com.renvenix.golo3.cargroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;

/**
 * Leaves a message on a car group's board (extra "group_id"). The sure icon sends it; on success
 * the screen closes with RESULT_OK so the group page reloads its messages.
 */
public class CarGroupMessageLeaveActivity extends BaseActivity {

	private EditText contentEdit;
	private GroupInterface api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentEdit = new EditText(this);
		contentEdit.setHint(R.string.car_group_message_leave_hint);
		initView(R.string.car_group_message_leave_title, contentEdit, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		api = new GroupInterface(this);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		String content = contentEdit.getText().toString().trim();
		// Only the first title icon (index 0) sends, and empty or space-only text is ignored
		// without a message.
		if (index != 0 || TextUtils.isEmpty(content))
			return;
		ActionRequest.send(api, InterfaceConfig.GROUP_LEAVE_MESSAGE, true,
				ActionRequest.params("gid", getIntent().getStringExtra("group_id"), "content", content), new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						// Success needs both stateCode 4 and code 0; any other pair keeps the
						// screen open with the text for another try.
						if (stateCode == 4 && code == 0) {
							setResult(Activity.RESULT_OK, new Intent());
							finish();
						} else {
							Toast.makeText(CarGroupMessageLeaveActivity.this, R.string.car_group_message_leave_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Destroys the GroupInterface made in onCreate.
		api.destroy();
		super.onDestroy();
	}
}
