/*
 * View references for one message-history row, filled once when a row is inflated and kept in its
 * tag so recycled rows skip lookups.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HistoryHolder {

	TextView userNameText;
	TextView timeText;
	TextView myMessageText;
	TextView reportLinkText;
	ImageView carBrandImage;
	TextView tvwText;
	TextView brandText;
	TextView modelText;
	
	RelativeLayout rlMaintenanceDetail;
}
