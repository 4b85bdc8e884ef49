/*
 * Shows the replies on a maintenance case. Each row has an avatar, a line of names in green, the
 * reply text with emoji codes turned into images, and a timestamp. A reply addressed to the case
 * author (the author id given to the constructor) shows only the replier's name. Any other reply
 * shows the replier, the event_reply string and the addressee. Tapping the avatar opens a
 * one-to-one chat with the replier. Tapping reply passes the row position to the OnItemClickListen
 * when the user is logged in, and opens the login screen otherwise. setData and setDataRefeash
 * replace the whole list.
 */
package com.renvenix.technician.golo3.cases.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;
import com.renvenix.technician.golo3.business.cases.model.CaseReplyInfo;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.provider.FaceProvider;

public class CaseCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<CaseReplyInfo> comments = new ArrayList<CaseReplyInfo>();
	private LayoutInflater inflater;
	private OnItemClickListen listen;
	private FinalBitmap bitmapUtils;
	/**
	 * Colour applied to each name span on the name line.
	 */
	private int greenColor;
	/**
	 * Connector text placed between the replier's and the addressee's names, and counted when the
	 * span offsets are worked out.
	 */
	private String reply;
	private Drawable drawable;
	/**
	 * Compared with each reply's to_user_id to decide which name layout a row uses.
	 */
	private String author_id;
	/**
	 * This field and to_user_id are rewritten by every getView call, so they hold the values of
	 * whichever row was bound most recently.
	 */
	private String case_id;
	private String to_user_id;
	private String replycontent;
	private final MaintenanceCaseInterface caseInterface;

	public CaseCommentAdapter(Context context, OnItemClickListen listen, String authorId) {
		mContext = context;
		this.author_id = authorId;
		inflater = LayoutInflater.from(mContext);
		this.listen = listen;
		bitmapUtils = new FinalBitmap(context);
		greenColor = mContext.getResources().getColor(R.color.events_title);
		reply = mContext.getResources().getString(R.string.event_reply);
		drawable = mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
		caseInterface = new MaintenanceCaseInterface(mContext);

	}

	/**
	 * Replaces rather than appends. The elements are copied into the adapter's own list, and
	 * addAll throws on a null list.
	 */
	public void setData(List<CaseReplyInfo> list) {
		comments.clear();
		comments.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the list on screen changes only at the next setData
	 * or another notify.
	 */
	public void clearData() {
		comments.clear();
	}

	public boolean isHasData() {
		return comments.size() > 0;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return comments == null ? 0 : position;
	}

	/**
	 * Replaces the rows exactly as setData does.
	 */
	public void setDataRefeash(List<CaseReplyInfo> list, boolean isVisible) {
		comments.clear();
		comments.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CaseReplyInfo replyInfo = comments.get(position);
		ViewHolder holder = null;
		// A row is inflated and its views looked up only when no recycled view is given. Otherwise
		// the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.case_commet_item_layout, null);
			holder.headImage = ((ImageView) convertView.findViewById(R.id.head_image));
			holder.nameText = (TextView) convertView.findViewById(R.id.nickName);
			holder.contextText = (TextView) convertView.findViewById(R.id.apply_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.replyText = (TextView) convertView.findViewById(R.id.reply);
			holder.showImageLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row always gets either the reply's avatar URL or the default head, so a
		// previous row's image is not left showing.
		if (!StringUtils.isEmpty(replyInfo.getFace_img())) {
			bitmapUtils.display(holder.headImage, replyInfo.getFace_img());
		} else {
			holder.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}

		case_id = replyInfo.getCase_id();
		to_user_id = replyInfo.getUser_id();

		StringBuffer buffer = new StringBuffer();
		ArrayList<int[]> indexs = new ArrayList<int[]>();

		String nickname = replyInfo.getReply_user_name();
		// Author case: a name "Li" gives the text "Li" with one span [0,2]. An empty name adds no
		// span, and the name line is then cleared.
		if (replyInfo.getTo_user_id().equals(author_id)) {
			if (!TextUtils.isEmpty(nickname)) {
				buffer.append(nickname);
				indexs.add(new int[] { 0, nickname.length() });
			}
		} else {
			// A null replier name becomes "" so its length can be taken. With "Wang", a
			// two-character connector and "Li", the text is Wang+connector+Li with spans [0,4] and
			// [6,8].
			if (nickname == null) nickname = "";
            String replayNickName = replyInfo.getReply_to_user_name();
            buffer.append(nickname).append(reply).append(replayNickName);
            indexs.add(new int[] { 0, nickname.length() });
			indexs.add(new int[] { (nickname + reply).length(), (nickname + reply + replayNickName).length() });
		}
		// FaceProvider sizes the emoji images to the content view's current text size.
		SpannableStringBuilder contentSp = FaceProvider.toSpannableString(mContext, replyInfo.getContent(),
				holder.contextText.getTextSize());
		holder.contextText.setText(contentSp);
		if (indexs == null || indexs.isEmpty()) {
			holder.nameText.setText("");
		} else {
			SpannableStringBuilder sp = new SpannableStringBuilder(buffer.toString());
			sp.setSpan(new ForegroundColorSpan(greenColor), indexs.get(0)[0], indexs.get(0)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The second span exists only in the non-author layout, where both names are coloured.
			if (indexs.size() == 2) {
				sp.setSpan(new ForegroundColorSpan(greenColor), indexs.get(1)[0], indexs.get(1)[1],
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.nameText.setText(sp);
		}
		// create_time is read as epoch milliseconds. A non-numeric value makes Long.parseLong
		// throw NumberFormatException; an empty one clears the time.
		if (!StringUtils.isEmpty(replyInfo.getCreate_time())) {
			long time = Long.parseLong(replyInfo.getCreate_time());
			holder.timeText.setText(DateUtil.getTimeByTimeStampMillis(time));
		} else {
			holder.timeText.setText("");
		}
		// Giving the row a click listener makes it clickable, so taps on the row body are handled
		// here and do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoloActivityManager.create().finishActivity(MessageActivity.class);
				// The chat is opened with a single-type ChatRoom built from the replier's user id
				// and name, passed under the extra key "ChatRoom".
				Intent intent = new Intent(mContext, MessageActivity.class);
				ChatRoom chatRoom = new ChatRoom(replyInfo.getUser_id(), replyInfo.getReply_user_name(),
						MessageParameters.Type.single);
				intent.putExtra("ChatRoom", chatRoom);
				mContext.startActivity(intent);
			}
		});

		// The listener is set again on every bind, so a recycled view reports the position it is
		// currently showing.
		holder.replyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					listen.onItemClick(v, position);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	/**
	 * Receives the tapped reply view and the position of its row, and is called only for logged-in
	 * users.
	 */
	public interface OnItemClickListen {
		public void onItemClick(View v, int position);
	}

	/**
	 * Holds the views looked up once per inflated row and kept in the row's tag.
	 */
	class ViewHolder {
		ImageView headImage;
		TextView nameText;
		View boardView;
		TextView contextText;
		TextView timeText;
		TextView replyText;
		TextView acceptText;
		RelativeLayout showImageLayout;
		TextView isAccept;

	}

}
