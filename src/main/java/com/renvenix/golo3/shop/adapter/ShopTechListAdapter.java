/*
 * Binds TechnicianInfo records to list rows showing an avatar, a nickname, a sex icon and a
 * signature, with a long divider under the last row and short ones elsewhere. setData replaces the
 * list and redraws. getView reuses rows through the ViewHolder tag and loads avatars through the
 * shared FinalBitmap with a default-head placeholder.
 */
package com.renvenix.golo3.shop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

public class ShopTechListAdapter extends BaseAdapter {
	/**
	 * Empty until setData runs, so getCount starts at 0. setData keeps a reference to the caller's
	 * list rather than copying it.
	 */
	private ArrayList<TechnicianInfo> technicianInfos = new ArrayList<TechnicianInfo>();
	private LayoutInflater inflater = null;
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig config;

	public ShopTechListAdapter(Context context, FinalBitmap finalBitmap) {
		this.finalBitmap = finalBitmap;
		inflater = LayoutInflater.from(context);
		// The square default head serves as both the loading image and the failure image. getView
		// also sets it directly when a technician has no thumbnail URL.
		config = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.square_default_head);
		config.setLoadfailDrawable(drawable);
		config.setLoadingDrawable(drawable);
	}

	public void setData(ArrayList<TechnicianInfo> technicianInfos) {
		this.technicianInfos = technicianInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return technicianInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return technicianInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// R in this file is the map module's R, so the layout and view ids use the fully
			// qualified mobilediag R instead.
			convertView = inflater.inflate(
					com.renvenix.golo.mobilediag.R.layout.shops_tech_list_item, null);
			holder.techHead = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.imgview_tech_head);
			holder.nickname = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_tech_nickname);
			holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.imageview_tech_sex);
			holder.signature =(TextView)convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_tech_signature);
			holder.professionalSkill = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_professional_skill);
			holder.shortDivider = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_divider_short);
			holder.longDivider = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_divider_long);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TechnicianInfo techInfo = technicianInfos.get(position);
		if (techInfo != null) {
			// getUserFace is checked for null before its URL is read, so a technician with no face
			// record falls back to the default head.
			if (techInfo.getUserFace() != null && !StringUtils.isEmpty(techInfo.getUserFace().getThumb_url())) {
				finalBitmap.display(holder.techHead, techInfo.getUserFace().getThumb_url(), config);
			} else {
				holder.techHead.setImageResource(R.drawable.square_default_head);
			}
			holder.nickname.setText(techInfo.getNick_name());
			// Only the exact string "0" picks the female icon. Any other value, including null,
			// shows the male icon.
			if ("0".equals(techInfo.getSex())) {
				holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
			} else {
				holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
			}
			if (!StringUtils.isEmpty(techInfo.getSignature())) {
				holder.signature.setVisibility(View.VISIBLE);
				holder.signature.setText(techInfo.getSignature());
			} else {
				holder.signature.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(techInfo.getRepair_car_type())) {
				holder.professionalSkill.setText(techInfo.getRepair_car_type());
			}else{
				holder.professionalSkill.setText("");
			}
			// Only the last row gets the long divider, and every other row gets the short one.
			if (position == technicianInfos.size() - 1) {
				holder.longDivider.setVisibility(View.VISIBLE);
				holder.shortDivider.setVisibility(View.GONE);
			} else {
				holder.longDivider.setVisibility(View.GONE);
				holder.shortDivider.setVisibility(View.VISIBLE);
			}
			// The skill text is filled above, but the view is set GONE here, so it stays hidden on
			// every row bound with a technician.
			holder.professionalSkill.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView techHead;
		TextView nickname;
		ImageView sex;
		TextView signature;
		TextView professionalSkill;//专业技能
		TextView shortDivider;
		TextView longDivider;
	}
}
