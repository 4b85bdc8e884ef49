/*
 * Shows purchasable diagnostic software by pairing each DiagSoftBaseInfoDTO with a
 * PurchaseSoftwareHolder. It uses the same row layout as VechicleDiagnosAdapter, so the two lists
 * differ only in the holder that binds each row.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.holder.PurchaseSoftwareHolder;

import java.util.List;

/**
 * 购买软件列表适配器
 *
 */
public class PurchaseSoftwareAdapter extends DefaultAdapter<DiagSoftBaseInfoDTO> {
    public PurchaseSoftwareAdapter(List<DiagSoftBaseInfoDTO> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<DiagSoftBaseInfoDTO> getHolder(View v, int viewType) {
        return new PurchaseSoftwareHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.activity_vechicle_diagnos_item_layout;
    }
}
