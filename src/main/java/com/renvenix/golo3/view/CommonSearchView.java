/*
 * Builds a scrollable panel of search filters from a list of SearchConditionType entries, tracks
 * what the user picks, and turns the picks into request parameters. showSearchView inflates one
 * block per type, and showViewPage splits each type's conditions into ViewPager pages that
 * fillView fills with a grid of clickable TextViews. Each click updates the type's
 * selectSearchConditions, restyles the grid through itemCheckStyle, may refresh the chips of
 * picked items through refreshSelectViews, and rebuilds params through handlerRequestParams.
 * scrollViewList, params, mSearchConditions and typeIndex are shared state between these steps.
 * showSearchView must run before any click, refresh4Type or refreshSelectViews call, because all
 * of them read the views it adds to the ScrollView.
 */
package com.renvenix.golo3.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSearchView {
    public static final String SEARCH_NAME = "search_name";
    public static final String SEARCH_FILTER = "search_filter";
    public static final String SEARCH_LABLE = "search_lable";

    boolean mIsReport = false;
    /**
     * Maps a type's index in searchConditionTypes to the page views of its ViewPager. showViewPage
     * fills it, and itemCheckStyle, refresh4Type and the chip click handlers read it to find the
     * grid TextViews.
     */
    private SparseArray<List<View>> scrollViewList = new SparseArray<List<View>>();
    private Context context;
    private ScrollView scrollView;
    private LayoutInflater inflater;
    private int dp_10;
    private int dp_40;
    private int dp_20;
    private int green_color;
    private int screen_with;
    /**
     * Maps each type's key to a comma-joined list of selected condition ids, for example "3,7".
     * Only handlerRequestParams writes it, and it removes the key when the type has no selection.
     */
    private Map<String, String> params;
    private ColorStateList textColorState;
    private FinalBitmap finalBitmap;
    private List<SearchConditionType> searchConditionTypes;

    /**
     * Single-select picks across all types. The click handler uses it to check the
     * mutual-exclusion rule in isContact. In the click handler only the single-select branch adds
     * to it, while chip clicks and the single-select reset remove from it.
     */
    private List<SearchCondition> mSearchConditions;
    /**
     * Called instead of a normal toggle when a condition with id "-1" is clicked. The receiver is
     * expected to answer by calling refresh4Type, which works on typeIndex.
     */
    private LinkClick linkClick;
    // 当前实际点击的SearchConditionType的索引值
    private int typeIndex;
    private int selectIndex;

    private ResetShowData resetShowData;

    public void setReSetShowData(ResetShowData resetShowData) {
        this.resetShowData = resetShowData;
    }

    /**
     * 选中带有关联条件的查询条件时的回调接口
     */
    public interface ResetShowData {
        /**
         * Receives the clicked condition's position in its type's full searchConditions list, not
         * its position on the page.
         */
        public void reSet(int index);
    }

    /**
     * The context must be an Activity, because the inflater is taken from an Activity cast.
     * Dimensions and colours are read once here and reused by every layout calculation below.
     */
    public CommonSearchView(Context context, ScrollView scrollView, List<SearchConditionType> searchConditionTypes) {
        this.context = context;
        this.scrollView = scrollView;
        this.inflater = ((Activity) context).getLayoutInflater();
        this.dp_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        this.dp_40 = (int) context.getResources().getDimension(R.dimen.dp_40);
        this.dp_20 = (int) context.getResources().getDimension(R.dimen.dp_20);
        this.green_color = context.getResources().getColor(R.color.green_text_color);
        this.screen_with = WindowUtils.getScreenWidthAndHeight()[0];
        this.searchConditionTypes = searchConditionTypes;
        this.params = new HashMap<String, String>();
        this.textColorState = context.getResources().getColorStateList(R.drawable.green_gray_text_selector);
        this.finalBitmap = new FinalBitmap(context);
        // mSearchConditions has no initializer, so when the constructor runs it is always null and
        // a new list is created.
        if (mSearchConditions != null) {
            mSearchConditions.clear();
        } else {
            mSearchConditions = new ArrayList<SearchCondition>();
        }
    }

    /**
     * 设置是否为报告模式
     */
    public void setIsReport(boolean isReport) {
        mIsReport = isReport;
    }

    public void setSearchConditionTypes(List<SearchConditionType> searchConditionTypes) {
        this.searchConditionTypes = searchConditionTypes;
    }

    public void setLinkClick(LinkClick linkClick) {
        this.linkClick = linkClick;
    }

    /**
     * Rebuilds the whole panel from searchConditionTypes. If the list is null or empty, the
     * ScrollView is hidden and no views or scrollViewList entries are created.
     */
    public void showSearchView() {
        if (scrollView != null) {
            scrollView.removeAllViews();
        }
        if (searchConditionTypes == null || searchConditionTypes.isEmpty()) {
            scrollView.setVisibility(View.GONE);
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        // This vertical layout must be the ScrollView's only child. showViewPage and
        // refreshSelectViews both reach each type's block through getChildAt(0).getChildAt(index).
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        for (int i = 0; i < searchConditionTypes.size(); i++) {
            SearchConditionType searchConditionType = searchConditionTypes.get(i);
            RelativeLayout singleLayout = (RelativeLayout) inflater.inflate(com.renvenix.golo.mobilediag.R.layout.common_search_single_type_layout, null);
            singleLayout.setTag(searchConditionType);

            TextView title = (TextView) singleLayout.findViewById(com.renvenix.golo3.business.R.id.title_name);

            title.setText(searchConditionType.name);

            ImageView imageView = (ImageView) singleLayout.findViewById(com.renvenix.golo.mobilediag.R.id.icon);
            // 设置分类标签上面的图标
            if (TextUtils.isEmpty(searchConditionType.icon)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                finalBitmap.display(imageView, searchConditionType.icon, dp_20, dp_20);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every block after the first gets a dp_10 top gap, so the first block sits flush with
            // the top.
            if (i != 0) {
                layoutParams.setMargins(0, dp_10, 0, 0);
            }
            linearLayout.addView(singleLayout, layoutParams);
            // The block must already be added before showViewPage runs, because that method looks
            // it up by index. refreshSelectViews then draws chips for any selection the type
            // already carries.
            showViewPage(i);
            refreshSelectViews(searchConditionTypes.get(i), i);
        }

    }

    /**
     * 显示单个viewpage
     */
    private void showViewPage(final int index) {
        // Works out paging for one type, builds its page views, stores them in scrollViewList and
        // attaches them to the ViewPager with page-indicator dots.
        LinearLayout scorllViewOnlyLayout = (LinearLayout) scrollView.getChildAt(0);
        RelativeLayout singleRelativeLayout = (RelativeLayout) scorllViewOnlyLayout.getChildAt(index);
        final SearchConditionType searchConditionType = searchConditionTypes.get(index);
        if (singleRelativeLayout == null || searchConditionType == null) {
            return;
        }
        LinearLayout guideLayout = (LinearLayout) singleRelativeLayout.findViewById(com.renvenix.golo.mobilediag.R.id.guide_layout);
        List<SearchCondition> searchConditions = searchConditionType.searchConditions;
        int size = searchConditions.size();
        int show_num = searchConditionType.show_num;
        // Without paging, pageRow is the number of grid rows needed. For example, 10 conditions
        // with show_num 3 give 4 rows, pageCount 10 and a single page.
        int pageRow = size % show_num == 0 ? size / show_num : size / show_num + 1;
        if (searchConditionType.is_page == 1) {
            pageRow = searchConditionType.page_row;
        }
        int pageCount = size;
        // With is_page == 1, each page holds show_num * page_row items. For example, show_num 3,
        // page_row 2 and 10 conditions give pageCount 6 and page 2, so the pages cover items 0–5
        // and 6–9.
        if (searchConditionType.is_page == 1) {
            pageCount = show_num * pageRow;
        }
        int page = 1;
        if (searchConditionType.is_page == 1) {
            page = size % pageCount == 0 ? size / pageCount : size / pageCount + 1;
        }
        List<View> relativeLayouts = new ArrayList<View>(page);
        final ViewPager viewPagerFixed = (ViewPager) singleRelativeLayout.findViewById(com.renvenix.golo.mobilediag.R.id.view_page);
        LinearLayout.LayoutParams viewPageLayoutParams;
        // The height fits pageRow rows of dp_40 with dp_10 gaps between them. When the whole list
        // fits in one row, a single dp_40 row is used.
        if (size <= show_num) {
            viewPageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_40);
        } else {
            viewPageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_40 * pageRow + dp_10 * (pageRow - 1));
        }

        viewPagerFixed.setLayoutParams(viewPageLayoutParams);
        for (int i = 0; i < page; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // The end bound is clamped to size, so the last page can be shorter. With the example
            // above, the second page is subList(6, 10).
            List<SearchCondition> tempSearchConditions = searchConditions.subList(i * pageCount, (i + 1) * pageCount > size ? size : pageCount * (i + 1));
            fillView(relativeLayout, index, i, tempSearchConditions);
            relativeLayouts.add(relativeLayout);
        }
        // Stored before the adapter is set. Click handlers later look up these same page views by
        // type index.
        scrollViewList.put(index, relativeLayouts);
        viewPagerFixed.setAdapter(new MyPageAdapter(relativeLayouts));
        // Dots are shown only when there is more than one page. The first dot is enabled to match
        // the ViewPager's initial page, and MyOnPageChangeListener moves the enabled state as
        // pages change.
        if (page == 1) {
            guideLayout.setVisibility(View.GONE);
        } else {
            guideLayout.setVisibility(View.VISIBLE);
            ImageView[] imageViews = new ImageView[page];// 定义指示图片
            // 动态生成小图标
            for (int i = 0; i < page; i++) {
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                margin.setMargins(dp_10, 0, 0, 0);
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(dp_10, dp_10);
                imageView.setLayoutParams(imageViewLayoutParams);
                imageViews[i] = imageView;
                if (i == 0) {
                    // 默认第一个
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                imageView.setImageResource(com.renvenix.golo.mobilediag.R.drawable.page_pageindicator);
                guideLayout.addView(imageViews[i], margin);
            }
            viewPagerFixed.setOnPageChangeListener(new MyOnPageChangeListener(imageViews));
        }
    }

    /**
     * 填充每个item中的TextView
     */
    private void fillView(RelativeLayout relativeLayout, final int index, final int page, List<SearchCondition> tempSearchConditions) {
        // Lays out one page's conditions as a grid inside a RelativeLayout and attaches the
        // selection logic to each cell. pageCount is recomputed the same way as in showViewPage,
        // so page * pageCount + j gives the item's position in the type's full list. Without
        // paging, page is always 0 and pageCount equals the list size.
        final SearchConditionType searchConditionType = searchConditionTypes.get(index);
        if (relativeLayout == null || searchConditionType == null) {
            return;
        }
        relativeLayout.removeAllViews();
        int size = tempSearchConditions == null ? 0 : tempSearchConditions.size();
        int show_num = searchConditionType.show_num;
        int pageRow = size % show_num == 0 ? size / show_num : size / show_num + 1;
        if (searchConditionType.is_page == 1) {
            pageRow = searchConditionType.page_row;
        }
        int pageCount = size;
        if (searchConditionType.is_page == 1) {
            pageCount = show_num * pageRow;
        }
        // Cell width splits the screen into show_num columns, with dp_10 at each edge and between
        // columns. For example, a width of 1080 with dp_10 = 30 and show_num = 3 gives (1080 - 60
        // - 60) / 3 = 320.
        int singleGroupChildsWidth = (screen_with - dp_10 * 2 - (show_num - 1) * dp_10) / show_num;
        for (int j = 0; j < size; j++) {
            final SearchCondition searchData = tempSearchConditions.get(j);
            TextView textView = new TextView(context);
            textView.setMaxLines(1);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColorState);
            textView.setBackgroundResource(R.drawable.check_text_def);
            textView.setText(searchData.name);
            // The tag holds the type index, the position in the full list, the position on this
            // page, and a checked flag (0 or 1) that the click handler rewrites on each click.
            textView.setTag(new int[] { index, page * pageCount + j, j, 0 });
            RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(singleGroupChildsWidth, dp_40);
            if (j != 0) {
                // Places cell j at column j % show_num and row j / show_num. With the example
                // width, j = 4 lands 350 px from the left, one dp_40 + dp_10 row down. Cell 0
                // needs no margin.
                reLayoutParams.setMargins(j % show_num * (dp_10 + singleGroupChildsWidth), j / show_num * (dp_40 + dp_10), 0, 0);
            }
            relativeLayout.addView(textView, reLayoutParams);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int[] indexs = (int[]) v.getTag();
                    SearchConditionType searchConditionType = searchConditionTypes.get(indexs[0]);
                    SearchCondition searchCondition = searchConditionType.searchConditions.get(indexs[1]);
                    // Remembers the last clicked type. refresh4Type relies on this after a link
                    // callback.
                    typeIndex = indexs[0];
                    if (searchConditionType != null) {
                        int select_num = searchConditionType.select_num;
                        List<SearchCondition> selectSearchConditions = searchConditionType.selectSearchConditions;
                        if (selectSearchConditions == null) {
                            searchConditionType.selectSearchConditions = new ArrayList<SearchCondition>();
                            selectSearchConditions = searchConditionType.selectSearchConditions;
                        }
                        // A condition with id "-1" is not toggled here. The selection is handed to
                        // the LinkClick receiver, with index always passed as 0.
                        if (searchCondition.id.equals("-1")) {
                            if (linkClick != null) {
                                linkClick.onLinkClick(searchConditionType.key, select_num, 0);
                            }
                        } else {
                            if (select_num == 1) {
                                // 单选
                                boolean isContains = selectSearchConditions.contains(searchCondition);
                                deleteAllselectSearchConditions(selectSearchConditions);
                                selectSearchConditions.clear();
                                // 该item是否互斥
                                boolean isContact = false;
                                if (!isContains) {
                                    // A pick that conflicts with a single-select choice of another
                                    // type, according to isContact, is refused with a toast and
                                    // stays unselected.
                                    if (mSearchConditions.size() > 0 && isContact(mSearchConditions, searchCondition)) {
                                        isContact = true;
                                        Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.clear_score_contact, Toast.LENGTH_SHORT).show();
                                        deleteselectSearchConditions(searchCondition);
                                        indexs[3] = 0;
                                    } else {
                                        // 更改为选中的状态
                                        selectSearchConditions.add(searchCondition);
                                        indexs[3] = 1;
                                        addselectSearchConditions(searchCondition);
                                    }
                                } else {
                                    deleteselectSearchConditions(searchCondition);
                                    indexs[3] = 0;
                                }

                                // After a conflict, only the clicked cell is restyled as
                                // unchecked. Otherwise, single-choose styling resets every other
                                // cell of the type.
                                if (isContact) {
                                    itemCheckStyle(index, page, indexs[2], false, indexs[3] == 0 ? false : true);
                                } else {
                                    itemCheckStyle(index, page, indexs[2], true, indexs[3] == 0 ? false : true);
                                }
                            } else {
                                // Multi-select toggles the clicked item. Adding is refused with a
                                // toast once select_num items are already selected, and the flag
                                // stays 0 in that case.
                                if (selectSearchConditions.contains(searchCondition)) {
                                    // 更改为取消选中的状态
                                    indexs[3] = 0;
                                    selectSearchConditions.remove(searchCondition);
                                } else {
                                    if (selectSearchConditions.size() >= select_num) {
                                        Toast.makeText(context, String.format(context.getString(com.renvenix.golo.mobilediag.R.string.select_max_more_label), select_num), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // 更改为选中的状态
                                        indexs[3] = 1;
                                        selectSearchConditions.add(searchCondition);
                                    }
                                }
                                itemCheckStyle(index, page, indexs[2], false, indexs[3] == 0 ? false : true);
                            }
                            // 如果有关联的显示页
                            if (searchCondition.include != null && searchCondition.include.size() > 0 && resetShowData != null) {
                                resetShowData.reSet(indexs[1]);
                            }
                            // The chip row for picked items is redrawn only for types spread over
                            // more than one page.
                            if (scrollViewList != null && scrollViewList.get(index) != null && scrollViewList.get(index).size() > 1) {
                                refreshSelectViews(searchConditionType, index);
                            }
                            // Runs after every non-link click, so params always matches the type's
                            // current selection.
                            handlerRequestParams(searchConditionType);
                        }
                    }
                }

            });
        }
    }

    // 判断“一键清码”与“100以下”/“100”两类条件是否互斥
    private boolean isContact(List<SearchCondition> mSearchConditions, SearchCondition searchCondition) {
        // Returns true when any existing single-select choice and the new condition form one of
        // the fixed exclusive label pairs, in either order. Names are compared exactly, and the
        // check stops at the first match.
        boolean contact = true;
        if (mSearchConditions.size() > 0) {
            for (int i = 0; i < mSearchConditions.size(); i++) {
                SearchCondition original = mSearchConditions.get(i);
                if (original.name.equals("一键清码")) {
                    if (searchCondition.name.equals("100以下") || searchCondition.name.equals("100")) {
                        return contact;
                    }
                } else if (original.name.equals("100以下") || original.name.equals("100")) {
                    if (searchCondition.name.equals("一键清码")) {
                        return contact;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes from the cross-type list every condition that this type had selected, matched by
     * equals. The click handler calls it before clearing the type's own list.
     */
    private void deleteAllselectSearchConditions(List<SearchCondition> selectSearchConditions) {
        for (int i = 0; i < selectSearchConditions.size(); i++) {
            if (mSearchConditions.contains(selectSearchConditions.get(i))) {
                mSearchConditions.remove(selectSearchConditions.get(i));
            }
        }
    }

    private void deleteselectSearchConditions(SearchCondition mSearchCondition) {
        if (mSearchConditions.contains(mSearchCondition)) {
            mSearchConditions.remove(mSearchCondition);
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect conflict checks.
     */
    public List<SearchCondition> getmSearchConditions() {
        return mSearchConditions;
    }

    /**
     * Replaces the cross-type list. Passing null would break the conflict check and the delete
     * helpers, which read it without a null check.
     */
    public void setmSearchConditions(List<SearchCondition> mSearchConditions) {
        this.mSearchConditions = mSearchConditions;
    }

    private void addselectSearchConditions(SearchCondition selectSearchCondition) {
        if (!mSearchConditions.contains(selectSearchCondition)) {
            mSearchConditions.add(selectSearchCondition);
        }
    }

    // 状态回置
    private void backItemCheck(String backStr) {
        // 按名称重置第一个查询项中各条件的选中样式
        List<View> views = scrollViewList.get(0);
        if (views != null) {
            int size = views.size();
            for (int i = 0; i < size; i++) {
                RelativeLayout relItem = (RelativeLayout) views.get(i);
                if (relItem != null) {
                    int childSize = relItem.getChildCount();
                    for (int j = 0; j < childSize; j++) {
                        TextView item = (TextView) relItem.getChildAt(j);
                        if (item != null) {
                            if (item.getText().equals(backStr)) {
                                selectIndex = j;
                                item.setBackgroundResource(R.drawable.check_text_pres);
                            } else {
                                item.setBackgroundResource(R.drawable.check_text_def);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * TextView样式切换
     *
     * @param index
     *            查询条件切换索引
     * @param page
     *            当前 一个item被拆分为多页显示情况下的页数
     * @param positon
     *            当前选中查询条件在所在页中的位置
     * @param isSingleChoose
     *            当前是否是单选模式，如果不是单选模式，则只改变当前项的样式
     * @param isChecked
     *            是否选中
     */
    private void itemCheckStyle(final int index, int page, int positon, boolean isSingleChoose, boolean isChecked) {
        // Updates selection styling for one type. Only the clicked page's cell at positon changes
        // checked state, and in single-choose mode every other cell on every page of the type is
        // reset to the default style. It relies on each page's children being TextViews in the
        // order fillView added them.
        if (scrollViewList == null) {
            return;
        }
        List<View> pageView = scrollViewList.get(index);
        if (pageView == null || pageView.size() <= 0) {
            return;
        }
        for (int j = 0; j < pageView.size(); j++) {
            RelativeLayout parentView = (RelativeLayout) pageView.get(j);
            if (parentView == null) {
                continue;
            }
            if (page == j) {
                int len = parentView.getChildCount();
                for (int i = 0; i < len; i++) {
                    TextView tvw = (TextView) parentView.getChildAt(i);
                    if (isSingleChoose) {// 单选模式下操作
                        if (positon == i) {
                            if (isChecked) {
                                tvw.setBackgroundResource(R.drawable.check_text_pres);
                                tvw.setTextColor(green_color);
                            } else {
                                tvw.setBackgroundResource(R.drawable.check_text_def);
                                tvw.setTextColor(textColorState);
                            }
                        } else {
                            tvw.setBackgroundResource(R.drawable.check_text_def);
                            tvw.setTextColor(textColorState);
                        }
                    } else {
                        if (positon == i) {
                            if (isChecked) {
                                tvw.setBackgroundResource(R.drawable.check_text_pres);
                                tvw.setTextColor(green_color);
                            } else {
                                tvw.setBackgroundResource(R.drawable.check_text_def);
                                tvw.setTextColor(textColorState);
                            }
                        }
                    }

                }
            } else {
                if (isSingleChoose) {
                    int len = parentView.getChildCount();
                    for (int i = 0; i < len; i++) {
                        TextView tvw = (TextView) parentView.getChildAt(i);
                        tvw.setBackgroundResource(R.drawable.check_text_def);
                        tvw.setTextColor(textColorState);
                    }
                }
            }

        }

    }

    /**
     * 返回一定的拼接目标字符串
     *
     * @param searchConditionTypes
     *            某一特定页面多个查询项类型
     * @return 所有选中参数名称的组合，以英文“,”隔开
     */
    public String getSearchFilterStr(List<SearchConditionType> searchConditionTypes) {
        // Builds a display string of selected condition names for the given types. A name is
        // included only if its id also appears in that type's params entry. For example, params
        // "3,7" with selected ids 3 ("A") and 7 ("B") gives "A,B". A null or empty list gives an
        // empty string.
        String s = "";
        if (searchConditionTypes != null && searchConditionTypes.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (SearchConditionType searchConditionType : searchConditionTypes) {
                if (params.containsKey(searchConditionType.key)) {
                    if (searchConditionType.selectSearchConditions != null && searchConditionType.selectSearchConditions.size() > 0) {
                        List<SearchCondition> searchConditions = searchConditionType.selectSearchConditions;
                        for (SearchCondition searchData : searchConditions) {
                            String[] ids = params.get(searchConditionType.key).split("\\,");
                            for (int i = 0; i < ids.length; i++) {
                                if (searchData.id.equals(ids[i])) {
                                    builder.append(searchData.name).append(",");
                                }
                            }
                        }
                    }
                }
            }

            // Removes the trailing comma left by the loop. If nothing matched, the builder is
            // empty and is left alone.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            s = builder.toString().trim();
        }
        return s;
    }

    /**
     * 把选中条件的id以英文“,”拼接后作为请求参数，以查询项的key作为map的key；没有选中项时移除该key
     *
     * @param searchConditionType
     *            已被选查询项全局变量中的SearchConditionType
     */
    private void handlerRequestParams(SearchConditionType searchConditionType) {
        // Joins the type's selected ids in list order. For example, ids 3 and 7 become "3,7",
        // stored under the type's key.
        if(searchConditionType == null){
            return;
        }
        List<SearchCondition> searchConditions = searchConditionType.selectSearchConditions;
        if (searchConditions == null || searchConditions.isEmpty()) {
            params.remove(searchConditionType.key);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (SearchCondition searchData : searchConditions) {
            builder.append(searchData.id).append(",");
        }
        // Safe because the list was checked to be non-empty, so at least one trailing comma was
        // appended.
        builder.deleteCharAt(builder.length() - 1);
        params.put(searchConditionType.key, builder.toString());
    }

    /**
     * 供具有linkclick回调的类调用
     *
     * @param searchConditions
     *            当前被选择的SearchCondition的模型对象
     */
    public void refresh4Type(List<SearchCondition> searchConditions) {
        // Replaces the selection of the type at typeIndex with the given conditions. Single-select
        // keeps only the first, and multi-select keeps at most select_num, so 5 conditions with
        // select_num 3 keep the first three. A null or empty list leaves everything unchanged.
        // mSearchConditions is not updated here.
        if (searchConditions == null || searchConditions.isEmpty()) {
            return;
        }
        SearchConditionType searchConditionType = searchConditionTypes.get(typeIndex);
        if (searchConditionType == null) {
            return;
        }
        List<SearchCondition> selectSearchConditions = searchConditionType.selectSearchConditions;
        if (selectSearchConditions == null) {
            searchConditionType.selectSearchConditions = new ArrayList<SearchCondition>();
            selectSearchConditions = searchConditionType.selectSearchConditions;
        } else {
            selectSearchConditions.clear();
        }
        if (searchConditionType.select_num == 1) {
            selectSearchConditions.add(searchConditions.get(0));
        } else {
            int select_num = searchConditionType.select_num;
            if (searchConditions.size() > select_num) {
                searchConditions = searchConditions.subList(0, select_num);
            }
            // addAll copies the elements, so the selection list does not share storage with the
            // caller's subList view.
            selectSearchConditions.addAll(searchConditions);
        }
        handlerRequestParams(searchConditionType);
        // Restyles every page of the last clicked type by name against the new selection.
        List<View> typeViews = scrollViewList.get(typeIndex);
        if (typeViews != null) {
            for (int i = 0; i < typeViews.size(); i++) {
                RelativeLayout relItem = (RelativeLayout) typeViews.get(i);
                if (relItem == null) {
                    continue;
                }
                // Cells are matched to the new selection by name, not by id or position, so two
                // conditions with the same name get the same style.
                for (int j = 0; j < relItem.getChildCount(); j++) {
                    TextView item = (TextView) relItem.getChildAt(j);
                    boolean checked = false;
                    for (SearchCondition selected : selectSearchConditions) {
                        if (selected.name != null && selected.name.equals(item.getText().toString())) {
                            checked = true;
                        }
                    }
                    item.setBackgroundResource(checked ? R.drawable.check_text_pres : R.drawable.check_text_def);
                }
            }
        }
        // Passes typeIndex explicitly, so the chips' click handlers can also reset the matching
        // grid cells.
        refreshSelectViews(searchConditionType, typeIndex);
    }

    /**
     * 刷新已选中项文案
     *
     * @param searchConditionType
     *            已被选查询项全局变量中的SearchConditionType
     * @param args
     *            args[0]为查询项类型的索引，未传时使用当前点击的查询项索引
     */
    private void refreshSelectViews(final SearchConditionType searchConditionType, final int... args) {
        // Redraws the chip row (other_layout) of one type with one checked-style chip per selected
        // condition. The type index comes from args[0] when given, otherwise from typeIndex. Chips
        // use the same width as a grid cell and are spaced dp_10 apart.
        if (searchConditionType == null) {
            return;
        }
        LinearLayout scorllViewOnlyLayout = (LinearLayout) scrollView.getChildAt(0);
        RelativeLayout singleRelativeLayout = null;
        if (args != null && args.length > 0) {
            singleRelativeLayout = (RelativeLayout) scorllViewOnlyLayout.getChildAt(args[0]);
        } else {
            singleRelativeLayout = (RelativeLayout) scorllViewOnlyLayout.getChildAt(typeIndex);
        }
        final LinearLayout otherLayout = (LinearLayout) singleRelativeLayout.findViewById(com.renvenix.golo.mobilediag.R.id.other_layout);
        otherLayout.removeAllViews();
        // 绘制已被选的条件，点击后将其从已选集合中移除并回置对应条件的样式
        final List<SearchCondition> selectSearchConditions = searchConditionType.selectSearchConditions;
        if (selectSearchConditions == null || selectSearchConditions.isEmpty()) {
            return;
        }
        for (int i = 0; i < selectSearchConditions.size(); i++) {
            final SearchCondition searchData = selectSearchConditions.get(i);
            TextView textView = new TextView(context);
            textView.setSingleLine();
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.check_text_pres);
            textView.setTextColor(green_color);
            textView.setText(searchData.name);
            textView.setTag(searchData);
            int singleGroupChildsWidth = (screen_with - dp_10 * 2 - (searchConditionType.show_num - 1) * dp_10) / searchConditionType.show_num;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(singleGroupChildsWidth, dp_40);
            if (i != 0) {
                layoutParams.setMargins(dp_10, 0, 0, 0);
            }
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SearchCondition searchCondition = (SearchCondition) v.getTag();
                    // Grid cells are reset only when a type index was passed. Every page of that
                    // type is scanned, and cells are matched by name.
                    if (args != null && args.length > 0) {
                        if (scrollViewList != null) {
                            List<View> pView = scrollViewList.get(args[0]);
                            for (int j = 0; j < pView.size(); j++) {
                                RelativeLayout relativeLayout = (RelativeLayout) pView.get(j);
                                int count = relativeLayout.getChildCount();
                                for (int i = 0; i < count; i++) {
                                    TextView tvw = (TextView) relativeLayout.getChildAt(i);
                                    if (searchCondition != null) {
                                        if (searchCondition.name.equals(tvw.getText())) {
                                            tvw.setBackgroundResource(R.drawable.check_text_def);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (searchCondition != null) {
                        // Removes the condition from this type's selection and from the
                        // cross-type list.
                        searchConditionType.selectSearchConditions.remove(searchCondition);
                        deleteselectSearchConditions(searchCondition);
                    }
                    // The chip is removed on its own, without a full redraw, and params is rebuilt
                    // from the shortened selection.
                    otherLayout.removeView(v);
                    handlerRequestParams(searchConditionType);
                }
            });
            otherLayout.addView(textView, layoutParams);
        }
    }

    /**
     * 返回已选查询条件
     *
     * @return 已选参数条件
     */

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 对外显示已选过的查询条件
     *
     * @param context
     * @param relativeLayout
     * @param conditionResult
     */
    public static void showSearchConditionResult(Context context, RelativeLayout relativeLayout, String conditionResult) {
        // Static helper that draws a comma-separated list of labels, such as the string
        // getSearchFilterStr returns, as checked-style cells in a fixed three-column grid. The
        // geometry matches fillView. An empty input returns before the layout is cleared, so
        // earlier cells stay in place.
        if (StringUtils.isEmpty(conditionResult)) {
            return;
        }
        relativeLayout.removeAllViews();
        String[] conditionResults = conditionResult.split("\\,");
        int screenWith = WindowUtils.getScreenWidthAndHeight()[0];
        int dp_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
        int dp_40 = (int) context.getResources().getDimension(R.dimen.dp_40);
        int green_color = context.getResources().getColor(R.color.green_text_color);
        int show_num = 3;
        int i = dp_10 * (show_num - 1);
        int singleGroupChildsWidth = (screenWith - dp_10 * 2 - i) / show_num;
        for (int j = 0; j < conditionResults.length; j++) {
            TextView textView = new TextView(context);
            textView.setMaxLines(1);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(green_color);
            textView.setBackgroundResource(R.drawable.check_text_pres);
            textView.setText(conditionResults[j]);
            RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(singleGroupChildsWidth, dp_40);
            if (j != 0) {
                // Same placement as fillView with three columns. The fourth label (j = 3) starts a
                // second row at the left edge.
                reLayoutParams.setMargins(j % show_num * (singleGroupChildsWidth + dp_10), j / show_num * (dp_40 + dp_10), 0, 0);
            }
            relativeLayout.addView(textView, reLayoutParams);
        }
    }

    /**
     * 分页指示图标随页面切换
     */

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One dot per page, in page order, as created by showViewPage.
         */
        ImageView[] imageViews;

        public MyOnPageChangeListener(ImageView[] imageViews) {
            this.imageViews = imageViews;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Out-of-range positions are ignored. Otherwise only the dot for the selected page is
            // enabled.
            if (arg0 >= 0 && arg0 <= imageViews.length - 1) {
                for (int i = 0; i < imageViews.length; i++) {
                    if (arg0 == i) {
                        imageViews[i].setEnabled(true);
                    } else {
                        imageViews[i].setEnabled(false);
                    }
                }
            }

        }

    }

    /**
     * viewpage的页面适配
     */

    public class MyPageAdapter extends PagerAdapter {
        /**
         * Pages are built in advance and kept for the adapter's lifetime. instantiateItem and
         * destroyItem only attach and detach these same views.
         */
        private List<View> views = null;

        public MyPageAdapter(List<View> views) {
            this.views = views;
            if (views == null) {
                this.views = new ArrayList<View>();
            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the page view itself as the key object.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Detaches the stored view without discarding it, so it can be attached again when the
         * page comes back into range.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            // Returns the view as the page key, which isViewFromObject compares by identity.
            return views.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so the adapter keeps nothing across state restoration.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * 回调接口，用以辅助解决特别条件下的查询条件关联刷新
     */
    public interface LinkClick {
        /**
         * 链接点击后的回调接口
         *
         * @param searchConKey
         *            点击查询条件对应的key
         * @param selectNum
         *            最多可选条数
         * @param index
         *            备用索引
         */
        public void onLinkClick(String searchConKey, int selectNum, int index);
    }

}
