/*
 * Groups references to a row's payer image and name, case title, message, time and detail layout.
 */
package com.renvenix.technician.golo3.cases.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class Holder {
	ImageView payerImage;
	TextView payerNameText;
	TextView caseTitleText;
	TextView messageText;
	TextView timeText;
	RelativeLayout rlMaintenanceDetail;
}
