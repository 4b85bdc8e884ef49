/*
 * Turns a set of sections into one flat RecyclerView list. getItemCount adds up a header, the
 * items and an optional footer for each section, and locate maps a flat position back to its type,
 * section and index within the section. getItemViewType and onBindViewHolder both go through
 * locate, and onCreateViewHolder picks the subclass factory by the returned type.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter.sectionadpter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list in sections: each section is a header, its items, then a footer where the section has
 * one. Subclasses tell the counts and make and fill the three kinds of holder.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The types are negative, and onCreateViewHolder sends every value other than the header and
     * footer codes to the item factory.
     */
    protected static final int TYPE_SECTION_HEADER = -1, TYPE_SECTION_FOOTER = -2, TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /** {type, section, position in the section} of a list position. */
    private int[] locate(int position) {
        // Walks the sections in order, subtracting each one's rows, so each lookup takes time
        // linear in the number of sections. Example: section 0 has two items and a footer, and
        // section 1 has one item and no footer. Position 4 is not 0 and exceeds 2, so it becomes 1
        // after subtracting 3 and then 0 after the footer. At section 1 it is 0, so it is that
        // section's header.
        for (int s = 0; s < getSectionCount(); s++) {
            if (position == 0) return new int[]{TYPE_SECTION_HEADER, s, -1};
            int n = getItemCountForSection(s);
            // The header takes index 0, so list position 1 is item 0 of the section.
            if (position <= n) return new int[]{TYPE_ITEM, s, position - 1};
            position -= n + 1;
            if (hasFooterInSection(s)) {
                if (position == 0) return new int[]{TYPE_SECTION_FOOTER, s, -1};
                position--;
            }
        }
        throw new IndexOutOfBoundsException("no position " + position);
    }

    public boolean isSectionItemPosition(int position) {
        return locate(position)[0] == TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) return onCreateSectionHeaderViewHolder(parent, viewType);
        if (viewType == TYPE_SECTION_FOOTER) return onCreateSectionFooterViewHolder(parent, viewType);
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[0] == TYPE_SECTION_HEADER) onBindSectionHeaderViewHolder((H) holder, at[1]);
        else if (at[0] == TYPE_SECTION_FOOTER) onBindSectionFooterViewHolder((F) holder, at[1]);
        else onBindItemViewHolder((VH) holder, at[1], at[2]);
    }
}
