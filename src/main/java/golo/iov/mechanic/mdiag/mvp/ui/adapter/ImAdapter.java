/*
 * Shows grouped entries in a sectioned RecyclerView, with each ImEntity as one section that has a
 * header and items but no footer. The header shows the group's description, and each item is cast
 * to ImSqlEntiyty. An item row shows its title, and then either its computed value as text or a
 * supported or unsupported icon. Items whose calShow is "0" keep their position but have their
 * content hidden.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.ImEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ImSqlEntiyty;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.sectionadpter.SectionedRecyclerViewAdapter;
import golo.iov.mechanic.mdiag.mvp.ui.holder.DescHolder;
import golo.iov.mechanic.mdiag.mvp.ui.holder.HeaderHolder;

import java.util.List;

public class ImAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {

    /** 分组数据 */
    public List<ImEntity> list;

    /** 用来将布局文件转化成View对象 */
    private final LayoutInflater inflater;

    /**
     * The list is kept as given and must not be null, because getSectionCount calls isEmpty on it.
     */
    public ImAdapter(Context context, List<ImEntity> entity) {
        inflater = LayoutInflater.from(context);
        list = entity;
    }

    @Override
    protected int getSectionCount() {
        // Gives the same result as size(): an empty list has zero sections.
        return list.isEmpty() ? 0 : list.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        int count = 0;
        // A section with a null item list has zero items, so only its header is drawn.
        if (list.get(section).getList() != null) {
            count = list.get(section).getList().size();
        }
        return count;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // No section has a footer, which matches the empty footer create and bind methods below.
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_im_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_im_content, parent, false);
        return new DescHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.titleView.setText(list.get(section).getGroupDes());
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    private int pos;

    @Override
    protected void onBindItemViewHolder(DescHolder holder, final int section, final int position) {
        // Every element of a section's list must be an ImSqlEntiyty, or these casts throw
        // ClassCastException.
        String showImg = ((ImSqlEntiyty) list.get(section).getList().get(position)).getShowImg();// 1显示图标,0显示文字
        String title = ((ImSqlEntiyty) list.get(section).getList().get(position)).getTitle();// 解释
        String calShow = ((ImSqlEntiyty) list.get(section).getList().get(position)).getCalShow();// 0:不显示
        String calvalue = ((ImSqlEntiyty) list.get(section).getList().get(position)).getCalValue();
        pos = position;
        // 计算值是否显示
        if ("0".equals(calShow)) {//不显示
            // Hides the row content only when calShow is exactly "0", while null or any other
            // value shows the title.
            holder.rl_item_main.setVisibility(View.GONE);
        } else {//显示
            holder.descView.setText(title);
            holder.rl_item_main.setVisibility(View.VISIBLE);
        }
        // 图标展示
        if ("0".equals(showImg)) {
            // A showImg of "0" shows calvalue as text, and any other value, including null,
            // switches to the icon.
            holder.imIcon.setVisibility(View.GONE);
            holder.tvValue.setVisibility(View.VISIBLE);
            holder.tvValue.setText(calvalue);
        } else {
            holder.imIcon.setVisibility(View.VISIBLE);
            holder.tvValue.setVisibility(View.GONE);
            // Only the value "1" gets the supported icon, and anything else, including null, gets
            // the unsupported icon.
            if ("1".equals(calvalue)) {//支持
                holder.imIcon.setBackgroundResource(R.mipmap.icon_zhichi);
            } else {//不支持
                holder.imIcon.setBackgroundResource(R.mipmap.icon_buzhichi);
            }
        }

    }
}
