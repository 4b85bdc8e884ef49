/*
 * Renders a diagnostic software grid cell. An item named exactly like the localized purchase-more
 * text becomes an orange cell with no badge. Any other item gets white auto-fit text, an upgrade
 * or download badge, and its name broken at the first bracket or space.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;

import common.widget.AutofitTextView;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import rx.Observable;

public class VechicleDiagnosHolder extends BaseHolder<DiagSoftBaseInfoDTO> {

    @BindView(R.id.grid_item)
    @Nullable
    AutofitTextView  grid_item;
    @BindView(R.id.img_update)
    ImageView imageView;

    public VechicleDiagnosHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void setData(DiagSoftBaseInfoDTO data, int position) {
        // The comparison uses the current locale's string, so a placeholder item must carry that
        // same text as its soft name.
        if (itemView.getContext().getString(R.string.purchase_more_softWare).equals(data.getSoftName())){
            grid_item.setTextColor(itemView.getContext().getResources().getColor(R.color.orange_text_color));
            Observable.just(itemView.getContext().getString(R.string.purchase_more_softWare)).subscribe(RxTextView.text(grid_item));
            imageView.setVisibility(View.INVISIBLE);
        }else {
            grid_item.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
            grid_item.setSizeToFit(true);
            // Renewal takes priority over download: an item that needs renewal shows the upgrade
            // badge even if it is not downloaded. INVISIBLE keeps the badge's space reserved.
            if (data.getNeedRenew()==1){
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.mipmap.icon_soft_upgrade);
            }else if (data.getIsDownloadable()==0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.mipmap.icon_soft_down);
            }else {
                imageView.setVisibility(View.INVISIBLE);
            }
            if (data.getSoftName().contains("(")){
                grid_item.setMaxLines(2);
                StringBuffer sb=new StringBuffer();
                // Split limit 2 breaks only at the first bracket, and the bracket the split
                // removes is added back. For example, "ABS (Front)" becomes "ABS " and "(Front)".
                String[] args = data.getSoftName().split("\\(", 2);
                sb.append(args[0]).append("\n").append("(").append(args[1]);
                Observable.just(sb.toString()).subscribe(RxTextView.text(grid_item));
            }else if (data.getSoftName().contains(" ")){
                grid_item.setMaxLines(2);
                StringBuffer sb=new StringBuffer();
                // With no bracket, the first space is the break and the space itself is dropped,
                // so "Engine Control" becomes "Engine" over "Control".
                String[] args = data.getSoftName().split(" ", 2);
                sb.append(args[0]).append("\n").append(args[1]);
                Observable.just(sb.toString()).subscribe(RxTextView.text(grid_item));
            }else {
                // Single-word names stay on one line. Setting max lines in every branch replaces
                // the value left by an earlier binding.
                grid_item.setMaxLines(1);
                Observable.just(data.getSoftName()).subscribe(RxTextView.text(grid_item));
            }

        }

    }
}
