/*
 * Plain RecyclerView holder that looks up its icon, description, value and row layout once at
 * construction and exposes them as public fields, so the adapter sets their content itself.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import golo.iov.mechanic.mdiag.R;

public class DescHolder extends RecyclerView.ViewHolder {
    public ImageView imIcon;
    public TextView descView,tvValue;
    public RelativeLayout rl_item_main;
    public DescHolder(View itemView) {
        super(itemView);
        initView();
    }
    /**
     * findViewById returns null rather than failing when the inflated layout lacks an id, so each
     * field is only filled if the layout passed in holds that view.
     */
    private void initView(){
        descView = (TextView) itemView.findViewById(R.id.tv_im_desc);
        tvValue = (TextView) itemView.findViewById(R.id.tv_im_value);
        imIcon = (ImageView) itemView.findViewById(R.id.img_im_icon);
        rl_item_main = (RelativeLayout) itemView.findViewById(R.id.rl_item_main);
    }

}
