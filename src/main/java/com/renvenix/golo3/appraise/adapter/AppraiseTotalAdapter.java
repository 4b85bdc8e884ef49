/*
 * Binds a list of evaluation records to list rows, one row per record, and reuses inflated rows
 * through a ViewHolder stored as each row's tag. setData swaps in a new list and triggers a
 * refresh. getView then fills each row from the record at its position: avatar, nickname, car
 * text, date, type and service labels, star rating, three graded verdict labels, reply text and an
 * image grid. The image grid is driven by the inner MyGridViewAdapter, which shares the outer
 * context and FinalBitmap and sizes each thumbnail from the screen width. Most views have their
 * visibility set on both branches of each check, so a recycled row shows only the current record's
 * state.
 */
package com.renvenix.golo3.appraise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  评价列表Adapter 
 */
public class AppraiseTotalAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 before setData is called. setData replaces this field
	 * with the caller's own list reference rather than a copy.
	 */
	private List<NewEvaluateContentInfo> evaluateContentInfos = new ArrayList<NewEvaluateContentInfo>();

	private Context mContext;
	/**
	 * Shared with MyGridViewAdapter, which uses it to load the grid thumbnails.
	 */
	private FinalBitmap finalBitmap;
    /**
     * Placeholder shown while an avatar loads and when it fails to load; it is fetched once here
     * rather than once per row.
     */
    private Drawable defDrawable;

	public AppraiseTotalAdapter(Context ctx , FinalBitmap finalBitmap){
		this.mContext = ctx;
		this.finalBitmap = finalBitmap;
		defDrawable = mContext.getResources().getDrawable(R.drawable.square_default_head);
	}


	public int getCount() {
		return evaluateContentInfos.size();
	}

	public Object getItem(int position) {
		return evaluateContentInfos.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids only identify a slot, not a record, across
		// setData calls.
		return position;
	}

	/**
	 * A null list is ignored and the current list stays shown. A non-null list, even an empty one,
	 * replaces it, and notifyDataSetChanged tells observers to rebind their rows.
	 */
	public void setData(List<NewEvaluateContentInfo> evaluateContentInfos) {
		if (null != evaluateContentInfos) {
			this.evaluateContentInfos = evaluateContentInfos;
			notifyDataSetChanged();
		}
	}

	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById lookups happen only for a fresh row. Recycled rows reuse the
		// holder from the tag, so every field below has to be set again on each bind.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(com.renvenix.golo.mobilediag.R.layout.appraise_list_item, null);
			
			holder.img_head = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.img_head);
			holder.txt_name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_name);
			holder.txt_additional_information = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_additional_information);
			holder.txt_date = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_date);
			holder.ratingbar_evaluation = (RatingBar) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.ratingbar_evaluation);
			holder.txt_appraise_type = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_appraise_type);
			holder.txt_service_type = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_service_type);
			holder.txt_attitude_evaluation = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_attitude_evaluation);
			holder.txt_efficiency_evaluation = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_efficiency_evaluation);
			holder.txt_cost_effective_evaluation = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_cost_effective_evaluation);
			holder.txt_evaluation = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_evaluation);
			holder.imgs = (GridView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.gridview_imgs);
			holder.shortDiv = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_divider_short);
			holder.longDiv = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_divider_long);
			
			holder.txt_without_evaluation = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_without_evaluation);
			holder.linear_evaluation = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.linear_evaluation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row shows the long divider instead of the short one. With 5 records,
		// position 4 gets the long divider and positions 0 to 3 get the short one.
		if(evaluateContentInfos.size() > 0 && position == evaluateContentInfos.size() - 1){
			holder.shortDiv.setVisibility(View.GONE);
			holder.longDiv.setVisibility(View.VISIBLE);
		} else {
			holder.shortDiv.setVisibility(View.VISIBLE);
			holder.longDiv.setVisibility(View.GONE);
		}
		
		
		// The position comes from getCount, so get(position) is in range. A null entry skips all
		// the per-record binding below.
		NewEvaluateContentInfo bean = evaluateContentInfos.get(position);
		if (null != bean) {
			// 头像
            finalBitmap.display(holder.img_head, UserFaceUtils.getFaceThumbnailUrl(bean.getUser_id(), bean.getFace_ver(), bean.getReg_zone()), defDrawable, defDrawable);
			// 昵称
			holder.txt_name.setText(bean.getNick_name());
			// The car name takes precedence over the car series. When both are empty, the view is
			// hidden.
			if(!StringUtils.isEmpty(bean.getCar_name())){
				holder.txt_additional_information.setVisibility(View.VISIBLE);
				holder.txt_additional_information.setText(bean.getCar_name());
			} else if(!StringUtils.isEmpty(bean.getCar_series())){
				holder.txt_additional_information.setVisibility(View.VISIBLE);
				holder.txt_additional_information.setText(bean.getCar_series());
			} else {
				holder.txt_additional_information.setVisibility(View.GONE);
			}
			// 评论时间
			holder.txt_date.setText(DateUtil.formatInternailYMD(bean.getEvaluate_time() * 1000L, false));
			// When type is empty both the type view and the service view are hidden, so a
			// recycled row does not keep the previous item's labels.
			if(!StringUtils.isEmpty(bean.getType())){
				// Type codes are compared as strings. "1" shows only the type label; "2" and "4"
				// also show the redundancy serve text, and "3" the redundancy emergency text, as a
				// service label when that text is present. Any other code hides both labels.
				if("1".equals(bean.getType())){
					// 远程诊断
					holder.txt_appraise_type.setVisibility(View.VISIBLE);
					holder.txt_appraise_type.setText(com.renvenix.golo.mobilediag.R.string.remote_diag);
					holder.txt_service_type.setVisibility(View.GONE);
				} else if("2".equals(bean.getType())){
					// 畅保通
					holder.txt_appraise_type.setVisibility(View.VISIBLE);
					holder.txt_appraise_type.setText(com.renvenix.golo.mobilediag.R.string.golo_package);
					// The redundancy object may be null. The service label is hidden both when it
					// is null and when its serve text is empty.
					if(bean.getRedundancy() != null && !StringUtils.isEmpty(bean.getRedundancy().getServe())){
						holder.txt_service_type.setVisibility(View.VISIBLE);
						holder.txt_service_type.setText(bean.getRedundancy().getServe());
					} else {
						holder.txt_service_type.setVisibility(View.GONE);
					}
				} else if("3".equals(bean.getType())){
					// 紧急救援
					holder.txt_appraise_type.setVisibility(View.VISIBLE);
					holder.txt_appraise_type.setText(com.renvenix.golo.mobilediag.R.string.emergency_help);
					if(bean.getRedundancy() != null && !StringUtils.isEmpty(bean.getRedundancy().getEmergency())){
						holder.txt_service_type.setVisibility(View.VISIBLE);
						holder.txt_service_type.setText(bean.getRedundancy().getEmergency());
					} else {
						holder.txt_service_type.setVisibility(View.GONE);
					}
				} else if("4".equals(bean.getType())){
					// 汽车服务
					holder.txt_appraise_type.setVisibility(View.VISIBLE);
					holder.txt_appraise_type.setText(com.renvenix.golo.mobilediag.R.string.car_service);
					if(bean.getRedundancy() != null && !StringUtils.isEmpty(bean.getRedundancy().getServe())){
						holder.txt_service_type.setVisibility(View.VISIBLE);
						holder.txt_service_type.setText(bean.getRedundancy().getServe());
					} else {
						holder.txt_service_type.setVisibility(View.GONE);
					}
				} else {
					holder.txt_appraise_type.setVisibility(View.GONE);
					holder.txt_service_type.setVisibility(View.GONE);
				}
			} else {
				holder.txt_appraise_type.setVisibility(View.GONE);
				holder.txt_service_type.setVisibility(View.GONE);
			}
			
			// 综合评价
			if(bean.getStar_level() == 0){
				// A star level of 0 counts as no rating: the bar and the verdict block are hidden
				// and the no-evaluation text is shown instead.
				holder.ratingbar_evaluation.setVisibility(View.GONE);
				holder.linear_evaluation.setVisibility(View.GONE);
				holder.txt_without_evaluation.setVisibility(View.VISIBLE);
				holder.txt_without_evaluation.setText(com.renvenix.golo.mobilediag.R.string.public_no_evaluate);
			} else {
				holder.ratingbar_evaluation.setVisibility(View.VISIBLE);
				holder.linear_evaluation.setVisibility(View.VISIBLE);
				holder.txt_without_evaluation.setVisibility(View.GONE);
				
				// Any non-zero level is passed unchanged to setRating; for example, 4 is set as a
				// rating of 4.
				holder.ratingbar_evaluation.setRating(bean.getStar_level());
				
			}
			
			// 态度评价
			if(bean.getAttitude().equals("1")){
				// Attitude code "1" gets grey text on a grey background. "2", "3" and any other
				// code get green text with a green border, and an unknown code falls back to the
				// same label as "2". Since equals is called on the returned value, getAttitude
				// must not return null.
				holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
				holder.txt_attitude_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
				holder.txt_attitude_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_attitude_bad);
			
			} else if(bean.getAttitude().equals("2")){
				holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_attitude_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_attitude_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_attitude_general);

			} else if(bean.getAttitude().equals("3")){
				holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_attitude_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_attitude_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_attitude_well);

			} else {
				// This fallback branch is identical to the "2" branch.
				holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_attitude_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_attitude_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_attitude_general);

			}
			
			// 效率评价
			if(bean.getServe().equals("1")){
				// Uses the same three-way grading as attitude, driven by the record's serve code
				// and using the efficiency labels. getServe must also be non-null here.
				holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
				holder.txt_efficiency_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
				holder.txt_efficiency_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_efficiency_bad);
			
			} else if(bean.getServe().equals("2")){
				holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_efficiency_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_efficiency_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_efficiency_general);
				
			} else if(bean.getServe().equals("3")){
				holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_efficiency_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_efficiency_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_efficiency_well);
				
			} else {
				holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_efficiency_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_efficiency_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_efficiency_general);
				
			}
			
			// 性价比评价
			if(bean.getSkill().equals("1")){
				// Uses the same grading again, driven by the skill code and using the price
				// labels. getSkill must be non-null.
				holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
				holder.txt_cost_effective_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
				holder.txt_cost_effective_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_price_bad);
			
			} else if(bean.getSkill().equals("2")){
				holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_cost_effective_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_cost_effective_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_price_general);
				
			} else if(bean.getSkill().equals("3")){
				holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_cost_effective_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_cost_effective_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_price_well);
				
			} else {
				holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
				holder.txt_cost_effective_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
				holder.txt_cost_effective_evaluation.setText(com.renvenix.golo.mobilediag.R.string.review_price_general);
				
			}
			// 评论内容
			if(StringUtils.isEmpty(bean.getReply_msg())){
				// Hidden when the reply message is empty, so a recycled row does not keep an
				// earlier reply.
				holder.txt_evaluation.setVisibility(View.GONE);
			} else {
				holder.txt_evaluation.setVisibility(View.VISIBLE);
				holder.txt_evaluation.setText(bean.getReply_msg());
			}
			// 评论图片
			
			List<List<String>> imgs =  bean.getImage();
			// A fresh grid adapter is built on every bind. A null or empty image list hides the
			// grid.
			if(imgs != null && imgs.size() > 0){
				holder.imgs.setVisibility(View.VISIBLE);
				MyGridViewAdapter myAdapter = new MyGridViewAdapter(imgs);
				holder.imgs.setAdapter(myAdapter);
			}else{
				holder.imgs.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the row's child views, found once at inflation, so rebinding avoids repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		ImageView img_head;
		TextView txt_name;
		TextView txt_additional_information;
		TextView txt_date;
		RatingBar ratingbar_evaluation;
		TextView txt_appraise_type;
		TextView txt_service_type;
		TextView txt_attitude_evaluation;
		TextView txt_efficiency_evaluation;
		TextView txt_cost_effective_evaluation;
		TextView txt_evaluation;
		GridView imgs;
		TextView shortDiv, longDiv;

		TextView txt_without_evaluation;
		LinearLayout linear_evaluation;
	}
	/**
	 * Grid adapter for one record's images. Each element of imgs is itself a list of strings, and
	 * only the entry at index 1 is read as the image address.
	 */
	class MyGridViewAdapter extends BaseAdapter{
		private List<List<String>> imgs;
		private BitmapDisplayConfig config;
		private int width = 0;
		
		public MyGridViewAdapter(List<List<String>> imgs){
			this.imgs = imgs;
			// One config is reused for all cells, with the same placeholder for loading and for
			// failure.
			config = new BitmapDisplayConfig();
			Drawable drawable = mContext.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image);
			config.setLoadingDrawable(drawable);
			config.setLoadfailDrawable(drawable);
			// Cell edge is element 0 of the screen size, minus dip2px(76) and four dip2px(10)
			// gaps, split into 6 columns. For example, with 1080 px and dip2px returning 228 for
			// 76 and 30 for 10: 1080 - 228 - 120 = 732, and 732 / 6 = 122 px per side. Integer
			// division drops any remainder.
			width = (WindowUtils.getScreenWidthAndHeight()[0] - WindowUtils.dip2px(76) - WindowUtils.dip2px(10) * 4) / 6;
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The passed convertView is ignored and a new ImageView is built on each call, so no
			// cell carries over an earlier image.
			convertView = new ImageView(mContext);
			((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
			// Makes a square cell of the precomputed width. AbsListView.LayoutParams is the params
			// type a GridView child takes.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
			((ImageView)convertView).setLayoutParams(params);
			// Each inner list must hold at least two entries, since get(1) throws otherwise.
			finalBitmap.display(convertView, imgs.get(position).get(1), config);
			return convertView;
		}
		
	}
}
