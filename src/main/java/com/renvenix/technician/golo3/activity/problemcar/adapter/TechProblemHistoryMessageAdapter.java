/*
 * Binds a history of problem-report messages to list rows, one ReportProblemMessageResult per row,
 * reusing inflated rows through HistoryHolder tags. Callers append pages with setData, which
 * refreshes the list, and empty it with clearData, which does not. Each getView call fills the
 * message text, car image, time, report title, car series and model, and sets a tap handler on the
 * detail area. When the message has a report URL, that handler opens
 * TechnicianReportAndReplyActivity with a WebViewEntity built from the message.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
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

public class TechProblemHistoryMessageAdapter extends BaseAdapter {

	/**
	 * Created here and only appended to or cleared, so pages from successive setData calls
	 * accumulate in order.
	 */
	private List<ReportProblemMessageResult> mList = new ArrayList<ReportProblemMessageResult>();
	private FinalBitmap bitmapUtils;
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Resolved once from R.color.green_text_color and used to tint report titles.
	 */
	private int greenColor;

	public TechProblemHistoryMessageAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		greenColor = context.getResources().getColor(R.color.green_text_color);
		bitmapUtils = new FinalBitmap(context);
	}

	/**
	 * Appends rather than replaces, then notifies so the list redraws; passing null throws from
	 * addAll.
	 */
	public void setData(ArrayList<ReportProblemMessageResult> techInfo) {
		mList.addAll(techInfo);
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify, so the list keeps showing old rows until a later setData or
	 * notifyDataSetChanged call.
	 */
	public void clearData(){
		mList.clear();
	}
	
	public boolean isHasData(){
		return mList.size() > 0;
	}


	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder h;
		// Views are inflated and looked up only for a new row; a recycled convertView carries its
		// HistoryHolder in its tag.
		if (convertView == null) {
			h = new HistoryHolder();
			convertView = mInflater.inflate(
					com.renvenix.golo.mobilediag.R.layout.technician_problemcar_message, null);
			h.carBrandImage = (ImageView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.user_carlogo_image);
			h.timeText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.time_text);
			h.tvwText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.tvw);
			h.brandText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.brand_tvw);
			h.modelText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.series_tvw);
			h.myMessageText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.my_message);
			h.reportLinkText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.check_report_title);
			// Underlines the report title through its paint once per inflated row, since the paint
			// stays with the recycled view.
			h.reportLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			h.rlMaintenanceDetail = (RelativeLayout) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.rl_maintenance_detail);
			convertView.setTag(h);
		} else {
			h = (HistoryHolder) convertView.getTag();
		}
		
		final ReportProblemMessageResult messageInfo = mList.get(position);
		
		h.myMessageText.setText(messageInfo.getContent());
		
		// Creation time arrives as a seconds string; empty gives 0, and a non-numeric value makes
		// Long.valueOf throw NumberFormatException.
		double time;
		String mTime = messageInfo.getCreated();
		if (StringUtils.isEmpty(mTime)) {
			time = 0;
		} else {
			time = Long.valueOf(mTime);
		}
		
		if (!StringUtils.isEmpty(messageInfo.getCar_logo())) {
			bitmapUtils.display(h.carBrandImage, messageInfo.getImg(), mContext.getResources()
					.getDrawable(com.renvenix.golo.mobilediag.R.drawable.golo_user_default_image),
					mContext.getResources().getDrawable(
							com.renvenix.golo.mobilediag.R.drawable.golo_user_default_image));
		} else {
			h.carBrandImage
					.setImageResource(R.drawable.square_default_head);
		}
		
		// The cast applies to time before the multiply, turning seconds into milliseconds:
		// "1500000000" becomes 1500000000000 ms.
		h.timeText.setText(DateUtil
				.formatTimeForOverSeaUser((long) time * 1000));
		
		// A new listener is set on every bind and captures this row's messageInfo, so a recycled
		// row never opens the previous row's report; messages without a report URL ignore taps.
		h.rlMaintenanceDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(messageInfo.getReport_url())){
					Intent intent = new Intent(mContext,
							TechnicianReportAndReplyActivity.class);
					WebViewEntity entity = new WebViewEntity();
					entity.setUrl(messageInfo.getReport_url());
					entity.setTitle(messageInfo.getTitle());
					// Integer.parseInt throws NumberFormatException when the message type is null
					// or not numeric, which ends the tap without opening anything.
					int type = Integer.parseInt(messageInfo.getType());
					entity.setDiag_type(type);
					entity.setExamination_time(messageInfo.getReport_created());
					entity.setFavorite(true);
					entity.setShare(true);
					entity.setReport_id(messageInfo.getReport_id());
					entity.setReMark(messageInfo.getId());
					entity.setCar_plate_num(messageInfo.getMine_car_plate_num());
					entity.setHongbao_price(messageInfo.getMoney());
					// The entity is stored under WebViewEntity's class name as the extra key.
					intent.putExtra(WebViewEntity.class.getName(), entity);
					mContext.startActivity(intent);
				}
			}
		});
		
		/**
		 * 核查报告标识及显示
		 */
		String report = messageInfo.getTitle();
		// Visibility is set in both branches because a recycled row may have shown or hidden the
		// link for a different message.
		if (!TextUtils.isEmpty(report)) {
			h.reportLinkText.setVisibility(View.VISIBLE);
			StringBuffer buffer = new StringBuffer(report);
			SpannableStringBuilder sp = new SpannableStringBuilder(buffer);
			// indexOf(report) on a buffer holding only the title is 0, so the green span covers
			// the whole title: "Check" gets the span 0 to 5.
			sp.setSpan(new ForegroundColorSpan(greenColor), buffer
					.indexOf(report),
					buffer.length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			h.reportLinkText.setText(sp);
		} else {
			h.reportLinkText.setVisibility(View.GONE);
		}
		
		
		/**
		 * 车辆品牌显示
		 */
		if(!TextUtils.isEmpty(messageInfo.getCar_series_name())){
			h.brandText.setVisibility(View.VISIBLE);
			h.brandText.setText(messageInfo.getCar_series_name());
		}else{
			// INVISIBLE rather than GONE keeps the space the brand text takes in the layout.
			h.brandText.setVisibility(View.INVISIBLE);
		}
		/**
		 * 车型显示
		 */
		if (!StringUtils.isEmpty(messageInfo.getCar_model_name())) {
			h.modelText.setVisibility(View.VISIBLE);
			h.modelText.setText(messageInfo.getCar_model_name());
			// The separator text tvw is shown only together with a model name.
			h.tvwText.setVisibility(View.VISIBLE);
		} else {
			h.modelText.setVisibility(View.INVISIBLE);
			h.tvwText.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}

}
