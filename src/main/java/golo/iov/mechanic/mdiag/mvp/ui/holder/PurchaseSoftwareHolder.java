/*
 * Shows a purchasable software name in one grid cell, choosing its text colour and how the name is
 * split over at most two lines. A name starting with Package is coloured orange and every other
 * name white; the final text comes from the first rule that matches: break before the first
 * opening parenthesis, else break at the first space, else keep one line. Colours are read through
 * the item view's context on each bind.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;

import common.widget.AutofitTextView;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import rx.Observable;

/**
 * 购买软件列表
 */

public class PurchaseSoftwareHolder extends BaseHolder<DiagSoftBaseInfoDTO> {
    /**
     * Marked Nullable, so ButterKnife binds it optionally and leaves it null when the layout has
     * no grid_item view.
     */
    @Nullable
    @BindView(R.id.grid_item)
    AutofitTextView grid_item;


    public PurchaseSoftwareHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void setData(DiagSoftBaseInfoDTO data, int position) {
        // startsWith is case sensitive, so a name beginning with lower-case "package" gets the
        // white colour.
        if (data.getSoftName().startsWith("Package")) {
            grid_item.setTextColor(itemView.getContext().getResources().getColor(R.color.orange_text_color));
            Observable.just("Package").subscribe(RxTextView.text(grid_item));
        } else {
            grid_item.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
        }
        grid_item.setSizeToFit(true);
        // The parenthesis rule is tested first, so "Land Rover(EU)" becomes "Land Rover" over
        // "(EU)" instead of splitting at the space.
        if (data.getSoftName().contains("(")) {
            grid_item.setMaxLines(2);
            StringBuffer s = new StringBuffer();
            // Limit 2 splits at the first "(" only and drops it, so it is added back:
            // "Audi(EU)(new)" becomes "Audi", a newline, then "(EU)(new)".
            String[] args = data.getSoftName().split("\\(", 2);
            s.append(args[0]).append("\n").append("(").append(args[1]);
            Observable.just(s.toString()).subscribe(RxTextView.text(grid_item));
        } else if (data.getSoftName().contains(" ")) {
            grid_item.setMaxLines(2);
            StringBuffer s = new StringBuffer();
            // With limit 2 and a space known to be present the split yields two parts, so the loop
            // puts one newline after the first word: "Land Rover Sport" shows as "Land" over
            // "Rover Sport".
            String[] args = data.getSoftName().split(" ", 2);
            int n = args.length;
            for (int i = 0; i < n; i++) {
                if (i != n - 1) {
                    s.append(args[i]).append("\n");
                } else {
                    s.append(args[i]);
                }
            }
            Observable.just(s.toString()).subscribe(RxTextView.text(grid_item));
        } else {
            // A name with neither a parenthesis nor a space stays on a single line as given.
            grid_item.setMaxLines(1);
            Observable.just(data.getSoftName()).subscribe(RxTextView.text(grid_item));
        }

    }
}
