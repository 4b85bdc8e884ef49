/*
 * Shows one bound serial number product with its type, serial number, activation time and optional
 * firmware version, plus action rows for setting it as default, replacing it and updating its
 * firmware. The adapter's button listener comes in at construction and each action calls back with
 * the position bound in setData. setData also sets the visibility of the firmware rows from the
 * data and switches the default row between its current-default and set-as-default look.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;
import com.zhy.autolayout.AutoLinearLayout;

import common.utils.DateUtil;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.ProductDTO;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.ProductsAdapter;

import rx.Observable;

/**
 * 已经绑定的序列号
 */
public class ProductsHolder extends BaseHolder<ProductDTO> {

    @NonNull
    @BindView(R.id.tx_product_type)
    TextView tx_product_type;
    @NonNull
    @BindView(R.id.tx_serial_number)
    TextView tx_serial_number;
    @NonNull
    @BindView(R.id.tx_activate_time)
    TextView tx_activate_time;
    @NonNull
    @BindView(R.id.tx_fw_ver)
    TextView tv_version;
    @NonNull
    @BindView(R.id.iv_set_default)
    ImageView iv_set_default;
    @NonNull
    @BindView(R.id.tv_set_default)
    TextView tv_set_default;
    @NonNull
    @BindView(R.id.al_default)
    AutoLinearLayout al_default;
    @NonNull
    @BindView(R.id.al_firm_version)
    AutoLinearLayout al_fw_ver;
    @NonNull
    @BindView(R.id.al_replace_box)
    AutoLinearLayout al_replace_box;
    @NonNull
    @BindView(R.id.line)
    View line;
    @NonNull
    @BindView(R.id.rl_update_firm)
    AutoLinearLayout al_update_firm;

    /**
     * Optional; every click handler checks it for null, so a null listener makes the actions do
     * nothing.
     */
    private ProductsAdapter.onButtonClickListener listener;
    private boolean mIsShow;

    public ProductsHolder(View itemView,boolean isShow, ProductsAdapter.onButtonClickListener listener) {
        super(itemView);
        this.mIsShow = isShow;
        this.listener = listener;
    }

    @Override
    public void setData(ProductDTO data, final int position) {
        Observable.just(data.getPdtType()).subscribe(RxTextView.text(tx_product_type));
        Observable.just(data.getSerialNo()).subscribe(RxTextView.text(tx_serial_number));
        // The registration time passes through DateUtil before display, so its shown format comes
        // from that helper.
        Observable.just(DateUtil.getFormatDateFromTime(data.getRegTime())).subscribe(RxTextView.text(tx_activate_time));
        // A null or empty firmware version hides the whole firmware row instead of showing a blank
        // label; the VISIBLE branch is needed because a recycled row may have been hidden by an
        // earlier bind.
        if(TextUtils.isEmpty(data.getFirm_version())){
            al_fw_ver.setVisibility(View.GONE);
        }else{
            al_fw_ver.setVisibility(View.VISIBLE);
            Observable.just(data.getFirm_version()).subscribe(RxTextView.text(tv_version));
        }

        // position is captured at bind time, so the callback reports the index the row had when
        // bound, not one looked up at click time.
        al_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSetDefaultClick(position);
                }
            }
        });
        // Only serial numbers beginning with the prefix 97739 show the firmware update row and its
        // separator line; getSerialNo must not return null here, as startsWith is called on it
        // directly.
        boolean isEzchec = data.getSerialNo().startsWith("97739");
        if (isEzchec) {
            line.setVisibility(View.VISIBLE);
            al_update_firm.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
            al_update_firm.setVisibility(View.GONE);
        }
        // The listener is set even when the row is hidden; a GONE view receives no taps, so it
        // only fires for serial numbers with that prefix.
        al_update_firm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdateFirm(position);
                }
            }
        });

        al_replace_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplaceClick(position);
                }
            }
        });

        // A default flag of 1 marks the current default: the row shows the default icon and text
        // and becomes unclickable. setClickable(false) must come after setOnClickListener above,
        // since setting a click listener makes a view clickable again. Any other value, such as 0,
        // restores the clickable set-as-default look.
        if (data.getDefaultFlag() == 1) {
            iv_set_default.setBackgroundResource(R.mipmap.icon_default_box);
            tv_set_default.setText(R.string.default_serino);
            al_default.setClickable(false);
        } else {
            al_default.setClickable(true);
            iv_set_default.setBackgroundResource(R.mipmap.icon_setas_defauit);
            tv_set_default.setText(R.string.set_default_serino);
        }
    }
}
