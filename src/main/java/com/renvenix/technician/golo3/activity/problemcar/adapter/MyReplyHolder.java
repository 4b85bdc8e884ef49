/*
 * Groups view references for one reply row (avatar, times, brand and series, reward money, reply
 * count, location, solved state, voice icon, report link) so an adapter can bind a recycled row
 * without looking views up again.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MyReplyHolder {

	ImageView userHeadImage;
	TextView timeText;
	TextView time_day_text;
	TextView reportText;
	ImageView carBrandImage;
	ImageView solvedImage;
	TextView tvwText;
	TextView brandText;
	TextView seriesText;
	TextView moneyTitleText;
	TextView moneyText;
	TextView replynumText;
	TextView myLocationText;
	TextView solvedText;
	View lineView;
	ImageView voice_img;
	RelativeLayout rlMaintenanceDetail;
	TextView reportLinkText;
	TextView checkPeopTvw;
	TextView maintainItemTvw;
}
