/*
 * Holds references to the views of one list row, so an adapter can find them once, store the
 * holder in the row's tag and reuse it when the row is recycled. It is package-private. Inside
 * VerifyAdater, the simple name ViewHolder refers to that class's own nested ViewHolder, so there
 * it shadows this one.
 */
package com.renvenix.golo3.car.maintenance.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    TextView distance_tvw; 
    TextView checkPeopTvw;
    TextView timeText;
    TextView userNameText;//user_name
    TextView exceptionTvw;//出了什么问题
    TextView replayTvw;//查看回复
    ImageView carBrandImage;
    TextView reportLinkText;
    LinearLayout commentLayout;
    TextView commentExpandText;
    TextView myLocationText;
    TextView maintainItemTvw;
    TextView time_day_text;
    LinearLayout layout_vehicleBrand_and_serviceType;
    ImageView userHeadImage;
    TextView maintain_hongbao;
    RelativeLayout rlMaintenanceDetail;
    ImageView img_solved;//上门检测
    RelativeLayout showImageLayout;
    TextView text_voice;
    ImageView voice_img;
    RelativeLayout voice_descrip_lyt;
    View lineView;
    ImageView golo_checked;//是GOLO检测师
    ImageView head_image_left_top;//左上角图标
}
