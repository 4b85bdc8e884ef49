/*
 * Shows software grouped under titled headers in an expandable list, with one checkbox per item
 * and a per-group limit on how many can be ticked. mList holds the items, groupTittleList the
 * headers and isSelectedList one map per group from child index to ticked state, and these three
 * lists are indexed by the same group position. The static mCount gives each group's maximum and
 * must be filled before any header is drawn or any row is tapped. A row tap toggles its state
 * unless the group is already full, then notifyDataSetChanged redraws the rows and rewrites each
 * header as "name(selected/max)".
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfAllowToolSoftAdapter extends BaseExpandableListAdapter {

    /**
     * Outer index is the group position and inner index the child position, matching the maps in
     * isSelectedList.
     */
    private List<ArrayList<DiagSoftBaseInfoDTO>> mList;
    private List<String> groupTittleList;
    /**
     * Filled by initDate with one entry per child, so every lookup by child index finds a Boolean
     * to unbox.
     */
    public List<HashMap<Integer, Boolean>> isSelectedList = new ArrayList<HashMap<Integer, Boolean>>();
    private LayoutInflater inflater = null;
    private Context mContext;
    /**
     * Static, so every instance shares it, and it needs an entry for each group position that is
     * drawn.
     */
    public static List<Integer> mCount;
    private ExpandableListView elistview;

    public ConfAllowToolSoftAdapter(Context context, ExpandableListView expandableListView) {
        this.mContext = context;
        this.elistview = expandableListView;
        inflater = LayoutInflater.from(context);
    }

    /**
     * setGroupTittleList is needed before this call, because expanding the groups lets the list
     * ask for group views that read the titles. Each group is expanded by index.
     */
    public void setmList(List<ArrayList<DiagSoftBaseInfoDTO>> mList) {
        this.mList = mList;
        initDate();
        for (int i = 0; i < mList.size(); i++) {
            elistview.expandGroup(i);
        }
    }

    public void setGroupTittleList(List<String> groupTittleList) {
        this.groupTittleList = groupTittleList;
    }

    public List<HashMap<Integer, Boolean>> getIsSelectedList() {
        return isSelectedList;
    }

    /**
     * Only the non-null arguments replace the current lists, and the selection maps are left as
     * they are. This method does not notify the list, so the caller must do that.
     */
    public void refreshView(List<ArrayList<DiagSoftBaseInfoDTO>> mList, List<String> groupTittleList, List<HashMap<Integer, Boolean>> isSelectedList) {
        if (mList != null) {
            this.mList = mList;
        }
        if (groupTittleList != null) {
            this.groupTittleList = groupTittleList;
        }
    }

    /**
     * Example: groups of sizes 2 and 3 give {0:false,1:false} and {0:false,1:false,2:false}.
     */
    private void initDate() {
        for (int i = 0; i < mList.size(); i++) {
            HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
            for (int j = 0; j < mList.get(i).size(); j++) {
                isSelected.put(j, false);
            }
            isSelectedList.add(isSelected);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Counts the true entries among the group's first groupSize indices, which the onClick handler
     * below repeats inline.
     */
    int getGroupCurrentSelectCount(int groupPosition) {
        int currentCount = 0;
        Map<Integer, Boolean> groupMaps = isSelectedList.get(groupPosition);
        int groupSize = mList.get(groupPosition).size();
        for (int i = 0; i < groupSize; i++) {
            if (groupMaps.get(i)) {
                currentCount++;
            }
        }
        return currentCount;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Expands the group on every draw, so a group the user collapses opens again at the next
        // refresh.
        elistview.expandGroup(groupPosition);
        int currentCount = getGroupCurrentSelectCount(groupPosition);
        // Keeps the text before the first "(" and appends fresh counts, so every title must
        // contain "(" or substring gets index -1 and throws. For example, "Asia(0/3)" with two
        // ticked items and mCount 3 becomes "Asia(2/3)", and writing it back lets the next draw
        // parse it again.
        groupTittleList.set(groupPosition, (groupTittleList.get(groupPosition).substring(0, groupTittleList.get(groupPosition).indexOf("(")) + "(" + currentCount + "/" + String.valueOf(mCount.get(groupPosition)) + ")"));
        return getGenericView(groupTittleList.get(groupPosition));
    }

    /**
     * A new TextView is built on every call and the convertView is not reused. The padding values
     * are raw pixels.
     */
    public TextView getGenericView(String tittle) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(mContext);
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        text.setPadding(10, 20, 10, 20);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(Color.rgb(0, 0, 0));
        text.setBackgroundColor(Color.rgb(247, 247, 247));
        text.setText(tittle);
        return text;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // Group count comes from the titles, so a null title list shows nothing even if items are
        // set.
        return groupTittleList == null ? 0 : groupTittleList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTittleList.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList == null ? 0 : mList.get(groupPosition).size();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder baseItem;
        // Standard holder reuse: a fresh row stores its child views in the tag, and a recycled row
        // reads them back.
        if (convertView == null) {
            baseItem = new ViewHolder();
            convertView = inflater.inflate(R.layout.auto_select_software_item, null);
            baseItem.softwareName = (TextView) convertView.findViewById(R.id.softwareName);
            baseItem.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            baseItem.rtl_item = (RelativeLayout) convertView.findViewById(R.id.rtl_item);
            convertView.setTag(baseItem);
        } else {
            baseItem = (ViewHolder) convertView.getTag();
        }
        baseItem.softwareName.setText(mList.get(groupPosition).get(childPosition).getSoftName());
        if (isSelectedList.get(groupPosition).get(childPosition)) {
            baseItem.checkBox.setChecked(true);
        } else {
            baseItem.checkBox.setChecked(false);
        }

        // Items named "DEMO" or "EOBD" always display as ticked, overriding the value set just
        // above, but their map entry is unchanged, so they count toward the limit only if it is
        // true. Any other item shows its map value.
        if ("DEMO".equals(mList.get(groupPosition).get(childPosition).getSoftName()) || "EOBD".equals(mList.get(groupPosition).get(childPosition).getSoftName())) {
            baseItem.checkBox.setChecked(true);
        } else {
            baseItem.checkBox.setChecked(isSelectedList.get(groupPosition).get(childPosition));
        }

        // The listener is replaced on every bind, so it captures the positions of the item
        // currently shown in the row.
        baseItem.rtl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentCount = 0;
                int maxCount = mCount.get(groupPosition);
                Map<Integer, Boolean> groupMaps = isSelectedList.get(groupPosition);
                boolean currentStatus = groupMaps.get(childPosition);
                int groupSize = mList.get(groupPosition).size();
                for (int i = 0; i < groupSize; i++) {
                    if (groupMaps.get(i)) {
                        currentCount++;
                    }
                }
                // Unticking is always allowed, and ticking is refused once the group is full. For
                // example, with max 2 and two items ticked, tapping an unticked item only shows
                // the toast, while tapping a ticked one unticks it.
                if (!currentStatus && currentCount >= maxCount) {
                    Toast.makeText(mContext, mContext.getString(R.string.choose_limit), Toast.LENGTH_SHORT).show();
                } else {
                    isSelectedList.get(groupPosition).put(childPosition, !currentStatus);
                    // A full refresh is needed so the header count in getGroupView updates along
                    // with the checkbox.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).get(childPosition);
    }

    public static class ViewHolder {
        public TextView softwareName;
        public CheckBox checkBox;
        public RelativeLayout rtl_item;
    }

    public List<ArrayList<DiagSoftBaseInfoDTO>> getmList() {
        return mList;
    }
}
