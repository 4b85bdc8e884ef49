/*
 * Shows a list of frequently visited places. An entry with a count gets an often-go row whose
 * count is drawn larger and in yellow, and an entry without one gets a car-position row showing
 * its address. setData copies entries into the adapter's own list, updateItem swaps entries
 * matched by address, and isNavigationInterface picks which of two dividers each row shows. All
 * three feed getView, which reuses one ViewHolder per row and sets every optional view again on
 * each bind.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeOftenGoListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter owns this list; setData and updateItem change its contents in place.
	 */
	private List<LiftFootOfenGoInfo> lifeFootOfenGoInfos = new ArrayList<LiftFootOfenGoInfo>();
	/**
	 * Rebuilt on every bind of a row that has a count, so its value never carries over between
	 * rows.
	 */
	private SpannableStringBuilder spannable;
	public LifeOftenGoListAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
	}

	/** 设置Data **/
	public void setData(List<LiftFootOfenGoInfo> lifeFootOfenGoInfos) {
		// A null list is ignored, which keeps the current rows and skips the refresh.
		if (lifeFootOfenGoInfos != null) {
			this.lifeFootOfenGoInfos.clear();
			this.lifeFootOfenGoInfos.addAll(lifeFootOfenGoInfos);
			notifyDataSetChanged();
		}
	}
	//是否为导航界面
	private boolean isNavigation = false;
	/**
	 * Only stores the flag and triggers no refresh, so rows pick it up the next time they are
	 * bound.
	 */
	public void isNavigationInterface(boolean isNavigation) {
		if (isNavigation) {
			this.isNavigation = true;
			
		}else{
			this.isNavigation = false;
			
		}
	}

	/**
	 * Replaces every entry whose address equals the new entry's address, not just the first, and
	 * then refreshes. If no address matches, nothing changes but the list still redraws.
	 */
	public void updateItem(LiftFootOfenGoInfo lifeFootOfenGoInfo) {

		for (int i = 0; i < lifeFootOfenGoInfos.size(); i++) {
			if (lifeFootOfenGoInfos.get(i).getAddress()
					.equals(lifeFootOfenGoInfo.getAddress())) {
				this.lifeFootOfenGoInfos.set(i, lifeFootOfenGoInfo);
			}
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return lifeFootOfenGoInfos.size();
	}

	public Object getItem(int position) {
		return lifeFootOfenGoInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater = null;

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.life_often_go_item, null);
			viewHolder = new ViewHolder();
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.item_address);
			viewHolder.gotoNum = (TextView) convertView
					.findViewById(R.id.item_goto_num);
			viewHolder.tag = (TextView) convertView
					.findViewById(R.id.item_goto_tag);
			
			viewHolder.lyoftenGo = (RelativeLayout) convertView
					.findViewById(R.id.ly_oftengo);
			viewHolder.lyCarpos = (RelativeLayout) convertView
					.findViewById(R.id.ly_carpos);
			viewHolder.carPos = (TextView) convertView
					.findViewById(R.id.item_car_posi);
			viewHolder.txtDivider = (TextView) convertView
					.findViewById(R.id.txt_divider_long);
			viewHolder.txtNaviDivider = (TextView) convertView
					.findViewById(R.id.txt_navi_divider_long);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (lifeFootOfenGoInfos != null && lifeFootOfenGoInfos.size() > 0) {

			LiftFootOfenGoInfo lifeFootOfenGoInfo = lifeFootOfenGoInfos
					.get(position);
			viewHolder.address.setText(lifeFootOfenGoInfo.getAddress());

			// The count decides the row mode: a non-empty count shows the often-go layout, an
			// empty one shows the car-position layout.
			if (!StringUtils.isEmpty(lifeFootOfenGoInfo.getCount())) {
				String colorString = String.valueOf(lifeFootOfenGoInfo.getCount());
				// The count is formatted into the localized template. The styled range then starts
				// at the first place the count text occurs in the result and spans its length.
				final String allString = String.format(
						mContext.getString(R.string.foot_print_often_go_num),
						"" + colorString);

				spannable = new SpannableStringBuilder(allString);
				Log.v("LifeOftenGoListAdapter", "LifeOftenGoListAdapter"+allString.length());
				// The yellow color span and the 16sp size span share the same range. The size is
				// converted to pixels because AbsoluteSizeSpan with a single argument takes
				// pixels.
				int normalcolor = mContext.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal);
				//加上颜色
				spannable.setSpan(
						new ForegroundColorSpan(normalcolor),
						allString.indexOf(colorString),
						allString.indexOf(colorString) + colorString.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//加上大小
				spannable.setSpan(
						new AbsoluteSizeSpan(WindowUtils.sp2px(16)),allString.indexOf(colorString),
						allString.indexOf(colorString) + colorString.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.gotoNum.setVisibility(View.VISIBLE);
				viewHolder.lyoftenGo.setVisibility(View.VISIBLE);
				viewHolder.lyCarpos.setVisibility(View.GONE);
				viewHolder.carPos.setVisibility(View.GONE);
				if (spannable != null) {
					viewHolder.gotoNum.setText(spannable);
				}
			} else {
				viewHolder.gotoNum.setVisibility(View.GONE);

				viewHolder.lyoftenGo.setVisibility(View.GONE);
				viewHolder.lyCarpos.setVisibility(View.VISIBLE);
				viewHolder.carPos.setVisibility(View.VISIBLE);
				// A null address falls back to empty text, so a recycled row does not keep the
				// previous address.
				if(lifeFootOfenGoInfo != null && lifeFootOfenGoInfo.getAddress() != null){
					viewHolder.carPos.setText(lifeFootOfenGoInfo.getAddress());
				}else{
					viewHolder.carPos.setText("");
				}

			}
			// Navigation screens use their own long divider; exactly one of the two dividers is
			// visible in each row.
			if(isNavigation){
				viewHolder.txtDivider.setVisibility(View.GONE);
				viewHolder.txtNaviDivider.setVisibility(View.VISIBLE);
			}else{
				viewHolder.txtDivider.setVisibility(View.VISIBLE);
				viewHolder.txtNaviDivider.setVisibility(View.GONE);
			}
			// The tag label collapses when empty and otherwise shows the tag text.
			if(StringUtils.isEmpty(lifeFootOfenGoInfo.getTag())){
				viewHolder.tag.setVisibility(View.GONE);
			}else{
				viewHolder.tag.setVisibility(View.VISIBLE);
				viewHolder.tag.setText(lifeFootOfenGoInfo.getTag());
			}
		}
		return convertView;
	}

	

	/**
	 * View references for one row, cached in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {

		TextView address;
		TextView gotoNum;
		TextView tag;	
		RelativeLayout lyoftenGo;
		RelativeLayout lyCarpos;
		TextView carPos;
		TextView txtDivider;
		TextView txtNaviDivider;
	}

}
