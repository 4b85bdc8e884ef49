package golo.iov.mechanic.mdiag.mvp.ui.adapter.sectionadpter;

import android.support.v7.widget.GridLayoutManager;

/**
 * Gives section headers and footers the whole row of the grid, items one span.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isSectionItemPosition(position) ? 1 : layoutManager.getSpanCount();
    }
}
