package com.renvenix.golo3.message.view;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.message.widget.ChatViewPager;
import com.renvenix.golo3.business.im.message.widget.InputText;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;
import com.renvenix.golo3.tools.Singlton;
import java.util.ArrayList;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * 聊天界面
 */
public class MessageChatFragment extends BaseFragment implements TextWatcher, View.OnTouchListener, AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {


    /**
     * 更新handler
     */
    private static ChatHandler handler;
    /**
     * 聊天房间实体
     */
    public static ChatRoom chatRoom;

    /**
     * 数据集合
     */
    private ArrayList<ChatMessage> data;
    /**
     * 适配器
     */
    private ChatMessageAdapter adapter;
    /**
     * 逻辑处理类
     */
    private MessageChatLogic logic;

    /**
     * 聊天列表
     */
    private ChatListView chatListView;
    /**
     * 输入框
     */
    private InputText input;
    /**
     * 表情选框
     */
    private View faceBar;
    /**
     * 选择框
     */
    private ChatViewPager selectGrid;
    /**
     * 选择按钮列表
     */
    private View selectLayout;

    RelativeLayout item_container;

    private boolean isAutoSmoothScroll;

    /**
     * Dispatches UI events by msg.what; any code not listed here falls through to
     * handleDiagMessage, and every message is then passed to the base handler.
     */
    class ChatHandler extends GoloHandler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /* 消息更新 */
                case 10000:
                    adapter.notifyDataSetChanged();

                    break;
                /* 列表短点击 */
                case 10001:
                    try {
                        // msg.obj is unboxed to int; a null or non-Integer obj throws, and the
                        // catch only prints it, so one bad click message does not end the
                        // dispatch.
                        onItemClick((int) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                /* 列表长点击 */
                case 10002:
                    showItemLongClick(msg.arg1);
                    break;
                /* 追加收到的文字到输入框 */
                case 10017: {
                    String receive_message = (String) msg.obj;
                    // A null text is ignored; otherwise it is appended after the current input,
                    // not replacing it.
                    if (receive_message != null) {
                        input.append(receive_message);
                        showKeyboardNoScroll();
                        input.requestFocus();
                    }
                }
                break;

                /* 语音重播 */
                case 10018:
                    logic.voiceReread();
                    break;
                /* 播放新消息铃声 */
                case 10019:
                    logic.voiceRereadMusic();
                    break;
                case 10024: {

                }
                break;
                case 10027:
                    logic.updateTrackAreaEnd((String) msg.obj);
                    break;
                case 10028:
                    logic.trackAreaGone();
                    break;
                case 10029:
                    chatListView.smoothScrollToPosition(msg.arg1);
                    break;
                case 10011:

                    // This is the signal that a history load has ended, so the loading view shown
                    // by 100006 is hidden whatever the result.
                    item_container.setVisibility(View.GONE);
                    // arg1 == 1 reports a failed load: auto-scroll is switched off for good and
                    // only a hint is shown, without refreshing the list.
                    if (msg.arg1 == 1) {
                        isAutoSmoothScroll = false;
                        Toast.makeText(getActivity(), R.string.upload_hint, Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.notifyDataSetChanged();
                        chatListView.setSelection(msg.arg2);
                        LogUtilMsg.e("smoothScrollToPosition", chatRoom.getUnread() + "----" + data.size());
                        if (isAutoSmoothScroll) {
                            Message message1 = new Message();
                            message1.what = 10029;
                            // More unread messages than loaded rows means the first unread one is
                            // not loaded yet, so the list scrolls to the top and
                            // isAutoSmoothScroll stays true, letting the next load check again.
                            if (chatRoom.getUnread() > data.size()) {
                                LogUtilMsg.e("smoothScrollToPosition", "smoothScrollToPosition");
                                message1.arg1 = 0;
                                // Delayed 500 ms so the scroll runs after the jump made by
                                // setSelection above.
                                handler.sendMessageDelayed(message1, 500);
                            } else {
                                LogUtilMsg.e("smoothScrollToPosition", "smoothScrollToPosition_end");
                                int unReadMsgCount = Singlton
                                        .getInstance(UnReadMsg.class)
                                        .getCurTypeUnReadMsgCount4key(
                                                153, chatRoom.getId());
                                // The auto-scroll is done only once; later loads just keep their
                                // position.
                                isAutoSmoothScroll = false;
                                // Example: 30 rows, 5 unread in the room, 2 counted by UnReadMsg
                                // gives 30 - 2 - 5 - 1 = 22. When rows equal the room's unread
                                // count, the extra 1 is not subtracted.
                                if (data.size() > chatRoom.getUnread()) {
                                    message1.arg1 = data.size() - unReadMsgCount - chatRoom.getUnread() - 1;
                                } else {
                                    message1.arg1 = data.size() - unReadMsgCount - chatRoom.getUnread();
                                }
                                LogUtilMsg.e("Position--------------->", message1.arg1 + "-");

                                handler.sendMessageDelayed(message1, 500);
                            }
                        }
                    }
                    break;
                /* 语音时间监听 */
                case 10013:
                    logic.recordTimeOut(chatListView);
                    break;
                /* 暂停语音播放 */
                case 10014:
                    logic.stopVoice();
                    break;
                /* 连接有不可用状态 */
                case 10015:
                    try {
                        // getActivity() is null once the fragment is detached; the
                        // NullPointerException is swallowed so a late connection event leaves the
                        // tip bar alone.
                        final RelativeLayout lr_chat_tips = (RelativeLayout) getActivity()
                                .findViewById(R.id.lr_chat_tips);
                        if (lr_chat_tips != null) {
                            lr_chat_tips.setVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                    }
                    break;
                /* 已经链接上 */
                case 10016:
                    try {
                        RelativeLayout lr_chat_tips1 = (RelativeLayout) getActivity()
                                .findViewById(R.id.lr_chat_tips);
                        if (lr_chat_tips1 != null) {
                            lr_chat_tips1.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                    }
                    break;
                /* 插入表情 */
                case 100000:
                    logic.insertFace(msg, input);
                    break;
                /* 删除表情 */
                case 100001:
                    logic.delFace(input);
                    break;
                /* 显示表情框 */
                case 100002:
                    logic.showFaceGrid(faceBar, handler, selectGrid);
                    break;
                case 100006:
                    // History is fetched only while the list is empty, so repeated 100006 messages
                    // do not load the first page twice.
                    if (data.size() == 0) {
                        item_container.setVisibility(View.VISIBLE);
                        logic.getMoreMessage(data);
                    }
                    break;
                /* 点击图片选择 */
                case 100003:
                    showPictureMenu();
                    break;
                /* 点击文件选择 */
                case 100004:
                    showFileSelectDialog();
                    break;
                /* 点击视频录像 */
                case 100011:
                    showVideoMenu();
                    break;
                /* 点击地图事件 */
                case 100005:
                    Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
                    intent.putExtra("type", "2");
                    startActivityForResult(intent, 7);
                    break;
                case 100012:
                    logic.chatInertPicFace((String) msg.obj);
                    break;
                case 100013:
                    // Stops the list from jumping to the end on data changes while the keyboard
                    // and select bar are closed.
                    chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    logic.hideKeyboard(input);
                    selectLayout.setVisibility(View.GONE);
                    break;
                case 100014:
                    logic.chatInertCustomFace((String) msg.obj, chatListView);
                    break;
                /** 发送钱包 */
                case 100021:
                    RosterEntity entity = MessageContent.getRoster(chatRoom.getId());
                    // Nothing opens when the room's id has no roster entry.
                    if (entity != null) {
                        Intent intent3 = new Intent(getActivity(), RedTransferAccountsRealActivity.class);
                        intent3.putExtra("from_message", "from_message");
                        String face_url = entity.getFace_url();
                        String target_name;
                        // A set remark name takes priority over the nickname as the shown target
                        // name.
                        if (entity.getRename() != null) {
                            target_name = entity.getRename();
                        } else {
                            target_name = entity.getNick_name();
                        }
                        String id = chatRoom.getId();

                        TransRed transred = new TransRed();
                        transred.setTargetImg(face_url);
                        transred.setTargetName(target_name);
                        transred.setTargetId(id);
                        transred.setTransTarget(1);
                        intent3.putExtra("transred", transred);
                        startActivity(intent3);
                    }
                    break;
                /** 选择联系人 */
                case 100009:

                    Intent intent10 = null;
                    // Both branches use request code 6, so their results come back the same way.
                    if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        intent10 = new Intent();
                        intent10.setClassName(ApplicationConfig.packageName,
                                ApplicationConfig.getIntiveCarGroupFriends());
                        intent10.putExtra("GROUP_SEND_MESSAGE_SINGLE", "GROUP_SEND_MESSAGE_SINGLE");
                        startActivityForResult(intent10, 6);
                    } else {
                        intent10 = new Intent(getActivity(), SelectContactActivity.class);
                        intent10.putExtra("select_one_guy", "select_one_guy");
                        startActivityForResult(intent10, 6);
                    }
                    break;
                /** 更新聊天数据 */
                case 100008:

                    // The list is refreshed before the message is written to the database; msg.obj
                    // must be a ChatMessage or the cast throws.
                    adapter.notifyDataSetChanged();
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    ChatManager.getInstance(getActivity()).updateDB(chatMessage);

                    break;
                case 11000:
                    onNewsItemClick(msg);
                    break;
                /** 诊断上来的数据 */
                default:
                    handleDiagMessage(msg);
                    break;
            }
            // Runs after every case, including the diagnostic default.
            super.handleMessage(msg);
        }
    }

}
