/*
 * Shows the replies to one report post, with a reply tab, an accepted-replies tab and a reward
 * amount that can be raised or cancelled. initViews reads the post id from the arguments,
 * subscribes the fragment to three shared logic objects and requests the report detail. Every
 * answer comes back asynchronously through onMessageReceive or the anonymous listener, which fill
 * commentInfoList or acceptCommentInfos and hand them to the one CommentAdapter. The fields index,
 * isLoadMore and mIsAcceptList carry paging and tab state from each request to its callback, so
 * each request path sets them before it fires. The host activity must be a
 * MyReportAndReplyActivity, because the fragment casts to it for image results, push counts and
 * refresh callbacks.
 */
package com.renvenix.golo3.report.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.adapter.CommentAdapter;
import com.renvenix.golo3.interfaces.car.report.logic.ReportReplyLogic;
import com.renvenix.golo3.interfaces.car.report.model.ReportProblemDetailResult;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.report.activity.ReportAcceptChoiceActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.EventCommentPop;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ReportReplyFragment extends BaseFragment implements KJRefreshListener,
        PropertyListener, CommentAdapter.OnItemClickListen,
        EventCommentPop.onSubmitCommentListener, MyReportAndReplyActivity.ImageBackInstener,
        View.OnClickListener, MyReportAndReplyActivity.ReportRefreshPushMsg {
    private LinearLayout mNoDateView;
    /**
     * Supports pull-to-refresh and load-more; pull refresh is switched off while a request is in
     * flight and switched back on when event 10, 11 or 14 arrives.
     */
    private KJListView kjListView;
    // 是否为加载更多列表数据
    private boolean isLoadMore = false;
    /**
     * Set true after a failed detail load and false after a successful one; isShowNoData reads it
     * to swap the body for the empty view.
     */
    private boolean mNodate;
    private FinalBitmap bitmapUtis;
    private CommentAdapter commentAdapter;
    private EventCommentPop commentPop;
    /**
     * Id of the report post, taken from the WebViewEntity argument; every request to
     * reportReplyLogic passes it, and it stays null if no entity was supplied.
     */
    private String post_id;
    /**
     * Reply-list page number starting at 1; onLoadMore increments it before asking for the next
     * page, and every full reload sets it back to 1.
     */
    private int index = 1;
    private TextView mRefresh;
    private TextView mReplyButton, mAcceptButton;// 回复列表，采纳列表
    private Drawable drawable;
    /**
     * Decides which list the adapter shows, which request the retry text and pull refresh send,
     * and which tab button gets the pressed background.
     */
    private boolean mIsAcceptList;// 是否为采纳列表
    private LinearLayout mBody;
    private ActivityLogic mLogic;// 回复
    /**
     * Row chosen in onItemClick; onSubmit replies to its data id and the accept dialog accepts its
     * id, so both depend on onItemClick having run first.
     */
    private EventCommentInfo replyCommentInfo;
    private UserInfo replyUserInfo;
    /**
     * Reply count from the report detail; a value of zero stops the accept button from opening the
     * chooser.
     */
    private int mReplyCount;
    private ReportReplyLogic reportReplyLogic;
    /**
     * Number of accepted reply ids counted from the comma-separated accept id; zero shows the
     * add-reward button and a plain accept label instead of a count.
     */
    private int mAcceptCount;
    String acceptId;
    /**
     * Reply-tab rows: a first-page result replaces them and a load-more result is appended.
     * acceptCommentInfos below plays the same role for the accept tab.
     */
    private List<EventCommentInfo> commentInfoList = new ArrayList<>();
    private List<EventCommentInfo> acceptCommentInfos = new ArrayList<>();
    private FrameLayout layoutMoney;
    private LinearLayout layoutAccept;
    private TextView tvMoney, tvNickName, tvDescrib;
    private ImageView userImage;
    private UserInfoManager mUserInfoManager;

    private Button add, cancel;
    private LinearLayout layoutMessage;
    private TextView tvMessage;
    /**
     * Reward popup built by setMoney; a new one is created on each open and the old one dismissed,
     * and it closes through its cancel button or right after a submit.
     */
    PopupWindow popupWindow;
    /**
     * Title of the reward popup; the red-pack listener rewrites it when the total arrives, and it
     * is still null if the popup was never opened.
     */
    TextView title;
    private static final int CHANGE = 1;
    private OrderLogic orderLogic;
    /**
     * Set true by the reward popup's confirm button and false by the cancel-reward dialog; event
     * 18 uses it to add the returned amount to the shown reward or to reset it to zero.
     */
    private boolean isCancel = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then fully wired by initViews before being returned.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.report_reply_activity, null);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three logics are shared instances, so this fragment's listeners are detached to stop
        // events from reaching a destroyed view.
        if (reportReplyLogic != null) {
            reportReplyLogic.removeListener(this);
            reportReplyLogic.onDestory();
        }
        if (mLogic!= null) {
            mLogic.removeListener(this);
        }
        if (orderLogic != null) {
            orderLogic.removeListener(listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to the statistics service under the class name, paired
        // between onResume and onPause.
        StatService.onPageStart(getActivity(), ReportReplyFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), ReportReplyFragment.class.getName());
    }

    /**
     * initViews: 初始化控件
     *
     * @param view
     * @return: void
     */
    private void initViews(View view) {
        ((MyReportAndReplyActivity) getActivity()).setImageBackInstener(this);
        ((MyReportAndReplyActivity) getActivity()).setReportRefreshPushMsg(this);
        // The two casts above make this fragment the host's receiver of picked images and
        // push-count refreshes, so it only works inside MyReportAndReplyActivity.
        drawable = getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
        kjListView = (KJListView) view.findViewById(R.id.report_reply_kj_listview);
        kjListView.setOnRefreshListener(this);
        kjListView.setPullRefreshEnable(true);// 设置下拉刷新
        kjListView.setPullLoadEnable(true);// 加载更多
        bitmapUtis = new FinalBitmap(getActivity());
        commentAdapter = new CommentAdapter(getActivity(), this, bitmapUtis, true);
        kjListView.setAdapter(commentAdapter);
        mReplyButton = (TextView) view.findViewById(R.id.reply);
        mAcceptButton = (TextView) view.findViewById(R.id.accept);
        mReplyButton.setOnClickListener(this);
        mAcceptButton.setOnClickListener(this);
        layoutMoney = (FrameLayout) view.findViewById(R.id.report_offer_reward_content);
        layoutAccept = (LinearLayout) view.findViewById(R.id.report_accept_reply_content);
        tvMoney = (TextView) view.findViewById(R.id.report_offer_reward_price);
        tvNickName = (TextView) view.findViewById(R.id.report_accept_user_nickname);
        tvDescrib = (TextView) view.findViewById(R.id.report_accept_user_descirb);
        userImage = (ImageView) view.findViewById(R.id.report_accept_user_head_image);
        add = (Button) view.findViewById(R.id.add);
        add.setOnClickListener(this);
        cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        layoutMessage = (LinearLayout) view.findViewById(R.id.tips_layout);
        tvMessage = (TextView) view.findViewById(R.id.message_text);
        layoutMessage.setOnClickListener(this);
        // ReportReplyLogic is a shared instance; the fragment subscribes to the five event ids
        // listed and removes itself in onDestroy.
        reportReplyLogic = ReportReplyLogic.getInstance(getActivity());
        reportReplyLogic.addListener(this, new int[]{
                18, // 取消或追加赏金结果
                10, // 获取回复列表数据
                11, // 获取回复列表（包括报告的详细信息数据）
                12, // 采纳回复结果
                14 // 获取采纳列表
        });
        mUserInfoManager = Singlton.getInstance(UserInfoManager.class);
        mNoDateView = (LinearLayout) view.findViewById(com.renvenix.general.lib.R.id.no_data_layout);
        mRefresh = (TextView) view.findViewById(R.id.addRecordText);
        mBody = (LinearLayout) view.findViewById(R.id.reply_body);
        // mLogic is only fetched when null, but the subscription to event 20, the reply result, is
        // added each time initViews runs.
        if (mLogic == null) {
            mLogic = ActivityLogic.getInstance(getActivity());
        }
        mLogic.addListener(this, new int[]{20});
        // getArguments must not be null here; without a WebViewEntity post_id stays null, and the
        // detail request below is still sent with it.
        WebViewEntity webViewEntity = (WebViewEntity) getArguments().getSerializable(WebViewEntity.class.getName());
        if (webViewEntity != null) {
            post_id = webViewEntity.getPost_id();
        }
        getReportDetail();
        // OrderLogic is taken from the shared Singlton registry, or created and registered there
        // on first use so later screens reuse it; the anonymous listener hears only event 3.
        orderLogic = Singlton.getInstance(OrderLogic.class);
        if (orderLogic == null) {
            orderLogic = new OrderLogic(getActivity());
            Singlton.setInstance(orderLogic);
        }
        orderLogic.addListener(listener, 3);
        // The retry text in the no-data view reloads whichever tab is active.
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAcceptList) {
                    getAcceptList();
                } else {
                    getReportDetail();
                }
            }
        });
    }

    /**
     * 改变字体大小和颜色
     *
     * @param rewardString 文字
     * @param changeText 要改大小的文字
     * @param color 颜色
     * @param size 大小
     * @return
     */

    private SpannableString getSpannableString(final String rewardString, String changeText, int color, int size) {
        // Colours a run as long as changeText, starting where the money string resource first
        // occurs in rewardString, or at 0 if it does not occur; changeText itself is not searched
        // for. For example, with the money string at index 8 and a five-character changeText,
        // characters 8 to 12 are coloured.
        int rewardLen = changeText.length();
        int indexOfReward = 0;

        if (rewardString.contains(getActivity().getResources().getString(R.string.car_record_money))) {
            indexOfReward = rewardString.indexOf(getActivity().getResources().getString(R.string.car_record_money));
        }
        SpannableString sp = new SpannableString(rewardString);
        sp.setSpan(new ForegroundColorSpan(color), indexOfReward, indexOfReward + rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // size only switches the size span on; the span always uses the 18sp dimension and starts
        // one character after the colour span. The only caller here passes 0, so only colour is
        // applied.
        if (size > 0) {
            sp.setSpan(new AbsoluteSizeSpan((int) getActivity().getResources().getDimension(com.renvenix.golo3.map.R.dimen.sp_18)), indexOfReward + 1, indexOfReward + rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        onRefreshMethod();
    }

    /**
     * Full reload of the active tab: back to page 1, load-more flag cleared so the result replaces
     * the list, and pull refresh disabled until the answer turns it back on.
     */
    private void onRefreshMethod() {
        index = 1;
        isLoadMore = false;
        GoloProgressDialog.dismissProgressDialog(getActivity());
        if (mIsAcceptList) {
            getAcceptList();
        } else {
            getReportDetail();
        }
        kjListView.setPullRefreshEnable(false);// 禁止刷新
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The accept list has no further pages, so load-more only stops the spinner and shows the
        // no-more toast.
        if (mIsAcceptList) {
            isLoadMore = false;
            kjListView.stopRefreshData();
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(),
                        R.string.emergency_no_mine_nomore,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            isLoadMore = true;
            // Experience mode serves fixed data, so there is no next page there either.
            if (ApplicationConfig.isEXPERIENCE()) {
                kjListView.stopRefreshData();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(),
                            R.string.emergency_no_mine_nomore,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                index++;// 加载下一页
                GoloProgressDialog.dismissProgressDialog(getActivity());
                reportReplyLogic.getReplyList(post_id, index);// 获取回复列表数据
            }

        }
        // Pull refresh stays on only in the branches that sent no request; on the reply tab in
        // normal mode both terms are false, so it stays off until event 10 arrives.
        kjListView.setPullRefreshEnable(mIsAcceptList || ApplicationConfig.isEXPERIENCE());// 请求进行中禁止刷新
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // For the list events 10, 11 and 14 args[0] carries the data and args[1] the status "suc"
        // or "fail"; for events 12 and 20 the status is args[0], and for 18 args[0] is the status
        // and args[1] the amount or error code.
        switch (eventID) {
            case 10:// 获取回复列表数据
                kjListView.stopRefreshData();
                kjListView.setPullRefreshEnable(true);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }
                // With fewer than two arguments only the refresh spinner and progress dialog are
                // cleared.
                if (args.length > 1) {
                    if (args[1].equals("suc")) {// 获取数据成功
                        // On load-more a non-empty page is appended; an empty or null page means
                        // the end and only shows a toast.
                        if (isLoadMore) {
                            if (args[0] != null && ((List<EventCommentInfo>) args[0]).size() > 0) {
                                commentInfoList.addAll(((List<EventCommentInfo>) args[0]));
                                commentAdapter.setIsAcceptList(false);
                                commentAdapter.setData(commentInfoList);
                            } else {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Toast.makeText(getActivity(),
                                            R.string.emergency_no_mine_nomore,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A first-page result replaces the list only when it has rows, so an
                            // empty answer keeps the rows already shown.
                            if (args[0] != null && ((List<EventCommentInfo>) args[0]).size() > 0) {
                                commentInfoList.clear();
                                commentInfoList.addAll(((List<EventCommentInfo>) args[0]));
                                commentAdapter.setIsAcceptList(false);
                                commentAdapter.setData(commentInfoList);
                            }
                        }
                    } else if (args[1].equals("fail")) { // 获取数据失败
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(),
                                    R.string.get_data_failure, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                }
                break;
            case 11:// 获取回复列表（包括报告的详细信息数据）
                kjListView.setPullRefreshEnable(true);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }
                if (args.length > 1) {
                    if (args[1].equals("suc")) {// 获取数据成功
                        // Success shows the body; the failure branch below shows the empty view,
                        // but only while the activity is still alive.
                        mNodate = false;
                        isShowNoData();
                        if (args[0] != null) {
                            ReportProblemDetailResult result = (ReportProblemDetailResult) args[0];
                            List<EventCommentInfo> datas = (List<EventCommentInfo>) result.getCommentInfos();
                            // The cancel-reward button is offered only while nobody has replied; a
                            // non-empty reply list also replaces commentInfoList.
                            if (datas != null && datas.size() > 0) {
                                cancel.setVisibility(View.GONE);
                                commentInfoList.clear();
                                commentInfoList.addAll(datas);
                            } else {
                                cancel.setVisibility(View.VISIBLE);
                            }
                            boolean isFind = false;
                            if (result.getAcceptAdviceResult() != null) {
                                // The reward is parsed as a float; a missing or zero value shows a
                                // zero price and hides cancel, since there is nothing to cancel.
                                float moneyResult = 0.0f;
                                if (result.getAcceptAdviceResult().getReportInfo() != null && !StringUtils.isEmpty(result.getAcceptAdviceResult().getReportInfo().getMoney())) {
                                    moneyResult = Utils.parserString2Number(result.getAcceptAdviceResult().getReportInfo().getMoney(), Float.class).floatValue();
                                }
                                if (moneyResult > 0) {
                                    tvMoney.setText(StringUtils.getPriceWithMoneySymbol(result.getAcceptAdviceResult().getReportInfo().getMoney()));
                                } else {
                                    tvMoney.setText(StringUtils.getPriceWithMoneySymbol("0"));
                                    cancel.setVisibility(View.GONE);
                                }
                                if (result.getAcceptAdviceResult().getReportInfo() != null ) {
                                    mReplyCount = result.getAcceptAdviceResult().getReportInfo().getReportReplyCount(); //回复数量
                                    acceptId = result.getAcceptAdviceResult().getReportInfo().getAccept_id(); // 采纳回复id
                                    if (!CommonUtils.isEmpty(acceptId)) {
                                        // The accept id may join several ids with commas: "12,34"
                                        // gives ids {"12","34"} and mAcceptCount 2, while "12"
                                        // gives one id and a count of 1.
                                        if (acceptId.contains(",")) {
                                            ids = acceptId.split(",");
                                        } else {
                                            ids = new String[1];
                                            ids[0] = acceptId;
                                        }
                                        isFind = true;
                                        mAcceptCount = ids.length;  // 采纳回复数量
                                    }
                                }

                            }
                            // Any accepted id puts the accept button into view mode, where it
                            // opens the accepted list; otherwise it is in choice mode, where it
                            // opens the chooser, and the accepted-reply panel is hidden.
                            if (isFind) {
                                // 查看
                                mEnterChoice = false;
                                commentAdapter.setDataRefeash(commentInfoList, false);
                            } else {
                                // 选择
                                mEnterChoice = true;
                                commentAdapter.setDataRefeash(commentInfoList, false);
                                layoutAccept.setVisibility(View.GONE);
                            }
                            // Refreshes both tab labels with the counts just read and, on the
                            // reply tab, hands the adapter the new rows.
                            setDetailList();
                        }
                    } else if (args[1].equals("fail")) { // 获取数据失败
                        mNodate = true;
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(),
                                    R.string.get_data_failure, Toast.LENGTH_SHORT)
                                    .show();
                            isShowNoData();
                        }
                    }

                }

                break;
            case 12: //采纳回复结果
                if (getActivity() != null && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }
                // A successful accept reloads the active tab from page 1 so counts and accepted
                // marks are fetched again.
                if (args[0].toString().equals("suc")) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity(),
                                getString(R.string.report_accept_advice_succ),
                                Toast.LENGTH_SHORT).show();
                    }
                    onRefreshMethod();
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(getActivity(), getString(R.string.report_accept_advice_failed), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 18: //取消或追加赏金
                if (getActivity() != null && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }
                // args[0] is the status and args[1] the amount the server returned, or an error
                // code on failure.
                if (args.length > 1) {
                    if (args[0].equals("suc")) { // 请求成功
                        if (!StringUtils.isEmpty(args[1].toString())) {
                            float money = Float.parseFloat(args[1].toString());
                            Float price = 0.0f;
                            // Reads the shown reward back from its label, dropping the first
                            // character as the money symbol: a symbol followed by 10 gives 10.0.
                            String price2 = tvMoney.getText().toString();
                            if (!StringUtils.isEmpty(price2)) {
                                price = Float.parseFloat(price2.substring(1, price2.length()));
                            }
                            // After the reward popup the returned amount is added to the shown
                            // one, so 10 shown plus 5 returned displays 15.0, and cancel stays
                            // available only while there are no replies; after the cancel dialog
                            // the reward shows zero and cancel is hidden.
                            if (isCancel) {
                                tvMoney.setText(StringUtils.getPriceWithMoneySymbol(money + price + ""));
                                if (commentInfoList != null && commentInfoList.size() > 0) {
                                    cancel.setVisibility(View.GONE);
                                } else {
                                    cancel.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tvMoney.setText(StringUtils.getPriceWithMoneySymbol("0.0"));
                                cancel.setVisibility(View.GONE);
                            }
                            // A returned amount of exactly "0" gets the cancel toast, anything
                            // else the success toast.
                            if (args[1].toString().equals("0")) {
                                Toast.makeText(getActivity(), getString(R.string.group_activity_string_cancel), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.friends_add_friends_success), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (args[0].equals("fail")) {
                            // Error code "10001" gets the amount-too-large message; any other
                            // failure a generic one.
                            if (args[1].equals("10001")) {
                                Toast.makeText(getActivity(), getString(R.string.input_amount_too_much), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            case 14:// 获取采纳列表
                // Mirrors event 10, but fills acceptCommentInfos and puts the adapter into
                // accept-list mode.
                kjListView.stopRefreshData();
                kjListView.setPullRefreshEnable(true);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                }
                if (args.length > 1) {
                    if (args[1].equals("suc")) {// 获取数据成功
                        if (isLoadMore) {
                            if (args[0] != null && ((List<EventCommentInfo>) args[0]).size() > 0) {
                                acceptCommentInfos.addAll(((List<EventCommentInfo>) args[0]));
                                commentAdapter.setIsAcceptList(true);
                                commentAdapter.setData(acceptCommentInfos);
                            } else {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Toast.makeText(getActivity(),
                                            R.string.emergency_no_mine_nomore,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (args[0] != null && ((List<EventCommentInfo>) args[0]).size() > 0) {
                                acceptCommentInfos.clear();
                                acceptCommentInfos.addAll(((List<EventCommentInfo>) args[0]));
                                commentAdapter.setIsAcceptList(true);
                                commentAdapter.setData(acceptCommentInfos);
                            }
                        }
                    } else if (args[1].equals("fail")) { // 获取数据失败
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(),
                                    R.string.get_data_failure, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                }
                break;
            case 20:// 回复结果

                // A posted reply resets paging and reloads the detail so it appears; the progress
                // dialog shown by onSubmit is dismissed on both paths.
                if (args[0].toString().equals("suc")) {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    isLoadMore = false;
                    index = 1;
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    getReportDetail();// 获取回复列表
                } else {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    Toast.makeText(getActivity(),
                            R.string.maintenance_reply_fail, Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            default:
                break;
        }

    }
    /**
     * Listener for OrderLogic, kept in a field so onDestroy can remove the same instance it
     * registered.
     */
    private PropertyListener listener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            if (sender instanceof OrderLogic) {
                String suc = (String) args[0];
                switch (eventID) {
                    case 3: // 可用红包总额
                        // This logic reports success as "succ", not "suc" as the report logic
                        // does.
                        if ("succ".equals(suc)) {
                            String result = (String) args[1];
                            // enableRed keeps the total for the next popup; the title is only
                            // rewritten while the fragment is added, since getString needs an
                            // attached activity, and only once setMoney has created it.
                            enableRed = Double.parseDouble(result);
                            if (isAdded()) {
                                String totalRed = StringUtils.getFormatPriceMoney(String.valueOf(enableRed));
                                String rewardStr = String.format(getString(R.string.consult_add_reward_info), totalRed);
                                if (title != null) {
                                    title.setText(
                                            getSpannableString(rewardStr, totalRed, getActivity().getResources().
                                                    getColor(R.color.bg_maintenance_service_type), 0));
                                }
                            }
                        } else {
                            enableRed = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private boolean mEnterChoice = true; // true: 选择状态，false：查看状态
    /**
     * Red-pack total last reported by OrderLogic event 3; 0 until then and after a failed query.
     */
    private double enableRed = 0;
    /**
     * Restyles both tab buttons with their counts, giving the active tab the pressed background;
     * only the reply tab resets the adapter to commentInfoList, since the accept tab gets its rows
     * from event 14.
     */
    private void setDetailList() {
        if (mIsAcceptList) {
            setReplyNumColor(mAcceptButton, com.renvenix.golo3.map.R.color.gray_text_color, com.renvenix.golo3.map.R.color.yellow_normal, R.string.maintenance_adopt_count, "" + mAcceptCount);
            setReplyNumColor(mReplyButton, com.renvenix.golo3.map.R.color.gray_text_color, com.renvenix.golo3.map.R.color.yellow_normal, R.string.maintenance_reply_count, "" + mReplyCount);
            mAcceptButton.setBackgroundResource(com.renvenix.golo3.map.R.drawable.check_text_pres);
            mReplyButton.setBackgroundResource(com.renvenix.golo3.map.R.drawable.check_text_def);
        } else {
            setReplyNumColor(mReplyButton, com.renvenix.golo3.map.R.color.gray_text_color, com.renvenix.golo3.map.R.color.yellow_normal, R.string.maintenance_reply_count, "" + mReplyCount);
            setReplyNumColor(mAcceptButton, com.renvenix.golo3.map.R.color.gray_text_color, com.renvenix.golo3.map.R.color.yellow_normal, R.string.maintenance_adopt_count, "" + mAcceptCount);
            mAcceptButton.setBackgroundResource(com.renvenix.golo3.map.R.drawable.check_text_def);
            mReplyButton.setBackgroundResource(com.renvenix.golo3.map.R.drawable.check_text_pres);
            commentAdapter.setIsAcceptList(false);
            commentAdapter.setData(commentInfoList);
        }
        // With no accepted reply the accept button's count label is overwritten by a plain green
        // label and the add-reward button is shown; once a reply is accepted adding reward is
        // hidden.
        if (mAcceptCount == 0) {
            mAcceptButton.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_press));
            mAcceptButton.setText(R.string.report_accept_advice);
            add.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param textView
     * @param backColorId
     * @param countColorId
     * @param stringId // 包含%s字符串
     * @param count 代替%s字符串
     */
    private void setReplyNumColor(TextView textView, int backColorId, int countColorId, int stringId, String count) {
        // Formats stringId with count and colours the first place count occurs; a template like
        // "%s replies" with count "3" colours characters 0 to 1.
        textView.setTextColor(getResources().getColor(backColorId));
        String strQuotedPriceCount = String.format(getString(stringId), count);
        SpannableStringBuilder builder = new SpannableStringBuilder(strQuotedPriceCount);
        int replyCountIndex = strQuotedPriceCount.indexOf(count);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(countColorId)), replyCountIndex, replyCountIndex + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
     /**
      * Accepted reply ids split from the detail's accept id; null until a detail with a non-empty
      * accept id arrives.
      */
     String[] ids = null;

    /**
     * True when any id string parses to the given value; strings that do not parse count as 0. ids
     * must not be null.
     */
    private boolean contain(String[] ids, long id) {
        for (int i = 0; i < ids.length; i++) {
            long getid = Utils.parserString2Number(ids[i], Long.class, Long.valueOf(0L)).longValue();
            if (getid == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies each non-null field of the row at index isFind into a fresh EventCommentInfo and
     * marks the copy accepted; isFind must be a valid index into commentInfoList.
     */
    private void singlereply(int isFind) {
        EventCommentInfo commentInfo = new EventCommentInfo();
        if (commentInfoList.get(isFind).getToUserInfo() != null) {
            commentInfo.setToUserInfo(commentInfoList.get(isFind).getToUserInfo());
        }
        if (commentInfoList.get(isFind).getUserInfo() != null) {
            commentInfo.setUserInfo(commentInfoList.get(isFind).getUserInfo());
        }
        if (commentInfoList.get(isFind).getTo_user() != null) {
            commentInfo.setTo_user(commentInfoList.get(isFind).getTo_user());
        }
        if (commentInfoList.get(isFind).getContent() != null) {
            commentInfo.setContent(commentInfoList.get(isFind).getContent());
        }
        if (commentInfoList.get(isFind).getContent_type() != null) {
            commentInfo.setContent_type(commentInfoList.get(isFind).getContent_type());
        }
        if (commentInfoList.get(isFind).getData_id() != null) {
            commentInfo.setData_id(commentInfoList.get(isFind).getData_id());
        }
        if (commentInfoList.get(isFind).getImage() != null) {
            commentInfo.setImage(commentInfoList.get(isFind).getImage());
        }
        if (commentInfoList.get(isFind).getShare_id() != null) {
            commentInfo.setShare_id(commentInfoList.get(isFind).getShare_id());
        }
        if (commentInfoList.get(isFind).getTo_uid() != null) {
            commentInfo.setTo_uid(commentInfoList.get(isFind).getTo_uid());
        }
        if (commentInfoList.get(isFind).getUid() != null) {
            commentInfo.setUid(commentInfoList.get(isFind).getUid());
        }
        if (commentInfoList.get(isFind).getId() != null) {
            commentInfo.setId(commentInfoList.get(isFind).getId());
        }
        if (commentInfoList.get(isFind).getContentStr() != null) {
            commentInfo.setContent_type(commentInfoList.get(isFind).getContentStr());
        }
        if (commentInfoList.get(isFind).getCreated() != null) {
            commentInfo.setCreated(commentInfoList.get(isFind).getCreated());
        }
        commentInfo.setIsAccept(true);
    }

    /**
     * Exactly one of the empty view and the body is visible, chosen by mNodate.
     */
    private void isShowNoData() {// 是否显示ngDate
        if (mNodate) {
            mNoDateView.setVisibility(View.VISIBLE);
            mBody.setVisibility(View.GONE);
        } else {
            mBody.setVisibility(View.VISIBLE);
            mNoDateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped row and its author are stored before branching, so onSubmit and the accept
        // dialog can use them later.
        replyCommentInfo = (EventCommentInfo) commentAdapter.getItem(position);
        replyUserInfo = replyCommentInfo.getUserInfo();
        switch (view.getId()) {
            case R.id.reply: // 回复
                // Replying needs a logged-in user; otherwise the login screen opens and no popup
                // is created.
                if(!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // A new comment popup on each tap; this fragment receives its submit, and
                // imageBack forwards picked images to it.
                commentPop = new EventCommentPop(getActivity());
                commentPop.setListener(this);
                break;
            case R.id.accept_reply:// 采纳
                acceptReplyDialog();
                break;

            default:
                break;
        }

    }

    /**
     * acceptReplyDialog: 采纳提示框
     *
     * @return: void
     */
    private void acceptReplyDialog() {
        // Confirming calls acceptAdvice for the stored row through dialogListener; the outcome
        // arrives as event 12.
        SuggestedDialog suggestedDialog = new SuggestedDialog(getActivity(), dialogListener);
        suggestedDialog.show();
        suggestedDialog.setTitle(getString(R.string.report_accept_advice_dialog_text));
        suggestedDialog.setSubmitButton(getString(com.renvenix.golo3.business.R.string.confirm), 1);
        suggestedDialog.setCancelButton(getString(R.string.gre_cancel));

    }

    SuggestedDialog.DialogListener dialogListener = new SuggestedDialog.DialogListener() {

        @Override
        public void onSumit(int id) {
            reportReplyLogic.acceptAdvice(post_id, "" + replyCommentInfo.getId());
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onClose() {

        }
    };

    /**
     * Shows a progress dialog that event 20 dismisses; the reply goes to the data id of the row
     * tapped in onItemClick and to that row's author.
     */
    @Override
    public void onSubmit(String content, List<String> paths) {
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
        mLogic.reply("" + replyCommentInfo.getData_id(), content, mLogic.convertElementToList(paths), replyUserInfo, 1);
    }

    /**
     * Picked images are passed to the comment popup, which is null until onItemClick has opened
     * one.
     */
    @Override
    public void imageBack(List<ImgThumbBean> imgs) {
        commentPop.addImage(imgs);
    }

    Handler handler = null;

    @Override
    public void onClick(View v) {
        // Handles the tab buttons, the reward controls and the push tip; the reward popup's cancel
        // button also routes here as btnCancel.
        switch (v.getId()) {
            case R.id.reply:
                mIsAcceptList = false;
                getReportDetail();
                break;
            case R.id.cancel://取消赏金
                SuggestedDialog dialog = new SuggestedDialog(getActivity(), 0, new SuggestedDialog.DialogListener() {
                    @Override
                    public void onSumit(int id) {
                        // Cancelling sends a reward of "0" and clears isCancel so event 18 resets
                        // the shown reward to zero.
                        isCancel = false;
                        reportReplyLogic.changeReward(post_id,"0", "1");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialog.show();
                dialog.setTitle(R.string.consult_cancel_reward_info);
                dialog.setCancelButton(R.string.cancle);
                dialog.setSubmitButton(R.string.maintenance_record_ok, 1);
                break;
            case R.id.btnCancel:
                popupWindow.dismiss();
                break;
            // Tapping the tip clears this post's unread count in the host's push store and reloads
            // the active tab.
            case R.id.tips_layout:
                tvMessage.setVisibility(View.GONE);
                ((MyReportAndReplyActivity) getActivity()).getReportPushMsg().clearMsgCount4PostId(post_id);
                onRefreshMethod();
                break;
            case R.id.add:
                // The red-pack total is requested before the popup opens; the title first shows
                // the cached enableRed and is rewritten when event 3 arrives.
                orderLogic.getMyRedPackSum();
                setMoney();
                break;
            case R.id.accept:
                // In choice mode with replies present the chooser activity opens, and its static
                // listener switches this fragment to the accept tab after a successful accept;
                // with no replies only a toast shows. In view mode the accepted list is cleared
                // and reloaded directly.
                if (mEnterChoice) { // 选择状态
                    // 没有数据
                    if (mReplyCount == 0) {
                        Toast.makeText(getActivity(),
                                getString(R.string.no_accepted_list),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ReportAcceptChoiceActivity.class);
                    ReportAcceptChoiceActivity.setAccepterListener(new ReportAcceptChoiceActivity.AccepterListener() {
                        @Override
                        public void onAcceptSuccess() {
                            mEnterChoice = false;
                            mIsAcceptList = true;
                            acceptCommentInfos.clear();
                            getAcceptList();
                        }

                        @Override
                        public void onAcceptfail() {

                        }
                    });
                    intent.putExtra("post_id", post_id);
                    startActivity(intent);

                } else {
                    mIsAcceptList = true;
                    acceptCommentInfos.clear();
                    getAcceptList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * getAcceptList: 获取采纳列表
     *
     * @return: void
     */
    private void getAcceptList() {
        // Marks the accept tab pressed at once; the rows arrive with event 14. Experience mode
        // asks for fixed data without the post id.
        mAcceptButton.setBackgroundResource(com.renvenix.golo3.map.R.drawable.check_text_pres);
        mReplyButton.setBackgroundResource(com.renvenix.golo3.map.R.drawable.check_text_def);
        if (ApplicationConfig.isEXPERIENCE()) {
            reportReplyLogic.getReplyAcceptListExperience();
        } else {
            reportReplyLogic.getReplyAcceptList(post_id);
        }
    }

    private void getReportDetail() {
        // Resets to page 1; the report detail and first reply page come back together as event 11.
        index = 1;
        if (ApplicationConfig.isEXPERIENCE()) {
            reportReplyLogic.getProblemReportDetailExperience();
        } else {
            reportReplyLogic.getProblemReportDetail(post_id);
        }
    }

    /**
     * Builds the add-reward popup afresh on each open, with preset amounts, a free input and
     * confirm and cancel buttons.
     */
    private void setMoney() {
        final RelativeLayout popupView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.report_reward_change_d, null);
        final EditText priceText = (EditText) popupView.findViewById(R.id.etxtContent);
        RadioGroup money = (RadioGroup) popupView.findViewById(R.id.money);
        Button cancel = (Button) popupView.findViewById(R.id.btnCancel);
        Button sure = (Button) popupView.findViewById(R.id.btnSure);
        title = (TextView) popupView.findViewById(com.renvenix.golo3.map.R.id.title);
        title.setText(String.format(getActivity().getString(R.string.consult_add_reward_info), String.valueOf(enableRed)));
        // The listener set on sure further down replaces this one, so only the cancel button
        // reaches onClick.
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Picking a preset amount copies that radio button's tag into the input.
        money.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String tag = ((RadioButton) popupView.findViewById(group.getCheckedRadioButtonId())).getTag().toString();
                priceText.setText(tag);
            }
        });
        priceText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals: "12.345" has its point at index 2, and 6 - 1 - 2 = 3
                // digits follow, so it is cut to "12.34"; each setText re-enters this watcher with
                // the corrected text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        priceText.setText(s);
                        priceText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceText.setText(s);
                    priceText.setSelection(2);
                }

                // A leading zero may only be followed by a point, so "05" is cut back to "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        priceText.setText(s.subSequence(0, 1));
                        priceText.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is sent as 0.0; isCancel is set so event 18 adds the returned
                // amount, and the popup closes without waiting for the result.
                Float price = 0.0f;
                String addPrice = priceText.getText().toString();
                if (!StringUtils.isEmpty(addPrice)) {
                    price += Float.parseFloat(addPrice);
                }
                isCancel = true;
                reportReplyLogic.changeReward(post_id, "" + price, "1");
                popupWindow.dismiss();
            }
        });
        // Any previous popup is dismissed before a new one takes its place.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        } else {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        }
        // Full-screen and focusable so the input can take the keyboard and the window resizes for
        // it; add only supplies the parent window for showAtLocation.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(add, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update();
    }
    @Override
    public void refreshPushMsg() {
        // Unread push count from the host, 0 when it has no push store; a positive count shows the
        // tip with the number highlighted in white, otherwise the tip is hidden.
        int count = ((MyReportAndReplyActivity) getActivity()).getReportPushMsg() != null ?((MyReportAndReplyActivity) getActivity()).getReportPushMsg().getAllCount() : 0;
        if (count > 0) {

            tvMessage.setText(Utils.getColorSpannBuilder(
                    getResources().getColor(com.renvenix.golo3.business.R.color.white),
                    String.format(getString(R.string.you_have_share_new_message), count),
                    count + ""));
            tvMessage.setVisibility(View.VISIBLE);
            layoutMessage.setVisibility(View.VISIBLE);
        } else {
            layoutMessage.setVisibility(View.GONE);
        }
    }
}
