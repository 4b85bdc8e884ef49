/*
 * Shows the comments of one post as a checkable list so the user can adopt some of them. The
 * comment list, a uid-to-user map and the post id arrive as intent extras in onCreate. Each row's
 * checkbox writes into its CommentInfo's checked flag. Pressing the title-bar confirm joins the
 * checked ids and sends them to RepairLogic.updateStatus. The reply comes back as event 7 to
 * onMessageReceive; on success the screen returns "adopted" = true to its caller and closes. The
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.provider.FaceProvider;

/**
 * 选择被采纳的评论
 *
 */
public class MaintenanceAdoptCommentActivity extends BaseActivity implements
        PropertyListener {

    /**
     * The adapter reads and writes this same list. Each item's checked flag is the only record of
     * which rows are selected, and getCheckedCommentIds scans it when confirm is pressed. If the
     * intent has no "adopt_comment" extra it stays null, and the list shows no rows.
     */
    private List<CommentInfo> commentInfoList;  //post中的所有的评论
    private AdoptCommentAdapter adapter;
    private KJListView listView;
    /**
     * getView looks up each comment's uid here to get the commenter's avatar and nickname.
     */
    private Map<String, UserInfo> userInfoMap;  //用户信息
    private RepairLogic repairLogic;
    private FinalBitmap finalBitmap;
    private String postId;

    /*
     * 设置评论被采纳的评论 (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The one title-bar icon passed here is what rightClick receives as index 0.
        super.initView(R.string.report_accept_advice, R.layout.maintenance_kjlistview,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        commentInfoList = (ArrayList<CommentInfo>) getIntent()
                .getSerializableExtra("adopt_comment");
        userInfoMap = (HashMap<String, UserInfo>) getIntent()
                .getSerializableExtra("user");
        postId = getIntent().getStringExtra("post_id");
        repairLogic = new RepairLogic(this);
        // Subscribes only to event 7, which onMessageReceive treats as the reply to updateStatus.
        repairLogic.addListener(this, new int[]{7});
        finalBitmap = new FinalBitmap(this);
        listView = (KJListView) findViewById(R.id.maintenance_kjlistview);
        // Both pull gestures are off: the whole list comes from the intent, and nothing on this
        // screen loads more or reloads.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new AdoptCommentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PauseOnScrollListener(finalBitmap,
                false, true));
    }

    @Override
    protected void leftClick() {
        // Returns RESULT_OK without the "adopted" extra, so the caller can tell leaving apart from
        // a successful adoption.
        Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
        this.finish();
        super.leftClick();
    }

    @Override
    protected void rightClick(int index) {
        switch (index) {
            case 0:
                // Yields a comma-joined id string, or an empty string when no box is checked. An
                // empty string leads to the toast instead of a request.
                String comment_ids = adapter.getCheckedCommentIds();
                if (!StringUtils.isEmpty(comment_ids)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("post_id", postId);
                    // Status "1" is sent together with every checked id in one request for this
                    // post.
                    params.put("status", "1");
                    params.put("comment_id", comment_ids);
                    // The loading view stays up until onMessageReceive hides it for event 7, on
                    // success and on failure alike.
                    setLoadViewVisibleOrGone(true);
                    repairLogic.updateStatus(params);
                } else {
                    Toast.makeText(this,
                            R.string.maintenance_please_adopt_comment,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*
     * 返回键
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives the same result as leftClick: OK with no "adopted" extra.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onMessageReceive(Object sender, int eventID, Object... params) {
        switch (eventID) {
            case 7:
                setLoadViewVisibleOrGone(false);
                // Only the exact string "suc" counts as success. Any other reply keeps the screen
                // open with the selection intact, so confirm can be pressed again.
                if (((String) params[0]).equals("suc")) {
                    Toast.makeText(context,
                            resources.getString(R.string.report_accept_advice_succ),
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("adopted", true);  //回传帖子已被采纳
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                } else {
                    Toast.makeText(context,
                            resources.getString(R.string.report_accept_advice_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListener in onCreate, so RepairLogic stops delivering events to this
        // destroyed activity.
        repairLogic.removeListener(this);
    }

    class AdoptCommentAdapter extends BaseAdapter {

        private Context context;
        private BitmapDisplayConfig displayConfig;

        public AdoptCommentAdapter(Context context) {
            this.context = context;
            // One default head drawable serves as both the loading placeholder and the
            // load-failure placeholder for avatars.
            Drawable defaultdrawable = getResources().getDrawable(
                    com.renvenix.golo3.map.R.drawable.square_default_head);
            displayConfig = new BitmapDisplayConfig();
            displayConfig.setLoadfailDrawable(defaultdrawable);
            displayConfig.setLoadingDrawable(defaultdrawable);
        }

        @Override
        public int getCount() {
            return commentInfoList == null ? 0 : commentInfoList.size();
        }

        @Override
        public CommentInfo getItem(int position) {
            return commentInfoList == null ? null : commentInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. The child views are looked up once per inflated row and kept in
            // the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.maintenance_adopt_comment_item, null);
                viewHolder.head = (ImageView) convertView
                        .findViewById(R.id.user_head_image);
                viewHolder.username = (TextView) convertView
                        .findViewById(R.id.txt_user_name);
                viewHolder.replyContent = (TextView) convertView
                        .findViewById(R.id.txt_reply_content);
                viewHolder.time = (TextView) convertView.findViewById(R.id.txt_time);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.check_box_adopt_comment);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final CommentInfo commentInfo = getItem(position);
            UserInfo userInfo = userInfoMap.get(commentInfo.getUid());
            String thumb = userInfo.getUserFace().getThumb_url();
            // An empty thumb URL sets the default head directly, without starting an image load.
            if (StringUtils.isEmpty(thumb)) {
                viewHolder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            } else {
                finalBitmap.display(viewHolder.head, thumb, displayConfig);
            }
            viewHolder.username.setText(userInfo.getNick_name());

            // Converts the comment text to a spannable through FaceProvider, sized to the text
            // view's font size.
            SpannableStringBuilder spComment = FaceProvider.toSpannableString(
                    context, commentInfo.getContent(),
                    viewHolder.replyContent.getTextSize());
            viewHolder.replyContent.setText(spComment);
            // created is in seconds and is scaled to milliseconds; for example, 1500 becomes
            // 1500000.
            String shortTime = DateUtil.formatTimeForOverSeaUser(commentInfo.getCreated().longValue() * 1000L);
            viewHolder.time.setText(shortTime);
            // The new listener is installed before setChecked, because setChecked fires it. That
            // call then writes this item's own value back to the same position. Otherwise the
            // recycled row's old listener would write it into the comment the row showed before.
            viewHolder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            commentInfoList.get(position).setIsChecked(isChecked);
                        }
                    });
            viewHolder.checkBox.setChecked(commentInfo.isChecked());
            return convertView;
        }

        /**
         * 获取所有采纳的commentid
         *
         * @return
         */
        public String getCheckedCommentIds() {
            // Appends each checked data_id followed by a comma. For example, ids 11 and 15 checked
            // give "11,15,", which the trim below turns into "11,15".
            String checkedCommentids = "";
            for (int i = 0; commentInfoList != null && i < commentInfoList.size(); i++) {
                if (commentInfoList.get(i).isChecked()) {
                    checkedCommentids += commentInfoList.get(i).getData_id();
                    checkedCommentids += ",";
                }
            }
            // Drops the trailing comma only when something was appended. When nothing is checked,
            // an empty string is returned.
            if (!StringUtils.isEmpty(checkedCommentids)) {
                checkedCommentids = checkedCommentids.substring(0, checkedCommentids.length() - 1);
            }
            return checkedCommentids;
        }

        class ViewHolder {
            ImageView head;
            TextView username;
            TextView time;
            TextView replyContent;
            CheckBox checkBox;
        }
    }
}
