/*
 * Shows a technician's store messages, with one row per MaintenanceCaseInfo. Each row shows the
 * case title, time and replier name. A row is either a text reply (type 1), which opens the case
 * details on tap, or a reward notice, whose amount is coloured red inside a formatted string.
 * Tapping the avatar closes any open MessageActivity and opens a one-to-one chat with that user.
 * setData appends items and redraws; clearData only empties the list.
 */
package com.renvenix.technician.golo3.cases.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 策类描述: 技师端门店留言适配器
 * 
 */
public class TechnicianCaseMessageAdapter extends BaseAdapter {

	private int msgSize;

	private List<MaintenanceCaseInfo> mList;
	private Activity mContext;
	private LayoutInflater mInflater;
	private int greenColor;// 绿色
	/**
	 * Used only to colour the amount inside the reward text.
	 */
	private final int redColor;// 红色
	/**
	 * Format string that receives the amount through String.format.
	 */
	private final String payPrice;// 悬赏
	private FinalBitmap bitmapUtils;

	public TechnicianCaseMessageAdapter(Activity context,int size) {
		mContext = context;
		msgSize = size;
		mInflater = LayoutInflater.from(context);
		// 绿色
		Resources resources = context.getResources();
		greenColor = resources
				.getColor(com.renvenix.golo3.map.R.color.green_text_color);

		redColor = resources.getColor(com.renvenix.golo.mobilediag.R.color.red);
		payPrice = resources
				.getString(com.renvenix.golo.mobilediag.R.string.technician_pay_hongbao);
		bitmapUtils = new FinalBitmap(context);
		mList = new ArrayList<MaintenanceCaseInfo>();
	}

	/**
	 * 更新内容
	 */
	public void setData(List<MaintenanceCaseInfo> techInfo) {
		// Appends, so repeated loads add to the list; clearData empties it first.
		mList.addAll(techInfo);
		notifyDataSetChanged();
	}

	/**
	 * 清除列表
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
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			h = new Holder();
			convertView = mInflater
					.inflate(
							com.renvenix.golo.mobilediag.R.layout.technician_case_message,
							null);
			h.payerImage = (ImageView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.payer_image);
			h.timeText = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.time_text);
			h.payerNameText = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.payer_name);
			h.messageText = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.my_message);
			h.caseTitleText = (TextView) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.case_title);
			h.rlMaintenanceDetail = (RelativeLayout) convertView
					.findViewById(com.renvenix.golo.mobilediag.R.id.rl_maintenance_detail);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// getView is only called for positions below getCount, so this guard and the index below
		// stay within the list.
		if (mList != null && mList.size() > 0) {
			final MaintenanceCaseInfo messageInfo = mList.get(position);
			if (!StringUtils.isEmpty(messageInfo.getTitle())) {
				h.caseTitleText.setText(messageInfo.getTitle());
			} else {
				h.caseTitleText.setText("");
			}

			if (!StringUtils.isEmpty(messageInfo.getCreate_time())) {
				// The time is shown as the raw create_time text, with no date formatting.
				h.timeText.setText(messageInfo.getCreate_time());
			} else {
				h.timeText.setText("");
			}
			if (!StringUtils.isEmpty(messageInfo.getReplyer_name())) {
				h.payerNameText.setText(messageInfo.getReplyer_name());
			} else {
				h.payerNameText.setText("");
			}
			// Clears any listener left on a recycled row; only a type 1 row with content sets a
			// new one.
			h.rlMaintenanceDetail.setOnClickListener(null);
			// Type 1 is a text reply; every other type is shown as a reward with an amount.
			if (messageInfo.getType() == 1) {
				if (!StringUtils.isEmpty(messageInfo.getContent())) {
					h.messageText.setText(messageInfo.getContent());
					// 跳转案例详情
					h.rlMaintenanceDetail
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											TechnicianCaseDetailsActivity.class);
									intent.putExtra("id",
											messageInfo.getCase_id());
									// author_id is the signed-in user's id from UserInfoManager,
									// not the message sender's.
									intent.putExtra("author_id",
											Singlton.getInstance(UserInfoManager.class).getUserId());
									mContext.startActivity(intent);
								}
							});
				}
			} else {
				// 悬赏
				if (!StringUtils.isEmpty(messageInfo.getAmount())) {
					// 悬赏文案
					String strQuotedPriceCount = String.format(payPrice,
							messageInfo.getAmount());
					SpannableStringBuilder builder = new SpannableStringBuilder(
							strQuotedPriceCount);
					final ForegroundColorSpan redSpan = new ForegroundColorSpan(
							redColor);
					// The span covers the first occurrence of the amount text. If the formatted
					// text were "reward 5.00", the index would be 7 and the span would run from 7
					// to 11.
					int replyCountIndex = strQuotedPriceCount.indexOf(messageInfo.getAmount());
					builder.setSpan(redSpan, replyCountIndex ,
							replyCountIndex + messageInfo.getAmount().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					h.messageText.setText(builder);
				}

			}
			// 加载头像
			if (!StringUtils.isEmpty(messageInfo.getFace_img())) {
				bitmapUtils.display(h.payerImage, messageInfo.getFace_img());
			} else {
				h.payerImage
						.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}

			h.payerImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Any running MessageActivity is closed first, so the new chat opens in a
					// fresh screen.
					GoloActivityManager.create().finishActivity(
							MessageActivity.class);
					Intent intent = new Intent(mContext, MessageActivity.class);
					// Builds a single-user chat room from the sender's user id and replier name
					// and passes it to MessageActivity under the "ChatRoom" extra.
					ChatRoom chatRoom = new ChatRoom(messageInfo.getUser_id(),
							messageInfo.getReplyer_name(),
							MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					// 启动MessageActivity
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
