/*
 * Shows problem-vehicle reports as list rows, one ProblemVehicleMainInfo per row, with reused row
 * views holding a ViewHolder tag. Each bind resets the report link and fills the location, car
 * logo, reply count, reward, car series and type, and times. It hides the day header when a row
 * falls on the same day as the previous one. Finally initReportShow wires the report link and tap
 * when a report id exists. A missing address comes from an asynchronous reverse geocode that is
 * cached in addressMap and written back only to a view still tagged with the requesting item.
 * setData appends and refreshes; clearData empties without refreshing.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianReportAndReplyActivity;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TechProblemListAdapter extends BaseAdapter {

	/**
	 * Created here and only appended to or cleared; getView reads the previous element to decide
	 * the day header, so the order of appended items decides the grouping.
	 */
	private List<ProblemVehicleMainInfo> mList = new ArrayList<ProblemVehicleMainInfo>();
	private FinalBitmap bitmapUtils;
	private Activity mContext;
	private LayoutInflater mInflater;
	private Resources resources;
	private Drawable male;
	private Drawable feMale;
	private int greenColor;
	private String rewardString;
	// 悬赏金额变量
	private String curReward;
	private int sp_18;
	// 缓存经纬度对应的地址，键为 "纬度_经度"
	private HashMap<String, String> addressMap = new HashMap<String, String>();

	/**
	 * Resources, colours, strings and the image loader are resolved once here so getView does not
	 * repeat them for every row.
	 */
	public TechProblemListAdapter(Activity context) {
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
	 * Appends, then notifies; a null list throws from addAll.
	 */
	public void setData(List<ProblemVehicleMainInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Leaves old rows on screen until a later notifyDataSetChanged, for example through setData.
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
		ViewHolder h;
		// Views are inflated and looked up only for a new row; a recycled convertView carries its
		// ViewHolder in its tag.
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.technician_problemcar_item, null);
			h.lineView = convertView.findViewById(R.id.line_day);
			h.carBrandImage = (ImageView) convertView
					.findViewById(R.id.car_logo_image);
			h.solvedImage = (ImageView) convertView.findViewById(R.id.img_solved);
			h.timeText = (TextView) convertView.findViewById(R.id.time_text);
			h.tvwText = (TextView) convertView.findViewById(R.id.tvw);
			h.brandText = (TextView) convertView.findViewById(R.id.brand_tvw);
			h.seriesText = (TextView) convertView.findViewById(R.id.series_tvw);
			h.moneyText = (TextView) convertView.findViewById(R.id.hongbaoprice_tvw);
			h.myLocationText = (TextView) convertView
					.findViewById(R.id.my_location_tvw);
			h.replynumText = (TextView) convertView.findViewById(R.id.reply_num);
			h.reportLinkText = (TextView) convertView.findViewById(R.id.check_report_title);
			h.reportLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			h.time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
			h.rlMaintenanceDetail = (RelativeLayout) convertView
					.findViewById(R.id.rl_maintenance_detail);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		
		ProblemVehicleMainInfo problemInfo = (ProblemVehicleMainInfo) getItem(position);
		
		// Reset on each bind because initReportShow shows the link and sets a click listener only
		// when the report has an id; otherwise a recycled row would keep the previous row's link
		// and tap target.
		h.reportLinkText.setVisibility(View.GONE);
		h.rlMaintenanceDetail.setOnClickListener(null);
		// Returning false reports the long press as unhandled, so it is not consumed here.
		h.rlMaintenanceDetail.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		UserInfo userInfo = problemInfo.getUserInfo();
		ReportItem reportItem = problemInfo.getReportItem();
		
		// getReportItem is used without a null check, so every item must carry a ReportItem.
		String location=reportItem.getAddr();
		String lat = reportItem.getCar_lat();
		String lon=reportItem.getCar_lon();
		// Tags the location view with this row's item; the geocode callback compares the tag by
		// reference to tell whether the recycled view still shows this row.
		h.myLocationText.setTag(problemInfo);
		
		if (!TextUtils.isEmpty(location)) {
			h.myLocationText.setVisibility(View.VISIBLE);
			h.myLocationText.setText(location);
		} else {
			// Cache keys join the coordinates with an underscore: lat "22.5" and lon "114.1" give
			// "22.5_114.1", the same key the geocode callback stores.
			if(addressMap.containsKey(lat + "_" + lon)){
				h.myLocationText.setVisibility(View.VISIBLE);
				h.myLocationText.setText(addressMap.get(lat + "_" + lon));
			}else{
				// Hidden and cleared while no address is known, so a recycled row never shows
				// another row's address.
				h.myLocationText.setVisibility(View.GONE);
				h.myLocationText.setText("");
				// Requests only for present coordinates that are not "0" and "0.0"; a null result
				// leaves the view hidden, and the next bind asks again while the key is still
				// missing from the cache.
				if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon) && !lat.equals("0") && !lon.equals("0.0")){
					requestLocation(lat, lon, h.myLocationText, position);
				}
			}
		}
		
		if (!StringUtils.isEmpty(reportItem.getCar_logo())) {
			h.carBrandImage.setVisibility(View.VISIBLE);
			bitmapUtils.display(h.carBrandImage, reportItem.getCar_logo(), mContext.getResources()
					.getDrawable(R.drawable.golo_user_default_image),
					mContext.getResources().getDrawable(
							R.drawable.golo_user_default_image));
		} else {
			h.carBrandImage
					.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		
		/*
		 * 设置回复数显示
		 */
		if (!StringUtils.isEmpty(reportItem.getReply_count())) {
			h.moneyText.setVisibility(View.VISIBLE);
			String strQuotedPriceCount = String.format(resources.getString(R.string.problemcar_reply_count), reportItem.getReply_count());
			SpannableStringBuilder builder = new SpannableStringBuilder(strQuotedPriceCount);
			// indexOf finds where the count landed in the formatted text so only that part turns
			// yellow: if formatting gives "Replies 12", the index is 8 and the span covers 8 to
			// 10.
			int replyCountIndex = strQuotedPriceCount.indexOf(reportItem.getReply_count());
			builder.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal)),
					replyCountIndex, replyCountIndex + reportItem.getReply_count().length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			h.replynumText.setText(builder);
		} else {
			// A missing count is shown as "0", coloured the same way.
			h.moneyText.setVisibility(View.VISIBLE);
			String strQuotedPriceCount = String.format(resources.getString(R.string.problemcar_reply_count), "0");
			SpannableStringBuilder builder = new SpannableStringBuilder(strQuotedPriceCount);
			int replyCountIndex = strQuotedPriceCount.indexOf("0");
			builder.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal)),
					replyCountIndex, replyCountIndex + "0".length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			h.replynumText.setText(builder);
		}
		/*
		 * 设置悬赏显示
		 */
		if (TextUtils.isEmpty(reportItem.getMoney())
				|| reportItem.getMoney().equals("0")) {
			// Reached when the reward is empty or exactly "0"; any other value, such as "0.00",
			// goes to the else branch and is shown as given.
			h.moneyText.setText("0");
			h.moneyText.setVisibility(View.VISIBLE);
		} else {
			h.moneyText.setVisibility(View.VISIBLE);
			curReward = reportItem.getMoney();
			h.moneyText.setText(curReward);
		}
		
		if(!TextUtils.isEmpty(problemInfo.getCar_series_name())){
			h.brandText.setVisibility(View.VISIBLE);
			h.brandText.setText(problemInfo.getCar_series_name());
		}else{
			h.brandText.setVisibility(View.INVISIBLE);
		}

		// The separator text tvw is shown only together with a car type name.
		if (!StringUtils.isEmpty(reportItem.getCar_type_name())) {
			h.seriesText.setVisibility(View.VISIBLE);
			h.seriesText.setText(reportItem.getCar_type_name());
			h.tvwText.setVisibility(View.VISIBLE);
		} else {
			h.seriesText.setVisibility(View.INVISIBLE);
			h.tvwText.setVisibility(View.INVISIBLE);
		}
		
		// created is a seconds string; Long.parseLong throws on null or non-numeric values, and
		// multiplying by 1000 gives milliseconds.
		long time = Long.parseLong(problemInfo.getCreated()) * 1000;
		String date = DateUtil.getShortDateForOverSeaUser(time);
		h.time_day_text.setText(date);
		h.timeText.setText(DateUtil.formatTimeForOverSeaUser(time));
		
		// The day header and its line appear for the first row and whenever this row's short date
		// differs from the previous item's date formatted as MM-dd in DateUtil.GMT8, so
		// consecutive rows of one day share one header.
		if (position != 0) {
			// The previous item's created value is parsed again here and must also be numeric.
			String preDate = DateUtil.getTimeByTimeStampMillis(Long.parseLong(((ProblemVehicleMainInfo) getItem(position - 1)).getCreated()) * 1000, "MM-dd", DateUtil.GMT8);
			if (date.equals(preDate)) {
				h.time_day_text.setVisibility(View.GONE);
				h.lineView.setVisibility(View.GONE);
			} else {
				h.time_day_text.setVisibility(View.VISIBLE);
				h.lineView.setVisibility(View.VISIBLE);
			}
		} else {
			h.time_day_text.setVisibility(View.VISIBLE);
			h.lineView.setVisibility(View.VISIBLE);
		}
		
		// Runs after the reset above, so the link and click listener reflect only this row.
		initReportShow(h,problemInfo);
		
		return convertView;
	}
	
	/**
	 * 初始化报告
	 * @param holder
	 * @param problemInfo
	 */
	private void initReportShow(ViewHolder holder ,final ProblemVehicleMainInfo problemInfo){
		// A null item leaves the state getView reset: link hidden and no click listener.
		if(problemInfo != null){
			final ReportItem reportInfo = problemInfo.getReportItem();
			String report = reportInfo.getTitle();
			
			// Only a report with a non-empty id gets a visible link and a tap target.
			if(!TextUtils.isEmpty(reportInfo.getId())){
				if (CommonUtils.isEmpty(report)) {
					report = resources.getString(R.string.emergency_report);
					// The fallback title is written back into the ReportItem so the tap handler
					// below and later binds see the same title.
					reportInfo.setTitle(report);
				}
				holder.reportLinkText.setVisibility(View.VISIBLE);
				
				
				StringBuffer buffer = new StringBuffer(report);
				SpannableStringBuilder sp = new SpannableStringBuilder(
						buffer);
				// The buffer holds only the title, so indexOf gives 0 and the green span covers it
				// all, for example 0 to 6 for a six-character title.
				sp.setSpan(new ForegroundColorSpan(greenColor), buffer
						.indexOf(report),
						buffer.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.reportLinkText.setText(sp);
				
				// The listener captures this row's reportInfo and problemInfo and passes the
				// problem's creation time as the examination time.
				holder.rlMaintenanceDetail
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									Intent intent = new Intent(mContext,
											TechnicianReportAndReplyActivity.class);
									WebViewEntity entity = new WebViewEntity();
									entity.setTitle(reportInfo.getTitle());
									entity.setUrl(reportInfo.getUrl());
									entity.setCar_plate_num(reportInfo
													.getMine_car_plate_num());
									entity.setDiag_type(reportInfo.getType());
									entity.setExamination_time(problemInfo.getCreated());
									entity.setFavorite(true);
									entity.setShare(true);
									entity.setReport_id(reportInfo.getId());
									entity.setReMark(problemInfo.getId());
									entity.setHongbao_price(reportInfo.getMoney());
									// The entity is stored under WebViewEntity's class name as the
									// extra key.
									intent.putExtra(
											WebViewEntity.class.getName(),
											entity);
									mContext.startActivity(intent);
							}
						});
			}
		}
		
	}

	/**
	 * Asynchronous reverse geocode. The address is cached for every row with the same coordinates
	 * and written to the given view if it still shows the same item. Double.valueOf throws on
	 * non-numeric strings.
	 */
	private void requestLocation(final String lat, final String lon,final TextView view,int position) {
		// This is the same object getView stored as the view's tag, so the reference comparison in
		// the callback notices when the recycled view has moved on to another row.
		final Object item = getItem(position);
		LocationSearch.newInstance().requestLocation(mContext,
				Double.valueOf(lat), Double.valueOf(lon),LanguageUtils.getLanguage(), new LocationSearch.OnGetLocationResultListener() {

					@Override
					public void onGetLocationResult(LocationResult result) {
						if (result != null) {
							String address = result.getAddress();
							if (address != null) {
								// The put runs whether or not the view still shows the item, so a
								// result that arrives after scrolling is still kept for later
								// binds.
								addressMap.put(lat + "_" + lon, address);
								if (view.getTag() == item) {
									view.setVisibility(View.VISIBLE);
									view.setText(address);
								}
							}
						}
					}

				});
	}

	/**
	 * Returns the first of nick name and user name that is neither empty nor whitespace-only,
	 * falling back to the user id; a null userInfo gives "". Example: nick name "  " and user name
	 * "u100" return "u100".
	 */
	private String showNickName(UserInfo userInfo) {
		String badName = "";
		if (userInfo == null) {
			badName = "";
		} else {
			String nickName = userInfo.getNick_name();
			String userName = userInfo.getUser_name();
			if (!TextUtils.isEmpty(nickName) && !nickName.trim().equals("")) {
				badName = nickName;
			} else if (!TextUtils.isEmpty(userName)
					&& !userName.trim().equals("")) {
				badName = userName;
			} else {
				badName = userInfo.getUser_id();
			}
		}
		return badName;
	}

}
