/*
 * Shows problem-vehicle entries in a case detail list. Each row has the poster's display name, the
 * car brand logo and the creation time as HH:mm. Rows reuse a CaseHolder through the view tag, and
 * their listeners are set again on every bind. Unlike CaseCommentAdapter, setData appends, so a
 * full reload calls clearData and then setData. The reply button opens a CommentPopupWindow whose
 * send callback turns away blank text with a toast.
 */
package com.renvenix.technician.golo3.cases.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;

import java.util.ArrayList;
import java.util.List;

public class TechCaseDetailListAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mInflater;
	private List<ProblemVehicleMainInfo> mList = new ArrayList<ProblemVehicleMainInfo>();
	private Drawable male;
	private Drawable feMale;
	private int greenColor;
	private String rewardString;
	private int sp_18;
	private Resources resources;
	private FinalBitmap bitmapUtils;

	public TechCaseDetailListAdapter(Activity context) {
		this.mContext = context;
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
	 * Appends to the current rows: 20 rows followed by another 20 gives 40.
	 */
	public void setData(List<ProblemVehicleMainInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying, so a following setData is what redraws the list.
	 */
	public void clearData() {
		mList.clear();
	}

	public boolean isHasData() {
		return mList.size() > 0;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check; a position outside the list throws IndexOutOfBoundsException.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CaseHolder h = null;
		if (convertView == null) {
			h = new CaseHolder();
			convertView = mInflater.inflate(R.layout.technician_casedetails_item, null);
			h.lineView = convertView.findViewById(R.id.line_day);
			h.carBrandImage = (ImageView) convertView.findViewById(R.id.car_logo_image);
			h.solvedImage = (ImageView) convertView.findViewById(R.id.img_solved);
			h.timeText = (TextView) convertView.findViewById(R.id.time_text);
			h.replyContentText = (TextView) convertView.findViewById(R.id.reply_content_tv);
			h.replyBtnText = (TextView) convertView.findViewById(R.id.reply_btn_tv);
			h.userNameText = (TextView) convertView.findViewById(R.id.user_name_text);
			h.rlMaintenanceDetail = (RelativeLayout) convertView.findViewById(R.id.rl_maintenance_detail);
			convertView.setTag(h);
		} else {
			h = (CaseHolder) convertView.getTag();
		}

		ProblemVehicleMainInfo problemInfo = (ProblemVehicleMainInfo) getItem(position);

		// Returning false leaves the long press unconsumed, so it goes on to any other handler.
		h.rlMaintenanceDetail.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		// With no user info the name line is blanked, so a recycled row does not keep a previous
		// name.
		UserInfo userInfo = problemInfo.getUserInfo();
		if (userInfo != null) {
			h.userNameText.setText(showNickName(userInfo));
		} else {
			h.userNameText.setText("");
		}

		// getReportItem must return non-null. An empty logo URL shows the default head image
		// instead of loading from the network.
		ReportItem reportItem = problemInfo.getReportItem();
		if (!StringUtils.isEmpty(reportItem.getCar_logo())) {
			h.carBrandImage.setVisibility(View.VISIBLE);
			bitmapUtils.display(h.carBrandImage, reportItem.getCar_logo());
		} else {
			h.carBrandImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}

		h.replyBtnText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

					@Override
					public void commentSend(String content) {

						// Text that is blank after trimming, such as "   ", only shows the
						// please-enter-reply toast.
						if (Utils.isEmpty(content.trim())) {
							Toast.makeText(mContext, R.string.forum_reply_input_body, Toast.LENGTH_SHORT).show();
						} else {
							final CommentInfo commentShare = new CommentInfo();
							commentShare.setContent(content);
							commentShare.setContent_type("0");
						}
					}

					@Override
					public void voiceSend(String amrFile, String time) {

					}
				};
				new CommentPopupWindow(mContext, commentListener, "", new Object[] { new byte[0] });
			}
		});

		// created is read as epoch milliseconds and shown as HH:mm in the DateUtil.GMT8 zone. A
		// non-numeric value makes parseLong throw NumberFormatException.
		long time = Long.parseLong(problemInfo.getCreated());
		h.timeText.setText(DateUtil.getTimeByTimeStampMillis(time, "HH:mm", DateUtil.GMT8));
		return convertView;
	}

	/**
	 * Falls back from nickname to user name to user id, and counts whitespace-only values as
	 * empty. Nickname "  ", user name "" and id "1001" give "1001". The id is returned as it is,
	 * even when it is empty.
	 */
	private String showNickName(UserInfo userInfo) {
		String userNickName = "";
		if (userInfo == null) {
			return "";
		} else {
			userNickName = userInfo.getNick_name();
			String tmpUserName = userInfo.getUser_name();
			if (TextUtils.isEmpty(userNickName) || userNickName.trim().equals("")) {
				if (TextUtils.isEmpty(tmpUserName) || tmpUserName.trim().equals("")) {
					userNickName = userInfo.getUser_id();
				} else {
					userNickName = tmpUserName;

				}
			}
		}
		return userNickName;
	}
}
