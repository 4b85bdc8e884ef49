/*
 * Shows the replies to one reported problem and lets the user pick some to accept. onCreate reads
 * the post id, registers with ReportReplyLogic for events 10, 11 and 12 and requests the problem
 * detail. Event 11 fills the list and event 10 appends pages requested by onLoadMore; both drop
 * replies whose user role does not map to "3". The confirm button sends the ids ticked in
 * ReportReplyAcceptAdapter through acceptAdvice, and event 12 reports the outcome, notifying the
 * static AccepterListener and closing the screen on success.
 */
package com.renvenix.golo3.report.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.emergency.Trace;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.report.logic.ReportReplyLogic;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemDetailResult;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ReportAcceptChoiceActivity extends BaseActivity implements PropertyListener, KJRefreshListener {
 
    /**
     * Post whose replies are listed; read from the "post_id" extra and passed to every
     * ReportReplyLogic request.
     */
    private String mPostId;
    private ReportReplyLogic reportReplyLogic;
    private KJListView mListView;
    private List<EventCommentInfo> mCommentInfos;
    private ReportReplyAcceptAdapter mAdapter;
    /**
     * Page last requested from getReplyList. It starts at 1, onLoadMore increments it before
     * requesting, and a failed event 10 decrements it, so a failed page is asked for again on the
     * next load.
     */
    private int mPagerIndex = 1;
    /**
     * Same list object the adapter adds to and removes from when check boxes are tapped; it is
     * recreated whenever a new adapter is built, which clears earlier selections.
     */
    private List<EventCommentInfo> mSelectCommentInfos;
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.accept_technicians, R.layout.activity_report_accept_choice, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        mListView = (KJListView)findViewById(R.id.accept_list);
        mListView.setOnRefreshListener(this);
        // Pull-to-refresh is off and only loading more at the bottom is enabled.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mPostId = getIntent().getStringExtra("post_id");
        // Without a post id there is nothing to load, so GoloActivityManager is asked to finish
        // the current activity.
        if (CommonUtils.isEmpty(mPostId)) {
            GoloActivityManager.create().finishActivity();
        }
        
        reportReplyLogic = ReportReplyLogic.getInstance(context);
        // Subscribes to the three event ids handled in onMessageReceive; onDestroy removes the
        // subscription.
        reportReplyLogic.addListener(this, new int[]{11, 12, 10});
        // The detail result arrives as event 11 and supplies the first set of replies.
        reportReplyLogic.getProblemReportDetail(mPostId);
    }

    @Override
    protected void rightClick(int value) {
        super.rightClick(value);
        // Value 0 is the single title-bar button passed to initView, the confirm icon.
        switch (value) {
            case 0: {
                // acceptReply reads the last element, so it is only called with at least one
                // selected reply; otherwise a hint toast is shown.
                if (mAdapter != null && mAdapter.getmSelectCommentInfos() != null && mAdapter.getmSelectCommentInfos().size() > 0) {
                    acceptReply(mAdapter.getmSelectCommentInfos());
                } else {
                    Toast.makeText(context, R.string.report_accept_item, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }
    
    
    
    
    /**
     * Builds a comma-separated id list from the selection in the order the boxes were ticked, e.g.
     * ids 3, 4, 5 give "3,4,5" and a single id 7 gives "7". The list must not be empty.
     */
    private void acceptReply(List<EventCommentInfo> eventCommentInfos) {
        // comma-separated ids, e.g. 3,4,5
        String commentId = "";
        StringBuilder builder = new StringBuilder();
        int size = eventCommentInfos.size();
        // Every element but the last gets a trailing comma, and the last is appended after the
        // loop, so the string never ends with a separator.
        for (int i = 0;  i < size -1 ; i ++) {
            EventCommentInfo commentInfo = eventCommentInfos.get(i);
            builder.append(commentInfo.getId() + ",");
        }
        EventCommentInfo commentInfo = eventCommentInfos.get(size -1);
        builder.append(commentInfo.getId());
        commentId = builder.toString();
        reportReplyLogic.acceptAdvice(mPostId, commentId);
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportReplyLogic != null) {
            // Unregisters before the logic's own teardown so no further event reaches this
            // activity.
            reportReplyLogic.removeListener(this);
            reportReplyLogic.onDestory();
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Any event ends the progress dialog shown while a request runs.
        GoloProgressDialog.dismissProgressDialog(this);
        switch (eventID) {
            case 10: {
                mListView.stopRefreshData();
                GoloProgressDialog.dismissProgressDialog(context);
                // args[0] carries the page of replies and args[1] the status string "suc" or
                // "fail".
                if (args.length > 1) {
                    if (args[1].equals("suc")) {
                        if (args[0] != null && ((List<EventCommentInfo>)args[0]).size() > 0) {
                            // If event 11 has not yet built the list, the first page received here
                            // creates the backing lists and the adapter.
                            if (mCommentInfos == null || mAdapter == null) {
                                mCommentInfos = new ArrayList<EventCommentInfo>();
                                mSelectCommentInfos = new ArrayList<EventCommentInfo>();
                                mAdapter = new ReportReplyAcceptAdapter(this, mCommentInfos, mSelectCommentInfos);
                                mListView.setAdapter(mAdapter);
                            }
                            mCommentInfos.addAll((List<EventCommentInfo>)args[0]);
                            // Filtering runs over the whole list after each append, so entries
                            // that were already filtered are simply kept.
                            deleteRoles(mCommentInfos);
                            mAdapter.notifyDataSetChanged();
                            
                        } else {
                            // A successful but empty page means there are no more replies.
                            Toast.makeText(context, R.string.emergency_no_mine_nomore, Toast.LENGTH_SHORT).show();
                        }
                    } else if (args[1].equals("fail")) {
                        // Undoes the increment from onLoadMore so the same page is retried.
                        mPagerIndex--;
                        Toast.makeText(context, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }
            case 11: {
                // For this event args[0] is a ReportProblemDetailResult, and its comment list
                // replaces the current one.
                if (args.length > 1 && args[1].equals("suc") && args[0] != null) {
                    ReportProblemDetailResult result = (ReportProblemDetailResult)args[0];
                    List<EventCommentInfo> datas = result.getCommentInfos();
                    if (datas != null && datas.size() > 0) {
                        // The result's own list becomes the backing data and is filtered in place.
                        mCommentInfos = datas;
                        mSelectCommentInfos = new ArrayList<EventCommentInfo>();
                        deleteRoles(mCommentInfos);
                        mAdapter = new ReportReplyAcceptAdapter(this, mCommentInfos, mSelectCommentInfos);
                        mListView.setAdapter(mAdapter);
                    }
                }
                break;
            }
            case 12: {
                // For this event the status is in args[0], not args[1].
                if (args[0].toString().equals("suc")) {
                    Toast.makeText(this, getString(R.string.report_accept_advice_succ), Toast.LENGTH_SHORT).show();
                    // The static listener, if one was set, is told before the screen closes.
                    if (mAccepterListener != null) {
                        mAccepterListener.onAcceptSuccess();
                    }
                    GoloActivityManager.create().finishActivity();
                } else {
                    Toast.makeText(this, getString(R.string.report_accept_advice_failed), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
        
    }
    
    /**
     * Walks from the end so that removing an entry does not shift the indexes still to be visited;
     * e.g. roles mapping to "3", "1", "3" leave two entries. Each entry must carry user info.
     */
    private void deleteRoles(List<EventCommentInfo> mCommentInfos) {
        for (int i = mCommentInfos.size() - 1; i >= 0; i--) {
            if (!"3".equals(Utils.getRoles(mCommentInfos.get(i).getUserInfo().getRole()))) {
                mCommentInfos.remove(i);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the detail, which arrives as event 11 and replaces both the list and the
        // selection; mPagerIndex is left unchanged.
        reportReplyLogic.getProblemReportDetail(mPostId);
        Trace.Debug("#####");
        mListView.setPullRefreshEnable(false);
        
    }

    @Override
    public void onLoadMore() {
        // Advances the page before asking; event 10 then appends the result or rolls the index
        // back on failure.
        mPagerIndex++;
        GoloProgressDialog.dismissProgressDialog(context);
        reportReplyLogic.getReplyList(mPostId, mPagerIndex);
        mListView.setPullRefreshEnable(false);
        
    }
    
    

    /**
     * Static, so a single listener is shared by all instances and stays set after the activity
     * closes.
     */
    static AccepterListener mAccepterListener;

    public static void setAccepterListener(AccepterListener sAccepterListener) {
        mAccepterListener = sAccepterListener;
    }

    /**
     * Callback for the acceptance outcome; onAcceptSuccess is invoked when event 12 reports
     * success.
     */
    public interface AccepterListener {
        void onAcceptfail();
        void onAcceptSuccess();
    }

}
