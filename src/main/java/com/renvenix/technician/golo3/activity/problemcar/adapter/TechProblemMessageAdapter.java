/*
 * Shows problem-report messages as list rows, each with an avatar loaded through FinalBitmap, the
 * message text, a formatted time, a green title and car series and model labels. Callers append
 * messages with setData, and getCount limits the visible rows to msgSize. Tapping a row's detail
 * area packs that message's report fields into a WebViewEntity and opens
 * TechnicianReportAndReplyActivity, but only when the message carries a report URL. Rows are
 * recycled through a holder kept in the view tag, so each bind sets the text, visibility and click
 * listener for its own item again.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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

import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemMessageResult;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianReportAndReplyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the message rows. The row count is the messageSize given at construction, capped at the
 * number of messages held in the list.
 */
public class TechProblemMessageAdapter extends BaseAdapter {

    /**
     * Kept as an Activity rather than a plain Context because the row click handler calls
     * startActivity on it.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Grows across setData calls and shrinks only through clearData, so it holds every message
     * appended so far.
     */
    private List<ReportProblemMessageResult> mList;
    /**
     * Resolved once in the constructor so that each bind reuses the same color for the title span.
     */
    private int greenColor;
    private FinalBitmap bitmapUtils;
    /**
     * Upper bound on shown rows: with msgSize 3 and 5 held messages getCount gives 3, with 2 held
     * it gives 2, and with msgSize 0 no rows appear at all.
     */
    private int msgSize;

    public TechProblemMessageAdapter(
            Activity context, int messageSize) {
        this.mList = new ArrayList<>();
        this.mContext = context;
        this.msgSize = messageSize;
        mInflater = LayoutInflater.from(context);
        greenColor = context.getResources().getColor(R.color.green_text_color);
        bitmapUtils = new FinalBitmap(context);
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each message twice; the
     * notify call makes the list redraw with the new count.
     */
    public void setData(ArrayList<ReportProblemMessageResult> techInfo) {
        this.mList.addAll(techInfo);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so the list view picks up the change only when
     * notifyDataSetChanged next runs, for example through a later setData.
     */
    public void clearData() {
        this.mList.clear();
    }

    /**
     * Counts held messages and ignores msgSize, so it is true even when msgSize hides every row.
     */
    public boolean isHasData() {
        return mList.size() > 0;
    }

    @Override
    public int getCount() {
        // Returns msgSize capped at the held items, so getView never reads past the list end.
        return mList == null ? 0 : Math.min(msgSize, mList.size());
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
        // Views are looked up only when a new row is inflated; recycled rows get the same holder
        // back from the tag.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(
                    com.renvenix.golo.mobilediag.R.layout.technician_problemcar_message,
                    null);
            holder.carBrandImage = (ImageView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.user_carlogo_image);
            holder.timeText = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.time_text);
            holder.tvwText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.tvw);
            holder.brandText = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.brand_tvw);
            holder.modelText = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.series_tvw);
            holder.myMessageText = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.my_message);
            holder.reportLinkText = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.check_report_title);
            holder.reportLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            holder.rlMaintenanceDetail = (RelativeLayout) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.rl_maintenance_detail);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The position is always below getCount, which never exceeds mList.size(), so this read
        // stays inside the list.
        final ReportProblemMessageResult messageInfo = mList.get(position);
        holder.myMessageText.setText(messageInfo.getContent());
        double time = StringUtils.isEmpty(messageInfo.getCreated()) ? 0 : Long.valueOf(messageInfo.getCreated());

        bitmapUtils.display(holder.carBrandImage,
                messageInfo.getImg(),
                mContext.getResources().getDrawable(
                        com.renvenix.golo.mobilediag.R.drawable.golo_user_default_image),
                mContext.getResources().getDrawable(
                        com.renvenix.golo.mobilediag.R.drawable.golo_user_default_image));

        holder.timeText.setText(DateUtil.formatTimeForOverSeaUser((long) time * 1000));
        // The listener is replaced on every bind, so a recycled row opens the message it now
        // shows, captured here as the final messageInfo.
        holder.rlMaintenanceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a report URL the tap does nothing.
                if (!StringUtils.isEmpty(messageInfo.getReport_url())) {
                    Intent intent = new Intent(mContext, TechnicianReportAndReplyActivity.class);
                    WebViewEntity entity = new WebViewEntity();

                    entity.setUrl(messageInfo.getReport_url());
                    entity.setTitle(messageInfo.getTitle());
                    // The diagnosis type arrives as a string and must parse as an int.
                    int type = Integer.parseInt(messageInfo.getType());
                    entity.setDiag_type(type);
                    entity.setExamination_time(messageInfo.getReport_created());
                    entity.setFavorite(true);
                    entity.setShare(true);
                    entity.setReport_id(messageInfo.getReport_id());
                    entity.setReMark(messageInfo.getId());
                    entity.setCar_plate_num(messageInfo.getMine_car_plate_num());
                    entity.setHongbao_price(messageInfo.getMoney());

                    // The entity is passed under the WebViewEntity class name as its extra key.
                    intent.putExtra(WebViewEntity.class.getName(), entity);
                    mContext.startActivity(intent);
                }
            }
        });
        String report = messageInfo.getTitle();
        if (!TextUtils.isEmpty(report)) {
            holder.reportLinkText.setVisibility(View.VISIBLE);
            StringBuffer buffer = new StringBuffer(report);
            SpannableStringBuilder sp = new SpannableStringBuilder(buffer);
            // The buffer holds only the title, so indexOf returns 0 and the span covers the whole
            // text; an 8-character title is colored from 0 to 8.
            sp.setSpan(new ForegroundColorSpan(greenColor), buffer.indexOf(report), buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.reportLinkText.setText(sp);
        } else {
            holder.reportLinkText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(messageInfo.getCar_series_name())) {
            holder.brandText.setVisibility(View.VISIBLE);
            holder.brandText.setText(messageInfo.getCar_series_name());
        } else {
            // INVISIBLE keeps the label's space in the layout, whereas the empty title above uses
            // GONE and frees its space.
            holder.brandText.setVisibility(View.INVISIBLE);
        }
        if (!StringUtils.isEmpty(messageInfo.getCar_model_name())) {
            holder.modelText.setVisibility(View.VISIBLE);
            holder.modelText.setText(messageInfo.getCar_model_name());
            // The tvw label is shown and hidden together with the model label.
            holder.tvwText.setVisibility(View.VISIBLE);
        } else {
            holder.modelText.setVisibility(View.INVISIBLE);
            holder.tvwText.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
