/*
 * Binds a list of report items to list rows, one row per item, and reuses row views through a
 * holder stored in each view's tag. setupDatas picks the title and icon from the item's type and
 * trims the time. It shows the score, reply count and push message count, and chooses divider
 * lines from the row's position. Each constructor creates a FinalBitmap, whose lifecycle is passed
 * on through onPause, onResume and clear; after clear releases it, those calls do nothing. A
 * nested comparator orders car series entries by examination time, newest first.
 */
package com.renvenix.golo3.report.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.car.emergency.Trace;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.interfaces.favorite.model.report.MyCarSeries;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 报告 列表适配器
 * 
 */
public class ReportAdapter extends BaseAdapter {

	int cout = 12;
	private LayoutInflater inflater;
	/**
	 * Never null after construction, because setItemList swaps null for an empty list; getCount
	 * and getItem rely on this.
	 */
	private List<ReportItem> itemList;
	private Context context;
	private FinalBitmap bitmapUtils;
	/**
	 * Set by setIsShareCar; when true, setupDatas hides the reply count on every row.
	 */
	private boolean mIsShareCar;// 判断是否为共享车辆

	/**
	 * Starts with an empty list. bitmapUtils is still null at this point, so the image loader and
	 * its caches are always set up.
	 */
	public ReportAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setItemList(null);
		if (bitmapUtils == null) {
			bitmapUtils = new FinalBitmap(context);
			bitmapUtils.configDiskCacheSize(100);
			bitmapUtils.configMemoryCachePercent(0.2f);
		}
	}

	/**
	 * Same setup as the other constructor, but keeps the given list itself rather than a copy.
	 * Later changes to it, including those made by clear, reach the caller's list too.
	 */
	public ReportAdapter(Context context, List<ReportItem> itemList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setItemList(itemList);
		if (bitmapUtils == null) {
			bitmapUtils = new FinalBitmap(context);
			bitmapUtils.configDiskCacheSize(100);
			bitmapUtils.configMemoryCachePercent(0.2f);
		}
	}
	
	public void setIsShareCar(boolean shareCar){
		this.mIsShareCar = shareCar;
	}

	/**
	 * Replaces the whole backing list, turning null into an empty list, and tells the list view to
	 * redraw; setItemList alone does not redraw.
	 */
	public void updataAdapter(List<ReportItem> list) {
		setItemList(list);
		notifyDataSetChanged();

	}

	/**
	 * Empties the current list in place and shuts the image loader down. It does not notify the
	 * view, and afterwards onPause and onResume do nothing because bitmapUtils stays null.
	 */
	public void clear() {
		if (itemList != null) {
			itemList.clear();
		}
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}

	}

	public void onPause() {

		if (bitmapUtils != null) {
			bitmapUtils.onPause();
		}

	}

	public void onResume() {
		if (bitmapUtils != null) {
			bitmapUtils.onResume();
		}

	}

	public void setItemList(List<ReportItem> itemList) {
		if (itemList == null)
			this.itemList = new ArrayList<ReportItem>();
		else
			this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public ReportItem getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is used as the id, so an id follows the position and not the item when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders viewHolder;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fav_report_list_item, null);
			viewHolder = new ViewHolders();
			viewHolder.mImgReport = (ImageView) convertView
					.findViewById(R.id.img_report_img);
			viewHolder.mImgCarLogo = (ImageView) convertView
					.findViewById(R.id.img_car_logo);
			viewHolder.mTVCarNum = (TextView) convertView
					.findViewById(R.id.tv_car_number);
			viewHolder.mTVTheme = (TextView) convertView
					.findViewById(R.id.tv_report_theme);
			viewHolder.mTVTime = (TextView) convertView
					.findViewById(R.id.tv_report_time);
			viewHolder.mTVNum = (TextView) convertView
					.findViewById(R.id.my_report_new_msg_count_text);
			viewHolder.mTVScore = (TextView) convertView
					.findViewById(R.id.tv_report_score);
			viewHolder.scoreLayout = (LinearLayout) convertView
					.findViewById(R.id.tv_report_score_content);
			viewHolder.mTVReviewCount = (TextView) convertView.findViewById(R.id.my_report_review_msg_count_text);
			viewHolder.mTVPoint = (TextView) convertView
					.findViewById(R.id.tv_report_point);
			viewHolder.topLine = convertView
					.findViewById(R.id.divider_line_top);
			viewHolder.marginLine = convertView
					.findViewById(R.id.divider_line_margin);
			viewHolder.bottomLines = convertView
					.findViewById(R.id.divider_line_bottoms);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolders) convertView.getTag();
		}
		// Every field is set again from the item on each call, since a recycled row still shows
		// the previous item's state.
		setupDatas(viewHolder, position);
		return convertView;
	}

	private void setupDatas(ViewHolders viewHolder, int position) {
		ReportItem item = itemList.get(position);
		int type = item.getType();
		String carNum = "";
		String time = "";
		String theme = "";
		if (item != null) {

			if (FavoriteLogic.getInstance(context).strNotNull(
					item.getMine_car_plate_num())) {
				carNum = item.getMine_car_plate_num();
			} else {
				carNum = "";
			}
		}
		if (item != null) {

			if (FavoriteLogic.getInstance(context).strNotNull(
					item.getShowTime())) {
				time = item.getShowTime();
			} else {
				time = "";
			}
			// Drops the seconds by cutting a time longer than 13 characters at its last colon, so
			// "yyyy-MM-dd HH:mm:ss" shows as "yyyy-MM-dd HH:mm". Anything 13 characters or
			// shorter, including an empty value, shows nothing.
			if (time != null && time.length() > 13) {
				time = time.substring(0, time.lastIndexOf(":"));
			} else {
				time = "";
			}
		}

		// The car logo is hidden on every row.
		viewHolder.mImgCarLogo.setVisibility(View.GONE);
		if (item != null) {
			// Types 1, 4, 6 and 7 use the self_detection icon and show the score area; 1 and 4
			// share a title. Types 2, 3 and 5 hide the score area. Any other type leaves the theme
			// empty and keeps whatever icon and score area state the row had.
			switch (type) {
			case 1:
			case 4:
				theme = context.getResources().getString(R.string.report_all_inspection);
				viewHolder.mImgReport.setImageResource(R.drawable.self_detection);
				viewHolder.scoreLayout.setVisibility(View.VISIBLE);
				break;
				
			case 7:
				theme = context.getResources().getString(R.string.report_fast_inspection);
				viewHolder.mImgReport.setImageResource(R.drawable.self_detection);
				viewHolder.scoreLayout.setVisibility(View.VISIBLE);
				break;
				
			case 2:
				theme = context.getResources().getString(R.string.report_the_expert_diagnostic);
				viewHolder.mImgReport.setImageResource(R.drawable.car_inspection_result_expert_mark);
				viewHolder.scoreLayout.setVisibility(View.GONE);
				break;

			case 3:
				theme = context.getResources().getString(R.string.report_a_key_code_clearly);
				viewHolder.mImgReport.setImageResource(R.drawable.car_inspection_result_clear_mark);
				viewHolder.scoreLayout.setVisibility(View.GONE);
				break;
			case 5:
				theme = context.getResources().getString(R.string.month_report);
				viewHolder.mImgReport.setImageResource(R.drawable.car_expense_report);
				viewHolder.scoreLayout.setVisibility(View.GONE);
				break;
			case 6:
				theme = context.getResources().getString(R.string.report_connector_self_inspection);
				viewHolder.mImgReport.setImageResource(R.drawable.self_detection);
				viewHolder.scoreLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;


			}
		}
		// 回帖数如果在userpost不为0，而且来自于我的则显示回帖数
		if(mIsShareCar){
			viewHolder.mTVReviewCount.setVisibility(View.GONE);
		}else{
			// post_num is a string, and a value that does not parse counts as 0, which hides the
			// count. Only types 1 and 7 can show it.
			int recount = Utils.parserString2Number(item.getPost_num(), Integer.class, 0);
			if(recount > 0 && (item.getType() == 1 || item.getType() == 7)){
				String countSstring = recount + "";
				String string = String.format(context.getString(R.string.report_review_num), countSstring);
				SpannableStringBuilder builder = new SpannableStringBuilder(string);
				// The span colours only the number inside the formatted text. indexOf finds its
				// first occurrence, so for a count of 3 the span runs from the first "3" to one
				// character past it.
				int replyCountIndex = string.indexOf(countSstring);
				builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.car_zoom_two)), replyCountIndex, countSstring.length() + replyCountIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.mTVReviewCount.setVisibility(View.VISIBLE);
				viewHolder.mTVReviewCount.setText(builder);
			}else{
				viewHolder.mTVReviewCount.setVisibility(View.GONE);
			}
		}
		
		// A positive score is shown in green only when it is exactly 100 and in car_zoom_two
		// otherwise. A score of zero or less hides the score area, even for types the switch made
		// it visible for.
		if (item.getScore() > 0) {
			Trace.Debug("######item " + item.getScore());
			viewHolder.mTVScore.setText("" + item.getScore());
			if (item.getScore() == 100) {
				viewHolder.mTVScore.setTextColor(context.getResources().getColor(
						com.renvenix.golo3.map.R.color.green_text_color));
				viewHolder.mTVPoint.setTextColor(context.getResources().getColor(
						com.renvenix.golo3.map.R.color.green_text_color));
			} else {
				viewHolder.mTVScore.setTextColor(context.getResources().getColor(
						R.color.car_zoom_two));
				viewHolder.mTVPoint.setTextColor(context.getResources().getColor(
						R.color.car_zoom_two));
			}
		} else {
			viewHolder.scoreLayout.setVisibility(View.GONE);
		}
		viewHolder.mTVCarNum.setText(carNum);
		viewHolder.mTVTheme.setText(theme);
		viewHolder.mTVTime.setText(time);
		// All three dividers are reset first so a recycled row starts clean; with zero rows
		// nothing more is set.
		viewHolder.topLine.setVisibility(View.GONE);
		viewHolder.bottomLines.setVisibility(View.GONE);
		viewHolder.marginLine.setVisibility(View.GONE);
		int count = getCount();
		// With three rows, row 0 shows the top and margin lines, row 1 only the margin line and
		// row 2 only the bottom line. A single row shows the top and bottom lines.
		if (count > 1) {
			if (position == 0) {
				viewHolder.topLine.setVisibility(View.VISIBLE);
				viewHolder.marginLine.setVisibility(View.VISIBLE);
				viewHolder.bottomLines.setVisibility(View.GONE);
			} else if (position == count - 1) {
				viewHolder.topLine.setVisibility(View.GONE);
				viewHolder.marginLine.setVisibility(View.GONE);
				viewHolder.bottomLines.setVisibility(View.VISIBLE);
			} else {
				viewHolder.topLine.setVisibility(View.GONE);
				viewHolder.marginLine.setVisibility(View.VISIBLE);
				viewHolder.bottomLines.setVisibility(View.GONE);
			}
		} else if (count == 1) {
			viewHolder.topLine.setVisibility(View.VISIBLE);
			viewHolder.marginLine.setVisibility(View.GONE);
			viewHolder.bottomLines.setVisibility(View.VISIBLE);
		}
		// 自检车况消息数
		if ((Activity) context instanceof VehicleInspectionActivity) {
			if (((VehicleInspectionActivity) context).getReportPushMsg() != null) {
				int num = ((VehicleInspectionActivity) context)
						.getReportPushMsg().getMsgCount4PostId(
								item.getPost_id());
				if (num != 0) {
					viewHolder.mTVNum.setVisibility(View.VISIBLE);
					viewHolder.mTVNum.setText("" + num);
				} else
					viewHolder.mTVNum.setVisibility(View.GONE);
			} else
				viewHolder.mTVNum.setVisibility(View.GONE);
		} else if ((Activity) context instanceof MyReportActivity) {
			if (((MyReportActivity) context).getReportPushMsg() != null) {
				int num = ((MyReportActivity) context).getReportPushMsg()
						.getMsgCount4PostId(item.getPost_id());
				if (num != 0) {
					viewHolder.mTVNum.setVisibility(View.VISIBLE);
					viewHolder.mTVNum.setText("" + num);
				} else
					viewHolder.mTVNum.setVisibility(View.GONE);
			} else
				viewHolder.mTVNum.setVisibility(View.GONE);
		} else {
			viewHolder.mTVNum.setVisibility(View.GONE);
		}

	}

	/**
	 * Orders MyCarSeries entries newest first by examination time, parsed as yyyy-MM-dd HH:mm:ss.
	 * Only CARREPORT and CARREPORT + 100 entries that have a report get a time. Other entries, and
	 * any time that fails to parse, count as 0, so they sort after every entry that has a time.
	 */
	class MySort implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			long t1 = 0;
			long t2 = 0;
			try {
				MyCarSeries m1 = (MyCarSeries) o1;
				MyCarSeries m2 = (MyCarSeries) o2;
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				if (m1.getReportType() == MyCarSeries.CARREPORT
						&& m1.getCarReport() != null) {
					CarReport cr = m1.getCarReport();
					String time = cr.getExamination_time();
					t1 = df.parse(time.trim()).getTime();

				} else if (m1.getReportType() == MyCarSeries.CARREPORT + 100
						&& m1.getCarReport() != null) {
					CarReport cr = m1.getCarReport();
					String time = cr.getExamination_time();
					t1 = df.parse(time.trim()).getTime();

				} else if (m1.getReportType() == MyCarSeries.CARSERIES) {
				} else if (m1.getReportType() == MyCarSeries.CARSERIESNEW) {
				} else if (m1.getReportType() == MyCarSeries.MAINTENANCECYCLEGROUP) {
				}
			} catch (Exception e) {
			}
			// The second entry is parsed in its own try, so a failure on the first entry does not
			// stop the second one's time from being read.
			try {
				MyCarSeries m2 = (MyCarSeries) o2;
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				if (m2.getReportType() == MyCarSeries.CARREPORT
						&& m2.getCarReport() != null) {
					CarReport cr = m2.getCarReport();
					String time = cr.getExamination_time();
					t2 = df.parse(time.trim()).getTime();

				} else if (m2.getReportType() == MyCarSeries.CARREPORT + 100
						&& m2.getCarReport() != null) {
					CarReport cr = m2.getCarReport();
					String time = cr.getExamination_time();
					t2 = df.parse(time.trim()).getTime();

				} else if (m2.getReportType() == MyCarSeries.CARSERIES) {
				} else if (m2.getReportType() == MyCarSeries.CARSERIESNEW) {
				} else if (m2.getReportType() == MyCarSeries.MAINTENANCECYCLEGROUP) {
				}
			} catch (Exception e) {
			}
			// Only the sign of the difference is returned, so a long difference is never cut down
			// to an int. A later o2 gives 1 and puts o1 after it.
			long rt = t2 - t1;
			return rt > 0 ? 1 : (rt == 0 ? 0 : -1);
		}

	}

	/**
	 * Child views of one row, kept in that row's tag so findViewById runs only once per inflated
	 * row.
	 */
	private class ViewHolders {
		ImageView mImgReport;// 报告图标
		ImageView mImgCarLogo;// 车标
		TextView mTVCarNum;// 车牌
		TextView mTVTheme;// 报告主题
		TextView mTVTime;// 收集时间
		TextView mTVScore;// 分数
		TextView mTVNum;// 自检消息条数
		TextView mTVReviewCount;//新回帖数
		TextView mTVPoint;// 分值
		LinearLayout scoreLayout;// 分值布局
		View topLine;// top divider line
		View marginLine;// margin divider line
		View bottomLines;// bottom divider line
	}

}
