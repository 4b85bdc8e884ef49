/*
 * Holds a case detail row's views, found once at inflation and reused through the row's tag.
 */
package com.renvenix.technician.golo3.cases.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CaseHolder {
	ImageView userHeadImage, carBrandImage, solvedImage;
	TextView timeText, replyContentText, replyBtnText;
	TextView userNameText;
	RelativeLayout rlMaintenanceDetail;
	View lineView;
}
