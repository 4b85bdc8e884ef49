/*
 * Lists problem-vehicle posts that carry a report, one row each with the poster's avatar, address,
 * reply count, solved badge, reward amount, car labels and post time. Rows are grouped by day: the
 * day label and its divider appear only on the first row and where a row's date differs from the
 * one above it. After the common fields, initReportShow decides whether the row shows a report
 * link and whether tapping the detail area opens TechnicianReportAndReplyActivity with a
 * WebViewEntity built from the report. Data only grows through setData until clearData empties it,
 * and recycled rows get their visibility and listeners set again on each bind.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianReportAndReplyActivity;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;

import java.util.ArrayList;
import java.util.List;

public class TechProblemMyReplyAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Appended to by setData in the order given; the day grouping in getView compares each row
     * with the one directly before it, so that order decides where day labels appear.
     */
    private List<ProblemVehicleMainInfo> mList;
    private Resources resources;
    private Drawable male, feMale;
    private int greenColor;
    private String rewardString;
    private int sp_18;
    private FinalBitmap bitmapUtils;

    /**
     * Colors, drawables, strings and sizes are resolved once here instead of on every bind.
     */
    public TechProblemMyReplyAdapter(Activity context) {
        this.mList = new ArrayList<>();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        resources = context.getResources();
        male = resources.getDrawable(R.drawable.friends_male);
        feMale = resources.getDrawable(R.drawable.friends_female);
        greenColor = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
        rewardString = resources.getString(R.string.maintain_hongbao);
        sp_18 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_18);
        bitmapUtils = new FinalBitmap(context);
    }

    /**
     * Appends and notifies, so repeated calls with the same data duplicate rows.
     */
    public void setData(List<ProblemVehicleMainInfo> data) {
        this.mList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying; the list view redraws only when notifyDataSetChanged
     * next runs, such as through a later setData.
     */
    public void clearData() {
        this.mList.clear();
    }

    public boolean isHasData() {
        return mList.size() > 0;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // stored in the tag.
        MyReplyHolder holder = null;
        if (convertView == null) {
            holder = new MyReplyHolder();
            convertView = mInflater.inflate(
                    R.layout.technician_problemcar_item,
                    null);
            // The divider line shares the day label's visibility, set in the grouping step below.
            holder.lineView = convertView.findViewById(R.id.line_day);
            holder.carBrandImage = (ImageView) convertView
                    .findViewById(R.id.car_logo_image);
            holder.solvedImage = (ImageView) convertView
                    .findViewById(R.id.img_solved);//是否赏金解决
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.time_text);
            holder.tvwText = (TextView) convertView.findViewById(R.id.tvw);
            holder.brandText = (TextView) convertView
                    .findViewById(R.id.brand_tvw);
            holder.seriesText = (TextView) convertView
                    .findViewById(R.id.series_tvw);
            holder.moneyText = (TextView) convertView
                    .findViewById(R.id.hongbaoprice_tvw); // 赏金
            holder.myLocationText = (TextView) convertView
                    .findViewById(R.id.my_location_tvw); // 我的地址
            holder.replynumText = (TextView) convertView
                    .findViewById(R.id.reply_num);
            holder.reportLinkText = (TextView) convertView
                    .findViewById(R.id.check_report_title);
            holder.reportLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            holder.time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
            holder.rlMaintenanceDetail = (RelativeLayout) convertView
                    .findViewById(R.id.rl_maintenance_detail);
            convertView.setTag(holder);
        } else {
            holder = (MyReplyHolder) convertView.getTag();
        }

        // getItem returns Object, so the cast restores the item type.
        final ProblemVehicleMainInfo problemInfo = (ProblemVehicleMainInfo) getItem(position);
        // Returning false reports the long press as not handled by this listener.
        holder.rlMaintenanceDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });
        // Both the user info, including its face, and the report item are read without null
        // checks, so every item must carry them.
        UserInfo userInfo = problemInfo.getUserInfo();
        final ReportItem reportItem = problemInfo.getReportItem();

        // An empty address removes the label with GONE so it takes no space.
        String location = reportItem.getAddr();
        if (!TextUtils.isEmpty(location)) {
            holder.myLocationText.setVisibility(View.VISIBLE);
            holder.myLocationText.setText(location);
        } else {
            holder.myLocationText.setVisibility(View.GONE);
        }

        bitmapUtils.display(holder.carBrandImage,
                userInfo.getUserFace().getThumb_url(),
                mContext.getResources().getDrawable(
                        R.drawable.golo_user_default_image),
                mContext.getResources().getDrawable(
                        R.drawable.golo_user_default_image));

        // The count is put into the reply-count template and the first place its digits occur in
        // the result is colored yellow; for count "12" found at index 5 the span runs from 5 to 7.
        if (!StringUtils.isEmpty(reportItem.getReply_count())) {
            String strQuotedPriceCount = String.format(resources.getString(R.string.problemcar_reply_count), reportItem.getReply_count());
            SpannableStringBuilder builder = new SpannableStringBuilder(strQuotedPriceCount);
            int replyCountIndex = strQuotedPriceCount.indexOf(reportItem.getReply_count());
            builder.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), replyCountIndex,
                    replyCountIndex + reportItem.getReply_count().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.replynumText.setText(builder);
        } else { // 回复数为空
            // The empty-count branch also makes the reward label visible and then colors a literal
            // "0" the same way.
            holder.moneyText.setVisibility(View.VISIBLE);
            String strQuotedPriceCount = String.format(resources.getString(R.string.problemcar_reply_count), "0");
            SpannableStringBuilder builder = new SpannableStringBuilder(strQuotedPriceCount);
            int replyCountIndex = strQuotedPriceCount.indexOf("0");
            builder.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), replyCountIndex,
                    replyCountIndex + "0".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.replynumText.setText(builder);
        }

        // Only the exact string "1" shows the solved badge; empty, null or any other value hides
        // it.
        if (!TextUtils.isEmpty(reportItem.getIsSlove()) && reportItem.getIsSlove().equals("1")) {
            holder.solvedImage.setVisibility(View.VISIBLE);
        } else {
            holder.solvedImage.setVisibility(View.GONE);
        }

        // The reward must be a parseable number; the int cast drops the fraction, so "12.9" shows
        // as 12.
        double money = Double.parseDouble(reportItem.getMoney());
        holder.moneyText.setText(String.valueOf((int) money));

        if (!TextUtils.isEmpty(problemInfo.getCar_series_name())) {
            holder.brandText.setVisibility(View.VISIBLE);
            holder.brandText.setText(problemInfo.getCar_series_name());
        } else {
            holder.brandText.setVisibility(View.INVISIBLE);
        }
        if (!StringUtils.isEmpty(reportItem.getCar_type_name())) {
            holder.seriesText.setVisibility(View.VISIBLE);
            holder.seriesText.setText(reportItem.getCar_type_name());
            holder.tvwText.setVisibility(View.VISIBLE);
        } else {
            holder.seriesText.setVisibility(View.INVISIBLE);
            holder.tvwText.setVisibility(View.INVISIBLE);
        }

        // Created is a string of seconds, and it is scaled by 1000 to milliseconds for both the
        // day label and the time label.
        long time = Long.parseLong(problemInfo.getCreated());
        String date = DateUtil.getShortDateForOverSeaUser(time * 1000);//发布时间
        holder.time_day_text.setText(date);
        holder.timeText.setText(DateUtil.formatTimeForOverSeaUser(1000 * time));

        // Rows after the first compare their own day string with the previous row's, formatted as
        // "MM-dd" in GMT+8; when the two match, the label and divider are hidden so each day is
        // labeled once.
        if (position != 0) {
            ProblemVehicleMainInfo problem = (ProblemVehicleMainInfo) getItem(position - 1);
            String preDate = DateUtil.getTimeByTimeStampMillis(Long.parseLong(problem.getCreated()) * 1000, "MM-dd", DateUtil.GMT8);//上一个的时间
            if (date.equals(preDate)) {//同一天的消息不重复显示日期
                holder.time_day_text.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.time_day_text.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            // The first row has no predecessor, so it always shows its day label and divider.
            holder.time_day_text.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        }

        // This runs last because it sets the report link and the detail click listener, which
        // depend on the report id.
        initReportShow(holder, problemInfo);
        return convertView;
    }

    /**
     * A row counts as having a report when the report id is non-empty; otherwise the link is
     * hidden and the click listener removed so a recycled row does not keep an earlier row's tap
     * action.
     */
    private void initReportShow(MyReplyHolder holder, final ProblemVehicleMainInfo problemInfo) {
        if (problemInfo != null) {
            final ReportItem reportInfo = problemInfo.getReportItem();
            String report = reportInfo.getTitle();

            if (!TextUtils.isEmpty(reportInfo.getId())) {
                // A missing title is replaced by the emergency-report string and written back to
                // the item, so the tap handler's getTitle returns the same text.
                if (CommonUtils.isEmpty(report)) {
                    report = resources.getString(R.string.emergency_report);
                    reportInfo.setTitle(report);
                }

                holder.reportLinkText.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer(report);
                SpannableStringBuilder sp = new SpannableStringBuilder(buffer);
                // The buffer holds only the title, so the span starts at 0 and colors all of it.
                sp.setSpan(new ForegroundColorSpan(greenColor), buffer.indexOf(report), buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.reportLinkText.setText(sp);
                holder.rlMaintenanceDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity takes the report's URL, type and id, and the problem's id is
                        // set as the remark.
                        Intent intent = new Intent(mContext, TechnicianReportAndReplyActivity.class);
                        WebViewEntity entity = new WebViewEntity();
                        entity.setTitle(reportInfo.getTitle());
                        entity.setUrl(reportInfo.getUrl());
                        entity.setCar_plate_num(reportInfo.getMine_car_plate_num());
                        entity.setDiag_type(reportInfo.getType());
                        // The examination time here is the problem's creation time string, still
                        // in seconds.
                        entity.setExamination_time(problemInfo.getCreated());//发布时间
                        entity.setFavorite(true);
                        entity.setShare(true);
                        entity.setReport_id(reportInfo.getId());
                        entity.setReMark(problemInfo.getId());
                        entity.setHongbao_price(reportInfo.getMoney());
                        intent.putExtra(WebViewEntity.class.getName(), entity);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.reportLinkText.setVisibility(View.GONE);
                // Clearing the listener matters because views are recycled between rows.
                holder.rlMaintenanceDetail.setOnClickListener(null);
            }
        }
    }

    /**
     * Picks a display name in order of nick name, user name, then user id; a null user gives ""
     * and a name holding only spaces counts as empty.
     */
    private String showNickName(UserInfo userInfo) {
        String userNickName = "";
        if (userInfo == null)
            return "";
        if (TextUtils.isEmpty(userNickName)) {
            userNickName = userInfo.getNick_name();
            String userName = userInfo.getUser_name();

            if (TextUtils.isEmpty(userNickName) || userNickName.trim().equals("")) {
                if (!TextUtils.isEmpty(userName) && !userName.trim().equals("")) {
                    userNickName = userName;
                } else {
                    userNickName = userInfo.getUser_id();
                }
            }
        }
        return userNickName;
    }
}
