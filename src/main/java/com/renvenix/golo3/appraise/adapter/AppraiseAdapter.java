/*
 * Turns TypeAppraise review records into list rows showing a star rating, a car name, the comment
 * text, a date, an extra info line chosen by record type, and three graded tags for attitude,
 * price and efficiency. updataAdapter swaps in the backing list and asks the list to redraw.
 * getView inflates each row once and then reuses it through a ViewHolder kept in the view's tag.
 * Because rows are recycled, getView resets the rating, the evaluation block and the dividers on
 * every call before deciding what to show. The FinalBitmap instance and display config are kept on
 * the adapter but are not read in getView.
 */
package com.renvenix.golo3.appraise.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.appraise.model.TypeAppraise;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppraiseAdapter extends BaseAdapter {

	private Context mContext;
	private FinalBitmap finalBitmap;
	/**
	 * Never null: it starts empty and updataAdapter replaces null with an empty list, so getCount
	 * and getItem always have a list to read.
	 */
	private List<TypeAppraise> typeList;
	private BitmapDisplayConfig displayConfig;

	public AppraiseAdapter(Context context, FinalBitmap finalBitmap) {
		mContext = context;
		// Uses the launcher icon as the placeholder both while an image loads and when loading
		// fails.
		displayConfig = new BitmapDisplayConfig();
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.golo3_launcher);
		displayConfig.setLoadingDrawable(drawable);
		displayConfig.setLoadfailDrawable(drawable);
		this.finalBitmap = finalBitmap;
		typeList = new ArrayList<TypeAppraise>();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes made by the caller
	 * appear at the next redraw.
	 */
	public void updataAdapter(List<TypeAppraise> typeContent) {
		if (typeContent != null) {
			typeList = typeContent;
		} else {
			typeList = new ArrayList<TypeAppraise>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public TypeAppraise getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id does not follow a record if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A fresh row is inflated only when there is no recycled view; the holder stores its child
		// lookups so recycled rows skip findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.appraise_list_item, null);
			vh.ratingbar_evaluation = (RatingBar) convertView.findViewById(R.id.ratingbar_evaluation);
			vh.linear_evaluation = (LinearLayout) convertView.findViewById(R.id.linear_evaluation);
			vh.txt_additional_information = (TextView) convertView.findViewById(R.id.txt_additional_information);
			vh.txt_attitude_evaluation = (TextView) convertView.findViewById(R.id.txt_attitude_evaluation);
			vh.txt_cost_effective_evaluation = (TextView) convertView.findViewById(R.id.txt_cost_effective_evaluation);
			vh.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			vh.txt_efficiency_evaluation = (TextView) convertView.findViewById(R.id.txt_efficiency_evaluation);
			vh.txt_evaluation = (TextView) convertView.findViewById(R.id.txt_evaluation);
			vh.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			vh.txt_without_evaluation = (TextView) convertView.findViewById(R.id.txt_without_evaluation);
			vh.shortDiv = (TextView) convertView.findViewById(R.id.txt_divider_short);
			vh.longDiv = (TextView) convertView.findViewById(R.id.txt_divider_long);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Only the last row shows the long divider; for 3 items, position 2 gets the long one and
		// positions 0 and 1 get the short one.
		if (typeList.size() > 0 && position == typeList.size() - 1) {
			vh.shortDiv.setVisibility(View.GONE);
			vh.longDiv.setVisibility(View.VISIBLE);
		} else {
			vh.shortDiv.setVisibility(View.VISIBLE);
			vh.longDiv.setVisibility(View.GONE);
		}
		TypeAppraise typeApp = typeList.get(position);
		// Recycled rows may have had these hidden by an earlier record, so they are made visible
		// again before the checks below.
		vh.ratingbar_evaluation.setVisibility(View.VISIBLE);
		vh.linear_evaluation.setVisibility(View.VISIBLE);
		// The total is rounded to whole stars and empty counts as 0: "3.6" gives 4 and "2.5" gives
		// 3 because Math.round rounds halves up. A non-empty total that isn't numeric throws
		// NumberFormatException.
		vh.ratingbar_evaluation.setRating(Math.round(Float.parseFloat(StringUtils.isEmpty(typeApp.getTotal()) ? "0" : typeApp
				.getTotal())));
		vh.txt_without_evaluation.setVisibility(View.GONE);

		// 设置附加信息
		String additional_content = null;
		// Type "1" shows the address, types "2" and "4" show the serve field, and type "3" shows
		// the emergency field; any other type, or a record with no json, hides the line.
		if (typeApp != null && typeApp.getJson() != null) {
			if ("1".equals(typeApp.getType())) {
				additional_content = typeApp.getJson().getAddress();
			} else if ("2".equals(typeApp.getType())) {
				additional_content = typeApp.getJson().getServe();
			} else if ("3".equals(typeApp.getType())) {
				additional_content = typeApp.getJson().getEmergency();
			} else if ("4".equals(typeApp.getType())) {
				additional_content = typeApp.getJson().getServe();
			}
		}
		if (!StringUtils.isEmpty(additional_content)) {
			vh.txt_additional_information.setVisibility(View.VISIBLE);
			vh.txt_additional_information.setText(additional_content);
		} else {
			vh.txt_additional_information.setVisibility(View.GONE);
		}

		// 根据car_name和car_series的值选择设置哪个，都为空则置为空串
		if (!StringUtils.isEmpty(typeApp.getCar_name())) {
			vh.txt_name.setVisibility(View.VISIBLE);
			vh.txt_name.setText(typeApp.getCar_name());
		} else if (!StringUtils.isEmpty(typeApp.getCar_series())) {
			vh.txt_name.setVisibility(View.VISIBLE);
			vh.txt_name.setText(typeApp.getCar_series());
		} else {
			vh.txt_name.setText("");
		}
		// 设置文本评论
		if (!StringUtils.isEmpty(typeApp.getContent())) {
			vh.txt_evaluation.setVisibility(View.VISIBLE);
			vh.txt_evaluation.setText(typeApp.getContent());
		} else {
			// 没有文字评论且评星不足一星时隐藏评价栏
			vh.txt_evaluation.setVisibility(View.GONE);
			// The evaluation block is hidden only when there is no text and the rounded total is
			// under 1: "0.4" rounds to 0 and hides it, while "0.5" rounds to 1 and keeps it.
			if (StringUtils.isEmpty(typeApp.getTotal()) || Math.round(Float.parseFloat(typeApp.getTotal())) < 1) {
				vh.linear_evaluation.setVisibility(View.GONE);
			}
		}

		// created holds seconds and is multiplied by 1000 to get milliseconds; it must be
		// non-null, because longValue is called on it.
		vh.txt_date.setText(DateUtil.formatInternailYMD(typeApp.getCreated().longValue() * 1000L, false));

		String attitudeString = null;
		// Attitude code "1" shows the grey "bad" tag, "2" and "3" show green tags, and any other
		// value falls back to the green "general" tag. Every branch sets a string, so the tag is
		// hidden below only if that string resource is empty.
		if ("1".equals(typeApp.getAttitude())) {
			attitudeString = mContext.getResources().getString(R.string.review_attitude_bad);
			vh.txt_attitude_evaluation.setBackgroundResource(R.drawable.textview_evaluate_grey);
			vh.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
		} else if ("2".equals(typeApp.getAttitude())) {
			attitudeString = mContext.getResources().getString(R.string.review_attitude_general);
			vh.txt_attitude_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		} else if ("3".equals(typeApp.getAttitude())) {
			attitudeString = mContext.getResources().getString(R.string.review_attitude_well);
			vh.txt_attitude_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		} else {
			attitudeString = mContext.getResources().getString(R.string.review_attitude_general);
			vh.txt_attitude_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		}
		if (!StringUtils.isEmpty(attitudeString)) {
			vh.txt_attitude_evaluation.setVisibility(View.VISIBLE);
			vh.txt_attitude_evaluation.setText(attitudeString);
		} else {
			vh.txt_attitude_evaluation.setVisibility(View.GONE);
		}

		String costEffectiveString = null;
		// The price tag is driven by the skill field and uses the same codes and colours as the
		// attitude tag.
		if ("1".equals(typeApp.getSkill())) {
			costEffectiveString = mContext.getResources().getString(R.string.review_price_bad);
			vh.txt_cost_effective_evaluation.setBackgroundResource(R.drawable.textview_evaluate_grey);
			vh.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
		} else if ("2".equals(typeApp.getSkill())) {
			costEffectiveString = mContext.getResources().getString(R.string.review_price_general);
			vh.txt_cost_effective_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		} else if ("3".equals(typeApp.getSkill())) {
			costEffectiveString = mContext.getResources().getString(R.string.review_price_well);
			vh.txt_cost_effective_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		} else {
			costEffectiveString = mContext.getResources().getString(R.string.review_price_general);
			vh.txt_cost_effective_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		}
		if (!StringUtils.isEmpty(costEffectiveString)) {
			vh.txt_cost_effective_evaluation.setVisibility(View.VISIBLE);
			vh.txt_cost_effective_evaluation.setText(costEffectiveString);
		} else {
			vh.txt_cost_effective_evaluation.setVisibility(View.GONE);
		}

		String efficiencyString = null;
		// The efficiency tag is driven by the serve field with the same codes and colours, falling
		// back to "general" for unknown values.
		if ("1".equals(typeApp.getServe())) {
			efficiencyString = mContext.getResources().getString(R.string.review_efficiency_bad);
			vh.txt_efficiency_evaluation.setBackgroundResource(R.drawable.textview_evaluate_grey);
			vh.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
		} else if ("2".equals(typeApp.getServe())) {
			efficiencyString = mContext.getResources().getString(R.string.review_efficiency_general);
			vh.txt_efficiency_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		} else if ("3".equals(typeApp.getServe())) {
			efficiencyString = mContext.getResources().getString(R.string.review_efficiency_well);
			vh.txt_efficiency_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		} else {
			efficiencyString = mContext.getResources().getString(R.string.review_efficiency_general);
			vh.txt_efficiency_evaluation.setBackgroundResource(R.drawable.textview_border_green);
			vh.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		}
		if (!StringUtils.isEmpty(efficiencyString)) {
			vh.txt_efficiency_evaluation.setVisibility(View.VISIBLE);
			vh.txt_efficiency_evaluation.setText(efficiencyString);
		} else {
			vh.txt_efficiency_evaluation.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found when a row is first inflated, attached to the row through setTag
	 * so that getView can reuse them.
	 */
	class ViewHolder {
		RatingBar ratingbar_evaluation;
		TextView txt_additional_information;
		TextView txt_attitude_evaluation;
		TextView txt_cost_effective_evaluation;
		TextView txt_date;
		TextView txt_efficiency_evaluation;
		TextView txt_evaluation;
		ImageView img_head;
		TextView txt_name;
		TextView txt_without_evaluation;
		LinearLayout linear_evaluation;
		TextView shortDiv;
		TextView longDiv;
	}
}
