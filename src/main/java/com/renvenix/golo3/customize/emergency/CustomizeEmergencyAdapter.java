/*
 * Binds emergency request records to list rows. It keeps one list per type key, such as "my" or
 * "new", and shows only the list for the type most recently passed to setData. getView reuses rows
 * through ViewHolder and runs a fixed series of helpers that fill the head image, car, tags,
 * voice, file, phone and review parts; each helper also resets visibility because rows are
 * recycled. Clicks are not acted on here: each one is sent to the ListItemClickListenerExt with a
 * numeric code and the row's entity. Voice feedback is shared state: a click stores the row's
 * frame animation through initVoice, and the owner later starts or stops it with
 * setAnimationState.
 */
package com.renvenix.golo3.customize.emergency;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomizeEmergencyAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Receives every row click. clickType is 1 or 2 for voice, 3 or 4 for the file, 5 for call, 6
	 * for grab in the hall view, and 7 for grab in the "my" view. For voice and file, the lower
	 * code is used when type is "my".
	 */
	public interface ListItemClickListenerExt {
		void itemClickListenerExtMine(int clickType, EmergencyMy entity);
	}

	/**
	 * Lists keyed by type string. setData appends to the list already stored under a key, so
	 * loading more pages grows that key's list, and clearList empties it.
	 */
	private Map<String, List<EmergencyMy>> dataSource = new HashMap<String, List<EmergencyMy>>();

	/**
	 * Key of the list that getCount and getView read. It stays null until the first setData, so
	 * getCount returns 0 before then.
	 */
	private String type = null;

	private LayoutInflater inflater = null;

	private FinalBitmap bitmapUtils;

	/**
	 * Holds the default head drawable as both loading and failure image for head downloads in
	 * setImgHead.
	 */
	private BitmapDisplayConfig config;

	/**
	 * Position whose voice animation was last switched away from. It is read and written only in
	 * initVoice.
	 */
	private int mPosition;

	private ListItemClickListenerExt listener;

	/**
	 * Frame animation of the voice image in the last clicked row. initVoice sets it and
	 * setAnimationState drives it.
	 */
	private AnimationDrawable animaition;

	public CustomizeEmergencyAdapter(Context context, ListItemClickListenerExt listener) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		bitmapUtils = new FinalBitmap(mContext);
		Drawable drawable = context.getResources().getDrawable(R.drawable.square_default_head);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
		this.listener = listener;
	}

	/**
	 * Builds the filtered rows and appends them under the type key, then makes that key current
	 * and refreshes. With type "my", an entry is kept only if its user id is non-null and differs
	 * from ApplicationConfig.getUserId(). For example, three entries with ids null, the current
	 * user and another user keep just the last. Other types keep every entry.
	 */
	public void setData(List<EmergencyMy> list, String type) {
		List<EmergencyMy> sendList = new ArrayList<EmergencyMy>();
		for (int i = 0; i < list.size(); i++) {
			EmergencyMy emy = list.get(i);
			if ("my".equals(type)) {
				if (emy.getUser_id() != null && !emy.getUser_id().equals(ApplicationConfig.getUserId())) {
					sendList.add(emy);
				}
			} else {
				sendList.add(emy);
			}

		}
		if (dataSource.get(type) == null) {
			dataSource.put(type, sendList);
		} else {
			dataSource.get(type).addAll(sendList);
		}
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts only the current type's list, so lists stored under other keys do not show.
		return dataSource.get(type) != null ? dataSource.get(type).size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity; rows are read from dataSource directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up child views only for a fresh row, then caches them in the tag.
		// Recycled rows take the holder back from getTag. The content view's id comes from the map
		// module's R, and the others come from mobilediag's R.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.technician_emergency_item_layout, null);
			holder.nick_name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.nick_name);
			holder.time = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.time);
			holder.car_name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.car_name);
			holder.address = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.address);
			holder.dis = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.dis);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.emy_type = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.emy_type);
			holder.money = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.money);
			holder.report = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.report);
			holder.mobile = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile);
			holder.voice_long = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.voice_long);
			holder.grab_order = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.grab_order);
			holder.head_image = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.head_image);
			holder.golo_auth = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.golo_auth);
			holder.voice_img = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.voice_img);
			holder.car_logo = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.car_logo);
			holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.sex);
			holder.voice_root = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.voice_root);
			holder.call_root = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.call_root);
			holder.graber = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.graber);
			holder.appraise_root = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.appraise_root);

			holder.appraise_all = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.appraise_all);
			holder.graber_name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.graber_name);
			holder.graber_call = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.graber_call);
			holder.appraise = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.appraise);
			holder.appraise_content = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.appraise_content);
			holder.ratingbar = (RatingBar) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.ratingbar);
			holder.linear_evaluation = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.linear_evaluation);
			holder.serverText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_attitude_evaluation);
			holder.attitudeText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_efficiency_evaluation);
			holder.skillText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_cost_effective_evaluation);
			holder.bottom_line =  convertView.findViewById(com.renvenix.golo.mobilediag.R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The helpers run in a set order. discriminateMyNew runs after the address block so that
		// in "my" mode it can hide the distance shown there, and callSetting runs after it so it
		// can hide the call area that discriminateMyNew just showed.
		if (dataSource.get(type) != null && dataSource.get(type).size() > 0) {
			final EmergencyMy emy = dataSource.get(type).get(position);
			setImgHead(holder, emy);
			setCarLogo(holder, emy);
			holder.nick_name.setText(emy.getNick_name());
			// Only the string "0" gives the female icon; any other value, null included, gives the
			// male icon.
			if ("0".equals(emy.getSex())) {
				holder.sex.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
			} else {
				holder.sex.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
			}
			// The stored time is scaled by 1000L, from seconds to milliseconds, before formatting.
			holder.time.setText(DateUtil.formatTime(emy.getTime() * 1000L));
			// With no address, both address and distance are hidden, because distance is shown
			// only next to an address.
			if (!TextUtils.isEmpty(emy.getAddr())) {
				holder.address.setVisibility(View.VISIBLE);
				holder.address.setTextColor(mContext.getResources().getColor(R.color.gray_text_color));
				holder.address.setText(emy.getAddr());
				holder.dis.setText(Utils.getDistance(emy.getDis()));
				holder.dis.setVisibility(View.VISIBLE);
			} else {
				holder.address.setVisibility(View.GONE);
				holder.dis.setVisibility(View.GONE);
			}
			discriminateMyNew(holder, emy);
			setCarData(holder, emy);
			emyTagsSetting(holder, emy);
			// Text is set on every bind, so a recycled row never shows the previous entity's
			// values.
			holder.money.setText(emy.getMoney());

			if (!TextUtils.isEmpty(emy.getContent())) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(emy.getContent());
			} else {
				holder.content.setVisibility(View.GONE);
			}
			voiceSetting(holder, emy, position);

			callSetting(holder, emy);

			reportSetting(holder, emy);

			reviewSetting(holder, emy);
		}

		return convertView;
	}

	/**
	 * Caches one row's child views. The field comments name each view's part of the row.
	 */
	class ViewHolder {
		/** 发布人头像 **/
		ImageView head_image;
		/** 发布人昵称 **/
		TextView nick_name;
		/** 发布人性别 **/
		ImageView sex;
		/** 发布时间 **/
		TextView time;
		/** 车logo **/
		ImageView car_logo;
		/** 认证标志 **/
		ImageView golo_auth;
		/** 车系+品牌 **/
		TextView car_name;
		/** 详细位置 **/
		TextView address;
		/** 距离 **/
		TextView dis;
		/** 发送文字 **/
		TextView content;
		/** 急救类型 **/
		TextView emy_type;
		/** 急救费用 **/
		TextView money;
		/** 语音时间 **/
		TextView voice_long;
		/** 语音 **/
		ImageView voice_img;
		/** 语音播放背景图 **/
		RelativeLayout voice_root;
		/** 呼叫 根布局 **/
		RelativeLayout call_root;
		/** 手机号 **/
		TextView mobile;
		/** 文件名 **/
		TextView report;
		/** 抢单按钮 **/
		TextView grab_order;
		/** 抢单按钮 布局 **/
		RelativeLayout graber;
		/** 抢单人 **/
		TextView graber_name;
		/** 呼叫抢单人 **/
		TextView graber_call;
		/** 评价 显示与关闭按钮 **/
		public TextView appraise;
		/** 评价内容 **/
		public TextView appraise_content;
		/** 整个评价 根布+显示内容 布局 **/
		LinearLayout appraise_root;
		/** 评价+评分+车型 布局 **/
		LinearLayout appraise_all;
		/** 评分 ratingbar **/
		RatingBar ratingbar;
		/** 标签 布局 */
		LinearLayout linear_evaluation;
		// 服务态度 标签
		public TextView serverText;
		// 服务效率 标签
		public TextView attitudeText;
		// 高效技能 标签
		public TextView skillText;
		
		/**
		 * Divider shown only when the entity has reviews.
		 */
		public View bottom_line;
		

	}

	/**
	 * Splits row behaviour by current type. In "my" mode the distance is hidden, the call area is
	 * shown, and grab appears with code 7 only when can_rob is "1". In any other mode, appraise
	 * and call areas are hidden and grab always appears with code 6. A new listener is set on each
	 * bind, so it captures the entity bound now, not the one the recycled row held before.
	 */
	private void discriminateMyNew(final ViewHolder holder, final EmergencyMy emy) {
		if ("my".equals(type)) {// 我的发布
			holder.dis.setVisibility(View.GONE);
			holder.call_root.setVisibility(View.VISIBLE);
			if ("1".equals(emy.getCan_rob())) {
				holder.grab_order.setVisibility(View.VISIBLE);
				holder.grab_order.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.itemClickListenerExtMine(7, emy);
					}
				});
			} else {
				holder.grab_order.setVisibility(View.GONE);
			}
			holder.graber.setVisibility(View.GONE);
		} else {// 急救派单大厅

			holder.appraise_root.setVisibility(View.GONE);
			holder.call_root.setVisibility(View.GONE);
			holder.grab_order.setVisibility(View.VISIBLE);
			holder.grab_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.itemClickListenerExtMine(6, emy);
				}
			});
		}
	}

	private void setImgHead(final ViewHolder holder, EmergencyMy emy) {
		// Forces the head image to 46 dp square on every bind, whatever size the layout gives.
		holder.head_image.getLayoutParams().width = (int) WindowUtils.dip2px(46);
		holder.head_image.getLayoutParams().height = (int) WindowUtils.dip2px(46);
		String id = emy.getUser_id();
		String set_face_time = emy.getSet_face_time();
		String zone = emy.getReg_zone();
		// The face URL is built from user id, face set time and registration zone. A missing id or
		// an empty URL falls back to the launcher icon, so a recycled row does not keep an old
		// face.
		if (!TextUtils.isEmpty(id)) {
			String url = UserFaceUtils.getFaceUrl(id, set_face_time, zone);
			if (!TextUtils.isEmpty(url)) {
				bitmapUtils.display(holder.head_image, url, config);
			} else {
				holder.head_image.setImageResource(com.renvenix.golo.mobilediag.R.drawable.golo3_launcher);
			}
		} else {
			holder.head_image.setImageResource(com.renvenix.golo.mobilediag.R.drawable.golo3_launcher);
		}

		// The auth badge is hidden for every row.
		holder.golo_auth.setVisibility(View.GONE);
	}

	/**
	 * Shows the car logo only when a logo URL is present, and hides the view otherwise.
	 */
	private void setCarLogo(final ViewHolder holder, EmergencyMy emy) {
		if (!StringUtils.isEmpty(emy.getCar_logo())) {
			holder.car_logo.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.car_logo, emy.getCar_logo());
		} else {

			holder.car_logo.setVisibility(View.GONE);

		}
	}

	/**
	 * Joins brand and series with a slash when both are present, for example "X" and "Y" give
	 * "X/Y". With one present it shows that one alone, and with neither, or with no car info, the
	 * line is hidden.
	 */
	private void setCarData(final ViewHolder holder, EmergencyMy emy) {
		if (emy.getCar_info() != null) {
			String carBrand = emy.getCar_info().getCar_brand();
			String carSeries = emy.getCar_info().getCar_series();
			if (TextUtils.isEmpty(carBrand) && TextUtils.isEmpty(carSeries)) {
				holder.car_name.setVisibility(View.GONE);
			} else {
				holder.car_name.setVisibility(View.VISIBLE);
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
		} else {
			holder.car_name.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows only the name of the first configuration entry. An empty or null list sets empty text
	 * so a recycled row drops its old tag.
	 */
	private void emyTagsSetting(final ViewHolder holder, EmergencyMy emy) {
		List<EmyConfiguration> emyConfiguration = emy.getConfiguration();
		if (emyConfiguration != null && emyConfiguration.size() > 0) {
			holder.emy_type.setText(emyConfiguration.get(0).getName());
		} else {
			holder.emy_type.setText("");
		}
	}

	// 语音
	private void voiceSetting(final ViewHolder holder, final EmergencyMy emy, final int position) {

		// The click first records this row's animation through initVoice, then tells the listener
		// with code 1 in "my" mode or 2 otherwise, so the listener can call setAnimationState.
		holder.voice_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initVoice(holder, emy, position);
				if ("my".equals(type)) {
					listener.itemClickListenerExtMine(1, emy);
				} else {
					listener.itemClickListenerExtMine(2, emy);
				}
			}
		});

		if (StringUtils.isEmpty(emy.getVoice())) {
			holder.voice_root.setVisibility(View.GONE);
		} else {
			holder.voice_root.setVisibility(View.VISIBLE);
			// Bubble width grows with voice length: 80 dp in pixels plus (screen width / 120) ×
			// seconds. The division is between ints, so a 1000 px screen gives 8 rather than 8.33;
			// for 10 seconds that adds 80 px. The height stays 30 dp.
			int maxWidth = WindowUtils.getScreenWidthAndHeight()[0];
			// 无语音时长时按 60 秒计算宽度
			double dodd = StringUtils.isEmpty(emy.getVoiceLong()) ? 60 : Double.parseDouble(emy.getVoiceLong());
			LinearLayout.LayoutParams voiceParams = new LinearLayout.LayoutParams((int) (WindowUtils.dip2px(80) + maxWidth / 120 * dodd), (int) WindowUtils.dip2px(30));
			voiceParams.setMargins(0, (int) WindowUtils.dip2px(5), 0, 0);
			holder.voice_root.setLayoutParams(voiceParams);
			// A missing length shows "60`", which matches the 60 seconds used for the width.
			if (StringUtils.isEmpty(emy.getVoiceLong())) {
				holder.voice_long.setText("60`");
			} else {
				holder.voice_long.setText((Utils.getVoiceLong(emy.getVoiceLong())));
			}
		}
	}

	// 文件

	private void reportSetting(final ViewHolder holder, final EmergencyMy emy) {
		// The click sends code 3 in "my" mode or 4 otherwise. The file name, when present, is the
		// text shown.
		holder.report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("my".equals(type)) {
					listener.itemClickListenerExtMine(3, emy);
				} else {
					listener.itemClickListenerExtMine(4, emy);
				}
			}
		});

		if (!TextUtils.isEmpty(emy.getFileName())) {
			holder.report.setText(emy.getFileName());
			holder.report.setVisibility(View.VISIBLE);
		} else {
			holder.report.setVisibility(View.GONE);
		}
	}

	// 电话
	private void callSetting(final ViewHolder holder, final EmergencyMy emy) {
		// Every call click sends code 5, whatever the current type.
		holder.call_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemClickListenerExtMine(5, emy);
			}
		});
		// Only "my" mode changes call visibility here. The current user's own entries hide it, and
		// others show it with the entity's mobile number. In other modes discriminateMyNew has
		// already hidden it.
		if ("my".equals(type)) {
			// 拨打电话
			if (ApplicationConfig.getUserId().equals(emy.getUser_id())) {
				holder.call_root.setVisibility(View.GONE);
			} else {
				holder.call_root.setVisibility(View.VISIBLE);
				holder.mobile.setText(emy.getMoblie());
			}
		}
	}

	// 评价
	private void reviewSetting(final ViewHolder holder, final EmergencyMy emy) {
		// The grabber area is hidden for every row.
		holder.graber.setVisibility(View.GONE);
		NewSetAppraise emyReviews = emy.getReviews();
		// With reviews present, the rating bar takes the total score, and the content and tag
		// views are filled. Without reviews, the whole review block and the divider are hidden.
		if (emyReviews != null) {
			holder.bottom_line.setVisibility(View.VISIBLE);
			holder.appraise_all.setVisibility(View.VISIBLE);
			holder.linear_evaluation.setVisibility(View.VISIBLE);
			holder.ratingbar.setRating(emyReviews.getTotal());
			holder.appraise_content.setVisibility(View.VISIBLE);
			holder.appraise_content.setText(emyReviews.getContent());
			serReviewsDetail(holder, emyReviews);
		} else {
			holder.bottom_line.setVisibility(View.GONE);
			holder.appraise_all.setVisibility(View.GONE);
			holder.appraise_content.setVisibility(View.GONE);
			holder.linear_evaluation.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps a single tracked animation across rows. When a previous animation exists and the
	 * clicked position differs, mPosition takes the new position and the old animation, if
	 * running, is stopped and reset to frame 0. Then the clicked row's voice image background,
	 * cast to AnimationDrawable, becomes the tracked one at frame 0.
	 */
	private void initVoice(ViewHolder holder, EmergencyMy emy, int position) {
		if (animaition != null && mPosition != position) {
			mPosition = position;
			if (animaition.isRunning()) {
				animaition.stop();
				animaition.selectDrawable(0);
				animaition = null;
			}
		}
		animaition = (AnimationDrawable) holder.voice_img.getBackground();
		animaition.selectDrawable(0);

	}

	/**
	 * true restarts the tracked animation from frame 0, stopping it first if it is running; false
	 * stops it and resets it to frame 0. Nothing happens before any voice click has set it.
	 */
	public void setAnimationState(boolean isshow) {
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
	 * Empties the list stored under the given key, which need not be the current type, and
	 * refreshes only if that key exists.
	 */
	public void clearList(String type) {
		if (dataSource != null) {
			if (dataSource.get(type) != null) {
				dataSource.get(type).clear();
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * True only when a list exists for the key and has at least one entry.
	 */
	public boolean isHasData(String type) {
		if (dataSource != null) {
			if (dataSource.get(type) != null && dataSource.get(type).size() > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Acts only for the "new" list and a non-null orderId. It removes every entry whose id equals
	 * orderId; i-- after a removal keeps the index on the element that slid into the gap. For
	 * example, ids A, B, B, C with orderId B leave A, C.
	 */
	public void refreshNew(String typeId, String orderId) {
		if (orderId != null) {
			if ("new".equals(typeId)) {
				if (dataSource != null) {
					if (dataSource.get(typeId) != null) {
						for (int i = 0; i < dataSource.get(typeId).size(); i++) {
							if (orderId.equals((dataSource.get(typeId).get(i).getId()))) {
								dataSource.get(typeId).remove(i);
								i--;
							}

						}
						notifyDataSetChanged();
					}
				}

			}
		}

	}

	/**
	 * Each score maps 1 to the grey style, and 2 or 3 to the green style, each with its own text.
	 * Any other value leaves the text null and hides that tag. Going by the code, serverText shows
	 * the attitude score, skillText shows the skill score with price texts, and attitudeText shows
	 * the serve score with efficiency texts.
	 */
	private void serReviewsDetail(ViewHolder holder, NewSetAppraise reviews) {
		// 服务态度
		String attValue = null;
		if (1 == reviews.getAttitude()) {
			holder.serverText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
			holder.serverText.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
			attValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_attitude_bad);
		} else if (2 == reviews.getAttitude()) {
			holder.serverText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
			holder.serverText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
			attValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_attitude_general);

		} else if (3 == reviews.getAttitude()) {
			holder.serverText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
			holder.serverText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
			attValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_attitude_well);
		}
		// The tag is shown only when one of the three scores matched; otherwise it is hidden so a
		// recycled row does not keep an old label.
		if (!StringUtils.isEmpty(attValue)) {
			holder.serverText.setVisibility(View.VISIBLE);
			holder.serverText.setText(attValue);
		} else {
			holder.serverText.setVisibility(View.GONE);
		}

		// 高效技能
		String costValue = null;
		if (1 == reviews.getSkill()) {
			holder.skillText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
			holder.skillText.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
			costValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_price_bad);
		} else if (2 == reviews.getSkill()) {
			holder.skillText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
			holder.skillText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
			costValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_price_general);

		} else if (3 == reviews.getSkill()) {
			holder.skillText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
			holder.skillText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
			costValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_price_well);
		}
		// Visibility follows whether the skill score matched 1, 2 or 3.
		if (!StringUtils.isEmpty(costValue)) {
			holder.skillText.setVisibility(View.VISIBLE);
			holder.skillText.setText(costValue);
		} else {
			holder.skillText.setVisibility(View.GONE);
		}

		// 服务效率
		String effValue = null;
		if (1 == reviews.getServe()) {
			holder.attitudeText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
			holder.attitudeText.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
			effValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_efficiency_bad);
		} else if (2 == reviews.getServe()) {
			holder.attitudeText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
			holder.attitudeText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
			effValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_efficiency_general);

		} else if (3 == reviews.getServe()) {
			holder.attitudeText.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
			holder.attitudeText.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
			effValue = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_efficiency_well);
		}
		// Visibility follows whether the serve score matched 1, 2 or 3.
		if (!StringUtils.isEmpty(effValue)) {
			holder.attitudeText.setVisibility(View.VISIBLE);
			holder.attitudeText.setText(effValue);
		} else {
			holder.attitudeText.setVisibility(View.GONE);
		}
	}

}
