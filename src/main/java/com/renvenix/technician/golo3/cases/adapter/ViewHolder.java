/*
 * Holds the row views that TechnicianCaseListAdapter looks up once per inflated row and stores as
 * the row's tag, so recycled rows are rebound without repeated findViewById calls.
 */
package com.renvenix.technician.golo3.cases.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 门店案例列表控件
 * 
 */
class ViewHolder {
    // 案例标题
    TextView titleText;
    // 案例查看数
    TextView checkText;
    // 案例访问量
    TextView browsenumText;
    // 案例回复数
    TextView replynumText;
    // 案例作者名字
    TextView anthornameText;
    // 案例金额
    TextView priceText;
    ImageView checkImage;
    ImageView priceImage;
    ImageView replyImage;
    // 案例状态
    ImageView statusImage;
    // 案例图片
    ImageView carBrandImage;
    /**
     * Day header text, shown only when the row's MM-dd differs from the previous row's.
     */
    TextView time_day_text;
    RelativeLayout rlCheck;
    //topview
    View topView;
    //线
    View lineView;
    //时间轴底部线
    View bottomlineView;
    RelativeLayout rlMaintenanceDetail;
}
