/*
 * Shows POI search matches in a drop-down list under an anchor view and reports the tapped entry
 * through a callback. The constructor wraps an inflated list layout in an inner PopupWindow.
 * setResult fills the PopAdapter, and show drops that inner window below the anchor. A row click
 * passes the item and the current type to the listener, hides the soft keyboard and dismisses the
 * inner window, so the context must be an Activity for that cast.
 */
package com.renvenix.golo3.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.map.logic.mode.PoiSearchInfo;
import com.renvenix.golo3.map.logic.mode.PoiSearchResult;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class MapSearchResultPop extends PopupWindow {

    /**
     * Passed unchanged to the listener with each click and read at click time, so a setType made
     * after the rows were drawn still applies.
     */
    private int type;
    public interface OnItemClickListen {
        public void OnItemClick(PoiSearchInfo info, int type);
    }

    private Context mContext;

    private ListView mListView;
    private PopAdapter popAdapter;
    private LayoutInflater inflater;
    /**
     * Called directly from every row click, so it must be non-null.
     */
    private OnItemClickListen onItemClickListen;
    PopupWindow searchPopupWindow;

    private View root;

    public MapSearchResultPop(View view, Context context, OnItemClickListen onItemClickListen) {
        super(context);
        this.onItemClickListen = onItemClickListen;
        this.root = view;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        if (searchPopupWindow == null) {
            searchPopupWindow = new PopupWindow(view);
        }
        View pop = inflater.inflate(R.layout.map_search_match_pop, null);
        mListView = (ListView) pop.findViewById(R.id.map_search_match_list);
        popAdapter = new PopAdapter();
        mListView.setAdapter(popAdapter);

        // Width is read only once, here, so the list keeps the anchor's width as it stood at
        // construction.
        searchPopupWindow.setWidth(view.getWidth());
        searchPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the window, and setFocusable(false)
        // leaves keyboard focus with the window beneath, so typing can go on while the list is
        // shown.
        searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        searchPopupWindow.setOutsideTouchable(true);
        searchPopupWindow.setFocusable(false);
        searchPopupWindow.setContentView(pop);
        searchPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        searchPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void show() {
        // Drops the inner window directly below root with no offset.
        searchPopupWindow.showAsDropDown(root, 0, 0);
    }

    public void setResult(PoiSearchResult result) {
        // A null result or an empty info list is ignored and leaves the previous rows showing;
        // otherwise the new list replaces the adapter's contents.
        if (result != null) {
            if (result.getInfos().size() > 0) {
                List<PoiSearchInfo> list = result.getInfos();
                popAdapter.setData(list);
            }
        }
    }

    class PopAdapter extends BaseAdapter {
        /**
         * setData copies entries in with addAll, so later changes to the caller's list reach the
         * adapter only through another setData.
         */
        List<PoiSearchInfo> mList = new ArrayList<>();

        public void clearData() {
            mList.clear();
            notifyDataSetChanged();
        }

        public void setData(List<PoiSearchInfo> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever setData replaces the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final PoiSearchInfo info = mList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.map_search_efence_item, null);
                holder.keyText = (TextView) convertView.findViewById(R.id.efence_key);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows the address, falling back to the name when StringUtils.isEmpty reports the
            // address empty.
            holder.keyText.setText(info.getAddress());
            if(StringUtils.isEmpty(info.getAddress())){
                holder.keyText.setText(info.getName());
            }
            // A fresh listener is bound on every call, so a recycled row reports the item it shows
            // now, not the one it first held.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs first, then the keyboard is hidden and the inner window
                    // dismissed.
                    onItemClickListen.OnItemClick(info, type);
                    Utils.hiddenSoftKeyboard((Activity) mContext, root);

                    searchPopupWindow.dismiss();
                }
            });
            return convertView;
        }

    }

    class ViewHolder {
        TextView keyText;
        TextView locationText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
