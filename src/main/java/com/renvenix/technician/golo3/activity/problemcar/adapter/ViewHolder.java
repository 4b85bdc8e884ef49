/*
 * Package-private holder for the widgets of one list row: car brand and series, report texts, user
 * head, reply count, money, location, distance, time, and solved and voice icons. It has no
 * behaviour; an adapter can fill it once when inflating a row and read it back from the view tag
 * when the row is reused.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    ImageView carBrandImage;

    TextView brandText;
    TextView seriesText;
    TextView reportText;
    TextView reportLinkText;
    ImageView userHeadImage;
    TextView tvwText;
    TextView replynumText;
    RelativeLayout rlMaintenanceDetail;
    View lineView;
    TextView moneyText;
    TextView checkPeopTvw;
    TextView moneyTitleText;
    TextView maintainItemTvw;
    TextView myLocationText;
    TextView distance_tvw;
    TextView time_day_text;
    TextView timeText;
    ImageView solvedImage;
    ImageView voice_img;
}
