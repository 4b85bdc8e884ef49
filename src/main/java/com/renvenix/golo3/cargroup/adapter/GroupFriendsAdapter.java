/*
 * Builds each row in code, without a layout file: a head image, a text block and an action label,
 * later reached by child index 0, 1 and 2. Rows are recycled, so every bind resets all three
 * children. The owner supplies the handler that receives accept taps and calls onDestory to stop
 * the FinalBitmap loader. setData swaps the list but leaves refreshing to the caller.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;

import java.util.List;

/**
 * Car group join requests and invitations. An applicant (type "1") not yet in the group gets an
 * accept button, which posts message 104 with the entity to the handler.
 */
public class GroupFriendsAdapter extends BaseAdapter {

	/**
	 * This is the message what value sent on an accept tap; the handler's owner must switch on the
	 * same value.
	 */
	private static final int SEND_ADD_CAR_GROUP = 104;
	private final Context context;
	private final Handler handler;
	private final FinalBitmap finalBitmap;
	private List<GroupFriendsEntity> list;

	public GroupFriendsAdapter(Context context, List<GroupFriendsEntity> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		finalBitmap = new FinalBitmap(context);
	}

	/**
	 * This does not call notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setData(List<GroupFriendsEntity> list) {
		this.list = list;
	}

	public FinalBitmap getFianl() {
		return finalBitmap;
	}

	public void onDestory() {
		// Pending loads are stopped before the memory cache is cleared.
		finalBitmap.exitTasksEarly(true);
		finalBitmap.clearMemoryCache();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GroupFriendsEntity getItem(int position) {
		// A position past the end, or a null list, gives null instead of throwing.
		return list == null || position >= list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LinearLayout row = (LinearLayout) view;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// This padding is in raw pixels, while the head size below scales with density.
			row.setPadding(16, 12, 16, 12);
			// This is 48 dp in pixels, truncated. For example, at density 2.0 it gives 96 px.
			int size = (int) (48 * context.getResources().getDisplayMetrics().density);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			TextView text = new TextView(context);
			text.setPadding(16, 0, 16, 0);
			text.setTextColor(0xff222222);
			// Width 0 with weight 1 lets the text take all the space left between the image and
			// the action.
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView action = new TextView(context);
			action.setPadding(16, 8, 16, 8);
			row.addView(action);
		}
		final GroupFriendsEntity entity = list.get(position);
		ImageView head = (ImageView) row.getChildAt(0);
		// The loader shows the default head both while loading and when loading fails.
		if (entity.getFace_url() != null)
			finalBitmap.display(head, entity.getFace_url(), R.drawable.square_default_head, R.drawable.square_default_head);
		else head.setImageResource(R.drawable.square_default_head);
		// The nick name, group name and content go on separate lines, and any null part is left
		// out. For example, a null group name gives "nick\ncontent".
		StringBuilder text = new StringBuilder(entity.getNick_name() != null ? entity.getNick_name() : "");
		if (entity.getGroup_name() != null) text.append('\n').append(entity.getGroup_name());
		if (entity.getContent() != null) text.append('\n').append(entity.getContent());
		((TextView) row.getChildAt(1)).setText(text);
		TextView action = (TextView) row.getChildAt(2);
		// Any type other than "1", or an in_group of "1", gives the grey accepted label with no
		// listener.
		boolean canAccept = "1".equals(entity.getType()) && !"1".equals(entity.getIn_group());
		action.setText(canAccept ? R.string.h23_accept : R.string.group_friends_accepted);
		action.setTextColor(canAccept ? 0xffffffff : 0xff888888);
		action.setBackgroundColor(canAccept ? 0xff2e9e5b : 0x00000000);
		// The listener is set to null on non-acceptable rows, because a recycled row may still
		// carry an earlier row's listener.
		action.setOnClickListener(canAccept ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured final entity makes the message carry this row's entity, even if the
				// row is later rebound.
				handler.obtainMessage(SEND_ADD_CAR_GROUP, entity).sendToTarget();
			}
		} : null);
		// A non-null listener makes the view clickable, but clearing it does not undo that, so
		// clickability is set explicitly after the listener.
		action.setClickable(canAccept);
		return row;
	}
}
