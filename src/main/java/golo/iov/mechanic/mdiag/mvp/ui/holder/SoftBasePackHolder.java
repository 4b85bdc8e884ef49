/*
 * Fills one software package row from a SoftPackageBaseDTO: name, package type label, total price
 * and amount, plus a top line shown only on the first row. A null item leaves all of the row's
 * views unchanged.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.utils.UiUtils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.webserver.entity.SoftPackageBaseDTO;

public class SoftBasePackHolder extends BaseHolder<SoftPackageBaseDTO> {
    @Nullable
    @BindView(R.id.tv_package_name)
    TextView tv_package_name;
    @Nullable
    @BindView(R.id.tv_packType)
    TextView tv_packType;
    @Nullable
    @BindView(R.id.tv_packPrice)
    TextView tv_packPrice;
    @Nullable
    @BindView(R.id.tv_packAmount)
    TextView tv_packAmount;
    @Nullable
    @BindView(R.id.line_top)
    View line_top;
    public SoftBasePackHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void setData(SoftPackageBaseDTO softPackageBaseDTO, int position) {
        if (softPackageBaseDTO != null ){
            // Position 0 is the only row that shows line_top, so the list gets a single line above
            // its first item.
            if (position == 0){
                line_top.setVisibility(View.VISIBLE);
            }else {
                line_top.setVisibility(View.GONE);
            }
            tv_package_name.setText(softPackageBaseDTO.getSoftPackageName());
            // Flag 1 picks the optional-packages text and flag 0 the fixed-packs text. Any other
            // value sets nothing, so a recycled row keeps its previous type label.
            if (softPackageBaseDTO.getPackageFlag()== 1){
                tv_packType.setText(UiUtils.getResources().getText(R.string.Optional_packages));
            }else if (softPackageBaseDTO.getPackageFlag()== 0){
                tv_packType.setText(UiUtils.getResources().getText(R.string.fix_packs));
            }
            // Prefixing an empty string turns the values into text, so the CharSequence form of
            // setText is the one called.
            tv_packPrice.setText(""+softPackageBaseDTO.getTotalPrice());
            tv_packAmount.setText(""+softPackageBaseDTO.getAmount());
        }

    }
}
