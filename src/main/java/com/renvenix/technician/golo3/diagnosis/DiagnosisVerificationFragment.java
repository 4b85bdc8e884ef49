/*
 * Lets the user redeem a consume code in two server steps. Tapping diagnosis_sure sends the typed
 * code and ApplicationConfig.APP_ID to consumeVaild. On success, the returned consume code and the
 * first service item's ID are stored in fields, and a full-screen popup shows the customer's face,
 * name, a time and the order amount. Tapping btnSure in that popup calls useConsumeVaild with the
 * stored values, so it must follow a successful check. A successful redemption sets RESULT_OK on
 * the host activity and finishes it, while btnCancel only closes the popup.
 */
package com.renvenix.technician.golo3.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.SimpleDateFormat;

/**
 * 
 * 诊断扫码核销
 * 
 * 
 */
public class DiagnosisVerificationFragment extends ViewPagerFragment implements
		View.OnClickListener {
	private RelativeLayout popupView;
	private PopupWindow popupWindow;
	private LayoutInflater myinflater;
	private OrderInterfaces orderInterfaces;
	/**
	 * Both fields are filled by a successful consumeVaild response and read by useConsumeVaild.
	 * Until then consumeCode is empty and item_id is null.
	 */
	private String consumeCode = "";
	private String item_id;

	// 初始化view
	private TextView diagnosis_sure;
	private EditText etxtContent;
	// 弹框按钮
	private Button btnSure, btnCancel;
	// 网络加载
	private FinalBitmap mBitmap;
	private Drawable drawable;
	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so initView can load the default head drawable from this context.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved for openPopupWindow, which inflates the popup layout later, outside onCreateView.
		myinflater = inflater;
		View view = loadView(R.layout.diagnosis_verification_layout, container,
				getActivity());
		initView(view);
		return view;
	}

	private void initView(View view) {
		diagnosis_sure = (TextView) view.findViewById(R.id.diagnosis_sure);
		etxtContent = (EditText) view.findViewById(R.id.etxtContent);
		diagnosis_sure.setOnClickListener(this);

		mBitmap = new FinalBitmap(getActivity());
		drawable = mContext.getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head);
		// The null check keeps the existing instance if the view is recreated while the fragment
		// lives. The instance is destroyed in onDestroy.
		if (orderInterfaces == null) {
			orderInterfaces = new OrderInterfaces(getActivity());
		}
	}

	private void openPopupWindow(View v, VaildEnty vaildEnty) {
		popupView = (RelativeLayout) myinflater.inflate(
				R.layout.diagnosis_popupwindow, null);
		btnSure = (Button) popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		// 初始化pop view控件
		ImageView diagnosis_image = (ImageView) popupView
				.findViewById(R.id.diagnosis_image);
		TextView diagnosis_nickName = (TextView) popupView
				.findViewById(R.id.diagnosis_nickName);
		TextView diagnosis_time = (TextView) popupView
				.findViewById(R.id.diagnosis_time);
		TextView diagnosis_price = (TextView) popupView
				.findViewById(R.id.diagnosis_price);
		// 控件赋值
		if (!StringUtils.isEmpty(vaildEnty.getUser_face())) {
			mBitmap.display(diagnosis_image, vaildEnty.getUser_face(), drawable);
		} else {
			diagnosis_image
					.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		diagnosis_nickName.setText(vaildEnty.getUser_name());
		// end_time is read as seconds and must parse as a long. One day (86400 s) is subtracted
		// and the result is scaled to milliseconds, e.g. "172800" becomes 86400 and then 86400000
		// ms.
		if (!Utils.isEmpty(vaildEnty.getEnd_time())) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = df.format((Long.parseLong(vaildEnty.getEnd_time()) - 86400) * 1000);
			diagnosis_time.setText(date);
		}
		diagnosis_price.setText(vaildEnty.getOrder_amount());

		// 创建 PopupWindow 对象，指定宽度和高度
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			popupWindow = new PopupWindow(popupView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false);
		} else {
			popupWindow = new PopupWindow(popupView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false);
		}
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置可以获取焦点
		popupWindow.setOutsideTouchable(true);
		// Focusability is set before showAtLocation so it applies when the popup appears. The
		// anchor view only supplies the window token, and NO_GRAVITY at 0,0 places the full-screen
		// popup over the window.
		popupWindow.setFocusable(true);
		// 显示popupWindow
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
		// 更新popupWindow的状态
		popupWindow.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diagnosis_sure:
			// An empty field only shows the diagnosis_chuanma prompt, and no request is sent.
			if (Utils.isEmpty(etxtContent.getText().toString())) {
				Toast.makeText(getActivity(), R.string.diagnosis_chuanma,
						DiagnosisMain.DELAY_TIME).show();
			} else {
				consumeVaild(etxtContent.getText().toString(), ApplicationConfig.APP_ID);
			}
			break;
		case R.id.btnSure:
			useConsumeVaild();
			break;
		case R.id.btnCancel:
			// Nulled so the next openPopupWindow takes its fresh-creation branch.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 核销码验证
	 */
	private void consumeVaild(String consume_code, String app_id) {
		GoloProgressDialog.showProgressDialog(getActivity(),
				com.renvenix.golo3.map.R.string.string_sending);
		orderInterfaces.consumeVaild(consume_code, app_id,
				new HttpResponseEntityCallBack<VaildEnty>() {

					@Override
					public void onResponse(int stateCode, int tag, int code,
							String message, VaildEnty result) {
						GoloProgressDialog
										.dismissProgressDialog(getActivity());
						// Each code from -400001 to -400005 has its own failure message and
						// returns here, before the success check.
						if (stateCode == -400001) {
							Toast.makeText(getActivity(),
									R.string.diagnosis_consume_fail_1,
									DiagnosisMain.DELAY_TIME).show();
							return;
						} else if (stateCode == -400002) {
							Toast.makeText(getActivity(),
									R.string.diagnosis_consume_fail_2,
									DiagnosisMain.DELAY_TIME).show();
							return;
						} else if (stateCode == -400003) {
							Toast.makeText(getActivity(),
									R.string.diagnosis_consume_fail_3,
									DiagnosisMain.DELAY_TIME).show();
							return;
						} else if (stateCode == -400004) {
							Toast.makeText(getActivity(),
									R.string.diagnosis_consume_fail_4,
									DiagnosisMain.DELAY_TIME).show();
							return;
						} else if (stateCode == -400005) {
							Toast.makeText(getActivity(),
									R.string.diagnosis_consume_fail_5,
									DiagnosisMain.DELAY_TIME).show();
							return;
						}

						// Only stateCode 4 with a non-null body counts as success. Only the first
						// service item is read, so the list must hold at least one entry. Any
						// other case shows the generic failure message.
						if (stateCode == 4 && result != null) {
							item_id = ((VaildItem) result.getService_item().get(0)).getItem_id();
							consumeCode = result.getConsume_code();
							openPopupWindow(etxtContent, result); // 弹框
						} else {
							Toast.makeText(getActivity(),R.string.diagnosis_consume_fail, DiagnosisMain.DELAY_TIME).show();
						}
					}
				});
	}

	/**
	 * 核销码验证成功后使用
	 */
	private void useConsumeVaild() {
		GoloProgressDialog.showProgressDialog(getActivity(),
				com.renvenix.golo3.map.R.string.string_sending);
		orderInterfaces.useConsumeVaild(item_id, consumeCode,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int tag, int code,
							String message, String result) {
						GoloProgressDialog
										.dismissProgressDialog(getActivity());
						// On code 4 the result is set before finishing, so the caller's
						// onActivityResult receives RESULT_OK; DiagnosisMain handles that under
						// request code 200. Any other code shows the server's message text.
						switch (stateCode) {
						case 4:
							Toast.makeText(
									getActivity(),
									getResources().getString(
											R.string.seller_shop_ok),
									DiagnosisMain.DELAY_TIME).show();
							getActivity().setResult(Activity.RESULT_OK);
							GoloActivityManager.create().finishActivity();
							break;
						default:
							Toast.makeText(getActivity(), message, DiagnosisMain.DELAY_TIME)
									.show();
							break;
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases FinalBitmap's memory cache, then closes any popup still showing and destroys
		// the OrderInterfaces created in initView.
		mBitmap.clearMemoryCache();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (orderInterfaces != null) {
			orderInterfaces.destroy();
			orderInterfaces = null;
		}
	}
}
