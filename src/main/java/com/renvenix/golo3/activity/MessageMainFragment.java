/*
 * Shows the message history screen: a list of conversation entries drawn from the shared
 * MessageContent.msg_data list, under a header with two fixed rows for the assistant and for news.
 * Loading, clicks and row binding are passed to MessageMainLogic. Its updateList and
 * onMessageHistoryUpdate calls are given mHandler, which takes the finished results back on the
 * handler's thread and applies them to the header views or the adapter. A MessageDealHandlerCustom
 * registered with MessageListenerProvider in onCreateView reloads or redraws the list when
 * messages arrive, and onDestroy unregisters it. onResume starts a load only outside experience
 * mode and only when a user is logged in.
 */
package com.renvenix.golo3.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.logic.MessageMainLogic;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;

import message.model.ChatMessage;
import message.task.SharePreferenceMsgUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息主界面.
 */
@SuppressLint("NewApi")
public class MessageMainFragment extends Fragment implements View.OnClickListener {
    public static final int RECORD_TIME = 22;
    public static final int INVITE_REQUEST = 23;
    /**
     * The constants that follow are the what codes that mHandler switches on; only the news,
     * assistant and message-list codes have a case there.
     */
    public static final int UPDATE_ASSISTANT_END = 17;
    public static final int UPDATE_NEWS_END = 24;
    public static final int UPDATE_MESSAGES_END = 20;
    public static final int UPDATE_TEAM_END = 18;
    private Context context;
    /**
     * Static, so the value is shared by every instance; onResume sets it to true and then passes
     * it to each updateList call.
     */
    public static boolean isRefresh = true;
    /**
     * Static and never reset here, so after the first logged-in resume it stays true for the rest
     * of the process, even across new fragment instances.
     */
    public static boolean isCreate = false;
    private ListView listView;
    private HistoryAdapter adapter;
    private RelativeLayout base_progress_layout;
    private TextView headText, headTime, headNumber;
    private TextView newsText, newsTime, newsNumber;
    private RelativeLayout assistant, news;
    private MessageMainLogic logic;
    /**
     * The entry that was long-pressed most recently, taken from msg_data with the header offset
     * removed.
     */
    private HistoryEntity lastEntity;
    private ProgressBar progressbar_loading_offline;
    private ImageView item_head_image_assistant;

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the fragment. Every UI change driven by a background result goes through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The news row reuses update_assistant_end, but with the news header views in
                // place of the assistant views.
                case UPDATE_NEWS_END:
                    logic.update_assistant_end(newsText, newsNumber, newsTime, (HistoryEntity) msg.obj);
                    break;
                case UPDATE_ASSISTANT_END:
                    HistoryEntity he = (HistoryEntity) msg.obj;
                    if (he != null) {
                        // A saved assistant alarm, stored as JSON with "text" and "time" fields,
                        // replaces the entity's text and update time before the row is drawn.
                        String last_littlehelp_alarm_msg = SharePreferenceMsgUtils
                                .getInstance().getLittleLastAlarmMsg();
                        if (!"".equals(last_littlehelp_alarm_msg)) {

                            try {
                                JSONObject object = new JSONObject(
                                        last_littlehelp_alarm_msg);
                                // If a field is missing, the JSONException is only printed. The
                                // text may already have been replaced while the time keeps its old
                                // value.
                                he.setText(object.getString("text"));
                                he.setUpdateTime(Long.parseLong(object
                                        .getString("time")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // 根据文本内容对头像进行设置，yellow or red
                        String alermLabel = context.getResources().getString(
                                R.string.little_help_alarm);
                        String remindLabel = context.getResources().getString(
                                R.string.little_help_noti);
                        // 根据文本内容对头像进行设置，yellow or red
                        if (!StringUtils.isEmpty(he.getText())
                                && he.getText().contains(alermLabel)) {
                            item_head_image_assistant
                                    .setImageResource(R.drawable.golo_help_red);
                        } else if (!StringUtils.isEmpty(he.getText())
                                && he.getText().contains(remindLabel)) {
                            item_head_image_assistant
                                    .setImageResource(R.drawable.golo_help_yellow);
                        } else {
                            item_head_image_assistant
                                    .setImageResource(R.drawable.golo3_launcher);
                        }
                        logic.update_assistant_end(headText, headNumber,
                                headTime, he);
                    }
                    break;
                case UPDATE_MESSAGES_END:
                    // msg.obj is cast without a check; whoever sends UPDATE_MESSAGES_END must put
                    // an ArrayList of HistoryEntity in it.
                    logic.update_message_end((ArrayList<HistoryEntity>) msg.obj,
                            base_progress_layout, adapter);
                    break;
            }
        }
    };

    /**
     * Bound to the looper of the constructing thread, so its callbacks touch views on that thread.
     */
    private MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(
            Looper.myLooper()) {

        @Override
        public void onMessageAdd(ChatMessage message, int message_direction) {
            if (message == null) {
                logic.updateList(true, base_progress_layout, isRefresh,
                        mHandler);
            } else {
                // A null message, subtype 4 or subtype 3 triggers a full reload. Any other subtype
                // is ignored.
                if (message.getSubType() == 4) {
                    logic.updateList(true, base_progress_layout, isRefresh,
                            mHandler);
                } else if (message.getSubType() == 3) {
                    logic.updateList(true, base_progress_layout, isRefresh,
                            mHandler);
                }
            }
        }

        // Updates to single messages are deliberately left unhandled here.
        @Override
        public void onMessageUpdate(ChatMessage message) {
        }

        @Override
        public void onMessageHistoryUpdate(HistoryEntity he, int isShow) {
            logic.onMessageHistoryUpdate(he, mHandler, adapter);
        }

        @Override
        public void onHistoryListRefresh(int isGetHistory) {
            // A value of 1 asks for a reload. Any other value only hides the progress layout and
            // redraws from the current msg_data.
            if (isGetHistory == 1) {
                logic.updateList(true, base_progress_layout, isRefresh,
                        mHandler);
            } else {
                base_progress_layout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives activity recreation, so logic, both handlers and the static
        // flags carry over. onAttach then points context at the new activity.
        this.setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attached activity serves as the Context for inflating layouts and reading resources.
        this.context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        logic = new MessageMainLogic();
        // Sets a process-wide JVM property that makes object sorts use the legacy merge sort
        // instead of TimSort. It affects every sort in the app, not just this screen.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        View v = LayoutInflater.from(context).inflate(
                R.layout.aamsg_fragment_history, container, false);
        // Registered here and removed in onDestroy; the listener calls logic and views that this
        // method sets up.
        MessageListenerProvider.addMessageHandlers(messageDealHandler);
        listView = (ListView) v.findViewById(R.id.history_list);
        // The header is inflated with no parent, so it is only attached when addHeaderView is
        // called.
        View headView = LayoutInflater.from(context).inflate(
                R.layout.aamsg_list_head_history, null);
        base_progress_layout = (RelativeLayout) v
                .findViewById(com.renvenix.golo3.map.R.id.base_progress_layout);

        progressbar_loading_offline = (ProgressBar) v
                .findViewById(R.id.progressbar_loading_offline);
        assistant = (RelativeLayout) headView.findViewById(R.id.item_assistant);
        news = (RelativeLayout) headView.findViewById(R.id.item_news);
        assistant.setOnClickListener(this);
        item_head_image_assistant = (ImageView) headView
                .findViewById(R.id.item_head_image_assistant);
        news.setOnClickListener(this);

        headText = (TextView) assistant.findViewById(R.id.item_text_assistant);
        headTime = (TextView) assistant.findViewById(R.id.item_time_assistant);
        headNumber = (TextView) assistant
                .findViewById(R.id.item_number_assistant);
        newsText = (TextView) news.findViewById(R.id.item_text_news);
        newsTime = (TextView) news.findViewById(R.id.item_time_news);
        newsNumber = (TextView) news.findViewById(R.id.item_number_news);

        // The header is added before setAdapter, which older ListView versions require. It takes
        // list position 0, which shifts all item positions by one.
        listView.addHeaderView(headView);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                    View view, int position, long id) {
                // Position 0 is the header, so it is skipped, and msg_data index = position - 1.
                // For example, position 3 maps to msg_data index 2.
                if ((position-1) >= 0) {
                    lastEntity = MessageContent.msg_data.get(position - 1);
                    logic.onItemLongClick(lastEntity, position, getActivity(),
                            adapter);
                }
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The raw list position, still counting the header, is passed on;
                // MessageMainLogic.onItemClick must remove the offset itself.
                logic.onItemClick(position, view, getActivity(),
                        headNumber, null, newsNumber, adapter);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        if (!ApplicationConfig.isEXPERIENCE()) {
            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                // The first logged-in resume passes true to updateList and every later one passes
                // false. isCreate is set just after that call.
                if (isCreate) {
                    logic.updateList(false, base_progress_layout, isRefresh,
                            mHandler);
                } else {
                    logic.updateList(true, base_progress_layout, isRefresh,
                            mHandler);
                }
                if (!isCreate) {
                    isCreate = true;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pool's tasks registered under this class name; the true flag goes to
        // cancelTaskThreads as given.
        ThreadPoolManager.getInstance(MessageMainFragment.class.getName())
                .cancelTaskThreads(MessageMainFragment.class.getName(), true);
        MessageListenerProvider.removeMessageHandlers(messageDealHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_assistant:
            // 点击小go助手，将提醒label的值和时间都置为空
                SharePreferenceMsgUtils.getInstance().saveLittleLastAlarmMsg("");
                // The saved alarm is cleared before handing off, so the next UPDATE_ASSISTANT_END
                // shows the entity's own text and time again.
                logic.onClickAssistant(getActivity(), headNumber, null,
                        newsNumber, adapter);
                break;
            case R.id.item_news:
                // In experience mode the news row opens the login screen instead of the news
                // content.
                if (ApplicationConfig.isEXPERIENCE()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    logic.onClickNews(getActivity(), headNumber, null,
                            newsNumber, adapter);
                }

                break;
        }
    }

    /**
     * Caches the row's child views, so each recycled row is looked up once through findViewById
     * and then reached via its tag.
     */
    public class ViewHolder {
        public TextView name;
        public ImageView head;
        public TextView text;
        public TextView time;
        public TextView number;
        public TextView draft;
        public ImageView track;
        public ImageView diag;
        public TextView someone_noti_me;
        public ImageView iv_chat_status;

        public TextView item_public_name;

    }

    class HistoryAdapter extends BaseAdapter {
        /**
         * Width passed to MessageMainLogic.getView for the nickname. It drops from 220 to 190 when
         * the first value returned by WindowUtils.getScreenWidthAndHeight is at most 480.
         */
        private int nickname_width = 220;

        public HistoryAdapter() {
            if (WindowUtils.getScreenWidthAndHeight()[0] <= 480) {
                nickname_width = 190;
            }
        }

        /**
         * Reads the shared static list directly, so any change to msg_data must be followed by
         * notifyDataSetChanged before the list is drawn again.
         */
        public int getCount() {
            return MessageContent.msg_data.size();
        }

        public HistoryEntity getItem(int i) {
            return MessageContent.msg_data.get(i);
        }

        public long getItemId(int i) {
            // The id is just the position, so ids are not stable when entries move.
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // when first time to load, create view.
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // stored on the recycled view by setTag is reused.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.aamsg_list_item_history, null);
                holder = new ViewHolder();
                holder.name = (TextView) view
                        .findViewById(R.id.item_nick_name);
                holder.head = (ImageView) view
                        .findViewById(R.id.item_head_image);
                holder.text = (TextView) view.findViewById(R.id.item_text);
                holder.time = (TextView) view.findViewById(R.id.item_time);
                holder.number = (TextView) view.findViewById(R.id.item_number);
                holder.draft = (TextView) view.findViewById(R.id.draft);
                holder.track = (ImageView) view
                        .findViewById(R.id.share_track_logo);
                holder.diag = (ImageView) view
                        .findViewById(R.id.share_diag_logo);
                holder.someone_noti_me = (TextView) view
                        .findViewById(R.id.someone_noti_me);
                holder.iv_chat_status = (ImageView) view
                        .findViewById(R.id.iv_chat_status);

                holder.item_public_name = (TextView) view
                        .findViewById(R.id.item_public_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            HistoryEntity entity = getItem(i);
            // All filling of the row's fields from the entity happens in MessageMainLogic.getView.
            logic.getView(holder, entity, context, nickname_width);
            return view;
        }
    }
}
