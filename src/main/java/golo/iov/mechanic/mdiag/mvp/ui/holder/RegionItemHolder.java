/*
 * Fills one region list row from a RegionEntity. The display name is always shown, a one-letter
 * header block appears only when isShowLetter is true, and exactly one of the two divider views is
 * visible: the long one when isLast is true, the short one otherwise.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseHolder;
import com.zhy.autolayout.AutoLinearLayout;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegionEntity;

public class RegionItemHolder extends BaseHolder<RegionEntity> {
    @BindView(R.id.linear_acronym)
    @NonNull
    AutoLinearLayout linear_acronym;
    @BindView(R.id.txt_acronym)
    @NonNull
    TextView txt_acronym;
    @BindView(R.id.txt_region)
    @NonNull
    TextView txt_region;
    @BindView(R.id.txt_div_short)
    @NonNull
    TextView txt_div_short;
    @BindView(R.id.txt_div_long)
    @NonNull
    TextView txt_div_long;

    public RegionItemHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void setData(RegionEntity regionEntity, int position) {
        if (regionEntity.isShowLetter()){
            linear_acronym.setVisibility(View.VISIBLE);
            // The header letter is the first character of the display name, upper-cased, so a
            // display of "spain" shows "S". An empty display throws
            // StringIndexOutOfBoundsException here.
            txt_acronym.setText(regionEntity.getDisplay().substring(0, 1).toUpperCase());
        }else {
            linear_acronym.setVisibility(View.GONE);
        }
        txt_region.setText(regionEntity.getDisplay());
        // Both dividers are set on every call, so a recycled row never keeps the divider state of
        // an earlier item.
        if (regionEntity.isLast()){
            txt_div_short.setVisibility(View.GONE);
            txt_div_long.setVisibility(View.VISIBLE);
        }else {
            txt_div_short.setVisibility(View.VISIBLE);
            txt_div_long.setVisibility(View.GONE);
        }

    }
}
