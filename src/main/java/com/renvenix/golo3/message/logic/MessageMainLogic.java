/*
 * Drives the recent-chat list of the message tab. updateList reads the history store on a pool
 * thread and routes each room through a Handler: the helper and news rooms go to the header items,
 * and the rest come back as one row list for update_message_end. The rows live in the shared
 * MessageContent.msg_data, which every later method edits in place. After each change, pinned
 * chats are moved first and the adapter is notified. Unread counts are read from and reset in the
 * UnReadMsg singleton, where the helper room spreads its count over four kind keys.
 */
package com.renvenix.golo3.message.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.GoloNewsActivity;
import com.renvenix.golo3.message.view.LittleHelpActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.provider.FaceProvider;

/**
 * The recent-chat list of the message tab: loads it off the main thread, keeps
 * MessageContent.msg_data (the list rows) apart from the helper and news rooms shown in the
 * header, and opens or removes a chat.
 */
public class MessageMainLogic {

    /**
     * Reloads the history in the background and posts the helper room, the news room and the
     * other rows to handler. The progress view shows while loading when showProgress is set.
     */
    public void updateList(boolean showProgress, final View progress, boolean isRefresh, final Handler handler) {
        // When isRefresh is false nothing happens at all, and the progress view is not touched
        // either.
        if (!isRefresh)
            return;
        if (showProgress && progress != null)
            progress.setVisibility(View.VISIBLE);
        // The store is read off the calling thread. Results only reach the UI through handler
        // messages, so all view work stays in the handler's code.
        ThreadPoolManager.getInstance(MessageMainFragment.class.getName()).startTaskThread(new Runnable() {
            public void run() {
                ArrayList<HistoryEntity> rows = new ArrayList<HistoryEntity>();
                // Both header rooms start as missing. Each one found in the history is struck off,
                // so the loop after this one fills only the headers that have no history.
                ArrayList<String> missing = new ArrayList<String>(Arrays.asList(MessageParameters.LITTLE_HELP_MSG, MessageParameters.GOLO_NEWS));
                for (HistoryEntity he : HistoryManager.getInstance(ApplicationConfig.context).getHistoryList()) {
                    int what = headerMessage(he);
                    if (what == 0)
                        rows.add(he);
                    else
                        handler.obtainMessage(what, he).sendToTarget();
                    // Removing a room that is not a header leaves the list unchanged.
                    missing.remove(he.getChatRoom());
                }
                for (String room : missing) { // an empty header: the tab keeps no room of the user before
                    HistoryEntity none = new HistoryEntity(room, MessageParameters.Type.single.name());
                    handler.obtainMessage(headerMessage(none), none).sendToTarget();
                }
                // This is sent after every header message from the same thread, so the handler
                // sees the headers first. The rows keep the order the store returned.
                handler.obtainMessage(MessageMainFragment.UPDATE_MESSAGES_END, rows).sendToTarget();
            }
        });
    }

    /** The handler message of a header room, 0 for a list row. */
    private int headerMessage(HistoryEntity he) {
        // Callers treat 0 as "an ordinary list row", so the two header constants are the only
        // non-zero results.
        if (MessageParameters.LITTLE_HELP_MSG.equals(he.getChatRoom()))
            return MessageMainFragment.UPDATE_ASSISTANT_END;
        return MessageParameters.GOLO_NEWS.equals(he.getChatRoom()) ? MessageMainFragment.UPDATE_NEWS_END : 0;
    }

    /** Fills a header item: last text, time and unread count of the room. */
    public void update_assistant_end(TextView text, TextView number, TextView time, HistoryEntity he) {
        // A null entity leaves the header as it was.
        if (he == null)
            return;
        text.setText(he.getText());
        // A time of 0 or less shows as blank rather than a formatted date.
        time.setText(he.getUpdateTime() > 0 ? MessageTool.getStandardDate(he.getUpdateTime()) : "");
        showCount(number, unread(he.getChatRoom()));
    }

    public void update_message_end(ArrayList<HistoryEntity> rows, View progress, BaseAdapter adapter) {
        // The shared list is replaced as a whole; null rows leave it empty.
        MessageContent.msg_data.clear();
        if (rows != null)
            MessageContent.msg_data.addAll(rows);
        pinnedFirst();
        if (progress != null)
            progress.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** One room changed: a header room goes to handler, a row moves to the top of the list. */
    public void onMessageHistoryUpdate(HistoryEntity he, Handler handler, BaseAdapter adapter) {
        if (he == null)
            return;
        int what = headerMessage(he);
        if (what != 0) {
            handler.obtainMessage(what, he).sendToTarget();
            return;
        }
        // Every existing row of the room is dropped first, so the room appears once and at the
        // top.
        removeRow(he.getChatRoom());
        MessageContent.msg_data.add(0, he);
        // The sort is stable, so a fresh unpinned row lands just below the pinned ones. Example:
        // [P, A, B] with P pinned and B updated becomes [B, P, A], then [P, B, A].
        pinnedFirst();
        adapter.notifyDataSetChanged();
    }

    /** Pinned chats ("Pin this chat" of the chat's settings) go first, each part kept in its order by time. */
    private void pinnedFirst() {
        Collections.sort(MessageContent.msg_data, new Comparator<HistoryEntity>() {
            public int compare(HistoryEntity a, HistoryEntity b) {
                // Arguments are swapped so that true sorts before false. Collections.sort is
                // stable, so rows with equal pinning keep their existing order.
                return Boolean.compare(pinned(b), pinned(a));
            }
        });
    }

    private boolean pinned(HistoryEntity he) {
        // A single chat is pinned when its roster entry's top is the text "1". Any other chat is
        // looked up as a group. An unknown contact or group counts as unpinned.
        if (MessageParameters.Type.single.name().equals(he.getChatType())) {
            RosterEntity re = MessageContent.getRoster(he.getChatRoom());
            return re != null && "1".equals(re.getTop());
        }
        GroupEntity ge = MessageContent.getGroup(he.getChatRoom());
        return ge != null && ge.getTop();
    }

    private void removeRow(String room) {
        // The loop runs backwards so removals do not skip the next row. It removes every row of
        // the room, not just the first.
        for (int i = MessageContent.msg_data.size() - 1; i >= 0; i--)
            if (MessageContent.msg_data.get(i).getChatRoom().equals(room))
                MessageContent.msg_data.remove(i);
    }

    /** Offers to delete the chat of he from the list and the store. */
    public void onItemLongClick(final HistoryEntity he, int position, Activity activity, final BaseAdapter adapter) {
        new AlertDialog.Builder(activity).setItems(new String[]{activity.getString(R.string.delete_chat)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The chat type must be a MessageParameters.Type name, or valueOf throws.
                        // The store is cleared before the row leaves the list.
                        HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(he.getChatRoom(),
                                MessageParameters.Type.valueOf(he.getChatType()));
                        removeRow(he.getChatRoom());
                        adapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /** position counts the list header (0), so row i of msg_data is at i + 1. */
    public void onItemClick(int position, View view, Activity activity, TextView headNumber, TextView other,
            TextView newsNumber, BaseAdapter adapter) {
        // Example with three rows: positions 1 to 3 open rows 0 to 2. The header at 0 and anything
        // past 3 are ignored.
        if (position < 1 || position > MessageContent.msg_data.size())
            return;
        HistoryEntity he = MessageContent.msg_data.get(position - 1);
        MessageParameters.Type type = MessageParameters.Type.valueOf(he.getChatType());
        Intent intent = new Intent(activity, MessageActivity.class);
        ChatRoom room = new ChatRoom(he.getChatRoom(), name(he), type);
        // The count is read before it is reset below, so the opened chat still sees it.
        room.setUnread(unread(he.getChatRoom())); // the chat offers to jump to the first unread
        intent.putExtra("ChatRoom", room);
        intent.putExtra("Roles", roles(he, type));
        intent.putExtra("Conversation", "Conversation"); // the roles are the roster's, not the server's
        activity.startActivity(intent);
        // Only the room's own key is reset. notifyDataSetChanged then redraws the row's badge as
        // hidden.
        Singlton.getInstance(UnReadMsg.class).putMsgCount(he.getChatRoom(), 0);
        adapter.notifyDataSetChanged();
    }

    private String roles(HistoryEntity he, MessageParameters.Type type) {
        // For a single chat, the roster entry's roles are used when one exists. Without one, the
        // golo group room counts as public and any other room as a stranger.
        if (type == MessageParameters.Type.single) {
            RosterEntity re = MessageContent.getRoster(he.getChatRoom());
            if (re == null && MessageParameters.GOLO_GROUP.equals(he.getChatRoom()))
                return MessageContent.ROSTER_PUBLIC;
            return re == null ? MessageContent.ROSTER_STRANGER : re.getRoster_roles();
        }
        GroupEntity ge = MessageContent.getGroup(he.getChatRoom());
        // A group whose type is 2 opens as a car group, and every other group as a plain group.
        // The null check guards the unboxing of the type.
        return ge != null && ge.getType() != null && ge.getType() == 2 ? MessageContent.ROSTER_CAR_GROUP : MessageContent.ROSTER_GROUP;
    }

    public void onClickAssistant(Activity activity, TextView headNumber, TextView other, TextView newsNumber, BaseAdapter adapter) {
        // Opening the helper resets all four kind counts it is summed from.
        openHeader(activity, new Intent(activity, LittleHelpActivity.class), MessageParameters.LITTLE_HELP_MSG, headNumber);
    }

    /** Opens the news of the room's latest news message. */
    public void onClickNews(Activity activity, TextView headNumber, TextView other, TextView newsNumber, BaseAdapter adapter) {
        Intent intent = new Intent(activity, GoloNewsActivity.class);
        ChatMessage last = ChatManager.getInstance(ApplicationConfig.context).getLastMessage(MessageParameters.GOLO_NEWS,
                MessageParameters.Type.single.name());
        // The news extra is added only when the room's last message carries a "news" field.
        // Otherwise the screen opens without it.
        if (last != null && last.getContentJsonObject().has("news"))
            intent.putExtra("news", last.getContentJsonObject().optString("news"));
        openHeader(activity, intent, MessageParameters.GOLO_NEWS, newsNumber);
    }

    private void openHeader(Activity activity, Intent intent, String room, TextView number) {
        // Counts are zeroed and the badge hidden before the screen starts, so returning to the tab
        // shows no stale number.
        for (String key : keys(room))
            Singlton.getInstance(UnReadMsg.class).putMsgCount(key, 0);
        showCount(number, 0);
        activity.startActivity(intent);
    }

    /** The count keys of a room: the helper's are counted by kind (ReceiveMessageTask). */
    private String[] keys(String room) {
        // The helper room is counted under four kind keys. Every other room uses its own id as its
        // key.
        return MessageParameters.LITTLE_HELP_MSG.equals(room) ? new String[] { MessageContent.TYPE_ALARM_UNREAD_MSG,
                MessageContent.TYPE_TRIP_UNREAD_MSG, MessageContent.TYPE_FENCE_UNREAD_MSG,
                MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG } : new String[] { room };
    }

    private int unread(String room) {
        int count = 0;
        // Example: alarm 2, trip 0, fence 1, subscriptions 0 gives the helper badge 3.
        for (String key : keys(room))
            count += Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, key);
        return count;
    }

    private void showCount(TextView number, int count) {
        // A count of 0 hides the badge. A count of 150 shows as "99+".
        number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        number.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    private String name(HistoryEntity he) {
        if (MessageParameters.Type.single.name().equals(he.getChatType())) {
            RosterEntity re = MessageContent.getRoster(he.getChatRoom());
            // A rename the user gave the contact takes precedence over the nick name.
            if (re != null)
                return TextUtils.isEmpty(re.getRename()) ? re.getNick_name() : re.getRename();
        } else {
            GroupEntity ge = MessageContent.getGroup(he.getChatRoom());
            if (ge != null)
                return ge.getGroup_name();
        }
        // Reached when no contact or group is known for the room. The golo group gets its fixed
        // string, and any other room falls back to its raw id.
        if (MessageParameters.GOLO_GROUP.equals(he.getChatRoom()))
            return GoloApplication.context.getString(R.string.golo_group); // as its notifications name it
        return he.getChatRoom();
    }

    /** The face of the contact or group of a row, or null. */
    private String face(HistoryEntity he) {
        if (MessageParameters.Type.single.name().equals(he.getChatType())) {
            RosterEntity re = MessageContent.getRoster(he.getChatRoom());
            return re == null ? null : re.getFace_url();
        }
        GroupEntity ge = MessageContent.getGroup(he.getChatRoom());
        return ge == null ? null : ge.getGroup_url();
    }

    /** Fills one row: name, last text (or draft), time and unread count. */
    public void getView(MessageMainFragment.ViewHolder holder, HistoryEntity he, Context context, int nameWidth) {
        holder.name.setMaxWidth(nameWidth);
        holder.name.setText(name(he));
        boolean draft = !TextUtils.isEmpty(he.getDraft());
        holder.draft.setVisibility(draft ? View.VISIBLE : View.GONE);
        if (he.ssb == null) // a row loaded from the table
            he.ssb = FaceProvider.toSpannableString(context, he.getText(), WindowUtils.dip2px(10.0F));
        // When a draft exists it is shown instead of the last message.
        holder.text.setText(draft ? he.getDraft() : he.ssb);
        holder.time.setText(he.getUpdateTime() > 0 ? MessageTool.getStandardDate(he.getUpdateTime()) : "");
        holder.track.setVisibility(he.isTrack() ? View.VISIBLE : View.GONE);
        holder.diag.setVisibility(he.isDiag() ? View.VISIBLE : View.GONE);
        String face = face(he);
        // Without a face URL, a group gets the group placeholder and anything else the default
        // head. Otherwise the image loader fetches the URL.
        if (TextUtils.isEmpty(face))
            holder.head.setImageResource(MessageParameters.Type.group.name().equals(he.getChatType())
                    ? R.drawable.group_face_bg : com.renvenix.golo3.map.R.drawable.square_default_head);
        else
            GoloApplication.getFinalBitmap().display(holder.head, face);
        showCount(holder.number, unread(he.getChatRoom()));
    }
}
