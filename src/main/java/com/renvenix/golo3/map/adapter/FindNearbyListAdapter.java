/*
 * Binds a list of nearby entries to list rows and picks each row's look from one type code that
 * setData sets for the whole list. setData copies the caller's entries into the adapter's own list
 * and triggers a refresh. getView casts each entry to LBSNearByUserInfo, reuses or builds a
 * ViewHolder, hides every optional part, and then shows only the block the type code asks for.
 * setComm, setSex and setCarLogo fill the shared pieces of person-style rows: avatar, name,
 * signature, distance, sex icon and car badge. Type 4 fills a separate shop block instead, and all
 * image loading goes through one FinalBitmap and one display config built in the constructor.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现附近适配器
 */
public class FindNearbyListAdapter extends BaseAdapter {
	/**
	 * Image loader shared by every row for avatars and car badges; it is created once in the
	 * constructor.
	 */
	private FinalBitmap bitmapUtils;
	private Context mContext;
	/**
	 * The adapter owns this backing list. Items are typed as Object, but getView casts each one to
	 * LBSNearByUserInfo, so only that type may be stored.
	 */
	private List<Object> lbsNearByUserInfos = new ArrayList<Object>();
	private Resources resources;
	/**
	 * Layout mode for all rows: 0, 1, 3 and 7 show a person row, 2 a car-series row, 4 a shop row
	 * and 5 a technician row with a status icon. Any other value leaves both the person and shop
	 * blocks hidden.
	 */
	private int type = 0;
	/**
	 * Builds the inflater, the image loader and a display config that shows the square default
	 * head both while an avatar loads and when the load fails.
	 */
	public FindNearbyListAdapter(Context mContext) {
		this.mContext = mContext;
		resources=mContext.getResources();
		inflater = LayoutInflater.from(this.mContext);
		bitmapUtils = new FinalBitmap(mContext);
		Drawable faileDrawable = resources
				.getDrawable(R.drawable.square_default_head);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(faileDrawable);
		config.setLoadfailDrawable(faileDrawable);
	}

	/** 设置Data **/
	public void setData(List<Object> lbsNearByUserInfos, int type) {
		// Clearing before addAll replaces the whole content rather than appending to it. The type
		// is stored before the refresh so the redraw uses the new mode.
		this.lbsNearByUserInfos.clear();
		this.type = type;
		this.lbsNearByUserInfos.addAll(lbsNearByUserInfos);
		notifyDataSetChanged();
	}

	public int getCount() {
		return lbsNearByUserInfos.size();
	}

	public Object getItem(int position) {
		return lbsNearByUserInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	private LayoutInflater inflater = null;
	/**
	 * Placeholder config passed to every avatar load in setComm; car badges in setCarLogo load
	 * without it.
	 */
	private BitmapDisplayConfig config;

	/**
	 * Called by the list for each visible position; it binds the row at that position according to
	 * the current type.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a new row is inflated and are cached in its tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.find_nearby_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.golos = (RelativeLayout) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.golos);
			viewHolder.imgview_head = (ImageView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.imgview_head);
			viewHolder.img_sex = (ImageView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.img_sex);
			viewHolder.img_sex2 = (ImageView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.img_sex2);
			viewHolder.img_car_logo = (ImageView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.img_car_logo);
			viewHolder.txt_user_nickname = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.txt_user_nickname);
			viewHolder.txt_signature = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.txt_signature);
			viewHolder.user_dis = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.user_dis);
			viewHolder.shops = (RelativeLayout) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.shops);
			viewHolder.imgview_shops_head = (ImageView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.imgview_shops_head);
			viewHolder.txt_shops_nickname = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.txt_shops_nickname);
			viewHolder.txt_shops_signature = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.txt_shops_signature);
			viewHolder.txt_shops_address = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.txt_shops_address);
			viewHolder.shops_dis = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.shops_dis);
			viewHolder.shopShortDiv = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_divider_short);
			viewHolder.shopLongDiv = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_divider_long);
			viewHolder.technicals_logo = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.technicals_logo);
			viewHolder.technicals_status = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.img_tich_status);
			viewHolder.nickLayout = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.nick_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LBSNearByUserInfo lbsNearByUserInfo = (LBSNearByUserInfo) lbsNearByUserInfos
				.get(position);
		// A recycled row may still carry the visibility of another mode. Every optional block is
		// therefore hidden and the avatar re-shown before the switch turns on the parts it needs.
		viewHolder.golos.setVisibility(View.GONE);
		viewHolder.shops.setVisibility(View.GONE);
		viewHolder.technicals_logo.setVisibility(View.GONE);
		viewHolder.technicals_status.setVisibility(View.GONE);
		viewHolder.imgview_head.setVisibility(View.VISIBLE);
		// The 45dp right padding keeps the nickname clear of the car badge. setCarLogo narrows it
		// to 25dp when there is no badge, so it has to be reset here on every bind.
		int carflag_padding =  WindowUtils.dip2px(45);
		viewHolder.txt_user_nickname.setPadding(0, 0, carflag_padding, 0);
		switch (type) {
		case 1:
			// Bit 0 of roles turns on the technician badge; for example, roles 3 shows it and
			// roles 2 hides it.
			if ((lbsNearByUserInfo.getRoles() & 1) == 1) {
				viewHolder.technicals_logo.setVisibility(View.VISIBLE);
			} else {
				viewHolder.technicals_logo.setVisibility(View.GONE);
			}
			viewHolder.golos.setVisibility(View.VISIBLE);
			setComm(viewHolder.imgview_head, viewHolder.txt_user_nickname,
					viewHolder.txt_signature, viewHolder.user_dis,
					lbsNearByUserInfo);
			setSex(viewHolder.img_sex, lbsNearByUserInfo, true);
			setCarLogo(viewHolder.img_car_logo, viewHolder.txt_user_nickname,
					lbsNearByUserInfo);
			break;
		// Types 0, 3 and 7 bind the same person row as type 1 but never show the technician badge.
		case 0:
			viewHolder.golos.setVisibility(View.VISIBLE);
			setComm(viewHolder.imgview_head, viewHolder.txt_user_nickname,
					viewHolder.txt_signature, viewHolder.user_dis,
					lbsNearByUserInfo);
			setSex(viewHolder.img_sex, lbsNearByUserInfo, true);
			setCarLogo(viewHolder.img_car_logo, viewHolder.txt_user_nickname,
					lbsNearByUserInfo);
			break;
		case 4:
			/** shops **/
			viewHolder.shops.setVisibility(View.VISIBLE);
			setComm(viewHolder.imgview_shops_head, viewHolder.txt_shops_nickname,
					viewHolder.txt_shops_signature, viewHolder.shops_dis,
					lbsNearByUserInfo);
			// The last row gets the long divider and every other row the short one; with 5 shops,
			// only position 4 gets the long divider.
			if(position == lbsNearByUserInfos.size() - 1){
			    viewHolder.shopShortDiv.setVisibility(View.GONE);
			    viewHolder.shopLongDiv.setVisibility(View.VISIBLE);
			}else{
			    viewHolder.shopShortDiv.setVisibility(View.VISIBLE);
                viewHolder.shopLongDiv.setVisibility(View.GONE);
			}
			// The address line shows only when an address is present and collapses otherwise.
			if (!StringUtils.isEmpty(lbsNearByUserInfo.getAddress())) {
				viewHolder.txt_shops_address.setVisibility(View.VISIBLE);
				viewHolder.txt_shops_address.setText(lbsNearByUserInfo
						.getAddress());
			} else {
				viewHolder.txt_shops_address.setVisibility(View.GONE);
			}
			break;
		case 2:
			viewHolder.golos.setVisibility(View.VISIBLE);
			// In car-series mode there is no avatar. The title shows the car series, the second
			// line shows the nickname, and the sex icon moves from img_sex (hidden) to img_sex2.
			viewHolder.imgview_head.setVisibility(View.GONE);
			viewHolder.txt_user_nickname.setText(lbsNearByUserInfo
					.getCar_series());
			viewHolder.txt_signature.setText(lbsNearByUserInfo.getNick_name());
			setSex(viewHolder.img_sex, lbsNearByUserInfo, false);
			setSex(viewHolder.img_sex2, lbsNearByUserInfo, true);
			viewHolder.user_dis.setText(UnitUtils
					.getDistance("" + lbsNearByUserInfo.getDis()));
			break;
		case 3:
			viewHolder.golos.setVisibility(View.VISIBLE);
			setComm(viewHolder.imgview_head, viewHolder.txt_user_nickname,
					viewHolder.txt_signature, viewHolder.user_dis,
					lbsNearByUserInfo);
			setSex(viewHolder.img_sex, lbsNearByUserInfo, true);
			setCarLogo(viewHolder.img_car_logo, viewHolder.txt_user_nickname,
					lbsNearByUserInfo);
			break;
		case 7:
			viewHolder.golos.setVisibility(View.VISIBLE);
			setComm(viewHolder.imgview_head, viewHolder.txt_user_nickname,
					viewHolder.txt_signature, viewHolder.user_dis,
					lbsNearByUserInfo);
			setSex(viewHolder.img_sex, lbsNearByUserInfo, true);
			setCarLogo(viewHolder.img_car_logo, viewHolder.txt_user_nickname,
					lbsNearByUserInfo);
			break;
		case 5:
			/** 技师 **/
			viewHolder.golos.setVisibility(View.VISIBLE);
			setComm(viewHolder.imgview_head, viewHolder.txt_user_nickname,
					viewHolder.txt_signature, viewHolder.user_dis,
					lbsNearByUserInfo);
			setSex(viewHolder.img_sex, lbsNearByUserInfo, true);
			// Status "1" maps to online and "2" to busy; anything else, null included, maps to
			// offline.
			String status = lbsNearByUserInfo.getStatus();
			int resId = com.renvenix.golo.mobilediag.R.drawable.technician_offline;
			if(status != null && status.equals("1")){
				resId = com.renvenix.golo.mobilediag.R.drawable.technician_online;
			}else if(status != null && status.equals("2")){
				resId  = com.renvenix.golo.mobilediag.R.drawable.technician_busy;
			}
			viewHolder.technicals_status.setVisibility(View.VISIBLE);
			viewHolder.technicals_status.setImageResource(resId);
			break;
		}
		return convertView;
	}
	
	/**
	 * Fills the avatar, name, signature and distance of a row. Person rows and shop rows each pass
	 * their own views, so one method serves both.
	 */
	private void setComm(ImageView imgview_head, TextView txt_user_nickname,
			TextView txt_signature, TextView user_dis,
			LBSNearByUserInfo lbsNearByUserInfo) {
		// A user id whose thumbnail URL is non-empty loads the remote image. Otherwise, an entry
		// with an address gets the public logo and one without an address gets the default head.
		if (!StringUtils.isEmpty(lbsNearByUserInfo.getUser_id())) {
			String faceurl = UserFaceUtils.getFaceThumbnailUrl(
					lbsNearByUserInfo.getUser_id(),
					lbsNearByUserInfo.getFace_ver(),
					lbsNearByUserInfo.getReg_zone());
			if (!StringUtils.isEmpty(faceurl)) {
				bitmapUtils.display(imgview_head, faceurl,
						config);
			} else {
				if(StringUtils.isEmpty(lbsNearByUserInfo.getAddress())){
					imgview_head.setImageResource(R.drawable.square_default_head);
				}else{
					imgview_head.setImageResource(com.renvenix.golo.mobilediag.R.drawable.im_public_logo);
				}
			}
		} else {
			if(StringUtils.isEmpty(lbsNearByUserInfo.getAddress())){//user_id和address都为空才显示默认头像
				imgview_head.setImageResource(R.drawable.square_default_head);
			}else{
				imgview_head.setImageResource(com.renvenix.golo.mobilediag.R.drawable.im_public_logo);
			}
		}
 
		txt_user_nickname.setText(lbsNearByUserInfo.getNick_name());
		// The signature line collapses when empty, so the row does not keep a blank line.
		if (!StringUtils.isEmpty(lbsNearByUserInfo.getSignature())) {
			txt_signature.setVisibility(View.VISIBLE);
			txt_signature.setText(lbsNearByUserInfo.getSignature());
		} else {
			txt_signature.setVisibility(View.GONE);
		}

		// The raw distance is concatenated into a string (350 becomes "350") and
		// UnitUtils.getDistance formats it for display.
		user_dis
				.setText(UnitUtils.getDistance(""
						+ lbsNearByUserInfo.getDis()));
	}

	/**
	 * With isShow false the icon is only hidden. Otherwise sex 0 sets the female icon and any
	 * other value the male icon, both as the view's background.
	 */
	private void setSex(ImageView img_sex, LBSNearByUserInfo lbsNearByUserInfo,
			boolean isShow) {
		if (isShow) {
			img_sex.setVisibility(View.VISIBLE);
			if (lbsNearByUserInfo.getSex() == 0) {
				img_sex.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
			} else {
				img_sex.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
			}
		} else {
			img_sex.setVisibility(View.GONE);
		}
	}

	/**
	 * A non-empty car flag is loaded into the badge as an image source. Without one, the badge is
	 * hidden and the nickname's right padding shrinks from 45dp to 25dp.
	 */
	private void setCarLogo(ImageView img_car_logo, TextView nicknameT,
			LBSNearByUserInfo lbsNearByUserInfo) {
		if (!StringUtils.isEmpty(lbsNearByUserInfo.getCar_flag())) {
			img_car_logo.setVisibility(View.VISIBLE);
			bitmapUtils.display(img_car_logo, lbsNearByUserInfo.getCar_flag());
		} else {
			img_car_logo.setVisibility(View.GONE);

			nicknameT.setPadding(0, 0, WindowUtils.dip2px(25), 0);
		}
	}

	/**
	 * Cached view references for one row. The holder keeps both the person block and the shop
	 * block because one layout serves every type.
	 */
	class ViewHolder {
		RelativeLayout golos;
		RelativeLayout shops;
		ImageView imgview_head;
		ImageView img_sex;
		ImageView img_sex2;
		ImageView img_car_logo;
		ImageView technicals_logo;
		ImageView technicals_status;
		TextView txt_user_nickname;
		TextView txt_signature;
		TextView user_dis;

		ImageView imgview_shops_head;
		TextView txt_shops_nickname;
		TextView txt_shops_signature;
		TextView txt_shops_address;
		TextView shops_dis;

		TextView shopShortDiv;
		TextView shopLongDiv;

		RelativeLayout nickLayout;

	}

	/**
	 * Returns the adapter's live list itself; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<Object> getLbsNearByUserInfos() {
		return lbsNearByUserInfos;
	}

	/**
	 * Swaps in the caller's list by reference and does not refresh, unlike setData, which copies
	 * the entries and refreshes.
	 */
	public void setLbsNearByUserInfos(List<Object> lbsNearByUserInfos) {
		this.lbsNearByUserInfos = lbsNearByUserInfos;
	}

}
