/*
 * Shows and edits one user's general settings: help requests, share, new-message alert with sound
 * and vibration, earpiece playback, font size, metric or imperial units and currency. Stored
 * values are read from a per-user SharedPreferences file and from CommonInfoManager to set the
 * controls' initial state. Each control change updates a field and usually calls save(), which
 * writes every field back to the manager. Changes are sent to the server by
 * CommonInterface.setCommonSet only when the title-bar confirm button is pressed and isChanged is
 * set, and the screen then closes. A confirm dialog can also clear stored history, helper, unread
 * and chat messages.
 */
package com.renvenix.golo3.setting.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.UnitUtils;

import message.business.UnReadMsg;

/**
 * 通用设置
 * 
 */
@SuppressLint("ResourceAsColor")
public class MineCommonActivity extends BaseActivity {
	// 字体大小
	private String fontSize_select;
	// 是否接收求助
	private boolean help_flag;
	// 群消息提醒
	private boolean group_sound_flag;
	// 是否接受新消息提醒
	private boolean get_noti_cb_flag;
	// 是否使用听筒
	private boolean receiver_flag;
	// 是否震动
	private boolean shock_flag;
	// 是否有声音
	private boolean sound_flag;
	// 是否可以分享
	private boolean seceviershare_flag;
	// 计量单位
	private int unit;
	// 是否有信息设置过
	private boolean isChanged;
	// 国际货币单位
	private String currency = "";

	/**
	 * Bound to nothing in the code shown; only declared.
	 */
	private CheckBox listener_by_drive_cb;
	private RelativeLayout unit_standards_view;// 计量单位
	private RelativeLayout group_sound_view;// 群消息提示
	private RelativeLayout sound_view;// 响铃
	private RelativeLayout vibration_view;// 震动
	// 运行时用于保存用户设置的sp对象
	private SharedPreferences sp;
	// 是否接收新信息
	private CheckBox get_noti_cb;
	// 接收端共享
	private CheckBox seceviershare;
	// 响铃
	private CheckBox soundCheck;
	// 震动
	private CheckBox shockCheck;
	// 使用听筒
	private CheckBox receiverCheck;
	/**
	 * The three font buttons; they must be the children of fontLyt, because switchFontSize
	 * restyles fontLyt's children by id.
	 */
	private TextView Big, Middle, Little;
	private LinearLayout fontLyt;
	private RelativeLayout newMassage_rl;
	private RelativeLayout sound_rl;
	private RelativeLayout shock_rl;
	private TextView textViewLine;
	private TextView unitStandardsViewmetric;
	private TextView unitStandardsViewbritish;
	private RelativeLayout monetary_unit_rl;
	/**
	 * Currency buttons; switchUnitSize restyles every child of unitLyt, so these are expected to
	 * be its children.
	 */
	private TextView unitRMB, unitOther, unitUS;
	private LinearLayout unitLyt;
	private TextView textSizeView, monetaryunitView;
	/**
	 * Per-user preference helper; the metric and imperial clicks write the unit through it as well
	 * as through the manager.
	 */
	private SharePreferenceUtils spu;
	/**
	 * Button that opens the clear-all-messages confirm dialog.
	 */
	private Button clean_mss_lr;

	/**
	 * 货币单位
	 */
	private static final int SET_MONETARY_UNIT = 12;
	/**
	 * Row that opens NotDisturbTimeActivity; it is not part of save() or the upload.
	 */
	private RelativeLayout notDisturbTime;// 勿扰时段
	// 接收被人求助
	private CheckBox receive_myhelp_cb;
	/**
	 * Registered with the activity as click listener, but onClick has no case for its id, so a tap
	 * on the row itself does nothing.
	 */
	private RelativeLayout receive_myhelp_rl;
	private TextView tv_unit_line, tv_monetary_unit_line1,
			tv_monetary_unit_line2;
	private RelativeLayout software_unit_standardsSetting_rl;// 设置计量标准
	private RelativeLayout text_size;// 设置字体大小
	private CheckBox helpCheck;
	private RelativeLayout monetaryUnitStandards;// 国际货币单位
	private LinearLayout firstArea;
	/**
	 * Read from the separate "default_country" preferences file in updateView; when set on a first
	 * visit it decides the starting currency.
	 */
	private String default_country;
	private CommonInterface commonInterface;
	/**
	 * Shared CommonInfoManager instance from Singlton; it is where save() puts every setting and
	 * where the unit, font and currency are read back.
	 */
	private CommonInfoManager manager;
	
	/**
	 * Sets up the title bar with a single confirm icon, whose press reaches rightClick, then binds
	 * views and requests the server settings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.commom_setting, R.layout.im_common,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		// Cleared before views and listeners are attached, so only real user actions later mark
		// the screen as changed.
		isChanged = false;
		manager = Singlton.getInstance(CommonInfoManager.class);
		initView();
		initDatas();
	}

	private void initView() {
		
		// Preference file name is the user id followed by "setting", so each account keeps its own
		// stored flags.
		sp = getSharedPreferences((ApplicationConfig.getUserId() + "setting"), Context.MODE_PRIVATE);
		spu = new SharePreferenceUtils(GoloApplication.context,
				ApplicationConfig.getUserId());
		receive_myhelp_rl = (RelativeLayout) findViewById(R.id.receive_myhelp_rl);
		receive_myhelp_rl.setOnClickListener(this);
		commonInterface = new CommonInterface(ApplicationConfig.context);
		get_noti_cb = (CheckBox) findViewById(R.id.get_noti_cb);
		soundCheck = (CheckBox) findViewById(R.id.soundCheck);
		shockCheck = (CheckBox) findViewById(R.id.shockCheck);
		receiverCheck = (CheckBox) findViewById(R.id.listener_by_receiver_cb);
		helpCheck = (CheckBox) findViewById(R.id.receive_myhelp_cb);
		seceviershare = (CheckBox) findViewById(R.id.receive_share_cb);
		textViewLine = (TextView) findViewById(R.id.software_commomsetting_line_tv);
		unitStandardsViewmetric = (TextView) findViewById(R.id.unit_standards_metric);
		unitStandardsViewmetric.setOnClickListener(this);
		unitStandardsViewbritish = (TextView) findViewById(R.id.unit_standards_british);
		unitStandardsViewbritish.setOnClickListener(this);
		// Unit length "0" means metric; any other stored value selects imperial. UnitUtils is
		// updated too, so other screens see the same unit.
		if (manager.getUnitLength().equals("0")) {
			unitStandardsViewmetric
					.setBackgroundResource(R.drawable.im_seting_font_select);
			unitStandardsViewmetric.setTextColor(getResources().getColor(
					com.renvenix.golo3.business.R.color.white));
			UnitUtils.setCurrentUnit(0);
			unit = 0;
		} else {
			unitStandardsViewbritish
					.setBackgroundResource(R.drawable.im_seting_font_select);
			unitStandardsViewbritish.setTextColor(getResources().getColor(
					com.renvenix.golo3.business.R.color.white));
			UnitUtils.setCurrentUnit(1);
			unit = 1;
		}
		// Font size as a string code: "13" small, "15" medium, "20" large, matching the values
		// onClick assigns.
		fontSize_select = manager.getFontsize();

		Big = (TextView) findViewById(R.id.fontBig);
		Middle = (TextView) findViewById(R.id.fontMiddle);
		Little = (TextView) findViewById(R.id.fontLittle);
		Big.setOnClickListener(this);
		Middle.setOnClickListener(this);
		Little.setOnClickListener(this);

		unitRMB = (TextView) findViewById(R.id.monetary_unit_RMB);
		unitUS = (TextView) findViewById(R.id.monetary_unit_us);
		unitOther = (TextView) findViewById(R.id.tv_monetary_unit_standards);
		unitRMB.setOnClickListener(this);
		unitUS.setOnClickListener(this);
		unitOther.setOnClickListener(this);
		notDisturbTime = (RelativeLayout) findViewById(R.id.donot_disturb_time_lr);

		// ------------------------label-----------------------------
		newMassage_rl = (RelativeLayout) findViewById(R.id.software_commomsetting_newMassage_rl);
		sound_rl = (RelativeLayout) findViewById(R.id.software_commomsetting_sound_rl);
		shock_rl = (RelativeLayout) findViewById(R.id.software_commomsetting_shock_rl);
		monetary_unit_rl = (RelativeLayout) findViewById(R.id.software_monetary_unit_rl);
		clean_mss_lr = (Button) findViewById(R.id.clean_mss_bt);
		fontLyt = (LinearLayout) findViewById(R.id.software_font_rl);
		unitLyt = (LinearLayout) findViewById(R.id.software_monetary_unit_ll);

		software_unit_standardsSetting_rl = (RelativeLayout) findViewById(R.id.software_unit_standardsSetting_rl);

		// ------------------------line------------------------------
		tv_unit_line = (TextView) findViewById(R.id.tv_unit_line);
		tv_monetary_unit_line1 = (TextView) findViewById(R.id.tv_monetary_unit_line1);
		tv_monetary_unit_line2 = (TextView) findViewById(R.id.tv_monetary_unit_line2);
		// 部分应用隐藏分隔线
		if (ApplicationConfig.APP_ID.equals("1423")||ApplicationConfig.APP_ID.equals("1424")
				||ApplicationConfig.APP_ID.equals("141")) {
			tv_unit_line.setVisibility(View.GONE);
			tv_monetary_unit_line1.setVisibility(View.GONE);
			tv_monetary_unit_line2.setVisibility(View.GONE);
		}

		// 初始化数据
		initDatas();
		// updateView runs before setListener on purpose: its setChecked calls would otherwise fire
		// the change listeners, set isChanged and call save() during startup.
		updateView();
		setListener();

		// 清除消息对话框的选择回调
		listener = new SuggestedDialog.DialogListener() {

			// On confirm, local history, helper messages, unread counts of type 153 and chat
			// messages are all cleared; nothing is sent to the server.
			@Override
			public void onSumit(int index) {
				// 清除消息历史记录
				HistoryManager.getInstance(ApplicationConfig.context)
						.clearHistory();
				// 清除小助手消息
				LittleHelpManager.getInstance(GoloApplication.context)
						.clearLittleHelpMessage();
				// 清除该类型的未读消息
				Singlton.getInstance(UnReadMsg.class)
						.clearUnReadMsg4Type(153);
				// 清空聊天记录
				ChatManager.getInstance(context).clearMessage();
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onClose() {

			}
		};

	}

	/**
	 * 点击需要设置字体大小的控件（Little,Middle,Big）的响应动作
	 * 
	 * @param v
	 *            需要设置的控件
	 */
	private void switchFontSize(TextView v) {
		// Selected style for the button with the same id as v, unselected style for the rest. Each
		// child of fontLyt is cast to TextView, so any other child type throws ClassCastException.
		int len = fontLyt.getChildCount();
		for (int i = 0; i < len; i++) {
			TextView tempTvw = (TextView) fontLyt.getChildAt(i);
			if (v.getId() == tempTvw.getId()) {
				tempTvw.setBackgroundResource(R.drawable.im_seting_font_select);
				tempTvw.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			} else {
				tempTvw.setBackgroundResource(R.drawable.im_seting_font_unselect);
				tempTvw.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.gray_text_color));
			}
		}
	}

	/**
	 * 切换货币单位按钮的选中状态
	 * 
	 * @param v
	 *            选中的货币单位控件
	 */
	public void switchUnitSize(TextView v) {
		// Same selection styling as switchFontSize, applied to unitLyt's children; only the visual
		// state changes, while currency is set by the caller.
		int len = unitLyt.getChildCount();
		for (int i = 0; i < len; i++) {
			TextView tempTvw = (TextView) unitLyt.getChildAt(i);
			if (v.getId() == tempTvw.getId()) {
				tempTvw.setBackgroundResource(R.drawable.im_seting_font_select);
				tempTvw.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			} else {
				tempTvw.setBackgroundResource(R.drawable.im_seting_font_unselect);
				tempTvw.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.gray_text_color));
			}
		}
	}

	/**
	 * Descript:设置监听器
	 * 
	 */
	private void setListener() {
		helpCheck
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each checkbox listener follows the same steps: mark changed, copy the
						// new state into its field, then save() so the manager holds the current
						// value at once.
						isChanged = true;
						help_flag = isChecked;
						save();
					}
				});
		seceviershare
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isChanged = true;
						seceviershare_flag = isChecked;
						save();
					}
				});

		get_noti_cb
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						get_noti_cb_flag = arg1;
						isChanged = true;
						// Turning alerts on shows the sound and vibration rows and forces sound
						// on. soundCheck.setChecked can fire soundCheck's own listener, which
						// saves again. Vibration gets back its previous shock_flag.
						if (arg1) {
							sound_rl.setVisibility(View.VISIBLE);
							sound_flag = arg1;
							soundCheck.setChecked(sound_flag);
							shock_rl.setVisibility(View.VISIBLE);
							shockCheck.setChecked(shock_flag);
							textViewLine.setVisibility(View.VISIBLE);

						} else {
							// Turning alerts off hides the rows and clears both flags but leaves
							// the hidden checkboxes as they were. With both flags false, save()
							// then writes isAccept "0".
							sound_rl.setVisibility(View.GONE);
							shock_rl.setVisibility(View.GONE);
							textViewLine.setVisibility(View.GONE);
							sound_flag = arg1;
							shock_flag = arg1;
						}
						save();
					}
				});

		soundCheck
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						isChanged = true;
						sound_flag = arg1;
						save();
					}
				});

		shockCheck
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						isChanged = true;
						shock_flag = arg1;
						save();
					}
				});

		receiverCheck
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isChanged = true;
						receiver_flag = isChecked;
						save();
					}
				});

		unitOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save() runs right away with the old currency; the newly chosen one comes back
				// later through onActivityResult under request code SET_MONETARY_UNIT.
				isChanged = true;
				Intent intent = new Intent(MineCommonActivity.this,
						MonetaryUnitStandardsActivity.class);
				startActivityForResult(intent, SET_MONETARY_UNIT);
				save();
			}
		});

		notDisturbTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineCommonActivity.this,
						NotDisturbTimeActivity.class);
				startActivity(intent);
			}
		});

		clean_mss_lr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSuggestedDialog();
			}
		});

	}

	/**
	 * Descript:点击清除所有对话弹出来的对话框
	 * 
	 */
	private void showSuggestedDialog() {
		// The dialog is shown before its title and button texts are set; the submit button gets
		// index 0, which reaches onSumit.
		SuggestedDialog suggestedDialog = new SuggestedDialog(context, listener);
		suggestedDialog.show();
		suggestedDialog.setTitle(getResources().getString(
				R.string.cls_allmessage_string));
		suggestedDialog.setCancelButton(getResources().getString(
				R.string.cancle));
		suggestedDialog.setSubmitButton(getResources().getString(
				R.string.clear_sb), 0);

	}

	/**
	 * 
	 * 数据初始化 (设置visible gone visible)
	 * */
	private void updateView() {
		// Each stored flag is "1" or "0". A missing key reads as "none", which counts as off here,
		// except for sharePoint below.
		if (sp != null) {
			// 接收求助
			if ("1".equals(sp.getString("help", "none"))) {
				help_flag = true;
			} else {
				help_flag = false;
			}
			helpCheck.setChecked(help_flag);
		}

		if (sp != null) {
			// 分享使用

			if ("0".equals(sp.getString("sharePoint", "none"))) {
				seceviershare_flag = false;
			} else {
				seceviershare_flag = true;
			}
			seceviershare.setChecked(seceviershare_flag);
		}

		if (sp != null) {
			// 是否接收新消息提醒
			if ("1".equals(sp.getString("isAccept", "none"))) {
				// Even when isAccept is "1", the alert box is shown unchecked and the sound and
				// vibration rows are hidden if both sound and isShock are stored as "0". This
				// matches save(), which stores isAccept "0" in that case.
				if ("0".equals(sp.getString("sound", "none")) && "0".equals(sp.getString("isShock", "none"))) {
					get_noti_cb_flag = false;
					textViewLine.setVisibility(View.GONE);
					sound_rl.setVisibility(View.GONE);
					shock_rl.setVisibility(View.GONE);
				} else {
					get_noti_cb_flag = true;
				}
				
			} else {
				get_noti_cb_flag = false;
				textViewLine.setVisibility(View.GONE);
				sound_rl.setVisibility(View.GONE);
				shock_rl.setVisibility(View.GONE);
			}
			get_noti_cb.setChecked(get_noti_cb_flag);
		}

		if (sp != null) {
			// 是否发出声音
			if ("1".equals(sp.getString("sound", "none"))) {
				sound_flag = true;
			} else {
				sound_flag = false;
			}
			soundCheck.setChecked(sound_flag);
		}

		if (sp != null) {
			// 是否震动
			if ("1".equals(sp.getString("isShock", "none"))) {
				shock_flag = true;
			} else {
				shock_flag = false;
			}
			shockCheck.setChecked(shock_flag);
		}

		if (sp != null) {
			// 是否使用听筒
			if ("1".equals(sp.getString("earpiece", "none"))) {
				receiver_flag = true;
			} else {
				receiver_flag = false;
			}
			receiverCheck.setChecked(receiver_flag);
		}

		if (sp != null) {
			// 字体大小
			System.out.println(sp.getString("fontsize", "none"));
			sp.getString("fontsize", "none");
			// "20" highlights large and "15" medium. "13", a missing key or any other value
			// highlights small. Only one button is restyled; the others keep their layout style.
			if ("20".equals(sp.getString("fontsize", "none"))) { // 大字体
				Big.setBackgroundResource(R.drawable.im_seting_font_select);
				Big.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			} else if ("15".equals(sp.getString("fontsize", "none"))) { // 中字体
				Middle.setBackgroundResource(R.drawable.im_seting_font_select);
				Middle.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			} else if ("13".equals(sp.getString("fontsize", "none"))) {// 小字体
				Little.setBackgroundResource(R.drawable.im_seting_font_select);
				Little.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			} else {
				Little.setBackgroundResource(R.drawable.im_seting_font_select);
				Little.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			}

		}

		// ----设置货币按钮组合中的选中按钮--------
		currency = manager
				.getInternationalMonetaryUnit();
		if (sp != null) {
			// When the manager has no currency, the same getter is called again and its result
			// picks RMB, USD or the "other" button. If it is still null, the "other" button shows
			// "null＞".
			if (currency == null) {

				// 获取保存的值并设置选中状态

				currency = manager
						.getInternationalMonetaryUnit();
				if ("RMB".equals(currency)) {
					unitRMB.setBackgroundResource(R.drawable.im_seting_font_select);
					unitRMB.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
					unitOther.setText(getResources().getString(
							R.string.monetary_unit_anther)
							+ "＞");
				} else if ("USD".equals(currency)) {
					unitUS.setBackgroundResource(R.drawable.im_seting_font_select);
					unitUS.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
					unitOther.setText(getResources().getString(
							R.string.monetary_unit_anther)
							+ "＞");
				} else {
					unitOther.setBackgroundResource(R.drawable.im_seting_font_select);
					unitOther.setTextColor(getResources().getColor(
							com.renvenix.golo3.business.R.color.white));
					unitOther.setText(currency + "＞");
				}
			} else {
				// This replaces the sp field with the shared "default_country" file for the rest
				// of this activity; no later code here reads the per-user flags through sp.
				sp = getSharedPreferences("default_country",
						Context.MODE_PRIVATE);
				if (sp != null) {
					default_country = sp.getString("default_country", "");
					// isFirst is stored as text; "none" or anything other than "true" parses to
					// false.
					boolean isFirst = Boolean.parseBoolean(sp.getString(
							"isFirst", "none"));
					// Parsed as (empty && equals("")) || !isFirst. The saved currency is kept when
					// there is no default country or when this is not the first visit. Only a
					// non-empty country with isFirst "true" takes the else branch.
					if (default_country.isEmpty()
							&& default_country.equals("") || !isFirst) {// 无默认国家或非首次进入时使用已保存的货币单位
						if ("RMB".equals(currency)) {
							unitRMB.setBackgroundResource(R.drawable.im_seting_font_select);
							unitRMB.setTextColor(getResources().getColor(
									com.renvenix.golo3.business.R.color.white));
							unitOther.setText(getResources().getString(
									R.string.monetary_unit_anther)
									+ "＞");
						} else if ("USD".equals(currency)) {
							unitUS.setBackgroundResource(R.drawable.im_seting_font_select);
							unitUS.setTextColor(getResources().getColor(
									com.renvenix.golo3.business.R.color.white));
							unitOther.setText(getResources().getString(
									R.string.monetary_unit_anther)
									+ "＞");
						} else {
							unitOther
									.setBackgroundResource(R.drawable.im_seting_font_select);
							unitOther.setTextColor(getResources().getColor(
									com.renvenix.golo3.business.R.color.white));
							unitOther.setText(currency + "＞");
						}
					} else {
						// On the first visit the currency comes from the default country, and
						// isFirst is written as "false" with a synchronous commit, so later visits
						// use the saved currency.
						currency = UnitUtils
								.getCurrencyFromCountry(default_country);
						// 第一次登陆完成
						sp.edit().putString("isFirst", "false").commit();
						currency = UnitUtils
								.getCurrencyFromCountry(default_country);
						if ("RMB".equals(currency)) {
							unitRMB.setBackgroundResource(R.drawable.im_seting_font_select);
							unitRMB.setTextColor(getResources().getColor(
									com.renvenix.golo3.business.R.color.white));
							unitOther.setText(getResources().getString(
									R.string.monetary_unit_anther)
									+ "＞");
						} else if ("USD".equals(currency)) {
							unitUS.setBackgroundResource(R.drawable.im_seting_font_select);
							unitUS.setTextColor(getResources().getColor(
									com.renvenix.golo3.business.R.color.white));
							unitOther.setText(getResources().getString(
									R.string.monetary_unit_anther)
									+ "＞");
						} else {
							unitOther
									.setBackgroundResource(R.drawable.im_seting_font_select);
							unitOther.setTextColor(getResources().getColor(
									com.renvenix.golo3.business.R.color.white));
							unitOther.setText(currency + "＞");
						}
					}

				}
			}
		}
	}

	// ----------------end------------------------------
	SuggestedDialog.DialogListener listener;

	/**
	 * After the base class is destroyed, the server settings are requested again through
	 * initDatas.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		initDatas();
	}

	@Override
	public void onClick(View v) {
		// Font cases store the size code and save. Unit cases restyle both unit buttons, flag
		// UnitUtils so driver and car data see the change, and write the unit through spu and the
		// manager without calling save(). Currency cases select RMB or USD and reset the "other"
		// label.
		switch (v.getId()) {
		case R.id.fontLittle:
			switchFontSize((TextView) v);// 字体大小变化
			isChanged = true;
			/* 小字体 */
			fontSize_select = "13";
			save();
			break;
		case R.id.fontMiddle:
			switchFontSize((TextView) v);
			isChanged = true;
			/* 中字体 */
			fontSize_select = "15";
			save();
			break;
		case R.id.fontBig:
			switchFontSize((TextView) v);
			isChanged = true;
			/* 大字体 */
			fontSize_select = "20";
			save();
			break;
		case R.id.unit_standards_metric:
			unitStandardsViewmetric
					.setBackgroundResource(R.drawable.im_seting_font_select);
			unitStandardsViewbritish
					.setBackgroundResource(R.drawable.im_seting_font_unselect);
			unitStandardsViewmetric
					.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			unitStandardsViewbritish.setTextColor(getResources().getColor(
					com.renvenix.golo3.map.R.color.gray_text_color));
			UnitUtils.setCurrentUnit(0);
			// Both changed flags are raised on every tap, even when metric was already selected.
			UnitUtils.setDriverChanged(true);
			UnitUtils.setCarChanged(true);
			/*** 公制 ****/
			unit = 0;
			isChanged = true;
			spu.setUnitStandards(unit);
			manager.setUnitLength(String.valueOf(unit));
			break;
		case R.id.unit_standards_british:
			unitStandardsViewbritish
					.setBackgroundResource(R.drawable.im_seting_font_select);
			unitStandardsViewmetric
					.setBackgroundResource(R.drawable.im_seting_font_unselect);
			unitStandardsViewbritish
					.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			unitStandardsViewmetric.setTextColor(getResources().getColor(
					com.renvenix.golo3.map.R.color.gray_text_color));
			UnitUtils.setCurrentUnit(1);
			UnitUtils.setDriverChanged(true);
			UnitUtils.setCarChanged(true);
			/*** 英制 ****/
			unit = 1;
			isChanged = true;
			spu.setUnitStandards(unit);
			manager.setUnitLength(String.valueOf(unit));
			break;
		// ------货币单位的选择
		case R.id.monetary_unit_RMB:
			switchUnitSize((TextView) v);
			isChanged = true;
			currency = "RMB";
			unitOther.setText(getResources().getString(
					R.string.monetary_unit_anther)
					+ "＞");
			save();
			break;
		case R.id.monetary_unit_us:
			switchUnitSize((TextView) v);
			isChanged = true;
			currency = "USD";
			unitOther.setText(getResources().getString(
					R.string.monetary_unit_anther)
					+ "＞");
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes every field to the manager as "1"/"0" strings, plus unit, font code, currency and
	 * share flag. The manager's values then match the screen, whether or not the upload happens.
	 */
	private void save() {
		manager.setEarpiece(receiver_flag ? "1" : "0");
		manager.setGsound(group_sound_flag ? "1" : "0");
		manager.setIsShock(shock_flag ? "1" : "0");
		manager.setSound(sound_flag ? "1" : "0");
		// 设置新消息提醒
		if (!shock_flag && !sound_flag) {
			manager.setIsAccept("0");
		} else {
			manager.setIsAccept(get_noti_cb_flag ? "1" : "0");
		}

		manager.setUnitLength(String.valueOf(unit));
		manager.setFontsize(fontSize_select);
		manager.setHelpMessage(help_flag ? "1" : "0");
		manager.setCurrency(currency);
		manager.setsharePoint(seceviershare_flag ? "1" : "0");
	}

	/**
	 * Descript:获取用户设置因子
	 * 
	 */
	public void initDatas() {

		// Asynchronous fetch of the server settings. On stateCode 4 with code 0 and a non-null
		// body, the fields are refreshed from the manager's current values and then the new
		// CommonInfo is passed to the manager. Because of that order, the fields hold the values
		// from before this response. stateCode 3 shows the check-network toast.
		commonInterface.getCommonInfo(new HttpResponseEntityCallBack<CommonInfo>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, final CommonInfo commoninfo) {
						switch (stateCode) {
						case 4:
							if (code == 0 && commoninfo != null) {

								fontSize_select = manager.getFontsize();
								currency = manager
										.getInternationalMonetaryUnit();
								// parseInt throws NumberFormatException if the stored unit length
								// is not a number.
								unit = Integer.parseInt(manager.getUnitLength());
								manager.setCommonInfos(commoninfo);
							}
							break;
						case 3:
							Toast.makeText(MineCommonActivity.this,
									R.string.pleasechecknet, 3000)
									.show();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results without an Intent are ignored, and super.onActivityResult is then not called
		// either.
		if (data != null) {
			switch (requestCode) {
			case SET_MONETARY_UNIT:
				if (resultCode == RESULT_OK) {
					// The picked currency code comes back in the "monetary_unit" extra. The
					// "other" button shows it and becomes the only selected currency button, and
					// the change is saved.
					currency = data.getStringExtra("monetary_unit");
					unitOther.setText(currency + "＞");
					switchUnitSize(unitOther);
					save();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// The switch is on the constant 0, so case 0 runs for every index.
		switch (0) {
		case 0:

			// Nothing is uploaded when no setting changed; in every case the screen closes below.
			if (isChanged) {
				String isHelp = null;
				String earpiece = null;
				String is_accept = null;
				String is_share = null;
				// Booleans become "1"/"0" strings for the request; group_sound_flag has no effect
				// on it.
				String isShock = "0";
				String sound = "0";
				String fontsize = null;

				if (help_flag) {
					isHelp = "1";
				} else {
					isHelp = "0";
				}
				if (shock_flag) {
					isShock = "1";
				} else {
					isShock = "0";
				}

				if (sound_flag) {
					sound = "1";
				} else {
					sound = "0";
				}

				if (group_sound_flag) {
				}
				if (get_noti_cb_flag) {
					is_accept = "1";
				} else {
					is_accept = "0";
				}

				if (seceviershare_flag) {
					is_share = "1";
				} else {
					is_share = "0";
				}

				// Same rule as save(): with sound and vibration both off, alert acceptance is sent
				// as "0".
				if ("0".equals(isShock) && ("0".equals(sound))) {
					is_accept = "0";
				}

				if (receiver_flag) {
					earpiece = "1";
				} else {
					earpiece = "0";
				}

				// Maps the font code to the request value, for example "15" becomes "2". Any other
				// value leaves fontsize null.
				if ("13".equals(fontSize_select)) {
					fontsize = "1";
				} else if ("15".equals(fontSize_select)) {
					fontsize = "2";
				} else if ("20".equals(fontSize_select)) {
					fontsize = "3";
				}

				CommonInterface commonInterface = new CommonInterface(
						GoloApplication.context);
				// Arguments are passed in the order the interface takes them, with null in the
				// slot between earpiece and font size. Unit goes as the int field and currency as
				// its string.
				commonInterface.setCommonSet(isHelp, is_share, is_accept,
						sound, isShock, earpiece, null, fontsize, unit,
						currency, new HttpResponseCallBack() {

							@Override
							public void onResponse(int stateCode, int cmdCode,
									int code, String msg) {
								switch (stateCode) {
								// Success shows a toast and calls save() again; stateCode 3 shows
								// a failure toast without undoing the local values.
								case 4:

									Toast.makeText(MineCommonActivity.this,
											R.string.change_success,
											3000).show();
									save();
									break;

								case 3:
									Toast.makeText(MineCommonActivity.this,
											R.string.set_fail, 3000)
											.show();
									break;
								default:
									break;
								}
							}
						});
			}

			// Flag reset and finish happen right after the request is sent, without waiting for
			// its callback, so the toasts may appear after the screen has closed.
			isChanged = false;
			GoloActivityManager.create().finishActivity(this);
			break;
		default:
			break;
		}
	}

}
