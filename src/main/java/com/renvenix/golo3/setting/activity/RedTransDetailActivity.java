/*
 * Shows one transfer record, passed in by intent as a serialized TransRed, next to the current
 * user's own nickname and avatar. A stored preference chooses between two sets of labels. The
 * presence of the "from" extra decides whether the amount gets a leading minus, and the seller
 * build hides the success marker. Back navigation, from the title bar or the back key, finishes
 * only this screen in the seller build or when a "from_message" extra was given. Otherwise it
 * calls finishCurActivityTopAllActivitys with RedEnvelopesActivity. The FinalBitmap loader created
 * in onCreate is cleared in onDestroy.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Singlton;

/**
 * 进入转账详情
 */
public class RedTransDetailActivity extends BaseActivity {
	private TransRed transRed;
	private TextView mine_trans_tv, trans_info_toName, trans_info_comment,
			trans_info_type, trans_info_date, trans_info_sn;
	private String from_message;

	private FinalBitmap bitmap;

	/**
	 * Read from preferences in onCreate; 1 selects the plain labels, and any other value selects
	 * the _xj variants.
	 */
	private int transType;

	private String pricepion = "-";
	/**
	 * Set when the intent carries a "from" extra, whatever its value; it adds the minus sign to
	 * the amount and picks the travel_end label.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViewData runs, which uses it for two labels.
		transType = PreferenceHelper.readInt(context, "trans_type_pref", "trans_type_key");

		Intent i = getIntent();
		// initViewData reads every displayed record value from this object.
		transRed = (TransRed) i.getSerializableExtra("transred");
		if (i.hasExtra("from"))
			flag = true;
		if (i.hasExtra("from_message")) {
			from_message = i.getStringExtra("from_message");
		}
		bitmap = new FinalBitmap(context);
		initView(R.string.red_transfer_accounts_title, R.layout.red_trans_detail);
		initViewData();
	}

	private void initViewData() {

		ImageView target_ico = (ImageView) findViewById(R.id.mine_ico_img);
		TextView targetName = (TextView) findViewById(R.id.mine_name_tvw);
		TextView trans_sum = (TextView) findViewById(R.id.trans_sum_tvw);
		mine_trans_tv = (TextView) findViewById(R.id.mine_trans_tv_account);
		if (transType==1) {
			mine_trans_tv.setText(getString(R.string.red_transfer_accounts_cost));
		}else {
			mine_trans_tv.setText(getString(R.string.red_transfer_accounts_cost_xj));
		}

		trans_info_toName = (TextView) findViewById(R.id.target_user_info_tv);
		trans_info_comment = (TextView) findViewById(R.id.trans_comment_info_tv);
		trans_info_type = (TextView) findViewById(R.id.trans_info_leixing_tv);
		trans_info_date = (TextView) findViewById(R.id.trans_info_cjsj_tv);
		trans_info_sn = (TextView) findViewById(R.id.trans_info_sn_tv);

		UserInfoManager userMag = Singlton.getInstance(UserInfoManager.class);

		// 详细记录界面，显示自己的
		targetName.setText(userMag.getNickname());
		bitmap.display(target_ico, userMag.getUserFace(2),
				R.drawable.golo_other_default_image,
				R.drawable.golo_other_default_image);
		if (flag) {
			// The amount is cut at its first dot and given a "-" prefix: "12.50" shows as "-12",
			// and "8" shows as "-8".
			if (transRed.getAmount().contains(".")) {
				trans_sum.setText(pricepion
						+ transRed.getAmount().substring(0,
								transRed.getAmount().indexOf(".")));
			} else
				trans_sum.setText(pricepion + transRed.getAmount());
		} else {
			if (transRed.getAmount().contains(".")) {
				// Without flag the same truncation applies with no sign, so "12.50" shows as "12".
				trans_sum.setText(transRed.getAmount().substring(0,
						transRed.getAmount().indexOf(".")));
			} else
				trans_sum.setText(transRed.getAmount());
		}

		trans_info_toName.setText(transRed.getTargetName());
		// A record that went out ("-") names its payee, any other its payer.
		((TextView) findViewById(R.id.target_user_label_tv)).setText(flag || transRed.getAmount().startsWith("-")
				? R.string.travel_end : R.string.travel_start);
		trans_info_comment.setText(transRed.getComment());
		 
		if (transType==1) {
			trans_info_type.setText(getString(R.string.red_trans_type_string));
		}else {
			trans_info_type.setText(getString(R.string.red_trans_type_string_xj));
		}
		
		// getTansDate is a string of seconds; Long.valueOf parses it and the product converts it
		// to milliseconds, e.g. "60" becomes 60000, and a non-numeric string throws
		// NumberFormatException.
		String tradeDate = DateUtil.getSimpleDateFormat(
				DateUtil.getInternationalLongDatePattern(false),
				Long.valueOf(transRed.getTansDate()) * 1000);

		// Both branches show the same date; the seller build also hides the trans_success_tv view.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			trans_info_date.setText(tradeDate);
			TextView tv_success = (TextView) findViewById(R.id.trans_success_tv);
			tv_success.setVisibility(View.INVISIBLE);
		} else {
			trans_info_date.setText(tradeDate);
		}

		trans_info_sn.setText(transRed.getTranscode());

	}

	@Override
	protected void leftClick() {
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			GoloActivityManager.create().finishActivity();
		} else {
			// from_message is null when the intent had no "from_message" extra.
			if (from_message == null) {
				GoloActivityManager.create().finishCurActivityTopAllActivitys(
						RedEnvelopesActivity.class);
			} else {
				GoloActivityManager.create().finishActivity();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same routing as leftClick; the call to super below still runs for every key,
		// including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				GoloActivityManager.create().finishActivity();
			} else {
				if (from_message == null) {
					GoloActivityManager.create()
							.finishCurActivityTopAllActivitys(
									RedEnvelopesActivity.class);
				} else {
					GoloActivityManager.create().finishActivity();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// Clears the FinalBitmap cache when the screen is destroyed.
			bitmap.clearCache();
		}
	}

}
