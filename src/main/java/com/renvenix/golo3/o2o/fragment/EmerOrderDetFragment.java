/*
 * Shows the detail page of an emergency order, with its price, address, times, progress steps, the
 * helper who took it and the payment sections. The order detail comes from one of two places: an
 * OrderDetailBean carried in the launching intent under "local", which is drawn at once, or a
 * request through orderLogic. The request's result arrives as event 1 at the listener, which
 * stores it in detail and draws it with initViewData. Clicks play the voice note, pay, open a chat
 * with the helper or dial the helper's phone. onAttach registers the listener, and onDestroy
 * removes it, stops the voice animation and clears the image cache.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.DiversifyImageView;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder;
import com.renvenix.golo3.interfaces.o2o.model.ServiceUser;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.HandleProView;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 急速订单详情
 * 
 */
public class EmerOrderDetFragment extends BaseSerFragment {
	/**
	 * Launching activity's intent, captured in onAttach; onCreateView reads it, so attach must
	 * come first.
	 */
	private Intent intent;
	private AnimationDrawable animaition;
	/** 语音示意图 区域 */
	private RelativeLayout voiceRlt;
	private TextView voiceTxt;
	private ImageView voiceImg;
	/**
	 * playVoice does nothing while this path is empty.
	 */
	private String playPath = "";
	private HandleProView proView;
	/**
	 * Helper taken from the detail's subscription; while it is null, tapping the helper area does
	 * nothing.
	 */
	private ServiceUser serUser;
	/**
	 * Number shown on the call button and passed to the dialer.
	 */
	private String leifengPhone;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		intent = getActivity().getIntent();
		// Only event 1, the detail-load result, is delivered to this fragment's listener.
		orderLogic.addListener(listener, new int[]{1});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = loadView(R.layout.o2o_emer_order_det_layout, container, getActivity());
		// A serialized detail under "local" is drawn directly without a request, so the body is
		// shown here rather than after loading.
		if (intent.hasExtra("local")) {
			bodyView.setVisibility(View.VISIBLE);
			orderType = intent.getIntExtra("orderType", -1);
			intentType = intent.getIntExtra("intentType", -1);
			detail = (OrderDetailBean) intent.getSerializableExtra("local");
			initViewData();
		} else {
			// Otherwise the view is built from the intent and the detail is requested; drawing
			// waits for the listener's event 1.
			createView(contentView, intent);
			doRequest(orderId);
		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), EmerOrderDetFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), EmerOrderDetFragment.class.getName());
	}

	@SuppressWarnings("deprecation")
	private void initViewData() {
		TextView totalFee = (TextView) contentView.findViewById(R.id.service_total_fee);
		ImageView topIcoImg = (ImageView) contentView.findViewById(R.id.emer_top_ico);
		TextView emerLabel = (TextView) contentView.findViewById(R.id.emer_label_id);
		voiceRlt = (RelativeLayout) contentView.findViewById(R.id.voice_descrip_lyt);
		voiceImg = (ImageView) contentView.findViewById(R.id.voice_img);
		voiceTxt = (TextView) contentView.findViewById(R.id.text_voice);
		voiceRlt.setOnClickListener(this);
		TextView pubTimeTvw = (TextView) contentView.findViewById(R.id.o2o_order_emer_publish_time);
		TextView addressTvw = (TextView) contentView.findViewById(R.id.o2o_order_emer_address);
		TextView serTimeTvw = (TextView) contentView.findViewById(R.id.o2o_order_emer_ser_time);
		TextView statusText = (TextView) contentView.findViewById(R.id.o2o_order_emer_ser_status);

		TextView orderIdTvw = (TextView) contentView.findViewById(R.id.o2o_order_id_label);
		TextView orderDateTvw = (TextView) contentView.findViewById(R.id.o2o_order_date_label);
		TextView orderStatus = (TextView) contentView.findViewById(R.id.o2o_order_status);

		DiversifyImageView leifengIco = (DiversifyImageView) contentView.findViewById(R.id.door_in_tech_ico);
		TextView leifengName = (TextView) contentView.findViewById(R.id.door_in_tech_name);
		ImageView leifengSex = (ImageView) contentView.findViewById(R.id.graber_sex_falg);
		ImageView leifengCar = (ImageView) contentView.findViewById(R.id.graber_car_flag);
		TextView leifentSing = (TextView) contentView.findViewById(R.id.door_in_tech_sign);
		TextView leifengPhoneBtn = (TextView) contentView.findViewById(R.id.call_phone);
		((TextView) contentView.findViewById(R.id.leifent_info_title)).setText(getString(R.string.grab_user_info_str));

		proView = (HandleProView) contentView.findViewById(R.id.pro_view);

		contentView.findViewById(R.id.leifeng_info_lyt).setOnClickListener(this);
		leifengPhoneBtn.setOnClickListener(this);
		totalFee.setText(StringUtils.getFormatPriceMoney(detail.getPrice()));
		// A fresh loader on each call; onDestroy clears its cache.
		finalBitmap = new FinalBitmap(getActivity());
		EmergencyOrder emerOrder = detail.getEmerOrder();
		if (null != emerOrder) {
			pubTimeTvw.setText(emerOrder.getCreatedTime());
			addressTvw.setText(emerOrder.getAddress());
			serTimeTvw.setText(emerOrder.getServiceTime());
			emerLabel.setText(emerOrder.getLabel());
			// The detail status must be a numeric string, or parseInt throws
			// NumberFormatException.
			int status = Integer.parseInt(detail.getStatus());
			if (status == 0) {
				contentView.findViewById(R.id.one_key_emergency_image).setVisibility(View.VISIBLE);
				statusText.setText(R.string.busi_order_type_to_confirm);
			}
			// Statuses 3 and 4 hide the progress view. Other statuses highlight step status + 2,
			// so status 0 shows step 2 and status 1 shows step 3.
			if (status == 4 || status == 3) {
				proView.setVisibility(View.GONE);
			} else {
				proView.setVisibility(View.VISIBLE);
				proView.onCreateEmerView();
				proView.handledWhichStep(status + 2);
			}
			if (StringUtils.isEmpty(emerOrder.getImg())) {
				topIcoImg.setImageResource(R.drawable.emergency);
			} else {
				finalBitmap.display(topIcoImg, emerOrder.getImg(),
						getResources()
								.getDrawable(R.drawable.golo_other_default_image),
						getResources()
								.getDrawable(R.drawable.golo_other_default_image));
			}
			// Whenever an emergency order is present, the voice area stays hidden.
			voiceRlt.setVisibility(View.GONE);
		}
		orderIdTvw.setText(detail.getOrder_id());
		orderDateTvw.setText(detail.getCreate_date());

		if (null != detail.getSubscribe()) {
			serUser = detail.getSubscribe().getServiceUser();
		}
		if (null != serUser) {
			leifengName.setText(serUser.getNickName());
			finalBitmap.display(leifengIco.getHead(), serUser.getIcoPath(),
					getResources()
							.getDrawable(R.drawable.golo_other_default_image),
					getResources()
							.getDrawable(R.drawable.golo_other_default_image));
			// Sex 0 shows the female icon; any other value shows the male icon.
			if (serUser.getSex() == 0) {
				leifengSex.setImageResource(R.drawable.friends_female);
			} else {
				leifengSex.setImageResource(R.drawable.friends_male);
			}
			String phone = serUser.getPhone();
			leifengPhone = phone;
			// An empty phone hides the call button, but leifengPhone is still set to that value.
			if (StringUtils.isEmpty(phone)) {
				leifengPhoneBtn.setVisibility(View.GONE);
			} else {
				leifengPhoneBtn.setText(leifengPhone);
			}
			finalBitmap.display(leifengCar, serUser.getCarLogoUrl());
			leifentSing.setText(serUser.getSignature());
			// Role "3" gets the technician badge; every other role hides the badge.
			if ("3".equals(Utils.getRoles(serUser.getRoles()))) {
				leifengIco.setStatusImageResource(R.drawable.im_tech_sign);
			} else {
				leifengIco.setStatusGone();
			}

		}

		// Stays empty when no branch sets it, as for intentType 11 or 12, which leaves the status
		// label blank.
		String orderStatusStr = "";
		// orderType takes precedence. Only when it is not 1 to 4, for example the -1 default for a
		// missing extra, does intentType choose the sections.
		switch (orderType) {
		case 1:
			orderStatusStr = getString(R.string.busi_order_pay_yes);
			showPayBtn(contentView);
			showServiceTips(contentView, getString(R.string.emer_order_tips));
			break;
		case 2:
			orderStatusStr = getString(R.string.busi_order_pay_not);
			showQRcode(contentView, detail, intentType, String.format(
					getString(R.string.o2o_order_detail_code_tip),
					getString(R.string.find_nearby_art)));
			showPayInfo(contentView, detail);
			break;
		case 3:
			showHongbao(contentView, detail.getAward(), 6);
			orderStatusStr = getString(R.string.busi_order_pay_ev);
			showPayInfo(contentView, detail);
			// The service-time row appears only when the order has a non-empty service time.
			// intentType 7 and 10 show it unconditionally.
			if (null != emerOrder
					&& !StringUtils.isEmpty(emerOrder.getServiceTime())) {
				contentView.findViewById(R.id.o2o_order_emer_ser_time_layout)
						.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			orderStatusStr = getString(R.string.busi_order_pay_done);
			showPayInfo(contentView, detail);
			showQRcode(contentView, detail, intentType, String.format(
					getString(R.string.o2o_order_detail_code_tip),
					getString(R.string.find_nearby_art)));
			if (null != emerOrder
					&& !StringUtils.isEmpty(emerOrder.getServiceTime())) {
				contentView.findViewById(R.id.o2o_order_emer_ser_time_layout)
						.setVisibility(View.VISIBLE);
			}
			break;
		default:
			switch (intentType) {
			case 1:
				showQRcode(contentView, detail, intentType, String.format(
						getString(R.string.o2o_order_detail_code_tip),
						getString(R.string.find_nearby_art)));
				showHongbao(contentView, detail.getAward(), 6);
				orderStatusStr = getString(R.string.busi_order_pay_not);
				showServiceTips(contentView,
						getString(R.string.emer_order_tips));
				showPayInfo(contentView, detail);
				break;
			case 7:
				orderStatusStr = getString(R.string.busi_order_pay_done);
				showPayInfo(contentView, detail);
				showHongbao(contentView, detail.getAward(), 6);
				contentView.findViewById(R.id.o2o_order_emer_ser_time_layout)
						.setVisibility(View.VISIBLE);
				showQRcode(contentView, detail, intentType, String.format(
						getString(R.string.o2o_order_detail_code_tip),
						getString(R.string.find_nearby_art)));
				break;
			case 10:
				showHongbao(contentView, detail.getAward(), 6);
				orderStatusStr = getString(R.string.busi_order_pay_ev);
				showPayInfo(contentView, detail);
				contentView.findViewById(R.id.o2o_order_emer_ser_time_layout)
						.setVisibility(View.VISIBLE);
				break;
			case 11:
				showPayInfo(contentView, detail);
				showQRcode(contentView, detail, intentType, String.format(
						getString(R.string.o2o_order_detail_code_tip),
						getString(R.string.find_nearby_art)));
				break;
			case 12:
				// Passes "0" instead of the detail's award. It shows the status row and hides the
				// order info, helper, time rows and divider lines.
				showHongbao(contentView, "0", 6);
				contentView.findViewById(R.id.o2o_order_emer_ser_status_layout)
						.setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.o2o_order_emer_ser_time_layout)
						.setVisibility(View.GONE);
				contentView.findViewById(R.id.order_info_layout).setVisibility(
						View.GONE);
				contentView
						.findViewById(R.id.help_user_layout)
						.setVisibility(View.GONE);
				contentView.findViewById(R.id.line_part1).setVisibility(
						View.GONE);
				contentView.findViewById(R.id.line_part2).setVisibility(
						View.GONE);
				showServiceTips(contentView, getString(R.string.maint_to_ser_tips));
				break;
			default:
				break;
			}
			break;
		}
		orderStatus.setText(orderStatusStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice_descrip_lyt: // 语音描述区域
			playVoice();
			break;
		case R.id.pay_right_now_btn:
			justOnLinePay();
			break;
		case R.id.leifeng_info_lyt:// 详情
		{
			// Opens a single chat with the helper. Role "3" adds the VMT roster type and "2" adds
			// stranger; any other role sends no Roles extra.
			if (null != serUser) {
				String r = Utils.getRoles(serUser.getRoles());
				// This local Intent shadows the field, so the launching intent is left unchanged.
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				ChatRoom chatRoom = new ChatRoom(serUser.getId(), serUser.getNickName(),
								MessageParameters.Type.single);
				intent.putExtra("ChatRoom", chatRoom);
				if ("3".equals(r)) {
					intent.putExtra("Roles",
							MessageContent.ROSTER_VMT);
				} else if ("2".equals(r)) {
					intent.putExtra("Roles",
							MessageContent.ROSTER_STRANGER);
				}
				intent.putExtra("Conversation", "Conversation");
				intent.putExtra("point", 1);
				startActivity(intent);
			}

		}
			break;
		case R.id.call_phone: {
			// Dials the stored number; the button is hidden when that number is empty.
			Utils.actionDial(getActivity(), leifengPhone);
		}
			break;
		default:
			break;
		}
	}

	/** 播放语音 */
	private void playVoice() {
		// Stops and rewinds any running animation first, so two plays never animate at once. The
		// voice image's background must be an AnimationDrawable, or the cast throws
		// ClassCastException. That animation, reset to frame 0, is handed to the player together
		// with the path.
		if (!StringUtils.isEmpty(playPath)) {
			VoicePlayImpl vp = new VoicePlayImpl();
			if (animaition != null && animaition.isRunning()) {
				animaition.stop();
				animaition.selectDrawable(0);
				animaition = null;
			}
			animaition = (AnimationDrawable) voiceImg.getBackground();
			animaition.selectDrawable(0);
			vp.setAnimaition(animaition);
			if (vp != null) {
				vp.play(playPath);
			}
		}
	}

	/**
	 * Stops the voice animation and drops the reference; onDestroy calls it.
	 */
	public void stopAnimaition() {
		if (animaition != null) {
			animaition.stop();
			animaition = null;
		}
	}

	@Override
	public void onClickRefresh() {
		// Re-requests the detail; the result again arrives at the listener's event 1.
		doRequest(orderId);
	}

	protected final PropertyListener listener = new PropertyListener() {
		// Handles event 1, where params[0] is a flag and params[1] is the OrderDetailBean. The
		// body is shown and loading hidden before the isAdded check. That check guards getString
		// and view updates against a detached fragment.
		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... params) {
			switch (eventID) {
			// 加载订单详情
			case 1:
				setBodyViewVisible(View.VISIBLE);
				setLoadingProVisible(false);
				if (isAdded()) {
					if (null != params && params.length > 1) {
						String flag = String.valueOf(params[0]);
						if ("succ".equals(flag)) {
							OrderDetailBean detail = (OrderDetailBean) params[1];
							if (null != detail) {
								// Assigns the fragment's field, not this local, because
								// initViewData reads the field.
								EmerOrderDetFragment.this.detail = detail;
								initViewData();
							} else {
								// A success flag with a null bean shows the plain no-data state. A
								// failed flag or too few params shows the load-error text.
								setLoadingNoDataVisible();
							}
						} else {
							setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
						}
					} else {
						setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cleanup matches onAttach: the listener is removed so late events cannot reach a destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAnimaition();
		if (null != orderLogic) {
			orderLogic.removeListener(listener);
		}
		if (null != finalBitmap) {
			finalBitmap.clearCache();
		}
	}
}
