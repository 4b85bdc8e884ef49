/*
 * Lets a seller enter a service code, check it with the server and then consume selected items. A
 * tap on the submit view sends the code through OrderInterfaces.consumeVaild with this fragment as
 * callback, and onResponse either opens the host ConsumeActivity's popup for state code 4 or shows
 * toasts. onSumit, the dialog callback, joins the ids of the checked items into a comma list and
 * sends it with the consume code to useConsumeVaild. isSubmint blocks repeat checks while one is
 * pending.
 */
package com.renvenix.golo3.car.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.car.maintenance.activity.ConsumeActivity;
import com.renvenix.golo3.car.maintenance.activity.VerifyDialog;
import com.renvenix.golo3.car.maintenance.adapter.VerifyAdater;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;

/**
 * 订单核销 
 * 
 * 
 */
public class VerifyFragment extends ViewPagerFragment implements
		View.OnClickListener, VerifyDialog.DialogListener,
		HttpResponseEntityCallBack<VaildEnty> {

	private View view;
	private EditText etText;
	private TextView mSubmint;
	private OrderInterfaces interfaces;
	/**
	 * Cleared when a check is sent and set again in onResponse, so a tap before the reply shows
	 * the input prompt instead of sending twice.
	 */
	private boolean isSubmint = true;
	private VerifyDialog dialog;
	private VerifyAdater adater;
	private VaildEnty myEnty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = loadView(R.layout.seller_verify, container, getActivity());
		// interfaces is created once and kept when the view is rebuilt; onDestroy destroys it.
		getData();
		initUI(view);
		setData();
		setListener();
		return view;
	}

	private void getData() {
		if (interfaces == null) {
			interfaces = new OrderInterfaces(getActivity());
		}
	}

	private void initUI(View v) {
		etText = (EditText) v.findViewById(R.id.et_no);
		mSubmint = (TextView) v.findViewById(R.id.tv_submint);
	}

	private void setData() {

	}

	private void setListener() {
		mSubmint.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), VerifyFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), VerifyFragment.class.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submint:
			// A pending request and an empty field both show the same prompt; 0 is
			// Toast.LENGTH_SHORT.
			if (!isSubmint || etText.getText() == null || StringUtils.isEmpty(etText.getText().toString())) {
				Toast.makeText(getActivity(), R.string.please_input_server_code, 0).show();
			} else {
				isSubmint = false;
				// 调服务器 接口 检测 服务券的有效期
				interfaces.consumeVaild(etText.getText().toString(), null, this);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Each true entry i in adater.boolArr selects service item i, so the flags must match
	 * getService_item by index and be no longer than it. E.g. flags [true,false,true] with ids 11,
	 * 12, 13 give "11,13" once the trailing comma is dropped; with no checked item the text stays
	 * empty and a prompt toast is shown. Nothing runs while adater is null.
	 */
	@Override
	public void onSumit(int id) {
		// 调接口 执行 核销

		StringBuffer text = new StringBuffer();
		if (adater != null) {
			List<VaildItem> myList = myEnty.getService_item();
			for (int i = 0; i < adater.boolArr.length; i++) {
				if (adater.boolArr[i]) {
					if (myList != null && !myList.isEmpty()) {
						VaildItem item = myList.get(i);
						text.append(item.getItem_id() + ",");
					}
				}
			}
			// 去掉末尾多余的逗号
			if (text.length() > 0) {
				text.deleteCharAt(text.length() - 1);
			}
			if (text.length() > 0) {
				interfaces.useConsumeVaild(text.toString(),
						myEnty.getConsume_code(),
						new HttpResponseEntityCallBack<String>() {

							@Override
							public void onResponse(int stateCode, int cmdCode,
									int code, String msg, String result) {
								switch (stateCode) {
								case 4:
									// State code 4 shows the success text and then calls
									// finishActivity on the activity manager; any other state
									// shows the server message. 1 is Toast.LENGTH_LONG.
									Toast.makeText(getActivity(),getResources().getString(R.string.seller_shop_ok),1).show();
									GoloActivityManager.create().finishActivity();
									break;
								default:
									Toast.makeText(getActivity(), msg,1).show();
									break;
								}
							}
						});

			}else{
				Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_input_info),1).show();
			}

		}

	}

	@Override
	public void onCancel() {
		// Only dismisses a dialog that has been set.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (interfaces != null) {
			interfaces.destroy();
		}
	}

	@Override
	public void onResponse(int stateCode, int cmdCode, int code, String msg,
			VaildEnty result) {
		// Reset first for every state code, so a new check can be sent after any reply.
		isSubmint = true;
		switch (stateCode) {
		case 4:

			// Only state code 4 with a result opens the popup; the host must be a ConsumeActivity
			// or the cast throws.
			if (result != null) {
				((ConsumeActivity) getActivity()).openPopupWindow(result);
			}
			break;

		case 5:
			VaildEnty enty = null;
			if (result != null) {
				enty = result;
			}
			// State code 5 can show two toasts: the entity's warn_msg when present, then msg,
			// which is shown for every code value.
			if (enty != null && enty.getWarn_msg() != null) {
				Toast.makeText(getActivity(), "" + enty.getWarn_msg(),1).show();
			}
			switch (code) {
			case -400005:
			case -400004:
			case -400003:
			case -400002:
			case -400001:
			case -400000:
				Toast.makeText(getActivity(), "" + msg,1).show();
				break;
				default:
					Toast.makeText(getActivity(), "" + msg,1).show();
					break;
			}
			
			break;
		default:
			// Prefixing "" makes a null msg show as the text "null" rather than throwing.
			Toast.makeText(getActivity(), "" + msg,1).show();
			break;

		}

	}

}
