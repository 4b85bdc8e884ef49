package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import golo.iov.mechanic.mdiag.R;

/**
 * Section header of the I/M readiness list: one title.
 */
public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeaderHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_im_header);
    }
}
