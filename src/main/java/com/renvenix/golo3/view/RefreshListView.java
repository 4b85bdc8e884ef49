/*
 * Extends ListView with pull-down-to-refresh at the top and pull-up-to-load-more at the bottom.
 * onScroll records which rows are visible. onTouchEvent sends down, move and up events to
 * doActionDown, doActionMove and doActionUp. These turn finger travel into a halved offset,
 * stretch the header or footer by changing its padding, and move mViewState through IListViewState
 * via switchViewState, which also updates the arrow, progress and prompt widgets. Releasing in a
 * release state calls the registered listener, and the caller must then call onRefreshComplete or
 * onLoadingMoreComplete to collapse the view and return to normal. A separate click path on the
 * footer keeps its own mLoadMoreState.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

import java.util.Date;

public class RefreshListView extends ListView implements
        AbsListView.OnScrollListener,
        View.OnClickListener
{

    private static final String TAG = "RefreshListView";
    /** 手指按下时的标记 **/
    private boolean mIsRecord = false;
    /** 按下Y距离 **/
    private int mStartY = 0;
    /** 滑动时手指所在的第一条的Index **/
    private int mFirstItemIndex = -1;
    /** 滑动时手指所在的最后一条的Index **/
    private int mLastItemIndex = -1;
    /** 一共多少条 **/
    private int mTotalItemCount = -1;
    /** 移动时Y距离 **/
    private int mMoveY = 0;
    /** 整体状态 **/
    private int mViewState = 0;
    /** 刷新图片 **/
    private ImageView mArrowImageView;
    /** 动画 **/
    private RotateAnimation animation;
    /**
     * Turns the arrow from -180 back to 0 degrees; it plays when a drag falls back from the
     * release-refresh range into the pull range.
     */
    private RotateAnimation reverseAnimation;
    /** 向上转 **/
    private boolean mBack = false;
    /** 头部整体 **/
    private View mHeadView;
    /** 底部整体 **/
    private View mFootView;
    /** 头部的旋转图标 **/
    private ProgressBar mHeadProgressBar;
    /** 刷新提示的那个TextView **/
    private TextView mRefreshTextview;
    /** 最后更新的TextView **/
    private TextView mLastUpdateTextView;
    /** Footer view **/
    private View mLoadMoreView;
    /**
     * Footer prompt text, shown in place of mLoadingView whenever no load is running.
     */
    private TextView mLoadMoreTextView;
    private View mLoadingView;
    /**
     * Holds an ILoadMoreViewState value for the click-driven footer path (onClick,
     * onLoadMoreComplete); it is separate from mViewState and never read by the touch code.
     */
    private int mLoadMoreState = 0;

    /** 头部的高度 **/
    private int mHeadContentHeight;
    private int mHeadContentWidth;
    /**
     * Measured footer height; a bottom padding of minus this value collapses the footer, and
     * dragging up farther than this value enters LVS_RELEASE_LOAD.
     */
    private int mFootContentHeight;
    private int mFootContentWidth;
    /** 拖拽比率 **/
    private static final int RATIO = 2;

    /**
     * Both this listener and mLoadMoreNewListener are called if both are set; either one also
     * turns on touch handling in onTouchEvent.
     */
    private IOnLoadMoreListener mLoadMoreListener;
    /**
     * Called with mId when a pull-up load fires.
     */
    private IOnLoadMoreNewListener mLoadMoreNewListener;

    /**
     * While this is null the header never stretches, because every head-side state branch checks
     * it; the pull-up path does not.
     */
    private IOnRefreshListener mOnRefreshListener;

    /**
     * Kept so getString can build the footer prompts and the last-updated text.
     */
    private Context mContext;

    /**
     * Stays -1 until setOnLoadMoreNewListener supplies an id; the id is passed back unchanged to
     * that listener.
     */
    private int mId = -1;

    /**
     * 状态
     */
    public interface ILoadMoreViewState
    {
        /**
         * Click-path footer states, numbered 0 to 2: idle, loading, and no more data.
         */
        int LMVS_NORMAL = 0;
        int LMVS_LOADING = LMVS_NORMAL + 1;
        int LMVS_OVER = LMVS_LOADING + 1;
    }

    /**
     * 状态
     */
    public interface IListViewState
    {
        /**
         * Touch states, numbered 0 to 6; values 1 to 3 drive the header (pull, release,
         * refreshing) and 4 to 6 drive the footer (pull up, release, loading).
         */
        int LVS_NORMAL = 0;
        int LVS_PULL_REFRESH = LVS_NORMAL + 1;
        int LVS_RELEASE_REFRESH = LVS_PULL_REFRESH + 1;
        int LVS_LOADING = LVS_RELEASE_REFRESH + 1;
        int LVS_DOWN_LOAD = LVS_LOADING + 1;
        int LVS_RELEASE_LOAD = LVS_DOWN_LOAD + 1;
        int LVS_DOWN_LOADING = LVS_RELEASE_LOAD + 1;
    }

    public interface IOnLoadMoreListener
    {
        /**
         * Called with no arguments when a pull-up is released or the footer view is clicked.
         */
        void OnLoadMore();
    }

    public interface IOnLoadMoreNewListener
    {
        /**
         * Receives the id given to setOnLoadMoreNewListener.
         */
        void OnLoadMore(int id);
    }

    public interface IOnRefreshListener
    {
        /**
         * Called once per released pull-down; the list stays in LVS_LOADING until
         * onRefreshComplete or onRefreshStateReset.
         */
        void OnRefresh();
    }

    /**
     * 设置下拉刷新接口
     *
     * @param onRefreshListener
     */
    public void setOnRefreshListener(final IOnRefreshListener onRefreshListener)
    {
        // Setting a listener also enables touch handling, since onTouchEvent checks all three
        // listeners.
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Notifies the refresh listener; with none set it collapses the header at once, so the list
     * does not stay stuck in LVS_LOADING.
     */
    private void onRefresh()
    {
        if (mOnRefreshListener != null)
        {
            mOnRefreshListener.OnRefresh();
        }
        else
        {
            onRefreshComplete();
        }
    }

    /**
     * One pull-up can notify both listeners; with neither set, the footer is hidden again right
     * away.
     */
    private void onLoadMore()
    {
        // 可以传接口
        if (mLoadMoreListener != null)
        {
            mLoadMoreListener.OnLoadMore();
        }
        // 可以传带id接口
        if (mLoadMoreNewListener != null)
        {
            mLoadMoreNewListener.OnLoadMore(mId);
        }
        // 都没有传执行状态改变
        if (mLoadMoreListener == null && mLoadMoreNewListener == null)
        {
            onLoadingMoreComplete();
        }
    }

    /**
     * Hides the header by giving it a negative top padding equal to its own height, stamps the
     * update time, and returns to LVS_NORMAL so drags are handled again.
     */
    public void onRefreshComplete()
    {
        mHeadView.setPadding(0, mHeadContentHeight * -1, 0, 0);
        // Date.toLocaleString formats the current time with the default locale.
        String updateTime = new Date().toLocaleString();
        mLastUpdateTextView.setText(mContext.getString(R.string.Refreshed)
                + updateTime);
        switchViewState(IListViewState.LVS_NORMAL);
    }

    /**
     * Same collapse and time stamp as onRefreshComplete but leaves mViewState as is, so drags stay
     * ignored while it is LVS_LOADING until onRefreshStateReset is called.
     */
    public void onRefreshCompleteNew()
    {
        mHeadView.setPadding(0, mHeadContentHeight * -1, 0, 0);
        String updateTime = new Date().toLocaleString();
        mLastUpdateTextView.setText(mContext.getString(R.string.Refreshed)
                + updateTime);

    }

    /**
     * Puts the header widgets back in their idle look and sets LVS_NORMAL without touching
     * padding.
     */
    public void onRefreshStateReset()
    {
        switchViewState(IListViewState.LVS_NORMAL);
    }

    /**
     * Shows the header spinner and blocks drag handling, because doActionMove and doActionUp skip
     * LVS_LOADING.
     */
    public void setStateOnLoading()
    {
        switchViewState(IListViewState.LVS_LOADING);
    }

    /**
     * Hides and collapses the footer after a pull-up load, then clears LVS_DOWN_LOADING so new
     * drags are tracked.
     */
    public void onLoadingMoreComplete()
    {
        mFootView.setVisibility(View.GONE);
        mFootView.setPadding(0, 0, 0, mFootContentHeight * -1);
        switchViewState(IListViewState.LVS_NORMAL);
    }

    public RefreshListView(final Context context)
    {
        // Context is stored before init, because init inflates views that later read strings
        // through mContext.
        super(context);
        mContext = context;
        init(context);
    }

    public RefreshListView(final Context context, final AttributeSet attrs)
    {
        // Used when inflated from XML; the setup is the same as for the one-argument constructor.
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(final Context context)
    {
        // A cache color hint of 0 is transparent, so scrolling does not paint a solid background
        // behind rows.
        setCacheColorHint(0);
        setSmoothScrollbarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Header and footer are added here, before any adapter is set, which older ListView
        // versions require.
        initHeadView(context);
        initLoadMoreView(context);
        // The list listens to its own scrolling so the touch handlers know whether it sits at the
        // top or the bottom.
        setOnScrollListener(this);
    }

    private void initHeadView(final Context context)
    {
        // Inflated with no parent, so it has no layout params yet; measureView then supplies
        // defaults.
        mHeadView = LayoutInflater.from(context).inflate(
                R.layout.refresh_header, null);
        mArrowImageView = (ImageView) mHeadView
                .findViewById(R.id.head_arrowImageView);
        // Reserves 60 px of width for the arrow so the header does not shift when the arrow is
        // swapped for the progress bar.
        mArrowImageView.setMinimumWidth(60);
        mHeadProgressBar = (ProgressBar) mHeadView
                .findViewById(R.id.head_progressBar);
        mRefreshTextview = (TextView) mHeadView
                .findViewById(R.id.head_tipsTextView);
        mLastUpdateTextView = (TextView) mHeadView
                .findViewById(R.id.head_lastUpdatedTextView);
        // The header is measured before it is attached, so its height is known and can be used to
        // hide it.
        measureView(mHeadView);
        // 有了头部，整个listview高度提高
        mHeadContentHeight = mHeadView.getMeasuredHeight();// 获得宽和高
        mHeadContentWidth = mHeadView.getMeasuredWidth();
        // A top padding of minus its height moves the content above the list's top edge; for an 80
        // px header the padding is -80.
        mHeadView.setPadding(0, mHeadContentHeight * -1, 0, 0);// 直接移出屏幕
        mHeadView.invalidate();
        // Added as non-selectable, with no data object, so it cannot be chosen like a row.
        addHeaderView(mHeadView, null, false);
        // 向上的动画
        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Linear 250 ms turn to -180 degrees; fill-after keeps the arrow flipped once the
        // animation ends.
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);// 最后一帧动画保持
        // 向下的动画
        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The return turn runs for 200 ms and likewise keeps its final angle.
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
    }

    private void initLoadMoreView(final Context context)
    {
        mFootView = LayoutInflater.from(context).inflate(
                R.layout.refresh_footer, null);

        // Starts hidden and becomes visible only when a pull-up enters a footer state.
        mFootView.setVisibility(View.GONE);
        mLoadMoreView = mFootView.findViewById(R.id.load_more_view);
        mLoadMoreTextView = (TextView) mFootView
                .findViewById(R.id.load_more_tv);
        mLoadingView = mFootView.findViewById(R.id.loading_layout);
        // The footer is measured before it is attached, so the drag thresholds can use its height.
        measureView(mFootView);
        // 有了底部，整个listview高度提高
        mFootContentHeight = mFootView.getMeasuredHeight();// 获得宽和高
        mFootContentWidth = mFootView.getMeasuredWidth();
        // Negative bottom padding of its full height collapses the footer, in the same way as the
        // header above.
        mFootView.setPadding(0, 0, 0, mFootContentHeight * -1);// 直接移出屏幕
        mFootView.invalidate();
        addFooterView(mFootView, null, false);
    }

    /**
     * 测量加载图形尺寸
     *
     * @param child
     */
    private void measureView(final View child)
    {
        // Views inflated without a parent have no params, so full width and content height are
        // assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is left unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; otherwise UNSPECIFIED lets the view report
        // its natural height.
        if (lpHeight > 0)
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * mLastItemIndex is one past the last visible position. For first=5, visible=4, total=9 it
     * equals 9 == total, meaning the bottom (footer included) is on screen.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisiableItem,
            final int visibleItemCount, final int totalItemCount)
    {
        mFirstItemIndex = firstVisiableItem;
        mLastItemIndex = firstVisiableItem + visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view,
            final int scrollState)
    {
        switch (scrollState)
        {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    /**
     * The event is always passed to super, so normal scrolling and clicks still work; the custom
     * states only add to it.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        if (mOnRefreshListener != null || mLoadMoreListener != null
                || mLoadMoreNewListener != null)
        {// 设置下拉刷新接口才起作用
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    doActionDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    doActionUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    doActionMove(event);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts recording a drag only if the list is at the top or the bottom and none is already
     * being recorded.
     */
    private void doActionDown(final MotionEvent event)
    {
        if (mIsRecord == false && mFirstItemIndex == 0)
        {
            mStartY = (int) event.getY();
            mIsRecord = true;
        }
        else if (mIsRecord == false && mLastItemIndex == mTotalItemCount)
        {
            mStartY = (int) event.getY();
            mIsRecord = true;
        }
    }

    /**
     * A drag can also start mid-gesture once the list scrolls to an edge; the start Y is then the
     * current Y, so the offset begins at 0.
     */
    private void doActionMove(final MotionEvent event)
    {
        mMoveY = (int) event.getY();
        if (mIsRecord == false && mFirstItemIndex == 0)
        {
            mStartY = (int) event.getY();
            mIsRecord = true;
        }
        else if (mIsRecord == false && mLastItemIndex == mTotalItemCount)
        {
            mStartY = (int) event.getY();
            mIsRecord = true;
        }

        // Drags are ignored while a refresh or a pull-up load is running.
        if (mIsRecord && mViewState != IListViewState.LVS_LOADING && mIsRecord
                && mViewState != IListViewState.LVS_DOWN_LOADING)
        {
            // Finger travel is halved: moving 120 px down gives offset 60, and moving up gives a
            // negative value.
            final int offset = (mMoveY - mStartY) / RATIO;
            switch (mViewState)
            {
                case IListViewState.LVS_NORMAL:
                    // Positive offsets at the top stretch the header; negative offsets at the
                    // bottom stretch the footer.
                    if (offset > 0 && mFirstItemIndex == 0)
                    {// 下拉状态
                        if (mOnRefreshListener != null)
                        {

                            // Top padding is offset minus header height: with an 80 px header and
                            // offset 30 it is -50, so 30 px of the header show.
                            mHeadView.setPadding(0, offset - mHeadContentHeight,
                                    0, 0);
                            switchViewState(IListViewState.LVS_PULL_REFRESH);
                        }
                    }
                    else if (offset < 0 && mLastItemIndex == mTotalItemCount)
                    {// 上拉状态
                        // Bottom padding is -offset minus footer height: with offset -30 and an 80
                        // px footer it is -50.
                        mFootView.setPadding(0, 0, 0, 0 - offset
                                - mFootContentHeight);
                        switchViewState(IListViewState.LVS_DOWN_LOAD);
                    }

                    break;

                case IListViewState.LVS_PULL_REFRESH:
                    if (mOnRefreshListener != null)
                    {

                        // Pinning to the first row keeps the header in place while its padding
                        // grows.
                        setSelection(0);
                        mHeadView.setPadding(0, offset - mHeadContentHeight, 0,
                                0);
                        if (offset < 0)
                        {
                            switchViewState(IListViewState.LVS_NORMAL);
                        }
                        else if (offset > mHeadContentHeight)
                        {
                            // Past the full header height, for example offset 81 with an 80 px
                            // header, releasing will refresh.
                            switchViewState(IListViewState.LVS_RELEASE_REFRESH);
                        }
                    }

                    break;

                case IListViewState.LVS_RELEASE_REFRESH:
                    if (mOnRefreshListener != null)
                    {

                        setSelection(0);
                        mHeadView.setPadding(0, offset - mHeadContentHeight, 0,
                                0);
                        if (offset >= 0 && offset <= mHeadContentHeight)
                        {
                            // Marks a fall-back from release to pull, so switchViewState plays the
                            // reverse arrow turn.
                            mBack = true;
                            switchViewState(IListViewState.LVS_PULL_REFRESH);
                        }
                        else if (offset < 0)
                        {
                            switchViewState(IListViewState.LVS_NORMAL);
                        }
                    }

                    break;

                case IListViewState.LVS_DOWN_LOAD:
                    // Pinning to the last position keeps the footer on screen while it grows.
                    setSelection(mTotalItemCount);
                    mFootView.setPadding(0, 0, 0, 0 - offset - mFootContentHeight);
                    if (offset > 0)
                    {
                        switchViewState(IListViewState.LVS_NORMAL);
                    }
                    else if (0 - offset > mFootContentHeight)
                    {
                        switchViewState(IListViewState.LVS_RELEASE_LOAD);
                    }
                    break;

                case IListViewState.LVS_RELEASE_LOAD:
                    setSelection(mTotalItemCount);
                    mFootView.setPadding(0, 0, 0, 0 - offset - mFootContentHeight);
                    if (offset <= 0 && 0 - offset <= mFootContentHeight)
                    {
                        // Marks the fall-back to LVS_DOWN_LOAD; the footer side clears the flag
                        // without animating.
                        mBack = true;
                        switchViewState(IListViewState.LVS_DOWN_LOAD);
                    }
                    else if (offset > 0)
                    {
                        switchViewState(IListViewState.LVS_NORMAL);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void doActionUp(final MotionEvent event)
    {
        // Cleared on every release and on cancel, so the next gesture must start recording again.
        mIsRecord = false;
        mBack = false;
        if (mViewState != IListViewState.LVS_LOADING
                && mViewState != IListViewState.LVS_DOWN_LOADING)
        {
            switch (mViewState)
            {

                case IListViewState.LVS_NORMAL:
                    // A release without a threshold crossed hides the footer in case a drag left
                    // it visible.
                    mFootView.setVisibility(View.GONE);
                    break;
                case IListViewState.LVS_PULL_REFRESH:
                    if (mOnRefreshListener != null)
                    {
                        // Released before the threshold: the header collapses and no refresh
                        // fires.
                        mHeadView.setPadding(0, mHeadContentHeight * -1, 0, 0);
                        switchViewState(IListViewState.LVS_NORMAL);
                    }
                    break;
                case IListViewState.LVS_RELEASE_REFRESH:
                    if (mOnRefreshListener != null)
                    {
                        // Zero padding leaves the whole header showing while the refresh runs.
                        mHeadView.setPadding(0, 0, 0, 0);
                        switchViewState(IListViewState.LVS_LOADING);
                        onRefresh();
                    }
                    break;
                case IListViewState.LVS_DOWN_LOAD:
                    // Released short of the threshold: the footer collapses and hides with no
                    // load.
                    mFootView.setPadding(0, 0, 0, mFootContentHeight * -1);
                    switchViewState(IListViewState.LVS_NORMAL);
                    mFootView.setVisibility(View.GONE);
                    break;
                case IListViewState.LVS_RELEASE_LOAD:

                    // Zero padding keeps the whole footer showing its spinner until
                    // onLoadingMoreComplete.
                    mFootView.setPadding(0, 0, 0, 0);
                    switchViewState(IListViewState.LVS_DOWN_LOADING);
                    mFootView.setVisibility(View.VISIBLE);
                    onLoadMore();
                    break;
                default:
                    break;
            }
        }
    }

    // 通过手指移动时候设置显示
    private void switchViewState(final int state)
    {
        // Updates the widgets for the new state and then stores it; an unknown value returns early
        // and leaves mViewState unchanged.
        switch (state)
        {

            case IListViewState.LVS_NORMAL:
                // Only the arrow is reset here; the prompt text and the footer are left as they
                // are.
                mArrowImageView.clearAnimation();
                mArrowImageView.setImageResource(R.drawable.refresh_list_pull_down);
                break;

            case IListViewState.LVS_PULL_REFRESH:// 下拉状态
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.setVisibility(View.VISIBLE);
                mRefreshTextview.setText(R.string.down_refresh);
                mArrowImageView.clearAnimation();
                // The reverse turn plays once per fall-back, because the flag is cleared right
                // away.
                if (mBack)
                {
                    mBack = false;
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(reverseAnimation);
                }

                break;

            case IListViewState.LVS_RELEASE_REFRESH:// 松开状态
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.setVisibility(View.VISIBLE);
                mRefreshTextview.setText(R.string.up_refresh);
                mArrowImageView.clearAnimation();
                // Flips the arrow to show that releasing now will refresh.
                mArrowImageView.startAnimation(animation);

                break;

            case IListViewState.LVS_LOADING:// 刷新状态

                // The spinner replaces the arrow for the whole refresh.
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.GONE);
                mRefreshTextview.setText(R.string.refreshing_golo);
                break;

            case IListViewState.LVS_DOWN_LOAD:// 上拉状态
                mFootView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText(mContext.getString(R.string.up_fresh));
                mLoadMoreTextView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                if (mBack)
                {
                    mBack = false;

                }
                break;
            case IListViewState.LVS_RELEASE_LOAD:// 松开状态
                mFootView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText(mContext.getString(R.string.release_load));
                mLoadMoreTextView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                break;
            case IListViewState.LVS_DOWN_LOADING:// 加载更多状态
                mFootView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }

        // Stored after the widgets change, so doActionMove reads the new state on the next move.
        mViewState = state;
    }

    public void setOnLoadMoreListener(final IOnLoadMoreListener pListener)
    {
        // Also enables touch handling and the footer click path.
        mLoadMoreListener = pListener;
    }

    @Override
    public void onClick(final View v)
    {
        // Only load_more_view is handled. A click fires only in LMVS_NORMAL, so clicks during a
        // load or after LMVS_OVER do nothing.
        final int id = v.getId();
        switch (id)
        {
            case R.id.load_more_view:
                if (mLoadMoreListener != null
                        && mLoadMoreState == ILoadMoreViewState.LMVS_NORMAL)
                {
                    updateLoadMoreViewState(ILoadMoreViewState.LMVS_LOADING);
                    mLoadMoreListener.OnLoadMore();
                }
                break;

            default:
                break;
        }
    }

    public void onLoadMoreComplete(final boolean flag)
    {
        // true means no more data (LMVS_OVER); false returns the footer to its idle prompt.
        if (flag)
        {
            updateLoadMoreViewState(ILoadMoreViewState.LMVS_OVER);
        }
        else
        {
            updateLoadMoreViewState(ILoadMoreViewState.LMVS_NORMAL);
        }
    }

    /**
     * 主要是在这里根据 mLoadMoreState 来更新 loadMoreView
     *
     * @param state
     */
    private void updateLoadMoreViewState(final int state)
    {
        // LMVS_OVER also makes the footer view unclickable; LMVS_NORMAL does not make it clickable
        // again.
        switch (state)
        {
            case ILoadMoreViewState.LMVS_LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setVisibility(View.GONE);
                break;
            case ILoadMoreViewState.LMVS_NORMAL:// 加载完毕时
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreTextView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText(R.string.more);
                break;
            case ILoadMoreViewState.LMVS_OVER:// 数据加载完
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreTextView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText(R.string.load_data_no);
                mLoadMoreView.setClickable(false);
                break;
            default:
                break;
        }
        // Stored even for unknown values, which leave the views unchanged.
        mLoadMoreState = state;
    }

    /**
     * 移除footerView
     */
    public void removeFootView()
    {
        // Removes the footer instance built in init; addFootView can attach the same instance
        // again.
        removeFooterView(mFootView);
    }

    /**
     * 添加footerView
     */
    public void addFootView()
    {
        // The one-argument form adds the footer as selectable, unlike the non-selectable add in
        // init.
        addFooterView(mFootView);
    }

    /**
     * 移除headerView
     */
    public void removeHeadView()
    {
        // Removes the header instance built in init; addHeadView can attach the same instance
        // again.
        removeHeaderView(mHeadView);
    }

    /**
     * 添加headerView
     */
    public void addHeadView()
    {
        // The one-argument form adds the header as selectable, unlike the non-selectable add in
        // init.
        addHeaderView(mHeadView);
    }

    /**
     * 添加带参数的接口
     *
     * @param pListener
     * @param Id
     */
    public void setOnLoadMoreNewListener(
            final IOnLoadMoreNewListener pListener, final int Id)
    {
        // The id is stored with the listener and returned through OnLoadMore(int) on each pull-up
        // load.
        mLoadMoreNewListener = pListener;
        mId = Id;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // An IndexOutOfBoundsException thrown while drawing children is caught and printed, so the
        // frame ends without the exception reaching the caller.
        try
        {
            super.dispatchDraw(canvas);
        }
        catch (IndexOutOfBoundsException e)
        {

            e.printStackTrace();
        }
    }

}
