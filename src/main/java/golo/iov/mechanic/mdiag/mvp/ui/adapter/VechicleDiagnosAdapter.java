/*
 * Shows diagnostic software rows, pairing each DiagSoftBaseInfoDTO with a VechicleDiagnosHolder in
 * the same row layout that PurchaseSoftwareAdapter uses.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.holder.VechicleDiagnosHolder;

import java.util.List;

/**
 * 诊断软件列表适配器
 *
 */
public class VechicleDiagnosAdapter extends DefaultAdapter<DiagSoftBaseInfoDTO> {
    public VechicleDiagnosAdapter(List<DiagSoftBaseInfoDTO> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<DiagSoftBaseInfoDTO> getHolder(View v, int viewType) {
        return new VechicleDiagnosHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.activity_vechicle_diagnos_item_layout;
    }
}
