/*
 * Caches the views of one list row so an adapter can rebind a recycled row without repeated
 * lookups; its fields match HistoryHolder field for field.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class Holder {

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
