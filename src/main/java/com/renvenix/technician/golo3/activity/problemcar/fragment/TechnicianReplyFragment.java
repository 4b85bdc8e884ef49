/*
 * Shows the replies to one repair-help report and lets the technician post a reply with up to
 * three images or answer a single comment. onAttach stores the host activity and builds the
 * ReportInterface. onCreateView then reads a WebViewEntity from the arguments, registers this
 * fragment with ActivityLogic for event 20 and with ReportReplyLogic for events 10 and 11,
 * requests the first page of replies and fetches the red-packet amount. Results come back through
 * onMessageReceive, which fills commentInfoList for the list adapter. The images list is shared by
 * the picker, grid and submit methods, and onDestroy unregisters the listeners.
 */
package com.renvenix.technician.golo3.activity.problemcar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.car.report.logic.ReportReplyLogic;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemDetailResult;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyShareGridView;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianReportAndReplyActivity;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechnicanImageGridAdapter;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechnicianCommentAdapter;
import com.renvenix.technician.golo3.business.forum.model.ForumAttitudeInfo;
import com.renvenix.technician.golo3.business.forum.model.ForumSharedInfo;
import com.renvenix.technician.golo3.forum.adapter.ForumShareGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修求助详情回复
 */
public class TechnicianReplyFragment extends BaseFragment implements KJRefreshListener, PropertyListener, View.OnClickListener, TechnicianReportAndReplyActivity.ResultLintener, TechnicanImageGridAdapter.OnImageClickListener, TechnicianCommentAdapter.OnItemClickListen {
    public static final int SELECT_PHOTO_MARK = 0x65;
    public static final int TAKE_PHOTO_MARK = 0x64;
    public static final int COLUMNSNUM = 4;
    public static final int COLUMNSPACE = 20;
    public static final int DEL_IMAGE = 0x001;
    /**
     * Request code passed to GoloIntentManager.startSelectImageView and matched again in
     * onActivityResult when the picked images come back.
     */
    public static final int REQ_SELECT_PIC = 0x008;

    private static final int GET_IMAGE = 0x6a;
    private EventInfo info;
    private KJListView kjListView;
    private TechnicanImageGridAdapter adapter;
    private EditText create_reply;
    private WebViewEntity entity;
    private WebViewEntity webViewEntity;
    private ActivityLogic mLogic;
    /**
     * Paging state. onRefresh sets index to 1 and isLoadMore to false, onLoadMore sets isLoadMore
     * and increments index, and the event 10 handler reads isLoadMore to decide whether a page is
     * appended or replaces the list.
     */
    private boolean isLoadMore = false;
    private int index = 1;
    /**
     * Accumulates every loaded page of replies; the same list instance is handed to commentAdapter
     * after each update.
     */
    private List<EventCommentInfo> commentInfoList = new ArrayList<EventCommentInfo>();
    private ReportReplyLogic reportReplyLogic;
    private TechnicianCommentAdapter commentAdapter;
    private String hbPrice;
    private Activity activity;
    /** 红包 */
    private TextView tv_hongbao_price;
    private FinalBitmap finalBitmap;// 用来加载图片，缓存图片并操作位图
    private List<ForumAttitudeInfo> shareInfoList;
    private ForumSharedInfo sharedInfo;
    private ForumShareGridAdapter mAdapter;
    private EventCommentInfo replyInfo;
    private Drawable drawable;
    private ImageButton addBtn;
    private ReportInterface reportInterface;
    private OrderLogic orderLogic;
    private MyShareGridView gridView;
    /**
     * Holds the local paths to upload plus, while fewer than three are chosen, one literal "add"
     * entry for the add slot in the grid; submitReply strips that entry before sending.
     */
    private List<String> images;// 待上传的图片
    private ImageView userImage;
    private UserInfo userInfo;
    private View loadLayout;
    List<String> tmpImageList = new ArrayList<String>();
    private String mUriImage;
    private String createFile;
    private FinalBitmap bitmapUtis;
    private String replycontent;
    private Boolean isReport=true;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onCreateView and the other methods use this field rather than
        // getActivity().
        this.activity = activity;
        reportInterface = new ReportInterface(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view gets no layout params from the container.
        View view = LayoutInflater.from(activity).inflate(R.layout.problemreport_reply_activity, null);
        Bundle bundle = getArguments();
        // The entity supplies reMark (post id for listing and replying), report_id (red-packet
        // query) and the initial hongbao price.
        entity = (WebViewEntity) bundle.getSerializable(WebViewEntity.class.getName());
        if (mLogic == null)
            mLogic = ActivityLogic.getInstance(activity);//帖子回复
        // Event 20 from ActivityLogic is the reply-posted notice; events 10 and 11 from
        // ReportReplyLogic carry reply list pages. All are handled in onMessageReceive.
        mLogic.addListener(this, new int[]{20});
        reportReplyLogic = ReportReplyLogic.getInstance(activity);
        reportReplyLogic.addListener(this, new int[]{10, 11});
        if (entity != null && !StringUtils.isEmpty(entity.getReMark()))
            reportReplyLogic.getReplyList(entity.getReMark(), index);
        if (entity != null && !StringUtils.isEmpty(entity.getHongbao_price()))
            hbPrice = entity.getHongbao_price();
        initViews(view);
        Map<String, String> params = new HashMap<String, String>();
        params.put("report_id", entity.getReport_id());
        reportInterface.getRedMoney(params, new HttpResponseEntityCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                // State code 4 is handled as a returned response. The amount is parsed as a double
                // and truncated by the int cast, so "12.8" shows as "12".
                if (stateCode == 4) {//接口返回
                    if (!StringUtils.isEmpty(result)) {
                        tv_hongbao_price.setText("" + (int) Double.parseDouble(result));
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Removing the listeners keeps the singleton logic objects from calling back into a
        // destroyed fragment.
        super.onDestroy();
        if (orderLogic != null)
            orderLogic.removeListener(this);
        if (reportReplyLogic != null)
            reportReplyLogic.removeListener(this);
        if (mLogic != null) {
            mLogic.removeListener(this);
        }

    }

    private void initViews(View view) {
        ((TechnicianReportAndReplyActivity) getActivity()).setListener(this);
        finalBitmap = GoloApplication.getFinalBitmap();
        // Both placeholders are set on the application-wide FinalBitmap, so they apply to every
        // user of that shared instance.
        finalBitmap.configLoadfailImage(R.drawable.share_none_image);// 加载错误时显示的图片
        finalBitmap.configLoadingImage(R.drawable.share_none_image);
        sharedInfo = new ForumSharedInfo();
        shareInfoList = new ArrayList<ForumAttitudeInfo>();
        drawable = getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
        tv_hongbao_price = (TextView) view.findViewById(R.id.tv_hongbao_price);
        userImage = (ImageView) view.findViewById(R.id.report_accept_user_head_image);
        kjListView = (KJListView) view.findViewById(R.id.report_reply_kj_listview);
        kjListView.setOnRefreshListener(this);
        // Pull-to-refresh stays on and load-more stays off; onRefresh and onLoadMore restore this
        // same state after each request.
        kjListView.setPullRefreshEnable(true);
        kjListView.setPullLoadEnable(false);
        bitmapUtis = new FinalBitmap(activity);
        commentAdapter = new TechnicianCommentAdapter(activity, this, bitmapUtis);
        kjListView.setAdapter(commentAdapter);
        // Replaces the field after commentAdapter has taken the earlier instance; from here
        // bitmapUtis is the one used to show the accepted user's head image.
        bitmapUtis = new FinalBitmap(activity);
        images = new ArrayList<String>();
        // The grid starts with only the add slot.
        images.add("add");
        create_reply = (EditText) view.findViewById(R.id.comment_content);
        addBtn = (ImageButton) view.findViewById(R.id.add_picture);
        gridView = (MyShareGridView) view.findViewById(R.id.create_gridview);
        adapter = new TechnicanImageGridAdapter(activity, this, new FinalBitmap(activity));
        gridView.setAdapter(adapter);
        adapter.setData(images);
        addBtn.setOnClickListener(this);
        if (!StringUtils.isEmpty(hbPrice))
            tv_hongbao_price.setText("" + (int) Double.parseDouble(hbPrice));
    }

    /**
     * 获得屏幕宽度
     */
    public int getScreenSize() {
        // Returns the default display's width in pixels, measured through the stored activity.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1; the response arrives as event 10 and replaces the list only when
        // it is non-empty.
        isLoadMore = false;
        index = 1;
        GoloProgressDialog.dismissProgressDialog(activity);
        if (entity != null && !StringUtils.isEmpty(entity.getReMark()))
            reportReplyLogic.getReplyList(entity.getReMark(), index);
        kjListView.setPullRefreshEnable(true);
        kjListView.setPullLoadEnable(false);
    }

    @Override
    public void onLoadMore() {
        // The page number is incremented before the request, so page 2 is fetched after the first
        // load; the event 10 handler appends its items.
        isLoadMore = true;
        index++;
        GoloProgressDialog.dismissProgressDialog(activity);
        if (entity != null && !StringUtils.isEmpty(entity.getReMark()))
            reportReplyLogic.getReplyList(entity.getReMark(), index);
        kjListView.setPullRefreshEnable(true);
        kjListView.setPullLoadEnable(false);

    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // For ActivityLogic the status string is in args[0]; event 20 is treated as a posted
        // reply.
        if (sender instanceof ActivityLogic) {
            String flag = (String) args[0];
            if (eventID == 20) {
                Toast.makeText(getActivity(), R.string.maintenance_reply_suc, Toast.LENGTH_SHORT).show();
                create_reply.setText("");
                if (images != null) {
                    // Resets the image list to the single add slot, then onRefresh reloads page 1,
                    // which also dismisses the sending dialog shown by submitReply.
                    images.clear();
                    images.add("add");
                    adapter.setData(images);
                }
                onRefresh();
            }
        } else if (sender instanceof ReportReplyLogic) {
            // For ReportReplyLogic, args[1] carries the "suc" or "fail" status and args[0] the
            // payload.
            String flag = (String) args[1];
            switch (eventID) {
                case 9:

                    if (flag.equals("suc")) {
                        GoloProgressDialog.dismissProgressDialog(activity);
                        // Here the payload is an EventInfo whose comments go straight to the
                        // adapter, bypassing commentInfoList.
                        info = (EventInfo) args[0];
                        commentAdapter.setData(info.getComments());
                    } else {
                        GoloProgressDialog.dismissProgressDialog(activity);
                        Toast.makeText(activity, R.string.maintenance_reply_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 10:
                    // Dismissing only while the activity is alive avoids touching a dialog of a
                    // finishing window.
                    if (activity != null && !activity.isFinishing())
                        GoloProgressDialog.dismissProgressDialog(activity);
                    //清除消息计数并刷新回复列表
                    if (args.length > 1) {
                        if (args[1].equals("suc")) {
                           // Clears the push counter for this post, then updates the host's count
                           // at position 1 with the remaining total.
                           Singlton.getInstance(ReportPushMsg.class).clearMsgCount4PostId(entity.getReMark());
                            TechnicianReportAndReplyActivity replyActivity=(TechnicianReportAndReplyActivity)getActivity();
                            replyActivity.setMessageCount(1,Singlton.getInstance(ReportPushMsg.class).getAllCount());

                            if (isLoadMore) {
                                // On load-more an empty page leaves the list as it is and shows a
                                // no-more toast. On refresh an empty page also keeps the old
                                // items, so a list of 5 stays at 5 instead of becoming empty.
                                if (args[0] != null && ((List<EventCommentInfo>) args[0]).size() > 0) {
                                    commentInfoList.addAll((List<EventCommentInfo>) args[0]);
                                } else {
                                    if (getActivity() != null && !getActivity().isFinishing())
                                        Toast.makeText(getActivity(), R.string.emergency_no_mine_nomore, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (args[0] != null && ((List<EventCommentInfo>) args[0]).size() > 0) {
                                    commentInfoList.clear();
                                    commentInfoList.addAll((List<EventCommentInfo>) args[0]);
                                }
                            }
                            commentAdapter.setData(commentInfoList);
                            // The refresh or load indicator is stopped on both success and
                            // failure.
                            kjListView.stopRefreshData();
                            
                        } else if (args[1].equals("fail")) {
                            kjListView.stopRefreshData();
                            if (activity != null && !activity.isFinishing())
                                Toast.makeText(activity, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 11://刷新获取回复列表
                    if (getActivity() != null && !getActivity().isFinishing())
                        GoloProgressDialog.dismissProgressDialog(getActivity());
                    if (args.length > 1) {
                        if (args[1].equals("suc")) {
                            if (args[0] != null) {
                                // Event 11 carries a full detail result. Its comments replace the
                                // list when non-empty, and its accepted advice picks whose avatar
                                // userImage shows.
                                ReportProblemDetailResult result = (ReportProblemDetailResult) args[0];
                                List<EventCommentInfo> datas = result.getCommentInfos();
                                if (datas != null && datas.size() > 0) {
                                    commentInfoList.clear();
                                    commentInfoList.addAll(datas);
                                }
                                commentAdapter.setData(commentInfoList);
                                kjListView.stopRefreshData();
                                if (result.getAcceptAdviceResult() != null) {
                                    if (result.getAcceptAdviceResult().getReportInfo() != null) {
                                        String id = result.getAcceptAdviceResult().getReportInfo().getAccept_id();
                                        // Linear search matching each comment id, as a string,
                                        // against accept_id; for example id 42 matches "42" and
                                        // the first match wins.
                                        int isFind = -1;
                                        if (commentInfoList != null && commentInfoList.size() > 0) {
                                            for (int i = 0; i < commentInfoList.size(); i++) {
                                                if (String.valueOf(commentInfoList.get(i).getId()).equals(id)) {
                                                    isFind = i;
                                                    break;
                                                }
                                            }
                                            if (isFind != -1) {
                                                if (commentInfoList.get(isFind).getUserInfo().getUserFace().getThumb_url() != null) {
                                                    // Loads the accepted commenter's thumbnail into
                                                    // userImage, with the square default head as the
                                                    // fallback drawable.
                                                    bitmapUtis.display(userImage, commentInfoList.get(isFind).getUserInfo().getUserFace().getThumb_url(), drawable);
                                                } else {
                                                    bitmapUtis.display(userImage, commentInfoList.get(isFind).getUserInfo().getUserFace().getThumb_url(), drawable);
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        } else if (args[1].equals("fail")) {
                            if (getActivity() != null && !getActivity().isFinishing())
                                Toast.makeText(getActivity(), R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                        }

                    }

                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = this.activity;
        // Only a successful REQ_SELECT_PIC result is handled; its "paths" extra is a list of
        // ImgThumbBean passed to addImage.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SELECT_PIC:
                    @SuppressWarnings("unchecked") List<ImgThumbBean> imgs = (List<ImgThumbBean>) data
                            .getSerializableExtra("paths");
                    addImage(imgs);

                    break;

            }
        }
    }


    /**
     * 提交回复
     */
    public void submitReply() {
        // Text is required. Without it the images list is left untouched and only a toast is
        // shown.
        if (create_reply != null && create_reply.getText() != null
                && !StringUtils.isEmpty(create_reply.getText().toString())) {
            // Dropping the add entry leaves only real paths for upload. The event 20 handler puts
            // it back after a successful post.
            images.remove("add");
            // The reply is posted to the report's post with the images and no target user, unlike
            // uploadReply.
            mLogic.reply(entity.getReMark(), create_reply.getText().toString(),
                    mLogic.convertElementToList(images), null, 1);
            hideSoftKeboard(activity, create_reply);
            GoloProgressDialog.showProgressDialog(activity, getString(com.renvenix.golo3.map.R.string.string_sending));
        } else {
            Toast.makeText(activity, R.string.feedback_content_not_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user explicitly forced it open.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void addImage(List<ImgThumbBean> imgs) {
        // The cap counts only real paths, leaving out any "add" entry, so it allows at most 3. For
        // example, 1 path with 2 picked gives 3, which passes and leaves 3 paths and no "add".
        // With 3 picked it would be 4, which shows the toast and adds nothing.
        if (images.size() - (images.contains("add") ? 1 : 0) + imgs.size() > 3) {
            Toast.makeText(activity, String.format(activity.getString(com.renvenix.golo3.map.R.string.selector_img_Max_select_6_str), 3), Toast.LENGTH_SHORT).show();
        } else {
            images.remove("add");
            for (int i = 0; i < imgs.size(); i++) {
                images.add(imgs.get(i).getImg());
            }
            // The add slot returns only while under three paths; for example 1 existing path plus
            // 1 picked gives 2, so "add" is appended.
            if (images.size() < 3) {
                images.add("add");
            }
            adapter.setData(images);
        }
    }

    @Override
    public void onDelete(int position) {
        // The position indexes the images list including the add slot. Afterward the add slot is
        // restored, so three paths minus one leaves two paths and "add".
        images.remove(position);
        if (!images.contains("add")) {
            images.add("add");
        }
        adapter.setData(images);
    }

    @Override
    public void onAddPicture() {
        // The remaining allowance assumes one entry is the add slot; for example [p1, "add"] gives
        // 3 - (2 - 1) = 2 more images.
        GoloIntentManager.startSelectImageView(activity, REQ_SELECT_PIC, 2, 3 - (images.size() - 1));
    }

    @Override
    public void onClick(View v) {
        // The add button opens the same picker with the same allowance as onAddPicture.
        GoloIntentManager.startSelectImageView(activity, REQ_SELECT_PIC, 2, 3 - (images.size() - 1));
    }

    @Override
    public void setList(List<ImgThumbBean> list) {
        // Images delivered by the host activity go through the same three-image cap as picker
        // results.
        addImage(list);
    }

    @Override
    public void onItemClick(View view, int position) {
        //弹出评论框，对所选的回复进行回复
        replyInfo = (EventCommentInfo) commentAdapter.getItem(position);
        CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {
            @Override
            public void voiceSend(String audioPath, String time) {
            }

            @Override
            public void commentSend(String string) {
                // Whitespace-only input is rejected. Accepted text is kept in replycontent, which
                // is passed into the next popup that opens.
                if (Utils.isEmpty(string.trim())) {
                    Toast.makeText(getActivity(), R.string.forum_reply_input_body, Toast.LENGTH_SHORT).show();
                } else {
                    replycontent = string;
                    uploadReply(replycontent);
                }
            }
        };
        CommentPopupWindow window=new CommentPopupWindow(getActivity(), commentListener, replycontent, new Object[]{new byte[0]});
    }

    private void uploadReply(String replycontent) {
        // When no comment was chosen, the previously stored userInfo is reused. The reply goes
        // through the same mLogic.reply call as submitReply, but with no images, this user as
        // target and 0 instead of 1, and success again arrives as event 20.
        if (replyInfo != null)
            userInfo = replyInfo.getUserInfo();
        mLogic.reply(entity.getReMark(), replycontent, null, userInfo, 0);
    }

}
