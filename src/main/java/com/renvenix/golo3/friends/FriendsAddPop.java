/*
 * Builds a popup grid of labelled icons that opens just below the title area and reports taps
 * through CallBackListener. Callers pass either parallel arrays of labels and drawable ids, or two
 * typed-array resources that are unpacked into those arrays and passed to the same method. The
 * PopupWindow is kept between calls and only rebuilt after dismissPop clears it.
 */
package com.renvenix.golo3.friends;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 添加好友的PopupWindow
 */
public class FriendsAddPop implements View.OnClickListener {

    /**
     * 添加好友的PW
     */
    private PopupWindow popWindow = null;

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * 回调接口方法
     */
    private CallBackListener listener;

    /**
     * 默认的列数
     */
    private int default_column = 3;

    /**
     * 构造函数 上下文环境
     *
     * @param context
     */
    public FriendsAddPop(Context context) {
        this.context = context;
    }

    /**
     * 显示添加好友类弹窗
     *
     * @param str     显示的文本集合
     * @param intStrs 显示的图片集合
     */
    public void showAddFriendPop(String[] str, int[] intStrs) {
        // A null or empty label array returns without showing anything. The icon array must be at
        // least as long as the labels, because the adapter indexes it by position.
        if (str == null || str.length <= 0)
            return;
        int length = str.length;
        GridView gridView = new GridView(context);
        android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setBackgroundResource(R.color.light_gray_bg);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // One row fills the width for up to three items; more items wrap at three per row. For
        // example, 2 items give 2 columns, and 5 items give 3 columns over 2 rows.
        if (length <= 3)
            gridView.setNumColumns(length);
        else
            gridView.setNumColumns(default_column);
        AddFriendsAdapter adapter = new AddFriendsAdapter(str, intStrs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the grid position as the view id, so the callback receives the item's
                // index (0 for the first cell).
                view.setId(position);
                if (listener != null)
                    listener.onClick(view.getId());
            }
        });
        // The context must be an Activity; any other Context fails this cast.
        Activity activity = (Activity) context;
        View parentView = activity.getWindow().getDecorView().getRootView();
        if (popWindow == null) {
            // Height is the screen height minus 48dp and minus the title height. For example, with
            // a screen of 1920, a dip2px(48) result of 144 and a title of 72, the height is 1704.
            popWindow = new PopupWindow(gridView, LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1]
                    - WindowUtils.dip2px(48) - WindowUtils.getTitleWidthAndHeight(activity)[1]);
        } else {
            // A reused window only swaps its content and keeps the height computed when it was
            // first built.
            popWindow.setContentView(gridView);
        }
        // Together with setOutsideTouchable, a background drawable lets a touch outside the window
        // close it.
        popWindow.setBackgroundDrawable(new ColorDrawable(
                context.getResources().getColor(com.renvenix.golo3.business.R.color.result_view)));
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popWindow.setAnimationStyle(0);
            }
        });
        popWindow.setAnimationStyle(R.style.friend_add_animation);
        popWindow.update();
        // The y offset is the same 48dp plus title sum subtracted from the height, so the window
        // starts under the title area and reaches the bottom of the screen. In the example above
        // it starts at 216.
        popWindow.showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, WindowUtils.dip2px(48) + WindowUtils.getTitleWidthAndHeight(activity)[1]);
    }

    /**
     * 显示添加好友类弹窗
     *
     * @param arryStr 显示文本集合的资源
     * @param bgArray 显示的图片集合的资源
     */
    public void showAddFriendPop(int arryStr, int bgArray) {
        // Both typed arrays are recycled on every path, including the early return when the label
        // array is empty. Each label entry must be a string resource id, read with getResourceId
        // and resolved through getString.
        TypedArray ta = context.getResources().obtainTypedArray(arryStr);
        TypedArray taDrawable = context.getResources().obtainTypedArray(bgArray);
        if (ta == null || ta.length() < 1) {
            if (ta != null)
                ta.recycle();
            taDrawable.recycle();
            return;
        }
        int length = ta.length();
        String[] str = new String[length];
        int[] intStrs = new int[length];
        for (int i = 0; i < length; i++) {
            str[i] = context.getString(ta.getResourceId(i, 0));
            intStrs[i] = taDrawable.getResourceId(i, 0);
        }
        ta.recycle();
        taDrawable.recycle();
        showAddFriendPop(str, intStrs);
    }

    /**
     * 关闭添加好友弹窗
     */
    public void dismissPop() {
        // Nulling the field makes the next show build a fresh window with a newly computed height.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v.getId());
    }

    public void setCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    public static interface CallBackListener {

        /**
         * 点击方法
         *
         * @param viewId
         */
        public void onClick(int viewId);
    }

    private class AddFriendsAdapter extends BaseAdapter {
        private String[] data;

        /**
         * Already converted to pixels, which is why getView sets the text size in COMPLEX_UNIT_PX.
         */
        private int sp_13 = context.getResources().getDimensionPixelSize(com.renvenix.golo3.map.R.dimen.sp_13);

        /**
         * The pixel dimension is truncated to an int for use as padding.
         */
        private int dp_10 = (int) context.getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_10);

        private int bgArray[];

        public AddFriendsAdapter(String[] data, int[] bgArray) {
            this.data = data;
            this.bgArray = bgArray;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length;
        }

        @Override
        public String getItem(int position) {
            return data == null ? null : data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // Styling, the icon and layout params are applied only to newly created views. A
            // recycled view only gets its text replaced.
            if (convertView == null) {
                tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_13);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, dp_10, 0, dp_10);
                tv.setBackgroundResource(R.drawable.share_item_bg_selector);
                Drawable drawable = context.getResources().getDrawable(bgArray[position]);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(params);
            } else {
                tv = (TextView) convertView;
            }
            tv.setText(data[position]);
            return tv;
        }

    }
}
