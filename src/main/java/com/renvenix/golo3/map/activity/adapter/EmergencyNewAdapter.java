/*
 * Shows a list of emergency requests as rows. Each row fills a recycled layout with the
 * requester's face, name, time, car, address and distance, tags, amount, phone, sex icon, text,
 * voice clip, report name and up to three pictures. Rows are added through setData, which appends,
 * and emptied with clearList, while updateList marks one entry as grabbed. Taps on the grab button
 * and the voice area go to the ItemClickListenerExtendNew given at construction. The voice tap
 * also makes that row's voice icon the single animation the host later starts or stops through
 * setAnimationState.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmergencyNewAdapter extends BaseAdapter {
	/**
	 * Backing list: it only grows through setData and only shrinks through clearList, and getEmys
	 * hands out this same list.
	 */
	private List<EmergencyMy> emys = new ArrayList<EmergencyMy>();
	private LayoutInflater inflater = null; // 布局填充
	private Context mContext;
	private FinalBitmap bitmapUtils;
	/**
	 * Shared display settings that show the default head picture while a face loads and again if
	 * loading fails.
	 */
	private BitmapDisplayConfig config;
	private ItemClickListenerExtendNew listener;
	private Resources resources;
	/**
	 * Voice icon animation of the row whose voice area was last tapped; null until the first tap.
	 * Only one is tracked, so tapping another row's clip resets the previous one.
	 */
	private AnimationDrawable animaition;

	public EmergencyNewAdapter(Context mContext, ItemClickListenerExtendNew listener) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
		bitmapUtils = new FinalBitmap(this.mContext);
		this.listener = listener;
		resources = mContext.getResources();
		Drawable defaultDrawable = resources.getDrawable(R.drawable.square_default_head);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(defaultDrawable);
		config.setLoadfailDrawable(defaultDrawable);
	}

	/**
	 * Appends rather than replaces, so a caller loading page after page calls this per page and
	 * calls clearList before a fresh load.
	 */
	public void setData(List<EmergencyMy> list) {
		emys.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Sets is_grab to 1 on the first entry whose id equals the given one, then redraws. An unknown
	 * id changes nothing but still refreshes. Each entry's getId must be non-null because equals
	 * is called on it.
	 */
	public void updateList(String id) {
		for (int i = 0; i < emys.size(); i++) {
			if (emys.get(i).getId().equals(id)) {
				emys.get(i).setIs_grab(1);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return emys.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New row: the layout is inflated once and its child views are cached in a ViewHolder
		// stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.emergency_mine_item, null);
			SharePreferenceUtils.getInstance().getString(mContext, "monetary_unit");
			holder.nick_name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.nick_name);
			holder.emy_time = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.emy_time);
			holder.car_name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.car_name);
			holder.address = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.address);
			holder.distance = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.distance);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.money = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.money);
			holder.report = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.report);
			holder.mobile = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile);
			holder.img_sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.img_sex);
			holder.face_image = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.face_image);
			holder.voice = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.voice);
			holder.voice_long = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.voice_long);
			holder.has_call = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.has_call);
			holder.grab_order = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.grab_order);
			holder.desc_img = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.desc_img);
			holder.tag_head = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.tag_head);
			holder.voice_img = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.voice_img);
			holder.line = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.line);
			holder.ordered_img = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.ordered);
			holder.mine_layout = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mine_layout);
			holder.tagText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.tag_text);
			holder.date_line = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.date_line);
			holder.dateText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views keep their earlier visibility, so parts this adapter never shows are
		// hidden again on every bind.
		holder.ordered_img.setVisibility(View.GONE);
		holder.mine_layout.setVisibility(View.GONE);
		if (emys != null && emys.size() > 0) {
			final EmergencyMy emergencyMy = emys.get(position);

			// 设置头像
			setImgHead(holder, emergencyMy);

			holder.nick_name.setText(emergencyMy.getNick_name());
			
			holder.date_line.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.GONE);
			// Item time is in seconds, and multiplying by 1000L gives milliseconds in long
			// arithmetic. For example, 1,500,000,000 becomes 1,500,000,000,000 without int
			// overflow.
			holder.emy_time.setText(DateUtil.formatTimeForOverSeaUser(emergencyMy.getTime() * 1000L));
			holder.line.setVisibility(View.GONE);

			// 车辆信息设置
			setCarData(holder, emergencyMy);

			// Distance only shows beside a present address; with no address both are hidden, even
			// when a distance exists.
			if (!TextUtils.isEmpty(emergencyMy.getAddr())) {
				holder.address.setVisibility(View.VISIBLE);
				holder.address.setText(emergencyMy.getAddr());
				if (!StringUtils.isEmpty(emergencyMy.getDis())) {
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText("(" + Utils.getDistance(emergencyMy.getDis()) + ")");
				} else {
					holder.distance.setVisibility(View.GONE);
				}
			} else {
				holder.address.setVisibility(View.GONE);
				holder.distance.setVisibility(View.GONE);
			}

			// 标签
			setTagType(holder, emergencyMy);

			// 金额
			if (StringUtils.isEmpty(emergencyMy.getMoney())) {
				// An empty amount is shown as 0 rather than left blank.
				holder.money.setText("0");
			} else {
				holder.money.setText(emergencyMy.getMoney());
			}
			// This text field shows only the first configuration name, separately from the row of
			// tags filled by setTagType.
			if (emergencyMy.getConfiguration() != null && emergencyMy.getConfiguration().size() > 0) {
				holder.tagText.setText(emergencyMy.getConfiguration().get(0).getName());
			} else {
				holder.tagText.setText("");
			}

			// 电话号码
			holder.mobile.setText(emergencyMy.getMoblie());
			holder.has_call.setVisibility(View.GONE);

			// 性别区分
			if ("0".equals(emergencyMy.getSex())) {
				// Sex "0" picks the female icon; any other value, including a missing one, picks
				// the male icon.
				holder.img_sex.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
			} else {
				holder.img_sex.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
			}

			if (!TextUtils.isEmpty(emergencyMy.getContent())) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(emergencyMy.getContent());
			} else {
				holder.content.setVisibility(View.GONE);
			}

			// 语音设置
			voiceSetting(holder, emergencyMy);
			
			// 报告设置
			setReport(holder, emergencyMy);

			// 描述图片设置
			setDescImg(holder, emergencyMy);

			// 抢单
			grabSetting(holder, emergencyMy);
		}
		return convertView;
	}

	/**
	 * The grab button is shown on every row, and a tap reports code 0 with the row's item. The
	 * listener is set again on each bind, so a recycled row reports its current item.
	 */
	private void grabSetting(ViewHolder holder, final EmergencyMy emergencyMy) {
		// 抢单开放
		holder.grab_order.setVisibility(View.VISIBLE);
		holder.grab_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemClickListenerExtNew(0, emergencyMy);
			}
		});
	}

	/**
	 * 语音设置
	 * 
	 * @param holder
	 * @param emergencyMy
	 */
	private void voiceSetting(final ViewHolder holder, final EmergencyMy emergencyMy) {

		// The handler is attached even when the clip is hidden. A tap first moves animation
		// tracking to this row's voice icon, then reports code 1 so the host can play the clip and
		// call setAnimationState.
		holder.voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initVoice(holder, emergencyMy);
				listener.itemClickListenerExtNew(1, emergencyMy);
			}
		});
		if (TextUtils.isEmpty(emergencyMy.getVoice())) {
			holder.voice.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.VISIBLE);
			holder.voice_long.setText(Utils.getVoiceLong(emergencyMy.getVoiceLong()));
		}
	}

	/**
	 * 报告设置
	 * 
	 * @param holder
	 * @param emergencyMy
	 */
	private void setReport(ViewHolder holder, final EmergencyMy emergencyMy) {
		if(!TextUtils.isEmpty(emergencyMy.getFileName())){
			holder.report.setText(emergencyMy.getFileName());
			holder.report.setVisibility(View.VISIBLE);
		} else{
			holder.report.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述图片设置
	 * 
	 * @param holder
	 * @param emergencyMy
	 */
	private void setDescImg(ViewHolder holder, EmergencyMy emergencyMy) {
		// 描述图片初始化
		for (int j = 0; j < holder.desc_img.getChildCount(); j++) {
			ImageView img = (ImageView) holder.desc_img.getChildAt(j);
			img.setVisibility(View.GONE);
		}
		// All picture slots were hidden above. Now the first URL of each of the first three
		// entries is shown in the matching child slot, and empty entries stay hidden. The layout
		// must hold an ImageView child for every picture shown, up to three.
		List<List<String>> pictureList = emergencyMy.getPictures();
		if (pictureList != null && pictureList.size() > 0) {
			for (int i = 0; i < pictureList.size() && i < 3; i++) {
				ImageView img = (ImageView) holder.desc_img.getChildAt(i);
				if (pictureList.get(i) != null && pictureList.get(i).size() > 0) {
					img.setVisibility(View.VISIBLE);
					bitmapUtils.display(img, pictureList.get(i).get(0));
				} else {
					img.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Hides every child of the tag row except the last two, which are left as they are, then fills
	 * up to five configuration names into the first children in order. A tag with an empty name
	 * leaves its slot hidden: tags A, empty, C show slots 0 and 2 only.
	 */
	private void setTagType(ViewHolder holder, EmergencyMy emergencyMy) {
		// 标签初始化
		for (int i = 0; i < holder.tag_head.getChildCount() - 2; i++) {
			TextView typeText = (TextView) holder.tag_head.getChildAt(i);
			typeText.setVisibility(View.GONE);
		}

		List<EmyConfiguration> tags = emergencyMy.getConfiguration();
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size() && i < 5; i++) {
				TextView typeText = (TextView) holder.tag_head.getChildAt(i);
				if (!TextUtils.isEmpty(tags.get(i).getName())) {
					typeText.setVisibility(View.VISIBLE);
					typeText.setText(tags.get(i).getName());
				}
			}
		}
	}

	/**
	 * Joins brand and series with a slash when both exist, so brand X and series Y give "X/Y".
	 * Shows whichever one exists on its own, and hides the line when both are empty.
	 */
	private void setCarData(ViewHolder holder, EmergencyMy emergencyMy) {
		String carBrand = emergencyMy.getCar_info().getCar_brand();
		String carSeries = emergencyMy.getCar_info().getCar_series();
		if (TextUtils.isEmpty(carBrand) && TextUtils.isEmpty(carSeries)) {
			holder.car_name.setVisibility(View.GONE);
		} else {
			holder.car_name.setVisibility(View.VISIBLE);
			// 设置车的品牌和车型
			if (!TextUtils.isEmpty(carBrand) && !TextUtils.isEmpty(carSeries)) {
				holder.car_name.setText(carBrand + "/" + carSeries);
			} else {
				if (!TextUtils.isEmpty(carBrand)) {
					holder.car_name.setText(carBrand);
				} else {
					holder.car_name.setText(carSeries);
				}
			}
		}
	}

	/**
	 * With a user id, the face URL is built from the id, the face version and the registration
	 * zone; without one, the item's own face URL is used. Where no usable URL results, the default
	 * head is set as the background. Loaded images go through config, so the same default shows
	 * during loading and on failure.
	 */
	private void setImgHead(ViewHolder holder, EmergencyMy emergencyMy) {
		String userId = emergencyMy.getUser_id();
		String face_ver = emergencyMy.getSet_face_time();
		String reg_zone = emergencyMy.getReg_zone();
		if (!TextUtils.isEmpty(userId)) {
			String url = UserFaceUtils.getFaceUrl(userId, face_ver, reg_zone);
			if (!TextUtils.isEmpty(url)) {
				bitmapUtils.display(holder.face_image, url, config);
			} else {
				holder.face_image.setBackgroundResource(R.drawable.square_default_head);
			}
		} else {
			if (!StringUtils.isEmpty(emergencyMy.getFaceUrl())) {
				bitmapUtils.display(holder.face_image, emergencyMy.getFaceUrl(), config);
			} else {
				holder.face_image.setBackgroundResource(R.drawable.square_default_head);
			}

		}
	}

	/**
	 * Child views of one row, found once at inflation and reused for every later bind of that
	 * view.
	 */
	class ViewHolder {
		TextView nick_name, mobile, emy_time, car_name, money, report, address, distance, tagText, grab_order,
				dateText;
		LinearLayout desc_img, tag_head, mine_layout;
		ImageView img_sex, face_image;
		RelativeLayout voice, has_call;
		TextView voice_long, content;
		View line, date_line, driver_height;
		ImageView voice_img, ordered_img;
		TextView money_symbol;
	}

	public void clearList() {
		emys.clear();
		notifyDataSetChanged();
	}

	/**
	 * Callback for row actions; despite the parameter name, the first argument is an action code
	 * (0 grab, 1 voice), not a list position.
	 */
	public interface ItemClickListenerExtendNew {
		void itemClickListenerExtNew(int postion, EmergencyMy emergencyMy);
	}

	/** 初始化声音 */
	private void initVoice(ViewHolder holder, EmergencyMy emergencyMy) {
		// Stops and rewinds the previously tracked clip animation, so two rows never animate at
		// once.
		if (animaition != null && animaition.isRunning()) {
			animaition.stop();
			animaition.selectDrawable(0);
			animaition = null;
		}

		// The voice icon's background must be an AnimationDrawable or this cast throws. It becomes
		// the tracked animation, set to its first frame but not started.
		animaition = (AnimationDrawable) holder.voice_img.getBackground();
		animaition.selectDrawable(0);
	}

	/**
	 * 设置动画状态
	 * 
	 * @param isshow
	 *            是否显示动画效果
	 */
	public void setAnimationState(boolean isshow) {
		// Does nothing before the first voice tap. Starting restarts from frame 0 if the animation
		// is already running, and stopping also rewinds to frame 0 so the icon shows its resting
		// image.
		if (animaition != null) {
			if (isshow) {
				if (animaition.isRunning()) {
					animaition.stop();
					animaition.selectDrawable(0);
				}
				animaition.start();
			} else {
				animaition.stop();
				animaition.selectDrawable(0);
			}
		}
	}

	/**
	 * Returns the live backing list, so a caller that changes it must call notifyDataSetChanged
	 * for the change to show.
	 */
	public List<EmergencyMy> getEmys() {
		return emys;
	}

}
